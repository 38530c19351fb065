/*
 * Lists taxi entries from a downloaded JSON response and lets the user filter them by city or call
 * one. setUrlResult turns each object in the "REST" array into a TaxiObj and keeps them all in
 * listVec. It also gathers the distinct cities in areaKey and shows the full list through
 * showVecList. The search head button opens a single-choice dialog over areaKey, and its pick
 * redraws the list with only the matching entries. A row tap hands that row's tag to
 * Util.makeCall.
 */
package com.weltero.android.page.life;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;

import com.weltero.android.ActivityTemplate;
import com.weltero.android.Platform;
import com.weltero.android.page.LifeMenuPage;
import com.weltero.android.page.TemplatePage;
import com.weltero.android.ui.OneTwoListView;
import com.weltero.mobilebank.chb.R;
import com.weltero.util.Util;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LifeTaxiPage extends TemplatePage implements AdapterView.OnItemClickListener{
	private Vector listVec;
	/**
	 * Distinct city names in first-seen order; showDialog turns them into the dialog choices.
	 */
	private Vector areaKey = new Vector();
	private String city = null;
	
	public LifeTaxiPage(ActivityTemplate actTemp) {
		super(actTemp);
		new DownloadHtml().execute(System.getProperty("weltero.life.server", "http://liveinfo.example/") + "LifeInfo/other/index.php?api=taxi");
	}

	@Override
	public void setUrlResult(String result) {
		listVec = new Vector();
		if(result != null){
			try {
				JSONObject jsonObj = new JSONObject(result);
				JSONArray msgArray = jsonObj.getJSONArray("REST");
				for (int j = 0; j < msgArray.length(); j++)
				{
					JSONObject aBranch = msgArray.getJSONObject(j);
					JSONArray nameArray = aBranch.names();
					// Values come out in the order names() lists the keys, and TaxiObj is built
					// from that array.
					JSONArray valArray = aBranch.toJSONArray(nameArray);
					TaxiObj taxiObj = new TaxiObj(valArray);
					listVec.add(taxiObj);
					// collect each distinct city once for the area filter
					boolean isExist = false;
					// A linear equals scan, so a city that appears in three entries is added once,
					// at its first entry.
					for(int i=0;i<areaKey.size();i++){
						if(areaKey.elementAt(i).equals(taxiObj.city)){
							isExist = true;
							break;
						}
					}
					if(!isExist){
						areaKey.add(taxiObj.city);
					}
				}
			} catch (JSONException e) {
				// On a parse error the entries read so far stay in listVec and are still shown; a
				// null result shows an empty list.
				e.printStackTrace();
			}
		}
		showVecList(listVec);
	}
	
	@Override
	public void initUI() {
		actTemp.setMenuTitle("計程車列表");
		actTemp.setLeftButton("返回");
		actTemp.setRightButton("搜尋");
		setOnHeadBtnClickListener(this);
	}
	
	@Override
	public void OnHeadBtnClick(View btn) {
		Util.Log("ServerPage.OnHeadBtnClick " + btn.getId());
		switch(btn.getId()){
		// The first case returns to LifeMenuPage, and the second opens the city filter dialog.
		case 2131099663:
			new LifeMenuPage(actTemp);
			break;
		case 2131099665:
			showDialog();
			break;
		}
	}
	
	private void showDialog() {
		String[] cityListArr = new String[areaKey.size()];
		areaKey.copyInto(cityListArr);
 
		final CharSequence[] items = cityListArr;
		AlertDialog.Builder builder = new AlertDialog.Builder(actTemp);
		builder.setTitle("請選擇區域");
		// -1 leaves no choice preselected, and item indexes items, which holds the cities in
		// areaKey order.
		builder.setSingleChoiceItems(items, -1, new DialogInterface.OnClickListener() {
		    @Override
			public void onClick(DialogInterface dialog, int item) {
				Vector tempList = new Vector();
				for(int i=0;i<listVec.size();i++){
					// Filtering always starts from the full listVec, so a second pick does not
					// narrow the result of the first.
					if(items[item].equals(((TaxiObj) listVec.elementAt(i)).city)){
						tempList.add(listVec.elementAt(i));
					}
				}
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
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// showVecList passes each taxi's tel as the tag array; a row view with no tag is ignored.
		if(view.getTag() != null){
			Util.makeCall(actTemp, (String)view.getTag());
		}
	}
	
	public void showVecList(Vector allFundComp) {
		int[] eventId = new int[allFundComp.size()];
		String[] name = new String[allFundComp.size()];
		String[] text1 = new String[allFundComp.size()];
		String[] text2 = new String[allFundComp.size()];
		String[] tag = new String[allFundComp.size()];
		// The five arrays are parallel: index i describes the i-th taxi. tel is used both as the
		// second text line and as the tag, and eventId is -1 for every row.
		for ( int i=0; i<allFundComp.size(); i++ )
		{
			TaxiObj aTaxi = (TaxiObj) allFundComp.elementAt(i);
			eventId[i] = -1;
			name[i] = aTaxi.name;
			text1[i] = aTaxi.city;
			text2[i] = aTaxi.tel;
			tag[i] = aTaxi.tel;
		}
		LinearLayout temp = new LinearLayout(actTemp);
		OneTwoListView list = new OneTwoListView(actTemp);
		list.setEventId(eventId);
		list.setTexts(name);
		list.setTexts1(text1);
		list.setTexts2(text2);
		list.setTag(tag);
		// Each row is given 70 of height, so five taxis give a list 350 high and an empty vector
		// gives height 0.
		temp.addView(list, Platform.w, allFundComp.size()*70);
		TableLayout table = actTemp.getNewContentTable();
		TableRow row = new TableRow(actTemp);
		row.addView(temp);
		table.addView(row);
	}	
}
