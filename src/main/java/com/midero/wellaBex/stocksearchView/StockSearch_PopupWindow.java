/*
 * Shows a half-screen popup where the user types a stock keyword, sends it to FGManager's
 * SymbolKeywordSearch and lists the symbols that come back. Tapping a symbol posts it to the
 * handler given at construction. A search starts from either the Enter key or the search button,
 * and both open a cancelable progress dialog; onSymbolKeywordRecovery accepts results only while
 * that dialog is still showing. The local stock_search table is read into m_str_stocksearchlist at
 * construction and again after each accepted result, once up to ten of the newest results have
 * been written to it.
 */
package com.midero.wellaBex.stocksearchView;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import wellabex.object.TheApp;

import com.midero.aBkManager.dataobj.SymbolObj;
import com.midero.aBkManager.request.RecoverySymbolKeywordInfo;
import com.midero.wellaBex.FGManager.FGManager;
import com.midero.wellaBex.FGManager.SQLLiteDBHelper;
import com.midero.wellaBex.R;
import com.midero.wellaBex.ui.shared.Stock_Search_List_Adapter;
import com.midero.wellaBex.viewShare.ViewHandlerDefine;

import java.util.ArrayList;

public class StockSearch_PopupWindow extends PopupWindow implements AdapterView.OnItemClickListener, View.OnClickListener, View.OnKeyListener {

	private Context 				m_Context	 						= null;
	private Handler 				m_returnHandler 					= null;
	
	private LayoutInflater 			inflate								= null;
	
	private LinearLayout 			m_body								= null;
	private ListView 				m_ListView 							= null;
	private ProgressDialog 			myProgressDialog;
	private AutoCompleteTextView 	m_AutoCompleteTextView 				= null;
	private ImageButton 			b_search;
	
	private ArrayList<SymbolObj> symbolResult;
	
	private Cursor 					m_cursor 							= null;
    private SQLLiteDBHelper 		m_DBhelper;
    
    private String[] m_str_stocksearchlist;
    
    private boolean					m_isShowAdd 						= true;
	/**
	 * Builds the popup from the stock search layout at full width and half the screen height, and
	 * makes it focusable so the text field can take typing. It then loads the first column of
	 * every stock_search row into m_str_stocksearchlist; if that read throws, the array keeps its
	 * prior value, which is null on first construction.
	 */
	@SuppressLint("InflateParams")
	public StockSearch_PopupWindow(Context context, Handler HandlerToBkgFunc, boolean isShowAdd) {
		super(context);
		
		m_isShowAdd 	= isShowAdd;
		m_Context		= context;
		m_returnHandler = HandlerToBkgFunc;
		inflate = LayoutInflater.from(m_Context);
		m_body = (LinearLayout) inflate.inflate(R.layout.wellabex_stock_search_view, null);
		this.setContentView(m_body);

		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setHeight(TheApp.getTheApp().getScreenHigh() / 2);
		this.setFocusable(true);
		this.setOutsideTouchable(false);
		
		m_InputManager = (InputMethodManager)m_Context.getSystemService(Context.INPUT_METHOD_SERVICE);
		
		m_ListView = (ListView) m_body.findViewById(R.id.listView_stocksearchview_list);
		m_ListView.setOnItemClickListener(this);
		
		m_AutoCompleteTextView = (AutoCompleteTextView) m_body.findViewById(R.id.autoCompleteTextView_stocksearchview);
		
		m_AutoCompleteTextView.setOnClickListener(this);
		m_AutoCompleteTextView.setOnKeyListener(this);
		
		b_search = (ImageButton)m_body.findViewById(R.id.imageButton_stocksearchview_search);
		b_search.setOnClickListener(this);
		
		m_DBhelper= new SQLLiteDBHelper(m_Context);
		try{
			m_cursor = m_DBhelper.select("stock_search", null, null, null, null, null,null);
			int count = m_cursor.getCount();
			m_str_stocksearchlist = new String[count]; 
			// moveToFirst, then one moveToNext per row, keeps the cursor in step with k. With zero
			// rows the loop never runs and the array is empty.
			m_cursor.moveToFirst();
			for(int k=0;k< count;k++){
				m_str_stocksearchlist[k] =m_cursor.getString(0);
				m_cursor.moveToNext();
				
			}
			m_cursor.close();
		}
		catch (Exception e) {
		}	

	}

	/**
	 * position indexes symbolResult, which onSymbolKeywordRecovery sets together with the list's
	 * adapter, so both describe the same rows. The chosen SymbolObj goes out as an
	 * OrderSymbolSelect message; without a handler nothing is sent.
	 */
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		int listviewID = parent.getId();
		if(listviewID == R.id.listView_stocksearchview_list){
			SymbolObj temp = symbolResult.get(position);

			if(m_returnHandler != null) {
				Message message = new Message();
				message.what = ViewHandlerDefine.OrderSymbolSelect;

				message.obj = temp;
				
				m_returnHandler.sendMessage(message);
			}
		}
	}

	private InputMethodManager m_InputManager;
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// Only key release is handled, so one Enter press starts one search instead of one per
		// down and up event. Input that is blank or only whitespace is ignored.
		if (event.getAction() == KeyEvent.ACTION_UP) {
			if (KeyEvent.KEYCODE_ENTER == keyCode) {
				String userInputStr = m_AutoCompleteTextView.getText().toString().trim();

				if(!userInputStr.equals("")){
					// Toggles the soft keyboard, which is open while the user types, before the
					// request goes out.
					m_InputManager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS);

					FGManager.getInstance().SymbolKeywordSearch(userInputStr);
					
					// The dialog is cancelable. If the user cancels it, onSymbolKeywordRecovery
					// sees that it is not showing and drops the late results.
					myProgressDialog = ProgressDialog.show(m_Context, 
            				m_Context.getResources().getString(R.string.wellabex_stock_search_request), 
            				m_Context.getResources().getString(R.string.wellabex_stock_search_request_message), false, true);
				}
				
			}
		}
		
		// Returning false leaves the key event unconsumed, so the text view still gets its normal
		// key handling.
		return false;
	}

	
	public void onClick(View v) {
		int ViewID = v.getId(); 

		if( ViewID == R.id.imageButton_stocksearchview_search){
			String userInputStr = m_AutoCompleteTextView.getText().toString().trim();

			if(!userInputStr.equals("")){
				// Any dialog from an earlier search is dismissed first, so repeated taps do not
				// stack dialogs.
				progressDlgDismiss();
				m_InputManager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS);

				FGManager.getInstance().SymbolKeywordSearch(userInputStr);
				
				myProgressDialog = ProgressDialog.show(m_Context, 
						m_Context.getResources().getString(R.string.wellabex_stock_search_request), 
						m_Context.getResources().getString(R.string.wellabex_stock_search_request_message), false, true);
				
			}
		}
	}
		
	/**
	 * Clearing the field after dismissing lets later null checks treat the dialog as gone.
	 */
	private void progressDlgDismiss(){
		if(myProgressDialog != null) {
			myProgressDialog.dismiss();
			myProgressDialog = null;
		}
	}
	
	public void onSymbolKeywordRecovery(RecoverySymbolKeywordInfo recovery) {
		// Results are accepted only while the search dialog is up. Once it has been dismissed or
		// cancelled, a reply leaves the list and the table untouched.
		if(myProgressDialog!=null &&myProgressDialog.isShowing()) {
			progressDlgDismiss();
		    symbolResult = recovery.m_symbolArray;
			m_ListView.setAdapter(new Stock_Search_List_Adapter(m_Context, symbolResult, m_returnHandler,m_isShowAdd));	
			
			// 更新成最新的十筆檔案
			int count = symbolResult.size();
			// For example, 25 results cap count at 10, so results 0 to 9 are written; 4 results
			// write all 4.
			if(count > 10){
				count = 10;
			}
			
		    for(int i =0;i <count;i++ ){	
		    	String[] addSQLTemp = {symbolResult.get(i).m_strSymbolID,symbolResult.get(i).m_strSymbolName};
				// Each symbol id and name pair is first deleted and then inserted with the same
				// values.
				m_DBhelper.delete("stock_search",addSQLTemp);
				m_DBhelper.insert("stock_search", SQLLiteDBHelper.ITEM_NAME_STOCK_SEARCH,addSQLTemp);
			 }
		    
		    try{
            	// Re-reads the table the same way the constructor does, so m_str_stocksearchlist
            	// reflects the rows just written.
            	m_cursor = m_DBhelper.select("stock_search", null, null, null, null, null,null);

    			int count2 = m_cursor.getCount();
    			m_str_stocksearchlist = new String[count2]; 
    			m_cursor.moveToFirst();
    			for(int k=0;k< count2;k++){
    				m_str_stocksearchlist[k] =m_cursor.getString(0);
    				m_cursor.moveToNext();
    				
    			}
    			m_cursor.close();
    			
            } 
    		catch (Exception e) {
    		}
		}
	}

}
