/*
 * Runs a fund-switch application form through a chain of tagged downloads that all land in
 * onReceiveHtmlSuccess. The constructor first asks the server whether today is a business day,
 * then fetches the user's switchable holdings and shows an agreement web page; the form itself is
 * built only after that agreement is confirmed. Picking a source fund downloads the target funds
 * of the same fund company, and every choice is collected in one shared FundChangeData. The next
 * button then runs validation, a short-term check, a second agreement and two channel-fee dialogs
 * before a fee request. When that request succeeds, the confirm page opens with this page pushed
 * on DEFAULT_PAGE_STACK.
 */
package com.weltero.mobilebank.page.fund;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.weltero.android.ui.ImageListView;
import com.weltero.android.util.Util;
import com.weltero.mobilebank.Configuration;
import com.weltero.mobilebank.FundChangeData;
import com.weltero.mobilebank.page.AccountMenuPage;
import com.weltero.mobilebank.page.DefaultPage;
import com.weltero.mobilebank.page.MainPage;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Field picks, server lists and open dialogs are kept in instance fields because each step of the
 * flow runs in a separate callback.
 */
public class AccountFundLumpSumChangeApplyPage extends DefaultPage implements View.OnClickListener {
	private ScrollView m_scrollViewMain;
	/**
	 * Display labels of the picker that is open now; showDialog rebuilds it and the item listeners
	 * read it by position.
	 */
	private String[] m_arStrValue;
	/**
	 * Index i is both the row of the form and the view id of its value cell; showDialog drops the
	 * trailing full-width colon to build dialog titles.
	 */
	private String[] m_arStrTitle = { "轉出投資標的：", "庫存單位數：", "庫存信託金額：", "參考匯率：", "轉入投資標的：", "選擇轉換方式：",
			"欲轉出單位數：", "交易日期：" };
	/**
	 * The eight temp arrays run parallel to m_arStrValue, one entry per picker position, and hold
	 * the raw fields copied into m_fundChangeData when a row is picked.
	 */
	private String[] m_arStrTempData1;
	private String[] m_arStrTempData2;
	private String[] m_arStrTempData3;
	private String[] m_arStrTempData4;
	private String[] m_arStrTempData5;
	private String[] m_arStrTempData6;
	private String[] m_arStrTempData7;
	private String[] m_arStrTempData8;
	/**
	 * Flipped by every navigation attempt inside an agreement web page, so an odd number of taps
	 * counts as agreed; each agreement dialog resets it to false.
	 */
	private boolean m_bIsAgreementChecked = false;
	private String m_strDate;
	private String m_strAlertMsg;
	/**
	 * Value cells of the eight form rows, filled by buildUI in the same order as m_arStrTitle.
	 */
	private TextView[] m_arTvInput = new TextView[8];
	/**
	 * Holdings from the fundChangeAccount response that feed the source-fund picker of row 0.
	 */
	private Vector<JSONObject> m_vecOutFundData;
	/**
	 * Target funds from the fundDataList response, with the source fund left out; it stays null
	 * until that response arrives.
	 */
	private Vector<JSONObject> m_vecInFundData;
	private SimpleDateFormat m_simpleDateFormat = new SimpleDateFormat(
			"yyyy/MM/dd");
	private Button m_btConfirm;
	private Button m_btCancel;
	/**
	 * Collects every choice and flag of the switch and is handed unchanged to the confirm page.
	 */
	private FundChangeData m_fundChangeData = new FundChangeData();

	/**
	 * Kept in fields so button listeners created before the dialog exists can dismiss or reshow it
	 * later.
	 */
	private AlertDialog m_alertDialogShortTerm;

	private AlertDialog m_alertDialogField;

	private AlertDialog m_alertPassageway;
	
	/**
	 * Row height in pixels, scaled by screen density.
	 */
	private static final int TEXTVIEW_HEIGHT = Util.multiplyWithDensity(55);

	/**
	 * Used only by restoreUI: it reattaches the scroll view of the earlier instance instead of
	 * rebuilding, so the rows keep their shown picks. The cast needs previousPage to be of this
	 * class. The page stack is then cleared.
	 */
	private AccountFundLumpSumChangeApplyPage(DefaultPage page) {
		super(page.mPage);

		LinearLayout temp = mPage.getContentUI();

		temp.addView(((AccountFundLumpSumChangeApplyPage) page).m_scrollViewMain);

		Configuration.DEFAULT_PAGE_STACK.clear();

	}
	
	/**
	 * Formats today's date for row 7 and starts the business-day check; no form is built until the
	 * first agreement is confirmed.
	 */
	public AccountFundLumpSumChangeApplyPage(MainPage page) {
		super(page);

		// The format is yyyy/MM/dd, so a timestamp on 5 March 2024 would show as 2024/03/05.
		m_strDate = m_simpleDateFormat.format(new Date(System
				.currentTimeMillis()));

		String[] tokens = { Configuration.URL_IS_BUSINESS_DAY + "ccd=fund",
				"isBusinessDay" };
		new DownloadHtmlWithTag().execute(tokens);
	}
	
	@Override
	protected void restoreUI(DefaultPage previousPage) {
		Log.v("AccountFundLumpSumChangeApplyPage","restoreUI");
		if (Configuration.DEFAULT_PAGE_STACK.size()> 0){
			Log.d("Configurtion","DEFAULT_PAGE_STACK size:"+Configuration.DEFAULT_PAGE_STACK.size());
			Log.d("Configurtion","Class name:"+Configuration.DEFAULT_PAGE_STACK.get(0).getClass().toString());
		}
		new AccountFundLumpSumChangeApplyPage(previousPage);
	}

	/**
	 * Each response is a JSON object whose "Result" string is itself JSON; rt "0000" means success
	 * and any other rt comes with a "msg" to show. Parse errors are only printed, so a malformed
	 * response leaves the flow stuck on its current step.
	 */
	protected void onReceiveHtmlSuccess(String strTag, String strResult) {
		JSONObject jObj = null;
		JSONObject resObj = null;
		super.onReceiveHtmlSuccess(strTag, strResult);

		if (strTag.equals("isBusinessDay")) {

			try {
				jObj = new JSONObject(strResult);
				resObj = new JSONObject(jObj.getString("Result"));
				// Business day: go on to load the holdings; otherwise the message's OK button
				// returns to the account menu.
				if (resObj.getString("rt").equals("0000")) {

					String[] strTokens = { Configuration.URL_FUND_CHANGE_ACCOUNT,
							"fundChangeAccount" };
					new DownloadHtmlWithTag().execute(strTokens);
				} else {
					final String msg = resObj.getString("msg");
					DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							new AccountMenuPage(mPage);
						}
					};
					Util.showMsgConfirm(mPage, msg, listener);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		} else if (strTag.equals("fundChangeAccount")) {
			// Replaced before parsing, so a failed parse leaves an empty holdings list rather than
			// the one from an earlier run.
			m_vecOutFundData = new Vector<JSONObject>();
			try {
				jObj = new JSONObject(strResult);
				resObj = new JSONObject(jObj.getString("Result"));
				if (resObj.getString("rt").equals("0000")) {
					JSONArray jsonObjMsgArray = resObj.getJSONObject("msg")
							.getJSONArray("msgArray");

					for (int i = 0; i < jsonObjMsgArray.length(); i++) {
						m_vecOutFundData
								.add((JSONObject) jsonObjMsgArray.get(i));
					}

					// buildUI is called only from this dialog's confirm button, so the form never
					// appears without the agreement.
					showISCAgreementDialog();
					
				} else {
					final String msg = resObj.getString("msg");
					DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							new AccountMenuPage(mPage);
						}
					};
					Util.showMsgConfirm(mPage, msg, listener);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		
		else if (strTag.equals("fundDataList")) {
			// Rebuilt after each source pick, so the target list always matches the company of the
			// current source fund.
			m_vecInFundData = new Vector<JSONObject>();

			try {
				jObj = new JSONObject(strResult);
				resObj = new JSONObject(jObj.getString("Result"));
				if (!resObj.getString("rt").equals("0000")) {
					final String msg = resObj.getString("msg");
					Util.showMsgConfirm(mPage, msg);
				} else {
					JSONArray jsonObjMsgArray = resObj.getJSONObject("msg")
							.getJSONArray("msgArray");
					JSONObject data = null;
					String strInFundCode = "";
					for (int i = 0; i < jsonObjMsgArray.length(); i++) {
						// 排除轉出基金
						data = (JSONObject) jsonObjMsgArray.get(i);
						strInFundCode = data.getString("FUND_CODE");
						// The fund being switched out cannot also be the target, so its own code
						// is skipped.
						if (!m_fundChangeData.m_strOutFund
								.equals(strInFundCode)) {
							m_vecInFundData.add((JSONObject) jsonObjMsgArray
									.get(i));
						}
					}
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

		else if (strTag.equals("fundShortTerm")) {
			// Re-enables the next button that onClick disabled while this check was pending.
			m_btConfirm.setClickable(true);
			try {
				jObj = new JSONObject(strResult);
				resObj = new JSONObject(jObj.getString("Result"));
				if (resObj.getString("rt").equals("0000")) {
					JSONArray jsonObjMsgArray = resObj.getJSONObject("msg")
							.getJSONArray("msgArray");
					JSONObject data = null;
					// When several entries come back, the SRTCOD of the last one wins.
					for (int i = 0; i < jsonObjMsgArray.length(); i++) {
						data = (JSONObject) jsonObjMsgArray.get(i);
						m_fundChangeData.m_strShortTerm = data
								.getString("SRTCOD");
					}

					// "N" skips the short-term notice and goes straight to the agreement; any
					// other value first downloads the notice page, which arrives under the
					// fundShortTermPage tag.
					if (m_fundChangeData.m_strShortTerm.equals("N")) {
						showAgreementDialog();
					} else {
						String[] strToken = { Configuration.URL_FUND_SHORT_TERM_PAGE, "fundShortTermPage"};
						new DownloadHtmlWithTag().execute(strToken);
					}
				} else {
					final String msg = resObj.getString("msg");
					Util.showMsgConfirm(mPage, msg);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		
		else if (strTag.equals("fundShortTermPage")){
			// The body is raw HTML, which showShortTermDialog renders in a web view.
			showShortTermDialog(strResult);
		}

		else if (strTag.equals("fundChangeFee")) {
			try {
				jObj = new JSONObject(strResult);
				resObj = new JSONObject(jObj.getString("Result"));
				if (!resObj.getString("rt").equals("0000")) {
					final String msg = resObj.getString("msg");
					Util.showMsgConfirm(mPage, msg);
				} else {
					// Pushes this instance on the stack before leaving; the private constructor
					// clears the stack again once the saved view is reattached.
					Configuration.DEFAULT_PAGE_STACK.add(this);
					new AccountFundLumpSumChangeComfirmPage(
							mPage,m_fundChangeData,strResult);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	/**
	 * A failed short-term check would otherwise leave the next button disabled for good; the null
	 * check covers failures that arrive before buildUI has run.
	 */
	protected void onReceiveHtmlFailed(String strTag) {
		super.onReceiveHtmlFailed(strTag);
		if (strTag.equals("fundShortTerm") && m_btConfirm != null) {
			m_btConfirm.setClickable(true);
		}
	}

	/**
	 * Sets the header title and the two head buttons, whose clicks go to OnHeadBtnClick.
	 */
	public void initUI() {
		super.initUI();
		mPage.setMenuTitle("基金轉換");
		mPage.setHeadLeftButton("返回");
		mPage.setHeadRightButton("登出");
		setOnHeadBtnClickListener(this);
	}

	/**
	 * Builds eight title/value rows, each followed by a white divider, and the next and cancel
	 * buttons. Only rows 0, 4 and 5 start clickable; clearSelection makes row 6 clickable in
	 * partial mode, rows 1 to 3 are filled by the source pick and row 7 shows the trade date.
	 */
	public void buildUI() {
		m_scrollViewMain = new ScrollView(mPage);
		m_scrollViewMain.setPadding(Util.multiplyWithDensity(10), 0, Util.multiplyWithDensity(10), Util.multiplyWithDensity(10));
		LinearLayout linearLayoutRoot = new LinearLayout(mPage);
		linearLayoutRoot.setOrientation(LinearLayout.VERTICAL);

		for (int i = 0; i < m_arStrTitle.length; i++) {
			LinearLayout linearLayoutHori = new LinearLayout(mPage);
			linearLayoutHori.setPadding(0, 0, 0, Util.multiplyWithDensity(5));
			linearLayoutHori.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			linearLayoutHori.setOrientation(LinearLayout.HORIZONTAL);

			TextView tvTitle = new TextView(mPage);
			tvTitle.setPadding(0, 0, 0, 0);
			tvTitle.setTextSize(Configuration.mBodySize);
			tvTitle.setText(m_arStrTitle[i]);
			tvTitle.setHeight(TEXTVIEW_HEIGHT);
			tvTitle.setTextColor(Color.BLACK);
			linearLayoutHori.addView(tvTitle);

			m_arTvInput[i] = new TextView(mPage);
			m_arTvInput[i].setPadding(0, 0, 0, 0);
			m_arTvInput[i].setTextSize(Configuration.mBodySize);
			// Width in raw pixels, not scaled by density like the heights are.
			m_arTvInput[i].setWidth(mPage.width - 100);

			if (i == 0) {
				// The first row is taller because its label holds two lines, fund code and name,
				// then the account number.
				m_arTvInput[i].setHeight(TEXTVIEW_HEIGHT + 30);
			} else {
				m_arTvInput[i].setHeight(TEXTVIEW_HEIGHT);
			}

			m_arTvInput[i].setGravity(Gravity.CENTER_VERTICAL);
			// Using the row index as the view id is what lets onClick tell the rows apart.
			m_arTvInput[i].setId(i);
			m_arTvInput[i].setOnClickListener(this);
			m_arTvInput[i].setClickable(false);

			if (i == 0 || 4 == i || 5 == i) {
				m_arTvInput[i].setClickable(true);
				m_arTvInput[i].setText("請選擇");
				m_arTvInput[i].setTextColor(Color.GRAY);
			} else if (7 == i) {
				m_arTvInput[i].setText(m_strDate);
				m_arTvInput[i].setTextColor(Color.BLACK);
			}

			linearLayoutHori.addView(m_arTvInput[i]);
			linearLayoutRoot.addView(linearLayoutHori);
			TextView tvDivide = new TextView(mPage);
			tvDivide.setBackgroundColor(Color.WHITE);
			tvDivide.setPadding(0, 0, 0, 0);
			tvDivide.setHeight(Util.multiplyWithDensity(2));
			linearLayoutRoot.addView(tvDivide, mPage.width - 50,
					Util.multiplyWithDensity(2));
		}

		LinearLayout linearLayoutButton = new LinearLayout(mPage);
		linearLayoutButton.setGravity(Gravity.CENTER);
		linearLayoutButton.setPadding(0, Util.multiplyWithDensity(20), 0, Util.multiplyWithDensity(20));
		m_btConfirm = new Button(mPage);
		m_btConfirm.setId(BUTTON_CONFIRM_ID);
		m_btConfirm.setText("下一步");
		m_btConfirm.setWidth(mPage.width / 4);
		m_btConfirm.setOnClickListener(this);
		linearLayoutButton.addView(m_btConfirm);
		linearLayoutRoot.addView(linearLayoutButton);

		TextView tvSpace = new TextView(mPage);
		tvSpace.setWidth(Util.multiplyWithDensity(30));
		linearLayoutButton.addView(tvSpace);

		m_btCancel = new Button(mPage);
		m_btCancel.setId(BUTTON_CANCEL_ID);
		m_btCancel.setText("取消");
		m_btCancel.setWidth(mPage.width / 4);
		m_btCancel.setOnClickListener(this);
		linearLayoutButton.addView(m_btCancel);

		m_scrollViewMain.addView(linearLayoutRoot);

		mPage.getContentUI().addView(m_scrollViewMain);
	}

	/**
	 * Loads the agreement page in a web view inside a dialog. Every link the page tries to open is
	 * blocked and toggles m_bIsAgreementChecked. Confirm builds the form only when the flag is
	 * set; cancel returns to the account menu. The dialog is stored in m_alertDialogAgreement, the
	 * same field showAgreementDialog later uses.
	 */
	private void showISCAgreementDialog() {
		m_bIsAgreementChecked = false;
		WebView wv = new WebView(mPage);
		final LinearLayout linearLayoutTemp = new LinearLayout(mPage);
		linearLayoutTemp.setOrientation(LinearLayout.VERTICAL);

		wv.getSettings().setJavaScriptEnabled(true);
		wv.loadUrl(Configuration.URL_FUND_ISP_AGREEMENT);
		wv.setWebViewClient(new WebViewClient() {
			// One progress dialog per web client, shown when loading starts and dismissed when the
			// page finishes.
			ProgressDialog progressDialog = new ProgressDialog(mPage);

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				progressDialog.setMessage("公告訊息載入中");
				progressDialog.show();
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true stops the navigation, so the page stays put and only the flag
				// changes.
				m_bIsAgreementChecked = !m_bIsAgreementChecked;
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				progressDialog.dismiss();
			}
		});

		LinearLayout linearLayoutHori = new LinearLayout(mPage);
		linearLayoutHori.setGravity(Gravity.CENTER);
		linearLayoutHori.setPadding(20, 0, 20, 0);

		Button confirmBut = new Button(mPage);
		confirmBut.setPadding(20, 0, 20, 10);
		confirmBut.setText("確定");
		confirmBut.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (m_bIsAgreementChecked) {
					if (m_alertDialogAgreement != null) {
						m_alertDialogAgreement.dismiss();
						m_alertDialogAgreement.hide();
					}
					buildUI();
				} else {
					Util.showMsgConfirm(mPage, "請先勾選下方我同意並了解有關風險");
				}
			}
		});

		Button cancelBut = new Button(mPage);
		cancelBut.setPadding(20, 0, 20, 10);
		cancelBut.setText("取消");
		cancelBut.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (m_alertDialogAgreement != null) {
					m_alertDialogAgreement.dismiss();
					m_alertDialogAgreement.hide();
					new AccountMenuPage(mPage);
				}
			}
		});

		linearLayoutHori.addView(confirmBut);
		linearLayoutHori.addView(cancelBut);

		linearLayoutTemp.addView(linearLayoutHori);
		linearLayoutTemp.addView(wv);

		AlertDialog.Builder builder = new AlertDialog.Builder(mPage);
		builder.setView(linearLayoutTemp);

		m_alertDialogAgreement = builder.create();
		m_alertDialogAgreement.show();
	}

	/**
	 * Dispatches by view id: the two buttons, then rows 0, 4 and 5 open list pickers and row 6
	 * opens the unit input.
	 */
	public void onClick(View v) {
		super.onClick(v);
		int iViewId = v.getId();

		if (BUTTON_CONFIRM_ID == iViewId) {
			if (bIsDataValid()) {
				// Disabled until the fundShortTerm response or failure re-enables it, which stops
				// a double tap from starting two checks.
				m_btConfirm.setClickable(false);
				// Commas are removed from the unit, so "1,234.5" is sent as "1234.5".
				String[] strToken = {
						Configuration.URL_FUND_SHORT_TERM+"?actno="
								+ m_fundChangeData.m_strActno + "&ofund="
								+ m_fundChangeData.m_strOutFund + "&unit="
								+ m_fundChangeData.m_strChangeUnit.replaceAll(",", "")
								+ "&ifund=" + m_fundChangeData.m_strInFund
								+ "&date=", "fundShortTerm" };
				new DownloadHtmlWithTag().execute(strToken);		
			} else {
				Util.showMsgConfirm(mPage, m_strAlertMsg);
			}
		} else if (BUTTON_CANCEL_ID == iViewId) {
			backToAccountMenu();
		} else if (0 == iViewId || 4 == iViewId || 5 == iViewId) {
			showDialog(iViewId, iViewId);
		} else if (6 == iViewId) {
			showInputUnit(iViewId, iViewId);
		}
	}

	/**
	 * Checks the four choices in form order and keeps the message of the first empty one for
	 * onClick to show; all four fields must be non-null strings.
	 */
	private boolean bIsDataValid() {
		boolean flag = true;
		if (m_fundChangeData.m_strOutFund.length() == 0) {
			m_strAlertMsg = "請選擇轉出投資標的";
			flag = false;
		} else if (m_fundChangeData.m_strInFund.length() == 0) {
			m_strAlertMsg = "請選擇轉入投資標的";
			flag = false;
		} else if (m_fundChangeData.m_strChangeType.length() == 0) {
			m_strAlertMsg = "請選擇轉換方式";
			flag = false;
		} else if (m_fundChangeData.m_strChangeUnit.length() == 0) {
			m_strAlertMsg = "請輸入轉出單位數";
			flag = false;
		}
		return flag;
	}

	/**
	 * onClick passes the row index as both arguments, so iIndex and lEventId are always equal
	 * here. Every temp array is cleared first so that no picker sees data left over from another
	 * one.
	 */
	public void showDialog(final int iIndex, final long lEventId) {
		m_arStrTempData8 = null;
		m_arStrTempData7 = null;
		m_arStrTempData6 = null;
		m_arStrTempData5 = null;
		m_arStrTempData4 = null;
		m_arStrTempData3 = null;
		m_arStrTempData2 = null;
		m_arStrTempData1 = null;
		m_arStrValue = null;

		if (iIndex == 0) {
			// Arrays sized to the holdings; a holding missing any field only prints the error and
			// leaves null at that position.
			m_arStrValue = new String[m_vecOutFundData.size()];
			m_arStrTempData1 = new String[m_vecOutFundData.size()];
			m_arStrTempData2 = new String[m_vecOutFundData.size()];
			m_arStrTempData3 = new String[m_vecOutFundData.size()];
			m_arStrTempData4 = new String[m_vecOutFundData.size()];
			m_arStrTempData5 = new String[m_vecOutFundData.size()];
			m_arStrTempData6 = new String[m_vecOutFundData.size()];
			m_arStrTempData7 = new String[m_vecOutFundData.size()];
			m_arStrTempData8 = new String[m_vecOutFundData.size()];

			JSONObject fundData;
			for (int i = 0; i < m_vecOutFundData.size(); i++) {

				try {
					fundData = m_vecOutFundData.elementAt(i);
					// Two-line label: fund code and name, then the account number.
					m_arStrValue[i] = fundData.getString("Fund") + " "
							+ fundData.getString("FundName") + "\n"
							+ fundData.getString("Actno");
					m_arStrTempData1[i] = fundData.getString("Unit");
					m_arStrTempData2[i] = fundData.getString("Amt");
					m_arStrTempData3[i] = fundData.getString("Rats");
					m_arStrTempData4[i] = fundData.getString("Accno");
					m_arStrTempData5[i] = fundData.getString("Fund");
					m_arStrTempData6[i] = fundData.getString("Actno");
					m_arStrTempData7[i] = fundData.getString("FunCompany");
					m_arStrTempData8[i] = fundData.getString("Cur");
				} catch (Exception ex) {
					ex.printStackTrace();
				}

			}
		}

		else if (4 == iIndex) {
			// Target and mode both depend on the source fund, whose position is -1 until one is
			// picked.
			if (-1 == m_fundChangeData.m_iAccountIndex) {
				Util.showMsgConfirm(mPage, "請選擇轉出投資標的");
				return;
			}

			// If fundDataList has not arrived yet, an empty vector gives an empty picker instead
			// of a null error.
			if (m_vecInFundData == null) {
				m_vecInFundData = new Vector<JSONObject>();
			}
			m_arStrValue = new String[m_vecInFundData.size()];
			m_arStrTempData1 = new String[m_vecInFundData.size()];

			JSONObject fundData;
			for (int i = 0; i < m_vecInFundData.size(); i++) {

				try {
					fundData = m_vecInFundData.elementAt(i);
					m_arStrValue[i] = fundData.getString("FUND_CODE") + " "
							+ fundData.getString("FUND_NAME");
					m_arStrTempData1[i] = fundData.getString("FUND_CODE");
				} catch (Exception ex) {
					ex.printStackTrace();
				}

			}
		}

		else if (5 == iIndex) {
			if (-1 == m_fundChangeData.m_iAccountIndex) {
				Util.showMsgConfirm(mPage, "請選擇轉出投資標的");
				return;
			}

			// Mode labels map to codes by position: whole is "1", partial is "0"; clearSelection
			// reads these codes.
			m_arStrValue = new String[] { "全部", "部分" };
			m_arStrTempData1 = new String[] { "1", "0" };
		}

		if (m_arStrValue != null) {

			final CharSequence[] items = m_arStrValue;

			AlertDialog.Builder builder = new AlertDialog.Builder(mPage);
			// The mode title already starts with the word for "select", so only the polite prefix
			// is added; other rows get prefix plus "select" before the title with its colon
			// removed.
			if (5 == iIndex) {
				builder.setTitle("請"
						+ m_arStrTitle[iIndex].substring(0,
								m_arStrTitle[iIndex].length() - 1));
			} else {
				builder.setTitle("請選擇"
						+ m_arStrTitle[iIndex].substring(0,
								m_arStrTitle[iIndex].length() - 1));
			}

			// Fund rows use the scrollable ImageListView; the two-item mode row uses the builder's
			// plain item list.
			if (iIndex == 0 || 4 == iIndex) {

				ImageListView listView = new ImageListView(mPage);
				listView.setTexts(m_arStrValue);

				listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
				listView.setTextSize(Configuration.bodySize);
				listView.setWidth(mPage.width - 30);
				listView.setBackgroundColor(Color.WHITE);

				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						if (0 == lEventId) {
							m_arTvInput[iIndex]
									.setText(m_arStrValue[position]);
							m_arTvInput[iIndex].setTextColor(Color.BLACK);
							// A source pick fills rows 1 to 3 and copies the holding's fields; the
							// unit goes into both m_strUnit and m_strValue.
							m_fundChangeData.m_strOutFund = m_arStrTempData5[position];
							m_fundChangeData.m_strOutFunCompany = m_arStrTempData7[position];
							m_arTvInput[1].setText(m_arStrTempData1[position]);
							m_arTvInput[1].setTextColor(Color.BLACK);
							m_fundChangeData.m_strUnit = m_arStrTempData1[position];
							m_fundChangeData.m_strValue = m_arStrTempData1[position];
							m_arTvInput[2].setText(m_arStrTempData8[position]
									+ " " + m_arStrTempData2[position]);
							m_arTvInput[2].setTextColor(Color.BLACK);
							m_arTvInput[3].setText(m_arStrTempData3[position]);
							m_arTvInput[3].setTextColor(Color.BLACK);
							// The account with dashes removed is stored as both in and out
							// account, so "123-45-6" becomes "123456".
							m_fundChangeData.m_strAccno = m_arStrTempData4[position];
							m_fundChangeData.m_strInAccount = m_arStrTempData4[position];
							m_fundChangeData.m_strInAccount = m_fundChangeData.m_strInAccount
									.replaceAll("-", "");
							m_fundChangeData.m_strOutAccount = m_arStrTempData4[position];
							m_fundChangeData.m_strOutAccount = m_fundChangeData.m_strOutAccount
									.replaceAll("-", "");
							m_fundChangeData.m_iAccountIndex = position;
							m_fundChangeData.m_strActno = m_arStrTempData6[position];
							

							// 基金資料查詢
							String[] strTokens = {
									Configuration.URL_FUND_DATA_LIST+
									"?mode=comp&funcode="
										+ m_fundChangeData.m_strOutFunCompany,
									"fundDataList" };
							new DownloadHtmlWithTag().execute(strTokens);

						} else if (4 == lEventId) {
							m_arTvInput[iIndex]
									.setText(m_arStrValue[position]);
							m_arTvInput[iIndex].setTextColor(Color.BLACK);
							m_fundChangeData.m_strInFund = m_arStrTempData1[position];
							m_fundChangeData.m_iInFundIndex = position;
						}

						// The list view does not close the dialog by itself; clearSelection then
						// resets the rows that depend on the new pick.
						m_alertDialogField.dismiss();
						clearSelection(iIndex);

					}
				});
				builder.setView(listView);
			} else {
				// Builder items close the dialog on their own, so no dismiss is needed here.
				builder.setItems(items, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if (5 == lEventId) {
							m_arTvInput[iIndex]
									.setText(m_arStrValue[which]);
							m_arTvInput[iIndex].setTextColor(Color.BLACK);
							m_fundChangeData.m_strChangeType = m_arStrTempData1[which];
						}

						clearSelection(iIndex);
					}
				});
			}

			builder.setNegativeButton("取消",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					});

			m_alertDialogField = builder.create();
			m_alertDialogField.show();
		}
	}

	// 清除欄位選擇
	private void clearSelection(int iIndex) {
		if (iIndex == 0) {
			m_arTvInput[4].setText("請選擇");
			m_arTvInput[4].setTextColor(Color.GRAY);
			m_fundChangeData.m_iInFundIndex = -1;
			m_fundChangeData.m_strInFunCompany = "";
			m_fundChangeData.m_strInFund = "";
			m_fundChangeData.m_strInFundName = "";
			m_arTvInput[5].setText("請選擇");
			m_arTvInput[5].setTextColor(Color.GRAY);
			m_fundChangeData.m_strChangeType = "";
			m_arTvInput[6].setText("");
			m_fundChangeData.m_strChangeUnit = "";
		} else if (5 == iIndex) {
			if (m_fundChangeData.m_strChangeType.equals("1")) {
				m_arTvInput[6].setClickable(false);
				m_arTvInput[6].setText(m_fundChangeData.m_strUnit);
				m_arTvInput[6].setTextColor(Color.BLACK);
				m_fundChangeData.m_strChangeUnit = m_fundChangeData.m_strUnit;
				m_fundChangeData.m_strValue = m_fundChangeData.m_strUnit;
			} else {
				m_arTvInput[6].setText("請輸入");
				m_arTvInput[6].setTextColor(Color.GRAY);
				m_arTvInput[6].setClickable(true);
				m_fundChangeData.m_strChangeUnit = "";
			}
		}
	}

	/**
	 * Opens a numeric input limited to unsigned digits and one decimal point, and trims input to
	 * four decimal places.
	 */
	private void showInputUnit(final int iIndex, long lEventId) {

		AlertDialog.Builder builder = new AlertDialog.Builder(mPage);
		builder.setTitle("請輸入轉換單位");

		InputFilter[] digitsFilters = {new DigitsKeyListener(false, true)};
		
		final EditText etUnit = new EditText(mPage);
		etUnit.setSingleLine();
		etUnit.setFilters(digitsFilters);
		etUnit.setInputType(InputType.TYPE_CLASS_NUMBER
				| InputType.TYPE_NUMBER_FLAG_DECIMAL);

		etUnit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable edt) {
				// Returns when there is no dot or the dot is the first character.
				String temp = edt.toString();
				int posDot = temp.indexOf(".");
				if (posDot <= 0) {
					return;
				}
				// "12.34567" has its dot at 2 and 8-2-1 = 5 decimals, so the character at 7 is
				// deleted, leaving "12.3456"; since this runs after every edit, one deletion per
				// change is enough.
				if (temp.length() - posDot - 1 > 4) {

					edt.delete(posDot + 5, posDot + 6);
				}
			}
		});

		etUnit.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		builder.setView(etUnit);

		builder.setPositiveButton("確定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				// The text is stored as typed; an empty entry stores "", which bIsDataValid then
				// rejects.
				m_arTvInput[iIndex].setText(etUnit.getText().toString());
				m_arTvInput[iIndex].setTextColor(Color.BLACK);
				m_fundChangeData.m_strChangeUnit = etUnit.getText().toString();
				m_fundChangeData.m_strValue = etUnit.getText().toString();

				// Hides the keyboard in both buttons, since the dialog closing does not take it
				// down.
				InputMethodManager imm = (InputMethodManager) mPage
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(etUnit.getWindowToken(), 0);
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				InputMethodManager imm = (InputMethodManager) mPage
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(etUnit.getWindowToken(), 0);
			}
		});

		AlertDialog alert = builder.create();
		alert.show();

	}

	/**
	 * Shows the server's short-term HTML with links opening inside the web view. Confirm moves on
	 * to the agreement; cancel only closes, leaving the form as it was.
	 */
	private void showShortTermDialog(String strHtmlResult) {
		WebView wv = new WebView(mPage);
		final LinearLayout linearLayoutTemp = new LinearLayout(mPage);
		linearLayoutTemp.setOrientation(LinearLayout.VERTICAL);

		wv.getSettings().setJavaScriptEnabled(true);
		wv.setWebViewClient(new WebViewClient() {
			ProgressDialog progressDialog = new ProgressDialog(mPage);

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				progressDialog.setMessage("短線交易訊息載入中");
				progressDialog.show();
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				progressDialog.dismiss();
			}
		});
		wv.loadData(strHtmlResult, "text/html", "utf-8");

		LinearLayout linearLayoutHori = new LinearLayout(mPage);
		linearLayoutHori.setGravity(Gravity.CENTER);
		linearLayoutHori.setPadding(20, 0, 20, 0);

		Button confirmBut = new Button(mPage);
		confirmBut.setPadding(20, 0, 20, 10);
		confirmBut.setText("確定");
		confirmBut.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				m_alertDialogShortTerm.dismiss();
				showAgreementDialog();
			}
		});

		Button cancelBut = new Button(mPage);
		cancelBut.setPadding(20, 0, 20, 10);
		cancelBut.setText("取消");
		cancelBut.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				m_alertDialogShortTerm.dismiss();
			}
		});

		linearLayoutHori.addView(confirmBut);
		linearLayoutHori.addView(cancelBut);

		linearLayoutTemp.addView(linearLayoutHori);
		linearLayoutTemp.addView(wv);

		AlertDialog.Builder builder = new AlertDialog.Builder(mPage);
		builder.setView(linearLayoutTemp);

		m_alertDialogShortTerm = builder.create();
		m_alertDialogShortTerm.show();
	}

	/**
	 * Shared by both agreement dialogs, so whichever was created last is the one dismissed.
	 */
	private AlertDialog m_alertDialogAgreement;

	/**
	 * Second agreement, using the same toggle rule as the first. Confirm sets the contract and
	 * risk flags, sends two confirm requests on a background thread without waiting for or
	 * checking their results, then continues to the channel questions; cancel stays on the form.
	 */
	private void showAgreementDialog() {
		m_bIsAgreementChecked = false;
		WebView wv = new WebView(mPage);
		final LinearLayout linearLayoutTemp = new LinearLayout(mPage);
		linearLayoutTemp.setOrientation(LinearLayout.VERTICAL);

		wv.getSettings().setJavaScriptEnabled(true);
		wv.loadUrl(Configuration.URL_FUND_AGREEMENT);
		wv.setWebViewClient(new WebViewClient() {
			ProgressDialog progressDialog = new ProgressDialog(mPage);

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				progressDialog.setMessage("公告訊息載入中");
				progressDialog.show();
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				m_bIsAgreementChecked = !m_bIsAgreementChecked;
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				progressDialog.dismiss();
			}
		});

		LinearLayout linearLayoutHori = new LinearLayout(mPage);
		linearLayoutHori.setGravity(Gravity.CENTER);
		linearLayoutHori.setPadding(20, 0, 20, 0);

		Button confirmBut = new Button(mPage);
		confirmBut.setPadding(20, 0, 20, 10);
		confirmBut.setText("確定");
		confirmBut.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (m_bIsAgreementChecked) {
					if (m_alertDialogAgreement != null) {
						m_alertDialogAgreement.dismiss();
						m_alertDialogAgreement.hide();
					}
					
					m_fundChangeData.m_strContractFlag = "Y";
					m_fundChangeData.m_strRiskFlag = "Y";
					// 確認電文
					new Thread() {
						public void run() {
							Util.getHtml(
									Configuration.URL_FUND_CONFIRM + "?func=Od"
											+ "&cate=FOP&repl=Y");
							Util.getHtml(
									Configuration.URL_FUND_CONFIRM + "?func=Od"
											+ "&cate=RISKPV&repl=Y");
						}
					}.start();

					sendMsg();
				} else {
					Util.showMsgConfirm(mPage, "請勾選確認已詳閱基金公開說明書選項!");
				}
			}
		});

		Button cancelBut = new Button(mPage);
		cancelBut.setPadding(20, 0, 20, 10);
		cancelBut.setText("取消");
		cancelBut.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (m_alertDialogAgreement != null) {
					m_alertDialogAgreement.dismiss();
					m_alertDialogAgreement.hide();
				}
			}
		});

		linearLayoutHori.addView(confirmBut);
		linearLayoutHori.addView(cancelBut);

		linearLayoutTemp.addView(linearLayoutHori);
		linearLayoutTemp.addView(wv);

		AlertDialog.Builder builder = new AlertDialog.Builder(mPage);
		builder.setView(linearLayoutTemp);

		m_alertDialogAgreement = builder.create();
		m_alertDialogAgreement.show();
	}

	// 台端取得基金通路報酬資料管道
	private void showPassagewayDialog() {
		final Vector<String> vecTempString = new Vector<String>();
		vecTempString.add("分行臨櫃");
		vecTempString.add("本行網站");
		vecTempString.add("其他");

		String[] arStringTemp = new String[vecTempString.size()];
		vecTempString.copyInto(arStringTemp);

		final CharSequence[] items = arStringTemp;

		AlertDialog.Builder builder = new AlertDialog.Builder(mPage);
		builder.setTitle("請確認台端取得基金通路報酬內容之管道");
		builder.setSingleChoiceItems(items, -1,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int item) {
					}
				});
		builder.setPositiveButton("確定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				int iIndex = ((AlertDialog) dialog).getListView()
						.getCheckedItemPosition();
				if (-1 == iIndex) {
					DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							if (m_alertPassageway != null) {
								// The positive button has already closed this dialog, so it is
								// shown again to let the user choose.
								m_alertPassageway.show();
							}
						}
					};
					Util.showMsgConfirm(mPage, "請選擇台端取得基金通路報酬內容之管道",
							onClickListener);
				} else {
					final String strNote = iIndex + 1 + "";
					// 通路報酬通知
					new Thread() {
						public void run() {
							Util.getHtml(Configuration.URL_FUND_CONFIRM
									+ "?func=Od" + "&cate=FCR&repl=Y&note="
									+ strNote);
						}
					}.start();

					dialog.dismiss();

					// The fee request carries every field collected so far; its reply in
					// onReceiveHtmlSuccess opens the confirm page.
					String[] strToken = {
							Configuration.URL_FUND_CHANGE_FEE+"?actno="
									+ m_fundChangeData.m_strActno + "&accno="
									+ m_fundChangeData.m_strAccno + "&ofund="
									+ m_fundChangeData.m_strOutFund + "&biz="
									+ m_fundChangeData.m_strChangeType
									+ "&unit="
									+ m_fundChangeData.m_strChangeUnit + "&amt="
									+ m_fundChangeData.m_strAmt + "&ifund="
									+ m_fundChangeData.m_strInFund,
							"fundChangeFee" };
					new DownloadHtmlWithTag().execute(strToken);
				}
			}
		});
		builder.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});

		m_alertPassageway = builder.create();
		m_alertPassageway.show();
	}

	/**
	 * Yes continues to the channel choice; no only shows a notice and ends the flow, leaving the
	 * form open.
	 */
	private void showPassagewayAgreementDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mPage);
		builder.setTitle("");
		builder.setMessage("台端是否已知悉基金通路報酬費率項目內容？");
		builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				showPassagewayDialog();
			}
		});
		builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				Util.showMsgConfirm(mPage, "請洽本行營業單位或網路銀行等管道了解基金通路報酬內容後，再進行交易！");
			}
		});

		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * The step after the second agreement, which starts the channel questions.
	 */
	private void sendMsg() {
		showPassagewayAgreementDialog();
	}

	@Override
	public void OnHeadBtnClick(View btn) {
		switch (btn.getId()) {
		case 1000003:
			backToAccountMenu();
			break;
		case 1000005:
			confirmLogout();
			break;
		}
	}

	/**
	 * Clearing the stack first means no saved form is later restored from this page.
	 */
	private void backToAccountMenu() {
		Configuration.DEFAULT_PAGE_STACK.clear();
		new AccountMenuPage(mPage);
	}
}
