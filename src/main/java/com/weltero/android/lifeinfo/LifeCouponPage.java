/*
 * Top level of the coupon section. It fetches Configuration.lifeCouponUrl, reads the "CopKind"
 * array and shows each kind's name in an ImageListView, using the "kind" numbers as event ids.
 * Tapping an entry opens LifeCouponListPage with the reported row id as its category. The back
 * button goes to LifePage.
 */
package com.weltero.android.lifeinfo;

import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.weltero.android.ui.ImageListView;
import com.weltero.android.util.Util;
import com.weltero.mobilebank.Configuration;
import com.weltero.mobilebank.page.DefaultPage;
import com.weltero.mobilebank.page.MainPage;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LifeCouponPage extends DefaultPage implements AdapterView.OnItemClickListener{

	/**
	 * Reset to a new empty Vector at the start of every showList call.
	 */
	private Vector listVec;
		
	public LifeCouponPage(MainPage mPage) {
		super(mPage);
		
		showList();
	}
	
	public void showList(){
		listVec = new Vector();
		try {
			String result = Util.getHtml(Configuration.lifeCouponUrl);
			Util.Log(result);
	
			// A null reply adds no list. A JSONException, such as a missing "CopKind" key, is
			// printed and also leaves the content area empty.
			if(result != null){
				JSONObject jsonObj = new JSONObject(result);
				JSONArray msgArray = jsonObj.getJSONArray("CopKind");
				showVecList(msgArray);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public void initUI() {
		super.initUI();
		mPage.setMenuTitle("酷碰類別");
		mPage.setHeadLeftButton("返回");
		setOnHeadBtnClickListener(this);
	}

	public void OnHeadBtnClick(View btn) {
		Util.Log("ServerPage.OnHeadBtnClick " + btn.getId());
		switch(btn.getId()){
		// head left (back) button
		case 1000003:
			new LifePage(mPage);
			break;
		}
	}
	
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// A click that reports no view is ignored. Otherwise the row id, narrowed to int, becomes
		// the category that the list page appends to its URL.
		if (view != null){
			new LifeCouponListPage(mPage, (int)id);
		}
		
	}
	
	public void showVecList(JSONArray msgArray) {
		int[] eventId = new int[msgArray.length()];
		String[] name = new String[msgArray.length()];
		// Each entry puts "kind" into eventId and "name" into name at the same index. A failing
		// entry is printed and left as 0 and null, while the loop goes on.
		for (int i = 0;i < msgArray.length();i ++) {
			try {
				JSONObject obj = msgArray.getJSONObject(i);
				eventId[i] = obj.getInt("kind");
				name[i] = obj.getString("name");
				Util.Log("name:"+name[i]+" "+eventId[i]);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		LinearLayout temp = mPage.getContentUI();
		ImageListView list = new ImageListView(mPage);
		list.setPadding(Util.multiplyWithDensity(15), 0, Util.multiplyWithDensity(15), Util.multiplyWithDensity(10));
		list.setEventId(eventId);
		list.setTexts(name);
		// Text size and row height are fixed values, not taken from the reply.
		list.setTextSize(Configuration.subTitSize);
		list.setHeight(60);
		list.setOnItemClickListener(this);
		temp.addView(list);
	}
	
}
