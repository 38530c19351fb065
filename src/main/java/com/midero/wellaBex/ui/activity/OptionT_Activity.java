/*
 * Shows one OptionT_View filling the screen for the commodity and title passed in the Intent
 * extras "CommodityID" and "CateName". initlayout sets the content view and sizes the view to the
 * display width and to the display height minus 100 scaled-density units. onResume starts the view
 * with the handler, bundle and orientation, and onPause pauses it. Data callbacks from the base
 * activity are forwarded to the view. A select message from the view through m_handler opens the
 * stock overview screen with the shared bundle.
 */
package com.midero.wellaBex.ui.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import wellabex.object.TheApp;

import com.midero.aBkManager.request.RecoverySymbolCateInfo;
import com.midero.wellaBex.R;
import com.midero.wellaBex.optionView.OptionT_View;
import com.midero.wellaBex.viewShare.ViewHandlerDefine;

import java.util.ArrayList;

public class OptionT_Activity extends BaseActivity implements View.OnClickListener {

	private boolean m_IsLand 				= false;
	private DisplayMetrics dm 				= new DisplayMetrics();

	private OptionT_View m_optiontview		= null;
	private TextView m_TextView_title		= null;		//title
	private ImageButton b_return			= null;		//back button
	/**
	 * Starting size from app-wide screen values; initlayout replaces both with the actual display
	 * metrics.
	 */
	private int HEIGHT 						= (int) (TheApp.getTheApp().getScreenHigh() - (TheApp.getTheApp().getScaleDensity() * 100));
	private int WIDTH 						= TheApp.getTheApp().getScreenWith();
	/**
	 * Default commodity and title, replaced in initlayout by the Intent extras.
	 */
	private String m_CommodityID 			= "6D_C1_WTXO";
	private String m_title 					= "台指選";

	private Intent m_intent					= new Intent();
	private Bundle m_bundle					= new Bundle();
	// === 處理畫面更換 ===
	/** 建立一個Handler物件來處理事件 */
	Handler m_handler 						= new Handler() {
		public void handleMessage( Message msg ) {
			switch( msg.what ) {
				case ViewHandlerDefine.OptionT_View_Select: // 切換畫面
				    // m_bundle is the same object handed to the view in startLayout, so the
				    // overview screen receives whatever the view has put in it.
				    m_intent.putExtras( m_bundle );
				    /** setClass 用來定義要從這個 Activity 跳到另一個Activity */
				    m_intent.setClass( OptionT_Activity.this, Quote_Stock_Overview_Activity.class );
				    /** 開啟新的 Activity */
				    startActivityForResult(m_intent, 0);		    
					break;
			}
		}
	};

	@Override
	public void onConfigurationChanged( Configuration newConfig ) {
		super.onConfigurationChanged(newConfig);
		
		// Pause, rebuild, resume in this order: setContentView in initlayout puts a new view in
		// place, so the old one is paused first and the new one is started after.
		stopLayout();
		initlayout();
		startLayout();
	}
	
	@Override
	protected void onCreate( Bundle savedInstanceState ) {
		super.onCreate(savedInstanceState);
		
		initlayout();
	}
	
	private void initlayout(){
		this.getWindowManager( ).getDefaultDisplay( ).getMetrics( dm );				//initialize the screen properties
		
		// Landscape only when width exceeds height; a square display counts as portrait.
		if( dm.widthPixels > dm.heightPixels )
		{
			m_IsLand 		    = true;
		}
		else
		{
			m_IsLand 			= false;
		}
		
		//initialize the window properties
		HEIGHT = (int) (dm.heightPixels - (TheApp.getTheApp().getScaleDensity() * 100));
		WIDTH = dm.widthPixels;
		
		// Both branches run the same setup and layout; the orientation only changes the flag
		// passed to the view in startLayout.
		if( m_IsLand ) // 橫式
		{
			setContentView(R.layout.wellabex_optiont_activity);
			
			m_TextView_title 	= (TextView) findViewById(R.id.textView_optiontactivity_title);
			b_return				= (ImageButton) findViewById(R.id.imageButton_optiontactivity_back);//back button
			b_return.setOnClickListener(this);
			
			m_optiontview = (OptionT_View) findViewById(R.id.optionTView_optiontactivity);						//lookup the option view
			m_optiontview.setLayoutParams(new LinearLayout.LayoutParams(WIDTH, HEIGHT));									//set the layout
			
			// The Intent must carry extras; getExtras() returning null would throw here.
			m_CommodityID = getIntent().getExtras().getString( "CommodityID" );
			m_title = getIntent().getExtras().getString( "CateName" );
			m_TextView_title.setText(m_title);
		}
		else
		{
			setContentView(R.layout.wellabex_optiont_activity);
			
			m_TextView_title = (TextView) findViewById(R.id.textView_optiontactivity_title);
			b_return 			= (ImageButton) findViewById(R.id.imageButton_optiontactivity_back);//back button
			b_return.setOnClickListener(this);
			
			m_optiontview = (OptionT_View) findViewById(R.id.optionTView_optiontactivity);							//lookup the option view
			m_optiontview.setLayoutParams(new LinearLayout.LayoutParams(WIDTH, HEIGHT));									//set the layout
			
			m_CommodityID = getIntent().getExtras().getString( "CommodityID" );
			m_title = getIntent().getExtras().getString( "CateName" );
			m_TextView_title.setText(m_title);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		startLayout();
	}
	
	private void startLayout(){
		if( m_IsLand )
		{
			m_optiontview.onResume(m_handler, m_bundle, m_IsLand , (byte) 109, m_CommodityID);
		}
		else
		{
			m_optiontview.onResume(m_handler, m_bundle, m_IsLand , (byte) 109, m_CommodityID);
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		
		stopLayout();
	}
	
	private void stopLayout(){
		if( m_IsLand )
		{
			m_optiontview.onPause();
		}
		else
		{
			m_optiontview.onPause();
		}
	}
	
	@Override
	protected void onCatalogListRecovery( RecoverySymbolCateInfo catalogList ) {
		m_optiontview.onCatalogListRecovery(catalogList);
	}
	@Override
	protected void onNewMemory( byte byServiceID, String strSymbolID, ArrayList<Integer> arItemNo ) {
		// The item number list is not passed on; the view gets only the service and symbol IDs.
		m_optiontview.onNewMemory(byServiceID, strSymbolID);
	}
	@Override
	protected void onMemoryRecovery( byte byServiceID, String strSymbolID, ArrayList<Integer> arItemNo ) {
		m_optiontview.onMemoryRecovery(byServiceID, strSymbolID);
	}	
	
	public void onClick( View v ) {
		int viewID=v.getId();
		//依檢視元件id製作相對應的動作.
		if (R.id.imageButton_optiontactivity_back==viewID){
			// The back button returns RESULT_OK with an empty Intent.
			BackTo(RESULT_OK, new Intent() );
		}
	}
	
}
