/*
 * Builds the payment menu: a list of six payment entries, each paired with an event id, plus back
 * and logout head buttons. A tapped entry opens the payment page matching its id. The head buttons
 * either return to the account menu or ask to log out. The list is added to the content area that
 * MainPage supplies, and this page registers itself as both the list and head-button listener.
 */
package com.weltero.mobilebank.page;

import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.weltero.android.ui.ImageButton2;
import com.weltero.android.ui.ImageListView;
import com.weltero.android.util.Util;
import com.weltero.mobilebank.Configuration;

public class AccountMenuPaymentPage extends DefaultPage implements AdapterView.OnItemClickListener{

	public AccountMenuPaymentPage(MainPage mPage) {
		super(mPage);
		
		Util.Log("[AccountMenuPaymentPage]");
	}
	
	public void initUI() {
		super.initUI();
		
		
		
		mPage.setMenuTitle("繳費");
		
		Util.Log("[ServicePage.initUI] mPage:"+mPage);
		
		int[] day_ServiceUpImages = Configuration.day_ServiceUpImages;
		int[] day_ServiceDownImages = Configuration.day_ServiceDownImages;
		
		LinearLayout temp = mPage.getContentUI();
		
		// The default width is static on ImageButton2, so it also applies to buttons created later
		// on other pages until another page sets it again.
		ImageButton2.setDefaultWidth(60);
		
		ImageListView list = new ImageListView(mPage);
		list.setTextSize(Configuration.subTitSize);
		// The ids are listed in the same order as itemStr, one per entry, and onItemClick switches
		// on these same values, so a new entry needs an id here and a case there.
		list.setEventId(new int[]{112510,112520,112400,112200,112800,112700});
		String[] itemStr = {
							"繳交臺灣自來水水費",  
							"繳交電費",  
							"繳交中華電信電話費",
							"繳交本行代收學費", 
							"繳交汽機車燃料使用費", 
							"繳費狀況查詢"};
		list.setTexts(itemStr);
		list.setHeight(60);
		list.setOnItemClickListener(this);
		temp.addView(list);
		
		mPage.setHeadLeftButton("返回");
		mPage.setHeadRightButton("登出");
		
		this.setOnHeadBtnClickListener(this);
		
	}
	
	public void OnHeadBtnClick(View btn) {
		// Ids other than the two handled cases do nothing.
		switch(btn.getId() ) {
			
			case 1000003:
				new AccountMenuPage(mPage);
				break;
			case 1000005:  
				confirmLogout();
				break;
			default:
				break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The long id is narrowed to int; an id with no matching case opens nothing.
		switch((int)id) {
			case 112200:
				new AccountTransationEduPage(mPage);
				break;
			case 112400:
				new AccountTransationChtPage(mPage,true);
				break;
			case 112510:
				new AccountTransationWaterPage(mPage);
				break;
			case 112520:
				new AccountTransationPowerPage(mPage);
				break;
			case 112700:
				new AccountTransationQueryPage(mPage);
				break;
			case 112800:
				new AccountTransportFuelsPage(mPage);
				break;
		}
	}
}
