package com.midero.wellaBex.ui.activity;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityThread;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.midero.wellaBex.FGManager.FGManager;
import com.midero.wellaBex.HttpRequester.HttpRequester;
import com.midero.wellaBex.R;
import com.midero.wellaBex.functionchangeView.FunctionChange_Manager;
import com.midero.wellaBex.ui.activity.start.StartAnimActivity_CHB;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Start of the securities screens as the app does it, with the servers' replacements. */
public abstract class SecuritiesTestBase {

    @Before
    public void setUp() {
        // the device's clock at the feed's quote time (Robolectric's starts in 1970 each test); the calendar
        // screens ask for dates around today. Set before anything runs, as the app's link outlives a test.
        SystemClock.setCurrentTimeMillis(java.time.LocalDateTime.of(2026, 12, 15, 13, 25)
                .atZone(java.time.ZoneId.systemDefault()).toInstant().toEpochMilli());
        stubs.Servers.startAll();
        // An order screen test's screens may have built the feed's manager with no start screen before: no product,
        // so it never logs in, and the start screen keeps a built one. A new process has none.
        if (com.midero.aBkManager.aBkApi.sGetProductID() == null) {
            FGManager.UnInit();
            ReflectionHelpers.setStaticField(FGManager.class, "m_instance", new FGManager());
        }
        // A logout in an earlier test of this JVM ended the feed while that test's screens stayed resumed;
        // on a device they pause on the way out, so the next screen that resumes starts the feed again.
        if (!(boolean) ReflectionHelpers.getField(FGManager.getInstance(), "m_bRun"))
            ReflectionHelpers.setField(FGManager.getInstance(), "m_iUserCnt", 0);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The quote screen's first-use hint pops up 3 s (wall clock) after it opens, from a thread that outlives
        // the test (screens never pause here): over this or a later test's popups. The user has seen it.
        RuntimeEnvironment.getApplication().getSharedPreferences("TheApp", Context.MODE_PRIVATE).edit()
                .putBoolean(FunctionChange_Manager.getInstance().LONG_TOUCH_BEEN, true).commit();
        // The tab host's LocalActivityManager needs the system context that a device's ActivityThread has
        ReflectionHelpers.setField(ReflectionHelpers.callStaticMethod(ActivityThread.class, "currentActivityThread"),
                "mSystemContext", RuntimeEnvironment.getApplication().getBaseContext());
    }

    static Activity startFree(String freeType) throws Exception {
        Intent start = new Intent().putExtra("Type", "Free").putExtra("FreeType", freeType);
        Activity splash = Robolectric.buildActivity(StartAnimActivity_CHB.class, start).setup().get();
        Intent next = null;
        for (int i = 0; i < 200 && next == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
            next = shadowOf(splash).getNextStartedActivity();
        }
        assertNotNull("the start screen goes on to the tab host", next);
        Activity main = Robolectric.buildActivity(Main_Activity.class, next).setup().get();
        // the feed link (kept by the app's statics across screens) must be up before a test acts
        for (int i = 0; i < 300 && !FGManager.getInstance().bConnected(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        return main;
    }

    /** Quote tab: long press on a portfolio row, then the named function of the popup; returns the screen's intent. */
    static Intent longPress(Main_Activity main, int row, String function) {
        Activity quote = main.getLocalActivityManager().getCurrentActivity();
        ListView rows = quote.findViewById(R.id.listView_quoteview_data);
        rows.getOnItemLongClickListener().onItemLongClick(rows, rows.getChildAt(row), row, row);
        shadowOf(Looper.getMainLooper()).idle();
        PopupWindow popup = ReflectionHelpers.getField(quote, "m_functionChange_PopupWindow");
        assertTrue(popup.isShowing());
        ListView functions = popup.getContentView().findViewById(R.id.listView_functionchange_popupwindow);
        int at = -1;
        for (int i = 0; i < functions.getAdapter().getCount() && at < 0; i++) {
            List<String> texts = new ArrayList<>();
            collect(functions.getAdapter().getView(i, null, functions), texts);
            if (texts.contains(function))
                at = i;
        }
        assertTrue(function + " offered", at >= 0);
        functions.performItemClick(null, at, at);
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(quote).getNextStartedActivity();
    }

    /** Quote tab, edit, search: types the keyword into the search popup and waits for its result list. */
    static ListView search(Main_Activity main, String keyword) throws InterruptedException {
        Activity quote = main.getLocalActivityManager().getCurrentActivity();
        quote.findViewById(R.id.image_button_quote_info_edit).performClick();
        quote.findViewById(R.id.imageButton_quote_info_search).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        PopupWindow popup = ReflectionHelpers.getField(quote, "m_stocksearch_popupWindow");
        assertTrue(popup.isShowing());
        ((AutoCompleteTextView) popup.getContentView().findViewById(R.id.autoCompleteTextView_stocksearchview)).setText(keyword);
        popup.getContentView().findViewById(R.id.imageButton_stocksearchview_search).performClick();
        ListView results = popup.getContentView().findViewById(R.id.listView_stocksearchview_list);
        for (int i = 0; i < 100 && results.getAdapter() == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        return results;
    }

    /** Builds and shows the screen that the intent names. */
    @SuppressWarnings("unchecked")
    static Activity open(Intent next) throws ClassNotFoundException {
        return Robolectric.buildActivity((Class<? extends Activity>) Class.forName(next.getComponent().getClassName()), next).setup().get();
    }

    /** A screen that asks the web data in onCreate gets the reply through the feed handler that its onResume
     *  takes; a loopback reply can be quicker than that and go to the screen before, so it is asked again
     *  once the first request (status field of HttpRequester) is done. */
    static void askAgain(String status, Runnable request) throws Exception {
        for (int i = 0; i < 200 && (int) ReflectionHelpers.getStaticField(HttpRequester.class, status) != 0; i++)
            Thread.sleep(50);
        request.run();
    }

    /** Runs the looper until views of the activity show all the texts (or 20 s pass); returns the texts shown. */
    static List<String> waitForText(Activity activity, String... text) throws Exception {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
            View root = activity.getWindow().getDecorView();
            root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 720, 1280);
            texts.clear();
            collect(root, texts);
            if (texts.containsAll(java.util.Arrays.asList(text)))
                break;
        }
        return texts;
    }

    /** A finger's tap at the middle of the view where it shows (as waitForText laid the screen out), through the
     *  activity's window: the window gives it to what lies there, as a list gives a row its item click. */
    public static void tap(Activity activity, View v) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
        View window = activity.getWindow().getDecorView();
        long down = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        window.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** Each view of the activity with those ids has room on the screen (as waitForText laid it out). */
    static void assertRoom(Activity activity, int... ids) {
        for (int id : ids) {
            View v = activity.findViewById(id);
            assertTrue(activity.getResources().getResourceEntryName(id) + " has room", v.getWidth() > 0 && v.getHeight() > 0);
        }
    }

    static void collect(View v, List<String> out) {
        if (v instanceof TextView)
            out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                collect(((ViewGroup) v).getChildAt(i), out);
    }
}
