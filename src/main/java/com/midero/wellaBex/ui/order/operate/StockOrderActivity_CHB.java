/*
 * Drives a stock order entry screen: it binds the widgets, fills them from the inherited
 * m_orderItem and turns the user's picks into an OrderItem_Stock for OrderManager. Radio group
 * changes feed onCheckedChanged, which resets quantity bounds, price mode and the unit label
 * through setUnit. Quote data comes from FGManager, read by setUnit and by the symbol-select
 * handler, with fallbacks for when none is held. Sending runs sendOrder, which validates, builds
 * and shows a confirmation holding m_confirmItem. check_SendOrder then compares that item with the
 * static last-sent order before vSendOrder records and sends it.
 */
package com.midero.wellaBex.ui.order.operate;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import wellabex.object.TheApp;

import com.midero.aBkManager.aBkDefine;
import com.midero.aBkManager.dataobj.SymbolObj;
import com.midero.aBkManager.symbol.MemoryData;
import com.midero.wellaBex.FGManager.FGManager;
import com.midero.wellaBex.R;
import com.midero.wellaBex.ui.shared.NumberPicker;
import com.midero.wellaBex.ui.shared.StockOrderActivityPriceViewFlipper;
import com.midero.wellaBex.viewShare.ViewHandlerDefine;
import com.midero.order.shared.conn.OrderManager;
import com.midero.order.shared.item.itemFix.OrderItem_Stock;

import java.util.ArrayList;

/**
 * Listens to its own radio groups and buttons, and dispatches each by group or view id.
 */
public class StockOrderActivity_CHB extends OrderBaseActivity implements RadioGroup.OnCheckedChangeListener, View.OnClickListener {

	/**
	 * Execution type group; getEType maps its modes 1, 2 and 3 to codes "0", "1" and "3", and mode
	 * 2 switches quantity to single-share counts.
	 */
	private RadioGroup m_radioGroupEType;
	/**
	 * Trade type group; getTType maps modes 1, 2 and 3 to "0", "3" and "4". Its children 1 and 2
	 * are disabled while execution mode 2 is checked.
	 */
	private RadioGroup m_radioGroupTType;
	/**
	 * Buy/sell group; getBType gives "B" or "S" and falls back to "B" when neither is checked.
	 */
	private RadioGroup m_radioGroupBType;
	/**
	 * When checked, getOrderItem marks the order E_Dtrade.Sell and sendOrder appends an extra note
	 * to the confirmation text; checkDtradeButton unchecks it after every radio change.
	 */
	private ToggleButton m_toggleButton_Dtrade;
	private LinearLayout m_linearLayout_Dtrade;

	private StockOrderActivityPriceViewFlipper m_viewFlipperPrice;
	private NumberPicker m_numPickerQty;
	private ImageButton m_imgBtnChangeAccount;
	private TextView m_textViewAccount;
	private TextView m_textViewSymbol;
	private TextView m_textViewUnit;
	private LinearLayout m_linearLayoutRoot;
	private boolean m_bIsBuy;

	/**
	 * Last order handed to OrderManager. Being static, it outlives this activity instance, so a
	 * repeat is detected even when the screen is reopened.
	 */
	private static OrderItem_Stock m_OrderItem_Stock = null;

	/** The order shown in the confirmation dialog, sent as it is once the user confirms. */
	private OrderItem_Stock m_confirmItem;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The base onCreate runs first; the code below reads m_orderItem and assigns inherited
		// button fields.
		super.onCreate(savedInstanceState);
		m_bIsBuy = true;
		setContentView(R.layout.wellabex_stock_order_activity_chb);
		m_linearLayoutRoot = (LinearLayout) this.findViewById(R.id.stock_order_activity_root_linearlayout);
		m_textViewAccount = (TextView) this.findViewById(R.id.stock_order_activity_account_value_textview);
		m_imgBtnChangeAccount = (ImageButton) this.findViewById(R.id.stock_order_activity_changeaccount_imagebtn);
		m_radioGroupEType = (RadioGroup) this.findViewById(R.id.stock_order_activity_etype_radiogroup);
		m_radioGroupTType = (RadioGroup) this.findViewById(R.id.stock_order_activity_ttype_radiogroup);
		m_radioGroupBType = (RadioGroup) this.findViewById(R.id.stock_order_activity_btype_radiogroup);
		m_linearLayout_Dtrade = (LinearLayout) findViewById(R.id.linearLayout_Dtrade);
		m_toggleButton_Dtrade = (ToggleButton) findViewById(R.id.toggleButton_Dtrade);
		m_textViewSymbol = (TextView) this.findViewById(R.id.stock_order_activity_symbol_value_textview);
		m_viewFlipperPrice = (StockOrderActivityPriceViewFlipper) this.findViewById(R.id.stock_order_activity_price_viewflipper);
		m_numPickerQty = (NumberPicker) this.findViewById(R.id.stock_order_activity_qty_numberpicker);
		m_imgBtnBidAsk = (ImageButton) this.findViewById(R.id.stock_order_activity_bidask_imagebtn);
		m_imgBtnOrder = (ImageButton) this.findViewById(R.id.stock_order_activity_order_imagebtn);
		m_imgBtnClear = (ImageButton) this.findViewById(R.id.stock_order_activity_clear_imagebtn);
		m_imgBtnCancel = (ImageButton) this.findViewById(R.id.stock_order_activity_cancel_imagebtn);
		m_textViewUnit = (TextView) this.findViewById(R.id.textViewUnit);

		m_textViewSymbol.setOnClickListener(this);
		m_imgBtnChangeAccount.setOnClickListener(this);
		// Listeners are attached before setOrderItem runs, so its RadioGroup.check calls also fire
		// onCheckedChanged.
		m_radioGroupEType.setOnCheckedChangeListener(this);
		m_radioGroupTType.setOnCheckedChangeListener(this);
		m_radioGroupBType.setOnCheckedChangeListener(this);
		m_imgBtnBidAsk.setOnClickListener(this);
		m_imgBtnOrder.setOnClickListener(this);
		m_imgBtnClear.setOnClickListener(this);
		m_imgBtnCancel.setOnClickListener(this);

		// The symbol is registered and its data requested before setOrderItem. setUnit, called
		// from there, reads the quote through GetData and falls back to price "0" and unit "1000"
		// when no data is held.
		FGManager.getInstance().RegSymbol(m_orderItem.m_byMarketId, m_orderItem.m_strSymId);
		FGManager.getInstance().GetData(m_orderItem.m_byMarketId, m_orderItem.m_strSymId);
		setOrderItem();
	}

	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Execution type changes re-derive the trade type choices, the quantity bounds, the price
		// mode and the unit label. Other groups only recolour the background.
		if (this.m_radioGroupEType == group) {
			boolean bFlagType = false;
			// Mode 2 forces trade type mode 1 and greys out the other two trade types, so getTType
			// can only give "0" in this mode.
			if (R.id.stock_order_activity_etype_mode2_imagebtn == group.getCheckedRadioButtonId()) {
				this.m_radioGroupTType.check(R.id.stock_order_activity_ttype_mode1_imagebtn);
				this.m_radioGroupTType.getChildAt(1).setEnabled(false);
				this.m_radioGroupTType.getChildAt(2).setEnabled(false);
				// The quantity is read before setRange and written back after it, so the entered
				// value is reapplied under the new bounds. setUnit below sets the bounds again
				// from the unit.
				int iTempCur = this.m_numPickerQty.getCurrent();
				this.m_numPickerQty.setRange(1, 999);
				this.m_numPickerQty.setCurrent(iTempCur);
				bFlagType = true;
			} else {
				this.m_radioGroupTType.getChildAt(1).setEnabled(true);
				this.m_radioGroupTType.getChildAt(2).setEnabled(true);
				int iTempCur = this.m_numPickerQty.getCurrent();
				this.m_numPickerQty.setRange(1, 499);
				this.m_numPickerQty.setCurrent(iTempCur);
			}

			// Mode 3 locks the price flipper on mode 0 with a fixed price; getOrderItem later
			// blanks the price for this mode.
			if (R.id.stock_order_activity_etype_mode3_imagebtn == group.getCheckedRadioButtonId()) {
				this.m_viewFlipperPrice.setModeIsLocked(true);
				this.m_viewFlipperPrice.setFixPrice();
				this.m_viewFlipperPrice.setCurrentMode(0);
				this.m_viewFlipperPrice.refreshPrice();
			} else {
				this.m_viewFlipperPrice.setModeIsLocked(false);
				this.m_viewFlipperPrice.setNormalPrice();
				this.m_viewFlipperPrice.refreshPrice();
			}
			setUnit(bFlagType);
		} else if (this.m_radioGroupBType == group) {
			if (R.id.stock_order_activity_btype_mode1_imagebtn == group.getCheckedRadioButtonId()) {
				m_linearLayoutRoot.setBackgroundResource(R.drawable.wellabex_order_activity_buy_bg);
			} else if (R.id.stock_order_activity_btype_mode2_imagebtn == group.getCheckedRadioButtonId()) {
				m_linearLayoutRoot.setBackgroundResource(R.drawable.wellabex_order_activity_sell_bg);
			}
		}
		// Runs for every group, including trade type, so any change hides the Dtrade row and
		// unchecks its toggle.
		checkDtradeButton();
		setBgColor();
	}

	private void checkDtradeButton() {

		m_linearLayout_Dtrade.setVisibility(View.GONE);
		m_toggleButton_Dtrade.setChecked(false);
	}

	public void setBgColor() {

		// Colour follows the checked buy/sell button; with nothing checked getBType gives "B", so
		// the buy background is shown.
		if (getBType().equals("B"))
			m_linearLayoutRoot.setBackgroundResource(R.drawable.wellabex_order_activity_buy_bg);
		else
			m_linearLayoutRoot.setBackgroundResource(R.drawable.wellabex_order_activity_sell_bg);

	}

	public void onClick(View v) {
		int iViewID = v.getId();

		if (iViewID == R.id.stock_order_activity_order_imagebtn) {
			sendOrder();
		} else if (iViewID == R.id.stock_order_activity_changeaccount_imagebtn) {
			changeAccount();
		} else if (iViewID == R.id.stock_order_activity_clear_imagebtn) {
			// Clear resets the price to the quote last stored by setUnit or the symbol handler,
			// and the quantity to 1.
			this.m_viewFlipperPrice.setInitPrice(m_orderItem.m_strTradePrice);
			this.m_viewFlipperPrice.refreshPrice();
			this.m_numPickerQty.setCurrent(1);
		} else if (iViewID == R.id.stock_order_activity_cancel_imagebtn) {
			this.clickCancelButton();
		} else if (iViewID == R.id.stock_order_activity_bidask_imagebtn) {

			this.popupBidAskWindow();
			Toast toast = Toast.makeText(this, "點擊價格帶下單", Toast.LENGTH_SHORT);
			toast.show();

		}
	}

	@Override
	protected void onMemoryRecovery(byte byServiceID, String strSymbolID, ArrayList<Integer> arItemNo) {
		super.onMemoryRecovery(byServiceID, strSymbolID, arItemNo);
		// Only recovery for the symbol on screen refreshes the form; other symbols are left to the
		// base class.
		if (byServiceID == m_orderItem.m_byMarketId && strSymbolID.equals(m_orderItem.m_strSymId)) {
			// keeping what the user has already entered
			int iQty = m_numPickerQty.getCurrent();
			int iBType = m_radioGroupBType.getCheckedRadioButtonId();
			// Taken before setOrderItem, which may replace m_orderItem.m_strTradePrice through
			// setUnit.
			String strOldInitPrice = m_orderItem.m_strTradePrice;
			String strPrice = m_viewFlipperPrice.getPrice();
			setOrderItem();
			m_numPickerQty.setCurrent(iQty);
			m_radioGroupBType.check(iBType);
			// A typed price is restored only if it differs from the old starting quote. With a
			// start of 50.0, a flipped 50.5 is put back, while an untouched 50.0 yields to the
			// refreshed quote.
			if (null != strPrice && !strPrice.equals(strOldInitPrice)) {
				m_viewFlipperPrice.setInitPrice(strPrice);
				m_viewFlipperPrice.refreshPrice();
			}
			// Once the form is refreshed, the symbol is unregistered from FGManager.
			FGManager.getInstance().UnRegSymbol(byServiceID, strSymbolID);
		}
	}

	/**
	 * Built with the no-argument Handler constructor, it is tied to the looper of the thread that
	 * constructs the activity.
	 */
	Handler m_handler = new Handler() {
		public void handleMessage(Message msg) {

			switch (msg.what) {

			case ViewHandlerDefine.OrderSymbolSelect:
				SymbolObj symbolObj = (SymbolObj) msg.obj;
				// Symbols from any service other than SERV_TWSE are ignored, and the form keeps
				// the previous symbol.
				if (symbolObj.m_byServiceID == aBkDefine.SERV_TWSE)
				{
					m_orderItem.m_byMarketId = symbolObj.m_byServiceID;
					m_orderItem.m_strSymId = symbolObj.m_strSymbolID;
					m_orderItem.m_strSymName = symbolObj.m_strSymbolName;
					FGManager.getInstance().RegSymbol(symbolObj.m_byServiceID, symbolObj.m_strSymbolID);
					MemoryData memoryData = FGManager.getInstance().GetData(symbolObj.m_byServiceID, symbolObj.m_strSymbolID);
					if (memoryData != null) {
						// Commas are stripped so the price parses later, e.g. "1,234.5" becomes
						// "1234.5"; setUnit, reached through setOrderItem, overwrites both values
						// again.
						m_orderItem.m_strTradePrice = memoryData.getDoubleAsStringByItemNo(aBkDefine.ITEMNO_1th_BID_PRICE).replaceAll(",", "");
						m_orderItem.m_strUnit = memoryData.getDoubleAsStringByItemNo(aBkDefine.ITEMNO_TRADE_UNIT).replaceAll(",", "");
					} else {
						m_orderItem.m_strTradePrice = "-";
						m_orderItem.m_strUnit = "1000";
					}

					setOrderItem();
				}
				break;

			default:
				super.handleMessage(msg);
				break;
			}
		}
	};

	protected void popupBidAskWindow() {
		// A second tap while the popup is showing does nothing.
		if (null == m_bidAskPopupWindow || !m_bidAskPopupWindow.isShowing()) {
			// The base call must leave m_bidAskPopupWindow non-null, since it is used right after.
			super.popupBidAskWindow();

			int[] arLocationOfPrice = new int[2];
			m_viewFlipperPrice.getLocationOnScreen(arLocationOfPrice);
			m_bidAskPopupWindow.setChangeTargetPriceViewFlipper(m_viewFlipperPrice, true);
			// The x offset centres a popup of scaled width 470 on the screen. With width 720, a
			// scaled width of 470 and the price view at x=100, xoff = -(235 - (360 - 100)) = 25,
			// so the left edge is 125 = 360 - 235. The negative y offset lifts it above the price
			// view.
			m_bidAskPopupWindow.showAsDropDown(m_viewFlipperPrice, -((TheApp.getTheApp().getReducedThumbnailPixel(470) / 2) - ((TheApp.getTheApp().getScreenWith() / 2) - arLocationOfPrice[0])), -(TheApp.getTheApp().getReducedThumbnailPixel(m_viewFlipperPrice.getHeight()) + TheApp.getTheApp().getReducedThumbnailPixel(490) - 60));
		}
	}

	protected void setOrderItem() {

		m_textViewAccount.setText(String.valueOf(OrderManager.getInstance().getStockAccount().m_strCompany) + String.valueOf(OrderManager.getInstance().getStockAccount().m_strActno));

		// The "id-name" text is split on "-" again in getOrderItem to recover the symbol id.
		m_textViewSymbol.setText(String.format("%s-%s", m_orderItem.m_strSymId, m_orderItem.m_strSymName));
		m_viewFlipperPrice.setInitPrice(m_orderItem.m_strTradePrice);
		m_viewFlipperPrice.refreshPrice();

		if (m_bIsBuy)
			m_linearLayoutRoot.setBackgroundResource(R.drawable.wellabex_order_activity_buy_bg);
		else
			m_linearLayoutRoot.setBackgroundResource(R.drawable.wellabex_order_activity_sell_bg);

		// The item's buy flag decides the background and checked button, replacing the choice made
		// from m_bIsBuy just above.
		if (m_orderItem.m_bBuySell) {
			m_linearLayoutRoot.setBackgroundResource(R.drawable.wellabex_order_activity_buy_bg);
			m_radioGroupBType.check(R.id.stock_order_activity_btype_mode1_imagebtn);
		} else {
			m_linearLayoutRoot.setBackgroundResource(R.drawable.wellabex_order_activity_sell_bg);
			m_radioGroupBType.check(R.id.stock_order_activity_btype_mode2_imagebtn);
		}
		// Starts from the execution type already on screen, so the bounds match it when m_iEType
		// is not 1.
		boolean bFlagType = R.id.stock_order_activity_etype_mode2_imagebtn == m_radioGroupEType.getCheckedRadioButtonId();
		// m_iEType 1 selects execution mode 2 and caps quantity at 999 before setUnit applies the
		// unit-based cap.
		if (1 == m_orderItem.m_iEType) {
			m_radioGroupEType.check(R.id.stock_order_activity_etype_mode2_imagebtn);
			this.m_radioGroupTType.getChildAt(1).setEnabled(false);
			this.m_radioGroupTType.getChildAt(2).setEnabled(false);
			this.m_numPickerQty.setRange(1, 999);
			bFlagType = true;
		} else
			this.m_numPickerQty.setRange(1, bFlagType ? 999 : 499);

		m_numPickerQty.setCurrent(m_orderItem.m_iVol);

		// Trade types other than 1 and 2 leave the group as it is.
		if (1 == m_orderItem.m_iTType)
			m_radioGroupTType.check(R.id.stock_order_activity_ttype_mode2_imagebtn);
		else if (2 == m_orderItem.m_iTType)
			m_radioGroupTType.check(R.id.stock_order_activity_ttype_mode3_imagebtn);
		setUnit(bFlagType);
		checkDtradeButton();

	}

	public void setUnit(boolean bTypeFlag) {
		MemoryData memoryData = FGManager.getInstance().GetData(m_orderItem.m_byMarketId, m_orderItem.m_strSymId);
		String strtmp;

		// Price falls back from first bid to last price to "0" when a field reads "-"; unit falls
		// back to "1000".
		if (memoryData != null) {
			m_orderItem.m_strTradePrice = memoryData.getDoubleAsStringByItemNo(aBkDefine.ITEMNO_1th_BID_PRICE).replaceAll(",", "");
			if (m_orderItem.m_strTradePrice.equals("-")) {
				m_orderItem.m_strTradePrice = memoryData.getDoubleAsStringByItemNo(aBkDefine.ITEMNO_LAST_PRICE).replaceAll(",", "");
				if (m_orderItem.m_strTradePrice.equals("-")) {
					m_orderItem.m_strTradePrice = "0";
				}
			}
			m_orderItem.m_strUnit = memoryData.getDoubleAsStringByItemNo(aBkDefine.ITEMNO_TRADE_UNIT).replaceAll(",", "");
			if (m_orderItem.m_strUnit.equals("-")) {
				m_orderItem.m_strUnit = "1000";
			}
		} else {
			m_orderItem.m_strTradePrice = "0";
			m_orderItem.m_strUnit = "1000";
		}

		// With the flag, the quantity is a share count kept below one lot: unit "1000" gives the
		// label 999 and bounds 1 to 999. Without it, the quantity counts lots from 1 to 499.
		if (bTypeFlag) {
			// m_strUnit must hold an integer string here, or parseInt throws.
			int i = Integer.parseInt(m_orderItem.m_strUnit.trim());
			i -= 1;
			strtmp = "        單位: " + i + "股";
			int iTempCur = m_numPickerQty.getCurrent();
			this.m_numPickerQty.setRange(1, i);
			this.m_numPickerQty.setCurrent(iTempCur);
		} else {
			strtmp = "        單位: " + m_orderItem.m_strUnit.trim() + "股";
			int iTempCur = m_numPickerQty.getCurrent();
			this.m_numPickerQty.setRange(1, 499);
			this.m_numPickerQty.setCurrent(iTempCur);
		}
		m_textViewUnit.setText(strtmp);
		// Each call resets the flipper's starting price to the quote just read.
		m_viewFlipperPrice.setInitPrice(m_orderItem.m_strTradePrice);
		m_viewFlipperPrice.refreshPrice();
	}

	protected void changeAccount() {
		// Advances to the next stock account in OrderManager, then shows its company and account
		// number.
		OrderManager.getInstance().nextStockAccount();
		m_textViewAccount.setText(String.valueOf(OrderManager.getInstance().getStockAccount().m_strCompany) + String.valueOf(OrderManager.getInstance().getStockAccount().m_strActno));
	}

	private String getEType() {
		return this.m_radioGroupEType.getCheckedRadioButtonId() == R.id.stock_order_activity_etype_mode1_imagebtn ? "0" : this.m_radioGroupEType.getCheckedRadioButtonId() == R.id.stock_order_activity_etype_mode2_imagebtn ? "1" : this.m_radioGroupEType.getCheckedRadioButtonId() == R.id.stock_order_activity_etype_mode3_imagebtn ? "3" : "0";
	}

	private String getETypeText() {
		return this.m_radioGroupEType.getCheckedRadioButtonId() == R.id.stock_order_activity_etype_mode1_imagebtn ? "整股" : this.m_radioGroupEType.getCheckedRadioButtonId() == R.id.stock_order_activity_etype_mode2_imagebtn ? "零股" : this.m_radioGroupEType.getCheckedRadioButtonId() == R.id.stock_order_activity_etype_mode3_imagebtn ? "定盤" : "";
	}

	private String getTType() {
		return this.m_radioGroupTType.getCheckedRadioButtonId() == R.id.stock_order_activity_ttype_mode1_imagebtn ? "0" : this.m_radioGroupTType.getCheckedRadioButtonId() == R.id.stock_order_activity_ttype_mode2_imagebtn ? "3" : this.m_radioGroupTType.getCheckedRadioButtonId() == R.id.stock_order_activity_ttype_mode3_imagebtn ? "4" : "0";
	}

	private String getTTypeText() {
		return this.m_radioGroupTType.getCheckedRadioButtonId() == R.id.stock_order_activity_ttype_mode1_imagebtn ? "現股" : this.m_radioGroupTType.getCheckedRadioButtonId() == R.id.stock_order_activity_ttype_mode2_imagebtn ? "融資" : this.m_radioGroupTType.getCheckedRadioButtonId() == R.id.stock_order_activity_ttype_mode3_imagebtn ? "融券" : "";
	}

	private String getBType() {
		return this.m_radioGroupBType.getCheckedRadioButtonId() == R.id.stock_order_activity_btype_mode1_imagebtn ? "B" : this.m_radioGroupBType.getCheckedRadioButtonId() == R.id.stock_order_activity_btype_mode2_imagebtn ? "S" : "B";
	}

	private String getBTypeText() {
		return this.m_radioGroupBType.getCheckedRadioButtonId() == R.id.stock_order_activity_btype_mode1_imagebtn ? "買進" : this.m_radioGroupBType.getCheckedRadioButtonId() == R.id.stock_order_activity_btype_mode2_imagebtn ? "賣出" : "";
	}

	private String getPCond() {
		// Maps the flipper mode to the price condition; mode 0 gives "2", the only condition that
		// sends a typed price.
		return m_viewFlipperPrice.getCurrentMode() == 0 ? "2" : 1 == m_viewFlipperPrice.getCurrentMode() ? "9" : 2 == m_viewFlipperPrice.getCurrentMode() ? "1" : 3 == m_viewFlipperPrice.getCurrentMode() ? "3" : "2";
	}

	private String getPriceText() {
		return m_viewFlipperPrice.getCurrentMode() == 0 ? "限" : 1 == m_viewFlipperPrice.getCurrentMode() ? "漲停" : 2 == m_viewFlipperPrice.getCurrentMode() ? "跌停" : 3 == m_viewFlipperPrice.getCurrentMode() ? "平盤" : "";
	}

	/**
	 * Shows at most one error dialog and returns false, or returns true with no dialog.
	 */
	private boolean checkValid() {
		boolean bIsValid = false;

		// Price is checked only in flipper mode 0 outside execution mode 3; the other cases only
		// need a non-zero quantity.
		if (m_viewFlipperPrice.getCurrentMode() == 0) {
			if (!getEType().equals("3")) { // 若為定盤則不檢查價格
				if (m_viewFlipperPrice.getPrice() == null) {
					newAlertDialog("委託內容錯誤", "委託價格錯誤").show();
				} else if (m_viewFlipperPrice.getPrice() != null && 0 == Double.parseDouble(m_viewFlipperPrice.getPrice())) {
					newAlertDialog("委託內容錯誤", "委託價格錯誤").show();
				} else if (m_numPickerQty.getCurrent() == 0) {
					newAlertDialog("委託內容錯誤", "委託量為0").show();
				} else
					bIsValid = true;
			} else if (m_numPickerQty.getCurrent() == 0) {
				newAlertDialog("委託內容錯誤", "委託量為0").show();
			} else
				bIsValid = true;
		} else if (m_numPickerQty.getCurrent() == 0) {
			newAlertDialog("委託內容錯誤", "委託量為0").show();
		} else
			bIsValid = true;

		return bIsValid;
	}

	private OrderItem_Stock getOrderItem() {
		// "-".split("-") yields an empty array, so when both id and name are empty the whole text
		// is used as the id.
		String[] arSplitStockId = m_textViewSymbol.getText().toString().split("-");
		OrderItem_Stock item = new OrderItem_Stock();
		item.m_strPCond = getPCond();
		item.m_strTypeTT = getTType();
		item.m_strTypeET = getEType();
		item.m_strTypeB = getBType();
		if (arSplitStockId.length > 0)
			item.m_strSymbolId = arSplitStockId[0];
		else
			item.m_strSymbolId = m_textViewSymbol.getText().toString();

		// Execution type "1" sends the picker value as shares; other types multiply lots by the
		// unit, e.g. 3 lots with unit 1000 give "3000".
		if (getEType().equals("1")) {
			item.m_strVolume = String.format("%d", m_numPickerQty.getCurrent());
		} else {
			int iUnit = Integer.parseInt(m_orderItem.m_strUnit);
			item.m_strVolume = String.format("%d", m_numPickerQty.getCurrent() * iUnit);
		}

		// Only the limit condition sends the flipper price; other conditions send "0", and
		// execution type "3" sends an empty price.
		if (getPCond().equals("2")) {
			item.m_strPrice = m_viewFlipperPrice.getPrice();
		} else {
			item.m_strPrice = "0";
		}

		if (item.m_strTypeET.equals("3")) {
			item.m_strPrice = "";
		}

		item.m_strUnit = m_orderItem.m_strUnit;

        if(m_toggleButton_Dtrade.isChecked())
            item.m_eDtrade = OrderItem_Stock.E_Dtrade.Sell;
        else
            item.m_eDtrade = OrderItem_Stock.E_Dtrade.None;

		return item;
	}

	protected void sendOrder() {

		if (checkValid()) {
			OrderItem_Stock item = getOrderItem();
			// Kept so check_SendOrder and vSendOrder send exactly the item shown in the dialog.
			m_confirmItem = item;
			// A limit order shows its number, other conditions show their label, and execution
			// type "3" shows a fixed-price label instead.
			String strPriceText = getPCond().equals("2") ? item.m_strPrice : getPriceText();
			strPriceText = item.m_strTypeET.equals("3") ? "定盤價" : strPriceText;
			// The volume shown is the shares sent, e.g. "1234-ABC (mode/type)\n[side] 50.5 (3000
			// 股)".
			String strContext = String.format("%s (%s/%s)\n[%s] %s (%s 股)", m_textViewSymbol.getText().toString(), getETypeText(), getTTypeText(), getBTypeText(), strPriceText, item.m_strVolume);

            if(m_toggleButton_Dtrade.isChecked())
            {
                String strAppand = "\n\n若委託賣出成交時，會先沖銷當日買進部位，再沖銷庫存部位";
                strContext = String.format("%s%s", strContext,strAppand);
            }

			checkOrderAlertDialog("證券下單", strContext, getBTypeText()).show();
		}
	}

	/**
	 * Relies on m_confirmItem set by sendOrder. Before any order has been sent, m_OrderItem_Stock
	 * is null and the order goes out directly.
	 */
	@Override
	protected void check_SendOrder() {
        // The order shown in the dialog is compared with the last one sent. A match asks
        // the user to confirm; otherwise the order goes straight out.
        if( m_OrderItem_Stock!=null && m_OrderItem_Stock.bEquals(m_confirmItem) )
        {
            createRepeatOrderAlertDialog().show();
        }
        else
        {
            vSendOrder();
        }
	}

    protected AlertDialog createRepeatOrderAlertDialog()
    {
        // Continue sends the pending m_confirmItem; cancel is handled by the inherited alertClick
        // listener.
        return new AlertDialog.Builder(this).setTitle("注意！")
                .setMessage("您此次下單與最近一次下單之股票名稱、價格、數量均相同，為避免重覆下單爭議，請確認是否繼續下單")
                .setPositiveButton("繼續", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                         vSendOrder();
                    }
                })
                .setNegativeButton("取消", alertClick)
                .create();
    }

	protected void vSendOrder()
    {
        // The order is recorded before it is sent, so the next send compares against it.
        m_OrderItem_Stock = m_confirmItem;
		OrderManager.getInstance().StockOrder(m_confirmItem);
        // The base check_SendOrder runs only after the order has been handed to OrderManager.
        super.check_SendOrder();
    }
}
