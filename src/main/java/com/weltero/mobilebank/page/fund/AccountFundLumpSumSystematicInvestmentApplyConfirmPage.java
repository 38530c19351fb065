/*
 * Shows a confirmation screen for a fund systematic investment application and hands the one-time
 * password on to the submission step. The constructor parses the response string: Result, then
 * msg. From msg it splits otpArray into two phone lists stored on the shared FundInvestmentData
 * and turns msgArray into display rows, then builds the screen. The screen stacks an HTML list of
 * those rows, an OTP widget, Enter and Cancel buttons and a notice inside a scroll view. Enter
 * validates the OTP and picture OTP, then sendMsg builds a query string and creates the result
 * page. Cancel, or a parse failure in the constructor, clears the page stack and opens the account
 * menu.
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
import com.weltero.mobilebank.FundInvestmentData;
import com.weltero.mobilebank.chb.R;
import com.weltero.mobilebank.fcb.ui.OTP;
import com.weltero.mobilebank.page.AccountMenuPage;
import com.weltero.mobilebank.page.DefaultPage;
import com.weltero.mobilebank.page.MainPage;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

public class AccountFundLumpSumSystematicInvestmentApplyConfirmPage extends DefaultPage 
															 implements android.view.View.OnClickListener{
	
	/**
	 * Row height in pixels, scaled by screen density; the list view is sized to one such row per
	 * item plus one extra.
	 */
	private static int TEXTVIEW_HEIGHT = Util.multiplyWithDensity(60);
	private LinearLayout Alltemp;
	private ScrollView m_scrollViewMain;
	private LinearLayout linearLayoutBody , linearLayoutOTP;
	private ImageListViewForHtml m_listView;
	private TextView tv_Memo;
	private FundInvestmentData m_fundInvestmentData;
	private String m_strFundISPdFeeResult;
	private String[] m_arStrItem;
	private OTP m_OTP;
	private Button bu_Enter , bu_Cancel;
	private String Notice = "注意事項 :\n1.投資人申購、買回、轉換基金交易時，須經境外基金管理機構確認後，前揭交易始生效。\n" +
			"2.受託人（本行）不擔保委託人（兼受益人）屆時投資上開標的一定成交，若無法順利成交時，該投資指示將自動取消，委託人（兼受益人）請於約定扣款日後自行查詢該投資交易是否成交；委託人（兼受益人）並同意受託人無須書面通知。";
	
	/**
	 * Holds otpArray entries whose gidVer starts with 'C', each as "gidVer+cardNumber"; stored on
	 * FundInvestmentData as m_vecPhone.
	 */
	private Vector<String> m_vecPhoneVec = new Vector<String>();
	/**
	 * Holds every other otpArray entry in the same "gidVer+cardNumber" form, stored as
	 * m_vecOtherPhone.
	 */
	private Vector<String> m_vecOtherPhoneVec = new Vector<String>();
	
	public AccountFundLumpSumSystematicInvestmentApplyConfirmPage(MainPage obj , 
							FundInvestmentData fundInvestmentData,String strResult) {
		super(obj);
			m_fundInvestmentData = fundInvestmentData;
			m_strFundISPdFeeResult = strResult;
			
			// Any parse error is logged, a message is shown and the user is returned to the
			// account menu instead of building the page.
			try {
				JSONObject jObj = new JSONObject(m_strFundISPdFeeResult);
				JSONObject resObj= new JSONObject(jObj.getString("Result"));
				JSONArray otpArray = resObj.getJSONObject("msg").getJSONArray("otpArray");
				for(int i = 0 ; i < otpArray.length() ; i++){
					JSONObject otp = otpArray.getJSONObject(i);
					if(otp.getString("gidVer").charAt(0)=='C'){
						m_vecPhoneVec.add(otp.getString("gidVer") + "+" + otp.getString("cardNumber"));
					}else{
						// Each non-'C' entry overwrites this field, so the last such entry in the
						// array is the one kept.
						fundInvestmentData.m_strGidVerFormCard = otp.getString("gidVer");
						m_vecOtherPhoneVec.add(otp.getString("gidVer") + "+" + otp.getString("cardNumber"));
					}
				}

				fundInvestmentData.m_vecPhone = m_vecPhoneVec;
				fundInvestmentData.m_vecOtherPhone = m_vecOtherPhoneVec;

				JSONArray msgArray = resObj.getJSONObject("msg").getJSONArray("msgArray");
				// One display row per msgArray entry, in the array's order.
				m_arStrItem = new String[msgArray.length()];
				for(int i = 0 ; i < msgArray.length() ; i++){
					JSONObject dataArray = msgArray.getJSONObject(i);
					if(i==6){
						m_arStrItem[i] = dataArray.getString("key").trim() + ":" +"\n" + dataArray.getString("value").trim();
					}
					// Rows 1, 2 and 4 put the value on its own line inside a font tag for the HTML
					// list. Every other row ends up as "key:\tvalue", with both parts trimmed.
					if(i==1||i==2||i==4){
						m_arStrItem[i] = dataArray.getString("key").trim() + ":" + "\n" + "<font color='block'>" + dataArray.getString("value").trim()+"</font>";
					}else{
						m_arStrItem[i] = dataArray.getString("key").trim() + ":" + "\t" + dataArray.getString("value").trim();
					}
				}
				
				// In and out account both take the same "Accnt" value from msg.
				fundInvestmentData.m_strInAccount = resObj.getJSONObject("msg").getString("Accnt");
				fundInvestmentData.m_strOutAccount = resObj.getJSONObject("msg").getString("Accnt");
			} catch (Exception e) {
				e.printStackTrace();
				Util.showMsgConfirm(mPage, "資料讀取失敗，請稍後再試。");
				backToAccountMenu();
				return;
			}	

			// Reached only when parsing succeeded, because the catch returns first.
			this.showConfirmPage();
	}

	public void initUI(){
		super.initUI();
		mPage.setMenuTitle("基金定期投資申請確認");
		mPage.setHeadLeftButton("返回");
		setOnHeadBtnClickListener(this);
	}
	
	/**
	 * Back restores the first saved page on the shared page stack when one exists, otherwise it
	 * opens the account menu.
	 */
	public void OnHeadBtnClick(View btn){
		switch(btn.getId()){
		case 1000003: // left head button
			if (Configuration.DEFAULT_PAGE_STACK.size() > 0){
				this.restorePage(Configuration.DEFAULT_PAGE_STACK.get(0));
			}else{
				this.backToAccountMenu();
			}
			break;			
			case 1000005: // right head button
					confirmLogout();
					break;
		}
	}
	
	private void backToAccountMenu(){
		// Clearing the shared stack means a later Back press finds no earlier page to restore.
		Configuration.DEFAULT_PAGE_STACK.clear();
		AccountMenuPage page = new AccountMenuPage(mPage);
	}
	
	private void showConfirmPage(){
		// Views are appended to the shared content container without removing existing ones first.
		Alltemp = mPage.getContentUI();
		Alltemp.setOrientation(LinearLayout.VERTICAL);
		try{
			m_scrollViewMain = new ScrollView(mPage);
			m_scrollViewMain.setPadding(Util.multiplyWithDensity(5), 0, Util.multiplyWithDensity(10), Util.multiplyWithDensity(10)); //增加內縮

			LinearLayout  linearLayoutRoot = new LinearLayout(mPage);
			linearLayoutRoot.setOrientation(LinearLayout.VERTICAL);
			
			final LayoutInflater factory = LayoutInflater.from(mPage);
			final View view = factory.inflate(R.layout.accountfund_lumpsumsystematic_investmentconfirm_linear_body, null);
			//body
			linearLayoutBody = (LinearLayout) view.findViewById(R.id.investmentconfirm_linear_Body);
			m_listView = new ImageListViewForHtml(mPage);
			m_listView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
												 ViewGroup.LayoutParams.WRAP_CONTENT));
			m_listView.setPadding(Util.multiplyWithDensity(20), 0, Util.multiplyWithDensity(20), 0);
			m_listView.setTextSize(Configuration.mBodySize);
			m_listView.setTexts(m_arStrItem);
			// List height is (rows + 1) * TEXTVIEW_HEIGHT; for example, 7 rows at density 2 give 8
			// * 120 = 960 px.
			linearLayoutBody.addView(m_listView, 
					 ViewGroup.LayoutParams.FILL_PARENT, (m_arStrItem.length + 1) * TEXTVIEW_HEIGHT);
			
			linearLayoutOTP = (LinearLayout) view.findViewById(R.id.investmentconfirm_linear_OTP);
			// The OTP widget gets the same FundInvestmentData, which by now holds the phone lists
			// set in the constructor.
			m_OTP = new OTP(mPage,m_fundInvestmentData);
			linearLayoutOTP.addView(m_OTP);
			
			bu_Enter = (Button)view.findViewById(R.id.investmentconfirm_linear_Enter);
			bu_Cancel = (Button)view.findViewById(R.id.investmentconfirm_linear_Cancel);
			// Each button is set to a quarter of the screen width.
			bu_Enter.getLayoutParams().width = mPage.width / 4;
			bu_Cancel.getLayoutParams().width = mPage.width / 4;
			bu_Enter.setOnClickListener(this);
			bu_Cancel.setOnClickListener(this);
			
			//注意事項
			tv_Memo = (TextView)view.findViewById(R.id.investmentconfirm_linear_Note);
			tv_Memo.setText(Notice);	
			
			linearLayoutRoot.addView(view);

			m_scrollViewMain.addView(linearLayoutRoot);
			Alltemp.addView(m_scrollViewMain);			
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns true only when the OTP text parses as an integer greater than zero. Empty,
	 * non-numeric or out-of-range text throws and yields false. The final OTP is stored on the
	 * shared data first, even when the check fails.
	 */
	public boolean checkInputData(){
		boolean chk = true;
		try {
			String amountStr = m_OTP.getOTP();
			m_fundInvestmentData.m_strOneTimePassw = m_OTP.getFinalOTP();
			int amount = Integer.parseInt(amountStr);
			if(0 >= amount) chk = false;

		} catch (Exception e) {
			chk = false;
			e.printStackTrace();
		}
		return chk;
	}
	
	/**
	 * Builds the query string from the final OTP and the picture OTP; the result page appends it
	 * to the commit URL. Enter is made clickable again before the next page is created.
	 */
	public void sendMsg(){
		String strMsg = "?oneTimePasswd=" + m_OTP.getFinalOTP() + 
						"&gotp=" + m_OTP.getpicOTP();
				bu_Enter.setClickable(true);
            	new AccountFundLumpSumSystematicInvestmentApplyDownPage(mPage,strMsg,m_fundInvestmentData);
	}

	@Override
	public void onClick(View btn) {
		super.onClick(btn);
		int iViewId = btn.getId();
		switch(iViewId){
			case R.id.investmentconfirm_linear_Enter:
				if(checkInputData()){
					// The picture OTP is checked only after the numeric check passes; if it fails,
					// no message is shown from this method.
					if(this.m_OTP.checkpicOTP()){
						this.m_OTP.closeKeyboard();
						// Enter is disabled before sending so a second tap cannot resubmit;
						// sendMsg turns it back on.
						bu_Enter.setClickable(false);
						sendMsg();
					}
				}else{
					Util.showMsgConfirm(mPage, "請確認您的隨機密碼輸入是否正確。");
				}
			break;
			case R.id.investmentconfirm_linear_Cancel:
				backToAccountMenu();
			break;
		}
	}

}
