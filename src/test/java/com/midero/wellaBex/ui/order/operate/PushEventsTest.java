package com.midero.wellaBex.ui.order.operate;

import static com.midero.wellaBex.ui.order.operate.StockOrderActivityCHBTest.await;
import static com.midero.wellaBex.ui.order.operate.StockOrderActivityCHBTest.login;
import static com.midero.wellaBex.ui.order.operate.StockOrderActivityCHBTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.midero.order.shared.conn.MasterLinkServiceTest;
import com.midero.order.shared.conn.OrderManager;
import com.midero.order.shared.conn.OrderService;
import com.midero.order.shared.owner.OwnerFactory;
import com.midero.wellaBex.FGManager.AuthorizeController;
import com.midero.wellaBex.FGManager.FGManager;
import com.midero.wellaBex.ui.activity.LoginCHBActivity;
import com.midero.wellaBex.ui.activity.Order_Info_Activity;
import com.midero.wellaBex.ui.activity.start.StartAnimActivity_CHB;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Order pushes that the screen shown (BaseActivity) turns into dialogs: connection lost (10003), duplicate login (10000). */
@RunWith(RobolectricTestRunner.class)
public class PushEventsTest extends OrderScreensTestBase {
    @After
    public void bankBuild() {
        new FuturesScreensMasterLinkTest().bankBuild();
    }

    /** The dialog that the screen shows with that message, once it is up. */
    private static AlertDialog dialog(String message) throws Exception {
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && message.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void lostConnectionAsksToLogInAgain() throws Exception {
        login("A123456789", "pass1234");
        Robolectric.buildActivity(Order_Info_Activity.class).setup();
        MasterLinkServiceTest.loginElsewhere("A123456789", "pass1234", "1230"); // the gateway ends this connection
        OrderManager.getInstance().StockOrderResReq(ok -> { });
        OrderManager.getInstance().StockInventoryResReq(ok -> { });
        AlertDialog lost = dialog("請重新登入。");
        assertEquals("交易主機連線中斷", shadowOf(lost).getTitle().toString());
        lost.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(OrderManager.getInstance().LoginStatus());
    }

    @Test
    public void duplicateLoginClosesTheSession() throws Exception {
        Robolectric.buildActivity(StartAnimActivity_CHB.class).setup();
        started(LoginCHBActivity.class);
        AuthorizeController.getInstance().setPackageName("com.midero.wellaBex.WellaBex_Mega");
        OrderManager.getInstance().setOwner("0", RuntimeEnvironment.getApplication());
        assertTrue(OrderManager.getInstance().CheckMultiAcccount("D123456789", "mega5678"));
        FGManager.InitWithParam("D123456789", 0, 0, 0, true, false);
        Robolectric.buildActivity(Order_Info_Activity.class).setup();
        OrderService other = OwnerFactory.getInstance().getOrderService(RuntimeEnvironment.getApplication());
        assertTrue(other.CheckMultiAcccount("D123456789", "mega5678")); // the same user on another device
        AlertDialog closed = dialog("重複登入");
        assertEquals("程式已關閉", shadowOf(closed).getTitle().toString());
        closed.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(started(com.weltero.mobilebank.chb.MainActivity.class) != null); // the app starts again
        other.disConnectionServer();
        OrderManager.getInstance().disConnectionServer();
    }
}
