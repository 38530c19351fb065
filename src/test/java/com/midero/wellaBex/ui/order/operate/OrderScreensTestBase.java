package com.midero.wellaBex.ui.order.operate;

import org.junit.Before;

/** The order screens' tests begin with the servers' replacements up and a fresh process (StockOrderActivityCHBTest's). */
public abstract class OrderScreensTestBase {
    @Before
    public void fresh() throws Exception {
        StockOrderActivityCHBTest.servers();
        new StockOrderActivityCHBTest().storage();
    }
}
