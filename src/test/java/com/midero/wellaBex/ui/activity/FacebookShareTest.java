package com.midero.wellaBex.ui.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.dorbeza.Facebook.FaceBookLogin_Dialog;
import com.dorbeza.Facebook.FaceBookPost_Dialog;
import com.dorbeza.Facebook.FacebookManager;
import com.facebook.android.Facebook;
import com.midero.wellaBex.R;

import java.io.IOException;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = shadows.ShadowSandboxPackageManager.class)
public class FacebookShareTest extends SecuritiesTestBase {

    static void postAndWaitUntilClosed(FaceBookPost_Dialog post, String text) throws Exception {
        ((EditText) post.findViewById(R.id.editText1)).setText(text);
        post.findViewById(R.id.button1).performClick();
        for (int i = 0; i < 100 && post.isShowing(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        assertFalse("the post went out and the dialog closed", post.isShowing());
    }

    /** TA screen, Facebook button: sign in first, then the chart and the text are posted and the dialog closes; signed in, the stock overview's button posts at once. */
    @Test
    public void shareTheChartAfterSigningIn() throws Exception {
        // a fresh app: no Facebook session kept from an earlier test
        ReflectionHelpers.setStaticField(FacebookManager.class, "m_instance", null);
        Main_Activity main = (Main_Activity) startFree("2");
        waitForText(main, "18.55");
        Activity quote = main.getLocalActivityManager().getCurrentActivity();
        TaActivity ta = Robolectric.buildActivity(TaActivity.class, longPress(main, 2, "技術分析")).setup().get();
        waitForText(ta, "彰銀");

        ta.findViewById(R.id.imageButton_addfacebook).performClick();
        FaceBookLogin_Dialog login = PriceAlertSignUpTest.waitForDialog(FaceBookLogin_Dialog.class);
        login.findViewById(R.id.button1).performClick();
        assertTrue(FacebookManager.getInstance(ta).isFbSessionValid());

        postAndWaitUntilClosed(PriceAlertSignUpTest.waitForDialog(FaceBookPost_Dialog.class), "My chart today");

        // a tap on the quote row opens the stock overview (304)
        ListView rows = quote.findViewById(R.id.listView_quoteview_data);
        rows.performItemClick(rows.getChildAt(2), 2, 2);
        shadowOf(Looper.getMainLooper()).idle();
        Activity overview = Robolectric.buildActivity(Quote_Stock_Overview_Activity.class, shadowOf(quote).getNextStartedActivity()).setup().get();
        waitForText(overview, "2801 彰銀", "18.55");
        overview.findViewById(R.id.imageButton_addfacebook).performClick();
        postAndWaitUntilClosed(PriceAlertSignUpTest.waitForDialog(FaceBookPost_Dialog.class), "Overview");
    }

    /** The session ran out while the post dialog was open: 確定 signs in again (its dialog on the screen's thread), then the post goes out. */
    @Test
    public void postAfterTheSessionRanOutSignsInAgain() throws Exception {
        ReflectionHelpers.setStaticField(FacebookManager.class, "m_instance", null);
        FacebookManager fb = FacebookManager.getInstance(null);
        // as the SDK's own sign-in, which opens a dialog
        ReflectionHelpers.setField(fb, "m_facebook", new Facebook("YOUR_FACEBOOK_APP_ID") {
            @Override
            public void authorize(Activity activity, String[] permissions, int activityCode, DialogListener listener) {
                new Dialog(activity);
                super.authorize(activity, permissions, activityCode, listener);
            }
        });
        fb.setFbAccessToken("token");
        fb.setFbAccessExpire(System.currentTimeMillis() + 3600 * 1000L);
        Main_Activity main = (Main_Activity) startFree("2");
        waitForText(main, "18.55");
        TaActivity ta = Robolectric.buildActivity(TaActivity.class, longPress(main, 2, "技術分析")).setup().get();
        waitForText(ta, "彰銀");

        ta.findViewById(R.id.imageButton_addfacebook).performClick();
        FaceBookPost_Dialog post = PriceAlertSignUpTest.waitForDialog(FaceBookPost_Dialog.class);
        fb.setFbAccessExpire(System.currentTimeMillis() - 1);
        postAndWaitUntilClosed(post, "After the break");
        assertTrue(fb.isFbSessionValid());
    }

    /** A post dialog with no picture: 確定 sends the post without one (which the photo service refuses), and the progress closes. */
    @Test
    public void postWithoutAPicture() throws Exception {
        ReflectionHelpers.setStaticField(FacebookManager.class, "m_instance", null);
        FacebookManager fb = FacebookManager.getInstance(null);
        fb.setFbAccessToken("token");
        fb.setFbAccessExpire(System.currentTimeMillis() + 3600 * 1000L);
        Main_Activity main = (Main_Activity) startFree("2");
        FaceBookPost_Dialog post = new FaceBookPost_Dialog(main, null, main);
        post.show();
        post.findViewById(R.id.button1).performClick();
        waitUntilClosed(ShadowDialog.getLatestDialog());
        assertTrue(post.isShowing());
    }

    /** The photo upload fails on the network: the progress closes and 確定 sends the post again. */
    @Test
    public void postAgainAfterTheUploadFailed() throws Exception {
        ReflectionHelpers.setStaticField(FacebookManager.class, "m_instance", null);
        FacebookManager fb = FacebookManager.getInstance(null);
        AtomicBoolean down = new AtomicBoolean(true);
        ReflectionHelpers.setField(fb, "m_facebook", new Facebook("YOUR_FACEBOOK_APP_ID") {
            @Override
            public synchronized String request(String graphPath, Bundle parameters, String httpMethod) throws IOException {
                if (graphPath.equals("me/photos") && down.getAndSet(false))
                    throw new IOException("Network is unreachable");
                return super.request(graphPath, parameters, httpMethod);
            }
        });
        fb.setFbAccessToken("token");
        fb.setFbAccessExpire(System.currentTimeMillis() + 3600 * 1000L);
        Main_Activity main = (Main_Activity) startFree("2");
        waitForText(main, "18.55");
        TaActivity ta = Robolectric.buildActivity(TaActivity.class, longPress(main, 2, "技術分析")).setup().get();
        waitForText(ta, "彰銀");
        ta.findViewById(R.id.imageButton_addfacebook).performClick();
        FaceBookPost_Dialog post = PriceAlertSignUpTest.waitForDialog(FaceBookPost_Dialog.class);
        post.findViewById(R.id.button1).performClick();
        waitUntilClosed(ShadowDialog.getLatestDialog());
        postAndWaitUntilClosed(post, "Second try");
    }

    static void waitUntilClosed(Dialog d) throws Exception {
        for (int i = 0; i < 100 && d.isShowing(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        assertFalse("the progress closed", d.isShowing());
    }
}
