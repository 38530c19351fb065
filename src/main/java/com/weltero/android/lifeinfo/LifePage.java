/*
 * Builds the life-information menu and routes each chosen entry to its own page. initUI fills the
 * content area with an image list whose event ids and labels pair up by position. It registers
 * this object for both item clicks and the header back button. onItemClick switches on the clicked
 * view's id and opens a detail page, a web page or an external view, while the back button returns
 * through mPage.initUI. loadImage is a separate helper that decodes a classpath resource into a
 * Drawable.
 */
package com.weltero.android.lifeinfo;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.weltero.android.ui.ImageButton2;
import com.weltero.android.ui.ImageListView;
import com.weltero.android.util.Util;
import com.weltero.mobilebank.Configuration;
import com.weltero.mobilebank.page.DefaultPage;
import com.weltero.mobilebank.page.MainPage;
import com.weltero.mobilebank.page.ServiceBankPage;

import java.io.IOException;
import java.io.InputStream;

public class LifePage extends DefaultPage implements AdapterView.OnItemClickListener {

	public LifePage(MainPage mPage) {
		super(mPage);

	}

	/**
	 * Unlike the one-argument constructor, this one also resets the layout through initLayout and
	 * builds the menu.
	 */
	public LifePage(MainPage mPage, int flag) {
		super(mPage);
		mPage.initLayout();
		initUI();

	}

	public void initUI() {
		super.initUI();
		mPage.setMenuTitle("生活資訊");
		mPage.setHeadLeftButton("返回");
		super.setOnHeadBtnClickListener(this);

		LinearLayout temp = mPage.getContentUI();

		ImageButton2.setDefaultWidth(Util.multiplyWithDensity(60));
		ImageListView list = new ImageListView(mPage);
		list.setTextSize(Configuration.subTitSize);
		list.setPadding(Util.multiplyWithDensity(10), 0, Util.multiplyWithDensity(10), Util.multiplyWithDensity(10));
		// The ids line up with itemStr by index. For example, the tenth id, 491000, goes with the
		// tenth label, 台北捷運路網圖, and onItemClick maps it to LifeMRTPage type 0. 410000 sits last,
		// paired with the last label.
		list.setEventId(new int[] { 411000, 420000, 430000, 440000, 450000, 460000, 470000, 480000, 490000, 491000, 492000, 493000, 494000, 410000 });
		String itemStr[] = { "示範銀行優惠訊息", "計程車無線電話叫車服務", "高鐵時刻表", "台鐵時刻表", "統一發票中獎號碼", "當日星座運勢", "全台美食推薦", "折扣優惠網", "大台北公車資訊", "台北捷運路網圖", "高雄捷運路網圖", "國內航空公司列表", "銀行代碼", "信用卡優惠商店" };
		list.setTexts(itemStr);
		list.setHeight(60);
		list.setUpButton(Configuration.day_LifeImages);
		list.setDownButton(Configuration.day_LifeImages);
		list.setOnItemClickListener(this);
		// If the content container is null, the list is built but never shown.
		if (temp != null)
			temp.addView(list);
	}

	public void OnHeadBtnClick(View btn) {
		Util.Log("ServerPage.OnHeadBtnClick " + btn.getId());

		switch (btn.getId()) {
		case 1000003: // head left button
			mPage.initUI();
			break;
		}
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		switch (view.getId()) {
		case 410000:
			new ServiceBankPage(mPage, 2);
			break;

		case 411000:
			// 411000 opens Configuration.bouns with ACTION_VIEW, leaving this app rather than
			// building a page.
			Intent i = new Intent(Intent.ACTION_VIEW);
			i.setData(Uri.parse(Configuration.bouns));
			mPage.startActivity(i);
			break;

		case 420000:
			new LifeTaxiPage(mPage);
			break;

		case 430000:
			new LifeTrainPage(mPage, 0);
			break;

		case 440000:
			new LifeTrainPage(mPage, 1);
			break;

		case 450000:
			new LifeWebPage(mPage, Configuration.realtimeServer + "LifeInfo/uniformNumber/#home");
			break;

		case 460000:
			new LifeStarPage(mPage);
			break;

		case 470000:
			new LifeEatPage(mPage);
			break;

		case 480000:
			new LifeCouponPage(mPage);
			break;

		case 490000:
			new LifeBusPage(mPage);
			break;

		case 491000:
			new LifeMRTPage(mPage, 0);
			break;

		case 492000:
			new LifeMRTPage(mPage, 1);
			break;

		case 493000:
			new LifeAirlinePage(mPage);
			break;

		case 494000:
			new LifeBankNoPage(mPage);
			break;
		}
	}

	public Drawable loadImage(String ImgName) {
		Drawable drawable = null;
		InputStream is = null;
		try {
			is = getClass().getResourceAsStream(ImgName);
			drawable = Drawable.createFromStream(is, ImgName);
		} catch (Exception e) {
			Util.Log("Exc=" + e);
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					Util.Log("Exc=" + e);
				}
			}
		}
		return drawable;
	}

}
