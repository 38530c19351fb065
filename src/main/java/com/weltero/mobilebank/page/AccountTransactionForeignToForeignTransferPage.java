/*
 * Runs a foreign-currency to foreign-currency transfer form as a chain of tagged downloads, all of
 * whose results arrive in onReceiveHtmlSuccess. The constructor asks whether today is a business
 * day, a success then fetches the payer accounts and OTP entries, and only that response builds
 * the form. The user picks a payer account, then a payee from that account's TO_ACCT_LIST, then
 * types an amount on one side, and each typed amount sends an ExchgForeChange request that fills
 * in the other side. The two check icons record which side was typed, and both the conversion
 * response and foreCheck read them to decide the direction. All choices gather in the shared
 * m_transactionData, which Next validates and sends as ExchgForeChk; on success it goes to the
 * confirm page while this page waits on Configuration.DEFAULT_PAGE_STACK so restoreUI can reattach
 * its view.
 */
package com.weltero.mobilebank.page;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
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
import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AccountTransactionForeignToForeignTransferPage extends
		DefaultPage implements View.OnClickListener {

	/**
	 * Root of the built form. The private constructor used by restoreUI reattaches this same view
	 * instead of building a new one.
	 */
	private ScrollView m_scrollViewMain;
	/**
	 * Value views indexed by row. Each view's id equals its row index, so onClick can dispatch on
	 * getId(). buildUI fills indexes 0 to 4 only.
	 */
	private TextView[] input_tv = new TextView[6];
	/**
	 * Label views for the same rows, with text taken from itemStr.
	 */
	private TextView[] tv = new TextView[6];
	/**
	 * Row height: 55 scaled by screen density through Util.multiplyWithDensity.
	 */
	private int tv_h = Util.multiplyWithDensity(55);

	private Button m_btCancel;
	private Button m_btConfirm;

	/**
	 * Payer accounts from the exchgForeAccount response, sorted by curcdComp. The position picked
	 * in the payer dialog is stored as m_iNTAccountItemIndex and later indexes this list to find
	 * that account's payee choices.
	 */
	private ArrayList<JSONObject> accVec = new ArrayList<JSONObject>();
	private Vector<String> currencyVec = new Vector<String>();
	/**
	 * OTP entries whose gidVer starts with 'C', each stored as gidVer + "+" + cardNumber.
	 */
	private Vector<String> phoneVec = new Vector<String>();
	/**
	 * OTP entries whose gidVer starts with any other character, stored in the same gidVer + "+" +
	 * cardNumber form.
	 */
	private Vector<String> otherphoneVec = new Vector<String>();
	/**
	 * Null until selectRemitType first parses the remit-type response. After that the cached list
	 * is reused and not parsed again.
	 */
	private Vector<String> remitTypeVec = null;

	/**
	 * Id of the rate-query button. It lies outside 0–4, so it never matches a row id in onClick.
	 */
	private int iExchgRateBtnId = 1000;
	/**
	 * Row index that gets ivchkBox; the next row gets ivchkBox2. Rows 2 (payer amount) and 3
	 * (payee amount) therefore carry the marks.
	 */
	private int chkBoxPosition = 2;
	/**
	 * Made visible when the payer amount is typed. While it stays INVISIBLE, the ExchgForeChange
	 * handler and foreCheck treat the payee amount as the typed one.
	 */
	private ImageView ivchkBox = new ImageView(this.mPage);
	/**
	 * Made visible when the payee amount is typed. Its state is only set, never read, elsewhere in
	 * this page.
	 */
	private ImageView ivchkBox2 = new ImageView(this.mPage);

	/**
	 * Shared transaction state. The pickers and amount dialog fill it, and it goes whole to the
	 * confirm page.
	 */
	TransactionNTToForeignData m_transactionData = new TransactionNTToForeignData();
	/**
	 * Row labels. The number of rows buildUI creates is this array's length.
	 */
	private String[] itemStr = new String[] { "外幣扣帳帳號：", "外幣入帳帳號：",
			"扣帳金額：", "入帳金額：", "匯率查詢：" };

	/**
	 * Same labels, used by showDialog to title its picker.
	 */
	private String[] itemStr1 = new String[] { "外幣扣帳帳號：", "外幣入帳帳號：",
			"扣帳金額：", "入帳金額：", "匯率查詢：" };

	/**
	 * Parallel arrays for the current picker, rebuilt by each showDialog call. Index i in every
	 * array describes the same listed account. The item click listener reads these fields at click
	 * time by the tapped position.
	 */
	String[] accountNames = null;
	String[] accountNumbers = null;
	String[] curNames = null;
	String[] curCodes = null;
	String[] dispAccounts = null;

	/**
	 * Base button width. Next and Cancel use it plus 30, and the rate button uses twice it.
	 */
	private static int BUTTON_WIDTH = Util.multiplyWithDensity(70);

	/**
	 * Raw ExchgRemitType response, kept until selectRemitType parses it.
	 */
	private String m_strExchgRemitTypeResult = null;
	private AlertDialog alertDialogRemitType;

	/**
	 * Message set by checkInputData for the first missing input, shown when Next is pressed.
	 */
	private String m_strAlertMsg;

	/**
	 * Orders by ACNT, and by CURCD when the account numbers are equal. For example {ACNT "A",
	 * CURCD "02"} sorts after {ACNT "A", CURCD "01"}. If a key is missing, the caught
	 * JSONException leaves the result 0, so that pair counts as equal.
	 */
	private static Comparator<JSONObject> curcdComp = new Comparator<JSONObject>() {
		public int compare(JSONObject lhs, JSONObject rhs) {
			int compareResult = 0;
			try {
				compareResult = lhs.getString("ACNT").compareTo(
						rhs.getString("ACNT")) == 0 ? lhs.getString("CURCD")
						.compareTo(rhs.getString("CURCD")) : lhs.getString(
						"ACNT").compareTo(rhs.getString("ACNT"));
			} catch (JSONException ex) {
			}
			return compareResult;
		}
	};

	/**
	 * Holds the row most recently built by the loop in buildUI. The local of the same name later
	 * in buildUI is a separate layout for the buttons.
	 */
	LinearLayout temp2;

	/**
	 * Notice text shown in red under the form rows.
	 */
	public static String msgStr = "注意事項:\n"
			+ "1.扣帳與入帳帳號其中之一需為美金帳號。\n"
			+ "2. 每筆最低交易金額為等值USD100元，每筆交易金額上限為等值美金30萬元。\n"
			+ "3. 最後實際成交金額將因匯率異動而略有差異。\n"
			+ "4. 依 主管機關規定，每人每日買賣人民幣不可超逾人民幣二萬元。";

	/**
	 * Starts only the business-day check. The form is built later, when the account list arrives
	 * in onReceiveHtmlSuccess.
	 */
	public AccountTransactionForeignToForeignTransferPage(MainPage mainPage) {
		super(mainPage);
		
		//Check if today is business day
		String[] strToken = new String[]{
				Configuration.URL_IS_BUSINESS_DAY,"isBusinessDay"};
		new DownloadHtmlWithTag().execute(strToken);
	}

	/**
	 * Used by restoreUI. It adds the earlier instance's scroll view to the content area and
	 * empties the page stack instead of calling buildUI. The reattached views keep their listeners
	 * on the earlier instance, so later clicks use that instance's m_transactionData and fields.
	 */
	private AccountTransactionForeignToForeignTransferPage(DefaultPage page) {
		super(page.mPage);
		LinearLayout temp = this.mPage.getContentUI();
		temp.addView(((AccountTransactionForeignToForeignTransferPage) page).m_scrollViewMain);
		Configuration.DEFAULT_PAGE_STACK.clear();
	}

	/**
	 * Dispatches each finished download by its tag. Every branch unwraps the Result object and
	 * treats rt "0000" as success.
	 */
	@Override
	protected void onReceiveHtmlSuccess(String strTag, String strResult) {
		super.onReceiveHtmlSuccess(strTag, strResult);
		if (strTag.equals("isBusinessDay")){
			try {
				JSONObject jObj = new JSONObject(strResult);
				JSONObject resObj = new JSONObject(jObj.getString("Result"));
				final String rt = resObj.getString("rt");
				
				// On any other rt, the server message is shown. Once it is dismissed the page
				// leaves for the account menu, and no accounts are requested.
				if(!rt.equals("0000")){
					String msg = resObj.getString("msg");
					Util.showMsgConfirm(mPage, msg, new DialogInterface.OnClickListener() {						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							new AccountMenuPage(mPage);
						}
					});
						
					return;
				}else{
					// Business day confirmed, so the account-list request is chained from here.
					// Its answer arrives under the "exchgForeAccount" tag.
					String[] strToken = new String[]{
							Configuration.URL_EXCHG_FORE_ACCOUNT,"exchgForeAccount"};
					new DownloadHtmlWithTag().execute(strToken);
				}
				
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		else if (strTag.equals("exchgForeAccount")) {
			try {
				JSONObject jObj = new JSONObject(strResult);
				JSONObject resObj = new JSONObject(jObj.getString("Result"));
				String rt = resObj.getString("rt");
				String msg = resObj.getString("msg");
				// The message is shown without returning. Parsing continues below, and buildUI
				// runs either way.
				if (!rt.equals("0000")) {
					Util.showMsgConfirm(mPage, msg);
				}

				JSONObject msgObj = new JSONObject(resObj.getString("msg"));
				JSONArray msgArray = msgObj.getJSONArray("msgArray");
				// The delay code arrives with the account list and is carried in the transaction
				// data for later pages.
				m_transactionData.m_strDelayFlag = msgObj.getString("DELAY_CODE");
				for (int j = 0; j < msgArray.length(); j++) {
					JSONObject account = msgArray.getJSONObject(j);
					accVec.add(account);
				}

				// Sorting fixes the picker order: by account number, then by currency code, so the
				// same account in several currencies appears together.
				Collections.sort(accVec, curcdComp);

				// Phone
				JSONArray otpArr = msgObj.getJSONArray("otpArray");
				for (int i = 0; i < otpArr.length(); i++) {
					JSONObject otp = otpArr.getJSONObject(i);
					Util.Log(otp.getString("gidVer") + ":"
							+ otp.getString("cardNumber"));
					String gidVer = otp.getString("gidVer");
					// The first character of gidVer picks the list. For non-'C' entries, gidVer is
					// also written to m_strGidVerFormCard, so the last such entry's value is the
					// one kept.
					if(gidVer.charAt(0)=='C'){
						phoneVec.add(otp.getString("gidVer") + "+"
								+ otp.getString("cardNumber"));	
					}else{
						m_transactionData.m_strGidVerFormCard = otp.getString("gidVer");
						otherphoneVec.add(otp.getString("gidVer") + "+"
								+ otp.getString("cardNumber"));	
					}
					
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			// Outside the try, so the form is built even when parsing stops partway, using
			// whatever accounts were collected before the exception.
			buildUI();
		}
		else if(strTag.equals("ExchgRemitType")){
			// Stored for selectRemitType, which showDialog(4, 4) reaches through its idx 4 branch.
			m_strExchgRemitTypeResult = strResult;
			showDialog(4, 4);
		}
		else if(strTag.equals("ExchgForeChk")){
			// Re-enables Next, which foreCheck disabled before sending. This is done before
			// parsing, so a parse exception cannot leave the button stuck.
			m_btConfirm.setClickable(true);
			try {
				JSONObject jObj = new JSONObject(strResult);
				JSONObject resObj = new JSONObject(jObj.getString("Result"));
				final String rt = resObj.getString("rt");
				String msg = resObj.getString("msg");
				
				if(!rt.equals("0000")){
					
					Util.showMsgConfirm(mPage, msg);
					

				}else{
					// Pushes this page so a later restoreUI can bring its view back. It then hands
					// the transaction data and the raw check response to the confirm page.
					Configuration.DEFAULT_PAGE_STACK.add( this);
					new AccountTransactionForeignToForeignTransferConfirmPage(
							AccountTransactionForeignToForeignTransferPage.this.mPage,
							AccountTransactionForeignToForeignTransferPage.this.m_transactionData,strResult);
				}
				
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		else if(strTag.equals("ExchgForeChange")){
			try {
				JSONObject jObj = new JSONObject(strResult);
				JSONObject resObj = new JSONObject(jObj.getString("Result"));
				final String rt = resObj.getString("rt");
				
				// On failure the message is shown and the amount rows keep the "請輸入" prompts that
				// showInputMoney set.
				if(!rt.equals("0000")){
					final String msg = resObj.getString("msg");
					Util.showMsgConfirm(mPage, msg, new DialogInterface.OnClickListener() {
						
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					

				}else{
					JSONObject msg = resObj.getJSONObject("msg");
					JSONArray msgArray = msg.getJSONArray("msgArray");

					// Only the first msgArray entry's Amt is used, as the converted amount for the
					// side not typed.
					JSONObject objectAmt = msgArray.getJSONObject(0);
					String changedAmt = objectAmt.getString("Amt");
					// INVISIBLE means the payee amount was typed. The payer row then gets the
					// converted Amt, and the payee row gets the typed m_strTxAmt formatted by
					// Util.addNumberPoint. Otherwise the payer amount was typed and the two roles
					// swap.
					if(View.INVISIBLE == ivchkBox.getVisibility()){
						input_tv[2].setText(AccountTransactionForeignToForeignTransferPage.this.m_transactionData
								.m_strPayerCurName
								+ " "
								+ changedAmt + "元");
						input_tv[2].setTextColor(Color.BLACK);
						
						input_tv[2 + 1].setText(AccountTransactionForeignToForeignTransferPage.this.m_transactionData
								.m_strPayeeCurName
								+ " "
								+ Util.addNumberPoint(AccountTransactionForeignToForeignTransferPage.this.m_transactionData
								.m_strTxAmt, "1"));
						input_tv[2 + 1].setTextColor(Color.BLACK);
					}else{
						input_tv[2].setText(AccountTransactionForeignToForeignTransferPage.this.m_transactionData
								.m_strPayerCurName
								+ " "
								+ Util.addNumberPoint(AccountTransactionForeignToForeignTransferPage.this.m_transactionData
								.m_strTxAmt, "1"));
						input_tv[2].setTextColor(Color.BLACK);
						
						input_tv[2 + 1].setText(AccountTransactionForeignToForeignTransferPage.this.m_transactionData
								.m_strPayeeCurName
								+ " "
								+ changedAmt + "元");
						
						input_tv[2 + 1].setTextColor(Color.BLACK);
					}
					
				}
				
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Other failures are left to DefaultPage. Only the check request needs Next re-enabled here,
	 * or the button would stay unclickable after a failed send.
	 */
	@Override
	protected void onReceiveHtmlFailed(String strTag) {
		super.onReceiveHtmlFailed(strTag);
		if ("ExchgForeChk".equals(strTag)) {
			m_btConfirm.setClickable(true);
		}
	}

	/**
	 * Sets the title and header buttons. This page listens for header clicks through
	 * OnHeadBtnClick.
	 */
	@Override
	public void initUI() {
		super.initUI();
		this.mPage.setMenuTitle("不同幣別轉帳");
		this.mPage.setHeadLeftButton("返回");
		this.mPage.setHeadRightButton("登出");
		setOnHeadBtnClickListener(this);
	}

	/**
	 * Builds the form once the account list has loaded. Each row holds an optional check mark
	 * (rows 2 and 3), a label, and then either the value view or, on row 4, the rate button. A
	 * white 2dp divider follows each row, then come the red notice and Next and Cancel. The result
	 * is added to the content area, so each call adds another form.
	 */
	public void buildUI() {

		int[] checkBox_images = Configuration.checkBox_images;

		ivchkBox.setImageDrawable(loadImage(checkBox_images[1]));
		ivchkBox2.setImageDrawable(loadImage(checkBox_images[1]));

		// INVISIBLE keeps layout space, so rows 2 and 3 don't shift sideways when showInputMoney
		// shows one of the marks.
		ivchkBox.setVisibility(View.INVISIBLE);
		ivchkBox2.setVisibility(View.INVISIBLE);

		m_scrollViewMain = new ScrollView(this.mPage);
		m_scrollViewMain.setPadding(Util.multiplyWithDensity(10), 0, Util.multiplyWithDensity(10), Util.multiplyWithDensity(10));

		LinearLayout temp1 = new LinearLayout(this.mPage);
		temp1.setOrientation(LinearLayout.VERTICAL);

		for (int i = 0; i < this.itemStr.length; i++) {
			temp2 = new LinearLayout(this.mPage);
			temp2.setPadding(0, 0, 0, Util.multiplyWithDensity(5));
			temp2.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.FILL_PARENT));
			temp2.setOrientation(LinearLayout.HORIZONTAL);
			temp2.setGravity(Gravity.CENTER_VERTICAL);

			if (chkBoxPosition == i) {
				temp2.addView(ivchkBox);
			} else if (chkBoxPosition + 1 == i) {
				temp2.addView(ivchkBox2);
			}

			tv[i] = new TextView(this.mPage);
			tv[i].setPadding(0, 0, 0, 0);
			tv[i].setGravity(Gravity.CENTER_VERTICAL);
			tv[i].setTextSize(Configuration.mBodySize);
			tv[i].setText(this.itemStr[i]);
			tv[i].setHeight(this.tv_h);
			tv[i].setTextColor(Color.BLACK);

			input_tv[i] = new TextView(this.mPage);
			input_tv[i].setPadding(0, 0, 0, 0);
			input_tv[i].setGravity(Gravity.CENTER_VERTICAL);
			input_tv[i].setTextSize(Configuration.mBodySize);

			// Rows 0 and 1 open pickers, and rows 2 and 3 open amount dialogs. Both branches set
			// the same size, id and listener, and differ only in the hint.
			if (2 > i) {
				input_tv[i].setHint("請輸入");
				input_tv[i].setHeight(this.tv_h);
				input_tv[i].setWidth(this.mPage.width - 100);
				input_tv[i].setTextColor(Color.GRAY);
				// The id equals the row index; the numeric cases in onClick depend on this.
				input_tv[i].setId(i);
				input_tv[i].setOnClickListener(this);
			} else {
				input_tv[i].setHint("請選擇");
				input_tv[i].setHeight(this.tv_h);
				input_tv[i].setWidth(this.mPage.width - 100);
				input_tv[i].setTextColor(Color.GRAY);
				input_tv[i].setId(i);
				input_tv[i].setOnClickListener(this);
			}

			temp2.addView(tv[i]);
			
			// Row 4 shows the rate button in place of its value view, so input_tv[4] is created
			// but not added to the layout.
			if(4 != i){
				temp2.addView(input_tv[i]);				
			}
			else{
				Button btnExchgRate = new Button(this.mPage);
				btnExchgRate.setText("本行幣轉參考匯率");
				btnExchgRate.setId(iExchgRateBtnId);
				btnExchgRate.setWidth(BUTTON_WIDTH * 2);
				btnExchgRate.setOnClickListener(this);
				btnExchgRate.setPadding(
						Util.multiplyWithDensity(5), 
						0,
						Util.multiplyWithDensity(5),
						0);
				temp2.addView(btnExchgRate);
			}
			
			temp1.addView(temp2);
			TextView tv_e = new TextView(this.mPage);
			tv_e.setBackgroundColor(Color.WHITE);
			tv_e.setPadding(0, 0, 0, 0);
			tv_e.setHeight(Util.multiplyWithDensity(2));
			// Divider added with an explicit width of screen width minus 50 and a height of 2dp.
			temp1.addView(tv_e, this.mPage.width - 50, Util.multiplyWithDensity(2));
		}
		TextView tv_e = new TextView(this.mPage);
		tv_e.setHeight(Util.multiplyWithDensity(5));
		temp1.addView(tv_e, this.mPage.width - 50, Util.multiplyWithDensity(5));

		TextView tvMsg = new TextView(this.mPage);
		tvMsg.setText(msgStr);
		tvMsg.setTextColor(Color.RED);

		temp1.addView(tvMsg);
		
		LinearLayout temp2 = new LinearLayout(this.mPage);
		temp2.setGravity(Gravity.CENTER);

		// No id is set, so getId() returns View.NO_ID and onClick recognises this button by
		// reference instead.
		m_btConfirm = new Button(this.mPage);
		m_btConfirm.setText("下一步");
		m_btConfirm.setWidth(BUTTON_WIDTH+30);
		m_btConfirm.setOnClickListener(this);
		temp2.addView(m_btConfirm);

		TextView tv_space = new TextView(this.mPage);
		tv_space.setWidth(Util.multiplyWithDensity(30));
		temp2.addView(tv_space);

		m_btCancel = new Button(this.mPage);
		m_btCancel.setText("取消");
		m_btCancel.setWidth(BUTTON_WIDTH+30);
		m_btCancel.setOnClickListener(this);
		temp2.addView(m_btCancel);
		

		temp1.addView(temp2);


		this.m_scrollViewMain.addView(temp1);
		LinearLayout temp = this.mPage.getContentUI();
		temp.addView(m_scrollViewMain);
	}

	/**
	 * Loads a drawable from the app resources by id; buildUI uses it for both check-mark images.
	 */
	public Drawable loadImage(int iResourceId) {
		return this.mPage.getResources().getDrawable(
				iResourceId);
	}

	/**
	 * Called to redisplay this page, for example after the confirm or rate page that this page
	 * pushed onto DEFAULT_PAGE_STACK. It logs the stack state, then reattaches the old view
	 * through the private constructor.
	 */
	@Override
	protected void restoreUI(DefaultPage page) {
		Log.v("AccountTransactionNTToForeignTransferPage", "restoreUI");
		if (Configuration.DEFAULT_PAGE_STACK.size() > 0) {
			Log.d("Configurtion", "DEFAULT_PAGE_STACK size:"
					+ Configuration.DEFAULT_PAGE_STACK.size());
			Log.d("Configurtion",
					"Class name:"
							+ Configuration.DEFAULT_PAGE_STACK.get(0).getClass()
									.toString());
		}

		new AccountTransactionForeignToForeignTransferPage(page);

	}
	
	/**
	 * Disables Next until ExchgForeChk answers; the success and failure handlers both re-enable
	 * it, which prevents a second submit while the first is pending. The request carries both
	 * accounts, both currency codes and m_strTxAmt, with remitType fixed at "694".
	 */
	public void foreCheck(){
		m_btConfirm.setClickable(false);
		// The curcd parameter is the currency of the typed amount. It is the payee currency when
		// ivchkBox is INVISIBLE (payee side typed) and the payer currency otherwise.
		if(View.INVISIBLE == ivchkBox.getVisibility()){
			String strForeChk = Configuration.URL_EXCHG_FORE_CHK
					+ "?payerAcctNo="
					+ m_transactionData.m_strPayerAcctNo
					+ "&payerCcd="
					+ m_transactionData.m_strPayerCurcd
					+ "&payeeAcctNo="
					+ m_transactionData.m_strPayeeAcctNo
					+ "&payeeCcd="
					+ m_transactionData.m_strPayeeCurcd
					+ "&txAmt="
					+ m_transactionData.m_strTxAmt
					+ "&curcd="
					+ m_transactionData.m_strPayeeCurcd
					+ "&remitType="
					+ "694"; 
			String[] strSellCkeckToken = new String[]{
				strForeChk,"ExchgForeChk"};
			Log.d("Fore Check",strForeChk);
			new DownloadHtmlWithTag().execute(strSellCkeckToken);
		}else{
			String strForeChk = Configuration.URL_EXCHG_FORE_CHK
					+ "?payerAcctNo="
					+ m_transactionData.m_strPayerAcctNo
					+ "&payerCcd="
					+ m_transactionData.m_strPayerCurcd
					+ "&payeeAcctNo="
					+ m_transactionData.m_strPayeeAcctNo
					+ "&payeeCcd="
					+ m_transactionData.m_strPayeeCurcd
					+ "&txAmt="
					+ m_transactionData.m_strTxAmt
					+ "&curcd="
					+ m_transactionData.m_strPayerCurcd
					+ "&remitType="
					+ "694"; 
			String[] strSellCkeckToken = new String[]{
				strForeChk,"ExchgForeChk"};
			Log.d("Fore Check",strForeChk);
			new DownloadHtmlWithTag().execute(strSellCkeckToken);
		}
	}
	

	@Override
	public void onClick(View v) {
		
		// Header-button ids are checked first. The checks below still run for the same view, but
		// those ids don't match any of them.
		switch (v.getId()){
			case 1000003:
				backToAccountMenu();
				break;
			case 1000005:
				confirmLogout();
				break;
		}
		
		if (v.equals(m_btConfirm)) {
			// The vectors are assigned by reference, so the transaction data and this page share
			// the same phone lists. The new Vector made on the line before is replaced at once.
			m_transactionData.m_vecPhone = new Vector<String>();
			m_transactionData.m_vecPhone = phoneVec;
			Util.Log("this.TranData.PhoneVec="
					+ m_transactionData.m_vecPhone.size());
			
			m_transactionData.m_vecOtherPhone = new Vector<String>();
			m_transactionData.m_vecOtherPhone = otherphoneVec;
			// Only a complete form is sent to foreCheck. Otherwise the message chosen by
			// checkInputData is shown.
			if (checkInputData()){
				foreCheck();
			}
			else{
			    Util.showMsgConfirm(mPage, m_strAlertMsg);
			}
		} else if (v.equals(m_btCancel)) {
			backToAccountMenu();
			return;
		}

		Util.Log(" v.getId=" + v.getId());
		// Row dispatch by id: 0 and 1 open pickers, 2 and 3 open the amount dialog, and 4
		// downloads the remit types before showing their list.
		switch (v.getId()) {
		case 0://outacc
			showDialog(v.getId(), v.getId());
			break;
		case 1://toacc
			showDialog(v.getId(), v.getId());
			break;

		case 2://out
			showInputMoney(v.getId(), v.getId());
			break;
		
		case 3://in
			showInputMoney(v.getId(), v.getId());
			break;
		case 4://remitType
			String[] strToken = new String[]{
			Configuration.URL_EXCHG_REMIT_TYPE+"?taskid=FC03005","ExchgRemitType"};
			new DownloadHtmlWithTag().execute(strToken);
			break;
		}
		
		// Pushes this page before opening the rate page, so restoreUI can later bring the form
		// back with its inputs.
		if (iExchgRateBtnId == v.getId()){
			Configuration.DEFAULT_PAGE_STACK.add(this);
			new AccountTransactionForeignToForeignTransferRatePage(
					this.mPage);
			
		}

	}

	/**
	 * Checks payer, then payee, then amount. The first empty one sets m_strAlertMsg and the method
	 * returns false. length() is called on all three, so they must be non-null.
	 */
	public boolean checkInputData() {
		boolean b = false;
		if (m_transactionData.m_strPayerAcctNo.length() == 0) {
			m_strAlertMsg = "請選擇外幣扣帳帳號";
		}  else if (m_transactionData.m_strPayeeAcctNo.length() == 0) {
			m_strAlertMsg = "請選擇外幣入帳帳號";
		} else if (m_transactionData.m_strTxAmt.length() == 0) {
			m_strAlertMsg = "請輸入扣/入帳金額";
		}  else {
			b = true;
		}
		return b;
	}

	@Override
	public void OnHeadBtnClick(View btn) {
		// Only id 1000003 is handled here; onClick handles both 1000003 and 1000005.
		switch (btn.getId()) {
		case 1000003:
			backToAccountMenu();
			break;

		}
	}

	/**
	 * Marks which side is being typed, resets both amount rows to their currency name plus a
	 * prompt, then shows an EditText dialog. On OK the typed amount is stored in m_strTxAmt
	 * whichever side it is for. The other side is filled in later by the ExchgForeChange response.
	 */
	public void showInputMoney(final int idx,
			final long eventId) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this.mPage);

		if (2 == idx) {
			builder.setTitle("請輸入扣帳金額");
			ivchkBox.setVisibility(View.VISIBLE);
			ivchkBox2.setVisibility(View.INVISIBLE);
			
			
			input_tv[idx].setText(m_transactionData.m_strPayerCurName + " 請輸入");
			input_tv[idx].setTextColor(Color.GRAY);
			input_tv[idx + 1].setText(m_transactionData.m_strPayeeCurName + " 請輸入");
			input_tv[idx + 1].setTextColor(Color.GRAY);
		} else {
			builder.setTitle("請輸入入帳金額");
			ivchkBox.setVisibility(View.INVISIBLE);
			ivchkBox2.setVisibility(View.VISIBLE);
			
			
			input_tv[idx-1].setText(m_transactionData.m_strPayerCurName + " 請輸入");
			input_tv[idx-1].setTextColor(Color.GRAY);
			input_tv[idx].setText(m_transactionData.m_strPayeeCurName + " 請輸入");
			input_tv[idx].setTextColor(Color.GRAY);
		}

		// DigitsKeyListener(false, true) allows digits and a decimal point but no sign.
		InputFilter[] digitsFilters = {new DigitsKeyListener(false,true)};
		
		final EditText etMoney = new EditText(this.mPage);
		etMoney.setSingleLine();
		etMoney.setFilters(digitsFilters);
		// Currency "16" accepts whole amounts only
		if((2 == idx) && ("16".equals(m_transactionData.m_strPayerCurcd))){
			etMoney.setInputType(android.text.InputType.TYPE_CLASS_NUMBER);
			etMoney.addTextChangedListener(new TextWatcher() {
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
				}

				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
				}

				public void afterTextChanged(Editable edt) {
					String temp = edt.toString();

					// A dot is removed only when it is the last character, so typing "12." goes
					// back to "12".
					int posDot = temp.indexOf(".");
					if (posDot >= 0 && temp.substring(posDot).equals(".")) {
						edt.delete(posDot, posDot + 1);
					}
				}
			});
			
		}
		else if((2 != idx) && ("16".equals(m_transactionData.m_strPayeeCurcd))){
			etMoney.setInputType(android.text.InputType.TYPE_CLASS_NUMBER);
			etMoney.addTextChangedListener(new TextWatcher() {
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
				}

				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
				}

				public void afterTextChanged(Editable edt) {
					String temp = edt.toString();

					int posDot = temp.indexOf(".");
					if (posDot >= 0 && temp.substring(posDot).equals(".")) {
						edt.delete(posDot, posDot + 1);
					}
				}
			});
			
		}
		else{
			etMoney.setInputType(android.text.InputType.TYPE_CLASS_NUMBER
					| android.text.InputType.TYPE_NUMBER_FLAG_DECIMAL);
			// 使數值小數位數 為2位數
			etMoney.addTextChangedListener(new TextWatcher() {
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
				}

				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
				}

				public void afterTextChanged(Editable edt) {
					String temp = edt.toString();

					int posDot = temp.indexOf(".");
					// Keeps at most two decimals by deleting the character typed after them. With
					// "1.234" the dot is at 1 and three digits follow it, so index 4 is removed,
					// giving "1.23". A dot at position 0 is not checked.
					if (posDot > 0 && (temp.length() - posDot - 1) > 2) {
						edt.delete(posDot + 3, posDot + 4);
					}
				}
			});			
		}
		etMoney.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		builder.setView(etMoney);

		builder.setPositiveButton("確定",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int whichButton) {

						// The typed side's currency goes in curid_1 and the other side's in
						// curid_2. curid_0 is the payer currency in both branches.
						if(2 == idx){						
							m_transactionData.m_strValue = etMoney.getText()
									.toString();
							String strForeChgString = Configuration.URL_EXCHG_FORE_CHANGE
									+ "?curid_1="
									+ m_transactionData.m_strPayerCurcd
									+ "&curid_2="
									+ m_transactionData.m_strPayeeCurcd
									+ "&curid_0="
									+ m_transactionData.m_strPayerCurcd
									+ "&amt="
									+ etMoney.getText().toString();
							String[] strForeChgStringToken = new String[]{
									strForeChgString,"ExchgForeChange"};
							new DownloadHtmlWithTag().execute(strForeChgStringToken);
						}else{
							m_transactionData.m_strValue = etMoney.getText()
									.toString();
							String strForeChgString = Configuration.URL_EXCHG_FORE_CHANGE
									+ "?curid_1="
									+ m_transactionData.m_strPayeeCurcd
									+ "&curid_2="
									+ m_transactionData.m_strPayerCurcd
									+ "&curid_0="
									+ m_transactionData.m_strPayerCurcd
									+ "&amt="
									+ etMoney.getText().toString();
							String[] strForeChgStringToken = new String[]{
									strForeChgString,"ExchgForeChange"};
							new DownloadHtmlWithTag().execute(strForeChgStringToken);
						}
						
						// Set after the request is sent but before its response is handled, so the
						// ExchgForeChange handler formats this new amount.
						m_transactionData.m_strTxAmt = etMoney.getText()
								.toString();

						// Hides the soft keyboard on both OK and Cancel, because the dialog's
						// EditText may still hold focus when the dialog closes.
						InputMethodManager imm = (InputMethodManager) mPage.getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(etMoney.getWindowToken(), 0);
					}
				});
		builder.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Canceled.

						InputMethodManager imm = (InputMethodManager) mPage.getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(etMoney.getWindowToken(), 0);
					}
				});

		final AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * Fills the parallel picker arrays for row idx and shows them as a list. 0 lists every payer
	 * account, 1 lists payees allowed for the chosen payer, and 4 hands off to selectRemitType.
	 * The arrays are fields, so the click listener reads the list built by the latest call.
	 */
	public void showDialog(final int idx,
			final long eventId) {

		// Clearing first means an idx that builds nothing, or a failed parse, leaves accountNames
		// null, and no dialog appears.
		dispAccounts = null;
		curCodes = null;
		curNames = null;
		accountNumbers = null;
		accountNames = null;
		
		if (idx == 0) {
			accountNames = new String[accVec.size()];
			accountNumbers = new String[accVec.size()];
			curNames = new String[accVec.size()];
			curCodes = new String[accVec.size()];
			dispAccounts = new String[accVec.size()];
			for (int i = 0; i < accVec.size(); i++) {
				try {
					JSONObject acc = accVec.get(i);
					accountNames[i] = acc.getString("DISP_ACNT") + "("
							+ acc.getString("CUR_NAME") + ")";
					accountNumbers[i] = acc.getString("ACNT");

					curNames[i] = acc.getString("CUR_NAME");
					curCodes[i] = acc.getString("CURCD");
					dispAccounts[i] = acc.getString("DISP_ACNT");
					
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else if (1 == idx) {

			// A payer must be picked first; an index of -1 means none has been picked yet.
			if((accVec.size() < m_transactionData.m_iNTAccountItemIndex) || (m_transactionData.m_iNTAccountItemIndex == -1)){
			    Util.showMsgConfirm(mPage, "請選擇外幣扣帳帳號");
			    return;
			}
			try {
				JSONObject acc = accVec.get(m_transactionData.m_iNTAccountItemIndex);
				JSONArray toAcctArr = acc.getJSONArray("TO_ACCT_LIST");
				Util.Log("TO_ACCT_LIST ="+ toAcctArr.toString());
				Util.Log("["+AccountTransactionForeignToForeignTransferPage.class.getSimpleName() +"." + "showDialog]"+" toAcctArr.length():" +toAcctArr.length());
				ArrayList<JSONObject> tempVec = new ArrayList<JSONObject>();
				for (int j = 0; j < toAcctArr.length(); j++) {
					JSONObject toAcct = toAcctArr.getJSONObject(j);
					tempVec.add(toAcct);
				}
				
				Collections.sort(tempVec, curcdComp);

				Vector<String> strV = new Vector<String>();
				Vector<String> strV1 = new Vector<String>();
				Vector<String> strV2 = new Vector<String>();
				Vector<String> strV3 = new Vector<String>();
				Vector<String> strV4 = new Vector<String>();
				// With payer code "01", only payees with other codes are listed; otherwise only
				// "01" payees are. As a result, exactly one side of any pair listed here has code
				// "01".
				if("01".equals(m_transactionData.m_strPayerCurcd)){
					for (int k = 0; k < tempVec.size(); k++) {
						JSONObject toAcct = tempVec.get(k);
						String UScurcd = toAcct.getString("CURCD");
						if(!"01".equals(UScurcd)){
							strV.add(toAcct.getString("DISP_ACNT") + "("
									+ toAcct.getString("CUR_NAME") + ")");
							strV1.add(toAcct.getString("ACNT"));
							strV2.add(toAcct.getString("CUR_NAME"));
							strV3.add(toAcct.getString("CURCD"));
							strV4.add(toAcct.getString("DISP_ACNT"));
						}
					}
					accountNames = new String[strV.size()];
					accountNumbers = new String[strV1.size()];
					curNames = new String[strV2.size()];
					curCodes = new String[strV3.size()];
					dispAccounts = new String[strV4.size()];
					strV.copyInto(accountNames);;
					strV1.copyInto(accountNumbers);
					strV2.copyInto(curNames);;
					strV3.copyInto(curCodes);;
					strV4.copyInto(dispAccounts);
				}else{
					for (int k = 0; k < tempVec.size(); k++) {
						
						JSONObject toAcct = tempVec.get(k);
						String chkUS = toAcct.getString("CURCD");
						if("01".equals(chkUS)){
							strV.add(toAcct.getString("DISP_ACNT") + "("
									+ toAcct.getString("CUR_NAME") + ")");
							strV1.add(toAcct.getString("ACNT"));
							strV2.add(toAcct.getString("CUR_NAME"));
							strV3.add(toAcct.getString("CURCD"));
							strV4.add(toAcct.getString("DISP_ACNT"));
						}
					}
					accountNames = new String[strV.size()];
					accountNumbers = new String[strV1.size()];
					curNames = new String[strV2.size()];
					curCodes = new String[strV3.size()];
					dispAccounts = new String[strV4.size()];
					strV.copyInto(accountNames);;
					strV1.copyInto(accountNumbers);
					strV2.copyInto(curNames);;
					strV3.copyInto(curCodes);;
					strV4.copyInto(dispAccounts);
				}
			} catch (Exception e) {
				Util.Log(e.toString());
				e.printStackTrace();
			}
		}else if(idx == 4){
			selectRemitType();
			return;
		}

		// A non-null but empty list, for example when no payee passes the filter, still opens a
		// dialog, with no items.
		if (null != accountNames) {
			final CharSequence[] items = accountNames;
			AlertDialog.Builder builder = new AlertDialog.Builder(this.mPage);
			// The label's last character, the trailing colon, is cut off: "外幣扣帳帳號：" gives the
			// title "請選擇外幣扣帳帳號".
			builder.setTitle("請選擇"
					+ this.itemStr1[idx].substring(0,
							this.itemStr1[idx].length() - 1));

			builder.setItems(items, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int item) {
					// Picking a payer stores its account, currency name and code, blanks the payee
					// row and prompts for the amount in the payer currency. clearSel(0) below then
					// clears the payee account and amount in the data.
					if (idx == 0) {

						m_transactionData.m_iNTAccountItemIndex = item;
						m_transactionData.m_strPayerAcctNo = accountNumbers[item];
						m_transactionData.m_strInAccount = accountNumbers[item];
						
						m_transactionData.m_strPayerCurName = curNames[item];						
						m_transactionData.m_strPayerCurcd = curCodes[item];
						m_transactionData.m_strCurcd = curCodes[item];
						
						input_tv[idx].setText(dispAccounts[item]);
						input_tv[idx].setTextColor(Color.BLACK);
						input_tv[idx+1].setText("");
						input_tv[idx+2].setText(m_transactionData.m_strPayerCurName
								+ " 請輸入");
						input_tv[idx+2].setTextColor(Color.GRAY);
						
					} else if (1 == idx) {
						m_transactionData.m_strPayeeAcctNo = accountNumbers[item];
						m_transactionData.m_strOutAccount = accountNumbers[item];
						
						m_transactionData.m_strPayeeCurName = curNames[item];
						m_transactionData.m_strPayeeCurcd = curCodes[item];
						m_transactionData.m_strTxAmt = "";
						
						input_tv[idx].setText(dispAccounts[item]);
						input_tv[idx].setTextColor(Color.BLACK);
						input_tv[idx+1].setText(m_transactionData.m_strPayerCurName
								+ " 請輸入");
						input_tv[idx+1].setTextColor(Color.GRAY);
						
						input_tv[idx+2].setText(m_transactionData.m_strPayeeCurName
								+ " 請輸入");
						input_tv[idx + 2].setTextColor(Color.GRAY);
						
					}
					else if (2 == idx) {
						m_transactionData.m_strPayeeAcctNo = accountNumbers[item];
					}
					// Runs after every pick, but clearSel changes anything only for level 0.
					clearSel(idx);
				}
			});
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dialog, int which) {
	                    // Canceled.
            	
	            }
            });

			AlertDialog alert = builder.create();
			alert.show();

		}

	}

	/**
	 * For level 0 it blanks the payee account and the amount in the data and resets the
	 * payee-amount row to its prompt. Any other level does nothing.
	 */
	private void clearSel(long level) {

		if (0 == level){
			
			m_transactionData.m_strPayeeAcctNo = "";
			input_tv[3].setText("請輸入");
			input_tv[3].setTextColor(Color.GRAY);
			m_transactionData.m_strTxAmt = "";
		}
	}

	/**
	 * iType 1 builds the board-rate table from CUR_NAME and BRATS. Any other value builds the tier
	 * table from BCDSTA/BCDEND/BCDRATE 1 to 3.
	 */
	public void showRatio(String title, JSONArray data, String strVDatetime,
			int iType) {
		// The table goes inside a ScrollView in an AlertDialog whose single OK button only closes
		// it.
		AlertDialog.Builder loginDialog = new AlertDialog.Builder(this.mPage);

		TableLayout table = new TableLayout(this.mPage);

		TableRow row = new TableRow(this.mPage);
		row.setGravity(Gravity.CENTER);
		TextView tv = new TextView(this.mPage);
		tv.setTextColor(Color.WHITE);
		tv.setGravity(Gravity.CENTER);
		tv.setText(title);
		tv.setTextSize(tv.getTextSize());
		row.addView(tv);
		table.addView(row);

		if (1 != iType) {
			TableRow row1 = new TableRow(this.mPage);
			row1.setPadding(0, 5, 0, 5);

			LinearLayout ll = new LinearLayout(this.mPage);
			ll.setGravity(Gravity.LEFT);

			TextView tv1 = new TextView(this.mPage);
			tv1.setTextColor(Color.WHITE);
			tv1.setGravity(Gravity.CENTER);

			tv1.setWidth(this.mPage.width / 2);
			tv1.setTextSize(tv1.getTextSize() - 3);
			tv1.setText("金額");

			ll.addView(tv1);

			TextView tv2 = new TextView(this.mPage);
			tv2.setTextColor(Color.WHITE);
			tv2.setGravity(Gravity.CENTER);
			tv2.setWidth(this.mPage.width / 2);
			tv2.setTextSize(tv2.getTextSize() - 3);
			tv2.setText("匯率優惠");
			ll.addView(tv2);
			row1.addView(ll);
			table.addView(row1);

			try {

				for (int j = 0; j < data.length(); j++) {
					JSONObject prefel = data.getJSONObject(j);
					for (int i = 1; i < 4; i++) {
						String strBCDSTA = prefel.getString("BCDSTA" + i)
								.trim();
						String strBCDEND = prefel.getString("BCDEND" + i)
								.trim();
						String strBCDRATE = prefel.getString("BCDRATE" + i)
								.trim();
						// Tiers with both start and end "0" get no row. Up to three tiers per
						// entry are shown, each as "start~end" beside its rate.
						if (strBCDSTA.equals("0") && strBCDEND.equals("0")) {
							continue;
						}
						row1 = new TableRow(this.mPage);
						ll = new LinearLayout(this.mPage);
						ll.setGravity(Gravity.CENTER);

						TextView tv11 = new TextView(this.mPage);
						tv11.setTextColor(Color.WHITE);
						tv11.setGravity(Gravity.CENTER);
						tv11.setWidth(this.mPage.width / 2);
						tv11.setTextSize(tv2.getTextSize() - 4);
						tv11.setText(strBCDSTA + "~" + strBCDEND);

						TextView tv21 = new TextView(this.mPage);
						tv21.setTextColor(Color.WHITE);
						tv21.setGravity(Gravity.CENTER);
						tv21.setWidth(this.mPage.width / 2);
						tv21.setTextSize(tv2.getTextSize() - 4);
						tv21.setText(strBCDRATE);

						ll.addView(tv11);
						ll.addView(tv21);
						row1.addView(ll);
						table.addView(row1);
					}
				}

				// The last row shows the update time passed in by the caller.
				ll = new LinearLayout(this.mPage);
				ll.setGravity(Gravity.CENTER);

				row1 = new TableRow(this.mPage);
				tv = new TextView(this.mPage);
				tv.setTextSize(Configuration.bodySize);
				tv.setTextColor(Color.GRAY);
				tv.setGravity(Gravity.CENTER);
				tv.setText("更新時間:" + strVDatetime);
				ll.addView(tv);
				row1.addView(ll);
				table.addView(row1);

			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			TableRow row1 = new TableRow(this.mPage);
			row1.setPadding(0, 5, 0, 5);

			LinearLayout ll = new LinearLayout(this.mPage);
			ll.setGravity(Gravity.CENTER);

			TextView tv1 = new TextView(this.mPage);
			tv1.setTextColor(Color.WHITE);
			tv1.setGravity(Gravity.CENTER);

			tv1.setWidth((int) (this.mPage.width / 2.5));
			tv1.setTextSize(tv1.getTextSize() - 4);
			tv1.setText("幣別");

			ll.addView(tv1);

			TextView tv2 = new TextView(this.mPage);
			tv2.setTextColor(Color.WHITE);
			tv2.setGravity(Gravity.CENTER);
			tv2.setWidth(this.mPage.width / 2);
			tv2.setTextSize(tv2.getTextSize() - 4);
			tv2.setText("牌告參考買入匯率");
			ll.addView(tv2);
			row1.addView(ll);
			table.addView(row1);

			TableRow row2 = new TableRow(this.mPage);
			ll = new LinearLayout(this.mPage);
			ll.setGravity(Gravity.CENTER);

			try {

				// One row per entry: currency name beside its BRATS value, followed by the
				// update-time row.
				for (int j = 0; j < data.length(); j++) {
					JSONObject rate = data.getJSONObject(j);
					row = new TableRow(this.mPage);

					ll = new LinearLayout(this.mPage);
					ll.setGravity(Gravity.CENTER);

					TextView tv11 = new TextView(this.mPage);
					tv11.setTextColor(Color.WHITE);
					tv11.setGravity(Gravity.CENTER);
					tv11.setWidth((int) (this.mPage.width / 2.5));
					tv11.setTextSize(tv2.getTextSize() - 3);
					tv11.setText(rate.getString("CUR_NAME"));

					TextView tv21 = new TextView(this.mPage);
					tv21.setTextColor(Color.WHITE);
					tv21.setGravity(Gravity.CENTER);
					tv21.setWidth(this.mPage.width / 2);
					tv21.setTextSize(tv2.getTextSize() - 3);
					tv21.setText(rate.getString("BRATS"));

					ll.addView(tv11);
					ll.addView(tv21);
					row.addView(ll);
					table.addView(row);
				}
				ll = new LinearLayout(this.mPage);
				ll.setGravity(Gravity.CENTER);

				row2 = new TableRow(this.mPage);
				tv = new TextView(this.mPage);
				tv.setTextSize(Configuration.bodySize);
				tv.setTextColor(Color.GRAY);
				tv.setGravity(Gravity.CENTER);
				tv.setText("更新時間:" + strVDatetime);
				ll.addView(tv);
				row2.addView(ll);
				table.addView(row2);

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		ScrollView s = new ScrollView(this.mPage);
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
	 * Parses the stored remit-type response only on the first call, turning each entry into
	 * "TYPE_CODE TYPE_ITEM". remitTypeVec is assigned before parsing, so later calls reuse it even
	 * when the first parse returned early or threw.
	 */
	private void selectRemitType(){
		if(remitTypeVec ==null){
			
		
		Util.Log(m_strExchgRemitTypeResult);
		
		remitTypeVec = new Vector<String>();
		try {
			JSONObject jObj = new JSONObject(m_strExchgRemitTypeResult);
			JSONObject resObj = new JSONObject(jObj.getString("Result"));
			String rt = resObj.getString("rt");
			String msg = resObj.getString("msg");
			
			if (!rt.equals("0000")) {
				
				Util.showMsgConfirm(mPage, msg);
							
				// Returns without a dialog. The list stays empty but non-null, so later calls go
				// straight to an empty dialog.
				return;
			}

			
			JSONObject msgObj = new JSONObject(resObj.getString("msg"));
			JSONArray msgArray = msgObj.getJSONArray("msgArray");
			
			for (int i = 0; i < msgArray.length(); i++) {

				JSONObject remitType = msgArray.getJSONObject(i);
				remitTypeVec.add(remitType.getString("TYPE_CODE") + " "
						+ remitType.getString("TYPE_ITEM"));
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		}
				
		ArrayList<String> arStrTemp = new ArrayList<String>(remitTypeVec);
		
		alertDialogRemitType = new AutoSearchListDialogBuilder(mPage,"請選擇交易類別",
				arStrTemp, new OnAutoSearchListDialogClickListener() {
			@Override
			public void onListViewItemClick(String strChooseItem) {
					// The first three characters become the code and the rest, from index 3,
					// becomes the name, including the separating space. For example "ABC item"
					// gives "ABC" and " item".
					m_transactionData.m_strRemitType = strChooseItem.substring(0, 3);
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
	 * Closes the remit-type dialog after a pick. The null check covers a call made before
	 * selectRemitType has created it.
	 */
	private void closeAlert(){
		if(alertDialogRemitType!=null){
			alertDialogRemitType.dismiss();
			alertDialogRemitType.hide();
		}
		
	}
	
	/**
	 * Parses a board-rate response and records the payer currency's rate through getExchgRateData.
	 * It then shows all entries with showRatio type 1. A non-success rt shows its message, and
	 * parsing still continues.
	 */
	private void showExchgRate(String strResult) {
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
			String strVDatetime = Util.parseVDate(msgObj.getString("VDATE"))
					+ " " + Util.parseVTime(msgObj.getString("VTIME"));
			getExchgRateData(strResult);
			showRatio("本行牌告參考匯率", msgArray, strVDatetime, 1);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Parses a preferential-rate response. It titles the table with CUR_NAME and CUR_ENAME,
	 * records the tier rate for m_strTxAmt through getExchgPrefelData, and shows the tiers with
	 * showRatio type 2.
	 */
	private void showExchgPrefel(String strResult) {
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
			String strVDatetime = Util.parseVDate(msgObj.getString("VDATE"))
					+ " " + Util.parseVTime(msgObj.getString("VTIME"));
			getExchgPrefelData(strResult);
			showRatio("優惠匯率 幣別：" + strCurCName + "(" + strCurName + ")", msgArray, strVDatetime, 2);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The first entry whose CURCD equals m_strCurcd (set when the payer is picked) supplies BRATS,
	 * EQUS and OMDFLG. With no match, those fields keep their earlier values.
	 */
	private void getExchgRateData(String strResult){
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
	/**
	 * Runs only once an amount exists. Commas are stripped from the tier bounds but not from the
	 * amount. A tier "1,000"~"5,000" matches amount "1000" because 1000 <= 1000 < 5000, while
	 * "5000" falls to the next tier.
	 */
	private void getExchgPrefelData(String strResult){
		if(m_transactionData.m_strTxAmt.length() != 0){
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
				
				
				for (int j = 0; j < msgArray.length(); j++) {
					JSONObject prefel = msgArray.getJSONObject(j);
					for (int i = 1; i < 4; i++) {
						String strBCDSTA = prefel.getString("BCDSTA" + i)
								.trim();
						String strBCDEND = prefel.getString("BCDEND" + i)
								.trim();
						String strBCDRATE = prefel.getString("BCDRATE" + i)
								.trim();
						if (strBCDSTA.equals("0") && strBCDEND.equals("0")) {
							continue;
						}
						// A tier takes its start and not its end, which is the next tier's start. The
						// break leaves only the tier loop, so a match in a later row overwrites an
						// earlier one.
						if((Double.parseDouble(strBCDSTA.replace(",", "")) <= Double
								.parseDouble(m_transactionData.m_strTxAmt) )
							&& (Double.parseDouble(strBCDEND.replace(",", "")) > Double
							.parseDouble(m_transactionData.m_strTxAmt))) {
							m_transactionData.m_strCdrate = strBCDRATE;
							break;
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		
		}
	}

	/**
	 * Clears the page stack so no earlier page can be restored, then opens the account menu.
	 */
	private void backToAccountMenu(){
		Configuration.DEFAULT_PAGE_STACK.clear();
		new AccountMenuPage(mPage);
	}
}
