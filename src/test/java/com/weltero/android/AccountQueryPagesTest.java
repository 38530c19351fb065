package com.weltero.android;

import static com.weltero.android.StockTemplatePagesTest.menu;
import static com.weltero.android.StockTemplatePagesTest.pick;
import static com.weltero.android.StockTemplatePagesTest.portfolio;
import static com.weltero.android.StockTemplatePagesTest.showsAll;
import static org.robolectric.Shadows.shadowOf;

import com.weltero.android.page.StockPortfolioPage;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;


/** The account queries of 帳務查詢 (page/account) over the trade gateway replacement, and a stock's after-market
 *  institutional trades, dividends and short sales from the quote server replacement. */
@RunWith(RobolectricTestRunner.class)
public class AccountQueryPagesTest extends TradePagesTestBase {
    /** Opens an entry of the portfolio screen's 帳務查詢 menu. */
    static void query(StockPortfolioPage page, String entry) throws Exception {
        menu(page, 800000002);
        pick(page, entry);
    }

    @Test
    public void stockAndFuturesAccountQueries() throws Exception {
        StockPortfolioPage page = portfolio();
        StockAccountPagesTest.certificate(page);
        menu(page, 800000003);
        StockAccountPagesTest.order(page, "580");
        long sent = System.currentTimeMillis();
        showsAll(page, "委託回報", "全部成交");
        query(page, "成交回報");
        showsAll(page, "現股|買進|580.0|1000");
        // the statements of the last week: today's purchase (580,000 + fee) and the data's trades of 4 days ago
        query(page, "交割金額查詢");
        showsAll(page, new SimpleDateFormat("yyyyMMdd").format(new Date()) + "|00000580826(淨付)|",
                new SimpleDateFormat("yyyyMMdd").format(new Date(System.currentTimeMillis() - 4 * 86400000L))
                        + "|00000450347(淨付)|");
        // the bank balance: its query is applied for first (確定), then it answers
        query(page, "交割戶餘額查詢");
        StockManIITest.button(StockManIITest.dialog("尚未申請交割戶金額查詢，是否申請"), "確定").performClick();
        StockManIITest.dialog("交割戶金額查詢申請成功");
        query(page, "交割戶餘額查詢");
        StockManIITest.dialog("目前交割戶金額： 320000");
        // futures: a lot sold at the market fills at the reference 17000 and closes one of the data's two (bought at 16950)
        StockAccountPagesTest.foOrder(page, "期貨", "賣 市價", "17050", sent, "台指期貨", "台指期12");
        // the report's own query (800 ms after it opens) and the one that the fill's report asks for both answer there
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        StockManIITest.await(() -> StockTemplatePagesTest.shown(page.getWindow().getDecorView())
                .split("\\|1\\|1\\|").length > 2);
        query(page, "期權成交回報");
        showsAll(page, "台指期12|賣|17000.0|1|");
        query(page, "平倉損益查詢");
        showsAll(page, "台指期12|台指期12|0001|TWD|16900", "|0001|TWD|17000");
        query(page, "出入金查詢");
        showsAll(page, "20261201|TWD|1000000", "|存款|20261210|TWD|200000", "|提款|");
        query(page, "財務總覽");
        // today's closing: (17000 - 16950) x 200, fees 2 x 50, tax 0.002% of 3,400,000; margin of 1 future and 1 option
        showsAll(page, "平倉損益|10000|", "總手續費|100|", "總交易稅|68|", "原始保證金|368000|");
    }

    @Test
    public void afterMarketInstitutionsDividendsAndShortSales() throws Exception {
        StockPortfolioPage page = portfolio();
        new com.weltero.android.page.stockInfo.StockInfoRealTimeChart(page, "2330.tw");
        showsAll(page, "台積電[2330]");
        StockTemplatePagesTest.detail(page, 5);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0); // 法人交易, in lots
        showsAll(page, "外資", "12/15", "5230", "-120", "5145", "12/14", "-2035");
        StockTemplatePagesTest.detail(page, 5);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3); // 股利分配
        showsAll(page, "現金股利", "2025", "18.00", "0.50", "15.00");
        StockTemplatePagesTest.detail(page, 5);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(5); // 個股融券
        showsAll(page, "個股融券", "150", "120", "1820");
    }
}
