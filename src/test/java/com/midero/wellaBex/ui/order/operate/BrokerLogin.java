package com.midero.wellaBex.ui.order.operate;

import static com.midero.wellaBex.ui.order.operate.StockOrderActivityCHBTest.started;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.midero.wellaBex.FGManager.AuthorizeController;
import com.midero.wellaBex.R;
import com.midero.wellaBex.ui.activity.LoginActivity;
import com.midero.wellaBex.ui.activity.Main_Activity;

import java.util.concurrent.Callable;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The broker builds' (Yucn, Gfortune, MegaSec) start screen, which sets its build, and login, as the screen tests of those brokers begin. */
public abstract class BrokerLogin extends OrderScreensTestBase {
    /** Ends the broker link that the login opened (its reader and polling threads), as leaving the app does. */
    @After
    @Override
    public void logout() {
        super.logout();
        AuthorizeController.getInstance().setPackageName(RuntimeEnvironment.getApplication().getPackageName());
    }

    public static void await(Callable<Boolean> done) throws Exception {
        StockOrderActivityCHBTest.await(done);
    }

    /** The package of the broker's build (MegaSec's is WellaBex_Mega). */
    private static String packageName(String build) {
        return "com.midero.wellaBex.WellaBex_" + (build.equals("MegaSec") ? "Mega" : build);
    }

    /** The build's start screen, then LoginActivity with the ID and password; returns the login screen. */
    public static LoginActivity enter(String build, String id, String pwd) throws Exception {
        Robolectric.buildActivity(Class.forName("com.midero.wellaBex.ui.activity.start.StartAnimActivity_" + build).asSubclass(Activity.class)).setup();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, started(LoginActivity.class)).setup().get();
        ((EditText) login.findViewById(R.id.user_login_username_editText)).setText(id);
        ((EditText) login.findViewById(R.id.user_login_password_editText)).setText(pwd);
        login.findViewById(R.id.user_login_login_button).performClick();
        return login;
    }

    /** Logged in up to the tab host's start. */
    public static void login(String build, String id, String pwd) throws Exception {
        LoginActivity login = enter(build, id, pwd);
        // the login thread finishes the screen and starts the tab host; the looper runs again once it has
        // (MegaSec's service gives no login-done signal: LoginActivity then waits its 30 s)
        Intent main = null;
        for (long end = System.currentTimeMillis() + 40000; main == null && System.currentTimeMillis() < end; Thread.sleep(10))
            main = shadowOf(login).getNextStartedActivity();
        assertEquals(Main_Activity.class.getName(), main == null ? null : main.getComponent().getClassName());
    }
}
