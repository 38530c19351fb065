/*
 * Builds the financial-information menu inside the main page and routes each tap. initUI sets the
 * title, a six-row list whose event ids match the onItemClick cases, and a head button that
 * OnHeadBtnClick handles. Every row tap first fills shared Platform fields from the device and
 * from config, then either constructs another page on mPage or starts a separate activity with
 * Type and FreeType extras. The head button clears a stored flag before rebuilding the main page.
 */
package com.weltero.mobilebank.page;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.midero.wellaBex.ui.activity.start.StartAnimActivity_CHB;
import com.weltero.android.Platform;
import com.weltero.android.ui.ImageButton2;
import com.weltero.android.ui.ImageListView;
import com.weltero.android.util.Util;
import com.weltero.mobilebank.Configuration;

public class FinancialPage extends DefaultPage implements AdapterView.OnItemClickListener {
	
	public FinancialPage(MainPage page) {
		super(page);
	}
	
	public void initUI() {
		super.initUI();
		
		mPage.setMenuTitle("金融資訊");
		
		LinearLayout temp = mPage.getContentUI();
		
		// Called on the class rather than on an instance, so this width setting is not tied to the
		// list built below.
		ImageButton2.setDefaultWidth(Util.multiplyWithDensity(60));
		
		ImageListView list = new ImageListView(mPage);
		list.setTextSize(Configuration.subTitSize);
		list.setPadding(Configuration.sidePad, 0, Configuration.sidePad, Util.multiplyWithDensity(10));
		// Listed in the same order as the texts below; onItemClick switches on these values, so a
		// new row needs a matching case there.
		list.setEventId(new int[] { 210000, 220000, 230000, 240000, 245000, 250000 });
		String[] itemStr = new String[] {"國內金融","國際金融","財訊新聞","本行匯利率","黃金存摺牌價查詢","基金淨值"};
		list.setTexts(itemStr);
		list.setHeight(60);
		list.setOnItemClickListener(this);
		temp.addView(list);
		
		
		mPage.setHeadLeftButton("返回");
		setOnHeadBtnClickListener(this);
	}

	@Override
	public void OnHeadBtnClick(View btn) {
		Util.Log("ServerPage.OnHeadBtnClick "+btn.getId());
		switch (btn.getId()) {
		// Only 1000003 is handled; any other head button id falls through the switch and does
		// nothing.
		case 1000003:
			Context context = mPage.getApplicationContext();
			// Mode 0 is MODE_PRIVATE. commit writes synchronously, so the false flag is already
			// stored when mPage.initUI rebuilds the main page.
			SharedPreferences.Editor sharedata = context.getSharedPreferences(
					"FinancialFlag", 0).edit();
			
			sharedata.putBoolean("bIsBackFromFinancial", false);
			sharedata.commit();
			mPage.initUI();
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
		// The Platform fields are reassigned before the switch on every tap, whichever row was
		// chosen, so every branch runs with them set.
		TelephonyManager tMgr = (TelephonyManager)mPage.getSystemService(Context.TELEPHONY_SERVICE); 
		
		Platform.SubId=tMgr.getDeviceId();
		Platform.isLogin=true;
		// parseInt throws NumberFormatException if the Refresh-Period value is null or not
		// numeric, which ends the tap before any page opens.
		Platform.RefreshPeriod =Integer.parseInt(com.weltero.util.Util.getConfig("Refresh-Period"));			
		Platform.Service					= com.weltero.util.Util.getConfig("Service");
		Platform.Device						= com.weltero.util.Util.getConfig("Device");
		Platform.ServiceProvider			= com.weltero.util.Util.getConfig("ServiceProvider");
		Platform.Version					= com.weltero.util.Util.getConfig("Version");
		Platform.TradeServer				= com.weltero.util.Util.getConfig("TradeServer");
		Platform.LoginCfg					= com.weltero.util.Util.getConfig("LoginCfg");
		
		// Narrowing to int leaves these six-digit values unchanged; an id that matches no case
		// only leaves the Platform updates above.
		switch((int) id){
			
		case 250000:  //金融資訊基金
			// Constructing the page is the navigation step; the new object is not stored here.
			new FinancialFundPage(mPage);
			break;
		case 240000:  //金融資訊外匯	
			new FinancialRatioPage(mPage);
			break;
				
		case 245000:  //金融資訊黃金存摺牌價查詢
			new FinancialGoldPriceDetailPage(mPage);
			break;
			
		// The three activity cases differ only in FreeType: 2 here, 1 for 220000 and 3 for 230000.
		// Each sets Platform.finflag before starting the activity.
		case 210000:  //金融資訊國內金融
		{
			Platform.finflag = true;
			Intent pPage = new Intent(mPage, StartAnimActivity_CHB.class);
			Bundle b = new Bundle();
		    b.putString("Type", "Free");
		    b.putString("FreeType", "2");
		    pPage.putExtras(b);
			mPage.startActivity(pPage);
			
		}
		break;
		case 220000:  //金融資訊國際金融
		{
			Platform.finflag = true;
			Intent pPage = new Intent(mPage, StartAnimActivity_CHB.class);
			Bundle b = new Bundle();
		    b.putString("Type", "Free");
		    b.putString("FreeType", "1");
		    pPage.putExtras(b);
			mPage.startActivity(pPage);
			
		}
		break;
		case 230000:  //金融資訊財訊新聞
		{
			Platform.finflag = true;
			Intent pPage = new Intent(mPage, StartAnimActivity_CHB.class);
			Bundle b = new Bundle();
		    b.putString("Type", "Free");
		    b.putString("FreeType", "3");
		    pPage.putExtras(b);
			mPage.startActivity(pPage);
			
		}
		break;
		  
		}		
		
	}
	
}
