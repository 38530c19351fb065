/*
 * Builds the same timetable query URL as `LifeTrainPage.showThsrcList` from a type, station ids, a
 * dashed date and an HHmm time. It fetches and logs the response during construction; nothing is
 * displayed from it.
 */
package com.weltero.android.lifeinfo;

import android.view.View;

import com.weltero.android.util.Util;
import com.weltero.mobilebank.Configuration;
import com.weltero.mobilebank.page.DefaultPage;
import com.weltero.mobilebank.page.MainPage;

public class LifeTrainQueryPage extends DefaultPage{

	private String type;
	public LifeTrainQueryPage(MainPage mPage,String type,int sStr,int eStr,String dStr,String tStr) {
		super(mPage);
		this.type=type;
		// Dashes are removed so the date is sent in the compact form `LifeTrainPage` also uses.
		String d = dStr.replace("-", "");
		String url = Configuration.lifeThsrcQryUrl+"type="+type+"&date="+d+"&time="+tStr+"&start="+sStr+"&end="+eStr;
		String result = Util.getHtml(url);
		Util.Log(Configuration.lifeThsrcQryUrl+"type="+type+"&date="+d+"&time="+tStr+"&start="+sStr+"&end="+eStr);
		Util.Log(result);
		
		
	}

	@Override
	public void initUI() {
		super.initUI();
		mPage.setHeadLeftButton("返回");
		this.setOnHeadBtnClickListener(this);
	}
	
	/** 標頭左鍵（返回）點擊 */
	@Override
	public void OnHeadBtnClick(View view) {
		Util.Log("ServerPage.OnHeadBtnClick " + view.getId());
		switch (view.getId()) {
		case 1000003:
			// Always returns to the type-0 form, whatever `type` this page was given.
			new LifeTrainPage(mPage,0);
			break;
		}
	}
	
}//to public class LifeTrainQueryPage extends DefaultPage
