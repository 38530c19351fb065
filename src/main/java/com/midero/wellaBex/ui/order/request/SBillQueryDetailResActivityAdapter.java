/*
 * Turns a list of SBillQueryDetailRes into rows of two text views: a grey name label and its data
 * value. Row views are recycled through ListView's convertView. The looked-up text views are
 * cached in a ViewHolder stored as the view's tag, so findViewById runs only when a new row is
 * inflated.
 */
package com.midero.wellaBex.ui.order.request;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.midero.wellaBex.R;
import com.midero.order.shared.item.SBillQueryDetailRes;

import java.util.ArrayList;

public class SBillQueryDetailResActivityAdapter extends BaseAdapter
{
	private LayoutInflater m_fMarginResListInflater;
	private ArrayList<SBillQueryDetailRes> m_fMarginResItems;

	/**
	 * Scratch holder shared by all rows and reassigned on each getView call; it carries nothing
	 * from one call to the next.
	 */
	private ViewHolder m_viewHolder;

	private class ViewHolder
	{
		TextView m_CHName;
		TextView m_XMLData;
	}

	public SBillQueryDetailResActivityAdapter(Context context,
			ArrayList<SBillQueryDetailRes> fMarginResItems)
	{
		m_fMarginResListInflater = LayoutInflater.from(context);
		m_fMarginResItems = fMarginResItems;
	}

	@Override
	public int getCount()
	{
		// The list given to the constructor must be non-null, since it is dereferenced directly
		// here and in getView.
		return m_fMarginResItems.size();
	}

	@Override
	public Object getItem(int position)
	{
		return m_fMarginResItems.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		// The id is just the position; rows have no stable identity.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		if (convertView == null)
		{
			m_viewHolder = new ViewHolder();
			convertView = m_fMarginResListInflater.inflate(R.layout.wellabex_order_bill_detail_res_activity_list_item, null);
			
			m_viewHolder.m_CHName = (TextView) convertView.findViewById(R.id.fmargin_res_activity_list_item_chname_textView);
			m_viewHolder.m_XMLData = (TextView) convertView.findViewById(R.id.fmargin_res_activity_list_item_xmldata_textView);
			convertView.setTag(m_viewHolder);
		}
		else
		{
			// A recycled row already holds its ViewHolder in the tag, so only the text and colour
			// are reset below.
			m_viewHolder = (ViewHolder) convertView.getTag();
		}

		SBillQueryDetailRes fMarginResItem = m_fMarginResItems
				.get(position);

		m_viewHolder.m_CHName.setText(fMarginResItem.m_strTagName);
		m_viewHolder.m_CHName.setTextColor(Color.rgb(179, 179, 179));

		m_viewHolder.m_XMLData.setText(fMarginResItem.m_Data);
		
		return convertView;
	}

}
