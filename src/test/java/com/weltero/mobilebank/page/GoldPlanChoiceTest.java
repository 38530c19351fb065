package com.weltero.mobilebank.page;

import static org.junit.Assert.assertEquals;

import com.weltero.mobilebank.chb.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The gold plan application before a passbook is chosen (logged in as the first customer). */
@RunWith(RobolectricTestRunner.class)
public class GoldPlanChoiceTest {

    @Before
    public void setUp() {
        GoldTest.workday();
    }

    /** An amount tapped first asks for the passbook: the chooser shows 請選擇, which the page compares with (a blank one let the amount through to the plan's values, still null). */
    @Test
    public void amountBeforeAPassbookAsksForThePassbook() {
        MainPage page = AccountPages.loggedIn();
        AccountPages.menu(page, "黃金存摺服務", "定期投資申請");
        GoldTest.agree(page);
        BankPages.tap(page, R.id.textView_text_Item1_PerMonthForEight);
        assertEquals("請選擇黃金存摺帳號", AccountPages.message());
    }
}
