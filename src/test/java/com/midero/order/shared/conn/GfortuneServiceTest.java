package com.midero.order.shared.conn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.midero.order.shared.item.FOrderRes;
import com.midero.order.shared.item.itemFix.OrderStockInfoResult;

import java.util.ArrayList;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Gfortune's own queries and the password change against the gateway replacement. */
@RunWith(RobolectricTestRunner.class)
public class GfortuneServiceTest extends BrokerServiceTestBase {
    private GfortuneService service;

    @BeforeClass
    public static void server() {
        stubs.Servers.startAll();
    }

    private boolean login(String id, String password) throws Exception {
        if (service != null)
            service.DisConnectMob();
        service = service("6");
        assertTrue(service.CheckMultiAcccount(id, password));
        await(() -> service.waitLoginServer());
        return service.LoginStatus();
    }

    private ArrayList<?> query(Runnable request, String key) throws Exception {
        return query(service, request, key);
    }

    @Test
    public void billTableOfADay() throws Exception {
        assertTrue(login("A123456789", "pass1234"));
        assertEquals(1, query(() -> service.StockBillTableQueryResReq(ok -> parsed = ok, "20261201"), "StockQueryBillTable").size());
        assertTrue(parsed);
        assertEquals(0, query(() -> service.StockBillTableQueryResReq(ok -> parsed = ok, "20261202"), "StockQueryBillTable").size());
        assertFalse(parsed);
    }

    @Test
    public void gfortuneQueries() throws Exception {
        assertTrue(login("A123456789", "pass1234"));
        assertEquals(2, query(() -> service.StockUnRealPrtlos(ok -> parsed = ok), "StockUnrealizedGains").size());
        assertEquals(1, query(() -> service.FuturesPositionIndexResReq(ok -> parsed = ok), "PositionIndexResReq").size());
        parsed = null;
        service.StockInfoResReq(ok -> parsed = ok, "2330");
        await(() -> parsed != null);
        assertTrue(((OrderStockInfoResult) service.getQueryData("StockInfoMOBResReq")).bIsDTrade());
        assertEquals(1, query(() -> service.StockTodayTranscationQueryResReq(ok -> parsed = ok), "StockQueryTodayTranscation").size());
        assertEquals(1, query(() -> service.FClosePositionResReq(ok -> parsed = ok, "20261101", "20261130"), "FutureClosePositionMobResReq").size());
        assertEquals(0, query(() -> service.FClosePositionResReq(ok -> parsed = ok, "20251201", "20251231"), "FutureClosePositionMobResReq").size());
        parsed = null;
        service.StockRealPrtlos(ok -> parsed = ok, "20261205");
        await(() -> parsed != null);
        assertTrue(service.getQueryData("StockRealizedGains").toString(), parsed);
    }

    private FOrderRes futuresOrder(String ordno) throws Exception {
        for (FOrderRes o : this.<FOrderRes>query(service, () -> service.FuturesOrderResReq(ok -> parsed = ok), "FOrderResReq"))
            if (ordno == null ? o.m_strRemqty.equals("4") : o.m_strOrdno.equals(ordno))
                return o;
        return null;
    }

    /** Gfortune's futures change reduces the order and its delete cancels the rest (the change and delete codes not swapped). */
    @Test
    public void futuresOrderChangeAndDelete() throws Exception {
        assertTrue(login("A123456789", "pass1234"));
        service.FuturesOrder(CHBServiceTest.futures("MXF", "4", "23000"));
        nextMessage(OrderMessageInfo.ORDER_MSG_INFO_NOTIFY, 1);
        FOrderRes order = futuresOrder(null);
        service.FuturesChangeOrder(order, "1");
        nextMessage(OrderMessageInfo.ORDER_MSG_INFO_NOTIFY, 2);
        assertEquals("3", futuresOrder(order.m_strOrdno).m_strRemqty);
        service.FuturesDeleteOrder(futuresOrder(order.m_strOrdno));
        nextMessage(OrderMessageInfo.ORDER_MSG_INFO_NOTIFY, 3);
        assertEquals("0", futuresOrder(order.m_strOrdno).m_strRemqty);
    }
}
