/*
 * Runs a loan transaction query page: it fetches the user's loan accounts, lets the user pick an
 * account and a date range, then requests the transactions and opens a detail page with them.
 * Network replies arrive tagged "getAcnt" or "getDetail" in onReceiveHtmlSuccess, which fills
 * acntList or dataList. The form is only built after the account reply succeeds. The range is
 * either two picked dates or one of five presets, and the strStartDate and strEndDate fields hold
 * whichever was chosen last. Before the detail page opens, this instance is pushed on the shared
 * page stack so that restoreUI can rebuild it from the saved view.
 */
package com.weltero.mobilebank.page;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.weltero.android.util.Util;
import com.weltero.mobilebank.Configuration;
import com.weltero.mobilebank.chb.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 貸款交易明細查詢
 */
public class AccountQueryLoanTransationPage extends DefaultPage implements View.OnClickListener{

	// 主頁面版面
	private ScrollView m_scrollViewMain;
	
	// 帳號列表
	private ArrayList<HashMap<String, String>> acntList = new ArrayList<HashMap<String, String>>();
	
	// 回傳資料列表
	private ArrayList<HashMap<String, String>> dataList = new ArrayList<HashMap<String, String>>();
	
	// 選好帳號
	private TextView acnt;
	// 起日
	private TextView startDate;
	// 訖日
	private TextView endDate;
	// 查詢鈕
	private Button confirmBut;
	// 指定區間
	private RadioButton rbSpecifiedRange;
	// 時間格式
	private SimpleDateFormat dispDateFormat = null;
	// 顯示時間格式
	private SimpleDateFormat showDispDateFormat = null;
	// 當天日期
	private Calendar TodayDate;
	private Calendar calendar = null;
	private String day = "";
	// Radio Group
	private RadioGroup mRadioGrop;
	// Radio Button
	private ArrayList<RadioButton> radioButtonList = new ArrayList<RadioButton>();
	// 起日calendar
	private Calendar startCalendar = null;
	// 訖日calendar
	private Calendar endCalendar = null;
	// 帳號
	private String strAcnt = "";
	// 帳號種類
	private String strAcntType = "";
	// 起日
	private String strStartDate = "";
	// 訖日
	private String strEndDate = "";
	// 當天日期
	private String strToday = "";
	// 顯示起日
	private String strStartDateShow = "";
	// 顯示訖日
	private String strEndDateShow = "";
	// 當天顯示日期
	private String strTodayShow = "";
	
	// 以既有頁面的版面重建
	private AccountQueryLoanTransationPage(DefaultPage defaultPage) {
		// Used only when returning from the detail page; the cast requires the given page to be an
		// instance of this class whose form was already built, so its existing scroll view and
		// field state are shown again instead of querying accounts anew.
		super(defaultPage.mPage);
		LinearLayout temp = mPage.getContentUI();
		temp.addView(((AccountQueryLoanTransationPage) defaultPage).m_scrollViewMain);
		// Cleared so the stack no longer holds the page being restored; a later query pushes it
		// again.
		Configuration.DEFAULT_PAGE_STACK.clear();
	}
	
	public AccountQueryLoanTransationPage(MainPage mPage) {
		// Builds nothing visible yet; the form appears only once the "getAcnt" reply succeeds.
		super(mPage);
		
		mPage.setMenuTitle("貸款交易明細查詢");
		
		// 取得帳號清單
		String[] strToken = { Configuration.accountLoanUrl,
				"getAcnt" };
		// The second token is the tag that onReceiveHtmlSuccess uses to tell the account-list
		// reply from the detail reply.
		new DownloadHtmlWithTag().execute(strToken);
		
		// 設定輸入框架與鍵盤之間的layout
		mPage.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
	}
	
	@Override
	protected void onReceiveHtmlSuccess(String strTag, String strResult) {
		// Both tags share one reply shape: a JSON object whose "Result" field is itself a JSON
		// string holding "rt" and "msg", so it is parsed twice.
		super.onReceiveHtmlSuccess(strTag, strResult);	
		try {

			JSONObject jObj = new JSONObject(strResult);
			JSONObject resObj = new JSONObject(jObj.getString("Result"));

			// 取得回傳碼
			String rt = resObj.getString("rt");
			
			Util.Log("strResult:" + resObj.toString());
			if (strTag.equals("getAcnt")) {
				
				// "0000" is the only success code checked here; any other code goes to the shared
				// trade error dialog.
				if (rt.equals("0000")) {
					JSONObject msg = new JSONObject(resObj.getString("msg"));
					JSONArray msgArray = msg.getJSONArray("msgArray");
					getAcnt(msgArray);
					// Order matters: the formats set up by initCalendar are used by the listeners
					// that buildUI attaches, and acntList must be filled before the account label
					// can be tapped.
					initCalendar();
					buildUI();
				} else {
					Util.showTradErr(mPage, resObj);
				}
			} else if (strTag.equals("getDetail")) {
				if (rt.equals("0000")) {
					JSONObject msg = new JSONObject(resObj.getString("msg"));
					JSONArray msgArray = msg.getJSONArray("msgArray");
					getData(msgArray);
					// Pushed before the detail page is created so that returning from it can reach
					// restoreUI with this instance on the stack.
					Configuration.DEFAULT_PAGE_STACK.add(this);
					new AccountQueryLoanTransationDetailPage(mPage, dataList, strStartDateShow, strEndDateShow);
				}  else {
					Util.showTradErr(mPage, resObj);
				}
			}
		} catch (Exception e) {
			// Any parse failure, including a missing "Result", "rt" or "msgArray", is only
			// printed, so the page stays unchanged and no message is shown.
			e.printStackTrace();
		}
	}
	
	private void initCalendar() {
		// The compact yyyyMMdd form is what the query URL carries and what date comparisons parse;
		// the slashed form is only for display and for the detail page.
		dispDateFormat = new SimpleDateFormat("yyyyMMdd", Locale.TAIWAN);
		showDispDateFormat = new SimpleDateFormat("yyyy/MM/dd", Locale.TAIWAN);
		TodayDate = Calendar.getInstance(Locale.TAIWAN); // 當天時間
		calendar = Calendar.getInstance();
		// Today is captured once, when the account list arrives, and every later "not after today"
		// check and preset end date uses this stored value.
		strToday = dispDateFormat.format(TodayDate.getTime());
		strTodayShow = showDispDateFormat.format(TodayDate.getTime());
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		// These two ids route the head buttons registered in initUI: one returns to the account
		// menu, the other asks to log out.
		case 1000003:
			backToAccountMenu();
			break;
		case 1000005:
			confirmLogout();
			break;
		}
		
		
		// 帳號
		if (v.equals(acnt)) {
			// An empty account list shows a notice instead of an empty chooser.
			if(acntList.size()>0){
				String[] items = new String[acntList.size()];
				
				for (int i = 0; i < acntList.size(); i++) {
					// Each choice shows the account number followed directly by its type; for
					// example account "0012" of type "01" appears as "001201". Item positions
					// match acntList indexes, which selectAcnt relies on.
					items[i] = acntList.get(i).get("acnt") + acntList.get(i).get("acntType");
				}
				 
				selectAcnt(items);
			}else{
				Util.showMsgConfirm(mPage, "您無貸款查詢帳號。");
			}
		} else if (v.equals(startDate)) { // 起日
			// 訂定日期用
			final Calendar tempStartDate = Calendar.getInstance();

			// A fresh calendar is passed each time, so the picker always opens on the current date
			// and the chosen date becomes a new object rather than changing an earlier one.
			showDatePickDialog(v, tempStartDate);
		} else if (v.equals(endDate)) { // 迄日
			// 訂定日期用
			final Calendar tempEndDate = Calendar.getInstance();

			showDatePickDialog(v, tempEndDate);
		} else if (v.equals(confirmBut)) { // 查詢
			// The date values are already in yyyyMMdd form; they come from either the picked dates
			// or the last chosen preset.
			if(checkData()){
				// 帳號明細查詢
				String[] strToken = {
						Configuration.accountLoanDetailUrl + "acnt=" + strAcnt + "&acntType=" + strAcntType + "&inqsday=" + strStartDate + "&inqeday=" + strEndDate, 
						"getDetail" };
				Util.Log(strToken[0]);
				new DownloadHtmlWithTag().execute(strToken);
			}
		}
	}
	
	private boolean checkData(){
		// Returns true only when a request may be sent; each failing case shows its own message
		// and stops at the first problem.
		boolean isCorrect = false;
		
		if( strAcnt.equals("") ){
			Util.showMsgConfirm(mPage, "請選擇貸款查詢帳號。");
		}else if( rbSpecifiedRange.isChecked()){
			// Validity is judged by the label still showing its placeholder, because a rejected
			// pick leaves the placeholder in place.
			if( startDate.getText().toString().equals("請選擇") ){
				Util.showMsgConfirm(mPage, "請選擇起日。");
			}else if( endDate.getText().toString().equals("請選擇") ){
				Util.showMsgConfirm(mPage, "請選擇迄日。");
			}else{
				isCorrect = true;
			}
		}else{
			// When the specified range is unchecked, a preset is checked, because the standalone
			// button is only unchecked by the preset listener, so the preset has already set both
			// dates.
			isCorrect = true;
		}
		
		return isCorrect;
		
	}

	/***********************************************************************
	 * Method Name：getAcnt
	 * Method Description：取JSONArray中各帳號資料
	 * Input：JSONArray
	 * Output：null
	 ***********************************************************************/
	private void getAcnt(JSONArray dataArray) {
		try {
			// A new list replaces the old one. If an entry lacks "ACNT", getString throws and the
			// list keeps only the entries read before it.
			acntList = new ArrayList<HashMap<String, String>>();
			for (int i = 0; i < dataArray.length(); i++) {
				HashMap<String, String> hmapTemp = new HashMap<String, String>();

				String acnt = dataArray.getJSONObject(i).getString("ACNT");
				// A missing account type becomes an empty string, so it adds nothing to the
				// displayed choice and sends an empty acntType parameter.
				String acntType = dataArray.getJSONObject(i).optString("ACNT_TYPE", "");

				hmapTemp.put("acnt", acnt);
				hmapTemp.put("acntType", acntType);
				
				acntList.add(hmapTemp);
			}		
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/***********************************************************************
	 * Method Name：getData
	 * Method Description：取JSONArray中資料
	 * Input：JSONArray
	 * Output：null
	 ***********************************************************************/
	private void getData(JSONArray dataArray) {
		try {
			// Each reply builds a new list, which is the one handed to the detail page; the
			// earlier list is not changed.
			dataList = new ArrayList<HashMap<String, String>>();
			for (int i = 0; i < dataArray.length(); i++) {
				HashMap<String, String> hmapTemp = new HashMap<String, String>();

				// "Acnt", "TxType", "PriAmt", "IntAmt" and "IsDay" are required, and getString
				// throws if any is missing; every other field defaults to an empty string.
				String acnt = dataArray.getJSONObject(i).getString("Acnt");
				String acntType = dataArray.getJSONObject(i).optString("AcntType", "");
				String txType = dataArray.getJSONObject(i).getString("TxType");
				String txDate = dataArray.getJSONObject(i).optString("TxDate", "");
				String priAmt = dataArray.getJSONObject(i).getString("PriAmt");
				String bal = dataArray.getJSONObject(i).optString("Bal", "");
				String intAmt = dataArray.getJSONObject(i).getString("IntAmt");
				String fitIrt = dataArray.getJSONObject(i).optString("FitIrt", "");
				String isDay = dataArray.getJSONObject(i).getString("IsDay");
				String ieDay = dataArray.getJSONObject(i).optString("IeDay", "");
				String dfAmt = dataArray.getJSONObject(i).optString("DfAmt", "");
				String ardlInt = dataArray.getJSONObject(i).optString("ArdlInt", "");
				String note = dataArray.getJSONObject(i).optString("Note", "");

				// Keys are stored in lower camel case, which is the naming the detail page
				// receives in each row map.
				hmapTemp.put("acnt", acnt);
				hmapTemp.put("acntType", acntType);
				hmapTemp.put("txType", txType);
				hmapTemp.put("txDate", txDate);
				hmapTemp.put("priAmt", priAmt);
				hmapTemp.put("bal", bal);
				hmapTemp.put("intAmt", intAmt);
				hmapTemp.put("fitIrt", fitIrt);
				hmapTemp.put("isDay", isDay);
				hmapTemp.put("ieDay", ieDay);
				hmapTemp.put("dfAmt", dfAmt);
				hmapTemp.put("ardlInt", ardlInt);
				hmapTemp.put("note", note);
				
				dataList.add(hmapTemp);
				
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	private void selectAcnt(String[] strArray){
		// 建立AlertDialog物件
		AlertDialog.Builder builder = new AlertDialog.Builder(mPage);
		builder.setTitle("請選擇查詢帳號");
		builder.setItems(strArray, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {
				// The label shows only the account number; the type is kept separately and is sent
				// only as its own URL parameter.
				acnt.setText(acntList.get(item).get("acnt"));
				acnt.setTextColor(Color.BLACK);
				strAcnt = acntList.get(item).get("acnt");
				strAcntType = acntList.get(item).get("acntType");
			}
		});

		AlertDialog alert = builder.create();
		alert.show();
	}

	/*******************************************************************************
	 * Method Name：buildUI
	 * Method Description：buildUI
	 * Input：無
	 * Output：無
	 ******************************************************************************/
	public void buildUI() {
		// Builds the form top to bottom: account row, period title, the specified-range button
		// with its two date labels, the five presets, the query button and a note, all inside one
		// scroll view.
		m_scrollViewMain = new ScrollView(mPage);
		m_scrollViewMain.setPadding(Util.multiplyWithDensity(10), 0, Util.multiplyWithDensity(10), Util.multiplyWithDensity(10));
		
		LinearLayout temp1 = new LinearLayout(mPage);
		temp1.setOrientation(LinearLayout.VERTICAL);
		
		// 第一行
		LinearLayout Lin1 = new LinearLayout(mPage);
		Lin1.setPadding(Util.multiplyWithDensity(5), Util.multiplyWithDensity(10), Util.multiplyWithDensity(5), 0);
		Lin1.setOrientation(LinearLayout.HORIZONTAL);
		
		TextView acntTitle = new TextView(mPage);
		acntTitle.setText("帳號：");
		acntTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, Configuration.mNewsubTitSize);
		acntTitle.setTextColor(Color.BLACK);
		acntTitle.setGravity(Gravity.CENTER_VERTICAL);
		acntTitle.setHeight(Util.multiplyWithDensity(50));
		
		Lin1.addView(acntTitle);
		
		acnt = new TextView(mPage);
		// The placeholder text doubles as the "not chosen" marker that checkData and the range
		// listeners compare against.
		acnt.setText("請選擇");
		acnt.setTextSize(TypedValue.COMPLEX_UNIT_PX, Configuration.mNewsubTitSize);
		acnt.setTextColor(Color.CYAN);
		acnt.setGravity(Gravity.CENTER_VERTICAL);
		acnt.setHeight(Util.multiplyWithDensity(50));
		
		acnt.setOnClickListener(this);
		
		Lin1.addView(acnt);
		
		temp1.addView(Lin1);
		
		// 第二行
		LinearLayout Lin2 = new LinearLayout(mPage);
		Lin2.setPadding(Util.multiplyWithDensity(5), Util.multiplyWithDensity(20), Util.multiplyWithDensity(5), 0);
		Lin2.setOrientation(LinearLayout.VERTICAL);
		
		TextView searchTitle = new TextView(mPage);
		searchTitle.setText("查詢期間");
		searchTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, Configuration.mNewsubTitSize);
		searchTitle.setTextColor(Color.BLACK);
		searchTitle.setGravity(Gravity.CENTER_VERTICAL);
		searchTitle.setHeight(Util.multiplyWithDensity(50));

		Lin2.addView(searchTitle);
		
		// This button sits outside the RadioGroup, so it is not exclusive with the presets
		// automatically; the two listeners below uncheck one side whenever the other is checked.
		rbSpecifiedRange = new RadioButton(mPage);
		rbSpecifiedRange.setText("指定區間");
		rbSpecifiedRange.setTextSize(TypedValue.COMPLEX_UNIT_PX, Configuration.mNewsubTitSize);
		rbSpecifiedRange.setTextColor(Color.BLACK);
		rbSpecifiedRange.setGravity(Gravity.CENTER_VERTICAL);
		rbSpecifiedRange.setButtonDrawable(mPage.getResources().getDrawable(R.drawable.radio));
		// Checked before its listener is attached, so this starting state does not run the
		// listener.
		rbSpecifiedRange.setChecked(true);
		
		Lin2.addView(rbSpecifiedRange);
		
		LinearLayout Lin3 = new LinearLayout(mPage);
		Lin3.setPadding(0, 0, 0, 0);
		Lin3.setOrientation(LinearLayout.HORIZONTAL);
		
		TextView startDateTitle = new TextView(mPage);
		startDateTitle.setText("起日：");
		startDateTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, Configuration.mNewsubTitSize);
		startDateTitle.setTextColor(Color.BLACK);
		startDateTitle.setGravity(Gravity.CENTER_VERTICAL);
		startDateTitle.setHeight(Util.multiplyWithDensity(50));
		
		Lin3.addView(startDateTitle);
		
		startDate = new TextView(mPage);
		startDate.setText("請選擇");
		startDate.setTextSize(TypedValue.COMPLEX_UNIT_PX, Configuration.mNewBodySize);
		startDate.setTextColor(Color.CYAN);
		startDate.setGravity(Gravity.CENTER_VERTICAL);
		startDate.setHeight(Util.multiplyWithDensity(50));
		startDate.setOnClickListener(this);
		
		Lin3.addView(startDate);
		
		TextView endDateTitle = new TextView(mPage);
		endDateTitle.setText("迄日：");
		endDateTitle.setPadding(Util.multiplyWithDensity(10), 0, 0, 0);
		endDateTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, Configuration.mNewsubTitSize);
		endDateTitle.setTextColor(Color.BLACK);
		endDateTitle.setGravity(Gravity.CENTER_VERTICAL);
		endDateTitle.setHeight(Util.multiplyWithDensity(50));
		
		Lin3.addView(endDateTitle);
		
		endDate = new TextView(mPage);
		endDate.setText("請選擇");
		endDate.setTextSize(TypedValue.COMPLEX_UNIT_PX, Configuration.mNewBodySize);
		endDate.setTextColor(Color.CYAN);
		endDate.setGravity(Gravity.CENTER_VERTICAL);
		endDate.setHeight(Util.multiplyWithDensity(50));
		endDate.setOnClickListener(this);
		
		Lin3.addView(endDate);
		
		Lin2.addView(Lin3);
		
		String[] range = new String[5];
		range[0] = "前一日";
		range[1] = "最近一週";
		range[2] = "本月";
		range[3] = "上個月";
		range[4] = "最近二個月";
		
		int[] rangeId = new int[5];
		// These ids are the keys the group listener switches on: 1 yesterday, 7 last week, 10 this
		// month, 30 last month, 60 last two months.
		rangeId[0] = 1;
		rangeId[1] = 7;
		rangeId[2] = 10;
		rangeId[3] = 30;
		rangeId[4] = 60;
		mRadioGrop = new RadioGroup(mPage);
		for (int i = 0; i < range.length; i++) {
			RadioButton radioBtn = new RadioButton(mPage);
			radioBtn.setText(range[i]);
			radioBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, Configuration.mNewsubTitSize);
			radioBtn.setTextColor(Color.BLACK);
			radioBtn.setId(rangeId[i]);
			radioBtn.setGravity(Gravity.CENTER_VERTICAL);
			radioBtn.setButtonDrawable(mPage.getResources().getDrawable(R.drawable.radio));

			mRadioGrop.addView(radioBtn);
		}

		mRadioGrop.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			public void onCheckedChanged(RadioGroup rGroup, int checkedId) {

				RadioButton tempButton = null;
				// clearCheck fires this listener with id -1, and findViewById returns null for
				// that id, so the null test skips the clearing call.
				tempButton = (RadioButton) rGroup.findViewById(checkedId);

				if (tempButton != null) {

					boolean isChecked = tempButton.isChecked();

					if (isChecked) {
						// Unchecking the standalone button fires its listener with isChecked
						// false, which does nothing there.
						rbSpecifiedRange.setChecked(false);
	
						// Date labels are greyed and disabled but keep their text, so a date
						// picked earlier can be restored when the specified range is chosen again.
						startDate.setClickable(false);
						startDate.setTextColor(Color.GRAY);
						endDate.setClickable(false);
						endDate.setTextColor(Color.GRAY);
						
						Calendar tempCalendar = Calendar.getInstance(Locale.TAIWAN);
						
						if(checkedId == 1){
							
							// Start and end are both yesterday, so a query on the 15th covers only
							// the 14th.
							tempCalendar.add(Calendar.DATE, -1);
							
							strStartDate = dispDateFormat.format(tempCalendar.getTime());
							strEndDate = dispDateFormat.format(tempCalendar.getTime());
							strStartDateShow = showDispDateFormat.format(tempCalendar.getTime());
							strEndDateShow = showDispDateFormat.format(tempCalendar.getTime());
						}else if(checkedId == 7){
							
							// Covers seven days back to today inclusive; on the 15th the range is
							// the 8th to the 15th.
							tempCalendar.add(Calendar.DATE, -7);
							
							strStartDate = dispDateFormat.format(tempCalendar.getTime());
							strStartDateShow = showDispDateFormat.format(tempCalendar.getTime());
							strEndDate = strToday;
							strEndDateShow = strTodayShow;
						}else if(checkedId == 10){
							
							// Start is the first of the current month; on the 15th the range is
							// the 1st to the 15th.
							tempCalendar.set(Calendar.DATE, 1);
							
							strStartDate = dispDateFormat.format(tempCalendar.getTime());
							strStartDateShow = showDispDateFormat.format(tempCalendar.getTime());
							strEndDate = strToday;
							strEndDateShow = strTodayShow;
						}else if(checkedId == 30){
							
							// Stepping back a month and then setting day 1 gives the first of the
							// previous month, whatever today's day number is.
							tempCalendar.add(Calendar.MONTH, -1);
							tempCalendar.set(Calendar.DATE, 1);
							
							strStartDate = dispDateFormat.format(tempCalendar.getTime());
							strStartDateShow = showDispDateFormat.format(tempCalendar.getTime());
							// 由當月1日捲回同月最後一日
							tempCalendar.roll(Calendar.DATE, -1);
							
							strEndDate = dispDateFormat.format(tempCalendar.getTime());
							strEndDateShow = showDispDateFormat.format(tempCalendar.getTime());
						}else if(checkedId == 60){
							
							// Start is the same day two months back; if that month is shorter,
							// Calendar moves it to the month's last day, so the 31st becomes the
							// 30th or earlier.
							tempCalendar.add(Calendar.MONTH, -2);
							
							strStartDate = dispDateFormat.format(tempCalendar.getTime());
							strStartDateShow = showDispDateFormat.format(tempCalendar.getTime());
							strEndDate = strToday;
							strEndDateShow = strTodayShow;
						}
						
						Util.Log("start:" + strStartDate);
						Util.Log("end:" + strEndDate);
						
					}
				}
			}
		});
		
		CompoundButton.OnCheckedChangeListener onRadioCheckedChangedListener = new CompoundButton.OnCheckedChangeListener() {

			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {

				if (isChecked) {
					
					// Clearing the group undoes any preset; its listener then gets id -1 and
					// returns without changing the date fields.
					mRadioGrop.clearCheck();

					startDate.setClickable(true);
					
					if (startDate.getText().toString().equals("請選擇")) {
						startDate.setTextColor(Color.CYAN);
					} else {
						startDate.setTextColor(Color.BLACK);
						// A preset may have overwritten strStartDate, so it is rebuilt from
						// startCalendar. That calendar is set whenever the label shows a date,
						// since only an accepted pick changes the label.
						strStartDate = dispDateFormat.format(startCalendar.getTime());
						strStartDateShow = showDispDateFormat.format(startCalendar.getTime());
					}

					endDate.setClickable(true);
					
					if (endDate.getText().toString().equals("請選擇")) {
						endDate.setTextColor(Color.CYAN);
					} else {
						endDate.setTextColor(Color.BLACK);
						// The end date is restored in the same way from endCalendar, which is set
						// whenever the end label leaves its placeholder.
						strEndDate = dispDateFormat.format(endCalendar.getTime());
						strEndDateShow = showDispDateFormat.format(endCalendar.getTime());
					}
				}
			}
		};
		
		rbSpecifiedRange.setOnCheckedChangeListener(onRadioCheckedChangedListener);
		
		LinearLayout Lin4 = new LinearLayout(mPage);
		Lin4.setPadding(0, 0, 0, 0);
		Lin4.setOrientation(LinearLayout.VERTICAL);
		Lin4.addView(mRadioGrop);
		
		Lin2.addView(Lin4);
		
		LinearLayout Lin5 = new LinearLayout(mPage);
		Lin5.setPadding(Util.multiplyWithDensity(20), Util.multiplyWithDensity(20), 0, 0);
		Lin5.setGravity(Gravity.CENTER);
		
		Util.multiplyWithDensity(60);
		
		confirmBut = new Button(mPage);
		confirmBut.setText("查詢");
		confirmBut.setTextColor(Color.WHITE);
		confirmBut.setGravity(Gravity.CENTER);
		confirmBut.setTextSize(TypedValue.COMPLEX_UNIT_PX, Configuration.mNewBodySize);
		confirmBut.setWidth(LinearLayout.LayoutParams.FILL_PARENT);
		confirmBut.setBackground(mPage.getResources().getDrawable(R.drawable.account_loan_serch_btn));
		confirmBut.setOnClickListener(this);
		
		Lin5.addView(confirmBut);
		
		Lin2.addView(Lin5);

		// 第六行
		LinearLayout Lin6 = new LinearLayout(mPage);
		Lin6.setPadding(0, Util.multiplyWithDensity(10), 0, 0);
		Lin6.setOrientation(LinearLayout.HORIZONTAL);

		TextView memo = new TextView(mPage);
		// The note states the same three-month limit that the start date picker enforces.
		memo.setText("1.僅限於查詢近三個月的資料");
		memo.setTextSize(TypedValue.COMPLEX_UNIT_PX, Configuration.mNewbodySize);
		memo.setTextColor(Color.RED);
		memo.setGravity(Gravity.CENTER_VERTICAL);
		memo.setHeight(Util.multiplyWithDensity(50));

		Lin6.addView(memo);

		Lin2.addView(Lin6);
		
		temp1.addView(Lin2);

		m_scrollViewMain.addView(temp1);
		
		LinearLayout temp = mPage.getContentUI();
		
		temp.addView(m_scrollViewMain);
	}
	
	@Override
	public void initUI() {
		// Registering this page routes the head back and logout buttons into onClick by their ids.
		super.initUI();
		mPage.setMenuTitle("貸款交易明細查詢");
		mPage.setHeadRightButton("登出");
		mPage.setHeadLeftButton("返回");
		setOnHeadBtnClickListener(this);
	}
	
	private void showDatePickDialog(final View v, final Calendar settingDate) {
		
		// A theme id of 0 gives the platform's default picker theme; the last three arguments open
		// the dialog on the date held by settingDate.
		DatePickerDialog datePickDialog = new DatePickerDialog(mPage,
				0,
				new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {

						try {
							
							settingDate.set(Calendar.YEAR, year);
							settingDate.set(Calendar.MONTH, monthOfYear);
							settingDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);

							if (v.equals(startDate)) { // 起日
								
								// Dates are formatted to yyyyMMdd and parsed back before
								// comparing, which drops the time of day so only whole days are
								// compared.
								String strDate = dispDateFormat.format(settingDate.getTime());
								
								// 三個月前
								Calendar beforeThree = Calendar.getInstance(Locale.TAIWAN);
								// The limit is three calendar months before now; a start date
								// exactly on that day passes, and one the day before is rejected.
								beforeThree.add(Calendar.MONTH, -3);
								String strBeforeThreeDate = dispDateFormat.format(beforeThree.getTime());
								
								if(dispDateFormat.parse(strDate).before(dispDateFormat.parse(strBeforeThreeDate))){
									
									Util.showMsgConfirm(mPage,"僅限於查詢近三個月的資料。");
									
								}else if(dispDateFormat.parse(strDate).after(dispDateFormat.parse(strToday))){
									
									Util.showMsgConfirm(mPage,"起日日期不得晚於當天日期。");
									
								}else{
									// A rejected pick changes no field or label; only an accepted
									// one is stored, turns the label black and becomes the source
									// for later restoring.
									startCalendar = settingDate;
									
									strStartDate = strDate;
									strStartDateShow = showDispDateFormat.format(settingDate.getTime());
									
									startDate.setText(strStartDateShow);
									startDate.setTextColor(Color.BLACK);
								}
							} else if (v.equals(endDate)) { // 迄日
								
								String strDate = dispDateFormat.format(settingDate.getTime());
								
								// The end date is checked against strStartDate, so a start date
								// must have been accepted first.
								if (startCalendar == null) {
									Util.showMsgConfirm(mPage,"請先選擇起日。");
								} else {
									// An end date equal to the start date passes, giving a one-day
									// range.
									if(dispDateFormat.parse(strDate).before(dispDateFormat.parse(strStartDate))){
									
										Util.showMsgConfirm(mPage,"迄日不得早於起日。");
										
									}else if(dispDateFormat.parse(strDate).after(dispDateFormat.parse(strToday))){
										
										Util.showMsgConfirm(mPage,"迄日日期不得晚於當天日期。");
										
									}else{
										endCalendar = settingDate;
										
										strEndDate = strDate;
										strEndDateShow = showDispDateFormat.format(settingDate.getTime());
										
										endDate.setText(strEndDateShow);
										endDate.setTextColor(Color.BLACK);
									}
								}
							}

						} catch (ParseException e) {
							// Both formats parse their own output, so this branch is reached only
							// if the stored strings are not in yyyyMMdd form, for example an empty
							// strStartDate.
							e.printStackTrace();
						}

					}
				}, settingDate.get(Calendar.YEAR), settingDate.get(Calendar.MONTH),
				settingDate.get(Calendar.DATE));

		datePickDialog.show();
	}
	
	@Override
	public void runback() {
		// The device back action leaves this page in the same way as the head back button.
		backToAccountMenu();
	}
	
	private void backToAccountMenu(){
		// Clearing the stack drops any saved instance, so the menu starts without a page to
		// restore.
		Configuration.DEFAULT_PAGE_STACK.clear();
		new AccountMenuPage(mPage);
	}
	
	@Override
	protected void restoreUI(DefaultPage defaultPage) {
		Log.v("AccountQueryLoanTransationDetailPage", "restoreUI");
		if (Configuration.DEFAULT_PAGE_STACK.size() > 0) {
			Log.d("Configurtion", "DEFAULT_PAGE_STACK size:" + Configuration.DEFAULT_PAGE_STACK.size());
			Log.d("Configurtion", "Class name:" + Configuration.DEFAULT_PAGE_STACK.get(0).getClass().toString());
		}
		// Rebuilds through the private constructor, which shows the saved instance's form again;
		// this requires the given page to be of this class.
		new AccountQueryLoanTransationPage(defaultPage);
	}

}
