/*
 * Lists the bulletins for one event: the EventID from the launching intent is sent with
 * StockBillBoardPageListResReq, and on DATA_READY the rows stored under "BillBoardTitleResReq"
 * feed a new adapter. The loading, data and no-data frames come from the base handler through
 * onReqResParseOk. The fields are protected, and onCreate calls the overridable onOrderResRequest.
 * SBillBoardPageContentActivity reuses this screen by overriding only that method and
 * refreshExpandableListView.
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
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.midero.wellaBex.R;
import com.midero.order.shared.conn.OrderManager;
import com.midero.order.shared.decode.OnParseOKListener;
import com.midero.order.shared.item.AccountData;
import com.midero.order.shared.item.SBillBoardPageRes;

import java.util.ArrayList;

public class SBillBoardPageListActivity extends OrderResBaseActivity implements View.OnClickListener, OnParseOKListener {
	private static final String Tag = SBillBoardPageListActivity.class.getSimpleName();
	private static final boolean DBG = true;

	/**
	 * Protected so SBillBoardPageContentActivity can refill the list and relabel the title.
	 */
	protected ArrayList<SBillBoardPageRes> m_SBillBoardPageResItems;
	protected SBillBoardPageResActivityAdapter m_sBillResActivityAdapter;
	protected ListView m_ListView;
	protected TextView m_textViewtitle = null;
	/**
	 * Holds "" only until onCreate replaces it with the intent extra.
	 */
	protected String m_strEventID = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wellabex_order_bill_board_page_res_activity);

		// getExtras returns null when the intent carries no extras, so a launch without them fails
		// here; a missing "EventID" key leaves m_strEventID null.
		Bundle b = getIntent().getExtras();
		m_strEventID = b.getString("EventID");

		m_backButtonImgBtn = (ImageButton) findViewById(R.id.fmargin_res_activity_back_ImageBtn);
		m_refreshButtonImgBtn = (ImageButton) findViewById(R.id.fmargin_res_activity_refresh_ImageBtn);
		m_changeAccountImgBtn = (ImageButton) findViewById(R.id.fmargin_res_activity_changeaccount_ImageBtn);
		m_viewFlipperRoot = (ViewFlipper) findViewById(R.id.fmargin_res_activity_root_viewflipper);
		m_progressBarLoading = (ProgressBar) findViewById(R.id.fmargin_res_activity_loading_progressbar);
		m_textViewLoading = (TextView) findViewById(R.id.fmargin_res_activity_loadingprompt_textview);

		m_backButtonImgBtn.setOnClickListener(this);
		m_refreshButtonImgBtn.setOnClickListener(this);
		m_changeAccountImgBtn.setOnClickListener(this);

		m_textViewNoDataPrompt = (TextView) findViewById(R.id.SBill_res_activity_nodataprompt_textview);
		m_textViewNoDataPrompt.setVisibility(View.GONE);

		m_ListView = (ListView) findViewById(R.id.fmargin_res_activity_listView);
		m_ListView.setDividerHeight(0);// 將分隔線的高度設為0

		m_changeAccountImgBtn.setVisibility(View.GONE);
		m_textViewtitle = (TextView) findViewById(R.id.textViewtitle);
		m_textViewtitle.setText("公告列表");

		// Dispatches to a subclass override when there is one, so every field a request needs must
		// be set above this call.
		onOrderResRequest();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void refreshExpandableListView() {
		if (m_SBillBoardPageResItems != null && m_SBillBoardPageResItems.size() > 0) {
			m_SBillBoardPageResItems.clear();
		}

		// The unchecked cast trusts the manager to hold SBillBoardPageRes rows under this key,
		// which is also passed to the adapter.
		m_SBillBoardPageResItems = (ArrayList<SBillBoardPageRes>) m_orderManager.getQueryData("BillBoardTitleResReq");

		m_sBillResActivityAdapter = new SBillBoardPageResActivityAdapter(this, m_SBillBoardPageResItems, "BillBoardTitleResReq");
		m_ListView.setAdapter(m_sBillResActivityAdapter);
	}

	@Override
	public void onClick(View v) {
		int iViewId = v.getId();
		if (iViewId == R.id.fmargin_res_activity_back_ImageBtn) {
			BackTo(RESULT_OK, this.getIntent());
		} else if (iViewId == R.id.fmargin_res_activity_refresh_ImageBtn) {
			onOrderResRequest();
		} else if (iViewId == R.id.fmargin_res_activity_changeaccount_ImageBtn) {
			showAccountsPopupMenu();
		}
	}

	@Override
	protected void onOrderResRequest() {
		m_orderManager = OrderManager.getInstance();
		// The same EventID is sent on every refresh, so refresh reloads the same event's list.
		m_orderManager.StockBillBoardPageListResReq(this, m_strEventID);
		Message msg = new Message();
		msg.what = DATA_NOT_READY;
		m_handler.sendMessage(msg);
	}

	/**
	 * Unlike the inventory screen, neither branch finishes the activity.
	 */
	@Override
	public void onReqResParseOk(boolean bHasData) {
		if (bHasData) {
			m_handler.obtainMessage(DATA_READY).sendToTarget();
		} else {
			m_handler.obtainMessage(NO_DATA).sendToTarget();
		}
	}

	@Override
	protected void showAccountsPopupMenu() {
		// Builds the labels from futures accounts, company then account number, e.g. "A1" and
		// "123" give "A1123".
		ArrayList<AccountData> arAccountDatas = OrderManager.getInstance().getFuturesAccounts();
		String arAccounts[] = new String[arAccountDatas.size()];
		for (int i = 0; i < arAccountDatas.size(); ++i) {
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
		orderResAccountsPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		orderResAccountsPopupWindow.showAsDropDown(m_changeAccountImgBtn);
	}

	@Override
	public void changeAccount(int iIndex) {
		// Selects the futures account by index and re-requests with the unchanged EventID.
		OrderManager.getInstance().setFuturesAccount(iIndex);
		onOrderResRequest();
	}
}
