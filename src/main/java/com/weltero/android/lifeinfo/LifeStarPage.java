/*
 * Lists the twelve star signs and shows one sign's daily fortune from JSON text. The constructor
 * starts a DownloadHtml task on Configuration.lifeStarUrl. setUrlResult stores the text and calls
 * showList, which draws the sign list and parses the Fate array into allStars. A click reads the
 * element at the row's position, and showStarDetail replaces the list with rated rows and texts.
 * status records which view is showing, and the back button uses it to either leave for LifePage
 * or redraw the list.
 */
package com.weltero.android.lifeinfo;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.weltero.android.ui.ImageButton2;
import com.weltero.android.ui.ImageListView;
import com.weltero.android.util.Util;
import com.weltero.mobilebank.Configuration;
import com.weltero.mobilebank.chb.R;
import com.weltero.mobilebank.page.DefaultPage;
import com.weltero.mobilebank.page.MainPage;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LifeStarPage extends DefaultPage implements AdapterView.OnItemClickListener {
	private JSONArray allStars = null;
	/**
	 * The labels are in the same order as the sign0 to sign11 icons in showList. A row's position
	 * indexes this array, the icon array and the Fate array alike, so position 0 means the first
	 * label, sign0 and Fate element 0.
	 */
	private String title[] = { "水瓶座01/20~02/18", "雙魚座02/19~03/20", "牡羊座03/21~04/19", "金牛座04/20~05/20", "雙子座05/21~06/21", "巨蟹座06/22~07/22", "獅子座07/23~08/22", "處女座08/23~09/22", "天秤座09/23~10/23", "天蠍座10/24~11/22", "射手座11/23~12/21", "摩羯座12/22~01/19" };
	/**
	 * Holds 0 while the list is shown and 1 after showStarDetail has cleared the content for a
	 * detail; initUI resets it to 0.
	 */
	private int status = 0;
	private String result = null;

	public LifeStarPage(MainPage mPage) {
		super(mPage);
		new DownloadHtml().execute(Configuration.lifeStarUrl);
	}

	public void setUrlResult(String result) {
		this.result = result;
		showList();
	}

	public void initUI() {
		super.initUI();
		this.status = 0;
		mPage.setMenuTitle("當日星座運勢");
		mPage.setHeadLeftButton("返回");
		super.setOnHeadBtnClickListener(this);
	}

	public void OnHeadBtnClick(View btn) {
		Util.Log("ServerPage.OnHeadBtnClick " + btn.getId());

		switch (btn.getId()) {

		case 1000003: // head left button
			// From a detail, initUI and showList redraw the list in place and parse the stored
			// result again instead of leaving the page.
			if (status == 0) {
				new LifePage(mPage);
			} else if (status == 1) {
				initUI();
				showList();
			}
			break;
		}
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Util.Log("ServicePhonePage.onItemClick " + view.getTag());
		if (allStars != null && id < allStars.length()) {
			try {
				// Any exception from the detail view, including a bad index or a non-numeric
				// count, stops here; status is 1 only once the list was cleared for the detail.
				showStarDetail(position, allStars.getJSONObject(position));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void showList() {
		int[] imgs = { R.drawable.sign0, R.drawable.sign1, R.drawable.sign2, R.drawable.sign3, R.drawable.sign4, R.drawable.sign5, R.drawable.sign6, R.drawable.sign7, R.drawable.sign8, R.drawable.sign9, R.drawable.sign10, R.drawable.sign11 };
		LinearLayout temp = mPage.getContentUI();
		// The list is added before the result is parsed, so it appears even when result is null or
		// the JSON fails to parse. On failure, allStars keeps whatever it held before, and clicks
		// stay inactive while it is null.
		temp.removeAllViews();
		ImageButton2.setDefaultWidth(Util.multiplyWithDensity(60));
		ImageListView list = new ImageListView(mPage);
		list.setPadding(Util.multiplyWithDensity(10), 0, Util.multiplyWithDensity(10), Util.multiplyWithDensity(10));
		list.setTextSize(Configuration.subTitSize);
		list.setTexts(title);
		list.setHeight(60);
		list.setUpButton(imgs);
		list.setDownButton(imgs);
		list.setOnItemClickListener(this);
		temp.addView(list);

		if (result != null) {
			try {
				JSONObject jObj = new JSONObject(result);
				Util.Log("Result length:" + jObj.length());
				this.allStars = jObj.getJSONArray("Fate");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void showStarDetail(int index, JSONObject info) {
		try {
			// This read happens before the content is cleared, so a missing star_total aborts with
			// the list, its title and status 0 still on screen.
			Util.Log(":" + info.getInt("star_total"));
			LinearLayout temp = mPage.getContentUI();
			// From here on the list is gone and status is 1, while the ScrollView is added only at
			// the end. A failure reading any later field therefore leaves an empty content area
			// under the sign's title.
			temp.removeAllViews();
			mPage.setMenuTitle(title[index]);
			this.status = 1;
			LinearLayout from = new LinearLayout(mPage);
			from.setOrientation(LinearLayout.VERTICAL);
			LinearLayout ll, ll1, ll2, ll3;

			ll = new LinearLayout(mPage);
			TextView tv = new TextView(mPage);
			tv.setTextColor(Color.BLACK);
			tv.setTextSize(Configuration.subTitSize);
			tv.setGravity(Gravity.CENTER);
			tv.setText("整體運勢");
			ll.addView(tv);
			// star_total is read again as a string and parsed, so a value of 3 gives three star
			// icons after the label, and zero or a negative count adds none.
			int count = Integer.parseInt(info.getString("star_total"));
			// Set once before the first row, so all rating icons in the four rows are created
			// after this default width; showList sets it back to 60.
			ImageButton2.setDefaultWidth(Util.multiplyWithDensity(40));
			for (int i = 0; i < count; i++) {
				ImageButton2 star = new ImageButton2(mPage);
				star.setImages(R.drawable.start, R.drawable.start);
				ll.addView(star);
			}
			from.addView(ll);

			ll = new LinearLayout(mPage);
			TextView tv1 = new TextView(mPage);
			tv1.setTextColor(Color.BLACK);
			tv1.setTextSize(Configuration.subTitSize);
			tv1.setText("愛情運勢:");
			ll.addView(tv1);
			count = Integer.parseInt(info.getString("star_love"));
			for (int i = 0; i < count; i++) {
				ImageButton2 star = new ImageButton2(mPage);
				star.setImages(R.drawable.heart, R.drawable.heart);
				ll.addView(star);
			}
			from.addView(ll);

			ll = new LinearLayout(mPage);
			TextView tv2 = new TextView(mPage);
			tv2.setTextColor(Color.BLACK);
			tv2.setTextSize(Configuration.subTitSize);
			tv2.setText("工作運勢:");
			ll.addView(tv2);
			count = Integer.parseInt(info.getString("star_work"));
			for (int i = 0; i < count; i++) {
				ImageButton2 star = new ImageButton2(mPage);
				star.setImages(R.drawable.note, R.drawable.note);
				ll.addView(star);
			}
			from.addView(ll);

			ll = new LinearLayout(mPage);
			TextView tv3 = new TextView(mPage);
			tv3.setTextColor(Color.BLACK);
			tv3.setTextSize(Configuration.subTitSize);
			tv3.setText("金錢運勢:");
			ll.addView(tv3);
			count = Integer.parseInt(info.getString("star_money"));
			for (int i = 0; i < count; i++) {
				ImageButton2 star = new ImageButton2(mPage);
				star.setImages(R.drawable.money, R.drawable.money);
				ll.addView(star);
			}
			from.addView(ll);

			ll1 = new LinearLayout(mPage);
			TextView tv4 = new TextView(mPage);
			// The text width is mPage.width minus 20 with no density scaling, unlike the paddings,
			// which go through Util.multiplyWithDensity.
			tv4.setWidth(mPage.width - 20);
			tv4.setTextColor(Color.BLACK);
			tv4.setTextSize(Configuration.subTitSize);
			tv4.setText("愛情:\n" + info.getString("info_love"));
			ll1.addView(tv4);
			from.addView(ll1);

			ll2 = new LinearLayout(mPage);
			TextView tv5 = new TextView(mPage);
			tv5.setWidth(mPage.width - 20);
			tv5.setTextColor(Color.BLACK);
			tv5.setTextSize(Configuration.subTitSize);
			tv5.setText("工作:\n" + info.getString("info_work"));
			ll2.addView(tv5);
			from.addView(ll2);

			ll3 = new LinearLayout(mPage);
			TextView tv6 = new TextView(mPage);
			tv6.setWidth(mPage.width - 20);
			tv6.setTextColor(Color.BLACK);
			tv6.setTextSize(Configuration.subTitSize);
			tv6.setText("金錢:\n" + info.getString("info_money"));
			ll3.addView(tv6);
			from.addView(ll3);

			// A ScrollView takes only one child, so all rows are first collected in the vertical
			// layout from.
			ScrollView s = new ScrollView(mPage);
			s.addView(from);
			s.setPadding(Util.multiplyWithDensity(10), 0, Util.multiplyWithDensity(10), Util.multiplyWithDensity(10));
			temp.addView(s);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
