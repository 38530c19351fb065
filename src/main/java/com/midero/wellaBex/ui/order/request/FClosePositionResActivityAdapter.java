/*
 * Feeds an ExpandableListView with close-position results. Each FClosePositionRes entry is one
 * group, and each group has exactly one child that shows more fields of the same entry. Group and
 * child rows are inflated once and then reused through view holders kept in the row tag. Most
 * fields arrive as two-element lists: element 0 is the text, and element 1 is passed to the
 * entry's toUIColor to get the text color. Group binding runs setOrderStyle, setGroupDisplay and
 * setGroupStatusImg in that order, and they pass state through m_iThisStyle and m_groupViewHolder.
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
import com.midero.order.shared.item.FClosePositionRes;

import java.util.ArrayList;

public class FClosePositionResActivityAdapter extends BaseExpandableListAdapter {
    private static final String Tag = "FTransactionResActivityAdapter";
    private static final boolean DBG = true;
    /**
     * Style code written by setOrderStyle and read by setGroupStatusImg: 0 when the entry's leg-1
     * side is "B", 1 for any other value.
     */
    private int m_iThisStyle;
    private LayoutInflater m_fTransactionResListInflater;
    private ArrayList<FClosePositionRes> m_fTransactionResItems;
    /**
     * Kept so onGroupExpanded can ask which groups are open and collapse them.
     */
    private ExpandableListView m_expandableListView;
    /**
     * Holder of the group row currently being bound. The private helpers read it, so getGroupView
     * must assign it before calling them.
     */
    private GroupViewHolder m_groupViewHolder;
    /**
     * Holder of the child row currently being bound, reassigned on every getChildView call.
     */
    private ChildViewHolder m_childViewHolder;

    /**
     * The list is stored by reference, not copied, so later changes made by the caller show up the
     * next time rows are bound.
     */
    public FClosePositionResActivityAdapter(Context context,
			ExpandableListView expandableListView,
			ArrayList<FClosePositionRes> fClosePositionResItems) {
        m_fTransactionResListInflater = LayoutInflater.from(context);
		m_expandableListView = expandableListView;
        m_fTransactionResItems = fClosePositionResItems;
    }

    /**
     * Ignores childPosition and returns the whole group entry, because a group's single child
     * displays that same entry.
     */
    public Object getChild(int groupPosition, int childPosition) {
		return m_fTransactionResItems.get(groupPosition);
	}

	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	/**
	 * Reuses convertView when one is given; otherwise it inflates the detail layout and caches its
	 * eleven TextViews once. It then fills them all from the entry at groupPosition.
	 */
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
			View convertView, ViewGroup parent) {
		if (convertView == null) {
			m_childViewHolder = new ChildViewHolder();
			LayoutInflater listInflater = m_fTransactionResListInflater;
			// Inflating with a null root means the layout's own root layout params are not
			// resolved against the list.
			convertView = listInflater.inflate(
					R.layout.wellabex_fcloseposition_res_activity_expandable_list_view_child, 
					null);
			
			m_childViewHolder.m_Leg1Ps = (TextView)convertView.findViewById(
					R.id.ftransaction_res_activity_expandable_list_view_child_leg1ps_value_textView);
			
			m_childViewHolder.m_Leg1Trdprc1 = (TextView)convertView.findViewById(
					R.id.ftransaction_res_activity_expandable_list_view_child_leg1trdprc1_value_textView);
			
			m_childViewHolder.m_Qty = (TextView)convertView.findViewById(
					R.id.ftransaction_res_activity_expandable_list_view_child_qty_value_textView);
			
			m_childViewHolder.m_Trddate = (TextView)convertView.findViewById(
					R.id.ftransaction_res_activity_expandable_list_view_child_trddate_value_textView);
			
			m_childViewHolder.m_Ordno = (TextView)convertView.findViewById(
					R.id.ftransaction_res_activity_expandable_list_view_child_ordno_value_textView);
			
			m_childViewHolder.m_textViewTradeMoney = (TextView)convertView.findViewById(R.id.textViewTradeMoney);
			m_childViewHolder.m_textViewfee = (TextView)convertView.findViewById(R.id.textViewfee);
			m_childViewHolder.m_textViewEarn = (TextView)convertView.findViewById(R.id.textViewEarn);
			m_childViewHolder.m_textViewTotalEarn = (TextView)convertView.findViewById(R.id.textViewTotalEarn);
			m_childViewHolder.m_textViewPrice = (TextView)convertView.findViewById(R.id.textViewPrice);
			m_childViewHolder.m_textViewCCY = (TextView)convertView.findViewById(R.id.textViewCCY);
			
			// Keeping the holder in the tag lets a recycled row skip every findViewById lookup.
			convertView.setTag(m_childViewHolder);
		} else {
			m_childViewHolder = (ChildViewHolder)convertView.getTag();
		}
		
		// Element 0 of each field list is the display text, cast to CharSequence, and element 1 is
		// turned into a color by toUIColor. A list with fewer than two elements throws
		// IndexOutOfBoundsException here.
		m_childViewHolder.m_Leg1Ps.setText((CharSequence) m_fTransactionResItems.get(groupPosition).Leg1Ps().get(0));
		m_childViewHolder.m_Leg1Ps.setTextColor(m_fTransactionResItems.get(groupPosition).
    			toUIColor(m_fTransactionResItems.get(groupPosition).Leg1Ps().get(1)));
		
		m_childViewHolder.m_Leg1Trdprc1.setText((CharSequence) m_fTransactionResItems.get(groupPosition).Leg1Trdprc1().get(0));
		m_childViewHolder.m_Leg1Trdprc1.setTextColor(m_fTransactionResItems.get(groupPosition).
    			toUIColor(m_fTransactionResItems.get(groupPosition).Leg1Trdprc1().get(1)));
		
		m_childViewHolder.m_Qty.setText((CharSequence) m_fTransactionResItems.get(groupPosition).Qty().get(0));
		m_childViewHolder.m_Qty.setTextColor(m_fTransactionResItems.get(groupPosition).
    			toUIColor(m_fTransactionResItems.get(groupPosition).Qty().get(1)));
		
		m_childViewHolder.m_Trddate.setText((CharSequence) m_fTransactionResItems.get(groupPosition).Trddate().get(0));
		m_childViewHolder.m_Trddate.setTextColor(m_fTransactionResItems.get(groupPosition).
    			toUIColor(m_fTransactionResItems.get(groupPosition).Trddate().get(1)));
		
		m_childViewHolder.m_Ordno.setText((CharSequence) m_fTransactionResItems.get(groupPosition).Ordno().get(0));
		m_childViewHolder.m_Ordno.setTextColor(m_fTransactionResItems.get(groupPosition).
    			toUIColor(m_fTransactionResItems.get(groupPosition).Ordno().get(1)));

		// These six values are plain fields and are set without a color, so these views keep the
		// layout's text color.
		m_childViewHolder.m_textViewTradeMoney.setText(m_fTransactionResItems.get(groupPosition).m_TradeMoney);
		m_childViewHolder.m_textViewfee.setText(m_fTransactionResItems.get(groupPosition).m_fee);
		m_childViewHolder.m_textViewEarn.setText(m_fTransactionResItems.get(groupPosition).m_Earn);
		m_childViewHolder.m_textViewTotalEarn.setText(m_fTransactionResItems.get(groupPosition).m_TotalEarn);
		m_childViewHolder.m_textViewPrice.setText(m_fTransactionResItems.get(groupPosition).m_Price);
		m_childViewHolder.m_textViewCCY.setText(m_fTransactionResItems.get(groupPosition).m_CCY);
		
		return convertView;
	}

	/**
	 * Always one child per group: the detail row of that group's entry.
	 */
	public int getChildrenCount(int groupPosition) {
		return 1;
	}

	public Object getGroup(int groupPosition) {
		return m_fTransactionResItems.get(groupPosition);
	}

	public int getGroupCount() {
		return m_fTransactionResItems.size();
	}

	/**
	 * Ids are just positions, which matches hasStableIds returning false, since an id moves with
	 * its entry when the list changes.
	 */
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		if (convertView == null) {
			m_groupViewHolder = new GroupViewHolder();
			LayoutInflater listInflater = m_fTransactionResListInflater;
			convertView = listInflater.inflate(
					R.layout.wellabex_fcloseposition_res_activity_expandable_list_view_group, 
					null);
			
			m_groupViewHolder.m_StatusImageView = (ImageView)convertView.findViewById(
					R.id.ftransaction_res_activity_expandableListView_group_Status_imageView);
			
			m_groupViewHolder.m_SymbolName1TextView = (TextView)convertView.findViewById(
					R.id.ftransaction_res_activity_expandableListView_group_SymbolName1_textView);
			
			m_groupViewHolder.m_SymbolName2TextView = (TextView)convertView.findViewById(
					R.id.ftransaction_res_activity_expandableListView_group_SymbolName2_textView);
			
			m_groupViewHolder.m_PriceTextView = (TextView)convertView.findViewById(
					R.id.ftransaction_res_activity_expandableListView_group_Price_textView);
			
			m_groupViewHolder.m_QtyTextView = (TextView)convertView.findViewById(
					R.id.ftransaction_res_activity_expandableListView_group_Qty_textView);
			
			m_groupViewHolder.m_OpenTextView = (TextView)convertView.findViewById(
					R.id.ftransaction_res_activity_expandableListView_group_Open_textView);
			
			m_groupViewHolder.m_TimeTextView = (TextView)convertView.findViewById(
					R.id.ftransaction_res_activity_expandableListView_group_Time_textView);
			
			convertView.setTag(m_groupViewHolder);
		} else {
			m_groupViewHolder = (GroupViewHolder)convertView.getTag();
		}
		
		// Order matters: setOrderStyle must run before setGroupStatusImg, which picks the icon
		// from the m_iThisStyle that setOrderStyle has just written for this row.
		setOrderStyle(groupPosition);
		setGroupDisplay(groupPosition);
		setGroupStatusImg();
		
		m_groupViewHolder.m_SymbolName1TextView.setText((CharSequence) m_fTransactionResItems.get(groupPosition).
				Leg1Stocknm().get(0));
		m_groupViewHolder.m_SymbolName1TextView.setTextColor(m_fTransactionResItems.get(groupPosition).
    			toUIColor(m_fTransactionResItems.get(groupPosition).Leg1Stocknm().get(1)));
		
		m_groupViewHolder.m_PriceTextView.setText((CharSequence) m_fTransactionResItems.get(groupPosition).Leg1Trdprc1().get(0));
		m_groupViewHolder.m_PriceTextView.setTextColor(m_fTransactionResItems.get(groupPosition).
    			toUIColor(m_fTransactionResItems.get(groupPosition).Leg1Trdprc1().get(1)));
		
		m_groupViewHolder.m_QtyTextView.setText((CharSequence) m_fTransactionResItems.get(groupPosition).Qty().get(0));
		m_groupViewHolder.m_QtyTextView.setTextColor(m_fTransactionResItems.get(groupPosition).
    			toUIColor(m_fTransactionResItems.get(groupPosition).Qty().get(1)));
		
		m_groupViewHolder.m_OpenTextView.setText((CharSequence) m_fTransactionResItems.get(groupPosition).Open().get(0));
		m_groupViewHolder.m_OpenTextView.setTextColor(m_fTransactionResItems.get(groupPosition).
				toUIColor(m_fTransactionResItems.get(groupPosition).Open().get(1)));
		
		// The time column shows the Trddate field, the same value that the child row shows in
		// m_Trddate.
		m_groupViewHolder.m_TimeTextView.setText((CharSequence) m_fTransactionResItems.get(groupPosition).Trddate().get(0));
		m_groupViewHolder.m_TimeTextView.setTextColor(m_fTransactionResItems.get(groupPosition).
    			toUIColor(m_fTransactionResItems.get(groupPosition).Trddate().get(1)));
		
		return convertView;
	}

	public boolean hasStableIds() {
		return false;
	}

	/**
	 * Detail rows can't be selected, so tapping a child row triggers no selection.
	 */
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}
	
	/**********************************************************************************************/
	/*	Private Class
	/**********************************************************************************************/
	private class GroupViewHolder {
		/**
		 * Views of one group row, looked up once when the row is inflated. setGroupDisplay hides
		 * m_SymbolName2TextView on every bind, so only the first symbol is shown.
		 */
		ImageView m_StatusImageView;
		TextView m_SymbolName1TextView;
		TextView m_SymbolName2TextView;
		TextView m_PriceTextView;
		TextView m_QtyTextView;
		TextView m_OpenTextView;
		TextView m_TimeTextView;
	}
	
	/**
	 * Views of the single detail row. The first five take colored two-element fields, and the last
	 * six take plain fields of the entry.
	 */
	private class ChildViewHolder {
		TextView m_Leg1Ps;
		TextView m_Leg1Trdprc1;
		TextView m_Qty;
		TextView m_Trddate;
		TextView m_Ordno;
		
		TextView m_textViewTradeMoney;
		TextView m_textViewfee;
		TextView m_textViewEarn;
		TextView m_textViewTotalEarn;
		TextView m_textViewPrice;
		TextView m_textViewCCY;
	}
	
	/**********************************************************************************************/
	/*	Private Method
	/**********************************************************************************************/
    private void setOrderStyle(int groupPosition) {
    	// Only an exact "B" gives style 0 and the buy icon; for example, "S" gives 1 and the sell
    	// icon. A null m_strLeg1ps throws NullPointerException here.
    	if (m_fTransactionResItems.get(groupPosition).m_strLeg1ps.equals("B"))
			m_iThisStyle = 0;
		else
			m_iThisStyle = 1;
	}

	/**
	 * Hides the second symbol view each time a group is bound; groupPosition is not used.
	 */
	private void setGroupDisplay(final int groupPosition) {
		//	Hide another symbol
		m_groupViewHolder.m_SymbolName2TextView.setVisibility(View.GONE);
	}
	/**
	 * Sets the status icon from m_iThisStyle: 0 shows the buy image and 1 shows the sell image.
	 */
	private void setGroupStatusImg() {
		if (m_iThisStyle == 0)
    		m_groupViewHolder.m_StatusImageView.setImageResource(R.drawable.wellabex_forder_res_buy);
    	else if (m_iThisStyle == 1)
    		m_groupViewHolder.m_StatusImageView.setImageResource(R.drawable.wellabex_forder_res_sell);
    	else if (m_iThisStyle == 6)
    		m_groupViewHolder.m_StatusImageView.setImageResource(R.drawable.wellabex_forder_res_buybuy);
    	else if (m_iThisStyle == 7)
    		m_groupViewHolder.m_StatusImageView.setImageResource(R.drawable.wellabex_forder_res_sellsell);
    	else if (m_iThisStyle == 8)
    		m_groupViewHolder.m_StatusImageView.setImageResource(R.drawable.wellabex_forder_res_buysell);
    	else if (m_iThisStyle == 9)
    		m_groupViewHolder.m_StatusImageView.setImageResource(R.drawable.wellabex_forder_res_sellbuy);
	}

	/**
	 * Collapses each other index once the list view reports groupPosition as expanded, leaving the
	 * newly opened detail row as the one shown. Calling collapseGroup on a group that is already
	 * closed returns false and changes nothing.
	 */
	@Override
	public void onGroupExpanded(int groupPosition) {
		super.onGroupExpanded(groupPosition);
		
		for (int i=0; i<this.getGroupCount(); i++) {
			if (groupPosition != i && m_expandableListView.isGroupExpanded(groupPosition))
				m_expandableListView.collapseGroup(i);
		}
	}
}
