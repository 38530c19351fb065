/*
 * Runs the application form for a recurring fixed-amount fund investment, from the entry checks to
 * handing the completed data to a confirmation page. Construction builds the form and starts a
 * chain of two server checks. The first asks whether today is a business day; the second is a risk
 * check that also returns card numbers, and an agreement must be accepted after it. The user then
 * picks a fund category, company, fund, currency, amount, pay method, start month and debit days.
 * Each choice is written into the shared FundInvestmentData, and several of them start downloads
 * whose replies come back to onReceiveHtmlSuccess by tag. Apply validates the form, then leads
 * through a fee notice, a prospectus agreement and a fee-channel question, and finally requests
 * the fee quote; a successful quote opens the confirmation page.
 */
package com.weltero.mobilebank.page.fund;

import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.weltero.android.ui.AutoSearchListDialogBuilder;
import com.weltero.android.ui.OnAutoSearchListDialogClickListener;
import com.weltero.android.util.Util;
import com.weltero.mobilebank.Configuration;
import com.weltero.mobilebank.FundInvestmentData;
import com.weltero.mobilebank.chb.R;
import com.weltero.mobilebank.page.AccountMenuPage;
import com.weltero.mobilebank.page.DefaultPage;
import com.weltero.mobilebank.page.MainPage;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Form state lives in this instance's fields and in m_fundInvestmentData, and the anonymous
 * listeners below read and write them directly, so every view stays tied to the instance that
 * built it.
 */
public class AccountFundLumpSumSystematicInvestmentApplyPage extends DefaultPage {

	private TextView tv_link1 = null;
	private TextView tv_link2 = null;

	private TextView tv_title_company = null;
	private TextView tv_title_InvestmentTargets = null;
	private TextView tv_title_InvestmentCurrency = null;
	private TextView tv_title_InvestmentMoney = null;
	private TextView tv_title_DeductionsType = null;
	private TextView tv_InvestmentApply_title_YearMonth = null;
	private TextView tv_InvestmentApply_title_day = null;

	private TextView tv_note_company = null;
	private TextView tv_note_InvestmentTargets = null;
	private TextView tv_note_InvestmentCurrency = null;
	private TextView tv_note_cur = null;
	private TextView tv_note_InvestmentMoney = null;
	private TextView tv_note_creitcare = null;
	private TextView tv_InvestmentApply_note_YearMonth = null;
	private TextView tv_InvestmentApply_note_day = null;

	private RadioButton radconventionsAccount, radcreitcare;
	private CheckBox checkBox1_6 = null;
	private CheckBox checkBox2_10 = null;
	private CheckBox checkBox3_16 = null;
	private CheckBox checkBox4_20 = null;
	private CheckBox checkBox5_26 = null;
	
	private TextView tv_Apply = null;
	private TextView tv_Cancle = null;
	private TextView tv_Memo = null;

	/**
	 * Labels and JSON rows are kept in parallel vectors: index i of a string vector names the
	 * object at index i, and the selection handlers map a clicked label back to its row by
	 * searching for the first equal string.
	 */
	private Vector<String> m_vecFundCompnayListString;
	private Vector<JSONObject> m_vecFundCompnayListObject;
	private Vector<String> m_vecFundListString;
	private Vector<JSONObject> m_vecFundListObject;
	/**
	 * Currency rows of the chosen fund; null until a fund is picked and set back to null by
	 * clearSel, and the currency picker refuses to open while it is null.
	 */
	private Vector<JSONObject> m_vecCurrencyObject;

	private String m_strDate;
	/**
	 * Minimum and step amounts from the fundAmtCheck reply; null, empty or "-" makes ChekApplyItem
	 * skip both amount rules.
	 */
	private String m_strMinAmt;
	private String m_strAddAmt;

	private ScrollView m_scrollViewMain;

	private LinearLayout Alltemp;

	/**
	 * Scratch arrays filled by showDialog for the list it is about to show: labels, the codes
	 * stored on a pick, and for currencies their names; all three are nulled at the start of each
	 * showDialog call.
	 */
	private String[] m_arStrValue;
	private String[] m_arStrTempData1;
	private String[] m_arStrTempData2;
	private String m_strCurrName;

	/**
	 * Card numbers taken from the risk-check reply and listed when the card pay method is in use.
	 */
	private Vector<String> m_vecFundCreditListString;

	/**
	 * Message left by ChekApplyItem for the Apply handler to show when validation fails.
	 */
	private String m_strAlertMsg;
	
	private FundInvestmentData m_fundInvestmentData = new FundInvestmentData();
	/**
	 * Consent flag shared by both agreement dialogs; each dialog resets it to false, and its
	 * confirm button refuses to go on until it is true.
	 */
	private boolean m_bIsAgreementChecked;

	/**
	 * Holds whichever agreement dialog was built last, since both agreement builders store into
	 * this one field.
	 */
	private AlertDialog m_alertDialogAgreement;
	/**
	 * Kept so the channel dialog can be shown again after the no-selection warning.
	 */
	private AlertDialog m_alertPassageway;
	private AlertDialog m_alertDialogFundCompanyList;
	private AlertDialog m_alertDialogFundList;
	/**
	 * Row height of 55 density-independent units, converted to pixels once and shared by all rows.
	 */
	private static final int TEXTVIEW_HEIGHT=Util.multiplyWithDensity(55);
	/**
	 * Supplies the date picker's initial year, month and day, captured when the page object is
	 * created.
	 */
	private Calendar dateAndTime=Calendar.getInstance();
	private Calendar NowPickDate=Calendar.getInstance(); //現在的日期
	private Calendar PickDate=Calendar.getInstance();
	/**
	 * Two-digit, zero-padded parts of the last picked date, set by pickerListen.
	 */
	private String strGetDay;
	private String strGetMonth;
	private String strGetYear;
	/**
	 * Notes text that buildUI places in the memo view under the form.
	 */
	private String strMemo="注意事項 :\n"
		+"1.國內外系列基金限制「短線交易」之相關規定。\n"
		+"2.定期定額申請：\n"
		+"   ***自本行存款帳戶扣款者，請於定期定額投資扣款日之前一個營業日下午 3:00 前辦理完成，並於前一個金融機構營業日之指定扣款帳戶中，留存足夠的扣款金額（含申購手續費）。\n"
		+"   ***自本行信用卡扣款者（僅限以新台幣投資），請於定期定額投資扣款日之前二個營業日下午 3:00 前辦理完成，並於前二個金融機構營業日確認信用卡之信用額度是否足夠基金投資扣款（含申購手續費）。實際作業仍依本行產建扣款資料時，該信用卡之當時額度狀況為準。\n"
		+"3.相關交易費用僅供參考，實際費用以交易日受託人之相關規定計收。\n"
		+"4.欲查詢各項費用、贖回入帳日及相關注意事項請至本行全球資訊網→個人金融服務→商品總覽→基金業務→商品介紹內查詢。\n"
		+"5. 受託人（本行）不擔保委託人（兼受益人）屆時投資上開標的一定成交，若無法順利成交時，該投資指示將自動取消，委託人（兼受益人）請於約定扣款日後自行查詢該投資交易是否成交；委託人（兼受益人）並同意受託人無須書面通知。\n"
		+"6.本行營業時間如下所述為當日交易，逾時和例假日則視為次一營業日之交易。 （本行有權調整下列交易之截止時間）\n"
		+"   ***國外基金：週一~五 上午 9:00~下午 3:00。\n"
		+"   ***國內基金：週一~五 上午 9:00~下午 3:00(貨幣市場型基金申購：上午9:00~10:30)\n"
		+"7.申購單位數分配(新募集基金除外)：\n"
		+"   ***國內基金：投資生效日後約3~5個金融機構營業日(債券型基金約2~3金融機構營業日)。\n"
		+"   ***國外基金：投資生效日後約3~6個金融機構營業日。\n"
		+"（上述分配期間僅提供參考，若因基金公司作業或各基金另有規定，則分配時間不在此限）\n"
		+"8.定期定額信託資金(同一契約編號)採一個月內多次扣款者，於貴行連續假日期間內，遇二個(含)以上指定扣款日時，委託人同意貴行於假日後第一個銀行營業日僅扣款一次。\n"
		+"9.委託人同一筆投資標的於指定扣款日無法扣款連續達三次者，視同委託人終止該筆投資標的，且不得申請恢復扣款。\n"
		+"10.信託管理費之計算方式：自委託人交付信託資金之日起算，以每月最後一個營業日受託人所能取得該投資標的之最新淨值(NAV)，依委託人投資標的之受益權單位數，按年利率千分之二每月計算(以四捨五入方式計算)，並予累計列帳，計算至該投資標的部分或全部贖回日(部分贖回者，就其留存部分於未來贖回時仍應收取信託管理費)，並於委託人贖回價款中扣收；如當月交易有變動時，信託管理費將分段計算。\n" 
		+"11.國內外系列基金「通路報酬揭露」之相關資訊。\n\n"
		+ "※以上相關規定以本行或基金公司之規定及實際作業為準。\n"
		+ "※如有任何問題，請洽(02)5550-0100客服中心或各分行銷售人員或洽(02)5550-0200轉信託處。";

	/**
	 * Rebuilds the page around the scroll view of an earlier instance instead of inflating a new
	 * layout. The listeners on those views belong to that earlier instance, so its fields keep
	 * holding the form state; the saved-page stack is then cleared.
	 */
	private AccountFundLumpSumSystematicInvestmentApplyPage(DefaultPage defaultPage) {
		super(defaultPage.mPage);

		LinearLayout  temp = mPage.getContentUI();
		// The cast succeeds only when the given page is an instance of this class.
		temp.addView(((AccountFundLumpSumSystematicInvestmentApplyPage)defaultPage).m_scrollViewMain);

		Configuration.DEFAULT_PAGE_STACK.clear();
	}

	/**
	 * Builds the form first and then asks the server whether today is a business day; the reply
	 * continues the startup chain in onReceiveHtmlSuccess under the tag isBusinessDay.
	 */
	public AccountFundLumpSumSystematicInvestmentApplyPage(MainPage mPage) {
		super(mPage);
		
		buildUI();
		
		String[] tokens = { Configuration.URL_IS_BUSINESS_DAY + "ccd=fund",
				"isBusinessDay" };

		new DownloadHtmlWithTag().execute(tokens);
		
	}

	/**
	 * Sets the title and the two header buttons, then routes header clicks to OnHeadBtnClick.
	 */
	@Override
	public void initUI() {
		super.initUI();
		mPage.setMenuTitle("基金定期投資申請");
		
		mPage.setHeadLeftButton("返回");
		mPage.setHeadRightButton("登出");

		setOnHeadBtnClickListener(this);
		
	}
	
	/**
	 * One header id opens the account menu and the other asks to confirm logout; any other id does
	 * nothing.
	 */
	@Override
	public void OnHeadBtnClick(View btn) {
		switch (btn.getId()) {
		case 1000003:
			new AccountMenuPage(this.mPage);
			break;
		case 1000005:
			confirmLogout();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Brings the page back: logs the saved-page stack for tracing, then builds a new page object
	 * around the given page's views through the private constructor.
	 */
	@Override
	protected void restoreUI(DefaultPage defaultPage) {
		Log.v("AccountFundLumpSumSystematicInvestmentApplyPage", "restoreUI");
		if (Configuration.DEFAULT_PAGE_STACK.size() > 0) {
			Log.d("Configurtion", "DEFAULT_PAGE_STACK size:" + Configuration.DEFAULT_PAGE_STACK.size());
			Log.d("Configurtion", "Class name:" + Configuration.DEFAULT_PAGE_STACK.get(0).getClass().toString());
		}

		new AccountFundLumpSumSystematicInvestmentApplyPage(defaultPage);

	}
	
    /**
     * Inflates the form layout into a scroll view, sizes the rows and widgets, applies the body
     * text size and attaches the shared click listener. Everything runs in one try block, so a
     * missing view stops the rest of the build and the exception is only printed.
     */
    private void buildUI() {
    	Alltemp = mPage.getContentUI();
    	Alltemp.setOrientation(LinearLayout.VERTICAL);
    	
    	try {
    		m_scrollViewMain = new ScrollView(mPage);
    		m_scrollViewMain.setPadding(Util.multiplyWithDensity(10), 0, Util.multiplyWithDensity(10), Util.multiplyWithDensity(10));
    		
    		LinearLayout linearLayoutRoot = new LinearLayout(mPage);
    		linearLayoutRoot.setOrientation(LinearLayout.VERTICAL);

			View view =  LayoutInflater.from(mPage).inflate(R.layout.accountfund_lumpsumsystematic_investmentapply_linear_body, null);

			LinearLayout  lin1 = (LinearLayout)view.findViewById(R.id.InvestmentApply_linear1);
			LinearLayout  lin2 = (LinearLayout)view.findViewById(R.id.InvestmentApply_linear2);
			LinearLayout  lin3 = (LinearLayout)view.findViewById(R.id.InvestmentApply_linear3);
			RelativeLayout  lin4 = (RelativeLayout)view.findViewById(R.id.InvestmentApply_linear4);
			RelativeLayout  lin5 = (RelativeLayout)view.findViewById(R.id.InvestmentApply_linear5);
			LinearLayout  lin6 = (LinearLayout)view.findViewById(R.id.InvestmentApply_linear6);
			RelativeLayout  lin7 = (RelativeLayout)view.findViewById(R.id.InvestmentApply_realtive7);

			// Row heights are fixed: one row unit for most rows, two units for the fifth, and a
			// separate 60-unit height for the seventh.
			lin1.getLayoutParams().height=TEXTVIEW_HEIGHT;
			lin2.getLayoutParams().height=TEXTVIEW_HEIGHT;
			lin3.getLayoutParams().height=TEXTVIEW_HEIGHT;
			lin4.getLayoutParams().height=TEXTVIEW_HEIGHT;
			lin5.getLayoutParams().height=TEXTVIEW_HEIGHT * 2;
			lin6.getLayoutParams().height=TEXTVIEW_HEIGHT;
			lin7.getLayoutParams().height=Util.multiplyWithDensity(60);


			tv_title_company = (TextView)view.findViewById(R.id.InvestmentApply_title_company);
			tv_title_InvestmentTargets = (TextView)view.findViewById(R.id.InvestmentApply_title_InvestmentTargets);
			tv_title_InvestmentCurrency = (TextView)view.findViewById(R.id.InvestmentApply_title_InvestmentCurrency);
			tv_title_InvestmentMoney = (TextView)view.findViewById(R.id.InvestmentApply_title_InvestmentMoney);
			tv_title_DeductionsType = (TextView)view.findViewById(R.id.InvestmentApply_title_DeductionsType);
			tv_InvestmentApply_title_YearMonth=(TextView)view.findViewById(R.id.InvestmentApply_title_YearMonth);
			tv_InvestmentApply_title_day=(TextView)view.findViewById(R.id.InvestmentApply_title_day);

			tv_title_company.setTextSize(Configuration.mBodySize);
			tv_title_InvestmentTargets.setTextSize(Configuration.mBodySize);
			tv_title_InvestmentCurrency.setTextSize(Configuration.mBodySize);
			tv_title_InvestmentMoney.setTextSize(Configuration.mBodySize);
			tv_title_DeductionsType.setTextSize(Configuration.mBodySize);
			tv_InvestmentApply_title_YearMonth.setTextSize(Configuration.mBodySize);
			tv_InvestmentApply_title_day.setTextSize(Configuration.mBodySize);

			tv_title_company.setOnClickListener( mOnClickListener );
			tv_title_InvestmentTargets.setOnClickListener( mOnClickListener );
			tv_title_InvestmentCurrency.setOnClickListener( mOnClickListener );
			tv_title_InvestmentMoney.setOnClickListener( mOnClickListener );
			tv_title_DeductionsType.setOnClickListener( mOnClickListener );
			tv_InvestmentApply_title_YearMonth.setOnClickListener( mOnClickListener );
			tv_InvestmentApply_title_day.setOnClickListener( mOnClickListener );

			tv_note_company = (TextView)view.findViewById(R.id.InvestmentApply_note_company);
			tv_note_InvestmentTargets = (TextView)view.findViewById(R.id.InvestmentApply_note_InvestmentTargets);
			tv_note_InvestmentCurrency = (TextView)view.findViewById(R.id.InvestmentApply_note_InvestmentCurrency);
			tv_note_cur = (TextView)view.findViewById(R.id.InvestmentApply_note_cur);
			tv_note_InvestmentMoney = (TextView)view.findViewById(R.id.InvestmentApply_note_InvestmentMoney);
			tv_note_creitcare = (TextView)view.findViewById(R.id.InvestmentApply_radiobu_creitcare_list);
			tv_InvestmentApply_note_YearMonth = (TextView)view.findViewById(R.id.InvestmentApply_note_YearMonth);
			
			tv_note_company.setTextSize(Configuration.mBodySize);
			tv_note_InvestmentTargets.setTextSize(Configuration.mBodySize);
			tv_note_InvestmentCurrency.setTextSize(Configuration.mBodySize);
			tv_note_cur.setTextSize(Configuration.mBodySize);
			tv_note_InvestmentMoney.setTextSize(Configuration.mBodySize);
			tv_note_creitcare.setTextSize(Configuration.mBodySize);
			tv_InvestmentApply_note_YearMonth.setTextSize(Configuration.mBodySize);
			
			tv_note_company.setOnClickListener( mOnClickListener );
			tv_note_InvestmentTargets.setOnClickListener( mOnClickListener );
			tv_note_InvestmentCurrency.setOnClickListener( mOnClickListener );
			tv_note_cur.setOnClickListener( mOnClickListener );
			tv_note_InvestmentMoney.setOnClickListener( mOnClickListener );
			// The card-number label stays unclickable until the card pay method is chosen.
			tv_note_creitcare.setOnClickListener( null );
			tv_InvestmentApply_note_YearMonth.setOnClickListener( mOnClickListener );

			radconventionsAccount = (RadioButton)view.findViewById(R.id.InvestmentApply_radiobu_conventionsAccount);
			radcreitcare = (RadioButton)view.findViewById(R.id.InvestmentApply_radiobu_creitcare);
			// Bank-account debit is the default, and its code "1" is stored here so the data
			// matches the checked button even if the user never touches either radio button.
			radconventionsAccount.setChecked(true);
			m_fundInvestmentData.m_strFundPayMethod = "1";
			radconventionsAccount.setOnClickListener( mOnClickListener );
			radcreitcare.setOnClickListener( mOnClickListener );

			checkBox1_6 = (CheckBox)view.findViewById(R.id.InvestmentApply_checkBox1_6);
			checkBox2_10 = (CheckBox)view.findViewById(R.id.InvestmentApply_checkBox2_10);
			checkBox3_16 = (CheckBox)view.findViewById(R.id.InvestmentApply_checkBox3_16);
			checkBox4_20 = (CheckBox)view.findViewById(R.id.InvestmentApply_checkBox4_20);
			checkBox5_26 = (CheckBox)view.findViewById(R.id.InvestmentApply_checkBox5_26);
			
			// Each debit-day box gets a third of the page width, and each action button below gets
			// a quarter.
			checkBox1_6.getLayoutParams().width=mPage.width/3;
			checkBox2_10.getLayoutParams().width=mPage.width/3;
			checkBox3_16.getLayoutParams().width=mPage.width/3;
			checkBox4_20.getLayoutParams().width=mPage.width/3;
			checkBox5_26.getLayoutParams().width=mPage.width/3;
			
			tv_Apply = (TextView)view.findViewById(R.id.InvestmentApply_Apply);
			tv_Cancle = (TextView)view.findViewById(R.id.InvestmentApply_Cancle);
			
			tv_Apply.getLayoutParams().width=mPage.width/4;
			tv_Cancle.getLayoutParams().width=mPage.width/4;

			tv_Apply.setOnClickListener( mOnClickListener);
			tv_Cancle.setOnClickListener( mOnClickListener );

			tv_link1 = (TextView)view.findViewById(R.id.InvestmentApply_link1);
			tv_link2 = (TextView)view.findViewById(R.id.InvestmentApply_link2);
			
			tv_link1.setTextSize(Configuration.mBodySize);
			tv_link2.setTextSize(Configuration.mBodySize);

			tv_link1.setOnClickListener( mOnClickListener );
			tv_link2.setOnClickListener( mOnClickListener );
			
			tv_Memo = (TextView)view.findViewById(R.id.InvestmentApply_memo);
			tv_Memo.setText(strMemo);
			
    		linearLayoutRoot.addView(view);
    		
    		m_scrollViewMain.addView(linearLayoutRoot);
    		Alltemp.addView(m_scrollViewMain);
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    }
    
	/**
	 * Accepts a start month only if it is not earlier than the current month. Both calendars are
	 * set to day 0, which Calendar normalises to the last day of the previous month, and their
	 * time fields are cleared, so the comparison depends only on year and month.
	 */
	DatePickerDialog.OnDateSetListener pickerListen = new DatePickerDialog.OnDateSetListener()
	{
	    @Override
	    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth)
	    {
			strGetYear=DateFix(year);
			// DatePicker months are zero-based, so one is added before padding: index 6 becomes
			// "07".
			strGetMonth=DateFix(monthOfYear+1);
			strGetDay=DateFix(dayOfMonth);
			PickDate.set(Calendar.YEAR,year);
			PickDate.set(Calendar.MONTH,monthOfYear);
			PickDate.set(Calendar.DAY_OF_MONTH,0);
			PickDate.set(Calendar.HOUR_OF_DAY,0);
			PickDate.set(Calendar.MINUTE,0);
			PickDate.set(Calendar.SECOND,0);
			PickDate.set(Calendar.MILLISECOND,0);

			NowPickDate = Calendar.getInstance();
			NowPickDate.set(Calendar.DAY_OF_MONTH,0);
			NowPickDate.set(Calendar.HOUR_OF_DAY,0);
			NowPickDate.set(Calendar.MINUTE,0);
			NowPickDate.set(Calendar.SECOND,0);
			NowPickDate.set(Calendar.MILLISECOND,0);

			long SelectDate=PickDate.getTimeInMillis();
			long NowDate=NowPickDate.getTimeInMillis();
			if(PickDate.getTime().compareTo(NowPickDate.getTime())<0){
				Util.showMsgConfirm(mPage, "不能小於這個月");
			}else{
				// The label shows the four-digit year followed by the two-digit month, six digits
				// in all.
				tv_InvestmentApply_note_YearMonth.setText(strGetYear+strGetMonth);
				tv_InvestmentApply_note_YearMonth.setTextColor(Color.BLACK);

				//將年月轉為民國年月
				int nGetYear=Integer.parseInt(strGetYear);
				// For example, a year value of 2000 with month "07" gives 89 followed by "07",
				// which is "8907".
				m_fundInvestmentData.m_strBegin =(nGetYear -1911)+strGetMonth;
			}
		}
	};

	/**
	 * A single listener serves every clickable view on the form and dispatches on the view id.
	 */
	View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.InvestmentApply_note_company:
				showDialog(R.id.InvestmentApply_note_company);
				break;

			case R.id.InvestmentApply_note_InvestmentTargets:
				showDialog(R.id.InvestmentApply_note_InvestmentTargets);
				break;

			case R.id.InvestmentApply_note_InvestmentCurrency:
				showDialog(R.id.InvestmentApply_note_InvestmentCurrency);
				break;

			case R.id.InvestmentApply_note_InvestmentMoney:
				showInputMoney(R.id.InvestmentApply_note_InvestmentMoney);
				break;

			// Bank-account debit unchecks all five debit days and unlocks the first four boxes;
			// the card case below does the reverse, so day 26 is the only box left open in card
			// mode.
			case R.id.InvestmentApply_radiobu_conventionsAccount:
				radcreitcare.setChecked(false);
				m_fundInvestmentData.m_strFundPayMethod = "1";
				tv_note_creitcare.setOnClickListener(null);
				
				checkBox1_6.setChecked(false);
				checkBox2_10.setChecked(false);
				checkBox3_16.setChecked(false);
				checkBox4_20.setChecked(false);
				checkBox5_26.setChecked(false);
				
				checkBox1_6.setClickable(true);
				checkBox2_10.setClickable(true);
				checkBox3_16.setClickable(true);
				checkBox4_20.setClickable(true);
				
				checkBox1_6.setTextColor(Color.BLACK);
				checkBox2_10.setTextColor(Color.BLACK);
				checkBox3_16.setTextColor(Color.BLACK);
				checkBox4_20.setTextColor(Color.BLACK);
				break;

			// Card payment clears any chosen days, locks boxes 1 to 4 and makes the card-number
			// label clickable, so a card can be picked from the risk-check list.
			case R.id.InvestmentApply_radiobu_creitcare:
				radconventionsAccount.setChecked(false);
				m_fundInvestmentData.m_strFundPayMethod = "2";
				tv_note_creitcare.setOnClickListener(mOnClickListener);
				
				checkBox1_6.setChecked(false);
				checkBox2_10.setChecked(false);
				checkBox3_16.setChecked(false);
				checkBox4_20.setChecked(false);
				checkBox5_26.setChecked(false);
				
				checkBox1_6.setClickable(false);
				checkBox2_10.setClickable(false);
				checkBox3_16.setClickable(false);
				checkBox4_20.setClickable(false);
				
				checkBox1_6.setTextColor(Color.GRAY);
				checkBox2_10.setTextColor(Color.GRAY);
				checkBox3_16.setTextColor(Color.GRAY);
				checkBox4_20.setTextColor(Color.GRAY);
				break;

			case R.id.InvestmentApply_radiobu_creitcare_list:
				showDialog(R.id.InvestmentApply_radiobu_creitcare_list);
				break;
			case R.id.InvestmentApply_note_YearMonth:
				showCalendar();
				break;
			// The boxes are copied into the data before validation, because ChekApplyItem reads
			// the day fields and not the boxes.
			case R.id.InvestmentApply_Apply:
				SetChechBox();//設定定期定額相關參數
				if(ChekApplyItem())
				{
					// With valid input, a fee notice must be acknowledged before the prospectus
					// agreement opens; with invalid input, the message left by ChekApplyItem is
					// shown.
					AlertDialog.Builder loginDialog= new AlertDialog.Builder(mPage);
					loginDialog.setTitle("!!注意!!");
					loginDialog.setMessage("提請注意，本行於信託期間將收取年利率千分之二信託管理費");

					loginDialog.setPositiveButton("確定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int whichButton) {

									showAgreementDialog();
									dialog.dismiss();
								}
							});
					loginDialog.show();

				}else{
					Util.showMsgConfirm(mPage, m_strAlertMsg);
				}
				break;

			case R.id.InvestmentApply_Cancle:
				new AccountMenuPage(mPage);
				break;

			// Each link opens its page outside the app through an ACTION_VIEW intent.
			case R.id.InvestmentApply_link1:
				String url = "http://announce.fundclear.com.tw/MOPSFundWeb/M02.jsp";
				Intent ie1 = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				mPage.startActivity(ie1);
				break;

			case R.id.InvestmentApply_link2:
				String url1 = "http://announce.fundclear.com.tw/MOPSFundWeb/M03.jsp";
				Intent ie2 = new Intent(Intent.ACTION_VIEW, Uri.parse(url1));
				mPage.startActivity(ie2);
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Handles every download reply by its tag. Each reply is a JSON object whose Result field
	 * holds a second JSON text; an rt value of "0000" there means success, and otherwise msg
	 * carries the server's message. Non-success replies in the two startup checks and the fee
	 * request show that message and return to the account menu.
	 */
	@Override
	protected void onReceiveHtmlSuccess(String strTag, String strResult) {
		super.onReceiveHtmlSuccess(strTag, strResult);
		if (strTag.equals("isBusinessDay")) {
            try {
            	JSONObject jObj = new JSONObject(strResult);
                JSONObject resObj = new JSONObject(jObj.getString("Result"));
                // Only on a business day does the page go on to the risk check.
                if (resObj.getString("rt").equals("0000")) {
                    String[] tokens = { Configuration.URL_FUND_ISP_RISK_CHK,
                			"FundISPRiskCh" };

                	new DownloadHtmlWithTag().execute(tokens);
                } else {        	
                	String msg = resObj.getString("msg");
                	Util.showMsgConfirm(mPage, msg, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							new AccountMenuPage(mPage);
						}
					});
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
		} else if (strTag.equals("FundISPRiskCh")) {
			try {
				JSONObject jObj = new JSONObject(strResult);
                JSONObject resObj = new JSONObject(jObj.getString("Result"));
                if (resObj.getString("rt").equals("0000")) {
            		// The card list is rebuilt from creditArray on every risk-check reply, keeping
            		// only each entry's CREDITNO.
            		m_vecFundCreditListString = new Vector<String>();
                	JSONArray jsonObjCreditArray = resObj.getJSONObject("msg").getJSONArray("creditArray");
                	for(int i = 0; i < jsonObjCreditArray.length(); i++) {
                		m_vecFundCreditListString.add((jsonObjCreditArray.getJSONObject(i)).getString("CREDITNO"));
                	}
                	// The risk check has passed, so the ISP agreement is shown next.
                	showISPAgreementDialog();
                } else {
                	String msg = resObj.getString("msg");
                	Util.showMsgConfirm(mPage, msg, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							new AccountMenuPage(mPage);
						}
					});
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Unreadable risk-check data is treated like a refusal and sends the user back to
                // the menu.
                Util.showMsgConfirm(mPage, "資料讀取失敗", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						new AccountMenuPage(mPage);
					}
				});
            }
            
		} else if (strTag.equals("fundCompanyList")) {
			// Both vectors are replaced before parsing, and a reply that is not "0000" or fails to
			// parse shows no company dialog.
			m_vecFundCompnayListString = new Vector<String>();
			m_vecFundCompnayListObject = new Vector<JSONObject>();
			try {
				JSONObject jObj = new JSONObject(strResult);
                JSONObject resObj = new JSONObject(jObj.getString("Result"));
                if (resObj.getString("rt").equals("0000")) {
                    JSONArray jsonObjMsgArray = resObj.getJSONObject("msg").getJSONArray("msgArray");
                    for(int i = 0; i < jsonObjMsgArray.length(); i++) {
                    	// Each label is the trimmed FUND_CODE, a space, then the trimmed ZH_NAME.
                    	m_vecFundCompnayListString.add(((JSONObject)jsonObjMsgArray.get(i)).getString("FUND_CODE").trim()+" "
                    			+ ((JSONObject)jsonObjMsgArray.get(i)).getString("ZH_NAME").trim());
                    	
                    	m_vecFundCompnayListObject.add((JSONObject)jsonObjMsgArray.get(i));
                    }
                    
                    showFundCompanyList();
                }
			}catch (Exception e) {
                e.printStackTrace();
            }
		} else if (strTag.equals("fundList")) {
			m_vecFundListObject = new Vector<JSONObject>();
			m_vecFundListString = new Vector<String>();
			try {
				JSONObject jObj = new JSONObject(strResult);
                JSONObject resObj = new JSONObject(jObj.getString("Result"));
                if (resObj.getString("rt").equals("0000")) {
                    JSONArray jsonObjMsgArray = resObj.getJSONObject("msg").getJSONArray("msgArray");
                    // VDATE is converted by Util.parseVENDate and kept in m_strDate.
                    m_strDate = Util.parseVENDate(resObj.getJSONObject("msg").getString("VDATE"));
                    for(int i = 0; i < jsonObjMsgArray.length(); i++) {
                    	// Each fund label ends with the CURRENCYID of the first currency row whose
                    	// CURID is "1", or with nothing if no row matches; the whole row, CURRENCY
                    	// array included, is kept for showFundList.
                    	String strOriginCurId = "";
                    	JSONArray jsonArrayCurr = ((JSONObject)jsonObjMsgArray.get(i)).getJSONArray("CURRENCY");
                    	for(int j = 0; j < jsonArrayCurr.length(); j++) {
                    		if(((JSONObject)jsonArrayCurr.get(j)).getString("CURID").trim().equals("1")) {
                    			strOriginCurId = ((JSONObject)jsonArrayCurr.get(j)).getString("CURRENCYID").trim();
                    			break;
                    		}
                    	}
                    	m_vecFundListString.add(((JSONObject)jsonObjMsgArray.get(i)).getString("FUND_CODE").trim()+" "
                    			+ ((JSONObject)jsonObjMsgArray.get(i)).getString("FUND_NAME").trim()+" "+strOriginCurId);
                    	m_vecFundListObject.add((JSONObject)jsonObjMsgArray.get(i));
                    }
                    
                    showFundList();
                }
			}catch (Exception e) {
                e.printStackTrace();
            }
		} else if (strTag.equals("fundAmtCheck")) {
			// Limits are cleared before parsing, so limits fetched for an earlier currency never
			// carry over to the new one; a failed reply leaves them null, which turns the amount
			// rules off.
			m_strMinAmt = null;
			m_strAddAmt = null;
			try {
				JSONObject jObj = new JSONObject(strResult);
                JSONObject resObj = new JSONObject(jObj.getString("Result"));
                if (resObj.getString("rt").equals("0000")) {
                    JSONArray jsonObjMsgArray = resObj.getJSONObject("msg").getJSONArray("msgArray");
                    m_strMinAmt = "";
                    m_strAddAmt = "";
                    // When msgArray has several rows, the last row's MINAMOUNT and ADDRANGEAMOUNT
                    // win; an empty array leaves both as empty strings.
                    for(int i = 0; i < jsonObjMsgArray.length(); i++) {
                    	m_strMinAmt = ((JSONObject)jsonObjMsgArray.get(i)).getString("MINAMOUNT");
                    	m_strAddAmt = ((JSONObject)jsonObjMsgArray.get(i)).getString("ADDRANGEAMOUNT");
                    }
                    Log.d("fundAmtCheck", "Min Amt:"+m_strMinAmt+", Add Amt:"+m_strAddAmt);
                }
			}catch (Exception e) {
                e.printStackTrace();
                m_strMinAmt = null;
                m_strAddAmt = null;
            }
		} else if (strTag.equals("fundISPFee")) {
			try {
				JSONObject jObj = new JSONObject(strResult);
                JSONObject resObj = new JSONObject(jObj.getString("Result"));
                if (!resObj.getString("rt").equals("0000")) {
                    String msg = resObj.getString("msg");
                    Util.showMsgConfirm(mPage, msg, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							new AccountMenuPage(mPage);
						}
					});
                } else {
                	// This page is pushed onto the saved-page stack so it can be restored after
                	// the confirmation page, and the raw reply goes along with the collected data.
                	Configuration.DEFAULT_PAGE_STACK.add(this);
                	new AccountFundLumpSumSystematicInvestmentApplyConfirmPage(mPage, m_fundInvestmentData, strResult);
                }
			}catch (Exception e) {
                e.printStackTrace();
            }
		}
    }
	
	/**
	 * Shows the ISP agreement page in a WebView under a row of confirm and cancel buttons. Confirm
	 * works only after a link in the page has set the flag to true; it then closes the dialog and
	 * starts the fundISCList download. Cancel closes the dialog and returns to the account menu.
	 */
	private void showISPAgreementDialog() {
		m_bIsAgreementChecked = false;
		WebView wv = new WebView(mPage);
		LinearLayout linearLayoutTemp = new LinearLayout(mPage);
		linearLayoutTemp.setOrientation(LinearLayout.VERTICAL);
		wv.getSettings().setJavaScriptEnabled(true);
		wv.loadUrl(Configuration.URL_FUND_ISP_AGREEMENT);
		wv.setWebViewClient(new WebViewClient(){
			// One progress dialog per client is shown when a page starts loading and dismissed
			// when it finishes.
			ProgressDialog progressDialog = new ProgressDialog(mPage);
			@Override
		    public void onPageStarted(WebView view, String url, Bitmap favicon) {  
				progressDialog.setMessage("公告訊息載入中");
				progressDialog.show();
		    }  
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) { 
				// a link click in the agreement page toggles the consent flag
				m_bIsAgreementChecked = !m_bIsAgreementChecked;
		        // Returning true keeps the WebView on the agreement page instead of following the
		        // link.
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
				// A second link click sets the flag back to false, so an even number of clicks
				// counts as not agreed.
				if(m_bIsAgreementChecked) {
					if(m_alertDialogAgreement != null) {
						m_alertDialogAgreement.dismiss();
						m_alertDialogAgreement.hide();
					}
					
					String[] tokens = { Configuration.URL_FUND_ISC_LIST,
					"fundISCList" };
					new DownloadHtmlWithTag().execute(tokens);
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
				// Cancel does nothing while the dialog field is still null; otherwise it closes
				// the dialog and leaves for the menu.
				if(m_alertDialogAgreement != null) {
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
		Builder builder = new AlertDialog.Builder(mPage);
		builder.setView(linearLayoutTemp);
		m_alertDialogAgreement = builder.create();
		m_alertDialogAgreement.show();
	}
	
	/**
	 * Shows the company labels in a searchable list dialog. A pick stores the row's FUND_CODE,
	 * which showDialog needs before it will fetch funds, and writes the label to both the form and
	 * m_strFundCompany.
	 */
	private void showFundCompanyList() {
		ArrayList<String> arStrTemp = new ArrayList<String>(m_vecFundCompnayListString);
		m_alertDialogFundCompanyList = new AutoSearchListDialogBuilder(mPage, "請選擇基金公司", arStrTemp, new OnAutoSearchListDialogClickListener() {
			@Override
			public void onCancelClick() {
			}
			@Override
			public void onListViewItemClick(String strChooseItem) {
				// The clicked text is matched against the labels to find its row; when two labels
				// are identical, the first one wins.
				int iIndex = -1;
				for(int i = 0; i < m_vecFundCompnayListString.size(); i++)
					if(strChooseItem.equals(m_vecFundCompnayListString.get(i))) {
						iIndex = i;
						break;
					}
				
				try {
					m_fundInvestmentData.m_strFundCode = m_vecFundCompnayListObject.get(iIndex).getString("FUND_CODE");
					tv_note_company.setText(m_vecFundCompnayListString.get(iIndex));
            		tv_note_company.setTextColor(Color.BLACK);
                	m_fundInvestmentData.m_strFundCompany = m_vecFundCompnayListString.get(iIndex);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if(m_alertDialogFundCompanyList != null) {
					m_alertDialogFundCompanyList.dismiss();
					m_alertDialogFundCompanyList.hide();
				}
			}
		}).create();
		m_alertDialogFundCompanyList.show();
	}
	
	/**
	 * Shows the fund labels in a searchable list. A pick stores the fund code and rebuilds
	 * m_vecCurrencyObject from that row's CURRENCY array.
	 */
	private void showFundList() {
		ArrayList<String> arStrTemp = new ArrayList<String>(m_vecFundListString);
		m_alertDialogFundList = new AutoSearchListDialogBuilder(mPage, "請選擇投資標的", arStrTemp, new OnAutoSearchListDialogClickListener() {
			@Override
			public void onCancelClick() {
			}
			@Override
			public void onListViewItemClick(String strChooseItem) {
				int iIndex = -1;
				for(int i = 0; i < m_vecFundListString.size(); i++)
					if(strChooseItem.equals(m_vecFundListString.get(i))) {
						iIndex = i;
						break;
					}
				
				try {
					m_fundInvestmentData.m_strFundCodeDetail = m_vecFundListObject.get(iIndex).getString("FUND_CODE");
					
					JSONArray jsonArrayCurr = m_vecFundListObject.get(iIndex).getJSONArray("CURRENCY");
					m_vecCurrencyObject = new Vector<JSONObject>();
					for(int j = 0; j < jsonArrayCurr.length(); j++) {
						m_vecCurrencyObject.add((JSONObject)jsonArrayCurr.get(j));						
					}
					
					// With exactly one currency, it is chosen automatically, the currency label is
					// locked and the amount limits are fetched at once. With several, the user
					// picks one through showDialog, which fetches the limits at that point.
					if(1 == m_vecCurrencyObject.size()) {
						m_fundInvestmentData.m_strFundCurrencyId = m_vecCurrencyObject.get(0).getString("CURRENCYID");
						tv_note_InvestmentCurrency.setText(m_vecCurrencyObject.get(0).getString("CURRENCYID"));
						tv_note_InvestmentCurrency.setTextColor(Color.BLACK);
						tv_note_InvestmentCurrency.setClickable(false);
						m_strCurrName = m_vecCurrencyObject.get(0).getString("CURRENCYNAME");
						
						String[] strToken = new String[2];
						
						// biztype is "C" for category code "1" and empty otherwise; the reply is
						// handled under fundAmtCheck.
						strToken[0] = Configuration.URL_FUND_AMT_CHK+"?curr="+m_fundInvestmentData.m_strFundCurrencyId
								+"&biztype="+(m_fundInvestmentData.m_strBizType.equals("1")?"C":"")+"&taskid=FU03005";
						strToken[1] = "fundAmtCheck";
						new DownloadHtmlWithTag().execute(strToken);
						
					} else {
						tv_note_InvestmentCurrency.setClickable(true);
					}					
					
					tv_note_InvestmentTargets.setText(strChooseItem);
            		tv_note_InvestmentTargets.setTextColor(Color.BLACK);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				if(m_alertDialogFundList != null) {
					m_alertDialogFundList.dismiss();
					m_alertDialogFundList.hide();
				}
			}
		}).create();
		m_alertDialogFundList.show();
	}
	
	/**
	 * Fills the scratch arrays for the list named by iResid and shows them in a simple list
	 * dialog. The fund-target case shows no list here: it starts the fundList download and
	 * returns, and the list appears when the reply arrives. Any case that leaves m_arStrValue null
	 * shows nothing.
	 */
	private void showDialog(final int iResid)
	{
		m_arStrValue = null;
		m_arStrTempData1 = null;
		m_arStrTempData2 = null;
		
		if(R.id.InvestmentApply_note_company == iResid) {
			m_arStrValue = new String[2];
			m_arStrTempData1 = new String[2];
			// Two fund categories, whose codes "1" and "2" are stored as m_strBizType when picked.
			m_arStrValue[0] = "國內";
			m_arStrValue[1] = "國外";
			m_arStrTempData1[0] = "1"; 
			m_arStrTempData1[1] = "2";
		}
		else if(R.id.InvestmentApply_note_InvestmentTargets == iResid) {
			// An empty fund code means no company has been picked yet, so the user is asked to
			// pick one first.
			if(m_fundInvestmentData.m_strFundCode.length() == 0)
				Util.showMsgConfirm(mPage, "請選擇基金公司");
			else {
				String[] strToken = new String[2];
				
				strToken[0] = Configuration.URL_FUND_DATA_LIST+"?funcode="+m_fundInvestmentData.m_strFundCode;
				strToken[1] = "fundList";
				new DownloadHtmlWithTag().execute(strToken);
			}
			
			return;
		} else if(R.id.InvestmentApply_note_InvestmentCurrency == iResid) {
			// Null means no fund has been picked since the last reset.
			if(m_vecCurrencyObject == null) {
				Util.showMsgConfirm(mPage, "請選擇投資標的");
				return;
			}
			
			m_arStrValue = new String[m_vecCurrencyObject.size()];
			m_arStrTempData1 = new String[m_vecCurrencyObject.size()];
			m_arStrTempData2 = new String[m_vecCurrencyObject.size()];
			
			for(int i = 0; i < m_vecCurrencyObject.size(); i++) {
				try {
					JSONObject curr = m_vecCurrencyObject.elementAt(i);
					m_arStrValue[i] = curr.getString("CURRENCYID");
					m_arStrTempData1[i] = curr.getString("CURRENCYID");
					m_arStrTempData2[i] = curr.getString("CURRENCYNAME");
					
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else if(R.id.InvestmentApply_radiobu_creitcare_list == iResid
				&& m_vecFundCreditListString.size()>0) {
			// The card list opens only when there is at least one card; an empty list leaves
			// m_arStrValue null, so no dialog appears.
			m_arStrValue = new String[m_vecFundCreditListString.size()];
	    		
			for(int i = 0; i < m_vecFundCreditListString.size(); i++) {
				try {
					m_arStrValue[i] = m_vecFundCreditListString.get(i);							 
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		
		if(m_arStrValue != null) {
			final CharSequence [] items = m_arStrValue;
			Builder builder = new AlertDialog.Builder(mPage);
			if(R.id.InvestmentApply_note_company == iResid)
				builder.setTitle("請選擇基金類別");
			else builder.setTitle("請選擇");
			
			builder.setItems(items, new DialogInterface.OnClickListener() {
			    public void onClick(DialogInterface dialog, int item) {
			        if(R.id.InvestmentApply_note_company == iResid)
			        {
			        	// Picking a category stores its code and fetches that category's
			        	// companies, then clearSel wipes the company, fund, currency and amount
			        	// chosen under the old category.
			        	m_fundInvestmentData.m_strBizType = m_arStrTempData1[item];
			        	
			        	String[] strToken = new String[2];
						
						strToken[0] = Configuration.URL_FUND_COMPANY_LIST+"?Type="+m_fundInvestmentData.m_strBizType;
						strToken[1] = "fundCompanyList";
						new DownloadHtmlWithTag().execute(strToken);
						
						clearSel(iResid);
			        }
			        
			        else if(R.id.InvestmentApply_note_InvestmentCurrency == iResid)
			        {
			        	// The chosen code and name are stored, both currency labels are updated,
			        	// and new amount limits are requested for this currency.
			        	m_fundInvestmentData.m_strFundCurrencyId = m_arStrTempData1[item];
			        	m_strCurrName = m_arStrTempData2[item];
			        	tv_note_InvestmentCurrency.setText(m_arStrValue[item]);
			        	tv_note_InvestmentCurrency.setTextColor(Color.BLACK);
			        	tv_note_cur.setText(m_arStrValue[item]);
						
						String[] strToken = new String[2];
						
						strToken[0] = Configuration.URL_FUND_AMT_CHK+"?curr="+m_fundInvestmentData.m_strFundCurrencyId
								+"&biztype="+(m_fundInvestmentData.m_strBizType.equals("1")?"C":"")+"&taskid=FU03005";
						strToken[1] = "fundAmtCheck";
						new DownloadHtmlWithTag().execute(strToken);
			        }
			        
			        else if(R.id.InvestmentApply_radiobu_creitcare_list == iResid) {
			        	// Picking a card also checks the day-26 box and stores "26", since that
			        	// box is the one not locked in card mode.
			        	checkBox5_26.setChecked(true);
			        	m_fundInvestmentData.m_26dayPerMonth = "26";
			        	m_fundInvestmentData.m_strCreditNo = m_vecFundCreditListString.get(item);
			        	tv_note_creitcare.setText(m_vecFundCreditListString.get(item));
			        	tv_note_creitcare.setTextColor(Color.BLACK);
			        }
			    }
			});
			
			builder.setNegativeButton("取消",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {

						}
					});
			
			AlertDialog alert = builder.create();
			alert.show();
		}
	}

	/**
	 * Resets every selection that depends on the fund category to gray placeholder text and
	 * empties the matching data fields; only the company id triggers this, and any other value
	 * does nothing.
	 */
	private void clearSel(long  level){
		if(R.id.InvestmentApply_note_company == level){			
			tv_note_company.setText("請選擇");
			tv_note_company.setTextColor(Color.GRAY);
        	m_fundInvestmentData.m_strFundCompany = "";
        	m_fundInvestmentData.m_strFundCode = "";

			tv_note_InvestmentTargets.setText("請選擇");
			tv_note_InvestmentTargets.setTextColor(Color.GRAY);
			m_fundInvestmentData.m_strFundCodeDetail = "";

			tv_note_InvestmentCurrency.setText("請選擇");
			tv_note_InvestmentCurrency.setTextColor(Color.GRAY);
			m_fundInvestmentData.m_strFundCurrencyId = "";
			// Nulling the currency rows makes the currency picker ask for a fund again.
			m_vecCurrencyObject = null;
			m_strCurrName = null;
			
			tv_note_InvestmentMoney.setText("請輸入");
			tv_note_InvestmentMoney.setTextColor(Color.GRAY);
			m_fundInvestmentData.m_strFundPayAmt = "";
		}
	}
	
	/**
	 * Asks for the amount per debit in a dialog whose input rules depend on the currency: code
	 * "16" allows whole numbers only, and any other code allows up to two decimal places.
	 */
	private void showInputMoney(final long lEventId)
	{
		Builder builder = new AlertDialog.Builder(mPage);
		builder.setTitle("請輸入每次投資金額");

		InputFilter[] digitsFilters = new InputFilter[1];
		// This filter accepts unsigned digits with a decimal point; the watchers below then trim
		// the decimals.
		digitsFilters[0] = new DigitsKeyListener(false, true);

		final EditText etMoney = new EditText(mPage);
		etMoney.setSingleLine();
		etMoney.setFilters(digitsFilters);	    

		if("16".equals(m_fundInvestmentData.m_strFundCurrencyId))
		{
			etMoney.setInputType(InputType.TYPE_CLASS_NUMBER);
			etMoney.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before,
						int count) {
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,
						int after) {
				}

				@Override
				public void afterTextChanged(Editable edt) {
					String temp = edt.toString();
					int posDot = temp.indexOf(".");
					// A dot typed as the last character is removed at once, so "100." becomes
					// "100".
					if (posDot >= 0) {
						if(temp.substring(posDot).equals(".")){
							edt.delete(posDot, posDot + 1);
						}
					}
				}

			}); 
		}
		else{
			etMoney.setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_DECIMAL);
			etMoney.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before,
						int count) {
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,
						int after) {
				}

				@Override
				public void afterTextChanged(Editable edt) {
					String temp = edt.toString();
					int posDot = temp.indexOf(".");
					if (posDot > 0) {
						//如果小數点位數超過两位數，则自动删除最后一位
						if (temp.length() - posDot - 1 > 2){
							// For "12.345", the dot is at index 2 with three digits after it, so
							// the character at index 5 is deleted, leaving "12.34".
							edt.delete(posDot + 3, posDot + 4);
						}
					}
				}

			});
		}

		etMoney.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		builder.setView(etMoney);
		builder.setPositiveButton("確定",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						// The label shows the formatted number, while m_strFundPayAmt and
						// m_strValue keep the raw digits. ChekApplyItem parses the raw amount with
						// Double.parseDouble.
						tv_note_InvestmentMoney.setText(Util.addNumberPoint(etMoney.getText().toString(), "1"));
						tv_note_InvestmentMoney.setTextColor(Color.BLACK);
						m_fundInvestmentData.m_strFundPayAmt = etMoney.getText().toString();
						m_fundInvestmentData.m_strValue =etMoney.getText().toString();
						// The soft keyboard is hidden through the input field's window token on
						// both the confirm and cancel buttons.
						InputMethodManager imm = (InputMethodManager) mPage
								.getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(etMoney.getWindowToken(), 0);
					}
				});

		builder.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						InputMethodManager imm = (InputMethodManager) mPage
								.getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(etMoney.getWindowToken(), 0);
					}
				});

		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * Opens a date picker that starts at the date held in dateAndTime; picks are handled by
	 * pickerListen.
	 */
	private void showCalendar()
	{
		DatePickerDialog dpd=new DatePickerDialog(mPage, pickerListen, dateAndTime.get(Calendar.YEAR),dateAndTime.get(Calendar.MONTH), dateAndTime.get(Calendar.DAY_OF_MONTH));
		// hide the day spinner so only year and month can be picked
		try {
			// Reflection looks for the dialog's mDatePicker field and then for that picker's
			// mDaySpinner field. Where these fields are not found nothing is hidden, and any
			// reflection error is swallowed so the dialog still opens.
			Field[] datePickerDialogFields = dpd.getClass().getDeclaredFields();
			for (Field datePickerDialogField : datePickerDialogFields) {
				if (datePickerDialogField.getName().equals("mDatePicker")) {
					datePickerDialogField.setAccessible(true);
					DatePicker datePicker = (DatePicker) datePickerDialogField.get(dpd);
					Field[] datePickerFields = datePickerDialogField.getType().getDeclaredFields();
					for (Field datePickerField : datePickerFields) {
						// Logs each field name of the picker class while searching.
						Log.i("test", datePickerField.getName());
						if ("mDaySpinner".equals(datePickerField.getName())) {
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
		dpd.show();
	}

	/**
	 * Pads a number below 10 with a leading zero, so 3 becomes "03" while 12 stays "12".
	 */
	private static String DateFix(int value)
	{
		if(value >= 10)
			return String.valueOf(value);
		else {
			return "0"+String.valueOf(value);
		}
	}

	/**
	 * Copies the five debit-day boxes into the data: a checked box gives its day number and an
	 * unchecked box gives an empty string, which is the form both ChekApplyItem and the fee
	 * request use.
	 */
	private void SetChechBox()
	{
		if (checkBox1_6.isChecked())
			m_fundInvestmentData.m_6dayPerMonth = "6";
		else
			m_fundInvestmentData.m_6dayPerMonth = "";

		if (checkBox2_10.isChecked())
			m_fundInvestmentData.m_10dayPerMonth = "10";
		else
			m_fundInvestmentData.m_10dayPerMonth = "";

		if (checkBox3_16.isChecked())
			m_fundInvestmentData.m_16dayPerMonth = "16";
		else
			m_fundInvestmentData.m_16dayPerMonth = "";

		if (checkBox4_20.isChecked())
			m_fundInvestmentData.m_20dayPerMonth = "20";
		else
			m_fundInvestmentData.m_20dayPerMonth = "";

		if (checkBox5_26.isChecked())
			m_fundInvestmentData.m_26dayPerMonth = "26";
		else
			m_fundInvestmentData.m_26dayPerMonth = "";
	}

	/**
	 * Checks the form in a fixed order and stops at the first gap, leaving its message in
	 * m_strAlertMsg. The order is company, fund, currency, amount, start month, card number when
	 * paying by card, and at least one debit day. The amount rules are applied only when all of
	 * these are present.
	 */
	private boolean ChekApplyItem()
	{
		boolean flag = true;

		if (m_fundInvestmentData.m_strFundCompany.length() == 0) {
			m_strAlertMsg = "請選擇基金公司";
			flag = false;
		} else if (m_fundInvestmentData.m_strFundCodeDetail.length() == 0) {
			m_strAlertMsg = "請選擇投資標的";
			flag = false;
		} else if (m_fundInvestmentData.m_strFundCurrencyId.length() == 0) {
			m_strAlertMsg = "請選擇投資幣別";
			flag = false;
		} else if (m_fundInvestmentData.m_strFundPayAmt.length() == 0 || m_fundInvestmentData.m_strFundPayAmt.equals(".")) {
			// A lone dot can reach here from the decimal input, so it is rejected here as if the
			// amount were empty.
			m_strAlertMsg = "請輸入每次投資金額";
			flag = false;
		} else if (m_fundInvestmentData.m_strBegin.length() == 0) {
			m_strAlertMsg = "請選擇首月投資扣款年月";
			flag = false;
		} else if ("2".equals(m_fundInvestmentData.m_strFundPayMethod)
				&& (m_fundInvestmentData.m_strCreditNo == null || m_fundInvestmentData.m_strCreditNo.length() == 0)) {
			m_strAlertMsg = "請選擇信用卡卡號";
			flag = false;
		} else if (m_fundInvestmentData.m_6dayPerMonth.equals("")
				&& m_fundInvestmentData.m_10dayPerMonth.equals("")
				&& m_fundInvestmentData.m_16dayPerMonth.equals("")
				&& m_fundInvestmentData.m_20dayPerMonth.equals("")
				&& m_fundInvestmentData.m_26dayPerMonth.equals(""))
		{
			m_strAlertMsg = "請選擇首月投資扣款日";
			flag = false;
		} else {
			// Both limits stay 0, which turns the rules off, when no limit was fetched or the
			// server sent "-"; otherwise both strings are parsed as whole numbers.
			int iMinAmt = 0, iAddAmt = 0;
			
			
			if(m_strMinAmt != null && !"".equals(m_strMinAmt) && !m_strMinAmt.equals("-")) {
				iMinAmt = Integer.parseInt(m_strMinAmt);
				iAddAmt = Integer.parseInt(m_strAddAmt);
			}
			
			// The amount must reach the minimum and be a whole multiple of the step. With minimum
			// 3000 and step 1000, 2000 fails the first rule, and 3500 fails the second because
			// 3500 % 1000 is 500.
			if(iMinAmt > Double.parseDouble(m_fundInvestmentData.m_strFundPayAmt)) {
				// The two messages differ only in wording for category "1" and other categories;
				// both show the currency name and the formatted limits.
				if(m_fundInvestmentData.m_strBizType.equals("1"))
					m_strAlertMsg = "定期定額國內基金最低金額不得少於"+m_strCurrName+Util.addNumberPoint(""+iMinAmt, "1")+"\n累增金額"+Util.addNumberPoint(""+iAddAmt, "1");
				else 
					m_strAlertMsg = "定期定額國外基金最低金額不得少於等值"+m_strCurrName+Util.addNumberPoint(""+iMinAmt, "1")+"\n累增金額"+Util.addNumberPoint(""+iAddAmt, "1");
				flag = false;
			}
			
			else if (!(iAddAmt == 0) &&
					Double.parseDouble(m_fundInvestmentData.m_strFundPayAmt) % iAddAmt != 0) {
				if(m_fundInvestmentData.m_strBizType.equals("1"))
					m_strAlertMsg = "定期定額國內基金累增金額"+Util.addNumberPoint(""+iAddAmt, "1");
				else 
					m_strAlertMsg = "定期定額國外基金累增金額"+Util.addNumberPoint(""+iAddAmt, "1");
				flag = false;
			}
		}

		return flag;
	}

	/**
	 * Shows the prospectus agreement in the same way as the ISP agreement. Here, confirm sets the
	 * contract and risk flags to "Y", sends two confirmation requests and moves on to the
	 * fee-channel questions, while cancel only closes the dialog and keeps the filled form.
	 */
	private void showAgreementDialog() {
		m_bIsAgreementChecked = false;
		WebView wv = new WebView(mPage);
		LinearLayout linearLayoutTemp = new LinearLayout(mPage);
		linearLayoutTemp.setOrientation(LinearLayout.VERTICAL);
		wv.getSettings().setJavaScriptEnabled(true);
		wv.loadUrl(Configuration.URL_FUND_AGREEMENT);
		wv.setWebViewClient(new WebViewClient(){
			ProgressDialog progressDialog = new ProgressDialog(mPage);
			@Override
		    public void onPageStarted(WebView view, String url, Bitmap favicon) {  
				progressDialog.setMessage("公告訊息載入中");
				progressDialog.show();
		    }  
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) { 
				// a link click in the agreement page toggles the consent flag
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
				if(m_bIsAgreementChecked) {
					if(m_alertDialogAgreement != null) {
						m_alertDialogAgreement.dismiss();
						m_alertDialogAgreement.hide();
					}
					
					m_fundInvestmentData.m_strContractFlag = "Y";
					m_fundInvestmentData.m_strRiskFlag = "Y";
					// The two confirmation requests run on a plain background thread and their
					// replies are ignored; the next dialog opens without waiting for them.
					new Thread() {
						@Override
						public void run() {
							Util.getHtml(Configuration.URL_FUND_CONFIRM+"?func=ISP&cate=FOP&repl=Y");
							Util.getHtml(Configuration.URL_FUND_CONFIRM+"?func=ISP&cate=RISKPV&repl=Y");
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
			@Override
			public void onClick(View v) {
				if(m_alertDialogAgreement != null) {
					m_alertDialogAgreement.dismiss();
					m_alertDialogAgreement.hide();
				}
			}
		});
		linearLayoutHori.addView(confirmBut);
		linearLayoutHori.addView(cancelBut);
		linearLayoutTemp.addView(linearLayoutHori);
		linearLayoutTemp.addView(wv);
		Builder builder = new AlertDialog.Builder(mPage);
		builder.setView(linearLayoutTemp);
		m_alertDialogAgreement = builder.create();
		m_alertDialogAgreement.show();
	}

	/**
	 * Moves on to the fee-channel question.
	 */
	private void sendMsg() {

		showPassagewayAgreementDialog();
	}

	/**
	 * Asks whether the user knows the fund's channel fee items. Yes leads to the channel choice;
	 * no shows advice to learn them first, and the flow stops there.
	 */
	private void showPassagewayAgreementDialog() {
		Builder builder = new AlertDialog.Builder(mPage);
		builder.setTitle("");
		builder.setMessage("台端是否已知悉基金通路報酬費率項目內容？");
		builder.setPositiveButton("是",new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				dialog.dismiss();
				showPassagewayDialog();
			}
		});

		builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				Util.showMsgConfirm(mPage, "請洽本行營業單位或網路銀行等管道了解基金通路報酬內容後，再進行交易！");
			}
		});

		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * Asks how the user obtained the channel fee information and, on a valid choice, records it
	 * and requests the fee quote.
	 */
	private void showPassagewayDialog() {
		Vector<String> vecTempString = new Vector<String>();
		vecTempString.add("分行臨櫃");
		vecTempString.add("本行網站");
		vecTempString.add("其他");

		String[] arStringTemp = new String[vecTempString.size()];
		vecTempString.copyInto(arStringTemp);
		final CharSequence [] items = arStringTemp;
		Builder builder = new AlertDialog.Builder(mPage);
		builder.setTitle("請確認台端取得基金通路報酬內容之管道");

		// No item is preselected, so the checked position stays -1 until the user taps one.
		builder.setSingleChoiceItems(items, -1,new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
			}

		});

		builder.setPositiveButton("確定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				int iIndex = ((AlertDialog)dialog).getListView().getCheckedItemPosition();
				Log.e("index", ""+iIndex);
				// The confirm button closes the dialog even with no choice made, so the warning's
				// OK button shows the kept dialog again.
				if(-1 == iIndex) {
					Util.showMsgConfirm(mPage, "請選擇台端取得基金通路報酬內容之管道", new DialogInterface.OnClickListener() {		
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if(m_alertPassageway != null)
								m_alertPassageway.show();						
						}
					});
					
				} else {
					// The channel is sent as its 1-based position, so the third option is sent as
					// "3".
					final String strNote = ""+(iIndex+1);
					new Thread() {
						@Override
						public void run() {
							Util.getHtml(Configuration.URL_FUND_CONFIRM+"?func=ISP&cate=FCR&repl=Y&note="+strNote);
						}
					}.start();
					
					dialog.dismiss();
					
					String[] strToken = new String[2];
					
					// Every collected field goes into the fee request's query string, empty day
					// fields included; the reply arrives under fundISPFee.
					strToken[0] = Configuration.URL_FUND_ISP_FEE+"?FundId="+m_fundInvestmentData.m_strFundCodeDetail+"&Amt="+m_fundInvestmentData.m_strFundPayAmt
					+"&CurrencyId="+m_fundInvestmentData.m_strFundCurrencyId+"&mipcd="+m_fundInvestmentData.m_strFundPayMethod+"&credit="+m_fundInvestmentData.m_strCreditNo
					+"&begin="+m_fundInvestmentData.m_strBegin+"&day1="+m_fundInvestmentData.m_6dayPerMonth+"&day2="+m_fundInvestmentData.m_10dayPerMonth+"&day3="+m_fundInvestmentData.m_16dayPerMonth
					+"&day4="+m_fundInvestmentData.m_20dayPerMonth+"&day5="+m_fundInvestmentData.m_26dayPerMonth;
					strToken[1] = "fundISPFee";
					new DownloadHtmlWithTag().execute(strToken);
				}
			}
		});
		
		builder.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});

		m_alertPassageway = builder.create();
		m_alertPassageway.show();
	}
}
