package com.midero.wellaBex.ui.order.operate;

import static com.midero.wellaBex.ui.order.operate.StockOrderActivityCHBTest.await;
import static com.midero.wellaBex.ui.order.operate.StockOrderActivityCHBTest.openCertificate;
import static com.midero.wellaBex.ui.order.operate.StockOrderActivityCHBTest.report;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.midero.aBkManager.aBkDefine;
import com.midero.order.shared.conn.OrderManager;
import com.midero.order.shared.item.FOrderRes;
import com.midero.order.shared.item.OrderItem;
import com.midero.order.shared.item.SOrderRes;
import com.midero.wellaBex.R;
import com.midero.wellaBex.ui.order.request.BrokerQueryScreensTest;
import com.midero.wellaBex.ui.order.request.FMarginResActivity;
import com.midero.wellaBex.ui.order.request.FOrderResActivity;
import com.midero.wellaBex.ui.order.request.FPositionResActivity;
import com.midero.wellaBex.ui.order.request.FTransactionResActivity;
import com.midero.wellaBex.ui.order.request.SInventoryResActivity;
import com.midero.wellaBex.ui.order.request.SOrderResActivity;
import com.midero.wellaBex.ui.order.request.STransactionResActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.Function;
import java.util.function.Predicate;

import org.junit.AfterClass;
import org.junit.BeforeClass;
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
public class BrokerOrderScreensTest extends BrokerLogin {
    @BeforeClass
    public static void settings() {
        shadows.ShadowTwcalib.enterSandbox();
    }

    @AfterClass
    public static void otherSettings() {
        shadows.ShadowTwcalib.leaveSandbox();
    }

    /** Opens the order list screen and waits for the newest order (by its number) that meets the condition. */
    @SuppressWarnings("unchecked")
    private static <T> T listed(Class<? extends Activity> screen, String key, Function<T, String> number, Predicate<T> wanted)
            throws Exception {
        Robolectric.buildActivity(screen).setup();
        Object[] found = new Object[1];
        await(() -> {
            ArrayList<T> orders = (ArrayList<T>) OrderManager.getInstance().getQueryData(key);
            for (T o : orders == null ? new ArrayList<T>() : new ArrayList<T>(orders))
                if (wanted.test(o) && (found[0] == null || number.apply(o).compareTo(number.apply((T) found[0])) > 0))
                    found[0] = o;
            return found[0] != null;
        });
        return (T) found[0];
    }

    /** The change or delete screen of the order: its confirm button tapped and its report awaited. */
    private static void confirmOn(Class<? extends com.midero.wellaBex.ui.activity.BaseActivity> screen, String extra,
            android.os.Parcelable order, int confirm, String reported) throws Exception {
        com.midero.wellaBex.ui.activity.BaseActivity a = Robolectric.buildActivity(screen, new Intent().putExtra(extra, order)).setup().get();
        a.findViewById(confirm).performClick();
        report(a, reported);
    }

    /** A buy order of 2330 from the stock order screen, once the pushed certificate is opened; waits for its report. */
    private static StockOrderActivity stockOrder(String certPwd) throws Exception {
        StockOrderActivity a = StockOrderActivityCHBTest.order(StockOrderActivity.class, 3, certPwd, null, "(整股/現股)\n[買進] 590");
        assertTrue(report(a, "委託成功").contains("2330"));
        return a;
    }

    /** MegaSec (web services and push socket): a stock order, then its stock and futures query screens show rows. */
    @Test
    public void megaSecStockOrderAndQueries() throws Exception {
        BrokerLogin.login("MegaSec", "D123456789", "mega5678");
        stockOrder("mega1234");
        BrokerQueryScreensTest.showRows(Arrays.asList(STransactionResActivity.class, SInventoryResActivity.class,
                FTransactionResActivity.class, FPositionResActivity.class, FMarginResActivity.class));
    }

    @Test
    public void gfortuneStockOrderChangeAndDelete() throws Exception {
        BrokerLogin.login("Gfortune", "A123456789", "pass1234");
        TextView symbol = stockOrder("cert1234").findViewById(R.id.stock_order_activity_symbol_value_textview);
        await(() -> symbol.getText().toString().endsWith(" "));  // the day-trade mark (StockInfoResReq, 44)

        SOrderRes order = listed(SOrderResActivity.class, OrderManager.ORDER_RES_REQ, (SOrderRes o) -> o.m_strNetseq, o -> true);
        String number = order.m_strNetseq;
        confirmOn(StockOrderModifyActivity.class, "SORDER_RES", order, R.id.order_operate_change_activity_confirm_btn, "改量成功");

        order = listed(SOrderResActivity.class, OrderManager.ORDER_RES_REQ, (SOrderRes o) -> o.m_strNetseq,
                o -> o.m_strNetseq.equals(number) && o.m_strCqty.equals("1000"));
        confirmOn(StockOrderDeleteActivity.class, "SORDER_RES", order, R.id.order_operate_delete_activity_confirm_btn, "刪單成功");
    }

    /** A change reduces the order by one lot and a delete cancels the rest (the change and delete codes not swapped). */
    @Test
    public void yucnFuturesOrderChangeAndDelete() throws Exception {
        BrokerLogin.login("Yucn", "A123456789", "pass1234");
        OrderItem item = new OrderItem(aBkDefine.SERV_FUSA, "TXF12", "台指期12");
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
        FOrderRes order = listed(FOrderResActivity.class, OrderManager.FORDER_RES_REQ, (FOrderRes o) -> o.m_strOrdno, o -> true);
        String number = order.m_strOrdno;
        assertEquals("3", order.m_strRemqty);

        confirmOn(FutureOrderModifyActivity.class, "FORDER_RES", order, R.id.order_operate_change_activity_confirm_btn, "改量成功");
        order = listed(FOrderResActivity.class, OrderManager.FORDER_RES_REQ, (FOrderRes o) -> o.m_strOrdno,
                o -> o.m_strOrdno.equals(number) && o.m_strRemqty.equals("2"));

        confirmOn(FutureOrderDeleteActivity.class, "FORDER_RES", order, R.id.order_operate_delete_activity_confirm_btn, "刪單成功");
        listed(FOrderResActivity.class, OrderManager.FORDER_RES_REQ, (FOrderRes o) -> o.m_strOrdno,
                o -> o.m_strOrdno.equals(number) && o.m_strRemqty.equals("0"));
    }
}
