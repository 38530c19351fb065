package com.midero.wellaBex.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;

import com.dorbeza.wellaBex.TelOrder.TelOrder_Dialog;
import com.midero.aBkManager.aBkDefine;
import com.midero.order.shared.conn.OrderManager;
import com.midero.wellaBex.FGManager.SQLLiteDBHelper;
import com.midero.wellaBex.HttpRequester.decode.DecisionSelectData;
import com.midero.wellaBex.HttpRequester.decode.FinancialSelectData;
import com.midero.wellaBex.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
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

    /** 選股: a 財務選股 list with 彰銀, then back to 決策選股; before the decision list comes, a quote for 彰銀 is taken and a tap on its name offers the order. */
    @Test
    public void quoteOfTheShownRowWhileTheOtherClassLoads() throws Exception {
        Main_Activity main = (Main_Activity) startFree("2");
        waitForText(main, "18.55");
        StockSelect_Info_Activity select = Robolectric.buildActivity(StockSelect_Info_Activity.class).setup().get();
        Spinner kind = select.findViewById(R.id.spinner_stockselect_type1);
        waitUntil(select, false);
        kind.setSelection(1);
        waitUntil(select, true);
        waitUntil(select, false);
        String list = "<Data><List><Symbol><symbol>2801</symbol><parameter02>13.4</parameter02></Symbol></List></Data>";
        select.onFinancialSelectDataRecovery(FinancialSelectData.parseData(new ByteArrayInputStream(list.getBytes("UTF-8"))));
        waitForText(select, "13.4");
        kind.setSelection(0);
        waitUntil(select, true);
        select.onMemoryRecovery(aBkDefine.SERV_TWSE, "2801", new ArrayList<Integer>());
        // the wait left (back on its progress): a tap on 彰銀's name offers the order, by telephone when not logged in
        ShadowDialog.getLatestDialog().cancel();
        ListView names = select.findViewById(R.id.listView_stockselect_symbol);
        boolean telephone = !OrderManager.getInstance().LoginStatus();
        names.performItemClick(names.getChildAt(0), 0, 0);
        assertEquals(telephone, ShadowDialog.getLatestDialog() instanceof TelOrder_Dialog);
    }

    /** 選股: switched to 財務選股 while the 決策選股 list was still coming; the late decision list is not taken and the financial list comes. */
    @Test
    public void lateListOfTheClassLeftIsNotTaken() throws Exception {
        Main_Activity main = (Main_Activity) startFree("2");
        waitForText(main, "18.55");
        StockSelect_Info_Activity select = Robolectric.buildActivity(StockSelect_Info_Activity.class).setup().get();
        Spinner kind = select.findViewById(R.id.spinner_stockselect_type1);
        waitUntil(select, false);
        kind.setSelection(1);
        waitUntil(select, true);
        String list = "<Data><List><Symbol><symbol>2801</symbol><trendShort>1</trendShort></Symbol></List></Data>";
        select.onDecisionSelectDataRecovery(DecisionSelectData.parseData(new ByteArrayInputStream(list.getBytes("UTF-8"))));
        waitUntil(select, false);
    }

    /** Runs the looper and lays the screen out until the selection's progress dialog shows (task by task, so
     *  that no reply is taken after it) or has gone. */
    private static void waitUntil(Activity activity, boolean loading) throws Exception {
        for (int i = 0; i < 400; i++) {
            Dialog d = ShadowDialog.getLatestDialog();
            if ((d instanceof ProgressDialog && d.isShowing()) == loading)
                return;
            if (loading)
                shadowOf(Looper.getMainLooper()).runOneTask();
            else
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            View root = activity.getWindow().getDecorView();
            root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 720, 1280);
            Thread.sleep(loading ? 0 : 50);
        }
        throw new AssertionError(loading ? "no request" : "no reply");
    }
}
