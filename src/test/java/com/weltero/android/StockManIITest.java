package com.weltero.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.weltero.android.page.StockPortfolioPage;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The stock-quote part's sign-in (StockManII) from its launcher, against the gateway and quote replacements. */
@RunWith(RobolectricTestRunner.class)
public class StockManIITest {
    private static String quoteServer;

    @BeforeClass
    public static void servers() {
        stubs.Servers.startAll();
        quoteServer = System.getProperty("weltero.quote.server");
    }

    @Before
    public void reset() {
        System.setProperty("weltero.quote.server", quoteServer);
        freshStart();
    }

    /** Ends the app's reading loops (they poll without pause), as leaving the app does. */
    @org.junit.After
    public void leave() {
        Platform.isExit = true;
    }

    /** The part's statics as a new process has them (other tests in this sandbox may have run it). */
    static void freshStart() {
        ActivityTemplate.reqDisp = null;
        com.weltero.android.net.RequestDispatcher.quotaService = null;
        com.weltero.android.net.RequestDispatcher.tredeService = null;
        Platform.isLogin = false;
        Platform.isExit = false;
        Platform.currentAccount = null;
        ActivityTemplate.myPortfolioPage = null;
        // an UNSUBSCRIBE whose answer an earlier test's link never read: the next link would drop its frames
        com.weltero.android.net.SocketTask.waitingU = false;
    }

    static void await(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!done.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    static <T extends View> List<T> views(View v, Class<T> type, List<T> found) {
        if (type.isInstance(v))
            found.add(type.cast(v));
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                views(((ViewGroup) v).getChildAt(i), type, found);
        return found;
    }

    static Button button(AlertDialog d, String text) {
        for (Button b : views(d.getWindow().getDecorView(), Button.class, new ArrayList<Button>()))
            if (b.getText().toString().equals(text))
                return b;
        throw new AssertionError("no button " + text);
    }

    static String text(AlertDialog d) {
        StringBuilder sb = new StringBuilder();
        for (TextView t : views(d.getWindow().getDecorView(), TextView.class, new ArrayList<TextView>()))
            sb.append(t.getText()).append('\n');
        return sb.toString();
    }

    /** Waits for a shown dialog whose text holds the given words. */
    static AlertDialog dialog(String words) throws Exception {
        List<AlertDialog> found = new ArrayList<AlertDialog>();
        await(() -> {
            for (android.app.Dialog d : ShadowDialog.getShownDialogs())
                if (d instanceof AlertDialog && d.isShowing() && text((AlertDialog) d).contains(words))
                    found.add((AlertDialog) d);
            return !found.isEmpty();
        });
        return found.get(0);
    }

    /** The launcher starts StockManII, which asks for ID and password. */
    static StockManII start() {
        Robolectric.buildActivity(com.weltero.android.skis.MtycoonActivity.class).setup();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(StockManII.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(StockManII.class, next).setup().get();
    }

    /** The ID and password dialog that StockManII opens (not the latest: an earlier test's pages, answered late
     *  on their threads, may open a progress or network-error dialog meanwhile). */
    static AlertDialog loginDialog() throws Exception {
        return dialog("請先登入");
    }

    static void signIn(String id, String password) throws Exception {
        AlertDialog login = loginDialog();
        List<EditText> fields = views(login.getWindow().getDecorView(), EditText.class, new ArrayList<EditText>());
        fields.get(0).setText(id);
        fields.get(1).setText(password);
        button(login, "登入").performClick();
    }

    /** Signs in and returns the intent of the portfolio screen that the quote login opens. */
    static Intent signedIn(String id, String password) throws Exception {
        StockManII app = start();
        signIn(id, password);
        AlertDialog welcome = dialog("歡迎使用本看盤系統");
        button(welcome, "確定").performClick();
        return portfolioStarted(app);
    }

    /** Waits for the app to start the portfolio screen and returns its intent. */
    static Intent portfolioStarted(StockManII app) throws Exception {
        List<Intent> started = new ArrayList<Intent>();
        await(() -> {
            Intent i = shadowOf(app).getNextStartedActivity();
            if (i != null && i.getComponent().getClassName().equals(StockPortfolioPage.class.getName()))
                started.add(i);
            return !started.isEmpty();
        });
        return started.get(0);
    }

    @Test
    public void idAndPasswordSignInOpensThePortfolio() throws Exception {
        Intent portfolio = signedIn("A123456789", "pass1234");
        assertEquals("自選一", portfolio.getStringExtra("portfolioName"));
        assertTrue(Platform.isLogin);
        assertEquals("A123456789", Platform.SubId);
        boolean account = false;
        for (Object a : Platform.AccountList)
            account |= "0012345".equals(((java.util.Vector) a).elementAt(2));
        assertTrue("the gateway's stock account is kept", account);
    }

    @Test
    public void signInWithoutRememberingStoresNoPassword() throws Exception {
        signedIn("A123456789", "pass1234");
        java.util.Properties stored = new java.util.Properties();
        try (java.io.FileInputStream in = new java.io.FileInputStream(new java.io.File(Platform.context.getFilesDir(), "setting.ini"))) {
            stored.load(in);
        }
        String encoded = com.weltero.util.Base64.encodeBytes("pass1234".getBytes());
        for (Object v : stored.values())
            assertFalse(v.toString(), v.toString().contains("pass1234") || v.toString().contains(encoded));
    }

    @Test
    public void wrongPasswordIsRefused() throws Exception {
        start();
        signIn("A123456789", "wrong");
        AlertDialog failed = dialog("登入失敗");
        assertTrue(text(failed), text(failed).contains("密碼錯誤,請重新輸入(1)"));
    }

    @Test
    public void unreachableQuoteServerEndsInANetworkError() throws Exception {
        java.net.ServerSocket closed = new java.net.ServerSocket(0);
        System.setProperty("weltero.quote.server", "127.0.0.1:" + closed.getLocalPort());
        closed.close();
        start();
        signIn("A123456789", "pass1234");
        assertNotNull(dialog("網路連線發生錯誤"));
    }
}
