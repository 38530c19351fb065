/*
 * Builds a form for choosing a currency and a date range for gold passbook history prices, then
 * hands the range to FinancialGPLSHowPage. Field initializers set EndDate to now, and the
 * constructor moves StartDate back one month, formats both into padded label strings and calls
 * showList to lay out the rows. Tapping a row button opens a list or date picker, and the date
 * listeners write the picked day into StartDate or EndDate and into that button's label. On
 * submit, OnHeadBtnClick measures the span in whole days and either clears the form and builds the
 * result page or shows an error dialog.
 */
package com.weltero.mobilebank.page;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weltero.android.util.Util;
import com.weltero.mobilebank.Configuration;

import java.util.Calendar;

public class FinancialGoldPriceListPage extends DefaultPage implements
		AdapterView.OnItemClickListener {

	private FinancialGPLSHowPage FGPLEventID = null;
	private LinearLayout tempLayout;
	private Button CurGetButton, StartDateGetButton, EndDateGetButton;
	/**
	 * The picker's month is zero-based: it is shifted by one only for the label (month 0 shows as
	 * "01") and stored unchanged in Calendar.MONTH. strGetYear, strGetMonth and strGetDay are
	 * shared scratch fields written by both listeners.
	 */
	private DatePickerDialog.OnDateSetListener OnDateSetStart = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int month, int day) {
			strGetYear = DateFix(year);
			strGetMonth = DateFix(month + 1);
			strGetDay = DateFix(day);
			StartDateGetButton.setText(strGetYear + "-" + strGetMonth + "-"
					+ strGetDay);
			StartDate.set(Calendar.YEAR, year);
			StartDate.set(Calendar.MONTH, month);
			StartDate.set(Calendar.DATE, day);
		}
	};

	private DatePickerDialog.OnDateSetListener OnDateSetEnd = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int month, int day) {
			strGetYear = DateFix(year);
			strGetMonth = DateFix(month + 1);
			strGetDay = DateFix(day);
			EndDateGetButton.setText(strGetYear + "-" + strGetMonth + "-"
					+ strGetDay);
			EndDate.set(Calendar.YEAR, year);
			EndDate.set(Calendar.MONTH, month);
			EndDate.set(Calendar.DATE, day);
		}
	};

	/**
	 * Fields initialize in declaration order, so the strEnd strings capture today's date once;
	 * later picks change only EndDate and the button text, not these strings.
	 */
	private Calendar EndDate = Calendar.getInstance();
	private String strEndYear = DateFix(EndDate.get(Calendar.YEAR));
	private String strEndMonth = DateFix(EndDate.get(Calendar.MONTH) + 1);
	private String strEndDay = DateFix(EndDate.get(Calendar.DAY_OF_MONTH));
	private Calendar StartDate = Calendar.getInstance();
	private String strStartYear;
	private String strStartMonth;
	private String strStartDay;
	private String strGetYear;
	private String strGetMonth;
	private String strGetDay;

	public FinancialGoldPriceListPage(MainPage mPage) {
		super(mPage);
		// Calendar.add clamps the day to the target month's length, so starting from day 31 with a
		// 30-day previous month gives day 30, keeping the default span within the 31-day limit.
		StartDate.add(Calendar.MONTH, -1);
		strStartYear = DateFix(StartDate.get(Calendar.YEAR));
		strStartMonth = DateFix(StartDate.get(Calendar.MONTH) + 1);
		strStartDay = DateFix(StartDate.get(Calendar.DAY_OF_MONTH));
		// showList must come after the strStart assignments above, since it reads them for the
		// start button's label.
		showList();
	}

	@Override
	public void initUI() {
		super.initUI();
		mPage.setMenuTitle("黃金存摺歷史牌價查詢");
		mPage.setHeadLeftButton("返回");
		setOnHeadBtnClickListener(this);
	}

	public void ininData() {

	}

	/**
	 * Appends a spacer, the three label-and-button rows and the submit button to the content area,
	 * each row a fixed density-scaled size.
	 */
	public void showList() {
		tempLayout = mPage.getContentUI();
		tempLayout.setGravity(Gravity.CENTER);
		LinearLayout SpaceLayout = new LinearLayout(mPage);
		tempLayout.addView(SpaceLayout, mPage.width, Util
				.multiplyWithDensity(30));
		// CurrencyBar
		LinearLayout CurGetLayout = new LinearLayout(mPage);
		CurGetLayout.setOrientation(LinearLayout.HORIZONTAL);

		TextView CurGetTV = new TextView(mPage);
		CurGetTV.setText("幣別名稱：");
		CurGetTV.setTextColor(Color.BLACK);
		CurGetTV.setTextSize(Configuration.bodySize);
		CurGetLayout.addView(CurGetTV);

		CurGetButton = new Button(mPage);
		CurGetButton.setTextColor(Color.BLACK);
		CurGetButton.setTextSize(Configuration.bodySize);
		CurGetButton.setText("新臺幣");
		CurGetButton.setGravity(Gravity.LEFT);
		CurGetButton.setPadding(Util.multiplyWithDensity(15), Util
				.multiplyWithDensity(7), 0, 0);
		CurGetButton.setBackgroundDrawable(mPage
				.loadImage("/res/drawable/selectbutton.png"));
		// The ids 246100, 246200, 246300 and 246400 set in showList are the cases OnHeadBtnClick
		// handles.
		CurGetButton.setId(246100);
		CurGetButton.setOnClickListener(this);
		CurGetLayout.addView(CurGetButton, Util.multiplyWithDensity(90), Util
				.multiplyWithDensity(40));
		tempLayout.addView(CurGetLayout, Util.multiplyWithDensity(240), Util
				.multiplyWithDensity(60));

		// StartDateGetBar
		LinearLayout StartDateGetLayout = new LinearLayout(mPage);
		StartDateGetLayout.setOrientation(LinearLayout.HORIZONTAL);
		TextView StartDateGetTV = new TextView(mPage);
		StartDateGetTV.setText("起日選擇：");
		StartDateGetTV.setTextColor(Color.BLACK);
		StartDateGetTV.setTextSize(Configuration.bodySize);
		StartDateGetLayout.addView(StartDateGetTV);

		StartDateGetButton = new Button(mPage);
		StartDateGetButton.setTextColor(Color.BLACK);
		StartDateGetButton.setTextSize(Configuration.bodySize);
		StartDateGetButton.setText(strStartYear + "-" + strStartMonth + "-"
				+ strStartDay);
		StartDateGetButton.setGravity(Gravity.LEFT);
		StartDateGetButton.setPadding(Util.multiplyWithDensity(15), Util
				.multiplyWithDensity(7), 0, 0);
		StartDateGetButton.setBackgroundDrawable(mPage
				.loadImage("/res/drawable/selectbutton.png"));
		StartDateGetButton.setId(246200);
		StartDateGetButton.setOnClickListener(this);
		StartDateGetLayout.addView(StartDateGetButton, Util.multiplyWithDensity(
				140), Util.multiplyWithDensity(40));
		tempLayout.addView(StartDateGetLayout, Util.multiplyWithDensity(240),
				Util.multiplyWithDensity(60));

		// EndDateGetBar
		LinearLayout EndDateGetLayout = new LinearLayout(mPage);
		EndDateGetLayout.setOrientation(LinearLayout.HORIZONTAL);
		TextView EndDateGetTV = new TextView(mPage);
		EndDateGetTV.setText("迄日選擇：");
		EndDateGetTV.setTextColor(Color.BLACK);
		EndDateGetTV.setTextSize(Configuration.bodySize);
		EndDateGetLayout.addView(EndDateGetTV);

		EndDateGetButton = new Button(mPage);
		EndDateGetButton.setTextColor(Color.BLACK);
		EndDateGetButton.setTextSize(Configuration.bodySize);
		EndDateGetButton.setText(strEndYear + "-" + strEndMonth + "-"
				+ strEndDay);
		EndDateGetButton.setGravity(Gravity.LEFT);
		EndDateGetButton.setPadding(Util.multiplyWithDensity(15), Util
				.multiplyWithDensity(7), 0, 0);
		EndDateGetButton.setBackgroundDrawable(mPage
				.loadImage("/res/drawable/selectbutton.png"));
		EndDateGetButton.setId(246300);
		EndDateGetButton.setOnClickListener(this);
		EndDateGetLayout.addView(EndDateGetButton,
				Util.multiplyWithDensity(140), Util
						.multiplyWithDensity(40));
		tempLayout.addView(EndDateGetLayout, Util.multiplyWithDensity(240),
				Util.multiplyWithDensity(60));

		Button GetBtn = new Button(mPage);
		GetBtn.setId(246400);
		GetBtn.setOnClickListener(this);
		GetBtn.setText("確定送出");
		tempLayout.addView(GetBtn, Util.multiplyWithDensity(90), Util
				.multiplyWithDensity(40));
	}

	@Override
	public void OnHeadBtnClick(View btn) {
		Util.Log("ServerPage.OnHeadBtnClick " + btn.getId());
		switch (btn.getId()) {
		case 246100:
			ShowCurSelect();
			break;
		case 246200:
			// The dialog opens on StartDate's current fields, so it reopens on the last picked
			// day. Calendar.MONTH is zero-based like the picker's month argument, so no shift is
			// needed. setCancelable(false) stops back or outside taps from dismissing it.
			DatePickerDialog StartDateDialog = new DatePickerDialog(mPage,
					OnDateSetStart, StartDate.get(Calendar.YEAR), StartDate
							.get(Calendar.MONTH), StartDate
							.get(Calendar.DAY_OF_MONTH));
			StartDateDialog.setIcon(android.R.drawable.ic_dialog_info);
			StartDateDialog.setCancelable(false);
			StartDateDialog.show();
			break;
		case 246300:
			DatePickerDialog EndDateDialog = new DatePickerDialog(mPage,
					OnDateSetEnd, EndDate.get(Calendar.YEAR), EndDate
							.get(Calendar.MONTH), EndDate
							.get(Calendar.DAY_OF_MONTH));
			EndDateDialog.setIcon(android.R.drawable.ic_dialog_info);
			EndDateDialog.setCancelable(false);
			EndDateDialog.show();
			break;
		case 246400:
			long MilliSecond = 86400000;
			// EndDate is created just before StartDate, and the picker only changes year, month
			// and day. So StartDate's time of day is equal to or a little later than EndDate's,
			// and the quotient is rounded to the nearest whole day. A span of n whole days
			// therefore yields n, and an end date on the same day as the start yields 0.
			long DayDiff = Math.round((EndDate.getTimeInMillis() - StartDate
					.getTimeInMillis())
					/ (double) MilliSecond);
			// The span must be 0 to 31 days inclusive. From the 1st to the 1st of the next month
			// in a 31-day month gives 31 and passes; ending a day later gives 32 and is rejected,
			// as is any start after the end.
			if (DayDiff >= 0 && DayDiff <= 31) {
				// The form is cleared before the result page is built, and the same StartDate and
				// EndDate objects are passed to it.
				tempLayout.removeAllViews();
				FGPLEventID = new FinancialGPLSHowPage(mPage, StartDate,
						EndDate);
			} else {

				AlertDialog.Builder MyAlertDialog = new AlertDialog.Builder(
						mPage);
				MyAlertDialog.setTitle("錯誤");
				MyAlertDialog.setMessage("限定查詢區間一個月");
				// The listener does nothing, so the neutral button only closes the dialog and
				// leaves the form as it was.
				DialogInterface.OnClickListener OkClick = new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				};
				MyAlertDialog.setNeutralButton("確定", OkClick);
				MyAlertDialog.show();
			}
			break;
		case 1000003: // 回上一頁
			// Going back constructs the detail page again, which starts a fresh download for
			// today.
			new FinancialGoldPriceDetailPage(mPage);
			break;

		}
	}

	/**
	 * Same padding as in the detail page: 5 gives "05", 10 stays "10".
	 */
	private static String DateFix(int value) {
		if (value >= 10)
			return String.valueOf(value);
		else
			return "0" + String.valueOf(value);
	}

	/**
	 * Offers one currency in a list dialog; picking item index i writes items[i] into
	 * CurGetButton's label. items is final so the anonymous listener can capture it.
	 */
	private void ShowCurSelect() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mPage);
		builder.setTitle("請選擇查詢幣別");
		final String[] items;
		String[] str = { "新臺幣" };
		items = str;
		builder.setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int item) {
				CurGetButton.setText(items[item]);
			}
		});

		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		AlertDialog alert = builder.create();
		alert.show();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}

}
