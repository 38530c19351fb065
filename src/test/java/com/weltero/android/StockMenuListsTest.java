package com.weltero.android;

import static com.weltero.android.StockManIITest.views;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.weltero.android.page.StockPortfolioPage;
import com.weltero.android.slimquote.Res;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The part's menu lists (ImageListView) from its own launcher: their rows have a height to be tapped. */
@RunWith(RobolectricTestRunner.class)
public class StockMenuListsTest {
    @org.junit.BeforeClass
    public static void servers() {
        StockTemplatePagesTest.servers();
    }

    @org.junit.After
    public void leave() {
        Platform.isExit = true;
    }

    @Test
    public void settingsRowsHaveAHeightFromTheLauncher() throws Exception {
        com.weltero.mobilebank.Configuration.SCREEN_DENSITY = 0; // as a process that never opened the bank's MainPage
        StockPortfolioPage page = StockTemplatePagesTest.portfolio();
        StockTemplatePagesTest.menu(page, 800000011); // 設定說明
        ListView list = views(page.findViewById(Res.id.content), ListView.class, new ArrayList<ListView>()).get(0);
        View row = list.getAdapter().getView(1, null, list); // 自選欄位設定
        row.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        assertTrue("row height " + row.getMeasuredHeight(), row.getMeasuredHeight() > 0);
    }
}
