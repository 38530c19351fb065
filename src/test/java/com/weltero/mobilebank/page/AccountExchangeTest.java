package com.weltero.mobilebank.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Foreign-currency transfers (issue 4, jobs 2 and 3) against the bank server's replacement. */
@RunWith(RobolectricTestRunner.class)
public class AccountExchangeTest {

    private static void tapField(MainPage page, int id) {
        page.getContentUI().findViewById(id).performClick();
        BankPages.idle();
    }

    @Test
    public void sameCurrencyTransferCreditsThePayee() throws Exception {
        double before = stubs.bank.BankServer.customer("B223456789").getJSONArray("accounts").getJSONObject(1).getDouble("bal");
        MainPage page = BankPages.start();
        AccountPages.login(page);
        AccountPages.menu(page, "外幣帳戶", "同幣別自行轉帳");
        BankPages.waitFor(() -> BankPages.content(page).contains("扣帳帳號："));
        BankPages.idle();
        tapField(page, 0);
        AccountPages.pick(0);
        tapField(page, 2);
        AccountPages.pick(0);
        tapField(page, 3);
        AccountPages.answer("100");
        AccountPages.tapText(page, "下一步");
        AccountPages.passwords(page, "12345678", "確定送出");
        AccountPages.waitForText(page, "交易成功");
        assertTrue(BankPages.content(page).contains("060121000777"));
        assertEquals(before + 100, stubs.bank.BankServer.customer("B223456789").getJSONArray("accounts").getJSONObject(1).getDouble("bal"), 0.001);
    }
}
