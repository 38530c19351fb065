/*
 * Shows the confirmation step of a gold passbook account transfer. The constructor requests a
 * check URL built from the transfer fields. The reply comes back under the tag "GoldExCheck", and
 * parsing it fills the display rows and the phone lists in goldTrans before buildUI creates the
 * OTP widget from that same goldTrans. Confirm checks the OTP input, then passes the OTP values
 * and the stored check reply to AccountGoldTransDonePage. Cancel and the back header button
 * restore the newest page on DEFAULT_PAGE_STACK.
 */
package com.weltero.mobilebank.page.Gold;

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
import com.weltero.mobilebank.fcb.ui.OTP;
import com.weltero.mobilebank.page.AccountMenuPage;
import com.weltero.mobilebank.page.DefaultPage;
import com.weltero.mobilebank.page.MainPage;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AccountGoldTransConfirmPage extends DefaultPage{

	private AccountGoldTransPage.GoldTrans goldTrans;
	private Button m_btnConfirm, m_btnCancel;
	private ImageListView m_listView = new ImageListView(mPage);
	private ScrollView m_scrollViewMain;
	private String[] m_arStrItem;
	private OTP m_OTP;
	private Vector<String> m_vecPhoneVec = new Vector<String>();
	private Vector<String> m_vecOtherPhoneVec = new Vector<String>();
	private String m_strGidVer;
	private String m_strGoldTransResult;
	
	/**
	 * Density-scaled row height, used for each list row and again to size the whole list.
	 */
	private static int TEXTVIEW_HEIGHT = Util.multiplyWithDensity(60);
	
	public AccountGoldTransConfirmPage(MainPage mPage,AccountGoldTransPage.GoldTrans goldTrans) {
		super(mPage);
		this.goldTrans = goldTrans;
		
		String strUrl = Configuration.GoldExCheck + 
							"curcd=" + goldTrans.curcd +"&" +
							"saleq=" + goldTrans.sellQ + "&" +
							"oactno=" + goldTrans.oacntno + "&"+
							"iactno=" + goldTrans.iacntno;
		
		// The tag is handed back to onReceiveHtmlSuccess so this reply can be told apart from
		// others.
		new DownloadHtmlWithTag().execute(new String[] { strUrl, "GoldExCheck" });
	}
	
	protected void onReceiveHtmlSuccess(String strTag, String strUrl) {
		
		super.onReceiveHtmlSuccess(strTag, strUrl);
				
		if (strTag.equals("GoldExCheck")){	
			
			JSONObject jObj;
			try {
				jObj = new JSONObject(strUrl);
				// "Result" is read as a string and parsed a second time. Only rt "0000" builds the
				// page; any other code shows msg, and dismissing it opens AccountMenuPage.
				JSONObject resObj = new JSONObject(jObj.getString("Result"));
				if(resObj.getString("rt").equals("0000")){
					m_strGoldTransResult = strUrl;//這裡存回傳結果，等OTP按確定後使用
					JSONArray msgArray = (resObj.getJSONObject("msg")).getJSONArray("msgArray");
					JSONArray otpArray = (resObj.getJSONObject("msg")).getJSONArray("otpArray");
					m_arStrItem = new String[msgArray.length()];
					for (int i = 0; i < msgArray.length(); i++) {
						JSONObject dataArray = msgArray.getJSONObject(i);
						if(i == 4){ //第五項的標題分成兩行顯示
							// The fifth key is split after its fifth character, so a key "ABCDEFG"
							// with value "9" becomes "ABCDE\nFG\t9". Every other row is key, tab,
							// value.
							m_arStrItem[i] = dataArray.getString("key").trim().substring(0, 5) + "\n"
									 + dataArray.getString("key").trim().substring(5) + "\t" 
									 + dataArray.getString("value").trim();
						}else{
							m_arStrItem[i] = dataArray.getString("key").trim() + "\t" 
									 + dataArray.getString("value").trim();
						}
					}
					
					for(int x = 0; x < otpArray.length(); x++){
						JSONObject otpObj = otpArray.getJSONObject(x);
						// Entries whose gidVer starts with 'C' go to the first list; all others go
						// to the second list. Each of those also overwrites m_strGidVerFormCard,
						// so the last non-'C' entry is the one kept. Both lists store
						// "gidVer+cardNumber".
						if(otpObj.getString("gidVer").charAt(0) == 'C'){	//地一碼是C的
							m_vecPhoneVec.add(otpObj.getString("gidVer") + "+" + otpObj.getString("cardNumber"));
						}else{
							goldTrans.m_strGidVerFormCard = otpObj.getString("gidVer");
							m_vecOtherPhoneVec.add(otpObj.getString("gidVer") + "+" + otpObj.getString("cardNumber"));
						}
						
					}
					
					// These must be set before buildUI, because the OTP widget is built from
					// goldTrans.
					goldTrans.m_vecPhone = m_vecPhoneVec;
					goldTrans.m_vecOtherPhone = m_vecOtherPhoneVec;
					
					buildUI();
				}else{
					String msg = resObj.getString("msg");
					Util.showMsgConfirm(mPage, msg, new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							new AccountMenuPage(mPage);
						}
					});
				}
			} catch (JSONException e) {
				// On a JSON error buildUI never runs, so a message is shown and dismissing it opens
				// AccountMenuPage.
				e.printStackTrace();
				Util.showMsgConfirm(mPage, "資料讀取失敗，請稍後再試。", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						new AccountMenuPage(mPage);
					}
				});
			}
		}
	}
	
	public void initUI() {
		super.initUI();
		mPage.setMenuTitle("黃金存摺帳戶-轉帳" );
		mPage.setHeadLeftButton("返回");
		mPage.setHeadRightButton("登出");
		setOnHeadBtnClickListener(this);
	}
	
	private void buildUI(){
		LinearLayout contentUI = mPage.getContentUI();
		
		LinearLayout linearLayoutRoot = new LinearLayout(mPage);
		linearLayoutRoot.setOrientation(LinearLayout.VERTICAL);
		
		m_scrollViewMain = new ScrollView(mPage);
		m_listView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT
				, ViewGroup.LayoutParams.WRAP_CONTENT));
		m_listView.setPadding(Util.multiplyWithDensity(20), 0,
				Util.multiplyWithDensity(20), 0);
		m_listView.setTextSize(Configuration.mBodySize);
		m_listView.setTexts(m_arStrItem);
		m_listView.setHeight(TEXTVIEW_HEIGHT);
		// Reserves one row more than the item count, e.g. five items give 6 * TEXTVIEW_HEIGHT.
		linearLayoutRoot.addView(m_listView, mPage.width, (m_arStrItem.length + 1) * TEXTVIEW_HEIGHT);
		
		LinearLayout linearLayoutOTP = new LinearLayout(mPage);
		linearLayoutOTP.setPadding(Util.multiplyWithDensity(20), 0,
				Util.multiplyWithDensity(20), 0);
		m_OTP = new OTP(mPage, goldTrans);
		linearLayoutOTP.addView(m_OTP);
		linearLayoutRoot.addView(linearLayoutOTP);
		
		LinearLayout linearLayoutHori = new LinearLayout(mPage);
		linearLayoutHori.setGravity(Gravity.CENTER);
		linearLayoutHori.setPadding(Util.multiplyWithDensity(20), 0,
				Util.multiplyWithDensity(20), 0);
		m_btnConfirm = new Button(mPage);
		m_btnConfirm.setText("確定送出");
		m_btnConfirm.setWidth(mPage.width / 4);
		m_btnConfirm.setOnClickListener(this);
		linearLayoutHori.addView(m_btnConfirm);
		TextView tvSpace = new TextView(mPage);
		tvSpace.setWidth(Util.multiplyWithDensity(30));
		linearLayoutHori.addView(tvSpace);
		m_btnCancel = new Button(mPage);
		m_btnCancel.setText("取消");
		m_btnCancel.setWidth(mPage.width / 4);
		m_btnCancel.setOnClickListener(this);
		linearLayoutHori.addView(m_btnCancel);
		linearLayoutRoot.addView(linearLayoutHori);
		m_scrollViewMain.addView(linearLayoutRoot);
		contentUI.addView(m_scrollViewMain);
	}
	
	public void onClick(View v) {
		super.onClick(v);
		
		// A failed numeric check shows the re-enter message. A failed checkpicOTP sends nothing
		// and shows no message here. The button is disabled before sendMsg, and sendMsg enables it
		// again.
		if (v.equals(m_btnConfirm)) {
			boolean bOK = checkInputData();
			if(bOK){
				if(m_OTP.checkpicOTP()){
					m_OTP.closeKeyboard();
					m_btnConfirm.setClickable(false);
					sendMsg();
				}
			}else{
				Util.showMsgConfirm(mPage, "請確認您的隨機密碼輸入是否正確。");
			}
		} else if(v.equals(m_btnCancel)){
			backToAccountMenu();
		}
		
	}
	
	/**
	 * Returns false when the OTP text is not an int or is zero or below, e.g. "000000" parses to
	 * 0, and a string of 11 digits overflows and throws. As a side step, it copies the final OTP
	 * into goldTrans even when the check fails.
	 */
	public boolean checkInputData() {
		
		boolean isVailed = true;
		
		try {
			String strOTP = m_OTP.getOTP();
			goldTrans.m_strOneTimePassw = m_OTP.getFinalOTP();
			int intAmountBalance = Integer.parseInt(strOTP);
			
			if (intAmountBalance <= 0) {
				isVailed = false;
			}
		} catch (Exception e) {
			isVailed = false;
			e.printStackTrace();
		}
		return isVailed;
	}
	
	public void OnHeadBtnClick(View btn) {
		// ID 1000003 restores the previous page and 1000005 asks to log out.
		switch (btn.getId()) {
		case 1000003:
			backToAccountMenu();
			break;
		case 1000005:
			confirmLogout();
			break;
		}
	}
	
	public void sendMsg(){
		// A query string that AccountGoldTransDonePage appends to the commit URL, carrying both
		// the final OTP and the picture OTP.
		String strMsg = "?oneTimePasswd=" + m_OTP.getFinalOTP() + "&gotp=" + m_OTP.getpicOTP();
		m_btnConfirm.setClickable(true);
		new AccountGoldTransDonePage(mPage, strMsg, m_strGoldTransResult);
		return;
	}
	
	private void backToAccountMenu() {
		// Expects the stack to hold at least one page, since it reads index size() - 1.
		restorePage(Configuration.DEFAULT_PAGE_STACK.get(Configuration.DEFAULT_PAGE_STACK
				.size() - 1));
	}
}
