package com.weltero.android;

import static com.weltero.android.StockManIITest.await;
import static com.weltero.android.StockManIITest.views;

import com.weltero.android.page.StockPortfolioPage;
import com.weltero.android.ui.ImageListView;

import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.stockquote.QuoteServer;
import stubs.trade.TradeGateway;

/** 分類報價 of the stock-quote part started from its own launcher: its category rows have a height to be tapped. */
@RunWith(RobolectricTestRunner.class)
public class StockCategoryRowsTest {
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
    public void optionCategoryRowCanBeTapped() throws Exception {
        com.weltero.mobilebank.Configuration.SCREEN_DENSITY = 0; // as in the part's own process: the bank's MainPage never ran
        StockPortfolioPage page = StockTemplatePagesTest.portfolio();
        StockTemplatePagesTest.menu(page, 800000005);
        StockTemplatePagesTest.tap(page, "選擇權");
        await(() -> {
            List<ImageListView> lists = views(page.getWindow().getDecorView(), ImageListView.class, new ArrayList<ImageListView>());
            return !lists.isEmpty() && lists.get(0).getChildCount() > 0 && lists.get(0).getChildAt(0).getHeight() > 0;
        });
    }
}
