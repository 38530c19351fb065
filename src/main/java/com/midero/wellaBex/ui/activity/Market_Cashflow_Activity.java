/*
 * Lists sector indices for one of three category sets, chosen by the "dataType" intent extra (0, 1
 * or 2), and charts the first index against the selected one. onResume fetches the category list
 * from FGManager, registers and requests data for every index, then selects row 1; onPause
 * unregisters them. The data callbacks onNewMemory and onMemoryRecovery find the symbol's row and
 * redraw that cell only if it is visible. updateCell fills in price, change, volume and amount,
 * plus the volume and amount shares of the first row's index. The nested ListAdapter reads
 * m_CateList from the activity and highlights the selected row.
 */
package com.midero.wellaBex.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.midero.aBkManager.aBkDefine;
import com.midero.aBkManager.symbol.MemoryData;
import com.midero.wellaBex.FGManager.FGManager;
import com.midero.wellaBex.FGManager.StockCategory;
import com.midero.wellaBex.R;
import com.midero.wellaBex.ui.shared.DrawableGradient;
import com.midero.wellaBex.ui.shared.PriceTextView;
import com.midero.wellaBex.ui.tendencyview.Market_Cashflow_ChartView;

import java.util.ArrayList;

public class Market_Cashflow_Activity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	private ListView m_listView = null;
	private ListAdapter m_listAdapter = null;
	private ImageButton m_ibBack = null;
	/**
	 * Stays -1 until onCreate reads the "dataType" extra; the value must be 0 to 2 to index
	 * m_SubMenuName.
	 */
	private int m_iCateType = -1;
	
	private String [] m_SubMenuName = {"上市八大類股資金流向", "上市28類股資金流向", "上櫃17類股資金流向"};

	/**
	 * Null until regetData runs. Row 0 holds the main index that the other rows and the chart are
	 * compared against.
	 */
	private ArrayList<StockCategory.CategoryItem> m_CateList = null;
	
	private Market_Cashflow_ChartView m_ChartView = null;
	
	@Override
	protected void onCreate(final Bundle savedInstanceState){
		super.onCreate(savedInstanceState);

		initLayoutComponent();
	}
	
	@Override
	protected void onPause(){
		super.onPause();

		if( this.m_CateList != null ) {
			for( int i = 0; i < m_CateList.size(); i++ ) {
				// Releases the subscriptions made in regetData, using the same service ID 16.
				FGManager.getInstance().UnRegSymbol( (byte)16, m_CateList.get(i).m_IndexID );
			}

		}
	}
	
	private void initLayoutComponent(){
		setContentView(R.layout.wellabex_market_cashflow);

		m_ChartView = (Market_Cashflow_ChartView) findViewById(R.id.Market_Cashflow_ChartView);

		m_listView = (ListView) findViewById(R.id.Market_Cashflow_List);

		m_ibBack = (ImageButton) findViewById(R.id.image_button_return_quote_info_activity);
		m_ibBack.setOnClickListener(this);

		m_listAdapter = new ListAdapter(this);
		m_listView.setAdapter(m_listAdapter);
		m_listView.setOnItemClickListener(this);
		
		m_iCateType = getIntent().getExtras().getInt("dataType");
		
		TextView tvTttle = (TextView) findViewById(R.id.tvTitle);
		tvTttle.setText(m_SubMenuName[m_iCateType]);
	}
	
	public void	onItemClick(AdapterView <?> parent, View v, int position, long id) {
		// Calling this also redraws the list so the highlight moves to the new row.
		m_listAdapter.setSelectedPosition(position);

		// Compare the selected category against the first (main) index
		if( m_ChartView != null && m_CateList != null ) {
			// onResume calls this with null views, so parent and v are not used. The list must
			// have at least position + 1 entries.
			m_ChartView.ChangeIndex( (byte)16, m_CateList.get(0).m_IndexID, (byte)16, m_CateList.get(position).m_IndexID);
		}
	}

	public void onClick(View v){
		Intent intent = getIntent();

		final int iViewId = v.getId();
		if(iViewId == R.id.image_button_return_quote_info_activity){
			BackTo(Activity.RESULT_OK, intent);
		}
	}
	
	public void regetData()
	{		
		// If the value is outside 0 to 2, m_CateList keeps whatever it held before.
		if (m_iCateType == 0) {
			m_CateList = FGManager.getInstance().GetTWSE8Category();
		}
		else if (m_iCateType == 1) {
			m_CateList = FGManager.getInstance().GetTWSE28Category();
		}
		else if (m_iCateType == 2) {
			m_CateList = FGManager.getInstance().GetOTC17Category();
		}
		
		if( m_CateList != null ) {
			for( int i = 0; i < m_CateList.size(); i++ ) {
				// Registers the index for updates, then requests its data; new data arrives later
				// through onNewMemory.
				FGManager.getInstance().RegSymbol( (byte)16, m_CateList.get(i).m_IndexID );
				FGManager.getInstance().GetData( (byte)16, m_CateList.get(i).m_IndexID );
				m_listAdapter.notifyDataSetChanged();
			}
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();

		regetData();
		
		if(m_ChartView!=null) {
			m_ChartView.onResume();
			// Each resume selects row 1 and charts it against row 0.
			onItemClick(null, null, 1, 0);
		}
	}	
	
	@Override
	protected void onReconnectOccurred() {
		// After a reconnect the list is fetched again and every index is registered again.
		regetData();
	}
	
	public void updateCell( View view, int position ) {
		if( m_CateList != null ) {

			TextView textview_indexname = (TextView) view.findViewById(R.id.textView_IndexName);
			TextView textview_indexprice = (TextView) view.findViewById(R.id.textView_IndexPrice);
			TextView textview_indexchange = (TextView) view.findViewById(R.id.textView_IndexChange);
			TextView textview_indexvol = (TextView) view.findViewById(R.id.textView_IndexVol);
			TextView textview_indexvolrate = (TextView) view.findViewById(R.id.textView_VolRate);
			TextView textview_indexamt = (TextView) view.findViewById(R.id.textView_IndexAmt);
			TextView textview_indexamtrate = (TextView) view.findViewById(R.id.textView_AmtRate);
			
			MemoryData data_MainData = null;
			// Row 0 is the main index itself, so it gets no main data and shows "-" for both
			// shares.
			if( position != 0 ) {
				data_MainData = FGManager.getInstance().GetData( (byte)16, m_CateList.get(0).m_IndexID );
			}
			
			MemoryData data = FGManager.getInstance().GetData( (byte)16, m_CateList.get(position).m_IndexID );

			textview_indexname.setText( m_CateList.get(position).m_IndexName );
			
			if( data != null && data.IsDataReady() ) {
				
				PriceTextView.showPrice(textview_indexprice, data, aBkDefine.ITEMNO_LAST_PRICE);
				PriceTextView.showPrice(textview_indexchange, data, aBkDefine.ITEMNO_NET_CHANGE_PERCENTAGE);
				
				textview_indexvol.setText( data.getDoubleAsStringByItemNo(aBkDefine.ITEMNO_VOLUMN) );
				double dIndex = data.getDoubleValue(aBkDefine.ITEMNO_AMOUNT);
				// Shows the amount divided by 100 with two decimals; for example, 123456 becomes
				// "1234.56".
				String strValue = String.format("%.2f", dIndex/100);
				
				textview_indexamt.setText( strValue );
				
				// Volume and amount shares relative to the main index, in percent
				if( data_MainData != null && data_MainData.IsDataReady() ) {
					
					double dMain = data_MainData.getDoubleValue(aBkDefine.ITEMNO_VOLUMN);
					dIndex = data.getDoubleValue(aBkDefine.ITEMNO_VOLUMN);
					
					// A zero main value shows "-" rather than dividing. For example, volume 250
					// against a main volume of 1000 shows "25.00".
					if( dMain != 0 ) {
						strValue = String.format("%.2f", 100*dIndex/dMain);
						textview_indexvolrate.setText( strValue );
					} else {
						textview_indexvolrate.setText( "-" );
					}
					
					dMain = data_MainData.getDoubleValue(aBkDefine.ITEMNO_AMOUNT);
					dIndex = data.getDoubleValue(aBkDefine.ITEMNO_AMOUNT);
					
					if( dMain != 0 ) {
						strValue = String.format("%.2f", 100*dIndex/dMain);
						textview_indexamtrate.setText( strValue );
					} else {
						textview_indexamtrate.setText( "-" );
					}
				} else {
					textview_indexvolrate.setText( "-" );
					textview_indexamtrate.setText( "-" );
				}
			} else {
				textview_indexprice.setText( "-" );
				textview_indexchange.setText( "-" );
				textview_indexvol.setText( "-" );
				textview_indexamt.setText( "-" );
				textview_indexvolrate.setText( "-" );
				textview_indexamtrate.setText( "-" );
			}
		}
	}

	public void updateView( byte byServiceID, String strSymbolID ) {
		int index = -1;
		
		if( m_CateList != null ) {
			// Only SERV_TWSE symbols are matched; any other service leaves index at -1 and nothing
			// is redrawn.
			if( byServiceID == aBkDefine.SERV_TWSE ) {
				for( int i = 0; i < m_CateList.size(); i++ ) {
					if( m_CateList.get(i).m_IndexID.equals(strSymbolID) ) {
						index = i;
						break;
					}
				}
			}
		}

		if(index != -1) {
			int iVisiblePos = m_listView.getFirstVisiblePosition();
			// getChildAt takes a position relative to the first visible row. For example, index 5
			// with first visible row 3 gives child 2. Rows off screen return null and are skipped;
			// getView fills them when they scroll into view.
			View view = m_listView.getChildAt(index-iVisiblePos);
			if(view != null) {
				updateCell(view, index);
			}
		}
	}
	
	@Override
	protected void onHistoryRecovery(byte byServiceID, String strSymbolID, int iType) {
		// Passes history recovery on to the chart, which handles its own symbols.
		if(m_ChartView!=null)
			m_ChartView.onHistoryRecovery(byServiceID, strSymbolID, iType);
	}	
	
	@Override
	protected void onNewMemory(byte byServiceID, String strSymbolID, ArrayList<Integer> arItemNo) {
		updateView(byServiceID, strSymbolID);
	}
	
	@Override
	protected void onMemoryRecovery(byte byServiceID, String strSymbolID, ArrayList<Integer> arItemNo) {
		updateView(byServiceID, strSymbolID);
	}
	
	class ListAdapter extends BaseAdapter{
		private LayoutInflater m_Inflater = null;
		private int m_selectedPos = -1;

		public ListAdapter(Context context){
			m_Inflater = LayoutInflater.from(context);
		}

		public int getCount(){
			return m_CateList != null ? m_CateList.size() : 0;
		}

		public Object getItem(int position){
			// Returns the position because the row data is read from m_CateList by position in
			// updateCell.
			return position;
		}

		public long getItemId(int position){
			return position;
		}

		public void setSelectedPosition(int pos) {
			m_selectedPos = pos;
			notifyDataSetChanged();
		}

		public int getSelectedPosition() {
			return m_selectedPos;
		}

		public View getView(int position, View convertView, ViewGroup parent){
			View view = null;
			if(convertView == null)
				view = m_Inflater.inflate(R.layout.wellabex_market_cashflow_cell, null);
			else
				view = convertView;

			// Both backgrounds are rebuilt on every bind, because a recycled view may still carry
			// the other row's background.
			if(m_selectedPos == position)
				view.setBackgroundDrawable(new DrawableGradient(	new int[]{ 0xFF000000, 0xFF221111, 0xFF221111, 0xFF332222, 0xFF000000 }, 0, 0).SetTransparency(0));
			else
				view.setBackgroundDrawable(new DrawableGradient(	new int[]{ 0xFF222222, 0xFF111111, 0xFF000000, 0xFF111111, 0xFF222222 }, 0, 0).SetTransparency(0));

			// Fills the cell from the current data, or with "-" where data is not ready.
			updateCell( view, position );
			
			return view;
		}
	}

}
