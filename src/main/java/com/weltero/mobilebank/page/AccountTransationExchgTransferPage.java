/*
 * Runs a same-currency transfer between the customer's own-bank accounts. It first asks the server
 * whether today is a business day, then downloads the customer's accounts, each account's allowed
 * destination accounts and the card/OTP entries, and builds a four-row form. Tapping a row opens a
 * pick list for the payer or payee account or an amount dialog, and each choice is written both
 * into the shared TranNTData object and into the row's TextView. Next pushes this page onto
 * Configuration.DEFAULT_PAGE_STACK and opens the confirm page, and restoreUI later rebuilds the
 * page around the saved scroll view.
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
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.weltero.android.util.Util;
import com.weltero.mobilebank.Configuration;
import com.weltero.mobilebank.DataModel.TranNTData;

import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AccountTransationExchgTransferPage 
	extends DefaultPage
	implements View.OnClickListener {
	/**
	 * Notice about transfer limits, shown in red below the form rows by buildUI.
	 */
	private static String msgStr = "注意事項:\n" + 
	"1. 轉入本行約定第三人帳號，每筆不得逾等值新臺幣二百萬元，與電話銀行併計，每日不得逾等值新臺幣三百萬元，惟已與本行另行約定限額者，從其約定。\n" + 
	"2. 轉入本行約定本人帳戶，每筆及每日轉帳金額以轉出帳戶可用餘額為限。\n";
	
    private ScrollView m_scrollViewMain;
    private String[] email = null;
    private String[] absArr = null;
	
	/**
	 * Sized 9, but buildUI fills only the first itemStr.length slots (4), indexed by row number.
	 */
	private TextView[] input_tv = new TextView[9]; 
	private TextView[] tv = new TextView[9];
	/**
	 * Row height of 55 scaled by screen density, shared by label and value views.
	 */
	private int tv_h = Util.multiplyWithDensity(55);
	
	/**
	 * Holds one JSONObject per payer account from msgArray, in server order; its index is what
	 * TranData.ACNT_idnex refers to.
	 */
	private Vector accVec = new Vector();
	/**
	 * Entries are "gidVer+cardNumber" strings for entries whose gidVer starts with 'C';
	 * otherphoneVec holds the rest in the same format.
	 */
	private Vector phoneVec = new Vector();
	private Vector otherphoneVec = new Vector();
	
	TranNTData TranData = new TranNTData();

	/**
	 * Row labels for the form; itemStr1 holds the same texts and is used for dialog titles.
	 */
	private String[] itemStr = {"扣帳帳號：",
			"扣帳幣別：",
			"入帳帳號： ",
			"轉帳金額："};
	private String[] itemStr1 = {"扣帳帳號：",
			"扣帳幣別：",
			"入帳帳號： ",
			"轉帳金額："};

	/**
	 * Parallel arrays rebuilt by every showDialog call, so the index picked in the list maps to
	 * the same entry in each array.
	 */
	String[] displayNames = null;
	String[] branchIds = null;
	String[] accountNumbers = null;
	String[] currencyCodes = null;
	String[] currencyNames = null;
	String[] displayAccountNumbers = null;

    private Button cancelBut, confirmBut;
    
    /**
     * Only starts the business-day check; the form appears later, once both downloads have
     * succeeded.
     */
    public AccountTransationExchgTransferPage(MainPage page) { //第一次，跟download交易
    	super(page);

		String[] tempStr = new String[]{Configuration.URL_IS_BUSINESS_DAY,"isBusinessDay"};
		new DownloadHtmlWithTag().execute(tempStr);
    }

    protected void onReceiveHtmlSuccess(String strTag, String strResult) {
    	super.onReceiveHtmlSuccess(strTag, strResult);
    	// Responses are chained by tag: isBusinessDay starts the exchgAccount download, and
    	// exchgAccount builds the UI.
    	if (strTag.equals("isBusinessDay")) {
	        try {
		        JSONObject jObj = new JSONObject(strResult);
		        //1.step 先抓json拆幾個字串
		        
		        JSONObject resObj = new JSONObject(jObj.getString("Result"));
		        String rt = resObj.getString("rt");
		        
		        // Any rt other than "0000" shows the server message, and confirming it leaves for
		        // AccountMenuPage, so the account download never starts.
		        if (!rt.equals("0000")) {
		        	String msg= resObj.getString("msg");
		        	Util.showMsgConfirm(mPage, msg, new DialogInterface.OnClickListener() {
		                public void onClick(DialogInterface dialog, int whichButton) {
		                	dialog.dismiss();
		                    new AccountMenuPage(mPage);
		                }
		            });
		        }
		        else {
					String[] tempStr = new String[]{Configuration.accountExchgAccount,"exchgAccount"};
					new DownloadHtmlWithTag().execute(tempStr);
		        }
			} catch (Exception e) {
				e.printStackTrace();
			}
    	} else 
	    if (strTag.equals("exchgAccount")) { //第一次download, for下拉選單
	        try {
		        JSONObject jObj = new JSONObject(strResult);
		        //1.step 先抓json拆幾個字串
		        
		        JSONObject resObj = new JSONObject(jObj.getString("Result"));
		        String rt = resObj.getString("rt");
		        String msg= resObj.getString("msg");
		        // Returning here skips buildUI, so no form is shown after a failed account query.
		        if (!rt.equals("0000")) {
		        	Util.showMsgConfirm(mPage, msg);
		        	return;
		        }
		        // On success the msg field is itself JSON text holding msgArray, otpArray and the
		        // optional fields.
		        JSONObject msgObj = new JSONObject(resObj.getString("msg"));
		        JSONArray msgArray = msgObj.getJSONArray("msgArray");
		        for (int j = 0; j < msgArray.length(); j++) {
		        	JSONObject account = msgArray.getJSONObject(j);
		        	this.accVec.add(account);
		        }
		        
		        if (msgObj.has("EMAIL")) { //自行輸入，但從這抓
		        	String emailStr = msgObj.getString("EMAIL");
		        	if (emailStr.indexOf(";") > 0) {
		        		email = emailStr.split(";");
		        	} else {
		        		email = new String[1];
		        		email[0] = emailStr;
		        	}
		        	if (itemStr.length > 4) {
		        		itemStr[4] = itemStr[4] + email[0];
		        	}
		        }
		        
		        if (msgObj.has("USR_ABSTRC")) {
		        	JSONArray absJsonArr = msgObj.getJSONArray("USR_ABSTRC");
		        	absArr = new String[absJsonArr.length()];
		        	for (int i=0; i<absJsonArr.length(); i++) {
		        		absArr[i] = absJsonArr.getString(i);
		        	}
		        }

		        JSONArray otpArr  = msgObj.getJSONArray("otpArray");
		        for (int i=0; i<otpArr.length(); i++) {
		        	JSONObject otp = otpArr.getJSONObject(i);
			        Util.Log(otp.getString("gidVer") + ":" + otp.getString("cardNumber"));
			        String gidVer = otp.getString("gidVer");
			        // An empty gidVer makes charAt throw, and the catch below then skips the
			        // remaining entries. For each entry not starting with 'C', m_strGidVerFormCard
			        // is overwritten, so the last such entry wins.
			        if (gidVer.charAt(0) == 'C') { //card
			        	phoneVec.add(otp.getString("gidVer") + "+" + otp.getString("cardNumber"));
			        } else { //otp
			        	TranData.m_strGidVerFormCard = otp.getString("gidVer");
			        	otherphoneVec.add(otp.getString("gidVer") + "+" + otp.getString("cardNumber"));
			        }
		        }
	        } catch (Exception e) {
	        	e.printStackTrace();
	        }
	        
	        // Sits after the catch, so a parse error partway through still builds the form from
	        // whatever was collected.
	        buildUI(); //建構入口UI，再建各次UI，在restoreUI
	    }
    }

    protected void onReceiveHtmlFailed(String strTag) {
    	super.onReceiveHtmlFailed(strTag);
    }
    
	/**
	 * Sets the title and head buttons and registers this page as the head-button listener.
	 */
	public void initUI() {
		super.initUI();
       	mPage.setMenuTitle("同幣別自行轉帳");
		mPage.setHeadLeftButton("返回");
		mPage.setHeadRightButton("登出");
		setOnHeadBtnClickListener(this);
	}

	public void buildUI() {
		m_scrollViewMain = new ScrollView(mPage);
		m_scrollViewMain.setPadding(Util.multiplyWithDensity(10),0, Util.multiplyWithDensity(10), Util.multiplyWithDensity(10));
		LinearLayout temp1 =new LinearLayout(mPage);
		temp1.setOrientation(LinearLayout.VERTICAL);
		// Rows reuse the field temp2, while the button row below declares a local with the same
		// name.
		for(int i=0;i<itemStr.length;i++) {
			temp2 = new LinearLayout(mPage);
			temp2.setPadding(0,0,0, Util.multiplyWithDensity(5));
			temp2.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
			temp2.setOrientation(LinearLayout.HORIZONTAL);
			tv[i] = new TextView(mPage);
			tv[i].setPadding(0,0,0,0);
			tv[i].setTextSize(Configuration.mBodySize);
			tv[i].setText(itemStr[i]);
			tv[i].setHeight(tv_h);
			tv[i].setTextColor(Color.BLACK);
			
			input_tv[i] = new TextView(mPage);
			input_tv[i].setPadding(0,0,0,0);
			input_tv[i].setGravity(Gravity.CENTER_VERTICAL);
			input_tv[i].setTextSize(Configuration.mBodySize);
			if(i> 1) {
				input_tv[i].setHint("請輸入");
			} else {
				input_tv[i].setHint("請選擇");
			}
			// The currency row gets no hint because it is filled automatically when a payer
			// account is chosen.
			if(i== 1) {
				input_tv[i].setHint("");
			}
			input_tv[i].setHeight(tv_h);
			input_tv[i].setWidth(mPage.width - 100);
			input_tv[i].setTextColor(Color.GRAY);
			// The view id equals the row index, which the second switch in onClick uses to
			// dispatch taps.
			input_tv[i].setId(i);
			input_tv[i].setOnClickListener(this);
			temp2.addView(tv[i]); 
			temp2.addView(input_tv[i]);
			temp1.addView(temp2);
			// A 2dp white strip serves as the divider under each row.
			TextView tv_e =new TextView(mPage);
			tv_e.setBackgroundColor(Color.WHITE);
			tv_e.setPadding(0,0,0,0);
			tv_e.setHeight(Util.multiplyWithDensity(2));
			temp1.addView(tv_e,mPage.width-50,Util.multiplyWithDensity(2));
		}
        
		TextView tv_e =new TextView(mPage); //空白行
		tv_e.setHeight(Util.multiplyWithDensity(5));
		temp1.addView(tv_e,mPage.width-50,Util.multiplyWithDensity(5));
        
		
		TextView tvMsg=new TextView(mPage);
		tvMsg.setText(msgStr);
		tvMsg.setTextColor(Color.RED);
		temp1.addView(tvMsg); 
		
		LinearLayout temp2 = new LinearLayout(mPage);
		temp2.setGravity(Gravity.CENTER);
		int but_w = Util.multiplyWithDensity(60);
		confirmBut = new Button(mPage);
		confirmBut.setText("下一步");
		confirmBut.setWidth(but_w + 30);
		confirmBut.setOnClickListener(this);
		temp2.addView(confirmBut);
		
		TextView tv_space =new TextView(mPage);
		tv_space.setWidth(Util.multiplyWithDensity(30));
		temp2.addView(tv_space);
		
		cancelBut = new Button(mPage);
		cancelBut.setText("取消");
		cancelBut.setWidth(but_w);
		cancelBut.setOnClickListener(this);
		temp2.addView(cancelBut);
		temp1.addView(temp2);
		
		m_scrollViewMain.addView(temp1);
		LinearLayout temp = mPage.getContentUI();
		
		temp.addView(m_scrollViewMain);
	}
	LinearLayout temp2;

    /**
     * Expects defaultPage to be an instance of this class, since the cast below needs it. The
     * saved scroll view, with its filled-in rows, is reattached to the content area instead of
     * being rebuilt.
     */
    private AccountTransationExchgTransferPage(DefaultPage defaultPage) {
        super(defaultPage.mPage); //為了restore，這裡是倒過來
       
        LinearLayout temp = mPage.getContentUI();
        temp.addView(((AccountTransationExchgTransferPage)defaultPage).m_scrollViewMain);

        // Clears the stack entry pushed by showAddACNTDialog now that the page is back on screen.
        Configuration.DEFAULT_PAGE_STACK.clear();
    } 
	
    /**
     * Creates a new page through the private constructor, so the restored screen reuses the old
     * page's views.
     */
    protected void restoreUI(DefaultPage defaultPage) { //當由push完成頁面、詢問頁面回來
		Log.v("AccountTransationExchgTransferPage", "restoreUI");
		if(Configuration.DEFAULT_PAGE_STACK.size() > 0 ) {
			Log.d("Configurtion", "DEFAULT_PAGE_STACK size:" + Configuration.DEFAULT_PAGE_STACK.size());
			Log.d("Configurtion", "Class name:" + Configuration.DEFAULT_PAGE_STACK.get(0).getClass().toString());
		}
		new AccountTransationExchgTransferPage(defaultPage);
    }
    
	public void showAddACNTDialog() {
		confirmBut.setEnabled(true);
		// Pushes this page before the confirm page is built, so that a later restoreUI can be
		// given this instance.
		Configuration.DEFAULT_PAGE_STACK.add(this);
		new AccountTransationExchgTransferConfirmPage(mPage, TranData, input_tv);
    } 
    
	/**
	 * Sorts destination accounts by ACNT, then by CURCD when the account numbers are equal. For
	 * example, ("A1","USD") sorts after ("A1","TWD"). A JSONException leaves the result at 0, so
	 * such pairs count as equal.
	 */
	private static Comparator<JSONObject> acctComp = new Comparator<JSONObject>() {
		 public int compare(JSONObject lhs,JSONObject rhs ){
			 int i = 0;
			 try {
				 i = lhs.getString("ACNT").compareTo(rhs.getString("ACNT")) == 0?lhs.getString("CURCD").compareTo(rhs.getString("CURCD")):lhs.getString("ACNT").compareTo(rhs.getString("ACNT"));
			 } catch (JSONException e) {
			 }
			 return i;    
		 }
    };
    
	public void onClick(View v) {
		// Head-button ids; they do not match the confirm or cancel buttons or rows 0 to 4, so
		// nothing below reacts to them.
		switch(v.getId())   {
		case 1000003: //head left button
			backToAccountMenu();
			break;
		case 1000005: //head right button
			confirmLogout();
			break;
		}
		
		if (v.equals(confirmBut)) {
			TranData.m_vecPhone = new Vector();
			// TranData gets the page's own Vector instances, not copies.
			TranData.m_vecPhone = phoneVec; 
			Util.Log("this.TranData.PhoneVec=" + TranData.m_vecPhone.size());
			
			TranData.m_vecOtherPhone = new Vector();
			TranData.m_vecOtherPhone = otherphoneVec; 
			
			// Passing the check disables Next before the confirm page is opened.
			if(checkInputData()) {
				confirmBut.setEnabled(false);
				showAddACNTDialog();
			} else {
				confirmBut.setEnabled(true);
				Util.showMsgConfirm(mPage, "請確認您的轉入帳號，轉出帳號及轉帳金額。");
			}
		} else if (v.equals(cancelBut)) { //cancel
			backToAccountMenu();
			return;
		}

		Util.Log(" v.getId="+v.getId());
		// Rows 1 (currency) and any other ids have no case, so tapping the currency row does
		// nothing.
		switch(v.getId()) {
		case 0:                //轉出帳號
			showDialog(v.getId(), v.getId());
			break;
		case 2:                //轉入帳號
			showDialog(v.getId(), v.getId());
			break;
		case 3:                  //轉帳金額
			showInputMoney(v.getId(), v.getId());
			break;
		case 4:
			showInputDialog(v.getId(), v.getId());
			break;
		}
	}
    /**
     * Only the payer account, the payee account and the amount are tested for emptiness here.
     */
    public boolean checkInputData() {
    	boolean flag = true;
    	
    	// clearSel sets PayeeAcctNo and TxAmt to "" after a payer is chosen, so changing the payer
    	// account makes this check fail until payee and amount are entered again.
    	if ( (TranData.PayerAcctNo.length() == 0)
    		|| (TranData.PayeeAcctNo.length() == 0)
    		|| (TranData.TxAmt.length() == 0) ) {
       		flag = false;
       	} 
       	return flag;
    }

    
	@Override
	public void OnHeadBtnClick(View btn) {
		switch(btn.getId()) {
		case 1000003: //head left button
			new AccountMenuPage(mPage);
			break;
		}
	}

	/**
	 * The text is stored in TranData only for idx 4 (CustMail); for other rows it only updates the
	 * row view.
	 */
	public void showInputDialog(final int idx, long id) {
		AlertDialog.Builder builder = new AlertDialog.Builder(mPage);
		builder.setTitle("請輪入" + itemStr1[idx] );
		final EditText input = new EditText(mPage);
		builder.setView(input);
		
		builder.setPositiveButton("確定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				String inputStr = input.getText().toString();
				input_tv[idx].setText(inputStr);
				input_tv[idx].setTextColor(Color.BLACK);
				
				if (idx == 4) { //CustMail
					TranData.CustMail = inputStr;
				}
			}
		});
		
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.dismiss();
			}
		});
		AlertDialog alert = builder.create();
		alert.show();
	}

	public void showInputMoney(final int idx, long id) {
		AlertDialog.Builder builder = new AlertDialog.Builder(mPage);
		builder.setTitle("輸入轉帳金額");
		// DigitsKeyListener(false, true) accepts digits and a decimal point but no sign.
		InputFilter[] digitsFilters = new InputFilter[] { new DigitsKeyListener(false,true) };
		final EditText etMoney = new EditText(mPage);
		etMoney.setSingleLine();
		etMoney.setFilters(digitsFilters);
		// For payer currency code "16", whole amounts only: the watcher removes a dot only while
		// it is the last character, so typing "12." leaves "12".
		if ("16".equals(TranData.PayerCurcd)) {
			etMoney.setInputType (InputType.TYPE_CLASS_NUMBER );
			etMoney.addTextChangedListener(new TextWatcher() {
    			@Override
    			public void afterTextChanged (Editable edt) {
    				String temp = edt.toString();
    				int posDot = temp.indexOf(".");
    				if (posDot >= 0) {
        				if (temp.substring(posDot).equals(".")) {
        					edt.delete(posDot, posDot + 1);
        				}
    				}
    			}
    			@Override
    			public void beforeTextChanged (CharSequence s, int start, int count, int after) {}
    			@Override
    			public void onTextChanged (CharSequence s, int start, int before, int count) {}
		    });
		} else {
			etMoney.setInputType (InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL  );
			etMoney.addTextChangedListener(new TextWatcher() {
    			@Override
    			public void afterTextChanged (Editable edt) {
    		    	String temp = edt.toString();
		            int posDot = temp.indexOf(".");
		            // Limits amounts to two decimals. For "1.234", posDot is 1 and 5-1-1 = 3 > 2,
		            // so delete(4,5) leaves "1.23". The deletion re-runs this watcher, which then
		            // finds nothing more to trim.
		            if (posDot > 0) {
		                if (temp.length() - posDot - 1 > 2) {
		                    edt.delete(posDot + 3, posDot + 4);
		                }
		            }
    			}
    			@Override
    			public void beforeTextChanged (CharSequence s, int start, int count, int after) {}
    			@Override
    			public void onTextChanged (CharSequence s, int start, int before, int count) {}
			});
		}
		
		etMoney.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		builder.setView(etMoney);
		builder.setPositiveButton("確定", new DialogInterface.OnClickListener() { 
			public void onClick(DialogInterface dialog,int whichButton) {
				// The row shows the text formatted by Util.addNumberPoint, while TxAmt and
				// m_strValue keep the raw digits as typed.
				input_tv[idx].setText(Util.addNumberPoint(etMoney.getText().toString(),"1"));
				input_tv[idx].setTextColor(Color.BLACK);

				TranData.TxAmt = etMoney.getText().toString();
				TranData.m_strValue = etMoney.getText().toString();
		        InputMethodManager imm = (InputMethodManager)mPage.getSystemService(
		        		Context.INPUT_METHOD_SERVICE);
		        // The soft keyboard is hidden on both OK and Cancel, because the dialog's EditText
		        // may still hold focus.
		        imm.hideSoftInputFromWindow(etMoney.getWindowToken(), 0);
			}
		});	
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,int whichButton) {
		        InputMethodManager imm = (InputMethodManager)mPage.getSystemService(
		        		Context.INPUT_METHOD_SERVICE);
		        imm.hideSoftInputFromWindow(etMoney.getWindowToken(), 0);
			}
		});

		AlertDialog alert = builder.create();
		alert.show();
	}

	public void showDialog(final int idx, long id) {
		 // All arrays are cleared first, so arrays from an earlier call never leak into this list;
		 // for idx 2 only three of them are refilled.
		 displayAccountNumbers = null;
         currencyNames = null;
         currencyCodes = null;
         accountNumbers = null;
         branchIds = null;
         displayNames = null;
		if (idx == 0) { //customers account
			displayNames = new String[accVec.size()];
			branchIds = new String[accVec.size()];
			accountNumbers = new String[accVec.size()];
			currencyCodes = new String[accVec.size()];
			currencyNames = new String[accVec.size()];
			displayAccountNumbers = new String[accVec.size()];
			
			Util.Log("[AccountTransationNTTransferMenuPage.showDialog] str:"+displayNames.length);
			// If an entry lacks a field, the exception is caught and that index keeps null values
			// for the fields not yet read.
			for (int i=0; i<accVec.size(); i++) {                
				try {
					JSONObject acc = (JSONObject)accVec.elementAt(i);
					displayNames[i] = acc.getString("DISP_ACNT") + "(" + acc.getString("CUR_NAME") + ")";
					branchIds[i] = acc.getString("ACNT_BRN_ID");
					accountNumbers[i] = acc.getString("ACNT");
					currencyCodes[i] = acc.getString("CURCD");
					currencyNames[i] = acc.getString("CUR_NAME");
					displayAccountNumbers[i] = acc.getString("DISP_ACNT");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else if (idx == 2) { //customers acct select transfer_to acct
            Util.Log("accVec.size()="+accVec.size()+" TranData.ACNT_idnex="+TranData.ACNT_idnex);
            // Destinations need a payer chosen first: ACNT_idnex is set when row 0 is picked, and
            // the -1 check excludes the case where none has been chosen.
            if(accVec.size()>=TranData.ACNT_idnex && TranData.ACNT_idnex!=-1){
            try {
                JSONObject acc = (JSONObject)accVec.elementAt(TranData.ACNT_idnex);
                JSONArray toAcctArr = acc.getJSONArray("TO_ACCT_LIST");
                Util.Log("TO_ACCT_LIST ="+toAcctArr.toString());
                Vector tempVec = new Vector();
                
                for (int j=0; j<toAcctArr.length(); j++) {
                	JSONObject toAcct = toAcctArr.getJSONObject(j);
                	tempVec.add(toAcct);
                }
                
                // Sorted before the parallel arrays are filled, so list position k matches index k
                // in every array.
                Collections.sort(tempVec, acctComp);
                
                Vector strV = new Vector();
                Vector strV1 = new Vector();
                Vector strV2 = new Vector();
                
                for (int k=0; k<tempVec.size(); k++) {
                	JSONObject toAcct = (JSONObject)tempVec.get(k);
                    strV.add(toAcct.getString("DISP_ACNT"));
                    strV1.add(toAcct.getString("ACNT_BRN_ID"));
                    strV2.add(toAcct.getString("ACNT"));
                }
                
                displayNames = new String[strV.size()];
                branchIds = new String[strV1.size()];
                accountNumbers = new String[strV2.size()];
                
                strV.copyInto(displayNames);
                strV1.copyInto(branchIds);
                strV2.copyInto(accountNumbers);
                
            } catch (Exception e) {
            	Util.Log(e.toString());
            	e.printStackTrace();
            }}
        }
		
		final CharSequence[] items = displayNames;
		AlertDialog.Builder builder = new AlertDialog.Builder(mPage);
		// Drops the last character of the label, e.g. "扣帳帳號：" becomes "扣帳帳號".
		builder.setTitle("請選擇" + itemStr1[idx].substring(0, itemStr1[idx].length() - 1));
		builder.setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {
				if (idx == 0) {
					// The payer pick stores the list index so that a later idx 2 call can find
					// this account's TO_ACCT_LIST in accVec. It also shows the currency name in
					// row 1.
					TranData.ACNT_idnex = item;
					TranData.PayerBank = branchIds[item];
					TranData.PayerAcctNo = accountNumbers[item];
					TranData.m_strInAccount = accountNumbers[item];
					TranData.PayerCurcd = currencyCodes[item];
					TranData.CUR_NAME = currencyNames[item];
					input_tv[idx].setText(displayAccountNumbers[item]);
					input_tv[idx].setTextColor(Color.BLACK);
					input_tv[1].setText(currencyNames[item]);
					input_tv[1].setTextColor(Color.BLACK);
				} else if (idx == 2) {
					// The payee account number is stored in both PayeeAcctNo and m_strOutAccount,
					// as the payer's is stored in PayerAcctNo and m_strInAccount.
					TranData.PayeeBank = branchIds[item];
					TranData.PayeeAcctNo = accountNumbers[item];
					TranData.m_strOutAccount = accountNumbers[item];
					input_tv[idx].setText(displayNames[item]);
					input_tv[idx].setTextColor(Color.BLACK);
				}
				// Called for both rows, but it acts only for level 0.
				clearSel(idx);
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {}
		});
		AlertDialog alert = builder.create();
		alert.show();
	}
	
	/**
	 * After a payer change, resets the payee and amount rows to grey "請選擇" and empties PayeeBank,
	 * PayeeAcctNo and TxAmt, because the earlier payee may not be in the new payer's destination
	 * list.
	 */
	public void clearSel(long level) {
		if (level == 0) {
			input_tv[2].setText("請選擇");
			input_tv[2].setTextColor(Color.GRAY);
			TranData.PayeeBank = "";
			TranData.PayeeAcctNo = "";
			
			input_tv[3].setText("請選擇");
			input_tv[3].setTextColor(Color.GRAY);
			TranData.TxAmt = "";
		}
	}

	/**
	 * Clears the page stack first, so no saved transfer page can be restored after leaving.
	 */
	private void backToAccountMenu() {
		Configuration.DEFAULT_PAGE_STACK.clear();
		new AccountMenuPage(mPage);
	}
}
