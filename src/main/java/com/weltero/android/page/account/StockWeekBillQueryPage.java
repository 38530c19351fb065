/*
 * Shows a two-column table of trade dates and amounts receivable or payable for the current
 * account, fetched through the shared TradeService. Constructing the page registers it as the
 * service's message listener, builds the header and progress indicator, then sends the query built
 * from account elements 1 and 2, two fixed fields and the weeks value. The reply reaches
 * onMessage, which fills the table and closes the progress indicator that initUI opened. Header
 * buttons open other pages or re-query for another account, and amount text and row clicks vary
 * with Profile.SERVICE_PROVIDER.
 */
package com.weltero.android.page.account;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.View.OnClickListener;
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

public class StockWeekBillQueryPage implements OnClickListener,
		TradeServiceOnMessageListener {
	public ControlPanelInterface ctrlView;
	public Context context;
	private String[] WeekBillQueryTitle = { "成交日期", "客戶應收付金額" };
	public TradeService tradeService;
	private String cmd = TradeServiceCommands.WeekBillQuery;
	/**
	 * Last field of each query payload; the right-button re-query reads it, so it must hold the
	 * value the page was opened with.
	 */
	private String weeks = "007";

	public StockWeekBillQueryPage(ControlPanelInterface ctrlView, String titleText) {
		Profile.CURRENT_PAGE = "StockWeekBillQueryPage";
		this.ctrlView = ctrlView;
		this.context = ctrlView.getContext();
		tradeService = TradeService.getTradeService();
		// Registering here sends the reply to this page's onMessage, so the page must be listening
		// before the command below goes out.
		tradeService.setTradeServiceOnMessageListener(this);
		ctrlView.setMenuTitle(titleText);
		ctrlView.setScrollView(true);

		Utility.Log("ApproveQueryPage");
		initUI();
		// The first constructor appends "007" directly, the same value the weeks field starts
		// with.
		tradeService.sendCommand(cmd, (String) Profile.CURRENT_ACCOUNT.elementAt(1)
				+ (String) Profile.CURRENT_ACCOUNT.elementAt(2) + "0000"
				+ "0100" + "007");
	}
	
	public StockWeekBillQueryPage(ControlPanelInterface ctrlView, String titleText, String weeks) {
		Profile.CURRENT_PAGE = "StockWeekBillQueryPage";
		this.ctrlView = ctrlView;
		this.context = ctrlView.getContext();
		tradeService = TradeService.getTradeService();
		tradeService.setTradeServiceOnMessageListener(this);
		ctrlView.setMenuTitle(titleText);
		ctrlView.setScrollView(true);

		Utility.Log("ApproveQueryPage");
		initUI();
		// Set after initUI but before the send, so both the first query and later re-queries use
		// the caller's value.
		this.weeks = weeks;
		tradeService.sendCommand(cmd, (String) Profile.CURRENT_ACCOUNT.elementAt(1)
				+ (String) Profile.CURRENT_ACCOUNT.elementAt(2) + "0000"
				+ "0100" + weeks);
	}

	public void initUI() {
		ctrlView.setContentViewType(2);
		ctrlView.setLeftButton("帳務查詢");
		// For masterlink the left button label is replaced, matching the different page the left
		// button opens in onClick.
		if( Profile.SERVICE_PROVIDER.equals("masterlink") ) {
			ctrlView.setLeftButton("交割金額");
		}
		ctrlView.setRightButton("帳號");
		ctrlView.setTableHeader(WeekBillQueryTitle);
		ctrlView.setOnHeadBtnClickListener(this);
		ctrlView.getContentBody();

		ctrlView.showSecRow();
		// Stays visible until onMessage reaches closeProgressing.
		ctrlView.showProgressing();
	}

	public void onClick(View btn) {
		String tag = (String) btn.getTag();
		Utility.Log("[StockWeekBillQueryPage.onClick] tag=" + tag);
		if (tag != null) {
			if (tag.equals("LEFT_BUTTON")) {
				if( Profile.SERVICE_PROVIDER.equals("masterlink") ) {
					new StockBillMenuPage( ctrlView, "交割金額查詢");
				}else {
					new AccountQueryPage(ctrlView);
				}
			} else if (tag.equals("RIGHT_BUTTON")) {
				Utility.Log("[StockWeekBillQueryPage.onClick] hit tag=" + tag);
				// Resends the query with element 1 trimmed, which the constructors do not do, and
				// with the weeks value the page was opened with.
				AccountQueryPage.showAccountSelection(context, tradeService,
						cmd, ((String) Profile.CURRENT_ACCOUNT.elementAt(1)).trim()
								+ (String) Profile.CURRENT_ACCOUNT.elementAt(2)
								+ "0000" + "0100" + weeks);
			}
		}
	}

	public void onMessage(String cmd, Vector msg) {
		LinearLayout contentTable = (LinearLayout) ctrlView.getContentBody();
		Utility.Log("[ApproveQueryPage.onMessage]" + msg.size());

		// Element 1 holds the row count as a decimal string; rows follow from element 2. A
		// negative count adds no rows but still closes the progress indicator.
		int dataNum = Integer.parseInt((String) msg.elementAt(1));
		if( dataNum > 0 ) {
			// Walks backwards, so the last row received is shown first.
			for (int i = msg.size() - 1; i >= 2; i--) {
				Vector info = (Vector) msg.elementAt(i);
				final String  dateStr = ((String) info.elementAt(0)).trim();
				String priceStr = ((String) info.elementAt(1)).trim();
				// jihsun amounts get an explicit "+" when they carry no minus sign.
				if( Profile.SERVICE_PROVIDER.equals("jihsun") ) {
					if( priceStr.indexOf("-") == -1 )
						priceStr = "+"+ priceStr;
				}
				// For skis the sign becomes a label: "-1200" drops its first character and becomes
				// "1200(淨收)", while "+500" becomes "+500(淨付)" and then "500(淨付)" once the
				// remaining signs are stripped.
				if( Profile.SERVICE_PROVIDER.equals("skis") ) {
					if( priceStr.indexOf("-") == -1 )
						priceStr += "(淨付)";
					else {
						priceStr = priceStr.substring(1);
						priceStr += "(淨收)";
					}
					priceStr = priceStr.replace("+", "");
					priceStr = priceStr.replace("-", "");
				}
				final String[] infoStr = { dateStr, priceStr };

				LinearLayout infoRow = new LinearLayout(context);
				// Only masterlink rows are clickable; dateStr is final so the listener can capture
				// the row's own date.
				if( Profile.SERVICE_PROVIDER.equals("masterlink") ) {
					infoRow.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							new StockBillListQueryPage( ctrlView, dateStr);
						}
					});
				}

				for (int j = 0; j < infoStr.length; j++) {
					final WMTextView dataView = new WMTextView(context);
					// Half the content width per cell, since each row has two columns.
					dataView.setWidth(ControlPanelConfig.CONTENT_WIDTH / 2);
					dataView.setHeight(MyPortfolioProperity.rowHeight);
					dataView.setTextSize(ControlPanelConfig.SUB_TITLE_SIZE);
					dataView.updataText(infoStr[j]);
					infoRow.addView(dataView);
				}

				contentTable.addView(infoRow);
			}
		}else if (dataNum == 0) {
			// With zero rows, one placeholder row of "無" in both columns is shown, followed by a
			// notice dialog.
			TableRow infoRow = new TableRow(context);
			for( int j=0; j<2; j++ ) {
				WMTextView dataView = new WMTextView(context);
				dataView.setWidth(ControlPanelConfig.CONTENT_WIDTH / 2);
				dataView.setHeight(MyPortfolioProperity.rowHeight);
				dataView.setTextSize(ControlPanelConfig.SUB_TITLE_SIZE);
				dataView.updataText("無");
				infoRow.addView(dataView);
			}
			contentTable.addView(infoRow);

			AlertDialog.Builder msgDialog = new AlertDialog.Builder(context);
            msgDialog.setTitle( "注意" );
            msgDialog.setMessage(
            		"一周內無對帳單資料!" );
            msgDialog.setPositiveButton( "確定",
                                    new DialogInterface.OnClickListener() {
            	// Empty handler; the button only dismisses the dialog.
            	public void onClick( DialogInterface dialog,
            			int whichButton ) {
            	}
            });
            msgDialog.show();
		}

		ctrlView.closeProgressing();
	}

	/**
	 * The page only uses the Vector form of the reply; the JSON form and the login callback do
	 * nothing here.
	 */
	public void onMessage(String cmd, JSONObject msg) {
	}

	public void onLogin(String cmd, Vector msg) {
	}

}
