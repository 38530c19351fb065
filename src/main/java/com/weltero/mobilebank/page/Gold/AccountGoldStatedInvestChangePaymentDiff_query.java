/*
 * Shows and edits a gold account's regular-investment settings: three monthly money amounts keyed
 * TAMT1–TAMT3 and three monthly gram quantities keyed TQ1–TQ3. The public constructor builds the
 * scroll view and starts a download tagged "GoldTAMTTQAccount". onReceiveHtmlSuccess parses the
 * reply, and GetValueData fills each slot, storing its raw server value and status. Tapping an
 * editable slot opens a number dialog; the input is validated, compared with the stored server
 * value, and that comparison sets the slot's Y/N flag. The change button passes the account texts,
 * flag-plus-value strings and statuses to AccountGoldStatedInvestChangePaymentDiff_down, but only
 * when at least one flag is Y.
 */
package com.weltero.mobilebank.page.Gold;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.InputType;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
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
 * Extends DefaultPage and uses its mPage for the content area, head buttons, resources and
 * dialogs.
 */
public class AccountGoldStatedInvestChangePaymentDiff_query extends DefaultPage {

	/**
	 * Root view that holds the inflated layout; buildUI adds it to mPage's content area, and the
	 * private constructor reattaches it to another page.
	 */
	private ScrollView m_scrollViewMain;
	/**
	 * Heading labels. GetValueData greys the six Item1/Item2 per-month headings whenever their
	 * slot is not editable.
	 */
	private TextView m_textView_head_diff_query_account = null;
	private TextView m_textView_head_diff_query_PromiseAccount = null;
	private TextView m_textView_head_diff_query_infomation = null;
	private TextView m_textView_head_diff_query_item1 = null;
	private TextView m_textView_head_diff_query_Item1_PerMonthForEight = null;
	private TextView m_textView_head_diff_query_Item1_PerMonthForEighteen = null;
	private TextView m_textView_head_diff_query_Item1_PerMonthForTwentyeight = null;
	private TextView m_textView_diff_query_Item2 = null;
	private TextView m_textView_head_diff_query_Item2_PerMonthForEight = null;
	private TextView m_textView_head_diff_query_Item2_PerMonthForEighteen = null;
	private TextView m_textView_head_diff_query_Item2_PerMonthForTwentyeight = null;
	
	/**
	 * Account and promise-account value views, filled from the first two msgArray entries. Neither
	 * is edited here, but the change button sends both texts.
	 */
	private TextView m_textView_text_diff_query_account_chose = null;
	private TextView m_textView_text_diff_query_no_promise = null;
	
	/**
	 * Slot value views. The Item1 views hold money amounts (TAMT1–TAMT3) and the Item2 views hold
	 * gram quantities (TQ1–TQ3). Their current text is what ChkValueIsChang reads when the change
	 * button is pressed.
	 */
	private TextView m_textView_text_diff_query_Item1_PerMonthForEight = null;
	private TextView m_textView_text_diff_query_Item1_PerMonthForEighteen = null;
	private TextView m_textView_text_diff_query_Item1_PerMonthForTwentyeight = null;
	private TextView m_textView_text_diff_query_Item2_PerMonthForEight = null;
	private TextView m_textView_text_diff_query_Item2_PerMonthForEighteen = null;
	private TextView m_textView_text_diff_query_Item2_PerMonthForTwentyeight = null;
	/**
	 * Unit labels beside each slot; this code only sets their text size.
	 */
	private TextView m_textView_text_diff_query_Item1_PerMonthForEight_unit = null;
	private TextView m_textView_text_diff_query_Item1_PerMonthForEighteen_nuit = null;
	private TextView m_textView_text_diff_query_Item1_PerMonthForTwentyeight_unit = null;
	private TextView m_textView_text_diff_query_Item2_PerMonthForEight_unit = null;
	private TextView m_textView_text_diff_query_Item2_PerMonthForEighteen_unit = null;
	private TextView m_textView_text_diff_query_Item2_PerMonthForTwentyeight_unit = null;
	
	private Button m_button_change = null;
	private Button m_button_cancel = null;
	
	/**
	 * Minimum width for a slot value view after new text is set. It is read once in buildUI from a
	 * value view's getWidth and not reassigned anywhere else here.
	 */
	private int tv_w = 0;
	/**
	 * Fixed heading row height of 60 density-scaled pixels. It is computed at field
	 * initialisation, so Configuration.SCREEN_DENSITY must already be set before this page is
	 * constructed.
	 */
	private int tv_h = (int)(60 * Configuration.SCREEN_DENSITY);

	/**
	 * Shown by InPutMoneyOnDialog when CheckMoney rejects input. It states the same 3,000 minimum
	 * and 1,000 step that CheckMoney enforces.
	 */
	private String m_strErrorMoneyMsg = "每次投資金額須為整數，且最低投資金額為新臺幣3,000元，並得按1,000元之整倍數增加。";
	/**
	 * Shown by InPutGreamsOnDialog when CheckGrams rejects input. It states the same whole-number,
	 * at-least-1 rule.
	 */
	private String m_strErrorGramsMsg = "每次投資數量須為整數，且最低投資數量為1公克。";
	
	/**
	 * JSON key names. GetValueData matches each msgArray entry's "key" against these.
	 */
	private String m_ACTNO = "ACTNO";
	private String m_TAUACNO = "TAUACNO";
	private String m_TAMT1 = "TAMT1";
	private String m_TAMT2 = "TAMT2";
	private String m_TAMT3 = "TAMT3";
	private String m_TQ1 = "TQ1";
	private String m_TQ2 = "TQ2";
	private String m_TQ3 = "TQ3";
	/**
	 * Raw server value of each slot, kept before CheckValue swaps in display text.
	 * CheckHaveChangeValue compares input against these, and ChkValueIsChang falls back to them
	 * for failed-payment slots. Each stays null until its key arrives.
	 */
	private String m_TSMT1_Value = null;
	private String m_TAMT2_Value = null;
	private String m_TAMT3_Value = null;
	private String m_TQ1_Value = null;
	private String m_TQ2_Value = null;
	private String m_TQ3_Value = null;
	/**
	 * Server status of each slot as received. Only "2" leaves the slot editable, and "3" shows the
	 * failed-payment text. If all six are "1", or all six are "3", ShowErrorDialog runs. The
	 * change page receives these statuses unchanged.
	 */
	private String m_TAMT1_Status = null;
	private String m_TAMT2_Status = null;
	private String m_TAMT3_Status = null;
	private String m_TQ1_Status = null;
	private String m_TQ2_Status = null;
	private String m_TQ3_Status = null;
	
	/**
	 * Set to "Y" when the slot's last accepted input differs from its server value, otherwise "N".
	 * CheckDataHaveChange needs at least one "Y", and each flag is prefixed to the value sent on
	 * change.
	 */
	private String m_TSMT1_Flag = "N";
	private String m_TAMT2_Flag = "N";
	private String m_TAMT3_Flag = "N";
	private String m_TQ1_Flag = "N";
	private String m_TQ2_Flag = "N";
	private String m_TQ3_Flag = "N";
	
	/**
	 * Wraps another instance's already filled ScrollView instead of calling buildUI or downloading
	 * again. defaultPage must be this class, otherwise the cast throws ClassCastException. Android
	 * allows a view only one parent, so that scroll view must not still be attached elsewhere.
	 * This instance's own view and value fields are not assigned here. The page stack is cleared
	 * after the view is attached.
	 */
	private AccountGoldStatedInvestChangePaymentDiff_query(DefaultPage defaultPage)
	{
		super(defaultPage.mPage);
		
		//直接沿用傳入頁面的ScrollView做顯示
		LinearLayout temp = mPage.getContentUI();
		temp.addView(((AccountGoldStatedInvestChangePaymentDiff_query)defaultPage).m_scrollViewMain);
		
		Configuration.DEFAULT_PAGE_STACK.clear();
	}
	
	/**
	 * buildUI runs before the download starts, so the value views already exist when
	 * onReceiveHtmlSuccess fills them.
	 */
	public AccountGoldStatedInvestChangePaymentDiff_query(MainPage mPage,String strAccont)
	{
		super(mPage);
		buildUI();
		// The first token is the Configuration.GoldTAMTTQAccount prefix followed by the account
		// number. The second token is the tag that onReceiveHtmlSuccess matches.
		String[] tokens = { Configuration.GoldTAMTTQAccount+strAccont,"GoldTAMTTQAccount"};
		new DownloadHtmlWithTag().execute(tokens);
	}
	
	/**
	 * Sets the title and the two head buttons, then registers this page as their listener so that
	 * OnHeadBtnClick receives the clicks.
	 */
	@Override
	public void initUI() {
		super.initUI();
		
		mPage.setMenuTitle("黃金定期投資異動");
		
		mPage.setHeadLeftButton("返回");
		mPage.setHeadRightButton("登出");
		
		setOnHeadBtnClickListener(this);
	}
	
//  設定顯示
	private void buildUI()
	{
		// Inflates the layout into a new scroll view, caches each view, sets text sizes and
		// heights, wires the click listeners, and finally adds the scroll view to mPage's content
		// area. Top padding is a raw 30 pixels, while the other three sides are density-scaled.
		m_scrollViewMain = new ScrollView(mPage);
		m_scrollViewMain.setPadding(
			Util.multiplyWithDensity(10), 
			30, 
			Util.multiplyWithDensity(10), 
			Util.multiplyWithDensity(10));
		
		// Each child view gets layout params from its parent in the XML; the height and width
		// edits below change those params in place, before the first layout.
		View view = LayoutInflater.from(mPage).inflate(R.layout.accountgold_statedinvestchangepaymentdiff_query_scrollview, null);
		m_textView_head_diff_query_account = (TextView) view.findViewById(R.id.textView_head_diff_query_account);
		m_textView_head_diff_query_PromiseAccount = (TextView) view.findViewById(R.id.textView_head_diff_query_PromiseAccount);
		m_textView_head_diff_query_infomation = (TextView) view.findViewById(R.id.textView_head_diff_query_infomation);
		m_textView_head_diff_query_item1 = (TextView) view.findViewById(R.id.textView_head_diff_query_item1);
		m_textView_head_diff_query_Item1_PerMonthForEight = (TextView) view.findViewById(R.id.textView_head_diff_query_Item1_PerMonthForEight);
		m_textView_head_diff_query_Item1_PerMonthForEighteen = (TextView) view.findViewById(R.id.textView_head_diff_query_Item1_PerMonthForEighteen);
		m_textView_head_diff_query_Item1_PerMonthForTwentyeight = (TextView) view.findViewById(R.id.textView_head_diff_query_Item1_PerMonthForTwentyeight);
		m_textView_diff_query_Item2 = (TextView) view.findViewById(R.id.textView_diff_query_Item2);
		m_textView_head_diff_query_Item2_PerMonthForEight = (TextView) view.findViewById(R.id.textView_head_diff_query_Item2_PerMonthForEight);
		m_textView_head_diff_query_Item2_PerMonthForEighteen = (TextView) view.findViewById(R.id.textView_head_diff_query_Item2_PerMonthForEighteen);
		m_textView_head_diff_query_Item2_PerMonthForTwentyeight = (TextView) view.findViewById(R.id.textView_head_diff_query_Item2_PerMonthForTwentyeight);

		m_textView_head_diff_query_account.setTextSize(Configuration.subTitSize);
		m_textView_head_diff_query_PromiseAccount.setTextSize(Configuration.subTitSize);
		m_textView_head_diff_query_infomation.setTextSize(Configuration.subTitSize);
		m_textView_head_diff_query_item1.setTextSize(Configuration.subTitSize);
		m_textView_head_diff_query_Item1_PerMonthForEight.setTextSize(Configuration.subTitSize);
		m_textView_head_diff_query_Item1_PerMonthForEighteen.setTextSize(Configuration.subTitSize);
		m_textView_head_diff_query_Item1_PerMonthForTwentyeight.setTextSize(Configuration.subTitSize);
		m_textView_diff_query_Item2.setTextSize(Configuration.subTitSize);
		m_textView_head_diff_query_Item2_PerMonthForEight.setTextSize(Configuration.subTitSize);
		m_textView_head_diff_query_Item2_PerMonthForEighteen.setTextSize(Configuration.subTitSize);
		m_textView_head_diff_query_Item2_PerMonthForTwentyeight.setTextSize(Configuration.subTitSize);
		
		m_textView_head_diff_query_account.getLayoutParams().height = tv_h;
		m_textView_head_diff_query_PromiseAccount.getLayoutParams().height = tv_h;
		m_textView_head_diff_query_infomation.getLayoutParams().height = tv_h;
		m_textView_head_diff_query_item1.getLayoutParams().height = tv_h;;
		m_textView_head_diff_query_Item1_PerMonthForEight.getLayoutParams().height = tv_h;
		m_textView_head_diff_query_Item1_PerMonthForEighteen.getLayoutParams().height = tv_h;
		m_textView_head_diff_query_Item1_PerMonthForTwentyeight.getLayoutParams().height = tv_h;
		m_textView_diff_query_Item2.getLayoutParams().height = tv_h;;
		m_textView_head_diff_query_Item2_PerMonthForEight.getLayoutParams().height = tv_h;
		m_textView_head_diff_query_Item2_PerMonthForEighteen.getLayoutParams().height = tv_h;
		m_textView_head_diff_query_Item2_PerMonthForTwentyeight.getLayoutParams().height = tv_h;;
		
		m_textView_text_diff_query_account_chose = (TextView) view.findViewById(R.id.textView_text_diff_query_account_chose);
		m_textView_text_diff_query_no_promise = (TextView) view.findViewById(R.id.textView_text_diff_query_no_promise);
		m_textView_text_diff_query_Item1_PerMonthForEight = (TextView) view.findViewById(R.id.textView_text_diff_query_Item1_PerMonthForEight);
		m_textView_text_diff_query_Item1_PerMonthForEighteen = (TextView) view.findViewById(R.id.textView_text_diff_query_Item1_PerMonthForEighteen);
		m_textView_text_diff_query_Item1_PerMonthForTwentyeight = (TextView) view.findViewById(R.id.textView_text_diff_query_Item1_PerMonthForTwentyeight);
		m_textView_text_diff_query_Item2_PerMonthForEight = (TextView) view.findViewById(R.id.textView_text_diff_query_Item2_PerMonthForEight);
		m_textView_text_diff_query_Item2_PerMonthForEighteen = (TextView) view.findViewById(R.id.textView_text_diff_query_Item2_PerMonthForEighteen);
		m_textView_text_diff_query_Item2_PerMonthForTwentyeight = (TextView) view.findViewById(R.id.textView_text_diff_query_Item2_PerMonthForTwentyeight);

		m_textView_text_diff_query_account_chose.setTextSize(Configuration.subTitSize);
		m_textView_text_diff_query_no_promise.setTextSize(Configuration.subTitSize);
		m_textView_text_diff_query_Item1_PerMonthForEight.setTextSize(Configuration.subTitSize);
		m_textView_text_diff_query_Item1_PerMonthForEighteen.setTextSize(Configuration.subTitSize);
		m_textView_text_diff_query_Item1_PerMonthForTwentyeight.setTextSize(Configuration.subTitSize);
		m_textView_text_diff_query_Item2_PerMonthForEight.setTextSize(Configuration.subTitSize);
		m_textView_text_diff_query_Item2_PerMonthForEighteen.setTextSize(Configuration.subTitSize);
		m_textView_text_diff_query_Item2_PerMonthForTwentyeight.setTextSize(Configuration.subTitSize);

		// tv_w is taken here once. Later slot updates only widen a value view up to this width and
		// never shrink it.
		tv_w = m_textView_text_diff_query_Item2_PerMonthForEight.getWidth();
		
		// A click on the promise-account view reaches a case that does nothing. The six slot views
		// open input dialogs. GetValueData later removes the listener from any slot whose status
		// is not "2".
		m_textView_text_diff_query_no_promise.setOnClickListener(m_OnClickListener);
		m_textView_text_diff_query_Item1_PerMonthForEight.setOnClickListener(m_OnClickListener);
		m_textView_text_diff_query_Item1_PerMonthForEighteen.setOnClickListener(m_OnClickListener);
		m_textView_text_diff_query_Item1_PerMonthForTwentyeight.setOnClickListener(m_OnClickListener);
		m_textView_text_diff_query_Item2_PerMonthForEight.setOnClickListener(m_OnClickListener);
		m_textView_text_diff_query_Item2_PerMonthForEighteen.setOnClickListener(m_OnClickListener);
		m_textView_text_diff_query_Item2_PerMonthForTwentyeight.setOnClickListener(m_OnClickListener);
		
		m_textView_text_diff_query_Item1_PerMonthForEight_unit = (TextView) view.findViewById(R.id.textView_text_diff_query_Item1_PerMonthForEight_unit);
		m_textView_text_diff_query_Item1_PerMonthForEighteen_nuit = (TextView) view.findViewById(R.id.textView_text_diff_query_Item1_PerMonthForEighteen_nuit);
		m_textView_text_diff_query_Item1_PerMonthForTwentyeight_unit = (TextView) view.findViewById(R.id.textView_text_diff_query_Item1_PerMonthForTwentyeight_unit);
		m_textView_text_diff_query_Item2_PerMonthForEight_unit = (TextView) view.findViewById(R.id.textView_text_diff_query_Item2_PerMonthForEight_unit);
		m_textView_text_diff_query_Item2_PerMonthForEighteen_unit = (TextView) view.findViewById(R.id.textView_text_diff_query_Item2_PerMonthForEighteen_unit);
		m_textView_text_diff_query_Item2_PerMonthForTwentyeight_unit = (TextView) view.findViewById(R.id.textView_text_diff_query_Item2_PerMonthForTwentyeight_unit);
		
		m_textView_text_diff_query_Item1_PerMonthForEight_unit.setTextSize(Configuration.subTitSize);
		m_textView_text_diff_query_Item1_PerMonthForEighteen_nuit.setTextSize(Configuration.subTitSize);
		m_textView_text_diff_query_Item1_PerMonthForTwentyeight_unit.setTextSize(Configuration.subTitSize);
		m_textView_text_diff_query_Item2_PerMonthForEight_unit.setTextSize(Configuration.subTitSize);
		m_textView_text_diff_query_Item2_PerMonthForEighteen_unit.setTextSize(Configuration.subTitSize);
		m_textView_text_diff_query_Item2_PerMonthForTwentyeight_unit.setTextSize(Configuration.subTitSize);

		m_button_change = (Button) view.findViewById(R.id.button_change);
		m_button_cancel = (Button) view.findViewById(R.id.button_cancel);
		
		// Each button is set to a quarter of mPage.width.
		m_button_change.getLayoutParams().width = mPage.width / 4;
		m_button_cancel.getLayoutParams().width = mPage.width / 4;
		
		m_button_change.setOnClickListener(m_OnClickListener);
		m_button_cancel.setOnClickListener(m_OnClickListener);
		
		m_scrollViewMain.addView(view);
		
		LinearLayout temp = mPage.getContentUI();
		temp.addView(m_scrollViewMain);
	}
	
	/**
	 * Routes each click by view id. Money slots go to InPutMoneyOnDialog and gram slots go to
	 * InPutGreamsOnDialog. The id is passed along so the dialog knows which view and flag to
	 * update.
	 */
	View.OnClickListener m_OnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch(v.getId())
			{
			case R.id.textView_text_diff_query_no_promise:
				break;
			case R.id.textView_text_diff_query_Item1_PerMonthForEight:
				InPutMoneyOnDialog(R.id.textView_text_diff_query_Item1_PerMonthForEight);
				break;
			case R.id.textView_text_diff_query_Item2_PerMonthForEight:
				InPutGreamsOnDialog(R.id.textView_text_diff_query_Item2_PerMonthForEight);
				break;
			case R.id.textView_text_diff_query_Item2_PerMonthForEighteen:
				InPutGreamsOnDialog(R.id.textView_text_diff_query_Item2_PerMonthForEighteen);
				break;
			case R.id.textView_text_diff_query_Item2_PerMonthForTwentyeight:
				InPutGreamsOnDialog(R.id.textView_text_diff_query_Item2_PerMonthForTwentyeight);
				break;
			case R.id.textView_text_diff_query_Item1_PerMonthForEighteen:
				InPutMoneyOnDialog(R.id.textView_text_diff_query_Item1_PerMonthForEighteen);
				break;
			case R.id.textView_text_diff_query_Item1_PerMonthForTwentyeight:
				InPutMoneyOnDialog(R.id.textView_text_diff_query_Item1_PerMonthForTwentyeight);
				break;
			// The change page is built only when CheckDataHaveChange finds a "Y" flag. Each slot
			// argument is its flag followed by ChkValueIsChang's value. A slot edited to 6000
			// sends "Y6000", an untouched slot showing the no-promise text sends "N0", and a
			// failed-payment slot sends "N" plus its server value.
			case R.id.button_change:
				if(CheckDataHaveChange())
					new AccountGoldStatedInvestChangePaymentDiff_down(	mPage ,
																		m_textView_text_diff_query_account_chose.getText().toString(),
																		m_textView_text_diff_query_no_promise.getText().toString(),
																		m_TSMT1_Flag + ChkValueIsChang(m_textView_text_diff_query_Item1_PerMonthForEight.getText().toString(),R.id.textView_text_diff_query_Item1_PerMonthForEight),
																		m_TAMT2_Flag + ChkValueIsChang(m_textView_text_diff_query_Item1_PerMonthForEighteen.getText().toString(),R.id.textView_text_diff_query_Item1_PerMonthForEighteen),
																		m_TAMT3_Flag + ChkValueIsChang(m_textView_text_diff_query_Item1_PerMonthForTwentyeight.getText().toString(),R.id.textView_text_diff_query_Item1_PerMonthForTwentyeight),
																		m_TQ1_Flag + ChkValueIsChang(m_textView_text_diff_query_Item2_PerMonthForEight.getText().toString(),R.id.textView_text_diff_query_Item2_PerMonthForEight),
																		m_TQ2_Flag + ChkValueIsChang(m_textView_text_diff_query_Item2_PerMonthForEighteen.getText().toString(),R.id.textView_text_diff_query_Item2_PerMonthForEighteen),
																		m_TQ3_Flag + ChkValueIsChang(m_textView_text_diff_query_Item2_PerMonthForTwentyeight.getText().toString(),R.id.textView_text_diff_query_Item2_PerMonthForTwentyeight),
																		m_TAMT1_Status,
																		m_TAMT2_Status,
																		m_TAMT3_Status,
																		m_TQ1_Status,
																		m_TQ2_Status,
																		m_TQ3_Status);
				break;
			// Cancel abandons any edits and opens the account menu.
			case R.id.button_cancel:
				new AccountMenuPage(mPage);
				break;
			}
		}
	};
	
	/**
	 * The superclass handling runs first. Only replies tagged "GoldTAMTTQAccount", the tag set by
	 * the public constructor, are parsed here; other tags pass through untouched.
	 */
	@Override
	protected void onReceiveHtmlSuccess(String strTag, String strResult) {
		super.onReceiveHtmlSuccess(strTag, strResult);
		
		if(strTag.equals("GoldTAMTTQAccount"))
			//解析交易變更資訊
			GetGoldTAMTTQCommitChange(strResult);
	}
	
	/**
	 * The "Result" field holds JSON as a string, so it is read with getString and parsed a second
	 * time. An "rt" other than "0000" shows the server's "msg" text and returns to the account
	 * menu on OK. On "0000", "msg" is an object whose msgArray goes to GetValueData. Any
	 * JSONException, including a missing field, shows a generic retry message and also returns to
	 * the menu.
	 */
	private void GetGoldTAMTTQCommitChange(String strResult)
	{
		try {
			JSONObject jObj = new JSONObject(strResult);
			JSONObject resObj = new JSONObject(jObj.getString("Result"));
			
			if(!resObj.getString("rt").equals("0000"))
			{
				String msg = resObj.getString("msg");
				Util.showMsgConfirm(mPage, msg,new DialogInterface.OnClickListener(){
                    public void onClick(DialogInterface dialog, int i){
                    	dialog.dismiss();
                        new AccountMenuPage(mPage);
                    }
                });
			}
			else
			{
				JSONObject msgObj = resObj.getJSONObject("msg");
				JSONArray m_msgArray = msgObj.getJSONArray("msgArray");
				
				GetValueData(m_msgArray);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			Util.showMsgConfirm(mPage, "資料讀取失敗，請稍後再試",new DialogInterface.OnClickListener(){
                public void onClick(DialogInterface dialog, int i){
                	dialog.dismiss();
                    new AccountMenuPage(mPage);
                }
            });
		}
	}
	
	//取得個類的資訊
	private void GetValueData(JSONArray m_msgArray)
	{
		// Walks msgArray in order. Entries 0 and 1 are matched only against ACTNO and TAUACNO and
		// need no "status". From entry 2 on, each entry must carry a "status", and its key picks
		// the slot whose value, status and view are set. An unmatched key at any index is skipped.
		// A JSONException on one entry is printed, and the loop moves on to the next entry.
		for(int i=0; i < m_msgArray.length(); i++)
		{
			try {
				String strKey = m_msgArray.getJSONObject(i).getString("key");
				
				if((i == 0 || i == 1))
				{
					if(strKey.equals(m_ACTNO))
					{
						m_textView_text_diff_query_account_chose.setText( m_msgArray.getJSONObject(i).getString("value"));
						m_textView_text_diff_query_account_chose.setTextColor(Color.BLUE);
					}
					else if(strKey.equals(m_TAUACNO))
					{
						m_textView_text_diff_query_no_promise.setText( m_msgArray.getJSONObject(i).getString("value"));
						m_textView_text_diff_query_no_promise.setTextColor(Color.BLUE);
					}
				}
				else
				{
					// CheckValue turns the raw value into display text, while the raw value itself
					// is stored separately in the slot's _Value field.
					String strStatus = m_msgArray.getJSONObject(i).getString("status");
					String strValue = CheckValue(m_msgArray.getJSONObject(i).getString("value"),strStatus);
					
					if(strKey.equals(m_TAMT1))
					{
						m_TSMT1_Value = m_msgArray.getJSONObject(i).getString("value");
						m_TAMT1_Status = strStatus;
						// With status "2", the text turns light gray, the click listener is kept
						// and the view is widened to at least tv_w. With any other status, the
						// value and its heading turn gray and the listener is removed, so the slot
						// cannot be edited. The five slots below repeat this pattern.
						if(strStatus.equals("2"))
						{
							m_textView_text_diff_query_Item1_PerMonthForEight.setText( strValue );
							m_textView_text_diff_query_Item1_PerMonthForEight.setTextColor(Color.LTGRAY);
							if(m_textView_text_diff_query_Item1_PerMonthForEight.getWidth() >= tv_w){}
							else
								m_textView_text_diff_query_Item1_PerMonthForEight.setWidth(tv_w);
						}
						else
						{
							m_textView_text_diff_query_Item1_PerMonthForEight.setText( strValue );
							m_textView_text_diff_query_Item1_PerMonthForEight.setOnClickListener(null);
							m_textView_text_diff_query_Item1_PerMonthForEight.setTextColor(Color.GRAY);
							m_textView_head_diff_query_Item1_PerMonthForEight.setTextColor(Color.GRAY);
						}
					}
					else if(strKey.equals(m_TAMT2))							
					{
						m_TAMT2_Value = m_msgArray.getJSONObject(i).getString("value");
						m_TAMT2_Status = strStatus;
						if(strStatus.equals("2"))
						{
							m_textView_text_diff_query_Item1_PerMonthForEighteen.setText( strValue );
							m_textView_text_diff_query_Item1_PerMonthForEighteen.setTextColor(Color.LTGRAY);
							if(m_textView_text_diff_query_Item1_PerMonthForEighteen.getWidth() >= tv_w){}
							else
								m_textView_text_diff_query_Item1_PerMonthForEighteen.setWidth(tv_w);
						}
						else
						{
							m_textView_text_diff_query_Item1_PerMonthForEighteen.setText( strValue );
							m_textView_text_diff_query_Item1_PerMonthForEighteen.setOnClickListener(null);
							m_textView_text_diff_query_Item1_PerMonthForEighteen.setTextColor(Color.GRAY);
							m_textView_head_diff_query_Item1_PerMonthForEighteen.setTextColor(Color.GRAY);
						}
						
					}
					else if(strKey.equals(m_TAMT3))					
					{
						m_TAMT3_Value = m_msgArray.getJSONObject(i).getString("value");
						m_TAMT3_Status = strStatus;
						if(strStatus.equals("2"))
						{
							m_textView_text_diff_query_Item1_PerMonthForTwentyeight.setText( strValue );
							m_textView_text_diff_query_Item1_PerMonthForTwentyeight.setTextColor(Color.LTGRAY);
							if(m_textView_text_diff_query_Item1_PerMonthForTwentyeight.getWidth() >= tv_w){}
							else
								m_textView_text_diff_query_Item1_PerMonthForTwentyeight.setWidth(tv_w);
						}
						else
						{
							m_textView_text_diff_query_Item1_PerMonthForTwentyeight.setText( strValue );
							m_textView_text_diff_query_Item1_PerMonthForTwentyeight.setOnClickListener(null);
							m_textView_text_diff_query_Item1_PerMonthForTwentyeight.setTextColor(Color.GRAY);
							m_textView_head_diff_query_Item1_PerMonthForTwentyeight.setTextColor(Color.GRAY);
						}
						
					}
					else if(strKey.equals(m_TQ1))
					{
						m_TQ1_Value = m_msgArray.getJSONObject(i).getString("value");
						m_TQ1_Status = strStatus;
						if(strStatus.equals("2"))
						{
							m_textView_text_diff_query_Item2_PerMonthForEight.setText( strValue );
							m_textView_text_diff_query_Item2_PerMonthForEight.setTextColor(Color.LTGRAY);
							if(m_textView_text_diff_query_Item2_PerMonthForEight.getWidth() >= tv_w){}
							else
								m_textView_text_diff_query_Item2_PerMonthForEight.setWidth(tv_w);
						}
						else
						{
							m_textView_text_diff_query_Item2_PerMonthForEight.setText( strValue );
							m_textView_text_diff_query_Item2_PerMonthForEight.setOnClickListener(null);
							m_textView_text_diff_query_Item2_PerMonthForEight.setTextColor(Color.GRAY);
							m_textView_head_diff_query_Item2_PerMonthForEight.setTextColor(Color.GRAY);
						}
						
					}
					else if(strKey.equals(m_TQ2))		
					{
						m_TQ2_Value = m_msgArray.getJSONObject(i).getString("value");
						m_TQ2_Status = strStatus;
						if(strStatus.equals("2"))
						{
							m_textView_text_diff_query_Item2_PerMonthForEighteen.setText( strValue );
							m_textView_text_diff_query_Item2_PerMonthForEighteen.setTextColor(Color.LTGRAY);
							if(m_textView_text_diff_query_Item2_PerMonthForEighteen.getWidth() >= tv_w){}
							else
								m_textView_text_diff_query_Item2_PerMonthForEighteen.setWidth(tv_w);
						}
						else
						{
							m_textView_text_diff_query_Item2_PerMonthForEighteen.setText( strValue );
							m_textView_text_diff_query_Item2_PerMonthForEighteen.setOnClickListener(null);
							m_textView_text_diff_query_Item2_PerMonthForEighteen.setTextColor(Color.GRAY);
							m_textView_head_diff_query_Item2_PerMonthForEighteen.setTextColor(Color.GRAY);
						}
						
					}
					else if(strKey.equals(m_TQ3))	
					{
						m_TQ3_Value = m_msgArray.getJSONObject(i).getString("value");
						m_TQ3_Status = strStatus;
						if(strStatus.equals("2"))
						{
							m_textView_text_diff_query_Item2_PerMonthForTwentyeight.setText( strValue );
							m_textView_text_diff_query_Item2_PerMonthForTwentyeight.setTextColor(Color.LTGRAY);
							if(m_textView_text_diff_query_Item2_PerMonthForTwentyeight.getWidth() >= tv_w){}
							else
								m_textView_text_diff_query_Item2_PerMonthForTwentyeight.setWidth(tv_w);
						}
						else
						{
							m_textView_text_diff_query_Item2_PerMonthForTwentyeight.setText( strValue );
							m_textView_text_diff_query_Item2_PerMonthForTwentyeight.setOnClickListener(null);
							m_textView_text_diff_query_Item2_PerMonthForTwentyeight.setTextColor(Color.GRAY);
							m_textView_head_diff_query_Item2_PerMonthForTwentyeight.setTextColor(Color.GRAY);
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		// Both checks dereference all six statuses, so the reply must have set every one of them.
		// If all six are "1", or all six are "3", ShowErrorDialog sends the user back to the menu.
		// A mix, such as five "3" and one "2", leaves the page usable.
		if(m_TAMT1_Status.equals("1") && m_TAMT2_Status.equals("1") && m_TAMT3_Status.equals("1") &&
		   m_TQ1_Status.equals("1") && m_TQ2_Status.equals("1") && m_TQ3_Status.equals("1") )
			ShowErrorDialog();
		
		if(m_TAMT1_Status.equals("3") && m_TAMT2_Status.equals("3") && m_TAMT3_Status.equals("3") &&
		   m_TQ1_Status.equals("3") && m_TQ2_Status.equals("3") && m_TQ3_Status.equals("3"))
		   ShowErrorDialog();
	}
	
	/**
	 * Shows a notice with one OK button that opens AccountMenuPage; no negative button is offered.
	 */
	private void ShowErrorDialog()
	{
        AlertDialog.Builder builder = new AlertDialog.Builder(mPage);
        builder.setTitle("注意");
        
        TextView tv = new TextView(mPage);
        tv.setTextColor(Color.WHITE);
        tv.setGravity(Gravity.CENTER);
        // getTextSize returns pixels, while setTextSize(float) takes sp, so the pixel size goes
        // through Util.divideWithDensity before being set back.
        tv.setTextSize(Util.divideWithDensity((int)tv.getTextSize()));
        tv.setText("該黃金存摺帳號尚未申請定期投資/或已連續扣款三次失敗，請至「黃金存摺帳戶-定期投資申請」進行申請");
        builder.setView(tv);
        builder.setPositiveButton("確定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                	new AccountMenuPage(mPage);
                }
        });

        AlertDialog alert = builder.create();
        alert.show();
	}
	
	/**
	 * Maps a raw value to display text by status. For "0", "1" or "2", a value of exactly "0"
	 * becomes the no-promise string and any other value passes through. For "3", the value always
	 * becomes the failed-payment string. Any other status leaves the value unchanged. For example,
	 * ("0","2") gives the no-promise text and ("5000","3") gives the failed-payment text.
	 */
	private String CheckValue(String strvalue,String strstatus)
	{
		if(strstatus.equals("0") || strstatus.equals("1") || strstatus.equals("2"))
		{
			if(strvalue.equals("0"))
				strvalue = mPage.getResources().getString(R.string.pelase_no_promise);
		}
		else if(strstatus.equals("3"))
			strvalue = mPage.getResources().getString(R.string.pelase_cut_payment_failed);
		
		return strvalue;
	}

    /**
     * Opens a single-line numeric dialog for one money slot; iViewID picks which view and flag the
     * OK button updates. CheckMoney runs before CheckHaveChangeValue, and that order matters
     * because the latter parses without catching. When input is rejected, only the error message
     * is shown and the view text and flag stay as they were.
     */
    private void InPutMoneyOnDialog(final int iViewID) 
    {
    	AlertDialog.Builder builder = new AlertDialog.Builder(mPage);
        builder.setTitle("輸入投資金額");
        final EditText pwd = new EditText(mPage);
        pwd.setSingleLine();
    	pwd.setInputType(InputType.TYPE_CLASS_NUMBER);
        pwd.setLayoutParams(new ViewGroup.LayoutParams(
        		ViewGroup.LayoutParams.FILL_PARENT, 
        		ViewGroup.LayoutParams.WRAP_CONTENT));
        builder.setView(pwd);
        
        builder.setPositiveButton("確定", new DialogInterface.OnClickListener() {
    		@Override
    		public void onClick(DialogInterface dialog, int whichButton) {
    			switch(iViewID)
    			{
    			case R.id.textView_text_diff_query_Item1_PerMonthForEight:
    				// Accepted input sets the colour and flag from the comparison with the server
    				// value. Entering 5000 when the server holds 5000 gives light gray and "N", so
    				// re-entering the original value undoes an earlier change. Entering 6000 gives
    				// blue and "Y".
    				if( CheckMoney(pwd.getText().toString()) )
            		{
    					if( CheckHaveChangeValue(pwd.getText().toString(),iViewID) )
    					{
    						m_textView_text_diff_query_Item1_PerMonthForEight.setTextColor(Color.BLUE);
    						m_TSMT1_Flag = "Y";
    					}
    					else
    					{
    						m_textView_text_diff_query_Item1_PerMonthForEight.setTextColor(Color.LTGRAY);
    						m_TSMT1_Flag = "N";
    					}
    					// The view shows the input exactly as typed, and this text is what
    					// ChkValueIsChang later sends.
    					m_textView_text_diff_query_Item1_PerMonthForEight.setText( pwd.getText().toString() );
    					if(m_textView_text_diff_query_Item1_PerMonthForEight.getWidth() >= tv_w){}
						else
							m_textView_text_diff_query_Item1_PerMonthForEight.setWidth(tv_w);
            		}
            		else
            			ShowErrorMsg(m_strErrorMoneyMsg);
    				break;
    			case R.id.textView_text_diff_query_Item1_PerMonthForEighteen:
    				if( CheckMoney(pwd.getText().toString()) )
            		{
            			if( CheckHaveChangeValue(pwd.getText().toString(),iViewID) )
            			{
            				m_textView_text_diff_query_Item1_PerMonthForEighteen.setTextColor(Color.BLUE);
            				m_TAMT2_Flag = "Y";
            			}
            			else
            			{
            				m_textView_text_diff_query_Item1_PerMonthForEighteen.setTextColor(Color.LTGRAY);
            				m_TAMT2_Flag = "N";
            			}
    					
            			m_textView_text_diff_query_Item1_PerMonthForEighteen.setText( pwd.getText().toString() );
            			if(m_textView_text_diff_query_Item1_PerMonthForEighteen.getWidth() >= tv_w){}
						else
							m_textView_text_diff_query_Item1_PerMonthForEighteen.setWidth(tv_w);
            		}
            		else
            			ShowErrorMsg(m_strErrorMoneyMsg);
    				break;
    			case R.id.textView_text_diff_query_Item1_PerMonthForTwentyeight:
    				if( CheckMoney(pwd.getText().toString()) )
                	{
                		if( CheckHaveChangeValue(pwd.getText().toString(),iViewID) )
                		{
                			m_textView_text_diff_query_Item1_PerMonthForTwentyeight.setTextColor(Color.BLUE);
                			m_TAMT3_Flag = "Y";
                		}
                		else
                		{
                			m_textView_text_diff_query_Item1_PerMonthForTwentyeight.setTextColor(Color.LTGRAY);
                			m_TAMT3_Flag = "N";
                		}
    					
                		m_textView_text_diff_query_Item1_PerMonthForTwentyeight.setText( pwd.getText().toString() );
                		if(m_textView_text_diff_query_Item1_PerMonthForTwentyeight.getWidth() >= tv_w){}
						else
							m_textView_text_diff_query_Item1_PerMonthForTwentyeight.setWidth(tv_w);
                	}
                	else
                		ShowErrorMsg(m_strErrorMoneyMsg);
    				break;
    			}
    		}
        });
        // Cancel does nothing beyond the dialog closing itself, as AlertDialog buttons do by
        // default.
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
    		
    		@Override
    		public void onClick(DialogInterface dialog, int which) {
    		}
    	});
        builder.show();
    }

    /**
     * Same flow as InPutMoneyOnDialog, but for the three gram slots: it uses CheckGrams and the
     * grams error message, and it updates the TQ1–TQ3 flags.
     */
    private void InPutGreamsOnDialog(final int iViewID) 
    {
    	AlertDialog.Builder builder = new AlertDialog.Builder(mPage);
        builder.setTitle("輸入投資數量");
        final EditText pwd = new EditText(mPage);
        pwd.setSingleLine();
    	pwd.setInputType(InputType.TYPE_CLASS_NUMBER);
        pwd.setLayoutParams(new ViewGroup.LayoutParams(
        		ViewGroup.LayoutParams.FILL_PARENT, 
        		ViewGroup.LayoutParams.WRAP_CONTENT));
        builder.setView(pwd);

        builder.setPositiveButton("確定", new DialogInterface.OnClickListener() {
    		@Override
    		public void onClick(DialogInterface dialog, int whichButton) {
    			switch(iViewID)
    			{
    			// Input "0" fails CheckGrams because it is below 1, and the grams message is
    			// shown. Input "2" against a server value of "2" is accepted, but it gives light
    			// gray and "N".
    			case R.id.textView_text_diff_query_Item2_PerMonthForEight:
    				if(CheckGrams(pwd.getText().toString()))
            		{
    					if( CheckHaveChangeValue(pwd.getText().toString(),iViewID) )
    					{
    						m_textView_text_diff_query_Item2_PerMonthForEight.setTextColor(Color.BLUE);
    						m_TQ1_Flag = "Y";
    					}
    					else
    					{
    						m_textView_text_diff_query_Item2_PerMonthForEight.setTextColor(Color.LTGRAY);
    						m_TQ1_Flag = "N";
    					}
    					m_textView_text_diff_query_Item2_PerMonthForEight.setText( pwd.getText().toString() );
    					if(m_textView_text_diff_query_Item2_PerMonthForEight.getWidth() >= tv_w){}
						else
							m_textView_text_diff_query_Item2_PerMonthForEight.setWidth(tv_w);
            		}
            		else
            			ShowErrorMsg(m_strErrorGramsMsg);
    				break;
    			case R.id.textView_text_diff_query_Item2_PerMonthForEighteen:
    				if(CheckGrams(pwd.getText().toString()))
            		{
            			if( CheckHaveChangeValue(pwd.getText().toString(),iViewID) )
            			{
            				m_textView_text_diff_query_Item2_PerMonthForEighteen.setTextColor(Color.BLUE);
            				m_TQ2_Flag = "Y";
            			}
            			else
            			{
            				m_textView_text_diff_query_Item2_PerMonthForEighteen.setTextColor(Color.LTGRAY);
            				m_TQ2_Flag = "N";
            			}
    					
            			m_textView_text_diff_query_Item2_PerMonthForEighteen.setText( pwd.getText().toString() );
            			if(m_textView_text_diff_query_Item2_PerMonthForEighteen.getWidth() >= tv_w){}
						else
							m_textView_text_diff_query_Item2_PerMonthForEighteen.setWidth(tv_w);
            		}
            		else
            			ShowErrorMsg(m_strErrorGramsMsg);
    				break;
    			case R.id.textView_text_diff_query_Item2_PerMonthForTwentyeight:
    				if(CheckGrams(pwd.getText().toString()))
                	{
                		if( CheckHaveChangeValue(pwd.getText().toString(),iViewID) )
                		{
                			m_textView_text_diff_query_Item2_PerMonthForTwentyeight.setTextColor(Color.BLUE);
                			m_TQ3_Flag = "Y";
                		}
                		else
                		{
                			m_textView_text_diff_query_Item2_PerMonthForTwentyeight.setTextColor(Color.LTGRAY);
                			m_TQ3_Flag = "N";
                		}
    					
                		m_textView_text_diff_query_Item2_PerMonthForTwentyeight.setText( pwd.getText().toString() );
                		if(m_textView_text_diff_query_Item2_PerMonthForTwentyeight.getWidth() >= tv_w){}
						else
							m_textView_text_diff_query_Item2_PerMonthForTwentyeight.setWidth(tv_w);
                	}
                	else
                		ShowErrorMsg(m_strErrorGramsMsg);
    				break;
    			}
    		}
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
    		
    		@Override
    		public void onClick(DialogInterface dialog, int which) {
    		}
    	});
        builder.show();
    }
    
	//判斷輸入的資料是否是 例：（3000,4000,5000,6000.........）
	private boolean CheckMoney(String string)
	{
		// Accepts only text that Integer.parseInt reads as at least 3000 and an exact multiple of
		// 1000. "4000" passes. "3500" fails because 3500 % 1000 = 500, and "2000" fails the
		// minimum. Empty text, or a number beyond int range, throws NumberFormatException and
		// returns false.
		int iPwd;
		try {
			iPwd = Integer.parseInt(string);
		} catch (NumberFormatException e) {
			return false;
		}
		return (iPwd >= 3000 && iPwd % 1000 == 0);
	}
	//驗證公克是否是一個正整數
	private boolean CheckGrams(String strGrams)
	{
		// Any "." rejects the text at once; otherwise it must parse as an int of at least 1. "5"
		// passes, "0" and "-2" fail the minimum, "1.5" fails the dot test, and empty or
		// non-numeric text fails parsing.
		if(strGrams.indexOf('.') == -1)
		{
			int iPwd;
			try {
				iPwd = Integer.parseInt(strGrams);
			} catch (NumberFormatException e) {
				return false;
			}
			if(iPwd >= 1) 
				return true;
			else
				return false;
		}
		else
			return false;
	}
	//判斷是否有更改值
	private boolean CheckHaveChangeValue(String string,int iViewID)
	{
		// Returns false for empty text without reading any field. Otherwise the text is parsed
		// once: the result is discarded, and a NumberFormatException is not caught here, which is
		// why callers validate first. The id then picks the slot's server value for comparison. An
		// id outside the six slots also returns false.
		boolean bReturn = false;
		
		if(!string.equals(""))
		{
			// 輸入須為整數
			Integer.parseInt(string);
			
			// The comparison is on strings, not numbers. "03000" passes CheckMoney yet counts as a
			// change from "3000". A slot with no server value counts as changed.
			switch(iViewID)
			{
			case R.id.textView_text_diff_query_Item1_PerMonthForEight:
				if(!string.equals(m_TSMT1_Value))
					bReturn = true;
				break;
			case R.id.textView_text_diff_query_Item2_PerMonthForEight:
				if(!string.equals(m_TQ1_Value))
					bReturn = true;
				break;
			case R.id.textView_text_diff_query_Item2_PerMonthForEighteen:
				if(!string.equals(m_TQ2_Value))
					bReturn = true;
				break;
			case R.id.textView_text_diff_query_Item2_PerMonthForTwentyeight:
				if(!string.equals(m_TQ3_Value))
					bReturn = true;
				break;
			case R.id.textView_text_diff_query_Item1_PerMonthForEighteen:
				if(!string.equals(m_TAMT2_Value))
					bReturn = true;
				break;
			case R.id.textView_text_diff_query_Item1_PerMonthForTwentyeight:
				if(!string.equals(m_TAMT3_Value))
					bReturn = true;
				break;
			}
		}
		
		return bReturn;
	}
	
	/**
	 * Shows msg through Util.showMsgConfirm with no click handler, so the page stays open, unlike
	 * the failure paths that return to the menu.
	 */
	private void ShowErrorMsg(String msg)
	{
        Util.showMsgConfirm(mPage, msg);
	}
	//檢查哪一個值無變動給0
	private String ChkValueIsChang(String str,int iID)
	{
		// Converts a slot's displayed text into the value sent on change. The "please enter" and
		// no-promise strings become "0". The failed-payment string is replaced by that slot's
		// stored server value, chosen by iID. Any other text, whether typed input or a server
		// value shown as is, is returned unchanged, so a slot showing 4000 returns "4000".
		if(str.equals(mPage.getResources().getString(R.string.pelase_enter)) 
			|| str.equals(mPage.getResources().getString(R.string.pelase_no_promise)) )
			str = "0";
		else if(str.equals(mPage.getResources().getString(R.string.pelase_cut_payment_failed)))
		{
			switch(iID)
			{
			case R.id.textView_text_diff_query_Item1_PerMonthForEight:
				str = m_TSMT1_Value;
				break;
			case R.id.textView_text_diff_query_Item2_PerMonthForEight:
				str = m_TQ1_Value;
				break;
			case R.id.textView_text_diff_query_Item2_PerMonthForEighteen:
				str = m_TQ2_Value;
				break;
			case R.id.textView_text_diff_query_Item2_PerMonthForTwentyeight:
				str = m_TQ3_Value;
				break;
			case R.id.textView_text_diff_query_Item1_PerMonthForEighteen:
				str = m_TAMT2_Value;
				break;
			case R.id.textView_text_diff_query_Item1_PerMonthForTwentyeight:
				str = m_TAMT3_Value;
				break;
			}
		}
		
		return str;
		
	}
	
	/**
	 * Only the flags count here. If all six are "N", it shows a no-change message and returns
	 * false, so the change button goes no further. A single "Y" is enough to return true.
	 */
	private boolean CheckDataHaveChange()
	{
		boolean bReturn = true;
		if(m_TSMT1_Flag.equals("N") && 
		   m_TAMT2_Flag.equals("N") && 
		   m_TAMT3_Flag.equals("N") && 
		   m_TQ1_Flag.equals("N") && 
		   m_TQ2_Flag.equals("N") && 
		   m_TQ3_Flag.equals("N") )
		{
			Util.showMsgConfirm(mPage, "無交易變更請重新輸入");
			bReturn = false;
		}
		
		return bReturn;
	}
	
	
	@Override
	public void OnHeadBtnClick(View btn) {
		// Head buttons are told apart by id: 1000003 opens the account menu and 1000005 calls
		// confirmLogout. Any other id is ignored.
		switch (btn.getId()) {
			
			case 1000003:
				new AccountMenuPage(mPage);
				break;
			case 1000005:
				confirmLogout();
				break;
		}
	}
}
