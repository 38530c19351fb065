/*
 * Runs an option order screen. onCreate binds the views, registers the order item's symbol with
 * FGManager and calls setOrderItem. setOrderItem fills the account, contract and price labels from
 * the inherited m_orderItem and from market memory data. The user then picks time-in-force,
 * open/close, buy/sell, a price mode and a quantity. sendOrder checks these choices, builds an
 * OrderItem_Futures from the displayed labels, keeps it in m_confirmItem and shows a confirmation
 * dialog; check_SendOrder sends that kept item, so it relies on sendOrder having run first.
 */
package com.midero.wellaBex.ui.order.operate;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import wellabex.object.TheApp;

import com.midero.aBkManager.aBkApi;
import com.midero.aBkManager.aBkDefine;
import com.midero.aBkManager.dataobj.SymbolObj;
import com.midero.aBkManager.symbol.MemoryData;
import com.midero.wellaBex.FGManager.FGManager;
import com.midero.wellaBex.R;
import com.midero.wellaBex.ui.shared.FutureOrderActivityPriceViewFlipper;
import com.midero.wellaBex.ui.shared.NumberPicker;
import com.midero.wellaBex.viewShare.ViewHandlerDefine;
import com.midero.order.shared.conn.OrderManager;
import com.midero.order.shared.item.itemFix.OrderItem_Futures;

import java.util.ArrayList;

/**
 * Registered as its own listener for the radio groups, the buttons, the commodity label and the
 * price flipper's mode changes.
 */
public class OptionOrderActivity extends OrderBaseActivity
					  implements RadioGroup.OnCheckedChangeListener, View.OnClickListener, OnFutureOrderActivityPriceViewFlipperChangeListener
{
    /**
     * Its background switches between the buy and sell drawables to match the buy/sell choice.
     */
    private LinearLayout                   m_linearLayoutRoot;
    private ImageButton 				   m_imgBtnChangeAccount;
    private RadioGroup                     m_radioGroupEffKindType;
    private RadioGroup                     m_radioGroupOpenType;
    private RadioGroup                     m_radioGroupBType;
    /**
     * Mode 0 is a limit price and any other mode is a market price, as mapped in getOrderType;
     * mode changes arrive through onChangePriceMode.
     */
    private FutureOrderActivityPriceViewFlipper  m_viewFlipperPrice;
    
    private TextView 					   m_textViewAccount;
    /**
     * Holds "commodityId-name" text, and getOrderItem takes the part before the first "-" as the
     * commodity id, so this label feeds the order itself.
     */
    private TextView 					   m_textViewCommodity;
    private TextView 					   m_textViewMonth;
    private TextView 					   m_textViewStrikePrice;
    private TextView 					   m_textViewCallPut;

    /** The order shown in the confirmation dialog, sent as it is once the user confirms. */
    private OrderItem_Futures              m_confirmItem;
    
    
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		// The layout must be set before any findViewById call below, or every lookup returns null.
		setContentView(R.layout.wellabex_option_order_activity);
		
		m_linearLayoutRoot = (LinearLayout) findViewById(R.id.option_order_activity_root_linearlayout);
		
		m_textViewAccount = (TextView)findViewById(R.id.option_order_activity_account_value_textview);
		m_imgBtnChangeAccount = (ImageButton) findViewById(R.id.option_order_activity_changeaccount_imagebtn);
		m_radioGroupEffKindType = (RadioGroup) findViewById(R.id.option_order_activity_effkindtype_radiogroup);
		m_radioGroupOpenType = (RadioGroup) findViewById(R.id.option_order_activity_opentype_radiogroup);
		m_radioGroupBType = (RadioGroup) findViewById(R.id.option_order_activity_btype_radiogroup); 
		m_textViewCommodity = (TextView) findViewById(R.id.option_order_activity_commodity_value_textview);
		m_textViewMonth = (TextView) findViewById(R.id.option_order_activity_month_value_textview);
		m_textViewStrikePrice = (TextView) findViewById(R.id.option_order_activity_strikeprice_value_textview);
		m_textViewCallPut = (TextView) findViewById(R.id.option_order_activity_callput_value_textview);
		m_viewFlipperPrice = (FutureOrderActivityPriceViewFlipper) findViewById(R.id.option_order_activity_price_viewflipper);
		m_numPickerQty = (NumberPicker) findViewById(R.id.option_order_activity_qty_numberpicker);
		m_imgBtnBidAsk = (ImageButton)findViewById(R.id.option_order_activity_bidask_imagebtn);
		m_imgBtnOrder = (ImageButton)findViewById(R.id.option_order_activity_order_imagebtn);
		m_imgBtnClear = (ImageButton)findViewById(R.id.option_order_activity_clear_imagebtn);
		m_imgBtnCancel = (ImageButton)findViewById(R.id.option_order_activity_cancel_imagebtn);

		m_imgBtnChangeAccount.setOnClickListener(this);
		
		m_viewFlipperPrice.setOnFutureOrderActivityPriceViewFlipperChangeListener(this);
		
		m_radioGroupEffKindType.setOnCheckedChangeListener(this);
		m_radioGroupOpenType.setOnCheckedChangeListener(this);
		m_radioGroupBType.setOnCheckedChangeListener(this);

		m_imgBtnBidAsk.setOnClickListener(this);
		m_imgBtnOrder.setOnClickListener(this);
		m_imgBtnClear.setOnClickListener(this);
		m_imgBtnCancel.setOnClickListener(this);
		m_textViewCommodity.setOnClickListener(this);

		// The symbol is registered here so a later data arrival reaches onMemoryRecovery; this
		// GetData result is discarded, and setOrderItem fetches the data again.
		FGManager.getInstance().RegSymbol(m_orderItem.m_byMarketId, m_orderItem.m_strSymId);
		FGManager.getInstance().GetData(m_orderItem.m_byMarketId, m_orderItem.m_strSymId);
        
	    setOrderItem();
	}
	
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) 
	{
		// Changes to the time-in-force and open/close groups need no immediate reaction, because
		// they are read only when the order is built.
		if(m_radioGroupEffKindType == group || m_radioGroupOpenType == group)
		{
			
		}
		else if(m_radioGroupBType == group)
		{
			// Buy uses the buy background and flipper image mode 1, and sell uses the sell
			// background and mode 2.
			if(R.id.option_order_activity_btype_mode1_imagebtn == group.getCheckedRadioButtonId())
			{
				m_linearLayoutRoot.setBackgroundResource(R.drawable.wellabex_order_activity_buy_bg);
				m_viewFlipperPrice.setImgMode(1);
			}
			else if(R.id.option_order_activity_btype_mode2_imagebtn == group.getCheckedRadioButtonId())
			{
				m_linearLayoutRoot.setBackgroundResource(R.drawable.wellabex_order_activity_sell_bg);
				m_viewFlipperPrice.setImgMode(2);
			}
		}
	}
	
	@Override
	public void onClick(View v) 
	{
		int iViewID = v.getId();
		
		if(iViewID ==  R.id.option_order_activity_order_imagebtn)
		{
			sendOrder();
		}
		else if(iViewID ==  R.id.option_order_activity_changeaccount_imagebtn)
		{
			changeAccount();
		}
		else if(iViewID ==  R.id.option_order_activity_clear_imagebtn)
		{
			// Clear restores the price to the last initial price stored in m_orderItem and resets
			// the quantity to 1; the radio choices are left unchanged.
			m_viewFlipperPrice.setInitPrice(m_orderItem.m_strTradePrice);
			m_numPickerQty.setCurrent(1);
		}
		else if(iViewID ==  R.id.option_order_activity_cancel_imagebtn)
		{
			clickCancelButton();
		}
		else if(iViewID ==  R.id.option_order_activity_bidask_imagebtn)
		{
			popupBidAskWindow();
			// Shows a short hint after opening the popup.
			Toast toast = Toast.makeText(this, "點擊價格帶下單", Toast.LENGTH_SHORT);
			toast.show();
		}
		else if(iViewID ==  R.id.option_order_activity_commodity_value_textview)
		{
		}
	}
	
	@Override
	public void onChangePriceMode(int iMode) 
	{
		// Market mode forces mode2 (mapped to "IOC") and disables the group's first child; any
		// other mode selects mode1 ("ROD") and enables that child again.
		if(1 == iMode)
		{
			m_radioGroupEffKindType.check(R.id.option_order_activity_effkindtype_mode2_imagebtn);
			((RadioButton)m_radioGroupEffKindType.getChildAt(0)).setEnabled(false);
		}
		else
		{
			m_radioGroupEffKindType.check(R.id.option_order_activity_effkindtype_mode1_imagebtn);
			((RadioButton)m_radioGroupEffKindType.getChildAt(0)).setEnabled(true);
		}
	}
	
	@Override
	protected void popupBidAskWindow()
	{	
		// A popup that is already showing is left as is, so repeated taps do not stack windows.
		if(null != m_bidAskPopupWindow && m_bidAskPopupWindow.isShowing())
		{
			
		}
		else
		{
			super.popupBidAskWindow();

			int iReducedThumbnailWidth = TheApp.getTheApp().getReducedThumbnailPixel(470);
			int iReducedThumbnailHeight = TheApp.getTheApp().getReducedThumbnailPixel(490);
			int[] arLocationOfPrice = new int[2];
								 
			m_viewFlipperPrice.getLocationOnScreen(arLocationOfPrice);

			m_bidAskPopupWindow.setChangeTargetPriceViewFlipper(m_viewFlipperPrice, false);
	       
			// The x offset centres the popup on the flipper: if the reduced width is 470, the
			// screen is 1080 wide and the flipper starts at x=300, then -(235 - (540 - 300)) = 5.
			// The negative y offset lifts the popup above the flipper by the flipper height plus
			// the popup height.
			m_bidAskPopupWindow.showAsDropDown(
											m_viewFlipperPrice, 
											-((iReducedThumbnailWidth / 2) - ((TheApp.getTheApp().getScreenWith() / 2) - arLocationOfPrice[0])),
											-(TheApp.getTheApp().getReducedThumbnailPixel(m_viewFlipperPrice.getHeight()) + iReducedThumbnailHeight)
			);
		}
	}

	@Override
	protected void setOrderItem()
	{
		// Company and account number are joined without a separator.
		m_textViewAccount.setText(new StringBuilder().append(OrderManager.getInstance().getFuturesAccount().m_strCompany)
											.append(OrderManager.getInstance().getFuturesAccount().m_strActno).toString());

		//from commodity to option
		if(m_orderItem.m_strCommodityId == null)
		{
			// This branch runs when the symbol was picked directly. The symbol name must contain
			// ";", or substring(0, -1) throws. For example, the symbol id "ABC;9800C" passes
			// "9800C" to the strike label.
			setCommodityTextView(m_orderItem.m_byMarketId, m_orderItem.m_strSymId, m_orderItem.m_strSymName.substring(0, m_orderItem.m_strSymName.indexOf(";")));

			setStrikePriceLabel(m_orderItem.m_strSymId.substring(m_orderItem.m_strSymId.indexOf(";")+1, m_orderItem.m_strSymId.length()));
		}
		else
		{
			setSymbolTextView();
		}

		//set price
        MemoryData data =  FGManager.getInstance().GetData(m_orderItem.m_byMarketId, m_orderItem.m_strSymId);
		if(null != data)
		{
			// Commas are stripped so the price can be parsed later. The price falls back from the
			// first bid, to the last price when the bid is "-", to "0".
			m_orderItem.m_strTradePrice = data.getDoubleAsStringByItemNo(aBkDefine.ITEMNO_1th_BID_PRICE).replaceAll(",", "");
			
			if(m_orderItem.m_strTradePrice.equals("-"))
			{
				m_orderItem.m_strTradePrice = data.getDoubleAsStringByItemNo(aBkDefine.ITEMNO_LAST_PRICE).replaceAll(",", "");
				if(m_orderItem.m_strTradePrice.equals("-"))
				{
					m_orderItem.m_strTradePrice = "0";
				}
			}
		}
		else
	    {
	    	m_orderItem.m_strTradePrice = "0";
		}
		if(null != m_orderItem.m_strTradePrice)
		{
			m_viewFlipperPrice.setInitPrice(m_orderItem.m_strTradePrice);
		}
		
		//set qty
		m_numPickerQty.setRange(1, 100);
		// setCurrent takes the item's volume after the range is limited to 1..100.
		m_numPickerQty.setCurrent(m_orderItem.m_iVol);
		
		//set bs
		if(m_orderItem.m_bBuySell)
		{
			m_linearLayoutRoot.setBackgroundResource(R.drawable.wellabex_order_activity_buy_bg);
			m_radioGroupBType.check(R.id.option_order_activity_btype_mode1_imagebtn);
		}
		else
		{
			m_linearLayoutRoot.setBackgroundResource(R.drawable.wellabex_order_activity_sell_bg);
			m_radioGroupBType.check(R.id.option_order_activity_btype_mode2_imagebtn);
		}
		
		//set open
		if(m_orderItem.m_bIsDel)
		{
			// Only the closing choice is forced; when m_bIsDel is false, the open/close group
			// keeps its current selection.
			m_radioGroupOpenType.check(R.id.option_order_activity_opentype_mode3_imagebtn);
		}
	}
	
	@Override
	protected void changeAccount()
	{
		// Advances to the next futures account and refreshes the label; the order built later does
		// not copy the account.
		OrderManager.getInstance().nextFuturesAccount();
		
		m_textViewAccount.setText(new StringBuilder().append(OrderManager.getInstance().getFuturesAccount().m_strCompany)
				.append(OrderManager.getInstance().getFuturesAccount().m_strActno).toString());
	}
	
	private void setSymbolTextView()
	{
		// Used when the order item already carries the commodity, month, strike and call/put
		// fields.
		m_textViewCommodity.setText(String.format("%s-%s", m_orderItem.m_strCommodityId, m_orderItem.m_strCommodityName));
		m_textViewMonth.setText(m_orderItem.m_strContractMonth);
		m_textViewStrikePrice.setText(m_orderItem.m_strStrikePrice);
		m_textViewCallPut.setText(m_orderItem.m_strCallPut);
	}
	
	private void setCommodityTextView(byte byServiceID, String strSymbolID, String strSymbolName)
	{
	    // An empty or missing commodity id clears only the commodity and month labels, leaving the
	    // strike and call/put labels as they were.
	    String strCommodityID = aBkApi.GetCommodityID(byServiceID, strSymbolID);
		
		if(strCommodityID == null || strCommodityID.length() == 0)
		{ 
			m_textViewCommodity.setText("");
			m_textViewMonth.setText("");
	    	return;
		}
		
		int iLen = strSymbolName.length();
		String strTemp;
		
		String strRealID = strSymbolID;
		// The symbol id must have at least 2 characters, or this substring throws. Ids ending "00"
		// look up their real id from "<commodityId>&".
		if(strSymbolID.substring(strSymbolID.length()-2, strSymbolID.length()).equals("00"))	
		{
		    strSymbolName = (iLen>2)?strSymbolName.substring(0, iLen-2):"";
		    strTemp = String.format("%s&", strCommodityID);
		    strRealID = aBkApi.GetRealID(byServiceID, strTemp);
		}
		else
		{
			strTemp = strSymbolID.substring(strSymbolID.length()-1, strSymbolID.length());
			// Ids ending "&" or "@" drop 2 characters from the name and look up their real id. Any
			// other id drops 4, so the name "XYZ1234" becomes "XYZ", and the id is used as it is
			// for the month.
			if(strTemp.equals("&") || strTemp.equals("@"))
			{
			    strSymbolName = (iLen>2)?strSymbolName.substring(0, iLen-2):"";
				strRealID = aBkApi.GetRealID(byServiceID, strSymbolID);
			}
			else
			{
			    strSymbolName = (iLen>4)?strSymbolName.substring(0, iLen-4):"";
			}
		}
	
		m_textViewCommodity.setText(String.format("%s-%s", strCommodityID, strSymbolName));
		m_textViewMonth.setText(aBkApi.GetContractMonth(byServiceID, strRealID));
	}
	
	private void setStrikePriceLabel(String strStrikePrice)
	{
		// The last character is shown as call/put and the rest as the strike, so "9800C" gives
		// "9800" and "C"; with a length of 1 or less, both labels stay unchanged.
		int iLen = strStrikePrice.length();
		
		if(iLen > 1)
		{	
			m_textViewStrikePrice.setText(strStrikePrice.subSequence(0, iLen - 1));
			m_textViewCallPut.setText(strStrikePrice.subSequence(iLen - 1, iLen));
		}
	}
	
	private String getEffKindType()
	{
		// Unmatched selections fall back to "FOK" here, while getEffKindTypeText returns "" for
		// the same case.
		return m_radioGroupEffKindType.getCheckedRadioButtonId() == R.id.option_order_activity_effkindtype_mode1_imagebtn ? "ROD":
			   m_radioGroupEffKindType.getCheckedRadioButtonId() == R.id.option_order_activity_effkindtype_mode2_imagebtn ? "IOC":
			   m_radioGroupEffKindType.getCheckedRadioButtonId() == R.id.option_order_activity_effkindtype_mode3_imagebtn ? "FOK":"FOK";
	}
	
	private String getEffKindTypeText()
	{
		return m_radioGroupEffKindType.getCheckedRadioButtonId() == R.id.option_order_activity_effkindtype_mode1_imagebtn ? "ROD":
					m_radioGroupEffKindType.getCheckedRadioButtonId() == R.id.option_order_activity_effkindtype_mode2_imagebtn ? "IOC":
					m_radioGroupEffKindType.getCheckedRadioButtonId() == R.id.option_order_activity_effkindtype_mode3_imagebtn ? "FOK": "";
	}
	
	private String getOpenType()
	{
		// Mode1 maps to an empty code, and any unmatched selection sends "N".
		return m_radioGroupOpenType.getCheckedRadioButtonId() == R.id.option_order_activity_opentype_mode1_imagebtn ? "":
					m_radioGroupOpenType.getCheckedRadioButtonId() == R.id.option_order_activity_opentype_mode2_imagebtn ? "Y":
					m_radioGroupOpenType.getCheckedRadioButtonId() == R.id.option_order_activity_opentype_mode3_imagebtn ? "N": "N";
	}
	
	private String getOpenTypeText()
	{
		return m_radioGroupOpenType.getCheckedRadioButtonId() == R.id.option_order_activity_opentype_mode1_imagebtn ? "自動":
					m_radioGroupOpenType.getCheckedRadioButtonId() == R.id.option_order_activity_opentype_mode2_imagebtn ? "新倉":
					m_radioGroupOpenType.getCheckedRadioButtonId() == R.id.option_order_activity_opentype_mode3_imagebtn ? "平倉":"";
	}
	
	private String getBType()
	{
		// With no selection, the code defaults to "B", but getBTypeText returns "".
		return m_radioGroupBType.getCheckedRadioButtonId() == R.id.option_order_activity_btype_mode1_imagebtn ? "B":
					m_radioGroupBType.getCheckedRadioButtonId() == R.id.option_order_activity_btype_mode2_imagebtn ? "S": "B";
	}
	
	private String getBTypeText()
	{
		return m_radioGroupBType.getCheckedRadioButtonId() == R.id.option_order_activity_btype_mode1_imagebtn ? "買進":
					m_radioGroupBType.getCheckedRadioButtonId() == R.id.option_order_activity_btype_mode2_imagebtn ? "賣出":"";
	}
	
	private String getOrderType()
	{
		// Every mode other than 0 yields "MKT".
		return m_viewFlipperPrice.getCurrentMode() == 0 ? "LMT":
					1 == m_viewFlipperPrice.getCurrentMode() ? "MKT": "MKT";
	}
	
	
	private boolean checkValid()
	{
		boolean bValid = false;
		
		// Only limit mode needs a price; a null or zero price is rejected. Non-numeric price text
		// makes parseDouble throw NumberFormatException instead of showing the dialog.
		if(m_viewFlipperPrice.getCurrentMode() == 0 &&
			(m_viewFlipperPrice.getPrice() == null || 
			 (m_viewFlipperPrice.getPrice() != null && 0 == Double.parseDouble(m_viewFlipperPrice.getPrice()))))
		{
			newAlertDialog("委託內容錯誤", "委託價格錯誤").show();
		}
		else if(m_numPickerQty.getCurrent() == 0)
		{
			// Each rejection shows its own alert dialog and returns false, so sendOrder never
			// builds an order.
			newAlertDialog("委託內容錯誤", "委託量為0").show();
		}
		else
		{
			bValid = true;
		}
		
		return bValid;
	}
	
	private OrderItem_Futures getOrderItem()
	{
		// The order is rebuilt from what the labels display, not from m_orderItem.
		String[] arSplitCommodityId = m_textViewCommodity.getText().toString().split("-");
		
		OrderItem_Futures orderItem = new OrderItem_Futures();
		
        orderItem.m_strType = "option";
        
        // split keeps at least one element unless the text is made only of dashes; "-" gives
        // length 0, and then the whole text is used.
        if(arSplitCommodityId.length > 0)
        {
        	orderItem.m_strCommodityId = arSplitCommodityId[0];
        }
        else
        {
        	orderItem.m_strCommodityId = m_textViewCommodity.getText().toString();
        }
        
        orderItem.m_strOrderQty = String.format("%d", m_numPickerQty.getCurrent());
        
		// A market order sends the price "0".
		orderItem.m_strPrice = getOrderType().equals("LMT") ? m_viewFlipperPrice.getPrice() : "0";
		
		orderItem.m_strCommodityYearMonth = m_textViewMonth.getText().toString();

		orderItem.m_strEffKnd = getEffKindType();
		
		orderItem.m_strOpen = getOpenType();
		
		orderItem.m_strOrderType = getOrderType();
		
		orderItem.m_strTypePS = getBType();
		
		orderItem.m_strStrikePrice = m_textViewStrikePrice.getText().toString();
		
		orderItem.m_strCallPut = m_textViewCallPut.getText().toString();
		
		return orderItem;
	}
	
	@Override
	protected void sendOrder() 
	{
		if(checkValid())
		{
			OrderItem_Futures orderItem = getOrderItem();
			// Kept before the dialog opens so that confirming sends exactly the order the dialog
			// described.
			m_confirmItem = orderItem;
			
			// The message uses the same item that will be sent, with a fixed market label instead
			// of the "0" price for market orders.
			String strPrice = getOrderType().equals("MKT") ? "市價" : orderItem.m_strPrice;
			
			String strMsgContent = String.format("%s%s (%s/%s)\n[%s-%s%s] %s (%s 口)", 
												m_textViewCommodity.getText().toString(),
												m_textViewMonth.getText().toString(),
												getEffKindTypeText(),
												getOpenTypeText(), 
												getBTypeText(),
												orderItem.m_strStrikePrice,
												orderItem.m_strCallPut,
												strPrice,
												orderItem.m_strOrderQty
							  ); 
			checkOrderAlertDialog("選擇權下單", strMsgContent, getBTypeText()).show();
		}
	}
	
	@Override
	protected void check_SendOrder()
	{
		//send order, the one shown in the dialog
		 OrderManager.getInstance().FuturesOrder(m_confirmItem);
		 
		 // The base step runs after the order is handed to OrderManager.
		 super.check_SendOrder();
	}

	@Override
	protected void onMemoryRecovery(byte bServiceID, String strSymbolID,
			ArrayList<Integer> arMemoryIndex) 
	{
		super.onMemoryRecovery(bServiceID, strSymbolID, arMemoryIndex);

		// Data for any other symbol is ignored here after the base handling.
		if(bServiceID == m_orderItem.m_byMarketId && strSymbolID.equals(m_orderItem.m_strSymId))
		{
			//set price, keeping what the user has already entered
			int iQty = m_numPickerQty.getCurrent();
			// setOrderItem resets the quantity to m_iVol and buy/sell to m_bBuySell, so the user's
			// values are saved here and restored after it.
			int iBType = m_radioGroupBType.getCheckedRadioButtonId();
			String strOldInitPrice = m_orderItem.m_strTradePrice;
			String strPrice = m_viewFlipperPrice.getPrice();
			setOrderItem();
			m_numPickerQty.setCurrent(iQty);
			m_radioGroupBType.check(iBType);
			// A price the user changed away from the old initial price is put back; otherwise the
			// new market price from setOrderItem stays.
			if(null != strPrice && !strPrice.equals(strOldInitPrice))
			{
				m_viewFlipperPrice.setInitPrice(strPrice);
			}

	        //unRegister
	        FGManager.getInstance().UnRegSymbol(bServiceID, strSymbolID);
		}
	}
	
	/*Handler Message*/
	Handler m_handler = new Handler() 
	{
		@Override
		public void handleMessage(Message msg) 
		{
			switch (msg.what) 
			{
				// Only symbols from SERV_TWOP are taken; others are dropped without a change.
				case ViewHandlerDefine.OrderSymbolSelect:
				{
					SymbolObj symObj = (SymbolObj)msg.obj;

					if(symObj.m_byServiceID == aBkDefine.SERV_TWOP)
					{
						m_orderItem.m_byMarketId = symObj.m_byServiceID;
						m_orderItem.m_strSymId = symObj.m_strSymbolID;
						m_orderItem.m_strSymName = symObj.m_strSymbolName;
						// A null commodity id sends setOrderItem down the symbol-parsing branch.
						m_orderItem.m_strCommodityId = null;
						
						//registers new symbol
						FGManager.getInstance().RegSymbol(symObj.m_byServiceID, symObj.m_strSymbolID);

						//set price
				        MemoryData data =  FGManager.getInstance().GetData(symObj.m_byServiceID, symObj.m_strSymbolID);
						if(null != data)
						{
							// This last price is then replaced by setOrderItem's own bid, last or
							// "0" lookup.
							m_orderItem.m_strTradePrice = data.getDoubleAsStringByItemNo(aBkDefine.ITEMNO_LAST_PRICE).replaceAll(",", "");
						}
						else
					    {
					    	m_orderItem.m_strTradePrice = "0";
						}
						
						setOrderItem();
					}
					
					break;
				}
				
				default:
				{
					// Every other message code goes to the base Handler.
					super.handleMessage(msg);
				}
			}
		}
	};
}
