/*
 * Builds the confirmation screen for an electricity bill payment and passes the confirmed request
 * on to AccountTransationPowerDonePage. The constructor appends TranPayData values to the fixed
 * labels. showConfirmPage then lays out those rows, an OTP input widget and the confirm and cancel
 * buttons. On confirm, onClick runs checkInputData, which copies the entered code into the shared
 * TranData. It then runs the widget's picture check, and only after both pass does it call
 * sendMsg, which rewrites that password field and builds both query strings.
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

import java.util.Vector;

public class AccountTransationPowerConfirmPage extends DefaultPage implements View.OnClickListener {
	private OTP temOTP;
	private Vector accVec = new Vector();
	ImageListView list = new ImageListView(mPage);
	/**
	 * Values are appended to these labels in the constructor by index, so their order must match
	 * the indices used there.
	 */
	private String[] itemStr = { "轉出帳號：", "代收期限：", "電號：", "應繳總\n金額(TWD)：  ", "檢核碼： " };
	private Button confirmBut, cancelBut;
	private TranPayData TranData;
	private String gidVer;

	public AccountTransationPowerConfirmPage(MainPage p, TranPayData data) {
		super(p);
		TranData = data;
		
		itemStr[0] += "\n" + TranData.PayerAcctNo;
		itemStr[1] += Util.parseVTWDate(TranData.ExpireDate);
		itemStr[2] += TranData.TransAcctNo;
		Util.Log("TranData.TxAmt=" + TranData.TxAmt);
		// TxAmt is parsed as an int before formatting, so a non-numeric or out-of-range amount
		// throws NumberFormatException out of the constructor; parsing also drops leading zeros,
		// so "000150" becomes "150".
		itemStr[3] += Util.addNumberPoint("" + Integer.parseInt(TranData.TxAmt), "1");
		itemStr[4] += TranData.CheckCode;
		showConfirmPage();
	}
	
	public void showConfirmPage(){
		LinearLayout temp0 = mPage.getContentUI();
		LinearLayout temp = new LinearLayout(mPage);
		temp.setOrientation(LinearLayout.VERTICAL);

		ScrollView scrollView = new ScrollView(mPage);

		list.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		list.setPadding(Util.multiplyWithDensity(20), 0, Util.multiplyWithDensity(20), 0);
		list.setTextSize(Configuration.subTitSize);
		list.setTexts(itemStr);
		// The height is 60 density-scaled units per row, so the five labels get 300.
		temp.addView(list, mPage.width, Util.multiplyWithDensity(itemStr.length * 60));
		
		LinearLayout temp1 = new LinearLayout(mPage);
		temp1.setPadding(Util.multiplyWithDensity(20), 0, Util.multiplyWithDensity(20), 0);
		temp1.setOrientation(LinearLayout.VERTICAL);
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
		mPage.setMenuTitle("繳交電費確認");
		mPage.setHeadLeftButton("返回");
		setOnHeadBtnClickListener(this);
	}

	public void onClick(View v) {
		super.onClick(v);
		if (v.equals(confirmBut)) {
			if (checkInputData()) {

				if (temOTP.checkpicOTP()) {
					// This blocks repeat taps while the request is built; sendMsg makes the button
					// clickable again before it opens the result page.
					confirmBut.setClickable(false);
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
	 * This passes only when the entered code parses as a positive int; empty, non-numeric or
	 * overflowing input is caught and returns false. The raw text is stored in TranData even when
	 * the check fails.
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

	public void OnHeadBtnClick(View btn) {
		switch (btn.getId()) {
		// head left button
		case 1000003:
			new AccountMenuPaymentPage(mPage);
			break;
		}
	}

	/**
	 * This must follow checkInputData, which resets m_strOneTimePassw from the input; this method
	 * then adds the card value in front, so without that reset a second call would add it twice.
	 */
	public void sendMsg() {
		if (temOTP.getOTPType() == 112105) {
			TranData.m_strOneTimePassw = TranData.m_strGidVerFormCard + TranData.m_strOneTimePassw;
		} else {
			// For types other than 112105 the picture code is embedded in the password value
			// itself, and both query strings still add their own gotp parameter.
			TranData.m_strOneTimePassw = TranData.m_strGidVerFormCard + TranData.m_strOneTimePassw + "&gotp=" + temOTP.getpicOTP();
		}
		String msg = "PayerAcctNo=" + TranData.PayerAcctNo + "&TransAcctNo=" + TranData.TransAcctNo + "&ExpireDate=" + TranData.ExpireDate + "&CheckCode="
				+ TranData.CheckCode + "&TxAmt=" + TranData.TxAmt + "&OneTimePasswd=" + TranData.m_strOneTimePassw + "&gotp=" + temOTP.getpicOTP();
		String DelayFlag = "2";
		// msg2 differs from msg only by DelayFlag=2; the done page sends it when the first request
		// is answered with X0700.
		String msg2 = "PayerAcctNo=" + TranData.PayerAcctNo + "&TransAcctNo=" + TranData.TransAcctNo + "&ExpireDate=" + TranData.ExpireDate + "&CheckCode="
				+ TranData.CheckCode + "&TxAmt=" + TranData.TxAmt + "&DelayFlag=" + DelayFlag + "&OneTimePasswd=" + TranData.m_strOneTimePassw + "&gotp="
				+ temOTP.getpicOTP();
		confirmBut.setClickable(true);
		new AccountTransationPowerDonePage(mPage, msg, TranData, msg2);
	}
}
