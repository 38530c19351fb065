/*
 * Shows futures margin query results for the selected futures account as a flat list. onCreate
 * binds the widgets the base activity works with, then starts a request. onOrderResRequest asks
 * OrderManager for margin data with this activity as the parse listener and sends DATA_NOT_READY
 * to the shared handler. When parsing ends, onReqResParseOk posts DATA_READY or NO_DATA, and
 * refreshExpandableListView rebuilds the list from the data stored under "MarginResReq". Refresh
 * and account change both loop back through onOrderResRequest.
 */
package com.midero.wellaBex.ui.order.request;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.midero.wellaBex.R;
import com.midero.order.shared.conn.OrderManager;
import com.midero.order.shared.decode.OnParseOKListener;
import com.midero.order.shared.item.AccountData;
import com.midero.order.shared.item.FMarginRes;

import java.util.ArrayList;

public class FMarginResActivity extends OrderResBaseActivity 
	implements View.OnClickListener, OnParseOKListener
{
	private static final String Tag = "FMarginResActivity";
	private static final boolean DBG = true;
	private ListView m_ListView;
	
	/**
	 * Holds the last query result and is null until the first refresh.
	 */
	private ArrayList<FMarginRes> m_FMarginResItems;
	private FMarginResActivityAdapter m_fMarginResActivityAdapter;
	
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wellabex_fmargin_res_activity);
		
		m_backButtonImgBtn = (ImageButton) findViewById(R.id.fmargin_res_activity_back_ImageBtn);
		m_refreshButtonImgBtn = (ImageButton) findViewById(R.id.fmargin_res_activity_refresh_ImageBtn);
		m_changeAccountImgBtn = (ImageButton) findViewById(R.id.fmargin_res_activity_changeaccount_ImageBtn);
		
		m_viewFlipperRoot = (ViewFlipper) findViewById(R.id.fmargin_res_activity_root_viewflipper);
		m_progressBarLoading = (ProgressBar) findViewById(R.id.fmargin_res_activity_loading_progressbar);
		m_textViewLoading = (TextView) findViewById(R.id.fmargin_res_activity_loadingprompt_textview);
		
		m_backButtonImgBtn.setOnClickListener(this);
		m_refreshButtonImgBtn.setOnClickListener(this);
		m_changeAccountImgBtn.setOnClickListener(this);
		
		m_ListView = (ListView) findViewById(R.id.fmargin_res_activity_listView);
		m_ListView.setDividerHeight(0);
		
		// The account switcher needs a choice, so with zero or one futures account the button is
		// removed; for example, one account gives size 1 and GONE.
		if(OrderManager.getInstance().getFuturesAccounts().size() <= 1)
		{
			m_changeAccountImgBtn.setVisibility(View.GONE);
		}
		
		onOrderResRequest();
	}
	
	protected void onPause()
	{
		super.onPause();
	}

	@Override
	protected void refreshExpandableListView()
	{
		// The old list is emptied before its reference is replaced by the current query result,
		// which the new adapter then wraps directly.
		if(m_FMarginResItems != null && m_FMarginResItems.size() > 0)
		{
			m_FMarginResItems.clear();
		}
		// The cast is unchecked, and the key must be the one the margin request fills.
		m_FMarginResItems = (ArrayList<FMarginRes>) m_orderManager.getQueryData("MarginResReq");
		m_fMarginResActivityAdapter = new FMarginResActivityAdapter(this, m_FMarginResItems);
		m_ListView.setAdapter(m_fMarginResActivityAdapter);
	}
	
	@Override
	public void onClick(View v) 
	{
		int id = v.getId();
		if(id == R.id.fmargin_res_activity_back_ImageBtn)
		{
			BackTo(RESULT_OK, getIntent());
		}
		else if(id == R.id.fmargin_res_activity_refresh_ImageBtn)
		{
			onOrderResRequest();
		}
		else if(id == R.id.fmargin_res_activity_changeaccount_ImageBtn)
		{
			showAccountsPopupMenu();
		}
	}

	@Override
	protected void onOrderResRequest() 
	{
		// Clearing and rebinding leaves the list empty while the new request is pending, so the
		// previous account's margins are not shown.
		if(m_FMarginResItems != null && m_FMarginResItems.size() > 0)
		{
			m_FMarginResItems.clear();
			m_fMarginResActivityAdapter = new FMarginResActivityAdapter(this, m_FMarginResItems);
			m_ListView.setAdapter(m_fMarginResActivityAdapter);
		}
		m_orderManager = OrderManager.getInstance();
		// This activity is the OnParseOKListener that onReqResParseOk answers.
		m_orderManager.FuturesMarginResReq(this);
		Message msg = new Message();
		msg.what = DATA_NOT_READY;
		// DATA_NOT_READY is sent after the request is issued, and the base class decides how the
		// views react.
		m_handler.sendMessage(msg);
	}

	@Override
	public void onReqResParseOk(boolean bHasData) 
	{
		if(bHasData)
		{
			m_handler.obtainMessage(DATA_READY).sendToTarget();
		}
		else
		{	
			m_handler.obtainMessage(NO_DATA).sendToTarget();
		}
	}

	@Override
	protected void showAccountsPopupMenu() 
	{
		ArrayList<AccountData> tmpAccountDatas = OrderManager.getInstance().getFuturesAccounts();
		// Labels join company and account number with no separator, so "AB" and "123" give
		// "AB123". Index i matches the account's position in getFuturesAccounts.
		String[] tmpAccounts = new String[tmpAccountDatas.size()];
		for(int i = 0; i < tmpAccountDatas.size(); i++)
		{
			tmpAccounts[i] = new StringBuilder()
				.append(tmpAccountDatas.get(i).m_strCompany)
				.append(tmpAccountDatas.get(i).m_strActno)
				.toString();
		}
		LayoutInflater inflater = (LayoutInflater)this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View contentView = inflater.inflate(R.layout.wellabex_order_res_activity_accounts_popup_window, null, false);
		OrderResAccountsPopupWindow window = new OrderResAccountsPopupWindow(
				contentView, 
				LayoutParams.WRAP_CONTENT, 
				LayoutParams.WRAP_CONTENT, 
				true, 
				this);
		window.setAccounts(this, tmpAccounts);
		window.setFocusable(true);
		window.setOutsideTouchable(true);
		// A background set together with outside-touchable lets a touch outside the popup dismiss
		// it.
		window.setBackgroundDrawable(new BitmapDrawable());
		window.showAsDropDown(m_changeAccountImgBtn);
	}
	
	public void changeAccount(int iIndex)
	{
		// iIndex is a position in getFuturesAccounts, the same order the popup labels used. The
		// request is then reissued for that account.
		OrderManager.getInstance().setFuturesAccount(iIndex);
		onOrderResRequest();
	}

	// This layout has no no-data prompt view.
	@Override
	protected void setNoDataPrompt()
	{
	}
}
