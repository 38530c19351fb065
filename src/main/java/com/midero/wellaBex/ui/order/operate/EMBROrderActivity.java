/*
 * An order-entry screen for one stock symbol. It is set up from the inherited m_orderItem, and it
 * turns the user's radio choices, price and quantity into an OrderItem_Stock. onCreate binds the
 * views and registers the symbol with FGManager, then calls setOrderItem, which fills the views
 * and calls setUnit to read price and unit from the symbol's MemoryData. sendOrder validates the
 * input, builds the item, keeps it in m_confirmItem and shows a confirmation dialog;
 * check_SendOrder then submits that same item. onMemoryRecovery and m_handler refill the screen
 * when symbol data arrives or a new symbol is picked, then unregister the symbol.
 */
package com.midero.wellaBex.ui.order.operate;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import wellabex.object.TheApp;

import com.midero.aBkManager.aBkDefine;
import com.midero.aBkManager.dataobj.ItemUnit;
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
 * The activity is its own listener for all three radio groups and every button; each callback
 * dispatches by comparing the group or view id.
 */
public class EMBROrderActivity extends OrderBaseActivity implements
		RadioGroup.OnCheckedChangeListener, View.OnClickListener {

	private LinearLayout m_linearLayoutRoot;

	private TextView m_textViewAccount;
	private ImageButton m_imgBtnChangeAccount;

	/**
	 * The three groups are read by getEType, getTType and getBType, which turn the checked button
	 * into the code strings placed in the order.
	 */
	private RadioGroup m_radioGroupEType;
	private RadioGroup m_radioGroupTType;
	private RadioGroup m_radioGroupBType;

	private TextView m_textViewSymbol;
	/**
	 * The flipper's mode index, from 0 to 3, picks the price condition in getPCond and the price
	 * label in getPriceText.
	 */
	private StockOrderActivityPriceViewFlipper m_viewFlipperPrice;
	private NumberPicker m_numPickerQty;

	/** The order shown in the confirmation dialog, sent as it is once the user confirms. */
	private OrderItem_Stock m_confirmItem;

	/**
	 * 商品目前下單單位
	 */
	private String m_BargainUnit = "股";
	/**
	 * 是否為買單
	 */
	private boolean m_bIsBuy;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set before setOrderItem runs, so the screen first shows the buy background; nothing else
		// in this class changes it.
		m_bIsBuy = true;

		setContentView(R.layout.wellabex_embr_order_activity);

		m_linearLayoutRoot = (LinearLayout) findViewById(R.id.embr_order_activity_root_linearlayout);

		m_textViewAccount = (TextView) findViewById(R.id.embr_order_activity_account_value_textview);
		m_imgBtnChangeAccount = (ImageButton) findViewById(R.id.embr_order_activity_changeaccount_imagebtn);

		m_radioGroupEType = (RadioGroup) findViewById(R.id.embr_order_activity_etype_radiogroup);
		m_radioGroupTType = (RadioGroup) findViewById(R.id.embr_order_activity_ttype_radiogroup);
		m_radioGroupBType = (RadioGroup) findViewById(R.id.embr_order_activity_btype_radiogroup);

		m_textViewSymbol = (TextView) findViewById(R.id.embr_order_activity_symbol_value_textview);
		m_viewFlipperPrice = (StockOrderActivityPriceViewFlipper) findViewById(R.id.embr_order_activity_price_viewflipper);
		m_numPickerQty = (NumberPicker) findViewById(R.id.embr_order_activity_qty_numberpicker);

		// These four buttons are fields inherited from OrderBaseActivity.
		m_imgBtnBidAsk = (ImageButton) findViewById(R.id.embr_order_activity_bidask_imagebtn);
		m_imgBtnOrder = (ImageButton) findViewById(R.id.embr_order_activity_order_imagebtn);
		m_imgBtnClear = (ImageButton) findViewById(R.id.embr_order_activity_clear_imagebtn);
		m_imgBtnCancel = (ImageButton) findViewById(R.id.embr_order_activity_cancel_imagebtn);

		m_imgBtnChangeAccount.setOnClickListener(this);

		m_radioGroupEType.setOnCheckedChangeListener(this);
		m_radioGroupTType.setOnCheckedChangeListener(this);
		m_radioGroupBType.setOnCheckedChangeListener(this);

		m_imgBtnBidAsk.setOnClickListener(this);
		m_imgBtnOrder.setOnClickListener(this);
		m_imgBtnClear.setOnClickListener(this);
		m_imgBtnCancel.setOnClickListener(this);

		// Disable unsupported EType / TType options and lock the price mode
		m_radioGroupEType.getChildAt(2).setEnabled(false);
		m_radioGroupTType.getChildAt(1).setEnabled(false);
		m_radioGroupTType.getChildAt(2).setEnabled(false);
		m_viewFlipperPrice.setModeIsLocked(true);

		// Preselects the second EType button when the incoming item has EType 1; setOrderItem
		// checks the same condition again.
		if (m_orderItem.m_iEType == 1) {
			m_radioGroupEType
					.check(R.id.embr_order_activity_etype_mode2_imagebtn);
		}

		// 註冊商品
		FGManager.getInstance().RegSymbol(m_orderItem.m_byMarketId,
				m_orderItem.m_strSymId);
		// 更新商品最新資訊
		FGManager.getInstance().GetData(m_orderItem.m_byMarketId,
				m_orderItem.m_strSymId);

		// Runs after RegSymbol and GetData, so setUnit can find MemoryData if the symbol's data is
		// already cached.
		setOrderItem();
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Only the buy/sell group reacts here, by swapping the root background; EType and TType
		// changes are read later, when the order is built.
		if (m_radioGroupEType == group) {
		} else if (m_radioGroupTType == group) {
		} else if (m_radioGroupBType == group) {
			if (R.id.embr_order_activity_btype_mode1_imagebtn == group
					.getCheckedRadioButtonId())// 買進
				m_linearLayoutRoot
						.setBackgroundResource(R.drawable.wellabex_order_activity_buy_bg);
			else if (R.id.embr_order_activity_btype_mode2_imagebtn == group
					.getCheckedRadioButtonId())// 賣出
				m_linearLayoutRoot
						.setBackgroundResource(R.drawable.wellabex_order_activity_sell_bg);
		}
	}

	@Override
	public void onClick(View v) {
		int iViewID = v.getId();
		if (iViewID == R.id.embr_order_activity_order_imagebtn)
			sendOrder();
		else if (iViewID == R.id.embr_order_activity_changeaccount_imagebtn)
			changeAccount();
		else if (iViewID == R.id.embr_order_activity_clear_imagebtn) {
			// Clear resets only price and quantity, to the item's trade price and 1; the radio
			// selections stay as they are.
			m_viewFlipperPrice.setInitPrice(m_orderItem.m_strTradePrice);
			m_viewFlipperPrice.refreshPrice();
			m_numPickerQty.setCurrent(1);
		} else if (iViewID == R.id.embr_order_activity_cancel_imagebtn)
			clickCancelButton();
		else if (iViewID == R.id.embr_order_activity_bidask_imagebtn) {
			popupBidAskWindow();
			
			Toast toast = Toast.makeText(this, "點擊價格帶下單", Toast.LENGTH_SHORT);
			toast.show();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		m_imgBtnBidAsk.setClickable(true);
	}

	@Override
	protected void popupBidAskWindow() {
		// Returns early if the popup is already showing, so repeated taps don't stack popups.
		if (m_bidAskPopupWindow != null && m_bidAskPopupWindow.isShowing())
			return;

		super.popupBidAskWindow();

		// get anchor view location on screen
		int[] arLocationOfPrice = new int[2];
		m_viewFlipperPrice.getLocationOnScreen(arLocationOfPrice);

		m_bidAskPopupWindow.setChangeTargetPriceViewFlipper(
				m_viewFlipperPrice, true);
		// The x offset centres the scaled 470-wide popup on the screen relative to the price view.
		// Taking the scaled value as 470, with screen width 1080 and the view at x=300: -(235 -
		// (540 - 300)) = 5. The y offset is negative, lifting the popup above the view by the
		// view's scaled height plus a scaled 490.
		m_bidAskPopupWindow
				.showAsDropDown(
						m_viewFlipperPrice,
						-(TheApp.getTheApp().getReducedThumbnailPixel(470) / 2 - ((TheApp
								.getTheApp().getScreenWith() / 2 - arLocationOfPrice[0]))),
						-(TheApp.getTheApp().getReducedThumbnailPixel(m_viewFlipperPrice
								.getHeight()) + TheApp.getTheApp()
								.getReducedThumbnailPixel(490)));
	}

	@Override
	protected void setOrderItem() {
		// Account text is the company value followed directly by the account number, with no
		// separator; changeAccount builds the same string.
		m_textViewAccount.setText(new StringBuilder(String.valueOf(OrderManager.getInstance()
				.getStockAccount().m_strCompany))
				.append(OrderManager.getInstance().getStockAccount().m_strActno)
				.toString());
		// The symbol shows as "id-name"; getOrderItem splits this text on "-" to recover the id.
		m_textViewSymbol.setText(String.format("%s-%s",
				m_orderItem.m_strSymId, m_orderItem.m_strSymName));
		m_viewFlipperPrice.setInitPrice(m_orderItem.m_strTradePrice);
		m_viewFlipperPrice.refreshPrice();
		// Default quantity range; setUnit narrows it for odd-lot orders.
		m_numPickerQty.setRange(1, 499);
		m_numPickerQty.setCurrent(1);

		if (m_bIsBuy)
			m_linearLayoutRoot
					.setBackgroundResource(R.drawable.wellabex_order_activity_buy_bg);
		else
			m_linearLayoutRoot
					.setBackgroundResource(R.drawable.wellabex_order_activity_sell_bg);

		// True marks an odd-lot item; setUnit then caps the quantity below one trade unit.
		boolean bFlagType = false;

		// 零股
		if (1 == m_orderItem.m_iEType) {
			m_radioGroupEType
					.check(R.id.embr_order_activity_etype_mode2_imagebtn);
			m_radioGroupTType.getChildAt(1).setEnabled(false);
			m_radioGroupTType.getChildAt(2).setEnabled(false);
			bFlagType = true;
		}

		// 融資
		if (1 == m_orderItem.m_iTType)
			m_radioGroupTType
					.check(R.id.embr_order_activity_ttype_mode2_imagebtn);
		// 融券
		else if (2 == m_orderItem.m_iTType)
			m_radioGroupTType
					.check(R.id.embr_order_activity_ttype_mode3_imagebtn);

		setUnit(bFlagType);
	}

	public void setUnit(boolean bTypeFlag) {
		// Get Stock symbol memorydata
		MemoryData data = FGManager.getInstance().GetData(
				m_orderItem.m_byMarketId, m_orderItem.m_strSymId);

		if (data != null) {
			// get Last price
			m_orderItem.m_strTradePrice = data.getDoubleAsStringByItemNo(aBkDefine.ITEMNO_1th_BID_PRICE)
					.replaceAll(",", "");

			if (m_orderItem.m_strTradePrice.equals("-")) {
				m_orderItem.m_strTradePrice = data.getDoubleAsStringByItemNo(aBkDefine.ITEMNO_LAST_PRICE)
						.replaceAll(",", "");
				if (m_orderItem.m_strTradePrice.equals("-"))
					m_orderItem.m_strTradePrice = "0";
			}

			// Get Unit form memory
			ItemUnit iu = data.getItemByItemNo(aBkDefine.ITEMNO_BARGAIN_UNIT);
			// The raw unit text is kept only long enough for bIsGold to test it, then replaced by
			// one of two fixed labels. The gold case hides the second EType button and checks the
			// first.
			if (iu != null && iu.m_bIsValid) {
				m_BargainUnit = iu.m_strData;

				if (!bIsGold()) {
					m_BargainUnit = "股";
					m_radioGroupEType.getChildAt(1).setVisibility(View.VISIBLE);
				} else {
					m_BargainUnit = "台錢";
					m_radioGroupEType.getChildAt(1).setVisibility(View.GONE);
					m_radioGroupEType.check(m_radioGroupEType.getChildAt(0)
							.getId());
				}
				Log.i("OrderTest", "Stock Unit: " + m_BargainUnit);
			}

			// Get Stock Trade Unit
			int iTradeUnit = (int) data.getDoubleValue(aBkDefine.ITEMNO_TRADE_UNIT);
			// A zero trade unit falls back to 1000, or 10 for gold. Any other value leaves
			// m_strUnit as it was.
			if (iTradeUnit == 0) {
				if (!bIsGold())
					m_orderItem.m_strUnit = "1000";
				else
					m_orderItem.m_strUnit = "10";
				Log.i("OrderTest", "Stock Unit: " + m_orderItem.m_strUnit);
			}
		} else {
			// Without MemoryData the price becomes "0" and the unit 1000.
			m_orderItem.m_strTradePrice = "0";
			m_orderItem.m_strUnit = "1000";
		}

		// Odd-lot orders allow at most one less than a trade unit; unit "1000" gives a range of 1
		// to 999. The current value is read before setRange and written back after it.
		if (bTypeFlag) {
			int i = Integer.parseInt(m_orderItem.m_strUnit.trim());
			i--;

			String s = "        單位: " + i + "股";

			int iTempCur = m_numPickerQty.getCurrent();
			m_numPickerQty.setRange(1, i);
			m_numPickerQty.setCurrent(iTempCur);
		} else {
			String s = "        單位: " + m_orderItem.m_strUnit.trim() + "股";

			int iTempCur = m_numPickerQty.getCurrent();
			m_numPickerQty.setRange(1, 499);
			m_numPickerQty.setCurrent(iTempCur);
		}

		// The price view is refreshed last, so it shows the price chosen above.
		m_viewFlipperPrice.setInitPrice(m_orderItem.m_strTradePrice);
		m_viewFlipperPrice.refreshPrice();
	}

	@Override
	protected void changeAccount() {
		// Moves OrderManager to its next stock account, then redraws the label in the same format
		// as setOrderItem.
		OrderManager.getInstance().nextStockAccount();
		// Account
		m_textViewAccount.setText(new StringBuilder(String.valueOf(OrderManager.getInstance()
				.getStockAccount().m_strCompany))
				.append(OrderManager.getInstance().getStockAccount().m_strActno)
				.toString());

	}

	private String getEType() {
		// The third button maps to "3", not "2"; with no button matched the code is "0".
		return m_radioGroupEType.getCheckedRadioButtonId() == R.id.embr_order_activity_etype_mode1_imagebtn ? "0"
				: m_radioGroupEType.getCheckedRadioButtonId() == R.id.embr_order_activity_etype_mode2_imagebtn ? "1"
						: m_radioGroupEType.getCheckedRadioButtonId() == R.id.embr_order_activity_etype_mode3_imagebtn ? "3"
								: "0";
	}

	private String getETypeText() {
		return m_radioGroupEType.getCheckedRadioButtonId() == R.id.embr_order_activity_etype_mode1_imagebtn ? "整股"
				: m_radioGroupEType.getCheckedRadioButtonId() == R.id.embr_order_activity_etype_mode2_imagebtn ? "零股"
						: m_radioGroupEType.getCheckedRadioButtonId() == R.id.embr_order_activity_etype_mode3_imagebtn ? "定盤"
								: "";
	}

	/**
	 * The second and third buttons map to "3" and "4"; the fallback is "0".
	 */
	private String getTType() {
		return m_radioGroupTType.getCheckedRadioButtonId() == R.id.embr_order_activity_ttype_mode1_imagebtn ? "0"
				: m_radioGroupTType.getCheckedRadioButtonId() == R.id.embr_order_activity_ttype_mode2_imagebtn ? "3"
						: m_radioGroupTType.getCheckedRadioButtonId() == R.id.embr_order_activity_ttype_mode3_imagebtn ? "4"
								: "0";
	}

	private String getTTypeText() {
		return m_radioGroupTType.getCheckedRadioButtonId() == R.id.embr_order_activity_ttype_mode1_imagebtn ? "現股"
				: m_radioGroupTType.getCheckedRadioButtonId() == R.id.embr_order_activity_ttype_mode2_imagebtn ? "融資"
						: m_radioGroupTType.getCheckedRadioButtonId() == R.id.embr_order_activity_ttype_mode3_imagebtn ? "融券"
								: "";
	}

	/**
	 * Anything other than the second button counts as "B".
	 */
	private String getBType() {
		return m_radioGroupBType.getCheckedRadioButtonId() == R.id.embr_order_activity_btype_mode1_imagebtn ? "B"
				: m_radioGroupBType.getCheckedRadioButtonId() == R.id.embr_order_activity_btype_mode2_imagebtn ? "S"
						: "B";
	}

	private String getBTypeText() {
		return m_radioGroupBType.getCheckedRadioButtonId() == R.id.embr_order_activity_btype_mode1_imagebtn ? "買進"
				: m_radioGroupBType.getCheckedRadioButtonId() == R.id.embr_order_activity_btype_mode2_imagebtn ? "賣出"
						: "";
	}

	private String getPCond() {
		// Mode 0 gives "2", the only condition whose price is taken from the flipper in
		// getOrderItem; modes 1, 2 and 3 give "9", "1" and "3", and any other mode gives "2".
		return m_viewFlipperPrice.getCurrentMode() == 0 ? "2"
				: 1 == m_viewFlipperPrice.getCurrentMode() ? "9"
						: 2 == m_viewFlipperPrice.getCurrentMode() ? "1"
								: 3 == m_viewFlipperPrice.getCurrentMode() ? "3"
										: "2";
	}

	private String getPriceText() {
		return m_viewFlipperPrice.getCurrentMode() == 0 ? "限"
				: 1 == m_viewFlipperPrice.getCurrentMode() ? "漲停"
						: 2 == m_viewFlipperPrice.getCurrentMode() ? "跌停"
								: 3 == m_viewFlipperPrice.getCurrentMode() ? "平盤"
										: "";
	}

	private boolean checkValid() {
		// 0. check price valid 委託價格
		// 1. check qty allowed 委託量

		// - if m_viewFlipperPrice price has valid value
		boolean bIsValid = false;

		// The price check applies only in mode 0 with EType not "3", and fails when the price is
		// null or parses to 0.0. Only the first failing check shows a dialog.
		if (m_viewFlipperPrice.getCurrentMode() == 0
				&& !getEType().equals("3")
				&& (m_viewFlipperPrice.getPrice() == null || (m_viewFlipperPrice
						.getPrice() != null && 0.0 == Double
						.parseDouble(m_viewFlipperPrice.getPrice())))) {
			newAlertDialog("委託內容錯誤", "委託價格錯誤").show();

		} else if (m_numPickerQty.getCurrent() == 0) {
			newAlertDialog("委託內容錯誤", "委託量為0").show();
		} else
			bIsValid = true;

		return bIsValid;
	}

	private OrderItem_Stock getOrderItem() {
		// Only the part before the first "-" is used as the symbol id. The else branch runs only
		// when split returns an empty array, as for text made only of dashes.
		final String[] arSplitStockId = m_textViewSymbol.getText().toString()
				.split("-");

		OrderItem_Stock item = new OrderItem_Stock();
		item.m_strPCond = getPCond();
		item.m_strTypeTT = getTType();
		item.m_strTypeET = getEType();
		item.m_strTypeB = getBType();
		if (arSplitStockId.length > 0)
			item.m_strSymbolId = arSplitStockId[0];
		else
			item.m_strSymbolId = m_textViewSymbol.getText().toString();
		// Odd-lot volume is the picker value as is. Otherwise it is multiplied by a fixed 10 for
		// gold or 1000, not by m_strUnit; picker 3 gives "3000".
		if (getEType().equals("1"))
			item.m_strVolume = String.format("%d", m_numPickerQty.getCurrent());
		else {
			if (bIsGold())// 台錢
				item.m_strVolume = String.format("%d",
						m_numPickerQty.getCurrent() * 10);
			else
				// 現股
				item.m_strVolume = String.format("%d",
						m_numPickerQty.getCurrent() * 1000);
		}
		// Only condition "2" sends the entered price; others send "0", and EType "3" blanks it
		// after that.
		if (getPCond().equals("2"))
			item.m_strPrice = m_viewFlipperPrice.getPrice();
		else
			item.m_strPrice = "0";
		if (item.m_strTypeET.equals("3")) {
			item.m_strPrice = "";	
		}

		item.m_strComkind = "S";
		// The unit comes from m_orderItem, as last set by setUnit or m_handler.
		item.m_strUnit = m_orderItem.m_strUnit;

		return item;
	}

	@Override
	protected void sendOrder() {
        // check deal price and qty valid
		if (checkValid()) {
			// Kept so check_SendOrder submits exactly what the dialog showed.
			OrderItem_Stock item = getOrderItem();
			m_confirmItem = item;

			// show alert dialog with order information
			String strPrice = "";
			if (getPCond().equals("2"))
				strPrice = item.m_strPrice;
			else
				strPrice = getPriceText();
			    // This check sits after the if/else, so EType "3" replaces the price text in both
			    // branches.
			    if(item.m_strTypeET.equals("3")){
			    	strPrice = "定盤價";
			    }

			// Gives, for example, "1234-Name (ET/TT)\n[side] 25.5 (3000 unit)", with the unit
			// label chosen by bIsGold.
			String strContent = String.format("%s (%s/%s)\n[%s] %s (%s %s)",
					m_textViewSymbol.getText().toString(), getETypeText(),
					getTTypeText(), getBTypeText(), strPrice, item.m_strVolume,
					bIsGold() ? "台錢" : "股");
			checkOrderAlertDialog("興櫃下單", strContent, getBTypeText()).show();
		}
	}

	@Override
	protected void check_SendOrder() {
		// The item built in sendOrder and shown in the dialog is sent, not one rebuilt from the views.
		OrderManager.getInstance().StockOrder(m_confirmItem);
		// The order is handed to OrderManager before the base class step runs.
		super.check_SendOrder();
	}

	@Override
	protected void onMemoryRecovery(byte byServiceID, String strSymbolID,
			ArrayList<Integer> arItemNo) {
		super.onMemoryRecovery(byServiceID, strSymbolID, arItemNo);

		// Only data for the symbol on screen is handled. Quantity, side and entered price are
		// saved first, because setOrderItem resets them.
		if (byServiceID == m_orderItem.m_byMarketId
				&& strSymbolID.equals(m_orderItem.m_strSymId)) {
			// keeping what the user has already entered
			int iQty = m_numPickerQty.getCurrent();
			int iBType = m_radioGroupBType.getCheckedRadioButtonId();
			String strOldInitPrice = m_orderItem.m_strTradePrice;
			String strPrice = m_viewFlipperPrice.getPrice();
			setOrderItem();
			m_numPickerQty.setCurrent(iQty);
			m_radioGroupBType.check(iBType);
			// The entered price is restored only if it differs from the old initial price.
			// Otherwise the price setUnit just loaded stays.
			if (null != strPrice && !strPrice.equals(strOldInitPrice)) {
				m_viewFlipperPrice.setInitPrice(strPrice);
				m_viewFlipperPrice.refreshPrice();
			}
			// The symbol is unregistered after its data is applied once.
			FGManager.getInstance().UnRegSymbol(byServiceID, strSymbolID);
		}
	}

	private boolean bIsGold() {
		// True when the unit text contains either character in the pattern. The gold label set in
		// setUnit itself matches, so after normalization the result stays true.
		return m_BargainUnit.matches(".*(兩|錢).*");
	}

	@SuppressWarnings("unused")
	private boolean bIsGold(SymbolObj symbolobj) {
		// The argument is only checked for null; the result otherwise depends on m_BargainUnit
		// alone.
		if (symbolobj != null)
			return m_BargainUnit.matches(".*(兩|錢).*");
		else
			return false;
	}

	/*
	 * handler for Symbol Register
	 */
	Handler m_handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// A picked symbol replaces the current one only if its service is SERV_EMER; other
			// services are ignored.
			case ViewHandlerDefine.OrderSymbolSelect: {
				SymbolObj symbolobj = (SymbolObj) msg.obj;

				// 只接受興櫃股票的MGS
				if (symbolobj.m_byServiceID == aBkDefine.SERV_EMER) {
					m_orderItem.m_byMarketId = symbolobj.m_byServiceID;
					m_orderItem.m_strSymId = symbolobj.m_strSymbolID;
					m_orderItem.m_strSymName = symbolobj.m_strSymbolName;

					FGManager.getInstance().RegSymbol(
							symbolobj.m_byServiceID, symbolobj.m_strSymbolID);
					MemoryData memory = FGManager.getInstance().GetData(
							symbolobj.m_byServiceID, symbolobj.m_strSymbolID);
					if (memory != null) {
						// Unlike setUnit, a "-" bid price is kept here. setOrderItem then calls
						// setUnit, which reads MemoryData again and overwrites m_strTradePrice.
						m_orderItem.m_strTradePrice = memory
								.getDoubleAsStringByItemNo(aBkDefine.ITEMNO_1th_BID_PRICE)
								.replaceAll(",", "");

						// Get Unit form memory
						ItemUnit iu = memory
								.getItemByItemNo(aBkDefine.ITEMNO_BARGAIN_UNIT);
						if (iu != null && iu.m_bIsValid) {
							// The normalized label and m_strUnit set here feed bIsGold and the
							// quantity range inside setUnit.
							m_BargainUnit = iu.m_strData;

							if (!bIsGold()) {
								m_BargainUnit = "股";
							} else {
								m_BargainUnit = "台錢";
							}
						}

						// Get Stock Trade Unit
						int iTradeUnit = (int) memory
								.getDoubleValue(aBkDefine.ITEMNO_TRADE_UNIT);
						if (iTradeUnit == 0) {
							if (!bIsGold())
								m_orderItem.m_strUnit = "1000";
							else
								m_orderItem.m_strUnit = "10";
						}
					} else {
						m_orderItem.m_strTradePrice = "-";
						m_orderItem.m_strUnit = "1000";
					}

					// Redraws the whole screen for the new symbol, with quantity back at 1 and
					// background from m_bIsBuy.
					setOrderItem();

					// The symbol is registered only for this one read and released right after.
					FGManager.getInstance().UnRegSymbol(
							symbolobj.m_byServiceID, m_orderItem.m_strSymId);
				}
				break;
			}
			default:
				// Other message codes go to the base Handler.
				super.handleMessage(msg);
				break;
			}

		}
	};
}
