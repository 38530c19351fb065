/*
 * Shows a form for entering a contact's name and phone number, either to add a new contact or to
 * change an existing contact's nickname, chosen by the "IsAdd" extra that the starter passes along
 * with "name" and "phone". onCreate reads those extras, fills in and locks the phone field when a
 * number is given, and registers this activity as the HTTP parse listener of the shared
 * IwmApiManger object. The add button validates the input, shows a progress dialog that cannot be
 * cancelled, and sends a one-entry contact list with IwmADDBUDDY_SetContactInfo followed by
 * IwmAddBuddyReq. The result arrives later in OnHttpResponParseOk, which dismisses the dialog in
 * every branch and posts alert, toast, back or restart messages to the inherited m_MsgHandler. A
 * non-null m_ProgressDlg marks a request in flight, and the back key is ignored while it is set.
 */
package com.dorbeza.wellaBexMsg.view;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.midero.wellaBex.R;
import com.dorbeza.wellaBexMsg.Manager.BuddySimplify;
import com.dorbeza.wellaBexMsg.Manager.IwmApiManger;
import com.dorbeza.wellaBexMsg.Manager.IwmDefine;
import com.dorbeza.wellaBexMsg.Manager.OnHttpReqParseListenr;

import java.util.ArrayList;

public class AddBuddys_Info_Activity extends WellaBexMsg_BaseActivity implements 
  TextWatcher,View.OnKeyListener,View.OnClickListener,OnHttpReqParseListenr
{
	/**
	 * The two title strings are used both as the screen title and as the title of the error alert
	 * for a failed request, so they must match the mode.
	 */
	private static String    TITLE_ADDFRIEND      = "新增挖友聯絡資訊";
	private static String    SUBTITLE_ADDFRIEND   = "請輸入您想要加入的挖友";
	private static String    TITLE_EDITNICKNAME   = "更新挖友聯絡資訊";
	private static String    SUBTITLE_EDITNICKNAME  ="請輸入您想要修改的暱稱";
	private EditText         m_editPhoneNumber = null;
	private EditText         m_editUserName    = null;
	private Button           m_btn_Add         = null;
	private ImageButton      m_imbtn_Goback    = null;
	/**
	 * Set from the "IsAdd" extra; it picks the titles, the success message and whether nicknames
	 * are refreshed after a successful request.
	 */
	private Boolean          m_bIsAddFriend    = false;
	private InputMethodManager  m_InputManager = null;
	/**
	 * Non-null only between sending a request and handling its response.
	 */
	private ProgressDialog      m_ProgressDlg  = null;
	//=============================================================================
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wellabex_msg_conversation_addbuddys);
		//----------------------------------------
		Bundle bundle   = this.getIntent().getExtras();
		// The caller must supply all three extras; the popup menu passes true with an empty name
		// and an empty phone.
		m_bIsAddFriend  = bundle.getBoolean("IsAdd");
		String strUserName = bundle.getString("name");
		String strPhoneNum = bundle.getString("phone");
		//------------------------------------
		final TextView title = (TextView)findViewById(R.id.textview_title);
		final TextView Subtitle = (TextView)findViewById(R.id.textview_subtitle);
		if(m_bIsAddFriend){title.setText(TITLE_ADDFRIEND);Subtitle.setText(SUBTITLE_ADDFRIEND);}
		else              {title.setText(TITLE_EDITNICKNAME);Subtitle.setText(SUBTITLE_EDITNICKNAME);}
		//-------------
		LinearLayout layout = (LinearLayout)findViewById(R.id.backgroundlayout);
		layout.setOnClickListener(this);
		//--------------
		m_imbtn_Goback = (ImageButton)findViewById(R.id.imbtn_addfriend_goback);
		m_imbtn_Goback.setOnClickListener(this);
		//--------------
		m_btn_Add = (Button)findViewById(R.id.btn_addfriend_add);
		m_btn_Add.setOnClickListener(this);
		//-------------
		m_editPhoneNumber = (EditText)findViewById(R.id.editText_addfriend_phonenum);
		// A non-empty phone means an existing contact, so the number is shown read-only and only
		// the name can change; an empty phone stays editable and gets the Enter key handler.
		if(strPhoneNum.length() != 0)
		{
			m_editPhoneNumber.setText(strPhoneNum);
			m_editPhoneNumber.setEnabled(false);
		}
		else
		{
			m_editPhoneNumber.setOnKeyListener(this);
		}
		//-------------
		m_editUserName = (EditText)findViewById(R.id.editText_addfriend_name);
		if(strUserName.length() != 0)m_editUserName.setText(strUserName);
		//-------------
		m_editUserName.setOnKeyListener(this);
		// The text watcher caps the name at 20 characters in afterTextChanged.
		m_editUserName.addTextChangedListener(this);
		//-------------------------
		IwmApiManger.GetApi().SetHttpReqParseListenr(this);
		//---------------------
		m_InputManager = (InputMethodManager)m_Context.getSystemService(INPUT_METHOD_SERVICE);
	}
	//=================================================================
	@Override
    protected void onResume() 
    {
	    super.onResume();
	}
	//=================================================================	
	@Override
	protected void onPause() 
	{
	    super.onPause();
	}
	//=================================================================		
	private void HideKeyBoard()
    {
        // m_InputManager is only assigned at the end of onCreate.
        if(m_InputManager!= null)
        {
            //隱藏輸入鍵盤
        	m_InputManager.hideSoftInputFromWindow(m_editUserName.getWindowToken(),0);        	
        }
    }
	//=================================================================
	public void StopProgressDlg()
	{
		if(m_ProgressDlg != null)
		{
			m_ProgressDlg.dismiss();
			m_ProgressDlg = null;
		}
	}
	//=================================================================
	@Override
	public void onClick(View v) 
	{
		// The back and add buttons are matched by their views' ids, and the background layout by
		// its resource id.
		final int nId = v.getId();
		if(nId == m_imbtn_Goback.getId())
		{
			HideKeyBoard();
			//-----------
			this.BackTo(Activity.RESULT_OK, new Intent());
		}
		else if(nId == m_btn_Add.getId())
		{
			final String strName  = m_editUserName.getText().toString();
			final String strPhone = m_editPhoneNumber.getText().toString();
			String strErrMsg = "";
			// An empty name is reported first, then an empty phone; the format check below can
			// overwrite either message when a phone is present, so an empty name with a bad phone
			// reports the format error.
			if(strName.length() == 0)strErrMsg ="請輸入挖友姓名!";
			else if(strPhone.length() == 0)strErrMsg ="請輸入挖友手機!";
		    // The phone must start with "0" and be 10 or 11 characters long: "0912345678" passes,
		    // "912345678" fails on the first digit, and "091234567890" (12 characters) fails on
		    // length.
		    if((strPhone.length() > 0)&&((strPhone.substring(0,1).equals("0") == false) || (strPhone.length() < 10 || strPhone.length() > 11)))
			{
				strErrMsg ="手機格式錯誤!";
			}
			// Any error goes through the handler as an alert, and no request is sent.
			if(strErrMsg.length() != 0)
			{
				final Message msg = m_MsgHandler.obtainMessage();
				msg.what = IwmDefine.SHOW_ALERTDLG;
				final Bundle alert = new Bundle();
				alert.putString("title", "錯誤");
				alert.putString("msg"  , strErrMsg);
				msg.setData(alert);
				m_MsgHandler.sendMessage(msg);		
			}
			else
			{
				//-----------秀出Dialog ---------------------------
				m_ProgressDlg = ProgressDialog.show(m_Context, "", "傳送中...", false, false); 
				m_ProgressDlg.setOnCancelListener(new DialogInterface.OnCancelListener()
				{
					@Override
					public void onCancel(DialogInterface dialog) 
					{}
				});
				//------------
				final ArrayList<BuddySimplify>  ContactInfoList = new ArrayList<BuddySimplify>();
				// The contact list must be set before IwmAddBuddyReq is called, because the
				// request sends whatever list was set last.
				ContactInfoList.add(new BuddySimplify(strName,strPhone));
				IwmApiManger.GetApi().IwmADDBUDDY_SetContactInfo(ContactInfoList);
				IwmApiManger.GetApi().IwmAddBuddyReq();
			}		
		}
		else if(nId == R.id.backgroundlayout)
		{
			HideKeyBoard();
		}
	}
	//=================================================================
	@Override
	public void OnHttpResponParseOk(Byte byParseType)
	{
		// Every branch closes the progress dialog first so that the back key works again.
		if(byParseType == IwmDefine.MSG_ADD_BUDDYS_ERROR)
		{
			this.StopProgressDlg();
			IwmApiManger.GetApi().IwmADDBUDDY_GetErrCode();
			IwmApiManger.GetApi().IwmADDBUDDY_GetErrMsg();
			//-----------------------------------
			final Message msg = m_MsgHandler.obtainMessage();
			msg.what = IwmDefine.SHOW_ALERTDLG;
			final Bundle alert = new Bundle();
			if(m_bIsAddFriend) alert.putString("title", TITLE_ADDFRIEND);
			else               alert.putString("title", TITLE_EDITNICKNAME);
			// The server's error text is shown under the title of the current mode.
			alert.putString("msg"  , IwmApiManger.GetApi().IwmADDBUDDY_GetErrMsg());
			msg.setData(alert);
			m_MsgHandler.sendMessage(msg);		
		}
		else if(byParseType == IwmDefine.MSG_ADD_BUDDYS_SUCCESS)
		{
			this.StopProgressDlg();
		    //----------------------------------------
			Message msg = m_MsgHandler.obtainMessage();
			msg.what = IwmDefine.SHOW_TOAST;
			Bundle alert = new Bundle();
			// In add mode the message comes from the parsed type and the stored nicknames are
			// refreshed; in edit mode the separate modify-success message is shown.
			if(m_bIsAddFriend == true)
			{
				alert.putString("msg"  , IwmApiManger.GetApi().GetResultMsg(byParseType));
				IwmApiManger.GetApi().UpdateBuddysNickName(m_Context);
			}
			else
			{
				alert.putString("msg"  ,IwmApiManger.GetApi().GetResultMsg(IwmDefine.MSG_MODIFLY_BUDDYS_SUCCESS));
			}
			msg.setData(alert);
			m_MsgHandler.sendMessage(msg);
			//------------------------
			msg = m_MsgHandler.obtainMessage();
			msg.what = IwmDefine.BACK_TO;
			m_MsgHandler.sendMessage(msg);
		}
		else if(byParseType == IwmDefine.MSG_NETWORK_NOT_CONNECTED || byParseType == IwmDefine.MSG_NETWORK_ERROR)
		{
			this.StopProgressDlg();
			Message msg = m_MsgHandler.obtainMessage();
			msg.what = IwmDefine.SHOW_ALERTDLG;
			Bundle alert = new Bundle();
			alert.putString("title", "錯誤");
			alert.putString("msg"  , IwmApiManger.GetApi().GetResultMsg(byParseType));
			msg.setData(alert);
			m_MsgHandler.sendMessage(msg);						
		}
		else if(byParseType == IwmDefine.MSG_AUTH_FAILED)
		{
			// An auth failure leads, through RESTART_APP in the base class, to a dialog that wipes
			// local data and exits the app.
			this.StopProgressDlg();
			//--------------------------------
			Message msg = m_MsgHandler.obtainMessage();
			msg.what = IwmDefine.RESTART_APP;
			m_MsgHandler.sendMessage(msg);			
		}
		else
		{
			this.StopProgressDlg();
		}
	}
	//=================================================================
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) 
	{
		if(event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_ENTER)
		{
			// Releasing Enter toggles the soft keyboard; returning false still lets the field
			// handle the key itself.
			m_InputManager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS);
		}
		return false;
	}
	//=================================================================
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) 
    {
    	if (keyCode == KeyEvent.KEYCODE_BACK) 
    	{ 
    		// The back key is consumed while a request is pending; otherwise the screen returns
    		// RESULT_OK.
    		if(m_ProgressDlg != null)return true;
    		this.BackTo(Activity.RESULT_OK, new Intent());
    	} 
    	return super.onKeyDown(keyCode, event);
    }
	//=================================================================
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after)
	{}
	//=================================================================
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count)
	{}
	//=================================================================
	@Override
	public void afterTextChanged(Editable s)
	{
		final int nLength = s.length();
		// Pasting 25 characters gives nLength 25, shows the length alert and deletes characters 20
		// to 25; that deletion runs this method again with length 20, which passes without another
		// alert.
		if(nLength > 20)
		{
			//錯誤訊息
			final Message msg = m_MsgHandler.obtainMessage();
			msg.what = IwmDefine.SHOW_ALERTDLG;
			final Bundle alert = new Bundle();
			alert.putString("title", "注意");
			alert.putString("msg"  ,IwmApiManger.GetApi().GetResultMsg(IwmDefine.MSG_NICKNAME_LENGTH_LIMIT));
			msg.setData(alert);
			m_MsgHandler.sendMessage(msg);
			//刪除超過
			s.toString();
			s.delete(20,nLength);
		}
	}
	//=================================================================
}
