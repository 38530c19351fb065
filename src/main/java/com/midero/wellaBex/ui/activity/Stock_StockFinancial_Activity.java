/*
 * Shows the financial data screen for one stock. onCreate takes the service id, symbol id and
 * symbol name from the intent extras, sets the title and registers the return button. The stored
 * values are passed to StockFinancial_View on every onResume, the view is paused in onPause, and
 * financial data delivered through the base activity's recovery hook is forwarded to it unchanged.
 */
package com.midero.wellaBex.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.midero.wellaBex.HttpRequester.decode.StockFinancialData;
import com.midero.wellaBex.R;
import com.dorbeza.wellaBex.view.stockFinancial.StockFinancial_View;

public class Stock_StockFinancial_Activity extends BaseActivity  implements View.OnClickListener
{
	//ServiceID
	private byte m_serviceid = 16;  						//(byte)0x10
	/**
	 * Overwritten in onCreate by the extras; a missing byte key reads as 0 and a missing string as
	 * null.
	 */
	private String m_symbolid = "6214";
	private String m_symbolname = "";
	
	private TextView tv_symbolname=null;
	private ImageButton b_return =null;
	
	//財務資料View
	private StockFinancial_View stockFinancial_View=null;
	
	
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{	
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		Bundle bundle = getIntent().getExtras();
		m_serviceid = bundle.getByte("serviceid");
		m_symbolid = bundle.getString("symbolid");
		m_symbolname = bundle.getString("symbolname");
		
		
		
		setContentView(R.layout.wellabex_stock_stockfinancial_activity);
				
		
		tv_symbolname=(TextView)this.findViewById(R.id.textView_stockfinancial_title);
		// The title is id, a space, then name, e.g. "1234" and "ABC" give "1234 ABC".
		tv_symbolname.setText(m_symbolid+" "+m_symbolname);
		
		//財務資料View
		stockFinancial_View = (StockFinancial_View) findViewById(R.id.stockFinancialView_stokfinancial_activity);

		
		b_return=  (ImageButton)this.findViewById(R.id.imageButton_return_stockfinancial_activity);
		//設定點擊監聽
		b_return.setOnClickListener(this);
	}

	
	@Override
	protected void onResume()
	{
		super.onResume();	
		
		// The view field is set in onCreate, which runs before any resume.
		stockFinancial_View.onResume(m_serviceid, m_symbolid, m_symbolname);
	}
	

	@Override
	protected void onPause()
	{	
		super.onPause();
		
		stockFinancial_View.onPause();
	}

	//Button的點擊Listener
	@Override
	public void onClick(View v)
	{	
		Intent intent = getIntent();
		
		int viewID= v.getId();
		// The return button is the only view wired here; it passes RESULT_OK and the original
		// intent to BackTo.
		if( viewID == R.id.imageButton_return_stockfinancial_activity )
			{ BackTo(Activity.RESULT_OK,intent); }
	} 
	
	@Override
	protected void onStockFinancialDataRecovery(StockFinancialData data) 
	{
		stockFinancial_View.onStockFinancialDataRecovery(data);
	}
	
	
}
