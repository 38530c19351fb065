/*
 * Shows today's transactions for the current stock account in an expandable list grouped by stock.
 * onCreate binds the back, refresh and change-account buttons, then calls
 * onTodayTranscationResRequest. That method sends the query through the shared OrderManager and
 * posts DATA_NOT_READY to the base class handler. When parsing finishes, onReqResParseOk posts
 * DATA_READY or NO_DATA. refreshExpandableListView, an override of the base class method, then
 * reads the parsed list stored under "StockQueryTodayTranscation" and binds a new adapter to it.
 * Refresh and account changes both rerun the same request path.
 */
package com.midero.wellaBex.ui.order.request;

import android.app.Activity;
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
import com.midero.order.shared.item.STodayTranscationRes;

import java.util.ArrayList;

/**
 * Serves as its own click listener and parse listener, and is passed to the adapter as that
 * adapter's CheckCertListener argument.
 */
public class STodayTranscationResActivity extends OrderResBaseActivity implements View.OnClickListener, OnParseOKListener {
	private static final String Tag = "STodayTranscationResActivity";
	private static final boolean DBG = true;

	private ExpandableListView m_expandableListView;	
	private ArrayList<STodayTranscationRes> m_sTodayTranscationResItems;
	private STodayTranscationResActivityAdapter m_expandableListViewAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.wellabex_stodaytranscation_res_activity);
		
		m_backButtonImgBtn = (ImageButton)findViewById(R.id.stodaytranscation_res_activity_back_ImageBtn);
		m_refreshButtonImgBtn = (ImageButton)findViewById(R.id.stodaytranscation_res_activity_refresh_ImageBtn);
		m_changeAccountImgBtn = (ImageButton)findViewById(R.id.stodaytranscation_res_activity_changeaccount_ImageBtn);
		
		m_backButtonImgBtn.setOnClickListener(this);
		m_refreshButtonImgBtn.setOnClickListener(this);
		m_changeAccountImgBtn.setOnClickListener(this);
		
		m_viewFlipperRoot = (ViewFlipper)findViewById(R.id.stodaytranscation_res_activity_root_viewflipper);
		m_progressBarLoading = (ProgressBar)findViewById(R.id.stodaytranscation_res_activity_loading_progressbar);
		m_textViewLoading = (TextView)findViewById(R.id.stodaytranscation_res_activity_loadingprompt_textview);
		m_textViewNoDataPrompt = (TextView)findViewById(R.id.stodaytranscation_res_activity_nodataprompt_textview);
        m_expandableListView = (ExpandableListView)findViewById(R.id.stodaytranscation_res_activity_expandableListView);  
        // Removes the default expand arrow and uses a transparent selector, because the group rows
        // draw their own detail button.
        m_expandableListView.setGroupIndicator(null);
        m_expandableListView.setSelector(R.drawable.wellaBexUI_color_Transparent);
		        
		// The no-data prompt starts hidden and is hidden again at each parse result, so it stays
		// hidden unless the base handler shows it for NO_DATA.
		m_textViewNoDataPrompt.setVisibility(View.GONE);
		
		// With zero or one account there is nothing to switch to, so the change-account button is
		// removed.
		if(OrderManager.getInstance().getStockAccounts().size() <= 1)
			m_changeAccountImgBtn.setVisibility(View.GONE);
		
		// The first query starts as soon as the views are bound, so every field the request path
		// uses must be set above this call.
		onTodayTranscationResRequest();
	}
	@Override
	protected void onPause() 
	{
		super.onPause();
	}
	
	@Override
	protected void refreshExpandableListView()
	{
		// Empties the previous result before the reference is pointed at the manager's latest list
		// for the query key.
		if (m_sTodayTranscationResItems != null && m_sTodayTranscationResItems.size() > 0) {
			m_sTodayTranscationResItems.clear();
		}
		m_sTodayTranscationResItems = (ArrayList<STodayTranscationRes>)
				m_orderManager.getQueryData("StockQueryTodayTranscation");
		
		// A new adapter is built on every refresh because the adapter groups its data only once,
		// in its constructor.
		m_expandableListViewAdapter = new STodayTranscationResActivityAdapter(
				this, m_expandableListView, m_sTodayTranscationResItems, this);
		m_expandableListView.setAdapter(m_expandableListViewAdapter);
	}
	
    public void onTodayTranscationResRequest()
    {
		// On a repeat request the visible list is emptied and bound to an adapter with zero
		// groups, so stale rows disappear while the new query runs.
		if (m_sTodayTranscationResItems != null && m_sTodayTranscationResItems.size() > 0) {
			m_sTodayTranscationResItems.clear();
			m_expandableListViewAdapter = new STodayTranscationResActivityAdapter(
					this, m_expandableListView, m_sTodayTranscationResItems, this);
			m_expandableListView.setAdapter(m_expandableListViewAdapter);
		}
		// Stores the manager in the base field that refreshExpandableListView reads, so this
		// assignment has to run before any refresh.
		m_orderManager = OrderManager.getInstance();
        m_orderManager.StockTodayTranscationQueryResReq(this);
        // Posted after the request is sent, so the handler can show the loading state until a
        // parse result arrives.
        Message msg = new Message();
        msg.what = DATA_NOT_READY;
        m_handler.sendMessage(msg);
    }

	// OnParseOKListener
	@Override
	public void onReqResParseOk(boolean bHasData)
	{
		m_textViewNoDataPrompt.setVisibility(View.GONE);
    	if(bHasData) {
    		// Only messages go to the handler here, and it chooses between the list view and the
    		// no-data view.
    		m_handler.obtainMessage(DATA_READY).sendToTarget();
    	} else {
            m_handler.obtainMessage(NO_DATA).sendToTarget();
    	}
	}
    
	@Override
	public void onClick(View v) 
	{
		final int iViewId = v.getId();
		
		if (iViewId == m_backButtonImgBtn.getId()) {
			// Returns RESULT_OK together with the intent this activity was started with.
			BackTo(Activity.RESULT_OK, getIntent() );
		} else if(iViewId == m_refreshButtonImgBtn.getId()) {
			onTodayTranscationResRequest();
		} else if(iViewId == m_changeAccountImgBtn.getId()) {
			showAccountsPopupMenu();
		}
	}
	
	@Override
	public void changeAccount(int iIndex) {
	    // Selects the account by its index in getStockAccounts(), which is the same order the
	    // popup labels are built in, and then queries again for that account.
	    OrderManager.getInstance().setStockAccount(iIndex);
		onTodayTranscationResRequest();
	}
	
	@Override
	protected void showAccountsPopupMenu() {
		ArrayList<AccountData> arAccountDatas = OrderManager.getInstance().getStockAccounts();
		// Each label is the company text followed by the account number, and String.valueOf turns
		// a null company into the text "null".
		String[] arAccounts = new String[arAccountDatas.size()];
		for(int i=0; i<arAccountDatas.size(); i++)
			arAccounts[i] = String.valueOf(arAccountDatas.get(i).m_strCompany) + arAccountDatas.get(i).m_strActno;
		
        LayoutInflater inflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
        OrderResAccountsPopupWindow orderResAccountsPopupWindow = new OrderResAccountsPopupWindow(
        		inflater.inflate(R.layout.wellabex_order_res_activity_accounts_popup_window, null, false), 
        		LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true, this);
        orderResAccountsPopupWindow.setAccounts(this, arAccounts);
        orderResAccountsPopupWindow.setFocusable(true);
        orderResAccountsPopupWindow.setOutsideTouchable(true);
        // Giving the popup a background drawable lets outside touches dismiss it, together with
        // setOutsideTouchable.
        orderResAccountsPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        // The popup opens anchored just below the change-account button.
        orderResAccountsPopupWindow.showAsDropDown(m_changeAccountImgBtn);
	}
}
