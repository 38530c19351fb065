package com.midero.wellaBex.ui.activity;

import static com.midero.wellaBex.ui.order.operate.BrokerLogin.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.widget.EditText;
import android.widget.ToggleButton;

import com.dorbeza.wellaBex.freelogin.FreeLoginDialog;
import com.midero.order.shared.com.other.OrderSettings;
import com.midero.order.shared.conn.OrderManager;
import com.midero.wellaBex.R;
import com.midero.wellaBex.ui.activity.start.StartAnimActivity_CHB;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.Servers;
import wellabex.object.TheApp;

/** The broker login of the CHB build against the trade gateway replacement. */
@RunWith(RobolectricTestRunner.class)
public class LoginCHBActivityTest {
    @BeforeClass
    public static void servers() {
        Servers.startAll();
    }

    @Before
    public void storage() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /** Ends the order link that a login opened (its trade socket and timers), as OrderScreensTestBase's tests do. */
    @After
    public void logout() {
        OrderManager.getInstance().disConnectionServer();
    }

    /** The start screen, then the login screen it opens. */
    static LoginCHBActivity open() throws Exception {
        Robolectric.buildActivity(StartAnimActivity_CHB.class).setup();
        Intent[] next = new Intent[1];
        await(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return Robolectric.buildActivity(LoginCHBActivity.class, next[0]).setup().get();
    }

    static void login(Activity a, String id, String password) {
        ((EditText) a.findViewById(R.id.user_login_username_editText)).setText(id);
        ((EditText) a.findViewById(R.id.user_login_password_editText)).setText(password);
        a.findViewById(R.id.user_login_login_button).performClick();
    }

    @Test
    public void wrongPasswordShowsTheServersText() throws Exception {
        LoginCHBActivity a = open();
        login(a, "A123456789", "wrong123");
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("密碼錯誤"));
        assertEquals("", ((EditText) a.findViewById(R.id.user_login_password_editText)).getText().toString());
    }

    @Test
    public void idAndPasswordRulesAnswerAsWritten() throws Exception {
        LoginCHBActivity a = open();
        login(a, "A123456789", "12345");
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("身分證字號/密碼錯誤, 請修正!!", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        login(a, "A12", "pass1234");
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("身分證字號/密碼錯誤, 請修正!!", ShadowToast.getTextOfLatestToast());
    }

    /** 記住我 with an ID of three characters (saved before the ID rules refuse it): the next start shows it masked. */
    @Test
    public void shortRememberedAccountOpensTheLoginAgain() throws Exception {
        LoginCHBActivity a = open();
        ((ToggleButton) a.findViewById(R.id.user_login_rememberme_toggleButton)).setChecked(true);
        login(a, "A12", "pass1234");
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        try {
            assertEquals("****", ((EditText) open().findViewById(R.id.user_login_username_editText)).getText().toString());
        } finally {
            OrderSettings.getInstance().setLastLoginUserID(TheApp.getTheApp().getSharedPreferences(), null);
        }
    }

    /** 記住帳號 with 密碼儲存 on: the next start fills the password in, and the preferences hold it only encrypted. */
    @Test
    public void keptPasswordIsFilledInAndStoredEncrypted() throws Exception {
        LoginCHBActivity a = open();
        SharedPreferences sp = TheApp.getTheApp().getSharedPreferences();
        OrderSettings.getInstance().setLastPWDStatus(sp, true);
        ((ToggleButton) a.findViewById(R.id.user_login_rememberme_toggleButton)).setChecked(true);
        login(a, "A123456789", "pass1234");
        await(() -> !OrderSettings.getInstance().getLastUserPwd(sp).isEmpty());
        try {
            assertFalse(sp.getAll().toString(), sp.getAll().toString().contains("pass1234"));
            assertEquals("pass1234", ((EditText) open().findViewById(R.id.user_login_password_editText)).getText().toString());
        } finally {
            OrderSettings.getInstance().setLastLoginUserID(sp, null);
            OrderSettings.getInstance().setLastLoginUserPWD(sp, null);
            OrderSettings.getInstance().setLastPWDStatus(sp, false);
        }
    }

    @Test
    public void branchOtherThanTheAccountsIsRefused() throws Exception {
        LoginCHBActivity a = open();
        a.findViewById(R.id.radioButton3).performClick();
        login(a, "A123456789", "pass1234");
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("1233"));
    }

    @Test
    public void freeLoginDialogLogsInAndWarnsOfAnExpiredCertificate() throws Exception {
        LoginCHBActivity a = open();
        FreeLoginDialog dialog = new FreeLoginDialog(a, null);
        dialog.show();
        ((EditText) dialog.findViewById(R.id.user_login_username_editText)).setText("C123456780");
        ((EditText) dialog.findViewById(R.id.user_login_password_editText)).setText("expired1");
        dialog.findViewById(R.id.user_login_login_button).performClick();
        await(() -> !dialog.isShowing());
        assertTrue(OrderManager.getInstance().LoginStatus());
        assertEquals("C123456780", OrderManager.getInstance().getStockAccount().m_strIdno);
        assertEquals(4, OrderManager.getInstance().getCertPeriod());
        assertEquals("憑證已逾期,請重新上傳憑證", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    /** The free-login dialog with no saved account: 登入 with the account left empty gets the format check's answer and the wait closes. */
    @Test
    public void freeLoginDialogWithTheAccountLeftEmptyAsksToCorrectIt() throws Exception {
        LoginCHBActivity a = open();
        FreeLoginDialog dialog = new FreeLoginDialog(a, null);
        dialog.show();
        ((EditText) dialog.findViewById(R.id.user_login_password_editText)).setText("pass1234");
        dialog.findViewById(R.id.user_login_login_button).performClick();
        AlertDialog[] alert = new AlertDialog[1];
        await(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs())
                if (d instanceof AlertDialog && !(d instanceof ProgressDialog) && d.isShowing())
                    alert[0] = (AlertDialog) d;
            return alert[0] != null;
        });
        assertEquals("身分證字號/密碼錯誤, 請修正!!", shadowOf(alert[0]).getMessage().toString());
        for (Dialog d : ShadowDialog.getShownDialogs())
            assertTrue("the wait closes", !(d instanceof ProgressDialog) || !d.isShowing());
    }
}
