/*
 * Turns a flat list of today's transaction records into an expandable list with one group per
 * stock and one child per trade type. The constructor calls vConstructData once. That method
 * merges records that share both stock and trade type through the record's add method, and it
 * fills m_StockID from the map's key order. The grouping is never rebuilt afterwards, so new data
 * needs a new adapter. Group rows show money and volume summed over their children, and child rows
 * show one merged record with a trade type icon. The detail button on either row opens a dialog
 * listing every unmerged record for that stock.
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
import com.midero.order.shared.item.STodayTranscationRes;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class STodayTranscationResActivityAdapter extends BaseExpandableListAdapter {
	private static final String Tag = "STodayTranscationResActivityAdapter";
	private static final boolean DBG = true;
	private Context m_Context;
	private LayoutInflater m_sOrderResListInflater;
	/**
	 * Holders are shared scratch fields that point at whichever row is being bound at the moment;
	 * they carry no state between calls.
	 */
	private GroupViewHolder m_groupViewHolder;
	private ChildViewHolder m_childViewHolder;
    /**
     * Maps a stock id to a map of trade type to merged record; the inner LinkedHashMap keeps the
     * trade types in the order they first appeared.
     */
    private HashMap<String, LinkedHashMap<String, STodayTranscationRes>> m_Datas;
	private ExpandableListView m_expandableListView;
    /**
     * Group keys: position i in this list names the same group as the i-th value of
     * m_Datas.values(), because both come from the same unchanged HashMap.
     */
    private ArrayList<String> m_StockID;    
    private CheckCertListener m_checkCertListener;
    /**
     * Unmerged source list, kept so that the detail dialog can show each record on its own.
     */
    private ArrayList<STodayTranscationRes> m_sOrderResItems;

	public STodayTranscationResActivityAdapter(Context context, ExpandableListView expandableListView, 
			ArrayList<STodayTranscationRes> sOrderResItems, CheckCertListener checkCertListener) {
        //根據context construct LayoutInflater
        m_sOrderResListInflater=LayoutInflater.from(context);
        m_Context = context;
        m_checkCertListener = checkCertListener;
		m_expandableListView = expandableListView;
		m_sOrderResItems = sOrderResItems;
        m_Datas = new HashMap<String, LinkedHashMap<String, STodayTranscationRes>>();
        m_StockID = new ArrayList<String>();
        vConstructData();
	}
	
	private void vConstructData()
	{
		// Example: records (2330, type 0), (2330, type 0) and (2317, type 3) give {2330: {0:
		// first.add(second)}, 2317: {3: third}}, which is 2 groups, with one child in each group.
		for(int i = 0; i < m_sOrderResItems.size(); i++){
			STodayTranscationRes sData = m_sOrderResItems.get(i);
			String strID = sData.m_strStock;
			String strType = sData.m_strTtype;
			if(m_Datas.get(strID) == null){
				LinkedHashMap<String, STodayTranscationRes> type_key_and_data =
					new LinkedHashMap<String, STodayTranscationRes>();
				type_key_and_data.put(strType,sData);
				m_Datas.put(strID, type_key_and_data);              
			}else{
				HashMap<String, STodayTranscationRes> type_key_and_data =
					m_Datas.get(strID);
				if(type_key_and_data.get(strType) == null){
					type_key_and_data.put(strType,sData);
				}else{
					// add returns a combined record that replaces the stored one, so any number of
					// duplicates collapse into a single child.
					STodayTranscationRes sNewData = (type_key_and_data.get(strType)).add(sData);
					type_key_and_data.put(strType,sNewData);
				}
			} 			
		}
		// Copies the key order once, after all inserts are done; group positions are indexes into
		// this list.
		for(Map.Entry<String,LinkedHashMap<String,STodayTranscationRes>> entry : m_Datas.entrySet()){
			m_StockID.add(entry.getKey());
		}
	}
	@Override
	public Object getChild(int groupPosition, int childPosition) 
	{
		// Children are read in insertion order here, with no sorting.
		return new ArrayList<STodayTranscationRes>(m_Datas.get(m_StockID.get(groupPosition)).values()).get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Positions serve as ids, which matches hasStableIds returning false.
		return childPosition;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) 
	{
	    // A new row is inflated only when the list has none to recycle; a recycled row gets its
	    // holder back from the tag.
	    if (convertView == null) 
        {	        
	    	m_childViewHolder = new ChildViewHolder();
			convertView = m_sOrderResListInflater.inflate(R.layout.wellabex_stodaytranscation_res_activity_expandable_list_view_child, null);

			m_childViewHolder.m_DetailBtn = (ImageView)convertView.findViewById(R.id.stodaytranscation_res_activity_expandableListView_child_detailbutton);
			m_childViewHolder.m_MoneyLabelTextView = (TextView)convertView.findViewById(R.id.stodaytranscation_res_activity_expandableListView_child_money_text_textView);
			m_childViewHolder.m_MoneyTextView = (TextView)convertView.findViewById(R.id.stodaytranscation_res_activity_expandableListView_child_money_textView);
	    	m_childViewHolder.m_OqtyLabelTextView = (TextView)convertView.findViewById(R.id.stodaytranscation_res_activity_expandableListView_child_tradevol_text_textview);
			m_childViewHolder.m_OqtyTextView= (TextView)convertView.findViewById(R.id.stodaytranscation_res_activity_expandableListView_child_tradevol_textview);
			m_childViewHolder.m_ttypeImageView= (ImageView)convertView.findViewById(R.id.stodaytranscation_res_activity_expandableListView_child_ttype_textview);

			convertView.setTag(m_childViewHolder);
		}
		else
        {			
			m_childViewHolder = (ChildViewHolder)convertView.getTag();
		}
	
		// Looks up the group by its position in m_Datas.values(), which follows the same order as
		// m_StockID.
		ArrayList<STodayTranscationRes> tdata = new ArrayList<STodayTranscationRes>( (new ArrayList<LinkedHashMap<String,STodayTranscationRes>>(m_Datas.values())).get(groupPosition).values());
		// order children by trade type code
		Collections.sort(tdata, new Comparator<STodayTranscationRes>() {
			@Override
			public int compare(STodayTranscationRes o1, STodayTranscationRes o2) {
				// Parses both type codes as doubles and truncates their difference to an int. For
				// example, "1" and "3" give -2, while "1.5" and "1.2" give 0 and count as equal.
				return ((int)(Double.parseDouble(o1.m_strTtype) - Double.parseDouble(o2.m_strTtype)));
			}
		});
		
		STodayTranscationRes res = tdata.get(childPosition);
		// Each accessor returns a pair: element 0 is the display text and element 1 is the color
		// code that toUIColor converts.
		m_childViewHolder.m_MoneyTextView.setTextColor(res.toUIColor(res.TotalMoney().get(1)));
		m_childViewHolder.m_MoneyTextView.setText(res.TotalMoney().get(0));
		m_childViewHolder.m_OqtyTextView.setTextColor(res.toUIColor(res.Qty().get(1)));
		m_childViewHolder.m_OqtyTextView.setText(res.Qty().get(0));
		String tradeType= res.TradeTypeName().get(0);
		// Only these three trade type names set an icon. Any other name leaves the image view
		// empty.
		m_childViewHolder.m_ttypeImageView.setImageDrawable(null);
		// Exact string matches against the first element of TradeTypeName().
		if(tradeType.equals("普"))
			m_childViewHolder.m_ttypeImageView.setImageResource(R.drawable.wellabex_icon_stodaytranscation_normaltrade);
		else if(tradeType.equals("資"))
			m_childViewHolder.m_ttypeImageView.setImageResource(R.drawable.wellabex_icon_stodaytranscation_finance);			
		else if(tradeType.equals("券"))
			m_childViewHolder.m_ttypeImageView.setImageResource(R.drawable.wellabex_icon_stodaytranscation_bearish);		
		
		
		m_childViewHolder.m_OqtyLabelTextView.setTextColor(DataFormat.ColorWithHexString("86F1FB"));
		m_childViewHolder.m_MoneyLabelTextView.setTextColor(DataFormat.ColorWithHexString("86F1FB"));
		m_childViewHolder.m_DetailBtn.setImageResource(R.drawable.wellabex_icon_stodaytranscation_detailbutton);
		// The listener is set again on every bind because a recycled row may now show a different
		// group.
		m_childViewHolder.m_DetailBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				 vShowStockDetail(  m_StockID.get(groupPosition));
			}
		});
		
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) 
	{
		return  new ArrayList<STodayTranscationRes>(m_Datas.get(m_StockID.get(groupPosition)).values()).size();
	}

	@Override
	public Object getGroup(int groupPosition) 
	{
		// The group object is the inner trade-type map for that stock.
		return m_Datas.get(m_StockID.get(groupPosition));
	}

	@Override
	public int getGroupCount() 
	{
		return m_Datas.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) 
	{
        // The same recycling pattern as for child rows, using the group layout and
        // GroupViewHolder.
        if (convertView == null) 
        {
			m_groupViewHolder = new GroupViewHolder();
			convertView = m_sOrderResListInflater.inflate(R.layout.wellabex_stodaytranscation_res_activity_expandable_list_view_group, null);
			m_groupViewHolder.m_DetailBtn = (ImageView)convertView.findViewById(R.id.stodaytranscation_res_activity_expandableListView_group_detailbutton);
			m_groupViewHolder.m_MoneyLabelTextView = (TextView)convertView.findViewById(R.id.stodaytranscation_res_activity_expandableListView_group_money_text_textView);
			m_groupViewHolder.m_MoneyTextView = (TextView)convertView.findViewById(R.id.stodaytranscation_res_activity_expandableListView_group_money_textView);
	    	m_groupViewHolder.m_OqtyLabelTextView = (TextView)convertView.findViewById(R.id.stodaytranscation_res_activity_expandableListView_group_tradevol_text_textview);
			m_groupViewHolder.m_OqtyTextView= (TextView)convertView.findViewById(R.id.stodaytranscation_res_activity_expandableListView_group_tradevol_textview);
	    	m_groupViewHolder.m_ttypeLabelTextView = (TextView)convertView.findViewById(R.id.stodaytranscation_res_activity_expandableListView_group_ttype_text_textview);
			m_groupViewHolder.m_ttypeTextView= (TextView)convertView.findViewById(R.id.stodaytranscation_res_activity_expandableListView_group_ttype_textview);		
			m_groupViewHolder.m_StocknmTextView = (TextView)convertView.findViewById(R.id.stodaytranscation_res_activity_expandableListView_group_stockname_textView);
			m_groupViewHolder.m_StockTextView = (TextView)convertView.findViewById(R.id.stodaytranscation_res_activity_expandableListView_group_stockid);

			convertView.setTag(m_groupViewHolder);
		}
		else
        {		
			m_groupViewHolder = (GroupViewHolder)convertView.getTag();
		}
	
		LinkedHashMap<String, STodayTranscationRes> tdata = (new ArrayList<LinkedHashMap<String,STodayTranscationRes>>(m_Datas.values())).get(groupPosition);
		// Totals are summed as truncated ints, so "1500.7" and "200.5" add up to 1500 + 200 =
		// 1700. Text that cannot be parsed throws NumberFormatException.
		int iTradeMoney = 0;
		int iTradeVol = 0;
		for(Map.Entry<String, STodayTranscationRes> entry : tdata.entrySet())
		{
			STodayTranscationRes mapsecondvalue = entry.getValue();
			iTradeMoney = iTradeMoney + (int)(Double.parseDouble(mapsecondvalue.TotalMoney().get(0)));
			iTradeVol = iTradeVol + (int)(Double.parseDouble(mapsecondvalue.Qty().get(0)));
			// Name, id and colors are set again for each child, and what remains is the last
			// child's values; all children share the same stock key.
			m_groupViewHolder.m_StocknmTextView.setText(mapsecondvalue.Stocknm().get(0));
			m_groupViewHolder.m_StocknmTextView.setTextColor(mapsecondvalue.toUIColor(mapsecondvalue.Stocknm().get(1)));
			
			m_groupViewHolder.m_StockTextView.setText(mapsecondvalue.Stock().get(0));
			m_groupViewHolder.m_StockTextView.setTextColor(mapsecondvalue.toUIColor(mapsecondvalue.Stock().get(1)));
			
			m_groupViewHolder.m_MoneyTextView.setTextColor(mapsecondvalue.toUIColor(mapsecondvalue.TotalMoney().get(1)));
			// Shows the running total, so after the loop the view holds the sum over all children.
			m_groupViewHolder.m_MoneyTextView.setText(Integer.toString(iTradeMoney));
			m_groupViewHolder.m_OqtyTextView.setTextColor(mapsecondvalue.toUIColor(mapsecondvalue.Qty().get(1)));
			m_groupViewHolder.m_OqtyTextView.setText(Integer.toString(iTradeVol));
			}
		
		// Only the color of the trade type value is set in this method.
		m_groupViewHolder.m_ttypeLabelTextView.setTextColor(DataFormat.ColorWithHexString("86F1FB"));
		m_groupViewHolder.m_OqtyLabelTextView.setTextColor(DataFormat.ColorWithHexString("86F1FB"));
		m_groupViewHolder.m_MoneyLabelTextView.setTextColor(DataFormat.ColorWithHexString("86F1FB"));
		m_groupViewHolder.m_ttypeTextView.setTextColor(DataFormat.ColorWithHexString("FF9201"));
		m_groupViewHolder.m_DetailBtn.setImageResource(R.drawable.wellabex_icon_stodaytranscation_detailbutton);
		m_groupViewHolder.m_DetailBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				vShowStockDetail(  m_StockID.get(groupPosition));
			}
		});

		return convertView;

		
	}
   
	/**
	 * Caches the views of a group row so that recycled rows skip findViewById.
	 */
	private class GroupViewHolder 
	{
		TextView m_ttypeTextView;
		TextView m_MoneyTextView;
		TextView m_OqtyTextView;	
		TextView m_ttypeLabelTextView;
		TextView m_MoneyLabelTextView;
		TextView m_OqtyLabelTextView;
		TextView m_StockTextView;
		TextView m_StocknmTextView;
		ImageView m_DetailBtn;
	}
	/**
	 * Caches the views of a child row, including the trade type icon.
	 */
	private class ChildViewHolder
	{
		TextView m_MoneyTextView;
		TextView m_OqtyTextView;
		TextView m_OqtyLabelTextView;
		TextView m_MoneyLabelTextView;
		ImageView m_ttypeImageView;
		ImageView m_DetailBtn;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Children cannot be selected; taps reach the detail button instead.
		return false;
	}
	@Override
	public void onGroupExpanded(int groupPosition) {
		super.onGroupExpanded(groupPosition);
		// Collapses every other group index once super has handled the expansion, so only one
		// group stays open at a time.
		for (int i = 0; i < getGroupCount(); i++) {
			if (groupPosition != i)
				if( m_expandableListView.isGroupExpanded(groupPosition) ) {
					m_expandableListView.collapseGroup(i);
				}
		}
	}
	private void vShowStockDetail(String _strID)
	{
		// Compares each raw record's first Stock() element with the group key, so the dialog shows
		// the separate unmerged records rather than the merged children.
		ArrayList<Object> showResItems=new ArrayList<Object>();	
		for(int i = 0 ; i < m_sOrderResItems.size() ; i++ ) {
			if(  ( m_sOrderResItems.get(i) ).Stock().get(0) .equals(_strID) ) {
			showResItems.add( m_sOrderResItems.get(i) );
			}
		 }
		// The Type argument tells the shared result dialog which kind of record it is showing.
		SOrderResultDialog dialog = new SOrderResultDialog( m_Context , showResItems , SOrderResultDialog.Type.STodayTranscation );
		dialog.show();

	}	
}
