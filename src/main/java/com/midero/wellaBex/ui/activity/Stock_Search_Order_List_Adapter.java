/*
 * A list adapter that shows each SymbolObj's id and name with three buttons per row: add through
 * AddStockDialog, order through OrderActivityCreator, and open Quote_Stock_Overview_Activity. Rows
 * are recycled through a ViewHolder kept in the view tag. Each bind stores the current SymbolObj
 * in every button's tag, so the single listener of a row reads the right symbol on click. The
 * context passed in must be a BaseActivity for the quote button, and the handler is only forwarded
 * to AddStockDialog.
 */
package com.midero.wellaBex.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.midero.aBkManager.dataobj.SymbolObj;
import com.midero.wellaBex.R;
import com.midero.wellaBex.ui.order.operate.OrderActivityCreator;
import com.midero.wellaBex.ui.shared.AddStockDialog;

import java.util.ArrayList;
import java.util.List;

public class Stock_Search_Order_List_Adapter extends BaseAdapter{
	/**
	 * Stored as given, not copied; getCount and getView read it directly, so it must not be null.
	 */
	private List<SymbolObj> myData;	
	private Context content;
	private LayoutInflater myListInflater;
	/**
	 * May be null; it is passed through unchanged to AddStockDialog.
	 */
	private Handler	 m_returnHandler;
	
	
	public Stock_Search_Order_List_Adapter(Context context,ArrayList<SymbolObj> data,Handler handler){
		this.content = context;
		this.m_returnHandler = handler;
		this.myListInflater = LayoutInflater.from(context);
		this.myData = data;
	}
	
	@Override
	public int getCount() {
		return myData.size();
	}
	
	@Override
	public Object getItem(int position) {
		return myData.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		// The position doubles as the id, since rows have no stable id of their own.
		return position;
	}
	
	/**
	 * Cached views of one inflated row, stored as that row's tag.
	 */
	private class ViewHolder{
		public TextView textViewStockSearchSymbolid;                //從伺服器得到的股票代號
		public TextView textViewStockSearchSymbolNameTextView;      //從伺服器得到的股票名稱
		public ImageButton imageButtonStockAdd;                     //股票新增至自選股按鈕
		public ImageButton imageButtonStockOrder;                   //股票下單
		public ImageButton imageButtonStockQuote;                   //股票報價
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		final SymbolObj templistdata = myData.get(position);
		// A row is inflated only when no recycled view is given; one listener serves all three
		// buttons of that row and tells them apart by view id.
		if(convertView == null){
			holder = new ViewHolder();
			lvButtonListener myListener = new lvButtonListener();
			convertView = myListInflater.inflate(R.layout.wellabex_list_view_stock_search_order_format, parent, false);
			holder.textViewStockSearchSymbolid 				= (TextView)    convertView.findViewById(R.id.text_view_stock_search_symbolid);
			holder.textViewStockSearchSymbolNameTextView    = (TextView)    convertView.findViewById(R.id.text_view_stock_search_symbol_name);
			holder.imageButtonStockAdd 						= (ImageButton) convertView.findViewById(R.id.image_button_stock_search_add);
			holder.imageButtonStockAdd.setOnClickListener(myListener);
			holder.imageButtonStockOrder 					= (ImageButton) convertView.findViewById(R.id.Image_button_order);
			holder.imageButtonStockOrder.setOnClickListener(myListener);
			holder.imageButtonStockQuote 					= (ImageButton) convertView.findViewById(R.id.Image_button_quote);
			holder.imageButtonStockQuote.setOnClickListener(myListener);

			
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}

		holder.textViewStockSearchSymbolid.setText(templistdata.m_strSymbolID);
		holder.textViewStockSearchSymbolNameTextView.setText(templistdata.m_strSymbolName);
		holder.imageButtonStockAdd.setTag(null);
		// Tags are set on every bind, recycled rows included, so a button never acts on the symbol
		// the row showed before.
		holder.imageButtonStockAdd.setTag(templistdata);
		holder.imageButtonStockOrder.setTag(null);				
		holder.imageButtonStockOrder.setTag(templistdata);
		holder.imageButtonStockQuote.setTag(null);
		holder.imageButtonStockQuote.setTag(templistdata);
		return convertView;
	}
	class lvButtonListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			int vid = v.getId();		
			// The symbol comes from the tag set in getView, not from a list position.
			SymbolObj templistdata = (SymbolObj)v.getTag();
			switch(vid){
				case R.id.image_button_stock_search_add:{//加入自選股
					AddStockDialog.getInstance().addStock(content, m_returnHandler, templistdata.m_byServiceID, templistdata.m_strSymbolID, templistdata.m_strSymbolName);
				}break;
				case R.id.Image_button_order:{//直接下單
					// Service id, symbol id and name go straight to the order creator.
					OrderActivityCreator.getInstance().orderSymbol(content, templistdata.m_byServiceID, templistdata.m_strSymbolID, templistdata.m_strSymbolName);
				}break;
				case R.id.Image_button_quote:{//報價資訊
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putInt("serviceid", templistdata.m_byServiceID);
					bundle.putString("symbolid", templistdata.m_strSymbolID);
					bundle.putString("symbolname", templistdata.m_strSymbolName);
					intent.putExtras(bundle);
					// The next line casts the context to BaseActivity to start the activity for a
					// result, so this adapter needs a context of that type.
					intent.setClass(content, Quote_Stock_Overview_Activity.class);
					((BaseActivity)content).startActivityForResult(intent, 0);
				} break;
			}
		}
	}
}
