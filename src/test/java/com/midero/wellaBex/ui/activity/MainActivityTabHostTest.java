package com.midero.wellaBex.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.midero.order.shared.conn.OrderManager;
import com.midero.wellaBex.R;
import com.midero.wellaBex.ui.shared.ExitApp_Dialog;
import com.midero.wellaBex.ui.shared.Statement_Dialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivityGroup;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** Broker login to the tab host: greeting, first-run statements, certificate warning, tabs, exit and logout. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = shadows.ShadowSandboxPackageManager.class)
public class MainActivityTabHostTest extends SecuritiesTestBase {

    private static List<String> dialogTexts() {
        List<String> texts = new ArrayList<String>();
        for (Dialog d : ShadowDialog.getShownDialogs())
            if (d instanceof AlertDialog)
                texts.add(String.valueOf(shadowOf((AlertDialog) d).getMessage()));
        return texts;
    }

    @Test
    public void loginOpensTheTabHostWithItsCHBTabs() throws Exception {
        LoginCHBActivity login = LoginCHBActivityTest.open();
        login.findViewById(R.id.radioButton2).performClick();
        ((EditText) login.findViewById(R.id.user_login_username_editText)).setText("B223456789");
        ((EditText) login.findViewById(R.id.user_login_password_editText)).setText("abcd5678");
        login.findViewById(R.id.user_login_login_button).performClick();
        Intent[] next = new Intent[1];
        com.midero.wellaBex.ui.order.operate.BrokerLogin.await(() -> (next[0] = shadowOf(login).getNextStartedActivity()) != null);
        assertEquals(Main_Activity.class.getName(), next[0].getComponent().getClassName());
        assertEquals("0023456", OrderManager.getInstance().getStockAccount().m_strActno);

        Main_Activity main = Robolectric.buildActivity(Main_Activity.class, next[0]).setup().get();
        Dialog statement = null;
        for (Dialog d : ShadowDialog.getShownDialogs())
            statement = d instanceof Statement_Dialog ? d : statement;
        assertTrue("first run shows the statements", statement != null);
        // the back key on a statement reads whether it was accepted before it closes
        statement.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        List<String> texts = dialogTexts();
        assertTrue(texts.toString(), texts.toString().contains("陳美麗"));
        assertTrue(texts.toString(), texts.toString().contains("憑證即將過期,有效日至:"));

        LinearLayout tabs = main.findViewById(R.id.linearLayout_Tab);
        assertEquals(11, tabs.getChildCount());
        int shown = 0;
        for (int i = 0; i < tabs.getChildCount(); i++)
            shown += tabs.getChildAt(i).getVisibility() == View.VISIBLE ? 1 : 0;
        assertEquals("Global, Quote, Order, OrderInfo, More, Cert, messages; News, Search, ADR, Idx only for Free", 7, shown);
        tabs.getChildAt(7).performClick();
        assertTrue(main.getLocalActivityManager().getActivity("\u6191\u8b49\u4f5c\u696d") instanceof Cert_Activity);
        // the status light turns from red once the quote server is connected
        ImageView light = main.findViewById(R.id.image_view_main_status_light);
        Bitmap red = ReflectionHelpers.getField(main, "m_bmLightRed");
        for (int i = 0; i < 100 && ((BitmapDrawable) light.getDrawable()).getBitmap() == red; i++) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(20);
        }
        assertTrue(((BitmapDrawable) light.getDrawable()).getBitmap() != red);

        // the Quote tab is the one shown; Robolectric's ActivityGroup shadow is told which (a device's LocalActivityManager knows)
        Activity quote = main.getLocalActivityManager().getActivity("\u500b\u80a1\u5831\u50f9");
        assertTrue(quote instanceof Quote_Info_Activity);
        ((ShadowActivityGroup) Shadow.extract(main)).setCurrentActivity(quote);

        // Back on a tab asks before leaving while logged in
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(ShadowDialog.getLatestDialog() instanceof ExitApp_Dialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.button_exitappdialog_no).performClick();

        // logout restarts at the bank's start screen and ends the broker session
        main.onOptionsItemSelected(new RoboMenuItem(R.id.menu_item_logout));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent restart = shadowOf(quote).getNextStartedActivity();
        assertEquals("com.weltero.mobilebank.chb.MainActivity", restart.getComponent().getClassName());
    }

    /** Free: the tab bar shows the More menu's search, US ADR and after-market screens as tabs; Cert stays with the order tabs. */
    @Test
    public void freeTabsOpenTheMoreMenuScreens() throws Exception {
        Main_Activity main = (Main_Activity) startFree("1");
        LinearLayout tabs = main.findViewById(R.id.linearLayout_Tab);
        assertEquals(View.GONE, tabs.getChildAt(7).getVisibility());
        tabs.getChildAt(6).performClick();
        assertTrue(main.getLocalActivityManager().getActivity("\u500b\u80a1\u641c\u5c0b") instanceof Stock_Search_Info_Activity);
        tabs.getChildAt(9).performClick();
        assertTrue(main.getLocalActivityManager().getActivity("\u5927\u76e4\u76e4\u5f8c") instanceof AfterMarketMenuActivity);
        tabs.getChildAt(8).performClick();
        List<String> texts = waitForText(main, "97.12");
        assertTrue(texts.toString(), texts.contains("\u53f0\u7a4d\u96fbADR"));
        // back on a tab, its list takes a finger's tap again
        for (int tab : new int[] {9, 8, 9}) {
            tabs.getChildAt(tab).performClick();
            shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
        assertTrue(shadowOf(main).getNextStartedActivity() == null);
        Activity menu = main.getLocalActivityManager().getActivity("\u5927\u76e4\u76e4\u5f8c");
        tap(main, ((ListView) menu.findViewById(R.id.listMenu)).getChildAt(0));
        assertTrue(shadowOf(main).getNextStartedActivity() != null);
    }
}
