/*
 * Shows the scheduled gold investment settings and their change history for a gold passbook
 * account the user picks. The constructor builds the UI and then sends a request tagged
 * "GoldTAMTTQAccounts". onReceiveHtmlSuccess routes that reply to a parser that fills
 * m_arOutActNo, the list the account chooser dialog offers. Choosing an account sends a
 * "GoldTAMTTQDataList" request. Its reply fills the summary arrays and the parallel money and
 * grams row lists, and ShowDataList redraws the table for the mode held in m_SearchQuery_Type. The
 * money, grams and balance buttons each pass chkfun first. setUrlResult reads a deposit account
 * list reply and shows the entry whose number matches the promised account.
 */
package com.weltero.mobilebank.page.Gold;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.weltero.android.util.Util;
import com.weltero.mobilebank.Configuration;
import com.weltero.mobilebank.chb.R;
import com.weltero.mobilebank.page.AccountMenuPage;
import com.weltero.mobilebank.page.DefaultPage;
import com.weltero.mobilebank.page.MainPage;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each instance puts a ScrollView into the main page's content area. Every later redraw changes
 * only the table container inside that view.
 */
public class AccountGoldStatedInvestConfiguationAndSearch extends DefaultPage {

	private TextView m_textView_head_ConfiguationAndSearch_query_account = null;	// 查詢標題
	private TextView m_textView_head_ConfiguationAndSearch_query_PromiseAccount = null;
	private TextView m_textView_head_ConfiguationAndSearch_query_Type = null;
	private TextView m_textView_head_ConfiguationAndSearch_query_PromiseDay = null;
	private TextView m_textView_text_ConfiguationAndSearch_query_account = null;	// 查詢結果
	private TextView m_textView_text_ConfiguationAndSearch_query_PromiseAccount = null;
	/**
	 * All three buttons are given a third of the page width and share m_OnClickListener, which
	 * tells them apart by view id.
	 */
	private Button m_button_AccountGoldStatedInvestConfiguationAndSearch_query_Money = null;
	private Button m_button_AccountGoldStatedInvestConfiguationAndSearch_query_Grams = null; 
	private Button m_button_AccountGoldStatedInvestConfiguationAndSearch_query_Balamt = null; 
	
	/**
	 * Row height in pixels, from 60 density units. At density 2.0 this is 120 px. It is used for
	 * the label and value text views and for every table row ShowDataList adds.
	 */
	private int tv_h = (int)(60 * Configuration.SCREEN_DENSITY);
	
	private ScrollView m_scrollViewMain;
	/**
	 * Chooses which table ShowDataList draws. It starts as "Money" and only the money and grams
	 * buttons change it, and only after chkfun passes.
	 */
	private String m_SearchQuery_Type = "Money";
	
	// Column name
	private String m_Date = "date";
	private String m_Time = "time";
	/**
	 * TAUACNO holds the promised debit account. TAMT1 to TAMT3 and TQ1 to TQ3 are the money and
	 * grams contents for slots 1 to 3. The CNT keys are the failure counts for the same slots.
	 */
	private String m_TAUACNO = "TAUACNO";
	private String m_TAMT1 = "TAMT1";
	private String m_TAMT2 = "TAMT2";
	private String m_TAMT3 = "TAMT3";
	private String m_TQ1 = "TQ1";
	private String m_TQ2 = "TQ2";
	private String m_TQ3 = "TQ3";
	private String m_TAMTCNT1 = "TAMTCNT1";
	private String m_TAMTCNT2 = "TAMTCNT2";
	private String m_TAMTCNT3 = "TAMTCNT3";
	private String m_TQCNT1 = "TQCNT1";
	private String m_TQCNT2 = "TQCNT2";
	private String m_TQCNT3 = "TQCNT3";
	
	// Print setting item
	private String[] title = {"設定/異動日", "8日","18日","28日"};
	/**
	 * Index 0 of each array is the row label, and indexes 1 to 3 line up with the 8日, 18日 and 28日
	 * columns of title. A reply only overwrites 1 to 3, so a key missing from a later reply keeps
	 * the value from the earlier one.
	 */
	private String[] endTAMTCNT = {"連續扣款失敗次數", "0","0","0"};
	private String[] endTAMTCNT2 = {"約定扣款內容", "0","0","0"};
	private String[] endTQCNT = {"連續扣款失敗次數", "0","0","0"};
	private String[] endTQCNT2 = {"約定扣款內容", "0","0","0"};
	
	/**
	 * Holds the table rows and the closing note. ShowDataList empties and refills it.
	 */
	private LinearLayout m_linear_data_list = null;
	
	/**
	 * The two lists are always filled together, one entry each per detail record, so they keep the
	 * same length and order.
	 */
	private ArrayList<cDataList> m_MoneyArray = new ArrayList<cDataList>();
	private ArrayList<cDataList> m_GramsArray = new ArrayList<cDataList>();
	
	/**
	 * One history row: the date and time, then the values for the 8th, 18th and 28th in strEight,
	 * strEighteen and strTwentyEight. ShowDataList reads the date and the three values.
	 */
	public class cDataList
	{
		private String strDate = "";
		private String strTime = "";
		private String strEight = "";
		private String strEighteen = "";
		private String strTwentyEight = "";
	}
	
	// 轉出帳號
	private String[] m_arOutActNo = null;
	
	/**
	 * Attaches the scroll view already built by the given page, which must be an instance of this
	 * class or the cast fails, instead of building a new one. It then empties the page stack.
	 */
	private AccountGoldStatedInvestConfiguationAndSearch(DefaultPage defaultPage) {
		super(defaultPage.mPage);
		
		LinearLayout temp = mPage.getContentUI();
		temp.addView(((AccountGoldStatedInvestConfiguationAndSearch)defaultPage).m_scrollViewMain);	
	    
		//清除不需要的頁面記錄
		Configuration.DEFAULT_PAGE_STACK.clear();
	}
	
	/**
	 * buildUI has to run before the request, because the reply handlers write into the text views
	 * and buttons it assigns.
	 */
	public AccountGoldStatedInvestConfiguationAndSearch(MainPage mPage) {
		super(mPage);
		
		
		buildUI();

		// 取得黃金存摺帳號
		String[] strTokens = { Configuration.GoldTAMTTQAccounts, "GoldTAMTTQAccounts" };
		new DownloadHtmlWithTag().execute(strTokens);
	}

	@Override
	public void setUrlResult(String result) {
		try {
			if (result == null) return;

			JSONObject jObj = new JSONObject(result);
			JSONObject resObj = new JSONObject(jObj.getString("Result"));
			String rt = resObj.getString("rt");
			Util.Log(" === result code:" + rt);

			if (!rt.equals("0000")) {
				Util.showTradErr(mPage, resObj);
			} else {
				JSONArray msgArray = new JSONObject(resObj.getString("msg"))
						.getJSONArray("msgArray");

				if (msgArray.length() > 0) {

					String tempStr = "";
					for (int i = 0; i < msgArray.length(); ++i) {

						JSONObject acnt = msgArray.getJSONObject(i);
						String Account = acnt.getString("ACNT");
						// Only the first entry whose ACNT equals the promised account text is
						// used, and the loop stops there. That text is set from TAUACNO when a
						// data list reply arrives; before that it holds whatever the layout gave
						// it.
						if (Account.equals(m_textView_text_ConfiguationAndSearch_query_PromiseAccount.getText().toString())) 
						{
							tempStr += "帳戶： " + Account;
							tempStr += "\n幣別： " + acnt.getString("CUR_NAME");
							tempStr += "\n帳面餘額： " + acnt.getString("BalAmt");
							tempStr += "\n可用餘額：  " + acnt.getString("AutoBalAmt").trim();
							tempStr += "\n自動化未登錄筆數： " + acnt.getString("NBCNT");
							break;
						}
					}
					
					// A match always appends a non-empty label, so an empty string means the array
					// had entries but none matched.
					if(!tempStr.equals(""))
					{
						AlertDialog.Builder dialog = new AlertDialog.Builder(mPage);
						dialog.setTitle("查詢扣款帳號餘額");
						dialog.setMessage(tempStr);

						// The listener is empty: the AlertDialog positive button closes the dialog
						// on its own, and nothing else has to happen.
						DialogInterface.OnClickListener OkClick = new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
							}
						};
						dialog.setPositiveButton("確定", OkClick);

						dialog.show();
						
					}
					else
					{
						Util.showMsgConfirm(mPage, "查無相符帳號資料");
					}
					
				}else{
					Util.showMsgConfirm(mPage, "查無資料");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			Util.showMsgConfirm(mPage, "資料讀取失敗，請稍後再試");
		}
	}
	
	@Override
	public void initUI(){
		// super.initUI runs first, and then the header title and button labels of this page are
		// set and this page is registered for their clicks.
		super.initUI();
		
		mPage.setMenuTitle("黃金定期投資設定/異動查詢");
		mPage.setHeadLeftButton("返回");
		mPage.setHeadRightButton("登出");
		
		this.setOnHeadBtnClickListener(this);
	}
	
	@Override
	public void OnHeadBtnClick(View btn){
		// One id opens AccountMenuPage and the other calls confirmLogout. Any other header id is
		// ignored.
		switch (btn.getId()) {
		case 1000003:
			new AccountMenuPage(mPage);
			break;	
		case 1000005:
			confirmLogout();
			break;	
		}
	}
	
	private void buildUI(){
		// Side and bottom padding are scaled by density, but the top padding is a fixed 30 pixels.
		m_scrollViewMain = new ScrollView(mPage);
		m_scrollViewMain.setPadding(Util.multiplyWithDensity(10), 30, Util.multiplyWithDensity(10), Util.multiplyWithDensity(10));
		LayoutInflater myInflater = LayoutInflater.from(mPage);
		View scrollview_sub = myInflater.inflate(R.layout.accountgold_statedinvestconfiguationandsearch_scrollllew, null);
	
		// 查詢轉出帳號
		m_textView_head_ConfiguationAndSearch_query_account = (TextView) scrollview_sub
				.findViewById(R.id.textView_head_ConfiguationAndSearch_query_account);
		
		m_textView_head_ConfiguationAndSearch_query_PromiseAccount = (TextView) scrollview_sub
				.findViewById(R.id.textView_head_ConfiguationAndSearch_query_PromiseAccount);
		
		m_textView_head_ConfiguationAndSearch_query_Type = (TextView) scrollview_sub
				.findViewById(R.id.textView_head_ConfiguationAndSearch_query_Type);
		
		m_textView_head_ConfiguationAndSearch_query_PromiseDay = (TextView) scrollview_sub
				.findViewById(R.id.textView_head_ConfiguationAndSearch_query_PromiseDay);
		
		m_textView_head_ConfiguationAndSearch_query_account.setTextSize(Configuration.subTitSize);
		m_textView_head_ConfiguationAndSearch_query_PromiseAccount.setTextSize(Configuration.subTitSize);
		m_textView_head_ConfiguationAndSearch_query_Type.setTextSize(Configuration.subTitSize);
		m_textView_head_ConfiguationAndSearch_query_PromiseDay.setTextSize(Configuration.subTitSize);
		
		// The heights are written into the LayoutParams the views got from the inflated layout.
		// They take effect at the first layout pass without calling setLayoutParams.
		m_textView_head_ConfiguationAndSearch_query_account.getLayoutParams().height = tv_h;
		m_textView_head_ConfiguationAndSearch_query_PromiseAccount.getLayoutParams().height = tv_h;
		m_textView_head_ConfiguationAndSearch_query_Type.getLayoutParams().height = tv_h;
		m_textView_head_ConfiguationAndSearch_query_PromiseDay.getLayoutParams().height = tv_h;
		
		m_textView_text_ConfiguationAndSearch_query_account = (TextView) scrollview_sub
				.findViewById(R.id.textView_text_ConfiguationAndSearch_query_account);
		
		m_textView_text_ConfiguationAndSearch_query_PromiseAccount = (TextView) scrollview_sub
				.findViewById(R.id.textView_text_ConfiguationAndSearch_query_PromiseAccount);
		m_textView_text_ConfiguationAndSearch_query_PromiseAccount.setOnClickListener(m_OnClickListener);
		m_textView_text_ConfiguationAndSearch_query_account.setTextSize(Configuration.subTitSize);
		m_textView_text_ConfiguationAndSearch_query_PromiseAccount.setTextSize(Configuration.subTitSize);
		// Tapping the account text opens the account chooser through the
		// textView_text_ConfiguationAndSearch_query_account case of m_OnClickListener.
		m_textView_text_ConfiguationAndSearch_query_account.setOnClickListener(m_OnClickListener);
		m_textView_text_ConfiguationAndSearch_query_PromiseAccount.setOnClickListener(m_OnClickListener);
		
		m_textView_text_ConfiguationAndSearch_query_account.getLayoutParams().height = tv_h;
		m_textView_text_ConfiguationAndSearch_query_PromiseAccount.getLayoutParams().height = tv_h;
		
		m_button_AccountGoldStatedInvestConfiguationAndSearch_query_Money = (Button) scrollview_sub.findViewById(R.id.button_AccountGoldStatedInvestConfiguationAndSearch_query_Money);
		m_button_AccountGoldStatedInvestConfiguationAndSearch_query_Grams = (Button) scrollview_sub.findViewById(R.id.button_AccountGoldStatedInvestConfiguationAndSearch_query_Grams);
		m_button_AccountGoldStatedInvestConfiguationAndSearch_query_Balamt = (Button) scrollview_sub.findViewById(R.id.button_AccountGoldStatedInvestConfiguationAndSearch_query_Balamt);
		
		// Integer division drops the remainder. A width of 1000 gives 333 each, which leaves 1
		// pixel unused.
		m_button_AccountGoldStatedInvestConfiguationAndSearch_query_Money.getLayoutParams().width = mPage.width / 3;
		m_button_AccountGoldStatedInvestConfiguationAndSearch_query_Grams.getLayoutParams().width = mPage.width / 3;
		m_button_AccountGoldStatedInvestConfiguationAndSearch_query_Balamt.getLayoutParams().width = mPage.width / 3;
		
		m_button_AccountGoldStatedInvestConfiguationAndSearch_query_Money.setOnClickListener(m_OnClickListener);
		m_button_AccountGoldStatedInvestConfiguationAndSearch_query_Grams.setOnClickListener(m_OnClickListener);
		m_button_AccountGoldStatedInvestConfiguationAndSearch_query_Balamt.setOnClickListener(m_OnClickListener);
		
		m_linear_data_list = (LinearLayout)scrollview_sub.findViewById(R.id.linear_data_list);
		
		m_scrollViewMain.addView(scrollview_sub);

		LinearLayout temp = mPage.getContentUI();
		// The content area gets the scroll view only here, after every child has been looked up
		// and set up.
		temp.addView(m_scrollViewMain);
	}
	
	/*======================================
	   	導向網址
	  ======================================*/
	 @Override
	 protected void onReceiveHtmlSuccess(String strTag, String strResult){
		 super.onReceiveHtmlSuccess(strTag, strResult);
		 // Replies are routed by the tag sent with the request. A tag that matches neither name is
		 // handled only by the super call.
		 if(strTag.equals("GoldTAMTTQAccounts")){
			 GetGoldTAMTTQAccounts(strResult);
		 }
		 else if(strTag.equals("GoldTAMTTQDataList")){
			 GetGoldTAMTTQDataList(strResult);
		 }
	 }
	 
	 /**
	  * Fills the chooser's account list. A result code other than "0000" shows the server's msg,
	  * and confirming it goes back to AccountMenuPage. Here "msg" is read as a JSON object. A
	  * JSONException ends in showLoadFailed.
	  */
	 private void GetGoldTAMTTQAccounts(String strResult){
		 
		 try {
				JSONObject jObj = new JSONObject(strResult);
				JSONObject resObj = new JSONObject(jObj.getString("Result"));
				String rt = resObj.getString("rt");
				if(!rt.equals("0000")){
					String msg = resObj.getString("msg");
					Util.showMsgConfirm(mPage, msg , new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// 點確定後回到功能選單
							dialog.dismiss();
							new AccountMenuPage(mPage);
						}
					});				
				}else{
					JSONArray msgArray = resObj.getJSONObject("msg").getJSONArray("msgArray");
					
					// The array gets the reply's length and keeps the server's order, so dialog
					// index i selects m_arOutActNo[i]. An empty msgArray gives a zero-length array
					// and a chooser with no items.
					m_arOutActNo = new String[msgArray.length()];
					
					for(int i = 0;i < msgArray.length() ;i++){
						m_arOutActNo[i] = msgArray.getJSONObject(i).getString("ACTNO");
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				showLoadFailed();
			}
		 
	 }
	 
	 /**
	  * Parses one account's settings. msgArray holds key/value pairs for the summary rows and
	  * detailArray holds the history records. A result code other than "0000" shows msg and goes
	  * back to the menu. A JSONException calls showLoadFailed.
	  */
	 private void GetGoldTAMTTQDataList(String strResult){
		 
		 try {
				JSONObject jObj = new JSONObject(strResult);
				JSONObject resObj = new JSONObject(jObj.getString("Result"));
				if(resObj.getString("rt").equals("0000")){
					JSONObject msgObject = resObj.getJSONObject("msg");
					JSONArray msgArray = msgObject.getJSONArray("msgArray");
					JSONArray detailArray = msgObject.getJSONArray("detailArray");
					
					for(int i = 0;i < msgArray.length() ;i++){
						
						// Keys are matched exactly and unknown keys are skipped. For example,
						// {"key":"TAMTCNT2","value":"1"} sets endTAMTCNT[2] to "1", which the
						// money table shows in the failure-count row under the 18日 column.
						String strkey = msgArray.getJSONObject(i).getString("key");
						
						if(strkey.equals(m_TAUACNO)){
							m_textView_text_ConfiguationAndSearch_query_PromiseAccount.setText(msgArray.getJSONObject(i).getString("value"));
						}else if(strkey.equals(m_TAMTCNT1)){
							endTAMTCNT[1] = msgArray.getJSONObject(i).getString("value");
						}else if(strkey.equals(m_TAMTCNT2)){
							endTAMTCNT[2] = msgArray.getJSONObject(i).getString("value");
						}else if(strkey.equals(m_TAMTCNT3)){
							endTAMTCNT[3] = msgArray.getJSONObject(i).getString("value");
						}else if(strkey.equals(m_TQCNT1)){
							endTQCNT[1] = msgArray.getJSONObject(i).getString("value");
						}else if(strkey.equals(m_TQCNT2)){
							endTQCNT[2] = msgArray.getJSONObject(i).getString("value");
						}else if(strkey.equals(m_TQCNT3)){
							endTQCNT[3] = msgArray.getJSONObject(i).getString("value");
						}else if(strkey.equals(m_TAMT1)){
							endTAMTCNT2[1] = msgArray.getJSONObject(i).getString("value");
						}else if(strkey.equals(m_TAMT2)){
							endTAMTCNT2[2] = msgArray.getJSONObject(i).getString("value");
						}else if(strkey.equals(m_TAMT3)){
							endTAMTCNT2[3] = msgArray.getJSONObject(i).getString("value");
						}else if(strkey.equals(m_TQ1)){
							endTQCNT2[1] = msgArray.getJSONObject(i).getString("value");
						}else if(strkey.equals(m_TQ2)){
							endTQCNT2[2] = msgArray.getJSONObject(i).getString("value");
						}else if(strkey.equals(m_TQ3)){
							endTQCNT2[3] = msgArray.getJSONObject(i).getString("value");
						}
					}
					
					// Clearing the lists first keeps rows from an account chosen earlier out of
					// the new table.
					m_MoneyArray.clear();
					m_GramsArray.clear();
					
					// Each detail record becomes one money row and one grams row that share its
					// date and time. Every record must carry date, time and TAMT1-3/TQ1-3. A
					// missing key throws after the lists were cleared; the catch then tells the
					// user and returns to the account menu.
					for(int i = 0;i < detailArray.length() ;i++){
						cDataList tempMoneyDataList = new cDataList();
						cDataList tempGramsDataList = new cDataList();
						tempMoneyDataList.strDate = detailArray.getJSONObject(i).getString(m_Date);
						tempGramsDataList.strDate = detailArray.getJSONObject(i).getString(m_Date);
						tempMoneyDataList.strTime = detailArray.getJSONObject(i).getString(m_Time);
						tempGramsDataList.strTime = detailArray.getJSONObject(i).getString(m_Time);
						tempMoneyDataList.strEight = detailArray.getJSONObject(i).getString(m_TAMT1);
						tempMoneyDataList.strEighteen = detailArray.getJSONObject(i).getString(m_TAMT2);
						tempMoneyDataList.strTwentyEight = detailArray.getJSONObject(i).getString(m_TAMT3);
						tempGramsDataList.strEight = detailArray.getJSONObject(i).getString(m_TQ1);
						tempGramsDataList.strEighteen = detailArray.getJSONObject(i).getString(m_TQ2);
						tempGramsDataList.strTwentyEight = detailArray.getJSONObject(i).getString(m_TQ3);
						m_MoneyArray.add(tempMoneyDataList);
						m_GramsArray.add(tempGramsDataList);
					}
					
					// Only the grams button background is reset here, and m_SearchQuery_Type is
					// left as it was. The table is therefore redrawn in whichever mode the user
					// last chose.
					m_button_AccountGoldStatedInvestConfiguationAndSearch_query_Grams.setBackgroundResource(R.drawable.accountgold_statedinvestconfiguationandsearch_money_btn_right_off);
					ShowDataList();
					
				}else{
					String msg = resObj.getString("msg");
					Util.showMsgConfirm(mPage, msg , new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// 點確定後回到功能選單
							dialog.dismiss();
							new AccountMenuPage(mPage);
						}
					});				
				}
			} catch (JSONException e) {
				e.printStackTrace();
				showLoadFailed();
			}
		 
	 }
	 
	 /**
	  * Shared by both reply parsers. Confirming the message leaves this page for AccountMenuPage.
	  */
	 private void showLoadFailed(){
		 Util.showMsgConfirm(mPage, "資料讀取失敗，請稍後再試", new DialogInterface.OnClickListener() {
			 public void onClick(DialogInterface dialog, int which) {
				 dialog.dismiss();
				 new AccountMenuPage(mPage);
			 }
		 });
	 }
	 
	 
	
	/*======================================
	   	設定監聽事件
	  ======================================*/
	View.OnClickListener m_OnClickListener = new View.OnClickListener() {
		public void onClick(View v) {

			// The money and grams cases only switch the mode, swap the two button backgrounds and
			// redraw from the lists already stored. No new request is sent.
			switch (v.getId()) {
			case R.id.button_AccountGoldStatedInvestConfiguationAndSearch_query_Grams: {
				if (chkfun()) {
					m_SearchQuery_Type = "Grams";
					m_button_AccountGoldStatedInvestConfiguationAndSearch_query_Money.setBackgroundResource(R.drawable.accountgold_statedinvestconfiguationandsearch_money_btn_left_off);
					m_button_AccountGoldStatedInvestConfiguationAndSearch_query_Grams.setBackgroundResource(R.drawable.accountgold_statedinvestconfiguationandsearch_money_btn_right_on);
					ShowDataList();
				}

			}
				break;

			case R.id.button_AccountGoldStatedInvestConfiguationAndSearch_query_Money: {
				if (chkfun()) {
					m_SearchQuery_Type = "Money";
					m_button_AccountGoldStatedInvestConfiguationAndSearch_query_Money.setBackgroundResource(R.drawable.accountgold_statedinvestconfiguationandsearch_money_btn_left_on);
					m_button_AccountGoldStatedInvestConfiguationAndSearch_query_Grams.setBackgroundResource(R.drawable.accountgold_statedinvestconfiguationandsearch_money_btn_right_off);
					ShowDataList();
				}

			}
				break;

			case R.id.textView_text_ConfiguationAndSearch_query_account: {
				ShowAccountChose();

			}
				break;
				
			case R.id.button_AccountGoldStatedInvestConfiguationAndSearch_query_Balamt: {
				if (chkfun()) {
					// The balance query adds Kind=0 to the address and goes through DownloadHtml,
					// which takes no tag, instead of DownloadHtmlWithTag.
					String[] halt = { Configuration.accountQueryDeposited+"?Kind=0"};
					new DownloadHtml().execute(halt);
				}
					
			}
				break;	
			}

		}
	};
	
	
	/*======================================
   	檢查是否有選擇
  ======================================*/
   private boolean chkfun() {
       // An account counts as chosen once the account text no longer equals the
       // R.string.pelase_chose text. In this file only the chooser dialog's handler sets that
       // text.
       if ( m_textView_text_ConfiguationAndSearch_query_account.getText().toString().equals(mPage.getResources().getString(R.string.pelase_chose))){
           Util.showMsgConfirm(mPage, "請選擇黃金存摺帳號");
           return false;
       }
       	
       return true;
   }
	
	
   
 // 轉出帳號Dialog
 	private void ShowAccountChose() {
 		// The dialog lists m_arOutActNo in order, so the index passed to m_DialogClickListener
 		// indexes the same array.
 		CharSequence[] items = m_arOutActNo;
 		AlertDialog.Builder builder = new AlertDialog.Builder(mPage);
 		builder.setTitle("請選擇轉出帳號");
 		builder.setItems(items, m_DialogClickListener);
 		builder.show();
 	}
   
 	
 // 轉出帳號
 	DialogInterface.OnClickListener m_DialogClickListener = new DialogInterface.OnClickListener() {
 		@Override
 		public void onClick(DialogInterface dialog, int item) {
 			// The account number is shown and also appended to the data list address. For example,
 			// picking index 1 of {"A","B"} shows "B" and requests GoldTAMTTQDataList + "B", and
 			// the reply comes back tagged "GoldTAMTTQDataList".
 			m_textView_text_ConfiguationAndSearch_query_account.setText(m_arOutActNo[item]);
 			
 			// 發送查詢
			String[] strTokens = { Configuration.GoldTAMTTQDataList+m_arOutActNo[item], "GoldTAMTTQDataList" };
			new DownloadHtmlWithTag().execute(strTokens);
 		}
 	};
 	
   
 	
 	/**
 	 * Rebuilds the table from scratch for the current mode. The rows are: the title row, the
 	 * content row, the failure-count row, then one row per history record. Each row has four
 	 * cells: a label or date, then the 8th, 18th and 28th values.
 	 */
 	private void ShowDataList(){
 		
 		if(m_SearchQuery_Type.equals("Money")){
 			
 			m_linear_data_list.removeAllViews();
 			
 			AccountGoldStatedInvestConfiguationAndSearch_list_linear m_linearTitlelist = new AccountGoldStatedInvestConfiguationAndSearch_list_linear(mPage, title);
 			m_linear_data_list.addView(m_linearTitlelist, LayoutParams.WRAP_CONTENT, tv_h);
 			
 			// The content row always comes before the failure-count row. The money table uses the
 			// TAMT arrays and the grams table uses the TQ arrays.
 			AccountGoldStatedInvestConfiguationAndSearch_list_linear m_linearStartlist = new AccountGoldStatedInvestConfiguationAndSearch_list_linear(mPage, endTAMTCNT2);
 			m_linear_data_list.addView(m_linearStartlist, LayoutParams.WRAP_CONTENT, tv_h);
 	 		
 			AccountGoldStatedInvestConfiguationAndSearch_list_linear m_linearEndlist = new AccountGoldStatedInvestConfiguationAndSearch_list_linear(mPage, endTAMTCNT);
 			m_linear_data_list.addView(m_linearEndlist, LayoutParams.WRAP_CONTENT, tv_h);
 	 		
 	 		
 			//時間大的排前面
 	 		for(int i = m_MoneyArray.size() - 1; i >= 0 ; i--){
 	 			// The loop runs from the last record to the first. Records [r0, r1, r2] appear as
 	 			// r2, r1, r0. The record's time is not one of the four cells.
 	 			String[] context={m_MoneyArray.get(i).strDate, m_MoneyArray.get(i).strEight, m_MoneyArray.get(i).strEighteen,m_MoneyArray.get(i).strTwentyEight};
 	 			AccountGoldStatedInvestConfiguationAndSearch_list_linear m_linearlist = new AccountGoldStatedInvestConfiguationAndSearch_list_linear(mPage, context);
 	 			m_linear_data_list.addView(m_linearlist, LayoutParams.WRAP_CONTENT, tv_h);
 	 		}
 	 		
 		}else if(m_SearchQuery_Type.equals("Grams")){
 			
 			m_linear_data_list.removeAllViews();
 			
 			AccountGoldStatedInvestConfiguationAndSearch_list_linear m_linearTitlelist = new AccountGoldStatedInvestConfiguationAndSearch_list_linear(mPage, title);
 			m_linear_data_list.addView(m_linearTitlelist, LayoutParams.WRAP_CONTENT, tv_h);
 			
 			AccountGoldStatedInvestConfiguationAndSearch_list_linear m_linearStartlist = new AccountGoldStatedInvestConfiguationAndSearch_list_linear(mPage, endTQCNT2);
 			m_linear_data_list.addView(m_linearStartlist, LayoutParams.WRAP_CONTENT, tv_h);
 	 		
 			AccountGoldStatedInvestConfiguationAndSearch_list_linear m_linearEndlist = new AccountGoldStatedInvestConfiguationAndSearch_list_linear(mPage, endTQCNT);
 			m_linear_data_list.addView(m_linearEndlist, LayoutParams.WRAP_CONTENT, tv_h);
 	 		
 	 		
 			//時間大的排前面
 	 		for(int i = m_GramsArray.size() - 1; i >= 0 ; i--){
 	 			String[] context={m_GramsArray.get(i).strDate, m_GramsArray.get(i).strEight, m_GramsArray.get(i).strEighteen,m_GramsArray.get(i).strTwentyEight};
 	 			AccountGoldStatedInvestConfiguationAndSearch_list_linear m_linearlist = new AccountGoldStatedInvestConfiguationAndSearch_list_linear(mPage, context);
 	 			m_linear_data_list.addView(m_linearlist, LayoutParams.WRAP_CONTENT, tv_h);
 	 		}
 		}
 		
 		//顯示注意事項
 		TextView tvNote = new TextView(mPage);
 		// The note is added after the rows in both modes. m_SearchQuery_Type only ever holds
 		// "Money" or "Grams", so one branch has always cleared the container and only one note
 		// shows.
 		tvNote.setTextColor(Color.RED);
 		tvNote.setText("注意事項：\n 1. 「0」為終止 \n 2. 「－」為未變更 \n 3. 連續扣款三次失敗視為「終止」定期投資。");
 		m_linear_data_list.addView(tvNote , LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
 		
 	}
	
}
