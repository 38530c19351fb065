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
import android.widget.TextView;

import com.midero.order.shared.conn.OrderManager;
import com.midero.order.shared.item.SOrderRes;
import com.midero.wellaBex.R;
import com.midero.wellaBex.ui.order.request.SOrderResActivity;
import com.midero.wellaBex.ui.shared.CertPwdVerifyActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The order list of the OrderInfo tab, and a reduce and a delete that first ask for the certificate password. */
@RunWith(RobolectricTestRunner.class)
public class OrderListAndDeleteTest extends OrderScreensTestBase {
    /** The newest order of the order list (its last row), checking the name that the row shows. */
    private static SOrderRes last(boolean showsName) throws Exception {
        SOrderResActivity list = Robolectric.buildActivity(SOrderResActivity.class).setup().get();
        ExpandableListView lv = list.findViewById(R.id.sorder_res_activity_expandableListView);
        await(() -> lv.getExpandableListAdapter() != null && lv.getExpandableListAdapter().getGroupCount() > 0);
        int last = lv.getExpandableListAdapter().getGroupCount() - 1;
        TextView name = lv.getExpandableListAdapter().getGroupView(last, false, null, lv)
                .findViewById(R.id.sorder_res_activity_expandableListView_group_Stocknm_textView);
        assertTrue(name.getText().toString(), !showsName || name.getText().toString().contains("中華電"));
        return (SOrderRes) lv.getExpandableListAdapter().getGroup(last);
    }

    /** The certificate password screen that the list's buttons open first, answered; it then opens theirs. */
    private static void verify(Intent order) {
        CertPwdVerifyActivity verify = Robolectric.buildActivity(CertPwdVerifyActivity.class, order).setup().get();
        ((EditText) verify.findViewById(R.id.cert_pwd_verify_activity_password_edittext)).setText("certpw12");
        verify.findViewById(R.id.cert_pwd_verify_activity_confirm_imgbutton).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void listedOrderIsReducedThenDeletedAfterTheCertificatePassword() throws Exception {
        login("A123456789", "pass1234");
        OrderManager.getInstance().StockOrder(com.midero.order.shared.conn.CHBServiceTest.stock("2412", "B", "116", 2));
        long placed = System.currentTimeMillis();
        StockOrderActivityCHBTest.reported(2);
        SOrderRes order = last(true);

        // the list's reduce and delete buttons with a certificate still to be opened (BaseActivity.showCertPwdEnterField)
        verify(new Intent().putExtra("SORDER_RES", order));
        StockOrderModifyActivity modify = Robolectric.buildActivity(StockOrderModifyActivity.class,
                started(StockOrderModifyActivity.class)).setup().get();
        Thread.sleep(Math.max(0, placed + 3100 - System.currentTimeMillis())); // orders 3 s apart
        modify.findViewById(R.id.order_operate_change_activity_confirm_btn).performClick(); // 1 lot less
        assertTrue(report(modify, "改量回報").endsWith("價:116.0 量:1"));
        placed = System.currentTimeMillis();

        verify(new Intent().putExtra("SORDER_RES", last(false)).putExtra("IsDelete", true));
        StockOrderDeleteActivity delete = Robolectric.buildActivity(StockOrderDeleteActivity.class,
                started(StockOrderDeleteActivity.class)).setup().get();
        assertEquals("1 張", ((TextView) delete.findViewById(R.id.order_operate_delete_activity_rqty_value_textview))
                .getText().toString());
        Thread.sleep(Math.max(0, placed + 3100 - System.currentTimeMillis())); // orders 3 s apart
        delete.findViewById(R.id.order_operate_delete_activity_confirm_btn).performClick();
        assertTrue(report(delete, "刪單回報").endsWith("價:116.0 量:0"));
        assertTrue(delete.isFinishing());
    }
}
