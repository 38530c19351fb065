/*
 * Lists the deposit and withdrawal records of the current futures/options account as a table. The
 * constructor registers this page as the trade service's message listener, sets up the header and
 * a progress indicator, and then sends the query. onMessage turns the Vector reply into one table
 * row per record, or shows an alert when there are none, and then closes the indicator. The right
 * header button opens an account picker that replaces the shared Profile.CURRENT_FOACCOUNT and
 * sends the same query again.
 */
package com.weltero.android.page.account;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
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

public class FutureOptionIOMoneyQueryPage implements View.OnClickListener, TradeServiceOnMessageListener {
	private ControlPanelInterface ctrlView;
	private Context context;
	private TradeService tradeService;
	/**
	 * The constructor and the account picker both send this one command.
	 */
	private String cmd = TradeServiceCommands.FutureOptionIOMoneyQuery;
	/**
	 * Four column labels, in the same order as the infoStr array that onMessage builds for each
	 * row: date, currency, amount, type.
	 */
	private String[] FutureOptionIOMoneyQueryTitle = new String[] {
		    "存提款\n日期",
			"幣別",
			"金額",
			"存提款\n類別"
			};

	public FutureOptionIOMoneyQueryPage(ControlPanelInterface ctrlView) {
		Profile.CURRENT_PAGE = "FutureOptionIOMoneyQueryPage";
		this.ctrlView = ctrlView;
		this.context = ctrlView.getContext();
		tradeService = TradeService.getTradeService();
		// The listener is set before the command is sent further down, so the reply can reach
		// onMessage.
		tradeService.setTradeServiceOnMessageListener(this);
		Utility.Log("FutureOptionApproveQueryPage");
		// initUI shows the progress indicator, and onMessage hides it once the reply has been
		// handled.
		initUI();
		// The branch code is element 1 of the account vector and is cut to at most four
		// characters, e.g. "12345" becomes "1234" while "123" is kept.
		String brachCode = (String) Profile.CURRENT_FOACCOUNT.elementAt(1);
		if (brachCode.length() > 4) {
			brachCode = brachCode.substring(0, 4);
		}
		// The payload is the branch code, then the trimmed account (element 2), then the fixed
		// "0000" and "9999", e.g. "1234" + "55" gives "12345500009999".
		tradeService.sendCommand(cmd, brachCode
				+ ((String) Profile.CURRENT_FOACCOUNT.elementAt(2)).trim()
				+ "0000" + "9999");
	}

	@Override
	public void onLogin(String result, Vector data) {

	}

	@Override
	public void onMessage(String result, Vector data) {
		// Element 1 of the reply is the record count as text; parseInt throws on non-numeric text,
		// and a negative count skips both branches and only closes the indicator.
		int size = Integer.parseInt((String) data.elementAt(1));
		if (size > 0) {
			LinearLayout contentBodyTitle = (LinearLayout) ctrlView
					.getContentBodyTitle();
			LinearLayout contentTable = (LinearLayout) ctrlView
					.getContentBody();
			// Records start at index 2, and the loop bound is data.size(), not the parsed count,
			// so the rows actually present decide how many rows are drawn.
			for (int i = 2; i < data.size(); i++) {
				Vector info = (Vector) data.elementAt(i);
				// Record fields are read by position (0 date, 3 currency, 4 amount, 2 type code)
				// and reordered to match the header.
				String dateStr = (String) info.elementAt(0);
				String currStr = (String) info.elementAt(3);
				String priceStr = (String) info.elementAt(4);
				String typeStr = (String) info.elementAt(2);
				// Only "D" and "W" are replaced by the deposit and withdrawal labels; any other
				// code is shown as received.
				if (typeStr.equals("D")) {
					typeStr = "存款";
				} else if (typeStr.equals("W")) {
					typeStr = "提款";
				}
				String[] infoStr = new String[] { dateStr, currStr,
						priceStr, typeStr };
				LinearLayout infoRow = new LinearLayout(context);
				// The tag keeps the raw type code from element 2, not the translated label.
				infoRow.setTag(info.elementAt(2));
				for (int j = 0; j < infoStr.length; j++) {
					WMTextView dataView = new WMTextView(context);
					// Every cell takes the same width and height as the portfolio table, which
					// keeps the columns lined up.
					dataView.setWidth(MyPortfolioProperity.colWidth);
					dataView.setHeight(MyPortfolioProperity.rowHeight);
					dataView.setTextSize(ControlPanelConfig.BODY_SIZE);
					dataView.updataText(infoStr[j]);
					infoRow.addView(dataView);
				}
				contentTable.addView(infoRow);
			}
		} else if (size == 0) {
			// A count of zero shows a notice that the account has no deposit/withdrawal records;
			// its OK button only closes the dialog.
			AlertDialog.Builder msgDialog = new AlertDialog.Builder(context);
			msgDialog.setTitle("注意");
			msgDialog.setMessage("此帳號無出入金資料!");
			msgDialog.setPositiveButton("確定",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
						}
					});
			msgDialog.show();

		}
		// Reached for every count, so the indicator closes on the empty case as well.
		ctrlView.closeProgressing();
	}

	
	@Override
	public void onMessage(String result, JSONObject data) {

	}

	public void initUI() {
		// The account picker calls this again after a switch, so every switch shows the indicator
		// again until the next reply.
		ctrlView.setContentViewType(2);
		ctrlView.setMenuTitle("出入金查詢");
		ctrlView.setLeftButton("帳務查詢");
		ctrlView.setRightButton("帳號");
		ctrlView.setTableHeader(FutureOptionIOMoneyQueryTitle);
		ctrlView.setOnHeadBtnClickListener(this);

		ctrlView.showProgressing();
	}

	@Override
	public void onClick(View btn) {
		// Header buttons are told apart by their string tag; a null or unknown tag does nothing.
		String tag = (String) btn.getTag();
		if (tag != null) {
			if (tag.equals("LEFT_BUTTON")) {
				// The left button navigates by constructing the account query page; the new
				// instance is not kept here.
				new AccountQueryPage(ctrlView);
			} else if (tag.equals("RIGHT_BUTTON")) {
				showAccountSelection();
			}
		}
	}

	/**
	 * Copies order fields at positions 0–8 and 13–15 into a Bundle; picking the first menu item
	 * opens AccountRequestCancelPage with that Bundle.
	 */
	public void showOptionMenu(Vector info) {
		final Bundle b = new Bundle();
		b.putInt("PageType", 2);
		b.putString("StockNoStr", (String) info.elementAt(0));
		b.putString("StockNameStr", (String) info.elementAt(1));
		b.putString("OrdNo", (String) info.elementAt(2));
		b.putString("OrdsNo", (String) info.elementAt(3));
		b.putString("OrderType", (String) info.elementAt(4));
		// Element 5 must be numeric text, or parseInt throws before the menu appears.
		b.putInt("PriceKind", Integer.parseInt((String) info.elementAt(5)));
		b.putString("BuySellCode", (String) info.elementAt(6));
		b.putString("PriceStr", (String) info.elementAt(7));
		b.putString("QtyStr", (String) info.elementAt(8));
		b.putString("WebId", (String) info.elementAt(13));
		b.putString("SrcId", (String) info.elementAt(14));
		b.putString("TranDate", (String) info.elementAt(15));
		Utility.Log("[RequestQueryPage.showOptionMenu] PriceStr:"
				+ (String) info.elementAt(7));
		Utility.Log("[RequestQueryPage.showOptionMenu] QtyStr:"
				+ (String) info.elementAt(8));
		final CharSequence[] items = { "刪單", "改量" };

		android.app.AlertDialog.Builder subMenubuilder = new AlertDialog.Builder(
				context);
		subMenubuilder.setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				if (which == 0) {
					// 刪單
					new AccountRequestCancelPage(ctrlView, b);
				}
			}
		});
		subMenubuilder.setNegativeButton("取消",
				new AlertDialog.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		AlertDialog alert = subMenubuilder.create();
		alert.show();

	}

	public void showAccountSelection() {
		// Only accounts whose element 0 is "F" are kept, and their order is preserved so the
		// picked index maps straight into temp.
		final Vector temp = new Vector();
		for (int i = 0; i < Profile.ACCOUNT_LIST.size(); i++) {
			if (((String) ((Vector) Profile.ACCOUNT_LIST.elementAt(i))
					.elementAt(0)).equals("F")) {
				temp.add(Profile.ACCOUNT_LIST.elementAt(i));
			}
		}
		String[] subMenu = new String[temp.size()];
		for (int i = 0; i < temp.size(); i++) {
			// Each entry is element 10, two spaces, then element 2; the entry whose element 2
			// matches the current account gets a "* " prefix.
			subMenu[i] = ((String) ((Vector) temp.elementAt(i)).elementAt(10))
					+ "  " + ((String) ((Vector) temp.elementAt(i)).elementAt(2));
			if (((String) ((Vector) temp.elementAt(i)).elementAt(2))
					.equals(((String) Profile.CURRENT_FOACCOUNT.elementAt(2)))) {
				subMenu[i] = "* " + subMenu[i];
			}
		}
		final CharSequence[] items = subMenu;

		AlertDialog.Builder subMenubuilder = new AlertDialog.Builder(context);
		subMenubuilder.setTitle("請選擇帳號");
		subMenubuilder.setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// The picked account becomes the shared current account before the UI is reset and
				// the query is sent again.
				Profile.CURRENT_FOACCOUNT = (Vector) temp.elementAt(which);
				initUI();
				String brachCode = ((String) Profile.CURRENT_FOACCOUNT
						.elementAt(1)).trim();
				if (brachCode.length() > 4) {
					// Here the branch code is trimmed before being cut to four characters.
					brachCode = brachCode.substring(0, 4);
				}
				// Example: branch " 1234 ", account " 678 " gives "1234678" + "00009999".
				tradeService.sendCommand(cmd, brachCode
						+ ((String) Profile.CURRENT_FOACCOUNT.elementAt(2)).trim()
						+ "0000" + "9999");
			}
		});
		// Cancel only closes the picker and leaves the current account unchanged.
		subMenubuilder.setNegativeButton("取消",
				new AlertDialog.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		AlertDialog alert = subMenubuilder.create();
		alert.show();
	}

}
