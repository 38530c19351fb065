/*
 * Shows the futures position query results in an expandable list and lets the user refresh or
 * switch futures account. Creating the activity binds the views and immediately issues a request.
 * Each request empties the current list, asks the order manager for positions with this activity
 * as the parse listener, and posts a loading message to the inherited handler. The parse callback
 * then posts a ready or no-data message. Rebuilding the list reads the stored "PositionResReq"
 * result from the manager, so a request must come before it.
 */
package com.midero.wellaBex.ui.order.request;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.midero.wellaBex.R;
import com.midero.order.shared.conn.OrderManager;
import com.midero.order.shared.decode.OnParseOKListener;
import com.midero.order.shared.item.AccountData;
import com.midero.order.shared.item.FPositionRes;

import java.util.ArrayList;

public class FPositionResActivity extends OrderResBaseActivity implements View.OnClickListener, OnParseOKListener {

	private static final boolean DBG = true;
	private static final String Tag = FPositionResActivity.class.getSimpleName();
	/**
	 * Holds the rows on screen; it is emptied before each new request and replaced by the
	 * manager's stored result on every rebuild.
	 */
	private ArrayList<FPositionRes> m_fPositionResItems;
	private FPositionResActivityAdapter m_fPositionResActivityAdapter;
	private ExpandableListView m_expandableListView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wellabex_fposition_res_activity);
		
		m_backButtonImgBtn = (ImageButton) findViewById(R.id.fposition_res_activity_back_ImageBtn);
		m_refreshButtonImgBtn = (ImageButton) findViewById(R.id.fposition_res_activity_refresh_ImageBtn);
		m_changeAccountImgBtn = (ImageButton) findViewById(R.id.fposition_res_activity_changeaccount_ImageBtn);
		m_backButtonImgBtn.setOnClickListener(this);
		m_refreshButtonImgBtn.setOnClickListener(this);
		m_changeAccountImgBtn.setOnClickListener(this);
		
		m_viewFlipperRoot = (ViewFlipper) findViewById(R.id.fposition_res_activity_root_viewflipper);
		m_progressBarLoading = (ProgressBar) findViewById(R.id.fposition_res_activity_loading_progressbar);
		m_textViewLoading = (TextView) findViewById(R.id.fposition_res_activity_loadingprompt_textview);
		m_textViewNoDataPrompt = (TextView) findViewById(R.id.fposition_res_activity_nodataprompt_textview);
		m_expandableListView = (ExpandableListView) findViewById(R.id.fposition_res_activity_expandableListView);
		
		// A null group indicator removes the default expand arrow, and the transparent selector
		// hides the press highlight.
		m_expandableListView.setGroupIndicator(null);
		m_expandableListView.setSelector(R.drawable.wellaBexUI_color_Transparent);
		
		m_textViewNoDataPrompt.setVisibility(View.GONE);
		
		// With a count of 1, or 0, there is nothing to switch to, so the change-account button is
		// hidden; with 2 or more it stays visible.
		int iAccountCount = OrderManager.getInstance().getFuturesAccounts().size();
		if(iAccountCount<=1){
			m_changeAccountImgBtn.setVisibility(View.GONE);
		}
		
		// Starts the first load at creation, so positions appear without a tap on refresh.
		onOrderResRequest();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void refreshExpandableListView() {
		// The previous list is emptied before the reference is replaced by the data stored under
		// "PositionResReq".
		if(m_fPositionResItems!=null && m_fPositionResItems.size()>0)
			m_fPositionResItems.clear();
		
		m_fPositionResItems = (ArrayList<FPositionRes>) m_orderManager.getQueryData("PositionResReq");
		// A new adapter is built on each rebuild rather than notifying the existing one.
		m_fPositionResActivityAdapter = new FPositionResActivityAdapter(this, m_expandableListView, m_fPositionResItems);
		m_expandableListView.setAdapter(m_fPositionResActivityAdapter);
	}

	
	@Override
	public void onClick(View v) {
		int iViewId = v.getId();
		switch (iViewId) {
		case R.id.fposition_res_activity_back_ImageBtn:
			BackTo(RESULT_OK, getIntent());
			break;
		case R.id.fposition_res_activity_refresh_ImageBtn:
			onOrderResRequest();
			break;
		case R.id.fposition_res_activity_changeaccount_ImageBtn:
			showAccountsPopupMenu();
			break;
		}
	}

	@Override
	protected void onOrderResRequest() {
		// Setting an adapter over the emptied list removes the old rows at once while the new
		// request runs; this is skipped when nothing is shown yet.
		if(m_fPositionResItems!=null&&m_fPositionResItems.size()>0){
			m_fPositionResItems.clear();
			m_fPositionResActivityAdapter = new FPositionResActivityAdapter(this, m_expandableListView, m_fPositionResItems);
			m_expandableListView.setAdapter(m_fPositionResActivityAdapter);
		}
		// This assignment is what refreshExpandableListView later reads m_orderManager from.
		m_orderManager = OrderManager.getInstance();
		m_orderManager.FuturesPositionResReq(this);
		
		// The loading state is posted only after the request has been sent.
		Message msgLoading = new Message();
		msgLoading.what = DATA_NOT_READY;
		m_handler.sendMessage(msgLoading);
	}

	@Override
	public void onReqResParseOk(boolean bHasData) {
		m_textViewNoDataPrompt.setVisibility(View.GONE);
		// bHasData selects DATA_READY or NO_DATA; obtainMessage takes a pooled Message already
		// targeted at m_handler.
		if (bHasData)
			m_handler.obtainMessage(DATA_READY).sendToTarget();
		else{
			m_handler.obtainMessage(NO_DATA).sendToTarget();
		}
	}

	@Override
	protected void showAccountsPopupMenu() {
		
		final ArrayList<AccountData> arAccountDatas = OrderManager.getInstance().getFuturesAccounts();
		String[] arAccounts = new String[arAccountDatas.size()];
		for(int i=0; i<arAccountDatas.size(); i++){
			// Each label is company and account number joined with no separator; array index i
			// matches the account list index that changeAccount receives.
			arAccounts[i] = arAccountDatas.get(i).m_strCompany+arAccountDatas.get(i).m_strActno;
		}
		
		LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = layoutInflater.inflate(R.layout.wellabex_order_res_activity_accounts_popup_window, null, false);
		OrderResAccountsPopupWindow orderResAccountsPopupWindow = new OrderResAccountsPopupWindow(layout, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true, this);
		orderResAccountsPopupWindow.setAccounts(this, arAccounts);
		orderResAccountsPopupWindow.setFocusable(true);
		orderResAccountsPopupWindow.setOutsideTouchable(true);
		// A background drawable is needed for outside touches to dismiss the popup on older
		// platform versions.
		orderResAccountsPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		orderResAccountsPopupWindow.showAsDropDown(m_changeAccountImgBtn);
	}

	@Override
	public void changeAccount(int iIndex) {
		// Selects the futures account by its index in the list built in showAccountsPopupMenu,
		// then reloads positions for it.
		OrderManager.getInstance().setFuturesAccount(iIndex);
		onOrderResRequest();
	}

}
