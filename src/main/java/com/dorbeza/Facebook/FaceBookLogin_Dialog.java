/*
 * Shows a yes/no prompt asking the user to log in to Facebook, with the title, message and button
 * labels set in code over an inflated layout. The confirm button starts login through
 * FacebookManager with the listener given to the constructor, and that listener then receives the
 * login result. Either button closes the dialog.
 */
package com.dorbeza.Facebook;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.android.Facebook;
import com.midero.wellaBex.R;

public class FaceBookLogin_Dialog extends Dialog implements View.OnClickListener
{
	/**
	 * The context only builds the views; the activity is what FacebookManager is given, both to
	 * get its instance and to log in.
	 */
	private Context m_Context = null ;
	private Activity m_Activity = null ;
	private Facebook.DialogListener m_dialogListener = null ;

	private LayoutInflater inflate = null ;
	private LinearLayout m_body = null ;
	
	private TextView m_title = null ;
	
	
	private TextView m_message = null ;
	private Button b_yes = null ;
	private Button b_no = null ;
	
	public FaceBookLogin_Dialog(Context context , Activity activity , Facebook.DialogListener dialogListener) 
	{
		super(context);
		
		m_Context    = context ;
		m_Activity   = activity ;
		m_dialogListener = dialogListener ;
        
		// Must run before setContentView below, because Android rejects window feature requests
		// once content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        inflate = LayoutInflater.from(m_Context);
        m_body = (LinearLayout)inflate.inflate(R.layout.wellabex_facebook_login_dialog, null);
        setContentView(m_body);
        
        m_title = (TextView) m_body.findViewById(R.id.textView2);
        m_title.setText("登入FaceBook");
        m_title.setTextColor(Color.WHITE);
        
        m_message = (TextView) m_body.findViewById(R.id.textView1);
        String message = "您尚未登入FaceBook,是否要登入FaceBook" ;
        m_message.setText(message);
        
        
        b_yes = (Button) m_body.findViewById(R.id.button1);
        b_yes.setText("確定");
        b_yes.setOnClickListener(this);
        
        b_no = (Button) m_body.findViewById(R.id.button2);
        b_no.setText("取消");
        b_no.setOnClickListener(this);
        
	}

	public void onClick(View v) 
	{
		int viewID = v.getId();

		// Ids come from com.midero.wellaBex.R and must match the ids in the inflated layout.
		if(viewID == R.id.button1)
		{
			// Login is started first and the dialog is then cancelled at once, so it does not wait
			// for the result; the listener receives it instead.
			FacebookManager.getInstance(m_Activity).loginFacebook(m_Activity, m_dialogListener);
			this.cancel();
		}
		else if(viewID == R.id.button2)
		{
			this.cancel();
		}
	}
	
}
