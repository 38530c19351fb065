/*
 * Shows gold price history for a date range and the intraday prices for a chosen day. The
 * constructor formats both dates and sends a list request tagged "GoldHistoryAccount".
 * onReceiveHtmlSuccess parses the reply into GoldPriceListObj rows and calls showList, or shows a
 * no-data alert that opens FinancialGoldPriceListPage. Tapping a row stores its day in
 * strSelectDay and sends a detail request tagged "GoldDailyAccount", whose reply is shown in
 * showDialog. The fields jobjTopMsg and vDate must be filled by the list reply before showList
 * reads them.
 */
package com.weltero.mobilebank.page;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.weltero.android.ui.ThreeInOneListView;
import com.weltero.android.util.Util;
import com.weltero.mobilebank.Configuration;
import com.weltero.mobilebank.GoldPriceListObj;
import com.weltero.mobilebank.NTGoldPriceObj;

import java.util.Calendar;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FinancialGPLSHowPage extends DefaultPage implements AdapterView.OnItemClickListener
{
	/**
	 * Each part is padded to two digits by DateFix; strEndDate joins them as year-month-day for
	 * the request URL and the no-data message.
	 */
	private String EndYear, EndMonth, EndDay, strEndDate;//結束日期
	private String StartYear, StartMonth, StartDay, strStartDate;//開始日期
	/**
	 * Set in onItemClick before the detail request, then read when the daily reply arrives to
	 * title the dialog.
	 */
	private String strSelectDay;
	/**
	 * Stays empty until a list reply is parsed; showList prints it in the footer.
	 */
	private String vDate = "";
	private LinearLayout layout;
	private LinearLayout TitleLayout;
	private LinearLayout listLayout;
	private LinearLayout DownSideLayout;
	/**
	 * First entry of topmsgArray; showList reads CURCD, Unit and DayPeriord from it for the
	 * header.
	 */
	private JSONObject jobjTopMsg;

	/**
	 * Holds rows in reply order, so a list position is also an index into this vector.
	 */
	private Vector vecHistory;
	private Vector vecDaily;

	public FinancialGPLSHowPage(MainPage mPage, Calendar StartDate, Calendar EndDate)
	{
		super(mPage);
		EndYear = DateFix(EndDate.get(Calendar.YEAR));
		// Calendar.MONTH counts from zero, so one is added: a MONTH of 2 with day 5 gives "03" and
		// "05".
		EndMonth = DateFix(EndDate.get(Calendar.MONTH) + 1);
		EndDay = DateFix(EndDate.get(Calendar.DAY_OF_MONTH));

		strEndDate = EndYear + "-" + EndMonth + "-" + EndDay;

		StartYear = DateFix(StartDate.get(Calendar.YEAR));
		StartMonth = DateFix(StartDate.get(Calendar.MONTH) + 1);
		StartDay = DateFix(StartDate.get(Calendar.DAY_OF_MONTH));

		strStartDate = StartYear + "-" + StartMonth + "-" + StartDay;

		// The request starts as soon as the page is built; the tag given here is the one
		// onReceiveHtmlSuccess checks to pick its branch.
		new DownloadHtmlWithTag().execute(Configuration.finGoldPriceList + "day1=" + strStartDate + "&day2=" + strEndDate, "GoldHistoryAccount");
	}

	@Override
	public void initUI()
	{
		super.initUI();
		mPage.setMenuTitle("黃金存摺歷史牌價查詢");
		mPage.setHeadLeftButton("返回");

		// Registers this page so header button taps reach OnHeadBtnClick.
		this.setOnHeadBtnClickListener(this);
	}

	public void initData()
	{
	}

	@Override
	public void onReceiveHtmlSuccess(String strTag, String result)
	{
		// Each reply is routed by its tag; any other tag is ignored.
		if (strTag.equals("GoldHistoryAccount"))
		{
			vecHistory = new Vector();

			try
			{
				JSONObject jObj = new JSONObject(result);
				// Both "Result" and "msg" are read as strings and parsed again, so the reply nests
				// JSON text inside JSON.
				JSONObject resObj = new JSONObject(jObj.getString("Result"));
				JSONObject msgObj = new JSONObject(resObj.getString("msg"));
				vDate = msgObj.getString("VDATE");

				JSONArray msgArray = msgObj.getJSONArray("msgArray");
				// getJSONObject(0) throws JSONException on an empty topmsgArray, which sends
				// control to the catch block and shows neither the list nor the alert.
				jobjTopMsg = msgObj.getJSONArray("topmsgArray").getJSONObject(0);
				Util.Log("====================");

				// An empty msgArray leads to the alert instead of an empty list.
				if (msgArray.length() != 0)
				{
					for (int j = 0; j < msgArray.length(); j++)
					{
						JSONObject HistoryList = msgArray.getJSONObject(j);
						vecHistory.add(new GoldPriceListObj(HistoryList));
					}

					showList(vecHistory);
				}
				else
				{
					AlertDialog.Builder NoDataDialog = new AlertDialog.Builder(mPage);
					NoDataDialog.setTitle("提示");
					NoDataDialog.setMessage("查無" + strStartDate + " - " + strEndDate + "之歷史牌價資料");
					NoDataDialog.setNegativeButton("確定", new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int which)
						{
							// Pressing OK constructs a FinancialGoldPriceListPage with mPage.
							new FinancialGoldPriceListPage(mPage);
						}
					});
					AlertDialog alert = NoDataDialog.create();
					alert.show();
				}
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
		}
		else if (strTag.equals("GoldDailyAccount"))
		{
			vecDaily = new Vector();

			try
			{
				JSONObject jObj = new JSONObject(result);
				JSONObject resObj = new JSONObject(jObj.getString("Result"));
				JSONObject msgObj = new JSONObject(resObj.getString("msg"));

				JSONArray msgArray = msgObj.getJSONArray("msgArray");
				Util.Log("====================");

				// No empty check here; an empty reply still opens the dialog, showing only its
				// headings.
				for (int j = 0; j < msgArray.length(); j++)
				{
					JSONObject DayList = msgArray.getJSONObject(j);
					vecDaily.add(new NTGoldPriceObj(DayList));
				}
				// Uses the day stored by the last onItemClick.
				showDialog(strSelectDay, vecDaily);
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 * Builds the result screen in mPage's content area: a header from jobjTopMsg, column titles,
	 * the row list, and a footer with vDate and notes, all inside one ScrollView.
	 */
	public void showList(Vector Gold)
	{
		int[] eventId = new int[Gold.size()];
		String[] GoldDay = new String[Gold.size()];
		String[] GoldBuy = new String[Gold.size()];
		String[] GoldSell = new String[Gold.size()];

		for (int i = 0; i < Gold.size(); i++)
		{
			GoldPriceListObj NTRate = (GoldPriceListObj) Gold.elementAt(i);
			GoldDay[i] = NTRate.Day;
			GoldBuy[i] = NTRate.Buy;
			// The " >" suffix marks each row as tappable for the day's detail.
			GoldSell[i] = NTRate.Sell + " >";
		}

		layout = mPage.getContentUI();
		layout.setOrientation(LinearLayout.VERTICAL);

		ScrollView s = new ScrollView(mPage);
		LinearLayout temp = new LinearLayout(mPage);
		temp.setOrientation(LinearLayout.VERTICAL);

		TitleLayout = new LinearLayout(mPage);
		TextView TitleText = new TextView(mPage);
		TitleText.setTextColor(Color.BLACK);
		TitleText.setTextSize(Configuration.bodySize);

		try
		{
			TitleText.setText("幣別名稱：" + jobjTopMsg.getString("CURCD") + "\n" + "單位：" + jobjTopMsg.getString("Unit") + "\n" + "查詢區間：" + jobjTopMsg.getString("DayPeriord") + "\n");
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		TitleLayout.addView(TitleText);

		temp.addView(TitleLayout);

		listLayout = new LinearLayout(mPage);
		listLayout.setOrientation(LinearLayout.HORIZONTAL);

		// The width is split into sevenths: three for the date and two each for buy and sell. A
		// width of 700 gives 300, 200 and 200.
		int title_w = mPage.width / 7;

		TextView tvDate = new TextView(mPage);
		tvDate.setText("日期");
		tvDate.setTextColor(Color.BLACK);
		tvDate.setTextSize(Configuration.mBodySize);
		tvDate.setGravity(Gravity.CENTER);
		tvDate.setWidth(title_w * 3);
		listLayout.addView(tvDate);

		TextView tvBuy = new TextView(mPage);
		tvBuy.setText("買入價格");
		tvBuy.setTextColor(Color.BLACK);
		tvBuy.setTextSize(Configuration.mBodySize);
		tvBuy.setWidth(title_w * 2);
		listLayout.addView(tvBuy);

		TextView tvSell = new TextView(mPage);
		tvSell.setText("賣出價格");
		tvSell.setTextColor(Color.BLACK);
		tvSell.setTextSize(Configuration.mBodySize);
		tvSell.setWidth(title_w * 2);
		listLayout.addView(tvSell);

		temp.addView(listLayout);

		ThreeInOneListView list = new ThreeInOneListView(mPage);
		list.setWidth(mPage.width / 3);
		list.setTextsize(Configuration.bodySize);
		list.setPadding(Util.multiplyWithDensity(10), 0, Util.multiplyWithDensity(10), Util.multiplyWithDensity(10));
		list.setEventId(eventId);
		list.setTexts(GoldDay);
		list.setTexts1(GoldBuy);
		list.setTexts2(GoldSell);
		list.setOnItemClickListener(this);
		// The list gets a fixed height of Util.multiplyWithDensity(25) per row, so its size grows
		// with the row count inside the outer ScrollView.
		temp.addView(list, mPage.width, Util.multiplyWithDensity(25) * Gold.size());

		DownSideLayout = new LinearLayout(mPage);
		DownSideLayout.setOrientation(LinearLayout.VERTICAL);
		DownSideLayout.setGravity(Gravity.CENTER);

		TextView TimeText = new TextView(mPage);
		TimeText.setTextColor(Color.BLACK);
		TimeText.setTextSize(Configuration.bodySize);
		TimeText.setText("\n查詢時間：" + vDate + "\n");
		TimeText.setGravity(Gravity.CENTER_HORIZONTAL);

		DownSideLayout.addView(TimeText);

		TextView EndText = new TextView(mPage);
		EndText.setTextColor(Color.BLACK);
		EndText.setTextSize(Configuration.smallbodySize);
		EndText.setText("＊本資料僅供參考" + "\n" + "＊歷史牌價查詢為每日最後一盤價格" + "\n" + "＊點入可看當日所有價格");
		DownSideLayout.addView(EndText, Util.multiplyWithDensity(240), Util.multiplyWithDensity(50));

		temp.addView(DownSideLayout);

		s.addView(temp);
		// The ScrollView is added to the existing content layout; no views are removed first.
		layout.addView(s);
	}

	// Pads a date part to two digits
	private static String DateFix(int value)
	{
		// Values below 10 get a leading zero: 7 becomes "07", while 12 stays "12".
		return (value >= 10) ? String.valueOf(value) : "0" + String.valueOf(value);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		int idx = position;
		// Nothing happens until a list reply has filled vecHistory.
		if (vecHistory != null && id < vecHistory.size())
		{
			GoldPriceListObj aRate = (GoldPriceListObj) vecHistory.elementAt(idx);
			// Stored before sending the request so the reply handler can label the dialog with
			// this day.
			strSelectDay = aRate.Day;

			new DownloadHtmlWithTag().execute(Configuration.finGoldPriceDetail + aRate.Day, "GoldDailyAccount");
		}
	}

	/**
	 * Builds a dialog with fixed currency and unit text, the given day, three column titles and
	 * one scrolling row per NTGoldPriceObj. Each column is one third of mPage.width.
	 */
	public void showDialog(String day, Vector daylist)
	{
		AlertDialog.Builder loginDialog = new AlertDialog.Builder(mPage);

		LinearLayout lLayout = new LinearLayout(mPage);
		lLayout.setOrientation(LinearLayout.VERTICAL);

		LinearLayout TitleLayout = new LinearLayout(mPage);
		TitleLayout.setGravity(Gravity.CENTER);

		TextView tv = new TextView(mPage);
		tv.setTextColor(Color.WHITE);
		tv.setText("  幣別名稱：新臺幣" + "\n" + "  單位：公克" + "\n" + "  適用日期：" + day);
		tv.setTextSize(Configuration.bodySize);
		TitleLayout.addView(tv);
		lLayout.addView(TitleLayout);

		LinearLayout ListTitleLayout = new LinearLayout(mPage);
		ListTitleLayout.setGravity(Gravity.CENTER);

		TextView tv1 = new TextView(mPage);
		tv1.setTextColor(Color.WHITE);
		tv1.setGravity(Gravity.CENTER);
		tv1.setWidth(mPage.width / 3);
		tv1.setTextSize(Configuration.bodySize);
		tv1.setText("適用時間");
		ListTitleLayout.addView(tv1);

		TextView tv2 = new TextView(mPage);
		tv2.setTextColor(Color.WHITE);
		tv2.setGravity(Gravity.CENTER);
		tv2.setWidth(mPage.width / 3);
		tv2.setTextSize(Configuration.bodySize);
		tv2.setText("買入價格");
		ListTitleLayout.addView(tv2);

		TextView tv3 = new TextView(mPage);
		tv3.setTextColor(Color.WHITE);
		tv3.setGravity(Gravity.CENTER);
		tv3.setWidth(mPage.width / 3);
		tv3.setTextSize(Configuration.bodySize);
		tv3.setText("賣出價格");
		ListTitleLayout.addView(tv3);
		lLayout.addView(ListTitleLayout);

		ScrollView scrollGet = new ScrollView(mPage);
		LinearLayout ListGetLayout = new LinearLayout(mPage);
		ListGetLayout.setGravity(Gravity.CENTER);
		ListGetLayout.setOrientation(LinearLayout.VERTICAL);

		String[] DailyTime = new String[daylist.size()];
		String[] DailyBuy = new String[daylist.size()];
		String[] DailySell = new String[daylist.size()];

		// Values are copied into arrays first; a second loop then builds one three-cell row per
		// entry.
		for (int i = 0; i < daylist.size(); i++)
		{
			NTGoldPriceObj NTRate = (NTGoldPriceObj) daylist.elementAt(i);
			DailyTime[i] = NTRate.UpdateTime;
			DailyBuy[i] = NTRate.Buy;
			DailySell[i] = NTRate.Sell;
		}

		for (int i = 0; i < daylist.size(); i++)
		{
			LinearLayout llGet = new LinearLayout(mPage);
			llGet.setGravity(Gravity.CENTER);

			TextView tv4 = new TextView(mPage);
			tv4.setTextColor(Color.WHITE);
			tv4.setGravity(Gravity.CENTER);
			tv4.setWidth(mPage.width / 3);
			tv4.setTextSize(Configuration.bodySize);
			tv4.setText(DailyTime[i]);
			llGet.addView(tv4);

			TextView tv5 = new TextView(mPage);
			tv5.setTextColor(Color.WHITE);
			tv5.setGravity(Gravity.CENTER);
			tv5.setWidth(mPage.width / 3);
			tv5.setTextSize(Configuration.bodySize);
			tv5.setText(DailyBuy[i]);
			llGet.addView(tv5);

			TextView tv6 = new TextView(mPage);
			tv6.setTextColor(Color.WHITE);
			tv6.setGravity(Gravity.CENTER);
			tv6.setWidth(mPage.width / 3);
			tv6.setTextSize(Configuration.bodySize);
			tv6.setText(DailySell[i]);
			llGet.addView(tv6);

			ListGetLayout.addView(llGet);

		}

		scrollGet.addView(ListGetLayout);
		lLayout.addView(scrollGet);

		loginDialog.setView(lLayout);

		// The OK handler does nothing more; the AlertDialog button just closes the dialog.
		loginDialog.setPositiveButton("確定", new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int whichButton)
			{
			}
		});
		loginDialog.show();
	}

	@Override
	public void OnHeadBtnClick(View btn)
	{
		Util.Log("ServerPage.OnHeadBtnClick " + btn.getId());
		// Only id 1000003 is handled, by opening FinancialGoldPriceListPage; other ids fall
		// through.
		switch (btn.getId())
		{
		case 1000003:
			new FinancialGoldPriceListPage(mPage);
			break;
		}
	}
}
