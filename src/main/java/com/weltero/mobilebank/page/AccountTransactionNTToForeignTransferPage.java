/*
 * Runs a form for buying foreign currency with a New Taiwan dollar account, moving from a
 * business-day check to a payer-account download, then the form, then a three-step check before
 * opening the confirmation page. Every server reply reaches onReceiveHtmlSuccess under a tag, and
 * the tag decides the next step, so each request can only start once the reply before it has been
 * handled. The user's choices build up in m_transactionData. Each selection dialog fills the
 * arrays displayNames, codes, subNames and englishNames, which its click listener then reads.
 * clearSel resets the rows that depend on an earlier choice, so the fields are meant to be filled
 * from top to bottom.
 */
package com.weltero.mobilebank.page;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.weltero.android.ui.AutoSearchListDialogBuilder;
import com.weltero.android.ui.OnAutoSearchListDialogClickListener;
import com.weltero.android.util.Util;
import com.weltero.mobilebank.Configuration;
import com.weltero.mobilebank.DataModel.TransactionNTToForeignData;

import java.util.ArrayList;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AccountTransactionNTToForeignTransferPage extends DefaultPage implements View.OnClickListener {
	
	/**
	 * Density-scaled width shared by the rate buttons and, plus 30, by the Next and Cancel
	 * buttons.
	 */
	private static int BUTTON_WIDTH = Util.multiplyWithDensity(60); 
	
	private ScrollView m_scrollViewMain;
	/**
	 * Both arrays are indexed by form row 0..5; buildUI gives each input_tv its row index as view
	 * id, and onClick switches on that id.
	 */
	private TextView[] input_tv = new TextView[6];
	private TextView[] tv = new TextView[6];
	private Button m_btConfirm,m_btCancel;
	/**
	 * Height of every label and input cell, scaled from 55 by screen density.
	 */
	private int tv_h = Util.multiplyWithDensity(55);
	private String m_strAlertMsg;
	/**
	 * Holds the last row layout built in buildUI's loop; the button bar further down uses a local
	 * of the same name instead.
	 */
	LinearLayout temp2;

	/**
	 * Payer accounts as JSONObjects from the exchgBuyAccount reply; each one also carries the
	 * TO_ACCT_LIST that the payee dialog filters.
	 */
	private Vector accVec = new Vector();
	/**
	 * Replaced by a new Vector on every ExchgCurrency reply, so the currency dialog never shows
	 * entries from an earlier reply.
	 */
	private Vector currencyVec = new Vector();
	/**
	 * Entries are "gidVer+cardNumber" strings; gidVer values starting with 'C' go here and all
	 * others go to otherphoneVec.
	 */
	private Vector phoneVec = new Vector();
	private Vector otherphoneVec = new Vector();
	/**
	 * Stays null until selectRemitType parses a reply successfully; selectRemitType sets it back
	 * to null when a parse fails, so the next tap tries again.
	 */
	private Vector remitTypeVec = null;

	private AlertDialog alertDialogRemitType;
	
	/**
	 * Button ids 1000 and 1001 lie outside the row ids 0..5, so the row switch in onClick never
	 * catches the rate buttons.
	 */
	private int iExchgRateBtnId = 1000;
	private int iExchgPrefelBtnId = 1001;
	
	/**
	 * Shared state holding every selection, plus the rate fields that the check request sends.
	 */
	TransactionNTToForeignData m_transactionData = new TransactionNTToForeignData();

	/**
	 * The array length (six) sets how many rows buildUI creates; row 5 holds buttons instead of an
	 * input cell.
	 */
	private String[] itemStr = {"台幣扣帳帳號：","結購幣別：","外幣入帳帳號：","原幣金額：","交易性質：","匯率查詢："};
	/**
	 * Read only for dialog titles, with its last character removed.
	 */
	private String[] itemStr1 = {"台幣扣帳帳號：","結購幣別：","外幣入帳帳號：","原幣金額：","交易性質：","匯率查詢："};
	/**
	 * Parallel arrays: position i in each one describes the same dialog item, so the click
	 * listener can index all of them with the chosen item.
	 */
	String[] displayNames = null;
	String[] codes = null;
	String[] subNames = null;
	String[] englishNames = null;
	String[] extraNames = null;

	private String m_strExchgRemitTypeResult = null;
	
	/**
	 * Shown in red under the form.
	 */
	public static String msgStr = "注意事項:\n1. 每筆最低交易金額為新台幣3000元。\n2. 每筆或每日累積交易金額限等值新台幣50萬元(不含)以內。\n3. 最後實際成交金額將因匯率異動而略有差異。\n4. 本行保留得隨時調整優惠幅度與限額之權利。\n5. 依 主管機關規定，每人每日買賣人民幣不可超逾人民幣二萬元。";
	
	/**
	 * Used by restoreUI. It puts the earlier instance's scroll view back into the content area and
	 * clears the shared page stack. p must be an instance of this class, because it is cast to
	 * one.
	 */
	private AccountTransactionNTToForeignTransferPage(DefaultPage p) {
		super(p.mPage);
		LinearLayout temp = mPage.getContentUI();
		temp.addView(((AccountTransactionNTToForeignTransferPage)p).m_scrollViewMain);
		Configuration.DEFAULT_PAGE_STACK.clear();
	}

	/**
	 * Only starts the business-day request; the UI is built later, once the account reply arrives.
	 */
	public AccountTransactionNTToForeignTransferPage(MainPage p) {
		super(p);
		// The second token is the tag that onReceiveHtmlSuccess and onReceiveHtmlFailed switch on.
		String[] tokens = {Configuration.URL_IS_BUSINESS_DAY, "isBusinessDay"};
		DownloadHtmlWithTag tDownloadHtml = new DownloadHtmlWithTag();
		tDownloadHtml.execute(tokens);
	}
	@Override
	protected void onReceiveHtmlSuccess(String strTag, String strResult) {
		super.onReceiveHtmlSuccess(strTag, strResult);
		if (strTag.equals("isBusinessDay")) {
			try { 
				// Every reply has the same shape: an outer object whose "Result" string is itself
				// JSON holding rt and msg, with rt "0000" meaning success.
				JSONObject jObj = new JSONObject(strResult); 
				JSONObject resObj = new JSONObject(jObj.getString("Result")); 
				String rt = resObj.getString("rt");
				// If the day is not usable, the server message is shown and dismissing it goes to
				// the account menu instead of loading accounts.
				if(! rt.equals("0000")) {
					String msg = resObj.getString("msg");
					Util.showMsgConfirm(mPage, msg, new DialogInterface.OnClickListener() {	
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();		
							new AccountMenuPage(mPage);
						}
					});

				} else {
					String[] tokens = {Configuration.URL_EXCHG_BUY_ACCOUNT, "exchgBuyAccount"};
					DownloadHtmlWithTag tDownloadHtml = new DownloadHtmlWithTag();
					tDownloadHtml.execute(tokens);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		} else if (strTag.equals("exchgBuyAccount")) {
			try { 
				JSONObject jObj = new JSONObject(strResult); 
				JSONObject resObj = new JSONObject(jObj.getString("Result")); 
				String rt = resObj.getString("rt");
				String msg = resObj.getString("msg");
	
				if(! rt.equals("0000")) {
					Util.showMsgConfirm(mPage, msg);
				}
	
				// On success msg is itself a JSON string, holding msgArray (accounts), DELAY_CODE
				// and otpArray.
				JSONObject msgObj = new JSONObject(resObj.getString("msg"));
	
				JSONArray msgArray = msgObj.getJSONArray("msgArray");
				m_transactionData.m_strDelayFlag = msgObj.getString("DELAY_CODE");
				for(int j = 0; j < msgArray.length(); j++) {
					JSONObject account = msgArray.getJSONObject(j);
					accVec.add(account);
				}
	
				JSONArray otpArr = msgObj.getJSONArray("otpArray");
				for(int i = 0; i < otpArr.length(); i++) {
					JSONObject otp = otpArr.getJSONObject(i);
					Util.Log(otp.getString("gidVer") + ":" + otp.getString("cardNumber"));
					String gidVer = otp.getString("gidVer");
					// An empty gidVer makes charAt throw; the catch below stops reading the
					// remaining entries. m_strGidVerFormCard ends up holding the last gidVer that
					// does not start with 'C'.
					if(gidVer.charAt(0) == 'C') {
						phoneVec.add(otp.getString("gidVer") + "+" + otp.getString("cardNumber"));
					}
					else {
						m_transactionData.m_strGidVerFormCard = otp.getString("gidVer");
						otherphoneVec.add(otp.getString("gidVer") + "+" + otp.getString("cardNumber"));
					}
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
	
			// Runs after the try block, so the form is built even when parsing stopped partway,
			// using whatever accounts were collected.
			buildUI();
	
		}  else if (strTag.equals("ExchgCurrency")) {
			try { 
				JSONObject jObj = new JSONObject(strResult); 
				JSONObject resObj = new JSONObject(jObj.getString("Result")); 
				String rt = resObj.getString("rt");
				String msg = resObj.getString("msg");

				if(! rt.equals("0000")) {
					Util.showMsgConfirm(mPage, msg);
				}

				JSONObject msgObj = new JSONObject(resObj.getString("msg"));

				JSONArray msgArray = msgObj.getJSONArray("msgArray");
				
				currencyVec = new Vector();
				for(int j = 0; j < msgArray.length(); j++) {
					JSONObject currency = msgArray.getJSONObject(j);
					currencyVec.add(currency);
				}
				// Tapping row 0 fetches currencies first, and this reply is what opens the
				// payer-account list; return skips the rest of the dispatch.
				showDialog(0,0);
				return;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else if (strTag.equals("ExchgRemitType")) {
			// The raw response is kept for selectRemitType, which builds its list only on the
			// first call that parses.
			m_strExchgRemitTypeResult = strResult;
			showDialog(4,4);
		} else if (strTag.equals("ExchgRate")) {
			showExchgRate(strResult);
		} else if (strTag.equals("ExchgPrefel")) {
			showExchgPrefel(strResult);
		} else if (strTag.equals("ExchgBuyChkRate")) {
			getExchgRateData(strResult);
			// Second step of the Next chain: the rate fields are filled, and now the tiered rate
			// for the chosen currency is requested.
			String[] tokens = {Configuration.URL_EXCHG_PREFEL + "?ccd=" + m_transactionData.m_strCurcd, "ExchgBuyChkPrefel"};
			DownloadHtmlWithTag tDownloadHtml = new DownloadHtmlWithTag();
			tDownloadHtml.execute(tokens);
		} else if (strTag.equals("ExchgBuyChkPrefel")) {
			getExchgPrefelData(strResult);
			// Third step: the preferential rate has been picked for the amount, so the check
			// request can be built.
			sendBuyCheck();
		} else if (strTag.equals("ExchgBuyChk")) {
			// The check has finished, so Next is enabled again whatever the result.
			m_btConfirm.setClickable(true);
			try { 
				JSONObject jObj = new JSONObject(strResult); 
				JSONObject resObj = new JSONObject(jObj.getString("Result")); 
				String rt = resObj.getString("rt");
				String msg = resObj.getString("msg");

				if(! rt.equals("0000")) {
					Util.showMsgConfirm(mPage, msg);
				} else {
					// This page goes onto the shared stack before the confirmation page opens; the
					// private constructor and backToAccountMenu clear the stack again.
					Configuration.DEFAULT_PAGE_STACK.add(this);
					new AccountTransactionNTToForeignTransferConfirmPage(mPage,
							m_transactionData, strResult);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}	
	}


	@Override
	protected void onReceiveHtmlFailed(String strTag) {
		super.onReceiveHtmlFailed(strTag);
		// startsWith matches all three check tags (ExchgBuyChkRate, ExchgBuyChkPrefel,
		// ExchgBuyChk), so a failure at any step enables Next again.
		if (strTag.startsWith("ExchgBuyChk")) {
			m_btConfirm.setClickable(true);
		}
	}

	@Override
	public void initUI() {
		super.initUI();
		mPage.setMenuTitle("結購外幣(台幣轉外幣)");
		mPage.setHeadLeftButton("返回");
		mPage.setHeadRightButton("登出");
		setOnHeadBtnClickListener(this);
	}

	/**
	 * Builds one horizontal row per itemStr entry, each followed by a 2dp white separator, then
	 * the notes and a centred Next and Cancel bar, and adds the whole scroll view to the page
	 * content.
	 */
	public void buildUI() {
		m_scrollViewMain = new ScrollView(mPage);
		m_scrollViewMain.setPadding(Util.multiplyWithDensity(10), 0, Util.multiplyWithDensity(10), Util.multiplyWithDensity(10));
		LinearLayout temp1 = new LinearLayout(mPage);
		temp1.setOrientation(LinearLayout.VERTICAL);
		for(int i=0;i<itemStr.length; i++) {
			temp2 = new LinearLayout(mPage);
			temp2.setPadding(0, 0, 0, Util.multiplyWithDensity(5));
			temp2.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT) );
			temp2.setOrientation(LinearLayout.HORIZONTAL);

			tv[i] = new TextView(mPage);
			tv[i].setPadding(0, 0, 0, 0);
			tv[i].setTextSize(Configuration.mBodySize);
			tv[i].setText(itemStr[i]);
			tv[i].setHeight(tv_h);
			tv[i].setTextColor(Color.BLACK);
			
			input_tv[i] = new TextView(mPage);
			input_tv[i].setPadding(0, 0, 0, 0);
			input_tv[i].setGravity(Gravity.CENTER_VERTICAL);
			input_tv[i].setTextSize(Configuration.mBodySize);
			// Row 3 is the amount, which is typed rather than picked, so its hint differs.
			if(3==i) 
				input_tv[i].setHint("請輸入");
			else
				input_tv[i].setHint("請選擇");
			input_tv[i].setHeight(tv_h);
			input_tv[i].setWidth(mPage.width-100);
			input_tv[i].setTextColor(Color.GRAY);
			// The id is the row index; onClick and the input dialogs rely on it.
			input_tv[i].setId(i);
			input_tv[i].setOnClickListener(this); 
			
			
			temp2.addView(tv[i]);
			// Row 5 shows the board-rate and preferential-rate buttons in place of an input cell.
			if( 5 != i) {
				temp2.addView(input_tv[i]);
			} else {
				Button btnExchgRate = new Button(mPage);
				btnExchgRate.setText("牌告");
				btnExchgRate.setId(iExchgRateBtnId);
				btnExchgRate.setWidth(BUTTON_WIDTH);
				btnExchgRate.setOnClickListener(this); 
				btnExchgRate.setPadding(Util.multiplyWithDensity(5),0,Util.multiplyWithDensity(5),0);
				
				Button btnExchgPrefel = new Button(mPage);
				btnExchgPrefel.setText("優惠");
				btnExchgPrefel.setId(iExchgPrefelBtnId);
				btnExchgPrefel.setWidth(BUTTON_WIDTH);
				btnExchgPrefel.setOnClickListener(this); 
				btnExchgPrefel.setPadding(Util.multiplyWithDensity(5),0,Util.multiplyWithDensity(5),0);

				temp2.addView(btnExchgRate);
				temp2.addView(btnExchgPrefel);
			}
			temp1.addView(temp2);
			TextView tv_e = new TextView(mPage);
			tv_e.setBackgroundColor(Color.WHITE);
			tv_e.setPadding(0, 0, 0, 0);
			tv_e.setHeight(Util.multiplyWithDensity(2));
			temp1.addView(tv_e,mPage.width-50,Util.multiplyWithDensity(2));

		}
		TextView tv_e = new TextView(mPage);
		tv_e.setHeight(Util.multiplyWithDensity(5));
		temp1.addView(tv_e,mPage.width-50,Util.multiplyWithDensity(5));

		TextView tvMsg = new TextView(mPage);
		tvMsg.setText(msgStr);
		tvMsg.setTextColor(Color.RED);
		temp1.addView(tvMsg);
		// A local layout for the button bar, hiding the field of the same name.
		LinearLayout temp2 = new LinearLayout(mPage);
		temp2.setGravity(Gravity.CENTER);
		m_btConfirm = new Button(mPage);
		m_btConfirm.setText("下一步");
		m_btConfirm.setWidth(BUTTON_WIDTH+30);
		m_btConfirm.setOnClickListener(this);
		temp2.addView(m_btConfirm);
			TextView tv_space = new TextView(mPage);
			tv_space.setWidth(Util.multiplyWithDensity(30));
			temp2.addView(tv_space);
		m_btCancel = new Button(mPage);
		m_btCancel.setText("取消");
		m_btCancel.setWidth(BUTTON_WIDTH+30);
		m_btCancel.setOnClickListener(this);
		temp2.addView(m_btCancel);
		temp1.addView(temp2);

		m_scrollViewMain.addView(temp1);
		LinearLayout temp = mPage.getContentUI();
		temp.addView(m_scrollViewMain);
	}

	@Override
	protected void restoreUI(DefaultPage p) {
		Log.v("AccountTransactionNTToForeignTransferPage", "restoreUI");
		if (Configuration.DEFAULT_PAGE_STACK.size() > 0) {
			Log.d("Configurtion", "DEFAULT_PAGE_STACK size:"+ Configuration.DEFAULT_PAGE_STACK.size());
			Log.d("Configurtion", "Class name:"+ Configuration.DEFAULT_PAGE_STACK.get(0).getClass().toString());
		}
		new AccountTransactionNTToForeignTransferPage(p);
	}

	/**
	 * Disables Next until the chain ends; the reply handlers and onReceiveHtmlFailed enable it
	 * again.
	 */
	public void buyCheck() {
		m_btConfirm.setClickable(false);

		// Both lookups run one after the other in the background before the check request is
		// built. The query in sendBuyCheck sends m_strRate, m_strEqus, m_strOmdflg and
		// m_strCdrate, which these lookups fill in.
		String[] strRateToken = {Configuration.URL_EXCHG_RATE, "ExchgBuyChkRate"};
		DownloadHtmlWithTag tDownloadHtmlRate = new DownloadHtmlWithTag();
		tDownloadHtmlRate.execute(strRateToken);
	}

	/**
	 * Puts the transaction fields into the query string as they are. Rate, EQUS, OMDFLG and CDRATE
	 * come from getExchgRateData and getExchgPrefelData, so this must run only after both replies.
	 */
	private void sendBuyCheck() {
		String strBuyChk = Configuration.URL_EXCHG_BUY_CHK +
							"?payerAcctNo=" + m_transactionData.m_strPayerAcctNo +
							"&payeeAcctNo=" + m_transactionData.m_strPayeeAcctNo + 
							"&txAmt=" + m_transactionData.m_strTxAmt + 
							"&curcd=" + m_transactionData.m_strCurcd +
							"&rate=" + m_transactionData.m_strRate + 
							"&equs=" + m_transactionData.m_strEqus +
							"&omdflg=" + m_transactionData.m_strOmdflg +
							"&cdrate=" + m_transactionData.m_strCdrate +
							"&remitType="+ m_transactionData.m_strRemitType;

		String[] strBuyCkeckToken = {strBuyChk, "ExchgBuyChk"};
		Log.d("Buy Check", strBuyChk);
		DownloadHtmlWithTag tDownloadHtmlBuyCheck = new DownloadHtmlWithTag();
		tDownloadHtmlBuyCheck.execute(strBuyCkeckToken);
	}
	
	/**
	 * Checks header ids first, then Next and Cancel, then the row ids, then the two rate buttons.
	 * Next and Cancel have no id set, so the id switches do nothing for them.
	 */
	public void onClick(View v) {
		switch(v.getId())
		{	
		case 1000003:
			backToAccountMenu();
			break;
		case 1000005:
			confirmLogout();
			break;			
		}
		if(v.equals(m_btConfirm)) {
			// The new Vectors are replaced at once, so the transaction data holds this page's own
			// phone vectors and not copies.
			m_transactionData.m_vecPhone = new Vector();
			m_transactionData.m_vecPhone = phoneVec;
			Util.Log("this.TranData.PhoneVec=" + m_transactionData.m_vecPhone.size());	
			m_transactionData.m_vecOtherPhone = new Vector();
			m_transactionData.m_vecOtherPhone = otherphoneVec;
			// Only fields that are still empty are rejected; the amount's value is left to the
			// server check.
			if (checkInputData()) { 
				buyCheck();
			} else {
				Util.showMsgConfirm(mPage, m_strAlertMsg);
			}
		} else if(v.equals(m_btCancel)) {
			backToAccountMenu();
			return;
		}

		Util.Log(" v.getId=" + v.getId());
		switch(v.getId()) {
			// Row 0 fetches currencies first; the ExchgCurrency reply then opens the account list.
			case 0:
				String[] strToken = {Configuration.URL_EXCHG_CURRENCY, "ExchgCurrency"};
				DownloadHtmlWithTag tDownloadHtml = new DownloadHtmlWithTag();
				tDownloadHtml.execute(strToken);
				break;
			case 1:
			case 2:
				showDialog(v.getId(), v.getId());
				break;
			case 3:
				// The amount dialog picks its input rules from the currency code, so a currency
				// must be chosen first.
				if (0 == m_transactionData.m_strCurcd.length()) {
					Util.showMsgConfirm(mPage, "請選擇結購幣別");
					return;
				}
				showInputMoney(v.getId(), v.getId());
				break;
			case 4:
				// Fetched on every tap, although selectRemitType parses only the first reply that
				// succeeds.
				strToken = new String[]{Configuration.URL_EXCHG_REMIT_TYPE + "?taskid=FC03004", "ExchgRemitType"};
				tDownloadHtml = new DownloadHtmlWithTag();
				tDownloadHtml.execute(strToken);
				break;
		}

		if ( iExchgRateBtnId == v.getId() ) {
			String[] strRateToken = {Configuration.URL_EXCHG_RATE, "ExchgRate"};
			DownloadHtmlWithTag tDownloadHtmlRate = new DownloadHtmlWithTag();
			tDownloadHtmlRate.execute(strRateToken);
			
		} else if ( iExchgPrefelBtnId == v.getId()) {
			// The preferential-rate query is keyed by currency code, so it needs one.
			if(0 == m_transactionData.m_strCurcd.length()) {
				Util.showMsgConfirm(mPage, "請選擇結購幣別");
			} else {
				String[] strPrefelToken = {Configuration.URL_EXCHG_PREFEL + "?ccd=" + m_transactionData.m_strCurcd, "ExchgPrefel"};
				DownloadHtmlWithTag tDownloadHtmlPrefel = new DownloadHtmlWithTag();
				tDownloadHtmlPrefel.execute(strPrefelToken);
			}
		}
	}	

	/**
	 * Checks fields in form order and keeps the message for the first empty one, so the user is
	 * pointed at the earliest missing field.
	 */
	public boolean checkInputData() {
		boolean bIsCorrect = false;
		
		if(0 == m_transactionData.m_strPayerAcctNo.length()) {
			m_strAlertMsg="請選擇台幣扣帳帳號";
		} else if(0 == m_transactionData.m_strPayeeAcctNo.length()) {
			m_strAlertMsg="請選擇外幣入帳帳號";
		} else if( 0 == m_transactionData.m_strCurcd.length() ) {
			m_strAlertMsg="請選擇結購幣別";
		} else if( 0 == m_transactionData.m_strTxAmt.length() ) {
			m_strAlertMsg="請輸入結購金額";
		} else if( 0 == m_transactionData.m_strRemitType.length() ) {
			m_strAlertMsg="請選擇交易性質";
		} else {
			bIsCorrect = true;	
		}
		return bIsCorrect;
	}

	@Override
	public void OnHeadBtnClick(View btn) {
		// Only id 1000003 is handled here; it opens the account menu without clearing
		// DEFAULT_PAGE_STACK, which backToAccountMenu does clear.
		switch (btn.getId()) {
		case 1000003:
			new AccountMenuPage(mPage);
			break;

		}		
	}
	
	/**
	 * Fills input row idx. The digits filter accepts a decimal point but no sign.
	 */
	public void showInputMoney(final int idx, long level) {
		AlertDialog.Builder builder = new AlertDialog.Builder(mPage);
		builder.setTitle("請輸入結購金額");
		InputFilter[] digitsFilters = { new DigitsKeyListener(false, true) };

		final EditText etMoney = new EditText(mPage);
		etMoney.setSingleLine();
		etMoney.setFilters(digitsFilters);

		// For currency code "16" the number keyboard is used and amounts are kept whole.
		if("16".equals(m_transactionData.m_strCurcd)) {
			etMoney.setInputType(InputType.TYPE_CLASS_NUMBER);
			etMoney.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,int after) {
					
				}

				@Override
				public void afterTextChanged(Editable edt) {
					// whole amounts only: drop a trailing decimal point
					String temp = edt.toString();
					// Only a dot with nothing after it is removed: "500." becomes "500", while
					// ".5" at position 0 has substring ".5" and is kept.
					int posDot = temp.indexOf(".");
					if(posDot >= 0) {
						if(temp.substring(posDot).equals(".")) {
							edt.delete(posDot, posDot+1);	
						}
					}
				}
			});
		}
		else {
			etMoney.setInputType(8194);
			etMoney.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,int after) {
					
				}

				@Override
				public void afterTextChanged(Editable edt) {
					// keep at most two decimal places
					String tepm = edt.toString();
					int posDot = tepm.indexOf(".");
					// Trims a third decimal digit as it is typed: for "12.345" posDot is 2 and
					// 6-2-1=3>2, so delete(5,6) leaves "12.34". A dot at position 0 is not
					// checked.
					if(posDot > 0) {
						if(tepm.length()-posDot-1 > 2) {
							edt.delete(posDot+3, posDot+4);	
						}
					}
				}
			});
		}
		etMoney.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		builder.setView(etMoney);
		builder.setPositiveButton("確定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				// The row shows the amount formatted by Util.addNumberPoint, while m_strTxAmt and
				// m_strValue keep the raw text. Entering an amount does not call clearSel, so the
				// nature of transaction stays selected.
				input_tv[idx].setText(Util.addNumberPoint(etMoney.getText().toString(),"1"));
				input_tv[idx].setTextColor(Color.BLACK);
				m_transactionData.m_strTxAmt = etMoney.getText().toString();
				m_transactionData.m_strValue = etMoney.getText().toString();
				// Hides the keyboard that the EditText opened, on both buttons.
				InputMethodManager imm = (InputMethodManager) mPage.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(etMoney.getWindowToken(), 0);
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				InputMethodManager imm = (InputMethodManager) mPage.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(etMoney.getWindowToken(), 0);
			}
		});
		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * Builds the parallel arrays for row 0, 1 or 2 and shows a list dialog, or hands row 4 to
	 * selectRemitType. The arrays are nulled first, so a branch that returns early or fails leaves
	 * displayNames null and no dialog opens.
	 */
	public void showDialog(int idx, long level) {
		englishNames = null;
		subNames = null;
		codes = null;
		displayNames = null;
		if(idx == 0) {
			// Row 0 items: DISP_ACNT is shown, ACNT is the account number, CUR_NAME the currency
			// name.
			displayNames = new String[accVec.size()];
			codes = new String[accVec.size()];
			subNames = new String[accVec.size()];
			for(int i = 0 ; i < accVec.size() ; i++) {
				try {
					JSONObject acc = (JSONObject) accVec.elementAt(i);

					displayNames[i] = acc.getString("DISP_ACNT");
					codes[i] = acc.getString("ACNT");
					subNames[i] = acc.getString("CUR_NAME");

				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		} else if(1 == idx) {
			// currencyVec is filled only by the fetch that a row 0 tap starts, which is why the
			// message asks for the payer account.
			if(0 == currencyVec.size()) {
				Util.showMsgConfirm(mPage, "請選擇台幣扣款帳號");
				return;
			}
			displayNames = new String[currencyVec.size()];
			codes = new String[currencyVec.size()];
			subNames = new String[currencyVec.size()];
			englishNames = new String[currencyVec.size()];
			for(int i = 0 ; i < currencyVec.size() ; i++) {
				try {
					JSONObject currency = (JSONObject) currencyVec.elementAt(i);

					// The displayed name joins the English and Chinese currency names with no
					// separator.
					displayNames[i] = currency.getString("CURR_ENAME") + currency.getString("CURR_CNAME");
					codes[i] = currency.getString("CURR_ID"); 
					subNames[i] = currency.getString("CURR_CNAME");
					englishNames[i] = currency.getString("CURR_ENAME");

				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		} else if( idx == 2) {
			if(0 == currencyVec.size()) {
				Util.showMsgConfirm(mPage, "請選擇台幣扣款帳號");
				return;
			}
			if( 0 == m_transactionData.m_strCurcd.length() ) {
				Util.showMsgConfirm(mPage, "請選擇結購幣別");
				return;
			}
			// An index of -1 means no payer account has been picked since this data object was
			// made.
			if( accVec.size() < m_transactionData.m_iNTAccountItemIndex || 
					m_transactionData.m_iNTAccountItemIndex == -1) {
				Util.showMsgConfirm(mPage, "請選擇台幣扣款帳號及結購幣別");
				return;
			}
			try {
				JSONObject acc = (JSONObject) accVec.elementAt(m_transactionData.m_iNTAccountItemIndex);
				JSONArray toAcctArr = acc.getJSONArray("TO_ACCT_LIST");
				Util.Log("TO_ACCT_LIST =" + toAcctArr.toString());
				Util.Log("[AccountTransactionNTToForeignTransferPage.showDialog]"
						+ " toAcctArr.length():" + toAcctArr.length());
				// Keeps only the payee accounts whose CURCD equals the chosen currency; when none
				// match, the dialog opens with an empty list.
				Vector tempVec = new Vector();
				for(int j = 0; j < toAcctArr.length(); j++){
					JSONObject toAcct = toAcctArr.getJSONObject(j);
					String strCurcd = toAcct.getString("CURCD");					
					if (m_transactionData.m_strCurcd.equals(strCurcd)) {
						tempVec.add(toAcct);
					}
				}
				
				displayNames = new String[tempVec.size()];
				codes = new String[tempVec.size()];
				for(int k = 0 ; k < tempVec.size() ; k++) {
					JSONObject toAcct = (JSONObject) tempVec.get(k);
					displayNames[k] = toAcct.getString("DISP_ACNT");
					codes[k] = toAcct.getString("ACNT"); 
				}
			} catch (Exception ex) {
				Util.Log(ex.toString());
				ex.printStackTrace();
			}
		} else if (idx == 4) {
			selectRemitType();
			return;
		} 

		if(displayNames != null) {			
			final CharSequence[] items = displayNames;

			AlertDialog.Builder builder = new AlertDialog.Builder(mPage);
			// The title drops the full-width colon, so "結購幣別：" gives "請選擇結購幣別".
			builder.setTitle("請選擇" + itemStr1[idx].substring(0, itemStr1[idx].length()-1));
			builder.setItems(items, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int item) {
					if(idx == 0) {
						// The index is stored so row 2 can later read this account's TO_ACCT_LIST.
						m_transactionData.m_iNTAccountItemIndex = item;
						m_transactionData.m_strPayerAcctNo = codes[item];
						m_transactionData.m_strPayerCurName = subNames[item];
						m_transactionData.m_strInAccount = codes[item];
						input_tv[idx].setText(displayNames[item]);
						input_tv[idx].setTextColor(Color.BLACK);
					} else if(1 == idx)	{
						input_tv[idx].setText(displayNames[item]);
						input_tv[idx].setTextColor(Color.BLACK);
						m_transactionData.m_strCurcd = codes[item];
						m_transactionData.m_strPayeeCurCName = subNames[item];
						m_transactionData.m_strPayeeCurName = englishNames[item];
					} else if(2 == idx) {
						m_transactionData.m_strPayeeAcctNo = codes[item];
						m_transactionData.m_strOutAccount = codes[item];
						input_tv[idx].setText(displayNames[item]);
						input_tv[idx].setTextColor(Color.BLACK);
					}
					// Row 0 clears rows 1–4, row 1 clears rows 2–4, and row 2 clears nothing.
					clearSel(idx);
				}
			});
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) { 
				}
			});
			AlertDialog alert = builder.create();
			alert.show();
		}
	}
	// resets the fields that depend on the selection made at the given level
	private void clearSel(long level) {
		// A new payer account invalidates the currency, payee account, amount and transaction
		// type, since the payee list depends on both account and currency. A new currency keeps
		// the account and clears the rest. Any other level changes nothing.
		if(0 == level) {
			input_tv[1].setText("請選擇");
			input_tv[1].setTextColor(Color.GRAY);
			m_transactionData.m_strCurcd = "";
			input_tv[2].setText("請選擇");
			input_tv[2].setTextColor(Color.GRAY);
			m_transactionData.m_strPayeeAcctNo = "";
			
			input_tv[3].setText("請輸入");
			input_tv[3].setTextColor(Color.GRAY);
			m_transactionData.m_strTxAmt = "";
			
			input_tv[4].setText("請選擇");
			input_tv[4].setTextColor(Color.GRAY);
			m_transactionData.m_strRemitType = "";
			m_transactionData.m_strRemitTypeCName = "";
		} else if(1 == level) {
			input_tv[2].setText("請選擇");
			input_tv[2].setTextColor(Color.GRAY);
			m_transactionData.m_strPayeeAcctNo = "";
			
			input_tv[3].setText("請輸入");
			input_tv[3].setTextColor(Color.GRAY);
			m_transactionData.m_strTxAmt = "";
			
			input_tv[4].setText("請選擇");
			input_tv[4].setTextColor(Color.GRAY);
			m_transactionData.m_strRemitType = "";
			m_transactionData.m_strRemitTypeCName = "";
		}
	}
	
	/**
	 * iType 1 builds a board-rate table of CUR_NAME and SRATS per currency; any other value builds
	 * a table of amount tiers and rates. Both end with an update-time row. Parse errors are
	 * caught, leaving the rows made so far.
	 */
	public void showRatio(String title, JSONArray data, String strVDatetime, int iType) {
		AlertDialog.Builder loginDialog = new AlertDialog.Builder(mPage);

		TableLayout table = new TableLayout(mPage);
		TableRow row = new TableRow(mPage);
		row.setGravity(Gravity.CENTER);
		TextView tv = new TextView(mPage);
		tv.setTextColor(Color.WHITE);
		tv.setGravity(Gravity.CENTER);
		tv.setText(title);
		tv.setTextSize(Util.divideWithDensity((int) tv.getTextSize() + 4));
		row.addView(tv);
		table.addView(row);
		
		if(1 != iType) { 
			TableRow row1 = new TableRow(mPage);
			row1.setPadding(0, 5, 0, 5);
			LinearLayout ll = new LinearLayout(mPage);
			ll.setGravity(Gravity.LEFT);
			TextView tv1 = new TextView(mPage);
			tv1.setTextColor(Color.WHITE);
			tv1.setGravity(Gravity.CENTER);
			tv1.setWidth(mPage.width / 2);
	
			tv1.setTextSize(Util.divideWithDensity((int) tv1.getTextSize() + 1));
			tv1.setText("金額");
			ll.addView(tv1);
			TextView tv2 = new TextView(mPage);
			tv2.setTextColor(Color.WHITE);
			tv2.setGravity(Gravity.CENTER);
			tv2.setWidth(mPage.width / 2);
			tv2.setTextSize(Util.divideWithDensity((int) tv2.getTextSize() + 1));
			tv2.setText("匯率優惠");
			ll.addView(tv2);
	
			row1.addView(ll);
			table.addView(row1);
	
			TableRow row2 = null;
			LinearLayout ll1 = null;
	
			try {
				for (int j = 0; j < data.length(); j++) {
					JSONObject prefel = data.getJSONObject(j);
	
					// Each entry has three tiers, keys SCDSTA1..3, SCDEND1..3 and SCDRATE1..3; a
					// tier whose start and end are both "0" is skipped as unused.
					for (int i = 1; i < 4; i++) {
						String strBCDSTA = prefel.getString("SCDSTA" + i).trim();
						String strBCDEND = prefel.getString("SCDEND" + i).trim();
						String strBCDRATE = prefel.getString("SCDRATE" + i).trim();
	
						if (strBCDSTA.equals("0") && strBCDEND.equals("0")) {
							continue;
						}
	
						row2 = new TableRow(mPage);
						ll1 = new LinearLayout(mPage);
						ll1.setGravity(Gravity.CENTER);
	
						TextView tv11 = new TextView(mPage);
						tv11.setTextColor(Color.WHITE);
						tv11.setGravity(Gravity.CENTER);
						tv11.setWidth(mPage.width / 2);
						// Tier cells take their size from the header cell tv2.
						tv11.setTextSize(Util.divideWithDensity((int) tv2.getTextSize()));
						tv11.setText(strBCDSTA + " ~ " + strBCDEND);
	
						TextView tv21 = new TextView(mPage);
						tv21.setTextColor(Color.WHITE);
						tv21.setGravity(Gravity.CENTER);
						tv21.setWidth(mPage.width / 2);
						tv21.setTextSize(Util.divideWithDensity((int) tv2.getTextSize()));
						tv21.setText(strBCDRATE);
	
						ll1.addView(tv11);
						ll1.addView(tv21);
	
						row2.addView(ll1);
						table.addView(row2);
					}
				}

				ll = new LinearLayout(mPage);
				ll.setGravity(Gravity.CENTER);
	
				row2 = new TableRow(mPage);
	
				TextView tv3 = new TextView(mPage);
				tv3.setTextSize(Configuration.bodySize);
				tv3.setTextColor(Color.GRAY);
				tv3.setGravity(Gravity.CENTER);
				tv3.setText("更新時間:" + strVDatetime);
				ll.addView(tv3);
	
				row2.addView(ll);
				table.addView(row2);
	
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		else {
			TableRow row1 = new TableRow(mPage);
			row1.setPadding(0, 5, 0, 5);
			LinearLayout ll = new LinearLayout(mPage);
			ll.setGravity(Gravity.CENTER);
			TextView tv1 = new TextView(mPage);
			tv1.setTextColor(Color.WHITE);
			tv1.setGravity(Gravity.CENTER);
			tv1.setWidth((int)(mPage.width / 2.5));
	
			tv1.setTextSize(Util.divideWithDensity((int) tv1.getTextSize() ));
			tv1.setText("幣別");
			ll.addView(tv1);
			TextView tv2 = new TextView(mPage);
			tv2.setTextColor(Color.WHITE);
			tv2.setGravity(Gravity.CENTER);
			tv2.setWidth(mPage.width / 2);
			tv2.setTextSize(Util.divideWithDensity((int) tv2.getTextSize() ));
			tv2.setText("牌告參考賣出匯率");
			ll.addView(tv2);
	
			row1.addView(ll);
			table.addView(row1);
	
			TableRow row2 = new TableRow(mPage);
			LinearLayout ll1 = new LinearLayout(mPage);
			ll1.setGravity(Gravity.CENTER);
			try {
				for(int j = 0; j < data.length(); j++ ) {
					JSONObject rate = data.getJSONObject(j);
	
					row2 = new TableRow(mPage);
					ll1 = new LinearLayout(mPage);
					ll1.setGravity(Gravity.CENTER);
	
					TextView tv11 = new TextView(mPage);
					tv11.setTextColor(Color.WHITE);
					tv11.setGravity(Gravity.CENTER);
					tv11.setWidth((int)(mPage.width / 2.5));
					tv11.setTextSize(Util.divideWithDensity((int) tv2.getTextSize() + 1));
					tv11.setText(rate.getString("CUR_NAME"));
	
					TextView tv21 = new TextView(mPage);
					tv21.setTextColor(Color.WHITE);
					tv21.setGravity(Gravity.CENTER);
					tv21.setWidth(mPage.width / 2);
					tv21.setTextSize(Util.divideWithDensity((int) tv2.getTextSize() + 1));
					tv21.setText(rate.getString("SRATS"));
	
					ll1.addView(tv11);
					ll1.addView(tv21);
	
					row2.addView(ll1);
					table.addView(row2);
				}

				ll1 = new LinearLayout(mPage);
				ll1.setGravity(Gravity.CENTER);
	
				row2 = new TableRow(mPage);
	
				TextView tv3 = new TextView(mPage);
				tv3.setTextSize(Configuration.bodySize);
				tv3.setTextColor(Color.GRAY);
				tv3.setGravity(Gravity.CENTER);
				tv3.setText("更新時間:" + strVDatetime);
				ll1.addView(tv3);
	
				row2.addView(ll1);
				table.addView(row2);

			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

		ScrollView s = new ScrollView(mPage);
		s.addView(table);
		loginDialog.setView(s);
		loginDialog.setPositiveButton("確定",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
					}
				});
		loginDialog.show();
	}

	/**
	 * Shows a searchable list of "TYPE_CODE TYPE_ITEM" strings; the chosen item's code is stored
	 * and the row shows the whole line.
	 */
	private void selectRemitType() {
		// The list is built once per page. After a response parses, its contents are reused and
		// later ExchgRemitType responses are not parsed; a failed attempt leaves remitTypeVec null.
		if(null == remitTypeVec) {
			Util.Log(m_strExchgRemitTypeResult);
			// A vector is made before parsing; every failure path sets it back to null so it is
			// never left half-filled.
			remitTypeVec = new Vector();
			try { 
				JSONObject jObj = new JSONObject(m_strExchgRemitTypeResult); 
				JSONObject resObj = new JSONObject(jObj.getString("Result")); 
				String rt = resObj.getString("rt");
				String msg = resObj.getString("msg");

				if(! rt.equals("0000")) {
					remitTypeVec = null;
					Util.showMsgConfirm(mPage, msg);
					return;
				}
				JSONObject msgObj = new JSONObject(resObj.getString("msg"));

				JSONArray msgArray = msgObj.getJSONArray("msgArray");
				for(int i = 0; i < msgArray.length(); i++) {
					JSONObject remitType = msgArray.getJSONObject(i);
					remitTypeVec.add(remitType.getString("TYPE_CODE") + " " + remitType.getString("TYPE_ITEM"));
				}

			} catch (Exception ex) {
				ex.printStackTrace();
				remitTypeVec = null;
				return;
			}
		}
		ArrayList<String> arStrTemp = new ArrayList<String>(remitTypeVec);
		alertDialogRemitType = new AutoSearchListDialogBuilder(mPage, "請選擇交易類別", arStrTemp
			, new OnAutoSearchListDialogClickListener() {
				@Override
				public void onCancelClick() {  }
				@Override
			public void onListViewItemClick(String strChooseItem) {
				// The code is the text before the first space; substring(3) drops three
				// characters, which fits a two-character code plus its space: "AB Text" gives "AB"
				// and "Text".
				String[] strChooseArray = strChooseItem.split(" ");
				m_transactionData.m_strRemitType = strChooseArray[0];
				m_transactionData.m_strRemitTypeCName = strChooseItem.substring(3);
				input_tv[4].setText(strChooseItem);
				input_tv[4].setTextColor(Color.BLACK);
				closeAlert();
			}
		}).create();
		alertDialogRemitType.show();
	}

	private void closeAlert() {
		// The check covers the case where the dialog was never built.
		if(null != alertDialogRemitType) {
			alertDialogRemitType.dismiss();
			alertDialogRemitType.hide();
		}
	}
	
	/**
	 * Shows the board-rate table, and also copies the chosen currency's rate fields through
	 * getExchgRateData.
	 */
	private void showExchgRate(String strResult) {
		try { 
			JSONObject jObj = new JSONObject(strResult); 
			JSONObject resObj = new JSONObject(jObj.getString("Result")); 
			String rt = resObj.getString("rt");
			String msg = resObj.getString("msg");

			if(! rt.equals("0000")) {
				Util.showMsgConfirm(mPage, msg);
			}
			JSONObject msgObj = new JSONObject(resObj.getString("msg"));

			JSONArray msgArray = msgObj.getJSONArray("msgArray");
			String strVDatetime = Util.parseVDate(msgObj.getString("VDATE")) + " " +
					Util.parseVTime(msgObj.getString("VTIME"));
			
			getExchgRateData(strResult);

			showRatio("本行牌告參考匯率", msgArray, strVDatetime, 1);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Shows the tier table for the chosen currency, titled with its Chinese and English names.
	 * getExchgPrefelData also updates m_strCdrate when an amount is entered.
	 */
	private void showExchgPrefel(String strResult) {
		try { 
			JSONObject jObj = new JSONObject(strResult); 
			JSONObject resObj = new JSONObject(jObj.getString("Result")); 
			String rt = resObj.getString("rt");
			String msg = resObj.getString("msg");

			if(! rt.equals("0000")) {
				Util.showMsgConfirm(mPage, msg);
			}
			JSONObject msgObj = new JSONObject(resObj.getString("msg"));
			JSONArray msgArray = msgObj.getJSONArray("msgArray");
			String strCurCName = msgObj.getString("CUR_NAME");
			String strCurName = msgObj.getString("CUR_ENAME");
			String strVDatetime = Util.parseVDate(msgObj.getString("VDATE")) + " " +
					Util.parseVTime(msgObj.getString("VTIME"));
			
			getExchgPrefelData(strResult);

			showRatio("優惠匯率 幣別：" + strCurCName + "(" + strCurName + ")", msgArray, strVDatetime, 2);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
		
	/**
	 * Used both by the board-rate button and by the Next chain. It copies SRATS, EQUS and OMDFLG
	 * from the entry whose CURCD equals the chosen currency; when no entry matches, the fields
	 * keep their earlier values.
	 */
	private void getExchgRateData(String strResult) {
		try { 
			JSONObject jObj = new JSONObject(strResult); 
			JSONObject resObj = new JSONObject(jObj.getString("Result")); 
			String rt = resObj.getString("rt");
			String msg = resObj.getString("msg");

			if(! rt.equals("0000")) {
				m_btConfirm.setClickable(true);
				Util.showMsgConfirm(mPage, msg);
			}
			JSONObject msgObj = new JSONObject(resObj.getString("msg"));
			JSONArray msgArray = msgObj.getJSONArray("msgArray");
			for(int j = 0; j < msgArray.length(); j++) {
				JSONObject rate = msgArray.getJSONObject(j);
				
				if (m_transactionData.m_strCurcd.equals(rate.getString("CURCD"))) {
					m_transactionData.m_strRate = rate.getString("SRATS");
					m_transactionData.m_strEqus = rate.getString("EQUS");
					m_transactionData.m_strOmdflg = rate.getString("OMDFLG");
					break;
				}
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Picks the tier with start <= amount < end. For a tier "3,000"–"10,000", an amount of 5000
	 * matches because 3000 <= 5000 < 10000, while 10000 falls to the next tier. The break leaves
	 * only the tier loop, so a match in a later msgArray entry replaces an earlier one. With no
	 * match, m_strCdrate is left as it was.
	 */
	private void getExchgPrefelData(String strResult) {
		// With no amount entered there is nothing to match, so only Next is enabled again.
		if (0 == m_transactionData.m_strTxAmt.length()) {
			m_btConfirm.setClickable(true);
		} else {
			try { 
				JSONObject jObj = new JSONObject(strResult); 
				JSONObject resObj = new JSONObject(jObj.getString("Result")); 
				String rt = resObj.getString("rt");
				String msg = resObj.getString("msg");

				if(! rt.equals("0000")) {
					m_btConfirm.setClickable(true);
					Util.showMsgConfirm(mPage, msg);
				}
				
				JSONObject msgObj = new JSONObject(resObj.getString("msg"));
				JSONArray msgArray = msgObj.getJSONArray("msgArray");

				for(int j = 0 ; j < msgArray.length() ; j++) {
					JSONObject prefel = msgArray.getJSONObject(j);

					for(int i = 1; i < 4 ; i++) {
						String strBCDSTA = prefel.getString("SCDSTA" + i).trim();
						String strBCDEND = prefel.getString("SCDEND" + i).trim();
						String strBCDRATE = prefel.getString("SCDRATE" + i).trim();
						
						if( strBCDSTA.equals("0") && strBCDEND.equals("0") ) {
							continue;
						}
						else if (Double.parseDouble(strBCDSTA.replace(",", "")) <= Double.parseDouble(m_transactionData.m_strTxAmt)
								&& Double.parseDouble(strBCDEND.replace(",", "")) > Double.parseDouble(m_transactionData.m_strTxAmt)) {
							m_transactionData.m_strCdrate = strBCDRATE;
							break;
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Clears the shared page stack before leaving, so no saved page remains to restore.
	 */
	private void backToAccountMenu() {
		Configuration.DEFAULT_PAGE_STACK.clear();
		new AccountMenuPage(mPage);
	}
}
