package com.midero.wellaBex.ui.order.operate;

import static com.midero.wellaBex.ui.order.operate.StockOrderActivityCHBTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.midero.aBkManager.aBkDefine;
import com.midero.order.shared.conn.masterLink.Profile;
import com.midero.order.shared.item.OrderItem;
import com.midero.wellaBex.R;
import com.midero.wellaBex.ui.activity.CertPwdSendActivity;
import com.midero.wellaBex.ui.activity.Cert_Activity;
import com.midero.wellaBex.ui.shared.CertPwdVerifyActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** CHB's certificate screen: the prompt at login cancelled, the certificate applied for (0071), opened, ordered with, deleted. */
@RunWith(RobolectricTestRunner.class)
public class CertActivityCHBTest extends OrderScreensTestBase {
    private static void confirm(Class<? extends android.app.Activity> screen, String certPwd) throws Exception {
        ActivityController<? extends android.app.Activity> c = Robolectric.buildActivity(screen, started(screen)).setup();
        ((EditText) c.get().findViewById(R.id.cert_pwd_verify_activity_password_edittext)).setText(certPwd);
        c.get().findViewById(R.id.cert_pwd_verify_activity_confirm_imgbutton).performClick();
        c.pause().stop().destroy();
    }

    @Test
    public void appliedCertificateSignsTheOrderAndIsDeleted() throws Exception {
        Profile.CURRENT_ACCOUNT = null; // a new process
        StockOrderActivityCHBTest.login("A123456789", "pass1234");
        ActivityController<Cert_Activity> c = Robolectric.buildActivity(Cert_Activity.class).setup();
        Cert_Activity cert = c.get();
        TextView menu = cert.findViewById(R.id.tvMenuText);
        ActivityController<CertPwdVerifyActivity> prompt = Robolectric.buildActivity(CertPwdVerifyActivity.class,
                started(CertPwdVerifyActivity.class)).setup(); // the certificate pushed at login
        prompt.get().findViewById(R.id.cert_pwd_verify_activity_cancel_imgbutton).performClick();
        prompt.pause().stop().destroy();
        c.pause().resume();
        assertEquals("申請憑證", menu.getText().toString());
        cert.findViewById(R.id.linearLayout1).performClick();
        confirm(CertPwdSendActivity.class, "certpw12");
        c.pause().resume();
        assertTrue(StockOrderActivityCHBTest.report(cert, "憑證申請").endsWith("憑證下載成功"));
        confirm(CertPwdVerifyActivity.class, "certpw12"); // the certificate that the 0071 reply sent
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        c.pause().resume();
        assertEquals("刪除憑證", menu.getText().toString());

        OrderItem item = new OrderItem(aBkDefine.SERV_TWSE, "2330", "台積電");
        item.m_bBuySell = true;
        item.m_strTradePrice = "580";
        item.m_strUnit = "1000";
        c.pause();
        ActivityController<StockOrderActivity_CHB> o = Robolectric.buildActivity(StockOrderActivity_CHB.class,
                new Intent().putExtra("ORDER_ITEM", item)).setup();
        StockOrderActivity_CHB order = o.get();
        ((EditText) order.findViewById(R.id.stock_order_activity_viewflipper_mode1_price_edittext)).setText("590");
        order.findViewById(R.id.stock_order_activity_order_imagebtn).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        String asked = shadowOf(confirm).getMessage().toString();
        assertTrue(asked, asked.startsWith("2330-台積電 (整股/現股)"));
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        String placed = StockOrderActivityCHBTest.report(order, "下單回報");
        assertTrue(placed, placed.endsWith("委託成功|價:590.0 量:1"));
        o.pause().stop().destroy();
        c.resume();

        cert.findViewById(R.id.linearLayout1).performClick();
        AlertDialog delete = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("刪除憑證", shadowOf(delete).getTitle().toString());
        delete.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("申請憑證", menu.getText().toString());
        c.pause().stop().destroy();
    }
}
