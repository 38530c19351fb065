/*
 * Shows the details of a pending fuel-fee payment, an OTP entry widget and confirm/cancel buttons,
 * then hands two prepared requests to the result page. The constructor fills the labels from the
 * TranPayData and builds the layout at once. On confirm, checkInputData copies the typed password
 * into TranData and requires a positive integer, then temOTP.checkpicOTP() must pass before
 * sendMsg runs. sendMsg prefixes the password, builds two URL-encoded query strings that differ
 * only by DelayFlag=2, and passes both to AccountTransportFuelsDonePage. Cancel and head button
 * 1000003 go back to AccountMenuPaymentPage.
 */
package com.weltero.mobilebank.page;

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
import com.weltero.mobilebank.DataModel.TranPayData;
import com.weltero.mobilebank.fcb.ui.OTP;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Vector;

public class AccountTransportFuelsConfirmPage extends DefaultPage implements
View.OnClickListener {
	
	
	// 私有變數宣告
	
	
	private Vector		accVec			= new Vector();
	
	private TranPayData		TranData		= null;

	ImageListView			list			= new ImageListView(mPage);

	
	
	/**
	 * Each page gets its own copy of this array, so the values the constructor appends never pile
	 * up across pages.
	 */
	private String[]		itemStr			= { "轉出帳號：", "繳款類別：", "銷帳編號：",
			"應繳總\n金額(TWD)：", "繳納截止日：" };
	
	
	private Button			confirmBut;
	private Button			cancelBut;


	private String			gidVer;

	/* 交易密碼 */
	private OTP				temOTP;

	public AccountTransportFuelsConfirmPage(MainPage page ,  TranPayData TranData) {
		super(page);
		
		this.TranData = TranData;

		// The account number goes on its own line below its label; the other values follow their
		// label directly.
		itemStr[0] = itemStr[0] + "\n" + TranData.PayerAcctNo;
		itemStr[1] = itemStr[1] + TranData.FuelsKind;
		itemStr[2] = itemStr[2] + TranData.TransAcctNo;
		itemStr[3] = itemStr[3] + Util.addNumberPoint(TranData.TxAmt, "1");
		itemStr[4] = itemStr[4] + TranData.ExpireDate;
		
		// Runs after the labels are filled, so the list shows the complete texts.
		showConfirmPage();

	}

	public void showConfirmPage() {

		LinearLayout temp0 = mPage.getContentUI();

		LinearLayout temp = new LinearLayout(mPage);
		temp.setOrientation(LinearLayout.VERTICAL);
		ScrollView scrollView = new ScrollView(mPage);
		
		// 資訊
				list.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));
				list.setPadding(Util.multiplyWithDensity(20), 0, Util.multiplyWithDensity(20), 0);
				list.setTextSize(Configuration.subTitSize);
				list.setTexts(itemStr);
				// Height is 60 density-scaled units per row, so the five labels take
				// multiplyWithDensity(300).
				temp.addView(list, mPage.width, Util.multiplyWithDensity(itemStr.length * 60));
				

				LinearLayout temp1 = new LinearLayout(mPage);
				temp1.setPadding(Util.multiplyWithDensity(20), 0, Util.multiplyWithDensity(20), 0);
				temp1.setOrientation(LinearLayout.VERTICAL);
				temp1.setGravity(Gravity.CENTER);
				temOTP = new OTP(mPage, TranData);
				temp1.addView(temOTP);
				temp.addView(temp1);	
				
				
				LinearLayout temp2 = new LinearLayout(mPage);
				temp2.setGravity(Gravity.CENTER);
				temp2.setPadding(Util.multiplyWithDensity(20), 0, Util.multiplyWithDensity(20), 0);
				confirmBut = new Button(mPage);
				confirmBut.setText("確認");
				confirmBut.setOnClickListener(this);
				temp2.addView(confirmBut);
				
				TextView tv_space = new TextView(mPage);
				tv_space.setWidth(Util.multiplyWithDensity(30));
				temp2.addView(tv_space);
				
				cancelBut = new Button(mPage);
				cancelBut.setText("取消");
				cancelBut.setOnClickListener(this);
				temp2.addView(cancelBut);				
				temp.addView(temp2);

				scrollView.addView(temp);
				temp0.addView(scrollView);
	}

	public void initUI() {
		super.initUI();

		mPage.setMenuTitle("繳交汽機車燃料使用費確認");
		mPage.setHeadLeftButton("返回");

	}

	@Override
	public void onClick(View v) {

		if (v.equals(confirmBut)) {

			// checkInputData must run first: it stores the typed password in
			// TranData.m_strOneTimePassw, which sendMsg then prefixes and sends.
			if (checkInputData()) {
				if (temOTP.checkpicOTP()) {
					// Disabling the button keeps a second tap from starting another submission.
					confirmBut.setClickable(false);
					// This runs only when checkpicOTP also passes.
					sendMsg();
				}
			} else {
				Util.showMsgConfirm(mPage, "請確認您的隨機密碼輸入是否正確。");
			}
		} else if (v.equals(cancelBut)) {
			new AccountMenuPaymentPage(mPage);
		} 
	}

	/**
	 * Parses the typed OTP as an int: "123456" passes, while "0", "-5", empty text, letters or
	 * "3000000000" (beyond int range) fail. The raw text is stored in TranData even when the check
	 * fails.
	 */
	public boolean checkInputData() {
		boolean chk = true;
		try {
			String amountStr = temOTP.getOTP();
			TranData.m_strOneTimePassw = amountStr;
			int amount = Integer.parseInt(amountStr);

			if (amount <= 0) {
				chk = false;
			}

		} catch (Exception e) {
			chk = false;
			e.printStackTrace();
		}

		return chk;
	}

	@Override
	public void OnHeadBtnClick(View btn) {
		switch (btn.getId()) {
		// Only id 1000003 is handled; other head buttons do nothing.
		case 1000003:
			new AccountMenuPaymentPage(mPage);
		}
	}

	public void sendMsg() {
		// Both paths prepend m_strGidVerFormCard to the stored password, so this must run once per
		// value stored by checkInputData, or the prefix is added twice.
		switch (temOTP.getOTPType()) {
		
		case 112105:
			TranData.m_strOneTimePassw = TranData.m_strGidVerFormCard+TranData.m_strOneTimePassw;
			break;
		default:			
			TranData.m_strOneTimePassw = TranData.m_strGidVerFormCard+TranData.m_strOneTimePassw;
		}
		
		String msg = 
				"PayerAcctNo="+ encodeParam(TranData.PayerAcctNo) +
				"&TransAcctNo="+ encodeParam(TranData.TransAcctNo) +
				"&ExpireDate="+ encodeParam(TranData.ExpireDate) +
				"&CheckCode="+ encodeParam(TranData.CheckCode) +
				"&TxAmt="+ encodeParam(TranData.TxAmt) +
				"&OneTimePasswd="+ encodeParam(TranData.m_strOneTimePassw) +
				"&gotp="+ encodeParam(temOTP.getpicOTP());
		
		// The second request matches the first but adds DelayFlag=2; the result page keeps it and
		// sends it only if the first reply asks for it.
		String DelayFlag ="2";
		String msg2 =
				"PayerAcctNo="+ encodeParam(TranData.PayerAcctNo) +
				"&TransAcctNo="+ encodeParam(TranData.TransAcctNo) +
				"&ExpireDate="+ encodeParam(TranData.ExpireDate) +
				"&CheckCode="+ encodeParam(TranData.CheckCode) +
				"&TxAmt="+ encodeParam(TranData.TxAmt) +
				"&DelayFlag="+ encodeParam(DelayFlag) +
				"&OneTimePasswd="+ encodeParam(TranData.m_strOneTimePassw) +
				"&gotp="+ encodeParam(temOTP.getpicOTP());
		

		new AccountTransportFuelsDonePage(mPage, msg, TranData, msg2);

	}

	/**
	 * String.valueOf turns null into the text "null". URL encoding makes values safe inside the
	 * query, e.g. "A B&C" becomes "A+B%26C". If UTF-8 were unsupported, the raw string would be
	 * returned.
	 */
	private static String encodeParam(Object value) {
		String str = String.valueOf(value);
		try {
			return URLEncoder.encode(str, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return str;
		}
	}
}
