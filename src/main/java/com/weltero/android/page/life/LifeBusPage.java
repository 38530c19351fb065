/*
 * Shows a search box for bus route codes, lists the routes the server returns for a code, and
 * after a tap on a route lists that route's stops with outbound and return arrival estimates.
 * showUI draws the search row. onClick fetches the routes and onItemClick fetches the stops and
 * the estimates, each on a background thread whose result is drawn on the UI thread. The status
 * field links them: it is 0 while the search form or route list is up and 1 while stops are shown,
 * and it decides whether a list tap is acted on and where the back button goes. The two Hashtables
 * are filled from the estimate reply and then read while the stop rows are built.
 */
package com.weltero.android.page.life;

import android.net.Uri;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.weltero.android.ActivityTemplate;
import com.weltero.android.Platform;
import com.weltero.android.R;
import com.weltero.android.page.LifeMenuPage;
import com.weltero.android.page.TemplatePage;
import com.weltero.android.ui.OneTwoListView;
import com.weltero.util.Util;

import java.util.Calendar;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LifeBusPage extends TemplatePage implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	private EditText qryText;
	private Button qryBtn;

	private TextView sTv, eTv;
	private TextView tTv;
	private JSONArray railStation;
	private JSONArray Thsrc;

	/**
	 * 0 while the search form or the route list is shown, 1 while a route's stop list is shown;
	 * showUI, onClick and onItemClick are what change it.
	 */
	private int status = 0;

	private Calendar dateAndTime = Calendar.getInstance();

	private int sStation = -1;
	private int eStation = -1;
	private String dateTimeStr = null;

	/**
	 * The search form is drawn at once, so the page is usable as soon as it is built, and the
	 * toast prompts for a bus code.
	 */
	public LifeBusPage(ActivityTemplate mPage) {
		super(mPage);
		Util.Log("FinancialFundListPage");
		showUI();
		Toast.makeText(mPage, "請輸入公車代碼搜尋", Toast.LENGTH_SHORT).show();
	}

	public void initUI() {
		super.initUI();
		actTemp.setLeftButton("返回");
		setOnHeadBtnClickListener(this);
	}

	public void OnHeadBtnClick(View btn) {
		Util.Log("ServerPage.OnHeadBtnClick " + btn.getId());
		// Only the header button whose id is 2131099663 is handled, and other ids do nothing. With
		// status 0 it leaves for the life menu; with status 1 it goes from the stop list back to
		// the search form.
		switch (btn.getId()) {
		case 2131099663:
			if (status == 0) {
				new LifeMenuPage(actTemp);
			} else if (status == 1) {
				showUI();
			}
			break;
		}
	}

	public void showUI() {
		actTemp.setMenuTitle("大台北公車資訊");
		status = 0;
		LinearLayout form = new LinearLayout(actTemp);
		form.setOrientation(LinearLayout.VERTICAL);
		// A third of the screen width, used below as the search button's width.
		int w = Platform.w / 3;

		LinearLayout ll = new LinearLayout(actTemp);
		ll.setGravity(Gravity.CENTER);

		qryText = new EditText(actTemp);
		// The box is a fixed 100 px wide, and the filter caps input at 10 characters.
		ViewGroup.LayoutParams paras = new ViewGroup.LayoutParams(100,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		qryText.setLayoutParams(paras);
		qryText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(10) });
		qryText.setSingleLine(true);

		ll.addView(qryText);

		qryBtn = new Button(actTemp);
		qryBtn.setWidth(w);
		qryBtn.setOnClickListener(this);
		qryBtn.setText("搜尋");
		ll.addView(qryBtn);

		form.addView(ll);

		// The whole form sits in a single row of the content table.
		TableLayout table = actTemp.getNewContentTable();
		TableRow row = new TableRow(actTemp);
		row.addView(form);
		table.addView(row);
	}

	Hashtable estGoDur = new Hashtable();
	Hashtable estComeDur = new Hashtable();

	public void onClick(View v) {
		super.onClick(v);
		if (v.equals(qryBtn)) {
			// The code is URI-encoded so spaces and non-ASCII characters survive in the query
			// string. It is looked up on a thread of its own, as the main thread may not read the
			// network, and the result is shown back on the UI thread. A null result shows nothing,
			// and an empty one shows the no-data toast.
			final String code = Uri.encode(qryText.getText().toString());
			new Thread(new Runnable() {
				public void run() {
					// The base address comes from the system property weltero.life.server, with a
					// built-in default when it is unset; every request on this page is built the
					// same way.
					final String result = Util
							.getHtml(System.getProperty("weltero.life.server", "http://businfo.example/") + "TaipeiBus/index.php?action=query&queryType=Route&bus=" + code);
					actTemp.runOnUiThread(new Runnable() {
						public void run() {
							if (result != null) {
								if (result.length() == 0) {
									Toast.makeText(actTemp, "查無資料 。", Toast.LENGTH_SHORT).show();
								} else {
									try {
										// Reset to 0 so that a tap on one of the route rows is
										// handled by onItemClick.
										status = 0;
										JSONArray jArr = new JSONArray(result);

										int[] eventId = new int[jArr.length()];
										String[] name = new String[jArr.length()];
										String[] text1 = new String[jArr.length()];
										String[] text2 = new String[jArr.length()];

										// A missing key in any element throws out of the loop, so
										// one bad route drops the whole list and shows the no-data
										// toast.
										for (int i = 0; i < jArr.length(); i++) {
											JSONObject jObj = jArr.getJSONObject(i);
											eventId[i] = jObj.getInt("Id");
											name[i] = jObj.getString("providerName") + "-"
													+ jObj.getString("nameZh");
											text1[i] = "起點:" + jObj.getString("departureZh")
													+ " 終點:" + jObj.getString("destinationZh");
											text2[i] = jObj.getString("pathAttributeName");
											Util.Log(jObj.getString("Id"));
											Util.Log(jObj.getString("providerId"));
										}

										OneTwoListView list = new OneTwoListView(actTemp);
										list.setPadding(10, 0, 10, 10);
										list.setEventId(eventId);
										list.setTexts(name);
										list.setTexts1(text1);
										list.setTexts2(text2);
										list.setOnItemClickListener(LifeBusPage.this);

										// showUI rebuilds the search row and sets status to 0
										// before the list row is added.
										showUI();
										LinearLayout temp = new LinearLayout(actTemp);
										// Rows are 68 px each, so five routes give a list 340 px
										// tall at full screen width.
										temp.addView(list, Platform.w, name.length * 68);
										TableLayout table = actTemp.getNewContentTable();
										TableRow row = new TableRow(actTemp);
										row.addView(temp);
										table.addView(row);
									} catch (JSONException e) {
										e.printStackTrace();
										Toast.makeText(actTemp, "查無資料", Toast.LENGTH_SHORT).show();
									}
								}
							}
							Util.Log(result);
						}
					});
				}
			}).start();
		}
	}

	/**
	 * Acts only while status is 0, that is, on a route row, so taps on stop rows are ignored. Two
	 * requests run one after the other on the same background thread: the route's stops, then the
	 * arrival estimates filtered by RouteId.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Util.Log("id:" + view.getId());

		if (status == 0) {
			// Cleared here on the UI thread so the previous route's estimates can't show against
			// this route's stops.
			estGoDur.clear();
			estComeDur.clear();
			// Both are fetched on a thread of their own, as the main thread may not read the
			// network, and shown back on the UI thread.
			final int routeId = view.getId();
			new Thread(new Runnable() {
				public void run() {
					final String result = Util
							.getHtml(System.getProperty("weltero.life.server", "http://businfo.example/") + "TaipeiBus/index.php?action=query&queryType=Stop&routeId="
									+ routeId);

					final String result1 = Util
							.getHtml(System.getProperty("weltero.life.server", "http://businfo.example/") + "TaipeiBus/index.php?api=EstimateTime&Command=Filter&Column=RouteId,"
									+ routeId);
					actTemp.runOnUiThread(new Runnable() {
						public void run() {
							Util.Log(result);
							Util.Log(result1);

							// The estimates are parsed first because the stop rows below read
							// estGoDur and estComeDur. If this reply is null, empty or malformed,
							// the maps stay empty and the stops are still listed, without times.
							if (result1 != null) {
								if (result1.length() == 0) {
									Toast.makeText(actTemp, "查無資料", Toast.LENGTH_SHORT).show();
								} else {
									try {
										JSONObject jArr = new JSONObject(result1);
										// The expected shape is an object busdyninfo holding an
										// object businfo, which holds the array estimate.
										JSONObject busdyninfoObj = jArr
												.getJSONObject("busdyninfo");
										Util.Log("---" + busdyninfoObj.toString());
										JSONObject businfoObj = busdyninfoObj
												.getJSONObject("businfo");
										Util.Log("---" + businfoObj.toString());
										JSONArray jArr1 = businfoObj.getJSONArray("estimate");
										Util.Log("---" + jArr1.toString());

										for (int i = 0; i < jArr1.length(); i++) {
											// A bad entry is skipped on its own, and the rest of
											// the array is still read.
											try {
											JSONObject jObj = jArr1.getJSONObject(i);
											Util.Log(" Stop:" + jObj.getInt("@stopid"));
											Util.Log(" estimatetime:"
													+ jObj.getInt("@estimatetime"));
											Util.Log(" @goback:" + jObj.getInt("@goback"));
											// @goback 1 is stored as the outbound trip, 0 as the return trip
											if (jObj.getInt("@goback") == 1) {
												estGoDur.put(jObj.getString("@stopid"), jObj
														.getString("@estimatetime"));
											} else if (jObj.getInt("@goback") == 0) {
												estComeDur.put(jObj.getString("@stopid"), jObj
														.getString("@estimatetime"));
											}
											} catch (JSONException e) {
												e.printStackTrace();
											}
										}

									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							}

							// A JSONException anywhere in this block drops the whole stop list and
							// shows the no-data toast.
							if (result != null) {
								if (result.length() == 0) {
									Toast.makeText(actTemp, "查無資料", Toast.LENGTH_SHORT).show();
								} else {
									try {
										status = 1;
										JSONArray jArr = new JSONArray(result);

										int[] eventId = new int[jArr.length()];
										String[] name = new String[jArr.length()];
										String[] text1 = new String[jArr.length()];
										String[] text2 = new String[jArr.length()];

										for (int i = 0; i < jArr.length(); i++) {
											JSONObject jObj = jArr.getJSONObject(i);
											eventId[i] = jObj.getInt("Id");
											name[i] = jObj.getString("nameZh");
											// The stop's "Id" as a string is the key into both
											// maps, so it has to match the @stopid strings from
											// the estimate reply.
											String stopId = jObj.getString("Id");

											if (stopId != null) {
												// A stop with no outbound entry leaves text1[i]
												// null.
												if (estGoDur.get(stopId) != null) {
													int go = Integer.parseInt((String) estGoDur
															.get(stopId));
													String goStr = "";
													// The value is treated as seconds and floored to
													// whole minutes. For example, 125 gives 2 and the
													// text 2分到站, 59 gives 0 and 正在進站, and -1 leaves only
													// the 去程: prefix.
													if (go != -1) {
														int min = go / 60;
														if (min == 0) {
															goStr = "正在進站";
														} else {
															goStr = min + "分到站";
														}
													}
													text1[i] = "去程:" + goStr;
												}

												// The same rule applies to the return trip, with the
												// result going into text2[i].
												if (estComeDur.get(stopId) != null) {
													int come = Integer
															.parseInt((String) estComeDur
																	.get(stopId));
													String comeStr = "";
													if (come != -1) {
														int min = come / 60;
														if (min == 0) {

															comeStr = "正在進站";
														} else {
															comeStr = min + "分到站";
														}

													}
													text2[i] = "回程:" + comeStr;
												}
											}

										}

										OneTwoListView list = new OneTwoListView(actTemp);
										list.setPadding(10, 0, 10, 10);
										list.setEventId(eventId);
										list.setTexts(name);
										list.setTexts1(text1);
										list.setTexts2(text2);
										list.setOnItemClickListener(LifeBusPage.this);

										showUI();
										// Set again because showUI has just reset status to 0.
										// Without it, the back button would leave the page and a
										// tap on a stop would be fetched as if it were a route.
										status = 1;
										LinearLayout temp = new LinearLayout(actTemp);
										// Rows are 35 px each here, so 20 stops give a list 700 px
										// tall.
										temp.addView(list, Platform.w, name.length * 35);
										TableLayout table = actTemp.getNewContentTable();
										TableRow row = new TableRow(actTemp);
										row.addView(temp);
										table.addView(row);
									} catch (JSONException e) {
										e.printStackTrace();
										Toast.makeText(actTemp, "查無資料", Toast.LENGTH_SHORT).show();
									}
								}
							}
						}
					});
				}
			}).start();
		}
	}
}
