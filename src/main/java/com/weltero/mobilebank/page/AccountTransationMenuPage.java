/*
 * Shows the transactions menu. initUI fills an ImageListView with four entries, each tagged with
 * an event id, and onItemClick maps that id to the page to open: NT transfer, tuition, futures
 * margin or public utilities. The head's left button returns to AccountMenuPage.
 */
package com.weltero.mobilebank.page;

import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.weltero.android.ui.ImageButton2;
import com.weltero.android.ui.ImageListView;
import com.weltero.mobilebank.Configuration;

public class AccountTransationMenuPage extends DefaultPage implements
		AdapterView.OnItemClickListener {

	public AccountTransationMenuPage(MainPage mp) {
		super(mp);
	}

	@Override
	public void initUI() {
		super.initUI();
		mPage.setMenuTitle("交易功能");
		LinearLayout temp = mPage.getContentUI();
		// This is a static call, so it sets a class-wide default width rather than one for this
		// list only.
		ImageButton2.setDefaultWidth(60);
		ImageListView list = new ImageListView(mPage);
		list.setTextSize(Configuration.subTitSize);
		list.setPadding(30, 0, 30, 10);
		// The ids line up with itemStr by position and are the values onItemClick switches on.
		list.setEventId(
				new int[] { 112100, 112200, 112300 ,112500});

		String[] itemStr = { "台幣轉帳交易","繳學費" ,"期貨保證金","公共事業費用水電"};
		list.setTexts(itemStr);
		list.setOnItemClickListener(this);
		temp.addView(list);
		mPage.setHeadLeftButton("返回");
		setOnHeadBtnClickListener(this);
	}

	@Override
	public void OnHeadBtnClick(View btn) {
		switch (btn.getId()) {
		case 1000003:
			new AccountMenuPage(mPage);
			break;

		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		switch ((int) id) {
		case 112100:
			new AccountTransationNTTransferPage(mPage);
			break;

		case 112200:
			new AccountTransationEduPage(mPage);
			break;
			
		case 112300:
			new AccountTransationFuturePage(mPage);
			break;
			
		case 112500:
			new AccountTransationPublicPage(mPage);
			
			break;
		}
	}
}
