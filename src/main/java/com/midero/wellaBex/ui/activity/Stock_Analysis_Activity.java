/*
 * Shows five swipeable analysis pages for one symbol, which the launching intent names, and fills
 * each page as its section's data arrives. onCreate binds every view, starts a daemon timer that
 * sends one HTTP section request per tick, and shows a progress dialog that the first recovery
 * callback or onPause hides. Each onStockAnalysis…Recovery callback copies its item's strings into
 * the matching views. The relation callback also builds m_listviewData, registers each row's
 * symbol with FGManager and installs the list adapter. Quote updates then reach onNewMemory and
 * onMemoryRecovery, which redraw only the matching visible rows. Horizontal flings move the
 * ViewFlipper and the page dots together.
 */
package com.midero.wellaBex.ui.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.midero.aBkManager.aBkDefine;
import com.midero.wellaBex.FGManager.FGManager;
import com.midero.wellaBex.HttpRequester.HttpRequester;
import com.midero.wellaBex.HttpRequester.item.ListItem;
import com.midero.wellaBex.HttpRequester.item.Stock_Analysis_CB_Item;
import com.midero.wellaBex.HttpRequester.item.Stock_Analysis_CRD_Item;
import com.midero.wellaBex.HttpRequester.item.Stock_Analysis_DEP_Item;
import com.midero.wellaBex.HttpRequester.item.Stock_Analysis_FRN_Item;
import com.midero.wellaBex.HttpRequester.item.Stock_Analysis_RELATION_Item;
import com.midero.wellaBex.HttpRequester.item.Stock_Analysis_SSRQ_Item;
import com.midero.wellaBex.R;
import com.midero.wellaBex.ui.quoteview.standard.QuoteListViewData;
import com.midero.wellaBex.ui.shared.FixScrollView;
import com.midero.wellaBex.ui.shared.ListAdapter_StockAnalysis_Relation;
import com.midero.wellaBex.ui.shared.PriceTextView;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Also implements Runnable. Its run() sends five section requests one second apart, without the
 * relation request; onCreate uses the timer instead.
 */
public class Stock_Analysis_Activity extends BaseActivity implements GestureDetector.OnGestureListener, View.OnClickListener, Runnable {
	
	boolean DBG = true; 
	
	//for viewFlipper flip
	private ViewFlipper myViewFlipper;
	/**
	 * Shared by the activity's own touch handling and both FixScrollViews, so swipes that start
	 * inside a scroll view reach onFling too.
	 */
	GestureDetector gesturedetector = null;
	/**
	 * Both thresholds must be exceeded for a fling to turn the page. Distance is compared in
	 * pixels along x, and velocity in pixels per second as GestureDetector reports it.
	 */
	int SWIPE_MIN_DISTANCE = 100; 
	int SWIPE_MIN_VELOCITY = 100;
	
	/**
	 * These scroll views get the shared gesture detector in onCreate; the other pages need no such
	 * wiring.
	 */
	FixScrollView scrollViewCB;
	FixScrollView scrollViewSSRQ;
	
	/**
	 * Five page-indicator dots; setPageController highlights exactly one of them for page values 0
	 * to 4.
	 */
	ImageView imageView_p1;
    ImageView imageView_p2;
    ImageView imageView_p3;
    ImageView imageView_p4;
    ImageView imageView_p5;
	
	/**
	 * Title and header views for the pages; onCreate sets the symbol labels to "id name", and the
	 * recovery callbacks fill the titles.
	 */
	TextView tettViewStockAnalysisCBSymbolName; 
	TextView  textViewStockAnalysisFRNTitle;
	TextView  textViewStockAnalysisFrnSymbol;
	TextView  textViewStockAnalysisCBTitle; 
	TextView  textViewStockAnalysisCRDSymbol; 
	TextView  textViewStocAnalysisCRDTitle; 
	TextView  relation_title;
	
	/**
	 * Relation list. Its adapter is replaced each time relation data arrives.
	 */
	ListView m_listViewChain;
	/**
	 * Rows for the relation list. Rows with an empty m_symbolName are group headers and carry no
	 * symbol, so every loop over this list skips them before touching symbol data.
	 */
	ArrayList<QuoteListViewData> m_listviewData = new ArrayList<QuoteListViewData>();
	/**
	 * Receives the group sizes in division, which count quote rows only and not headers.
	 */
	ListAdapter_StockAnalysis_Relation m_adapterChain;
	
	/**
	 * Current page index, kept in 0..4 by onFling. It matches the flipper only because every page
	 * change goes through onFling.
	 */
	int page = 0;
	
	/**
	 * Each page has its own return button, and onClick treats all five the same way.
	 */
	ImageButton b_return_cb;
	ImageButton b_return_crd;
	ImageButton b_return_frndep;
	ImageButton b_return_relation;
	ImageButton b_return_ssrq;
	
	/**
	 * Company-profile fields, filled by onStockAnalysisCBRecovery.
	 */
	TextView textViewXNMEShort;
    TextView textViewXNMC;
    TextView textViewXPresidentNMC;
    TextView textViewXGMNMC;     
    TextView textViewXSpokeNMC; 
    TextView textViewXSpoke1NMC; 
    TextView tetxViewXAccCapital; 
    TextView textViewXCreateYMD; 
    TextView textViewXListYMD;
    TextView textViewXGroupNMC; 
    TextView tectViewXMArket; 
    TextView textViewXTel; 
    TextView textViewXFax; 
    TextView textViewXSpokeTel;
    TextView textViewXCorpID;
    TextView textViewXCorpUrl;
    TextView textViewXEmail;
    TextView txtViewXZip;
    TextView textViewXAddCFull;
    TextView textViewXAgentName;
    TextView textViewXOfficeName; 
    TextView textViewXOprRaTextView;  
	
	/**
	 * Margin and short fields, filled by onStockAnalysisCRDRecovery; a null item field leaves the
	 * view's previous text.
	 */
	TextView textViewXMBShare;
    TextView textViewXMSShare;
    TextView textViewXMRShare;
    TextView textViewXMBALShare;
    TextView textViewXMLIMITShare;
    TextView textViewXOffset;
    TextView textViewXSBShare;
    TextView textViewXSSShare;
    TextView textViewXSRShare;
    TextView textViewXSBALShare;
    TextView textViewXSLIMITShare;
    TextView textViewXOBALR;
	
    /**
     * Buy, sell and balance fields for three trader groups, filled by onStockAnalysisFRNRecovery.
     */
    TextView textViewXIthBuy;
    TextView textViewXIthSell;
    TextView textViewXIthBalvol;
    TextView textViewXFrnBuy;
    TextView textViewXFrnSell;
    TextView textViewXFrnBalVol;
    TextView textViewXDlrBuy;
    TextView textViewXDlrSell;
    TextView textViewXDlrBalVol;
	
	/**
	 * Fields filled by onStockAnalysisDEPRecovery.
	 */
	TextView textViewXYmw;
    TextView textViewXStoreshare;
    TextView textViewXStoreShareCHG;
    
    /**
     * Current-quarter ratios from onStockAnalysisSSRQRecovery; this_yq shows the quarter label
     * built there.
     */
    TextView this_yq;
    TextView this_asset_turnover;
    TextView this_barrowingCost;
    TextView this_earning_per_share;
    TextView this_iventory_turnover_ratio;
    TextView this_netasset_turnover;
    TextView this_operationMargin;
    TextView this_profitMargin;
    TextView this_profitRatio;
    TextView this_receive_turnover_ratio;
    TextView this_return_on_equilty;
    TextView this_returnOnAsset;
    TextView this_revenue_growth;
    TextView this_revenue_per_share;
    
    /**
     * Previous-quarter ratios, filled from the last_x_* fields in the same way as the this_*
     * views.
     */
    TextView last_yq;
    TextView last_asset_turnover;
    TextView last_barrowingCost;
    TextView last_earning_per_share;
    TextView last_iventory_turnover_ratio;
    TextView last_netasset_turnover;
    TextView last_operationMargin;
    TextView last_profitMargin;
    TextView last_profitRatio;
    TextView last_receive_turnover_ratio;
    TextView last_return_on_equilty;
    TextView last_returnOnAsset;
    TextView last_revenue_growth;
    TextView last_revenue_per_share;
    
    /**
     * Symbol of this page, read from the intent extras. It is used for every HTTP request and for
     * FGManager registration.
     */
    String m_symbolID;
    /**
     * Stored as a byte because FGManager's RegSymbol, UnRegSymbol and GetData calls here take a
     * byte service id.
     */
    byte m_serviceID;
    String m_symbolName;
    TextView ssrq_name;
    
    /**
     * Kept from onCreate; only its extras are read.
     */
    Intent intent;
    
    //control the request timer
    private Timer m_timer = null;
    /**
     * Non-null only while the dialog is up; progressDlgDismiss sets it back to null, so later
     * callbacks skip the dismiss.
     */
    private ProgressDialog myProgressDialog;
    /**
     * Step counter for the timer task, read and incremented only on the timer thread.
     */
    private int m_iRequestFlag = 0;
    
    /**
     * Safe to call repeatedly: the null check plus clearing the field makes every call after the
     * first a no-op.
     */
    private void progressDlgDismiss(){	
    	if (myProgressDialog != null)  {
			myProgressDialog.dismiss();
			myProgressDialog = null;
        }
    }
	
	/**
	 * Turns an eight-character yyyyMMdd string into yyyy/MM/dd, for example "12345678" becomes
	 * "1234/56/78". Input shorter than eight characters throws StringIndexOutOfBoundsException;
	 * characters past the eighth are dropped.
	 */
	String formatDate(String date_src){
		String year = date_src.substring(0, 4);
		String month = date_src.substring(4, 6);
		String day = date_src.substring(6, 8);
		// The concatenation already yields a new String; wrapping it again only copies it.
		return new String(year + "/" + month + "/" + day);
	}
	
	
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Only delegates to the superclass; no view state is rebuilt here.
		super.onConfigurationChanged(newConfig);
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		
		// The layout must be set before any findViewById call below, or every lookup would return
		// null.
		super.setContentView(R.layout.wellabex_stock_analysis);
		
		intent =this.getIntent();
		// getExtras() returns null when the intent has no extras, so the launcher must always
		// supply this bundle.
		Bundle bundle = intent.getExtras(); 
		// getInt yields 0 when "serviceid" is absent. The byte cast keeps only the low 8 bits, so
		// for example 300 becomes 44.
		m_serviceID = (byte) bundle.getInt("serviceid");
		m_symbolID = bundle.getString("symbolid"); 
		m_symbolName = bundle.getString("symbolname"); 
	    
		
	    // The activity is both the context and the listener, so flings arrive in onFling below.
	    gesturedetector = new GestureDetector(this, this);
		
	    myViewFlipper = (ViewFlipper) findViewById(R.id.view_flipper_stock_analysis);
	    
	    m_listViewChain = (ListView) findViewById(R.id.ListView_industry_chain);
	    // A transparent selector means tapping a relation row shows no highlight.
	    m_listViewChain.setSelector(R.drawable.wellaBexUI_color_Transparent);
	    
	    
	    imageView_p1 = (ImageView) findViewById(R.id.imageView_analysis_p1);
	    imageView_p2 = (ImageView) findViewById(R.id.imageView_analysis_p2);
	    imageView_p3 = (ImageView) findViewById(R.id.imageView_analysis_p3);
	    imageView_p4 = (ImageView) findViewById(R.id.imageView_analysis_p4);
	    imageView_p5 = (ImageView) findViewById(R.id.imageView_analysis_p5);
	    
	    scrollViewCB = (FixScrollView) findViewById(R.id.FixScrollView_cb);
	    // Hands the shared detector to the scroll view so horizontal flings over long page content
	    // still turn pages.
	    scrollViewCB.setGestureDetector(gesturedetector);
	    
	    scrollViewSSRQ = (FixScrollView) findViewById(R.id.fixScrollView_ssrq);
	    scrollViewSSRQ.setGestureDetector(gesturedetector);
	    
	    b_return_cb = (ImageButton) findViewById(R.id.imageButton_analysis_cb_return);
	    b_return_cb.setOnClickListener(this);
	    
	    b_return_crd = (ImageButton) findViewById(R.id.imageButton_analysis_crd_return);
	    b_return_crd.setOnClickListener(this);
	    
	    b_return_frndep = (ImageButton) findViewById(R.id.imageButton_analysis_frndep_return);
	    b_return_frndep.setOnClickListener(this);
	    
	    b_return_relation = (ImageButton) findViewById(R.id.imageButton_analysis_relation_return);
	    b_return_relation.setOnClickListener(this);
	    
	    b_return_ssrq = (ImageButton) findViewById(R.id.imageButton_analysis_ssrq_return);
	    b_return_ssrq.setOnClickListener(this);
	    
	    textViewStockAnalysisCRDSymbol = (TextView) findViewById(R.id.textView_crd_symbolname);
	    // The same "id name" label is set on every page header so the symbol stays visible
	    // whichever page is shown.
	    textViewStockAnalysisCRDSymbol.setText(m_symbolID + " " + m_symbolName);
	    textViewStocAnalysisCRDTitle = (TextView) findViewById(R.id.text_view_crd_title);
	    
	    textViewXMBShare = (TextView) findViewById(R.id.text_view_x_m_b_share);
	    textViewXMSShare = (TextView) findViewById(R.id.text_view_x_m_s_share);
	    textViewXMRShare = (TextView) findViewById(R.id.text_view_x_m_r_share);
	    textViewXMBALShare = (TextView) findViewById(R.id.text_view_x_m_bal_share);
	    textViewXMLIMITShare = (TextView) findViewById(R.id.text_view_x_m_limit_share);
	    
	    textViewXOffset = (TextView) findViewById(R.id.text_view_x_offset);
	    
	    textViewXSBShare = (TextView) findViewById(R.id.text_view_x_s_b_share);
	    textViewXSSShare = (TextView) findViewById(R.id.text_view_x_s_s_share);
	    textViewXSRShare =(TextView) findViewById(R.id.text_view_x_s_r_share);
	    textViewXSBALShare = (TextView) findViewById(R.id.text_view_x_s_bal_share);
	    textViewXSLIMITShare = (TextView) findViewById(R.id.text_view_x_s_limit_share);
	    
	    textViewXOBALR = (TextView) findViewById(R.id.text_view_x_o_bal_r);
	    
	    
	    tettViewStockAnalysisCBSymbolName = (TextView) findViewById(R.id.textView_cb_symbolname);
	    // The CB page title itself stays empty until onStockAnalysisCBRecovery sets it.
	    tettViewStockAnalysisCBSymbolName.setText(m_symbolID + " " + m_symbolName);
	    
	    textViewStockAnalysisCBTitle = (TextView) findViewById(R.id.text_view_cb_title);    
	    
	    textViewXNMEShort = (TextView) findViewById(R.id.text_view_x_nm_e_short);
        textViewXNMC =  (TextView) findViewById(R.id.text_view_x_nm_c);
        textViewXPresidentNMC = (TextView) findViewById(R.id.text_view_x_president_nm_c);
        textViewXGMNMC =  (TextView) findViewById(R.id.text_view_x_gm_nm_c);     
        textViewXSpokeNMC = (TextView) findViewById(R.id.text_view_x_spoke_nm_c); 
        textViewXSpoke1NMC =  (TextView) findViewById(R.id.text_view_x_spoke1_nm_c); 
        tetxViewXAccCapital = (TextView) findViewById(R.id.text_view_x_acc_capital); 
        textViewXCreateYMD = (TextView) findViewById(R.id.text_view_x_create_ymd); 
        textViewXListYMD =  (TextView) findViewById(R.id.text_view_x_list_ymd);
        textViewXGroupNMC = (TextView) findViewById(R.id.text_view_x_group_nm_c); 
        tectViewXMArket = (TextView) findViewById(R.id.text_view_x_market); 
        textViewXTel = (TextView) findViewById(R.id.text_view_x_tel); 
        textViewXFax = (TextView) findViewById(R.id.text_view_x_fax); 
        textViewXSpokeTel =  (TextView) findViewById(R.id.text_view_x_spoke_tel);
        textViewXCorpID =  (TextView) findViewById(R.id.text_view_x_corp_id);
        textViewXCorpUrl =  (TextView) findViewById(R.id.text_view_x_corp_url);
        textViewXEmail =  (TextView) findViewById(R.id.text_view_x_email);
        txtViewXZip =  (TextView) findViewById(R.id.text_view_x_zip);
        textViewXAddCFull =  (TextView) findViewById(R.id.text_view_x_add_c_full);
        textViewXAgentName =  (TextView) findViewById(R.id.text_view_x_agent_name);
        textViewXOfficeName =  (TextView) findViewById(R.id.text_view_x_office_name); 
        textViewXOprRaTextView = (TextView) findViewById(R.id.text_view_x_opr_name);  
        
        textViewStockAnalysisFrnSymbol = (TextView) findViewById(R.id.textView_frn_symbolname);
        textViewStockAnalysisFrnSymbol.setText(m_symbolID + " " + m_symbolName);
	    
	    textViewStockAnalysisFRNTitle = (TextView) findViewById(R.id.text_view_frn_title);
	    
		textViewXIthBuy =  (TextView) findViewById(R.id.text_view_x_ith_buy);
	    textViewXIthSell =  (TextView) findViewById(R.id.text_view_x_ith_sell);
	    textViewXIthBalvol =  (TextView) findViewById(R.id.text_view_x_ith_bal_vol); 
	    textViewXFrnBuy =  (TextView) findViewById(R.id.text_view_x_frn_buy);
	    textViewXFrnSell = (TextView) findViewById(R.id.text_view_x_frn_sell); 
	    textViewXFrnBalVol = (TextView) findViewById(R.id.text_view_x_frn_bal_vol);
	    textViewXDlrBuy = (TextView) findViewById(R.id.text_view_x_dlr_buy); 
	    textViewXDlrSell =  (TextView) findViewById(R.id.text_view_x_dlr_Sell);
	    textViewXDlrBalVol = (TextView) findViewById(R.id.text_view_x_dlr_bal_vol); 
	    
	    textViewXYmw = (TextView) findViewById(R.id.text_view_x_ymw);
	    textViewXStoreshare = (TextView) findViewById(R.id.text_view_x_store_share);
	    textViewXStoreShareCHG =  (TextView) findViewById(R.id.text_view_x_store_share_chg);
	    
	    ssrq_name =  (TextView) findViewById(R.id.textview_ssrq_name);
	    ssrq_name.setText(m_symbolID + " " + m_symbolName);

	    this_yq =  (TextView) findViewById(R.id.textView_ssrq_thisyq);
	    this_asset_turnover = (TextView) findViewById(R.id.textView_ssrq_this_a_t);
	    this_barrowingCost = (TextView) findViewById(R.id.textView_ssrq_this_bc);
	    this_earning_per_share = (TextView) findViewById(R.id.textView_ssrq_this_e_p_s);
	    this_iventory_turnover_ratio =  (TextView) findViewById(R.id.textView_ssrq_this_i_t_r);
	    this_netasset_turnover =  (TextView) findViewById(R.id.textView_ssrq_this_na_t);
	    this_operationMargin =  (TextView) findViewById(R.id.textView_ssrq_this_om);
	    this_profitMargin =  (TextView) findViewById(R.id.textView_ssrq_this_pm);
	    this_profitRatio =  (TextView) findViewById(R.id.textView_ssrq_this_pr);
	    this_receive_turnover_ratio =  (TextView) findViewById(R.id.textView_ssrq_this_r_t_r);
	    this_return_on_equilty =  (TextView) findViewById(R.id.textView_ssrq_this_r_o_e);
	    this_returnOnAsset =  (TextView) findViewById(R.id.textView_ssrq_this_r_o_a);
	    this_revenue_growth =  (TextView) findViewById(R.id.textView_ssrq_this_r_g);
	    this_revenue_per_share =  (TextView) findViewById(R.id.textView_ssrq_this_r_p_s);
	    
	    last_yq =  (TextView) findViewById(R.id.textView_ssrq_lastyq);
	    last_asset_turnover = (TextView) findViewById(R.id.textView_ssrq_last_a_t);
	    last_barrowingCost = (TextView) findViewById(R.id.textView_ssrq_last_bc);
	    last_earning_per_share = (TextView) findViewById(R.id.textView_ssrq_last_e_p_s);
	    last_iventory_turnover_ratio =  (TextView) findViewById(R.id.textView_ssrq_last_i_t_r);
	    last_netasset_turnover =  (TextView) findViewById(R.id.textView_ssrq_last_na_t);
	    last_operationMargin =  (TextView) findViewById(R.id.textView_ssrq_last_om);
	    last_profitMargin =  (TextView) findViewById(R.id.textView_ssrq_last_pm);
	    last_profitRatio =  (TextView) findViewById(R.id.textView_ssrq_last_pr);
	    last_receive_turnover_ratio =  (TextView) findViewById(R.id.textView_ssrq_last_r_t_r);
	    last_return_on_equilty =  (TextView) findViewById(R.id.textView_ssrq_last_r_o_e);
	    last_returnOnAsset =  (TextView) findViewById(R.id.textView_ssrq_last_r_o_a);
	    last_revenue_growth =  (TextView) findViewById(R.id.textView_ssrq_last_r_g);
	    last_revenue_per_share =  (TextView) findViewById(R.id.textView_ssrq_last_r_p_s);
	    
	    relation_title =  (TextView) findViewById(R.id.textView_relation_title);
	    relation_title.setText(m_symbolID + " " + m_symbolName);
	    
	    // one request per tick; the timer stops itself after the last one
	    m_timer = new Timer(true); 
		// The first run comes one second after scheduling and then every second. With the flag
		// starting at 0, the first tick matches no case and only increments it. Ticks two through
		// seven send relation, CB, CRD, FRN, DEP and SSRQ. The eighth tick, at flag 7, cancels the
		// timer; the flag still increments to 8 afterwards.
		m_timer.schedule(new TimerTask(){
			@Override
			public void run(){
				
				// Requests are made on the timer thread, not the UI thread, and their results come
				// back through the onStockAnalysis…Recovery overrides.
				switch(m_iRequestFlag){
				case 1:
					HttpRequester.requestStockAnalysisRelation(m_symbolID);
				    break;
				case 2:
					HttpRequester.requestStockAnalysisCB(m_symbolID);
					break;
				case 3:
					HttpRequester.requestStockAnalysisCRD(m_symbolID);
					break;
				case 4:
					HttpRequester.requestStockAnalysisFRN(m_symbolID);
					break;
				case 5:
					HttpRequester.requestStockAnalysisDEP(m_symbolID);
					break;
				case 6:
					HttpRequester.requestStockAnalysisSSRQ(m_symbolID);
					break;
				case 7:
					// Cancelling from inside the running task is allowed; this run finishes, and
					// no further runs are scheduled.
					m_timer.cancel();
					break;
				}
				// Runs after every case, including the no-op first tick, so each tick moves to the
				// next step.
				m_iRequestFlag++;
			}
		}, 1000, 1000);
		
		// Title and message use the same string. The dialog is not indeterminate and is
		// cancelable, so the back key can close it before any data arrives.
		myProgressDialog = ProgressDialog.show(this, 
				getResources().getString(R.string.wellabex_stock_analysis_requesting),
				getResources().getString(R.string.wellabex_stock_analysis_requesting), 
				false, 
				true);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The page's own symbol is registered here, along with any relation rows already loaded.
		// Relation rows are first registered when their data arrives in onStockAnalysisRelationRecovery.
		FGManager.getInstance().RegSymbol(m_serviceID, m_symbolID);
		for(QuoteListViewData data : m_listviewData){
			// A blank name marks a header row; quote rows also refresh their memory here so that
			// updateView draws current values.
			if(!data.m_symbolName.equals("")){
				FGManager.getInstance().RegSymbol((byte)data.m_iServiceID,data.m_strSymbolID);
				data.m_memory = FGManager.getInstance().GetData((byte)data.m_iServiceID, data.m_strSymbolID); 
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Dismissing here keeps the dialog from outliving the visible activity when no section has
		// answered yet.
		progressDlgDismiss();
		// Releases every symbol registered by onResume or the relation callback, then the page's
		// own symbol, mirroring onResume.
		for(int i = 0 ; i < m_listviewData.size() ; i++){
			QuoteListViewData data = m_listviewData.get(i);
			FGManager.getInstance().UnRegSymbol((byte)data.m_iServiceID,  data.m_strSymbolID);
		}
		FGManager.getInstance().UnRegSymbol(m_serviceID, m_symbolID);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Handles touches that no child view consumed; the result is whatever the detector
		// reports.
		return gesturedetector.onTouchEvent(event);
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
	    // Feeds every event to the detector before children see it, so flings over the list or
	    // scroll views still turn pages. Normal dispatch then proceeds unchanged.
	    gesturedetector.onTouchEvent(ev);
	    return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onDown(MotionEvent e) {
		// Returning false here does not stop the detector from reporting later flings for the same
		// gesture.
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// Only the horizontal component counts; vertical movement never turns a page, however
		// large it is.
		float ev1X = e1.getX();
		float ev2X = e2.getX();
		float xdistance = Math.abs(ev1X - ev2X);
		float xvelocity = Math.abs(velocityX);
		// Both limits are strict. For example, a swipe of 150 px at 80 px/s is ignored, and one of
		// 150 px at 120 px/s turns the page.
		if (xvelocity > SWIPE_MIN_VELOCITY && xdistance >  SWIPE_MIN_DISTANCE) {
			// A right-to-left swipe (start x greater than end x) moves forward and wraps from page
			// 4 to 0 via the modulo, for example 4 + 1 = 5 and 5 % 5 = 0.
			if (ev1X > ev2X) {
				page ++;
				page = page % 5;
				setPageController(page);
				nextView();
			} else {
				// A left-to-right swipe moves back and wraps from 0 to 4. Java's % would leave -1
				// negative, hence the explicit check.
				page --;
				if(page < 0)
					page = 4;
				// The dots are updated before the flip starts, so the indicator changes at the
				// start of the animation.
				setPageController(page);
				previousView();
			}
		} 
		// Reports the fling as unhandled even after a page turn.
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
		
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	

	@Override
	public void onShowPress(MotionEvent e) {
		
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}
	
	/**
	 * Clears all five dots first so that exactly one is highlighted afterwards. A page outside
	 * 0..4 leaves every dot unhighlighted.
	 */
	void setPageController(int page){
		int iPtUnclick = R.drawable.wellabex_point_unclick; 
		int iPtClick = R.drawable.wellabex_point_click; 
		
		imageView_p1.setBackgroundResource(iPtUnclick);
		imageView_p2.setBackgroundResource(iPtUnclick);
		imageView_p3.setBackgroundResource(iPtUnclick);
		imageView_p4.setBackgroundResource(iPtUnclick);
		imageView_p5.setBackgroundResource(iPtUnclick);
		switch(page){
		case 0:
			imageView_p1.setBackgroundResource(iPtClick);
			break;
		case 1:
			imageView_p2.setBackgroundResource(iPtClick);
			break;
		case 2:
			imageView_p3.setBackgroundResource(iPtClick);
			break;
		case 3:
			imageView_p4.setBackgroundResource(iPtClick);
			break;
		case 4:
			imageView_p5.setBackgroundResource(iPtClick);
			break;
		}
		
	}
	
	/**
	 * The animations are set on every call because previousView installs the opposite pair;
	 * without this, a forward flip could slide the wrong way.
	 */
	private void nextView() {
		myViewFlipper.setInAnimation(this,
				R.anim.wellabex_news_next_in_animation);
		myViewFlipper.setOutAnimation(this,
				R.anim.wellabex_news_next_out_animation);
		myViewFlipper.showNext();

	}

	/**
	 * Mirror of nextView, with the previous-direction animations installed before showPrevious.
	 */
	private void previousView() {
		myViewFlipper.setInAnimation(this,
				R.anim.wellabex_news_previous_in_animation);
		myViewFlipper.setOutAnimation(this,
				R.anim.wellabex_news_previous_out_animation);
		myViewFlipper.showPrevious();
	}
	
	/**
	 * Redraws one relation row in place, without notifying the adapter. The adapter position
	 * becomes a child index by subtracting the first visible position; for example, index 7 with
	 * position 5 visible first is child 2.
	 */
	void updateView(int index){
		int visiblePosition = m_listViewChain.getFirstVisiblePosition();
		// For rows scrolled off screen the computed child index is out of range, getChildAt
		// returns null, and the row is skipped.
		View v = m_listViewChain.getChildAt(index - visiblePosition);
		
		if(v != null){
			// Callers must pass a quote row; header rows never get m_memory filled by
			// setRelationMemory.
			QuoteListViewData data = m_listviewData.get(index);
			TextView price = (TextView)v.findViewById(R.id.textView_stockanalysis_relation_price);
			TextView priceChange = (TextView)v.findViewById(R.id.textView_stockanalysis_relation_change);
			TextView changePercent = (TextView)v.findViewById(R.id.textView_stockanalysis_relation_percent);
			PriceTextView.showPrice(price, data.m_memory, aBkDefine.ITEMNO_LAST_PRICE, 0,R.drawable.wellabex_tag_chain_value1);
			
			// Each value's colour comes from its own up/down flag, so the change and the
			// percentage are coloured independently.
			String strValue = data.m_memory.getDoubleAsStringByItemNo(aBkDefine.ITEMNO_PRICE_FLUCTUATION);
			priceChange.setText(strValue);
			int iColorFlag = data.m_memory.getUpDownFlag(aBkDefine.ITEMNO_PRICE_FLUCTUATION);
			priceChange.setTextColor(FGManager.getInstance().getUpDownColor(iColorFlag));
			// strValue is reused for the percentage after the change text has been set.
			strValue = data.m_memory.getDoubleAsStringByItemNo(aBkDefine.ITEMNO_NET_CHANGE_PERCENTAGE);
			changePercent.setText(strValue);
			iColorFlag = data.m_memory.getUpDownFlag(aBkDefine.ITEMNO_NET_CHANGE_PERCENTAGE);
			changePercent.setTextColor(FGManager.getInstance().getUpDownColor(iColorFlag));
		}
	}
	
	@Override
	protected void onNewMemory(byte byServiceID, String strSymbolID, ArrayList<Integer> arItemNo) {
		try{
			int size = m_listviewData.size();
			for(int i = 0 ; i < size ; i++){
				// The empty-name test comes first so header rows are never compared or drawn.
				// Matching is by symbol id alone; the service id is not compared.
				if(!m_listviewData.get(i).m_symbolName.equals("")
				 && m_listviewData.get(i).m_strSymbolID.equals(strSymbolID))
					updateView(i);
			}
		}catch(NullPointerException e){
			Log.e("NewMemory", "nullpointer exception!");
		}
		
	}

	@Override
	protected void onMemoryRecovery(byte byServiceID, String strSymbolID, ArrayList<Integer> arItemNo) {
		try{
			int size = m_listviewData.size();
			for(int i = 0 ; i < size ; i++){
				if(!m_listviewData.get(i).m_symbolName.equals("")
				 && m_listviewData.get(i).m_strSymbolID.equals(strSymbolID))
					updateView(i);
			}
		}catch(NullPointerException e){
			Log.e("MemoryRecovery", "nullpointer exception!");
		}
	}

	@Override
	protected void onStockAnalysisCBRecovery(Stock_Analysis_CB_Item cbItem) {
		// Whichever section arrives first hides the progress dialog; the isShowing check also
		// skips it if the user already cancelled it.
		if(myProgressDialog!= null &&  myProgressDialog.isShowing())progressDlgDismiss();
		// The title is a fixed string with no date, unlike the CRD and FRN titles.
		textViewStockAnalysisCBTitle.setText(R.string.wellabex_stock_analysis_cb_title);
		
		// Every field is copied without a null check, so a missing value is passed straight to
		// setText.
		textViewXNMEShort.setText(cbItem.x_nm_e_short); 
		textViewXNMC.setText(cbItem.x_nm_c); 
		textViewXPresidentNMC.setText(cbItem.x_president_nm_c); 
		textViewXGMNMC.setText(cbItem.x_gm_nm_c); 	
		textViewXSpokeNMC.setText(cbItem.x_spoke_nm_c); 
		textViewXSpoke1NMC.setText(cbItem.x_spoke1_nm_c); 
		tetxViewXAccCapital.setText(cbItem.x_acc_capital); 
		textViewXCreateYMD.setText(cbItem.x_create_ymd); 
		textViewXListYMD.setText(cbItem.x_list_ymd); 
		textViewXGroupNMC.setText(cbItem.x_group_nm_c); 
		tectViewXMArket.setText(cbItem.x_market); 
		textViewXTel.setText(cbItem.x_tel); 
		textViewXFax.setText(cbItem.x_fax); 
		textViewXSpokeTel.setText(cbItem.x_spoke_tel); 
		textViewXCorpID.setText(cbItem.x_corp_id); 
		textViewXCorpUrl.setText(cbItem.x_corp_url); 
		textViewXEmail.setText(cbItem.x_email); 
		txtViewXZip.setText(cbItem.x_zip); 
		textViewXAddCFull.setText(cbItem.x_add_c_full); 
		textViewXAgentName.setText(cbItem.x_agent_name); 
		textViewXOfficeName.setText(cbItem.x_office_name); 
	    textViewXOprRaTextView.setText(cbItem.x_opr_rate);
		
	}

	@Override
	protected void onStockAnalysisCRDRecovery(Stock_Analysis_CRD_Item crdItem) {
		if(myProgressDialog!= null &&  myProgressDialog.isShowing())progressDlgDismiss();
		// The title gets the formatted date appended only when ymd is present; otherwise the bare
		// title string is shown.
		String str_CRDtitle = getString(R.string.wellabex_stock_analysis_crd_title);
		if(crdItem.ymd!= null){
			str_CRDtitle  = str_CRDtitle + formatDate(crdItem.ymd);
		}
		textViewStocAnalysisCRDTitle.setText(str_CRDtitle);
		String temp = null;
		// Each block updates its view only when the field is present, so a null field keeps
		// whatever the view showed before.
		if(crdItem.x_m_b_share!= null){
		  temp = crdItem.x_m_b_share;
		  textViewXMBShare.setText(temp);
		}
		if(crdItem.x_m_s_share!= null){
		  temp = crdItem.x_m_s_share;
		  textViewXMSShare.setText(temp);
		}
		if(crdItem.x_m_r_share!= null){
		  temp = crdItem.x_m_r_share;
		  textViewXMRShare.setText(temp);
		}
		if(crdItem.x_m_bal_share!= null){
		  temp = crdItem.x_m_bal_share;
		  textViewXMBALShare.setText(temp);
		}
		if(crdItem.x_m_limit_share!= null){
		  temp = crdItem.x_m_limit_share;
		  textViewXMLIMITShare.setText(temp);
		}
		if(crdItem.x_offset!= null){
		  temp = crdItem.x_offset;
		  textViewXOffset.setText(temp);
		}
		if(crdItem.x_s_b_share!= null){
		  temp = crdItem.x_s_b_share;
		  textViewXSBShare.setText(temp);
		}
		if(crdItem.x_s_s_share!= null){
		  temp = crdItem.x_s_s_share;
		  textViewXSSShare.setText(temp);
		}
		if(crdItem.x_s_r_share!= null){
		  temp = crdItem.x_s_r_share;
		  textViewXSRShare.setText(temp);
		}
		if(crdItem.x_s_bal_share!= null){
		  temp = crdItem.x_s_bal_share;
		  textViewXSBALShare.setText(temp);
		}
		if(crdItem.x_s_limit_share!= null){
		  temp = crdItem.x_s_limit_share;
		  textViewXSLIMITShare.setText(temp);
		}
		if(crdItem.x_o_bal_r!= null){
		  // This is the only CRD value that gets a suffix; for example "12.5" is shown as "12.5%".
		  temp = crdItem.x_o_bal_r+"%";
		  textViewXOBALR.setText(temp);
		}
	}

	@Override
	protected void onStockAnalysisDEPRecovery(Stock_Analysis_DEP_Item depItem) {
		if(myProgressDialog!= null &&  myProgressDialog.isShowing())progressDlgDismiss();
		
		// Only fields that are present are written; the DEP fields have no title or date of their
		// own.
		if(depItem.x_ymw!= null){
            textViewXYmw.setText(depItem.x_ymw);
		}
		if(depItem.x_store_share!= null){
			textViewXStoreshare.setText(depItem.x_store_share);
		}
		if(depItem.x_store_share_chg!= null){
            textViewXStoreShareCHG.setText(depItem.x_store_share_chg);
		}
	}

	@Override
	protected void onStockAnalysisFRNRecovery(Stock_Analysis_FRN_Item frnItem) {
		if(myProgressDialog!= null &&  myProgressDialog.isShowing())progressDlgDismiss();
		// Built like the CRD title: the fixed title plus the yyyy/MM/dd date when ymd is present.
		String str_FRNtitle = getString(R.string.wellabex_stock_analysis_frn_title);
		if(frnItem.ymd!= null){
		    str_FRNtitle  = str_FRNtitle + formatDate(frnItem.ymd);
		}
		textViewStockAnalysisFRNTitle.setText(str_FRNtitle);
		
		// Nine buy, sell and balance values for three groups, each written only when present.
		if(frnItem.x_ith_buy!= null)
		     textViewXIthBuy.setText(frnItem.x_ith_buy);
	    if(frnItem.x_ith_sell!= null)
		     textViewXIthSell.setText(frnItem.x_ith_sell); 
	    if(frnItem.x_ith_bal_vol!= null)
	         textViewXIthBalvol.setText(frnItem.x_ith_bal_vol);
	    if(frnItem.x_frn_buy!= null)
		     textViewXFrnBuy.setText(frnItem.x_frn_buy);
	    if(frnItem.x_frn_sell!= null)
		     textViewXFrnSell.setText(frnItem.x_frn_sell);
	    if(frnItem.x_frn_bal_vol!= null)
	         textViewXFrnBalVol.setText(frnItem.x_frn_bal_vol);
	    if(frnItem.x_dlr_buy!= null)
		     textViewXDlrBuy.setText(frnItem.x_dlr_buy);
	    if(frnItem.x_dlr_sell!= null)
		     textViewXDlrSell.setText(frnItem.x_dlr_sell);
	    if(frnItem.x_dlr_bal_vol!= null)
	         textViewXDlrBalVol.setText(frnItem.x_dlr_bal_vol);
	    
	}

	/**
	 * Copies one relation entry into a list row and fetches its current quote memory. The int
	 * service id is narrowed to a byte for the FGManager call.
	 */
	private void setRelationMemory(ListItem item, QuoteListViewData data){
		data.m_symbolName      = item.symbolName;
		data.m_iServiceID      = item.serviceId;
		data.m_strSymbolID     = item.symbolId;
		data.m_memory = FGManager.getInstance().GetData((byte)item.serviceId, item.symbolId);		
	}
	@Override
	protected void onStockAnalysisRelationRecovery(
			Stock_Analysis_RELATION_Item relationItem) {
		// Besides hiding the dialog, this callback rebuilds the whole list, so a repeat delivery
		// replaces the rows instead of appending to them.
		if(myProgressDialog!= null &&  myProgressDialog.isShowing())progressDlgDismiss();
		
		
		
		// each group is preceded by an empty header row
		m_listviewData.clear();
		// Counts quote rows per group, without headers, in the order competition, upstream,
		// downstream. For example, sizes 2, 1 and 3 give nine list entries: headers at 0, 3 and 5,
		// quote rows at 1–2, 4 and 6–8, and division {2, 1, 3}.
		int[] division = new int[3];
		QuoteListViewData listdata = new QuoteListViewData();
		// A blank name is the header marker that every loop in this class tests.
		listdata.m_symbolName = "";
		m_listviewData.add(listdata);
		for(int i = 0 ; i < relationItem.hCompetition.size() ; i++){
			QuoteListViewData itemData = new QuoteListViewData();
			ListItem item     = relationItem.hCompetition.get(i);
			
			setRelationMemory(item, itemData);
			m_listviewData.add(itemData);
		}
		division[0] = relationItem.hCompetition.size();
		
		listdata = new QuoteListViewData();
		listdata.m_symbolName = "";
		m_listviewData.add(listdata);
		
		for(int i = 0 ; i < relationItem.upSupply.size() ; i++){
			QuoteListViewData itemData = new QuoteListViewData();
			ListItem item     = relationItem.upSupply.get(i);
			
			setRelationMemory(item, itemData);
			m_listviewData.add(itemData);
		}
		division[1] = relationItem.upSupply.size();
		
		listdata = new QuoteListViewData();
		listdata.m_symbolName = "";
		m_listviewData.add(listdata);
		
		for(int i = 0 ; i < relationItem.dnSupply.size() ; i++){
			QuoteListViewData itemData = new QuoteListViewData();
			ListItem item     = relationItem.dnSupply.get(i);
			
			setRelationMemory(item, itemData);
			m_listviewData.add(itemData);
		}
		division[2] = relationItem.dnSupply.size();
		
		
		// Registration happens only after every row is built; GetData is then called again so each
		// row holds the memory returned after registering.
		for(QuoteListViewData data : m_listviewData){
			if(!data.m_symbolName.equals("")){
				FGManager.getInstance().RegSymbol((byte)data.m_iServiceID,data.m_strSymbolID);
				data.m_memory = FGManager.getInstance().GetData((byte)data.m_iServiceID, data.m_strSymbolID); 
			}
		}
		
		// A new adapter is created rather than notifying the old one, because the list and the
		// group sizes may both have changed.
		m_adapterChain = new ListAdapter_StockAnalysis_Relation(
				Stock_Analysis_Activity.this, m_listviewData,division); 
		m_listViewChain.setAdapter(m_adapterChain);
	}

	@Override
	protected void onStockAnalysisSSRQRecovery(Stock_Analysis_SSRQ_Item ssrqItem) {
		if(myProgressDialog!= null &&  myProgressDialog.isShowing())progressDlgDismiss();
		
		if(ssrqItem.this_x_yq != null){
			String str_this_q = "";
			try{
				// Builds a short quarter label from the raw string: characters 2–3, then "Q", then
				// character 4. For example "12345" becomes "34Q5".
				str_this_q = ssrqItem.this_x_yq.subSequence(2, 4) + "Q" + ssrqItem.this_x_yq.subSequence(4, 5);
			}catch( Exception e){
				
			}
			this_yq.setText(str_this_q);
		}
	    // Each current-quarter ratio is written only when the server sent it.
	    if(ssrqItem.this_x_asset_turnover != null)
	    	this_asset_turnover.setText(ssrqItem.this_x_asset_turnover);
	    if(ssrqItem.this_x_barrowing_cost != null)
	        this_barrowingCost.setText(ssrqItem.this_x_barrowing_cost);
	    if(ssrqItem.this_x_earning_per_share != null)
	        this_earning_per_share.setText(ssrqItem.this_x_earning_per_share);
	    if(ssrqItem.this_x_iventory_turnover_ratio != null)
	        this_iventory_turnover_ratio.setText(ssrqItem.this_x_iventory_turnover_ratio);
	    if(ssrqItem.this_x_netasset_turnover != null)
	        this_netasset_turnover.setText(ssrqItem.this_x_netasset_turnover);
	    if(ssrqItem.this_x_operation_margin != null)
	        this_operationMargin.setText(ssrqItem.this_x_operation_margin);
	    if(ssrqItem.this_x_profit_margin != null)
	        this_profitMargin.setText(ssrqItem.this_x_profit_margin);
	    if(ssrqItem.this_x_profit_ratio != null)
	        this_profitRatio.setText(ssrqItem.this_x_profit_ratio);
	    if(ssrqItem.this_x_receive_turnover_ratio != null)
	        this_receive_turnover_ratio.setText(ssrqItem.this_x_receive_turnover_ratio);
	    if(ssrqItem.this_x_return_on_equilty != null)
	        this_return_on_equilty.setText(ssrqItem.this_x_return_on_equilty);
	    if(ssrqItem.this_x_return_on_asset != null)
	        this_returnOnAsset.setText(ssrqItem.this_x_return_on_asset);
	    if(ssrqItem.this_x_revenue_growth != null)
	        this_revenue_growth.setText(ssrqItem.this_x_revenue_growth);
	    if(ssrqItem.this_x_revenue_per_share != null)
	        this_revenue_per_share.setText(ssrqItem.this_x_revenue_per_share);
	    		
		// The previous quarter's label uses the same slicing and fallback as the current one.
		if(ssrqItem.last_x_yq != null){
			String str_last_q = "";
			try{
				str_last_q = ssrqItem.last_x_yq.subSequence(2, 4) + "Q" + ssrqItem.last_x_yq.subSequence(4, 5);
			}catch( Exception e){
				
			}
			last_yq.setText(str_last_q);
		}
	    // Mirrors the current-quarter block field for field, reading last_x_* into the last_*
	    // views.
	    if(ssrqItem.last_x_asset_turnover != null)
	    	last_asset_turnover.setText(ssrqItem.last_x_asset_turnover);
	    if(ssrqItem.last_x_barrowing_cost != null)
	        last_barrowingCost.setText(ssrqItem.last_x_barrowing_cost);
	    if(ssrqItem.last_x_earning_per_share != null)
	        last_earning_per_share.setText(ssrqItem.last_x_earning_per_share);
	    if(ssrqItem.last_x_iventory_turnover_ratio != null)
	        last_iventory_turnover_ratio.setText(ssrqItem.last_x_iventory_turnover_ratio);
	    if(ssrqItem.last_x_netasset_turnover != null)
	        last_netasset_turnover.setText(ssrqItem.last_x_netasset_turnover);
	    if(ssrqItem.last_x_operation_margin != null)
	        last_operationMargin.setText(ssrqItem.last_x_operation_margin);
	    if(ssrqItem.last_x_profit_margin != null)
	        last_profitMargin.setText(ssrqItem.last_x_profit_margin);
	    if(ssrqItem.last_x_profit_ratio != null)
	        last_profitRatio.setText(ssrqItem.last_x_profit_ratio);
	    if(ssrqItem.last_x_receive_turnover_ratio != null)
	        last_receive_turnover_ratio.setText(ssrqItem.last_x_receive_turnover_ratio);
	    if(ssrqItem.last_x_return_on_equilty != null)
	        last_return_on_equilty.setText(ssrqItem.last_x_return_on_equilty);
	    if(ssrqItem.last_x_return_on_asset != null)
	        last_returnOnAsset.setText(ssrqItem.last_x_return_on_asset);
	    if(ssrqItem.last_x_revenue_growth != null)
	        last_revenue_growth.setText(ssrqItem.last_x_revenue_growth);
	    if(ssrqItem.last_x_revenue_per_share != null)
	        last_revenue_per_share.setText(ssrqItem.last_x_revenue_per_share);	
	    
	}

	@Override
	public void onClick(View v) {
		// All five page-specific return buttons share this handler.
		int id = v.getId();
		
		// Every branch makes the same BackTo call with RESULT_OK and an empty Intent, so no data
		// is passed back.
		if (id == R.id.imageButton_analysis_cb_return) { 
			// 點選的是 return 
			BackTo(RESULT_OK, new Intent());
		
		} else if (id == R.id.imageButton_analysis_crd_return) { 
			// 點選的是 return 
			BackTo(RESULT_OK, new Intent());
		
		} else if (id == R.id.imageButton_analysis_frndep_return) { 
			// 點選的是 return 
			BackTo(RESULT_OK, new Intent());
		
		} else if (id == R.id.imageButton_analysis_relation_return) { 
			// 點選的是 return 
			BackTo(RESULT_OK, new Intent());
		
		} else if (id == R.id.imageButton_analysis_ssrq_return) { 
			// 點選的是 return 
			BackTo(RESULT_OK, new Intent());
		} 
	}
	
	@Override
	public void run() {
		for(int i = 0 ; i < 5 ; i++){
			if(i== 0){	
				HttpRequester.requestStockAnalysisCRD(m_symbolID);
			}else if(i == 1){
				HttpRequester.requestStockAnalysisCB(m_symbolID);
			}else if(i == 2){	
				HttpRequester.requestStockAnalysisFRN(m_symbolID);
			}else if(i == 3){	
				HttpRequester.requestStockAnalysisDEP(m_symbolID);
			}else if(i == 4){	
				HttpRequester.requestStockAnalysisSSRQ(m_symbolID);
			}
			
			// The sleep is skipped only by interruption; the stack trace is printed and the loop
			// goes on to the next request.
			try{
			    Thread.sleep(1000);
			}catch(InterruptedException e){
				e.printStackTrace();
			}
		}
	}
}
