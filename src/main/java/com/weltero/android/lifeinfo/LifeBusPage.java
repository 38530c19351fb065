/*
 * Looks up bus routes by a typed code, then shows each stop of a chosen route with its arrival
 * estimate. A search sends the URL-encoded text to two endpoints, merges both JSON arrays into one
 * route list and leaves status at 0. Tapping a route fetches its stop list and estimate document,
 * and showBusData parses them, sets status to 1 and swaps the search row for go and return
 * buttons. Those buttons only change looktype and redraw from the strings held in busresult and
 * busresult1. Each redraw also refreshes the position so the stop nearest to it is colored green
 * and scrolled into view.
 */
package com.weltero.android.lifeinfo;

import android.content.Context;
import android.graphics.Color;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.weltero.android.ui.OneTwoListView;
import com.weltero.android.ui.ThreeInOneListView;
import com.weltero.android.util.Util;
import com.weltero.mobilebank.Configuration;
import com.weltero.mobilebank.page.DefaultPage;
import com.weltero.mobilebank.page.MainPage;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Calendar;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LifeBusPage extends DefaultPage implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	private Button qryBtn;
	private Button goBtn;
	private Button reBtn;
	private EditText qryText;
	private LinearLayout ll;
	/**
	 * 0 while the route search row is shown, 1 once showBusData has drawn a stop list; onClick,
	 * onItemClick and changeUI branch on it.
	 */
	private int status = 0;
	private TextView sTv;
	private TextView eTv;
	private Calendar dateAndTime = Calendar.getInstance();
	private JSONArray Thsrc;
	private JSONArray railStation;
	private int sStation = -1;
	private int eStation = -1;
	private String dateTimeStr = null;
	private int[] eventId;
	private String name[];
	private String text1[];
	private String text2[];
	private TextView tTv;
	private int looktype = 1;
	/**
	 * Raw stop list and raw estimate document of the last tapped route, kept so the go and return
	 * buttons can redraw without another download.
	 */
	private String busresult;
	private String busresult1;
	/**
	 * Both coordinates at 0 mean no position yet; getDateBasedOnGPS fills them only in that state.
	 */
	double lat = 0;
	double lon = 0;
	/**
	 * Index among the displayed stop rows, not among all stops, of the stop nearest to lat and
	 * lon.
	 */
	int shortN = 0;
	/**
	 * Stop id string to estimate string, one table per direction, refilled on every showBusData
	 * call.
	 */
	Hashtable estGoDur = new Hashtable();
	Hashtable estComeDur = new Hashtable();

	/**
	 * Field initializers run after the superclass constructor returns, so this reads mPage as that
	 * constructor left it.
	 */
	final LocationManager mlocManager = (LocationManager) mPage.getSystemService(Context.LOCATION_SERVICE);
	
	private String bestProvider = "gps";
	LocationListener locList = null;

	public LifeBusPage(MainPage mPage) {
		super(mPage);
		Util.Log("FinancialFundListPage");
		showUI();
		Toast.makeText(mPage, "請輸入公車代碼搜尋", Toast.LENGTH_SHORT).show();
	}

	public void initUI() {
		super.initUI();
		mPage.setHeadLeftButton("返回");
		setOnHeadBtnClickListener(this);
	}

	public void OnHeadBtnClick(View btn) {
		LifePage lifePage = new LifePage(mPage);
	}

	public void showUI() {
		mPage.setMenuTitle("大台北公車資訊");
		LinearLayout temp = mPage.getContentUI();
		temp.removeAllViews();
		LinearLayout form = new LinearLayout(mPage);
		form.setOrientation(LinearLayout.VERTICAL);

		// Each button is a third of the page width, while the edit field is a fixed 150 px wide
		// and takes at most 10 characters.
		int w = mPage.width / 3;

		ll = new LinearLayout(mPage);
		ll.setGravity(Gravity.CENTER_HORIZONTAL + Gravity.CENTER_VERTICAL);

		qryText = new EditText(mPage);
		qryText.setLayoutParams(new ViewGroup.LayoutParams(150,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		qryText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(10) });
		qryText.setSingleLine(true);
		ll.addView(qryText);

		qryBtn = new Button(mPage);
		qryBtn.setWidth(w);
		qryBtn.setOnClickListener(this);
		qryBtn.setText("搜尋");
		ll.addView(qryBtn);

		form.addView(ll);

		TextView msg = new TextView(mPage);
		msg.setGravity(Gravity.CENTER_HORIZONTAL + Gravity.CENTER_VERTICAL);
		msg.setText("資料來源:臺北市政府交通局。");
		msg.setTextColor(Color.BLUE);
		form.addView(msg);
		
		temp.addView(form);
		// changeUI runs last so that, when status is 1, the freshly built row ll is emptied and
		// refilled with the go and return buttons in place of the search field.
		changeUI();

	}

	public void changeUI() {
		int w = mPage.width / 3;

		if (status == 1) {
			ll.removeAllViews();
			goBtn = new Button(mPage);
			goBtn.setWidth(w);
			goBtn.setOnClickListener(this);
			goBtn.setText("去程");
			ll.addView(goBtn);
			reBtn = new Button(mPage);
			reBtn.setWidth(w);
			reBtn.setOnClickListener(this);
			reBtn.setText("回程");
			ll.addView(reBtn);
		}
	}

	public void onClick(final View v) {
		Util.Log(" onClick status=" + status);
		switch (v.getId()) {
		case 1000003:
			// From the search view this id opens LifePage; from a stop list it only resets status
			// and redraws the search form.
			if (status == 0) {
				LifePage lifePage = new LifePage(mPage);
			} else if (status == 1) {
				status = 0;
				showUI();
			}
			break;
		}

		if (v.equals(qryBtn)) {
			// Both lookups run on a thread of their own, as the main thread may not read the network,
			// and append the UTF-8 URL-encoded text; the results are shown back on the UI thread.
			String encode = "";
			try {
				encode = URLEncoder.encode(qryText.getText().toString(), "UTF-8");
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
			final String encoded = encode;
			new Thread(new Runnable() {
				public void run() {
					final String result = Util.getSSLHtml(Configuration.lifeBusUrl1
							+ encoded);
					final String result2 = Util.getSSLHtml(Configuration.lifeTaipeiBusUrl1
							+ encoded);
					mPage.runOnUiThread(new Runnable() {
						public void run() {
							// Nothing is shown when either download returns null. No data is
							// reported only when the first reply is empty and the second is
							// exactly two characters long; otherwise each non-empty reply is
							// parsed as an array.
							if (result != null && result2 != null) {
								if (result.length() == 0 && result2.length() == 2) {
									Toast.makeText(mPage, "查無資料", Toast.LENGTH_SHORT).show();
								} else {
									JSONArray jArr = null;
									JSONArray jArr2 = null;
									int taipeiSize = 0;
									int newtaipeiSize = 0;
									try {
										// status goes back to 0 so taps on the new route list are
										// handled by onItemClick.
										status = 0;

										if(result.length() != 0){
											jArr = new JSONArray(result);
											taipeiSize = jArr.length();
										}
										if(result2.length() != 0){
											jArr2 = new JSONArray(result2);
											newtaipeiSize = jArr2.length();
										}
										// One combined set of arrays: first-source rows fill 0 to
										// taipeiSize-1 with a 台北市 prefix, second-source rows start
										// at taipeiSize and take their City field; e.g. 3 and 2
										// routes give 5 rows, the second source at 3 and 4.
										eventId = new int[taipeiSize + newtaipeiSize];
										name = new String[taipeiSize + newtaipeiSize];
										text1 = new String[taipeiSize + newtaipeiSize];
										text2 = new String[taipeiSize + newtaipeiSize];
										for (int i = 0; i < taipeiSize; i++) {
											JSONObject jObj = jArr.getJSONObject(i);

											eventId[i] = jObj.getInt("Id");
											name[i] = "台北市" + "-" + jObj.getString("providerName")+ "-" + jObj.getString("nameZh");
											text1[i] = "起點: " + jObj.getString("departureZh")+ " 終點: " + jObj.getString("destinationZh");
											text2[i] = jObj.getString("pathAttributeName");

											Util.Log(jObj.getString("Id"));
											Util.Log(jObj.getString("providerId"));
										}

										for (int i = 0; i < newtaipeiSize; i++) {
											JSONObject jObj = jArr2.getJSONObject(i);

											eventId[i + taipeiSize] = jObj.getInt("Id");
											name[i + taipeiSize] = jObj.getString("City") + "-"
													+ jObj.getString("providerName") + "-"
													+ jObj.getString("nameZh");
											text1[i + taipeiSize] = "起點: "
													+ jObj.getString("departureZh") + " 終點: "
													+ jObj.getString("destinationZh");
											text2[i + taipeiSize] = jObj
													.getString("pathAttributeName");

											Util.Log(jObj.getString("Id"));
											Util.Log(jObj.getString("providerId"));
										}

										OneTwoListView list = new OneTwoListView(mPage);
										list.setPadding(Util.multiplyWithDensity(10), 0, Util.multiplyWithDensity(10), Util.multiplyWithDensity(10));
										list.setEventId(eventId);
										list.setTexts(name);
										list.setTexts1(text1);
										list.setTexts2(text2);
										list.setOnItemClickListener(LifeBusPage.this);
										// showUI clears the content and rebuilds the form, so the
										// list is added afterwards, below the search row; a
										// missing key throws JSONException and leaves the form
										// without a list.
										showUI();
										LinearLayout temp = mPage.getContentUI();
										temp.addView(list);
									} catch (JSONException e) {
										e.printStackTrace();
										Toast.makeText(mPage, "查無資料", Toast.LENGTH_SHORT).show();
									}
								}
							}

							Util.Log(result);
						}
					});
				}
			}).start();
		} else if (v.equals(goBtn)) {
			looktype = 1;
			// Redraws from the held strings in the new direction; removeUpdates then drops the
			// listener that this showBusData call just registered through getLocation.
			showBusData(busresult, busresult1);
			mlocManager.removeUpdates(locList); 
		} else if (v.equals(reBtn)) {
			looktype = 2;
			showBusData(busresult, busresult1);
			mlocManager.removeUpdates(locList); 
		}

	}

	public void onItemClick(AdapterView<?> a, View v, int position, long id) {
		Util.Log("id:" + v.getId());
		// Taps on stop rows, made while status is 1, do nothing.
		if (status == 0) {
			// The first three characters of the row name pick the source, and v.getId() is sent as
			// the route id. Both are fetched on a thread of their own and shown back on the UI thread.
			final String temp = (String) name[position].subSequence(0, 3);
			final int routeId = v.getId();
			new Thread(new Runnable() {
				public void run() {
					if ("台北市".equals(temp)) {
						// busresult and busresult1 are written on this worker thread and read only
						// once runOnUiThread has posted showBusData.
						busresult = Util.getHtml(Configuration.lifeBusUrl2 + routeId);
						busresult1 = Util.getHtml(Configuration.lifeBusUrl3 + routeId);
					} else {
						busresult = Util.getHtml(Configuration.lifeTaipeiBusUrl2
								+ routeId);
						busresult1 = Util.getHtml(Configuration.lifeTaipeiBusUrl3
								+ routeId);
					}

					mPage.runOnUiThread(new Runnable() {
						public void run() {
							showBusData(busresult, busresult1);
						}
					});
				}
			}).start();
		}
	}

	public void getLocation() {
		Util.Log("getLocation");
		Criteria criteria = new Criteria();
		Util.Log("bestProvider:" + bestProvider);
		
		// With no Looper argument, updates arrive on the calling thread's Looper, and 0 time and
		// distance ask for every update. The first fix stores the coordinates, unregisters the
		// listener and calls getDateBasedOnGPS, which keeps them since they are non-zero. locList
		// is overwritten on every call.
		mlocManager.requestLocationUpdates(bestProvider, 0, 0,
				locList = new LocationListener() {
				    public void onLocationChanged(Location loc) {
				        lon = loc.getLongitude();
				        lat = loc.getLatitude();
				        Util.Log("onLocationChanged lon:"+lon+" lat:"+lat);
				        mlocManager.removeUpdates(this);//destroy location listener.
				    	getDateBasedOnGPS();
				    }
				    public void onProviderDisabled(String provider) {
				    	Util.Log("onProviderDisabled");
				    }
				    public void onProviderEnabled(String provider) {
				    	Util.Log("onProviderEnabled");
				    }
				    public void onStatusChanged(String provider, int status, Bundle extras) {
				    	Util.Log("onStatusChanged");
				    }
		});
		// The Handler binds to the calling thread; 5000 ms later getDateBasedOnGPS supplies a last
		// known or default position if no fix came, and removes whichever listener locList then
		// names.
		Handler h = new Handler();  
        Runnable r = new Runnable(){  
            @Override  
            public void run() { 
            	try {
            		getDateBasedOnGPS();
            	} catch (Exception e) {
					e.printStackTrace();
            	}
            }
        };  
        h.postDelayed(r, 5000);  
	}

	/**
	 * Sets a position only while both coordinates are still 0, trying the last gps fix, then network,
	 * then a fixed default point. The pending listener is always removed.
	 */
	public void getDateBasedOnGPS() {
		if(lon == 0 && lat == 0){
			Location lastLoc = mlocManager.getLastKnownLocation("gps");
			if (lastLoc == null) {
				lastLoc = mlocManager.getLastKnownLocation("network");
				if(lastLoc == null) {
					lon = 121.512988;
					lat = 25.045433;
				}else{
					lon = lastLoc.getLongitude();
					lat = lastLoc.getLatitude();
				}
			}else{
				lon = lastLoc.getLongitude();
				lat = lastLoc.getLatitude();
			}
		}
		// locList stays null until getLocation has run once.
		if (locList != null) {
			mlocManager.removeUpdates(locList);
		}
	}
	
	/**
	 * Sums the absolute degree differences of latitude and longitude, a rough measure used only to
	 * compare stops; e.g. (25.0, 121.5) against (25.1, 121.3) gives about 0.3. The float casts
	 * reduce precision.
	 */
	private double gps2m(float lat_a, float lng_a, float lat_b, float lng_b) {
		return Math.abs(lat_a - lat_b) + Math.abs(lng_a - lng_b);
	}	

	public void showBusData(String result, String result1) {
		// Location arrives later through callbacks, so the lat and lon used below come from an
		// earlier fix, the last known position or the fallback point.
		getDateBasedOnGPS();
		getLocation();
		Util.Log("lat="+lat);
		Util.Log("lon="+lon);
		int goN = 0;
		int returnN = 0;
		// Both tables are cleared first, so a redraw in the other direction reparses result1 from
		// scratch.
		estGoDur.clear();
		estComeDur.clear();
		if (result1 != null) {
			if (result1.length() == 0) {
				Toast.makeText(mPage, "查無資料", Toast.LENGTH_SHORT).show();
			} else {
				try {
					// Estimates sit under busdyninfo.businfo.estimate; @goback 0 goes to estGoDur,
					// 1 to estComeDur, other values are skipped. goN and returnN count entries, so
					// a repeated stop id raises the count but keeps one map entry.
					JSONObject jArr = new JSONObject(result1);
					JSONObject busdyninfoObj = jArr.getJSONObject("busdyninfo");
					JSONObject businfoObj = busdyninfoObj
							.getJSONObject("businfo");
					JSONArray jArr1 = businfoObj.getJSONArray("estimate");
					for (int i = 0; i < jArr1.length(); i++) {
						JSONObject jObj = jArr1.getJSONObject(i);
						if (jObj.getInt("@goback") == 0) {
							goN++;
							estGoDur.put(jObj.getString("@stopid"),
									jObj.getString("@estimatetime"));
						} else if (jObj.getInt("@goback") == 1) {
							returnN++;
							estComeDur.put(jObj.getString("@stopid"),
									jObj.getString("@estimatetime"));
						}
					}

				} catch (JSONException e2) {
					e2.printStackTrace();
					Toast.makeText(mPage, "查無資料", Toast.LENGTH_SHORT).show();
				}
			}
		}

		if (result != null) {
			if (result.length() == 0) {
				Toast.makeText(mPage, "查無資料", Toast.LENGTH_SHORT).show();
			} else {
				try {
					// Setting status to 1 here, before showUI below, makes changeUI put in the go
					// and return buttons.
					status = 1;
					Util.Log("st=" + status);
					JSONArray jArr = new JSONArray(result);
					int[] is = new int[jArr.length()];
					String[] name;
					String[] text1;

					// Row arrays hold one slot more than the estimate count for the chosen
					// direction, e.g. 12 go estimates give 13 slots; only the first n get filled.
					if (looktype == 1) {
						goN++;
						name = new String[goN];
						text1 = new String[goN];
						String[] text2 = new String[goN];
					} else {
						returnN++;
						name = new String[returnN];
						text1 = new String[returnN];
						String[] text2 = new String[returnN];
					}

					int n = 0;
					shortN = 0;
					double predistance = 999999999;
					// Only stops with an estimate for the chosen direction become rows, so n
					// counts rows, not jArr entries, and shortN records n for the nearest stop.
					for (int i = 0; i < jArr.length(); i++) {
						JSONObject jObj = jArr.getJSONObject(i);
						String stopId = jObj.getString("Id");
						if (stopId == null)
							continue;
						int go;
						String goStr;
						String returnStr;
						String goText = "去程";
						String returnText = "回程";
						if (looktype == 1) {
							if (estGoDur.get(stopId) != null) {

								try {
									double nowdistance;
									double longitude = jObj.getDouble("longitude");
									double latitude = jObj.getDouble("latitude");
									nowdistance = gps2m((float)lat, (float)lon, (float)latitude, (float)longitude);
									Util.Log("nowdistance="+nowdistance);
									// Only a strictly smaller, non-zero distance replaces the
									// best, so on a tie the earlier stop wins. Missing or
									// non-numeric coordinates throw and are caught, and the stop
									// is still listed.
									if(nowdistance < predistance && nowdistance != 0) {
										predistance = nowdistance;
										shortN = n;
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
								
								name[n] = jObj.getString("nameZh");
								// Estimates are treated as seconds and cut to whole minutes: -1
								// gives 未發車, 0 to 59 give 正在進站, and 150 gives 2, shown as 2分到站.
								go = Integer.parseInt((String) estGoDur
										.get(stopId));
								if (go != -1) {
									go = go / 60;
									if (go == 0) {
										goStr = "正在進站";
									} else {
										goStr = go + "分到站";
									}
								} else {
									goStr = "未發車";
								}
								text1[n] = goText + ":" + goStr;
								n++;
							}
						} else if (estComeDur.get(stopId) != null) {
							try {
								double nowdistance;
								double longitude = jObj.getDouble("longitude");
								double latitude = jObj.getDouble("latitude");
								nowdistance = gps2m((float)lat, (float)lon, (float)latitude, (float)longitude);
								Util.Log("nowdistance="+nowdistance);
								if(nowdistance < predistance && nowdistance != 0) {
									predistance = nowdistance;
									shortN = n;
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							
							name[n] = jObj.getString("nameZh");
							// Same seconds-to-minutes rule as the go branch, applied to the return
							// estimate.
							int come = Integer.parseInt((String) estComeDur
									.get(stopId));
							if (come != -1) {
								come = come / 60;
								if (come == 0) {
									returnStr = "正在進站";
								} else {
									returnStr = come + "分到站";
								}
							} else {
								returnStr = "未發車";
							}
							text1[n] = returnText + ":" + returnStr;
							n++;
						}
					}

					ThreeInOneListView list = new ThreeInOneListView(mPage);
					
					// shortN was reset to 0 above, so the first row is colored when no stop
					// yielded a usable distance.
					if(shortN >= 0) list.setlineColor(shortN, Color.GREEN);
					list.setPadding(Util.multiplyWithDensity(10), 0, Util.multiplyWithDensity(10), Util.multiplyWithDensity(10));
					list.setTexts(name);
					list.setTexts1(text1);
					list.setOnItemClickListener(this);
					list.setWidth(mPage.width / 2);
					list.text_width(Util.multiplyWithDensity(150));
					
					// showUI rebuilds the form with status 1, which shows the go and return
					// buttons, and the stop list is then added below it.
					showUI();
					LinearLayout temp = mPage.getContentUI();
					temp.addView(list);
					// setSelection is posted so it runs on the UI thread after the list has been
					// added to the content, scrolling to the nearest stop.
					list.post(new Runnable() {
						public void run() {
							list.setSelection(shortN);
						}
					});
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(mPage, "查無資料", Toast.LENGTH_SHORT).show();
				}

			}
		}
	}
}
