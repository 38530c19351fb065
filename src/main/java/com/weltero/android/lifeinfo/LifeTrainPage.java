/*
 * Builds a train timetable query form whose `type` (0 or 1) picks the station feed, title, button
 * tint and click handling. The constructor calls `showUI` before `initStation` and before writing
 * `tTv`, because those steps write into the `TextView`s that `showUI` creates. `initStation`
 * fetches station JSON and fills default start and end stations. Clicks on the station fields open
 * selection dialogs that set `sStation`/`eStation`. A click on the time field chains a date picker
 * into a time picker that sets `dateStr`/`timeStr`. `qryBtn` sends those four values to
 * `showThsrcList`, which shows the sorted results in a scrolling dialog.
 */
package com.weltero.android.lifeinfo;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.TimePicker;

import com.weltero.android.util.Util;
import com.weltero.mobilebank.Configuration;
import com.weltero.mobilebank.page.DefaultPage;
import com.weltero.mobilebank.page.MainPage;

import java.util.Arrays;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 高鐵時刻表 <br>
 * 		與 <br>
 * 台鐵時刻表 <br>
 * 共同
 *
 */
public class LifeTrainPage extends DefaultPage implements View.OnClickListener, DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener{
	
	/**
	 * Shows the start-station label; its text is reused as the origin in every result row.
	 */
	private TextView sTv;
	private TextView eTv;
	private TextView tTv;
	private Button qryBtn;
	/**
	 * Captured once at construction; the pickers always open at this moment because no handler
	 * writes back to it.
	 */
	private Calendar dateAndTime = Calendar.getInstance();
	/**
	 * Station ids sent as start/end in the query; they stay -1 if station loading fails before a
	 * default is set.
	 */
	private int sStation = -1;
	private int eStation = -1;
	private int type;//0 高鐵, 1 台鐵
	
	public LifeTrainPage(MainPage mPage,int type) {
		super(mPage);
		Util.Log("FinancialFundListPage");
		
		this.type=type;
		showUI();
		// `Calendar.MONTH` is zero-based, hence +1; single digits get a leading zero, so month
		// index 2 and day 5 become "03" and "05".
		String temp1 = (dateAndTime.get(Calendar.MONTH)+1)+"";
		String temp2 = dateAndTime.get(Calendar.DAY_OF_MONTH)+"";
		if(temp1.length() == 1)
			temp1 = "0"+temp1;
		if(temp2.length() == 1)
			temp2 = "0"+temp2;
		dateStr = dateAndTime.get(Calendar.YEAR)+"-"+temp1+"-"+temp2;
		String hour = dateAndTime.get(Calendar.HOUR_OF_DAY)+"";
		String minute = dateAndTime.get(Calendar.MINUTE)+"";
		if(hour.length() == 1)
			hour = "0"+hour;
		if(minute.length() == 1)
			minute = "0"+minute;
		// `timeStr` is the compact HHmm form used in the query (9:07 gives "0907"), while
		// `timeStr1` is the "09:07" form shown to the user.
		timeStr = hour+minute;
		String timeStr1 = hour+":"+minute;
		dateTimeStr=dateStr+" "+timeStr1;
		tTv.setText(dateTimeStr);
		initStation();
	}
	
	@Override
	public void initUI() {
		super.initUI();
		mPage.setHeadLeftButton("返回");
		this.setOnHeadBtnClickListener(this);
	}



	/**
	 * Station lists from the feeds, kept so the pickers can map a chosen index back to an `sId`;
	 * each stays null if its fetch or parse fails, which disables that type's station dialogs.
	 */
	private JSONArray Thsrc;
	private JSONArray railStation;
	
	public void initStation(){
		// Type 0 expects "Rest" to be a flat list of `{sName, sId}`; the first two entries become
		// the default start and end, and a shorter list throws before the end station is set.
		if(type==0){
			String result = Util.getHtml(Configuration.lifeThsrcUrl);
			if(result != null){
				try {
					Thsrc = (new JSONObject(result)).getJSONArray("Rest");
					JSONObject jObj = Thsrc.getJSONObject(0);
					sTv.setText(jObj.getString("sName"));
					sStation=jObj.getInt("sId");
					jObj = Thsrc.getJSONObject(1);
					eTv.setText(jObj.getString("sName"));
					eStation=jObj.getInt("sId");
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}else if(type==1){
			// Type 1 expects "Rest" to hold one entry per city, each with a "route" list of
			// stations. Both defaults come from the first city's first two stations and are
			// labelled "city-station".
			String result = Util.getHtml(Configuration.lifeRailUrl);
			if(result != null){
				Util.Log(result);
				try {
					railStation = (new JSONObject(result)).getJSONArray("Rest");
					JSONObject jObj = railStation.getJSONObject(0);
					JSONArray jArr = jObj.getJSONArray("route");
					JSONObject jObj2 = jArr.getJSONObject(0);
					String sName = jObj.getString("city")+"-"+jObj2.getString("sName");
					sTv.setText(sName);
					sStation=jObj2.getInt("sId");
					jObj2 = jArr.getJSONObject(1);
					sName = jObj.getString("city")+"-"+jObj2.getString("sName");
					eTv.setText(sName);
					eStation=jObj2.getInt("sId");
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		}
	}
	
	/** 標頭左鍵（返回）點擊 */
	@Override
	public void OnHeadBtnClick(View view) {
		Util.Log("ServerPage.OnHeadBtnClick " + view.getId());
		switch (view.getId()) {
		// Only the view id 1000003 is handled; any other header button id does nothing here.
		case 1000003:
			new LifePage(mPage,0);
			break;
		}
	}
	
	public void showUI(){
		if(type==0)
			mPage.setMenuTitle("高鐵時刻表");
		else if(type==1)
			mPage.setMenuTitle("台鐵時刻表");
		
		// Clears whatever the container with id 1000006 held, so the form replaces the previous
		// page's content.
		LinearLayout temp = (LinearLayout) mPage.findViewById(1000006);
		temp.removeAllViews();
		temp.setBackgroundColor(Color.DKGRAY);
		LinearLayout form = new LinearLayout(mPage);
		form.setPadding(15, 15, 15, 0);
		form.setOrientation(LinearLayout.VERTICAL);
		
		
		int width = mPage.width / 3;
		// 第一行 - 起始站
		LinearLayout ll = new LinearLayout(mPage);
		ll.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		TextView tv = new TextView(mPage);
		tv.setText("起始站　");
		tv.setTextSize(Configuration.subTitSize);
		tv.setTextColor(Color.GRAY);
		ll.addView(tv);
		// Clicks on the three value fields and the button all reach `onClick`, which routes them
		// by `type`.
		sTv = new TextView(mPage);
		sTv.setTextColor(Color.WHITE);
		sTv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		sTv.setOnClickListener(this);
		sTv.setTextSize(Configuration.titleSize);
		ll.addView(sTv);
		form.addView(ll);
		TextView sep0 = new TextView(mPage);
		sep0.setPadding(0, 5, 0, 5);
		sep0.setBackgroundColor(Color.WHITE);
		sep0.setHeight(1);
		sep0.setWidth(mPage.width-30);
		
		form.addView(sep0);
		
		// 第二行 - 到達站
		LinearLayout ll1 = new LinearLayout(mPage);
		ll1.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		TextView tv1 = new TextView(mPage);
		tv1.setText("到達站　");
		tv1.setTextSize(Configuration.subTitSize);
		tv1.setTextColor(Color.GRAY);
		ll1.addView(tv1);
		eTv = new TextView(mPage);
		eTv.setTextColor(Color.WHITE);
		eTv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		eTv.setOnClickListener(this);
		eTv.setTextSize(Configuration.titleSize);
		ll1.addView(eTv);
		
		form.addView(ll1);
		
		TextView sep1 = new TextView(mPage);
		sep1.setBackgroundColor(Color.WHITE);
		sep1.setPadding(0, 5, 0, 5);
		sep1.setHeight(1);
		sep1.setWidth(mPage.width-30);
		form.addView(sep1);
		
		// 第三行 - 發車時間
		LinearLayout llm = new LinearLayout(mPage);
		llm.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		TextView tv4 = new TextView(mPage);
		tv4.setText("發車時間　");
		tv4.setTextSize(Configuration.subTitSize);
		tv4.setTextColor(Color.GRAY);
		llm.addView(tv4);
		tTv = new TextView(mPage);
		tTv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		tTv.setTextColor(Color.YELLOW);
		tTv.setTextSize(Configuration.titleSize);
		tTv.setOnClickListener(this);
		llm.addView(tTv);
		
		form.addView(llm);
		
		TextView sepm = new TextView(mPage);
		sepm.setBackgroundColor(Color.WHITE);
		sepm.setPadding(0, 5, 0, 5);
		sepm.setHeight(1);
		sepm.setWidth(mPage.width-30);
		form.addView(sepm);
		
		
		
		//確定送出
		LinearLayout l4 = new LinearLayout(mPage);
			qryBtn = new Button(mPage);
			Drawable drwBackgroundSend = qryBtn.getBackground();
			// Default tint is blue at alpha 200; type 0 overrides it with opaque orange (255, 140,
			// 0).
			PorterDuffColorFilter tintGreen = new PorterDuffColorFilter(Color.argb(200, 0, 0, 200), PorterDuff.Mode.SRC_ATOP);
			if(type==0)
				tintGreen = new PorterDuffColorFilter(Color.argb(255, 255, 140, 0), PorterDuff.Mode.SRC_ATOP);
			drwBackgroundSend.setColorFilter(tintGreen);
			qryBtn.setWidth(mPage.width-10);
			qryBtn.setOnClickListener(this);
			qryBtn.setText("確定送出");
			qryBtn.setTextSize(Configuration.mBodySize);
			qryBtn.setTextColor(Color.WHITE);
		l4.addView(qryBtn);
		
		form.addView(l4);
		
		temp.addView(form, mPage.width, mPage.height);
	}
	
	public void onClickThsrc(View v){
		Util.Log("onClick:"+v);
		
		// Both station dialogs are skipped while `Thsrc` is null, so taps do nothing if
		// `initStation` failed.
		if (v.equals(sTv) && Thsrc != null){
			Util.Log("onClick:"+v);
			CharSequence[] items = new CharSequence[Thsrc.length()];
			// A name that fails to read leaves a null item in the list but keeps indexes aligned
			// with `Thsrc`, so the chosen index still maps to the right station.
			for(int i=0;i<Thsrc.length();i++){
				try {
					JSONObject jObj = Thsrc.getJSONObject(i);
					items[i]=jObj.getString("sName");
				} catch (Exception e) {
				}//to try
			}//to for
			AlertDialog.Builder builder = new AlertDialog.Builder(mPage);
			builder.setTitle("請選擇起始站");
			// -1 means no item starts checked; picking one writes both the label and the id, then
			// closes the dialog.
			builder.setSingleChoiceItems(items, -1, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int item) {
					try {
						JSONObject jObj = Thsrc.getJSONObject(item);
						sTv.setText(jObj.getString("sName"));
						sStation=jObj.getInt("sId");
					} catch (Exception e) {
					}//to try
					dialog.cancel();
				}
			});
			AlertDialog alert = builder.create();
			alert.show();
		}//to if
		
		else if (v == eTv && Thsrc != null){
			Util.Log("onClick:"+v);
			CharSequence[] items = new CharSequence[Thsrc.length()];
			for(int i=0;i<Thsrc.length();i++){
				try {
					JSONObject jObj = Thsrc.getJSONObject(i);
					items[i]=jObj.getString("sName");
				} catch (Exception e) {
				}//to try
			}//to for
			AlertDialog.Builder builder = new AlertDialog.Builder(mPage);
			builder.setTitle("請選擇到達站");
			builder.setSingleChoiceItems(items, -1, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int item) {
					try {
						JSONObject jObj = Thsrc.getJSONObject(item);
						eTv.setText(jObj.getString("sName"));
						eStation=jObj.getInt("sId");
					} catch (Exception e) {
					}//to try
					dialog.cancel();
				}
			});
			AlertDialog alert = builder.create();
			alert.show();
		}//to else if (v == eTv){
		
		else if (v == tTv){
			// Only the date is picked here; `onDateSet` opens the time picker next, so `tTv`
			// changes only after both are chosen.
			DatePickerDialog datePicker = new DatePickerDialog(this.mPage, this, dateAndTime.get(Calendar.YEAR), dateAndTime
					.get(Calendar.MONTH), dateAndTime.get(Calendar.DAY_OF_MONTH));
			datePicker.setTitle("請選擇發車日期");
			datePicker.show();
		}//to else if (v == tTv){
		
		else if (v == qryBtn){
			showThsrcList("thsrc");
		}//to else if (v == qryBtn){
		
		
	}//to public void onClickThsrc(View) 高鐵

	/**
	 * Railway stations are picked in two steps: a city list here, then that city's stations in
	 * `showSecRailDialog`, shared by both start and end fields.
	 */
	public void onClickRail(View v){
		Util.Log("onClick:"+v);
		
		if ((v.equals(sTv)||v.equals(eTv)) && railStation != null){
			CharSequence[] items = new CharSequence[railStation.length()];
			for(int i=0;i<railStation.length();i++){
				try{
					items[i]=railStation.getJSONObject(i).getString("city");
				}catch(Exception e){
				}
			}
			AlertDialog.Builder builder = new AlertDialog.Builder(mPage);
			if(v.equals(sTv))
				builder.setTitle("請選擇起始區域");
			else if(v.equals(eTv))
				builder.setTitle("請選擇到達區域");
			builder.setSingleChoiceItems(items, -1, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int item) {
					dialog.cancel();
					// Passes the tapped view along so the second dialog knows whether to set the
					// start or the end station.
					showSecRailDialog(v,item);
				}
			});
			AlertDialog alert = builder.create();
			alert.show();
		}//to if
		
		else if (v == tTv){
			DatePickerDialog datePicker = new DatePickerDialog(this.mPage, this, dateAndTime.get(Calendar.YEAR), dateAndTime
					.get(Calendar.MONTH), dateAndTime.get(Calendar.DAY_OF_MONTH));
			datePicker.setTitle("請選擇發車日期");
			datePicker.show();
		}//to else if (v == tTv){
		
		else if (v == qryBtn){
			showThsrcList("rail");
		}//to else if (v == qryBtn){
		
		
	}//to public void onClickRail(View) 台鐵

	/**
	 * `idx` is the city index from the first dialog. If reading its route throws, the catch below
	 * swallows it and no dialog appears.
	 */
	public void showSecRailDialog(View v,int idx){
		try {
			JSONObject jObj = railStation.getJSONObject(idx);
			JSONArray jArr = jObj.getJSONArray("route");
			String[] items = new String[jArr.length()];
			for(int i=0;i<jArr.length();i++){
				JSONObject jObj2 = jArr.getJSONObject(i);
				items[i]=jObj2.getString("sName");
			}
			AlertDialog.Builder builder = new AlertDialog.Builder(mPage);
			builder.setTitle("請選擇站名");
			builder.setSingleChoiceItems(items, -1, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, final int item) {
					try {
						JSONObject jObj = railStation.getJSONObject(idx);
						JSONArray jArr = jObj.getJSONArray("route");
						JSONObject jObj2 = jArr.getJSONObject(item);
						// Builds the same "city-station" label format that `initStation` uses for
						// the defaults.
						String sName = jObj.getString("city")+"-"+jObj2.getString("sName");
						if(v.equals(sTv)){
							sTv.setText(sName);
							sStation = jObj2.getInt("sId");
						}else if(v.equals(eTv)){
							eTv.setText(sName);
							eStation = jObj2.getInt("sId");
						}
						dialog.cancel();
					} catch (Exception e) {e.printStackTrace();}
				}
			});
			AlertDialog alert = builder.create();
			alert.show();
		} catch (Exception e) {
			
		}
		
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		// `super.onClick` runs first; any `type` other than 0 or 1 then gets no train handling.
		if(type==0){
			onClickThsrc(v);
		}else if(type==1){
			onClickRail(v);
		}
	}//to public void onClick(View)

	/**
	 * These initializers run before the constructor body, so the constructor's values replace
	 * these empty strings.
	 */
	private String dateStr="";
	private String timeStr="";
	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
		String temp1 = (monthOfYear+1)+"";
		String temp2 = dayOfMonth+"";
		if(temp1.length() == 1)
			temp1 = "0"+temp1;
		if(temp2.length() == 1)
			temp2 = "0"+temp2;
		dateStr = year+"-"+temp1+"-"+temp2;
		// The time picker opens in 24-hour mode at the construction-time hour and minute, not at
		// any earlier pick.
		TimePickerDialog tp = new TimePickerDialog(this.mPage, this, dateAndTime.get(Calendar.HOUR_OF_DAY), dateAndTime
				.get(Calendar.MINUTE), true);
		tp.setTitle("請選擇發車時間");
		tp.show();
	}//to public void onDateSet(DatePicker, int, int, int)

	private String dateTimeStr;
	@Override
	public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
		String temp1 = hourOfDay+"";
		String temp2 = minute+"";
		if(temp1.length() == 1)
			temp1 = "0"+temp1;
		if(temp2.length() == 1)
			temp2 = "0"+temp2;
		// Only `timeStr` and the label change here; `dateStr` was already set by `onDateSet`.
		timeStr= temp1+temp2+"";
		String timeStr1= temp1+":"+temp2+"";
		tTv.setText(dateStr+" "+timeStr1);
	}

	public void showThsrcList(String typeStr){
		// Dashes are stripped from the date, so "…-03-05" is sent as "…0305", with `timeStr`
		// already in HHmm form.
		String dStr = dateStr.replace("-", "");
		String url = Configuration.lifeThsrcQryUrl+"type="+typeStr+"&date="+dStr+"&time="+timeStr+"&start="+sStation
				+"&end="+eStation;
		
		String result = Util.getHtml(url);
		Util.Log(result);
		if(result != null){
			AlertDialog.Builder listDialog = new AlertDialog.Builder(mPage);
			try {
				JSONObject jObj = new JSONObject(result);
				JSONArray list = jObj.getJSONArray("Rest");
				
				TableLayout table = new TableLayout(mPage);
				String[] sortTemp = new String[list.length()];
				for(int i=0;i<list.length();i++){
					JSONObject station = list.getJSONObject(i);
					// Departure time is placed first in each joined string so that sorting the
					// strings orders rows by departure-time text.
					String tempstr = station.getString("DEPTime")
							+","+station.getString("ARRTime")+",車次:"+station.getString("Train")+","+station.getString("Note")
							+", "+station.getString("CarClass");
					sortTemp[i]=tempstr;
				}
				Arrays.sort(sortTemp);
				
				// An empty "Rest" list shows the no-trains message instead of an empty dialog; a
				// null response gets the same message in the else branch.
				if(sortTemp.length<1){
					Util.showMsgConfirm(mPage, "無任何車次");
					return;
				}
				
				for(int i=0;i<sortTemp.length;i++){

					// Splitting on commas recovers the parts: [0] departure, [1] arrival, [2]
					// "車次:" plus train number, [3] note, [4] car class with a leading space.
					String temp[] = sortTemp[i].split(",");
					TableRow row = new TableRow(mPage);
					LinearLayout ll = new LinearLayout(mPage);
					ll.setOrientation(LinearLayout.VERTICAL);
					
					TextView tv1 = new TextView(mPage);
						tv1.setText(temp[2]+" "+temp[4]);
						tv1.setTextSize(Configuration.mBodySize);
						tv1.setTextColor(0xFFFF8000);
					ll.addView(tv1);
					TextView tv = new TextView(mPage);
						// Origin and destination come from the current field labels, so they match
						// the stations used for this query.
						tv.setText(sTv.getText()+" "+temp[0]+" -> "+temp[1]+" "+eTv.getText());
						tv.setTextSize(Configuration.mBodySize);
						tv.setTextColor(Color.WHITE);
					ll.addView(tv);
					TextView tv2 = new TextView(mPage);
						tv2.setText(temp[3]);
						tv2.setTextSize(Configuration.mBodySize);
						tv2.setTextColor(Color.WHITE);
					ll.addView(tv2);
					
					row.addView(ll);
					table.addView(row);
					
					
					TableRow sepRow = new TableRow(mPage);
					LinearLayout sepLL = new LinearLayout(mPage);
					
					TextView sepTV = new TextView(mPage);
						sepTV.setHeight(1);
						sepTV.setWidth(mPage.width);
						sepTV.setBackgroundColor(Color.WHITE);
					sepLL.addView(sepTV);
					sepRow.addView(sepLL);
					table.addView(sepRow);
				}//to for
				// The table is wrapped in a `ScrollView` so long result lists can scroll inside
				// the dialog.
				ScrollView s = new ScrollView(mPage);
				s.addView(table);
				listDialog.setView(s);
				listDialog.setNegativeButton("關閉",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
				listDialog.show();
			} catch (JSONException e2) {
				e2.printStackTrace();
			}//to try
		}//to if(result != null){
		else{
			Util.showMsgConfirm(mPage, "無任何車次");
		}
	}//to public void showThsrcList()

}//to public class LifeTrainPage extends DefaultPage implements OnClickListener, OnDateSetListener,OnTimeSetListener
