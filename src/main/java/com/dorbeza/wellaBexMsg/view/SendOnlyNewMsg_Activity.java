/*
 * Shows a screen for sending one text message to one phone number, and reports the outcome through
 * the activity's message handler. onCreate registers the activity as the API singleton's parse
 * listener, so the result of a send arrives later in OnHttpResponParseOk. The alerts, toasts,
 * finishing and restart it triggers are posted as Messages to m_MsgHandler, not run directly.
 * m_ProgressDlg is non-null only while a send is pending. The add-receiver button opens a contact
 * picker, and its result fills the receiver field. afterTextChanged keeps the message at no more
 * than 600 characters.
 */
package com.dorbeza.wellaBexMsg.view;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.midero.wellaBex.R;
import com.dorbeza.wellaBexMsg.Manager.IwmApiManger;
import com.dorbeza.wellaBexMsg.Manager.IwmDefine;
import com.dorbeza.wellaBexMsg.Manager.IwmFGManger;
import com.dorbeza.wellaBexMsg.Manager.OnHttpReqParseListenr;

public class SendOnlyNewMsg_Activity extends WellaBexMsg_BaseActivity implements
		TextWatcher, View.OnClickListener, OnHttpReqParseListenr, View.OnKeyListener {
	private Button m_Cancel = null;
	private Button m_btnSend = null;
	private ImageButton m_btnAddReceiver = null;
	private EditText m_edMessage = null;
	private EditText m_edReceiver = null;
	/**
	 * Set when a send starts and reset to null by StopProgressDlg; onKeyDown checks it to swallow
	 * the back key while a request is pending.
	 */
	private ProgressDialog m_ProgressDlg = null;
	private InputMethodManager m_InputManager = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wellabex_msg_sendonlynewmessage);
		m_InputManager = (InputMethodManager) m_Context.getSystemService(Context.INPUT_METHOD_SERVICE);

		// Clears the shared exit-app flag when this screen opens; Welcome_View sets the same flag
		// to true in its onResume.
		IwmFGManger.getInstance().SetIsExitApp(false);

		m_Cancel = (Button) findViewById(R.id.btn_newmsg_cancel);
		m_Cancel.setOnClickListener(this);

		m_btnSend = (Button) findViewById(R.id.button_newmsg_send);
		m_btnSend.setOnClickListener(this);

		m_btnAddReceiver = (ImageButton) findViewById(R.id.imbtn_newmsg_add);
		m_btnAddReceiver.setOnClickListener(this);
		m_btnAddReceiver.requestFocus();

		m_edMessage = (EditText) findViewById(R.id.editText_newmsg_content);
		m_edMessage.setOnKeyListener(this);
		m_edMessage.addTextChangedListener(this);

		m_edReceiver = (EditText) findViewById(R.id.editText_newmsg_num);
		m_edReceiver.setOnKeyListener(this);

		// From here on, the API's parse results for this screen's send request are delivered to
		// OnHttpResponParseOk.
		IwmApiManger.GetApi().SetHttpReqParseListenr(this);
	}

	public void onClick(View v) {
		int nId = v.getId();

		if (nId == m_Cancel.getId()) 
		{
			// Hides the soft keyboard before the activity finishes with RESULT_OK and an empty
			// Intent.
			m_InputManager.hideSoftInputFromWindow(m_edReceiver.getWindowToken(), 0);
			BackTo(Activity.RESULT_OK, new Intent());
		} 
		else if (nId == m_btnSend.getId()) 
		{
			String strContent = m_edMessage.getText().toString();
			String strPhone = m_edReceiver.getText().toString();

			// The first character is taken only from a non-empty number, because substring(0, 1)
			// on an empty string would throw.
			String strFirst = "";
			if (strPhone.length() != 0) {
				strFirst = strPhone.substring(0, 1);
			}
			String strError = "";

			// Checks run in order and only the first failure is reported: empty content, then
			// empty number, then format. For example, "0912345678" passes (10 digits, leading
			// "0"), while "912345678" (9 characters) or "1912345678" (wrong first digit) gets the
			// format error.
			if (strContent.length() == 0) {
				strError = "請輸入訊息！";
			} else if (strPhone.length() == 0) {
				strError = "請輸入收件人手機號碼！";
			} else if (strPhone.length() != 10 || !strFirst.equals("0")) {
				strError = "收件人手機號碼格式錯誤!";
			}

			if (strError.length() != 0) {
				Message msg = m_MsgHandler.obtainMessage();
				msg.what = IwmDefine.SHOW_ALERTDLG;
				Bundle alert = new Bundle();
				alert.putString("title", "錯誤");
				alert.putString("msg", strError);
				msg.setData(alert);
				m_MsgHandler.sendMessage(msg); // 通知主執行緒
			} else {
				m_InputManager.hideSoftInputFromWindow(m_edReceiver.getWindowToken(), 0);
				
				// The progress dialog cannot be cancelled by the user; it stays until a parse
				// callback calls StopProgressDlg.
				m_ProgressDlg = ProgressDialog.show(m_Context, "",
						"訊息傳送中", false, false);
				m_ProgressDlg.setOnCancelListener(new DialogInterface.OnCancelListener() {

					@Override
					public void onCancel(DialogInterface dialog) {
					}
				});

				// Content and phone are set on the API first, so the request issued next carries
				// them.
				IwmApiManger.GetApi().IwmSENDMSGONLY_SetContent(strContent);
				IwmApiManger.GetApi().IwmSENDMSGONLY_SetToPhone(strPhone);
				IwmApiManger.GetApi().IwmSENDMSGONLY_Req();
			}

		} 
		else if (nId == m_btnAddReceiver.getId()) 
		{
			Intent intent = new Intent();
			intent.setClass(this, Buddys_ContactInfo_activity.class);

			// Request code 0 is not checked in onActivityResult, which only looks at the result
			// code.
			startActivityForResult(intent, 0);
			overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// While a send is pending, the back key is consumed so the screen cannot close
			// mid-request.
			if (m_ProgressDlg != null) {
				return true;
			}
			BackTo(Activity.RESULT_OK, new Intent());
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void BackTo(int resultOk, Intent intent) {
		super.setResult(resultOk, intent);
		finish();
	}

	/**
	 * The null check and reset make repeated calls harmless, since every callback branch calls
	 * this.
	 */
	public void StopProgressDlg() {
		if (m_ProgressDlg != null) {
			m_ProgressDlg.dismiss();
			m_ProgressDlg = null;
		}
	}

	@Override
	public void OnHttpResponParseOk(Byte byParseType) {
		// On success, a toast is queued and then BACK_TO, so the handler shows the toast before it
		// processes the return to the previous screen.
		if (byParseType == IwmDefine.MSG_SENDMSG_ONLY_SUCCESS)// 送出成功
		{
			StopProgressDlg();
			Message msg = m_MsgHandler.obtainMessage();
			msg.what = IwmDefine.SHOW_TOAST;
			Bundle alert = new Bundle();
			alert.putString("msg", "訊息發送成功!");
			msg.setData(alert);
			m_MsgHandler.sendMessage(msg); // 通知主執行緒

			msg = m_MsgHandler.obtainMessage();
			msg.what = IwmDefine.BACK_TO;
			m_MsgHandler.sendMessage(msg); // 通知主執行緒
		} 
		else if (byParseType == IwmDefine.MSG_SENDMSG_ONLY_ERROR) {
			StopProgressDlg();
			// The alert text is the error message the API parsed from the failed send response.
			IwmApiManger.GetApi().IwmSENDMSGONLY_GetErrorCode();
			String strErrMsg = IwmApiManger.GetApi().IwmSENDMSGONLY_GetErrorMsg();

			Message msg = m_MsgHandler.obtainMessage();
			msg.what = IwmDefine.SHOW_ALERTDLG;
			Bundle alert = new Bundle();
			alert.putString("title", "新增訊息");
			alert.putString("msg", strErrMsg);
			msg.setData(alert);
			
			m_MsgHandler.sendMessage(msg); // 通知主執行緒
		} 
		else if ((byParseType == IwmDefine.MSG_NETWORK_NOT_CONNECTED)
				|| (byParseType == IwmDefine.MSG_NETWORK_ERROR)) {
			StopProgressDlg();
			Message msg = m_MsgHandler.obtainMessage();
			msg.what = IwmDefine.SHOW_ALERTDLG;
			Bundle alert = new Bundle();
			alert.putString("title", "錯誤");
			// Both network cases use the API's stock message for that parse type as the alert
			// text.
			alert.putString("msg", IwmApiManger.GetApi().GetResultMsg(
					byParseType));
			msg.setData(alert);
			m_MsgHandler.sendMessage(msg); // 通知主執行緒
		} 
		else if (byParseType == IwmDefine.MSG_AUTH_FAILED) 
		{
			// An authentication failure shows no alert; the handler is asked to restart the app
			// instead.
			StopProgressDlg();
			Message msg = m_MsgHandler.obtainMessage();
			msg.what = IwmDefine.RESTART_APP;
			m_MsgHandler.sendMessage(msg); // 通知主執行緒
		}
		else 
		{
			// Any other parse type only closes the progress dialog.
			StopProgressDlg();
		}
	}

	@Override  
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A RESULT_OK from the contact picker is read for a "ToPhone" extra, which replaces
		// whatever is in the receiver field.
		if (resultCode == Activity.RESULT_OK) {
			Log.d("IWowMsglog", "IWowMsglog-RESULT_OK");
			Bundle bundle = data.getExtras();
			String strToPhone = bundle.getString("ToPhone");
			m_edReceiver.setText(strToPhone);
		} 
		else if (resultCode == Activity.RESULT_CANCELED) 
		{
			Log.d("IWowMsglog", "IWowMsglog-RESULT_CANCELED");
		}
	}
	
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// Returning false leaves every key event to the EditText's default handling.
		return false;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		

	}

	@Override
	public void afterTextChanged(Editable s) {
		int nLength = s.length();

		// Pasting text that makes the message 650 characters long shows the alert and then deletes
		// characters 600 to 650. The deletion fires this method again with a length of 600, which
		// fails the check, so it does not loop.
		if (nLength > 600) {

			Message msg = m_MsgHandler.obtainMessage();
			msg.what = IwmDefine.SHOW_ALERTDLG;
			Bundle alert = new Bundle();
			alert.putString("title", "注意");
			alert.putString("msg", IwmApiManger.GetApi().GetResultMsg(IwmDefine.MSG_LENGTH_LIMIT));
			msg.setData(alert);
			m_MsgHandler.sendMessage(msg);

			s.toString();
			s.delete(600, nLength);
		}
	}

}
