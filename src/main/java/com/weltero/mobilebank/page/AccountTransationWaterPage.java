/*
 * Drives a form for paying a water bill from one of the user's accounts. The constructor shows a
 * notice dialog: confirming starts a DownloadHtml task, and cancelling returns to
 * AccountMenuPaymentPage. setUrlResult parses the account list, OTP entries and server date, then
 * calls buildUI, which draws five label/value rows plus confirm and cancel buttons. Tapping a row
 * opens a picker or a numeric input dialog that writes into the shared TranData. Confirm runs
 * checkInputData, asks the server through CheckRemit and, if the server accepts, opens
 * AccountTransationWaterConfirmPage with TranData.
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
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.weltero.android.util.Util;
import com.weltero.mobilebank.Configuration;
import com.weltero.mobilebank.DataModel.TranPayData;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

public class AccountTransationWaterPage extends DefaultPage implements
		View.OnClickListener {

	/**
	 * Both arrays have nine slots, but buildUI fills only the first itemStr.length (five) of them;
	 * the value views take their index as their view id, which onClick uses to pick a dialog.
	 */
	private TextView[] input_tv = new TextView[9];
	private TextView[] tv = new TextView[9];

	/**
	 * Row height of 55 density-independent units converted to pixels, shared by the label and
	 * value views.
	 */
	private int tv_h = Util.multiplyWithDensity(55);

	/**
	 * Holds one JSONObject per account from msgArray; showDialog reads DISP_ACNT, ACNT_BRN_ID,
	 * ACNT and CURCD from each.
	 */
	private Vector accVec = new Vector();

	/**
	 * OTP entries stored as "gidVer+cardNumber": those whose gidVer starts with 'C' go here, all
	 * others go to otherphoneVec.
	 */
	private Vector phoneVec = new Vector();
	private Vector otherphoneVec = new Vector();
	TranPayData TranData = new TranPayData();

	private String[] itemStr = { "轉出帳號：", "代收期限：", "銷帳編號：", "應繳總\n金額(TWD)：",
			"檢核碼：" };

	/**
	 * Dialog titles, indexed like itemStr; showDialog strips the final character (the full-width
	 * colon) for its picker title.
	 */
	private String[] itemStr1 = { "轉出帳號：", "代收期限EX:(YYYMMDD)1000115：",
			"銷帳編號：", "應繳總\n金額(TWD)：", "檢核碼：" };
	String[] accountNames = null;
	String[] branchIds = null;
	String[] accountNos = null;
	String[] currencies = null;

	private String title = "";
	private String msgStr = "";
	LinearLayout temp2;
	private Button confirmBut;
	private Button cancelBut;
	/**
	 * Server date from setUrlResult; it stays empty if that response never parsed, and
	 * checkInputData then treats it as 0.
	 */
	private String SYS_DATE = "";

	public AccountTransationWaterPage(MainPage mPage) {
		super(mPage);

		title = "繳交水費-注意事項";
		msgStr = "1.有關代收期限，水號，繳款金額，查核碼之輸入，請參考繳費單上網路銀行繳費鍵入說明。\n2.網銀不處理逾期水費繳款。";
		AlertDialog.Builder builder = new AlertDialog.Builder(mPage);
		builder.setTitle(title);
		builder.setMessage(msgStr);

		builder.setPositiveButton("確定",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {

						new DownloadHtml()
								.execute(new String[] { Configuration.contAccountUrl });

					}
				});

		builder.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {

						cancelPay();

					}
				});
		AlertDialog alert = builder.create();
		alert.show();

	}

	public void cancelPay() {
		new AccountMenuPaymentPage(mPage);
	}

	/**
	 * The "Result" field holds a JSON string, and its "msg" field is itself a JSON string that
	 * carries msgArray, SYS_DATE and otpArray. An rt other than "0000" shows an error but parsing
	 * still goes on; any exception stops the parsing. buildUI runs in every case, even on null, so
	 * the form still appears with whatever lists were filled.
	 */
	public void setUrlResult(String result) {
		if (result != null) {
			try {
				JSONObject jObj = new JSONObject(result);
				JSONObject resObj = null;
				/* result 是當前登入的使用者所有帳號 */
				resObj = new JSONObject(jObj.getString("Result"));
				String rt = resObj.getString("rt");
				resObj.getString("msg");

				if (!rt.equals("0000")) {
					Util.showTradErr(mPage, resObj);
				}

				resObj = new JSONObject(resObj.getString("msg"));
				JSONArray msgArray = resObj.getJSONArray("msgArray");
				SYS_DATE = resObj.getString("SYS_DATE");

				JSONObject account;
				for (int j = 0; j < msgArray.length(); j++) {
					account = msgArray.getJSONObject(j);
					accVec.add(account);
				}

				/* otp 是當前登入的使用者所有otpModule */
				JSONArray otpArr = resObj.getJSONArray("otpArray");
				JSONObject otp;
				for (int i = 0; i < otpArr.length(); i++) {
					otp = otpArr.getJSONObject(i);
					Util.Log(otp.getString("gidVer") + ":"
							+ otp.getString("cardNumber"));
					if (otp.getString("gidVer").charAt(0) == 'C')
						phoneVec.add(otp.getString("gidVer") + "+"
								+ otp.getString("cardNumber"));
					else
						otherphoneVec.add(otp.getString("gidVer") + "+"
								+ otp.getString("cardNumber"));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		Util.Log("[AccountTransationNTTransferMenuPage.setUrlResult]" + result);
		buildUI();

	}

	@Override
	public void initUI() {
		super.initUI();

		mPage.setMenuTitle("繳交臺灣自來水水費");
		mPage.setHeadLeftButton("返回");
		setOnHeadBtnClickListener(this);
	}

	/**
	 * Adds a new ScrollView to the main content each time it runs, so it is meant to be called
	 * once per page. Each row pairs a black label with a grey clickable value view; the view turns
	 * black once a value has been chosen. The temp2 field ends up holding the last row, while the
	 * button row uses a local variable of the same name.
	 */
	public void buildUI() {

		ScrollView s = new ScrollView(mPage);
		s.setPadding(Util.multiplyWithDensity(10), 0,
				Util.multiplyWithDensity(10), Util.multiplyWithDensity(10));

		LinearLayout temp1 = new LinearLayout(mPage);
		temp1.setOrientation(LinearLayout.VERTICAL);

		for (int i = 0; i < itemStr.length; i++) {
			temp2 = new LinearLayout(mPage);
			temp2.setPadding(0, 0, 0, Util.multiplyWithDensity(5));
			temp2.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.FILL_PARENT));
			temp2.setOrientation(LinearLayout.HORIZONTAL);

			tv[i] = new TextView(mPage);
			tv[i].setPadding(0, 0, 0, 0);
			tv[i].setTextSize(Configuration.mBodySize);
			tv[i].setText(itemStr[i]);
			tv[i].setHeight(tv_h);
			tv[i].setTextColor(Color.BLACK);

			input_tv[i] = new TextView(mPage);
			input_tv[i].setPadding(0, 0, 0, 0);
			input_tv[i].setGravity(Gravity.CENTER_VERTICAL);

			input_tv[i].setTextSize(Configuration.mBodySize);
			// Index 0 is the account picker, so it hints "select"; the other rows take typed
			// input, and row 1 swaps in a hint that shows the date format.
			if (i > 0)
			{	
				input_tv[i].setHint("請輸入");

			}
			else
			{	
				input_tv[i].setHint("請選擇");
			}
			if (i == 1)
			{

				input_tv[i].setHint("請輸入代收期限EX:(YYYMMDD)1000115");

			}
			input_tv[i].setHeight(tv_h);
			input_tv[i].setWidth(mPage.width - 100);

			input_tv[i].setTextColor(Color.GRAY);
			input_tv[i].setId(i);

			input_tv[i].setOnClickListener(this);

			temp2.addView(tv[i]);
			temp2.addView(input_tv[i]);

			temp1.addView(temp2);
			TextView tv_e = new TextView(mPage);
			tv_e.setBackgroundColor(Color.WHITE);
			tv_e.setPadding(0, 0, 0, 0);
			tv_e.setHeight(Util.multiplyWithDensity(2));
			temp1
					.addView(tv_e, mPage.width - 50,
							2);
		}

		TextView tv_e = new TextView(mPage);
		tv_e.setHeight(Util.multiplyWithDensity(5));
		temp1.addView(tv_e, mPage.width - 50,
				5);
		LinearLayout temp2 = new LinearLayout(mPage);
		temp2.setGravity(Gravity.CENTER);

		int but_w = Util.multiplyWithDensity(60);

		confirmBut = new Button(mPage);

		confirmBut.setText("確認");
		confirmBut.setWidth(but_w);
		confirmBut.setOnClickListener(this);
		temp2.addView(confirmBut);

		TextView tv_space = new TextView(mPage);
		tv_space.setWidth(Util.multiplyWithDensity(30));
		temp2.addView(tv_space);
		cancelBut = new Button(mPage);

		cancelBut.setText("取消");
		cancelBut.setWidth(but_w);
		cancelBut.setOnClickListener(this);
		temp2.addView(cancelBut);

		temp1.addView(temp2);

		s.addView(temp1);

		LinearLayout temp = mPage.getContentUI();
		temp.addView(s);
	}

	/**
	 * Precondition: TransAcctNo has at least 14 digits, which checkInputData ensures before
	 * showAddACNTDialog calls this. Digits 0-1, 2-3 and 12-13 each become one character (values
	 * below 10 become a digit, 10 and above become 'A' + value - 10), and digits 4-11 are copied
	 * unchanged. Example: "10070123456712" gives 'A', '7', "01234567", 'C', which is
	 * "A701234567C".
	 */
	public void convertWaterFeeNumberToWaterNumber() {
		String center = TranData.TransAcctNo.substring(4, 12);
		String waterNO = "";
		int i = 0;
		char letterBase = 'A';
		i = Integer.parseInt(TranData.TransAcctNo.substring(0, 2));
		if (i >= 10) {
			waterNO = String.valueOf((char) (i - 10 + letterBase));
		} else if (i < 10) {
			waterNO = String.valueOf((char) (i + '0'));
		}

		i = Integer.parseInt(TranData.TransAcctNo.substring(2, 4));
		if (i >= 10) {
			waterNO += String.valueOf((char) (i - 10 + letterBase));
		} else if (i < 10) {
			waterNO += String.valueOf((char) (i + '0'));
		}

		waterNO += center;

		i = Integer.parseInt(TranData.TransAcctNo.substring(12, 14));
		if (i >= 10) {
			waterNO += String.valueOf((char) (i - 10 + letterBase));
		} else if (i < 10) {
			waterNO += String.valueOf((char) (i + '0'));
		}
		TranData.WaterFeeNumber = waterNO;
		Util.Log(" A1234567890 waterNo=" + waterNO);
		TranData.WaterFeeNumber = TranData.TransAcctNo;

	}

	/**
	 * Re-enables confirm before leaving, because this page's buttons are not used again once the
	 * confirm page takes over.
	 */
	public void showAddACNTDialog() {

		confirmBut.setClickable(true);
		convertWaterFeeNumberToWaterNumber();
		new AccountTransationWaterConfirmPage(mPage, TranData);
	}

	@Override
	public void onClick(View v) {

		// 1000003 is the id this page treats as the head-left (back) button, as OnHeadBtnClick
		// does too.
		switch (v.getId()) {
		case 1000003:
		{
			new AccountMenuPaymentPage(mPage);
		}
			return;
		default:
			break;
		}
		if (v.equals(confirmBut)) {

			// The new Vector is replaced at once, so TranData and this page end up sharing the
			// same phoneVec and otherphoneVec objects.
			TranData.m_vecPhone = new Vector();
			TranData.m_vecPhone = phoneVec;
			Util.Log("this.TranData.PhoneVec=" + TranData.m_vecPhone.size());

			TranData.m_vecOtherPhone = new Vector();
			TranData.m_vecOtherPhone = otherphoneVec;

			if (checkInputData() == true) {
				// Disabled while the server check runs to block repeat submits. It is re-enabled
				// once the check ends, whatever its result.
				confirmBut.setClickable(false);
				// Kind is fixed at 1 and TransBank is sent empty; the check code is checked only
				// locally and is not sent.
				String sqlstr = Configuration.CheckRemit + "Kind=" + "1"
						+ "&PayerAcctNo=" + TranData.PayerAcctNo + // 轉出帳號
						"&TransAcctNo=" + TranData.TransAcctNo +
						"&TransBank=" + "&" +

						"TxAmt=" + TranData.TxAmt + // 台幣金額
						"&ExpireDate=" + TranData.ExpireDate // 有效民國年
				;

				String result = Util.getHtml(sqlstr);
				if (result != null) {

					try {

						JSONObject jObj = null;
						JSONObject resJson = new JSONObject(result);

						jObj = resJson.getJSONObject("Result");
						String rt = jObj.getString("rt");
						// ReturnType "0" and "1" both go on to the confirm page, while "2" shows
						// the server's description; any other value shows nothing.
						if (rt.equals("0000")) {
							jObj = jObj.getJSONObject("msg");

							String ReturnType = jObj.getString("ReturnType");
							String ReturnDesc = jObj.getString("ReturnDesc");

							if (ReturnType.equals("0")) {
								showAddACNTDialog();
							} else if (ReturnType.equals("1")) {
								showAddACNTDialog();
							} else if (ReturnType.equals("2")) {
								Util.showMsgConfirm(mPage, ReturnDesc);

							confirmBut.setClickable(true);

							}
						} else {
							String msg = jObj.getString("msg");
							Util.showMsgConfirm(mPage, msg);
							confirmBut.setClickable(true);
						}
					} catch (Exception e) {
						e.printStackTrace();
						Util.showMsgConfirm(mPage, "資料讀取失敗，請稍後再試。");
					}
				} else {
					Util.showMsgConfirm(mPage, "資料讀取失敗，請稍後再試。");
				}
				confirmBut.setClickable(true);
			}
		}

		else if (v.equals(cancelBut)) {
			new AccountMenuPaymentPage(mPage);
		}

		Util.Log(" v.getId=" + v.getId());
		// The confirm and cancel buttons never get an id, so they match no case here; only the row
		// value views, whose ids are 0-4, open dialogs.
		switch (v.getId()) {
		case 0:
			showDialog(v.getId(), v.getId());
			break;
		case 1:
			showInputDialog(v.getId(), v.getId());
			break;

		case 2:
			showInputDialog(v.getId(), v.getId());
			break;

		case 3:
			showInputMoney(v.getId(), v.getId());
			break;

		case 4:
			showInputDialog(v.getId(), v.getId());
			break;

		}
	}

	/**
	 * Checks run in order and stop at the first failure with its message: date length 7, bill
	 * number length 14, check code length 1, and amount of 1-8 digits. Then the checksum and the
	 * expiry date are checked. Returns true only when every step passes.
	 */
	public boolean checkInputData() {
		boolean chk = false;
		if (TranData.ExpireDate.length() != 7) {
			Util.showMsgConfirm(mPage, "請確認代收期限(YYYMMDD)");

		} else if (TranData.TransAcctNo.length() != 14) {
			Util.showMsgConfirm(mPage, "請確認銷帳編號14碼");

		} else if (TranData.CheckCode.length() != 1) {
			Util.showMsgConfirm(mPage, "請確認檢核碼1碼");

		} else if (TranData.TxAmt.length() == 0 || TranData.TxAmt.length() > 8) {
			Util.showMsgConfirm(mPage, "請確認金額且小於8碼");

		} else {
			/* 以權重 2,3,5,7 加總計算檢核碼 */

			int temZeroNumber = 8;
			// Left-pads the amount with zeros to 8 digits, so "350" becomes "00000350" and the
			// checksum string is always 7 + 14 + 8 = 29 digits.
			String tmpAmount = TranData.TxAmt;
			while (temZeroNumber > TranData.TxAmt.length()) {
				tmpAmount = '0' + tmpAmount;
				temZeroNumber--;
			}

			String srcStr = TranData.ExpireDate + TranData.TransAcctNo
					+ tmpAmount;
			Util.Log("檢核碼:" + srcStr);

			// Weights 2, 3, 5 and 7 repeat across the digits. For a string starting "1000115..."
			// the first four digits give 1*2 + 0*3 + 0*5 + 0*7 = 2 before the pattern starts again
			// at the fifth digit, and the final sum mod 10 must equal the check code.
			int[] priority = { 2, 3, 5, 7 };
			int count = 0;
			for (int i = 0; i < srcStr.length(); i++) {
				int n = srcStr.charAt(i) - '0';
				count += (priority[i % priority.length] * n);
			}

			chk = ((count % 10) == Integer.parseInt(TranData.CheckCode));
			if (!chk) {
				Util.showMsgConfirm(mPage, "請確認水費帳單資料");

			} else {
				// Turns the ROC-year date into a Gregorian number by adding 1911 to the year:
				// 1000115 + 19110000 = 20110115. This lines up with SYS_DATE only if SYS_DATE is a
				// yyyymmdd number. If SYS_DATE is 0, no date counts as expired.
				int exp = parseInt(TranData.ExpireDate) + 1911 * 10000;
				int cur = parseInt(SYS_DATE);
				if (exp < cur) {
					Util.showMsgConfirm(mPage, "輸入的代收期限已過期");
					chk = false;
				}
			}
		}
		return chk;

	}

	/**
	 * Never throws on input: null, blank or non-numeric text all give 0, and surrounding
	 * whitespace is trimmed first.
	 */
	public static int parseInt(String intStr) {
		int rt = 0;
		if (intStr == null) {
			intStr = "0";
		}
		intStr = intStr.trim();
		try {
			rt = Integer.parseInt(intStr);
		} catch (NumberFormatException e) {
			// Unparsable input yields zero.
		}
		return rt;
	}

	public void OnHeadBtnClick(View btn) {

		switch (btn.getId()) {
		case 1000003:
		{
			new AccountMenuPaymentPage(mPage);
		}
			break;
		}

	}

	/**
	 * Used for rows 1, 2 and 4. The expiry date is limited to 7 characters and the others to 20,
	 * with a digits-only keyboard. The value view shows the typed text before it is validated. On
	 * a bad date the view is cleared and TranData.ExpireDate keeps its old value, and the early
	 * return for the wrong length skips hiding the keyboard.
	 */
	public void showInputDialog(final int idx, final long eventId) {
		AlertDialog.Builder builder = new AlertDialog.Builder(mPage);
		builder.setTitle("請輸入" + itemStr1[idx]);
		final EditText input = new EditText(mPage);
		if (idx == 1) {
			InputFilter[] FilterArray = new InputFilter[1];
			FilterArray[0] = new InputFilter.LengthFilter(7);
			input.setFilters(FilterArray);
		}else{
			InputFilter[] FilterArray = new InputFilter[1];
			FilterArray[0] = new InputFilter.LengthFilter(20);
			input.setFilters(FilterArray);
		}

		// TYPE_CLASS_NUMBER offers only the digit keyboard.
		input.setInputType(InputType.TYPE_CLASS_NUMBER);

		builder.setView(input);
		InputMethodManager imm = (InputMethodManager) mPage
				.getSystemService(MainPage.INPUT_METHOD_SERVICE);

		imm.toggleSoftInput(input.getId(), 0);

		builder.setPositiveButton("確定",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						String inputStr = input.getText().toString();
						input_tv[idx].setText(inputStr);
						input_tv[idx].setTextColor(Color.BLACK);
						if (idx == 1) {

							if (inputStr.length() != 7) {
								Util.showMsgConfirm(mPage, "代收期限輸入錯誤!");
								input_tv[idx].setText("");
								return;
							} else {
								if (Util.checkDateFormat(inputStr)) {
									TranData.ExpireDate = inputStr;
								} else {
									Util.showMsgConfirm(mPage, "代收期限輸入錯誤!");
									input_tv[idx].setText("");
								}
							}

						} else if (idx == 2) {
							// The bill number also goes into m_strOutAccount, which sits alongside
							// PayerAcctNo in TranData.
							TranData.TransAcctNo = inputStr;
							TranData.m_strOutAccount = inputStr;
						} else if (idx == 4) {
							TranData.CheckCode = inputStr;
						}

						InputMethodManager imm = (InputMethodManager) mPage
								.getSystemService(MainPage.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
					}
				});

		builder.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {

						InputMethodManager imm = (InputMethodManager) mPage
								.getSystemService(MainPage.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
						dialog.dismiss();

					}
				});
		AlertDialog alert = builder.create();
		alert.show();

	}

	/**
	 * Rejects any input that begins with '0', which covers a zero amount. Empty input is accepted
	 * here and stored as an empty TxAmt, which checkInputData then rejects. The stored amount is
	 * trimmed, but the text passed to Util.addNumberPoint for display is not.
	 */
	public void showInputMoney(final int idx, final long eventId) {

		AlertDialog.Builder builder = new AlertDialog.Builder(mPage);
		builder.setTitle("請輸入繳費金額");

		final EditText pwd = new EditText(mPage);
		pwd.setSingleLine();

		pwd.setInputType(InputType.TYPE_CLASS_NUMBER);
		pwd.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		// 加入對話盒

		builder.setView(pwd);
		InputMethodManager imm = (InputMethodManager) mPage
				.getSystemService(MainPage.INPUT_METHOD_SERVICE);
		imm.toggleSoftInput(pwd.getId(), 0);
		builder.setPositiveButton("確定",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						String str = pwd.getText().toString().trim();
						if (str.length() >= 1
								&& str.substring(0, 1).equals("0")) {
							Util.showMsgConfirm(mPage,"金額不可為0元，且不可為0開頭的任何數字!");
						} else {

							TranData.TxAmt = pwd.getText().toString().trim();
							TranData.m_strValue = pwd.getText().toString()
									.trim();
							input_tv[idx].setText(Util.addNumberPoint(pwd
									.getText().toString(), "1"));
							input_tv[idx].setTextColor(Color.BLACK);

							InputMethodManager imm = (InputMethodManager) mPage
									.getSystemService(MainPage.INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(pwd.getWindowToken(), 0);

						}
					}
				});

		builder.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {

						InputMethodManager imm = (InputMethodManager) mPage
								.getSystemService(MainPage.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(pwd.getWindowToken(), 0);

					}
				});
		AlertDialog alert = builder.create();
		alert.show();

	}

	/**
	 * Builds the picker only for index 0, filling four arrays that run parallel to accVec so that
	 * the chosen position maps back to its account number. For any other index the item list stays
	 * null. A JSON error on one account leaves that entry's slots null while the other entries
	 * still fill.
	 */
	public void showDialog(final int idx, final long eventId) {
		CharSequence[] items = null;

		accountNos = null;
		branchIds = null;
		accountNames = null;
		currencies = null;

		if (idx == 0) {

			accountNames = new String[accVec.size()];
			branchIds = new String[accVec.size()];
			accountNos = new String[accVec.size()];
			currencies = new String[accVec.size()];

			Util
					.Log("[AccountTransationNTTransferMenuPage.showDialog] str:"
							+ accountNames.length);
			for (int i = 0; i < accVec.size(); i++) {
				JSONObject acc;
				try {
					acc = (JSONObject) accVec.elementAt(i);
					accountNames[i] = acc.getString("DISP_ACNT");
					branchIds[i] = acc.getString("ACNT_BRN_ID");
					accountNos[i] = acc.getString("ACNT");
					currencies[i] = acc.getString("CURCD");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			items = accountNames;

		}

		AlertDialog.Builder builder = new AlertDialog.Builder(mPage);
		builder.setTitle("請選擇" + itemStr1[idx].substring(0, itemStr1[idx].length() - 1));
		builder.setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {
				if (idx == 0) {
					// The selected account number becomes both PayerAcctNo and m_strInAccount, and
					// the row shows the display name.
					TranData.PayerAcctNo = accountNos[item];
					TranData.m_strInAccount = accountNos[item];
					input_tv[idx].setText(accountNames[item]);
					input_tv[idx].setTextColor(Color.BLACK);
				}
			}
		});

		builder.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
					}
				});
		AlertDialog alert = builder.create();
		alert.show();

	}
}
