package com.weltero.android;

import static com.weltero.android.StockManIITest.await;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.MotionEvent;
import android.widget.ImageButton;
import android.widget.TableLayout;
import android.widget.TextView;

import com.weltero.IStockKey;
import com.weltero.android.page.StockPortfolioPage;
import com.weltero.android.page.portfolio.MyPortfolioProperity;
import com.weltero.android.page.portfolio.StockListDataView2;
import com.weltero.android.slimquote.Res;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.stockquote.QuoteServer;

/** The portfolio screen after the sign-in: the list's live quotes from the quote server replacement. */
@RunWith(RobolectricTestRunner.class)
public class StockPortfolioPageTest {
    @BeforeClass
    public static void servers() {
        stubs.Servers.startAll();
    }

    @org.junit.Before
    public void reset() {
        StockManIITest.freshStart();
    }

    @org.junit.After
    public void leave() {
        Platform.isExit = true;
    }

    private static String field(String symbol, String key) {
        Hashtable q = ProductsPool.get(symbol);
        return q == null ? null : (String) q.get(key);
    }

    private static boolean last(String symbol, double price) {
        String z = field(symbol, IStockKey.LAST);
        return z != null && Double.parseDouble(z) == price;
    }

    @Test
    public void portfolioShowsItsQuotesAndFollowsTrades() throws Exception {
        QuoteServer.trade("2330.tw", "585", 1); // the data's prices, as before other tests' trades
        QuoteServer.trade("2454.tw", "910", 1);
        Intent intent = StockManIITest.signedIn("B223456789", "abcd5678");
        StockPortfolioPage page = Robolectric.buildActivity(StockPortfolioPage.class, intent).setup().get();
        await(() -> last("2330.tw", 585) && last("2317.tw", 105.5) && last("2454.tw", 910));
        assertEquals("台積電", field("2330.tw", IStockKey.NAME));
        await(() -> ((TableLayout) page.findViewById(Res.id.content)).getChildCount() > 0);
        // once every stock has its first quote the page subscribes; a trade then reaches it
        await(() -> {
            QuoteServer.trade("2330.tw", "588", 7);
            Thread.sleep(50);
            return last("2330.tw", 588);
        });
    }

    @Test
    public void editRemovesAStockFromTheServersList() throws Exception {
        Intent intent = StockManIITest.signedIn("A123456789", "pass1234");
        StockPortfolioPage page = Robolectric.buildActivity(StockPortfolioPage.class, intent).setup().get();
        await(() -> MyPortfolioProperity.stockSeq != null && MyPortfolioProperity.stockSeq.length == 3);
        // 編輯 (the title's right button) opens the edit page: a row of up, down and delete per stock
        page.findViewById(Res.id.RightButton).performClick();
        List<ImageButton> buttons = new ArrayList<ImageButton>();
        await(() -> {
            buttons.clear();
            StockManIITest.views(page.findViewById(Res.id.content), ImageButton.class, buttons);
            return buttons.size() == 9;
        });
        buttons.get(2).performClick();
        StockManIITest.button(StockManIITest.dialog("請確認是否移除"), "刪除").performClick();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        // 返回 shows the list again, as the server now has it
        page.findViewById(Res.id.LeftButton).performClick();
        await(() -> MyPortfolioProperity.stockSeq.length == 2);
        assertEquals("2317.tw", MyPortfolioProperity.stockSeq[0]);
    }

    @Test
    public void editMovesAStockDownAfterADeletedOne() throws Exception {
        Intent intent = StockManIITest.signedIn("F123456789", "pass2468");
        StockPortfolioPage page = Robolectric.buildActivity(StockPortfolioPage.class, intent).setup().get();
        await(() -> MyPortfolioProperity.stockSeq != null && MyPortfolioProperity.stockSeq.length == 3);
        page.findViewById(Res.id.RightButton).performClick(); // 編輯
        List<ImageButton> buttons = new ArrayList<ImageButton>();
        await(() -> {
            buttons.clear();
            StockManIITest.views(page.findViewById(Res.id.content), ImageButton.class, buttons);
            return buttons.size() == 9;
        });
        buttons.get(2).performClick(); // 2330 removed
        StockManIITest.button(StockManIITest.dialog("請確認是否移除"), "刪除").performClick();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        buttons.clear();
        StockManIITest.views(page.findViewById(Res.id.content), ImageButton.class, buttons);
        buttons.get(1).performClick(); // 2317 down, below it 2454
        page.findViewById(Res.id.LeftButton).performClick(); // 返回
        await(() -> MyPortfolioProperity.stockSeq.length == 2 && "2454.tw".equals(MyPortfolioProperity.stockSeq[0]));
        assertEquals("2317.tw", MyPortfolioProperity.stockSeq[1]);
    }

    /** A quote cell's flash on a changed quote shows purple, and is black again 300 ms later. */
    @Test
    public void quoteCellFlashShowsBeforeItEnds() {
        com.weltero.android.ui.StockItemView cell = new com.weltero.android.ui.StockItemView(org.robolectric.RuntimeEnvironment.getApplication());
        cell.chBgColor();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertEquals(0xFF800080, ((android.graphics.drawable.ColorDrawable) cell.getBackground()).getColor());
        org.robolectric.shadows.ShadowLooper.idleMainLooper(300, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals(android.graphics.Color.BLACK, ((android.graphics.drawable.ColorDrawable) cell.getBackground()).getColor());
    }

    @Test
    public void quickTapOnARowOfTheDrawnListOpensItsChart() throws Exception {
        Intent intent = StockManIITest.signedIn("B223456789", "abcd5678");
        StockPortfolioPage page = Robolectric.buildActivity(StockPortfolioPage.class, intent).setup().get();
        List<StockListDataView2> lists = new ArrayList<StockListDataView2>();
        await(() -> ProductsPool.get("2330.tw") != null && ProductsPool.get("2330.tw").get(IStockKey.NAME) != null
                && StockManIITest.views(page.findViewById(Res.id.content), StockListDataView2.class, lists).size() > 0);
        // the first stock's row (the title strip is row 0), right of the name column
        float x = MyPortfolioProperity.colWidth + 10, y = (MyPortfolioProperity.rowHeight + 1) * 1.5f - Platform.bodySize - 2;
        long t = android.os.SystemClock.uptimeMillis();
        lists.get(0).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        lists.get(0).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
        await(() -> {
            org.robolectric.shadows.ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
            return "台積電[2330]".equals(((TextView) page.findViewById(Res.id.MenuTitle)).getText().toString());
        });
    }
}
