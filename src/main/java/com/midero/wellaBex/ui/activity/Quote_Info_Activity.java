/*
 * Runs a quote screen that switches between a live quote list and an editor for the same stock
 * group, chosen by m_type, and sends most user actions through one Handler. Buttons, popups and
 * dialogs are given m_handler. Its switch either changes m_selectgroup and redraws the title,
 * buttons and visible view, or builds a Bundle from the SymbolObj in msg.obj and starts a detail
 * activity for a result. The Entry extra picks the full screen (category popup, group dialog) or a
 * category-only mode with a return button and group fixed at 8. A background thread can post
 * TIMEOUT after three seconds to show a long-touch hint that has not been seen yet.
 */
package com.midero.wellaBex.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import wellabex.object.TheApp;

import com.midero.aBkManager.dataobj.SymbolObj;
import com.midero.aBkManager.request.RecoverySymbolCateInfo;
import com.midero.aBkManager.request.RecoverySymbolKeywordInfo;
import com.midero.wellaBex.FGManager.AuthorizeController;
import com.midero.wellaBex.FGManager.Portfolio;
import com.midero.wellaBex.R;
import com.midero.wellaBex.functionchangeView.FunctionChange_Manager;
import com.midero.wellaBex.functionchangeView.FunctionChange_PopupWindow;
import com.midero.wellaBex.stocksearchView.StockSearch_PopupWindow;
import com.midero.wellaBex.ui.order.operate.OrderActivityCreator;
import com.midero.wellaBex.ui.order.request.QuoteSInventoryResActivity;
import com.midero.wellaBex.ui.quoteview.custom.CateLog_PopupWindow;
import com.midero.wellaBex.ui.quoteview.standard.Quote_Long_Touch_PopView;
import com.midero.wellaBex.ui.shared.ChangeStockGroup_Dialog;
import com.midero.order.shared.conn.OrderManager;
import com.dorbeza.wellaBex.PriceAlert.PriceAlert_RegisterDialog;
import com.dorbeza.wellaBex.TelOrder.TelOrder_Dialog;
import com.dorbeza.wellaBex.freelogin.FreeLoginDialog;
import com.dorbeza.wellaBex.view.edit.Edit_View;
import com.dorbeza.wellaBex.view.quote.Quote_View;

import java.util.ArrayList;

public class Quote_Info_Activity extends BaseActivity implements View.OnClickListener
{
	/**
	 * Values of m_type. showButton, showView, the edit-button toggle and the back key all branch
	 * on them, and memory callbacks reach the quote view only in TYPE_QUOTE.
	 */
	public static final int TYPE_QUOTE=0;
	public static final int TYPE_EDIT=1;
	
	private ImageButton m_ibClassification=null;
	private ImageButton m_ibEdit=null;
	private ImageButton m_ibSwitch=null;
	private ImageButton m_ibSearch=null;
	private TextView m_tvStockGroupSelected=null;
	private Quote_View m_quoteView=null;
	private Edit_View m_Edit_View=null;
	private InputMethodManager inputmanager;
	
	private StockSearch_PopupWindow m_stocksearch_popupWindow = null;	
	private Quote_Long_Touch_PopView m_Long_Touch_PopView=null;
	private FunctionChange_PopupWindow m_functionChange_PopupWindow=null;
		
	/**
	 * Passed to m_quoteView.onResume each time the quote list is shown, then read back in
	 * SHOW_OVERVIEW, where its serviceid decides which screen opens.
	 */
	private Bundle m_bundle=new Bundle();
	/**
	 * Group index. showTitle names 0 to 4 from string resources and 10 with a fixed label; 7 and 8
	 * show str_CatelogName. Any value above 4 hides the edit button, and UPDATE_VIEW reloads the
	 * quote list only for 0 to 4.
	 */
	private int m_selectgroup=0;
	private CateLog_PopupWindow m_CateLog_PopupWindow=null;
	/**
	 * Title used for every group that showTitle does not map itself; replaced by the CateName
	 * extra in category mode or by a CATENAME message.
	 */
	private String str_CatelogName = "分類報價";
	
	// 1: started for a category, shows a return button instead of the category list
	private int m_iEntry=0;
		
	/**
	 * Starts true so the hint stays off by default; onCreate loads the stored flag in full mode,
	 * and the first long click sets it true for good.
	 */
	private boolean m_bLongTouchBeen=true;
	/**
	 * Message code run on a long click. FUNCTION_POPUP shows the function popup; any other code is
	 * sent through m_handler as if that message had arrived.
	 */
	private int m_iLongTouchAction=FUNCTION_POPUP;
    public final String LONG_TOUCH_ACTION_KEY="LONG_TOUCH_ACTION";
    
	private int m_type=TYPE_QUOTE;	

	/**
	 * Sleeps off the UI thread, then posts TIMEOUT; only started while the long-touch hint is
	 * unseen.
	 */
	private Thread m_threadRequest;
    
	@Override
	public void onConfigurationChanged(Configuration newConfig) 
	{
		super.onConfigurationChanged(newConfig);
	}
	
	@Override
    protected void onCreate(Bundle savedInstanceState) 
    {
    	// Quote list height in pixels: screen height minus a reserved band scaled by density. At
    	// 1280 px and density 2.0 this gives 1280-140=1140 in category mode, 1280-390=890 with the
    	// ad area, and 1280-290=990 without it.
    	int QuoteViewHigh = 0;    	
    	
        super.onCreate(savedInstanceState);   
        setContentView(R.layout.wellabex_quote_info);		
 
        // getExtras() returns null when the activity is started without extras, so the exception
        // is caught and the screen falls back to full mode (0); a missing key also yields 0.
        try 
        {
			m_iEntry = getIntent().getExtras().getInt("Entry");
		} 
        catch (Exception e) 
		{
			m_iEntry = 0;
		}  
        
        m_ibClassification = (ImageButton)findViewById(R.id.image_button_quote_info_classification);
        m_ibClassification.setOnClickListener(this);
        m_ibEdit = (ImageButton)findViewById(R.id.image_button_quote_info_edit);
        m_ibEdit.setOnClickListener(this);
        m_ibSwitch = (ImageButton)findViewById(R.id.imagebutton_quote_switch);
        m_ibSwitch.setOnClickListener(this);
        m_ibSearch = (ImageButton)findViewById(R.id.imageButton_quote_info_search);	
        m_ibSearch.setOnClickListener(this);      
        m_tvStockGroupSelected = (TextView)findViewById(R.id.text_view_quote_info_stock_group_selected);
        m_tvStockGroupSelected.setOnClickListener(this);
        m_quoteView = (Quote_View)findViewById(R.id.quoteView_quote_activity);
        m_Edit_View = (Edit_View)findViewById(R.id.editView_quote_activity);
        
        inputmanager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);	
		
		// Built before the mode branch so that IsValidFunctionID and the long-click path can show
		// it in either mode.
		m_functionChange_PopupWindow = new FunctionChange_PopupWindow(this, m_quoteView, m_handler);
        if(m_iEntry == 1)
        {
        	// Category mode fixes the group at 8. showTitle then shows the CateName extra without
        	// the dropdown mark, and showButton hides the edit button because 8 is above 4.
        	this.setExitApp(false);
        	QuoteViewHigh=TheApp.getTheApp().getScreenHigh()-(int)(70*TheApp.getTheApp().getScaleDensity());  
        	str_CatelogName = getIntent().getExtras().getString("CateName");
        	m_ibClassification.setImageResource(R.drawable.wellabex_image_botton_stock_overview_return_selector);
        	Portfolio.getInstance();
			m_selectgroup = 8;
			showTitle();
        }        
        else
        {   
        	this.setExitApp(true);      	
        	if(AuthorizeController.getInstance().bCanUseADArea())
        		QuoteViewHigh=TheApp.getTheApp().getScreenHigh()-(int)(195*TheApp.getTheApp().getScaleDensity());        	
        	else
        		QuoteViewHigh=TheApp.getTheApp().getScreenHigh()-(int)(145*TheApp.getTheApp().getScaleDensity());        	
        	
        	// The hint popup and its three-second timer exist only while the stored flag says the
        	// long-touch hint has not been shown.
        	m_bLongTouchBeen = FunctionChange_Manager.getInstance().getLongTouchBeen();
        	if(!m_bLongTouchBeen)
        	{
        	    m_Long_Touch_PopView=new Quote_Long_Touch_PopView(this);    	                 
                m_threadRequest=new Thread(new timerRun());
                m_threadRequest.start();  
        	}   	
        }  
        
        // Applies the computed height; the width fills the parent.
        LinearLayout.LayoutParams ll=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,QuoteViewHigh);
        m_quoteView.setLayoutParams(ll);        
    }

	/**
	 * Runs on every return to the screen. Buttons must follow the title, because showTitle makes
	 * the edit button visible and showButton may hide it again.
	 */
	@Override
	protected void onResume()
	{		
		super.onResume();
				
		showTitle();
		showButton();
		showView();
		
		// get long touch action_key		    
	    m_iLongTouchAction = FunctionChange_Manager.getInstance().getLongTouchAction();	    
		    
	    hideInput();
	}

	@Override
	protected void onPause() 
	{		
		// Drops a queued TIMEOUT and discards the hint popup. A TIMEOUT posted later by a
		// still-sleeping thread then finds a null popup and does nothing.
		m_handler.removeMessages(Quote_Info_Activity.TIMEOUT);
		if(m_Long_Touch_PopView!=null)
		{
			m_Long_Touch_PopView.dismiss();
			m_Long_Touch_PopView=null;
		}
		if(m_functionChange_PopupWindow!=null && m_functionChange_PopupWindow.isShowing())
		{				
			m_functionChange_PopupWindow.dismiss();			
		}		
		
		super.onPause();	
		
		// Both views are paused, whichever one is visible.
		m_quoteView.onPause();
		m_Edit_View.onPause();
	}
		
    /**
     * Lays out the header buttons for the current mode. Edit mode shows only search plus the edit
     * button, with the finish icon, on the left; its 15 dp margin is 30 px at density 2.0. Quote
     * mode shows the classification and switch buttons and places the edit button by group.
     */
    private void showButton()
	{
    	if(m_type == TYPE_EDIT)
    	{    		
    		m_ibClassification.setVisibility(View.GONE);
    		m_ibSwitch.setVisibility(View.GONE);
    		m_ibSearch.setVisibility(View.VISIBLE);    		
    		
    		m_ibEdit.setImageResource(R.drawable.wellabex_image_botton_quote_info_edit_finish_selector);					       		
    		RelativeLayout.LayoutParams mRlp=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);		
    		mRlp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
    		mRlp.addRule(RelativeLayout.CENTER_VERTICAL);
    		mRlp.leftMargin=(int)(15*TheApp.getTheApp().getScaleDensity());			
    		m_ibEdit.setLayoutParams(mRlp);    		
    	}
    	else if(m_type == TYPE_QUOTE)
    	{
    		m_ibClassification.setVisibility(View.VISIBLE);
    		m_ibSwitch.setVisibility(View.VISIBLE);
    		m_ibSearch.setVisibility(View.GONE);
    		
    		// Groups above 4 cannot be edited, so the switch button takes the right edge. Its
    		// margin of 10 is raw pixels and is not scaled by density.
    		if(m_selectgroup > 4)
    		{
    			m_ibEdit.setVisibility(View.GONE);
    			// switch button at the right
        		RelativeLayout.LayoutParams mRlp2=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
        		mRlp2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        		mRlp2.addRule(RelativeLayout.CENTER_VERTICAL);
        		mRlp2.rightMargin=10;
        		m_ibSwitch.setLayoutParams(mRlp2);
    		}
    		else
    		{
    			m_ibEdit.setVisibility(View.VISIBLE);    		
    			m_ibEdit.setImageResource(R.drawable.wellabex_image_button_quote_info_edit_selector);
    			// edit button
    			RelativeLayout.LayoutParams mRlp=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
    			mRlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
    			mRlp.addRule(RelativeLayout.CENTER_VERTICAL);
    			m_ibEdit.setLayoutParams(mRlp);
    			// switch left
        		RelativeLayout.LayoutParams mRlp2=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
        		// The switch button is placed left of the edit button, so the edit button's id
        		// must be set in the layout for this rule to resolve.
        		mRlp2.addRule(RelativeLayout.LEFT_OF,m_ibEdit.getId());
        		mRlp2.addRule(RelativeLayout.CENTER_VERTICAL);
        		mRlp2.rightMargin=10;
        		m_ibSwitch.setLayoutParams(mRlp2);
    		}    		
    	}
	}

	/**
	 * Makes the edit button visible, then derives the header text from m_selectgroup; callers run
	 * showButton afterwards to hide it where needed.
	 */
	private void showTitle()
	{
		m_ibEdit.setVisibility(View.VISIBLE);
		String stockGroupName="";
		switch(m_selectgroup)
		{
			case 0:
				stockGroupName=getResources().getString(R.string.wellabex_stock_group_name1);
				break;
			case 1:
				stockGroupName=getResources().getString(R.string.wellabex_stock_group_name2);
				break;
			case 2:
				stockGroupName=getResources().getString(R.string.wellabex_stock_group_name3);
				break;
			case 3:
				stockGroupName=getResources().getString(R.string.wellabex_stock_group_name4);
				break;
			case 4:
				stockGroupName=getResources().getString(R.string.wellabex_stock_group_name5);
				break;
			case 10:
				stockGroupName="庫存報價";
				break;
			default:
				stockGroupName=str_CatelogName;
				break;
		}
		
		// In full mode the dropdown mark shows that tapping the title opens the group dialog; in
		// category mode the plain text matches onClick ignoring the tap.
		if(m_iEntry != 1)
		{
			m_tvStockGroupSelected.setText("▼"+stockGroupName);
		}
		else
		{
			m_tvStockGroupSelected.setText(stockGroupName);
		}
	}
    
	/**
	 * Exactly one of the two views is visible and resumed, and the other is hidden and paused.
	 * Only the quote view gets the handler and the shared bundle.
	 */
	private void showView()
	{
		if(m_type == TYPE_QUOTE)
		{
			m_quoteView.setVisibility(View.VISIBLE);
			m_quoteView.onResume(m_handler, m_bundle, m_selectgroup);	
			m_Edit_View.setVisibility(View.GONE);
			m_Edit_View.onPause();
		}	
		else
		{
			m_quoteView.setVisibility(View.GONE);
			m_quoteView.onPause();
			m_Edit_View.setVisibility(View.VISIBLE);
			m_Edit_View.onResume(m_selectgroup);
		}
	}
	
	@Override
    public void onClick(View v) 
    {
        int viewID = v.getId();
        
        if(viewID == R.id.image_button_quote_info_classification)
        {
        	// In full mode the classification button opens the category popup, except in edit
        	// mode. The popup is screen width minus 50 px wide. In category mode the button
        	// returns to the caller with RESULT_OK.
        	if(m_iEntry == 0)
	        {
        		if(m_type != TYPE_EDIT)
        		{	        		
	        		m_CateLog_PopupWindow= new CateLog_PopupWindow(Quote_Info_Activity.this,TheApp.getTheApp().getScreenWith()-50,m_handler);			
					m_CateLog_PopupWindow.showAtLocation(m_ibClassification, Gravity.CENTER ,0, 0);
        		}	        			
	        }
	        else if(m_iEntry == 1)
	        {
	        	BackTo(RESULT_OK, new Intent());	
	        }			
        }
        else if(viewID == R.id.image_button_quote_info_edit)
        {        	
        	// Toggles the mode; the view is switched before the buttons are relaid.
        	if(m_type == TYPE_QUOTE)
				m_type = TYPE_EDIT;
			else if(m_type == TYPE_EDIT)
				m_type = TYPE_QUOTE;
        	
        	showView();
        	showButton();
        }
        else if(viewID == R.id.imageButton_quote_info_search)
        {        	
        	// Search is acted on only in edit mode, which is also the only mode where showButton
        	// makes the button visible.
        	if(m_type == TYPE_EDIT)
        	{        		
				m_stocksearch_popupWindow = new StockSearch_PopupWindow(Quote_Info_Activity.this,m_handler, true);
				m_stocksearch_popupWindow.showAtLocation(m_ibSearch, Gravity.CENTER ,0, 0);
        	}  	
        }
        else if(viewID == R.id.imagebutton_quote_switch)
        {
        	// switch type
        	m_quoteView.changeType();
        }
		else if(viewID == R.id.text_view_quote_info_stock_group_selected )
		{
			if(m_iEntry != 1) 
			{
				// The dialog gets m_handler and the current group; SELECTTA reads the choice back
				// through ChangeStockGroup_Dialog.getSelect().
				ChangeStockGroup_Dialog.getChangeStockGroup_Dialog().showChangestockgroup_dialog(this, m_handler, m_selectgroup);
			}
		}
    }
	
	/**
	 * Live data updates are forwarded only while the quote list is active; the editor receives
	 * none.
	 */
	@Override
	protected void onNewMemory(byte byServiceID, String strSymbolID, ArrayList<Integer> arItemNo)
	{
		if(m_type == Quote_Info_Activity.TYPE_QUOTE)
			m_quoteView.onNewMemory(byServiceID,strSymbolID,arItemNo);		
	}
	
	@Override
	protected void onMemoryRecovery(byte byServiceID, String strSymbolID, ArrayList<Integer> arItemNo)
	{		
		if(m_type == Quote_Info_Activity.TYPE_QUOTE)
			m_quoteView.onMemoryRecovery(byServiceID,strSymbolID,arItemNo);				
	}
	
	/**
	 * Uses the quote view's window token with no flags, so the keyboard is closed even while the
	 * editor is showing.
	 */
	private void hideInput()
	{
		inputmanager.hideSoftInputFromWindow(m_quoteView.getWindowToken(), 0);
	}
		
	/**
	 * Asks FunctionChange_Manager whether function msg.what is allowed for the symbol in msg.obj,
	 * which must be a SymbolObj. If not, it shows the function-change popup for that symbol and
	 * returns false, so the caller skips its launch.
	 */
	private boolean IsValidFunctionID(Message msg)
	{
		boolean bIsValid = true;
		
		SymbolObj obj=(SymbolObj)msg.obj;
		if(!FunctionChange_Manager.getInstance().
				IsValidFunction(obj.m_byServiceID, obj.m_strSymbolID, msg.what))
		{
			if(m_functionChange_PopupWindow!=null)
			{	
				m_functionChange_PopupWindow.setSymbol(obj.m_byServiceID, 
						obj.m_strSymbolID, obj.m_strSymbolName, (byte)1);									
				m_functionChange_PopupWindow.showAtLocation(m_quoteView, Gravity.CENTER ,0, 0);
			}
			return bIsValid = false;
		}
		
		return bIsValid;
	}
	
	/**
	 * Message codes handled by m_handler. The FUNCTION_ and SHOW_ codes can also be held in
	 * m_iLongTouchAction and replayed on a long click.
	 */
	private static final int SHOW_OVERVIEW=304;
	private static final int SELECTTA=307;
	private static final int FUNCTION_ORDER=309;
	private static final int FUNCTION_TECHNICAL_ANALYSIS=310;
	private static final int FUNCTION_STREAM=311;
	private static final int FUNCTION_NEWS=312;
	private static final int CATENAME = 313;
	private static final int UPDATE_VIEW=315;
	private static final int FUNCTION_OVERVIEW=318;
	private static final int FUNCTION_CALENDAR=319;
	private static final int FUNCTION_BIDASK_FULL=320;
	private static final int FUNCTION_AFTERMARKET=325;
	private static final int SHOW_LONG_CLICK_BUTTON=327;
	private static final int TIMEOUT=328;
	// default long touch action: show the function popup
	private static final int FUNCTION_POPUP=329;
	private static final int CHANGE_LONG_CLICK_ACTION=330;
	private static final int SHOW_FUNCTION_CHOOSE=331;
	private static final int FUNCTION_FINANCIAL=334;
	private static final int FUNCTION_CB=338;
	private static final int FUNCTION_AFTER_MARKET=339;
	private static final int SHOW_INVENTORY=341;
	private static final int FUNCTION_ANALYSIS = 343;
	
	private static final int SHOW_TEL_ORDER=351;
	private static final int SHOW_PRICE_ALERT=352;
	
	/**
	 * Created during field initialisation on the UI thread, so every case runs on the main thread
	 * and may touch views directly.
	 */
	@SuppressLint("HandlerLeak")
	Handler m_handler = new Handler() 
	{
		@Override
		public void handleMessage(Message msg) 
		{
			switch(msg.what)
			{
				case SHOW_OVERVIEW:
					Intent intent=new Intent();
					// A serviceid of -15 opens the category screen in category mode (Entry 1)
					// instead of the stock overview; the shared bundle is passed on either way.
					if(m_bundle.getInt("serviceid")==-15)
					{
						m_bundle.putInt("Entry", 1);
						intent.putExtras(m_bundle);
						intent.setClass(Quote_Info_Activity.this,Category_Activity.class);		
						startActivityForResult(intent, 0);	
					}	
					else
					{
						intent.putExtras(m_bundle);
			    		intent.setClass(Quote_Info_Activity.this,Quote_Stock_Overview_Activity.class);
						startActivityForResult(intent, 0);
					}				
					break;				
				case SELECTTA:
					// Applies the group picked in the dialog to whichever view is active, then
					// redraws the header.
					m_selectgroup = ChangeStockGroup_Dialog.getSelect();
					
					if(m_type == Quote_Info_Activity.TYPE_QUOTE)
						m_quoteView.changeSelect(m_selectgroup);	
					else if(m_type == Quote_Info_Activity.TYPE_EDIT)
						m_Edit_View.changeSelect(m_selectgroup);					
					
					showTitle();
					showButton();		
					break;	
				case FUNCTION_ORDER:
					// Three outcomes. Without order permission a phone-order dialog opens. If not
					// logged in, a login dialog opens unless bVersionIsCHB() holds, in which case
					// nothing happens. Once logged in, the order screen opens only for symbols
					// OrderActivityCreator accepts.
					if(!AuthorizeController.getInstance().bCanUseOrder())
					{
						TelOrder_Dialog Teldialog = new TelOrder_Dialog(Quote_Info_Activity.this);
						Teldialog.show();
					}
					else if(!OrderManager.getInstance().LoginStatus())
					{
						if(!AuthorizeController.getInstance().bVersionIsCHB())
						{
							FreeLoginDialog freeLoginDialog = new FreeLoginDialog(Quote_Info_Activity.this, m_BaseHandler);
							freeLoginDialog.show();
						}
					}
					else
					{
						SymbolObj obj=(SymbolObj)msg.obj;
						if(OrderActivityCreator.getInstance().bIsOrderSymbol(obj.m_byServiceID, obj.m_strSymbolID))
						{
							OrderActivityCreator.getInstance().orderSymbol(Quote_Info_Activity.this, obj.m_byServiceID, 
									obj.m_strSymbolID, obj.m_strSymbolName);
						}
					}
					break;
				case FUNCTION_NEWS:					
					if(IsValidFunctionID(msg))
					{
						SymbolObj obj=(SymbolObj)msg.obj;
						// This local bundle hides the m_bundle field, so the bundle shared with
						// the quote view is left unchanged.
						Bundle m_bundle = new Bundle();
						
						// serviceid is stored with putInt in some cases and putByte in others
						// (financial, stream, bid/ask, CB, after-market). Each target activity has
						// to read it with the matching getter.
						m_bundle.putInt("serviceid", obj.m_byServiceID);
						m_bundle.putString("symbolid", obj.m_strSymbolID);
						m_bundle.putString("symbolname",obj.m_strSymbolName);

						Intent m_intent = new Intent();
						m_intent.setClass(Quote_Info_Activity.this, Stock_News_Activity.class);
						m_intent.putExtras(m_bundle);
						startActivityForResult(m_intent, 0);
					}
					break;
				case FUNCTION_TECHNICAL_ANALYSIS:
					if(IsValidFunctionID(msg))
					{
						SymbolObj obj=(SymbolObj)msg.obj;
						Bundle bundle = new Bundle();
						bundle.putInt("serviceid", obj.m_byServiceID);
						bundle.putString("symbolid", obj.m_strSymbolID);
						bundle.putString("symbolname",obj.m_strSymbolName);
						// groupkey passes the current group to the chart screen; only this case
						// and FUNCTION_OVERVIEW send it.
						bundle.putInt("groupkey", m_selectgroup);
						Intent taintent = new Intent();
						taintent.putExtras(bundle);
						taintent.setClass(Quote_Info_Activity.this, TaActivity.class);
						startActivityForResult(taintent, 0);
					}
					break;
				// Builds the same bundle as the technical-analysis case but opens a different
				// activity.
				case FUNCTION_OVERVIEW:
					if(IsValidFunctionID(msg))
					{
						SymbolObj obj=(SymbolObj)msg.obj;
						Bundle bundle = new Bundle();
						bundle.putInt("serviceid", obj.m_byServiceID);
						bundle.putString("symbolid", obj.m_strSymbolID);
						bundle.putString("symbolname",obj.m_strSymbolName);
						bundle.putInt("groupkey", m_selectgroup);
						Intent taintent = new Intent();
						taintent.putExtras(bundle);
						taintent.setClass(Quote_Info_Activity.this, Ta_EverUnion_Activity.class);
						startActivityForResult(taintent, 0);
					}
					break;
				case FUNCTION_FINANCIAL:
					if(IsValidFunctionID(msg))
					{
						SymbolObj obj=(SymbolObj)msg.obj;
						Bundle bundle = new Bundle();
						
						bundle.putByte("serviceid", obj.m_byServiceID);
						bundle.putString("symbolid", obj.m_strSymbolID);
						bundle.putString("symbolname",obj.m_strSymbolName);

						Intent taintent = new Intent();
						taintent.putExtras(bundle);
						taintent.setClass(Quote_Info_Activity.this, Stock_StockFinancial_Activity.class);
						startActivityForResult(taintent, 0);
					}
					break;
				case FUNCTION_STREAM:
					if(IsValidFunctionID(msg))
					{
						SymbolObj obj=(SymbolObj)msg.obj;
						Bundle bundle = new Bundle();
						
						bundle.putByte("serviceid", obj.m_byServiceID);
						bundle.putString("symbolid", obj.m_strSymbolID);
						bundle.putString("symbolname",obj.m_strSymbolName);
						
						Intent notchintent = new Intent();
						notchintent.setClass(Quote_Info_Activity.this,Stock_Analysis_Stream_Activity.class);
						notchintent.putExtras(bundle);
						overridePendingTransition(R.anim.wellabex_activity_zoomin, R.anim.wellabex_activity_zoomout);
						startActivityForResult(notchintent, 0);
					}
					break;
				case FUNCTION_BIDASK_FULL:				
					if(IsValidFunctionID(msg))
					{
						SymbolObj obj=(SymbolObj)msg.obj;
						Bundle bundle = new Bundle();
						
						bundle.putByte("serviceid", obj.m_byServiceID);
						bundle.putString("symbolid", obj.m_strSymbolID);
						bundle.putString("symbolname",obj.m_strSymbolName);

						Intent notchintent = new Intent();
						notchintent.setClass(Quote_Info_Activity.this, BidAskFull_Activity.class);
						notchintent.putExtras(bundle);
						startActivityForResult(notchintent, 0);
					}
					break;
				case FUNCTION_ANALYSIS:			
					if(IsValidFunctionID(msg))
					{
						SymbolObj obj=(SymbolObj)msg.obj;
						Bundle bundle = new Bundle();
						
						bundle.putInt("serviceid", obj.m_byServiceID);
						bundle.putString("symbolid", obj.m_strSymbolID);
						bundle.putString("symbolname",obj.m_strSymbolName);

						Intent notchintent = new Intent();
						notchintent.setClass(Quote_Info_Activity.this, Stock_Basic_Analysis_Menu_Activity.class);
						notchintent.putExtras(bundle);
						startActivityForResult(notchintent, 0);
					}
					break;
				case FUNCTION_AFTERMARKET:					
					if(IsValidFunctionID(msg))
					{
						// Menu 1 opens the after-market menu without symbol data, although the
						// validity check still reads the symbol from msg.obj.
						Bundle bundle = new Bundle();
						bundle.putInt("Menu", 1);
						Intent aftermarket = new Intent();
						aftermarket.putExtras(bundle);
						aftermarket.setClass(Quote_Info_Activity.this, AfterMarketMenuActivity.class);
						startActivityForResult(aftermarket, 0);
					}
					break;
				case FUNCTION_CB:
					if(IsValidFunctionID(msg))
					{
						SymbolObj obj=(SymbolObj)msg.obj;
						Bundle bundle = new Bundle();
						bundle.putByte("serviceid", obj.m_byServiceID);
						bundle.putString("symbolid", obj.m_strSymbolID);
						bundle.putString("symbolname",obj.m_strSymbolName);
						
						Intent cbintent = new Intent();
						cbintent.putExtras(bundle);
						cbintent.setClass(Quote_Info_Activity.this, Stock_Analysis_CB_Activity.class);
						startActivityForResult(cbintent, 0);
					}
					break;
				case FUNCTION_AFTER_MARKET:
					if(IsValidFunctionID(msg))
					{
						Bundle bundle = new Bundle();
						// Menu 2 opens the same menu activity as Menu 1, this time with the
						// symbol; SHOW_FUNCTION_CHOOSE uses Menu 3.
						bundle.putInt("Menu", 2);
						bundle.putByte("serviceid", ((SymbolObj)msg.obj).m_byServiceID);
						bundle.putString("symbolid", ((SymbolObj)msg.obj).m_strSymbolID);
						bundle.putString("symbolname",((SymbolObj)msg.obj).m_strSymbolName);
						Intent after_market = new Intent();
						after_market.putExtras(bundle);
						after_market.setClass(Quote_Info_Activity.this, AfterMarketMenuActivity.class);
						startActivityForResult(after_market, 0);
					}
					break;
				case FUNCTION_CALENDAR:
					if(IsValidFunctionID(msg))
					{
						SymbolObj obj=(SymbolObj)msg.obj;
						Bundle bundle = new Bundle();
						bundle.putInt("serviceid", obj.m_byServiceID);
						bundle.putString("symbolid", obj.m_strSymbolID);
						bundle.putString("symbolname",obj.m_strSymbolName);
						Intent calendarintent = new Intent();
						calendarintent.setClass(Quote_Info_Activity.this, Stock_Calendar_Activity.class);
						calendarintent.putExtras(bundle);
						startActivityForResult(calendarintent, 0);
					}
				break;
				case UPDATE_VIEW:
					// The editor refreshes in place. The quote list is reloaded by a pause and
					// resume only for groups 0 to 4; other groups are left as they are.
					if(m_type == Quote_Info_Activity.TYPE_EDIT)
					{
						m_Edit_View.updateView();
					}
					else if(m_selectgroup <= 4)
					{
						m_quoteView.onPause();
						m_quoteView.onResume(m_handler, m_bundle, m_selectgroup);
					}
					break;
				case SHOW_FUNCTION_CHOOSE:
					if(IsValidFunctionID(msg))
					{
						Bundle bundle = new Bundle();
						bundle.putInt("Menu", 3);
						bundle.putByte("serviceid", ((SymbolObj)msg.obj).m_byServiceID);
						bundle.putString("symbolid", ((SymbolObj)msg.obj).m_strSymbolID);
						bundle.putString("symbolname",((SymbolObj)msg.obj).m_strSymbolName);
						Intent function = new Intent();
						function.putExtras(bundle);
						function.setClass(Quote_Info_Activity.this, AfterMarketMenuActivity.class);
						startActivityForResult(function, 0);
					}
					break;
				case SHOW_LONG_CLICK_BUTTON :
					// The first long click stores the hint as seen, so later launches skip the
					// hint timer.
					if(!m_bLongTouchBeen)
					{
						FunctionChange_Manager.getInstance().setLongTouchBeen();					
						m_bLongTouchBeen = true;
					}
					if(m_iLongTouchAction == FUNCTION_POPUP)
					{
						// showing the popup may fail, the error is ignored
						try
						{
							if(m_functionChange_PopupWindow!=null)
							{
								SymbolObj obj=(SymbolObj)msg.obj;
								m_functionChange_PopupWindow.setSymbol(obj.m_byServiceID, obj.m_strSymbolID, 
										obj.m_strSymbolName, (byte)1);									
								m_functionChange_PopupWindow.showAtLocation(m_quoteView, Gravity.CENTER ,0, 0);	
							}
						}
						catch (Exception e)
						{
							;
						}									
					}
					else
					{
						// A fresh Message carries the same symbol and is handled synchronously
						// through handleMessage. For example, an action of FUNCTION_NEWS (312)
						// opens the news screen directly.
						Message editing_msg = new Message();
						editing_msg.what = m_iLongTouchAction;
						editing_msg.obj = msg.obj;
						m_handler.handleMessage(editing_msg);
					}
					break;
				case TIMEOUT :
					// The hint appears only if it still exists (not cleared by onPause) and the
					// category popup is not open.
					if(m_Long_Touch_PopView!=null && (m_CateLog_PopupWindow==null || !m_CateLog_PopupWindow.isShowing()))
					{
						m_Long_Touch_PopView.showAtLocation(m_quoteView, Gravity.CENTER,0, 0);
					}
					break;
				case CHANGE_LONG_CLICK_ACTION :
					// msg.obj must be an Integer message code; it is stored so that onResume
					// restores it.
					m_iLongTouchAction = (Integer)msg.obj; 
					FunctionChange_Manager.getInstance().setLongTouchAction(m_iLongTouchAction);
					break;		
				case SHOW_INVENTORY:
					// When not logged in, a short centred toast is shown and the case stops before
					// the group changes.
					if(!OrderManager.getInstance().LoginStatus())
					{
						Toast toast = Toast.makeText(Quote_Info_Activity.this, "未登入", Toast.LENGTH_SHORT);
			            toast.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL,0,0);			            
			            toast.show();
			    		
						break;
					}
					
					Portfolio.getInstance();
					// Group 10 gives the fixed title from showTitle and hides the edit button,
					// since 10 is above 4. The group goes to the quote view whatever the current
					// mode, then the inventory screen opens.
					m_selectgroup = 10;
					m_quoteView.changeSelect(m_selectgroup);					
					
					showTitle();
					showButton();
					
					Intent intent_SInventory=new Intent();							
					intent_SInventory.setClass(Quote_Info_Activity.this, QuoteSInventoryResActivity.class);
					startActivityForResult(intent_SInventory, 0);
					break;
				case SHOW_TEL_ORDER:
					TelOrder_Dialog telDialog = new TelOrder_Dialog(Quote_Info_Activity.this);
					telDialog.show();
					break;
				case SHOW_PRICE_ALERT:
					if(IsValidFunctionID(msg))
					{
						// The registration dialog opens only when the client id is non-null and
						// equals the empty string. A null or non-empty id goes straight to the
						// alert screen.
						if(TheApp.getTheApp().getCustMsg_ClientID()!=null&&TheApp.getTheApp().getCustMsg_ClientID().equals(""))
						{
							PriceAlert_RegisterDialog dialog = new PriceAlert_RegisterDialog(Quote_Info_Activity.this,null);
							dialog.show();
						}
						else
						{
							Bundle bundle = new Bundle();
							bundle.putInt("serviceid", ((SymbolObj)msg.obj).m_byServiceID);
							bundle.putString("symbolid", ((SymbolObj)msg.obj).m_strSymbolID);
							bundle.putString("symbolname",((SymbolObj)msg.obj).m_strSymbolName);
							Intent function = new Intent();
							function.putExtras(bundle);
							function.setClass(Quote_Info_Activity.this, PriceAlert_Activity.class);
							startActivityForResult(function, 0);
						}
					}
					break;
				case CATENAME:
					str_CatelogName = (String) msg.obj;
					// The strings "0" to "5" are parsed as group indexes; anything else is a
					// category name that sets group 7 and becomes the title. For example, "3"
					// selects group 3 and its resource name with the edit button shown, while a
					// name selects group 7 with the edit button hidden.
					if(!str_CatelogName.equals("0") &&  !str_CatelogName.equals("1") && !str_CatelogName.equals("2") && !str_CatelogName.equals("3") && !str_CatelogName.equals("4") && !str_CatelogName.equals("5"))
					{
						Portfolio.getInstance();
						m_selectgroup = 7;
						
						m_quoteView.changeSelect(m_selectgroup);
						
						showTitle();
						showButton();											
					}
					else
					{
						m_selectgroup = Integer.parseInt(str_CatelogName);		
						
						m_quoteView.changeSelect(m_selectgroup);
						
						showTitle();
						showButton();						
					}					
					break;
				default:
					break;
			}		
			super.handleMessage(msg);
		}
	};
	
	/**
	 * Waits 3000 ms off the UI thread, then posts TIMEOUT to m_handler. If interrupted it returns
	 * without posting.
	 */
	class timerRun implements Runnable
	{
		@Override
		public void run()
		{			
			try
	     	{
	     		Thread.sleep(3000);
	     	}
	     	catch(InterruptedException e)
	     	{
	     		e.printStackTrace();
	     		return;
	     	}
	     	Message message = new Message();
	     	message.what=TIMEOUT;
	       	m_handler.sendMessage(message);
		}		
	}
	
	/**
	 * Catalog data is forwarded only while the category popup exists and is on screen.
	 */
	@Override
    protected void onCatalogListRecovery(RecoverySymbolCateInfo recoveryObj)
    {
    	if(m_CateLog_PopupWindow != null)
    	{    		
    		if(m_CateLog_PopupWindow.isShowing())
    		{
    			m_CateLog_PopupWindow.dialogChange(recoveryObj);
    		}    		
    	}
    } 
    
    /**
     * Keyword results go to the search popup only while it is showing.
     */
    @Override
    protected void onSymbolKeywordRecovery(RecoverySymbolKeywordInfo recoveryObj)
    {
    	if(m_stocksearch_popupWindow.isShowing())
	        m_stocksearch_popupWindow.onSymbolKeywordRecovery(recoveryObj);	    
    }   
    
    /**
     * In full mode, back from the editor returns to the quote list and consumes the key (true).
     * Every other case goes to the base class.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
    	boolean value = true;
    	
    	if (keyCode == KeyEvent.KEYCODE_BACK && m_iEntry == 0) 
        {
    		if(m_type == TYPE_EDIT)
    		{
    			m_type = TYPE_QUOTE;
    			showView();
    			showButton();
    		}
    		else
    		{
    			value = super.onKeyDown(keyCode, event);   			
    		}
        }
        else
        {
        	value = super.onKeyDown(keyCode, event);
        }
    	
    	return value;
    }
}
