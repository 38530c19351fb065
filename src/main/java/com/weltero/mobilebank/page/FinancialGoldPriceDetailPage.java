/*
 * Shows the day's gold passbook price board. The constructor builds a request address from today's
 * date as zero-padded year-month-day and starts a DownloadHtml task on it. setUrlResult parses the
 * nested JSON, keeps the raw text in strResult and the date and msgArray in fields, then showList
 * builds the tab bar, the goldLayout body and the footer, and switchToolbar highlights the first
 * tab. OnHeadBtnClick swaps goldLayout's content between FinancialGPDSHowPage views built from the
 * same strResult with queryType 0 or 1, or moves to the history or previous page, relying on
 * msgArray and goldLayout from an earlier successful parse.
 */
package com.weltero.mobilebank.page;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.weltero.android.util.Util;
import com.weltero.mobilebank.Configuration;

import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

public class FinancialGoldPriceDetailPage extends DefaultPage implements
		AdapterView.OnItemClickListener {

	private JSONArray msgArray;
	private FinancialGPDSHowPage FGPDEventID0 = null;
	private FinancialGPDSHowPage FGPDEventID1 = null;
	private LinearLayout temp, goldLayout = null;
	private LinearLayout ChooseLayout, EndLayout, NoDataLayout = null;
	private int queryType = 0;
	private String strResult = null;
	private String vDate = "";

	public FinancialGoldPriceDetailPage(MainPage mPage) {
		super(mPage);
		// Field initializers run before the constructor body, so dateCalendar is ready here even
		// though it is declared further down. Calendar.MONTH is zero-based, so month index 2
		// becomes 3 and DateFix turns it into "03".
		String strYear = DateFix(dateCalendar.get(Calendar.YEAR));
		String strMonth = DateFix(dateCalendar.get(Calendar.MONTH) + 1);
		String strDay = DateFix(dateCalendar.get(Calendar.DAY_OF_MONTH));
		new DownloadHtml().execute(Configuration.finGoldPriceDetail
				+ strYear + "-" + strMonth + "-" + strDay);
	}

	@Override
	public void initUI() {
		super.initUI();
		mPage.setMenuTitle("黃金存摺當日牌價查詢");
		mPage.setHeadLeftButton("返回");
		setOnHeadBtnClickListener(this);
	}

	private void initData() {
	}

	Calendar dateCalendar = Calendar.getInstance();

	/**
	 * Result and msg are read with getString and parsed again, so each may arrive as a nested JSON
	 * string or as an object. A null result leaves the page untouched, and a parse failure is
	 * printed and a no-data message is shown.
	 */
	@Override
	public void setUrlResult(String result) {
		if (result != null) {
			try {
				strResult = result;
				JSONObject jObj = new JSONObject(result);
				JSONObject resObj = new JSONObject(jObj.getString("Result"));
				JSONObject msgObj = new JSONObject(resObj.getString("msg"));
				// vDate must be set before showList runs, because showList copies it into the
				// footer's query time label.
				vDate = msgObj.getString("VDATE");
				msgArray = msgObj.getJSONArray("msgArray");
				if (msgArray.length() == 0) {
					// showList has to run first on both branches: it creates goldLayout and
					// ChooseLayout, which the next lines and switchToolbar use.
					showList();
					switchToolbar(245001);
					TextView noDataText = new TextView(mPage);
					noDataText.setTextSize(Configuration.mBodySize);
					noDataText.setTextColor(Color.BLACK);
					noDataText.setText("查無當日牌價資料");
					goldLayout.addView(noDataText);
				} else {
					showList();
					switchToolbar(245001);
					goldLayout.removeAllViews();
					// An existing FGPDEventID0 is reused rather than rebuilt, so a second result
					// does not replace it here; the tab handler below always builds a fresh one.
					if (FGPDEventID0 == null)
						FGPDEventID0 = new FinancialGPDSHowPage(mPage,
								queryType, strResult);
					LinearLayout view = FGPDEventID0.getView();
					goldLayout.addView(view);
				}
			} catch (Exception e) {
				e.printStackTrace();
				TextView errText = new TextView(mPage);
				errText.setTextSize(Configuration.mBodySize);
				errText.setTextColor(Color.BLACK);
				errText.setText("查無當日牌價資料");
				// goldLayout is still null when parsing fails before showList ran, so the message
				// then goes straight into the page's content area.
				if (goldLayout != null) {
					goldLayout.removeAllViews();
					goldLayout.addView(errText);
				} else {
					mPage.getContentUI().addView(errText);
				}
			}
		}

	}

	/**
	 * Each call builds a new ScrollView holding the two-button tab bar, a fixed-height goldLayout
	 * and the footer, and appends it to the content area; it does not clear what is already there.
	 */
	private void showList() {
		ScrollView sv = new ScrollView(mPage);
		LinearLayout temp1 = new LinearLayout(mPage);
		temp1.setOrientation(LinearLayout.VERTICAL);
		temp = mPage.getContentUI();
		ChooseLayout = new LinearLayout(mPage);
		ChooseLayout.setOrientation(LinearLayout.HORIZONTAL);
		ChooseLayout.setGravity(Gravity.CENTER);
		// These ids, and 246000 below, are the values OnHeadBtnClick switches on.
		int[] itemid = { 245001, 245002 };
		String[] itemStr = { "新臺幣", "轉換條塊應補繳款" };
		for (int i = 0; i < itemid.length; i++) {
			Button button = new Button(mPage);
			button.setText(itemStr[i]);
			button.setTextSize(Configuration.bodySize);
			button.setId(itemid[i]);
			button.setOnClickListener(this);
			// Each tab button is given half of mPage.width, so the two fill the row side by side.
			ChooseLayout.addView(button, mPage.width / 2,
					Util.multiplyWithDensity(50));
		}
		temp1.addView(ChooseLayout);
		goldLayout = new LinearLayout(mPage);
		temp1.addView(goldLayout, mPage.width, Util.multiplyWithDensity(150));

		EndLayout = new LinearLayout(mPage);
		EndLayout.setOrientation(LinearLayout.VERTICAL);
		EndLayout.setGravity(Gravity.CENTER);
		TextView tv = new TextView(mPage);
		tv.setTextSize(Configuration.smallbodySize);
		tv.setGravity(Gravity.CENTER);
		tv.setTextColor(Color.GRAY);
		tv.setText("查詢時間:" + vDate);
		EndLayout.addView(tv);

		Button downbtn = new Button(mPage);
		downbtn.setText("歷史牌價查詢");
		downbtn.setId(246000);
		downbtn.setTextSize(Configuration.bodySize);

		downbtn.setOnClickListener(this);

		EndLayout.addView(downbtn, Util.multiplyWithDensity(120), Util
				.multiplyWithDensity(40));
		TextView tv1 = new TextView(mPage);
		tv1.setPadding(Util.multiplyWithDensity(10), 0, Util
				.multiplyWithDensity(10), 0);
		tv1.setTextSize(Configuration.smallbodySize);
		tv1.setGravity(Gravity.LEFT);
		tv1.setTextColor(Color.GRAY);
		tv1
				.setText("1.本表資料僅供參考，實際交易價格以交易當時本行價格為準。\n2.黃金存摺內之黃金不是存款不計算利息，且因國際黃金價格有漲有跌，投資可能產生收益或損失，客戶應自行判斷投資時機並承擔投資風險。\n3.黃金存摺內之黃金非屬存款保險條例規定之標的，不受存款保險保障。\n4.客戶買賣黃金時，係以存摺登載買賣交易紀錄，黃金現貨一經提領後，即不得再回存黃金存摺帳戶或回售予本行。\n5.黃金存摺牌告之賣出價格，非黃金現貨之賣出價格；因黃金現貨賣出價格含鑄造、精煉、保險、儲存及作業處理相關費用，故客戶提領黃金現貨時，應按提領當時黃金現貨賣出價格與等量之黃金存摺牌告賣出價格計算之差額，繳交「黃金存摺提領黃金現貨應補繳款」。");
		EndLayout.addView(tv1);

		temp1.addView(EndLayout);

		sv.addView(temp1);
		temp.addView(sv);

	}

	/**
	 * Every child of ChooseLayout is cast to Button, which holds because showList adds only
	 * buttons to it. The matching id gets orange on near-white text and the others pale yellow
	 * with dark red text.
	 */
	private void switchToolbar(int id) {
		for (int index = 0; index < ChooseLayout.getChildCount(); index++) {
			Button button = (Button) ChooseLayout.getChildAt(index);
			if (button.getId() == id) {
				button.setBackgroundColor(Color.rgb(245, 130, 45));
				button.setTextColor(Color.rgb(248, 248, 255));
			} else {
				button.setBackgroundColor(Color.rgb(225, 225, 150));
				button.setTextColor(Color.rgb(204, 0, 0));
			}
		}
		mPage.setInterFace(this);
	}

	@Override
	public void OnHeadBtnClick(View btn) {
		Util.Log("ServerPage.OnHeadBtnClick " + btn.getId());
		switch (btn.getId()) {
		case 245001:// 新臺幣
			switchToolbar(btn.getId());
			// Both tabs show a no-data message when msgArray is empty; otherwise they replace
			// goldLayout's content with a new view for their queryType.
			if (msgArray.length() == 0) {
				goldLayout.removeAllViews();
				TextView noDataText = new TextView(mPage);
				noDataText.setTextSize(Configuration.mBodySize);
				noDataText.setTextColor(Color.BLACK);
				noDataText.setText("查無當日牌價資料");
				goldLayout.addView(noDataText);
			} else {
				goldLayout.removeAllViews();
				queryType = 0;
				FGPDEventID0 = new FinancialGPDSHowPage(mPage, queryType,
						strResult);
				LinearLayout viewNT = FGPDEventID0.getView();
				goldLayout.addView(viewNT);
			}
			break;
		case 245002:// 轉換條塊

			switchToolbar(btn.getId());
			if (msgArray.length() == 0) {
				goldLayout.removeAllViews();
				TextView noDataText = new TextView(mPage);
				noDataText.setTextSize(Configuration.mBodySize);
				noDataText.setTextColor(Color.BLACK);
				noDataText.setText("查無應補繳款牌價資料");
				goldLayout.addView(noDataText);
			} else {
				goldLayout.removeAllViews();
				queryType = 1;
				FGPDEventID1 = new FinancialGPDSHowPage(mPage, queryType,
						strResult);
				LinearLayout viewCH = FGPDEventID1.getView();
				goldLayout.addView(viewCH);
			}
			break;
		case 246000:// 歷史牌價查詢
			// Navigation works by constructing the target page; the new object is not kept here.
			new FinancialGoldPriceListPage(mPage);
			break;
		case 1000003: // 返回
			new FinancialPage(mPage);
			break;

		}
	}

	/**
	 * Pads values 0 to 9 with one leading zero: 7 gives "07", 12 stays "12".
	 */
	private static String DateFix(int value) {
		if (value >= 10)
			return String.valueOf(value);
		else
			return "0" + String.valueOf(value);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Util.Log("ServicePhonePage.onItemClick " + view.getTag());
		view.getId();
	}

}
