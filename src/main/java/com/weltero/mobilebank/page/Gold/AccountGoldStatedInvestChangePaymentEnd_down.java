/*
 * Shows a confirmation page for ending items of a regular-investment arrangement, then collects a
 * one-time password before moving on. The public constructor takes two account numbers, six item
 * values (TAMT1–TAMT3, TQ1–TQ3) and six statuses. It keeps each value's first character as a flag,
 * builds the views, and only then sends the GoldTAMTTQCheck request, because the reply writes
 * straight into those views. GetGoldTAMTTQCheckCancel parses the reply, passes each key/value to
 * GetValue for display, and sorts the OTP entries into two phone lists on the TranData object that
 * the OTP widget also holds. The enter button checks the OTP and passes statuses and flags to
 * AccountGoldStatedInvestChangePaymentEnd_success, while cancel and the head buttons return to the
 * account menu or log out.
 */
package com.weltero.mobilebank.page.Gold;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.weltero.android.util.Util;
import com.weltero.mobilebank.Configuration;
import com.weltero.mobilebank.DataModel.TranDataBase;
import com.weltero.mobilebank.chb.R;
import com.weltero.mobilebank.fcb.ui.OTP;
import com.weltero.mobilebank.page.AccountMenuPage;
import com.weltero.mobilebank.page.DefaultPage;
import com.weltero.mobilebank.page.MainPage;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * mPage and the onReceiveHtmlSuccess callback come from DefaultPage; this page overrides the
 * callback to pick out its own tagged reply.
 */
public class AccountGoldStatedInvestChangePaymentEnd_down extends DefaultPage
{

	/**
	 * Created in buildUI, so it is null until then; checkInputData and the enter button both read
	 * the typed codes from it.
	 */
	private OTP m_OTP;
	private ScrollView m_scrollViewMain;
	private LinearLayout linear_Otp = null;
	/**
	 * One instance is shared: buildUI passes it to the OTP widget, the reply handler later sets
	 * its phone lists, gidVer and accounts, and checkInputData stores the OTP in it.
	 */
	private TranDataBase TranData = new TranDataBase();// 交易資訊

	/**
	 * Six mark views, one per item; GetValue hides each one unless its SharedPreferences flag is
	 * true, and buildUI sets each height to tv_h.
	 */
	private TextView m_textview_mark_end_down_Item1_PerMonthForEight = null; // mark底圖
	private TextView m_textview_mark_end_down_Item1_PerMonthForEighteen = null; // mark底圖
	private TextView m_textview_mark_end_down_Item1_PerMonthForTwentyeight = null; // mark底圖
	private TextView m_textview_mark_end_down_Item2_PerMonthForEight = null; // mark底圖
	private TextView m_textview_mark_end_down_Item2_PerMonthForEighteen = null; // mark底圖
	private TextView m_textview_mark_end_down_Item2_PerMonthForTwentyeight = null; // mark底圖

	private TextView m_textView_head_end_down_account = null; // 申請終止事業單位
	private TextView m_textView_head_end_down_PromiseAccount = null; // 投資標的
	private TextView m_textView_head_end_down_infomation = null;
	private TextView m_textView_head_end_down_item1 = null; // 小標題
	private TextView m_textView_head_end_down_Item1_PerMonthForEight = null;
	private TextView m_textView_head_end_down_Item1_PerMonthForEighteen = null;
	private TextView m_textView_head_end_down_Item1_PerMonthForTwentyeight = null;
	private TextView m_textView_head_end_down_Item2 = null;
	private TextView m_textView_head_end_down_Item2_PerMonthForEight = null;
	private TextView m_textView_head_end_down_Item2_PerMonthForEighteen = null;
	private TextView m_textView_head_end_down_Item2_PerMonthForTwentyeight = null;

	private TextView m_textView_text_end_down_account_chose = null; // 申請終止事業帳號
	private TextView m_textView_text_end_down_no_promise = null; // 投資標的帳號
	private TextView m_textView_text_end_down_Item1_PerMonthForEight = null;
	private TextView m_textView_text_end_down_Item1_PerMonthForEighteen = null;
	private TextView m_textView_text_end_down_Item1_PerMonthForTwentyeight = null;
	private TextView m_textView_text_end_down_Item2_PerMonthForEight = null;
	private TextView m_textView_text_end_down_Item2_PerMonthForEighteen = null;
	private TextView m_textView_text_end_down_Item2_PerMonthForTwentyeight = null;
	private TextView m_textView_text_end_down_Item1_PerMonthForEight_unit = null;
	private TextView m_textView_text_end_down_Item1_PerMonthForEighteen_nuit = null;
	private TextView m_textView_text_end_down_Item1_PerMonthForTwentyeight_unit = null;
	private TextView m_textView_text_end_down_Item2_PerMonthForEight_unit = null;
	private TextView m_textView_text_end_down_Item2_PerMonthForEighteen_unit = null;
	private TextView m_textView_text_end_down_Item2_PerMonthForTwentyeight_unit = null;
	private Button m_button_end_down_enter = null; // 提前終止按鈕
	private Button m_button_end_down_cancel = null; // 取消終止按鈕

	/**
	 * Holds "gidVer+cardNumber" strings for OTP entries whose gidVer starts with 'C';
	 * m_vecOtherPhoneVec holds every other entry in the same format.
	 */
	private Vector<String> m_vecPhoneVec = new Vector<String>();
	private Vector<String> m_vecOtherPhoneVec = new Vector<String>();

	/**
	 * Sixty density units in pixels, read once at construction; at a density of 2.0 this gives 120
	 * px.
	 */
	private int tv_h = (int) (60.0f * Configuration.SCREEN_DENSITY);
	/**
	 * Appended directly after Configuration.GoldTAMTTQCheck with no separator, so the request path
	 * reads that constant followed by "cancel".
	 */
	private String m_strKindType = "cancel";
	// TAMT1,TAMT2,TAMT3,TQ1,TQ2,TQ3
	private String m_Result = "交易結果";
	/**
	 * These key names are also the keys matched in the reply's msgArray and the SharedPreferences
	 * keys in GetValue. The TAMT and TQ names are also the request's parameter names, while the
	 * two accounts are sent as lowercase "actno" and "tauacno".
	 */
	private String m_ACTNO = "ACTNO"; // #申請終止事業帳號
	private String m_TAUACNO = "TAUACNO"; // #投資標的帳號
	private String m_TAMT1 = "TAMT1"; // #定期投資成功領出金額/月
	private String m_TAMT2 = "TAMT2"; // #定期投資成功領出金額/月
	private String m_TAMT3 = "TAMT3"; // #定期投資成功領出金額/月
	private String m_TQ1 = "TQ1"; // #定期投資扣款成功次數/月
	private String m_TQ2 = "TQ2"; // #定期投資扣款成功次數/月
	private String m_TQ3 = "TQ3"; // #定期投資扣款成功次數/月
	/**
	 * Null until the public constructor runs; GetValue calls equals on them, so each must be
	 * non-null by the time its key arrives.
	 */
	private String m_TAMT1_Status = null;
	private String m_TAMT2_Status = null;
	private String m_TAMT3_Status = null;
	private String m_TQ1_Status = null;
	private String m_TQ2_Status = null;
	private String m_TQ3_Status = null;
	/**
	 * Default "N", replaced in the constructor by the first character of the item value; GetValue
	 * treats "Y" as a stopped item and checks "N" together with status "3".
	 */
	private String m_TAMT1_Flag = "N";
	private String m_TAMT2_Flag = "N";
	private String m_TAMT3_Flag = "N";
	private String m_TQ1_Flag = "N";
	private String m_TQ2_Flag = "N";
	private String m_TQ3_Flag = "N";

	View.OnClickListener m_OnClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			switch (v.getId())
			{
				// 提前終止
				case R.id.button_end_down_enter:
					// The && short-circuits, so checkpicOTP runs only after the numeric check
					// passes; checkInputData has already stored the final OTP in TranData even
					// when it returns false.
					if (checkInputData() && m_OTP.checkpicOTP())
					{
						m_OTP.closeKeyboard();
						// The success page gets the final OTP, the picture OTP, then the six
						// statuses and six flags in TAMT1, TAMT2, TAMT3, TQ1, TQ2, TQ3 order; that
						// argument order must match its constructor.
						new AccountGoldStatedInvestChangePaymentEnd_success(mPage, m_OTP.getFinalOTP(), m_OTP.getpicOTP(), m_TAMT1_Status, m_TAMT2_Status, m_TAMT3_Status, m_TQ1_Status, m_TQ2_Status, m_TQ3_Status, m_TAMT1_Flag, m_TAMT2_Flag, m_TAMT3_Flag, m_TQ1_Flag, m_TQ2_Flag, m_TQ3_Flag);
					}
					break;
				// 取消終止
				case R.id.button_end_down_cancel:
					// Leaves without sending anything; the typed OTP is discarded with this page.
					new AccountMenuPage(mPage);
					break;
			}
		}
	};

	/**
	 * Reuses the view tree of an existing instance instead of building one: the cast throws
	 * ClassCastException for any other page type, and no buildUI or request runs here. The buttons
	 * inside that tree keep the original instance's listener, so clicks still act on that
	 * instance's OTP widget and fields.
	 */
	private AccountGoldStatedInvestChangePaymentEnd_down(DefaultPage defaultPage)
	{
		super(defaultPage.mPage);
		LinearLayout temp = mPage.getContentUI();
		// addView requires the scroll view to have no parent at this point; Android throws
		// IllegalStateException if it is still attached elsewhere.
		temp.addView(((AccountGoldStatedInvestChangePaymentEnd_down) defaultPage).m_scrollViewMain);
		Configuration.DEFAULT_PAGE_STACK.clear();
	}

	/**
	 * 電文進入點
	 */
	public AccountGoldStatedInvestChangePaymentEnd_down(MainPage mPage, String ACTNO, String TAUACNO, String TAMT1, String TAMT2, String TAMT3, String TQ1, String TQ2, String TQ3, String V_TAMT1_Status, String V_TAMT2_Status,
	                                                    String V_TAMT3_Status, String V_TQ1_Status, String V_TQ2_Status, String V_TQ3_Status)
	{
		super(mPage);
		// Only the first character is kept, for example "N1000" gives "N" and "Y" gives "Y"; an
		// empty or null value throws here before the page is built.
		m_TAMT1_Flag = TAMT1.substring(0, 1);
		m_TAMT2_Flag = TAMT2.substring(0, 1);
		m_TAMT3_Flag = TAMT3.substring(0, 1);
		m_TQ1_Flag = TQ1.substring(0, 1);
		m_TQ2_Flag = TQ2.substring(0, 1);
		m_TQ3_Flag = TQ3.substring(0, 1);
		m_TAMT1_Status = V_TAMT1_Status;
		m_TAMT2_Status = V_TAMT2_Status;
		m_TAMT3_Status = V_TAMT3_Status;
		m_TQ1_Status = V_TQ1_Status;
		m_TQ2_Status = V_TQ2_Status;
		m_TQ3_Status = V_TQ3_Status;
		// Must run before the request is sent, because GetValue writes into the views that buildUI
		// creates.
		buildUI();
		// For example ACTNO "A", TAUACNO "B" and TAMT1 "N1" give GoldTAMTTQCheck +
		// "cancel&tauacno=B&actno=A&TAMT1=N1&…". Full values are sent as passed, not the
		// one-character flags.
		String strParam = Configuration.GoldTAMTTQCheck + m_strKindType + "&tauacno=" + TAUACNO + "&actno=" + ACTNO + "&" + m_TAMT1 + "=" + TAMT1 + "&" + m_TAMT2 + "=" + TAMT2 + "&" + m_TAMT3 + "=" + TAMT3 + "&" + m_TQ1 + "=" + TQ1
		        + "&" + m_TQ2 + "=" + TQ2 + "&" + m_TQ3 + "=" + TQ3;
		String[] strAry =
		        {strParam, "GoldTAMTTQCheck"};
		// The second element is the tag that onReceiveHtmlSuccess compares to pick this reply.
		new DownloadHtmlWithTag().execute(strAry);
	}

	@Override
	public void initUI()
	{
		super.initUI();
		mPage.setMenuTitle("請確認下列終止資料");
		mPage.setHeadLeftButton("返回");
		mPage.setHeadRightButton("登出");
		setOnHeadBtnClickListener(this);
	}

	@Override
	public void OnHeadBtnClick(View btn)
	{
		switch (btn.getId())
		{
			// 左按鈕. 回主選單
			case 1000003:
				new AccountMenuPage(mPage);
				break;
			// 右按鈕. 登出
			case 1000005:
				confirmLogout();
				break;
		}
	}

	/**
	 * 建立基本UI
	 */
	private void buildUI()
	{
		m_scrollViewMain = new ScrollView(mPage);
		// The top padding is a fixed 30 px, while the other three sides are passed through
		// Util.multiplyWithDensity.
		m_scrollViewMain.setPadding(Util.multiplyWithDensity(10), 30, Util.multiplyWithDensity(10), Util.multiplyWithDensity(10));
		// Inflated without a parent, so the layout's root params are dropped; the child views'
		// params used below still exist.
		View view_one = LayoutInflater.from(mPage).inflate(R.layout.accountgold_statedinvestchangepaymentend_down_scrollview, null);
		// mark
		m_textview_mark_end_down_Item1_PerMonthForEight = (TextView) view_one.findViewById(R.id.textview_mark_end_down_Item1_PerMonthForEight);
		m_textview_mark_end_down_Item1_PerMonthForEighteen = (TextView) view_one.findViewById(R.id.textview_mark_end_down_Item1_PerMonthForEighteen);
		m_textview_mark_end_down_Item1_PerMonthForTwentyeight = (TextView) view_one.findViewById(R.id.textview_mark_end_down_Item1_PerMonthForTwentyeight);
		m_textview_mark_end_down_Item2_PerMonthForEight = (TextView) view_one.findViewById(R.id.textview_mark_end_down_Item2_PerMonthForEight);
		m_textview_mark_end_down_Item2_PerMonthForEighteen = (TextView) view_one.findViewById(R.id.textview_mark_end_down_Item2_PerMonthForEighteen);
		m_textview_mark_end_down_Item2_PerMonthForTwentyeight = (TextView) view_one.findViewById(R.id.textview_mark_end_down_Item2_PerMonthForTwentyeight);
		// Only the mark and head views get the fixed tv_h height; the text and unit views keep the
		// heights from the layout.
		m_textview_mark_end_down_Item1_PerMonthForEight.getLayoutParams().height = tv_h;
		m_textview_mark_end_down_Item1_PerMonthForEighteen.getLayoutParams().height = tv_h;
		m_textview_mark_end_down_Item1_PerMonthForTwentyeight.getLayoutParams().height = tv_h;
		m_textview_mark_end_down_Item2_PerMonthForEight.getLayoutParams().height = tv_h;
		m_textview_mark_end_down_Item2_PerMonthForEighteen.getLayoutParams().height = tv_h;
		m_textview_mark_end_down_Item2_PerMonthForTwentyeight.getLayoutParams().height = tv_h;

		// head_text
		m_textView_head_end_down_account = (TextView) view_one.findViewById(R.id.textView_head_end_down_account);
		m_textView_head_end_down_PromiseAccount = (TextView) view_one.findViewById(R.id.textView_head_end_down_PromiseAccount);
		m_textView_head_end_down_infomation = (TextView) view_one.findViewById(R.id.textView_head_end_down_infomation);
		m_textView_head_end_down_item1 = (TextView) view_one.findViewById(R.id.textView_head_end_down_item1);
		m_textView_head_end_down_Item1_PerMonthForEight = (TextView) view_one.findViewById(R.id.textView_head_end_down_Item1_PerMonthForEight);
		m_textView_head_end_down_Item1_PerMonthForEighteen = (TextView) view_one.findViewById(R.id.textView_head_end_down_Item1_PerMonthForEighteen);
		m_textView_head_end_down_Item1_PerMonthForTwentyeight = (TextView) view_one.findViewById(R.id.textView_head_end_down_Item1_PerMonthForTwentyeight);
		m_textView_head_end_down_Item2 = (TextView) view_one.findViewById(R.id.textView_head_end_down_Item2);
		m_textView_head_end_down_Item2_PerMonthForEight = (TextView) view_one.findViewById(R.id.textView_head_end_down_Item2_PerMonthForEight);
		m_textView_head_end_down_Item2_PerMonthForEighteen = (TextView) view_one.findViewById(R.id.textView_head_end_down_Item2_PerMonthForEighteen);
		m_textView_head_end_down_Item2_PerMonthForTwentyeight = (TextView) view_one.findViewById(R.id.textView_head_end_down_Item2_PerMonthForTwentyeight);
		m_textView_head_end_down_account.setTextSize(Configuration.subTitSize);
		m_textView_head_end_down_PromiseAccount.setTextSize(Configuration.subTitSize);
		m_textView_head_end_down_infomation.setTextSize(Configuration.subTitSize);
		m_textView_head_end_down_item1.setTextSize(Configuration.subTitSize);
		m_textView_head_end_down_Item1_PerMonthForEight.setTextSize(Configuration.subTitSize);
		m_textView_head_end_down_Item1_PerMonthForEighteen.setTextSize(Configuration.subTitSize);
		m_textView_head_end_down_Item1_PerMonthForTwentyeight.setTextSize(Configuration.subTitSize);
		m_textView_head_end_down_Item2.setTextSize(Configuration.subTitSize);
		m_textView_head_end_down_Item2_PerMonthForEight.setTextSize(Configuration.subTitSize);
		m_textView_head_end_down_Item2_PerMonthForEighteen.setTextSize(Configuration.subTitSize);
		m_textView_head_end_down_Item2_PerMonthForTwentyeight.setTextSize(Configuration.subTitSize);
		m_textView_head_end_down_account.getLayoutParams().height = tv_h;
		m_textView_head_end_down_PromiseAccount.getLayoutParams().height = tv_h;
		m_textView_head_end_down_infomation.getLayoutParams().height = tv_h;
		m_textView_head_end_down_item1.getLayoutParams().height = tv_h;
		m_textView_head_end_down_Item1_PerMonthForEight.getLayoutParams().height = tv_h;
		m_textView_head_end_down_Item1_PerMonthForEighteen.getLayoutParams().height = tv_h;
		m_textView_head_end_down_Item1_PerMonthForTwentyeight.getLayoutParams().height = tv_h;
		m_textView_head_end_down_Item2.getLayoutParams().height = tv_h;
		m_textView_head_end_down_Item2_PerMonthForEight.getLayoutParams().height = tv_h;
		m_textView_head_end_down_Item2_PerMonthForEighteen.getLayoutParams().height = tv_h;
		m_textView_head_end_down_Item2_PerMonthForTwentyeight.getLayoutParams().height = tv_h;

		// text
		m_textView_text_end_down_account_chose = (TextView) view_one.findViewById(R.id.textView_text_end_down_account_chose);
		m_textView_text_end_down_no_promise = (TextView) view_one.findViewById(R.id.textView_text_end_down_no_promise);
		m_textView_text_end_down_Item1_PerMonthForEight = (TextView) view_one.findViewById(R.id.textView_text_end_down_Item1_PerMonthForEight);
		m_textView_text_end_down_Item1_PerMonthForEighteen = (TextView) view_one.findViewById(R.id.textView_text_end_down_Item1_PerMonthForEighteen);
		m_textView_text_end_down_Item1_PerMonthForTwentyeight = (TextView) view_one.findViewById(R.id.textView_text_end_down_Item1_PerMonthForTwentyeight);
		m_textView_text_end_down_Item2_PerMonthForEight = (TextView) view_one.findViewById(R.id.textView_text_end_down_Item2_PerMonthForEight);
		m_textView_text_end_down_Item2_PerMonthForEighteen = (TextView) view_one.findViewById(R.id.textView_text_end_down_Item2_PerMonthForEighteen);
		m_textView_text_end_down_Item2_PerMonthForTwentyeight = (TextView) view_one.findViewById(R.id.textView_text_end_down_Item2_PerMonthForTwentyeight);
		m_textView_text_end_down_account_chose.setTextSize(Configuration.subTitSize);
		m_textView_text_end_down_no_promise.setTextSize(Configuration.subTitSize);
		m_textView_text_end_down_Item1_PerMonthForEight.setTextSize(Configuration.subTitSize);
		m_textView_text_end_down_Item1_PerMonthForEighteen.setTextSize(Configuration.subTitSize);
		m_textView_text_end_down_Item1_PerMonthForTwentyeight.setTextSize(Configuration.subTitSize);
		m_textView_text_end_down_Item2_PerMonthForEight.setTextSize(Configuration.subTitSize);
		m_textView_text_end_down_Item2_PerMonthForEighteen.setTextSize(Configuration.subTitSize);
		m_textView_text_end_down_Item2_PerMonthForTwentyeight.setTextSize(Configuration.subTitSize);

		// text_unit
		m_textView_text_end_down_Item1_PerMonthForEight_unit = (TextView) view_one.findViewById(R.id.textView_text_end_down_Item1_PerMonthForEight_unit);
		m_textView_text_end_down_Item1_PerMonthForEighteen_nuit = (TextView) view_one.findViewById(R.id.textView_text_end_down_Item1_PerMonthForEighteen_nuit);
		m_textView_text_end_down_Item1_PerMonthForTwentyeight_unit = (TextView) view_one.findViewById(R.id.textView_text_end_down_Item1_PerMonthForTwentyeight_unit);
		m_textView_text_end_down_Item2_PerMonthForEight_unit = (TextView) view_one.findViewById(R.id.textView_text_end_down_Item2_PerMonthForEight_unit);
		m_textView_text_end_down_Item2_PerMonthForEighteen_unit = (TextView) view_one.findViewById(R.id.textView_text_end_down_Item2_PerMonthForEighteen_unit);
		m_textView_text_end_down_Item2_PerMonthForTwentyeight_unit = (TextView) view_one.findViewById(R.id.textView_text_end_down_Item2_PerMonthForTwentyeight_unit);
		m_textView_text_end_down_Item1_PerMonthForEight_unit.setTextSize(Configuration.subTitSize);
		m_textView_text_end_down_Item1_PerMonthForEighteen_nuit.setTextSize(Configuration.subTitSize);
		m_textView_text_end_down_Item1_PerMonthForTwentyeight_unit.setTextSize(Configuration.subTitSize);
		m_textView_text_end_down_Item2_PerMonthForEight_unit.setTextSize(Configuration.subTitSize);
		m_textView_text_end_down_Item2_PerMonthForEighteen_unit.setTextSize(Configuration.subTitSize);
		m_textView_text_end_down_Item2_PerMonthForTwentyeight_unit.setTextSize(Configuration.subTitSize);

		// button
		m_button_end_down_enter = (Button) view_one.findViewById(R.id.button_end_down_enter);
		m_button_end_down_cancel = (Button) view_one.findViewById(R.id.button_end_down_cancel);
		// Each button takes a quarter of the page width, for example 270 px when mPage.width is
		// 1080.
		m_button_end_down_enter.getLayoutParams().width = (mPage.width / 4);
		m_button_end_down_cancel.getLayoutParams().width = (mPage.width / 4);
		m_button_end_down_enter.setOnClickListener(m_OnClickListener);
		m_button_end_down_cancel.setOnClickListener(m_OnClickListener);

		// OTP
		linear_Otp = (LinearLayout) view_one.findViewById(R.id.linear_Otp);
		// The widget receives TranData before the phone lists exist; it sees them later only
		// because the reply handler fills this same object.
		m_OTP = new OTP(mPage, TranData);
		linear_Otp.addView(m_OTP);

		m_scrollViewMain.addView(view_one);
		LinearLayout temp = mPage.getContentUI();
		// The public path attaches the scroll view here; the private constructor attaches an
		// existing one instead.
		temp.addView(m_scrollViewMain);
	}

	@Override
	protected void onReceiveHtmlSuccess(String strTag, String strResult)
	{
		super.onReceiveHtmlSuccess(strTag, strResult);
		// Replies with any other tag go only to the superclass handler.
		if (strTag.equals("GoldTAMTTQCheck"))
		{
			GetGoldTAMTTQCheckCancel(strResult);
		}
	}

	/**
	 * Parses the check reply. On rt "0000" it fills the summary views and the OTP phone lists; any
	 * other rt, or any JSON error, shows a dialog whose confirm button returns to the account
	 * menu.
	 */
	private void GetGoldTAMTTQCheckCancel(String strResult)
	{
		try
		{
			JSONObject jObj = new JSONObject(strResult);
			// "Result" is read as a string and parsed a second time, so the outer body wraps the
			// real result object.
			JSONObject resObj = new JSONObject(jObj.getString("Result"));
			String strRt = resObj.getString("rt");
			if (strRt.equals("0000"))
			{
				JSONObject msgObject = resObj.getJSONObject("msg");
				JSONArray msgArray = msgObject.getJSONArray("msgArray");
				JSONArray otpArray = msgObject.getJSONArray("otpArray");

				String strkey = "";
				// Entries whose key matches none of the eight names are skipped; a repeated key is
				// shown again and its later value overwrites the text.
				for (int i = 0; i < msgArray.length(); i++)
				{
					strkey = msgArray.getJSONObject(i).getString("key");
					if (strkey.equals(m_ACTNO))
					{
						GetValue(m_ACTNO, msgArray.getJSONObject(i).getString("value"));
					}
					else if (strkey.equals(m_TAUACNO))
					{
						GetValue(m_TAUACNO, msgArray.getJSONObject(i).getString("value"));
					}
					else if (strkey.equals(m_TAMT1))
					{
						GetValue(m_TAMT1, msgArray.getJSONObject(i).getString("value"));
					}
					else if (strkey.equals(m_TAMT2))
					{
						GetValue(m_TAMT2, msgArray.getJSONObject(i).getString("value"));
					}
					else if (strkey.equals(m_TAMT3))
					{
						GetValue(m_TAMT3, msgArray.getJSONObject(i).getString("value"));
					}
					else if (strkey.equals(m_TQ1))
					{
						GetValue(m_TQ1, msgArray.getJSONObject(i).getString("value"));
					}
					else if (strkey.equals(m_TQ2))
					{
						GetValue(m_TQ2, msgArray.getJSONObject(i).getString("value"));
					}
					else if (strkey.equals(m_TQ3))
					{
						GetValue(m_TQ3, msgArray.getJSONObject(i).getString("value"));
					}

				}
				JSONObject otp;
				for (int i = 0; i < otpArray.length(); i++)
				{
					otp = otpArray.getJSONObject(i);
					// charAt(0) needs a non-empty gidVer; only a leading 'C' sends the entry to
					// the first list.
					char charCheck = otp.getString("gidVer").charAt(0);
					if (charCheck == 'C')
					{
						m_vecPhoneVec.add(otp.getString("gidVer") + "+" + otp.getString("cardNumber"));
					}
					else
					{
						// 手機門號
						TranData.m_strGidVerFormCard = otp.getString("gidVer");
						m_vecOtherPhoneVec.add(otp.getString("gidVer") + "+" + otp.getString("cardNumber"));
					}

				}
				// The lists are handed over by reference and never cleared, so a second reply
				// would append to them instead of replacing them.
				TranData.m_vecPhone = m_vecPhoneVec;
				TranData.m_vecOtherPhone = m_vecOtherPhoneVec;
			}
			else
			{
				String msg = resObj.getString("msg");
				Util.showMsgConfirm(mPage, msg, new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						dialog.dismiss();
						new AccountMenuPage(mPage);
					}
				});
			}
		}
		catch (JSONException e)
		{
			// Reached by a malformed body or any missing key; views filled before the failure keep
			// their text behind the dialog.
			e.printStackTrace();
			Util.showMsgConfirm(mPage, "資料讀取失敗", new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					dialog.dismiss();
					new AccountMenuPage(mPage);
				}
			});
		}
	}

	/**
	 * Writes one reply value into its view. Account keys are shown as text, and TAUACNO also
	 * becomes both the in and out account on TranData. Each of the six item keys chooses failed,
	 * stopped (blue) or a fixed text from its status and flag, then hides its mark unless its
	 * stored flag is true.
	 */
	private void GetValue(String strKey, String strValue)
	{
		// A "0" from the reply becomes the no-promise text for every key, including the two
		// accounts; the item branches below test for that text.
		if (strValue.equals("0"))
		{
			strValue = mPage.getResources().getString(R.string.pelase_no_promise);
		}
		// Read on every call; the boolean for each item key is looked up under the same name, for
		// example "TAMT1".
		SharedPreferences sharedPreferences = mPage.getSharedPreferences("AccountGoldStatedInvestChangePaymentEnd_query_checkBoxStatus", Activity.MODE_PRIVATE);

		if (strKey.equals(m_ACTNO))
		{
			m_textView_text_end_down_account_chose.setText(strValue);
		}
		else if (strKey.equals(m_TAUACNO))
		{
			m_textView_text_end_down_no_promise.setText(strValue);
			TranData.m_strInAccount = strValue;
			// The same account number fills both the in and out account on TranData.
			TranData.m_strOutAccount = strValue;

		}

		// -------------------TAMT1------------------

		if (strKey.equals(m_TAMT1))
		{

			// Checked in this order, so status "3" with flag "Y" takes the stop branch. For
			// example, status "3" and flag "N" show the payment-failed text.
			if (m_TAMT1_Status.equals("3") && m_TAMT1_Flag.equals("N"))
			{
				m_textView_text_end_down_Item1_PerMonthForEight.setText(mPage.getResources().getString(R.string.pelase_cut_payment_failed));

			}
			else if (m_TAMT1_Flag.equals("Y"))
			{
				m_textView_text_end_down_Item1_PerMonthForEight.setTextColor(Color.BLUE);
				m_textView_text_end_down_Item1_PerMonthForEight.setText(mPage.getResources().getString(R.string.pelase_stop));
			}
			else
			{
				// Here the reply value is never shown as is: "0" has already become the no-promise
				// text and stays, while anything else (for example "1500") becomes the no-modify
				// text.
				if (!strValue.equals(mPage.getResources().getString(R.string.pelase_no_promise)))
				{
					strValue = mPage.getResources().getString(R.string.no_modify);
				}
				m_textView_text_end_down_Item1_PerMonthForEight.setText(strValue);
			}

			// A missing key counts as false. INVISIBLE hides the mark but keeps its space, so the
			// row layout does not shift.
			if (!sharedPreferences.getBoolean(m_TAMT1, false))
			{
				m_textview_mark_end_down_Item1_PerMonthForEight.setVisibility(View.INVISIBLE);
			}

		}
		// -------------------------TAMT2------------------------
		else if (strKey.equals(m_TAMT2))
		{
			// Same three-way choice as TAMT1, written to the Item1 Eighteen view and driven by the
			// TAMT2 status and flag.
			if (m_TAMT2_Status.equals("3") && m_TAMT2_Flag.equals("N"))
			{
				m_textView_text_end_down_Item1_PerMonthForEighteen.setText(mPage.getResources().getString(R.string.pelase_cut_payment_failed));

			}
			else if (m_TAMT2_Flag.equals("Y"))
			{
				m_textView_text_end_down_Item1_PerMonthForEighteen.setTextColor(Color.BLUE);
				m_textView_text_end_down_Item1_PerMonthForEighteen.setText(mPage.getResources().getString(R.string.pelase_stop));
			}
			else
			{
				if (!strValue.equals(mPage.getResources().getString(R.string.pelase_no_promise)))
				{
					strValue = mPage.getResources().getString(R.string.no_modify);
				}
				m_textView_text_end_down_Item1_PerMonthForEighteen.setText(strValue);
			}
			if (!sharedPreferences.getBoolean(m_TAMT2, false))
			{
				m_textview_mark_end_down_Item1_PerMonthForEighteen.setVisibility(View.INVISIBLE);
			}

		}
		// ----------------------TAMT3-----------------------
		else if (strKey.equals(m_TAMT3))
		{
			// Same choice for TAMT3, written to the Item1 Twentyeight view.
			if (m_TAMT3_Status.equals("3") && m_TAMT3_Flag.equals("N"))
			{
				m_textView_text_end_down_Item1_PerMonthForTwentyeight.setText(mPage.getResources().getString(R.string.pelase_cut_payment_failed));

			}
			else if (m_TAMT3_Flag.equals("Y"))
			{
				m_textView_text_end_down_Item1_PerMonthForTwentyeight.setTextColor(Color.BLUE);
				m_textView_text_end_down_Item1_PerMonthForTwentyeight.setText(mPage.getResources().getString(R.string.pelase_stop));
			}
			else
			{
				if (!strValue.equals(mPage.getResources().getString(R.string.pelase_no_promise)))
				{
					strValue = mPage.getResources().getString(R.string.no_modify);
				}
				m_textView_text_end_down_Item1_PerMonthForTwentyeight.setText(strValue);
			}
			if (!sharedPreferences.getBoolean(m_TAMT3, false))
			{
				m_textview_mark_end_down_Item1_PerMonthForTwentyeight.setVisibility(View.INVISIBLE);
			}

		}
		// ---------------------TQ1-------------------------
		else if (strKey.equals(m_TQ1))
		{
			// The TQ keys fill the Item2 row: TQ1 goes to the Eight view, with the same branch
			// order as above.
			if (m_TQ1_Status.equals("3") && m_TQ1_Flag.equals("N"))
			{
				m_textView_text_end_down_Item2_PerMonthForEight.setText(mPage.getResources().getString(R.string.pelase_cut_payment_failed));

			}
			else if (m_TQ1_Flag.equals("Y"))
			{
				m_textView_text_end_down_Item2_PerMonthForEight.setTextColor(Color.BLUE);
				m_textView_text_end_down_Item2_PerMonthForEight.setText(mPage.getResources().getString(R.string.pelase_stop));
			}
			else
			{
				if (!strValue.equals(mPage.getResources().getString(R.string.pelase_no_promise)))
				{
					strValue = mPage.getResources().getString(R.string.no_modify);
				}
				m_textView_text_end_down_Item2_PerMonthForEight.setText(strValue);
			}
			if (!sharedPreferences.getBoolean(m_TQ1, false))
			{
				m_textview_mark_end_down_Item2_PerMonthForEight.setVisibility(View.INVISIBLE);
			}

		}
		// --------------------TQ2--------------------
		else if (strKey.equals(m_TQ2))
		{
			// Same choice for TQ2, written to the Item2 Eighteen view.
			if (m_TQ2_Status.equals("3") && m_TQ2_Flag.equals("N"))
			{
				m_textView_text_end_down_Item2_PerMonthForEighteen.setText(mPage.getResources().getString(R.string.pelase_cut_payment_failed));

			}
			else if (m_TQ2_Flag.equals("Y"))
			{
				m_textView_text_end_down_Item2_PerMonthForEighteen.setTextColor(Color.BLUE);
				m_textView_text_end_down_Item2_PerMonthForEighteen.setText(mPage.getResources().getString(R.string.pelase_stop));
			}
			else
			{
				if (!strValue.equals(mPage.getResources().getString(R.string.pelase_no_promise)))
				{
					strValue = mPage.getResources().getString(R.string.no_modify);
				}
				m_textView_text_end_down_Item2_PerMonthForEighteen.setText(strValue);
			}
			if (!sharedPreferences.getBoolean(m_TQ2, false))
			{
				m_textview_mark_end_down_Item2_PerMonthForEighteen.setVisibility(View.INVISIBLE);
			}

		}
		// ----------------TQ3--------------------
		else if (strKey.equals(m_TQ3))
		{

			// Same choice for TQ3, written to the Item2 Twentyeight view.
			if (m_TQ3_Status.equals("3") && m_TQ3_Flag.equals("N"))
			{
				m_textView_text_end_down_Item2_PerMonthForTwentyeight.setText(mPage.getResources().getString(R.string.pelase_cut_payment_failed));

			}
			else if (m_TQ3_Flag.equals("Y"))
			{
				m_textView_text_end_down_Item2_PerMonthForTwentyeight.setTextColor(Color.BLUE);
				m_textView_text_end_down_Item2_PerMonthForTwentyeight.setText(mPage.getResources().getString(R.string.pelase_stop));
			}
			else
			{
				if (!strValue.equals(mPage.getResources().getString(R.string.pelase_no_promise)))
				{
					strValue = mPage.getResources().getString(R.string.no_modify);
				}
				m_textView_text_end_down_Item2_PerMonthForTwentyeight.setText(strValue);
			}
			if (!sharedPreferences.getBoolean(m_TQ3, false))
			{
				m_textview_mark_end_down_Item2_PerMonthForTwentyeight.setVisibility(View.INVISIBLE);
			}

		}

	}

	/**
	 * Returns true only when the typed OTP parses as an int greater than zero. It also copies the
	 * final OTP into TranData as a side effect, whatever the result.
	 */
	public boolean checkInputData()
	{
		int amount = 0;
		boolean chk = true;
		try
		{
			String amountStr = m_OTP.getOTP();
			// Stored before parsing, so TranData holds the final OTP even when the check then
			// fails.
			TranData.m_strOneTimePassw = m_OTP.getFinalOTP();
			// "000000" parses to 0 and fails; "012345" parses to 12345 and passes; "9999999999"
			// exceeds Integer.MAX_VALUE and throws NumberFormatException, which the catch turns
			// into false.
			amount = Integer.parseInt(amountStr);
			if (amount <= 0)
			{
				chk = false;
			}
			else
			{
				chk = true;
			}
		}
		catch (Exception e)
		{
			// Any exception here, including a non-numeric or null OTP string, makes the check
			// fail, and the enter button then does nothing.
			chk = false;
			e.printStackTrace();
		}
		return chk;
	}

}
