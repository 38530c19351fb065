/*
 * Lists the coupons of one category. The constructor requests Configuration.lifeCouponListUrl with
 * the category appended and takes the "CopList" array. Each entry's title is shown in a
 * OneTwoListView, with its "id" as that row's event id. Tapping a row opens LifeCouponInfoPage
 * with the reported row id and the same category. The back button returns to LifeCouponPage.
 */
package com.weltero.android.lifeinfo;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.weltero.android.ui.OneTwoListView;
import com.weltero.android.util.Util;
import com.weltero.mobilebank.Configuration;
import com.weltero.mobilebank.page.DefaultPage;
import com.weltero.mobilebank.page.MainPage;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LifeCouponListPage extends DefaultPage implements AdapterView.OnItemClickListener{

	/**
	 * Category number appended to the list URL and passed on to the detail page, so its back
	 * button can return to this same list.
	 */
	private int category;
	
	public LifeCouponListPage(MainPage mPage, int category) {
		super(mPage);
		Util.Log("CouponList:" + category);
		this.category = category;
		
		showList();
	}
	
	public void showList(){
		try {
			String result = Util.getHtml(Configuration.lifeCouponListUrl + category);
			Util.Log(result);
	
			// A null reply adds no list. A JSONException, such as a missing "CopList" key, is
			// printed and also leaves the page empty.
			if(result != null){
				JSONObject jsonObj = new JSONObject(result);
				JSONArray msgArray = jsonObj.getJSONArray("CopList");
				showVecList(msgArray);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public void initUI() {
		super.initUI();
		mPage.setMenuTitle("酷碰列表");
		mPage.setHeadLeftButton("返回");
		setOnHeadBtnClickListener(this);
	}

	public void OnHeadBtnClick(View btn) {
		Util.Log("ServerPage.OnHeadBtnClick " + btn.getId());
		switch(btn.getId()){
		// head left (back) button
		case 1000003:
			new LifeCouponPage(mPage);
			break;
		}
	}
	
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Util.Log("ServicePhonePage.onItemClick " + view.getTag() + id);
		// The adapter's long row id is narrowed to int and becomes the coupon id that the detail
		// page appends to its URL.
		new LifeCouponInfoPage(mPage, category, (int)id);
	}
	
	public void showVecList(JSONArray msgArray) {
		int[] eventId = new int[msgArray.length()];
		String[] name = new String[msgArray.length()];
		// eventId and name share indexes. If an entry fails, for example the second of three, it
		// is printed and its slot keeps the defaults, giving eventId {a, 0, c} and name {x, null,
		// z}.
		for (int i = 0;i < msgArray.length();i ++) {
			try {
				JSONObject obj = msgArray.getJSONObject(i);
				eventId[i] = obj.getInt("id");
				name[i] = obj.getString("title");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		LinearLayout temp = mPage.getContentUI();
		OneTwoListView list = new OneTwoListView(mPage);
		list.setLayoutParams(new ViewGroup.LayoutParams(mPage.width - 10, ViewGroup.LayoutParams.WRAP_CONTENT));
		list.setPadding(Util.multiplyWithDensity(10), 0, Util.multiplyWithDensity(10), Util.multiplyWithDensity(10));
		list.setEventId(eventId);
		list.setTexts(name);
		// This page registers itself as the listener, so row taps reach onItemClick.
		list.setOnItemClickListener(this);
		temp.addView(list);
	}
	
}
