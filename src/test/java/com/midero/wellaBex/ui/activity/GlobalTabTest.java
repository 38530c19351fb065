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
public class GlobalTabTest extends SecuritiesTestBase {

    /** The free Global tab (FreeType 1) shows the world indexes from the feed. */
    @Test
    public void freeGlobalTabShowsTheWorldIndexes() throws Exception {
        Activity main = startFree("1");
        List<String> texts = waitForText(main, "16950.66");
        assertTrue(texts.toString(), texts.contains("16950.66"));
    }
}
