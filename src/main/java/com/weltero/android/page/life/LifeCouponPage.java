/*
 * Lists the coupon kinds fetched from the coupon server's kind endpoint, and a tap on a kind opens
 * the coupon list for it. The header button goes back to the life menu. The constructor fetches
 * and draws on the calling thread, and showVecList turns each CopKind entry into a row whose event
 * id is its kind value.
 */
package com.weltero.android.page.life;

import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;

import com.weltero.android.ActivityTemplate;
import com.weltero.android.Platform;
import com.weltero.android.R;
import com.weltero.android.page.LifeMenuPage;
import com.weltero.android.page.TemplatePage;
import com.weltero.android.ui.OneTwoListView;
import com.weltero.util.Util;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LifeCouponPage extends TemplatePage implements AdapterView.OnItemClickListener {
	private Vector listVec;

	public LifeCouponPage(ActivityTemplate mPage) {
		super(mPage);
		showList();
	}

	/**
	 * A null reply draws nothing. A reply without a CopKind array is caught and logged, which
	 * leaves the page empty.
	 */
	public void showList() {
		listVec = new Vector();
		try {

			String result = Util
					.getHtml(System.getProperty("weltero.life.server", "http://coupon.example/") + "API/app/copkind.asp");
			Util.Log(result);
			if (result != null) {
				JSONObject obj = new JSONObject(result);
				JSONArray msgArray = obj.getJSONArray("CopKind");
				showVecList(msgArray);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	public void initUI() {
		actTemp.setMenuTitle("酷碰類別");
		actTemp.setLeftButton("返回");
		setOnHeadBtnClickListener(this);
	}

	public void OnHeadBtnClick(View btn) {
		Util.Log("ServerPage.OnHeadBtnClick " + btn.getId());
		switch (btn.getId()) {
		// Only this header id is handled, and any other header button does nothing.
		case 2131099663:
			new LifeMenuPage(actTemp);
			break;
		}
	}

	/**
	 * id is passed as the kind, so row ids must be the "kind" values given to setEventId. Taps
	 * that come with a null view are ignored.
	 */
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (view != null) {
			new LifeCouponListPage(actTemp, (int) id);
		}
	}

	public void showVecList(JSONArray msgArray) {
		int[] eventId = new int[msgArray.length()];
		String[] name = new String[msgArray.length()];
		// A bad element keeps kind 0 and a null name, and the remaining elements are still read.
		for (int i = 0; i < msgArray.length(); i++) {
			try {
				JSONObject obj = msgArray.getJSONObject(i);
				eventId[i] = obj.getInt("kind");

				name[i] = obj.getString("name");
				Util.Log("name:" + name[i] + " " + eventId[i]);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		LinearLayout temp = new LinearLayout(actTemp);
		OneTwoListView list = new OneTwoListView(actTemp);
		list.setPadding(10, 0, 10, 10);
		list.setEventId(eventId);
		list.setTexts(name);
		list.setOnItemClickListener(this);
		// Each kind gets 30 px of height, so eight kinds give a list 240 px tall at full screen
		// width.
		temp.addView(list, Platform.w, name.length * 30);
		TableLayout table = actTemp.getNewContentTable();
		TableRow row = new TableRow(actTemp);
		row.addView(temp);
		table.addView(row);

	}
}
