/*
 * Base activity for the message screens. It sets m_Context and owns m_MsgHandler, through which
 * subclasses and network callbacks request UI work by message code: switch view, switch activity,
 * restart after an auth failure, show a toast or alert, or go back. Arguments travel in the
 * message's data Bundle under "view", "title" and "msg". The hooks ChangeView, ChangeActivity,
 * UpdateView, GetContactInfo and the listener callbacks are empty here, and subclasses override
 * the ones they need. ReSetAppInfo deletes the local message database file and clears the stored
 * preferences.
 */
package com.dorbeza.wellaBexMsg.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.midero.wellaBex.R;
import com.midero.wellaBex.ui.activity.BaseActivity;
import com.midero.wellaBex.viewShare.ViewHandlerDefine;
import com.midero.utility.PushConfig;
import com.dorbeza.wellaBexMsg.Manager.IwmApiManger;
import com.dorbeza.wellaBexMsg.Manager.IwmAppInfo;
import com.dorbeza.wellaBexMsg.Manager.IwmDefine;
import com.dorbeza.wellaBexMsg.Manager.IwmFGManger;
import com.dorbeza.wellaBexMsg.Manager.OnHttpReqParseListenr;

import java.io.File;

/**
 * 做訊息跳躍
 *
 */
public class WellaBexMsg_BaseActivity extends BaseActivity implements View.OnClickListener,OnHttpReqParseListenr
{
	/**
	 * Updated from CHANGE_VIEW messages before ChangeView runs; defaults to VIEW_WELCOME.
	 */
	public int        m_nViewType              = IwmDefine.VIEW_WELCOME; 
    /**
     * Set to this activity in onCreate unless it already holds a value.
     */
    public Context  m_Context=null;
    protected PushConfig  m_pushConfig=null;
	//=============================================================================
	public Handler m_MsgHandler = new Handler()
	{ 
		public void handleMessage(Message msg)
		{  
			switch (msg.what)
			{
			case IwmDefine.CHANGE_VIEW:
			  {
				   //---------------------
				   m_nViewType = msg.getData().getInt("view", IwmDefine.VIEW_WELCOME);
				   //-----------------
				   ChangeView();
			  }
			  break;
			case IwmDefine.CHANGE_ACTIVITY:
				{
					ChangeActivity(msg);
				}
				break;
			case IwmDefine.RESTART_APP:
			{
			  final AlertDialog dialog = 
			    IwmFGManger.getInstance().newAlertDialog(m_Context,"挖友訊息驗證錯誤", "請重新啟動愛挖寶並重新進行註冊！",
			    new DialogInterface.OnClickListener() 
			     {
					@Override
					public void onClick(DialogInterface dialog,
							int which) 
					{
						// The database is closed before ReSetAppInfo deletes its file; EXIT_APP
						// then goes to m_BaseHandler, which comes from BaseActivity.
						IwmApiManger.GetApi().GetIWMSGDatabaseApi().closeDB();
				        ReSetAppInfo();
				        Message msg = m_BaseHandler.obtainMessage();
						msg.what = ViewHandlerDefine.EXIT_APP;
				        m_BaseHandler.sendMessage(msg);
					}
			      });
				  dialog.show();	
		    }
		    break;
			case IwmDefine.SHOW_TOAST:
			{
				//----------------------------------------
				String strMsg = msg.getData().getString("msg");
				WellaBexMsg_BaseActivity.this.ShowToast(strMsg);
			}
            break;
			case IwmDefine.SHOW_ALERTDLG:
			{
				String strTitle = msg.getData().getString("title");
				String strMsg   = msg.getData().getString("msg");
				showAlertDlgView(strTitle,strMsg);
			}
		    break;
			case IwmDefine.BACK_TO:
			{
				WellaBexMsg_BaseActivity.this.BackTo(Activity.RESULT_OK, new Intent());
		    }
		    break;
			// Codes not listed here go to the default Handler behaviour.
			default:
				super.handleMessage(msg);
			break;		
			} 
		}
	}; 
	//=====================================================================
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		if(m_Context == null)  m_Context = this;
	}
	//=================================================================
	//重新設定 AppInfo
	public void ReSetAppInfo()
	{
	        // The database path is the app's external files directory, or the external storage
	        // root when that is unavailable, plus "/IwowMsg/iWMSGDatabase.db".
	        final File ExternalDir = m_Context.getExternalFilesDir(null);
	        String Path = (ExternalDir != null) ? ExternalDir.toString() : null;
	        if (Path == null || Path.equals("")) Path = Environment.getExternalStorageDirectory().getAbsolutePath();
			String strDataBasePath = Path + "/IwowMsg/"+"iWMSGDatabase.db";
			final File Db = new File(strDataBasePath);
			if(Db.exists())
			{
				Db.delete();
			}
			//-----------------------------------------
			if(IwmAppInfo.getInfo().getSharedPreferences() != null)
	        {
				SharedPreferences.Editor editor =IwmAppInfo.getInfo().getSharedPreferences().edit();           
	            editor.clear();
		        editor.commit(); 
	        }
	}
	private void showAlertDlgView(String strTitle,String strMessage)
	{
		//-------------------
		final AlertDialog aDialog = new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_alert)
	                 .setTitle(strTitle).setMessage(strMessage)
	                 .setPositiveButton("確定", null).create();
		aDialog.show();
	}
	//=================================================================
	private void ShowToast(String strMsg)
	{
		//-----------
		final Toast toast = Toast.makeText(m_Context,strMsg, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);   //設置提示框位置，配合後面兩個參數
		// This second call replaces the first one, so the toast ends up centred both ways.
		toast.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL, 0, 0);
		final LinearLayout toastView = (LinearLayout)toast.getView();
		final ImageView imageCodeProject = new ImageView(m_Context);
		imageCodeProject.setImageResource(R.drawable.toast_ok);
		// The check icon is added in front of the text only when the toast has a view to add it
		// to.
		if (toastView != null) toastView.addView(imageCodeProject,0);
		//---------------------
		toast.show();
	}
	//=============================================================================
	public void ChangeView()
	{}
	//=============================================================================
	public void ChangeActivity(Message msg)
	{}
	//=============================================================================
	public void UpdateView()
	{}
	//=============================================================================
	public void UpdateView_Delete()
	{
	}
	//=================================================================
	public void GetContactInfo()
	{}
	@Override
	public void onClick(View v) {}
	@Override
	public void OnHttpResponParseOk(Byte byParseType) {}
	@Override
	public void OnMessageRespon(Byte byParseType, int nDataCount) {}
	//=================================================================
	@Override
	public void startActivityForResult(Intent intent, int r)
	{
	    super.startActivityForResult(intent, r);
	}
	//=================================================================
}
