/*
 * Shows the outcome of a gold regular-investment change request on an Android page. The
 * constructor builds the scrolling layout and stores one flag and one status for each of six items
 * (TAMT1 to TAMT3 and TQ1 to TQ3). It then starts a request tagged "GoldTAMTTQCommit". When the
 * reply arrives, onReceiveHtmlSuccess passes it to GetGoldTAMTTQCommitApply, which parses the JSON
 * and sends each recognised key/value pair to GetValue; GetValue writes the value, or a
 * substituted resource string, into the matching text view. An error code or unparsable JSON shows
 * a dialog that returns to AccountMenuPage.
 */
package com.weltero.mobilebank.page.Gold;

import android.content.DialogInterface;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.weltero.android.util.Util;
import com.weltero.mobilebank.Configuration;
import com.weltero.mobilebank.chb.R;
import com.weltero.mobilebank.page.AccountMenuPage;
import com.weltero.mobilebank.page.DefaultPage;
import com.weltero.mobilebank.page.MainPage;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Both the back button and the header back button leave to AccountMenuPage, and the header logout
 * goes through confirmLogout.
 */
public class AccountGoldStatedInvestInsuranceSuccess extends DefaultPage{
	
	//主畫面 layout
	private ScrollView m_scrollViewMain;
	
	//scrollview 標題
	private TextView m_textView_head_success_result = null;
	/**
	 * Header label views; buildUI gives every one of them the subtitle text size and a fixed
	 * height of tv_h.
	 */
	private TextView m_textView_head_success_account = null;
	private TextView m_textView_head_success_PromiseAccount = null;
	private TextView m_textView_success_infomation = null;
	private TextView m_textView_success_Item1 = null;
	private TextView m_textView_head_success_Item1_PerMonthForEight = null;
	private TextView m_textView_head_success_Item1_PerMonthForEighteen = null;
	private TextView m_textView_head_success_Item1_PerMonthForTwentyeight = null;
	private TextView m_textView_success_Item2 = null;
	private TextView m_textView_head_success_Item2_PerMonthForEight = null;
	private TextView m_textView_head_success_Item2_PerMonthForEighteen = null;
	private TextView m_textView_head_success_Item2_PerMonthForTwentyeight = null;
	
	//scrollview 內容
	private TextView m_textView_success_result = null;
	/**
	 * Value views that GetValue fills; the TAMT keys write to the Item1 views and the TQ keys to
	 * the Item2 views.
	 */
	private TextView m_textView_success_account_chose = null;
	private TextView m_textView_success_no_promise = null;
	private TextView m_textView_text_success_Item1_PerMonthForEight = null;
	private TextView m_textView_text_success_Item1_PerMonthForEighteen = null;
	private TextView m_textView_text_success_Item1_PerMonthForTwentyeight = null;
	private TextView m_textView_text_success_Item2_PerMonthForEight = null;
	private TextView m_textView_text_success_Item2_PerMonthForEighteen = null;
	private TextView m_textView_text_success_Item2_PerMonthForTwentyeight = null;
	/**
	 * Unit views that only get their text size set in buildUI; nothing in this class changes their
	 * text.
	 */
	private TextView m_textView_text_success_Item1_PerMonthForEight_unit = null;
	private TextView m_textView_text_success_Item1_PerMonthForEighteen_nuit = null;
	private TextView m_textView_text_success_Item1_PerMonthForTwentyeight_unit = null;
	private TextView m_textView_text_success_Item2_PerMonthForEight_unit = null;
	private TextView m_textView_text_success_Item2_PerMonthForEighteen_unit = null;
	private TextView m_textView_text_success_Item2_PerMonthForTwentyeight_unit = null;
	
	//返回button
	private Button m_Button_success_left = null;
	
	/**
	 * Fixed header row height in pixels, computed when the field initialises, so
	 * Configuration.SCREEN_DENSITY must already be set; for example, a density of 2.0 gives 60 *
	 * 2.0 = 120 px.
	 */
	private int tv_h = (int) ((float) 60 * Configuration.SCREEN_DENSITY); // tv 高度
	/**
	 * Appended straight after Configuration.GoldTAMTTQCommit when the request URL is built.
	 */
	private String m_strKindType = "apply";
	
	//json
	private String m_Result = "交易結果：";
	/**
	 * Keys compared by exact equals against each msgArray entry's "key"; m_Result is a display
	 * label with a full-width colon, so the server key must match it character for character.
	 */
	private String m_ACTNO = "ACTNO";
	private String m_TAUACNO = "TAUACNO";
	private String m_TAMT1 = "TAMT1";
	private String m_TAMT2 = "TAMT2";
	private String m_TAMT3 = "TAMT3";
	private String m_TQ1 = "TQ1";
	private String m_TQ2 = "TQ2";
	private String m_TQ3 = "TQ3";
	
	//flag
	private String m_TAMT1_flag = "N";
	/**
	 * Hold only the first character of each constructor flag argument; "Y" turns the value blue
	 * and "N" swaps the value for no_modify unless it is the no_promise text.
	 */
	private String m_TAMT2_flag = "N";
	private String m_TAMT3_flag = "N";
	private String m_TQ1_flag = "N";
	private String m_TQ2_flag = "N";
	private String m_TQ3_flag = "N";
	
	//狀態
	private String m_TAMT1_Status = null;
	/**
	 * Compared with "3" in GetValue by calling equals on the field, so a null passed to the
	 * constructor throws when that item's key comes back.
	 */
	private String m_TAMT2_Status = null;
	private String m_TAMT3_Status = null;
	private String m_TQ1_Status = null;
	private String m_TQ2_Status = null;
	private String m_TQ3_Status = null;
	
	/**
	 * Reuses another instance's already-built scroll view by attaching it to this page's content,
	 * without calling buildUI, and then empties DEFAULT_PAGE_STACK. The cast throws
	 * ClassCastException unless defaultPage really is this class.
	 */
	private AccountGoldStatedInvestInsuranceSuccess(DefaultPage defaultPage) {
		super(defaultPage.mPage);
		LinearLayout temp = mPage.getContentUI();
		temp.addView(((AccountGoldStatedInvestInsuranceSuccess) defaultPage).m_scrollViewMain);
		Configuration.DEFAULT_PAGE_STACK.clear();
	}

	/**
	 * Parameters run in a fixed order: the two password values, six flags, then six statuses, each
	 * set following the same TAMT1, TAMT2, TAMT3, TQ1, TQ2, TQ3 order.
	 */
	public AccountGoldStatedInvestInsuranceSuccess(MainPage page , String m_strOneTimePassword, String strOTP ,String TAMT1_flag,String TAMT2_flag,String TAMT3_flag
			,String TQ1_flag,String TQ2_flag,String TQ3_flag ,String TAMT1_Status ,String TAMT2_Status ,String TAMT3_Status ,String TQ1_Status ,String TQ2_Status ,String TQ3_Status) {
		super(page);
		
		// buildUI uses mPage, so it has to run after super(page).
		buildUI();
		
		// substring(0, 1) keeps just the leading character, so "Yes" becomes "Y". An empty string
		// throws StringIndexOutOfBoundsException.
		m_TAMT1_flag = TAMT1_flag.substring(0, 1);
		m_TAMT2_flag = TAMT2_flag.substring(0, 1);
		m_TAMT3_flag = TAMT3_flag.substring(0, 1);
		m_TQ1_flag = TQ1_flag.substring(0, 1);
		m_TQ2_flag = TQ2_flag.substring(0, 1);
		m_TQ3_flag = TQ3_flag.substring(0, 1);
		// Flags and statuses are stored before the request starts, so they are in place when the
		// reply reaches GetValue.
		m_TAMT1_Status = TAMT1_Status;
		m_TAMT2_Status = TAMT2_Status;
		m_TAMT3_Status = TAMT3_Status;
		m_TQ1_Status = TQ1_Status;
		m_TQ2_Status = TQ2_Status;
		m_TQ3_Status = TQ3_Status;
		
		// This tag must equal the literal that onReceiveHtmlSuccess checks; otherwise the reply is
		// never parsed.
		String tag = "GoldTAMTTQCommit";
		// Query string is the base address plus m_strKindType, followed by oneTimePasswd and gotp
		// parameters carrying the two constructor values.
		String tagPK = Configuration.GoldTAMTTQCommit + m_strKindType
				+ "&oneTimePasswd=" + m_strOneTimePassword + "&gotp="
				+ strOTP;
		
		String[] tokens = { tagPK, tag };
		new DownloadHtmlWithTag().execute(tokens);
	}

	/**
	 * Sets the title and the labels of the two header buttons, and registers this page as the
	 * header click listener so that OnHeadBtnClick receives the taps.
	 */
	@Override
	public void initUI() {
		super.initUI();
		mPage.setMenuTitle("黃金申請結果");
		mPage.setHeadLeftButton("返回");
		mPage.setHeadRightButton("登出");
		setOnHeadBtnClickListener(this);
	}

	@Override
	public void OnHeadBtnClick(View btn) {
		switch (btn.getId()) {
		case 1000003: // 返回
			new AccountMenuPage(mPage);
			break;

		case 1000005: // 登出
			confirmLogout();
			break;
		}
	}
	
	// 按鈕事件監聽
	View.OnClickListener m_OnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.button_success_left: // 返回
				new AccountMenuPage(mPage);
				break;
			}
		}
	};

	// 建立畫面
	private void buildUI() {
		// main
		m_scrollViewMain = new ScrollView(mPage);
		// The top padding is a raw 30 pixels, while the other three sides are scaled by density.
		m_scrollViewMain.setPadding(Util.multiplyWithDensity(10), 30,
				Util.multiplyWithDensity(10), Util.multiplyWithDensity(10));

		// Inflated with a null root; the child views keep the layout params from their parent
		// inside the inflated tree, which is why getLayoutParams() can be changed below.
		View view = LayoutInflater.from(mPage).inflate(
				R.layout.accountgold_statedinvestinsurancesuccess_scrollview,
				null);

		m_textView_head_success_result = (TextView) view.findViewById(R.id.textView_head_success_result);
		m_textView_head_success_account = (TextView) view.findViewById(R.id.textView_head_success_account);
		m_textView_head_success_PromiseAccount = (TextView) view.findViewById(R.id.textView_head_success_PromiseAccount);
		m_textView_success_infomation = (TextView) view.findViewById(R.id.textView_success_infomation);
		m_textView_success_Item1 = (TextView) view.findViewById(R.id.textView_success_Item1);
		m_textView_head_success_Item1_PerMonthForEight = (TextView) view.findViewById(R.id.textView_head_success_Item1_PerMonthForEight);
		m_textView_head_success_Item1_PerMonthForEighteen = (TextView) view.findViewById(R.id.textView_head_success_Item1_PerMonthForEighteen);
		m_textView_head_success_Item1_PerMonthForTwentyeight = (TextView) view.findViewById(R.id.textView_head_success_Item1_PerMonthForTwentyeight);
		m_textView_success_Item2 = (TextView) view.findViewById(R.id.textView_success_Item2);
		m_textView_head_success_Item2_PerMonthForEight = (TextView) view.findViewById(R.id.textView_head_success_Item2_PerMonthForEight);
		m_textView_head_success_Item2_PerMonthForEighteen = (TextView) view.findViewById(R.id.textView_head_success_Item2_PerMonthForEighteen);
		m_textView_head_success_Item2_PerMonthForTwentyeight = (TextView) view.findViewById(R.id.textView_head_success_Item2_PerMonthForTwentyeight);
		
		//文字放大
		m_textView_head_success_result.setTextSize(Configuration.subTitSize);
		m_textView_head_success_account.setTextSize(Configuration.subTitSize);
		m_textView_head_success_PromiseAccount.setTextSize(Configuration.subTitSize);
		m_textView_success_infomation.setTextSize(Configuration.subTitSize);
		m_textView_success_Item1.setTextSize(Configuration.subTitSize);
		m_textView_head_success_Item1_PerMonthForEight.setTextSize(Configuration.subTitSize);
		m_textView_head_success_Item1_PerMonthForEighteen.setTextSize(Configuration.subTitSize);
		m_textView_head_success_Item1_PerMonthForTwentyeight.setTextSize(Configuration.subTitSize);
		m_textView_success_Item2.setTextSize(Configuration.subTitSize);
		m_textView_head_success_Item2_PerMonthForEight.setTextSize(Configuration.subTitSize);
		m_textView_head_success_Item2_PerMonthForEighteen.setTextSize(Configuration.subTitSize);
		m_textView_head_success_Item2_PerMonthForTwentyeight.setTextSize(Configuration.subTitSize);
		
		//高度設定
		m_textView_head_success_result.getLayoutParams().height = tv_h;
		m_textView_head_success_account.getLayoutParams().height = tv_h;
		m_textView_head_success_PromiseAccount.getLayoutParams().height = tv_h;
		m_textView_success_infomation.getLayoutParams().height = tv_h;
		m_textView_success_Item1.getLayoutParams().height = tv_h;
		m_textView_head_success_Item1_PerMonthForEight.getLayoutParams().height = tv_h;
		m_textView_head_success_Item1_PerMonthForEighteen.getLayoutParams().height = tv_h;
		m_textView_head_success_Item1_PerMonthForTwentyeight.getLayoutParams().height = tv_h;
		m_textView_success_Item2.getLayoutParams().height = tv_h;
		m_textView_head_success_Item2_PerMonthForEight.getLayoutParams().height = tv_h;
		m_textView_head_success_Item2_PerMonthForEighteen.getLayoutParams().height = tv_h;
		m_textView_head_success_Item2_PerMonthForTwentyeight.getLayoutParams().height = tv_h;
		
		//宣告TextView
		m_textView_success_result = (TextView) view.findViewById(R.id.textView_success_result);
		m_textView_success_account_chose = (TextView) view.findViewById(R.id.textView_success_account_chose);
		m_textView_success_no_promise = (TextView) view.findViewById(R.id.textView_success_no_promise);
		m_textView_text_success_Item1_PerMonthForEight = (TextView) view.findViewById(R.id.textView_text_success_Item1_PerMonthForEight);
		m_textView_text_success_Item1_PerMonthForEighteen = (TextView) view.findViewById(R.id.textView_text_success_Item1_PerMonthForEighteen);
		m_textView_text_success_Item1_PerMonthForTwentyeight = (TextView) view.findViewById(R.id.textView_text_success_Item1_PerMonthForTwentyeight);
		
		m_textView_text_success_Item2_PerMonthForEight = (TextView) view.findViewById(R.id.textView_text_success_Item2_PerMonthForEight);
		m_textView_text_success_Item2_PerMonthForEighteen = (TextView) view.findViewById(R.id.textView_text_success_Item2_PerMonthForEighteen);
		m_textView_text_success_Item2_PerMonthForTwentyeight = (TextView) view.findViewById(R.id.textView_text_success_Item2_PerMonthForTwentyeight);
		
		//文字放大
		m_textView_success_result.setTextSize(Configuration.subTitSize);
		m_textView_success_account_chose.setTextSize(Configuration.subTitSize);
		m_textView_success_no_promise.setTextSize(Configuration.subTitSize);
		m_textView_text_success_Item1_PerMonthForEight.setTextSize(Configuration.subTitSize);
		m_textView_text_success_Item1_PerMonthForEighteen.setTextSize(Configuration.subTitSize);
		m_textView_text_success_Item1_PerMonthForTwentyeight.setTextSize(Configuration.subTitSize);
		m_textView_text_success_Item2_PerMonthForEight.setTextSize(Configuration.subTitSize);
		m_textView_text_success_Item2_PerMonthForEighteen.setTextSize(Configuration.subTitSize);
		m_textView_text_success_Item2_PerMonthForTwentyeight.setTextSize(Configuration.subTitSize);
		
		
		//宣告 單位
		m_textView_text_success_Item1_PerMonthForEight_unit = (TextView) view.findViewById(R.id.textView_text_success_Item1_PerMonthForEight_unit);
		m_textView_text_success_Item1_PerMonthForEighteen_nuit = (TextView) view.findViewById(R.id.textView_text_success_Item1_PerMonthForEighteen_nuit);
		m_textView_text_success_Item1_PerMonthForTwentyeight_unit = (TextView) view.findViewById(R.id.textView_text_success_Item1_PerMonthForTwentyeight_unit);
		
		m_textView_text_success_Item2_PerMonthForEight_unit = (TextView) view.findViewById(R.id.textView_text_success_Item2_PerMonthForEight_unit);
		m_textView_text_success_Item2_PerMonthForEighteen_unit = (TextView) view.findViewById(R.id.textView_text_success_Item2_PerMonthForEighteen_unit);
		m_textView_text_success_Item2_PerMonthForTwentyeight_unit = (TextView) view.findViewById(R.id.textView_text_success_Item2_PerMonthForTwentyeight_unit);
		
		//文字放大
		m_textView_text_success_Item1_PerMonthForEight_unit.setTextSize(Configuration.subTitSize);
		m_textView_text_success_Item1_PerMonthForEighteen_nuit.setTextSize(Configuration.subTitSize);
		m_textView_text_success_Item1_PerMonthForTwentyeight_unit.setTextSize(Configuration.subTitSize);
		m_textView_text_success_Item2_PerMonthForEight_unit.setTextSize(Configuration.subTitSize);
		m_textView_text_success_Item2_PerMonthForEighteen_unit.setTextSize(Configuration.subTitSize);
		m_textView_text_success_Item2_PerMonthForTwentyeight_unit.setTextSize(Configuration.subTitSize);
		
		// 返回
		m_Button_success_left = (Button) view
				.findViewById(R.id.button_success_left);
		// Button width is a quarter of the page width.
		m_Button_success_left.getLayoutParams().width = mPage.width / 4;
		m_Button_success_left.setOnClickListener(m_OnClickListener);

		// The inflated tree goes into the scroll view, and the scroll view into the page content;
		// the private constructor attaches this same view again for another instance.
		m_scrollViewMain.addView(view);

		LinearLayout temp = mPage.getContentUI();
		temp.addView(m_scrollViewMain);
	}
	
	// 資料回傳判斷
	@Override
	protected void onReceiveHtmlSuccess(String strTag, String strResult) {
		// The base class is always given the reply first; after that, only the commit tag is
		// handled here.
		super.onReceiveHtmlSuccess(strTag, strResult);
		
		if (strTag.equals("GoldTAMTTQCommit")) {
			GetGoldTAMTTQCommitApply(strResult);
		}
	}
		
	//資料 處理
	private void GetGoldTAMTTQCommitApply(String strResult){
		try {
			JSONObject jObj = new JSONObject(strResult);
			// "Result" holds JSON as a string, so it is parsed a second time before "rt" and "msg"
			// are read.
			JSONObject resObj = new JSONObject(jObj.getString("Result"));
			// Any rt other than "0000" is treated as a failure, and "msg" is read as plain text
			// for the dialog.
			if(!resObj.getString("rt").equals("0000")){
				String msg = resObj.getString("msg");
				Util.showMsgConfirm(mPage, msg,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// Closing the dialog leaves this page for the account menu, so a
								// failed result is never left on screen.
								dialog.dismiss();
								new AccountMenuPage(mPage);
							}
						});
			}
			else{
				// On success "msg" is an object that contains msgArray, unlike the failure branch,
				// where it is a string.
				JSONArray msgArray = resObj.getJSONObject("msg").getJSONArray("msgArray");
				
				// Entries are handled in array order. Keys that match none of the nine names are
				// skipped, and a repeated key overwrites the text written by the earlier one.
				for(int i = 0;i< msgArray.length();i++){
					String strkey = msgArray.getJSONObject(i).getString("key");
						if (strkey.equals(m_Result)) {
							GetValue(m_Result ,msgArray.getJSONObject(i).getString("value"));
						} else if (strkey.equals(m_ACTNO)) {
							GetValue(m_ACTNO ,msgArray.getJSONObject(i).getString("value"));
						} else if (strkey.equals(m_TAUACNO)) {
							GetValue(m_TAUACNO ,msgArray.getJSONObject(i).getString("value"));
						} else if (strkey.equals(m_TAMT1)) {
							GetValue(m_TAMT1 ,msgArray.getJSONObject(i).getString("value"));
						} else if (strkey.equals(m_TAMT2)) {
							GetValue(m_TAMT2 ,msgArray.getJSONObject(i).getString("value"));
						} else if (strkey.equals(m_TAMT3)) {
							GetValue(m_TAMT3 ,msgArray.getJSONObject(i).getString("value"));
						} else if (strkey.equals(m_TQ1)) {
							GetValue(m_TQ1 ,msgArray.getJSONObject(i).getString("value"));
						} else if (strkey.equals(m_TQ2)) {
							GetValue(m_TQ2 ,msgArray.getJSONObject(i).getString("value"));
						} else if (strkey.equals(m_TQ3)) {
							GetValue(m_TQ3 ,msgArray.getJSONObject(i).getString("value"));
						}
				}
			}			
		} catch (JSONException e) {
			e.printStackTrace();
			Util.showMsgConfirm(mPage, "無法取得交易結果，請稍後確認交易狀態。",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							dialog.dismiss();
							new AccountMenuPage(mPage);
						}
					});
		}
	}
	
	//依欄位顯示回傳值
	private void GetValue(String strKey ,String strValue){
		
		// Every key, including the result and account keys, turns a value of exactly "0" into the
		// no_promise text before it is dispatched.
		if (strValue.equals("0")) {
			strValue = mPage.getResources().getString(
					R.string.pelase_no_promise);
		}
		// The first three keys are copied into their views as they are. The second if chain below
		// is separate and handles only the six item keys.
		if (strKey.equals(m_Result)) {
			m_textView_success_result.setText(strValue);
		} else if (strKey.equals(m_ACTNO)) {
			m_textView_success_account_chose.setText(strValue);
		} else if (strKey.equals(m_TAUACNO)) {
			m_textView_success_no_promise.setText(strValue);
		}
		
		
		// For each item, status "3" with flag "N" shows payment-failed whatever the value.
		// Otherwise flag "Y" shows the value in blue, and flag "N" shows no_modify unless the
		// value was "0". With flag "N" and status "1", value "3000" shows no_modify and value "0"
		// shows no_promise; with flag "Y" and status "3", it shows "3000" in blue.
		if (strKey.equals(m_TAMT1)) {
			if (m_TAMT1_Status.equals("3") && m_TAMT1_flag.equals("N")) {
				m_textView_text_success_Item1_PerMonthForEight.setText(mPage
						.getResources().getString(R.string.pelase_cut_payment_failed));
			} else {
				// A flag that is neither "Y" nor "N" falls through both branches and shows the
				// value unchanged, without a colour.
				if (m_TAMT1_flag.equals("Y")) {
					m_textView_text_success_Item1_PerMonthForEight
					.setTextColor(Color.BLUE);
				} else if (m_TAMT1_flag.equals("N")
						&& !strValue.equals(mPage.getResources().getString(
								R.string.pelase_no_promise))) {
					strValue = mPage.getResources().getString(
							R.string.no_modify);
				}
				m_textView_text_success_Item1_PerMonthForEight.setText(strValue);
			}
		} else if (strKey.equals(m_TAMT2)) {
			// Same rules as TAMT1, with the second flag and status, writing to the Item1 eighteen
			// view.
			if (m_TAMT2_Status.equals("3") && m_TAMT2_flag.equals("N")) {
				m_textView_text_success_Item1_PerMonthForEighteen.setText(mPage
						.getResources().getString(R.string.pelase_cut_payment_failed));
			} else {
				if (m_TAMT2_flag.equals("Y")) {
					m_textView_text_success_Item1_PerMonthForEighteen
					.setTextColor(Color.BLUE);
				} else if (m_TAMT2_flag.equals("N")
						&& !strValue.equals(mPage.getResources().getString(
								R.string.pelase_no_promise))) {
					strValue = mPage.getResources().getString(
							R.string.no_modify);
				}
				m_textView_text_success_Item1_PerMonthForEighteen.setText(strValue);
			}
		} else if (strKey.equals(m_TAMT3)) {
			// Same rules, with the third flag and status, writing to the Item1 twenty-eight view.
			if (m_TAMT3_Status.equals("3") && m_TAMT3_flag.equals("N")) {
				m_textView_text_success_Item1_PerMonthForTwentyeight.setText(mPage
						.getResources().getString(R.string.pelase_cut_payment_failed));
			} else {
				if (m_TAMT3_flag.equals("Y")) {
					m_textView_text_success_Item1_PerMonthForTwentyeight
					.setTextColor(Color.BLUE);
				} else if (m_TAMT3_flag.equals("N")
						&& !strValue.equals(mPage.getResources().getString(
								R.string.pelase_no_promise))) {
					strValue = mPage.getResources().getString(
							R.string.no_modify);
				}
				m_textView_text_success_Item1_PerMonthForTwentyeight.setText(strValue);
			}	
		} else if (strKey.equals(m_TQ1)) {
			// TQ keys follow the identical status, flag and value rules, but write to the Item2
			// row.
			if (m_TQ1_Status.equals("3") && m_TQ1_flag.equals("N")) {
				m_textView_text_success_Item2_PerMonthForEight.setText(mPage
						.getResources().getString(R.string.pelase_cut_payment_failed));
			} else {
				// setTextColor is never reset anywhere in this class, so once a view is blue it
				// stays blue for any later text.
				if (m_TQ1_flag.equals("Y")) {
					m_textView_text_success_Item2_PerMonthForEight.setTextColor(Color.BLUE);
				} else if (m_TQ1_flag.equals("N") && !strValue.equals(mPage.getResources().getString(R.string.pelase_no_promise))) {
					strValue = mPage.getResources().getString(R.string.no_modify);
				}
				m_textView_text_success_Item2_PerMonthForEight.setText(strValue);
			}
		} else if (strKey.equals(m_TQ2)) {
			// Same rules for TQ2, writing to the Item2 eighteen view.
			if (m_TQ2_Status.equals("3") && m_TQ2_flag.equals("N")) {
				m_textView_text_success_Item2_PerMonthForEighteen.setText(mPage
						.getResources().getString(R.string.pelase_cut_payment_failed));
			} else {
				if (m_TQ2_flag.equals("Y")) {
					m_textView_text_success_Item2_PerMonthForEighteen.setTextColor(Color.BLUE);
				} else if (m_TQ2_flag.equals("N") && !strValue.equals(mPage.getResources().getString(R.string.pelase_no_promise))) {
					strValue = mPage.getResources().getString(R.string.no_modify);
				}
				m_textView_text_success_Item2_PerMonthForEighteen.setText(strValue);
			}
		} else if (strKey.equals(m_TQ3)) {
			// Same rules for TQ3, writing to the Item2 twenty-eight view.
			if (m_TQ3_Status.equals("3") && m_TQ3_flag.equals("N")) {
				m_textView_text_success_Item2_PerMonthForTwentyeight.setText(mPage
						.getResources().getString(R.string.pelase_cut_payment_failed));
			} else {
				if (m_TQ3_flag.equals("Y")) {
					m_textView_text_success_Item2_PerMonthForTwentyeight.setTextColor(Color.BLUE);
				} else if (m_TQ3_flag.equals("N") && !strValue.equals(mPage.getResources().getString(R.string.pelase_no_promise))) {
					strValue = mPage.getResources().getString(R.string.no_modify);
				}
				m_textView_text_success_Item2_PerMonthForTwentyeight.setText(strValue);
			}
		}
	}

}
