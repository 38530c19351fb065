/*
 * An Android screen showing one symbol's quote overview: a header with an info view and a tendency
 * chart, plus a horizontal ScrollPage whose pages depend on the market and symbol. onResume calls
 * onResumeProcess, which builds the pages for the current m_iServiceID/m_strSymbolID, resumes
 * every view and asks for the symbol's latest news. onPause and symbol switches call
 * OnPauseProcess first, which pauses the page views and nulls them so they are rebuilt. Data
 * callbacks from the base class are routed only to page views that exist, and the news reply
 * decides between a news banner and a calendar lookup. Popup menu choices arrive through
 * m_Handler, which starts other activities with the shared m_intent.
 */
package com.midero.wellaBex.ui.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import wellabex.object.TheApp;

import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;
import com.midero.aBkManager.aBkApi;
import com.midero.aBkManager.aBkDefine;
import com.midero.aBkManager.dataobj.ItemUnit;
import com.midero.aBkManager.request.RecoverySQLInfo;
import com.midero.aBkManager.symbol.MinData;
import com.midero.aSQLBkManager.SRecordset;
import com.midero.wellaBex.FGManager.AuthorizeController;
import com.midero.wellaBex.FGManager.FGManager;
import com.midero.wellaBex.FGManager.Portfolio;
import com.midero.wellaBex.FGManager.PortfolioItem;
import com.midero.wellaBex.HttpRequester.HttpRequester;
import com.midero.wellaBex.HttpRequester.item.FDCNewsArray;
import com.midero.wellaBex.R;
import com.midero.wellaBex.functionchangeView.FunctionChange_PopupWindow;
import com.midero.wellaBex.functionchangeView.FunctionChange_ScrollView;
import com.midero.wellaBex.infoview.Info_View;
import com.midero.wellaBex.ui.BidAskView.BidAskView;
import com.midero.wellaBex.ui.BidAskView.OddlotsView;
import com.midero.wellaBex.ui.TableQuoteView.TableFeatureView;
import com.midero.wellaBex.ui.TableQuoteView.TableIndexView;
import com.midero.wellaBex.ui.TableQuoteView.TableOptionView;
import com.midero.wellaBex.ui.TableQuoteView.TableView;
import com.midero.wellaBex.ui.TickView.Last_Tick_View;
import com.midero.wellaBex.ui.order.operate.OrderActivityCreator;
import com.midero.wellaBex.ui.shared.AddStockDialog;
import com.midero.wellaBex.ui.shared.PriceTextView;
import com.midero.wellaBex.ui.shared.ScrollPage;
import com.midero.wellaBex.ui.tendencyview.TendencyView;
import com.midero.wellaBex.viewShare.ViewHandlerDefine;
import com.dorbeza.Facebook.FaceBookLogin_Dialog;
import com.dorbeza.Facebook.FaceBookPost_Dialog;
import com.dorbeza.Facebook.FacebookManager;
import com.dorbeza.wellaBex.TelOrder.TelOrder_Dialog;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * The same instance is the click, long-click and Facebook dialog listener, so onClick, onLongClick
 * and onComplete all run against this screen's current symbol fields.
 */
public class Quote_Stock_Overview_Activity extends BaseActivity implements android.view.View.OnClickListener, android.view.View.OnLongClickListener, Facebook.DialogListener
{
    /**
     * Only onConfigurationChanged sets this, so it starts false and page updates run until a
     * configuration change reports landscape.
     */
    boolean m_bLandscape = false;
    boolean m_isUpdateTendency = false;
    public static GestureDetector m_gesturedetector = null;
	/**
	 * Hot-news banner: hidden on every resume and made visible only by onStockLastNewsRecovery or
	 * getSQLData.
	 */
	private LinearLayout m_layoutHotNews	= null;
	private TextView	m_tvTodayNewsTitle      = null;
	private TextView 	m_tvTodayNewsCount		= null;
	
	/**
	 * Holds the paged views; its active page index is kept across rebuilds by
	 * SymbolChange_ViewCreateProcess.
	 */
	private ScrollPage	m_ScrollView			= null;
	
	/**
	 * The launching intent, reused as the base for every activity started from this screen and
	 * passed back through BackTo.
	 */
	private Intent	m_intent				= null;
	
	/**
	 * Identity of the shown symbol; the title click handlers overwrite these three from
	 * m_portfolioItems before rebuilding the pages.
	 */
	private int		m_iServiceID			= 0;
	private String	m_strSymbolID			= null;
	private String	m_strSymbolName			= null;
	/**
	 * Group and position read from the launch extras; m_iSymbolPos indexes m_portfolioItems and
	 * wraps at both ends when stepping.
	 */
	private int     m_iGroupKey             = 0;
	private int     m_iSymbolPos             = 0;

	private TextView	m_tvTitle							= null;			
	private ImageButton	m_ibReturnQuoteInfoActivity			= null;
	private ImageButton m_addfacebook                       = null;
	private ImageButton m_ibFunction                        = null;
	
    private TendencyView  m_ViewCharTendency                 = null;
    private TableView   m_ViewTableQuote                     = null;
    private FunctionChange_ScrollView m_FunctionChange_ScrollView = null;
    private TableIndexView m_TableIndexView                   = null;
    private TableFeatureView m_TableFeatureView               = null;
    private TableOptionView m_TableOptionView                 = null;
    private Last_Tick_View m_ViewLastTick                     = null;
    
	private FunctionChange_PopupWindow m_FunctionChange_PopupWindow  = null;
    private BidAskView  m_ViewBidAsk                         = null;
    private OddlotsView m_ViewOddlots                        = null;
    private Info_View m_Info_View                            = null;
	
	/**
	 * Fetched once in onCreate from the group key; stays null-safe in the step methods, which do
	 * nothing when it is null.
	 */
	private ArrayList<PortfolioItem> m_portfolioItems       = null;
	/**
	 * Set in onResumeProcess only for non-index TWSE or EMER symbols; its trade date seeds both
	 * the news request and the calendar window.
	 */
	private MinData     m_minData     = null;
	private SRecordset  m_Recoderset	= null;  // 行事曆暫存資料
	private int			m_HotEventType=0;	// 0: 無, 1: Hot News, 2. 行事曆 	

	
    /**
     * Dialogs are kept in fields so onConfigurationChanged can dismiss them before the layout is
     * replaced, and so the click handlers can avoid opening a second copy.
     */
    private FaceBookPost_Dialog m_FaceBookPost_Dialog = null;
    private FaceBookLogin_Dialog m_FaceBookLogin_Dialog = null;
    
    private  TelOrder_Dialog  m_TelOrder_Dialog = null;
    

    /**
     * Handles orientation changes without recreating the activity: everything tied to the old
     * layout is closed or paused, the layout is inflated again, and onResume is called by hand so
     * the pages are rebuilt on the new views.
     */
    public void onConfigurationChanged(Configuration newConfig)
    {
       super.onConfigurationChanged(newConfig);  
       
		if ( m_FaceBookLogin_Dialog != null && m_FaceBookLogin_Dialog.isShowing() )
		    m_FaceBookLogin_Dialog.dismiss();
		
		if ( m_FaceBookPost_Dialog != null && m_FaceBookPost_Dialog.isShowing() )
		    m_FaceBookPost_Dialog.dismiss();
		
		if ( m_TelOrder_Dialog != null && m_TelOrder_Dialog.isShowing() )
		    m_TelOrder_Dialog.dismiss();
		
        // These two are paused without a null check, so this relies on initLayoutComponent having
        // found both views; unlike OnPauseProcess, the page fields are paused here but not nulled.
        m_Info_View.onpause();
        m_ViewCharTendency.onpause();
        if ( m_TableIndexView != null )
            m_TableIndexView.onPause();
        if ( m_TableFeatureView != null )
            m_TableFeatureView.onPause();
        if ( m_TableOptionView != null )
        	m_TableOptionView.onPause();
        if ( m_ViewTableQuote != null )
            m_ViewTableQuote.onPause();
        if ( m_ViewLastTick != null )
            m_ViewLastTick.onPause();
        if ( m_ViewBidAsk != null )
        	m_ViewBidAsk.onPause();
        if ( m_ViewOddlots != null )
            m_ViewOddlots.onPause();
        // The popup is anchored to m_addfacebook from the old layout, so it must go before
        // setContentView replaces that button.
        if ( m_FunctionChange_PopupWindow != null && m_FunctionChange_PopupWindow.isShowing() )
            m_FunctionChange_PopupWindow.dismiss();
        
        
        // The flag is read from newConfig's orientation; while true, page updates in
        // onNewMemory, onMemoryRecovery and the tick callbacks are skipped.
        m_bLandscape = ( newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE );

                
        // Re-inflating replaces m_Info_View, m_ViewCharTendency and m_ScrollView with new
        // instances; the page views are then created again by the following onResume.
        initLayoutComponent();
        
        // Calls super.onResume and onResumeProcess, which rebuilds the pages for the unchanged
        // symbol on the fresh ScrollPage.
        onResume();
    }
	/**
	 * Reads the symbol and group from the launch extras and inflates the layout; the pages
	 * themselves are built later, in onResume.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		m_intent= getIntent();
		// getExtras must not be null here; missing int keys read as 0, so an absent symbolPos
		// starts stepping at the first group entry.
		Bundle bundle = m_intent.getExtras();
		m_iServiceID  	= bundle.getInt("serviceid");
		m_strSymbolID 	= bundle.getString("symbolid");
		m_strSymbolName = bundle.getString("symbolname");
		m_iGroupKey     = bundle.getInt("groupkey");
		m_iSymbolPos     = bundle.getInt("symbolPos");
        m_portfolioItems = Portfolio.getInstance().getGroup(m_iGroupKey);
        
		initLayoutComponent();
		
	}

	/**
	 * Inflates the screen and wires its controls; it is called from onCreate and again from
	 * onConfigurationChanged, so every field set here is replaced by the new inflation.
	 */
	private void initLayoutComponent()
	{
	    this.setContentView(R.layout.wellabex_quote_stock_overview);
	

		m_tvTitle= (TextView)findViewById(R.id.text_view_stock_overview_title);
		// A click on the title steps to the next group symbol and a long click steps to the
		// previous one.
		m_tvTitle.setOnLongClickListener(this);
		m_tvTitle.setOnClickListener(this);
		m_layoutHotNews =(LinearLayout)findViewById(R.id.layout_HotNews);
		
		if ( m_layoutHotNews != null )
		{
			m_layoutHotNews.setOnClickListener(this);
		}
		m_tvTodayNewsTitle = (TextView) findViewById(R.id.textview_TodayNewsTitle);
		m_tvTodayNewsCount = (TextView) findViewById(R.id.textview_TodayNewsCount);

		
		m_ScrollView	 = (ScrollPage)findViewById(R.id.HScrollView1);
		if ( m_ScrollView != null )
		{						
			// The page strip is sized from the screen width and gets m_ScrollHandler so page
			// changes can refresh the tick page.
			m_ScrollView.setFeatureItems(TheApp.getTheApp().getScreenWith());
			m_ScrollView.CreateLinearLayout(R.id.linearLayout3);
			m_ScrollView.setHandler(m_ScrollHandler);		
		}

        //image_button_return_quote_info_activity
        m_ibReturnQuoteInfoActivity	= (ImageButton)findViewById(R.id.image_button_return_quote_info_activity);        
        m_ibReturnQuoteInfoActivity.setOnClickListener(this);
        
        //imageButton_addfacebook
        m_addfacebook                      = (ImageButton) findViewById(R.id.imageButton_addfacebook);
        m_addfacebook.setOnClickListener(this);
        
        //imageButton_stock_overview_function
        m_ibFunction                      = (ImageButton) findViewById(R.id.imageButton_stock_overview_function);
        m_ibFunction.setOnClickListener(this);
                       
        // The icon reflects the same authorization check that onClick uses to choose between the
        // Facebook flow and AddStockDialog.
        if ( AuthorizeController.getInstance().bCanUseFacebook() )
            m_addfacebook.setImageResource(R.drawable.wellabex_icon_facebook);
        else
            m_addfacebook.setImageResource(R.drawable.wellabex_icon_stock_overview_add);
        
        m_Info_View = (Info_View)findViewById(R.id.infoView_quote_stock_overview);
        
        m_ViewCharTendency = (TendencyView)findViewById(R.id.myView_Char_Tendency_1);
        
	}
			
    /**
     * Switching symbols is a full teardown and rebuild: pausing nulls the old page views, then
     * onResumeProcess creates pages for the new service and symbol.
     */
    private void SymbolChange() 
    {
        OnPauseProcess();
        onResumeProcess();
    }
    /**
     * Recreates the page set for the current symbol. Example: TWSE "#001" gets function, table,
     * index, feature and last-tick pages; other TWSE symbols get function, table, bid/ask, odd-lot
     * and last-tick pages; TWOP gets function, table, bid/ask, last-tick and option pages; every
     * other market gets the first four of the plain stock set.
     */
    private void SymbolChange_ViewCreateProcess() 
    {
        if ( m_ScrollView != null )
        {
            m_ScrollView.RemoveAllView();
            
            // The active page is read before anything else is added so the user stays on the same
            // page index after a symbol change; -1, meaning none, falls back to page 1.
            int iShowPage = m_ScrollView.getActiveFeature();
            if ( iShowPage == -1 )
                iShowPage = 1;     
            
            // The service id is compared as a byte, the same cast used for every call into the
            // views and FGManager.
            if ( (byte)m_iServiceID == aBkDefine.SERV_TWSE )
            {
                if ( m_strSymbolID.equals("#001") )
                {
                    m_FunctionChange_ScrollView = new FunctionChange_ScrollView(this, m_Handler);
                    m_ScrollView.AddView(m_FunctionChange_ScrollView, false);
                    
                    m_ViewTableQuote = new TableView(this);
                    m_ScrollView.AddView(m_ViewTableQuote, false);
                    
                    m_TableIndexView = new TableIndexView(this);
                    m_ScrollView.AddView(m_TableIndexView, false);
                    
                    m_TableFeatureView = new TableFeatureView(this);
                    m_ScrollView.AddView(m_TableFeatureView, false);
                    
                    m_ViewLastTick = new Last_Tick_View(this);
                    m_ScrollView.AddView(m_ViewLastTick, false);
                }
                else
                {
                    m_FunctionChange_ScrollView = new FunctionChange_ScrollView(this, m_Handler); 
                    m_ScrollView.AddView(m_FunctionChange_ScrollView, false);
                    
                    m_ViewTableQuote = new TableView(this);                    
                    m_ScrollView.AddView(m_ViewTableQuote, false);
                    
                    m_ViewBidAsk = new BidAskView(this);
                    m_ScrollView.AddView(m_ViewBidAsk, false);
                    
                    m_ViewOddlots = new OddlotsView(this);
                    m_ScrollView.AddView(m_ViewOddlots, false);

                    m_ViewLastTick = new Last_Tick_View(this);
                    m_ScrollView.AddView(m_ViewLastTick, false);
                }
            }
            else if ( (byte)m_iServiceID == aBkDefine.SERV_TWOP )
            {
                m_FunctionChange_ScrollView = new FunctionChange_ScrollView(this, m_Handler);
                m_ScrollView.AddView(m_FunctionChange_ScrollView, false);
                
                m_ViewTableQuote = new TableView(this);
                m_ScrollView.AddView(m_ViewTableQuote, false);
                
                m_ViewBidAsk = new BidAskView(this);
                m_ScrollView.AddView(m_ViewBidAsk, false);
                
                m_ViewLastTick = new Last_Tick_View(this);
                m_ScrollView.AddView(m_ViewLastTick, false);
                
                m_TableOptionView = new TableOptionView(this);
                m_ScrollView.AddView(m_TableOptionView, false);
            }
            else
            {
                m_FunctionChange_ScrollView = new FunctionChange_ScrollView(this, m_Handler);
                m_ScrollView.AddView(m_FunctionChange_ScrollView, false);
                
                m_ViewTableQuote = new TableView(this);                    
                m_ScrollView.AddView(m_ViewTableQuote, false);
                
                m_ViewBidAsk = new BidAskView(this);
                m_ScrollView.AddView(m_ViewBidAsk, false);
                
                m_ViewLastTick = new Last_Tick_View(this);
                m_ScrollView.AddView(m_ViewLastTick, false);
            }
            
            // Restores the remembered page and lays out the new set; the option handler in
            // m_Handler relies on this page order.
            m_ScrollView.setShowPage(iShowPage, false);
            m_ScrollView.Refresh();
        }
    }
	/**
	 * Rebuilds the pages, then resumes the title, chart, info view and every page that the current
	 * branch created, since pages from other branches stay null after OnPauseProcess.
	 */
	private void onResumeProcess()
	{
	    SymbolChange_ViewCreateProcess();
	    
        m_tvTitle.setText( FGManager.getInstance().GetTitleName((byte)m_iServiceID, m_strSymbolID, m_strSymbolName) );
	    
        if ( m_ViewCharTendency != null )
        {
            m_ViewCharTendency.onresume((byte)m_iServiceID, m_strSymbolID);
        }
        if ( m_Info_View != null )
        {
            m_Info_View.onResume((byte)m_iServiceID, m_strSymbolID );
        }
        if ( m_FunctionChange_ScrollView != null )
            m_FunctionChange_ScrollView.onResume((byte)m_iServiceID, m_strSymbolID, m_strSymbolName);
        if ( m_ViewTableQuote != null )
            m_ViewTableQuote.onResume((byte)m_iServiceID, m_strSymbolID);
        if ( m_TableIndexView != null )
            m_TableIndexView.onResume((byte)m_iServiceID, m_strSymbolID);
        // The feature table always resumes with service 1 and "WTX&", whatever symbol is shown;
        // updateFlip uses the same pair.
        if ( m_TableFeatureView != null )
            m_TableFeatureView.onResume((byte)1, "WTX&" );
        if ( m_TableOptionView != null )
            m_TableOptionView.onResume((byte)m_iServiceID, m_strSymbolID);
        if ( m_ViewBidAsk != null )
            m_ViewBidAsk.onResume((byte)m_iServiceID, m_strSymbolID);
        if ( m_ViewOddlots != null )
            m_ViewOddlots.onResume((byte)m_iServiceID, m_strSymbolID);           
        if ( m_ViewLastTick != null )
            m_ViewLastTick.onResume((byte)m_iServiceID, m_strSymbolID);      
        
    	// News is requested only for non-index symbols on EMER or TWSE, and only when minute data
    	// exists, because its trade date is sent as the date string.
    	if ( (m_iServiceID == aBkDefine.SERV_EMER || m_iServiceID == aBkDefine.SERV_TWSE)
    	        && (aBkApi.IsIndexSymbol((byte)m_iServiceID, m_strSymbolID) == false) )
    	{
            m_minData = FGManager.getInstance().GetMin((byte)m_iServiceID, m_strSymbolID);
            if(m_minData != null)
            {
				long timeID = m_minData.GetTradeDate();
			    String tmp = "" + timeID;
			    HttpRequester.requestStockLastNews(m_strSymbolID, tmp);
            }
    	}
	  
		// The banner is cleared on each resume so a previous symbol's news or calendar entry is
		// not shown; it becomes visible again only when a reply for this symbol arrives.
		if ( m_layoutHotNews != null )
        {
			m_layoutHotNews.setVisibility(View.INVISIBLE);
		} 
		if ( m_Recoderset != null )
		{
			// Dropping the recordset also makes OnSQLRecovery ignore replies to a calendar query
			// made before this resume.
			m_Recoderset = null;
		}
		m_HotEventType = 0;  
	}	
	/**
	 * super.onResume runs first, then the pages are rebuilt for the current symbol.
	 */
	@Override
	protected void onResume()
	{
		super.onResume();
		onResumeProcess();
		
	}
	/**
	 * Pauses the header views and releases the pages; nulling each page field is what tells
	 * onResumeProcess, updateFlip and the tick callbacks which pages exist.
	 * m_FunctionChange_ScrollView is neither paused nor nulled here.
	 */
	private void OnPauseProcess()
	{
        m_Info_View.onpause();
        m_ViewCharTendency.onpause();
        if ( m_ViewTableQuote != null )
        {
            m_ViewTableQuote.onPause();
            m_ViewTableQuote = null;
        }
        if ( m_ViewBidAsk != null )
        {
        	m_ViewBidAsk.onPause();
        	m_ViewBidAsk = null;
        }
        if ( m_ViewOddlots != null )
        {
            m_ViewOddlots.onPause();
            m_ViewOddlots = null;
        }
        if ( m_TableIndexView != null )
        {
            m_TableIndexView.onPause();
            m_TableIndexView = null;
        }
        if ( m_TableFeatureView != null )
        {
            m_TableFeatureView.onPause();
            m_TableFeatureView = null;
        }
        if ( m_TableOptionView != null )
        {
        	m_TableOptionView.onPause();
        	m_TableOptionView = null;
        }
        if ( m_ViewLastTick != null )
        {
            m_ViewLastTick.onPause();
            m_ViewLastTick = null;
        }
	}
	/**
	 * Pausing the activity discards all pages; the next onResume builds them again.
	 */
	@Override
	protected void onPause()
	{
		super.onPause();
		
        OnPauseProcess();
	}

	
    /**
     * Returning true consumes the long click, so Android does not also deliver onClick for the
     * title, which would step forward again right after stepping back.
     */
    @Override
    public boolean onLongClick(View v) 
    {
        boolean bRet = false;
        int iViewID = v.getId();
        if ( iViewID == R.id.text_view_stock_overview_title )
        {
            getpresymbol();
            SymbolChange();
            bRet = true;
        }    
        return bRet;
    }
    /**
     * Steps m_iSymbolPos back by one with wrap-around and loads that entry's market, id and name.
     * Example: three items at position 0 moves to position 2. With one item or fewer nothing
     * changes, and SymbolChange then rebuilds the same symbol.
     */
    private void getpresymbol()
    {
        if ( m_portfolioItems != null )
        {
            int iGroupSize = m_portfolioItems.size();
            if ( iGroupSize > 1 )
            {
                m_iSymbolPos = m_iSymbolPos-1;
                if ( m_iSymbolPos < 0 )
                    m_iSymbolPos = iGroupSize -1;
                
                m_iServiceID = m_portfolioItems.get(m_iSymbolPos).getMarketId();
                m_strSymbolID = m_portfolioItems.get(m_iSymbolPos).getSymId();
                m_strSymbolName = m_portfolioItems.get(m_iSymbolPos).getSyName();
                
                // Entries with market id -15 are skipped by recursing to the previous position;
                // the walk ends on an entry with another id, or at once if the group has none.
                if ( m_iServiceID == aBkDefine.SERV_GROUP && hasOtherMarketId() )
                {
                    // The recursion keeps decrementing from the new position, so several skipped
                    // entries in a row are passed over in one call.
                    getpresymbol();
                }
                
            }
        }
    }
    /**
     * Mirror of getpresymbol: steps forward by one and wraps past the last entry to 0. Example:
     * three items at position 2 moves to position 0.
     */
    private void getnextsymbol()
    {
        if ( m_portfolioItems != null )
        {
            int iGroupSize = m_portfolioItems.size();
            if ( iGroupSize > 1 )
            {
                m_iSymbolPos = m_iSymbolPos + 1;
                if ( m_iSymbolPos >= iGroupSize )
                    m_iSymbolPos = 0;
                
                m_iServiceID = m_portfolioItems.get(m_iSymbolPos).getMarketId();
                m_strSymbolID = m_portfolioItems.get(m_iSymbolPos).getSymId();
                m_strSymbolName = m_portfolioItems.get(m_iSymbolPos).getSyName();
                
                // Entries with market id -15 are skipped by recursing to the next position; the
                // walk ends on an entry with another id, or at once if the group has none.
                if ( m_iServiceID == aBkDefine.SERV_GROUP && hasOtherMarketId() )
                {
                    // Same forward walk as getpresymbol, one position further per recursive call.
                    getnextsymbol();
                }
            }
        }
    }
    /**
     * Returns true as soon as any group entry has a market id other than -15; an empty list
     * returns false, though the callers only reach this with more than one item.
     */
    private boolean hasOtherMarketId()
    {
        for ( PortfolioItem item : m_portfolioItems )
        {
            if ( item.getMarketId() != -15 )
                return true;
        }
        return false;
    }
	/**
	 * Dispatches by view id: the title steps to the next symbol, the return button goes back with
	 * RESULT_OK, the banner opens news or calendar according to m_HotEventType, and the two image
	 * buttons open the share/add flow or the function popup.
	 */
	@Override
	public void onClick(View v)
	{
		int iViewID = v.getId();
        if ( iViewID == R.id.text_view_stock_overview_title )
        {
            getnextsymbol();
            SymbolChange();
        }
		else if ( iViewID == R.id.image_button_return_quote_info_activity )
		{
            BackTo(RESULT_OK, m_intent);			
		}
		else if ( iViewID == R.id.layout_HotNews)
		{
			// A type of 0, meaning no banner content, does nothing; 1 is set by a news reply and 2
			// by a calendar result.
			if ( m_HotEventType == 1 )
			{
	        	Bundle bundle1 = new Bundle();	        	
	        	bundle1.putInt("serviceid", m_iServiceID);
	    		bundle1.putString("symbolid", m_strSymbolID);
	    		bundle1.putString("symbolname", m_strSymbolName);	        	
				// setClass and putExtras change the shared m_intent itself, so the target class
				// and extras set here stay in it for the next launch and for BackTo.
				m_intent.setClass(this,Stock_News_Activity.class);
	    		m_intent.putExtras(bundle1);
	    		startActivityForResult(m_intent,0);
			}
			else if ( m_HotEventType == 2 )
			{
	        	Bundle bundle = new Bundle();	        	
	        	bundle.putInt("serviceid", m_iServiceID);
	    		bundle.putString("symbolid", m_strSymbolID);
	    		bundle.putString("symbolname", m_strSymbolName);	        	
				m_intent.setClass(this,Stock_Calendar_Activity.class);
	    		m_intent.putExtras(bundle);
	    		startActivityForResult(m_intent,0);
			}
		}	
		else if ( iViewID == R.id.imageButton_addfacebook )
		{
            // Authorized users go through Facebook: with a valid session the post dialog opens
            // with a bitmap of the chart; otherwise the login dialog opens, and its completion
            // comes back through onComplete.
            if ( AuthorizeController.getInstance().bCanUseFacebook() )
            {
                if( FacebookManager.getInstance(this).isFbSessionValid() )
                {
                    // Opening is skipped while the same kind of dialog is already showing, so
                    // repeated taps don't stack dialogs.
                    if ( m_FaceBookPost_Dialog == null || !m_FaceBookPost_Dialog.isShowing() )
                    {
                        Bitmap addFB_Pic = m_ViewCharTendency.getBitmap(m_strSymbolName);
                        m_FaceBookPost_Dialog	= new FaceBookPost_Dialog(this, addFB_Pic, this);
                        m_FaceBookPost_Dialog.show();
                    }
                }
                else
                {
                    if ( m_FaceBookLogin_Dialog == null || !m_FaceBookLogin_Dialog.isShowing() )
                    {
                        m_FaceBookLogin_Dialog = new FaceBookLogin_Dialog(this, this, this);
                        m_FaceBookLogin_Dialog.show();
                    }
                }
            }
            else
                AddStockDialog.getInstance().addStock(this, m_Handler, m_iServiceID, m_strSymbolID, m_strSymbolName);
		}
		else if ( iViewID == R.id.imageButton_stock_overview_function )
		{
			// A new popup is created on every press, anchored to the Facebook button and centered;
			// its menu choices come back as messages on m_Handler.
			m_FunctionChange_PopupWindow = new FunctionChange_PopupWindow(this, m_addfacebook, m_Handler, (byte)m_iServiceID, m_strSymbolID);
			m_FunctionChange_PopupWindow.showAtLocation(m_addfacebook, Gravity.CENTER, 0, 0);
        } 
	}
    /**
     * Pushes a quote update to the page views that exist. The branch is chosen from the shown
     * symbol, as in SymbolChange_ViewCreateProcess, while the views get the callback's own service
     * and symbol; the last-tick page is not updated here but by onNewTick and onTickRecovery.
     */
    private void updateFlip(byte byServiceID, String strSymbolID)
    {
        if ( (byte)m_iServiceID == aBkDefine.SERV_TWSE )
        {
            if ( m_strSymbolID.equals("#001") )
            {
                if ( m_ViewTableQuote != null )
                    m_ViewTableQuote.updateView(byServiceID, strSymbolID);
                if ( m_TableIndexView != null )
                    m_TableIndexView.updateView(byServiceID, strSymbolID);
                if ( m_TableFeatureView != null )
                    m_TableFeatureView.updateView((byte)1, "WTX&");
            }
            else
            {
                if ( m_ViewTableQuote != null )
                    m_ViewTableQuote.updateView(byServiceID, strSymbolID);
                if ( m_ViewBidAsk != null )
                    m_ViewBidAsk.updateView(byServiceID, strSymbolID);
                if ( m_ViewOddlots != null )
                    m_ViewOddlots.updateView(byServiceID, strSymbolID);                       
            }
        }
        else if ( (byte)m_iServiceID == aBkDefine.SERV_TWOP )
        {
            if ( m_ViewTableQuote != null )
                m_ViewTableQuote.updateView(byServiceID, strSymbolID);
            if ( m_ViewBidAsk != null )
                m_ViewBidAsk.updateView(byServiceID, strSymbolID);
            if ( m_TableOptionView != null )
                m_TableOptionView.updateView(byServiceID, strSymbolID);
        }
        else
        {
            if ( m_ViewTableQuote != null )
                m_ViewTableQuote.updateView(byServiceID, strSymbolID);
            if ( m_ViewBidAsk != null )
                m_ViewBidAsk.updateView(byServiceID, strSymbolID);
        }
    }
    /**
     * The info view is updated even in landscape; only the paged views are gated on orientation.
     */
    @Override
    protected void onNewMemory(byte byServiceID, String strSymbolID, ArrayList<Integer> arItemNo)   
    {
        if ( m_Info_View != null )
        {
            m_Info_View.onNewMemory(byServiceID, strSymbolID);
        }
       if ( !m_bLandscape )
       {
           updateFlip(byServiceID, strSymbolID);
           
       }
    }    
    @Override
    protected void onMemoryRecovery(byte byServiceID, String strSymbolID, ArrayList<Integer> arItemNo) 
    {
        if ( m_Info_View != null )
        {
            m_Info_View.onMemoryRecovery(byServiceID, strSymbolID);
        }
       if ( !m_bLandscape )
       {         
           updateFlip(byServiceID, strSymbolID);
       }
    }
    /**
     * Minute ticks go only to the chart, with no orientation check.
     */
    @Override
    protected void onNewMinTick(byte byServiceID, String strSymbolID) 
    {
        if ( m_ViewCharTendency != null )
        {
            m_ViewCharTendency.onNewMinTick(byServiceID, strSymbolID);
        }
    }
    @Override
    protected void onMinTickRecovery(byte byServiceID, String strSymbolID) 
    {
        if ( m_ViewCharTendency != null )
        {
            m_ViewCharTendency.onMinTickRecovery(byServiceID, strSymbolID);
        }
    }
    /**
     * The last-tick page is updated only while it is the page on screen; when the user scrolls to
     * it, m_ScrollHandler refreshes it instead.
     */
    @Override
    protected void onNewTick(byte byServiceID, String strSymbolID) 
    {
        if ( m_Info_View != null )
        {
            m_Info_View.onNewTick(byServiceID, strSymbolID);
        }
        if ( !m_bLandscape && m_ScrollView != null && m_ScrollView.getShowView() == m_ViewLastTick )
        {
            if ( m_ViewLastTick != null )
                m_ViewLastTick.updateView(byServiceID, strSymbolID);
        }
    }
    @Override
    protected void onTickRecovery(byte byServiceID, String strSymbolID) 
    {
        if ( m_Info_View != null )
        {
            m_Info_View.onTickRecovery(byServiceID, strSymbolID);
        }
        if ( !m_bLandscape && m_ScrollView != null && m_ScrollView.getShowView() == m_ViewLastTick )
        {
            if ( m_ViewLastTick != null )
                m_ViewLastTick.updateView(byServiceID, strSymbolID);
        }
    }

	
	/**
	 * Reads column 0 of a calendar row as a yyyymmdd number and formats it as month/day. Example:
	 * 20120315 gives (201203 % 100) = 3 and 15, so "03/15". A missing recordset or an index past
	 * the last row gives "-".
	 */
	private String GetSQLDate(int index)
	{
		String strRet = "-";

		if ( m_Recoderset != null && m_Recoderset.m_DataArray != null)
		{
    		if ( m_Recoderset.m_DataArray.size() > index  )
    		{
    			ItemUnit	  itemUnit = m_Recoderset.m_DataArray.get(index).m_data[0];
    			int iValue = (int)itemUnit.m_dValue;				
    			strRet = String.format("%02d/%02d", ((iValue/100) % 100), (iValue % 100));				
    		}
		}
		return strRet;
	}
	
	/**
	 * Reads column 1 of a calendar row as an event code truncated to a byte; codes 0 through 9 map
	 * to fixed labels and any other code, or a missing row, keeps "-".
	 */
	private String GetSQLEvent(int index)
	{
		String strRet = "-";

		if ( m_Recoderset != null && m_Recoderset.m_DataArray != null)
		{
    		if ( m_Recoderset.m_DataArray.size() > index  )
    		{
    			ItemUnit	  itemUnit = m_Recoderset.m_DataArray.get(index).m_data[1];
    			
    			byte byValue = (byte)(int)itemUnit.m_dValue;	
    			switch ( byValue )
    			{
    			case 0:
    				strRet = "IPO";
    				break;
    			case 1:
    				strRet = "終止掛牌";
    				break;
    			case 2:
    				strRet = "股東會";
    				break;
    			case 3:
    				strRet = "除權息";
    				break;
    			case 4:
    				strRet = "增資股上市";
    				break;
    			case 5:
    				strRet = "董監事質押";
    				break;
    			case 6:
    				strRet = "買回庫藏股";
    				break;
    			case 7:
    				strRet = "國內法說會";
    				break;
    			case 8:
    				strRet = "國外法說會";
    				break;
    			case 9:
    				strRet = "公佈月報";
    				break;
    			}  			
    		}
		}
		return strRet;
	} 
	
	/**
	 * Runs the calendar query for the current symbol over m_iBeginDate..m_iEndDate, reusing the
	 * same recordset so its identify value can match a later OnSQLRecovery. When rows are present,
	 * the first row's date and event fill the banner and type 2 routes a banner tap to the
	 * calendar screen.
	 */
	private void getSQLData()
	{
        if (m_Recoderset == null) 
        {
			m_Recoderset = new SRecordset();
		}
		FGManager.getInstance().SQL_GetCalendar(m_Recoderset, (byte)m_iServiceID,
				m_strSymbolID, m_iBeginDate, m_iEndDate);
		if (m_Recoderset.m_DataArray != null && m_Recoderset.m_DataArray.size() > 0 && m_layoutHotNews != null)
		{
			m_layoutHotNews.setVisibility(View.VISIBLE);
						
   			m_tvTodayNewsTitle.setText(" " + GetSQLDate(0) + GetSQLEvent(0) + " ");
            
            PriceTextView.showGradient_HighLight(m_tvTodayNewsTitle, Color.rgb(210, 210, 160));
			
		    // The count text is cleared because it only applies to the news banner.
		    m_tvTodayNewsCount.setText("");
			
			m_HotEventType = 2;
		}
	}
	
	/**
	 * When a recovery of type 70 arrives for this screen's recordset, the calendar query is run
	 * again; after onResumeProcess has nulled the recordset, nothing matches until getSQLData runs
	 * again.
	 */
	protected void OnSQLRecovery(RecoverySQLInfo info)
	{
		if (info.m_byType == 70 
				&& m_Recoderset != null && (m_Recoderset.m_Identify == info.m_iIdentify))
		{		
			getSQLData();           
		}
	}
	
	/**
	 * Handles the latest-news reply. Replies for other symbols are dropped, compared
	 * case-insensitively. A positive count shows the hot-news banner; otherwise, when minute data
	 * exists, a calendar window around the trade date is queried instead.
	 */
	protected void onStockLastNewsRecovery(FDCNewsArray newsObj)
	{
		if (m_strSymbolID == null || newsObj == null || newsObj.GetSymbolID() == null)
			return;
		
		if (m_strSymbolID.equalsIgnoreCase(newsObj.GetSymbolID()))
		{
			if (newsObj.GetCount() > 0)
			{
				if ( m_layoutHotNews != null )
				{
					m_layoutHotNews.setVisibility(View.VISIBLE);
		            m_tvTodayNewsTitle.setText(" Hot News ");
		            PriceTextView.showGradient_HotNews(m_tvTodayNewsTitle, Color.rgb(210, 210, 160));
		            m_tvTodayNewsCount.setText( ""+newsObj.GetCount() );
						
					m_HotEventType = 1;
				}
			}
			else if (m_minData != null )	// 欲取得最近一天行事曆
			{
				// Example: trade date 20120301 sets the calendar to 1 March 2012 (month 2, because
				// Calendar months start at 0). Minus one day gives begin 20120229; plus sixteen
				// more days gives end 20120316. Only the date fields are read back, so the current
				// time of day carried by getInstance doesn't matter.
				int iDate = m_minData.GetTradeDate(); 

				if (iDate > 0)
				{
					java.util.Calendar dateCalendar = java.util.Calendar.getInstance();
		
					int iYear = iDate / 10000;
					int iMonth = (iDate / 100) % 100;
					int iDay = iDate % 100;
					dateCalendar.set(iYear, iMonth-1, iDay);
			
					dateCalendar.add(Calendar.DATE, -1);
					m_iBeginDate = dateCalendar.get(Calendar.YEAR)*10000+(dateCalendar.get(Calendar.MONTH)+1)*100+dateCalendar.get(Calendar.DAY_OF_MONTH);
					dateCalendar.add(Calendar.DATE, 16);	// 共17 天
					m_iEndDate = dateCalendar.get(Calendar.YEAR)*10000+(dateCalendar.get(Calendar.MONTH)+1)*100+dateCalendar.get(Calendar.DAY_OF_MONTH);

    				getSQLData();
				}	
			}  
		}
		
	}
	
    /**
     * After a reconnect only the chart and the last-tick page are told; the other pages receive
     * fresh data through the memory callbacks.
     */
    @Override
    protected void onReconnectOccurred() 
    {
        super.onReconnectOccurred();
        
        m_ViewCharTendency.onReconnectOccurred();
        if ( m_ViewLastTick != null )
            m_ViewLastTick.onReconnectOccurred();
    }
           
    /**
     * Called by the Facebook login dialog when it finishes. It checks the session again and opens
     * the post dialog if it is now valid, or shows the login dialog again if it is not, with the
     * same guard against duplicates as onClick.
     */
    @Override
    public void onComplete(Bundle values) 
    {
                        
        if( FacebookManager.getInstance(this).isFbSessionValid() )
        {
            if( m_FaceBookPost_Dialog == null || !m_FaceBookPost_Dialog.isShowing() )
            {
                Bitmap addFB_Pic = m_ViewCharTendency.getBitmap(m_strSymbolName);
                m_FaceBookPost_Dialog = new FaceBookPost_Dialog(this, addFB_Pic, this);
                m_FaceBookPost_Dialog.show();
            }
        }    
        else
        {
           if ( m_FaceBookLogin_Dialog == null || !m_FaceBookLogin_Dialog.isShowing() )
           {
               m_FaceBookLogin_Dialog = new FaceBookLogin_Dialog(this, this, this);
               m_FaceBookLogin_Dialog.show();
           }
        }
    }
 
 
    /**
     * Facebook errors and cancellation leave the screen as it is; none of the three callbacks
     * below changes any state.
     */
    @Override
    public void onFacebookError(FacebookError e) 
    {
    }
    
    @Override
    public void onError(DialogError e) 
    {
    }
    
    @Override
    public void onCancel() 
    {
    } 
	    
	/**
	 * Calendar query window as yyyymmdd values, set by onStockLastNewsRecovery and read by
	 * getSQLData, including when it is rerun by OnSQLRecovery.
	 */
	private int m_iBeginDate = 0;
	private int m_iEndDate = 0;
	
    /**
     * Receives messages from the ScrollPage; any message refreshes the last-tick page, but only if
     * that page is the one currently shown.
     */
    Handler m_ScrollHandler = new Handler(){
        public void handleMessage(Message msg) {
          if ( m_ScrollView.getShowView() == m_ViewLastTick )
              m_ViewLastTick.updateView(); 
        }
    };
	
    /**
     * Receives menu selections from the function popup and the function page, as well as messages
     * from AddStockDialog. Most cases put the current symbol into a bundle and start an activity
     * from m_intent; because putExtras merges, keys from earlier launches stay in the intent.
     */
    public Handler m_Handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            // This one bundle is shared by most cases; each message fills only its own keys.
            Bundle bundle = new Bundle();
            
            switch(msg.what){
            case ViewHandlerDefine.FunctionChange_PopupWindow_StockNews_Select:
            	Bundle bundle1 = new Bundle();
            	bundle1.putInt("serviceid", m_iServiceID);
        		bundle1.putString("symbolid", m_strSymbolID);
        		bundle1.putString("symbolname", m_strSymbolName);
        		m_intent.setClass(Quote_Stock_Overview_Activity.this,Stock_News_Activity.class);
        		m_intent.putExtras(bundle1);
        		Quote_Stock_Overview_Activity.this.startActivityForResult(m_intent, 0);
                break;
            case ViewHandlerDefine.FunctionChange_PopupWindow_PriceAlert_Select:
            	bundle.putInt("serviceid", m_iServiceID);
        		bundle.putString("symbolid", m_strSymbolID);
        		bundle.putString("symbolname", m_strSymbolName);
        		m_intent.putExtras(bundle);
        		m_intent.setClass(Quote_Stock_Overview_Activity.this,PriceAlert_Activity.class);
        		Quote_Stock_Overview_Activity.this.startActivityForResult(m_intent, 0);
                break;
            case ViewHandlerDefine.FunctionChange_PopupWindow_BestPrice_Select:
            	// This target and several below store serviceid with putByte, while others use
            	// putInt, so each receiving activity must read the type written for it.
            	bundle.putByte("serviceid", (byte)m_iServiceID);
        		bundle.putString("symbolid", m_strSymbolID);
        		bundle.putString("symbolname", m_strSymbolName);
        		m_intent.setClass(Quote_Stock_Overview_Activity.this,BidAskFull_Activity.class);
        		m_intent.putExtras(bundle);
        		Quote_Stock_Overview_Activity.this.startActivityForResult(m_intent, 0);
                break;
            case ViewHandlerDefine.FunctionChange_PopupWindow_TA_Foreign:
                bundle.putInt("serviceid", m_iServiceID);
        		bundle.putString("symbolid", m_strSymbolID);
        		bundle.putString("symbolname", m_strSymbolName);
        		// The TA screen gets its chart id through "ID"; the following cases differ only in
        		// this value.
        		bundle.putString("ID", "TA_IDCT_FOREIGN_BUY_SELL_CHART");
        		m_intent.setClass(Quote_Stock_Overview_Activity.this,TaActivity.class);
        		m_intent.putExtras(bundle);
        		Quote_Stock_Overview_Activity.this.startActivityForResult(m_intent, 0);
                break;    
            case ViewHandlerDefine.FunctionChange_PopupWindow_TA_Investment:
                bundle.putInt("serviceid", m_iServiceID);
        		bundle.putString("symbolid", m_strSymbolID);
        		bundle.putString("symbolname", m_strSymbolName);
        		bundle.putString("ID", "TA_IDCT_INVESTMENT_BUY_SELL_CHART");
        		m_intent.setClass(Quote_Stock_Overview_Activity.this,TaActivity.class);
        		m_intent.putExtras(bundle);
        		Quote_Stock_Overview_Activity.this.startActivityForResult(m_intent, 0);
                break;    
            case ViewHandlerDefine.FunctionChange_PopupWindow_TA_Dealer:
                bundle.putInt("serviceid", m_iServiceID);
        		bundle.putString("symbolid", m_strSymbolID);
        		bundle.putString("symbolname", m_strSymbolName);
        		bundle.putString("ID", "TA_IDCT_DEALER_BUY_SELL_CHART");
        		m_intent.setClass(Quote_Stock_Overview_Activity.this,TaActivity.class);
        		m_intent.putExtras(bundle);
        		Quote_Stock_Overview_Activity.this.startActivityForResult(m_intent, 0);
                break;
            case ViewHandlerDefine.FunctionChange_PopupWindow_TA_MarketFinace:
                bundle.putInt("serviceid", m_iServiceID);
        		bundle.putString("symbolid", m_strSymbolID);
        		bundle.putString("symbolname", m_strSymbolName);
        		bundle.putString("ID", "TA_IDCT_INDEX_MARGIN_REMAIN_CHART");
        		m_intent.setClass(Quote_Stock_Overview_Activity.this,TaActivity.class);
        		m_intent.putExtras(bundle);
        		Quote_Stock_Overview_Activity.this.startActivityForResult(m_intent, 0);
                break;            
            case ViewHandlerDefine.FunctionChange_PopupWindow_TA_OI:        
                bundle.putInt("serviceid", m_iServiceID);
        		bundle.putString("symbolid", m_strSymbolID);
        		bundle.putString("symbolname", m_strSymbolName);
        		bundle.putString("ID", "TA_IDCT_OI_CHART");
        		m_intent.setClass(Quote_Stock_Overview_Activity.this,TaActivity.class);
        		m_intent.putExtras(bundle);
        		startActivityForResult(m_intent,0);
                break;
            case ViewHandlerDefine.FunctionChange_PopupWindow_Guli_Select:
            	bundle.putInt("serviceid", m_iServiceID);
        		bundle.putString("symbolid", m_strSymbolID);
        		bundle.putString("symbolname", m_strSymbolName);
        		m_intent.setClass(Quote_Stock_Overview_Activity.this,Stock_Calendar_Activity.class);
        		m_intent.putExtras(bundle);
        		Quote_Stock_Overview_Activity.this.startActivityForResult(m_intent, 0);
                break;
            case ViewHandlerDefine.FunctionChange_PopupWindow_Market_Cashflow:
            	// The after-market menu is opened with Menu 1, 2 or 3; Index_Select sends only the
            	// menu value, so any symbol keys come from extras already in m_intent.
            	bundle.putInt("Menu",2); 
            	bundle.putByte("serviceid", (byte)m_iServiceID);
        		bundle.putString("symbolid", m_strSymbolID);
        		bundle.putString("symbolname", m_strSymbolName);
        		m_intent.putExtras(bundle);
        		m_intent.setClass(Quote_Stock_Overview_Activity.this,AfterMarketMenuActivity.class);
        		startActivityForResult(m_intent,0);
                break;       
            case ViewHandlerDefine.FunctionChange_PopupWindow_Stock_BA_Select:
            	bundle.putInt("Menu",3); 
            	bundle.putByte("serviceid", (byte)m_iServiceID);
        		bundle.putString("symbolid", m_strSymbolID);
        		bundle.putString("symbolname", m_strSymbolName);
        		m_intent.putExtras(bundle);
        		m_intent.setClass(Quote_Stock_Overview_Activity.this,AfterMarketMenuActivity.class);
        		startActivityForResult(m_intent,0);
                break;       
            case ViewHandlerDefine.FunctionChange_PopupWindow_Company_Data:
            	bundle.putByte("serviceid", (byte)m_iServiceID);
        		bundle.putString("symbolid", m_strSymbolID);
        		bundle.putString("symbolname", m_strSymbolName);
        		m_intent.putExtras(bundle);
        		m_intent.setClass(Quote_Stock_Overview_Activity.this, Stock_Analysis_CB_Activity.class);
        		startActivityForResult(m_intent, 0);
                break;   
            case ViewHandlerDefine.FunctionChange_PopupWindow_StockFinancial_Select:	
            	bundle.putByte("serviceid", (byte)m_iServiceID);
          		bundle.putString("symbolid", m_strSymbolID);
          		bundle.putString("symbolname", m_strSymbolName);
          		m_intent.putExtras(bundle);
        		m_intent.setClass(Quote_Stock_Overview_Activity.this,Stock_StockFinancial_Activity.class);
        		startActivityForResult(m_intent, 0);            	
                break;                	
            case ViewHandlerDefine.FunctionChange_PopupWindow_Index_Select:
            	bundle.putInt("Menu",1); 
        		m_intent.putExtras(bundle);
        		m_intent.setClass(Quote_Stock_Overview_Activity.this,AfterMarketMenuActivity.class);
        		startActivityForResult(m_intent,0);
                break;
                
            case ViewHandlerDefine.FunctionChange_PopupWindow_StockBasicAnalysis:
                bundle.putInt("serviceid", m_iServiceID);
                bundle.putString("symbolid", m_strSymbolID);
                bundle.putString("symbolname", m_strSymbolName);
                m_intent.putExtras(bundle);
                m_intent.setClass(Quote_Stock_Overview_Activity.this,Stock_Basic_Analysis_Menu_Activity.class);
                startActivityForResult(m_intent,0);
                break;
                
            case ViewHandlerDefine.FunctionChange_PopupWindow_DeepAnalysis_Select:
        		Bundle bundle2 = new Bundle();
        		bundle2.putByte("serviceid", (byte)m_iServiceID);
        		bundle2.putString("symbolid", m_strSymbolID);
        		bundle2.putString("symbolname", m_strSymbolName);
        	    m_intent.setClass(Quote_Stock_Overview_Activity.this,Stock_Analysis_Stream_Activity.class);
        	    m_intent.putExtras(bundle2);
        	    startActivityForResult(m_intent, 0);
                break;
                
            case ViewHandlerDefine.FunctionChange_PopupWindow_TA_Select:
                bundle.putInt("serviceid", m_iServiceID);
        		bundle.putString("symbolid", m_strSymbolID);
        		bundle.putString("symbolname", m_strSymbolName);
        		m_intent.setClass(Quote_Stock_Overview_Activity.this,TaActivity.class);
        		m_intent.putExtras(bundle);
        		startActivityForResult(m_intent,0);
                break;
            case ViewHandlerDefine.FunctionChange_PopupWindow_TA_Everunion_Select:
        		bundle.putInt("serviceid", m_iServiceID);
        		bundle.putString("symbolid", m_strSymbolID);
        		bundle.putString("symbolname", m_strSymbolName);
        		m_intent.setClass(Quote_Stock_Overview_Activity.this,Ta_EverUnion_Activity.class);
        		m_intent.putExtras(bundle);
        		startActivityForResult(m_intent,0);
                break;

            case ViewHandlerDefine.FunctionChange_PopupWindow_Order_Select:
                // Ordering goes through OrderActivityCreator rather than a direct activity start.
                OrderActivityCreator.getInstance().orderSymbol(Quote_Stock_Overview_Activity.this, (byte)m_iServiceID, m_strSymbolID, m_strSymbolName);
                break;      
                
            case ViewHandlerDefine.FunctionChange_PopupWindow_TelOrder_Select:
                // Stored in a field so onConfigurationChanged can dismiss it.
                m_TelOrder_Dialog	= new TelOrder_Dialog(Quote_Stock_Overview_Activity.this);
                m_TelOrder_Dialog.show();
                break;
				
            case ViewHandlerDefine.FunctionChange_PopupWindow_OptionGreek:
                // jump to the option table page
                if ( m_iServiceID == aBkDefine.SERV_TWOP && m_ScrollView != null )
                {
                    // Index 4 is the fifth page added in the TWOP branch of
                    // SymbolChange_ViewCreateProcess, the TableOptionView; other markets ignore
                    // this choice.
                    m_ScrollView.setShowPage(4, true);
                }
                break;
                
            default:
                // Unknown message codes fall through to the base Handler.
                super.handleMessage(msg);
                break;
            }
        }
    };
}
