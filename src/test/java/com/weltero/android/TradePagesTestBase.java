package com.weltero.android;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;

/** The trade-page tests' servers, and a new trade service before and after each test (StockAccountPagesTest.newTradeService). */
public abstract class TradePagesTestBase {
    @BeforeClass
    public static void servers() {
        stubs.Servers.startAll();
    }

    @Before
    @After
    public void fresh() throws Exception {
        StockAccountPagesTest.newTradeService();
    }
}
