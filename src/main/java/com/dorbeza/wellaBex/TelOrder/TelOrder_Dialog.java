/*
 * Offers to dial the phone number saved under TelOrder_Setting_Dialog.TEL_ORDER_NUMBER in the
 * app's shared preferences. The constructor reads that number once and picks one of two layouts.
 * With a number, both buttons show and button1 opens the dialer. Without one, button1 is hidden
 * and button2 becomes a setup button. onClick checks the same m_phonenumber value to decide
 * whether button2 opens TelOrder_Setting_Dialog before this dialog closes.
 */
package com.dorbeza.wellaBex.TelOrder;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import wellabex.object.TheApp;

import com.midero.wellaBex.R;

public class TelOrder_Dialog extends Dialog implements View.OnClickListener
{
	private Context			m_Context				= null;
	private LayoutInflater	inflate					= null;
	private LinearLayout	m_body					= null;
	private TextView		m_title					= null;
	private TextView		m_message				= null;
	private Button			b_yes					= null;
	private Button			b_no					= null;
	private String			m_phonenumber			= null;
	

	public TelOrder_Dialog(Context context)
	{
		super(context);
		m_Context = context;
		
		// The window feature has to be requested before setContentView, because Android refuses
		// feature requests once content has been added.
		requestWindowFeature( Window.FEATURE_NO_TITLE );
		
		inflate = LayoutInflater.from( m_Context );

		m_body = (LinearLayout) inflate.inflate(R.layout.wellabex_telorder_dialog, null);
		setContentView(m_body);
		
		m_title = (TextView) m_body.findViewById(R.id.textView1);
		m_title.setText( "語音下單" );

		m_message = (TextView) m_body.findViewById(R.id.textView2);

		b_yes = (Button) m_body.findViewById(R.id.button1);
		b_yes.setText( "撥打電話" );
		b_yes.setOnClickListener(this);

		b_no = (Button) m_body.findViewById(R.id.button2);
		b_no.setOnClickListener(this);

		// The "" default means a missing key and a saved empty value take the same branch below.
		m_phonenumber = TheApp.getTheApp().getSharedPreferences().getString( TelOrder_Setting_Dialog.TEL_ORDER_NUMBER , "" );
		
		if ( m_phonenumber != null &&
			!m_phonenumber.equals("") )
		{
			m_message.setText( "點選'撥打電話'將撥打電話\n" + m_phonenumber );
			b_no.setText( "取消撥號" );
			b_yes.setVisibility( View.VISIBLE );
			b_no.setVisibility( View.VISIBLE );
		}
		else
		{
			m_message.setText( "請先設定語音下單\n所要撥打的電話號碼!!" );
			b_no.setText( "設定電話" );
			b_yes.setVisibility( View.GONE );
			b_no.setVisibility( View.VISIBLE );
		}
	}

	@Override
	public void onClick(View v)
	{
		int viewID = v.getId();

		if ( viewID == R.id.button1 )
		{
			// ACTION_DIAL only opens the dialer with the number filled in, so the user still has
			// to place the call; e.g. "0212" becomes the URI "tel:0212".
			Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + m_phonenumber ));   
			m_Context.startActivity(intent);
			dismiss();
		}
		else if ( viewID == R.id.button2 )
		{
			// Button2 opens the setting dialog only when no number was loaded; otherwise it just
			// cancels. This dialog closes either way and does not pick up a number saved later.
			if ( m_phonenumber == null ||
				 m_phonenumber.equals( "" ) )
			{
				TelOrder_Setting_Dialog		dialog = new TelOrder_Setting_Dialog(m_Context);
				dialog.show();
			}
			dismiss();
		}
	}
}
