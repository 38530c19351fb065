/*
 * Shows a confirmation screen for paying a futures margin, built from the array of transfer fields
 * passed in. It collects a numeric one-time password and, on confirm, asks the server for a delay
 * code before opening the done page. The constructor fills the summary labels from the array and
 * builds the layout at once. onClick then validates the password into slot 8 of that same array,
 * and sendMsg reads slots 0 to 10, so the array needs at least 11 entries. The confirm button
 * stays locked from a valid tap until sendMsg reaches one of its re-enabling points.
 */
package com.weltero.mobilebank.page;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.InputFilter;
import android.text.InputFilter.LengthFilter;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.weltero.android.ui.ImageListView;
import com.weltero.android.util.Util;
import com.weltero.mobilebank.Configuration;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountTransationFutureConfirmPage extends DefaultPage implements OnClickListener{


	
	private EditText otpView;//驗證碼	
	private Button confirmBut;//密碼確認按鈕
	private Vector accVec = new Vector();
	ImageListView list = new ImageListView(mPage);
	private String itemStr[] = { "轉出帳號：",
								 "代收款項：期貨保證金",
								 "期貨識別戶號：",
								 "轉帳金額：",
								 "E-Mail：",
	};
	
	private String[] email = null;
	private String[] absArr = null;
	

	private String payerAcctKind = "";
	private int acntIdx = -1;
	private int toAcntIdx = -1;
	private String[] data = null;
	public AccountTransationFutureConfirmPage(MainPage mPage,String[] s) {
		super(mPage);
		data = s;
		// Puts the bank code and the account number on a new line under the first label. Each page
		// has its own itemStr, so the appends never stack across pages.
		itemStr[0] += "\n"+s[0]+s[1];
		itemStr[2] += s[3];
		itemStr[3] += s[5];
		itemStr[4] += s[9];

		showConfirmPage();
	}
	/**
	 * Only an rt of 9999 produces a message here. Any other reply is ignored, and a JSON parse
	 * error only prints its stack trace.
	 */
	public void setUrlResult(String result)
	{
		Util.Log("[AccountTransationNTTransferMenuPage.setUrlResult]"+result);
		try {
            JSONObject Resultobj = new JSONObject(result);
            JSONObject ResultOneobj = new JSONObject(Resultobj.getString("Result"));
            
			if(ResultOneobj.getString("rt").equals("9999"))
			{
				Util.showMsgConfirm(mPage, ResultOneobj.getString("msg"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}
	public void showConfirmPage(){
		
		//取得contentUI
		LinearLayout contentUI = mPage.getContentUI();
		LinearLayout content = new LinearLayout(mPage);
		content.setLayoutParams(new LayoutParams(mPage.width ,LayoutParams.WRAP_CONTENT));
		content.setOrientation(LinearLayout.VERTICAL);
		ScrollView scrollView = new ScrollView(mPage);

				
		list.setLayoutParams(new LayoutParams(mPage.width, LayoutParams.WRAP_CONTENT));
		list.setEventId(new int[]{112110,112120,112130,112140,112150,112160});
		list.setPadding(20, 0, 20, 0);
		list.setTextSize(Configuration.subTitSize);
		list.setTexts(itemStr);
		// Gives the list a fixed height of 60 pixels per row, so the five labels take 300 pixels.
		// Adding a label to itemStr grows the height in step.
		content.addView(list,mPage.width,itemStr.length*60);
		
		//密碼輸入
		LinearLayout ll = new LinearLayout(mPage);
		ll.setPadding(20, 0, 20, 0);
		TextView tv = new TextView(mPage);
		tv.setText("隨機密碼:");
		tv.setGravity(Gravity.CENTER_VERTICAL);
		tv.setTextColor(Color.BLACK);
		tv.setTextSize(Configuration.subTitSize);
		ll.addView(tv);
		otpView = new EditText(mPage);
		otpView.setLayoutParams(new LayoutParams(120, LayoutParams.WRAP_CONTENT));	
		// The password variation masks the typed characters on screen.
		otpView.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD|InputType.TYPE_CLASS_TEXT);									
		// Caps input at 8 characters, so an all-digit entry (at most 99,999,999) always fits in an
		// int and parseInt cannot overflow.
		otpView.setFilters(new InputFilter[]{new LengthFilter(8)});
		otpView.setSingleLine(true);															
		ll.addView(otpView);
		content.addView(ll);
		
		confirmBut = new Button(mPage);
		confirmBut.setText("確認轉帳");
		confirmBut.setOnClickListener(this);
		confirmBut.setWidth(mPage.width-60);
		content.addView(confirmBut);
		
		// A ScrollView takes a single child, which is why every row is gathered into content
		// first.
		scrollView.addView(content);
		contentUI.addView(scrollView);
	}
	public void initUI() {
		super.initUI();
		mPage.setMenuTitle("繳交期貨保證金");
		mPage.setHeadLeftButton("返回");
	}	
	public void onClick(View v) {
		super.onClick(v);
		if(checkInputData())
		{
			// The button is disabled before sending to block a second tap. The path that opens
			// the done page, the failure paths and the warning dialog's closing enable it again.
			confirmBut.setClickable(false);
			sendMsg();
		}
		else
		{
			Util.showMsgConfirm(mPage, "請確認您的隨機密碼輸入是否正確。");
		}
	}	
	public boolean checkInputData(){
		boolean chk = true;
		try {
			// Writes the typed password straight into data[8], which is the caller's own array
			// because the field holds the same reference. The value is stored even when validation
			// then fails.
			data[8] = otpView.getText().toString();
			// For example, "0012" parses to 12 and passes, "00000000" parses to 0 and fails, and
			// "12ab" throws and fails.
			int i = Integer.parseInt(data[8]);
			if(i <= 0) chk = false;			
		} catch (Exception e) {
			chk = false;
			e.printStackTrace();
		}
		
		return chk;
	}
	public void OnHeadBtnClick(View btn) {
		switch (btn.getId()) {
		// A head button with this id opens AccountTransationEduPage.
		case 1000003:
			new AccountTransationEduPage(mPage);
			break;
		default:
			break;
		}
	}
	public void sendMsg(){
		String PayerBank = data[0];
		String PayerAcctNo = data[1];
		String PayerAcctKind = data[2];
		String PayeeBank = data[3];
		String PayeeAcctNo = data[3];
		String TxAmt = data[5];
		String Memo = data[6];
		String DelayFlag = data[7];
		String OneTimePasswd = data[8];
		String CustMail = data[9];
		String CustMailMemo = data[10];
		// The reply is expected to be a JSON object whose Result field holds another JSON object
		// as a string, which is why it is parsed twice.
		String result = Util.getSSLHtml(Configuration.accountDelayFlag);
		try {
            JSONObject Resultobj = new JSONObject(result);
            JSONObject ResultOneobj = new JSONObject(Resultobj.getString("Result"));
            
            if(ResultOneobj.getString("rt").equals("0000")) {
            	JSONObject Msgobj = new JSONObject(ResultOneobj.getString("msg"));
            	  
            	String delayCode = Msgobj.getString("DELAY_CODE");
            	PayeeAcctNo = PayeeAcctNo.trim();
				// Replaces the memo from data[6] with a fixed text for every request.
				Memo = "期貨證金";
            	// Proceeds at once only when DELAY_CODE is 0 or equals the caller's flag in
            	// data[7]. For example, code 1 with flag 1 proceeds, while code 1 with flag 0
            	// shows the warning dialog.
            	if(delayCode.equals("0")||delayCode.equals(DelayFlag))
            	{
					// Builds the query string for the done page, with each value URL-encoded and
					// the payee bank a fixed literal.
					String msg = "PayerBank="+encodeParam(PayerBank)+"&PayerAcctNo="+encodeParam(PayerAcctNo)+"&PayerAcctKind="+encodeParam(PayerAcctKind)+
					"&PayeeBank=007"+"&PayeeAcctNo="+encodeParam(PayeeAcctNo)+"&TxAmt="+encodeParam(TxAmt)+"&Memo="+encodeParam(Memo)+
					"&DelayFlag="+encodeParam(DelayFlag)+"&OneTimePasswd="+encodeParam(OneTimePasswd)+"&CustMail="+encodeParam(CustMail)+"&CustMailMemo="+encodeParam(CustMailMemo);
            	 	// Re-enabled before leaving, so the button works if this page is shown again.
            	 	confirmBut.setClickable(true);
					new AccountTransationFutureDonePage(mPage,msg);
				} else {
					DelayFlag = delayCode;
					AlertDialog.Builder loginDialog = new AlertDialog.Builder(mPage);
	                loginDialog.setTitle("!!注意!!");
	                loginDialog.setMessage(AccountTransationNTTransferPage.msgStr);
           		String msgonebuttontwo = "PayerBank="+encodeParam(PayerBank)+"&PayerAcctNo="+encodeParam(PayerAcctNo)+"&PayerAcctKind="+encodeParam(PayerAcctKind)+
				"&PayeeBank=007"+"&PayeeAcctNo="+encodeParam(PayeeAcctNo)+"&TxAmt="+encodeParam(TxAmt)+"&Memo="+Memo+
				"&DelayFlag="+encodeParam(DelayFlag)+"&OneTimePasswd="+encodeParam(OneTimePasswd)+"&CustMail="+encodeParam(CustMail)+"&CustMailMemo="+encodeParam(CustMailMemo);
	                loginDialog.setPositiveButton("確定", new DialogInterface.OnClickListener() {
	        		public void onClick(DialogInterface dialog, int whichButton) {
	        			
	        		}
	        	  });
	        	  loginDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
	        		public void onClick(DialogInterface dialog, int whichButton) {
	
	        		}
	        	  });
					// Re-enabling in onDismiss covers both buttons and a back-key cancel, since
					// every way of closing the dialog dismisses it.
					loginDialog.show().setOnDismissListener(new DialogInterface.OnDismissListener() {
						public void onDismiss(DialogInterface dialog) {
							confirmBut.setClickable(true);
						}
					});
				}
            } else {
            	// A non-0000 rt and a parse error both unlock the button and show the same generic
            	// failure message.
            	confirmBut.setClickable(true);
            	Util.showMsgConfirm(mPage, "交易失敗，請稍後再試。");
            }
		} catch (JSONException e) {
			e.printStackTrace();
			confirmBut.setClickable(true);
			Util.showMsgConfirm(mPage, "交易失敗，請稍後再試。");
		}

		
	}
	/**
	 * String.valueOf turns a null into the text "null" before encoding. The catch returns the raw
	 * text, though every Java runtime must support UTF-8.
	 */
	private static String encodeParam(String value) {
		String s = String.valueOf(value);
		try {
			return URLEncoder.encode(s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return s;
		}
	}
	
}
