/*
 * Shows the body of one news story, a trend chart for the story's symbol, and an ad banner when
 * AuthorizeController allows it. onCreate selects the story by the newsNumberSelected extra and
 * registers m_OnNewsStoreInfo. After that, onResume and RecoveryFinish copy the story's service
 * and symbol IDs into m_iServiceID and m_symbolID. Buttons and horizontal flings move to the
 * previous or next story, and each move rechecks the symbol. A valid symbol shrinks the body to
 * layout weight 7 and points the TendencyView at it; otherwise the body gets weight 10 and the
 * chart is cleared and paused. A two-finger spread or pinch switches the body text between
 * SIZE_BIG and SIZE_NORMAL.
 */
package com.midero.wellaBex.ui.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import wellabex.object.TheApp;

import com.midero.wellaBex.FGManager.AuthorizeController;
import com.midero.wellaBex.HttpRequester.item.WealthItem;
import com.midero.wellaBex.R;
import com.midero.wellaBex.aSysUtility.aSysUtilityManager;
import com.midero.wellaBex.ui.tendencyview.TendencyView;
import com.midero.wellaBex.ui.wealthnewsView.WealthNews_Body_View;
import com.midero.wellaBex.viewShare.ViewHandlerDefine;
import com.dorbeza.wellaBex.GifWebView.AdManager;
import com.dorbeza.wellaBex.GifWebView.GifWebView;

import java.util.ArrayList;
import java.util.regex.Pattern;

/**
 * 財經新聞 個股新聞
 */
public class News_Info_Story_Activity extends BaseActivity implements View.OnClickListener, GestureDetector.OnGestureListener
{
	// AD
	private AdManager m_AdManager = AdManager.getInstance();
	/**
	 * Shown or hidden once in onCreate depending on bCanUseADArea; the same check gates the
	 * AdManager calls in onResume and onDestroy.
	 */
	private LinearLayout m_LinearLayout_AD = null;
	private GifWebView m_GifWebView = null;
	/**
	 * Used only to record user history in onCreate when the ad area is allowed.
	 */
	private aSysUtilityManager m_aSysUtilityManager = aSysUtilityManager.getInstance();

	private WealthNews_Body_View m_wealthNews_Body_View = null;
	private GestureDetector gesturedetector = null;
	private TendencyView m_tendencyView = null;
	
	private ImageButton imageButtonReturnNewsInfo;
	private ImageButton imageButtonPreStory;
	private ImageButton imageButtonNextStory;
	
	private Intent m_intent;
	private int newsNumberSelected;
	
	/**
	 * Matches zero or more ASCII letters and digits only. checkSymbolID also requires a length of
	 * at least 4, so "2330" passes, "23.3" fails the pattern and "AB1" fails the length.
	 */
	private Pattern m_pattern = Pattern.compile("[0-9a-zA-Z]*");
	/**
	 * Starting value only; onResume overwrites it from the body view.
	 */
	private byte m_iServiceID = (byte)16;
	private String m_symbolID = "";
	
	/**
	 * Squared distance between two fingers, captured when the second finger goes down and compared
	 * when a finger lifts.
	 */
	private double m_distance = 0;
	
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.wellabex_news_info_story);
		
		//內文
		m_wealthNews_Body_View =(WealthNews_Body_View) findViewById(R.id.wealthNewsBodyView1);	
		// 走勢圖
		m_tendencyView = (TendencyView) findViewById(R.id.tendencyView_newstory);
		//動作
		gesturedetector = new GestureDetector(this, this);
		
		//回新聞列表
		imageButtonReturnNewsInfo = (ImageButton) findViewById(R.id.image_button_return_news_info_activity);
		imageButtonReturnNewsInfo.setOnClickListener(this);
		
		//上一篇
		imageButtonPreStory = (ImageButton) findViewById(R.id.image_button_pre_story);
		imageButtonPreStory.setOnClickListener(this);
				
		//下一篇
		imageButtonNextStory = (ImageButton) findViewById(R.id.image_button_next_story);
		imageButtonNextStory.setOnClickListener(this);
		
		// AD
		m_LinearLayout_AD = (LinearLayout) findViewById(R.id.linearLayout_news_info_story_ad);
		m_GifWebView = (GifWebView) findViewById(R.id.gifWebview1);
		
		if(AuthorizeController.getInstance().bCanUseADArea())
		{
			m_LinearLayout_AD.setVisibility(View.VISIBLE);
			m_GifWebView.setOnClickListener(this);

			// Called only when the ad area is allowed, using the logged-in user's ID.
			m_aSysUtilityManager.initUserHistory("M999M4", "AWA", TheApp.getTheApp().getUserLoginID());

		}
		else
		{
			m_LinearLayout_AD.setVisibility(View.GONE);
		}

		m_intent = getIntent();
		// getExtras() must not be null here or this throws. A missing newsNumberSelected key
		// yields index 0.
		newsNumberSelected = m_intent.getExtras().getInt("newsNumberSelected");		
		
		// Loads the selected story before the listener below is attached.
		m_wealthNews_Body_View.onResume(newsNumberSelected);
		m_wealthNews_Body_View.setNewsStoreInfo(m_OnNewsStoreInfo);
		
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// 取得內文當中的ServiceID與symbolID
		m_iServiceID = m_wealthNews_Body_View.getServiceID();
		m_symbolID = m_wealthNews_Body_View.getSymbolID();
		
		//判斷ID對不對然後更改newsbody的高度
		if(checkSymbolID())
		{
			// With a height of 0 the weight decides the size: 7 here versus 10 when no chart is
			// shown, so a valid symbol gives the body less height.
			m_wealthNews_Body_View.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,0,7));			
			m_tendencyView.onresume(m_iServiceID, m_symbolID);
		}
		else
		{
			m_wealthNews_Body_View.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,0,10));
		}
	
		// AD
		if(AuthorizeController.getInstance().bCanUseADArea())
		{
			// The handler lets the ad view post GifWeb_Click back to this activity.
			m_AdManager.onResume(m_GifWebView, m_handler);
		}
	}
	
	/**
	 * 驗證ID
	 * @return
	 */
	private boolean checkSymbolID()
	{
		boolean bCheck = false;
		// Reads the symbol from the body view, not from m_symbolID, so the check reflects the
		// story currently shown.
		if( m_wealthNews_Body_View.getSymbolID().length() < 4  || !m_pattern.matcher(m_wealthNews_Body_View.getSymbolID()).matches())
		{
			bCheck = false;
		}
		else
		{
			bCheck = true;
			// The fields are refreshed only on success; on failure they keep their previous
			// values, and the failure branches do not use them.
			m_iServiceID = m_wealthNews_Body_View.getServiceID();
			m_symbolID = m_wealthNews_Body_View.getSymbolID();
    	}
		return bCheck;
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
		// Only the chart is paused here; the body view is paused in onDestroy.
		m_tendencyView.onpause();
		
	}
	
	@Override
	protected void onNewMinTick(byte byServiceID, String strSymbolID)
	{
        m_tendencyView.onNewMinTick(byServiceID, strSymbolID);
	}
	
	@Override
	protected void onMinTickRecovery(byte byServiceID, String strSymbolID)
	{
       m_tendencyView.onMinTickRecovery(byServiceID, strSymbolID);
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// super.onDestroy() runs before the body view and ad manager are paused.
		m_wealthNews_Body_View.onPause();
		
		if(AuthorizeController.getInstance().bCanUseADArea())
		{
			m_AdManager.onPause();
		}
	
	}
	
	/**
	 * Checks only length >= 4, not the letter-and-digit pattern used by checkSymbolID. It starts
	 * the chart with onresume rather than changeSymbol.
	 */
	WealthNews_Body_View.OnNewsStoreInfo m_OnNewsStoreInfo = new WealthNews_Body_View.OnNewsStoreInfo() {
		
		@Override
		public void RecoveryFinish(WealthItem mWealthItem) {
			m_iServiceID = mWealthItem.m_iServiceID;
			m_symbolID = mWealthItem.m_strSymbolID;
			
			if(m_symbolID.length() >= 4)
			{
				m_wealthNews_Body_View.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,0,7));
				m_tendencyView.onresume(m_iServiceID, m_symbolID);
				
			}
			else
			{
				m_wealthNews_Body_View.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,0,10));
			}
			
		}
	};
	
	@Override
	public void onClick(View v)
	{
		int id = v.getId();
		
		// 下一篇
		if(id == R.id.image_button_next_story)
		{
			// Must run before checkSymbolID, so the check reads the IDs of the newly shown story.
			m_wealthNews_Body_View.nextView();
			//判斷ID對不對然後更改newsbody的高度
			if(checkSymbolID())
			{
				m_wealthNews_Body_View.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,0,7));
				// Switches the running chart to the new symbol instead of restarting it.
				m_tendencyView.changeSymbol(m_iServiceID, m_symbolID);
			}
			else
			{
				m_wealthNews_Body_View.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,0,10));
				// Clears the previous symbol's chart and stops its updates when the new story has
				// no valid symbol.
				m_tendencyView.clearView();
				m_tendencyView.onpause();
			}
			
		}
		// 上一篇
		else if(id == R.id.image_button_pre_story)
		{
			m_wealthNews_Body_View.previousView();
			//判斷ID對不對然後更改newsbody的高度
			if(checkSymbolID())
			{
				m_wealthNews_Body_View.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,0,7));
				m_tendencyView.changeSymbol(m_iServiceID, m_symbolID);
			}
			else
			{
				m_wealthNews_Body_View.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,0,10));
				m_tendencyView.clearView();
				m_tendencyView.onpause();
			}
			
		}
		//return
		else if(id == R.id.image_button_return_news_info_activity)
		{
			
			// Hands back the Intent that launched this screen as the RESULT_OK data.
			BackTo(RESULT_OK, m_intent);
		}
	}
	
	@Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
		// Compares the whole action value, so this branch only matches when the second pointer
		// (index 1) goes down.
		if (ev.getAction() == MotionEvent.ACTION_POINTER_2_DOWN) {
	        if (ev.getPointerCount() == 2) {
	            // Squared distance with no square root, so the 30 threshold below is in squared
	            // pixels.
	            double x = Math.pow(Math.abs(ev.getX(0) - ev.getX(1)), 2);
	            double y = Math.pow(Math.abs(ev.getY(0) - ev.getY(1)), 2);
	            m_distance = x + y;
	            // Returns early, so this event never reaches the gesture detector.
	            return super.dispatchTouchEvent(ev);
	        }
	    }
	    else if (ev.getAction() == MotionEvent.ACTION_POINTER_2_UP || ev.getAction() == MotionEvent.ACTION_POINTER_UP) {
	        if (ev.getPointerCount() == 2) {
	            double x = Math.pow(Math.abs(ev.getX(0) - ev.getX(1)), 2);
	            double y = Math.pow(Math.abs(ev.getY(0) - ev.getY(1)), 2);
	            double distance = x + y;
	            // Example: fingers 10 px apart give 100 at start; lifting 20 px apart gives 400,
	            // and 400 - 100 = 300 > 30, so SIZE_BIG. A pinch, or growth under 30, gives
	            // SIZE_NORMAL; a difference of exactly 30 changes nothing.
	            if (distance - m_distance > 30) {
	                
	            	m_wealthNews_Body_View.changeSize(WealthNews_Body_View.SIZE_BIG);
	            }
	            else if (distance -m_distance < 30) {
	              
	            	m_wealthNews_Body_View.changeSize(WealthNews_Body_View.SIZE_NORMAL);
	            }
	            return super.dispatchTouchEvent(ev);
	        }
	    }
	    // Every other event goes to the detector here, which is how onFling is reached.
	    gesturedetector.onTouchEvent(ev);    
	    return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		return gesturedetector.onTouchEvent(event);
	}

	@Override
	public boolean onDown(MotionEvent e)
	{

		return false;
	}
	
	/**
	 * Minimum fling speed in pixels per second along x.
	 */
	int SWIPE_MIN_VELOCITY = 100;
	/**
	 * Minimum horizontal travel in pixels between the down and up events.
	 */
	int SWIPE_MIN_DISTANCE = 100;
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY)
	{		
		final float ev1X = e1.getX();
		final float ev2X = e2.getX();
		final float evY = e1.getY();
		float xdistance = Math.abs(ev1X - ev2X);
		float xvelocity = Math.abs(velocityX);
		// Only flings that start in the upper area count. For example, a screen height of 880
		// gives (880-80)*0.7 = 560, so a fling starting at y 560 or lower on screen is ignored.
		if (xvelocity > SWIPE_MIN_VELOCITY && xdistance > SWIPE_MIN_DISTANCE && evY <((TheApp.getTheApp().getScreenHigh()-80)*0.7f)) 
		{
			// A right-to-left swipe moves to the next story; left-to-right moves to the previous
			// one.
			if(ev1X > ev2X)
			{
				m_wealthNews_Body_View.nextView();
				if(checkSymbolID())
				{
					m_wealthNews_Body_View.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,0,7));
					m_tendencyView.changeSymbol(m_iServiceID, m_symbolID);
				}
				else
				{
					m_wealthNews_Body_View.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,0,10));
					m_tendencyView.clearView();
					m_tendencyView.onpause();
				}
				
			}
			else
			{
				m_wealthNews_Body_View.previousView();
				//判斷ID對不對然後更改newsbody的高度
				if(checkSymbolID())
				{
					m_wealthNews_Body_View.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,0,7));
					m_tendencyView.changeSymbol(m_iServiceID, m_symbolID);
				}
				else
				{
					m_wealthNews_Body_View.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,0,10));
					m_tendencyView.clearView();
					m_tendencyView.onpause();
				}
			}
		}
		// Returns false even when a swipe was handled.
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
	
	@Override
	protected void onNewMemory(byte byServiceID, String strSymbolID, ArrayList<Integer> arItemNo)
	{
		// Forwards only the service and symbol; arItemNo is ignored.
		m_wealthNews_Body_View.updatePrice(byServiceID, strSymbolID);

	}
	
	@Override
    protected void onMemoryRecovery(byte byServiceID, String strSymbolID, ArrayList<Integer> arItemNo)
    {
		m_wealthNews_Body_View.updatePrice(byServiceID, strSymbolID);
    }
	
	@Override
	protected void onNewsContentRecovery(WealthItem item)
    {
        // Passes the recovered story content to the body view.
        m_wealthNews_Body_View.updata(item);
    }

	private Handler m_handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			
			case ViewHandlerDefine.GifWeb_Click://點廣告，以瀏覽器開啟廣告網址
			{		
				// Skips the click if the ad view was never found.
				if (m_GifWebView != null)
				{
					Intent intent2 = new Intent();
					intent2.setAction("android.intent.action.VIEW");
					intent2.addCategory("android.intent.category.BROWSABLE");
					// Opens the ad view's current URL with the system VIEW action in a browsable
					// app.
					intent2.setData(Uri.parse(m_GifWebView.getUrl()));
					startActivity(intent2);
				}
			}
				break;
			default:
			{
				break;
			}
			}
		}
	};
}
