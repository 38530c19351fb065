/*
 * Presents a two-level menu of basic-analysis topics for one stock symbol, with m_bTop choosing
 * the level. AttachFunction refills m_FunctionItemArray and the title for the current level, and
 * ListAdapter draws the item names from that list. Tapping a top-level item records its sequence
 * in m_nType and switches to that category's sub-items. Tapping a sub-item starts
 * Stock_BasicAnalysis_Activity with a page type of m_nType * 10 + the item's sequence. The return
 * button and the back key go from the sub-list back to the top list, or leave the activity when
 * already at the top, and a second button opens AddStockDialog for the symbol.
 */
package com.midero.wellaBex.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.midero.aBkManager.aBkDefine;
import com.midero.wellaBex.FGManager.FGManager;
import com.midero.wellaBex.R;
import com.midero.wellaBex.ui.shared.AddStockDialog;

import java.util.ArrayList;

public class Stock_Basic_Analysis_Menu_Activity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	
	/**
	 * Overwritten in onCreate, where the extra is read as an int and narrowed to a byte. It is
	 * passed on to the detail page with putByte.
	 */
	private byte			m_byServiceID 		= 16;
	private String		m_strSymbolID 	= "6214";
	private String		m_strSymbolName 	= "6214";

	private ListView		m_listView 		= null;
	private ListAdapter	m_listAdapter 	= null;

	private ImageButton m_ibBack = null;
	private ImageButton m_ibAddToSymbolGroup = null;
	private TextView m_tvSymbol = null;
	private TextView m_tvTitle = null;
	
	/**
	 * true while the category list is shown and false while a category's sub-items are shown.
	 * Clicks, the return button and the back key all branch on it.
	 */
	private boolean	m_bTop = true;
	private ArrayList<SupportItem> m_FunctionItemArray = new ArrayList<SupportItem>();
	/**
	 * The sequence of the category chosen at the top level. It is kept while the sub-list is open
	 * and is reused when a detail page is started.
	 */
	private int 				 m_nType;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		

		Bundle bundle = getIntent().getExtras();	
		m_byServiceID = (byte)bundle.getInt("serviceid");
		m_strSymbolID = bundle.getString("symbolid");
		m_strSymbolName = bundle.getString("symbolname");
		
		initLayoutComponent();
		
		m_bTop = true;
	}
	
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	private void initLayoutComponent()
	{
		setContentView(R.layout.wellabex_stock_basic_analysis_menu);
	
		m_listView =	(ListView)findViewById(R.id.Stock_Calendar_List);
		
		//更新股票代號
		m_tvSymbol = ( TextView )findViewById(R.id.text_view_stock_overview_title);	
		m_tvSymbol.setText( FGManager.getInstance().GetTitleName( m_byServiceID, m_strSymbolID, m_strSymbolName ) );		
		
		//更新標題
		m_tvTitle = ( TextView )findViewById(R.id.TextView01);
		
		m_ibBack = (ImageButton)findViewById(R.id.image_button_return_quote_info_activity);
		m_ibBack.setOnClickListener(this);
		
		m_ibAddToSymbolGroup = (ImageButton)findViewById(R.id.image_button_stock_overview_add_stock);
		m_ibAddToSymbolGroup.setOnClickListener(this);
		
		m_listAdapter	=	new ListAdapter(Stock_Basic_Analysis_Menu_Activity.this);

		m_listView.setAdapter(m_listAdapter);
		m_listView.setOnItemClickListener(this);
	}
	
	class ViewHolder
	{
		TextView	textViewFunction					=	null;
	
	}

	/**
	 * m_iSeq is the category index at the top level and the item index inside a category. It can
	 * differ from the list position when an item is left out.
	 */
	private class SupportItem
	{
		String m_strFunctionName = "";
		int 		m_iSeq	= 0;

		public SupportItem(String strFunctionName, int iSeq) {
			m_strFunctionName  = strFunctionName;
			m_iSeq = iSeq;
		}
	}

	class ListAdapter extends BaseAdapter
	{
		ViewHolder m_holder;
		LayoutInflater m_Inflater = null;

		public ListAdapter(Context context) {
			m_Inflater	=	LayoutInflater.from(context);
		}

		public int getCount() 
		{
			// The list is created with the field and never set to null, so this guard only
			// protects against an empty count.
			return (m_FunctionItemArray != null )? m_FunctionItemArray.size() : 0;
		}

		public Object getItem(int position) 
		{
			// Returns the position, not the SupportItem. Callers read m_FunctionItemArray directly
			// instead.
			return position;
		}

		public long getItemId(int position) 
		{
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) 
		{
			// A new row gets a ViewHolder stored as its tag, and a recycled row reuses that
			// holder. m_holder is only scratch space for the current call.
			if (convertView == null) 
			{
				m_holder = new ViewHolder();
				convertView = m_Inflater.inflate(R.layout.wellabex_stock_basic_analysis_cell, null);
				
				m_holder.textViewFunction =  (TextView) convertView.findViewById(R.id.textView_FunctionName);
				convertView.setTag(m_holder);

			} else {
				m_holder = (ViewHolder) convertView.getTag();
			}
			
			m_holder.textViewFunction.setTextColor(Color.rgb(255,243,164));
			m_holder.textViewFunction.setText(m_FunctionItemArray.get(position).m_strFunctionName);

			return convertView;
		}
	}
	
	
	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) 
	{
		// A top-level click changes the list contents in place. The notify call after it makes the
		// ListView redraw with the sub-items.
		if(m_bTop) {
			m_bTop = false;
			// Takes the category from m_iSeq rather than from the position, so the sub-list and
			// later page codes follow the item's own number.
			m_nType =  m_FunctionItemArray.get(position).m_iSeq;
			AttachFunction();		
			
			m_listAdapter.notifyDataSetChanged();
		}
		else {
			Intent intent = getIntent();
			
			Bundle bundle = new Bundle();
			
			bundle.putByte("serviceid", m_byServiceID);
			
			// 頁面代碼 = 大項 * 10 + 子項
			int type = m_nType*10;
			bundle.putInt("type", type+m_FunctionItemArray.get(position).m_iSeq);
			bundle.putString("symbolid", m_strSymbolID);			
			bundle.putString("symbolname", m_strSymbolName);
			bundle.putString("title", m_FunctionItemArray.get(position).m_strFunctionName);
			
			intent.setClass(this,Stock_BasicAnalysis_Activity.class);
			intent.putExtras(bundle);
			// The activity's own launch intent is retargeted to the detail page and carries the
			// merged bundle. Request code 0 is used.
			this.startActivityForResult(intent, 0);		
		}
	}	
	
	public void onClick(View v) 
	{
		
		Intent intent = this.getIntent();
		int id = v.getId();
		
		if(id==R.id.image_button_return_quote_info_activity){
			// From a sub-list, the return button goes back to the category list instead of closing
			// the activity.
			if(!m_bTop){
				m_bTop = true;
				
				
				AttachFunction();	
								
				m_listAdapter.notifyDataSetChanged();
			}
			else {
				BackTo(RESULT_OK, intent);
			}
		}
		else if(id==R.id.image_button_stock_overview_add_stock){
		
			AddStockDialog.getInstance().addStock(this,
					null,
					m_byServiceID,
					m_strSymbolID,
					m_strSymbolName );
		}
	}
		
	/**
	 * Clears and refills the list for the current m_bTop and m_nType. It does not notify the
	 * adapter itself. Click paths call notifyDataSetChanged afterwards, and onResume relies on the
	 * later layout pass.
	 */
	private void AttachFunction() {		
		m_FunctionItemArray.clear();
		
		if(m_bTop){
			m_tvTitle.setText( "基本分析" );		
			
			//業務營收 
			m_FunctionItemArray.add(new SupportItem("業務營收", 0));				
			
			//股本股權
			m_FunctionItemArray.add(new SupportItem("股本股權", 1));
			
			//董監持股
			m_FunctionItemArray.add(new SupportItem("董監持股", 2));
			
			//投資動態
			m_FunctionItemArray.add(new SupportItem("投資動態", 3));
			
			//財務報表
			m_FunctionItemArray.add(new SupportItem("財務報表-IFRS", 4));
			
			//財務指標
			m_FunctionItemArray.add(new SupportItem("財務指標-IFRS", 5));
			
			//籌碼面
			m_FunctionItemArray.add(new SupportItem("籌碼面", 6));
		}
		else {
			switch( m_nType )
			{
				//業務營收 
				case 0: m_tvTitle.setText( "業務營收" );
								m_FunctionItemArray.add(new SupportItem("營收盈餘", 0));
								m_FunctionItemArray.add(new SupportItem("產品結構", 1));	
						  
					  			break;
				//股本股權
				case 1:  m_tvTitle.setText( "股本股權" );
								 m_FunctionItemArray.add(new SupportItem("股本形成", 0));
								 m_FunctionItemArray.add(new SupportItem("除權除息", 1));					
					  			 break;		
				//董監持股
				case 2:  m_tvTitle.setText( "董監持股" );					
								 m_FunctionItemArray.add(new SupportItem("董監持股", 0));
								 m_FunctionItemArray.add(new SupportItem("持股轉讓", 1));
								 m_FunctionItemArray.add(new SupportItem("質押設定", 2));
					  			 break;	
				//投資動態
				case 3:  m_tvTitle.setText( "投資動態" );
								 m_FunctionItemArray.add(new SupportItem("買回庫藏股", 0));
								 m_FunctionItemArray.add(new SupportItem("長期投資明細", 1));
								 m_FunctionItemArray.add(new SupportItem("轉投資大陸", 2));
					  			 break;		
				//財務報表
				case 4:  m_tvTitle.setText( "財務報表-IFRS" );
								 m_FunctionItemArray.add(new SupportItem("會計師意見", 0));
								 m_FunctionItemArray.add(new SupportItem("簡明財務報表", 1));
								 m_FunctionItemArray.add(new SupportItem("營益分析表", 2));					  			 
					  			 break;	
				
				//財務指標
				case 5:  m_tvTitle.setText( "財務指標-IFRS" );
								 m_FunctionItemArray.add(new SupportItem("簡明指標", 0));
								 m_FunctionItemArray.add(new SupportItem("獲利能力", 1));
								 m_FunctionItemArray.add(new SupportItem("償債能力", 2));
								 m_FunctionItemArray.add(new SupportItem("經營能力", 3));
								 m_FunctionItemArray.add(new SupportItem("財務結構", 4));					  			 
					  			 break;	
					  			 
				//籌碼面
				case 6:  m_tvTitle.setText( "籌碼面" );		
								 // The broker buy/sell detail entry is offered only for SERV_TWSE.
								 // The other entry keeps seq 1 in both cases.
								 if(m_byServiceID == aBkDefine.SERV_TWSE) {
									 m_FunctionItemArray.add(new SupportItem("券商買賣超明細", 0));
								 }					 
								 m_FunctionItemArray.add(new SupportItem("集保庫存", 1));				
					  			 break;	
			}		
		}
	}

	@Override
	protected void onResume() {		
		super.onResume();
		// On first display m_bTop is true, so this fills the category list. When returning from a
		// detail page m_bTop is still false, so the same category's sub-list is rebuilt.
		AttachFunction();
	}

	@Override
	protected void onReconnectOccurred() {
		
	}

	@Override
	public boolean onKeyDown(int iKeyCode, KeyEvent event) {
		// The back key is always consumed, returning true. Any other key is passed to the
		// superclass.
		boolean result	=	true;

		if (iKeyCode == KeyEvent.KEYCODE_BACK)
		{
			// Mirrors the return button: it leaves the sub-list first and only closes the activity
			// from the top level.
			if(!m_bTop){
				m_bTop = true;
				
				
				AttachFunction();	
								
				m_listAdapter.notifyDataSetChanged();
			}
			else {
			Intent intent = this.getIntent();
			BackTo(RESULT_OK, intent);
			}
		} 
		else {
			result	=	super.onKeyDown(iKeyCode, event);
		}

		return result;
	}	
	

}
