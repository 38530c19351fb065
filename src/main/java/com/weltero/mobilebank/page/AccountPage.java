/*
 * Builds the login form (ID number, login code, password), sends the credentials to the login URL
 * on a worker thread, and handles the reply in startLogin. The ID field's focus listener,
 * selectAccount and loginProc share sendID, which holds the unmasked ID while the field may show a
 * masked one. The worker thread posts the reply to handler, which calls startLogin on the
 * handler's thread. On success startLogin stores account and card values in static fields of
 * MainPage and AccountMenuPage, starts a card-status thread and opens AccountMenuPage. A
 * remembered ID is kept as the stored parameter BankUserID, which initUI reads and which loginProc
 * and the checkbox write.
 */
package com.weltero.mobilebank.page;

import android.app.AlertDialog;
import android.app.Service;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.weltero.android.ui.ImageButton2;
import com.weltero.android.util.Util;
import com.weltero.mobilebank.Configuration;

import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountPage extends DefaultPage {

	/**
	 * True when the ID should be saved at login; it starts true if a stored BankUserID exists and
	 * then follows the checkbox.
	 */
	private boolean isIdRem = false;
	
	private EditText id;
	private EditText name;
	private EditText passwd;
	
	/**
	 * Unmasked ID captured when the field loses focus or an account is picked; when it is empty,
	 * loginProc falls back to the field text.
	 */
	private String sendID = "";
	
	/**
	 * Static flag set true on a successful login and false once the card-status thread gets any
	 * reply or error.
	 */
	public static boolean backflag = true; 
	
	/**
	 * Static, so it holds the thread from the latest successful login; each success replaces it
	 * with a new thread.
	 */
	public static Thread m_cardRequestThread = null;
	/**
	 * Counts card-status requests made by this instance; the polling loop stops once the count
	 * reaches 1.
	 */
	public int m_iCardRetryCount = 0;
	
	
	public AccountPage(MainPage mPage) {
		super(mPage);
		mPage.WorkID = "1001";
	}
	
	public void initUI() {
		super.initUI();
		
		mPage.setMenuTitle("登入");
		mPage.setHeadLeftButton("返回");
		
		this.setOnHeadBtnClickListener(this);
		
		LinearLayout content = mPage.getContentUI();
		
		TableLayout table = new TableLayout(mPage);
		table.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		
		TableRow row = new TableRow(mPage);

		LinearLayout ll = new LinearLayout(mPage);
		TextView tv = new TextView(mPage);
		tv.setTextColor(Color.BLACK);
		tv.setText("身分證字號");
		tv.setTextSize(Configuration.subTitSize);
		ll.addView(tv);
		
		
		id = new EditText(mPage);
		id.setHint("身分證字號");
		id.setLayoutParams(new ViewGroup.LayoutParams(
				Util.multiplyWithDensity(140), 
				ViewGroup.LayoutParams.WRAP_CONTENT));
		
		// Caps the ID at 10 characters, whether typed or set in code; the name field allows 15 and
		// the password field has no cap.
		InputFilter[] filter=new InputFilter[1];
		filter[0] = new InputFilter.LengthFilter(10);
		
		id.setFilters(filter);
		id.setSingleLine(true);
		id.setInputType(InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_VARIATION_PASSWORD);
		
		// The password input type keeps the keyboard in password mode, while this transformation
		// replaces the dot masking so the ID shows as typed.
		id.setTransformationMethod(HideReturnsTransformationMethod
				.getInstance());
		// While focused the full ID is edited; when focus leaves, the real ID is kept in sendID and the shown text is masked
		id.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean isFocused) {
				// Gaining focus clears both the field and sendID, so the user types the whole ID
				// again instead of editing a masked one.
				if (isFocused) {
					
					Util.Log("onFocusChange true="+ id.getText().toString());
					sendID = "";
					Util.Log("isFocused="+  sendID);
					id.setText(sendID);
					
				} else {
					// Example: leaving the field with A123456789 stores it in sendID and shows
					// A12345xxxx (length 10, first 6 kept); an ID of four or fewer characters is
					// not masked.
					sendID = id.getText().toString();
					if (id.length()>4)
					{
						String temp = id.getText().toString().substring(0,id.length()-4);
						id.setText(temp+"xxxx");
					}
					
					Util.Log("onFocusChange false="+ id.getText().toString());
				}
			}
		});
		
		id.addTextChangedListener(new TextWatcher(){
			@Override  
            public void afterTextChanged(Editable s) {  
  
				Util.Log("afterTextChanged="+s);
                
            }  
  
            @Override  
            public void beforeTextChanged(CharSequence s, int start, int count,  
                    int after) {  
  
            }

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				Util.Log("onTextChanged="+s);
			}  
		});
		
		// A remembered ID goes straight into the field without setting sendID, so loginProc later
		// reads it from the field text.
		String bankUserID = Util.getParameter(mPage, "BankUserID");
		if (bankUserID != null && bankUserID.length() > 0) {
			isIdRem = true;
			id.setText(bankUserID);
		}
		
		ll.addView(id);
		row.addView(ll);
		
		table.addView(row);
		// Account index

		TableRow row1 = new TableRow(mPage);

		LinearLayout ll1 = new LinearLayout(mPage);
		TextView tv1 = new TextView(mPage);
		tv1.setTextColor(Color.BLACK);
		tv1.setText("登入代號　");
		tv1.setTextSize(Configuration.subTitSize);

		ll1.addView(tv1);

		name = new EditText(mPage);
		name.setHint("登入代號");
		name.setLayoutParams(new ViewGroup.LayoutParams(
				Util.multiplyWithDensity(140), 
				ViewGroup.LayoutParams.WRAP_CONTENT));
		name.setSingleLine(true);
		name.setInputType(InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_VARIATION_PASSWORD);

		InputFilter[] filter1=new InputFilter[1];
		filter1[0] = new InputFilter.LengthFilter(15);
		
		name.setFilters(filter1);
		
		ll1.addView(name);
		row1.addView(ll1);

		table.addView(row1);

		// Password
		TableRow row2 = new TableRow(mPage);

		LinearLayout ll2 = new LinearLayout(mPage);
		TextView tv2 = new TextView(mPage);
		tv2.setTextColor(Color.BLACK);
		tv2.setText("登入密碼　");
		tv2.setTextSize(Configuration.subTitSize);

		ll2.addView(tv2);

		passwd = new EditText(mPage);
		passwd.setHint("登入密碼");
		passwd.setLayoutParams(new ViewGroup.LayoutParams(
				Util.multiplyWithDensity(140), 
				ViewGroup.LayoutParams.WRAP_CONTENT));
		
		passwd.setSingleLine(true);
		passwd.setInputType(InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_VARIATION_PASSWORD);
		

		ll2.addView(passwd);
		row2.addView(ll2);

		table.addView(row2);
		
		
		TableRow row3 = new TableRow(mPage);

		LinearLayout ll3 = new LinearLayout(mPage);
		ll3.setGravity(Gravity.CENTER);
		

		com.weltero.android.ui.ImageButton2.setDefaultImagePath(Configuration.imgPath);
		ImageButton2.setDefaultWidth(Util.multiplyWithDensity(100));
		
		ImageButton2 loginBtn = new ImageButton2(mPage);
		loginBtn.setId(110000);
		loginBtn.setOnClickListener(this);
		loginBtn.setImages(Configuration.loginButtonImage[0],
				Configuration.loginButtonImage[1]);

		ll3.addView(loginBtn);
		
		ImageButton2 rstBtn = new ImageButton2(mPage);
		rstBtn.setId(120000);
		rstBtn.setOnClickListener(this);
		rstBtn.setImages(Configuration.loginRstButtonImage[0],
				Configuration.loginRstButtonImage[1]);
		
		ll3.addView(rstBtn);
		
		row3.addView(ll3);

		table.addView(row3);

		TableRow row_y = new TableRow(mPage);

		LinearLayout ll_y = new LinearLayout(mPage);
		ll_y.setGravity(Gravity.CENTER);

		

		CheckBox idRemBox = new CheckBox(mPage);
		idRemBox.setTextColor(Color.BLACK);
		idRemBox.setText("記錄身分證字號");
		idRemBox.setChecked(isIdRem);
		
		idRemBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				isIdRem = isChecked;
				// Unchecking erases the stored ID at once; checking stores nothing until the next
				// login.
				if (!isIdRem) {
					Util.setParameter(mPage, "BankUserID", "");
				}
			}
		});
		ll_y.addView(idRemBox);
		row_y.addView(ll_y);
		table.addView(row_y);
		
		TableRow row_x1 = new TableRow(mPage);

		LinearLayout ll_x1 = new LinearLayout(mPage);
		ll_x1.setGravity(Gravity.CENTER);
		TextView tv_x1 = new TextView(mPage);
		tv_x1.setWidth((int)(mPage.width * 0.9));
		tv_x1.setTextColor(Color.BLUE);
		tv_x1.setText("請輸入\"範例金融\"登入代號及登入密碼，並請留意英文大小寫。");
		// getTextSize returns pixels while setTextSize takes scaled units, so the size goes
		// through Util.divideWithDensity first.
		tv_x1.setTextSize(Util.divideWithDensity((int)tv_x1.getTextSize()));
		ll_x1.addView(tv_x1);
		
		row_x1.addView(ll_x1);

		table.addView(row_x1);

		content.addView(table);
	}

	@Override
	public void OnHeadBtnClick(View btn) {
		switch (btn.getId()) {
			case 1000003:
				mPage.initUI();
				break;
			default:
				break;
		}
	}

	@Override
	public void onClick(View v) {
		// The base class handler runs first for every click, before this page checks its own ids.
		super.onClick(v);
		switch (v.getId()) {

		case 110000:
			
			// Closes the soft keyboard attached to the ID field's window before the login request
			// starts.
			InputMethodManager imm = (InputMethodManager) mPage.getSystemService(Service.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(id.getWindowToken(),0);

			loginProc();
			break;
		case 120000:
			
			// Clearing the fields leaves sendID unchanged; it is reset only when the ID field next
			// gains focus. When Configuration.Debug is set, the test account picker opens right
			// after.
			id.setText("");
			name.setText("");
			passwd.setText("");
			if (Configuration.Debug)
			{
				selectAccount();
			}
			break;
		case 130000:
			if (chkFun())
			{
				// chkFun returns true whenever it returns, so the card URL opens after its notice
				// toast, if there is one.
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setData(Uri.parse(Configuration.accountCardUrl));
				mPage.startActivity(i);
			}
			break;
		}
	}

	/**
	 * Shows a chooser of test accounts and fills the three fields from four parallel arrays of 14
	 * entries each; the chosen index picks the same position in every array, so the arrays must
	 * stay aligned.
	 */
	public void selectAccount() {
		final CharSequence[] items = { 
				"(黃金A000000001)",
				"(基金)A000000002" ,
				"(基金)A000000003" ,
				"(基金)A000000004" ,
				"(基金)A000000005" ,
				"(基金)A000000006" ,
				"(外幣)A000000007" ,
				"(外幣)A000000008" ,
				"(外幣)A000000009",
				"(信用卡)A000000010",
				"(電營)A000000011",
				"(測試)A000000012" ,
				"(測試)A000000013",
				"(貸款)A000000012"
				};

		final String[] idStr = {
				"A000000001",
				"A000000002" ,
				"A000000003" ,
				"A000000004" ,
				"A000000005" ,
				"A000000006" ,
				"A000000007" ,
				"A000000008" ,
				"A000000009",
				"A000000010",
				"A000000011",
				"A000000012" ,
				"A000000013",
				"A000000012"
		};
		final String[] user = {
				"tester00",
				"tester01" ,
				"tester02" ,
				"tester03" ,
				"tester04" ,
				"tester05" ,
				"tester06" ,
				"tester07" ,
				"tester08",
				"tester09",
				"tester10",
				"tester11" ,
				"tester04",
				"tester12"
		};
		final String[] pwd = {
				"PASSWORD_PLACEHOLDER",
				"PASSWORD_PLACEHOLDER" ,
				"PASSWORD_PLACEHOLDER" ,
				"PASSWORD_PLACEHOLDER" ,
				"PASSWORD_PLACEHOLDER" ,
				"PASSWORD_PLACEHOLDER" ,
				"PASSWORD_PLACEHOLDER" ,
				"PASSWORD_PLACEHOLDER" ,
				"PASSWORD_PLACEHOLDER",
				"PASSWORD_PLACEHOLDER",
				"PASSWORD_PLACEHOLDER",
				"PASSWORD_PLACEHOLDER" ,
				"PASSWORD_PLACEHOLDER",
				"PASSWORD_PLACEHOLDER"
		};

		AlertDialog.Builder builder = new AlertDialog.Builder(mPage);
		builder.setTitle("請選擇帳號");
		builder.setItems(items, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int item) {

				// sendID is set as well, so loginProc uses this ID even though the field never
				// lost focus.
				sendID = idStr[item];
				id.setText(idStr[item]);
				name.setText(user[item]);
				passwd.setText(pwd[item]);
			}
		});
		// The cancel listener is empty; the dialog simply closes.
		builder.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
		AlertDialog alert = builder.create();
		alert.show();
	}
	
	/**
	 * Handler that, on any message, fetches the card-check URL on its own thread and stores
	 * CARD_CODE when rt is 0000; other rt values and parse errors change nothing.
	 */
	Handler cardhandler = new Handler() {
		
		@SuppressWarnings("deprecation")
		@Override
		public
		void handleMessage(Message msg) {
			String result = Util.getHtml(Configuration.accountCheckCard);

			if (result != null) {
				try {
					
					JSONObject resJson = new JSONObject(result)
							.getJSONObject("Result");

					
					System.out.println("Thread End=" + result);

					String rt = resJson.getString("rt");
					
					if (rt.equals("0000")) {
						JSONObject msgObj = resJson.getJSONObject("msg");
						MainPage.CARD_CODE = msgObj
								.getString("CARD_CODE");
					}
						
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}
	};

	/*
	 * 是否有公告訊息
	 */
	@SuppressWarnings("deprecation")
	public boolean chkFun() {
		// If active is 1, msg is shown only when it is non-empty; any other value shows msg with
		// the prefix 注意:. A null reply or a JSONException shows nothing, and the method still
		// returns true.
		String result = Util
				.getHtml(Configuration.accountChkFun);

		if (result != null) {
			try {
				JSONObject resJson = new JSONObject(result);
				
				if (resJson.getString("active").equals("1")) {
					String msg = resJson.getString("msg");
					if (msg.length()>0)
					{
						Toast.makeText(mPage,msg, Toast.LENGTH_LONG).show();	
					}
				} else {
					String msg = resJson.getString("msg");
					Toast.makeText(mPage,"注意:"+msg, Toast.LENGTH_LONG).show();
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return true;
	}
	
	public void loginProc() {
		
		// When sendID is empty, for example after a remembered ID was loaded, the field text is
		// used instead.
		if (sendID.length() == 0) {
			sendID = id.getText().toString();
		}
		String idStr = sendID;
		idStr = idStr.trim();
		String nameStr = name.getText().toString();
		String passwdStr = passwd.getText().toString();

		// The ID is saved before the empty-field check, so an incomplete form still overwrites the
		// stored ID while remembering is on.
		if (isIdRem) {
			Util.setParameter(mPage, "BankUserID", idStr);
		}

		Util.Log("sendID=" + idStr);
		// All three values must be non-empty; only the ID is trimmed, so a name or password made
		// of spaces passes this check.
		if (idStr.length() == 0 || nameStr.length() == 0
				|| passwdStr.length() == 0) {
			
			Util.showMsgConfirm(mPage, "身分證號或統編和登入帳號及密碼不得為空白");
			return;
		}

		// The single-argument URLEncoder.encode uses the platform default charset; each value is
		// encoded before it is joined into the form body.
		idStr = URLEncoder.encode(idStr);
		nameStr = URLEncoder.encode(nameStr);
		passwdStr = URLEncoder.encode(passwdStr);

		// Besides the credentials, the body carries the device model, the OS release, the device
		// ID and phone number from Util.getPhoneInfo, and the app version from config; dev_type is
		// fixed.
		final String sasrc = "cust_id=" + idStr + "&" + "usr_id=" + nameStr + "&" + "pwd=" + passwdStr + 
					   "&" + "dev_type=" + "G" + "&" + "dev=" + URLEncoder.encode(Build.MODEL.toString()) +
					   "&" + "os_ver="+URLEncoder.encode(Build.VERSION.RELEASE) + "&" + "phone_id=" + URLEncoder.encode(Util.getPhoneInfo("DeviceID")) +
					   "&" + "phone_no=" + URLEncoder.encode(Util.getPhoneInfo("PhoneNumber")) + "&" + "mb_ver=" + URLEncoder.encode(com.weltero.util.Util.getConfig("Version"));
		
		final String loginStr = Configuration.accountLoginUrl;
		
		// The loading view is closed at the start of startLogin.
		showLoading("登入認證中...");
		Runnable r1 = new Runnable(){
			@Override
			public void run() {
				try {
					// The worker pauses briefly, makes the blocking request off the calling thread
					// and posts the URL and the reply as a two-element array; if an exception is
					// thrown, it is only printed and nothing is posted.
					Thread.sleep(100);
					Message m = new Message();
					m.obj = new String[] { loginStr, Util.getHtml(loginStr, sasrc) };
					handler.sendMessage(m);	
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		new Thread(r1).start();
		
	}
	/**
	 * Element 0 of the array is the URL and element 1 the reply, which may be null; both go to
	 * startLogin on the handler's thread.
	 */
	Handler handler = new Handler() {
		@Override
		public
		void handleMessage(Message msg) {
			
			Util.Log("Accountpage handleMessage");
			
			String[] login = (String[]) msg.obj;
			startLogin(login[0], login[1]);
			
		}
	};
	
	@SuppressWarnings("deprecation")
	public void startLogin(String loginStr)
	{
		// This public variant makes the request synchronously on the caller's thread and then
		// handles the reply.
		startLogin(loginStr, Util.getHtml(loginStr));
	}

	@SuppressWarnings("deprecation")
	private void startLogin(String loginStr, String result)
	{
		// Loading is closed first, so it goes away even when the reply is null or cannot be
		// parsed; those cases then show nothing.
		closeLoading();
		if (result != null) {
			try {
				JSONObject resJson = new JSONObject(result)
						.getJSONObject("Result");

				String rt = resJson.getString("rt");
				
				// rt 0000 means success; 1111 shows an announcement that leads to the store page;
				// any other code shows the server's msg.
				if (rt.equals("0000")) {

					String session = resJson.getString("session");
					
					JSONObject msgObj = resJson.getJSONObject("msg");
					
					// Card and OTP values and the company code go into static fields, where later
					// pages read them from MainPage and AccountMenuPage.
					MainPage.CARD_LOCKED = msgObj.getString("CARD_LOCKED");
					MainPage.CARD_NUMBER = msgObj.getString("CARD_NUMBER");
					MainPage.OTP_LOCKED = msgObj.getString("OTP_LOCKED");
					MainPage.OTP_NUMBER = msgObj.getString("OTP_NUMBER");
					AccountMenuPage.cradAccount = msgObj.getString("COMP_CODE");
					// cardStatus is reset before the polling thread starts, because the thread's
					// loop exits as soon as it is true.
					AccountMenuPage.cardStatus = false;
					
					backflag = true;
					// 啟動查詢卡片狀態的thread
					Runnable r1 = new Runnable() {
						@SuppressWarnings("deprecation")
						public void run() {
							try {
								// Trace: with the count at 0 the check passes, the count becomes
								// 1, one request is made, then a 30-second sleep follows; the next
								// pass sees 1 and exits. The loop also exits at once if cardStatus
								// is already true.
								do
								{
									// 若有判定為停掛卡, 則停止查詢
									if (AccountMenuPage.cardStatus ||
											m_iCardRetryCount>=1)
										break;
									m_iCardRetryCount ++;
									String result = Util.getHtml(Configuration.accountCheckCard);
									
									Log.v("AccountPage","Card html result:" + result);
									
									if (result != null) {
										try {
											JSONObject resJson = new JSONObject(result).getJSONObject("Result");
											System.out.println("Thread End=" + result);

											String rt = resJson.getString("rt");
											
											// checkCardResponded records whether rt was 0000, and
											// cardStatus is cleared before it is recomputed.
											AccountMenuPage.checkCardResponded = rt.equals("0000");
											AccountMenuPage.cardStatus = false;
											if (rt.equals("0000")) {
												backflag = false;
												JSONObject msgObj = resJson.getJSONObject("msg");
												MainPage.CARD_CODE = msgObj.getString("CARD_CODE");
												// cardStatus becomes true only when CARD_CODE parses
												// to 1; a non-numeric code throws, and the catch
												// below sets backflag false.
												AccountMenuPage.cardStatus = (1==Integer.valueOf(msgObj.getString("CARD_CODE")).intValue());
											}
											else if (rt.equals("9999"))
												{
													// A msg containing { is not copied to
													// CARD_STATUS_MESSAGE; the 9999 branch and the final
													// branch do the same thing.
													if (!resJson.getString("msg").contains("{"))
														Configuration.CARD_STATUS_MESSAGE = resJson.getString("msg");
													backflag = false;
												}
											else {
												if (!resJson.getString("msg").contains("{"))
													Configuration.CARD_STATUS_MESSAGE = resJson.getString("msg");
												backflag = false;
											}
												
										} catch (Exception e) {
											
											backflag = false;
											e.printStackTrace();
										}
									}
									// 固定30秒
									Thread.sleep(30000);
								}
								while (true);
								
								
							} catch (Exception e) {
								
								// This outer catch also covers an interruption during the
								// 30-second sleep.
								backflag = false;
								e.printStackTrace();
							}
						}
					};
					// The thread starts before the menu opens, so its request runs alongside the
					// menu setup and writes only to static fields.
					m_cardRequestThread = new Thread(r1);
					m_cardRequestThread.start();
					
					AccountMenuPage accMenuPage = new AccountMenuPage(mPage);
					accMenuPage.setSession(loginStr, session);

					// Any existing Util.nT1 timer is cancelled and cleared before Util.startCount
					// is called for the new session.
					if (Util.nT1 != null) 
					{
						Util.nT1.cancel();
						Util.nT1 = null;
					}
					
					Util.startCount();
					Util.TimerFlag = true;
					
					// A non-empty MSG from the server replaces the default post-login reminder
					// shown in the else branch.
					String msg = resJson.getJSONObject("msg").getString("MSG");

					if (msg.length()>0)
					{
						Util.showMsgConfirm2(mPage, msg);
					}
					else
					{
						Util.showMsgConfirm(mPage, "「登入成功請於完成交易後記得登出」\n網路安全提醒\n1.請確認網站與手機應用程式正確性。\n2.請於輸入密碼時，提高警覺避免旁人窺視。\n3.請勿記錄密碼於電腦或行動裝置內。");
					}
				} else {
					 if (rt.equals("1111"))
					 {
						 // The dialog has only a confirm button; pressing it opens the store
						 // listing and finishes the activity.
						 AlertDialog.Builder loginDialog = new AlertDialog.Builder(mPage);
						 loginDialog.setTitle("公告");
						 loginDialog.setMessage(resJson.getString("msg"));
						 loginDialog.setPositiveButton("確定", new DialogInterface.OnClickListener(){
							    @Override
							    public void onClick(DialogInterface dialog, int whichButton){
		
									Uri uri = Uri.parse("market://details?id=com.weltero.mobilebank.chb");
									Intent intent = new Intent(Intent.ACTION_VIEW, uri);
									mPage.startActivity(intent);
		
							        mPage.finish();
							    }
							});
		
						    loginDialog.show();
						    return;
					 }
					 else
					 {	
						 String msg = resJson.getString("msg");
						 Util.showMsgConfirm3(mPage, msg);
					 }
				}

			} catch (Exception e) {
				// JSON errors and missing keys are only printed, so the user sees no message in
				// that case.
				e.printStackTrace();
			}
		}
		
	}
	
}
