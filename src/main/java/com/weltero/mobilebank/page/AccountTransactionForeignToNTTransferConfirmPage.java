/*
 * Confirms a sale of foreign currency into NT dollars. The constructor turns the earlier check
 * reply into tab-joined rows and calls showConfirmPage, which stacks those rows, an OTP widget
 * bound to the transaction data and confirm/cancel buttons in a scroll view. Confirm goes ahead
 * only when checkInputData and then the widget's own check succeed. sendMsg then builds the query
 * string and opens the done page, handing it the check reply too. selectPhoneNumber lets the user
 * pick a phone entry and requests an SMS one-time password for it.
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
import com.weltero.mobilebank.DataModel.TransactionNTToForeignData;
import com.weltero.mobilebank.fcb.ui.OTP;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

public class AccountTransactionForeignToNTTransferConfirmPage extends DefaultPage implements Button.OnClickListener {
	ImageListView list = new ImageListView(mPage);
	/**
	 * One row per msgArray entry; set to an empty array on parse failure so showConfirmPage can
	 * still run.
	 */
	private String[] itemStr;

	private Button confirmBut, cancelBut;
	private TransactionNTToForeignData m_transactionNTToForeignData;
	private String gidVer;
	private String m_strSellChkResult;
	private OTP temOTP;
	
	public AccountTransactionForeignToNTTransferConfirmPage(MainPage mPage, TransactionNTToForeignData tranData, String strSellChkResult) {
		super(mPage);

		m_transactionNTToForeignData = tranData;
		this.m_strSellChkResult = strSellChkResult;

		try {
			JSONObject jObj = new JSONObject(strSellChkResult);
			JSONObject resObj = new JSONObject(jObj.getString("Result"));
			
			// Here msg is read as a nested object, so a reply whose msg is a string throws and
			// falls into the catch.
			JSONObject msgObj = resObj.getJSONObject("msg");
			JSONArray msgArray = msgObj.getJSONArray("msgArray");
						
			itemStr = new String[msgArray.length()];
			for (int i = 0; i < msgArray.length(); i++) {
				JSONObject dataArray = msgArray.getJSONObject(i);
				
				if(i==0||2==i||4==i){
					 itemStr[i] = dataArray.getString("key").trim() + "	" + dataArray.getString("value").trim();
				}else{
					itemStr[i] = dataArray.getString("key").trim() + "	" + dataArray.getString("value").trim();
				}
			} 
		} catch (Exception e) {
			e.printStackTrace();
			// On failure the page still shows, with no rows, after the error dialog.
			itemStr = new String[0];
			Util.showMsgConfirm(mPage, "資料讀取失敗，請稍後再試。");
		} 
		showConfirmPage();
	}

	public void showConfirmPage() {
		LinearLayout temp0 = mPage.getContentUI();

		LinearLayout temp = new LinearLayout(mPage);
		temp.setOrientation(LinearLayout.VERTICAL);
		
		ScrollView s = new ScrollView(mPage);

		list.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		list.setPadding(Util.multiplyWithDensity(20), 0, Util.multiplyWithDensity(20), 0);
		list.setTextSize(Configuration.mBodySize);
		list.setTexts(itemStr);

		// 60 density-scaled units per row; an empty itemStr gives zero height.
		temp.addView(list, mPage.width, Util.multiplyWithDensity(itemStr.length*60));
		LinearLayout temp1 = new LinearLayout(mPage);
		temp1.setPadding(Util.multiplyWithDensity(20), 0, Util.multiplyWithDensity(10), 0);
		temOTP = new OTP(mPage, m_transactionNTToForeignData);
		temp1.addView(temOTP);
		temp.addView(temp1);

		 
		LinearLayout temp2 = new LinearLayout(mPage);
		temp2.setGravity(Gravity.CENTER);
		temp2.setPadding(Util.multiplyWithDensity(20), 0, Util.multiplyWithDensity(20), 0);
		confirmBut = new Button(mPage);
		confirmBut.setText("確定送出");
		confirmBut.setWidth(mPage.width / 4);
		confirmBut.setOnClickListener(this);
		temp2.addView(confirmBut);
		
		TextView tv_space = new TextView(mPage);
		tv_space.setWidth(Util.multiplyWithDensity(30));
		temp2.addView(tv_space);
		
		cancelBut = new Button(mPage);
		cancelBut.setText("取消");
		cancelBut.setWidth(mPage.width / 4);
		cancelBut.setOnClickListener(this);
		temp2.addView(cancelBut);
		
		temp.addView(temp2);
		s.addView(temp);

		temp0.addView(s);
	}

	@Override
	public void initUI() {
		super.initUI();
		mPage.setMenuTitle("結售外幣(外幣轉台幣)");
		mPage.setHeadLeftButton("返回");
		setOnHeadBtnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Order matters: checkInputData also stores the final OTP into the transaction data before
		// the widget check runs. Disabling the button blocks repeat taps, and sendMsg turns it
		// back on. A failing widget check shows no message here.
		if (v.equals(confirmBut)) {
			if(checkInputData())
			{
				if(temOTP.checkpicOTP())
				{
					temOTP.closeKeyboard();
					confirmBut.setClickable(false);
					sendMsg();
				}
			}
			else
			{
				Util.showMsgConfirm(mPage, "請確認您的隨機密碼輸入是否正確。");
			}
		}else if (v.equals(cancelBut)){
			backToAccountMenu();
		}
	}

	public boolean checkInputData() {
		boolean chk = true;
		try {

			// The OTP text must parse as a positive int: "0042" passes as 42, while "0", "abc" or
			// a value past int range give false.
			String amountStr = temOTP.getOTP();
			// Stored before parsing, so the data holds the final OTP even when the check fails.
			m_transactionNTToForeignData.m_strOneTimePassw = temOTP.getFinalOTP();

			int amount = Integer.parseInt(amountStr);
			if (amount <= 0)
				chk = false;

		} catch (Exception e) {
			chk = false;
			e.printStackTrace();
		}
		return chk;
	}

	@Override
	public void OnHeadBtnClick(View btn) {
		switch (btn.getId()) {
		case 1000003:
			// Restores the first page on the stack when there is one; otherwise starts over at the
			// account menu.
			if (Configuration.DEFAULT_PAGE_STACK.size() > 0)
				restorePage(Configuration.DEFAULT_PAGE_STACK.get(0));
			else
				backToAccountMenu();
			break;
		}
	}

	public void sendMsg() {

		// Parameters go in this fixed order, with the OTP values read fresh from the widget and
		// custMail always empty.
		String msg =  "?payerAcctNo=" + m_transactionNTToForeignData.m_strPayerAcctNo + "&payeeAcctNo=" + m_transactionNTToForeignData.m_strPayeeAcctNo + "&txAmt=" + m_transactionNTToForeignData.m_strTxAmt
				+ "&curcd=" + m_transactionNTToForeignData.m_strCurcd + "&rate=" + m_transactionNTToForeignData.m_strRate + "&equs=" + m_transactionNTToForeignData.m_strEqus + "&omdflg="
				+ m_transactionNTToForeignData.m_strOmdflg + "&cdrate=" + m_transactionNTToForeignData.m_strCdrate + "&oneTimePasswd=" + temOTP.getFinalOTP()
				+ "&gotp="+temOTP.getpicOTP()
				+ "&remitType=" + m_transactionNTToForeignData.m_strRemitType
				+ "&custMail=";
		// Re-enabled here, undoing the disable in onClick.
		confirmBut.setClickable(true);
		new AccountTransactionForeignToNTTransferDonePage(mPage, msg,m_strSellChkResult);
	} 
	
	 
	 public void selectPhoneNumber()
	 {
		 Util.Log("this.TranData.PhoneVec="+m_transactionNTToForeignData.m_vecPhone.size());
		 
		final Vector _after = m_transactionNTToForeignData.m_vecPhone;
	 	
		String[] _otpArr = new String[_after.size()];
	 	_after.copyInto(_otpArr);
	 	
	 	AlertDialog.Builder builder = new AlertDialog.Builder(mPage);
	 	builder.setTitle("請選擇手機號碼");
	 	final String[] otpkArr = _otpArr;
	 	 
	 	builder.setItems(_otpArr, new DialogInterface.OnClickListener() {
	 	    public void onClick(DialogInterface dialog, int item) {
	 	    	String tempStr = otpkArr[item];
	 	    	try{
	 	    		// Keeps the text before the first '+': "ab+cd" gives "ab". An entry with no
	 	    		// '+' makes substring throw, and the catch only prints it, so no SMS is
	 	    		// requested.
	 	    		gidVer = tempStr.substring(0,tempStr.indexOf("+"));
	 	    		m_transactionNTToForeignData.m_strGidVerFormCard = gidVer;
	 	    		// The chosen prefix is also saved in the transaction data before being
	 	    		// appended to the SMS OTP URL.
	 	    		String result = Util.getHtml(Configuration.getSMSOTP + gidVer);
		 	    	JSONObject jObj = new JSONObject(result);
					JSONObject resObj = new JSONObject(jObj.getString("Result"));					
					if (!resObj.getString("rt").equals("0000")) {
						String msg = resObj.getString("msg");
						Util.showMsgConfirm(mPage,msg);
					}
					 
	 	    	}catch (Exception e) {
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

	private void backToAccountMenu() {
		Configuration.DEFAULT_PAGE_STACK.clear();
		new AccountMenuPage(mPage);
	}
}
