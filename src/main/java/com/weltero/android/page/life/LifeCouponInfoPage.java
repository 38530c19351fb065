package com.weltero.android.page.life;

import android.view.View;
import android.view.ViewGroup;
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

/**
 * Detail page for one coupon. The category is kept only so that back returns to the same coupon
 * list.
 */
public class LifeCouponInfoPage extends TemplatePage {
	private int category;
	private int id;

	public LifeCouponInfoPage(ActivityTemplate mPage, int category, int id) {
		super(mPage);
		Util.Log("CouponList:" + category);
		this.category = category;
		this.id = id;
		showList();
	}

	public void showList() {
		try {
			String result = Util
					.getHtml(System.getProperty("weltero.life.server", "http://coupon.example/") + "API/app/cop.asp?id="
							+ id);
			Util.Log(result);
			if (result != null) {
				JSONObject obj = new JSONObject(result);
				JSONArray msgArray = obj.getJSONArray("Cop");
				showVecList(msgArray);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	public void initUI() {
		actTemp.setMenuTitle("酷碰明細");
		actTemp.setLeftButton("返回");
		actTemp.setRightButton("搜尋");
		setOnHeadBtnClickListener(this);
	}

	public void OnHeadBtnClick(View btn) {
		Util.Log("ServerPage.OnHeadBtnClick " + btn.getId());
		switch (btn.getId()) {
		case 2131099663:
			new LifeCouponListPage(actTemp, category);
			break;
		}
	}

	/**
	 * Only the first element of "Cop" is read. name gets one slot for each of the four lines
	 * filled. An empty array
	 * leaves name null, and a missing key leaves it partly filled; both are caught here.
	 */
	public void showVecList(JSONArray msgArray) {
		String[] name = null;
		try {
			JSONObject obj;
			obj = msgArray.getJSONObject(0);
			name = new String[4];

			name[0] = "名稱:" + obj.getString("title");
			name[1] = "地址:" + obj.getString("address");
			name[2] = "電話:" + obj.getString("tel");
			name[3] = "描述:" + obj.getString("info");
		} catch (Exception e) {
			e.printStackTrace();
		}

		LinearLayout temp = new LinearLayout(actTemp);
		OneTwoListView list = new OneTwoListView(actTemp);

		ViewGroup.LayoutParams paras = new ViewGroup.LayoutParams(Platform.w,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		list.setLayoutParams(paras);

		list.setPadding(10, 0, 10, 10);
		// one id (0) a line, and no item click listener is set on this list
		list.setEventId(new int[name == null ? 0 : name.length]);
		list.setTexts(name);

		temp.addView(list, Platform.w, Platform.h);
		TableLayout table = actTemp.getNewContentTable();
		TableRow row = new TableRow(actTemp);
		row.addView(temp);
		table.addView(row);
	}
}
