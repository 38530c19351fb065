/*
 * Drives a screen for entering one futures order and passing it to OrderManager. onCreate binds
 * the views and fills them from the inherited m_orderItem through setOrderItem, which also picks a
 * starting price from FGManager quote data. The user then sets side, time-in-force, open type,
 * price mode and quantity. sendOrder validates the input, builds an OrderItem_Futures from the
 * views' current text and shows a confirmation dialog, and check_SendOrder submits that stored
 * item. A symbol picked through m_handler, a quote recovery for the current symbol and a market
 * status change for its commodity each refresh the form through setOrderItem.
 */
package com.midero.wellaBex.ui.order.operate;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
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
import com.midero.wellaBex.FGManager.AuthorizeController;
import com.midero.wellaBex.FGManager.FGManager;
import com.midero.wellaBex.R;
import com.midero.wellaBex.ui.shared.FutureOrderActivityPriceViewFlipper;
import com.midero.wellaBex.ui.shared.NumberPicker;
import com.midero.wellaBex.viewShare.ViewHandlerDefine;
import com.midero.order.shared.conn.OrderManager;
import com.midero.order.shared.item.itemFix.OrderItem_Futures;

import java.util.ArrayList;

/**
 * Listens to its own radio groups, buttons and price flipper, so every interaction lands in
 * onCheckedChanged, onClick or onChangePriceMode.
 */
public class FutureOrderActivity extends OrderBaseActivity implements RadioGroup.OnCheckedChangeListener, View.OnClickListener, OnFutureOrderActivityPriceViewFlipperChangeListener {

    private LinearLayout m_linearLayoutRoot;
    private TextView m_textViewAccount;
    private ImageButton m_imgBtnChangeAccount;

    private RadioGroup m_radioGroupEffKindType;
    private RadioButton m_radiobtnGroupOpenType1;
    private RadioButton m_radiobtnGroupOpenType2;
    private RadioButton m_radiobtnGroupOpenType3;
    private RadioButton m_radiobtnGroupOpenType4;
    private RadioGroup m_radioGroupBType;

    private TextView m_textViewCommodity;
    private TextView m_textViewMonth;

    private FutureOrderActivityPriceViewFlipper m_viewFlipperPrice;
    private NumberPicker m_numPickerQty;

    /**
     * Current open type, 1 to 4, which getOpenType and getOpenTypeText read; vSetOpenType keeps
     * the four buttons' checked state in step with it by hand.
     */
    private int m_iradiobtnGroupOpenType = 1;

    /** The order shown in the confirmation dialog, sent as it is once the user confirms. */
    private OrderItem_Futures m_confirmItem;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wellabex_future_order_activity);

		m_linearLayoutRoot = (LinearLayout) findViewById(R.id.future_order_activity_root_linearlayout);
		m_textViewAccount = (TextView) findViewById(R.id.future_order_activity_account_value_textview);
		m_imgBtnChangeAccount = (ImageButton) findViewById(R.id.future_order_activity_changeaccount_imagebtn);

		m_radioGroupEffKindType = (RadioGroup) findViewById(R.id.future_order_activity_effkindtype_radiogroup);
		m_radiobtnGroupOpenType1 = (RadioButton) findViewById(R.id.future_order_activity_opentype_mode1_imagebtn);
		m_radiobtnGroupOpenType2 = (RadioButton) findViewById(R.id.future_order_activity_opentype_mode2_imagebtn);
		m_radiobtnGroupOpenType3 = (RadioButton) findViewById(R.id.future_order_activity_opentype_mode3_imagebtn);
		m_radiobtnGroupOpenType4 = (RadioButton) findViewById(R.id.future_order_activity_opentype_mode4_imagebtn);
		m_radioGroupBType = (RadioGroup) findViewById(R.id.future_order_activity_btype_radiogroup);

		m_textViewCommodity = (TextView) findViewById(R.id.future_order_activity_commodity_value_textview);
		m_textViewMonth = (TextView) findViewById(R.id.future_order_activity_month_value_textview);

		m_viewFlipperPrice = (FutureOrderActivityPriceViewFlipper) findViewById(R.id.future_order_activity_price_viewflipper);
		m_numPickerQty = (NumberPicker) findViewById(R.id.future_order_activity_qty_numberpicker);

		// These four buttons are not declared in this class, so the assignments fill fields
		// inherited from OrderBaseActivity.
		m_imgBtnBidAsk = (ImageButton) findViewById(R.id.future_order_activity_bidask_imagebtn);
		m_imgBtnOrder = (ImageButton) findViewById(R.id.future_order_activity_order_imagebtn);
		m_imgBtnClear = (ImageButton) findViewById(R.id.future_order_activity_clear_imagebtn);
		m_imgBtnCancel = (ImageButton) findViewById(R.id.future_order_activity_cancel_imagebtn);

		m_imgBtnChangeAccount.setOnClickListener(this);

		m_textViewCommodity.setOnClickListener(this);

		m_viewFlipperPrice.setOnFutureOrderActivityPriceViewFlipperChangeListener(this);

		m_radioGroupEffKindType.setOnCheckedChangeListener(this);
		m_radiobtnGroupOpenType1.setOnClickListener(this);
		m_radiobtnGroupOpenType2.setOnClickListener(this);
		m_radiobtnGroupOpenType3.setOnClickListener(this);
		m_radiobtnGroupOpenType4.setOnClickListener(this);
		m_radioGroupBType.setOnCheckedChangeListener(this);

		m_imgBtnBidAsk.setOnClickListener(this);
		m_imgBtnOrder.setOnClickListener(this);
		m_imgBtnClear.setOnClickListener(this);
		m_imgBtnCancel.setOnClickListener(this);

		// m_orderItem is read here, so the base class must have filled it before this point; the
		// symbol is registered before its data is requested, and setOrderItem then reads that data
		// again to pick the starting price.
		FGManager.getInstance().RegSymbol(m_orderItem.m_byMarketId, m_orderItem.m_strSymId);
		FGManager.getInstance().GetData(m_orderItem.m_byMarketId, m_orderItem.m_strSymId);
		setOrderItem();
	}

	/**
	 * Handles symbol choices posted as OrderSymbolSelect with a SymbolObj payload; a symbol from
	 * any service other than SERV_FUSA is dropped and the form stays unchanged.
	 */
	Handler m_handler = new Handler() {
		@Override
		public void handleMessage(Message msg)
		{
			switch(msg.what)
			{
				case ViewHandlerDefine.OrderSymbolSelect:
					SymbolObj obj = (SymbolObj) msg.obj;
					if(obj.m_byServiceID==aBkDefine.SERV_FUSA){
						m_orderItem.m_byMarketId = obj.m_byServiceID;
						m_orderItem.m_strSymId = obj.m_strSymbolID;
						m_orderItem.m_strSymName = obj.m_strSymbolName;
						FGManager.getInstance().RegSymbol(obj.m_byServiceID, obj.m_strSymbolID);
						MemoryData memory=FGManager.getInstance().GetData(obj.m_byServiceID, obj.m_strSymbolID);
						if(memory!=null)
						{
							// Thousands separators are removed so the text can be used as a plain
							// number, for example "17,250" becomes "17250"; setOrderItem below
							// reads the price again and prefers the first bid.
							m_orderItem.m_strTradePrice=memory.getDoubleAsStringByItemNo(aBkDefine.ITEMNO_LAST_PRICE).replaceAll(",", "");
						}
						else
							m_orderItem.m_strTradePrice = "0";
						setOrderItem();
					}
					break;
				default:
					super.handleMessage(msg);
					break;
			}
		}
	};

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId)
	{
		if(m_radioGroupEffKindType == group)
		{
		}
		else if(m_radioGroupBType == group)
		{
			// Buy (mode1) and sell (mode2) each set their own background, and the flipper is given
			// image mode 1 or 2 to match.
			if(R.id.future_order_activity_btype_mode1_imagebtn == group.getCheckedRadioButtonId())
			{
				m_linearLayoutRoot.setBackgroundResource(R.drawable.wellabex_order_activity_buy_bg);
				m_viewFlipperPrice.setImgMode(1);
			}
			else if(R.id.future_order_activity_btype_mode2_imagebtn == group.getCheckedRadioButtonId())
			{
				m_linearLayoutRoot.setBackgroundResource(R.drawable.wellabex_order_activity_sell_bg);
				m_viewFlipperPrice.setImgMode(2);
			}
		}
	}

	@Override
	public void onClick(View v)
	{
		// Dispatches on the view id, because this one listener serves every button and the
		// commodity text view.
		int iViewID = v.getId();

		if(iViewID == R.id.future_order_activity_order_imagebtn)
		{
			sendOrder();
		}
		else if(iViewID == R.id.future_order_activity_changeaccount_imagebtn)
		{
			changeAccount();
		}
		else if(iViewID == R.id.future_order_activity_clear_imagebtn)
		{
			// Clear restores the price the form started with and a quantity of 1, not the m_iVol
			// the form was opened with.
			m_viewFlipperPrice.setInitPrice(m_orderItem.m_strTradePrice);
			m_numPickerQty.setCurrent(1);
		}
		else if(iViewID == R.id.future_order_activity_cancel_imagebtn)
		{
			clickCancelButton();
		}
		else if(iViewID == R.id.future_order_activity_bidask_imagebtn)
		{
			popupBidAskWindow();
			Toast toast=Toast.makeText(this, "點擊價格帶下單", Toast.LENGTH_SHORT); 
			toast.show();
		}
		else if(iViewID == R.id.future_order_activity_opentype_mode1_imagebtn)
			vSetOpenType(1);
		else if(iViewID == R.id.future_order_activity_opentype_mode2_imagebtn)
			vSetOpenType(2);
		else if(iViewID == R.id.future_order_activity_opentype_mode3_imagebtn)
			vSetOpenType(3);
		else if(iViewID == R.id.future_order_activity_opentype_mode4_imagebtn)
			vSetOpenType(4);
		else if(iViewID == R.id.future_order_activity_commodity_value_textview)
		{
		}
	}

	/**
	 * Price mode 1 is the mode getOrderType reports as MKT: it forces the mode2 time-in-force (IOC
	 * in getEffKindType) and disables the group's first child, while any other mode selects mode1
	 * (ROD) and enables that child again.
	 */
	@Override
	public void onChangePriceMode(int iMode)
	{
		if(1 == iMode)
		{
			m_radioGroupEffKindType.check(R.id.future_order_activity_effkindtype_mode2_imagebtn);
			((RadioButton)m_radioGroupEffKindType.getChildAt(0)).setEnabled(false);
		}
		else
		{
			m_radioGroupEffKindType.check(R.id.future_order_activity_effkindtype_mode1_imagebtn);
			((RadioButton)m_radioGroupEffKindType.getChildAt(0)).setEnabled(true);
		}
	}

	@Override
	protected void popupBidAskWindow()
	{
		// Opens the popup only when it does not exist yet or is not showing, so a second tap does
		// not show it twice.
		if(m_bidAskPopupWindow == null || m_bidAskPopupWindow.isShowing() != true)
		{
			super.popupBidAskWindow();

			int arLocationOfPrice[] = new int[2];
			m_viewFlipperPrice.getLocationOnScreen(arLocationOfPrice);
			m_bidAskPopupWindow.setChangeTargetPriceViewFlipper(m_viewFlipperPrice, false);
			// The x offset puts the popup's left edge at screen width / 2 − width / 2, centring
			// it: with a reduced width of 400, a 1080 screen and the flipper at x = 100, the
			// offset is −(200 − (540 − 100)) = 240, so the left edge sits at 340; the negative y
			// offset lifts the popup above the flipper.
			m_bidAskPopupWindow.showAsDropDown(
					m_viewFlipperPrice,
					-(TheApp.getTheApp().getReducedThumbnailPixel(470) / 2 -  (TheApp.getTheApp().getScreenWith()/2 - arLocationOfPrice[0])),
					-(TheApp.getTheApp().getReducedThumbnailPixel(m_viewFlipperPrice.getHeight()) +  TheApp.getTheApp().getReducedThumbnailPixel(490) - 60));
		}
	}

	@Override
	protected void setOrderItem()
	{
		// The account label is the company code followed directly by the account number, with no
		// separator.
		m_textViewAccount.setText(OrderManager.getInstance().getFuturesAccount().m_strCompany + OrderManager.getInstance().getFuturesAccount().m_strActno);
		// Without a commodity id, the label comes from the symbol instead, using the name only up
		// to its first ';', so "ABC;XYZ" gives "ABC" and a name with no ';' is used whole.
		if(m_orderItem.m_strCommodityId == null)
        {
            Log.e("ORDER", m_orderItem.m_strSymName);
            setCommodityTextView(m_orderItem.m_byMarketId, m_orderItem.m_strSymId,
                    m_orderItem.m_strSymName.substring(0, -1 == m_orderItem.m_strSymName.indexOf(";") ? m_orderItem.m_strSymName.length() : m_orderItem.m_strSymName.indexOf(";")));
        }
		else
			setSymbolTextView();

		MemoryData memory=FGManager.getInstance().GetData(m_orderItem.m_byMarketId, m_orderItem.m_strSymId);
		if(memory!=null)
		{
			// The starting price prefers the first bid, then the last price, then "0", each step
			// taken when the previous one reads "-".
			m_orderItem.m_strTradePrice=memory.getDoubleAsStringByItemNo(aBkDefine.ITEMNO_1th_BID_PRICE).replaceAll(",", "");
			if(m_orderItem.m_strTradePrice.equals("-"))
			{
				m_orderItem.m_strTradePrice=memory.getDoubleAsStringByItemNo(aBkDefine.ITEMNO_LAST_PRICE).replaceAll(",", "");
				if(m_orderItem.m_strTradePrice.equals("-"))
					m_orderItem.m_strTradePrice="0";
			}
		}
		else
			m_orderItem.m_strTradePrice = "0";

		if(m_orderItem.m_strTradePrice != null)
			m_viewFlipperPrice.setInitPrice(m_orderItem.m_strTradePrice);

		// The quantity picker accepts 1 to 100 and starts at the order's m_iVol.
		m_numPickerQty.setRange(1, 100);
		m_numPickerQty.setCurrent(m_orderItem.m_iVol);

		if(m_orderItem.m_bBuySell)
		{
			m_linearLayoutRoot.setBackgroundResource(R.drawable.wellabex_order_activity_buy_bg);
			m_radioGroupBType.check(R.id.future_order_activity_btype_mode1_imagebtn);
		}
		else
		{
			m_linearLayoutRoot.setBackgroundResource(R.drawable.wellabex_order_activity_sell_bg);
			m_radioGroupBType.check(R.id.future_order_activity_btype_mode2_imagebtn);
		}

		// A delete-flagged order starts on open type 3 (close position), otherwise on type 1,
		// which vSetOpenType may still change for the two versions it special-cases.
		if(m_orderItem.m_bIsDel)
			vSetOpenType(3);
		else
			vSetOpenType(1);
	}

	@Override
	protected void changeAccount()
	{
		// Steps OrderManager to its next futures account and shows it; the order itself reads no
		// account from this screen.
		OrderManager.getInstance().nextFuturesAccount();
		m_textViewAccount.setText(OrderManager.getInstance().getFuturesAccount().m_strCompany + OrderManager.getInstance().getFuturesAccount().m_strActno);
	}

	private void setSymbolTextView()
	{
		// Writes "id-name", and getOrderItem relies on this '-' to split the commodity id back out
		// of the label.
		m_textViewCommodity.setText(String.format("%s-%s", m_orderItem.m_strCommodityId, m_orderItem.m_strCommodityName));
		m_textViewMonth.setText(m_orderItem.m_strContractMonth);
	}

	/**
	 * Trims the display name and finds the contract month from the symbol id's suffix: an id
	 * ending "00" drops two name characters and looks up the real id from the commodity id plus
	 * "&"; an id ending "&" or "@" drops two characters and looks up the real id from the symbol
	 * id itself; any other id drops four characters and keeps the symbol id. For example, a
	 * six-character name "ABCDEF" shows as "ABCD" in the first two cases and "AB" in the last.
	 */
	private void setCommodityTextView(byte byServiceID, String strSymbolID, String strSymbolName)
	{
		String strRealID = null;
		String strCommodityID = aBkApi.GetCommodityID(byServiceID, strSymbolID);
		String strTemp = "";

		// An unknown commodity id blanks both labels, and the later sendOrder check does not look
		// at them.
		if((strCommodityID == null) || (strCommodityID.length() == 0))
		{
			m_textViewCommodity.setText("");
			m_textViewMonth.setText("");
		}
		else
		{
			int iLen = strSymbolName.length();
            strRealID = strSymbolID;
			// Reads the last two characters, so the symbol id must be at least two characters long
			// here.
			if(strSymbolID.substring(strSymbolID.length() - 2, strSymbolID.length()).equals("00"))
			{
				if(iLen > 2)
				{
					strSymbolName = strSymbolName.substring(0, iLen - 2);
				}
				else
				{
					strSymbolName = "";
				}
				strTemp = String.format("%s&", strCommodityID);

				strRealID = aBkApi.GetRealID(byServiceID, strTemp);
			}
			else
			{
				strTemp = strSymbolID.substring(strSymbolID.length() - 1, strSymbolID.length());	
                if(strTemp.equals("&") || strTemp.equals("@"))
				{
					if(iLen > 2)
					{
						strSymbolName = strSymbolName.substring(0, iLen - 2);
					}
					else
					{
						strSymbolName = "";
					}
					strRealID = aBkApi.GetRealID(byServiceID, strSymbolID);
				}
				else
				{
                    if(iLen > 4)
					    strSymbolName = strSymbolName.substring(0, iLen - 4);
                    else
                        strSymbolName="";
				}
			}
			// When no real id is found, both labels keep whatever they showed before.
			if(strRealID!=null)
			{
				m_textViewCommodity.setText(String.format("%s-%s", strCommodityID, strSymbolName));
				m_textViewMonth.setText(aBkApi.GetContractMonth(byServiceID, strRealID));
			}
		}
	}

	/**
	 * Maps the checked time-in-force button to the code sent with the order: mode1 ROD, mode2 IOC,
	 * and mode3 or no checked button FOK.
	 */
	private String getEffKindType()
	{
		return (m_radioGroupEffKindType.getCheckedRadioButtonId() ==
				R.id.future_order_activity_effkindtype_mode1_imagebtn)? "ROD" :
					((m_radioGroupEffKindType.getCheckedRadioButtonId() ==
							R.id.future_order_activity_effkindtype_mode2_imagebtn)? "IOC" :
								((m_radioGroupEffKindType.getCheckedRadioButtonId() ==
										R.id.future_order_activity_effkindtype_mode3_imagebtn)? "FOK" : "FOK"));
	}

	/**
	 * Same mapping for display, except that no checked button gives an empty label instead of FOK.
	 */
	private String getEffKindTypeText()
	{
		return (m_radioGroupEffKindType.getCheckedRadioButtonId() ==
				R.id.future_order_activity_effkindtype_mode1_imagebtn)? "ROD" :
					((m_radioGroupEffKindType.getCheckedRadioButtonId() ==
							R.id.future_order_activity_effkindtype_mode2_imagebtn)? "IOC" :
								((m_radioGroupEffKindType.getCheckedRadioButtonId() ==
										R.id.future_order_activity_effkindtype_mode3_imagebtn)? "FOK" : ""));
	}

	/**
	 * For the two versions tested first, a request for type 1 leaves the stored type unchanged,
	 * and a stored 1 becomes 2, so starting from the default 1, vSetOpenType(1) ends on type 2,
	 * vSetOpenType(3) then stores 3, and a later vSetOpenType(1) keeps 3.
	 */
	private void vSetOpenType(int _iOpenType)
	{
		if(AuthorizeController.getInstance().bVersionIsYucn() || AuthorizeController.getInstance().bVersionIsGfortune())
		{
			// the automatic open type is not offered here; it falls back to a new position
			if(1 != _iOpenType)
				m_iradiobtnGroupOpenType = _iOpenType;
			switch (m_iradiobtnGroupOpenType)
			{
				case 1:
					m_iradiobtnGroupOpenType = 2;
					m_radiobtnGroupOpenType1.setEnabled(false);
					m_radiobtnGroupOpenType2.setChecked(true);
					m_radiobtnGroupOpenType3.setChecked(false);
					m_radiobtnGroupOpenType4.setChecked(false);
					break;
				case 2:
					m_radiobtnGroupOpenType1.setEnabled(false);
					m_radiobtnGroupOpenType2.setChecked(true);
					m_radiobtnGroupOpenType3.setChecked(false);
					m_radiobtnGroupOpenType4.setChecked(false);
					break;
				case 3:
					m_radiobtnGroupOpenType1.setEnabled(false);
					m_radiobtnGroupOpenType2.setChecked(false);
					m_radiobtnGroupOpenType3.setChecked(true);
					m_radiobtnGroupOpenType4.setChecked(false);
					break;
				case 4:
					m_radiobtnGroupOpenType1.setEnabled(false);
					m_radiobtnGroupOpenType2.setChecked(false);
					m_radiobtnGroupOpenType3.setChecked(false);
					m_radiobtnGroupOpenType4.setChecked(true);
					break;
			}
		}
		else
		{
			// Any value is stored as given; a value outside 1 to 4 changes no button, and
			// getOpenType then sends "N".
			m_iradiobtnGroupOpenType = _iOpenType;
			switch (m_iradiobtnGroupOpenType)
			{
				case 1:
					m_radiobtnGroupOpenType1.setChecked(true);
					m_radiobtnGroupOpenType2.setChecked(false);
					m_radiobtnGroupOpenType3.setChecked(false);
					m_radiobtnGroupOpenType4.setChecked(false);
					break;
				case 2:
					m_radiobtnGroupOpenType1.setChecked(false);
					m_radiobtnGroupOpenType2.setChecked(true);
					m_radiobtnGroupOpenType3.setChecked(false);
					m_radiobtnGroupOpenType4.setChecked(false);
					break;
				case 3:
					m_radiobtnGroupOpenType1.setChecked(false);
					m_radiobtnGroupOpenType2.setChecked(false);
					m_radiobtnGroupOpenType3.setChecked(true);
					m_radiobtnGroupOpenType4.setChecked(false);
					break;
				case 4:
					m_radiobtnGroupOpenType1.setChecked(false);
					m_radiobtnGroupOpenType2.setChecked(false);
					m_radiobtnGroupOpenType3.setChecked(false);
					m_radiobtnGroupOpenType4.setChecked(true);
					break;
			}
		}
	}

	private String getOpenType()
	{
		// Type 1 sends an empty code, leaving the open flag unset, while 2, 3 and 4 send "Y", "N"
		// and "U".
		return ((1 == m_iradiobtnGroupOpenType)? ""  :
				((2 == m_iradiobtnGroupOpenType)? "Y" :
					((3 == m_iradiobtnGroupOpenType)? "N" :
						((4 == m_iradiobtnGroupOpenType)? "U" : "N"))));
	}

	private String getOpenTypeText()
	{
		// Display labels for the same four types: automatic, new position, close position and day
		// trade.
		return ((1 == m_iradiobtnGroupOpenType)? "自動"  :
				((2 == m_iradiobtnGroupOpenType)? "新倉" :
					((3 == m_iradiobtnGroupOpenType)? "平倉" :
						((4 == m_iradiobtnGroupOpenType)? "當沖" : ""))));
	}

	private String getBType()
	{
		// "B" for the buy button, "S" for the sell button, and "B" when neither is checked.
		return (m_radioGroupBType.getCheckedRadioButtonId() ==
				R.id.future_order_activity_btype_mode1_imagebtn)? "B" :
					((m_radioGroupBType.getCheckedRadioButtonId() ==
							R.id.future_order_activity_btype_mode2_imagebtn)? "S" : "B");
	}

	private String getBTypeText()
	{
		// The side label is empty when neither side button is checked.
		return (m_radioGroupBType.getCheckedRadioButtonId() ==
				R.id.future_order_activity_btype_mode1_imagebtn)? "買進" :
					((m_radioGroupBType.getCheckedRadioButtonId() ==
							R.id.future_order_activity_btype_mode2_imagebtn)? "賣出" : "");
	}

	private String getOrderType()
	{
		// Flipper mode 0 is a limit order, and every other mode is sent as a market order.
		return (m_viewFlipperPrice.getCurrentMode() == 0)? "LMT" :
			((1 == m_viewFlipperPrice.getCurrentMode())? "MKT" : "MKT");
	}

	private boolean checkValid()
	{
		// A limit order needs a price that parses to something other than zero, so null, "0" and
		// "0.0" are all rejected; market orders skip the price check.
		if(
				m_viewFlipperPrice.getCurrentMode() == 0 && 
				(
						m_viewFlipperPrice.getPrice() == null || 
						(m_viewFlipperPrice.getPrice() != null && 0 == Double.parseDouble(m_viewFlipperPrice.getPrice()))
				)
			)
		{
			newAlertDialog("委託內容錯誤", "委託價格錯誤").show();
			return false;
		}

		// Each failed check shows its own dialog and returns false, so sendOrder builds nothing.
		if(m_numPickerQty.getCurrent() == 0)
		{
			newAlertDialog("委託內容錯誤", "委託量為0").show();
			return false;
		}
		return true;
	}

	private OrderItem_Futures getOrderItem()
	{
		// Takes the commodity id from the label text before its first '-'; for a label of "-"
		// alone, split returns an empty array, so the whole text is used.
		String[] arSplitCommodityId = m_textViewCommodity.getText().toString().split("-");
		OrderItem_Futures item = new OrderItem_Futures();

		if(arSplitCommodityId.length > 0)
			item.m_strCommodityId = arSplitCommodityId[0];
		else
			item.m_strCommodityId = m_textViewCommodity.getText().toString();
		item.m_strOrderQty = String.format("%d", m_numPickerQty.getCurrent());
		// Market orders carry a price of "0", whatever the flipper shows.
		item.m_strPrice = (getOrderType().equals("LMT"))? m_viewFlipperPrice.getPrice() : "0";
		// The contract month is taken from the label as displayed, so it is whatever
		// setCommodityTextView or setSymbolTextView last wrote.
		item.m_strCommodityYearMonth = m_textViewMonth.getText().toString();
		item.m_strEffKnd = getEffKindType();
		item.m_strOpen = getOpenType();
		item.m_strOrderType = getOrderType();
		item.m_strTypePS = getBType();
		return item;
	}

	@Override
	protected void sendOrder()
	{
		if(checkValid())
		{
			OrderItem_Futures item = getOrderItem();
			// Held in the field so that check_SendOrder submits exactly what the dialog below
			// shows.
			m_confirmItem = item;
			String strPrice;
			// The dialog shows the word for market price in place of "0" for a market order.
			if(getOrderType().equals("MKT"))
				strPrice = "市價";
			else
				strPrice = item.m_strPrice;
			// Renders as "<commodity><month> (<time-in-force>/<open type>)" and, on a second line,
			// "[<side>] <price> (<qty> 口)", for example "TXF-Name202 (ROD/新倉)\n[買進] 17250 (1 口)".
			String strContent = String.format("%s%s (%s/%s)\n[%s] %s (%s 口)",
					m_textViewCommodity.getText().toString(), m_textViewMonth.getText().toString(), 
					getEffKindTypeText(), getOpenTypeText(), 
					getBTypeText(), 
					strPrice, item.m_strOrderQty);
            checkOrderAlertDialog("期貨下單", strContent, getBTypeText()).show();
		}
	}

	@Override
	protected void check_SendOrder()
	{
		// The item built in sendOrder and shown in the dialog is sent, not one rebuilt from the views.
		OrderManager.getInstance().FuturesOrder(m_confirmItem);
		super.check_SendOrder();
	}

	@Override
	protected void onMemoryRecovery(byte byServiceID, String strSymbolID, ArrayList<Integer> arItemNo) {
		super.onMemoryRecovery(byServiceID, strSymbolID, arItemNo);
		
		// Only a recovery for the symbol this form shows refreshes it; other symbols pass through
		// to the base class alone.
		if(byServiceID == m_orderItem.m_byMarketId && strSymbolID.equals(m_orderItem.m_strSymId))
		{
			// keeping what the user has already entered
			int iQty = m_numPickerQty.getCurrent();
			// Quantity, side and price are saved before setOrderItem resets them from the order
			// item, then restored after it.
			int iBType = m_radioGroupBType.getCheckedRadioButtonId();
			String strOldInitPrice = m_orderItem.m_strTradePrice;
			String strPrice = m_viewFlipperPrice.getPrice();
			setOrderItem();
			m_numPickerQty.setCurrent(iQty);
			m_radioGroupBType.check(iBType);
			// The user's price is put back only if it differs from the old starting price: with an
			// old start of "100", an entered "101" is restored, while an untouched "100" gives way
			// to the refreshed quote.
			if(null != strPrice && !strPrice.equals(strOldInitPrice))
				m_viewFlipperPrice.setInitPrice(strPrice);
			// The symbol is unregistered after this refresh, so later recoveries for it no longer
			// reach this form.
			FGManager.getInstance().UnRegSymbol(byServiceID, strSymbolID);
		}
	}


	@Override
	protected void onNewMarketstatus(byte byServiceID, String strSymbolID, int iTradeDate, byte byMarketStatus) {
		// strSymbolID is compared with the commodity id, not the symbol id, so a status change for
		// the whole commodity refreshes the form.
		if(byServiceID == m_orderItem.m_byMarketId)
		{
			String strCommodityID = m_orderItem.m_strCommodityId;
			if((strCommodityID == null) || (strCommodityID.length() == 0))
				strCommodityID = aBkApi.GetCommodityID(m_orderItem.m_byMarketId, m_orderItem.m_strSymId);
			if(strSymbolID.equals(strCommodityID))
			{
				setOrderItem();
			}
		}
	}
}
