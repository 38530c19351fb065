package com.midero.wellaBex.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.midero.wellaBex.R;
import com.midero.wellaBex.ui.tendencyview.TendencyView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.List;

/** The symbol's overview and its news, on the screen size the app gets (no test-sized layout pass). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = shadows.ShadowSandboxPackageManager.class)
public class StockOverviewPagesTest extends SecuritiesTestBase {

    /** The overview that the quote tab's row of 彰銀 (2801) opens. */
    private static Intent overviewOf2801() throws Exception {
        Main_Activity main = (Main_Activity) startFree("2");
        waitForText(main, "18.55");
        Activity quote = main.getLocalActivityManager().getCurrentActivity();
        ListView rows = quote.findViewById(R.id.listView_quoteview_data);
        rows.performItemClick(rows.getChildAt(2), 2, 2);
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(quote).getNextStartedActivity();
    }

    /** A quote row opens the overview: its five swipe pages (functions, quote table, best five, odd lots, ticks), their
     *  function hint, fifth best ask and tick titles with room on a phone, and a chart with room to share. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi") // the runner's phone
    public void overviewShowsItsSwipePagesAndTheChart() throws Exception {
        Activity overview = Robolectric.buildActivity(Quote_Stock_Overview_Activity.class, overviewOf2801()).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(5, ((ViewGroup) overview.findViewById(R.id.linearLayout3)).getChildCount());
        assertRoom(overview, R.id.textView_Hint, R.id.text_view_stock_overview_buy_and_sell_price_of_sell5,
                R.id.text_view_stock_overview_buy_and_sell_volume_of_sell5, R.id.text_view_stocktick_2, R.id.textView_stocktick_5);
        TendencyView chart = overview.findViewById(R.id.myView_Char_Tendency_1);
        assertTrue("the chart has room", chart.getHeight() > 0);
        assertEquals(chart.getHeight(), chart.getBitmap("彰銀").getHeight());
    }

    /** The overview's Hot News strip, tapped where its title shows: the symbol's news. */
    @Test
    public void hotNewsStripOpensTheSymbolsNews() throws Exception {
        ActivityController<Quote_Stock_Overview_Activity> overview = Robolectric.buildActivity(Quote_Stock_Overview_Activity.class, overviewOf2801()).setup();
        waitForText(overview.get(), " Hot News ");
        tap(overview.get(), overview.get().findViewById(R.id.textview_TodayNewsTitle));
        Intent next = shadowOf(overview.get()).getNextStartedActivity();
        overview.pause().stop().destroy();
        assertEquals(Stock_News_Activity.class.getName(), next == null ? null : next.getComponent().getClassName());
        assertEquals("2801", next.getStringExtra("symbolid"));
    }

    /** 個股新聞 of a row, a headline opened: its whole story. */
    @Test
    public void stockNewsStoryIsShownWhole() throws Exception {
        Main_Activity main = (Main_Activity) startFree("2");
        waitForText(main, "18.55");
        Activity news = open(longPress(main, 2, "個股新聞"));
        waitForText(news, "2026/12/15 彰銀前11月獲利年增");
        ExpandableListView list = news.findViewById(R.id.expandable_list_view_stock_news);
        list.performItemClick(list.getChildAt(0), 0, 0);
        List<String> texts = waitForText(news, "彰銀公布自結前11月稅前盈餘，較去年同期成長。");
        assertTrue(texts.toString(), texts.contains("彰銀公布自結前11月稅前盈餘，較去年同期成長。"));
    }
}
