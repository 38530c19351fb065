/*
 * Horizontal pager that scrolls to fixed-width pages held in a child LinearLayout. Set it up by
 * calling CreateLinearLayout to find the container, then setFeatureItems to set the page width,
 * layout params, touch listener and gesture detector, then AddView for each page. A fling moves
 * one page. Lifting the finger without a fling snaps to the nearest page. Both paths update
 * mActiveFeature and post an empty Message to the handler given to setHandler.
 */
package com.midero.wellaBex.ui.shared;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

public class ScrollPage extends HorizontalScrollView {

	public ScrollPage(Context y_context)
	{
		super(y_context);
	}
	
	public ScrollPage(Context y_context, AttributeSet y_attrs)
	{
		super(y_context, y_attrs);
	}
	
	public ScrollPage(Context y_context, AttributeSet y_attrs, int y_StyleID)
	{
		super(y_context, y_attrs, y_StyleID);
	}
	
	/**
	 * ResID must name a LinearLayout in this view's tree. Every method that checks m_Layout does
	 * nothing while it is null.
	 */
	public void CreateLinearLayout(int ResID)
	{
		m_Layout = (LinearLayout)findViewById(ResID);
	}
	
	private static final int SWIPE_MIN_DISTANCE = 5;
	private static final int SWIPE_THRESHOLD_VELOCITY = 100;
	
	private GestureDetector mGestureDetector;
	private LinearLayout m_Layout = null;
	/**
	 * The value -1 means no page has been added yet; AddView moves it to 0.
	 */
	private int mActiveFeature = -1;
	private int m_PageWidth = 0;
	private AbsoluteLayout.LayoutParams m_params = null;
	
	private Handler m_ScrollHandler = null;
	
	private OnTouchListener m_TouchListener = null;
	
	public void setHandler(Handler hd){
		m_ScrollHandler = hd;
	}
	
	/**
	 * If page is not below the child count, the method only makes all pages visible and does not
	 * scroll. The scroll is posted so that it runs after pending layout, and it uses m_PageWidth
	 * as it is at run time.
	 */
	public void setShowPage(final int page,final boolean bSmooth)
	{
		if(m_Layout != null)
		{
			int ItemSize = m_Layout.getChildCount();
			if(page < ItemSize)
			{
				mActiveFeature = page;
				post(new Runnable() {
		            public void run() {
		            	
		            	int ItemSize = m_Layout.getChildCount();
		            	for(int i = 0; i < ItemSize; ++i)
		            		m_Layout.getChildAt(i).setVisibility(View.VISIBLE);
		            	// For example, page 2 with a width of 480 scrolls to x = 960.
		            	int scrollTo = mActiveFeature*m_PageWidth;
		            	if(bSmooth)
		            		smoothScrollTo(scrollTo, 0);
		            	else
		            		scrollTo(scrollTo, 0);
		            }
		        });
			}
			else
			{
				for(int i = 0; i < ItemSize; ++i)
					m_Layout.getChildAt(i).setVisibility(View.VISIBLE);
			}
		}
	}
	
	public void RemoveAllView(){
		if(m_Layout != null) m_Layout.removeAllViews();
	}
	
	public int getActiveFeature(){
		return mActiveFeature;
	}
	
	/**
	 * After pages are removed, this clamps the active page to the last one that remains. With no
	 * pages left, it becomes -1.
	 */
	public void Refresh(){
		if(m_Layout != null) {
        	int ItemSize = m_Layout.getChildCount();
        	if(mActiveFeature >= ItemSize){
        		mActiveFeature = ItemSize-1;
				int scrollTo = mActiveFeature*m_PageWidth;
				smoothScrollTo(scrollTo, 0);
        	}
        }
	}
	
	public void AddView(View view, boolean bShow)
	{
		if(m_Layout != null)
		{
			if(!bShow)
				view.setVisibility(View.INVISIBLE);
			// m_params is created by setFeatureItems, so call that method before adding pages.
			m_Layout.addView(view, m_params);
			if (mActiveFeature == -1) {
				mActiveFeature = 0;
            }
			
			// Each page passes its touches to the shared detector but returns false, so the page's
			// own touch handling still runs.
			view.setOnTouchListener(new OnTouchListener() {
		        public boolean onTouch(View v, MotionEvent event) {
		        	mGestureDetector.onTouchEvent(event); 
		        	return false;
		        } 
			});
        }
	}
	
	public View getShowView()
	{
		if(m_Layout != null && m_Layout.getChildCount() > mActiveFeature)
			return m_Layout.getChildAt(mActiveFeature);
		return null;
	}
	
	class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {  
        @Override  
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,  
                float velocityY) {  
                try {  
                	
                	float ev1X = e1.getX();
                	float ev2X = e2.getX();
                	float ev1Y = e1.getY();
                	float ev2Y = e2.getY();
                	
                	
                	float xdistance = Math.abs(ev1X-ev2X);
                	// The ratio of horizontal to vertical travel decides whether the gesture
                	// counts as horizontal. For example, dx = 60 and dy = 20 give 3 > 1, which
                	// counts. Equal Y values force 100.
                	double YX = ev1Y==ev2Y? 100 : Math.abs((ev1X-ev2X)/(ev1Y-ev2Y));
                	if(xdistance > SWIPE_MIN_DISTANCE && YX > 1) {
                		
                        // right to left swipe  
                        if(velocityX < 0 && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
                        	// A negative velocity means the finger moved left, so the pager
                        	// advances one page, capped at the last page. A positive velocity
                        	// steps back one page, floored at 0. Both branches notify the handler
                        	// even when the page does not change.
                        	int ItemSize = m_Layout.getChildCount();
	                    	mActiveFeature = (mActiveFeature < ItemSize - 1 ? mActiveFeature + 1 : ItemSize-1);  
	                        smoothScrollTo(mActiveFeature*m_PageWidth, 0);
	                        SendShowViewChange();
	                        return true;  
                        } else if (velocityX > 0 && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
	                    	mActiveFeature = (mActiveFeature > 0 ? mActiveFeature - 1 : 0);  
	                        smoothScrollTo(mActiveFeature*m_PageWidth, 0);
	                        SendShowViewChange();
	                        return true;  
                        }
                	}
                } catch (Exception e) {  
                }
                // Short, slow or mostly vertical flings, and any exception such as a null first
                // event, return false. The touch listener then handles it as a plain release.
                return false;  
        }  
    }  
	
	/**
	 * The message carries no data, so the receiver should read getActiveFeature to learn the new
	 * page.
	 */
	private void SendShowViewChange()
	{
		if(m_ScrollHandler != null)
		{
			Message message=new Message();
			m_ScrollHandler.sendMessage(message);
		}
	}
	
	public void setFeatureItems(int page_width) 
	{
		m_PageWidth = page_width;
		m_params = new AbsoluteLayout.LayoutParams(m_PageWidth, LayoutParams.FILL_PARENT,0,0);
		
		setHorizontalScrollBarEnabled(false);
		
		// The listener and detector are created only on the first call. Later calls update only
		// the width and layout params.
		if(m_TouchListener == null){
			m_TouchListener = new OnTouchListener() {
			  
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if(mGestureDetector.onTouchEvent(event)){  
		                return true;
		            }else{
		            	if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) { 
			                int scrollX = getScrollX();
			                
			                // This rounds to the nearest page. For example, width 480 and scrollX
			                // 250 give (250+240)/480 = 1, so the pager snaps to 480.
			                int Feature = (scrollX + (m_PageWidth/2))/m_PageWidth;
			                int scrollTo = Feature*m_PageWidth;
			                
			                smoothScrollTo(scrollTo, 0);
			                
			                // The handler is notified only when the snap lands on a different
			                // page.
			                if(Feature != mActiveFeature){
				                mActiveFeature = Feature;
				                SendShowViewChange();
			                }
			                
			                return true;
		            	}
		            }
		            return false;
				} 
			};
			setOnTouchListener(m_TouchListener);
			mGestureDetector = new GestureDetector(new MyGestureDetector());
		}
	}
}
