package com.midero.wellaBex.ui.VideoChannel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.VideoView;

import com.midero.wellaBex.R;

import com.midero.wellaBex.ui.activity.SecuritiesTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** The Dorbeza build's video channel (tab 14): its page loads as on a phone. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {shadows.ShadowPageLoadWebView.class, shadows.ShadowPreparingVideoView.class})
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

    /** The video's stream comes from the web data server; once its player is prepared, 載入中,請稍後! goes. */
    @Test
    public void videoStreamPreparesAndHidesTheSpinner() throws InterruptedException {
        VideoViewActivity video = Robolectric.buildActivity(VideoViewActivity.class, new Intent().putExtra("VideoID", "tWse1216Mkt")).setup().get();
        Dialog spinner = ShadowDialog.getLatestDialog();
        assertTrue(spinner instanceof ProgressDialog);
        for (int i = 0; i < 100 && spinner.isShowing(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        assertFalse("the spinner goes", spinner.isShowing());
        assertTrue(shadowOf((VideoView) video.findViewById(R.id.videoView1)).getVideoURIString().startsWith("http://127.0.0.1:"));
    }
}
