package com.midero.wellaBex.ui.order.operate;

import static com.midero.wellaBex.ui.order.operate.StockOrderActivityCHBTest.await;
import static com.midero.wellaBex.ui.order.operate.StockOrderActivityCHBTest.login;
import static com.midero.wellaBex.ui.order.operate.StockOrderActivityCHBTest.report;
import static com.midero.wellaBex.ui.order.operate.StockOrderActivityCHBTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ExpandableListView;

import com.midero.order.shared.item.FOrderRes;
import com.midero.wellaBex.R;
import com.midero.wellaBex.ui.order.request.FOrderResActivity;
import com.midero.wellaBex.ui.shared.CertPwdVerifyActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The futures order list of the OrderInfo tab (CHB futures orders sign with the CHB certificate), and a delete. */
@RunWith(RobolectricTestRunner.class)
public class FuturesOrderListAndDeleteTest extends OrderScreensTestBase {
    @Test
    public void listedOrderIsDeletedAfterTheCertificatePassword() throws Exception {
        login("A123456789", "pass1234");
        long placed = StockOrderActivityCHBTest.futuresOrder("2");
        FOrderResActivity list = Robolectric.buildActivity(FOrderResActivity.class).setup().get();
        ExpandableListView lv = list.findViewById(R.id.forder_res_activity_expandableListView);
        await(() -> lv.getExpandableListAdapter() != null && lv.getExpandableListAdapter().getGroupCount() > 0);
        // the list's delete button with a certificate still to be opened (BaseActivity.showCertPwdEnterField)
        FOrderRes order = (FOrderRes) lv.getExpandableListAdapter().getGroup(lv.getExpandableListAdapter().getGroupCount() - 1);
        assertEquals("2", order.m_strRemqty);
        CertPwdVerifyActivity verify = Robolectric.buildActivity(CertPwdVerifyActivity.class,
                new Intent().putExtra("FORDER_RES", order).putExtra("IsDelete", true)).setup().get();
        ((EditText) verify.findViewById(R.id.cert_pwd_verify_activity_password_edittext)).setText("certpw12");
        verify.findViewById(R.id.cert_pwd_verify_activity_confirm_imgbutton).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        FutureOrderDeleteActivity delete = Robolectric.buildActivity(FutureOrderDeleteActivity.class,
                started(FutureOrderDeleteActivity.class)).setup().get();
        Thread.sleep(Math.max(0, placed + 3100 - System.currentTimeMillis())); // orders 3 s apart
        delete.findViewById(R.id.order_operate_delete_activity_confirm_btn).performClick();
        assertTrue(report(delete, "刪單回報").contains("價:16000 量:0"));
        assertTrue(delete.isFinishing());
    }
}
