/*
 * Shows a dialog that cannot be dismissed, asking whether to upload the phone's contact list now
 * or later. The upload button shows a progress dialog and starts Upload_ContactInfo, with this
 * dialog registered as the API's parse listener. Any parse result closes the progress dialog and
 * asks the host handler to switch to the message box view; only the success result also queues a
 * toast first. The wait button and the back key go straight to that view change. The dialog talks
 * to its owner only through the Handler passed to it.
 */
package com.dorbeza.wellaBexMsg.view;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.midero.wellaBex.R;
import com.dorbeza.wellaBexMsg.Manager.IwmApiManger;
import com.dorbeza.wellaBexMsg.Manager.IwmDefine;
import com.dorbeza.wellaBexMsg.Manager.OnHttpReqParseListenr;

public class Upload_BuddysList_Dialog extends Dialog implements View.OnClickListener, OnHttpReqParseListenr, View.OnKeyListener {
	
	Context m_Context = null;
	Handler m_Handler = null;
	
	private Button m_btnUpload = null;
	private Button m_btnwait = null;
	
	private ProgressDialog m_ProgressDialog;
	
	private static final String ALERT_TITLE 			= "手機聯絡資訊";
	private static final String ALERT_CONTENT_SUCCESS 	= "上傳成功!";
	private static final String ALERT_CONTENT_ERROR 	= "上傳失敗，請稍後在試!";
	private static final String ALERT_PROGRESS		  	= "上傳中! 請稍後!";
	
	/**
	 * The context is reused for the progress dialog and the upload call; the handler receives
	 * every toast and view-change message.
	 */
	public Upload_BuddysList_Dialog(Context context, Handler handler, int theme) {
		super(context, theme);
		m_Context = context;
		m_Handler = handler;
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wellabex_msg_upload_buddyslist);
		// Neither back-cancel nor a touch outside closes the dialog, so it is left only through
		// the view change that Skip_Upload requests.
		setCancelable(false);
		setCanceledOnTouchOutside(false);

		m_btnUpload = (Button) findViewById(R.id.contactinfo_upload);
		m_btnUpload.setOnClickListener(this);
		m_btnwait = (Button) findViewById(R.id.contactinfo_wait);
		m_btnwait.setOnClickListener(this);
		IwmApiManger.GetApi().SetHttpReqParseListenr(this);
	
	}
	
	public void onClick(View v) {

		int nViewId = v.getId();
		if (nViewId == m_btnUpload.getId()) 
		{
			ProgressDlg();
			IwmApiManger.GetApi().Upload_ContactInfo(m_Context);
			
		}
		else if (nViewId == m_btnwait.getId()) 
		{
			Skip_Upload();
		}
	}	
	
	private void Skip_Upload() 
	{
		// Builds a CHANGE_VIEW message whose "view" extra is VIEW_MESSAGE_BOX; the owner's handler
		// carries out the switch.
		Message msg = m_Handler.obtainMessage();
		
		Bundle bundle = new Bundle();
		bundle.putInt("view", IwmDefine.VIEW_MESSAGE_BOX);
		msg.what = IwmDefine.CHANGE_VIEW;
		msg.setData(bundle);
		m_Handler.sendMessage(msg); 
	}
	
	public void ProgressDlg() {
		m_ProgressDialog = ProgressDialog.show(m_Context, ALERT_TITLE,
				ALERT_PROGRESS, false, false);
		m_ProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
			}
		});
	}
	
	public void progressDlgDismiss() 
	{
		if( m_ProgressDialog != null )
		{
			m_ProgressDialog.dismiss();
			m_ProgressDialog = null;
		}
	}

	@Override
	public void OnHttpResponParseOk(Byte byParseType) {
		// Both branches dismiss the progress dialog and move on to the message box. A failed
		// upload gets no alert, only the view change.
		if ( byParseType == IwmDefine.MSG_ADD_BUDDYS_SUCCESS ) // 上傳聯絡人清單成功
		{
			progressDlgDismiss();
			
			Message msg = m_Handler.obtainMessage();
			msg.what = IwmDefine.SHOW_TOAST;
			Bundle alert = new Bundle();
			alert.putString("msg", "上傳成功");
			msg.setData(alert);
			m_Handler.sendMessage(msg); 
			
			Skip_Upload();
		}
		else
		{
			progressDlgDismiss();
			
			Skip_Upload();
		}
	}

	@Override
	public void OnMessageRespon(Byte byParseType, int nDataCount) {

		
	}
	
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		boolean bFlag = false;
		// Back closes any progress dialog and skips the upload, and the event is reported handled;
		// other keys fall through to Dialog.onKeyDown.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			progressDlgDismiss();
			Skip_Upload();
			bFlag = true;
		}
		else
		{
			bFlag = super.onKeyDown(keyCode, event);
		}

		return bFlag;
	}
	
}
