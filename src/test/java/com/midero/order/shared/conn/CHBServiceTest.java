package com.midero.order.shared.conn;

import static com.midero.order.shared.conn.BrokerServiceTestBase.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.midero.order.shared.com.activity.item.NotifyItem;
import com.midero.order.shared.decode.FOrderResParser;
import com.midero.order.shared.item.FOrderRes;
import com.midero.order.shared.item.SInventoryRes;
import com.midero.order.shared.item.SOrderRes;
import com.midero.order.shared.item.STransactionRes;
import com.midero.order.shared.item.itemFix.OrderItem_Futures;
import com.midero.order.shared.item.itemFix.OrderItem_Stock;

import java.util.ArrayList;
import java.util.Vector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** CHB orders, queries, certificate and password against the trade gateway replacement. */
@RunWith(RobolectricTestRunner.class)
public class CHBServiceTest {
    private final OrderManager m = OrderManager.getInstance();
    private static volatile Boolean parsed;
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        stubs.Servers.startAll();
        com.midero.wellaBex.FGManager.FGManager.UnInit(); // the poller of an earlier test's screens takes order messages
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences("cert", Context.MODE_PRIVATE);
    }

    @After
    public void close() {
        OrderService s = service();
        if (s instanceof MasterLinkService && ((MasterLinkService) s).tradeService != null)
            ((MasterLinkService) s).tradeService.uninit();
    }

    private OrderService service() {
        try {
            java.lang.reflect.Field f = OrderManager.class.getDeclaredField("m_orderService");
            f.setAccessible(true);
            return (OrderService) f.get(m);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Logs in, waits for the certificate push (10001) and opens it with its password. */
    private void login(String id, String pwd, String branch, String certPwd) throws Exception {
        m.setOwner("2", RuntimeEnvironment.getApplication());
        m.CheckMultiAcccount(id, pwd, branch);
        await(() -> m.waitLoginServer());
        assertTrue(m.getLoginErrorStatus(), m.LoginStatus());
        assertEquals(OrderMessageInfo.ORDER_MSG_INFO_CERT, next().m_iType);
        m.loadCertificate(prefs, "");
        if (certPwd != null)
            assertTrue(m.checkCertificate(certPwd, ""));
    }

    private OrderMessageInfo next() throws Exception {
        OrderMessageInfo[] info = new OrderMessageInfo[1];
        await(() -> (info[0] = m.getOrderMessageInfo()) != null);
        return info[0];
    }

    private NotifyItem report() throws Exception {
        OrderMessageInfo info = next();
        assertEquals(OrderMessageInfo.ORDER_MSG_INFO_NOTIFY, info.m_iType);
        return info.m_notifyItem;
    }

    static ArrayList<?> query(java.util.function.Consumer<com.midero.order.shared.decode.OnParseOKListener> request,
            String key) throws Exception {
        parsed = null;
        request.accept(ok -> parsed = ok);
        await(() -> parsed != null);
        return (ArrayList<?>) OrderManager.getInstance().getQueryData(key);
    }

    public static OrderItem_Stock stock(String sym, String bs, String price, int lots) {
        OrderItem_Stock item = new OrderItem_Stock();
        item.m_strSymbolId = sym;
        item.m_strTypeB = bs;
        item.m_strPCond = "2";
        item.m_strTypeET = "0";
        item.m_strTypeTT = "3";
        item.m_strPrice = price;
        item.m_strUnit = "1000";
        item.m_strVolume = String.valueOf(lots * 1000);
        return item;
    }

    /** A limit buy (the item's default side) of the December 2026 contract. */
    public static OrderItem_Futures futures(String id, String lots, String price) {
        OrderItem_Futures f = new OrderItem_Futures();
        f.m_strCommodityId = id;
        f.m_strCommodityYearMonth = "202612";
        f.m_strOrderQty = lots;
        f.m_strEffKnd = "ROD";
        f.m_strPrice = price;
        return f;
    }

    @Test
    public void filledBuyShowsInOrdersFillsAndInventory() throws Exception {
        login("A123456789", "pass1234", "1230", "certpw12");
        int before = bought("2330"); // other tests' buys of the day
        m.StockOrder(stock("2330", "B", "590", 1));
        NotifyItem reply = report();
        assertEquals("下單回報", reply.m_strMainTitle);
        assertEquals("價:590.0 量:1", reply.m_strContent);
        assertTrue(report().m_strSubTitle.contains("委託成功"));
        assertEquals("成交價:580.00 成交量:1000", report().m_strContent);

        ArrayList<?> orders = query(l -> m.StockOrderResReq(l), OrderManager.ORDER_RES_REQ);
        SOrderRes o = (SOrderRes) orders.get(orders.size() - 1);
        assertEquals("2330", o.m_strStock);
        assertEquals("1000", o.m_strCqty);
        ArrayList<?> fills = query(l -> m.StockTransactionResReq(l), OrderManager.TRANSACTION_RES_REQ);
        assertTrue(((STransactionRes) fills.get(fills.size() - 1)).m_strDeal_price.contains("580")); // newest last, as orders
        assertEquals(before + 1000, bought("2330"));
    }

    /** Shares of a stock bought today, as the inventory query gives them. */
    private int bought(String sym) throws Exception {
        for (Object r : query(l -> m.StockInventoryResReq(l), OrderManager.INVENTORY_RES_REQ))
            if (((SInventoryRes) r).m_strStocksymbol.equals(sym))
                return Integer.parseInt(((SInventoryRes) r).m_strBuyshares.trim());
        return 0;
    }

    @Test
    public void openOrderIsReducedThenDeleted() throws Exception {
        login("A123456789", "pass1234", "1230", "certpw12");
        m.StockOrder(stock("2412", "B", "115", 3));
        assertEquals("價:115.0 量:3", report().m_strContent);
        report();
        ArrayList<?> orders = query(l -> m.StockOrderResReq(l), OrderManager.ORDER_RES_REQ);
        SOrderRes o = (SOrderRes) orders.get(orders.size() - 1);
        assertEquals("0", o.m_strCqty);
        Thread.sleep(3100); // the service drops an order within 3 s of the previous one
        m.StockChangeOrder(o, "1");
        assertEquals("改量回報", report().m_strMainTitle);
        assertTrue(report().m_strSubTitle.contains("減量成功"));
        Thread.sleep(3100);
        m.StockDeleteOrder(o);
        NotifyItem deleted = report();
        assertEquals("刪單回報", deleted.m_strMainTitle);
        assertEquals("價:115.0 量:0", deleted.m_strContent);
        orders = query(l -> m.StockOrderResReq(l), OrderManager.ORDER_RES_REQ);
        assertEquals("3000", ((SOrderRes) orders.get(orders.size() - 1)).m_strQty); // cancelled shares
    }

    @Test
    public void refusedOrdersReportTheGatewaysReason() throws Exception {
        login("B223456789", "abcd5678", "1232", "certpw34");
        m.StockOrder(stock("2330", "S", "580", 1));
        NotifyItem refused = report();
        assertEquals("發生錯誤", refused.m_strMainTitle);
        assertEquals("庫存不足,無法賣出", refused.m_strSubTitle + refused.m_strContent);
        Thread.sleep(3100);
        m.StockOrder(stock("2317", "B", "200", 1));
        refused = report();
        assertEquals("委託價格超過漲跌幅限制", refused.m_strSubTitle + refused.m_strContent);
    }

    @Test
    public void orderSignedWithAnotherUsersCertificateIsRefused() throws Exception {
        login("B223456789", "abcd5678", "1232", "certpw34"); // saves B's certificate on the device
        close();
        login("A123456789", "pass1234", "1230", null); // A's push, then the stored one (B's) is loaded
        m.StockOrder(stock("2330", "B", "580", 1));
        NotifyItem refused = report();
        assertEquals("發生錯誤", refused.m_strMainTitle);
        assertTrue(refused.m_strSubTitle.startsWith("憑證簽章驗證失敗"));
    }

    @Test
    public void futuresOrderIsSignedAndShowsInQueries() throws Exception {
        login("A123456789", "pass1234", "1230", "certpw12");
        m.FuturesOrder(futures("WTX", "1", "16900"));
        NotifyItem reply = report();
        assertEquals("下單回報", reply.m_strMainTitle);
        assertTrue(reply.m_strContent, reply.m_strContent.startsWith("價:16900 量:1"));
        ArrayList<?> orders = query(l -> m.FuturesOrderResReq(l), OrderManager.FORDER_RES_REQ);
        assertEquals("1", ((FOrderRes) orders.get(0)).m_strRemqty); // newest first
        assertEquals(2, query(l -> m.FuturesPositionResReq(l), OrderManager.POSITION_RES_REQ).size()); // a future, an option
        assertNotNull(query(l -> m.FuturesMarginResReq(l), OrderManager.MARGIN_RES_REQ));
        assertEquals(2, query(l -> m.FIOMoneyQueryListResReq(l), OrderManager.FUTURE_IOMONEY_RES_REQ).size()); // MasterLink's code
        assertTrue(parsed);
    }

    /** A password of 12 characters, which the service sends no login for: the login screen's wait ends at once, not logged in. */
    @Test
    public void passwordTooLongForTheLoginIsRefusedAtOnce() {
        m.setOwner("2", RuntimeEnvironment.getApplication());
        assertFalse(m.CheckMultiAcccount("A123456789", "pass12345678", "1230"));
        assertTrue(m.waitLoginServer());
        assertFalse(m.LoginStatus());
    }

    @Test
    public void passwordChangeIsConfirmedAndTheOldOneRefused() throws Exception {
        login("C123456780", "expired1", "1233", null);
        m.ChangePassword("expired1", "renewed22");
        NotifyItem done = report();
        assertEquals("修改密碼成功", done.m_strContent);
        m.ChangePassword("expired1", "again333");
        assertEquals("發生錯誤", report().m_strMainTitle);
        m.ChangePassword("renewed22", "expired1");
        assertEquals("修改密碼成功", report().m_strContent);
    }

    /** A futures order list whose older row has no traded quantity yet: the newer row is still listed. */
    @Test
    public void futuresOrderRowWithoutTradedQuantityKeepsTheOthers() {
        Vector<Object> data = new Vector<Object>();
        data.add(new Vector<String>());
        data.add(new Vector<String>());
        for (String traded : new String[] {"", "1"}) {
            Vector<String> row = new Vector<String>();
            for (int i = 0; i < 31; i++)
                row.add(i == 0 ? "F" : i == 14 ? "2" : i == 20 ? traded : i == 26 ? "04" : "");
            data.add(row);
        }
        ArrayList<FOrderRes> orders = new FOrderResParser(data).result();
        assertEquals(1, orders.size());
        assertEquals("1", orders.get(0).m_strRemqty);
    }
}
