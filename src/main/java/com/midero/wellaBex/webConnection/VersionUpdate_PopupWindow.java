/*
 * Shows a focused popup that announces a new app version, adding the version number from the
 * caller's Bundle when one is given. It reports the user's choice to the caller's Handler: confirm
 * posts GOTO_VersionUpdate, cancel posts DontGOTO_VersionUpdate, and each then dismisses the
 * popup. When the Bundle's TradeVersion equals Y in any letter case, the cancel button is hidden,
 * so confirm is the only choice.
 */
package com.midero.wellaBex.webConnection;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import wellabex.object.TheApp;

import com.midero.wellaBex.R;
import com.midero.wellaBex.viewShare.ViewHandlerDefine;

public class VersionUpdate_PopupWindow extends PopupWindow implements android.view.View.OnClickListener	
{
	private Context					m_Context			= null;
	private Handler					m_ReturnHandler		= null;
	private Bundle					m_Bundle			= null;
	private LinearLayout			m_body				= null;
	private LayoutInflater			inflate				= null;
	private TextView				tv_message			= null;
	private Button					b_yes 				= null;
	private Button					b_no 				= null;
	
	public VersionUpdate_PopupWindow(Context context,Handler ReturnHandler,Bundle b)
	{
		super(context);
		m_Context					= context;
		m_ReturnHandler 			= ReturnHandler;
		m_Bundle					= b;
		this.setHeight(LayoutParams.WRAP_CONTENT);
		// The width is the screen width less 100 pixels, so a 720-wide screen gives 620, leaving
		// the margin split across both sides.
		this.setWidth(TheApp.getTheApp().getScreenWith()-100);
		this.setFocusable(true);
		this.setOutsideTouchable(false);
		this.setBackgroundDrawable(null);
		
		inflate = LayoutInflater.from(m_Context);
		m_body = (LinearLayout) inflate.inflate(R.layout.wellabex_webaccount_popupwindow, null);
		this.setContentView(m_body);
		
		this.tv_message = (TextView) this.m_body.findViewById(R.id.textView_webaccount_message);
		
		// A null Bundle is allowed and gives the generic message without a version number.
		if(m_Bundle != null)
			this.tv_message.setText("iWOW有新版本更新"+
										m_Bundle.getString("LatestVersion")+"\n"+
										"點選確認前往Google Play更新");
		else
			this.tv_message.setText("iWOW有新版本更新\n點選確認前往Google Play更新");
			
		
		b_yes = (Button) m_body.findViewById(R.id.button_web_account_yes);
		b_yes.setOnClickListener(this);
		b_no =(Button) m_body.findViewById(R.id.button_web_account_no);
		b_no.setOnClickListener(this);
		
		/** 判斷是否為升級狀態，若升級狀態則不可取消 */
		if(m_Bundle != null)
			if(m_Bundle.getString("TradeVersion") != null)
				if(m_Bundle.getString("TradeVersion").toUpperCase().equals("Y"))
					b_no.setVisibility(View.GONE);
	}
	
	@Override
	public void onClick(View v) 
	{	
		int BId = v.getId();
		// Both buttons post their code before dismissing, and a click from any other view does
		// nothing.
		if(BId == R.id.button_web_account_yes)
		{
			Message msg = new Message();
			msg.what = ViewHandlerDefine.GOTO_VersionUpdate;
			m_ReturnHandler.sendMessage(msg);
			this.dismiss();
		}
		else if(BId == R.id.button_web_account_no)
		{
			Message msg = new Message();
			msg.what = ViewHandlerDefine.DontGOTO_VersionUpdate;
			m_ReturnHandler.sendMessage(msg);
			this.dismiss();
		}
		
	}

}
