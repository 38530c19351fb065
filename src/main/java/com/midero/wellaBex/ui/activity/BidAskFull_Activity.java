/*
 * Shows the full bid/ask depth of one symbol, identified by service ID and symbol ID taken from
 * the intent extras. onCreate builds the title through FGManager. onResume hands the symbol to
 * BidAskFullView, and onPause stops it. New-data and recovery callbacks both make the view redraw
 * for the symbol they name.
 */
package com.midero.wellaBex.ui.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.midero.wellaBex.FGManager.FGManager;
import com.midero.wellaBex.R;
import com.midero.wellaBex.ui.BidAskView.BidAskFullView;

import java.util.ArrayList;

public class BidAskFull_Activity  extends BaseActivity implements View.OnClickListener{
	
	/**
	 * These defaults are always overwritten in onCreate from the extras.
	 */
	private byte	m_serviceID	= 16;
	private String	m_symbolID	= "6214";
	private String  m_symbolname = "6214";
	private TextView   m_tv_symbol = null;
	private BidAskFullView m_bidAskFullView = null;
	private ImageButton b_return = null;
	
	@Override	
    public void onConfigurationChanged(Configuration newConfig) {	    
        super.onConfigurationChanged(newConfig);
    }
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wellabex_bidaskfull_activity);
		
		m_tv_symbol = (TextView) findViewById(R.id.textView_bidaskfull_activity_symbol);
		b_return = (ImageButton)findViewById(R.id.imageButton_bidaskfull_activity_return);
		b_return.setOnClickListener(this);
		
		m_bidAskFullView =  (BidAskFullView) findViewById(R.id.bidAskFullView_bidackfull_activity);
		
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();

		// A missing "serviceid" reads as 0 and missing strings read as null; the intent must carry
		// extras, or bundle is null.
		m_serviceID = bundle.getByte("serviceid");
		m_symbolID = bundle.getString("symbolid");
		m_symbolname = bundle.getString("symbolname");
						
		m_tv_symbol.setText(FGManager.getInstance().GetTitleName(m_serviceID, m_symbolID, m_symbolname));
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, after onCreate has read the extras, so the view always gets this
		// screen's symbol.
		m_bidAskFullView.onResume(m_serviceID, m_symbolID);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		m_bidAskFullView.onPause();
	}
			
	@Override
	protected void onNewMemory(byte	byServiceID, String strSymbolID, ArrayList<Integer> arItemNo) {	
		// arItemNo is ignored; the view redraws using only the service and symbol IDs it receives.
		m_bidAskFullView.updatView(byServiceID, strSymbolID);		
	}	
	
	@Override
	protected void onMemoryRecovery(byte	byServiceID, String strSymbolID, ArrayList<Integer> arItemNo) {
		m_bidAskFullView.updatView(byServiceID, strSymbolID);		
	}	
	
	@Override
	public void onClick(View v) {
		Intent intent;
		int id = v.getId();
		switch (id){
			case R.id.imageButton_bidaskfull_activity_return:
				intent = new Intent();
				BackTo(RESULT_OK, intent);
				break;
		}
	}
}
