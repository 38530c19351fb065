package com.weltero.android;

import static com.weltero.android.StockManIITest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weltero.IStock;
import com.weltero.android.page.FinancialNewsDetailPage;
import com.weltero.android.page.FinancialNewsPage;
import com.weltero.android.page.StockPortfolioPage;
import com.weltero.android.slimquote.Res;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** A stock's news (StockMainPage's 個股新聞): the articles about it, and one article's text. */
@RunWith(RobolectricTestRunner.class)
public class FinancialNewsPageTest {

    @org.junit.After
    public void leave() {
        Platform.isExit = true;
    }

    @Test
    public void newsOfAStockAndAnArticle() throws Exception {
        stubs.Servers.startAll();
        StockManIITest.freshStart();
        Robolectric.buildActivity(StockPortfolioPage.class, StockManIITest.signedIn("A123456789", "pass1234")).setup();
        await(() -> ProductsPool.get("2330.tw") != null);
        // as StockMainPage starts it for the stock shown
        Bundle b = new Bundle();
        b.putSerializable("STOCK", new IStock(ProductsPool.get("2330.tw")));
        FinancialNewsPage list = started(Robolectric.buildActivity(FinancialNewsPage.class,
                new Intent(Platform.context, FinancialNewsPage.class).putExtras(b)));
        await(() -> text(list).contains("下十則新聞"));
        String shown = text(list);
        assertTrue(shown.indexOf("台積電擴建先進封裝產能") < shown.indexOf("電子權值股早盤走高"));
        assertFalse(shown.contains("聯發科"));

        for (LinearLayout row : StockManIITest.views(list.findViewById(Res.id.content), LinearLayout.class, new ArrayList<LinearLayout>()))
            if (row.getTag() instanceof String[]) {
                row.performClick();
                break;
            }
        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals("N1003", detail.getStringArrayExtra("newsInfo")[0]);
        FinancialNewsDetailPage page = started(Robolectric.buildActivity(FinancialNewsDetailPage.class, detail));
        await(() -> text(page).contains("預計明年完工"));
    }

    @Test
    public void nextTenPastTheLastArticleShowsAnEmptyPage() throws Exception {
        stubs.Servers.startAll();
        StockManIITest.freshStart();
        Robolectric.buildActivity(StockPortfolioPage.class, StockManIITest.signedIn("A123456789", "pass1234")).setup();
        await(() -> ProductsPool.get("2330.tw") != null);
        Bundle b = new Bundle();
        b.putSerializable("STOCK", new IStock(ProductsPool.get("2330.tw")));
        FinancialNewsPage list = started(Robolectric.buildActivity(FinancialNewsPage.class,
                new Intent(Platform.context, FinancialNewsPage.class).putExtras(b)));
        await(() -> text(list).contains("下十則新聞"));
        for (LinearLayout row : StockManIITest.views(list.findViewById(Res.id.content), LinearLayout.class, new ArrayList<LinearLayout>()))
            if ("+10".equals(row.getTag()))
                row.performClick();
        // the stock has fewer than ten articles: the server's list of the next ten is empty
        await(() -> text(list).contains("上十則新聞"));
        assertFalse(text(list).contains("台積電擴建先進封裝產能"));
    }

    /**
     * Starts the page with the quote connection's replies going to it: the dispatcher answers the activity it was
     * made for, and nothing in the part hands it a later activity (StockMainPage, the news pages' starter, is not
     * joined yet).
     */
    private static <T extends ActivityTemplate> T started(ActivityController<T> c) {
        ActivityTemplate.reqDisp.setActiviry(c.get());
        return c.setup().get();
    }

    private static String text(android.app.Activity a) {
        StringBuilder sb = new StringBuilder();
        for (TextView t : StockManIITest.views(a.findViewById(Res.id.content), TextView.class, new ArrayList<TextView>()))
            sb.append(t.getText()).append('\n');
        return sb.toString();
    }
}
