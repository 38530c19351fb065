/*
 * Shows the selected account's stock transaction results as an expandable list, each row also
 * carrying a live current price. onOrderResRequest empties the list, asks OrderManager for the
 * results and posts DATA_NOT_READY. onReqResParseOk posts DATA_READY or NO_DATA, and
 * refreshExpandableListView then takes the parsed rows, builds one QuoteListViewData per row and
 * subscribes each symbol with FGManager. Price pushes arrive through onNewMemory and
 * onMemoryRecovery, which match the symbol and repaint the matching on-screen row. m_alQuoteData
 * is the same list object the adapter reads and is kept index-aligned with m_sTransactionResItems;
 * onPause, registerSymbol and a re-request with rows on screen all unsubscribe and clear it.
 */
package com.midero.wellaBex.ui.order.request;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.midero.aBkManager.aBkDefine;
import com.midero.wellaBex.FGManager.AuthorizeController;
import com.midero.wellaBex.FGManager.FGManager;
import com.midero.wellaBex.R;
import com.midero.wellaBex.ui.quoteview.standard.QuoteListViewData;
import com.midero.order.shared.conn.OrderManager;
import com.midero.order.shared.decode.OnParseOKListener;
import com.midero.order.shared.item.AccountData;
import com.midero.order.shared.item.STransactionRes;

import java.util.ArrayList;
import java.util.Iterator;

public class STransactionResActivity extends OrderResBaseActivity implements View.OnClickListener, OnParseOKListener{
	
    private static final String Tag = "STransactionResActivity";
	private static final boolean DBG = true;
	
	/**
	 * Rows of the current query, taken from OrderManager by refreshExpandableListView; null until
	 * the first result has been read.
	 */
	private ArrayList<STransactionRes> m_sTransactionResItems;
    private ExpandableListView m_expandableListView;
    private STransactionResActivityAdapter m_sTransactionResActivityAdapter;
    /**
     * One quote entry per row, at the same index as its row. The adapter is given this same list
     * object, so clearing or filling it here changes what the adapter reads.
     */
    private ArrayList<QuoteListViewData> m_alQuoteData = new ArrayList<QuoteListViewData>();
    
	/** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wellabex_stransaction_res_activity);
        
        m_backButtonImgBtn = (ImageButton)findViewById(R.id.stransaction_res_activity_back_ImageBtn);
        m_refreshButtonImgBtn = (ImageButton)findViewById(R.id.stransaction_res_activity_refresh_ImageBtn);
        m_changeAccountImgBtn = (ImageButton)findViewById(R.id.stransaction_res_activity_changeaccount_ImageBtn);
        
        m_backButtonImgBtn.setOnClickListener(this);
        m_refreshButtonImgBtn.setOnClickListener(this);
        m_changeAccountImgBtn.setOnClickListener(this);
        
        m_viewFlipperRoot = (ViewFlipper)findViewById(R.id.stransaction_res_activity_root_viewflipper);
        m_progressBarLoading = (ProgressBar)findViewById(R.id.stransaction_res_activity_loading_progressbar);
        m_textViewLoading = (TextView)findViewById(R.id.stransaction_res_activity_loadingprompt_textview);
        m_textViewNoDataPrompt = (TextView)findViewById(R.id.stransaction_res_activity_nodataprompt_textview);
        
        m_expandableListView = (ExpandableListView)findViewById(R.id.stransaction_res_activity_expandableListView);
        m_expandableListView.setGroupIndicator(null);
        m_expandableListView.setSelector(R.drawable.wellaBexUI_color_Transparent);
        
        m_textViewNoDataPrompt.setVisibility(View.GONE);
        
        // With one stock account or none there is nothing to switch to, so the account button is
        // hidden.
        if(OrderManager.getInstance().getStockAccounts().size()<=1){
        	m_changeAccountImgBtn.setVisibility(View.GONE);
        }
        
        // The first query starts only after every view is bound, because the request path touches
        // the list view and posts to m_handler.
        onOrderResRequest();
    }
    
    @Override
    protected void refreshExpandableListView(){
    	if(m_sTransactionResItems != null && m_sTransactionResItems.size()>0){
    		m_sTransactionResItems.clear();
    	}
    	
    	// The fresh rows are read from OrderManager under the key "TransactionResReq".
    	m_sTransactionResItems = (ArrayList<STransactionRes>)m_orderManager.getQueryData("TransactionResReq");
    	
    	// Must run after the new rows are assigned, since it builds the quote list and the adapter
    	// from them.
    	registerSymbol();
    	
		// Asks FGManager once for the data of each symbol that was just subscribed.
		if(m_alQuoteData != null){
			for(int i=0; i<m_alQuoteData.size();i++){
				FGManager.getInstance().GetData((byte)m_alQuoteData.get(i).m_iServiceID, m_alQuoteData.get(i).m_strSymbolID);
			}
		}
        
    }
    
    @Override
    protected void onResume() {
        super.onResume();
    }
    
    @Override
    protected void onPause() {
    	super.onPause();
    	// Releases every quote subscription while the screen is hidden and empties the shared
    	// quote list.
    	unRegisterSymbol();
    }
    
    /**
     * Repaints one row's current price in place. getChildAt counts only on-screen children, so the
     * group's flat position is offset by the first visible position: group 5 at flat position 8,
     * with position 6 first visible, is child 2. A row that is scrolled out of view gives null and
     * is skipped.
     */
    private void updateView(int itemIndex){
    	int iVisiblePos = m_expandableListView.getFirstVisiblePosition();
    	int iFlatPos = m_expandableListView.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(itemIndex));
        View view = m_expandableListView.getChildAt(iFlatPos - iVisiblePos);
        if (view != null) {
        	View focusView = view.findViewById(R.id.linearLayout3);
			Animation animFocus = AnimationUtils
					.loadAnimation(this, R.drawable.wellabex_focus_animation);
			// The listener swaps the whole row's background to the focused drawable while
			// linearLayout3 flashes.
			animFocus.setAnimationListener(new UpdateViewAnim(view));
			if (focusView != null) {
				focusView.setAnimation(animFocus);
			}
			
			QuoteListViewData qData = m_alQuoteData.get(itemIndex);
			qData.m_memory = FGManager.getInstance().GetData(
					(byte) qData.m_iServiceID, qData.m_strSymbolID);
			// Item 0 is the value shown as current price. No quote or a null string leaves both
			// text and colour untouched.
			String DValue = qData.m_memory == null ? null : qData.m_memory.getDoubleAsStringByItemNo(aBkDefine.ITEMNO_LAST_PRICE);
			
			TextView itemCurrentPriceValue = (TextView)view.findViewById(R.id.stransaction_res_activity_expandableListView_group_CurrentPrice_value_textView);
			if(DValue!=null && itemCurrentPriceValue!=null){
				itemCurrentPriceValue.setText(DValue);
				int iColorFlag = qData.m_memory.getUpDownFlag(aBkDefine.ITEMNO_LAST_PRICE);
				itemCurrentPriceValue.setTextColor(FGManager.getInstance().getUpDownColor(iColorFlag));
			}
		}
    }
    
    /**
     * Rebuilds the quote list from the rows: service ID 122 when a row's service is "S", otherwise
     * 16 (null included), with the row's stock as symbol and the first Stocknm entry as name. It
     * unsubscribes and clears first, so old subscriptions are released and entry i always matches
     * row i. The adapter is then replaced before the symbols are subscribed.
     */
    public void registerSymbol(){
    	unRegisterSymbol();
		for(int i=0; i<m_sTransactionResItems.size();i++){
			QuoteListViewData tempQuoteData = new QuoteListViewData();
			String serviceID = m_sTransactionResItems.get(i).getService();
			if(serviceID!=null && serviceID.equals("S")){
				tempQuoteData.m_iServiceID = 122;
			}else{
				tempQuoteData.m_iServiceID = 16;
			}
			tempQuoteData.m_strSymbolID = m_sTransactionResItems.get(i).getStock();
			tempQuoteData.m_symbolName = m_sTransactionResItems.get(i).Stocknm().get(0);
			m_alQuoteData.add(tempQuoteData);
		}
		m_sTransactionResActivityAdapter = new STransactionResActivityAdapter(this,m_expandableListView,m_sTransactionResItems,m_alQuoteData);
		m_expandableListView.setAdapter(m_sTransactionResActivityAdapter);
    	
    	Iterator<QuoteListViewData> iter_QuoteListData = m_alQuoteData.iterator(); 
    	while (iter_QuoteListData.hasNext()) {
    		QuoteListViewData qlvData = iter_QuoteListData.next(); 
    		FGManager.getInstance().RegSymbol((byte)qlvData.m_iServiceID, qlvData.m_strSymbolID);
    	}
    }
    
    /**
     * Unsubscribes each symbol in the quote list, then clears it; the list must still hold the old
     * entries when this runs, or their subscriptions stay open.
     */
    protected void unRegisterSymbol(){
    	Iterator<QuoteListViewData> iter_QuoteListData = m_alQuoteData.iterator(); 
    	while (iter_QuoteListData.hasNext()) {
    		QuoteListViewData qlvData = iter_QuoteListData.next(); 
    		FGManager.getInstance().UnRegSymbol((byte)qlvData.m_iServiceID, qlvData.m_strSymbolID);
    	}
		m_alQuoteData.clear();
    }
    
    /**
     * Handles pushed quote data by repainting each quote entry with the same symbol. Matching uses
     * the symbol only, not the service ID. When bVersionIsCHB is true, pushes repaint nothing.
     */
    protected void onNewMemory(byte byServiceID, String strSymbolID, ArrayList<Integer> arItemNo){
		if(m_alQuoteData != null){
			for(int i=0; i<m_alQuoteData.size();i++){
				if(m_alQuoteData.get(i).m_strSymbolID.equals(strSymbolID)){
					if(!AuthorizeController.getInstance().bVersionIsCHB())
						updateView(i);
				}
			}
		}
	}
	
	/**
	 * Unlike onNewMemory, this repaints matching rows whatever bVersionIsCHB returns.
	 */
	protected void onMemoryRecovery(byte byServiceID, String strSymbolID, ArrayList<Integer> arItemNo){
		if(m_alQuoteData != null){
			for(int i=0; i<m_alQuoteData.size();i++){
				if(m_alQuoteData.get(i).m_strSymbolID.equals(strSymbolID)){
					updateView(i);
				}
			}
		}
	}
    
    /**
     * Flash listener for one row view: the focused background is shown while the animation runs
     * and the normal one is restored when it ends.
     */
    class UpdateViewAnim implements Animation.AnimationListener {
		View m_View;

		public UpdateViewAnim(View v) {
			m_View = v;
		}

		@Override
		public void onAnimationStart(Animation animation) {
			m_View
					.setBackgroundResource(R.drawable.wellabex_stransaction_res_activity_expandable_list_view_group_linearlayout3_bg_focused);
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			m_View
					.setBackgroundResource(R.drawable.wellabex_stransaction_res_activity_expandable_list_view_group_linearlayout3_bg);
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}
    }
    
	/**
	 * Back returns RESULT_OK with the launching intent, refresh reruns the query, and the account
	 * button opens the account picker.
	 */
	public void onClick(View sender) {
		int iViewId = sender.getId();
		if (iViewId == R.id.stransaction_res_activity_back_ImageBtn) {
			BackTo(RESULT_OK, getIntent());
		} else if (iViewId == R.id.stransaction_res_activity_refresh_ImageBtn){
			onOrderResRequest();
		}else if (iViewId == R.id.stransaction_res_activity_changeaccount_ImageBtn){
			showAccountsPopupMenu();
		}
	}
	
	@Override
	public void onReqResParseOk(boolean bHasData){
		// Hides the no-data prompt, then hands the outcome to m_handler as DATA_READY or NO_DATA.
		m_textViewNoDataPrompt.setVisibility(View.GONE);
		if(bHasData){
			m_handler.obtainMessage(DATA_READY).sendToTarget();
		}else{
			m_handler.obtainMessage(NO_DATA).sendToTarget();
		}
		
	}
	@Override
	protected void onOrderResRequest(){
		// With rows on screen, the rows are cleared, the quotes unsubscribed and an adapter built
		// on the now-empty lists is set, so the list shows nothing while the new query runs. With
		// no rows, the previous adapter stays.
		if(m_sTransactionResItems != null && m_sTransactionResItems.size()>0){
    		m_sTransactionResItems.clear();
			unRegisterSymbol();
    		m_sTransactionResActivityAdapter = new STransactionResActivityAdapter(this,m_expandableListView,m_sTransactionResItems,m_alQuoteData);
            m_expandableListView.setAdapter(m_sTransactionResActivityAdapter);
    	}
		m_orderManager = OrderManager.getInstance();
		// Results come back through onReqResParseOk, because this activity is passed as the
		// listener.
		m_orderManager.StockTransactionResReq(this);
		Message msg = new Message();
		msg.what = DATA_NOT_READY;
		m_handler.sendMessage(msg);
	}
	
	@Override
	protected void showAccountsPopupMenu() {

		ArrayList<AccountData> arAccountDatas = OrderManager.getInstance().getStockAccounts();

		// One label per stock account, made by joining the company and the account number with no
		// separator; label i stands for entry i of getStockAccounts.
		String[] arAccounts = new String[arAccountDatas.size()];
		for (int i = 0 ; i < arAccountDatas.size() ; i++){
			arAccounts[i] = new StringBuilder().append(arAccountDatas.get(i).m_strCompany).append(arAccountDatas.get(i).m_strActno).toString();
		}
		LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);	
		OrderResAccountsPopupWindow orderResAccountsPopupWindow = new OrderResAccountsPopupWindow(layoutInflater.inflate(R.layout.wellabex_order_res_activity_accounts_popup_window, null, false), 
				ViewGroup.LayoutParams.WRAP_CONTENT,
        		ViewGroup.LayoutParams.WRAP_CONTENT, true,this);
		
        orderResAccountsPopupWindow.setAccounts(this, arAccounts);
        orderResAccountsPopupWindow.setFocusable(true);
        orderResAccountsPopupWindow.setOutsideTouchable(true);
        // A non-null background is what lets a PopupWindow close on an outside touch.
        orderResAccountsPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        orderResAccountsPopupWindow.showAsDropDown(m_changeAccountImgBtn);		
	}
	
	@Override
	public void changeAccount(int iIndex){
		// Selects the account by its index in getStockAccounts, then reruns the query for it.
		OrderManager.getInstance().setStockAccount(iIndex);
		onOrderResRequest();
	}
	
}
