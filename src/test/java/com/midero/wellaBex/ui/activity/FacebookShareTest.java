package com.midero.wellaBex.ui.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.dorbeza.Facebook.FaceBookLogin_Dialog;
import com.dorbeza.Facebook.FaceBookPost_Dialog;
import com.dorbeza.Facebook.FacebookManager;
import com.midero.wellaBex.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = shadows.ShadowSandboxPackageManager.class)
public class FacebookShareTest extends SecuritiesTestBase {

    /** TA screen, Facebook button: sign in first, then the chart and the text are posted and the dialog closes. */
    @Test
    public void shareTheChartAfterSigningIn() throws Exception {
        Main_Activity main = (Main_Activity) startFree("2");
        waitForText(main, "18.55");
        Activity quote = main.getLocalActivityManager().getCurrentActivity();
        PriceAlertSignUpTest.chooseFunction(quote, "技術分析");
        Intent next = shadowOf(quote).getNextStartedActivity();
        TaActivity ta = Robolectric.buildActivity(TaActivity.class, next).setup().get();
        waitForText(ta, "彰銀");

        ta.findViewById(R.id.imageButton_addfacebook).performClick();
        FaceBookLogin_Dialog login = PriceAlertSignUpTest.waitForDialog(FaceBookLogin_Dialog.class);
        login.findViewById(R.id.button1).performClick();
        assertTrue(FacebookManager.getInstance(ta).isFbSessionValid());

        FaceBookPost_Dialog post = PriceAlertSignUpTest.waitForDialog(FaceBookPost_Dialog.class);
        ((EditText) post.findViewById(R.id.editText1)).setText("My chart today");
        post.findViewById(R.id.button1).performClick();
        for (int i = 0; i < 100 && post.isShowing(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        assertFalse("the post went out and the dialog closed", post.isShowing());
    }
}
