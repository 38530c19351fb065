package com.midero.order.shared.conn;

import static org.junit.Assert.assertTrue;

import com.midero.order.shared.item.itemFix.OrderItem_Stock;
import com.midero.order.shared.owner.OwnerFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.robolectric.RuntimeEnvironment;

/** The MegaSec, Yucn/Sino and Gfortune service tests' fixture: the owner's service, its messages and queries. */
public abstract class BrokerServiceTestBase {
    final List<OrderMessageInfo> messages = new ArrayList<OrderMessageInfo>();
    private final List<OrderService> services = new ArrayList<OrderService>();
    volatile Boolean parsed;

    @After
    public void close() {
        for (OrderService s : services)
            s.disConnectionServer();
    }

    /** The service that OwnerFactory picks for the owner ID, its messages collected. */
    @SuppressWarnings("unchecked")
    <S extends OrderService> S service(String owner) {
        OwnerFactory.getInstance().setPackageName(owner);
        OwnerFactory.getInstance().setMacAdress("AA:BB:CC:DD:EE:F" + owner);
        OrderService service = OwnerFactory.getInstance().getOrderService(RuntimeEnvironment.getApplication());
        service.setOrderMessageListener(info -> {
            synchronized (messages) {
                messages.add(info);
            }
        });
        services.add(service);
        return (S) service;
    }

    static void await(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!done.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
        }
    }

    /** Waits for the count-th message of the type. */
    OrderMessageInfo nextMessage(int type, int count) throws Exception {
        List<OrderMessageInfo> ofType = new ArrayList<OrderMessageInfo>();
        await(() -> {
            synchronized (messages) {
                ofType.clear();
                for (OrderMessageInfo m : messages)
                    if (m.m_iType == type)
                        ofType.add(m);
                return ofType.size() >= count;
            }
        });
        return ofType.get(count - 1);
    }

    /** A cash limit order (ET, TT and PCond "0") of whole lots, as MegaSec and the gateway's brokers take it. */
    static OrderItem_Stock lots(String sym, String side, String price, String volume) {
        OrderItem_Stock item = new OrderItem_Stock();
        item.m_strSymbolId = sym;
        item.m_strVolume = volume;
        item.m_strPrice = price;
        item.m_strTypeET = "0";
        item.m_strTypeTT = "0";
        item.m_strTypeB = side;
        item.m_strPCond = "0";
        return item;
    }

    /** Runs a query whose listener sets parsed, and returns the service's rows under the key. */
    @SuppressWarnings("unchecked")
    <T> ArrayList<T> query(OrderService service, Runnable request, String key) throws Exception {
        parsed = null;
        request.run();
        await(() -> parsed != null);
        return (ArrayList<T>) service.getQueryData(key);
    }
}
