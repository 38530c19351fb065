/*
 * Shows the confirmation screen for a gold scheduled fixed-amount investment and insurance
 * application, then passes the confirmed choices to the success page. The public constructor
 * builds the views, keeps the first character of each of the six amount arguments as a flag along
 * with six status codes, and starts an asynchronous check request tagged GoldTAMTTQCheck. When the
 * response arrives, onReceiveHtmlSuccess routes it to GetTAMTTQCheck. That method fills the labels
 * through GetValue and loads the OTP card lists into the TranDataBase object that the embedded OTP
 * widget was built with. Confirm forwards the OTP inputs, flags and statuses, while cancel, back
 * and the error dialogs return to the account menu.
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

public class AccountGoldStatedInvestInsuranceDown  extends DefaultPage
{
	/**
	 * Container inside the inflated layout that receives the OTP widget; buildUI sets it.
	 */
	private LinearLayout linear_Otp=null;
	/**
	 * The same object is passed to the OTP constructor in buildUI, and GetTAMTTQCheck and GetValue
	 * later write the card lists, card version and in/out accounts into it.
	 */
	private TranDataBase TranData=new TranDataBase();
	/**
	 * Root scroll view attached to the page content; the private constructor attaches another
	 * instance's scroll view instead.
	 */
	private ScrollView m_scrollViewMain;
	/** * 項目:申請黃金定時定額投資暨保險 * 申請 * 此為畫面說明1 */
	private TextView m_textView_head_down_account=null;
	/** * 項目:申請黃金定時定額投資暨保險 * 申請 * 此為畫面說明2 */
	private TextView m_textView_down_PromiseAccount=null;
	/** * 項目:申請黃金定時定額投資暨保險 * 申請 * 此為畫面說明3 */
	private TextView m_textView_down_infomation=null;
	/** * 項目:申請黃金定時定額投資暨保險 * 申請 * 此為項目標是1 */
	private TextView m_textView_down_item1=null;
	/** * 項目:申請黃金定時定額投資暨保險 * 申請 * 此為欄位1說明(每月8號扣款) */
	private TextView m_textView_head_down_Item1_PerMonthForEight=null;
	/** * 項目:申請黃金定時定額投資暨保險 * 申請 * 此為欄位1說明(每月18號扣款) */
	private TextView m_textView_head_down_Item1_PerMonthForEighteen=null;
	/** * 項目:申請黃金定時定額投資暨保險 * 申請 * 此為欄位1說明(每月28號扣款) */
	private TextView m_textView_head_down_Item1_PerMonthForTwentyeight=null;
	/** * 項目:申請黃金定時定額投資暨保險 * 申請 * 此為項目標是2 */
	private TextView m_textView_down_Item2=null;
	/** * 項目:申請黃金定時定額投資暨保險 * 申請 * 此為欄位2說明(每月8號扣款) */
	private TextView m_textView_head_down_Item2_PerMonthForEight=null;
	/** * 項目:申請黃金定時定額投資暨保險 * 申請 * 此為欄位2說明(每月18號扣款) */
	private TextView m_textView_head_down_Item2_PerMonthForEighteen=null;
	/** * 項目:申請黃金定時定額投資暨保險 * 申請 * 此為欄位2說明(每月28號扣款) */
	private TextView m_textView_head_down_Item2_PerMonthForTwentyeight=null;
	/** * 項目:申請黃金定時定額投資暨保險 * 申請 * 臺幣綜合存款帳號 */
	private TextView m_textView_down_account_chose=null;
	/** * 項目:申請黃金定時定額投資暨保險 * 申請 * 黃金投資暨保險存款帳號 */
	private TextView m_textView_down_no_promise=null;
	/** * 項目:申請黃金定時定額投資暨保險 * 申請 * 1-每月8號金額 */
	private TextView m_textView_text_down_Item1_PerMonthForEight=null;
	/** * 項目:申請黃金定時定額投資暨保險 * 申請 * 1-每月18號金額 */
	private TextView m_textView_text_down_Item1_PerMonthForEighteen=null;
	/** * 項目:申請黃金定時定額投資暨保險 * 申請 * 1-每月28號金額 */
	private TextView m_textView_text_down_Item1_PerMonthForTwentyeight=null;
	/** * 項目:申請黃金定時定額投資暨保險 * 申請 * 2-每月8號金額 */
	private TextView m_textView_text_down_Item2_PerMonthForEight=null;
	/** * 項目:申請黃金定時定額投資暨保險 * 申請 * 2-每月18號金額 */
	private TextView m_textView_text_down_Item2_PerMonthForEighteen=null;
	/** * 項目:申請黃金定時定額投資暨保險 * 申請 * 2-每月28號金額 */
	private TextView m_textView_text_down_Item2_PerMonthForTwentyeight=null;
	/** * 項目:申請黃金定時定額投資暨保險 * 申請 * 銷售金額單位 */
	private TextView m_textView_text_down_Item1_PerMonthForEight_unit=null;
	/** * 項目:申請黃金定時定額投資暨保險 * 申請 * 銷售金額單位 */
	private TextView m_textView_text_down_Item1_PerMonthForEighteen_nuit=null;
	/** * 項目:申請黃金定時定額投資暨保險 * 申請 * 銷售金額單位 */
	private TextView m_textView_text_down_Item1_PerMonthForTwentyeight_unit=null;
	/** * 項目:申請黃金定時定額投資暨保險 * 申請 * 銷售金額單位 */
	private TextView m_textView_text_down_Item2_PerMonthForEight_unit=null;
	/** * 項目:申請黃金定時定額投資暨保險 * 申請 * 銷售金額單位 */
	private TextView m_textView_text_down_Item2_PerMonthForEighteen_unit=null;
	/** * 項目:申請黃金定時定額投資暨保險 * 申請 * 銷售金額單位 */
	private TextView m_textView_text_down_Item2_PerMonthForTwentyeight_unit=null;
	/** * 項目:申請黃金定時定額投資暨保險 * 申請 * 確認 */
	private Button m_button_enter=null;
	/** * 項目:申請黃金定時定額投資暨保險 * 申請 * 取消 */
	private Button m_button_cancel=null;
	/**
	 * Fixed row height in pixels for the heading labels: 60 scaled by screen density and truncated
	 * to int, so density 1.5 gives 90 and density 2.0 gives 120.
	 */
	private int tv_h=(int)(60.0f * Configuration.SCREEN_DENSITY);
	/**
	 * Keys expected in the msgArray entries of the check response; GetTAMTTQCheck and GetValue
	 * compare against them to choose the target label.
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
	 * Flags start as "N" and the public constructor overwrites them; GetValue shows a value in
	 * blue for "Y" and swaps it for the no_modify text for "N".
	 */
	private String m_TAMT1_flag = "N";
	private String m_TAMT2_flag = "N";
	private String m_TAMT3_flag = "N";
	private String m_TQ1_flag = "N";
	private String m_TQ2_flag = "N";
	private String m_TQ3_flag = "N";
	/**
	 * Status codes from the constructor; GetValue treats "3" together with flag "N" as the
	 * failed-deduction case, and calls equals on them, so each must be non-null whenever the
	 * response carries the matching key.
	 */
	private String m_TAMT1_Status =null;
	private String m_TAMT2_Status =null;
	private String m_TAMT3_Status =null;
	private String m_TQ1_Status =null;
	private String m_TQ2_Status =null;
	private String m_TQ3_Status =null;
	private String []m_arInsuranceInfo = null;
	/**
	 * Cards whose gidVer starts with 'C', stored as gidVer+"+"+cardNumber and exposed through
	 * TranData.m_vecPhone.
	 */
	private Vector<String> m_vecPhoneVec=new Vector<String>();//手機
	/**
	 * All other OTP cards, in the same gidVer+"+"+cardNumber format, exposed through
	 * TranData.m_vecOtherPhone.
	 */
	private Vector<String> m_vecOtherPhoneVec=new Vector<String>();//其他手機
	/**
	 * Appended directly after Configuration.GoldTAMTTQCheck when the request string is built.
	 */
	private String m_strKindType="apply";
	/**
	 * Its getFinalOTP and getpicOTP results go to the success page when the user confirms.
	 */
	private OTP m_OTP;

	/**
	 * 重新顯示既有頁面的畫面並清空頁面堆疊
	 * @param defaultPage
	 */
	private AccountGoldStatedInvestInsuranceDown(DefaultPage defaultPage)
	{
		// No buildUI call and no request happen on this path, so this instance's own view fields,
		// OTP widget and flags keep their initial values; only the reattached scroll view is
		// shown.
		super(defaultPage.mPage);
		LinearLayout temp = mPage.getContentUI();
		// The argument must actually be an AccountGoldStatedInvestInsuranceDown, otherwise this
		// cast throws ClassCastException.
		temp.addView(((AccountGoldStatedInvestInsuranceDown)defaultPage).m_scrollViewMain);
		Configuration.DEFAULT_PAGE_STACK.clear();
	}

	/**
	 * Each of the six amount strings must be non-empty, because substring(0,1) on an empty string
	 * throws StringIndexOutOfBoundsException; the full strings, first character included, are
	 * still sent unchanged in the request.
	 */
	public AccountGoldStatedInvestInsuranceDown(MainPage page ,String strACTNO ,String strTAUACNO ,String strTAMT1 ,String strTAMT2 ,String strTAMT3 ,String strTQ1 ,String strTQ2 ,String strTQ3,String TSMT1_Status ,String TAMT2_Status ,String TAMT3_Status ,String TQ1_Status ,String TQ2_Status ,String TQ3_Status )
	{
		super(page);
		// buildUI runs before the request is sent so every label exists by the time the
		// asynchronous response reaches GetValue; field initializers such as TranData and
		// m_OnClickListener have already run here, since Java executes them right after
		// super(page).
		buildUI();
		// For example, an argument beginning with "Y" gives the flag "Y", which GetValue uses to
		// highlight that value.
		m_TAMT1_flag=strTAMT1.substring(0,1);
		m_TAMT2_flag=strTAMT2.substring(0,1);
		m_TAMT3_flag=strTAMT3.substring(0,1);
		m_TQ1_flag=strTQ1.substring(0,1);
		m_TQ2_flag=strTQ2.substring(0,1);
		m_TQ3_flag=strTQ3.substring(0,1);
		m_TAMT1_Status =TSMT1_Status;
		m_TAMT2_Status =TAMT2_Status;
		m_TAMT3_Status =TAMT3_Status;
		m_TQ1_Status =TQ1_Status;
		m_TQ2_Status =TQ2_Status;
		m_TQ3_Status =TQ3_Status;
		
		// The kind type follows the configured prefix directly, followed by the two account
		// numbers and the six amount strings as query parameters, joined as given.
		String strSend = Configuration.GoldTAMTTQCheck + m_strKindType + "&tauacno=" + strTAUACNO + "&actno=" + strACTNO
				+ "&TAMT1=" + strTAMT1 + "&TAMT2=" + strTAMT2 + "&TAMT3=" + strTAMT3 + "&TQ1=" + strTQ1 + "&TQ2=" + strTQ2 + "&TQ3=" + strTQ3;

		String strTag = "GoldTAMTTQCheck";
		String[] tokens = { strSend, strTag };
		// The request runs asynchronously, and its result comes back through onReceiveHtmlSuccess
		// carrying this tag.
		new DownloadHtmlWithTag().execute(tokens);
	}

	/**
	 * Sets the header title, a back button and a logout button, and registers this page so header
	 * clicks reach OnHeadBtnClick.
	 */
	public void initUI()
	{
		super.initUI();

		mPage.setMenuTitle("確認下列申請資料");
		mPage.setHeadLeftButton("返回");
		mPage.setHeadRightButton("登出");
		setOnHeadBtnClickListener(this);

	}

	public void OnHeadBtnClick(View btn)
	{
		// Back replaces this page with the account menu, logout goes through confirmLogout, and
		// any other id does nothing.
		switch (btn.getId())
		{
			case 1000003:	//返回
				new AccountMenuPage(mPage);
				break;
			case 1000005:	//登出
				confirmLogout();
				break;
		}
	}
	
	private void buildUI()
	{
		// Top padding is a raw 30 pixels, while the other three sides are scaled by density.
		m_scrollViewMain=new ScrollView(mPage);
		m_scrollViewMain.setPadding(Util.multiplyWithDensity(10),
				30, 
				Util.multiplyWithDensity(10),
				Util.multiplyWithDensity(10));
		
		
		// Inflated without a parent; it is added to the scroll view further down, after the views
		// have been looked up and sized.
		View view = LayoutInflater.from(mPage).inflate(R.layout.accountgold_statedinvestinsurancedown_scrollview, null);
		/** * 項目:申請黃金定時定額投資暨保險 * 申請 * 此為畫面說明1 */
		m_textView_head_down_account=(TextView) view.findViewById(R.id.textView_head_down_account);
		/** * 項目:申請黃金定時定額投資暨保險 * 申請 * 此為畫面說明2 */
		m_textView_down_PromiseAccount=(TextView) view.findViewById(R.id.textView_head_down_PromiseAccount);
		/** * 項目:申請黃金定時定額投資暨保險 * 申請 * 此為畫面說明3 */
		m_textView_down_infomation=(TextView) view.findViewById(R.id.textView_down_infomation);
		/** * 項目:申請黃金定時定額投資暨保險 * 申請 * 此為項目標是1 */
		m_textView_down_item1=(TextView) view.findViewById(R.id.textView_down_item1);
		/** * 項目:申請黃金定時定額投資暨保險 * 申請 * 此為欄位1說明(每月8號扣款) */
		m_textView_head_down_Item1_PerMonthForEight=(TextView) view.findViewById(R.id.textView_head_down_Item1_PerMonthForEight);
		/** * 項目:申請黃金定時定額投資暨保險 * 申請 * 此為欄位1說明(每月18號扣款) */
		m_textView_head_down_Item1_PerMonthForEighteen=(TextView) view.findViewById(R.id.textView_head_down_Item1_PerMonthForEighteen);
		/** * 項目:申請黃金定時定額投資暨保險 * 申請 * 此為欄位1說明(每月28號扣款) */
		m_textView_head_down_Item1_PerMonthForTwentyeight=(TextView) view.findViewById(R.id.textView_head_down_Item1_PerMonthForTwentyeight);
		/** * 項目:申請黃金定時定額投資暨保險 * 申請 * 此為項目標是2 */
		m_textView_down_Item2=(TextView) view.findViewById(R.id.textView_down_Item2);
		/** * 項目:申請黃金定時定額投資暨保險 * 申請 * 此為欄位2說明(每月8號扣款) */
		m_textView_head_down_Item2_PerMonthForEight=(TextView) view.findViewById(R.id.textView_head_down_Item2_PerMonthForEight);
		/** * 項目:申請黃金定時定額投資暨保險 * 申請 * 此為欄位2說明(每月18號扣款) */
		m_textView_head_down_Item2_PerMonthForEighteen=(TextView) view.findViewById(R.id.textView_head_down_Item2_PerMonthForEighteen);
		/** * 項目:申請黃金定時定額投資暨保險 * 申請 * 此為欄位2說明(每月28號扣款) */
		m_textView_head_down_Item2_PerMonthForTwentyeight=(TextView) view.findViewById(R.id.textView_head_down_Item2_PerMonthForTwentyeight);
		
		m_textView_head_down_account.setTextSize(Configuration.subTitSize);
		m_textView_down_PromiseAccount.setTextSize(Configuration.subTitSize);
		m_textView_down_infomation.setTextSize(Configuration.subTitSize);
		m_textView_down_item1.setTextSize(Configuration.subTitSize);
		m_textView_head_down_Item1_PerMonthForEight.setTextSize(Configuration.subTitSize);
		m_textView_head_down_Item1_PerMonthForEighteen.setTextSize(Configuration.subTitSize);
		m_textView_head_down_Item1_PerMonthForTwentyeight.setTextSize(Configuration.subTitSize);
		m_textView_down_Item2.setTextSize(Configuration.subTitSize);
		m_textView_head_down_Item2_PerMonthForEight.setTextSize(Configuration.subTitSize);
		m_textView_head_down_Item2_PerMonthForEighteen.setTextSize(Configuration.subTitSize);
		m_textView_head_down_Item2_PerMonthForTwentyeight.setTextSize(Configuration.subTitSize);
		
		// Only these heading labels are forced to the tv_h height; the value and unit views below
		// keep the heights from the layout file.
		m_textView_head_down_account.getLayoutParams().height=tv_h;
		m_textView_down_PromiseAccount.getLayoutParams().height=tv_h;
		m_textView_down_infomation.getLayoutParams().height=tv_h;
		m_textView_down_item1.getLayoutParams().height=tv_h;
		m_textView_head_down_Item1_PerMonthForEight.getLayoutParams().height=tv_h;
		m_textView_head_down_Item1_PerMonthForEighteen.getLayoutParams().height=tv_h;
		m_textView_head_down_Item1_PerMonthForTwentyeight.getLayoutParams().height=tv_h;
		m_textView_down_Item2.getLayoutParams().height=tv_h;
		m_textView_head_down_Item2_PerMonthForEight.getLayoutParams().height=tv_h;
		m_textView_head_down_Item2_PerMonthForEighteen.getLayoutParams().height=tv_h;
		m_textView_head_down_Item2_PerMonthForTwentyeight.getLayoutParams().height=tv_h;
		
		
		/** * 項目:申請黃金定時定額投資暨保險 * 申請 * 臺幣綜合存款帳號 */
		m_textView_down_account_chose=(TextView) view.findViewById(R.id.textView_down_account_chose);
		/** * 項目:申請黃金定時定額投資暨保險 * 申請 * 黃金投資暨保險存款帳號 */
		m_textView_down_no_promise=(TextView) view.findViewById(R.id.textView_down_no_promise);
		/** * 項目:申請黃金定時定額投資暨保險 * 申請 * 1-每月8號金額 */
		m_textView_text_down_Item1_PerMonthForEight=(TextView) view.findViewById(R.id.textView_text_down_Item1_PerMonthForEight);
		/** * 項目:申請黃金定時定額投資暨保險 * 申請 * 1-每月18號金額 */
		m_textView_text_down_Item1_PerMonthForEighteen=(TextView) view.findViewById(R.id.textView_text_down_Item1_PerMonthForEighteen);
		/** * 項目:申請黃金定時定額投資暨保險 * 申請 * 1-每月28號金額 */
		m_textView_text_down_Item1_PerMonthForTwentyeight=(TextView) view.findViewById(R.id.textView_text_down_Item1_PerMonthForTwentyeight);
		/** * 項目:申請黃金定時定額投資暨保險 * 申請 * 2-每月8號金額 */
		m_textView_text_down_Item2_PerMonthForEight=(TextView) view.findViewById(R.id.textView_text_down_Item2_PerMonthForEight);
		/** * 項目:申請黃金定時定額投資暨保險 * 申請 * 2-每月18號金額 */
		m_textView_text_down_Item2_PerMonthForEighteen=(TextView) view.findViewById(R.id.textView_text_down_Item2_PerMonthForEighteen);
		/** * 項目:申請黃金定時定額投資暨保險 * 申請 * 2-每月28號金額 */
		m_textView_text_down_Item2_PerMonthForTwentyeight=(TextView) view.findViewById(R.id.textView_text_down_Item2_PerMonthForTwentyeight);
		m_textView_down_account_chose.setTextSize(Configuration.subTitSize);
		m_textView_down_no_promise.setTextSize(Configuration.subTitSize);
		m_textView_text_down_Item1_PerMonthForEight.setTextSize(Configuration.subTitSize);
		m_textView_text_down_Item1_PerMonthForEighteen.setTextSize(Configuration.subTitSize);
		m_textView_text_down_Item1_PerMonthForTwentyeight.setTextSize(Configuration.subTitSize);
		m_textView_text_down_Item2_PerMonthForEight.setTextSize(Configuration.subTitSize);
		m_textView_text_down_Item2_PerMonthForEighteen.setTextSize(Configuration.subTitSize);
		m_textView_text_down_Item2_PerMonthForTwentyeight.setTextSize(Configuration.subTitSize);
		/** * 項目:申請黃金定時定額投資暨保險 * 申請 * 銷售金額單位 */
		m_textView_text_down_Item1_PerMonthForEight_unit=(TextView) view.findViewById(R.id.textView_text_down_Item1_PerMonthForEight_unit);
		/** * 項目:申請黃金定時定額投資暨保險 * 申請 * 銷售金额單位 */
		m_textView_text_down_Item1_PerMonthForEighteen_nuit=(TextView) view.findViewById(R.id.textView_text_down_Item1_PerMonthForEighteen_nuit);
		/** * 項目:申請黃金定時定額投資暨保險 * 申請 * 銷售金额單位 */
		m_textView_text_down_Item1_PerMonthForTwentyeight_unit=(TextView) view.findViewById(R.id.textView_text_down_Item1_PerMonthForTwentyeight_unit);
		/** * 項目:申請黃金定時定額投資暨保險 * 申請 * 銷售金額單位 */
		m_textView_text_down_Item2_PerMonthForEight_unit=(TextView) view.findViewById(R.id.textView_text_down_Item2_PerMonthForEight_unit);
		/** * 項目:申請黃金定時定額投資暨保險 * 申請 * 銷售金額單位 */
		m_textView_text_down_Item2_PerMonthForEighteen_unit=(TextView) view.findViewById(R.id.textView_text_down_Item2_PerMonthForEighteen_unit);
		/** * 項目:申請黃金定時定額投資暨保險 * 申請 * 銷售金額單位 */
		m_textView_text_down_Item2_PerMonthForTwentyeight_unit=(TextView) view.findViewById(R.id.textView_text_down_Item2_PerMonthForTwentyeight_unit);
		m_textView_text_down_Item1_PerMonthForEight_unit.setTextSize(Configuration.subTitSize);
		m_textView_text_down_Item1_PerMonthForEighteen_nuit.setTextSize(Configuration.subTitSize);
		m_textView_text_down_Item1_PerMonthForTwentyeight_unit.setTextSize(Configuration.subTitSize);
		m_textView_text_down_Item2_PerMonthForEight_unit.setTextSize(Configuration.subTitSize);
		m_textView_text_down_Item2_PerMonthForEighteen_unit.setTextSize(Configuration.subTitSize);
		m_textView_text_down_Item2_PerMonthForTwentyeight_unit.setTextSize(Configuration.subTitSize);
		
		/** * 項目:申請黃金定時定額投資暨保險 * 申請 * 確認 */
		m_button_enter=(Button) view.findViewById(R.id.button_enter);
		/** * 項目:申請黃金定時定額投資暨保險 * 申請 * 取消 */
		m_button_cancel=(Button) view.findViewById(R.id.button_cancel);
		
		// Each button gets a quarter of the page width, so a 1080-pixel page gives 270-pixel
		// buttons.
		m_button_enter .getLayoutParams().width =   mPage.width / 4 ;
		m_button_cancel.getLayoutParams().width =   mPage.width / 4 ;
		
		
		// Both buttons share one listener that chooses its action by view id.
		m_button_enter.setOnClickListener(m_OnClickListener);
		m_button_cancel.setOnClickListener(m_OnClickListener );
		
		m_scrollViewMain.addView(view);
		// The OTP widget is created with TranData, so the card lists and accounts written later in
		// GetTAMTTQCheck and GetValue go into the same object it received.
		linear_Otp=(LinearLayout) view.findViewById(R.id.linear_Otp);
		
		/** * * OTP 驗証 * * ********************* */
		m_OTP = new OTP(mPage,TranData);
		
		linear_Otp.addView(m_OTP);	
		
		LinearLayout temp = mPage.getContentUI();
		// Attaching here makes the screen visible before the check response has filled in any
		// values.
		temp.addView(m_scrollViewMain);
	
	}
	
	
	/**
	 * <h2>m_OnClickListener</h2> <br>
	 * 確認 <br>
	 * 取消 <br>
	 * 
	 */
	View.OnClickListener m_OnClickListener = new View.OnClickListener()
	{
		// Cancel returns to the account menu. Confirm reads none of the labels; it forwards the
		// current OTP inputs together with the flags and statuses captured by the constructor.
		public void onClick(View v)
		{
			switch (v.getId())
			{
				case R.id.button_cancel:  //取消

					new AccountMenuPage(mPage);
					break;
				case R.id.button_enter:  //確認
					new AccountGoldStatedInvestInsuranceSuccess(mPage ,m_OTP.getFinalOTP() ,m_OTP.getpicOTP(),m_TAMT1_flag ,m_TAMT2_flag ,m_TAMT3_flag ,m_TQ1_flag ,m_TQ2_flag ,m_TQ3_flag ,m_TAMT1_Status ,m_TAMT2_Status ,m_TAMT3_Status ,m_TQ1_Status ,m_TQ2_Status ,m_TQ3_Status);
					break;
			}
		}

	};
	
	@Override
	protected void onReceiveHtmlSuccess(String strTag, String strResult)
	{
		// The superclass handler runs first for every tag; only GoldTAMTTQCheck responses are
		// parsed here.
		super.onReceiveHtmlSuccess(strTag, strResult);
		if(strTag.equals("GoldTAMTTQCheck"))
		{
			GetTAMTTQCheck(strResult);
		}
		
	}

	private void GetTAMTTQCheck(String strResult)
	{
		try
		{
			// "Result" is read as text and parsed into its own object before the code is checked.
			JSONObject jObj = new JSONObject(strResult);
			JSONObject resObj = new JSONObject(jObj.getString("Result"));
			
			// "0000" is the success code; any other code shows the server's msg text, and
			// confirming that dialog returns to the account menu.
			if(resObj.getString("rt").equals("0000"))
			{
				JSONObject msgObject = resObj.getJSONObject("msg");
				JSONArray msgArray = msgObject.getJSONArray("msgArray");
				JSONArray otpArray = msgObject.getJSONArray("otpArray");
				
				m_arInsuranceInfo = new String[msgArray.length()];
				
				// Each entry holds a key and a value; keys other than the eight known ones are
				// skipped, and a repeated key rewrites the same label with the later value.
				for (int i = 0; i < msgArray.length(); i++)
				{
					String strkey = msgArray.getJSONObject(i).getString("key");
					if (strkey.equals(m_ACTNO))
					{
						GetValue(m_ACTNO,msgArray.getJSONObject(i).getString("value"));
						
					}
					else if(strkey.equals(m_TAUACNO))
					{
						GetValue(m_TAUACNO,msgArray.getJSONObject(i).getString("value"));
					}
					else if(strkey.equals(m_TAMT1))
					{
						GetValue(m_TAMT1,msgArray.getJSONObject(i).getString("value"));
					}
					else if(strkey.equals(m_TAMT2))
					{
						GetValue(m_TAMT2,msgArray.getJSONObject(i).getString("value"));
					}
					else if(strkey.equals(m_TAMT3))
					{
						GetValue(m_TAMT3,msgArray.getJSONObject(i).getString("value"));
					}
					else if(strkey.equals(m_TQ1))
					{
						GetValue(m_TQ1,msgArray.getJSONObject(i).getString("value"));
					}
					else if(strkey.equals(m_TQ2))
					{
						GetValue(m_TQ2,msgArray.getJSONObject(i).getString("value"));
					}
					else if(strkey.equals(m_TQ3))
					{
						GetValue(m_TQ3,msgArray.getJSONObject(i).getString("value"));
					}
				}
				//OTP
				for (int i = 0; i < otpArray.length(); i++)
				{
					JSONObject otp = otpArray.getJSONObject(i);
					
					if (otp.getString("gidVer").charAt(0)=='C')
					{
						m_vecPhoneVec.add(otp.getString("gidVer")+"+"+otp.getString("cardNumber"));
					}
					else
					{
						TranData.m_strGidVerFormCard=otp.getString("gidVer");
						m_vecOtherPhoneVec.add(otp.getString("gidVer")+"+"+otp.getString("cardNumber"));
					}
				}
			
				// The vectors are assigned rather than copied, so TranData holds the same vector
				// objects this page filled.
				TranData.m_vecPhone=m_vecPhoneVec;
				TranData.m_vecOtherPhone=m_vecOtherPhoneVec;
				
			}
			else
			{
				String msg = resObj.getString("msg");
				Util.showMsgConfirm(mPage, msg, new DialogInterface.OnClickListener()
				{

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
			// On malformed JSON the error is printed, and confirming the dialog returns to the
			// account menu.
			e.printStackTrace();
			Util.showMsgConfirm(mPage, "資料讀取失敗", new DialogInterface.OnClickListener()
			{

				public void onClick(DialogInterface dialog, int which)
				{
					dialog.dismiss();
					new AccountMenuPage(mPage);
				}
			});
		}
		
	}

	/**
	 * A value of "0" is first replaced by the pelase_no_promise text. The two account keys fill
	 * the account labels. The six amount keys share one rule: status "3" with flag "N" shows
	 * pelase_cut_payment_failed; otherwise flag "Y" shows the value in blue, flag "N" shows
	 * no_modify unless the value is the no-promise text, and any other flag shows the value as it
	 * is.
	 */
	private void GetValue(String strKey ,String strValue)
	{
		 if(strValue.equals("0"))
		 {
			strValue =mPage.getResources().getString(R.string.pelase_no_promise);
		 }
		
		if (strKey.equals(m_ACTNO))
		{
			m_textView_down_account_chose.setText(strValue);
		}
		else if(strKey.equals(m_TAUACNO))
		{
			m_textView_down_no_promise.setText(strValue);
			// The same account number is stored as both the in account and the out account in
			// TranData.
			TranData.m_strInAccount=strValue;
			TranData.m_strOutAccount=strValue;
		}
		// A second if chain starts here; because all the key constants differ, at most one branch
		// across both chains runs for a given key.
		if(strKey.equals(m_TAMT1))
		{
			// For example, status "3" with flag "N" shows the failed text whatever the value is,
			// while status "3" with flag "Y" falls through and shows the value in blue.
			if (m_TAMT1_Status.equals("3") && m_TAMT1_flag.equals("N"))
			{
				m_textView_text_down_Item1_PerMonthForEight.setText(mPage.getResources().getString(R.string.pelase_cut_payment_failed));
			}
			else
			{
				if(m_TAMT1_flag.equals("Y"))
				{
					m_textView_text_down_Item1_PerMonthForEight.setTextColor(Color.BLUE);
				}
				else if(m_TAMT1_flag.equals("N"))
				{
					// For example, flag "N" with server value "0" keeps the no-promise text, while
					// flag "N" with value "5000" shows no_modify instead.
					if(!strValue.equals(mPage.getResources().getString(R.string.pelase_no_promise)))
					{
						strValue = mPage.getResources().getString(R.string.no_modify);
					}
				}
				m_textView_text_down_Item1_PerMonthForEight.setText(strValue);
			}
		}
		else if(strKey.equals(m_TAMT2))
		{
			// TAMT2 fills the Item1 view for the 18th-day deduction, using the same rules as
			// TAMT1.
			if (m_TAMT2_Status.equals("3") && m_TAMT2_flag.equals("N"))
			{
				m_textView_text_down_Item1_PerMonthForEighteen.setText(mPage.getResources().getString(R.string.pelase_cut_payment_failed));
			}
			else
			{
				if(m_TAMT2_flag.equals("Y"))
				{
					m_textView_text_down_Item1_PerMonthForEighteen.setTextColor(Color.BLUE);
				}
				else if(m_TAMT2_flag.equals("N"))
				{
					if(!strValue.equals(mPage.getResources().getString(R.string.pelase_no_promise)))
					{
						strValue = mPage.getResources().getString(R.string.no_modify);
					}
				}
				m_textView_text_down_Item1_PerMonthForEighteen.setText(strValue);
			}
		}
		else if(strKey.equals(m_TAMT3))
		{
			// TAMT3 fills the Item1 view for the 28th-day deduction, using the same rules.
			if (m_TAMT3_Status.equals("3")&& m_TAMT3_flag.equals("N"))
			{
				m_textView_text_down_Item1_PerMonthForTwentyeight.setText(mPage.getResources().getString(R.string.pelase_cut_payment_failed));
			}
			else
			{
				if(m_TAMT3_flag.equals("Y"))
				{
					m_textView_text_down_Item1_PerMonthForTwentyeight.setTextColor(Color.BLUE);
				}
				else if(m_TAMT3_flag.equals("N"))
				{
					if(!strValue.equals(mPage.getResources().getString(R.string.pelase_no_promise)))
					{
						strValue = mPage.getResources().getString(R.string.no_modify);
					}
				}
				m_textView_text_down_Item1_PerMonthForTwentyeight.setText(strValue);
			}
		}
		else if(strKey.equals(m_TQ1))
		{
			// TQ1 fills the Item2 view for the 8th-day deduction; its status and flag are checked
			// the same way as the TAMT keys.
			if (m_TQ1_Status.equals("3") && m_TQ1_flag.equals("N"))
			{
				m_textView_text_down_Item2_PerMonthForEight.setText(mPage.getResources().getString(R.string.pelase_cut_payment_failed));
			}
			else
			{
				if(m_TQ1_flag.equals("Y"))
				{
					m_textView_text_down_Item2_PerMonthForEight.setTextColor(Color.BLUE);
				}
				else if(m_TQ1_flag.equals("N"))
				{
					if(!strValue.equals(mPage.getResources().getString(R.string.pelase_no_promise)))
					{
						strValue = mPage.getResources().getString(R.string.no_modify);
					}
				}
				m_textView_text_down_Item2_PerMonthForEight.setText(strValue);
			}
		}
		else if(strKey.equals(m_TQ2))
		{
			// TQ2 fills the Item2 view for the 18th-day deduction, using the same rules.
			if (m_TQ2_Status.equals("3") && m_TQ2_flag.equals("N"))
			{
				m_textView_text_down_Item2_PerMonthForEighteen.setText(mPage.getResources().getString(R.string.pelase_cut_payment_failed));
			}
			else
			{
				if(m_TQ2_flag.equals("Y"))
				{
					m_textView_text_down_Item2_PerMonthForEighteen.setTextColor(Color.BLUE);
				}
				else if(m_TQ2_flag.equals("N"))
				{
					if(!strValue.equals(mPage.getResources().getString(R.string.pelase_no_promise)))
					{
						strValue = mPage.getResources().getString(R.string.no_modify);
					}
				}
				m_textView_text_down_Item2_PerMonthForEighteen.setText(strValue);
			}
		}
		else if(strKey.equals(m_TQ3))
		{
			// TQ3 fills the Item2 view for the 28th-day deduction; the blue color is applied only
			// when its flag is "Y".
			if (m_TQ3_Status.equals("3") && m_TQ3_flag.equals("N"))
			{
				m_textView_text_down_Item2_PerMonthForTwentyeight.setText(mPage.getResources().getString(R.string.pelase_cut_payment_failed));
			}
			else
			{
				if(m_TQ3_flag.equals("Y"))
				{
					m_textView_text_down_Item2_PerMonthForTwentyeight.setTextColor(Color.BLUE);
				}
				else if(m_TQ3_flag.equals("N"))
				{
					if(!strValue.equals(mPage.getResources().getString(R.string.pelase_no_promise)))
					{
						strValue = mPage.getResources().getString(R.string.no_modify);
					}
				}
				m_textView_text_down_Item2_PerMonthForTwentyeight.setText(strValue);
			}
		}
	}

}
