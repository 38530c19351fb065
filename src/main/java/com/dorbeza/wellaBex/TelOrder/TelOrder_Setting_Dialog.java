/*
 * Lets the user enter and save the phone number that TelOrder_Dialog dials. The constructor
 * preloads the EditText with the value stored under TEL_ORDER_NUMBER in the app's shared
 * preferences and selects it. Button1 trims the input and writes it back under the same key only
 * when something is left, then closes. Button2 closes without writing.
 */
package com.dorbeza.wellaBex.TelOrder;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import wellabex.object.TheApp;

import com.midero.wellaBex.R;

public class TelOrder_Setting_Dialog extends Dialog implements View.OnClickListener, View.OnTouchListener 
{
	/**
	 * Preference key that TelOrder_Dialog also reads, so both dialogs see the same stored number.
	 */
	public static String	TEL_ORDER_NUMBER		= "TelOrderNumber";
	private Context			m_Context				= null;
	private LayoutInflater	inflate					= null;
	private LinearLayout	m_body					= null;
	private TextView		m_title					= null;
	private TextView		m_message				= null;
	private EditText		m_phone					= null;
	private Button			b_yes					= null;
	private Button			b_no					= null;

	public TelOrder_Setting_Dialog(Context context)
	{
		super(context);
		m_Context = context;
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		inflate = LayoutInflater.from( m_Context );

		m_body = (LinearLayout) inflate.inflate(R.layout.wellabex_telorder_setting_dialog, null);
		setContentView(m_body);
		
		m_title = (TextView) m_body.findViewById(R.id.textView1);
		m_title.setText( "語音下單設定" );

		m_message = (TextView) m_body.findViewById(R.id.textView2);
		m_message.setText( "請輸入語音下單所要撥打的電話" );

		m_phone = (EditText) m_body.findViewById(R.id.editText1);
		String phonenumber = TheApp.getTheApp().getSharedPreferences().getString( TEL_ORDER_NUMBER , "" );
		if ( phonenumber != null &&
			!phonenumber.equals("") )
		{
			m_phone.setText( phonenumber );
		}
		// Selecting the preloaded number lets the first keystroke replace it; with an empty field
		// there is nothing to select.
		m_phone.selectAll();
		b_yes = (Button) m_body.findViewById(R.id.button1);
		b_yes.setOnClickListener(this);

		b_no = (Button) m_body.findViewById(R.id.button2);
		b_no.setOnClickListener(this);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		return false;
	}
	
	@Override
	public void onClick(View v)
	{
		int viewID = v.getId();

		if ( viewID == R.id.button1 )
		{
			SharedPreferences.Editor	edit = TheApp.getTheApp().getSharedPreferences().edit();
			// Blank input keeps the old value: "   " trims to "", nothing is written, and the
			// dialog still closes. " 0212 " is stored as "0212". commit() writes to storage before
			// returning.
			if ( m_phone.getText().toString() != null &&
				!m_phone.getText().toString().trim().equals("") )
			{
				edit.putString( TEL_ORDER_NUMBER , m_phone.getText().toString().trim() );
				edit.commit();
			}
			dismiss();
		}
		else if ( viewID == R.id.button2 )
		{
			dismiss();
		}
	}
}
