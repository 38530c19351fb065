package com.weltero.android;

import static com.weltero.android.StockManIITest.await;
import static com.weltero.android.StockManIITest.views;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.weltero.android.page.StockMainPage;
import com.weltero.android.page.StockPortfolioPage;
import com.weltero.android.page.portfolio.MyPortfolioProperity;
import com.weltero.android.page.stockInfo.StockInfoMarsLineChart;
import com.weltero.android.page.stockInfo.StockInfoNewsList;
import com.weltero.android.page.stockInfo.StockInfoRealTimeChart;
import com.weltero.android.page.stockInfo.line.RealTimeChartView;
import com.weltero.android.slimquote.Res;

import java.util.ArrayList;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import stubs.stockquote.QuoteServer;

/** The template pages of the portfolio screen's menu, their data from the quote server replacement. */
@RunWith(RobolectricTestRunner.class)
public class StockTemplatePagesTest {
    @BeforeClass
    public static void servers() {
        stubs.Servers.startAll();
    }

    @org.junit.After
    public void leave() {
        Platform.isExit = true;
    }

    /** Signs in and waits for the portfolio screen's list, until it subscribes (its first quotes are in). */
    static StockPortfolioPage portfolio() throws Exception {
        StockManIITest.freshStart();
        int subscriptions = QuoteServer.subscriptions();
        StockPortfolioPage page = Robolectric.buildActivity(StockPortfolioPage.class,
                StockManIITest.signedIn("A123456789", "pass1234")).setup().get();
        await(() -> MyPortfolioProperity.stockSeq != null && QuoteServer.subscriptions() > subscriptions);
        return page;
    }

    static String shown(View v) {
        StringBuilder sb = new StringBuilder();
        for (TextView t : views(v, TextView.class, new ArrayList<TextView>()))
            if (t.isShown())
                sb.append(t.getText()).append('|');
        return sb.toString();
    }

    /** Waits until the screen shows all the words. */
    static void showsAll(StockPortfolioPage page, String... words) throws Exception {
        try {
            showing(page, words);
        } catch (AssertionError e) {
            throw new AssertionError(shown(page.getWindow().getDecorView()), e);
        }
    }

    static void showing(StockPortfolioPage page, String... words) throws Exception {
        await(() -> {
            String s = shown(page.getWindow().getDecorView());
            for (String w : words)
                if (!s.contains(w))
                    return false;
            return true;
        });
    }

    static void menu(StockPortfolioPage page, int item) {
        page.onOptionsItemSelected(new RoboMenuItem(item));
    }

    /** Clicks the list's row that shows the text. */
    static void pick(StockPortfolioPage page, String text) throws Exception {
        try {
            picking(page, text);
        } catch (AssertionError e) {
            throw new AssertionError(listed(page), e);
        }
    }

    static void picking(StockPortfolioPage page, String text) throws Exception {
        await(() -> {
            for (AdapterView<?> l : views(page.getWindow().getDecorView(), AdapterView.class, new ArrayList<AdapterView>()))
                for (int i = 0; i < l.getCount(); i++) {
                    View row = l.getAdapter().getView(i, null, l);
                    if (views(row, TextView.class, new ArrayList<TextView>()).stream()
                            .anyMatch(t -> t.getText().toString().contains(text)))
                        return l.performItemClick(row, i, l.getItemIdAtPosition(i)) || true;
                }
            return false;
        });
    }

    static void tap(StockPortfolioPage page, String text) {
        for (Button b : views(page.getWindow().getDecorView(), Button.class, new ArrayList<Button>()))
            if (b.isShown() && b.getText().toString().equals(text)) {
                b.performClick();
                return;
            }
        throw new AssertionError("no button " + text);
    }

    @Test
    public void categoryListsItsStocksWithQuotes() throws Exception {
        StockPortfolioPage page = portfolio();
        menu(page, 800000005);
        tap(page, "上市");
        pick(page, "半導體業(2)");
        await(() -> java.util.Arrays.asList(MyPortfolioProperity.stockSeq).equals(java.util.List.of("2330.tw", "2454.tw")));
        // after the snapshots the page subscribes to the category: a trade reaches it
        await(() -> {
            QuoteServer.trade("2454.tw", "915", 3);
            Thread.sleep(50);
            java.util.Hashtable q = ProductsPool.get("2454.tw");
            return q != null && "915".equals(q.get(com.weltero.IStockKey.LAST));
        });
        // options: the T-table of the first maturity, calls and puts by strike, with their quotes
        menu(page, 800000005);
        tap(page, "選擇權");
        pick(page, "台指選擇權(4)");
        await(() -> MyPortfolioProperity.optionSeq != null && MyPortfolioProperity.optionSeq.length == 4
                && ProductsPool.get("TXO23100X6.tw") != null);
        assertTrue(MyPortfolioProperity.optionSeq[1].equals("TXO23000X6.tw"));
        // a finger down on the T-table's horizontal scroll (the option list is not a StockListDataView2)
        page.onTouch(page.findViewById(Res.id.contentHScl), android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 10, 5, 0));
    }

    @Test
    public void newsListOpensTheArticle() throws Exception {
        StockPortfolioPage page = portfolio();
        menu(page, 800000006);
        pick(page, "台灣股市");
        showsAll(page, "台積電先進製程訂單滿載", "鴻海11月營收年增一成");
        pick(page, "鴻海11月營收年增一成");
        showsAll(page, "雲端產品出貨暢旺");
    }

    @Test
    public void newsNextPagePastTheLastShowsNoArticle() throws Exception {
        StockPortfolioPage page = portfolio();
        menu(page, 800000006);
        pick(page, "台灣股市");
        showsAll(page, "台積電先進製程訂單滿載");
        page.findViewById(Res.id.RightButtonDown).performClick(); // 下頁: the category has fewer than ten articles
        await(() -> !shown(page.getWindow().getDecorView()).contains("台積電先進製程訂單滿載"));
    }

    @Test
    public void strategyAndAdrListsComeFromTheServer() throws Exception {
        StockPortfolioPage page = portfolio();
        menu(page, 800000008);
        showsAll(page, "多方回檔股", "台積電", "富邦金", "買進");
        menu(page, 800000009);
        showsAll(page, "道瓊工業", "-120.3", "台積電ADR");
    }

    @Test
    public void settingsShowSoftwareInfoGuideAndBulletin() throws Exception {
        StockPortfolioPage page = portfolio();
        menu(page, 800000011);
        pick(page, "軟體說明");
        showsAll(page, "訂閱日：2026/01/05");
        menu(page, 800000011);
        pick(page, "使用說明");
        pick(page, "自選股報價首頁");
        StockManIITest.dialog("按選單鍵選擇自選一至自選五");
        // the broker's bulletin from the trade gateway: groups, a group's titles, a notice
        menu(page, 800000011);
        pick(page, "券商公告");
        pick(page, "(0/2)");
        pick(page, "新版本上線");
        StockManIITest.dialog("行動下單新版本已上線");
    }

    @Test
    public void idleQuoteConnectionPausesAndATapReconnects() throws Exception {
        StockPortfolioPage page = portfolio();
        menu(page, 800000011);
        pick(page, "自動斷線設定");
        android.app.AlertDialog d = StockManIITest.dialog("暫停連線");
        shadowOf(d).clickOnItem(0); // 一分半
        StockManIITest.button(d, "設定").performClick();
        // the setting counts from the next start
        await(() -> "0".equals(com.weltero.util.Util.getParameter("Disconnect-Delay")));
        page = portfolio();
        // a minute and a half without a command
        await(() -> {
            Platform.lastCommand = System.currentTimeMillis() / 1000 - 91;
            return com.weltero.android.net.RequestDispatcher.quotaService == null;
        });
        int sessions = QuoteServer.logins();
        page.findViewById(88806).performClick();
        // a tap logs in again and the portfolio starts anew
        await(() -> QuoteServer.logins() > sessions);
        org.junit.Assert.assertEquals(StockPortfolioPage.class.getName(),
                shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void newsFirstPageGoesOnlyForward() throws Exception {
        StockPortfolioPage page = portfolio();
        menu(page, 800000006);
        pick(page, "台灣股市");
        showsAll(page, "台積電先進製程訂單滿載");
        assertFalse(page.findViewById(Res.id.RightButtonUp).isClickable()); // 上頁, grey on the first page
    }

    @Test
    public void stockNewsNextPageAsksForTheNextTen() throws Exception {
        StockPortfolioPage page = portfolio();
        new StockInfoNewsList(page, "2330.tw", 0);
        await(() -> listed(page).contains("台積電擴建先進封裝產能"));
        assertFalse(page.findViewById(Res.id.RightButtonUp).isClickable());
        page.findViewById(Res.id.RightButtonDown).performClick(); // 下頁: the stock has fewer than ten articles
        StockManIITest.dialog("目前尚無新聞資訊");
    }

    @Test
    public void unionChartWithoutDataSaysSo() throws Exception {
        StockPortfolioPage page = portfolio();
        new StockInfoMarsLineChart(page, "2330.tw"); // the quote server has no union chart data
        await(() -> "尚無交易資料".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void stockMainPageEmptyTradesReplyEndsItsThread() throws Exception {
        portfolio();
        android.os.Bundle b = new android.os.Bundle();
        b.putSerializable("STOCK", new com.weltero.IStock(ProductsPool.get("2330.tw")));
        StockMainPage main = Robolectric.buildActivity(StockMainPage.class,
                new android.content.Intent(Platform.context, StockMainPage.class).putExtras(b)).setup().get();
        // the day's trades, none: on a thread of its own, as the quote connection hands each reply on
        Thread reply = new Thread(() -> main.procMessage("!:0a;@:2330.tw;M:;"));
        reply.setDaemon(true);
        reply.start();
        reply.join(5000);
        assertFalse(reply.isAlive());
        await(() -> "尚無交易資料".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** 技術分析 opened again checks its first page anew: the stock's daily bars, none now, say so. */
    @Test
    public void stockMainPageTechChartOpenedAgainChecksItsFirstPage() throws Exception {
        portfolio();
        android.os.Bundle b = new android.os.Bundle();
        b.putSerializable("STOCK", new com.weltero.IStock(ProductsPool.get("2330.tw")));
        StockMainPage main = Robolectric.buildActivity(StockMainPage.class,
                new android.content.Intent(Platform.context, StockMainPage.class).putExtras(b)).setup().get();
        // the first opening: a page of bars, then the three later pages, empty; the second: no bars
        techChart(main, "26/12/15|583|589|580|585|20000", "", "", "");
        techChart(main, "");
        await(() -> "尚無交易資料".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** StockMainPage's 功能, 技術分析, and the daily bars' replies for its pages. */
    static void techChart(StockMainPage main, String... pages) {
        main.onClick(main.findViewById(2131099665));
        shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        for (String page : pages)
            main.procMessage("!:" + com.weltero.android.net.MessageCommands.GET_OHLC_CHART_DATA_COMMAND4 + ";@:2330.tw;M:" + page + ";");
    }

    /** The texts of the rows of the screen's lists. */
    static String listed(StockPortfolioPage page) {
        StringBuilder sb = new StringBuilder();
        for (AdapterView<?> l : views(page.getWindow().getDecorView(), AdapterView.class, new ArrayList<AdapterView>()))
            for (int i = 0; i < l.getCount(); i++)
                for (TextView t : views(l.getAdapter().getView(i, null, l), TextView.class, new ArrayList<TextView>()))
                    sb.append(t.getText()).append('|');
        return sb.toString();
    }

    /** Picks an entry of the stock's 詳細資料 menu (the title's 功能 button). */
    static void detail(StockPortfolioPage page, int item) throws Exception {
        tap(page, "功能");
        shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
    }

    @Test
    public void stockInfoPagesShowTheQuoteServersData() throws Exception {
        StockPortfolioPage page = portfolio();
        new StockInfoRealTimeChart(page, "2330.tw");
        showsAll(page, "台積電[2330]", "成交", "585");
        java.lang.reflect.Field points = RealTimeChartView.class.getDeclaredField("chartRawData");
        points.setAccessible(true);
        RealTimeChartView chart = views(page.getWindow().getDecorView(), RealTimeChartView.class, new ArrayList<RealTimeChartView>()).get(0);
        // the day's trades from 09:00 as chart points: minute, volume (hex), price
        await(() -> points.get(chart) != null && ((String[]) points.get(chart))[1].equals("15|320|586"));
        // 技術分析: the daily bars, newest first; the page asks again after each reply until another page is shown
        detail(page, 2);
        java.lang.reflect.Field bars = com.weltero.android.page.stockInfo.line.TechLineChartView.class.getDeclaredField("chartRawData");
        bars.setAccessible(true);
        await(() -> bars.get(null) != null && ((String[]) bars.get(null)).length == 30
                && ((String[]) bars.get(null))[0].equals("26/12/15|583|589|580|585|20000"));
        // the chart's top left corner picks the interval: 周線, the week of 12/14-15 from its two days
        page.onTouch(page.findViewById(Res.id.contentHScl), android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP, 10, 5, 0));
        shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(5);
        await(() -> ((String[]) bars.get(null)).length == 7 && ((String[]) bars.get(null))[0].equals("26/12/15|581|589|578|585|40731"));
        detail(page, 3);
        await(() -> listed(page).contains("100000") && listed(page).contains("579"));
        QuoteServer.trade("2330.tw", "587", 9);
        detail(page, 1);
        await(() -> listed(page).contains("587"));
        showsAll(page, "584", "120");
        // volume by price: 586 traded 800, 587 the 9 of the trade above
        detail(page, 4);
        showsAll(page, "586 ", "800", "587 ", "9");
        detail(page, 6);
        showsAll(page, "短線趨勢 (周)", "停損/停利價", "560");
        detail(page, 7);
        showsAll(page, "本益比", "18.2");
        detail(page, 8);
        await(() -> listed(page).contains("台積電擴建先進封裝產能") && listed(page).contains("台積電先進製程訂單滿載"));
        // 個股盤後: basic data, month earnings, margin
        detail(page, 5);
        shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        showsAll(page, "董事長", "台灣積體電路製造股份有限公司");
        detail(page, 5);
        shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        showsAll(page, "2026/11", "2600億", "2026/10");
        detail(page, 5);
        shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(4);
        showsAll(page, "3200", "25350");
    }
}
