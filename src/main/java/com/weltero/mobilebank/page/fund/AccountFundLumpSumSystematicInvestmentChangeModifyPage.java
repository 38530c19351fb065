/*
 * Lets the user edit an existing regular fixed-amount fund investment plan. The editable parts are
 * the target fund, the amount, the monthly debit days, and a pause, resume or permanent-stop
 * status. The constructor only starts a risk check; the form is built and filled from the plan
 * JSON once that check returns success. Each server request goes out through DownloadHtmlWithTag
 * with a tag string, and onReceiveHtmlSuccess branches on that tag to take the next step.
 * m_fundInvestmentData is shared state holding each original value next to a changed ("ch")
 * counterpart. Enter refreshes the amount limits, validates with ChekFeeModify, runs the agreement
 * and channel dialogs only when the fund was changed, then checkDataSend requests the fee and
 * success opens the confirm page.
 */
package com.weltero.mobilebank.page.fund;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weltero.android.ui.AutoSearchListDialogBuilder;
import com.weltero.android.ui.OnAutoSearchListDialogClickListener;
import com.weltero.android.util.Util;
import com.weltero.mobilebank.Configuration;
import com.weltero.mobilebank.FundInvestmentModifyData;
import com.weltero.mobilebank.chb.R;
import com.weltero.mobilebank.page.AccountMenuPage;
import com.weltero.mobilebank.page.DefaultPage;
import com.weltero.mobilebank.page.MainPage;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A DefaultPage whose inherited mPage, the hosting MainPage passed to super, is the context for
 * every dialog, view and activity start below.
 */
public class AccountFundLumpSumSystematicInvestmentChangeModifyPage extends DefaultPage {
	/**
	 * Plan data shared with the caller by reference; the constructor, SetData and the click
	 * handlers write into it, and it is handed on unchanged to the confirm page.
	 */
	private FundInvestmentModifyData m_fundInvestmentData;
	/**
	 * Root of the inflated form layout; buildUI looks up every widget through it.
	 */
	private View view;
	private Button bu_Enter, bu_Cancel;
	/**
	 * The selected plan's record; the keys read are orgFundId, orgFund, CurrencyId, Amt, accno,
	 * actno, day1 to day5, status, stopbegin, stopend and fundtype.
	 */
	private JSONObject m_FundListJson;
	/**
	 * One checkbox per monthly debit day; the number after the underscore is the day each box
	 * stands for (6, 10, 16, 20, 26).
	 */
	private CheckBox checkBox1_6, checkBox2_10, checkBox3_16, checkBox4_20,
			checkBox5_26;
	/**
	 * Content container of the hosting page, emptied and refilled by buildUI.
	 */
	private LinearLayout Alltemp;
	/**
	 * Fixed notice text placed in tv_memo at the bottom of the form; the code never parses it.
	 */
	private String Note = "注意事項 : \n1.國內外系列基金限制「短線交易」之相關規定。 \n2.自本行存款帳戶扣款者，請於定期定額投資扣款日前一個金融機構營業日之指定扣款帳戶中，留存足夠的扣款金額（含申購手續費）。 \n3.自本行信用卡扣款者（僅限以新台幣投資），請於前二個金融機構營業日確認信用卡之信用額度是否足夠基金投資扣款（含申購手續費）。實際作業仍依本行產建扣款資料時，該信用卡之當時額度狀況為準。 \n4.若要申請定期定額投資及異動事項(包含變更投資金額、扣款帳號、扣款日期、停止或恢復扣款)，自本行存款帳戶扣款者請於指定扣款投資日之前一個金融機構營業日之本行營業時間內，自本行信用卡扣款者請於前二個金融機構營業日，透過臨櫃、語音、網路等方式辦理完成，當次扣款才可生效。若逾時辦理，則須於下次扣款投資日才能生效。 \n5.定期定額契約之指定扣款日無法扣款連續達三次者，視同委託人終止該筆投資標的於該指定扣款日繼續扣款投資之意思表示，且事後不得申請恢復扣款。 \n6.定期定額申請永久停止扣款後將不得申請恢復扣款，已停售或下架之基金將無法新申購，請特別注意！！ \n7.定期定額信託資金(同一契約編號)採一個月內多次扣款者，於貴行連續假日期間內，遇二個(含)以上指定扣款日時，委託人同意貴行於假日後第一個銀行營業日僅扣款一次。\n8.委託人申請恢復扣款前應充分明瞭投資標的之交易特性及風險，且同意所有交易條件及承擔一切投資風險。\n\n※茲因本行於90年間更換基金作業系統，原有投資人於本行國外基金電腦作業系統轉檔日（即民國九十年八月十八日）前以定期定額方式申購「指定用途信託資金（特定金錢信託）投資國外有價證券」並約定扣款期間者，如各該筆投資標的之扣款期間屆滿，受託人即停止該筆投資之繼續扣款手續。";
	private String befday6 = "", befday10 = "", befday16 = "", befday20 = "",
			befday26 = "";
	private String aftday6 = "", aftday10 = "", aftday16 = "", aftday20 = "",
			aftday26 = "";

	/**
	 * A single listener is shared by every clickable view on the form and branches on the view id.
	 * Checkbox handlers copy the checked state into m_fundInvestmentData at click time, and
	 * setDayBox later repeats this for the day boxes before sending.
	 */
	View.OnClickListener mOnClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			// Starts the fund picking chain: fundCompanyList fills the company dialog, the pick
			// there requests fundList, and the pick in that dialog sets the changed fund. If
			// fundtype is missing, m_strBizType keeps its earlier value and the request is still
			// sent.
			case R.id.investmentchange_confirm_note_change_target: {
				try {
					m_fundInvestmentData.m_strBizType = m_FundListJson
							.getString("fundtype");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				String[] strToken = { Configuration.URL_FUND_COMPANY_LIST
						+ "?Type=" + m_fundInvestmentData.m_strBizType,
						"fundCompanyList" };
				new DownloadHtmlWithTag().execute(strToken);
				break;
			}
			// Opens the amount dialog. On confirm it writes m_strchFundPayAmt, the value
			// ChekFeeModify validates.
			case R.id.investmentchange_confirm_note_modifymoney:
				showInputMoney(R.id.investmentchange_confirm_note_modifymoney);
				break;

			// Each day box stores its day number when ticked and "" when not. chkDayModifyBox
			// compares these strings against the originals, so unticking an original day 6 turns
			// "6" into "" and counts as a change.
			case R.id.investmentchange_confirm_checkBox_6:
				if (checkBox1_6.isChecked()) {
					m_fundInvestmentData.m_ch6dayPerMonth = "6";
				} else {
					m_fundInvestmentData.m_ch6dayPerMonth = "";
				}
				break;

			case R.id.investmentchange_confirm_checkBox_10:
				if (checkBox2_10.isChecked()) {
					m_fundInvestmentData.m_ch10dayPerMonth = "10";
				} else {
					m_fundInvestmentData.m_ch10dayPerMonth = "";
				}
				break;

			case R.id.investmentchange_confirm_checkBox_16:
				if (checkBox3_16.isChecked()) {
					m_fundInvestmentData.m_ch16dayPerMonth = "16";
				} else {
					m_fundInvestmentData.m_ch16dayPerMonth = "";
				}
				break;

			case R.id.investmentchange_confirm_checkBox_20:
				if (checkBox4_20.isChecked()) {
					m_fundInvestmentData.m_ch20dayPerMonth = "20";
				} else {
					m_fundInvestmentData.m_ch20dayPerMonth = "";
				}
				break;

			case R.id.investmentchange_confirm_checkBox_26:
				if (checkBox5_26.isChecked()) {
					m_fundInvestmentData.m_ch26dayPerMonth = "26";
				} else {
					m_fundInvestmentData.m_ch26dayPerMonth = "";
				}
				break;

			// Pause and the other two status boxes exclude each other. Turning pause on clears the
			// other two and makes the stop date fields clickable.
			case R.id.investmentchange_confirm_checkbox_stop:
				if (cb_stop.isChecked()) {
					m_fundInvestmentData.m_CheckBox_StopMoney = true;
					// setChecked does not call the click listener, so the m_CheckBox_ flags of the
					// boxes cleared here are cleared alongside them. CheckChange reads those flags
					// rather than the boxes.
					cb_stopForEver.setChecked(false);
					cb_recovery.setChecked(false);
					m_fundInvestmentData.m_CheckBox_StopForEverMoney = false;
					m_fundInvestmentData.m_CheckBox_RecoveryMoney = false;
					tv_note_stop_startday.setOnClickListener(mOnClickListener);
					tv_note_stop_endday.setOnClickListener(mOnClickListener);
					tv_note_recovery_startday.setTextColor(Color.LTGRAY);
					// Blue marks a date chosen in the picker, which writes "yyyy-MM-dd" with '-'
					// at index 4; other text is shown gray. CheckChange reads this colour to tell
					// a newly picked stop date from one loaded from the server.
					if (!m_fundInvestmentData.m_strchstopbegin.equals("")) {
						if (tv_note_stop_startday.getText().toString()
								.substring(4, 5).equals("-")) {
							tv_note_stop_startday.setTextColor(Color.BLUE);
						} else {
							tv_note_stop_startday.setTextColor(Color.GRAY);
						}
					}
					if (!m_fundInvestmentData.m_strchstopend.equals("")) {
						if (tv_note_stop_endday.getText().toString()
								.substring(4, 5).equals("-")) {
							tv_note_stop_endday.setTextColor(Color.BLUE);
						} else {
							tv_note_stop_endday.setTextColor(Color.GRAY);
						}
					}
				} else {
					// Unticking pause only detaches and grays the stop date fields; any dates
					// already stored in m_strchstopbegin and m_strchstopend stay in the data
					// object.
					m_fundInvestmentData.m_CheckBox_StopMoney = false;
					tv_note_stop_startday.setOnClickListener(null);
					tv_note_stop_endday.setOnClickListener(null);
					tv_note_stop_startday.setTextColor(Color.LTGRAY);
					tv_note_stop_endday.setTextColor(Color.LTGRAY);
				}
				break;

			// Resume clears pause and permanent stop and their flags. It enables only the resume
			// start date field, shown blue when a resume date was already picked.
			case R.id.investmentchange_confirm_checkbox_recovery:
				if (cb_recovery.isChecked()) {
					m_fundInvestmentData.m_CheckBox_RecoveryMoney = true;
					cb_stop.setChecked(false);
					cb_stopForEver.setChecked(false);
					m_fundInvestmentData.m_CheckBox_StopMoney = false;
					m_fundInvestmentData.m_CheckBox_StopForEverMoney = false;
					tv_note_stop_startday.setOnClickListener(null);
					tv_note_stop_endday.setOnClickListener(null);
					tv_note_stop_startday.setTextColor(Color.LTGRAY);
					tv_note_stop_endday.setTextColor(Color.LTGRAY);
					tv_note_recovery_startday
							.setOnClickListener(mOnClickListener);
					if (!m_fundInvestmentData.m_strchbegin.equals("")) {
						tv_note_recovery_startday.setTextColor(Color.BLUE);
					}
				} else {
					m_fundInvestmentData.m_CheckBox_RecoveryMoney = false;
					tv_note_recovery_startday.setOnClickListener(null);
					tv_note_recovery_startday.setTextColor(Color.LTGRAY);
				}
				break;
			// Permanent stop clears the other two status options and shows a warning that the plan
			// can never be resumed. Its dates are built in checkDataSend, so both stop date fields
			// are disabled here.
			case R.id.investmentchange_confirm_checkbox_stopForEver:
				if (cb_stopForEver.isChecked()) {
					m_fundInvestmentData.m_CheckBox_StopForEverMoney = true;
					cb_stop.setChecked(false);
					cb_recovery.setChecked(false);
					m_fundInvestmentData.m_CheckBox_StopMoney = false;
					m_fundInvestmentData.m_CheckBox_RecoveryMoney = false;
					Util.showMsgConfirm(mPage,
							"定期定額契約一經永久停止扣款後將無法再恢復扣款!!(已停售或下架基金將無法新申購)");
					tv_note_stop_startday.setOnClickListener(null);
					tv_note_stop_endday.setOnClickListener(null);
					tv_note_stop_startday.setTextColor(Color.LTGRAY);
					tv_note_stop_endday.setTextColor(Color.LTGRAY);
				} else {
					m_fundInvestmentData.m_CheckBox_StopForEverMoney = false;
				}
				break;
			case R.id.investmentchange_confirm_note_stop_startday:
				ShowDataPicker(R.id.investmentchange_confirm_note_stop_startday);
				break;

			// The end date picker opens only after a start date exists, because onDateSet checks
			// the end against the start calendar.
			case R.id.investmentchange_confirm_note_stop_endday:
				if (m_fundInvestmentData.m_strchstopbegin.equals("")) {
					Util.showMsgConfirm(mPage, "請選擇暫停扣款起日");
				} else {
					ShowDataPicker(R.id.investmentchange_confirm_note_stop_endday);
				}
				break;

			case R.id.investmentchange_confirm_note_recovery_startday:
				ShowDataPicker(R.id.investmentchange_confirm_note_recovery_startday);
				break;

			// Amount limits are fetched again for the current currency before validating, with
			// biztype "C" when m_strBizType is "1" and empty otherwise. The fundAmtCheckAgain
			// branch of onReceiveHtmlSuccess runs ChekFeeModify on the fresh limits and continues
			// the submit flow.
			case R.id.investmentchange_confirm_Enter: {
				String[] strToken = new String[2];
				strToken[0] = Configuration.URL_FUND_AMT_CHK
						+ "?curr="
						+ m_fundInvestmentData.m_strFundCurrencyId
						+ "&biztype="
						+ (m_fundInvestmentData.m_strBizType.equals("1") ? "C"
								: "") + "&taskid=FU03006";
				strToken[1] = "fundAmtCheckAgain";
				new DownloadHtmlWithTag().execute(strToken);
				break;
			}

			// Leaves the form for the account menu and empties the page stack, so the back button
			// cannot return here.
			case R.id.investmentchange_confirm_Cancel:
				backToAccountMenu();
				break;
			// Both links hand a configured URL to whatever app handles ACTION_VIEW, normally a
			// browser, outside this page.
			case R.id.investmentchange_confirm_link1:
				String url = Configuration.FundMOPSM02FundURL;
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				mPage.startActivity(intent);
				break;
			case R.id.investmentchange_confirm_link2:
				String url2 = Configuration.FundMOPSM03FundURL;
				Intent intent2 = new Intent(Intent.ACTION_VIEW, Uri.parse(url2));
				mPage.startActivity(intent2);
				break;

			}
		}
	};

	/**
	 * The three status options for a plan: pause, resume and permanent stop. Only the click
	 * handlers keep them exclusive; a call to setChecked does not fire those handlers.
	 */
	private CheckBox cb_stop, cb_recovery, cb_stopForEver = null;
	private TextView tv_title_original_target, tv_title_change_target,
			tv_title_cur, tv_title_modifymoney, tv_title_changeday1,
			tv_title_changemoney_status_1, tv_title_changemoney_status_2,
			tv_title_changemoney_status_3, tv_title_changemoney_status_4,
			tv_title_stop_startday, tv_title_stop_endday,
			tv_title_recovery_startday, tv_note_original_target,
			tv_note_change_target, tv_note_cur, tv_note_modifymoney,
			tv_note_stop_startday, tv_note_stop_endday,
			tv_note_recovery_startday, tv_memo, tv_link1, tv_link2;

	private LinearLayout LinearView;
	/**
	 * Row height of 55 scaled by screen density, applied to three rows of the form in buildUI.
	 */
	private final static int TEXTVIEW_HEIGHT = Util.multiplyWithDensity(55);
	/**
	 * Minimum amount and step size as received from the last amount check. A value of "" or "-"
	 * makes ChekFeeModify treat both limits as 0.
	 */
	private String m_strMinAmt = "", m_strAddAmt = "";
	/**
	 * Parallel vectors: the display string at index i and the JSON object at index i describe the
	 * same list entry, and the pick handlers rely on that to map a chosen string back to its
	 * object.
	 */
	private Vector<String> m_vecFundListString, m_vecFundCompnayListString;
	private Vector<JSONObject> m_vecFundListObject, m_vecFundCompnayListObject,m_vecCurrencyObject;
	/**
	 * Dialog handles kept so the pick and button handlers can close them, and so m_alertPassageway
	 * can be shown again.
	 */
	private AlertDialog m_alertDialogFundList, m_alertDialogFundCompanyList,
			m_alertDialogAgreement, m_alertPassageway;
	/**
	 * Id of the date field whose picker is open; onDateSet branches on it to decide which date it
	 * is setting.
	 */
	private int CalendarId;
	/**
	 * Flipped on each link navigation inside an agreement WebView; the confirm button proceeds
	 * only while it is true.
	 */
	private boolean m_bIsAgreementChecked;
	/**
	 * m_strAlertMsg holds the reason ChekFeeModify failed. m_strCurrName is the currency name used
	 * in the minimum amount message.
	 */
	private String m_strDate, m_strAlertMsg, m_strCurrName;
	/**
	 * Calendars used to check picked dates. TodayDate uses the Taiwan locale, seeds every picker,
	 * and has its time fields zeroed before each comparison.
	 */
	private Calendar StopStarPickDate, StopEndPickDate, RecoverStarPickDate,
			TodayDate;
	/**
	 * Listener rebuilt by SetpickListen each time a picker opens.
	 */
	private OnDateSetListener pickerListen;

	/**
	 * Used only by restoreUI: it puts the LinearView of an existing page of this class back into
	 * the content area instead of inflating again, then empties the page stack. If defaultPage is
	 * of another class, the cast throws ClassCastException.
	 */
	private AccountFundLumpSumSystematicInvestmentChangeModifyPage(
			DefaultPage defaultPage) {
		super(defaultPage.mPage);
		LinearLayout temp = mPage.getContentUI();
		temp
				.addView(((AccountFundLumpSumSystematicInvestmentChangeModifyPage) defaultPage).LinearView);

		Configuration.DEFAULT_PAGE_STACK.clear();
	}

	/**
	 * Stores the plan data and JSON, then resets the original and changed day values so that
	 * SetData alone decides them. The form is not built until the fundISPRiskChk response arrives.
	 */
	public AccountFundLumpSumSystematicInvestmentChangeModifyPage(
			MainPage mPage,
			FundInvestmentModifyData fundInvestmentModifyData,
			JSONObject fundList) {
		super(mPage);
		m_fundInvestmentData = fundInvestmentModifyData;
		m_FundListJson = fundList;

		StopStarPickDate = Calendar.getInstance();
		StopEndPickDate = Calendar.getInstance();
		RecoverStarPickDate = Calendar.getInstance();
		TodayDate = Calendar.getInstance(Locale.TAIWAN);
		// Both copies of each day start as "" so that days absent from the JSON compare equal in
		// chkDayModifyBox.
		m_fundInvestmentData.m_6dayPerMonth = "";
		m_fundInvestmentData.m_ch6dayPerMonth = "";
		m_fundInvestmentData.m_10dayPerMonth = "";
		m_fundInvestmentData.m_ch10dayPerMonth = "";
		m_fundInvestmentData.m_16dayPerMonth = "";
		m_fundInvestmentData.m_ch16dayPerMonth = "";
		m_fundInvestmentData.m_20dayPerMonth = "";
		m_fundInvestmentData.m_ch20dayPerMonth = "";
		m_fundInvestmentData.m_26dayPerMonth = "";
		m_fundInvestmentData.m_ch26dayPerMonth = "";

		// Risk check gate: success builds and fills the form, while failure shows the server
		// message and returns to the account menu.
		String[] tokens = { Configuration.URL_FUND_ISP_RISK_CHK,
				"fundISPRiskChk" };
		new DownloadHtmlWithTag().execute(tokens);

	}

	/**
	 * Sets the title and the head buttons; OnHeadBtnClick handles their clicks because this page
	 * registers itself as the listener.
	 */
	public void initUI() {
		super.initUI();
		mPage.setMenuTitle("基金定期定額異動");
		mPage.setHeadLeftButton("返回");
		mPage.setHeadRightButton("登出");
		setOnHeadBtnClickListener(this);
	}

	/**
	 * Logs the page stack and rebuilds this page through the private constructor from nowPage,
	 * reusing nowPage's views.
	 */
	protected void restoreUI(DefaultPage nowPage) {
		Log.v("AccountFundLumpSumSystematicInvestmentChangeModifyPage",
				"restoreUI");
		if (Configuration.DEFAULT_PAGE_STACK.size() > 0) {
			Log.d("Configurtion", "DEFAULT_PAGE_STACK size:"
					+ Configuration.DEFAULT_PAGE_STACK.size());
			Log.d("Configurtion", "Class name:"
					+ Configuration.DEFAULT_PAGE_STACK.get(0).getClass()
							.toString());
		}
		new AccountFundLumpSumSystematicInvestmentChangeModifyPage(nowPage);
	}

	/**
	 * Inflates the form into a new LinearView inside the emptied content container, looks up every
	 * widget, sizes the text and attaches listeners. An exception at any step ends the build
	 * early, and only the views set up by then exist.
	 */
	private void buildUI() {
		Alltemp = mPage.getContentUI();
		// Clears whatever the previous page left in the shared content container before this form
		// is added.
		Alltemp.removeAllViews();
		LinearView = new LinearLayout(mPage);
		LayoutInflater inflater = LayoutInflater.from(mPage);
		try {
			view = inflater
					.inflate(
							R.layout.accountfund_lumpsumsystematic_investmentchange_confirm,
							LinearView, false);
			LinearLayout lin1 = (LinearLayout) view
					.findViewById(R.id.investmentchange_confirm_linear1);
			LinearLayout layout = (LinearLayout) view
					.findViewById(R.id.investmentchange_confirm_linear2);
			LinearLayout lin3 = (LinearLayout) view
					.findViewById(R.id.investmentchange_confirm_linear3);
			LinearLayout lin4 = (LinearLayout) view
					.findViewById(R.id.investmentchange_confirm_linear4);

			lin1.getLayoutParams().height = TEXTVIEW_HEIGHT;
			lin3.getLayoutParams().height = TEXTVIEW_HEIGHT;
			lin4.getLayoutParams().height = TEXTVIEW_HEIGHT;

			tv_title_original_target = (TextView) view
					.findViewById(R.id.investmentchange_confirm_title_original_target);
			tv_title_change_target = (TextView) view
					.findViewById(R.id.investmentchange_confirm_title_change_target);
			tv_title_cur = (TextView) view
					.findViewById(R.id.investmentchange_confirm_title_cur);
			tv_title_modifymoney = (TextView) view
					.findViewById(R.id.investmentchange_confirm_title_modifymoney);
			tv_title_changeday1 = (TextView) view
					.findViewById(R.id.investmentchange_confirm_title_changeday1);
			tv_title_changemoney_status_1 = (TextView) view
					.findViewById(R.id.investmentchange_confirm_title_changemoney_status_1);
			tv_title_changemoney_status_2 = (TextView) view
					.findViewById(R.id.investmentchange_confirm_title_changemoney_status_2);
			tv_title_changemoney_status_3 = (TextView) view
					.findViewById(R.id.investmentchange_confirm_title_changemoney_status_3);
			tv_title_changemoney_status_4 = (TextView) view
					.findViewById(R.id.investmentchange_confirm_title_changemoney_status_4);
			tv_title_stop_startday = (TextView) view
					.findViewById(R.id.investmentchange_confirm_title_stop_startday);
			tv_title_stop_endday = (TextView) view
					.findViewById(R.id.investmentchange_confirm_title_stop_endday);
			tv_title_recovery_startday = (TextView) view
					.findViewById(R.id.investmentchange_confirm_title_recovery_startday);

			tv_title_original_target.setTextSize(Configuration.mBodySize);
			tv_title_change_target.setTextSize(Configuration.mBodySize);
			tv_title_cur.setTextSize(Configuration.mBodySize);
			tv_title_modifymoney.setTextSize(Configuration.mBodySize);
			tv_title_changeday1.setTextSize(Configuration.mBodySize);
			tv_title_changemoney_status_1.setTextSize(Configuration.mBodySize);
			tv_title_changemoney_status_2.setTextSize(Configuration.mBodySize);
			tv_title_changemoney_status_3.setTextSize(Configuration.mBodySize);
			tv_title_changemoney_status_4.setTextSize(Configuration.mBodySize);
			tv_title_stop_startday.setTextSize(Configuration.mBodySize);
			tv_title_stop_endday.setTextSize(Configuration.mBodySize);
			tv_title_recovery_startday.setTextSize(Configuration.mBodySize);

			tv_note_original_target = (TextView) view
					.findViewById(R.id.investmentchange_confirm_note_original_target);
			tv_note_change_target = (TextView) view
					.findViewById(R.id.investmentchange_confirm_note_change_target);
			tv_note_cur = (TextView) view
					.findViewById(R.id.investmentchange_confirm_note_cur);
			tv_note_modifymoney = (TextView) view
					.findViewById(R.id.investmentchange_confirm_note_modifymoney);
			tv_note_stop_startday = (TextView) view
					.findViewById(R.id.investmentchange_confirm_note_stop_startday);
			tv_note_stop_endday = (TextView) view
					.findViewById(R.id.investmentchange_confirm_note_stop_endday);
			tv_note_recovery_startday = (TextView) view
					.findViewById(R.id.investmentchange_confirm_note_recovery_startday);

			tv_note_original_target.setTextSize(Configuration.mBodySize);
			tv_note_change_target.setTextSize(Configuration.bodySize);
			tv_note_cur.setTextSize(Configuration.mBodySize);
			tv_note_modifymoney.setTextSize(Configuration.mBodySize);
			tv_note_stop_startday.setTextSize(Configuration.mBodySize);
			tv_note_stop_endday.setTextSize(Configuration.mBodySize);
			tv_note_recovery_startday.setTextSize(Configuration.mBodySize);

			// Date fields start inert. The pause and resume handlers, or SetData for a paused
			// plan, attach the listener later.
			tv_note_stop_startday.setOnClickListener(null);
			tv_note_stop_endday.setOnClickListener(null);
			tv_note_recovery_startday.setOnClickListener(null);

			checkBox1_6 = (CheckBox) view
					.findViewById(R.id.investmentchange_confirm_checkBox_6);
			checkBox2_10 = (CheckBox) view
					.findViewById(R.id.investmentchange_confirm_checkBox_10);
			checkBox3_16 = (CheckBox) view
					.findViewById(R.id.investmentchange_confirm_checkBox_16);
			checkBox4_20 = (CheckBox) view
					.findViewById(R.id.investmentchange_confirm_checkBox_20);
			checkBox5_26 = (CheckBox) view
					.findViewById(R.id.investmentchange_confirm_checkBox_26);
			// Every day box starts unticked; SetData then ticks the days present in the plan JSON.
			checkBox1_6.setChecked(false);
			checkBox2_10.setChecked(false);
			checkBox3_16.setChecked(false);
			checkBox4_20.setChecked(false);
			checkBox5_26.setChecked(false);

			checkBox1_6.setOnClickListener(mOnClickListener);
			checkBox2_10.setOnClickListener(mOnClickListener);
			checkBox3_16.setOnClickListener(mOnClickListener);
			checkBox4_20.setOnClickListener(mOnClickListener);
			checkBox5_26.setOnClickListener(mOnClickListener);
			tv_note_change_target.setOnClickListener(mOnClickListener);
			tv_note_modifymoney.setOnClickListener(mOnClickListener);

			bu_Enter = (Button) view
					.findViewById(R.id.investmentchange_confirm_Enter);
			bu_Cancel = (Button) view
					.findViewById(R.id.investmentchange_confirm_Cancel);
			// Each button is a quarter of the page width.
			bu_Enter.getLayoutParams().width = mPage.width / 4;
			bu_Cancel.getLayoutParams().width = mPage.width / 4;
			bu_Enter.setOnClickListener(mOnClickListener);
			bu_Cancel.setOnClickListener(mOnClickListener);

			cb_stop = (CheckBox) view
					.findViewById(R.id.investmentchange_confirm_checkbox_stop);
			cb_recovery = (CheckBox) view
					.findViewById(R.id.investmentchange_confirm_checkbox_recovery);
			cb_stopForEver = (CheckBox) view
					.findViewById(R.id.investmentchange_confirm_checkbox_stopForEver);
			cb_stop.setOnClickListener(mOnClickListener);
			cb_recovery.setOnClickListener(mOnClickListener);
			cb_stopForEver.setOnClickListener(mOnClickListener);

			tv_link1 = (TextView) view
					.findViewById(R.id.investmentchange_confirm_link1);
			tv_link2 = (TextView) view
					.findViewById(R.id.investmentchange_confirm_link2);
			tv_link1.setTextSize(Configuration.mBodySize);
			tv_link2.setTextSize(Configuration.mBodySize);

			tv_link1.setOnClickListener(mOnClickListener);
			tv_link2.setOnClickListener(mOnClickListener);

			tv_memo = (TextView) view
					.findViewById(R.id.investmentchange_confirm_memo);
			tv_memo.setText(Note);

			LinearView.addView(view);
			Alltemp.addView(LinearView);
		} catch (Exception inflate) {
		}
	}

	/**
	 * Copies the original fund id from the plan JSON; it becomes the FundId parameter of every fee
	 * request.
	 */
	private void inimentModifyData() {
		try {
			m_fundInvestmentData.m_strFundCode = m_FundListJson
					.getString("orgFundId");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Copies the plan JSON into the form and the data object. Each changed value starts either
	 * empty or equal to its original, so nothing counts as changed yet. A missing key makes
	 * getString throw, which skips every later step of this method.
	 */
	private void SetData() {
		try {
			// 從上一頁取出之後
			tv_note_original_target
					.setText(m_FundListJson.getString("orgFund"));
			m_fundInvestmentData.m_strchFundCode = "";
			m_fundInvestmentData.m_strFundCurrencyId = m_FundListJson
					.getString("CurrencyId");
			m_fundInvestmentData.m_strchFundCurrencyId = m_FundListJson
					.getString("CurrencyId");
			tv_note_cur.setText(m_FundListJson.getString("CurrencyId"));

			m_fundInvestmentData.m_strFundPayAmt = m_FundListJson
					.getString("Amt");
			m_fundInvestmentData.m_strchFundPayAmt = "";
			tv_note_modifymoney.setText(m_FundListJson.getString("Amt"));

			m_fundInvestmentData.m_strAcntDisplay = m_FundListJson
					.getString("accno");
			m_fundInvestmentData.m_strActno = m_FundListJson.getString("actno");

			// A day key present with any non-empty value ticks its box and sets both copies to the
			// day number. For example, a non-empty day2 ticks checkBox2_10 and sets both fields to
			// "10", so chkDayModifyBox sees no change until the user clicks.
			if (m_FundListJson.has("day1")
					&& !m_FundListJson.getString("day1").equals("")) {
				checkBox1_6.setChecked(true);
				m_fundInvestmentData.m_6dayPerMonth = "6";
				m_fundInvestmentData.m_ch6dayPerMonth = "6";
			}

			if (m_FundListJson.has("day2")
					&& !m_FundListJson.getString("day2").equals("")) {
				checkBox2_10.setChecked(true);
				m_fundInvestmentData.m_10dayPerMonth = "10";
				m_fundInvestmentData.m_ch10dayPerMonth = "10";
			}
			if (m_FundListJson.has("day3")
					&& !m_FundListJson.getString("day3").equals("")) {
				checkBox3_16.setChecked(true);
				m_fundInvestmentData.m_16dayPerMonth = "16";
				m_fundInvestmentData.m_ch16dayPerMonth = "16";
			}
			if (m_FundListJson.has("day4")
					&& !m_FundListJson.getString("day4").equals("")) {
				checkBox4_20.setChecked(true);
				m_fundInvestmentData.m_20dayPerMonth = "20";
				m_fundInvestmentData.m_ch20dayPerMonth = "20";
			}
			if (m_FundListJson.has("day5")
					&& !m_FundListJson.getString("day5").equals("")) {
				checkBox5_26.setChecked(true);
				m_fundInvestmentData.m_26dayPerMonth = "26";
				m_fundInvestmentData.m_ch26dayPerMonth = "26";
			}

			m_fundInvestmentData.m_strStauts = m_FundListJson
					.getString("status");
					Log.v("AccountFundLumpSumSystematicInvestmentChangeModifyPage","Status="+m_fundInvestmentData.m_strStauts);
			// Status "1" marks a paused plan: pause is ticked, the date fields are enabled, and
			// any existing stop range becomes the starting changed range.
			if (m_fundInvestmentData.m_strStauts.equals("1")) {
				cb_stop.setChecked(true);
				m_fundInvestmentData.m_CheckBox_StopMoney = true;
				tv_note_stop_startday.setOnClickListener(mOnClickListener);
				tv_note_stop_endday.setOnClickListener(mOnClickListener);
				if (!m_FundListJson.getString("stopbegin").equals("")) {
					tv_note_stop_startday.setText(m_FundListJson
							.getString("stopbegin"));
					m_fundInvestmentData.m_strchstopbegin = m_FundListJson
							.getString("stopbegin");
				}
				if (!m_FundListJson.getString("stopend").equals("")) {
					tv_note_stop_endday.setText(m_FundListJson
							.getString("stopend"));
					m_fundInvestmentData.m_strchstopend = m_FundListJson
							.getString("stopend");
				}
			} else {
				// Any other status clears all three status flags, all changed dates and all three
				// boxes.
				m_fundInvestmentData.m_CheckBox_StopMoney = false;
				m_fundInvestmentData.m_CheckBox_RecoveryMoney = false;
				m_fundInvestmentData.m_CheckBox_StopForEverMoney = false;
				m_fundInvestmentData.m_strchstopbegin = "";
				m_fundInvestmentData.m_strchstopend = "";
				m_fundInvestmentData.m_strchbegin = "";
				cb_stop.setChecked(false);
				cb_recovery.setChecked(false);
				cb_stopForEver.setChecked(false);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * The first case goes back by restoring the first page on DEFAULT_PAGE_STACK, or the account
	 * menu when the stack is empty; the second case asks to log out.
	 */
	public void OnHeadBtnClick(View btn) {
		switch (btn.getId()) {
		case 1000003:
			if (Configuration.DEFAULT_PAGE_STACK.size() > 0) {
				restorePage(Configuration.DEFAULT_PAGE_STACK.get(0));
			} else {
				backToAccountMenu();
			}
			break;
		case 1000005:
			confirmLogout();
			break;
		}
	}

	/**
	 * Empties the page stack before leaving so that no earlier page can be restored afterwards.
	 */
	private void backToAccountMenu() {
		Configuration.DEFAULT_PAGE_STACK.clear();
		new AccountMenuPage(mPage);
	}

	/**
	 * Builds an amount entry dialog whose field accepts unsigned digits with one decimal point and
	 * at most two fraction digits. Confirm stores the raw text, and both buttons hide the
	 * keyboard. The Index argument does not affect the dialog.
	 */
	private void showInputMoney(int Index) {
		AlertDialog.Builder builder = new AlertDialog.Builder(mPage);
		// 輸入投資金額
		builder.setTitle("請輸入投資金額");
		InputFilter[] digitsFilters = { new DigitsKeyListener(false, true) };
		final EditText etMoney = new EditText(mPage);
		etMoney.setSingleLine();
		etMoney.setFilters(digitsFilters);
		etMoney.setInputType(InputType.TYPE_CLASS_NUMBER
				| InputType.TYPE_NUMBER_FLAG_DECIMAL);
		etMoney.addTextChangedListener(new TextWatcher() {

			public void afterTextChanged(Editable edt) {
				String temp = edt.toString();

				// Trims a third fraction digit as it is typed. For "12.345", posDot is 2 and 6 - 2
				// - 1 = 3 > 2, so delete(5, 6) leaves "12.34". posDot must be above 0, so text
				// starting with "." is not trimmed.
				int posDot = temp.indexOf(".");
				if (posDot > 0) {
					if (temp.length() - posDot - 1 > 2) {
						edt.delete(posDot + 3, posDot + 4);
					}
				}
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
		});
		etMoney.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		builder.setView(etMoney);

		builder.setPositiveButton("確定",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						// The field shows the amount formatted through Util.addNumberPoint, while
						// the data object keeps the raw text for parsing. Confirming an empty
						// field stores "", which ChekFeeModify reads as an unchanged amount.
						tv_note_modifymoney.setText(Util.addNumberPoint(etMoney
								.getText().toString(), "1"));
						tv_note_modifymoney.setTextColor(Color.BLUE);
						m_fundInvestmentData.m_strchFundPayAmt = etMoney
								.getText().toString();
						m_fundInvestmentData.m_strValue = etMoney.getText()
								.toString();
						// Hide Soft keyboard
						InputMethodManager imm = (InputMethodManager) mPage
								.getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(etMoney.getWindowToken(), 0);
					}
				});

		builder.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Hide Soft keyboard
						InputMethodManager imm = (InputMethodManager) mPage
								.getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(etMoney.getWindowToken(), 0);
					}
				});

		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * Returns true when the form may be sent; otherwise it sets m_strAlertMsg and returns false.
	 * Checks run in order: a paused plan needs one status option, pause needs both dates, resume
	 * needs its start, then the amount is tested against the minimum and the step. It also clears
	 * m_strchFundPayAmt when that value equals the original.
	 */
	private boolean ChekFeeModify() {
		boolean result = false;
		if (m_fundInvestmentData.m_strStauts.equals("1")) {
			if (!cb_stop.isChecked() && !cb_recovery.isChecked()
					&& !cb_stopForEver.isChecked()) {
				m_strAlertMsg = "請選變更扣款狀態";
				return result;
			}
		}
		if (cb_stop.isChecked()) {
			if (m_fundInvestmentData.m_strchstopbegin.equals("")) {
				m_strAlertMsg = "請選擇暫停扣款起日";
				return result;
			} else if (m_fundInvestmentData.m_strchstopend.equals("")) {
				m_strAlertMsg = "請選擇暫停扣款迄日";
				return result;
			}
		}
		if (cb_recovery.isChecked()) {
			if (m_fundInvestmentData.m_strchbegin.equals("")) {
				m_strAlertMsg = "請選擇恢復扣款起日";
				return result;
			}
		}

		// Limits are parsed only when the server sent real values. With "" or "-" both stay 0, so
		// every amount passes the minimum and the step test is skipped.
		int iMinAmt = 0;
		int iAddAmt = 0;
		if (!"".equals(m_strMinAmt) && !m_strMinAmt.equals("-")) {
			iMinAmt = Integer.parseInt(m_strMinAmt);
			iAddAmt = Integer.parseInt(m_strAddAmt);
		}
		String nowMoney;
		if (m_fundInvestmentData.m_strchFundPayAmt.equals("")) {
			nowMoney = m_fundInvestmentData.m_strFundPayAmt;
		} else {
			nowMoney = m_fundInvestmentData.m_strchFundPayAmt;
		}
		// A lone "." is rejected here, since Double.parseDouble would throw on it.
		if (nowMoney.equals(".")) {
			m_strAlertMsg = "請輸入投資金額";
			return result;
		}
		// Worked numbers: with min 3000 and step 1000, 2500 fails the minimum, 3500 fails the step
		// because 3500 % 1000 = 500, and 4000 passes. The amount may carry decimals.
		if (iMinAmt > Double.parseDouble(nowMoney)) {
			// m_strBizType "1" selects the domestic fund wording and any other value the foreign
			// wording. result stays false and is returned at the end.
			if (m_fundInvestmentData.m_strBizType.equals("1")) {
				m_strAlertMsg = "定期定額國內基金最低金額不得少於" + m_strCurrName
						+ Util.addNumberPoint("" + iMinAmt, "1") + "\n累增金額"
						+ Util.addNumberPoint("" + iAddAmt, "1");
			} else {
				m_strAlertMsg = "定期定額購國外基金最低金額不得少於等值" + m_strCurrName
						+ Util.addNumberPoint("" + iMinAmt, "1") + "\n累增金額"
						+ Util.addNumberPoint("" + iAddAmt, "1");
			}
		} else {
			if (iAddAmt != 0) {
				String strAmt;
				if (!m_fundInvestmentData.m_strchFundPayAmt.equals("")) {
					strAmt = m_fundInvestmentData.m_strchFundPayAmt;
				} else {
					strAmt = m_fundInvestmentData.m_strFundPayAmt;
				}

				if (Double.parseDouble(strAmt) % iAddAmt != 0) {
					if (m_fundInvestmentData.m_strBizType.equals("1")) {
						m_strAlertMsg = "定期定額國內基金累增金額"
								+ Util.addNumberPoint("" + iAddAmt, "1");

					} else {
						m_strAlertMsg = "定期定額國外基金累增金額"
								+ Util.addNumberPoint("" + iAddAmt, "1");
					}
					return result;
				}
			}

			// An amount re-entered equal to the original is cleared, so CheckChange and the fee
			// request treat it as unchanged.
			if (m_fundInvestmentData.m_strFundPayAmt
					.equals(m_fundInvestmentData.m_strchFundPayAmt)) {
				m_fundInvestmentData.m_strchFundPayAmt = "";
			}
			result = true;
		}
		return result;
	}

	/**
	 * Each response carries a "Result" string that is itself JSON with "rt" and "msg", and rt
	 * "0000" marks success. The tag given at request time picks the branch. An exception in any
	 * branch is printed and ends that step with nothing shown.
	 */
	protected void onReceiveHtmlSuccess(String strTag, String strResult) {
		super.onReceiveHtmlSuccess(strTag, strResult);
		// Fee response: success pushes this page onto DEFAULT_PAGE_STACK so back from the confirm
		// page can restore it, then opens the confirm page with the raw response. Failure shows
		// the message and goes to the account menu.
		if (strTag.equals("fundISCFee")) {
			try {
				JSONObject jObj = new JSONObject(strResult);
				JSONObject resObj = new JSONObject(jObj.getString("Result"));
				if (!resObj.getString("rt").equals("0000")) {
					String msg = resObj.getString("msg");
					Util.showMsgConfirm(mPage, msg,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
									new AccountMenuPage(mPage);
								}
							});
				} else {
					Configuration.DEFAULT_PAGE_STACK.add(this);
					new AccountFundLumpSumSystematicInvestmentChangeModifyConfirmPage(
							mPage, m_fundInvestmentData, strResult);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (strTag.equals("fundISPRiskChk")) {
			try {
				JSONObject jObj = new JSONObject(strResult);
				JSONObject resObj = new JSONObject(jObj.getString("Result"));
				if (!resObj.getString("rt").equals("0000")) {
					String msg = resObj.getString("msg");
					Util.showMsgConfirm(mPage, msg,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
									new AccountMenuPage(mPage);
								}
							});
				} else {
					buildUI();
					inimentModifyData();
					SetData();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (strTag.equals("fundCompanyList")) {
			m_vecFundCompnayListString = new Vector<String>();
			m_vecFundCompnayListObject = new Vector<JSONObject>();
			try {
				JSONObject jObj = new JSONObject(strResult);
				JSONObject resObj = new JSONObject(jObj.getString("Result"));
				if (resObj.getString("rt").equals("0000")) {
					JSONArray jsonObjMsgArray = resObj.getJSONObject("msg")
							.getJSONArray("msgArray");
					for (int i = 0; i < jsonObjMsgArray.length(); i++) {
						m_vecFundCompnayListString
								.add(((JSONObject) jsonObjMsgArray.get(i))
										.getString("FUND_CODE").trim()
										+ " "
										+ ((JSONObject) jsonObjMsgArray.get(i))
												.getString("ZH_NAME").trim());
						m_vecFundCompnayListObject
								.add((JSONObject) jsonObjMsgArray.get(i));
					}
					showFundCompanyList();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (strTag.equals("fundList")) {
			String strOriginCurId;
			m_vecFundListObject = new Vector<JSONObject>();
			m_vecFundListString = new Vector<String>();
			try {
				JSONObject jObj = new JSONObject(strResult);
				JSONObject resObj = new JSONObject(jObj.getString("Result"));
				if (resObj.getString("rt").equals("0000")) {
					JSONArray jsonObjMsgArray = resObj.getJSONObject("msg")
							.getJSONArray("msgArray");
					m_strDate = Util.parseVENDate(resObj.getJSONObject("msg")
							.getString("VDATE"));
					for (int i = 0; i < jsonObjMsgArray.length(); i++) {
						// 取原幣別
						strOriginCurId = "";
						JSONArray jsonArrayCurr = ((JSONObject) jsonObjMsgArray
								.get(i)).getJSONArray("CURRENCY");
						for (int j = 0; j < jsonArrayCurr.length(); j++) {
							if (((JSONObject) jsonArrayCurr.get(j))
									.getString("CURID").trim().equals("1")) {
								strOriginCurId = ((JSONObject) jsonArrayCurr
										.get(j)).getString("CURRENCYID").trim();
								break;
							}
						}

						m_vecFundListString
								.add(((JSONObject) jsonObjMsgArray.get(i))
										.getString("FUND_CODE").trim()
										+ " "
										+ ((JSONObject) jsonObjMsgArray.get(i))
												.getString("FUND_NAME").trim()
										+ " " + strOriginCurId);
						m_vecFundListObject.add((JSONObject) jsonObjMsgArray
								.get(i));
					}
					showFundList();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (strTag.equals("fundAmtCheck")) {
			try {
				JSONObject jObj = new JSONObject(strResult);
				JSONObject resObj = new JSONObject(jObj.getString("Result"));
				if (resObj.getString("rt").equals("0000")) {
					JSONArray jsonObjMsgArray = resObj.getJSONObject("msg")
							.getJSONArray("msgArray");
					m_strMinAmt = "";
					m_strAddAmt = "";
					for (int i = 0; i < jsonObjMsgArray.length(); i++) {

						m_strMinAmt = ((JSONObject) jsonObjMsgArray.get(i))
								.getString("MINAMOUNT");
						m_strAddAmt = ((JSONObject) jsonObjMsgArray.get(i))
								.getString("ADDRANGEAMOUNT");
					}
					Log.d("fundAmtCheck", "Min Amt:" + m_strMinAmt
							+ ", Add Amt:" + m_strAddAmt);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (strTag.equals("fundAmtCheckAgain")) {
			try {
				JSONObject jObj = new JSONObject(strResult);
				JSONObject resObj = new JSONObject(jObj.getString("Result"));
				if (resObj.getString("rt").equals("0000")) {
					JSONArray jsonObjMsgArray = resObj.getJSONObject("msg")
							.getJSONArray("msgArray");
					m_strMinAmt = "";
					m_strAddAmt = "";
					for (int i = 0; i < jsonObjMsgArray.length(); i++) {
						m_strMinAmt = ((JSONObject) jsonObjMsgArray.get(i))
								.getString("MINAMOUNT");
						m_strAddAmt = ((JSONObject) jsonObjMsgArray.get(i))
								.getString("ADDRANGEAMOUNT");
						m_strCurrName = ((JSONObject) jsonObjMsgArray.get(i))
							.getString("CURRENCY");
					}

					Log.d("fundAmtCheck", "Min Amt:" + m_strMinAmt
							+ ", Add Amt:" + m_strAddAmt);
					if (ChekFeeModify()) {
						if (!m_fundInvestmentData.m_strchFundCode.equals("")) {
							showAgreementDialog();
						} else {
							checkDataSend();
						}
					} else {
						Util.showMsgConfirm(mPage, m_strAlertMsg);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Builds the fee request URL. Original values are always sent; the changed values depend on
	 * whether the day selection changed and on which status option is ticked. If no day changed
	 * and CheckChange finds nothing else changed, only a message is shown.
	 */
	private void checkDataSend() {
		String StarForEvery = "", EndForEvery = "";
		// Permanent stop runs from today, written as the ROC year (Gregorian minus 1911) followed
		// by two-digit month and day, to "99991231". For example, Gregorian year 2000 gives "89"
		// followed by MM and dd.
		if (cb_stopForEver.isChecked()) {
			TodayDate = Calendar.getInstance(Locale.TAIWAN);
			StarForEvery = (((TodayDate.get(Calendar.YEAR) - 1911) + ""
					+ (String.format("%02d",
							(TodayDate.get(Calendar.MONTH)) + 1)) + String
					.format("%02d", (TodayDate.get(Calendar.DATE)))));
			EndForEvery = "99991231";
		}
		// When the days changed, setDayBox re-reads the boxes into the ch day fields before they
		// go into the URL.
		if (chkDayModifyBox()) {
			setDayBox();
			// No status option sends empty dates, permanent stop sends the computed range, resume
			// sends only chbegin, and pause sends the stop range along with chbegin.
			if (!cb_stop.isChecked() && !cb_recovery.isChecked()
					&& !cb_stopForEver.isChecked()) {
				String[] strToken = {
						Configuration.URL_FUND_ISC_FEE
								+ "?FundId="
								+ m_fundInvestmentData.m_strFundCode
								+ "&chFundId="
								+ m_fundInvestmentData.m_strchFundCode
								+ "&Amt="
								+ m_fundInvestmentData.m_strFundPayAmt
								+ "&chAmt="
								+ m_fundInvestmentData.m_strchFundPayAmt
								+ "&chstopbegin="
								+ ""
								+ "&chstopend="
								+ ""
								+ "&chbegin="
								+ ""
								+ "&chday1="
								+ m_fundInvestmentData.m_ch6dayPerMonth
								+ "&chday2="
								+ m_fundInvestmentData.m_ch10dayPerMonth
								+ "&chday3="
								+ m_fundInvestmentData.m_ch16dayPerMonth
								+ "&chday4="
								+ m_fundInvestmentData.m_ch20dayPerMonth
								+ "&chday5="
								+ m_fundInvestmentData.m_ch26dayPerMonth
								+ "&Cur="
								+ m_fundInvestmentData.m_strFundCurrencyId
								+ "&chCur="
								+ m_fundInvestmentData.m_strchFundCurrencyId
								+ "&accno="
								+ URLEncoder
										.encode(m_fundInvestmentData.m_strAcntDisplay)
								+ "&actno="
								+ m_fundInvestmentData.m_strActno
								+ "&day1="
								+ m_fundInvestmentData.m_6dayPerMonth
								+ "&day2="
								+ m_fundInvestmentData.m_10dayPerMonth
								+ "&day3="
								+ m_fundInvestmentData.m_16dayPerMonth
								+ "&day4="
								+ m_fundInvestmentData.m_20dayPerMonth
								+ "&day5="
								+ m_fundInvestmentData.m_26dayPerMonth,
						"fundISCFee" };
				new DownloadHtmlWithTag().execute(strToken);
			} else if (cb_stopForEver.isChecked()) {
				String[] strToken = {
						Configuration.URL_FUND_ISC_FEE
								+ "?FundId="
								+ m_fundInvestmentData.m_strFundCode
								+ "&chFundId="
								+ m_fundInvestmentData.m_strchFundCode
								+ "&Amt="
								+ m_fundInvestmentData.m_strFundPayAmt
								+ "&chAmt="
								+ m_fundInvestmentData.m_strchFundPayAmt
								+ "&chstopbegin="
								+ StarForEvery
								+ "&chstopend="
								+ EndForEvery
								+ "&chbegin="
								+ ""
								+ "&chday1="
								+ m_fundInvestmentData.m_ch6dayPerMonth
								+ "&chday2="
								+ m_fundInvestmentData.m_ch10dayPerMonth
								+ "&chday3="
								+ m_fundInvestmentData.m_ch16dayPerMonth
								+ "&chday4="
								+ m_fundInvestmentData.m_ch20dayPerMonth
								+ "&chday5="
								+ m_fundInvestmentData.m_ch26dayPerMonth
								+ "&Cur="
								+ m_fundInvestmentData.m_strFundCurrencyId
								+ "&chCur="
								+ m_fundInvestmentData.m_strchFundCurrencyId
								+ "&accno="
								+ URLEncoder
										.encode(m_fundInvestmentData.m_strAcntDisplay)
								+ "&actno="
								+ m_fundInvestmentData.m_strActno
								+ "&day1="
								+ m_fundInvestmentData.m_6dayPerMonth
								+ "&day2="
								+ m_fundInvestmentData.m_10dayPerMonth
								+ "&day3="
								+ m_fundInvestmentData.m_16dayPerMonth
								+ "&day4="
								+ m_fundInvestmentData.m_20dayPerMonth
								+ "&day5="
								+ m_fundInvestmentData.m_26dayPerMonth,
						"fundISCFee" };
				new DownloadHtmlWithTag().execute(strToken);
			} else if (cb_recovery.isChecked()) {
				String[] strToken = {
						Configuration.URL_FUND_ISC_FEE
								+ "?FundId="
								+ m_fundInvestmentData.m_strFundCode
								+ "&chFundId="
								+ m_fundInvestmentData.m_strchFundCode
								+ "&Amt="
								+ m_fundInvestmentData.m_strFundPayAmt
								+ "&chAmt="
								+ m_fundInvestmentData.m_strchFundPayAmt
								+ "&chstopbegin="
								+ ""
								+ "&chstopend="
								+ ""
								+ "&chbegin="
								+ m_fundInvestmentData.m_strchbegin
								+ "&chday1="
								+ m_fundInvestmentData.m_ch6dayPerMonth
								+ "&chday2="
								+ m_fundInvestmentData.m_ch10dayPerMonth
								+ "&chday3="
								+ m_fundInvestmentData.m_ch16dayPerMonth
								+ "&chday4="
								+ m_fundInvestmentData.m_ch20dayPerMonth
								+ "&chday5="
								+ m_fundInvestmentData.m_ch26dayPerMonth
								+ "&Cur="
								+ m_fundInvestmentData.m_strFundCurrencyId
								+ "&chCur="
								+ m_fundInvestmentData.m_strchFundCurrencyId
								+ "&accno="
								+ URLEncoder
										.encode(m_fundInvestmentData.m_strAcntDisplay)
								+ "&actno="
								+ m_fundInvestmentData.m_strActno
								+ "&day1="
								+ m_fundInvestmentData.m_6dayPerMonth
								+ "&day2="
								+ m_fundInvestmentData.m_10dayPerMonth
								+ "&day3="
								+ m_fundInvestmentData.m_16dayPerMonth
								+ "&day4="
								+ m_fundInvestmentData.m_20dayPerMonth
								+ "&day5="
								+ m_fundInvestmentData.m_26dayPerMonth,
						"fundISCFee" };
				new DownloadHtmlWithTag().execute(strToken);
			} else {
				String[] strToken = {
						Configuration.URL_FUND_ISC_FEE
								+ "?FundId="
								+ m_fundInvestmentData.m_strFundCode
								+ "&chFundId="
								+ m_fundInvestmentData.m_strchFundCode
								+ "&Amt="
								+ m_fundInvestmentData.m_strFundPayAmt
								+ "&chAmt="
								+ m_fundInvestmentData.m_strchFundPayAmt
								+ "&chstopbegin="
								+ m_fundInvestmentData.m_strchstopbegin
								+ "&chstopend="
								+ m_fundInvestmentData.m_strchstopend
								+ "&chbegin="
								+ m_fundInvestmentData.m_strchbegin
								+ "&chday1="
								+ m_fundInvestmentData.m_ch6dayPerMonth
								+ "&chday2="
								+ m_fundInvestmentData.m_ch10dayPerMonth
								+ "&chday3="
								+ m_fundInvestmentData.m_ch16dayPerMonth
								+ "&chday4="
								+ m_fundInvestmentData.m_ch20dayPerMonth
								+ "&chday5="
								+ m_fundInvestmentData.m_ch26dayPerMonth
								+ "&Cur="
								+ m_fundInvestmentData.m_strFundCurrencyId
								+ "&chCur="
								+ m_fundInvestmentData.m_strchFundCurrencyId
								+ "&accno="
								+ URLEncoder
										.encode(m_fundInvestmentData.m_strAcntDisplay)
								+ "&actno="
								+ m_fundInvestmentData.m_strActno
								+ "&day1="
								+ m_fundInvestmentData.m_6dayPerMonth
								+ "&day2="
								+ m_fundInvestmentData.m_10dayPerMonth
								+ "&day3="
								+ m_fundInvestmentData.m_16dayPerMonth
								+ "&day4="
								+ m_fundInvestmentData.m_20dayPerMonth
								+ "&day5="
								+ m_fundInvestmentData.m_26dayPerMonth,
						"fundISCFee" };
				new DownloadHtmlWithTag().execute(strToken);
			}
		} else {
			// Check all modify set to null value.
			if (CheckChange()) {
				Util.showMsgConfirm(mPage, "須至少異動1個項目");
			} else {// send null value to get Fee data.
				// Days did not change here, so every chday parameter is sent empty; the status
				// branches match the ones above.
				if (!cb_stop.isChecked() && !cb_recovery.isChecked()
						&& !cb_stopForEver.isChecked()) {
					String[] strToken = {
							Configuration.URL_FUND_ISC_FEE
									+ "?FundId="
									+ m_fundInvestmentData.m_strFundCode
									+ "&chFundId="
									+ m_fundInvestmentData.m_strchFundCode
									+ "&Amt="
									+ m_fundInvestmentData.m_strFundPayAmt
									+ "&chAmt="
									+ m_fundInvestmentData.m_strchFundPayAmt
									+ "&chstopbegin="
									+ ""
									+ "&chstopend="
									+ ""
									+ "&chbegin="
									+ ""
									+ "&chday1="
									+ ""
									+ "&chday2="
									+ ""
									+ "&chday3="
									+ ""
									+ "&chday4="
									+ ""
									+ "&chday5="
									+ ""
									+ "&Cur="
									+ m_fundInvestmentData.m_strFundCurrencyId
									+ "&chCur="
									+ m_fundInvestmentData.m_strchFundCurrencyId
									+ "&accno="
									+ URLEncoder
											.encode(m_fundInvestmentData.m_strAcntDisplay)
									+ "&actno="
									+ m_fundInvestmentData.m_strActno
									+ "&day1="
									+ m_fundInvestmentData.m_6dayPerMonth
									+ "&day2="
									+ m_fundInvestmentData.m_10dayPerMonth
									+ "&day3="
									+ m_fundInvestmentData.m_16dayPerMonth
									+ "&day4="
									+ m_fundInvestmentData.m_20dayPerMonth
									+ "&day5="
									+ m_fundInvestmentData.m_26dayPerMonth,
							"fundISCFee" };
					new DownloadHtmlWithTag().execute(strToken);
				} else if (cb_stopForEver.isChecked()) {
					String[] strToken = {
							Configuration.URL_FUND_ISC_FEE
									+ "?FundId="
									+ m_fundInvestmentData.m_strFundCode
									+ "&chFundId="
									+ m_fundInvestmentData.m_strchFundCode
									+ "&Amt="
									+ m_fundInvestmentData.m_strFundPayAmt
									+ "&chAmt="
									+ m_fundInvestmentData.m_strchFundPayAmt
									+ "&chstopbegin="
									+ StarForEvery
									+ "&chstopend="
									+ EndForEvery
									+ "&chbegin="
									+ ""
									+ "&chday1="
									+ ""
									+ "&chday2="
									+ ""
									+ "&chday3="
									+ ""
									+ "&chday4="
									+ ""
									+ "&chday5="
									+ ""
									+ "&Cur="
									+ m_fundInvestmentData.m_strFundCurrencyId
									+ "&chCur="
									+ m_fundInvestmentData.m_strchFundCurrencyId
									+ "&accno="
									+ URLEncoder
											.encode(m_fundInvestmentData.m_strAcntDisplay)
									+ "&actno="
									+ m_fundInvestmentData.m_strActno
									+ "&day1="
									+ m_fundInvestmentData.m_6dayPerMonth
									+ "&day2="
									+ m_fundInvestmentData.m_10dayPerMonth
									+ "&day3="
									+ m_fundInvestmentData.m_16dayPerMonth
									+ "&day4="
									+ m_fundInvestmentData.m_20dayPerMonth
									+ "&day5="
									+ m_fundInvestmentData.m_26dayPerMonth,
							"fundISCFee" };
					new DownloadHtmlWithTag().execute(strToken);
				} else if (cb_recovery.isChecked()) {
					String[] strToken = {
							Configuration.URL_FUND_ISC_FEE
									+ "?FundId="
									+ m_fundInvestmentData.m_strFundCode
									+ "&chFundId="
									+ m_fundInvestmentData.m_strchFundCode
									+ "&Amt="
									+ m_fundInvestmentData.m_strFundPayAmt
									+ "&chAmt="
									+ m_fundInvestmentData.m_strchFundPayAmt
									+ "&chstopbegin="
									+ ""
									+ "&chstopend="
									+ ""
									+ "&chbegin="
									+ m_fundInvestmentData.m_strchbegin
									+ "&chday1="
									+ ""
									+ "&chday2="
									+ ""
									+ "&chday3="
									+ ""
									+ "&chday4="
									+ ""
									+ "&chday5="
									+ ""
									+ "&Cur="
									+ m_fundInvestmentData.m_strFundCurrencyId
									+ "&chCur="
									+ m_fundInvestmentData.m_strchFundCurrencyId
									+ "&accno="
									+ URLEncoder
											.encode(m_fundInvestmentData.m_strAcntDisplay)
									+ "&actno="
									+ m_fundInvestmentData.m_strActno
									+ "&day1="
									+ m_fundInvestmentData.m_6dayPerMonth
									+ "&day2="
									+ m_fundInvestmentData.m_10dayPerMonth
									+ "&day3="
									+ m_fundInvestmentData.m_16dayPerMonth
									+ "&day4="
									+ m_fundInvestmentData.m_20dayPerMonth
									+ "&day5="
									+ m_fundInvestmentData.m_26dayPerMonth,
							"fundISCFee" };
					new DownloadHtmlWithTag().execute(strToken);
				} else {
					String[] strToken = {
							Configuration.URL_FUND_ISC_FEE
									+ "?FundId="
									+ m_fundInvestmentData.m_strFundCode
									+ "&chFundId="
									+ m_fundInvestmentData.m_strchFundCode
									+ "&Amt="
									+ m_fundInvestmentData.m_strFundPayAmt
									+ "&chAmt="
									+ m_fundInvestmentData.m_strchFundPayAmt
									+ "&chstopbegin="
									+ m_fundInvestmentData.m_strchstopbegin
									+ "&chstopend="
									+ m_fundInvestmentData.m_strchstopend
									+ "&chbegin="
									+ m_fundInvestmentData.m_strchbegin
									+ "&chday1="
									+ ""
									+ "&chday2="
									+ ""
									+ "&chday3="
									+ ""
									+ "&chday4="
									+ ""
									+ "&chday5="
									+ ""
									+ "&Cur="
									+ m_fundInvestmentData.m_strFundCurrencyId
									+ "&chCur="
									+ m_fundInvestmentData.m_strchFundCurrencyId
									+ "&accno="
									+ URLEncoder
											.encode(m_fundInvestmentData.m_strAcntDisplay)
									+ "&actno="
									+ m_fundInvestmentData.m_strActno
									+ "&day1="
									+ m_fundInvestmentData.m_6dayPerMonth
									+ "&day2="
									+ m_fundInvestmentData.m_10dayPerMonth
									+ "&day3="
									+ m_fundInvestmentData.m_16dayPerMonth
									+ "&day4="
									+ m_fundInvestmentData.m_20dayPerMonth
									+ "&day5="
									+ m_fundInvestmentData.m_26dayPerMonth,
							"fundISCFee" };
					new DownloadHtmlWithTag().execute(strToken);
				}
			}
		}
	}

	/**
	 * Returns true only when nothing changed; it reads the status flags, not the boxes. For a
	 * paused plan, unticking pause or ticking another option counts as a change, and so does a
	 * blue stop date or a changed fund or amount. For any other plan, any ticked option or a
	 * changed fund or amount counts. Because ChekFeeModify runs first, an amount equal to the
	 * original is already cleared by then.
	 */
	private boolean CheckChange() {
		boolean result = false;
		if (m_fundInvestmentData.m_strStauts.equals("1")) {
			if (!m_fundInvestmentData.m_CheckBox_StopMoney
					|| m_fundInvestmentData.m_CheckBox_RecoveryMoney
					|| m_fundInvestmentData.m_CheckBox_StopForEverMoney) {
				return result;
			} else {
				ColorStateList mListstartday = tv_note_stop_startday
						.getTextColors();
				int colorstartday = mListstartday.getDefaultColor();

				ColorStateList mListendday = tv_note_stop_endday
						.getTextColors();
				int colorendday = mListendday.getDefaultColor();
				// Both dates still non-blue means the loaded stop range is unchanged. The fund and
				// the amount then decide the result.
				if (colorstartday != Color.BLUE && colorendday != Color.BLUE) {
					if (!m_fundInvestmentData.m_strchFundCode.equals("")) {
						return result;
					} else if (!m_fundInvestmentData.m_strchFundPayAmt
							.equals("")) {
						return result;
					} else {
						return true;
					}
				}
			}
		} else {
			if (m_fundInvestmentData.m_CheckBox_StopMoney
					|| m_fundInvestmentData.m_CheckBox_RecoveryMoney
					|| m_fundInvestmentData.m_CheckBox_StopForEverMoney) {
				return result;
			} else {
				if (!m_fundInvestmentData.m_strchFundCode.equals("")) {
					return result;
				} else if (!m_fundInvestmentData.m_strchFundPayAmt.equals("")) {
					return result;
				} else {
					return true;
				}
			}
		}
		return result;
	}

	/**
	 * Shows an agreement page with the two buttons above it. The page's links act as the agree
	 * box: every navigation is cancelled and flips m_bIsAgreementChecked, so one click agrees and
	 * a second click withdraws. Cancel goes to the account menu.
	 */
	private void showISCAgreementDialog() {
		m_bIsAgreementChecked = false;
		WebView wv = new WebView(mPage);
		LinearLayout linearLayoutTemp = new LinearLayout(mPage);
		linearLayoutTemp.setOrientation(LinearLayout.VERTICAL);
		wv.getSettings().setJavaScriptEnabled(true);
		wv.loadUrl(Configuration.URL_FUND_ISP_AGREEMENT);
		wv.setWebViewClient(new WebViewClient() {
			// The progress dialog is shown when the page starts loading and dismissed when loading
			// finishes.
			ProgressDialog progressDialog = new ProgressDialog(mPage);

			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				progressDialog.setMessage("公告訊息載入中");
				progressDialog.show();
			}

			// Returning true keeps the WebView on the agreement page while the click is counted as
			// a toggle.
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				m_bIsAgreementChecked = !m_bIsAgreementChecked;
				return true;
			}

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
			public void onClick(View v) {
				if (m_bIsAgreementChecked) {
					if (m_alertDialogAgreement != null) {
						m_alertDialogAgreement.dismiss();
						m_alertDialogAgreement.hide();
					}
				} else {
					Util.showMsgConfirm(mPage, "請先勾選下方我同意並了解有關風險");
				}
			}
		});

		Button cancelBut = new Button(mPage);
		cancelBut.setPadding(20, 0, 20, 10);
		cancelBut.setText("取消");
		cancelBut.setOnClickListener(new View.OnClickListener() {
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
	 * Shows the fund list with search. A pick is matched back to its index by display string and
	 * becomes m_strchFundCode. Its CURRENCY array then sets the currency: a single currency also
	 * starts a fundAmtCheck for that currency, while with several currencies the limits are left
	 * to the check that Enter runs.
	 */
	private void showFundList() {
		ArrayList<String> arStrTemp = new ArrayList<String>(
				m_vecFundListString);
		m_alertDialogFundList = new AutoSearchListDialogBuilder(mPage, "請選擇投資標的",
				arStrTemp, new OnAutoSearchListDialogClickListener() {
					public void onListViewItemClick(String strChooseItem) {
						int iIndex = -1;

						try {
							for (int i = 0; i < m_vecFundListString.size(); i++) {
								if (strChooseItem.equals(m_vecFundListString
										.get(i))) {
									iIndex = i;
									break;
								}
							}

							m_fundInvestmentData.m_strchFundCode = (m_vecFundListObject
									.get(iIndex)).getString("FUND_CODE");
							JSONArray jsonArrayCurr = (m_vecFundListObject
									.get(iIndex)).getJSONArray("CURRENCY");
							m_vecCurrencyObject = new Vector<JSONObject>();
							for (int j = 0; j < jsonArrayCurr.length(); j++) {
								m_vecCurrencyObject
										.add((JSONObject) jsonArrayCurr.get(j));
							}

							// With one currency, the original and changed currency ids are both
							// set to it, so the Cur and chCur request parameters match.
							if (1 == m_vecCurrencyObject.size()) {
								m_fundInvestmentData.m_strchFundCurrencyId = (m_vecCurrencyObject
										.get(0)).getString("CURRENCYID");
								m_fundInvestmentData.m_strFundCurrencyId = (m_vecCurrencyObject
										.get(0)).getString("CURRENCYID");
								tv_note_cur
										.setText((m_vecCurrencyObject
												.get(0))
												.getString("CURRENCYID"));
								tv_note_change_target
									.setTextColor(Color.BLUE);
								m_strCurrName = (m_vecCurrencyObject
									.get(0)).getString("CURRENCYNAME");
								String[] strToken = {
										Configuration.URL_FUND_AMT_CHK
												+ "?curr="
												+ m_fundInvestmentData.m_strchFundCurrencyId
												+ "&biztype="
												+ (m_fundInvestmentData.m_strBizType
														.equals("1") ? "C" : "")
												+ "&taskid=FU03006",
										"fundAmtCheck" };
								new DownloadHtmlWithTag().execute(strToken);
							} else {// 先預設為初始為台幣
								if(m_fundInvestmentData.m_strFundCurrencyId.equals("NTD")){
									m_fundInvestmentData.m_strchFundCurrencyId = "NTD";
									m_fundInvestmentData.m_strFundCurrencyId = "NTD";
									tv_note_cur
											.setText(m_fundInvestmentData.m_strchFundCurrencyId);
									tv_note_cur
										.setTextColor(Color.BLUE);
									tv_note_change_target
										.setTextColor(Color.BLUE);
								}
								else if (m_vecCurrencyObject.size() == 1) { // 沒有台幣
									m_fundInvestmentData.m_strchFundCurrencyId = "NTD";
								} else {
									for (int i = 0; i < m_vecCurrencyObject
											.size(); i++) {
										if ((m_vecCurrencyObject
												.get(i)).getString("CURID")
												.equals("1")) {
											m_fundInvestmentData.m_strchFundCurrencyId = (m_vecCurrencyObject
													.get(i))
													.getString("CURRENCYID");
											m_fundInvestmentData.m_strFundCurrencyId = (m_vecCurrencyObject
													.get(i))
													.getString("CURRENCYID");
											tv_note_cur
													.setText(m_fundInvestmentData.m_strchFundCurrencyId);
											tv_note_cur
												.setTextColor(Color.BLUE);
											tv_note_change_target
												.setTextColor(Color.BLUE);
										}
									}
								}
								tv_note_cur.setClickable(true);
							}
							// The target field shows the chosen display line, which holds the fund
							// code, the name and the currency.
							tv_note_change_target.setText(strChooseItem);
						} catch (JSONException e) {
							e.printStackTrace();
						}

						if (m_alertDialogFundList != null) {
							m_alertDialogFundList.dismiss();
							m_alertDialogFundList.hide();
						}
					}

					public void onCancelClick() {
					}
				}).create();
		m_alertDialogFundList.show();
	}

	/**
	 * Shows the fund company list with search. A pick stores the company's FUND_CODE, which
	 * selects the funds requested next, and its UTF-8 URL-encoded ZH_NAME, then requests fundList.
	 * The dialog is dismissed whether or not the request was sent.
	 */
	private void showFundCompanyList() {
		ArrayList<String> arStrTemp = new ArrayList<String>(
				m_vecFundCompnayListString);
		m_alertDialogFundCompanyList = new AutoSearchListDialogBuilder(mPage,
				"請選擇基金公司", arStrTemp,
				new OnAutoSearchListDialogClickListener() {
					public void onListViewItemClick(String strChooseItem) {
						int iIndex = -1;

						for (int i = 0; i < m_vecFundCompnayListString.size(); i++) {
							if (strChooseItem
									.equals(m_vecFundCompnayListString.get(i))) {
								iIndex = i;
								break;
							}
						}
						try {
							m_fundInvestmentData.m_strFundCodeDetail = (m_vecFundCompnayListObject
									.get(iIndex)).getString("FUND_CODE");
							m_fundInvestmentData.m_strFundCompany = URLEncoder
									.encode((m_vecFundCompnayListObject
											.get(iIndex)).getString("ZH_NAME"),
											"UTF-8");
							String[] strToken = {
									Configuration.URL_FUND_DATA_LIST
											+ "?funcode="
											+ m_fundInvestmentData.m_strFundCodeDetail,
									"fundList" };
							new DownloadHtmlWithTag().execute(strToken);
						} catch (JSONException e) {
							e.printStackTrace();
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}

						if (m_alertDialogFundCompanyList != null) {
							m_alertDialogFundCompanyList.dismiss();
							m_alertDialogFundCompanyList.hide();
						}
					}

					public void onCancelClick() {
					}
				}).create();
		m_alertDialogFundCompanyList.show();
	}

	/**
	 * Builds a DatePickerDialog with an empty onStop override. Through reflection it looks for a
	 * field named mDatePicker and, in that field's type, a field named mDayPicker or mDaySpinner,
	 * and hides that view. Any reflection failure is ignored and the dialog is returned as built.
	 */
	public static DatePickerDialog createMonthYearDatePicker(Context ctx,
			int year, int month, int day, OnDateSetListener listener) {
		DatePickerDialog dpd = new DatePickerDialog(ctx, listener, year, month,
				day) {
			@Override
			protected void onStop() {
			}
		};
		dpd.setTitle("");
		try {
			Field[] datePickerDialogFields = dpd.getClass()
					.getDeclaredFields();
			for (Field datePickerDialogField : datePickerDialogFields) {
				if (datePickerDialogField.getName().equals("mDatePicker")) {
					datePickerDialogField.setAccessible(true);
					DatePicker datePicker = (DatePicker) datePickerDialogField
							.get(dpd);
					Field[] datePickerFields = datePickerDialogField
							.getType().getDeclaredFields();
					for (Field datePickerField : datePickerFields) {
						if ("mDayPicker".equals(datePickerField.getName())
								|| "mDaySpinner"
										.equals(datePickerField.getName())) {
							datePickerField.setAccessible(true);
							Object dayPicker = new Object();
							dayPicker = datePickerField.get(datePicker);
							((View) dayPicker).setVisibility(View.GONE);
						}
					}
				}

			}
		} catch (Exception e) {

		}
		return dpd;
	}

	/* 選擇日期用 */
	private void ShowDataPicker(int ID) {
		// Remembers which field asked for a date, installs a fresh listener, and opens a picker at
		// TodayDate that cannot be cancelled by back or by touching outside.
		CalendarId = ID;
		SetpickListen();
		DatePickerDialog StartDateDialog;
		StartDateDialog = new DatePickerDialog(mPage, pickerListen,
				TodayDate.get(Calendar.YEAR), TodayDate.get(Calendar.MONTH),
				TodayDate.get(Calendar.DATE));
		StartDateDialog.setIcon(android.R.drawable.ic_dialog_info);
		StartDateDialog.setCancelable(false);
		StartDateDialog.show();
	}

	private void SetpickListen() {
		// bFirst and the three strings are per-listener state, reset because SetpickListen builds
		// a new listener for each picker.
		pickerListen = new OnDateSetListener() {
			boolean bFirst = true;
			String strGetYear, strGetMonth, strGetDay;

			/* 日期點選完後回傳 */
			public void onDateSet(DatePicker view, int year, int month, int day) {
				// bFirst starts true in each new listener, so every onDateSet call is handled
				// whatever the target SDK; a repeated call for the same press carries the same
				// date. SetpickListen builds a fresh listener for every ShowDataPicker.
				if (mPage.getApplicationInfo().targetSdkVersion < 17) {
					bFirst = true;
				}
				if (bFirst) {
					strGetYear = DateFix(year);
					// DatePicker months start at 0, so 1 is added before padding; March arrives as
					// 2 and is stored as "03".
					strGetMonth = DateFix(month + 1);
					strGetDay = DateFix(day);

					// A stop start date must not be before today, and both calendars are zeroed to
					// midnight so that picking today passes. Accepted dates are shown as
					// "yyyy-MM-dd" and stored in ROC form. For example, Gregorian year 2025 gives
					// "114" followed by MM and dd.
					if (CalendarId == R.id.investmentchange_confirm_note_stop_startday) {
						// 如果選擇暫停扣款起始日

						StopStarPickDate.set(Calendar.YEAR, year);
						StopStarPickDate.set(Calendar.MONTH, month);
						StopStarPickDate.set(Calendar.DATE, day);
						StopStarPickDate.set(Calendar.HOUR_OF_DAY, 0);
						StopStarPickDate.set(Calendar.MINUTE, 0);
						StopStarPickDate.set(Calendar.SECOND, 0);
						StopStarPickDate.set(Calendar.MILLISECOND, 0);

						TodayDate.set(Calendar.HOUR_OF_DAY, 0);
						TodayDate.set(Calendar.MINUTE, 0);
						TodayDate.set(Calendar.SECOND, 0);
						TodayDate.set(Calendar.MILLISECOND, 0);
						// Calling getTimeInMillis makes the Calendar recompute its time from the
						// fields just set.
						TodayDate.getTimeInMillis();

						StopStarPickDate.getTimeInMillis();
						if (StopStarPickDate.getTime().compareTo(
								TodayDate.getTime()) < 0) {// 如果起始日小於今日
							Util.showMsgConfirm(mPage, "不能小於今天日期");
						} else {
							tv_note_stop_startday.setText("" + strGetYear + "-"
									+ strGetMonth + "-" + strGetDay);
							tv_note_stop_startday.setTextColor(Color.BLUE);
							m_fundInvestmentData.m_strchstopbegin = (Integer
									.parseInt(strGetYear) - 1911)
									+ "" + strGetMonth + strGetDay;
						}
					} else if (CalendarId == R.id.investmentchange_confirm_note_stop_endday) {
						// 如果選擇暫停扣款迄日
						StopEndPickDate.set(Calendar.YEAR, year);
						StopEndPickDate.set(Calendar.MONTH, month);
						StopEndPickDate.set(Calendar.DATE, day);
						StopEndPickDate.set(Calendar.HOUR_OF_DAY, 0);
						StopEndPickDate.set(Calendar.MINUTE, 0);
						StopEndPickDate.set(Calendar.SECOND, 0);
						StopEndPickDate.set(Calendar.MILLISECOND, 0);

						// The end date must be strictly after StopStarPickDate, so picking the
						// same day as the start is rejected.
						if (StopEndPickDate.getTime().compareTo(
								StopStarPickDate.getTime()) <= 0) {// 如果迄日小於或等於起始日
							Util.showMsgConfirm(mPage, "不能小於暫停扣款起日");
						} else {
							tv_note_stop_endday.setText("" + strGetYear + "-"
									+ strGetMonth + "-" + strGetDay);
							tv_note_stop_endday.setTextColor(Color.BLUE);
							m_fundInvestmentData.m_strchstopend = (Integer
									.parseInt(strGetYear) - 1911)
									+ "" + strGetMonth + strGetDay;
						}
					} else if (CalendarId == R.id.investmentchange_confirm_note_recovery_startday) {
						// 如果選擇恢復扣款起始日
						RecoverStarPickDate.set(Calendar.YEAR, year);
						RecoverStarPickDate.set(Calendar.MONTH, month);
						RecoverStarPickDate.set(Calendar.DATE, day);
						RecoverStarPickDate.set(Calendar.HOUR_OF_DAY, 0);
						RecoverStarPickDate.set(Calendar.MINUTE, 0);
						RecoverStarPickDate.set(Calendar.SECOND, 0);
						RecoverStarPickDate.set(Calendar.MILLISECOND, 0);

						TodayDate.set(Calendar.HOUR_OF_DAY, 0);
						TodayDate.set(Calendar.MINUTE, 0);
						TodayDate.set(Calendar.SECOND, 0);
						TodayDate.set(Calendar.MILLISECOND, 0);
						// A resume start follows the stop start rule: today or later, compared at
						// midnight.
						if (RecoverStarPickDate.getTime().compareTo(
								TodayDate.getTime()) < 0) {// 如果起始日小於今日
							Util.showMsgConfirm(mPage, "不能小於今天日期");
						} else {
							tv_note_recovery_startday.setText(""
									+ strGetYear
									+ "-"
									+ strGetMonth
									+ "-"
									+ strGetDay);
							tv_note_recovery_startday.setTextColor(Color.BLUE);
							m_fundInvestmentData.m_strchbegin = (Integer
									.parseInt(strGetYear) - 1911)
									+ "" + strGetMonth + strGetDay;
						}
					}
				} else {
					bFirst = true;
				}
			}

			/* 比較日期大小 */
			private boolean chkDate(Date FirstTime, Date SecondTime) {
				// Compares year, month and Date.getDay, which is the day of the week, in turn. It
				// returns true only when each difference is zero or more.
				if ((FirstTime.getYear() - SecondTime.getYear()) >= 0) {
					if ((FirstTime.getMonth() - SecondTime.getMonth()) >= 0) {
						if ((FirstTime.getDay() - SecondTime.getDay()) >= 0) {
							return true;
						}
					}
				}
				return false;
			}
		};
	}

	/**
	 * Prospectus agreement dialog shown when the fund was changed; agreement works through the
	 * link toggle described for showISCAgreementDialog. Confirm sets the contract and risk flags
	 * to "Y", sends two confirm requests on a background thread without waiting, and moves on to
	 * the channel question. Cancel makes Enter clickable again and stays on the form.
	 */
	private void showAgreementDialog() {
		m_bIsAgreementChecked = false;
		WebView wv = new WebView(mPage);
		LinearLayout linearLayoutTemp = new LinearLayout(mPage);
		linearLayoutTemp.setOrientation(LinearLayout.VERTICAL);
		wv.getSettings().setJavaScriptEnabled(true);
		wv.loadUrl(Configuration.URL_FUND_AGREEMENT);
		wv.setWebViewClient(new WebViewClient() {
			ProgressDialog progressDialog = new ProgressDialog(mPage);

			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				progressDialog.setMessage("公告訊息載入中");
				progressDialog.show();
			}

			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				m_bIsAgreementChecked = !m_bIsAgreementChecked;
				return true;
			}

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
			public void onClick(View v) {
				if (m_bIsAgreementChecked) {
					if (m_alertDialogAgreement != null) {
						m_alertDialogAgreement.dismiss();
						m_alertDialogAgreement.hide();
					}
					m_fundInvestmentData.m_strContractFlag = "Y";
					m_fundInvestmentData.m_strRiskFlag = "Y";
					// getHtml runs on a separate thread because network calls cannot run on the UI
					// thread. The dialogs continue without waiting for these calls.
					new Thread() {
						public void run() {
							Util.getHtml(Configuration.URL_FUND_CONFIRM
									+ "?func=ISC&cate=FOP&repl=Y");
							Util.getHtml(Configuration.URL_FUND_CONFIRM
									+ "?func=ISC&cate=RISKPV&repl=Y");
						}
					}.start();
					sendMsg();

				} else {
					Util.showMsgConfirm(mPage, "請先勾選確認已於交易前取得並詳閱基金之公開說明書");
				}
			}
		});

		Button cancelBut = new Button(mPage);
		cancelBut.setPadding(20, 0, 20, 10);
		cancelBut.setText("取消");
		cancelBut.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (m_alertDialogAgreement != null) {
					bu_Enter.setClickable(true);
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

	/**
	 * The single step after the prospectus agreement is the channel fee question.
	 */
	private void sendMsg() {
		showPassagewayAgreementDialog();
	}

	// --------------------
	// 通路類別聲明
	// --------------------
	private void showPassagewayAgreementDialog() {
		// Asks whether the user knows the channel fee details. Yes leads to the channel choice; No
		// makes Enter clickable again and tells the user to learn the details first.
		AlertDialog.Builder builder = new AlertDialog.Builder(mPage);
		builder.setTitle("");
		builder.setMessage("台端是否已知悉基金通路報酬費率項目內容？");

		builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				showPassagewayDialog();
			}
		});
		builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				bu_Enter.setClickable(true);
				Util.showMsgConfirm(mPage,
						"請洽本行營業單位或網路銀行等管道了解基金通路報酬內容後，再進行交易！");
			}
		});
		AlertDialog alert = builder.create();
		alert.show();
	}

	// --------------------
	// 通路選擇Dialog
	// --------------------
	private void showPassagewayDialog() {
		// Offers three fixed channels. OK with no choice shows a reminder whose button shows this
		// dialog again. A choice sends its 1-based position as note, so the second item sends "2",
		// then validates again and sends the fee request.
		Vector<String> vecTempString = new Vector<String>();
		vecTempString.add("分行臨櫃");
		vecTempString.add("本行網站");
		vecTempString.add("其他");
		String[] arStringTemp = new String[vecTempString.size()];
		vecTempString.copyInto(arStringTemp);
		final CharSequence[] items = arStringTemp;
		AlertDialog.Builder builder = new AlertDialog.Builder(mPage);
		builder.setTitle("請確認台端取得基金通路報酬內容之管道");

		// The item listener does nothing; the choice is read from the list view when OK is
		// pressed.
		builder.setSingleChoiceItems(items, -1,
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
					}
				});

		builder.setPositiveButton("確定", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				int iIndex = ((AlertDialog) dialog).getListView()
						.getCheckedItemPosition();
				Log.e("index", "" + iIndex);

				if (-1 == iIndex) {
					Util.showMsgConfirm(mPage, "請選擇台端取得基金通路報酬內容之管道",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									if (m_alertPassageway != null) {
										m_alertPassageway.show();
									}
								}
							});
				} else {
					final String strNote = (iIndex + 1) + "";
					new Thread() {
						public void run() {
							Util.getHtml(Configuration.URL_FUND_CONFIRM
									+ "?func=ISC&cate=FCR&repl=Y&note="
									+ strNote);
						}
					}.start();

					dialog.dismiss();
					if (ChekFeeModify()) {
						checkDataSend();
					} else {
						Util.showMsgConfirm(mPage, m_strAlertMsg);
					}
				}
			}
		});

		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				bu_Enter.setClickable(true);
			}
		});
		// Kept in a field so the reminder can show this dialog again.
		m_alertPassageway = builder.create();
		m_alertPassageway.show();
	}

	/**
	 * Pads a number to at least two digits: 7 gives "07" and 12 gives "12".
	 */
	private static String DateFix(int number) {
		return ((number >= 10) ? String.valueOf(number) : "0"
				+ String.valueOf(number));
	}

	/**
	 * Returns true when any of the five day pairs differ. For example, a plan on days 6 and 16
	 * where the user adds 20 differs only in the 20 pair, which is enough.
	 */
	private boolean chkDayModifyBox() {
		if (m_fundInvestmentData.m_6dayPerMonth
				.equals(m_fundInvestmentData.m_ch6dayPerMonth)
				&& m_fundInvestmentData.m_10dayPerMonth
						.equals(m_fundInvestmentData.m_ch10dayPerMonth)
				&& m_fundInvestmentData.m_16dayPerMonth
						.equals(m_fundInvestmentData.m_ch16dayPerMonth)
				&& m_fundInvestmentData.m_20dayPerMonth
						.equals(m_fundInvestmentData.m_ch20dayPerMonth)
				&& m_fundInvestmentData.m_26dayPerMonth
						.equals(m_fundInvestmentData.m_ch26dayPerMonth)) {
			return false;
		} else {
			return true;
		}

	}

	/**
	 * Copies the current tick state of the five day boxes into the changed day fields, giving the
	 * same values as the click handlers.
	 */
	public void setDayBox() {
		if (checkBox1_6.isChecked()) {
			m_fundInvestmentData.m_ch6dayPerMonth = "6";
		} else {
			m_fundInvestmentData.m_ch6dayPerMonth = "";
		}
		if (checkBox2_10.isChecked()) {
			m_fundInvestmentData.m_ch10dayPerMonth = "10";
		} else {
			m_fundInvestmentData.m_ch10dayPerMonth = "";
		}
		if (checkBox3_16.isChecked()) {
			m_fundInvestmentData.m_ch16dayPerMonth = "16";
		} else {
			m_fundInvestmentData.m_ch16dayPerMonth = "";
		}
		if (checkBox4_20.isChecked()) {
			m_fundInvestmentData.m_ch20dayPerMonth = "20";
		} else {
			m_fundInvestmentData.m_ch20dayPerMonth = "";
		}
		if (checkBox5_26.isChecked()) {
			m_fundInvestmentData.m_ch26dayPerMonth = "26";
		} else {
			m_fundInvestmentData.m_ch26dayPerMonth = "";
		}
	}

}
