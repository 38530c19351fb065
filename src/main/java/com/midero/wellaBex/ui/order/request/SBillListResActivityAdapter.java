/*
 * Binds statement entries (SBillQueryListRes) to rows showing name, net amount, type, price, order
 * id and volume. The signed amount string is split into its first character and the digits after
 * it: the digits are parsed and comma-grouped, and the sign picks a label and colour. Tapping a
 * row starts SBillQueryDetailByDatePageActivity for a result with the adapter's trade date and
 * that row's order id.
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
import com.midero.order.shared.item.SBillQueryListRes;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class SBillListResActivityAdapter extends BaseAdapter {

	//Activity
	public Context				m_context			= null;
	/**
	 * One trade date for the whole adapter; every row's tap sends this same value as "TradeDate".
	 */
	public String				m_strTradeDate		= "";

	private LayoutInflater		m_fMarginResListInflater	= null;
	private ViewHolder			m_viewHolder				= null;

	//data
	private ArrayList<SBillQueryListRes> m_fMarginResItems = null;

	// 初始提供上層的構造
	public SBillListResActivityAdapter ( Context context, ArrayList<SBillQueryListRes> fMarginResItems, String strTradeDate ) {
		m_context 					= context;
		m_fMarginResListInflater 	= LayoutInflater.from(context);
		m_fMarginResItems			= fMarginResItems;
		m_strTradeDate				= strTradeDate;
	}

	private class ViewHolder {
		public TextView m_strSymbolName;
		public TextView m_strBill;
		public TextView m_strType;
		public TextView m_strPrice;
		public TextView m_strOrdID;
		public TextView m_strVol;
		
		LinearLayout m_LinearItem;
	}
	
	@Override
	public int getCount() {
		return m_fMarginResItems.size();
	}

	@Override
	public Object getItem(int position) {
		return m_fMarginResItems.get( position );
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// Every call inflates a new row and holder, so m_viewHolder points only at the last row
		// built.
		m_viewHolder = new ViewHolder();
		View view = m_fMarginResListInflater.inflate( R.layout.wellabex_order_billquery_list_data_res_activity_list_item, null );

		m_viewHolder.m_strSymbolName	= (TextView)view.findViewById( R.id.sbill_res_activity_list_item_chname_textView );
		m_viewHolder.m_strBill	 		= (TextView)view.findViewById( R.id.sbill_res_activity_list_item_bill_textView );
		m_viewHolder.m_strType   		= (TextView)view.findViewById( R.id.sbill_res_activity_list_item_type_textview );
		m_viewHolder.m_strPrice  		= (TextView)view.findViewById( R.id.sbill_res_activity_list_item_price_textview );
		m_viewHolder.m_strOrdID  		= (TextView)view.findViewById( R.id.sbill_res_activity_list_item_orderid_textview );
		m_viewHolder.m_LinearItem 		= (LinearLayout)view.findViewById( R.id.LinearItem );
		m_viewHolder.m_strVol	 		= (TextView)view.findViewById( R.id.sbill_res_activity_list_item_vol_textview );
		
		view.setTag(m_viewHolder);

		SBillQueryListRes fMarginResItem = m_fMarginResItems.get( position );

		//ProductName
		m_viewHolder.m_strSymbolName.setText(fMarginResItem.m_strSymbolName);
		
		//Bill
		String	strBill = fMarginResItem.m_strBill.substring( 1 );
		
		// The first character is a sign and the rest must be digits for Long.parseLong; an empty
		// remainder or other characters throw NumberFormatException. With "+0001234567" the digits
		// give 1234567, formatted as "1,234,567"; zero formats as "0".
		DecimalFormat df 	= new DecimalFormat("##,###,###,###,##0");
		strBill				= df.format( Long.parseLong(strBill) );
		
		String	strTemp = fMarginResItem.m_strBill.substring( 0, 1 );
		
		// Only "+" counts as positive; "-" and any other leading character take the second branch.
		if( strTemp.equals("+") ) {
				// The label goes on a second line under the amount, which is green for "+" and red
				// otherwise.
				strBill += "\n(淨付)";
				m_viewHolder.m_strBill.setText(strBill);
				m_viewHolder.m_strBill.setTextColor(Color.rgb(80,239,48));
		} else {
				strBill += "\n(淨收)";
				m_viewHolder.m_strBill.setText(strBill);
				m_viewHolder.m_strBill.setTextColor(Color.rgb(240,44,44));
		}

		//Type
		m_viewHolder.m_strType.setText(fMarginResItem.m_strType);
		
		//Price
		m_viewHolder.m_strPrice.setText(fMarginResItem.m_strPrice);
		
		//OrdID
		m_viewHolder.m_strOrdID.setText(fMarginResItem.m_strOrdID);
		
		//Volume
		m_viewHolder.m_strVol.setText(fMarginResItem.m_strVolume);
		
		//Item Click
		m_viewHolder.m_LinearItem.setTag(null);
		// The tag carries the row index so the listener can look up this row's order id when it is
		// tapped.
		m_viewHolder.m_LinearItem.setTag( position );
		
		m_viewHolder.m_LinearItem.setOnClickListener(new View.OnClickListener() {
		      @Override
		      public void onClick(View v) {
		        Integer iTag = (Integer) v.getTag();
		        Intent intent = new Intent();
		        Bundle bundle = new Bundle();
		        
		        // The context must be a BaseActivity, otherwise the cast throws; the detail screen
		        // reports back to it under request code 0.
		        BaseActivity baseActivity = (BaseActivity)m_context;
		        
				intent.setClass( baseActivity, SBillQueryDetailByDatePageActivity.class );
				bundle.putString( "TradeDate", m_strTradeDate );
				bundle.putString( "OrderID", m_fMarginResItems.get(iTag).m_strOrdID );
		        
		        intent.putExtras(bundle);
		        baseActivity.startActivityForResult( intent, 0 );

		      }
		    });
		return view;
	}
}
