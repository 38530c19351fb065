/*
 * Requests the stock inventory through the shared OrderManager, copies the returned symbols into
 * portfolio group 10, then closes. onCreate binds the views and issues the request at once, and
 * the parser calls onReqResParseOk, which posts DATA_READY or NO_DATA to the inherited handler.
 * DATA_READY ends in refreshExpandableListView, which rebuilds group 10 and finishes the activity.
 * NO_DATA empties group 10 and also finishes, so the screen only ever shows its loading frame.
 * Refresh and account change rerun the same request.
 */
package com.midero.wellaBex.ui.order.request;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.midero.wellaBex.FGManager.Portfolio;
import com.midero.wellaBex.FGManager.PortfolioItem;
import com.midero.wellaBex.R;
import com.midero.order.shared.conn.OrderManager;
import com.midero.order.shared.decode.OnParseOKListener;
import com.midero.order.shared.item.AccountData;
import com.midero.order.shared.item.SInventoryRes;

import java.util.ArrayList;

public class QuoteSInventoryResActivity extends OrderResBaseActivity implements View.OnClickListener, OnParseOKListener {
	private static final String Tag = QuoteSInventoryResActivity.class.getSimpleName();
	private static final boolean DBG = true;
	private ArrayList<SInventoryRes> m_sInventoryResItems;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wellabex_quote_sinventory_res_activity);

		m_backButtonImgBtn = (ImageButton) findViewById(R.id.sinventory_res_activity_back_ImageBtn);
		m_refreshButtonImgBtn = (ImageButton) findViewById(R.id.sinventory_res_activity_refresh_ImageBtn);
		m_changeAccountImgBtn = (ImageButton) findViewById(R.id.sinventory_res_activity_changeaccount_ImageBtn);

		m_backButtonImgBtn.setOnClickListener(this);
		m_refreshButtonImgBtn.setOnClickListener(this);
		m_changeAccountImgBtn.setOnClickListener(this);

		m_viewFlipperRoot = (ViewFlipper) findViewById(R.id.sinventory_res_activity_root_viewflipper);
		m_progressBarLoading = (ProgressBar) findViewById(R.id.sinventory_res_activity_loading_progressbar);
		m_textViewLoading = (TextView) findViewById(R.id.sinventory_res_activity_loadingprompt_textview);
		m_textViewNoDataPrompt = (TextView) findViewById(R.id.sinventory_res_activity_nodataprompt_textview);
		m_textViewNoDataPrompt.setVisibility(View.GONE);

		// With zero or one stock account there is nothing to switch to, so the change-account
		// button is hidden.
		if (OrderManager.getInstance().getStockAccounts().size() <= 1) {
			m_changeAccountImgBtn.setVisibility(View.GONE);
		}

		onOrderResRequest();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void refreshExpandableListView() {
		if (m_sInventoryResItems != null && m_sInventoryResItems.size() > 0) {
			m_sInventoryResItems.clear();
		}
		// The unchecked cast trusts the manager to hold a list of SInventoryRes under this key; a
		// null result would fail at size() in the loop below.
		m_sInventoryResItems = (ArrayList<SInventoryRes>) m_orderManager.getQueryData("InventoryResReq");

		// 集保庫存到自選已選
		Portfolio portfolio = Portfolio.getInstance();
		ArrayList<PortfolioItem> symbolList = portfolio.getGroup(10);
		// A null group skips the clear, and the adds below still run.
		if (symbolList != null)
			symbolList.clear();
		for (int i = 0; i < m_sInventoryResItems.size(); i++) {
			// 把類似YYY0億元的東西給濾掉
			if (!m_sInventoryResItems.get(i).m_strStocksymbol.contains("YY")) {
				// contains matches anywhere in the symbol, so any symbol holding "YY" is skipped;
				// every other row adds its service ID, symbol and name to group 10.
				portfolio.add(10, m_sInventoryResItems.get(i).m_byServiceID,
						m_sInventoryResItems.get(i).m_strStocksymbol, m_sInventoryResItems.get(i).m_strStocknm);
			}
		}
		// Finishing right after the sync means the loaded rows are never shown on this screen.
		QuoteSInventoryResActivity.this.finish();
	}

	@Override
	public void onClick(View v) {
		int iViewId = v.getId();
		if (iViewId == R.id.sinventory_res_activity_back_ImageBtn) {
			BackTo(RESULT_OK, this.getIntent());
		} else if (iViewId == R.id.sinventory_res_activity_refresh_ImageBtn) {
			onOrderResRequest();
		} else if (iViewId == R.id.sinventory_res_activity_changeaccount_ImageBtn) {
			showAccountsPopupMenu();
		}
	}

	@Override
	protected void onOrderResRequest() {
		// m_orderManager is set here before the request, and refreshExpandableListView later reads
		// the result from it.
		m_orderManager = OrderManager.getInstance();
		// Passing this registers the activity as the listener that receives onReqResParseOk.
		m_orderManager.StockInventoryResReq(this);
		Message msg = new Message();
		msg.what = DATA_NOT_READY;
		m_handler.sendMessage(msg);
	}

	/**
	 * Results go through m_handler instead of calling the frame methods directly, so view work
	 * runs on the handler's thread.
	 */
	@Override
	public void onReqResParseOk(boolean bHasData) {
		if (bHasData) {
			m_handler.obtainMessage(DATA_READY).sendToTarget();
		} else {
			// 無資料時清空集保庫存的自選群組
			Portfolio portfolio = Portfolio.getInstance();
			ArrayList<PortfolioItem> symbolList = portfolio.getGroup(10);
			if (symbolList != null)
				symbolList.clear();
			// Posts NO_DATA so the handler ends the loading state, then finishes the screen.
			m_handler.obtainMessage(NO_DATA).sendToTarget();
			QuoteSInventoryResActivity.this.finish();
		}
	}

	@Override
	protected void showAccountsPopupMenu() {
		ArrayList<AccountData> arAccountDatas = OrderManager.getInstance().getStockAccounts();
		String arAccounts[] = new String[arAccountDatas.size()];
		for (int i = 0; i < arAccountDatas.size(); ++i) {
			// Each label is the company followed by the account number, e.g. company "A1" and
			// account "123" give "A1123"; String.valueOf turns a null company into "null".
			arAccounts[i] = new StringBuilder(String.valueOf(arAccountDatas.get(i).m_strCompany)).append(arAccountDatas.get(i).m_strActno)
					.toString();
		}
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		OrderResAccountsPopupWindow orderResAccountsPopupWindow = new OrderResAccountsPopupWindow(inflater.inflate(
				R.layout.wellabex_order_res_activity_accounts_popup_window, null, false), WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT, true, this);
		orderResAccountsPopupWindow.setAccounts(this, arAccounts);
		orderResAccountsPopupWindow.setFocusable(true);
		orderResAccountsPopupWindow.setOutsideTouchable(true);
		// An empty background drawable is set along with outside-touchable so that a tap outside
		// the popup can dismiss it.
		orderResAccountsPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		orderResAccountsPopupWindow.showAsDropDown(m_changeAccountImgBtn);
	}

	@Override
	public void changeAccount(int iIndex) {
		// Switches the stock account by index, then re-requests so the inventory reloads for the
		// new account.
		OrderManager.getInstance().setStockAccount(iIndex);
		onOrderResRequest();
	}
}
