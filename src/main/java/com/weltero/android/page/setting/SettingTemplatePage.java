/*
 * Base for setting detail pages. The constructor sets the title, clears the header's right button,
 * channel name and second row, labels the left button and listens for header clicks, and a click
 * on the button with the id matched below builds a new SettingMenuPage.
 */
package com.weltero.android.page.setting;

import android.view.View;

import com.weltero.android.ActivityTemplate;
import com.weltero.android.page.TemplatePage;
import com.weltero.mobilebank.chb.R;

import java.util.Hashtable;

public class SettingTemplatePage extends TemplatePage {	
	public String cmdStr = "";
	public String qryStr = "";
	public String symbol = "";
	public Hashtable stock = null;
	
    public SettingTemplatePage(ActivityTemplate actTemp,String title) {
		super(actTemp);
		actTemp.setMenuTitle(title);
		actTemp.setLeftButton("設定說明");		
		actTemp.removeRightButton();
		actTemp.removeChannelName();
		actTemp.removeSecRow();
		setOnHeadBtnClickListener(this);
	}
	
	@Override
	public void OnHeadBtnClick(View btn) {		
		switch(btn.getId()) {			
			case 2131099663:
				new SettingMenuPage(actTemp);
				break;
		}
	}	
}
