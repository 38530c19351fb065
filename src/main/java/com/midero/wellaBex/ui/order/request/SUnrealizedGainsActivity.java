/*
 * Shows a stock account's unrealized gains in an expandable list and lets the user refresh the
 * list or switch accounts. onCreate binds the inherited header, loading and list views, then
 * starts a request through the shared order manager, with this activity as the parse listener.
 * When parsing ends, onReqResParseOk posts DATA_READY or NO_DATA to the inherited handler.
 * refreshExpandableListView reads the results stored under "StockUnrealizedGains" and rebuilds the
 * adapter. The first load, refresh and account change all go through onUnrealizedGainsResRequest,
 * so each of them empties the list and queries again.
 */
package com.midero.wellaBex.ui.order.request;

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
import com.midero.order.shared.item.SUnrealizedGainsRes;

import java.util.ArrayList;

public class SUnrealizedGainsActivity extends OrderResBaseActivity implements View.OnClickListener, OnParseOKListener  {
	
	private static final String Tag = "SUnrealizedGainsActivity";
	private static final boolean DBG = true;
	
	private ArrayList<SUnrealizedGainsRes>		m_sUnrealizedGainsResItems;
    private ExpandableListView					m_expandableListView;
    private SUnrealizedGainsResActivityAdapter  m_expandableListViewAdapter ;
	
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.wellabex_sunrealizedgains_res_activity);
        
        m_backButtonImgBtn  	= (ImageButton)findViewById(R.id.sUnrealizedGains_res_activity_back_ImageBtn);
        m_refreshButtonImgBtn  	= (ImageButton)findViewById(R.id.sUnrealizedGains_res_activity_refresh_ImageBtn);
        m_changeAccountImgBtn  	= (ImageButton)findViewById(R.id.sUnrealizedGains_res_activity_changeaccount_ImageBtn);
                
        m_backButtonImgBtn.setOnClickListener(this);
        m_refreshButtonImgBtn.setOnClickListener(this);
        m_changeAccountImgBtn.setOnClickListener(this);
        
        m_viewFlipperRoot			= (ViewFlipper)findViewById(R.id.sUnrealizedGains_res_activity_root_viewflipper);
        m_progressBarLoading	= (ProgressBar)findViewById(R.id.sUnrealizedGains_res_activity_loading_progressbar);
        m_textViewLoading		= (TextView)findViewById(R.id.sUnrealizedGains_res_activity_loadingprompt_textview);
        m_textViewNoDataPrompt  = (TextView)findViewById(R.id.sUnrealizedGains_res_activity_nodataprompt_textview);
            	            	
    	m_expandableListView   	= (ExpandableListView)findViewById(R.id.sUnrealizedGains_res_activity_expandableListView);
    	// Removing the group indicator and using a transparent selector leaves each row's look to
    	// the adapter's own layouts.
    	m_expandableListView.setGroupIndicator(null);
    	m_expandableListView.setSelector(R.drawable.wellaBexUI_color_Transparent);

        // The no-data prompt starts hidden and is hidden again on every parse result.
        m_textViewNoDataPrompt.setVisibility(View.GONE);
        // With zero or one stock account there is nothing to switch to, so the account button is
        // hidden.
        if(OrderManager.getInstance().getStockAccounts().size() <= 1) {
        	m_changeAccountImgBtn.setVisibility(View.GONE);
        }
        
        // The first query runs here, and it also assigns m_orderManager, which
        // refreshExpandableListView reads.
        onUnrealizedGainsResRequest();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	


	@Override
	protected void refreshExpandableListView() {
		// The previous results are cleared before the reference is replaced with the list the
		// manager holds under "StockUnrealizedGains". A new adapter is built each time because the
		// adapter groups its rows only once, in its constructor.
		if(m_sUnrealizedGainsResItems != null && m_sUnrealizedGainsResItems.size() > 0)
			m_sUnrealizedGainsResItems.clear();
        
		m_sUnrealizedGainsResItems = (ArrayList<SUnrealizedGainsRes>)m_orderManager.getQueryData("StockUnrealizedGains");
        m_expandableListViewAdapter = new SUnrealizedGainsResActivityAdapter(SUnrealizedGainsActivity.this, m_expandableListView, m_sUnrealizedGainsResItems, this);
        m_expandableListView.setAdapter(m_expandableListViewAdapter);
	}
		
	
	

	/**
	 * Starts a new query. When old rows exist, the list is emptied and a fresh adapter over the
	 * empty list is attached, so stale rows vanish while loading. The request is then sent and
	 * DATA_NOT_READY is posted to the handler.
	 */
	public void onUnrealizedGainsResRequest() {
		if(m_sUnrealizedGainsResItems != null && m_sUnrealizedGainsResItems.size() > 0){
			m_sUnrealizedGainsResItems.clear();
			m_expandableListViewAdapter = new SUnrealizedGainsResActivityAdapter(SUnrealizedGainsActivity.this, m_expandableListView, m_sUnrealizedGainsResItems, this);
			m_expandableListView.setAdapter(m_expandableListViewAdapter);
		}
		m_orderManager = OrderManager.getInstance();
		// Passing this registers the activity to receive onReqResParseOk once the response has
		// been parsed.
		m_orderManager.StockUnRealPrtlos(this);
		
		Message msg = new Message();
		msg.what = DATA_NOT_READY;
		m_handler.sendMessage(msg);
	}
	/**
	 * Turns the parse result into a handler message: DATA_READY when rows came back, NO_DATA
	 * otherwise. The prompt is hidden first so an earlier empty result does not stay on screen.
	 */
	@Override
	public void onReqResParseOk(boolean bHasData) {
		m_textViewNoDataPrompt.setVisibility(View.GONE);
		if(bHasData)
			m_handler.obtainMessage(DATA_READY).sendToTarget();
		else
			m_handler.obtainMessage(NO_DATA).sendToTarget();
	}
	
	@Override
    public void onClick(View v) {
        // Dispatches on view id. Back returns RESULT_OK with the launching intent, refresh queries
        // again, and change account opens the account popup.
        int iViewId = v.getId();
        if (iViewId == m_backButtonImgBtn.getId()) {
            BackTo(RESULT_OK, getIntent());
        } 
        else if(iViewId == m_refreshButtonImgBtn.getId()){
        	onUnrealizedGainsResRequest();
        }
        else if(iViewId == m_changeAccountImgBtn.getId()){
        	showAccountsPopupMenu();
        }
    }

	@Override
	public void changeAccount(int iIndex) {
		// The account is selected on the shared manager before the query, so the new request uses
		// it.
		OrderManager.getInstance().setStockAccount(iIndex);
		onUnrealizedGainsResRequest();
	}
	@Override
	protected void showAccountsPopupMenu()
	{
        // Each popup label is the company string followed directly by the account number, with no
        // separator, listed in the manager's account order.
        ArrayList<AccountData> arAccountDatas = OrderManager.getInstance().getStockAccounts();
        String[] arAccounts  = new String[arAccountDatas.size()];
        for(int i = 0; i < arAccountDatas.size(); i++)
        	arAccounts[i] = arAccountDatas.get(i).m_strCompany + arAccountDatas.get(i).m_strActno;
        
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
        final View view = inflater.inflate(R.layout.wellabex_order_res_activity_accounts_popup_window, null, false);

        // The popup gets this activity as its listener.
        final OrderResAccountsPopupWindow window = new OrderResAccountsPopupWindow(view, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true, this);
        window.setAccounts(this, arAccounts);
        
        window.setFocusable(true);
        window.setOutsideTouchable(true);
        // On older Android releases, a PopupWindow dismisses on an outside touch only when it has
        // a background drawable.
        window.setBackgroundDrawable(new BitmapDrawable());
        window.showAsDropDown(m_changeAccountImgBtn);
    }
}
