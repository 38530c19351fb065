/*
 * Builds a confirmation screen for a change to six scheduled deductions: three amount slots and
 * three quantity slots, one each for the 8th, 18th and 28th of the month. The public constructor
 * stores per-slot flags and statuses, inflates the layout with buildUI, then sends a check request
 * tagged "GoldTAMTTQCheck". When the reply arrives, onReceiveHtmlSuccess routes it to
 * GetGoldTAMTTQCheckChange, which fills the value views through GetValue and loads OTP contact
 * entries into the TranData shared with the OTP view. The confirm button then passes the OTP
 * inputs, statuses and flags to the success page, and cancel returns to the account menu.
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

// 繳款條件變更清單詳細資料
public class AccountGoldStatedInvestChangePaymentDiff_down extends DefaultPage
{
	/**
	 * Container in the inflated layout that receives the OTP view created in buildUI.
	 */
	private LinearLayout linear_Otp = null;
	private OTP m_OTP;
	/**
	 * One instance is handed to the OTP view in buildUI and later filled with accounts and phone
	 * entries by GetValue and GetGoldTAMTTQCheckChange, so both sides work on the same object.
	 */
	private TranDataBase TranData = new TranDataBase();
	
	//主要佈局
	private ScrollView m_scrollViewMain;
	
	/**
	 * The "head" views below are label cells, and buildUI gives each of them the fixed height
	 * tv_h. The "text" views further down hold the values that GetValue writes.
	 */
	private TextView m_textView_head_diff_down_account = null;			//變更後資料頭標
	private TextView m_textView_head_diff_down_PromiseAccount = null;	//預約扣款帳號 
	private TextView m_textView_head_diff_down_infomation = null;		//預約扣款資料 
	private TextView m_textView_head_diff_down_item1 = null;			//約定每期繳新台幣
	private TextView m_textView_head_diff_down_Item1_PerMonthForEight = null;		//每月8日
	private TextView m_textView_head_diff_down_Item1_PerMonthForEighteen = null;	//每月18日
	private TextView m_textView_head_diff_down_Item1_PerMonthForTwentyeight = null;	//每月28日
	private TextView m_textView_diff_query_Item2 = null;
	private TextView m_textView_head_diff_down_Item2_PerMonthForEight = null;		//每月8日
	private TextView m_textView_head_diff_down_Item2_PerMonthForEighteen = null;	//每月18日
	private TextView m_textView_head_diff_down_Item2_PerMonthForTwentyeight = null;	//每月28日
	
	private TextView m_textView_text_diff_down_account_chose = null;			//選中的變更後資料頭標
	private TextView m_textView_text_diff_down_no_promise = null;				//選中的預約扣款帳號 
	private TextView m_textView_text_diff_down_Item1_PerMonthForEight = null;			//選中的金額預約扣款資料每月8日
	private TextView m_textView_text_diff_down_Item1_PerMonthForEighteen = null;	//選中的金額預約扣款資料每月18日
	private TextView m_textView_text_diff_down_Item1_PerMonthForTwentyeight = null;	//選中的金額預約扣款資料每月28日
	private TextView m_textView_text_diff_down_Item2_PerMonthForEight = null;			//選中的克數預約扣款資料 每月8日
	private TextView m_textView_text_diff_down_Item2_PerMonthForEighteen = null;	//選中的克數預約扣款資料每月18日
	private TextView m_textView_text_diff_down_Item2_PerMonthForTwentyeight = null;	//選中的克數預約扣款資料每月28日
	private TextView m_textView_text_diff_down_Item1_PerMonthForEight_unit = null;			//選中的金額預約扣款資料每月8日單位
	private TextView m_textView_text_diff_down_Item1_PerMonthForEighteen_nuit = null;	//選中的金額預約扣款資料每月18日單位
	private TextView m_textView_text_diff_down_Item1_PerMonthForTwentyeight_unit = null;	//選中的金額預約扣款資料每月28日單位
	private TextView m_textView_text_diff_down_Item2_PerMonthForEight_unit = null;			//選中的克數預約扣款資料 每月8日單位
	private TextView m_textView_text_diff_down_Item2_PerMonthForEighteen_unit = null;	//選中的克數預約扣款資料每月18日單位
	private TextView m_textView_text_diff_down_Item2_PerMonthForTwentyeight_unit = null;//選中的克數預約扣款資料每月28日單位
		
	private Button m_button_enter = null;
	private Button m_button_cancel = null;
	
    /**
     * Header row height in pixels, scaled by screen density; for example, a density of 2.0 gives
     * 60 * 2.0 = 120 px.
     */
    private int tv_h =(int)(60*Configuration.SCREEN_DENSITY);	//頭標tv高度

    
	/**
	 * Appended directly to Configuration.GoldTAMTTQCheck with no separator when the request URL is
	 * built.
	 */
	private String m_strKindType = "change";
	
	//回傳欄位鍵值
	private String m_Result = "交易結果";
	/**
	 * These key strings must equal the "key" fields of msgArray entries in the reply; both the
	 * dispatch loop and GetValue compare against these same constants.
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
	 * Statuses passed in by the caller. GetValue calls equals on them, so a null status throws
	 * NullPointerException once the matching key arrives in the reply.
	 */
	private String m_TAMT1_Status = null;
	private String m_TAMT2_Status = null;
	private String m_TAMT3_Status = null;
	private String m_TQ1_Status = null;
	private String m_TQ2_Status = null;
	private String m_TQ3_Status = null;
	
	/**
	 * Replaced in the public constructor by the first character of each slot string. GetValue only
	 * gives special treatment to "Y" and "N".
	 */
	private String m_TAMT1_Flag = "N";
	private String m_TAMT2_Flag = "N";
	private String m_TAMT3_Flag = "N";
	private String m_TQ1_Flag = "N";
	private String m_TQ2_Flag = "N";
	private String m_TQ3_Flag = "N";
	
	/**
	 * Entries built as gidVer + "+" + cardNumber. These vectors are later assigned by reference to
	 * TranData, so TranData holds these same objects.
	 */
	private Vector<String> m_vecPhoneVec = new Vector<String>(); 
	private Vector<String> m_vecOtherPhoneVec = new Vector<String>(); 
	
	View.OnClickListener m_OnClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View view)
		{
			switch(view.getId())
			{
				case R.id.button_diff_down_center:
					// Forwards the current OTP input values, read at click time, together with all
					// six statuses and flags to the success page.
					new AccountGoldStatedInvestChangePaymentDiff_success(mPage, m_OTP.getFinalOTP(), m_OTP.getpicOTP(),m_TAMT1_Status, m_TAMT2_Status, m_TAMT3_Status, m_TQ1_Status, m_TQ2_Status, m_TQ3_Status,m_TAMT1_Flag, m_TAMT2_Flag, m_TAMT3_Flag, m_TQ1_Flag, m_TQ2_Flag, m_TQ3_Flag);
					break;
				case R.id.button_diff_down_cancel:
					new AccountMenuPage(mPage);
					break;
				default:
					break;
			}
		}
	};
	

	/**
	 * Reattaches the scroll view of another instance to the current content area and then empties
	 * the shared page stack. The argument must be of this class or the cast throws
	 * ClassCastException, and its scroll view must not already have a parent, or Android's addView
	 * throws IllegalStateException.
	 */
	private AccountGoldStatedInvestChangePaymentDiff_down(DefaultPage defaultPage)
	{
		super(defaultPage.mPage);
	
		LinearLayout temp = mPage.getContentUI();
		temp.addView(((AccountGoldStatedInvestChangePaymentDiff_down)defaultPage).m_scrollViewMain);
		
		Configuration.DEFAULT_PAGE_STACK.clear();
	}
	
	/**
	 * Each of the six slot strings must be non-empty, because substring(0, 1) throws
	 * StringIndexOutOfBoundsException on an empty string and NullPointerException on null.
	 */
	public AccountGoldStatedInvestChangePaymentDiff_down(MainPage mPage,String strACTNO,String strTAUACNO,String strTAMT1,String strTAMT2,
	                                                     String strTAMT3,String strTQ1,String strTQ2,String strTQ3,String TAMT1_Status, String TAMT2_Status,
	                                                     String TAMT3_Status, String TQ1_Status, String TQ2_Status, String TQ3_Status)
	{
		super(mPage);
		
		// Only the first character becomes the flag, while the full string is still sent in the
		// request; for example, a value starting with 'Y' gives flag "Y".
		m_TAMT1_Flag = strTAMT1.substring(0, 1);
		m_TAMT2_Flag = strTAMT2.substring(0, 1);
		m_TAMT3_Flag = strTAMT3.substring(0, 1);
		m_TQ1_Flag = strTQ1.substring(0, 1);
		m_TQ2_Flag = strTQ2.substring(0, 1);
		m_TQ3_Flag = strTQ3.substring(0, 1);
		
		// Statuses and flags must be set before the reply is handled, because GetValue reads them
		// to decide each slot's text.
		m_TAMT1_Status = TAMT1_Status;
		m_TAMT2_Status = TAMT2_Status;
		m_TAMT3_Status = TAMT3_Status;
		m_TQ1_Status = TQ1_Status;
		m_TQ2_Status = TQ2_Status;
		m_TQ3_Status = TQ3_Status;
		
		// Builds the views before the request is sent, since GetValue writes into these TextViews
		// when the reply comes back.
		buildUI();
		
        // The first token is the request URL, with the kind, both accounts and the six raw slot
        // strings as query parameters. The second token is the tag that onReceiveHtmlSuccess
        // matches to route the reply.
        String[] tokens = { Configuration.GoldTAMTTQCheck + m_strKindType + "&tauacno=" + strTAUACNO + "&actno=" + strACTNO + "&TAMT1=" + strTAMT1 + "&TAMT2=" + strTAMT2 + "&TAMT3=" + strTAMT3 + "&TQ1=" + strTQ1 + "&TQ2=" + strTQ2 + "&TQ3=" + strTQ3 , "GoldTAMTTQCheck" };
        new DownloadHtmlWithTag().execute(tokens);
	}
	
	@Override
	public void initUI() 
    {
		super.initUI();
		
		// Sets the page title and the head button captions, and registers this page to receive
		// head button clicks.
		mPage.setMenuTitle("請確認下列異動資料");
		mPage.setHeadLeftButton("返回");
		mPage.setHeadRightButton("登出");
		setOnHeadBtnClickListener(this);
	}
	
	@Override
	public void OnHeadBtnClick(View btn)
	{
		// Button IDs are compared as plain integer constants, and any other ID is ignored.
		switch(btn.getId())
		{
			case 1000003: // 左側返回鈕
				new AccountMenuPage(mPage); 
				break;
				
			case 1000005: // 右側登出鈕
				confirmLogout();
				break;
				
			default:
				break;
		}
	}
    /**
     * Inflates the layout inside a new ScrollView, sizes every label and value view, wires both
     * buttons to m_OnClickListener, embeds the OTP view, and appends the scroll view to the page
     * content area.
     */
    private void buildUI()
    {    	
		// Margin
		m_scrollViewMain = new ScrollView(mPage);
		// The top padding is a raw 30 px, while the other three sides go through
		// Util.multiplyWithDensity.
		m_scrollViewMain.setPadding(Util.multiplyWithDensity(10), 30, Util.multiplyWithDensity(10), Util.multiplyWithDensity(10));

		// View
        View view = LayoutInflater.from(mPage).inflate(R.layout.accountgold_statedinvestchangepaymentdiff_down_scrollview, null);
    	
    	m_textView_head_diff_down_account = (TextView)view.findViewById(R.id.textView_head_diff_down_account);							//變更後資料頭標
    	m_textView_head_diff_down_PromiseAccount = (TextView)view.findViewById(R.id.textView_head_diff_down_PromiseAccount);		        //預約扣款帳號 
    	m_textView_head_diff_down_infomation = (TextView)view.findViewById(R.id.textView_head_diff_down_infomation);		            //預約扣款資料
    	m_textView_head_diff_down_item1 = (TextView)view.findViewById(R.id.textView_head_diff_down_item1);		                        //約定每期繳新台幣
    	m_textView_head_diff_down_Item1_PerMonthForEight = (TextView)view.findViewById(R.id.textView_head_diff_down_Item1_PerMonthForEight);	    //(金額)每月8日
    	m_textView_head_diff_down_Item1_PerMonthForEighteen = (TextView)view.findViewById(R.id.textView_head_diff_down_Item1_PerMonthForEighteen);	//(金額)每月18日
    	m_textView_head_diff_down_Item1_PerMonthForTwentyeight = (TextView)view.findViewById(R.id.textView_head_diff_down_Item1_PerMonthForTwentyeight);//(金額)每月28日
    	m_textView_diff_query_Item2 = (TextView)view.findViewById(R.id.textView_diff_query_Item2);
    	m_textView_head_diff_down_Item2_PerMonthForEight = (TextView)view.findViewById(R.id.textView_head_diff_down_Item2_PerMonthForEight);	    //(克數)每月8日
    	m_textView_head_diff_down_Item2_PerMonthForEighteen = (TextView)view.findViewById(R.id.textView_head_diff_down_Item2_PerMonthForEighteen);  //(克數)每月18日
    	m_textView_head_diff_down_Item2_PerMonthForTwentyeight = (TextView)view.findViewById(R.id.textView_head_diff_down_Item2_PerMonthForTwentyeight);//(克數)每月28日
    	
    	
    	// Labels, values and units all use the same Configuration.subTitSize.
    	m_textView_head_diff_down_account.setTextSize(Configuration.subTitSize);						                //變更後資料頭標
    	m_textView_head_diff_down_PromiseAccount.setTextSize(Configuration.subTitSize);					            //預約扣款帳號 
    	m_textView_head_diff_down_infomation.setTextSize(Configuration.subTitSize);						            //預約扣款資料
    	m_textView_head_diff_down_item1.setTextSize(Configuration.subTitSize);							            //預約扣款條件標頭
    	m_textView_head_diff_down_Item1_PerMonthForEight.setTextSize(Configuration.subTitSize);		            //(金額)每月8日
    	m_textView_head_diff_down_Item1_PerMonthForEighteen.setTextSize(Configuration.subTitSize);	                //(金額)每月18日
    	m_textView_head_diff_down_Item1_PerMonthForTwentyeight.setTextSize(Configuration.subTitSize);	            //(金額)每月28日
    	m_textView_diff_query_Item2.setTextSize(Configuration.subTitSize);
    	m_textView_head_diff_down_Item2_PerMonthForEight.setTextSize(Configuration.subTitSize);		                //(克數)每月8日 
    	m_textView_head_diff_down_Item2_PerMonthForEighteen.setTextSize(Configuration.subTitSize);                  //(克數)每月18日 
    	m_textView_head_diff_down_Item2_PerMonthForTwentyeight.setTextSize(Configuration.subTitSize);               //(克數)每月28日 
    								 
    	// Setting height on the existing LayoutParams only works because the inflated views
    	// already have params from the layout file. A view without params would make
    	// getLayoutParams() return null.
    	m_textView_head_diff_down_account.getLayoutParams().height = tv_h;									    //變更後資料頭標
    	m_textView_head_diff_down_PromiseAccount.getLayoutParams().height = tv_h;		                            //預約扣款帳號 
    	m_textView_head_diff_down_infomation.getLayoutParams().height = tv_h;				                        //預約扣款資料
    	m_textView_head_diff_down_item1.getLayoutParams().height = tv_h;					                        //預約扣款條件標頭
    	m_textView_head_diff_down_Item1_PerMonthForEight.getLayoutParams().height = tv_h;	                        //(金額)每月8日
    	m_textView_head_diff_down_Item1_PerMonthForEighteen.getLayoutParams().height = tv_h;		                //(金額)每月18日
    	m_textView_head_diff_down_Item1_PerMonthForTwentyeight.getLayoutParams().height = tv_h;	                    //(金額)每月28日
    	m_textView_diff_query_Item2.getLayoutParams().height = tv_h;
    	m_textView_head_diff_down_Item2_PerMonthForEight.getLayoutParams().height = tv_h;				            //(克數)每月8日
    	m_textView_head_diff_down_Item2_PerMonthForEighteen.getLayoutParams().height = tv_h;				        //(克數)每月18日
    	m_textView_head_diff_down_Item2_PerMonthForTwentyeight.getLayoutParams().height = tv_h;	                    //(克數)每月28日
    	
    	
    	// Value views: GetValue writes into these two and the six slot views below.
    	m_textView_text_diff_down_account_chose =(TextView) view.findViewById(R.id.textView_text_diff_down_account_chose); //selected 變更後資料頭標
    	m_textView_text_diff_down_no_promise = (TextView)view.findViewById(R.id.textView_text_diff_down_no_promise);    //selected 預約扣款帳號         
    	 
    	m_textView_text_diff_down_Item1_PerMonthForEight = (TextView)view.findViewById(R.id.textView_text_diff_down_Item1_PerMonthForEight);	    //(金額)每月8日
    	m_textView_text_diff_down_Item1_PerMonthForEighteen = (TextView)view.findViewById(R.id.textView_text_diff_down_Item1_PerMonthForEighteen);	//(金額)每月18日
    	m_textView_text_diff_down_Item1_PerMonthForTwentyeight = (TextView)view.findViewById(R.id.textView_text_diff_down_Item1_PerMonthForTwentyeight);//(金額)每月28日
 		m_textView_text_diff_down_Item2_PerMonthForEight = (TextView)view.findViewById(R.id.textView_text_diff_down_Item2_PerMonthForEight);	    //(克數)每月8日
    	m_textView_text_diff_down_Item2_PerMonthForEighteen = (TextView)view.findViewById(R.id.textView_text_diff_down_Item2_PerMonthForEighteen);  //(克數)每月18日
    	m_textView_text_diff_down_Item2_PerMonthForTwentyeight = (TextView)view.findViewById(R.id.textView_text_diff_down_Item2_PerMonthForTwentyeight);//(克數)每月28日
    	
        
    	m_textView_text_diff_down_account_chose.setTextSize(Configuration.subTitSize);							   //selected 變更後資料頭標
    	m_textView_text_diff_down_no_promise.setTextSize(Configuration.subTitSize);								   //NO PROMISE 	
    	 
    	m_textView_text_diff_down_Item1_PerMonthForEight.setTextSize(Configuration.subTitSize);		                //(金額)每月8日
    	m_textView_text_diff_down_Item1_PerMonthForEighteen.setTextSize(Configuration.subTitSize);	                //(金額)每月18日
    	m_textView_text_diff_down_Item1_PerMonthForTwentyeight.setTextSize(Configuration.subTitSize);	            //(金額)每月28日
    	m_textView_text_diff_down_Item2_PerMonthForEight.setTextSize(Configuration.subTitSize);		                //(克數)每月8日 
    	m_textView_text_diff_down_Item2_PerMonthForEighteen.setTextSize(Configuration.subTitSize);                  //(克數)每月18日 
    	m_textView_text_diff_down_Item2_PerMonthForTwentyeight.setTextSize(Configuration.subTitSize);               //(克數)每月28日 
    	
    	
		// The unit views only get their text size here; GetValue does not set their text.
		m_textView_text_diff_down_Item1_PerMonthForEight_unit = (TextView)view.findViewById(R.id.textView_text_diff_down_Item1_PerMonthForEight_unit);	        //(金額)每月8日 單位
    	m_textView_text_diff_down_Item1_PerMonthForEighteen_nuit = (TextView)view.findViewById(R.id.textView_text_diff_down_Item1_PerMonthForEighteen_nuit);	    //(金額)每月18日單位
    	m_textView_text_diff_down_Item1_PerMonthForTwentyeight_unit = (TextView)view.findViewById(R.id.textView_text_diff_down_Item1_PerMonthForTwentyeight_unit);//(金額)每月28日單位
 		m_textView_text_diff_down_Item2_PerMonthForEight_unit = (TextView)view.findViewById(R.id.textView_text_diff_down_Item2_PerMonthForEight_unit);	        //(克數)每月8日單位
    	m_textView_text_diff_down_Item2_PerMonthForEighteen_unit = (TextView)view.findViewById(R.id.textView_text_diff_down_Item2_PerMonthForEighteen_unit);     //(克數)每月18日單位
    	m_textView_text_diff_down_Item2_PerMonthForTwentyeight_unit = (TextView)view.findViewById(R.id.textView_text_diff_down_Item2_PerMonthForTwentyeight_unit);  //(克數)每月28日單位
    	
    	m_textView_text_diff_down_Item1_PerMonthForEight_unit.setTextSize(Configuration.subTitSize);		              //(金額)每月8日 單位
    	m_textView_text_diff_down_Item1_PerMonthForEighteen_nuit.setTextSize(Configuration.subTitSize);	              //(金額)每月18日單位
    	m_textView_text_diff_down_Item1_PerMonthForTwentyeight_unit.setTextSize(Configuration.subTitSize);            //(金額)每月28日單位
    	m_textView_text_diff_down_Item2_PerMonthForEight_unit.setTextSize(Configuration.subTitSize);		              //(克數)每月8日 單位
    	m_textView_text_diff_down_Item2_PerMonthForEighteen_unit.setTextSize(Configuration.subTitSize);                //(克數)每月18日 單位
    	m_textView_text_diff_down_Item2_PerMonthForTwentyeight_unit.setTextSize(Configuration.subTitSize);             //(克數)每月28日 單位
    	 	
    	m_button_enter = (Button)view.findViewById(R.id.button_diff_down_center);
    	m_button_cancel = (Button)view.findViewById(R.id.button_diff_down_cancel);
    	
    	// Each button takes a quarter of the page width; for example, a width of 1080 gives 270
    	// px.
    	m_button_enter.getLayoutParams().width = mPage.width/4;
    	m_button_cancel.getLayoutParams().width = mPage.width/4;
    	m_button_enter.setOnClickListener(m_OnClickListener);  
    	m_button_cancel.setOnClickListener(m_OnClickListener);
    	
    	// The inflated view is put into the scroll view before the OTP view is added, but both
    	// happen before the scroll view is attached to the page.
    	m_scrollViewMain.addView(view);
    	
    	linear_Otp = (LinearLayout)view.findViewById(R.id.linear_Otp);

        // The OTP view gets the shared TranData, which is still empty at this point and is filled
        // once the reply is parsed.
        m_OTP = new OTP(mPage, TranData);
        linear_Otp.addView(m_OTP);
		
    	LinearLayout temp = mPage.getContentUI();
    	temp.addView(m_scrollViewMain);
    }
    
	/**
	 * Lets the base class handle the reply first, then processes it only for the "GoldTAMTTQCheck"
	 * tag; replies with other tags are ignored here.
	 */
	@Override
	protected void onReceiveHtmlSuccess(String strTag, String strResult)
	{
		super.onReceiveHtmlSuccess(strTag, strResult);
		
		if(strTag.equals("GoldTAMTTQCheck"))
		{
			GetGoldTAMTTQCheckChange(strResult);
		}
	}
	
	/**
	 * Parses the reply, in which "Result" holds a JSON string that must be parsed a second time.
	 * On rt "0000" it fills the screen and the OTP data. For any other rt it shows the server's
	 * msg and goes back to the account menu when dismissed. If any expected field is missing or
	 * malformed, the JSONException path shows a fixed failure dialog that also returns to the
	 * menu.
	 */
	private void GetGoldTAMTTQCheckChange(String strResult)
	{
		try
		{
			JSONObject jObj = new JSONObject(strResult);
			// getString followed by new JSONObject requires "Result" to be JSON text; if it is
			// not, a JSONException is thrown and handled below.
			JSONObject resObj = new JSONObject(jObj.getString("Result"));
			
			String strRT = resObj.getString("rt");
			
			// Only the exact string "0000" counts as success. Both msgArray and otpArray must then
			// be present, or the whole reply falls to the failure dialog.
			if(strRT.equals("0000"))
			{
				JSONObject msgObject = resObj.getJSONObject("msg");
			
				JSONArray msgArray = msgObject.getJSONArray("msgArray");
				JSONArray otpArray = msgObject.getJSONArray("otpArray");
				
				String strkey = "";
				// Dispatches each entry by its key. Keys not listed are skipped, and a repeated
				// key simply overwrites the same view again, because the last entry wins.
				for(int i = 0;i < msgArray.length();i++)
				{
					strkey = msgArray.getJSONObject(i).getString("key");
					
					if(strkey.equals(m_ACTNO))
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
				
		        // Splits the OTP entries by the first character of gidVer, which must be non-empty
		        // for charAt(0) to succeed.
		        for(int i = 0; i < otpArray.length(); i++)
		        {
		            JSONObject otp = otpArray.getJSONObject(i);

 		            // Entries whose gidVer starts with 'C' go to m_vecPhoneVec; every other entry
 		            // goes to m_vecOtherPhoneVec.
 		            if(otp.getString("gidVer").charAt(0) == 'C')
 		            	m_vecPhoneVec.add(otp.getString("gidVer") + "+" + otp.getString("cardNumber"));
 		            else
 		            {
 		            	// Overwritten for each entry that does not start with 'C', so TranData
 		            	// keeps the gidVer of the last such entry.
 		            	TranData.m_strGidVerFormCard = otp.getString("gidVer"); 
 		            	m_vecOtherPhoneVec.add(otp.getString("gidVer") + "+"+  otp.getString("cardNumber"));
 		            }
		        }
		        
 		        // Vectors are appended to, never cleared, so handling a second reply on the same
 		        // page would add duplicate entries.
 		        TranData.m_vecPhone = m_vecPhoneVec;
 		        TranData.m_vecOtherPhone = m_vecOtherPhoneVec;
			}
			else
			{
				// A failure reply must still carry a "msg" string; otherwise the JSONException
				// handler shows its own message instead.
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
			// Any parsing failure sends the user back to the account menu once the dialog is
			// dismissed.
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
	 * Writes one reply value into its view. A value of exactly "0" is first replaced by the
	 * pelase_no_promise string, and each slot's text and color then depend on its status and flag.
	 */
	private void GetValue(String strKey,String strValue)
	{
		// The replacement happens before any branch, so later comparisons against
		// pelase_no_promise catch values that arrived as "0".
		if(strValue.equals("0"))
		{
			strValue = mPage.getResources().getString(R.string.pelase_no_promise);
		}
		
		// The account number is only displayed.
		if(strKey.equals(m_ACTNO))
		{
			m_textView_text_diff_down_account_chose.setText(strValue);
		}
		else if(strKey.equals(m_TAUACNO))
		{
			// The same value is stored as both the in-account and out-account in the TranData
			// shared with the OTP view.
			m_textView_text_diff_down_no_promise.setText(strValue);
			TranData.m_strInAccount = strValue;
			TranData.m_strOutAccount = strValue;
		}
		// For each of the six slots, a status of "3" with flag "N" shows
		// pelase_cut_payment_failed. Otherwise, flag "Y" shows the value in blue, flag "N" shows
		// no_modify unless the value is pelase_no_promise, and any other flag shows the value as
		// it is. For example, flag "N" with value "3000" shows no_modify, while flag "N" with
		// value "0" shows pelase_no_promise.
		if(strKey.equals(m_TAMT1))
		{
			// 狀態為3且未變更時，顯示扣款失敗提示
			if(m_TAMT1_Status.equals("3")&& m_TAMT1_Flag.equals("N"))
			{
				// The reply value is discarded in this case.
				m_textView_text_diff_down_Item1_PerMonthForEight.setText(mPage.getResources().getString(R.string.pelase_cut_payment_failed));
			}
			else
			{
				// Only the text color changes here; the value itself is written unchanged below.
				if(m_TAMT1_Flag.equals("Y"))
				{
					m_textView_text_diff_down_Item1_PerMonthForEight.setTextColor(Color.BLUE);
				}
				else if(m_TAMT1_Flag.equals("N"))
				{
					// Keeps the "0" placeholder text visible even when the slot was not changed.
					if(!strValue.equals(mPage.getResources().getString(R.string.pelase_no_promise)))
					{
						strValue = mPage.getResources().getString(R.string.no_modify);
					}
				}
							
				// TAMT1 through TAMT3 fill the amount row for the 8th, 18th and 28th in that
				// order.
				m_textView_text_diff_down_Item1_PerMonthForEight.setText(strValue);
			}
		}
		else if(strKey.equals(m_TAMT2))
		{
			// 狀態為3且未變更時，顯示扣款失敗提示
			if(m_TAMT2_Status.equals("3") && m_TAMT2_Flag.equals("N"))
			{
				m_textView_text_diff_down_Item1_PerMonthForEighteen.setText(mPage.getResources().getString(R.string.pelase_cut_payment_failed));
			}
			else
			{
				if(m_TAMT2_Flag.equals("Y"))
				{
					m_textView_text_diff_down_Item1_PerMonthForEighteen.setTextColor(Color.BLUE);
				}
				else if(m_TAMT2_Flag.equals("N"))
				{
					if(!strValue.equals(mPage.getResources().getString(R.string.pelase_no_promise)))
					{
						strValue = mPage.getResources().getString(R.string.no_modify);
					}
				}
						
				// The 18th amount slot follows the same rules as TAMT1.
				m_textView_text_diff_down_Item1_PerMonthForEighteen.setText(strValue);
			}
		}
		else if(strKey.equals(m_TAMT3))
		{
			// 狀態為3且未變更時，顯示扣款失敗提示
			if(m_TAMT3_Status.equals("3")&& m_TAMT3_Flag.equals("N"))
			{
				m_textView_text_diff_down_Item1_PerMonthForTwentyeight.setText(mPage.getResources().getString(R.string.pelase_cut_payment_failed));
			}
			else
			{
				if(m_TAMT3_Flag.equals("Y"))
				{
					m_textView_text_diff_down_Item1_PerMonthForTwentyeight.setTextColor(Color.BLUE);
				}
				else if(m_TAMT3_Flag.equals("N"))
				{
					if(!strValue.equals(mPage.getResources().getString(R.string.pelase_no_promise)))
					{
						strValue = mPage.getResources().getString(R.string.no_modify);
					}
				}
	            
				// The 28th amount slot follows the same rules as TAMT1.
				m_textView_text_diff_down_Item1_PerMonthForTwentyeight.setText(strValue);
	        }
		}
		else if(strKey.equals(m_TQ1))
		{
			// 狀態為3且未變更時，顯示扣款失敗提示
			if(m_TQ1_Status.equals("3")&& m_TQ1_Flag.equals("N"))
			{
				// TQ1 through TQ3 fill the quantity row for the 8th, 18th and 28th, using the same
				// rules as the amount slots.
				m_textView_text_diff_down_Item2_PerMonthForEight.setText(mPage.getResources().getString(R.string.pelase_cut_payment_failed));
			}
			else
			{
				if(m_TQ1_Flag.equals("Y"))
				{
					m_textView_text_diff_down_Item2_PerMonthForEight.setTextColor(Color.BLUE);
				}
				else if(m_TQ1_Flag.equals("N"))
				{
					if(!(strValue.equals(mPage.getResources().getString(R.string.pelase_no_promise))))
					{
						strValue = mPage.getResources().getString(R.string.no_modify);
					}
				}
			
				// Text is written after the color is set, so a "Y" slot appears in blue with the
				// raw reply value.
				m_textView_text_diff_down_Item2_PerMonthForEight.setText(strValue);
			}
		}
		else if(strKey.equals(m_TQ2))
		{
			// 狀態為3且未變更時，顯示扣款失敗提示
			if(m_TQ2_Status.equals("3")&& m_TQ2_Flag.equals("N"))
			{
				m_textView_text_diff_down_Item2_PerMonthForEighteen.setText(mPage.getResources().getString(R.string.pelase_cut_payment_failed));
			}
			else
			{
				if(m_TQ2_Flag.equals("Y"))
				{
					m_textView_text_diff_down_Item2_PerMonthForEighteen.setTextColor(Color.BLUE);
				}
				else if(m_TQ2_Flag.equals("N"))
				{
					if(!strValue.equals(mPage.getResources().getString(R.string.pelase_no_promise)))
					{
						strValue = mPage.getResources().getString(R.string.no_modify);
					}
				}
					
				// Same rule set applied to the 18th quantity slot.
				m_textView_text_diff_down_Item2_PerMonthForEighteen.setText(strValue);
			}
		}
		else if(strKey.equals(m_TQ3))
		{
			// 狀態為3且未變更時，顯示扣款失敗提示
			if(m_TQ3_Status.equals("3")&& m_TQ3_Flag.equals("N"))
			{
				m_textView_text_diff_down_Item2_PerMonthForTwentyeight.setText(mPage.getResources().getString(R.string.pelase_cut_payment_failed));
			}
			else
			{
				if(m_TQ3_Flag.equals("Y"))
				{
					m_textView_text_diff_down_Item2_PerMonthForTwentyeight.setTextColor(Color.BLUE);
				}
				else if(m_TQ3_Flag.equals("N"))
				{
					if(!(strValue.equals(mPage.getResources().getString(R.string.pelase_no_promise))))
					{
						strValue = mPage.getResources().getString(R.string.no_modify);
					}
				}
						
				// Same rule set applied to the 28th quantity slot.
				m_textView_text_diff_down_Item2_PerMonthForTwentyeight.setText(strValue);
			}
		}
	}
	

}
