/*
 * Shows the customer's stock account and certificate end date, plus five phone labels that open
 * the dialer when tapped. onCreate reads both values from OrderManager once, and only when it
 * reports a login, so the screen does not update if the login changes while it is open. Each phone
 * tap builds an ACTION_DIAL intent from that label's own text. This opens the dialer with the
 * number filled in and does not place the call.
 */
package com.midero.wellaBex.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.midero.wellaBex.R;
import com.midero.order.shared.conn.OrderManager;
import com.midero.order.shared.item.itemFix.CertificateData;

public class ServiceInfoActivity extends BaseActivity implements View.OnClickListener{

	private TextView  textView_acct = null;
	private TextView  textView_cert_date = null;
	private TextView  textView_phone1 = null;
	private TextView  textView_phone2 = null;
	private TextView  textView_phone3 = null;
	private TextView  textView_phone4 = null;
	private TextView  textView_phone5 = null;
	
	private ImageButton b_return=null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wellabex_service_info_activity);

		textView_acct = (TextView) findViewById(R.id.textView_acct);
		textView_cert_date = (TextView) findViewById(R.id.textView_cert_date);
		textView_phone1 = (TextView) findViewById(R.id.textView_phone1);
		textView_phone2 = (TextView) findViewById(R.id.textView_phone2);
		textView_phone3 = (TextView) findViewById(R.id.textView_phone3);
		textView_phone4 = (TextView) findViewById(R.id.textView_phone4);
		textView_phone5 = (TextView) findViewById(R.id.textView_phone5);
		
		textView_phone1.setOnClickListener(this);
		textView_phone2.setOnClickListener(this);
		textView_phone3.setOnClickListener(this);
		textView_phone4.setOnClickListener(this);
		textView_phone5.setOnClickListener(this);
		
		// The account text is m_strCompany followed directly by m_strActno, with no separator;
		// without a login, the label keeps its layout text.
		if(OrderManager.getInstance().LoginStatus())
			textView_acct.setText(OrderManager.getInstance().getStockAccount().m_strCompany + OrderManager.getInstance().getStockAccount().m_strActno);
		
		// cert stays null when not logged in, so a logged-out user also sees the
		// certificate-not-uploaded text.
		CertificateData cert = null;
		if(OrderManager.getInstance().LoginStatus())
			cert = OrderManager.getInstance().getCertificate();
		// There are three cases: no certificate; an end date cut to its first eight characters,
		// where a shorter string would throw StringIndexOutOfBoundsException; or "-" when the end
		// date is null.
		if(cert == null)
			textView_cert_date.setText("未上傳憑證");
		else if(cert.m_EndDate != null)
			textView_cert_date.setText(cert.m_EndDate.substring(0,8));
		else
			textView_cert_date.setText("-");
		
		b_return=(ImageButton) findViewById(R.id.imageButton_systemactivity_back);
		b_return.setOnClickListener(this);		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();		
	}
	
	/**
	 * Back passes RESULT_OK and an empty intent to BackTo; each phone label dials the number it
	 * displays.
	 */
	@Override
	public void onClick(View v) {
		int ID=v.getId();
		switch(ID)
		{
		case R.id.imageButton_systemactivity_back:
		{
			BackTo(Activity.RESULT_OK, new Intent() );
		}
		break;
		case R.id.textView_phone1:
		{
			// The number comes from the label's shown text, so changing that text in the layout
			// changes what is dialed.
			String strphone=(String) textView_phone1.getText();
			// ACTION_DIAL with a tel: URI only opens the dialer prefilled, so it needs no call
			// permission.
			Intent phoneintent = new Intent("android.intent.action.DIAL",Uri.parse("tel:"+strphone));
			startActivity(phoneintent);
		}
		break;
		// Phones 2 to 5 repeat the same dial steps, each with its own label.
		case R.id.textView_phone2:
		{
			String strphone=(String) textView_phone2.getText();
			Intent phoneintent = new Intent("android.intent.action.DIAL",Uri.parse("tel:"+strphone));
			startActivity(phoneintent);
		}
		break;
		case R.id.textView_phone3:
		{
			String strphone=(String) textView_phone3.getText();
			Intent phoneintent = new Intent("android.intent.action.DIAL",Uri.parse("tel:"+strphone));
			startActivity(phoneintent);
		}
		break;
		case R.id.textView_phone4:
		{
			String strphone=(String) textView_phone4.getText();
			Intent phoneintent = new Intent("android.intent.action.DIAL",Uri.parse("tel:"+strphone));
			startActivity(phoneintent);
		}
		break;
		case R.id.textView_phone5:
		{
			String strphone=(String) textView_phone5.getText();
			Intent phoneintent = new Intent("android.intent.action.DIAL",Uri.parse("tel:"+strphone));
			startActivity(phoneintent);
		}
		break;
		}
	}
}
