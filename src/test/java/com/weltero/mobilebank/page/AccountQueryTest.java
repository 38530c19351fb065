package com.weltero.mobilebank.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.weltero.mobilebank.Res;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The account menu and its queries against the bank server's replacement. */
@RunWith(RobolectricTestRunner.class)
public class AccountQueryTest {

    @Test
    public void menuGroupsAndTheCardOnlyGate() {
        MainPage page = AccountPages.loggedIn();
        assertEquals(6, AccountPages.expandable(page.getContentUI()).getExpandableListAdapter().getGroupCount());
        AccountPages.menu(page, "台幣帳戶", "查詢功能");
        assertEquals("查詢功能", AccountPages.title(page));
        BankPages.tapRow(page, Res.accountLoginQueryDepositedEventId);
        AccountPages.waitForText(page, "050101234567");
        assertEquals("台幣帳戶總覽", AccountPages.title(page));

        BankPages.tap(page, Res.headRightButton);
        AccountPages.ok();
        BankPages.settle();
        AccountPages.login(page, "B223456789", "user02", "pass5678");
        AccountPages.ok();
        AccountPages.menu(page, "台幣帳戶", "帳戶總覽");
        assertEquals("僅能使用信用卡功能", AccountPages.message());
    }

    @Test
    public void depositsTransactionsChequesAndInsufficientBalance() {
        MainPage page = AccountPages.loggedIn();
        AccountPages.menu(page, "台幣帳戶", "帳戶總覽", "050101234567");
        assertTrue(BankPages.content(page).contains("帳戶：050155222222\n幣別：新台幣\n本金餘額：10,000"));
        BankPages.tapRow(page, "帳戶： 050101234567");
        AccountPages.pick(0);
        AccountPages.waitForText(page, "利息");
        assertFalse("older than 7 days", BankPages.content(page).contains("薪資"));

        AccountPages.menu(loginMenu(page), "台幣帳戶", "帳戶總覽", "050103765432");
        BankPages.tapRow(page, "帳戶： 050103765432");
        AccountPages.pick(1);
        AccountPages.waitForText(page, "AB1234567");
        BankPages.tap(page, Res.headLeftButton);
        AccountPages.waitForText(page, "050103765432");
        BankPages.tapRow(page, "帳戶： 050103765432");
        AccountPages.pick(2);
        AccountPages.waitForText(page, "CK0000123");
        assertTrue(BankPages.content(page).contains("尚須存入:15,000"));
    }

    /** Back to the account menu through the head button. */
    private static MainPage loginMenu(MainPage page) {
        BankPages.tap(page, Res.headLeftButton);
        BankPages.tap(page, Res.headLeftButton);
        return page;
    }

    @Test
    public void foreignCurrencyAndGoldPassbook() {
        MainPage page = AccountPages.loggedIn();
        AccountPages.menu(page, "外幣帳戶", "帳戶總覽", "050121345678");
        BankPages.tapRow(page, "050121345678");
        AccountPages.waitForText(page, "查詢區間:最近7天");
        assertTrue(BankPages.content(page).contains("匯款支出"));

        BankPages.tap(page, Res.headLeftButton);
        BankPages.tap(page, Res.headLeftButton);
        AccountPages.menu(page, "黃金存摺服務", "帳戶總覽", "050181000321");
        BankPages.tapRow(page, "050181000321");
        AccountPages.pick(1);
        assertTrue(BankPages.content(page).contains("約定入/扣帳帳號：\t\t050101234567"));
    }

    @Test
    public void fundProfitAndLossDownToOneHolding() {
        MainPage page = AccountPages.loggedIn();
        AccountPages.menu(page, "基金服務", "基金投資損益查詢", "T0501000123");
        BankPages.tapRow(page, "T0501000123");
        AccountPages.waitForText(page, "範例台灣科技基金");
        BankPages.tapRow(page, "範例台灣科技基金");
        AccountPages.waitForText(page, "申購日期:2025/01/15");
        // 8800.5 units x 18.72 = 164,745 against a cost of 150,000
        assertTrue(BankPages.content(page).contains("參考損益(台幣):14,745"));
    }

    @Test
    public void creditCardDataStatusAndBillPeriods() {
        MainPage page = AccountPages.loggedIn();
        BankPages.waitFor(() -> AccountMenuPage.cardStatus);
        AccountPages.menu(page, "信用卡服務", "信用卡基本資料查詢", "176,550");
        BankPages.tap(page, Res.headLeftButton);
        AccountPages.menu(page, "信用卡服務", "信用卡狀態查詢", "5520-****-****-5678");
        BankPages.tap(page, Res.headLeftButton);
        AccountPages.menu(page, "信用卡服務", "帳單查詢", "本期應繳總額:14,250");
        BankPages.tap(page, Res.headRightButton);
        AccountPages.pick(2);
        AccountPages.waitForText(page, "網路購物");
        assertEquals("上期帳單", AccountPages.title(page));
    }

    @Test
    public void cardCheckAnsweredWithAnErrorShowsItsMessageOnTheNextTap() throws Exception {
        MainPage page = AccountPages.loggedIn();
        BankPages.waitFor(() -> AccountMenuPage.cardStatus);
        // as before any card check has answered
        AccountMenuPage.cardStatus = false;
        AccountMenuPage.checkCardResponded = false;
        com.weltero.mobilebank.Configuration.CARD_STATUS_MESSAGE = "";
        org.json.JSONObject app = stubs.bank.BankServer.data("app");
        app.put("sessionIdleSeconds", 0);
        try {
            Thread.sleep(5);
            AccountPages.menu(page, "信用卡服務", "信用卡基本資料查詢");
            AccountPages.ok(); // starts the check, which the server answers with "log in again"
            BankPages.waitFor(() -> com.weltero.mobilebank.Configuration.CARD_STATUS_MESSAGE.contains("請重新登入"));
        } finally {
            app.put("sessionIdleSeconds", 600);
        }
        AccountPages.menu(page, "信用卡服務", "信用卡基本資料查詢");
        assertTrue(AccountPages.message(), AccountPages.message().contains("請重新登入"));
    }

    @Test
    public void loansAndLoanTransactionsOfARange() {
        MainPage page = AccountPages.loggedIn();
        AccountPages.menu(page, "貸款帳戶", "貸款帳戶歸戶查詢", "3,250,000");
        AccountPages.tapText(page, "繳款明細");
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d instanceof AccountQueryLoanDetailDialog && d.isShowing());
        d.dismiss();

        BankPages.tap(page, Res.headLeftButton);
        AccountPages.menu(page, "貸款帳戶", "貸款交易明細查詢", "查詢期間");
        AccountPages.tapText(page, "請選擇");
        AccountPages.pick(0);
        page.findViewById(60).performClick();
        AccountPages.tapText(page, "查詢");
        AccountPages.waitForText(page, "6,010");
        assertTrue(BankPages.content(page).contains("本息攤還"));
    }
}
