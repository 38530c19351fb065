package com.weltero.mobilebank.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;

import android.widget.TextView;

import com.weltero.mobilebank.chb.R;
import com.weltero.mobilebank.page.Gold.AccountGoldBuyDonePage;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Gold passbook services of the account menu (logged in as the first customer). */
@RunWith(RobolectricTestRunner.class)
public class GoldTest {

    /** The services refuse on the bank's holidays (rates.json): today is taken off them. */
    static void workday() {
        JSONArray h = stubs.bank.BankServer.data("rates").optJSONArray("holidays");
        String today = new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.US).format(new java.util.Date());
        for (int i = h.length() - 1; i >= 0; i--)
            if (today.equals(h.optString(i)))
                h.remove(i);
    }

    @Before
    public void setUp() {
        workday();
    }

    /** The agreement dialog (its page in a WebView), once it shows. */
    static AlertDialog agreement() {
        BankPages.waitFor(() -> AccountPages.dialog() != null && BankPages.find(AccountPages.dialog().getWindow().getDecorView(), WebView.class) != null);
        return AccountPages.dialog();
    }

    static void agree(MainPage page) {
        agree(agreement());
    }

    /** Follows the agreement page's link (the page's WebViewClient counts it) and taps the dialog's 確定. */
    static void agree(AlertDialog d) {
        WebView web = BankPages.find(d.getWindow().getDecorView(), WebView.class);
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, shadowOf(web).getLastLoadedUrl() + "#agree");
        BankPages.withText(d.getWindow().getDecorView(), "確定").performClick();
        BankPages.settle();
    }

    /** Types into the showing dialog's text field and taps its positive button. */
    static void enter(String text) {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        BankPages.find(d.getWindow().getDecorView(), EditText.class).setText(text);
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        BankPages.idle();
    }

    @Test
    public void buyDebitsTheLinkedAccountAndAddsTheGrams() throws Exception {
        MainPage page = AccountPages.loggedIn();
        JSONObject gold = account("050181000321"), cash = account("050101234567");
        double grams = gold.getDouble("bal"), before = cash.getDouble("bal");
        String shown = trade(page, "黃金買進", 3, "2");
        assertTrue(shown.contains("扣款帳號：\n\t050101234567"));
        long price = price(shown);
        assertTrue(shown.contains(String.format("金額：\n\t%,d元", 2 * price)));
        assertEquals(grams + 2, gold.getDouble("bal"), 0);
        assertEquals(before - 2 * price, cash.getDouble("bal"), 0);
    }

    @Test
    public void sellCreditsTheLinkedAccountAndTransferMovesGrams() throws Exception {
        MainPage page = AccountPages.loggedIn();
        JSONObject gold = account("050181000321"), cash = account("050101234567");
        double grams = gold.getDouble("bal"), before = cash.getDouble("bal");
        long price = price(trade(page, "黃金回售", 4, "5"));
        assertEquals(grams - 5, gold.getDouble("bal"), 0);
        assertEquals(before + 5 * price, cash.getDouble("bal"), 0);

        new AccountMenuPage(page);
        AccountPages.menu(page, "黃金存摺服務", "黃金轉帳");
        BankPages.waitFor(() -> page.findViewById(DefaultPage.BUTTON_CONFIRM_ID) != null);
        BankPages.settle();
        page.getContentUI().findViewById(0).performClick();
        BankPages.pick("050181000321");
        BankPages.tap(page, 1);
        BankPages.pick("050181000999");
        BankPages.tap(page, 3);
        enter("3");
        BankPages.tap(page, DefaultPage.BUTTON_CONFIRM_ID);
        BankPages.waitFor(() -> BankPages.content(page).contains("3公克"));
        AccountPages.confirm(page);
        assertEquals(grams - 8, gold.getDouble("bal"), 0);
    }

    /** A quantity confirmed before a passbook is picked (no price or balance yet), or with a decimal point, is not taken; the sale asks for the passbook. */
    @Test
    public void quantityBeforeAPassbookOrWithADecimalPointIsNotTaken() {
        MainPage page = AccountPages.loggedIn();
        AccountPages.menu(page, "黃金存摺服務", "黃金買進");
        agree(page);
        BankPages.waitFor(() -> page.findViewById(DefaultPage.BUTTON_CONFIRM_ID) != null);
        BankPages.tap(page, 3);
        enter("2");
        assertEquals("", text(page, 3));
        BankPages.tap(page, 1);
        BankPages.pick("050181000321");
        BankPages.tap(page, 3);
        enter("1.5");
        assertEquals("", text(page, 3));

        new AccountMenuPage(page);
        AccountPages.menu(page, "黃金存摺服務", "黃金回售");
        agree(page);
        BankPages.waitFor(() -> page.findViewById(DefaultPage.BUTTON_CONFIRM_ID) != null);
        BankPages.tap(page, 4);
        enter("2");
        assertEquals("請先選擇黃金存摺帳號", AccountPages.message());
        AccountPages.ok();
        BankPages.tap(page, 1);
        BankPages.pick("050181000321");
        BankPages.tap(page, 4);
        enter("1.5");
        assertEquals("", text(page, 4));
    }

    /** The buy's warning dismissed with the back key leaves 確定送出 clickable, so the buy can still be sent. */
    @Test
    public void dismissedBuyWarningLeavesTheSendButtonClickable() {
        MainPage page = AccountPages.loggedIn();
        AccountPages.menu(page, "黃金存摺服務", "黃金買進");
        agree(page);
        BankPages.waitFor(() -> page.findViewById(DefaultPage.BUTTON_CONFIRM_ID) != null);
        BankPages.tap(page, 1);
        BankPages.pick("050181000321");
        BankPages.tap(page, 3);
        enter("1");
        BankPages.tap(page, DefaultPage.BUTTON_CONFIRM_ID);
        BankPages.waitFor(() -> BankPages.content(page).contains("1公克"));
        AccountPages.passwords(page, "12345678", "確定送出");
        AccountPages.dialog().cancel();
        BankPages.idle();
        assertTrue(BankPages.withText(page.getContentUI(), "確定送出").isClickable());
    }

    /** Buys or sells (grams in field 3 or 4) on the passbook through its confirm page; returns that page's text. */
    private static String trade(MainPage page, String item, int field, String grams) {
        AccountPages.menu(page, "黃金存摺服務", item);
        agree(page);
        BankPages.waitFor(() -> page.findViewById(DefaultPage.BUTTON_CONFIRM_ID) != null);
        BankPages.tap(page, 1);
        BankPages.pick("050181000321");
        BankPages.tap(page, field);
        enter(grams);
        BankPages.tap(page, DefaultPage.BUTTON_CONFIRM_ID);
        BankPages.waitFor(() -> BankPages.content(page).contains(grams + "公克"));
        String shown = BankPages.content(page);
        AccountPages.passwords(page, "12345678", "確定送出");
        AccountPages.ok();
        BankPages.waitFor(() -> BankPages.content(page).contains("交易成功"));
        return shown;
    }

    /** On the sell's confirm page, a phone picked for the SMS password asks for it (OtpSmsSender) once, and not on the main thread. */
    @Test
    public void sellsSmsPasswordIsAskedOffTheMainThread() throws Exception {
        MainPage page = AccountPages.loggedIn();
        AccountPages.menu(page, "黃金存摺服務", "黃金回售");
        agree(page);
        BankPages.waitFor(() -> page.findViewById(DefaultPage.BUTTON_CONFIRM_ID) != null);
        BankPages.tap(page, 1);
        BankPages.pick("050181000321");
        BankPages.tap(page, 4);
        enter("1");
        BankPages.tap(page, DefaultPage.BUTTON_CONFIRM_ID);
        BankPages.waitFor(() -> BankPages.content(page).contains("1公克"));
        java.util.List<View> pics = new java.util.ArrayList<>(); // the card's and the SMS password's buttons
        BankPages.first(page.getContentUI(), v -> v instanceof com.weltero.android.ui.PicButton && !pics.add(v));
        assertEquals(java.util.Arrays.asList(false, false), BankPages.mainThreadWaits("OtpSmsSender", () -> {
            pickPhone(() -> { // the SMS password's button opens the OTP view's phone list
                pics.get(1).dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 1, 1, 0));
                pics.get(1).dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP, 1, 1, 0));
            });
            pickPhone(((com.weltero.mobilebank.page.Gold.AccountGoldSellConfirmPage) page.backFace)::selectPhoneNumber);
        }));
    }

    /** Opens a phone list, picks its phone and waits for the SMS password that it sends. */
    private static void pickPhone(Runnable opens) {
        stubs.bank.OtpEndpoints.SMS_OUTBOX.remove("0912345678");
        opens.run();
        AccountPages.pick(0);
        BankPages.waitFor(() -> stubs.bank.OtpEndpoints.SMS_OUTBOX.containsKey("0912345678"));
    }

    /** The unit price on a confirm page. */
    private static long price(String shown) {
        return Long.parseLong(shown.replaceAll("(?s).*單價：\n\t([0-9,]+)元.*", "$1").replace(",", ""));
    }

    static JSONObject account(String acnt) throws Exception {
        JSONArray a = stubs.bank.BankServer.customer(AccountPages.ID).getJSONArray("accounts");
        for (int i = 0; i < a.length(); i++) {
            if (a.getJSONObject(i).getString("ACNT").equals(acnt))
                return a.getJSONObject(i);
        }
        throw new AssertionError(acnt);
    }

    @Test
    public void periodicInvestmentApplyFillsAnOpenDay() throws Exception {
        MainPage page = AccountPages.loggedIn();
        AccountPages.menu(page, "黃金存摺服務", "定期投資申請");
        agree(page);
        BankPages.tap(page, R.id.textView_account_chose);
        BankPages.pick("050181000321");
        BankPages.waitFor(() -> "3000".equals(text(page, R.id.textView_text_Item1_PerMonthForEight)));
        BankPages.tap(page, R.id.textView_text_Item1_PerMonthForEighteen);
        enter("5000");
        BankPages.tap(page, R.id.button_Application);
        BankPages.waitFor(() -> "5000".equals(text(page, R.id.textView_text_down_Item1_PerMonthForEighteen)));
        assertEquals("050181000321", text(page, R.id.textView_down_account_chose));

        otp(page, R.id.button_enter);
        JSONObject plan = stubs.bank.BankServer.data("wealth").getJSONObject("customers").getJSONObject(AccountPages.ID)
                .getJSONObject("gold").getJSONObject("050181000321").getJSONObject("plan");
        assertEquals("5000", plan.getJSONObject("TAMT2").getString("value"));
        assertEquals("2", plan.getJSONObject("TAMT2").getString("status"));
    }

    /** The plan form refuses a number past int's range with its rule (the dialog's handler threw), and a new pick of the passbook drops an amount typed before (its flag stayed, so the reloaded value went out as a change). */
    @Test
    public void periodicInvestmentApplyRefusesAnOverlongNumberAndForgetsEditsOnAPick() {
        MainPage page = AccountPages.loggedIn();
        AccountPages.menu(page, "黃金存摺服務", "定期投資申請");
        agree(page);
        BankPages.tap(page, R.id.textView_account_chose);
        BankPages.pick("050181000321");
        BankPages.waitFor(() -> "請輸入".equals(text(page, R.id.textView_text_Item1_PerMonthForTwentyeight)));
        BankPages.tap(page, R.id.textView_text_Item1_PerMonthForTwentyeight);
        enter("99999999999");
        assertTrue(AccountPages.message().startsWith("每次投資金額須為整數"));
        AccountPages.ok();
        BankPages.tap(page, R.id.textView_text_Item2_PerMonthForTwentyeight);
        enter("99999999999");
        assertTrue(AccountPages.message().startsWith("每次投資數量須為整數"));
        AccountPages.ok();

        BankPages.tap(page, R.id.textView_text_Item1_PerMonthForTwentyeight);
        enter("5000");
        BankPages.tap(page, R.id.textView_account_chose);
        BankPages.pick("050181000321");
        BankPages.waitFor(() -> "請輸入".equals(text(page, R.id.textView_text_Item1_PerMonthForTwentyeight)));
        BankPages.tap(page, R.id.button_Application);
        assertEquals("無交易變更請重新輸入", AccountPages.message());
    }

    /** Account menu -> plan change/stop, picks the passbook and the way (button_diff or button_end). */
    static void changePayment(MainPage page, int way) {
        new AccountMenuPage(page);
        AccountPages.menu(page, "黃金存摺服務", "定期投資異動/終止扣款");
        BankPages.settle();
        BankPages.tap(page, R.id.textView_StatedInvestChangePayment_Account_chose);
        BankPages.pick("050181000321");
        BankPages.tap(page, way);
        BankPages.tap(page, R.id.button_enter);
        BankPages.settle();
    }

    /** Fills the one-time-password step of a plan page and taps its button. */
    static void otp(MainPage page, int button) {
        AccountPages.field(page, "請輸入晶片金融卡隨機密碼").setText("12345678");
        AccountPages.field(page, "請輸入圖形驗證碼").setText(stubs.bank.OtpEndpoints.lastCaptcha);
        BankPages.tap(page, button);
        BankPages.settle();
    }

    @Test
    public void periodicInvestmentChangeOfAnAmountThenStopOfADay() throws Exception {
        MainPage page = AccountPages.loggedIn();
        JSONObject plan = stubs.bank.BankServer.data("wealth").getJSONObject("customers").getJSONObject(AccountPages.ID)
                .getJSONObject("gold").getJSONObject("050181000321").getJSONObject("plan");
        changePayment(page, R.id.button_diff);
        BankPages.tap(page, R.id.textView_text_diff_query_Item1_PerMonthForEight);
        enter("4000");
        BankPages.tap(page, R.id.button_change);
        BankPages.settle();
        otp(page, R.id.button_diff_down_center);
        assertEquals("4000", plan.getJSONObject("TAMT1").getString("value"));

        changePayment(page, R.id.button_end);
        BankPages.tap(page, R.id.checkBox_end_query_Item2_PerMonthForEighteen);
        BankPages.tap(page, R.id.button_end_query_change);
        BankPages.settle();
        otp(page, R.id.button_end_down_enter);
        assertEquals("1", plan.getJSONObject("TQ2").getString("status"));
    }

    @Test
    public void periodicInvestmentSettingsShowTheDebitRecord() {
        MainPage page = AccountPages.loggedIn();
        AccountPages.menu(page, "黃金存摺服務", "定期投資設定/異動查詢");
        BankPages.settle();
        BankPages.tap(page, R.id.textView_text_ConfiguationAndSearch_query_account);
        BankPages.pick("050181000321");
        BankPages.settle();
        BankPages.tap(page, R.id.button_AccountGoldStatedInvestConfiguationAndSearch_query_Grams);
        String shown = BankPages.content(page);
        assertTrue(shown.contains("黃金存摺帳號\n050181000321\n約定扣款帳號\n050101234567\n"));
        assertTrue(shown.contains("連續扣款失敗次數\n0\n1\n0\n"));
        assertTrue(shown.contains("2026/11/18\n-\n2\n-\n2026/11/08\n"));
    }

    static String text(MainPage page, int id) {
        TextView v = (TextView) page.findViewById(id);
        return v == null ? null : String.valueOf(v.getText());
    }

    @Test
    public void refusedWithoutARiskAssessment() throws Exception {
        MainPage page = AccountPages.loggedIn();
        JSONObject wealth = stubs.bank.BankServer.data("wealth").getJSONObject("customers").getJSONObject(AccountPages.ID);
        wealth.put("riskDone", false);
        try {
            AccountPages.menu(page, "黃金存摺服務", "黃金回售");
            BankPages.waitFor(() -> AccountPages.dialog() != null);
            assertTrue(AccountPages.message().contains("風險屬性評估"));
            AccountPages.ok();
            assertEquals(null, page.findViewById(DefaultPage.BUTTON_CONFIRM_ID));
        } finally {
            wealth.put("riskDone", true);
        }
    }

    @Test
    public void commitWithoutACheckedOrderIsRefused() {
        MainPage page = AccountPages.loggedIn();
        new AccountGoldBuyDonePage(page, "?oneTimePasswd=AB123456&gotp=1234", null);
        BankPages.waitFor(() -> AccountPages.dialog() != null);
        assertTrue(AccountPages.message().contains("查無待確認之交易"));
    }
}
