/*
 * Shows the details of a New Taiwan dollar transfer held in a TranNTData for the user to confirm,
 * and collects a one-time password before sending. The constructor appends the transfer values to
 * the row labels and builds the screen: a list of rows, an OTP widget, and confirm and cancel
 * buttons. On confirm, checkInputData validates the typed password and copies the final OTP into
 * TranData. A picture-OTP check follows, and then sendMsg builds two request strings and opens
 * AccountTransationNTTransferDonePage with them. selectPhoneNumber lets the user pick a phone and
 * asks the server for an SMS OTP.
 */
package com.weltero.mobilebank.page;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.weltero.android.ui.ImageListView;
import com.weltero.android.util.Util;
import com.weltero.mobilebank.Configuration;
import com.weltero.mobilebank.DataModel.TranNTData;
import com.weltero.mobilebank.fcb.ui.OTP;

import java.net.URLEncoder;
import java.util.Vector;

import org.json.JSONObject;

public class AccountTransationNTTransferConfirmPage extends DefaultPage implements
		View.OnClickListener {

	private Vector accVec = new Vector();
	ImageListView list = new ImageListView(this.mPage);
	/**
	 * Each instance gets its own copy of these labels, so the += in the constructor changes only
	 * this page's rows.
	 */
	private final String[] itemStr = { "轉出帳號: ", "轉入帳號: ", "轉帳金額: ", "存摺摘要: ",
			"E-Mail: ", "E-Mail內容: " };

	private TranNTData TranData;
	private String gidVer;
	private OTP temOTP;
	private Button confirmBut, cancelBut;
	private int getOTPType = 112105;

	public AccountTransationNTTransferConfirmPage(MainPage mPage,
			TranNTData TranData) {
		super(mPage);
		this.TranData = TranData;

		itemStr[0] += "\n" + TranData.PayerBank + TranData.PayerAcctNo;
		// ContractFlag chooses between the Payee* and OtherPayee* fields, and sendMsg repeats the
		// same choice, so the screen and the request name the same payee.
		if (TranData.ContractFlag) {
			itemStr[1] += "\n" + TranData.PayeeBank + TranData.PayeeAcctNo;
		} else {
			itemStr[1] += "\n" + TranData.OtherPayeeBank
					+ TranData.OtherPayeeAcctNo;
		}
		itemStr[2] += Util.addNumberPoint(TranData.TxAmt, "1");
		itemStr[3] += TranData.Memo;
		itemStr[4] += TranData.CustMail;
		itemStr[5] += TranData.CustMailMemo;
		showConfirmPage();
	}

	public void showConfirmPage() {
		LinearLayout contentLayout = mPage.getContentUI();
		LinearLayout listLayout = new LinearLayout(mPage);
		listLayout.setOrientation(LinearLayout.VERTICAL);
		ScrollView scrollView = new ScrollView(mPage);

		list.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		list.setPadding(Util.multiplyWithDensity(20), 0,
				Util.multiplyWithDensity(20), 0);
		list.setTextSize(Configuration.mBodySize);
		list.setTexts(itemStr);
		// Each row is 40+20 = 60 units high, so six labels give a list of
		// multiplyWithDensity(360).
		list.setHeight(40 + 20);
		listLayout.addView(list, mPage.width, Util
				.multiplyWithDensity((itemStr.length * (40 + 20))));

		LinearLayout detailLayout = new LinearLayout(mPage);
		detailLayout.setPadding(Util.multiplyWithDensity(20), 0,
				Util.multiplyWithDensity(20), 0);
		detailLayout.setOrientation(LinearLayout.VERTICAL);

		LinearLayout otpRow = new LinearLayout(mPage);
		otpRow.setPadding(Util.multiplyWithDensity(20), 0,
				Util.multiplyWithDensity(10), 0);
		otpRow.setGravity(Gravity.CENTER);
		// The OTP widget receives TranData, and checkInputData and sendMsg later read the entered
		// passwords from it.
		temOTP = new OTP(mPage,TranData);
		otpRow.addView(temOTP);
		listLayout.addView(otpRow);

		LinearLayout buttonRow = new LinearLayout(mPage);
		buttonRow.setGravity(Gravity.CENTER);
		buttonRow.setPadding(Util.multiplyWithDensity(20), 0,
				Util.multiplyWithDensity(20), 0);
		confirmBut = new Button(mPage);
		confirmBut.setWidth(mPage.width / 4);
		confirmBut.setText("確定送出");
		confirmBut.setOnClickListener(this);
		buttonRow.addView(confirmBut);
		TextView tv_space = new TextView(mPage);
		tv_space.setWidth(Util.multiplyWithDensity(30));
		buttonRow.addView(tv_space);
		cancelBut = new Button(mPage);
		cancelBut.setText("取消");
		cancelBut.setWidth(mPage.width / 4);
		cancelBut.setOnClickListener(this);
		buttonRow.addView(cancelBut);
		listLayout.addView(buttonRow);

		scrollView.addView(listLayout);
		contentLayout.addView(scrollView);

	}

	@Override
	public void initUI() {
		super.initUI();
		mPage.setMenuTitle("台幣轉帳確認");
		mPage.setHeadLeftButton("返回");
		setOnHeadBtnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// The soft keyboard is hidden on every click, using confirmBut's window token, before the
		// clicked view is checked.
		InputMethodManager imm = (InputMethodManager) mPage.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(confirmBut.getWindowToken(), 0);

		if (v.equals(confirmBut)) {
			if (checkInputData()) { // 未填寫或數字錯
				// The transfer is sent only if both the numeric OTP and the picture OTP pass;
				// otherwise nothing is sent.
				if(temOTP.checkpicOTP()) {
					temOTP.closeKeyboard();
					// The button is disabled so a second tap cannot start a second send; sendMsg
					// enables it again once the messages are built.
					confirmBut.setClickable(false);
					sendMsg();
				}
			} else {
				Util.showMsgConfirm(mPage, "請確認您的隨機密碼輸入是否正確。");
			}
		} else if (v.equals(cancelBut)) {
			backToAccountMenu();
		}
	}

	public boolean checkInputData() {

		boolean chk = true;
		try {
			String amountStr = temOTP.getOTP();
			// The final OTP is stored on TranData before parsing, so it is saved even when the
			// check below then fails.
			TranData.m_strOneTimePassw=temOTP.getFinalOTP();

			// A parse failure on empty or non-digit input is caught and gives false. A value with
			// leading zeros still passes, for example "012345" becomes 12345 > 0, but "000000"
			// becomes 0 and is rejected.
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
		case 1000003:
			// When earlier pages are stacked, entry 0 is restored without clearing the stack;
			// otherwise the page returns to the account menu.
			if (Configuration.DEFAULT_PAGE_STACK.size() > 0) {
				restorePage(Configuration.DEFAULT_PAGE_STACK
						.get(0));
			} else {
				backToAccountMenu();
			}
			break;
		default:
			break;
		}
	}

	
	public void sendMsg() {

		String PayerBank = TranData.PayerBank;
		String PayerAcctNo = TranData.PayerAcctNo;
		String PayerAcctKind = TranData.PayerACNT_KIND;
		String PayeBank, PayeeAcctNo;
		if (TranData.ContractFlag) {
			PayeBank = TranData.PayeeBank;
			PayeeAcctNo = TranData.PayeeAcctNo;
		} else {
			PayeBank = TranData.OtherPayeeBank;
			PayeeAcctNo = TranData.OtherPayeeAcctNo;
		}
		String TxAmt=TranData.TxAmt;

		String  Memo = TranData.Memo;
		String DelayFlag = TranData.DelayFlag;
		String OneTimePasswd = temOTP.getFinalOTP();
		String CustMail=TranData.CustMail;
		String CustMailMemo=TranData.CustMailMemo;
		
		// Bank codes, account numbers and DelayFlag go in raw, while amount, memo, OTP and mail
		// fields are URL-encoded with the single-argument URLEncoder.encode, which uses the
		// platform default charset.
		String msg="PayerBank="+PayerBank+
					"&PayerAcctNo="+PayerAcctNo+
					"&PayerAcctKind="+PayerAcctKind+
					"&PayeeBank="+PayeBank+
					"&PayeeAcctNo="+PayeeAcctNo+
					"&TxAmt="+URLEncoder.encode(TxAmt)+
					"&Memo="+URLEncoder.encode(Memo)+
					"&DelayFlag="+DelayFlag+
					"&OneTimePasswd="+URLEncoder.encode(OneTimePasswd)+
					"&CustMail="+URLEncoder.encode(CustMail)+
					"&CustMailMemo="+URLEncoder.encode(CustMailMemo)+
					"&gotp="+temOTP.getpicOTP();

		// msg2 matches msg except that DelayFlag is forced to "2"; the done page sends msg first
		// and sends msg2 only after an X0700 reply.
		DelayFlag="2";
		String msg2="PayerBank="+PayerBank+
		"&PayerAcctNo="+PayerAcctNo+
		"&PayerAcctKind="+PayerAcctKind+
		"&PayeeBank="+PayeBank+
		"&PayeeAcctNo="+PayeeAcctNo+
		"&TxAmt="+URLEncoder.encode(TxAmt)+
		"&Memo="+URLEncoder.encode(Memo)+
		"&DelayFlag="+DelayFlag+
		"&OneTimePasswd="+URLEncoder.encode(OneTimePasswd)+
		"&CustMail="+URLEncoder.encode(CustMail)+
		"&CustMailMemo="+URLEncoder.encode(CustMailMemo)+
		"&gotp="+temOTP.getpicOTP();	

		confirmBut.setClickable(true);
		new AccountTransationNTTransferDonePage(mPage, msg,msg2);
	}

	public void selectPhoneNumber() {

		Util
				.Log("this.TranData.PhoneVec="
						+ this.TranData.m_vecPhone.size());
		Vector temp = this.TranData.m_vecPhone;
		final String[] phones = new String[temp.size()];
		temp.copyInto(phones);

		AlertDialog.Builder builder = new AlertDialog.Builder(mPage);
		builder.setTitle("請選擇手機號碼");
		builder.setItems(phones, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {

				String tempStr = phones[item];
				try {
					// The verification id is the text before the first "+", so "A1+rest" gives
					// "A1". With no "+", substring(0, -1) throws, and the catch only prints it, so
					// no SMS OTP is requested.
					gidVer = tempStr.substring(0, tempStr.indexOf("+"));
					TranData.m_strGidVerFormCard = gidVer;
					String result = Util.getHtml(Configuration.getSMSOTP+gidVer);

					JSONObject jObj = new JSONObject(result);
					JSONObject resObj = new JSONObject(jObj.getString("Result"));
					// Only a non-"0000" result code is shown to the user; success is silent.
					if (!resObj.getString("rt").equals("0000")) {
						String msg = resObj.getString("msg");
						Util.showMsgConfirm(mPage, msg);
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		// 設定取消按鈕
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		});

		AlertDialog alert = builder.create();
		alert.show();
	}

	private void backToAccountMenu() {
		// Clearing the shared page stack first means a later back action cannot restore pages from
		// this transfer flow.
		Configuration.DEFAULT_PAGE_STACK.clear();
		new AccountMenuPage(mPage);
	}

}
