/*
 * Lists taxi services parsed from JSON text and lets the user filter them by city or call one.
 * setUrlResult turns each REST element into a TaxiObj held in listVec and collects the distinct
 * cities in areaKey. showVecList then draws the whole list. The header's right button opens a city
 * dialog that draws a filtered copy, and tapping a row dials the number stored as its tag, while
 * the back button leaves for a new LifePage.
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

public class LifeTaxiPage extends DefaultPage implements AdapterView.OnItemClickListener {
	private Vector listVec;
	
	/**
	 * Holds cities in first-seen order with no duplicates. Unlike listVec, it is not rebuilt by
	 * setUrlResult, so another call adds only cities it has not seen before.
	 */
	private Vector areaKey = new Vector();
	private String city = null;	

	public LifeTaxiPage(MainPage mPage) {
		super(mPage);
		Util.Log("FinancialFundListPage");
		new DownloadHtml().execute(Configuration.lifeTaxiUrl);
	}

	public void setUrlResult(String result) {
		Util.Log("[LifeTaxiPage.setUrlResult]");
		
		// A null result, or a JSONException partway through, still reaches showVecList with
		// whatever entries were added, possibly none.
		listVec = new Vector();				
		if (result != null) {
			try {
				Util.Log(result);
				JSONObject jObj = new JSONObject(result);
				JSONArray msgArray = jObj.getJSONArray("REST");			
				for(int j = 0; j< msgArray.length();j++){					
					 JSONObject aBranch = msgArray.getJSONObject(j);
					 JSONArray nameArray = aBranch.names();
				     // Values are passed to TaxiObj in the order that names() returns the keys.
				     JSONArray valArray = aBranch.toJSONArray(nameArray);
					 					 
				     TaxiObj taxiObj= new TaxiObj(valArray);
				     listVec.add(taxiObj);					 
				     boolean isExist = false;
				     // Linear search for the city, so entries in cities A, B, A leave areaKey as
				     // [A, B].
				     for(int i= 0;  i < areaKey.size() ; ++i){
	        		 if(((String) areaKey.elementAt(i)).equals(taxiObj.city)){
	    					 isExist = true;
	        			 break;
	        		 }
				     }
				     if(!isExist){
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
		super.setOnHeadBtnClickListener(this);
				
	}

	public void OnHeadBtnClick(View btn) {
		Util.Log("ServerPage.OnHeadBtnClick " + btn.getId());

		switch (btn.getId()) {
		
		case 1000003: // head left button
			new LifePage(mPage);
			break;
			
		case 1000005: // head right button
			showDialog();
			break;
		}
	}

	private void showDialog(){		
		final String[] cityListArr = new String[areaKey.size()];
		areaKey.copyInto(cityListArr);
		final CharSequence[] items = cityListArr;
		AlertDialog.Builder builder = new AlertDialog.Builder(mPage);
		builder.setTitle("請選擇區域");
		// -1 leaves no city preselected.
		builder.setSingleChoiceItems(items, -1, new DialogInterface.OnClickListener() {
		   public void onClick(DialogInterface dialog, int item) {			   
			   Util.Log("items[item]:" + String.valueOf(items[item]));
			   Vector tempList= new Vector();
			   
			   // Update the list: keep only the entries of the chosen city
			   for(int i = 0; i < listVec.size(); ++i){				  
				   if(items[item].equals(((TaxiObj) listVec.elementAt(i)).city)){					   
					   tempList.add(listVec.elementAt(i));					   
				    }				   
			   }
			   Util.Log("tempList.size():"+ tempList.size());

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

		
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Util.Log("ServicePhonePage.onItemClick " + view.getTag());
		if (view.getTag() != null) {
			// The tag is the tel value set in showVecList; rows with no tag do nothing.
			Util.makeCall(mPage, (String) view.getTag());
		}
	}

	public void showVecList(Vector allFundComp) {
		int[] eventId = new int[allFundComp.size()];
		String[] name = new String[allFundComp.size()];
		String[] text1 = new String[allFundComp.size()];
		String[] text2 = new String[allFundComp.size()];		
		String[] tag = new String[allFundComp.size()];
		for (int i = 0; i < allFundComp.size(); i++) {
			TaxiObj aTaxi = (TaxiObj) allFundComp.elementAt(i);
			// Every row gets event id -1, and tel fills both the second text line and the tag
			// array.
			eventId[i] = -1;
			name[i] = aTaxi.name;
			text1[i] = aTaxi.city;
			text2[i] = aTaxi.tel;
			tag[i] = aTaxi.tel;				
		}

		LinearLayout temp = mPage.getContentUI();
		temp.removeAllViews();

		OneTwoListView list = new OneTwoListView(mPage);
		list.setPadding(Util.multiplyWithDensity(10), 0, Util.multiplyWithDensity(10), Util.multiplyWithDensity(60));
		list.setEventId(eventId);
		list.setTexts(name);
		list.setTexts1(text1);
		list.setTexts2(text2);
		list.setTag(tag);
		list.setOnItemClickListener(this);
		temp.addView(list);
	}
	

}
