/*
 * Confirmation step of a lump-sum fund purchase. The constructor parses the fee-query JSON once.
 * Result.msg.otpArray is split into two "gidVer+cardNumber" lists according to whether gidVer
 * starts with 'C', msgArray becomes the display rows, and Accnt fills both accounts on the shared
 * FundInvestData. showConfirmPage then builds the rows, an OTP widget bound to that
 * FundInvestData, and confirm and cancel buttons. Confirm runs checkInputData and the widget's
 * checkpicOTP before sendMsg passes the passwords and the fee result to
 * AccountFundLumpSumInvestDonePage.
 */
package com.weltero.mobilebank.page.fund;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.weltero.android.ui.ImageListView;
import com.weltero.android.util.Util;
import com.weltero.mobilebank.Configuration;
import com.weltero.mobilebank.FundInvestData;
import com.weltero.mobilebank.fcb.ui.OTP;
import com.weltero.mobilebank.page.AccountMenuPage;
import com.weltero.mobilebank.page.DefaultPage;
import com.weltero.mobilebank.page.MainPage;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 基金申購-單筆投資<確認頁面>
 */
public class AccountFundLumpSumInvestConfirmPage extends DefaultPage implements View.OnClickListener {	

	private ScrollView m_scrollViewMain;
	private Button m_btnConfirm;
	private Button m_btnCancel;
	
	/**
	 * Shared with the caller and the OTP widget. The constructor writes the phone lists, accounts
	 * and a gidVer into it, and checkInputData writes the final one-time password.
	 */
	private FundInvestData m_fundInvestData;
	
	/**
	 * gidVer of the phone last chosen in selectPhoneNumber.
	 */
	private String m_strGidVer;
	
	private OTP m_OTP;
	private ImageListView m_listView =new ImageListView(mPage);
	/**
	 * Row height, computed once when the class loads. The list is given one more row of height
	 * than it has items.
	 */
	private static int TEXTVIEW_HEIGHT = Util.multiplyWithDensity(60);
	private String[] m_arStrItem;
	/**
	 * Kept from the constructor and passed unchanged to the done page by sendMsg.
	 */
	private String m_strFundOdFeeResult;
	
	/**
	 * Entries whose gidVer starts with 'C', stored as gidVer + "+" + cardNumber. These are the
	 * choices offered in selectPhoneNumber.
	 */
	private Vector<String> m_vecPhoneVec = new Vector<String>();
	/**
	 * All other OTP entries, in the same gidVer + "+" + cardNumber format.
	 */
	private Vector<String> m_vecOtherPhoneVec = new Vector<String>();
	
	public AccountFundLumpSumInvestConfirmPage(MainPage mPage, FundInvestData fundInvestData, String strFundOdFeeResult) {
		super(mPage);
		
		m_fundInvestData = fundInvestData;		
		m_strFundOdFeeResult = strFundOdFeeResult;

		// A parse failure stops here with a message, and the page is not built.
		try {
			JSONObject jObj = new JSONObject(m_strFundOdFeeResult);
			JSONObject resObj = new JSONObject(jObj.getString("Result"));
			
			JSONArray otpArray = resObj.getJSONObject("msg").getJSONArray("otpArray");
			for(int i=0; i < otpArray.length(); i++){
				JSONObject otp = otpArray.getJSONObject(i);
				// An empty gidVer makes charAt(0) throw. That lands in the catch below, which
				// shows the error message and skips building the page.
				if(otp.getString("gidVer").charAt(0)=='C'){
					m_vecPhoneVec.add( otp.getString("gidVer") + "+" + otp.getString("cardNumber"));
				}
				else{
					// This is overwritten for each non-'C' entry, so when there are several such
					// entries the last one stays.
					m_fundInvestData.m_strGidVerFormCard =otp.getString("gidVer");
					m_vecOtherPhoneVec.add( otp.getString("gidVer") + "+" + otp.getString("cardNumber"));
				}
			}
			// The lists are handed over by reference, so both this page and m_fundInvestData see
			// the same Vector objects.
			m_fundInvestData.m_vecPhone = m_vecPhoneVec;
			m_fundInvestData.m_vecOtherPhone = m_vecOtherPhoneVec;
		
			JSONArray msgArray = resObj.getJSONObject("msg").getJSONArray("msgArray");
			m_arStrItem = new String[msgArray.length()];
			for (int i = 0; i < msgArray.length(); i++) {
				JSONObject dataArray = msgArray.getJSONObject(i);
				String line = dataArray.getString("key").trim() + "\t"
						+ dataArray.getString("value").trim();
				m_arStrItem[i] = line;
			}	
					
			// The in account and the out account both take the same Accnt value.
			m_fundInvestData.m_strInAccount= resObj.getJSONObject("msg").getString("Accnt");
			m_fundInvestData.m_strOutAccount= resObj.getJSONObject("msg").getString("Accnt");
			
		} catch (Exception e) {
			e.printStackTrace();
			Util.showMsgConfirm(mPage, "資料讀取失敗，請稍後再試。");
			return;
		}
		
		// Reached only when every parse step above succeeded, so m_arStrItem is filled when the
		// page is built.
		showConfirmPage();
	}	
	
	public void showConfirmPage() {
		final LinearLayout contentLayout = mPage.getContentUI();
		
		LinearLayout linearLayoutRoot = new LinearLayout(mPage);
		linearLayoutRoot.setOrientation(LinearLayout.VERTICAL);
		m_scrollViewMain = new ScrollView(mPage);

		m_listView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		m_listView.setPadding(Util.multiplyWithDensity(20), 0, Util.multiplyWithDensity(20), 0);
		m_listView.setTextSize(Configuration.mBodySize);
		m_listView.setTexts(m_arStrItem);
		m_listView.setHeight(TEXTVIEW_HEIGHT);
		// The list height is (items + 1) * TEXTVIEW_HEIGHT; for example, 5 rows give 6 *
		// TEXTVIEW_HEIGHT.
		linearLayoutRoot.addView(m_listView, mPage.width,(m_arStrItem.length+1)*TEXTVIEW_HEIGHT);
		
		LinearLayout linearLayoutOTP = new LinearLayout(mPage);
		linearLayoutOTP.setPadding(Util.multiplyWithDensity(20), 0, Util.multiplyWithDensity(20), 0);
		// The OTP widget receives the same FundInvestData that now holds the phone lists and
		// gidVer set above.
		m_OTP = new OTP(mPage,m_fundInvestData);
		linearLayoutOTP.addView(m_OTP);
		linearLayoutRoot.addView(linearLayoutOTP);

		LinearLayout linearLayoutHori = new LinearLayout(mPage);
 		linearLayoutHori.setGravity(Gravity.CENTER);
 		linearLayoutHori.setPadding(Util.multiplyWithDensity(20), 0, Util.multiplyWithDensity(20), 0);

		m_btnConfirm = new Button(mPage);
		m_btnConfirm.setText("確定送出");
		m_btnConfirm.setWidth(mPage.width/4);
		m_btnConfirm.setOnClickListener(this);
		linearLayoutHori.addView(m_btnConfirm);

		TextView tvSpace = new TextView(mPage);
		tvSpace.setWidth(Util.multiplyWithDensity(30));			
		linearLayoutHori.addView(tvSpace);

		m_btnCancel = new Button(mPage);
		m_btnCancel.setText("取消");
		m_btnCancel.setWidth(mPage.width/4);
		m_btnCancel.setOnClickListener(this);
		linearLayoutHori.addView(m_btnCancel);
		linearLayoutRoot.addView(linearLayoutHori);

		m_scrollViewMain.addView(linearLayoutRoot);
		contentLayout.addView(m_scrollViewMain);
	}

	@Override
	public void initUI() {
		super.initUI();
		mPage.setMenuTitle("單筆申購確認");
		mPage.setHeadLeftButton("返回");
		setOnHeadBtnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.equals(m_btnConfirm)) {
				
			if(checkInputData()){

				// Both checks must pass. Only then is the confirm button made unclickable and
				// sendMsg called.
				if(m_OTP.checkpicOTP()){
					m_OTP.closeKeyboard();
					m_btnConfirm.setClickable(false);
					sendMsg();
				}
			}
			else
			{
				Util.showMsgConfirm(mPage,"請確認您的隨機密碼輸入是否正確。");
			}
		}
		else if(v.equals(m_btnCancel))
		{
			backToAccountMenu();
		}
	}

	public boolean checkInputData() {		// 確認欄位是否填寫正確
		boolean chk = true;

		try {
			// getOTP must parse as a positive int. "0123" passes as 123, while "0000", letters, or
			// a value beyond the int range fail through the check or the catch.
			String amountStr = m_OTP.getOTP();
			// The final OTP is stored before parsing, so it is kept even when the check then
			// fails.
			m_fundInvestData.m_strOneTimePassw = m_OTP.getFinalOTP();

			int amount = Integer.parseInt(amountStr);

			if (amount <= 0)
				chk = false;

		} catch (Exception e) {
			chk = false;
			e.printStackTrace();
		}
		return chk;
	}

	@Override
	public void OnHeadBtnClick(View btn) {
		switch (btn.getId()) {
			case 1000003: // head left button
				// Restores the first saved page if the stack holds one; otherwise it falls back to
				// the account menu.
				if(Configuration.DEFAULT_PAGE_STACK.size()>0){
					restorePage(Configuration.DEFAULT_PAGE_STACK.get(0));
				}
				else{
					backToAccountMenu();
				}
				
				break;
			default:
				break;
		}
	}
	
	public void sendMsg() {
		// Builds the query string from the final OTP and the picture OTP without encoding either
		// value.
		String strMsg = "?oneTimePasswd=" + m_OTP.getFinalOTP()	+"&gotp=" + m_OTP.getpicOTP();
		
		// The button is made clickable again before the done page is created, so the disabling
		// done in onClick lasts only until this line.
		m_btnConfirm.setClickable(true);
		new AccountFundLumpSumInvestDonePage(mPage, strMsg,m_strFundOdFeeResult);
	}  
	
	/**
	 * Lists the m_vecPhone entries in a dialog. The part of the chosen entry before the first "+"
	 * becomes the gidVer used to request an SMS OTP.
	 */
	public void selectPhoneNumber() {
		Vector _otpVec = m_fundInvestData.m_vecPhone;
		final String[] _otpArr = new String[_otpVec.size()];
		_otpVec.copyInto(_otpArr);

		AlertDialog.Builder builder = new AlertDialog.Builder(mPage);
		builder.setTitle("請選擇手機號碼");
		builder.setItems(_otpArr, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int item) {
				String tempStr = _otpArr[item];
				try {
					// For an entry "C1+5678", the gidVer taken here is "C1", and it is stored on
					// both this page and m_fundInvestData.
					m_strGidVer = tempStr.substring(0, tempStr.indexOf("+"));
					m_fundInvestData.m_strGidVerFormCard = m_strGidVer;

					// request an SMS OTP for the selected phone
					String result = Util.getHtml(Configuration.getSMSOTP
							+ m_strGidVer);
					JSONObject jObj = new JSONObject(result);
					JSONObject resObj = new JSONObject(jObj
							.getString("Result"));
					// A non-"0000" rt shows msg. Either way, the chosen gidVer stays stored.
					if (!resObj.getString("rt").equals("0000")) {
						String msg = resObj.getString("msg");
						Util.showMsgConfirm(mPage, msg);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		builder.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// User cancelled the dialog
					}
				});
		AlertDialog alert = builder.create();
		alert.show();
	}// END selectPhoneNumber

	/**
	 * Clears the shared page stack, then constructs AccountMenuPage with the same MainPage.
	 */
	private void backToAccountMenu(){
		Configuration.DEFAULT_PAGE_STACK.clear();
		new AccountMenuPage(mPage);
	}	
}
