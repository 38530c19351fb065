package com.midero.wellaBex.ui.order.operate;

import static com.midero.wellaBex.ui.order.operate.StockOrderActivityCHBTest.await;
import static com.midero.wellaBex.ui.order.operate.StockOrderActivityCHBTest.openCertificate;
import static com.midero.wellaBex.ui.order.operate.StockOrderActivityCHBTest.report;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.midero.order.shared.conn.OrderManager;
import com.midero.order.shared.item.FOrderRes;
import com.midero.order.shared.item.OrderItem;
import com.midero.order.shared.item.SOrderRes;
import com.midero.wellaBex.R;
import com.midero.wellaBex.ui.order.request.FOrderResActivity;
import com.midero.wellaBex.ui.order.request.SOrderResActivity;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Orders of the gateway brokers (Yucn, Gfortune) through their screens, signed with the certificate that the gateway pushed. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = shadows.ShadowTwcalib.class)
public class BrokerOrderScreensTest {
    @Before
    public void fresh() throws Exception {
        BrokerLogin.fresh();
    }

    /** The newest order of the order list screen (SOrderResActivity), as its rows' buttons hand it on. */
    private static SOrderRes listedOrder() throws Exception {
        Robolectric.buildActivity(SOrderResActivity.class).setup();
        SOrderRes[] order = new SOrderRes[1];
        await(() -> {
            ArrayList<?> orders = (ArrayList<?>) OrderManager.getInstance().getQueryData(OrderManager.ORDER_RES_REQ);
            return orders != null && !orders.isEmpty() && (order[0] = (SOrderRes) orders.get(orders.size() - 1)) != null;
        });
        return order[0];
    }

    @Test
    public void gfortuneStockOrderChangeAndDelete() throws Exception {
        BrokerLogin.login("Gfortune", "A123456789", "pass1234");
        OrderItem item = new OrderItem((byte) 16, "2330", "台積電");
        item.m_bBuySell = true;
        item.m_iVol = 3;
        item.m_strTradePrice = "580";
        item.m_strUnit = "1000";
        ActivityController<StockOrderActivity> c = Robolectric.buildActivity(StockOrderActivity.class,
                new Intent().putExtra("ORDER_ITEM", item)).setup();
        openCertificate("cert1234");
        StockOrderActivity a = c.pause().resume().get();
        TextView symbol = a.findViewById(R.id.stock_order_activity_symbol_value_textview);
        await(() -> symbol.getText().toString().endsWith(" "));  // the day-trade mark (StockInfoResReq, 44)
        ((EditText) a.findViewById(R.id.stock_order_activity_viewflipper_mode1_price_edittext)).setText("590");
        a.findViewById(R.id.stock_order_activity_order_imagebtn).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(shadowOf(confirm).getMessage().toString(), shadowOf(confirm).getMessage().toString().contains("590"));
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        String placed = report(a, "委託成功");
        assertTrue(placed, placed.contains("2330"));

        StockOrderModifyActivity modify = Robolectric.buildActivity(StockOrderModifyActivity.class,
                new Intent().putExtra("SORDER_RES", listedOrder())).setup().get();
        modify.findViewById(R.id.order_operate_change_activity_confirm_btn).performClick();
        report(modify, "改量成功");

        StockOrderDeleteActivity delete = Robolectric.buildActivity(StockOrderDeleteActivity.class,
                new Intent().putExtra("SORDER_RES", listedOrder())).setup().get();
        delete.findViewById(R.id.order_operate_delete_activity_confirm_btn).performClick();
        report(delete, "刪單成功");
    }

    /** The newest futures order of the futures order list screen (FOrderResActivity). */
    private static FOrderRes listedFuturesOrder() throws Exception {
        Robolectric.buildActivity(FOrderResActivity.class).setup();
        FOrderRes[] order = new FOrderRes[1];
        await(() -> {
            ArrayList<?> orders = (ArrayList<?>) OrderManager.getInstance().getQueryData(OrderManager.FORDER_RES_REQ);
            return orders != null && !orders.isEmpty() && (order[0] = (FOrderRes) orders.get(orders.size() - 1)) != null;
        });
        return order[0];
    }

    /** A change reduces the order by one lot and a delete cancels the rest (the change and delete codes not swapped). */
    @Test
    public void yucnFuturesOrderChangeAndDelete() throws Exception {
        BrokerLogin.login("Yucn", "A123456789", "pass1234");
        OrderItem item = new OrderItem((byte) 1, "TXF12", "台指期12");
        item.m_bBuySell = true;
        item.m_strCommodityId = "TXF";
        item.m_strCommodityName = "台指期";
        item.m_strContractMonth = "202612";
        ActivityController<FutureOrderActivity> c = Robolectric.buildActivity(FutureOrderActivity.class,
                new Intent().putExtra("ORDER_ITEM", item)).setup();
        openCertificate("cert1234");
        FutureOrderActivity a = c.pause().resume().get();
        ((EditText) a.findViewById(R.id.future_order_activity_viewflipper_mode1_price_edittext)).setText("23000");
        ((EditText) a.findViewById(R.id.future_order_activity_qty_numberpicker).findViewById(R.id.timepicker_input)).setText("3");
        a.findViewById(R.id.future_order_activity_order_imagebtn).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        report(a, "委託成功");
        FOrderRes order = listedFuturesOrder();
        assertEquals("3", order.m_strRemqty);

        FutureOrderModifyActivity modify = Robolectric.buildActivity(FutureOrderModifyActivity.class,
                new Intent().putExtra("FORDER_RES", order)).setup().get();
        modify.findViewById(R.id.order_operate_change_activity_confirm_btn).performClick();
        report(modify, "改量成功");
        order = listedFuturesOrder();
        assertEquals("2", order.m_strRemqty);

        FutureOrderDeleteActivity delete = Robolectric.buildActivity(FutureOrderDeleteActivity.class,
                new Intent().putExtra("FORDER_RES", order)).setup().get();
        delete.findViewById(R.id.order_operate_delete_activity_confirm_btn).performClick();
        report(delete, "刪單成功");
        assertEquals("0", listedFuturesOrder().m_strRemqty);
    }
}
