/*
 * Shows a title-less dialog built from the SD-card layout, with a fixed notice and one confirm
 * button. Tapping the button posts EXIT_APP to the Handler the caller passed in and then closes
 * the dialog, so the caller's handler decides how the app exits.
 */
package com.midero.wellaBex.view.sdcard;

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

public class SdCard_Dialog extends Dialog implements android.view.View.OnClickListener{
	private Context					m_Context					= null;
	private Handler					m_ReturnHandler				= null;
	private LayoutInflater			inflate						= null;
	private LinearLayout			m_body						= null;
	private TextView				m_message					= null;
	private Button					b_yes						= null;

	public SdCard_Dialog(Context context ,Handler ReturnHandler) {
		super(context);
		this.m_Context = context;
		this.m_ReturnHandler = ReturnHandler;
		// Must run before setContentView below, because Android rejects window feature requests
		// once content has been added.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.inflate = LayoutInflater.from(m_Context);
		this.m_body = (LinearLayout) inflate.inflate(R.layout.wellabex_sdcard_dialog, null);
		this.setContentView(this.m_body);
		
		this.m_message = (TextView) m_body.findViewById(R.id.textView_message);
		this.m_message.setText("愛挖寶需要使用SD卡，目前偵測不到您有安裝SD卡\n點選確認將離開程式");
		this.b_yes = (Button) m_body.findViewById(R.id.button_yes);
		this.b_yes.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {		
		int btnId = v.getId();
		// Only the confirm button sends a message; closing the dialog by any other means posts
		// nothing to the handler.
		if(btnId == R.id.button_yes)
		{
			Message msg = new Message();
        	msg.what = ViewHandlerDefine.EXIT_APP;
        	// sendMessage only queues the message, so the handler processes it after this click
        	// returns, on the handler's own thread.
        	this.m_ReturnHandler.sendMessage(msg);
			this.dismiss();
		}
	}
}
