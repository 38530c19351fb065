/*
 * Binds a list of FOrderRes items to an ExpandableListView, with one group row per item and
 * exactly one child row that shows more fields of that same item. Rows are filled through view
 * holders kept in each recycled view's tag. Each field accessor yields a list: entry 0 is the
 * text, and entry 1 is passed to toUIColor to get the text color. The group row's style, read from
 * getLeg1Ps, picks the direction icon and whether the second leg name shows, while
 * canChangeAndDelete decides whether the delete and modify buttons are live. Those buttons ask the
 * CheckCertListener first and, on success, start FutureOrderDeleteActivity or
 * FutureOrderModifyActivity with the item; expanding one group collapses the others.
 */
package com.midero.wellaBex.ui.order.request;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.midero.wellaBex.R;
import com.midero.wellaBex.ui.activity.BaseActivity;
import com.midero.wellaBex.ui.order.operate.FutureOrderDeleteActivity;
import com.midero.wellaBex.ui.order.operate.FutureOrderModifyActivity;
import com.midero.wellaBex.ui.shared.CheckCertListener;
import com.midero.order.shared.item.FOrderRes;

import java.util.ArrayList;
import java.util.Collections;

public class FOrderResActivityAdapter extends BaseExpandableListAdapter {

	private static final String 		Tag 	= "FOrderResActivityAdapter";
	private static final boolean		DBG		= true;

	/**
	 * Holder of the group row being bound right now. getGroupView sets it from the inflated or
	 * recycled view before calling setGroupDisplay and setGroupStatusImg, which both write through
	 * it, so those helpers must not run before it is set.
	 */
	private GroupViewHolder 				m_groupViewHolder;
	/**
	 * Holder of the child row being bound; getChildView reassigns it on each call, so it carries
	 * no state from one call to the next.
	 */
	private ChildViewHolder 				m_childViewHolder;
	/**
	 * The caller's own list, not a copy: the constructor reverses it in place, so the caller sees
	 * the new order too, and every position used by the getters indexes into that reversed order.
	 */
	private ArrayList<FOrderRes> 		m_fOrderResItems;
	private LayoutInflater 					m_fOrderResListInflater;
	private Context                 m_Context;
	/**
	 * Style of the group row currently being bound, taken from getLeg1Ps. It only means something
	 * between its assignment in getGroupView and the two helper calls that follow.
	 */
	private int 										m_iThisStyle;
	/**
	 * Used only by onGroupExpanded to collapse the other groups.
	 */
	private ExpandableListView      m_expandableListView;
	/**
	 * Asked before the delete or modify screen opens; a false answer means nothing starts.
	 */
	private CheckCertListener       m_checkCertListener;

	public FOrderResActivityAdapter(
			Context context,ExpandableListView expandableListView, ArrayList<FOrderRes> fOrderResItems, CheckCertListener checkCertListener) {
		
		m_fOrderResListInflater 	= LayoutInflater.from(context);
		m_Context             		= context;
		m_checkCertListener       = checkCertListener;
		m_expandableListView      = expandableListView;
		m_fOrderResItems        	= fOrderResItems;
		// Reverses in place, so for items [A, B, C] group 0 shows C and group 2 shows A. Building
		// a second adapter on the same list would reverse it back to the first order.
		Collections.reverse(m_fOrderResItems);
	}

	/**
	 * Every group has a single child that presents the same FOrderRes as its group, so
	 * childPosition is ignored and the group's item is returned.
	 */
	public Object getChild(int groupPosition, int childPosition) {
		return m_fOrderResItems.get(groupPosition);
	}

	/**
	 * With getChildrenCount fixed at 1, the only child position asked for is 0, so this id is 0.
	 */
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	public View getChildView(final int groupPosition, final int childPosition,
			final boolean isLastChild, View convertView, final ViewGroup parent) {

		// A new view gets its twelve TextViews looked up once and stored in its tag. A recycled
		// view reuses the holder from its tag, which works because only this child layout comes
		// back here.
		if (convertView == null) {
			m_childViewHolder = new ChildViewHolder();
			convertView = m_fOrderResListInflater
					.inflate(
							R.layout.wellabex_forder_res_activity_expandable_list_view_child,
							null);

			m_childViewHolder.m_Open = (TextView) convertView.findViewById(R.id.forder_res_activity_expandableListView_child_open_value_textView);
			m_childViewHolder.m_Effknd = (TextView) convertView.findViewById(R.id.forder_res_activity_expandableListView_child_effknd_value_textView);
			m_childViewHolder.m_Leg1Ps = (TextView) convertView.findViewById(R.id.forder_res_activity_expandableListView_child_leg1Ps_value_textView);
			m_childViewHolder.m_OrdPrice1 = (TextView) convertView.findViewById(R.id.forder_res_activity_expandableListView_child_ordPrice1_value_textView);
			m_childViewHolder.m_OrdQty = (TextView) convertView.findViewById(R.id.forder_res_activity_expandableListView_child_ordqty_value_textView);
			m_childViewHolder.m_TrdQty = (TextView) convertView.findViewById(R.id.forder_res_activity_expandableListView_child_trdqty_value_textView);
			m_childViewHolder.m_CalQty = (TextView) convertView.findViewById(R.id.forder_res_activity_expandableListView_child_calqty_value_textView);
			m_childViewHolder.m_RemQty = (TextView) convertView.findViewById(R.id.forder_res_activity_expandableListView_child_remqty_value_textView);
			m_childViewHolder.m_Ordno = (TextView) convertView.findViewById(R.id.forder_res_activity_expandableListView_child_ordno_value_textView);
			m_childViewHolder.m_Ordtm = (TextView) convertView.findViewById(R.id.forder_res_activity_expandableListView_child_ordtm_value_textView);
			m_childViewHolder.m_Clientseq = (TextView) convertView.findViewById(R.id.forder_res_activity_expandableListView_child_clientSeq_value_textView);
			m_childViewHolder.m_Status = (TextView) convertView.findViewById(R.id.forder_res_activity_expandableListView_child_status_value_textView);

			convertView.setTag(m_childViewHolder);
		} else {
			m_childViewHolder = (ChildViewHolder) convertView.getTag();
		}

		// Both text and color are set on every bind, since a recycled view still holds the
		// previous row's text and color.
		m_childViewHolder.m_Open.setText(m_fOrderResItems.get(groupPosition).Open().get(0));
		m_childViewHolder.m_Open.setTextColor(m_fOrderResItems.get(groupPosition).toUIColor(m_fOrderResItems.get(groupPosition).Open().get(1)));
		m_childViewHolder.m_Effknd.setText(m_fOrderResItems.get(groupPosition).Effknd().get(0));
		m_childViewHolder.m_Effknd.setTextColor(m_fOrderResItems.get(groupPosition).toUIColor(m_fOrderResItems.get(groupPosition).Effknd().get(1)));
		m_childViewHolder.m_Leg1Ps.setText(m_fOrderResItems.get(groupPosition).Leg1Ps().get(0));
		m_childViewHolder.m_Leg1Ps.setTextColor(m_fOrderResItems.get(groupPosition).toUIColor(m_fOrderResItems.get(groupPosition).Leg1Ps().get(1)));
		m_childViewHolder.m_OrdPrice1.setText(m_fOrderResItems.get(groupPosition).Ordprice1().get(0));
		m_childViewHolder.m_OrdPrice1.setTextColor(m_fOrderResItems.get(groupPosition).toUIColor(m_fOrderResItems.get(groupPosition).Ordprice1().get(1)));
		m_childViewHolder.m_OrdQty.setText(m_fOrderResItems.get(groupPosition).Ordqty().get(0));
		m_childViewHolder.m_OrdQty.setTextColor(m_fOrderResItems.get(groupPosition).toUIColor(m_fOrderResItems.get(groupPosition).Ordqty().get(1)));
		m_childViewHolder.m_TrdQty.setText(m_fOrderResItems.get(groupPosition).Trdqty().get(0));
		m_childViewHolder.m_TrdQty.setTextColor(m_fOrderResItems.get(groupPosition).toUIColor(m_fOrderResItems.get(groupPosition).Trdqty().get(1)));
		m_childViewHolder.m_CalQty.setText(m_fOrderResItems.get(groupPosition).Calqty().get(0));
		m_childViewHolder.m_CalQty.setTextColor(m_fOrderResItems.get(groupPosition).toUIColor(m_fOrderResItems.get(groupPosition).Calqty().get(1)));
		m_childViewHolder.m_RemQty.setText(m_fOrderResItems.get(groupPosition).Remqty().get(0));
		m_childViewHolder.m_RemQty.setTextColor(m_fOrderResItems.get(groupPosition).toUIColor(m_fOrderResItems.get(groupPosition).Remqty().get(1)));
		m_childViewHolder.m_Ordno.setText(m_fOrderResItems.get(groupPosition).Ordno().get(0));
		m_childViewHolder.m_Ordno.setTextColor(m_fOrderResItems.get(groupPosition).toUIColor(m_fOrderResItems.get(groupPosition).Ordno().get(1)));
		m_childViewHolder.m_Ordtm.setText(m_fOrderResItems.get(groupPosition).Ordtm().get(0));
		m_childViewHolder.m_Ordtm.setTextColor(m_fOrderResItems.get(groupPosition).toUIColor(m_fOrderResItems.get(groupPosition).Ordtm().get(1)));
		m_childViewHolder.m_Clientseq.setText(m_fOrderResItems.get(groupPosition).Clientseq().get(0));
		m_childViewHolder.m_Clientseq.setTextColor(m_fOrderResItems.get(groupPosition).toUIColor(m_fOrderResItems.get(groupPosition).Clientseq().get(1)));
		// The child status comes from StatusText, while the group row uses Status.
		m_childViewHolder.m_Status.setText(m_fOrderResItems.get(groupPosition).StatusText().get(0));
		m_childViewHolder.m_Status.setTextColor(m_fOrderResItems.get(groupPosition).toUIColor(m_fOrderResItems.get(groupPosition).StatusText().get(1)));

		return convertView;
	}

	/**
	 * Exactly one detail row per order.
	 */
	public int getChildrenCount(int groupPosition) {
		return 1;
	}

	public Object getGroup(int groupPosition) {
		return m_fOrderResItems.get(groupPosition);
	}

	/**
	 * An empty list gives no groups, so neither view method is called.
	 */
	public int getGroupCount() {
		return m_fOrderResItems.size();
	}

	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	public View getGroupView(final int groupPosition, final boolean isExpanded,
			View convertView, final ViewGroup parent) {

		// Same holder scheme as the child row: look up ten views once per inflated view, then
		// reuse them from the tag.
		if (convertView == null) {
			m_groupViewHolder = new GroupViewHolder();
			convertView = m_fOrderResListInflater
					.inflate(
							R.layout.wellabex_forder_res_activity_expandable_list_view_group,
							null);

			m_groupViewHolder.m_StatusImageView = (ImageView) convertView.findViewById(R.id.forder_res_activity_expandableListView_group_Status_ImageView);
			m_groupViewHolder.m_Leg1StocknmTextView = (TextView) convertView.findViewById(R.id.forder_res_activity_expandableListView_group_Leg1Stocknm_textView);
			m_groupViewHolder.m_Leg2StocknmTextView = (TextView) convertView.findViewById(R.id.forder_res_activity_expandableListView_group_Leg2Stocknm_textView);
			m_groupViewHolder.m_Ordprice1TextView = (TextView) convertView.findViewById(R.id.forder_res_activity_expandableListView_group_Ordprice1_textView);
			m_groupViewHolder.m_StatusTextView = (TextView) convertView.findViewById(R.id.forder_res_activity_expandableListView_group_Status_textView);
			m_groupViewHolder.m_OrdqtyTextView = (TextView) convertView.findViewById(R.id.forder_res_activity_expandableListView_group_Ordqty_textView);
			m_groupViewHolder.m_TrdqtyTextView = (TextView) convertView.findViewById(R.id.forder_res_activity_expandableListView_group_Trdqty_textView);
			m_groupViewHolder.m_CalqtyTextView = (TextView) convertView.findViewById(R.id.forder_res_activity_expandableListView_group_Calqty_textView);
			m_groupViewHolder.m_DeleteImageBtn = (ImageButton) convertView.findViewById(R.id.forder_res_activity_expandableListView_group_delete_imageBtn);
			m_groupViewHolder.m_SubImageBtn = (ImageButton) convertView.findViewById(R.id.forder_res_activity_expandableListView_group_sub_imageBtn);

			convertView.setTag(m_groupViewHolder);
		} else {
			m_groupViewHolder = (GroupViewHolder) convertView.getTag();
		}

		// Order matters here, because both helpers read m_iThisStyle and m_groupViewHolder. For
		// example, a style 6 row with one leg is made visible by setGroupDisplay and then hidden
		// again by the branch below. A style 0 row with two legs gets its leg 2 text but stays
		// hidden.
		m_iThisStyle = m_fOrderResItems.get(groupPosition).getLeg1Ps();
		setGroupDisplay(groupPosition);
		setGroupStatusImg();

		// This branch only fills in leg 2's text. Whether leg 2 shows is decided by style in
		// setGroupDisplay, and a one-leg row also hides it here whatever its style.
		if ( 1 == m_fOrderResItems.get(groupPosition).getlegCount() ) {
			m_groupViewHolder.m_Leg1StocknmTextView.setText(m_fOrderResItems.get(groupPosition).Leg1Stocknm().get(0));
			m_groupViewHolder.m_Leg1StocknmTextView.setTextColor(m_fOrderResItems.get(groupPosition).toUIColor(m_fOrderResItems.get(groupPosition).Leg1Stocknm().get(1)));
			m_groupViewHolder.m_Leg2StocknmTextView.setVisibility(View.GONE);
		}
		else {
			m_groupViewHolder.m_Leg1StocknmTextView.setText(m_fOrderResItems.get(groupPosition).Leg1Stocknm().get(0));
			m_groupViewHolder.m_Leg1StocknmTextView.setTextColor(m_fOrderResItems.get(groupPosition).toUIColor(m_fOrderResItems.get(groupPosition).Leg1Stocknm().get(1)));
			m_groupViewHolder.m_Leg2StocknmTextView.setText(m_fOrderResItems.get(groupPosition).Leg2Stocknm().get(0));
			m_groupViewHolder.m_Leg2StocknmTextView.setTextColor(m_fOrderResItems.get(groupPosition).toUIColor(m_fOrderResItems.get(groupPosition).Leg2Stocknm().get(1)));
		}
		
		// Price, status and the three quantities are set the same way for every row, whatever its
		// style or leg count.
		m_groupViewHolder.m_Ordprice1TextView.setText(m_fOrderResItems.get(groupPosition).Ordprice1().get(0));
		m_groupViewHolder.m_Ordprice1TextView.setTextColor(m_fOrderResItems.get(groupPosition).toUIColor(m_fOrderResItems.get(groupPosition).Ordprice1().get(1)));
		m_groupViewHolder.m_StatusTextView.setText(m_fOrderResItems.get(groupPosition).Status().get(0));
		m_groupViewHolder.m_StatusTextView.setTextColor(m_fOrderResItems.get(groupPosition).toUIColor(m_fOrderResItems.get(groupPosition).Status().get(1)));
		m_groupViewHolder.m_OrdqtyTextView.setText(m_fOrderResItems.get(groupPosition).Ordqty().get(0));
		m_groupViewHolder.m_OrdqtyTextView.setTextColor(m_fOrderResItems.get(groupPosition).toUIColor(m_fOrderResItems.get(groupPosition).Ordqty().get(1)));
		m_groupViewHolder.m_TrdqtyTextView.setText(m_fOrderResItems.get(groupPosition).Trdqty().get(0));
		m_groupViewHolder.m_TrdqtyTextView.setTextColor(m_fOrderResItems.get(groupPosition).toUIColor(m_fOrderResItems.get(groupPosition).Trdqty().get(1)));
		m_groupViewHolder.m_CalqtyTextView.setText(m_fOrderResItems.get(groupPosition).Calqty().get(0));
		m_groupViewHolder.m_CalqtyTextView.setTextColor(m_fOrderResItems.get(groupPosition).toUIColor(m_fOrderResItems.get(groupPosition).Calqty().get(1)));
		
		return convertView;
	}

	/**
	 * Ids are just positions, so they do not follow an item when the list changes.
	 */
	public boolean hasStableIds() {
		return false;
	}

	/**
	 * Child rows take no selection; the group's two buttons are the only actions.
	 */
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}
	
	private void setGroupDisplay (final int groupPosition) {
		
		// Styles 0 (buy) and 1 (sell) are single-leg orders without a second leg
		if( m_iThisStyle == 0
				||	 m_iThisStyle == 1 ) {

			m_groupViewHolder.m_Leg2StocknmTextView.setVisibility(View.GONE);
		}
		else {
			
			m_groupViewHolder.m_Leg2StocknmTextView.setVisibility(View.VISIBLE);
		}
		
		// When the item cannot be changed or deleted, both buttons get the non-selector drawables
		// and are made non-clickable, and this branch attaches no listener.
		if( !m_fOrderResItems.get(groupPosition).canChangeAndDelete() ) {
			
			m_groupViewHolder.m_DeleteImageBtn.setImageResource(R.drawable.wellabex_sorder_res_activity_expandable_list_view_group_delete_button_bg);
			m_groupViewHolder.m_DeleteImageBtn.setClickable(false);
			m_groupViewHolder.m_SubImageBtn.setImageResource(R.drawable.wellabex_sorder_res_activity_expandable_list_view_group_sub_button_bg);
			m_groupViewHolder.m_SubImageBtn.setClickable(false);
		}
		else {
			
			m_groupViewHolder.m_DeleteImageBtn.setImageResource(R.drawable.wellabex_forder_res_activity_expandable_list_view_group_delete_button_selector);
			m_groupViewHolder.m_DeleteImageBtn.setClickable(true);
			// A new listener is attached on every bind and replaces the one a recycled view
			// carried. It captures the position, not the item, and looks the item up again when
			// clicked.
			m_groupViewHolder.m_DeleteImageBtn.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					
					FOrderRes fOrderRes = m_fOrderResItems.get(groupPosition);

					// The third argument is true here and false for the modify button. The screen
					// opens only when the listener returns true.
					if( m_checkCertListener.checkCertificate(m_Context, fOrderRes, true) ) {

						Intent intent = new Intent();
						Bundle bundle = new Bundle();
						
						// The context passed to the constructor must be a BaseActivity, or this
						// cast throws when the button is clicked.
						BaseActivity ui = (BaseActivity)m_Context;
						intent.setClass(ui, FutureOrderDeleteActivity.class);

						// The receiving screen reads the item back under this key.
						bundle.putParcelable("FORDER_RES", fOrderRes);
						intent.putExtras(bundle);

						// Both buttons use request code 0, so the activity's result handler gets
						// the same code from the delete screen and the modify screen.
						ui.startActivityForResult(intent, 0); 
					}
				}
			});
			
			m_groupViewHolder.m_SubImageBtn.setImageResource(R.drawable.wellabex_forder_res_activity_expandable_list_view_group_sub_button_selector);
			m_groupViewHolder.m_SubImageBtn.setClickable(true);
			m_groupViewHolder.m_SubImageBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					FOrderRes fOrderRes = m_fOrderResItems.get(groupPosition);
					
					// Same check as for delete, but with false as the third argument.
					if( m_checkCertListener.checkCertificate(m_Context, fOrderRes, false) ) {
						
						Intent intent = new Intent();
						Bundle bundle = new Bundle();
						
						BaseActivity ui = (BaseActivity)m_Context;
						intent.setClass(ui, FutureOrderModifyActivity.class);

						bundle.putParcelable("FORDER_RES", fOrderRes);
						intent.putExtras(bundle);

						ui.startActivityForResult(intent, 0); 
					}
				}
			});
		}
	}

	/**
	 * Picks the buy/sell icon from the style. Any style other than 0, 1, 6, 7, 8 or 9 shows no
	 * icon.
	 */
	private void setGroupStatusImg() {
		
		if( m_iThisStyle == 0 ) {
			
			m_groupViewHolder.m_StatusImageView.setImageResource(R.drawable.wellabex_forder_res_buy);
		}
		else if( m_iThisStyle == 1 ) {
			
			m_groupViewHolder.m_StatusImageView.setImageResource(R.drawable.wellabex_forder_res_sell);
		}
		else if( m_iThisStyle == 6 ) {
			
			m_groupViewHolder.m_StatusImageView.setImageResource(R.drawable.wellabex_forder_res_buybuy);
		}
		else if( m_iThisStyle == 7 ) {
			
			m_groupViewHolder.m_StatusImageView.setImageResource(R.drawable.wellabex_forder_res_sellsell);
		}
		else if( m_iThisStyle == 8 ) {
			
			m_groupViewHolder.m_StatusImageView.setImageResource(R.drawable.wellabex_forder_res_buysell);
		}
		else if( m_iThisStyle == 9 ) {
			
			m_groupViewHolder.m_StatusImageView.setImageResource(R.drawable.wellabex_forder_res_sellbuy);
		}
		else {
			
			// Clearing is needed because a recycled view would otherwise keep the previous row's
			// icon. For example, a style 2 row shows no icon at all.
			m_groupViewHolder.m_StatusImageView.setImageDrawable(null);
		}
	}

	/**
	 * Keeps at most one group open. With four groups, expanding group 2 collapses groups 0, 1 and
	 * 3, provided group 2 is still expanded when checked. Collapsing a group that is already
	 * closed has no effect.
	 */
	public void onGroupExpanded(int groupPosition) {
		super.onGroupExpanded(groupPosition);

		for (int i = 0; i < getGroupCount(); i++) {
			if (groupPosition != i) {
				if (m_expandableListView.isGroupExpanded(groupPosition)) {
					m_expandableListView.collapseGroup(i);
				}
			}
		}
	}

	/**
	 * Views of one group row, looked up once per inflated view and kept in its tag.
	 */
	private class GroupViewHolder {
		ImageView    m_StatusImageView;
		TextView     m_Leg1StocknmTextView;
		TextView     m_Leg2StocknmTextView;
		TextView     m_Ordprice1TextView;
		TextView     m_StatusTextView;
		TextView     m_OrdqtyTextView;
		TextView     m_TrdqtyTextView;
		TextView     m_CalqtyTextView;
		ImageButton  m_DeleteImageBtn;
		ImageButton  m_SubImageBtn;
	}

	/**
	 * Views of the single child row, each showing one field of the same FOrderRes as its group.
	 */
	private class ChildViewHolder {
		TextView 		m_Open;
		TextView 		m_Effknd;
		TextView 		m_Leg1Ps;
		TextView 		m_OrdPrice1;
		TextView 		m_OrdQty;
		TextView 		m_TrdQty;
		TextView 		m_CalQty;
		TextView 		m_RemQty;
		TextView 		m_Ordno;
		TextView 		m_Ordtm;
		TextView 		m_Clientseq;
		TextView 		m_Status;
	}
}
