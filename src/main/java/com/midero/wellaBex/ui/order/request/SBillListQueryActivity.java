/*
 * Shows a one-group expandable menu of four statement ranges, built only when the OrderManager has
 * a stock account, and keeps that group open by re-expanding it whenever it collapses. Tapping a
 * range puts a matching "Range" code into a shared Intent and starts SBillListQueryPageActivity
 * for a result. The back button returns RESULT_OK with the launching intent.
 */
package com.midero.wellaBex.ui.order.request;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageButton;

import com.midero.wellaBex.R;
import com.midero.order.shared.conn.OrderManager;
import com.midero.order.shared.decode.OnParseOKListener;

import java.util.ArrayList;

public class SBillListQueryActivity extends OrderResBaseActivity
	implements 	ExpandableListView.OnChildClickListener, 	// 子項目點選時的監聽器
				ExpandableListView.OnGroupCollapseListener, // 群組關閉時的監聽器
				View.OnClickListener,
				OnParseOKListener
{
	private SBillListQueryTypeAdapter m_BillListQueryTypeAdapter;

	// 用來儲存 ExpandableListView所需的所有項目
	private ArrayList<ArrayList<String>>	m_items;
	private ExpandableListView m_expandableListView;
	
	
	// Debug
	private static final String Tag	= "SBillListQueryActivity";
	private static final boolean DBG = true;
	/**
	 * Reused for every range tap; putExtras merges into it, so each tap overwrites the earlier
	 * "Range" value instead of starting from an empty intent.
	 */
	Intent intent = new Intent();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView( R.layout.wellabex_order_billquery_activity );
		
		m_backButtonImgBtn		= (ImageButton)findViewById(R.id.sinventory_res_activity_back_ImageBtn);
		m_refreshButtonImgBtn 	= (ImageButton)findViewById(R.id.sinventory_res_activity_refresh_ImageBtn);
		m_changeAccountImgBtn 	= (ImageButton)findViewById(R.id.sinventory_res_activity_changeaccount_ImageBtn);
		
		//Event
		m_backButtonImgBtn.setOnClickListener(this);

		//Display Button
		m_refreshButtonImgBtn.setVisibility( android.view.View.GONE );
		//chg account
		m_changeAccountImgBtn.setVisibility( android.view.View.GONE );
		
		// 取得目前的登入使用者資訊
		final 	OrderManager oManager = OrderManager.getInstance();
		m_items 				= new 	ArrayList<ArrayList<String>>();

		ArrayList<String> stockItems = new ArrayList<String>();

		// Without a stock account m_items stays empty, so the adapter reports no groups and there
		// is nothing to tap.
		if (oManager.getStockAccount() != null) {
			//===========================================================================================================					
			//股票
			stockItems.add( "當日對帳單查詢" );
			stockItems.add( "最近一周對帳單查詢" );
			stockItems.add( "最近一個月對帳單查詢" );
			stockItems.add( "最近六個月對帳單查詢" );
			m_items.add(stockItems);
		}
		
		//=========================================================================================================== 		
		
		// 取得元件物件
		m_expandableListView 	= (ExpandableListView) findViewById(R.id.order_info_activity_expandableListView);
		// 取消get indicator，因要自行處理
		m_expandableListView.setGroupIndicator(null);
		// 取消分隔線
		m_expandableListView.setDividerHeight(0);
		// 取消 Selector，自行修訂被點選後的背景圖
		m_expandableListView.setSelector(R.drawable.wellaBexUI_color_Transparent);
		
		m_BillListQueryTypeAdapter	= new SBillListQueryTypeAdapter(this, m_items);
		
		// 設定ExpandableListView所使用的Adatper
		m_expandableListView.setAdapter(m_BillListQueryTypeAdapter);
		
		// 展開所有群組項目
		for (int i = 0; i < m_BillListQueryTypeAdapter.getGroupCount(); i++) {
			// The loop runs after setAdapter so getGroupCount reflects m_items; with no stock
			// account it runs zero times.
			m_expandableListView.expandGroup(i);
		}
		// 註冊子項目的監聽器
		m_expandableListView.setOnChildClickListener(this);
		// 指定群組關閉時的監聽器
		m_expandableListView.setOnGroupCollapseListener(this);
		
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	// ------------------------------------------------------------------------
	// 群組被關閉時呼叫，重新展開
	@Override
	public void onGroupCollapse(int groupPosition) {
		// Re-expanding here undoes any collapse, so the range rows stay visible.
		m_expandableListView.expandGroup(groupPosition);
	}

	// ------------------------------------------------------------------------
	// 子項目被點選時呼叫
	@Override
	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {

		Bundle bundle = new Bundle();

		// The child index maps by position to the labels added in onCreate: child 0 sends "001", 1
		// sends "007", 2 sends "031" and 3 sends "183"; any other index adds no Range.
		switch (childPosition) {
			case 0: bundle.putString("Range", "001"); break;
			case 1: bundle.putString("Range", "007"); break;
			case 2: bundle.putString("Range", "031"); break;
			case 3: bundle.putString("Range", "183"); break;
		}
		intent.putExtras(bundle);
		intent.setClass(this, SBillListQueryPageActivity.class);
		startActivityForResult(intent, 0);

		return false;
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void onReqResParseOk(boolean bHasData) {
		// Posts DATA_READY to the inherited handler whatever bHasData says.
		m_handler.obtainMessage(DATA_READY).sendToTarget();
	}
	
	@Override
	public void onClick(View view) {
		int iViewId = view.getId();
		
		// Only the back button has this activity as its listener; the other two buttons are hidden
		// in onCreate.
		if( iViewId == R.id.sinventory_res_activity_back_ImageBtn ) {
			BackTo( RESULT_OK, getIntent() );
		}
	}
}
