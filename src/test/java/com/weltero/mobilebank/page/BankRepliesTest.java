package com.weltero.mobilebank.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.weltero.mobilebank.Res;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Account pages that show what the bank replacement answers: loans, funds, risk refusals, a refused payment, the transfer form. */
@RunWith(RobolectricTestRunner.class)
public class BankRepliesTest {

    @Test
    public void creditLineTotalIsWhatItHasDrawn() {
        MainPage page = AccountPages.loggedIn();
        AccountPages.menu(page, "貸款帳戶", "貸款帳戶歸戶查詢", "額度型貸款總計");
        assertTrue(BankPages.content(page).contains("額度型貸款總計\n120,000\n"));
    }

    @Test
    public void redeemShowsTheHoldingsExchangeRate() {
        GoldTest.workday();
        MainPage page = AccountPages.loggedIn();
        AccountPages.menu(page, "基金服務", "基金贖回");
        BankPages.settle();
        GoldTest.agree(page);
        page.getContentUI().findViewById(0).performClick();
        FundTest.pickRow("I000101");
        assertTrue(BankPages.content(page), BankPages.content(page).contains("參考匯率：\n31.5\n"));
    }

    @Test
    public void customerWithoutARiskAssessmentIsRefusedGoldAndFunds() {
        GoldTest.workday();
        MainPage page = BankPages.start();
        AccountPages.login(page, "C123456789", "user03", "pass9012");
        AccountPages.ok();
        AccountPages.menu(page, "黃金存摺服務", "黃金買進");
        BankPages.waitFor(() -> AccountPages.dialog() != null);
        assertTrue(AccountPages.message().endsWith("後再進行黃金交易"));
        AccountPages.ok();
        AccountPages.menu(page, "基金服務", "基金申購");
        BankPages.waitFor(() -> AccountPages.dialog() != null);
        assertTrue(AccountPages.message().startsWith("您尚未完成投資風險屬性評估或評估已逾期"));
    }

    @Test
    public void refusedPublicUtilityPaymentShowsWhy() {
        MainPage page = AccountPages.loggedIn();
        AccountPages.menu(page, "台幣帳戶", "交易功能");
        BankPages.tapRow(page, Res.accountLoginTransationPublicEventId);
        AccountPages.ok();
        AccountPages.waitForText(page, "銷帳編號：");
        BankPages.tapRow(page, 112110);
        AccountPages.pick(0);
        AccountPages.answerRow(page, 112120, "1160131");
        AccountPages.answerRow(page, 112130, "9990000011223");
        AccountPages.answerRow(page, 112140, "620");
        AccountPages.answerRow(page, 112150, "123");
        AccountPages.tapText(page, "確認送出");
        AccountPages.field(page, null).setText("87654321");
        AccountPages.tapText(page, "確認");
        BankPages.waitFor(() -> AccountPages.dialog() != null);
        assertEquals("隨機密碼錯誤，請重新輸入", AccountPages.message());
        assertTrue(BankPages.content(page).contains("交易失敗"));
    }

    @Test
    public void transferFormShowsTheEmailOnItsOwnLabel() {
        MainPage page = AccountPages.loggedIn();
        AccountPages.menu(page, "台幣帳戶", "台幣轉帳", "轉出帳號：");
        String shown = BankPages.content(page);
        assertTrue(shown, shown.contains("E-Mail：user01@mail.example\n") && shown.contains("轉入帳號：\n"));
    }
}
