/*
 * Lists the coupons of one kind. The constructor fetches up to ten entries for the given category
 * from the coupon server's list endpoint, and showVecList draws their titles. A row tap opens the
 * detail page for that coupon id and passes the category along so that page can return here. The
 * header button goes back to the coupon kind list. The fetch runs on the thread that builds the
 * page.
 */
package com.weltero.android.page.life;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;

import com.weltero.android.ActivityTemplate;
import com.weltero.android.Platform;
import com.weltero.android.R;
import com.weltero.android.page.TemplatePage;
import com.weltero.android.ui.OneTwoListView;
import com.weltero.util.Util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LifeCouponListPage extends TemplatePage implements
		AdapterView.OnItemClickListener {
	private int category;

	public LifeCouponListPage(ActivityTemplate mPage, int category) {
		super(mPage);
		this.category = category;
		showList();
	}

	/**
	 * start=0&count=10 asks for the first ten entries only. A null reply draws nothing, and a
	 * reply without a CopList array is caught and logged, which leaves the page empty.
	 */
	public void showList() {
		try {
			String result = Util
					.getHtml(System.getProperty("weltero.life.server", "http://coupon.example/") + "API/app/coplist.asp?start=0&count=10&kind="
							+ category);
			Util.Log(result);
			if (result != null) {
				JSONObject obj = new JSONObject(result);
				JSONArray msgArray = obj.getJSONArray("CopList");
				showVecList(msgArray);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	public void initUI() {
		actTemp.setMenuTitle("酷碰列表");
		actTemp.setLeftButton("返回");
		actTemp.setRightButton("搜尋");
		setOnHeadBtnClickListener(this);
	}

	public void OnHeadBtnClick(View btn) {
		Util.Log("ServerPage.OnHeadBtnClick " + btn.getId());
		switch (btn.getId()) {
		// Only this header id is handled, and it goes back to the coupon kind list.
		case 2131099663:
			new LifeCouponPage(actTemp);
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Util.Log("ServicePhonePage.onItemClick " + view.getTag() + id);
		// id is passed on as the coupon id, so the list's row ids must carry the "id" values
		// given to setEventId. The category goes along so the detail page can come back here.
		new LifeCouponInfoPage(actTemp, category, (int) id);
	}

	public void showVecList(JSONArray msgArray) {
		int[] eventId = new int[msgArray.length()];
		String[] name = new String[msgArray.length()];
		// A bad element leaves its slot with id 0 and a null title, and the remaining elements are
		// still read.
		for (int i = 0; i < msgArray.length(); i++) {
			try {
				JSONObject obj = msgArray.getJSONObject(i);
				eventId[i] = obj.getInt("id");

				name[i] = obj.getString("title");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		LinearLayout temp = new LinearLayout(actTemp);
		OneTwoListView list = new OneTwoListView(actTemp);
		// The list is the screen width less 10 px. Its holder below is Platform.w by Platform.h,
		// so unlike the kind list it is not sized by row count.
		ViewGroup.LayoutParams paras = new ViewGroup.LayoutParams(Platform.w
				- 10, ViewGroup.LayoutParams.WRAP_CONTENT);
		list.setLayoutParams(paras);

		list.setPadding(10, 0, 10, 10);
		list.setEventId(eventId);
		list.setTexts(name);
		list.setOnItemClickListener(this);
		temp.addView(list, Platform.w, Platform.h);
		TableLayout table = actTemp.getNewContentTable();
		TableRow row = new TableRow(actTemp);
		row.addView(temp);
		table.addView(row);
	}
}
