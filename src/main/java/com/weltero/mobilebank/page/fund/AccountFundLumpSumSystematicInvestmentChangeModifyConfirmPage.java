/*
 * Shows the confirmation step for changing a fund's regular investment. The constructor parses the
 * server response: it splits the OTP entries into two phone lists, writes them onto the shared
 * FundInvestmentModifyData, and turns msgArray into display rows before building the layout. Enter
 * first checks the typed OTP and then the picture OTP, and only then does sendMsg hand a query
 * string and the same data object to the result page. The header button with id 1000003 resets the
 * m_ch day fields and restores the top page on DEFAULT_PAGE_STACK. Cancel clears that stack and
 * opens the account menu.
 */
package com.weltero.mobilebank.page.fund;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.weltero.android.ui.ImageListViewForHtml;
import com.weltero.android.util.Util;
import com.weltero.mobilebank.Configuration;
import com.weltero.mobilebank.FundInvestmentModifyData;
import com.weltero.mobilebank.chb.R;
import com.weltero.mobilebank.fcb.ui.OTP;
import com.weltero.mobilebank.page.AccountMenuPage;
import com.weltero.mobilebank.page.DefaultPage;
import com.weltero.mobilebank.page.MainPage;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

public class AccountFundLumpSumSystematicInvestmentChangeModifyConfirmPage extends DefaultPage
{
	private Button bu_Enter,bu_Cancel;
	private LinearLayout Alltemp,linearLayoutBody,linearLayoutOTP;
	private ImageListViewForHtml m_listView;
	private String[] m_arStrItem;
	private ScrollView m_scrollViewMain;
	
	private String m_strFundISPdFeeResult;
	private TextView tv_Note;
	
	/**
	 * Holds "gidVer+cardNumber" strings for OTP entries whose gidVer starts with 'C';
	 * m_vecOtherPhoneVec holds the rest.
	 */
	private Vector<String> m_vecPhoneVec=new Vector<String>();
	private Vector<String> m_vecOtherPhoneVec=new Vector<String>();
	private String Note="注意事項 : \n"+"1.定期定額申請永久停止扣款後將不得申請恢復扣款。";
	private FundInvestmentModifyData m_fundInvestmentData;
	private OTP m_OTP;
	
	/**
	 * List row height in pixels, used as (rows+1) * TEXTVIEW_HEIGHT when the list is added.
	 */
	private static int TEXTVIEW_HEIGHT = Util.multiplyWithDensity(55);

	/**
	 * strResult must be JSON whose "Result" field is itself a JSON string holding msg.otpArray and
	 * msg.msgArray. A parse failure is printed and shown to the user, and leaves m_arStrItem
	 * null, so buildUI's own catch stops the layout once it reaches the item array.
	 */
	public AccountFundLumpSumSystematicInvestmentChangeModifyConfirmPage(MainPage mPage,FundInvestmentModifyData m_fundInvestmentData, String strResult) 
	{
		super(mPage);

		this.m_fundInvestmentData=m_fundInvestmentData;
		
		m_strFundISPdFeeResult=strResult;
		
		try {
			JSONObject jObj = new JSONObject(m_strFundISPdFeeResult);
			// "Result" holds JSON text rather than an object, so it is parsed a second time.
			JSONObject resObj = new JSONObject(jObj.getString("Result"));
			
			//get otp resource
			JSONArray otpArray = resObj.getJSONObject("msg").getJSONArray("otpArray");
			for(int i=0;i<otpArray.length();i++)
			{
				JSONObject otp = otpArray.getJSONObject(i);
				// An empty gidVer makes charAt(0) throw, which lands in the catch below as a read
				// failure.
				if(otp.getString("gidVer").charAt(0)=='C')
					m_vecPhoneVec.add(otp.getString("gidVer")+"+"+otp.getString("cardNumber"));
				else 
				{
					// Each non-'C' entry overwrites this field, so with two such entries the
					// second gidVer is kept.
					m_fundInvestmentData.m_strGidVerFormCard = otp.getString("gidVer");
					m_vecOtherPhoneVec.add(otp.getString("gidVer")+"+"+otp.getString("cardNumber"));
				}
			}
		
			// The vectors are assigned, not copied, so the page and the data object share the same
			// two lists.
			m_fundInvestmentData.m_vecPhone=m_vecPhoneVec;
			m_fundInvestmentData.m_vecOtherPhone=m_vecOtherPhoneVec;
			
			//get msg resource
			JSONArray msgArray = resObj.getJSONObject("msg").getJSONArray("msgArray");
			// Rows are formatted by position, so the layout assumes the server sends msgArray in a
			// fixed order.
			m_arStrItem = new String[msgArray.length()];
			for(int i=0;i<msgArray.length();i++)
			{
				String str="";
				JSONObject dataArray = msgArray.getJSONObject(i);
				
				// Rows 1, 3, 4, 7 and 8 put the value on a new line under the key; only rows 3 and
				// 8 wrap a real value in blue font tags.
				if(i==1||i==3||i==4||i==7||i==8)
				{
					if(i==3 || i==8)
					{
						// A value of "-" or blank is shown plain, without the blue tags.
						if(dataArray.getString("value").trim().equals("-")||dataArray.getString("value").trim().equals(""))
						{
							str=dataArray.getString("key").trim()+":"+"\n"+	dataArray.getString("value").trim();
						}
						else
							str=dataArray.getString("key").trim()+":"+"\n"+	"<font color='blue'>"+dataArray.getString("value").trim()+"</font>";
					}
					else
					str=dataArray.getString("key").trim()+":"+"\n"+	dataArray.getString("value").trim();
				}
				else if(i==2||i==6||i==9||i==10||i==11)
				{
					// Rows 2, 6, 9, 10 and 11 separate key and value with a tab. A non-blank value
					// is blue, and one longer than 15 characters moves to the next line; for
					// example, a 16-character value gets "\n" instead of "\t".
					if(dataArray.getString("value").trim().equals("-")||dataArray.getString("value").trim().equals(""))
					{
						str=dataArray.getString("key").trim()+":"+"\t"+dataArray.getString("value").trim();
					}
					else
					{
						if(i==7)
							str=dataArray.getString("key").trim()+":"+"\t"+	dataArray.getString("value").trim();
							
						if(dataArray.getString("value").trim().length()>15)                             //交易結果位數過長使訊息換行
							str=dataArray.getString("key").trim()+":"+"\n"+"<font color='blue'>"+dataArray.getString("value").trim()+"</font>";
						else 
							str=dataArray.getString("key").trim()+":"+"\t"+"<font color='blue'>"+dataArray.getString("value").trim()+"</font>";
					}
				}
				else
				{
					// All remaining indexes (0, 5, and 12 or higher) render as plain
					// "key:\tvalue".
					str=dataArray.getString("key").trim()+":"+"\t"+	dataArray.getString("value").trim();
				}
				m_arStrItem[i] =str;
			}
			// Both account fields take the same msg.Accnt value.
			m_fundInvestmentData.m_strInAccount=resObj.getJSONObject("msg").getString("Accnt");
			m_fundInvestmentData.m_strOutAccount=resObj.getJSONObject("msg").getString("Accnt");

		} catch (Exception e2) {
			e2.printStackTrace();
			// After the message, buildUI still runs with whatever was parsed before the exception.
			Util.showMsgConfirm(mPage, "資料讀取失敗，請稍後再試。");
		}
		
		buildUI();
	}
	
	
	/**
	 * Sets the header title and the two header buttons, then routes their clicks to
	 * OnHeadBtnClick.
	 */
	public void initUI()
	{
		super.initUI();		
		mPage.setMenuTitle("基金定期定額異動確認");		
		mPage.setHeadLeftButton("返回");
		mPage.setHeadRightButton("登出");
		setOnHeadBtnClickListener(this);
	}
	
	public void OnHeadBtnClick(View btn)
	{		
		switch(btn.getId())
		{
        case 1000003:
        	if(Configuration.DEFAULT_PAGE_STACK.size() > 0) 
        	{
	        	// Copies each of the five m_XdayPerMonth values over its m_chXdayPerMonth
	        	// counterpart before the stacked page is restored.
	        	m_fundInvestmentData.m_ch6dayPerMonth = m_fundInvestmentData.m_6dayPerMonth;
	        	m_fundInvestmentData.m_ch10dayPerMonth = m_fundInvestmentData.m_10dayPerMonth;
	        	m_fundInvestmentData.m_ch16dayPerMonth = m_fundInvestmentData.m_16dayPerMonth;
	        	m_fundInvestmentData.m_ch20dayPerMonth = m_fundInvestmentData.m_20dayPerMonth;
	        	m_fundInvestmentData.m_ch26dayPerMonth = m_fundInvestmentData.m_26dayPerMonth;
        		restorePage( Configuration.DEFAULT_PAGE_STACK.get(Configuration.DEFAULT_PAGE_STACK.size()-1));
        	}
        	else 
        		backToAccountMenu();
        	break;
        case 1000005:
        	confirmLogout();
        	break;
		}
	}
	
	private void backToAccountMenu()
	{
		// The stack is cleared first so that later header back presses find no page to restore.
		Configuration.DEFAULT_PAGE_STACK.clear();
		new AccountMenuPage(mPage);		
	}
	
	private void buildUI()
	{
		Alltemp = mPage.getContentUI();
		Alltemp.setOrientation(LinearLayout.VERTICAL);
		
		try {
			m_scrollViewMain = new ScrollView(mPage);
			m_scrollViewMain.setPadding(Util.multiplyWithDensity(10), 0,
					Util.multiplyWithDensity(10), Util
							.multiplyWithDensity(10));

			LinearLayout linearLayoutRoot = new LinearLayout(mPage);
			linearLayoutRoot.setOrientation(LinearLayout.VERTICAL);

			LayoutInflater inflater = LayoutInflater.from(mPage);
			View view =inflater.inflate(R.layout.accountfund_lumpsumsystematic_investmentchnage_modifyconfirm_linear_body, null);
			
			linearLayoutBody=(LinearLayout) view.findViewById(R.id.investment_changemodify_confirm_linear_Body);
			
			m_listView = new ImageListViewForHtml(mPage);
			m_listView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			m_listView.setPadding(Util.multiplyWithDensity(20), 0,
					Util.multiplyWithDensity(20), 0);
			m_listView.setTextSize(com.weltero.mobilebank.Configuration.bodySize);
			
			m_listView.setTexts(m_arStrItem);

			// The list is sized to one extra row; with 12 items it gets 13 * TEXTVIEW_HEIGHT
			// pixels.
			linearLayoutBody.addView(m_listView, ViewGroup.LayoutParams.MATCH_PARENT, (m_arStrItem.length+1) * TEXTVIEW_HEIGHT);
			
			linearLayoutOTP = (LinearLayout) view.findViewById(R.id.investment_changemodify_confirm_linear_OTP);
			// The OTP widget gets the shared data object, which by now carries the phone vectors
			// set in the constructor.
			m_OTP = new OTP(mPage, m_fundInvestmentData);
			linearLayoutOTP.addView(m_OTP);
			
			bu_Enter = (Button)view.findViewById(R.id.investment_changemodify_confirm_linear_Enter);
			bu_Cancel = (Button)view.findViewById(R.id.investment_changemodify_confirm_linear_Cancel);
			// Both buttons are a quarter of mPage.width wide.
			bu_Enter.getLayoutParams().width = mPage.width / 4;
			bu_Cancel.getLayoutParams().width = mPage.width / 4;
			
			bu_Enter.setOnClickListener(this);
			bu_Cancel.setOnClickListener(this);
			
			tv_Note=(TextView) view.findViewById(R.id.investment_changemodify_confirm_linear_Note);
			tv_Note.setText(Note);
			
			linearLayoutRoot.addView(view);
			m_scrollViewMain.addView(linearLayoutRoot);
			Alltemp.addView(m_scrollViewMain);
		} catch (Exception e) 
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Passes only when the OTP text parses as an int above zero: "000000" gives 0 and fails, while
	 * "12a" or a value beyond int range throws and fails. The final OTP is stored on the data
	 * object even when the check fails.
	 */
	public boolean checkInputData()
	{
		boolean chk = true;
		try {
			String amountStr = m_OTP.getOTP();
			m_fundInvestmentData.m_strOneTimePassw = m_OTP.getFinalOTP();
			int amount = Integer.parseInt(amountStr);

			if( amount <= 0)
			chk = false;			
		} catch (Exception e2) 
		{
			chk = false;
			e2.printStackTrace();
		}
		return chk;
	}
	
	public void sendMsg()
	{
		// Query string that the result page appends to the commit URL.
		String strMsg = "?oneTimePasswd="+m_OTP.getFinalOTP()+"&gotp="+m_OTP.getpicOTP();
		
        bu_Enter.setClickable(true);
        new AccountFundLumpSumSystematicInvestmentChangeModifyDownPage(mPage,strMsg,m_fundInvestmentData);
	}
	
	public void onClick(View btn)
	{
		super.onClick(btn);
		int iViewId = btn.getId();

		switch (iViewId) 
		{
			// A failed numeric check shows a message. A failed checkpicOTP leaves the page
			// unchanged, with no message from this method.
			case R.id.investment_changemodify_confirm_linear_Enter:
				if(checkInputData())
				{	if(m_OTP.checkpicOTP())
					{
						m_OTP.closeKeyboard();
						bu_Enter.setClickable(false);
						sendMsg();//確認送出
					}	
				}
				else 
					Util.showMsgConfirm(mPage, "請確認您的隨機密碼輸入是否正確。"); 
			break;
			// Cancel discards the pending change by clearing the page stack and opening the
			// account menu.
			case R.id.investment_changemodify_confirm_linear_Cancel:
				backToAccountMenu();
			break;
		}
	}

}
