/*
 * Shows the futures closed-position query in an expandable list, with the activity itself acting
 * as click listener and parse callback. onOrderResRequest asks OrderManager for records with no
 * date range and posts DATA_NOT_READY. onReqResParseOk posts DATA_READY or NO_DATA.
 * refreshExpandableListView takes the stored result and builds a new adapter around it each time,
 * instead of updating an existing one.
 */
package com.midero.wellaBex.ui.order.request;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.midero.wellaBex.R;
import com.midero.order.shared.conn.OrderManager;
import com.midero.order.shared.decode.OnParseOKListener;
import com.midero.order.shared.item.AccountData;
import com.midero.order.shared.item.FClosePositionRes;

import java.util.ArrayList;

public class FClosePositionResActivity extends OrderResBaseActivity implements View.OnClickListener, OnParseOKListener {
	
	private static final String Tag = "FClosePositionResActivity";
	private static final boolean DBG = true;
	
	/**
	 * Replaced on every refresh; null until the first refresh runs.
	 */
	private FClosePositionResActivityAdapter m_fTransactionResActivityAdapter;
	/**
	 * The list taken from OrderManager on the last refresh; the adapter built then is given this
	 * same reference.
	 */
	private ArrayList< FClosePositionRes > m_fTransactionResItems;
	private ExpandableListView m_expandableListView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wellabex_fcloseposition_res_activity);
		
		//------------------------------------------------
		
		m_backButtonImgBtn								= (ImageButton)findViewById(R.id.ftransaction_res_activity_back_ImageBtn);
		m_refreshButtonImgBtn							= (ImageButton)findViewById(R.id.ftransaction_res_activity_refresh_ImageBtn);
		m_changeAccountImgBtn						= (ImageButton)findViewById(R.id.ftransaction_res_activity_changeaccount_ImageBtn);
		m_backButtonImgBtn.setOnClickListener(this);
		m_refreshButtonImgBtn.setOnClickListener(this);
		m_changeAccountImgBtn.setOnClickListener(this);
		
		m_viewFlipperRoot											= (ViewFlipper)findViewById(R.id.ftransaction_res_activity_root_viewflipper);
		m_progressBarLoading								= (ProgressBar)findViewById(R.id.ftransaction_res_activity_loading_progressbar);
		m_textViewLoading										= (TextView)findViewById(R.id.ftransaction_res_activity_loadingprompt_textview);
		m_textViewNoDataPrompt								= (TextView)findViewById(R.id.ftransaction_res_activity_nodataprompt_textview);
		
		m_expandableListView = (ExpandableListView)findViewById(R.id.ftransaction_res_activity_expandableListView);
		m_expandableListView.setGroupIndicator(null);
		m_expandableListView.setSelector(R.drawable.wellaBexUI_color_Transparent);
		
		m_textViewNoDataPrompt.setVisibility(View.GONE);
		
		// With zero or one futures account the account button is hidden, since there is nothing to
		// switch to.
		if (OrderManager.getInstance().getFuturesAccounts().size() <= 1) {
			m_changeAccountImgBtn.setVisibility(View.GONE);
		}
		
		// Starts the first query once the views are bound; no adapter is attached until a refresh
		// creates one.
		onOrderResRequest();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	/**
	 * Empties the previous list if it has items, then fetches the result under the close-position
	 * key and attaches a fresh adapter holding the list view and the new list. A null result is
	 * passed to the adapter unchanged.
	 */
	protected void refreshExpandableListView() {
		
		if (m_fTransactionResItems != null && m_fTransactionResItems.size() > 0) {
			m_fTransactionResItems.clear();
		}
		
		// Unchecked cast: a stored value that is not an ArrayList throws ClassCastException here.
		m_fTransactionResItems = (ArrayList<FClosePositionRes>) m_orderManager.getQueryData("FutureClosePositionResReq");
		
		m_fTransactionResActivityAdapter = new FClosePositionResActivityAdapter(this, m_expandableListView, m_fTransactionResItems);
		m_expandableListView.setAdapter(m_fTransactionResActivityAdapter);
		
	}

	/**
	 * Dispatches the three header buttons by view id; other ids do nothing.
	 */
	@Override
	public void onClick(View v) {
		
		int iViewId = v.getId();
		if (iViewId == R.id.ftransaction_res_activity_back_ImageBtn) {
			BackTo(Activity.RESULT_OK, getIntent());
		} else if (iViewId == R.id.ftransaction_res_activity_refresh_ImageBtn) {
			onOrderResRequest();
		} else if (iViewId == R.id.ftransaction_res_activity_changeaccount_ImageBtn) {
			showAccountsPopupMenu();
		}
		
	}

	/**
	 * The request takes only the listener, with no date range. Old rows are not cleared here; they
	 * stay until the next refresh replaces the adapter.
	 */
	@Override
	protected void onOrderResRequest() {
		
		m_orderManager = OrderManager.getInstance();
		m_orderManager.FClosePositionResReq(this);
		
		// Order request status handler
    	Message message = new Message(); 
		 message.what = DATA_NOT_READY;  
		 m_handler.sendMessage(message);
		
	}

	/**
	 * Receives the parse outcome from FClosePositionResReq; success posts DATA_READY, and any
	 * failure posts NO_DATA.
	 */
	@Override
	public void onReqResParseOk(boolean bSuccess) {
		
		if (bSuccess == true) {
			// Query returned data
			m_handler.obtainMessage(DATA_READY).sendToTarget();
		} else {
			m_handler.obtainMessage(NO_DATA).sendToTarget();
		}
		
	}
	
	/**
	 * Labels are company followed directly by account number, in getFuturesAccounts order, so a
	 * label's position is the index changeAccount expects.
	 */
	protected void showAccountsPopupMenu() {
		
		ArrayList<AccountData> arAccountDatas = OrderManager.getInstance().getFuturesAccounts();
		String[] arAccounts = new String[arAccountDatas.size()];
		for(int i=0; i<arAccountDatas.size(); i++) {
			StringBuilder accountSB = new StringBuilder();
			accountSB.append(arAccountDatas.get(i).m_strCompany);
			accountSB.append(arAccountDatas.get(i).m_strActno);
			arAccounts[i] = accountSB.toString();
		}
		
		LayoutInflater inflater=(LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		OrderResAccountsPopupWindow orderResAccountsPopupWindow = new OrderResAccountsPopupWindow(
				inflater.inflate(R.layout.wellabex_order_res_activity_accounts_popup_window, null, false),
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT,
				true,
				this);
		orderResAccountsPopupWindow.setAccounts(this, arAccounts);
		orderResAccountsPopupWindow.setFocusable(true);
		orderResAccountsPopupWindow.setOutsideTouchable(true);
		orderResAccountsPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		orderResAccountsPopupWindow.showAsDropDown(m_changeAccountImgBtn);
		
	}
	
	/**
	 * Switches the selected futures account by index and issues a new query for it.
	 */
	public void changeAccount(int iIndex) {
		OrderManager.getInstance().setFuturesAccount(iIndex);
		onOrderResRequest();
	}
}
