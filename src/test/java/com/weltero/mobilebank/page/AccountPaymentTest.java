package com.weltero.mobilebank.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.weltero.mobilebank.Res;

import java.util.Arrays;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Bill payments and the payment status query against the bank server's replacement. */
@RunWith(RobolectricTestRunner.class)
public class AccountPaymentTest {

    private static void type(MainPage page, int field, String text) {
        page.getContentUI().findViewById(field).performClick();
        BankPages.idle();
        AccountPages.answer(text);
    }

    /** The first of next month as the bills write it (ROC year, YYYMMDD). */
    private static String expiry() {
        Calendar next = Calendar.getInstance();
        next.add(Calendar.MONTH, 1);
        return String.format("%03d%02d%02d", next.get(Calendar.YEAR) - 1911, next.get(Calendar.MONTH) + 1, 1);
    }

    /** Opens the payment (menu row id), accepts its notice and picks the first payer account (row 0 or list row 112110). */
    private static MainPage payment(int item, String formText) {
        MainPage page = AccountPages.loggedIn();
        AccountPages.menu(page, "台幣帳戶", "繳費");
        BankPages.tapRow(page, item);
        AccountPages.ok(); // the notice
        BankPages.waitFor(() -> BankPages.content(page).contains(formText));
        BankPages.idle();
        if (page.getContentUI().findViewById(0) != null)
            page.getContentUI().findViewById(0).performClick();
        else
            BankPages.tapRow(page, 112110);
        AccountPages.pick(0);
        return page;
    }

    /** Sends the confirm page's passwords and waits for the receipt of the bill paid. */
    private static void payAndCheckReceipt(MainPage page, String what) {
        AccountPages.tapText(page, "確認");
        BankPages.settle();
        AccountPages.passwords(page, "12345678", "確認");
        AccountPages.waitForText(page, "繳費成功");
        assertTrue(BankPages.content(page), BankPages.content(page).contains(what));
    }

    /** The power-bill form filled: a bill due next month, 1,500 and its check code. */
    private static MainPage powerForm() {
        MainPage page = payment(Res.accountLoginTransationPublicElectEventId, "電號：");
        String expire = expiry(), meter = "01234567890";
        // weights 2,1 (a product's digits summed) over expiry, meter number, the code's last two digits and 9-digit amount
        String src = expire + meter + "00" + "000001500";
        int sum = 0;
        for (int i = 0; i < src.length(); i++) {
            int n = (src.charAt(i) - '0') * (i % 2 == 0 ? 2 : 1);
            sum += n / 10 + n % 10;
        }
        type(page, 1, expire);
        type(page, 2, meter);
        type(page, 3, "1500");
        type(page, 4, sum % 10 + "00");
        return page;
    }

    @Test
    public void powerBillIsPaidWithItsCheckCode() {
        payAndCheckReceipt(powerForm(), "電費");
    }

    /** An expiry of month 00 or day 00 is refused, as a day past the month's end is. */
    @Test
    public void powerBillExpiryOfMonthOrDayZeroIsRefused() {
        MainPage page = payment(Res.accountLoginTransationPublicElectEventId, "電號：");
        for (String date : new String[] { "1150010", "1151200" }) {
            type(page, 1, date);
            assertEquals(date, "代收期限輸入錯誤!", AccountPages.message());
            AccountPages.ok();
        }
    }

    /** The form's check (CheckRemit) is asked for once, and not by the main thread, which stays free. */
    @Test
    public void powerBillCheckIsAskedOffTheMainThread() throws Exception {
        MainPage page = powerForm();
        assertEquals(Arrays.asList(false), BankPages.mainThreadWaits("CheckRemit", () -> {
            AccountPages.tapText(page, "確認");
            BankPages.settle();
        }));
        AccountPages.field(page, "請輸入晶片金融卡隨機密碼");
    }

    /** A check answered without its ReturnType shows the read failure, not nothing. */
    @Test
    public void powerBillCheckWithoutItsReturnTypeShowsTheReadFailure() throws Exception {
        MainPage page = powerForm();
        BankPages.answering("CheckRemit", c -> stubs.bank.BankServer.ok(new org.json.JSONObject()), () -> {
            AccountPages.tapText(page, "確認");
            BankPages.settle();
        });
        assertEquals("資料讀取失敗，請稍後再試。", AccountPages.message());
    }

    /** The fuel-fee form filled: payer, bill number, amount and a due date next month. */
    private static MainPage fuelForm(String amount) {
        MainPage page = payment(Res.accountLoginTransFuelEventId, "繳納截止日：");
        type(page, 2, "1234567890123456");
        type(page, 3, amount);
        page.getContentUI().findViewById(4).performClick();
        android.app.DatePickerDialog date = (android.app.DatePickerDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        Calendar next = Calendar.getInstance();
        next.add(Calendar.MONTH, 1);
        date.updateDate(next.get(Calendar.YEAR), next.get(Calendar.MONTH), 1);
        date.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        BankPages.idle();
        return page;
    }

    @Test
    public void fuelFeeIsPaidByItsDueDate() {
        payAndCheckReceipt(fuelForm("450"), "汽機車燃料使用費");
    }

    /** The form's check (CheckRemit) is asked for once, and not by the main thread, which stays free. */
    @Test
    public void fuelFeeCheckIsAskedOffTheMainThread() throws Exception {
        MainPage page = fuelForm("450");
        assertEquals(Arrays.asList(false), BankPages.mainThreadWaits("CheckRemit", () -> {
            AccountPages.tapText(page, "確認");
            BankPages.settle();
        }));
        AccountPages.field(page, "請輸入晶片金融卡隨機密碼");
    }

    @Test
    public void fuelFeeWithoutThePictureCodeIsNotSent() {
        MainPage page = fuelForm("450");
        AccountPages.tapText(page, "確認");
        BankPages.settle();
        AccountPages.field(page, "請輸入晶片金融卡隨機密碼").setText("12345678");
        AccountPages.tapText(page, "確認");
        assertEquals("請輸入圖形", AccountPages.message());
        AccountPages.field(page, "請輸入圖形驗證碼"); // still on the confirm page
    }

    @Test
    public void afterHoursBillIsResentWithDelayFlagAndDebitedOnce() throws Exception {
        org.json.JSONObject app = stubs.bank.BankServer.data("app");
        org.json.JSONObject payer = stubs.bank.BankServer.customer("A123456789").getJSONArray("accounts").getJSONObject(0);
        double before = payer.getDouble("bal");
        app.put("businessHours", "00:00-00:00");
        try {
            MainPage page = fuelForm("370");
            AccountPages.tapText(page, "確認");
            BankPages.settle();
            AccountPages.passwords(page, "12345678", "確認");
            BankPages.waitFor(() -> AccountPages.dialog() != null);
            assertEquals(com.weltero.mobilebank.Configuration.msgStr, AccountPages.message());
            assertEquals(before, payer.getDouble("bal"), 0.001);
            AccountPages.ok();
            AccountPages.waitForText(page, "繳費成功");
        } finally {
            app.put("businessHours", "00:00-24:00");
        }
        assertEquals(before - 370, payer.getDouble("bal"), 0.001);
    }

    @Test
    public void tuitionIsPaidToTheSchoolsAccount() {
        MainPage page = payment(Res.accountLoginTransationEduEventId, "萬用帳號：");
        AccountPages.answerRow(page, 112120, "98765432101234");
        AccountPages.answerRow(page, 112130, "25000");
        payAndCheckReceipt(page, "學費");
    }

    /** A check answered without its ReturnType shows the read failure, not nothing. */
    @Test
    public void tuitionCheckWithoutItsReturnTypeShowsTheReadFailure() throws Exception {
        MainPage page = payment(Res.accountLoginTransationEduEventId, "萬用帳號：");
        AccountPages.answerRow(page, 112120, "98765432101234");
        AccountPages.answerRow(page, 112130, "25000");
        BankPages.answering("CheckRemit", c -> stubs.bank.BankServer.ok(new org.json.JSONObject()), () -> AccountPages.tapText(page, "確認"));
        assertEquals("資料讀取失敗，請稍後再試。", AccountPages.message());
    }

    @Test
    public void waterBillIsPaidAndListedInThePaymentQuery() {
        MainPage page = payment(Res.accountLoginTransationPublicWaterEventId, "銷帳編號：");
        String expire = expiry();
        String bill = "12345678901234", amount = "00000880";
        // the bill's check digit: weights 2,3,5,7 over expiry date, bill number and 8-digit amount
        String src = expire + bill + amount;
        int sum = 0;
        for (int i = 0; i < src.length(); i++)
            sum += new int[] {2, 3, 5, 7}[i % 4] * (src.charAt(i) - '0');
        type(page, 1, expire);
        type(page, 2, bill);
        type(page, 3, "880");
        type(page, 4, String.valueOf(sum % 10));
        payAndCheckReceipt(page, bill);

        BankPages.tap(page, Res.headLeftButton);
        AccountPages.menu(page, "台幣帳戶", "繳費");
        BankPages.tapRow(page, Res.accountLoginTransationQueryEventId);
        AccountPages.waitForText(page, "臺灣自來水水費");
    }

    @Test
    public void waterBillWithAWrongCheckDigitIsNotSent() {
        MainPage page = payment(Res.accountLoginTransationPublicWaterEventId, "銷帳編號：");
        type(page, 1, "1991231");
        type(page, 2, "12345678901234");
        type(page, 3, "880");
        type(page, 4, "0");
        AccountPages.tapText(page, "確認");
        assertTrue(AccountPages.message(), AccountPages.message().equals("請確認水費帳單資料") || AccountPages.message().equals("輸入的代收期限已過期"));
    }

    private static java.util.List<android.widget.EditText> edits(android.view.View v, java.util.List<android.widget.EditText> out) {
        if (v instanceof android.widget.EditText)
            out.add((android.widget.EditText) v);
        else if (v instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++)
                edits(((android.view.ViewGroup) v).getChildAt(i), out);
        return out;
    }

    /** Queries the phone-bill form for 02-23456789 of the first customer and waits for the answer's dialog. */
    private static void phoneQuery(MainPage page) {
        java.util.List<android.widget.EditText> e = edits(page.getContentUI(), new java.util.ArrayList<>());
        e.get(0).setText("02");
        e.get(1).setText("23456789");
        e.get(2).setText("A123456789");
        AccountPages.tapText(page, "查詢");
        BankPages.waitFor(() -> AccountPages.dialog() != null);
    }

    @Test
    public void phoneBillOfTheNumberIsPaidOnce() {
        MainPage page = AccountPages.loggedIn();
        AccountPages.menu(page, "台幣帳戶", "繳費");
        BankPages.tapRow(page, Res.accountLoginTransationCHTEventId);
        AccountPages.ok(); // the notice
        BankPages.tapRow(page, 112120); // the phone-number row prompts for the number
        AccountPages.answer("23456789");
        assertTrue(BankPages.content(page).contains("23456789"));
        phoneQuery(page);
        AccountPages.ok(); // the bill month, the first preselected
        BankPages.tapRow(page, 112110);
        AccountPages.pick(0);
        AccountPages.tapText(page, "確認");
        AccountPages.ok(); // send a receipt: yes
        AccountPages.passwords(page, "12345678", "確認");
        AccountPages.waitForText(page, "繳費成功");
        assertTrue(BankPages.content(page).contains("899"));

        BankPages.tap(page, Res.headLeftButton);
        AccountPages.menu(page, "台幣帳戶", "繳費");
        BankPages.tapRow(page, Res.accountLoginTransationCHTEventId);
        AccountPages.ok();
        phoneQuery(page);
        assertTrue(AccountPages.message(), AccountPages.message().contains("目前尚無未繳費帳單"));
    }

    @Test
    public void ownCreditCardBillPaymentLowersWhatIsDue() {
        MainPage page = AccountPages.loggedIn();
        BankPages.waitFor(() -> AccountMenuPage.cardStatus);
        AccountPages.menu(page, "信用卡服務", "帳單查詢", "尚欠金額:");
        String c = BankPages.content(page);
        double due = Double.parseDouble(c.substring(c.indexOf("尚欠金額:") + 5, c.indexOf('\n', c.indexOf("尚欠金額:"))).replace(",", ""));
        BankPages.tap(page, Res.headLeftButton);

        AccountPages.menu(page, "信用卡服務", "繳交本行本人信用卡費");
        AccountPages.ok(); // the notice
        BankPages.waitFor(() -> BankPages.content(page).contains("轉出帳號"));
        BankPages.idle();
        BankPages.tapRow(page, 112110);
        AccountPages.pick(0);
        AccountPages.answerRow(page, 112120, "1000");
        AccountPages.tapText(page, "確認");
        AccountPages.passwords(page, "12345678", "確認");
        AccountPages.waitForText(page, "繳費成功");

        BankPages.tap(page, Res.headLeftButton);
        AccountPages.menu(page, "信用卡服務", "帳單查詢", "尚欠金額:" + new java.text.DecimalFormat("#,##0").format(due - 1000));
    }
}
