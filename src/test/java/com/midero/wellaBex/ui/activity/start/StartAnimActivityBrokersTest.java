package com.midero.wellaBex.ui.activity.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;

import com.midero.order.shared.conn.OrderManager;
import com.midero.wellaBex.FGManager.AuthorizeController;
import com.midero.wellaBex.ui.activity.Main_Activity;
import com.midero.wellaBex.ui.activity.LoginActivity;
import com.midero.wellaBex.ui.order.operate.BrokerLogin;
import com.midero.wellaBex.ui.shared.ChangePwdActivity;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


/** The Yucn, Gfortune and MegaSec builds' start screens go on to their broker login, LoginActivity. */
@RunWith(RobolectricTestRunner.class)
public class StartAnimActivityBrokersTest extends BrokerLogin {
    @Test
    public void brokerBuildsStartTheirLogin() throws Exception {
        for (Class<? extends Activity> start : Arrays.asList(StartAnimActivity_Yucn.class, StartAnimActivity_Gfortune.class,
                StartAnimActivity_MegaSec.class)) {
            Robolectric.buildActivity(start).setup();
            assertEquals(LoginActivity.class.getName(), StartAnimActivityCHBTest.nextActivity().getComponent().getClassName());
        }
    }

    /** The plain start screen, of the builds without one of their own, takes its build from the setting wellabex.build. */
    @Test
    public void plainStartTakesTheBuildOfTheSetting() throws Exception {
        System.setProperty("wellabex.build", AuthorizeController.PACKAGE_BROKER_PREFIX + "Skis");
        try {
            Robolectric.buildActivity(StartAnimActivity.class).setup();
            assertEquals(Main_Activity.class.getName(), StartAnimActivityCHBTest.nextActivity().getComponent().getClassName());
        } finally {
            System.clearProperty("wellabex.build");
        }
        assertTrue(AuthorizeController.getInstance().bVersionIsSkis());
    }

    /** With no setting the plain start is the Skis build's (the CHB build has a start screen of its own). */
    @Test
    public void plainStartIsSkisWithoutASetting() throws Exception {
        Robolectric.buildActivity(StartAnimActivity.class).setup();
        assertEquals(Main_Activity.class.getName(), StartAnimActivityCHBTest.nextActivity().getComponent().getClassName());
        assertTrue(AuthorizeController.getInstance().bVersionIsSkis());
    }

    @Test
    public void yucnLoginOpensTheTabHost() throws Exception {
        BrokerLogin.login("Yucn", "A123456789", "pass1234");
        assertEquals("0012345", OrderManager.getInstance().getStockAccount().m_strActno);
    }

    /** The refusal that LoginActivity shows once the gateway has answered. */
    private static String refusal(String build, String id, String pwd) throws Exception {
        AlertDialog[] shown = new AlertDialog[1];
        ShadowDialog.reset();
        BrokerLogin.enter(build, id, pwd);
        BrokerLogin.await(() -> (shown[0] = ShadowAlertDialog.getLatestAlertDialog()) != null
                && "登入回報".equals(String.valueOf(shadowOf(shown[0]).getTitle())));
        return shadowOf(shown[0]).getMessage().toString();
    }

    /** Yucn's 6003: a first login is refused until the password is changed. */
    @Test
    public void firstLoginIsRefusedUntilThePasswordIsChanged() throws Exception {
        String message = refusal("Yucn", "B223456789", "first123");
        assertTrue(message, message.contains("須更改密碼"));
    }

    /** Gfortune's password change screen: the new password is the one that logs in. */
    @Test
    public void changedPasswordIsTheOneThatLogsIn() throws Exception {
        BrokerLogin.login("Gfortune", "C323456789", "oldpass1");
        ChangePwdActivity a = Robolectric.buildActivity(ChangePwdActivity.class).setup().get();
        com.midero.wellaBex.ui.order.operate.ChangePwdActivityTest.change(a, "oldpass1", "newpass99", "newpass99");
        assertEquals("修改密碼後,請重新登入!", ShadowToast.getTextOfLatestToast());
        boolean[] answered = new boolean[1];  // a later request on the same link is answered after the change
        OrderManager.getInstance().StockOrderResReq(ok -> answered[0] = true);
        BrokerLogin.await(() -> answered[0]);
        OrderManager.getInstance().disConnectionServer();

        BrokerLogin.login("Gfortune", "C323456789", "newpass99");
    }
}
