/*
 * Fetches the current account's settlement detail rows from the shared TradeService and draws them
 * as a two-part table. The first field of each row goes into a fixed title column, and the
 * remaining fields go into a body row beside it. The constructor registers this object as the
 * service's listener before it sends the command, so the reply comes back through
 * onMessage(String, Vector). The left header button goes back to StockTodayBillQueryPage.
 */
package com.weltero.android.page.account;

import android.content.Context;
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

public class StockTodayBillDetailQueryPage implements TradeServiceOnMessageListener, View.OnClickListener {

	private ControlPanelInterface ctrlView;
	private Context context;
	private TradeService tradeService;
	private String cmd = TradeServiceCommands.NotOneDayTreadQuert;
	private String tradeId, dioDate;
	/**
	 * Header labels. Index 0 matches the fixed title column, and each index from 1 to 14 shows the
	 * reply field at the same index, so each reply row needs at least 15 elements.
	 */
	private String[] StockBillDetailTitle = { "股票代號", "股票名稱", "委託書號", "交易類別",
			"股數", "成交單價", "手續費", "交易稅", "融資金", "融資\n自備款", "融券\n擔保品",
			"融券\n保證金", "利息", "融券\n手續費", "客戶\n應收付" };

	public StockTodayBillDetailQueryPage(ControlPanelInterface v) {
		Profile.CURRENT_PAGE = "StockBillDetailQueryPage";
		ctrlView = v;
		context = ctrlView.getContext();
		tradeId = tradeId;
		dioDate = dioDate;

		tradeService = TradeService.getTradeService();
		// The listener must be set before sendCommand so that the reply is delivered to this page
		// and not to the page that registered before it.
		tradeService.setTradeServiceOnMessageListener(this);
		// The request key is account elements 1 and 2 followed by the fixed text "0000" and then
		// "0100".
		tradeService.sendCommand(cmd, (String) Profile.CURRENT_ACCOUNT
				.elementAt(1)
				+ (String) Profile.CURRENT_ACCOUNT.elementAt(2)
				+ "0000" + "0100");
		ctrlView.setContentViewType(2);
		ctrlView.setLeftButton("當日交割試算");
		ctrlView.setTableHeader(StockBillDetailTitle);
		ctrlView.setOnHeadBtnClickListener(this);
	}

	public void onClick(View btn) {
		String tag = (String) btn.getTag();
		if (tag != null) {
			if (tag.equals("LEFT_BUTTON")) {
				new StockTodayBillQueryPage(ctrlView, "當日交割試算");
			}
		}
	}

	public void onMessage(String result, Vector data) {
		LinearLayout nameTable = (LinearLayout) ctrlView.getContentBodyTitle();
		nameTable.setOrientation(LinearLayout.VERTICAL);
		LinearLayout contentTable = (LinearLayout) ctrlView.getContentBody();
		Utility.Log("[ApproveQueryPage.onMessage]" + data.size());
		// Element 1 of the reply holds the row count as text, and data rows start at index 2. A
		// count of zero or less draws nothing, but the progress indicator is still closed.
		int size = Integer.parseInt((String) data.elementAt(1));
		if (size > 0) {
			for (int i = 2; i < data.size(); i++) {
				Vector info = (Vector) data.elementAt(i);

				WMTextView nameView = new WMTextView(context);
				nameView.setWidth(MyPortfolioProperity.colWidth);
				nameView.setHeight(MyPortfolioProperity.rowHeight);
				nameView.setTextSize(ControlPanelConfig.SUB_TITLE_SIZE);
				nameView.updataText((String) info.elementAt(0));
				nameTable.addView(nameView);

				LinearLayout infoRow = new LinearLayout(context);
				String qtyStr = ((String) info.elementAt(4)).trim();
				try
				{
					// Converting to an int and back strips leading zeros from the share count, so
					// "0001000" becomes "1000". If the text is not numeric, the original element
					// is kept and the exception is only printed.
					qtyStr = String.valueOf(Integer.parseInt(qtyStr));
					info.set(4,qtyStr);
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
				// Swaps the trade-type code for its label before the loop below displays column 3.
				info.setElementAt(getTradeTypeString(((String)info.elementAt(3)).trim()), 3);
				// Starts at 1 because column 0 is already shown in the title column.
				for(int j=1;j<StockBillDetailTitle.length;j++)
				{
					WMTextView dataView = new WMTextView(context);
					dataView.setWidth(MyPortfolioProperity.colWidth);
					dataView.setHeight(MyPortfolioProperity.rowHeight);
					dataView.setTextSize(ControlPanelConfig.SUB_TITLE_SIZE);
					dataView.updataText(((String) info.elementAt(j)).trim());
					infoRow.addView(dataView);
					Utility.Log("[StockTodayBillDetailQueryPage.onMessage]j="+j+" "+StockBillDetailTitle[j]+"=" +((String) info.elementAt(j)).trim());
				}

				contentTable.addView(infoRow);
			}
		}
		ctrlView.closeProgressing();
	}

	public void onMessage(String result, JSONObject data) {
	}

	public void onLogin(String code, Vector info) {
	}
	/**
	 * Maps codes "0", "1" and "4" to "8" to display labels. Any other code, such as "2" or "3", is
	 * returned unchanged. The argument must not be null.
	 */
	public String getTradeTypeString(String tradeTypeStr)
	{
		if(tradeTypeStr.equals("0"))
		{
			tradeTypeStr="現股";
		}
		else if(tradeTypeStr.equals("1"))
		{
			tradeTypeStr="普買";
		}
		else if(tradeTypeStr.equals("4"))
		{
			tradeTypeStr="資買";
		}
		else if(tradeTypeStr.equals("5"))
		{
			tradeTypeStr="券賣";
		}
		else if(tradeTypeStr.equals("6"))
		{
			tradeTypeStr="普賣";
		}
		else if(tradeTypeStr.equals("7"))
		{
			tradeTypeStr="資賣";
		}
		else if(tradeTypeStr.equals("8"))
		{
			tradeTypeStr="券買";
		}
		return tradeTypeStr;
	}
}
