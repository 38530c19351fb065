/*
 * Binds FMarginRes items to list rows, each showing the item's name in its tag colour above its
 * XML data text. getView inflates a row only when no recycled view is given, and it caches the
 * row's two text views in a ViewHolder stored as the row's tag.
 */
package com.midero.wellaBex.ui.order.request;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.midero.wellaBex.R;
import com.midero.order.shared.item.FMarginRes;

import java.util.ArrayList;

public class FMarginResActivityAdapter extends BaseAdapter 
{
	
	private LayoutInflater m_fMarginResListInflater;
	private ViewHolder m_viewHolder;
	private ArrayList<FMarginRes> m_fMarginResItems;
	
	public FMarginResActivityAdapter(Context context, ArrayList<FMarginRes> fMarginResItems) 
	{
		m_fMarginResListInflater = LayoutInflater.from(context);
		// The adapter keeps the caller's list, not a copy, so changes made to it elsewhere show up
		// in getCount.
		m_fMarginResItems = fMarginResItems;
	}

	@Override
	public int getCount() 
	{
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
		// The position doubles as the id, so ids are not stable when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		if(convertView == null)
		{
			m_viewHolder = new ViewHolder();
			convertView = m_fMarginResListInflater.inflate(R.layout.wellabex_fmargin_res_activity_list_item, null);
			m_viewHolder.m_CHName = (TextView) convertView.findViewById(R.id.fmargin_res_activity_list_item_chname_textView);
			m_viewHolder.m_XMLData = (TextView) convertView.findViewById(R.id.fmargin_res_activity_list_item_xmldata_textView);
			convertView.setTag(m_viewHolder);
		}
		else
		{
			// Recycled rows reuse the holder from their tag, which skips findViewById.
			m_viewHolder = (ViewHolder) convertView.getTag();
		}
		
		FMarginRes fMarginResItem = m_fMarginResItems.get(position);
		m_viewHolder.m_CHName.setText(fMarginResItem.m_strChName);
		m_viewHolder.m_CHName.setTextColor(fMarginResItem.getTagColor());
		m_viewHolder.m_XMLData.setText(fMarginResItem.m_strXMLData);
		
		return convertView;
	}
	
	private class ViewHolder
	{
		TextView m_CHName;
		TextView m_XMLData;
	}
}
