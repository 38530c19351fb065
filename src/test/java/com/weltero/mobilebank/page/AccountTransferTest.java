package com.weltero.mobilebank.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.weltero.mobilebank.Res;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** NT transfers: form -> confirm (one-time password) -> receipt against the bank server's replacement. */
@RunWith(RobolectricTestRunner.class)
public class AccountTransferTest {

    /** Logs in, opens NT transfer and fills payer (first account), payee (the item of list button 1 or 2) and amount. */
    private MainPage form(int payeeButton, int payee, String amount) {
        MainPage page = AccountPages.loggedIn();
        AccountPages.menu(page, "台幣帳戶", "台幣轉帳");
        BankPages.waitFor(() -> BankPages.content(page).contains("轉出帳號："));
        BankPages.idle();
        AccountPages.tapHint(page, "請選擇");
        AccountPages.pick(0);
        page.getContentUI().findViewById(payeeButton).performClick();
        BankPages.idle();
        AccountPages.pick(payee);
        AccountPages.tapHint(page, "請輸入");
        AccountPages.answer(amount);
        AccountPages.tapText(page, "確認");
        return page;
    }

    private static String balance(MainPage page) {
        AccountPages.menu(page, "台幣帳戶", "帳戶總覽", "050101234567");
        String c = BankPages.content(page);
        int at = c.indexOf("帳面餘額： ", c.indexOf("050101234567"));
        return c.substring(at + 6, c.indexOf('\n', at));
    }

    @Test
    public void transferMovesTheMoneyAndTheDepositPageShowsIt() throws Exception {
        double before = stubs.bank.BankServer.customer("A123456789").getJSONArray("accounts").getJSONObject(0).getDouble("bal");
        MainPage page = form(1, 0, "1000");
        assertEquals("台幣轉帳確認", AccountPages.title(page));
        AccountPages.confirm(page);
        assertTrue(BankPages.content(page).contains("060101000555"));

        BankPages.tap(page, Res.headLeftButton);
        String after = balance(page);
        assertEquals(new java.text.DecimalFormat("#,##0").format(before - 1000), after);
    }

    @Test
    public void wrongOneTimePasswordIsRefused() {
        MainPage page = form(1, 0, "500");
        AccountPages.passwords(page, "87654321", "確定送出");
        BankPages.waitFor(() -> AccountPages.dialog() != null);
        assertEquals("隨機密碼錯誤，請重新輸入", AccountPages.message());
        assertTrue(BankPages.content(page).contains("交易失敗"));
    }

    @Test
    public void amountAboveTheBalanceIsRefusedBeforeConfirm() {
        MainPage page = form(1, 0, "999999");
        assertEquals("轉出帳號可用餘額不足", AccountPages.message());
        assertEquals("台幣轉帳", AccountPages.title(page));
    }

    @Test
    public void tenDigitInterbankAmountIsRefusedBeforeConfirm() {
        MainPage page = form(2, 3, "9999999999"); // 房東, bank 012
        assertEquals("跨行轉帳金額必須小於二百萬", AccountPages.message());
        assertEquals("台幣轉帳", AccountPages.title(page));
    }

    @Test
    public void afterHoursInterbankTransferIsResentWithDelayFlag() throws Exception {
        JSONObject app = stubs.bank.BankServer.data("app");
        app.put("businessHours", "00:00-00:00");
        try {
            MainPage page = form(2, 3, "700"); // agreed payees: own accounts, then 李小華, 房東 (bank 012)
            AccountPages.passwords(page, "12345678", "確定送出");
            BankPages.waitFor(() -> AccountPages.dialog() != null);
            assertTrue(AccountPages.message().startsWith("轉帳交易已超過營業時間"));
            AccountPages.ok();
            AccountPages.waitForText(page, "交易成功");
            assertTrue(BankPages.content(page).contains("12345678901234"));
            assertTrue(BankPages.content(page), BankPages.content(page).contains("跨行轉帳營業時間") || BankPages.content(page).contains("逾營業時間"));
        } finally {
            app.put("businessHours", "00:00-24:00");
        }
    }

    /** Account menu -> 交易功能 -> the row: the futures-margin and public-utility forms (payer picked). */
    private static MainPage transactionMenu(int row, String formText) {
        MainPage page = AccountPages.loggedIn();
        AccountPages.menu(page, "台幣帳戶", "交易功能");
        BankPages.tapRow(page, row);
        if (row == Res.accountLoginTransationPublicEventId)
            AccountPages.ok(); // the notice
        AccountPages.waitForText(page, formText);
        BankPages.tapRow(page, 112110);
        AccountPages.pick(0);
        return page;
    }

    @Test
    public void futuresMarginIsPaidFromTheTransactionMenu() throws Exception {
        org.json.JSONObject payer = stubs.bank.BankServer.customer("A123456789").getJSONArray("accounts").getJSONObject(0);
        double before = payer.getDouble("bal");
        MainPage page = transactionMenu(Res.accountLoginTransationFutureEventId, "期貨識別戶號：");
        BankPages.tapRow(page, 112130);
        AccountPages.pick(0);
        AccountPages.answerRow(page, 112140, "5000");
        AccountPages.tapText(page, "確認送出");
        AccountPages.field(page, null).setText("12345678");
        AccountPages.tapText(page, "確認轉帳");
        AccountPages.waitForText(page, "交易成功");
        assertTrue(BankPages.content(page).contains("8880001234567"));
        assertEquals(before - 5000, payer.getDouble("bal"), 0.001);
    }

    @Test
    public void publicUtilityBillIsPaidFromTheTransactionMenu() {
        MainPage page = transactionMenu(Res.accountLoginTransationPublicEventId, "銷帳編號：");
        AccountPages.answerRow(page, 112120, "1160131");
        AccountPages.answerRow(page, 112130, "9990000011223");
        AccountPages.answerRow(page, 112140, "620");
        AccountPages.answerRow(page, 112150, "123");
        AccountPages.tapText(page, "確認送出");
        assertTrue(BankPages.content(page), BankPages.content(page).contains("繳款期限：1160131"));
        AccountPages.field(page, null).setText("12345678");
        AccountPages.tapText(page, "確認");
        AccountPages.waitForText(page, "交易成功");
        assertTrue(BankPages.content(page).contains("9990000011223"));
    }
}
