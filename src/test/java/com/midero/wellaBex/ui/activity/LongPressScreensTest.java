package com.midero.wellaBex.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.midero.aBkManager.aBkDefine;
import com.midero.aBkManager.symbol.MinData;
import com.midero.aBkManager.symbol.TickData;
import com.midero.wellaBex.FGManager.FGManager;
import com.midero.wellaBex.HttpRequester.HttpRequester;
import com.midero.wellaBex.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Screens of the Quote tab's long-press popup, with the data the replacements serve. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = shadows.ShadowSandboxPackageManager.class)
public class LongPressScreensTest extends SecuritiesTestBase {

    /** 個股盤後, then 近一季財務指標 (each measure's row with room), 公司基本資料 (also when the reply would come before the screen resumes) and 外資買賣:
     *  the symbol's quarter ratios, the company's data, the foreign investors' trades and their chart. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi") // the runner's phone, as waitForText lays it out
    public void quarterRatiosOfTheSymbol() throws Exception {
        Main_Activity main = (Main_Activity) startFree("2");
        waitForText(main, "18.55");
        Activity menu = open(longPress(main, 2, "個股盤後"));
        ((ListView) menu.findViewById(R.id.listMenu)).performItemClick(null, 1, 1);
        Activity ssrq = open(shadowOf(menu).getNextStartedActivity());
        List<String> texts = waitForText(ssrq, "26Q3", "0.36", "26Q2", "0.33");
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("26Q3", "0.36", "26Q2", "0.33")));
        assertRoom(ssrq, R.id.textView_ssrq_last_r_p_s); // the last value, below the screen on a flat column
        ((ListView) menu.findViewById(R.id.listMenu)).performItemClick(null, 0, 0);
        ActivityController<Stock_Analysis_CB_Activity> c = Robolectric.buildActivity(Stock_Analysis_CB_Activity.class, shadowOf(menu).getNextStartedActivity()).create();
        askAgain("STOCK_ANALYSIS_CB_STATUS", () -> { }); // a reply to a request of onCreate is in: the last screen's handler took it
        Activity company = c.start().resume().get();
        texts = waitForText(company, "CHB", "51811609");
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("CHB", "51811609")));
        ((ListView) menu.findViewById(R.id.listMenu)).performItemClick(null, 2, 2); // 外資買賣: the days and their sums
        Activity legal = open(shadowOf(menu).getNextStartedActivity());
        texts = waitForText(legal, "近20日", "12540", "9240", "買賣超");
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("近20日", "12540", "9240", "買賣超")));
        assertRoom(legal, R.id.imageView_TA, R.id.image_button_stock_overview_add_stock, R.id.text_view_stock_overview_title);
        tap(legal, legal.findViewById(R.id.imageView_TA)); // its image opens the chart of the foreign investors' trades
        Intent chart = shadowOf(legal).getNextStartedActivity();
        assertEquals(TaActivity.class.getName(), chart.getComponent().getClassName());
        assertEquals("TA_IDCT_FOREIGN_BUY_SELL_CHART", chart.getStringExtra("ID"));
    }

    /** 個股盤後 -> 融資買賣: the margin purchases and sales of the feed's days and their sums; 投信買賣: the latest day (12-15) comes from the web data's FRN3Stock after the feed's days. */
    @Test
    public void marginAndTrustTabsListTheirDays() throws Exception {
        Main_Activity main = (Main_Activity) startFree("2");
        waitForText(main, "18.55");
        Activity menu = open(longPress(main, 2, "個股盤後"));
        ListView rows = menu.findViewById(R.id.listMenu);
        rows.performItemClick(null, 5, 5);
        List<String> texts = waitForText(open(shadowOf(menu).getNextStartedActivity()), "融資買賣", "2040", "26-12-15", "760", "26-12-11");
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("融資買賣", "2040", "26-12-15", "760", "26-12-11")));
        rows.performItemClick(null, 3, 3);
        texts = waitForText(open(shadowOf(menu).getNextStartedActivity()), "26-12-15", "320", "26-12-14", "520");
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("26-12-15", "320", "26-12-14", "520")));
    }

    /** A row of the Quote tab opens the symbol's overview: the intraday chart's minute bars and the last ticks. */
    @Test
    public void overviewShowsTheIntradayChartAndTheTicks() throws Exception {
        Main_Activity main = (Main_Activity) startFree("2");
        waitForText(main, "18.55");
        ListView rows = main.getLocalActivityManager().getCurrentActivity().findViewById(R.id.listView_quoteview_data);
        rows.performItemClick(rows.getChildAt(2), 2, 2);
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(main.getLocalActivityManager().getCurrentActivity()).getNextStartedActivity();
        ActivityController<Quote_Stock_Overview_Activity> overview = Robolectric.buildActivity(Quote_Stock_Overview_Activity.class, next).setup();
        MinData min = FGManager.getInstance().GetMin(aBkDefine.SERV_TWSE, "2801");
        TickData tick = FGManager.getInstance().GetTick(aBkDefine.SERV_TWSE, "2801");
        for (int i = 0; i < 200 && !(min.IsDataReady() && tick.IsDataReady()); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        assertEquals(266, min.getRecordSize()); // 09:00 to the quote's 13:25
        assertEquals("18.55", min.getDoubleAsString(265, 3));
        overview.pause().resume(); // back on the screen: the last-ticks page lists what the feed sent
        View ticks = ReflectionHelpers.getField(overview.get(), "m_ViewLastTick");
        assertEquals(35, ((ListView) ticks.findViewById(R.id.list_view_stock_tick)).getAdapter().getCount());
    }

    /** 個股行事曆: the symbol's events of the past year, from the calendar table. */
    @Test
    public void calendarListsTheSymbolsEvents() throws Exception {
        Main_Activity main = (Main_Activity) startFree("2");
        waitForText(main, "18.55");
        Activity calendar = Robolectric.buildActivity(Stock_Calendar_Activity.class, longPress(main, 2, "個股行事曆")).setup().get();
        List<String> texts = waitForText(calendar, "2026-11-10", "公佈月報", "2026-06-12", "股東會");
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("2026-11-10", "公佈月報", "2026-06-12", "股東會")));
        ListView events = calendar.findViewById(R.id.Stock_Calendar_List);
        for (int i = 0; i < events.getChildCount(); i++) { // 除權息: its dividend from the dividend table
            List<String> row = new ArrayList<>();
            collect(events.getChildAt(i), row);
            if (row.contains("除權息"))
                events.performItemClick(events.getChildAt(i), i + events.getFirstVisiblePosition(), 0);
        }
        Activity dividend = Robolectric.buildActivity(Stock_Calendar_Content_Activity.class, shadowOf(calendar).getNextStartedActivity()).setup().get();
        texts = waitForText(dividend, "0.80");
        assertTrue(texts.toString(), texts.contains("0.80"));
    }

    /** 個股行事曆 of another symbol, shown again before its table comes: it lists none of the first symbol's events. */
    @Test
    public void calendarOfAnotherSymbolShowsNoEarlierEvents() throws Exception {
        Main_Activity main = (Main_Activity) startFree("2");
        waitForText(main, "18.55");
        Intent first = longPress(main, 2, "個股行事曆");
        waitForText(Robolectric.buildActivity(Stock_Calendar_Activity.class, first).setup().get(), "股東會");
        ActivityController<Stock_Calendar_Activity> other = Robolectric.buildActivity(Stock_Calendar_Activity.class,
                new Intent(first).putExtra("symbolid", "2330")).create().start().resume();
        other.pause().resume(); // its table is still on the way
        assertEquals(0, ((ListView) other.get().findViewById(R.id.Stock_Calendar_List)).getAdapter().getCount());
    }

    /** 個股新聞, 財務診斷 and 最佳量價表 of a row: the symbol's headlines, its ratios and the five-level book. */
    @Test
    public void newsRatiosAndBookOfTheSymbol() throws Exception {
        Main_Activity main = (Main_Activity) startFree("2");
        waitForText(main, "18.55");
        String[][] screens = {{"個股新聞", "2026/12/15 彰銀前11月獲利年增"}, {"財務診斷", "13.4", "0.36"}, {"最佳量價表", "18.80", "45"}};
        for (String[] screen : screens) {
            List<String> want = Arrays.asList(screen).subList(1, screen.length);
            List<String> texts = waitForText(open(longPress(main, 2, screen[0])), want.toArray(new String[0]));
            assertTrue(screen[0] + texts, texts.containsAll(want));
        }
    }

    /** 大盤盤後 on the index row: the institutions' amounts, the margin balances and the top 30 of the foreign investors. */
    @Test
    public void marketAfterHoursTables() throws Exception {
        Main_Activity main = (Main_Activity) startFree("2");
        waitForText(main, "18.55");
        Activity menu = open(longPress(main, 0, "大盤盤後"));
        String[][] rows = {{"85.21", "90.28"}, null, {"2851.30", "512.4"}, null, {"台積電", "52.10"}};
        String[] asked = {"AFTER_MARKET_TWSE_BUYSELL_STATUS", null, "AFTER_MARKET_TWSE_DEFICIT_STATUS", null, "AFTER_MARKET_FOREIGN_BUYER_STATUS"};
        Runnable[] ask = {HttpRequester::requestAfterMarketTWSEBuySellData, null, HttpRequester::requestAfterMarketTWSEDeficit, null,
                HttpRequester::requestAfterMarketForeignBuyerData};
        for (int row = 0; row < rows.length; row += 2) {
            ((ListView) menu.findViewById(R.id.listMenu)).performItemClick(null, row, row);
            Activity table = open(shadowOf(menu).getNextStartedActivity());
            askAgain(asked[row], ask[row]);
            List<String> texts = waitForText(table, rows[row]);
            assertTrue(texts.toString(), texts.containsAll(Arrays.asList(rows[row])));
        }
    }

    /** 上下游競爭 of a row and 類股資金流向 of the index row: the related symbols and the categories, with the feed's prices. */
    @Test
    public void relatedSymbolsAndCategoryMoneyFlow() throws Exception {
        Main_Activity main = (Main_Activity) startFree("2");
        waitForText(main, "18.55");
        Activity related = open(longPress(main, 2, "上下游競爭"));
        List<String> texts = waitForText(related, "台積電", "596.00", "鴻海", "103.50", "漲幅");
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("台積電", "596.00", "鴻海", "103.50", "漲幅")));
        Activity menu = open(longPress(main, 0, "類股資金流向"));
        ((ListView) menu.findViewById(R.id.listMenu)).performItemClick(null, 0, 0);
        texts = waitForText(open(shadowOf(menu).getNextStartedActivity()), "加權", "17301.87", "食品");
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("加權", "17301.87", "食品")));
    }
}
