package com.weltero.android;

import static com.weltero.android.StockManIITest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TableLayout;

import com.weltero.IStockKey;
import com.weltero.android.page.StockPortfolioPage;

import java.util.Hashtable;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.stockquote.QuoteServer;
import stubs.trade.TradeGateway;

/** The portfolio screen after the sign-in: the list's live quotes from the quote server replacement. */
@RunWith(RobolectricTestRunner.class)
public class StockPortfolioPageTest {
    @BeforeClass
    public static void servers() {
        TradeGateway.start();
        QuoteServer.start();
    }

    @org.junit.Before
    public void reset() {
        StockManIITest.freshStart();
    }

    private static String field(String symbol, String key) {
        Hashtable q = ProductsPool.get(symbol);
        return q == null ? null : (String) q.get(key);
    }

    private static boolean last(String symbol, double price) {
        String z = field(symbol, IStockKey.LAST);
        return z != null && Double.parseDouble(z) == price;
    }

    @Test
    public void portfolioShowsItsQuotesAndFollowsTrades() throws Exception {
        Intent intent = StockManIITest.signedIn("B223456789", "abcd5678");
        StockPortfolioPage page = Robolectric.buildActivity(StockPortfolioPage.class, intent).setup().get();
        await(() -> last("2330.tw", 585) && last("2317.tw", 105.5) && last("2454.tw", 910));
        assertEquals("台積電", field("2330.tw", IStockKey.NAME));
        assertTrue(((TableLayout) page.findViewById(2131099680)).getChildCount() > 0);
        // once every stock has its first quote the page subscribes; a trade then reaches it
        await(() -> {
            QuoteServer.trade("2330.tw", "588", 7);
            Thread.sleep(50);
            return last("2330.tw", 588);
        });
    }
}
