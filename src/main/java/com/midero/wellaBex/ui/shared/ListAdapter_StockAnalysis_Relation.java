/*
 * Binds a flat list of quote rows to a three-section related-stocks list. Positions 0, posCateUp
 * and posCateDown are section headers, and every other position is a stock row. Header rows show a
 * fixed label and clear the price columns. Stock rows show the name, last price, change and change
 * percentage, and colour the last two by their up/down flag through FGManager. Row views are
 * recycled through a ViewHolder kept in each view's tag.
 */
package com.midero.wellaBex.ui.shared;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.midero.aBkManager.aBkDefine;
import com.midero.wellaBex.FGManager.FGManager;
import com.midero.wellaBex.R;
import com.midero.wellaBex.ui.quoteview.standard.QuoteListViewData;

import java.util.ArrayList;

public class ListAdapter_StockAnalysis_Relation extends BaseAdapter {
	private LayoutInflater mLayoutInflater; 
	/**
	 * Must hold an entry at every position, headers included, because getCount uses its size and
	 * header positions are only skipped when binding.
	 */
	private ArrayList<QuoteListViewData> myData;
	public int posCateUp; //upstream
	public int posCateDown; //downstreams
	
	int cate_blue = Color.rgb(0x85, 0xf5, 0xff);
	int name_yellow = Color.rgb(0xd0, 0xcf, 0x74);
	
	/**
	 * division[0] is the number of rows in the first section and division[1] the number in the
	 * upstream section, and each header takes one position. For example, {3, 2} gives header 0,
	 * rows 1-3, the upstream header at 3+1=4, rows 5-6, and the downstream header at 3+2+2=7.
	 */
	public ListAdapter_StockAnalysis_Relation(
			Context context, 
			ArrayList<QuoteListViewData> data,  
			int[] division) {
		mLayoutInflater = LayoutInflater.from(context);
		myData = data;
		posCateUp = division[0]+1;
		posCateDown = division[0]+division[1]+2;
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
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) { 
        ViewHolder holder; 
        {
            // A row is inflated only when there is no recycled view. Otherwise the holder saved in
            // the tag is reused, which is why both branches below set the backgrounds again.
            if(convertView == null) 
            {
            	holder = new ViewHolder(); 
                convertView = mLayoutInflater.inflate(R.layout.wellabex_list_view_stockanalysis_relation, null); 
                holder.name = (TextView) convertView.findViewById(R.id.textView_stockanalysis_relation_name);
                holder.price = (TextView) convertView.findViewById(R.id.textView_stockanalysis_relation_price);
                holder.change = (TextView) convertView.findViewById(R.id.textView_stockanalysis_relation_change);
                holder.percent = (TextView) convertView.findViewById(R.id.textView_stockanalysis_relation_percent);
                
                
                convertView.setTag(holder); 
            }
            else
            {
                holder = (ViewHolder) convertView.getTag(); 
            }
            
            if(posIsCategory(position)) // is category
            {
            	holder.name.setTextColor(cate_blue);
            	// Position 0 always heads the first section, and any other header that is not
            	// posCateUp must be posCateDown.
            	if(position == 0) {
            		holder.name.setText("同業競爭");
            	} else 
            	if (position == posCateUp) {
                	holder.name.setText("上游供應商");
                } else {
                	holder.name.setText("下游供應商");
                }
            	// clear price, percent, etc
            	holder.change.setText("");
                holder.price.setText("");
                holder.percent.setText("");
                // category background bitmap
                holder.name.setBackgroundResource(R.drawable.wellabex_tag_chain_cat1);
                holder.price.setBackgroundResource(R.drawable.wellabex_tag_chain_cat2);
                holder.percent.setBackgroundResource(R.drawable.wellabex_tag_chain_cat3);
                holder.change.setBackgroundResource(R.drawable.wellabex_tag_chain_cat4);
            }
            else
            {
            	
            	// item bitmap
            	if ((position+1) % 2 == 1) {
            		holder.name.setBackgroundResource(R.drawable.wellabex_tag_chain_name_light);
            	} else {
            		holder.name.setBackgroundResource(R.drawable.wellabex_tag_chain_name_dark);
            	}
        		holder.percent.setBackgroundResource(R.drawable.wellabex_tag_chain_value2);
                holder.change.setBackgroundResource(R.drawable.wellabex_tag_chain_value3);
            	
                QuoteListViewData data = myData.get(position);
                
                PriceTextView.showPrice(holder.price,
						   				data.m_memory,
						   				aBkDefine.ITEMNO_LAST_PRICE,
									   0,
									   R.drawable.wellabex_tag_chain_value1
								);

				// The same item's up/down flag is mapped to a text colour by FGManager. The
				// percentage below repeats this with its own item number.
				String strValue = data.m_memory.getDoubleAsStringByItemNo(aBkDefine.ITEMNO_PRICE_FLUCTUATION);// "漲跌";
				holder.change.setText(strValue);
				int iColorFlag = data.m_memory.getUpDownFlag(aBkDefine.ITEMNO_PRICE_FLUCTUATION);
				holder.change.setTextColor(FGManager.getInstance().getUpDownColor(iColorFlag));
				
				strValue = data.m_memory.getDoubleAsStringByItemNo(aBkDefine.ITEMNO_NET_CHANGE_PERCENTAGE);// "漲跌幅";
				holder.percent.setText(strValue);
				iColorFlag = data.m_memory.getUpDownFlag(aBkDefine.ITEMNO_NET_CHANGE_PERCENTAGE);
				holder.percent.setTextColor(FGManager.getInstance().getUpDownColor(iColorFlag));
				
				
				
                holder.name.setText(myData.get(position).m_symbolName);
                // Resets the header blue that a recycled header row may have left on the name.
                holder.name.setTextColor(Color.WHITE);
                
            }
            
            
            
        }
        return convertView; 
    }
	
	       
	public class ViewHolder{ 
        TextView name; 
        TextView price; 
        TextView change; 
        TextView percent; 
    } 
    public class ViewHolder_cate{
    	TextView category;
    }

	/**
	 * True only for the three header positions computed in the constructor.
	 */
	boolean posIsCategory(int pos) {
    	return pos == 0 || pos == posCateUp || pos == posCateDown;
    }
}
