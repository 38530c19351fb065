package com.weltero.mobilebank.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.CheckBox;

import com.weltero.mobilebank.chb.R;

import java.util.Calendar;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDatePickerDialog;

/** Fund services of the account menu (logged in as the first customer). */
@RunWith(RobolectricTestRunner.class)
public class FundTest {

    @Before
    public void setUp() {
        GoldTest.workday();
    }

    /** Taps the row showing that text in the showing dialog's own list (the search-list dialogs). */
    static void pickRow(String text) {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        ListView list = BankPages.find(d.getWindow().getDecorView(), ListView.class);
        ListAdapter a = list.getAdapter();
        for (int i = 0; i < a.getCount(); i++) {
            View row = a.getView(i, null, list);
            if (BankPages.texts(row).contains(text)) {
                list.performItemClick(row, i, a.getItemId(i));
                BankPages.settle();
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }

    static double units(String fund) throws Exception {
        double u = 0;
        JSONArray h = stubs.bank.BankServer.customer(AccountPages.ID).getJSONArray("fundAccounts").getJSONObject(0)
                .getJSONArray("holdings");
        for (int i = 0; i < h.length(); i++) {
            if (h.getJSONObject(i).getString("fund").equals(fund))
                u += h.getJSONObject(i).getDouble("units");
        }
        return u;
    }

    /** A lump-sum buy of NT$10,000 of the fund, through its agreement and the fee channel's question (item). */
    static void buy(MainPage page, String company, String fund, int channel) {
        buyForm(page, company, fund);
        BankPages.tap(page, 3);
        GoldTest.enter("10000");
        BankPages.tap(page, DefaultPage.BUTTON_CONFIRM_ID);
        GoldTest.agree(page);
        AccountPages.ok();
        channel(channel);
    }

    /** The lump-sum buy form, past its agreement, with a domestic company's fund picked. */
    static void buyForm(MainPage page, String company, String fund) {
        AccountPages.menu(page, "基金服務", "基金申購");
        BankPages.settle();
        GoldTest.agree(page);
        page.getContentUI().findViewById(0).performClick();
        BankPages.idle();
        BankPages.pick("國內");
        BankPages.settle();
        pickRow(company);
        BankPages.tap(page, 1);
        BankPages.settle();
        pickRow(fund);
        BankPages.settle();
    }

    /** Answers how the fee channel's contents were had (the item of the showing list). */
    static void channel(int item) {
        AlertDialog route = ShadowAlertDialog.getLatestAlertDialog();
        route.getListView().setItemChecked(item, true);
        route.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void buyAddsUnitsAndShowsInTodaysOrders() throws Exception {
        MainPage page = AccountPages.loggedIn();
        JSONObject cash = GoldTest.account("050101234567");
        double before = cash.getDouble("bal"), held = units("示範台灣精選基金");
        buy(page, "C01 示範投信", "F001", 1);
        BankPages.settle();
        BankPages.waitFor(() -> BankPages.content(page).contains("手續費"));
        assertTrue(BankPages.content(page).contains("10,000 新台幣"));

        AccountPages.confirm(page);
        assertEquals(held + Math.floor(10000 / 25.31 * 10000) / 10000, units("示範台灣精選基金"), 1e-9);
        assertEquals(before - 10150, cash.getDouble("bal"), 0);

        new com.weltero.mobilebank.page.AccountMenuPage(page);
        AccountPages.menu(page, "基金服務", "基金當日交易查詢");
        BankPages.settle();
        BankPages.tapRow(page, "申購");
        BankPages.settle();
        assertTrue(BankPages.content(page).contains("F001 示範台灣精選基金"));
    }

    /** Part of the holding (the way field, then the units field after it): 10 units, sent through its agreement. */
    private static void tenUnits(MainPage page, int way) {
        BankPages.tap(page, way);
        BankPages.pick("部分");
        BankPages.tap(page, way + 1);
        GoldTest.enter("10");
        BankPages.tap(page, DefaultPage.BUTTON_CONFIRM_ID);
        BankPages.settle();
        GoldTest.agree(page);
    }

    /** 下一步 of the buy form: a lone decimal point asks for the amount; the agreement or the channel-fee question put away with the back key leaves 下一步 working. */
    @Test
    public void buyFormRefusesADotAndNextWorksAfterTheBackKey() {
        MainPage page = AccountPages.loggedIn();
        buyForm(page, "C01 示範投信", "F001");
        BankPages.tap(page, 3);
        GoldTest.enter(".");
        BankPages.tap(page, DefaultPage.BUTTON_CONFIRM_ID);
        assertEquals("請輸入信託金額", AccountPages.message());
        AccountPages.ok();
        BankPages.tap(page, 3);
        GoldTest.enter("10000");
        tapOnScreen(page, DefaultPage.BUTTON_CONFIRM_ID);
        GoldTest.agreement().onBackPressed();
        BankPages.idle();
        tapOnScreen(page, DefaultPage.BUTTON_CONFIRM_ID);
        GoldTest.agree(page);
        AccountPages.dialog().onBackPressed();
        BankPages.idle();
        tapOnScreen(page, DefaultPage.BUTTON_CONFIRM_ID);
        GoldTest.agreement();
    }

    @Test
    public void redeemPartOfAHoldingCreditsTheAccount() throws Exception {
        MainPage page = AccountPages.loggedIn();
        JSONObject cash = GoldTest.account("050101234567");
        double before = cash.getDouble("bal"), held = units("範例全球股票基金");
        AccountPages.menu(page, "基金服務", "基金贖回");
        BankPages.settle();
        GoldTest.agree(page);
        page.getContentUI().findViewById(0).performClick();
        pickRow("I000101");
        tenUnits(page, 4);
        BankPages.waitFor(() -> BankPages.content(page).contains("預估贖回金額"));
        AccountPages.confirm(page);
        assertEquals(held - 10, units("範例全球股票基金"), 1e-9);
        assertEquals(before + Math.round(10 * 21.35 * 31.5), cash.getDouble("bal"), 0);
    }

    @Test
    public void switchMovesUnitsIntoAnotherFundOfTheCompany() throws Exception {
        MainPage page = AccountPages.loggedIn();
        double held = units("範例全球股票基金"), other = units("環球高收益債基金");
        AccountPages.menu(page, "基金服務", "基金轉換");
        AlertDialog terms = GoldTest.agreement();
        BankPages.withText(terms.getWindow().getDecorView(), "確定").performClick();
        assertTrue(AccountPages.message().contains("請先勾選下方我同意並了解有關風險"));
        AccountPages.ok();
        GoldTest.agree(terms);
        page.getContentUI().findViewById(0).performClick();
        pickRow("I000101");
        BankPages.tap(page, 4);
        pickRow("F102");
        tenUnits(page, 5);
        AccountPages.ok();
        channel(1);
        BankPages.waitFor(() -> BankPages.content(page).contains("預估轉入單位數"));
        AccountPages.confirm(page);
        assertEquals(held - 10, units("範例全球股票基金"), 1e-9);
        assertEquals(other + Math.floor(10 * 21.35 / 9.84 * 10000) / 10000, units("環球高收益債基金"), 1e-9);
    }

    /** Switching all units, then changing to part of them, asks for the units instead of sending the whole holding. */
    @Test
    public void switchOfPartAsksForTheUnitsAfterAll() {
        MainPage page = AccountPages.loggedIn();
        AccountPages.menu(page, "基金服務", "基金轉換");
        GoldTest.agree(page);
        page.getContentUI().findViewById(0).performClick();
        pickRow("I000101");
        BankPages.tap(page, 4);
        pickRow("F102");
        BankPages.tap(page, 5);
        BankPages.pick("全部");
        BankPages.tap(page, 5);
        BankPages.pick("部分");
        BankPages.tap(page, DefaultPage.BUTTON_CONFIRM_ID);
        assertEquals("請輸入轉出單位數", AccountPages.message());
    }

    /** The plan change form (longer than the screen): 確認 with nothing changed is refused, then a new amount goes through. */
    @Test
    public void regularPlanChangeNeedsAChangedItemThenGoesThrough() throws Exception {
        MainPage page = AccountPages.loggedIn();
        JSONObject plan = stubs.bank.BankServer.data("wealth").getJSONObject("customers").getJSONObject(AccountPages.ID)
                .getJSONArray("fundPlans").getJSONObject(0);
        long amount = plan.getLong("amount") + 1000;
        AccountPages.menu(page, "基金服務", "基金定期定額異動");
        BankPages.settle();
        GoldTest.agree(page);
        tapGrid(page, 0);
        BankPages.waitFor(() -> page.findViewById(R.id.investmentchange_confirm_note_modifymoney) != null);
        tapOnScreen(page, R.id.investmentchange_confirm_Enter);
        BankPages.waitFor(() -> AccountPages.dialog() != null);
        assertEquals("須至少異動1個項目", AccountPages.message());
        AccountPages.ok();
        BankPages.tap(page, R.id.investmentchange_confirm_note_modifymoney);
        GoldTest.enter(String.valueOf(amount));
        tapOnScreen(page, R.id.investmentchange_confirm_Enter);
        BankPages.waitFor(() -> page.findViewById(R.id.investment_changemodify_confirm_linear_Enter) != null);
        GoldTest.otp(page, R.id.investment_changemodify_confirm_linear_Enter);
        BankPages.waitFor(() -> BankPages.content(page).contains("交易成功"));
        assertEquals(amount, plan.getLong("amount"));
    }

    /** A stop period picked in the date dialogs (one onDateSet a press) is kept and sent. */
    @Test
    public void regularPlanStopPeriodTakesThePickedDates() {
        MainPage page = AccountPages.loggedIn();
        AccountPages.menu(page, "基金服務", "基金定期定額異動");
        BankPages.settle();
        GoldTest.agree(page);
        tapGrid(page, 0);
        BankPages.waitFor(() -> page.findViewById(R.id.investmentchange_confirm_checkbox_stop) != null);
        BankPages.tap(page, R.id.investmentchange_confirm_checkbox_stop);
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, 1);
        String from = pickDate(page, R.id.investmentchange_confirm_note_stop_startday, day);
        day.add(Calendar.MONTH, 1);
        String to = pickDate(page, R.id.investmentchange_confirm_note_stop_endday, day);
        tapOnScreen(page, R.id.investmentchange_confirm_Enter);
        BankPages.waitFor(() -> page.findViewById(R.id.investment_changemodify_confirm_linear_Enter) != null);
        assertTrue(BankPages.content(page).contains(from + "~" + to));
    }

    /** Picks the day in the date dialog that the label opens and presses its OK; returns the day as sent. */
    private static String pickDate(MainPage page, int label, Calendar day) {
        BankPages.tap(page, label);
        DatePickerDialog date = (DatePickerDialog) ShadowDatePickerDialog.getLatestDialog();
        date.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DATE));
        date.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        BankPages.idle();
        return String.format("%d%02d%02d", day.get(Calendar.YEAR) - 1911, day.get(Calendar.MONTH) + 1, day.get(Calendar.DATE));
    }

    /** The regular-plan apply form, past its agreement, with the domestic fund F002 picked. */
    private static void regularPlanForm(MainPage page) {
        AccountPages.menu(page, "基金服務", "基金定期定額申請");
        BankPages.settle();
        GoldTest.agree(page);
        BankPages.tap(page, R.id.InvestmentApply_note_company);
        BankPages.pick("國內");
        BankPages.settle();
        pickRow("C01 示範投信");
        BankPages.tap(page, R.id.InvestmentApply_note_InvestmentTargets);
        BankPages.settle();
        pickRow("F002");
        BankPages.settle();
    }

    /** A finger drawn up across the screen until the view shows whole (a form that can't scroll leaves it below), then a tap at its middle. */
    static void tapOnScreen(MainPage page, int id) {
        View v = page.findViewById(id), root = v.getRootView();
        Rect shown = new Rect();
        for (int i = 0; i < 8 && !(v.getGlobalVisibleRect(shown) && shown.height() == v.getHeight()); i++)
            finger(root, root.getWidth() / 2f, root.getHeight() * 0.8f, root.getHeight() * 0.3f);
        assertTrue("off the screen: " + v, v.getGlobalVisibleRect(shown) && shown.height() == v.getHeight());
        finger(root, shown.exactCenterX(), shown.exactCenterY(), shown.exactCenterY());
    }

    /** A finger down at (x, from), drawn to (x, to), held still and lifted (no fling). */
    private static void finger(View root, float x, float from, float to) {
        long t = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, from, 0));
        for (int i = 1; i <= 10; i++)
            root.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, x, from + (to - from) * i / 10, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_MOVE, x, to, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_UP, x, to, 0));
        BankPages.idle();
    }

    /** Taps the item of the content's grid once its list has come. */
    static void tapGrid(MainPage page, int i) {
        android.widget.GridView grid = BankPages.find(page.getContentUI(), android.widget.GridView.class);
        BankPages.waitFor(() -> grid.getCount() > i);
        grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
        BankPages.idle();
    }

    @Test
    public void regularPlanContractsAndTheirDetail() {
        MainPage page = AccountPages.loggedIn();
        AccountPages.menu(page, "基金服務", "基金定期定額契約查詢");
        BankPages.settle();
        BankPages.tap(page, R.id.investmentquery_bu_qurty);
        BankPages.settle();
        android.widget.GridView grid = BankPages.find(page.getContentUI(), android.widget.GridView.class);
        BankPages.waitFor(() -> grid.getChildCount() > 0);
        android.widget.TextView amount = grid.getChildAt(0).findViewById(R.id.exchangeperiodicinvestment_query_note_FundPayAmt);
        assertTrue(amount.getText().toString(), amount.getText().toString().matches("[0-9,]+"));
        assertTrue("the amount has room", amount.getWidth() > 0 && amount.getHeight() > 0);
        tapGrid(page, 0);
        String shown = BankPages.texts(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertTrue(shown.contains("P26000201"));
        assertTrue(shown.contains("正常扣款"));
    }

    @Test
    public void regularPlanApplyOnTheSixth() throws Exception {
        MainPage page = AccountPages.loggedIn();
        JSONArray plans = stubs.bank.BankServer.data("wealth").getJSONObject("customers").getJSONObject(AccountPages.ID)
                .getJSONArray("fundPlans");
        int before = plans.length();
        regularPlanForm(page);
        BankPages.tap(page, R.id.InvestmentApply_note_InvestmentMoney);
        GoldTest.enter("5000");
        BankPages.tap(page, R.id.InvestmentApply_radiobu_conventionsAccount);
        ((CheckBox) page.findViewById(R.id.InvestmentApply_checkBox1_6)).setChecked(true);
        BankPages.tap(page, R.id.InvestmentApply_note_YearMonth);
        Calendar next = Calendar.getInstance();
        next.add(Calendar.MONTH, 1);
        DatePickerDialog date = (DatePickerDialog) ShadowDatePickerDialog.getLatestDialog();
        shadowOf(date).getOnDateSetListenerCallback().onDateSet(null, next.get(Calendar.YEAR), next.get(Calendar.MONTH), 1);
        BankPages.tap(page, R.id.InvestmentApply_Apply);
        AccountPages.ok();
        GoldTest.agree(page);
        AccountPages.ok();
        channel(0);
        BankPages.waitFor(() -> page.findViewById(R.id.investmentconfirm_linear_Enter) != null);
        GoldTest.otp(page, R.id.investmentconfirm_linear_Enter);
        assertEquals(before + 1, plans.length());
        JSONObject plan = plans.getJSONObject(before);
        assertEquals("F002", plan.getString("code"));
        assertEquals(5000, plan.getLong("amount"));
        assertEquals("06", plan.getString("days"));
    }

    /** The apply form asks again for an amount of only a point, checks one with decimals and wants a card in card mode. */
    @Test
    public void regularPlanApplyFormChecksAmountAndCard() {
        MainPage page = AccountPages.loggedIn();
        regularPlanForm(page);
        BankPages.tap(page, R.id.InvestmentApply_note_InvestmentMoney);
        GoldTest.enter(".");
        BankPages.tap(page, R.id.InvestmentApply_Apply);
        assertEquals("請輸入每次投資金額", AccountPages.message());
        AccountPages.ok();
        BankPages.tap(page, R.id.InvestmentApply_note_InvestmentMoney);
        GoldTest.enter("5000.5");
        ((CheckBox) page.findViewById(R.id.InvestmentApply_checkBox1_6)).setChecked(true);
        BankPages.tap(page, R.id.InvestmentApply_note_YearMonth);
        Calendar next = Calendar.getInstance();
        next.add(Calendar.MONTH, 1);
        DatePickerDialog date = (DatePickerDialog) ShadowDatePickerDialog.getLatestDialog();
        shadowOf(date).getOnDateSetListenerCallback().onDateSet(null, next.get(Calendar.YEAR), next.get(Calendar.MONTH), 1);
        BankPages.tap(page, R.id.InvestmentApply_Apply);
        assertTrue(AccountPages.message().startsWith("定期定額國內基金累增金額1,000"));
        AccountPages.ok();
        BankPages.tap(page, R.id.InvestmentApply_note_InvestmentMoney);
        GoldTest.enter("5000");
        BankPages.tap(page, R.id.InvestmentApply_radiobu_creitcare);
        ((CheckBox) page.findViewById(R.id.InvestmentApply_checkBox5_26)).setChecked(true);
        BankPages.tap(page, R.id.InvestmentApply_Apply);
        assertEquals("請選擇信用卡卡號", AccountPages.message());
    }

    @Test
    public void fundAboveTheCustomersRiskLevelIsRefused() throws Exception {
        MainPage page = AccountPages.loggedIn();
        buy(page, "C02 台灣成長投信", "F003", 0);
        BankPages.waitFor(() -> AccountPages.dialog() != null && !(AccountPages.dialog() instanceof android.app.ProgressDialog)
                && String.valueOf(shadowOf(AccountPages.dialog()).getMessage()).contains("風險"));
        assertTrue(AccountPages.message().contains("高於台端之風險承受等級"));
    }
}
