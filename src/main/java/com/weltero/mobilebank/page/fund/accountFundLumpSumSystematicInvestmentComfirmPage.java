/*
 * Page with only a constructor, which passes the main page to DefaultPage.
 */
package com.weltero.mobilebank.page.fund;

import com.weltero.mobilebank.page.DefaultPage;
import com.weltero.mobilebank.page.MainPage;

public class accountFundLumpSumSystematicInvestmentComfirmPage extends DefaultPage {

	public accountFundLumpSumSystematicInvestmentComfirmPage(MainPage mPage) {
		super(mPage);
	}
}
