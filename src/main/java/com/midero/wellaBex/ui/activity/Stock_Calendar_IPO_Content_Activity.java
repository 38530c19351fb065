/*
 * Shows one IPO record as sixteen strings taken from the intent extras p0 to p15, written by the
 * list screen when a row is tapped. Each key fills one text view, in order. A GestureDetector
 * receives every touch through dispatchTouchEvent and is also handed to the FixScrollView, but all
 * its callbacks decline or do nothing. The return button goes back with RESULT_OK.
 */
package com.midero.wellaBex.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.midero.wellaBex.R;
import com.midero.wellaBex.ui.shared.FixScrollView;

public class Stock_Calendar_IPO_Content_Activity extends BaseActivity implements View.OnClickListener, GestureDetector.OnGestureListener 
{
	private ImageButton 		m_ibBack 		= null;
	
	private GestureDetector 	gesturedetector = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);

		initLayoutComponent();
	}
	
	@Override
	protected void onResume() 
	{
		super.onResume();
	}
	
	@Override
	protected void onPause() 
	{
		super.onPause();
	}
	
	
	/**
	 * Every touch reaches the detector first; its result is ignored, so normal dispatch always
	 * follows.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {   
	        gesturedetector.onTouchEvent(ev);   
	        return super.dispatchTouchEvent(ev);   
	    }   
	
	/**
	 * These callbacks all return false or do nothing, so the detector is fed but triggers no
	 * action here.
	 */
	@Override
	public boolean onDown(MotionEvent e) 
	{
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) 
	{
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) 
	{
		
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) 
	{
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) 
	{
		
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) 
	{
		return false;
	}
	
	/**
	 * Returns to the list with RESULT_OK and the launching intent as result data.
	 */
	@Override
	public void onClick(View v) 
	{
		Intent intent = getIntent();
		switch (v.getId()) 
		{
			case R.id.image_button_return_quote_info_activity:
				BackTo (Activity.RESULT_OK, intent) ;
				break ;
		}
	}
	
	private void initLayoutComponent() 
	{
			// Created before the layout so it is ready both for dispatchTouchEvent and for the
			// FixScrollView below.
			gesturedetector = new GestureDetector( this, this ) ;
			
	        setContentView(R.layout.wellabex_stock_calendar_ipo_content);

	        FixScrollView fixscrollview_calendar = (FixScrollView)findViewById(R.id.FixScrollView_calendar);
	        
	    	fixscrollview_calendar.setGestureDetector (gesturedetector) ;
	    	
	        m_ibBack = (ImageButton) findViewById(R.id.image_button_return_quote_info_activity);
	    	m_ibBack.setOnClickListener (this) ;  
	    	
	    	// The screen must be started with extras; without them the bundle is null and the
	    	// first getString throws a NullPointerException.
	    	Bundle bundle = this.getIntent().getExtras();   
	    	
	    	// Key pN goes to textview_calendarN+1, matching field N of the tapped record.
	    	TextView m_calendar1 = (TextView) findViewById(R.id.textview_calendar1);  
	    	m_calendar1.setText ( bundle.getString("p0") ) ;
	    	
	    	TextView m_calendar2 = (TextView) findViewById(R.id.textview_calendar2);  
	    	m_calendar2.setText ( bundle.getString("p1") ) ;
	    	
	    	TextView m_calendar3 = (TextView) findViewById(R.id.textview_calendar3);  
	    	m_calendar3.setText ( bundle.getString("p2") ) ;
	    	
	    	TextView m_calendar4 = (TextView) findViewById(R.id.textview_calendar4);  
	    	m_calendar4.setText ( bundle.getString("p3") ) ;
	    	
	    	TextView m_calendar5 = (TextView) findViewById(R.id.textview_calendar5);  
	    	m_calendar5.setText ( bundle.getString("p4") ) ;
	    	
	    	TextView m_calendar6 = (TextView) findViewById(R.id.textview_calendar6);  
	    	m_calendar6.setText ( bundle.getString("p5") ) ;
	    	
	    	TextView m_calendar7 = (TextView) findViewById(R.id.textview_calendar7);  
	    	m_calendar7.setText ( bundle.getString("p6") ) ;
	    	
	    	TextView m_calendar8 = (TextView) findViewById(R.id.textview_calendar8);  
	    	m_calendar8.setText ( bundle.getString("p7") ) ;
	    	
	    	TextView m_calendar9 = (TextView) findViewById(R.id.textview_calendar9);  
	    	m_calendar9.setText ( bundle.getString("p8") ) ;

	    	TextView m_calendar10= (TextView) findViewById(R.id.textview_calendar10) ;  
	    	m_calendar10.setText ( bundle.getString("p9") ) ;

	    	TextView m_calendar11= (TextView) findViewById(R.id.textview_calendar11) ;  
	    	m_calendar11.setText ( bundle.getString("p10") ) ;
	    	
	    	TextView m_calendar12= (TextView) findViewById(R.id.textview_calendar12);  
	    	m_calendar12.setText ( bundle.getString("p11") ) ;

	    	TextView m_calendar13= (TextView) findViewById(R.id.textview_calendar13);  
	    	m_calendar13.setText ( bundle.getString("p12") ) ;
	    	
	    	TextView m_calendar14= (TextView) findViewById(R.id.textview_calendar14);  
	    	m_calendar14.setText ( bundle.getString("p13") ) ;
	    	
	    	TextView m_calendar15= (TextView) findViewById(R.id.textview_calendar15);  
	    	m_calendar15.setText ( bundle.getString("p14") ) ;

	    	TextView m_calendar16= (TextView) findViewById(R.id.textview_calendar16);  
	    	m_calendar16.setText ( bundle.getString("p15") ) ;
	}
	    
}
