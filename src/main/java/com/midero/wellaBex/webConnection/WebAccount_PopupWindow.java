/*
 * Shows a focused popup saying when the account in WebAccountData expires, using the shared
 * web-account layout with only a relabelled confirm button. Confirming posts
 * Web_ACCOUNT_POPUPWINDOW_CLOSE to the caller's Handler and dismisses the popup.
 * WebAccountDisable_Dialog posts the same code, so one handler case can serve both.
 */
package com.midero.wellaBex.webConnection;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import wellabex.object.TheApp;

import com.midero.wellaBex.R;
import com.midero.wellaBex.viewShare.ViewHandlerDefine;

public class WebAccount_PopupWindow extends PopupWindow implements android.view.View.OnClickListener  {
	private Context					m_Context					= null;
	private View					m_View						= null;
	private LinearLayout			m_body						= null;
	private LayoutInflater			inflate						= null;
	private WebAccountData			m_Data						= null;
	private Handler					m_ReturnHandler				= null;
	
	private TextView				m_message					= null;
	private Button					b_yes						= null;
	private Button					b_no						= null;
	
	public WebAccount_PopupWindow(Context context,View View,Handler ReturnHandler ,WebAccountData Data)
	{
		super(context);
		m_Context = context;
		m_View = View;
		m_Data = Data;
		m_ReturnHandler = ReturnHandler;
		
		inflate = LayoutInflater.from(m_Context);
		m_body = (LinearLayout) inflate.inflate(R.layout.wellabex_webaccount_popupwindow, null);
		this.setContentView(m_body);
		// Sized from the screen as width less 50 and height less 100 pixels, so a 720 by 1280
		// screen gives 670 by 1180.
		this.setWidth(TheApp.getTheApp().getScreenWith()-50);
		this.setHeight(TheApp.getTheApp().getScreenHigh()-100);
		this.setFocusable(true);
		this.setOutsideTouchable(false);
		
		this.m_message = (TextView) m_body.findViewById(R.id.textView_webaccount_message);
		// Data must be non-null here; a missing ExpiredDate leaves a blank in the sentence.
		String message = "您的帳號於"+m_Data.getExpiredDate()+"到期";
		this.m_message.setText(message);
		
		b_yes = (Button) m_body.findViewById(R.id.button_web_account_yes);
		b_yes.setText("確定");
		b_yes.setOnClickListener(this);
		b_no =(Button) m_body.findViewById(R.id.button_web_account_no);
		b_no.setVisibility(android.view.View.GONE);
	}

	@Override
	public void onClick(View v) 
	{	
		int BId = v.getId();
		// Only the confirm button is visible, so this is the only branch, and other clicks are
		// ignored.
		if(BId == R.id.button_web_account_yes)
		{
			Message msg = new Message();
			msg.what = ViewHandlerDefine.Web_ACCOUNT_POPUPWINDOW_CLOSE;
			m_ReturnHandler.sendMessage(msg);
			this.dismiss();
		}
	}
}
