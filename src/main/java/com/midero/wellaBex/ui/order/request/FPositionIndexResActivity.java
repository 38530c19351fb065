/*
 * Shows the futures position list for the currently selected futures account as an expandable
 * list, and lets the user refresh it or switch accounts. Each request goes through
 * onOrderResRequest, which asks OrderManager for the data with this activity as the parse listener
 * and posts DATA_NOT_READY to m_handler. onReqResParseOk later posts DATA_READY or NO_DATA, and
 * refreshExpandableListView then rebuilds the adapter from the query data. Changing the account
 * through the popup calls changeAccount, which selects the account and issues the same request
 * again.
 */
package com.midero.wellaBex.ui.order.request;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.midero.wellaBex.R;
import com.midero.order.shared.conn.OrderManager;
import com.midero.order.shared.decode.OnParseOKListener;
import com.midero.order.shared.item.AccountData;
import com.midero.order.shared.item.FPositionIndexRes;

import java.util.ArrayList;

public class FPositionIndexResActivity extends OrderResBaseActivity
				implements View.OnClickListener, OnParseOKListener
{
	private ExpandableListView                m_expandableListView;
	/**
	 * Rows read from the order manager under the key "PositionIndexResReq"; the adapter holds this
	 * same list object.
	 */
	private ArrayList<FPositionIndexRes>      m_fPositionIndexResItems;
	private FPositionIndexResActivityAdapter  m_fPositionIndexResActivityAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.wellabex_fposition_index_res_activity);
	    
        m_backButtonImgBtn = (ImageButton)findViewById(R.id.fposition_index_res_activity_back_ImageBtn);
        m_refreshButtonImgBtn = (ImageButton)findViewById(R.id.fposition_index_res_activity_refresh_ImageBtn);
        m_changeAccountImgBtn = (ImageButton)findViewById(R.id.fposition_index_res_activity_changeaccount_ImageBtn);
	    
	    m_backButtonImgBtn.setOnClickListener(this);
	    m_refreshButtonImgBtn.setOnClickListener(this);
	    m_changeAccountImgBtn.setOnClickListener(this);

	    m_viewFlipperRoot = (ViewFlipper)findViewById(R.id.fposition_index_res_activity_root_viewflipper);
	    m_progressBarLoading = (ProgressBar)findViewById(R.id.fposition_index_res_activity_loading_progressbar);
	    m_textViewLoading = (TextView)findViewById(R.id.fposition_index_res_activity_loadingprompt_textview);
	    m_textViewNoDataPrompt = (TextView)findViewById(R.id.fposition_index_res_activity_nodataprompt_textview);
	    
	    m_expandableListView = (ExpandableListView)findViewById(R.id.fposition_index_res_activity_expandableListView);
	    // Removing the group indicator and using a transparent selector leaves row appearance
	    // entirely to the group and child layouts.
	    m_expandableListView.setGroupIndicator(null);
	    m_expandableListView.setSelector(R.drawable.wellaBexUI_color_Transparent);

	    m_textViewNoDataPrompt.setVisibility(View.GONE);
	    
	    // With zero or one futures account there is nothing to switch to, so the change-account
	    // button is hidden.
	    if (OrderManager.getInstance().getFuturesAccounts().size() <= 1)
	    	m_changeAccountImgBtn.setVisibility(View.GONE);
	    
	    // The first request is issued from onCreate, which also sets m_orderManager before any
	    // refresh can read it.
	    onOrderResRequest();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
	}

	@Override
	protected void refreshExpandableListView()
	{
		// The previous rows are emptied before the list reference is replaced by the newly parsed
		// data.
		if (m_fPositionIndexResItems != null && m_fPositionIndexResItems.size() > 0)
			m_fPositionIndexResItems.clear();

		// Unchecked cast: the data stored under this key is expected to be a list of
		// FPositionIndexRes.
		m_fPositionIndexResItems = (ArrayList<FPositionIndexRes>)m_orderManager.getQueryData("PositionIndexResReq");
		m_fPositionIndexResActivityAdapter = new FPositionIndexResActivityAdapter(this, m_expandableListView, m_fPositionIndexResItems);
		m_expandableListView.setAdapter(m_fPositionIndexResActivityAdapter);
	}
	
	public void onClick(View v)
	{
		int iId = v.getId();
		
		switch (iId)
		{
			case R.id.fposition_index_res_activity_back_ImageBtn:
				// Returns to the caller with RESULT_OK and the intent this activity was started
				// with.
				BackTo(RESULT_OK, getIntent());
				break;
				
			case R.id.fposition_index_res_activity_refresh_ImageBtn:
				onOrderResRequest();
				break;
			case R.id.fposition_index_res_activity_changeaccount_ImageBtn:
				showAccountsPopupMenu();
				break;
		}
	}

	@Override
	protected void onOrderResRequest()
	{
		// While a new request is pending, the old rows are cleared and an adapter over the now
		// empty list is set, so stale positions are not shown.
		if (m_fPositionIndexResItems != null && m_fPositionIndexResItems.size() > 0)
		{
			m_fPositionIndexResItems.clear();
			m_fPositionIndexResActivityAdapter = new FPositionIndexResActivityAdapter(this, m_expandableListView, m_fPositionIndexResItems);
			m_expandableListView.setAdapter(m_fPositionIndexResActivityAdapter);
		}
		
		m_orderManager = OrderManager.getInstance();
		// Passing this registers the activity as the OnParseOKListener, so onReqResParseOk is
		// called once the reply is parsed.
		m_orderManager.FuturesPositionIndexResReq(this);
		Message message = new Message();
		message.what = DATA_NOT_READY;
		m_handler.sendMessage(message);
	}
	@Override
	public void onReqResParseOk(boolean bHasData)
	{
		// The no-data prompt is hidden on every result; visibility for the NO_DATA case is left to
		// m_handler.
		m_textViewNoDataPrompt.setVisibility(View.GONE);
		
		if (bHasData)
			m_handler.obtainMessage(DATA_READY).sendToTarget();
		else
			m_handler.obtainMessage(NO_DATA).sendToTarget();
	}

	@Override
	protected void showAccountsPopupMenu()
	{
		ArrayList<AccountData> arAccountDatas = OrderManager.getInstance().getFuturesAccounts();
		// Each label joins company and account number with no separator, e.g. "AB" and "123" give
		// "AB123"; the array index matches the index later passed to changeAccount.
		String[] arAccounts = new String[arAccountDatas.size()];
		for (int i = 0; i < arAccountDatas.size(); i++)
			arAccounts[i] = arAccountDatas.get(i).m_strCompany + arAccountDatas.get(i).m_strActno;

		LayoutInflater layoutInflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		OrderResAccountsPopupWindow orderResAccountsPopupWindow = new OrderResAccountsPopupWindow(layoutInflater.inflate(R.layout.wellabex_order_res_activity_accounts_popup_window, null, false), LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true, this);
		orderResAccountsPopupWindow.setAccounts(this, arAccounts);
		orderResAccountsPopupWindow.setFocusable(true);
		orderResAccountsPopupWindow.setOutsideTouchable(true);
		orderResAccountsPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		orderResAccountsPopupWindow.showAsDropDown(m_changeAccountImgBtn);
	}
	@Override
	public void changeAccount(int iIndex)
	{
		// The chosen index selects the active futures account in OrderManager, and a fresh request
		// then loads that account's positions.
		OrderManager.getInstance().setFuturesAccount(iIndex);
		onOrderResRequest();
	}
}
