package com.midero.wellaBex.ui.order.operate;

import static com.midero.wellaBex.ui.order.operate.StockOrderActivityCHBTest.await;
import static com.midero.wellaBex.ui.order.operate.StockOrderActivityCHBTest.login;
import static com.midero.wellaBex.ui.order.operate.StockOrderActivityCHBTest.order;
import static com.midero.wellaBex.ui.order.operate.StockOrderActivityCHBTest.report;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.midero.wellaBex.R;
import com.midero.wellaBex.ui.order.request.SOrderResActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The CHB stock order screen's choices as it opens, its quantity check, and the order report that lists the order. */
@RunWith(RobolectricTestRunner.class)
public class StockOrderEntryTest extends OrderScreensTestBase {

    @Test
    public void orderIsOfWholeLotsInCashAnEmptyQuantityIsRefusedAndTheReportListsIt() throws Exception {
        login("A123456789", "pass1234");
        StockOrderActivity_CHB a = order(StockOrderActivity_CHB.class, 1, "certpw12", "3", "(整股/現股)"); // 3 lots: an order like the last one (an earlier test's) is asked about again
        report(a, "下單回報");
        ((EditText) a.findViewById(R.id.stock_order_activity_qty_numberpicker).findViewById(R.id.timepicker_input)).setText("");
        a.findViewById(R.id.stock_order_activity_order_imagebtn).performClick();
        assertEquals("委託量為0", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());

        SOrderResActivity list = Robolectric.buildActivity(SOrderResActivity.class).setup().get();
        ExpandableListView lv = list.findViewById(R.id.sorder_res_activity_expandableListView);
        await(() -> lv.getExpandableListAdapter() != null && lv.getExpandableListAdapter().getGroupCount() > 0);
        assertEquals(1, ((ViewFlipper) list.findViewById(R.id.sorder_res_activity_root_viewflipper)).getDisplayedChild());
        assertFalse("資料載入中... is gone", list.findViewById(R.id.sorder_res_activity_loadingprompt_textview).isShown());
        assertTrue(lv.isShown());
        View row = lv.getExpandableListAdapter().getChildView(0, 0, true, null, lv);
        TextView oqty = row.findViewById(R.id.sorder_res_activity_expandableListView_child_oqty_value_textView);
        assertEquals("委託量", ((TextView) ((android.view.ViewGroup) oqty.getParent()).getChildAt(0)).getText().toString());
    }
}
