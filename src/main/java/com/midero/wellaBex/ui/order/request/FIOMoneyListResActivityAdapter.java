/*
 * Lists FIOMoneyListRes records in a flat ListView, one row per record, and reuses rows through a
 * ViewHolder kept in the row tag. Each row shows the date, a type label, the amount as a whole
 * number, and the currency. The amount is green when the record's type equals one fixed string and
 * red otherwise. When AuthorizeController reports bVersionIsSkis, the type label is one of two
 * fixed strings chosen by that same test, in place of the record's own type.
 */
package com.midero.wellaBex.ui.order.request;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.midero.wellaBex.FGManager.AuthorizeController;
import com.midero.wellaBex.R;
import com.midero.order.shared.item.FIOMoneyListRes;

import java.util.ArrayList;

public class FIOMoneyListResActivityAdapter extends BaseAdapter{
	public Context		m_context = null;
	public String 		m_strTradeDate = "";
	private LayoutInflater 					m_fMarginResListInflater;
    private ArrayList<FIOMoneyListRes>		m_fMarginResItems;
    private ViewHolder 		m_viewHolder;
    
    /**
     * The list is kept by reference, not copied, so getCount and getView always read the caller's
     * current contents.
     */
    public FIOMoneyListResActivityAdapter(Context context, final ArrayList<FIOMoneyListRes> fMarginResItems) {
    	m_context = context;
		m_fMarginResListInflater = LayoutInflater.from(context);
		m_fMarginResItems = fMarginResItems;
	}

    
    
	@Override
	public int getCount() {
		return m_fMarginResItems.size();
	}

	@Override
	public Object getItem(int position) {
		return m_fMarginResItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		double dValue;
		int iValue;
		
		// Inflates the row and looks up its four TextViews only for a new row; a recycled row gets
		// its holder back from the tag.
		if (convertView == null) {
			m_viewHolder = new ViewHolder();
			
			convertView = m_fMarginResListInflater.inflate(
					R.layout.wellabex_order_fiomoney_list_data_res_activity_list_item, 
					null);
			
			m_viewHolder.m_strDate = (TextView)convertView.findViewById(
					R.id.sbill_res_activity_list_item_chname_textView);
			
			m_viewHolder.m_strBill = (TextView)convertView.findViewById(
					R.id.sbill_res_activity_list_item_bill_textView);
			
			m_viewHolder.m_strType = (TextView)convertView.findViewById(
					R.id.sbill_res_activity_list_item_type_textview);
			
			m_viewHolder.m_strCCY = (TextView)convertView.findViewById(
					R.id.sbill_res_activity_list_item_price_textview);
			
			convertView.setTag(m_viewHolder);
		} else {
			m_viewHolder = (ViewHolder)convertView.getTag();
		}
		
		FIOMoneyListRes fMarginResItem = m_fMarginResItems.get(position);
		
		
		
		m_viewHolder.m_strDate.setText(fMarginResItem.m_strDate);
		
		// Only a type exactly equal to this fixed string takes the green branch, and every other
		// value takes the red one. A null m_strType throws NullPointerException here.
		if( fMarginResItem.m_strType.equals("\u5b58\u6b3e")){
			if( AuthorizeController.getInstance().bVersionIsSkis() )
				m_viewHolder.m_strType.setText("\u5165\u91d1");
			else
				m_viewHolder.m_strType.setText(fMarginResItem.m_strType);
			
			// The amount is trimmed, parsed and truncated toward zero, so "1500.75" shows as 1500
			// and "-3.9" shows as -3. Text that is not a number throws NumberFormatException, and
			// this method does not catch it.
			dValue = Double.parseDouble(fMarginResItem.m_strBill.trim());
			iValue = (int)dValue;
			
			m_viewHolder.m_strBill.setText(""+iValue);
			m_viewHolder.m_strBill.setTextColor(Color.rgb(80, 239, 48));
		}
		else{
			if( AuthorizeController.getInstance().bVersionIsSkis() )
				m_viewHolder.m_strType.setText("\u51fa\u91d1");
			else
				m_viewHolder.m_strType.setText(fMarginResItem.m_strType);
			
			dValue = Double.parseDouble(fMarginResItem.m_strBill.trim());
			iValue = (int)dValue;
			
			m_viewHolder.m_strBill.setText(""+iValue);
			m_viewHolder.m_strBill.setTextColor(Color.rgb(240, 44, 44));
		}
		m_viewHolder.m_strCCY.setText(fMarginResItem.m_strCCY);
		
		return convertView;
	}

	
	
	/**
	 * Holds the four TextViews of one row. The fields are views despite the m_str prefix.
	 */
	private class ViewHolder {
		public TextView m_strDate;
		public TextView m_strBill;
		public TextView m_strType;
		public TextView m_strCCY;
	}
}
