package com.midero.wellaBex.ui.order.operate;

import static com.midero.wellaBex.ui.order.operate.StockOrderActivityCHBTest.await;
import static com.midero.wellaBex.ui.order.operate.StockOrderActivityCHBTest.report;
import static com.midero.wellaBex.ui.order.operate.StockOrderActivityCHBTest.started;
import static com.midero.wellaBex.ui.order.operate.StockQueriesTest.groups;
import static com.midero.wellaBex.ui.order.operate.StockQueriesTest.open;
import static com.midero.wellaBex.ui.order.operate.StockQueriesTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.midero.aBkManager.aBkDefine;
import com.midero.order.shared.conn.OrderManager;
import com.midero.order.shared.conn.masterLink.Profile;
import com.midero.order.shared.item.FOrderRes;
import com.midero.wellaBex.FGManager.AuthorizeController;
import com.midero.wellaBex.FGManager.FGManager;
import com.midero.wellaBex.R;
import com.midero.wellaBex.ui.activity.LoginCHBActivity;
import com.midero.wellaBex.ui.activity.start.StartAnimActivity_CHB;
import com.midero.wellaBex.ui.order.request.FClosePositionResActivity;
import com.midero.wellaBex.ui.order.request.FIOMoneyQueryPageActivity;
import com.midero.wellaBex.ui.order.request.FMarginResActivity;
import com.midero.wellaBex.ui.order.request.FOrderResActivity;
import com.midero.wellaBex.ui.order.request.FPositionResActivity;
import com.midero.wellaBex.ui.order.request.FTransactionResActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import wellabex.object.TheApp;

/** The MasterLink build's order screens: a futures position closed from its row, then the fills, margin, money and
 *  closed-position queries; an open order reduced from the order list, which then lists it reduced; an emerging-board order. */
@RunWith(RobolectricTestRunner.class)
public class FuturesScreensMasterLinkTest extends OrderScreensTestBase {
    @Before
    @Override
    public void fresh() throws Exception {
        super.fresh();
        Profile.CURRENT_ACCOUNT = null; // a new process
        Profile.CURRENT_FOACCOUNT = null;
    }

    @After
    public void bankBuild() {
        AuthorizeController.getInstance().setPackageName("com.weltero.mobilebank.chb");
    }

    /** The start screen, then a broker build's login as its LoginActivity makes it, with the certificate opened (unless certPwd is null). */
    static void brokerLogin(String build, String owner, String id, String pwd, String certPwd) throws Exception {
        Robolectric.buildActivity(StartAnimActivity_CHB.class).setup();
        started(LoginCHBActivity.class);
        AuthorizeController.getInstance().setPackageName("com.midero.wellaBex.WellaBex_" + build);
        OrderManager m = OrderManager.getInstance();
        m.setOwner(owner, org.robolectric.RuntimeEnvironment.getApplication());
        m.CheckMultiAcccount(id, pwd);
        await(() -> m.waitLoginServer());
        assertTrue(m.LoginStatus());
        m.loadCertificate(TheApp.getTheApp().getSharedPreferences(), TheApp.getTheApp().getOrderFilesPath());
        assertTrue(certPwd == null || m.checkCertificate(certPwd, TheApp.getTheApp().getOrderFilesPath()));
        FGManager.InitWithParam(id, 0, 0, 0, true, false);
    }

    @Test
    public void positionIsClosedFromItsRowAndTheQueriesShowIt() throws Exception {
        brokerLogin("MasterLink", "1", "E123456789", "pass5678", "certpw78"); // positions of its own
        FPositionResActivity positions = open("未平倉查詢", FPositionResActivity.class);
        String rows = groups(positions, R.id.fposition_res_activity_expandableListView);
        assertTrue(rows, rows.contains("台指期"));
        ExpandableListView lv = positions.findViewById(R.id.fposition_res_activity_expandableListView);
        lv.getExpandableListAdapter().getGroupView(0, false, null, lv)
                .findViewById(R.id.fposition_res_activity_expandableListView_group_position_imageBtn).performClick();
        FutureOrderActivity order = Robolectric.buildActivity(FutureOrderActivity.class, started(FutureOrderActivity.class))
                .setup().get();
        ((EditText) order.findViewById(R.id.future_order_activity_viewflipper_mode1_price_edittext)).setText("17000");
        order.findViewById(R.id.future_order_activity_order_imagebtn).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(org.robolectric.Shadows.shadowOf(confirm).getMessage().toString(),
                org.robolectric.Shadows.shadowOf(confirm).getMessage().toString().contains("[賣出] 17000 (2 口)"));
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(report(order, "下單回報").contains("委託成功"));
        report(order, "成交");

        rows = groups(open("成交回報", FTransactionResActivity.class), R.id.ftransaction_res_activity_expandableListView);
        assertTrue(rows, rows.contains("17000"));
        String margin = rows(open("保證金查詢", FMarginResActivity.class), R.id.fmargin_res_activity_listView);
        assertTrue(margin, margin.contains("800000"));
        String money = rows(open("出入金查詢", FIOMoneyQueryPageActivity.class), R.id.fmargin_res_activity_listView);
        assertTrue(money, money.contains("200000"));
        rows = groups(open("平倉損益", FClosePositionResActivity.class), R.id.ftransaction_res_activity_expandableListView);
        assertTrue(rows, rows.contains("16900") && rows.contains("17000")); // the data's and today's
    }

    @Test
    public void optionPositionIsClosedOnTheOptionScreen() throws Exception {
        brokerLogin("MasterLink", "1", "E123456789", "pass5678", "certpw78"); // positions of its own
        FPositionResActivity positions = open("未平倉查詢", FPositionResActivity.class);
        ExpandableListView lv = positions.findViewById(R.id.fposition_res_activity_expandableListView);
        groups(positions, R.id.fposition_res_activity_expandableListView);
        for (int g = 0; g < lv.getExpandableListAdapter().getGroupCount(); g++) {
            android.view.View row = lv.getExpandableListAdapter().getGroupView(g, false, null, lv);
            if (StockQueriesTest.text(row).contains("台指選"))
                row.findViewById(R.id.fposition_res_activity_expandableListView_group_position_imageBtn).performClick();
        }
        OptionOrderActivity order = Robolectric.buildActivity(OptionOrderActivity.class, started(OptionOrderActivity.class))
                .setup().get();
        ((EditText) order.findViewById(R.id.future_order_activity_viewflipper_mode1_price_edittext)).setText("150");
        order.findViewById(R.id.option_order_activity_order_imagebtn).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(report(order, "成交").contains("150"));
    }

    @Test
    public void openOrderIsReducedFromTheOrderList() throws Exception {
        brokerLogin("MasterLink", "1", "E123456789", "pass5678", "certpw78"); // positions of its own
        long placed = StockOrderActivityCHBTest.futuresOrder("3");
        FOrderResActivity list = open("委託回報", FOrderResActivity.class);
        ExpandableListView lv = list.findViewById(R.id.forder_res_activity_expandableListView);
        groups(list, R.id.forder_res_activity_expandableListView);
        lv.getExpandableListAdapter().getGroupView(lv.getExpandableListAdapter().getGroupCount() - 1, false, null, lv)
                .findViewById(R.id.forder_res_activity_expandableListView_group_sub_imageBtn).performClick();
        FutureOrderModifyActivity modify = Robolectric.buildActivity(FutureOrderModifyActivity.class,
                started(FutureOrderModifyActivity.class)).setup().get();
        assertEquals("3 口", ((TextView) modify.findViewById(R.id.order_operate_change_activity_oqty_value_textview)).getText());
        Thread.sleep(Math.max(0, placed + 3100 - System.currentTimeMillis())); // orders 3 s apart
        modify.findViewById(R.id.order_operate_change_activity_confirm_btn).performClick(); // 1 lot less
        assertTrue(report(modify, "改量回報").contains("價:16000 量:2"));
        ExpandableListView after = open("委託回報", FOrderResActivity.class).findViewById(R.id.forder_res_activity_expandableListView);
        await(() -> after.getExpandableListAdapter() != null && after.getExpandableListAdapter().getGroupCount() > 0 && "2/2".equals(last(after)));
    }

    /** An emerging-board symbol (market 122) of the quote data, ordered on its own screen, reaches the gateway. */
    @Test
    public void emergingBoardOrderIsAccepted() throws Exception {
        brokerLogin("MasterLink", "1", "E123456789", "pass5678", "certpw78");
        com.midero.order.shared.item.OrderItem item = new com.midero.order.shared.item.OrderItem(aBkDefine.SERV_EMER, "7799", "興櫃科技");
        EMBROrderActivity order = Robolectric.buildActivity(EMBROrderActivity.class,
                new android.content.Intent().putExtra("ORDER_ITEM", item)).setup().get();
        ((EditText) order.findViewById(R.id.stock_order_activity_viewflipper_mode1_price_edittext)).setText("45.50");
        order.findViewById(R.id.embr_order_activity_btype_mode1_imagebtn).performClick();
        order.findViewById(R.id.embr_order_activity_order_imagebtn).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(report(order, "下單回報").contains("委託成功"));
    }

    /** An odd lot of an emerging-board symbol, as the item asks, is confirmed in shares as picked. */
    @Test
    public void emergingBoardOddLotIsConfirmedInShares() throws Exception {
        brokerLogin("MasterLink", "1", "E123456789", "pass5678", "certpw78");
        com.midero.order.shared.item.OrderItem item = new com.midero.order.shared.item.OrderItem(aBkDefine.SERV_EMER, "7799", "興櫃科技");
        item.m_iEType = 1;
        EMBROrderActivity order = Robolectric.buildActivity(EMBROrderActivity.class,
                new android.content.Intent().putExtra("ORDER_ITEM", item)).setup().get();
        ((EditText) order.findViewById(R.id.stock_order_activity_viewflipper_mode1_price_edittext)).setText("45.50");
        order.findViewById(R.id.embr_order_activity_order_imagebtn).performClick();
        String shown = org.robolectric.Shadows.shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString();
        assertTrue(shown, shown.contains("零股") && shown.contains("(1 股)"));
    }

    /** The newest order of the list: its lots ordered and left. */
    private static String last(ExpandableListView lv) {
        FOrderRes o = (FOrderRes) lv.getExpandableListAdapter().getGroup(lv.getExpandableListAdapter().getGroupCount() - 1);
        return o.m_strOrdqty + "/" + o.m_strRemqty;
    }
}
