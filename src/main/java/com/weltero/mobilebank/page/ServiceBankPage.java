/*
 * Shows bank branches, ATMs or a card-store view depending on the type code given at construction,
 * and reorders the lists by distance once a position is known. The constructor starts a location
 * request and, for branches and ATMs, loads and parses the JSON list and shows it unsorted right
 * away. When a location update arrives, or the delayed fallback runs, getDateBasedOnGPS settles
 * lat and lon and then either re-sorts and redraws the list or, for stores, opens a view with the
 * coordinates. The search button drives dialogs that set qryCityStr and qrySecStr, which
 * queryBranchATM reads to filter allBranchVec. Item taps open a map page for the row, looked up in
 * whichever vector was last drawn.
 */
package com.weltero.mobilebank.page;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.weltero.android.lifeinfo.LifePage;
import com.weltero.android.ui.OneTwoListView;
import com.weltero.android.util.Util;
import com.weltero.mobilebank.ATMObj;
import com.weltero.mobilebank.BranchObj;
import com.weltero.mobilebank.Configuration;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServiceBankPage extends DefaultPage implements AdapterView.OnItemClickListener {

	/**
	 * Zero in both marks that no position is known yet; getDateBasedOnGPS and both GPS sort
	 * methods test for that pair.
	 */
	private double lon = 0, lat = 0;
	/**
	 * Holds BranchObj items when type is 0 and ATMObj items when type is 1; each call to
	 * getBranchData replaces it.
	 */
	private Vector allBranchVec = new Vector();
	/**
	 * 0 selects branches, 1 ATMs and 2 card stores; the constructor, the head button, the location
	 * result and item taps all dispatch on this value.
	 */
	private int type = -1;
	/**
	 * Search choices from the dialogs; queryBranchATM matches nothing unless both are non-null,
	 * and it clears them afterwards.
	 */
	private String qryCityStr = null, qrySecStr = null;
	final LocationManager mlocManager = (LocationManager) mPage.getSystemService(Context.LOCATION_SERVICE);
	private String bestProvider = LocationManager.GPS_PROVIDER;
	LocationListener locList = null;
	/**
	 * The vectors last passed to showATMList or showBranchList, so a tapped position in
	 * onItemClick indexes the rows actually on screen, filtered or sorted.
	 */
	private Vector tempAtm = null, tempBranch = null;
	/**
	 * Delayed task that runs getDateBasedOnGPS if no location update comes first; it is kept so it
	 * can be cancelled on a fix or when leaving the page.
	 */
	private Handler fallbackHandler = null;
	private Runnable fallbackRunnable = null;
	
	public ServiceBankPage(MainPage page, int type) {
		super(page);
		this.type = type;
		// Loading is shown only for the two list types; getBranchData closes it once the data is
		// loaded.
		if (type == 0) {
			page.setMenuTitle("分行據點");
			showLoading();
		} else if (type == 1) {
			page.setMenuTitle("ATM據點");
			showLoading();
		} else if (type == 2) {
			page.setMenuTitle("信用卡優惠商店");
		}
		// Location is requested before the data load, so the list is first drawn unsorted and then
		// redrawn sorted when a position arrives or the fallback runs; type 2 loads no list and
		// only waits for the position.
		getLocation();
		if (type == 0 || type == 1) {
			getBranchData();
		}		
	}

	@Override
	public void initUI() {
		super.initUI();
		mPage.setHeadLeftButton("返回");
		mPage.setHeadRightButton("搜尋");
		setOnHeadBtnClickListener(this);
	}

	public void showCityList() {
		String cityList[] = null;
		String ls = "";
		// Reads the bundled zipcode.json resource line by line, joins the lines, and takes the
		// entries of its "city" array as the dialog choices.
		try {
			BufferedReader br = new BufferedReader(new InputStreamReader(
					MainPage.mPage.getClass().getResourceAsStream("/zipcode.json")));
			StringBuilder sb = new StringBuilder();
			while ((ls = br.readLine()) != null) {
				sb.append(ls);
			}
			br.close();
			System.out.println(sb.toString() + "-----");
			JSONObject allList = new JSONObject(new String(sb.toString()));
			JSONArray allZipcode = allList.getJSONArray("city");
			cityList=new String[allZipcode.length()];
			for (int i = 0; i < cityList.length; i++)
			{
				cityList[i]=allZipcode.getString(i);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		Util.Log("[ServiceBankPage.showCityList]"+cityList.length);
		
		final CharSequence[] items=cityList;
		AlertDialog.Builder builder;
		builder = new AlertDialog.Builder(mPage);			
		builder.setTitle("請選擇行政區域");		
		// Picking a city searches it at once with "全部" as the section, so no section dialog
		// follows from this path.
		builder.setSingleChoiceItems(items, -1, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int item) {
				dialog.cancel();
				qryCityStr=(String) items[item];
				qrySecStr="全部";
				queryBranchATM();											
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				qryCityStr=null;
				dialog.cancel();
			}
		});
		AlertDialog alert = builder.create();
		alert.show();		
	}
	
	/**
	 * Lists the section keys under the given city in the "zipcode" object of zipcode.json, with
	 * "全部" put at index 0; for example, three section keys give a four-item list.
	 */
	public void showCityList(String item) {
		String cityList[] = null;
		String ls = "";
		try {
			BufferedReader br = new BufferedReader(new InputStreamReader(
					MainPage.mPage.getClass().getResourceAsStream("/zipcode.json")));
			StringBuilder sb = new StringBuilder();
			while ((ls = br.readLine()) != null) {
				sb.append(ls);
			}
			br.close();
			JSONObject allList = new JSONObject(new String(sb.toString()));
			JSONObject allZipcode = allList.getJSONObject("zipcode");
			JSONArray names = allZipcode.names();
			JSONObject city=allZipcode.getJSONObject(item);
			JSONArray cityNames=city.names();
			cityList=new String[cityNames.length()+1];
			cityList[0]="全部";
			for(int i=0;i<cityNames.length();i++){
				cityList[i+1]=cityNames.getString(i);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		final CharSequence[] items=cityList;
		
		AlertDialog.Builder builder=new AlertDialog.Builder(mPage);
		builder.setTitle("請選擇行政區域");
		builder.setSingleChoiceItems(items, -1, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {				
				// The chosen entry becomes the section; index 0 sets "全部", which queryBranchATM
				// treats as the whole city.
				qrySecStr=(String) items[item];
				queryBranchATM();
				dialog.cancel();
			}
		});
		builder.setPositiveButton("返回", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int id) {
				// Going back clears only the section and reopens the city dialog, so the search
				// starts over from the city.
				qrySecStr=null;
				dialog.cancel();
				showCityList();
			}
		});
		builder.setNegativeButton("取消",new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
				qrySecStr=null;				
			}
		});
		
		
		AlertDialog alert = builder.create();
		alert.show();
	}
	
	/**
	 * Filters allBranchVec in its stored order, not by distance. Branches must match the city
	 * field exactly and, unless "全部" is chosen, the section field too. ATMs are matched by
	 * substring instead: both city and section inside addressdetail when a section is chosen, or
	 * the city inside address for "全部".
	 */
	public void queryBranchATM() {
		Vector qryVec = new Vector();
		if (type == 0) {
			for (int i = 0; i < allBranchVec.size(); i++) {
				BranchObj aBranch = (BranchObj) allBranchVec.elementAt(i);
				if (qryCityStr != null && qrySecStr != null) {
					if (qrySecStr.equals("全部")) {
						if (qryCityStr.equals(aBranch.city)) {
							qryVec.add(aBranch);
						}
					} else {
						if (qryCityStr.equals(aBranch.city) && qrySecStr.equals(aBranch.section)) {
							qryVec.add(aBranch);
						}
					}
				}
			}
			showBranchList(qryVec);
		} else if (type == 1) {
			for (int i = 0; i < allBranchVec.size(); i++) {
				ATMObj aBranch = (ATMObj) allBranchVec.elementAt(i);
				if (qryCityStr != null && qrySecStr != null) {
					if (!qrySecStr.equals("全部")) {
						if (aBranch.addressdetail.indexOf(qryCityStr) >= 0 &&
								aBranch.addressdetail.indexOf(qrySecStr) >= 0) {
							qryVec.add(aBranch);
						}
					} else {
						if (aBranch.address.indexOf(qryCityStr) >= 0) {
							qryVec.add(aBranch);
						}
					}
				}
			}
			showATMList(qryVec);
		}
		// Clearing here means every search starts again from empty choices.
		qryCityStr = null;
		qrySecStr = null;
	}
	
	public void showStore(double lat, double lng) {
		Util.Log("showstor" + lat);
		Intent i = new Intent(Intent.ACTION_VIEW);
		// Opens the URL with the given coordinates as query parameters through an ACTION_VIEW
		// intent, which the system hands to an app that can show it.
		i.setData(Uri.parse("https://card.cardbank.example/MWS/marker.jsp?lat=" + lat + "&lng=" + lng));	
		mPage.startActivity(i);		
		LifePage p = new LifePage(mPage);
	}

	@Override
	public void OnHeadBtnClick(View btn) {
		Util.Log("ServerPage.OnHeadBtnClick " + btn.getId());
		switch (btn.getId()) {
		// Cancels the pending fallback and stops location updates before navigating away, so
		// neither callback can run getDateBasedOnGPS after this page is left.
		case 1000003:
			if (fallbackHandler != null) fallbackHandler.removeCallbacks(fallbackRunnable);
			mlocManager.removeUpdates(locList);
			if (type == 2) {
				LifePage p= new LifePage(mPage);
			}
			else if (type==0||type==1){
				ServicePage p=new ServicePage(mPage);
			}
			break;
		case 1000005:
			showCityList();
			break;
		}
	}
	
	/**
	 * Fetches the JSON for the current type through Util.getHtml, parses it into a fresh
	 * allBranchVec and shows it unsorted; the distances shown use the lat and lon of that moment,
	 * which are 0,0 before a fix.
	 */
	public void getBranchData() {
		allBranchVec = new Vector();
		Util.Log("Query Data :" + type);
		closeLoading();		
		if (type == 0) {
			String result = Util.getHtml(Configuration.serviceBank);
			parseBank(result);
			
			//showing list of all banks
			showBranchList(allBranchVec);
		}		
		else if (type == 1) {
			String result = Util.getHtml(Configuration.serviceATM);
			parseATM(result);
			
			//showing list of all ATMs
			showATMList(allBranchVec);
		}
	}

	/**
	 * Wraps each array element in a BranchObj and appends it to allBranchVec. A null result adds
	 * nothing, and a parse error ends the loop but keeps the items already appended.
	 */
	public void parseBank(String result) {
		try {
			if (result != null) {
				JSONArray allBranch = new JSONArray(result);//json array of all data
				for (int i = 0; i < allBranch.length(); i++) {
					JSONObject aBranch = allBranch.getJSONObject(i);
					JSONArray nameArray = aBranch.names();//key
					JSONArray nArray = aBranch.toJSONArray(nameArray);//convert to jsonarray					
					BranchObj aBranchObj = new BranchObj(aBranch);//create object				
					allBranchVec.add(aBranchObj);										 
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Same steps as parseBank, but each element becomes an ATMObj.
	 */
	public void parseATM(String result) {
		try {
			if (result != null) {
				JSONArray allBranch = new JSONArray(result);
				for (int i = 0; i < allBranch.length(); i++) {
					JSONObject aBranch = allBranch.getJSONObject(i);
					JSONArray nameArray = aBranch.names();
					JSONArray nArray = aBranch.toJSONArray(nameArray);
					ATMObj aBranchObj = new ATMObj(aBranch);
					allBranchVec.add(aBranchObj);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void getLocation() {
		Util.Log("getLocation");
		Criteria hdCrit = new Criteria();
		Util.Log("bestProvider:" + bestProvider);

		// A minimum time and distance of 0 let the first GPS update fire the listener at once; the
		// listener then removes itself after that single fix.
		mlocManager.requestLocationUpdates(bestProvider, 0, 0,
				locList = new LocationListener() {
					public void onLocationChanged(Location loc) { // 當地點改變時
						lon = loc.getLongitude();
						lat = loc.getLatitude();
						Util.Log("onLocationChanged lon:"+lon+" lat:"+lat);
						// One fix is enough, so updates stop and the fallback is cancelled, which
						// keeps getDateBasedOnGPS from running a second time.
						mlocManager.removeUpdates(this);
						if (fallbackHandler != null) fallbackHandler.removeCallbacks(fallbackRunnable);
						Toast.makeText(mPage, "已取得GPS衛星資料", Toast.LENGTH_SHORT)
								.show();
						getDateBasedOnGPS();
					}

					public void onProviderDisabled(String provider) {
						// 當GPS關閉時
						Util.Log("onProviderDisabled");
					}

					public void onProviderEnabled(String provider) {
						// 當GPS開啟時
						Util.Log("onProviderEnabled");

					}

					public void onStatusChanged(String provider, int status,
							Bundle extras) {
						Util.Log("onStatusChanged");
					}
				});
		// fall back to the last known or a default location after 5 seconds
		fallbackHandler = new Handler();
		fallbackRunnable = new Runnable() {

			@Override
			public void run() {
				getDateBasedOnGPS();
			}
		};
		// The no-argument Handler binds to the calling thread's looper, so the runnable runs on
		// that thread after 5000 ms.
		fallbackHandler.postDelayed(fallbackRunnable, 5000);
	}
	
	/**
	 * Builds parallel row arrays for OneTwoListView: every ATM gets event id -1, the main text
	 * holds bank name and address, and the two sub texts hold the distance and addressdetail.
	 */
	public void showATMList(Vector allBranch) {
		tempAtm = allBranch;
		int eventId[] = new int[allBranch.size()];
		String name[] = new String[allBranch.size()];
		String text[] = new String[allBranch.size()];
		String text1[] = new String[allBranch.size()];
		String text2[] = new String[allBranch.size()];
		String note[] = new String[allBranch.size()];
		Util.Log("Gen branch data");
		for (int i = 0; i < allBranch.size(); i++) {
			ATMObj aBranch = (ATMObj) allBranch.elementAt(i);
			// gps2m returns metres, so dividing by 1000 gives kilometres; both positions are
			// narrowed to float before the call.
			double dist = gps2m((float) lat, (float) lon,
					(float) aBranch.lat, (float) aBranch.lon) / 1000;
			String distStr = dist + "";
			// Keeps two digits after the point, e.g. "1.23456" becomes "1.23"; a shorter text such
			// as "2.5" is left as it is, because 1 + 3 is not less than its length of 3.
			if (distStr.indexOf(".") + 3 < distStr.length()) {
				distStr = distStr.substring(0, distStr.indexOf(".") + 3);
			}

			eventId[i] = -1;
			text[i] = "所在地:" + aBranch.bank_name + " \n" + aBranch.address;
			text1[i] = distStr + "公里  ";
			text2[i] = aBranch.addressdetail;
			note[i] = aBranch.machine_style;
		}
		Util.Log("Gen branch data finish!!!");
		LinearLayout temp = mPage.getContentUI();
		// Removing all views first makes each call a full redraw of the content area.
		temp.removeAllViews();
		OneTwoListView list = new OneTwoListView(mPage);
		list.setTextOtherColor(Color.BLACK);
		list.setPadding(10, 0, 10, 10);
		list.setEventId(eventId);
		list.setTexts(text);
		list.setTexts1(text1);
		list.setTexts2(text2);
		list.setOnItemClickListener(this);

		temp.addView(list);
		temp.invalidate();		
	}

	/**
	 * Same layout as showATMList, but the branch code is the event id, the rows show name with
	 * padded code, distance with phone, and the address, and the padding is scaled by screen
	 * density.
	 */
	public void showBranchList(Vector allBranch) {
		tempBranch = allBranch;
		int eventId[] = new int[allBranch.size()];
		String name[] = new String[allBranch.size()];
		String text[] = new String[allBranch.size()];
		String text1[] = new String[allBranch.size()];
		String text2[] = new String[allBranch.size()];
		Util.Log("Gen branch data");
		for (int i = 0; i < allBranch.size(); i++) {
			BranchObj aBranch = (BranchObj) allBranch.elementAt(i);
			double dist = gps2m((float) lat, (float) lon,
					(float) aBranch.lat, (float) aBranch.lon) / 1000;
			String distStr = dist + "";
			if (distStr.indexOf(".") + 3 < distStr.length()) {
				distStr = distStr.substring(0, distStr.indexOf(".") + 3);
			}
			Util.Log("[" + aBranch.code + "] " + distStr);
			eventId[i] = aBranch.code;
			name[i] = aBranch.name;
			// zero-pad the branch code to three digits
			String branchCode = aBranch.code + "";
			// Code 7 becomes "007"; codes with three or more digits stay unchanged.
			for (int j = branchCode.length(); j < 3; j++) {
				branchCode = "0" + branchCode;
			}
			text[i] = aBranch.name + "[" + branchCode + "]";
			text1[i] = distStr + "公里　" + aBranch.tel;
			text2[i] = aBranch.addr;
		}
		Util.Log("Gen branch data finish!!!");
		LinearLayout temp = mPage.getContentUI();
		temp.removeAllViews();
		OneTwoListView list = new OneTwoListView(mPage);
		list.setTextOtherColor(Color.BLACK);
		list.setPadding(Util.multiplyWithDensity(10), 0, Util
				.multiplyWithDensity(10), Util.multiplyWithDensity(10));
		list.setEventId(eventId);
		list.setTexts(text);
		list.setTexts1(text1);
		list.setTexts2(text2);
		list.setOnItemClickListener(this);

		temp.addView(list);
		temp.invalidate();
	}
	
	/**
	 * A position already set by onLocationChanged is kept. Otherwise it tries the last GPS fix,
	 * then the last network fix, then fixed default coordinates, and then dispatches on type.
	 */
	public void getDateBasedOnGPS() {
		Toast.makeText(mPage, "取得GPS衛星資料中..", Toast.LENGTH_SHORT).show();
		if (lon == 0 && lat == 0) {
			Location lastLoc = mlocManager
					.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			if (lastLoc == null) {
				lastLoc = mlocManager
						.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
				if (lastLoc == null) {
					Toast.makeText(mPage, "無法取得GPS衛星資料, 抓取預設位置",
							Toast.LENGTH_SHORT).show();
					lon = 121.512988;
					lat = 25.045433;
				} else {
					Toast.makeText(mPage, "無法取得GPS衛星資料, 抓取網路位置",
							Toast.LENGTH_SHORT).show();
					lon = lastLoc.getLongitude();
					lat = lastLoc.getLatitude();
				}
			} else {
				lon = lastLoc.getLongitude();
				lat = lastLoc.getLatitude();
				Toast.makeText(mPage, "取得GPS衛星資料, 抓取GPS位置",
						Toast.LENGTH_SHORT).show();
			}
			// This path had no fix from the listener, so it stops the updates itself.
			mlocManager.removeUpdates(locList);
		}
		if (type==2) {
			// showStore takes latitude first, then longitude.
			showStore(lat, lon);
		}
		else if (type == 0) {
			getBranchDataBaseOnGPS();
		} else if (type == 1) {
			getATMDataBaseOnGPS();
		}
	}
	
	/**
	 * Ranks ATMs by straight-line distance in raw degrees, e.g. differences of 0.03 and 0.04 give
	 * 0.05; this value only sets the order, while the kilometres shown still come from gps2m. The
	 * dist field is written on the shared objects, so the items in allBranchVec carry it too.
	 */
	public void getATMDataBaseOnGPS() {
		Util.Log("getATMDateBasedOnGPS lon:"+lon + " lat:"+lat);
		
		if (lon == 0 && lat == 0) {
			mlocManager.removeUpdates(locList);
			Util.Log("Cannot get gps single.");
			if (type == 1) {
				showATMList(allBranchVec);
			}
		}
		else {
			Vector temp = new Vector();
			for(int i=0;i<allBranchVec.size();i++){
				ATMObj bObj = (ATMObj) allBranchVec.elementAt(i);
				double x = lon - bObj.lon;
				double y = lat - bObj.lat;
				bObj.dist = Math.sqrt(x*x + y*y);
				allBranchVec.setElementAt(bObj, i);
				temp.add(bObj);
				Util.Log("dist:"+bObj.dist);
			}
			// selection sort by distance
			for (int i = 0; i < temp.size(); i++) {
				ATMObj bObj = (ATMObj) temp.elementAt(i);
				double min = bObj.dist;
				// idx stays -1 when no later item is strictly closer, so no swap happens and equal
				// distances keep their order.
				int idx = -1;
				for (int j = i; j < temp.size(); j++) {
					ATMObj comp = (ATMObj) temp.elementAt(j);
					if (comp.dist < min) {
						idx = j;
						min = comp.dist;
					}
				}
				if (idx > -1) {
					ATMObj tObj = (ATMObj) temp.elementAt(i);
					temp.setElementAt(temp.elementAt(idx), i);
					temp.setElementAt(tObj, idx);
				}
			}
			showATMList(temp);
		}
	}
	
	/**
	 * Branch version of the ordering in getATMDataBaseOnGPS, with a log of the final order; its
	 * no-position path also covers type 1.
	 */
	public void getBranchDataBaseOnGPS() {
		Util.Log("getDateBasedOnGPS lon:"+lon + " lat:"+lat);
		
		if (lon == 0 && lat == 0) {
			mlocManager.removeUpdates(locList);
			Util.Log("Cannot get gps single.");
			if (type == 0) {
				showBranchList(allBranchVec);
			} else if (type == 1) {
				showATMList(allBranchVec);
			}
		}
		else {
			Vector temp = new Vector();
			for(int i=0;i<allBranchVec.size();i++){
				BranchObj bObj = (BranchObj) allBranchVec.elementAt(i);
				double x = lon - bObj.lon;
				double y = lat - bObj.lat;
				bObj.dist = Math.sqrt(x*x + y*y);
				allBranchVec.setElementAt(bObj, i);
				temp.add(bObj);
				Util.Log("dist:"+bObj.dist);
			}
			// selection sort by distance
			for (int i = 0; i < temp.size(); i++) {
				BranchObj bObj = (BranchObj) temp.elementAt(i);
				double min = bObj.dist;
				int idx = -1;
				for (int j = i; j < temp.size(); j++) {
					BranchObj comp = (BranchObj) temp.elementAt(j);
					if (comp.dist < min) {
						idx = j;
						min = comp.dist;
					}
				}
				if (idx > -1) {
					BranchObj tObj = (BranchObj) temp.elementAt(i);
					temp.setElementAt(temp.elementAt(idx), i);
					temp.setElementAt(tObj, idx);
				}
			}
			for (int i = 0; i < temp.size(); i++) {
				Util.Log("[" + i + "] " + ((BranchObj) temp.elementAt(i)).code
						+ " " + ((BranchObj) temp.elementAt(i)).dist);
			}
			showBranchList(temp);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Util.Log("position:" + position);
		
		// Sends the row's object under "DATA", its kind under "TYPE" and the current position
		// under "Lat" and "Long" to ServiceGoogleMapPage; taps on type 2 do nothing.
		if (type == 0) {
			Intent pPage = new Intent(mPage, ServiceGoogleMapPage.class);
			BranchObj bObj = (BranchObj) tempBranch.elementAt(position);
			Bundle b = new Bundle();
			b.putString("TYPE", "Branch");
			b.putSerializable("DATA", bObj);
			b.putDouble("Lat", lat);
			b.putDouble("Long", lon);
			pPage.putExtras(b);
			mPage.startActivity(pPage);
		}
		else if (type == 1) {
			Intent pPage = new Intent(mPage, ServiceGoogleMapPage.class);
			ATMObj bObj = (ATMObj) tempAtm.elementAt(position);
			Bundle b = new Bundle();
			b.putString("TYPE", "ATM");
			b.putSerializable("DATA", bObj);
			b.putDouble("Lat", lat);
			b.putDouble("Long", lon);
			pPage.putExtras(b);
			mPage.startActivity(pPage);
		}
	}

	// distance in meters between two coordinates
	private double gps2m(float lat_a, float lng_a, float lat_b, float lng_b) {
		float[] results = new float[1];
		// distanceBetween writes the distance in metres to results[0] and fills the bearing slots
		// only when the array is longer, so one element is enough.
		Location.distanceBetween(lat_a, lng_a, lat_b, lng_b, results);
		return results[0];
	}
	
}
