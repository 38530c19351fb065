package com.weltero.android;

import static com.weltero.android.StockManIITest.button;
import static com.weltero.android.StockManIITest.dialog;
import static com.weltero.android.StockManIITest.portfolioStarted;
import static com.weltero.android.StockManIITest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.stockquote.QuoteServer;

/** Trials: the skis trial account (then the device ID as quote login) and the operator's 15-day trial check. */
@RunWith(RobolectricTestRunner.class)
public class StockManIITrialTest {
    @BeforeClass
    public static void servers() {
        stubs.Servers.startAll();
    }

    @Before
    public void reset() {
        StockManIITest.freshStart();
    }

    @org.junit.After
    public void leave() {
        Platform.isExit = true;
    }

    @Test
    public void trialAccountSignsInAndQuotesByDevice() throws Exception {
        StockManII app = start();
        button(StockManIITest.loginDialog(), "立即試用").performClick();
        button(dialog("歡迎使用本看盤系統"), "確定").performClick();
        portfolioStarted(app);
        assertNotEquals("A000000001", Platform.SubId);
        assertTrue(QuoteServer.onTrial(Platform.SubId));
    }

    @Test
    public void operatorTrialStartsOnAgreementAndEndsAfterItsDays() throws Exception {
        StockManII app = start();
        app.tccChckAccount();
        AlertDialog offer = dialog("免費試用股市達人");
        button(offer, "同 意 試 用").performClick();
        portfolioStarted(app);
        assertEquals("0912345678", Platform.SubId);

        // 15 days later the check offers only the subscription
        QuoteServer.trialStartedDaysAgo("0912345678", 15);
        StockManIITest.freshStart();
        app = start();
        app.tccChckAccount();
        dialog("未訂閱/已取消訂閱/試用到期");
    }
}
