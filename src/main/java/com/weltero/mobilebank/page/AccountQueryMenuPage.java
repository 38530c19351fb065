/*
 * Query menu with two entries, deposit balance and fund profit/loss. A tap is routed by the event
 * id attached to the row, and the head back button opens the account menu.
 */
package com.weltero.mobilebank.page;

import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.weltero.android.ui.ImageButton2;
import com.weltero.android.ui.ImageListView;
import com.weltero.mobilebank.Configuration;

public class AccountQueryMenuPage extends DefaultPage implements
		AdapterView.OnItemClickListener {

	public AccountQueryMenuPage(MainPage mPage) {
		super(mPage);
	}

	@Override
	public void initUI() {
		super.initUI();
		mPage.setMenuTitle("查詢功能");
		LinearLayout temp = mPage.getContentUI();

		// This is called on the class rather than on the list, so the width setting is shared, not
		// per list.
		ImageButton2.setDefaultWidth(60);
		ImageListView list = new ImageListView(mPage);
		list.setTextSize(Configuration.subTitSize);
		// These padding values are raw pixels, not density-scaled.
		list.setPadding(30, 0, 30, 10);
		// event ids: deposit balance query, fund profit/loss query
		list.setEventId(new int[] { 111100, 111200 });

		// The order matches setEventId: index 0 maps to 111100 and index 1 maps to 111200.
		String[] itemStr = { "存款餘額查詢", "基金損益查詢" };

		list.setTexts(itemStr);

		list.setOnItemClickListener(this);
		temp.addView(list);

		mPage.setHeadLeftButton("返回");
		this.setOnHeadBtnClickListener(this);
	}

	@Override
	public void OnHeadBtnClick(View btn) {
		switch (btn.getId()) {

		// back button
		case 1000003:
			new AccountMenuPage(mPage);
			break;
		}
	}

	/**
	 * id is matched against the event ids set in initUI. Any other id is ignored.
	 */
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The long id is cast to int to match the int event ids.
		switch ((int) id) {
		case 111100:
			new AccountQueryDepositedPage(mPage);
			break;
		case 111200:
			new AccountQueryFundPage(mPage);
			break;
		}
	}
}
