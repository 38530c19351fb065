/*
 * Lets the user search symbols by keyword and open a chosen symbol's quote overview. A search
 * starts from the search button or the Enter key: it calls FGManager's keyword search and shows a
 * cancelable progress dialog. The reply arrives through onSymbolKeywordRecovery, which fills the
 * list only while that dialog is still showing. Up to ten returned symbols are saved to the local
 * stock_search table, whose first column feeds the auto-complete suggestions; those suggestions
 * are rebuilt in onResume and after each reply. Tapping a result row passes its service id, symbol
 * id and name to Quote_Stock_Overview_Activity.
 */
package com.midero.wellaBex.ui.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ImageButton;
import android.widget.ListView;

import com.midero.aBkManager.dataobj.SymbolObj;
import com.midero.aBkManager.request.RecoverySymbolKeywordInfo;
import com.midero.wellaBex.FGManager.AuthorizeController;
import com.midero.wellaBex.FGManager.FGManager;
import com.midero.wellaBex.FGManager.SQLLiteDBHelper;
import com.midero.wellaBex.R;
import com.midero.wellaBex.ui.shared.Auto_Complete_Text_View_Adapter;
import com.midero.wellaBex.ui.shared.Stock_Search_List_Adapter;

import java.util.ArrayList;

public class Stock_Search_Info_Activity extends BaseActivity implements AdapterView.OnItemClickListener,View.OnClickListener,View.OnKeyListener{
	private AutoCompleteTextView myAutoCompleteTextView;				//關鍵字搜尋 - 輸入 
	private ListView myListView;									//列表
	/**
	 * Last search reply; row positions in myListView index into it, so it must be replaced
	 * together with the list adapter.
	 */
	private ArrayList<SymbolObj> symbolResult;
	private ImageButton myStockSearchButton;
	/**
	 * Non-null while a search is pending or was left cancelled; whether it is still showing
	 * decides if a reply is applied.
	 */
	private ProgressDialog myProgressDialog;						    //進度列
	private SQLLiteDBHelper myDBhelper;									//資料庫
	private Cursor cursor=null;
	/**
	 * Column-0 values read from the stock_search table, backing the auto-complete adapter.
	 */
	private String[] stock_search_list;
	private Auto_Complete_Text_View_Adapter<String> autoAdapter;	
	private ImageButton m_ibBack = null;
	private InputMethodManager m_InputManager;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The flag is set to true here and turned back off below only when the version check
		// passes.
		super.setExitApp(true);
        setContentView(R.layout.wellabex_stock_search_info);
        m_InputManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		/*** UI init ***/
		myListView = (ListView)findViewById(R.id.list_view_stock_search_stock_list);
		myListView.setOnItemClickListener(this);
		myAutoCompleteTextView = (AutoCompleteTextView)findViewById(R.id.auto_complete_text_view_search);
		myStockSearchButton = (ImageButton)findViewById(R.id.image_button_stock_search_search);
		/*** UI listener init ***/
		myAutoCompleteTextView.setOnClickListener(this);
		myStockSearchButton.setOnClickListener(this);
		myAutoCompleteTextView.setOnKeyListener(this);
		/*** 確認版本 ***/
		if (AuthorizeController.getInstance().bVersionIsCHB()) {
			/*** 返回按鈕 ***/
			m_ibBack = (ImageButton)findViewById(R.id.imageButton_function_Menu_activity);
			// Only under this version is the back button wired and made visible; its click is
			// handled in onClick.
			m_ibBack.setOnClickListener(this);
			m_ibBack.setVisibility(View.VISIBLE);
			
			setExitApp(false);
		}
}
	@Override
	protected void onPause(){
		super.onPause();
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	    super.onConfigurationChanged(newConfig);
	}   	
	@Override
	protected void onResume() {
		super.onResume();
		/*** database init ***/
		myDBhelper = new SQLLiteDBHelper(this);
		/*** autoCompleteTextView adpter ***/
		try{
			// The DB helper is recreated on every resume and the suggestions are reloaded from
			// scratch; on any exception the array keeps its previous value, which is null before
			// the first successful load.
			cursor = myDBhelper.select("stock_search", null, null, null, null, null, null);							//查詢
			int num = cursor.getCount();																			//目前資料庫有幾筆資料
			stock_search_list = new String[num];
			cursor.moveToFirst();
			// Reads column 0 of each row in cursor order; with zero rows the array is empty and
			// the loop body never runs.
			for(int i = 0 ; i < num ; i++){
				stock_search_list[i] = cursor.getString(0);
				cursor.moveToNext();
			}
			cursor.close();
		}catch(Exception e){
			
		}
		// A fresh adapter replaces the previous one so the suggestions match the current table
		// contents.
		autoAdapter = new Auto_Complete_Text_View_Adapter<String> (this, android.R.layout.simple_spinner_item, stock_search_list);
		myAutoCompleteTextView.setAdapter(autoAdapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.image_button_stock_search_search:{
				// Trimmed so input of only spaces starts no search.
				String string = myAutoCompleteTextView.getText().toString().trim();
				if (!string.equals("")) {
					// Closes any dialog left from an earlier request before the new one is
					// created, so only one is tracked.
					progressDlgDismiss();
					// Toggles the soft keyboard, which hides it while the user has it open for
					// typing.
					m_InputManager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS);
					FGManager.getInstance().SymbolKeywordSearch(string);
					// Shown after the request is sent; it is indeterminate and cancelable, and
					// cancelling it makes onSearchReady drop the reply because isShowing is then
					// false.
					myProgressDialog = ProgressDialog.show(this, getResources().getString(R.string.wellabex_stock_search_request), 
						getResources().getString(R.string.wellabex_stock_search_request_message), false, true);
				}
			} break;
			case R.id.imageButton_function_Menu_activity:{
				// Returns to the caller with RESULT_OK and an empty intent.
				BackTo(Activity.RESULT_OK, new Intent());
			}break;
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		switch (parent.getId()) {
			case R.id.list_view_stock_search_stock_list:{	
				// position maps straight into symbolResult because the list adapter was built from
				// that same list.
				SymbolObj symbolinfo = symbolResult.get(position);
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putInt("serviceid", symbolinfo.m_byServiceID);
				bundle.putString("symbolid", symbolinfo.m_strSymbolID);
				bundle.putString("symbolname", symbolinfo.m_strSymbolName);
				intent.putExtras(bundle);
				intent.setClass(Stock_Search_Info_Activity.this, Quote_Stock_Overview_Activity.class);
				// The transition is set before the new activity starts.
				overridePendingTransition(R.anim.wellabex_activity_zoomin, R.anim.wellabex_activity_zoomout);
				startActivityForResult(intent, 0);
			}break;
		}
	}
	/**
	 * 進度列 dismiss
	 */
	private void progressDlgDismiss() {
        if(myProgressDialog != null){
            myProgressDialog.dismiss();
            myProgressDialog = null;
        }
    }
    
    @Override
	protected void onSymbolKeywordRecovery(RecoverySymbolKeywordInfo obj) {
    	onSearchReady(obj);
    }
    /**
     * 依關鍵字搜尋結果 profix
     * @param obj RecoverySymbolKeywordInfo 回傳關鍵字搜尋
     */ 
    private void onSearchReady(RecoverySymbolKeywordInfo obj){
    	// The reply is applied only if a dialog exists and is still showing; a cancelled or
    	// already dismissed search leaves the list unchanged.
    	if(myProgressDialog != null)
			if(myProgressDialog.isShowing()){
				progressDlgDismiss();
	    		/*** 存入結果 ***/
	    		symbolResult = obj.m_symbolArray;
	    		myListView.setAdapter(new Stock_Search_List_Adapter(this, symbolResult,null,true));
	    		/*** 新增關鍵字至 DB ***/
	    		int add_SQL_Times = symbolResult.size() > 10 ? 10 : symbolResult.size();
	    		for(int i = 0 ; i < add_SQL_Times ; i++){
	    			String[] addSQLTemp = {symbolResult.get(i).m_strSymbolID,symbolResult.get(i).m_strSymbolName};
	    			// The same id and name pair is passed to delete before insert, so that pair is
	    			// written once per reply.
	    			myDBhelper.delete	("stock_search", addSQLTemp);
		    		myDBhelper.insert	("stock_search", SQLLiteDBHelper.ITEM_NAME_STOCK_SEARCH, addSQLTemp);
	    		}
	    		/*** UI auto complete text view 選單 - init & 重新整理 ***/	    		
	    		try{
	    			// Same reload as in onResume, so the new keywords show up in the suggestions
	    			// at once.
	    			cursor = myDBhelper.select("stock_search", null, null, null, null, null, null);							//查詢
	    			int num = cursor.getCount();																			//目前資料庫有幾筆資料
	    			stock_search_list = new String[num];
	    			cursor.moveToFirst();
	    			for(int i = 0 ; i < num ; i++){
	    				stock_search_list[i] = cursor.getString(0);
	    				cursor.moveToNext();
	    			}
	    			cursor.close();
	    		}catch(Exception e){}
	    		autoAdapter = new Auto_Complete_Text_View_Adapter<String> (this, android.R.layout.simple_spinner_item, stock_search_list);
	    		myAutoCompleteTextView.setAdapter(autoAdapter);
			}
		
    }
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		//偵測手指離開按鍵  +  觸發事件鍵:'Enter'
		if(event.getAction() == KeyEvent.ACTION_UP){
			if(KeyEvent.KEYCODE_ENTER == keyCode){
				String string = myAutoCompleteTextView.getText().toString().trim();
				if (!string.equals("")) {
					m_InputManager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS);
					FGManager.getInstance().SymbolKeywordSearch(string);
					myProgressDialog = ProgressDialog.show(this, getResources().getString(R.string.wellabex_stock_search_request), 
						getResources().getString(R.string.wellabex_stock_search_request_message), false, true);
				}
			}
		}
		// Returns false so the Enter event also reaches the view's default handling.
		return false;
	}
}
