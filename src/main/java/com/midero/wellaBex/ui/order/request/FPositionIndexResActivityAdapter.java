/*
 * Adapts a list of FPositionIndexRes items to an expandable list, with one group row per item and
 * exactly one detail child row that shows more fields of the same item. Every displayed field
 * comes from a getter that returns a two-entry string list: entry 0 is the text and entry 1 is
 * passed to the item's toUIColor for the text colour. The button on each group row either builds
 * an OrderItem to close the position and hands it to OrderActivityCreator, or shows an alert when
 * closing is not offered. Expanding a group collapses the other groups through the
 * ExpandableListView the adapter was given.
 */
package com.midero.wellaBex.ui.order.request;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.midero.wellaBex.R;
import com.midero.wellaBex.ui.order.operate.OrderActivityCreator;
import com.midero.order.shared.item.FPositionIndexRes;
import com.midero.order.shared.item.OrderItem;

import java.util.ArrayList;

public class FPositionIndexResActivityAdapter extends BaseExpandableListAdapter
{
	private LayoutInflater 			m_fPositionResListInflater; 
	/**
	 * Scratch holders reused across getGroupView and getChildView calls; the holder that belongs
	 * to each row view is kept in that view's tag.
	 */
	private GroupViewHolder			m_groupViewHolder;
	private ChildViewHolder			m_childViewHolder;
	private Context					m_Context;
	private ExpandableListView					m_expandableListView;
	private ArrayList<FPositionIndexRes>		m_fPositionIndexResItems;
	
	/**
	 * The adapter keeps the passed list object itself rather than a copy, so later changes to that
	 * list are seen on the next bind.
	 */
	public FPositionIndexResActivityAdapter(Context context, ExpandableListView expandableListView, ArrayList<FPositionIndexRes> fPositionIndexResItems)
	{
		m_fPositionResListInflater = LayoutInflater.from(context);
		m_Context = context;
		m_expandableListView = expandableListView;
		m_fPositionIndexResItems = fPositionIndexResItems;
	}
	
	@Override
	public int getGroupCount()
	{
		return m_fPositionIndexResItems.size();
	}
	@Override
	public long getGroupId(int groupPosition)
	{
		// Ids are plain positions, which matches hasStableIds returning false.
		return groupPosition;
	}
	@Override
	public Object getGroup(int groupPosition)
	{
		return m_fPositionIndexResItems.get(groupPosition);
	}
	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent)
	{     
	    // A recycled view already carries its holder in its tag; only a new view is inflated and
	    // has its children looked up.
	    if (null == convertView)
	    {
	       m_groupViewHolder = new GroupViewHolder();
	       convertView = m_fPositionResListInflater.inflate(R.layout.wellabex_fposition_index_res_activity_expandable_list_view_group, null);
	       m_groupViewHolder.m_Stocknm = (TextView)convertView.findViewById(R.id.fposition_index_res_activity_expandable_list_view_group_textView_Stocknm);
	       m_groupViewHolder.m_BuyPosQtyY = (TextView)convertView.findViewById(R.id.fposition_index_res_activity_expandable_list_view_group_textView_BuyPosQtyY);
	       m_groupViewHolder.m_SellPosQtyY = (TextView)convertView.findViewById(R.id.fposition_index_res_activity_expandable_list_view_group_textView_SellPosQtyY);
	       m_groupViewHolder.m_BuyPosQty  = (TextView)convertView.findViewById(R.id.fposition_index_res_activity_expandable_list_view_group_textView_BuyPosQty);
	       m_groupViewHolder.m_SellPosQty = (TextView)convertView.findViewById(R.id.fposition_index_res_activity_expandable_list_view_group_textView_SellPosQty);
	       m_groupViewHolder.m_PositionImageBtn = (ImageButton)convertView.findViewById(R.id.fposition_index_res_activity_expandable_list_view_group_imageButton_Position);
	       convertView.setTag(m_groupViewHolder);
	    }
	    else 
	       m_groupViewHolder = (GroupViewHolder)convertView.getTag();

		// Each field follows the same pattern: read the two-entry list, set entry 0 as the text,
		// and convert entry 1 to a colour through the item.
		ArrayList<String> arrayList = m_fPositionIndexResItems.get(groupPosition).getStocknm();
		m_groupViewHolder.m_Stocknm.setText(arrayList.get(0));
		m_groupViewHolder.m_Stocknm.setTextColor(m_fPositionIndexResItems.get(groupPosition).toUIColor(arrayList.get(1)));
		
		arrayList = m_fPositionIndexResItems.get(groupPosition).getBuyPosQtyY();
		m_groupViewHolder.m_BuyPosQtyY.setText(arrayList.get(0));
		m_groupViewHolder.m_BuyPosQtyY.setTextColor(m_fPositionIndexResItems.get(groupPosition).toUIColor(arrayList.get(1)));
		
		arrayList = m_fPositionIndexResItems.get(groupPosition).getSellPosQtyY();
		m_groupViewHolder.m_SellPosQtyY.setText(arrayList.get(0));
		m_groupViewHolder.m_SellPosQtyY.setTextColor(m_fPositionIndexResItems.get(groupPosition).toUIColor(arrayList.get(1)));
		
		arrayList = m_fPositionIndexResItems.get(groupPosition).getBuyPosQty();
		m_groupViewHolder.m_BuyPosQty.setText(arrayList.get(0));
		m_groupViewHolder.m_BuyPosQty.setTextColor(m_fPositionIndexResItems.get(groupPosition).toUIColor(arrayList.get(1)));
		
		arrayList = m_fPositionIndexResItems.get(groupPosition).getSellPosQty();
		m_groupViewHolder.m_SellPosQty.setText(arrayList.get(0));
		m_groupViewHolder.m_SellPosQty.setTextColor(m_fPositionIndexResItems.get(groupPosition).toUIColor(arrayList.get(1)));
		
		// A new listener is set on every bind, so a recycled button always refers to the
		// groupPosition it is currently showing.
		m_groupViewHolder.m_PositionImageBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				OrderItem orderItem = new OrderItem();
			    FPositionIndexRes fPositionIndexResItem = m_fPositionIndexResItems.get(groupPosition);
			    
			    // The quantities are stored as strings; Integer.parseInt throws
			    // NumberFormatException on empty or non-numeric text.
			    int iBuyPosQty = Integer.parseInt(fPositionIndexResItem.m_strBuyPosQty);
			    int iSellPosQty = Integer.parseInt(fPositionIndexResItem.m_strSellPosQty);
			    int iBuyComQty = Integer.parseInt(fPositionIndexResItem.m_strBuyComQty);
			    int iSellComQty = Integer.parseInt(fPositionIndexResItem.m_strSellComQty);

			    // A close order is built only when neither combination quantity is positive;
			    // otherwise the second alert is shown.
			    if (iBuyComQty <= 0 && iSellComQty <= 0)
			    {
			    	// At least one open quantity must be non-zero; when both are zero the first
			    	// alert is shown instead.
			    	if (iBuyPosQty != 0 || iSellPosQty != 0)
					{
						orderItem.m_bIsDel = true;
						orderItem.m_strCommodityId = fPositionIndexResItem.m_strCommodityID;
						orderItem.m_strCommodityName = fPositionIndexResItem.m_strCommodityName;
						orderItem.m_strContractMonth = fPositionIndexResItem.m_strYearMonth;
						// When bIsFUSA is true, market id 1 is used with no strike or call/put;
						// otherwise market id 109 is used and the strike price and call/put are
						// copied as well.
						if (fPositionIndexResItem.bIsFUSA())
							orderItem.m_byMarketId = 1;
						else
						{
							orderItem.m_byMarketId = 109;
							orderItem.m_strStrikePrice = fPositionIndexResItem.m_strStrikePrice;
							orderItem.m_strCallPut = fPositionIndexResItem.m_strCallPut;
						}
						
						// The side and volume come from whichever quantity is open. With buy 3 and
						// sell 0, m_bBuySell is false and the volume is 3. With buy 2 and sell 5,
						// m_bBuySell is true and the volume is 5, and the buy quantity is ignored.
						if (iSellPosQty == 0)
						{
							orderItem.m_bBuySell = false;
							orderItem.m_iVol = iBuyPosQty;
						}
						else
						{
							orderItem.m_bBuySell = true;
							orderItem.m_iVol = iSellPosQty;
						}
						// m_bIsDel is set to true above, and the prepared OrderItem is then handed
						// to the order screen creator with the adapter's context.
						OrderActivityCreator.getInstance().orderSymbol(m_Context, orderItem);
					}
			    	else
			    	{
						// Alert for a row that has no open quantity on either side.
						new AlertDialog.Builder(m_Context)
						.setIcon(android.R.drawable.ic_dialog_alert) 
						.setTitle("部分查詢")   
						.setMessage("此單無法平倉")  
						.setPositiveButton("確定", null).create().show();
			    	}
			    }
			    else
			    {
					// Alert for a row that has a positive combination quantity, where no close
					// order is built.
					new AlertDialog.Builder(m_Context)
					.setIcon(android.R.drawable.ic_dialog_alert) 
					.setTitle("部分查詢")   
					.setMessage("未開放組合單平倉功能")  
					.setPositiveButton("確定", null).create().show();
			    }
			}
		});
		
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition)
	{
		// Every group has exactly one child, the detail row for the same item.
		return 1;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition)
	{
		return childPosition;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition)
	{
		// The child object is the group's item itself, so childPosition is not used.
		return m_fPositionIndexResItems.get(groupPosition);
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent)
	{
		// As with group rows, a recycled child view reuses the holder stored in its tag.
		if (null == convertView)
		{
			m_childViewHolder = new ChildViewHolder();
			convertView = m_fPositionResListInflater.inflate(R.layout.wellabex_fposition_index_res_activity_expandable_list_view_child, null);
			m_childViewHolder.m_BuyPosQtyY = (TextView)convertView.findViewById(R.id.fposition_index_res_activity_expandable_list_view_child_textView_BuyPosQtyY);
			m_childViewHolder.m_SellPosQtyY = (TextView)convertView.findViewById(R.id.fposition_index_res_activity_expandable_list_view_child_textView_SellPosQtyY);
			m_childViewHolder.m_BuyResQty = (TextView)convertView.findViewById(R.id.fposition_index_res_activity_expandable_list_view_child_textView_BuyResQty);
			m_childViewHolder.m_SellResQty = (TextView)convertView.findViewById(R.id.fposition_index_res_activity_expandable_list_view_child_textView_SellResQty);
			m_childViewHolder.m_BuyDealQty = (TextView)convertView.findViewById(R.id.fposition_index_res_activity_expandable_list_view_child_textView_BuyDealQty);
			m_childViewHolder.m_SellDealQty = (TextView)convertView.findViewById(R.id.fposition_index_res_activity_expandable_list_view_child_textView_SellDealQty);
			m_childViewHolder.m_BuyPosQty = (TextView)convertView.findViewById(R.id.fposition_index_res_activity_expandable_list_view_child_textView_BuyPosQty);
			m_childViewHolder.m_SellPosQty = (TextView)convertView.findViewById(R.id.fposition_index_res_activity_expandable_list_view_child_textView_SellPosQty);
			m_childViewHolder.m_BuyOSTQty = (TextView)convertView.findViewById(R.id.fposition_index_res_activity_expandable_list_view_child_textView_BuyOSTQty);
			m_childViewHolder.m_Poslos = (TextView)convertView.findViewById(R.id.fposition_index_res_activity_expandable_list_view_child_textView_Poslos);
			m_childViewHolder.m_BuyComQty = (TextView)convertView.findViewById(R.id.fposition_index_res_activity_expandable_list_view_child_textView_BuyComQty);
			m_childViewHolder.m_SellComQty = (TextView)convertView.findViewById(R.id.fposition_index_res_activity_expandable_list_view_child_textView_SellComQty);
			convertView.setTag(m_childViewHolder);
		}
		else 
			m_childViewHolder = (ChildViewHolder)convertView.getTag();
	     
		// The detail row repeats the group's position quantities and adds the other quantity
		// fields and Poslos, each following the same text-and-colour pattern.
		ArrayList<String> arrayList = m_fPositionIndexResItems.get(groupPosition).getBuyPosQtyY();
		m_childViewHolder.m_BuyPosQtyY.setText(arrayList.get(0));
		m_childViewHolder.m_BuyPosQtyY.setTextColor(m_fPositionIndexResItems.get(groupPosition).toUIColor(arrayList.get(1)));
		
		arrayList = m_fPositionIndexResItems.get(groupPosition).getSellPosQtyY();
		m_childViewHolder.m_SellPosQtyY.setText(arrayList.get(0));
		m_childViewHolder.m_SellPosQtyY.setTextColor(m_fPositionIndexResItems.get(groupPosition).toUIColor(arrayList.get(1)));
		
		arrayList = m_fPositionIndexResItems.get(groupPosition).getBuyResQty();
		m_childViewHolder.m_BuyResQty.setText(arrayList.get(0));
		m_childViewHolder.m_BuyResQty.setTextColor(m_fPositionIndexResItems.get(groupPosition).toUIColor(arrayList.get(1)));
		
		arrayList = m_fPositionIndexResItems.get(groupPosition).getSellResQty();
		m_childViewHolder.m_SellResQty.setText(arrayList.get(0));
		m_childViewHolder.m_SellResQty.setTextColor(m_fPositionIndexResItems.get(groupPosition).toUIColor(arrayList.get(1)));
		
		arrayList = m_fPositionIndexResItems.get(groupPosition).getBuyDealQty();
		m_childViewHolder.m_BuyDealQty.setText(arrayList.get(0));
		m_childViewHolder.m_BuyDealQty.setTextColor(m_fPositionIndexResItems.get(groupPosition).toUIColor(arrayList.get(1)));
		
		arrayList = m_fPositionIndexResItems.get(groupPosition).getSellDealQty();
		m_childViewHolder.m_SellDealQty.setText(arrayList.get(0));
		m_childViewHolder.m_SellDealQty.setTextColor(m_fPositionIndexResItems.get(groupPosition).toUIColor(arrayList.get(1)));
		
		arrayList = m_fPositionIndexResItems.get(groupPosition).getBuyPosQty();
		m_childViewHolder.m_BuyPosQty.setText(arrayList.get(0));
		m_childViewHolder.m_BuyPosQty.setTextColor(m_fPositionIndexResItems.get(groupPosition).toUIColor(arrayList.get(1)));
		
		arrayList = m_fPositionIndexResItems.get(groupPosition).getSellPosQty();
		m_childViewHolder.m_SellPosQty.setText(arrayList.get(0));
		m_childViewHolder.m_SellPosQty.setTextColor(m_fPositionIndexResItems.get(groupPosition).toUIColor(arrayList.get(1)));
		
		arrayList = m_fPositionIndexResItems.get(groupPosition).getBuyOSTQty();
		m_childViewHolder.m_BuyOSTQty.setText(arrayList.get(0));
		m_childViewHolder.m_BuyOSTQty.setTextColor(m_fPositionIndexResItems.get(groupPosition).toUIColor(arrayList.get(1)));
		
		arrayList = m_fPositionIndexResItems.get(groupPosition).getPoslos();
		m_childViewHolder.m_Poslos.setText(arrayList.get(0));
		m_childViewHolder.m_Poslos.setTextColor(m_fPositionIndexResItems.get(groupPosition).toUIColor(arrayList.get(1)));
		
		arrayList = m_fPositionIndexResItems.get(groupPosition).getBuyComQty();
		m_childViewHolder.m_BuyComQty.setText(arrayList.get(0));
		m_childViewHolder.m_BuyComQty.setTextColor(m_fPositionIndexResItems.get(groupPosition).toUIColor(arrayList.get(1)));
		
		arrayList = m_fPositionIndexResItems.get(groupPosition).getSellComQty();
		m_childViewHolder.m_SellComQty.setText(arrayList.get(0));
		m_childViewHolder.m_SellComQty.setTextColor(m_fPositionIndexResItems.get(groupPosition).toUIColor(arrayList.get(1)));
		
		return convertView;
	}

	@Override
	public boolean hasStableIds()
	{
		return false;
	}
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition)
	{
		// Detail rows cannot be selected; the group button is the only action.
		return false;
	}

	@Override
	public void onGroupExpanded(int groupPosition)
	{
		super.onGroupExpanded(groupPosition);
		// The loop visits every group index except the one just expanded.
		int count = getGroupCount();
		for (int i = 0; i < count; i++)
		{
			if (groupPosition != i)
			{
				// For each other index, the group at i is collapsed when the group at
				// groupPosition reports as expanded, so opening one group closes the rest.
				if (m_expandableListView.isGroupExpanded(groupPosition))
					m_expandableListView.collapseGroup(i);
			}
		}
	}
	
	/**
	 * Holds the five text fields and the close button of a group row, so they are looked up only
	 * when the row is inflated.
	 */
	private class GroupViewHolder
	{
		TextView 		m_Stocknm;
		TextView 		m_BuyPosQtyY;
		TextView 		m_SellPosQtyY;
		TextView 		m_BuyPosQty;
		TextView 		m_SellPosQty;
		ImageButton		m_PositionImageBtn;
	}
	/**
	 * Holds the twelve text fields of a detail row, looked up once when the row is inflated.
	 */
	private class ChildViewHolder
	{
		TextView 		m_BuyPosQtyY;
		TextView 		m_SellPosQtyY;
		TextView 		m_BuyResQty;
		TextView 		m_SellResQty;
		TextView 		m_BuyDealQty;
		TextView 		m_SellDealQty;		
		TextView 		m_BuyPosQty;
		TextView 		m_SellPosQty;
		TextView 		m_BuyOSTQty;
		TextView 		m_Poslos;
		TextView 		m_BuyComQty;
		TextView 		m_SellComQty;
	}
}
