/*
 * Shows a non-cancelable dialog whose scrollable text view displays either HTML content or plain
 * asset text, and only its OK button closes it. Callers set content through the setters before
 * show(). onCreate inflates the layout and wires the views, then onStart fills in the text, so
 * onStart relies on onCreate having found the text view.
 */
package com.midero.wellaBex.ui.shared;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.midero.wellaBex.R;

public class About_Dialog extends Dialog implements View.OnClickListener
{	
	private Button	m_confirmButton			= null;
	private TextView m_contentTextView		= null;
	/**
	 * Static, so HTTP content set through any instance is seen by every instance, and once it is
	 * non-null it wins over asset text in onStart.
	 */
	private static String m_strContentHttp	= null;
	private String m_strContentAsset		= null;
		
	public About_Dialog(Context context)
	{
		super(context);
	}
	
	public About_Dialog(Context context, int theme)
	{
		super(context, theme);
	}
	
	public void setHttpContent(String strContent)
	{
		m_strContentHttp = strContent;
	}
	
	public void setAssetContent(String strContent)
	{
		m_strContentAsset = strContent;
	}
	
	public String getHttpContent()
	{
		return m_strContentHttp;
	}
	
	public String getAssetContent()
	{
		return m_strContentAsset;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wellabex_about_dialog);
		// The back key and outside touches cannot close the dialog, so the dismiss in onClick is
		// the only way out.
		setCancelable(false);
        
        m_confirmButton = (Button) findViewById(R.id.buttonOK_about_dialog);
        m_confirmButton.setOnClickListener(this);
        
        m_contentTextView = (TextView) findViewById(R.id.textView_about_content);
        m_contentTextView.setMovementMethod(ScrollingMovementMethod.getInstance());
	}
	
	@Override
	public void onStart()
	{
		if (m_strContentHttp != null)
		{
			m_contentTextView.setText(Html.fromHtml(m_strContentHttp));
		} 
		else
		{
			m_contentTextView.setText(m_strContentAsset);
		}
		
		super.onStart();
	}
	
	public void onClick(View v)
	{
		if (v.getId() == R.id.buttonOK_about_dialog)
		{
			dismiss();
		}
	}
}
