/*
 * Binds a list of SymbolObj search results to rows that show the symbol ID and name, each with an
 * optional add button. A row is inflated once and then reused through a ViewHolder kept in the
 * view's tag. The add button carries the row's SymbolObj in its own tag, and its click listener
 * reads that tag to pass the service ID, symbol ID and name, with the caller's Handler, to
 * AddStockDialog.
 */
package com.midero.wellaBex.ui.shared;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.midero.aBkManager.dataobj.SymbolObj;
import com.midero.wellaBex.R;

import java.util.ArrayList;
import java.util.List;

public class Stock_Search_List_Adapter  extends BaseAdapter {	
	private List<SymbolObj> myData;
	private LayoutInflater myListInflater;
	private Context content;
	/**
	 * Fixed at construction; decides whether the add button is visible on every row this adapter
	 * inflates.
	 */
	private boolean m_isShowAdd = true;
	/**
	 * Passed unchanged to AddStockDialog on each add click.
	 */
	private Handler m_returnHandler;
	private class ViewHolder {
		TextView textViewStockSearchSymbolid;
		TextView textViewStockSearchSymbolNameTextView;
		ImageButton imageButtonStockAdd;			
	}	
	public Stock_Search_List_Adapter(Context context, ArrayList<SymbolObj> myData, Handler handler, boolean showadd){
		content = context;
		m_isShowAdd = showadd;
		m_returnHandler = handler;
		myListInflater = LayoutInflater.from(context);
		this.myData = myData;
	}	

	public int getCount() {
		return myData.size();
	}

	public Object getItem(int position) {
		return myData.get(position);
	}

	public long getItemId(int position) {
		// IDs are plain positions, so they shift whenever the backing list changes.
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {	
		
		ViewHolder holder;
		final SymbolObj templistdata=myData.get(position);
		if(null==convertView){
			holder=new ViewHolder();
			convertView=myListInflater.inflate(R.layout.wellabex_list_view_stock_search_format, null);
			holder.textViewStockSearchSymbolid=(TextView)convertView.findViewById(R.id.text_view_stock_search_symbolid);
			holder.textViewStockSearchSymbolNameTextView=(TextView)convertView.findViewById(R.id.text_view_stock_search_symbol_name);	
			
			holder.imageButtonStockAdd=(ImageButton)convertView.findViewById(R.id.image_button_stock_search_add);	
			// The listener and visibility are set only when a row is first inflated; recycled rows
			// keep them, which holds because m_isShowAdd never changes after construction.
			holder.imageButtonStockAdd.setOnClickListener(new lvButtonListener());
			
			if(m_isShowAdd)
			{
				holder.imageButtonStockAdd.setVisibility(View.VISIBLE);
			}
			else
			{
				holder.imageButtonStockAdd.setVisibility(View.GONE);
			}
				
				
			
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder)convertView.getTag();
			
		}
		holder.textViewStockSearchSymbolid.setText(templistdata.m_strSymbolID);
		holder.textViewStockSearchSymbolNameTextView.setText(templistdata.m_strSymbolName);	
		holder.imageButtonStockAdd.setTag(null);
		// The tag is rebound on every call so that a recycled row's button reports the item it now
		// shows, not the one it was inflated for.
		holder.imageButtonStockAdd.setTag(templistdata);
		
		return convertView;	
	}
	
	
	class lvButtonListener implements View.OnClickListener {
		public void onClick(View v) {
			// Relies on getView having stored the row's SymbolObj in the button's tag.
			final SymbolObj templistdata=(SymbolObj)v.getTag();
			AddStockDialog.getInstance().addStock(content, m_returnHandler,  templistdata.m_byServiceID, templistdata.m_strSymbolID, templistdata.m_strSymbolName);

		}
	}	
	
}
