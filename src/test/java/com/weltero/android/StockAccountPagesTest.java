package com.weltero.android;

import static com.weltero.android.StockManIITest.await;
import static com.weltero.android.StockTemplatePagesTest.listed;
import static com.weltero.android.StockTemplatePagesTest.menu;
import static com.weltero.android.StockTemplatePagesTest.portfolio;

import com.weltero.android.page.StockPortfolioPage;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.stockquote.QuoteServer;
import stubs.trade.TradeGateway;

/** The trading pages (page/account) from the portfolio screen's menu, over the trade gateway replacement. */
@RunWith(RobolectricTestRunner.class)
public class StockAccountPagesTest {
    @BeforeClass
    public static void servers() {
        TradeGateway.start();
        QuoteServer.start();
    }

    @org.junit.After
    public void leave() {
        Platform.isExit = true;
    }

    @Test
    public void directOrderShowsTheStockForm() throws Exception {
        StockPortfolioPage page = portfolio();
        menu(page, 800000002);
        // the gateway's stock account of the signed-in user
        await(() -> listed(page).contains("王小明 0012345"));
    }
}
