/*
 * Confirmation dialog that cannot be cancelled and shows a title and scrollable content. Set the
 * title, content and optional next dialog before show, because onCreate copies them into the
 * views. Pressing confirm sets m_bIsConfirmed, shows the next dialog if one is set, and dismisses
 * this one, so several statements can be chained in order.
 */
package com.midero.wellaBex.ui.shared;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.midero.wellaBex.R;

public class Statement_Dialog extends Dialog implements View.OnClickListener {

	TextView m_titleTextView;
	TextView m_contenTextView;
	Button m_confirmButton;
	
	Context m_context;
	
	Statement_Dialog m_nextDialog;
	Statement m_statement;
	
	String m_strTitle;
	String m_strContent;
	
	boolean m_bIsConfirmed;
	
	public Statement_Dialog(Context context) {
		super(context);
		m_context = context;
		m_nextDialog = null;
		m_statement = Statement.getInstance();
		m_bIsConfirmed = false;
		m_strContent = null;
	}

	public Statement_Dialog(Context context, int theme) {
		super(context, theme);
		m_context = context;
		m_nextDialog = null;
		m_statement = Statement.getInstance();
		m_bIsConfirmed = false;
		m_strContent = null;
	}
	
	public void setNextDialog(Statement_Dialog nextDialog)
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
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wellabex_statement_dialog);
		
		// Back and outside touches cannot dismiss the dialog; only the confirm button closes it.
		setCancelable(false);
		
		m_confirmButton = (Button)findViewById(R.id.statement_content_confirm_button);
		m_confirmButton.setOnClickListener(this);
		
		m_titleTextView = (TextView)findViewById(R.id.statement_title_textView);
		m_titleTextView.setText(m_strTitle);
		
		m_contenTextView = (TextView)findViewById(R.id.statement_content_textView);
		m_contenTextView.setText(m_strContent);
		m_contenTextView.setMovementMethod(ScrollingMovementMethod.getInstance());
	}

	@Override
	public void onClick(View v) {
		int iId = v.getId();
		// Clicks from other views are ignored.
		if (iId == R.id.statement_content_confirm_button) {
			m_bIsConfirmed = true;
			if(m_nextDialog != null)
				m_nextDialog.show();
			this.dismiss();
		}
	}
	
	@Override
	public boolean onKeyDown(int iKeyCode, KeyEvent event) {
		if (KeyEvent.KEYCODE_BACK == iKeyCode) {
			// Back reads the stored confirmation, then falls through to default key handling;
			// because the dialog is not cancellable, that does not close it.
			m_statement.isStatementConfirmed();
		}
		return super.onKeyDown(iKeyCode, event);
	}
}
