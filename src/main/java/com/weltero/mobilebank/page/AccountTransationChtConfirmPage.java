/*
 * Shows a read-only summary of a telephone bill payment built from the positional data array. It
 * collects a one-time password and a picture code through the OTP widget, and on confirm hands two
 * prepared request strings to AccountTransationChtDonePage. The constructor fills the labels and
 * builds the view at once, so data must already hold every index the constructor and sendMsg read,
 * up to 20. On confirm, onClick runs checkInputData, then the picture code check, and only then
 * sendMsg; cancel and the header back button leave for menu pages.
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
import com.weltero.mobilebank.DataModel.TranDataBase;
import com.weltero.mobilebank.fcb.ui.OTP;

import java.net.URLEncoder;
import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 中華電信轉帳繳費
 */
public class AccountTransationChtConfirmPage extends DefaultPage implements View.OnClickListener {
	private Vector<String> accVec = new Vector<String>();
	ImageListView list = new ImageListView(mPage);
	private Button confirmBut, cancelBut;
	private OTP temOTP;
	/**
	 * Label prefixes; the constructor appends the values to them, so this order fixes the row
	 * order in the list.
	 */
	private String[] itemStr = new String[] { "轉出帳號：", "電話號碼：", "列帳年月 ： ", "繳費金額： ", "繳費期限： " };
	private String[] email = null;
	private String[] absArr = null;
	private String payerAcctKind = "";
	private int acntIdx = -1;
	private int toAcntIdx = -1;
	private String[] data = null;
	private TranDataBase TranData;

	public AccountTransationChtConfirmPage(MainPage page, String[] _data, TranDataBase _TranData) {
		super(page);
		this.data = _data;
		this.TranData = _TranData;
		itemStr[0] += "\n" + data[1];
		// The phone number is shown as area code (data[20]) followed directly by the number
		// (data[14]), with no separator.
		itemStr[1] += data[20] + data[14];
		itemStr[2] += data[18];
		// parseInt throws on a non-numeric amount, which aborts construction; it also drops
		// leading zeros, so "01500" is formatted from "1500".
		itemStr[3] += Util.addNumberPoint(Integer.parseInt(data[12])+"", "1");
		itemStr[4] += Util.parseVENDate(data[13]);
		showConfirmPage();
	}

	public void setUrlResult(String urlResult) {
		Util.Log("[AccountTransationNTTransferMenuPage.setUrlResult]" + urlResult);
		try {
			JSONObject jObject = new JSONObject(urlResult);
			JSONObject jsonResult = new JSONObject(jObject.getString("Result"));
			if (jsonResult.getString("rt").equals("9999")) {
				Util.showMsgConfirm(mPage, jsonResult.getString("msg"));
				return;
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void showConfirmPage() {
		LinearLayout blockLayout = mPage.getContentUI();
		LinearLayout layout = new LinearLayout(mPage);
		layout.setLayoutParams(new ViewGroup.LayoutParams(mPage.width, ViewGroup.LayoutParams.WRAP_CONTENT));
		layout.setOrientation(LinearLayout.VERTICAL);
		ScrollView scrollView = new ScrollView(mPage);
		list.setLayoutParams(new ViewGroup.LayoutParams(mPage.width, ViewGroup.LayoutParams.WRAP_CONTENT));
		list.setEventId(new int[] { 112110, 112120, 112130, 112140, 112150, 112160 });
		list.setPadding(Util.multiplyWithDensity(10), 0, Util.multiplyWithDensity(10), 0);
		list.setTextSize(Configuration.mBodySize);
		list.setTexts(itemStr);
		// The list gets 60 dp per label, so five labels give 300 dp.
		layout.addView(list, mPage.width - 40, Util.multiplyWithDensity(itemStr.length * 60));

		temOTP = new OTP(mPage, TranData);
		layout.addView(temOTP);

		LinearLayout hLayout = new LinearLayout(mPage);
		hLayout.setGravity(Gravity.CENTER);
		int buttonWidth = Util.multiplyWithDensity(60);
		confirmBut = new Button(mPage);
		confirmBut.setText("確認");
		confirmBut.setWidth(buttonWidth);
		confirmBut.setOnClickListener(this);
		hLayout.addView(confirmBut);

		TextView row = new TextView(mPage);
		row.setWidth(Util.multiplyWithDensity(30));
		hLayout.addView(row);

		cancelBut = new Button(mPage);
		cancelBut.setText("取消");
		cancelBut.setWidth(buttonWidth);
		cancelBut.setOnClickListener(this);
		hLayout.addView(cancelBut);

		layout.addView(hLayout);
		scrollView.addView(layout);
		blockLayout.addView(scrollView);
	}

	public void initUI() {
		super.initUI();
		mPage.setMenuTitle("中華電信繳費確認");
		mPage.setHeadLeftButton("返回");
	}

	public void onClick(View v) {
		// Base page handling runs first, for every clicked view.
		super.onClick(v);
		if (v.equals(confirmBut)) {
			if (checkInputData()) {
				// Sent only when the picture code check passes; sendMsg makes the button
				// clickable again before leaving the page.
				if (temOTP.checkpicOTP()) {
					confirmBut.setClickable(false);
					sendMsg();
				}
			} else {
				Util.showMsgConfirm(mPage, "請確認您的隨機密碼輸入是否正確。");
			}
		} else if (v.equals(cancelBut)) {
			new AccountMenuPage(mPage);
		}
	}

	public boolean checkInputData() {
		boolean retbl = true;
		try {
			// The entered password is written into data[8] before it is validated, so a rejected
			// value stays there too.
			data[8] = temOTP.getOTP();
			// Non-numeric text, or more digits than an int holds, throws and returns false;
			// all-zero input such as "000000" parses to 0 and is also rejected.
			int otp = Integer.parseInt(data[8]);
			if (otp <= 0) {
				retbl = false;
			}
		} catch (Exception ex) {
			retbl = false;
			ex.printStackTrace();
		}
		return retbl;
	}

	@Override
	public void OnHeadBtnClick(View v) {
		switch (v.getId()) {
		// Only this header button id is handled; any other id does nothing.
		case 1000003:
			new AccountTransationMenuPage(mPage);
			break;
		}
	}

	public void sendMsg() {
		String acctKind = data[0];
		String PayerAcctNo = data[1];
		String toAcctNo = data[2];
		String transferAmt = data[3];
		String memo = data[4];
		String payeeName = data[5];
		String remark = data[6];
		String DelayFlag = data[7];
		// The password sent is read from the widget again here, not taken from data[8].
		String OneTimePasswd = temOTP.getFinalOTP();
		String fee = data[9];
		String feeKind = data[10];
		String CHKDGT = data[11];
		String BILLAMT = data[12];
		String TELNO = data[14];
		String LASTDATE = data[15];
		String OFFICE = data[16];
		String BILLID = data[17];
		// Only BILLID is URL-encoded; the other values go into the query as they are, and OFFICE
		// is only trimmed.
		BILLID = URLEncoder.encode(BILLID);
		String BILLYM = data[18];
		String OP = data[19];
		String AreaNo = data[20];

		// Query suffix that the done page appends to the payment URL; it carries both the one-time
		// password and the picture code.
		String reqMsg = "PayerAcctNo=" + PayerAcctNo + "&DelayFlag=" + DelayFlag + "&OP=TD&oneTimePasswd=" + OneTimePasswd + "&TELNO=" + TELNO + "&BILLAMT=" + BILLAMT + "&CHKDGT=" + CHKDGT + "&LASTDATE=" + LASTDATE + "&OFFICE=" + OFFICE.trim() + "&BILLID=" + BILLID + "&OP=" + OP + "&AreaNo=" + AreaNo + "&BILLYM=" + BILLYM + "&gotp=" + temOTP.getpicOTP();

		// Identical to reqMsg except that DelayFlag is fixed to 2; the done page sends it only
		// after an X0700 reply and the user's agreement.
		String reqMsg2 = "PayerAcctNo=" + PayerAcctNo + "&DelayFlag=" + "2" + "&OP=TD&oneTimePasswd=" + OneTimePasswd + "&TELNO=" + TELNO + "&BILLAMT=" + BILLAMT + "&CHKDGT=" + CHKDGT + "&LASTDATE=" + LASTDATE + "&OFFICE=" + OFFICE.trim() + "&BILLID=" + BILLID + "&OP=" + OP + "&AreaNo=" + AreaNo + "&BILLYM=" + BILLYM + "&gotp=" + temOTP.getpicOTP();

		confirmBut.setClickable(true);
		new AccountTransationChtDonePage(mPage, reqMsg, reqMsg2);
	}
}
