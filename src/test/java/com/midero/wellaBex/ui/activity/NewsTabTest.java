package com.midero.wellaBex.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.midero.wellaBex.HttpRequester.decode.TopNewsParser;
import com.midero.wellaBex.HttpRequester.item.FDCNewItem;
import com.midero.wellaBex.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = shadows.ShadowSandboxPackageManager.class)
public class NewsTabTest extends SecuritiesTestBase {

    /** The free News tab (FreeType 3) lists the news service's headlines; a headline opens its story, whose title,
     *  time, quote and text have room on a phone. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi") // the runner's phone, as waitForText lays it out
    public void freeNewsTabListsTheHeadlinesAndOpensAStory() throws Exception {
        Main_Activity main = (Main_Activity) startFree("3");
        List<String> texts = waitForText(main, "美元兌台幣小幅走升");
        assertTrue(texts.toString(), texts.contains("美元兌台幣小幅走升"));
        Activity news = main.getLocalActivityManager().getCurrentActivity();
        ListView list = news.findViewById(R.id.list_view_news);
        int row = -1;
        for (int i = 0; i < list.getChildCount() && row < 0; i++) {
            List<String> rowTexts = new ArrayList<>();
            collect(list.getChildAt(i), rowTexts);
            if (rowTexts.contains("彰銀(2801) 前11月獲利年增"))
                row = i;
        }
        list.performItemClick(list.getChildAt(row), row + list.getFirstVisiblePosition(), 0);
        shadowOf(Looper.getMainLooper()).idle();
        Intent story = shadowOf(news).getNextStartedActivity();
        Activity storyScreen = Robolectric.buildActivity(News_Info_Story_Activity.class, story).setup().get();
        texts = waitForText(storyScreen, "彰銀公布自結前11月稅前盈餘，較去年同期成長。");
        assertTrue(texts.toString(), texts.contains("彰銀(2801) 前11月獲利年增"));
        assertTrue(texts.toString(), texts.contains("彰銀公布自結前11月稅前盈餘，較去年同期成長。"));
        assertRoom(storyScreen, R.id.text_view_news_info_story_news_title_switch1, R.id.text_view_news_info_story_news_time_switch1,
                R.id.textView_news_info_story_price1, R.id.text_view_news_info_story_news_story_switch1);
    }

    /** A stock headline list (the web data's StockNewsHeadline form) with an undated headline: every headline is kept. */
    @Test
    public void stockHeadlinesKeepAnUndatedHeadline() {
        List<FDCNewItem> items = TopNewsParser.parserStockNews("{\"items\":[{\"X_MAIN_SEQNO\":\"1\",\"X_TITLE\":\"A\",\"X_YMD\":\"20261215\"},"
                + "{\"X_MAIN_SEQNO\":\"2\",\"X_TITLE\":\"B\",\"X_YMD\":\"\"}]}");
        assertEquals(2, items.size());
        assertEquals("2026/12/15", items.get(0).date);
        assertEquals("", items.get(1).date);
    }
}
