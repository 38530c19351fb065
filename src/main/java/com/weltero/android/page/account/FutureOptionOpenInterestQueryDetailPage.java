/*
 * Shows one open-interest position as a vertical list of label/value rows. The caller passes the
 * position's row Vector to the constructor, which registers the page as the trade service listener
 * and calls initUI. initUI sets the header and calls showDetail when a row is present. showDetail
 * copies selected fields into display order and adds one two-cell row per label. The page sends no
 * request on open, and its message callbacks are empty. The left header button returns to
 * FutureOptionOpenInterestQueryPage.
 */
package com.weltero.android.page.account;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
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

public class FutureOptionOpenInterestQueryDetailPage implements
		View.OnClickListener, TradeServiceOnMessageListener {
	private ControlPanelInterface ctrlView;
	private Context context;
	private TradeService tradeService;
	/**
	 * Only the account picker sends this command.
	 */
	private String cmd = TradeServiceCommands.FutureOptionFinanceQuery;
	/**
	 * Eleven labels; showDetail sizes infoStr from this array, so index j pairs each label with
	 * its value.
	 */
	private String[] FutureOptionOpenInterestQueryDetailTitle = new String[] {
			"交易日期", "商品名稱", "商品年月", "買賣權", "履約價", "買賣別", "未平倉量", "成交價", "市價",
			"未平倉損益", "幣別" };
	/**
	 * The position row to display; when it is null, initUI draws no detail.
	 */
	private Vector info;

	public FutureOptionOpenInterestQueryDetailPage(
			ControlPanelInterface ctrlView, Vector info) {
		Profile.CURRENT_PAGE = "FutureOptionOpenInterestQueryDetailPage";
		this.ctrlView = ctrlView;
		this.context = ctrlView.getContext();
		tradeService = TradeService.getTradeService();
		// Both onMessage callbacks are empty, so replies that arrive while this page is the
		// listener are dropped.
		tradeService.setTradeServiceOnMessageListener(this);
		this.info = info;
		Utility.Log("FutureOptionFinanceQueryPage");
		initUI();
	}

	@Override
	public void onLogin(String result, Vector data) {

	}

	@Override
	public void onMessage(String result, Vector data) {
	}

	@Override
	public void onMessage(String result, JSONObject data) {

	}

	public void initUI() {
		ctrlView.setContentViewType(1);
		ctrlView.setMenuTitle("未平倉部位明細");
		ctrlView.setLeftButton("未平倉查詢");
		ctrlView.setOnHeadBtnClickListener(this);
		if (info != null) {
			showDetail();
		}
	}

	@Override
	public void onClick(View btn) {
		String tag = (String) btn.getTag();
		if (tag != null) {
			if (tag.equals("LEFT_BUTTON")) {
				new FutureOptionOpenInterestQueryPage(ctrlView);
			}
		}
	}

	public void showDetail() {
		LinearLayout contentTable = (LinearLayout) ctrlView.getContentBody();
		// Vertical orientation stacks each label/value pair as its own row.
		contentTable.setOrientation(LinearLayout.VERTICAL);
		String[] infoStr = new String[FutureOptionOpenInterestQueryDetailTitle.length];
		// Fields are read out of order, e.g. the strike slot (4) takes element 8 and the buy/sell
		// slot (5) takes element 7.
		infoStr[0] = (String) info.elementAt(0);
		infoStr[1] = (String) info.elementAt(4);
		infoStr[2] = (String) info.elementAt(5);
		infoStr[3] = (String) info.elementAt(6);
		infoStr[4] = (String) info.elementAt(8);
		infoStr[5] = (String) info.elementAt(7);
		infoStr[6] = (String) info.elementAt(11);
		infoStr[7] = (String) info.elementAt(9);
		infoStr[8] = (String) info.elementAt(13);
		infoStr[9] = (String) info.elementAt(12);
		infoStr[10] = (String) info.elementAt(15);
		// "B" shows the buy label; any other value, empty included, shows the sell label.
		if (infoStr[5].equals("B")) {
			infoStr[5] = "買進";
		} else {
			infoStr[5] = "賣出";
		}

		// Label and value cells are each half of CONTENT_WIDTH with integer division, e.g. 481
		// gives two cells of 240.
		for (int j = 0, len = FutureOptionOpenInterestQueryDetailTitle.length; j < len; j++) {
			LinearLayout infoRow = new LinearLayout(context);

			WMTextView titleView = new WMTextView(context);
			titleView.setWidth(ControlPanelConfig.CONTENT_WIDTH / 2);
			titleView.setHeight(MyPortfolioProperity.rowHeight);
			titleView.setTextSize(ControlPanelConfig.BODY_SIZE);
			titleView.updataText(FutureOptionOpenInterestQueryDetailTitle[j]);
			// Dark grey with yellow text marks the label cell, and white with black text marks the
			// value cell.
			titleView.setBackgroundColor(Color.DKGRAY);
			titleView.setTextColor(Color.YELLOW);
			infoRow.addView(titleView);

			WMTextView dataView = new WMTextView(context);
			dataView.setWidth(ControlPanelConfig.CONTENT_WIDTH / 2);
			dataView.setHeight(MyPortfolioProperity.rowHeight);
			dataView.setTextSize(ControlPanelConfig.BODY_SIZE);
			dataView.updataText(infoStr[j]);
			dataView.setBackgroundColor(Color.WHITE);
			dataView.setTextColor(Color.BLACK);
			infoRow.addView(dataView);

			contentTable.addView(infoRow);
		}
		// Closes the progress indicator once rendering is done; this page's initUI does not open
		// one itself.
		ctrlView.closeProgressing();
	}

	/**
	 * Builds a Bundle from order fields at positions 0–8 and 13–15; only the first menu item acts,
	 * opening AccountRequestCancelPage.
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
		final Vector temp = new Vector();
		// Keeps only accounts whose element 0 is "F", in list order, so the picked index points
		// into temp.
		for (int i = 0; i < Profile.ACCOUNT_LIST.size(); i++) {
			if (((String) ((Vector) Profile.ACCOUNT_LIST.elementAt(i))
					.elementAt(0)).equals("F")) {
				temp.add(Profile.ACCOUNT_LIST.elementAt(i));
			}
		}
		String[] subMenu = new String[temp.size()];
		for (int i = 0; i < temp.size(); i++) {
			// Each entry is element 10, two spaces, then element 2, and the current account is
			// marked with "* ".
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
				Profile.CURRENT_FOACCOUNT = (Vector) temp.elementAt(which);
				// Redraws the same position row from info before the query is sent.
				initUI();
				String brachCode = ((String) Profile.CURRENT_FOACCOUNT
						.elementAt(1)).trim();
				if (brachCode.length() > 4) {
					brachCode = brachCode.substring(0, 4);
				}
				// The payload is the trimmed branch code cut to four characters, the untrimmed
				// account, "0000", "9999" and sixteen zeros, e.g. "1234" + "55" gives
				// "1234550000999900…" followed by the remaining zeros.
				tradeService.sendCommand(cmd, brachCode
						+ (String) Profile.CURRENT_FOACCOUNT.elementAt(2)
						+ "0000" + "9999" + "0000000000000000");
			}
		});
		// Cancel only closes the picker.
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
