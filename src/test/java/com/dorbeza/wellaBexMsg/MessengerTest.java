package com.dorbeza.wellaBexMsg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.provider.ContactsContract;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dorbeza.wellaBexMsg.Manager.IwmApiManger;
import com.dorbeza.wellaBexMsg.view.Conversation_Activity;
import com.midero.wellaBex.R;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import android.os.SystemClock;
import android.view.MotionEvent;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import android.app.ActivityThread;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import com.midero.wellaBex.ui.activity.Main_Activity;
import com.midero.wellaBex.ui.activity.start.StartAnimActivity_CHB;

import java.util.function.Supplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {shadows.ShadowSandboxPackageManager.class, shadows.ShadowToastView.class})
public class MessengerTest {

    @Before
    public void servers() {
        stubs.Servers.startAll();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The tab host's LocalActivityManager needs the system context that a device's ActivityThread has
        ReflectionHelpers.setField(ReflectionHelpers.callStaticMethod(ActivityThread.class, "currentActivityThread"),
                "mSystemContext", RuntimeEnvironment.getApplication().getBaseContext());
    }

    /** The start screen's Free path into the tab host, then the messenger tab. */
    static Activity openMessengerTab() {
        Intent start = new Intent().putExtra("Type", "Free").putExtra("FreeType", "3");
        Robolectric.buildActivity(StartAnimActivity_CHB.class, start).setup();
        Application app = RuntimeEnvironment.getApplication();
        Intent next = waitFor(() -> shadowOf(app).getNextStartedActivity());
        Main_Activity main = Robolectric.buildActivity(Main_Activity.class, next).setup().get();
        main.findViewById(13).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return main.getLocalActivityManager().getCurrentActivity();
    }

    static <T> T waitFor(Supplier<T> what) {
        long end = System.currentTimeMillis() + 25000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            T t = what.get();
            if (t != null && !Boolean.FALSE.equals(t))
                return t;
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("timed out");
    }

    static <T extends View> T view(Dialog d, int id) {
        return waitFor(() -> d.findViewById(id));
    }

    static Dialog dialogWith(int id) {
        return waitFor(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && d.findViewById(id) != null ? d : null;
        });
    }

    /** What a second registered phone (Amy's, from the data file) sends to the service. */
    static JSONObject asAmy(String op, JSONObject body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("wellabex.web.iwowmsg") + "/CustMsgService/" + op).openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(body.put("Guid", "7c1e6a52-amy").toString().getBytes(StandardCharsets.UTF_8));
        return new JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
    }

    @Test
    public void signUpWithOtpUploadBuddiesThenChat() throws Exception {
        Robolectric.setupContentProvider(FakeContacts.class, ContactsContract.AUTHORITY);
        Activity msg = openMessengerTab();
        // this device is unknown to the service (Valid_15 answers 0004): the check ends on the welcome view
        Dialog checking = null;
        for (Dialog d : ShadowDialog.getShownDialogs())
            if (d instanceof ProgressDialog && "註冊驗證中".equals(shadowOf(d).getTitle().toString()))
                checking = d;
        assertNotNull(checking);
        Dialog shown = checking;
        waitFor(() -> !shown.isShowing());
        assertEquals("", msg.getSharedPreferences("iWMUserInfo", 0).getString("Guid", ""));
        waitFor(() -> msg.<View>findViewById(R.id.button_Register)).performClick();
        dialogWith(R.id.awm_statement_Confirm).findViewById(R.id.awm_statement_Confirm).performClick();

        Dialog reg = dialogWith(R.id.awm_regiser_next);
        ((EditText) reg.findViewById(R.id.awm_registerinfo_edphonenumber)).setText("0933444555");
        ((EditText) reg.findViewById(R.id.awm_registerinfo_nickname)).setText("Kevin");
        reg.findViewById(R.id.awm_regiser_next).performClick();

        // A wrong code is refused with the service's message; the right one (the SMS) goes on
        Dialog otp = dialogWith(R.id.checkinfo_btnsend);
        String code = stubs.msg.MessengerServer.lastSms("0933444555");
        ((EditText) otp.findViewById(R.id.editText_checkinfo_otp)).setText(code.equals("000000") ? "111111" : "000000");
        otp.findViewById(R.id.checkinfo_btnsend).performClick();
        AlertDialog refused = waitFor(() -> {
            AlertDialog a = ShadowAlertDialog.getLatestAlertDialog();
            return a != null && a.isShowing() ? a : null;
        });
        assertEquals("驗證碼錯誤", shadowOf(refused).getMessage().toString());
        refused.dismiss();
        ((EditText) otp.findViewById(R.id.editText_checkinfo_otp)).setText(code);
        otp.findViewById(R.id.checkinfo_btnsend).performClick();

        dialogWith(R.id.contactinfo_upload).findViewById(R.id.contactinfo_upload).performClick();
        ListView list = waitFor(() -> msg.<ListView>findViewById(R.id.listview_msgbox_messagebox));
        SharedPreferences prefs = msg.getSharedPreferences("iWMUserInfo", 0);
        assertEquals("0933444555", prefs.getString("PhoneNumber", ""));
        // of the two contacts, the one who uses the messenger became a buddy, under her name in the address book
        assertEquals("Amy Lin", IwmApiManger.GetApi().IsBuddys("0911222333"));
        assertEquals("", IwmApiManger.GetApi().IsBuddys("0277001234"));

        asAmy("SendMsgOnly", new JSONObject().put("SayPhone", "0911222333").put("ToPhone", "0933444555").put("Content", "Lunch at noon?"));
        View row = waitFor(() -> {
            shadowOf(list).populateItems();
            return list.getChildCount() > 0 ? list.getChildAt(0) : null;
        });
        TextView who = row.findViewById(R.id.textView_list_name);
        assertEquals("Amy Lin", who.getText().toString());
        assertEquals("Lunch at noon?", ((TextView) row.findViewById(R.id.textView_list_contant)).getText().toString());

        // a tap on the row opens the conversation: Amy's message is read there, and the reply reaches her
        long t = SystemClock.uptimeMillis();
        row.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        row.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(Looper.getMainLooper()).idle();
        Intent open = waitFor(() -> shadowOf(app).getNextStartedActivity());
        Activity chat = Robolectric.buildActivity(Conversation_Activity.class, open).setup().get();
        ListView bubbles = chat.findViewById(R.id.listView_conversation_msgbox);
        waitFor(() -> {
            shadowOf(bubbles).populateItems();
            for (int i = 0; i < bubbles.getChildCount(); i++) {
                TextView m = bubbles.getChildAt(i).findViewById(R.id.TextView_conver_send_msg);
                if (m != null && m.getText().toString().equals("Lunch at noon?"))
                    return true;
            }
            return false;
        });
        ((EditText) chat.findViewById(R.id.editText_conversation_edit)).setText("Yes, 12:30");
        chat.findViewById(R.id.button_conversation_send).performClick();
        JSONArray got = waitFor(() -> {
            try {
                JSONArray a = asAmy("GetMsg", new JSONObject().put("SayPhone", "0933444555").put("ToPhone", "0911222333").put("ChatID", 0)).getJSONArray("Chats");
                return a.length() > 0 ? a : null;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        assertEquals("Yes, 12:30", got.getJSONObject(0).getString("Content"));

        // the buddy list (GetBuddy) holds Amy
        msg.findViewById(R.id.btn_msgbox_contactinfo).performClick();
        ListView friends = waitFor(() -> msg.<ListView>findViewById(R.id.listView_friends_list));
        waitFor(() -> {
            shadowOf(friends).populateItems();
            for (int i = 0; i < friends.getChildCount(); i++) {
                TextView name = friends.getChildAt(i).findViewById(R.id.text_user_name);
                if (name != null && name.getText().toString().equals("Amy Lin"))
                    return true;
            }
            return false;
        });
    }
}
