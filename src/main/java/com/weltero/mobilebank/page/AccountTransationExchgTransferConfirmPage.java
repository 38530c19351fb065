/*
 * Shows a confirmation screen for a same-currency transfer and, once the user confirms, hands the
 * transfer request on to the done page. The constructor adds the transfer values from TranData to
 * the labels and builds the whole layout at once: the label list, an OTP entry widget and the
 * confirm and cancel buttons. Confirm runs checkInputData and then the OTP widget's own picture
 * check. sendMsg then builds two URL-encoded query strings and passes both to
 * AccountTransationExchgTransferDonePage. Cancel, and the head button when the page stack is
 * empty, clear the stack and open the account menu.
 */
package com.weltero.mobilebank.page;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.weltero.android.ui.ImageListView;
import com.weltero.android.util.Util;
import com.weltero.mobilebank.Configuration;
import com.weltero.mobilebank.DataModel.TranNTData;
import com.weltero.mobilebank.fcb.ui.OTP;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Vector;

import org.json.JSONObject;

public class AccountTransationExchgTransferConfirmPage extends DefaultPage implements View.OnClickListener {

	private TranNTData TranData;
	private Vector accVec = new Vector();
	/**
	 * Each page instance gets its own copy of this array, so the constructor's appends do not
	 * carry over to later pages.
	 */
	private String[] itemStr = { "扣帳帳號：", "扣帳幣別：","入帳帳號： ", "轉帳金額：" };
	ImageListView list = new ImageListView(mPage);
	/**
	 * Passed through unchanged to the done page, which reads the text of element 1 as the debit
	 * currency.
	 */
	private TextView input_tv[];
	private Button confirmBut, cancelBut;
	private OTP temOTP;
	private String gidVer;
	
	private int getOTPType = 112105;

	public AccountTransationExchgTransferConfirmPage(MainPage mPage,
			TranNTData _TrandData,TextView input_tv[]) {
		super(mPage);
		this.TranData = _TrandData;
		this.input_tv = input_tv;
		// The two account labels get a newline so the account number sits on its own line, while
		// currency and amount follow their label directly.
		itemStr[0] = itemStr[0] + "\n" + TranData.PayerAcctNo;
		itemStr[1] = itemStr[1] + TranData.CUR_NAME;
		itemStr[2] = itemStr[2] + "\n" + TranData.PayeeAcctNo;
		itemStr[3] = itemStr[3] + TranData.TxAmt;
		
		
		// The layout is built inside the constructor, so temOTP and both buttons exist before any
		// click can reach onClick.
		showConfirmPage();

	}

	public void showConfirmPage() {
		LinearLayout contentLayout = mPage.getContentUI();
		LinearLayout mainLayout = new LinearLayout(mPage);
		mainLayout.setOrientation(LinearLayout.VERTICAL);
		ScrollView scrollView = new ScrollView(mPage);
		list.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		list.setPadding(Util.multiplyWithDensity(20), 0, Util.multiplyWithDensity(10), 0);
		list.setTextSize(Configuration.subTitSize);
		list.setTexts(itemStr);
		list.setHeight(60);
		// The list height is 60 density-scaled units per label, so the four labels take
		// multiplyWithDensity(240).
		mainLayout.addView(list, mPage.width, Util.multiplyWithDensity(itemStr.length * 60));
		LinearLayout otpLayout = new LinearLayout(mPage);
		otpLayout.setPadding(Util.multiplyWithDensity(20), 0, Util.multiplyWithDensity(10), 0);
		temOTP = new OTP(mPage,TranData);
		otpLayout.addView(temOTP);
		mainLayout.addView(otpLayout);
		
		LinearLayout buttonLayout = new LinearLayout(mPage);
		buttonLayout.setGravity(Gravity.CENTER );
		buttonLayout.setPadding(Util.multiplyWithDensity(20), 0, Util.multiplyWithDensity(20), 0);
		confirmBut = new Button(mPage);
		confirmBut.setWidth(mPage.width/4);
		confirmBut.setText("確定送出");
		confirmBut.setOnClickListener(this);
		buttonLayout.addView(confirmBut);
		
		TextView tv_space = new TextView(mPage);
		tv_space.setWidth(Util.multiplyWithDensity(30));
		buttonLayout.addView(tv_space);
		
		cancelBut = new Button(mPage);
		cancelBut.setText("取消");
		cancelBut.setWidth(mPage.width/4);
		cancelBut.setOnClickListener(this);
		buttonLayout.addView(cancelBut);

		mainLayout.addView(buttonLayout);
		
		scrollView.addView(mainLayout);
		contentLayout.addView(scrollView);
	}
	
	public void initUI() {
		super.initUI();
		mPage.setMenuTitle("同幣別自行轉帳");
		mPage.setHeadLeftButton("返回");
		setOnHeadBtnClickListener(this);
	}
	
	
	public void onClick(View v){
		super.onClick(v);
		if (v.equals(confirmBut)) {
			// The confirm button is made unclickable before sending so a second tap cannot submit
			// twice; sendMsg makes it clickable again.
			if(checkInputData()){
				if(temOTP.checkpicOTP()){
					temOTP.closeKeyboard();
					confirmBut.setClickable(false);
				    sendMsg();
				}
		    }else{
				// Shown only when checkInputData returns false; a failed picture check shows
				// nothing from here.
				Util.showMsgConfirm(mPage, "請確認您的隨機密碼輸入是否正確。");
			}
		}else if (v.equals(cancelBut)) {
			backToAccountMenu();
		}
	}
	
	/**
	 * The OTP text must parse as a positive int. Empty, non-numeric or out-of-range text throws
	 * and yields false, and "000000" parses to 0, which is also rejected.
	 * TranData.m_strOneTimePassw is set from getFinalOTP before the parse, so it holds a value
	 * even when the check fails.
	 */
	public boolean checkInputData(){
		boolean chk = true;
		try{
			String amountStr = temOTP.getOTP();
			TranData.m_strOneTimePassw = temOTP.getFinalOTP();
			int amount = Integer.parseInt(amountStr);

			if (amount <= 0) {
				chk = false;
			}

		}catch(Exception e){
			chk = false;
			e.printStackTrace();
		}
		
		return chk;
	}
	
	public void OnHeadBtnClick(View btn) {
		switch (btn.getId()) {
		case 1000003:
			// Goes back to the first saved page rather than the most recent one.
			if(Configuration.DEFAULT_PAGE_STACK.size() > 0) {
				restorePage(Configuration.DEFAULT_PAGE_STACK.get(0));
			} else { 
				backToAccountMenu();
			}
			break;
		}
	}

	/**
	 * Both strings carry the same payer, currency, payee, amount, OTP and mail values. msg differs
	 * by fixing DelayFlag to 2 and leaving out gotp. The done page sends otpData at once and sends
	 * msg only if the user confirms its follow-up dialog.
	 */
	public void sendMsg() {
		   String strOneTimeOTP = temOTP.getFinalOTP();
		   String otpData = "PayerAcctNo="+encodeParam(TranData.PayerAcctNo)+"&Curcd="+encodeParam(TranData.PayerCurcd)+"&PayeeAcctNo="+encodeParam(TranData.PayeeAcctNo)
		   +"&TxAmt="+encodeParam(TranData.TxAmt)+"&DelayFlag="+encodeParam(TranData.DelayFlag)+"&OneTimePasswd="+encodeParam(strOneTimeOTP)+"&CustMail="+encodeParam(TranData.CustMail) + "&gotp=" + encodeParam(temOTP.getpicOTP());

			// Retry request used after the X0700 confirmation dialog
			String msg = "PayerAcctNo="+encodeParam(TranData.PayerAcctNo)+"&Curcd="+encodeParam(TranData.PayerCurcd)+"&PayeeAcctNo="+encodeParam(TranData.PayeeAcctNo)
			+"&TxAmt="+encodeParam(TranData.TxAmt)+"&DelayFlag=" + 2 + "&OneTimePasswd="+encodeParam(strOneTimeOTP)+"&CustMail="+encodeParam(TranData.CustMail);
		    confirmBut.setClickable(true);
			new AccountTransationExchgTransferDonePage(mPage,otpData,msg,input_tv);
	}
	
	/**
	 * Each phone entry must contain "+". The text before it becomes gidVer, so "abc+123" gives
	 * "abc". An entry without "+" makes substring throw, and the catch only prints the trace. The
	 * SMS OTP request runs inside the dialog's click handler. A reply with rt "0000" shows
	 * nothing, and any other rt shows the reply's msg.
	 */
	public void selectPhoneNumber() {
		Util.Log("this.TranData.PhoneVec="+TranData.m_vecPhone.size());
		Vector vec = TranData.m_vecPhone;
		final String[] _otpArr = new String[vec.size()];
		vec.copyInto(_otpArr);
		
		AlertDialog.Builder builder = new AlertDialog.Builder(mPage);
		builder.setTitle("請選擇手機號碼");
		builder.setItems(_otpArr, new DialogInterface.OnClickListener() {
		    public void onClick(DialogInterface dialog, int item) {
		    	String tempStr = _otpArr[item];
		    	try{
		    		gidVer = tempStr.substring(0,tempStr.indexOf("+"));
		    		TranData.m_strGidVerFormCard = gidVer;
				    String result = Util.getHtml(Configuration.getSMSOTP+gidVer);
					JSONObject jObj = new JSONObject(result);
					JSONObject resObj = new JSONObject(jObj.getString("Result"));
					if (resObj.getString("rt").equals("0000")){
						
					}else{
						String msg = resObj.getString("msg");
						Util.showMsgConfirm(mPage, msg);
					}
		    	}catch(Exception e){
		    		e.printStackTrace();
		    	}
		    }
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			
			public void onClick(DialogInterface dialog, int which) {
				
			}
		});
		
		AlertDialog alert = builder.create();
		alert.show();
	}
	private void backToAccountMenu(){
		Configuration.DEFAULT_PAGE_STACK.clear();
		new AccountMenuPage(mPage);
	}

	/**
	 * String.valueOf turns a null field into the text "null" before encoding; if UTF-8 were
	 * unsupported the raw text is used unencoded.
	 */
	private static String encodeParam(Object value) {
		try {
			return URLEncoder.encode(String.valueOf(value), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return String.valueOf(value);
		}
	}
}
