package com.weltero.android;

import static com.weltero.android.StockManIITest.button;
import static com.weltero.android.StockManIITest.dialog;
import static com.weltero.android.StockManIITest.portfolioStarted;
import static com.weltero.android.StockManIITest.views;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;

import java.time.Duration;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.stockquote.QuoteServer;

/** The other builds' launchers, each with its build's settings (weltero.config): their own login paths. */
@RunWith(RobolectricTestRunner.class)
public class StockBuildsTest {
    @BeforeClass
    public static void servers() {
        stubs.Servers.startAll();
    }

    @Before
    public void reset() {
        StockManIITest.freshStart();
    }

    @After
    public void leave() {
        Platform.isExit = true;
        System.clearProperty("weltero.config");
    }

    /** The build's launcher with its settings starts StockManII. */
    static StockManII start(Class<? extends Activity> launcher, String config) {
        System.setProperty("weltero.config", config);
        Robolectric.buildActivity(launcher).setup();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return Robolectric.buildActivity(StockManII.class, next).setup().get();
    }

    @Test
    public void phoneLoginBuildSignsInWithTheDevice() throws Exception {
        StockManII app = start(com.weltero.android.wm.SlimquoteActivity.class, "/config/wm.ini");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        portfolioStarted(app);
        assertEquals(android.os.Build.SERIAL, Platform.SubId);
    }

    @Test
    public void operatorBuildChecksTheLinesTrialAtStart() throws Exception {
        QuoteServer.trialStartedDaysAgo("0912345678", 1);
        try {
            StockManII app = start(com.weltero.android.tcc35.SlimquoteActivity.class, "/config/tcc2.ini");
            portfolioStarted(app);
            assertEquals("0912345678", Platform.SubId);
        } finally {
            // the line as the other tests find it: no trial asked for
            QuoteServer.forgetTrial("0912345678");
        }
    }

    @Test
    public void masterlinkBuildRemembersThePassword() throws Exception {
        StockManII app = start(com.weltero.android.masterlink.MtycoonActivity.class, "/config/masterlink.ini");
        android.app.AlertDialog login = StockManIITest.loginDialog();
        views(login.getWindow().getDecorView(), CheckBox.class, new ArrayList<CheckBox>()).get(0).setChecked(true);
        StockManIITest.signIn("A123456789", "pass1234");
        button(dialog("歡迎使用本看盤系統"), "確定").performClick();
        portfolioStarted(app);
        StockManIITest.freshStart();
        start(com.weltero.android.masterlink.MtycoonActivity.class, "/config/masterlink.ini");
        login = StockManIITest.loginDialog();
        assertEquals("pass1234", views(login.getWindow().getDecorView(), EditText.class, new ArrayList<EditText>()).get(1).getText().toString());
    }
}
