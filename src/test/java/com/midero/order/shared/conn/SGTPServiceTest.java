package com.midero.order.shared.conn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.midero.order.shared.item.FOrderRes;
import com.midero.order.shared.item.SOrderRes;
import com.midero.order.shared.item.itemFix.OrderItem_Stock;

import java.util.ArrayList;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** MegaSec: HTTP web services and the push socket (OrderConnect) against their replacement. */
@RunWith(RobolectricTestRunner.class)
public class SGTPServiceTest extends BrokerServiceTestBase {
    @BeforeClass
    public static void server() {
        stubs.Servers.startAll();
    }

    private SGTPService service() {
        return service("0");
    }

    /** Logs in, waits for the certificate from the push socket and opens it with its password. */
    private SGTPService loggedInWithCertificate() throws Exception {
        SGTPService service = service();
        assertTrue(service.CheckMultiAcccount("D123456789", "mega5678"));
        nextMessage(OrderMessageInfo.ORDER_MSG_INFO_CERT, 1);
        assertTrue(service.checkCertificate("mega1234", RuntimeEnvironment.getApplication().getFilesDir().getPath()));
        return service;
    }

    @Test
    public void signedStockOrderAndItsQuery() throws Exception {
        SGTPService service = loggedInWithCertificate();
        OrderItem_Stock item = lots("2330", "B", "600", "2");
        service.StockOrder(item);
        OrderMessageInfo report = nextMessage(OrderMessageInfo.ORDER_MSG_INFO_NOTIFY, 1);
        assertTrue(report.m_notifyItem.m_strSubTitle, report.m_notifyItem.m_strSubTitle.contains("台積電 委託成功"));
        item.m_strSymbolId = "9999";
        service.StockOrder(item);
        report = nextMessage(OrderMessageInfo.ORDER_MSG_INFO_NOTIFY, 2);
        assertTrue(report.m_notifyItem.m_strSubTitle, report.m_notifyItem.m_strSubTitle.contains("委託失敗"));

        ArrayList<SOrderRes> orders = query(service, () -> service.StockOrderResReq(ok -> parsed = ok), "OrderResReq");
        assertEquals(1, orders.size());
        assertEquals("2330", orders.get(0).m_strStock);

        service.StockDeleteOrder(orders.get(0));
        nextMessage(OrderMessageInfo.ORDER_MSG_INFO_NOTIFY, 3);
        orders = query(service, () -> service.StockOrderResReq(ok -> parsed = ok), "OrderResReq");
        assertEquals("2", orders.get(0).m_strQty);
    }

    @Test
    public void futuresOrderChangeAndDeleteReportsComeThroughThePushSocket() throws Exception {
        SGTPService service = loggedInWithCertificate();
        service.FuturesOrder(CHBServiceTest.futures("TXF", "2", "23000"));
        OrderMessageInfo report = nextMessage(OrderMessageInfo.ORDER_MSG_INFO_NOTIFY, 1);
        assertTrue(report.m_notifyItem.m_strContent, report.m_notifyItem.m_strContent.contains("委託成功"));

        ArrayList<FOrderRes> orders = query(service, () -> service.FuturesOrderResReq(ok -> parsed = ok), "FOrderResReq");
        assertEquals(1, orders.size());
        assertEquals("2", orders.get(0).m_strRemqty);

        service.FuturesChangeOrder(orders.get(0), "1");
        report = nextMessage(OrderMessageInfo.ORDER_MSG_INFO_NOTIFY, 2);
        assertTrue(report.m_notifyItem.m_strContent, report.m_notifyItem.m_strContent.startsWith("量:1 "));
        assertEquals("改量回報", report.m_notifyItem.m_strMainTitle);
        orders = query(service, () -> service.FuturesOrderResReq(ok -> parsed = ok), "FOrderResReq");
        assertEquals("1", orders.get(0).m_strRemqty);
        service.FuturesDeleteOrder(orders.get(0));
        report = nextMessage(OrderMessageInfo.ORDER_MSG_INFO_NOTIFY, 3);
        assertTrue(report.m_notifyItem.m_strContent, report.m_notifyItem.m_strContent.startsWith("量:1 "));
        assertEquals("刪單回報", report.m_notifyItem.m_strMainTitle);
        orders = query(service, () -> service.FuturesOrderResReq(ok -> parsed = ok), "FOrderResReq");
        assertEquals("0", orders.get(0).m_strRemqty);
    }

    @Test
    public void stockInventoryAndFuturesPosition() throws Exception {
        SGTPService service = service();
        assertTrue(service.CheckMultiAcccount("D123456789", "mega5678"));
        assertEquals(1, query(service, () -> service.StockInventoryResReq(ok -> parsed = ok), "InventoryResReq").size());
        assertEquals(1, query(service, () -> service.FuturesPositionResReq(ok -> parsed = ok), "PositionResReq").size());
    }

    @Test
    public void refusedLoginAndSecondLoginKicksTheFirst() throws Exception {
        SGTPService refused = service();
        assertFalse(refused.CheckMultiAcccount("D123456789", "wrong"));
        assertEquals("身分證字號或密碼錯誤", refused.getLoginErrorStatus());

        SGTPService first = service();
        assertTrue(first.CheckMultiAcccount("D123456789", "mega5678"));
        nextMessage(OrderMessageInfo.ORDER_MSG_INFO_CERT, 1);
        SGTPService second = service();
        assertTrue(second.CheckMultiAcccount("D123456789", "mega5678"));
        nextMessage(OrderMessageInfo.ORDER_MSG_INFO_LOGOUT, 1);
    }
}
