/*
 * Renders a list of trade ticks, one row per tick, from a snapshot list copied out of a TickData
 * source. UpdateView copies the source under the adapter's lock, and getCount and getView read
 * only that copy, so the rows stay consistent while the source keeps changing. The caller must
 * call UpdateView before notifying the list. Rows are drawn newest first. For symbols that
 * aBkApi.IsIndexSymbol reports as indices, the row drops its last column and shows a scaled value
 * instead of bid and ask prices.
 */
package com.midero.wellaBex.ui.TickView;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.midero.aBkManager.aBkApi;
import com.midero.aBkManager.aBkDefine;
import com.midero.aBkManager.dataobj.TickObject;
import com.midero.aBkManager.symbol.TickData;
import com.midero.wellaBex.FGManager.FGDefine;
import com.midero.wellaBex.R;
import com.midero.wellaBex.ui.shared.PriceTextView;

import java.util.ArrayList;

public class Last_Tick_ListAdapter extends BaseAdapter{
	
	String m_Symbolid="6214";
	
	private byte m_serviceID = 16;
	
	TickData m_TickData = null;
	private ArrayList<TickObject> m_alTickDataClone = null;
	
    Context 		context;
    private 		LayoutInflater 	quoteListInflater;

    
    
    /**
     * ServiceID is a boxed Byte unboxed into the byte field, so passing null throws
     * NullPointerException.
     */
    public Last_Tick_ListAdapter(Context c, TickData data, Byte ServiceID, String Symbolid) {
        context = c;
        quoteListInflater = LayoutInflater.from(context);
        m_TickData = data;
        m_serviceID = ServiceID;
        m_Symbolid = Symbolid; 
    }
    
    
    /**
     * Replaces the snapshot with a fresh copy from TickData.Clone. With no source, the previous
     * snapshot (possibly null) stays, and getCount keeps reporting its size or zero.
     */
    public void UpdateView(){
        synchronized(this)
        {
        	if(m_TickData != null)
        		m_alTickDataClone = m_TickData.Clone();
        }
    }
    
    /**
     * Synchronized with UpdateView so the count and the rows getView draws come from the same
     * snapshot; returns 0 before the first UpdateView.
     */
    @Override
    public int getCount() {
        synchronized(this)
        {
        	if (m_alTickDataClone != null)
        	{
        		return m_alTickDataClone.size();
        	}
        	return 0;
        }
    }
    
    
    /**
     * Returns the row position itself, not the tick object; a caller needing the tick must map the
     * position the way getView does.
     */
    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    
    /**
     * One holder field is shared by every getView call; it only ever refers to the current row's
     * views because each call reassigns it before use.
     */
    ViewHolder holder;
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
		synchronized(this)
		{
	        if (convertView == null)
	        {
	        	// Column widths for index symbols are set only when a row is inflated; recycled
	        	// rows keep the layout they were built with.
	        	holder = new ViewHolder(); 
	        	
	        	convertView = quoteListInflater.inflate(R.layout.wellabex_list_view_stock_tick_format, null);
	            
	        	holder.textViewTime = (TextView) convertView.findViewById(R.id.text_view_stock_tick_list_time);
	        	holder.textViewPrice = (TextView) convertView.findViewById(R.id.text_view_stock_tick_list_price);
	        	holder.textViewVol = (TextView) convertView.findViewById(R.id.text_view_stock_tick_list_volume_of_single);
	        	holder.textViewBuy = (TextView) convertView.findViewById(R.id.text_view_stock_tick_list_price_of_buy);
	        	holder.textViewSell = (TextView) convertView.findViewById(R.id.textView_stock_tick_list_price_of_sell);
	        	
	        	// Index rows use weights 6.5, 6 and 6 for the price, volume and third columns and
	        	// hide the sell column, matching the header Last_Tick_View sets for index symbols.
	        	if (aBkApi.IsIndexSymbol(m_serviceID, m_Symbolid)){
	        		holder.textViewPrice.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 6.5f));
	        		holder.textViewVol.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 6));
	        		holder.textViewBuy.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 6));
	        		holder.textViewSell.setVisibility(View.GONE);
	        	}
	        	
	            convertView.setTag( holder);
	        }    
	        else 
	        {
		            holder = (ViewHolder) convertView.getTag();
		    }
	
	        // Without a snapshot the row is returned with no text set. With five ticks in the
	        // snapshot, position 0 reads index 4 and position 4 reads index 0.
	        if (m_alTickDataClone != null) {
	        	
	        	// newest tick first
	        	TickObject obj = m_alTickDataClone.get(m_alTickDataClone.size()-1-position);
        	
	        	String strValue;
	        	
	        	strValue = m_TickData.getDoubleAsString(obj, 32);
				holder.textViewTime.setText(strValue);
				
				
				PriceTextView.showPrice(holder.textViewPrice, m_TickData, obj, aBkDefine.ITEMNO_LAST_PRICE);

				
	        	strValue = m_TickData.getDoubleAsString(obj, 2);
	        	int intValue = (int)m_TickData.getDoubleValue(obj, 2);
	        	// The in/out type picks the volume colour: 0 yellow, 1 red, 2 cyan; any other
	        	// value leaves whatever colour the recycled row last had.
	        	int iType = m_TickData.getInOutType(obj);

	        	if(iType == 0)
	        		holder.textViewVol.setTextColor(FGDefine.QuoteYellowColor);
	        	else if(iType == 1)
	        		holder.textViewVol.setTextColor(FGDefine.QuoteRedColor);
	        	else if(iType == 2)
	        		holder.textViewVol.setTextColor(FGDefine.QuoteCyanColor);
				
	        	// volumes of 10000 and more are shown in thousands
	        	if (intValue / 10000 >= 1){
					// Integer division truncates: 12345 gives 12345/10000 = 1, so it shows
					// 12345/1000 as "12k", while 9999 gives 0 and falls through to the formatted
					// string.
					holder.textViewVol.setText(new StringBuilder(String.valueOf(String.valueOf(intValue/1000))).append('k').toString());
				}	else {
					holder.textViewVol.setText(strValue);
				}

	        	if (aBkApi.IsIndexSymbol(m_serviceID, m_Symbolid)){
	        		// For indices the third column shows item 33 divided by 100 with two decimals,
	        		// so 123456 becomes "1234.56", in fixed yellow with any background removed.
	        		double doubleValue = m_TickData.getDoubleValue(obj, 33);
	        		holder.textViewBuy.setText(String.format("%.2f", doubleValue/100.0));
	        		holder.textViewBuy.setTextColor(context.getResources().getColor(R.drawable.wellabex_Quote_yellow));
	        		holder.textViewBuy.setBackgroundResource(0);
	        	} else {
					PriceTextView.showPrice(holder.textViewBuy, m_TickData, obj, aBkDefine.ITEMNO_1th_BID_PRICE);
					PriceTextView.showPrice(holder.textViewSell, m_TickData, obj, aBkDefine.ITEMNO_1th_ASK_PRICE);
	        	}
	        } 
	
	        return convertView;
        }
    }
    
    
    /**
     * Holds the five column views of an inflated row in the row's tag so recycled rows skip
     * findViewById.
     */
    private class ViewHolder{
    	TextView textViewTime, textViewPrice, textViewVol, textViewBuy, textViewSell ;
    	
    }
    
}
