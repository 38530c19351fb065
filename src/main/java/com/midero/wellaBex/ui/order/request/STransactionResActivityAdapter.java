/*
 * Adapts transaction result rows to an expandable list in which each row is a group with exactly
 * one child showing the same record in detail. Each displayed field of a record is a list whose
 * entry 0 is the text and entry 1 is passed to toUIColor for its colour. The group header also
 * shows a status icon and a current price. setOrderStyle chooses the icon style into m_iThisStyle
 * and setGroupStatusImg applies it, while the price comes from FGManager through the quote entry
 * at the same position. Both lists are the activity's own objects, so its clear and add calls
 * change what this adapter reports.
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

import com.midero.aBkManager.aBkDefine;
import com.midero.wellaBex.FGManager.FGManager;
import com.midero.wellaBex.R;
import com.midero.wellaBex.ui.quoteview.standard.QuoteListViewData;
import com.midero.order.shared.item.STransactionRes;

import java.util.ArrayList;

public class STransactionResActivityAdapter extends BaseExpandableListAdapter {
	
	private static final String Tag = "STransactionResActivityAdapter";
	private static final boolean DBG = true;
	
	
	private LayoutInflater m_sTransactionResListInflater;
	/**
	 * Held by reference from the activity; the group count and positions follow its size.
	 */
	private ArrayList<STransactionRes> m_sTransactionResItems;
	private ExpandableListView m_expandableListView;
	/**
	 * Style code from 0 to 5 for the group being drawn. setOrderStyle sets it and
	 * setGroupStatusImg reads it within the same getGroupView call.
	 */
	private int m_iThisStyle;
    /**
     * Quote entries at the same index as the rows; the empty list it starts with is replaced by
     * the constructor argument.
     */
    private ArrayList<QuoteListViewData> m_alQuoteData = new ArrayList<QuoteListViewData>();
	
	/**
	 * Holders of the view bound last. The style methods read m_groupViewHolder, so it must be set
	 * before they run.
	 */
	private ChildViewHolder m_childViewHolder;
	private GroupViewHolder m_groupViewHolder;
	
	public STransactionResActivityAdapter(Context context,ExpandableListView expandableListView,ArrayList<STransactionRes> sTransactionResItems,ArrayList<QuoteListViewData> list_QuoteListData) {
		m_sTransactionResListInflater = LayoutInflater.from(context);
		m_expandableListView = expandableListView;
		m_sTransactionResItems = sTransactionResItems;
		m_alQuoteData = list_QuoteListData;
	}
	
	private class ChildViewHolder{
		TextView m_Bstype;
		TextView m_DealPrice;
		TextView m_Qty;
		TextView m_Mdate;
		TextView m_Mtime;
		TextView m_Dseq;
		TextView m_Tseno;
		TextView m_Etype;
	}
	private class GroupViewHolder{
		ImageView m_StatusImageView;
		TextView m_StocknmTextView;
		TextView m_MtimeTextView;
		TextView m_DealPriceTextView;
		TextView m_QtyTextView;
		TextView m_CurrentPriceTextView;
	}

	/**
	 * Every child stands for its whole group record, so childPosition is ignored.
	 */
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return m_sTransactionResItems.get(groupPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	/**
	 * A recycled child view is reused through the holder stored in its tag; only a fresh view is
	 * inflated and has its text views looked up.
	 */
	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		if(convertView==null){
			m_childViewHolder = new ChildViewHolder();
			convertView = m_sTransactionResListInflater.inflate(R.layout.wellabex_stransaction_res_activity_expandable_list_view_child,null);
			
			m_childViewHolder.m_Bstype = (TextView)convertView.findViewById(R.id.stransaction_res_activity_expandable_list_view_child_bstype_value_textView);
			m_childViewHolder.m_DealPrice = (TextView)convertView.findViewById(R.id.stransaction_res_activity_expandable_list_view_child_deal_price_value_textView);
			m_childViewHolder.m_Qty = (TextView)convertView.findViewById(R.id.stransaction_res_activity_expandable_list_view_child_qty_value_textView);
			m_childViewHolder.m_Mdate = (TextView)convertView.findViewById(R.id.stransaction_res_activity_expandable_list_view_child_mdate_value_textView);
			m_childViewHolder.m_Mtime = (TextView)convertView.findViewById(R.id.stransaction_res_activity_expandable_list_view_child_mtime_value_textView);
			m_childViewHolder.m_Dseq = (TextView)convertView.findViewById(R.id.stransaction_res_activity_expandable_list_view_child_dseq_value_textView);
			m_childViewHolder.m_Tseno = (TextView)convertView.findViewById(R.id.stransaction_res_activity_expandable_list_view_child_tseno_value_textView);
			m_childViewHolder.m_Etype = (TextView)convertView.findViewById(R.id.stransaction_res_activity_expandable_list_view_child_etype_value_textView);
			convertView.setTag(m_childViewHolder);
		}else{
			m_childViewHolder = (ChildViewHolder)convertView.getTag();
		}
		
		// For each field, entry 0 of its list becomes the text and entry 1 is turned into a colour
		// by toUIColor.
		m_childViewHolder.m_Bstype.setText(m_sTransactionResItems.get(groupPosition).Bstype().get(0));
		m_childViewHolder.m_Bstype.setTextColor(m_sTransactionResItems.get(groupPosition).toUIColor(m_sTransactionResItems.get(groupPosition).Bstype().get(1)));
		
		m_childViewHolder.m_DealPrice.setText(m_sTransactionResItems.get(groupPosition).Deal_Price().get(0));
		m_childViewHolder.m_DealPrice.setTextColor(m_sTransactionResItems.get(groupPosition).toUIColor(m_sTransactionResItems.get(groupPosition).Deal_Price().get(1)));
		
		m_childViewHolder.m_Qty.setText(m_sTransactionResItems.get(groupPosition).Qty().get(0));
		m_childViewHolder.m_Qty.setTextColor(m_sTransactionResItems.get(groupPosition).toUIColor(m_sTransactionResItems.get(groupPosition).Qty().get(1)));
		
		m_childViewHolder.m_Mdate.setText(m_sTransactionResItems.get(groupPosition).Mdate().get(0));
		m_childViewHolder.m_Mdate.setTextColor(m_sTransactionResItems.get(groupPosition).toUIColor(m_sTransactionResItems.get(groupPosition).Mdate().get(1)));
		
		m_childViewHolder.m_Mtime.setText(m_sTransactionResItems.get(groupPosition).Mtime().get(0));
		m_childViewHolder.m_Mtime.setTextColor(m_sTransactionResItems.get(groupPosition).toUIColor(m_sTransactionResItems.get(groupPosition).Mtime().get(1)));
		
		m_childViewHolder.m_Dseq.setText(m_sTransactionResItems.get(groupPosition).Dseq().get(0));
		m_childViewHolder.m_Dseq.setTextColor(m_sTransactionResItems.get(groupPosition).toUIColor(m_sTransactionResItems.get(groupPosition).Dseq().get(1)));
		
		m_childViewHolder.m_Tseno.setText(m_sTransactionResItems.get(groupPosition).Tseno().get(0));
		m_childViewHolder.m_Tseno.setTextColor(m_sTransactionResItems.get(groupPosition).toUIColor(m_sTransactionResItems.get(groupPosition).Tseno().get(1)));
		
		m_childViewHolder.m_Etype.setText(m_sTransactionResItems.get(groupPosition).Etype().get(0));
		m_childViewHolder.m_Etype.setTextColor(m_sTransactionResItems.get(groupPosition).toUIColor(m_sTransactionResItems.get(groupPosition).Etype().get(1)));
		
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Each group has exactly one detail child.
		return 1;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return m_sTransactionResItems.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return m_sTransactionResItems.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
			// A new group view is inflated on every call, so convertView is never reused for
			// groups and each header is bound from scratch.
			m_groupViewHolder = new GroupViewHolder();
			convertView = m_sTransactionResListInflater.inflate(R.layout.wellabex_stransaction_res_activity_expandable_list_view_group,null);
			m_groupViewHolder.m_StatusImageView = (ImageView)convertView.findViewById(R.id.stransaction_res_activity_expandableListView_group_Status_imageView);
			m_groupViewHolder.m_StocknmTextView = (TextView)convertView.findViewById(R.id.stransaction_res_activity_expandableListView_group_Stocknm_textView);
			m_groupViewHolder.m_MtimeTextView = (TextView)convertView.findViewById(R.id.stransaction_res_activity_expandableListView_group_Mtime_textView);
			m_groupViewHolder.m_DealPriceTextView = (TextView)convertView.findViewById(R.id.stransaction_res_activity_expandableListView_group_Deal_Price_textView);
			m_groupViewHolder.m_QtyTextView = (TextView)convertView.findViewById(R.id.stransaction_res_activity_expandableListView_group_Qty_textView);
			m_groupViewHolder.m_CurrentPriceTextView = (TextView)convertView.findViewById(R.id.stransaction_res_activity_expandableListView_group_CurrentPrice_value_textView);
			convertView.setTag(m_groupViewHolder);
		
		// Order matters: setOrderStyle sets m_iThisStyle, which setGroupStatusImg reads together
		// with the holder just built.
		setOrderStyle(groupPosition);
		setGroupStatusImg();
		
		// m_alQuoteData must have an entry at groupPosition, or this throws. The current price is
		// item 0 of the quote memory, coloured by its up/down flag; with no quote it is left as is.
		QuoteListViewData qData = m_alQuoteData.get(groupPosition);
		qData.m_memory = FGManager.getInstance().GetData((byte)qData.m_iServiceID, qData.m_strSymbolID);
		m_groupViewHolder.m_StocknmTextView.setText(m_sTransactionResItems.get(groupPosition).Stocknm().get(0));
		m_groupViewHolder.m_StocknmTextView.setTextColor(m_sTransactionResItems.get(groupPosition).toUIColor(m_sTransactionResItems.get(groupPosition).Stocknm().get(1)));
		m_groupViewHolder.m_MtimeTextView.setText(m_sTransactionResItems.get(groupPosition).Mtime().get(0));
		m_groupViewHolder.m_MtimeTextView.setTextColor(m_sTransactionResItems.get(groupPosition).toUIColor(m_sTransactionResItems.get(groupPosition).Mtime().get(1)));
		m_groupViewHolder.m_DealPriceTextView.setText(m_sTransactionResItems.get(groupPosition).Deal_Price().get(0));
		m_groupViewHolder.m_DealPriceTextView.setTextColor(m_sTransactionResItems.get(groupPosition).toUIColor(m_sTransactionResItems.get(groupPosition).Deal_Price().get(1)));
		m_groupViewHolder.m_QtyTextView.setText(m_sTransactionResItems.get(groupPosition).Qty().get(0));
		m_groupViewHolder.m_QtyTextView.setTextColor(m_sTransactionResItems.get(groupPosition).toUIColor(m_sTransactionResItems.get(groupPosition).Qty().get(1)));
		if (qData.m_memory != null) {
			m_groupViewHolder.m_CurrentPriceTextView.setText(qData.m_memory.getDoubleAsStringByItemNo(aBkDefine.ITEMNO_LAST_PRICE));
			m_groupViewHolder.m_CurrentPriceTextView.setTextColor(FGManager.getInstance().getUpDownColor(qData.m_memory.getUpDownFlag(aBkDefine.ITEMNO_LAST_PRICE)));
		}
		
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		// Ids are plain positions, which shift when the rows change, so they are reported as
		// unstable.
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Detail rows take no selection; they only display the record.
		return false;
	}
	
	/**
	 * Maps a record to a style code. Bstype "B" gives one of the buy styles 0, 2 or 4, and any
	 * other Bstype gives one of the sell styles 1, 3 or 5. Ttype "1" or "3" picks 2 or 3, "2" or
	 * "4" picks 4 or 5, and "0" or any other value picks 0 or 1. For example, Bstype "S" with
	 * Ttype "4" gives 5. A null Bstype or Ttype throws.
	 */
	private void setOrderStyle(int groupPosition){
		if (m_sTransactionResItems.get(groupPosition).m_strBstype.equals("B"))
		{
			if (m_sTransactionResItems.get(groupPosition).m_strTtype.equals("0"))
			{
				m_iThisStyle = 0; // COL_BUY
			}
			else if (m_sTransactionResItems.get(groupPosition).m_strTtype.equals("3") 
					|| m_sTransactionResItems.get(groupPosition).m_strTtype.equals("1"))
			{
				m_iThisStyle = 2; // COL_BUYFinance
			}
			else if (m_sTransactionResItems.get(groupPosition).m_strTtype.equals("4") 
					|| m_sTransactionResItems.get(groupPosition).m_strTtype.equals("2"))
			{
				m_iThisStyle = 4; // COL_BUYFinanceBill
			}
			else	
			{
				m_iThisStyle = 0; // COL_BUY
			}
		}
		else	
		{
			if (m_sTransactionResItems.get(groupPosition).m_strTtype.equals("0"))
			{
				m_iThisStyle = 1; // COL_SELL
			}
			else if (m_sTransactionResItems.get(groupPosition).m_strTtype.equals("3") 
					|| m_sTransactionResItems.get(groupPosition).m_strTtype.equals("1"))
			{
				m_iThisStyle = 3; // COL_SELLFinance
			}
			else if (m_sTransactionResItems.get(groupPosition).m_strTtype.equals("4") 
					|| m_sTransactionResItems.get(groupPosition).m_strTtype.equals("2"))
			{
				m_iThisStyle = 5; // COL_SELLFinanceBill
			}
			else	
			{
				m_iThisStyle = 1; // COL_SELL
			}
		}

	}
	
	/**
	 * Sets the icon for m_iThisStyle: 0 buy, 1 sell, 2 and 3 finance buy and sell, 4 and 5 finance
	 * bill buy and sell. setOrderStyle only yields 0 to 5, so an icon is always set.
	 */
	private void setGroupStatusImg(){
		if (m_iThisStyle == 0 ){
			m_groupViewHolder.m_StatusImageView.setImageResource(R.drawable.wellabex_sorder_res_buy);
		}
		else if(m_iThisStyle == 1)
		{
			m_groupViewHolder.m_StatusImageView.setImageResource(R.drawable.wellabex_sorder_res_sell);
		}
		
		else if(m_iThisStyle == 2)
		{
			m_groupViewHolder.m_StatusImageView.setImageResource(R.drawable.wellabex_sorder_res_financebuy);
		}
		
		else if(m_iThisStyle == 3)
		{
			m_groupViewHolder.m_StatusImageView.setImageResource(R.drawable.wellabex_sorder_res_financesell);
		}
		
		else if(m_iThisStyle == 4)
		{
			m_groupViewHolder.m_StatusImageView.setImageResource(R.drawable.wellabex_sorder_res_financebillbuy);
		}
		else if(m_iThisStyle == 5)
		{
			m_groupViewHolder.m_StatusImageView.setImageResource(R.drawable.wellabex_sorder_res_financebillsell);
		}
	}
	
	@Override 
    public void onGroupExpanded(int groupPosition) { 
        super.onGroupExpanded(groupPosition); 
        for (int i = 0; i < this.getGroupCount(); i++) { 
            if (groupPosition != i) { 
            	if (m_expandableListView.isGroupExpanded(groupPosition)) {  
                	m_expandableListView.collapseGroup(i);
                }
            } 
        } 
    }

}
