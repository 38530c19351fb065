/*
 * Shows futures order query results for the selected futures account in an expandable list.
 * onCreate binds the shared widgets and hides the no-data prompt. It also hides the account button
 * when there is at most one account, then calls onOrderResRequest. That method asks OrderManager
 * for order data with this activity as parse listener and sends DATA_NOT_READY to the shared
 * handler. The parse callback posts DATA_READY or NO_DATA, and refreshExpandableListView rebuilds
 * the adapter from the data stored under "FOrderResReq". Refresh and account change both reissue
 * the request.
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
import com.midero.order.shared.item.FOrderRes;

import java.util.ArrayList;

public class FOrderResActivity extends OrderResBaseActivity 
	implements View.OnClickListener, OnParseOKListener
{
    private static final String Tag = "FOrderResActivity";
    private static final boolean DBG = true;
    
    private ExpandableListView m_expandableListView;
    
    /**
     * Holds the last query result and is null until the first refresh.
     */
    private ArrayList<FOrderRes> m_FOrderResItems;
    private FOrderResActivityAdapter m_fOrderResActivityAdapter;
    
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wellabex_forder_res_activity);
        
        m_backButtonImgBtn = (ImageButton) findViewById(R.id.forder_res_activity_back_ImageBtn);
        m_refreshButtonImgBtn = (ImageButton) findViewById(R.id.forder_res_activity_refresh_ImageBtn);
        m_changeAccountImgBtn = (ImageButton) findViewById(R.id.forder_res_activity_changeaccount_ImageBtn);
        
        m_backButtonImgBtn.setOnClickListener(this);
        m_refreshButtonImgBtn.setOnClickListener(this);
        m_changeAccountImgBtn.setOnClickListener(this);
        
        m_viewFlipperRoot = (ViewFlipper) findViewById(R.id.forder_res_activity_root_viewflipper);
        m_progressBarLoading = (ProgressBar) findViewById(R.id.forder_res_activity_loading_progressbar);
        m_textViewLoading = (TextView) findViewById(R.id.forder_res_activity_loadingprompt_textview);
        m_textViewNoDataPrompt = (TextView) findViewById(R.id.forder_res_activity_nodataprompt_textview);
        
        m_expandableListView = (ExpandableListView) findViewById(R.id.forder_res_activity_expandableListView);
        // A null group indicator removes the default expand arrow, and the transparent selector
        // removes the press highlight on rows.
        m_expandableListView.setGroupIndicator(null);
        m_expandableListView.setSelector(R.drawable.wellaBexUI_color_Transparent);
        
        // The prompt starts hidden for the first request.
        m_textViewNoDataPrompt.setVisibility(View.GONE);
        
        // With one account, size 1 is at most 1, so the switch button is removed.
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
		// The old list is emptied before its reference is replaced by the current query result.
		if(m_FOrderResItems != null && m_FOrderResItems.size() > 0)
		{
			m_FOrderResItems.clear();
		}
		m_FOrderResItems = (ArrayList<FOrderRes>) m_orderManager.getQueryData("FOrderResReq");
		// The adapter also receives the list view and this activity, and a new adapter is made for
		// each result set.
		m_fOrderResActivityAdapter = new FOrderResActivityAdapter(this, m_expandableListView, m_FOrderResItems, this);
		m_expandableListView.setAdapter(m_fOrderResActivityAdapter);
	}
	
	@Override
	public void onClick(View v) 
	{
		int id = v.getId();
		if(id == R.id.forder_res_activity_back_ImageBtn)
		{
			BackTo(RESULT_OK, getIntent());
		}
		else if(id == R.id.forder_res_activity_refresh_ImageBtn)
		{
			onOrderResRequest();
		}
		else if(id == R.id.forder_res_activity_changeaccount_ImageBtn)
		{
			showAccountsPopupMenu();
		}
	}

	@Override
	protected void onOrderResRequest() 
	{
		// Clearing and rebinding leaves the list empty while the new request is pending, so the
		// previous account's orders are not shown.
		if(m_FOrderResItems != null && m_FOrderResItems.size() > 0)
		{
			m_FOrderResItems.clear();
			m_fOrderResActivityAdapter = new FOrderResActivityAdapter(this, m_expandableListView, m_FOrderResItems, this);
			m_expandableListView.setAdapter(m_fOrderResActivityAdapter);
		}
		m_orderManager = OrderManager.getInstance();
		// This activity is the OnParseOKListener that onReqResParseOk answers.
		m_orderManager.FuturesOrderResReq(this);
		Message msg = new Message();
		msg.what = DATA_NOT_READY;
		m_handler.sendMessage(msg);
	}

	@Override
	public void onReqResParseOk(boolean bHasData) 
	{
		// The prompt is hidden on every result, with or without data, before the handler message
		// is posted.
		m_textViewNoDataPrompt.setVisibility(View.GONE);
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
		String[] tmpAccounts = new String[tmpAccountDatas.size()];
		for(int i = 0; i < tmpAccountDatas.size(); i++)
		{
			// Labels join company and account number with no separator, so "AB" and "123" give
			// "AB123". They follow getFuturesAccounts order.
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
		// iIndex is a position in getFuturesAccounts, the order the popup labels used. The request
		// is then reissued for that account.
		OrderManager.getInstance().setFuturesAccount(iIndex);
		onOrderResRequest();
	}
}
