package com.midero.wellaBex.ui.activity.start;

import static com.midero.wellaBex.ui.order.operate.BrokerLogin.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.widget.ImageView;

import com.midero.utility.ClientInfo;
import com.midero.utility.OnPushRequestListener;
import com.midero.utility.PushMessageItem;
import com.midero.utility.SysUtility;
import com.midero.wellaBex.FGManager.AuthorizeController;
import com.midero.wellaBex.R;
import com.midero.wellaBex.ui.activity.LoginCHBActivity;

import java.lang.reflect.Proxy;
import java.net.ServerSocket;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import stubs.push.GcmStandIn;
import stubs.push.PushServer;

/** The securities start screen: version service, authorization, push sign-up, then the broker login. */
@RunWith(RobolectricTestRunner.class)
public class StartAnimActivityCHBTest {
    private static String site;

    @BeforeClass
    public static void server() {
        stubs.Servers.startAll();
        site = System.getProperty("wellabex.push.site");
    }

    @Before
    public void storage() {
        System.setProperty("wellabex.push.site", site);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /** The next activity that the app starts, once it has. */
    static Intent nextActivity() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent[] next = new Intent[1];
        await(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        return next[0];
    }

    @Test
    public void versionServiceAuthorizesThenLogin() throws Exception {
        ImageView image = Robolectric.buildActivity(StartAnimActivity_CHB.class).setup().get().findViewById(R.id.image_view_start_image);
        assertTrue("the start animation shows its image", image.getDrawable() != null && image.getWidth() > 0);
        assertEquals(LoginCHBActivity.class.getName(), nextActivity().getComponent().getClassName());
        AuthorizeController ac = AuthorizeController.getInstance();
        assertFalse(ac.bIsIllegalStart());
        assertTrue(ac.bVersionIsCHB());
        assertTrue(ac.bCanUseOrder());
        assertFalse(ac.bCanUseVideoChannel());
        assertEquals("2", ac.getOrderServiceID());
    }

    @Test
    public void failedVersionQueryStillGoesOn() throws Exception {
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("wellabex.push.site", "127.0.0.1:" + closed.getLocalPort());
        }
        Robolectric.buildActivity(StartAnimActivity_CHB.class).setup();
        assertEquals(LoginCHBActivity.class.getName(), nextActivity().getComponent().getClassName());
    }

    @Test
    public void authorizeNarrowsTheBuildsFeatures() {
        AuthorizeController ac = AuthorizeController.getInstance();
        ac.setPackageName("com.weltero.mobilebank.chb");
        ac.setAuthorizeBySysUtility("Order, WellaBexMsg");
        assertTrue(ac.bCanUseOrder());
        assertTrue(ac.bCanUseWellaBexMsg());
        assertFalse(ac.bCanUseADArea());
        ac.setAuthorizeBySysUtility(null);
        assertTrue(ac.bCanUseADArea());
        ac.setPackageName("com.example.other");
        assertTrue(ac.bIsIllegalStart());
        assertFalse(ac.bCanUseOrder());
    }

    @Test
    public void pushSignUpRegistersTheDeviceAndReadsItsMessages() throws Exception {
        Robolectric.buildActivity(StartAnimActivity_CHB.class).setup();
        nextActivity();
        String token = GcmStandIn.deliverRegistration(RuntimeEnvironment.getApplication());
        assertNotNull(token);
        await(() -> {
            ClientInfo ci = SysUtility.GetInstance().getClientInfo();
            return ci != null && ci.UpdateDate != null;
        });
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertNotNull(RuntimeEnvironment.getApplication().getPackageManager().resolveService(started, 0));
        PushServer.Client client = PushServer.clientByToken(token);
        assertNotNull(client);
        assertEquals(client.clientId, SysUtility.GetInstance().getClientInfo().ClientId);

        ArrayList<Object> got = new ArrayList<Object>();
        SysUtility.GetInstance().startQueryMessage((OnPushRequestListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] { OnPushRequestListener.class }, (proxy, m, args) -> {
                    if (m.getName().equals("onQueryPushMessageSuccess"))
                        got.add(args[0]);
                    return null;
                }));
        await(() -> !got.isEmpty());
        @SuppressWarnings("unchecked")
        ArrayList<PushMessageItem> items = (ArrayList<PushMessageItem>) got.get(0);
        assertEquals(2, items.size());
        assertEquals("0", items.get(0).m_strStatus);
    }
}
