package com.midero.wellaBex.ui.VideoChannel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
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

import java.io.File;
import java.io.IOException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The Dorbeza build's video channel (tab 14): its page loads as on a phone. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {shadows.ShadowPageLoadWebView.class, shadows.ShadowPreparingVideoView.class})
public class VideoChannelActivityTest extends SecuritiesTestBase {

    /** Once the channel's page has loaded, 載入中,請稍後! goes and the page's video opens in VideoViewActivity. */
    @Test
    public void loadedPageHidesTheSpinnerAndOpensItsVideo() throws InterruptedException {
        VideoChannelActivity channel = Robolectric.buildActivity(VideoChannelActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        for (Dialog d : ShadowDialog.getShownDialogs())
            assertFalse("the spinner hides", d instanceof ProgressDialog && d.isShowing());
        Intent video = nextVideo(channel);
        assertEquals(VideoViewActivity.class.getName(), video.getComponent().getClassName());
        assertEquals("tWse1216Mkt", video.getStringExtra("VideoID"));
    }

    /** A phone refuses a network read on its main thread (NetworkOnMainThreadException): the loaded page is read
     *  for its video on another thread, and the video opens. */
    @Test
    public void loadedPageIsReadOffTheMainThread() throws InterruptedException {
        List<Thread> readers = new CopyOnWriteArrayList<>();
        ProxySelector direct = ProxySelector.getDefault();
        ProxySelector.setDefault(new ProxySelector() { // asked for each connection to open, on the thread that opens it
            @Override
            public List<Proxy> select(URI uri) {
                if (uri.getPath().startsWith("/stock/"))
                    readers.add(Thread.currentThread());
                return direct.select(uri);
            }

            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
                direct.connectFailed(uri, address, e);
            }
        });
        try {
            VideoChannelActivity channel = Robolectric.buildActivity(VideoChannelActivity.class).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("tWse1216Mkt", nextVideo(channel).getStringExtra("VideoID"));
            assertFalse("the page is read", readers.isEmpty());
            assertFalse("not on the main thread", readers.contains(Looper.getMainLooper().getThread()));
        } finally {
            ProxySelector.setDefault(direct);
        }
    }

    /** A page with another site's player before the embedded one: its video is the embedded player's. */
    @Test
    public void anotherSitesPlayerIsPassedOver() throws IOException {
        File page = File.createTempFile("channel", ".html");
        page.deleteOnExit();
        Files.write(page.toPath(), ("<iframe src='https://player.vimeo.com/video/76979871' width='100%'></iframe>\n"
                + "<iframe width=\"100%\" src=\"http://www.youtube.com/embed/tWse1216Mkt\" frameborder=\"0\"></iframe>\n").getBytes(StandardCharsets.UTF_8));
        VideoChannelActivity channel = Robolectric.buildActivity(VideoChannelActivity.class).get();
        assertEquals("tWse1216Mkt", channel.GetURLContentVideoID(page.toURI().toString()));
    }

    private static Intent nextVideo(VideoChannelActivity channel) throws InterruptedException {
        Intent video = shadowOf(channel).getNextStartedActivity();
        for (int i = 0; i < 100 && video == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
            video = shadowOf(channel).getNextStartedActivity();
        }
        return video;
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

    /** With the phone offline the video's stream cannot be looked up: 載入中,請稍後! goes and 無法播放此影片! shows. */
    @Test
    public void failedStreamLookupShowsTheError() throws InterruptedException {
        String info = System.getProperty("wellabex.web.videoinfo");
        System.setProperty("wellabex.web.videoinfo", "http://127.0.0.1:1"); // nothing answers there
        try {
            Robolectric.buildActivity(VideoViewActivity.class, new Intent().putExtra("VideoID", "tWse1216Mkt")).setup();
            boolean error = false;
            for (int i = 0; i < 100 && !error; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(50);
                for (Dialog d : ShadowDialog.getShownDialogs())
                    error |= d instanceof AlertDialog && d.isShowing() && "無法播放此影片!".equals(String.valueOf(shadowOf((AlertDialog) d).getMessage()));
            }
            for (Dialog d : ShadowDialog.getShownDialogs())
                assertFalse("the spinner goes", d instanceof ProgressDialog && d.isShowing());
            assertTrue("the error shows", error);
        } finally {
            System.setProperty("wellabex.web.videoinfo", info);
        }
    }
}
