package com.midero.wellaBex.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.dorbeza.wellaBex.PriceAlert.PriceAlert_RegisterDialog;
import com.dorbeza.wellaBex.PriceAlert.PriceAlert_RegisterDialog2;
import com.midero.wellaBex.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import wellabex.object.TheApp;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = shadows.ShadowSandboxPackageManager.class)
public class PriceAlertSignUpTest extends SecuritiesTestBase {

    static <T extends Dialog> T waitForDialog(Class<T> type) throws Exception {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Dialog d = ShadowDialog.getLatestDialog();
            if (type.isInstance(d) && d.isShowing())
                return type.cast(d);
            Thread.sleep(50);
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    @Test
    public void signUpWithTheTextedCodeSavesTheClientId() throws Exception {
        Main_Activity main = (Main_Activity) startFree("2");
        waitForText(main, "18.55");
        assertEquals("", TheApp.getTheApp().getCustMsg_ClientID());
        // a wrong code is refused with the service's message and signs nothing up; the texted one does
        for (boolean right : new boolean[] {false, true}) {
            longPress(main, 2, "到價警示"); // SHOW_PRICE_ALERT
            PriceAlert_RegisterDialog form = waitForDialog(PriceAlert_RegisterDialog.class);
            ((EditText) form.findViewById(R.id.editText1)).setText("0955666777");
            ((EditText) form.findViewById(R.id.editText2)).setText("Kevin");
            form.findViewById(R.id.button1).performClick();

            PriceAlert_RegisterDialog2 code = waitForDialog(PriceAlert_RegisterDialog2.class);
            String sms = stubs.msg.MessengerServer.lastSms("0955666777");
            ((EditText) code.findViewById(R.id.editText1)).setText(right ? sms : sms.equals("000000") ? "111111" : "000000");
            code.findViewById(R.id.button1).performClick();
            for (int i = 0; i < 200 && !right && !"驗證碼錯誤".equals(ShadowToast.getTextOfLatestToast()); i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(50);
            }
            if (!right) {
                assertEquals("驗證碼錯誤", ShadowToast.getTextOfLatestToast());
                assertEquals("", TheApp.getTheApp().getCustMsg_ClientID());
            }
        }
        for (int i = 0; i < 200 && TheApp.getTheApp().getCustMsg_ClientID().isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        assertEquals("P0955666777", TheApp.getTheApp().getCustMsg_ClientID().split("-")[0]);

        // signed up: the same item now opens the price-alert screen
        Intent next = longPress(main, 2, "到價警示");
        assertNotNull(next);
        assertEquals(PriceAlert_Activity.class.getName(), next.getComponent().getClassName());

        // an alert set there is kept by the feed for this client: the screen opened again lists it, named
        Activity alerts = open(next);
        ((EditText) alerts.findViewById(R.id.editText1)).setText("19.5");
        alerts.findViewById(R.id.button2).performClick();
        alerts.finish();
        Activity reopened = open(next);
        ListView list = reopened.findViewById(R.id.listView1);
        for (int i = 0; i < 200 && list.getAdapter().getCount() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        List<String> row = new ArrayList<>();
        collect(list.getAdapter().getView(0, null, list), row);
        assertEquals("彰銀 成交價 >= 19.5", row.get(0));

        // a tap on its row (not on its delete button) copies the alert into the form
        EditText value = reopened.findViewById(R.id.editText1);
        value.setText("");
        waitForText(reopened, "彰銀 成交價 >= 19.5");
        tap(reopened, list.getChildAt(0).findViewById(R.id.textView1));
        assertEquals("19.5", value.getText().toString());
        reopened.finish();
    }
}
