package com.midero.wellaBex.ui.order.operate;

import static com.midero.wellaBex.ui.order.operate.StockOrderActivityCHBTest.await;
import static com.midero.wellaBex.ui.order.operate.StockOrderActivityCHBTest.login;
import static com.midero.wellaBex.ui.order.operate.StockOrderActivityCHBTest.openCertificate;
import static com.midero.wellaBex.ui.order.operate.StockOrderActivityCHBTest.report;
import static com.midero.wellaBex.ui.order.operate.StockOrderActivityCHBTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.midero.aBkManager.aBkDefine;
import com.midero.order.shared.conn.CHBServiceTest;
import com.midero.order.shared.conn.OrderManager;
import com.midero.order.shared.item.OrderItem;
import com.midero.wellaBex.FGManager.FGManager;
import com.midero.wellaBex.FGManager.Portfolio;
import com.midero.wellaBex.FGManager.PortfolioItem;
import com.midero.wellaBex.R;
import com.midero.wellaBex.ui.activity.Order_Info_Activity;
import com.midero.wellaBex.ui.order.request.OrderResAccountsPopupWindow;
import com.midero.wellaBex.ui.order.request.QuoteSInventoryResActivity;
import com.midero.wellaBex.ui.order.request.SBillListQueryActivity;
import com.midero.wellaBex.ui.order.request.SBillListQueryPageActivity;
import com.midero.wellaBex.ui.order.request.SBillQueryDetailByDatePageActivity;
import com.midero.wellaBex.ui.order.request.SBillQueryListByDatePageActivity;
import com.midero.wellaBex.ui.order.request.SInventoryResActivity;
import com.midero.wellaBex.ui.order.request.STransactionResActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The stock queries of the OrderInfo tab (fills, inventory, settlement bills) and the quote tab's inventory group. */
@RunWith(RobolectricTestRunner.class)
public class StockQueriesTest extends OrderScreensTestBase {
    /** The screen that a row of the OrderInfo tab's menu opens (the tab's own click handler). */
    static <T extends Activity> T open(String label, Class<T> cls) throws Exception {
        menu(label);
        return Robolectric.buildActivity(cls, started(cls)).setup().get();
    }

    /** The OrderInfo tab's menu with its rows of that label tapped. */
    static Order_Info_Activity menu(String label) throws Exception {
        Order_Info_Activity menu = Robolectric.buildActivity(Order_Info_Activity.class).setup().get();
        ExpandableListView lv = menu.findViewById(R.id.order_info_activity_expandableListView);
        ExpandableListAdapter a = lv.getExpandableListAdapter();
        for (int g = 0; g < a.getGroupCount(); g++)
            for (int c = 0; c < a.getChildrenCount(g); c++)
                if (text(a.getChildView(g, c, false, null, lv)).contains(label))
                    menu.onChildClick(lv, null, g, c, a.getChildId(g, c)); // a label of both groups opens both
        return menu;
    }

    /** The texts of a view and its children, '|' between them. */
    static String text(View v) {
        String s = v instanceof TextView ? ((TextView) v).getText() + "|" : "";
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                s += text(((ViewGroup) v).getChildAt(i));
        return s;
    }

    /** The rows (group views) of a screen's expandable list once the answer is in, as texts. */
    static String groups(Activity a, int listId) throws Exception {
        ExpandableListView lv = a.findViewById(listId);
        await(() -> lv.getExpandableListAdapter() != null && lv.getExpandableListAdapter().getGroupCount() > 0);
        String s = "";
        for (int g = 0; g < lv.getExpandableListAdapter().getGroupCount(); g++)
            s += text(lv.getExpandableListAdapter().getGroupView(g, false, null, lv)) + "\n";
        return s;
    }

    /** Row views of a screen's list once the answer is in. */
    static View row(Activity a, int listId, int position) throws Exception {
        ListView lv = a.findViewById(listId);
        await(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > position + lv.getHeaderViewsCount());
        return lv.getAdapter().getView(position + lv.getHeaderViewsCount(), null, lv);
    }

    /** All rows of a screen's list once the answer is in, as texts, a line each. */
    static String rows(Activity a, int listId) throws Exception {
        ListView lv = a.findViewById(listId);
        row(a, listId, 0);
        String s = "";
        for (int i = lv.getHeaderViewsCount(); i < lv.getAdapter().getCount(); i++)
            s += text(lv.getAdapter().getView(i, null, lv)) + "\n";
        return s;
    }

    /** 成交回報 after a fill: the list has the room below the screen's buttons and shows the fill's row. */
    @Test
    public void fillsListShowsTheFill() throws Exception {
        login("A123456789", "pass1234");
        Order_Info_Activity menu = Robolectric.buildActivity(Order_Info_Activity.class).setup().get();
        OrderManager.getInstance().StockOrder(CHBServiceTest.stock("2330", "B", "590", 1));
        report(menu, "成交價:580");
        STransactionResActivity fills = open("成交回報", STransactionResActivity.class);
        groups(fills, R.id.stransaction_res_activity_expandableListView);
        View root = fills.getWindow().getDecorView(); // laid out at 720x1280 pixels, as the runner's phone
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        ExpandableListView lv = fills.findViewById(R.id.stransaction_res_activity_expandableListView);
        String shown = ""; // earlier tests' fills on the same gateway may stand before it
        for (int i = 0; i < lv.getChildCount(); i++)
            shown += text(lv.getChildAt(i)) + "\n";
        assertTrue(shown, shown.contains("台積電"));
    }

    @Test
    public void fillsInventoryAndBillsOfTheAccount() throws Exception {
        login("A123456789", "pass1234");
        Order_Info_Activity menu = Robolectric.buildActivity(Order_Info_Activity.class).setup().get();
        OrderManager.getInstance().StockOrder(CHBServiceTest.stock("2330", "B", "590", 1));
        report(menu, "成交價:580"); // a report popup asks the screen shown to query again: seen on the menu
        STransactionResActivity fills = open("成交回報", STransactionResActivity.class);
        String rows = groups(fills, R.id.stransaction_res_activity_expandableListView);
        assertTrue(rows, rows.contains("台積電") && rows.contains("580"));

        rows = groups(open("庫存查詢", SInventoryResActivity.class), R.id.sinventory_res_activity_expandableListView);
        assertTrue(rows, rows.contains("中華電|現股昨日庫存|1000"));

        QuoteSInventoryResActivity quote = Robolectric.buildActivity(QuoteSInventoryResActivity.class).setup().get();
        await(quote::isFinishing);
        String group = "";
        for (PortfolioItem p : Portfolio.getInstance().getGroup(Portfolio.Group_Inventory))
            group += p.getSymId() + " ";
        assertEquals("2330 2412 ", group);

        SBillListQueryActivity ranges = open("對帳單查詢", SBillListQueryActivity.class);
        ranges.onChildClick(null, null, 1, 1, 0); // the last week
        SBillListQueryPageActivity bills = Robolectric.buildActivity(SBillListQueryPageActivity.class,
                started(SBillListQueryPageActivity.class)).setup().get();
        View day = row(bills, R.id.fmargin_res_activity_listView, 0);
        String date = new java.text.SimpleDateFormat("yyyy/MM/dd").format(
                new java.util.Date(System.currentTimeMillis() - 4 * 86400000L)); // the data's trades: 4 days ago
        for (int i = 1; !text(day).startsWith(date + "|"); i++)
            day = row(bills, R.id.fmargin_res_activity_listView, i);
        assertEquals(date + "|450,347(淨付)|", text(day)); // bought 2330, sold 2412
        day.findViewById(R.id.LinearItem).performClick();
        SBillQueryListByDatePageActivity trades = Robolectric.buildActivity(SBillQueryListByDatePageActivity.class,
                started(SBillQueryListByDatePageActivity.class)).setup().get();
        View trade = row(trades, R.id.fmargin_res_activity_listView, 0);
        assertTrue(text(trade), text(trade).contains("台積電"));
        trade.findViewById(R.id.LinearItem).performClick();
        SBillQueryDetailByDatePageActivity detail = Robolectric.buildActivity(SBillQueryDetailByDatePageActivity.class,
                started(SBillQueryDetailByDatePageActivity.class)).setup().get();
        String all = rows(detail, R.id.fmargin_res_activity_listView);
        assertTrue(all, all.contains("570,812(淨付)"));
    }

    /** 庫存查詢, a row's 下單: the order screen gets the holding in lots of the feed's trading unit (1000 shares of 2330). */
    @Test
    public void inventoryRowOrdersTheHoldingInLots() throws Exception {
        login("A123456789", "pass1234");
        SInventoryResActivity inventory = open("庫存查詢", SInventoryResActivity.class);
        openCertificate("certpw12");
        String rows = groups(inventory, R.id.sinventory_res_activity_expandableListView);
        assertTrue(rows, rows.startsWith("2330\n台積電|"));
        await(() -> !FGManager.getInstance().GetData(aBkDefine.SERV_TWSE, "2330").getDoubleAsStringByItemNo(aBkDefine.ITEMNO_1th_BID_PRICE).equals("-"));
        ExpandableListView lv = inventory.findViewById(R.id.sinventory_res_activity_expandableListView);
        View row = lv.getExpandableListAdapter().getGroupView(0, false, null, lv);
        int shares = Integer.parseInt(((TextView) row.findViewById(R.id.sinventory_res_activity_expandableListView_group_Shares_n_value_textView)).getText().toString());
        row.findViewById(R.id.btnOrder).performClick();
        OrderItem item = started(StockOrderActivity_CHB.class).getParcelableExtra("ORDER_ITEM");
        assertEquals("1000", item.m_strUnit);
        assertEquals(shares / 1000, item.m_iVol);
    }

    /** 庫存查詢 of a user with two stock accounts: the change-account popup lists both, its second row shows that account's holdings. */
    @Test
    public void changeAccountShowsTheSecondAccountsInventory() throws Exception {
        login("F123456789", "pass2468");
        SInventoryResActivity inventory = open("庫存查詢", SInventoryResActivity.class);
        assertTrue(groups(inventory, R.id.sinventory_res_activity_expandableListView).contains("台積電"));
        inventory.findViewById(R.id.sinventory_res_activity_changeaccount_ImageBtn).performClick();
        OrderResAccountsPopupWindow popup = (OrderResAccountsPopupWindow) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView accounts = popup.getContentView().findViewById(R.id.wellabex_order_res_activity_accounts_popup_window_accounts_listview);
        assertEquals("12300067890", accounts.getAdapter().getItem(1));
        accounts.performItemClick(null, 1, 1);
        await(() -> groups(inventory, R.id.sinventory_res_activity_expandableListView).contains("彰銀"));
        assertTrue(!groups(inventory, R.id.sinventory_res_activity_expandableListView).contains("台積電"));
    }

    /** 對帳單查詢 of a user with two stock accounts: the change-account popup lists them, its second row queries that account. */
    @Test
    public void billsChangeAccountQueriesTheSecondStockAccount() throws Exception {
        login("F123456789", "pass2468");
        open("對帳單查詢", SBillListQueryActivity.class).onChildClick(null, null, 1, 1, 0);
        SBillListQueryPageActivity bills = Robolectric.buildActivity(SBillListQueryPageActivity.class,
                started(SBillListQueryPageActivity.class)).setup().get();
        bills.findViewById(R.id.fmargin_res_activity_changeaccount_ImageBtn).performClick();
        OrderResAccountsPopupWindow popup = (OrderResAccountsPopupWindow) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView accounts = popup.getContentView().findViewById(R.id.wellabex_order_res_activity_accounts_popup_window_accounts_listview);
        assertEquals("12300067890", accounts.getAdapter().getItem(1));
        accounts.performItemClick(null, 1, 1);
        assertEquals("0067890", OrderManager.getInstance().getStockAccount().m_strActno.trim());
        ViewFlipper frames = bills.findViewById(R.id.fmargin_res_activity_root_viewflipper);
        shadowOf(Looper.getMainLooper()).idle();
        await(() -> frames.getDisplayedChild() == 1); // its answer is in, and the loading frame's task ends
    }
}
