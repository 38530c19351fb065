/*
 * Collects a phone number, nickname, gender and age bracket, checks them locally, and hands them
 * to the shared API object, which reports back through OnHttpResponParseOk. onCreate attaches this
 * dialog as the listener for every widget and registers it as the API's parse listener, so it must
 * run before OnOK sends a request. The gender and age buttons only store an index and swap
 * drawables; OnOK reads those indexes together with the two text fields. A progress dialog stays
 * up while the request runs. The response handler dismisses it, saves the entered values to shared
 * preferences on success, and posts toast, alert or view-change messages to the handler given at
 * construction.
 */
package com.dorbeza.wellaBexMsg.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.midero.wellaBex.R;
import com.dorbeza.wellaBexMsg.Manager.IwmApiManger;
import com.dorbeza.wellaBexMsg.Manager.IwmAppInfo;
import com.dorbeza.wellaBexMsg.Manager.IwmDefine;
import com.dorbeza.wellaBexMsg.Manager.IwmFGManger;
import com.dorbeza.wellaBexMsg.Manager.OnHttpReqParseListenr;

/**
 * One instance serves as the click, key, touch, text-change and API-response listener, so each
 * callback tells its sources apart by view id or by parse type.
 */
public class Register_Dialog extends Dialog implements View.OnClickListener, View.OnKeyListener, OnHttpReqParseListenr, View.OnTouchListener, TextWatcher  {
	private static final String ALERT_CONTENT_INPUT = "手機號碼格式錯誤!";
	private static final String ALERT_PROGRESS = "註冊中";
	private static final String ALERT_INPUT_ERROR = "請確認手機號碼及暱稱是否確實輸入!";
	private static final String ALERT_TITLE = "挖友註冊";
	Context m_Context = null;
	/**
	 * Assigned only by the three-argument constructor; every response branch except the last posts
	 * its messages here.
	 */
	Handler m_handler = null;
	private InputMethodManager m_InputManager = null;
	private EditText m_editPhoneNum = null;
	private EditText m_editNickName = null;
	private Button m_btnMale = null;
	private Button m_btnFemale = null;
	private Button m_btn20 = null;
	private Button m_btn2029 = null;
	private Button m_btn3039 = null;
	private Button m_btn4049 = null;
	private Button m_btn5059 = null;
	private Button m_btn60 = null;
	/**
	 * Kept as a field rather than a local because OnHttpResponParseOk runs later and writes this
	 * same value to preferences.
	 */
	private String m_strPhone = "";
	/**
	 * 0 after a female tap, 1 after a male tap; it starts at 0 before either button is touched.
	 */
	private int m_nGender = 0;
	/**
	 * Index of the chosen age button in the order 20, 2029, 3039, 4049, 5059, 60 (0 to 5); it
	 * starts at 0 before any tap.
	 */
	private int m_nAge = 0;
	/**
	 * Non-null only between ProgressDlg and StopProgressDlg, which marks a registration request in
	 * flight; the go-back button checks it.
	 */
	private ProgressDialog m_progress = null;
	public Register_Dialog(Context context) {
		super(context);
		m_Context = context;

	}
	public Register_Dialog(Context context, Handler h, int theme) {
		super(context, theme);
		m_Context = context;
		m_handler = h;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wellabex_msg_register_info);
		LinearLayout layout1 = (LinearLayout) findViewById(R.id.backgroundlayout);
		// Touches on the background go to onTouch, which hides the soft keyboard.
		layout1.setOnTouchListener(this);
		m_InputManager = (InputMethodManager) m_Context.getSystemService(Context.INPUT_METHOD_SERVICE);
		
		ImageButton imGoBack = (ImageButton) findViewById(R.id.awm_registerinfo_goback);
		imGoBack.setOnClickListener(this);
		m_editPhoneNum = (EditText) findViewById(R.id.awm_registerinfo_edphonenumber);
		m_editPhoneNum.setOnKeyListener(this);
		m_editNickName = (EditText) findViewById(R.id.awm_registerinfo_nickname);
		m_editNickName.setOnKeyListener(this);
		// Only the nickname field gets the text watcher, which enforces the 20-character limit in
		// afterTextChanged.
		m_editNickName.addTextChangedListener(this);
		Button btnNext = (Button) findViewById(R.id.awm_regiser_next);
		btnNext.setOnClickListener(this);
		m_btnFemale = (Button) findViewById(R.id.button_female);
		m_btnFemale.setOnClickListener(this);
		m_btnMale = (Button) findViewById(R.id.button_male);
		m_btnMale.setOnClickListener(this);
		
		m_btn20 = (Button) findViewById(R.id.button_20);
		m_btn20.setOnClickListener(this);
		m_btn2029 = (Button) findViewById(R.id.button_2029);
		m_btn2029.setOnClickListener(this);
		m_btn3039 = (Button) findViewById(R.id.button_3039);
		m_btn3039.setOnClickListener(this);
		m_btn4049 = (Button) findViewById(R.id.button_4049);
		m_btn4049.setOnClickListener(this);
		m_btn5059 = (Button) findViewById(R.id.button_5059);
		m_btn5059.setOnClickListener(this);
		m_btn60 = (Button) findViewById(R.id.button_60);
		m_btn60.setOnClickListener(this);
		// From here on, registration results are delivered to this dialog; Register_DoValid_Dialog
		// makes the same call in its own onCreate.
		IwmApiManger.GetApi().SetHttpReqParseListenr(this);
	}
	
	
	/**
	 * Empty fields are rejected first, then the phone must be exactly 10 characters starting with
	 * "0": "0912345678" is sent, while "912345678" (9 characters) or "1912345678" (leading 1) gets
	 * the format alert. Nickname length is enforced by afterTextChanged instead.
	 */
	protected void OnOK() {
		m_strPhone = m_editPhoneNum.getText().toString();
		int nLength = m_strPhone.length();
		String strNickName = m_editNickName.getText().toString();
		if(nLength == 0 || strNickName.length() == 0)
		{
			AlertDialog aleart = IwmFGManger.getInstance().newAlertDialog(m_Context, ALERT_TITLE, ALERT_INPUT_ERROR, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			});
			aleart.show();
			return;
		}
		// Reached only when the phone is non-empty, so substring(0, 1) cannot throw on an empty
		// string.
		String strFirst = m_strPhone.substring(0, 1);
		if(nLength == 10 && strFirst.equals("0")) // 長度檢查
		{
			// The progress dialog is shown before the request starts, so it is already in place
			// when the response callback dismisses it.
			ProgressDlg();
			// The inputs are stored on the API object first, and the request is started
			// afterwards; the outcome arrives asynchronously in OnHttpResponParseOk.
			IwmApiManger.GetApi().IwmDOREGISTER_SetInfo(m_strPhone, strNickName, m_nGender, m_nAge);
			IwmApiManger.GetApi().IwmDoRegisterReq();
		}
		else // 不正確
		{
			AlertDialog aleart = IwmFGManger.getInstance().newAlertDialog(m_Context, ALERT_TITLE, ALERT_CONTENT_INPUT, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			});
			aleart.show();
			
            return;
		}
	}
	public void ProgressDlg(){
		// Created non-cancelable, so the back key cannot remove it; only StopProgressDlg does.
		m_progress = ProgressDialog.show(m_Context, ALERT_TITLE, ALERT_PROGRESS, false, false);
		m_progress.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				
			}
		});
	}
	/**
	 * Does nothing when no progress dialog is showing. Clearing the field also re-enables the
	 * go-back button.
	 */
	public void StopProgressDlg(){
		if(m_progress != null)
		{
			m_progress.dismiss();
			m_progress = null;
		}
	}
	@Override
	public void onClick(View v) {
		int nViewid = v.getId();
		if(nViewid == R.id.awm_regiser_next)
		{
			OnOK();
		}
		else if(nViewid == R.id.awm_registerinfo_goback)
		{
			// Going back is ignored while a registration request is in flight.
			if(m_progress == null)
			{
				dismiss();
			}
		}
		else if(nViewid == m_btnFemale.getId())
		{
			m_nGender = 0;
			m_btnMale.setBackgroundResource(R.drawable.radiobutton_icon_unselected);
			m_btnFemale.setBackgroundResource(R.drawable.radiobutton_icon_selected);
		}
		else if(nViewid == m_btnMale.getId())
		{
			m_nGender = 1;
			m_btnMale.setBackgroundResource(R.drawable.radiobutton_icon_selected);
			m_btnFemale.setBackgroundResource(R.drawable.radiobutton_icon_unselected);
		}
		else if(nViewid == m_btn20.getId())
		{
			// Each age branch stores its index and marks only its own button selected, resetting
			// the other five, so exactly one age button shows as selected after any tap.
			m_nAge = 0;
			m_btn20.setBackgroundResource(R.drawable.radiobutton_icon_selected);
			m_btn2029.setBackgroundResource(R.drawable.radiobutton_icon_unselected);
			m_btn3039.setBackgroundResource(R.drawable.radiobutton_icon_unselected);
			m_btn4049.setBackgroundResource(R.drawable.radiobutton_icon_unselected);
			m_btn5059.setBackgroundResource(R.drawable.radiobutton_icon_unselected);
			m_btn60.setBackgroundResource(R.drawable.radiobutton_icon_unselected);
		}
		else if(nViewid == m_btn2029.getId())
		{
			m_nAge = 1;
			m_btn2029.setBackgroundResource(R.drawable.radiobutton_icon_selected);
			m_btn20.setBackgroundResource(R.drawable.radiobutton_icon_unselected);
			m_btn3039.setBackgroundResource(R.drawable.radiobutton_icon_unselected);
			m_btn4049.setBackgroundResource(R.drawable.radiobutton_icon_unselected);
			m_btn5059.setBackgroundResource(R.drawable.radiobutton_icon_unselected);
			m_btn60.setBackgroundResource(R.drawable.radiobutton_icon_unselected);
		}
		else if(nViewid == m_btn3039.getId())
		{
			m_nAge = 2;
			m_btn3039.setBackgroundResource(R.drawable.radiobutton_icon_selected);
			m_btn2029.setBackgroundResource(R.drawable.radiobutton_icon_unselected);
			m_btn20.setBackgroundResource(R.drawable.radiobutton_icon_unselected);
			m_btn4049.setBackgroundResource(R.drawable.radiobutton_icon_unselected);
			m_btn5059.setBackgroundResource(R.drawable.radiobutton_icon_unselected);
			m_btn60.setBackgroundResource(R.drawable.radiobutton_icon_unselected);
		}
		else if(nViewid == m_btn4049.getId())
		{
			m_nAge = 3;
			m_btn4049.setBackgroundResource(R.drawable.radiobutton_icon_selected);
			m_btn2029.setBackgroundResource(R.drawable.radiobutton_icon_unselected);
			m_btn3039.setBackgroundResource(R.drawable.radiobutton_icon_unselected);
			m_btn20.setBackgroundResource(R.drawable.radiobutton_icon_unselected);
			m_btn5059.setBackgroundResource(R.drawable.radiobutton_icon_unselected);
			m_btn60.setBackgroundResource(R.drawable.radiobutton_icon_unselected);
		}
		else if(nViewid == m_btn5059.getId())
		{
			m_nAge = 4;
			m_btn5059.setBackgroundResource(R.drawable.radiobutton_icon_selected);
			m_btn2029.setBackgroundResource(R.drawable.radiobutton_icon_unselected);
			m_btn3039.setBackgroundResource(R.drawable.radiobutton_icon_unselected);
			m_btn4049.setBackgroundResource(R.drawable.radiobutton_icon_unselected);
			m_btn20.setBackgroundResource(R.drawable.radiobutton_icon_unselected);
			m_btn60.setBackgroundResource(R.drawable.radiobutton_icon_unselected);
		}
		else if(nViewid == m_btn60.getId())
		{
			m_nAge = 5;
			m_btn60.setBackgroundResource(R.drawable.radiobutton_icon_selected);
			m_btn2029.setBackgroundResource(R.drawable.radiobutton_icon_unselected);
			m_btn3039.setBackgroundResource(R.drawable.radiobutton_icon_unselected);
			m_btn4049.setBackgroundResource(R.drawable.radiobutton_icon_unselected);
			m_btn5059.setBackgroundResource(R.drawable.radiobutton_icon_unselected);
			m_btn20.setBackgroundResource(R.drawable.radiobutton_icon_unselected);
		}
	}
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// Acts only on the key-up of Enter, so the soft keyboard toggles once per press rather
		// than once on down and again on up.
		if ((event.getAction() == KeyEvent.ACTION_UP)
		        && ((keyCode == KeyEvent.KEYCODE_ENTER)))
		{
			m_InputManager.toggleSoftInput(
					InputMethodManager.SHOW_IMPLICIT,
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
		// Returning false leaves the key event unconsumed, so the EditText still handles it
		// normally.
		return false;
	}
	@Override
	public void OnHttpResponParseOk(Byte byParseType) {
		if(byParseType == IwmDefine.MSG_DO_REGISTER_SUCCESS)
		{
			//register success
			StopProgressDlg();
			// The three values are stored under the keys "PhoneNumber", "Gender" and "Age"; commit
			// writes them synchronously before the view change is posted.
			SharedPreferences.Editor editor = IwmAppInfo.getInfo().getSharedPreferences().edit();
			editor.putString("PhoneNumber", m_strPhone);
			editor.putInt("Gender", m_nGender);
			editor.putInt("Age", m_nAge);
			editor.commit();
			// Two messages are queued in order: a toast carrying the server's result text, then a
			// request to switch to the register-check view.
			Message msg = m_handler.obtainMessage();
			msg.what = IwmDefine.SHOW_TOAST;
			Bundle alert = new Bundle();
			alert.putString("msg", IwmApiManger.GetApi().IwmDOREGISTER_GetResult());
			msg.setData(alert);
			m_handler.sendMessage(msg);
			msg = m_handler.obtainMessage();
			Bundle bundle = new Bundle();  
			bundle.putInt("view", IwmDefine.VIEW_REGISTER_CHECK);
			msg.what = IwmDefine.CHANGE_VIEW;
			msg.setData(bundle);
			m_handler.sendMessage(msg);
		}
		else if(byParseType == IwmDefine.MSG_DO_REGISTER_ERROR)
		{
			//register fail
			StopProgressDlg();
			Message msg = m_handler.obtainMessage();
			msg.what = IwmDefine.SHOW_ALERTDLG;
			Bundle alert = new Bundle();
			alert.putString("title", ALERT_TITLE);
			// The failure text comes from the API's stored error code, not from GetResultMsg as in
			// the network branch below.
			alert.putString("msg", IwmApiManger.GetApi().IwmDOREGISTER_GetErrorCode());
			msg.setData(alert);
			m_handler.sendMessage(msg);
		}
		else if(byParseType == IwmDefine.MSG_NETWORK_NOT_CONNECTED || byParseType == IwmDefine.MSG_AUTH_FAILED || byParseType == IwmDefine.MSG_NETWORK_ERROR)
		{
			StopProgressDlg();
			Message msg = m_handler.obtainMessage();
			msg.what = IwmDefine.SHOW_ALERTDLG;
			Bundle alert = new Bundle();
			alert.putString("title", "錯誤");
			alert.putString("msg", IwmApiManger.GetApi().GetResultMsg(byParseType));
			msg.setData(alert);
			m_handler.sendMessage(msg);
		}
		else
		{
			// Any other parse type only closes the progress dialog, so the user can act again.
			StopProgressDlg();
		}
			
	}
	@Override
	public void OnMessageRespon(Byte byParseType, int nDataCount) {
		
	}
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int nViewId = v.getId();
		if(nViewId == R.id.backgroundlayout)
		{
			if (m_InputManager != null) 
			{
				m_InputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
			}
		}
		// Returning true consumes every touch this listener receives.
		return true;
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
		// Pasting 25 characters gives nLength 25, so an alert appears and delete(20, 25) keeps the
		// first 20. That edit triggers this method again with length 20, which is not over 20, so
		// the trimming does not repeat.
		int nLength = s.length();
		if(nLength > 20)
		{
			String strError = IwmApiManger.GetApi().GetResultMsg(IwmDefine.MSG_NICKNAME_LENGTH_LIMIT);
			AlertDialog aleart = IwmFGManger.getInstance().newAlertDialog(m_Context, ALERT_TITLE, strError, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			});
			aleart.show();
			s.toString();
			s.delete(20, nLength);
		}
	}
}
