/*
 * Shows the current account's stock order reports as a table: a fixed left column of stock names
 * and, beside it, rows of status, type, side, price and quantities. Each constructor makes this
 * page the trade service's message listener, builds the header through initUI, and sends the
 * RequestQuery command keyed by the current account. onMessage either re-sends that query on a
 * RequestFeedback notice or stores the returned Vector in data and calls showData, which rebuilds
 * both containers and applies filterType. Rows whose status permits changes open a delete/modify
 * menu that passes a Bundle to AccountRequestCancelPage or AccountRequestModifyPage. Filter
 * choices redraw from the stored data without a new request.
 */
package com.weltero.android.page.account;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;

import com.weltero.android.ControlPanelConfig;
import com.weltero.android.ControlPanelInterface;
import com.weltero.android.Profile;
import com.weltero.android.net.TradeService;
import com.weltero.android.net.TradeServiceCommands;
import com.weltero.android.net.TradeServiceOnMessageListener;
import com.weltero.android.page.portfolio.MyPortfolioProperity;
import com.weltero.android.ui.WMTextView;
import com.weltero.util.Utility;

import java.util.Vector;

import org.json.JSONObject;

public class StockRequestQueryPage implements
		TradeServiceOnMessageListener, OnClickListener {
	/**
	 * Row filters read by showData: 1000_STOCKS keeps rows that are not odd-lot, A_STOCK keeps
	 * only odd-lot rows, CLOSE_MARKET keeps rows whose element 4 is "P", NOT_APPROVE keeps
	 * statuses other than 5, 6 and 7, and FAIL_REQUEST keeps only status 5.
	 */
	public static int FILTER_ALL = 0;
	public static int FILTER_TYPE_1000_STOCKS = 1;
	public static int FILTER_TYPE_A_STOCK = 2;
	public static int FILTER_TYPE_CLOSE_MARKET = 3;
	public static int FILTER_TYPE_NOT_APPROVE = 4;//未核准 
	public static int FILTER_TYPE_FAIL_REQUEST = 5;

	public ControlPanelInterface ctrlView;
	public Context context;
	public TradeService tradeService;

	/**
	 * Nine headers: the first labels the name column in contentTitle, and the other eight follow
	 * the order of infoStr in showData.
	 */
	private String[] RequestQueryTitle = { "股名", "狀態", "類別", "買賣", "委價",
										   "委單位", "成均價", "成單位", "委書號" 
										 };

	/**
	 * The same command is used for the first query, the reload on RequestFeedback and account
	 * switching.
	 */
	private String cmd = TradeServiceCommands.RequestQuery;
	/**
	 * Reply layout as read by showData: element 1 is the row count as a string, and elements from
	 * index 2 on are per-order Vectors.
	 */
	private Vector data = null;
	private int filterType = FILTER_ALL;

	/**
	 * Leaves filterType at FILTER_ALL; the header button listener is attached inside initUI.
	 */
	public StockRequestQueryPage(ControlPanelInterface ctrlView) {
		Profile.CURRENT_PAGE = "StockRequestQueryPage";

		this.ctrlView = ctrlView;
		context = ctrlView.getContext();
		tradeService = TradeService.getTradeService();
		tradeService.setTradeServiceOnMessageListener(this);

		ctrlView.setMenuTitle("委託回報");

		Utility.Log("WarehouseQueryPage");

		// 1. init View
		this.initUI();
		// Query key: account element 1, then element 2 trimmed, then the fixed suffix "0000" +
		// "9999" + sixteen zeros; unlike onMessage, element 1 is not trimmed here.
		tradeService.sendCommand(cmd, (String) Profile.CURRENT_ACCOUNT
				.elementAt(1)
				+ ((String) Profile.CURRENT_ACCOUNT.elementAt(2)).trim()
				+ "0000" + "9999" + "0000000000000000");
	}

	/**
	 * Besides the base setup, copies the SUB_ID parameter into "Cert", which row clicks later
	 * check before opening the delete/modify menu.
	 */
	public StockRequestQueryPage(ControlPanelInterface ctrlView, String title) {
		Profile.CURRENT_PAGE = "StockRequestQueryPage";

		this.ctrlView = ctrlView;
		context = ctrlView.getContext();
		tradeService = TradeService.getTradeService();
		tradeService.setTradeServiceOnMessageListener(this);

		//if have choose Cert
		if(Utility.getParameter(ctrlView.getContext(), Profile.SUB_ID) != null){
			Utility.setParameter(ctrlView.getContext(), "Cert",Utility.getParameter(ctrlView.getContext(), Profile.SUB_ID));
		}
		
		// init View
		ctrlView.setMenuTitle(title);
		ctrlView.setScrollView(true);
		
		Utility.Log("[StockRequestQueryPage]");
		this.initUI();
		ctrlView.setOnHeadBtnClickListener(this);
		
		tradeService.sendCommand(cmd, (String) Profile.CURRENT_ACCOUNT.elementAt(1)
									  + ((String) Profile.CURRENT_ACCOUNT.elementAt(2)).trim()
									  + "0000" + "9999" + "0000000000000000");
	}

	/**
	 * Like the titled constructor, but starts with the given filter, so the first showData already
	 * hides non-matching rows.
	 */
	public StockRequestQueryPage(ControlPanelInterface ctrlView, String title,
			int filterType) {
		Profile.CURRENT_PAGE = "StockRequestQueryPage";

		this.ctrlView = ctrlView;
		context = ctrlView.getContext();
		tradeService = TradeService.getTradeService();
		tradeService.setTradeServiceOnMessageListener(this);

		this.filterType = filterType;
		//if have choose Cert
		if(Utility.getParameter(ctrlView.getContext(), Profile.SUB_ID) != null){
			Utility.setParameter(ctrlView.getContext(), "Cert",Utility.getParameter(ctrlView.getContext(), Profile.SUB_ID));
		}
		
		ctrlView.setMenuTitle(title);
		Utility.Log("WarehouseQueryPage");

		// 1. init View
		this.initUI();
		ctrlView.setOnHeadBtnClickListener(this);

		tradeService.sendCommand(cmd, (String) Profile.CURRENT_ACCOUNT
				.elementAt(1)
				+ ((String) Profile.CURRENT_ACCOUNT.elementAt(2)).trim()
				+ "0000" + "9999" + "0000000000000000");
	}

	/**
	 * Also called on each reload; the progress indicator it shows stays up until showData closes
	 * it.
	 */
	public void initUI() {
		ctrlView.setContentViewType(2);
		ctrlView.setChannelView(true);

		ctrlView.setLeftButton("帳務查詢");
		ctrlView.setRightButton("帳號");
		ctrlView.setOnHeadBtnClickListener(this);

		if (Profile.SERVICE_PROVIDER.equals("concord")) {
			// For concord the right button opens the filter menu in onClick instead of account
			// switching, so its label changes to match.
			ctrlView.setRightButton("功能");
		}

		ctrlView.setTableHeader(RequestQueryTitle);
		ctrlView.showProgressing();
	}

	/**
	 * A RequestFeedback notice reloads the list; any other reply with non-null data replaces the
	 * stored rows and redraws, and a null reply is ignored.
	 */
	public void onMessage(String result, Vector data) {

		if (result.equals(TradeServiceCommands.RequestFeedback)) {
			this.initUI();
			tradeService.sendCommand(cmd, ((String) Profile.CURRENT_ACCOUNT
					.elementAt(1)).trim()
					+ ((String) Profile.CURRENT_ACCOUNT.elementAt(2)).trim()
					+ "0000" + "9999" + "0000000000000000");
		} else if (data != null) {
			this.data = data;
			this.showData();
		}
	}

	/**
	 * Requires data to hold a reply. Both containers are cleared first, so each call redraws the
	 * whole list; a negative count only closes the progress indicator.
	 */
	private void showData() {
		// 2. get data
		int size = Integer.parseInt((String)data.elementAt(1));

		//add widget
		WMTextView tv = null;
		String tempStatus = "";
		LinearLayout contentTitle = (LinearLayout) ctrlView.getContentBodyTitle();
		LinearLayout contentTable = (LinearLayout) ctrlView.getContentBody();
		contentTitle.removeAllViews();
		contentTable.removeAllViews();

		if (size > 0){
			
			// Iterates to data.size() rather than to the parsed count. Each row is in its own try,
			// so a malformed row, such as a status outside 0–11 or an unparsable number, is
			// skipped and the rest still render.
			for (int j = 2; j < data.size(); j++) {
				try {					
					Vector tempV = null;

					// Name cell for the fixed left column; it is added only when the row passes
					// the filter.
					WMTextView tmp = new WMTextView(context);
	
					tempV = (Vector)data.elementAt(j);
					String webidStr = (String) tempV.elementAt(1);
					
					tmp.setHeight(MyPortfolioProperity.rowHeight);
					tmp.setWidth(MyPortfolioProperity.colWidth);
					tmp.setTextSize(ControlPanelConfig.SUB_TITLE_SIZE);
					
					// fall back to the stock number when the name is blank
					webidStr = webidStr.trim();
					if (webidStr.length() == 0) {
						webidStr = ((String) tempV.elementAt(0)).trim();
					}
					
					tmp.updataText(webidStr);
					
					// Element 5 indexes this table (0, 1, 2); element 4 equal to "2" overrides the
					// label with the odd-lot text.
					String[] typeStr = new String[] { "現股", "融資", "融券" };
					int type = Integer.parseInt((String) tempV.elementAt(5));
					String orderType;
					if (((String) tempV.elementAt(4)).equals("2")) {
						orderType = "零股";
					} else {
						orderType = typeStr[type];
					}

					String orderBuySell = ((String) tempV.elementAt(6)).trim();
					float price = Float.parseFloat(((String) tempV.elementAt(7)).trim());
					String priceStr = "" + price;
					int orgQty = Integer.parseInt(((String) tempV.elementAt(8)).trim());
					int canQty = Integer.parseInt(((String) tempV.elementAt(10)).trim());
					// Shown quantity is original minus cancelled, e.g. "10" and "3" give "7".
					String orderQty = "" + (orgQty - canQty);
					String srcId = ((String) tempV.elementAt(14)).trim();
					float donePrice = 0.0f;
					// A blank filled price stays 0.0 and is shown as "0.0".
					if (((String) tempV.elementAt(11)).trim().length() > 0) {
						donePrice = Float.parseFloat(((String) tempV.elementAt(11)).trim());
					}
					String filledPrice = "" + donePrice;
					String filledQty = "" + Integer.parseInt(((String) tempV.elementAt(9)).trim());
					int statusID = Integer.parseInt(((String) tempV.elementAt(12)).trim());
					String orderNo = (String) tempV.elementAt(2);

					if (orderBuySell.equals("B")) {
						orderBuySell = "買";
					} else if (orderBuySell.equals("S")) {
						orderBuySell = "賣";
					}

					// special price codes: limit down, flat, limit up
					if (price == -1.0f) {
						priceStr = "跌停";
					} else if (price == -5.0f) {
						priceStr = "平盤";
					} else if (price == -9.0f) {
						priceStr = "漲停";
					}

					// Type "P" hides the price with "-" and swaps in the fixed-price labels, after
					// the special price codes were applied.
					if (((String) tempV.elementAt(4)).equals("P")) {
						priceStr = "-";
						String[] typePStr = new String[] { "定價", "定資", "定券" };
						orderType = typePStr[type];
					}

					// Indexed by statusID 0–11; 8 and 9 both read as a partial fill.
					String[] statusStr = new String[] { "待傳送", "委託收到", "傳送中",
							"待回報", "委託成功", "委託失敗", "全部成交", "全部取消", "部份成交",
							"部份成交", "取消失敗", "預約單" };
					tempStatus = statusStr[statusID];
					
					String[] infoStr = new String[] { tempStatus, orderType,
							orderBuySell, priceStr, orderQty, filledPrice,
							filledQty, orderNo };

					// Same Vector as tempV; the click listeners capture it so the menu sees the
					// whole row.
					Vector info = (Vector) data.elementAt(j);

					LinearLayout tv_info = new LinearLayout(context);

					for (int i = 0; i < infoStr.length; i++) {
						tv = new WMTextView(context);
						tv.setWidth(MyPortfolioProperity.colWidth);
						tv.setHeight(MyPortfolioProperity.rowHeight);
						tv.setTextSize(ControlPanelConfig.SUB_TITLE_SIZE);
						tv.updataText(infoStr[i]);

						// Column 2 is buy/sell: red for buy, green for sell.
						if (i == 2) {
							if (infoStr[i].equals("買")) {
								tv.setTextColor(Color.RED);
							} else if (infoStr[i].equals("賣")) {
								tv.setTextColor(Color.GREEN);
							}
						}

						{
							// Column 0 is the status: dark gray for fully cancelled, blue for
							// fully filled.
							if (i == 0) {
								if (infoStr[i].equals("全部取消")) {
									tv.setBackgroundColor(Color.DKGRAY);
								} else if (infoStr[i].equals("全部成交")) {
									tv.setBackgroundColor(Color.BLUE);
								}
							}
						}

						// For skis the status colors the whole row and every cell, and overrides
						// the per-column colors above because it runs after them.
						if(Profile.SERVICE_PROVIDER.equals("skis")){
							if(statusID == 6){
								tv.setTextColor(Color.WHITE);
								tv.setBackgroundColor(Color.BLUE);
								tv_info.setBackgroundColor(Color.BLUE);
							}
							else if(statusID == 7 || statusID == 5){
								tv.setTextColor(Color.WHITE);
								tv.setBackgroundColor(Color.GRAY);
								tv_info.setBackgroundColor(Color.GRAY);
							}
							else if(statusID == 8 || statusID == 9){
								tv.setTextColor(Color.WHITE);
								tv.setBackgroundColor(0xff99cce6);
								tv_info.setBackgroundColor(0xff99cce6);
							}
							else if(statusID == 11){
								//预约单
								tv.setTextColor(Color.CYAN);
							}
						}
						
						tv_info.addView(tv);

					}

					// Add Listener when status is allowed to modify
					if (isOrderStatusAllowModify(statusID)) {
						tv_info.setOnClickListener(new OnClickListener() {
							public void onClick(View v) {
								
								if (Profile.SERVICE_PROVIDER
										.equals("masterlink")
										&& srcId.equals("M")) {
									showManualOrder();
								} else {
									if(Utility.getParameter(ctrlView.getContext(), "Cert") != null){
										showOptionMenu(info);
									}
									else{
										showHaveNotCert();
									}
								}
							}
						});
					}

					// Add Listener when status is wrong
					if (statusID == 5) {
						tv_info.setOnClickListener(new OnClickListener() {
							public void onClick(View v) {
								String title = "訊息[" + (String) info.elementAt(16) + "]";
								String msg = (String) info.elementAt(17);
								Utility.showDialogMsg(context, title, msg);
							}
						});
					}
					
					// Rows failing the filter are built but not added; the name cell and row are
					// added together, so the two containers stay aligned.
					if (filterType == FILTER_ALL
							|| (filterType == FILTER_TYPE_1000_STOCKS && !orderType
									.equals("零股"))
							|| (filterType == FILTER_TYPE_A_STOCK && orderType
									.equals("零股"))
							|| (filterType == FILTER_TYPE_CLOSE_MARKET && ((String) tempV
									.elementAt(4)).equals("P"))
							|| (filterType == FILTER_TYPE_NOT_APPROVE && (statusID != 5
									&& statusID != 6 && statusID != 7))
							|| (filterType == FILTER_TYPE_FAIL_REQUEST && (statusID == 5))) {
						
						contentTitle.addView(tmp);
						contentTable.addView(tv_info); 						
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else if (size == 0){
			WMTextView tmp = new WMTextView(context);
			tmp.setWidth(ControlPanelConfig.FRAME_WIDTH/4);
			tmp.setTextSize(tmp.getTextSize() + 4f);
			tmp.updataText("無");
			contentTable.addView(tmp);
		}

		// Reached on every non-throwing path, including an empty or filtered-out list.
		ctrlView.closeProgressing();
	}

	/**
	 * Status 9 shares the partial-fill label with 8 but is not allowed here.
	 */
	public boolean isOrderStatusAllowModify(int statusId) {
		switch (statusId) {
		case 0:
		case 1:
		case 3:
		case 4:
		case 8:
		case 11:
			return true;
		}

		return false;
	}

	public void showManualOrder() {

		AlertDialog.Builder msgDialog = new AlertDialog.Builder(context);
		msgDialog.setTitle("注意");
		msgDialog.setMessage("此筆委託為人工下單，不提供刪單改量功能。");
		msgDialog.setPositiveButton("確定",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
					}
				});

		msgDialog.show();
	}

	public void showHaveNotCert() {

		AlertDialog.Builder msgDialog = new AlertDialog.Builder(context);
		msgDialog.setTitle("注意");
		msgDialog.setMessage("尚未安裝憑證!");
		msgDialog.setPositiveButton("確定",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
					}
				});

		msgDialog.show();
	}

	
	/**
	 * Rebuilds the quantity as in showData; if parsing fails, qty stays 0 and the full menu is
	 * still offered.
	 */
	public void showOptionMenu(final Vector info) {
		final Bundle b = new Bundle();

		int qty = 0;
		try {
			int orgQty = Integer.parseInt(((String) info.elementAt(8)).trim());
			int canQty = Integer
					.parseInt(((String) info.elementAt(10)).trim());
			qty = orgQty - canQty;
		}
		catch (Exception e) {
			e.printStackTrace();
		}

		// Keys read by the cancel and modify pages; PageType is reset per choice below.
		b.putInt("PageType", 2);
		b.putString("StockNoStr", (String) info.elementAt(0));
		b.putString("StockNameStr", (String) info.elementAt(1));
		b.putString("OrdNo", (String) info.elementAt(2));
		b.putString("OrdsNo", (String) info.elementAt(3));
		b.putString("OrderType", (String) info.elementAt(4));
		b.putInt("OrderClass", Integer.parseInt((String)info.elementAt(5)));
		b.putString("BuySellCode", (String) info.elementAt(6));
		b.putString("PriceStr", (String) info.elementAt(7));
		b.putString("QtyStr", "" + qty);
		b.putString("WebId", (String) info.elementAt(13));
		b.putString("SrcId", (String) info.elementAt(14));
		b.putString("TranDate", (String) info.elementAt(15));
		
		CharSequence[] items = { "刪單", "改量" };
		// For masterlink, any order type other than "0" offers only delete.
		if (Profile.SERVICE_PROVIDER.equals("masterlink") ) {
			if (!((String) info.elementAt(4)).equals("0")) {
				items = new CharSequence[] { "刪單"};
			}
		}
		
		// A remaining quantity of exactly 1 cannot be reduced, so only delete is offered.
		if(qty == 1){
			items = new CharSequence[] { "刪單"};
		}

		AlertDialog.Builder subMenubuilder = new AlertDialog.Builder(context);
		subMenubuilder.setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Position 0 opens the cancel page with transType "D"; position 1 opens the modify
				// page with PageType 3 and transType "C". Both get the same Bundle.
				if (which == 0) {
					b.putInt("PageType", 2);
					b.putString("transType", "D");
					new AccountRequestCancelPage(ctrlView, b);
				}
				if (which == 1) {
					b.putInt("PageType", 3);
					b.putString("transType", "C");
					new AccountRequestModifyPage(ctrlView, b);
				}
			}
		});

		subMenubuilder.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});

		AlertDialog alert = subMenubuilder.create();
		alert.show();
	}

	/**
	 * Item positions map to: 0 account switch, 1 all, 2 board-lot, 3 after-hours, 4 odd-lot.
	 * Positions 1 to 4 redraw from the stored data without a new query.
	 */
	public void showFilterByType() {
		CharSequence[] items = { "切換帳號", "顯示全部", "只顯示現股委託", "只顯示盤後委託",
				"只顯示零股委託" };

		AlertDialog.Builder subMenubuilder = new AlertDialog.Builder(context);
		subMenubuilder.setTitle("請選擇");
		subMenubuilder.setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case 0:
					// Sends the same query key as the constructors, so the chosen account's reply
					// arrives through onMessage.
					AccountQueryPage.showAccountSelection(context, tradeService, cmd,
							(String) Profile.CURRENT_ACCOUNT.elementAt(1)
							+ ((String) Profile.CURRENT_ACCOUNT.elementAt(2))
							.trim() + "0000" + "9999"
							+ "0000000000000000");
					break;

				case 1:
					filterType = FILTER_ALL;
					showData();
					break;

				case 2:
					filterType = FILTER_TYPE_1000_STOCKS;
					showData();
					break;

				case 3:
					filterType = FILTER_TYPE_CLOSE_MARKET;
					showData();
					break;

				case 4:
					filterType = FILTER_TYPE_A_STOCK;
					showData();
					break;

				}
			}
		});

		subMenubuilder.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});

		AlertDialog alert = subMenubuilder.create();
		alert.show();
	}

	/**
	 * JSON replies are not used by this page.
	 */
	public void onMessage(String result, JSONObject data) {
		
	}

	/**
	 * Login callbacks need no handling here.
	 */
	public void onLogin(String cmd, Vector data){
		
	}
	
	/**
	 * Header buttons are told apart by view tag; the left button goes back to the account query
	 * page, and views without a tag are ignored.
	 */
	public void onClick(View view) {
		String tag = (String) view.getTag();
		if (tag != null) {
			if (tag.equals("LEFT_BUTTON")) {
				new AccountQueryPage(ctrlView);
			} else if (tag.equals("RIGHT_BUTTON")) {
				if (Profile.SERVICE_PROVIDER.equals("concord")) {
					showFilterByType();
				} else {
					AccountQueryPage.showAccountSelection(context, tradeService, cmd,
							(String) Profile.CURRENT_ACCOUNT.elementAt(1)
							+ ((String) Profile.CURRENT_ACCOUNT.elementAt(2))
							.trim() + "0000" + "9999"
							+ "0000000000000000");
				}
			}
		}
	}
}
