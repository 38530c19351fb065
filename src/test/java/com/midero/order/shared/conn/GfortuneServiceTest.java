package com.midero.order.shared.conn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.midero.order.shared.item.itemFix.OrderStockInfoResult;
import com.midero.order.shared.owner.OwnerFactory;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.mobgw.GatewayServer;

/** Gfortune's own queries and the password change against the gateway replacement. */
@RunWith(RobolectricTestRunner.class)
public class GfortuneServiceTest {
    private GfortuneService service;
    private volatile Boolean parsed;

    @BeforeClass
    public static void server() {
        GatewayServer.start();
    }

    @After
    public void close() {
        if (service != null)
            service.DisConnectMob();
    }

    private boolean login(String id, String password) throws Exception {
        if (service != null)
            service.DisConnectMob();
        OwnerFactory.getInstance().setPackageName("6");
        OwnerFactory.getInstance().setMacAdress("AA:BB:CC:DD:EE:01");
        service = (GfortuneService) OwnerFactory.getInstance().getOrderService(RuntimeEnvironment.getApplication());
        service.setOrderMessageListener(info -> { });
        assertTrue(service.CheckMultiAcccount(id, password));
        await(() -> service.waitLoginServer());
        return service.LoginStatus();
    }

    private static void await(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!done.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
        }
    }

    private ArrayList<?> query(Runnable request, String key) throws Exception {
        parsed = null;
        request.run();
        await(() -> parsed != null);
        return (ArrayList<?>) service.getQueryData(key);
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
        assertEquals(0, query(() -> service.FClosePositionResReq(ok -> parsed = ok, "20261201", "20261231"), "FutureClosePositionMobResReq").size());
        parsed = null;
        service.StockRealPrtlos(ok -> parsed = ok, "20261205");
        await(() -> parsed != null);
        assertTrue(service.getQueryData("StockRealizedGains").toString(), parsed);
    }

    @Test
    public void changedPasswordIsTheOneThatLogsIn() throws Exception {
        assertTrue(login("C323456789", "oldpass1"));
        service.ChangePassword("oldpass1", "newpass99");
        long end = System.currentTimeMillis() + 15000;
        boolean changed = false;
        while (!changed && System.currentTimeMillis() < end) {
            Thread.sleep(100);
            changed = !login("C323456789", "oldpass1") && login("C323456789", "newpass99");
        }
        assertTrue(changed);
    }
}
