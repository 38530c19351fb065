/*
 * Lists the stocks related to one symbol in three groups, competition, up supply and down supply,
 * each row with a live price, change and percent. onResume registers the screen's symbol with
 * FGManager and sends the request. onStockAnalysisRelationRecovery turns the reply into
 * m_listviewData, with an empty-name header row before each group, registers each listed symbol
 * and installs the adapter. The overridden onNewMemory and onMemoryRecovery then redraw on-screen
 * rows whose symbol matches, and onPause unregisters the symbols. Tapping a non-header row opens
 * AddStockDialog for that stock.
 */
package com.midero.wellaBex.ui.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.midero.aBkManager.aBkDefine;
import com.midero.wellaBex.FGManager.FGManager;
import com.midero.wellaBex.HttpRequester.HttpRequester;
import com.midero.wellaBex.HttpRequester.item.ListItem;
import com.midero.wellaBex.HttpRequester.item.Stock_Analysis_RELATION_Item;
import com.midero.wellaBex.R;
import com.midero.wellaBex.ui.quoteview.standard.QuoteListViewData;
import com.midero.wellaBex.ui.shared.AddStockDialog;
import com.midero.wellaBex.ui.shared.ListAdapter_StockAnalysis_Relation;
import com.midero.wellaBex.ui.shared.PriceTextView;

import java.util.ArrayList;

/**
 * 個股產業鏈
 */


public class Stock_Analysis_Stream_Activity extends BaseActivity implements
		GestureDetector.OnGestureListener, View.OnClickListener, AdapterView.OnItemClickListener {
	
	/**
	 * Created in initLayoutComponent, and set back to null by progressDlgDismiss, which runs on a
	 * reply and in onPause.
	 */
	private ProgressDialog m_ProgressDialog;
	private byte m_byServiceID = aBkDefine.SERV_TWSE;
	private String m_strSymbolID = "";
	private String m_strSymbolName = "";
	
	private ImageButton m_ibBack = null;
	private GestureDetector m_gesturedetector = null;
	
	private ListView m_listViewChain;
	private ListAdapter_StockAnalysis_Relation m_adapterChain;

	/**
	 * Backing list shared by the adapter, the memory callbacks, onItemClick and onPause.
	 * updateView and onItemClick treat index i as ListView position i. Rows whose m_symbolName is
	 * empty are group headers.
	 */
	private ArrayList<QuoteListViewData> m_listviewData = new ArrayList<QuoteListViewData>();
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	    super.onConfigurationChanged(newConfig);   
	}
	
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);	
		
		initLayoutComponent();
	}

	private void initLayoutComponent()
	{
		setContentView(R.layout.wellabex_view_flipper_stock_analysis_relation);
	
		// Requires the launching intent to carry extras, since getExtras() is used without a null
		// check.
		Bundle bundle = this.getIntent().getExtras();
		m_byServiceID = bundle.getByte("serviceid");
		m_strSymbolID = bundle.getString("symbolid");
		m_strSymbolName = bundle.getString("symbolname");
		
		m_ibBack = (ImageButton)findViewById(R.id.imageButton_analysis_relation_return);
		m_ibBack.setOnClickListener(this);
		// The activity is both context and listener, so recognised gestures reach the empty
		// callbacks below.
		m_gesturedetector = new GestureDetector(this, this);

		m_listViewChain = (ListView) findViewById(R.id.ListView_industry_chain);
		m_listViewChain.setSelector(R.drawable.wellaBexUI_color_Transparent);
		m_listViewChain.setOnItemClickListener(this);
		
		TextView tvTitle = (TextView)findViewById(R.id.textView_relation_title);
		tvTitle.setText(FGManager.getInstance().GetTitleName(m_byServiceID, m_strSymbolID, m_strSymbolName));

		m_ProgressDialog = ProgressDialog.show(
				Stock_Analysis_Stream_Activity.this,
				getResources().getString(R.string.wellabex_stock_analysis_requesting),
				getResources().getString(R.string.wellabex_stock_analysis_requesting),
				false, true);
	}

	public void onClick(View v) {
		Intent intent = getIntent();
		
		switch(v.getId()) 
		{
			case R.id.imageButton_analysis_relation_return:
				BackTo(RESULT_OK, intent);
				break;
		}
	}
	
	
	protected void onResume()
	{
		super.onResume();
		
		// Registers the screen's own symbol before asking for its relations; onPause undoes this
		// registration.
		FGManager.getInstance().RegSymbol(m_byServiceID, m_strSymbolID);
		// Asks once super.onResume has set this screen's handler, to which FGManager gives the reply.
		HttpRequester.requestStockAnalysisRelation(m_strSymbolID);
	}
	/**
	 * Dismisses any pending dialog, then calls UnRegSymbol for each entry in m_listviewData and
	 * for the screen's own symbol. These calls pair with the registrations made in onResume and
	 * onStockAnalysisRelationRecovery.
	 */
	protected void onPause()
	{
		super.onPause();
		
		progressDlgDismiss();
		
		for (int i = 0; i < m_listviewData.size(); i++) 
		{
			QuoteListViewData data = m_listviewData.get(i);
			FGManager.getInstance().UnRegSymbol((byte)data.m_iServiceID, data.m_strSymbolID);
		}
		FGManager.getInstance().UnRegSymbol(m_byServiceID, m_strSymbolID);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) 
	{
		return m_gesturedetector.onTouchEvent(event);
	}
	/**
	 * Every event reaches the detector before normal dispatch; the return value is the default
	 * dispatch result.
	 */
	public boolean dispatchTouchEvent(MotionEvent ev)
	{
		m_gesturedetector.onTouchEvent(ev);
		return super.dispatchTouchEvent(ev);
	}
	
	public boolean onDown(MotionEvent e) {
		return false;
	}
	public boolean onFling(MotionEvent e1, MotionEvent e, float velocityX, float velocityY) {
		return false;
	}

	public void onLongPress(MotionEvent e) {
		
	}

	public boolean onScroll(MotionEvent e1, MotionEvent e, float distanceX, float distanceY) {
		return false;
	}

	public void onShowPress(MotionEvent e) {
		
	}

	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}
	
	// 關閉提示訊息視窗
	private void progressDlgDismiss()
	{
		if(m_ProgressDialog != null)
		{
			m_ProgressDialog.dismiss();
			m_ProgressDialog = null;
		}
	}


	/**
	 * Redraws each non-header row whose symbol ID equals strSymbolID. Only the ID is compared;
	 * byServiceID and arItemNo are not used. A row with a null name or ID throws, which ends the
	 * scan, and the exception is only logged.
	 */
	@Override
	protected void onNewMemory(byte byServiceID, String strSymbolID, ArrayList<Integer> arItemNo) {
		try
		{
			int size = m_listviewData.size();
			
			for(int i = 0;i < size; i++)
			{
				if(m_listviewData.get(i).m_symbolName.equals(""))
					continue;
				
				if( m_listviewData.get(i).m_strSymbolID.equals(strSymbolID) )
				{
					updateView(i);
				}
			}
		}
		catch( NullPointerException e )
		{
			Log.e("NewMemory", "nullpointer exception!");
		}
	}
	
	/**
	 * Same scan as onNewMemory, differing only in the log tag.
	 */
	@Override
	protected void onMemoryRecovery(byte byServiceID, String strSymbolID, ArrayList<Integer> arItemNo) {
		try
		{
			int size = m_listviewData.size();
			
			for(int i = 0;i < size; i++)
			{
				if(m_listviewData.get(i).m_symbolName.equals(""))
					continue;
				
				if( m_listviewData.get(i).m_strSymbolID.equals(strSymbolID) )
				{
					updateView(i);
				}
			}
		}
		catch( NullPointerException e )
		{
			Log.e("MemoryRecovery", "nullpointer exception!");
		}
	}
	
	/**
	 * Maps a data index to a ListView child by subtracting the first visible position. With
	 * position 5 on top, index 7 is child 2, while index 3 gives -2; getChildAt returns null for
	 * that, so off-screen rows are left alone.
	 */
	void updateView(int index)
	{
		int visiblePosition = m_listViewChain.getFirstVisiblePosition();
		View v = m_listViewChain.getChildAt(index - visiblePosition);
		
		if( v != null )
		{
			QuoteListViewData data = m_listviewData.get(index);
			
			TextView price = (TextView)v.findViewById(R.id.textView_stockanalysis_relation_price);
			TextView priceChange = (TextView)v.findViewById(R.id.textView_stockanalysis_relation_change);
			TextView changePercent = (TextView)v.findViewById(R.id.textView_stockanalysis_relation_percent);
			
			// The last price goes through PriceTextView with a fixed tag drawable. Change and
			// percent are set as text from the row's memory, each coloured by FGManager from its
			// own up/down flag.
			PriceTextView.showPrice(price, data.m_memory, aBkDefine.ITEMNO_LAST_PRICE, 0, R.drawable.wellabex_tag_chain_value1);
			
			String strValue = data.m_memory.getDoubleAsStringByItemNo(aBkDefine.ITEMNO_PRICE_FLUCTUATION);

			priceChange.setText(strValue);
			int iColorFlag = data.m_memory.getUpDownFlag(aBkDefine.ITEMNO_PRICE_FLUCTUATION);
			priceChange.setTextColor(FGManager.getInstance().getUpDownColor(iColorFlag));

			strValue = data.m_memory.getDoubleAsStringByItemNo(aBkDefine.ITEMNO_NET_CHANGE_PERCENTAGE); 
			changePercent.setText(strValue);
			iColorFlag = data.m_memory.getUpDownFlag(aBkDefine.ITEMNO_NET_CHANGE_PERCENTAGE);
			changePercent.setTextColor(FGManager.getInstance().getUpDownColor(iColorFlag));
		}
	}
	
	/**
	 * Copies the reply's name, service and symbol into the row and takes its memory from FGManager
	 * before registration; the registration loop later reads it again.
	 */
	private void setRelationMemory( ListItem item , QuoteListViewData data )
	{
		data.m_symbolName = item.symbolName;
		data.m_iServiceID = item.serviceId;
		data.m_strSymbolID = item.symbolId;
		data.m_memory = FGManager.getInstance().GetData((byte)item.serviceId, item.symbolId);
	}
	
	//個股產業鏈資料
	protected void onStockAnalysisRelationRecovery(Stock_Analysis_RELATION_Item relationItem)
	{
		// 關閉提示訊息視窗
		if(m_ProgressDialog != null && m_ProgressDialog.isShowing())
		{
			progressDlgDismiss();
		}
		
		// Starts from an empty list on each reply, so a new reply replaces the rows instead of
		// appending to them.
		m_listviewData.clear();
		// Holds each group's row count in the order competition, up supply, down supply. For
		// example, 2, 3 and 1 items give {2,3,1} and rows: header 0, competition 1-2, header 3, up
		// supply 4-6, header 7, down supply 8.
		int[] division = new int[3];

		// A header row carries only an empty name, and that empty name is the marker the other
		// methods test.
		QuoteListViewData emptyItem = new QuoteListViewData();
		emptyItem.m_symbolName = "";
		m_listviewData.add(emptyItem); 
		
		
		//	Competition
		ListItem item;
		for( int i=0;i<relationItem.hCompetition.size();i++ )
		{
			QuoteListViewData itemData = new QuoteListViewData();
			item = relationItem.hCompetition.get(i);
			
			//〔追蹤功能〕
			setRelationMemory(item, itemData);
			
			m_listviewData.add(itemData);
		}
		division[0] = relationItem.hCompetition.size();

		QuoteListViewData emptyItem1 = new QuoteListViewData();
		emptyItem1.m_symbolName = "";
		m_listviewData.add(emptyItem1);
		
		//	Up Supply
		for( int i=0;i<relationItem.upSupply.size();i++ )
		{
			QuoteListViewData itemData = new QuoteListViewData();
			item = relationItem.upSupply.get(i);
			//〔追蹤功能〕
			setRelationMemory(item, itemData);
			
			m_listviewData.add(itemData);
		}
		division[1] = relationItem.upSupply.size();
		
		QuoteListViewData emptyItem2 = new QuoteListViewData();
		emptyItem2.m_symbolName = "";
		m_listviewData.add(emptyItem2);
		
		//	Down Supply
		for( int i=0;i<relationItem.dnSupply.size();i++ )
		{
			QuoteListViewData itemData = new QuoteListViewData();
			item = relationItem.dnSupply.get(i);
			//〔追蹤功能〕
			setRelationMemory(item, itemData);
			
			m_listviewData.add(itemData);
		}
		division[2] = relationItem.dnSupply.size();
		
		//〔追蹤功能〕
        for (QuoteListViewData listdata : m_listviewData) {
            // Registers each non-header symbol, then re-reads its memory, replacing the one
            // setRelationMemory took before registration.
            if (!listdata.m_symbolName.equals("")) {
                FGManager.getInstance().RegSymbol((byte) listdata.m_iServiceID, listdata.m_strSymbolID);
                listdata.m_memory = FGManager.getInstance().GetData((byte) listdata.m_iServiceID, listdata.m_strSymbolID);
            }
        }
		
		// The adapter gets the same list and the group counts. onItemClick later reads its
		// posCateUp and posCateDown.
		m_adapterChain = new ListAdapter_StockAnalysis_Relation(this, m_listviewData, division);
		m_listViewChain.setAdapter(m_adapterChain);
	}
	
	
	//	ListView ItemClick
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) 
	{
		int viewID = parent.getId();
		switch (viewID) 
		{
			case R.id.ListView_industry_chain:
				// Position 0 and the adapter's posCateUp and posCateDown open nothing. Any other
				// position passes that row's service, symbol and name to AddStockDialog.
				if( pos != 0 && pos != m_adapterChain.posCateDown && pos != m_adapterChain.posCateUp )
				{
					AddStockDialog.getInstance().addStock(this,null,
							m_listviewData.get(pos).m_iServiceID, 
							m_listviewData.get(pos).m_strSymbolID, 
							m_listviewData.get(pos).m_symbolName);
				}
				break;
		}
		
	}
	
	
}
