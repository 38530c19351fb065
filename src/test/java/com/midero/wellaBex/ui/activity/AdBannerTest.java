package com.midero.wellaBex.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.dorbeza.wellaBex.GifWebView.AdManager;
import com.dorbeza.wellaBex.GifWebView.GifWebView;
import com.midero.wellaBex.R;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import wellabex.object.TheApp;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = shadows.ShadowSandboxPackageManager.class)
public class AdBannerTest extends SecuritiesTestBase {

    static String shown(GifWebView ad) {
        ShadowWebView.LoadDataWithBaseURL last = shadowOf(ad).getLastLoadDataWithBaseURL();
        return last == null ? "" : last.baseUrl + last.data;
    }

    static void waitUntilShown(GifWebView ad, String file) throws Exception {
        for (int i = 0; i < 300 && !shown(ad).contains(file); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
    }

    /** The tab host's banner: the ads' images are fetched and shown in turn; a tap opens the ad's link. */
    @Test
    public void bannerRotatesTheAdsAndATapOpensTheLink() throws Exception {
        // a fresh app: the ad list that an earlier test's process kept (with files in its own folder) is gone
        ReflectionHelpers.setStaticField(AdManager.class, "m_Instance", null);
        Main_Activity main = (Main_Activity) startFree("2");
        GifWebView ad = main.findViewById(R.id.gifWebview1);
        waitUntilShown(ad, "0.gif");
        String dir = TheApp.getTheApp().getFilePath();
        assertTrue(shown(ad), shown(ad).startsWith("file://" + dir + "/"));
        byte[] gif = Files.readAllBytes(new File(dir, "0.gif").toPath());
        assertEquals("GIF8", new String(gif, 0, 4, "US-ASCII"));

        String link = ad.getUrl();
        assertTrue(link, link.matches("http://127.0.0.1/ads/AD00[12]"));
        shadowOf(ad).getWebViewClient().shouldOverrideUrlLoading(ad, "webclick");
        shadowOf(Looper.getMainLooper()).idle();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals(link, open.getDataString());

        // the other ad comes next
        String other = shown(ad).contains("0.gif") ? "1.gif" : "0.gif";
        waitUntilShown(ad, other);
        assertTrue(shown(ad), shown(ad).contains(other));
        assertTrue(!link.equals(ad.getUrl()));
    }
}
