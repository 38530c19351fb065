/*
 * Lists the bills for one trade date under a fixed header row. onCreate reads TradeDate from the
 * launching intent, shows it, wires the back, refresh and change-account buttons, hides the
 * no-data prompt and adds the header, then calls onOrderResRequest. That method sends the date to
 * OrderManager with this activity as the parse listener and posts DATA_NOT_READY to the inherited
 * handler. onReqResParseOk posts DATA_READY or NO_DATA, and refreshExpandableListView binds the
 * rows stored under "BillListResReq" to a new SBillListResActivityAdapter. Refresh and account
 * changes repeat the same request.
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
import com.midero.order.shared.item.SBillQueryListRes;

import java.util.ArrayList;

public class SBillQueryListByDatePageActivity extends OrderResBaseActivity implements View.OnClickListener,OnParseOKListener
{

	private static final String Tag = "SBillQueryListByDatePageActivity";
	private static final boolean DBG = true;

	private ListView m_ListView;
	private ArrayList<SBillQueryListRes> m_SBillQueryListResItems;

	private SBillListResActivityAdapter m_sBillListResActivityAdapter;
	private String m_TradeDate = "";
	private TextView m_textViewTradeDate = null;
	
	@Override
	protected void onCreate( Bundle savedInstanceState )
	{
		super.onCreate(savedInstanceState );
		setContentView(R.layout.wellabex_order_billquery_list_data_res_activity);

		// The launching intent must carry extras; without them getExtras returns null and the next
		// line throws.
		Bundle extras = getIntent().getExtras();
		m_TradeDate = extras.getString("TradeDate");
		m_textViewTradeDate = (TextView) findViewById(R.id.textViewTradeDate);
		// TradeDate needs at least eight characters, read as year, month and day, so "12345678"
		// shows as "1234/56/78"; a shorter string makes substring throw.
		m_textViewTradeDate.setText(m_TradeDate.substring(0, 4) + "/" + m_TradeDate.substring(4, 6) + "/" + m_TradeDate.substring(6, 8));
		
		m_backButtonImgBtn = (ImageButton) findViewById(R.id.fmargin_res_activity_back_ImageBtn);
		m_refreshButtonImgBtn = (ImageButton) findViewById(R.id.fmargin_res_activity_refresh_ImageBtn);
		m_changeAccountImgBtn = (ImageButton) findViewById(R.id.fmargin_res_activity_changeaccount_ImageBtn);
		m_viewFlipperRoot = (ViewFlipper) findViewById(R.id.fmargin_res_activity_root_viewflipper);
		m_progressBarLoading = (ProgressBar) findViewById(R.id.fmargin_res_activity_loading_progressbar);
		m_textViewLoading = (TextView) findViewById(R.id.fmargin_res_activity_loadingprompt_textview);
		

		m_backButtonImgBtn.setOnClickListener(this);
		m_refreshButtonImgBtn.setOnClickListener(this);
		m_changeAccountImgBtn.setOnClickListener(this);

		m_textViewNoDataPrompt = (TextView) findViewById(R.id.SBill_res_activity_nodataprompt_textview);
	    // The no-data prompt starts hidden, and nothing in this class makes it visible again.
	    m_textViewNoDataPrompt.setVisibility(View.GONE);
	    
		m_ListView = (ListView) findViewById(R.id.fmargin_res_activity_listView);
		m_ListView.setDividerHeight(0);
		
		// Inflating with a null parent means the header's root layout parameters are not resolved
		// against the list.
		View head = LayoutInflater.from(SBillQueryListByDatePageActivity.this).inflate(R.layout.wellabex_order_billquery_list_head_res_activity_list_item, null);
		// The header is added before any adapter is set, which older ListView versions require. It
		// also shifts ListView positions one ahead of adapter positions.
		m_ListView.addHeaderView(head);

		// With zero or one stock account there is nothing to switch to, so the change-account
		// button is hidden.
		if (OrderManager.getInstance().getStockAccounts().size() <= 1)
		{
			m_changeAccountImgBtn.setVisibility(View.GONE);
		}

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
		if (m_SBillQueryListResItems != null)
		{
			if (m_SBillQueryListResItems.size() > 0)
			{
				// The previous list is emptied before the field is pointed at whatever
				// OrderManager now holds.
				m_SBillQueryListResItems.clear();
			}
		}

		// Unchecked cast: the value stored under "BillListResReq" must be an ArrayList of
		// SBillQueryListRes.
		m_SBillQueryListResItems = (ArrayList<SBillQueryListRes>) m_orderManager
				.getQueryData("BillListResReq");
		
		// This rereads the same TradeDate extra that onCreate stored in m_TradeDate, so the two
		// always match.
		String strTradeDate = getIntent().getExtras().getString("TradeDate");		
		// A new adapter, which also receives the trade date, is built on every refresh instead of
		// notifying the old one.
		m_sBillListResActivityAdapter = new SBillListResActivityAdapter(this, m_SBillQueryListResItems, strTradeDate);
		m_ListView.setAdapter(m_sBillListResActivityAdapter);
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
		
		// Only the trade date is passed, unlike the detail screen, which also sends an OrderID.
		m_orderManager.StockBillQueryListResReq(this, m_TradeDate);
		
		Message message = new Message();
		message.what = DATA_NOT_READY;
		// DATA_NOT_READY is queued on every request, including refreshes and account changes.
		m_handler.sendMessage(message);
	}

	@Override
	public void onReqResParseOk(boolean bHasData)
	{
		if (bHasData)
		{
			// obtainMessage followed by sendToTarget queues the state change on m_handler rather
			// than acting inside this callback.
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
		// Entry i is the company code followed by the account number, in getStockAccounts order,
		// so a chosen position maps straight to setStockAccount.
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
