/*
 * Runs the messaging home screen. On create it binds shared preferences, the database and itself
 * as HTTP parse listener, then picks a start view by whether a stored "Guid" exists. m_nViewType
 * selects what ChangeView shows: full views replace the content of m_Mainlayout, while the
 * register, check and upload cases open dialogs. Each switch first pauses and tears down the
 * current views and dialogs, then resumes the new one. An unregistered device waits behind a
 * progress dialog for a validation reply, and OnHttpResponParseOk then posts CHANGE_VIEW to
 * m_MsgHandler. ChangeActivity and launch notifications open child activities, whose
 * RESULT_FIRST_USER replies can set a new view.
 */
package com.dorbeza.wellaBexMsg.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.LinearLayout;

import com.midero.wellaBex.R;
import com.dorbeza.wellaBexMsg.Manager.IWMSGDatabase;
import com.dorbeza.wellaBexMsg.Manager.IwmApiManger;
import com.dorbeza.wellaBexMsg.Manager.IwmAppInfo;
import com.dorbeza.wellaBexMsg.Manager.IwmDefine;
import com.dorbeza.wellaBexMsg.Manager.IwmFGManger;

public class WellaBexMsg_MainActivity extends WellaBexMsg_BaseActivity{
	
	private LinearLayout m_Mainlayout = null;
	
	private Welcome_View m_layout_WelcomeView = null;
	private MessageList_View m_layout_MessageBoxView = null;
	private Buddys_ContactList_View m_layout_FriendContactList = null;
	
	private Register_Dialog m_Dialog_RegisterInfo = null;
	private Register_DoValid_Dialog m_Dialog_RegisterInfoCheck = null;
	private Upload_BuddysList_Dialog m_Dialog_Upload_ContactInfo = null;
	
	/**
	 * Kept as "" rather than null so ParseNotification can call length() on it; it is cleared once
	 * handled so it is acted on at most once.
	 */
	private String m_strNotification = "";
	
	/**
	 * Non-null only while the device validation request is outstanding; OnHttpResponParseOk
	 * dismisses it and sets it back to null.
	 */
	private ProgressDialog	m_progressDialog = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wellabex_msg_mainlayout);
		
		m_Mainlayout = (LinearLayout) findViewById(R.id.main_activity_layout);
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		m_Mainlayout.setLayoutParams(param);
		
		// With this flag true, onKeyDown treats Back as exiting the app.
		IwmFGManger.getInstance().SetIsExitApp(true);
		
		// OnHttpResponParseOk clears this listener again after the validation reply.
		IwmApiManger.GetApi().SetHttpReqParseListenr(this);
		
		// Set only when absent, so an existing preferences object is reused; CheckRegisterType
		// reads from it, so this must run first.
		if(IwmAppInfo.getInfo().getSharedPreferences() == null)
			IwmAppInfo.getInfo().SetSharedPreferences(getSharedPreferences("iWMUserInfo", Context.MODE_PRIVATE));
		
		m_Context = this;
		
		// Read before any view is built; ParseNotification in onResume acts on it later.
		GetNotificationInfo();
		
		IwmApiManger.GetApi().SetDataBase(new IWMSGDatabase(getApplicationContext()));
		
		// Both branches show the view CheckRegisterType chose, and only an unregistered device
		// also sends the validation request.
		if(CheckRegisterType())
			ChangeView();
		else
		{
			ChangeView();
			
			if(m_progressDialog == null)
			{
				// The last argument makes the dialog non-cancelable, so it stays until the reply
				// dismisses it.
				m_progressDialog = ProgressDialog.show(m_Context, "註冊驗證中", "請稍後...!", false, false);
				m_progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

					@Override
					public void onCancel(DialogInterface dialog) {
						
					}
				});
			}
			// the dialog is up before the request starts, so a quick reply finds it to dismiss
			IwmApiManger.GetApi().IwmDOVALIDBYDEVICEIDReq(m_Context);
		}
			
	}
		
	/**
	 * Also sets m_nViewType. For example, a stored Guid "g1" has length 2, giving VIEW_MESSAGE_BOX
	 * and true; a missing key returns the default "", length 0, giving VIEW_WELCOME and false.
	 */
	private Boolean CheckRegisterType()
	{
		Boolean bCheckPass = false;
		
		String	strGuid = IwmAppInfo.getInfo().getSharedPreferences().getString("Guid", "");
		
		if(strGuid.length() > 0)
		{
			// registered: go straight to the message list
			m_nViewType = IwmDefine.VIEW_MESSAGE_BOX;
			bCheckPass = true;
		}
		else
			m_nViewType = IwmDefine.VIEW_WELCOME;
		
		return bCheckPass;
	}

	@Override
	public void ChangeView()
	{
		// The old view is paused and destroyed and any dialog dismissed before the new one is
		// made; the dialog cases leave m_Mainlayout's children as they are.
		ViewOnPause();
		ResetView();
		switch(m_nViewType)
		{
		case IwmDefine.VIEW_WELCOME:
			{
				m_Mainlayout.removeAllViews();
				
				m_layout_WelcomeView = new Welcome_View(m_Context, m_MsgHandler);
				LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
				m_layout_WelcomeView.setLayoutParams(param);
				m_Mainlayout.addView(m_layout_WelcomeView);
			}
			break;
		case IwmDefine.VIEW_REGISTER:
			{
				m_Dialog_RegisterInfo = new Register_Dialog(m_Context, m_MsgHandler, R.style.wellabex_FullHeightDialog);
				m_Dialog_RegisterInfo.show();
			}
			break;
		case IwmDefine.VIEW_REGISTER_CHECK:
			{
				m_Dialog_RegisterInfoCheck = new Register_DoValid_Dialog(m_Context, m_MsgHandler, R.style.wellabex_FullHeightDialog);
				m_Dialog_RegisterInfoCheck.show();
			}
			break;
		case IwmDefine.VIEW_UPLOADCONTACT:
			{
				m_Dialog_Upload_ContactInfo = new Upload_BuddysList_Dialog(m_Context, m_MsgHandler, R.style.wellabex_FullHeightDialog);
				m_Dialog_Upload_ContactInfo.show();
			}
			break;
		case IwmDefine.VIEW_MESSAGE_BOX:
			{
				m_Mainlayout.removeAllViews();
				
				m_layout_MessageBoxView = new MessageList_View(m_Context, m_MsgHandler);
				LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
				m_layout_MessageBoxView.setLayoutParams(param);
				m_Mainlayout.addView(m_layout_MessageBoxView);
			}
			break;
		case IwmDefine.VIEW_FRIEND_LIST:
			{
				m_Mainlayout.removeAllViews();
				
				m_layout_FriendContactList  = new Buddys_ContactList_View(m_Context, m_MsgHandler, IwmDefine.VIEW_TYPE_NORMAL, IwmDefine.FRIEND_VIEW_TYPE_0);
				LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
				m_layout_FriendContactList.setLayoutParams(param);
				m_Mainlayout.addView(m_layout_FriendContactList);
			}
			break;
		}
		// After ResetView only the view created above is non-null, so only it is resumed; the
		// dialog cases resume nothing.
		ViewOnResume();
	}
	
	@Override
	public void ChangeActivity(Message msg) 
	{
		Intent intent = new Intent(); 
		
		// Both keys default to 0, so a message without "activity" opens SendOnlyNewMsg_Activity.
		final int nActivity = msg.getData().getInt("activity", 0);
		final int nFromType = msg.getData().getInt("From", 0);
		
		switch(nActivity)
		{
		case 0:
			{
				intent.setClass(this, SendOnlyNewMsg_Activity.class);
			}
			break;
		case 1:
			{
				String strName = msg.getData().getString("name");
				String strPhone = msg.getData().getString("phone");
				
				Log.d("IWowMsglog", "IWowMsglog"+"-"+strName+"-"+strPhone);
				
				Bundle contactinfo = new Bundle();   
				contactinfo.putString("name", strName);   
				contactinfo.putString("phone", strPhone);
				// ParseNotification puts no "From" in its bundle, so a conversation opened from a
				// notification receives 0 here.
				contactinfo.putInt("From", nFromType);
				intent.putExtras(contactinfo);
				intent.setClass(this, Conversation_Activity.class);

			}
			break;
		}
		
		Log.d("IWowMsglog", "IWowMsglog"+"-startActivityForResult");
		
		// Both targets use request code 0; onActivityResult decides by result code only.
		startActivityForResult(intent, 0);
		// The slide animation applies only to the new-message screen.
		if(nActivity == 0)
			overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
	}
	
	
	public void GetNotificationInfo()
	{
		Bundle extras = getIntent().getExtras();
		String strNotification = (extras != null) ? extras.getString("Notification") : null;
		m_strNotification = (strNotification != null) ? strNotification : "";
	}
	
	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) 
	{
		 // Back is always reported as handled (true), whichever branch runs.
		 boolean bRet = true;
		 if (keyCode == KeyEvent.KEYCODE_BACK)
		 {
			if(IwmFGManger.getInstance().GetIsExitApp())
			{
				setExitApp(true);
			    super.onKeyDown(keyCode, event);
			}
			else 
			    BackTo(RESULT_OK, new Intent());
		 }
		 else
		     bRet = super.onKeyDown(keyCode, event);
			
		 return bRet;
	}
	
	@Override
	protected void BackTo(int resultCode, Intent intent) 
	{
		// Only the friend list has a step back, which returns to the message box; in any other
		// view this does nothing.
		switch(m_nViewType)
		{	
		case IwmDefine.VIEW_FRIEND_LIST:
			{
				m_nViewType = IwmDefine.VIEW_MESSAGE_BOX;
				ChangeView();
			}
			break;
		}
	}
	
	/**
	 * Dialogs are dismissed and views get OnDestroy, then each field is nulled so ViewOnPause,
	 * ViewOnResume and later resets skip them.
	 */
	public void ResetView()
	{
		if(m_Dialog_RegisterInfo != null)
		{
			m_Dialog_RegisterInfo.dismiss();
			m_Dialog_RegisterInfo = null;
		}
			
		if(m_Dialog_RegisterInfoCheck != null)
		{
			m_Dialog_RegisterInfoCheck.dismiss();
			m_Dialog_RegisterInfoCheck = null;
		}
			
		if(m_Dialog_Upload_ContactInfo != null)
		{
			m_Dialog_Upload_ContactInfo.dismiss();
			m_Dialog_Upload_ContactInfo = null;
		}
			
		if(m_layout_WelcomeView != null)
		{
			m_layout_WelcomeView.OnDestroy();
			m_layout_WelcomeView = null;
		}
			
		if(m_layout_MessageBoxView != null)
		{
			m_layout_MessageBoxView.OnDestroy();
			m_layout_MessageBoxView = null;
		}
			
		if(m_layout_FriendContactList != null)
		{
			m_layout_FriendContactList.OnDestroy();
			m_layout_FriendContactList = null;
		}
	}
	
	public void ViewOnResume()
	{
		if(m_layout_WelcomeView != null)
			m_layout_WelcomeView.onResume();
			
		if(m_layout_MessageBoxView != null)
			m_layout_MessageBoxView.onResume();
			
		if(m_layout_FriendContactList != null)
			m_layout_FriendContactList.onResume();
	}
	
	public void ViewOnPause()
	{
		if(m_layout_WelcomeView != null)
			m_layout_WelcomeView.onPause();
			
		if(m_layout_MessageBoxView != null)
			m_layout_MessageBoxView.onPause();
			
		if(m_layout_FriendContactList != null)
			m_layout_FriendContactList.onPause();
	}
	
	/**
	 * Example: "A(123)\nhi" gives the first line "A(123)"; nStart is 1, the name is "A", and the
	 * phone runs from index 2 up to the last character, dropping ")", to give "123". Without "(",
	 * or with it at index 0, name and phone both get the whole line. Text with no "\n" is never
	 * handled.
	 */
	public void ParseNotification()
	{
		if(m_strNotification.length() > 0)
		{
			int nIdx = m_strNotification.indexOf("\n"); 
			if(nIdx != -1)
			{
				String strName = "";
				String strPhone = "";
				
				// first line is "name(phone)" or just the sender
				String strTemp = m_strNotification.substring(0, nIdx);
				
				int nStart = strTemp.indexOf("(");
				
				if(nStart > 0)
				{
					strName = strTemp.substring(0, nStart);
					strPhone = strTemp.substring(nStart + 1, strTemp.length() - 1);
				}
				else
				{
					strName = strTemp;
					strPhone = strTemp;
				}
				
				Message msg = m_MsgHandler.obtainMessage();
				Bundle bundle = new Bundle();
				bundle.putInt("activity", 1);
				bundle.putString("name", strName);
				bundle.putString("phone", strPhone);
				msg.setData(bundle);
				msg.what = IwmDefine.CHANGE_ACTIVITY;
				
				// Cleared before sending so a later onResume does not open the same conversation
				// again.
				m_strNotification = "";
				
				m_MsgHandler.sendMessage(msg);
			}
		}
	}
	
	@Override
	protected void onResume() {
	  super.onResume();
	  ViewOnResume();
	  // Runs after the views resume, so a notification that launched the activity opens its
	  // conversation.
	  ParseNotification();
	}

	@Override
	protected void onPause() {
	   super.onPause();
	   ViewOnPause();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{   
		// A RESULT_FIRST_USER reply carries a "ViewType" extra, which becomes the view shown next.
		if( RESULT_FIRST_USER==resultCode )
		{
			Log.d("IWowMsglog", "IWowMsglog"+"-RESULT_FIRST_USER");
			m_nViewType = data.getExtras().getInt("ViewType");
			ChangeView();
		}
		else if( RESULT_OK==resultCode )
		{
			Log.d("IWowMsglog", "IWowMsglog"+"-RESULT_OK");
		}
	}

	//overwrite for callback 
	@Override
	public void OnHttpResponParseOk(Byte byParseType)
	{
		// Dismissed for every reply type, success or not.
		if(m_progressDialog != null)
		{
			m_progressDialog.dismiss();
			m_progressDialog = null;
		}
		
		if(byParseType == IwmDefine.MSG_DOVALIDBYDEVICEID_SUCCESS)
			m_nViewType = IwmDefine.VIEW_MESSAGE_BOX;
		else
		{
			// Any result other than success counts as unregistered: the database is closed, app
			// info is reset, and the preferences and a fresh database are bound again as in
			// onCreate.
			m_nViewType = IwmDefine.VIEW_WELCOME;
			
			IwmApiManger.GetApi().GetIWMSGDatabaseApi().closeDB();
		
			ReSetAppInfo();
		
			if(IwmAppInfo.getInfo().getSharedPreferences() == null)
				IwmAppInfo.getInfo().SetSharedPreferences(getSharedPreferences("iWMUserInfo", Context.MODE_PRIVATE));
			IwmApiManger.GetApi().SetDataBase(new IWMSGDatabase(getApplicationContext()));
		}
		
		// Clears the listener set in onCreate once the validation reply is handled.
		IwmApiManger.GetApi().SetHttpReqParseListenr(null);
		
		// The chosen view type is posted to m_MsgHandler as a CHANGE_VIEW message instead of
		// calling ChangeView here.
		Message msg = m_MsgHandler.obtainMessage();
		Bundle bundle = new Bundle();
		bundle.putInt("view", m_nViewType);
		msg.what = IwmDefine.CHANGE_VIEW;
		msg.setData(bundle);
		
		m_MsgHandler.sendMessage(msg);
	}

	@Override
	public void OnMessageRespon(Byte byParseType, int nDataCount) 
	{
		
	}

}
