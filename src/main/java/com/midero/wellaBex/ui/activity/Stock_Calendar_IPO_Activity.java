/*
 * Shows the IPO records whose dates fall between the previous month and the 28th of the month two
 * ahead, and keeps each row's last price and time live. onCreate fixes the date window and builds
 * the list. onResume, a reconnect, or an SQL recovery of type 78 each call regetData, which fills
 * m_Recoderset through FGManager and then rebuilds the reversed row holders, registering every
 * symbol for memory data. onPause unregisters those symbols. Memory recovery events copy fresh
 * price and time into the matching holder. Tapping a row passes that record's first sixteen fields
 * to the content activity.
 */
package com.midero.wellaBex.ui.activity;

import android.app.Activity;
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

import com.midero.aBkManager.aBkApi;
import com.midero.aBkManager.request.RecoverySQLInfo;
import com.midero.aBkManager.symbol.MemoryData;
import com.midero.aSQLBkManager.SRecordset;
import com.midero.wellaBex.FGManager.FGManager;
import com.midero.wellaBex.R;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Holds two orderings of the same rows: m_Recoderset in query order, read by getCount and
 * onItemClick, and m_DataArrayList reversed, read by the row getters.
 */
public class Stock_Calendar_IPO_Activity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener 
{
	/**
	 * Packed as year*10000 + month*100 + day with month counted from 1; set once in onCreate, so a
	 * screen left open keeps its first window and today.
	 */
	private int 				m_iBeginDate ;
	private int 				m_iEndDate	 ;
	private int 				m_iNowDate	 ;

	private ListView 			m_listView			= null;
	private ListAdapter 		m_listAdapter		= null;
	private ImageButton 		m_ibBack 			= null;
	

	/**
	 * Refilled by each regetData; record fields are read by index: 0 into the date, 1 symbol ID, 2
	 * name, 4 IPO price, and 0 to 15 for the detail screen.
	 */
	private SRecordset			m_Recoderset		= new SRecordset() ;
	
	private ArrayList<DataHolder> m_DataArrayList	= new ArrayList<DataHolder>() ;
	/**
	 * Indexes holders by symbol ID for onMemoryRecovery; with a repeated ID the later put wins,
	 * which is the lowest recordset index because the fill loop runs backwards.
	 */
	private Hashtable<String, DataHolder> m_htData	= new Hashtable<String, DataHolder>() ;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		// Dates must be set before the first regetData, which runs in onResume after onCreate.
		vSetDates() ;
		initLayoutComponent();
	}
	
	@Override
	protected void onResume() 
	{
		super.onResume();

		// Each resume re-queries and re-registers every symbol that onPause released.
		regetData() ;
		m_listAdapter.notifyDataSetChanged();
	}
	
	@Override
	protected void onPause() 
	{
		super.onPause();
		
		// Releases the registrations made in FinishAndGetLastPrice; the holders stay, so rows keep
		// their last values until the next reload.
		for (int i=0; i<m_DataArrayList.size();i++ )
		{
			DataHolder dataholder = m_DataArrayList.get(i) ;
			FGManager.getInstance().UnRegSymbol ( (byte) 16, dataholder.m_strSymbolID ) ;
		}	
	}

	@Override
	protected void onReconnectOccurred() 
	{
		// A reconnect triggers the same full reload as onResume.
		regetData() ;
		m_listAdapter.notifyDataSetChanged();
	}
	
	@Override
	protected void onMemoryRecovery (byte byServiceID, String strSymbolID, ArrayList<Integer> arItemNo) 
	{
		// Only symbols in the current list are handled; the holder takes the latest price and time
		// and the whole list is redrawn.
		if ( m_htData.containsKey(strSymbolID) )
		{
			DataHolder dataholder = m_htData.get(strSymbolID) ;
			
			MemoryData memdata = FGManager.getInstance().GetData ( (byte) 16, dataholder.m_strSymbolID) ;
			
			dataholder.m_strLastPrice = memdata.getDoubleAsStringByItemNo (0) ;
			dataholder.m_strTime = memdata.getDoubleAsStringByItemNo (32) ;

			m_listAdapter.notifyDataSetChanged () ;
		}
	}

	@Override
	protected void OnSQLRecovery (RecoverySQLInfo recoverySQLInfo) 
	{
		// Only this recovery type causes a reload; any other type is ignored.
		if ( recoverySQLInfo.m_byType==78)
		{
			regetData() ;
			m_listAdapter.notifyDataSetChanged();		
		}
	}
	
	@Override
	public void onClick(View v) 
	{
		// The launching intent is returned as result data.
		Intent intent = getIntent();
		switch (v.getId()) 
		{
			case R.id.image_button_return_quote_info_activity:
				BackTo (Activity.RESULT_OK, intent) ;
				break ;
		}
	}
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,long id) 
    {
        	// Taps beyond the recordset are ignored.
        	if ( m_Recoderset.m_DataArray.size() > position )
        	{
        		// the list shows the records in reverse order
        		position = m_Recoderset.m_DataArray.size() - position - 1 ;
        		
    	    	// Keys p0 to p15 carry fields 0 to 15 of the tapped record as strings, so each
    	    	// record must hold at least sixteen fields.
    	    	Bundle bundle = new Bundle();
    	    	
    	    	bundle.putString("p0", aBkApi.TransDataString (m_Recoderset.m_DataArray.get(position).m_data[0]));
    	    	bundle.putString("p1", aBkApi.TransDataString (m_Recoderset.m_DataArray.get(position).m_data[1])); 
    	    	bundle.putString("p2", aBkApi.TransDataString (m_Recoderset.m_DataArray.get(position).m_data[2])); 
    	    	bundle.putString("p3", aBkApi.TransDataString (m_Recoderset.m_DataArray.get(position).m_data[3])); 
    	    	bundle.putString("p4", aBkApi.TransDataString (m_Recoderset.m_DataArray.get(position).m_data[4])); 
    	    	bundle.putString("p5", aBkApi.TransDataString (m_Recoderset.m_DataArray.get(position).m_data[5])); 
    	    	bundle.putString("p6", aBkApi.TransDataString (m_Recoderset.m_DataArray.get(position).m_data[6])); 
    	    	bundle.putString("p7", aBkApi.TransDataString (m_Recoderset.m_DataArray.get(position).m_data[7])); 
    	    	bundle.putString("p8", aBkApi.TransDataString (m_Recoderset.m_DataArray.get(position).m_data[8])); 
    	    	bundle.putString("p9", aBkApi.TransDataString (m_Recoderset.m_DataArray.get(position).m_data[9])); 
    	    	bundle.putString("p10", aBkApi.TransDataString (m_Recoderset.m_DataArray.get(position).m_data[10])); 
    	    	bundle.putString("p11",aBkApi.TransDataString (m_Recoderset.m_DataArray.get(position).m_data[11])); 
    	    	bundle.putString("p12",aBkApi.TransDataString (m_Recoderset.m_DataArray.get(position).m_data[12])); 
    	    	bundle.putString("p13",aBkApi.TransDataString (m_Recoderset.m_DataArray.get(position).m_data[13])); 
    	    	bundle.putString("p14",aBkApi.TransDataString (m_Recoderset.m_DataArray.get(position).m_data[14])); 
    	    	bundle.putString("p15",aBkApi.TransDataString (m_Recoderset.m_DataArray.get(position).m_data[15])); 
    	    	// The launching intent is reused and retargeted, so its existing extras travel
    	    	// along with the bundle.
    	    	Intent intent = getIntent();
    	    	intent.setClass(this, Stock_Calendar_IPO_Content_Activity.class);
    	    	intent.putExtras(bundle);
    	    	
    	    	startActivityForResult(intent, 0);
    	    	overridePendingTransition(R.anim.wellabex_expandable_list_image_animation_close, R.anim.wellabex_expandable_list_image_animation_expand);
        	}
    }

    /**
	 * 註解:    日期設定
	 */
	 private void vSetDates( )
	 {
		// End becomes the 28th of the month two ahead, begin today's day (at most 28) in the
		// previous month. Example: on the 30th of month index 11 in year Y, 11+2=13 wraps to index
		// 1 of Y+1, so end packs as (Y+1)0228; begin clamps to 28 at index 10, packing as Y1128.
		Time BeginDate = new Time( ); BeginDate.setToNow( );
		Time EndDate = new Time( ); EndDate.setToNow( );
		Time NowDate = new Time( ); NowDate.setToNow( );
		BeginDate.month = BeginDate.month + 2;
		if( ( BeginDate.month ) > 11 )
		{
			BeginDate.month = ( BeginDate.month ) - 12;
			BeginDate.year = BeginDate.year + 1;
		}
		EndDate.set( 28, BeginDate.month, BeginDate.year );

		// BeginDate is reset to today because its month was moved above.
		BeginDate.setToNow( );

		// Capping at 28 keeps the day valid in any month after the shift.
		if( BeginDate.monthDay > 28 )
		{
			BeginDate.monthDay = 28;
		}

		BeginDate.month = BeginDate.month - 1;
		if( ( BeginDate.month ) < 0 )
		{
			BeginDate.month = ( BeginDate.month ) + 12;
			BeginDate.year = BeginDate.year - 1;
		}

		// Time counts months from 0, hence the +1.
		m_iBeginDate = (BeginDate.year)*10000 + (BeginDate.month+1)*100 + BeginDate.monthDay;				

		m_iEndDate = (EndDate.year)*10000 + (EndDate.month+1)*100 + EndDate.monthDay;
		
		m_iNowDate = (NowDate.year)*10000 + (NowDate.month+1)*100 + NowDate.monthDay;
	 }
	 
	 private void initLayoutComponent() 
	 {
	        setContentView(R.layout.wellabex_stock_calendar_ipo);
	        m_ibBack = (ImageButton) findViewById(R.id.image_button_return_quote_info_activity);
	    	m_ibBack.setOnClickListener (this) ;
	    	
	    	m_listAdapter = new ListAdapter (this) ;
			m_listView = (ListView) this.findViewById(R.id.Stock_Calendar_List) ;
			m_listView.setDividerHeight(0) ;  
			m_listView.setAdapter(m_listAdapter);  
			m_listView.setOnItemClickListener (this) ;
	 }

	 
	 public void regetData()
	 {
		// Fills m_Recoderset with records between the begin and end dates; FinishAndGetLastPrice
		// then rebuilds the holders from it.
		FGManager.getInstance().SQL_GetPublicBuy ( m_Recoderset, m_iBeginDate, m_iEndDate ) ;
		
		FinishAndGetLastPrice () ;
	 }
	 
	 
	 private void FinishAndGetLastPrice()
	 {
		 // An empty or missing result leaves the previous holders in place.
		 if ( m_Recoderset    != null 			&&
		 	  m_Recoderset.m_DataArray != null 	&& 
		 	  m_Recoderset.m_DataArray.size() > 0 )
		 {
			 if (m_DataArrayList.size()>0)
			 {
				 m_htData.clear() ;
				 m_DataArrayList.clear() ;
			 }
			 
			 // Walks backwards, so list position p holds record size-1-p, the same mapping
			 // onItemClick uses.
			 for (int i=m_Recoderset.m_DataArray.size()-1; i>=0;i-- )
			 {
				DataHolder dataholder = new DataHolder() ;
				dataholder.m_iDate       = (int)m_Recoderset.m_DataArray.get(i).m_data[0].m_dValue;
				dataholder.m_strSymbolID = m_Recoderset.m_DataArray.get(i).m_data[1].m_strData;
				dataholder.m_strSymbolName =m_Recoderset.m_DataArray.get(i).m_data[2].m_strData;
				// The IPO price is shown with two decimals, so 25.5 becomes 25.50.
				dataholder.m_strIPOPrice = String.format("%.2f", m_Recoderset.m_DataArray.get(i).m_data[4].m_dValue);
				
				// Each symbol is registered before its data is read; onPause unregisters it.
				FGManager.getInstance().RegSymbol ( (byte) 16, dataholder.m_strSymbolID ) ;
				
				MemoryData memdata = FGManager.getInstance().GetData ( (byte) 16, dataholder.m_strSymbolID) ;
			 	// Price and time stay null until data is ready; onMemoryRecovery fills them in
			 	// later.
			 	if ( memdata!=null && memdata.IsDataReady() )
			 	{
					dataholder.m_strLastPrice = memdata.getDoubleAsStringByItemNo (0) ;
					dataholder.m_strTime = memdata.getDoubleAsStringByItemNo (32) ;
			 	}
			 	
			 	m_htData.put ( dataholder.m_strSymbolID, dataholder) ;
			 	m_DataArrayList.add(dataholder) ;
			 }
		 }
	 }
	    
	 /**
	  * Display values for one row, built in FinishAndGetLastPrice and updated in place by
	  * onMemoryRecovery.
	  */
	 class DataHolder
	 {
	 	public int    	 m_iDate ;
	 	public String 	 m_strSymbolID ;
	 	public String 	 m_strSymbolName ;
	 	public String 	 m_strIPOPrice ;
	 	public String 	 m_strLastPrice ;
	 	public String 	 m_strTime ;
	 }

	 /**
	  * Caches the five text views of one cell so recycled rows skip findViewById.
	  */
	 class ViewHolder 
	 {
	 	TextView textview_ipo_date = null ;
	 	TextView textview_ipo_stock = null ;
	 	TextView textview_ipo_price = null ;
	 	TextView textview_ipo_last_price = null ;
	 	TextView textview_ipo_last_time = null ;
	 }
	 
	 class ListAdapter extends BaseAdapter 
	 {
	     LayoutInflater 	m_Inflater 		= null ;
	     /**
	      * Shared by all getView calls and only meaningful during the current call.
	      */
	     ViewHolder 		m_holder 		= null ;	
	     
	     public ListAdapter (Context context) 
	     {
	         m_Inflater = LayoutInflater.from(context);
	     }  
	     
	     public int getCount() 
	     {
	    	 // The count comes from the recordset, not from m_DataArrayList; the getters return
	    	 // "-" for positions beyond the holder list.
	    	 return (m_Recoderset!=null && m_Recoderset.m_DataArray!=null) ? m_Recoderset.m_DataArray.size() : 0 ;
	     }  
	     
	     public Object getItem(int position) 
	     {  
	    	 // getItem and getItemId both return the position itself.
	    	 return position;  
	     }  
	     
	     public long getItemId(int position) 
	     { 
	    	 return position;  
	     }  
	     
	     public View getView(int position, View convertView, ViewGroup parent)  
	     {       
	         // New cells are inflated and their holder stored in the tag; recycled cells reuse
	         // that tagged holder.
	         if(convertView == null) 
	         { 
	        	m_holder = new ViewHolder();
	        	
	            convertView = m_Inflater.inflate(R.layout.wellabex_stock_calendar_ipo_cell, null);
	            
	            m_holder.textview_ipo_date 			= (TextView) convertView.findViewById(R.id.textview_ipo_date);
	            m_holder.textview_ipo_stock 		= (TextView) convertView.findViewById(R.id.textview_ipo_stock);
	            m_holder.textview_ipo_price 		= (TextView) convertView.findViewById(R.id.textview_ipo_price);
	            m_holder.textview_ipo_last_price 	= (TextView) convertView.findViewById(R.id.textview_ipo_last_price);
	            m_holder.textview_ipo_last_time 	= (TextView) convertView.findViewById(R.id.textview_ipo_last_time);  
	            
	            convertView.setTag(m_holder);  
	         }else {  
	              
	        	 m_holder = (ViewHolder)convertView.getTag();  
	        }  
	         
	     	m_holder.textview_ipo_date.setTextColor( Color.rgb(255,243,164) ) ;
	     	m_holder.textview_ipo_date.setText( GetDate ( position ) ) ;
	     	
	     	int color_text  = 0 ;
	     	int color_price = 0 ;
	     	
		     // Rows dated today or later show a white name and yellow values; earlier rows are all
		     // gray.
		     if ( IsAfter(position) )
		     {
		     	color_text = Color.rgb(255,255,255)	;	
		     	color_price = Color.rgb(255,243,164) ;
		     }
		     else
		     {
		     	color_text =  Color.rgb(128,128,128) ;
		     	color_price = Color.rgb(128,128,128) ;
		     }
		     
	     	m_holder.textview_ipo_stock.setTextColor( color_text ) ;
	     	m_holder.textview_ipo_stock.setText( GetStock ( position ) ) ;
	     	
	     	m_holder.textview_ipo_price.setTextColor( color_price ) ;
	     	m_holder.textview_ipo_price.setText( GetSellPrice ( position ) ) ;
	     	
	     	m_holder.textview_ipo_last_price.setTextColor( color_price ) ;
	     	m_holder.textview_ipo_last_price.setText( GetLastPrice ( position ) ) ;
	     	
	     	m_holder.textview_ipo_last_time.setTextColor( color_price ) ;
	     	m_holder.textview_ipo_last_time.setText( GetLastTime ( position ) ) ;
	         
	         return convertView;  
	     }  
	     
	     private boolean IsAfter(int position )
	     {
	    	 // Out-of-range positions count as past, so such rows are gray.
	    	 if ( m_DataArrayList == null || m_DataArrayList.size() <= position )
	    	 {
	    		 return false ;
	    	 }
	    		
	    	 return ( m_DataArrayList.get(position).m_iDate >= m_iNowDate ) ;
	     }
	     
	     private String GetDate ( int position )
	     {
	    	 String strRet = "-" ;
	    	
	    	 if ( m_DataArrayList == null || m_DataArrayList.size() <= position )
	    	 {
	    		 return strRet ;
	    	 }
	    	 
	    	 int iData = m_DataArrayList.get(position).m_iDate ;
	    	 
	    	 // Unpacks the yyyymmdd number, so 10203 gives 0001-02-03.
	    	 strRet = String.format("%04d-%02d-%02d",iData/10000,((iData/100)%100),(iData%100)) ;
	    	 
    		 return strRet ;
	     }

	     private String GetStock( int position)
	     {
	    	 String strRet = "-" ;
	    		
	    	 if ( m_DataArrayList == null || m_DataArrayList.size() <= position )
	    	 {
	    		 return strRet ;
	    	 }
	    	 
	    	 // Symbol ID and name joined by a single space.
	    	 strRet = m_DataArrayList.get(position).m_strSymbolID + " " + m_DataArrayList.get(position).m_strSymbolName ;
	    	 
    		 return strRet ;
	     }

	     private String GetSellPrice( int position )
	     {
	    	 String strRet = "-" ;
	    		
	    	 if ( m_DataArrayList == null || m_DataArrayList.size() <= position )
	    	 {
	    		 return strRet ;
	    	 }
	    	 
	    	 strRet = m_DataArrayList.get(position).m_strIPOPrice ;
	    	 
    		 return strRet ;
	     }

	     private String GetLastPrice ( int position )
	     {
	    	 String strRet = "-" ;
	    		
	    	 if ( m_DataArrayList == null || m_DataArrayList.size() <= position )
	    	 {
	    		 return strRet ;
	    	 }
	    	 
	    	 // May be null when price data was not yet ready.
	    	 strRet = m_DataArrayList.get(position).m_strLastPrice ;
	    	 
    		 return strRet ;
	     }
	     
	     private String GetLastTime (int position )
	     {
	    	 String strRet = "-" ;
	    		
	    	 if ( m_DataArrayList == null || m_DataArrayList.size() <= position )
	    	 {
	    		 return strRet ;
	    	 }
	    	 
	    	 strRet = m_DataArrayList.get(position).m_strTime ;
	    	 
    		 return strRet ;
	     }
	 }
	 

	 
}
