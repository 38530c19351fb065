/*
 * Shows the stock order report for the selected stock account in an expandable list. onCreate
 * binds the shared views and calls onOrderResRequest, which asks OrderManager for the report with
 * this activity as parse listener. onReqResParseOk then posts DATA_READY or NO_DATA to the
 * inherited handler. refreshExpandableListView reads the parsed rows under the "OrderResReq" key
 * and installs a new adapter over them. The refresh button and a change of account both lead back
 * to onOrderResRequest.
 */
package com.midero.wellaBex.ui.order.request;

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
import com.midero.order.shared.item.SOrderRes;

import java.util.ArrayList;

public class SOrderResActivity extends OrderResBaseActivity implements View.OnClickListener, OnParseOKListener {	
	
	private static final String Tag = "SOrderResActivity";
    private static final boolean DBG = true;
	
	private SOrderResActivityAdapter m_sOrderResActivityAdapter;
	
	private ExpandableListView m_expandableListView;
	/**
	 * Rows shown by the current adapter; replaced on each refresh and emptied before each new
	 * request.
	 */
	private ArrayList<SOrderRes> m_sOrderResItems;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wellabex_sorder_res_activity);
        m_backButtonImgBtn = (ImageButton) this.findViewById(R.id.sorder_res_activity_back_ImageBtn);
        m_refreshButtonImgBtn = (ImageButton) this.findViewById(R.id.sorder_res_activity_refresh_ImageBtn);
        m_changeAccountImgBtn = (ImageButton) this.findViewById(R.id.sorder_res_activity_changeaccount_ImageBtn);
        m_backButtonImgBtn.setOnClickListener(this);
        m_refreshButtonImgBtn.setOnClickListener(this);
        m_changeAccountImgBtn.setOnClickListener(this);
        m_viewFlipperRoot = (ViewFlipper) this.findViewById(R.id.sorder_res_activity_root_viewflipper);
        m_progressBarLoading = (ProgressBar) this.findViewById(R.id.sorder_res_activity_loading_progressbar);
        m_textViewLoading = (TextView) this.findViewById(R.id.sorder_res_activity_loadingprompt_textview);
        m_textViewNoDataPrompt = (TextView) this.findViewById(R.id.sorder_res_activity_nodataprompt_textview);
        m_expandableListView = (ExpandableListView) this.findViewById(R.id.sorder_res_activity_expandableListView);
        m_expandableListView.setGroupIndicator(null);	//將父清單的展開圖標拿掉
        m_expandableListView.setSelector(R.drawable.wellaBexUI_color_Transparent);
        
 		// The no-data prompt starts hidden until a parse result arrives.
 		m_textViewNoDataPrompt.setVisibility(View.GONE);
 		
 		//只有一個帳號時不顯示切換帳號按鈕
 		if(OrderManager.getInstance().getStockAccounts().size()<=1) m_changeAccountImgBtn.setVisibility(View.GONE);
        
        //提出回報請求
        onOrderResRequest(); 
    }
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void refreshExpandableListView() {
		//刪除舊的SOrderRes資料
		if(m_sOrderResItems!=null && m_sOrderResItems.size()>0) m_sOrderResItems.clear();
		// Unchecked cast: the query result for this key is taken to be the list of parsed order
		// rows. The clear above empties the previous list object before the field is replaced.
		m_sOrderResItems = (ArrayList<SOrderRes>) m_orderManager.getQueryData("OrderResReq");
		
		//刷新畫面
		m_sOrderResActivityAdapter = new SOrderResActivityAdapter(this, m_expandableListView, m_sOrderResItems, SOrderResActivity.this);
        m_expandableListView.setAdapter(m_sOrderResActivityAdapter);
	}
	
	@Override
	public void onClick(View v) {
		int iViewId = v.getId();
		if( iViewId == R.id.sorder_res_activity_back_ImageBtn) {
			// Hands RESULT_OK and the intent that started this activity to BackTo.
			BackTo(RESULT_OK, getIntent());
    	} else if( iViewId == R.id.sorder_res_activity_refresh_ImageBtn) {
    		//提出回報請求
    		onOrderResRequest();
    	} else if( iViewId == R.id.sorder_res_activity_changeaccount_ImageBtn) {
    		showAccountsPopupMenu();
    	}
		
	}
	
	//抽取委託資料回報請求
	@Override
	protected void onOrderResRequest() {
		//刪除舊的SOrderRes資料
		if(m_sOrderResItems!=null && m_sOrderResItems.size()>0) {
			m_sOrderResItems.clear();
			// Installs an adapter over the now-empty list, so the old orders disappear while the
			// new report loads. Unlike the inventory screen, there are no quote subscriptions to
			// drop.
			m_sOrderResActivityAdapter = new SOrderResActivityAdapter(this, m_expandableListView, m_sOrderResItems, SOrderResActivity.this);
			m_expandableListView.setAdapter(m_sOrderResActivityAdapter);
		}
		// refreshExpandableListView reads m_orderManager, which is assigned here before the
		// request is sent.
		m_orderManager = OrderManager.getInstance();
		// This activity implements OnParseOKListener and is passed as the callback target for the
		// parse result.
		m_orderManager.StockOrderResReq(this);
		
		//顯示載入畫面
		Message message = new Message();
        message.what = DATA_NOT_READY;
    	m_handler.sendMessage(message);
	}
	
	//回報解析完成
	@Override
	public void onReqResParseOk(boolean bHasData) {
		// The prompt is hidden on both outcomes before the handler message selects the next state.
		m_textViewNoDataPrompt.setVisibility(View.GONE);
		
		if(bHasData) {
			m_handler.obtainMessage(DATA_READY).sendToTarget();
		}
		else m_handler.obtainMessage(NO_DATA).sendToTarget();
		
	}
	
	//呼叫popupwindow讓使用者點選帳號
	@Override
	protected void showAccountsPopupMenu() {
		ArrayList<AccountData> arAccountDatas = OrderManager.getInstance().getStockAccounts();
		String[] arAccounts = new String[arAccountDatas.size()];
		for(int i=0;i<arAccountDatas.size();i++) {
			// Labels join company and account number with no separator, in the same order as
			// getStockAccounts.
			arAccounts[i] = arAccountDatas.get(i).m_strCompany+arAccountDatas.get(i).m_strActno;
		}
		
		LayoutInflater layoutInflater = (LayoutInflater) SOrderResActivity.this.getSystemService(LAYOUT_INFLATER_SERVICE);
		View layout = layoutInflater.inflate(R.layout.wellabex_order_res_activity_accounts_popup_window, null, false);
		OrderResAccountsPopupWindow mWindow = new OrderResAccountsPopupWindow(layout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true, SOrderResActivity.this);
		mWindow.setAccounts(SOrderResActivity.this, arAccounts);
		mWindow.setFocusable(true);
		mWindow.setOutsideTouchable(true);
		// A background drawable is set together with outside-touchable, since PopupWindow on older
		// Android versions dismisses on an outside touch only when it has a background.
		mWindow.setBackgroundDrawable(new BitmapDrawable());
		mWindow.showAsDropDown(m_changeAccountImgBtn);
	}
	
	@Override
	public void changeAccount(int iIndex) {
		// iIndex is a position in getStockAccounts, the same order as the popup labels; the report
		// is then requested again for the new account.
		OrderManager.getInstance().setStockAccount(iIndex);
		onOrderResRequest();
	}

}
