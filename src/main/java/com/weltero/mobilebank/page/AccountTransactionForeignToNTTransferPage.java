/*
 * Runs the page for selling foreign currency into an NT dollar account. The constructor asks the
 * server whether today is a business day, and only a 0000 reply leads on to fetching the payer
 * accounts and OTP entries, after which buildUI draws the form. Every network reply comes back
 * through onReceiveHtmlSuccess, keyed by a tag string, which parses it, opens a dialog or sends
 * the next request. The pick dialogs and the amount dialog write into the shared
 * m_transactionData, and picking a new payer account resets the fields that depend on it. On
 * confirm, the board rate, then the preferential tiers, then the server sell check are fetched in
 * that order; a 0000 check pushes this page onto Configuration.DEFAULT_PAGE_STACK and opens the
 * confirm page, and restoreUI later rebuilds from that saved page.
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

/**
 * A single onClick serves the header buttons, the form rows, the two rate buttons and
 * confirm/cancel, telling them apart by view id or by identity with the button fields.
 */
public class AccountTransactionForeignToNTTransferPage extends DefaultPage implements View.OnClickListener {
	
	private Button m_btConfirm;
	private Button m_btCancel;
	private String m_strAlertMsg;
	private ScrollView m_scrollViewMain;
	
	/**
	 * Value cells for the six rows, indexed like itemStr; each cell's view id is set to its own
	 * index so onClick can switch on 0..4. Row 5 puts two buttons in place of its cell.
	 */
	private TextView input_tv[] = new TextView[6];
	private TextView tv[] = new TextView[6];
	/**
	 * Row height, scaled by screen density through Util.multiplyWithDensity.
	 */
	private int tv_h = Util.multiplyWithDensity(55);
	private static int BUTTON_WIDTH = Util.multiplyWithDensity(60);
	/**
	 * Payer account JSONObjects from the exchgSellAccount reply, in server order;
	 * m_iNTAccountItemIndex indexes into this, and each entry's TO_ACCT_LIST supplies the payee
	 * choices.
	 */
	private Vector accVec = new Vector();
	private Vector currencyVec = new Vector();
	/**
	 * OTP entries are stored as "gidVer+cardNumber"; those whose gidVer starts with 'C' go to
	 * phoneVec and all others go to otherphoneVec.
	 */
	private Vector phoneVec = new Vector();
	private Vector otherphoneVec = new Vector();
	/**
	 * Stays null until a remit-type reply is parsed; selectRemitType fills it and then reuses it.
	 */
	private Vector remitTypeVec = null;
	LinearLayout temp2;
	/**
	 * These ids must differ from the row ids 0..5 and the header ids 1000003/1000005 so the checks
	 * in onClick never overlap.
	 */
	private int iExchgRateBtnId = 1000;//牌告匯率
	private int iExchgPrefelBtnId = 1001;//查詢優惠
	
	TransactionNTToForeignData m_transactionData = new TransactionNTToForeignData();
	
	private String itemStr[] = { "外幣扣帳帳號：", "結售幣別：", "台幣入帳帳號：", "原幣金額：",
			"交易性質：", "匯率查詢：" };
	/**
	 * Same text as itemStr; showDialog builds its dialog title from these labels with the trailing
	 * colon removed.
	 */
	private String itemStr1[] = { "外幣扣帳帳號：", "結售幣別：", "台幣入帳帳號：", "原幣金額：",
			"交易性質：", "匯率查詢：" };
	/**
	 * Parallel arrays rebuilt by showDialog each time a list opens; the item-click listener
	 * indexes them by the chosen position, so they must still hold the contents from when that
	 * dialog was shown.
	 */
	String strLabels[] = null;
	String strAccts[] = null;
	String strCurNames[] = null;
	String strCurcds[] = null;
	String strDispAccts[] = null;//顯示用
	/**
	 * Raw ExchgRemitType reply, kept for selectRemitType to parse.
	 */
	private String m_strExchgRemitTypeResult = null;
	/**
	 * Notice text shown in red below the form rows.
	 */
	public static String msgStr = "注意事項:\n"+
	"1. 每筆最低交易金額為新台幣3000元。\n"+
	"2. 每筆或每日累積交易金額限等值新台幣50萬元(不含)以內。\n"+
	"3. 最後實際成交金額將因匯率異動而略有差異。\n"+
	"4. 本行保留得隨時調整優惠幅度與限額之權利。\n"+
	"5. 依 主管機關規定，每人每日買賣人民幣不可超逾人民幣二萬元。";
	
	/**
	 * Only starts the business-day request; the form is built later, once the account list
	 * arrives.
	 */
	public AccountTransactionForeignToNTTransferPage(MainPage mainPage){
		super(mainPage);
		String args[] = new String[2];
		args[0] = Configuration.URL_IS_BUSINESS_DAY;
		args[1] = "isBusinessDay";
		(new DownloadHtmlWithTag()).execute(args);				
	}
	
	/**
	 * Used by restoreUI: it puts the saved page's already-built scroll view back into the content
	 * area instead of rebuilding it, then empties the page stack.
	 */
	private AccountTransactionForeignToNTTransferPage(DefaultPage defaultPage){
		super(defaultPage.mPage);
		LinearLayout temp = super.mPage.getContentUI();
		temp.addView(((AccountTransactionForeignToNTTransferPage)defaultPage).m_scrollViewMain);
		Configuration.DEFAULT_PAGE_STACK.clear();
	}
	
	@Override
	protected void onReceiveHtmlSuccess(String strTag, String strResult) {
		super.onReceiveHtmlSuccess(strTag, strResult);		
		
		// Each tag names one request, and each branch below either ends the flow or sends the next
		// request.
		if(strTag.equals("isBusinessDay")){
			try {
				JSONObject jObj = new JSONObject(strResult);
				// Replies share one shape: an outer object whose "Result" string holds JSON with
				// rt and msg. On rt "0000", msg is itself a JSON string with the payload.
				JSONObject resObj = new JSONObject(jObj.getString("Result"));
				String rt = resObj.getString("rt");	
				if (!rt.equals("0000")) {
					String msg = resObj.getString("msg");
					// Not a business day: the server message is shown, and dismissing it returns
					// to AccountMenuPage.
					Util.showMsgConfirm(mPage, msg, new DialogInterface.OnClickListener(){
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							new AccountMenuPage(mPage);
						}
					});
				} else {		
					// Business day confirmed, so the payer account list is fetched next.
					String args[] = new String[2];
					args[0] = Configuration.URL_EXCHG_SELL_ACCOUNT;
					args[1] = "exchgSellAccount";
					(new DownloadHtmlWithTag()).execute(args);				
				}
			} catch (Exception e) {
				e.printStackTrace();
			}			
		} else if (strTag.equals("exchgSellAccount")) {
			try{
				JSONObject jObj = new JSONObject(strResult);
				JSONObject resObj = new JSONObject(jObj.getString("Result"));
				String rt = resObj.getString("rt");	
				String msg = resObj.getString("msg");
				// On a non-0000 rt the message is shown but parsing goes on; if msg is not JSON
				// the exception skips the rest and the vectors stay empty.
				if (!rt.equals("0000")) {
					Util.showMsgConfirm(mPage, msg);
				}
				
				JSONObject msgObj = new JSONObject(resObj.getString("msg"));
				JSONArray msgArray = msgObj.getJSONArray("msgArray");	
				// DELAY_CODE is copied into m_strDelayFlag.
				m_transactionData.m_strDelayFlag = msgObj.getString("DELAY_CODE");
				
				for (int j = 0; j < msgArray.length(); j++) {
					JSONObject account = msgArray.getJSONObject(j);	
					accVec.add(account);				
				}
				
				JSONArray otpArr = msgObj.getJSONArray("otpArray");	
				for (int i = 0; i < otpArr.length(); i++) {
					JSONObject otp = otpArr.getJSONObject(i);	
					Util.Log(otp.getString("gidVer") + ":" + otp.getString("cardNumber"));
					String gidVer = otp.getString("gidVer");
					// An empty gidVer makes charAt throw; the outer catch then stops reading the
					// remaining OTP entries.
					if(gidVer.charAt(0) == 'C'){
						phoneVec.add(otp.getString("gidVer") + "+" + otp.getString("cardNumber"));
					} else {
						// Each non-'C' entry overwrites m_strGidVerFormCard, so it ends up holding
						// the last such entry.
						m_transactionData.m_strGidVerFormCard = otp.getString("gidVer");
						otherphoneVec.add(otp.getString("gidVer") + "+" + otp.getString("cardNumber"));
					}				
				}	
			} catch (Exception e) {
				e.printStackTrace();
			}			
			// Called after the try/catch, so the form is drawn even when the reply failed to
			// parse.
			buildUI();
		} else if (strTag.equals("ExchgRemitType")) {
			m_strExchgRemitTypeResult = strResult;
			// Index 4 routes showDialog straight to selectRemitType.
			showDialog(4, 4);
		} else if (strTag.equals("ExchgRate")) {
			showExchgRate(strResult);
		} else if (strTag.equals("ExchgPrefel")) {
			showExchgPrefel(strResult);
		} else if (strTag.equals("ExchgSellChkRate")) {
			// Cleared first so that a currency missing from the rate list leaves it empty; the
			// check below then stops the chain and releases the confirm button.
			m_transactionData.m_strRate = "";
			getExchgRateData(strResult);
			if (m_transactionData.m_strRate.length() == 0) {
				m_btConfirm.setClickable(true);
				return;
			}
			// Second step of the sell chain: the preferential tiers for the chosen currency.
			String[] tokens = {Configuration.URL_EXCHG_PREFEL + "?ccd=" + m_transactionData.m_strCurcd, "ExchgSellChkPrefel"};
			new DefaultPage.DownloadHtmlWithTag().execute(tokens);
		} else if (strTag.equals("ExchgSellChkPrefel")) {
			getExchgPrefelData(strResult);
			// sendSellCheck runs even when no tier matched, in which case cdrate goes out empty.
			sendSellCheck();
		} else if (strTag.equals("ExchgSellChk")) {
			// Re-enabled before parsing, so a malformed reply still leaves the button usable.
			m_btConfirm.setClickable(true);
			try{
				JSONObject jObj = new JSONObject(strResult);
				JSONObject resObj = new JSONObject(jObj.getString("Result"));
				String rt = resObj.getString("rt");	
				String msg = resObj.getString("msg");
				
				if (!rt.equals("0000")) {
					Util.showMsgConfirm(mPage, msg);
				} else {
					// Pushed before the confirm page opens so this page's form can be restored
					// when the user returns.
					Configuration.DEFAULT_PAGE_STACK.add(AccountTransactionForeignToNTTransferPage.this);
					new AccountTransactionForeignToNTTransferConfirmPage(mPage, m_transactionData, strResult);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}		
	}
	
	protected void onReceiveHtmlFailed(String strTag){
		super.onReceiveHtmlFailed(strTag);
		// startsWith covers ExchgSellChkRate, ExchgSellChkPrefel and ExchgSellChk, so a failure at
		// any step of the sell chain releases the button.
		if (strTag.startsWith("ExchgSellChk")) {
			m_btConfirm.setClickable(true);
		}
	}
	
	@Override
	public void initUI(){
		super.initUI();
		
		mPage.setMenuTitle("結售外幣(外幣轉台幣)");	
		mPage.setHeadLeftButton("返回");
		mPage.setHeadRightButton("登出");
		setOnHeadBtnClickListener(this);
	}
	
	/**
	 * Creates m_btConfirm, so the handlers that touch the confirm button assume this method has
	 * already run.
	 */
	public void buildUI() {
		m_scrollViewMain = new ScrollView(mPage);
		m_scrollViewMain.setPadding(Util.multiplyWithDensity(10), 0, Util.multiplyWithDensity(10), Util.multiplyWithDensity(10));
		
		LinearLayout temp1 = new LinearLayout(mPage);
		temp1.setOrientation(LinearLayout.VERTICAL);

		for (int i = 0; i < itemStr.length; i++) {
			// Reassigns the temp2 field for each row; the local temp2 declared further down
			// shadows it for the button bar.
			temp2 = new LinearLayout(mPage);
			temp2.setPadding(0, 0, 0, Util.multiplyWithDensity(5));
			temp2.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.FILL_PARENT
			));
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
			// Row 3 (amount) opens the input dialog. Row 1 (currency) gets no listener because it
			// is filled in when a payer account is picked. The other rows open choice lists.
			if (3 == i) {
				input_tv[i].setHint("請輸入");
				input_tv[i].setHeight(tv_h);
				// The width is in raw pixels, not density-scaled like the heights.
				input_tv[i].setWidth(mPage.width - 100);
				input_tv[i].setTextColor(Color.GRAY);
				input_tv[i].setId(i);
				input_tv[i].setOnClickListener(this);
			}
			else 
			if (1 == i) {
				input_tv[i].setHint("");
				input_tv[i].setHeight(tv_h);
				input_tv[i].setWidth(mPage.width - 100);
				input_tv[i].setId(i);
			} else {
				input_tv[i].setHint("請選擇");
				input_tv[i].setHeight(tv_h);
				input_tv[i].setWidth(mPage.width - 100);
				input_tv[i].setTextColor(Color.GRAY);
				input_tv[i].setId(i);
				input_tv[i].setOnClickListener(this);
			}			
			
			temp2.addView(tv[i]);
			if(5 != i){
				temp2.addView(input_tv[i]);
			} else {
				Button btnExchgRate = new Button(mPage);
				btnExchgRate.setText("牌告");
				btnExchgRate.setId(iExchgRateBtnId);
				btnExchgRate.setWidth(BUTTON_WIDTH);
				btnExchgRate.setOnClickListener(this);
				btnExchgRate.setPadding(Util.multiplyWithDensity(5), 0,  Util.multiplyWithDensity(5), 0);
				
				Button btnExchgPrefel = new Button(mPage);
				btnExchgPrefel.setText("優惠");
				btnExchgPrefel.setId(iExchgPrefelBtnId);
				btnExchgPrefel.setWidth(BUTTON_WIDTH);
				btnExchgPrefel.setOnClickListener(this);
				btnExchgPrefel.setPadding(Util.multiplyWithDensity(5), 0, Util.multiplyWithDensity(5), 0);
				
				temp2.addView(btnExchgRate);
				temp2.addView(btnExchgPrefel);
			}
			temp1.addView(temp2);
			TextView tv_e = new TextView(mPage);
			tv_e.setBackgroundColor(Color.WHITE);
			tv_e.setPadding(0, 0, 0, 0);
			tv_e.setHeight(Util.multiplyWithDensity(2));
			// Adds a 2-pixel white divider under each row.
			temp1.addView(tv_e, mPage.width - 50,
					Util.multiplyWithDensity(2));
		}
		TextView tv_e = new TextView(mPage);
		tv_e.setHeight(Util.multiplyWithDensity(5));
		temp1.addView(tv_e, mPage.width - 50, Util.multiplyWithDensity(5));

		TextView tvMsg = new TextView(mPage);
		tvMsg.setText(msgStr);
		tvMsg.setTextColor(Color.RED);
		temp1.addView(tvMsg);

		LinearLayout temp2 = new LinearLayout(mPage);
		temp2.setGravity(Gravity.CENTER);

		m_btConfirm = new Button(mPage);
		m_btConfirm.setText("下一步");
		m_btConfirm.setWidth(BUTTON_WIDTH + 30);
		m_btConfirm.setOnClickListener(this);
		temp2.addView(m_btConfirm);

		TextView tv_space = new TextView(mPage);
		tv_space.setWidth(Util.multiplyWithDensity(30));
		temp2.addView(tv_space);

		m_btCancel = new Button(mPage);
		m_btCancel.setText("取消");
		m_btCancel.setWidth(BUTTON_WIDTH + 30);
		m_btCancel.setOnClickListener(this);
		temp2.addView(m_btCancel);

		temp1.addView(temp2);

		m_scrollViewMain.addView(temp1);
			
		LinearLayout temp = mPage.getContentUI();
		temp.addView(m_scrollViewMain);
	}
	
	@Override
	protected void restoreUI(DefaultPage defaultPage) {
		Log.v("AccountTransactionNTToForeignTransferPage", "restoreUI");
		// Only logs the stack state; the restore itself is done by the private constructor.
		if(Configuration.DEFAULT_PAGE_STACK.size()>0){		 
			Log.d("Configurtion", "DEFAULT_PAGE_STACK size:" + Configuration.DEFAULT_PAGE_STACK.size());
			Log.d("Configurtion", "Class name:" + Configuration.DEFAULT_PAGE_STACK.get(0).getClass().toString());
		}
		new AccountTransactionForeignToNTTransferPage(defaultPage);
	}
	
	/**
	 * Fetches the board rate first, in the background, which fills m_strRate, m_strEqus and
	 * m_strOmdflg. It then fetches the preferential tiers, which fill m_strCdrate. Only after both
	 * does sendSellCheck build the check URL, because that URL carries all of these values. Confirm stays unclickable until the
	 * ExchgSellChk reply or failure arrives, or a rate lookup reports a non-0000 rt or gives no
	 * rate for the currency.
	 */
	public void sellCheck() {
		m_btConfirm.setClickable(false);
		
		//牌告匯率, then 查詢優惠
		String[] strRateToken = {Configuration.URL_EXCHG_RATE, "ExchgSellChkRate"};
		new DefaultPage.DownloadHtmlWithTag().execute(strRateToken);
	}

	/**
	 * Each value is appended to the URL as it is stored in m_transactionData, including the rate
	 * fields filled by the two lookups just before.
	 */
	private void sendSellCheck() {
		String strSellChk = Configuration.URL_EXCHG_SELL_CHK;
		strSellChk += "?payerAcctNo=" + m_transactionData.m_strPayerAcctNo;
		strSellChk += "&payeeAcctNo=" + m_transactionData.m_strPayeeAcctNo;
		strSellChk += "&txAmt=" + m_transactionData.m_strTxAmt;
		strSellChk += "&curcd=" + m_transactionData.m_strCurcd;
		strSellChk += "&rate=" + m_transactionData.m_strRate;
		strSellChk += "&equs=" + m_transactionData.m_strEqus;
		strSellChk += "&omdflg=" + m_transactionData.m_strOmdflg;
		strSellChk += "&cdrate=" + m_transactionData.m_strCdrate;
		strSellChk += "&remitType=" + m_transactionData.m_strRemitType;
				
		String strSellCkeckToken[] = new String[2];
		strSellCkeckToken[0] = strSellChk;
		strSellCkeckToken[1] = "ExchgSellChk";	
		
		Log.d("Sell Check", strSellChk);
		new DefaultPage.DownloadHtmlWithTag().execute(strSellCkeckToken);
	}

	/**
	 * The three checks run in sequence; the header ids match only the first switch, so the later
	 * checks do nothing for them.
	 */
	public void onClick(View v) {
		switch(v.getId()){
		case 1000003: backToAccountMenu(); break;
		case 1000005: confirmLogout(); break;
		}

		if (v.equals(m_btConfirm)) {// 確定
			// The phone vectors are handed over by reference each time confirm is pressed.
			m_transactionData.m_vecPhone = new Vector();
			m_transactionData.m_vecPhone = phoneVec;
			Util.Log("this.TranData.PhoneVec="+m_transactionData.m_vecPhone.size());
			
			m_transactionData.m_vecOtherPhone = new Vector();
			m_transactionData.m_vecOtherPhone = otherphoneVec;
			// The network chain starts only after all required fields pass; otherwise the first
			// missing field's message is shown.
			if (checkInputData()) {
				this.sellCheck();				
			} else {
				Util.showMsgConfirm(mPage, m_strAlertMsg);
			}
		} else if (v.equals(m_btCancel)) {
			backToAccountMenu();
			return;
		} 
		
		Util.Log(" v.getId="+v.getId());
		switch(v.getId()){
		// For index 1, showDialog returns at once, so tapping the currency row does nothing.
		case 0:case 1:case 2:
			showDialog(v.getId(), v.getId());
			break;
		case 3:
			// A payer account must be picked first, because its currency decides the decimal rule
			// in showInputMoney.
			if (m_transactionData.m_strPayerAcctNo.length() == 0) {
				Util.showMsgConfirm(mPage, "請選擇外幣扣款帳號");
				return;
			} 
			showInputMoney(v.getId(), v.getId());
			break;
		case 4:
			String strToken[] = new String[2];
			// The remit-type list is requested each time the row is tapped, but selectRemitType
			// parses it only once.
			strToken[0] = Configuration.URL_EXCHG_REMIT_TYPE + "?taskid=FC03005";
			strToken[1] = "ExchgRemitType";
			new DefaultPage.DownloadHtmlWithTag().execute(strToken);
			break;
		}
		
		if(this.iExchgRateBtnId == v.getId()){
			String[] strRateToken = {Configuration.URL_EXCHG_RATE, "ExchgRate"};
			new DefaultPage.DownloadHtmlWithTag().execute(strRateToken);
		}else if(this.iExchgPrefelBtnId == v.getId()){
			// The preferential lookup needs the currency of the chosen payer account.
			if (m_transactionData.m_strPayerCurcd.length() == 0) {
				Util.showMsgConfirm(mPage, "請選擇外幣扣帳帳號");
			} else{
				String[] strPrefelToken = {Configuration.URL_EXCHG_PREFEL + "?ccd=" + m_transactionData.m_strPayerCurcd, "ExchgPrefel"};
				new DefaultPage.DownloadHtmlWithTag().execute(strPrefelToken);
			}
		}
	}
	
	/**
	 * Checks payer, payee, amount and remit type in that order and keeps the message of the first
	 * empty one; currency is not checked because picking the payer sets it.
	 */
	public boolean checkInputData() {
		boolean bResult = false;
		if (m_transactionData.m_strPayerAcctNo.length() == 0) {
			// 外幣扣款帳號
			m_strAlertMsg = "請選擇外幣扣帳帳號";
		} else if (m_transactionData.m_strPayeeAcctNo.length() == 0) {
			// 台幣入帳帳號
			m_strAlertMsg = "請選擇台幣入帳帳號";
		} else if (m_transactionData.m_strTxAmt.length() == 0) {
			// 金額
			m_strAlertMsg = "請輸入結售金額";
		} else if (m_transactionData.m_strRemitType.length() == 0) {
			// 交易性質
			m_strAlertMsg = "請選擇交易性質";			
		} else		
			bResult = true;

		return bResult;
	}
	
	@Override
	public void OnHeadBtnClick(View btn){
		switch(btn.getId()){
		case 1000003: backToAccountMenu(); break;
		}
	}
	
	public void showInputMoney(final int idx, final long l)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(mPage);
		builder.setTitle("請輸入結售金額");
		// DigitsKeyListener(false, true) accepts digits and a decimal point but no sign.
		InputFilter[] digitsFilters = new InputFilter[] {
		    new DigitsKeyListener(false,true) };
		final EditText etMoney = new EditText(mPage);
		etMoney.setSingleLine();
		etMoney.setFilters(digitsFilters);
		// Currency code "16" gets integer input; the watcher deletes a dot only when it is the
		// last character, e.g. "12." becomes "12".
		if("16".equals(m_transactionData.m_strCurcd))
		{
			etMoney.setInputType(InputType.TYPE_CLASS_NUMBER);
			etMoney.addTextChangedListener(new TextWatcher(){

				@Override
				public void afterTextChanged(Editable edt) {
					String temp = edt.toString();
					int posDot = temp.indexOf("."); //小數點位置
					if (posDot >= 0) {
						if (temp.substring(posDot).equals(".")) //不可輸入小數點
							edt.delete(posDot, posDot + 1);
					}
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
				}

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
				}
				
			});
		} else {
			// For other currencies, more than two digits after the dot drops the fourth character
			// after it, e.g. "5.123": posDot 1, 5-1-1 = 3 > 2, index 4 deleted, giving "5.12".
			etMoney.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
			etMoney.addTextChangedListener(new TextWatcher(){

				@Override
				public void afterTextChanged(Editable edt) {
					String temp = edt.toString();
					int posDot = temp.indexOf("."); //小數點位置
					if (posDot > 0) {
						if (temp.length() - posDot - 1 > 2) //小數點後只能有兩位
						{
							edt.delete(posDot + 3, posDot + 4);
						}
					}
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
				}

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
				}
				
			});
		}
		etMoney.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		builder.setView(etMoney);
		builder.setPositiveButton("確定",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int whichButton) {

						// The cell shows the amount formatted by Util.addNumberPoint, while the
						// raw typed text is stored; getExchgPrefelData later parses that raw text.
						input_tv[idx].setText(Util.addNumberPoint(etMoney.getText()
								.toString(), "1"));
						input_tv[idx].setTextColor(Color.BLACK);
						
						// 數值
						m_transactionData.m_strTxAmt = etMoney.getText().toString();
						m_transactionData.m_strValue = etMoney.getText().toString();

						// Hides the soft keyboard, which would otherwise stay up after the dialog
						// closes.
						InputMethodManager imm = (InputMethodManager) mPage
								.getSystemService(Context.INPUT_METHOD_SERVICE);
						imm
								.hideSoftInputFromWindow(etMoney
										.getWindowToken(), 0);
					}
				});
		builder.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						InputMethodManager imm = (InputMethodManager) mPage
								.getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(etMoney.getWindowToken(),
								0);
					}
				});

		AlertDialog alert = builder.create();
		alert.show();
	}	

	/**
	 * The arrays are nulled first so a branch that builds nothing leaves strLabels null and no
	 * dialog opens.
	 */
	public void showDialog(final int idx, long l) {		
		strDispAccts = null;
		strCurcds = null;
		strCurNames = null;
		strAccts = null;
		strLabels = null;
		if (idx == 0) {
			strLabels = new String[accVec.size()];
			strAccts = new String[accVec.size()];
			strCurNames = new String[accVec.size()];
			strCurcds = new String[accVec.size()];
			strDispAccts = new String[accVec.size()];
			for (int i = 0; i < accVec.size(); i++) {
				try {
					JSONObject acc = (JSONObject) accVec.elementAt(i);

					// Label combines display number and currency name, e.g. "DISP_ACNT(CUR_NAME)".
					strLabels[i] = acc.getString("DISP_ACNT") + "(" + acc.getString("CUR_NAME") + ")";
					strAccts[i] = acc.getString("ACNT");
					strCurNames[i] = acc.getString("CUR_NAME");	
					strCurcds[i] = acc.getString("CURCD");
					
					strDispAccts[i] = acc.getString("DISP_ACNT");
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}
		else if(1 == idx){
			return;
		}
		else if(idx == 2){
			// m_iNTAccountItemIndex of -1 means no payer account has been picked yet.
			if (accVec.size() < m_transactionData.m_iNTAccountItemIndex
					|| m_transactionData.m_iNTAccountItemIndex == -1) {
				Util.showMsgConfirm(mPage, "請選擇外幣扣帳帳號");
				return;
			}
			try {
				JSONArray toAcctArr = ((JSONObject) accVec.elementAt(m_transactionData.m_iNTAccountItemIndex)).getJSONArray("TO_ACCT_LIST");
				Util.Log("TO_ACCT_LIST ="+toAcctArr.toString());
				Util.Log("[AccountTransactionNTToForeignTransferPage.showDialog] toAcctArr.length():" +toAcctArr.length());
				
				Vector tempVec = new Vector();
				for (int j = 0; j<toAcctArr.length(); j++) {
					JSONObject toAcct = toAcctArr.getJSONObject(j);
					tempVec.add(toAcct);
				}
				
				strLabels = new String[tempVec.size()];
				strAccts = new String[tempVec.size()];
				strCurNames = new String[tempVec.size()];				
				for (int k = 0; k<tempVec.size(); k++) {
					JSONObject toAcct = (JSONObject)tempVec.get(k);
					strLabels[k] = toAcct.getString("DISP_ACNT");
					strAccts[k] = toAcct.getString("ACNT");
					// For payees strCurNames receives CURCD, and strCurcds/strDispAccts stay null;
					// the listener's idx 2 branch reads only strAccts and strLabels.
					strCurNames[k] = toAcct.getString("CURCD");					
				}
			} catch (Exception ex) {
				Util.Log(ex.toString());
				ex.printStackTrace();
			}				
		} else if(idx == 4){
			selectRemitType();
			return;
		}

		if (strLabels != null) {
			final CharSequence[] items = strLabels;

			final  AlertDialog.Builder builder = new AlertDialog.Builder(mPage);
			builder.setTitle("請選擇" + itemStr1[idx].substring(0,itemStr1[idx].length()-1));

			builder.setItems(items, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int item) {
					if (idx == 0) {
						// The payer pick sets both m_strPayerCurcd and m_strCurcd, which drive the
						// amount rule, the rate lookup and the preferential lookup, and it also
						// fills the currency row.
						m_transactionData.m_iNTAccountItemIndex = item;
						m_transactionData.m_strPayerAcctNo = strAccts[item];
						m_transactionData.m_strPayerCurName = strCurNames[item];
						m_transactionData.m_strPayerCurcd = strCurcds[item];
						m_transactionData.m_strCurcd = strCurcds[item];
						// The payer account also goes to m_strInAccount, while the payee below
						// goes to m_strOutAccount.
						m_transactionData.m_strInAccount = strAccts[item];				
						
						input_tv[idx].setText(strDispAccts[item]);
						input_tv[idx].setTextColor(Color.BLACK);
						
						input_tv[1].setText(m_transactionData.m_strPayerCurName);
						input_tv[1].setTextColor(Color.BLACK);
											
					} else if(1 == idx){
						;						
					} else if (idx == 2) {
						m_transactionData.m_strPayeeAcctNo = strAccts[item];
						m_transactionData.m_strOutAccount = strAccts[item];
												
						input_tv[idx].setText(strLabels[item]);
						input_tv[idx].setTextColor(Color.BLACK);
					}
					// Runs after every pick, but only a payer pick (level 0) resets anything.
					clearSel(idx);
				}
			});

			builder.setNegativeButton("取消",
					new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog,
								int which) {
							;
						}
					});

			AlertDialog alert = builder.create();
			alert.show();
		}
	}

	/**
	 * Payee, amount and remit type depend on the payer account, so they are emptied in
	 * m_transactionData and their cells show placeholder text again.
	 */
	private void clearSel(long level) {
		if (0 == level) {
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
	 * Shows a dialog whose scrollable table has a title row, a header row, one row per rate or
	 * tier and an update-time row.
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
		// Util.divideWithDensity turns the pixel size from getTextSize back into the unit that
		// setTextSize takes.
		tv.setTextSize(Util.divideWithDensity((int)tv.getTextSize()));
		row.addView(tv);
		
		table.addView(row);
		
		// iType 1 draws the board buying-rate table; any other value draws the preferential tiers.
		// The tiers here read the BCD* keys, as getExchgPrefelData does.
		if(1 != iType){//Prefel
			row = new TableRow(mPage);
			row.setPadding(0, 5, 0, 5);
	
			LinearLayout ll = new LinearLayout(mPage);
			ll.setGravity(Gravity.LEFT);
			
			tv = new TextView(mPage);
			tv.setTextColor(Color.WHITE);
			tv.setGravity(Gravity.CENTER);
			tv.setWidth(mPage.width/2);
			tv.setTextSize(Util.divideWithDensity((int)tv.getTextSize() + 1));
			tv.setText("金額");
			ll.addView(tv);
			
			TextView tv2 = new TextView(mPage);
			tv2.setTextColor(Color.WHITE);
			tv2.setGravity(Gravity.CENTER);
			tv2.setWidth(mPage.width/2);
			tv2.setTextSize(Util.divideWithDensity((int)tv2.getTextSize() + 1));
			tv2.setText("匯率優惠");
			ll.addView(tv2);
			row.addView(ll);
			
			table.addView(row);
			
			try {
				for (int j = 0; j < data.length(); j++) {
					JSONObject prefel = data.getJSONObject(j);					
					for (int i = 1; i < 4; i++) {
						String strBCDSTA = prefel.getString("BCDSTA" + i).trim();
						String strBCDEND = prefel.getString("BCDEND" + i).trim();
						String strBCDRATE = prefel.getString("BCDRATE" + i).trim();
						
						// Each entry has up to three tiers; a tier whose bounds are both "0" is
						// skipped.
						if (strBCDSTA.equals("0") && strBCDEND.equals("0")) {
							continue;
						}
						
						row = new TableRow(mPage);
						ll = new LinearLayout(mPage);
						ll.setGravity(Gravity.CENTER);
						
						TextView tv11 = new TextView(mPage);
						tv11.setTextColor(Color.WHITE);
						tv11.setGravity(Gravity.CENTER);
						tv11.setWidth(mPage.width/2);
						tv11.setTextSize(Util.divideWithDensity((int) tv2.getTextSize()));
						tv11.setText(strBCDSTA + "~" + strBCDEND);
						
						TextView tv21 = new TextView(mPage);
						tv21.setTextColor(Color.WHITE);
						tv21.setGravity(Gravity.CENTER);
						tv21.setWidth(mPage.width/2);
						tv21.setTextSize(Util.divideWithDensity((int) tv2.getTextSize()));
						tv21.setText(strBCDRATE);
						
						ll.addView(tv11); 
						ll.addView(tv21);
						row.addView(ll);
						table.addView(row);
					}
				}
				
				ll = new LinearLayout(mPage);
				ll.setGravity(Gravity.CENTER);
				
				row = new TableRow(mPage);
				tv = new TextView(mPage);
				tv.setTextSize(Configuration.bodySize);
				tv.setTextColor(Color.GRAY);
				tv.setGravity(Gravity.CENTER);
				tv.setText("更新時間:" + strVDatetime);
				
				ll.addView(tv);
				row.addView(ll);
				
				table.addView(row);
				
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		} else{ //牌告匯率(買入)
			row = new TableRow(mPage);
			row.setPadding(0, 5, 0, 5);
	
			LinearLayout ll = new LinearLayout(mPage);
			ll.setGravity(Gravity.CENTER);
			
			tv = new TextView(mPage);
			tv.setTextColor(Color.WHITE);
			tv.setGravity(Gravity.CENTER);
			// The currency column is width/2.5 wide, narrower than the half-width rate column.
			tv.setWidth((int)(mPage.width/2.5));
			tv.setTextSize(Util.divideWithDensity((int)tv.getTextSize()));
			tv.setText("幣別");
			ll.addView(tv);
			
			TextView tv2 = new TextView(mPage);
			tv2.setTextColor(Color.WHITE);
			tv2.setGravity(Gravity.CENTER);
			tv2.setWidth(mPage.width/2);
			tv2.setTextSize(Util.divideWithDensity((int)tv2.getTextSize()));
			tv2.setText("牌告參考買入匯率");
			ll.addView(tv2);
			row.addView(ll);
			
			table.addView(row);
			
			row = new TableRow(mPage);
			ll = new LinearLayout(mPage);
			ll.setGravity(Gravity.CENTER);

			try {
				for (int j = 0; j < data.length(); j++) {
					JSONObject rate = data.getJSONObject(j);					
					row = new TableRow(mPage);
					ll = new LinearLayout(mPage);
					ll.setGravity(Gravity.CENTER);
					
					TextView tv11 = new TextView(mPage);
					tv11.setTextColor(Color.WHITE);
					tv11.setGravity(Gravity.CENTER);
					tv11.setWidth((int)(mPage.width/2.5));
					tv11.setTextSize(Util.divideWithDensity((int) tv2.getTextSize() + 1));
					tv11.setText(rate.getString("CUR_NAME"));
					
					TextView tv21 = new TextView(mPage);
					tv21.setTextColor(Color.WHITE);
					tv21.setGravity(Gravity.CENTER);
					tv21.setWidth(mPage.width/2);
					tv21.setTextSize(Util.divideWithDensity((int) tv2.getTextSize() + 1));
					tv21.setText(rate.getString("BRATS"));
					
					ll.addView(tv11); 
					ll.addView(tv21);
					row.addView(ll);
					table.addView(row);
				}
				
				
				ll = new LinearLayout(mPage);
				ll.setGravity(Gravity.CENTER);
				
				row = new TableRow(mPage);
				tv = new TextView(mPage);
				tv.setTextSize(Configuration.bodySize);
				tv.setTextColor(Color.GRAY);
				tv.setGravity(Gravity.CENTER);
				tv.setText("更新時間:" + strVDatetime);
				
				ll.addView(tv);
				row.addView(ll);
				
				table.addView(row);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		

		ScrollView s = new ScrollView(mPage);
		s.addView(table);
		loginDialog.setView(s);

		loginDialog.setPositiveButton("確定",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						;
					}
				});

		loginDialog.show();
	}
	
	/**
	 * Builds a searchable dialog from the cached remit-type list.
	 */
	private void selectRemitType(){
		// The list is parsed only from the first ExchgRemitType reply with rt 0000; later replies
		// are stored but not re-parsed. The Vector is created before parsing, so a failed parse
		// leaves an empty list that stays cached; a non-0000 reply clears it.
		if(remitTypeVec == null){
			Util.Log(m_strExchgRemitTypeResult);
			remitTypeVec = new Vector();
			try {
				JSONObject jObj = new JSONObject(m_strExchgRemitTypeResult);
				JSONObject resObj = new JSONObject(jObj.getString("Result"));
				String rt = resObj.getString("rt");	
				String msg = resObj.getString("msg");
				if (!rt.equals("0000")) {
					Util.showMsgConfirm(mPage, msg);
					remitTypeVec = null;
					return;
				}			
				
				JSONObject msgObj = new JSONObject(resObj.getString("msg"));
				JSONArray msgArray = msgObj.getJSONArray("msgArray");	
				for (int i = 0; i < msgArray.length(); i++) {
					JSONObject remitType = msgArray.getJSONObject(i);
					remitTypeVec.add(remitType.getString("TYPE_CODE")+" "+remitType.getString("TYPE_ITEM"));						
				}	
			} catch (Exception e) {
				e.printStackTrace();
			}				
		}
		// The cached Vector is copied into an ArrayList for the dialog builder.
		ArrayList arStrTemp = new ArrayList(remitTypeVec);
		alertDialogRemitType = new AutoSearchListDialogBuilder(mPage, "請選擇交易類別", arStrTemp, new OnAutoSearchListDialogClickListener() {	

			@Override
			public void onListViewItemClick(String strChooseItem) {
				// The first space-separated token is the code; substring(3) gives the name for a
				// two-character code, e.g. "12 Goods" gives "Goods".
				String strChooseArray[] = strChooseItem.split(" ");
				m_transactionData.m_strRemitType = strChooseArray[0];
				m_transactionData.m_strRemitTypeCName = strChooseItem.substring(3); 
				
				input_tv[4].setText(strChooseItem);
				input_tv[4].setTextColor(Color.BLACK);
				
				closeAlert();
			}
			
			@Override
			public void onCancelClick() {				
			}
		}).create();
		alertDialogRemitType.show();
	}
	
	/**
	 * Kept so closeAlert can dismiss the dialog from inside its own item-click callback.
	 */
	private AlertDialog alertDialogRemitType;
	private void closeAlert(){
		if(alertDialogRemitType != null){
			alertDialogRemitType.dismiss();
			alertDialogRemitType.hide();
		}
	}
	
	/**
	 * Besides showing the table, getExchgRateData also stores the rate of the chosen currency in
	 * m_transactionData.
	 */
	private void showExchgRate(String strResult){
		try {
			JSONObject jObj = new JSONObject(strResult);
			JSONObject resObj = new JSONObject(jObj.getString("Result"));
			String rt = resObj.getString("rt");	
			String msg = resObj.getString("msg");
			if (!rt.equals("0000")) {
				Util.showMsgConfirm(mPage, msg);
			}
			JSONObject msgObj = new JSONObject(resObj.getString("msg"));
			JSONArray msgArray = msgObj.getJSONArray("msgArray");	
			// The update time joins the VDATE and VTIME fields after Util formats them.
			String strVDatetime = Util.parseVDate(msgObj.getString("VDATE")) + " " + Util.parseVTime(msgObj.getString("VTIME"));
			
			getExchgRateData(strResult);//get rate
			showRatio("本行牌告參考匯率", msgArray, strVDatetime, 1);
		} catch (JSONException e) {
			e.printStackTrace();
		}		
	}
		
	/**
	 * getExchgPrefelData also runs here: it updates m_strCdrate when an amount is entered, and
	 * otherwise only re-enables confirm.
	 */
	private void showExchgPrefel(String strResult){
		try {
			JSONObject jObj = new JSONObject(strResult);
			JSONObject resObj = new JSONObject(jObj.getString("Result"));
			String rt = resObj.getString("rt");	
			String msg = resObj.getString("msg");
			if (!rt.equals("0000")) {
				Util.showMsgConfirm(mPage, msg);
			}
			JSONObject msgObj = new JSONObject(resObj.getString("msg"));
			JSONArray msgArray = msgObj.getJSONArray("msgArray");	
			String strCurCName = msgObj.getString("CUR_NAME");
			String strCurName = msgObj.getString("CUR_ENAME");
			String strVDatetime = Util.parseVDate(msgObj.getString("VDATE")) + " " + Util.parseVTime(msgObj.getString("VTIME"));
			
			getExchgPrefelData(strResult);//get cd rate		
			showRatio("優惠匯率 幣別：" + strCurCName + "(" + strCurName + ")", msgArray, strVDatetime, 2);
		} catch (JSONException e) {
			e.printStackTrace();
		}			
	}
	
	/**
	 * Takes the first entry whose CURCD equals m_strCurcd. A non-0000 reply returns with m_strRate
	 * unchanged, which in the sell chain is the "" set just before, so the chain stops.
	 */
	private void getExchgRateData(String strResult){
		try {
			JSONObject jObj = new JSONObject(strResult);
			JSONObject resObj = new JSONObject(jObj.getString("Result"));
			String rt = resObj.getString("rt");	
			String msg = resObj.getString("msg");
			if (!rt.equals("0000")) {
				m_btConfirm.setClickable(true);
				Util.showMsgConfirm(mPage, msg);
				return;
			}
			
			JSONObject msgObj = new JSONObject(resObj.getString("msg"));
			JSONArray msgArray = msgObj.getJSONArray("msgArray");	
			for (int j = 0; j < msgArray.length(); j++) {
				JSONObject rate = msgArray.getJSONObject(j);	
				if(m_transactionData.m_strCurcd.equals(rate.getString("CURCD"))){
					m_transactionData.m_strRate = rate.getString("BRATS");
					m_transactionData.m_strEqus = rate.getString("EQUS");
					m_transactionData.m_strOmdflg = rate.getString("OMDFLG");															
					break;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}		
	}
	
	private void getExchgPrefelData(String strResult){
		// With no amount entered only the button is released, and m_strCdrate keeps its earlier
		// value.
		if (m_transactionData.m_strTxAmt.length() == 0) {
			m_btConfirm.setClickable(true);
		} else {
			// Cleared so that an amount matching no tier leaves it empty.
			m_transactionData.m_strCdrate = "";
			try {
				JSONObject jObj = new JSONObject(strResult);
				JSONObject resObj = new JSONObject(jObj.getString("Result"));
				String rt = resObj.getString("rt");	
				String msg = resObj.getString("msg");
				// A non-0000 reply shows its message, but parsing still goes on.
				if (!rt.equals("0000")) {
					m_btConfirm.setClickable(true);
					Util.showMsgConfirm(mPage, msg);
				}
				
				JSONObject msgObj = new JSONObject(resObj.getString("msg"));
				JSONArray msgArray = msgObj.getJSONArray("msgArray");	
				for (int j = 0; j < msgArray.length(); j++) {
					JSONObject prefel = msgArray.getJSONObject(j);					
					for (int i = 1; i < 4; i++) {
						String strBCDSTA = prefel.getString("BCDSTA" + i).trim();
						String strBCDEND = prefel.getString("BCDEND" + i).trim();
						String strBCDRATE = prefel.getString("BCDRATE" + i).trim();
						
						if (strBCDSTA.equals("0") && strBCDEND.equals("0")) {
							continue;
						}
						
						// A tier takes its start and not its end, which is the next tier's start.
						// For example, with tiers "1,000"~"10,000" and "10,000"~"50,000", 1000
						// and 5000 match the first and 10000 the second. Commas are stripped from
						// the bounds only; the amount is parsed as typed. The break leaves only
						// the inner loop, so a later entry can overwrite m_strCdrate.
						if (Double.parseDouble(strBCDSTA.replace(",", "")) <= Double.parseDouble(m_transactionData.m_strTxAmt) 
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
	 * The stack is emptied so no saved transfer page is restored after leaving this flow.
	 */
	private void backToAccountMenu(){
		Configuration.DEFAULT_PAGE_STACK.clear();
		new AccountMenuPage(mPage);
	}
}
