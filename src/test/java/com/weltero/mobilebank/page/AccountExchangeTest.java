package com.weltero.mobilebank.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.weltero.mobilebank.Res;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Foreign-currency transfers against the bank server's replacement. */
@RunWith(RobolectricTestRunner.class)
public class AccountExchangeTest {

    private static void tapField(MainPage page, int id) {
        page.getContentUI().findViewById(id).performClick();
        BankPages.idle();
    }

    /** Signs in and opens the 外幣帳戶 item, waiting for its form's label. */
    private static MainPage open(String item, String label) {
        MainPage page = AccountPages.loggedIn();
        AccountPages.menu(page, "外幣帳戶", item);
        BankPages.waitFor(() -> BankPages.content(page).contains(label));
        BankPages.idle();
        return page;
    }

    /** Taps the field and picks the first item of its list. */
    private static void pickFirst(MainPage page, int id) {
        tapField(page, id);
        AccountPages.pick(0);
    }

    /** Opens the remit types (row 4) and picks the first. */
    private static void firstRemitType(MainPage page) {
        tapField(page, 4);
        BankPages.waitFor(() -> AccountPages.dialog() != null);
        android.widget.ListView types = AccountPages.listIn(AccountPages.dialog().getWindow().getDecorView());
        types.performItemClick(types.getAdapter().getView(0, null, types), 0, types.getAdapter().getItemId(0));
        BankPages.idle();
    }

    @Test
    public void sameCurrencyTransferCreditsThePayee() throws Exception {
        double before = stubs.bank.BankServer.customer("B223456789").getJSONArray("accounts").getJSONObject(1).getDouble("bal");
        MainPage page = open("同幣別自行轉帳", "扣帳帳號：");
        pickFirst(page, 0);
        pickFirst(page, 2);
        tapField(page, 3);
        AccountPages.answer("100");
        AccountPages.tapText(page, "下一步");
        AccountPages.confirm(page);
        assertTrue(BankPages.content(page).contains("060121000777"));
        assertEquals(before + 100, stubs.bank.BankServer.customer("B223456789").getJSONArray("accounts").getJSONObject(1).getDouble("bal"), 0.001);
    }

    @Test
    public void buyingUsdDebitsTwdAtTheBanksSellingRate() throws Exception {
        org.json.JSONArray acc = stubs.bank.BankServer.customer("A123456789").getJSONArray("accounts");
        double twd = acc.getJSONObject(0).getDouble("bal"), usd = acc.getJSONObject(5).getDouble("bal");
        MainPage page = open("結購外幣(台幣轉外幣)", "台幣扣帳帳號：");
        tapField(page, 0);
        BankPages.waitFor(() -> AccountPages.dialog() != null);
        AccountPages.pick(0);
        pickFirst(page, 1); // USD, the first currency
        pickFirst(page, 2);
        exchange100(page);
        // mid 31.5 + spread 0.05 = 31.55 a dollar
        assertEquals(twd - 3155, acc.getJSONObject(0).getDouble("bal"), 0.001);
        assertEquals(usd + 100, acc.getJSONObject(5).getDouble("bal"), 0.001);
    }

    @Test
    public void aLoneDecimalPointAsTheDollarAmountGetsTheBanksRefusal() {
        MainPage page = open("結購外幣(台幣轉外幣)", "台幣扣帳帳號：");
        tapField(page, 0);
        BankPages.waitFor(() -> AccountPages.dialog() != null);
        AccountPages.pick(0);
        pickFirst(page, 1); // USD, two decimal places
        pickFirst(page, 2);
        tapField(page, 3);
        AccountPages.answer(".");
        firstRemitType(page);
        AccountPages.tapText(page, "下一步");
        BankPages.waitFor(() -> AccountPages.dialog() != null);
        assertEquals("帳號、幣別或金額錯誤", AccountPages.message());
    }

    /** Buy and sell FX alike: 100 as the amount, the first remit type, then the confirm page's password. */
    private static void exchange100(MainPage page) throws Exception {
        tapField(page, 3);
        AccountPages.answer("100");
        firstRemitType(page);
        AccountPages.tapText(page, "下一步");
        BankPages.waitFor(() -> BankPages.content(page).contains("折合台幣"));
        AccountPages.confirm(page);
    }

    @Test
    public void sellingUsdCreditsTwdAtTheBanksBuyingRate() throws Exception {
        org.json.JSONArray acc = stubs.bank.BankServer.customer("A123456789").getJSONArray("accounts");
        double twd = acc.getJSONObject(0).getDouble("bal"), usd = acc.getJSONObject(5).getDouble("bal");
        MainPage page = open("結售外幣(外幣轉台幣)", "台幣入帳帳號：");
        pickFirst(page, 0); // the US-dollar account
        pickFirst(page, 2);
        exchange100(page);
        // mid 31.5 - spread 0.05 = 31.45 a dollar
        assertEquals(usd - 100, acc.getJSONObject(5).getDouble("bal"), 0.001);
        assertEquals(twd + 3145, acc.getJSONObject(0).getDouble("bal"), 0.001);
    }

    @Test
    public void aLoneDecimalPointAsTheSoldAmountGetsTheBanksRefusal() {
        MainPage page = open("結售外幣(外幣轉台幣)", "台幣入帳帳號：");
        pickFirst(page, 0); // the US-dollar account
        pickFirst(page, 2);
        tapField(page, 3);
        AccountPages.answer(".");
        firstRemitType(page);
        AccountPages.tapText(page, "下一步");
        BankPages.waitFor(() -> AccountPages.dialog() != null);
        assertEquals("帳號、幣別或金額錯誤", AccountPages.message());
    }

    /** A quick second tap on 牌告 asks for the rates again: once both tables are up, no loading dialog is left. */
    @Test
    public void aDoubleTapOnTheBoardRateLeavesNoLoadingDialog() {
        MainPage page = open("結售外幣(外幣轉台幣)", "台幣入帳帳號：");
        android.view.View rate = BankPages.withText(page.getContentUI(), "牌告");
        rate.performClick();
        rate.performClick();
        BankPages.waitFor(() -> shown().stream().filter(d -> BankPages.texts(d.getWindow().getDecorView()).contains("牌告參考買入匯率")).count() == 2);
        assertFalse(shown().stream().anyMatch(d -> d instanceof android.app.ProgressDialog && d.isShowing()));
    }

    private static java.util.List<android.app.Dialog> shown() {
        return org.robolectric.shadows.ShadowDialog.getShownDialogs();
    }

    /** FX to FX: 200 US dollars debited, yen credited at buy(USD) / sell(JPY) = 31.45 / 0.214, whole yen. */
    @Test
    public void dollarsToYenAtTheCrossRateAndTheRatePage() throws Exception {
        org.json.JSONArray acc = stubs.bank.BankServer.customer("A123456789").getJSONArray("accounts");
        double usd = acc.getJSONObject(5).getDouble("bal"), jpy = acc.getJSONObject(6).getDouble("bal");
        MainPage page = open("不同幣別轉帳", "外幣入帳帳號：");
        AccountPages.tapText(page, "本行幣轉參考匯率");
        AccountPages.waitForText(page, "USD/JPY");
        assertTrue(BankPages.content(page), BankPages.content(page).contains("146.9626")); // 31.45 / 0.214
        BankPages.tap(page, Res.headLeftButton);
        pickFirst(page, 0); // 050121345678 (US dollars)
        pickFirst(page, 1); // the yen account, the only other currency
        tapField(page, 2);
        AccountPages.answer("200");
        AccountPages.waitForText(page, "29,393元");
        AccountPages.tapText(page, "下一步");
        BankPages.waitFor(() -> BankPages.content(page).contains("成交匯率"));
        AccountPages.confirm(page);
        assertEquals(usd - 200, acc.getJSONObject(5).getDouble("bal"), 0.001);
        assertEquals(jpy + 29393, acc.getJSONObject(6).getDouble("bal"), 0.001);
    }
}
