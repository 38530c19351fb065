/*
 * Shows the corporate-event calendar for one symbol over a window from about thirteen months back
 * to six months ahead. onCreate reads the service, symbol and name from the intent extras and
 * builds the window as yyyymmdd integers. Each time the screen resumes, reconnects, or recovers
 * calendar data, FGManager fills m_Recoderset and the inner adapter is told to redraw. The symbol
 * is registered in onResume and unregistered in onPause. Tapping a row, except an IPO or delisting
 * row, opens Stock_Calendar_Content_Activity with that event's type and date.
 */
package com.midero.wellaBex.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.format.Time;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.midero.aBkManager.dataobj.ItemUnit;
import com.midero.aBkManager.request.RecoverySQLInfo;
import com.midero.aSQLBkManager.SRecordset;
import com.midero.wellaBex.FGManager.FGManager;
import com.midero.wellaBex.R;
import com.midero.wellaBex.ui.shared.AddStockDialog;

public class Stock_Calendar_Activity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * These defaults are replaced in onCreate by the "serviceid", "symbolid" and "symbolname"
	 * extras.
	 */
	private byte m_byServiceID = 16;
	private String m_strSymbolID = "6214";
	private String m_strSymbolName = "6214";
	
	/**
	 * Both bounds are yyyymmdd integers and are passed to SQL_GetCalendar as the query window.
	 */
	private int m_iBeginDate;
	private int m_iEndDate;
	
	private ListView m_listView = null;	
	
	private ListAdapter m_listAdapter = null;
	
	private ImageButton m_ibBack = null;
	private ImageButton m_ibAddToSymbolGroup = null;
	private TextView m_tvTitle = null;
	
	/**
	 * Filled by regetData and read by the adapter and onItemClick. In each row, m_data[0] holds
	 * the yyyymmdd date and m_data[1] holds the event type code.
	 */
	private SRecordset m_Recoderset = new SRecordset(); // 股票行事曆
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Bundle bundle = this.getIntent().getExtras();
		
		m_byServiceID = (byte)bundle.getInt("serviceid");
		m_strSymbolID = bundle.getString("symbolid");
		m_strSymbolName = bundle.getString("symbolname");
				
		Time tToday = new Time();

		tToday.setToNow();		
		
		// The end date is day 28 of the month six months ahead. Day 28 exists in every month, so
		// the packed date is always valid. Example: month index 8 (September) becomes 14, then
		// wraps to 2 with the year raised, giving (year+1)0328.
		tToday.monthDay = 28;	// m_iEndDate
		tToday.month += 6;
		if (tToday.month > 11) 
		{
			tToday.month -= 12;
			tToday.year += 1;
		}
		// Time.month is zero-based, so one is added before packing as year*10000 + month*100 +
		// day.
		m_iEndDate = tToday.year * 10000 + (tToday.month + 1) * 100 + tToday.monthDay;
		
		// Resets the fields changed above before computing the start bound.
		tToday.setToNow();
		
		// The start date is day 28 of the month thirteen months back: one year back and then one
		// month back. Example: month index 0 (January) becomes -1, which wraps to 11 with the year
		// lowered again, giving (year-2)1228.
		tToday.monthDay = 28;	// m_iBeginDate
		tToday.year -= 1;
		tToday.month -= 1;
		if (tToday.month < 0)
		{
			tToday.month += 12;
			tToday.year -= 1;
		}
		m_iBeginDate = tToday.year * 10000 + (tToday.month + 1) * 100 + tToday.monthDay;
		
		initLayoutComponent();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Undoes the RegSymbol call made in onResume.
		FGManager.getInstance().UnRegSymbol(m_byServiceID, m_strSymbolID);
	}
	
	private void initLayoutComponent(){
		setContentView(R.layout.wellabex_stock_calendar);
		
		m_listView = (ListView)findViewById(R.id.Stock_Calendar_List);
		
		m_tvTitle = (TextView)findViewById(R.id.text_view_stock_overview_title);
		m_tvTitle.setText(FGManager.getInstance().GetTitleName(m_byServiceID, m_strSymbolID, m_strSymbolName));
		
		m_ibBack = (ImageButton)findViewById(R.id.image_button_return_quote_info_activity);
		m_ibBack.setOnClickListener(this);
		
		m_ibAddToSymbolGroup = (ImageButton)findViewById(R.id.image_button_stock_overview_add_stock);
		m_ibAddToSymbolGroup.setOnClickListener(this);
				
		m_listAdapter = new ListAdapter(this);
		m_listView.setAdapter(m_listAdapter);

		m_listView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The list shows the records in reverse order
		int iRowIndex = m_Recoderset.m_DataArray.size() - position - 1;
		
		// The row index maps the tapped position back to the recordset, because the adapter lists
		// rows from last to first.
		ItemUnit DateUnit = m_Recoderset.m_DataArray.get(iRowIndex).m_data[0];
		int iDate = (int)DateUnit.m_dValue;
		
		ItemUnit TypeUnit = m_Recoderset.m_DataArray.get(iRowIndex).m_data[1];
		int iType = (int)TypeUnit.m_dValue;
		
		// IPO and delisting events have no detail page
		if (iType == 0 || iType == 1)
		{
			return;
		}
		
		// "p1" carries the event type and "p2" the yyyymmdd date for the detail screen.
		Bundle bundle = new Bundle();
		bundle.putInt("serviceid", m_byServiceID);
		bundle.putString("symbolid", m_strSymbolID);
		bundle.putString("symbolname", m_strSymbolName);
		bundle.putInt("p1", iType);
		bundle.putInt("p2", iDate);
		
		// Reuses the intent that started this screen, so its extras travel along with the new
		// ones.
		Intent intent = this.getIntent();
		intent.setClass(this, Stock_Calendar_Content_Activity.class);
		intent.putExtras(bundle); 

		overridePendingTransition(R.anim.wellabex_activity_zoomin, R.anim.wellabex_activity_zoomout);
		startActivityForResult(intent, 0);
}

	@Override
	public void onClick(View v) {
		Intent intent = getIntent();

	    switch(v.getId())
	    {
	    	case R.id.image_button_return_quote_info_activity:
	    	{
	    		// Returns the intent this screen was started with as the result.
	    		BackTo(RESULT_OK, intent);
	    	}
	    	break;
	    	
	    case R.id.image_button_stock_overview_add_stock:
	    	{
	    		AddStockDialog.getInstance().addStock(this, null, m_byServiceID, m_strSymbolID, m_strSymbolName);
	    	}
	    	break;
	    }
	}
	
	public void regetData()
	{
		// Queries calendar rows between m_iBeginDate and m_iEndDate into m_Recoderset. Each caller
		// then calls notifyDataSetChanged so the list reflects the new rows.
		FGManager.getInstance().SQL_GetCalendar(m_Recoderset, m_byServiceID, m_strSymbolID, m_iBeginDate, m_iEndDate);
	}
	

	@Override
	protected void onResume() {
		super.onResume();

		// Registration comes before the data fetch on every resume.
		FGManager.getInstance().RegSymbol(m_byServiceID, m_strSymbolID);
		
		regetData();
		
		m_listAdapter.notifyDataSetChanged();
	}
	
	@Override
	protected void onReconnectOccurred() {
		regetData();
		
		m_listAdapter.notifyDataSetChanged();
	}
	
	@Override
	protected void OnSQLRecovery(RecoverySQLInfo RecoveryInfo) {
		// 70 is the calendar data type
		if (RecoveryInfo.m_byType == 70)
		{
			regetData();
			
			m_listAdapter.notifyDataSetChanged();
		}
	}
	
	class ListAdapter extends BaseAdapter {
		
		LayoutInflater 	m_Inflater = null;
		/**
		 * A single holder field that each getView call overwrites with the holder of the row it is
		 * drawing.
		 */
		ViewHolder 		m_holder;

		public ListAdapter(Context context) {
			m_Inflater = LayoutInflater.from(context);
		}

		public int getCount() {
			// An absent recordset or row array yields an empty list rather than an exception.
			return (m_Recoderset == null || m_Recoderset.m_DataArray == null) ? 0 : m_Recoderset.m_DataArray.size();
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) 
		{
			// The list shows the records in reverse order
			int iRowIndex = m_Recoderset.m_DataArray.size() - position - 1;
			
			if (convertView == null) 
			{
				// A new row view is inflated only when no recycled one is offered. Its holder is
				// stored as the tag so later calls skip the findViewById lookups.
				m_holder = new ViewHolder();

				convertView = m_Inflater.inflate(R.layout.wellabex_stock_calendar_cell, null);

				m_holder.textViewTodo = (TextView) convertView.findViewById(R.id.textView_Todo);
				
				m_holder.textViewDate = (TextView) convertView.findViewById(R.id.textView_Date);
				
				m_holder.textViewEvent = (TextView) convertView.findViewById(R.id.textView_Event);
				
				m_holder.textViewArrow = (TextView) convertView.findViewById(R.id.textView_Arrow);
				
				convertView.setTag(m_holder); // For convert obj to ViewHolder.
				
			}
			else 
			{
				m_holder = (ViewHolder) convertView.getTag();
			}
			
			m_holder.textViewDate.setTextColor(Color.rgb(255, 243, 164));
			m_holder.textViewDate.setText(GetDate(iRowIndex));
			
			m_holder.textViewEvent.setTextColor(Color.rgb(56, 184, 247));
			m_holder.textViewEvent.setText(GetEvent(iRowIndex));
			
			return convertView;
		}
		
		
		/**
		 * Takes the already reversed recordset index. Returns "-" when the index is past the end.
		 * Otherwise splits the yyyymmdd integer into year, month and day with division and modulo,
		 * zero-padded to 4, 2 and 2 digits.
		 */
		private String GetDate(int position)
		{
			String strRet =  "-";
			
			if (m_Recoderset == null || m_Recoderset.m_DataArray == null 
				|| m_Recoderset.m_DataArray.size() <= position) return strRet;
			
			ItemUnit DateUnit = m_Recoderset.m_DataArray.get(position).m_data[0];
			
			int iDate = (int)DateUnit.m_dValue;
			
			strRet = String.format("%04d-%02d-%02d", iDate / 10000, (iDate / 100) % 100, iDate % 100);
			
			return strRet;
		}
		
		private String GetEvent(int position)
		{
			String strRet =  "-";

			if (m_Recoderset == null || m_Recoderset.m_DataArray == null 
				|| m_Recoderset.m_DataArray.size() <= position) return strRet;
			
			ItemUnit TypeUnit = m_Recoderset.m_DataArray.get(position).m_data[1];
			
			// The type value is narrowed to a byte. Codes 0 to 9 map to labels; any other code
			// leaves "-".
			byte iType = (byte)TypeUnit.m_dValue;
			
			switch(iType)
			{
				case 0:
					strRet = "IPO";
					break;
					
				case 1:
					strRet = "終止掛牌";
					break;
					
				case 2:
					strRet = "股東會";
					break;
					
				case 3:
					strRet = "除權息";
					break;
					
				case 4:
					strRet = "增資股上市";
					break;
					
				case 5:
					strRet = "董監事質押";
					break;
					
				case 6:
					strRet = "買回庫藏股";
					break;
					
				case 7:
					strRet = "國內法說會";
					break;
					
				case 8:
					strRet = "國外法說會";
					break;
					
				case 9:
					strRet = "公佈月報";
					break;
			}
			
			return strRet;
		}
	} // ListAdapter
}
