/*
 * Shows the symbols of one portfolio group as a quote list inside a view flipper, in one of three
 * layouts: two live-price layouts and an edit layout. The host calls onResume with a handler and a
 * bundle, which loads the group, calls FGManager.RegSymbol for each listed symbol, fetches its
 * data and restores the saved scroll position. onPause calls UnRegSymbol for them again. While the
 * list is shown, updateView repaints only the visible row whose symbol changed. Clicks and long
 * clicks save the scroll position and pass the chosen symbol back through the handler. The group,
 * layout type and row list are shared state, and every reload rebuilds them by running uninitData
 * and then initData.
 */
package com.midero.wellaBex.ui.quoteview.standard;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import wellabex.object.TheApp;

import com.midero.aBkManager.aBkApi;
import com.midero.aBkManager.aBkDefine;
import com.midero.aBkManager.dataobj.SymbolObj;
import com.midero.wellaBex.FGManager.FGDefine;
import com.midero.wellaBex.FGManager.FGManager;
import com.midero.wellaBex.FGManager.Portfolio;
import com.midero.wellaBex.FGManager.PortfolioItem;
import com.midero.wellaBex.R;
import com.midero.wellaBex.ui.shared.PriceTextView;
import com.midero.wellaBex.viewShare.ViewHandlerDefine;

import java.util.ArrayList;

public class Standard_Quote_View extends LinearLayout
                                 implements AdapterView.OnItemClickListener,
                                            AdapterView.OnItemLongClickListener{   
	
	/**
	 * The type values also act as the index of the view flipper child to show, because initData
	 * passes m_type straight to setDisplayedChild.
	 */
	public static final int TYPE_STANDARD = 0;
	public static final int TYPE_IWOW = 1;
	public static final int TYPE_EDIT = 2;
	
	/**
	 * Key under which changeType stores a chosen non-edit type in the app's shared preferences.
	 */
	private final String SHAREPREFERENCE_KEY = "TYPE_Standard_Quote_View";
	
	TheApp theApp = TheApp.getTheApp();
	
	/**
	 * Receives the select and long-click messages; it is set only by onResume, so clicks are
	 * expected only after that call.
	 */
	private Handler m_handler = null;
	
	TheApp        m_app              = TheApp.getTheApp();	
	private Context      m_Context       = null;
	/**
	 * Supplied by the host; onItemClick writes the chosen symbol's details into this same object
	 * before sending the select message.
	 */
	private Bundle   	 m_bundle 		 = null;
	
	/**
	 * Type in use before switching to edit, so RestoreType can go back to it; it holds 0
	 * (TYPE_STANDARD) until the view first enters edit.
	 */
	private int 	 m_iLastType;
	/**
	 * Starts in edit mode, so no symbol gets RegSymbol until a live type is chosen.
	 */
	private int 	 m_type = TYPE_EDIT;
	/**
	 * -1 means no group has been loaded, so the first onResume with a real group always goes
	 * through changeSelect.
	 */
	int         	 m_selectGroup 	= -1;
	ListView    	 m_list         = null;
    /**
     * Full group list from Portfolio; the click handlers index it by list position, and m_Data
     * holds at most its first 300 items in the same order.
     */
    private ArrayList<PortfolioItem> m_portfolioItems = new ArrayList<PortfolioItem>();
    /**
     * One row per listed symbol, carrying the quote data cached by initData and refreshed by
     * updateView.
     */
    private ArrayList<QuoteListViewData>           m_Data       = new ArrayList<QuoteListViewData>();
	   
	private Quote_List_Adapter m_StandardAdapter = null;
	private Quote_List_Iphone_Adapter m_IwowAdapter = null;
	private Quote_List_Edit_Adapter m_EditAdapter = null;
	
    private ViewFlipper m_viewFlipper = null;
    
    /**
     * First visible position and the pixel offset of its top, saved on click and reapplied by
     * onResume.
     */
    private int    m_list_pos = 0;
    private int    m_list_top = 0;
    
	/**
	 * Inflates the quote layout into this view, finds the flipper and list, and makes this view
	 * the list's click and long-click listener.
	 */
	public Standard_Quote_View(Context context) {
		super(context);
		
		m_Context = context;
		
		LayoutInflater factory = LayoutInflater.from(m_Context);
		factory.inflate(R.layout.wellabex_standard_quote_view, this,true); 
		
		m_viewFlipper = (ViewFlipper)findViewById(R.id.ViewFlipper_quote_table);
		
		m_list = (ListView)findViewById(R.id.list_view_quote);		
        m_list.setOnItemClickListener(this);
        m_list.setOnItemLongClickListener(this);
	}
	
	public Standard_Quote_View(Context context,  AttributeSet attrs) {
		super(context, attrs);
		
		m_Context = context;
		
		LayoutInflater factory = LayoutInflater.from(m_Context);
		factory.inflate(R.layout.wellabex_standard_quote_view, this,true); 
		
		m_viewFlipper = (ViewFlipper)findViewById(R.id.ViewFlipper_quote_table);
		
		m_list = (ListView)findViewById(R.id.list_view_quote);		
        m_list.setOnItemClickListener(this);
        m_list.setOnItemLongClickListener(this);
	}

	/**
	 * A new group goes through changeSelect, which resets the scroll to the top; the same group
	 * just reloads with initData and keeps the saved position.
	 */
	public void onResume(Handler handler, Bundle bundle, int iSelect){		
		m_handler = handler;
		m_bundle = bundle;
		
		if (m_selectGroup != iSelect)
			changeSelect(iSelect);
		else
			initData();
		
		// Runs after the reload so the new adapter already holds the rows to scroll to.
		m_list.setSelectionFromTop(m_list_pos, m_list_top);		
	}
	
	/**
	 * Releases every symbol taken by the last initData and drops the rows and adapters.
	 */
	public void onPause(){
		uninitData();
	}
	
	/**
	 * Shows the flipper child for m_type and rebuilds the rows for the selected group, fetching
	 * the quote data before the adapter is created.
	 */
	private void initData(){
		m_viewFlipper.setDisplayedChild(m_type);
		
		m_Data.clear();		
        
        // This can be null, in which case the live types show an empty list.
        m_portfolioItems = Portfolio.getInstance().getGroup(m_selectGroup);
        
        // Edit mode skips RegSymbol and data fetching; its adapter receives only the group number.
        if (m_type != TYPE_EDIT){
        	if (m_portfolioItems != null){
        	
        		// At most 300 symbols are loaded; any further items in the group are left out of
        		// m_Data.
        		int iCount = 300;
        		
        		if (m_portfolioItems.size() <= 300 )
        			iCount = m_portfolioItems.size();
        		
        		// Window of rows around the saved position, clamped to [0, iCount]. Example:
        		// position 10 with 20 rows gives start 4, end 16; position 400 with 300 rows gives
        		// start and end 300, an empty window, so the next two loops cover every row.
        		int start, end;
        		start = m_list_pos - 6;
        		if (start<0)
        			start = 0;
        		if (start>iCount)
        			start = iCount;
        		end = m_list_pos + 6;
        		if (end>iCount)
        			end = iCount;
        		
        		// Builds every row and calls RegSymbol for its symbol before any data is fetched.
        		for (int i=0; i< iCount;i++){
        			FGManager.getInstance().RegSymbol((byte)m_portfolioItems.get(i).getMarketId(), m_portfolioItems.get(i).getSymId());
        			QuoteListViewData temp = new QuoteListViewData();
        			temp.m_iServiceID   = m_portfolioItems.get(i).getMarketId();
        			temp.m_strSymbolID  = m_portfolioItems.get(i).getSymId();
        			temp.m_symbolName = m_portfolioItems.get(i).getSyName();    	
        			
        			m_Data.add(temp);
        		}
        		
        		// fetch the rows around the saved list position first, then the rest
        		for (int i=start; i< end;i++){
        			QuoteListViewData temp = m_Data.get(i);        			
        			temp.m_memory = FGManager.getInstance().GetData((byte)temp.m_iServiceID, temp.m_strSymbolID);
        		}
        		
        		// Rows above the window.
        		for (int i=0; i< start;i++){
        			QuoteListViewData temp = m_Data.get(i);        			
        			temp.m_memory = FGManager.getInstance().GetData((byte)temp.m_iServiceID, temp.m_strSymbolID);
        		}
        		
        		// Rows below the window, up to the cap.
        		for (int i=end; i< iCount;i++){
        			QuoteListViewData temp = m_Data.get(i);        			
        			temp.m_memory = FGManager.getInstance().GetData((byte)temp.m_iServiceID, temp.m_strSymbolID);
        		}
        	}
        }
        // Only the adapter matching m_type is left non-null after the switch.
        m_StandardAdapter = null;
        m_IwowAdapter = null;
        m_EditAdapter = null;
        
        switch(m_type){
        case TYPE_STANDARD:
        	m_StandardAdapter = new Quote_List_Adapter(m_Context, m_Data);
        	m_list.setAdapter(m_StandardAdapter);
        	break;
        case TYPE_IWOW:
        	m_IwowAdapter = new Quote_List_Iphone_Adapter(m_Context, m_Data);
        	m_list.setAdapter(m_IwowAdapter);
        	break;
        case TYPE_EDIT:
        	m_EditAdapter = new Quote_List_Edit_Adapter(m_Context, m_selectGroup);
        	m_list.setAdapter(m_EditAdapter);
        	break;
        }
	}
	
	/**
	 * Calls UnRegSymbol only for live types, matching initData, which registers only for them;
	 * callers must run it before changing m_type.
	 */
	private void uninitData(){
		if (m_type != TYPE_EDIT){
			if (m_Data != null)
				for (int i=0; i< m_Data.size(); i++){
					FGManager.getInstance().UnRegSymbol((byte)m_Data.get(i).m_iServiceID, m_Data.get(i).m_strSymbolID);
				}
		}
		m_Data.clear();
		m_StandardAdapter = null;
		m_IwowAdapter = null;
		m_EditAdapter = null;
	}
	
	/**
	 * Re-selecting the current group reloads only for group 7 and is otherwise a no-op; any real
	 * change resets the scroll to the top.
	 */
	public void changeSelect(int select){		
		if (select == m_selectGroup ){
			if (m_selectGroup==7){
				m_list_pos = 0;
				m_list_top = 0;
				
				uninitData();
				initData();
			}				
		}
		else{
			m_list_pos = 0;
			m_list_top = 0;
			
			uninitData();
			// Assigned between the unload and the load so that initData reads the new group.
			m_selectGroup = select;	
			initData();
		}		
	}
	
	public int getSelect(){
		return m_selectGroup;
	}
	
	/**
	 * Returns to the type that was active before changeType entered edit mode.
	 */
	public void RestoreType(){
		changeType(m_iLastType);
	}	
	
    /**
     * Does nothing for the current type. A live type is persisted; entering edit remembers the old
     * type instead. uninitData runs while m_type still holds the old type, so symbols registered
     * under a live type are still released when switching to edit.
     */
    public void changeType(int type){    	
    	if (type!=m_type){    		
    		if (type != TYPE_EDIT){
    			SharedPreferences.Editor editShare = theApp.getSharedPreferences().edit();
    			editShare.putInt(SHAREPREFERENCE_KEY, type);
    			editShare.commit();
    		}
    		else
    			m_iLastType = m_type;
    		
    		uninitData();
    		m_type = type;
    		initData();
    	}
    }
    
    public int getType(){
    	return m_type;
    }
    
    /**
     * Looks only through the children currently on screen, starting at the first visible position,
     * until a child slot is empty. Example: first visible 5, with a match in the third child,
     * gives itemIndex 7.
     */
    public void updateView(byte serviceId, String symbolId, ArrayList<Integer> arItemNo){    	
    	if ((m_type != TYPE_EDIT )&&(m_Data!=null)){
    		int start = m_list.getFirstVisiblePosition();
    		int end = m_list.getFirstVisiblePosition();
	    	int itemIndex = -1;
	    	
	    	while (m_list.getChildAt(end-start)!= null){
	    		if ((serviceId == m_Data.get(end).m_iServiceID)&&(m_Data.get(end).m_strSymbolID.equals(symbolId))){
	    			itemIndex = end;
	        		break;
	        	}
	    		
	    		end++;
	    	}
	    	
    	
	    	// Keeps the found index inside m_Data.
	    	if (itemIndex >= m_Data.size())
	    		itemIndex = m_Data.size()-1;
	    	
	    	if (itemIndex != -1){	    		
	    		int iVisiblePos = m_list.getFirstVisiblePosition();
	    		

		    	// Child views are indexed relative to the first visible position.
		    	View view = m_list.getChildAt(itemIndex - iVisiblePos);
		    	
		    	if (view!=null){
		    		
		    		// The row flashes only when the changed item numbers include 1.
		    		boolean bVolFlag = false;
		    		for (int i=0; i < arItemNo.size(); i++){		    			
		    			if (arItemNo.get(i) == 1){
		    				bVolFlag = true;
		    				break;
		    			}
		    		}
		    		
		    		String strValue; 
		    		QuoteListViewData quoteData = m_Data.get(itemIndex);
		    		// Re-reads the symbol's data so this row and later rebuilds show the new
		    		// values.
		    		quoteData.m_memory = FGManager.getInstance().GetData((byte)quoteData.m_iServiceID, quoteData.m_strSymbolID);
		    		
		    		// Type 1 is TYPE_IWOW; this branch returns as soon as the row is repainted.
		    		if (m_type == 1){
		    			TextView text_price = (TextView)view.findViewById(R.id.textView_quote_iphone_price);
		    			PriceTextView.showPrice(text_price, quoteData.m_memory, aBkDefine.ITEMNO_LAST_PRICE);
		    			
		    			if (bVolFlag){
		    				Animation mAnimationfocus= AnimationUtils.loadAnimation(m_Context, R.anim.wellabex_focus_animation); 
		    				mAnimationfocus.setAnimationListener(new UpdateViewAnim(view, itemIndex));
		    				view.startAnimation(mAnimationfocus);
		    			}
		    			
		    			TextView text_buy = (TextView)view.findViewById(R.id.textView_quote_iphone_buy);	    			
		    			PriceTextView.showPrice(text_buy, quoteData.m_memory, aBkDefine.ITEMNO_1th_BID_PRICE);
		    			
		    			TextView text_sell = (TextView)view.findViewById(R.id.textView_quote_iphone_sell);	    			
		    			PriceTextView.showPrice(text_sell, quoteData.m_memory, aBkDefine.ITEMNO_1th_ASK_PRICE);
		    			
		        		strValue = quoteData.m_memory.getDoubleAsStringByItemNo(aBkDefine.ITEMNO_PRICE_FLUCTUATION); 
		        		TextView text_price_change = (TextView)view.findViewById(R.id.textView_quote_iphone_change);	
		        		text_price_change.setText(strValue);
		        		
		        		int iColorFlag = quoteData.m_memory.getUpDownFlag(aBkDefine.ITEMNO_PRICE_FLUCTUATION);      
		        		text_price_change.setTextColor(FGManager.getInstance().getUpDownColor(iColorFlag));  	   		
		        		
		        		TextView textView_quote_iphone_singleVolume = (TextView)view.findViewById(R.id.textView_quote_iphone_singleVolume);
		        		// For index symbols, this cell shows a fixed label in smaller white text
		        		// instead of a trade volume.
		        		if (aBkApi.IsIndexSymbol((byte)quoteData.m_iServiceID, quoteData.m_strSymbolID)){
		        			textView_quote_iphone_singleVolume.setTextColor(FGDefine.QuoteWhiteTileColor);
		        			textView_quote_iphone_singleVolume.setTextSize(13);
		        			textView_quote_iphone_singleVolume.setText("總金額");
		        		}
		        		else{
		        			textView_quote_iphone_singleVolume.setTextSize(16);
		        			strValue = quoteData.m_memory.getDoubleAsStringByItemNo(aBkDefine.ITEMNO_SINGLE_TRADE_VOLUM); 
		        			textView_quote_iphone_singleVolume.setText(strValue);		        			
		        			
		        			// Bid/ask style 0, 1 and 2 select yellow, red and cyan; any other
		        			// value leaves the current colour.
		        			int iType = (int)quoteData.m_memory.getDoubleValue(aBkDefine.ITEMNO_BIDASK_STYLE);
		                	
		                	if (iType == 0)
		                		textView_quote_iphone_singleVolume.setTextColor(FGDefine.QuoteYellowColor);
		                	else if (iType == 1)
		                		textView_quote_iphone_singleVolume.setTextColor(FGDefine.QuoteRedColor);
		                	else if (iType == 2)
		                		textView_quote_iphone_singleVolume.setTextColor(FGDefine.QuoteCyanColor);
		        		}
		        		
		        		TextView textView_quote_iphone_totalVolume = (TextView)view.findViewById(R.id.textView_quote_iphone_totalVolume);
		        		// Index symbols show an amount here, other symbols the volume text.
		        		if (aBkApi.IsIndexSymbol((byte)quoteData.m_iServiceID, quoteData.m_strSymbolID)){
		        			textView_quote_iphone_totalVolume.setTextColor(FGDefine.QuoteYellowColor);
		        			textView_quote_iphone_totalVolume.setText(quoteData.m_memory.getDoubleAsStringByAmtItem(100,""));	        			
		        		}
		        		else{
		        			textView_quote_iphone_totalVolume.setTextColor(FGDefine.QuoteCyanColor);
		        			textView_quote_iphone_totalVolume.setText(quoteData.m_memory.getDoubleAsStringByVolItem());
		        		}
		        		
		        		return;

		    		}
		    		else if (m_type == 0){		    			
		    			// Type 0 is TYPE_STANDARD, which has the same flash and also a
		    			// percentage-change cell.
		    			if (bVolFlag){
		    				Animation mAnimationfocus= AnimationUtils.loadAnimation(m_Context, R.anim.wellabex_focus_animation); 
		    				mAnimationfocus.setAnimationListener(new UpdateViewAnim(view, itemIndex));
		    				view.startAnimation(mAnimationfocus);
		    			}
		    			
		    			TextView text_price = (TextView)view.findViewById(R.id.text_view_price);
		    			PriceTextView.showPrice(text_price, quoteData.m_memory, aBkDefine.ITEMNO_LAST_PRICE);
		    			
		    			
		        		TextView text_buy = (TextView)view.findViewById(R.id.text_view_buy);	    			
		    			// For index symbols, the bid cell shows the fixed label with its
		    			// background removed. Otherwise the size is set back to 16, so the cell
		    			// does not keep the 13 used for the label.
		    			if (aBkApi.IsIndexSymbol((byte)quoteData.m_iServiceID, quoteData.m_strSymbolID)){
		    				text_buy.setTextColor(FGDefine.QuoteWhiteTileColor);
		    				text_buy.setTextSize(13);
		    				text_buy.setBackgroundDrawable(null);
		    				text_buy.setText("總金額");
		    			}
		    			else{
		    				text_buy.setTextSize(16);
		        			PriceTextView.showPrice(text_buy, quoteData.m_memory, aBkDefine.ITEMNO_1th_BID_PRICE);
		    			}
		    			
		    			TextView text_sell = (TextView)view.findViewById(R.id.text_view_sell);	    			
		    			// For index symbols, the ask cell shows an amount in yellow instead of the
		    			// ask price.
		    			if (aBkApi.IsIndexSymbol((byte)quoteData.m_iServiceID, quoteData.m_strSymbolID)){
		    				text_sell.setTextColor(FGDefine.QuoteYellowColor);
		    				text_sell.setText(quoteData.m_memory.getDoubleAsStringByAmtItem(100,""));
		    				text_sell.setBackgroundDrawable(null);
		    			}
		    			else{
		    				PriceTextView.showPrice(text_sell, quoteData.m_memory, aBkDefine.ITEMNO_1th_ASK_PRICE);
		    			}
		    			
		        		strValue = quoteData.m_memory.getDoubleAsStringByItemNo(aBkDefine.ITEMNO_PRICE_FLUCTUATION); 
		        		TextView text_price_change = (TextView)view.findViewById(R.id.text_view_price_change);	
		        		text_price_change.setText(strValue);
		        		
		        		int iColorFlag = quoteData.m_memory.getUpDownFlag(aBkDefine.ITEMNO_PRICE_FLUCTUATION);      
		        		text_price_change.setTextColor(FGManager.getInstance().getUpDownColor(iColorFlag));  	  
		        		
		        		// Percentage change, coloured by its own up/down flag and independently of
		        		// the price change.
		        		strValue = quoteData.m_memory.getDoubleAsStringByItemNo(aBkDefine.ITEMNO_NET_CHANGE_PERCENTAGE); 
		        		TextView text_price_fluctuation = (TextView)view.findViewById(R.id.text_view_price_fluctuation);	
		        		text_price_fluctuation.setText(strValue);
		        		
		        		iColorFlag = quoteData.m_memory.getUpDownFlag(aBkDefine.ITEMNO_NET_CHANGE_PERCENTAGE);      
		        		text_price_fluctuation.setTextColor(FGManager.getInstance().getUpDownColor(iColorFlag));  	   	
		        		
		    		}
	    		}
	    	}
    	}
    }
    
    /**
     * Shows the focus background on the row while the flash runs and restores the normal item
     * background when it ends.
     */
    public class UpdateViewAnim implements Animation.AnimationListener{    	
    	View m_View; 
    	int  m_ibk;
    	public UpdateViewAnim(View v, int bk) {
    		m_View = v;
    		m_ibk = bk;    		
    	}  

        @Override
        public void onAnimationStart(Animation animation) {
        	m_View.setBackgroundResource(R.drawable.wellabex_focus_quote);
        } 

        @Override
        public void onAnimationEnd(Animation animation) {
        	m_View.setBackgroundResource(R.drawable.wellabex_tag_quote_item1);
        } 

        @Override
        public void onAnimationRepeat(Animation animation) {        	
        }
    }
    
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		// Reacts only to the quote list, and only in a live layout.
		int iViewId = parent.getId();
		
		if (iViewId == R.id.list_view_quote){
			if (m_type != TYPE_EDIT){
				// Saves the scroll so onResume can return to the same place after the host handles
				// the message.
				m_list_pos = m_list.getFirstVisiblePosition();
				m_list_top = m_list.getChildAt(0).getTop();				
				
				// The position indexes the full group list, which matches m_Data for the first 300
				// rows.
				PortfolioItem temp = m_portfolioItems.get(position);
				
				SymbolObj obj = new SymbolObj(temp.getSymId(), temp.getSyName(), (byte)(temp.getMarketId()) );
				
	        	Message message = new Message();
				message.what = ViewHandlerDefine.Standard_Quote_View_Long_Click;
				message.obj = obj;
				m_handler.sendMessage(message);	
			}
		}			
		// Returns true in every case, so the long press counts as handled.
		return true;
	}
	 
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Reacts only to the quote list in a live layout; edit-mode taps are ignored here.
		int iViewId = parent.getId();
		
		if (iViewId == R.id.list_view_quote){
			if (m_type != TYPE_EDIT){
				m_list_pos = m_list.getFirstVisiblePosition();
				m_list_top = m_list.getChildAt(0).getTop();
				
				PortfolioItem temp = m_portfolioItems.get(position);
				         	
				// The receiver reads the symbol from the shared bundle, since the message itself
				// carries only the select code.
				m_bundle.putInt("serviceid", temp.getMarketId());
   				m_bundle.putString("symbolid", temp.getSymId());
   				m_bundle.putString("symbolname", temp.getSyName());
   				m_bundle.putInt("groupkey", m_selectGroup);
   				m_bundle.putInt("symbolPos", position);
   				
	           	Message message = new Message(); 
	           	message.what = ViewHandlerDefine.Standard_Quote_View_Select;             		           	
	           	m_handler.sendMessage(message);	
			}
		}
	}
}
