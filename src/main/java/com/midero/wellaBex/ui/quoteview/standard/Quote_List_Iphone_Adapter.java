/*
 * Binds QuoteListViewData rows to a layout showing name, last price, bid, ask, change,
 * single-trade volume and total volume, plus an order button. Like Quote_List_Adapter, it fetches
 * each row's memory again from FGManager on every draw, but it clears all value columns and hides
 * the button before filling them. Index symbols show a fixed label in the single-volume column and
 * an amount figure for total volume. Other symbols show trade volumes, with the single volume
 * colored by a bid/ask style item. The button's tag holds the row position, from which
 * lvButtonListener decides between OrderActivityCreator.orderSymbol and a toast.
 */
package com.midero.wellaBex.ui.quoteview.standard;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.midero.aBkManager.aBkApi;
import com.midero.aBkManager.aBkDefine;
import com.midero.wellaBex.FGManager.FGDefine;
import com.midero.wellaBex.FGManager.FGManager;
import com.midero.wellaBex.R;
import com.midero.wellaBex.ui.order.operate.OrderActivityCreator;
import com.midero.wellaBex.ui.shared.PriceTextView;
import com.midero.order.shared.conn.OrderManager;

import java.math.BigDecimal;
import java.util.ArrayList;

public class Quote_List_Iphone_Adapter extends BaseAdapter {

	ViewHolder holder;

	/**
	 * Kept by reference from the caller; getView and the listener both index it by row position.
	 */
	ArrayList<QuoteListViewData> listQuoteData;
	StringBuffer symbolnameTemp;
	BigDecimal bigTemp;
	double doubleTemp;
	String tempString;
	
	public Quote_List_Iphone_Adapter(Context context, ArrayList<QuoteListViewData> listQuoteData) {
		this.context = context;
		this.quoteListInflater = LayoutInflater.from(context);
		this.listQuoteData = listQuoteData;
	}

	public int getCount() {
		return listQuoteData.size();
	}

	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * Inflates and caches the row's views only when no recycled view is given, then binds every
	 * column for this position.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		
		if(convertView == null)
		{
			holder = new ViewHolder();
			convertView = quoteListInflater.inflate(R.layout.wellabex_listview_quote_iphone, null);
			holder.textViewSymbolName = (TextView) convertView.findViewById(R.id.textView_quote_iphone_symbolname);
			holder.textViewPrice = (TextView) convertView.findViewById(R.id.textView_quote_iphone_price);
			holder.textViewBuy = (TextView) convertView.findViewById(R.id.textView_quote_iphone_buy);
			holder.textViewSell = (TextView) convertView.findViewById(R.id.textView_quote_iphone_sell);
			holder.textViewPriceChange = (TextView) convertView.findViewById(R.id.textView_quote_iphone_change);
			holder.textViewSingleV = (TextView) convertView.findViewById(R.id.textView_quote_iphone_singleVolume);
			holder.textViewTotalV = (TextView) convertView.findViewById(R.id.textView_quote_iphone_totalVolume);
			
			holder.imageButtonOrder = (ImageButton) convertView.findViewById(R.id.imageButton_quote_iwow_order);
			// Each inflated view gets its own listener, which finds its row through the button tag
			// rather than through this position.
			holder.imageButtonOrder.setOnClickListener(new lvButtonListener());
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}
		
		// A position past the end returns the view without binding it.
		if(listQuoteData == null || listQuoteData.size() <= position)
			return convertView;
			
			QuoteListViewData data = listQuoteData.get(position);
			// The snapshot is refetched on every draw, keyed by the service ID as a byte and the
			// symbol ID.
			data.m_memory = FGManager.getInstance().GetData((byte)data.m_iServiceID, data.m_strSymbolID);

			// symbol name
			if(data.m_symbolName != null )
			{
				// Names of five or more characters break after the fourth: "ABCDE" shows as "ABCD"
				// over "E".
				if(data.m_symbolName.length() >=5)
				{
					symbolnameTemp = new StringBuffer(data.m_symbolName);
					symbolnameTemp.insert(4, "\n");
					holder.textViewSymbolName.setText(symbolnameTemp.toString());
				}
				else
					holder.textViewSymbolName.setText(data.m_symbolName);
			}
			else 
			{
				// Falls back to the symbol ID, or to empty text when both are null.
				holder.textViewSymbolName.setText("");
				if( data.m_strSymbolID != null )
					holder.textViewSymbolName.setText(data.m_strSymbolID);
			}
			
			// Value columns are cleared and the order button hidden first, so with null memory
			// nothing from the previous row in this view remains.
			holder.textViewPrice.setText("");
			holder.textViewBuy.setText("");
			holder.textViewSell.setText("");
			holder.textViewPriceChange.setText("");
			holder.textViewSingleV.setText("");
			holder.textViewTotalV.setText("");
			holder.imageButtonOrder.setVisibility(View.GONE);
			if( data.m_memory != null )
			{
				// price
				PriceTextView.showPrice(holder.textViewPrice, data.m_memory, aBkDefine.ITEMNO_LAST_PRICE);
				
				// Buy
				PriceTextView.showPrice(holder.textViewBuy, data.m_memory, aBkDefine.ITEMNO_1th_BID_PRICE);
				
				// sell	
				PriceTextView.showPrice(holder.textViewSell, data.m_memory, aBkDefine.ITEMNO_1th_ASK_PRICE);

				// price change
				String strValue = data.m_memory.getDoubleAsStringByItemNo(aBkDefine.ITEMNO_PRICE_FLUCTUATION);
				holder.textViewPriceChange.setText(strValue);
				int iColorFlag = data.m_memory.getUpDownFlag(aBkDefine.ITEMNO_PRICE_FLUCTUATION);
				// The color comes from the change's up/down flag.
				holder.textViewPriceChange.setTextColor(FGManager.getInstance().getUpDownColor(iColorFlag));

				// Set single volume color
				if( aBkApi.IsIndexSymbol((byte)data.m_iServiceID, data.m_strSymbolID) )
				{
					// Index rows show a smaller fixed label in white instead of a volume.
					holder.textViewSingleV.setTextColor(FGDefine.QuoteWhiteTileColor);
					holder.textViewSingleV.setTextSize(13.0f);
					holder.textViewSingleV.setText("總金額");
				}
				else
				{
					// Puts back the normal size, which a recycled view may still have at 13 from
					// an index row.
					holder.textViewSingleV.setTextSize(16.0f);
					String strValue1 = data.m_memory.getDoubleAsStringByItemNo(aBkDefine.ITEMNO_SINGLE_TRADE_VOLUM);
					holder.textViewSingleV.setText(strValue1);
									
					// color by the type value of item 40
					int iType = (int) data.m_memory.getDoubleValue(aBkDefine.ITEMNO_BIDASK_STYLE);
					// Style 0 shows yellow, 1 red and 2 cyan. Any other value sets no color, so
					// the text keeps the color the view last had.
					if(iType == 0x00)
						holder.textViewSingleV.setTextColor(FGDefine.QuoteYellowColor);
					else if( iType == 0x01)
						holder.textViewSingleV.setTextColor(FGDefine.QuoteRedColor);
					else if(iType == 0x02)
						holder.textViewSingleV.setTextColor(FGDefine.QuoteCyanColor);
				}
				
				// total Volume
				if( aBkApi.IsIndexSymbol((byte)data.m_iServiceID, data.m_strSymbolID) )
				{
					holder.textViewTotalV.setTextColor(FGDefine.QuoteYellowColor);
					// Index rows show an amount figure, in yellow, as the total.
					holder.textViewTotalV.setText(data.m_memory.getDoubleAsStringByAmtItem(100, ""));
				}
				else
				{
					holder.textViewTotalV.setTextColor(FGDefine.QuoteCyanColor);
					// Other rows show total volume in cyan.
					holder.textViewTotalV.setText(data.m_memory.getDoubleAsStringByVolItem());	
				}
				
				// The order button becomes visible only when the user is logged in and
				// OrderActivityCreator accepts the symbol.
				if(OrderManager.getInstance().LoginStatus() == false)
				{
					holder.imageButtonOrder.setVisibility(View.GONE);	//未登入
				}
				else
				{
					{
						if(OrderActivityCreator.getInstance().bIsOrderSymbol((byte) data.m_iServiceID, data.m_strSymbolID))
						{
							holder.imageButtonOrder.setVisibility(View.VISIBLE);
					
						}
						else
							holder.imageButtonOrder.setVisibility(View.GONE);
					}
				}
			}		
			holder.imageButtonOrder.setTag(null);
			// Rewritten on every bind, so a reused button always reports the row it now shows.
			holder.imageButtonOrder.setTag(position);

			// set background color
			convertView.setBackgroundResource(R.drawable.wellabex_tag_quote_item1);

		return convertView;
	}
	
	/**
	 * Child views of one inflated row, looked up once and reused across recycling.
	 */
	private class ViewHolder {
		// List view data
		TextView textViewSymbolName;
		TextView textViewPrice;
		TextView textViewBuy;
		TextView textViewSell;
		TextView textViewPriceChange;
		TextView textViewSingleV;
		TextView textViewTotalV;
		ImageButton imageButtonOrder;
	}
	
	private LayoutInflater quoteListInflater;
	Context context;
	
	class lvButtonListener implements View.OnClickListener 
	{
        public void onClick(View v)
        {
        	Integer i =(Integer)v.getTag();
        	// Follows Quote_List_Adapter's rules except that EMER symbols are not accepted: TWSE
        	// IDs must not start with "#", and FUSA and TWOP IDs must start with "W". Anything
        	// else shows the wellabex_order_not_service string as a toast. The symbol ID must be
        	// non-empty because its first character is read.
        	if(listQuoteData.get(i).m_iServiceID == aBkDefine.SERV_TWSE && !listQuoteData.get(i).m_strSymbolID.substring(0, 1).equals("#"))
        	{  
        		OrderActivityCreator.getInstance().orderSymbol(context, (byte)listQuoteData.get(i).m_iServiceID, listQuoteData.get(i).m_strSymbolID, listQuoteData.get(i).m_symbolName);
        	}
        	else{
        		if(listQuoteData.get(i).m_iServiceID == aBkDefine.SERV_FUSA && listQuoteData.get(i).m_strSymbolID.substring(0, 1).equals("W"))
    			{
    				  OrderActivityCreator.getInstance().orderSymbol(context, (byte)listQuoteData.get(i).m_iServiceID, listQuoteData.get(i).m_strSymbolID, listQuoteData.get(i).m_symbolName);
    			}
            	else if(listQuoteData.get(i).m_iServiceID == aBkDefine.SERV_TWOP && listQuoteData.get(i).m_strSymbolID.substring(0, 1).equals("W"))
        		{
        			  OrderActivityCreator.getInstance().orderSymbol(context, (byte)listQuoteData.get(i).m_iServiceID, listQuoteData.get(i).m_strSymbolID, listQuoteData.get(i).m_symbolName);
        		}
            	else
            		Toast.makeText(context, R.string.wellabex_order_not_service, Toast.LENGTH_SHORT).show();
        	}
        }
    }

}
