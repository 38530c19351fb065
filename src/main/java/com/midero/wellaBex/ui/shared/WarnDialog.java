/*
 * Shows a message with up to two buttons in an untitled dialog that can't be cancelled, and
 * reports the choice to an optional OnWarnDialogListener. Set the texts through the setters before
 * the dialog is first shown, because onCreate reads them once to build the view. A null button
 * text hides that button.
 */
package com.midero.wellaBex.ui.shared;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.midero.wellaBex.R;

public class WarnDialog extends Dialog implements android.view.View.OnClickListener 
{
	public interface OnWarnDialogListener
	{
		public void onWarnDialog_Confirm();
		public void onWarnDialog_Cancel();
	}
	private String 		m_strContent = null;
	private String 		m_strConfirm = null;
	private String 		m_strCancel = null;
	private OnWarnDialogListener m_onWarnDialogListener = null;
	
	public WarnDialog(Context context, OnWarnDialogListener onWarnDialogListener) 
	{
		super(context);
		// The back key and touches outside are ignored, so the dialog closes only through onClick.
		setCancelable(false);
		setCanceledOnTouchOutside(false);
		// This has to run before onCreate calls setContentView, because Android requires window
		// features to be requested first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		m_onWarnDialogListener = onWarnDialogListener;
	}	
	public void setContentText(String strContent)
	{
		m_strContent = strContent;
	}
	public void setConfirmText(String strConfirm)
	{
		m_strConfirm = strConfirm;
	}
	public void setCancelText(String strCancel)
	{
		m_strCancel = strCancel;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wellabex_dialog_warn);
		
		TextView textView = (TextView)findViewById(R.id.textView_Content);
		textView.setText(m_strContent);
		
		Button button = (Button)findViewById(R.id.button_Yes);
		// Only visible buttons get this dialog as their click listener, so onClick never receives
		// a hidden button.
		if (m_strConfirm != null)
		{
			button.setOnClickListener(this);
			button.setText(m_strConfirm);
		}
		else
		{
			button.setVisibility(View.GONE);
		}
		
		button = (Button)findViewById(R.id.button_No);
		if (m_strCancel != null)
		{
			button.setOnClickListener(this);
			button.setText(m_strCancel);
		}
		else
		{
			button.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) 
	{
		final int viewID = v.getId();
		
		if (viewID == R.id.button_Yes)
		{
			// The listener runs before dismiss; with a null listener the button only dismisses the
			// dialog.
			if (m_onWarnDialogListener != null)
				m_onWarnDialogListener.onWarnDialog_Confirm();
			
			dismiss();
		}
		else if (viewID == R.id.button_No)
		{
			if (m_onWarnDialogListener != null)
				m_onWarnDialogListener.onWarnDialog_Cancel();
			
			dismiss();
		}
	}
	
}
