/*
 * Shows the detail fields of one bill for a single trade date and order. onCreate reads TradeDate
 * from the launching intent, shows the date, wires the back, refresh and change-account buttons,
 * then calls onOrderResRequest. That method reads OrderID, asks OrderManager for the detail with
 * this activity as the parse listener, and posts DATA_NOT_READY to the inherited handler. When
 * parsing finishes, onReqResParseOk posts DATA_READY or NO_DATA, and refreshExpandableListView
 * binds the rows stored under "BillDetailResReq" to a new SBillQueryDetailResActivityAdapter.
 * Refresh and account changes repeat the same request.
 */
package com.midero.wellaBex.ui.order.request;

import android.app.Activity;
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
import com.midero.order.shared.item.SBillQueryDetailRes;

import java.util.ArrayList;

public class SBillQueryDetailByDatePageActivity extends OrderResBaseActivity implements View.OnClickListener,OnParseOKListener
{

	private static final String Tag = "SBillQueryDetailByDatePageActivity";
	private static final boolean DBG = true;

	private ListView m_ListView;
	private ArrayList<SBillQueryDetailRes> m_FMarginResItems;

	private SBillQueryDetailResActivityAdapter m_SBillQueryDetailResActivityAdapter;
	private String m_strTradeDate = "";
	private TextView m_textViewTradeDate = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wellabex_order_bill_detail_res_activity);
		
		// The launching intent must carry extras; without them getExtras returns null and the next
		// line throws.
		Bundle extras = getIntent().getExtras();
		m_strTradeDate = extras.getString("TradeDate");
		m_textViewTradeDate = (TextView) findViewById(R.id.textViewTradeDate);
		// TradeDate needs at least eight characters, read as year, month and day, so "12345678"
		// shows as "1234/56/78"; a shorter string makes substring throw.
		m_textViewTradeDate.setText(m_strTradeDate.substring(0, 4) + "/" + m_strTradeDate.substring(4, 6) + "/" + m_strTradeDate.substring(6, 8));
		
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
			
		// With zero or one stock account there is nothing to switch to, so the change-account
		// button is hidden.
		if (OrderManager.getInstance().getStockAccounts().size() <= 1)
		{
			m_changeAccountImgBtn.setVisibility(View.GONE);
		}

		// The first query starts as soon as the views are bound.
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
		if (m_FMarginResItems != null)
		{
			if (m_FMarginResItems.size() > 0)
			{
				// The previous list is emptied before the field is pointed at whatever
				// OrderManager now holds.
				m_FMarginResItems.clear();
			}
		}

		// Unchecked cast: the value stored under "BillDetailResReq" must be an ArrayList of
		// SBillQueryDetailRes.
		m_FMarginResItems = (ArrayList<SBillQueryDetailRes>) m_orderManager
				.getQueryData("BillDetailResReq");

		// A new adapter is built on every refresh instead of notifying the old one of changes.
		m_SBillQueryDetailResActivityAdapter = new SBillQueryDetailResActivityAdapter(
				this, m_FMarginResItems);
		m_ListView.setAdapter(m_SBillQueryDetailResActivityAdapter);
	}

	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.fmargin_res_activity_back_ImageBtn:
			BackTo(Activity.RESULT_OK,getIntent());
			break;
		case R.id.fmargin_res_activity_refresh_ImageBtn:

			onOrderResRequest();
			break;

		case R.id.fmargin_res_activity_changeaccount_ImageBtn:

			showAccountsPopupMenu();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onOrderResRequest()
	{
		m_orderManager = OrderManager.getInstance();
		
		Bundle extras = getIntent().getExtras();
		// OrderID is reread from the intent on each request, so refresh and account changes query
		// the same order and date.
		String strOrderID = extras.getString("OrderID");
		
		// This activity is passed as the listener, so its onReqResParseOk receives the parse
		// result.
		m_orderManager.StockBillQueryDetailResReq(this, strOrderID, m_strTradeDate);
		
		Message message = new Message();
		message.what = DATA_NOT_READY;
		m_handler.sendMessage(message);
	}

	@Override
	public void onReqResParseOk(boolean bHasData)
	{
		if (bHasData)
		{
			// obtainMessage followed by sendToTarget queues the state change on m_handler, so the
			// view update runs on the handler's thread rather than inside this callback.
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
		ArrayList<AccountData> arAccountDatas = OrderManager.getInstance().getStockAccounts();
		// Entry i is the company code followed by the account number, in getStockAccounts order.
		// A chosen position therefore maps straight to setStockAccount.
		String [] arAccounts = new String [arAccountDatas.size()];
		
		for (int i=0;i<arAccountDatas.size();i++)
		{
			arAccounts[i] = arAccountDatas.get(i).m_strCompany + arAccountDatas.get(i).m_strActno;
		}
		
        LayoutInflater layoutInflater
        = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      
        View popupView = layoutInflater.inflate(R.layout.wellabex_order_res_activity_accounts_popup_window, null, false);
               
        OrderResAccountsPopupWindow orderResAccountsPopupWindow
        = new OrderResAccountsPopupWindow(popupView, 
        		LayoutParams.WRAP_CONTENT, 
        		LayoutParams.WRAP_CONTENT,true,this);
        
        orderResAccountsPopupWindow.setAccounts(this,arAccounts);

        orderResAccountsPopupWindow.setFocusable(true);
        orderResAccountsPopupWindow.setOutsideTouchable(true);
        orderResAccountsPopupWindow.setBackgroundDrawable(new BitmapDrawable());

        orderResAccountsPopupWindow.showAsDropDown(m_changeAccountImgBtn);
	}

	public void changeAccount(int iIndex)
	{
		// iIndex is a position in the getStockAccounts list, the same order used to build the
		// popup entries; the query is then sent again after the switch.
		OrderManager.getInstance().setStockAccount(iIndex);
		onOrderResRequest();
	}

}
