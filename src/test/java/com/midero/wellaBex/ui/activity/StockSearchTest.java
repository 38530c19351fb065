package com.midero.wellaBex.ui.activity;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.database.Cursor;
import android.widget.ListView;

import com.midero.wellaBex.FGManager.SQLLiteDBHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = shadows.ShadowSandboxPackageManager.class)
public class StockSearchTest extends SecuritiesTestBase {

    /** Quote tab, edit, search: a keyword finds the feed's symbols and the results go into the search history. */
    @Test
    public void keywordSearchListsSymbolsAndKeepsTheHistory() throws Exception {
        Main_Activity main = (Main_Activity) startFree("2");
        waitForText(main, "18.55");
        Activity quote = main.getLocalActivityManager().getCurrentActivity();
        ListView results = search(main, "彰銀");
        List<String> shown = new ArrayList<>();
        collect(results.getAdapter().getView(0, null, results), shown);
        assertTrue(shown.toString(), shown.contains("彰銀"));
        Cursor history = new SQLLiteDBHelper(quote).select("stock_search", null, null, null, null, null, null);
        List<String> kept = new ArrayList<>();
        while (history.moveToNext())
            kept.add(history.getString(0) + " " + history.getString(1));
        assertTrue(kept.toString(), kept.contains("2801 彰銀"));
    }
}
