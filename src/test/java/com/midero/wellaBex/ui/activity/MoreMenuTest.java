package com.midero.wellaBex.ui.activity;

import static com.midero.wellaBex.ui.order.operate.BrokerLogin.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.midero.aBkManager.symbol.MemoryData;
import com.midero.wellaBex.FGManager.AuthorizeController;
import com.midero.wellaBex.FGManager.FGManager;
import com.midero.wellaBex.FGManager.Portfolio;
import com.midero.wellaBex.FGManager.PortfolioItem;
import com.midero.wellaBex.HttpRequester.HttpRequester;
import com.midero.wellaBex.R;
import com.midero.wellaBex.ui.shared.AddStockDialog;
import com.midero.wellaBex.ui.wealthnewsView.WealthNews_Body_PopupWindow;
import com.midero.wellaBex.ui.wealthnewsView.WealthNews_View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import stubs.quote.F1NetServer;
import stubs.webdata.PortfolioSync;
import wellabex.object.TheApp;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = shadows.ShadowSandboxPackageManager.class)
public class MoreMenuTest extends SecuritiesTestBase {

    /** The More tab's row of that text, clicked: the screen it starts. */
    private static Intent open(Activity more, String text) {
        ListView menu = more.findViewById(R.id.listMenu);
        int row = -1;
        for (int i = 0; i < menu.getAdapter().getCount() && row < 0; i++) {
            List<String> texts = new ArrayList<>();
            collect(menu.getAdapter().getView(i, null, menu), texts);
            if (texts.contains(text))
                row = i;
        }
        menu.performItemClick(null, row, row);
        return shadowOf(more).getNextStartedActivity();
    }

    /** The More tab's 美股，ADR row opens the US ADR table of the web data service. */
    @Test
    public void usAdrTableFromTheMoreMenu() throws Exception {
        startFree("2");
        Activity more = Robolectric.buildActivity(FunctionMenuCHBActivity.class).setup().get();
        Intent next = open(more, "美股，ADR");
        assertEquals(USStockActivity.class.getName(), next.getComponent().getClassName());
        Activity adr = Robolectric.buildActivity(USStockActivity.class, next).setup().get();
        askAgain("US_STOCK_STATUS", HttpRequester::requestUSStock);
        List<String> texts = waitForText(adr, "97.12");
        assertTrue(texts.toString(), texts.contains("台積電ADR"));
        assertTrue(texts.toString(), texts.contains("97.12"));
    }

    /** 大盤盤後, 上市資券餘額: the web data service's margin balances, also when it answers before the screen has resumed. */
    @Test
    public void listedMarginBalancesFromTheAfterMarketMenu() throws Exception {
        startFree("2");
        Activity more = Robolectric.buildActivity(FunctionMenuCHBActivity.class).setup().get();
        Activity menu = Robolectric.buildActivity(AfterMarketMenuActivity.class, open(more, "大盤盤後")).setup().get();
        ActivityController<AfterMarketDeficitActivity> c = Robolectric.buildActivity(AfterMarketDeficitActivity.class, open(menu, "上市資券餘額")).create();
        askAgain("AFTER_MARKET_TWSE_DEFICIT_STATUS", () -> { }); // a reply to a request of onCreate is in: the menu's handler took it
        Activity deficit = c.start().resume().get();
        List<String> texts = waitForText(deficit, "2026/12/15", "2851.30");
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("2026/12/15", "2851.30")));
    }

    /** 財訊新聞: the news screen with its back button lists the headlines, each with its time. */
    @Test
    public void wealthNewsFromTheMoreMenu() throws Exception {
        startFree("2");
        Activity more = Robolectric.buildActivity(FunctionMenuCHBActivity.class).setup().get();
        ListView menu = more.findViewById(R.id.listMenu); // a row takes the tap: no toggle in it
        assertEquals(android.view.View.GONE, menu.getAdapter().getView(1, null, menu).findViewById(R.id.ToggleButton).getVisibility());
        Activity news = Robolectric.buildActivity(News_Info_Activity.class, open(more, "財訊新聞")).setup().get();
        List<String> texts = waitForText(news, "美元兌台幣小幅走升", "16:02");
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("美元兌台幣小幅走升", "16:02")));
    }

    /** 財訊新聞's story popup: a finger swiped from right to left across it brings in the next story. */
    @Test
    public void newsPopupSwipeShowsTheNextStory() throws Exception {
        startFree("2");
        Activity more = Robolectric.buildActivity(FunctionMenuCHBActivity.class).setup().get();
        Activity news = Robolectric.buildActivity(News_Info_Activity.class, open(more, "財訊新聞")).setup().get();
        waitForText(news, "美元兌台幣小幅走升", "16:02");
        WealthNews_Body_PopupWindow popup = new WealthNews_Body_PopupWindow(news, 1);
        popup.showAtLocation(news.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        View window = popup.getContentView().getRootView();
        long down = SystemClock.uptimeMillis();
        float[] xs = {600, 450, 300, 150};
        for (int i = 0; i < xs.length; i++)
            window.dispatchTouchEvent(MotionEvent.obtain(down, down + 20 * i, i == 0 ? MotionEvent.ACTION_DOWN
                    : i == xs.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE, xs[i], 300, 0));
        ViewSwitcher pages = popup.getContentView().findViewById(R.id.view_switcher_news);
        TextView title = pages.getCurrentView().findViewById(R.id.text_view_news_info_story_news_title_switch2);
        popup.dismiss();
        assertEquals(WealthNews_View.getData().m_news_data.get(1).getTitle(), title == null ? null : title.getText().toString());
    }

    /** 承銷公告: the coming public offerings from the feed's table, with their prices. */
    @Test
    public void publicOfferingsFromTheMoreMenu() throws Exception {
        startFree("2");
        Activity more = Robolectric.buildActivity(FunctionMenuCHBActivity.class).setup().get();
        ActivityController<Stock_Calendar_IPO_Activity> ipo = Robolectric.buildActivity(Stock_Calendar_IPO_Activity.class, open(more, "承銷公告")).setup();
        List<String> texts = waitForText(ipo.get(), "6811 中華資訊", "89.50");
        ipo.pause().stop().destroy(); // left, so no later feed reply reaches it
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("6811 中華資訊", "89.50")));
    }

    /** 個股搜尋: a found symbol's row, tapped, opens its overview; the row's 加入自選 button, tapped, offers the groups. */
    @Test
    public void searchRowOpensTheOverviewAndItsButtonAdds() throws Exception {
        startFree("2");
        Activity more = Robolectric.buildActivity(FunctionMenuCHBActivity.class).setup().get();
        ActivityController<Stock_Search_Info_Activity> search = Robolectric.buildActivity(Stock_Search_Info_Activity.class, open(more, "個股搜尋")).setup();
        ((TextView) search.get().findViewById(R.id.auto_complete_text_view_search)).setText("彰銀");
        search.get().findViewById(R.id.image_button_stock_search_search).performClick();
        waitForText(search.get(), "2801");
        View row = ((ListView) search.get().findViewById(R.id.list_view_stock_search_stock_list)).getChildAt(0);
        tap(search.get(), row.findViewById(R.id.text_view_stock_search_symbol_name));
        Intent next = shadowOf(search.get()).getNextStartedActivity();
        AlertDialog before = ReflectionHelpers.getField(AddStockDialog.getInstance(), "m_dialog");
        tap(search.get(), row.findViewById(R.id.image_button_stock_search_add));
        AlertDialog groups = ReflectionHelpers.getField(AddStockDialog.getInstance(), "m_dialog");
        boolean offered = groups != before && groups.isShowing();
        if (groups != null)
            groups.dismiss();
        search.pause().stop().destroy();
        assertEquals(Quote_Stock_Overview_Activity.class.getName(), next == null ? null : next.getComponent().getClassName());
        assertEquals("2801", next.getStringExtra("symbolid"));
        assertTrue("the groups are offered", offered);
    }

    /** 熱門排行, then the category levels of those names, clicked one after the other: the screen the last one starts. */
    private static Intent walkCategories(String... levels) throws Exception {
        startFree("2");
        Activity more = Robolectric.buildActivity(FunctionMenuCHBActivity.class).setup().get();
        Activity cate = Robolectric.buildActivity(Category_Activity.class, open(more, "熱門排行")).setup().get();
        ListView list = cate.findViewById(R.id.Category_List);
        for (String level : levels) {
            waitForText(cate, level);
            for (int i = 0; i < list.getChildCount(); i++) {
                List<String> texts = new ArrayList<>();
                collect(list.getChildAt(i), texts);
                if (texts.contains(level))
                    list.performItemClick(list.getChildAt(i), i + list.getFirstVisiblePosition(), 0);
            }
        }
        Intent next = null;
        for (int i = 0; i < 200 && next == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
            next = shadowOf(cate).getNextStartedActivity();
        }
        return next;
    }

    /** 熱門排行, 台灣類股, 台盤上市: the feed's categories; one of them opens a quote list of its symbols. */
    @Test
    public void categoriesFromTheMoreMenu() throws Exception {
        Intent quotes = walkCategories("台灣類股", "台盤上市", "金融保險");
        assertEquals(Quote_Info_Activity.class.getName(), quotes.getComponent().getClassName());
        assertEquals("2801", Portfolio.getInstance().getGroup(Portfolio.Group_QuoteGroup).get(0).getSymId());
    }

    /** 選擇權, 台指選擇權: the T-quote of the series, strikes with their calls and puts. */
    @Test
    public void optionSeriesFromTheCategories() throws Exception {
        Intent next = walkCategories("選擇權", "台指選擇權");
        assertEquals(OptionT_Activity.class.getName(), next.getComponent().getClassName());
        Activity series = Robolectric.buildActivity(OptionT_Activity.class, next).setup().get();
        List<String> texts = waitForText(series, "17200", "17300", "17400", "95.00", "88.00");
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("17200", "17300", "17400", "95.00", "88.00")));
    }

    /** 台指選擇權 while the index's quote is on its way (a lost line, then a slow one): the series shows at once,
     *  and its strike nearest the index (17301.87) is marked once that quote comes. */
    @Test
    public void optionSeriesShowsBeforeTheIndexQuoteComes() throws Exception {
        Intent next = walkCategories("選擇權", "台指選擇權");
        FGManager.getInstance().RegSymbol((byte) 16, "#001");
        MemoryData index = FGManager.getInstance().GetData((byte) 16, "#001");
        F1NetServer.dropConnections();
        await(() -> !index.IsDataReady());
        CountDownLatch held = new CountDownLatch(1);
        new Thread(() -> {
            synchronized (index) { // the index's quote is read from the line only after 4 s
                held.countDown();
                try {
                    Thread.sleep(4000);
                } catch (InterruptedException ignored) {
                }
            }
        }).start();
        held.await();
        long start = System.currentTimeMillis();
        Activity series = Robolectric.buildActivity(OptionT_Activity.class, next).setup().get();
        long took = System.currentTimeMillis() - start;
        waitForText(series, "17300");
        assertTrue("the series shows before the index's quote (" + took + " ms)", took < 3000);
        TextView strike = null;
        for (int i = 0; i < 200 && (strike == null || !(strike.getBackground() instanceof ColorDrawable)
                || ((ColorDrawable) strike.getBackground()).getColor() != Color.RED); i++) {
            ListView strikes = series.findViewById(R.id.listView_optionview_optiontview_symbol);
            strike = strikes.getChildAt(1).findViewById(R.id.textView_optionview_optiontview_listformat_symbol);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        assertEquals("17300", strike.getText().toString());
        assertEquals(Color.RED, ((ColorDrawable) strike.getBackground()).getColor());
    }

    /** The option T-quote's lists: the call list scrolled to the start of a row takes the strike and put lists to that row. */
    @Test
    public void optionTQuoteListsFollowTheCallListsRow() throws Exception {
        Option_TQuote_Activity tquote = Robolectric.buildActivity(Option_TQuote_Activity.class).setup().get();
        ListView call = ReflectionHelpers.getField(tquote, "m_ListView_Call");
        for (int i = 0; i < 50 && (call.getChildCount() == 0 || ReflectionHelpers.getField(tquote, "m_isScrolling") != null); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // laid out, and no list leads the scroll
            Thread.sleep(50);
        }
        call.setSelectionFromTop(5, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(5, call.getFirstVisiblePosition());
        assertEquals(5, ((ListView) ReflectionHelpers.getField(tquote, "m_ListView_Strike")).getFirstVisiblePosition());
        assertEquals(5, ((ListView) ReflectionHelpers.getField(tquote, "m_ListView_Put")).getFirstVisiblePosition());
    }

    /** 同步自選股 (the More menu of the builds without their own): 上傳 keeps the portfolio files at the web data
     *  service; after a change, 下載 writes them back into the portfolio folder and the group holds its symbols again. */
    @Test
    public void portfolioSyncUploadsAndDownloads() throws Exception {
        startFree("2");
        Activity more = Robolectric.buildActivity(FunctionMenuActivity.class).setup().get();
        Activity sync = Robolectric.buildActivity(SynPrtfolio_Activity.class, open(more, "同步自選股")).setup().get();
        List<String> symbols = symbols(Portfolio.getInstance().getGroup(0));
        assertTrue("the first group holds symbols", !symbols.isEmpty());
        File file = new File(TheApp.getTheApp().getPortfolioFilePath(), "0.syt");

        waitForText(sync, "上傳");
        tap(sync, sync.findViewById(R.id.button1));
        await(() -> "上傳成功".equals(ShadowToast.getTextOfLatestToast()));
        Map<String, byte[]> held = PortfolioSync.files(AuthorizeController.getInstance().getPackageName(), TheApp.getTheApp().getUserLoginID());
        assertTrue(held.keySet().toString(), held.containsKey("0.syt"));
        assertEquals(new String(Files.readAllBytes(file.toPath())), new String(held.get("0.syt")));

        Portfolio.getInstance().getGroup(0).clear(); // the portfolio changes: its first group emptied
        Portfolio.getInstance().saveData(TheApp.getTheApp().getPortfolioFilePath());
        tap(sync, sync.findViewById(R.id.button2));
        await(() -> "下載完成".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(new String(held.get("0.syt")), new String(Files.readAllBytes(file.toPath())));
        assertEquals(symbols, symbols(Portfolio.getInstance().getGroup(0)));
    }

    /** A current phone hides its MAC and serial: its ID (the portfolio sync's user) is its own, from ANDROID_ID, not
     *  the one that all such phones shared; what the app kept under that shared ID stays with the phone. */
    @Test
    public void aPhoneWithoutMacOrSerialHasItsOwnUserId() throws Exception {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "3f2a9c7e5b1d4e60");
        File kept = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "AN" + Build.UNKNOWN + "/kept.txt");
        kept.getParentFile().mkdirs();
        Files.write(kept.toPath(), "kept".getBytes());
        startFree("2");
        assertEquals("AN3f2a9c7e5b1d4e60", TheApp.getTheApp().getUserLoginID());
        assertEquals("kept", new String(Files.readAllBytes(new File(TheApp.getTheApp().getUserFilesPath(), "kept.txt").toPath())));
    }

    private static List<String> symbols(List<PortfolioItem> group) {
        List<String> ids = new ArrayList<>();
        for (PortfolioItem item : group)
            ids.add(item.getSymId());
        return ids;
    }

    /** 客戶服務 -> 客戶資訊: a service line's number is dialled when tapped. */
    @Test
    public void serviceInfoDialsAServiceLine() throws Exception {
        Activity info = Robolectric.buildActivity(ServiceInfoActivity.class).setup().get();
        info.findViewById(R.id.textView_phone1).performClick();
        Intent call = shadowOf(info).getNextStartedActivity();
        assertEquals("tel:+886200000011", call.getDataString());
    }
}
