/*
 * Shows one symbol's odd-lot quote, which is the time, bid, ask, price and volume, read from the
 * MemoryData that FGManager returns. onResume stores the ids, registers the symbol, fetches the
 * data and fills the cells. updateView refreshes only for the stored ids, and onPause unregisters
 * the symbol and resets the ids to 0 and "".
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
import com.midero.wellaBex.ui.shared.PriceTextView;

public class OddlotsView extends LinearLayout {
	private TextView		m_tvTime	= null;
	private TextView		m_tvBid		= null;
	private TextView		m_tvAsk		= null;
	private TextView		m_tvPrice	= null;
	private TextView		m_tvVol		= null;
	
	private byte			m_serviceID	= 0;
	private String			m_symbolID	= "";
	private MemoryData		m_Data		= null;
	
	public OddlotsView(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.wellabex_stock_oddlots, this, true);
		initUI();
	}
	
	public OddlotsView(Context context, AttributeSet attSet) {
		super(context, attSet);
		LayoutInflater.from(context).inflate(R.layout.wellabex_stock_oddlots, this, true);
		initUI();
	}
	
	private void initUI() {
		m_tvTime = (TextView)findViewById(R.id.TextViewOddLotsTime);
		m_tvBid = (TextView)findViewById(R.id.TextViewOddLotsBid);
		m_tvAsk = (TextView)findViewById(R.id.TextViewOddLotsAsk);
		m_tvPrice = (TextView)findViewById(R.id.TextViewOddLotsPrice);
		m_tvVol = (TextView)findViewById(R.id.TextViewOddLotsVol);
	}
	
	/**
	 * This must be paired with onPause; only this method sets m_Data, so if GetData returns null
	 * the cells stay unchanged until the next onResume.
	 */
	public void onResume(byte serviceID, String symbolID) {
		m_serviceID = serviceID;
		m_symbolID = symbolID;
		FGManager.getInstance().RegSymbol(m_serviceID, m_symbolID);
		m_Data = FGManager.getInstance().GetData(m_serviceID, m_symbolID);
		updateView(m_serviceID, m_symbolID);
	}
	
	public void onPause() {
		FGManager.getInstance().UnRegSymbol(m_serviceID, m_symbolID);
		m_serviceID = 0;
		m_symbolID = "";
	}
	
	/**
	 * Calls for any service and symbol other than the stored pair are ignored, which also covers
	 * calls that arrive after onPause for the old symbol.
	 */
	public void updateView(byte serviceID, String symbolID) {
		if (m_Data != null && m_serviceID == serviceID && m_symbolID.equals(symbolID)) {
			// odd-lot time, bid, ask, price and volume items
			m_tvTime.setText(m_Data.getDoubleAsStringByItemNo(aBkDefine.ITEMNO_ODD_LOTS_TIME));
			PriceTextView.showPrice(m_tvBid, m_Data, aBkDefine.ITEMNO_ODD_LOTS_BID);
			PriceTextView.showPrice(m_tvAsk, m_Data, aBkDefine.ITEMNO_ODD_LOTS_ASK);
			PriceTextView.showPrice(m_tvPrice, m_Data, aBkDefine.ITEMNO_ODD_LOTS_PRICE);
			m_tvVol.setText(m_Data.getDoubleAsStringByItemNo(aBkDefine.ITEMNO_ODD_LOTS_VOL));
		}
	}
}
