/*
 * Builds and runs the in-app form for paying the vehicle fuel usage fee from a bank account. The
 * constructor shows a notice dialog, and confirming it starts DownloadHtml on the account URL.
 * setUrlResult parses a JSON reply into payer accounts and two phone lists, then calls buildUI to
 * lay out five label/value rows with confirm and cancel buttons. Tapping a row opens a picker or
 * input dialog whose result goes both to the row and to the shared TranPayData. Confirm validates
 * that data, asks the server to check the remittance on a background thread, and on success hands
 * TranData to AccountTransportFuelsConfirmPage.
 */
package com.weltero.mobilebank.page;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.weltero.android.util.Util;
import com.weltero.mobilebank.Configuration;
import com.weltero.mobilebank.DataModel.TranPayData;

import java.util.Calendar;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

public class AccountTransportFuelsPage extends DefaultPage implements
		AdapterView.OnItemClickListener, View.OnClickListener {
	/**
	 * Indexed by row. buildUI fills indices 0 to 4 only, one per entry of itemStr, and each value
	 * view's id equals its index so onClick can route taps.
	 */
	private TextView[] input_tv = new TextView[9];
	private TextView[] tv = new TextView[9];
	private int tv_h = Util.multiplyWithDensity(58);
	LinearLayout temp2;
	/**
	 * Holds the payer account JSON objects from setUrlResult in server order. showDialog reads
	 * DISP_ACNT, ACNT_BRN_ID, ACNT and CURCD from each.
	 */
	private Vector accVec = new Vector();
	/**
	 * Entries are gidVer and cardNumber joined by '+'. setUrlResult splits them between this
	 * vector and otherphoneVec, and both are handed to TranData on confirm.
	 */
	private Vector phoneVec = new Vector();
	private Vector otherphoneVec = new Vector();
	private String strGetYear;
	private String strGetMonth;
	private String strGetDay;
	/**
	 * Collects every value the form gathers and is passed as-is to the confirm page.
	 */
	TranPayData TranData = new TranPayData();
	private Button confirmBut;
	private Button cancelBut;

	private String[] itemStr = { "轉出帳號：", "繳款類別：", "銷帳編號：", "應繳總\n金額(TWD)：",
			"繳納截止日：" };
	/**
	 * Used for dialog titles. showDialog drops the last character, the full-width colon, so index
	 * 0 gives the title 請選擇轉出帳號.
	 */
	private String[] itemStr1 = { "轉出帳號：", "40005,繳交汽機車燃料使用費", "銷帳編號：",
			"應繳總\n金額(TWD)：", "檢核碼：" };
	String[] accountNames = null;
	String[] accountBranchIds = null;
	String[] accountNumbers = null;
	String[] currencyCodes = null;
	private String title = "";
	private String msgStr = "";
	private String SYS_DATE = "";

	public AccountTransportFuelsPage(MainPage mPage) {
		super(mPage);

		title = "繳交汽機車燃料使用費-注意事項";
		msgStr = "1.本項汽機車燃料使用費限使用「銷帳編號」之繳款單始得繳費。\n"
				+ "2.確認繳費後系統將持續處理，如久未完成交易，請至「繳費狀況查詢」確認繳款是否完成，請勿重複繳費，並請避免再採用其他管道繳費。";
		// Cancel returns to the payment menu; only OK goes on to load the account data that later
		// builds the form.
		AlertDialog.Builder builder = new AlertDialog.Builder(mPage);
		builder.setTitle(title);
		builder.setMessage(msgStr);
		builder.setPositiveButton("確定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				new DownloadHtml().execute(Configuration.contAccountUrl);
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				cancelPay();
			}
		});
		final AlertDialog alert = builder.create();
		alert.show();

		// Set here, before any row can be tapped, because the date dialog in onClick reads its
		// year, month and day as the starting selection.
		StartDate = Calendar.getInstance(); // Get the Calendar instance
	}

	public void cancelPay() {
		new AccountMenuPaymentPage(this.mPage);
	}

	/**
	 * Expects Result as a JSON string holding rt and msg, where msg is itself a JSON string with
	 * msgArray, SYS_DATE and otpArray. A parse failure is printed and the form is still built,
	 * possibly with empty account and phone lists.
	 */
	public void setUrlResult(String result) {
		if (result != null) {
			try {
				JSONObject jObj = new JSONObject(result);
				JSONObject resObj = new JSONObject(jObj.getString("Result"));
				String rt = resObj.getString("rt");
				resObj.getString("msg");
				// A code other than 0000 shows the error, but parsing continues; if msg is not an
				// object, the next line throws into the catch.
				if (!rt.equals("0000")) {
					Util.showTradErr(mPage, resObj);
				}
				JSONObject msgObj = new JSONObject(resObj.getString("msg"));

				JSONArray msgArray = msgObj.getJSONArray("msgArray");
				SYS_DATE = msgObj.getString("SYS_DATE");
				for (int j = 0; j < msgArray.length(); j++) {
					JSONObject account = msgArray.getJSONObject(j);
					accVec.add(account);
				}

				JSONArray otpArr = msgObj.getJSONArray("otpArray");
				for (int i = 0; i < otpArr.length(); i++) {
					JSONObject otp = otpArr.getJSONObject(i);
					Util.Log(otp.getString("gidVer") + ":"
							+ otp.getString("cardNumber"));
					// A gidVer starting with 'C' goes to phoneVec and any other to otherphoneVec.
					// An empty gidVer throws at charAt(0) and ends the loop through the catch.
					if (otp.getString("gidVer").charAt(0) == 'C') {
						phoneVec.add(otp.getString("gidVer") + "+"
								+ otp.getString("cardNumber"));

					} else {
						otherphoneVec.add(otp.getString("gidVer") + "+"
								+ otp.getString("cardNumber"));
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		Util.Log("[AccountTransationNTTransferMenuPage.setUrlResult]" + result);

		// Runs whether or not the reply parsed.
		buildUI();

	}

	@Override
	public void initUI() {
		super.initUI();
		mPage.setMenuTitle("繳交汽機車燃料使用費");
		mPage.setHeadLeftButton("返回");
		setOnHeadBtnClickListener(this);
	}

	/**
	 * Each pass of the loop adds one row: a label from itemStr, a value view with id i, then a
	 * white divider. Row 1 holds the fixed payment category, which is written into
	 * TranData.FuelsKind here and gets no click listener. The other rows start grey and turn black
	 * once a value is chosen.
	 */
	public void buildUI() {

		ScrollView scroll = new ScrollView(mPage);
		scroll.setPadding(Util.multiplyWithDensity(10), 0,
				Util.multiplyWithDensity(10), Util.multiplyWithDensity(10));
		LinearLayout temp1 = new LinearLayout(mPage);
		temp1.setOrientation(LinearLayout.VERTICAL);
		for (int i = 0; i < itemStr.length; i++) {

			temp2 = new LinearLayout(mPage);
			temp2.setPadding(0, 0, 0, Util.multiplyWithDensity(5));
			temp2.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
					LayoutParams.FILL_PARENT));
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
			// Row 0 is picked from a list, so it hints 請選擇; the rest hint 請輸入.
			if (i > 0)
				input_tv[i].setHint("請輸入");
			else
				input_tv[i].setHint("請選擇");
			if (i == 1) {
				input_tv[i].setText("40005,繳交汽機車燃料使用費");
				TranData.FuelsKind = "40005,繳交汽機車燃料使用費";
				input_tv[i].setTextColor(Color.BLACK);
			} else {
				input_tv[i].setTextColor(Color.GRAY);
				input_tv[i].setOnClickListener(this);
			}
			input_tv[i].setHeight(tv_h);
			input_tv[i].setWidth(mPage.width - 100);
			// Ids 0 to 4 are the values the inner switch in onClick matches.
			input_tv[i].setId(i);

			temp2.addView(tv[i]);
			temp2.addView(input_tv[i]);
			temp1.addView(temp2);

			TextView tv_e = new TextView(mPage);
			tv_e.setBackgroundColor(Color.WHITE);
			tv_e.setPadding(0, 0, 0, 0);
			tv_e.setHeight(Util.multiplyWithDensity(2));
			temp1.addView(tv_e, mPage.width - 50, 2);

		}

		TextView tv_e = new TextView(mPage);
		tv_e.setHeight(Util.multiplyWithDensity(5));
		temp1.addView(tv_e, mPage.width - 50, 5);

		// A new local layout for the button bar, separate from the temp2 field used in the loop.
		LinearLayout temp2 = new LinearLayout(mPage);
		temp2.setGravity(Gravity.CENTER);
		final int but_w = Util.multiplyWithDensity(60);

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

		scroll.addView(temp1);
		LinearLayout temp = mPage.getContentUI();
		temp.addView(scroll);

	}

	/**
	 * Takes the 16-digit TransAcctNo and turns its first, second and seventh two-digit groups into
	 * one character each. Digits 5 to 12 are kept as they are, and the last two are dropped. For
	 * instance, group 12 becomes 'C' (12 - 10 + 'A') and group 03 becomes '3' (3 + 48, the code of
	 * '0'). The converted string is only logged; WaterFeeNumber ends up holding TransAcctNo
	 * unchanged.
	 */
	public void convertWaterFeeNumberToWaterNumber() {
		// Each two-digit group becomes one character: 0-9 as digits, 10 and up as letters from 'A'
		String center = TranData.TransAcctNo.substring(4, 12);
		String waterNO = "";
		int i = Integer.parseInt(TranData.TransAcctNo.substring(0, 2));
		final char base = 'A';
		if (i >= 10)
			waterNO = String.valueOf((char) ((i - 10) + base));
		else if (i < 10)
			waterNO = String.valueOf((char) ((i) + 48));
		i = Integer.parseInt(TranData.TransAcctNo.substring(2, 4));
		if (i >= 10)
			waterNO += String.valueOf((char) ((i - 10) + base));
		else if (i < 10)
			waterNO += String.valueOf((char) ((i) + 48));
		waterNO += center;
		i = Integer.parseInt(TranData.TransAcctNo.substring(12, 14));
		if (i >= 10)
			waterNO += String.valueOf((char) ((i - 10) + base));
		else if (i < 10)
			waterNO += String.valueOf((char) ((i) + 48));
		TranData.WaterFeeNumber = waterNO;
		Util.Log(" C1160508649 waterNo=" + waterNO);
		TranData.WaterFeeNumber = TranData.TransAcctNo;

	}

	/**
	 * Runs after the server check accepts the data. It re-enables confirm, fills WaterFeeNumber,
	 * then opens the confirm page with the same TranData object.
	 */
	public void showAddACNTDialog() {
		confirmBut.setClickable(true);
		convertWaterFeeNumberToWaterNumber();

		new AccountTransportFuelsConfirmPage(this.mPage, TranData);
	}

	/**
	 * Handles button and row taps. Confirm and cancel have no id set, so they reach the default
	 * branch, are matched by reference, and then miss every case of the inner switch. Rows are
	 * routed by their ids 0, 2, 3 and 4; row 1 never gets here because it has no listener.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case 1000003:
			new AccountMenuPaymentPage(this.mPage);
			break;
		default:
			if (v.equals(confirmBut)) {
				TranData.m_vecPhone = new Vector();
				TranData.m_vecPhone = phoneVec;
				Util.Log("this.TranData.PhoneVec=" + TranData.m_vecPhone.size());
				TranData.m_vecOtherPhone = new Vector();
				TranData.m_vecOtherPhone = otherphoneVec;

				// A validation failure shows a message and leaves the button clickable.
				if (checkInputData()) {

					// The button is disabled before the server check so a second tap
					// cannot send another request. It is enabled again once the check ends,
					// whatever its result.
					confirmBut.setClickable(false);
					// TransBank is sent empty. Kind=5 is fixed, and the other values come from
					// TranData as the dialogs stored them.
					final String sqlstr = Configuration.CheckRemit + "Kind=5"
							+ "&PayerAcctNo=" + TranData.PayerAcctNo
							+ "&TransAcctNo=" + TranData.TransAcctNo
							+ "&TransBank=" + "&TxAmt=" + TranData.TxAmt
							+ "&ExpireDate=" + TranData.ExpireDate;

					// The check is read on a thread of its own, as the UI thread may not wait on
					// the network, and its answer is handled back on m_handler.
					showLoading();
					new Thread(new Runnable() {
						public void run() {
							final String result = Util.getHtml(sqlstr);
							m_handler.post(new Runnable() {
								public void run() {
									closeLoading();
									String ReturnType = "";
									String ReturnDesc = "";
									if (result != null) {
										try {
											JSONObject jObj = new JSONObject(result);

											JSONObject msgObj = jObj.getJSONObject("Result");

											String rt = msgObj.getString("rt");

											// Only rt 0000 carries a msg object with ReturnType.
											// Types 0 and 1 both continue to the confirm page, and
											// 2 shows ReturnDesc and stays. Any other value does
											// nothing beyond the re-enable below.
											if (rt.equals("0000")) {
												JSONObject msg = msgObj.getJSONObject("msg");
												ReturnType = msg.getString("ReturnType");
												ReturnDesc = msg.getString("ReturnDesc");

												if (ReturnType.equals("0")) {
													showAddACNTDialog();
												} else if (ReturnType.equals("1")) {
													showAddACNTDialog();
												} else if (ReturnType.equals("2")) {
													Util.showMsgConfirm(mPage, ReturnDesc);
													confirmBut.setClickable(true);

												}
											} else {
												// For any other rt, msg is read as plain text and
												// shown.
												String msg = msgObj.getString("msg");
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
							});
						}
					}).start();
				}
			} else if (v.equals(cancelBut)) {
				new AccountMenuPaymentPage(this.mPage);
			}
			Util.Log(" v.getId=" + v.getId());

			switch (v.getId()) {

			case 0:
				showDialog(v.getId(), v.getId());
				break;

			case 2:
				showInputDialog(v.getId(), v.getId());
				break;
			case 3:
				showInputMoney(v.getId(), v.getId());
				break;
			case 4:

				// Opens on StartDate, which holds the last picked date or the moment the page was
				// created.
				DatePickerDialog StartDateDialog = new DatePickerDialog(mPage,
						OnDateSetStart, StartDate.get(Calendar.YEAR),
						StartDate.get(Calendar.MONTH),
						StartDate.get(Calendar.DAY_OF_MONTH));

				StartDateDialog.setIcon(android.R.drawable.ic_dialog_info);
				StartDateDialog.setCancelable(false);// Doesn't allow the
				// user to cancel the date
				// picker dialog without
				// going through the
				// procedures to set the
				// new date
				StartDateDialog.show();

				break;

			}
			break;
		}

	}

	/**
	 * Stores the picked date in two forms: a dashed one for display and a compact one in
	 * TranData.ExpireDate. A Gregorian year Y becomes Y - 1911, so a year of 2020 gives 109. With
	 * two-digit month and day, the stored value is then 7 characters, the length checkInputData
	 * demands.
	 */
	private DatePickerDialog.OnDateSetListener OnDateSetStart = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int month, int day) {

			strGetYear = DateFix(year);
			// DatePicker months are 0-based, so 1 is added before padding.
			strGetMonth = DateFix(month + 1);
			strGetDay = DateFix(day);

			// Year is shown in the Republic of China calendar
			input_tv[4].setText((Integer.parseInt(strGetYear) - 1911) + "-"
					+ strGetMonth + "-" + strGetDay);

			input_tv[4].setTextColor(Color.BLACK);
			TranData.ExpireDate = (Integer.parseInt(strGetYear) - 1911)
					+ strGetMonth + strGetDay;
			// Temporarily save the new date selected by the user into the
			// starting date calendar instance
			StartDate.set(Calendar.YEAR, year);
			StartDate.set(Calendar.MONTH, month);
			StartDate.set(Calendar.DAY_OF_MONTH, day);

		}
	};

	private Calendar StartDate;

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}

	/**
	 * Left-pads to two digits: 5 gives 05 and 12 stays 12. A four-digit year passes through
	 * unchanged.
	 */
	private static String DateFix(int value) {
		return value >= 10 ? String.valueOf(value) : "0"
				+ String.valueOf(value);
	}

	/**
	 * Checks in order and shows only the first failure: ExpireDate must be 7 characters,
	 * TransAcctNo 16, and TxAmt 1 to 8. Returns true only when all three pass.
	 */
	public boolean checkInputData() {
		boolean result = false;
		if (TranData.ExpireDate.length() != 7) {
			Util.showMsgConfirm(mPage, "請輸入繳納截止日");

		} else if (TranData.TransAcctNo.length() != 16) {

			Util.showMsgConfirm(mPage, "請確認銷帳編號16碼");
		} else if (TranData.TxAmt.length() == 0
				|| TranData.TxAmt.length() > 8) {
			Util.showMsgConfirm(mPage, "請確認金額且小於8碼");

		} else {
			String amt = TranData.TxAmt;
			for (int count = 8; count > TranData.TxAmt.length(); count--) {
				amt = "0" + amt;
			}
			int weights[] = new int[] { 2, 3, 5, 7 };

			result = true;
		}

		return result;
	}

	/**
	 * Returns 0 for null, blank or non-numeric text instead of throwing. Surrounding whitespace is
	 * trimmed first, so " 42 " gives 42.
	 */
	public static int parseInt(String intStr) {
		if (intStr == null) {
			intStr = "0";
		}
		intStr = intStr.trim();
		int rt = 0;
		try {
			rt = Integer.parseInt(intStr);
		} catch (NumberFormatException e) {

		}
		return rt;
	}

	@Override
	public void OnHeadBtnClick(View v) {
		switch (v.getId()) {
		case 1000003:
			new AccountMenuPaymentPage(this.mPage);
			break;
		}
	}

	/**
	 * Shows a numeric text dialog for row idx. Only row 2, the payment number, stores its value,
	 * and only if exactly 16 characters were entered; otherwise a message is shown and the row
	 * keeps its old value. The 20-character filter lets longer entries through to that
	 * 16-character check.
	 */
	public void showInputDialog(final int idx, long eventId) {
		AlertDialog.Builder builder = new AlertDialog.Builder(mPage);

		builder.setTitle("請輸入" + itemStr1[idx]);

		final EditText input = new EditText(mPage);
		if (idx == 1) {
			input.setFilters(new InputFilter[] { new InputFilter.LengthFilter(7) });
		} else {
			input.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
					20) });
		}
		// TYPE_CLASS_NUMBER brings up a numeric keypad.
		input.setInputType(InputType.TYPE_CLASS_NUMBER);

		builder.setView(input);
		InputMethodManager imm = (InputMethodManager) mPage
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Opens the soft keyboard along with the dialog; both buttons hide it again.
		imm.toggleSoftInput(input.getId(), 0);

		builder.setPositiveButton("確定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				String inputStr = input.getText().toString();
				if (idx == 2) {
					if (inputStr.length() == 16) {
						TranData.TransAcctNo = inputStr;
						TranData.m_strOutAccount = inputStr;
						input_tv[idx].setText(inputStr);
						input_tv[idx].setTextColor(Color.BLACK);
					} else {
						Util.showMsgConfirm(mPage, "請確認銷帳編號16碼");
					}
				}

				InputMethodManager imm = (InputMethodManager) mPage
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(input.getWindowToken(), 0);

			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				InputMethodManager imm = (InputMethodManager) mPage
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
				dialog.dismiss();
			}
		});
		final AlertDialog alert = builder.create();
		alert.show();

	}

	/**
	 * Accepts an amount with no leading zero and at most 8 characters, so 0 and 0500 are refused
	 * while 500 is kept. An empty entry passes both checks and sets TxAmt to an empty string,
	 * which checkInputData then rejects. The row shows the amount as formatted by
	 * Util.addNumberPoint, while TxAmt keeps the raw digits.
	 */
	public void showInputMoney(final int idx, long eventId) {
		AlertDialog.Builder builder = new AlertDialog.Builder(mPage);

		builder.setTitle("請輸入繳費金額");

		final EditText pwd = new EditText(mPage);
		pwd.setSingleLine(); // 單行輸入

		pwd.setInputType(InputType.TYPE_CLASS_NUMBER);
		pwd.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT));
		builder.setView(pwd);
		InputMethodManager imm = (InputMethodManager) mPage
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.toggleSoftInput(pwd.getId(), 0);

		builder.setPositiveButton("確定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				String str = pwd.getText().toString().trim();
				if (str.length() >= 1 && str.substring(0, 1).equals("0")) {
					Util.showMsgConfirm(mPage, "金額不可為0元，且不可為0開頭的任何數字!");
				} else if (str.length() > 8) {
					Util.showMsgConfirm(mPage, "金額不可大於8位，且不可為0開頭的任何數字!");
				} else {
					TranData.TxAmt = pwd.getText().toString().trim();
					TranData.m_strValue = pwd.getText().toString().trim();
					input_tv[idx].setText(Util.addNumberPoint(pwd.getText()
							.toString(), "1"));
					input_tv[idx].setTextColor(Color.BLACK);

					InputMethodManager imm = (InputMethodManager) mPage
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(pwd.getWindowToken(), 0);

				}
			}
		});

		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				InputMethodManager imm = (InputMethodManager) mPage
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(pwd.getWindowToken(), 0);
			}
		});
		AlertDialog alert = builder.create();
		alert.show();

	}

	/**
	 * Rebuilds the account arrays from accVec on each call, so the list matches the last
	 * setUrlResult. An account missing a key is printed and leaves nulls at its index. Picking
	 * item n sets PayerAcctNo to the ACNT of the n-th account and shows its DISP_ACNT in the row.
	 */
	public void showDialog(final int idx, long eventId) {

		currencyCodes = null;
		accountNumbers = null;
		accountBranchIds = null;
		accountNames = null;

		if (idx == 0) {
			accountNames = new String[accVec.size()];
			accountBranchIds = new String[accVec.size()];
			accountNumbers = new String[accVec.size()];
			currencyCodes = new String[accVec.size()];

			Util.Log("[AccountTransationNTTransferMenuPage.showDialog] str:"
					+ accountNames.length);

			for (int i = 0; i < accVec.size(); i++) {
				try {
					JSONObject acc = (JSONObject) accVec.elementAt(i);
					accountNames[i] = acc.getString("DISP_ACNT");
					accountBranchIds[i] = acc.getString("ACNT_BRN_ID");
					accountNumbers[i] = acc.getString("ACNT");
					currencyCodes[i] = acc.getString("CURCD");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		final CharSequence[] items = accountNames;
		AlertDialog.Builder builder = new AlertDialog.Builder(mPage);
		builder.setTitle("請選擇"
				+ itemStr1[idx].substring(0, itemStr1[idx].length() - 1));
		builder.setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {

				if (idx == 0) {
					TranData.PayerAcctNo = accountNumbers[item];
					TranData.m_strInAccount = accountNumbers[item];
					input_tv[idx].setText(accountNames[item]);
					input_tv[idx].setTextColor(Color.BLACK);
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

}
