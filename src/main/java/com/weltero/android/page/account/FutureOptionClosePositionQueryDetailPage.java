/*
 * Displays one closed-position record as a vertical list of label and value rows. The caller
 * supplies the record vector; the constructor sets content view type 1, and initUI renders the
 * record through showDetail, which also closes the progress indicator. The page registers itself
 * with the shared TradeService but its message handlers are empty, so replies change nothing on
 * screen. The left header button goes to FutureOptionClosePositionQueryPage.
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

public class FutureOptionClosePositionQueryDetailPage implements View.OnClickListener, TradeServiceOnMessageListener {

	private Context context;
	private ControlPanelInterface ctrlView;
	private TradeService tradeService;
	/**
	 * Record shown by showDetail. When it is null, initUI sets up only the header and draws no
	 * rows.
	 */
	private Vector info;
	/**
	 * Ten labels, one per row. showDetail builds infoStr with the same length and index order.
	 */
	private String[] FutureOptionClosePositionQueryDetailTitle = { "平倉日期", "商品名稱", "商品年月", "買賣權", "履約價", "買賣別", "平倉量", "成交價", "權利金", "幣別" };
	/**
	 * Command sent after an account is picked in showAccountSelection.
	 */
	private String cmd = TradeServiceCommands.FutureOptionFinanceQuery;

	public FutureOptionClosePositionQueryDetailPage(ControlPanelInterface ctrlView, Vector info) {
		Profile.CURRENT_PAGE = "FutureOptionClosePositionQueryDetailPage";
		this.ctrlView = ctrlView;
		context = ctrlView.getContext();

		tradeService = TradeService.getTradeService();
		tradeService.setTradeServiceOnMessageListener(this);
		this.info = info;

		Utility.Log("FutureOptionFinanceQueryPage");
		ctrlView.setContentViewType(1);
		initUI();
	}

	public void initUI() {
		ctrlView.setMenuTitle("平倉部位明細");
		ctrlView.setLeftButton("平倉損益");
		ctrlView.setOnHeadBtnClickListener(this);

		if (info != null)
			showDetail();
	}

	@Override
	public void onMessage(String result, Vector data) {
	}

	@Override
	public void onMessage(String result, JSONObject data) {
	}

	@Override
	public void onLogin(String result, Vector data) {

	}

	@Override
	public void onClick(View btn) {

		// Only the "LEFT_BUTTON" tag acts here; a null or other tag does nothing.
		String tag = (String) btn.getTag();
		if (tag != null) {
			if (tag.equals("LEFT_BUTTON")) {
				new FutureOptionClosePositionQueryPage(ctrlView);
			}
		}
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

	public void showDetail() {
		LinearLayout contentTable = (LinearLayout) ctrlView.getContentBody();
		// Vertical orientation stacks the ten rows built below, one label and value pair each.
		contentTable.setOrientation(LinearLayout.VERTICAL);
		
		String[] infoStr = new String[FutureOptionClosePositionQueryDetailTitle.length];
		int proUnit = 0;
		try {
			proUnit = Integer.parseInt((String) info.elementAt(13));
		}
		catch (Exception e) { e.printStackTrace(); }
		int instrucType = 0;
		try {
			instrucType = Integer.parseInt((String) info.elementAt(12));
		}
		catch (Exception e) { e.printStackTrace(); }
		  
		// Fields are copied by position in the record: 0 date, 4 product name, 5 contract month, 7
		// side code, 10 quantity, 9 trade price, 11 premium, 19 currency. Call/put and strike
		// start as a dash and are filled only for options.
		infoStr[0] = (String) info.elementAt(0); // 平倉日期
		infoStr[1] = (String) info.elementAt(4); // 商品名稱
		infoStr[2] = (String) info.elementAt(5); // 商品年月
		infoStr[3] = "－";
		infoStr[4] = "－"; // 履約價
		infoStr[5] = (String) info.elementAt(7); // 買賣別
		infoStr[6] = (String) info.elementAt(10); // 平倉量
		infoStr[7] = ((String) info.elementAt(9)).trim(); // 成交價
		infoStr[8] = ((String) info.elementAt(11)).trim(); // 權利金
		infoStr[9] = (String) info.elementAt(19); // 幣別
		
		// Element 2 picks the layout. For "F" the side becomes buy or sell, and any code other
		// than B counts as sell. For "O", element 6 becomes call for C and put for anything else,
		// the side shows both legs (B gives "買進 / 賣出"), and trimmed element 8 fills the strike.
		// Other codes keep the raw side code and both dashes.
		String futureOrOption = (String) info.elementAt(2);
		if (futureOrOption.equals("F")) {
			if (infoStr[5].equals("B"))
				infoStr[5] = "買進";
			else 
				infoStr[5] = "賣出";
		}
		if (futureOrOption.equals("O")) {
			infoStr[3] = (String) info.elementAt(6); // 買賣權
			if (infoStr[3].equals("C")) 
				infoStr[3] = "買權";
			else 
				infoStr[3] = "賣權";
			if (infoStr[5].equals("B")) 
				infoStr[5] = "買進 / 賣出";
			else 
				infoStr[5] = "賣出 / 買進";
			infoStr[4] = ((String) info.elementAt(8)).trim(); // 履約價
		}
		
		int len = FutureOptionClosePositionQueryDetailTitle.length;
		for (int j = 0; j < len; j++) {
				LinearLayout infoRow = new LinearLayout(context);
				WMTextView titleView = new WMTextView(context);
					// Label and value each take half the content width, so one pair fills the row.
					titleView.setWidth((ControlPanelConfig.CONTENT_WIDTH / 2));
					titleView.setHeight(MyPortfolioProperity.rowHeight);
					titleView.setTextSize(ControlPanelConfig.BODY_SIZE);
					titleView.updataText(FutureOptionClosePositionQueryDetailTitle[j]);
					titleView.setBackgroundColor(Color.DKGRAY);
					titleView.setTextColor(Color.YELLOW);
				infoRow.addView(titleView);
					
				WMTextView dataView = new WMTextView(context);
					dataView.setWidth((ControlPanelConfig.CONTENT_WIDTH / 2));
					dataView.setHeight(MyPortfolioProperity.rowHeight);
					dataView.setTextSize(ControlPanelConfig.BODY_SIZE);
					dataView.updataText(infoStr[j]);
					dataView.setBackgroundColor(Color.WHITE);
					dataView.setTextColor(Color.BLACK);
				infoRow.addView(dataView);
				
			contentTable.addView(infoRow);
		} //end of for loop
		
		// Closes the progress indicator; this class never opens one itself.
		ctrlView.closeProgressing();
	}
	
	
	public void showAccountSelection() {
		final Vector temp = new Vector();
		// Only accounts whose element 0 is "F" are listed, in the order of Profile.ACCOUNT_LIST,
		// so the clicked index maps back through temp to the account.
		for (int i = 0; i < Profile.ACCOUNT_LIST.size(); i++) {
			if (((String) ((Vector) Profile.ACCOUNT_LIST.elementAt(i)).elementAt(0)).equals("F"))
				temp.add(Profile.ACCOUNT_LIST.elementAt(i));
		}
		String[] subMenu = new String[temp.size()];
		for (int i = 0; i < temp.size(); i++) {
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
				// The choice replaces the shared Profile.CURRENT_FOACCOUNT, which the fill-report
				// page also reads.
				Profile.CURRENT_FOACCOUNT = (Vector) temp.elementAt(which);
				initUI();
				// The branch code is trimmed before being cut to four characters, but the account
				// number (element 2) is appended untrimmed before the fixed fillers.
				String brachCode = ((String) Profile.CURRENT_FOACCOUNT.elementAt(1)).trim();
				if (brachCode.length() > 4)
					brachCode = brachCode.substring(0, 4);
				tradeService.sendCommand(cmd, brachCode + (String) Profile.CURRENT_FOACCOUNT.elementAt(2) + "0000" + "9999" + "0000000000000000");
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


}
