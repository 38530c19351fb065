/*
 * Screen that queries money records for the selected futures account and shows them in a ListView
 * through FIOMoneyListResActivityAdapter. onOrderResRequest sends the query through OrderManager
 * with this activity as the parse listener, then posts DATA_NOT_READY to the inherited handler.
 * onReqResParseOk later posts DATA_READY or NO_DATA. refreshExpandableListView reads the parsed
 * list back from OrderManager and installs a new adapter. The refresh button and a change of
 * account both run the query again.
 */
package com.midero.wellaBex.ui.order.request;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.midero.wellaBex.R;
import com.midero.order.shared.conn.OrderManager;
import com.midero.order.shared.decode.OnParseOKListener;
import com.midero.order.shared.item.AccountData;
import com.midero.order.shared.item.FIOMoneyListRes;

import java.util.ArrayList;

public class FIOMoneyQueryPageActivity extends OrderResBaseActivity implements View.OnClickListener, OnParseOKListener {
    private static final String Tag = "FIOMoneyQueryPageActivity";
    private static final boolean DBG = true;
    
    /**
     * The list last read from OrderManager. Each refresh replaces it rather than updating it in
     * place.
     */
    private ArrayList<FIOMoneyListRes> 		m_SBillQueryListResItems;
    private FIOMoneyListResActivityAdapter 	m_sBillListResActivityAdapter;
    private ListView						m_ListView;
    
    /**********************************************************************************************/
    /*	Overwrite Method
    /**********************************************************************************************/
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wellabex_order_fiomoney_list_data_res_activity);
		
		// The buttons, flipper and loading views are fields declared in OrderResBaseActivity. This
		// screen binds them to its own layout ids.
		m_backButtonImgBtn = (ImageButton)findViewById(
				R.id.fmargin_res_activity_back_ImageBtn);
		m_refreshButtonImgBtn = (ImageButton)findViewById(
				R.id.fmargin_res_activity_refresh_ImageBtn);
		m_changeAccountImgBtn = (ImageButton)findViewById(
				R.id.fmargin_res_activity_changeaccount_ImageBtn);
		m_viewFlipperRoot = (ViewFlipper)findViewById(
				R.id.fmargin_res_activity_root_viewflipper);
		m_progressBarLoading = (ProgressBar)findViewById(
				R.id.fmargin_res_activity_loading_progressbar);
		m_textViewLoading = (TextView)findViewById(
				R.id.fmargin_res_activity_loadingprompt_textview);
		
		m_backButtonImgBtn.setOnClickListener(this);
		m_refreshButtonImgBtn.setOnClickListener(this);
		m_changeAccountImgBtn.setOnClickListener(this);

		m_textViewNoDataPrompt = 
				(TextView)findViewById(R.id.SBill_res_activity_nodataprompt_textview);
		m_textViewNoDataPrompt.setVisibility(View.GONE);
		m_ListView = (ListView)findViewById(R.id.fmargin_res_activity_listView);
		m_ListView.setDividerHeight(0);
		
		// The header is added before any adapter is set, which addHeaderView requires on older
		// Android versions. The header takes list position 0, so positions seen by list callbacks
		// are one higher than adapter positions.
		final View head = 
				LayoutInflater.from(this).inflate(R.layout.wellabex_order_fiomoney_list_head_res_activity_list_item, null);
		m_ListView.addHeaderView(head);
		
		// With one account or none there is nothing to switch to, so the change-account button is
		// hidden.
		if (OrderManager.getInstance().getFuturesAccounts().size() <= 1) {
			m_changeAccountImgBtn.setVisibility(View.GONE);
		}
		
		onOrderResRequest();
	}
	
	@Override
    protected void onPause() {
		super.onPause();
	}
	
	/**
	 * Reads the list stored under "FutureIOMoneyResReq" and sets a new adapter each time rather
	 * than notifying the old one.
	 */
	@Override
	protected void refreshExpandableListView() {
		// Empties the previous list before its reference is replaced. A null or empty list is left
		// as it is.
		if (m_SBillQueryListResItems != null && m_SBillQueryListResItems.size() > 0) {		
			m_SBillQueryListResItems.clear();
		}
		// The cast is unchecked. Whatever getQueryData holds under this key must be an ArrayList
		// of FIOMoneyListRes, or a ClassCastException occurs when the adapter reads it.
		m_SBillQueryListResItems = 
				(ArrayList<FIOMoneyListRes>) m_orderManager.getQueryData("FutureIOMoneyResReq");

		m_sBillListResActivityAdapter = new FIOMoneyListResActivityAdapter (this, m_SBillQueryListResItems);
		m_ListView.setAdapter(m_sBillListResActivityAdapter);
	}
	/**********************************************************************************************/
	/*	Override Method
	/**********************************************************************************************/
	@Override
	public void onClick(View v) {
		// Dispatches on the view id; a click on any other view does nothing.
		final int iViewId = v.getId();
		
		if (iViewId == R.id.fmargin_res_activity_back_ImageBtn)
			BackTo(Activity.RESULT_OK, getIntent());
		else if (iViewId == R.id.fmargin_res_activity_refresh_ImageBtn)
			onOrderResRequest();
		else if (iViewId == R.id.fmargin_res_activity_changeaccount_ImageBtn)
			showAccountsPopupMenu();
	}	
	
	@Override
	protected void onOrderResRequest() {
		// Fetches the OrderManager singleton again before each request and registers this activity
		// to receive onReqResParseOk.
		m_orderManager = OrderManager.getInstance();
		m_orderManager.FIOMoneyQueryListResReq(this);

		// DATA_NOT_READY is posted right after the request is sent. The handler and the message
		// codes come from the base class.
		final Message message = new Message();
		message.what = DATA_NOT_READY;
		m_handler.sendMessage(message);
	}

	/**
	 * Only posts a message, so all view updates happen in the handler and not inside this
	 * callback.
	 */
	@Override
	public void onReqResParseOk(boolean bHasData) {
		if (bHasData)
			m_handler.obtainMessage(DATA_READY).sendToTarget();
		else
			m_handler.obtainMessage(NO_DATA).sendToTarget();
	}
	
	@Override
	protected void showAccountsPopupMenu() {
		final ArrayList<AccountData> arAccountDatas = 
				OrderManager.getInstance().getFuturesAccounts();
		// Each label joins company and account number with no separator. Labels keep the order of
		// getFuturesAccounts, so label i belongs to account i.
		String[] arAccounts = new String[arAccountDatas.size()];
		
		for (int i = 0; i < arAccountDatas.size(); i++) {
			arAccounts[i] = arAccountDatas.get(i).m_strCompany
						  + arAccountDatas.get(i).m_strActno;
		}

		final LayoutInflater layoutInflater = (LayoutInflater)getSystemService(
				Activity.LAYOUT_INFLATER_SERVICE);
		final OrderResAccountsPopupWindow orderResAccountsPopupWindow =
				new OrderResAccountsPopupWindow(layoutInflater.inflate(
														R.layout.wellabex_order_res_activity_accounts_popup_window,
														null, 
														false
												), 
												ViewGroup.LayoutParams.WRAP_CONTENT, 
												ViewGroup.LayoutParams.WRAP_CONTENT, 
												true,
												this
										   );
		
		orderResAccountsPopupWindow.setAccounts(this, arAccounts);
		orderResAccountsPopupWindow.setFocusable(true);
		orderResAccountsPopupWindow.setOutsideTouchable(true);
		// On older Android versions, a PopupWindow needs a background drawable before outside
		// touches or the back key can dismiss it. The empty BitmapDrawable supplies one without a
		// visible background.
		orderResAccountsPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		orderResAccountsPopupWindow.showAsDropDown(m_changeAccountImgBtn);
	}

	@Override
	public void changeAccount(int iIndex) {
		OrderManager.getInstance().setFuturesAccount(iIndex);
		onOrderResRequest();
	}	
}
