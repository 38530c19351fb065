/*
 * Shows the bulletin board group list. onCreate binds views from the shared bill board layout,
 * hides the change-account button, sets the title and issues StockBillBoardPageResReq at once. The
 * parse callback posts DATA_READY or NO_DATA to the inherited handler. On DATA_READY,
 * refreshExpandableListView reads the rows stored under "BillBoardResReq" and attaches a new
 * adapter to the list, while NO_DATA shows the centred prompt. Unlike the inventory screen, the
 * activity stays open, and refresh reruns the same request.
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

public class SBillBoardPageActivity extends OrderResBaseActivity implements View.OnClickListener, OnParseOKListener {
	private static final String Tag = SBillBoardPageActivity.class.getSimpleName();
	private static final boolean DBG = true;
	private ArrayList<SBillBoardPageRes> m_SBillBoardPageResItems;
	private SBillBoardPageResActivityAdapter m_sBillResActivityAdapter;
	private ListView m_ListView;
	private TextView m_textViewtitle = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wellabex_order_bill_board_page_res_activity);

		// These fmargin_ ids come from the same layout that SBillBoardPageListActivity inflates.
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
		// The prompt starts hidden; setNoDataPrompt in the base makes it visible on NO_DATA.
		m_textViewNoDataPrompt.setVisibility(View.GONE);

		m_ListView = (ListView) findViewById(R.id.fmargin_res_activity_listView);
		m_ListView.setDividerHeight(0);// 將分隔線的高度設為0

		// Hidden unconditionally, unlike the inventory screen, which hides it only when there is
		// one account or none.
		m_changeAccountImgBtn.setVisibility(View.GONE);
		m_textViewtitle = (TextView) findViewById(R.id.textViewtitle);
		m_textViewtitle.setText("公告群組");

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

		// Unchecked cast of the stored query result; the same key string is handed to the adapter
		// below.
		m_SBillBoardPageResItems = (ArrayList<SBillBoardPageRes>) m_orderManager.getQueryData("BillBoardResReq");

		// A new adapter is built on every DATA_READY, so each refresh replaces the whole list
		// rather than updating single rows.
		m_sBillResActivityAdapter = new SBillBoardPageResActivityAdapter(this, m_SBillBoardPageResItems, "BillBoardResReq");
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
		// this is passed as the OnParseOKListener that receives onReqResParseOk.
		m_orderManager.StockBillBoardPageResReq(this);
		Message msg = new Message();
		msg.what = DATA_NOT_READY;
		m_handler.sendMessage(msg);
	}

	/**
	 * Both branches leave the screen open: data fills the list, and no data shows the centred
	 * prompt.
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
		// Lists futures accounts, whereas the inventory screen lists stock accounts.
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
		// Selects the futures account by index, then re-requests.
		OrderManager.getInstance().setFuturesAccount(iIndex);
		onOrderResRequest();
	}
}
