/*
 * Serves as a base LinearLayout for custom screens: it keeps the Context, gives empty hooks for
 * lifecycle, refresh and click events that subclasses override, and shows toasts and alert
 * dialogs. m_ViewHandler routes message codes to the toast, dialog, UpdateView or
 * UpdateViewFromDelete paths, so UI work sent as a Message runs on the handler's thread.
 */
package com.dorbeza.wellaBexMsg.view;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.dorbeza.wellaBexMsg.Manager.IwmDefine;
import com.midero.wellaBex.R;

public class LinearlayoutBase extends LinearLayout implements View.OnClickListener, View.OnTouchListener, AdapterView.OnItemClickListener
{
	public Handler m_BaseHandler = null;
	/**
	 * Kept from the constructor and used to build the alert dialog, the toast and its icon.
	 */
	public Context m_Context = null;

	public LinearlayoutBase(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
		m_Context = context;
	}

	public LinearlayoutBase(Context context) 
	{
		super(context);
		m_Context = context;
	}

	public void inilayout()
	{

	}
	
	public void onClick(View v)
	{
	}

	public void onResume()
	{
		
	}

	public void onPause()
	{
		
	}

	public void OnDestroy()
	{
		
	}
	
	public void UpdateView()
	{

	}

	public void UpdateViewFromDelete()
	{

	}
	
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		
	}

	/**
	 * Returning true marks every touch event passed to this listener as consumed.
	 */
	public boolean onTouch(View v, MotionEvent event)
	{
		return true;
	}

	public void showAlertDlgView(String strTitle, String strMessage)
	{		
        // The dialog cannot be cancelled with back or an outside tap, so its single button, which
        // has no listener, is what dismisses it.
        AlertDialog aDialog = new AlertDialog.Builder(m_Context)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle(strTitle)
                .setMessage(strMessage)
                .setCancelable(false)
                .setPositiveButton("確定", null)
                .create();
        aDialog.show();
	}

	public void ShowToast(String strMsg)
	{
        Toast toast = Toast.makeText(m_Context, strMsg, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0); 
        // This later call replaces the gravity from the line above, centring the toast on both
        // axes.
        toast.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL, 0, 0);
        
		LinearLayout toastView = (LinearLayout)toast.getView();
		ImageView imageCodeProject = new ImageView(m_Context);
		imageCodeProject.setImageResource(R.drawable.toast_ok);
		// The icon goes in at index 0, ahead of the text, and only when the toast exposes a view.
		if (toastView != null) toastView.addView(imageCodeProject, 0);

		toast.show();
	}

	/**
	 * The no-argument Handler binds to the Looper of the thread that builds this view, normally
	 * the UI thread.
	 */
	public Handler m_ViewHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg) 
		{
			switch(msg.what)
			{
			case IwmDefine.VIEWHANDLER_SHOW_TOAST:				
				String strMsg = msg.getData().getString("msg");
				// Null or empty text shows no toast, but the dialog case passes null title or
				// message through unchecked.
				if( strMsg != null && strMsg.length() != 0 )
					ShowToast(strMsg);
				break;

			case IwmDefine.VIEWHANDLER_SHOW_ALERTDLG:				
				String strTitle = msg.getData().getString("title");
				String strMessage = msg.getData().getString("msg");
				showAlertDlgView(strTitle, strMessage);
				break;

			case IwmDefine.VIEWHANDLER_UPDATEVIEW:
				UpdateView();
				break;
				
			case IwmDefine.VIEWHANDLER_DELETE:
				UpdateViewFromDelete();
				break;

			default:
				break;
			}
		}
	};
}
