package com.midero.wellaBex.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.ListView;

import com.midero.aBkManager.aBkDefine;
import com.midero.wellaBex.FGManager.FGManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.List;

import stubs.quote.F1NetServer;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = shadows.ShadowSandboxPackageManager.class)
public class QuoteFeedTest extends SecuritiesTestBase {

    /** A lost feed link: the app connects again, subscribes again and shows the next trade. */
    @Test
    public void lostConnectionIsReconnectedAndResubscribed() throws Exception {
        Activity main = startFree("2");
        waitForText(main, "18.55");
        F1NetServer.dropConnections();
        boolean down = false;
        for (int i = 0; i < 300 && !down; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
            down = !FGManager.getInstance().bConnected();
        }
        assertTrue("the app sees the link drop", down);
        for (int i = 0; i < 300 && !FGManager.getInstance().bConnected(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        Thread.sleep(500);
        F1NetServer.tick(aBkDefine.SERV_TWSE, "2801", 18.55, 25); // a trade of 25 lots at the same price
        List<String> texts = waitForText(main, "12059");
        assertTrue(texts.toString(), texts.contains("12059"));
    }

    /** A keyword that names no symbol: the search answers an empty list. */
    @Test
    public void unknownSymbolFindsNothing() throws Exception {
        Main_Activity main = (Main_Activity) startFree("2");
        waitForText(main, "18.55");
        ListView results = search(main, "ZZ99");
        assertEquals(0, results.getAdapter().getCount());
    }
}
