/*
 * Lists three customer-service entries and acts on a tap by the row's view id. The first entry
 * dials a service number, the second opens a chooser of two lost-card numbers, and the third opens
 * Configuration.qaPage through an ACTION_VIEW intent. The head button with id 1000003 goes back to
 * ServicePage.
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

public class ServicePhonePage extends DefaultPage implements
		AdapterView.OnItemClickListener {
	public ServicePhonePage(MainPage mPage) {
		super(mPage);
	}

	@Override
	public void initUI() {
		super.initUI();
		mPage.setMenuTitle("客戶服務專線");

		mPage.setHeadLeftButton("返回");
		setOnHeadBtnClickListener(this);

		LinearLayout temp = mPage.getContentUI();

		ImageListView list = new ImageListView(mPage);
		list.setTextSize(Configuration.subTitSize);
		list.setPadding(Util.multiplyWithDensity(10), 0, Util.multiplyWithDensity(10), Util.multiplyWithDensity(60));
		// Ids follow the order of itemStr; onItemClick switches on these same values.
		list.setEventId(new int[] { 331000, 332000, 333000 });
		String[] itemStr = new String[] { "客戶服務中心專線", "信用卡掛失專線", "操作問題服務" };
		list.setTexts(itemStr);
		list.setOnItemClickListener(this);
		list.setHeight(60);

		temp.addView(list);

	}

	@Override
	public void OnHeadBtnClick(View btn) {
		Util.Log("ServerPage.OnHeadBtnClick " + btn.getId());
		switch (btn.getId()) {
		case 1000003:
			new ServicePage(mPage);
			break;
		// Id 1000005 is only logged here.
		case 1000005:

			Util.Log("headRightButton");
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Util.Log("ServicePhonePage.onItemClick " + view.getId());
		switch (view.getId()) {
		case 331000: {
			Util.makeCall(mPage, "+886200000001");
		}
			break;
		case 332000: {
			selectCall();
		}
			break;
		case 333000: {
			Util.Log(Configuration.qaPage);
			Uri uri = Uri.parse(Configuration.qaPage);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			// Needs an app that can handle the URI; with none, startActivity throws
			// ActivityNotFoundException.
			mPage.startActivity(intent);
		}
			break;
		}
	}

	
	
	public void selectCall() {
		final CharSequence[] items = {
				"掛失電話1:\n+886200000001", "掛失電話2:\n+886200000002"};
		AlertDialog.Builder builder = new AlertDialog.Builder(mPage);
		builder.setTitle("請選擇專線");
		builder.setItems(items, new DialogInterface.OnClickListener() {
		    public void onClick(DialogInterface dialog, int item) {
		    	// Index 0 is the first entry in items and any other index the second, so the order
		    	// of items must match the numbers dialled here.
		    	if (item == 0)
		    		Util.makeCall(mPage, "+886200000001");
		    	else
		    		Util.makeCall(mPage, "+886200000002");
		    }
		});
		 // Cancel has no action of its own; tapping it just closes the dialog.
		 builder.setNegativeButton("取消", new DialogInterface.OnClickListener(){
		     public void onClick(DialogInterface dialog, int which) {
		     }
		 });
		AlertDialog alert = builder.create();
		alert.show();
	}
	

}
