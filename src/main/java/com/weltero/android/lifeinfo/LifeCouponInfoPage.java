/*
 * Shows the details of one coupon. The constructor stores the category and coupon id, then right
 * away fetches Configuration.lifeCouponInfoUrl with the id appended. It reads the "Cop" array from
 * the JSON reply and adds a list view of labelled text lines to the main page's content area. The
 * category is kept only so the back button can rebuild LifeCouponListPage for the same category.
 */
package com.weltero.android.lifeinfo;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.weltero.android.ui.OneTwoListView;
import com.weltero.android.util.Util;
import com.weltero.mobilebank.Configuration;
import com.weltero.mobilebank.page.DefaultPage;
import com.weltero.mobilebank.page.MainPage;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LifeCouponInfoPage extends DefaultPage {

	/**
	 * Category of the list this page was opened from; it is used only when the back button
	 * rebuilds that list.
	 */
	private int category;
	private int id;
	
	public LifeCouponInfoPage(MainPage mPage, int category, int id) {
		super(mPage);
		Util.Log("CouponList:" + category);
		this.category = category;
		this.id = id;
		// The fields must be assigned before this call, because showList uses id at once to build
		// the request URL.
		showList();
	}
	
	public void showList(){
		try {
			String result = Util.getHtml(Configuration.lifeCouponInfoUrl + id);
			Util.Log(result);
	
			// A null reply adds nothing to the page. A JSONException, such as a missing "Cop" key,
			// is printed and also leaves the content area empty.
			if(result != null){
				JSONObject jsonObj = new JSONObject(result);
				JSONArray msgArray = jsonObj.getJSONArray("Cop");
				showVecList(msgArray);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public void initUI() {
		super.initUI();
		mPage.setMenuTitle("酷碰明細");
		mPage.setHeadLeftButton("返回");
		setOnHeadBtnClickListener(this);
	}

	public void OnHeadBtnClick(View btn) {
		Util.Log("ServerPage.OnHeadBtnClick " + btn.getId());
		switch(btn.getId()){
		// head left (back) button
		case 1000003:
			new LifeCouponListPage(mPage, category);
			break;
		}
	}
	
	public void showVecList(JSONArray msgArray) {
		int[] eventId = new int[msgArray.length() +1];
		String[] name = null;
		// Only index 0 is read. If getJSONObject fails, name stays null; if a later getString
		// fails, name keeps the lines filled so far and the rest stay null.
		for (int i = 0;i < 1;i ++) {
			try {
				JSONObject obj = msgArray.getJSONObject(i);
				// Sized to the 4 labelled lines set below.
				name = new String[4];
				name[0] = "名稱:" + obj.getString("title");
				name[1] = "地址:" + obj.getString("address");
				name[2] = "電話:" + obj.getString("tel");
				name[3] = "描述:" + obj.getString("info");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		LinearLayout temp = mPage.getContentUI();
		OneTwoListView list = new OneTwoListView(mPage);
		list.setLayoutParams(new ViewGroup.LayoutParams(mPage.width - 10, ViewGroup.LayoutParams.WRAP_CONTENT));
		list.setPadding(Util.multiplyWithDensity(10), 0, Util.multiplyWithDensity(10), Util.multiplyWithDensity(10));
		// No event ids are set here, so this list only displays the four lines.
		list.setTexts(name);
		temp.addView(list);
	}
	
}
