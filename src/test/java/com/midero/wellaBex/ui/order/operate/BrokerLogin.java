package com.midero.wellaBex.ui.order.operate;

import static com.midero.wellaBex.ui.order.operate.StockOrderActivityCHBTest.started;

import android.app.Activity;
import android.widget.EditText;

import com.midero.wellaBex.FGManager.AuthorizeController;
import com.midero.wellaBex.R;
import com.midero.wellaBex.ui.activity.LoginActivity;
import com.midero.wellaBex.ui.activity.Main_Activity;

import java.util.concurrent.Callable;

import org.robolectric.Robolectric;

/** The broker builds' (Yucn, Gfortune, MegaSec) start screen and login, as the screen tests of those brokers begin. */
public final class BrokerLogin {
    private BrokerLogin() {
    }

    public static void fresh() throws Exception {
        StockOrderActivityCHBTest.servers();
        new StockOrderActivityCHBTest().storage();
    }

    public static void await(Callable<Boolean> done) throws Exception {
        StockOrderActivityCHBTest.await(done);
    }

    /** The build's start screen, then LoginActivity with the ID and password; returns the login screen. */
    public static LoginActivity enter(String build, String id, String pwd) throws Exception {
        Robolectric.buildActivity(Class.forName("com.midero.wellaBex.ui.activity.start.StartAnimActivity_" + build).asSubclass(Activity.class)).setup();
        AuthorizeController.getInstance().setPackageName("com.midero.wellaBex.WellaBex_" + build);  // the build's package
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, started(LoginActivity.class)).setup().get();
        ((EditText) login.findViewById(R.id.user_login_username_editText)).setText(id);
        ((EditText) login.findViewById(R.id.user_login_password_editText)).setText(pwd);
        login.findViewById(R.id.user_login_login_button).performClick();
        return login;
    }

    /** Logged in up to the tab host's start. */
    public static void login(String build, String id, String pwd) throws Exception {
        enter(build, id, pwd);
        started(Main_Activity.class);
        AuthorizeController.getInstance().setPackageName("com.midero.wellaBex.WellaBex_" + build);  // LoginActivity set the app's own
    }
}
