/*
 * Shows a yes/no prompt asking whether to leave the app, with the app name read from string
 * resources. The yes button does not close the dialog. Instead it posts an EXIT_APP message to the
 * handler passed in at construction, so the exit itself is done by whoever owns that handler. The
 * no button only dismisses the dialog.
 */
package com.midero.wellaBex.ui.shared;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.midero.wellaBex.R;
import com.midero.wellaBex.viewShare.ViewHandlerDefine;

public class ExitApp_Dialog extends Dialog implements android.view.View.OnClickListener{    
	
	private Context m_Context = null;
	/**
	 * Receives the exit request. It is used without a null check when yes is tapped, so callers
	 * must pass a handler.
	 */
	private Handler m_ReturnHandler = null;	
	
	private TextView m_message = null;
	
	private Button b_yes;
	private Button b_no;
	
	/**
	 * Same as the other constructor, but applies the given theme resource to the dialog.
	 */
	public ExitApp_Dialog(Context context,int theme, Handler histHandler)
	{
		super(context,theme);
		m_Context = context;
		m_ReturnHandler = histHandler;
	} 

	public ExitApp_Dialog(Context context, Handler histHandler) {
		super(context);
		m_Context = context;
		m_ReturnHandler = histHandler;
	} 

    /** Called when the dialog is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
    	super.onCreate(savedInstanceState);
    	setContentView(R.layout.wellabex_exitapp_dialog);
    	
    	/* init UI */
    	m_message = (TextView)findViewById(R.id.textView_exitappdialog_message);
    	b_yes=(Button)findViewById(R.id.button_exitappdialog_yes);
    	b_no=(Button)findViewById(R.id.button_exitappdialog_no);
    	
    	/* set UI */
    	m_message.setText( String.format("您是否要離開%s", getContext().getResources().getString(R.string.wellabex_app_name)) );
    	b_yes.setText(String.format("離開%s", getContext().getResources().getString(R.string.wellabex_app_name)) );
    	
    	/* register */
    	b_yes.setOnClickListener(this);
		b_no.setOnClickListener(this);
    }

	@Override
	public void onClick(View v) {
		
		int viewID = v.getId();
	
		// One listener serves both buttons, so the clicked view's id selects the action.
		if( viewID == R.id.button_exitappdialog_yes )
        {
            Message message = new Message();
            message.what = ViewHandlerDefine.EXIT_APP;
            
			m_ReturnHandler.sendMessage(message);
		}
        else if( viewID == R.id.button_exitappdialog_no )
        {
			dismiss();
		}
	}
}
