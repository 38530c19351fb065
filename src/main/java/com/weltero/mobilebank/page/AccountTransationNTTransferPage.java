/*
 * Builds and runs a New Taiwan dollar transfer form: the constructor requests account data,
 * onReceiveHtmlSuccess parses it into vectors and then requests the bank list, and only after that
 * reply does buildUI create the nine rows. Each row's view id equals its row index, so the last
 * switch in onClick routes a tap to the matching selection or input dialog. Those dialogs write
 * into the shared TranData and the shared parallel arrays. Confirm validates TranData, checks
 * amount limits, calls the remit check synchronously and, on approval, pushes this page onto
 * DEFAULT_PAGE_STACK before opening the confirm page. restoreUI later rebuilds the page around the
 * same views.
 */
package com.weltero.mobilebank.page;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.weltero.android.ui.AutoSearchListDialogBuilder;
import com.weltero.android.ui.ImageListView;
import com.weltero.android.ui.OnAutoSearchListDialogClickListener;
import com.weltero.android.ui.PicButton;
import com.weltero.android.util.Util;
import com.weltero.mobilebank.Configuration;
import com.weltero.mobilebank.DataModel.TranNTData;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

public class AccountTransationNTTransferPage extends DefaultPage implements View.OnClickListener {
	private final static int QUERY_CONT_ACCOUNT_ID = 1000;
	private final static int QUERY_GET_BANKS_ID = 1001;

	private ScrollView m_scrollViewMain;
	ImageListView list = new ImageListView(mPage);
	/**
	 * Filled from the EMAIL field, split on ';'; its first entry is appended to the row 7 label
	 * before buildUI runs.
	 */
	private String[] email = null;
	/**
	 * Filled from the USR_ABSTRC array of the account reply, one string per element.
	 */
	private String[] absArr = null;
	private String payerAcctKind = "";

	private int acntIdx = -1, toAcntIdx = -1;

	private Button m_btCancel, m_btConfirm;

	/**
	 * reType1but selects predesignated mode and reType2but selects non-predesignated mode; the
	 * picture state "DOWN" marks the active mode.
	 */
	private PicButton reType1but, reType2but;
	private Button selcomAcctBut;// 常用轉入帳號
	private Button selectPredesignatedAcctBut;// 約定轉入帳號

	/**
	 * True means predesignated mode, where the payee comes from the per-account lists. False means
	 * non-predesignated mode, where the bank is picked from bankVec and the account is typed. The
	 * value is copied to TranData.ContractFlag on confirm.
	 */
	private boolean contractflag = true;
	/**
	 * input_tv holds each row's value cell, tv its label and tv_e the separator under it. Index
	 * equals row number, and only indexes 0 to 8 are filled.
	 */
	private TextView[] input_tv = new TextView[9];
	private TextView[] tv = new TextView[9];
	private TextView[] tv_e = new TextView[15];
	/**
	 * Reassigned inside the buildUI loop: 30dp for row 4 and 60dp for every other row. After
	 * buildUI it holds 60dp, because row 8 comes last, and the non-predesignated handler reuses
	 * that value for rows 3 and 4.
	 */
	private int tv_h = (int) (60 * Configuration.SCREEN_DENSITY);

	/**
	 * accVec keeps payer account JSON objects in server order, so a position in the row 0 dialog
	 * is also an accVec index. phoneVec and otherphoneVec hold "gidVer+cardNumber" strings.
	 */
	private Vector accVec = new Vector();
	private Vector phoneVec = new Vector();
	private Vector otherphoneVec = new Vector();
	private Vector commVec = new Vector();

	/**
	 * Collects every choice and input of the form and is handed whole to the confirm page.
	 */
	TranNTData TranData = new TranNTData();
	LinearLayout temp2;
	/**
	 * Row labels by row index; itemStr1 gives the dialog titles, with the last character cut off
	 * in list-dialog titles.
	 */
	private String[] itemStr = { "轉出帳號：", "常用轉入帳號：", "約定轉入帳號：", "銀行代碼：", "轉入帳號：", "轉帳金額：", "存摺摘要：", "E-Mail：", "E-Mail內容：" };
	private String[] itemStr1 = { "轉出帳號：", "常用轉入帳號：", "約定轉入帳號：", "非約定轉入\n帳號-銀行代碼： ", "非約定轉入\n帳號-帳號", "轉帳金額：", "存摺摘要：", "E-Mail：",
			"E-Mail內容：" };

	/**
	 * Parallel arrays rebuilt by each list dialog. They are fields because the item listeners read
	 * them after the building method has returned.
	 */
	String[] dispStr = null, bankIdStr = null, acntStr = null, mailOrDescStr = null, nicknameStr = null;

	private TextView fuckTv;
	/**
	 * Holds the bank search dialog so its own item listener and closeAlert can dismiss it.
	 */
	private AlertDialog alert;

	/**
	 * Entries are "BANK_CODE BANK_NAME". selectBanks takes the first three characters as the code,
	 * and getBranchFullName matches entries by prefix.
	 */
	Vector bankVec = null;
	public static String msgStr = "※目前已逾銀行營業時間，為保障您的權益，再此特別提醒您：\n 本行結帳分割時間(銀行營業日：週一至週五下午3:30)以後轉入之款項，"
			+ "除可利用自動櫃員機辦理提款、轉帳及語音轉帳、電子轉帳及網路轉帳外，該筆款項須佚次營業日使可動用。因此，"
			+ "為使交易順利進行，尤其轉帳存入支票存款帳戶、交割款帳戶之款項，係為兌付當日應付票據、證券交割款者，"
			+ "請盡量提前辦理，以維護您的信用。";

	/**
	 * Rebuild path used by restoreUI. It reattaches the previous instance's already built scroll
	 * view, so earlier input reappears. The cast requires prevPage to be this class. The reused
	 * views still have the previous instance as their click listener, so taps act on that
	 * instance's TranData and flags. The stack is cleared because the saved page is now shown
	 * again.
	 */
	private AccountTransationNTTransferPage(DefaultPage prevPage) {
		super(prevPage.mPage);
		LinearLayout temp = mPage.getContentUI();
		temp.addView(((AccountTransationNTTransferPage) prevPage).m_scrollViewMain);
		Configuration.DEFAULT_PAGE_STACK.clear();
	}

	/**
	 * Only starts the first download. The form appears once both the account reply and the bank
	 * reply have arrived.
	 */
	public AccountTransationNTTransferPage(MainPage mainPage) {
		super(mainPage);

		String[] strToken = new String[] { Configuration.contAccountUrl, "contAccount" };
		new DownloadHtmlWithTag().execute(strToken);
		mainPage.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
	}

	@Override
	protected void onReceiveHtmlSuccess(String strTag, String strResult) {
		super.onReceiveHtmlSuccess(strTag, strResult);
		if (strTag.equals("contAccount")) {
			try {
				JSONObject jObj = new JSONObject(strResult);
				JSONObject resObj = new JSONObject(jObj.getString("Result"));

				String rt = resObj.getString("rt");
				String msg = resObj.getString("msg");

				// On failure the bank list is never requested, so buildUI never runs and the form
				// stays empty.
				if (!rt.equals("0000")) {
					Util.showTradErr(mPage, resObj);
					return;
				}
				JSONObject msgObj = new JSONObject(resObj.getString("msg"));

				JSONArray msgArray = msgObj.getJSONArray("msgArray");
				for (int i = 0; i < msgArray.length(); i++) {
					JSONObject account = msgArray.getJSONObject(i);
					accVec.add(account);
				}
				JSONArray commArray = msgObj.getJSONArray("commArray");
				for (int i = 0; i < commArray.length(); i++) {
					JSONObject comm = commArray.getJSONObject(i);
					commVec.add(comm);
				}

				if (msgObj.has("EMAIL")) {
					String emailStr = msgObj.getString("EMAIL");

					// Splits only when ';' appears after the first character. For example,
					// "a@x;b@y" gives two entries and the label gets "a@x", while a string
					// starting with ';' is kept whole.
					if (emailStr.indexOf(";") > 0) {
						email = emailStr.split(";");
					} else {
						email = new String[1];
						email[0] = emailStr;
					}
					itemStr[7] = itemStr[7] + email[0];
				}

				if (msgObj.has("USR_ABSTRC")) {
					JSONArray absJsonArr = msgObj.getJSONArray("USR_ABSTRC");

					absArr = new String[absJsonArr.length()];

					for (int i = 0; i < absJsonArr.length(); i++)
						absArr[i] = absJsonArr.getString(i);
				}

				// Entries whose gidVer starts with 'C' go to phoneVec and the others go to
				// otherphoneVec. m_strGidVerFormCard is overwritten on each non-'C' entry, so the
				// last one wins. An empty gidVer throws in charAt and lands in the catch below.
				JSONArray otpArr = msgObj.getJSONArray("otpArray");

				for (int i = 0; i < otpArr.length(); i++) {
					JSONObject otp = otpArr.getJSONObject(i);

					Util.Log(otp.getString("gidVer") + ":" + otp.getString("cardNumber"));
					String gidVer = otp.getString("gidVer");
					if (gidVer.charAt(0) == 'C') {
						phoneVec.add(otp.getString("gidVer") + "+" + otp.getString("cardNumber"));
					} else {
						TranData.m_strGidVerFormCard = otp.getString("gidVer");
						otherphoneVec.add(otp.getString("gidVer") + "+" + otp.getString("cardNumber"));

					}

				}
				TranData.m_vecPhone = phoneVec;
				TranData.m_vecOtherPhone = otherphoneVec;
			} catch (Exception e) {
				e.printStackTrace();
				Util.showMsgConfirm(mPage, "帳號資料讀取失敗，請稍後再試");
				return;
			}

			// The bank list is requested only after the account data was stored without error.
			String[] strToken = new String[] { Configuration.getBanks, "getBanks" };
			new DownloadHtmlWithTag().execute(strToken);

		} else if (strTag.equals("getBanks")) {
			// bankVec is recreated on every reply. A non-"0000" rt returns before buildUI, but a
			// parse error still reaches buildUI with whatever banks were added before the failure.
			bankVec = new Vector();
			try {
				JSONObject jObj = new JSONObject(strResult);
				JSONObject resObj = new JSONObject(jObj.getString("Result"));

				String rt = resObj.getString("rt");
				String msg = resObj.getString("msg");

				if (!rt.equals("0000")) {
					Util.showMsgConfirm(mPage, msg);
					return;
				} else {
					JSONObject msgObj = new JSONObject(resObj.getString("msg"));

					JSONArray msgArray = msgObj.getJSONArray("BANKS");

					for (int i = 0; i < msgArray.length(); i++) {
						JSONObject bank = msgArray.getJSONObject(i);
						bankVec.add(bank.getString("BANK_CODE") + " " + bank.getString("BANK_NAME"));
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			buildUI();
		}
	}

	@Override
	public void initUI() {
		super.initUI();
		mPage.setMenuTitle("台幣轉帳");
		mPage.setHeadRightButton("登出");
		mPage.setHeadLeftButton("返回");
		setOnHeadBtnClickListener(this);

	}

	/**
	 * Lays out the two mode buttons, nine rows with separators, and the confirm/cancel pair. It
	 * starts in predesignated mode with PayerACNT_KIND "0".
	 */
	public void buildUI() {

		TranData.PayerACNT_KIND = "0";

		m_scrollViewMain = new ScrollView(mPage);
		m_scrollViewMain.setPadding(Util.multiplyWithDensity(10), 0, Util.multiplyWithDensity(10), Util.multiplyWithDensity(10));

		LinearLayout temp1 = new LinearLayout(mPage);
		temp1.setOrientation(LinearLayout.VERTICAL);

		LinearLayout temp_retype1 = new LinearLayout(mPage);
		temp_retype1.setGravity(Gravity.CENTER);
		temp_retype1.setPadding(Util.multiplyWithDensity(10), Util.multiplyWithDensity(5), Util.multiplyWithDensity(10), Util.multiplyWithDensity(5));

		// These static defaults apply to PicButtons created afterwards, so they must be set before
		// the two mode buttons are built; each button is half the screen width minus 30 pixels.
		PicButton.setDefaultWidth(mPage.width / 2 - 30);
		PicButton.setDefaultHeight(Util.multiplyWithDensity(50));

		{
			reType1but = new PicButton(mPage);
			reType1but.setImages(Configuration.NTTranButtonImage[0], Configuration.NTTranButtonImage[1]);
			reType1but.setOnClickListener(this);
			// Predesignated mode starts selected, matching contractflag's initial true.
			reType1but.ChangePic("DOWN");
			temp_retype1.addView(reType1but);
		}
		{
			reType2but = new PicButton(mPage);
			reType2but.setImages(Configuration.NTTranButtonImage[2], Configuration.NTTranButtonImage[3]);
			reType2but.setOnClickListener(this);
			temp_retype1.addView(reType2but);
		}

		temp1.addView(temp_retype1);

		for (int i = 0; i < itemStr.length; i++) {
			// Row 1 shows a button instead of a value cell. It stays disabled until a payer is
			// chosen in row 0. input_tv[1] is created but not added to the layout; clearSel(2)
			// still writes to it.
			if (i == 1) {
				temp2 = new LinearLayout(mPage);
				temp2.setGravity(Gravity.LEFT);

				tv[i] = new TextView(mPage);
				tv[i].setPadding(0, 0, 0, 0);
				tv[i].setTextSize(Configuration.mBodySize);
				tv[i].setText(itemStr[i]);

				tv[i].setHeight(tv_h);
				tv[i].setTextColor(Color.BLACK);
				temp2.addView(tv[i]);

				input_tv[i] = new TextView(mPage);

				selcomAcctBut = new Button(mPage);
				selcomAcctBut.setText("請選擇");
				selcomAcctBut.setTextColor(Color.BLACK);
				selcomAcctBut.setTextSize(Configuration.bodySize);
				selcomAcctBut.setId(i);
				selcomAcctBut.setOnClickListener(this);
				selcomAcctBut.setEnabled(false);
				temp2.addView(selcomAcctBut);
				temp1.addView(temp2);

			} else if (i == 2) {
				temp2 = new LinearLayout(mPage);
				temp2.setPadding(0, 0, 0, 5);
				temp2.setOrientation(LinearLayout.VERTICAL);
				temp2.setPadding(0, 0, 0, 0);

				LinearLayout linearLayoutHori = new LinearLayout(mPage);
				linearLayoutHori.setOrientation(LinearLayout.HORIZONTAL);

				tv[i] = new TextView(mPage);
				tv[i].setPadding(0, 0, 0, 0);
				tv[i].setTextSize(Configuration.mBodySize);
				tv[i].setText(itemStr[i]);

				tv[i].setHeight(tv_h);
				tv[i].setTextColor(Color.BLACK);
				linearLayoutHori.addView(tv[i]);

				selectPredesignatedAcctBut = new Button(mPage);
				selectPredesignatedAcctBut.setText("請選擇");
				selectPredesignatedAcctBut.setTextColor(Color.BLACK);
				selectPredesignatedAcctBut.setTextSize(Configuration.bodySize);
				selectPredesignatedAcctBut.setId(i);
				selectPredesignatedAcctBut.setOnClickListener(this);
				selectPredesignatedAcctBut.setEnabled(false);
				linearLayoutHori.addView(selectPredesignatedAcctBut);

				temp2.addView(linearLayoutHori);

				temp1.addView(temp2);
			} else {
				temp2 = new LinearLayout(mPage);
				temp2.setPadding(0, 0, 0, Util.multiplyWithDensity(5));
				temp2.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
				// Row 4 stacks its label above the value so the long account text gets the full
				// width.
				if (i == 4) {
					temp2.setOrientation(LinearLayout.VERTICAL);
					temp2.setPadding(0, 0, 0, 0);
					tv_h = Util.multiplyWithDensity(30);
				} else {
					tv_h = Util.multiplyWithDensity(60);
					temp2.setOrientation(LinearLayout.HORIZONTAL);
				}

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
				// Rows 3 and up take typed or picked values and get the "please enter" hint; lower
				// rows get the "please select" hint.
				if (i > 2) {
					input_tv[i].setHint("請輸入");
				} else {
					input_tv[i].setHint("請選擇");
				}

				input_tv[i].setHeight(tv_h);
				input_tv[i].setWidth(mPage.width - 100);
				input_tv[i].setTextColor(Color.GRAY);
				input_tv[i].setId(i);
				input_tv[i].setOnClickListener(this);
				if (i == 4) {
					input_tv[i].setSingleLine(true);
				}

				temp2.addView(tv[i]);
				temp2.addView(input_tv[i]);
				if (i == 2) {
					fuckTv = new TextView(mPage);
					fuckTv.setText("非約定轉入帳號");
					fuckTv.setTextColor(Color.BLACK);
					fuckTv.setTextSize(Configuration.mBodySize);
					temp2.addView(fuckTv);
				}
				temp1.addView(temp2);
			}

			// A 2dp separator goes under every row, including rows 1 and 2.
			tv_e[i] = new TextView(mPage);
			tv_e[i].setBackgroundColor(Color.WHITE);
			tv_e[i].setPadding(0, 0, 0, 0);
			tv_e[i].setHeight(Util.multiplyWithDensity(2));
			temp1.addView(tv_e[i], mPage.width - 50, Util.multiplyWithDensity(2));
		}

		TextView tv_e2 = new TextView(mPage);
		tv_e2.setHeight(Util.multiplyWithDensity(5));
		temp1.addView(tv_e2, mPage.width - 50, Util.multiplyWithDensity(5));

		// CHECK CANCEL

		LinearLayout temp2 = new LinearLayout(mPage);
		temp2.setGravity(Gravity.CENTER);
		int but_w = 90;
		m_btConfirm = new Button(mPage);
		m_btConfirm.setText("確認");
		m_btConfirm.setWidth(but_w);
		m_btConfirm.setOnClickListener(this);
		temp2.addView(m_btConfirm);

		TextView tv_space = new TextView(mPage);
		tv_space.setWidth(30);
		temp2.addView(tv_space);

		m_btCancel = new Button(mPage);
		m_btCancel.setText("取消");
		m_btCancel.setWidth(but_w);
		m_btCancel.setOnClickListener(this);
		temp2.addView(m_btCancel);

		temp1.addView(temp2);

		m_scrollViewMain.addView(temp1);
		LinearLayout temp = mPage.getContentUI();
		temp.addView(m_scrollViewMain);

		// In predesignated mode rows 3 and 4 only display the chosen payee. setClickable(false)
		// must come after setOnClickListener, which makes the view clickable again.
		if (contractflag == true) {
			input_tv[3].setHint("");
			input_tv[3].setClickable(false);
			input_tv[4].setHint("");
			input_tv[4].setClickable(false);
		} else {
			reType2but.setEnabled(false);
		}
	}

	// 優化 會記住上次輸入
	@Override
	protected void restoreUI(DefaultPage prevPage) {
		Log.v("AccountTransationNTTransferPage", "restoreUI");
		if (Configuration.DEFAULT_PAGE_STACK.size() > 0) {
			Log.d("Configurtion", "DEFAULT_PAGE_STACK size:" + Configuration.DEFAULT_PAGE_STACK.size());
			Log.d("Configurtion", "Class name:" + Configuration.DEFAULT_PAGE_STACK.get(0).getClass().toString());
		}

		new AccountTransationNTTransferPage(prevPage);
	}

	/**
	 * Re-enables confirm for when the user comes back. It keeps this page on DEFAULT_PAGE_STACK,
	 * then opens the confirm page with the same TranData object.
	 */
	public void showAddACNTDialog() {
		m_btConfirm.setClickable(true);
		Configuration.DEFAULT_PAGE_STACK.add(this);
		new AccountTransationNTTransferConfirmPage(mPage, TranData);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case 1000003:
			backToAccountMenu();
			break;
		case 1000005:
			confirmLogout();
			break;
		default: // 其他
			break;
		}

		if (v.equals(m_btConfirm)) {
			// Blocks repeated taps while the check runs. Every path that does not open the confirm
			// page sets it clickable again.
			m_btConfirm.setClickable(false);

			// Copies the current mode and verification vectors into TranData before validation, so
			// the confirm page sees the same state.
			TranData.ContractFlag = contractflag;
			TranData.m_vecPhone = new Vector();
			TranData.m_vecPhone = phoneVec;
			Util.Log("this.TranData.PhoneVec=" + TranData.m_vecPhone.size());
			TranData.m_vecOtherPhone = new Vector();
			TranData.m_vecOtherPhone = otherphoneVec;

			if (checkInputData()) {
				String sqlstr = "";
				if (TranData.ContractFlag == true) {
					sqlstr = Configuration.CheckRemit + "Kind=0" + "&PayerAcctNo=" + TranData.PayerAcctNo + "&TransAcctNo=" + TranData.PayeeAcctNo
							+ "&TransBank=" + TranData.PayeeBank + "&TxAmt=" + TranData.TxAmt + "&ExpireDate=";

					// Cross-bank limit applies when the payee bank is not "009". The length test
					// runs before parseInt so an 11-digit amount is rejected without int overflow.
					// For example, "2000000" passes and "2000001" is refused.
					if (!TranData.PayeeBank.equals("009")) {// 跨行交易不得大於二百萬
						if (TranData.TxAmt.length() > 7 || Integer.parseInt(TranData.TxAmt) > 2000000) {
							Util.showMsgConfirm(mPage, "跨行轉帳金額必須小於二百萬");
							m_btConfirm.setClickable(true);
							return;
						}
					}
				} else {
					sqlstr = Configuration.CheckRemit + "Kind=0" + "&PayerAcctNo=" + TranData.PayerAcctNo + "&TransAcctNo=" + TranData.OtherPayeeAcctNo
							+ "&TransBank=" + TranData.OtherPayeeBank + "&TxAmt=" + TranData.TxAmt + "&ExpireDate=";

					// Non-predesignated limit: more than five digits, or a value over 50000, is
					// refused. For example, "50000" passes, "50001" fails on value and "100000"
					// fails on length.
					if (TranData.TxAmt.length() > 5 || (Integer.parseInt(TranData.TxAmt) > 50000)) {
						Util.showMsgConfirm(mPage, "非約定轉帳金額必須小於伍萬元");
						m_btConfirm.setClickable(true);
						return;
					}
				}

				// The call is synchronous; its result is parsed right here, and null is treated as
				// a connection failure.
				String result = Util.getHtml(sqlstr);

				try {
					if (result != null) {
						JSONObject jObj = new JSONObject(result);
						JSONObject resJson = jObj.getJSONObject("Result");
						if (resJson.getString("rt").equals("0000")) {
							JSONObject msg = resJson.getJSONObject("msg");

							String ReturnType = msg.getString("ReturnType");
							String ReturnDesc = msg.getString("ReturnDesc");

							// ReturnType "0" goes straight to the confirm page, "1" asks the user
							// first with ReturnDesc, and "2" only shows ReturnDesc and lets them
							// edit.
							if (ReturnType.equals("0")) {
								showAddACNTDialog();
							} else if (ReturnType.equals("1")) {
								showCheckYESNO(ReturnDesc);
							} else if (ReturnType.equals("2")) {
								Util.showMsgConfirm(mPage, ReturnDesc);
								m_btConfirm.setClickable(true);

							}
						}

						else {
							String msg = resJson.getString("msg");
							Util.showMsgConfirm(mPage, msg);
							m_btConfirm.setClickable(true);
						}
					} else {
						Util.showMsgConfirm(mPage, "連線失敗，請稍後再試");
						m_btConfirm.setClickable(true);
					}
				} catch (Exception e) {
					e.printStackTrace();
					Util.showMsgConfirm(mPage, "連線失敗，請稍後再試");
					m_btConfirm.setClickable(true);
				}

			} else {
				Util.showMsgConfirm(mPage, "請確認您的轉入帳號，轉出帳號及轉帳金額。");
				m_btConfirm.setClickable(true);
			}

		} else if (v.equals(reType1but)) {
			// Back to predesignated mode: clears payer, predesignated payee, amount, memo and mail
			// fields. Rows 3 and 4 become display only again, and both selection buttons stay
			// disabled until a payer is picked.
			TranData.ACNT_idnex = -1;
			acntIdx = -1;
			toAcntIdx = -1;
			// 清空約定的存款轉帳
			{
				input_tv[0].setText("");
				TranData.PayerAcctNo = "";
				TranData.PayerBank = "";

				selcomAcctBut.setEnabled(false);
				selectPredesignatedAcctBut.setEnabled(false);
				selectPredesignatedAcctBut.setVisibility(View.VISIBLE);

				// 換按鈕
				reType1but.ChangePic("DOWN");
				reType2but.ChangePic("UP");
				TranData.PayerACNT_KIND = "0";
				TranData.PayeeBank = "";
				TranData.PayeeAcctNo = "";
				contractflag = true;

				tv_e[2].setVisibility(View.VISIBLE);
				tv[2].setVisibility(View.VISIBLE);

				input_tv[3].setText("");
				input_tv[3].setHint("");
				input_tv[3].setClickable(false);
				input_tv[4].setText("");
				input_tv[4].setHint("");
				input_tv[4].setClickable(false);
				input_tv[5].setHint("請輸入");
				input_tv[5].setText("");
				TranData.TxAmt = "";
				input_tv[6].setHint("請輸入");
				input_tv[6].setText("");
				TranData.Memo = "";
				input_tv[7].setText("");
				TranData.CustMail = "";
				input_tv[8].setText("");
				TranData.CustMailMemo = "";
			}
		} else if (v.equals(reType2but)) {
			// Nothing changes unless the user accepts the limit notice; the negative button leaves
			// the current mode as it is.
			String msgStr = "非約定轉帳限額每筆不超過5萬元，每日累計不超過十萬元，每月累計不超過20萬元與個人網路銀行合併計算。";
			Util.showMsgConfirm(mPage, msgStr, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					selcomAcctBut.setEnabled(false);
					TranData.ACNT_idnex = -1;
					acntIdx = -1;
					toAcntIdx = -1;
					input_tv[0].setText("");
					TranData.PayerAcctNo = "";
					TranData.PayerBank = "";

					// Predesignated selection is hidden and rows 3 and 4 become editable, so the
					// payee comes from the bank search and typed account, or from row 1's list.
					selectPredesignatedAcctBut.setVisibility(View.GONE);

					TranData.PayerACNT_KIND = "1";
					TranData.OtherPayeeBank = "";
					TranData.OtherPayeeAcctNo = "";

					tv_e[2].setVisibility(View.GONE);
					tv[2].setVisibility(View.GONE);

					tv[3].setVisibility(View.VISIBLE);
					input_tv[3].setText("");
					input_tv[3].setHint("請選擇");
					input_tv[3].setClickable(true);
					// tv_h holds 60dp here, the value left by the last row built in buildUI.
					tv[3].setHeight(tv_h);
					input_tv[3].setHeight(tv_h);
					tv[4].setVisibility(View.VISIBLE);
					input_tv[4].setText("");
					input_tv[4].setHint("請輸入");
					input_tv[4].setClickable(true);
					tv_e[3].setVisibility(View.VISIBLE);
					tv_e[4].setVisibility(View.VISIBLE);
					input_tv[5].setHint("請輸入");
					input_tv[5].setText("");
					TranData.TxAmt = "";
					input_tv[6].setHint("請輸入");
					input_tv[6].setText("");
					TranData.Memo = "";
					input_tv[7].setText("");
					TranData.CustMail = "";
					input_tv[8].setText("");
					TranData.CustMailMemo = "";

					// 換按鈕
					reType1but.ChangePic("UP");
					reType2but.ChangePic("DOWN");
					contractflag = false;
				}
			}, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {

				}
			});
		} else if (v.equals(m_btCancel)) {
			backToAccountMenu();
		}

		Util.Log(" v.getId=" + v.getId());
		// Row dispatch by view id: rows 0 to 2 open list dialogs, 3 the bank search, 4, 7 and 8
		// free input, 5 the amount input and 6 the memo presets.
		switch (v.getId()) {
		case 0:
		case 1:
		case 2:
			showDialog(v.getId(), v.getId());
			break;
		case 4:
			showInputDialog(v.getId(), v.getId());
			break;
		case 3:
			selectBanks();
			break;
		case 5:
			showInputMoney(v.getId(), v.getId());
			break;
		case 6:
			showAbstractInput(v.getId(), v.getId());
			break;
		case 7:
		case 8:
			showInputDialog(v.getId(), v.getId());
			break;
		default:
			break;
		}
	}

	/**
	 * Shown when the remit check returns ReturnType "1"; accepting proceeds to the confirm page,
	 * and cancelling only makes confirm usable again.
	 */
	public void showCheckYESNO(String msgStr) {

		AlertDialog.Builder builder = new AlertDialog.Builder(mPage);
		builder.setTitle("注意");
		builder.setMessage(msgStr);

		builder.setPositiveButton("確定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				showAddACNTDialog();
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				m_btConfirm.setClickable(true);
			}
		});
		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * False when the payer account or amount is empty, or when the payee bank or account of the
	 * current mode is empty.
	 */
	public boolean checkInputData() {
		boolean result = true;
		if (TranData.PayerAcctNo.length() == 0) {
			result = false;
		} else if (TranData.ContractFlag == true && (TranData.PayeeBank.length() == 0 || TranData.PayeeAcctNo.length() == 0)) {
			result = false;
		} else if (TranData.TxAmt.length() == 0) {
			result = false;
		} else if (TranData.ContractFlag == false && (TranData.OtherPayeeBank.length() == 0 || TranData.OtherPayeeAcctNo.length() == 0)) {
			result = false;
		}
		return result;
	}

	/**
	 * Offers fixed memo presets. Item 0 opens the free text dialog for the same row, where the
	 * 15-byte check applies; presets are stored directly without that check.
	 */
	public void showAbstractInput(final int idx, final long eventID) {
		// These arrays are shared with showDialog, so stale contents from a previous dialog are
		// cleared first.
		bankIdStr = null;
		acntStr = null;
		dispStr = null;

		AlertDialog.Builder builder = new AlertDialog.Builder(mPage);
		builder.setTitle("選擇" + itemStr1[idx].substring(0, itemStr1[idx].length() - 1));

		{
			dispStr = new String[9];

			dispStr[0] = "自行輸入";
			dispStr[1] = "繳貸款";
			dispStr[2] = "繳卡費";
			dispStr[3] = "繳房租";
			dispStr[4] = "繳會錢";
			dispStr[5] = "繳管理費";
			dispStr[6] = "繳停車費";
			dispStr[7] = "付聚餐費";
			dispStr[8] = "其他費用";

		}

		CharSequence[] items = dispStr;
		builder.setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {
				if (item == 0) {
					showInputDialog(idx, eventID);
				} else {
					input_tv[idx].setText(dispStr[item]);
					input_tv[idx].setTextColor(Color.BLACK);

					TranData.Memo = input_tv[idx].getText().toString();
				}
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		});

		final AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * Free text entry for rows 3, 4, 6, 7 and 8. The title uses the full label from itemStr1, and
	 * row 4 only accepts digits.
	 */
	public void showInputDialog(final int idx, final long eventID) {

		AlertDialog.Builder builder = new AlertDialog.Builder(mPage);
		builder.setTitle("請輸入" + itemStr1[idx]);

		final EditText input = new EditText(mPage);

		if (idx == 4) {
			input.setInputType(InputType.TYPE_CLASS_NUMBER);
		} else {
			input.setInputType(InputType.TYPE_CLASS_TEXT);
		}
		builder.setView(input);

		// open the soft keyboard without a second tap
		InputMethodManager imm = (InputMethodManager) mPage.getSystemService(mPage.INPUT_METHOD_SERVICE);
		imm.toggleSoftInput(input.getId(), 0);

		builder.setPositiveButton("確定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {

				String inputStr = input.getText().toString();
				input_tv[idx].setText(inputStr);
				input_tv[idx].setTextColor(Color.BLACK);

				// Typing a non-predesignated bank or account calls clearSel(3) or clearSel(4).
				// Those clear the predesignated payee fields, so both payee kinds are never filled
				// at once.
				if (idx == 3) {
					TranData.OtherPayeeBank = inputStr;
					TranData.m_strInAccount = inputStr;
					clearSel(idx);
				} else if (idx == 4) {
					TranData.OtherPayeeAcctNo = inputStr;
					TranData.m_strOutAccount = inputStr;
					clearSel(idx);
				} else if (idx == 6) {
					// Measured in bytes of the platform charset, which is UTF-8 on Android. Five
					// CJK characters give 15 bytes and pass, six give 18 and fail, and 15 ASCII
					// characters pass.
					if (inputStr.getBytes().length > 15) {
						Util.showMsgConfirm(mPage, "存摺摘要輸入長度不可大於中文5碼或英文15碼!");
						input_tv[idx].setText("");
						TranData.Memo = "";
					} else {
						TranData.Memo = inputStr;
					}

				} else if (idx == 7) {
					TranData.CustMail = inputStr;
				} else if (idx == 8) {
					TranData.CustMailMemo = inputStr;
				}

				InputMethodManager imm = (InputMethodManager) mPage.getSystemService(mPage.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
			}
		});

		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				InputMethodManager imm = (InputMethodManager) mPage.getSystemService(mPage.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
				dialog.dismiss();
			}
		});

		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * Digit-only amount entry. The raw digits go to TxAmt and m_strValue, and the cell shows them
	 * formatted by Util.addNumberPoint.
	 */
	public void showInputMoney(final int idx, final long eventID) {

		AlertDialog.Builder builder = new AlertDialog.Builder(mPage);
		builder.setTitle("輸入轉帳金額");
		final EditText pwd = new EditText(mPage);
		pwd.setSingleLine();

		pwd.setInputType(InputType.TYPE_CLASS_NUMBER);

		ViewGroup.LayoutParams param = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		pwd.setLayoutParams(param);
		builder.setView(pwd);
		// open the soft keyboard without a second tap
		InputMethodManager imm = (InputMethodManager) mPage.getSystemService(mPage.INPUT_METHOD_SERVICE);
		imm.toggleSoftInput(pwd.getId(), 0);
		builder.setPositiveButton("確定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {

				String str = pwd.getText().toString();

				// 判断是否为0 元
				if (str.length() >= 1 && str.substring(0, 1).equals("0")) {
					Util.showMsgConfirm(mPage, "金額不可為0元，且不可為0開頭的任何數字!");
				} else {

					TranData.TxAmt = str;
					TranData.m_strValue = str;

					input_tv[idx].setText(Util.addNumberPoint(pwd.getText().toString(), "1"));
					input_tv[idx].setTextColor(Color.BLACK);
					InputMethodManager imm = (InputMethodManager) mPage.getSystemService(mPage.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(pwd.getWindowToken(), 0);
				}
			}
		});

		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				InputMethodManager imm = (InputMethodManager) mPage.getSystemService(mPage.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(pwd.getWindowToken(), 0);
			}
		});

		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * Fills the parallel arrays dispStr (display text), bankIdStr (bank or branch id), acntStr (account), mailOrDescStr
	 * (email or description) and nicknameStr (nickname); they are fields because the item listener reads
	 * them after this method returns.
	 */
	public void showDialog(final int idx, final long eventID) {
		nicknameStr = null;
		mailOrDescStr = null;
		acntStr = null;
		bankIdStr = null;
		dispStr = null;
		// The payer list is built from accVec in order. mailOrDescStr is allocated but not filled
		// here, and an entry that fails to parse leaves null in its slot.
		if (idx == 0) { // 轉出帳號

			dispStr = new String[accVec.size()];
			bankIdStr = new String[accVec.size()];
			acntStr = new String[accVec.size()];
			mailOrDescStr = new String[accVec.size()];
			Util.Log("[AccountTransationNTTransferMenuPage.showDialog] str:" + dispStr.length);
			for (int i = 0; i < accVec.size(); i++) {
				try {
					JSONObject acc = (JSONObject) accVec.elementAt(i);
					dispStr[i] = acc.getString("DISP_ACNT");
					bankIdStr[i] = acc.getString("ACNT_BRN_ID");
					acntStr[i] = acc.getString("ACNT");
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		} else if (idx == 1) {
			// Hides the keyboard, which may still be open from a previous input dialog.
			InputMethodManager imm = (InputMethodManager) mPage.getSystemService(mPage.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(m_btConfirm.getWindowToken(), 0);
			if (contractflag == true) {// 約定轉帳
				// Rows 1 and 2 need a payer chosen in row 0, which sets ACNT_idnex; while it is
				// -1, dispStr stays null and the dialog opens with no items.
				if (accVec.size() >= TranData.ACNT_idnex && !(TranData.ACNT_idnex == -1)) {
					try {
						// 依轉出帳號轉入帳號以對應值
						JSONObject acc = (JSONObject) accVec.elementAt(TranData.ACNT_idnex);
						// TO_COMM_LIST belongs to the chosen payer account, so the common payees
						// change with the payer.
						JSONArray toAcctArr = acc.getJSONArray("TO_COMM_LIST");
						dispStr = new String[toAcctArr.length()];
						bankIdStr = new String[toAcctArr.length()];
						acntStr = new String[toAcctArr.length()];
						mailOrDescStr = new String[toAcctArr.length()];
						nicknameStr = new String[toAcctArr.length()];

						Util.Log("[AccountTransationNTTransferMenuPage.showDialog] toAcctArr.length():" + toAcctArr.length());
						for (int i = 0; i < toAcctArr.length(); i++) {
							JSONObject toAcct = toAcctArr.getJSONObject(i);
							if (toAcct.has("ACNT_DESC")) {
								dispStr[i] = toAcct.getString("DISP_ACNT") + "\n" + toAcct.getString("ACNT_DESC");
							} else {
								dispStr[i] = toAcct.getString("DISP_ACNT");
							}
							bankIdStr[i] = toAcct.getString("ACNT_BRN_ID");
							acntStr[i] = toAcct.getString("ACNT");

							// EMAIL and NICKNAME are optional here. If either is missing, both
							// become empty strings, even when EMAIL was read before NICKNAME
							// failed.
							try {
								mailOrDescStr[i] = toAcct.getString("EMAIL");
								nicknameStr[i] = toAcct.getString("NICKNAME");
							} catch (Exception e) {
								mailOrDescStr[i] = "";
								nicknameStr[i] = "";
							}

						}
					}

					catch (Exception e) {
						Util.Log(e.toString());
						e.printStackTrace();
					}
				}

			} else // 非約定轉帳
			{
				if (accVec.size() >= TranData.ACNT_idnex && !(TranData.ACNT_idnex == -1)) {
					try {
						// 依轉出帳號轉入帳號以對應值
						JSONObject acc = (JSONObject) accVec.elementAt(TranData.ACNT_idnex);
						// In non-predesignated mode EMAIL and NICKNAME are read without a
						// fallback. A missing one ends the loop in the catch and leaves null in
						// the remaining slots.
						JSONArray toAcctArr = acc.getJSONArray("TO_NONE_COMM_LIST");
						Util.Log("toAcct=" + toAcctArr.toString());
						dispStr = new String[toAcctArr.length()];
						bankIdStr = new String[toAcctArr.length()];
						acntStr = new String[toAcctArr.length()];
						mailOrDescStr = new String[toAcctArr.length()];
						nicknameStr = new String[toAcctArr.length()];

						Util.Log("[AccountTransationNTTransferMenuPage.showDialog] toAcctArr.length():" + toAcctArr.length());

						for (int i = 0; i < toAcctArr.length(); i++) {
							JSONObject toAcct = toAcctArr.getJSONObject(i);
							if (toAcct.has("ACNT_DESC")) {
								dispStr[i] = toAcct.getString("DISP_ACNT") + "\n" + toAcct.getString("ACNT_DESC");
							} else {
								dispStr[i] = toAcct.getString("DISP_ACNT");
							}
							bankIdStr[i] = toAcct.getString("ACNT_BRN_ID");
							acntStr[i] = toAcct.getString("ACNT");
							mailOrDescStr[i] = toAcct.getString("EMAIL");
							nicknameStr[i] = toAcct.getString("NICKNAME");
						}
					}

					catch (Exception e) {
						Util.Log(e.toString());
						e.printStackTrace();
					}
				}
			}

		} else if (idx == 2) {// 約定轉入帳號
			Util.Log("accVec.size()=" + accVec.size() + " TranData.ACNT_idnex=" + TranData.ACNT_idnex);
			// A predesignated payee list needs a payer first, so this stops with a message instead
			// of opening an empty dialog.
			if (TranData.PayerAcctNo.length() == 0) {
				Util.showMsgConfirm(mPage, "請選擇轉出帳號");
				return;
			}
			if (accVec.size() >= TranData.ACNT_idnex && !(TranData.ACNT_idnex == -1)) {
				try {
					// 依轉出帳號轉入帳號以對應值
					JSONObject acc = (JSONObject) accVec.elementAt(TranData.ACNT_idnex);
					JSONArray toAcctArr = acc.getJSONArray("TO_ACCT_LIST");
					dispStr = new String[toAcctArr.length()];
					bankIdStr = new String[toAcctArr.length()];
					acntStr = new String[toAcctArr.length()];
					mailOrDescStr = new String[toAcctArr.length()];

					Util.Log("[AccountTransationNTTransferMenuPage.showDialog] toAcctArr.length():" + toAcctArr.length());
					for (int i = 0; i < toAcctArr.length(); i++) {
						JSONObject toAcct = toAcctArr.getJSONObject(i);
						dispStr[i] = toAcct.getString("DISP_ACNT");
						bankIdStr[i] = toAcct.getString("ACNT_BRN_ID");
						acntStr[i] = toAcct.getString("ACNT");
						// For this list mailOrDescStr holds ACNT_DESC, which is shown after the
						// account in row 4.
						mailOrDescStr[i] = toAcct.getString("ACNT_DESC");
					}
				}

				catch (Exception e) {
					Util.Log(e.toString());
					e.printStackTrace();
				}
			}

		}

		CharSequence[] items = dispStr;

		AlertDialog.Builder builder = new AlertDialog.Builder(mPage);
		builder.setTitle("請選擇" + itemStr1[idx].substring(0, itemStr1[idx].length() - 1));
		builder.setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {
				if (idx == 0) {
					selcomAcctBut.setEnabled(true);
					selectPredesignatedAcctBut.setEnabled(true);
					// The item position equals the accVec index, because dispStr was filled from
					// accVec in the same order; rows 1 and 2 read accVec at this index.
					TranData.ACNT_idnex = item;
					TranData.PayerBank = bankIdStr[item];
					TranData.PayerAcctNo = acntStr[item];
					TranData.m_strInAccount = acntStr[item];
					input_tv[idx].setText(dispStr[item]);
					input_tv[idx].setTextColor(Color.BLACK);
				} else if (idx == 1) {
					input_tv[idx].setText(dispStr[item]);
					input_tv[idx].setTextColor(Color.BLACK);

					if (contractflag == true) {

						TranData.PayeeBank = bankIdStr[item];
						TranData.PayeeAcctNo = acntStr[item];
						TranData.m_strOutAccount = acntStr[item];
						try {
							TranData.CustMail = URLDecoder.decode(mailOrDescStr[item], "utf-8");
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						input_tv[7].setText(TranData.CustMail);
						input_tv[7].setTextColor(Color.BLACK);

						input_tv[3].setText(getBranchFullName(bankIdStr[item]));
						input_tv[3].setTextColor(Color.BLACK);

						input_tv[4].setText(acntStr[item] + nicknameStr[item]);

						input_tv[4].setTextColor(Color.BLACK);

					} else {

						// In non-predesignated mode the same choice fills the Other* payee fields
						// that the confirm path reads for this mode.
						TranData.OtherPayeeBank = bankIdStr[item];
						TranData.OtherPayeeAcctNo = acntStr[item];
						TranData.m_strOutAccount = acntStr[item];

						try {
							TranData.CustMail = URLDecoder.decode(mailOrDescStr[item], "utf-8");
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						input_tv[7].setText(TranData.CustMail);
						input_tv[7].setTextColor(Color.BLACK);

						input_tv[3].setText(getBranchFullName(bankIdStr[item]));
						input_tv[3].setTextColor(Color.BLACK);

						input_tv[4].setText(acntStr[item] + nicknameStr[item]);

						input_tv[4].setTextColor(Color.BLACK);

					}
				} else if (idx == 2) {
					// A predesignated payee fills rows 3 and 4 but leaves the mail row untouched.
					TranData.PayeeBank = bankIdStr[item];
					TranData.PayeeAcctNo = acntStr[item];
					TranData.m_strOutAccount = acntStr[item];

					input_tv[3].setText(getBranchFullName(bankIdStr[item]));
					input_tv[3].setTextColor(Color.BLACK);

					input_tv[4].setText(acntStr[item] + " " + mailOrDescStr[item]);

					input_tv[4].setTextColor(Color.BLACK);
				}

				// Clears state downstream of the row just chosen. Picking row 2 empties row 1's
				// display, and picking a payer resets every payee field.
				clearSel(idx);
			}
		});

		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		});

		final AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * Searches bankVec, which is non-null by the time buildUI has run. Picking a bank stores its
	 * first three characters as the code and clears the typed account, which may belong to another
	 * bank.
	 */
	public void selectBanks() {

		ArrayList<String> arStrTemp = new ArrayList<String>(bankVec);

		alert = new AutoSearchListDialogBuilder(mPage, "請選擇銀行代號", arStrTemp, new OnAutoSearchListDialogClickListener() {
			public void onListViewItemClick(String strChooseItem) {
				TranData.OtherPayeeBank = strChooseItem.substring(0, 3);
				input_tv[3].setText(strChooseItem);
				input_tv[3].setTextColor(Color.BLACK);
				input_tv[3].setSingleLine();
				input_tv[3].setEllipsize(TextUtils.TruncateAt.END);
				TranData.OtherPayeeAcctNo = "";
				input_tv[4].setText("");
				alert.dismiss();
			}

			public void onCancelClick() {
			}
		}).create();

		alert.show();
	}

	/**
	 * Safe to call before selectBanks has ever run, because of the null check.
	 */
	public void closeAlert() {
		if (alert != null) {
			alert.dismiss();
			alert.hide();
		}
	}

	/**
	 * level is the row that changed. 0 resets both payee kinds plus the amount, memo and mail
	 * fields, with hints per mode. 1 clears the Other* payee in predesignated mode. 2 clears row
	 * 1's display. 3 or 4 clear the predesignated payee.
	 */
	public void clearSel(long level) {
		if (level == 0) {
			TranData.PayeeBank = "";
			TranData.PayeeAcctNo = "";
			if (contractflag == true) {
				input_tv[3].setText("");
				input_tv[3].setHint("");
				input_tv[4].setText("");
				input_tv[4].setHint("");
				input_tv[5].setText("");
				input_tv[5].setHint("請輸入");
				input_tv[6].setText("");
				input_tv[6].setHint("請輸入");
				input_tv[7].setText("");
				input_tv[7].setHint("請輸入");
				input_tv[8].setText("");
				input_tv[8].setHint("請輸入");
				TranData.TxAmt = "";
				TranData.Memo = "";
				TranData.CustMail = "";
				TranData.CustMailMemo = "";
			} else {
				TranData.OtherPayeeBank = "";
				TranData.OtherPayeeAcctNo = "";
				input_tv[3].setText("");
				input_tv[3].setHint("請選擇");
				input_tv[4].setText("");
				input_tv[4].setHint("請輸入");
				input_tv[5].setHint("請輸入");
				input_tv[5].setText("");
				input_tv[6].setHint("請輸入");
				input_tv[6].setText("");
				input_tv[7].setText("");
				input_tv[8].setText("");
				TranData.TxAmt = "";
				TranData.Memo = "";
				TranData.CustMail = "";
				TranData.CustMailMemo = "";
			}
		} else if (level == 1) {
			if (contractflag == true) {
				TranData.OtherPayeeBank = "";
				TranData.OtherPayeeAcctNo = "";
			}
		} else if (level == 2) {
			input_tv[1].setText("");
			input_tv[1].setTextColor(Color.GRAY);
		} else if (level == 3 || level == 4) {
			TranData.PayeeBank = "";
			TranData.PayeeAcctNo = "";
		}
	}

	/**
	 * Returns the first bankVec entry that starts with branchId; for example, "012" matches "012
	 * Name". With no match, such as an id longer than the entry's code, branchId comes back
	 * unchanged.
	 */
	private String getBranchFullName(String branchId) {
		for (int i = 0; i < bankVec.size(); i++) {
			if (((String) bankVec.get(i)).startsWith(branchId)) {
				return (String) bankVec.get(i);
			}
		}

		return branchId;
	}

	@Override
	public void runback() {
		backToAccountMenu();
	}

	/**
	 * Clears the saved page stack first, so no earlier transfer form is kept for restoring, then
	 * opens the account menu.
	 */
	private void backToAccountMenu() {
		Configuration.DEFAULT_PAGE_STACK.clear();
		new AccountMenuPage(mPage);
	}
}
