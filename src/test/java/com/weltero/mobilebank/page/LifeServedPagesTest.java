package com.weltero.mobilebank.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.webkit.WebView;

import com.weltero.android.ui.ImageButton2;
import com.weltero.mobilebank.Res;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The life and service pages as their replacements serve them: a sign's own stars, the pages the app opens. */
@RunWith(RobolectricTestRunner.class)
public class LifeServedPagesTest {

    @Test
    public void aSignShowsItsOwnStars() {
        MainPage page = BankPages.open(Res.lifeEventId, Res.lifeStarEventId);
        BankPages.waitFor(() -> BankPages.lists(page).size() > 0);
        BankPages.tapRow(page, "牡羊座");
        // 牡羊座: total 1, love 1, work 1, money 3 (雙子座, at the third place of life.json before, had 3, 5, 2, 5)
        assertEquals(1, starsAfter(page, "整體運勢"));
        assertEquals(3, starsAfter(page, "金錢運勢:"));
    }

    private static int starsAfter(MainPage page, String label) {
        ViewGroup row = (ViewGroup) BankPages.withText(page.getContentUI(), label).getParent();
        int n = 0;
        for (int i = 0; i < row.getChildCount(); i++)
            n += row.getChildAt(i) instanceof ImageButton2 ? 1 : 0;
        return n;
    }

    @Test
    public void invoiceNumbersMapsQuestionsAndOffersAreServed() throws Exception {
        MainPage page = BankPages.open(Res.lifeEventId, Res.lifeInvoiceEventId);
        assertTrue(get(loaded(page)).contains("特別獎：48250736"));
        new com.weltero.android.lifeinfo.LifePage(page);
        BankPages.tapRow(page, Res.lifeTPMrtEventId);
        assertTrue(get(loaded(page)).startsWith("\u0089PNG"));
        new com.weltero.android.lifeinfo.LifePage(page);
        BankPages.tapRow(page, Res.lifeFirstGoodEventId);
        assertTrue(get(shadowOf(page).getNextStartedActivity().getDataString()).contains("基金定期定額手續費優惠"));

        new ServicePhonePage(page);
        BankPages.tapRow(page, Res.servicePhonekOperationEventId);
        assertTrue(get(shadowOf(page).getNextStartedActivity().getDataString()).contains("忘記登入密碼怎麼辦"));
    }

    private static String loaded(MainPage page) {
        return shadowOf(BankPages.find(page.getWindow().getDecorView(), WebView.class)).getLastLoadedUrl();
    }

    private static String get(String url) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(url, 200, c.getResponseCode());
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), url.endsWith("g") ? StandardCharsets.ISO_8859_1 : StandardCharsets.UTF_8);
        }
    }
}
