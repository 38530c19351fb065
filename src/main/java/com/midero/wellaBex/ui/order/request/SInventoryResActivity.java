/*
 * Shows the stock inventory report for the selected stock account in an expandable list, and keeps
 * each held symbol subscribed to live quotes. onCreate binds the views and calls
 * onOrderResRequest, which asks OrderManager for the report with this activity as parse listener;
 * onReqResParseOk then posts DATA_READY or NO_DATA to the inherited handler.
 * refreshExpandableListView reads the parsed rows under the "InventoryResReq" key. registerSymbol
 * then builds one QuoteListViewData per distinct symbol, rebuilds the adapter and registers those
 * symbols with FGManager. Quote pushes arrive through onNewMemory and onMemoryRecovery, which
 * refresh the matching entry through updateView.
 */
package com.midero.wellaBex.ui.order.request;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.midero.wellaBex.FGManager.FGManager;
import com.midero.wellaBex.R;
import com.midero.wellaBex.ui.quoteview.standard.QuoteListViewData;
import com.midero.order.shared.conn.OrderManager;
import com.midero.order.shared.decode.OnParseOKListener;
import com.midero.order.shared.item.AccountData;
import com.midero.order.shared.item.SInventoryRes;

import java.util.ArrayList;

public class SInventoryResActivity extends OrderResBaseActivity implements View.OnClickListener, OnParseOKListener {
	
	private static final String Tag = "SInventoryResActivity";
    private static final boolean DBG = true;
	
	private SInventoryResActivityAdapter m_sInventoryResActivityAdapter;
	
	private ExpandableListView m_expandableListView;
	private ArrayList<SInventoryRes> m_sInventoryResItems;
	/**
	 * Holds one quote entry per distinct trimmed symbol ID, in the order each symbol first appears
	 * in m_sInventoryResItems. The adapter and the quote callbacks both index into it, and each
	 * entry here stays registered with FGManager until unRegisterSymbol empties it.
	 */
	private ArrayList<QuoteListViewData> m_alQuoteData = new ArrayList<QuoteListViewData>();
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wellabex_sinventory_res_activity);
        m_backButtonImgBtn = (ImageButton) this.findViewById(R.id.sinventory_res_activity_back_ImageBtn);
        m_refreshButtonImgBtn = (ImageButton) this.findViewById(R.id.sinventory_res_activity_refresh_ImageBtn);
        m_changeAccountImgBtn = (ImageButton) this.findViewById(R.id.sinventory_res_activity_changeaccount_ImageBtn);
        m_backButtonImgBtn.setOnClickListener(this);
        m_refreshButtonImgBtn.setOnClickListener(this);
        m_changeAccountImgBtn.setOnClickListener(this);
        m_viewFlipperRoot = (ViewFlipper) this.findViewById(R.id.sinventory_res_activity_root_viewflipper);
        m_progressBarLoading = (ProgressBar) this.findViewById(R.id.sinventory_res_activity_loading_progressbar);
        m_textViewLoading = (TextView) this.findViewById(R.id.sinventory_res_activity_loadingprompt_textview);
        m_textViewNoDataPrompt = (TextView) this.findViewById(R.id.sinventory_res_activity_nodataprompt_textview);
        m_expandableListView = (ExpandableListView) this.findViewById(R.id.sinventory_res_activity_expandableListView);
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
		//刪除舊的SInventoryRes資料
		if(m_sInventoryResItems!=null && m_sInventoryResItems.size()>0) m_sInventoryResItems.clear();
		// Unchecked cast: the query result for this key is taken to be the list of parsed
		// inventory rows. The clear above empties the previous list object before the field is
		// pointed at the new one.
		m_sInventoryResItems = (ArrayList<SInventoryRes>) m_orderManager.getQueryData("InventoryResReq");

    	// Must run after the rows are loaded, because it rebuilds the quote list and the adapter
    	// from them.
    	registerSymbol();
    	
		if(m_alQuoteData != null) {
	    	//報價初始資料請求
	    	QuoteListViewData data;
	    	for(int i=0; i<m_alQuoteData.size(); i++) {
	    		data = m_alQuoteData.get(i);
	    		// Pulls the current quote for each registered symbol once, so the list has values
	    		// before any push arrives; the returned value is discarded here.
	    		FGManager.getInstance().GetData((byte)data.m_iServiceID, data.m_strSymbolID);
	    	}
		}
	}
	
	/**
	 * Refreshes the cached quote of one group only while its row is on screen, so a row scrolled
	 * out of view keeps its old m_memory until a later update. Example: first visible flat
	 * position 3 and group 5 at flat position 7 give child 7-3 = 4 of the list view.
	 */
	private void updateView(int index) {
		int iVisiblePos = m_expandableListView.getFirstVisiblePosition();
		// The adapter merges repeated symbols in the order of m_alQuoteData, so index is also the
		// group; its flat position counts the expanded rows above it. An off-screen row gives null.
		int iFlatPos = m_expandableListView.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(index));
		View view = m_expandableListView.getChildAt(iFlatPos-iVisiblePos);	//取得欲變更值的item view
		QuoteListViewData data;
		
		if(view != null) {
			data = m_alQuoteData.get(index);
			// Only the data object is updated here; this method does not redraw the row itself.
			data.m_memory = FGManager.getInstance().GetData((byte)data.m_iServiceID, data.m_strSymbolID);
		}
	}
	
	//金融商品代碼註冊至報價伺服器
	public void registerSymbol() {
		//清除舊的報價商品資料
		unRegisterSymbol();
		
		//報價商品資料填充
		for(int i=0;i<m_sInventoryResItems.size();i++) {
			// unRegisterSymbol has just emptied m_alQuoteData, so the list is rebuilt from
			// scratch. The duplicate check compares only the trimmed symbol ID, so rows with the
			// same symbol under different service IDs share the first row's entry and service ID.
			// Example: rows A, B, A give entries A, B.
			QuoteListViewData tempQuoteData = new QuoteListViewData();
			tempQuoteData.m_iServiceID = m_sInventoryResItems.get(i).m_byServiceID;
			tempQuoteData.m_strSymbolID = m_sInventoryResItems.get(i).m_strStocksymbol.trim();
			// Takes the first element of Stocknm() as the display name, so that list must not be
			// empty for any row.
			tempQuoteData.m_symbolName = m_sInventoryResItems.get(i).Stocknm().get(0);
			//確認此金融商品是否曾註冊過
			int j;
			for(j=0;j<m_alQuoteData.size();j++) {
				if(m_alQuoteData.get(j).m_strSymbolID.equals(tempQuoteData.m_strSymbolID) ) {	//已註冊，不再計入註冊清單
					break;
				}
			}
			if(j==m_alQuoteData.size()) {	//不曾註冊，需註冊
				m_alQuoteData.add(tempQuoteData);
			}
		}
		
		//畫面刷新
		m_sInventoryResActivityAdapter = new SInventoryResActivityAdapter(this, m_expandableListView, m_sInventoryResItems, m_alQuoteData);
    	// A new adapter is installed on every call instead of the old one being updated.
    	m_expandableListView.setAdapter(m_sInventoryResActivityAdapter);
        
        //釘選註冊行情
    	for(QuoteListViewData data : m_alQuoteData) {
    		// Registration follows the adapter swap, so a push handled after this finds
    		// m_alQuoteData and the adapter built from the same entries.
    		FGManager.getInstance().RegSymbol((byte)data.m_iServiceID, data.m_strSymbolID);
    	}
	}
	
	//取消金融商品代碼註冊至報價伺服器
	protected void unRegisterSymbol() {
		//執行釘選註銷
		for(QuoteListViewData data : m_alQuoteData) {
			// Each currently held symbol is unregistered before the list is emptied; clearing
			// first would leave those subscriptions active with no entry left to match their
			// pushes.
			FGManager.getInstance().UnRegSymbol((byte)data.m_iServiceID, data.m_strSymbolID);
		}
		
		//刪除所有資料
		m_alQuoteData.clear();
	}
	
	/************************************************************************
	 * 
	 * 	通訊處理機制
	 * 
	 ************************************************************************/
	@Override
	protected void onNewMemory(byte byServiceID, String strSymbolID, ArrayList<Integer> arItemNo) {
		// Matches on symbol ID alone; the service ID and item numbers are ignored. Because
		// m_alQuoteData holds distinct symbol IDs, at most one entry matches.
		if(m_alQuoteData != null) {
			for(int i=0;i<m_alQuoteData.size();i++) {
				if(m_alQuoteData.get(i).m_strSymbolID.equals(strSymbolID) ) {
					updateView(i);
				} 
			}
		}
	}
	
	@Override
	protected void onMemoryRecovery(byte byServiceID, String strSymbolID, ArrayList<Integer> arItemNo) {
		if(m_alQuoteData != null) {
			for(int i=0;i<m_alQuoteData.size();i++) {
		     	// Same matching as onNewMemory: symbol ID only, at most one entry.
		     	if(m_alQuoteData.get(i).m_strSymbolID.equals(strSymbolID) ) {
		     		updateView(i);
		     	} 
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		int iViewId = v.getId();
		if( iViewId == R.id.sinventory_res_activity_back_ImageBtn) {
			// Hands RESULT_OK and the intent that started this activity to BackTo.
			BackTo(RESULT_OK, getIntent());
    	} else if( iViewId == R.id.sinventory_res_activity_refresh_ImageBtn) {
    		//提出回報請求
    		onOrderResRequest();
    	} else if( iViewId == R.id.sinventory_res_activity_changeaccount_ImageBtn) {
    		showAccountsPopupMenu();
    	}
		
	}
	
	//抽取庫存資料回報請求
	@Override
	protected void onOrderResRequest() {
		//刪除舊的SInventoryRes資料
		if(m_sInventoryResItems!=null && m_sInventoryResItems.size()>0) {
			m_sInventoryResItems.clear();
			// With the rows now empty, registerSymbol unregisters every symbol and installs an
			// empty adapter, so stale rows and subscriptions are dropped while the new report
			// loads.
			registerSymbol();
		}
		// refreshExpandableListView reads m_orderManager, which is assigned here before the
		// request is sent.
		m_orderManager = OrderManager.getInstance();
		// This activity implements OnParseOKListener and is passed as the callback target for the
		// parse result.
		m_orderManager.StockInventoryResReq(this);
		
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
		
		LayoutInflater layoutInflater = (LayoutInflater) SInventoryResActivity.this.getSystemService(LAYOUT_INFLATER_SERVICE);
		View layout = layoutInflater.inflate(R.layout.wellabex_order_res_activity_accounts_popup_window, null, false);
		OrderResAccountsPopupWindow mWindow = new OrderResAccountsPopupWindow(layout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true, SInventoryResActivity.this);
		mWindow.setAccounts(SInventoryResActivity.this, arAccounts);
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
	
	/**
	 * Animation listener that shows the focused background on the given view while an animation
	 * runs and restores the normal background when it ends; repeats change nothing.
	 */
	class UpdateViewAnim implements Animation.AnimationListener {
		View m_View;
		
		public UpdateViewAnim (View v) { 
			m_View = v;
		}
		
		@Override
		public void onAnimationStart(Animation animation) {
			m_View.setBackgroundResource(R.drawable.wellabex_stransaction_res_activity_expandable_list_view_group_linearlayout3_bg_focused);
		}
		
		@Override
		public void onAnimationEnd(Animation animation) {
			m_View.setBackgroundResource(R.drawable.wellabex_stransaction_res_activity_expandable_list_view_group_linearlayout3_bg);
		}
		
		@Override
		public void onAnimationRepeat(Animation animation) {	
		}
		
	}

}
