/*
 * Runs a login screen that takes an account and password, lets the user pick one of the three
 * codes in brhIdStr by radio button, and logs in through the OrderManager singleton on a worker
 * thread. onCreate restores a remembered account, shown masked, and an optional password from
 * stored settings, and checks the radio button whose code matches the stored branch. The worker
 * thread checks lengths, calls CheckMultiAcccount, and polls waitLoginServer for up to 30 seconds.
 * On success it saves settings, initialises FGManager and starts Main_Activity; otherwise it posts
 * messages to m_handler so the UI thread clears the password and shows a toast. The listeners, the
 * worker thread and the handler pass data through the fields m_strAccount, m_strAlertTitle and
 * m_strAlertMessage.
 */
package com.midero.wellaBex.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Toast;
import android.widget.ToggleButton;

import wellabex.object.TheApp;

import com.midero.wellaBex.FGManager.AuthorizeController;
import com.midero.wellaBex.FGManager.FGManager;
import com.midero.wellaBex.R;
import com.midero.order.shared.com.other.OrderSettings;
import com.midero.order.shared.conn.OrderManager;
import com.midero.order.shared.item.AccountData;

public class LoginCHBActivity extends Activity implements android.view.View.OnClickListener{
	private static final String TAG = "LoginCHBActivity";
	private static final boolean DBG = true;
	
	private EditText m_etUserName = null;
	private EditText m_etUserPassword = null;
	private ToggleButton m_togBtnRemMe = null;
	private RadioButton m_radiobtnGroupOpenType1 = null;
	private RadioButton m_radiobtnGroupOpenType2 = null;
	private RadioButton m_radiobtnGroupOpenType3 = null;
	private Button m_btnLogin = null;
	private Button m_btnExit = null;
	
	private DisplayMetrics m_displayMetrics = null;
	
	/**
	 * Index into brhIdStr for the checked radio button: 0, 1 or 2 for radioButton1, radioButton2
	 * and radioButton3.
	 */
	private int m_iradiobtnGroupOpenType = 0;
	/**
	 * Branch codes sent with the login and stored after a success; a code's position in this array
	 * is its radio button index.
	 */
	private String[] brhIdStr = {"1230", "1232", "1233"};
	/**
	 * Upper-cased account from the name field, null until one is typed or restored. After a
	 * restore it holds the full ID while the field shows the masked form, so logging in without
	 * retyping uses the real ID.
	 */
	private String m_strAccount = null;
	private String m_strPassword = "";

	/**
	 * These two fields are written by the worker thread before it posts a message, and read by
	 * m_handler on the UI thread.
	 */
	private String m_strAlertTitle = "";
	private String m_strAlertMessage = "";
	private ProgressDialog m_progressDialog = null;
	private boolean m_bLogin = false;

	public LinearLayout LinearLayout1 = null;
	
	Intent intent = new Intent();
	
	private static final int SHOW_ALERT = 100001;
	private static final int CLEAR_PWD = 100002;
	private static final int SHOW_LOGIN_ALERT = 100003;
	
	/**
	 * The handler is built during field initialisation on the thread that creates the activity, so
	 * the login thread sends all dialog and field changes through these message codes.
	 */
	@SuppressLint("HandlerLeak")
	private Handler m_handler = new Handler(){
		@Override
		public void handleMessage(final Message msg) {
			switch(msg.what){
				case SHOW_ALERT:{
					dismissProgressDlg();
					showAlertView(m_strAlertTitle, m_strAlertMessage);
					break;
				}
				case CLEAR_PWD:{
					m_etUserPassword.setText("");
					break;
				}
				case SHOW_LOGIN_ALERT:{
					dismissProgressDlg();
					// The OK button of this dialog runs alertClick, which opens Main_Activity.
					newAlertDialog( "",m_strAlertMessage ).show();
					break;
				}

			}
		}
	};
	
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Binds OrderManager to this activity under the service ID taken from AuthorizeController.
		OrderManager.getInstance().setOwner( AuthorizeController.getInstance().getOrderServiceID(), this);
		setContentView(R.layout.wellabex_user_login_chb_activity);

		m_displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(m_displayMetrics);

		m_etUserName = (EditText) findViewById(R.id.user_login_username_editText);
		m_etUserPassword = (EditText) findViewById(R.id.user_login_password_editText);

		m_btnLogin = (Button) findViewById(R.id.user_login_login_button);
		m_btnLogin.setOnClickListener(this);
		
		m_btnExit = (Button) findViewById(R.id.user_login_exit_button);
		m_btnExit.setOnClickListener(this);
		
		m_togBtnRemMe = (ToggleButton) findViewById(R.id.user_login_rememberme_toggleButton);
		// Must run after the name field, the password field and the toggle are looked up, because
		// it writes to all three.
		reFillUserId();
		
		m_bLogin = false;

		// Moves the cursor to the end of any restored, masked text.
		if(m_etUserName.getText()!= null)
			m_etUserName.setSelection(m_etUserName.getText().toString().length());

		// The watcher is added after reFillUserId, so the masked setText there does not fire it;
		// any later edit while a '*' remains empties the whole field.
		m_etUserName.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				}

			@SuppressLint("DefaultLocale")
			@Override
			public void afterTextChanged(Editable s) {
				String strAccount = s.toString();
				
				// A masked (remembered) account must be retyped in full
				if(strAccount.contains("*"))
				{
					s.clear();
				} else {
					// Upper-casing keeps the stored ID in one form; for example "ab12" becomes
					// "AB12".
					m_strAccount = strAccount.toUpperCase();
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
		});
		m_etUserName.setOnFocusChangeListener(ID_OnFocus);

		m_radiobtnGroupOpenType1 = (RadioButton) findViewById(R.id.radioButton1);
		m_radiobtnGroupOpenType2 = (RadioButton) findViewById(R.id.radioButton2);
		m_radiobtnGroupOpenType3 = (RadioButton) findViewById(R.id.radioButton3);
		m_radiobtnGroupOpenType1.setOnClickListener(this);
		m_radiobtnGroupOpenType2.setOnClickListener(this);
		m_radiobtnGroupOpenType3.setOnClickListener(this);

		OrderSettings orderSettings = OrderSettings.getInstance();
		String strBranch = orderSettings.getBranchCode(TheApp.getTheApp().getSharedPreferences());
		
		// Picks the index whose code equals the stored branch. For example, a stored "1233" gives
		// index 2 and checks radioButton3; no match or a null code leaves index 0 and the first
		// button.
		if (strBranch != null) {
			for(int i = 0;i < brhIdStr.length ; ++i ) {
				if( strBranch.equals(brhIdStr[i]) ){
					m_iradiobtnGroupOpenType = i;
				}
			}
		}

		if (1 == m_iradiobtnGroupOpenType) {
			m_radiobtnGroupOpenType2.setChecked(true);
		} else if (2 == m_iradiobtnGroupOpenType) {
			m_radiobtnGroupOpenType3.setChecked(true);
		} else {
			m_iradiobtnGroupOpenType = 0;
			m_radiobtnGroupOpenType1.setChecked(true);
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		m_etUserName.requestFocus();
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
		
		// Closes the login progress dialog if the activity leaves the foreground while a login is
		// running.
		dismissProgressDlg();
	}
	public void onClick(final View v) {
		final int iViewId = v.getId();
		if (iViewId == R.id.user_login_login_button) {
			showProgressDlg();
			
			new Thread()
			{
				public void run() {
					// Runs off the main thread because the login blocks while it polls the server
					// for up to 30 seconds.
					onLoginButtonClick();
				}
			}.start();
		} else if (iViewId == R.id.user_login_exit_button) {
			onExitButtonClick();
		} else if (iViewId == R.id.radioButton1) {
			// Each branch sets all three buttons by hand so that only one is checked and the index
			// stays in step with it.
			m_radiobtnGroupOpenType1.setChecked(true);
			m_radiobtnGroupOpenType2.setChecked(false);
			m_radiobtnGroupOpenType3.setChecked(false);
			m_iradiobtnGroupOpenType = 0;
		} else if (iViewId == R.id.radioButton2) {
			m_radiobtnGroupOpenType1.setChecked(false);
			m_radiobtnGroupOpenType2.setChecked(true);
			m_radiobtnGroupOpenType3.setChecked(false);
			m_iradiobtnGroupOpenType = 1;
		} else if (iViewId == R.id.radioButton3) {
			m_radiobtnGroupOpenType1.setChecked(false);
			m_radiobtnGroupOpenType2.setChecked(false);
			m_radiobtnGroupOpenType3.setChecked(true);
			m_iradiobtnGroupOpenType = 2;
		}
	}

	/**
	 * Reads the fields, records the remember-me choice, checks the input and runs the blocking
	 * login. Results reach the UI only through m_handler or by starting Main_Activity.
	 */
	private void onLoginButtonClick()
	{
		m_strPassword = m_etUserPassword.getText().toString();
		intent = new Intent();		
		
		OrderSettings orderSettings = OrderSettings.getInstance();
		
		// The login ID is set in both branches. Only the stored last ID differs: it is the account
		// when remember-me is on and the account is non-empty, and null otherwise.
		if( m_togBtnRemMe.isChecked() && m_strAccount != null && !m_strAccount.equals("") )
		{
		    TheApp.getTheApp().setUserLoginID(m_strAccount);
			orderSettings.setLastLoginUserID(TheApp.getTheApp().getSharedPreferences(), m_strAccount);
		}
		else {
		    TheApp.getTheApp().setUserLoginID(m_strAccount);
			orderSettings.setLastLoginUserID(TheApp.getTheApp().getSharedPreferences(), null);
		}

		// Requires an account of at least 4 characters and a password of 6 to 12. For example,
		// "AB12" with "12345" fails because the password has 5 characters; the stored password is
		// then cleared and the field emptied.
		if( m_strAccount == null 
				|| 4 > m_strAccount.length() 
				|| 6 > m_strPassword.length() 
				|| 12 < m_strPassword.length() )
		{
			m_strAlertTitle = "登入檢查";
			m_strAlertMessage = "身分證字號/密碼錯誤, 請修正!!";
			orderSettings.setLastLoginUserPWD(TheApp.getTheApp().getSharedPreferences(), null);
			m_handler.obtainMessage(CLEAR_PWD).sendToTarget();
        }
		else
		{
			OrderManager orderControl = OrderManager.getInstance();
			
			m_strAlertMessage = "資料驗證中";
			// Sends the branch code of the checked radio button with the credentials.
			orderControl.CheckMultiAcccount(m_strAccount,m_strPassword,brhIdStr[m_iradiobtnGroupOpenType]);
			// Poll the login server for up to 30 seconds
			boolean bWait = orderControl.waitLoginServer();
			long lStart = System.currentTimeMillis();
			// Spins until waitLoginServer returns true or 30000 ms pass; after a timeout,
			// LoginStatus alone decides the outcome.
			while(bWait != true){
				bWait = orderControl.waitLoginServer();
				if(System.currentTimeMillis()-lStart>1000*30)
					bWait = true;
			}
			// Called after every wait, whether it ended with a reply or with the timeout.
			orderControl.resetWaitLoginServer();

			if ( orderControl.LoginStatus() )
			{
				// Uses the stock account first and falls back to the futures account.
				AccountData pUserData = orderControl.getStockAccount();
				if(pUserData == null)
				{
					pUserData = orderControl.getFuturesAccount();
				}
				
				// The password is kept only when the getKeepCipher setting is on.
				if(orderSettings.getKeepCipher(TheApp.getTheApp().getSharedPreferences())) 
				{	
					orderSettings.setLastLoginUserPWD(TheApp.getTheApp().getSharedPreferences(), m_strPassword);
				}

				m_strAlertMessage = String.format(getResources().getString(R.string.wellabex_user_login_alert_message_success), pUserData.m_strActname);

				orderSettings.setBranchCode(TheApp.getTheApp().getSharedPreferences(), brhIdStr[m_iradiobtnGroupOpenType]);
				
				m_bLogin = true;
				
				// Replaces the typed account with the ID number from the account data;
				// FGManager.InitWithParam below receives it through getUserLoginID.
				TheApp.getTheApp().setUserLoginID(pUserData.m_strIdno);
				OrderManager.getInstance().loadCertificate(TheApp.getTheApp().getSharedPreferences(), TheApp.getTheApp().getOrderFilesPath());
				
				intent.setClass(this, Main_Activity.class);
			    
				AuthorizeController.getInstance().setPackageName(getPackageName());
				FGManager.InitWithParam(
					    TheApp.getTheApp().getUserLoginID(),
						AuthorizeController.getInstance().getProductID(),
						AuthorizeController.getInstance().getBrokerFunctionID(),
						AuthorizeController.getInstance().getConnectSite(),
				       true, 
				       false);
				
				// Finishing after startActivityForResult removes the login screen, so Back from
				// Main_Activity does not return here.
				setResult(0);
				overridePendingTransition(R.anim.wellabex_activity_zoomin, R.anim.wellabex_activity_zoomout);
				startActivityForResult(intent,0);
				finish();

				// Returning skips the SHOW_ALERT post at the end of the method.
				return;
            } else {
                // A null error status is shown as a connection failure and keeps the password. A
                // non-null status shows the typed name with the error text and clears the
                // password.
                if(orderControl.getLoginErrorStatus() == null)
				{
					m_strAlertMessage = "無法連線至服務主機";
				}
				else
				{
					m_strAlertMessage = String.format("身分證字號:%s \n %s \n", m_etUserName.getText().toString(), orderControl.getLoginErrorStatus());
					m_handler.obtainMessage(CLEAR_PWD).sendToTarget();
				}
				m_strAlertTitle = "登入回報";
			}
		}
		// Reached after failed input checks or a failed login; the handler dismisses the progress
		// dialog and toasts m_strAlertMessage.
		m_handler.obtainMessage(SHOW_ALERT).sendToTarget();
	}

	private void onExitButtonClick()
	{
		setResult(0);
		finish();
	}
	
	/**
	 * Shows only the message, as a short toast; the second setGravity call replaces the first and
	 * centres the toast both ways.
	 */
	private void showAlertView(String strTitle, String strMessage) {
		Toast toast = Toast.makeText(LoginCHBActivity.this, strMessage, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
		toast.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL, 0, 0);
		toast.show();
	}
	
	public AlertDialog newAlertDialog( String titleStr,String msgStr ){
		
		final DialogInterface.OnClickListener myClick;
       
			myClick = alertClick ; 

		return new AlertDialog.Builder(this)
                .setTitle(titleStr)
                .setMessage(msgStr)
                .setPositiveButton("確定", myClick)
                .create();
    }
	
	/**
	 * Finishes this activity and opens Main_Activity with the zoom transition.
	 */
	protected DialogInterface.OnClickListener alertClick = new DialogInterface.OnClickListener(){
        public void onClick(final DialogInterface dialog, final int which) {
			       intent = new Intent();
				   intent.setClass(LoginCHBActivity.this, Main_Activity.class);
					   finish();
					   overridePendingTransition(R.anim.wellabex_activity_zoomin, R.anim.wellabex_activity_zoomout);
			           startActivityForResult(intent,0);
		}
	};
	
	/**
	 * A stored ID fills the name field only when it is non-empty, and then also checks
	 * remember-me. The password field is filled only when getLastPWDStatus is true and the stored
	 * password is non-empty.
	 */
	private void reFillUserId() {
		String strLastLoginUser = OrderSettings.getInstance().getLastUserID(TheApp.getTheApp().getSharedPreferences());
		String strLastLoginPwd = OrderSettings.getInstance().getLastUserPwd(TheApp.getTheApp().getSharedPreferences());
		
		m_togBtnRemMe.setChecked(false);

		if(!strLastLoginUser.equals(""))
		{
			m_strAccount = strLastLoginUser;
			// Show the remembered account with its last four characters masked
			strLastLoginUser = strLastLoginUser.substring(0,Math.max(0, strLastLoginUser.length()-4)) + "****";
			// For example, the 10-character "A123456789" keeps its first 6 characters and shows
			// "A12345****". A 3-character ID shows just "****" because Math.max clamps the cut
			// point to 0.
			m_etUserName.setText(strLastLoginUser);
			m_togBtnRemMe.setChecked(true);
			
			if(OrderSettings.getInstance().getLastPWDStatus(TheApp.getTheApp().getSharedPreferences()))
			{
				if(!strLastLoginPwd.equals(""))
				{
					m_etUserPassword.setText(strLastLoginPwd);
				}
			}			
		}
	}

	private View.OnFocusChangeListener ID_OnFocus = new View.OnFocusChangeListener()
	{
		public void onFocusChange(View v, boolean hasFocus)
		{
		}
	};
	
	protected void showProgressDlg() {
		showProgressDlg("登入中...");
	}
	
	protected void showProgressDlg(String strMsg) {
		// Keeps the reference so dismissProgressDlg can close it; a second call replaces the
		// reference.
		m_progressDialog = ProgressDialog.show(this, "", strMsg);
	}
	
	protected void dismissProgressDlg() {
		// Both onPause and the handler call this method; once the dialog is dismissed the
		// reference is null, so a repeat call does nothing.
		if (m_progressDialog != null) {
			m_progressDialog.dismiss();
			m_progressDialog = null;
		}
	}
}
