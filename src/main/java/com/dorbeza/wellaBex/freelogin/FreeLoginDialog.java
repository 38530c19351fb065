/*
 * Runs a login dialog for the order service. The constructor registers the device MAC address and
 * the service owner with OrderManager, then builds the form and refills the last remembered
 * account and, if allowed, the password. The login button shows a progress dialog and runs
 * onLoginButtonClick on a new thread. That thread checks the account format, asks the server, and
 * waits up to 30 seconds for a reply. It hands its result back through m_Handler as message codes,
 * with the text placed in m_strAlertTitle and m_strAlertMessage. On success the handler closes the
 * progress dialog, shows a toast and a certificate warning if one applies, and closes the login
 * dialog.
 */
package com.dorbeza.wellaBex.freelogin;

import elraZo.WebServiceDefine;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;
import android.widget.ToggleButton;

import wellabex.object.TheApp;

import com.midero.wellaBex.FGManager.AuthorizeController;
import com.midero.wellaBex.R;
import com.midero.order.shared.com.other.OrderSettings;
import com.midero.order.shared.conn.OrderManager;
import com.midero.order.shared.item.AccountData;

public class FreeLoginDialog extends Dialog implements View.OnClickListener
{
	private Context					m_Context					= null;
	private Handler					m_ReturnHandler				= null;
	private LayoutInflater			inflate						= null;
	private LinearLayout			m_body						= null;
	/**
	 * Message codes handled by m_Handler; they only need to differ from one another.
	 */
	private final static int	 	GetFocus					= 100000;
	private final static int	 	SHOW_ALERT					= 100001;
	private final static int		CLEAR_PWD					= 100002;
	private final static int		SHOW_ALERTDLG				= 100003;
	private final static int		LoginSuccess				= 100004;
	
	/**
	 * Holds the real account, upper-cased. The text field may show a masked copy instead.
	 */
	private String					m_strAccount				= "";
	private String					m_strPassword;

	// [輸入/確認]帳號/密碼
	private EditText				m_etUserName				= null;
	private EditText				m_etUserPassword			= null;
	private Button					m_btnLogin					= null;
	private Button					m_btnExit					= null;
	private ToggleButton			m_togBtnRemMe				= null;
	private String 					m_strAlertTitle;
	private String 		    		m_strAlertMessage;

	// 進度對話窗
	private ProgressDialog	 		m_progressDialog 			= null;
	
	// 使用者是否已login
	private boolean   				m_bLogin = false;
	private Intent					m_intent					= new Intent();
	
	
//===============================================================================================================
	public FreeLoginDialog(Context context, Handler returnHandler)
	{
		super(context, R.style.dialogNobackground);

		m_Context = context;
		m_ReturnHandler = returnHandler;
				
		// OrderManager is configured here, before any login attempt, so the worker thread can use
		// the shared instance directly.
		OrderManager  pOrderControl = OrderManager.getInstance();
		pOrderControl.setMacAdress(TheApp.getTheApp().getMacAddr());
		pOrderControl.setOwner(AuthorizeController.getInstance().getOrderServiceID(), context);
		
		setCancelable(true);
		// The dialog can be closed with Back or by touching outside it.
		setCanceledOnTouchOutside(true);
		
		initLayout();
	}
	
	
// widget init
	private void initLayout()
	{
		inflate = LayoutInflater.from( m_Context );
		
		m_body = (LinearLayout) inflate.inflate(R.layout.wellabex_user_login_free_activity, null);
		setContentView(m_body);
		// 取得帳號密碼控制項(正常順序)
		m_etUserName = (EditText) m_body.findViewById(R.id.user_login_username_editText);
		m_etUserPassword = (EditText) m_body.findViewById(R.id.user_login_password_editText);
		
		// 登入按鈕
		m_btnLogin = (Button) m_body.findViewById(R.id.user_login_login_button);		
		
		// 登入按鈕註冊事件
		m_btnLogin.setOnClickListener(this);

		// 結束按鈕
		m_btnExit =  (Button) m_body.findViewById(R.id.user_login_exit_button);		
		
		// 結束按鈕註冊事件
		m_btnExit.setOnClickListener(this);
		
		// In the build that bVersionIsGfortune reports, the exit button is hidden.
		if(AuthorizeController.getInstance().bVersionIsGfortune())
		{
			m_btnExit.setVisibility(View.GONE);
		}
		
		LinearLayout  LinearLayout1 	= (LinearLayout) m_body.findViewById(R.id.LinearLayout1);

		// 註冊事件
		LinearLayout1.setOnClickListener(this);
		
		
		// 記住我 ToggleButton
		m_togBtnRemMe = (ToggleButton) m_body.findViewById(R.id.user_login_rememberme_toggleButton);
		// 塞帳號+密碼
		reFillUserId();
		// reFillUserId runs before the watcher below is added, so setting the masked text does not
		// trigger it.
		m_bLogin = false;
		
		// 游標移至帳號結尾
		if(m_etUserName.getText() != null)
			m_etUserName.setSelection( m_etUserName.getText().toString().length() );
		
		//──────────────	ID編輯觀測者 ──────────────
		m_etUserName.addTextChangedListener(new TextWatcher() 
		{
			public void onTextChanged(CharSequence s, int start, int before, int count) 
			{
				
			}
			
			public void afterTextChanged(Editable s) 
			{
				String strAccount = s.toString();
				// Any "*" means the user is editing the masked account, so the field is wiped and
				// must be retyped in full; otherwise the text is stored upper-cased, e.g.
				// "a123456789" becomes "A123456789".
				if(strAccount.contains("*"))
					s.clear();
				else
					m_strAccount = strAccount.toUpperCase();
			}
			
			public void beforeTextChanged(CharSequence s, int start, int count, int after) 
			{
				
			}
		});
		
		//──────────────	ID選取觀測者 ──────────────
		m_etUserName.setOnFocusChangeListener(ID_OnFocus);

		// Focus is requested through the handler queue, so it runs only after the constructor and
		// the layout setup have finished.
		m_Handler.sendEmptyMessage(GetFocus);
	}
	
	private void reFillUserId()
	{
		String  strLastLoginUser = OrderSettings.getInstance().getLastUserID( TheApp.getTheApp().getSharedPreferences() );
		String	strLastLoginPwd	= OrderSettings.getInstance().getLastUserPwd( TheApp.getTheApp().getSharedPreferences() );

		m_togBtnRemMe.setChecked(false);
		// Masking example: "A123456789" is longer than 8 characters, so it shows as "A123" +
		// "****" + "89" = "A123****89". An account of 8 characters or fewer shows in full.
		if(!strLastLoginUser.equals("") )
		{
			m_strAccount = strLastLoginUser;
			// 帳號中段以 * 遮蔽顯示
			if(strLastLoginUser.length() > 8)
				strLastLoginUser = strLastLoginUser.substring(0,4) + "****" + strLastLoginUser.substring(8,strLastLoginUser.length());
			m_etUserName.setText(strLastLoginUser);
			m_togBtnRemMe.setChecked(true);
			
			// The password is refilled only when getLastPWDStatus allows it and a saved password
			// exists, and only when an account was remembered.
			if( OrderSettings.getInstance().getLastPWDStatus( TheApp.getTheApp().getSharedPreferences() ) &&
				!strLastLoginPwd.equals("") )
			{
				m_etUserPassword.setText(strLastLoginPwd);
			}
		}	
	}

	@Override
	public void onClick(View v)
	{
		int  iViewId = v.getId();
		// Any other clicked view, including LinearLayout1, falls through to onExitButtonClick and
		// closes the dialog.
		if(iViewId == R.id.user_login_login_button)
		{
			/////////////////////////////////////////////////////////////////////////////////////////////////
			// 按下登入鈕
			/////////////////////////////////////////////////////////////////////////////////////////////////
			showProgressDlg();
			// Login runs off the UI thread because it waits on the server. The progress dialog
			// shown just before is closed later by a handler message.
			new Thread() 
			{
				public void run() 
				{
					onLoginButtonClick();
				}
			}.start();
		}
		else if(iViewId == R.id.user_login_exit_button)
		{
			// The button named exit opens the address from WebServiceDefine with a VIEW intent;
			// this dialog stays open.
			Intent i = new Intent("android.intent.action.VIEW", Uri.parse(WebServiceDefine.getSino_OpenAccount()));
			m_Context.startActivity(i); 
		}
		else
			onExitButtonClick();
	}
	
	/////////////////////////////////////////////////////////////////////////////////////////////////
	// 按下登入鈕
	/////////////////////////////////////////////////////////////////////////////////////////////////
	private void onLoginButtonClick() 
	{
		m_strPassword = m_etUserPassword.getText().toString();
		m_intent = new Intent();
		OrderSettings		orderSettings = OrderSettings.getInstance();
		OrderManager.getInstance().PreFormatAccount( m_strAccount );
		// 記住我
		if( m_togBtnRemMe.isChecked() && !m_strAccount.equals("") )
			orderSettings.setLastLoginUserID( TheApp.getTheApp().getSharedPreferences() , m_strAccount );
		else
		{
			// Storing null stands for not remembering the account, so reFillUserId will not refill
			// it next time.
			orderSettings.setLastLoginUserID( TheApp.getTheApp().getSharedPreferences() , null );
		}
		//檢查帳號格式正確性
		if( OrderManager.getInstance().CheckAccountFormat( m_strAccount, m_strPassword ) == true )
		{
			OrderManager   orderControl = OrderManager.getInstance();
			// 登入資料驗證中
			m_strAlertMessage = "資料驗證中";
			// Sends the login request; the result is read through waitLoginServer and LoginStatus
			// below.
			orderControl.CheckMultiAcccount( m_strAccount, m_strPassword );
			// 查詢登入狀態 ?
			boolean		bWait = orderControl.waitLoginServer();
			long		lStart = System.currentTimeMillis();
			// Polls until waitLoginServer reports true or more than 30000 ms have passed since
			// lStart; either way the code goes on to reset and read LoginStatus.
			while ( bWait == false )
			{
				bWait = orderControl.waitLoginServer();
				if ( (System.currentTimeMillis() - lStart) > 30000 )
					bWait = true;
			}
			orderControl.resetWaitLoginServer();
			// 登入狀態 or 失敗原因
			if( orderControl.LoginStatus() == true )
			{
				// The stock account is preferred, and the futures account is used when there is
				// none; its m_strActname goes into the success message.
				AccountData	pUserData = orderControl.getStockAccount();
				if ( pUserData == null )
					pUserData = orderControl.getFuturesAccount();
				
				// The password is saved only when getKeepCipher is set and only after a successful
				// login.
				if ( orderSettings.getKeepCipher( TheApp.getTheApp().getSharedPreferences() ) )
				{
					orderSettings.setLastLoginUserPWD( TheApp.getTheApp().getSharedPreferences() , m_strPassword );
				}
				
				m_strAlertMessage = String.format(getContext().getResources().getString(R.string.wellabex_user_login_alert_message_success), pUserData.m_strActname);
				m_bLogin = true;
				OrderManager.getInstance().loadCertificate( TheApp.getTheApp().getSharedPreferences() ,TheApp.getTheApp().getOrderFilesPath() );
				
				// Returns early, so the SHOW_ALERTDLG message at the end is never sent after a
				// success.
				m_Handler.obtainMessage( LoginSuccess ).sendToTarget();				
				
				return;
			}
			else
			{
				// A null error status is reported as no connection, and the password field is
				// kept. With an error, the message repeats the text as shown in the field, which
				// may be masked, and the password is cleared.
				if( orderControl.getLoginErrorStatus() == null )
					m_strAlertMessage = "無法連線至服務主機";
				else
				{
					m_strAlertMessage =  String.format("身分證字號:%s \n %s \n", m_etUserName.getText().toString(), orderControl.getLoginErrorStatus());
					m_Handler.obtainMessage(CLEAR_PWD).sendToTarget();
				}
				
				m_strAlertTitle = "登入回報";
			}
		}
		else
		{
			m_strAlertTitle = "登入檢查";
			m_strAlertMessage = "身分證字號/密碼錯誤, 請修正!!";
			// A format failure also clears the stored password. CLEAR_PWD is queued before
			// SHOW_ALERTDLG, so the field is empty by the time the alert appears.
			orderSettings.setLastLoginUserPWD( TheApp.getTheApp().getSharedPreferences() , null );
			m_Handler.obtainMessage(CLEAR_PWD).sendToTarget();
		}
		m_Handler.obtainMessage(SHOW_ALERTDLG).sendToTarget();
	}
	
	
	
//- 互動訊息區塊 -#################################################################################################################
	private void showAlertView(String strTitle, String strMessage)
	{ 
		// Only strMessage is shown, as a short toast centred on screen.
		Toast toast = Toast.makeText(m_Context, strMessage, Toast.LENGTH_SHORT);
		toast.setGravity( Gravity.CENTER_VERTICAL, 0, 0);
		toast.setGravity( Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL, 0, 0);
		toast.show();
	}
//--------------------------------------------------------------------------------------------------------------------------------	
	private void showAlertDlgView(String strTitle, String strMessage)
	{
		// show login report
		AlertDialog		aDialog = new AlertDialog.Builder(m_Context)
			.setIcon(android.R.drawable.ic_dialog_alert)
			.setTitle(strTitle)
			.setMessage( strMessage)
			.setPositiveButton("確定", null )
			.create();
		aDialog.show();
	}
	
	private void vShowCertExpireAlertDlg()
	{
		// Period 3 gives a warning that shows the first 8 characters of m_EndDate, and 4 gives an
		// expired notice; any other value shows nothing.
		int		iCertType = OrderManager.getInstance().getCertPeriod();
		
		String	strMessage = "";		
		if ( iCertType == 3 )
		{
			strMessage = "憑證即將過期,有效日至:" + OrderManager.getInstance().getCertificate().m_EndDate.substring(0,8);
		}
		else if ( iCertType == 4 )
		{
			strMessage = "憑證已逾期,請重新上傳憑證";
		}
		else
			return;
			
		showAlertDlgView("憑證檢查" , strMessage );
	}

	
	//─────────────────────────────────────────────────────────────────────────────────────────────────────────────────	
	private void showProgressDlg()
	{
		showProgressDlg("登入中...");
	}
	
	//──────────────────────────────────────────────────────────────────────────────────────────────────────────────────
	private void showProgressDlg(String strMsg)
	{
		// The reference is kept so dismissProgressDlg can close this exact dialog.
		m_progressDialog = ProgressDialog.show(m_Context, "", strMsg);
	}

	//──────────────────────────────────────────────────────────────────────────────────────────────────────────────────	
	private void dismissProgressDlg()
	{
		// Clearing the field to null lets several handler cases call this without closing twice.
		if( m_progressDialog != null )
			{ m_progressDialog.dismiss(); m_progressDialog = null; }
	}

	
//-- 離開程序 ---------------------------------------------------------------------------------------------------------    
	//─────────────────────────────────────────────────────────────────────────────────────────────────────────────────	
	private void onExitButtonClick()
	{
		dismiss();
	}


	
///////////////////////////////////////////////////////////////////////////////////////////////////

		
	//─────────────────────────────────────────────────────────────────────────────────────────────────────────────────
	private View.OnFocusChangeListener ID_OnFocus = new View.OnFocusChangeListener()
	{
		@Override
		public void onFocusChange(View view, boolean hasfocus)
		{ }
	};

// Handler Message Function ------------------------------------------------------------------------------------------------------------
	private Handler		m_Handler	= new Handler()
	{
		// Runs on the thread that created the dialog, so the worker thread's results touch the
		// views only here.
		public void handleMessage( Message msg )
		{
			switch( msg.what )
			{		
				case GetFocus:
					m_etUserName.requestFocus();
					break;
				
				case SHOW_ALERT:
					dismissProgressDlg();
					showAlertView( m_strAlertTitle, m_strAlertMessage );
					break;
				
				case SHOW_ALERTDLG:
					dismissProgressDlg();
					showAlertDlgView( m_strAlertTitle, m_strAlertMessage );
					break;
					
				// Clears both the field and the cached password after a failed attempt.
				case CLEAR_PWD:
					m_etUserPassword.setText("");
					m_strPassword = "";
					break;
				// The progress dialog is closed first, then the toast and any certificate alert,
				// which is a separate dialog on m_Context and stays up after this login dialog is
				// dismissed.
				case LoginSuccess:
					dismissProgressDlg();
					showAlertView( m_strAlertTitle, m_strAlertMessage );
					vShowCertExpireAlertDlg();
					dismiss();
					break;
				default:
					super.handleMessage(msg);			
			}
		}
	};
	
}
