package com.weltero.mobilebank.page;

import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.weltero.android.ui.ImageListView;
import com.weltero.android.util.Util;
import com.weltero.mobilebank.Configuration;
import com.weltero.mobilebank.Res;

public class ServicePage extends DefaultPage implements AdapterView.OnItemClickListener {

	public ServicePage(MainPage page) {
		super(page);
	}

	public void initUI() {
		super.initUI();

		mPage.setMenuTitle("客戶服務");
		mPage.setHeadLeftButton("返回");
		setOnHeadBtnClickListener(this);

		LinearLayout temp = mPage.getContentUI();

		ImageListView list = new ImageListView(mPage);
		list.setTextSize(Configuration.subTitSize);
		list.setPadding(Configuration.sidePad, 0, Configuration.sidePad, Util.multiplyWithDensity(10));
		list.setEventId(new int[] { Res.serviceBankEventId, Res.serviceATMEventId, Res.servicePhonekEventId });
		list.setTexts(new String[] { "分行據點", "ATM據點", "客戶服務專線" });
		list.setUpButton(Configuration.day_ServiceUpImages);
		list.setDownButton(Configuration.day_ServiceDownImages);
		list.setHeight(60);
		list.setOnItemClickListener(this);
		temp.addView(list);
	}

	@Override
	public void OnHeadBtnClick(View btn) {
		if (btn.getId() == 1000003)
			mPage.initUI();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		switch ((int) id) {
		case Res.serviceBankEventId:
			new ServiceBankPage(mPage, 0);
			break;
		case Res.serviceATMEventId:
			new ServiceBankPage(mPage, 1);
			break;
		case Res.servicePhonekEventId:
			new ServicePhonePage(mPage);
			break;
		}
	}
}
