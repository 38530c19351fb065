/*
 * Shows foreign currency deposit rates. The constructor starts a DownloadHtml. Its result reaches
 * setUrlResult, which parses the JSON into ExchgDepoObj entries and passes them to showList.
 * showList draws a header, a list of currency names with their demand ('活期') rate, and the query
 * time. Tapping an entry opens showDialog with every term rate for that currency, and the left
 * head button returns to FinancialRatioPage.
 */
package com.weltero.mobilebank.page;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.weltero.android.ui.ExchgDepoListView;
import com.weltero.android.ui.ImageButton2;
import com.weltero.android.util.Util;
import com.weltero.mobilebank.Configuration;
import com.weltero.mobilebank.ExchgDepoObj;
import com.weltero.mobilebank.chb.R;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FinancialExchgDepoRatioPage extends DefaultPage implements
		AdapterView.OnItemClickListener {

	/**
	 * Rebuilt on each result; list item ids are indices into it, as showList sets eventId[i] = i.
	 */
	private Vector allList;
	private String vTime="";
	/**
	 * Filled from VDATE and VTIME only when parsing gets that far; otherwise the footer formats
	 * the empty defaults.
	 */
	private String vDate="";
	private String vDateTime="";
	
	public FinancialExchgDepoRatioPage(MainPage aPage) {
		super(aPage);
		new DownloadHtml().execute(Configuration.finExchgDepoRatio);
		
	}
	
	/**
	 * "Result" and "msg" hold JSON text inside strings, so each is parsed again from getString. On
	 * a null result or a JSONException the entries parsed so far are still shown: if element 2 of
	 * msgArray fails, entries 0 and 1 are listed.
	 */
	public void setUrlResult(String result){
		allList = new Vector();
		try {
			// Calls the base initUI explicitly, because this class's override is empty and the
			// screen should only be cleared once data is ready.
			super.initUI();
			mPage.setMenuTitle("外幣存款利率");
			mPage.setHeadLeftButton("返回");
			setOnHeadBtnClickListener(this);
			if (result != null) {
				JSONObject jObj = new JSONObject(result);
				JSONObject resObj = new JSONObject(jObj.getString("Result"));
				JSONObject msgObj = new JSONObject(resObj.getString("msg"));
				vDate = msgObj.getString("VDATE");
				vTime = msgObj.getString("VTIME");
				JSONArray msgArray = msgObj.getJSONArray("msgArray"); 
				for (int j = 0; j < msgArray.length(); j++) {
					JSONObject aBranch = msgArray.getJSONObject(j);
					allList.add(new ExchgDepoObj(aBranch));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		showList(allList);
	}

	/**
	 * Left empty so the base constructor does not clear the screen while the download is still
	 * running.
	 */
	@Override
	public void initUI() {
	}
	
	public void OnHeadBtnClick(View btn) {
		switch (btn.getId()) {
		case 1000003:
			new FinancialRatioPage(mPage);
			break;

		case 1000005:
			Util.Log("headRightButton");
			break;
		}
	}
	
	/**
	 * id equals the position index set through setEventId, so it maps directly into allList; the
	 * bounds check ignores ids past the list.
	 */
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		int idx = (int) id;
		if(allList!=null && id<allList.size()){
			ExchgDepoObj aRate = (ExchgDepoObj)allList.elementAt(idx);
			showDialog(aRate.zh_name,aRate.res,aRate.vDateTime);
		}

	}
	
	public void showList(Vector allFundComp) {
		try {
			// Parallel arrays, one slot per currency, filled at the same index i1 as allList.
			int[] eventId = new int[allFundComp.size()];
			String[] name = new String[allFundComp.size()];
			String[] text1 = new String[allFundComp.size()];
			String[] ss = new String[allFundComp.size()];
			// Fourteen icons are passed for both the up and down button states.
			int[] imgs = new int[] { R.drawable.usd, R.drawable.gbp,
					R.drawable.aud, R.drawable.hkd, R.drawable.sgd,
					R.drawable.cad, R.drawable.chf, R.drawable.zar,
					R.drawable.sek, R.drawable.jpy, R.drawable.thb,
					R.drawable.eur, R.drawable.nzd, R.drawable.cny, };

			// The header row is a spacer sized to the icon width, then the currency label and the
			// demand-rate label.
			LinearLayout temp = mPage.getContentUI();
			LinearLayout titleLin = new LinearLayout(mPage);
			titleLin.setPadding(0, 0, 0, 0);

			TextView tvSpace1 = new TextView(mPage);
			tvSpace1.setWidth(Util.multiplyWithDensity(62));
			titleLin.addView(tvSpace1);

			TextView t1 = new TextView(mPage);
			t1.setText("幣別");
			t1.setGravity(Gravity.CENTER);
			t1.setTextColor(Color.BLACK);
			t1.setTextSize(18);
			t1.setWidth(mPage.width / 4);
			titleLin.addView(t1);

			TextView tvSpace2 = new TextView(mPage);
			tvSpace2.setWidth(mPage.mPage.width / 5);
			titleLin.addView(tvSpace2);
			int i = mPage.width / 3;

			TextView t2 = new TextView(mPage);
			t2.setGravity(Gravity.LEFT);
			t2.setPadding(0, 0, 0, 0);
			t2.setText("活期");
			t2.setTextColor(Color.BLACK);
			t2.setTextSize(18);
			t2.setWidth(mPage.width / 4);
			titleLin.addView(t2);

			temp.addView(titleLin);
			for (int i1 = 0; i1 < allFundComp.size(); i1++) {
				ExchgDepoObj aRate = (ExchgDepoObj) allFundComp.elementAt(i1);
				eventId[i1] = i1;
				name[i1] = aRate.zh_name;		
				try {
					// Each res element is read as a value array, taking index 1 as the term title
					// and index 0 as the rate. Only the '活期' term fills text1, and
					// Double.parseDouble normalises it ("1.50" becomes "1.5", empty stays ""). A
					// currency with no such term keeps a null text. A parse error skips only that
					// currency's remaining terms.
					for (int j = 0; j < aRate.res.length(); j++) {
						JSONObject aBranch = aRate.res.getJSONObject(j);
						JSONArray nameArray = aBranch.names();
						JSONArray valArray = aBranch.toJSONArray(nameArray);
						String title = valArray.getString(1);
						String value = valArray.getString(0);
						if (title.equals("活期")) {
							text1[i1] = "";
							if (value.length() > 0) {
								text1[i1] = "" + Double.parseDouble(value);
							}
						}
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
			ImageButton2.setDefaultWidth(Util.multiplyWithDensity(60));
			ExchgDepoListView list = new ExchgDepoListView(mPage);
			list.setWidth(mPage.width / 4);
			list.setPadding(Util.multiplyWithDensity(2), 0, 0, 0);
			list.setUpButton(imgs);
			list.setDownButton(imgs);
			list.setEventId(eventId);
			list.setTextsize(Configuration.bodySize);
			list.setTexts(name);
			list.setTexts1(text1);
			list.setOnItemClickListener(this);
			
			// The list is given the screen height minus 160 density-scaled pixels, which leaves
			// room for the header row and the time footer.
			temp.addView(list, mPage.width, mPage.height
					- Util.multiplyWithDensity(160));

			LinearLayout text1Linear = new LinearLayout(mPage);
			TextView tv = new TextView(mPage);
			tv.setTextSize(Configuration.bodySize);
			tv.setTextColor(Color.GRAY);
			tv.setGravity(Gravity.CENTER);
			tv.setText("查詢時間: " + Util.parseVDate(vDate) + " " + Util.parseVTime(vTime));
			temp.addView(tv);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The vDate parameter shadows the field; onItemClick passes the entry's vDateTime.
	 */
	public void showDialog(String title, JSONArray data,String vDate) {
		AlertDialog.Builder loginDialog = new AlertDialog.Builder(mPage);
		TableLayout table = new TableLayout(mPage);
		TableRow row = new TableRow(mPage);
		row.setGravity(Gravity.CENTER);
		TextView tv = new TextView(mPage);
		tv.setTextColor(Color.WHITE);
		tv.setText(title);
		tv.setGravity(Gravity.CENTER);
		tv.setTextSize(Configuration.subTitSize);
		row.addView(tv);
		table.addView(row);
		TableRow row1 = new TableRow(mPage);
		LinearLayout ll = new LinearLayout(mPage);
		ll.setGravity(Gravity.CENTER);
		TextView tv1 = null;		

			tv1 = new TextView(mPage);
			tv1.setTextColor(Color.WHITE);
			tv1.setGravity(Gravity.CENTER);
			tv1.setWidth(mPage.width / 3);
			tv1.setTextSize(Configuration.subTitSize);
			tv1.setText("期間別");
			ll.addView(tv1);
			TextView tv2 = new TextView(mPage);
			tv2.setTextColor(Color.WHITE);
			tv2.setGravity(Gravity.CENTER);
			tv2.setWidth(mPage.width / 3);
			tv2.setTextSize(Configuration.subTitSize);
			tv2.setText("年利率%");
			ll.addView(tv2);

		row1.addView(ll);
		table.addView(row1);

		TableRow row2 = new TableRow(mPage);
		LinearLayout ll2 = new LinearLayout(mPage);
		ll2.setGravity(Gravity.CENTER);
		try {
			// One table row per term. Values are added from the last index down to 0, so with two
			// values the title column comes first and then the rate, which alone goes through
			// Util.numberFormat. A term whose index-1 value is "授信" still adds a row, but an empty
			// one.
			for (int j = 0; j < data.length(); j++) {
				JSONObject aBranch = data.getJSONObject(j);
				JSONArray nameArray = aBranch.names();
				JSONArray valArray = aBranch.toJSONArray(nameArray);

					row2 = new TableRow(mPage);
					LinearLayout ll3 = new LinearLayout(mPage);
					ll3.setGravity(Gravity.CENTER);

					for(int i = valArray.length() - 1; i >= 0; i--){
					if (!valArray.getString(1).equals("授信") ) {
					tv2 = new TextView(mPage);
					tv2.setTextColor(Color.WHITE);
					tv2.setGravity(Gravity.CENTER);
					tv2.setWidth(mPage.width / 3);
					tv2.setTextSize(Configuration.subTitSize);
					if(i==0)
						tv2.setText(Util.numberFormat(valArray.getString(i)));
					else
						tv2.setText(valArray.getString(i));
					
					ll3.addView(tv2);
					}
			}
					row2.addView(ll3);
					table.addView(row2);
			}
			
			LinearLayout ll3 = new LinearLayout(mPage);
			ll3.setGravity(Gravity.CENTER);
			TableRow  row3 = new TableRow(mPage);	
			TextView tvNotice = new TextView(mPage);
			tvNotice.setTextSize(Configuration.bodySize);
			tvNotice.setTextColor(Color.GRAY);
			tvNotice.setGravity(Gravity.CENTER);
			tvNotice.setText("更新時間"+vDate);
			ll3.addView(tvNotice);			
			row3.addView(ll3);
			table.addView(row3);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		ScrollView s = new ScrollView(mPage);
		s.addView(table);
		loginDialog.setView(s);
		// The button's listener does nothing; AlertDialog buttons dismiss the dialog on their own.
		loginDialog.setPositiveButton("確定",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {

					}
				});
		loginDialog.show();
	}

}
