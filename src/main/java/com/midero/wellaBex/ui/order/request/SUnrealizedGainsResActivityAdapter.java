/*
 * Regroups flat unrealized-gain rows into a two-level list, with one group per stock id and one
 * child per trade type under it. The constructor builds m_Datas once from the list it is given,
 * merging rows that share both stock and type. It records the stock ids in m_StockID in the map's
 * iteration order. Group views sum profit and held quantity across a stock's types, child views
 * show each type's own values and icon, and both detail buttons open a dialog of that stock's raw
 * rows. Positions index either m_StockID or the map's values; both come from iterating the same
 * HashMap, which is not changed after construction.
 */
package com.midero.wellaBex.ui.order.request;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.midero.wellaBex.R;
import com.midero.wellaBex.ui.shared.CheckCertListener;
import com.midero.order.shared.com.DataFormat;
import com.midero.order.shared.item.SUnrealizedGainsRes;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class SUnrealizedGainsResActivityAdapter extends BaseExpandableListAdapter { 
	private static final String Tag = "SUnrealizedGainsResActivityAdapter";
	private static final boolean DBG = true;
	
    private LayoutInflater m_sOrderResListInflater;
    private ChildViewHolder m_childViewHolder;
    private GroupViewHolder m_groupViewHolder;
    /**
     * The list passed in by the activity, kept so detail dialogs can be built from the unmerged
     * rows.
     */
    private ArrayList<SUnrealizedGainsRes> 			m_sOrderResItems;
    /**
     * Stock ids in m_Datas iteration order; a group position is an index into this list.
     */
    private ArrayList<String> 						m_StockID;
    private Context				 					m_Context;
    private CheckCertListener						m_checkCertListener;
    private ExpandableListView						m_expandableListView;
    /**
     * Maps stock id to (trade type to merged row). The inner maps are LinkedHashMaps, so each
     * stock's types keep the order in which they were first seen.
     */
    private HashMap< String , LinkedHashMap< String , SUnrealizedGainsRes > > 	m_Datas ;

    /**
     * Grouping happens only here, so group and child views do not reflect later changes to
     * sOrderResItems. The list must be non-null because vConstructData reads its size.
     */
    public SUnrealizedGainsResActivityAdapter(Context context, ExpandableListView expandableListView, ArrayList<SUnrealizedGainsRes> sOrderResItems, CheckCertListener checkCertListener) {
    	m_sOrderResListInflater = LayoutInflater.from(context);
    	m_Context				= context;
    	m_checkCertListener		= checkCertListener;
    	m_expandableListView	= expandableListView;
        m_sOrderResItems 		= sOrderResItems;   	
        m_Datas 			 	= new HashMap <String , LinkedHashMap<String , SUnrealizedGainsRes> > ();
        m_StockID 				= new ArrayList <String> ();
        vConstructData();
    }
    
    
    //將原始資料重新整理，按股票、類別(普、資、卷)來分
    private void vConstructData(){
    	// Example: rows (2330, type 0), (2330, type 0), (2330, type 1) give one group with two
    	// children, and the two type-0 rows are merged through add.
    	for ( int i = 0 ; i < m_sOrderResItems.size(); ++i ) {
			SUnrealizedGainsRes sData = m_sOrderResItems.get(i);
			String strID = sData.m_strStock;
			String strType = sData.m_strTtype;
			
			if ( m_Datas.get(strID)  == null ) {
	    		LinkedHashMap<String , SUnrealizedGainsRes> type_key_and_data = new LinkedHashMap<String ,SUnrealizedGainsRes >();
	    		type_key_and_data.put(strType , sData);
	    		m_Datas.put(strID , type_key_and_data);
			}else {
				HashMap<String , SUnrealizedGainsRes> type_key_and_data = m_Datas.get(strID);
					if ( type_key_and_data.get(strType) == null )
						type_key_and_data.put(strType , sData);
					else{
						// add returns the merged record, which replaces the stored entry for this
						// type.
						SUnrealizedGainsRes sNewData = type_key_and_data.get(strType).add(sData);
						type_key_and_data.put(strType , sNewData);
					}
			}	
    	}
    
    	// Reading the keys from entrySet fixes the group order to the HashMap's iteration order,
    	// not the input order.
    	for ( Map.Entry<String, LinkedHashMap<String, SUnrealizedGainsRes>> entry : m_Datas.entrySet())
    		m_StockID.add(entry.getKey());	 	
    }
    
    
    @Override
    public Object getChild(int groupPosition, int childPosition) {
		// Copies the stock's type map into a new list on every call and picks the child by
		// insertion order.
		return new ArrayList<SUnrealizedGainsRes> ( m_Datas.get(m_StockID.get(groupPosition)).values() ).get(childPosition);
	}

    
	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Positions serve as ids, which matches hasStableIds returning false.
		return childPosition;
	}

	
	@Override
	public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild,
			View convertView, ViewGroup parent) {
        if (convertView == null) {
        	m_childViewHolder = new ChildViewHolder();
            convertView = m_sOrderResListInflater.inflate(R.layout.wellabex_sunrealizedgains_res_activity_expandable_list_view_child, null);
        	m_childViewHolder.m_DetailBtn		= (ImageView)convertView.findViewById(R.id.sunrealizedgains_res_activity_expandableListView_child_detailbutton);
        	m_childViewHolder.m_MoneyLabelTextView	= (TextView)convertView.findViewById(R.id.sunrealizedgains_res_activity_expandableListView_child_money_text_textView);
        	m_childViewHolder.m_MoneyTextView		= (TextView)convertView.findViewById(R.id.sunrealizedgains_res_activity_expandableListView_child_money_textView);
        	m_childViewHolder.m_OqtyLabelTextView	= (TextView)convertView.findViewById(R.id.sunrealizedgains_res_activity_expandableListView_child_keepvol_text_textview);
        	m_childViewHolder.m_OqtyTextView		= (TextView)convertView.findViewById(R.id.sunrealizedgains_res_activity_expandableListView_child_keepvol_textview);
        	m_childViewHolder.m_ttypeImageView	= (ImageView)convertView.findViewById(R.id.sunrealizedgains_res_activity_expandableListView_child_ttype_textview);
            convertView.setTag(m_childViewHolder);
        } else {
        	m_childViewHolder = (ChildViewHolder) convertView.getTag();
        }
        // Picks the group by its position in m_Datas.values(), which follows the same iteration
        // order as m_StockID, then copies that stock's rows.
        ArrayList<SUnrealizedGainsRes>	tdata 		= new ArrayList<SUnrealizedGainsRes> ( new ArrayList<LinkedHashMap<String, SUnrealizedGainsRes>>( m_Datas.values() ).get(groupPosition).values() );
        //針對類別排序
        Collections.sort(tdata, new Comparator<SUnrealizedGainsRes>() {
			@Override
			public int compare(SUnrealizedGainsRes o1, SUnrealizedGainsRes o2) {
				// Orders children by the numeric value of the type code, with the difference
				// truncated to int. For example, codes "2", "0", "1" come out as "0", "1", "2".
				return (int) (Double.parseDouble(o1.m_strTtype) -  Double.parseDouble(o2.m_strTtype)); 
			}
		});
        SUnrealizedGainsRes res = tdata.get ( childPosition );
		
		//設定盈虧值(Profit)
		m_childViewHolder.m_MoneyTextView.setTextColor(res.toUIColor(res.Profit().get(1)));
		m_childViewHolder.m_MoneyTextView.setText((CharSequence) res.Profit().get(0));
		
		//設定庫存量(KeepQty)
		m_childViewHolder.m_OqtyTextView.setTextColor(res.toUIColor(res.KeepQty().get(1)));
		m_childViewHolder.m_OqtyTextView.setText((CharSequence) res.KeepQty().get(0));
		
		//設定交易類別(TradyTypeName)
		String tradeType = res.TradeTypeName().get(0);
		// The icon is cleared first so a recycled row does not keep the previous icon when the
		// name matches none of the three cases.
		m_childViewHolder.m_ttypeImageView.setImageDrawable(null);
		if ( tradeType.equals("普") )
			m_childViewHolder.m_ttypeImageView.setImageResource(R.drawable.wellabex_icon_sunrealizedgains_normaltrade);
		else if ( tradeType.equals("資") )
			m_childViewHolder.m_ttypeImageView.setImageResource(R.drawable.wellabex_icon_sunrealizedgains_finance);
		else if ( tradeType.equals("券") )
			m_childViewHolder.m_ttypeImageView.setImageResource(R.drawable.wellabex_icon_sunrealizedgains_bearish);
		

		
//IconOnClickLIstener
    	m_childViewHolder.m_OqtyLabelTextView.setTextColor(DataFormat.ColorWithHexString("86F1FB"));
		m_childViewHolder.m_MoneyLabelTextView.setTextColor(DataFormat.ColorWithHexString("86F1FB"));
        
		// The listener is reattached on every bind, so a recycled view opens the detail for the
		// group it now shows.
		m_childViewHolder.m_DetailBtn.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {//跳出詳細內容
            	vShowStockDetail(m_StockID.get(groupPosition));
			}
		});
		
		return  convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// The number of distinct trade types recorded for this stock.
		return  new ArrayList<SUnrealizedGainsRes> ( m_Datas.get(m_StockID.get(groupPosition)).values() ).size()  ;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return m_Datas.get(m_StockID.get(groupPosition)) ;
	}

	@Override
	public int getGroupCount() {
		// One group per distinct stock id.
		return m_Datas.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
        if (convertView == null) {
        	m_groupViewHolder = new GroupViewHolder();
            convertView = m_sOrderResListInflater.inflate(R.layout.wellabex_sunrealizedgains_res_activity_expandable_list_view_group, null);
        	m_groupViewHolder.m_DetailBtn		= (ImageView)convertView.findViewById(R.id.sunrealizedgains_res_activity_expandableListView_group_detailbutton);
        	m_groupViewHolder.m_MoneyLabelTextView	= (TextView)convertView.findViewById(R.id.sunrealizedgains_res_activity_expandableListView_group_money_text_textView);
        	m_groupViewHolder.m_MoneyTextView		= (TextView)convertView.findViewById(R.id.sunrealizedgains_res_activity_expandableListView_group_money_textView);
        	m_groupViewHolder.m_OqtyLabelTextView	= (TextView)convertView.findViewById(R.id.sunrealizedgains_res_activity_expandableListView_group_keepvol_text_textview);
        	m_groupViewHolder.m_OqtyTextView		= (TextView)convertView.findViewById(R.id.sunrealizedgains_res_activity_expandableListView_group_keepvol_textview);
        	m_groupViewHolder.m_ttypeLabelTextView	= (TextView)convertView.findViewById(R.id.sunrealizedgains_res_activity_expandableListView_group_ttype_text_textview);
        	m_groupViewHolder.m_ttypeTextView	= (TextView)convertView.findViewById(R.id.sunrealizedgains_res_activity_expandableListView_group_ttype_textview);
        	m_groupViewHolder.m_StocknmTextView	= (TextView)convertView.findViewById(R.id.sunrealizedgains_res_activity_expandableListView_group_stockname_textView);
        	m_groupViewHolder.m_StockTextView	= (TextView)convertView.findViewById(R.id.sunrealizedgains_res_activity_expandableListView_group_stockid);
            convertView.setTag(m_groupViewHolder);
        } else {
        	m_groupViewHolder = (GroupViewHolder) convertView.getTag();
        }
        LinkedHashMap<String, SUnrealizedGainsRes>	tdata	    = new ArrayList<LinkedHashMap<String, SUnrealizedGainsRes>>( m_Datas.values() ).get(groupPosition);

        // Totals are kept as ints: each row's profit and quantity string is parsed as a double and
        // truncated before it is added. For example, profits "120.7" and "-30.2" give 120 + (-30)
        // = 90.
        int iProfit 	= 0;
        int iKeepQty 	= 0;
        
        Iterator<Map.Entry<String, SUnrealizedGainsRes>> it = tdata.entrySet().iterator();
        // Every field is rewritten on each pass. After the loop, the name, id and colours come
        // from the last type entry, while the two totals cover all entries.
        while (it.hasNext()) {
            Map.Entry<String, SUnrealizedGainsRes> pairs = it.next();
            SUnrealizedGainsRes mapsecondvalue = pairs.getValue();
            iProfit +=  (int)Double.parseDouble( mapsecondvalue.Profit().get(0) );
            iKeepQty +=  (int)Double.parseDouble( mapsecondvalue.KeepQty().get(0) );
            //設定股票名稱(Stocknm)
            m_groupViewHolder.m_StocknmTextView.setText( (CharSequence) mapsecondvalue.Stocknm().get(0) );
    		m_groupViewHolder.m_StocknmTextView.setTextColor( mapsecondvalue.toUIColor( mapsecondvalue.Stocknm().get(1) ) );

    		//設定股票代號(Stock)
    		m_groupViewHolder.m_StockTextView.setText( (CharSequence) mapsecondvalue.Stock().get(0) );
    		m_groupViewHolder.m_StockTextView.setTextColor( mapsecondvalue.toUIColor( mapsecondvalue.Stock().get(1) ));
    		
    		//設定盈虧值(Profit)
    		m_groupViewHolder.m_MoneyTextView.setTextColor( mapsecondvalue.toUIColor( mapsecondvalue.Profit().get(1))  );
    		m_groupViewHolder.m_MoneyTextView.setText( Integer.toString( iProfit ) );
    		
    		//設定庫存量(KeepQty)
    		m_groupViewHolder.m_OqtyTextView.setTextColor( mapsecondvalue.toUIColor( mapsecondvalue.KeepQty().get(1) ) );
    		m_groupViewHolder.m_OqtyTextView.setText( Integer.toString( iKeepQty ) );
        } 	
		
//設定部分顏色
		m_groupViewHolder.m_ttypeLabelTextView.setTextColor(DataFormat.ColorWithHexString("86F1FB")); 		
		m_groupViewHolder.m_OqtyLabelTextView.setTextColor(DataFormat.ColorWithHexString("86F1FB"));
		m_groupViewHolder.m_MoneyLabelTextView.setTextColor(DataFormat.ColorWithHexString("86F1FB"));
		m_groupViewHolder.m_ttypeTextView.setTextColor(DataFormat.ColorWithHexString("FF9201"));
		
//IconOnClickLIstener
		m_groupViewHolder.m_DetailBtn.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {//跳出詳細內容
            	vShowStockDetail(m_StockID.get(groupPosition));
			}
		});

		return	convertView;
	}
	
	private class ChildViewHolder {
	    ImageView m_DetailBtn;
	    TextView m_MoneyLabelTextView;
	    TextView m_MoneyTextView;
	    TextView m_OqtyLabelTextView;
	    TextView m_OqtyTextView;
	    ImageView m_ttypeImageView;
	  }
	private class GroupViewHolder {
	    ImageView m_DetailBtn;
	    TextView m_MoneyLabelTextView;
	    TextView m_MoneyTextView;
	    TextView m_OqtyLabelTextView;
	    TextView m_OqtyTextView;
	    TextView  m_ttypeLabelTextView;
	    TextView  m_ttypeTextView;
	    TextView  m_StocknmTextView;
	    TextView m_StockTextView;
	  }
	
	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Children cannot be selected; taps are handled only through the detail buttons.
		return false;
	}


	@Override
	public void onGroupExpanded(int groupPosition) {
		// Collapses each other group when the list reports the given group as expanded. The inner
		// check tests groupPosition, not i.
		super.onGroupExpanded(groupPosition);
        for (int i = 0; i < getGroupCount(); i++) {
            if (groupPosition != i) {//判断当前的组不是原先打开的组
                if (m_expandableListView.isGroupExpanded(groupPosition)) { 
                	m_expandableListView.collapseGroup(i);
                }
            }
        }
	}
	
	/**
	 * Collects Data() from every original row whose first Stock() value equals the given id, so
	 * the dialog lists unmerged rows across all trade types. The rows are shown in a dialog of
	 * type SUnrealizedGains.
	 */
	private void vShowStockDetail(String _strID){
		ArrayList<Object> showResItems = new ArrayList<Object>();
		for(int i = 0; i < m_sOrderResItems.size(); i++ )
			if(m_sOrderResItems.get(i).Stock().get(0).equals(_strID))
				showResItems.addAll(m_sOrderResItems.get(i).Data());
		
		SOrderResultDialog dialog = new SOrderResultDialog(m_Context, showResItems, SOrderResultDialog.Type.SUnrealizedGains);
		dialog.show();
	} 
}
