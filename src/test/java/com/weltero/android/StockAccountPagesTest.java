package com.weltero.android;

import static com.weltero.android.StockManIITest.await;
import static com.weltero.android.StockTemplatePagesTest.listed;
import static com.weltero.android.StockTemplatePagesTest.menu;
import static com.weltero.android.StockTemplatePagesTest.portfolio;

import com.weltero.android.page.StockPortfolioPage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


/**
 * The trading pages (page/account) from the portfolio screen's menu, over the trade gateway replacement. One
 * test; newTradeService() resets what the trade service keeps for the process.
 */
@RunWith(RobolectricTestRunner.class)
public class StockAccountPagesTest extends TradePagesTestBase {
    /** TradePagesTestBase calls this before and after each trade-page test: it ends the trade service (its timer, then its link) and
     *  forgets it, the quote service, the kept certificate, the pages' accounts and the gateway's orders and bank-balance applications. */
    static void newTradeService() throws Exception {
        Platform.isExit = true;
        Platform.Cert = null;
        Profile.CURRENT_ACCOUNT = Profile.CURRENT_FOACCOUNT = null;
        com.weltero.android.net.TradeService trade = com.weltero.android.net.TradeService.getTradeService();
        if (trade != null) {
            // the timer's last task ends it, so no running task can open the link again
            java.util.Timer timer = (java.util.Timer) field(trade, "RESP_TRADE_TIMER");
            java.util.concurrent.CountDownLatch ended = new java.util.concurrent.CountDownLatch(1);
            timer.schedule(new java.util.TimerTask() {
                public void run() {
                    timer.cancel();
                    ended.countDown();
                }
            }, 0);
            ended.await(15, java.util.concurrent.TimeUnit.SECONDS);
            trade.close();
        }
        com.weltero.android.net.QuoteService quote = com.weltero.android.net.QuoteService.getQuoteService();
        if (quote != null)
            ((java.util.Timer) field(quote, "RESP_QUEUE_TIMER")).cancel();
        forget(com.weltero.android.net.TradeService.class, "TREAD_SERVICE");
        forget(com.weltero.android.net.QuoteService.class, "QUOTA_SERVICE");
        ((java.util.List<?>) field(Class.forName("stubs.trade.Orders"), "orders")).clear();
        ((java.util.Set<?>) field(Class.forName("stubs.trade.Queries"), "applied")).clear();
    }

    static void forget(Class<?> c, String name) throws Exception {
        java.lang.reflect.Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, null);
    }

    /** A private field's value (static when on is a Class). */
    static Object field(Object on, String name) throws Exception {
        Class<?> c = on instanceof Class ? (Class<?>) on : on.getClass();
        java.lang.reflect.Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(on instanceof Class ? null : on);
    }

    /** Types into the latest dialog's field and presses 確定. */
    static void answer(String words, String text) throws Exception {
        answer(StockManIITest.dialog(words), text);
    }

    /** The n-th certificate password prompt shown (each sign-in to the gateway, and 申請憑證, bring the certificate). */
    static android.app.AlertDialog prompt(int n) throws Exception {
        java.util.List<android.app.AlertDialog> shown = new java.util.ArrayList<android.app.AlertDialog>();
        await(() -> {
            shown.clear();
            for (android.app.Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs())
                if (d instanceof android.app.AlertDialog && StockManIITest.text((android.app.AlertDialog) d).contains("請輸入密碼!"))
                    shown.add((android.app.AlertDialog) d);
            return shown.size() >= n;
        });
        return shown.get(n - 1);
    }

    static void answer(android.app.AlertDialog d, String text) {
        StockManIITest.views(d.getWindow().getDecorView(), android.widget.EditText.class,
                new java.util.ArrayList<android.widget.EditText>()).get(0).setText(text);
        StockManIITest.button(d, "確定").performClick();
    }

    @Test
    public void certificateOpensTheAccountQueriesAndTheOrderForm() throws Exception {
        StockPortfolioPage page = portfolio();
        menu(page, 800000004);
        StockTemplatePagesTest.pick(page, "申請憑證");
        answer("申請憑證 ，請輸入憑證密碼", "certpw12");
        // the gateway sends the certificate (after the one of the quote sign-in); a wrong password keeps none
        answer(prompt(2), "wrongpw");
        StockManIITest.dialog("憑證密碼錯誤");
        // 直接下單 asks for a certificate first; 帳務查詢 opens, and the trade service's sign-in brings the
        // certificate again: its password keeps it
        menu(page, 800000003);
        StockManIITest.dialog("尚未安裝憑證");
        menu(page, 800000002);
        answer(prompt(3), "certpw12");
        await(() -> com.weltero.util.Util.getParameter(Platform.SubId) != null);
        StockTemplatePagesTest.pick(page, "庫存查詢");
        // the inventory of the gateway's stock account
        StockTemplatePagesTest.showsAll(page, "台積電", "3000", "中華電", "1000");
        // 直接下單: the order form for the gateway's stock account of the signed-in user
        menu(page, 800000003);
        await(() -> listed(page).contains("王小明 0012345"));
        // the minus button beside an emptied quantity leaves it empty
        android.widget.EditText qty = (android.widget.EditText) laidOut(page, "Qty").findViewWithTag("Qty");
        qty.setText("");
        ((android.view.ViewGroup) qty.getParent()).getChildAt(0).performClick();
        // the stock pick button lists the quote server's TSE categories (none of them 未分類)
        ((android.view.ViewGroup) laidOut(page, "StockNo").findViewWithTag("StockNo").getParent()).getChildAt(0).performClick();
        StockManIITest.button(StockManIITest.dialog("半導體業(2)"), "取消").performClick();
        // at the reference price: form -> confirm -> the signed order fills, and the order report shows it
        order(page, "580");
        long sent = System.currentTimeMillis();
        // the order's quantity and the quantity filled (the stock-quote part's gateway sends filled, then cancelled)
        StockTemplatePagesTest.showsAll(page, "委託回報", "台積電", "全部成交|現股|買|580.0|1000|580.0|1000|");
        // a price past the day's limit is refused (the trade service takes one order per 3 s)
        menu(page, 800000003);
        await(() -> System.currentTimeMillis() - sent > 3000);
        order(page, "700");
        StockManIITest.dialog("委託價格超過漲跌幅限制");
        long refused = System.currentTimeMillis();
        // 期貨, then 選擇權: the contract picked from the quote server's lists, one lot at its last price, is signed
        // and fills in 期權委託回報
        long futures = foOrder(page, "期貨", "買", "17050", refused, "台指期貨", "台指期12");
        StockTemplatePagesTest.showsAll(page, "期權委託回報", "台指期12", "全部成交", "17050.0|1|1|ROD");
        foOrder(page, "選擇權", "買", "330", futures, "台指選擇權", "12 月", "台指23000買權12");
        StockTemplatePagesTest.showsAll(page, "期權委託回報", "台指選12\n23000買", "330.0|1|1|ROD");
        // 未平倉查詢: the gateway's positions hold the lots just bought (filled at the references 17000 and 320)
        menu(page, 800000002);
        StockTemplatePagesTest.pick(page, "未平倉查詢");
        StockTemplatePagesTest.showsAll(page, "台指選12\n23000買", "|買|16950|2|", "|買|17000|1|0|", "|買|320|1|0|");
    }

    /** A typed query reaches the quote server's HTTP form whole, its space and all (the price of an unknown symbol is "-"). */
    @Test
    public void quoteQueryWithASpaceReachesTheServerWhole() throws Exception {
        java.util.List<String> replies = new java.util.concurrent.CopyOnWriteArrayList<String>();
        com.weltero.android.net.QuoteService quote = new com.weltero.android.net.QuoteService(null, "");
        quote.setQuoteServiceOnMessageListener(replies::add);
        quote.sendCommand1(com.weltero.android.net.QuoteServiceCommands.GET_PRICE_DATA, "2330 .tw_");
        await(() -> !replies.isEmpty());
        org.junit.Assert.assertEquals("!:0f;M:2330 .tw||-_;", replies.get(0));
    }

    /** A phone's main thread may not wait on the network: the pick dialogs (both copies) open, and take a category's tap,
     *  before the quote server answers. */
    @Test
    public void pickDialogsDoNotHoldTheUiThreadForTheServer() throws Exception {
        StockPortfolioPage page = portfolio();
        String http = System.getProperty("weltero.quote.http");
        com.weltero.util.Utility.cmdHistory.clear(); // the lists are asked again, not taken from an earlier test's answers
        com.weltero.util.Util.cmdHistory.clear();
        com.weltero.mobilebank.page.LifePageTest.HeldServer categories = held(http), products = null;
        try {
            new com.weltero.android.view.SelectStockFutureOptionDialog(page, com.weltero.android.view.SelectStockFutureOptionDialog.STOCK);
            new com.weltero.android.page.view.SelectStockFutureOptionDialog(page, com.weltero.android.page.view.SelectStockFutureOptionDialog.STOCK);
            categories.released.countDown();
            java.util.List<android.app.AlertDialog> lists = shown("半導體業(2)", 2);
            products = held(http);
            for (android.app.AlertDialog d : lists)
                org.robolectric.Shadows.shadowOf(d).clickOnItem(0);
            products.released.countDown();
            shown("台積電", 2);
        } finally {
            System.setProperty("weltero.quote.http", http);
            categories.close();
            if (products != null)
                products.close();
        }
        org.junit.Assert.assertFalse("the UI thread waited for the server", categories.answeredHeld || products.answeredHeld);
    }

    /** The quote server out of reach: the pick dialogs (both copies) show no list, and the app goes on. */
    @Test
    public void pickDialogsWithoutTheServerShowNoList() throws Exception {
        StockPortfolioPage page = portfolio();
        String http = System.getProperty("weltero.quote.http");
        com.weltero.util.Utility.cmdHistory.clear(); // the lists are asked again, not taken from an earlier test's answers
        com.weltero.util.Util.cmdHistory.clear();
        System.setProperty("weltero.quote.http", "http://127.0.0.1:1"); // nothing listens there
        try {
            new com.weltero.android.view.SelectStockFutureOptionDialog(page, com.weltero.android.view.SelectStockFutureOptionDialog.STOCK);
            new com.weltero.android.page.view.SelectStockFutureOptionDialog(page, com.weltero.android.page.view.SelectStockFutureOptionDialog.STOCK);
            Thread.sleep(2000); // the requests are refused at once
            org.robolectric.shadows.ShadowLooper.idleMainLooper();
        } finally {
            System.setProperty("weltero.quote.http", http);
        }
        for (android.app.Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs())
            org.junit.Assert.assertFalse(d instanceof android.app.AlertDialog && StockManIITest.text((android.app.AlertDialog) d).contains("請選擇分類"));
    }

    /** A server that holds each request to the quote server's HTTP form until released; the app is pointed at it. */
    static com.weltero.mobilebank.page.LifePageTest.HeldServer held(String http) throws Exception {
        com.weltero.mobilebank.page.LifePageTest.HeldServer held = new com.weltero.mobilebank.page.LifePageTest.HeldServer(http + "/");
        System.setProperty("weltero.quote.http", held.base().substring(0, held.base().length() - 1));
        return held;
    }

    /** Waits for n shown dialogs whose text holds the words. */
    static java.util.List<android.app.AlertDialog> shown(String words, int n) throws Exception {
        java.util.List<android.app.AlertDialog> found = new java.util.ArrayList<android.app.AlertDialog>();
        await(() -> {
            found.clear();
            for (android.app.Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs())
                if (d instanceof android.app.AlertDialog && d.isShowing() && StockManIITest.text((android.app.AlertDialog) d).contains(words))
                    found.add((android.app.AlertDialog) d);
            return found.size() >= n;
        });
        return found;
    }

    /** 直接下單's tab: picks the contract through the lists' dialogs, waits for its price, takes the side's buttons (買, or 賣 市價: a space between), confirms one lot and sends it
     *  3 s after the last order; returns when it sent. */
    static long foOrder(StockPortfolioPage page, String tab, String side, String price, long last, String... picks)
            throws Exception {
        menu(page, 800000003);
        StockTemplatePagesTest.tap(page, tab);
        laidOut(page, "Stock").findViewWithTag("Stock").performClick();
        for (String pick : picks)
            org.robolectric.Shadows.shadowOf(StockManIITest.dialog(pick)).clickOnItem(0);
        android.view.View form = laidOut(page, "Qty");
        await(() -> ((android.widget.EditText) form.findViewWithTag("Price")).getText().toString().equals(price));
        ((android.widget.EditText) form.findViewWithTag("Qty")).setText("1");
        for (String button : side.split(" "))
            StockTemplatePagesTest.tap(page, button); // each keeps the quantity and draws the form anew
        laidOut(page, "Qty");
        StockTemplatePagesTest.tap(page, "確定送出");
        laidOut(page, "YearMon");
        await(() -> System.currentTimeMillis() - last > 3000);
        StockTemplatePagesTest.tap(page, "確定送出");
        return System.currentTimeMillis();
    }

    /** Installs the signed-in user's certificate (申請憑證 with its password), which opens 直接下單. */
    static void certificate(StockPortfolioPage page) throws Exception {
        menu(page, 800000004);
        StockTemplatePagesTest.pick(page, "申請憑證");
        answer("申請憑證 ，請輸入憑證密碼", "certpw12");
        answer("請輸入密碼!", "certpw12");
        await(() -> com.weltero.util.Util.getParameter(Platform.SubId) != null);
    }

    /** Fills the order form (2330, one lot, the price), confirms it and sends it. */
    static void order(StockPortfolioPage page, String price) throws Exception {
        android.view.View form = laidOut(page, "StockNo");
        ((android.widget.EditText) form.findViewWithTag("StockNo")).setText("2330");
        ((android.widget.EditText) form.findViewWithTag("Qty")).setText("1");
        ((android.widget.EditText) form.findViewWithTag("Price")).setText(price);
        form.findViewWithTag("ConfireBtton").performClick();
        StockTemplatePagesTest.showsAll(page, "確認頁面");
        laidOut(page, "ConfireBtton").findViewWithTag("ConfireBtton").performClick();
    }

    /** The screen once its list has laid out (a frame) the row with the tagged view. */
    static android.view.View laidOut(StockPortfolioPage page, String tag) throws Exception {
        android.view.View screen = page.getWindow().getDecorView();
        await(() -> {
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            return screen.findViewWithTag(tag) != null;
        });
        return screen;
    }
}
