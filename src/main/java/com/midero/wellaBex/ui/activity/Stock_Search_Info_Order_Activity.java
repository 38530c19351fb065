/*
 * A keyword symbol search screen aimed at ordering. Results are listed by
 * Stock_Search_Order_List_Adapter, whose rows carry add, order and quote buttons, and tapping the
 * row itself does nothing. Search, reply handling and the stock_search suggestion table work as in
 * the quote search screen: the request goes through FGManager, the reply comes back via
 * onSymbolKeywordRecovery while the progress dialog is showing, and up to ten results are written
 * to the table. When either of two version checks passes, three shortcut buttons place orders: one
 * for a fixed stock symbol, and two for future and option symbols built from next month's date.
 */
package com.midero.wellaBex.ui.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.midero.aBkManager.dataobj.SymbolObj;
import com.midero.aBkManager.request.RecoverySymbolKeywordInfo;
import com.midero.wellaBex.FGManager.AuthorizeController;
import com.midero.wellaBex.FGManager.FGManager;
import com.midero.wellaBex.FGManager.SQLLiteDBHelper;
import com.midero.wellaBex.R;
import com.midero.wellaBex.ui.order.operate.OrderActivityCreator;
import com.midero.wellaBex.ui.shared.Auto_Complete_Text_View_Adapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class Stock_Search_Info_Order_Activity extends BaseActivity implements AdapterView.OnItemClickListener,View.OnClickListener,View.OnKeyListener{
	private AutoCompleteTextView myAutoCompleteTextView;				//關鍵字搜尋 - 輸入 
	private ListView myListView;									//列表
	/**
	 * Public shortcut buttons; their listeners are attached only when the version check passes,
	 * otherwise their container is hidden.
	 */
	public Button m_btn_stock = null;//股票
	public Button m_btn_future = null;//期貨
	public Button m_btn_option = null;//選擇權
	public RelativeLayout m_RelativeLayout_order = null;
	private ArrayList<SymbolObj> symbolResult;
	private ImageButton myStockSearchButton;
	private ProgressDialog myProgressDialog;						    //進度列
	private SQLLiteDBHelper myDBhelper;									//資料庫
	private Cursor cursor=null;
	private String[] stock_search_list;
	private Auto_Complete_Text_View_Adapter<String> autoAdapter;
	private InputMethodManager m_InputManager;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setExitApp(true);
        setContentView(R.layout.wellabex_stock_search_info_order);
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
		// The hint toast is shown once here on creation and again after each search reply.
		showAlertView("", "點擊商品下單");
		/** 商品代碼 **/
		m_btn_stock = (Button)findViewById(R.id.btn_stock);						//股票 - 2330 台積電
		m_btn_future = (Button)findViewById(R.id.btn_future);					//期貨
		m_btn_option = (Button)findViewById(R.id.btn_option);					//選擇權
		m_RelativeLayout_order = (RelativeLayout)findViewById(R.id.RelativeLayout_order);//需判斷版本(skis 或 mega) 才顯示商品代碼
		/*** 確認版本 ***/
		if (AuthorizeController.getInstance().bVersionIsSkis() || AuthorizeController.getInstance().bVersionIsMega()) {
			m_btn_stock.setOnClickListener(this);
			m_btn_future.setOnClickListener(this);
			m_btn_option.setOnClickListener(this);
		}
		else 
			m_RelativeLayout_order.setVisibility(View.GONE);
}
	
	/**
	 * strTitle is not used; only the message is shown, as a short toast centered on screen.
	 */
	private void showAlertView(final String strTitle, final String strMessage)
	{	    	   
		Toast toast = Toast.makeText(this, strMessage, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);	    	   
		// This later call sets the gravity the toast uses.
		toast.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL, 0, 0);
		toast.show();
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
			// Recreates the DB helper and reloads the suggestions on each resume; an exception
			// leaves stock_search_list as it was, which is null before any successful load.
			cursor = myDBhelper.select("stock_search", null, null, null, null, null, null);							//查詢
			int num = cursor.getCount();																			//目前資料庫有幾筆資料
			stock_search_list = new String[num];
			cursor.moveToFirst();
			for(int i = 0 ; i < num ; i++){
				stock_search_list[i] = cursor.getString(0);
				cursor.moveToNext();
			}
			cursor.close();
		}catch(Exception e){
			
		}
		autoAdapter = new Auto_Complete_Text_View_Adapter<String> (this, android.R.layout.simple_spinner_item, stock_search_list);
		myAutoCompleteTextView.setAdapter(autoAdapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.image_button_stock_search_search:{
				String string = myAutoCompleteTextView.getText().toString().trim();
				if (!string.equals("")) {
					progressDlgDismiss();
					m_InputManager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS);
					FGManager.getInstance().SymbolKeywordSearch(string);
					myProgressDialog = ProgressDialog.show(this, getResources().getString(R.string.wellabex_stock_search_request), 
						getResources().getString(R.string.wellabex_stock_search_request_message), false, true);
				}
			} break;
			/** 股票 - 2330 台積電 **/
			case R.id.btn_stock:
				// Service id 16 with a fixed symbol id and name, passed unchanged to the order
				// creator.
				OrderActivityCreator.getInstance().orderSymbol(this, (byte) 16, "2330", "台積電");				
				break;
			/** 期貨 **/
			case R.id.btn_future:{
				/*** ex: WTX J4 ***/
				String strMonth = "FGHJKMNQUVXZ";
				/** 日期 yyyyMMdd **/
				String strDate = getNowDate();
				/** 下個月份 **/
				int intDate  = Integer.parseInt(strDate);
				// intDate % 10000 keeps the MMdd digits and /100 keeps MM, then one is added for
				// next month; for example month digits 04 give intMonth 5.
				int intMonth = (( intDate % 10000)/100)+1;
				// intDate / 10000 keeps the four-digit year and % 100 keeps its last two digits.
				int intYear  = ((intDate/10000)%100);
				// 月份
				if(intMonth>12){
					// Month 12 plus one is 13, so it wraps to 1 and the two-digit year moves up by
					// one.
					intMonth = 1;
					intYear +=1;
				}
				// Picks the letter at index intMonth-1 and appends the year's last digit; for
				// example intMonth 4 selects 'J', and a year ending in 4 appends 4, giving WTXJ4.
				String symbolID = "WTX"+strMonth.substring(intMonth-1,intMonth)+(intYear%10);
				// The display name is the two-digit year followed by the two-digit month, both
				// zero padded.
				String strSymbolName = String.format(Locale.TAIWAN, "台指期%02d%02d", intYear, intMonth);
				// This symbol is ordered under service id 1.
				OrderActivityCreator.getInstance().orderSymbol(this, (byte) 1, symbolID, strSymbolName);
			} break;
			/** 選擇權 **/
			case R.id.btn_option:{
				// Same next-month calculation as the future button.
				String strMonth = "FGHJKMNQUVXZ";
				/** 日期 yyyyMMdd **/
				String strDate = getNowDate();
				/** 下個月份 **/
				int intDate  = Integer.parseInt(strDate);
				int intMonth = (( intDate % 10000)/100)+1;
				int intYear  = ((intDate/10000)%100);
				// 月份
				if(intMonth>12){
					intMonth = 1;
					intYear +=1;
				}
				// Uses the same month letter and year digit as the future symbol, with an O after
				// the prefix and a fixed ';7800C' suffix.
				String symbolID = "WTXO"+strMonth.substring(intMonth-1,intMonth)+(intYear%10)+";7800C";
				String strSymbolName = String.format(Locale.TAIWAN, "台指%02d%02d;7800C", intYear, intMonth);
				// This symbol is ordered under service id 109.
				OrderActivityCreator.getInstance().orderSymbol(this, (byte) 109, symbolID, strSymbolName);
			} break;
		}
	}
	/**
	 * 取得日期 
	 * @return 日期 ex: yyyyMMdd 
	 */
	private String getNowDate(){
		// Formats the current device date as eight digits, which the shortcut buttons parse with
		// Integer.parseInt.
		SimpleDateFormat formatter = new SimpleDateFormat ("yyyyMMdd",Locale.TAIWAN);
		return formatter.format(new Date()); 
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		switch (parent.getId()) {
			// Row taps do nothing here; all actions come from the row buttons in the adapter.
			case R.id.list_view_stock_search_stock_list:{	

			}break;
		}
	}
	/**
	 * 進度列 dismiss
	 */
	private void progressDlgDismiss() {
        // The field is nulled after dismissing, so a later reply sees no pending search.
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
    	// A reply is used only while a dialog exists and is showing; cancelling the dialog keeps
    	// the old list.
    	if(myProgressDialog != null){
	    	if(myProgressDialog.isShowing()){
				progressDlgDismiss();
	    		/*** 存入結果 ***/
	    		symbolResult = obj.m_symbolArray;
	    		// A null handler is passed, so the adapter's add action receives null.
	    		myListView.setAdapter(new Stock_Search_Order_List_Adapter(this, symbolResult,null));
	    		/*** 新增關鍵字至 DB ***/
	    		int add_SQL_Times = symbolResult.size() > 10 ? 10 : symbolResult.size();
	    		for(int i = 0 ; i < add_SQL_Times ; i++){
	    			String[] addSQLTemp = {symbolResult.get(i).m_strSymbolID,symbolResult.get(i).m_strSymbolName};
	    			// delete is called with the same pair before insert, so each reply writes
	    			// every saved pair once.
	    			myDBhelper.delete	("stock_search", addSQLTemp);
		    		myDBhelper.insert	("stock_search", SQLLiteDBHelper.ITEM_NAME_STOCK_SEARCH, addSQLTemp);
	    		}
	    		/*** UI auto complete text view 選單 - init & 重新整理 ***/	    		
	    		try{
	    			// Reloads the suggestions so the newly saved entries are offered at once.
	    			cursor = myDBhelper.select("stock_search", null, null, null, null, null, null);			//查詢
	    			int num = cursor.getCount();																//目前資料庫有幾筆資料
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
    			// This sits outside the isShowing check, so the hint toast appears whenever a
    			// dialog object exists, even if it was cancelled and the reply is otherwise
    			// ignored.
    			showAlertView("", "點擊商品下單");
    	}
    }
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// Only key-up is handled, so one Enter press starts one search rather than two.
		switch(event.getAction()){
			case KeyEvent.ACTION_UP:{
				//觸發事件鍵:'Enter'
				if(KeyEvent.KEYCODE_ENTER == keyCode){
					String string = myAutoCompleteTextView.getText().toString().trim();
					if (!string.equals("")) {
						//切換Android鍵盤
						m_InputManager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS);
						FGManager.getInstance().SymbolKeywordSearch(string);
						myProgressDialog = ProgressDialog.show(this, getResources().getString(R.string.wellabex_stock_search_request), 
							getResources().getString(R.string.wellabex_stock_search_request_message), false, true);
					}
				}
			} break;
		}

		// Returning false lets the Enter event continue to the view's default handling.
		return false;
	}
}
