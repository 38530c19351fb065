/*
 * Shows the confirmation step of a gold sale (titled 黃金回售). The constructor sends a transaction
 * check built from goldBuy's fields. onReceiveHtmlSuccess turns a "0000" reply into display rows
 * and two phone lists, then calls buildUI. The phone lists are written into the shared goldBuy
 * object, which is also handed to the OTP view, so buildUI must run only after the reply is
 * parsed. Confirm runs checkInputData, then m_OTP.checkpicOTP, then a warning dialog whose OK
 * calls sendMsg, which opens AccountGoldSellDonePage with the password query and the raw check
 * reply.
 */
package com.weltero.mobilebank.page.Gold;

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
import com.weltero.mobilebank.fcb.ui.OTP;
import com.weltero.mobilebank.page.AccountMenuPage;
import com.weltero.mobilebank.page.DefaultPage;
import com.weltero.mobilebank.page.MainPage;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AccountGoldSellConfirmPage extends DefaultPage{

	/**
	 * Shared with the OTP view and written to while the reply is parsed: phone lists, the chosen
	 * gidVer and the final password all land here.
	 */
	private AccountGoldSellPage.GoldBuy goldBuy = null;
	private Button m_btnConfirm;
	private Button m_btnCancel;
	/**
	 * Height of one list row, from Util.multiplyWithDensity(60); buildUI sizes the list as (rows +
	 * 1) times this value.
	 */
	private static int TEXTVIEW_HEIGHT = Util.multiplyWithDensity(60);
	/**
	 * Created with the page object but filled only in buildUI, once m_arStrItem is known.
	 */
	private ImageListView m_listView = new ImageListView(mPage);
	/**
	 * One "key\tvalue" string per msgArray entry; stays null until a "0000" reply, and buildUI
	 * reads its length.
	 */
	private String[] m_arStrItem;
	private ScrollView m_scrollViewMain;
	private OTP m_OTP;
	/**
	 * Entries read "gidVer+cardNumber"; this list holds those whose gidVer starts with 'C', the
	 * other list holds the rest, and selectPhoneNumber splits them at the first '+'.
	 */
	private Vector<String> m_vecPhoneVec = new Vector<String>();
	private Vector<String> m_vecOtherPhoneVec = new Vector<String>();
	private String m_strGidVer;
	/**
	 * The whole check reply, kept unparsed so the done page can list its msgArray again when the
	 * commit fails.
	 */
	private String m_strGoldBuyResult;
	
	public AccountGoldSellConfirmPage(MainPage mainPage, AccountGoldSellPage.GoldBuy goldBuy2) {
  	   super(mainPage);
  	   this.goldBuy = goldBuy2;

   // First element is the request URL, second the tag that onReceiveHtmlSuccess matches to route
   // the reply.
   String[] samples = {Configuration.GoldTransCheck + "saleq=" + goldBuy2.sellQ +
                          			   "&mactno=" + goldBuy2.mactNo +
                          			   "&refno=" + goldBuy2.refNo +
                          			   "&curcd=" + goldBuy2.curcd + "&kind=2",
                          			   "GoldTransCheck"};

   new DefaultPage.DownloadHtmlWithTag().execute(samples);
   
  }

 	@Override
 	protected void onReceiveHtmlSuccess(String tag, String result) {
 		super.onReceiveHtmlSuccess(tag, result);
 		
 		if (tag.equals("GoldTransCheck")) {
 			JSONObject jObj;
			try {
				jObj = new JSONObject(result);
				// "Result" is read as a string and parsed a second time, so it must itself hold
				// JSON text.
				JSONObject resultObj = new JSONObject(jObj.getString("Result"));
				
				// Any rt other than "0000" shows the server's msg, and pressing OK opens
				// AccountMenuPage instead of building this page.
				if (resultObj.getString("rt").equals("0000"))
				{
					m_strGoldBuyResult=result;
					JSONArray msgArray = resultObj.getJSONObject("msg").getJSONArray("msgArray");
					JSONArray otpArray = resultObj.getJSONObject("msg").getJSONArray("otpArray");
					m_arStrItem = new String[msgArray.length()];
						
					for (int i = 0; i < msgArray.length(); i++)
					{
						JSONObject dataArray = msgArray.getJSONObject(i);
						// Both parts are trimmed, e.g. key " Qty " and value "10 " give "Qty\t10".
						m_arStrItem[i] = dataArray.getString("key").trim() + "\t" + dataArray.getString("value").trim();
					}
					
					for (int i = 0; i < otpArray.length(); i++)
					{
						JSONObject otp = otpArray.getJSONObject(i);
						
						// A gidVer starting with 'C' goes to the phone list; any other also
						// overwrites m_strGidVerFormCard, so the last such entry in otpArray wins.
						if (otp.getString("gidVer").charAt(0) == 'C')
						{
							m_vecPhoneVec.add(otp.getString("gidVer") + "+" + otp.getString("cardNumber"));
						}
						else
						{
							goldBuy.m_strGidVerFormCard = otp.getString("gidVer");
							m_vecOtherPhoneVec.add(otp.getString("gidVer") + "+" +otp.getString("cardNumber"));
						}
					}

					// The vectors are assigned by reference, so goldBuy and this page share the
					// same lists.
					goldBuy.m_vecPhone = m_vecPhoneVec;
					goldBuy.m_vecOtherPhone = m_vecOtherPhoneVec;
					buildUI();	
				}
				else
				{
					String msg = resultObj.getString("msg");	
					Util.showMsgConfirm(mPage, msg, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							new AccountMenuPage(mPage);
						}
					});
				}
				
			} catch (JSONException e) {
				// On malformed JSON the page stays without content, so a message is shown.
				e.printStackTrace();
				Util.showMsgConfirm(mPage, "資料讀取失敗，請稍後再試。");
			}
 		}
 		
 	}

	
	@Override
	public void initUI() {
		super.initUI();
		
		mPage.setMenuTitle("黃金回售");
		mPage.setHeadLeftButton("返回");
		mPage.setHeadRightButton("登出");	
		this.setOnHeadBtnClickListener(this);
	}
	
	/**
	 * Stacks the rows, the OTP view and a button row in a vertical layout inside a scroll view,
	 * then adds it to the page content; it reads m_arStrItem, so it must follow a successful
	 * reply.
	 */
	private void buildUI()
	{
		LinearLayout contentUI = mPage.getContentUI();
		 
		LinearLayout linearLayoutRoot = new LinearLayout(mPage);
		linearLayoutRoot.setOrientation(LinearLayout.VERTICAL);
		
		m_scrollViewMain = new ScrollView(mPage);

	    m_listView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	    m_listView.setPadding(Util.multiplyWithDensity(20), 0, Util.multiplyWithDensity(20), 0);
	    m_listView.setTextSize(Configuration.mBodySize);
	    m_listView.setTexts(m_arStrItem);   
	    m_listView.setHeight(TEXTVIEW_HEIGHT);
	    
	    // One row of spare height: 3 rows give a list 4 × TEXTVIEW_HEIGHT tall.
	    linearLayoutRoot.addView(m_listView, mPage.width, (m_arStrItem.length + 1) * TEXTVIEW_HEIGHT);
    	    
	    LinearLayout linearLayoutOTP = new LinearLayout(mPage);
	    linearLayoutOTP.setPadding(Util.multiplyWithDensity(20), 0, Util.multiplyWithDensity(20), 0);
		// The OTP view receives goldBuy after its phone lists were set above.
		m_OTP = new OTP(mPage, goldBuy);
		linearLayoutOTP.addView(m_OTP);
		
		linearLayoutRoot.addView(linearLayoutOTP);
		
		LinearLayout linearLayoutHori = new LinearLayout(mPage);
		linearLayoutHori.setGravity(Gravity.CENTER);
		linearLayoutHori.setPadding(Util.multiplyWithDensity(20), 0, Util.multiplyWithDensity(20), 0);	

		m_btnConfirm = new Button(mPage);
		m_btnConfirm.setText("確定送出");
		// Each button takes a quarter of the page width, separated by an empty 30-unit TextView.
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
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		
		if (v.equals(m_btnConfirm))
		{
			// Input is checked first, then checkpicOTP; if checkpicOTP returns false nothing
			// further happens here.
			if (checkInputData())
			{
				if (m_OTP.checkpicOTP())
				{
					m_OTP.closeKeyboard();
					
					// Disabled so repeated taps cannot stack warning dialogs. sendMsg and a
					// dismissed dialog enable it again.
					m_btnConfirm.setClickable(false);
					
					AlertDialog.Builder MesageDialog = new AlertDialog.Builder(mPage);
					MesageDialog.setTitle("!!注意!!");
					MesageDialog.setMessage(
							"牌告參考單價僅供參考，實際回售黃金價格以本行主機交易當時之黃金牌告單價為準。"+
							"要繼續執行本交易請按確定鍵；否則請按取消鍵離開!(黃金回售)");
					// OK commits through sendMsg; the negative button leaves for the previous page
					// instead.
					MesageDialog.setPositiveButton("確定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								sendMsg();
							}
						});
			
					MesageDialog.setNegativeButton("取消",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
									backToAccountMenu();
								}
					});
					// Runs only when the dialog is cancelled, not on either button, and re-enables
					// confirm so the user can try again.
					MesageDialog.setOnCancelListener(
						new DialogInterface.OnCancelListener() {
							public void onCancel(DialogInterface dialog) {
								m_btnConfirm.setClickable(true);
							}
						});
					
					MesageDialog.show();
				}	
			}
			else
			{
				// Reached only when checkInputData returns false.
				Util.showMsgConfirm(mPage, "請確認您的隨機密碼輸入是否正確。");
			}
		}
		else if (v.equals(m_btnCancel))
		{
			backToAccountMenu();
		}
	}
	
	/**
	 * Returns true only when m_OTP.getOTP() parses as an int above zero: empty, non-numeric,
	 * out-of-range, "0" or "-5" all give false, while "0123" passes as 123. The final password is
	 * stored in goldBuy before parsing, so it is set even when the check fails.
	 */
	public boolean checkInputData()
	{
		boolean chk = true;
		
		try {
			String amountStr = m_OTP.getOTP();
			goldBuy.m_strOneTimePassw  = m_OTP.getFinalOTP();
			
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

		// Ids follow the inline labels: 1000003 goes back, 1000005 asks to log out, any other id
		// is ignored.
		switch(btn.getId()) {
			case 1000003:
				/** 返回 **/
				backToAccountMenu();
				break;
			case 1000005:
				/** 登出 **/	
				confirmLogout();
				break;
		}	
	}
	public void sendMsg() 
	{
		// Starts with "?" because the done page appends it straight to
		// Configuration.GoldBuyCommit.
		String strMsg = "?oneTimePasswd=" + m_OTP.getFinalOTP() + "&gotp=" + m_OTP.getpicOTP();		
		// Re-enabled here so confirm is usable again if the user returns to this page.
		m_btnConfirm.setClickable(true);
		new AccountGoldSellDonePage(mPage, strMsg, m_strGoldBuyResult);
	}
	
	/**
	 * Offers goldBuy.m_vecPhone as a pick list; the picked entry's text before the first '+'
	 * becomes the gidVer, e.g. "C01+0912" gives "C01", which is stored in goldBuy and used for the
	 * SMS password request.
	 */
	public void selectPhoneNumber()
	{
		Vector temp = goldBuy.m_vecPhone;

		final String _otpArr[] = new String[temp.size()];
		temp.copyInto(_otpArr);

		AlertDialog.Builder builder = new AlertDialog.Builder(mPage);
		builder.setTitle("請選擇手機號碼");
		builder.setItems(_otpArr, new DialogInterface.OnClickListener() {
		    public void onClick(DialogInterface dialog, int item) {
		        String tempStr = _otpArr[item];				
				
				try {
					// An entry with no '+' makes indexOf return -1, substring throws, and the
					// catch below only logs it, so no request is sent.
					m_strGidVer = tempStr.substring(0, tempStr.indexOf("+"));
					goldBuy.m_strGidVerFormCard = m_strGidVer;

					// The SMS password is asked for on a thread of its own, as the UI thread may not
					// wait on the network, and the answer is read back on m_handler.
					final String smsUrl = Configuration.getSMSOTP + m_strGidVer;
					new Thread(new Runnable() {
						public void run() {
							final String result = Util.getHtml(smsUrl);
							m_handler.post(new Runnable() {
								public void run() {
									try {
										JSONObject jObj;
					 
										 jObj = new JSONObject(result);
										 JSONObject resultObj = new JSONObject(jObj.getString("Result"));
				
										String rt = resultObj.getString("rt");
					
										// Only a failure is reported; a "0000" reply stays silent
										// and a parse error is just logged.
										if (!rt.equals("0000")){
											String msg = resultObj.getString("msg");
											Util.showMsgConfirm(mPage, msg);
										}		
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							});
						}
					}).start();
				} catch (Exception e) {
					e.printStackTrace();
				}
		    }
		});
		// Empty handler: the dialog closes by itself and nothing else changes.
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
			
		});
		AlertDialog alert = builder.create();
		alert.show();
	}

	
	private void backToAccountMenu(){
		// Restores the top entry of DEFAULT_PAGE_STACK; the stack must not be empty, since
		// size()-1 would then be -1.
		this.restorePage(Configuration.DEFAULT_PAGE_STACK.get(Configuration.DEFAULT_PAGE_STACK.size()-1));
	}
}
