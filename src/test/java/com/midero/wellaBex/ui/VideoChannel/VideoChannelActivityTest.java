package com.midero.wellaBex.ui.VideoChannel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;

import com.midero.wellaBex.ui.activity.SecuritiesTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The Dorbeza build's video channel (tab 14): its page loads as on a phone. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = shadows.ShadowPageLoadWebView.class)
public class VideoChannelActivityTest extends SecuritiesTestBase {

    /** Once the channel's page has loaded, 載入中,請稍後! goes and the page's video opens in VideoViewActivity. */
    @Test
    public void loadedPageHidesTheSpinnerAndOpensItsVideo() {
        VideoChannelActivity channel = Robolectric.buildActivity(VideoChannelActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        for (Dialog d : ShadowDialog.getShownDialogs())
            assertFalse("the spinner hides", d instanceof ProgressDialog && d.isShowing());
        Intent video = shadowOf(channel).getNextStartedActivity();
        assertEquals(VideoViewActivity.class.getName(), video.getComponent().getClassName());
        assertEquals("tWse1216Mkt", video.getStringExtra("VideoID"));
    }
}
