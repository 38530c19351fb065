package com.weltero.mobilebank.page;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Test helper: the bank's MainPage as the splash starts it, and the taps and waits the page tests need. */
final class BankPages {
    private BankPages() {
    }

    /** Starts the servers' replacements, then MainPage as MainActivity does (Page=StartPage). */
    static MainPage start() {
        stubs.Servers.startAll();
        // a new process: no idle-logout count left running by an earlier test's login
        com.weltero.android.util.Util.TimerFlag = false;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_PHONE_STATE);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainPage.class).putExtra("Page", "StartPage");
        MainPage page = Robolectric.buildActivity(MainPage.class, intent).setup().get();
        idle();
        return page;
    }

    /** The start page, then its button and a row of the list that it opens. */
    static MainPage open(int button, Object row) {
        MainPage page = start();
        tap(page, button);
        tapRow(page, row);
        return page;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (background downloads post their results to it). */
    static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end)
                throw new AssertionError("timed out");
            idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Runs the action while the bank server's endpoint notes, for each request it answers, whether the
     * app's main thread is the one waiting for the answer (a request sent from the UI thread).
     */
    static List<Boolean> mainThreadWaits(String endpoint, Runnable action) throws ReflectiveOperationException {
        stubs.bank.BankServer.Endpoint real = endpoint(endpoint);
        Thread main = Looper.getMainLooper().getThread();
        List<Boolean> waits = new java.util.concurrent.CopyOnWriteArrayList<>();
        answering(endpoint, c -> {
            waits.add(java.util.Arrays.stream(main.getStackTrace())
                    .anyMatch(e -> e.getClassName().equals(com.weltero.android.util.Util.class.getName()) && e.getMethodName().endsWith("Html")));
            return real.handle(c);
        }, action);
        return waits;
    }

    /** Runs the action while the bank server's endpoint gives the answer in place of its own. */
    static void answering(String endpoint, stubs.bank.BankServer.Endpoint answer, Runnable action) throws ReflectiveOperationException {
        stubs.bank.BankServer.Endpoint real = endpoint(endpoint);
        stubs.bank.BankServer.add(endpoint, answer);
        try {
            action.run();
        } finally {
            stubs.bank.BankServer.add(endpoint, real);
        }
    }

    /** The bank server's own answer for the endpoint. */
    @SuppressWarnings("unchecked")
    private static stubs.bank.BankServer.Endpoint endpoint(String name) throws ReflectiveOperationException {
        java.lang.reflect.Field all = stubs.bank.BankServer.class.getDeclaredField("ENDPOINTS");
        all.setAccessible(true);
        return ((java.util.Map<String, stubs.bank.BankServer.Endpoint>) all.get(null)).get(name);
    }

    /** Waits until the page's download (its loading dialog) has ended and its result is handled. */
    static void settle() {
        waitFor(() -> DefaultPage.loading == null || !DefaultPage.loading.isShowing());
        idle();
    }

    /** Every text shown in the content area (list rows included), joined by newlines. */
    static String content(MainPage page) {
        StringBuilder sb = new StringBuilder();
        collect(page.getContentUI(), sb);
        return sb.toString();
    }

    private static void collect(View v, StringBuilder sb) {
        if (v instanceof TextView)
            sb.append(((TextView) v).getText()).append('\n');
        if (v instanceof ListView) {
            ListAdapter a = ((ListView) v).getAdapter();
            for (int i = 0; a != null && i < a.getCount(); i++)
                collect(a.getView(i, null, (ListView) v), sb);
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                collect(((ViewGroup) v).getChildAt(i), sb);
        }
    }

    /** The list views of the content area, in order. */
    static List<ListView> lists(MainPage page) {
        List<ListView> out = new ArrayList<>();
        find(page.getContentUI(), out);
        return out;
    }

    private static void find(View v, List<ListView> out) {
        if (v instanceof ListView)
            out.add((ListView) v);
        else if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                find(((ViewGroup) v).getChildAt(i), out);
    }

    /** Taps the row with that event id (or that text) in the content's lists. */
    static void tapRow(MainPage page, Object idOrText) {
        for (ListView list : lists(page)) {
            ListAdapter a = list.getAdapter();
            for (int i = 0; i < a.getCount(); i++) {
                View row = a.getView(i, null, list);
                boolean hit = idOrText instanceof Integer ? a.getItemId(i) == (Integer) idOrText || row.getId() == (Integer) idOrText
                        : texts(row).contains((String) idOrText);
                if (hit) {
                    list.performItemClick(row, i, a.getItemId(i));
                    idle();
                    return;
                }
            }
        }
        throw new AssertionError("no row " + idOrText + " in " + content(page));
    }

    static String texts(View v) {
        StringBuilder sb = new StringBuilder();
        collect(v, sb);
        return sb.toString();
    }

    /** Taps the first view of the activity showing that text. */
    static void tapText(MainPage page, String text) {
        View v = withText(page.getWindow().getDecorView(), text);
        if (v == null)
            throw new AssertionError("no " + text);
        v.performClick();
        idle();
    }

    static View withText(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text))
            return v;
        if (v instanceof ViewGroup && !(v instanceof ListView))
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View hit = withText(((ViewGroup) v).getChildAt(i), text);
                if (hit != null)
                    return hit;
            }
        return null;
    }

    /** Picks the item of the showing list dialog (a city, a station). */
    static void pick(String item) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        for (int i = 0; i < dialog.getListView().getCount(); i++) {
            if (item.equals(dialog.getListView().getAdapter().getItem(i).toString())) {
                shadowOf(dialog).clickOnItem(i);
                BankPages.idle();
                return;
            }
        }
        throw new AssertionError("no item " + item);
    }

    /** The first view of that class under v. */
    @SuppressWarnings("unchecked")
    static <T extends View> T find(View v, Class<T> type) {
        return (T) first(v, type::isInstance);
    }

    /** The first view under v (v itself first) that passes the test. */
    static View first(View v, java.util.function.Predicate<View> test) {
        if (test.test(v))
            return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View hit = first(((ViewGroup) v).getChildAt(i), test);
                if (hit != null)
                    return hit;
            }
        return null;
    }

    /** Taps a view of the activity by id (the home buttons, the head buttons 1000003/1000005). */
    static void tap(MainPage page, int id) {
        page.findViewById(id).performClick();
        idle();
    }
}
