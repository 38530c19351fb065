/*
 * Android dialog that shows a title and scrollable statement text and reports confirmation through
 * an optional Handler. Callers set the title and content before the dialog is first shown, because
 * onCreate copies them into the views only once. Pressing confirm posts a CHANGE_VIEW message that
 * asks for the register view and closes the dialog; the back button only closes it.
 */
package com.dorbeza.wellaBexMsg.view.shared;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dorbeza.wellaBexMsg.Manager.IwmDefine;
import com.midero.wellaBex.R;

public class Awm_Statement_Dialog extends Dialog implements  View.OnClickListener{
	Context				m_context;
	private boolean				m_bIsConfirmed;
	private Button				m_confirmButton				= null;
	private ImageButton			m_ibBack					= null;
	private TextView			m_titleTextView				= null;
	private TextView			m_contenTextView			= null;
	Awm_Statement_Dialog m_nextDialog;
	private String				m_strContent;
	private String				m_strTitle;
	/**
	 * Set only by the three-argument constructor; otherwise it stays null, and confirm just
	 * dismisses.
	 */
	private Handler m_handler;
	public Awm_Statement_Dialog(Context context) {
		super(context);
		m_context = context;
		m_nextDialog = null;
		m_bIsConfirmed = false;
		m_strContent = null;
	}

	public Awm_Statement_Dialog(Context context, int theme) {
		super(context, theme);
		m_context = context;
		m_nextDialog = null;
		m_bIsConfirmed = false;
		m_strContent = null;
	}
	
	public Awm_Statement_Dialog(Context context,Handler handler, int theme) {
		super(context, theme);
		m_context = context;
		m_nextDialog = null;
		m_bIsConfirmed = false;
		m_strContent = null;
		m_handler=handler;
	}
	
	public void setNextDialog(Awm_Statement_Dialog nextDialog)
	{
		m_nextDialog = nextDialog;
	}
	
	public void setStatementTitle(String strTitle)
	{
		m_strTitle = strTitle;
	}
	
	public void setContent(String strContent)
	{
		m_strContent = strContent;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wellabex_msg_statment_dialog);
		// Lets the back key cancel the dialog, in addition to the back button.
		setCancelable(true);
		this.m_confirmButton = (Button)findViewById(R.id.awm_statement_Confirm);
		this.m_confirmButton.setOnClickListener(this);
		this.m_ibBack = (ImageButton)findViewById(R.id.awm_statement_Goback_imagebutton);
		this.m_ibBack.setOnClickListener(this);
		this.m_titleTextView = (TextView)findViewById(R.id.awm_statement_title);
		// A null title or content leaves the view empty.
		this.m_titleTextView.setText(m_strTitle);
		this.m_contenTextView = (TextView)findViewById(R.id.awm_statement_context);		
		this.m_contenTextView.setText(m_strContent);
		// Lets long statement text scroll inside the TextView.
		this.m_contenTextView.setMovementMethod(ScrollingMovementMethod.getInstance());
	}			

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		if (viewId == R.id.awm_statement_Confirm)
		{
				// Set before the message is sent and not reset if the dialog is shown again.
				m_bIsConfirmed = true;
				if (this.m_handler != null)
				{
				// The receiver reads the target view from the "view" key; sendMessage only queues
				// the message, so it is handled on the handler's thread, not inside this click.
				Message msg =this.m_handler.obtainMessage();
    			Bundle bundle = new Bundle();
				bundle.putInt("view", IwmDefine.VIEW_REGISTER);
    			msg.what=IwmDefine.CHANGE_VIEW;
    			msg.setData(bundle);
    			this.m_handler.sendMessage(msg);
				}
				this.dismiss();				
		}
		else if (viewId == R.id.awm_statement_Goback_imagebutton)
		{
				this.dismiss();
		}
	}
	
}
