package com.midero.wellaBex.ui.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.Cursor;
import android.os.Looper;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.midero.wellaBex.FGManager.SQLLiteDBHelper;
import com.midero.wellaBex.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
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
        quote.findViewById(R.id.image_button_quote_info_edit).performClick();
        quote.findViewById(R.id.imageButton_quote_info_search).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((AutoCompleteTextView) popup.getContentView().findViewById(R.id.autoCompleteTextView_stocksearchview)).setText("彰銀");
        popup.getContentView().findViewById(R.id.imageButton_stocksearchview_search).performClick();
        ListView results = popup.getContentView().findViewById(R.id.listView_stocksearchview_list);
        for (int i = 0; i < 100 && results.getAdapter() == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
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
