/*
 * Shows a list of entries fetched as JSON, each with a name, a city and a phone number. The
 * constructor starts a DownloadHtml task on Configuration.lifeBanksUrl. setUrlResult turns the
 * "REST" array into TaxiObj entries kept in listVec and collects each distinct city in areaKey.
 * showVecList redraws the page content from any vector of TaxiObj, so the full list and a
 * city-filtered subset share one renderer. One head button id opens a single-choice city dialog
 * that filters listVec, and tapping a row passes the tapped view's tag string to Util.makeCall.
 */
package com.weltero.android.lifeinfo;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.weltero.android.ui.OneTwoListView;
import com.weltero.android.util.Util;
import com.weltero.mobilebank.Configuration;
import com.weltero.mobilebank.TaxiObj;
import com.weltero.mobilebank.page.DefaultPage;
import com.weltero.mobilebank.page.MainPage;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LifeBanksPage extends DefaultPage implements AdapterView.OnItemClickListener {

	/**
	 * Every parsed TaxiObj in response order; replaced on each setUrlResult call and only read,
	 * never changed, by the city dialog.
	 */
	private Vector listVec;
	/**
	 * Distinct city strings in first-seen order, used as the dialog items; setUrlResult does not
	 * clear it, so cities from earlier calls stay.
	 */
	private Vector areaKey = new Vector();
	private String city = null;

	public LifeBanksPage(MainPage mPage) {
		super(mPage);
		Util.Log("FinancialFundListPage");
		new DownloadHtml().execute(Configuration.lifeBanksUrl);
	}

	public void setUrlResult(String result) {
		Util.Log("[LifeTaxiPage.setUrlResult]");
		// A fresh vector is made before the null check, so a null result or a parse failure still
		// reaches showVecList, drawing an empty list or the entries read before the failure.
		listVec = new Vector();
		if (result != null) {
			try {
				Util.Log(result);
				JSONObject jObj = new JSONObject(result);
				JSONArray msgArray = jObj.getJSONArray("REST");
				for (int j = 0; j < (msgArray.length()); j++) {
					JSONObject aBranch = msgArray.getJSONObject(j);
					// names() and toJSONArray(names) give the object's values in the same key
					// order, and TaxiObj is built from that positional array.
					JSONArray nameArray = aBranch.names();
					JSONArray valArray = aBranch.toJSONArray(nameArray);
					TaxiObj taxiObj = new TaxiObj(valArray);
					listVec.add(taxiObj);
					boolean isExist = false;
					// A linear scan with equals keeps areaKey free of duplicates; e.g. records
					// with cities A, B, A give areaKey [A, B].
					for (int i = 0; i < areaKey.size(); i++) {
						if (((String) areaKey.elementAt(i)).equals(taxiObj.city)) {
							isExist = true;
							break;
						}
					}
					if (!isExist) {
						areaKey.add(taxiObj.city);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		showVecList(listVec);
	}

	public void initUI() {
		super.initUI();
		mPage.setMenuTitle("計程車列表");
		mPage.setHeadLeftButton("返回");
		mPage.setHeadRightButton("搜尋");
		setOnHeadBtnClickListener(this);
	}

	public void OnHeadBtnClick(View btn) {
		Util.Log("ServerPage.OnHeadBtnClick " + btn.getId());
		switch (btn.getId()) {
		case 1000003:
			LifePage lifePage = new LifePage(mPage);
			break;
		case 1000005:
			showDialog();
			break;
		}
	}
	
	
	private void showDialog() {
        // Sizing the array exactly to areaKey gives copyInto enough room and the dialog one item
        // per distinct city, in first-seen order.
        String[] cityListArr = new String[areaKey.size()];
        areaKey.copyInto(cityListArr);
        final CharSequence[] items = cityListArr;

        AlertDialog.Builder builder = new AlertDialog.Builder(mPage);
        builder.setTitle("請選擇區域");
        // -1 leaves no item checked. Picking a city keeps only listVec entries whose city equals
        // the chosen text, redraws with that subset and closes the dialog; listVec keeps every
        // entry, so a later pick filters from the full list again.
        builder.setSingleChoiceItems(items, -1, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                Util.Log("items[item]:" + items[item]);
                Vector tempList = new Vector();
                for (int i = 0; i < listVec.size(); i++) {
                    if (items[item].equals(((TaxiObj) listVec.elementAt(i)).city)) {
                        tempList.add(listVec.elementAt(i));
                    }
                }
                Util.Log("tempList.size():" + tempList.size());
                showVecList(tempList);
                dialog.cancel();
            }
        });
        builder.setPositiveButton("返回", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }
	
	
	public void onItemClick(AdapterView<?> a, View v, int position, long id) {
		Util.Log("ServicePhonePage.onItemClick " + v.getTag());
		if (v.getTag() != null) {
			Util.makeCall(mPage, (String) v.getTag());
		}
	}

	public void showVecList(Vector allFundComp) {
		// Five parallel arrays with one slot per entry: name as the main text, city and tel as the
		// two sub-lines, every event id -1, and tel again as the tag value.
		int[] eventId = new int[allFundComp.size()];
		String[] name = new String[allFundComp.size()];
		String[] text1 = new String[allFundComp.size()];
		String[] text2 = new String[allFundComp.size()];
		String[] tag = new String[allFundComp.size()];
		for (int i = 0; i < allFundComp.size(); i++) {
			TaxiObj aTaxi = (TaxiObj) allFundComp.elementAt(i);
			eventId[i] = -1;
			name[i] = aTaxi.name;
			text1[i] = aTaxi.city;
			text2[i] = aTaxi.tel;
			tag[i] = aTaxi.tel;
		}
		LinearLayout temp = mPage.getContentUI();
		// Clearing the content area first makes each call replace the list shown before instead of
		// stacking a second one.
		temp.removeAllViews();
		OneTwoListView list = new OneTwoListView(mPage);
		// View.setPadding takes raw pixels, so this padding is not scaled by screen density.
		list.setPadding(10, 0, 10, 60);
		list.setEventId(eventId);
		list.setTexts(name);
		list.setTexts1(text1);
		list.setTexts2(text2);
		list.setTag(tag);
		list.setOnItemClickListener(this);
		temp.addView(list);
	}
}
