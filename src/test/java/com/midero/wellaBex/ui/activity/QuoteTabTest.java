package com.midero.wellaBex.ui.activity;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = shadows.ShadowSandboxPackageManager.class)
public class QuoteTabTest extends SecuritiesTestBase {

    /** The free Quote tab, from the start screen with Type=Free and FreeType=2, shows the demo portfolio's prices. */
    @Test
    public void freeQuoteTabShowsThePortfolioQuotes() throws Exception {
        Activity main = startFree("2");
        List<String> texts = waitForText(main, "18.55");
        assertTrue(texts.toString(), texts.contains("18.55"));
        assertTrue(texts.toString(), texts.contains("17301.87"));
    }

}
