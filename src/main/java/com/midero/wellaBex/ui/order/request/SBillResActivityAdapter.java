/*
 * Turns a list of SBillQueryRes into one row per trade date. Each row shows the date as
 * year/month/day and the bill amount with thousands separators. The amount is green with one
 * suffix when its sign is "+" and red with the other suffix otherwise. Tapping a row opens
 * SBillQueryListByDatePageActivity for that row's trade date, started for a result from the
 * hosting activity.
 */
package com.midero.wellaBex.ui.order.request;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.midero.wellaBex.R;
import com.midero.wellaBex.ui.activity.BaseActivity;
import com.midero.order.shared.item.SBillQueryRes;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class SBillResActivityAdapter extends BaseAdapter
{
	private LayoutInflater m_fMarginResListInflater;
	private ArrayList<SBillQueryRes> m_fMarginResItems;
	/**
	 * Kept so the row click handler can start the next screen; the context must be a BaseActivity,
	 * or the cast in onClick throws ClassCastException.
	 */
	public Context m_context=null;

	private ViewHolder m_viewHolder;

	private class ViewHolder
	{
        LinearLayout m_LinearItem;
		
		TextView m_strBill;
		TextView m_strTradeDate;
	}

	public SBillResActivityAdapter(Context context,
			ArrayList<SBillQueryRes> fMarginResItems)
	{
	    m_context=context;
	    
		m_fMarginResListInflater = LayoutInflater.from(context);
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// Each call inflates a new row and ignores convertView, so every row gets its own views
		// and click listener.
		m_viewHolder = new ViewHolder();
		convertView = m_fMarginResListInflater.inflate(R.layout.wellabex_order_billquery_data_res_activity_list_item, null);
		
		m_viewHolder.m_strTradeDate = (TextView) convertView.findViewById(R.id.fmargin_res_activity_list_item_chname_textView);
		m_viewHolder.m_strBill = (TextView) convertView.findViewById(R.id.fmargin_res_activity_list_item_xmldata_textView);
		m_viewHolder.m_LinearItem = (LinearLayout) convertView.findViewById(R.id.LinearItem);
		convertView.setTag(m_viewHolder);

		SBillQueryRes fMarginResItem = m_fMarginResItems.get(position);
		// m_strTradeDate needs at least eight characters: "12345678" shows as "1234/56/78".
		m_viewHolder.m_strTradeDate.setText(fMarginResItem.m_strTradeDate.substring(0,4) + "/" + fMarginResItem.m_strTradeDate.substring(4,6) + "/" + fMarginResItem.m_strTradeDate.substring(6,8));
		m_viewHolder.m_strTradeDate.setTextColor(Color.rgb(179, 179, 179));

		// m_strBill is one sign character followed by digits, so "+0012345" becomes "12,345". It
		// needs at least two characters.
		String strBill = fMarginResItem.m_strBill.substring(1);
		// The pattern groups digits in threes and keeps at least one digit, so "+0000" formats as
		// "0".
		DecimalFormat fmt = new DecimalFormat("##,###,###,###,##0");
		// Long.parseLong throws NumberFormatException when the text after the sign is not a
		// number.
		strBill = fmt.format(Long.parseLong(strBill));
		// Any first character other than "+" takes the red branch, not just "-".
		if(fMarginResItem.m_strBill.substring(0, 1).equals("+"))//淨付
		{
			strBill += "(淨付)" ;
			m_viewHolder.m_strBill.setText(strBill);
			m_viewHolder.m_strBill.setTextColor(Color.rgb(80, 239, 48));//green
		}
		else{
			strBill += "(淨收)" ;
			m_viewHolder.m_strBill.setText(strBill);
			m_viewHolder.m_strBill.setTextColor(Color.rgb(240, 44, 44));//red
		}
		
        m_viewHolder.m_LinearItem.setTag(null);
        // The row's position is stored as the tag, and the listener reads it back from the clicked
        // view to find which bill was tapped.
        m_viewHolder.m_LinearItem.setTag(position);
        m_viewHolder.m_LinearItem.setOnClickListener(new android.view.View.OnClickListener() 
        {
            @Override
            public void onClick(View v) {
                       
                Integer iTag = (Integer) v.getTag();
                
                Intent intent = new Intent();
    			Bundle bundle = new Bundle();
    			
    			BaseActivity baseActivity = (BaseActivity) m_context;
    			
    			intent.setClass(baseActivity,SBillQueryListByDatePageActivity.class);
    			
    	        // SBillQueryListByDatePageActivity reads and formats this TradeDate extra in
    	        // onCreate, so the value must keep its eight-character form.
    	        bundle.putString("TradeDate",m_fMarginResItems.get(iTag.intValue()).m_strTradeDate);
    	        
                intent.putExtras(bundle);
                // Request code 0 is used, so any result goes to the hosting activity's
                // onActivityResult.
                baseActivity.startActivityForResult(intent,0);                
            }     
        });
	
		return convertView;
	}

}
