/*
 * Shows a title-less dialog telling the user that the account in WebAccountData expired on its
 * stored date. It reuses the shared web-account layout, hides the cancel button and relabels the
 * confirm button. Confirming posts Web_ACCOUNT_POPUPWINDOW_CLOSE to the caller's Handler and then
 * dismisses the dialog.
 */
package com.midero.wellaBex.webConnection;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.midero.wellaBex.R;
import com.midero.wellaBex.viewShare.ViewHandlerDefine;

public class WebAccountDisable_Dialog extends Dialog implements android.view.View.OnClickListener 
{
	private Context					m_Context					= null;
	private Handler					m_ReturnHandler				= null;
	private WebAccountData			m_Data						= null;
	private LayoutInflater			inflate						= null;
	private LinearLayout			m_body						= null;
	private TextView				m_message					= null;
	private Button					b_yes						= null;
	private Button					b_no						= null;
	
	
	/**
	 * Data must be non-null because it is read here; a missing Uid or ExpiredDate appears as an
	 * empty line in the message.
	 */
	public WebAccountDisable_Dialog(Context context,Handler ReturnHandler,WebAccountData Data)
	{
		super(context);
		m_Context = context;
		m_ReturnHandler = ReturnHandler;
		m_Data = Data;
		
		// Requested before setContentView, because Android requires window features to be set
		// before content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		inflate = LayoutInflater.from(m_Context);
		m_body = (LinearLayout) inflate.inflate(R.layout.wellabex_webaccount_popupwindow, null);
		this.setContentView(m_body);
		
		this.m_message = (TextView) m_body.findViewById(R.id.textView_webaccount_message);
		String message = "您的帳號\n"+m_Data.getUid()+"\n於"+m_Data.getExpiredDate()+"\n到期";
		this.m_message.setText(message);
		
		b_yes = (Button) m_body.findViewById(R.id.button_web_account_yes);
		b_yes.setText("確定");
		b_yes.setOnClickListener(this);
		b_no =(Button) m_body.findViewById(R.id.button_web_account_no);
		b_no.setVisibility(View.GONE);
	}
	
	@Override
	public void onClick(View v) 
	{	
		int BId = v.getId();
		if(BId == R.id.button_web_account_yes)
		{
			Message msg = new Message();
			msg.what = ViewHandlerDefine.Web_ACCOUNT_POPUPWINDOW_CLOSE;
			m_ReturnHandler.sendMessage(msg);
			this.dismiss();
		}
	}
}
