package com.midero.wellaBex.ui.order.operate;

import com.midero.order.shared.conn.OrderManager;

import org.junit.After;
import org.junit.Before;

/** The order screens' tests begin with the servers' replacements up and a fresh process (StockOrderActivityCHBTest's). */
public abstract class OrderScreensTestBase {
    @Before
    public void fresh() throws Exception {
        StockOrderActivityCHBTest.servers();
        new StockOrderActivityCHBTest().storage();
    }

    /**
     * Ends the order link that the test's login opened, as leaving the app does: with its message queue gone, a
     * connection-lost report (10003) that its closing socket raises reaches no screen after the test.
     */
    @After
    public void logout() {
        OrderManager.getInstance().disConnectionServer();
    }
}
