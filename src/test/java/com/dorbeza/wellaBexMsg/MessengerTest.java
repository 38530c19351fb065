package com.dorbeza.wellaBexMsg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dorbeza.wellaBexMsg.Manager.IwmApiManger;
import com.dorbeza.wellaBexMsg.Manager.IwmAppInfo;
import com.dorbeza.wellaBexMsg.Manager.IwmDefine;
import com.dorbeza.wellaBexMsg.view.AddBuddys_Info_Activity;
import com.dorbeza.wellaBexMsg.view.Buddys_ContactInfo_activity;
import com.dorbeza.wellaBexMsg.view.Conversation_Activity;
import com.dorbeza.wellaBexMsg.view.SendOnlyNewMsg_Activity;
import com.midero.wellaBex.R;
import com.midero.wellaBex.ui.activity.Main_Activity;
import com.midero.wellaBex.ui.activity.start.StartAnimActivity_CHB;
import com.midero.utility.DeviceInfo;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {shadows.ShadowSandboxPackageManager.class, shadows.ShadowToastView.class})
public class MessengerTest {
    /** Registered phones of the service's data file (stubs/msg/users.json) and their Guids. */
    static final String AMY = "0911222333", AMY_GUID = "7c1e6a52-amy", BEN = "0922333444", BEN_GUID = "0b9f2d17-ben";
    /** Ben's phone: its MachineNo in the data file is the app's device id for this MAC address. */
    static final String BEN_MAC = "02:00:00:00:be:01";

    static ActivityController<Main_Activity> main;

    @Before
    public void servers() {
        stubs.Servers.startAll();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The tab host's LocalActivityManager needs the system context that a device's ActivityThread has
        ReflectionHelpers.setField(ReflectionHelpers.callStaticMethod(ActivityThread.class, "currentActivityThread"),
                "mSystemContext", RuntimeEnvironment.getApplication().getBaseContext());
        // a fresh app process: the request objects and the preferences that the last test's app kept are gone
        ReflectionHelpers.setStaticField(IwmAppInfo.class, "m_app", null);
        for (Field f : IwmApiManger.class.getDeclaredFields())
            if (Modifier.isStatic(f.getModifiers()) && f.getType().getSimpleName().startsWith("Iwm") && f.getType() != IwmApiManger.class)
                ReflectionHelpers.setStaticField(f, null);
    }

    /** Ends the messenger's polling with its screen. */
    @After
    public void pause() {
        if (main != null && !main.get().isFinishing())
            main.pause();
        main = null;
    }

    /** The start screen's Free path into the tab host, then the messenger tab. */
    static Activity openMessengerTab() {
        Intent start = new Intent().putExtra("Type", "Free").putExtra("FreeType", "3");
        Robolectric.buildActivity(StartAnimActivity_CHB.class, start).setup();
        Application app = RuntimeEnvironment.getApplication();
        Intent next = waitFor(() -> shadowOf(app).getNextStartedActivity());
        main = Robolectric.buildActivity(Main_Activity.class, next).setup();
        main.get().findViewById(13).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return main.get().getLocalActivityManager().getCurrentActivity();
    }

    /** The messenger on Ben's phone: the device check (Valid_15) knows it, so the message list comes up. */
    static Activity openAsBen() {
        RuntimeEnvironment.getApplication().getSharedPreferences("DeviceInfo", Context.MODE_PRIVATE).edit().putString("MacAddress", BEN_MAC).commit();
        Activity msg = openMessengerTab();
        waitFor(() -> msg.findViewById(R.id.listview_msgbox_messagebox));
        assertEquals(BEN, msg.getSharedPreferences("iWMUserInfo", Context.MODE_PRIVATE).getString("PhoneNumber", ""));
        return msg;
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

    static Dialog dialogWith(int id) {
        return waitFor(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && d.findViewById(id) != null ? d : null;
        });
    }

    /** The message of the alert shown, which is then closed. */
    static String alert() {
        AlertDialog shown = waitFor(() -> {
            AlertDialog a = ShadowAlertDialog.getLatestAlertDialog();
            return a != null && a.isShowing() && !(a instanceof ProgressDialog) ? a : null;
        });
        shown.dismiss();
        return shadowOf(shown).getMessage().toString();
    }

    /** The row of a list whose view with that id shows the text, or null. */
    static View find(ListView list, int id, String text) {
        shadowOf(list).populateItems();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView t = list.getChildAt(i).findViewById(id);
            if (t != null && t.getText().toString().equals(text))
                return list.getChildAt(i);
        }
        return null;
    }

    static View row(ListView list, int id, String text) {
        return waitFor(() -> find(list, id, text));
    }

    static void tap(View v) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The screen that the app starts next, over the tab host (which pauses). */
    static <T extends Activity> ActivityController<T> opened(Class<T> type) {
        Intent next = waitFor(() -> {
            Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            return i != null && type.getName().equals(i.getComponent().getClassName()) ? i : null;
        });
        main.pause();
        return Robolectric.buildActivity(type, next).setup();
    }

    /** What another registered phone sends to the service. */
    static JSONObject call(String guid, String op, Object... keysAndValues) {
        try {
            JSONObject body = new JSONObject().put("Guid", guid);
            for (int i = 0; i < keysAndValues.length; i += 2)
                body.put((String) keysAndValues[i], keysAndValues[i + 1]);
            HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("wellabex.web.iwowmsg") + "/CustMsgService/" + op).openConnection();
            c.setDoOutput(true);
            c.getOutputStream().write(body.toString().getBytes(StandardCharsets.UTF_8));
            return new JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The messages from one phone that the other (with its Guid) reads from the service (GetMsg). */
    static List<String> inbox(String guid, String from, String to) {
        try {
            JSONArray chats = call(guid, "GetMsg", "SayPhone", from, "ToPhone", to, "ChatID", 0).getJSONArray("Chats");
            List<String> out = new ArrayList<>();
            for (int i = 0; i < chats.length(); i++)
                out.add(chats.getJSONObject(i).getString("Content"));
            return out;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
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
        assertEquals("", msg.getSharedPreferences("iWMUserInfo", Context.MODE_PRIVATE).getString("Guid", ""));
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
        assertEquals("驗證碼錯誤", alert());
        ((EditText) otp.findViewById(R.id.editText_checkinfo_otp)).setText(code);
        otp.findViewById(R.id.checkinfo_btnsend).performClick();

        dialogWith(R.id.contactinfo_upload).findViewById(R.id.contactinfo_upload).performClick();
        ListView list = waitFor(() -> msg.<ListView>findViewById(R.id.listview_msgbox_messagebox));
        SharedPreferences prefs = msg.getSharedPreferences("iWMUserInfo", Context.MODE_PRIVATE);
        assertEquals("0933444555", prefs.getString("PhoneNumber", ""));
        // of the two contacts, the one who uses the messenger became a buddy, under her name in the address book
        assertEquals("Amy Lin", IwmApiManger.GetApi().IsBuddys(AMY));
        assertEquals("", IwmApiManger.GetApi().IsBuddys("0277001234"));

        call(AMY_GUID, "SendMsgOnly", "SayPhone", AMY, "ToPhone", "0933444555", "Content", "Lunch at noon?");
        View row = row(list, R.id.textView_list_contant, "Lunch at noon?");
        assertEquals("Amy Lin", ((TextView) row.findViewById(R.id.textView_list_name)).getText().toString());

        // a tap on the row opens the conversation: Amy's message is read there, and the reply reaches her
        tap(row);
        ActivityController<Conversation_Activity> conversation = opened(Conversation_Activity.class);
        Activity chat = conversation.get();
        row(chat.findViewById(R.id.listView_conversation_msgbox), R.id.TextView_conver_send_msg, "Lunch at noon?");
        ((EditText) chat.findViewById(R.id.editText_conversation_edit)).setText("Yes, 12:30");
        chat.findViewById(R.id.button_conversation_send).performClick();
        waitFor(() -> inbox(AMY_GUID, "0933444555", AMY).contains("Yes, 12:30"));

        // the buddy list (GetBuddy) holds Amy
        conversation.pause();
        main.resume();
        msg.findViewById(R.id.btn_msgbox_contactinfo).performClick();
        row(waitFor(() -> msg.<ListView>findViewById(R.id.listView_friends_list)), R.id.text_user_name, "Amy Lin");
    }

    /** A chat's unread badge on the message list goes once it is read; in a chat, a sent message is marked read once the buddy read it (ChkReadMsgList); one message (DeleteMsg), then the whole chat (DeleteBeforeMsg), is deleted, also on the service. */
    @Test
    public void readReceiptThenDeleteAMessageAndTheChat() {
        call(AMY_GUID, "SendMsgOnly", "SayPhone", AMY, "ToPhone", BEN, "Content", "Are you there?");
        call(AMY_GUID, "SendMsgOnly", "SayPhone", AMY, "ToPhone", BEN, "Content", "Call me");
        Activity msg = openAsBen();
        ListView list = msg.findViewById(R.id.listview_msgbox_messagebox);
        View unread = row(list, R.id.textView_list_contant, "Call me");
        assertEquals("2", ((TextView) unread.findViewById(R.id.textView_msg_count)).getText().toString());
        tap(unread);
        ActivityController<Conversation_Activity> chat = opened(Conversation_Activity.class);
        ListView bubbles = chat.get().findViewById(R.id.listView_conversation_msgbox);
        row(bubbles, R.id.TextView_conver_send_msg, "Are you there?");
        ((EditText) chat.get().findViewById(R.id.editText_conversation_edit)).setText("Yes, here");
        chat.get().findViewById(R.id.button_conversation_send).performClick();
        waitFor(() -> inbox(AMY_GUID, BEN, AMY).contains("Yes, here"));
        // Ben comes back to the chat: the read check marks his message read
        chat.pause().resume();
        waitFor(() -> row(bubbles, R.id.TextView_conver_send_msg, "Yes, here").findViewById(R.id.textView_conver_isread).getVisibility() == View.VISIBLE);

        chat.get().findViewById(R.id.imageButton_conver_edit).performClick();
        row(bubbles, R.id.TextView_conver_send_msg, "Are you there?").findViewById(R.id.imageButton_edit_delete).performClick();
        waitFor(() -> find(bubbles, R.id.TextView_conver_send_msg, "Are you there?") == null);
        waitFor(() -> !inbox(BEN_GUID, AMY, BEN).contains("Are you there?"));
        assertTrue(inbox(BEN_GUID, AMY, BEN).contains("Call me"));

        // back on the message list, edit mode: the chat with Amy goes
        chat.pause();
        main.resume();
        waitFor(() -> row(list, R.id.textView_list_contant, "Call me").findViewById(R.id.textView_msg_count).getVisibility() == View.GONE);
        msg.findViewById(R.id.imbtn_msgbox_edit).performClick();
        row(list, R.id.textView_list_contant, "Call me").findViewById(R.id.imBtn_msglist_edit_delete).performClick();
        waitFor(() -> find(list, R.id.textView_list_contant, "Call me") == null);
        waitFor(() -> inbox(BEN_GUID, AMY, BEN).isEmpty());
    }

    /** A chat that comes in while the message list is in edit mode opens on a tap once editing ends. */
    @Test
    public void chatArrivedWhileEditingOpensAfterEditing() {
        call(AMY_GUID, "SendMsgOnly", "SayPhone", AMY, "ToPhone", BEN, "Content", "Still at work?");
        Activity msg = openAsBen();
        ListView list = msg.findViewById(R.id.listview_msgbox_messagebox);
        row(list, R.id.textView_list_contant, "Still at work?");
        msg.findViewById(R.id.imbtn_msgbox_edit).performClick();
        call("5d2e8c40-cindy", "SendMsgOnly", "SayPhone", "0966777888", "ToPhone", BEN, "Content", "Tea later?");
        row(list, R.id.textView_list_contant, "Tea later?");
        msg.findViewById(R.id.imbtn_msgbox_edit).performClick();
        tap(row(list, R.id.textView_list_contant, "Still at work?"));
        ActivityController<Conversation_Activity> chat = opened(Conversation_Activity.class);
        row(chat.get().findViewById(R.id.listView_conversation_msgbox), R.id.TextView_conver_send_msg, "Still at work?");
        chat.pause();
    }

    /** A send's reply that comes in after the chat was left starts no read check; the chat shown again polls again. */
    @Test
    public void replyAfterLeavingTheChatStartsNoReadCheck() {
        call(AMY_GUID, "SendMsgOnly", "SayPhone", AMY, "ToPhone", BEN, "Content", "Coffee at four?");
        Activity msg = openAsBen();
        tap(row(msg.findViewById(R.id.listview_msgbox_messagebox), R.id.textView_list_contant, "Coffee at four?"));
        ActivityController<Conversation_Activity> chat = opened(Conversation_Activity.class);
        chat.pause();
        chat.get().OnMessageRespon(IwmDefine.MSG_SENDMSG_SUCCESS, 1);
        assertNull(ReflectionHelpers.getField(chat.get(), "m_CHKReadTimer"));
        chat.resume(); // the timers start again (the read check may already have ended: nothing unread)
        assertNotNull(ReflectionHelpers.getField(chat.get(), "m_ChatTimer"));
        chat.pause();
    }

    /** Buddies: one added by number (an unregistered one is refused) and one renamed (AddBuddy); a message sent to a buddy picked from the list (SendMsgOnly; an unregistered number is refused). */
    @Test
    public void addAndRenameBuddiesThenSendToOnePicked() {
        Activity msg = openAsBen();
        msg.findViewById(R.id.btn_msgbox_contactinfo).performClick();
        waitFor(() -> msg.<View>findViewById(R.id.btn_friends_add)).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.textView_addfriends).performClick();
        ActivityController<AddBuddys_Info_Activity> add = opened(AddBuddys_Info_Activity.class);
        for (String phone : new String[] {"0977000111", "0966777888"}) {
            ((EditText) add.get().findViewById(R.id.editText_addfriend_phonenum)).setText(phone);
            ((EditText) add.get().findViewById(R.id.editText_addfriend_name)).setText("Cindy Wu");
            add.get().findViewById(R.id.btn_addfriend_add).performClick();
            if (phone.equals("0977000111"))
                assertEquals("聯絡人尚未註冊挖友!", alert());
        }
        waitFor(add.get()::isFinishing);
        assertEquals("Cindy Wu", IwmApiManger.GetApi().IsBuddys("0966777888"));
        main.resume();

        ListView friends = msg.findViewById(R.id.listView_friends_list);
        msg.findViewById(R.id.imbtn_friend_edit).performClick();
        row(friends, R.id.text_user_phone_number, AMY).findViewById(R.id.btn_edit_nickname).performClick();
        ActivityController<AddBuddys_Info_Activity> rename = opened(AddBuddys_Info_Activity.class);
        ((EditText) rename.get().findViewById(R.id.editText_addfriend_name)).setText("Amy Lin");
        rename.get().findViewById(R.id.btn_addfriend_add).performClick();
        waitFor(rename.get()::isFinishing);
        assertEquals("Amy Lin", IwmApiManger.GetApi().IsBuddys(AMY));
        main.resume();

        // the message list's + opens the send-only screen
        msg.findViewById(R.id.btn_friends_goback).performClick();
        waitFor(() -> msg.<View>findViewById(R.id.btn_msgbox_add_msg)).performClick();
        SendOnlyNewMsg_Activity send = opened(SendOnlyNewMsg_Activity.class).get();
        ((EditText) send.findViewById(R.id.editText_newmsg_content)).setText("See you at 3");
        ((EditText) send.findViewById(R.id.editText_newmsg_num)).setText("0977000111");
        send.findViewById(R.id.button_newmsg_send).performClick();
        assertEquals("對方尚未註冊挖友訊息", alert());

        send.findViewById(R.id.imbtn_newmsg_add).performClick();
        Intent pick = shadowOf(send).getNextStartedActivityForResult().intent;
        Buddys_ContactInfo_activity names = Robolectric.buildActivity(Buddys_ContactInfo_activity.class, pick).setup().get();
        ListView buddies = names.findViewById(R.id.listView_friends_list);
        View amy = row(buddies, R.id.text_user_name, "Amy Lin");
        buddies.performItemClick(amy, buddies.getPositionForView(amy), 0);
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(send).receiveResult(pick, shadowOf(names).getResultCode(), shadowOf(names).getResultIntent());
        assertEquals(AMY, ((EditText) send.findViewById(R.id.editText_newmsg_num)).getText().toString());
        send.findViewById(R.id.button_newmsg_send).performClick();
        waitFor(send::isFinishing);
        assertTrue(inbox(AMY_GUID, BEN, AMY).contains("See you at 3"));
    }

    /** Phones that hide their MAC and serial (a current Android) get device ids of their own, from ANDROID_ID. */
    @Test
    public void phonesWithoutMacOrSerialGetDeviceIdsOfTheirOwn() {
        openMessengerTab();
        Application app = RuntimeEnvironment.getApplication();
        List<String> ids = new ArrayList<>();
        for (String androidId : new String[] {"3f2a9c7e5b1d4e60", "8b0d6e2f4a1c9e37"}) {
            app.getSharedPreferences("DeviceInfo", Context.MODE_PRIVATE).edit().clear().commit();
            Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, androidId);
            ids.add(new DeviceInfo().uniqueGlobalDeviceIdentifier(app));
        }
        assertNotEquals(ids.get(0), ids.get(1));
    }
}
