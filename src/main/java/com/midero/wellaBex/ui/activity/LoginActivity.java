/*
 * Runs the login screen: it prefills the last saved user ID (partly masked) and possibly a saved
 * password, then runs each login attempt on a worker thread that polls OrderManager for a server
 * reply for up to 30 seconds. Results come back to the UI thread through m_handler, which shares
 * m_strAlertTitle, m_strAlertMessage and m_strPassword with the worker. On success it stores the
 * user ID, loads the certificate, finishes, opens Main_Activity and initialises FGManager. On
 * failure it shows an alert dialog, and for format errors or server-reported errors it also clears
 * the password field.
 */
package com.midero.wellaBex.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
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
import android.widget.Toast;
import android.widget.ToggleButton;

import wellabex.object.TheApp;

import com.midero.wellaBex.FGManager.AuthorizeController;
import com.midero.wellaBex.FGManager.FGManager;
import com.midero.wellaBex.R;
import com.midero.order.shared.com.other.OrderSettings;
import com.midero.order.shared.conn.OrderManager;
import com.midero.order.shared.item.AccountData;

public class LoginActivity extends Activity implements View.OnClickListener {
	private static final String TAG = "LoginActivity";
	private static final boolean DBG = true;
	private DisplayMetrics 	m_displayMetrics;
	private EditText 		m_etUserName;
	private EditText 		m_etUserPassword;
	private Button			m_btnLogin;
	private Button 			m_btnExit;
	private ToggleButton	m_togBtnRemMe;
	private String						m_strPassword;
	private String						m_strAccount;
	private ProgressDialog				m_progressDialog			= null;
	/**
	 * Replaced with a fresh Intent on every login attempt.
	 */
	Intent intent 										= new Intent();
	/**
	 * Set to true only on a successful login; otherwise it is only reset in onCreate.
	 */
	private boolean						m_bLogin; 
	/**
	 * Message codes handled by m_handler: a success toast, clearing the password, and the failure
	 * dialog.
	 */
	private static final int 			SHOW_ALERT 				= 100001;
	private static final int 			CLEAR_PWD 				= 100002;
	private static final int 			SHOW_ALERTDLG 			= 100003;	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// OrderManager gets its MAC address and owner before the layout exists, so it is ready
		// before any login attempt can start.
		OrderManager.getInstance().setMacAdress(TheApp.getTheApp().getMacAddr());
		OrderManager.getInstance().setOwner(AuthorizeController.getInstance().getOrderServiceID(), this);
		
		setContentView(R.layout.wellabex_user_login_activity);

		m_displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(m_displayMetrics);

		m_etUserName 		= (EditText)findViewById(R.id.user_login_username_editText);
		m_etUserPassword 	= (EditText)findViewById(R.id.user_login_password_editText);
		
		m_btnLogin			= (Button)findViewById(R.id.user_login_login_button);
		m_btnLogin.setOnClickListener(this);
		m_btnExit			= (Button)findViewById(R.id.user_login_exit_button);
		m_btnExit.setOnClickListener(this);

		m_togBtnRemMe		= (ToggleButton)findViewById(R.id.user_login_rememberme_toggleButton);
		// Must run after m_togBtnRemMe is assigned, since it sets the toggle's checked state.
		reFillUserId();
				
		m_bLogin = false;
		if (m_etUserName.getText() != null) {
			// Places the cursor at the end of any prefilled ID.
			m_etUserName.setSelection(m_etUserName.getText().toString().length());			
		}
		
		m_etUserName.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) { }

			@Override
			@SuppressLint("DefaultLocale")
			public void afterTextChanged(Editable editable) {
				String 	strAccount;
				
				strAccount = editable.toString();
				// The masked prefill contains '*', so any edit to it wipes the whole field and the
				// user must retype the ID; until then m_strAccount keeps the unmasked saved ID.
				// Otherwise the typed text is stored upper-cased, e.g. "a123" becomes "A123".
				if (strAccount.contains("*")) {
					editable.clear();
				} 
				else {
					m_strAccount = strAccount.toUpperCase();
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

		});
		m_etUserName.setOnFocusChangeListener(ID_OnFocus);
	}

	protected void onResume() {
		super.onResume();
		m_etUserName.requestFocus();
	}

	protected void onPause() {
		super.onPause();
		// Closes any progress dialog left open, including when the activity finishes after a
		// successful login.
		dismissProgressDlg();
	}
	
	@Override
	public void onClick(View v) {
		int iViewId = v.getId();

		if ( iViewId == R.id.user_login_login_button ) {
			// The progress dialog is shown on the UI thread first, because onLoginButtonClick
			// blocks for up to 30 seconds and so runs on its own thread.
			showProgressDlg();
			Thread thread = new Thread() {
				public void run() {
					onLoginButtonClick();
				}
			};
			thread.start();
		}
		else if ( iViewId == R.id.user_login_exit_button ) {
			onExitButtonClick();
		}
	}	

	private void onLoginButtonClick() {
		m_strPassword = m_etUserPassword.getText().toString();
				
		intent				= new Intent();
		OrderSettings orderSettings = OrderSettings.getInstance();
		m_strAccount = OrderManager.getInstance().PreFormatAccount(m_strAccount);
        
        // Both branches set the session login ID; they differ only in whether the last ID is
        // persisted (remember-me checked and the ID non-empty) or cleared with null.
        if ( m_togBtnRemMe.isChecked() && !m_strAccount.equals("")) {
        	TheApp.getTheApp().setUserLoginID(m_strAccount);
        	orderSettings.setLastLoginUserID(TheApp.getTheApp().getSharedPreferences(), m_strAccount);
        } 
        else {
        	TheApp.getTheApp().setUserLoginID(m_strAccount);
        	orderSettings.setLastLoginUserID(TheApp.getTheApp().getSharedPreferences(), null);
		}
		
		if ( OrderManager.getInstance().CheckAccountFormat(m_strAccount,m_strPassword) ) {			
			boolean waitLoginServer = false;
			long startTime;
			AccountData pUserData;
			OrderManager orderControl = OrderManager.getInstance();
			m_strAlertMessage = "資料驗證中";			
			// Starts the server check; waitLoginServer is then polled until it reports a reply.
			orderControl.CheckMultiAcccount(m_strAccount,m_strPassword);
			waitLoginServer 	= orderControl.waitLoginServer();
			startTime			= System.currentTimeMillis();
			
			// 最多等待 30 秒
			while ( waitLoginServer == false ) {
				waitLoginServer = orderControl.waitLoginServer();
				
				// After 30000 ms the loop exits even with no reply, and LoginStatus below decides
				// the outcome.
				if ( System.currentTimeMillis() - startTime > 30000 ) {
					waitLoginServer = true;
				}
			}
			// Resets the wait flag so that the next attempt waits again.
			orderControl.resetWaitLoginServer();
			
			if ( orderControl.LoginStatus() ) {			
				// The stock account is preferred, with the futures account as the fallback.
				pUserData= orderControl.getStockAccount();
				if(pUserData==null)
					pUserData = orderControl.getFuturesAccount();
				// The password is persisted only when the keep-cipher setting is on.
				if ( orderSettings.getKeepCipher(TheApp.getTheApp().getSharedPreferences()))
					orderSettings.setLastLoginUserPWD(TheApp.getTheApp().getSharedPreferences(), m_strPassword);
				
				m_strAlertMessage = String.format(getResources().getString(R.string.wellabex_user_login_alert_message_success), pUserData.m_strActname);
				
				m_bLogin = true;
				
				// Save UserID
				TheApp.getTheApp().setUserLoginID(pUserData.m_strIdno);
				
				//load憑證
				OrderManager.getInstance().loadCertificate(TheApp.getTheApp().getSharedPreferences(), TheApp.getTheApp().getOrderFilesPath());			

				//跳轉到主页面
				intent.setClass(this, Main_Activity.class);
				setResult(0);
				// The UI is touched only through the handler, since this code runs on the worker
				// thread; success is reported with a toast, while failures use a dialog.
				m_handler.obtainMessage(SHOW_ALERT).sendToTarget();
				finish();
				overridePendingTransition(R.anim.wellabex_activity_zoomin, R.anim.wellabex_activity_zoomout);
				startActivityForResult(intent, 0);
				
				// the build stays the one its start screen set (the app's own package is the bank's, CHB)
				FGManager.InitWithParam(
											TheApp.getTheApp().getUserLoginID(), 
											AuthorizeController.getInstance().getProductID(), 
											AuthorizeController.getInstance().getBrokerFunctionID(), 
											AuthorizeController.getInstance().getConnectSite(), 
											true,
											false);
				// Returns early so the failure dialog posted at the end is not sent.
				return;
			}
			else {
				// A null error status is reported as no connection to the server and keeps the
				// password; a non-null status is shown together with the field's current text,
				// which may be the masked ID, and the password is cleared.
				if ( orderControl.getLoginErrorStatus() == null ) {
					m_strAlertMessage = "無法連線至服務主機";	
				}
				else {
					m_strAlertMessage = String.format("身分證字號:%s \n %s \n", m_etUserName.getText().toString(), orderControl.getLoginErrorStatus());
					m_handler.obtainMessage(CLEAR_PWD).sendToTarget(); // 清空密碼欄位
				}
				m_strAlertTitle = "登入回報";
			}
		}
		else {
			m_strAlertTitle = "登入檢查";
			m_strAlertMessage =	"身分證字號/密碼錯誤, 請修正!!";
			
			// A failed format check also erases any stored password.
			orderSettings.setLastLoginUserPWD(TheApp.getTheApp().getSharedPreferences(), null);
			m_handler.obtainMessage(CLEAR_PWD).sendToTarget(); // 清空密碼欄位
		}

		// Reached by every failure path, after the title and message have been set.
		m_handler.obtainMessage(SHOW_ALERTDLG).sendToTarget();
	}
	
	private void onExitButtonClick() {
		setResult(0);
		finish();
	}
	
	@SuppressLint("HandlerLeak")
	private Handler m_handler = 
		new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Runs on the thread that created the activity, so it can update the views that
				// the worker thread must not update.
				switch (msg.what) {
				case SHOW_ALERT:
					dismissProgressDlg();	
					showAlertView(m_strAlertTitle, m_strAlertMessage);
					break;
					
				case CLEAR_PWD:
					m_etUserPassword.setText("");
					// Clears the cached copy as well as the field, so the two stay in step.
					m_strPassword = "";
					break;
					
				case SHOW_ALERTDLG:
					dismissProgressDlg();	
					showAlertDlgView(m_strAlertTitle, m_strAlertMessage);
					break;
					
				default:
					break;
				}
			}
		};

	private void showAlertView(String strTitle, String strMessage) {		
		Toast toast = Toast.makeText(LoginActivity.this, strMessage, Toast.LENGTH_SHORT);
		toast.setGravity( Gravity.CENTER_VERTICAL, 0, 0);
		toast.setGravity( Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL, 0, 0);
		toast.show();
	}

	private void showAlertDlgView(String strTitle, String strMessage) {
		AlertDialog aDialog = 	new AlertDialog.Builder( this )
										.setIcon( android.R.drawable.ic_dialog_alert )
										.setTitle( strTitle )
										.setMessage( strMessage )
										.setPositiveButton("確定", null)
										.create();
		aDialog.show();
	}		

	/**
	 * Fills the form from shared preferences; the remember-me toggle ends up checked only when a
	 * saved ID exists.
	 */
	private void reFillUserId() {
		String strLastLoginUser = OrderSettings.getInstance().getLastUserID(TheApp.getTheApp().getSharedPreferences());
		String strLastLoginPwd  = OrderSettings.getInstance().getLastUserPwd(TheApp.getTheApp().getSharedPreferences());
		
		m_togBtnRemMe.setChecked(false);					
		if ( !strLastLoginUser.equals("")) {
				m_strAccount = strLastLoginUser;
				// Masks the 5th to 8th characters, e.g. "A123456789" becomes "A123****89"; IDs of
				// 8 characters or fewer are shown in full.
				if (	strLastLoginUser.length() > 8) {
					// 遮蔽帳號第 5 至 8 碼
					strLastLoginUser = strLastLoginUser.substring(0, 4) + "****" + strLastLoginUser.substring(8, strLastLoginUser.length());
				}
				
				m_etUserName.setText(strLastLoginUser);
				m_togBtnRemMe.setChecked(true);
			
				// The saved password is prefilled only when its status flag is set and the
				// password is non-empty.
				if ( OrderSettings.getInstance().getLastPWDStatus(TheApp.getTheApp().getSharedPreferences())) {
					if ( !strLastLoginPwd.equals("")) {
						m_etUserPassword.setText(strLastLoginPwd);
					}
				}
		}
	}
	
	protected void showProgressDlg() {
		showProgressDlg("登入中...");
	}

	protected void showProgressDlg(String strMsg) {
		// Shown with an empty title; the new dialog replaces the stored reference.
		m_progressDialog = ProgressDialog.show(this, "", strMsg);
	}

	protected void dismissProgressDlg() {
		// The null check and reset let dismissal be called from both the handler and onPause
		// without acting twice.
		if ( m_progressDialog != null ) {
			m_progressDialog.dismiss();
			m_progressDialog = null;
		}
	}	
	
	private String m_strAlertMessage;
	private String m_strAlertTitle;
	private View.OnFocusChangeListener ID_OnFocus = new View.OnFocusChangeListener() {
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
		}
	};
}
