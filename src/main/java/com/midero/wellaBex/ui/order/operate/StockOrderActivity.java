/*
 * Shows a stock order ticket: the account, order kind, trade type, side, price and quantity views
 * are filled from m_orderItem and live quote data, and the user's choices become an
 * OrderItem_Stock that is confirmed in a dialog before sending. onCreate registers the symbol with
 * FGManager and calls setOrderItem, which ends in setUnit; setUnit pulls the bid or last price and
 * the trade unit into m_orderItem. On day-trade accounts a stock info request is made, and
 * onReqResParseOk may set m_bIsDtrade and add an icon to the symbol text. sendOrder validates and
 * stores the built item in m_confirmItem, and check_SendOrder sends that stored item. Symbol
 * changes arrive through m_handler, which clears the day-trade flag and repeats the same fill
 * sequence.
 */
package com.midero.wellaBex.ui.order.operate;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import wellabex.object.TheApp;

import com.midero.aBkManager.aBkDefine;
import com.midero.aBkManager.dataobj.SymbolObj;
import com.midero.aBkManager.symbol.MemoryData;
import com.midero.wellaBex.FGManager.AuthorizeController;
import com.midero.wellaBex.FGManager.FGManager;
import com.midero.wellaBex.R;
import com.midero.wellaBex.ui.shared.NumberPicker;
import com.midero.wellaBex.ui.shared.StockOrderActivityPriceViewFlipper;
import com.midero.wellaBex.viewShare.ViewHandlerDefine;
import com.midero.order.shared.conn.OrderManager;
import com.midero.order.shared.decode.OnParseOKListener;
import com.midero.order.shared.item.itemFix.OrderItem_Stock;
import com.midero.order.shared.item.itemFix.OrderStockInfoResult;

import java.util.ArrayList;

public class StockOrderActivity extends OrderBaseActivity implements RadioGroup.OnCheckedChangeListener, View.OnClickListener, OnParseOKListener
{
	private LinearLayout					m_linearLayoutRoot;
	private TextView						m_textViewAccount;
	private ImageButton						m_imgBtnChangeAccount;
	private RadioGroup						m_radioGroupEType;
	private RadioGroup						m_radioGroupTType;
	private RadioGroup						m_radioGroupBType;
	private TextView						m_textViewSymbol;
	private StockOrderActivityPriceViewFlipper	m_viewFlipperPrice;
	private NumberPicker					m_numPickerQty;
	private TextView						m_textViewUnit;
	
	private boolean							m_bIsBuy	= true;
	/**
	 * Set only by onReqResParseOk when both the account and the reply allow day trading, and
	 * cleared by m_handler on a symbol change. sendOrder reads it to add the offset notice to
	 * sells, and onMemoryRecovery reads it to put the icon back.
	 */
	private boolean 						m_bIsDtrade = false;
	
	/** The order shown in the confirmation dialog, sent as it is once the user confirms. */
	private OrderItem_Stock					m_confirmItem;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.wellabex_stock_order_activity);
		
		m_linearLayoutRoot = (LinearLayout) findViewById(R.id.stock_order_activity_root_linearlayout);
		
		m_textViewAccount = (TextView) findViewById(R.id.stock_order_activity_account_value_textview);
		m_imgBtnChangeAccount = (ImageButton) findViewById(R.id.stock_order_activity_changeaccount_imagebtn);
		m_radioGroupEType = (RadioGroup) findViewById(R.id.stock_order_activity_etype_radiogroup);
		m_radioGroupTType = (RadioGroup) findViewById(R.id.stock_order_activity_ttype_radiogroup);
		m_radioGroupBType = (RadioGroup) findViewById(R.id.stock_order_activity_btype_radiogroup);
		m_textViewSymbol = (TextView) findViewById(R.id.stock_order_activity_symbol_value_textview);
		m_viewFlipperPrice = (StockOrderActivityPriceViewFlipper) findViewById(R.id.stock_order_activity_price_viewflipper);
		m_numPickerQty = (NumberPicker) findViewById(R.id.stock_order_activity_qty_numberpicker);
		m_imgBtnBidAsk = (ImageButton) findViewById(R.id.stock_order_activity_bidask_imagebtn);
		m_imgBtnOrder = (ImageButton) findViewById(R.id.stock_order_activity_order_imagebtn);
		m_imgBtnClear = (ImageButton) findViewById(R.id.stock_order_activity_clear_imagebtn);
		m_imgBtnCancel = (ImageButton) findViewById(R.id.stock_order_activity_cancel_imagebtn);
		m_textViewUnit = (TextView) findViewById(R.id.textViewUnit);
		
		/* Setting listener */
		m_textViewSymbol.setOnClickListener(this);
		m_imgBtnChangeAccount.setOnClickListener(this);
		m_radioGroupEType.setOnCheckedChangeListener(this);
		m_radioGroupTType.setOnCheckedChangeListener(this);
		m_radioGroupBType.setOnCheckedChangeListener(this);
		m_imgBtnBidAsk.setOnClickListener(this);
		m_imgBtnOrder.setOnClickListener(this);
		m_imgBtnClear.setOnClickListener(this);
		m_imgBtnCancel.setOnClickListener(this);
		
		// The quote is registered and fetched before setOrderItem, because setUnit reads it
		// through GetData. m_orderItem is read here, so it has to be set by the time
		// super.onCreate returns.
		FGManager.getInstance().RegSymbol(m_orderItem.m_byMarketId, m_orderItem.m_strSymId);
		FGManager.getInstance().GetData(m_orderItem.m_byMarketId, m_orderItem.m_strSymId);
		
		setOrderItem();
		
		// Only day-trade accounts ask for stock info. The reply comes back through onReqResParseOk
		// because this activity is passed as the listener.
		if (OrderManager.getInstance().getAccountDTrade())
		{
			OrderManager.getInstance().StockInfoResReq(StockOrderActivity.this, 
										m_orderItem.m_strSymId);
		}
	}
	
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId)
	{
		if (m_radioGroupEType == group)
		{
			boolean bFlagType = false; //兩種單位
			
			// Odd lot (mode2) allows only the first trade type, so the other two trade type
			// buttons are disabled. The 1..999 range set here is replaced by setUnit below.
			if (R.id.stock_order_activity_etype_mode2_imagebtn == group.getCheckedRadioButtonId())
			{
				m_radioGroupTType.check(R.id.stock_order_activity_ttype_mode1_imagebtn);
				m_radioGroupTType.getChildAt(1).setEnabled(false);				
				m_radioGroupTType.getChildAt(2).setEnabled(false);
				// The quantity is read before setRange and written back after it, so the user's
				// entry survives the range change.
				int iTempCur = m_numPickerQty.getCurrent();
				m_numPickerQty.setRange(1, 999);
				m_numPickerQty.setCurrent(iTempCur);
				bFlagType = true;
			}
			else
			{
				m_radioGroupTType.getChildAt(1).setEnabled(true);
				m_radioGroupTType.getChildAt(2).setEnabled(true);
				
				int iTempCur = m_numPickerQty.getCurrent();
				m_numPickerQty.setRange(1, 499);
				m_numPickerQty.setCurrent(iTempCur);
			}
			
			// Mode3, the fixed-price session, locks the price flipper to mode 0 with a fixed
			// price. Every other kind unlocks it and restores normal prices.
			if (R.id.stock_order_activity_etype_mode3_imagebtn == group.getCheckedRadioButtonId())
			{
				m_viewFlipperPrice.setModeIsLocked(true);
				m_viewFlipperPrice.setFixPrice();
				m_viewFlipperPrice.setCurrentMode(0);
				m_viewFlipperPrice.refreshPrice();
			}
			else
			{
				m_viewFlipperPrice.setModeIsLocked(false);
				m_viewFlipperPrice.setNormalPrice();
				m_viewFlipperPrice.refreshPrice();
			}
			
			// setUnit sets the final range and label. With a unit of 1000, odd lot gives range
			// 1..999 and a label of 999股, while other kinds give 1..499 and 1000股. It also resets
			// the price to the quote.
			setUnit(bFlagType);
		}
		else if (m_radioGroupTType == group)
		{
			
		}
		else if (m_radioGroupBType == group)
		{
			if (R.id.stock_order_activity_btype_mode1_imagebtn == group.getCheckedRadioButtonId())
			{
				m_linearLayoutRoot.setBackgroundResource(R.drawable.wellabex_order_activity_buy_bg);
			}
			else if (R.id.stock_order_activity_btype_mode2_imagebtn == group.getCheckedRadioButtonId())
			{
				m_linearLayoutRoot.setBackgroundResource(R.drawable.wellabex_order_activity_sell_bg);
			}
		}
		
		// Runs for every group, so the background always follows the checked side even after the
		// side branch above. getBType falls back to "B" when nothing is checked.
		setBgColor();
	}
	
	public void setBgColor()
	{
		if( getBType().equals("B") ){
			m_linearLayoutRoot.setBackgroundResource(R.drawable.wellabex_order_activity_buy_bg);
		}else{
			m_linearLayoutRoot.setBackgroundResource(R.drawable.wellabex_order_activity_sell_bg);
		}
	}
	
	@Override
	public void onClick(View v)
	{
		int iViewID = v.getId();
		
		if (iViewID == R.id.stock_order_activity_order_imagebtn)
		{
			sendOrder();
		}
		else if (iViewID == R.id.stock_order_activity_changeaccount_imagebtn)
		{
			changeAccount();
		}
		else if (iViewID == R.id.stock_order_activity_clear_imagebtn)
		{
			// Clear resets the price to the m_strTradePrice last written by setUnit and the
			// quantity to 1. The kind, type and side choices are kept.
			m_viewFlipperPrice.setInitPrice(m_orderItem.m_strTradePrice);
			m_viewFlipperPrice.refreshPrice();
			m_numPickerQty.setCurrent(1);
			
			
		}
		else if (iViewID == R.id.stock_order_activity_cancel_imagebtn)
		{
			clickCancelButton();
		}
		else if (iViewID == R.id.stock_order_activity_bidask_imagebtn)
		{
			
			// The toast tells the user to tap a price in the ladder to place the order.
			popupBidAskWindow();
			Toast toast = Toast.makeText(this, "點擊價格帶下單", Toast.LENGTH_SHORT);
			toast.show();
		}
		else if (iViewID == R.id.stock_order_activity_symbol_value_textview)
		{
		}
	}
	
	@Override
	protected void onMemoryRecovery(byte byServiceID, String strSymbolID, ArrayList<Integer> arItemNo)
	{
		super.onMemoryRecovery(byServiceID, strSymbolID, arItemNo);
		// Only a recovery of the symbol on screen is handled here; any other recovery only reaches
		// the base class.
		if( byServiceID == m_orderItem.m_byMarketId && strSymbolID.equals(m_orderItem.m_strSymId) )
		{
			// keeping what the user has already entered
			int iQty = m_numPickerQty.getCurrent();
			int iBType = m_radioGroupBType.getCheckedRadioButtonId();
			String strOldInitPrice = m_orderItem.m_strTradePrice;
			String strPrice = m_viewFlipperPrice.getPrice();
			setOrderItem();
			m_numPickerQty.setCurrent(iQty);
			m_radioGroupBType.check(iBType);
			// A typed price is put back only if it differs from the old quote price. Example:
			// quote "50.5" and the user typed "51", so "51" stays; if the user left "50.5", the
			// fresh quote price set by setOrderItem is kept.
			if( null != strPrice && !strPrice.equals(strOldInitPrice) )
			{
				m_viewFlipperPrice.setInitPrice(strPrice);
				m_viewFlipperPrice.refreshPrice();
			}
			// setOrderItem wrote the symbol anew: the day-trade mark of a 44 reply that came first goes back on
			if (m_bIsDtrade)
				onReqResParseOk(true);
			
			FGManager.getInstance().UnRegSymbol(byServiceID, strSymbolID);
		}
	}
	
	@Override
	protected void popupBidAskWindow()
	{
		// A new popup is built and shown only when none is showing.
		if (null == m_bidAskPopupWindow || !m_bidAskPopupWindow.isShowing())
		{
			super.popupBidAskWindow();
			
			int[] arLocationOfPrice = new int[2];
			m_viewFlipperPrice.getLocationOnScreen(arLocationOfPrice);
			
			m_bidAskPopupWindow.setChangeTargetPriceViewFlipper(m_viewFlipperPrice, true);
			// x offset = -(w/2 - (screenW/2 - x)), so the popup's left edge lands at screenW/2 -
			// w/2, centred on screen. Example: screen width 1080, flipper x 300, scaled width 470
			// gives an offset of +5, so the left edge is 305 = 540 - 235. The y offset lifts the
			// popup by the scaled flipper height plus scaled 490, less 60.
			m_bidAskPopupWindow.showAsDropDown(m_viewFlipperPrice,
					-(TheApp.getTheApp().getReducedThumbnailPixel(470)/2 - (TheApp.getTheApp().getScreenWith()/2 - arLocationOfPrice[0])), 
					-(TheApp.getTheApp().getReducedThumbnailPixel(m_viewFlipperPrice.getHeight()) + TheApp.getTheApp().getReducedThumbnailPixel(490) - 60));
		}
	}
	
	@Override
	protected void setOrderItem()
	{
		// Company code and account number are joined with no separator.
		m_textViewAccount.setText(new StringBuilder(String.valueOf(OrderManager.getInstance().getStockAccount().m_strCompany))
									.append(OrderManager.getInstance().getStockAccount().m_strActno).toString());
		// getOrderItem recovers the symbol id as the text before the first "-". Any icon added
		// later follows the name, so index 0 stays the id.
		m_textViewSymbol.setText(String.format("%s-%s", m_orderItem.m_strSymId, m_orderItem.m_strSymName));
		m_viewFlipperPrice.setInitPrice(m_orderItem.m_strTradePrice);
		m_viewFlipperPrice.refreshPrice();
		if( m_bIsBuy ){
			m_linearLayoutRoot.setBackgroundResource(R.drawable.wellabex_order_activity_buy_bg);
		}else{
			m_linearLayoutRoot.setBackgroundResource(R.drawable.wellabex_order_activity_sell_bg);
		}
		
		// Checking a side button fires onCheckedChanged, which also sets the background and may
		// call setUnit.
		if( m_orderItem.m_bBuySell ){
			m_linearLayoutRoot.setBackgroundResource(R.drawable.wellabex_order_activity_buy_bg);
			m_radioGroupBType.check(R.id.stock_order_activity_btype_mode1_imagebtn);
		}else{
			m_linearLayoutRoot.setBackgroundResource(R.drawable.wellabex_order_activity_sell_bg);
			m_radioGroupBType.check(R.id.stock_order_activity_btype_mode2_imagebtn);
		}
		
		// Starting from the current odd-lot choice keeps it when m_iEType is not 1.
		boolean bFlagType = R.id.stock_order_activity_etype_mode2_imagebtn == m_radioGroupEType.getCheckedRadioButtonId(); //兩種單位(1 代表零股)
		
		// Checking mode2 fires onCheckedChanged, which applies the same trade type lock; it is
		// repeated here directly.
		if( 1 == m_orderItem.m_iEType )
		{
			m_radioGroupEType.check(R.id.stock_order_activity_etype_mode2_imagebtn);
			m_radioGroupTType.getChildAt(1).setEnabled(false);				
			m_radioGroupTType.getChildAt(2).setEnabled(false);
			m_numPickerQty.setRange(1, 999);
			bFlagType = true;
		}
		else
		{
			m_numPickerQty.setRange(1, bFlagType ? 999 : 499);
		}
		
		// The quantity is set after the range so it is checked against the new bounds.
		m_numPickerQty.setCurrent(m_orderItem.m_iVol);
		
		// m_iTType 1 maps to mode2 and 2 maps to mode3. Any other value leaves the trade type
		// selection as it was.
		if( 1 == m_orderItem.m_iTType )
		{
			m_radioGroupTType.check(R.id.stock_order_activity_ttype_mode2_imagebtn);
		}
		else if( 2 == m_orderItem.m_iTType )
		{
			m_radioGroupTType.check(R.id.stock_order_activity_ttype_mode3_imagebtn);
		}
		// setUnit runs last, so its unit-based range, label and price win over the values set
		// above.
		setUnit(bFlagType);
	}
	
	public void setUnit(boolean bTypeFlag)
	{
		String strtmp ="";
		// With no quote yet (null), the price falls back to "0" and the unit to "1000".
		MemoryData memoryData = FGManager.getInstance().GetData(m_orderItem.m_byMarketId, m_orderItem.m_strSymId);
		if (null != memoryData)
		{
			// The price is taken from the first bid, then the last price, then "0"; "-" marks an
			// empty item. Commas are stripped so the text parses, for example "1,234.5" becomes
			// "1234.5".
			m_orderItem.m_strTradePrice = memoryData.getDoubleAsStringByItemNo(aBkDefine.ITEMNO_1th_BID_PRICE).replaceAll(",", "");
			if (m_orderItem.m_strTradePrice.equals("-"))
			{
				m_orderItem.m_strTradePrice = memoryData.getDoubleAsStringByItemNo(aBkDefine.ITEMNO_LAST_PRICE).replaceAll(",", "");
				if (m_orderItem.m_strTradePrice.equals("-"))
				{
					m_orderItem.m_strTradePrice = "0";
				}
			}
			
			m_orderItem.m_strUnit = memoryData.getDoubleAsStringByItemNo(aBkDefine.ITEMNO_TRADE_UNIT).replaceAll(",", "");/* 單位數 */	
			if (m_orderItem.m_strUnit.equals("-"))
			{
				m_orderItem.m_strUnit = "1000";
			}
		}
		else
		{
			m_orderItem.m_strTradePrice = "0";
			m_orderItem.m_strUnit = "1000";
		}
		
		if (bTypeFlag)
		{
			// Odd-lot maximum is unit minus one, so 1000 gives 999. The unit text must be a plain
			// integer or parseInt throws.
			int i = Integer.parseInt(m_orderItem.m_strUnit.trim());
			i--;
			strtmp = "        單位: "  + i + "股";	
			int iTempCur = m_numPickerQty.getCurrent();
			m_numPickerQty.setRange(1, i);
			m_numPickerQty.setCurrent(iTempCur);
		}
		else
		{
			strtmp = "        單位: " + m_orderItem.m_strUnit.trim() + "股";	
			int iTempCur = m_numPickerQty.getCurrent();
			m_numPickerQty.setRange(1, 499);
			m_numPickerQty.setCurrent(iTempCur);
		}
		m_textViewUnit.setText(strtmp);
		// Every call resets the shown price to the quote, so changing the order kind discards a
		// typed price.
		m_viewFlipperPrice.setInitPrice(m_orderItem.m_strTradePrice);
		m_viewFlipperPrice.refreshPrice();
	}
	
	
	@Override
	protected void changeAccount()
	{
		// The account order comes from OrderManager; the label is rebuilt in the same
		// company-plus-number form as setOrderItem.
		OrderManager.getInstance().nextStockAccount();
		m_textViewAccount.setText(new StringBuilder(String.valueOf(OrderManager.getInstance().getStockAccount().m_strCompany))
		.append(OrderManager.getInstance().getStockAccount().m_strActno).toString());
	}
	
	private String getEType()
	{
		// The codes become m_strTypeET. Nothing checked gives "0", the same code as mode1.
		return m_radioGroupEType.getCheckedRadioButtonId() == R.id.stock_order_activity_etype_mode1_imagebtn ? "0" : 
				m_radioGroupEType.getCheckedRadioButtonId() == R.id.stock_order_activity_etype_mode2_imagebtn ? "1" : 
					m_radioGroupEType.getCheckedRadioButtonId() == R.id.stock_order_activity_etype_mode3_imagebtn ? "3" : "0";
	}
	
	private String getETypeText()
	{
		return m_radioGroupEType.getCheckedRadioButtonId() == R.id.stock_order_activity_etype_mode1_imagebtn ? "整股" :
				m_radioGroupEType.getCheckedRadioButtonId() == R.id.stock_order_activity_etype_mode2_imagebtn ? "零股" :
					m_radioGroupEType.getCheckedRadioButtonId() == R.id.stock_order_activity_etype_mode3_imagebtn ? "定盤" : "";
	}
	
	private String getTType()
	{
		// Trade type codes are 0, 3 and 4; nothing checked gives "0".
		return m_radioGroupTType.getCheckedRadioButtonId() == R.id.stock_order_activity_ttype_mode1_imagebtn ? "0" : 
				m_radioGroupTType.getCheckedRadioButtonId() == R.id.stock_order_activity_ttype_mode2_imagebtn ? "3" : 
					m_radioGroupTType.getCheckedRadioButtonId() == R.id.stock_order_activity_ttype_mode3_imagebtn ? "4" : "0";
	}
	
	private String getTTypeText()
	{
		return m_radioGroupTType.getCheckedRadioButtonId() == R.id.stock_order_activity_ttype_mode1_imagebtn ? "現股" : 
				m_radioGroupTType.getCheckedRadioButtonId() == R.id.stock_order_activity_ttype_mode2_imagebtn ? "融資" :
					m_radioGroupTType.getCheckedRadioButtonId() == R.id.stock_order_activity_ttype_mode3_imagebtn ? "融券" : "";
	}
	
	private String getBType()
	{
		// Nothing checked gives "B", although getBTypeText then returns an empty string.
		return m_radioGroupBType.getCheckedRadioButtonId() == R.id.stock_order_activity_btype_mode1_imagebtn ? "B" : 
				m_radioGroupBType.getCheckedRadioButtonId() == R.id.stock_order_activity_btype_mode2_imagebtn ? "S" : "B";
	}
	
	private String getBTypeText()
	{
		return m_radioGroupBType.getCheckedRadioButtonId() == R.id.stock_order_activity_btype_mode1_imagebtn ? "買進" : 
				m_radioGroupBType.getCheckedRadioButtonId() == R.id.stock_order_activity_btype_mode2_imagebtn ? "賣出" : "";
	}
	

	
	//2:限	9:漲停	1:跌停	3:平盤
	private String getPCond(){
		// Any mode outside 0..3 falls back to the limit code "2".
		return m_viewFlipperPrice.getCurrentMode() == 0 ? "2" : 
			1 == m_viewFlipperPrice.getCurrentMode() ? "9" : 
			2 == m_viewFlipperPrice.getCurrentMode() ? "1" : 
			3 == m_viewFlipperPrice.getCurrentMode() ? "3" : "2";		
	}
	
	private String getPriceText()
	{
		return m_viewFlipperPrice.getCurrentMode() == 0 ? "限" : 
				1 == m_viewFlipperPrice.getCurrentMode() ? "漲停" : 
				2 == m_viewFlipperPrice.getCurrentMode() ? "跌停" : 
				3 == m_viewFlipperPrice.getCurrentMode() ? "平盤" : "";				
	}
	
	private boolean checkValid()
	{
		boolean bRet = false;
		
		// The price is checked only for a limit order outside the fixed-price session. Null or
		// zero is rejected; with no quote the price is "0", so the price-error dialog appears.
		// Non-numeric text makes parseDouble throw.
		if(m_viewFlipperPrice.getCurrentMode() == 0 && !getEType().equals("3")
				&& (m_viewFlipperPrice.getPrice() == null || (m_viewFlipperPrice.getPrice() != null &&  0.0 == Double.parseDouble(m_viewFlipperPrice.getPrice()))))
		{
			newAlertDialog("委託內容錯誤", "委託價格錯誤").show();
		}
		else if(m_numPickerQty.getCurrent() == 0)
		{
			newAlertDialog("委託內容錯誤", "委託量為0").show();		
		}
		else
		{
			bRet = true;
		}
		
		return bRet;
	}
	
	private OrderItem_Stock getOrderItem()
	{
		// split drops trailing empty strings, so length 0 happens only when the text is all
		// dashes; then the whole text is used.
		String[] arSplitStockId = m_textViewSymbol.getText().toString().split("-");
		OrderItem_Stock orderItem = new OrderItem_Stock();
		orderItem.m_strPCond = getPCond();
		orderItem.m_strTypeTT = getTType();
		orderItem.m_strTypeET = getEType();
		orderItem.m_strTypeB = getBType();
		
		if( arSplitStockId.length > 0 ){
			orderItem.m_strSymbolId = arSplitStockId[0];
		}else{
			orderItem.m_strSymbolId = m_textViewSymbol.getText().toString();
		}
		
		// Odd lot sends a share count. Other kinds send lots times unit, so 3 lots × 1000 gives
		// "3000".
		if (getEType().equals("1"))
		{
			orderItem.m_strVolume = String.format("%d", m_numPickerQty.getCurrent());
		}
		else
		{
			int iUnit = Integer.parseInt(m_orderItem.m_strUnit);
			orderItem.m_strVolume = String.format("%d", m_numPickerQty.getCurrent() * iUnit);
		}
		
		// A limit order sends the shown price and other price conditions send "0". The fixed-price
		// session then overrides this with an empty string.
		if( getPCond().equals("2") ){
			orderItem.m_strPrice = m_viewFlipperPrice.getPrice();
		}
		else{
			orderItem.m_strPrice = "0";
		}
		
		if (orderItem.m_strTypeET.equals("3"))
		{
			orderItem.m_strPrice = "";
		}
		orderItem.m_strUnit = m_orderItem.m_strUnit;
		
		return orderItem;
	}
	
	@Override
	protected void sendOrder()
	{
		if( checkValid() ){
			
			OrderItem_Stock item = getOrderItem();
			// The item is stored so that confirming sends exactly what the dialog showed, even if
			// the views change while it is open.
			m_confirmItem = item;
			
			// Limit orders show the number, other conditions show the mode text, and the
			// fixed-price session shows "定盤價".
			String s = getPCond().equals("2") ? item.m_strPrice : getPriceText();
			if (item.m_strTypeET.equals("3"))
			{
				s = "定盤價";
			}
			// Example: "1234-ABC (整股/現股)\n[買進] 50.5 (3000 股)".
			String strContent = String.format("%s (%s/%s)\n[%s] %s (%s 股)", m_textViewSymbol.getText().toString(),
					getETypeText(), getTTypeText(), getBTypeText(),
					s, item.m_strVolume);
			
			// 當沖標的的賣出交易需提示沖銷順序
			if (AuthorizeController.getInstance().bVersionIsGfortune() && getBType().equals("S") && m_bIsDtrade)
			{
				String strAppand = "\n\n若委託賣出成交，會先沖銷當日買進部份，再沖銷庫存部份";
				strContent += strAppand;
			}
			
			// The side text is passed as the third argument, next to the title and content.
			checkOrderAlertDialog("證券下單", strContent, getBTypeText()).show();
		}
		
	}

	@Override
	protected void check_SendOrder()
	{
		// The item built in sendOrder and shown in the dialog is sent, not one rebuilt from the views.
		OrderManager.getInstance().StockOrder(m_confirmItem);
		super.check_SendOrder();
	}

	@Override
	public void onReqResParseOk(boolean bHasData)
	{
		if (bHasData)
		{
			// The reply is not passed in; it is read from OrderManager under the key
			// "StockInfoMOBResReq".
			OrderStockInfoResult stReq = (OrderStockInfoResult) OrderManager.getInstance().getQueryData("StockInfoMOBResReq");
			if (stReq != null)
			{
				if (m_textViewSymbol != null)
				{
					// 如果是當沖標的，在商品名稱後加上當沖圖示
					if (OrderManager.getInstance().getAccountDTrade() && stReq.bIsDTrade())
					{
						m_bIsDtrade = true;
						ImageSpan mImageSpan = new ImageSpan(this, R.drawable.wellabex_icon_stock_dtrade);
				        // 加一個空格佔位，
						SpannableString mSpannableString = new SpannableString(m_textViewSymbol.getText().toString() + " "); 
				        // 從這個SpannableString的最後一個字符設置圖片
				        mSpannableString.setSpan(mImageSpan, 
				        							mSpannableString.length() - 1, 
				        							mSpannableString.length(), 
				        							0);
				        // 將SpannableString加到TextView中並顯示  
						m_textViewSymbol.setText(mSpannableString);
					}
				}
			}
		}
	}
	
	
	/**
	 * Handles symbol selection on the main thread; every other message goes to Handler's default
	 * handling.
	 */
	Handler m_handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch( msg.what ){
			case ViewHandlerDefine.OrderSymbolSelect:
				SymbolObj symbolObj = (SymbolObj) msg.obj;
				// Only SERV_TWSE symbols are taken; a symbol from any other service is ignored.
				if( symbolObj.m_byServiceID == aBkDefine.SERV_TWSE )
				{
					m_orderItem.m_byMarketId = symbolObj.m_byServiceID;
					m_orderItem.m_strSymId = symbolObj.m_strSymbolID;
					m_orderItem.m_strSymName = symbolObj.m_strSymbolName;					
					
					FGManager.getInstance().RegSymbol(symbolObj.m_byServiceID, symbolObj.m_strSymbolID);  //註冊商品
					MemoryData memory = FGManager.getInstance().GetData(symbolObj.m_byServiceID, symbolObj.m_strSymbolID); //取得報價
					if (null != memory)
					{
						// No "-" fallback is applied here. setOrderItem then calls setUnit, which
						// reads the quote again and applies the fallbacks.
						m_orderItem.m_strTradePrice = memory.getDoubleAsStringByItemNo(aBkDefine.ITEMNO_1th_BID_PRICE).replaceAll(",", "");
						m_orderItem.m_strUnit = memory.getDoubleAsStringByItemNo(aBkDefine.ITEMNO_TRADE_UNIT).replaceAll(",", "");/* 單位數 */	
					}
					else
					{
						m_orderItem.m_strTradePrice = "-";
						m_orderItem.m_strUnit = "1000";
					}

					// Cleared before the new request so the previous symbol's day-trade mark and
					// sell notice do not carry over.
					m_bIsDtrade = false;
					setOrderItem();
					if (OrderManager.getInstance().getAccountDTrade())
					{
						OrderManager.getInstance().StockInfoResReq(StockOrderActivity.this, 
													m_orderItem.m_strSymId);
					}
				}
				break;
			default:
				super.handleMessage(msg);
				break;
			}
		}
	};
}
