package com.midero.wellaBex.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.midero.aBkManager.aBkDefine;
import com.midero.aBkManager.symbol.HistoryData;
import com.midero.wellaBex.FGManager.FGManager;
import com.midero.wellaBex.FGManager.Portfolio;
import com.midero.wellaBex.FGManager.PortfolioItem;
import com.midero.wellaBex.R;
import com.midero.wellaBex.functionchangeView.FunctionChange_Manager;
import com.midero.wellaBex.ui.taview.TaDefine;
import com.midero.wellaBex.ui.taview.TaIdctBase;
import com.midero.wellaBex.ui.taview.TaView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = shadows.ShadowSandboxPackageManager.class)
public class QuoteTabTest extends SecuritiesTestBase {

    /** The free Quote tab, from the start screen with Type=Free and FreeType=2, shows the demo portfolio's prices. */
    @Test
    public void freeQuoteTabShowsThePortfolioQuotes() throws Exception {
        Activity main = startFree("2");
        List<String> texts = waitForText(main, "18.55", "17301.87", "17290.00");
        assertTrue(texts.toString(), texts.contains("18.55"));
        assertTrue(texts.toString(), texts.contains("17301.87"));
        assertTrue(texts.toString(), texts.contains("17290.00"));
    }

    /** The quote rows' values show in their columns, two to a column: 成交/漲跌 the first, 最高/最低 the sixth. */
    @Test
    public void quoteRowsShowTheirValuesInTheirColumns() throws Exception {
        Main_Activity main = (Main_Activity) startFree("2");
        waitForText(main, "18.55");
        ListView rows = main.getLocalActivityManager().getCurrentActivity().findViewById(R.id.listView_quoteview_data);
        TextView price = rows.getChildAt(2).findViewById(R.id.textview_price);
        TextView change = rows.getChildAt(2).findViewById(R.id.textView_change);
        TextView high = rows.getChildAt(2).findViewById(R.id.textView_high);
        assertEquals("18.55", price.getText().toString());
        assertTrue("the price has room", price.getWidth() > 0 && price.getHeight() > 0);
        int[] p = new int[2], c = new int[2], h = new int[2];
        price.getLocationInWindow(p);
        change.getLocationInWindow(c);
        high.getLocationInWindow(h);
        assertEquals("漲跌 under 成交", p[0], c[0]);
        assertEquals(p[1] + price.getHeight(), c[1]);
        assertEquals("最高 in the sixth column", p[0] + 5 * price.getWidth(), h[0]);
        int[] t = new int[2];
        main.getLocalActivityManager().getCurrentActivity().findViewById(R.id.textView_title6).getLocationInWindow(t);
        assertEquals("最高/最低 over its column", t[0], h[0]);
    }

    /** Long press on a row, then 技術分析 in the function popup: the TA screen draws the symbol's day history. */
    @Test
    public void longPressMenuOpensTheTechnicalAnalysis() throws Exception {
        Main_Activity main = (Main_Activity) startFree("2");
        waitForText(main, "18.55");
        Intent next = longPress(main, 2, "技術分析");
        assertEquals(TaActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("2801", next.getStringExtra("symbolid"));
        TaActivity ta2801 = Robolectric.buildActivity(TaActivity.class, next).setup().get();
        HistoryData history = null;
        for (int i = 0; i < 100 && (history == null || history.getRecordSize() == 0); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
            history = FGManager.getInstance().GetHistory(aBkDefine.SERV_TWSE, "2801", aBkDefine.HISTORY_DAY);
        }
        assertEquals(60, history.getRecordSize());
        assertEquals("18.55", history.getDoubleAsString(59, 3));
        assertTrue(ta2801.m_taView.getBitmap("彰銀").getWidth() > 0);
    }

    /** 技術分析: the title, 返回, share and setup buttons show above the chart, which takes the room left; 返回 leaves. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi") // the runner's phone, as waitForText lays it out
    public void technicalAnalysisHeaderShowsAboveTheChart() throws Exception {
        Main_Activity main = (Main_Activity) startFree("2");
        waitForText(main, "18.55");
        ActivityController<TaActivity> c = Robolectric.buildActivity(TaActivity.class, longPress(main, 2, "技術分析")).setup();
        TaActivity ta = c.get();
        waitForText(ta, "彰銀"); // laid out on a phone's screen
        for (int id : new int[] {R.id.text_view_stock_overview_title, R.id.image_button_return_quote_info_activity,
                R.id.imageButton_addfacebook, R.id.Ta_Setup})
            assertTrue(ta.getResources().getResourceEntryName(id) + " on the screen", ta.findViewById(id).getGlobalVisibleRect(new Rect()));
        assertTrue("the chart has room", ta.m_taView.getHeight() > 0);
        ta.findViewById(R.id.image_button_return_quote_info_activity).performClick();
        assertTrue(ta.isFinishing());
        c.pause().stop().destroy();
    }

    /** 技術分析 with the MACD pane, a finger on the chart: the MACD and DIF labels of the legend take their lines' colours. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void macdLegendTakesTheColoursOfItsLines() throws Exception {
        Main_Activity main = (Main_Activity) startFree("2");
        waitForText(main, "18.55");
        TaActivity ta = Robolectric.buildActivity(TaActivity.class,
                longPress(main, 2, "技術分析").putExtra("ID", TaDefine.IDCT_ID_MACD_CHART)).setup().get();
        waitForText(ta, "彰銀");
        TaView view = ta.m_taView;
        for (int i = 0; i < 100 && ((HistoryData) ReflectionHelpers.getField(view, "m_historyData")).getRecordSize() == 0; i++)
            waitForText(ta, "彰銀");
        view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, view.getHeight() / 2f, 0));
        Map<String, Integer> colours = new HashMap<>();
        view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                colours.put(text, paint.getColor());
            }
        });
        TaIdctBase macd = ((TaIdctBase[]) ReflectionHelpers.getField(view, "m_arIdct"))[1];
        int[] lines = ReflectionHelpers.getField(macd, "m_arMACDColor"); // DIF, MACD
        assertEquals(lines[1], (int) colours.get("MACD:"));
        assertEquals(lines[0], (int) colours.get("DIF:"));
    }

    /** A first opening of the Quote tab pops its long-touch hint up after 3 s: the popup shows its picture. */
    @Test
    public void firstUseHintShowsItsArt() throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences("TheApp", Context.MODE_PRIVATE).edit()
                .putBoolean(FunctionChange_Manager.getInstance().LONG_TOUCH_BEEN, false).commit();
        Main_Activity main = (Main_Activity) startFree("2");
        PopupWindow hint = ReflectionHelpers.getField(main.getLocalActivityManager().getCurrentActivity(), "m_Long_Touch_PopView");
        com.midero.wellaBex.ui.order.operate.BrokerLogin.await(hint::isShowing);
        ViewGroup content = (ViewGroup) hint.getContentView();
        assertTrue("the hint has a view", content.getChildCount() > 0);
        ImageView art = (ImageView) content.getChildAt(0);
        assertTrue("the hint shows its picture", art.getDrawable() != null && art.getWidth() > 0 && art.getHeight() > 0);
        hint.dismiss();
    }

    /** 自選 grown to 20 rows, a row far down long-pressed, then 編輯 deletes the added rows: back to the quotes, the rows left show. */
    @Test
    public void quotesShowAgainAfterTheEditLeavesFewerRowsThanThePlaceLeft() throws Exception {
        Main_Activity main = (Main_Activity) startFree("2");
        waitForText(main, "18.55");
        Activity quote = main.getLocalActivityManager().getCurrentActivity();
        int group = ReflectionHelpers.getField(quote, "m_selectgroup");
        ArrayList<PortfolioItem> rowsBefore = new ArrayList<PortfolioItem>(Portfolio.getInstance().getGroup(group));
        try {
            String[] world = {"HSI", "NKI", "DJI", "YDX", "MTI", "SHI", "SZSC1", "SHSZ300", "KOR", "NAS", "SP5", "SOX", "DAX", "CAC"};
            for (String id : world)
                Portfolio.getInstance().add(group, aBkDefine.SERV_IDXM, id, id);
            int count = Portfolio.getInstance().getGroup(group).size();
            quote.findViewById(R.id.image_button_quote_info_edit).performClick(); // 編輯, and back to the quotes
            quote.findViewById(R.id.image_button_quote_info_edit).performClick();
            ListView rows = quote.findViewById(R.id.listView_quoteview_data);
            rows.setSelection(count - 1);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            int first = rows.getFirstVisiblePosition();
            assertTrue("scrolled down " + first, first > rowsBefore.size() + 6);
            rows.getOnItemLongClickListener().onItemLongClick(rows, rows.getChildAt(0), first, first);
            shadowOf(Looper.getMainLooper()).idle();
            quote.findViewById(R.id.image_button_quote_info_edit).performClick(); // 編輯: the added rows removed
            while (Portfolio.getInstance().getGroup(group).size() > rowsBefore.size())
                Portfolio.getInstance().remove(group, rowsBefore.size());
            quote.findViewById(R.id.image_button_quote_info_edit).performClick();
            assertTrue(waitForText(main, "18.55").contains("18.55"));
        } finally {
            Portfolio.getInstance().getGroup(group).clear();
            Portfolio.getInstance().getGroup(group).addAll(rowsBefore);
        }
    }
}
