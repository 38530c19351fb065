/*
 * Shows a confirmation screen for a water-fee payment and passes the confirmed payment on to the
 * result page. The constructor appends the payment's account, due date, bill number, amount and
 * check code to fixed labels, then builds a scrollable view with those rows, an OTP widget and
 * confirm and cancel buttons. Confirm first requires the typed one-time password to parse as a
 * positive integer and the OTP widget's picture check to pass. Then sendMsg builds two query
 * strings and opens AccountTransationWaterDonePage with them. Cancel and the header back button
 * both open the payment menu.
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

public class AccountTransationWaterConfirmPage extends DefaultPage implements
		View.OnClickListener {

	
	private Button confirmBut;
	private Button cancelBut;


	
	
	private Vector accVec = new Vector();

	ImageListView list = new ImageListView(mPage);
	private TranPayData TranData;
	
	/**
	 * Instance field, so each page starts from the bare labels; the constructor appends one value
	 * to each, and the "\n" breaks the label or value onto a second line.
	 */
	private String[] itemStr = {"轉出帳號：","代收期限：","銷帳編號：","應繳總\n金額(TWD)：","檢核碼："};

	private OTP temOTP;
	private String gidVer;

	public AccountTransationWaterConfirmPage(MainPage page, TranPayData TranData) {
		super(page);
		this.TranData = TranData;
		// The values must be appended before showConfirmPage runs, because it hands itemStr to the
		// list as it is at that moment.
		itemStr[0] +="\n"+TranData.PayerAcctNo;
		itemStr[1] +=Util.parseVTWDate(TranData.ExpireDate);
		itemStr[2] +=TranData.TransAcctNo;
		itemStr[3] +=Util.addNumberPoint(TranData.TxAmt, "1");
		itemStr[4] +=TranData.CheckCode;
		showConfirmPage();
	}

	public void showConfirmPage() {
		LinearLayout contentLayout = mPage.getContentUI();
		LinearLayout layout = new LinearLayout(mPage);
		layout.setOrientation(LinearLayout.VERTICAL);
		ScrollView scrollView = new ScrollView(mPage);
		list.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		list.setPadding(Util.multiplyWithDensity(20), 0, Util
				.multiplyWithDensity(20), 0);

		list.setTextSize(Configuration.subTitSize);
		list.setTexts(itemStr);

		// The list height grows with the row count: five rows give multiplyWithDensity(300).
		layout.addView(list, mPage.width, Util.multiplyWithDensity(itemStr.length*60));

		LinearLayout otpLayout = new LinearLayout(mPage);
		otpLayout.setPadding(Util.multiplyWithDensity(20), 0, Util
				.multiplyWithDensity(20), 0);
		otpLayout.setOrientation(LinearLayout.VERTICAL);
		otpLayout.setGravity(Gravity.CENTER);
		
		// The OTP widget receives the same TranData that checkInputData and sendMsg later write
		// the password into.
		temOTP = new OTP(mPage,TranData);
		otpLayout.addView(temOTP);
		layout.addView(otpLayout);

		LinearLayout btnLayout = new LinearLayout(mPage);
		btnLayout.setGravity(Gravity.CENTER);
		btnLayout.setPadding(Util.multiplyWithDensity(20), 0, Util
				.multiplyWithDensity(20), 0);

		confirmBut = new Button(mPage);
		confirmBut.setText("確認");
		confirmBut.setOnClickListener(this);
		btnLayout.addView(confirmBut);
		TextView tv_space = new TextView(mPage);
		tv_space.setWidth(Util.multiplyWithDensity(30));
		btnLayout.addView(tv_space);
		cancelBut = new Button(mPage);
		cancelBut.setText("取消");
		cancelBut.setOnClickListener(this);
		btnLayout.addView(cancelBut);

		layout.addView(btnLayout);

		scrollView.addView(layout);
		contentLayout.addView(scrollView);

	}

	@Override
	public void initUI() {
		super.initUI();
		mPage.setMenuTitle("繳交臺灣自來水水費確認");
		mPage.setHeadLeftButton("返回");
	}

	@Override
	public void onClick(View v) {
		if (v.equals(confirmBut)) {
			// sendMsg runs only when the typed password parses as a positive number and the
			// picture OTP check also passes.
			if (checkInputData()) {
				if(temOTP.checkpicOTP()) sendMsg();
			} else {
				Util.showMsgConfirm(mPage, "請確認您的隨機密碼輸入是否正確。");
			}
		} 
		else if (v.equals(cancelBut)) {
				new AccountMenuPaymentPage(mPage);
		} 
	}

	public boolean checkInputData() {
		boolean chk = true;
		try {
			// The text is stored in TranData before parsing, so it is kept even when the check
			// fails; "0" gives false, "abc" throws and gives false, and "012345" parses to 12345
			// and passes while the stored string keeps its leading zero.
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

		case 1000003:
			new AccountMenuPaymentPage(mPage);
			break;
		}
	}
	
	public void sendMsg() {
		// The stored password becomes the card value from m_strGidVerFormCard followed by the
		// typed password; this combined string is what OneTimePasswd carries.
		if(temOTP.getOTPType() == 112105)
			TranData.m_strOneTimePassw = TranData.m_strGidVerFormCard+TranData.m_strOneTimePassw;
		else
			TranData.m_strOneTimePassw = TranData.m_strGidVerFormCard+TranData.m_strOneTimePassw;
		// The TransAcctNo parameter is filled from WaterFeeNumber; msg2 repeats msg with
		// DelayFlag=2 inserted before OneTimePasswd, so the result page can resend with it.
		String msg = "PayerAcctNo="+TranData.PayerAcctNo+"&TransAcctNo="+TranData.WaterFeeNumber
		+"&ExpireDate="+TranData.ExpireDate+"&CheckCode="+TranData.CheckCode+"&TxAmt="+TranData.TxAmt
		+"&OneTimePasswd="+TranData.m_strOneTimePassw+"&gotp="+temOTP.getpicOTP();
		
		String DelayFlag = "2";
		String msg2 = "PayerAcctNo="+TranData.PayerAcctNo+"&TransAcctNo="+TranData.WaterFeeNumber
		+"&ExpireDate="+TranData.ExpireDate+"&CheckCode="+TranData.CheckCode+"&TxAmt="+TranData.TxAmt
		+"&DelayFlag="+DelayFlag+"&OneTimePasswd="+TranData.m_strOneTimePassw+"&gotp="+temOTP.getpicOTP();
		// Blocks further taps on confirm so the result page is not opened twice.
		confirmBut.setClickable(false);
		new AccountTransationWaterDonePage(mPage,msg,TranData,msg2);
	}
}
