/*
 * Adapts a list of string lists to an ExpandableListView: each outer list is a group and each
 * string is a child row shown in grey. Group and child rows reuse convertView and keep their
 * holder in the view's tag. Only group 0 is given a title.
 */
package com.midero.wellaBex.ui.order.request;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.midero.wellaBex.R;

import java.util.ArrayList;

// 自訂BaseExpandableListAdapter 實作
public class SBillListQueryTypeAdapter extends BaseExpandableListAdapter {

	private 	LayoutInflater 			m_orderQueryListInflater;
	private		GroupViewHolder			m_groupViewHolder;
	private 	ChildViewHolder			m_childViewHolder;
	private 	ArrayList<ArrayList<String>>	m_items;
	/**
	 * Set to 0 in the constructor and never changed, so the no-argument getGroup always returns 0.
	 */
	private	 	long					m_iGroup;

	private class GroupViewHolder {
		TextView m_groupName;
	}

	private class ChildViewHolder {
		TextView m_itemName;
	}

	// 初始提供上層Activity傳來的context與資料來源
	public SBillListQueryTypeAdapter(Context context, ArrayList<ArrayList<String>> items) {
		m_orderQueryListInflater	= LayoutInflater.from(context);
		// The list is shared with the caller, not copied.
		m_items 		= items;
		m_iGroup		= (long)0;
	}

	public long getGroup() {
		return m_iGroup;
	}

	public Object getChild(int groupPosition, int childPosition) {
		return m_items.get(groupPosition).get(childPosition);
	}

	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

		// A recycled row already carries its holder in its tag, so inflation and view lookup
		// happen only for new rows.
		if (convertView == null) {
			m_childViewHolder = new ChildViewHolder();
			convertView 	= m_orderQueryListInflater.inflate(R.layout.wellabex_order_info_activity_expandable_list_view_child, null);

			m_childViewHolder.m_itemName = (TextView) convertView.findViewById(R.id.order_info_activity_item_categoryName_textView);
			convertView.setTag(m_childViewHolder);
		} else {
			m_childViewHolder = (ChildViewHolder) convertView.getTag();
		}

		String strItemName = m_items.get(groupPosition).get(childPosition);

		m_childViewHolder.m_itemName.setText(strItemName);
		m_childViewHolder.m_itemName.setTextColor(Color.rgb(179, 179, 179));

		return convertView;
	}

	public int getChildrenCount(int groupPosition) {
		return m_items.get(groupPosition).size();
	}

	public Object getGroup(int groupPosition) {
		return m_items.get(groupPosition);
	}

	public int getGroupCount() {
		return m_items.size();
	}

	public long getGroupId(int groupPosition) {
		// Every group reports the same id 1, paired with hasStableIds returning false.
		return 1;
	}

	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null) {
			m_groupViewHolder = new GroupViewHolder();

			convertView = m_orderQueryListInflater.inflate(R.layout.wellabex_order_info_activity_expandable_list_view_group, null);

			m_groupViewHolder.m_groupName = (TextView) convertView.findViewById(R.id.order_info_activity_group_categoryName_textView);
			convertView.setTag(m_groupViewHolder);
		} else {
			m_groupViewHolder = (GroupViewHolder) convertView.getTag();
		}

		// Only group 0 gets the title text; a recycled view for any other group keeps whatever
		// text it had. The colour is set for every group.
		if (groupPosition == 0) 			m_groupViewHolder.m_groupName.setText("對帳單查詢");
		m_groupViewHolder.m_groupName.setTextColor(Color.rgb(85, 110, 166));
		return convertView;
	}

	public boolean hasStableIds() {
		return false;
	}

	/**
	 * Returning true lets child taps reach the list's OnChildClickListener.
	 */
	public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
	}
}
