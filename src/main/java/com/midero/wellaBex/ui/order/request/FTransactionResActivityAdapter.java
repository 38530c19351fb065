/*
 * Binds a list of futures trade reports to an expandable list, one group per report, each with
 * exactly one child row that shows more fields of the same report. Every field accessor on a
 * report returns a list whose element 0 is the display text and whose element 1 is passed to
 * toUIColor for the text color. Rows reuse recycled views through view holders kept in each view's
 * tag. The holder being bound and the report's leg-1 buy/sell style are kept in fields so the
 * private helpers can use them. Expanding a group collapses the others through the list view
 * passed to the constructor.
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
import com.midero.order.shared.item.FTransactionRes;

import java.util.ArrayList;

// 期貨成交回報清單適配器
public class FTransactionResActivityAdapter extends BaseExpandableListAdapter {

	private static final boolean DBG = true;
	private static final String Tag = "FTransactionResActivityAdapter";

	private ArrayList<FTransactionRes> m_fTransactionResItems;
	/**
	 * Holds the group row currently being bound. setGroupDisplay and setGroupStatusImg act on it,
	 * so getGroupView must assign it before calling them.
	 */
	private GroupViewHolder m_groupViewHolder;
	/**
	 * Holds the child row currently being bound, replaced on every getChildView call.
	 */
	private ChildViewHolder m_childViewHolder;
	private LayoutInflater m_fTransactionResListInflater;
	/**
	 * Only onGroupExpanded uses this, to collapse the other groups.
	 */
	private ExpandableListView m_expandableListView;
	
	/*
	 * 樣式:
	 *  0:‘B’
		1:‘S’
		6:‘B B’
		7:‘S S’
		8:‘B S’
		9:‘S B’
	*/
	private int m_iThisStyle;

	/**
	 * Keeps the caller's list by reference, not a copy, so clearing that list in the activity
	 * empties what getGroupCount reports.
	 */
	public FTransactionResActivityAdapter( Context context , ExpandableListView expandableListView , ArrayList<FTransactionRes> fTransactionResItems ) {

		// 初始化inflaters
		m_fTransactionResListInflater = LayoutInflater.from( context );
		m_expandableListView = expandableListView;
		m_fTransactionResItems = fTransactionResItems;
	}

	/**
	 * childPosition is ignored, because the only child of a group is the same report as the group.
	 */
	@Override
	public Object getChild( int groupPosition , int childPosition ) {

		// get specific group
		return m_fTransactionResItems.get( groupPosition );
	}

	/**
	 * Ids are plain positions, which is why hasStableIds reports false.
	 */
	@Override
	public long getChildId( int groupPosition , int childPosition ) {

		return childPosition;
	}

	@Override
	public View getChildView( int groupPosition , int childPosition , boolean isLastChild , View convertView , ViewGroup parent ) {

		// A new view is inflated and its text views cached in a holder only when the list has no
		// view to recycle; otherwise the holder is read back from the tag.
		if ( convertView == null ) {

			m_childViewHolder = new ChildViewHolder();
			convertView = m_fTransactionResListInflater.inflate( R.layout.wellabex_ftransaction_res_activity_expandable_list_view_child , null );
			m_childViewHolder.m_Open = ( TextView )convertView.findViewById( R.id.ftransaction_res_activity_expandable_list_view_child_open_value_textView );
			m_childViewHolder.m_Leg1Ps = ( TextView )convertView.findViewById( R.id.ftransaction_res_activity_expandable_list_view_child_leg1ps_value_textView );
			m_childViewHolder.m_Leg1Trdprc1 = ( TextView )convertView.findViewById( R.id.ftransaction_res_activity_expandable_list_view_child_leg1trdprc1_value_textView );
			m_childViewHolder.m_Qty = ( TextView )convertView.findViewById( R.id.ftransaction_res_activity_expandable_list_view_child_qty_value_textView );
			m_childViewHolder.m_Trddate = ( TextView )convertView.findViewById( R.id.ftransaction_res_activity_expandable_list_view_child_trddate_value_textView );
			m_childViewHolder.m_Trdtime = ( TextView )convertView.findViewById( R.id.ftransaction_res_activity_expandable_list_view_child_trdtime_value_textView );
			m_childViewHolder.m_Ordno = ( TextView )convertView.findViewById( R.id.ftransaction_res_activity_expandable_list_view_child_ordno_value_textView );
			
			convertView.setTag( m_childViewHolder );
		} else {

			m_childViewHolder = ( ChildViewHolder )convertView.getTag();
		}
		
		// 開別
		m_childViewHolder.m_Open.setText( ( CharSequence )m_fTransactionResItems.get( groupPosition ).Open().get( 0 ) );
		// Every field follows the same pattern: the text comes from element 0 of the accessor's
		// list and the color from toUIColor applied to element 1.
		m_childViewHolder.m_Open.setTextColor( m_fTransactionResItems.get( groupPosition ).toUIColor( m_fTransactionResItems.get( groupPosition ).Open().get( 1 ) ) );
		// Buy/Sell
		m_childViewHolder.m_Leg1Ps.setText( ( CharSequence )m_fTransactionResItems.get( groupPosition ).Leg1Ps().get( 0 ) );
		m_childViewHolder.m_Leg1Ps.setTextColor( m_fTransactionResItems.get( groupPosition ).toUIColor( m_fTransactionResItems.get( groupPosition ).Leg1Ps().get( 1 ) ) );
		// Leg1成交均價
		m_childViewHolder.m_Leg1Trdprc1.setText( ( CharSequence )m_fTransactionResItems.get( groupPosition ).Leg1Trdprc1().get( 0 ) );
		m_childViewHolder.m_Leg1Trdprc1.setTextColor( m_fTransactionResItems.get( groupPosition ).toUIColor( m_fTransactionResItems.get( groupPosition ).Leg1Trdprc1().get( 1 ) ) );
		// 數量
		m_childViewHolder.m_Qty.setText( ( CharSequence )m_fTransactionResItems.get( groupPosition ).Qty().get( 0 ) );
		m_childViewHolder.m_Qty.setTextColor( m_fTransactionResItems.get( groupPosition ).toUIColor( m_fTransactionResItems.get( groupPosition ).Qty().get( 1 ) ) );
		// 成交日期
		m_childViewHolder.m_Trddate.setText( ( CharSequence )m_fTransactionResItems.get( groupPosition ).Trddate().get( 0 ) );
		m_childViewHolder.m_Trddate.setTextColor( m_fTransactionResItems.get( groupPosition ).toUIColor( m_fTransactionResItems.get( groupPosition ).Trddate().get( 1 ) ) );
		// 成交時間
		m_childViewHolder.m_Trdtime.setText( ( CharSequence )m_fTransactionResItems.get( groupPosition ).Trdtime().get( 0 ) );
		m_childViewHolder.m_Trdtime.setTextColor( m_fTransactionResItems.get( groupPosition ).toUIColor( m_fTransactionResItems.get( groupPosition ).Trdtime().get( 1 ) ) );
		// 委託單號
		m_childViewHolder.m_Ordno.setText( ( CharSequence )m_fTransactionResItems.get( groupPosition ).Ordno().get( 0 ) );
		m_childViewHolder.m_Ordno.setTextColor( m_fTransactionResItems.get( groupPosition ).toUIColor( m_fTransactionResItems.get( groupPosition ).Ordno().get( 1 ) ) );

		return convertView;
	}

	@Override
	public int getChildrenCount( int groupPosition ) {

		// Exactly one detail row per report, so every group expands into one child.
		return 1;
	}

	/**
	 * Returns the same report object as getChild for that position.
	 */
	@Override
	public Object getGroup( int groupPosition ) {

		// get specific group
		return m_fTransactionResItems.get( groupPosition );
	}

	@Override
	public int getGroupCount() {

		// One group per report in list order; an empty list shows no groups.
		return m_fTransactionResItems.size();
	}

	@Override
	public long getGroupId( int groupPosition ) {

		return groupPosition;
	}

	@Override
	public View getGroupView( int groupPosition , boolean isExpanded , View convertView , ViewGroup parent ) {

		if ( convertView == null ) {

			m_groupViewHolder = new GroupViewHolder();
			// Group rows follow the same inflate-or-reuse rule as child rows, with their own
			// holder type.
			convertView = m_fTransactionResListInflater.inflate( R.layout.wellabex_ftransaction_res_activity_expandable_list_view_group , null );
			m_groupViewHolder.m_StatusImageView = ( ImageView )convertView.findViewById( R.id.ftransaction_res_activity_expandableListView_group_Status_imageView );
			m_groupViewHolder.m_SymbolName1TextView = ( TextView )convertView.findViewById( R.id.ftransaction_res_activity_expandableListView_group_SymbolName1_textView );
			m_groupViewHolder.m_SymbolName2TextView = ( TextView )convertView.findViewById( R.id.ftransaction_res_activity_expandableListView_group_SymbolName2_textView );
			m_groupViewHolder.m_PriceTextView = ( TextView )convertView.findViewById( R.id.ftransaction_res_activity_expandableListView_group_Price_textView );
			m_groupViewHolder.m_QtyTextView = ( TextView )convertView.findViewById( R.id.ftransaction_res_activity_expandableListView_group_Qty_textView );
			m_groupViewHolder.m_OpenTextView = ( TextView )convertView.findViewById( R.id.ftransaction_res_activity_expandableListView_group_Open_textView );
			m_groupViewHolder.m_TimeTextView = ( TextView )convertView.findViewById( R.id.ftransaction_res_activity_expandableListView_group_Time_textView );
			
			convertView.setTag( m_groupViewHolder );
		} else {

			m_groupViewHolder = ( GroupViewHolder )convertView.getTag();
		}

		// The style must be set before the two helpers below, which read it from the field instead
		// of taking it as a parameter. For example, style 8 makes the second name visible and
		// picks the buy-sell image.
		m_iThisStyle = m_fTransactionResItems.get( groupPosition ).getLeg1Ps();

		// 顯示 or 隱藏 合約2
		setGroupDisplay( groupPosition );

		// 設置狀態圖示
		setGroupStatusImg();
		
	    // The second leg's name is written only when the report has more than one leg, while its
	    // visibility is decided separately from the style.
	    if ( m_fTransactionResItems.get( groupPosition ).getlegCount() <= 1 ) {
	    		// Leg1 名稱
				m_groupViewHolder.m_SymbolName1TextView.setText( ( CharSequence )m_fTransactionResItems.get( groupPosition ).Leg1Stocknm().get( 0 ) );
				m_groupViewHolder.m_SymbolName1TextView.setTextColor( m_fTransactionResItems.get( groupPosition ).toUIColor( m_fTransactionResItems.get( groupPosition ).Leg1Stocknm().get( 1 ) ) );
    	} else {
    			// Leg1 名稱
	    		m_groupViewHolder.m_SymbolName1TextView.setText( ( CharSequence )m_fTransactionResItems.get( groupPosition ).Leg1Stocknm().get( 0 ) );
    			m_groupViewHolder.m_SymbolName1TextView.setTextColor( m_fTransactionResItems.get( groupPosition ).toUIColor( m_fTransactionResItems.get( groupPosition ).Leg1Stocknm().get( 1 ) ) );
    			// Leg2 名稱
	    		m_groupViewHolder.m_SymbolName2TextView.setText( ( CharSequence )m_fTransactionResItems.get( groupPosition ).Leg2Stocknm().get( 0 ) );
	    		m_groupViewHolder.m_SymbolName2TextView.setTextColor( m_fTransactionResItems.get( groupPosition ).toUIColor( m_fTransactionResItems.get( groupPosition ).Leg2Stocknm().get( 1 ) ) );
    	}
	    
    	// Leg1成交均價
		m_groupViewHolder.m_PriceTextView.setText( ( CharSequence )m_fTransactionResItems.get( groupPosition ).Leg1Trdprc1().get( 0 ) );
		// Group rows show a shorter summary than the child row: price, quantity, open type and
		// time.
		m_groupViewHolder.m_PriceTextView.setTextColor( m_fTransactionResItems.get( groupPosition ).toUIColor( m_fTransactionResItems.get( groupPosition ).Leg1Trdprc1().get( 1 ) ) );
		// 數量	
		m_groupViewHolder.m_QtyTextView.setText( ( CharSequence )m_fTransactionResItems.get( groupPosition ).Qty().get( 0 ) );
		m_groupViewHolder.m_QtyTextView.setTextColor( m_fTransactionResItems.get( groupPosition ).toUIColor( m_fTransactionResItems.get( groupPosition ).Qty().get( 1 ) ) );
		// 開別
		m_groupViewHolder.m_OpenTextView.setText( ( CharSequence )m_fTransactionResItems.get( groupPosition ).Open().get( 0 ) );
		m_groupViewHolder.m_OpenTextView.setTextColor( m_fTransactionResItems.get( groupPosition ).toUIColor( m_fTransactionResItems.get( groupPosition ).Open().get( 1 ) ) );
		// 成交時間
		m_groupViewHolder.m_TimeTextView.setText( ( CharSequence )m_fTransactionResItems.get( groupPosition ).Trdtime().get( 0 ) );
		m_groupViewHolder.m_TimeTextView.setTextColor( m_fTransactionResItems.get( groupPosition ).toUIColor( m_fTransactionResItems.get( groupPosition ).Trdtime().get( 1 ) ) );		

		return convertView;
	}

	@Override
	public boolean hasStableIds() {

		// Positions are reused as ids, so ids are not stable when the list content changes.
		return false;
	}

	@Override
	public boolean isChildSelectable( int groupPosition , int childPosition ) {

		// Detail rows never take selection, which also fits the transparent selector set by the
		// activity.
		return false;
	}

	// 顯示 or 隱藏 合約2
	private void setGroupDisplay( int groupPosition ) {
		
		// Styles 0 and 1 are a single buy or a single sell, so the second name is hidden; any
		// other value, such as 6 to 9, shows it.
		if ( (m_iThisStyle != 0) && (m_iThisStyle != 1) ) {
    		m_groupViewHolder.m_SymbolName2TextView.setVisibility( View.VISIBLE );
    	} else {
    		m_groupViewHolder.m_SymbolName2TextView.setVisibility( View.GONE );
    	}
	}

	// 設置狀態圖示
	private void setGroupStatusImg() {

		// Maps each listed style to its image, so 9 gives the sell-buy image; a value outside 0, 1
		// and 6 to 9 changes no image.
		if ( m_iThisStyle == 0 ) {
			m_groupViewHolder.m_StatusImageView.setImageResource( R.drawable.wellabex_forder_res_buy );			
		} else if ( m_iThisStyle == 1 ) {
			m_groupViewHolder.m_StatusImageView.setImageResource( R.drawable.wellabex_forder_res_sell );
		} else if ( m_iThisStyle == 6 ) {
			m_groupViewHolder.m_StatusImageView.setImageResource( R.drawable.wellabex_forder_res_buybuy );
		} else if ( m_iThisStyle == 7 ) {
			m_groupViewHolder.m_StatusImageView.setImageResource( R.drawable.wellabex_forder_res_sellsell );
		} else if ( m_iThisStyle == 8 ) {
			m_groupViewHolder.m_StatusImageView.setImageResource( R.drawable.wellabex_forder_res_buysell );
		} else if ( m_iThisStyle == 9 ) {
			m_groupViewHolder.m_StatusImageView.setImageResource( R.drawable.wellabex_forder_res_sellbuy );
		}
	}

	// 設置 group項目 view holder
	private class GroupViewHolder {

		ImageView m_StatusImageView;							// 狀態圖案
		TextView m_SymbolName1TextView;						// 商品名稱1
		TextView m_SymbolName2TextView;						// 商品名稱2
		TextView m_PriceTextView;									// 成交均價
		TextView m_QtyTextView;										// 數量
		TextView m_OpenTextView;									// 開別
		TextView m_TimeTextView;									// 成交時間
	}

	// 設置 child項目 view holder
	private class ChildViewHolder {

		TextView m_Open;				// 開別
		TextView m_Leg1Ps;			// Leg1 買賣別
		TextView m_Leg1Trdprc1;		// Leg1 成交均價
		TextView m_Qty;				// 數量
		TextView m_Trddate;			// 成交日期
		TextView m_Trdtime;			// 成交時間
		TextView m_Ordno;			// 委託單號
	}
	
	@Override
	public void onGroupExpanded( int groupPosition ) {

		super.onGroupExpanded( groupPosition );

		// Walks every group and collapses each one other than groupPosition while the list reports
		// groupPosition as expanded, so opening one report closes the rest; collapsing a group
		// that is already closed has no effect.
		for ( int i = 0 ; i < getGroupCount() ; i++ )
			if ( (groupPosition != i) && m_expandableListView.isGroupExpanded( groupPosition ) )
				m_expandableListView.collapseGroup( i );
	}
}
