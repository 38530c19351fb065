/*
 * Shows one corporate-calendar record for a single symbol, with the layout, query and field
 * formatting all chosen by the integer calendar type passed in the launching intent. onCreate
 * reads the intent extras and binds the matching layout's text views. On each resume the activity
 * registers the symbol and calls regetData, which has FGManager fill the shared recordset and then
 * runs the matching showData method to copy row 0's cells into the views. Cells go through
 * GetString, which formats text, packed dates and rounded numbers. For two types a Guli_ChartView
 * is fed the same recordset. Reconnects and matching SQL recovery events rerun regetData.
 */
package com.midero.wellaBex.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.Time;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.midero.aBkManager.dataobj.ItemUnit;
import com.midero.aBkManager.request.RecoverySQLInfo;
import com.midero.aSQLBkManager.SRecordset;
import com.midero.wellaBex.FGManager.FGManager;
import com.midero.wellaBex.R;
import com.midero.wellaBex.ui.shared.FixScrollView;
import com.midero.wellaBex.ui.tendencyview.Guli_ChartView;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;

/**
 * Also acts as its own GestureDetector listener; every listener callback below either does nothing
 * or returns false.
 */
public class Stock_Calendar_Content_Activity extends BaseActivity implements
		View.OnClickListener, GestureDetector.OnGestureListener {

	/**
	 * The defaults for the service ID and symbol strings are replaced in onCreate from the intent
	 * extras.
	 */
	private byte m_byServiceID = 16;

	private String m_strSymbolID = "6214";

	private String m_strSymbolName = "6214";

	/**
	 * Selects the layout in initLayoutComponent, the query in regetData and the recovery code in
	 * OnSQLRecovery; the handled values are 2 through 9.
	 */
	private int m_iCalendarType = 0;

	/**
	 * Date in yyyymmdd form passed to the queries; the sale-month view derives a year-month from
	 * it.
	 */
	private int m_iDate = 0;

	/**
	 * Shared result set: each SQL_ call in regetData refills it, and the showData methods and the
	 * handler callback read rows and columns from it.
	 */
	private SRecordset m_Recoderset = new SRecordset();

	/**
	 * The numbered views mean different fields in each layout; any view the chosen layout's init
	 * method does not bind stays null.
	 */
	private TextView m_tv1 = null;

	private TextView m_tv2 = null;

	private TextView m_tv3 = null;

	private TextView m_tv4 = null;
	
	/**
	 * Bound only by the conference layout; regetData relabels it for calendar type 8.
	 */
	private TextView m_tvTypeName = null;

	private TextView m_tv5 = null;

	private TextView m_tv6 = null;

	private TextView m_tv7 = null;
	
	private TextView m_tv8 = null;
	
	private TextView m_tv9 = null;
	
	private TextView m_tv10 = null;
	
	private TextView m_tv11 = null;
	
	private TextView m_tv12 = null;
	
	private TextView m_tv13 = null;
	
	private TextView m_tv14 = null;
	
	private TextView m_tv15 = null;
	
	private TextView m_tv16 = null;
	
	private TextView m_tv17 = null;
	
	/**
	 * Set only by the sale-month and buy-back layouts, so every use checks for null.
	 */
	private Guli_ChartView m_GuliView = null;
	
	private GestureDetector gesturedetector = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Bundle bundle = getIntent().getExtras();
    	// getExtras must not be null here; a missing int extra reads as 0, which is not one of the
    	// handled calendar types.
    	m_byServiceID = (byte)bundle.getInt("serviceid");  
    	m_strSymbolID = bundle.getString("symbolid");
    	m_strSymbolName = bundle.getString("symbolname");
    	
    	m_iCalendarType = bundle.getInt("p1");
    	m_iDate = bundle.getInt("p2");
    	
    	// Must follow the extras reads because the layout is picked from m_iCalendarType.
    	initLayoutComponent();
	}
	
	private void initLayoutComponent_Sale_Month() {
		setContentView(R.layout.wellabex_stock_calendar_sale_month);
		
		FixScrollView mScrollView = (FixScrollView) findViewById(R.id.FixScrollView_calendar_salemonth);
		// The detector is already built when this runs, because initLayoutComponent creates it
		// before calling the init methods.
		mScrollView.setGestureDetector(gesturedetector);
		
		m_tv1 = (TextView) findViewById(R.id.textview_calendar1);
		m_tv2 = (TextView) findViewById(R.id.textview_calendar2);
		m_tv3 = (TextView) findViewById(R.id.textview_calendar3);
		m_tv4 = (TextView) findViewById(R.id.textview_calendar4);
		m_tv5 = (TextView) findViewById(R.id.textview_calendar5);
		m_tv6 = (TextView) findViewById(R.id.textview_calendar6);
		
		m_GuliView = (Guli_ChartView) findViewById(R.id.Guli_ChartView);
		// Mode 3 is given m_Handler, whose messages carry a year-month in their what value and
		// switch which month's row is shown.
		m_GuliView.setMode((byte) 3, m_Handler);
	}
	
	private void initLayoutComponent_Dividend() {
		setContentView(R.layout.wellabex_stock_calendar_dividend);
		
		m_tv1 = (TextView) findViewById(R.id.textview_calendar1);
		m_tv2 = (TextView) findViewById(R.id.textview_calendar2);
		m_tv3 = (TextView) findViewById(R.id.textview_calendar3);
		m_tv4 = (TextView) findViewById(R.id.textview_calendar4);
		m_tv5 = (TextView) findViewById(R.id.textview_calendar5);
		m_tv6 = (TextView) findViewById(R.id.textview_calendar6);
	}
	
	private void initLayoutComponent_Increase_Stocck() {
		setContentView(R.layout.wellabex_stock_calendar_increase_stock);
		
		m_tv1 = (TextView) findViewById(R.id.textview_calendar1);
		m_tv2 = (TextView) findViewById(R.id.textview_calendar2);
		m_tv3 = (TextView) findViewById(R.id.textview_calendar3);
		m_tv4 = (TextView) findViewById(R.id.textview_calendar4);
	}
	
	private void initLayoutComponent_Company_Meeting() {
		setContentView(R.layout.wellabex_stock_calendar_company_meeting);
		
		FixScrollView mScrollView = (FixScrollView) findViewById(R.id.FixScrollView_calendar);
		mScrollView.setGestureDetector(gesturedetector);
				
		m_tv1 = (TextView) findViewById(R.id.textview_calendar1);
		m_tv2 = (TextView) findViewById(R.id.textview_calendar2);
		m_tv3 = (TextView) findViewById(R.id.textview_calendar3);
		m_tv4 = (TextView) findViewById(R.id.textview_calendar4);
		m_tv5 = (TextView) findViewById(R.id.textview_calendar5);
		m_tv6 = (TextView) findViewById(R.id.textview_calendar6);
		m_tv7 = (TextView) findViewById(R.id.textview_calendar7);
		m_tv8 = (TextView) findViewById(R.id.textview_calendar8);
		m_tv9 = (TextView) findViewById(R.id.textview_calendar9);
		m_tv10 = (TextView) findViewById(R.id.textview_calendar10);
		m_tv11 = (TextView) findViewById(R.id.textview_calendar11);
		m_tv12 = (TextView) findViewById(R.id.textview_calendar12);
		m_tv13 = (TextView) findViewById(R.id.textview_calendar13);
		m_tv14 = (TextView) findViewById(R.id.textview_calendar14);
		m_tv15 = (TextView) findViewById(R.id.textview_calendar15);
		m_tv16 = (TextView) findViewById(R.id.textview_calendar16);
		m_tv17 = (TextView) findViewById(R.id.textview_calendar17);
	}
	
	private void initLayoutComponent_Buy_Back() {
		setContentView(R.layout.wellabex_stock_calendar_buy_back);
		
		FixScrollView mScrollView = (FixScrollView) findViewById(R.id.FixScrollView_calendar_buyback);
		mScrollView.setGestureDetector(gesturedetector);
		
		m_tv1 = (TextView) findViewById(R.id.textview_calendar1);
		m_tv2 = (TextView) findViewById(R.id.textview_calendar2);
		m_tv3 = (TextView) findViewById(R.id.textview_calendar3);
		m_tv4 = (TextView) findViewById(R.id.textview_calendar4);
		m_tv5 = (TextView) findViewById(R.id.textview_calendar5);
		m_tv6 = (TextView) findViewById(R.id.textview_calendar6);
		m_tv7 = (TextView) findViewById(R.id.textview_calendar7);
		m_tv8 = (TextView) findViewById(R.id.textview_calendar8);
		m_tv9 = (TextView) findViewById(R.id.textview_calendar9);
		m_tv10 = (TextView) findViewById(R.id.textview_calendar10);
		m_tv11 = (TextView) findViewById(R.id.textview_calendar11);
		m_tv12 = (TextView) findViewById(R.id.textview_calendar12);
		m_tv13 = (TextView) findViewById(R.id.textview_calendar13);
		
		m_GuliView = (Guli_ChartView) findViewById(R.id.Guli_ChartView);
		// Mode 2 is given no handler, so m_Handler is not wired to the chart in this layout.
		m_GuliView.setMode((byte) 2, null);
	}
	
	private void initLayoutComponent_Drt_Cmp_Set() {
		setContentView(R.layout.wellabex_stock_calendar_drt_cmp_set);
		
		m_tv1 = (TextView) findViewById(R.id.textview_calendar1);
		m_tv2 = (TextView) findViewById(R.id.textview_calendar2);
		m_tv3 = (TextView) findViewById(R.id.textview_calendar3);
		m_tv4 = (TextView) findViewById(R.id.textview_calendar4);
		m_tv5 = (TextView) findViewById(R.id.textview_calendar5);
		m_tv6 = (TextView) findViewById(R.id.textview_calendar6);
		m_tv7 = (TextView) findViewById(R.id.textview_calendar7);
		m_tv8 = (TextView) findViewById(R.id.textview_calendar8);
	}
	
	private void initLayoutComponent_Conference() {
		setContentView(R.layout.wellabex_stock_calendar_internal_conference);
		
		m_tvTypeName = (TextView) findViewById(R.id.text_view_crd_title);
		m_tv1 = (TextView) findViewById(R.id.textview_calendar1);
		m_tv2 = (TextView) findViewById(R.id.textview_calendar2);
		m_tv3 = (TextView) findViewById(R.id.textview_calendar3);
		m_tv4 = (TextView) findViewById(R.id.textview_calendar4);
	}
	
	public boolean onTouchEvent(MotionEvent ev) {
        // The listener callbacks below all return false, so gestures alone do not mark the event
        // as handled.
        return this.gesturedetector.onTouchEvent(ev);
    }
	
	public boolean dispatchTouchEvent(MotionEvent ev){
    	// Every touch reaches the detector before normal dispatch, so it sees events even when a
    	// child view consumes them; the return value comes only from the normal dispatch.
    	gesturedetector.onTouchEvent(ev);
    	
    	return super.dispatchTouchEvent(ev); 
    }
	
	public boolean onDown(MotionEvent e) {
		return false;
	}

	public boolean onFling(MotionEvent e1, MotionEvent e2,
			float velocityX, float velocityY) {
		return false;
	}

	public void onLongPress(MotionEvent e) {
		
	}

	public boolean onScroll(MotionEvent e1, MotionEvent e2,
			float distanceX, float distanceY) {
		return false;
	}

	public void onShowPress(MotionEvent e) {
		
	}

	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}


	/**
	 * Reads cell (iRow, iCol) of m_Recoderset; any exception, such as a row or column out of
	 * range, yields an empty string, while a zero date or number formatted by GetString(ItemUnit)
	 * yields "-".
	 */
	private String GetString(int iRow, int iCol)
	{	
		
		String str = "";
		try
    	{
    		ItemUnit iu= m_Recoderset.m_DataArray.get(iRow).m_data[iCol];
    		str = GetString(iu);
    	}
    	catch(Exception e)
    	{
    		
    	}	
    	return str;
	}
	
	private String GetString(ItemUnit iu)
	{
		// Returned unchanged when a date or numeric value is zero.
		String strRet = "-";
		// string value
		if((iu.m_iAttr & 0x100) != 0 )
		{
			strRet = iu.m_strData;
		}		
		// date value stored as yyyymmdd
		else if((iu.m_iAttr & 0x40) != 0)
		{
			// Worked case: 12345678 gives year 1234, month 123456 % 100 = 56 and day 78, printed
			// as "1234-56-78"; the parts are not range-checked.
			int iValue = (int)iu.m_dValue;
			
			if(iValue != 0)
			{
				int iYear= iValue/10000;
				int iMonth = (iValue/100)%100;		
				int iDay = iValue%100;					
				strRet = String.format("%04d-%02d-%02d", iYear, iMonth, iDay);
			}
		}
		else 
		{
			byte byDecimal = iu.m_byDecimal;
					
			// BigDecimal.valueOf rounds from the value's decimal string form, so 12.345 with
			// m_byDecimal 2 becomes 12.35 rather than 12.34. The fraction digits are then fixed at
			// m_byDecimal, so 1.5 prints as "1.50", and "0.#" adds no grouping separators.
			double dValue = BigDecimal.valueOf(iu.m_dValue).setScale(byDecimal, BigDecimal.ROUND_HALF_UP).doubleValue();
		
			// The zero test below uses the rounded value, so 0.004 with m_byDecimal 2 rounds to
			// 0.00 and prints "-", while 3 with m_byDecimal 0 prints "3".
			NumberFormat nFormat = new DecimalFormat("0.#");
			nFormat.setMaximumFractionDigits(byDecimal);
			nFormat.setMinimumFractionDigits(byDecimal);
			if(dValue !=0)
			strRet = nFormat.format(dValue);
		}
		return strRet;	
		
	}
	
	
	/**
	 * This is the handler passed to the chart in sale-month mode; each message's what value is
	 * treated as a year-month in the same form as column 0, and that month's row is shown.
	 */
	Handler m_Handler = new Handler(){
		@Override
		public void handleMessage(Message msg){
			int iYearMonth = msg.what;
			showData_Sale_Month_OnMonth(iYearMonth);
		}
	};
	
	private void showData_Sale_Month_OnMonth(int iYearMonth){
		// Scans from the last row to the first, comparing the integer part of column 0 with the
		// requested year-month. Every match rewrites the six views, so with duplicates the
		// lowest-index row stays visible. With no match the views keep their old text.
		for(int i = m_Recoderset.m_DataArray.size()-1; i>=0;i--)
		{
			ItemUnit iu = m_Recoderset.m_DataArray.get(i).m_data[0];
			int iDate= (int)iu.m_dValue;
			if(iYearMonth == iDate)
			{
				// Sale_Month 月份/月營收/上月比較增減(%)/去年同月增減(%)/累計營收/前期比較增減(%)
				m_tv1.setText(GetString(i, 0)); // 月份
				m_tv2.setText(GetString(i, 1)); // 月營收
				m_tv3.setText(GetString(i, 2)+" %"); // 上月比較增減(%)
				m_tv4.setText(GetString(i, 3)+" %"); // 去年同月增減(%)
				m_tv5.setText(GetString(i, 4)); //累計營收
				m_tv6.setText(GetString(i, 5)+" %"); //前期比較增減(%)
			}
		}
	}
	
	private void showData_Sale_Month(){
		// An empty result leaves both the views and the chart untouched.
		if(m_Recoderset == null || m_Recoderset.m_DataArray == null || m_Recoderset.m_DataArray.size() <= 0){
			return;
		}
		// month before the one in m_iDate (yyyymmdd); January rolls back to December of the previous year
		int iYearMonth = m_iDate/100-1;
		// For a date YYYY01DD, m_iDate/100-1 ends in 00, so 100 is subtracted and 12 added, giving
		// month 12 of the previous year; for YYYY05DD the result is simply YYYY04.
		if(iYearMonth%100 == 0)
			iYearMonth=iYearMonth-100+12;
		showData_Sale_Month_OnMonth(iYearMonth);
		
		// The chart gets the whole recordset plus the chosen year-month.
		if(m_GuliView != null)
			m_GuliView.StartGetData(m_byServiceID, m_strSymbolID, m_Recoderset, iYearMonth);
	}
	
	private void showData_Dividend(){
		if(m_Recoderset == null || m_Recoderset.m_DataArray == null || m_Recoderset.m_DataArray.size() <= 0){
			return;
		}
		// 狀況別/現金股利-配息日/現金股利-發放日/現金股利/股票股利金額/股票股利/股票股利-發放日
		
		// 配息日
		m_tv1.setText(GetString(0,2)); // 現金股利-配息日
		
		// 發放日
		m_tv2.setText(GetString(0, 3)); // 現金股利-發放日
		
		// 現金股利
		m_tv3.setText(GetString(0, 4)); // 現金股利
		
		// 股票發放日
		m_tv5.setText(GetString(0, 5)); // 股票股利-發放日
		
		//股票股利
		m_tv6.setText(GetString(0, 6)); //股票股利
		
		
		// The list order maps columns 2 to 6 onto tv1, tv2, tv3, tv5 and tv6; tv4 is skipped
		// because it receives the computed total below.
		ArrayList<TextView> textList = new ArrayList<TextView>();
		textList.add(m_tv1); // 現金股利_配息日
		textList.add(m_tv2); // 現金股利_發放日
		textList.add(m_tv3); // 現金股利金額
		textList.add(m_tv5); // 股票股利_發放日
		textList.add(m_tv6); // 股票股利
		
		for(int i=2; i<=6; i++){
			textList.get(i-2).setText(GetString(0, i));
		}
		textList.clear();
		
		// 現金股利金額(總額)
		ItemUnit iuCahsAmount = new ItemUnit();
		// The total uses column 4's decimal count for the sum of columns 4 and 6.
		iuCahsAmount.m_byDecimal = m_Recoderset.m_DataArray.get(0).m_data[4].m_byDecimal;
		// Reads row 0 directly, outside the try/catch in GetString(int, int), so row 0 must hold
		// at least seven cells; the sum is then formatted like any other cell.
		iuCahsAmount.m_dValue = m_Recoderset.m_DataArray.get(0).m_data[4].m_dValue+m_Recoderset.m_DataArray.get(0).m_data[6].m_dValue; // 現金股利金額+股票股利金額
		m_tv4.setText(GetString(iuCahsAmount));
	}
	
	private void showData_Increase_Stock(){
		if(m_Recoderset == null || m_Recoderset.m_DataArray == null || m_Recoderset.m_DataArray.size() <= 0){
			return;
		}
		// Increase_Stock 除權基準日/股票性質/股票種類/股票數量
		
		ArrayList<TextView> textList = new ArrayList<TextView>();
		// Columns 2 to 5 of row 0 go in order to tv1 through tv4.
		textList.add(m_tv1); // 除權基準日
		textList.add(m_tv2); // 股票性質
		textList.add(m_tv3); // 股票種類
		textList.add(m_tv4); // 股票數量
		
		for(int i=2; i<=5; i++){
			textList.get(i-2).setText(GetString(0, i));
		}
		textList.clear();
		
		
	}
	
	private void showData_Drt_Cmp_Set(){
		if(m_Recoderset == null || m_Recoderset.m_DataArray == null || m_Recoderset.m_DataArray.size() <= 0){
			return;
		}
		// Drt_Cmp_Set 狀況別/公司代號/公司名稱/發放年度/權利分派項目/權利分配日/申購基準日/申購期間(起)/申購期間(迄)/承銷數量(股數)/承銷價(元)/開始申購日(新股)/上市日期(新股)/參考價(元)/撥券日(承銷股)/資料日;
		
		// 權利分派項目
		// 權利分派日
		// 申購基準日
		// 認購價格(元)
		// 承銷股數(股)
		// 參考價格(元)
		// 申購開始日(新股)
		// 上市裕序(新股)
		
		
		ArrayList<TextView> textList = new ArrayList<TextView>();
		textList.add(m_tv1); // 權利分派項目
		textList.add(m_tv2); // 權利分派日
		textList.add(m_tv3); // 申購基準日
		textList.add(m_tv4); // 認購價格(元)
		textList.add(m_tv5); // 承銷股數(股)
		textList.add(m_tv6); // 參考價格(元)

		// Columns 2 to 7 fill tv1 to tv6 in order. Columns 8 and 9 follow with a percent sign
		// appended, so a missing value shows as "-%" or just "%".
		for(int i=2; i<=7; i++){
			textList.get(i-2).setText(GetString(0, i));
		}
		textList.clear();
		
		m_tv7.setText(GetString(0, 8)+"%"); // 比例%
		
		m_tv8.setText(GetString(0, 9)+"%"); // 承銷總金額
		
	}
	
	private void showData_Company_Meeting(){
		if(m_Recoderset == null || m_Recoderset.m_DataArray == null || m_Recoderset.m_DataArray.size() <= 0){
			return;
		}
		String strTemp1 = "";
		String strTemp2 = "";
		
		// 股東會日期+時間
		strTemp1 = GetString(0, 2); // 股東會日期
		strTemp2 = GetString(0, 3); // 股東會時間
		// Date and time are joined with two spaces; the same pairing is used below for columns
		// 6/7, 8/9, 10/11 and 12/13.
		strTemp1 = strTemp1 + "  " + strTemp2;
		
		m_tv1.setText(strTemp1); 
		
		// 股東會地點
		m_tv2.setText(GetString(0, 4)); 
		
		// 停止過戶日期
		m_tv3.setText(GetString(0, 5)); 
		
		// 停止過戶期間(起訖)
		strTemp1 = GetString(0, 6); // 停止過戶期間-起
		strTemp2 = GetString(0, 7); // 停止過戶期間-迄
		m_tv4.setText(strTemp1 + "  " + strTemp2);
		
		// 參與分配總股數
		strTemp1 = GetString(0, 8); // 參與分配總股數
		strTemp2 = GetString(0, 9);
		m_tv5.setText(strTemp1 + "  " + strTemp2);
		
		// 代理人公告日期
		
		strTemp1 = GetString(0, 10); // 代理人公告日期
		strTemp2 = GetString(0, 11);
		m_tv6.setText(strTemp1 + "  " + strTemp2);
		
		// 受託代理公告日期
		strTemp1 = GetString(0, 12); // 受託代理公告日期
		strTemp2 = GetString(0, 13);
		// After this last pair, the views take single cells: columns 14 and 15 for tv8 and tv9,
		// then 18, 19, 22, 23, 24 and 25 for tv10 to tv15, and 16 and 17 for tv16 and tv17.
		// Columns 20 and 21 are not read.
		m_tv7.setText(strTemp1 + "  " + strTemp2);
		
		// 股數申報起始日
		m_tv8.setText(GetString(0,14)); 
		
		// 股數申報截止日
		m_tv9.setText(GetString(0,15)); 
		
		// 董監選舉法說日期
		m_tv10.setText(GetString(0, 18)); 
		
		// 董監選舉法說地點
		m_tv11.setText(GetString(0, 19)); 
		
		// 股東會法說日期
		m_tv12.setText(GetString(0, 22)); 
		
		// 股東會法說地點
		m_tv13.setText(GetString(0, 23)); 
				
		// 董監選舉役區
		m_tv14.setText(GetString(0, 24));
		
		// 董監選舉股數止限日
		m_tv15.setText(GetString(0, 25));
		
		// 受託代理人
		m_tv16.setText(GetString(0, 16)); // 受託代理人
		
		// 代理人
		m_tv17.setText(GetString(0, 17)); // 代理人
	}
	
	private void showData_Buy_Back(){
		if(m_Recoderset == null || m_Recoderset.m_DataArray == null || m_Recoderset.m_DataArray.size() <= 0){
			return;
		}
		// 狀況別/公司代號/公司名稱/董事會決議日期/買回股數(股)/買回價格上限(元)/買回價格下限(元)/買回期間(起)/買回期間(迄)/買回目的/買回股數佔流通在外普通股股數比率(%)/買回股數累計/已買回股數金額累計/資料日

		ArrayList<TextView> textList = new ArrayList<TextView>();
		// Columns 2 to 5 go to tv1 to tv4 in order.
		textList.add(m_tv1);
		textList.add(m_tv2);
		textList.add(m_tv3);
		textList.add(m_tv4);
		
		for(int i=2; i<=5; i++){
			textList.get(i-2).setText(GetString(0, i));
		}
		textList.clear();
		
		// Columns 6 and 7 share tv5, joined by two spaces; columns 8 to 15 then fill tv6 to tv13
		// one to one.
		m_tv5.setText(GetString(0,6)+"  "+GetString(0,7));
		
		m_tv6.setText(GetString(0,8));
		m_tv7.setText(GetString(0,9));
		
		m_tv8.setText(GetString(0,10));
		
		m_tv9.setText(GetString(0,11));
		
		m_tv10.setText(GetString(0,12));
		
		m_tv11.setText(GetString(0,13));
		
		m_tv12.setText(GetString(0,14));
		
		m_tv13.setText(GetString(0,15));
		
		if(m_GuliView != null){
			// Unlike the sale-month view, the chart here is given 0 instead of a year-month.
			m_GuliView.StartGetData(m_byServiceID, m_strSymbolID, m_Recoderset, 0);
		}
	}
	
	private void showData_Conference(){
		if(m_Recoderset == null || m_Recoderset.m_DataArray == null || m_Recoderset.m_DataArray.size() <= 0){
			return;
		}
		// 狀況別/舉辦日期/時間/法人說明會地點/法人說明會內容/資料日
		
		// 法人說明會日期
		// 時間
		// 地點
		// 內容
		ArrayList<TextView> textList = new ArrayList<TextView>();
		textList.add(m_tv1); // 法人說明會日期
		textList.add(m_tv2); // 時間
		textList.add(m_tv3); // 地點
		textList.add(m_tv4); // 內容
		
		// This layout starts at column 3, so columns 3 to 6 fill tv1 to tv4 and column 2 is not
		// read.
		for(int i=3; i<=6; i++){
			textList.get(i-3).setText(GetString(0, i));
		}
		textList.clear();
	}
	
	private void initLayoutComponent() {
		// Created before the layout branch because the sale-month, company-meeting and buy-back
		// init methods hand it to their FixScrollView.
		gesturedetector = new GestureDetector(this, this);
		
		// Types 7 and 8 share one layout. For any type outside 2 to 9 no layout is set, so the
		// title and back-button lookups below depend on one of these branches having set a layout
		// that holds both views.
		if(m_iCalendarType == 9){
			initLayoutComponent_Sale_Month();
		}
		else if(m_iCalendarType == 3)
		{
			initLayoutComponent_Dividend();
		}
		else if(m_iCalendarType == 2){
			initLayoutComponent_Company_Meeting();
		}
		else if(m_iCalendarType == 6){
			this.initLayoutComponent_Buy_Back();
		}
		else if(m_iCalendarType == 4){
			initLayoutComponent_Increase_Stocck();
		}
		else if(m_iCalendarType == 5){
			initLayoutComponent_Drt_Cmp_Set();
		}
		else if(m_iCalendarType == 7 || m_iCalendarType == 8) {
			initLayoutComponent_Conference();
		}
		
		// The title is set only when the FGManager singleton exists; its text comes from
		// GetTitleName for this service and symbol.
		if(FGManager.getInstance() != null) {
			TextView tvTile = (TextView) findViewById(R.id.text_view_stock_overview_title); 
			tvTile.setText(FGManager.getInstance().GetTitleName(m_byServiceID, m_strSymbolID, m_strSymbolName));
		}
		
		ImageButton m_ibBack = (ImageButton) findViewById(R.id.image_button_return_quote_info_activity);
		m_ibBack.setOnClickListener(this);
	}
	
	public void onClick(View v) {
		// The back button hands the same intent that started this activity to BackTo with
		// RESULT_OK.
		Intent it = this.getIntent();
		int id = v.getId();
        switch(id)
        {
	        case R.id.image_button_return_quote_info_activity:
	        	BackTo(Activity.RESULT_OK, it);
	        	break;
        }
	}
	
	
	public void regetData(){

		// Type 9 is tested in its own if, but no later branch matches 9, so at most one query runs
		// per call.
		if(m_iCalendarType == 9){
			// two years of monthly sales up to the current month
			Time time=new Time();
			time.setToNow();
			// Time.month counts from 0, so the end value is year*100 plus that zero-based month;
			// subtracting 200 moves back two years and keeps the same month part.
			int iEnd = time.month + time.year*100;
			int iStart = iEnd - 200;
			
			// Each query refills the shared m_Recoderset before the matching showData method reads
			// it.
			FGManager.getInstance().SQL_GetSaleMonthRange(m_Recoderset, m_byServiceID, m_strSymbolID, iStart, iEnd); 
			showData_Sale_Month();
		}
		
		if(m_iCalendarType == 3)
		{
			FGManager.getInstance().SQL_GetDividend(m_Recoderset, m_byServiceID, m_strSymbolID, m_iDate);
			showData_Dividend();
		}
		else if(m_iCalendarType == 4){
			FGManager.getInstance().SQL_GetIncreaseStock(m_Recoderset, m_byServiceID, m_strSymbolID, m_iDate);
			showData_Increase_Stock();
		}
		else if(m_iCalendarType == 6){
			FGManager.getInstance().SQL_GetStockBuyBack(m_Recoderset, m_byServiceID, m_strSymbolID, m_iDate);
			showData_Buy_Back();
		}
		else if(m_iCalendarType == 5){
			FGManager.getInstance().SQL_GetDrtCmpSet(m_Recoderset, m_byServiceID, m_strSymbolID, m_iDate);
			showData_Drt_Cmp_Set();
		}
		else if(m_iCalendarType == 7){
			// Types 7 and 8 use the same query, with a selector byte of 1 or 2, and the same
			// display method; type 8 also relabels the title.
			FGManager.getInstance().SQL_GetInvestorConference(m_Recoderset, m_byServiceID, m_strSymbolID, (byte) 1, m_iDate);
			showData_Conference();
		}
		else if(m_iCalendarType == 8){
			FGManager.getInstance().SQL_GetInvestorConference(m_Recoderset, m_byServiceID, m_strSymbolID, (byte) 2, m_iDate);
			if(m_tvTypeName != null)
				m_tvTypeName.setText("國外法說會");
			showData_Conference();
		}
		else if(m_iCalendarType == 2){
			FGManager.getInstance().SQL_GetCompanyMeeting(m_Recoderset, m_byServiceID, m_strSymbolID, m_iDate);
			showData_Company_Meeting();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Registration here is paired with UnRegSymbol in onPause, and the data is reloaded on
		// every resume, not only the first.
		FGManager.getInstance().RegSymbol(m_byServiceID, m_strSymbolID);
		regetData();
		if(m_GuliView != null){
			// The chart's own lifecycle hooks are forwarded only when the layout has a chart.
			m_GuliView.onresume();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		FGManager.getInstance().UnRegSymbol(m_byServiceID, m_strSymbolID);	
		if(m_GuliView != null){
			m_GuliView.onpause();
		}
	}
	
	@Override
	protected void onReconnectOccurred(){
		// After a reconnect, the current type's data is requested and shown again.
		regetData();
	}
	
	@Override
	protected void onHistoryRecovery(byte byServiceID, String strSymbolID , int iType){
		// Forwarded only to the chart; the text views do not react to this event.
		if(m_GuliView != null){
			m_GuliView.onHistoryRecovery(byServiceID, strSymbolID, iType);
		}
	}
	
	@Override
	protected void OnSQLRecovery(RecoverySQLInfo info) {
		// Each calendar type reloads only for its own recovery type code, and types 7 and 8 share
		// one code; recovery of any other type is ignored.
		if(m_iCalendarType == 9
				&& info.m_byType == 80){
			regetData();
		}
		else if(m_iCalendarType == 3
				&& info.m_byType == 74){
			regetData();
		}
		else if(m_iCalendarType == 4
				&& info.m_byType == 77){
			regetData();
		}
		else if(m_iCalendarType == 5
				&& info.m_byType == 79){
			regetData();
		}
		else if(m_iCalendarType == 6
				&& info.m_byType == 76){
			regetData();
		}
		else if((m_iCalendarType == 7 
				|| m_iCalendarType == 8) 
				&& info.m_byType == 75){
			regetData();
		}
		else if(m_iCalendarType == 2
				&& info.m_byType == 73){
			regetData();
		}
	}
}
