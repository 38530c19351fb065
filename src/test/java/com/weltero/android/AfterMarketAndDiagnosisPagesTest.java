package com.weltero.android;

import static com.weltero.android.StockTemplatePagesTest.detail;
import static com.weltero.android.StockTemplatePagesTest.menu;
import static com.weltero.android.StockTemplatePagesTest.portfolio;
import static com.weltero.android.StockTemplatePagesTest.showsAll;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import com.weltero.android.page.StockPortfolioPage;
import com.weltero.android.page.stockInfo.AfterMarketStockCorporateDividendApportion;
import com.weltero.android.page.stockInfo.AfterMarketStockMarginTransaction1;
import com.weltero.android.page.stockInfo.StockInfoRealTimeChart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** 大盤盤後's tables, a stock's 趨勢診斷 when the server has none, and a round price on a stock's page. */
@RunWith(RobolectricTestRunner.class)
public class AfterMarketAndDiagnosisPagesTest {
    @org.junit.BeforeClass
    public static void servers() {
        StockTemplatePagesTest.servers();
    }

    @org.junit.After
    public void leave() {
        Platform.isExit = true;
    }

    /** Opens an entry of 大盤盤後 and waits for the words (the page draws its table 100 ms after the reply). */
    static void afterMarket(StockPortfolioPage page, int entry, String... words) throws Exception {
        menu(page, 800000007);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(entry);
        StockManIITest.await(() -> {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            return java.util.Arrays.stream(words).allMatch(StockTemplatePagesTest.shown(page.getWindow().getDecorView())::contains);
        });
    }

    @Test
    public void afterMarketTablesOfTheMarket() throws Exception {
        StockPortfolioPage page = portfolio();
        afterMarket(page, 0, "外資", "12/15", "52.31", "-8.12", "47.39", "12/14", "-17.80"); // 三大法人上市買賣金額
        afterMarket(page, 3, "融資餘額", "820.15", "-3.40", "45300"); // 上櫃資券餘額
        afterMarket(page, 4, "買超股票", "台積電", "5230", "鴻海", "3100", "富邦金"); // 外資30: net shares in lots
    }

    @Test
    public void trendDiagnosisOfAStockWithoutOneShowsItsTitles() throws Exception {
        StockPortfolioPage page = portfolio();
        new StockInfoRealTimeChart(page, "2317.tw");
        showsAll(page, "鴻海[2317]");
        detail(page, 6);
        showsAll(page, "短線趨勢 (周)", "停損/停利價", "更新日期");
    }

    @Test
    public void stockAfterMarketPagesWithoutRecordsShowNone() throws Exception {
        StockPortfolioPage page = portfolio();
        new StockInfoRealTimeChart(page, "2317.tw");
        showsAll(page, "鴻海[2317]");
        // 股利分配 and 個股融資 of a stock without records, then of one with them: the replies come in order
        new AfterMarketStockCorporateDividendApportion(page, "2317.tw");
        new AfterMarketStockCorporateDividendApportion(page, "2330.tw");
        showsAll(page, "2025", "18.00");
        new AfterMarketStockMarginTransaction1(page, "2317.tw");
        new AfterMarketStockMarginTransaction1(page, "2330.tw");
        showsAll(page, "3200", "25350");
    }

    @Test
    public void roundPriceShowsPlain() throws Exception {
        StockPortfolioPage page = portfolio();
        new StockInfoRealTimeChart(page, "2454.tw");
        showsAll(page, "聯發科[2454]", "成交", "910");
        assertFalse(StockTemplatePagesTest.shown(page.getWindow().getDecorView()).contains("E+"));
    }
}
