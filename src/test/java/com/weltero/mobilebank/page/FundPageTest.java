package com.weltero.mobilebank.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.weltero.android.page.InterFace.WebAppInterface;
import com.weltero.mobilebank.Res;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Home 550000: the fund portal in a WebView, whose page calls the app through CHBBankApp. */
@RunWith(RobolectricTestRunner.class)
public class FundPageTest {

    @Test
    public void portalPageCallsTheAppToastAndLogin() {
        MainPage page = BankPages.start();
        BankPages.tap(page, Res.fundEventId);
        WebView web = BankPages.find(page.getContentUI(), WebView.class);
        assertEquals(System.getProperty("chb.fund.server") + "mobile/", shadowOf(web).getLastLoadedUrl());

        WebAppInterface app = (WebAppInterface) shadowOf(web).getJavascriptInterface("CHBBankApp");
        app.showToast("示範台灣精選基金");
        assertEquals("示範台灣精選基金", ShadowToast.getTextOfLatestToast());
        app.callMyApp();
        BankPages.idle();
        assertTrue(AccountPages.field(page, "登入密碼") != null);
    }

    @Test
    public void linkToAnotherSiteOpensInTheBrowser() {
        MainPage page = BankPages.start();
        BankPages.tap(page, Res.fundEventId);
        WebView web = BankPages.find(page.getContentUI(), WebView.class);
        WebViewClient client = shadowOf(web).getWebViewClient();
        assertFalse(client.shouldOverrideUrlLoading(web, System.getProperty("chb.fund.server") + "mobile/list.htm"));
        // another site's page does not get CHBBankApp: the browser shows it
        assertTrue(client.shouldOverrideUrlLoading(web, "https://www.example.org/"));
        assertEquals("https://www.example.org/", shadowOf(page).getNextStartedActivity().getDataString());
    }
}
