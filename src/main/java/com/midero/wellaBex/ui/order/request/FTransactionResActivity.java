/*
 * Shows the futures trade-report list for the selected futures account and lets the user go back,
 * query again or switch account. onCreate wires the buttons and loading views, then starts a query
 * through OrderManager with this activity as the parse listener. onReqResParseOk turns the parse
 * result into a DATA_READY or NO_DATA handler message. refreshExpandableListView reloads the rows
 * from OrderManager's stored "FTransactionResReq" data into a new adapter. Picking an account in
 * the popup sets the futures account index and runs the same query again.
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
import com.midero.order.shared.item.FTransactionRes;

import java.util.ArrayList;

// 期貨成交回報活動畫面
public class FTransactionResActivity extends OrderResBaseActivity implements View.OnClickListener, OnParseOKListener {

	private static final boolean DBG = true;
	private static final String Tag = "FTransactionResActivity";

	private FTransactionResActivityAdapter m_fTransactionResActivityAdapter;
	private ExpandableListView m_expandableListView;
	private ArrayList<FTransactionRes> m_fTransactionResItems;
	
	@Override
	protected void onCreate( Bundle savedInstanceState ) {
		
		super.onCreate( savedInstanceState );
		setContentView( R.layout.wellabex_ftransaction_res_activity );
		
		// 取得控制項
		m_backButtonImgBtn = ( ImageButton )findViewById( R.id.ftransaction_res_activity_back_ImageBtn );
		m_refreshButtonImgBtn = ( ImageButton )findViewById( R.id.ftransaction_res_activity_refresh_ImageBtn );
		m_changeAccountImgBtn = ( ImageButton )findViewById( R.id.ftransaction_res_activity_changeaccount_ImageBtn );
		// 註冊點擊事件
		m_backButtonImgBtn.setOnClickListener( this );
		// All three buttons share this activity's onClick, which tells them apart by view id.
		m_refreshButtonImgBtn.setOnClickListener( this );
		m_changeAccountImgBtn.setOnClickListener( this );
		
		// 取得loading控制項
		m_viewFlipperRoot = ( ViewFlipper )findViewById( R.id.ftransaction_res_activity_root_viewflipper );
		// These views go into inherited fields rather than locals, so code outside onCreate can
		// switch between the loading, list and no-data states.
		m_progressBarLoading = ( ProgressBar )findViewById( R.id.ftransaction_res_activity_loading_progressbar );
		m_textViewLoading = ( TextView )findViewById( R.id.ftransaction_res_activity_loadingprompt_textview );		
		m_textViewNoDataPrompt = ( TextView )findViewById( R.id.ftransaction_res_activity_nodataprompt_textview );
		
		// 成交回報清單
		m_expandableListView = ( ExpandableListView )findViewById( R.id.ftransaction_res_activity_expandableListView );
		m_expandableListView.setGroupIndicator( null );	// 不顯示展開圖示
		m_expandableListView.setSelector( R.drawable.wellaBexUI_color_Transparent );		// 點擊時不顯示背景顏色
		
		// The prompt starts hidden, and onReqResParseOk hides it again before each result is
		// reported.
		m_textViewNoDataPrompt.setVisibility( View.GONE );
		
		// 是否該顯示變更帳號按鈕
		if ( OrderManager.getInstance().getFuturesAccounts().size() <= 1 ) {
			// With zero or one futures account there is nothing to switch to, so the button is
			// removed from the layout.
			m_changeAccountImgBtn.setVisibility( View.GONE );
		}
		
		//  連線查詢期貨成交回報
		onOrderResRequest();
	}
	
	@Override
	protected void onPause() {

		super.onPause();
	}

	@Override
	protected void refreshExpandableListView() {
		
		// clear old data
		if ( ( m_fTransactionResItems != null ) && ( m_fTransactionResItems.size() > 0 ) )
			m_fTransactionResItems.clear();

		// 重新取得資料
		m_fTransactionResItems = ( ArrayList<FTransactionRes> )m_orderManager.getQueryData( "FTransactionResReq" );
		
		// 重新設置adapter
		m_fTransactionResActivityAdapter = new FTransactionResActivityAdapter( this , m_expandableListView , m_fTransactionResItems );
		// A new adapter is built on each refresh instead of notifying the old one, so the adapter
		// holds the list just returned by getQueryData.
		m_expandableListView.setAdapter( m_fTransactionResActivityAdapter );
	}
	
	@Override
	public void onClick( View v ) {

		// An id other than the three buttons falls through every branch and does nothing.
		int iViewId = v.getId();
		if ( iViewId == R.id.ftransaction_res_activity_back_ImageBtn ) {
			
			// 返回
			BackTo( RESULT_OK , getIntent() );
		} else if ( iViewId == R.id.ftransaction_res_activity_refresh_ImageBtn ) {
			
			// 刷新( 重新查詢 )
			onOrderResRequest();
		}  else if ( iViewId == R.id.ftransaction_res_activity_changeaccount_ImageBtn ) {
			
			// 顯示帳號清單
			showAccountsPopupMenu();
		}
	}

	@Override
	protected void onOrderResRequest() {

		// clear old data
		if ( ( m_fTransactionResItems != null ) && ( m_fTransactionResItems.size() > 0 ) ) {
			// Emptying the list and binding a new adapter blanks the rows at once, so reports from
			// the previous query or account are not shown while the new one runs. A null or empty
			// list skips this step.
			m_fTransactionResItems.clear();
			m_fTransactionResActivityAdapter = new FTransactionResActivityAdapter( this , m_expandableListView , m_fTransactionResItems );
			m_expandableListView.setAdapter( m_fTransactionResActivityAdapter );
		}

		// 連線查詢期貨成交回報
		m_orderManager = OrderManager.getInstance();
		// Passes this activity as the listener, so the result comes back through onReqResParseOk.
		m_orderManager.FuturesTransactionResReq( this );
		
		// 顯示loading
		Message msg = new Message();
		// DATA_NOT_READY is sent through the inherited handler after the request call, to show the
		// loading state.
		msg.what = DATA_NOT_READY;
		m_handler.sendMessage( msg );
	}

	@Override
	public void onReqResParseOk( boolean bHasData ) {

		// The prompt is hidden in both cases before bHasData chooses between the DATA_READY and
		// NO_DATA messages.
		m_textViewNoDataPrompt.setVisibility( View.GONE );
		if ( bHasData ) {
			m_handler.obtainMessage( DATA_READY ).sendToTarget();
		} else {
			// No Data
			m_handler.obtainMessage( NO_DATA ).sendToTarget();
		}
	}

	@Override
	protected void showAccountsPopupMenu() {

		// 取得所有帳號
		ArrayList<AccountData> arAccountDatas = OrderManager.getInstance().getFuturesAccounts();
		// Labels are built in the same order as getFuturesAccounts, so the position the popup
		// reports is the index changeAccount passes to setFuturesAccount. Each label is the
		// company and account number joined with no separator, so "F02" and "12345" give
		// "F0212345".
		String[] arAccounts = new String[arAccountDatas.size()];
		for ( int i = 0 ; i < arAccountDatas.size() ; i++ )
			arAccounts[i] = arAccountDatas.get( i ).m_strCompany + arAccountDatas.get( i ).m_strActno;
		
		LayoutInflater inflater = ( LayoutInflater )getSystemService( Context.LAYOUT_INFLATER_SERVICE );
		View contentView = inflater.inflate( R.layout.wellabex_order_res_activity_accounts_popup_window , null , false );
		OrderResAccountsPopupWindow orderResAccountsPopupWindow = new OrderResAccountsPopupWindow( contentView , LayoutParams.WRAP_CONTENT , LayoutParams.WRAP_CONTENT , true , this );
		orderResAccountsPopupWindow.setAccounts( this , arAccounts );
		orderResAccountsPopupWindow.setFocusable( true );
		orderResAccountsPopupWindow.setOutsideTouchable( true );
		// The background drawable is set along with outside-touchable, because on older platform
		// versions a PopupWindow needs a background before an outside touch will dismiss it.
		orderResAccountsPopupWindow.setBackgroundDrawable( new BitmapDrawable() );
		// The popup drops down below the change-account button.
		orderResAccountsPopupWindow.showAsDropDown( m_changeAccountImgBtn );
	}

	/**
	 * Called by the popup with the tapped row position, which must follow the order of
	 * getFuturesAccounts.
	 */
	@Override
	public void changeAccount( int iIndex ) {

		// 切換期貨帳號( 切換正在做查詢回覆的帳號 )
		OrderManager.getInstance().setFuturesAccount( iIndex );
		
		// 重新執行查詢回報
		onOrderResRequest();
	}
}
