package com.midero.order.shared.conn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.midero.order.shared.decode.FMarginSinoResParser;
import com.midero.order.shared.decode.certificate.CertificateParser;
import com.midero.order.shared.item.FMarginRes;
import com.midero.order.shared.item.FOrderRes;
import com.midero.order.shared.item.SOrderRes;
import com.midero.order.shared.item.itemFix.OrderItem_Stock;

import java.util.ArrayList;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubs.mobgw.GatewayServer;

/** Yucn (and through it Sino) against the gateway replacement, through SF1GWCAPI and SMOBClientEx. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = shadows.ShadowTwcalib.class)
public class YucnServiceTest extends BrokerServiceTestBase {
    private YucnService service;

    @BeforeClass
    public static void server() {
        shadows.ShadowTwcalib.enterSandbox();
        stubs.Servers.startAll();
    }

    @AfterClass
    public static void settings() {
        shadows.ShadowTwcalib.leaveSandbox();
    }

    private YucnService login(String id, String password) throws Exception {
        return login("3", id, password);
    }

    private YucnService login(String owner, String id, String password) throws Exception {
        service = service(owner);
        assertTrue(service.CheckMultiAcccount(id, password));
        await(() -> service.waitLoginServer());
        return service;
    }

    private <T> ArrayList<T> query(Runnable request, String key) throws Exception {
        return query(service, request, key);
    }

    /** The newest order (earlier tests' orders stay on the gateway). */
    private static <T> T last(ArrayList<T> orders) {
        return orders.get(orders.size() - 1);
    }

    @Test
    public void stockOrderChangeDeleteAndQueries() throws Exception {
        login("A123456789", "pass1234");
        assertTrue(service.LoginStatus());
        assertEquals("0012345", service.getStockAccount().m_strActno);
        assertEquals("1234567", service.getFuturesAccount().m_strActno);

        service.StockOrder(lots("2330", "B", "600", "3"));
        OrderMessageInfo report = nextMessage(OrderMessageInfo.ORDER_MSG_INFO_NOTIFY, 1);
        assertEquals(OrderMessageInfo.ORDER_MSG_INFO_NOTIFY, report.m_iType);
        assertTrue(report.m_notifyItem.m_strSubTitle, report.m_notifyItem.m_strSubTitle.contains("台積電 委託成功"));

        ArrayList<SOrderRes> orders = query(() -> service.StockOrderResReq(ok -> parsed = ok), "OrderResReq");
        assertTrue(parsed);
        assertEquals("2330", last(orders).m_strStock);
        assertEquals("3", last(orders).m_strOqty);

        service.StockChangeOrder(last(orders), "1");
        nextMessage(OrderMessageInfo.ORDER_MSG_INFO_NOTIFY, 2);
        orders = query(() -> service.StockOrderResReq(ok -> parsed = ok), "OrderResReq");
        assertEquals("1", last(orders).m_strCqty);

        service.StockDeleteOrder(last(orders));
        assertTrue(nextMessage(OrderMessageInfo.ORDER_MSG_INFO_NOTIFY, 3).m_notifyItem.m_strSubTitle.contains("刪單成功"));
        orders = query(() -> service.StockOrderResReq(ok -> parsed = ok), "OrderResReq");
        assertEquals("3", last(orders).m_strCqty);

        ArrayList<?> inventory = query(() -> service.StockInventoryResReq(ok -> parsed = ok), "InventoryResReq");
        assertEquals(2, inventory.size());
    }

    /** Sino's emergency (comkind S) orders go to the gateway's separate stock service. */
    @Test
    public void sinoEmergencyStockOrder() throws Exception {
        assertTrue(login("4", "A123456789", "pass1234") instanceof SinoService);
        assertTrue(service.LoginStatus());
        OrderItem_Stock item = lots("2317", "S", "180", "1");
        item.m_strComkind = "S";
        service.StockOrder(item);
        OrderMessageInfo report = nextMessage(OrderMessageInfo.ORDER_MSG_INFO_NOTIFY, 1);
        assertTrue(report.m_notifyItem.m_strSubTitle, report.m_notifyItem.m_strSubTitle.contains("鴻海"));
    }

    /** The pushed certificate opens with its password only (twcalib), then signs an order that the gateway verifies. */
    @Test
    public void certificateOpensWithItsPasswordAndSignsOrders() throws Exception {
        login("A123456789", "pass1234");
        nextMessage(OrderMessageInfo.ORDER_MSG_INFO_CERT, 1);
        assertEquals("1bb2d6e5c80eb4a2", service.getCertificate().m_SerialNumber);
        String dir = RuntimeEnvironment.getApplication().getFilesDir().getPath();
        assertFalse(service.checkCertificate("wrong123", dir));
        assertEquals(CertificateParser.CERT_NEED_PASSWORD, service.getCertStatus());
        assertTrue(service.checkCertificate("cert1234", dir));
        assertEquals(CertificateParser.CERT_READY, service.getCertStatus());
        service.StockOrder(CHBServiceTest.stock("2412", "B", "116", 1));
        String signed = nextMessage(OrderMessageInfo.ORDER_MSG_INFO_NOTIFY, 1).m_notifyItem.m_strSubTitle;
        assertTrue(signed, signed.contains("中華電 委託成功"));
    }

    @Test
    public void futuresOrderChangeAndDelete() throws Exception {
        login("A123456789", "pass1234");
        service.FuturesOrder(CHBServiceTest.futures("TXF", "4", "23000"));
        nextMessage(OrderMessageInfo.ORDER_MSG_INFO_NOTIFY, 1);

        ArrayList<FOrderRes> orders = query(() -> service.FuturesOrderResReq(ok -> parsed = ok), "FOrderResReq");
        assertEquals("4", last(orders).m_strRemqty);

        // the change goes out as a change: it reduces the quantity, it does not cancel the order
        service.FuturesChangeOrder(last(orders), "1");
        nextMessage(OrderMessageInfo.ORDER_MSG_INFO_NOTIFY, 2);
        orders = query(() -> service.FuturesOrderResReq(ok -> parsed = ok), "FOrderResReq");
        assertEquals("3", last(orders).m_strRemqty);

        service.FuturesDeleteOrder(last(orders));
        nextMessage(OrderMessageInfo.ORDER_MSG_INFO_NOTIFY, 3);
        orders = query(() -> service.FuturesOrderResReq(ok -> parsed = ok), "FOrderResReq");
        assertEquals("0", last(orders).m_strRemqty);
    }

    @Test
    public void refusedLoginShowsTheServersReason() throws Exception {
        login("A123456789", "wrong");
        assertFalse(service.LoginStatus());
        assertEquals("帳號或密碼錯誤", service.getLoginErrorStatus());

    }

    @Test
    public void droppedConnectionAsksForRelogin() throws Exception {
        login("A123456789", "pass1234");
        GatewayServer.dropConnections();
        nextMessage(OrderMessageInfo.ORDER_MSG_RELOGIN, 1);
        assertFalse(service.LoginStatus());
    }

    /** The margin reply (service 3) laid out with indentation, as a server may send it: the figures stay. */
    @Test
    public void indentedMarginReplyKeepsItsFigures() {
        String xml = "<root>\n  <margin>\n";
        String[][] tags = {{"currency", "NTD"}, {"ctdab", "500000"}, {"dwamt", "0"}, {"osprtlos", "10000"}, {"orlpl", "0"},
                {"fee", "50"}, {"amt", "20"}, {"premium", "0"}, {"iopremium", "0"}, {"prtlos", "10000"}, {"tmexcess", "325930"},
                {"tmmamt", "141000"}, {"optequity", "509930"}, {"mktval", "0"}, {"tmiamt", "184000"}, {"val", "509930"},
                {"matnRate", "361.65"}, {"adamt", "0"}, {"exerciseprtlos", "0"}, {"balnc", "509930"}, {"ordmarg", "0"},
                {"bpremium", "0"}, {"spremium", "0"}, {"risk", "361.65"}, {"ExtraMargin", "0"}};
        for (String[] t : tags)
            xml += "    <" + t[0] + ">" + t[1] + "</" + t[0] + ">\n";
        xml += "  </margin>\n</root>\n";
        ArrayList<FMarginRes> rows = new FMarginSinoResParser(xml, "3").result();
        assertEquals("前日餘額", rows.get(0).m_strChName);
        assertEquals("500,000", rows.get(0).m_strXMLData);
    }
}
