/*
 * Loads one gold account's six periodic-investment amounts from the server, shows each in a row
 * with a checkbox, and lets the user tick the rows to stop before moving on to a confirmation
 * page. The public constructor builds the views and then starts a download tagged
 * "GoldTAMTTQAccount". onReceiveHtmlSuccess sends that response to GetGoldTAMTTQCommitEnd, which
 * checks the result code and passes the entry array to GetValueData to fill the rows. For each
 * key, the raw value, status and "Y"/"N" flag fields are written by the parser and the checkbox
 * handlers and read back when the change button is pressed. That button needs at least one "Y"
 * flag, saves the checkbox states, and then builds AccountGoldStatedInvestChangePaymentEnd_down
 * from the displayed texts, the flags and the statuses.
 */
package com.weltero.mobilebank.page.Gold;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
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

public class AccountGoldStatedInvestChangePaymentEnd_query extends DefaultPage{

	/**
	 * Root of this page's UI. buildUI wraps the inflated layout in it and adds it to the host's
	 * content area, and the private constructor adds an existing instance's copy to the content
	 * area instead.
	 */
	private ScrollView m_scrollViewMain;
	
	/**
	 * Checkboxes of the Item1 rows, which GetValueData ties to the TAMT1, TAMT2 and TAMT3 keys in
	 * that order. A checkbox stays visible only when its row can be ticked.
	 */
	private CheckBox m_checkBox_end_query_Item1_PerMonthForEight=null;
	private CheckBox m_checkBox_end_query_Item1_PerMonthForEighteen=null;
	private CheckBox m_checkBox_end_query_Item1_PerMonthForTwentyeight=null;
	
	/**
	 * Checkboxes of the Item2 rows, tied to the TQ1, TQ2 and TQ3 keys in that order.
	 */
	private CheckBox m_checkBox_end_query_Item2_PerMonthForEight=null;
	private CheckBox m_checkBox_end_query_Item2_PerMonthForEighteen=null;
	private CheckBox m_checkBox_end_query_Item2_PerMonthForTwentyeight=null;
	
	/**
	 * Row header labels. buildUI gives them the sub-title size and height tv_h, and GetValueData
	 * turns a row's header grey when that row cannot be ticked.
	 */
	private TextView m_textView_head_end_query_account=null;
	private TextView m_textView_head_end_query_PromiseAccount=null;
	private TextView m_textView_head_end_query_infomation=null;
	private TextView m_textView_head_end_query_item1=null;
	private TextView m_textView_head_end_query_Item1_PerMonthForEight=null;
	private TextView m_textView_head_end_query_Item1_PerMonthForEighteen=null;
	private TextView m_textView_head_end_query_Item1_PerMonthForTwentyeight=null;
	private TextView m_textView_head_end_query_Item2=null;
	private TextView m_textView_head_end_query_Item2_PerMonthForEight=null;
	private TextView m_textView_head_end_query_Item2_PerMonthForEighteen=null;
	private TextView m_textView_head_end_query_Item2_PerMonthForTwentyeight=null;
	
	/**
	 * Value cells. account_chose gets the ACTNO value and no_promise gets the TAUACNO value. The
	 * six Item cells show each key's value or status text, and the change button reads all of
	 * these texts back to build the next page.
	 */
	private TextView m_textView_text_end_query_account_chose=null;
	private TextView m_textView_text_end_query_no_promise=null;
	private TextView m_textView_text_end_query_Item1_PerMonthForEight=null;
	private TextView m_textView_text_end_query_Item1_PerMonthForEighteen=null;
	private TextView m_textView_text_end_query_Item1_PerMonthForTwentyeight=null;
	private TextView m_textView_text_end_query_Item2_PerMonthForEight=null;
	private TextView m_textView_text_end_query_Item2_PerMonthForEighteen=null;
	private TextView m_textView_text_end_query_Item2_PerMonthForTwentyeight=null;
	/**
	 * Unit labels, one per Item row. This file only sizes them and never changes their text.
	 */
	private TextView m_textView_text_end_query_Item1_PerMonthForEight_unit=null;
	private TextView m_textView_text_end_query_Item1_PerMonthForEighteen_nuit=null;
	private TextView m_textView_text_end_query_Item1_PerMonthForTwentyeight_unit=null;
	private TextView m_textView_text_end_query_Item2_PerMonthForEight_unit=null;
	private TextView m_textView_text_end_query_Item2_PerMonthForEighteen_unit=null;
	private TextView m_textView_text_end_query_Item2_PerMonthForTwentyeight_unit=null;
	
	
	/**
	 * Both buttons go through m_OnClickListener. buildUI sets each one to a quarter of the host
	 * width.
	 */
	private Button m_button_end_query_change=null;
	private Button m_button_end_query_cancel=null;
	
	/**
	 * Row height in pixels: 60 scaled by screen density, so a density of 2.0 gives 120. The value
	 * is fixed when the field initializes, so Configuration.SCREEN_DENSITY must already be set
	 * when the page is constructed.
	 */
	private int tv_h=(int) (60*Configuration.SCREEN_DENSITY);
	/**
	 * Names matched against each msgArray entry's "key". The six TAMT and TQ names also serve as
	 * the SharedPreferences keys in SaveCheckBoxStatus.
	 */
	private String m_ACTNO="ACTNO";
	private String m_TAUACNO="TAUACNO";
	private String m_TAMT1 = "TAMT1";
	private String m_TAMT2 = "TAMT2";
	private String m_TAMT3 = "TAMT3";
	private String m_TQ1 = "TQ1";
	private String m_TQ2 = "TQ2";
	private String m_TQ3 = "TQ3";
	
	/**
	 * Raw "value" strings as received, before CheckValue replaces anything. Unticking a row
	 * restores its text from these, and ChkValueIsChang uses them for rows that show the
	 * failed-payment text. They stay null until the response is parsed.
	 */
	private String m_TAMT1_Value=null;
	private String m_TAMT2_Value=null;
	private String m_TAMT3_Value=null;
	private String m_TQ1_Value=null;
	private String m_TQ2_Value=null;
	private String m_TQ3_Value=null;
	
	/**
	 * Raw "status" per key, set by GetValueData and passed unchanged to the next page. After
	 * parsing, all six are compared to decide whether ShowErrorDialog appears.
	 */
	private String m_TAMT1_Status=null;
	private String m_TAMT2_Status=null;
	private String m_TAMT3_Status=null;
	private String m_TQ1_Status=null;
	private String m_TQ2_Status=null;
	private String m_TQ3_Status=null;
	
	/**
	 * Per-row stop flag, "Y" when the row's checkbox is ticked and "N" otherwise. The click
	 * handlers and SaveCheckBoxStatus set it. It is prefixed to each value passed on, so a ticked
	 * row becomes "Y0".
	 */
	private String m_TSMT1_Flag="N";
	private String m_TAMT2_Flag="N";
	private String m_TAMT3_Flag="N";
	private String m_TQ1_Flag="N";
	private String m_TQ2_Flag="N";
	private String m_TQ3_Flag="N";
	
	private String m_strTAUACNO=null;
	
	
	/**
	 * Builds a page on the same host as an existing page and shows that page's scroll view in the
	 * current content area. The cast means the page passed in must be an instance of this class.
	 * Clearing DEFAULT_PAGE_STACK afterwards empties the shared back stack.
	 */
	private AccountGoldStatedInvestChangePaymentEnd_query(DefaultPage page)
    {
        super(page.mPage);

        // The existing instance's views are reused rather than built again, so buildUI is not
        // called here.
        LinearLayout temp=mPage.getContentUI();
        temp.addView(((AccountGoldStatedInvestChangePaymentEnd_query)page).m_scrollViewMain);
        Configuration.DEFAULT_PAGE_STACK.clear();
    }

	/**
	 * Builds the views first so they exist before the asynchronous response arrives, then starts
	 * the download. strAccount is appended as-is to the end of the configured URL.
	 */
	public AccountGoldStatedInvestChangePaymentEnd_query(MainPage page, String strAccount)
	{
		super(page);
		buildUI();
		
		String strUrl=Configuration.GoldTAMTTQAccount+strAccount;
        // The second element is the tag that comes back to onReceiveHtmlSuccess. It must match the
        // string checked there exactly, or the response is never parsed.
        String [] strVars={strUrl,"GoldTAMTTQAccount"};
        new DownloadHtmlWithTag().execute(strVars);
	}
	
	
	/**
	 * Sets the title and the labels of both header buttons, and registers this page so
	 * OnHeadBtnClick receives their taps.
	 */
	@Override
	public void initUI()
	{
		super.initUI();
		mPage.setMenuTitle("黃金定期投資終止");
        mPage.setHeadLeftButton("返回");
        mPage.setHeadRightButton("登出");
        setOnHeadBtnClickListener(this);
	}
	
	/**
	 * Header button taps are told apart by fixed view ids. In this file, going back means
	 * constructing a new AccountMenuPage on the same host; the object itself is not kept.
	 */
	@Override
	public void OnHeadBtnClick(View btn)
	{
		switch(btn.getId())
		{
			// head left button
			case 1000003:
			{
				AccountMenuPage menuPage = new AccountMenuPage(mPage);
			}
			break;
			// head right button
			case 1000005:
			{
				confirmLogout();
			}
			break;
			default:
				break;
		}
	}

	/**
	 * Inflates the layout, looks up every widget, sets heights and text sizes, attaches the shared
	 * click listener, and puts the result in the host's content area. The order matters: each
	 * widget must be looked up before its params or listeners are touched.
	 */
	private void buildUI()
	{
		m_scrollViewMain = new ScrollView(mPage); 
		// Left, right and bottom padding are 10 scaled by density, while the top is a raw 30
		// pixels that does not scale.
		m_scrollViewMain.setPadding(Util.multiplyWithDensity(10), 30, Util.multiplyWithDensity(10), Util.multiplyWithDensity(10));
		// Inflated with no parent, so the root view gets no layout params. Its children keep the
		// params their parent layouts gave them, which is why their heights can be set below.
		View view=LayoutInflater.from(mPage).inflate(R.layout.accountgold_statedinvestchangepaymentend_query_scrollview, null);
		
		m_checkBox_end_query_Item1_PerMonthForEight=(CheckBox)view.findViewById(R.id.checkBox_end_query_Item1_PerMonthForEight);
		m_checkBox_end_query_Item1_PerMonthForEighteen=(CheckBox)view.findViewById(R.id.checkBox_end_query_Item1_PerMonthForEighteen);
		m_checkBox_end_query_Item1_PerMonthForTwentyeight=(CheckBox)view.findViewById(R.id.checkBox_end_query_Item1_PerMonthForTwentyeight);
		
		m_checkBox_end_query_Item2_PerMonthForEight=(CheckBox)view.findViewById(R.id.checkBox_end_query_Item2_PerMonthForEight);
		m_checkBox_end_query_Item2_PerMonthForEighteen=(CheckBox)view.findViewById(R.id.checkBox_end_query_Item2_PerMonthForEighteen);
		m_checkBox_end_query_Item2_PerMonthForTwentyeight=(CheckBox)view.findViewById(R.id.checkBox_end_query_Item2_PerMonthForTwentyeight);
		
		// Every checkbox row gets the same height, tv_h, as the labels and cells, so the rows line
		// up.
		m_checkBox_end_query_Item1_PerMonthForEight.getLayoutParams().height=tv_h;
		m_checkBox_end_query_Item1_PerMonthForEighteen.getLayoutParams().height=tv_h;
		m_checkBox_end_query_Item1_PerMonthForTwentyeight.getLayoutParams().height=tv_h;
		m_checkBox_end_query_Item2_PerMonthForEight.getLayoutParams().height=tv_h;
		m_checkBox_end_query_Item2_PerMonthForEighteen.getLayoutParams().height=tv_h;
		m_checkBox_end_query_Item2_PerMonthForTwentyeight.getLayoutParams().height=tv_h;
		
		// All six checkboxes share one listener, which tells them apart by view id.
		m_checkBox_end_query_Item1_PerMonthForEight.setOnClickListener(m_OnClickListener);
		m_checkBox_end_query_Item1_PerMonthForEighteen.setOnClickListener(m_OnClickListener);
		m_checkBox_end_query_Item1_PerMonthForTwentyeight.setOnClickListener(m_OnClickListener);
		m_checkBox_end_query_Item2_PerMonthForEight.setOnClickListener(m_OnClickListener);
		m_checkBox_end_query_Item2_PerMonthForEighteen.setOnClickListener(m_OnClickListener);
		m_checkBox_end_query_Item2_PerMonthForTwentyeight.setOnClickListener(m_OnClickListener);
		
		// Every checkbox starts unticked, which matches the "N" default of all six flags.
		m_checkBox_end_query_Item1_PerMonthForEight.setChecked(false);
		m_checkBox_end_query_Item1_PerMonthForEighteen.setChecked(false);
		m_checkBox_end_query_Item1_PerMonthForTwentyeight.setChecked(false);
		m_checkBox_end_query_Item2_PerMonthForEight.setChecked(false);
		m_checkBox_end_query_Item2_PerMonthForEighteen.setChecked(false);
		m_checkBox_end_query_Item2_PerMonthForTwentyeight.setChecked(false);
		
		m_textView_head_end_query_account=(TextView)view.findViewById(R.id.textView_head_end_query_account);
		m_textView_head_end_query_PromiseAccount=(TextView)view.findViewById(R.id.textView_head_end_query_PromiseAccount);
		m_textView_head_end_query_infomation=(TextView)view.findViewById(R.id.textView_head_end_query_infomation);
		m_textView_head_end_query_item1=(TextView)view.findViewById(R.id.textView_head_end_query_item1);
		m_textView_head_end_query_Item1_PerMonthForEight=(TextView)view.findViewById(R.id.textView_head_end_query_Item1_PerMonthForEight);
		m_textView_head_end_query_Item1_PerMonthForEighteen=(TextView)view.findViewById(R.id.textView_head_end_query_Item1_PerMonthForEighteen);
		m_textView_head_end_query_Item1_PerMonthForTwentyeight=(TextView)view.findViewById(R.id.textView_head_end_query_Item1_PerMonthForTwentyeight);
		m_textView_head_end_query_Item2=(TextView)view.findViewById(R.id.textView_head_end_query_Item2);
		m_textView_head_end_query_Item2_PerMonthForEight=(TextView)view.findViewById(R.id.textView_head_end_query_Item2_PerMonthForEight);
		m_textView_head_end_query_Item2_PerMonthForEighteen=(TextView)view.findViewById(R.id.textView_head_end_query_Item2_PerMonthForEighteen);
		m_textView_head_end_query_Item2_PerMonthForTwentyeight=(TextView)view.findViewById(R.id.textView_head_end_query_Item2_PerMonthForTwentyeight);
		
		m_textView_head_end_query_account.setTextSize(Configuration.subTitSize);
		m_textView_head_end_query_PromiseAccount.setTextSize(Configuration.subTitSize);
		m_textView_head_end_query_infomation.setTextSize(Configuration.subTitSize);
		m_textView_head_end_query_item1.setTextSize(Configuration.subTitSize);
		m_textView_head_end_query_Item1_PerMonthForEight.setTextSize(Configuration.subTitSize);
		m_textView_head_end_query_Item1_PerMonthForEighteen.setTextSize(Configuration.subTitSize);
		m_textView_head_end_query_Item1_PerMonthForTwentyeight.setTextSize(Configuration.subTitSize);
		m_textView_head_end_query_Item2.setTextSize(Configuration.subTitSize);
		m_textView_head_end_query_Item2_PerMonthForEight.setTextSize(Configuration.subTitSize);
		m_textView_head_end_query_Item2_PerMonthForEighteen.setTextSize(Configuration.subTitSize);
		m_textView_head_end_query_Item2_PerMonthForTwentyeight.setTextSize(Configuration.subTitSize);
		
		m_textView_head_end_query_account.getLayoutParams().height=tv_h;
		m_textView_head_end_query_PromiseAccount.getLayoutParams().height=tv_h;
		m_textView_head_end_query_infomation.getLayoutParams().height=tv_h;
		m_textView_head_end_query_item1.getLayoutParams().height=tv_h;
		m_textView_head_end_query_Item1_PerMonthForEight.getLayoutParams().height=tv_h;
		m_textView_head_end_query_Item1_PerMonthForEighteen.getLayoutParams().height=tv_h;
		m_textView_head_end_query_Item1_PerMonthForTwentyeight.getLayoutParams().height=tv_h;
		m_textView_head_end_query_Item2.getLayoutParams().height=tv_h;
		m_textView_head_end_query_Item2_PerMonthForEight.getLayoutParams().height=tv_h;
		m_textView_head_end_query_Item2_PerMonthForEighteen.getLayoutParams().height=tv_h;
		m_textView_head_end_query_Item2_PerMonthForTwentyeight.getLayoutParams().height=tv_h;
		
		// Value cells start with the layout's text until GetValueData fills them.
		m_textView_text_end_query_account_chose=(TextView)view.findViewById(R.id.textView_text_end_query_account_chose);
		m_textView_text_end_query_no_promise=(TextView)view.findViewById(R.id.textView_text_end_query_no_promise);
		m_textView_text_end_query_Item1_PerMonthForEight=(TextView)view.findViewById(R.id.textView_text_end_query_Item1_PerMonthForEight);
		m_textView_text_end_query_Item1_PerMonthForEighteen=(TextView)view.findViewById(R.id.textView_text_end_query_Item1_PerMonthForEighteen);
		m_textView_text_end_query_Item1_PerMonthForTwentyeight=(TextView)view.findViewById(R.id.textView_text_end_query_Item1_PerMonthForTwentyeight);
		m_textView_text_end_query_Item2_PerMonthForEight=(TextView)view.findViewById(R.id.textView_text_end_query_Item2_PerMonthForEight);
		m_textView_text_end_query_Item2_PerMonthForEighteen=(TextView)view.findViewById(R.id.textView_text_end_query_Item2_PerMonthForEighteen);
		m_textView_text_end_query_Item2_PerMonthForTwentyeight=(TextView)view.findViewById(R.id.textView_text_end_query_Item2_PerMonthForTwentyeight);
		
		m_textView_text_end_query_account_chose.setTextSize(Configuration.subTitSize);
		m_textView_text_end_query_no_promise.setTextSize(Configuration.subTitSize);
		m_textView_text_end_query_Item1_PerMonthForEight.setTextSize(Configuration.subTitSize);
		m_textView_text_end_query_Item1_PerMonthForEighteen.setTextSize(Configuration.subTitSize);
		m_textView_text_end_query_Item1_PerMonthForTwentyeight.setTextSize(Configuration.subTitSize);
		m_textView_text_end_query_Item2_PerMonthForEight.setTextSize(Configuration.subTitSize);
		m_textView_text_end_query_Item2_PerMonthForEighteen.setTextSize(Configuration.subTitSize);
		m_textView_text_end_query_Item2_PerMonthForTwentyeight.setTextSize(Configuration.subTitSize);
		
		m_textView_text_end_query_Item1_PerMonthForEight_unit=(TextView)view.findViewById(R.id.textView_text_end_query_Item1_PerMonthForEight_unit);
		m_textView_text_end_query_Item1_PerMonthForEighteen_nuit=(TextView)view.findViewById(R.id.textView_text_end_query_Item1_PerMonthForEighteen_nuit);
		m_textView_text_end_query_Item1_PerMonthForTwentyeight_unit=(TextView)view.findViewById(R.id.textView_text_end_query_Item1_PerMonthForTwentyeight_unit);
		m_textView_text_end_query_Item2_PerMonthForEight_unit=(TextView)view.findViewById(R.id.textView_text_end_query_Item2_PerMonthForEight_unit);
		m_textView_text_end_query_Item2_PerMonthForEighteen_unit=(TextView)view.findViewById(R.id.textView_text_end_query_Item2_PerMonthForEighteen_unit);
		m_textView_text_end_query_Item2_PerMonthForTwentyeight_unit=(TextView)view.findViewById(R.id.textView_text_end_query_Item2_PerMonthForTwentyeight_unit);
		
		m_textView_text_end_query_Item1_PerMonthForEight_unit.setTextSize(Configuration.subTitSize);
		m_textView_text_end_query_Item1_PerMonthForEighteen_nuit.setTextSize(Configuration.subTitSize);
		m_textView_text_end_query_Item1_PerMonthForTwentyeight_unit.setTextSize(Configuration.subTitSize);
		m_textView_text_end_query_Item2_PerMonthForEight_unit.setTextSize(Configuration.subTitSize);
		m_textView_text_end_query_Item2_PerMonthForEighteen_unit.setTextSize(Configuration.subTitSize);
		m_textView_text_end_query_Item2_PerMonthForTwentyeight_unit.setTextSize(Configuration.subTitSize);
		
		
		m_button_end_query_change=(Button)view.findViewById(R.id.button_end_query_change);
		m_button_end_query_cancel=(Button)view.findViewById(R.id.button_end_query_cancel);
		// Each button is a quarter of the host width; a 1080-pixel host gives 270 pixels.
		m_button_end_query_change.getLayoutParams().width=mPage.width/4;
		m_button_end_query_cancel.getLayoutParams().width=mPage.width/4;
		m_button_end_query_change.setOnClickListener(m_OnClickListener);
		m_button_end_query_cancel.setOnClickListener(m_OnClickListener);
		// The inflated layout is the scroll view's single child.
		m_scrollViewMain.addView(view);
        LinearLayout temp = mPage.getContentUI();
        
        temp.addView(m_scrollViewMain);
	}
	
	/**
	 * The superclass handles the response first. Only the "GoldTAMTTQAccount" tag is parsed here,
	 * and other tags are left to the superclass.
	 */
	@Override
	protected void onReceiveHtmlSuccess(String strTag, String strResult)
    {
		super.onReceiveHtmlSuccess(strTag, strResult);
		if(strTag.equals("GoldTAMTTQAccount"))
        {
			GetGoldTAMTTQCommitEnd(strResult);
        }
    }
	
	/**
	 * One listener for both buttons and all six checkboxes, switching on the clicked view's id.
	 */
	View.OnClickListener m_OnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch(v.getId())
			{
			case R.id.button_end_query_change:
				{
					// Stays on this page when no row is flagged; CheckDataHaveChange has already
					// shown a message in that case.
					if(CheckDataHaveChange())
					{
						// Must run before the next page's arguments are built, because it sets
						// each ticked row's text to "0". For a ticked row that showed "3000", the
						// text becomes "0", ChkValueIsChang returns "0" and the argument is "Y0".
						// An unticked row showing "3000" gives "N3000", and one showing the
						// failed-payment text gives "N" plus its raw value.
						SaveCheckBoxStatus();
						// Arguments in order: account text, TAUACNO text, the six flag+value
						// strings in TAMT1..TAMT3 then TQ1..TQ3 order, and the six raw statuses in
						// the same order.
						new AccountGoldStatedInvestChangePaymentEnd_down(mPage,m_textView_text_end_query_account_chose.getText().toString(), m_textView_text_end_query_no_promise.getText().toString(),
								m_TSMT1_Flag+ChkValueIsChang(m_textView_text_end_query_Item1_PerMonthForEight.getText().toString(), R.id.textView_text_end_query_Item1_PerMonthForEight),m_TAMT2_Flag+
								ChkValueIsChang(m_textView_text_end_query_Item1_PerMonthForEighteen.getText().toString(), R.id.textView_text_end_query_Item1_PerMonthForEighteen),m_TAMT3_Flag+
								ChkValueIsChang(m_textView_text_end_query_Item1_PerMonthForTwentyeight.getText().toString(), R.id.textView_text_end_query_Item1_PerMonthForTwentyeight),m_TQ1_Flag+
								ChkValueIsChang(m_textView_text_end_query_Item2_PerMonthForEight.getText().toString(), R.id.textView_text_end_query_Item2_PerMonthForEight),m_TQ2_Flag+
								ChkValueIsChang(m_textView_text_end_query_Item2_PerMonthForEighteen.getText().toString(), R.id.textView_text_end_query_Item2_PerMonthForEighteen),m_TQ3_Flag+
								ChkValueIsChang(m_textView_text_end_query_Item2_PerMonthForTwentyeight.getText().toString(), R.id.textView_text_end_query_Item2_PerMonthForTwentyeight),
								m_TAMT1_Status,m_TAMT2_Status,m_TAMT3_Status,m_TQ1_Status,m_TQ2_Status,m_TQ3_Status);
					}
				}
				break;
			// Cancel goes back to the account menu without saving anything.
			case R.id.button_end_query_cancel:
				{
					AccountMenuPage menuPage = new AccountMenuPage(mPage);
				}
				break;
			// Ticking shows the pelase_stop string in blue and sets the flag to "Y". Unticking
			// restores the raw value in light grey and sets it to "N". The raw value equals what
			// was shown before, because only status-"2" rows with a non-"0" value keep a visible
			// checkbox, and CheckValue leaves those unchanged.
			case R.id.checkBox_end_query_Item1_PerMonthForEight:
				{
					if(m_checkBox_end_query_Item1_PerMonthForEight.isChecked())
					{
						m_textView_text_end_query_Item1_PerMonthForEight.setTextColor(Color.BLUE);
						m_textView_text_end_query_Item1_PerMonthForEight.setText(mPage.getResources().getString(R.string.pelase_stop));
						m_TSMT1_Flag="Y";
					}else
					{
						m_textView_text_end_query_Item1_PerMonthForEight.setTextColor(Color.LTGRAY);
						m_textView_text_end_query_Item1_PerMonthForEight.setText(m_TAMT1_Value);
						m_TSMT1_Flag="N";
					}
				}
				break;
			// Same toggle for the TAMT2 row.
			case R.id.checkBox_end_query_Item1_PerMonthForEighteen:
				{
					if(m_checkBox_end_query_Item1_PerMonthForEighteen.isChecked())
					{
						m_textView_text_end_query_Item1_PerMonthForEighteen.setTextColor(Color.BLUE);
						m_textView_text_end_query_Item1_PerMonthForEighteen.setText(mPage.getResources().getString(R.string.pelase_stop));
						m_TAMT2_Flag="Y";
					}else
					{
						m_textView_text_end_query_Item1_PerMonthForEighteen.setTextColor(Color.LTGRAY);
						m_textView_text_end_query_Item1_PerMonthForEighteen.setText(m_TAMT2_Value);
						m_TAMT2_Flag="N";
					}
				}
				break;
			// Same toggle for the TAMT3 row.
			case R.id.checkBox_end_query_Item1_PerMonthForTwentyeight:
				{
					if(m_checkBox_end_query_Item1_PerMonthForTwentyeight.isChecked())
					{
						m_textView_text_end_query_Item1_PerMonthForTwentyeight.setTextColor(Color.BLUE);
						m_textView_text_end_query_Item1_PerMonthForTwentyeight.setText(mPage.getResources().getString(R.string.pelase_stop));
						m_TAMT3_Flag="Y";
					}else
					{
						m_textView_text_end_query_Item1_PerMonthForTwentyeight.setTextColor(Color.LTGRAY);
						m_textView_text_end_query_Item1_PerMonthForTwentyeight.setText(m_TAMT3_Value);
						m_TAMT3_Flag="N";
					}
				}
				break;
			// Same toggle for the TQ1 row, using m_TQ1_Value and m_TQ1_Flag.
			case R.id.checkBox_end_query_Item2_PerMonthForEight:
				{
					if(m_checkBox_end_query_Item2_PerMonthForEight.isChecked())
					{
						m_textView_text_end_query_Item2_PerMonthForEight.setTextColor(Color.BLUE);
						m_textView_text_end_query_Item2_PerMonthForEight.setText(mPage.getResources().getString(R.string.pelase_stop));
						m_TQ1_Flag="Y";
					}else
					{
						m_textView_text_end_query_Item2_PerMonthForEight.setTextColor(Color.LTGRAY);
						m_textView_text_end_query_Item2_PerMonthForEight.setText(m_TQ1_Value);
						m_TQ1_Flag="N";
					}
				}
				break;
			// Same toggle for the TQ2 row.
			case R.id.checkBox_end_query_Item2_PerMonthForEighteen:
				{
					if(m_checkBox_end_query_Item2_PerMonthForEighteen.isChecked())
					{
						m_textView_text_end_query_Item2_PerMonthForEighteen.setTextColor(Color.BLUE);
						m_textView_text_end_query_Item2_PerMonthForEighteen.setText(mPage.getResources().getString(R.string.pelase_stop));
						m_TQ2_Flag="Y";
					}else
					{
						m_textView_text_end_query_Item2_PerMonthForEighteen.setTextColor(Color.LTGRAY);
						m_textView_text_end_query_Item2_PerMonthForEighteen.setText(m_TQ2_Value);
						m_TQ2_Flag="N";
					}
				}
				break;
			// Same toggle for the TQ3 row.
			case R.id.checkBox_end_query_Item2_PerMonthForTwentyeight:
				{
					if(m_checkBox_end_query_Item2_PerMonthForTwentyeight.isChecked())
					{
						m_textView_text_end_query_Item2_PerMonthForTwentyeight.setTextColor(Color.BLUE);
						m_textView_text_end_query_Item2_PerMonthForTwentyeight.setText(mPage.getResources().getString(R.string.pelase_stop));
						m_TQ3_Flag="Y";
					}else
					{
						m_textView_text_end_query_Item2_PerMonthForTwentyeight.setTextColor(Color.LTGRAY);
						m_textView_text_end_query_Item2_PerMonthForTwentyeight.setText(m_TQ3_Value);
						m_TQ3_Flag="N";
					}
				}
				break;
			default:
				break;
				
				
			}
		}
	};
	
	/**
	 * Expects an object whose "Result" field holds the reply. It is read as a string and parsed a
	 * second time, so it may arrive as nested JSON text. An "rt" other than "0000" shows the "msg"
	 * text and goes back to the menu when the dialog is confirmed. "0000" passes msg.msgArray to
	 * GetValueData.
	 */
	private void GetGoldTAMTTQCommitEnd(String strResult)
	{
		String msg = null;
		try
		{
			// Both the outer parse and the inner parse throw JSONException on malformed text,
			// which the catch below handles.
			JSONObject jObj = new JSONObject(strResult);
			JSONObject resObj = new JSONObject(jObj.getString("Result"));
			if(!resObj.getString("rt").equals("0000"))
			{
				msg = resObj.getString("msg");
				Util.showMsgConfirm(mPage, msg, new DialogInterface.OnClickListener()
                {
					@Override
					public void onClick(DialogInterface dialog, int which)
		       		 {
		       			dialog.dismiss();
		       			AccountMenuPage menuPage = new AccountMenuPage(mPage);
		       		 }
                });
			}else
			{
				// On success "msg" is an object rather than text, holding the entry array.
				JSONArray msgArray = resObj.getJSONObject("msg").getJSONArray("msgArray");
				GetValueData(msgArray);
			}
		}catch(JSONException e )
		{
			// If parsing fails, the stack trace is printed, a message is shown and the user is
			// sent back to the account menu.
			e.printStackTrace();
			Util.showMsgConfirm(mPage, "資料讀取失敗，請稍後再試", new DialogInterface.OnClickListener()
            {
				@Override
				public void onClick(DialogInterface dialog, int which)
	       		 {
	       			dialog.dismiss();
	       			AccountMenuPage menuPage = new AccountMenuPage(mPage);
	       		 }
            });
		}
		
		
	}
	/**
	 * Walks the entry array by position. Entries 0 and 1 are only checked against ACTNO and
	 * TAUACNO and fill the two header cells. Every later entry must have "status" and "value", and
	 * is matched against the six amount keys; keys that match none are skipped. Each entry has its
	 * own try, so a malformed entry prints its trace and the loop moves on.
	 */
	private void GetValueData(JSONArray m_msgArray)
	{
		for(int i=0;i<m_msgArray.length();i++)
		{
			String strKey;
			try
			{
				strKey = m_msgArray.getJSONObject(i).getString("key");
			
				// The split is by position, not by key. An ACTNO key at index 2 would take this
				// branch and match none of the six keys, so it would be ignored.
				if (i != 0 && i != 1)
				{
					
					String strStatus = m_msgArray.getJSONObject(i).getString("status");
					// strValue is the display text; the raw value is stored separately so it can
					// be restored and resubmitted.
					String strValue = CheckValue(m_msgArray.getJSONObject(i).getString("value"),strStatus);
					
					if(strKey.equals(m_TAMT1))
					{
						m_TAMT1_Value=m_msgArray.getJSONObject(i).getString("value");
						m_TAMT1_Status=strStatus;
						// A row can be ticked only when its status is "2" and its raw value is not
						// "0". For example, status "2" with value "1000" shows "1000" in light
						// grey and keeps the checkbox. Status "2" with value "0" shows the
						// pelase_no_promise text, hides the checkbox and greys the header.
						if(strStatus.equals("2") && !m_msgArray.getJSONObject(i).getString("value").equals("0"))
						{
							
							m_textView_text_end_query_Item1_PerMonthForEight.setTextColor(Color.LTGRAY);
							m_textView_text_end_query_Item1_PerMonthForEight.setText(strValue);
							
						}else
						{
							// Rows that cannot be ticked keep an invisible checkbox. It stays
							// unticked, so its flag stays "N" and the row is submitted without a
							// stop flag.
							m_textView_text_end_query_Item1_PerMonthForEight.setText(strValue);
							m_textView_text_end_query_Item1_PerMonthForEight.setOnClickListener(null);
							m_checkBox_end_query_Item1_PerMonthForEight.setVisibility(View.INVISIBLE);
							m_textView_head_end_query_Item1_PerMonthForEight.setTextColor(Color.GRAY);
						}
					}else if(strKey.equals(m_TAMT2))
					{
						// Same handling for TAMT2 as for TAMT1.
						m_TAMT2_Value=m_msgArray.getJSONObject(i).getString("value");
						m_TAMT2_Status=strStatus;
						if(strStatus.equals("2") && !m_msgArray.getJSONObject(i).getString("value").equals("0"))
						{
							m_textView_text_end_query_Item1_PerMonthForEighteen.setTextColor(Color.LTGRAY);
							m_textView_text_end_query_Item1_PerMonthForEighteen.setText(strValue);
							
						}else
						{
							m_textView_text_end_query_Item1_PerMonthForEighteen.setText(strValue);
							m_textView_text_end_query_Item1_PerMonthForEighteen.setOnClickListener(null);
							m_checkBox_end_query_Item1_PerMonthForEighteen.setVisibility(View.INVISIBLE);
							m_textView_head_end_query_Item1_PerMonthForEighteen.setTextColor(Color.GRAY);
						}
					}else if(strKey.equals(m_TAMT3))
					{
						// Same handling for TAMT3.
						m_TAMT3_Value=m_msgArray.getJSONObject(i).getString("value");
						m_TAMT3_Status=strStatus;
						if(strStatus.equals("2") && !m_msgArray.getJSONObject(i).getString("value").equals("0"))
						{
							
							
							m_textView_text_end_query_Item1_PerMonthForTwentyeight.setTextColor(Color.LTGRAY);
							m_textView_text_end_query_Item1_PerMonthForTwentyeight.setText(strValue);
							
						}else
						{
							m_textView_text_end_query_Item1_PerMonthForTwentyeight.setText(strValue);
							m_textView_text_end_query_Item1_PerMonthForTwentyeight.setOnClickListener(null);
							m_checkBox_end_query_Item1_PerMonthForTwentyeight.setVisibility(View.INVISIBLE);
							m_textView_head_end_query_Item1_PerMonthForTwentyeight.setTextColor(Color.GRAY);
						}
					}else if(strKey.equals(m_TQ1))
					{
						// Same handling for TQ1, using the Item2 widgets.
						m_TQ1_Value=m_msgArray.getJSONObject(i).getString("value");
						m_TQ1_Status=strStatus;
						if(strStatus.equals("2") && !m_msgArray.getJSONObject(i).getString("value").equals("0"))
						{
							
							m_textView_text_end_query_Item2_PerMonthForEight.setTextColor(Color.LTGRAY);
							m_textView_text_end_query_Item2_PerMonthForEight.setText(strValue);
							
						}else
						{
							m_textView_text_end_query_Item2_PerMonthForEight.setText(strValue);
							m_textView_text_end_query_Item2_PerMonthForEight.setOnClickListener(null);
							m_checkBox_end_query_Item2_PerMonthForEight.setVisibility(View.INVISIBLE);
							m_textView_head_end_query_Item2_PerMonthForEight.setTextColor(Color.GRAY);
						}
					}else if(strKey.equals(m_TQ2))
					{
						// Same handling for TQ2.
						m_TQ2_Value=m_msgArray.getJSONObject(i).getString("value");
						m_TQ2_Status=strStatus;
						if(strStatus.equals("2") && !m_msgArray.getJSONObject(i).getString("value").equals("0"))
						{
							
							m_textView_text_end_query_Item2_PerMonthForEighteen.setTextColor(Color.LTGRAY);
							m_textView_text_end_query_Item2_PerMonthForEighteen.setText(strValue);
						}else
						{
							m_textView_text_end_query_Item2_PerMonthForEighteen.setText(strValue);
							m_textView_text_end_query_Item2_PerMonthForEighteen.setOnClickListener(null);
							m_checkBox_end_query_Item2_PerMonthForEighteen.setVisibility(View.INVISIBLE);
							m_textView_head_end_query_Item2_PerMonthForEighteen.setTextColor(Color.GRAY);
						}
					}else if(strKey.equals(m_TQ3))
					{
						// Same handling for TQ3.
						m_TQ3_Value=m_msgArray.getJSONObject(i).getString("value");
						m_TQ3_Status=strStatus;
						if(strStatus.equals("2") && !m_msgArray.getJSONObject(i).getString("value").equals("0"))
						{
							
							m_textView_text_end_query_Item2_PerMonthForTwentyeight.setTextColor(Color.LTGRAY);
							m_textView_text_end_query_Item2_PerMonthForTwentyeight.setText(strValue);
							
						}else
						{
							m_textView_text_end_query_Item2_PerMonthForTwentyeight.setText(strValue);
							m_textView_text_end_query_Item2_PerMonthForTwentyeight.setOnClickListener(null);
							m_checkBox_end_query_Item2_PerMonthForTwentyeight.setVisibility(View.INVISIBLE);
							m_textView_head_end_query_Item2_PerMonthForTwentyeight.setTextColor(Color.GRAY);
						}
					}
					
				}else if(strKey.equals(m_ACTNO))
				{
					 // The account number is shown as received, without going through CheckValue.
					 m_textView_text_end_query_account_chose.setText(m_msgArray.getJSONObject(i).getString("value"));
				}else if(strKey.equals(m_TAUACNO))
				{
					m_textView_text_end_query_no_promise.setText(m_msgArray.getJSONObject(i).getString("value"));
				}
				
			}
			catch (JSONException e) {
			
				e.printStackTrace();
			} 
			
			
		}
		// These checks read all six statuses, so the response is expected to contain every amount
		// key. The dialog appears only when all six statuses are the same, either all "1" or all
		// "3"; any mix leaves the page usable.
		if(m_TAMT1_Status.equals("1") && m_TAMT2_Status.equals("1") && m_TAMT3_Status.equals("1") && m_TQ1_Status.equals("1") && m_TQ2_Status.equals("1") && m_TQ3_Status.equals("1"))
		{
			ShowErrorDialog();
		}
		if(m_TAMT1_Status.equals("3") && m_TAMT2_Status.equals("3") && m_TAMT3_Status.equals("3") && m_TQ1_Status.equals("3") && m_TQ2_Status.equals("3") && m_TQ3_Status.equals("3"))
		{
			ShowErrorDialog();
		}
	}
	/**
	 * Shows a modal notice with a single confirm button that opens the account menu. The message
	 * goes in a custom TextView so it can be centred and shown in white.
	 */
	private void ShowErrorDialog()
	{
		
		AlertDialog.Builder builder = new AlertDialog.Builder(mPage);
		builder.setTitle("注意");
		TextView tv = new TextView(mPage);
		tv.setTextColor(Color.WHITE);
		tv.setGravity(android.view.Gravity.CENTER);
		// getTextSize returns pixels, while setTextSize takes scaled units. The current size is
		// therefore passed through Util.divideWithDensity before being set back.
		tv.setTextSize(Util.divideWithDensity((int) tv.getTextSize()));
		tv.setText("該黃金存摺帳號尚未申請定期投資/或已連續扣款三次失敗，請至「黃金存摺帳戶-定期投資申請」進行申請");
		builder.setView(tv);
		builder.setPositiveButton("確定", new DialogInterface.OnClickListener()
        {
			@Override
			public void onClick(DialogInterface dialog, int which)
		    {

				AccountMenuPage menuPage = new AccountMenuPage(mPage);
		    
		    }
        });
		AlertDialog alert = builder.create();
		alert.show();
	}
	
	/**
	 * Turns a raw value into display text. Statuses "0", "1" and "2" replace a value of "0" with
	 * the pelase_no_promise string and keep any other value. Status "3" always shows the
	 * pelase_cut_payment_failed string. Any other status returns the value unchanged. For example,
	 * ("500", "1") gives "500" and ("500", "3") gives the failed text.
	 */
	private String CheckValue(String strvalue,String strstatus)
	{
		if(strstatus.equals("0") || strstatus.equals("1") || strstatus.equals("2"))
		{
			if(strvalue.equals("0"))
				strvalue=mPage.getResources().getString(R.string.pelase_no_promise);
		}else if(strstatus.equals("3"))
		{
			strvalue=mPage.getResources().getString(R.string.pelase_cut_payment_failed);
		}
		
		return strvalue;
	}
	
	/**
	 * Reverses CheckValue's display text for submission. The pelase_enter and pelase_no_promise
	 * strings become "0". The pelase_cut_payment_failed string becomes the raw value of the row
	 * named by iID. Any other text, including "0" and plain amounts, is returned as given.
	 */
	private String ChkValueIsChang(String str,int iID)
	{
		String strValue="0";
		if(str.equals(mPage.getResources().getString(R.string.pelase_enter)))
		{
			str="0";
		}else if(str.equals(mPage.getResources().getString(R.string.pelase_no_promise)))
		{
			str="0";
		}else if(str.equals(mPage.getResources().getString(R.string.pelase_cut_payment_failed)))
		{
			// iID must be one of the six value-cell ids. Any other id leaves the failed text in
			// place.
			switch(iID)
			{
			case R.id.textView_text_end_query_Item1_PerMonthForEight:
				{
					str=m_TAMT1_Value;
				}
				break;
			case R.id.textView_text_end_query_Item1_PerMonthForEighteen:
				{
					str=m_TAMT2_Value;
				}
				break;
			
			case R.id.textView_text_end_query_Item1_PerMonthForTwentyeight:
				{
					str=m_TAMT3_Value;
				}
				break;
			case R.id.textView_text_end_query_Item2_PerMonthForEight:
				{
					str=m_TQ1_Value;
				}
				break;
			case R.id.textView_text_end_query_Item2_PerMonthForEighteen:
				{
					str=m_TQ2_Value;
				}
				break;
			case R.id.textView_text_end_query_Item2_PerMonthForTwentyeight:
				{
					str=m_TQ3_Value;
				}
				break;
			default:
				break;
			}
        }
		strValue=str;
		return strValue;
	}

	/**
	 * Rewrites the checkbox-state preferences file with one boolean per amount key, after setting
	 * each ticked row's text to "0" and its flag to "Y". The caller relies on those "0" texts when
	 * it reads the cells back.
	 */
	private void SaveCheckBoxStatus()
	{
		
		SharedPreferences sharedPreferences = mPage.getSharedPreferences("AccountGoldStatedInvestChangePaymentEnd_query_checkBoxStatus", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		// Clearing first means the file ends up holding only the six keys written below.
		editor.clear();
		
		if(m_checkBox_end_query_Item1_PerMonthForEight.isChecked())
		{
			m_textView_text_end_query_Item1_PerMonthForEight.setText("0");
			m_TSMT1_Flag="Y";
		}
		if(m_checkBox_end_query_Item1_PerMonthForEighteen.isChecked())
		{
			m_textView_text_end_query_Item1_PerMonthForEighteen.setText("0");
			m_TAMT2_Flag="Y";
		}
		if(m_checkBox_end_query_Item1_PerMonthForTwentyeight.isChecked())
		{
			m_textView_text_end_query_Item1_PerMonthForTwentyeight.setText("0");
			m_TAMT3_Flag="Y";
		}
		if(m_checkBox_end_query_Item2_PerMonthForEight.isChecked())
		{
			m_textView_text_end_query_Item2_PerMonthForEight.setText("0");
			m_TQ1_Flag="Y";
		}
		if(m_checkBox_end_query_Item2_PerMonthForEighteen.isChecked())
		{
			m_textView_text_end_query_Item2_PerMonthForEighteen.setText("0");
			m_TQ2_Flag="Y";
		}
		if(m_checkBox_end_query_Item2_PerMonthForTwentyeight.isChecked())
		{
			m_textView_text_end_query_Item2_PerMonthForTwentyeight.setText("0");
			m_TQ3_Flag="Y";
		}
		
		
		// Keys use the same names as the server's "key" fields, so each saved state lines up with
		// its amount.
		editor.putBoolean(m_TAMT1, m_checkBox_end_query_Item1_PerMonthForEight.isChecked());
		editor.putBoolean(m_TAMT2, m_checkBox_end_query_Item1_PerMonthForEighteen.isChecked());
		editor.putBoolean(m_TAMT3, m_checkBox_end_query_Item1_PerMonthForTwentyeight.isChecked());
		editor.putBoolean(m_TQ1, m_checkBox_end_query_Item2_PerMonthForEight.isChecked());
		editor.putBoolean(m_TQ2, m_checkBox_end_query_Item2_PerMonthForEighteen.isChecked());
		editor.putBoolean(m_TQ3, m_checkBox_end_query_Item2_PerMonthForTwentyeight.isChecked());
		// commit writes synchronously, so the states are stored before the caller builds the next
		// page.
		editor.commit();
	}
	
	/**
	 * Returns true when at least one of the six flags is "Y". When all are "N" it shows a message
	 * and returns false, and the change button then does nothing else.
	 */
	private boolean CheckDataHaveChange()
	{
		boolean bReturn=true;
		if(m_TSMT1_Flag.equals("N") && m_TAMT2_Flag.equals("N") && m_TAMT3_Flag.equals("N") && m_TQ1_Flag.equals("N") && m_TQ2_Flag.equals("N") && m_TQ3_Flag.equals("N"))
		{
			Util.showMsgConfirm(mPage, "無交易變更請重新輸入");
			bReturn=false;
		}
		return bReturn;
	}
	
}
