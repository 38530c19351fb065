/*
 * Shows an options T-quote screen of three side-by-side lists: call rows, a middle strike column
 * and put rows. onCreate sizes the panels from the screen width, gives all three lists this
 * activity as scroll listener and gives each price strip a gesture listener. In onScroll, the
 * first list to scroll becomes the leader in m_isScrolling, and the other two copy its first row
 * and offset until a 500 ms timer releases it. A horizontal drag on either price strip moves that
 * side's title by the same amount and mirrors the offset onto the other side's strip and title.
 */
package com.midero.wellaBex.ui.activity;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsoluteLayout;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import wellabex.object.TheApp;

import com.midero.wellaBex.R;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 文 件 名: Option_TQuote_Activity.java<br>
 * 程式功能: 期權T字報價小圖<br>
 */

public class Option_TQuote_Activity extends BaseActivity implements
		AbsListView.OnScrollListener {
	// === [Declare private variable]
	// ========================================================
	private HorizontalScrollView m_horizontalScrollView_Call;
	private HorizontalScrollView m_horizontalScrollView_Put;
	private HorizontalScrollView m_horizontalScrollView_Title_Call;
	private HorizontalScrollView m_horizontalScrollView_Title_Put;

	// Scroll listener
	private ListView m_ListView_Call;
	private ListView m_ListView_Put;
	private ListView m_ListView_Strike;
	private Timer m_timer = null;
	/**
	 * Holds the list view that currently leads vertical syncing, or null when none leads; onScroll
	 * sets it, while the timer task and onResume clear it.
	 */
	private Object m_isScrolling = null;

	// Touch Listener
	private int m_viewWidth;
	/**
	 * Measured width of the call list after layout; m_realWidth - m_viewWidth is the largest
	 * horizontal offset, used for the first position and for mirroring.
	 */
	private int m_realWidth;
	private GestureDetector m_gesturedetector1;
	private GestureDetector m_gesturedetector2;

	// === [onConfiguration Changed...]
	// ======================================================
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Writes the column labels in call order from TextView01 to TextView05; ChangePutTitleName
	 * writes the same labels in reverse, so the put columns read as a mirror image around the
	 * strike column.
	 */
	private void ChangeCallTitleName(View view) {
		((TextView) view.findViewById(R.id.TextView01)).setText("委賣");
		((TextView) view.findViewById(R.id.TextView02)).setText("委買");
		((TextView) view.findViewById(R.id.TextView03)).setText("總量");
		((TextView) view.findViewById(R.id.TextView04)).setText("漲跌");
		((TextView) view.findViewById(R.id.TextView05)).setText("成交");
	} // ChangeCallTitleName()

	private void ChangePutTitleName(View view) {
		((TextView) view.findViewById(R.id.TextView05)).setText("委賣");
		((TextView) view.findViewById(R.id.TextView04)).setText("委買");
		((TextView) view.findViewById(R.id.TextView03)).setText("總量");
		((TextView) view.findViewById(R.id.TextView02)).setText("漲跌");
		((TextView) view.findViewById(R.id.TextView01)).setText("成交");
	} // ChangePutTitleName()

	// === [onCreate: 產生TOption小圖視窗]
	// ========================================
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		LayoutInflater inflate = LayoutInflater.from(this);
		LinearLayout layout1 = (LinearLayout) inflate.inflate(
				R.layout.wellabex_option_tquote, null);
		setContentView(layout1);

		int iScreenWidth = TheApp.getTheApp().getScreenWith();
		View viewStrike = LayoutInflater.from(this).inflate(
				R.layout.wellabex_option_tquote_strikeprice, null);
		View viewCall = LayoutInflater.from(this).inflate(
				R.layout.wellabex_option_tquote_symbol, null);
		View viewPut = LayoutInflater.from(this).inflate(
				R.layout.wellabex_option_tquote_symbol, null);

		// The strike column gets a fixed 120 px and each side panel gets half of the rest, e.g. a
		// 720 px screen gives (720 - 120) / 2 = 300; integer division drops an odd pixel, so 721
		// also gives 300.
		int MiddleWidth = 120; // 中間履約價寬度
		m_viewWidth = (iScreenWidth - MiddleWidth) / 2;
		AbsoluteLayout.LayoutParams paramsStrike = new AbsoluteLayout.LayoutParams(
				MiddleWidth, ViewGroup.LayoutParams.FILL_PARENT, 0, 0);
		AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams(
				m_viewWidth, ViewGroup.LayoutParams.FILL_PARENT, 0, 0);

		m_ListView_Call = (ListView) viewCall
				.findViewById(R.id.listView_option_symbol);
		m_ListView_Put = (ListView) viewPut
				.findViewById(R.id.listView_option_symbol);
		m_ListView_Strike = (ListView) viewStrike
				.findViewById(R.id.listView_option_strikeprice);

		// 取得HorizontalScrollView
		m_horizontalScrollView_Call = (HorizontalScrollView) viewCall
				.findViewById(R.id.hScrollView_Price);
		m_horizontalScrollView_Title_Call = (HorizontalScrollView) viewCall
				.findViewById(R.id.hScrollView_Title);
		ChangeCallTitleName(viewCall); // 標題列需互換

		m_horizontalScrollView_Put = (HorizontalScrollView) viewPut
				.findViewById(R.id.hScrollView_Price);
		m_horizontalScrollView_Title_Put = (HorizontalScrollView) viewPut
				.findViewById(R.id.hScrollView_Title);
		ChangePutTitleName(viewPut); // 標題列需互換

		// One listener serves all three lists, so onScroll sees every list's events and must
		// decide which one leads.
		m_ListView_Call.setOnScrollListener(this);
		m_ListView_Put.setOnScrollListener(this);
		m_ListView_Strike.setOnScrollListener(this);

		// Each list gets its own adapter, and all three report the same 100 rows, so a row
		// position means the same line in every list.
		ListAdapter m_ListAdapter1 = new ListAdapter(this);
		m_ListView_Call.setAdapter(m_ListAdapter1);

		ListAdapter m_ListAdapter2 = new ListAdapter(this);
		m_ListView_Put.setAdapter(m_ListAdapter2);

		ListAdapter m_ListAdapter3 = new ListAdapter(this);
		m_ListView_Strike.setAdapter(m_ListAdapter3);

		// Insertion order puts calls on the left, strikes in the middle and puts on the right;
		// both side panels share the same width params.
		layout1.addView(viewCall, params);
		layout1.addView(viewStrike, paramsStrike);
		layout1.addView(viewPut, params);

		// 定位在第一次的畫面上
		m_horizontalScrollView_Call.post(new Runnable() {
			public void run() {
				m_realWidth = m_ListView_Call.getWidth();
				m_horizontalScrollView_Call.scrollTo((m_realWidth - m_viewWidth), 0);
				m_horizontalScrollView_Title_Call.scrollTo((m_realWidth - m_viewWidth), 0);
			}
		});

		// 註冊Touch事件
		MyGestureDetector gd_Callable = new MyGestureDetector();
		gd_Callable.setMainScrollingView(m_horizontalScrollView_Call);
		gd_Callable
				.addInteractionScrollingView_Opppsite(m_horizontalScrollView_Put);
		gd_Callable
				.addInteractionScrollingView_Same(m_horizontalScrollView_Title_Call);
		gd_Callable
				.addInteractionScrollingView_Opppsite(m_horizontalScrollView_Title_Put);
		m_gesturedetector1 = new GestureDetector(gd_Callable);
		// Passes every touch on the strip to the detector; MyGestureDetector.onScroll returns
		// false, so the strip's own scrolling is not consumed.
		View.OnTouchListener gestureListener = new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				return m_gesturedetector1.onTouchEvent(event);
			}
		};
		m_horizontalScrollView_Call.setOnTouchListener(gestureListener);

		// 註冊Touch事件(2)
		MyGestureDetector gd_Callable2 = new MyGestureDetector();
		gd_Callable2.setMainScrollingView(m_horizontalScrollView_Put);
		gd_Callable2
				.addInteractionScrollingView_Opppsite(m_horizontalScrollView_Call);
		gd_Callable2
				.addInteractionScrollingView_Same(m_horizontalScrollView_Title_Put);
		gd_Callable2
				.addInteractionScrollingView_Opppsite(m_horizontalScrollView_Title_Call);
		m_gesturedetector2 = new GestureDetector(gd_Callable2);
		View.OnTouchListener gestureListener2 = new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				return m_gesturedetector2.onTouchEvent(event);

			}
		};
		m_horizontalScrollView_Put.setOnTouchListener(gestureListener2);

	} // onCreate()

	// === [onResume: 重置捲動狀態]
	// ======================================================
	@Override
	protected void onResume() {
		// onPause may cancel the timer before it releases the leader, so the leader is cleared
		// here; otherwise, scrolls from the other lists would keep being ignored.
		m_isScrolling = null;
		super.onResume();
	} // onResume()

	// === [onPause: 離開時取消Timer]
	// ======================================================
	@Override
	protected void onPause() {
		super.onPause();
		// Stops the timer so no release task is queued after the screen is left; onResume then
		// resets the leader.
		if (m_timer != null) {
			m_timer.cancel();
			m_timer = null;
		}
	} // onPause()

	// === [Run new Timer to timeout scroll]
	// ============================================
	private void RunTimer() {
		// Drops any running timer so that only the newest one can release the leader.
		if (m_timer != null) {
			m_timer.cancel();
			m_timer = null;
		}
		// Each onScroll restarts this daemon timer. The leader is released only after 500 ms with
		// no further scroll from it. The task runs on the timer thread and hands the release to the
		// UI thread, where it is dropped if a newer timer has replaced this one.
		final Timer timer = new Timer(true);
		m_timer = timer;
		timer.schedule(new TimerTask() {
			public void run() {
				runOnUiThread(new Runnable() {
					public void run() {
						if (m_timer == timer && m_isScrolling != null) {
							m_isScrolling = null;
							timer.cancel();
						}
					}
				});
			}
		}, 500, 500);
	}

	// === [onScroll]
	// ==========================================================
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// The first list to scroll while none leads becomes the leader. Events from any other list
		// return early, including the scroll events that setSelectionFromTop below causes in the
		// followers. For example, dragging the put list makes it lead, and the resulting call and
		// strike events are ignored.
		if (m_isScrolling == null) {
			m_isScrolling = (Object) view;
			RunTimer();
		} else if (m_isScrolling != view)
			return;
		else
			RunTimer();
		ListView view1;
		ListView view2;
		// Picks the two followers, i.e. whichever lists are not the one that scrolled.
		if (view == m_ListView_Call) {
			view1 = m_ListView_Strike;
			view2 = m_ListView_Put;
		} else if (view == m_ListView_Strike) {
			view1 = m_ListView_Call;
			view2 = m_ListView_Put;
		} else {
			view1 = m_ListView_Strike;
			view2 = m_ListView_Call;
		}
		// Child 0 is the top visible row, and getTop is its pixel offset, negative when partly
		// scrolled off; with no children the offset counts as 0.
		View v = view.getChildAt(0);
		View v1 = view1.getChildAt(0);
		View v2 = view2.getChildAt(0);

		int top = (v == null) ? 0 : v.getTop();
		int top1 = (v1 == null) ? 0 : v1.getTop();
		int top2 = (v2 == null) ? 0 : v2.getTop();

		// Repositions the two followers only when their first rows or the first-row offsets
		// disagree. This avoids redundant selection calls on every scroll event.
		if (top != top1 || top != top2 || top1 != top2
				|| view1.getFirstVisiblePosition() != firstVisibleItem
				|| view2.getFirstVisiblePosition() != firstVisibleItem) {
			view1.setSelectionFromTop(firstVisibleItem, top);
			view2.setSelectionFromTop(firstVisibleItem, top);
		}

	} // onScroll()

	// === [onScrollStateChanged: no scroll, no change]
	// ==========================
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	} // onScrollStateChanged()

	// ===========================================================(ListView
	// Adapter)
	class ListAdapter extends BaseAdapter {
		LayoutInflater m_Inflater = null;
		ViewHolder m_holder;

		public ListAdapter(Context context) {
			m_Inflater = LayoutInflater.from(context);
		}

		// Total rows for Symbol, Strike, Put, Call
		@Override
		public int getCount() {
			// Every list reports the same fixed 100 rows, which keeps positions aligned across the
			// three columns.
			return 100;
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Reuses recycled rows through the view tag; m_holder is overwritten on each call and only
		 * serves the row being built.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				m_holder = new ViewHolder();
				convertView = m_Inflater.inflate(
						R.layout.wellabex_news_search_info_cell, null);
				m_holder.textview_news_datetime = (TextView) convertView
						.findViewById(R.id.textview_news_datetime);
				m_holder.textview_news_headline = (TextView) convertView
						.findViewById(R.id.textview_headline);
				m_holder.textview_news_story = (TextView) convertView
						.findViewById(R.id.textview_story);
				convertView.setTag(m_holder);
			} else {
				m_holder = (ViewHolder) convertView.getTag();
			}

			// Every text field shows the row position number.
			m_holder.textview_news_datetime.setText("" + position);
			m_holder.textview_news_headline.setText("" + position);
			m_holder.textview_news_story.setText("" + position);
			return convertView;
		}

	} // ListAdapter

	// ===========================================================(控制捲動)
	class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {
		/**
		 * m_TabView is the strip being dragged; views in the first list copy its offset, and views
		 * in the second list get the mirrored offset.
		 */
		private HorizontalScrollView m_TabView = null;
		private ArrayList<HorizontalScrollView> m_HSViewArrayList_1 = new ArrayList<HorizontalScrollView>();
		private ArrayList<HorizontalScrollView> m_HSViewArrayList_2 = new ArrayList<HorizontalScrollView>();

		public void setMainScrollingView(HorizontalScrollView _view) {
			m_TabView = _view;
		} // setMainScrollingView()

		public void addInteractionScrollingView_Same(HorizontalScrollView _view) {
			m_HSViewArrayList_1.add(_view);
		} // addInteractionScrollingView_Same()
		
		public void addInteractionScrollingView_Opppsite(HorizontalScrollView _view) {
			m_HSViewArrayList_2.add(_view);
		} // addInteractionScrollingView_Opppsite()

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,float distanceX, float distanceY) {
			try {
				if (m_TabView != null) {
					// Posting reads the offset after the strip has handled the current touch
					// event, so the value includes this move.
					m_TabView.post(new Runnable() {
						int scrollX, scrollY;
						
						public void run() {
						    scrollX = m_TabView.getScrollX();
						    scrollY = m_TabView.getScrollY();
						    
						    for (int i = 0; i < m_HSViewArrayList_1.size(); i++) {
	                               m_HSViewArrayList_1.get(i).scrollTo(scrollX, scrollY);
	                        }
	                        
	                        for (int i = 0; i < m_HSViewArrayList_2.size(); i++) {
	                        	// Mirrors across the full range, e.g. with range 200 a main offset
	                        	// of 50 gives 200 - 50 = 150 on the opposite side.
	                        	m_HSViewArrayList_2.get(i).scrollTo(m_realWidth - m_viewWidth - scrollX, scrollY);
	                        }
						} // run()
					}); // m_TabView.post()
				}
			} catch (Exception e) {} 
			
			return false;
		} // onScroll()
		
	} // MyGestureDetector

	// (ViewHolder)
	class ViewHolder {
		/**
		 * Caches the three text views of a row so getView skips findViewById on recycled rows.
		 */
		TextView textview_news_datetime = null;
		TextView textview_news_headline = null;
		TextView textview_news_story = null;
	}

} // Option_TQuote_Activity()
