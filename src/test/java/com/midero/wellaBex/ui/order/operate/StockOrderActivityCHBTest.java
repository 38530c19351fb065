package com.midero.wellaBex.ui.order.operate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.midero.aBkManager.aBkDefine;
import com.midero.order.shared.conn.OrderManager;
import com.midero.order.shared.item.OrderItem;
import com.midero.wellaBex.FGManager.AuthorizeController;
import com.midero.wellaBex.FGManager.FGManager;
import com.midero.wellaBex.R;
import com.midero.wellaBex.ui.activity.BaseActivity;
import com.midero.wellaBex.ui.activity.LoginCHBActivity;
import com.midero.wellaBex.ui.activity.start.StartAnimActivity_CHB;
import com.midero.wellaBex.ui.shared.CertPwdVerifyActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import stubs.Servers;

/** A stock order from the CHB order screen, from the start screen's login to the order report popup. */
@RunWith(RobolectricTestRunner.class)
public class StockOrderActivityCHBTest {
    @BeforeClass
    public static void servers() {
        Servers.startAll();
    }

    /** A fresh FGManager, as in a new process: screens of earlier tests were never paused and still count. */
    static void freshProcess() throws Exception {
        new com.midero.order.shared.conn.CHBServiceTest().close(); // the gateway link of an earlier test
        FGManager.UnInit();
        Field f = FGManager.class.getDeclaredField("m_instance");
        f.setAccessible(true);
        f.set(null, new FGManager());
    }

    @Before
    public void storage() throws Exception {
        freshProcess();
        seen.clear();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /** Ends the order link of the test's login, as OrderScreensTestBase's tests do. */
    @After
    public void logout() {
        OrderManager.getInstance().disConnectionServer();
    }

    static void await(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!done.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    private static final List<Intent> seen = new ArrayList<Intent>();

    /** The next start of an activity of that class (starts of other classes stay to be asked for). */
    static Intent started(Class<?> cls) throws Exception {
        Intent[] next = new Intent[1];
        await(() -> {
            for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null;)
                seen.add(i);
            for (Intent i : seen)
                if (i.getComponent().getClassName().equals(cls.getName()))
                    next[0] = i;
            return seen.remove(next[0]);
        });
        return next[0];
    }

    /** Start screen and broker login (up to the tab host's start). */
    static void login(String id, String pwd) throws Exception {
        Robolectric.buildActivity(StartAnimActivity_CHB.class).setup();
        Activity login = Robolectric.buildActivity(LoginCHBActivity.class, started(LoginCHBActivity.class)).setup().get();
        ((EditText) login.findViewById(R.id.user_login_username_editText)).setText(id);
        ((EditText) login.findViewById(R.id.user_login_password_editText)).setText(pwd);
        login.findViewById(R.id.user_login_login_button).performClick();
        started(com.midero.wellaBex.ui.activity.Main_Activity.class);
    }

    /** The certificate that the gateway pushed at login, prompted by the screen shown, opened with its password. */
    static void openCertificate(String certPwd) throws Exception {
        ActivityController<CertPwdVerifyActivity> c = Robolectric.buildActivity(CertPwdVerifyActivity.class,
                started(CertPwdVerifyActivity.class)).setup();
        Activity verify = c.get();
        ((EditText) verify.findViewById(R.id.cert_pwd_verify_activity_password_edittext)).setText(certPwd);
        verify.findViewById(R.id.cert_pwd_verify_activity_confirm_imgbutton).performClick();
        AlertDialog ok = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(shadowOf(ok).getMessage().toString().endsWith("憑證匯入成功"));
        ok.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        c.pause().stop().destroy();
    }

    /**
     * Orders 2330 (a buy of vol lots quoted at 580) at 590 from the stock order screen once the pushed certificate is
     * opened, with the quantity typed unless null; checks the confirm dialog's text and confirms.
     */
    static <A extends Activity> A order(Class<A> screen, int vol, String certPwd, String qty, String confirms) throws Exception {
        OrderItem item = new OrderItem(aBkDefine.SERV_TWSE, "2330", "台積電");
        item.m_bBuySell = true;
        item.m_iVol = vol;
        item.m_strTradePrice = "580";
        item.m_strUnit = "1000";
        ActivityController<A> c = Robolectric.buildActivity(screen, new Intent().putExtra("ORDER_ITEM", item)).setup();
        openCertificate(certPwd);
        A a = c.pause().resume().get();
        ((EditText) a.findViewById(R.id.stock_order_activity_viewflipper_mode1_price_edittext)).setText("590");
        if (qty != null)
            ((EditText) a.findViewById(R.id.stock_order_activity_qty_numberpicker).findViewById(R.id.timepicker_input)).setText(qty);
        a.findViewById(R.id.stock_order_activity_order_imagebtn).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        String message = shadowOf(confirm).getMessage().toString();
        assertTrue(message, message.contains(confirms));
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return a;
    }

    /** The texts (title, subtitle, content) of the report popups that a screen has shown. */
    static List<String> reports(BaseActivity a) throws Exception {
        Field f = BaseActivity.class.getDeclaredField("m_notifyItemViewOutputQueue");
        f.setAccessible(true);
        Object queue = f.get(a);
        Field q = queue.getClass().getDeclaredField("m_Queue");
        q.setAccessible(true);
        List<String> r = new ArrayList<String>();
        for (PopupWindow p : (PopupWindow[]) q.get(queue))
            if (p != null)
                r.add(((TextView) p.getContentView().findViewById(R.id.notify_item_view_maintitle_textview)).getText() + "|"
                        + ((TextView) p.getContentView().findViewById(R.id.notify_item_view_subtitle_textview)).getText()
                        + "|" + ((TextView) p.getContentView().findViewById(R.id.notify_item_view_content_textview)).getText());
        return r;
    }

    /** A screen shown while an order's n reports arrive (each report popup makes the screen shown query again). */
    static void reported(int n) throws Exception {
        BaseActivity menu = Robolectric.buildActivity(com.midero.wellaBex.ui.activity.Order_Info_Activity.class).setup().get();
        await(() -> reports(menu).size() >= n);
    }

    /** A WTX buy at 16000 placed through the order manager, its reply and report seen; returns when it was placed. */
    static long futuresOrder(String lots) throws Exception {
        com.midero.order.shared.conn.OrderManager.getInstance()
                .FuturesOrder(com.midero.order.shared.conn.CHBServiceTest.futures("WTX", lots, "16000"));
        long placed = System.currentTimeMillis();
        reported(2);
        return placed;
    }

    static String report(BaseActivity a, String part) throws Exception {
        String[] found = new String[1];
        await(() -> {
            for (String r : reports(a))
                if (r.contains(part))
                    found[0] = r;
            return found[0] != null;
        });
        return found[0];
    }

    @Test
    public void buyOrderGoesOutAndItsReportPopsUp() throws Exception {
        login("A123456789", "pass1234");
        StockOrderActivity_CHB a = order(StockOrderActivity_CHB.class, 1, "certpw12", "2", "(2000 股)");
        String placed = report(a, "下單回報");
        assertTrue(placed, placed.startsWith("下單回報|代號:2330") && placed.endsWith("委託成功|價:590.0 量:2"));
        assertTrue(report(a, "成交價:").endsWith("台積電(2330)|成交價:580.00 成交量:2000"));
    }

    /** The rows that the code hides hold their toggles: CHB's 當沖 row, and the check-once row of a build without that choice. */
    @Test
    public void dayTradeAndCheckOnceTogglesHideWithTheirRows() throws Exception {
        login("A123456789", "pass1234");
        OrderItem item = new OrderItem(aBkDefine.SERV_TWSE, "2330", "台積電");
        item.m_bBuySell = true;
        item.m_strTradePrice = "580";
        item.m_strUnit = "1000";
        StockOrderActivity_CHB a = Robolectric.buildActivity(StockOrderActivity_CHB.class,
                new Intent().putExtra("ORDER_ITEM", item)).setup().get();
        a.findViewById(R.id.stock_order_activity_btype_mode2_imagebtn).performClick();
        assertTrue(a.findViewById(R.id.stock_order_activity_symbol_value_textview).isShown());
        assertFalse(a.findViewById(R.id.toggleButton_Dtrade).isShown());

        AuthorizeController.getInstance().setPackageName("com.midero.wellaBex.WellaBex_Skis");
        try {
            Activity prompt = Robolectric.buildActivity(CertPwdVerifyActivity.class).setup().get();
            assertTrue(prompt.findViewById(R.id.cert_pwd_verify_activity_password_edittext).isShown());
            assertFalse(prompt.findViewById(R.id.toggleButton_CheckOnce).isShown());
        } finally {
            AuthorizeController.getInstance().setPackageName("com.weltero.mobilebank.chb");
        }
    }
}
