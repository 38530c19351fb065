/*
 * Shows a list of domestic airlines with phone numbers. Tapping a row dials the number held in its
 * tag. The constructor first shows built-in entries, then starts a download of
 * Configuration.lifeAirlineUrl. setUrlResult replaces the list with entries parsed from the
 * response's "REST" array and collects their distinct city values in areaKey. Header button
 * 1000005 opens a city picker that filters the list, and button 1000003 builds a LifePage.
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

public class LifeAirlinePage extends DefaultPage implements AdapterView.OnItemClickListener
{
	/**
	 * Holds the full list. Filtering builds a separate vector, so the full list stays available
	 * for the next city choice.
	 */
	private Vector listVec;
	/**
	 * Holds distinct cities in the order first seen. This class never clears it, so the cities
	 * from every parsed result add up.
	 */
	private Vector areaKey = new Vector();
	private String city = null;
	
	public LifeAirlinePage(MainPage mPage)
	{
		super(mPage);
		
		Util.Log("FinancialFundListPage");
		
		// The built-in entries are shown before the download starts, so the page has content while
		// it waits.
		tempData();
		new DownloadHtml().execute(Configuration.lifeAirlineUrl);
	}
	
	/**
	 * The built-in entries set only tel and name.
	 */
	public void tempData()
	{
		listVec = new Vector();
		TaxiObj taxiObj = new TaxiObj();
		taxiObj.tel="0225185166";
		taxiObj.name="立榮航空";
		listVec.add(taxiObj);
		
		TaxiObj taxiObj1 = new TaxiObj();
		taxiObj1.tel="0227171230";
		taxiObj1.name="華信航空";
		listVec.add(taxiObj1);
		
		TaxiObj taxiObj2 = new TaxiObj();
		taxiObj2.tel="078014711";
		taxiObj2.name="德安航空";
		listVec.add(taxiObj2);
		
		
		showVecList(listVec);
	}
	
	/**
	 * 頁面結果回傳
	 * @param result
	 */
	public void setUrlResult(String result)
	{
		Util.Log("[LifeTaxiPage.setUrlResult]");
		
		// A null result keeps the current list. When parsing fails, the old list is dropped and
		// only entries added before the error are shown.
		if (result==null)
			return;
		// The old list is replaced before parsing begins.
		listVec = new Vector();
		boolean isExist=false;
		if (result!=null)
		{
			try
			{
				Util.Log(result);
				JSONObject repObj = new JSONObject(result);
				JSONArray msgArray = repObj.getJSONArray("REST");

				for (int j=0;j<msgArray.length();j++)
				{
					JSONObject aBranch = msgArray.getJSONObject(j);
				    JSONArray nameArray = aBranch.names();
				    // toJSONArray returns the values in the same order as the names array, and
				    // TaxiObj reads them in that order.
				    JSONArray valArray = aBranch.toJSONArray(nameArray);
				    
				    TaxiObj taxiObj = new TaxiObj(valArray);
				    listVec.add(taxiObj);
				    // Scans the cities already collected. For example, cities A, B, A leave
				    // areaKey as [A, B].
				    isExist=false;
				    for(int i =0; i<areaKey.size();i++)
				    {
				    	if(((String)areaKey.elementAt(i)).equals(taxiObj.city))
				    	{
				    		isExist=true;
				    		break;
				    	}
				    }
				    
				    if(!isExist)
				    {
				    	areaKey.add(taxiObj.city);
				    }
				    
				}
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
		}

		showVecList(listVec);
	}
	
	
	/**
	 * 初始化畫面
	 */
	public void initUI()
	{
		super.initUI();

		mPage.setMenuTitle("國內航空公司列表");
		mPage.setHeadLeftButton("返回");
		setOnHeadBtnClickListener(this);
	}
	
	public void OnHeadBtnClick(View btn)
	{
		Util.Log("ServerPage.OnHeadBtnClick "+btn.getId());
		// Only ids 1000003 and 1000005 are handled. Any other button does nothing.
		switch (btn.getId())
		{
			case 1000003:
				new LifePage(mPage);
				break;
			case 1000005:
				showDialog();
		
				break;
		}
	}
	
	private void showDialog()
	{
		// The dialog lists areaKey as it is when opened. If no result has been parsed yet, it
		// offers no choices.
		String[] cityListArr = new String[areaKey.size()];
		areaKey.copyInto(cityListArr);
		final CharSequence[] items =cityListArr;
		AlertDialog.Builder builder = new AlertDialog.Builder(mPage);

		builder.setTitle("請選擇區域");
		// Passing -1 means no item starts selected. Picking a city keeps only the entries whose
		// city equals it exactly, shows them, and closes the dialog.
		builder.setSingleChoiceItems(items, -1, new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int item)
			{
				Util.Log("items[item]:"+items[item]);
				Vector tempList = new Vector();
				//區域
				for(int i =0; i<listVec.size();i++)
				{
					if(items[item].equals(((TaxiObj)listVec.elementAt(i)).city))
					{
						tempList.add(listVec.elementAt(i));
					}
				}
				
				Util.Log("tempList.size():"+tempList.size());
				
				showVecList(tempList);
				dialog.cancel();
			}
		});

		builder.setPositiveButton("返回", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				// 取消
				dialog.cancel();
			}
		});

		AlertDialog alert = builder.create();
		alert.show();
	}
	
	/**
	 * 清單點擊
	 * @param parent
	 * @param v
	 * @param position
	 * @param id
	 */
	public void onItemClick(AdapterView<?> parent, View v, int position, long id)
	{
		Util.Log("ServicePhonePage.onItemClick "+v.getTag());
		// A row without a tag places no call.
		if (v.getTag()!=null)
			Util.makeCall(mPage,(String)v.getTag());
	}

	/**
	 * 填入清單
	 */
	public void showVecList(Vector allFundComp)
	{
		// These arrays are parallel and indexed by list position. Every eventId is -1.
		int[] eventId = new int[allFundComp.size()];
		String[] name = new String[allFundComp.size()];
		String[] text1 = new String[allFundComp.size()];
		String[] ss = new String[allFundComp.size()];
		String[] tag= new String[allFundComp.size()];

		for (int i = 0; i < allFundComp.size(); i++)
		{
			TaxiObj aTaxi = (TaxiObj) allFundComp.elementAt(i);

			eventId[i] = -1;
			name[i]=aTaxi.name;
			
			text1[i] =aTaxi.tel;
			
			// The phone number serves both as the second text line and as the row tag that
			// onItemClick dials.
			tag[i] = aTaxi.tel;
			
		}
		
		LinearLayout temp=mPage.getContentUI();
		// Existing views are removed first, so each call replaces the list instead of stacking a
		// second one below it.
		temp.removeAllViews();
		
		OneTwoListView list=new OneTwoListView(mPage);
		// Sides get a density-scaled padding of 10, and the bottom gets 60.
		list.setPadding(Util.multiplyWithDensity(10),0,Util.multiplyWithDensity(10),Util.multiplyWithDensity(60));
		list.setEventId(eventId);
		list.setTexts(name);
		list.setTexts1(text1);
		list.setTag(tag);
		list.setOnItemClickListener(this);
		temp.addView(list);
	}
}
