/*
 * Keeps two horizontal scroll views in step. A daemon Timer runs the current task every 5 ms after
 * a 50 ms delay. Each run posts a message to a Handler, which copies the scroll position of the
 * controlling view onto the other view. Touching either view makes it the controller. All views
 * and the task are held in static fields, so start or resume replaces the previous task and its
 * views.
 */
package com.weltero.util;

import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;

import java.util.Timer;
import java.util.TimerTask;

public class SyncScrollTimer extends TimerTask implements View.OnTouchListener {
	private static Timer syncScrollTimer = new Timer(true);
	private static SyncScrollTimer me = null;
	
	private static HorizontalScrollView sView1;//被控制者
	private static HorizontalScrollView sView2;//被控制者
	private static HorizontalScrollView ctrlView;//控制者
	public SyncScrollTimer(HorizontalScrollView sView1, HorizontalScrollView sView2) {
		SyncScrollTimer.this.sView1 = sView1;
		SyncScrollTimer.this.sView2 = sView2;

		SyncScrollTimer.this.sView1.setOnTouchListener(this);
		SyncScrollTimer.this.sView2.setOnTouchListener(this);
	}
	
	public static void start(final HorizontalScrollView sView1, final HorizontalScrollView sView2) {
		// start makes sView2 the controller; resume leaves ctrlView as it was.
		SyncScrollTimer.ctrlView = sView2;
		// The old task is cancelled and purged from the timer's queue before the new one is
		// scheduled, so only one task posts scroll updates.
		if (me != null) me.cancel();
		syncScrollTimer.purge();
		syncScrollTimer.schedule((me = new SyncScrollTimer(sView1, sView2)), 50, 5);
	}	
	public static void resume(final HorizontalScrollView sView1, final HorizontalScrollView sView2) {
		if (sView1!=null && sView2!=null) {
			if (me != null) me.cancel();
			syncScrollTimer.purge();
			syncScrollTimer.schedule((me = new SyncScrollTimer(sView1, sView2)), 50, 5);
		}
	}
	
	/**
	 * A Handler built with no Looper argument delivers messages on the thread that constructed
	 * this task, so the scrollTo calls run there rather than on the timer thread.
	 */
	Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg) {
			if(sView1 != null && sView2 != null && ctrlView != null) {
				int x = ctrlView.getScrollX();
				int y = ctrlView.getScrollY();			  

	  			// If ctrlView is not sView1, sView1 is scrolled; otherwise sView2 follows sView1.
	  			if (!ctrlView.equals(sView1))
	  				sView1.scrollTo(x, y);
	  			else if(!ctrlView.equals(sView2))
	  				sView2.scrollTo(x, y);			  
			}
		}
	};
	
	@Override
	public void run()
	{
		handler.sendEmptyMessage(0);
	}
	 @Override
	public boolean onTouch(View v, MotionEvent event) {
		ctrlView = (HorizontalScrollView)v;//当手触碰到的是sView1时,ctrlView也指向了它,所以ctrlView是控制者
		// Returning false lets the scroll view still handle the touch and scroll.
		return false;
	}
}
