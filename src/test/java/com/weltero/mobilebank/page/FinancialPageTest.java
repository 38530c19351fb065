package com.weltero.mobilebank.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.weltero.mobilebank.Res;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Home 200000, public financial information: rates, gold prices of today and of past days, fund data (no login). */
@RunWith(RobolectricTestRunner.class)
public class FinancialPageTest {

    @Test
    public void depositRatesAndFxRates() {
        MainPage page = BankPages.open(Res.financialEventId, Res.financialRatioEventId);
        BankPages.tapRow(page, Res.financialNTDepoRatioEventId);
        BankPages.waitFor(() -> BankPages.content(page).contains("活期儲蓄存款"));
        // each rate type is listed once, though the deposit table has several terms a type
        String shown = BankPages.content(page);
        assertTrue(shown.indexOf("定期存款") == shown.lastIndexOf("定期存款"));

        new FinancialRatioPage(page);
        BankPages.tapRow(page, Res.financialNTLoadRatioEventId);
        BankPages.waitFor(() -> BankPages.content(page).contains("基準利率(月調)"));
        assertTrue(BankPages.content(page).contains("基準利率(月調)\n3.135"));
        new FinancialRatioPage(page);
        BankPages.tapRow(page, Res.financialExchgDepoRatioEventId);
        BankPages.waitFor(() -> BankPages.content(page).contains("美金"));
        BankPages.tapRow(page, "美金");
        assertTrue(dialogText().contains("一個月\n3.9\n"));
        new FinancialRatioPage(page);
        BankPages.tapRow(page, Res.financialExchgListRatioEventId);
        BankPages.waitFor(() -> BankPages.content(page).contains("美金"));
        assertTrue(BankPages.content(page).contains("31.55"));
    }

    @Test
    public void goldPricesOfTodayAndOfTheLastMonth() {
        MainPage page = BankPages.open(Res.financialEventId, Res.financialGoldPriceDetailEventId);
        BankPages.waitFor(() -> page.findViewById(Res.financialGoldPriceListEventId) != null);
        // today's prices, or none before the first quote of a business day; the other tab lists bar fees
        boolean priced = !BankPages.content(page).contains("查無當日牌價資料");
        BankPages.tap(page, Res.financialGoldPriceDetailEventId1);
        assertEquals(priced, BankPages.content(page).contains("1公斤"));
        BankPages.tap(page, Res.financialGoldPriceListEventId);
        BankPages.tap(page, Res.financialGPLGetEventId);
        BankPages.waitFor(() -> BankPages.content(page).contains("單位：1公克"));
        assertTrue(BankPages.content(page).matches("(?s).*20[0-9][0-9]-[0-9][0-9]-[0-9][0-9].*"));
        BankPages.tapRow(page, 0);
        // the newest day's row opens all of that day's prices (after the download's progress dialog)
        BankPages.waitFor(() -> dialogText().contains("適用時間"));
        assertTrue(dialogText().contains(" 09:00:00"));
    }

    private static String dialogText() {
        return BankPages.texts(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView());
    }

    @Test
    public void fundCompaniesFundsAndFundData() {
        MainPage page = BankPages.open(Res.financialEventId, Res.financialFundEventId);
        BankPages.tapRow(page, Res.financialFundLocalEventId);
        BankPages.waitFor(() -> BankPages.content(page).contains("示範投信"));
        assertFalse(BankPages.content(page).contains("環球資產管理"));
        BankPages.tapRow(page, "示範投信");
        BankPages.settle();
        assertTrue(BankPages.content(page).contains("[F002]示範債券基金"));
        assertFalse(BankPages.content(page).contains("F003"));
        BankPages.tapRow(page, "[F002]");
        BankPages.settle();
        assertTrue(BankPages.content(page).contains("RR2"));
    }

    @Test
    public void fundCodeSearchAndAnEmptyOne() {
        MainPage page = BankPages.open(Res.financialEventId, Res.financialFundEventId);
        search(page, Res.financialFundQueryEventId, "f002");
        assertTrue(BankPages.content(page).contains("[F002]示範債券基金"));
        new FinancialFundPage(page);
        search(page, Res.financialFundQueryEventId, "X999");
        String shown = BankPages.content(page);
        assertFalse(shown.contains("[F") || shown.contains("國內基金公司"));
    }

    /** A fund list (FundDataList) is read once, and not by the main thread. */
    @Test
    public void fundListIsReadOffTheMainThread() throws Exception {
        MainPage page = BankPages.open(Res.financialEventId, Res.financialFundEventId);
        assertEquals(java.util.Arrays.asList(false), BankPages.mainThreadWaits("FundDataList",
                () -> search(page, Res.financialFundQueryEventId, "f002")));
        assertTrue(BankPages.content(page).contains("[F002]示範債券基金"));
    }

    /** A fund's data (FundDataInfo), opened from its row of the list, is read once, and not by the main thread. */
    @Test
    public void fundDataIsReadOffTheMainThread() throws Exception {
        MainPage page = BankPages.open(Res.financialEventId, Res.financialFundEventId);
        search(page, Res.financialFundQueryEventId, "f002");
        assertEquals(java.util.Arrays.asList(false), BankPages.mainThreadWaits("FundDataInfo", () -> {
            BankPages.tapRow(page, "[F002]");
            BankPages.settle();
        }));
        assertTrue(BankPages.content(page).contains("RR2"));
    }

    private static void search(MainPage page, int row, String code) {
        BankPages.tapRow(page, row);
        android.app.AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        BankPages.find(dialog.getWindow().getDecorView(), android.widget.EditText.class).setText(code);
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        BankPages.idle(); // the dialog's button calls its listener on the looper
        BankPages.settle();
    }
}
