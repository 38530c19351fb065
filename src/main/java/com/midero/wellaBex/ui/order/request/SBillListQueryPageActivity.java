/*
 * Fetches and lists stock statement entries for the range code that the launching intent carries
 * under "Range". onOrderResRequest sends the query through OrderManager with this activity as
 * parse listener and posts DATA_NOT_READY. onReqResParseOk posts DATA_READY or NO_DATA to the
 * inherited handler, and refreshExpandableListView rebuilds the list from the manager's
 * "BillResReq" result. Refresh and account switching both reissue the same query, the latter after
 * selecting the account chosen from a popup of company and account strings.
 */
package com.midero.wellaBex.ui.order.request;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.midero.wellaBex.R;
import com.midero.order.shared.conn.OrderManager;
import com.midero.order.shared.decode.OnParseOKListener;
import com.midero.order.shared.item.AccountData;
import com.midero.order.shared.item.SBillQueryRes;

import java.util.ArrayList;

public class SBillListQueryPageActivity extends OrderResBaseActivity
									implements 
										View.OnClickListener, 
										OnParseOKListener
	{
	
	private 	ListView	m_ListView;
	
	private 	SBillResActivityAdapter			m_sBillResActivityAdapter;
	
	private 	ArrayList<SBillQueryRes>			m_SBillQueryResItems;
	
	// Debug
	private static final String Tag	= "SBillListQueryPageActivity";
	private static final boolean DBG = true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView( R.layout.wellabex_order_billquery_data_res_activity );
		
		m_backButtonImgBtn	 = (ImageButton)findViewById(R.id.fmargin_res_activity_back_ImageBtn);
		m_refreshButtonImgBtn  = (ImageButton)findViewById(R.id.fmargin_res_activity_refresh_ImageBtn);
		m_changeAccountImgBtn  = (ImageButton)findViewById(R.id.fmargin_res_activity_changeaccount_ImageBtn);
		m_viewFlipperRoot	 = (ViewFlipper)findViewById(R.id.fmargin_res_activity_root_viewflipper);
		m_progressBarLoading   = (ProgressBar)findViewById(R.id.fmargin_res_activity_loading_progressbar);
		m_textViewLoading	 = (TextView)findViewById(R.id.fmargin_res_activity_loadingprompt_textview);
		
		//Button
		m_backButtonImgBtn.setOnClickListener(this);
		m_refreshButtonImgBtn.setOnClickListener(this);
		m_changeAccountImgBtn.setOnClickListener(this);

		//No Data
		m_textViewNoDataPrompt = (TextView)findViewById(R.id.SBill_res_activity_nodataprompt_textview);
		m_textViewNoDataPrompt.setVisibility( android.view.View.GONE );
		
		m_ListView = (ListView)this.findViewById(R.id.fmargin_res_activity_listView);
		m_ListView.setDividerHeight(0);//設定listView的分隔線高度
		
		//chg account
		final 	OrderManager oManager 	= OrderManager.getInstance();	
		final ArrayList<AccountData> arAccountDatas = oManager.getStockAccounts();
		
		// The account switch button only appears with more than one stock account; a null list
		// or a single account hides it. That also keeps showAccountsPopupMenu from running on a
		// null list.
		if ((arAccountDatas == null) || (arAccountDatas.size() <= 1)) {
			m_changeAccountImgBtn.setVisibility( android.view.View.GONE );
		}
		
		// The first query is sent once views and buttons are set up; the same method serves the
		// refresh button and account changes.
		onOrderResRequest();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onOrderResRequest() {
		m_orderManager = OrderManager.getInstance();

		//Range
		Intent intent 		= getIntent();
		Bundle bundle 		= intent.getExtras();
		// Requires the launching intent to carry extras, since bundle is used directly; strRange
		// is null when no "Range" was put.
		final String		strRange		  = bundle.getString("Range");

		m_orderManager.StockBillQueryResReq( this, strRange );

		// Signals the not-ready state through the inherited handler after the query has been sent.
		Message msg_ResReq = new Message();
		msg_ResReq.what = DATA_NOT_READY;
		m_handler.sendMessage(msg_ResReq);
		
	}	
	
	@Override
	protected void refreshExpandableListView() {

			//RealTime Update
			if ( m_SBillQueryResItems != null && m_SBillQueryResItems.size() > 0) {
				// Empties the earlier result list, which the old adapter still points at, before
				// the reference is replaced; a null or empty list is skipped.
				m_SBillQueryResItems.clear();
			}
			
			m_SBillQueryResItems = (ArrayList<SBillQueryRes>) m_orderManager.getQueryData( "BillResReq" );

			//Set Adapter
			m_sBillResActivityAdapter 		= new SBillResActivityAdapter( this, m_SBillQueryResItems );
			// A new adapter is built and attached on each refresh instead of updating the old one.
			m_ListView.setAdapter( m_sBillResActivityAdapter );

	}
	
	@Override
	public void onClick(View view) {
		int iViewId = view.getId();
		
		if( iViewId == R.id.fmargin_res_activity_back_ImageBtn ) {
			
			BackTo( RESULT_OK, getIntent() );
		} else if( iViewId == R.id.fmargin_res_activity_refresh_ImageBtn ) {
			
			onOrderResRequest();
		} else if( iViewId == R.id.fmargin_res_activity_changeaccount_ImageBtn ) {
			
			showAccountsPopupMenu();
		} 
	}

	@Override
	public void onReqResParseOk(boolean bHasData) {
		// bHasData selects DATA_READY or NO_DATA; both go through the inherited handler instead of
		// touching views from this callback.
		if( bHasData ) 	m_handler.obtainMessage(DATA_READY).sendToTarget();			
		else			m_handler.obtainMessage(NO_DATA).sendToTarget();			
	}
	
	@Override
	protected void showAccountsPopupMenu() {
		
		final 	OrderManager oManager 	= OrderManager.getInstance();
		ArrayList<AccountData> arAccountDatas = oManager.getStockAccounts();
		// One string per stock account, in list order, each being the company text directly
		// followed by the account number; company "A1" with account "123" becomes "A1123".
		String[] arAccounts = new String[arAccountDatas.size()];
		
	    for (int i = 0; i < arAccountDatas.size(); i++) {
        	arAccounts[i] = arAccountDatas.get(i).m_strCompany + arAccountDatas.get(i).m_strActno;
        }
	    
		// Initialize a new instance of LayoutInflater service
	    LayoutInflater inflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
 
	    // The popup is inflated with no parent, sized to its content, and given this activity
	    // along with the account strings passed to setAccounts.
	    OrderResAccountsPopupWindow popupWindow = new OrderResAccountsPopupWindow( inflater.inflate(R.layout.wellabex_order_res_activity_accounts_popup_window, null, false),
	                           android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
	                           android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
	                           true,
	                           this                           
	    );
	    
	    popupWindow.setAccounts(this, arAccounts);
	    
	    // Set a drawable to be displayed against the PopupWindow's content region
	    popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());

	    // Anchor the PopupWindow to the button
	    popupWindow.showAsDropDown(m_changeAccountImgBtn);
	}
	
	/**
	 * The range still comes from the launching intent, so switching accounts repeats the same
	 * period for the new account.
	 */
	@Override
	public void changeAccount(int iIndex) {

		//Account
		final 	OrderManager oManager 	= OrderManager.getInstance();
        // Selects the stock account by its popup index, then asks again for the current range.
        oManager.setStockAccount( iIndex );
		
        //SBillQuery
		onOrderResRequest();
	}
}
