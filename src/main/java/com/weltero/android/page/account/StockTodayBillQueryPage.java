/*
 * Requests today's settlement totals for the current account and shows them as two label/value
 * rows. The constructor registers this page as the TradeService listener and sets up the header
 * through initUI, which also shows a progress indicator. It then sends the command keyed on
 * account elements 1 and 2. onMessage builds both rows and closes the indicator. The right header
 * button opens a dialog that switches the account and sends the same command again. Which reply
 * element the first row shows depends on Profile.SERVICE_PROVIDER, and for one provider value that
 * row opens the detail page.
 */
package com.weltero.android.page.account;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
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

public class StockTodayBillQueryPage implements TradeServiceOnMessageListener, View.OnClickListener
{
	private ControlPanelInterface ctrlView;
	private Context context;
	private String cmd = TradeServiceCommands.TodayBillQuery;
	private TradeService tradeService;

	public StockTodayBillQueryPage(ControlPanelInterface v, String title)
	{
		Profile.CURRENT_PAGE = "StockTodayBillQueryPage";
		ctrlView = v;
		context = ctrlView.getContext();
		tradeService = TradeService.getTradeService();
		tradeService.setTradeServiceOnMessageListener(this);
		ctrlView.setMenuTitle(title);
		Utility.Log("ApproveQueryPage");
		initUI();
		tradeService.sendCommand(cmd, (String) Profile.CURRENT_ACCOUNT.elementAt(1)
				+ (String) Profile.CURRENT_ACCOUNT.elementAt(2));
	}

	/**
	 * Shared by the constructor and the account-switch handler, so each new request shows the
	 * progress indicator that onMessage later closes.
	 */
	public void initUI()
	{
		ctrlView.setContentViewType(0);
		ctrlView.setLeftButton("帳務查詢");
		ctrlView.setRightButton("帳號");
		ctrlView.setOnHeadBtnClickListener(this);
		ctrlView.showProgressing();
	}
	public void onClick(View btn)
	{
		String tag = (String) btn.getTag();
		if (tag != null)
		{
			if (tag.equals("LEFT_BUTTON"))
			{
				new AccountQueryPage(ctrlView);
			}
			else if (tag.equals("RIGHT_BUTTON"))
			{
				showAccountSelection();
			}
		}
	}

	public void onMessage(String cmd, JSONObject data)
	{
	}

	public void onMessage(String result, Vector data)
	{
		Utility.Log("[ApproveQueryPage.onMessage]" + data.size());
		LinearLayout contentTable = (LinearLayout) ctrlView.getContentBody();
		contentTable.setOrientation(LinearLayout.VERTICAL);
		{
			LinearLayout infoRow = new LinearLayout(context);
			WMTextView dataView = new WMTextView(context);
			dataView.setWidth(ControlPanelConfig.CONTENT_WIDTH / 2);
			dataView.setHeight(MyPortfolioProperity.rowHeight);
			dataView.setTextSize(ControlPanelConfig.SUB_TITLE_SIZE);
			dataView.updataText("非當沖金額:");
			// For one provider value, both the label and the value of this row are overwritten,
			// and the value comes from reply element 1 instead of element 0.
			if (Profile.SERVICE_PROVIDER.equals("jihsun"))
				dataView.updataText("當沖金額:");
			infoRow.addView(dataView);

			dataView = new WMTextView(context);
			dataView.setWidth(ControlPanelConfig.CONTENT_WIDTH / 2);
			dataView.setHeight(MyPortfolioProperity.rowHeight);
			dataView.setTextSize(ControlPanelConfig.SUB_TITLE_SIZE);
			dataView.updataText((String) data.elementAt(0));
			if (Profile.SERVICE_PROVIDER.equals("jihsun"))
				dataView.updataText((String) data.elementAt(1));
			infoRow.addView(dataView);
			contentTable.addView(infoRow);
			// Only for this provider value does tapping the first row open
			// StockTodayBillDetailQueryPage. That page then takes over as the TradeService
			// listener.
			if (Profile.SERVICE_PROVIDER.equals("masterlink"))
			{
				infoRow.setOnClickListener(new View.OnClickListener()
				{

					@Override
					public void onClick(View v)
					{
						new StockTodayBillDetailQueryPage(ctrlView);
					}
				});
			}
		}
		{
			LinearLayout infoRow = new LinearLayout(context);
			WMTextView dataView = new WMTextView(context);
			dataView.setWidth(ControlPanelConfig.CONTENT_WIDTH / 2);
			dataView.setHeight(MyPortfolioProperity.rowHeight);
			dataView.setTextSize(ControlPanelConfig.SUB_TITLE_SIZE);
			dataView.updataText("應收總付:");
			infoRow.addView(dataView);

			dataView = new WMTextView(context);
			dataView.setWidth(ControlPanelConfig.CONTENT_WIDTH / 2);
			dataView.setHeight(MyPortfolioProperity.rowHeight);
			dataView.setTextSize(ControlPanelConfig.SUB_TITLE_SIZE);
			// Element 2 is read for every provider, so the reply must hold at least three
			// elements.
			dataView.updataText((String) data.elementAt(2));
			infoRow.addView(dataView);
			contentTable.addView(infoRow);
		}
		ctrlView.closeProgressing();
	}
	public void showAccountSelection()
	{
		// Only accounts whose element 0 equals "S" are offered. They are kept in temp so that the
		// dialog's index maps straight back to an account.
		final Vector temp = new Vector();
		for (int i = 0; i < Profile.ACCOUNT_LIST.size(); i++)
		{
			if (((String) ((Vector) Profile.ACCOUNT_LIST.elementAt(i)).elementAt(0)).equals("S"))
			{
				temp.add((Vector) Profile.ACCOUNT_LIST.elementAt(i));
			}
		}
		String subMenu[] = new String[temp.size()];
		for (int i = 0; i < temp.size(); i++)
		{
			// The item text is element 10, two spaces, then element 2. The entry whose element 2
			// matches the current account gets a "* " prefix.
			subMenu[i] = (String) ((Vector) temp.elementAt(i)).elementAt(10) + "  " + (String) ((Vector) temp.elementAt(i)).elementAt(2);
			if (((String) ((Vector) temp.elementAt(i)).elementAt(2)).equals((String) Profile.CURRENT_ACCOUNT.elementAt(2)))
				subMenu[i] = "* " + subMenu[i];
		}
		CharSequence[] items = subMenu;
		AlertDialog.Builder subMenubuilder = new AlertDialog.Builder(context);
		subMenubuilder.setTitle("請選擇帳號");
		subMenubuilder.setItems(items, new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				// Replaces the global current account, shows the header and progress again, and
				// resends the command. Element 1 is trimmed here, unlike in the constructor.
				Profile.CURRENT_ACCOUNT = (Vector) temp.elementAt(which);
				initUI();
				tradeService.sendCommand(cmd, ((String) Profile.CURRENT_ACCOUNT.elementAt(1)).trim()
						+ (String) Profile.CURRENT_ACCOUNT.elementAt(2));
			}
		});
		// Cancel only closes the dialog and leaves the current account unchanged.
		subMenubuilder.setNegativeButton("取消", new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				dialog.dismiss();
			}
		});
		AlertDialog alert = subMenubuilder.create();
		alert.show();
	}
	public void onLogin(String code, Vector info)
	{
	}
}
