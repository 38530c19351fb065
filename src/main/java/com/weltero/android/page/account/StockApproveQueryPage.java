/*
 * Shows an approval query as a table for the current account. The constructor registers as the
 * trade-service listener, sets up the header and progress indicator, and sends ApproveQuery with
 * the account id and fixed suffixes. onMessage reads a record count, then adds a name cell to the
 * title column and four value cells to the body for each record, and closes the progress
 * indicator. The header buttons either return to AccountQueryPage or send the same query again
 * through showAccountSelection.
 */
package com.weltero.android.page.account;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TableRow;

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

public class StockApproveQueryPage implements View.OnClickListener, TradeServiceOnMessageListener {
	private Context context;
	private ControlPanelInterface ctrlView;
	private TradeService tradeService;
	/**
	 * The first title labels the name column in the title table; the other four match the infoStr
	 * columns built in onMessage.
	 */
	private String[] ApproveQueryTitle = { "股名", "類別", "買賣", "成均價", "成單位" };
	private String cmd = TradeServiceCommands.ApproveQuery;
	
	public StockApproveQueryPage(ControlPanelInterface view, String title) {
		Profile.CURRENT_PAGE = "StockApproveQueryPage";
		ctrlView = view;
		context = view.getContext();
		tradeService = TradeService.getTradeService();
		tradeService.setTradeServiceOnMessageListener(this);

		ctrlView.setMenuTitle(title);
		ctrlView.setScrollView(true);
		Utility.Log("ApproveQueryPage");
		
		initUI();
		// Account field 1 is used untrimmed and field 2 trimmed, then fixed suffixes are appended;
		// the RIGHT_BUTTON handler builds the same payload, so the two must stay in step.
		String idData = "" + ((String) Profile.CURRENT_ACCOUNT.elementAt(1))+ ((String) Profile.CURRENT_ACCOUNT.elementAt(2)).trim();
		idData += "0000";
		idData +="0100";
		idData += "0000000000000000";
		tradeService.sendCommand(cmd,idData);
	}

	public void initUI() {		
		ctrlView.setContentViewType(2);
		ctrlView.setChannelView(true);
		ctrlView.setLeftButton("帳務查詢");
		ctrlView.setRightButton("帳號");
		ctrlView.setTableHeader(ApproveQueryTitle);
		ctrlView.setOnHeadBtnClickListener(this);
		ctrlView.showProgressing();		
	}

	@Override
	public void onClick(View btn) {
		Utility.Log("[AccountQueryPage.OnHeadBtnClick]");
		// Buttons without a tag, or with any other tag, are ignored.
		String tag = (String) btn.getTag();
		// 按切換頁按鈕
		if (tag != null) {
			if (tag.equals("LEFT_BUTTON")) {
				new AccountQueryPage(ctrlView);
			}
			else if (tag.equals("RIGHT_BUTTON")) {
				String idData = (String) Profile.CURRENT_ACCOUNT.elementAt(1)+ ((String) Profile.CURRENT_ACCOUNT.elementAt(2)).trim();
				idData += "0000";
				idData +="0100";
				idData += "0000000000000000";
				AccountQueryPage.showAccountSelection(context, tradeService, cmd,idData);
			}
		}
	}
	
	public void onLogin(String cmd, Vector data){
		
	}

	public void onMessage(String cmd, JSONObject data) {

	}
	
	@Override
	public void onMessage(String cmd, Vector data) {
		LinearLayout nameTable = (LinearLayout) ctrlView.getContentBodyTitle();
		LinearLayout contentTable = (LinearLayout) ctrlView.getContentBody();
		Utility.Log("[ApproveQueryPage.onMessage]"+data.size());
		
		// Element 1 is the record count as a string, which parseInt rejects if it is not numeric;
		// the loop itself runs over elements 2 to data.size()-1, not over the count.
		int size = Integer.parseInt((String) data.elementAt(1));		
		if(size > 0){
			for (int i = 2; i < data.size(); i++) {
				Utility.Log("[ApproveQueryPage.onMessage] " +i + ":" +data.elementAt(i).getClass().toString());

				TableRow nameRow = new TableRow(context);
				WMTextView name = new WMTextView(context);
				// Each record is a Vector; fields 1, 3, 4, 5, 8, 9 and 11 are read as name, kind,
				// type, side, price, quantity and fallback label.
				Vector info = (Vector) data.elementAt(i);
				name.setWidth(MyPortfolioProperity.colWidth);
				name.setHeight(MyPortfolioProperity.rowHeight);
				name.setTextSize(ControlPanelConfig.SUB_TITLE_SIZE);
				name.updataText((String) info.elementAt(1));
				nameRow.addView(name);
				nameTable.addView(nameRow);

				String[] typeStrArr = { "現股", "融資", "融劵" };
				String typeStr = (String) info.elementAt(4);
				String kindStr = (String) info.elementAt(3);
				// For example, kind "0" with type "1" gives "融資", and kind "2" gives "零股" whatever
				// the type. If either field is a single space, field 11 is used; the type must be
				// 0 to 2 or the array index throws.
				if (typeStr.equals(" ") == false && kindStr.equals(" ") == false) {
					// 現股、融資、融券 = 0,1,2
					int type = Integer.parseInt((String) info.elementAt(4));
					String tmp = typeStrArr[type];
					// 零股 = 2
					if(((String) info.elementAt(3)).equals("2")){
						tmp ="零股";
					}		
					typeStr = tmp;
				}
				else{
					typeStr = (String) info.elementAt(11);
				}	
				// Kind "P" overrides the label, so type "2" gives "定劵"; the type field must then
				// be numeric.
				if (((String) info.elementAt(3)).equals("P")) {
					// 現股、融資、融券 = 0,1,2
					int type = Integer.parseInt((String) info.elementAt(4));
					String[] typeStrArr2 = { "定價", "定資", "定劵" };
					typeStr = typeStrArr2[type];
				}
				
				String askbuy = ((String) info.elementAt(5)).trim();
				
				// The price is printed through float, so "25.50" shows as "25.5" and "100" as
				// "100.0".
				float donePrice = Float.parseFloat(((String) info.elementAt(8)).trim());
				int doneQty = Integer.parseInt(((String) info.elementAt(9)).trim());
				
				int color = Color.WHITE;
				// B turns red and S green; any other code is shown as-is in white.
				if (askbuy.equals("B")) {
					askbuy = "買進";
					color = Color.RED;
				} else if (askbuy.equals("S")) {
					askbuy = "賣出";
					color = Color.GREEN;
				}

				String[] infoStr = {typeStr, askbuy, "" + donePrice, "" + doneQty};
				LinearLayout infoRow = new LinearLayout(context);
				for (int j = 0; j < infoStr.length; j++) {
					WMTextView dataView = new WMTextView(context);
					dataView.setWidth(MyPortfolioProperity.colWidth);
					dataView.setHeight(MyPortfolioProperity.rowHeight);
					dataView.setTextSize(ControlPanelConfig.SUB_TITLE_SIZE);
					dataView.updataText(infoStr[j]);
					infoRow.addView(dataView);
					
					// Only the buy/sell column, at index 1, is coloured.
					if (color != Color.WHITE) {
						if (j == 1)
							dataView.setTextColor(color);
					}
				}
				contentTable.addView(infoRow);
			}
		}
		else if(size == 0){
			TableRow nameRow = new TableRow(context);
			WMTextView name = new WMTextView(context);
			name.setWidth(MyPortfolioProperity.colWidth);
			name.setTextSize(ControlPanelConfig.SUB_TITLE_SIZE);
			name.updataText("無");
			nameRow.addView(name);
			nameTable.addView(nameRow);
		}
		ctrlView.closeProgressing();
	}
}
