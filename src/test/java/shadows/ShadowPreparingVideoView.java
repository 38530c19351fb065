package shadows;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.VideoView;

import java.io.InputStream;
import java.net.URL;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;

/**
 * Device part: a device's VideoView opens the video that setVideoURI names and prepares a player for it: its
 * OnPreparedListener gets the prepared player, or its OnErrorListener MEDIA_ERROR_UNKNOWN when the URI cannot be
 * read (posted, as a device's come after the call); Robolectric's never prepares. The video is read, not decoded.
 */
@Implements(VideoView.class)
public class ShadowPreparingVideoView extends ShadowVideoView {
    @Implementation
    protected void setVideoURI(Uri uri) {
        super.setVideoURI(uri);
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            boolean read;
            try (InputStream in = new URL(uri.toString()).openStream()) {
                read = in.read() >= 0;
            } catch (Exception e) {
                read = false;
            }
            main.post(read ? () -> {
                MediaPlayer player = new MediaPlayer();
                ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(uri.toString()), new ShadowMediaPlayer.MediaInfo());
                try {
                    player.setDataSource(uri.toString());
                    player.prepare();
                } catch (java.io.IOException e) {
                    throw new IllegalStateException(e);
                }
                getOnPreparedListener().onPrepared(player);
            } : () -> getOnErrorListener().onError(new MediaPlayer(), MediaPlayer.MEDIA_ERROR_UNKNOWN, 0));
        }).start();
    }
}
