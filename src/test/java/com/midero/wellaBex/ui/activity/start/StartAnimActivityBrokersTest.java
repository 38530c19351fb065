package com.midero.wellaBex.ui.activity.start;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.widget.EditText;

import com.midero.order.shared.conn.OrderManager;
import com.midero.wellaBex.FGManager.AuthorizeController;
import com.midero.wellaBex.R;
import com.midero.wellaBex.ui.activity.LoginActivity;
import com.midero.wellaBex.ui.activity.Main_Activity;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import stubs.mobgw.GatewayServer;
import stubs.push.PushServer;

/** The Yucn, Gfortune and MegaSec builds' start screens go on to their broker login, LoginActivity. */
@RunWith(RobolectricTestRunner.class)
public class StartAnimActivityBrokersTest {
    @Before
    public void servers() {
        PushServer.start();
        GatewayServer.start();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    private static Intent next(Activity activity) throws Exception {
        Intent[] next = new Intent[1];
        StartAnimActivityCHBTest.await(() -> (next[0] = activity != null ? shadowOf(activity).getNextStartedActivity()
                : shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    @Test
    public void brokerBuildsStartTheirLogin() throws Exception {
        for (Class<? extends Activity> start : Arrays.asList(StartAnimActivity_Yucn.class, StartAnimActivity_Gfortune.class,
                StartAnimActivity_MegaSec.class)) {
            Robolectric.buildActivity(start).setup();
            assertEquals(LoginActivity.class.getName(), next(null).getComponent().getClassName());
        }
    }

    @Test
    public void yucnLoginOpensTheTabHost() throws Exception {
        Robolectric.buildActivity(StartAnimActivity_Yucn.class).setup();
        Intent login = next(null);
        AuthorizeController.getInstance().setPackageName("com.midero.wellaBex.WellaBex_Yucn");  // as the Yucn build's package does
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
        ((EditText) activity.findViewById(R.id.user_login_username_editText)).setText("A123456789");
        ((EditText) activity.findViewById(R.id.user_login_password_editText)).setText("pass1234");
        activity.findViewById(R.id.user_login_login_button).performClick();
        assertEquals(Main_Activity.class.getName(), next(activity).getComponent().getClassName());
        assertEquals("0012345", OrderManager.getInstance().getStockAccount().m_strActno);
        OrderManager.getInstance().disConnectionServer();
    }
}
