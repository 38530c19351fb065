/*
 * Handles the second registration step: it accepts the one-time code typed by the user, submits it
 * through the shared API, and navigates by posting messages to the Handler passed in. onCreate
 * registers this dialog as the API's parse listener, just as Register_Dialog does, so validation
 * results come back to OnHttpResponParseOk here. Cancelling, going back, or choosing to re-enter
 * the phone number posts a change to VIEW_REGISTER. A successful validation posts
 * VIEW_UPLOADCONTACT. Resending reuses the registration request with whatever info was last stored
 * on the API object.
 */
package com.dorbeza.wellaBexMsg.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.midero.wellaBex.R;
import com.midero.utility.DeviceInfo;
import com.dorbeza.wellaBexMsg.Manager.IwmApiManger;
import com.dorbeza.wellaBexMsg.Manager.IwmDefine;
import com.dorbeza.wellaBexMsg.Manager.IwmFGManger;
import com.dorbeza.wellaBexMsg.Manager.OnHttpReqParseListenr;

/**
 * Implements the click, key and API-response listeners for its own widgets and requests.
 */
public class Register_DoValid_Dialog extends Dialog implements View.OnClickListener, View.OnKeyListener, OnHttpReqParseListenr  {
	private static final String ALERT_PROGRESS = "驗證中";
	private static final String ALERT_TITLE = "註冊驗證";
	Context m_Context = null;
	Handler m_Handler = null;
	private Button m_btnReSend = null;
	private Button m_btnSend = null;
	private ImageButton m_imGoBack = null;
	private EditText m_editOTP = null;
	/**
	 * Non-null only while a validation request is in flight; the go-back button checks it.
	 */
	private ProgressDialog m_Progress = null;
	private String m_strOTP = "";
	private InputMethodManager m_InputManager = null;
	private DeviceInfo m_DeviceInfo = null;
	public Register_DoValid_Dialog(Context context, Handler handler, int theme) {
		super(context, theme);
		m_Context = context;
		m_Handler = handler;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		m_InputManager = (InputMethodManager) m_Context.getSystemService(Context.INPUT_METHOD_SERVICE);
		setContentView(R.layout.wellabex_msg_register_dovalid_dialog);
		// A back-key cancel reaches the listener below, which returns to the registration view,
		// the same as the go-back button.
		setCancelable(true);
		setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				Message msg = m_Handler.obtainMessage();
				Bundle bundle = new Bundle();  
				bundle.putInt("view", IwmDefine.VIEW_REGISTER);
				msg.what = IwmDefine.CHANGE_VIEW;
				msg.setData(bundle);
				m_Handler.sendMessage(msg);
			}
		});
		LinearLayout layout1 = (LinearLayout) findViewById(R.id.backgroundlayout);
		// The background here uses a click listener rather than a touch listener; the matching
		// onClick branch hides the keyboard.
		layout1.setOnClickListener(this);
		m_editOTP = (EditText) findViewById(R.id.editText_checkinfo_otp);
		m_editOTP.setOnKeyListener(this);
		m_imGoBack = (ImageButton) findViewById(R.id.checkinfo_GoBack);
		m_imGoBack.setOnClickListener(this);
		m_btnSend = (Button) findViewById(R.id.checkinfo_btnsend);
		m_btnSend.setOnClickListener(this);
		m_btnReSend = (Button) findViewById(R.id.checkinfo_btnresend);
		m_btnReSend.setOnClickListener(this);
		IwmApiManger.GetApi().SetHttpReqParseListenr(this);
	}
	@Override
	public void onClick(View v) {
		int nViewId = v.getId();
		if(nViewId == m_imGoBack.getId())
		{
			// Going back is ignored while validation is running.
			if(m_Progress == null)
			{
				Message msg = m_Handler.obtainMessage();
				Bundle bundle = new Bundle();  
				bundle.putInt("view", IwmDefine.VIEW_REGISTER);
				msg.what = IwmDefine.CHANGE_VIEW;
				msg.setData(bundle);
				m_Handler.sendMessage(msg);
			}
		}
		else if(nViewId == m_btnSend.getId())
		{
			SendOTP();
		}
		else if(nViewId == m_btnReSend.getId())
		{
			// Reads back the phone number that Register_Dialog stored with IwmDOREGISTER_SetInfo,
			// so the user can confirm where the code will be resent.
			String phone = IwmApiManger.GetApi().IwmDOREGISTER_GetPhone();
			AlertDialog alertDialog = IwmFGManger.getInstance().newConfirmDialog(m_Context, "挖友認證", "請確認重送的手機號碼:"+phone, "送出", "重填手機號碼", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// The confirm choice shows a toast, then repeats the registration request; the
					// other choice returns to the registration view so the number can be
					// re-entered.
					Message msg = m_Handler.obtainMessage();
					msg.what = IwmDefine.SHOW_TOAST;
					Bundle alert = new Bundle();
					alert.putString("msg", "訊息驗證碼已經重新送出，請稍後!");
					msg.setData(alert);
					m_Handler.sendMessage(msg);
					ReSend();
				}
			}, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Message msg = m_Handler.obtainMessage();
					Bundle bundle = new Bundle();  
					bundle.putInt("view", IwmDefine.VIEW_REGISTER);
					msg.what = IwmDefine.CHANGE_VIEW;
					msg.setData(bundle);
					m_Handler.sendMessage(msg);
				}
			});
			alertDialog.show();
		}
		else if(nViewId == R.id.backgroundlayout)
		{
			if (m_InputManager != null) 
			{
				m_InputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
			}
		}
	}
	/**
	 * No SetInfo call comes first, so the request reuses the phone, nickname, gender and age
	 * already on the API object. No progress dialog is shown, and if the result reaches this
	 * dialog, OnHttpResponParseOk handles no registration-specific codes, so it only reaches the
	 * final else branch.
	 */
	protected void ReSend()
	{
		IwmApiManger.GetApi().IwmDoRegisterReq();
	}
	/**
	 * Only an empty code is rejected; any non-empty text is sent without a length or digit check.
	 */
	protected void SendOTP() {
		m_strOTP = m_editOTP.getText().toString();
		if(m_strOTP.length() == 0)
		{
			AlertDialog alertDialog = IwmFGManger.getInstance().newAlertDialog(m_Context, "挖友認證", "未輸入驗證碼", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			});
			alertDialog.show();
		}
		else
		{
			// The progress dialog is shown before the request, then the code is stored on the API
			// object before the validation request starts.
			ProgressDlg();
			IwmApiManger.GetApi().IwmDOVALID_SetOTP(m_strOTP);
			IwmApiManger.GetApi().IwmDoValidReq();
		}
	}
	public void ProgressDlg(){
		// Non-cancelable like Register_Dialog's, so it stays until StopProgressDlg runs in the
		// response handler.
		m_Progress = ProgressDialog.show(m_Context, "挖友認證", "認證中", false, false);
		m_Progress.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				
			}
		});
	}
	public void StopProgressDlg(){
		if(m_Progress != null)
		{
			m_Progress.dismiss();
			m_Progress = null;
		}
	}
	@Override
	public void OnHttpResponParseOk(Byte byParseType) {
		// On success, a toast is queued first, then the switch to the contact-upload view.
		if(byParseType == IwmDefine.MSG_DO_VALID_SUCCESS)
		{
			StopProgressDlg();
			Message msg = m_Handler.obtainMessage();
			msg.what = IwmDefine.SHOW_TOAST;
			Bundle alert = new Bundle();
			alert.putString("msg", "驗證成功");
			msg.setData(alert);
			m_Handler.sendMessage(msg);
			msg = m_Handler.obtainMessage();
			Bundle bundle = new Bundle();
			bundle.putInt("view", IwmDefine.VIEW_UPLOADCONTACT);
			msg.what = IwmDefine.CHANGE_VIEW;
			msg.setData(bundle);
			m_Handler.sendMessage(msg);
		}
		else if(byParseType == IwmDefine.MSG_DO_VALID_ERROR)
		{
			StopProgressDlg();
			// The failure text is looked up by parse type with GetResultMsg, unlike the
			// registration step, which uses an error-code getter.
			String StrErrorMsg = IwmApiManger.GetApi().GetResultMsg(byParseType);
			Message msg = m_Handler.obtainMessage();
			msg.what = IwmDefine.SHOW_ALERTDLG;
			Bundle alert = new Bundle();
			alert.putString("title", "註冊驗證");
			alert.putString("msg", StrErrorMsg);
			msg.setData(alert);
			m_Handler.sendMessage(msg);
		}
		else if(byParseType == IwmDefine.MSG_NETWORK_NOT_CONNECTED || byParseType == IwmDefine.MSG_AUTH_FAILED || byParseType == IwmDefine.MSG_NETWORK_ERROR)
		{
			StopProgressDlg();
			Message msg = m_Handler.obtainMessage();
			msg.what = IwmDefine.SHOW_ALERTDLG;
			Bundle alert = new Bundle();
			alert.putString("title", "錯誤");
			alert.putString("msg", IwmApiManger.GetApi().GetResultMsg(byParseType));
			msg.setData(alert);
			m_Handler.sendMessage(msg);
		}
		else
		{
			// Any other parse type only closes the progress dialog.
			StopProgressDlg();
		}
	}
	@Override
	public void OnMessageRespon(Byte byParseType, int nDataCount) {
		
	}
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// Toggles the soft keyboard on the key-up of Enter and returns false, so the code field
		// still receives the key.
		if ((event.getAction() == KeyEvent.ACTION_UP)
		        && ((keyCode == KeyEvent.KEYCODE_ENTER)))
		{
			m_InputManager.toggleSoftInput(
					InputMethodManager.SHOW_IMPLICIT,
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
		return false;
	}
}
