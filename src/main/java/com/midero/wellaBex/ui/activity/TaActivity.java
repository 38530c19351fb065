/*
 * Shows a technical-analysis chart for one symbol taken from the launch intent, and lets the user
 * step through the symbols of a portfolio group by tapping or long-pressing the title. onCreate
 * reads the symbol and the group and inflates the header, and onResume builds a fresh TaView and
 * starts its task; onPause stops that task, and a configuration change rebuilds both. Data
 * callbacks are forwarded to the chart only when they match the current service and symbol. The
 * share button runs a Facebook login-then-post flow or, when that feature is not authorised, adds
 * the symbol to the portfolio.
 */
package com.midero.wellaBex.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;
import com.midero.aBkManager.aBkDefine;
import com.midero.aBkManager.request.RecoveryBasicANInfo;
import com.midero.aBkManager.request.RecoveryDividendInfo;
import com.midero.wellaBex.FGManager.AuthorizeController;
import com.midero.wellaBex.FGManager.FGManager;
import com.midero.wellaBex.FGManager.Portfolio;
import com.midero.wellaBex.FGManager.PortfolioItem;
import com.midero.wellaBex.R;
import com.midero.wellaBex.ui.shared.AddStockDialog;
import com.midero.wellaBex.ui.taview.TaSetupWindow;
import com.midero.wellaBex.ui.taview.TaView;
import com.dorbeza.Facebook.FaceBookLogin_Dialog;
import com.dorbeza.Facebook.FaceBookPost_Dialog;
import com.dorbeza.Facebook.FacebookManager;

import java.util.ArrayList;

public class TaActivity extends BaseActivity implements View.OnClickListener, View.OnLongClickListener, Facebook.DialogListener{
	/**
	 * These defaults are overwritten in onCreate from the intent extras, and again each time the
	 * title steps to another symbol.
	 */
	protected byte m_byServiceID = aBkDefine.SERV_TWSE;//服務ID
	protected String m_strSymbolID = "6214";//商品ID
	protected String m_strSymbolName = "6214";//商品名稱
	private ImageButton m_ibBack = null;
	private ImageButton b_addFaceBook = null;
	private ImageButton m_ibTaSetup = null;
	private TextView m_tvTitle = null;//標題名稱
	
	protected TaView m_taView = null;
	
	protected LinearLayout m_llParent = null;
	
	private TaSetupWindow m_TaSetupWindow = null;
	
	
	private int  m_iGroupKey = -1;                //分類編號
	/**
	 * Index into m_portfolioItems of the symbol on screen; -1 when the symbol is not in the group.
	 */
	private int  m_iSymbolPos = -1;
	/**
	 * Null when the group lookup returns null, in which case neither title gesture changes the
	 * symbol.
	 */
	private ArrayList<PortfolioItem> m_portfolioItems = null;
	
	private FaceBookLogin_Dialog			m_FaceBookLogin_Dialog 		= null; 
	private FaceBookPost_Dialog 			m_FaceBookPost_Dialog		= null; 
	/**
	 * Passed to TaSetupWindow in onClick; a message whose what is 1 makes the current chart apply
	 * its changed parameters, and any other code is ignored.
	 */
	@SuppressLint("HandlerLeak") Handler m_handler = new Handler(){
		public void handleMessage(Message msg) {
			if (msg.what == 1){
				if (null != m_taView){
					m_taView.ParameterChange();
				}
			}
		};
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The extras are dereferenced without a null check, so this activity must be started with
		// them; a missing "groupkey" reads as 0.
		Bundle bundle = this.getIntent().getExtras();
		m_byServiceID = (byte)bundle.getInt("serviceid");
		m_strSymbolID = bundle.getString("symbolid");
		m_strSymbolName = bundle.getString("symbolname");
		
		m_iGroupKey = bundle.getInt("groupkey");
		// m_iSymbolPos starts at the current symbol's index in the group, or -1 if it is not there.
		m_portfolioItems = Portfolio.getInstance().getGroup(m_iGroupKey);
		m_iSymbolPos = getSymbolPos();
		
		// The chart itself is not built here; onResume, which runs after onCreate, calls
		// initTaView.
		initLayoutComponent();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		
		// Balances the startTask in initTaView so the chart's task does not keep running while the
		// activity is paused.
		m_taView.stopTask();
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Open popups are dismissed because the views they were shown over are replaced just
		// below.
		if (null != m_TaSetupWindow)
		{
			if( m_TaSetupWindow.isShowing()){
				m_TaSetupWindow.dismiss();
			}
		}
		if (null != m_FaceBookLogin_Dialog)
		{
			if( m_FaceBookLogin_Dialog.isShowing()){
				m_FaceBookLogin_Dialog.dismiss();
			}
		}
		if (null != m_FaceBookPost_Dialog)
		{
			if( m_FaceBookPost_Dialog.isShowing()){
				m_FaceBookPost_Dialog.dismiss();
			}
		}
		
		// The layout must be inflated first, because initTaView adds the new chart to the
		// m_llParent that this call looks up again.
		this.initLayoutComponent();
		this.initTaView();
		super.onConfigurationChanged(newConfig);
	}

	private void initLayoutComponent()
	{
		// The old chart's task is stopped before its layout is discarded; a new TaView replaces it
		// in initTaView.
		if (m_taView != null){
			m_taView.stopTask();
		}
		
		this.setContentView(R.layout.wellabex_ta_info);
		
		m_llParent = (LinearLayout) this.findViewById(R.id.taParent);
		
		m_tvTitle = (TextView) findViewById(R.id.text_view_stock_overview_title);
		m_tvTitle.setText(FGManager.getInstance().GetTitleName(m_byServiceID,m_strSymbolID,m_strSymbolName));
		m_tvTitle.setOnLongClickListener(this);
		m_tvTitle.setOnClickListener(this);
		
		m_ibBack = (ImageButton) findViewById(R.id.image_button_return_quote_info_activity);
		m_ibBack.setOnClickListener(this);
		
		b_addFaceBook = (ImageButton) findViewById(R.id.imageButton_addfacebook);
		b_addFaceBook.setOnClickListener(this);
		// One button serves two features, and its icon is chosen to match the branch onClick takes
		// for it.
		if( AuthorizeController.getInstance().bCanUseFacebook() == true )
			b_addFaceBook.setImageResource(R.drawable.wellabex_icon_facebook);
		else
			b_addFaceBook.setImageResource(R.drawable.wellabex_icon_stock_overview_add);
		
		m_ibTaSetup = (ImageButton) findViewById(R.id.Ta_Setup);
		// The setup button is optional in the layout, so it is wired only when found.
		if (null != m_ibTaSetup)
			m_ibTaSetup.setOnClickListener(this);
	}
		
	@Override
	protected void onResume() {
		super.onResume();
		// A new TaView is built on each resume, after onPause has stopped the previous one.
		this.initTaView();
		
	}

	protected void initTaView(){
		// Clearing the container keeps exactly one chart attached, whether this runs from onResume
		// or after a configuration change.
		m_llParent.removeAllViews();
		m_llParent.setBackgroundResource(R.drawable.wellabex_ta_bk);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
        // The optional "ID" extra selects which TaView constructor is used.
        String strID = this.getIntent().getExtras().getString("ID");
        if (strID == null){
        	m_taView = new TaView(this);	
        }else{
        	m_taView = new TaView(this, strID);
        }
        
        // The chart is laid out and given its symbol before it is attached and its task started.
        m_taView.initLayout();
        m_taView.setSymbolData(m_byServiceID, m_strSymbolID);
        
        m_llParent.addView(m_taView, lp);
        
        m_taView.startTask();
	}
	
	protected void onHistoryRecovery( byte byServiceID, String strSymbolID, int iType )
	{
		// Updates for any other service or symbol are dropped, since the chart shows only the
		// current one.
		if( (byServiceID == this.m_byServiceID)
		 && 0 == strSymbolID.compareTo(this.m_strSymbolID) ){
			 m_taView.onHistoryRecovery( byServiceID, strSymbolID, iType );
		}
	}
	
	protected void onBasicANRecovery(RecoveryBasicANInfo info){
		if( (m_byServiceID == info.m_byServiceID)
		 && 0 == info.m_strSymbolID.compareTo(m_strSymbolID) ){
			 m_taView.onBasicANRecovery(info);
		}
	}
	
	protected void onDividendRecovery(RecoveryDividendInfo info){
		if( (m_byServiceID == info.m_byServiceID)
		 && 0 == info.m_strSymbolID.compareTo(m_strSymbolID) ){
			 m_taView.onDividendRecovery(info);
		}
	}
	
	protected void onNewMinTick(byte byServiceID, String strSymbolID){
		if( (byServiceID == this.m_byServiceID)
		 && 0 == strSymbolID.compareTo(this.m_strSymbolID) ){
			 m_taView.onNewMinTick(byServiceID, strSymbolID);
		}
	}
	
	@Override
	protected void onReconnectOccurred() {
		// After a reconnect the chart requests its data again rather than relying on what it held.
		m_taView.regetData();
	}

	@Override
	public boolean onLongClick(View v) {
		boolean bConsumed = false;
		switch(v.getId()){
		case R.id.text_view_stock_overview_title:
			// Returning true consumes the long press, so the title's click listener does not also
			// step forward.
			bConsumed = true;
			this.getpresymbol();
			this.SymbolChange();

			break;
		default:
			bConsumed = false;
		}
		
		return bConsumed;
	}
	
	//上一個商品
	private void getpresymbol()
	{
		if(m_portfolioItems != null)
		{
			int iSize = m_portfolioItems.size();
			if(iSize > 1)
			{
				// Steps back with wraparound: with 3 items, position 0 becomes -1 and then 2; a
				// starting position of -1 becomes -2 and then 2.
				m_iSymbolPos--;
				if(m_iSymbolPos < 0)
				{
					m_iSymbolPos = iSize - 1;
				}
				//取的商品服務ID、ID及名稱
				m_byServiceID = (byte)m_portfolioItems.get(m_iSymbolPos).getMarketId();
				m_strSymbolID = m_portfolioItems.get(m_iSymbolPos).getSymId();
				m_strSymbolName = m_portfolioItems.get(m_iSymbolPos).getSyName();
				// Items with market ID -15 are skipped by recursing to the next step in the same
				// direction, unless the group has no other item.
				if(m_byServiceID == aBkDefine.SERV_GROUP && hasOtherMarketId())
				{
					getpresymbol();
				}
			}
		}
	}
	
	//下一個商品
	private void getnextsymbol()
	{
		if(m_portfolioItems != null)
		{
			int iSize = m_portfolioItems.size();
			if(iSize > 1)
			{
				// Steps forward with wraparound: with 3 items, position 2 becomes 3 and then 0; a
				// starting position of -1 becomes 0.
				m_iSymbolPos++;
				if(m_iSymbolPos >= iSize)
				{
					m_iSymbolPos = 0;
				}
				//取的商品服務ID、ID及名稱
				m_byServiceID = (byte)m_portfolioItems.get(m_iSymbolPos).getMarketId();
				m_strSymbolID = m_portfolioItems.get(m_iSymbolPos).getSymId();
				m_strSymbolName = m_portfolioItems.get(m_iSymbolPos).getSyName();
				if(m_byServiceID == aBkDefine.SERV_GROUP && hasOtherMarketId())
				{
					getnextsymbol();
				}
			}
		}
	}
	
	private void SymbolChange()
	{
		// Called after a step, it refreshes the title and switches the existing chart to the new
		// symbol without rebuilding it.
		m_tvTitle.setText(FGManager.getInstance().GetTitleName(m_byServiceID,m_strSymbolID,m_strSymbolName));
		m_taView.changesymbol(m_byServiceID,m_strSymbolID);
	}
	
	private boolean hasOtherMarketId()
	{
		// Returns true at the first item whose market ID is not -15; an empty group returns false.
		for(PortfolioItem item : m_portfolioItems)
		{
			if(item.getMarketId() != -15)
				return true;
		}
		return false;
	}
	
	//取得商品在我的最愛中相對位置
	private int getSymbolPos()
	{
		// A match needs both the market ID and the symbol ID; the first match wins, and a null
		// group or no match gives -1.
		int isymbolpos = -1;
		if(m_portfolioItems != null)
		{
			 int iSize = m_portfolioItems.size();
			 for(int i=0; i < iSize; ++i)
			 {
				 int iMarketID = m_portfolioItems.get(i).getMarketId();
				 String strSymbolID = m_portfolioItems.get(i).getSymId();
				 if(iMarketID == m_byServiceID && strSymbolID.equals(m_strSymbolID))
				 {
					 isymbolpos = i;
					 break;
				 }
			 }
		}
		return isymbolpos;
	}

	@Override
	public void onClick(View v) {
		// The back button returns the intent this activity was started with as its result.
		Intent it = this.getIntent();
		switch(v.getId()){
		case R.id.text_view_stock_overview_title:
			this.getnextsymbol();
			this.SymbolChange();
			break;
		case R.id.image_button_return_quote_info_activity:
			this.BackTo(RESULT_OK, it);
			break;
		case R.id.imageButton_addfacebook:
		{
			// 授權版本若無權限則做功能鍵替換
			if( AuthorizeController.getInstance().bCanUseFacebook() == true ){	// facebook功能開關開啟
				// With no valid session, only the login dialog is shown; posting then continues
				// from onComplete.
				if( false == FacebookManager.getInstance( this ).isFbSessionValid() ){
					// An already visible dialog is left alone rather than stacking a second one.
					if( null != m_FaceBookLogin_Dialog ){
						if( m_FaceBookLogin_Dialog.isShowing() ){
							return;
						}
					}
					m_FaceBookLogin_Dialog = new FaceBookLogin_Dialog( this, this, this );
					m_FaceBookLogin_Dialog.show();
					return;
				}
				if( null != m_FaceBookPost_Dialog ){
					if( m_FaceBookPost_Dialog.isShowing() ){
						return;
					}
				}
				// A snapshot of the chart, obtained with the symbol name, is what the post dialog
				// shares.
				Bitmap pic = m_taView.getBitmap( m_strSymbolName );
				m_FaceBookPost_Dialog = new FaceBookPost_Dialog( this, pic, this );
				m_FaceBookPost_Dialog.show();
			}
			else{
				// 功能開關關閉，改為加入我的最愛
				AddStockDialog.getInstance().addStock(this, null, m_byServiceID, m_strSymbolID, m_strSymbolName);
			}
		}
			break;
		case R.id.Ta_Setup:
			if( null != m_taView ){
				// The setup window starts from the chart's current main and second layout IDs and
				// reports back through m_handler.
				String strMainID = m_taView.GetMainLayoutID();
				String strSecondID = m_taView.GetSecondLayoutID();
				m_TaSetupWindow = new TaSetupWindow(this,m_ibTaSetup,strMainID,strSecondID,m_handler);
				m_TaSetupWindow.showAtLocation(m_taView, Gravity.CENTER, 0, 0);
			}
			break;
		}
	}

	@Override
	public void onComplete(Bundle values) {
		// Reached when a Facebook dialog completes: with a valid session the post dialog opens
		// unless it is already showing; without one the login dialog is shown again.
		if(FacebookManager.getInstance( this ).isFbSessionValid()){
			if( null != m_FaceBookPost_Dialog ){
				if( m_FaceBookPost_Dialog.isShowing() ){
					return;
				}
			}
		}
		else{
			if( null != m_FaceBookLogin_Dialog ){
				if( m_FaceBookLogin_Dialog.isShowing() ){
					return;
				}
			}
			m_FaceBookLogin_Dialog = new FaceBookLogin_Dialog( this, this, this );
			m_FaceBookLogin_Dialog.show();
			return;
		}
		
		Bitmap pic = m_taView.getBitmap( m_strSymbolName );
		m_FaceBookPost_Dialog = new FaceBookPost_Dialog( this, pic, this );
		m_FaceBookPost_Dialog.show();
	}

	/**
	 * Errors and cancellation take no action and reopen no dialog.
	 */
	@Override
	public void onFacebookError(FacebookError e) {
	}
	@Override
	public void onError(DialogError e) {
		
	}
	@Override
	public void onCancel() {
		
	}
}
