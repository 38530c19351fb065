/*
 * Lets the user look up train timetables: type 0 reads a flat station list, and type 1 reads
 * stations grouped by city, each with a "route" array. The constructor builds the form, fills in
 * the current date and time, and then fetches the station list, preselecting its first two
 * stations as start and end. onClick passes each click to the handler for the type. The station
 * buttons open choice dialogs that update the label and the station id. The time button chains a
 * date picker into a time picker. The query button calls showThsrcList, which builds the request
 * from the shared fields sStation, eStation, dateStr and timeStr.
 */
package com.weltero.android.page.life;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.TimePicker;

import com.weltero.android.ActivityTemplate;
import com.weltero.android.Platform;
import com.weltero.android.page.LifeMenuPage;
import com.weltero.android.page.TemplatePage;
import com.weltero.util.Util;

import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LifeTrainPage extends TemplatePage implements View.OnClickListener,
		DatePickerDialog.OnDateSetListener,TimePickerDialog.OnTimeSetListener {
	/**
	 * onClick compares the clicked view against these buttons (created in showUI) to pick the
	 * action.
	 */
	private Button sBtn,eBtn,tBtn,qryBtn;
	private TextView sTv,eTv,tTv;
	/**
	 * Only 0 and 1 are handled; any other value loads no stations, and clicks then do nothing
	 * beyond super.onClick.
	 */
	private int type;
	/**
	 * Captured once at construction and only read afterwards, so both pickers always open preset
	 * to that moment, not to the last choice.
	 */
	private Calendar dateAndTime = Calendar.getInstance();
	/**
	 * Thsrc holds objects with sName and sId; railStation holds city objects whose "route" array
	 * holds such objects. Both stay null until initStation parses a reply, and the pickers return
	 * early while they are null.
	 */
	private JSONArray Thsrc,railStation;
	/**
	 * Stays -1 until a station is loaded or chosen, and is sent unchanged in the query.
	 */
	private int sStation = -1;
	private int eStation = -1;
	/**
	 * dateStr has the form yyyy-MM-dd and timeStr HH:mm; dateTimeStr is only set in the
	 * constructor.
	 */
	private String dateTimeStr = null;
	private String dateStr = "";
	private String timeStr = "";

	public LifeTrainPage(ActivityTemplate mPage, int type) {
		super(mPage);
		Util.Log("FinancialFundListPage");
		this.type = type;
		// showUI must run first because it creates tTv, sTv and eTv, which the lines below and
		// initStation write to.
		showUI();

		// Calendar.MONTH is zero based, hence the +1; for example month index 2 and day 5 become
		// "03" and "05" after padding.
		String temp1 = (dateAndTime.get(Calendar.MONTH) + 1) + "";
		String temp2 = dateAndTime.get(Calendar.DAY_OF_MONTH) + "";

		if (temp1.length() == 1)
			temp1 = "0" + temp1;
		if (temp2.length() == 1)
			temp2 = "0" + temp2;

		dateStr = dateAndTime.get(Calendar.YEAR) + "-" + temp1 + "-" + temp2;
		// Each part gets a leading zero below 10, so 8 hours and 7 minutes give "08:07".
		timeStr = (dateAndTime.get(Calendar.HOUR_OF_DAY) < 10 ? "0" : "") + dateAndTime.get(Calendar.HOUR_OF_DAY) + ":"
				+ (dateAndTime.get(Calendar.MINUTE) < 10 ? "0" : "") + dateAndTime.get(Calendar.MINUTE);
		dateTimeStr = dateStr + " " + timeStr;
		tTv.setText(dateTimeStr);
		initStation();
	}
	
	public void initUI(){
		actTemp.setLeftButton("返回");
		setOnHeadBtnClickListener(this);	
	}
	
	/**
	 * Fetches the station list for the type and preselects index 0 as start and index 1 as end. If
	 * the reply is null, nothing is set. A parse failure after the array is assigned leaves the
	 * array set, but the labels and ids keep whatever was written before the failure.
	 */
	public void initStation(){
		if(type == 0){			
			// The base comes from the system property weltero.life.server, and the path is
			// appended directly, so the base must end with a slash.
			String RUL = System.getProperty("weltero.life.server", "http://trains.example/") + "LifeInfo/rail/thsrcStationCategory.php";
			String result = Util.getHtml(RUL);
			if(result != null){
				try{
					JSONObject jObj = new JSONObject(result); 	
					// The reply must be an object with a "Rest" array holding at least two
					// entries; otherwise a JSONException ends the defaults early.
					Thsrc = jObj.getJSONArray("Rest");
					JSONObject station = Thsrc.getJSONObject(0);
					sTv.setText(station.getString("sName"));
					sStation = station.getInt("sId");
					station = Thsrc.getJSONObject(1);
					eTv.setText(station.getString("sName"));
					eStation = station.getInt("sId");
				}catch(JSONException e) {
					e.printStackTrace();
				}			 
			}
		}else if(type == 1){
			String RUL = System.getProperty("weltero.life.server", "http://trains.example/") + "LifeInfo/rail/railStationCategory.php";
			String result =  Util.getHtml(RUL);
			if(result != null){
				Util.Log(result);
				try{
					JSONObject jObj = new JSONObject(result);
					railStation = jObj.getJSONArray("Rest");
					JSONObject station = railStation.getJSONObject(0);
					// Both defaults come from the first city's route list, at indexes 0 and 1, and
					// each label reads "city-station".
					JSONArray routeArr = station.getJSONArray("route");
					JSONObject route = routeArr.getJSONObject(0);
					String sName = station.getString("city")  + "-" + route.getString("sName");
					sTv.setText(sName);
					sStation = route.getInt("sId");					
					route = routeArr.getJSONObject(1);
					sName = station.getString("city")  + "-" + route.getString("sName");
					eTv.setText(sName);
					eStation = route.getInt("sId");			
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		}
	}
	
	@Override
	public void OnHeadBtnClick(View v) {
		// Only the id 0x7f06000f is handled, by opening LifeMenuPage; clicks with any other header
		// id are ignored.
		switch (v.getId()) {
		case 0x7f06000f:
			new LifeMenuPage(actTemp);
			break;
		}
	}
	/**
	 * Builds three rows of a button and a label, plus a query button, in a vertical form sized
	 * Platform.w by Platform.h. The form is then added as a single row to the table returned by
	 * actTemp.getNewContentTable().
	 */
	public void showUI(){
		if(type==0)
			actTemp.setMenuTitle("高鐵時刻表");
		else if(type ==1)
			actTemp.setMenuTitle("台鐵時刻表");
		
		LinearLayout temp = new LinearLayout(actTemp);
		temp.removeAllViews();
        temp.setBackgroundColor(Color.DKGRAY);	
        LinearLayout form = new LinearLayout(actTemp); 
        form.setOrientation(LinearLayout.VERTICAL);
        // Each label button gets a third of the screen width, which leaves the rest of the row for
        // its value label.
        int w = Platform.w/3;
        LinearLayout ll = new LinearLayout(actTemp);
        sBtn = new Button(actTemp);
        StateListDrawable drwBackgroundSend0 =
        (StateListDrawable) sBtn.getBackground();
        // SRC_ATOP draws the colour only over the background's existing pixels, so the button
        // keeps its shape and gets an orange tint at alpha 200.
        PorterDuffColorFilter tintGreen0 = new
        PorterDuffColorFilter(Color.argb(200, 255, 128,0), PorterDuff.Mode.SRC_ATOP);
        drwBackgroundSend0.setColorFilter(tintGreen0);
        sBtn.setTextColor(Color.WHITE);
        sBtn.setWidth(w);  
        sBtn.setOnClickListener(this);
        sBtn.setText("起始站");
        ll.addView(sBtn);
        sTv = new TextView(actTemp);
        sTv.setTextColor(Color.WHITE);
        sTv.setTextSize(Platform.titleSize);
        ll.addView(sTv);
        form.addView(ll);
        
        LinearLayout ll1 = new LinearLayout(actTemp);
        eBtn = new Button(actTemp);
        StateListDrawable drwBackgroundSend1 =
        (StateListDrawable) eBtn.getBackground();
        PorterDuffColorFilter tintGreen1 = new
        PorterDuffColorFilter(Color.argb(200, 255, 128,0), PorterDuff.Mode.SRC_ATOP);
        drwBackgroundSend1.setColorFilter(tintGreen1);
        eBtn.setTextColor(Color.WHITE);
        eBtn.setWidth(w);  
        eBtn.setOnClickListener(this);
        eBtn.setText("到達站");
        ll1.addView(eBtn);
        eTv = new TextView(actTemp);
        eTv.setTextColor(Color.WHITE);
        eTv.setTextSize(Platform.titleSize);
        ll1.addView(eTv);
        form.addView(ll1);
        
        LinearLayout ll2 = new LinearLayout(actTemp);
        tBtn = new Button(actTemp);
        StateListDrawable drwBackgroundSend2 =
        (StateListDrawable) tBtn.getBackground();
        PorterDuffColorFilter tintGreen2 = new
        PorterDuffColorFilter(Color.argb(200, 255, 128,0), PorterDuff.Mode.SRC_ATOP);
        drwBackgroundSend2.setColorFilter(tintGreen2);
        tBtn.setTextColor(Color.WHITE);
        tBtn.setWidth(w);    
        tBtn.setOnClickListener(this);
        tBtn.setText("發車時間");
        ll2.addView(tBtn);
        tTv = new TextView(actTemp);
        // Yellow sets the date/time value apart from the white station labels.
        tTv.setTextColor(Color.YELLOW);
        tTv.setTextSize(Platform.titleSize);
        ll2.addView(tTv);
        form.addView(ll2);
         
        
        LinearLayout ll3 = new LinearLayout(actTemp);
        qryBtn = new Button(actTemp);
        StateListDrawable drwBackgroundSend =
        (StateListDrawable) qryBtn.getBackground();
        PorterDuffColorFilter tintGreen = new
        PorterDuffColorFilter(Color.argb(200, 0,0,200), PorterDuff.Mode.SRC_ATOP);
        drwBackgroundSend.setColorFilter(tintGreen);
        // The query button spans the full width minus 10 px, on a row of its own.
        qryBtn.setWidth(Platform.w - 10);  
        qryBtn.setOnClickListener(this);
        qryBtn.setText("開始搜尋");
        ll3.addView(qryBtn);        
        form.addView(ll3);
        
        
        temp.addView(form,Platform.w,Platform.h);
		
		
		TableLayout table = actTemp.getNewContentTable();
		TableRow row = new TableRow(actTemp);
		row.addView(temp);
		table.addView(row);
	}

	/**
	 * Handles type 0 clicks. The start and end buttons list every Thsrc sName, and the chosen
	 * position indexes straight back into Thsrc to set the label and the id. An entry that fails
	 * to parse leaves a null item in the list.
	 */
	public void onClickThsrc(View v) {
		Util.Log("onClick:" + v);
		if (v.equals(sBtn)) {
			Util.Log("onClick:" + v);
			if (Thsrc == null)
				return;
			CharSequence[] items = new CharSequence[Thsrc.length()];
			for (int i = 0; i < Thsrc.length(); i++) {
				try {
					items[i] = Thsrc.getJSONObject(i).getString("sName");
				} catch (Exception e) {
				}
			}
			AlertDialog.Builder builder = new AlertDialog.Builder(actTemp);
			builder.setTitle("請選擇起始站");
			// -1 means nothing is preselected; choosing an item applies it and closes the dialog
			// at once.
			builder.setSingleChoiceItems(items, -1, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int item) {				
					try {
						JSONObject jObj = Thsrc.getJSONObject(item);
						sTv.setText(jObj.getString("sName"));
						sStation = jObj.getInt("sId");
					} catch (Exception e) {
					}
					dialog.cancel();
				}
			});
			AlertDialog alert = builder.create();
			alert.show();
		} else if (v == eBtn) {
			Util.Log("onClick:" + v);
			if (Thsrc == null)
				return;
			CharSequence[] items = new CharSequence[Thsrc.length()];
			for (int i = 0; i < Thsrc.length(); i++) {
				try {
					items[i] = Thsrc.getJSONObject(i).getString("sName");
				} catch (Exception e) {
				}
			}
			AlertDialog.Builder builder = new AlertDialog.Builder(actTemp);
			builder.setTitle("請選擇到達站");
			builder.setSingleChoiceItems(items, -1, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int item) {				
					try {
						JSONObject jObj = Thsrc.getJSONObject(item);
						eTv.setText(jObj.getString("sName"));
						eStation = jObj.getInt("sId");
					} catch (Exception e) {
					}
					dialog.cancel();
				}
			});
			AlertDialog alert = builder.create();
			alert.show();
		} else if (v == tBtn) {			
			// Passing this as the listener routes the chosen date to onDateSet, which then opens
			// the time picker, so one tap sets both.
			DatePickerDialog datePicker = new DatePickerDialog(actTemp,this,
					dateAndTime.get(Calendar.YEAR),dateAndTime.get(Calendar.MONTH)
					,dateAndTime.get(Calendar.DAY_OF_MONTH));	
			datePicker.setTitle("請選擇發車日期");			
			datePicker.show();

		} else if (v == qryBtn) {
			showThsrcList("thsrc");
		}
	}

	/**
	 * Station choice takes two steps for type 1: pick a city here, then a station in
	 * showSecRailDialog. v is final so the listener can pass along which button started the
	 * choice.
	 */
	public void onClickRail(final View v) {
		Util.Log("onClick:" + v);
		if (v.equals(sBtn) || v.equals(eBtn)) {					    
			if (railStation == null)
				return;
			CharSequence[] items = new CharSequence[railStation.length()];
			for (int i = 0; i < railStation.length(); i++) {
				try {
					items[i] = railStation.getJSONObject(i).getString("city");
				} catch (Exception e) {
				}
			}
			AlertDialog.Builder builder = new AlertDialog.Builder(actTemp);
			if(v.equals(sBtn))
				builder.setTitle("請選擇起始區域");
			else if(v.equals(eBtn))
				builder.setTitle("請選擇到達區域");
			
			builder.setSingleChoiceItems(items, -1, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, final int item) {										
					// The city dialog closes before the station dialog opens, so only one is on
					// screen at a time.
					dialog.cancel();
					showSecRailDialog( v, item);										
				}
			});
			AlertDialog alert = builder.create();
			alert.show();										    
		} 
		else if (v == tBtn) {
			DatePickerDialog datePicker = new DatePickerDialog(actTemp,this,
					dateAndTime.get(Calendar.YEAR),dateAndTime.get(Calendar.MONTH)
					,dateAndTime.get(Calendar.DAY_OF_MONTH));	
			datePicker.setTitle("請選擇發車日期");			
			datePicker.show();
		} else if (v == qryBtn) {
			showThsrcList("rail");
		}
	}
	
	/**
	 * idx is the position of the city in railStation. The chosen station sets either the start or
	 * the end, depending on v, with the label "city-station". Any exception while building the
	 * list means no dialog is shown.
	 */
	public void showSecRailDialog(final View v, final int idx){
		try{			
			JSONArray routeArr = railStation.getJSONObject(idx).getJSONArray("route");
			String items [] = new String[routeArr.length()];				
			for(int i=0;i<routeArr.length();i++){
				items[i] = routeArr.getJSONObject(i).getString("sName");
			}
			AlertDialog.Builder builder = new AlertDialog.Builder(actTemp);

			builder.setTitle("請選擇站名");
			builder.setSingleChoiceItems(items, -1, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int item) {										
					try {
						JSONObject station = railStation.getJSONObject(idx);
						JSONArray routeArr = station.getJSONArray("route");
						JSONObject route = routeArr.getJSONObject(item);
						String sName = station.getString("city")  + "-" + route.getString("sName");
						if(v.equals(sBtn)){
							sTv.setText(sName);
							sStation = route.getInt("sId");
						}else if(v.equals(eBtn)){
							eTv.setText(sName);
							eStation = route.getInt("sId");
						}
						// The cancel is inside the try, so a parse failure leaves the dialog open
						// for another choice.
						dialog.cancel();
					}catch(Exception e){
						e.printStackTrace();
					}
				}
			});
			AlertDialog alert = builder.create();
			alert.show();					

		}catch(Exception e){
			
		}
	}

	public void onClick(View v){
		// The base class handling runs before the per-type dispatch.
		super.onClick(v);
		if(type ==0 )
			onClickThsrc(v);
		else if(type==1)
			onClickRail(v);
	}
	
	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear,
			int dayOfMonth) {
		// monthOfYear is zero based; for example index 0 and day 9 become "01" and "09".
		String temp1 = (monthOfYear+1) + "";
		String temp2 = dayOfMonth + "";
		if(temp1.length() == 1 )
			temp1 = "0"+temp1;
		if(temp2.length() == 1 )
			temp2 = "0"+temp2;
		
		// dateStr changes here, but the label changes only in onTimeSet, so cancelling the time
		// picker keeps the new date while still showing the old one.
		dateStr = year + "-" + temp1 + "-" +temp2;
        // The last argument, true, selects 24-hour mode, which matches the HH:mm format of
        // timeStr.
        TimePickerDialog timePicker = new TimePickerDialog(actTemp, this,
        		dateAndTime.get(Calendar.HOUR_OF_DAY),
        		dateAndTime.get(Calendar.MINUTE),true);
        timePicker.setTitle("請選擇發車時間");
        timePicker.show();
	}
	
	/**
	 * hourOfDay is the hour in 24-hour mode (0–23) and minute the minute. For example, 9 and 5 become
	 * "09:05".
	 */
	public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
		String temp1 = hourOfDay + "";
		String temp2 = minute + "";
		if(temp1.length() == 1 )
			temp1 = "0"+temp1;
		if(temp2.length() == 1 )
			temp2 = "0"+temp2;
		timeStr = temp1 + ":" + temp2;
		// The label always shows the latest stored date together with the new time.
		tTv.setText(dateStr+ " " + timeStr);
	}
	
	/**
	 * Sends the date as yyyyMMdd with the dashes removed, plus timeStr, both station ids and
	 * typeStr. Each entry of the "Rest" reply needs Train, DEPTime, ARRTime and Note, and the list
	 * is shown in a scrolling dialog. A null reply or a JSON error shows nothing, because show is
	 * inside the try.
	 */
	public void showThsrcList(String typeStr){
		String dStr = dateStr.replace("-", "");
		String RUL = System.getProperty("weltero.life.server", "http://trains.example/") + "LifeInfo/rail/railTimeQuery.php?type="+typeStr
				+"&date=" +dStr
				+"&time="+timeStr
				+"&start="+sStation+"&end="+eStation;
		String result = Util.getHtml(RUL);
		Util.Log(result);
		if(result != null){
			AlertDialog.Builder listDialog = new AlertDialog.Builder(actTemp);
			try{
				JSONObject jObj = new JSONObject(result); 
				JSONArray list = jObj.getJSONArray("Rest");
				TableLayout table = new TableLayout(actTemp);
				
				for(int i=0;i<list.length();i++){
					JSONObject station = list.getJSONObject(i);
					
					TableRow tr = new TableRow(actTemp);
					LinearLayout ll = new LinearLayout(actTemp);
					ll.setOrientation(LinearLayout.VERTICAL);
					TextView tv = new TextView(actTemp);
					tv.setText("車次:"+station.getString("Train"));
					tv.setTextSize(Platform.subTitSize);
					tv.setTextColor(0xFFFF8000);
					ll.addView(tv);
					TextView tv1 = new TextView(actTemp);
					// Uses the current label texts, so each line names the stations exactly as
					// they appear on the form.
					tv1.setText(sTv.getText() + " " + station.getString("DEPTime")
							+" -> "+station.getString("ARRTime") + " "+eTv.getText());
					tv1.setTextSize(Platform.subTitSize);
					tv1.setTextColor(Color.WHITE);
					ll.addView(tv1);
					TextView tv2 = new TextView(actTemp);
					tv2.setText(station.getString("Note"));
					tv2.setTextSize(Platform.subTitSize);
					tv2.setTextColor(Color.WHITE);
					ll.addView(tv2);
					tr.addView(ll);
					table.addView(tr);									
					station.getString("DEPTime");
					station.getString("ARRTime");
					station.getString("Train");
					TableRow tr1 = new TableRow(actTemp);
					LinearLayout ll1 = new LinearLayout(actTemp);						
					TextView tv3 = new TextView(actTemp);
					// A 1 px high, full-width white view acts as the divider between trains.
					tv3.setHeight(1);
					tv3.setWidth(Platform.w);
					tv3.setBackgroundColor(Color.WHITE);
					ll1.addView(tv3);
					tr1.addView(ll1); 
					table.addView(tr1);									
				}
				ScrollView s = new ScrollView(actTemp);						
				s.addView(table);			
				listDialog.setView(s);
				listDialog.setNegativeButton("關閉", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}) ;
				listDialog.show();
			}catch(JSONException e){
				e.printStackTrace();
			}
		}
	}	
}
