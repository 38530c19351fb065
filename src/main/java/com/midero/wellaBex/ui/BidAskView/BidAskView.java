/*
 * Shows a five-level order book for one symbol: five bid rows and five ask rows, each with a price
 * and a volume, plus a chart of three deal prices, all read from a MemoryData that FGManager
 * supplies. The host calls onResume with a service and symbol, which registers the symbol, fetches
 * its data and fills the rows. Later updates go through updateView, which redraws only when the
 * ids match the ones stored by onResume. onPause unregisters the symbol and resets the ids. Clicks
 * on the container or on any price cell reach one shared listener.
 */
package com.midero.wellaBex.ui.BidAskView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.midero.aBkManager.aBkDefine;
import com.midero.aBkManager.symbol.MemoryData;
import com.midero.wellaBex.FGManager.FGManager;
import com.midero.wellaBex.R;
import com.midero.wellaBex.ui.shared.MyView_Char_Buy_And_Sell;
import com.midero.wellaBex.ui.shared.PriceTextView;

public class BidAskView extends LinearLayout {
	/**
	 * The B1 to B5 cells are filled from the 1st to 5th bid items and the S1 to S5 cells from the
	 * 1st to 5th ask items in updateView, so each level has one price cell and one volume cell.
	 */
	private TextView					m_tvB1Price		= null;
	private TextView					m_tvB1Vol		= null;
	private TextView					m_tvB2Price		= null;
	private TextView					m_tvB2Vol		= null;
	private TextView					m_tvB3Price		= null;
	private TextView					m_tvB3Vol		= null;
	private TextView					m_tvB4Price		= null;
	private TextView					m_tvB4Vol		= null;
	private TextView					m_tvB5Price		= null;
	private TextView					m_tvB5Vol		= null;
	
	private TextView					m_tvS1Price		= null;
	private TextView					m_tvS1Vol		= null;
	private TextView					m_tvS2Price		= null;
	private TextView					m_tvS2Vol		= null;
	private TextView					m_tvS3Price		= null;
	private TextView					m_tvS3Vol		= null;
	private TextView					m_tvS4Price		= null;
	private TextView					m_tvS4Vol		= null;
	private TextView					m_tvS5Price		= null;
	private TextView					m_tvS5Vol		= null;
	
	private MyView_Char_Buy_And_Sell	m_ViewBidAsk;
	
	/**
	 * These ids are set by onResume and reset to 0 and "" by onPause; updateView compares the ids
	 * it is given against them.
	 */
	private byte						m_serviceID		= 0;
	private String						m_symbolID		= "";
	/**
	 * Only onResume assigns this, and onPause leaves it in place; the reset ids then keep
	 * updateView from redrawing for the old symbol.
	 */
	private MemoryData					m_Data			= null;
	/**
	 * The listener is kept so it can be applied to the price cells once they exist.
	 */
	private OnClickListener				m_onClickListener;
	
	public BidAskView(Context context) {
		super(context);
		// Inflating with attachToRoot true adds the layout's views as children of this
		// LinearLayout, so initUI must run after this line for its findViewById calls to find
		// them.
		LayoutInflater.from(context).inflate(R.layout.wellabex_stock_bid_ask, this, true);
		initUI();
	}
	
	public BidAskView(Context context, AttributeSet attSet) {
		super(context, attSet);
		LayoutInflater.from(context).inflate(R.layout.wellabex_stock_bid_ask, this, true);
		initUI();
	}
	
	private void initUI() {
		m_tvB1Price = (TextView)findViewById(R.id.text_view_stock_overview_buy_and_sell_price_of_buy1);
		m_tvB1Vol = (TextView)findViewById(R.id.text_view_stock_overview_buy_and_sell_volume_of_buy1);
		m_tvB2Price = (TextView)findViewById(R.id.text_view_stock_overview_buy_and_sell_price_of_buy2);
		m_tvB2Vol = (TextView)findViewById(R.id.text_view_stock_overview_buy_and_sell_volume_of_buy2);
		m_tvB3Price = (TextView)findViewById(R.id.text_view_stock_overview_buy_and_sell_price_of_buy3);
		m_tvB3Vol = (TextView)findViewById(R.id.text_view_stock_overview_buy_and_sell_volume_of_buy3);
		m_tvB4Price = (TextView)findViewById(R.id.text_view_stock_overview_buy_and_sell_price_of_buy4);
		m_tvB4Vol = (TextView)findViewById(R.id.text_view_stock_overview_buy_and_sell_volume_of_buy4);
		m_tvB5Price = (TextView)findViewById(R.id.text_view_stock_overview_buy_and_sell_price_of_buy5);
		m_tvB5Vol = (TextView)findViewById(R.id.text_view_stock_overview_buy_and_sell_volume_of_buy5);
		
		m_tvS1Price = (TextView)findViewById(R.id.text_view_stock_overview_buy_and_sell_price_of_sell1);
		m_tvS1Vol = (TextView)findViewById(R.id.text_view_stock_overview_buy_and_sell_volume_of_sell1);
		m_tvS2Price = (TextView)findViewById(R.id.text_view_stock_overview_buy_and_sell_price_of_sell2);
		m_tvS2Vol = (TextView)findViewById(R.id.text_view_stock_overview_buy_and_sell_volume_of_sell2);
		m_tvS3Price = (TextView)findViewById(R.id.text_view_stock_overview_buy_and_sell_price_of_sell3);
		m_tvS3Vol = (TextView)findViewById(R.id.text_view_stock_overview_buy_and_sell_volume_of_sell3);
		m_tvS4Price = (TextView)findViewById(R.id.text_view_stock_overview_buy_and_sell_price_of_sell4);
		m_tvS4Vol = (TextView)findViewById(R.id.text_view_stock_overview_buy_and_sell_volume_of_sell4);
		m_tvS5Price = (TextView)findViewById(R.id.text_view_stock_overview_buy_and_sell_price_of_sell5);
		m_tvS5Vol = (TextView)findViewById(R.id.text_view_stock_overview_buy_and_sell_volume_of_sell5);
		m_ViewBidAsk = (MyView_Char_Buy_And_Sell)findViewById(R.id.my_buy_and_sell_view);
		// This also sets the container's listener a second time, with the same object.
		if (m_onClickListener != null) {
			setOnClickListener(m_onClickListener);
		}
	}
	
	public void onResume(byte serviceID, String symbolID) {
		m_serviceID = serviceID;
		m_symbolID = symbolID;
		// Registration comes before GetData and the first draw; if GetData gives null, updateView
		// changes nothing until a later onResume supplies data.
		FGManager.getInstance().RegSymbol(m_serviceID, m_symbolID);
		m_Data = FGManager.getInstance().GetData(m_serviceID, m_symbolID);
		updateView(m_serviceID, m_symbolID);
	}
	
	public void onPause() {
		// This unregisters the pair stored by onResume; a second onPause with no onResume in
		// between passes 0 and "" instead.
		FGManager.getInstance().UnRegSymbol(m_serviceID, m_symbolID);
		m_serviceID = 0;
		m_symbolID = "";
	}
	
	public void updateView(byte serviceID, String symbolID) {
		// The check filters updates by symbol: a view resumed on (1, "A") redraws for
		// updateView(1, "A") and ignores updateView(1, "B").
		if (m_Data != null && m_serviceID == serviceID && m_symbolID.equals(symbolID)) {
			// bid price / volume items, levels 1-5
			PriceTextView.showPrice(m_tvB1Price, m_Data, aBkDefine.ITEMNO_1th_BID_PRICE);
			// Prices go through PriceTextView.showPrice, while volumes are set as plain text from
			// getDoubleAsStringByItemNo.
			m_tvB1Vol.setText(m_Data.getDoubleAsStringByItemNo(aBkDefine.ITEMNO_1th_BID_VOLUME));
			PriceTextView.showPrice(m_tvB2Price, m_Data, aBkDefine.ITEMNO_2th_BID_PRICE);
			m_tvB2Vol.setText(m_Data.getDoubleAsStringByItemNo(aBkDefine.ITEMNO_2th_BID_VOLUME));
			PriceTextView.showPrice(m_tvB3Price, m_Data, aBkDefine.ITEMNO_3th_BID_PRICE);
			m_tvB3Vol.setText(m_Data.getDoubleAsStringByItemNo(aBkDefine.ITEMNO_3th_BID_VOLUME));
			PriceTextView.showPrice(m_tvB4Price, m_Data, aBkDefine.ITEMNO_4th_BID_PRICE);
			m_tvB4Vol.setText(m_Data.getDoubleAsStringByItemNo(aBkDefine.ITEMNO_4th_BID_VOLUME));
			PriceTextView.showPrice(m_tvB5Price, m_Data, aBkDefine.ITEMNO_5th_BID_PRICE);
			m_tvB5Vol.setText(m_Data.getDoubleAsStringByItemNo(aBkDefine.ITEMNO_5th_BID_VOLUME));
			
			// ask price / volume items, levels 1-5
			PriceTextView.showPrice(m_tvS1Price, m_Data, aBkDefine.ITEMNO_1th_ASK_PRICE);
			m_tvS1Vol.setText(m_Data.getDoubleAsStringByItemNo(aBkDefine.ITEMNO_1th_ASK_VOLUME));
			PriceTextView.showPrice(m_tvS2Price, m_Data, aBkDefine.ITEMNO_2th_ASK_PRICE);
			m_tvS2Vol.setText(m_Data.getDoubleAsStringByItemNo(aBkDefine.ITEMNO_2th_ASK_VOLUME));
			PriceTextView.showPrice(m_tvS3Price, m_Data, aBkDefine.ITEMNO_3th_ASK_PRICE);
			m_tvS3Vol.setText(m_Data.getDoubleAsStringByItemNo(aBkDefine.ITEMNO_3th_ASK_VOLUME));
			PriceTextView.showPrice(m_tvS4Price, m_Data, aBkDefine.ITEMNO_4th_ASK_PRICE);
			m_tvS4Vol.setText(m_Data.getDoubleAsStringByItemNo(aBkDefine.ITEMNO_4th_ASK_VOLUME));
			PriceTextView.showPrice(m_tvS5Price, m_Data, aBkDefine.ITEMNO_5th_ASK_PRICE);
			m_tvS5Vol.setText(m_Data.getDoubleAsStringByItemNo(aBkDefine.ITEMNO_5th_ASK_VOLUME));
			
			// The chart gets the BUYDEALPRICE, NOTBUYASKDEALPRICE and ASKDEALPRICE items in that
			// order; invalidate then schedules a redraw so the chart paints them.
			m_ViewBidAsk.setdata(m_Data.getDoubleValue(aBkDefine.ITEMNO_BUYDEALPRICE),
				m_Data.getDoubleValue(aBkDefine.ITEMNO_NOTBUYASKDEALPRICE),
				m_Data.getDoubleValue(aBkDefine.ITEMNO_ASKDEALPRICE));
			m_ViewBidAsk.invalidate();
			
		}
	}
	
	/**
	 * Only the container and the ten price cells receive the listener; the volume cells do not.
	 * If this is called from the base constructor before the price fields are filled, the
	 * listener is kept and applied to them at the end of initUI.
	 */
	@Override
	public void setOnClickListener(OnClickListener l) {
		super.setOnClickListener(l);
		m_onClickListener = l;
		// Testing one cell stands for all ten, because initUI fills them together.
		if (m_tvB1Price == null) {
			return;
		}
		m_tvB1Price.setOnClickListener(m_onClickListener);
		m_tvB2Price.setOnClickListener(m_onClickListener);
		m_tvB3Price.setOnClickListener(m_onClickListener);
		m_tvB4Price.setOnClickListener(m_onClickListener);
		m_tvB5Price.setOnClickListener(m_onClickListener);
		m_tvS1Price.setOnClickListener(m_onClickListener);
		m_tvS2Price.setOnClickListener(m_onClickListener);
		m_tvS3Price.setOnClickListener(m_onClickListener);
		m_tvS4Price.setOnClickListener(m_onClickListener);
		m_tvS5Price.setOnClickListener(m_onClickListener);
	}
	
}
