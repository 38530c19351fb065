package com.weltero.mobilebank.page;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.weltero.mobilebank.Res;

import org.robolectric.shadows.ShadowAlertDialog;

/** Test helper: the login form, the account menu and the dialogs of the account pages. */
final class AccountPages {
    static final String ID = "A123456789", USER = "user01", PWD = "pass1234";

    private AccountPages() {
    }

    /** Home -> Account (100000), types the three fields and taps login (110000). */
    static void login(MainPage page, String id, String user, String pwd) {
        ShadowAlertDialog.reset();
        BankPages.tap(page, Res.accountEventId);
        field(page, "身分證字號").setText(id);
        field(page, "登入代號").setText(user);
        field(page, "登入密碼").setText(pwd);
        BankPages.tap(page, Res.accountLoginEventId);
        BankPages.waitFor(() -> dialog() != null);
    }

    /** The bank's start page, logged in as the first customer (the account menu showing). */
    static MainPage loggedIn() {
        MainPage page = BankPages.start();
        login(page);
        return page;
    }

    /** Logs in as the first customer and dismisses the welcome notice. */
    static void login(MainPage page) {
        login(page, ID, USER, PWD);
        // dismisses the welcome notice (and any notice left by earlier tests' background work) until the menu shows
        BankPages.waitFor(() -> {
            if (dialog() != null)
                ok();
            return dialog() == null && expandable(page.getContentUI()) != null;
        });
    }

    static EditText field(MainPage page, String hint) {
        EditText e = find(page.getContentUI(), hint);
        if (e == null)
            throw new AssertionError("no field " + hint);
        return e;
    }

    private static EditText find(View v, String hint) {
        return (EditText) BankPages.first(v, e -> e instanceof EditText
                && (hint == null || hint.equals(String.valueOf(((EditText) e).getHint()))));
    }

    /** The showing alert dialog (not a progress one), or null. */
    static AlertDialog dialog() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        return d != null && d.isShowing() && !(d instanceof android.app.ProgressDialog) ? d : null;
    }

    static String message() {
        AlertDialog d = dialog();
        if (d == null)
            throw new AssertionError("no dialog");
        return String.valueOf(org.robolectric.Shadows.shadowOf(d).getMessage());
    }

    /** Taps the showing dialog's positive button. */
    static void ok() {
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        BankPages.idle();
    }

    /** Expands the account menu's group and taps its item by text. */
    static void menu(MainPage page, String group, String item) {
        ExpandableListView list = expandable(page.getContentUI());
        for (int g = 0; g < list.getExpandableListAdapter().getGroupCount(); g++) {
            if (!group.equals(list.getExpandableListAdapter().getGroup(g)))
                continue;
            list.expandGroup(g);
            for (int c = 0; c < list.getExpandableListAdapter().getChildrenCount(g); c++) {
                View row = list.getExpandableListAdapter().getChildView(g, c, false, null, list);
                if (BankPages.texts(row).trim().equals(item)) {
                    ShadowAlertDialog.reset();
                    long pos = ExpandableListView.getPackedPositionForChild(g, c);
                    int flat = list.getFlatListPosition(pos);
                    list.performItemClick(row, flat, list.getItemIdAtPosition(flat));
                    BankPages.idle();
                    return;
                }
            }
        }
        throw new AssertionError("no menu item " + group + "/" + item);
    }

    /** Opens the menu item and waits until the content shows the text. */
    static void menu(MainPage page, String group, String item, String shows) {
        menu(page, group, item);
        waitForText(page, shows);
    }

    /** Taps the content's list row (by id) and answers its input dialog. */
    static void answerRow(MainPage page, int row, String text) {
        BankPages.tapRow(page, row);
        answer(text);
    }

    static ExpandableListView expandable(View v) {
        return BankPages.find(v, ExpandableListView.class);
    }

    /** Taps the first view of the content area showing that text. */
    static void tapText(MainPage page, String text) {
        View v = BankPages.first(page.getContentUI(),
                e -> e instanceof TextView && text.equals(String.valueOf(((TextView) e).getText())));
        if (v == null)
            throw new AssertionError("no " + text + " in " + BankPages.content(page));
        v.performClick();
        BankPages.idle();
    }

    /** Taps the first text view of the content area whose hint is that and which is still empty. */
    static void tapHint(MainPage page, String hint) {
        View v = BankPages.first(page.getContentUI(), e -> e instanceof TextView && e.isShown()
                && hint.equals(String.valueOf(((TextView) e).getHint())) && ((TextView) e).getText().length() == 0);
        if (v == null)
            throw new AssertionError("no field " + hint);
        v.performClick();
        BankPages.idle();
    }

    /** Types into the showing dialog's text field and taps its positive button. */
    static void answer(String text) {
        AlertDialog d = dialog();
        if (d == null)
            throw new AssertionError("no input dialog");
        EditText e = find(d.getWindow().getDecorView(), null);
        e.setText(text);
        ok();
    }

    /** Fills the one-time-password step (card password and the captcha's digits) and sends. */
    static void passwords(MainPage page, String cardOtp, String send) {
        field(page, "請輸入晶片金融卡隨機密碼").setText(cardOtp);
        field(page, "請輸入圖形驗證碼").setText(stubs.bank.OtpEndpoints.lastCaptcha);
        tapText(page, send);
    }

    /** Sends the confirm page with the right one-time passwords and waits for 交易成功. */
    static void confirm(MainPage page) {
        passwords(page, "12345678", "確定送出");
        waitForText(page, "交易成功");
    }

    /** Picks the item of the showing list dialog. */
    static void pick(int item) {
        AlertDialog d = dialog();
        if (d == null)
            throw new AssertionError("no list dialog");
        org.robolectric.Shadows.shadowOf(d).clickOnItem(item);
        BankPages.idle();
    }

    /** Waits until the content shows the text. */
    static void waitForText(MainPage page, String text) {
        BankPages.waitFor(() -> BankPages.content(page).contains(text));
    }

    /** The first list view inside v. */
    static android.widget.ListView listIn(View v) {
        return BankPages.find(v, android.widget.ListView.class);
    }

    static String title(MainPage page) {
        return String.valueOf(((TextView) page.findViewById(Res.mainMenuTitleUiId)).getText());
    }
}
