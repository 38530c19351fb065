package com.midero.wellaBex.ui.order.operate;

import static com.midero.wellaBex.ui.order.operate.StockOrderActivityCHBTest.await;
import static com.midero.wellaBex.ui.order.operate.StockOrderActivityCHBTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.midero.order.shared.conn.OrderManager;
import com.midero.order.shared.conn.masterLink.Profile;
import com.midero.wellaBex.FGManager.FGManager;
import com.midero.wellaBex.R;
import com.midero.wellaBex.ui.activity.CertPwdSendActivity;
import com.midero.wellaBex.ui.activity.Cert_Activity;
import com.midero.wellaBex.ui.activity.LoginCHBActivity;
import com.midero.wellaBex.ui.activity.start.StartAnimActivity_CHB;
import com.midero.wellaBex.ui.shared.CertPwdVerifyActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import wellabex.object.TheApp;

/** The certificate screen with the Skis service ("5"): apply with the certificate password, open it, delete it. */
@RunWith(RobolectricTestRunner.class)
public class CertActivitySkisTest extends OrderScreensTestBase {
    @Before
    @Override
    public void fresh() throws Exception {
        super.fresh();
        Profile.CURRENT_ACCOUNT = null; // a new process
    }

    /** The start screen, then the Skis broker login as LoginActivity makes it. */
    private static void skisLogin(String id, String pwd) throws Exception {
        Robolectric.buildActivity(StartAnimActivity_CHB.class).setup();
        started(LoginCHBActivity.class);
        OrderManager m = OrderManager.getInstance();
        m.setOwner("5", RuntimeEnvironment.getApplication());
        m.CheckMultiAcccount(id, pwd);
        await(() -> m.waitLoginServer());
        assertTrue(m.LoginStatus());
        m.loadCertificate(TheApp.getTheApp().getSharedPreferences(), TheApp.getTheApp().getOrderFilesPath());
        FGManager.InitWithParam(id, 0, 0, 0, true, false);
    }

    @Test
    public void certificateIsAppliedForOpenedAndDeleted() throws Exception {
        skisLogin("B223456789", "abcd5678");
        ActivityController<Cert_Activity> c = Robolectric.buildActivity(Cert_Activity.class).setup();
        Cert_Activity cert = c.get();
        TextView menu = cert.findViewById(R.id.tvMenuText);
        assertEquals("申請憑證", menu.getText().toString());
        started(CertPwdVerifyActivity.class); // the prompt for the certificate pushed at login, left unanswered

        cert.findViewById(R.id.linearLayout1).performClick();
        ActivityController<CertPwdSendActivity> s = Robolectric.buildActivity(CertPwdSendActivity.class,
                started(CertPwdSendActivity.class)).setup();
        ((EditText) s.get().findViewById(R.id.cert_pwd_verify_activity_password_edittext)).setText("certpw34");
        s.get().findViewById(R.id.cert_pwd_verify_activity_confirm_imgbutton).performClick();
        s.pause().stop().destroy();
        c.pause().resume();

        ActivityController<CertPwdVerifyActivity> v = Robolectric.buildActivity(CertPwdVerifyActivity.class,
                started(CertPwdVerifyActivity.class)).setup();
        assertTrue(StockOrderActivityCHBTest.reports(cert).toString(), StockOrderActivityCHBTest.report(cert, "憑證申請")
                .endsWith("憑證下載成功"));
        ((EditText) v.get().findViewById(R.id.cert_pwd_verify_activity_password_edittext)).setText("certpw34");
        v.get().findViewById(R.id.cert_pwd_verify_activity_confirm_imgbutton).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        v.pause().stop().destroy();
        c.pause().resume();
        assertEquals("刪除憑證", menu.getText().toString());
        assertEquals(8, ((TextView) cert.findViewById(R.id.textView_cert_edate)).getText().length());

        cert.findViewById(R.id.linearLayout1).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("申請憑證", menu.getText().toString());
    }
}
