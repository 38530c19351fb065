/*
 * Shows a four-row rate sub-menu and opens the matching detail page for a tapped row. The head
 * button returns to the financial menu by constructing FinancialPage. makeCall is a separate
 * helper that asks for confirmation before dialing a number.
 */
package com.weltero.mobilebank.page;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.weltero.android.ui.ImageListView;
import com.weltero.android.util.Util;
import com.weltero.mobilebank.Configuration;

public class FinancialRatioPage extends DefaultPage implements AdapterView.OnItemClickListener {
	
	public FinancialRatioPage(MainPage page) {
		super(page);
	}
	
	public void initUI() {
		super.initUI();
		
		mPage.setMenuTitle("本行匯利率");
		mPage.setHeadLeftButton("返回");
		setOnHeadBtnClickListener(this);
		
		LinearLayout temp = mPage.getContentUI();
		
		ImageListView list = new ImageListView(mPage);
		list.setTextSize(Configuration.subTitSize);
		list.setPadding(Configuration.sidePad, 0, 10, Configuration.sidePad);
		// These ids are not in text order: the first row, 台幣存款利率, carries 242000, which
		// onItemClick sends to FinancialNTDepoRatioPage.
		list.setEventId(new int[] { 242000, 241000, 243000, 244000 });
		String[] itemStr = new String[] {"台幣存款利率","台幣放款利率","外幣存款利率","外幣即期匯率查詢"};
		list.setTexts(itemStr);
		list.setHeight(60);
		list.setOnItemClickListener(this);
		temp.addView(list);
		
	}
	
	
	@Override
	public void OnHeadBtnClick(View btn) {
		Util.Log("ServerPage.OnHeadBtnClick "+btn.getId());
		switch (btn.getId()) {
		// 1000003 goes back to the financial menu, 1000005 is only logged, and any other id is
		// ignored.
		case 1000003:
			new FinancialPage(mPage);
			break;
		case 1000005:
			Util.Log("headRightButton");
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Util.Log("ServicePhonePage.onItemClick "+view.getId());
		// Switches on view.getId(), whereas FinancialPage switches on the row id; an id that
		// matches none of the four cases does nothing.
		switch (view.getId()) {
		case 241000:
			new FinancialNTLoadRatioPage(mPage);
			break;
		case 242000:
			new FinancialNTDepoRatioPage(mPage);
			break;
		case 243000:
			
			new FinancialExchgDepoRatioPage(mPage);
			break;
		case 244000:
			new FinancialExchgListRatioPage(mPage);
			break;
		}
	}
	
	/**
	 * Shows a dialog titled with the number. Only the positive button dials, by firing ACTION_CALL
	 * with a tel: URI, which Android allows only when the CALL_PHONE permission is granted.
	 */
	public void makeCall(final String no){
		AlertDialog.Builder cmfDialog = new AlertDialog.Builder(mPage);
		cmfDialog.setTitle("你確定要撥打 "+no+" ?");
		
		cmfDialog.setPositiveButton("登入",
				new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,int whichButton){
				Intent intent = new Intent(Intent.ACTION_CALL);
				intent.setData(Uri.parse("tel:"+no));
				mPage.startActivity(intent);
			}
		});
		
		// The negative listener is empty, because an AlertDialog closes itself when either button
		// is pressed.
		cmfDialog.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,int whichButton){
				
			}
		});
		cmfDialog.show();
	}
}
