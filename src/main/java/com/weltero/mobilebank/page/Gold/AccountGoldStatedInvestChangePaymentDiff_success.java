/*
 * Shows the outcome of a commit request for changes to six payment items. The public constructor
 * stores a status and flag for each item and builds the screen from a layout. It then sends the
 * request tagged "GoldTAMTTQCommit", carrying the two passwords it was given. When a reply with
 * that tag arrives, onReceiveHtmlSuccess hands it to the parser. The parser either shows the
 * server's error message in a dialog, or walks a key/value array and passes each recognised pair
 * to GetValue. GetValue chooses the text for each value view from the stored status and flag; both
 * dialogs and the left button open AccountMenuPage.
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
 * Result page whose value views start with their layout text and are filled only once the commit
 * reply has been parsed.
 */
public class AccountGoldStatedInvestChangePaymentDiff_success extends DefaultPage {
	/**
	 * Root view created in buildUI and added to the page's content area; the private constructor
	 * adds another instance's copy of this view instead.
	 */
	private ScrollView m_scrollViewMain;
	// accountgold_statedinvestchangepaymentdiff_success_scrollview
	private TextView m_textView_head_diff_success_result = null;
	private TextView m_textView_head_diff_success_account = null;
	private TextView m_textView_head_diff_success_PromiseAccount = null;
	private TextView m_textView_head_diff_success_infomation = null;
	private TextView m_textView_head_diff_success_item1 = null;
	private TextView m_textView_head_diff_success_Item1_PerMonthForEight = null;
	private TextView m_textView_head_diff_success_Item1_PerMonthForEighteen = null;
	private TextView m_textView_head_diff_success_Item1_PerMonthForTwentyeight = null;
	private TextView m_textView_head_diff_success_Item2 = null;
	private TextView m_textView_head_diff_success_Item2_PerMonthForEight = null;
	private TextView m_textView_head_diff_success_Item2_PerMonthForEighteen = null;
	private TextView m_textView_head_diff_success_Item2_PerMonthForTwentyeight = null;

	/**
	 * Value views that GetValue writes, one per reply key; the first three take the result, ACTNO
	 * and TAUACNO values.
	 */
	private TextView m_textView_text_diff_success_result = null;
	private TextView m_textView_text_diff_success_account_chose = null;
	private TextView m_textView_text_diff_success_no_promise = null;
	private TextView m_textView_text_diff_success_Item1_PerMonthForEight = null;// 每月-8日-定期定額-台幣扣款
	private TextView m_textView_text_diff_success_Item1_PerMonthForEighteen = null;// 每月-18日-定期定額-台幣扣款
	private TextView m_textView_text_diff_success_Item1_PerMonthForTwentyeight = null;// 每月-28日-定期定額-台幣扣款
	private TextView m_textView_text_diff_success_Item2_PerMonthForEight = null;// 每月-8日-定期定量-實體黃金扣款
	private TextView m_textView_text_diff_success_Item2_PerMonthForEighteen = null;// 每月-18日-定期定量-實體黃金扣款
	private TextView m_textView_text_diff_success_Item2_PerMonthForTwentyeight = null;// 每月-28日-定期定量-實體黃金扣款

	/**
	 * Unit views are only looked up and sized, never written, so they keep their layout text.
	 */
	private TextView m_textView_text_diff_success_Item1_PerMonthForEight_unit = null;
	private TextView m_textView_text_diff_success_Item1_PerMonthForEighteen_nuit = null;
	private TextView m_textView_text_diff_success_Item1_PerMonthForTwentyeight_unit = null;
	private TextView m_textView_text_diff_success_Item2_PerMonthForEight_unit = null;
	private TextView m_textView_text_diff_success_Item2_PerMonthForEighteen_unit = null;
	private TextView m_textView_text_diff_success_Item2_PerMonthForTwentyeight_unit = null;

	/**
	 * Only button handled by m_OnClickListener; it leaves for AccountMenuPage.
	 */
	private Button m_button_diff_success_left = null;

	/**
	 * Row height of 60 density-independent units in pixels. The int cast truncates, so a density
	 * of 1.5 gives 90 and 2.0 gives 120.
	 */
	private int tv_h = (int) (60 * Configuration.SCREEN_DENSITY);

	/**
	 * Keys matched exactly against each "key" in the reply's msgArray; the first is a Chinese
	 * label rather than a code, so it must match the server text character for character.
	 */
	private String m_Result = "交易結果：";
	private String m_ACTNO = "ACTNO";
	private String m_TAUACNO = "TAUACNO";
	private String m_TAMT1 = "TAMT1";
	private String m_TAMT2 = "TAMT2";
	private String m_TAMT3 = "TAMT3";
	private String m_TQ1 = "TQ1";
	private String m_TQ2 = "TQ2";
	private String m_TQ3 = "TQ3";

	/**
	 * Per-item status from the caller. A status of "3" together with flag "N" makes GetValue show
	 * the failed-payment text instead of the server value.
	 */
	private String m_TAMT1_Status = null;
	private String m_TAMT2_Status = null;
	private String m_TAMT3_Status = null;
	private String m_TQ1_Status = null;
	private String m_TQ2_Status = null;
	private String m_TQ3_Status = null;
	
	/**
	 * Per-item flags. The "N" defaults are always replaced by the constructor's arguments, so a
	 * null argument leaves a null field.
	 */
	private String m_TAMT1_Flag = "N";
	private String m_TAMT2_Flag = "N";
	private String m_TAMT3_Flag = "N";
	private String m_TQ1_Flag = "N";
	private String m_TQ2_Flag = "N";
	private String m_TQ3_Flag = "N";
	

	/**
	 * Appended directly after the commit URL prefix in the request string, ahead of
	 * "&oneTimePasswd=".
	 */
	private String m_strKindType = "change";


	// Rebuilds the page from an existing instance, reusing its scroll view
	private AccountGoldStatedInvestChangePaymentDiff_success(
			DefaultPage defaultPage) {
		// Attaches to the same MainPage as the given page.
		super(defaultPage.mPage);
		LinearLayout temp = mPage.getContentUI();
		// The cast needs defaultPage to be this class, otherwise ClassCastException; this
		// instance's own m_scrollViewMain and stored statuses stay unset.
		temp.addView(((AccountGoldStatedInvestChangePaymentDiff_success) defaultPage).m_scrollViewMain);
		// Empties the shared page stack once the view is attached.
		Configuration.DEFAULT_PAGE_STACK.clear();
	}

	/**
	 * All six statuses must be non-null, and so must each flag whose status is not "3". GetValue
	 * calls equals on them and would throw NullPointerException when that key arrives.
	 */
	public AccountGoldStatedInvestChangePaymentDiff_success(MainPage mPage,
			String m_strOneTimePassword, String strOTP, String TAMT1_Status,
			String TAMT2_Status, String TAMT3_Status, String TQ1_Status,
			String TQ2_Status, String TQ3_Status, String TAMT1_Flag,
			String TAMT2_Flag, String TAMT3_Flag, String TQ1_Flag,
			String TQ2_Flag, String TQ3_Flag) {
		super(mPage);
		m_TAMT1_Status = TAMT1_Status;
		m_TAMT2_Status = TAMT2_Status;
		m_TAMT3_Status = TAMT3_Status;
		m_TQ1_Status = TQ1_Status;
		m_TQ2_Status = TQ2_Status;
		m_TQ3_Status = TQ3_Status;
		
		m_TAMT1_Flag = TAMT1_Flag;
		m_TAMT2_Flag = TAMT2_Flag;
		m_TAMT3_Flag = TAMT3_Flag;
		m_TQ1_Flag = TQ1_Flag;
		m_TQ2_Flag = TQ2_Flag;
		m_TQ3_Flag = TQ3_Flag;
		
		// The UI must exist before the request is sent, because the reply handler writes straight
		// into the views found here.
		buildUI();

		// The first token is the request URL: prefix, kind type, then the one-time password and
		// OTP as query parameters. The second token is the tag that onReceiveHtmlSuccess compares
		// against.
		final String tokens[] = {
				String.valueOf(Configuration.GoldTAMTTQCommit) + m_strKindType
						+ "&oneTimePasswd=" + m_strOneTimePassword + "&gotp="
						+ strOTP, "GoldTAMTTQCommit" };
		 
		// Results reach this page through onReceiveHtmlSuccess, which ignores any other tag.
		new DownloadHtmlWithTag().execute(tokens);
	}

	@Override
	public void initUI() {
		super.initUI();
		mPage.setMenuTitle("黃金異動結果");
		mPage.setHeadLeftButton("返回");
		mPage.setHeadRightButton("登出");
		setOnHeadBtnClickListener(this);
	}

	/**
	 * Inflates the result layout, looks up every label, value and unit view, and gives each the
	 * same text size. It fixes label heights to tv_h, sizes the button, then wraps everything in a
	 * new ScrollView added to the content area.
	 */
	private void buildUI() {
		m_scrollViewMain = new ScrollView(mPage);
		// The sides and bottom scale with density through Util.multiplyWithDensity, but the top
		// stays a fixed 30 pixels.
		m_scrollViewMain.setPadding(Util.multiplyWithDensity(10), 30,
				Util.multiplyWithDensity(10), Util.multiplyWithDensity(10));

		// Inflated with a null root; the children still carry layout params from their parents
		// inside the layout, which the height and width changes below rely on.
		View view = LayoutInflater
				.from(mPage)
				.inflate(
						R.layout.accountgold_statedinvestchangepaymentdiff_success_scrollview,
						null);
		// Head
		m_textView_head_diff_success_result = (TextView) view
				.findViewById(R.id.textView_head_diff_success_result);
		m_textView_head_diff_success_account = (TextView) view
				.findViewById(R.id.textView_head_diff_success_account);
		m_textView_head_diff_success_PromiseAccount = (TextView) view
				.findViewById(R.id.textView_head_diff_success_PromiseAccount);
		m_textView_head_diff_success_infomation = (TextView) view
				.findViewById(R.id.textView_head_diff_success_infomation);
		m_textView_head_diff_success_item1 = (TextView) view
				.findViewById(R.id.textView_head_diff_success_item1);
		m_textView_head_diff_success_Item1_PerMonthForEight = (TextView) view
				.findViewById(R.id.textView_head_diff_success_Item1_PerMonthForEight);
		m_textView_head_diff_success_Item1_PerMonthForEighteen = (TextView) view
				.findViewById(R.id.textView_head_diff_success_Item1_PerMonthForEighteen);
		m_textView_head_diff_success_Item1_PerMonthForTwentyeight = (TextView) view
				.findViewById(R.id.textView_head_diff_success_Item1_PerMonthForTwentyeight);
		m_textView_head_diff_success_Item2 = (TextView) view
				.findViewById(R.id.textView_head_diff_success_Item2);
		m_textView_head_diff_success_Item2_PerMonthForEight = (TextView) view
				.findViewById(R.id.textView_head_diff_success_Item2_PerMonthForEight);
		m_textView_head_diff_success_Item2_PerMonthForEighteen = (TextView) view
				.findViewById(R.id.textView_head_diff_success_Item2_PerMonthForEighteen);
		m_textView_head_diff_success_Item2_PerMonthForTwentyeight = (TextView) view
				.findViewById(R.id.textView_head_diff_success_Item2_PerMonthForTwentyeight);

		// Head text size
		m_textView_head_diff_success_result.setTextSize(Configuration.subTitSize);
		// Every view gets Configuration.subTitSize, so one change there resizes the whole page.
		m_textView_head_diff_success_account.setTextSize(Configuration.subTitSize);
		m_textView_head_diff_success_PromiseAccount.setTextSize(Configuration.subTitSize);
		m_textView_head_diff_success_infomation.setTextSize(Configuration.subTitSize);
		m_textView_head_diff_success_item1.setTextSize(Configuration.subTitSize);
		m_textView_head_diff_success_Item1_PerMonthForEight.setTextSize(Configuration.subTitSize);
		m_textView_head_diff_success_Item1_PerMonthForEighteen.setTextSize(Configuration.subTitSize);
		m_textView_head_diff_success_Item1_PerMonthForTwentyeight.setTextSize(Configuration.subTitSize);
		m_textView_head_diff_success_Item2.setTextSize(Configuration.subTitSize);
		m_textView_head_diff_success_Item2_PerMonthForEight.setTextSize(Configuration.subTitSize);
		m_textView_head_diff_success_Item2_PerMonthForEighteen.setTextSize(Configuration.subTitSize);
		m_textView_head_diff_success_Item2_PerMonthForTwentyeight.setTextSize(Configuration.subTitSize);

		// Head
		m_textView_head_diff_success_result.getLayoutParams().height = tv_h;
		// These heights are set before the first layout pass, so no extra layout request is
		// needed.
		m_textView_head_diff_success_account.getLayoutParams().height = tv_h;
		m_textView_head_diff_success_PromiseAccount.getLayoutParams().height = tv_h;
		m_textView_head_diff_success_infomation
				.getLayoutParams().height = tv_h;
		m_textView_head_diff_success_item1.getLayoutParams().height = tv_h;
		m_textView_head_diff_success_Item1_PerMonthForEight
				.getLayoutParams().height = tv_h;
		m_textView_head_diff_success_Item1_PerMonthForEighteen
				.getLayoutParams().height = tv_h;
		m_textView_head_diff_success_Item1_PerMonthForTwentyeight
				.getLayoutParams().height = tv_h;
		m_textView_head_diff_success_Item2.getLayoutParams().height = tv_h;
		m_textView_head_diff_success_Item2_PerMonthForEight
				.getLayoutParams().height = tv_h;
		m_textView_head_diff_success_Item2_PerMonthForEighteen
				.getLayoutParams().height = tv_h;
		m_textView_head_diff_success_Item2_PerMonthForTwentyeight
				.getLayoutParams().height = tv_h;

		// Text
		m_textView_text_diff_success_result = (TextView) view
				.findViewById(R.id.textView_text_diff_success_result);
		// Each ID must exist in the layout; a missing one yields null and the setTextSize calls
		// below would throw.
		m_textView_text_diff_success_account_chose = (TextView) view
				.findViewById(R.id.textView_text_diff_success_account_chose);
		m_textView_text_diff_success_no_promise = (TextView) view
				.findViewById(R.id.textView_text_diff_success_no_promise);
		m_textView_text_diff_success_Item1_PerMonthForEight = (TextView) view
				.findViewById(R.id.textView_text_diff_success_Item1_PerMonthForEight);
		m_textView_text_diff_success_Item1_PerMonthForEighteen = (TextView) view
				.findViewById(R.id.textView_text_diff_success_Item1_PerMonthForEighteen);
		m_textView_text_diff_success_Item1_PerMonthForTwentyeight = (TextView) view
				.findViewById(R.id.textView_text_diff_success_Item1_PerMonthForTwentyeight);
		m_textView_text_diff_success_Item2_PerMonthForEight = (TextView) view
				.findViewById(R.id.textView_text_diff_success_Item2_PerMonthForEight);
		m_textView_text_diff_success_Item2_PerMonthForEighteen = (TextView) view
				.findViewById(R.id.textView_text_diff_success_Item2_PerMonthForEighteen);
		m_textView_text_diff_success_Item2_PerMonthForTwentyeight = (TextView) view
				.findViewById(R.id.textView_text_diff_success_Item2_PerMonthForTwentyeight);

		// Text size
		m_textView_text_diff_success_result
				.setTextSize(Configuration.subTitSize);
		m_textView_text_diff_success_account_chose
				.setTextSize(Configuration.subTitSize);
		m_textView_text_diff_success_no_promise
				.setTextSize(Configuration.subTitSize);
		m_textView_text_diff_success_Item1_PerMonthForEight
				.setTextSize(Configuration.subTitSize);
		m_textView_text_diff_success_Item1_PerMonthForEighteen
				.setTextSize(Configuration.subTitSize);
		m_textView_text_diff_success_Item1_PerMonthForTwentyeight
				.setTextSize(Configuration.subTitSize);
		m_textView_text_diff_success_Item2_PerMonthForEight
				.setTextSize(Configuration.subTitSize);
		m_textView_text_diff_success_Item2_PerMonthForEighteen
				.setTextSize(Configuration.subTitSize);
		m_textView_text_diff_success_Item2_PerMonthForTwentyeight
				.setTextSize(Configuration.subTitSize);

		// unit
		m_textView_text_diff_success_Item1_PerMonthForEight_unit = (TextView) view
				.findViewById(R.id.textView_text_diff_success_Item1_PerMonthForEight_unit);
		// Field and ID both use the spelling "nuit", so a rename must change both.
		m_textView_text_diff_success_Item1_PerMonthForEighteen_nuit = (TextView) view
				.findViewById(R.id.textView_text_diff_success_Item1_PerMonthForEighteen_nuit);
		m_textView_text_diff_success_Item1_PerMonthForTwentyeight_unit = (TextView) view
				.findViewById(R.id.textView_text_diff_success_Item1_PerMonthForTwentyeight_unit);
		m_textView_text_diff_success_Item2_PerMonthForEight_unit = (TextView) view
				.findViewById(R.id.textView_text_diff_success_Item2_PerMonthForEight_unit);
		m_textView_text_diff_success_Item2_PerMonthForEighteen_unit = (TextView) view
				.findViewById(R.id.textView_text_diff_success_Item2_PerMonthForEighteen_unit);
		m_textView_text_diff_success_Item2_PerMonthForTwentyeight_unit = (TextView) view
				.findViewById(R.id.textView_text_diff_success_Item2_PerMonthForTwentyeight_unit);

		m_textView_text_diff_success_Item1_PerMonthForEight_unit
				.setTextSize(Configuration.subTitSize);
		m_textView_text_diff_success_Item1_PerMonthForEighteen_nuit
				.setTextSize(Configuration.subTitSize);
		m_textView_text_diff_success_Item1_PerMonthForTwentyeight_unit
				.setTextSize(Configuration.subTitSize);
		m_textView_text_diff_success_Item2_PerMonthForEight_unit
				.setTextSize(Configuration.subTitSize);
		m_textView_text_diff_success_Item2_PerMonthForEighteen_unit
				.setTextSize(Configuration.subTitSize);
		m_textView_text_diff_success_Item2_PerMonthForTwentyeight_unit
				.setTextSize(Configuration.subTitSize);

		// button
		m_button_diff_success_left = (Button) view
				.findViewById(R.id.button_diff_success_left);
		// A quarter of the page width; a 1080-pixel-wide page gives 270.
		m_button_diff_success_left.getLayoutParams().width = mPage.width / 4;
		// Shared listener; it switches on the clicked view's ID.
		m_button_diff_success_left.setOnClickListener(m_OnClickListener);

		// The inflated tree becomes the ScrollView's only child, so longer content scrolls.
		m_scrollViewMain.addView(view);

		LinearLayout temp = mPage.getContentUI();

		// Added to the live content area at once, before any reply has arrived.
		temp.addView(m_scrollViewMain);

	}

	View.OnClickListener m_OnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// Opens the account menu directly; no server call is made from here.
			case R.id.button_diff_success_left:
				new AccountMenuPage(AccountGoldStatedInvestChangePaymentDiff_success.this.mPage);
				break;
			}
		}
	};

	@Override
	protected void onReceiveHtmlSuccess(String strTag, String strResult) {
		// The base handler runs first, for every tag.
		super.onReceiveHtmlSuccess(strTag, strResult);
		// Only the commit reply is parsed. Its tag string must stay equal to the second token sent
		// from the constructor.
		if (strTag.equals("GoldTAMTTQCommit")) {
			GetGoldTAMTTQCommitChannge(strResult);
		}
	}

	/**
	 * Parses the commit reply. "Result" holds a JSON object encoded as a string, hence the second
	 * parse. A JSONException anywhere stops parsing and prints a trace: fields already written
	 * stay, the rest keep their layout text, and the user is told the result could not be read.
	 */
	private void GetGoldTAMTTQCommitChannge(String strResult) {
		try {
			// Outer envelope; a missing "Result" key throws JSONException and reaches the catch
			// below.
			JSONObject jObj = new JSONObject(strResult);
			JSONObject resObj = new JSONObject(jObj.getString("Result"));
			String rt = resObj.getString("rt");
			// "0000" is the only success code. Any other code, including an empty string, takes
			// the error path.
			if (!rt.equals("0000")) {

				// On the error path "msg" is read as a plain string, while on success the same key
				// must be an object.
				String msg = resObj.getString("msg");

				// The dialog's confirm both dismisses it and opens AccountMenuPage, so the user
				// leaves this page after an error.
				Util.showMsgConfirm(mPage, msg,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								new AccountMenuPage(
										AccountGoldStatedInvestChangePaymentDiff_success.this.mPage);
							}
						});
			}

			else {
				// On success "msg" must be an object holding "msgArray"; if it is not, a
				// JSONException is thrown and the catch dialog is shown.
				JSONObject msgObj = resObj.getJSONObject("msg");
				JSONArray msgArray = msgObj.getJSONArray("msgArray");
				// An empty array updates nothing, so every value view keeps its layout text.
				// Entries may come in any order, and a repeated key overwrites the earlier value.
				for (int i = 0; i < msgArray.length(); i++) {
					// Each entry needs a "key" string; keys that match none of the nine constants
					// are skipped.
					String strkey = msgArray.getJSONObject(i).getString("key");

					// Entries are dispatched by exact match on the key; GetValue repeats the same
					// match to choose the view.
					if (strkey.equals(m_Result)) {
						GetValue(m_Result, msgArray.getJSONObject(i).getString(
								"value"));
					}

					else if (strkey.equals(m_ACTNO)) {
						GetValue(m_ACTNO, msgArray.getJSONObject(i).getString(
								"value"));
					}

					else if (strkey.equals(m_TAUACNO)) {
						GetValue(m_TAUACNO,
								msgArray.getJSONObject(i).getString("value"));
					}

					else if (strkey.equals(m_TAMT1)) {
						GetValue(m_TAMT1,
								msgArray.getJSONObject(i).getString("value"));
					}

					else if (strkey.equals(m_TAMT2)) {
						GetValue(m_TAMT2,
								msgArray.getJSONObject(i).getString("value"));
					}

					else if (strkey.equals(m_TAMT3)) {
						GetValue(m_TAMT3,
								msgArray.getJSONObject(i).getString("value"));
					}

					else if (strkey.equals(m_TQ1)) {
						GetValue(m_TQ1,
								msgArray.getJSONObject(i).getString("value"));
					}

					else if (strkey.equals(m_TQ2)) {
						GetValue(m_TQ2,
								msgArray.getJSONObject(i).getString("value"));
					}

					else if (strkey.equals(m_TQ3)) {
						GetValue(m_TQ3,
								msgArray.getJSONObject(i).getString("value"));
					}
				}
			}

		} catch (JSONException e) {
			// Entries processed before the failure stay shown behind the dialog, which also leads
			// back to AccountMenuPage.
			e.printStackTrace();
			Util.showMsgConfirm(mPage, "無法取得交易結果，請查詢帳戶確認交易狀態",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							new AccountMenuPage(
									AccountGoldStatedInvestChangePaymentDiff_success.this.mPage);
						}
					});
		}

	}

	/**
	 * Turns one reply value into display text and writes it to the view for its key. A value of
	 * exactly "0" first becomes the no-promise text, for every key. For the six payment items the
	 * stored status and flag then choose the outcome. Status "3" with flag "N" shows the failed
	 * text and ignores the value. Flag "Y" turns the text blue and shows the value. Flag "N" shows
	 * the no-modify text unless the value became the no-promise text. Any other flag shows the
	 * value unchanged.
	 */
	private void GetValue(String strKey, String strValue) {
		// Done before any key check, so an account value of "0" is also shown as the no-promise
		// text.
		if (strValue.equals("0")) {
			strValue = mPage.getResources().getString(R.string.pelase_no_promise);
		}

		// The first three keys write the value unchanged apart from the "0" rule.
		if (strKey.equals(m_Result)) {
			m_textView_text_diff_success_result.setText(strValue);
		}

		else if (strKey.equals(m_ACTNO)) {
			m_textView_text_diff_success_account_chose.setText(strValue);
		}

		else if (strKey.equals(m_TAUACNO)) {
			m_textView_text_diff_success_no_promise.setText(strValue);
		}

		// A new if rather than else-if: the first three keys also reach this chain but match none
		// of its six keys, so nothing more happens for them.
		if (strKey.equals(m_TAMT1)) {
			// Example: status "3" and flag "N" show the failed text whatever the server sent; with
			// flag "Y" this branch is skipped.
			if (m_TAMT1_Status.equals("3") && m_TAMT1_Flag.equals("N")) {
				m_textView_text_diff_success_Item1_PerMonthForEight
				.setText(mPage.getResources().getString(R.string.pelase_cut_payment_failed));
			}else{
				// Only the colour is changed here; the value itself is written below. Blue text
				// stays set, because nothing resets the colour.
				if(m_TAMT1_Flag.equals("Y")){
					m_textView_text_diff_success_Item1_PerMonthForEight
					.setTextColor(Color.BLUE);
				}else if(m_TAMT1_Flag.equals("N")){
					// Example: value "5000" with flag "N" becomes the no-modify text, while value
					// "0" keeps the no-promise text set above.
					if(!strValue.equals(mPage.getResources().getString(R.string.pelase_no_promise))){
						strValue = mPage.getResources().getString(R.string.no_modify);
					}
				}
				// Reached for every flag when the failed case does not apply; with a flag other
				// than "Y" or "N" the value is shown as received.
				m_textView_text_diff_success_Item1_PerMonthForEight
					.setText(strValue);
			}
						
		}

		else if (strKey.equals(m_TAMT2)) {

			// Same rules as the TAMT1 item above, applied to the second amount view and its status
			// and flag.
			if (m_TAMT2_Status.equals("3") && m_TAMT2_Flag.equals("N")) {
				m_textView_text_diff_success_Item1_PerMonthForEighteen
				.setText(mPage.getResources().getString(R.string.pelase_cut_payment_failed));
			}else{
				if(m_TAMT2_Flag.equals("Y")){
					m_textView_text_diff_success_Item1_PerMonthForEighteen
					.setTextColor(Color.BLUE);
				}else if(m_TAMT2_Flag.equals("N")){
					if(!strValue.equals(mPage.getResources().getString(R.string.pelase_no_promise))){
						strValue = mPage.getResources().getString(R.string.no_modify);
					}
				}
				m_textView_text_diff_success_Item1_PerMonthForEighteen
					.setText(strValue);
			}
		}

		else if (strKey.equals(m_TAMT3)) {

			// Same rules again, for the third amount view.
			if (m_TAMT3_Status.equals("3") && m_TAMT3_Flag.equals("N")) {
				m_textView_text_diff_success_Item1_PerMonthForTwentyeight
				.setText(mPage.getResources().getString(R.string.pelase_cut_payment_failed));
			}else{
				if(m_TAMT3_Flag.equals("Y")){
					m_textView_text_diff_success_Item1_PerMonthForTwentyeight
					.setTextColor(Color.BLUE);
				}else if(m_TAMT3_Flag.equals("N")){
					if(!strValue.equals(mPage.getResources().getString(R.string.pelase_no_promise))){
						strValue = mPage.getResources().getString(R.string.no_modify);
					}
				}
				m_textView_text_diff_success_Item1_PerMonthForTwentyeight
					.setText(strValue);
			}
		}

		else if (strKey.equals(m_TQ1)) {

			// The TQ keys follow the same pattern but write to the second group of three value
			// views.
			if (m_TQ1_Status.equals("3")  && m_TQ1_Flag.equals("N")) {
				m_textView_text_diff_success_Item2_PerMonthForEight
				.setText(mPage.getResources().getString(R.string.pelase_cut_payment_failed));
			}else{
				if(m_TQ1_Flag.equals("Y")){
					m_textView_text_diff_success_Item2_PerMonthForEight
					.setTextColor(Color.BLUE);
				}else if(m_TQ1_Flag.equals("N")){
					if(!strValue.equals(mPage.getResources().getString(R.string.pelase_no_promise))){
						strValue = mPage.getResources().getString(R.string.no_modify);
					}
				}
				m_textView_text_diff_success_Item2_PerMonthForEight
					.setText(strValue);
			}
		}

		else if (strKey.equals(m_TQ2)) {

			// Same rules as TQ1, for the second view in that group.
			if (m_TQ2_Status.equals("3") && m_TQ2_Flag.equals("N")) {
				m_textView_text_diff_success_Item2_PerMonthForEighteen
				.setText(mPage.getResources().getString(R.string.pelase_cut_payment_failed));
			}else{
				if(m_TQ2_Flag.equals("Y")){
					m_textView_text_diff_success_Item2_PerMonthForEighteen
					.setTextColor(Color.BLUE);
				}else if(m_TQ2_Flag.equals("N")){
					if(!strValue.equals(mPage.getResources().getString(R.string.pelase_no_promise))){
						strValue = mPage.getResources().getString(R.string.no_modify);
					}
				}
				m_textView_text_diff_success_Item2_PerMonthForEighteen
					.setText(strValue);
			}
		}

		else if (strKey.equals(m_TQ3)) {

			// Last item. A null TQ3 status throws NullPointerException here, and so does a null
			// flag when the status is not "3"; the parser's catch handles only JSONException.
			if (m_TQ3_Status.equals("3") && m_TQ3_Flag.equals("N")) {
				m_textView_text_diff_success_Item2_PerMonthForTwentyeight
				.setText(mPage.getResources().getString(R.string.pelase_cut_payment_failed));
			}else{
				if(m_TQ3_Flag.equals("Y")){
					m_textView_text_diff_success_Item2_PerMonthForTwentyeight
					.setTextColor(Color.BLUE);
				}else if(m_TQ3_Flag.equals("N")){
					if(!strValue.equals(mPage.getResources().getString(R.string.pelase_no_promise))){
						strValue = mPage.getResources().getString(R.string.no_modify);
					}
				}
				m_textView_text_diff_success_Item2_PerMonthForTwentyeight
					.setText(strValue);
			}
		}

	}

							
}
