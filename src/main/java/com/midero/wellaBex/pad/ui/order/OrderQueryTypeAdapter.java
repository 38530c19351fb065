/*
 * Supplies an ExpandableListView with a two-level list of order query types. Each AdapterItem is a
 * group with an id and a name, plus its own child list that vAdd fills. Every count, id and label
 * the list asks for is read by position straight from the m_items list the caller passes in. That
 * list is shared with the caller, not copied. Group and child rows are inflated once per row view
 * and keep a holder in the view's tag, so later binds only reset text and colour.
 */
package com.midero.wellaBex.pad.ui.order;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.midero.wellaBex.R;

import java.util.ArrayList;

public class OrderQueryTypeAdapter extends BaseExpandableListAdapter {

	/**
	 * Group positions index this list directly, and child positions index each group's
	 * m_ChildItems.
	 */
	private ArrayList<AdapterItem> m_items;
	private LayoutInflater m_orderQueryListInflater;

	/**
	 * These are scratch holders that each getGroupView or getChildView call overwrites, so they
	 * only point at the row being bound right now.
	 */
	private GroupViewHolder m_groupViewHolder;
	private ChildViewHolder m_childViewHolder;

	public OrderQueryTypeAdapter(Context context, ArrayList<AdapterItem> items) {
		m_orderQueryListInflater = LayoutInflater.from(context);
		m_items = items;
	}

	public Object getChild(int groupPosition, int childPosition) {
		return m_items.get(groupPosition).m_ChildItems.get(childPosition);
	}

	public long getChildId(int groupPosition, int childPosition) {
		return m_items.get(groupPosition).m_ChildItems.get(childPosition).m_iChildId;
	}

	/**
	 * The child layout is inflated only when the list offers no recycled view; otherwise the
	 * holder is taken from the tag, so findViewById runs once per row view. The name is always
	 * reset, because a recycled view still shows the previous child's text.
	 */
	public View getChildView( int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		if (convertView == null) {
			m_childViewHolder = new ChildViewHolder();
			convertView = m_orderQueryListInflater.inflate(R.layout.wellabex_order_info_activity_expandable_list_view_child, null);

			m_childViewHolder.m_itemName = (TextView) convertView.findViewById(R.id.order_info_activity_item_categoryName_textView);

			convertView.setTag(m_childViewHolder);
		} else {
			m_childViewHolder = (ChildViewHolder) convertView.getTag();
		}
		
		
		String strItemName = m_items.get(groupPosition).m_ChildItems.get(childPosition).m_strChildName;
		
		m_childViewHolder.m_itemName.setText(strItemName);
		// The colour is set on every bind, not only at inflation, so a recycled row always ends up
		// light grey.
		m_childViewHolder.m_itemName.setTextColor(Color.rgb(179, 179, 179));
		
		return convertView;
	}

	public int getChildrenCount(int groupPosition) {
		return m_items.get(groupPosition).m_ChildItems.size();
	}

	public Object getGroup(int groupPosition) {
		return m_items.get(groupPosition);
	}

	public int getGroupCount() {
		return m_items.size();
	}

	/**
	 * Returns the caller-supplied group id. Because hasStableIds returns false, the list does not
	 * rely on these ids staying tied to the same item when the data changes.
	 */
	public long getGroupId(int groupPosition) {
		return m_items.get(groupPosition).m_iGroupId;
	}

	public View getGroupView( int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null) {
			m_groupViewHolder = new GroupViewHolder();
			convertView = m_orderQueryListInflater.inflate(R.layout.wellabex_order_info_activity_expandable_list_view_group, null);
			
			m_groupViewHolder.m_groupName = (TextView) convertView.findViewById(R.id.order_info_activity_group_categoryName_textView);

			convertView.setTag(m_groupViewHolder);

		} else {
			m_groupViewHolder = (GroupViewHolder) convertView.getTag();
		}

		m_groupViewHolder.m_groupName.setText(m_items.get(groupPosition).m_strGroupName);
		m_groupViewHolder.m_groupName.setTextColor(Color.rgb(170, 99, 199));
		
		return convertView;
	}

	public boolean hasStableIds() {
		return false;
	}

	/**
	 * Every child row is selectable, so clicks on any child reach the list's child click handling.
	 */
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * AdapterItem is a non-static inner class, so groups are created through an adapter instance.
	 * Each group starts with an empty child list, and vAdd appends children in call order.
	 */
	public class AdapterItem {

		int m_iGroupId;
		String m_strGroupName;
		ArrayList<ChildItem> m_ChildItems;

		public AdapterItem(int iGroupId, String strGroupName) {
			m_iGroupId = iGroupId;
			m_strGroupName = strGroupName;
			m_ChildItems = new ArrayList<ChildItem>();
		}

		public void vAdd(int iChildId, String strChildName) {
			m_ChildItems.add(new ChildItem(iChildId, strChildName));
		}

		/**
		 * Because this class is private to AdapterItem, getChild can only hand its instances out
		 * typed as Object.
		 */
		private class ChildItem {

			public int m_iChildId;
			public String m_strChildName;

			ChildItem(int iChildId, String strChildName) {
				m_iChildId = iChildId;
				m_strChildName = strChildName;
			}
		}
	}

	private class GroupViewHolder {
		TextView m_groupName;
	}

	private class ChildViewHolder {
		TextView m_itemName;
	}
}
