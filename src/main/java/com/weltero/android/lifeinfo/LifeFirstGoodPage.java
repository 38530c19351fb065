/*
 * Shows a one-item menu whose entry starts an ACTION_VIEW intent to open a fixed web address. Its
 * back header rebuilds the main page.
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

import java.io.IOException;
import java.io.InputStream;

public class LifeFirstGoodPage extends DefaultPage implements 
		AdapterView.OnItemClickListener {

	public LifeFirstGoodPage(MainPage aMPage) {
		super(aMPage);
	}
	
	/**
	 * Unlike the one-argument constructor, this one rebuilds the layout and the page UI at once.
	 */
	public LifeFirstGoodPage(MainPage aMPage, int idx) {
		super(aMPage);

		mPage.initLayout();
		
		initUI();
	}
	
	public void initUI() {
		super.initUI();

		mPage.setMenuTitle("第e好康");
		mPage.setHeadLeftButton("返回");
		setOnHeadBtnClickListener(this);
		
		LinearLayout temp = mPage.getContentUI();
		
		ImageButton2.setDefaultWidth(60);
		ImageListView list = new ImageListView(mPage);
		list.setTextSize(Configuration.subTitSize);
		list.setPadding(10, 0, 10, 10);
		// 411100 is the value onItemClick matches against the clicked view's id.
		list.setEventId(new int[] { 411100 });
		String[] itemStr = { "信用卡好康優惠" };
		list.setTexts(itemStr);

		list.setUpButton(Configuration.day_LifeImages);
		list.setDownButton(Configuration.day_LifeImages);
		list.setOnItemClickListener(this);

		// The list is attached only when a content area exists.
		if (temp != null)
			temp.addView(list);
	}

	public void OnHeadBtnClick(View v) {
		Util.Log("ServerPage.OnHeadBtnClick " + v.getId());
		switch (v.getId()) {
		case 1000003:
			mPage.initUI();
			break;
		}
	}

	/**
	 * Only view id 411100 is handled; it starts an activity that views the fixed URL.
	 */
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		Intent i = null;
		switch (view.getId()) {
			case 411100:
			{
				String Url = "https://www.bank.example/wps/wcm/connect/web/common/news/bonus/";
				i = new Intent(Intent.ACTION_VIEW);
				i.setData(Uri.parse(Url));
				mPage.startActivity(i);
			}
			break;
		}
	}
	
	/**
	 * Reads a resource relative to this class. It returns null on any exception and closes the
	 * stream whenever one was opened.
	 */
	public Drawable loadImage(String aImgName) {
		Drawable d = null;
		InputStream is = null;
		try {
			is = getClass().getResourceAsStream(aImgName);
			d = Drawable.createFromStream(is, aImgName);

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
		return d;
	}
}
