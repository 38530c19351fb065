/*
 * Shows the fund menu with three items and routes each tap by the item's view id. Ids 253000 and
 * 252000 open the company page with type "1" or "2". Id 251000 opens a dialog whose confirmed text
 * becomes the code for a fund list page with no type. The return id 1000003 goes back to
 * FinancialPage.
 */
package com.weltero.mobilebank.page;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.weltero.android.ui.ImageButton2;
import com.weltero.android.ui.ImageListView;
import com.weltero.android.util.Util;
import com.weltero.mobilebank.Configuration;

public class FinancialFundPage extends DefaultPage implements AdapterView.OnItemClickListener{
	
	public FinancialFundPage(MainPage mPage) {
		super(mPage);
	}
	
	public void initUI() {
		super.initUI();
		mPage.setMenuTitle("基金淨值");
		mPage.setHeadLeftButton("返回");
		setOnHeadBtnClickListener(this);
		LinearLayout temp = mPage.getContentUI();
		ImageButton2.setDefaultWidth(60);
		ImageListView list = new ImageListView(mPage);
		
		list.setTextSize(Configuration.subTitSize);
		list.setPadding(Util.multiplyWithDensity(10),0,Util.multiplyWithDensity(10),Util.multiplyWithDensity(60));

		// Ids pair with labels by index, e.g. 253000 goes with the first label; onItemClick
		// switches on these same values.
		int[] iArray = {253000,252000,251000};
		list.setEventId(iArray);
		String[] str = {"國內基金公司","國外基金公司","基金代碼搜尋"};
		list.setTexts(str);
		list.setHeight(60);
		list.setOnItemClickListener(this);
		temp.addView(list);
	}
	
	public void OnHeadBtnClick(View btn) {
		Util.Log("ServerPage.OnHeadBtnClick "+btn.getId());
		switch(btn.getId()) {
		case 1000003:
			new FinancialPage(mPage);
			break;
		case 1000005:
			Util.Log("headRightButton");
			break;
		default:
			break;
		}
		
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Util.Log("ServicePhonePage.onItemClick "+view.getId());
		switch(view.getId()) {
		case 251000:
     		AlertDialog.Builder loginDialog = new AlertDialog.Builder(mPage);
	      	loginDialog.setTitle("基金代碼搜尋");
	       	// Final so the confirm handler can read the text after the dialog is shown.
	       	final EditText tv = new EditText(mPage);
	       	ScrollView s = new ScrollView(mPage);
	       	s.addView(tv);
	       	loginDialog.setView(s);
	      	loginDialog.setPositiveButton("確定", new DialogInterface.OnClickListener() {
	          	public void onClick(DialogInterface dialog, int whichButton) {
	          		// The text is read when confirm is pressed and passed as typed, empty
	          		// included; no type is given, so that page's return action leads back here.
	          		new FinancialFundListPage(mPage,tv.getText().toString());
	          	}
	      	});
	      	loginDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
	          	public void onClick(DialogInterface dialog, int which) {
	          	}
			});
	      	loginDialog.show();
			break;
		case 252000: // 國外
			new FinancialFundCompPage(mPage,"2");
			break;
		case 253000: // 國內
			new FinancialFundCompPage(mPage,"1");
			break;
		default:
			break;
		}
	}
}
