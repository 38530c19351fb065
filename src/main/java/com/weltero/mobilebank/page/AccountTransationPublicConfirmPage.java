/*
 * Shows a confirmation screen for a water or electricity bill payment and hands the confirmed
 * request to the result page. The constructor appends the caller's data values to the label rows
 * and builds the list, the one-time-password field and the confirm button. setPageType then picks
 * the title and the Fnct code that goes into the request. Pressing confirm stores and checks the
 * password in data[8], disables the button and calls sendMsg. sendMsg reads the server's delay
 * code, may warn in a dialog, and opens AccountTransationPublicDonePage with a URL-encoded query
 * built from data.
 */
package com.weltero.mobilebank.page;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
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

/**
 * 台水費、台電費繳費確認頁
 */
public class AccountTransationPublicConfirmPage extends DefaultPage implements View.OnClickListener
{
	private Vector accVec = new Vector();
	
	ImageListView list = new ImageListView(mPage);		
	/**
	 * Eight row labels. The constructor appends data values to them and setPageType appends the
	 * title to the first. The initializer runs for each object, so each instance edits its own
	 * array.
	 */
	private String[] itemStr =
	{
		"繳費種類：","轉出帳號：","銷帳編號：","應繳金額：","繳款期限：","檢核碼：","繳費說明：","E-Mail：",
	};
	private String[] email = null;
	private String[] absArr = null;
	private String payerAcctKind = "";
	private EditText otpView;
	private Button confirmBut;
	private int acntIdx = -1;
	private int toAcntIdx = -1;
	private String[] data = null;
	private int pageType = 0;
	private String title = "";
	private String Fnct = "";
	
	public AccountTransationPublicConfirmPage(MainPage mPage, String[] data)
	{
		super(mPage);
		this.data = data;
		// Row 1 puts the bank code and account number on a new line. Rows 2 to 7 take data[3],
		// [5], [11], [12], [10] and [9] in that order.
		itemStr[1] += "\n" + data[0] + data[1];
		itemStr[2] += data[3];
		itemStr[3] += data[5];
		itemStr[4] += data[11];
		itemStr[5] += data[12];
		itemStr[6] += data[10];
		itemStr[7] += data[9];
		showConfirmPage();
	}
	
	/**
	 * setPageType (0:台灣省自來水水費；1:台電電費) 
	 */
	public void setPageType(int pageType)
	{
		this.pageType = pageType;
		// Any other value leaves title and Fnct empty, so the request would carry "Fnct=" with no
		// value. Calling this twice appends the title to the first label twice.
		if (pageType == 0)
		{
			title = "台灣省自來水水費";
			Fnct = "F0511";
		}
		else if (pageType == 1)
		{
			title = "台電電費";
			Fnct = "F0512";
		}
		mPage.setMenuTitle(title);
		itemStr[0] += title;
	}
	
	public void setUrlResult(String result)
	{
		Util.Log("[AccountTransationNTTransferMenuPage.setUrlResult]"+result);
				
		try {
			JSONObject jObj = new JSONObject(result);
			JSONObject resObj = new JSONObject(jObj.getString("Result"));
			// Only rt 9999 is acted on, by showing the server's msg. Other codes are ignored, and
			// a malformed response is only printed.
			if(resObj.getString("rt").equals("9999"))
			{
				Util.showMsgConfirm(mPage, resObj.getString("msg"));
			}
		}
		catch(JSONException e)
		{
			e.printStackTrace();
		}
	}
	
	public void showConfirmPage()
	{
		LinearLayout contentLayout = mPage.getContentUI();
	    
	    LinearLayout container = new LinearLayout(mPage);
    	container.setLayoutParams(new ViewGroup.LayoutParams(mPage.width, ViewGroup.LayoutParams.WRAP_CONTENT));
	    container.setOrientation(LinearLayout.VERTICAL);
	    
	    ScrollView scrollView = new ScrollView(mPage);
		
		list.setHeight(40);
		list.setLayoutParams(new ViewGroup.LayoutParams(mPage.width, ViewGroup.LayoutParams.WRAP_CONTENT));
		// One event id per label row, eight in all, matching the eight entries of itemStr.
		list.setEventId(new int[]{ 112110, 112120, 112130, 112140, 112150, 112160, 112170, 112180 });
		list.setPadding(20,0,20,0);
		list.setTextSize(Configuration.mBodySize);
		list.setTexts(itemStr);
	    // The list gets a fixed 60 px per row, so the eight rows take 480 px.
	    container.addView(list, mPage.width, itemStr.length*60);
	    
	    LinearLayout otpRow = new LinearLayout(mPage);
	    otpRow.setPadding(20,0,20,0);
	    
	    TextView label = new TextView(mPage);
		label.setText("隨機密碼:");
		label.setGravity(Gravity.CENTER_VERTICAL);
		label.setTextColor(Color.BLACK);
		label.setTextSize(Configuration.subTitSize);
		otpRow.addView(label);
	    
		otpView = new EditText(mPage);
		otpView.setLayoutParams(new ViewGroup.LayoutParams(120, ViewGroup.LayoutParams.WRAP_CONTENT));
	    // Masked text input capped at 8 characters. checkInputData later requires the text to
	    // parse as a positive int.
	    otpView.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
	    otpView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(8)});
	    otpView.setSingleLine(true);
	    otpRow.addView(otpView);
		container.addView(otpRow);

		confirmBut = new Button(mPage);
		confirmBut.setText("確認");
	    confirmBut.setOnClickListener(this);
	    confirmBut.setWidth(mPage.width-60);
	 	container.addView(confirmBut);
	    
		scrollView.addView(container);
	    contentLayout.addView(scrollView);
	}

	public void initUI() 
	{
		super.initUI();
		mPage.setMenuTitle("");
    	mPage.setHeadLeftButton("返回");
	}

	public void onClick(View v) 
	{
		super.onClick(v);
		
		if (checkInputData())
		{
			// The button stays disabled while sendMsg runs and is made clickable again when it
			// finishes without sending or when its warning dialog closes.
			confirmBut.setClickable(false);
			sendMsg();
		}
		else
		{
			Util.showMsgConfirm(mPage, "請確認您的隨機密碼輸入是否正確。");
		}
	}
	
	// 將隨機密碼存入 data[8]，並檢查其為正整數
	public boolean checkInputData()
	{
		boolean chk = true;
		try
		{
			String amountStr = otpView.getText().toString();
			// The raw text is stored before parsing, so data[8] holds the entered value even when
			// validation fails. For example "00012" passes as 12 but is sent as "00012", while
			// "0", "abc" or an empty field return false.
			data[8] = amountStr;

			int amount = Integer.parseInt(amountStr);
			if (amount <= 0)
			{
				chk = false;				
			}
		}
		catch (Exception e)
		{
			chk = false;
			e.printStackTrace();
		}
		return chk;
	}
	
	public void OnHeadBtnClick(View btn) {
		// Only the head button with id 1000003 is handled, opening AccountTransationEduPage. Other
		// ids do nothing.
		switch(btn.getId())
    	{
    		case 1000003:
    			new AccountTransationEduPage(mPage);
    			break;
    	}
	}

	public void sendMsg()
	{
		// Maps data positions to request fields. Index 3 is used as the payee account number.
		String PayerBank = data[0];
    	String PayerAcctNo = data[1];
    	String PayerAcctKind = data[2];
    	String acctNo = data[3];
    	String PayeeAcctNo = data[3];
    	String TxAmt = data[5];
    	String Memo = data[6];
    	String DelayFlag = data[7];
    	String OneTimePasswd = data[8];
    	String CustMail = data[9];
    	String CustMailMemo = data[10];
    	String expDate = data[11];
    	String chkCode = data[12];
	      
	    // Fetches the current delay setting before sending. A reply that is not the expected JSON
	    // lands in the catch below, which re-enables the button.
	    String result = Util.getSSLHtml(Configuration.accountDelayFlag);
	      
	      
	    JSONObject jObj;
		try 
		{
			jObj = new JSONObject(result);
			JSONObject resObj = new JSONObject(jObj.getString("Result"));
			if(resObj.getString("rt").equals("0000"))
			{
				JSONObject msgObj = new JSONObject(resObj.getString("msg"));
				String delayCode = msgObj.getString("DELAY_CODE");
				Memo = Memo.trim();
				// A warning appears only when DELAY_CODE is not "0" and differs from data[7]. With
				// DELAY_CODE "1" and data[7] "0", DelayFlag becomes "1" and the user must confirm.
				// With DELAY_CODE "0" the original flag is sent at once.
				if(!delayCode.equals("0") && !delayCode.equals(DelayFlag))
				{
					DelayFlag = delayCode;
					AlertDialog.Builder loginDialog = new AlertDialog.Builder(mPage);  
					loginDialog.setTitle("!!注意!!");
					loginDialog.setMessage(AccountTransationNTTransferPage.msgStr);
					//OnClickListener:button的 set事件監聽器.讓AlertDialog 可以處理 button事件
					final String msg = "PayerBank="+enc(PayerBank)+"&PayerAcctNo="+enc(PayerAcctNo)+"&PayerAcctKind="+enc(PayerAcctKind)+"&PayeeBank=007"+"&PayeeAcctNo="+enc(PayeeAcctNo)+"&TxAmt="+enc(TxAmt)+"&Memo="+enc(Memo)+"&DelayFlag="+enc(DelayFlag)+"&OneTimePasswd="+enc(OneTimePasswd)+"&CustMail="+enc(CustMail)+"&CustMailMemo="+enc(CustMailMemo)+"&Fnct="+enc(Fnct)+"&ExpDate="+enc(expDate)+"&ChkCode="+enc(chkCode);
					// Confirming opens the result page with the query already built, in which
					// PayeeBank is fixed at 007 and the memo is trimmed. Cancel only closes the
					// dialog.
					loginDialog.setPositiveButton("確定",   
							new DialogInterface.OnClickListener() 
							{  
	                    		public void onClick(DialogInterface dialog, int whichButton) 
	                    		{                     
	                    		    AccountTransationPublicDonePage atpdp = new AccountTransationPublicDonePage(mPage, msg);
	                    		    atpdp.setPageType(pageType);
	                    		}  
							}
						);//setPositiveButton - - -end
	
					loginDialog.setNegativeButton("取消",  
					new DialogInterface.OnClickListener()
					{  
	                    public void onClick(DialogInterface dialog, int whichButton) 
	                    {  
	                    }  
					}  
	                );  
	                // Closing the dialog through either button re-enables confirm, so a cancelled
	                // payment can be retried.
	                loginDialog.show().setOnDismissListener(new DialogInterface.OnDismissListener()
	                {
	                    public void onDismiss(DialogInterface dialog)
	                    {
	                        confirmBut.setClickable(true);
	                    }
	                });  //顯示Dialog  
				}
				else
				{
					// Same query as the dialog path, sent without a prompt.
					final String msg = "PayerBank="+enc(PayerBank)+"&PayerAcctNo="+enc(PayerAcctNo)+"&PayerAcctKind="+enc(PayerAcctKind)+"&PayeeBank=007"+"&PayeeAcctNo="+enc(PayeeAcctNo)+"&TxAmt="+enc(TxAmt)+"&Memo="+enc(Memo)+"&DelayFlag="+enc(DelayFlag)+"&OneTimePasswd="+enc(OneTimePasswd)+"&CustMail="+enc(CustMail)+"&CustMailMemo="+enc(CustMailMemo)+"&Fnct="+enc(Fnct)+"&ExpDate="+enc(expDate)+"&ChkCode="+enc(chkCode);
					confirmBut.setClickable(true);
					AccountTransationPublicDonePage atpdp = new AccountTransationPublicDonePage(mPage, msg);
					atpdp.setPageType(pageType);
				}
			}
			else
			{
				// Any rt other than 0000 sends nothing and only re-enables the button.
				confirmBut.setClickable(true);
			}
		}
		catch (JSONException e) 
		{
			confirmBut.setClickable(true);
			e.printStackTrace();
		}
	}

	/**
	 * URL-encodes one value as UTF-8, so "a b&c" becomes "a+b%26c". A null input is returned as
	 * null, which concatenation turns into the text "null" in the query. If the encoding is
	 * unsupported, the raw value is returned.
	 */
	private static String enc(String s)
	{
		if (s == null)
		{
			return null;
		}
		try
		{
			return URLEncoder.encode(s, "UTF-8");
		}
		catch (UnsupportedEncodingException e)
		{
			return s;
		}
	}

}
