package com.midero.wellaBex.ui.order.operate;

import static com.midero.wellaBex.ui.order.operate.FuturesScreensMasterLinkTest.brokerLogin;
import static com.midero.wellaBex.ui.order.operate.StockOrderActivityCHBTest.started;
import static com.midero.wellaBex.ui.order.operate.StockQueriesTest.menu;
import static com.midero.wellaBex.ui.order.operate.StockQueriesTest.row;
import static com.midero.wellaBex.ui.order.operate.StockQueriesTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.ListView;

import com.dorbeza.wellaBex.freelogin.FreeLoginDialog;
import com.midero.wellaBex.FGManager.AuthorizeController;
import com.midero.wellaBex.R;
import com.midero.wellaBex.ui.activity.FunctionMenuSkisActivity;
import com.midero.wellaBex.ui.activity.Stock_Search_Info_Order_Activity;
import com.midero.wellaBex.ui.order.request.SBillBoardPageActivity;
import com.midero.wellaBex.ui.order.request.SBillBoardPageContentActivity;
import com.midero.wellaBex.ui.order.request.SBillBoardPageListActivity;
import com.midero.wellaBex.ui.order.request.STodayBillBankQueryActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The Skis build's own screens: the bulletin of the More tab and the settlement bank balance behind the login password. */
@RunWith(RobolectricTestRunner.class)
public class SkisScreensTest extends OrderScreensTestBase {
    @Before
    @Override
    public void fresh() throws Exception {
        new FuturesScreensMasterLinkTest().fresh();
    }

    @After
    public void bankBuild() {
        new FuturesScreensMasterLinkTest().bankBuild();
    }

    /** The screen that a tap on the first row of a list starts. */
    private static <T extends Activity> T tapFirst(Activity a, Class<T> next) throws Exception {
        row(a, R.id.fmargin_res_activity_listView, 0).findViewById(R.id.LinearItem).performClick();
        return Robolectric.buildActivity(next, started(next)).setup().get();
    }

    @Test
    public void bulletinIsReadAndBankBalanceShownForTheLoginPassword() throws Exception {
        brokerLogin("Skis", "5", "B223456789", "abcd5678", null);
        FunctionMenuSkisActivity more = Robolectric.buildActivity(FunctionMenuSkisActivity.class).setup().get();
        ListView items = more.findViewById(R.id.listMenu);
        items.performItemClick(null, 0, 0); // 公告
        SBillBoardPageActivity groups = Robolectric.buildActivity(SBillBoardPageActivity.class,
                started(SBillBoardPageActivity.class)).setup().get();
        assertEquals("公告(0/2)", rows(groups, R.id.fmargin_res_activity_listView).replace(" ", "").trim().replace("|", ""));
        SBillBoardPageListActivity titles = tapFirst(groups, SBillBoardPageListActivity.class);
        assertTrue(rows(titles, R.id.fmargin_res_activity_listView).contains("新版本上線"));
        SBillBoardPageContentActivity content = tapFirst(titles, SBillBoardPageContentActivity.class);
        assertTrue(rows(content, R.id.fmargin_res_activity_listView).contains("12月31日交割時間延長至下午四時。"));

        menu("交割戶餘額查詢");
        AlertDialog pwd = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(pwd).getView()).setText("abcd5678");
        pwd.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        STodayBillBankQueryActivity bank = Robolectric.buildActivity(STodayBillBankQueryActivity.class,
                started(STodayBillBankQueryActivity.class)).setup().get();
        String balance = rows(bank, R.id.fmargin_res_activity_listView);
        assertTrue(balance, balance.contains("|812") && balance.contains("|150000"));
    }

    @Test
    public void bulletinBeforeLoginAsksForTheLogin() throws Exception {
        AuthorizeController.getInstance().setPackageName("com.midero.wellaBex.WellaBex_Skis");
        FunctionMenuSkisActivity more = Robolectric.buildActivity(FunctionMenuSkisActivity.class).setup().get();
        ((ListView) more.findViewById(R.id.listMenu)).performItemClick(null, 0, 0); // 券商公告
        assertTrue(ShadowDialog.getLatestDialog() instanceof FreeLoginDialog);
        assertNull(shadowOf(more).getNextStartedActivity());
    }

    @Test
    public void futuresShortcutWithoutAFuturesAccountShowsNoOrderRight() throws Exception {
        brokerLogin("Skis", "5", "B223456789", "abcd5678", null); // a stock account only
        Robolectric.buildActivity(Stock_Search_Info_Order_Activity.class).setup().get().findViewById(R.id.btn_future).performClick();
        assertEquals("無下單權限", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
    }
}
