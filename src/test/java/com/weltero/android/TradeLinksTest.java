package com.weltero.android;

import static com.weltero.android.StockTemplatePagesTest.menu;
import static org.junit.Assert.assertEquals;

import com.weltero.android.page.StockPortfolioPage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** StockManII's gateway link and the trading pages' trade service, both signed in as the user, over the trade gateway replacement. */
@RunWith(RobolectricTestRunner.class)
public class TradeLinksTest extends TradePagesTestBase {
    /** How many certificate prompts (each sign-in to the gateway brings the certificate) have shown. */
    static int prompts() {
        int n = 0;
        for (android.app.Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs())
            if (d instanceof android.app.AlertDialog && StockManIITest.text((android.app.AlertDialog) d).contains("請輸入密碼!"))
                n++;
        return n;
    }

    @Test
    public void theTradeServicesSignInLeavesTheGatewayLinkSignedIn() throws Exception {
        StockPortfolioPage page = StockTemplatePagesTest.portfolio();
        StockAccountPagesTest.prompt(1); // the gateway link's sign-in brought the certificate
        menu(page, 800000002); // 帳務查詢: the trade service signs in and brings it too
        StockAccountPagesTest.answer(StockAccountPagesTest.prompt(2), "certpw12");
        StockTemplatePagesTest.pick(page, "委託回報");
        StockTemplatePagesTest.showsAll(page, "委託回報", "帳號");
        // the gateway link's echoes (every 15 s) find it still signed in: no sign-in again, and no prompt follows
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            page.sendCommand2GW(com.weltero.android.net.GWCommand.Echo, "1");
            org.robolectric.shadows.ShadowLooper.idleMainLooper();
            Thread.sleep(500);
        }
        assertEquals(2, prompts());
    }
}
