/*
 * Binds a list of QuoteListViewData rows to quote rows that show name, last price, bid, ask,
 * change and percentage change, plus an order button. On each getView call the row's memory is
 * fetched again from FGManager, so the row shows the data current at draw time and the adapter
 * keeps no snapshot between draws. Index symbols get a fixed label in the bid column and an amount
 * figure in the ask column instead of prices. Each order button carries its row position as a tag.
 * lvButtonListener reads that position back and, by service ID and symbol prefix, either calls
 * OrderActivityCreator.orderSymbol or shows a toast.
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

public class Quote_List_Adapter extends BaseAdapter{
	
	/**
	 * Holder of the row being bound; it is reassigned at the start of every getView call and only
	 * read within that call.
	 */
	ViewHolder holder;
	
	/**
	 * Shared with the caller by reference. Both getView and the click listener index it by row
	 * position, so the positions stored in button tags only hold for the list as last drawn.
	 */
	ArrayList<QuoteListViewData> listQuoteData;
	/**
	 * Scratch buffer for building a two-line name; it is rebuilt for each row.
	 */
	StringBuffer symbolnameTemp;
	BigDecimal bigTemp;
	double doubleTemp;
	String tempString;
	
	/**
	 * Keeps the caller's list itself, not a copy, so changes the caller makes show up on the next
	 * redraw.
	 */
	public Quote_List_Adapter(Context context, ArrayList<QuoteListViewData> listQuoteData) {
		this.context = context;
		this.quoteListInflater = LayoutInflater.from(context);
		this.listQuoteData = listQuoteData;
	}

	/**
	 * Counts rows straight from the list, so the list must not be null here.
	 */
	public int getCount() {
		return listQuoteData.size();
	}

	/**
	 * Returns the position itself rather than the row object.
	 */
	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * Reuses convertView when one is given; otherwise it inflates the row layout once and caches
	 * the child views in a ViewHolder kept as the view's tag. It then sets every field for the row
	 * at this position, because a recycled view still shows the values of whatever row used it
	 * last.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		
		if(convertView == null)
		{
			holder = new ViewHolder();
			convertView = quoteListInflater.inflate(R.layout.wellabex_list_view_quote_list_format, null);
			holder.textViewSymbolName = (TextView) convertView.findViewById(R.id.text_view_symbol_name);
			holder.textViewPrice = (TextView) convertView.findViewById(R.id.text_view_price);
			holder.textViewBuy = (TextView) convertView.findViewById(R.id.text_view_buy);
			holder.textViewSell = (TextView) convertView.findViewById(R.id.text_view_sell);
			holder.textViewPriceChange = (TextView) convertView.findViewById(R.id.text_view_price_change);
			holder.textViewPriceFluctuation = (TextView) convertView.findViewById(R.id.text_view_price_fluctuation);
			holder.imageButtonStockAdd = (ImageButton) convertView.findViewById(R.id.image_button_quote_info_view_stock_add);
			// One listener is made per inflated view. It finds its row through the button tag set
			// further down, not through this position.
			holder.imageButtonStockAdd.setOnClickListener(new lvButtonListener());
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
			// GetData takes the service ID narrowed to a byte, and the result replaces the row's
			// snapshot on every draw.
			data.m_memory = FGManager.getInstance().GetData((byte)data.m_iServiceID, data.m_strSymbolID);

			// symbol name
			if(data.m_symbolName != null )
			{
				// Names of five or more characters are split after the fourth: "ABCDEF" becomes
				// "ABCD" over "EF", while "ABCD" stays on one line.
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
				// Without a name the symbol ID is shown, or an empty label when that is null as
				// well.
				holder.textViewSymbolName.setText("");
				if( data.m_strSymbolID != null )
					holder.textViewSymbolName.setText(data.m_strSymbolID);
			}
			
			// With null memory, the price fields are cleared and the order button is hidden so a
			// recycled row shows nothing from the last row drawn in this view.
			if( data.m_memory != null )
			{
				// price
				PriceTextView.showPrice(holder.textViewPrice, data.m_memory, aBkDefine.ITEMNO_LAST_PRICE);
				
				// Buy
				if( aBkApi.IsIndexSymbol((byte)data.m_iServiceID, data.m_strSymbolID) )
				{
					// Set Color to white
					holder.textViewBuy.setTextColor(FGDefine.QuoteWhiteTileColor);
					// Index rows shrink the bid column and drop its background to show a fixed
					// label instead of a bid price.
					holder.textViewBuy.setTextSize(13.0f);
					holder.textViewBuy.setBackgroundDrawable(null);
					holder.textViewBuy.setText("總金額");
				}
				else
				{
					// Puts back the normal size, which a recycled view may have lost while it
					// showed an index row.
					holder.textViewBuy.setTextSize(16.0f);
					PriceTextView.showPrice(holder.textViewBuy, data.m_memory, aBkDefine.ITEMNO_1th_BID_PRICE);
				}
				
				// sell
				if( aBkApi.IsIndexSymbol((byte)data.m_iServiceID, data.m_strSymbolID) )
				{
					holder.textViewSell.setTextColor(FGDefine.QuoteYellowColor);
					// Index rows show an amount figure, in yellow, where the ask price would go.
					holder.textViewSell.setText(data.m_memory.getDoubleAsStringByAmtItem(100, ""));

					holder.textViewSell.setBackgroundDrawable(null);
				}
				else
				{
					PriceTextView.showPrice(holder.textViewSell, data.m_memory, aBkDefine.ITEMNO_1th_ASK_PRICE);
				}

				// price change
				String strValue = data.m_memory.getDoubleAsStringByItemNo(aBkDefine.ITEMNO_PRICE_FLUCTUATION);
				// The color of each change value comes from its up/down flag, passed through
				// FGManager.getUpDownColor.
				holder.textViewPriceChange.setText(strValue);
				int iColorFlag = data.m_memory.getUpDownFlag(aBkDefine.ITEMNO_PRICE_FLUCTUATION);
				holder.textViewPriceChange.setTextColor(FGManager.getInstance().getUpDownColor(iColorFlag));

				// price fluctuation
				strValue = data.m_memory.getDoubleAsStringByItemNo(aBkDefine.ITEMNO_NET_CHANGE_PERCENTAGE);
				holder.textViewPriceFluctuation.setText(strValue );
				iColorFlag = data.m_memory.getUpDownFlag(aBkDefine.ITEMNO_NET_CHANGE_PERCENTAGE);
				holder.textViewPriceFluctuation.setTextColor(FGManager.getInstance().getUpDownColor(iColorFlag));
				
				// The order button appears only when the user is logged in and
				// OrderActivityCreator accepts the symbol; otherwise it is hidden.
				if(OrderManager.getInstance().LoginStatus() == false)
				{
					holder.imageButtonStockAdd.setVisibility(View.GONE);	//未登入
				}
				else
				{
					{
						if(OrderActivityCreator.getInstance().bIsOrderSymbol((byte) data.m_iServiceID, data.m_strSymbolID))
							holder.imageButtonStockAdd.setVisibility(View.VISIBLE);
						else
							holder.imageButtonStockAdd.setVisibility(View.GONE);
					}
				}
			}
			else
			{
				holder.textViewPrice.setText("");
				holder.textViewBuy.setText("");
				holder.textViewSell.setText("");
				holder.textViewPriceChange.setText("");
				holder.textViewPriceFluctuation.setText("");
				holder.imageButtonStockAdd.setVisibility(View.GONE);
			}
			holder.imageButtonStockAdd.setTag(null);
			// The tag carries the row position to lvButtonListener. It is rewritten on each bind
			// because the button's view may be reused for another row.
			holder.imageButtonStockAdd.setTag(position);

			
			// set background color
			convertView.setBackgroundResource(R.drawable.wellabex_tag_quote_item1);

		// Every bound row gets the same background.
		return convertView;
	}
	
	/**
	 * Child views of one inflated row, looked up once and reused while the view is recycled.
	 */
	private class ViewHolder {
		// List view data
		TextView textViewSymbolName;
		TextView textViewPrice;
		TextView textViewBuy;
		TextView textViewSell;
		TextView textViewPriceChange;
		TextView textViewPriceFluctuation;
		ImageButton imageButtonStockAdd;
	}
	
	private LayoutInflater quoteListInflater;
	Context context;
	
	/**
	 * Opens an order for the tapped row when its service and symbol qualify, and shows a short
	 * toast otherwise.
	 */
	class lvButtonListener implements View.OnClickListener 
	{
        public void onClick(View v)
        {
        	// The position that getView stored as the button's tag.
        	Integer i =(Integer)v.getTag();
        	// A TWSE symbol qualifies unless its ID starts with "#", FUSA and TWOP symbols need an
        	// ID starting with "W", and any EMER symbol qualifies. Every test reads the first
        	// character, so the symbol ID must be non-null and non-empty. Example: TWSE "#001"
        	// fails the first test and every later one, so it gets the toast.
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
        		else if(listQuoteData.get(i).m_iServiceID == aBkDefine.SERV_EMER)
        		{
        			  OrderActivityCreator.getInstance().orderSymbol(context, (byte)listQuoteData.get(i).m_iServiceID, listQuoteData.get(i).m_strSymbolID, listQuoteData.get(i).m_symbolName);
        		}
            	else
            		Toast.makeText(context, "此商品無法交易", Toast.LENGTH_SHORT).show();
        	}
        		
        } 
    }
}
