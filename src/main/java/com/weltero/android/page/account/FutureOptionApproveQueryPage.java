/*
 * Shows futures and options fill reports for the current futures account as a two-part table: a
 * fixed name column and one data row per fill. The constructor registers the page with the shared
 * TradeService, sets up the header and a progress indicator, then sends the query command. The
 * reply arrives in onMessage, which builds the rows and closes the progress indicator. The
 * header's right button opens an account picker that replaces Profile.CURRENT_FOACCOUNT and
 * repeats the same set-up-then-send sequence, and the left button moves to AccountQueryPage.
 */
package com.weltero.android.page.account;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TableRow;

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

public class FutureOptionApproveQueryPage implements View.OnClickListener, TradeServiceOnMessageListener {

	private Context context;
	private ControlPanelInterface ctrlView;

	private TradeService tradeService;
	
	/**
	 * Six headers: the first labels the separate name column, and the other five line up in order
	 * with the infoStr values built for each row in onMessage.
	 */
	private String[] FutureOptionApproveQueryTitle = { "名稱", "買賣", "成均價", "成量", "新平倉", "委序號" };
	/**
	 * Command id used for the first query and again for each query after an account switch.
	 */
	private String cmd = TradeServiceCommands.FutureOptionApproveQuery;

	public FutureOptionApproveQueryPage(ControlPanelInterface ctrlView) {
		Profile.CURRENT_PAGE = "FutureOptionApproveQueryPage";
		this.ctrlView = ctrlView;
		context = ctrlView.getContext();

		// The page is registered before sendCommand runs so that the reply can reach this page's
		// onMessage.
		tradeService = TradeService.getTradeService();
		tradeService.setTradeServiceOnMessageListener(this);

		Utility.Log("FutureOptionApproveQueryPage");
		initUI();
		// Query payload is the branch code (element 1) cut to its first four characters, then the
		// trimmed account number (element 2), then fixed fillers. For branch "12345" and account "
		// 678 " it sends "1234" + "678" + "0000" + "9999" + sixteen zeros. The branch code is not
		// trimmed here, so leading spaces count toward the four characters.
		String brachCode = (String) Profile.CURRENT_FOACCOUNT.elementAt(1);
		if (brachCode.length() > 4) {
			brachCode = brachCode.substring(0, 4);
		}
		tradeService.sendCommand(cmd, brachCode + ((String) Profile.CURRENT_FOACCOUNT.elementAt(2)).trim() + "0000" + "9999" + "0000000000000000");
	}

	public void initUI() {
		// The progress indicator is shown last; onMessage closes it once the reply has been
		// handled.
		ctrlView.setContentViewType(2);
		ctrlView.setMenuTitle("期權成交回報");
		ctrlView.setLeftButton("帳務查詢");
		ctrlView.setRightButton("帳號");
		ctrlView.setTableHeader(FutureOptionApproveQueryTitle);
		ctrlView.setOnHeadBtnClickListener(this);
		ctrlView.showProgressing();
	}

	// 1: total rec. number
	// 2..: data
	@Override
	public void onMessage(String result, Vector data) {

		// Element 1 holds the record count as text. A non-numeric value makes parseInt throw, and
		// the progress indicator then stays open. A negative count matches neither branch and only
		// closes the progress indicator.
		int size = Integer.parseInt((String) data.elementAt(1));
		if (size > 0) {
			LinearLayout nameTable = (LinearLayout) ctrlView.getContentBodyTitle();
			LinearLayout contentTable = (LinearLayout) ctrlView.getContentBody();

			// Rows are read from index 2 to the end of the vector, so the loop follows the vector
			// length rather than the reported count.
			for (int i = 2; i < data.size(); i++) {
				Utility.Log("[FutureOptionRequestQueryPage.onMessage] " + i + ":" + data.elementAt(i).getClass().toString());
				TableRow nameRow = new TableRow(context);
				WMTextView name = new WMTextView(context);

				Vector info = (Vector) data.elementAt(i);
				String pageType = ((String) info.elementAt(0)).trim(); // F:期貨
																		// O:選擇權
				// nameStr

				String nameStr = ((String) info.elementAt(2)).trim() + ((String) info.elementAt(3)).substring(4);
				if (pageType.equals("O")) {
					nameStr += "\n" + ((String) info.elementAt(4)).trim();
					String temp = ((String) info.elementAt(5)).trim();
					if (temp.equals("P"))
						temp = "賣";
					else if (temp.equals("C"))
						temp = "買";
					nameStr += temp;
				}
				
				Utility.Log("[FutureOptionRequestQueryPage.onMessage]" + info);

				// The name cell goes into the fixed title column and the data cells into the body,
				// both at the same row height, so each name stays level with its data row.
				name.setWidth(MyPortfolioProperity.colWidth);
				name.setHeight(MyPortfolioProperity.rowHeight);
				name.setTextSize(name.getTextSize() + 4);
				name.updataText(nameStr);
				nameRow.addView(name);
				nameTable.addView(nameRow);

				// infoStr
				String id = (String) info.elementAt(19);
				// B and S become the buy and sell labels. Other codes pass through unchanged and
				// later get no colour.
				String askbuy = ((String) info.elementAt(6)).trim();
				if (askbuy.equals("B"))
					askbuy = "買";
				else if (askbuy.equals("S"))
					askbuy = "賣";
				// An unparsable price leaves 0.0 and is only logged. Because the text comes from a
				// double, "125" is shown as "125.0".
				double price = 0.0;
				try {
					price = Double.parseDouble(((String) info.elementAt(15)).trim());
				}
				catch (Exception e) {
					Utility.Log("FutureOptionApprove Exception: " + ((String) info.elementAt(15)).trim());
				}
				String priceStr = price + "";
				// Quantity is parsed strictly, so a non-integer here throws out of onMessage.
				int qty = Integer.parseInt(((String) info.elementAt(16)).trim());
				String s = (String) info.elementAt(18);
				// A null flag counts as empty. Empty or unknown codes keep the default
				// new-position label, while O, A and U map to their own labels.
				String openFlag = s == null ? "" : s.trim();
				
				String type = "新倉";
				if (openFlag.equals("O"))
					type = "平倉";
				else if (openFlag.equals("A"))
					type = "自動";
				else if (openFlag.equals("U"))
					type = "期貨當沖";
				String[] ss = {"待傳送", "委託收到", "傳送中", "待回報", "委託成功","委託失敗","全部成交","全部取消","部份成交剩餘可取消","部份成交剩餘已取消","取消失敗"};
				

				String[] infoStr = { askbuy, priceStr, qty + "", type,	id };

				LinearLayout infoRow = new LinearLayout(context);
				// Each data row is tagged with element 2 of its record.
				infoRow.setTag(info.elementAt(2));

				for (int j = 0; j < infoStr.length; j++) {
					WMTextView dataView = new WMTextView(context);
					dataView.setWidth(MyPortfolioProperity.colWidth);
					dataView.setHeight(MyPortfolioProperity.rowHeight);
					dataView.setTextSize(dataView.getTextSize() + 4);
					dataView.updataText(infoStr[j]);

					// Only the first column, the side, is coloured: red for buy, green for sell.
					if (j == 0) {
						if (infoStr[j].equals("買"))
							dataView.setTextColor(Color.RED);
						else if (infoStr[j].equals("賣"))
							dataView.setTextColor(Color.GREEN);
					}

					infoRow.addView(dataView);
				}
				contentTable.addView(infoRow);
			}
		}
		else if (size == 0) {
			// A count of exactly zero shows a notice dialog whose OK button only closes it.
			AlertDialog.Builder msgDialog = new AlertDialog.Builder(context);
			msgDialog.setTitle("注意");
			msgDialog.setMessage("此帳號無期權成交回報資料!");
			msgDialog.setPositiveButton("確定", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
				}
			});
			msgDialog.show();
		}
		// Runs after both the data branch and the empty branch, pairing with the showProgressing
		// call in initUI.
		ctrlView.closeProgressing();
	}

	@Override
	public void onMessage(String result, JSONObject data) {
	}

	@Override
	public void onLogin(String result, Vector data) {
		
	}

	/**
	 * Copies elements 0 to 8 and 13 to 15 of an order record into a Bundle; element 5 must be an
	 * integer string or parseInt throws. Choosing the first dialog item opens
	 * AccountRequestCancelPage with that bundle.
	 */
	public void showOptionMenu(final Vector info) {
		final Bundle b = new Bundle();

		b.putInt("PageType", 2);
		b.putString("StockNoStr", (String) info.elementAt(0));
		b.putString("StockNameStr", (String) info.elementAt(1));
		b.putString("OrdNo", (String) info.elementAt(2));
		b.putString("OrdsNo", (String) info.elementAt(3));
		b.putString("OrderType", (String) info.elementAt(4));
		b.putInt("PriceKind", Integer.parseInt((String) info.elementAt(5)));
		b.putString("BuySellCode", (String) info.elementAt(6));
		b.putString("PriceStr", (String) info.elementAt(7));
		b.putString("QtyStr", (String) info.elementAt(8));
		b.putString("WebId", (String) info.elementAt(13));
		b.putString("SrcId", (String) info.elementAt(14));
		b.putString("TranDate", (String) info.elementAt(15));
		Utility.Log("[RequestQueryPage.showOptionMenu] PriceStr:" + (String) info.elementAt(7));
		Utility.Log("[RequestQueryPage.showOptionMenu] QtyStr:" + (String) info.elementAt(8));

		CharSequence[] items = { "刪單", "改量" };
		AlertDialog.Builder subMenubuilder = new AlertDialog.Builder(context);
		subMenubuilder.setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case 0:
					AccountRequestCancelPage page = new AccountRequestCancelPage(ctrlView, b);
					break;
				}
			}
		});
		subMenubuilder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.dismiss();
			}
		});
		AlertDialog alert = subMenubuilder.create();
		alert.show();
	}

	public void showAccountSelection() {
		final Vector temp = new Vector();
		// Only accounts whose element 0 is "F" are offered. temp keeps them in menu order, so the
		// clicked index maps straight back to the account.
		for (int i = 0; i < Profile.ACCOUNT_LIST.size(); i++) {
			if (((String) ((Vector) Profile.ACCOUNT_LIST.elementAt(i)).elementAt(0)).equals("F"))
				temp.add(Profile.ACCOUNT_LIST.elementAt(i));
		}
		String[] subMenu = new String[temp.size()];
		for (int i = 0; i < temp.size(); i++) {
			// The label is element 10, two spaces, then the account number (element 2). The entry
			// whose number matches the current account gets a "* " prefix.
			subMenu[i] = ((String) ((Vector) temp.elementAt(i)).elementAt(10)) + "  " + (String) ((Vector) temp.elementAt(i)).elementAt(2);
			if (((String) ((Vector) temp.elementAt(i)).elementAt(2)).equals((String) Profile.CURRENT_FOACCOUNT.elementAt(2))) 
				subMenu[i] = "* " + subMenu[i];
		}
		CharSequence[] items = subMenu;
		AlertDialog.Builder subMenubuilder = new AlertDialog.Builder(context);
		subMenubuilder.setTitle("請選擇帳號");
		subMenubuilder.setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Switching rebuilds the header and shows the progress indicator again before the
				// new query, so onMessage for the new account closes it.
				Profile.CURRENT_FOACCOUNT = (Vector) temp.elementAt(which);
				initUI();
				// Here the branch code is trimmed before being cut to four characters, and the
				// account number is trimmed as well.
				String brachCode = ((String) Profile.CURRENT_FOACCOUNT.elementAt(1)).trim();
				if (brachCode.length() > 4)
					brachCode = brachCode.substring(0, 4);
				tradeService.sendCommand(cmd, brachCode + ((String) Profile.CURRENT_FOACCOUNT.elementAt(2)).trim() + "0000" + "9999" + "0000000000000000");
			}
		});
		subMenubuilder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.dismiss();
			}
		});
		AlertDialog alert = subMenubuilder.create();
		alert.show();
	}

	@Override
	public void onClick(View btn) {
		// Head buttons are told apart by their tag, and a button without a tag is ignored.
		String tag = (String) btn.getTag();
		if (tag != null) {
			if (tag.equals("LEFT_BUTTON")) {
				AccountQueryPage accountPage = new AccountQueryPage(ctrlView);
			}
			else if (tag.equals("RIGHT_BUTTON")) {
				showAccountSelection();
			}
		}

	}
}
