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
public class NewsTabTest extends SecuritiesTestBase {

    /** The free News tab (FreeType 3) lists the news service's headlines. */
    @Test
    public void freeNewsTabListsTheHeadlines() throws Exception {
        Activity main = startFree("3");
        List<String> texts = waitForText(main, "美元兌台幣小幅走升");
        assertTrue(texts.toString(), texts.contains("美元兌台幣小幅走升"));
    }
}
