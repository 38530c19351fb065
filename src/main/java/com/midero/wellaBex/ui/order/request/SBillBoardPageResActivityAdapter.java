/*
 * Binds a list of SBillBoardPageRes items to rows that show each item's m_strText in grey. Tapping
 * a row starts a follow-up screen whose class depends on m_strType and passes that item's
 * m_strEventID as the "EventID" extra. The context given to the constructor is also the activity
 * that launches the follow-up screen, so it has to be a BaseActivity.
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
import com.midero.order.shared.item.SBillBoardPageRes;

import java.util.ArrayList;

public class SBillBoardPageResActivityAdapter extends BaseAdapter {

	//Activity
	public Context	m_context				= null;
	/**
	 * Picks the tap target: "BillBoardResReq" opens the list screen, "BillBoardTitleResReq" opens
	 * the content screen, and any other value makes taps do nothing.
	 */
	public String	m_strType				= "";

	private LayoutInflater	m_fMarginResListInflater	= null;
	private ViewHolder		m_viewHolder				= null;

	//data
	private ArrayList<SBillBoardPageRes> m_fMarginResItems = null;

	// 初始提供上層的構造
	public SBillBoardPageResActivityAdapter ( Context context, ArrayList<SBillBoardPageRes> fMarginResItems, String strType ) {
		m_context 					= context;
		m_fMarginResListInflater 	= LayoutInflater.from(context);
		m_fMarginResItems			= fMarginResItems;
		m_strType					= strType;
	}

	private class ViewHolder {
		LinearLayout m_LinearItem;

		TextView m_strTradeDate;
		TextView m_strBill;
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

		// Every call inflates a fresh row and a new holder, so m_viewHolder only refers to the
		// most recently built row.
		m_viewHolder = new ViewHolder();
		View view = m_fMarginResListInflater.inflate( R.layout.wellabex_order_bill_board_page_res_activity_list_item, null );

		m_viewHolder.m_strTradeDate	= (TextView)view.findViewById( R.id.fmargin_res_activity_list_item_chname_textView );
		m_viewHolder.m_LinearItem	= (LinearLayout)view.findViewById( R.id.LinearItem );
		view.setTag(m_viewHolder);

		SBillBoardPageRes fMarginResItem = m_fMarginResItems.get( position );

		m_viewHolder.m_strTradeDate.setText(fMarginResItem.m_strText);
		m_viewHolder.m_strTradeDate.setTextColor(Color.rgb(179, 179, 179));

		//Item Click
		m_viewHolder.m_LinearItem.setTag(null);
		// The row index travels on the tag so the listener can find its item; tapping the third
		// row reads tag 2 and sends m_fMarginResItems.get(2).m_strEventID.
		m_viewHolder.m_LinearItem.setTag( position );

		m_viewHolder.m_LinearItem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Integer iTag = (Integer) v.getTag();
				Intent intent = new Intent();
				Bundle bundle = new Bundle();

				// The cast throws ClassCastException unless the adapter was built with a
				// BaseActivity; the follow-up screen reports back to that activity under request
				// code 0.
				BaseActivity baseActivity = (BaseActivity)m_context;

				if( m_strType.equals("BillBoardResReq") ) {					//BillBoard
					intent.setClass( baseActivity, SBillBoardPageListActivity.class );
				} else if( m_strType.equals("BillBoardTitleResReq") ) {	//BillBoard TitleContent
					intent.setClass( baseActivity, SBillBoardPageContentActivity.class);
				} else {
					return;
				}

				bundle.putString( "EventID", m_fMarginResItems.get(iTag).m_strEventID );

				intent.putExtras(bundle);
				baseActivity.startActivityForResult( intent, 0 );
			}
		});
		return view;
	}
}
