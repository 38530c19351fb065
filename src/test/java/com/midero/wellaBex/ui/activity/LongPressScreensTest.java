package com.midero.wellaBex.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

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

    /** 個股盤後, then 近一季財務指標: this and last quarter's ratios of the symbol. */
    @Test
    public void quarterRatiosOfTheSymbol() throws Exception {
        Main_Activity main = (Main_Activity) startFree("2");
        waitForText(main, "18.55");
        Activity menu = Robolectric.buildActivity(AfterMarketMenuActivity.class, longPress(main, 2, "個股盤後")).setup().get();
        ((ListView) menu.findViewById(R.id.listMenu)).performItemClick(null, 1, 1);
        Intent next = shadowOf(menu).getNextStartedActivity();
        Activity ssrq = Robolectric.buildActivity(Stock_Analysis_SSRQ_Activity.class, next).setup().get();
        // the screen asks in onCreate, before its onResume takes the feed handler; a loopback reply can be
        // quicker than that and go to the menu screen, so it is asked again once the first one is done
        for (int i = 0; i < 200 && (int) ReflectionHelpers.getStaticField(HttpRequester.class, "STOCK_ANALYSIS_SSRQ_STATUS") != 0; i++)
            Thread.sleep(50);
        HttpRequester.requestStockAnalysisSSRQ("2801");
        List<String> texts = waitForText(ssrq, "26Q3", "0.36", "26Q2", "0.33");
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("26Q3", "0.36", "26Q2", "0.33")));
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
        MinData min = FGManager.getInstance().GetMin((byte) 16, "2801");
        TickData tick = FGManager.getInstance().GetTick((byte) 16, "2801");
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
}
