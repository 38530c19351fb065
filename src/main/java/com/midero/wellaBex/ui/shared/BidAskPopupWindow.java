/*
 * Popup that shows a bid/ask ladder and a compact quote table for one service id and symbol.
 * Tapping a price copies it into the order screen's price flipper. The constructor starts both
 * views with onResume, updateView refreshes them and dismiss pauses them, so each instance should
 * end through dismiss. setChangeTargetPriceViewFlipper must be called before a price is tapped,
 * because onClick writes into the stock or futures flipper chosen there.
 */
package com.midero.wellaBex.ui.shared;

import android.view.View;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.midero.wellaBex.R;
import com.midero.wellaBex.ui.BidAskView.BidAskView;
import com.midero.wellaBex.ui.TableQuoteView.TableQuoteViewLite;

public class BidAskPopupWindow extends PopupWindow implements View.OnClickListener  {
	private BidAskView							m_bidAskView;
	private TableQuoteViewLite 					m_tableQuoteViewLite;
	private Button								m_btnCancel		= null;
	/**
	 * Selects which of the two flipper fields onClick writes to. Only that field is set.
	 */
	private boolean								m_bIsStock;
	private StockOrderActivityPriceViewFlipper	m_stockOrderActivityPriceViewFlipper;
	private FutureOrderActivityPriceViewFlipper	m_futureOrderActivityPriceViewFlipper;
	/**
	 * Kept so that updateView asks the bid/ask view for the same service and symbol it was resumed
	 * with.
	 */
	private byte 								m_serviceID 						= 0;			
	private String 								m_symbolID							= "";
	
	public BidAskPopupWindow(View contentView, int width, int height,
			byte serviceID, String symbolID, boolean focusable) {
		super(contentView, width, height, focusable);
		setContentView(contentView);
		
		m_serviceID = serviceID;
		m_symbolID = symbolID;
		
		// The content view must contain both quote views, because they are resumed right after the
		// lookup.
		m_bidAskView = (BidAskView)contentView.findViewById(R.id.bid_ask_popup_window_bidAskView);
		m_tableQuoteViewLite = (TableQuoteViewLite)contentView.findViewById(R.id.bid_ask_popup_window_tableQuoteViewLite);
		
		m_bidAskView.onResume(m_serviceID, m_symbolID);
		m_tableQuoteViewLite.onResume(m_serviceID, m_symbolID);
		
		m_btnCancel = (Button)contentView.findViewById(R.id.btnCancel);
		
	 	
		m_btnCancel.setOnClickListener(this);
		// One listener serves the cancel button and both quote views, and onClick tells them apart
		// by view id.
		m_bidAskView.setOnClickListener(this);
		m_tableQuoteViewLite.setOnClickListener(this);
		 
	}

	@Override
	public void dismiss() {
		// Both views are paused after the window closes. Cancel and a price pick both come through
		// here.
		super.dismiss();
		
		m_bidAskView.onPause();
		m_tableQuoteViewLite.onPause();
	}
	
	/**
	 * The cast must match bIsStock. True expects a StockOrderActivityPriceViewFlipper and false a
	 * FutureOrderActivityPriceViewFlipper, and any other type throws ClassCastException.
	 */
	public void setChangeTargetPriceViewFlipper(ViewFlipper viewFlipperPrice, boolean bIsStock)
	{
		m_bIsStock = bIsStock;
		if (m_bIsStock)
		{
			m_stockOrderActivityPriceViewFlipper = (StockOrderActivityPriceViewFlipper)viewFlipperPrice;
		}
		else
		{
			m_futureOrderActivityPriceViewFlipper = (FutureOrderActivityPriceViewFlipper)viewFlipperPrice;
		}
	}
	
	public void updateView()
	{
		m_bidAskView.updateView(m_serviceID, m_symbolID);
		m_tableQuoteViewLite.updateView();
	}

	public void onClick(View v) 
	{
		int iViewId = v.getId();
		// Stays empty for the cancel button or an unmatched id, which skips the price hand-off
		// below.
		String strPrice = "";
		
		// The ten ladder cells (five buy, five sell) are read from the bid/ask view. The seven
		// cells for open, previous close, high, low, limit up, limit down and price are read from
		// the quote table.
		if (iViewId == R.id.text_view_stock_overview_buy_and_sell_price_of_buy1)			
		{
			strPrice = ((TextView)m_bidAskView.findViewById(R.id.text_view_stock_overview_buy_and_sell_price_of_buy1)).getText().toString();
		}
		else if (iViewId == R.id.text_view_stock_overview_buy_and_sell_price_of_buy2)		
		{
			strPrice = ((TextView)m_bidAskView.findViewById(R.id.text_view_stock_overview_buy_and_sell_price_of_buy2)).getText().toString();			
		}
		else if (iViewId == R.id.text_view_stock_overview_buy_and_sell_price_of_buy3)		
		{
			strPrice = ((TextView)m_bidAskView.findViewById(R.id.text_view_stock_overview_buy_and_sell_price_of_buy3)).getText().toString();			
		}
		else if (iViewId == R.id.text_view_stock_overview_buy_and_sell_price_of_buy4)		
		{
			strPrice = ((TextView)m_bidAskView.findViewById(R.id.text_view_stock_overview_buy_and_sell_price_of_buy4)).getText().toString();
		}
		else if (iViewId == R.id.text_view_stock_overview_buy_and_sell_price_of_buy5)		
		{
			strPrice = ((TextView)m_bidAskView.findViewById(R.id.text_view_stock_overview_buy_and_sell_price_of_buy5)).getText().toString();
		}
		else if (iViewId == R.id.text_view_stock_overview_buy_and_sell_price_of_sell1)		
		{
			strPrice = ((TextView)m_bidAskView.findViewById(R.id.text_view_stock_overview_buy_and_sell_price_of_sell1)).getText().toString();
		}
		else if (iViewId == R.id.text_view_stock_overview_buy_and_sell_price_of_sell2)		
		{
			strPrice = ((TextView)m_bidAskView.findViewById(R.id.text_view_stock_overview_buy_and_sell_price_of_sell2)).getText().toString();
		}
		else if (iViewId == R.id.text_view_stock_overview_buy_and_sell_price_of_sell3)		
		{
			strPrice = ((TextView)m_bidAskView.findViewById(R.id.text_view_stock_overview_buy_and_sell_price_of_sell3)).getText().toString();
		}
		else if (iViewId == R.id.text_view_stock_overview_buy_and_sell_price_of_sell4)		
		{
			strPrice = ((TextView)m_bidAskView.findViewById(R.id.text_view_stock_overview_buy_and_sell_price_of_sell4)).getText().toString();
		}
		else if (iViewId == R.id.text_view_stock_overview_buy_and_sell_price_of_sell5)		
		{
			strPrice = ((TextView)m_bidAskView.findViewById(R.id.text_view_stock_overview_buy_and_sell_price_of_sell5)).getText().toString();
		}
		else if (iViewId == R.id.stock_table_quote_lite_stock_open_value_textview)			
		{
			strPrice = ((TextView)m_tableQuoteViewLite.findViewById(R.id.stock_table_quote_lite_stock_open_value_textview)).getText().toString();				
		}
		else if (iViewId == R.id.stock_table_quote_lite_stock_pre_close_value_textview)		
		{
			strPrice = ((TextView)m_tableQuoteViewLite.findViewById(R.id.stock_table_quote_lite_stock_pre_close_value_textview)).getText().toString();				
		}
		else if (iViewId == R.id.stock_table_quote_lite_stock_high_value_textview)			
		{
			strPrice = ((TextView)m_tableQuoteViewLite.findViewById(R.id.stock_table_quote_lite_stock_high_value_textview)).getText().toString();				
		}
		else if (iViewId == R.id.stock_table_quote_lite_stock_low_value_textview)			
		{
			strPrice = ((TextView)m_tableQuoteViewLite.findViewById(R.id.stock_table_quote_lite_stock_low_value_textview)).getText().toString();				
		}
		else if (iViewId == R.id.stock_table_quote_lite_stock_limit_up_value_textview)		
		{
			strPrice = ((TextView)m_tableQuoteViewLite.findViewById(R.id.stock_table_quote_lite_stock_limit_up_value_textview)).getText().toString();				
		}
		else if (iViewId == R.id.stock_table_quote_lite_stock_limit_down_value_textview)	
		{
			strPrice = ((TextView)m_tableQuoteViewLite.findViewById(R.id.stock_table_quote_lite_stock_limit_down_value_textview)).getText().toString();				
		}
		else if (iViewId == R.id.stock_table_quote_lite_stock_price_value_textview)			
		{
			strPrice = ((TextView)m_tableQuoteViewLite.findViewById(R.id.stock_table_quote_lite_stock_price_value_textview)).getText().toString();				
		}		
		else if (iViewId == R.id.btnCancel)
		{
			dismiss();
		}

		// If the cell text is empty, the popup stays open. Otherwise commas are removed before the
		// hand-off, so for example "12,345.5" becomes "12345.5".
		if (!strPrice.equals(""))
		{
			strPrice = strPrice.replaceAll(",", "");
			if (m_bIsStock)
			{
				// Only the stock flipper gets refreshPrice after the new initial price, while the
				// futures flipper gets setInitPrice alone.
				m_stockOrderActivityPriceViewFlipper.setInitPrice(strPrice);
				m_stockOrderActivityPriceViewFlipper.refreshPrice();
			}
			else
			{
				m_futureOrderActivityPriceViewFlipper.setInitPrice(strPrice);
			}
			
			// Closing here also pauses both quote views through the dismiss override.
			dismiss();
		}
	}
}
