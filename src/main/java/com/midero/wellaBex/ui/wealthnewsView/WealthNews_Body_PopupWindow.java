/*
 * Shows one news item full-width in a popup: its title, the first five characters of its date, and
 * a scrollable body. Two page holders sit in a ViewSwitcher. Each swipe loads the next or previous
 * item into one holder and flips the switcher with a matching slide animation. Positions are
 * 1-based, since setData reads index i - 1, and they stop at 1 and at the item count taken when
 * the popup was built. A touch interceptor feeds every touch to a GestureDetector whose fling
 * callback does the paging.
 */
package com.midero.wellaBex.ui.wealthnewsView;

import android.content.Context;
import android.text.method.ScrollingMovementMethod;
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import wellabex.object.TheApp;

import com.midero.wellaBex.HttpRequester.item.WealthItem;
import com.midero.wellaBex.R;

public class WealthNews_Body_PopupWindow extends PopupWindow implements
		OnGestureListener {

	private ViewSwitcher m_switcher;

	private class ViewHolder {
		private TextView newsTitle;
		private TextView newsTime;
		private TextView newsStory;

		/**
		 * Looks up views inside m_Body, so a holder must be built after the layout is inflated.
		 */
		ViewHolder(int newsTitleId, int newsTimeId, int newsStoryId) {
			this.newsTitle = (TextView) m_Body.findViewById(newsTitleId);
			this.newsTime = (TextView) m_Body.findViewById(newsTimeId);
			this.newsStory = (TextView) m_Body.findViewById(newsStoryId);
			this.newsStory.setMovementMethod(ScrollingMovementMethod.getInstance());
		}

		public void setData(int i) {
			// i is 1-based: position 1 shows the first item.
			WealthItem items = m_data.m_news_data.get(i - 1);
			this.newsTitle.setText(items.getTitle());
			this.newsTime.setText(items.getDate().substring(0, 5).toString());
			this.newsStory.setText(items.getContent());
		}
	}

	private ViewHolder m_holder1;
	private ViewHolder m_holder2;

	private Context m_Context = null;
	private LinearLayout m_Body = null;

	private WealthNewsViewData m_data = null;
	private int m_newsSelected = 0;
	private int m_totalNews = 0;
	/**
	 * Its parity picks which holder receives the new item before the switcher flips.
	 */
	private int m_switchViewNumber = 1;

	private GestureDetector gesturedetector = null;
	/**
	 * Thresholds a fling must exceed to count as a swipe, in pixels per second and pixels.
	 */
	int SWIPE_MIN_VELOCITY = 100;
	int SWIPE_MIN_DISTANCE = 100;

	public WealthNews_Body_PopupWindow(Context context, int position) {
		super(context);
		m_Context = context;
		m_newsSelected = position;
		// The list comes from WealthNews_View, and its size is read only once below, so items
		// added later do not extend the paging.
		m_data = WealthNews_View.getData();
		setWidth(TheApp.getTheApp().getScreenWith());
		setHeight(LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setOutsideTouchable(false);
		setAnimationStyle(R.style.wellabex_popupwindows_anim);

		m_Body = (LinearLayout) LayoutInflater.from(m_Context).inflate(
				R.layout.wellabex_wealthnews_body_view, null);
		m_switcher = (ViewSwitcher) m_Body.findViewById(R.id.view_switcher_news);

		m_holder1 = new ViewHolder(
				R.id.text_view_news_info_story_news_title_switch1,
				R.id.text_view_news_info_story_news_time_switch1,
				R.id.text_view_news_info_story_news_story_switch1);
		m_holder2 = new ViewHolder(
				R.id.text_view_news_info_story_news_title_switch2,
				R.id.text_view_news_info_story_news_time_switch2,
				R.id.text_view_news_info_story_news_story_switch2);

		this.setContentView(m_Body);

		m_totalNews = m_data.m_news_data.size();

		// Both pages get the selected item, so the first page shown has it whichever child the
		// switcher starts on.
		m_holder1.setData(m_newsSelected);
		m_holder2.setData(m_newsSelected);

		gesturedetector = new GestureDetector(m_Context, this);
		// Every touch of the popup reaches the detector before its pages take it, so a fling pages the news.
		setTouchInterceptor(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				return gesturedetector.onTouchEvent(event);
			}
		});

	}

	/** 顯示下一則資訊 */
	public void nextView() {
		m_switcher.setInAnimation(m_Context, R.anim.wellabex_news_next_in_animation);
		m_switcher.setOutAnimation(m_Context, R.anim.wellabex_news_next_out_animation);

		// At the last item the index stays put: with 3 items, a swipe at item 3 reloads item 3 and
		// still animates.
		if (this.m_newsSelected < this.m_totalNews)
			this.m_newsSelected++;
		else
			this.m_newsSelected = this.m_totalNews;

		if (this.m_switchViewNumber % 2 == 0) {
			m_holder1.setData(m_newsSelected);
			m_holder1.newsStory.scrollTo(0, 0);
		} else {
			m_holder2.setData(m_newsSelected);
			m_holder2.newsStory.scrollTo(0, 0);
		}
		// Alternates 1, 0, 1, … so successive forward swipes fill the two holders in turn.
		m_switchViewNumber = (m_switchViewNumber + 1) % 2;
		m_switcher.showNext();
	}

	/** 顯示上一則資訊 */
	public void previousView() {

		m_switcher.setInAnimation(m_Context, R.anim.wellabex_news_previous_in_animation);
		m_switcher.setOutAnimation(m_Context, R.anim.wellabex_news_previous_out_animation);

		// Likewise, item 1 is the lower limit.
		if (this.m_newsSelected > 1)
			this.m_newsSelected--;
		else
			this.m_newsSelected = 1;

		if (this.m_switchViewNumber % 2 == 0) {
			m_holder1.setData(m_newsSelected);
			m_holder1.newsStory.scrollTo(0, 0);
		} else {
			m_holder2.setData(m_newsSelected);
			m_holder2.newsStory.scrollTo(0, 0);
		}
		m_switchViewNumber = (--m_switchViewNumber) % 2;
		m_switcher.showPrevious();
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {

		float ev1X = e1.getX();
		float ev2X = e2.getX();

		float xdistance = Math.abs(ev1X - ev2X);
		float xvelocity = Math.abs(velocityX);
		// Only horizontal movement counts. A drag from x 400 to x 200 at 500 px/s clears both 100
		// thresholds, and because it moves left it shows the next item.
		if (xvelocity > SWIPE_MIN_VELOCITY && xdistance > SWIPE_MIN_DISTANCE) {
			if (ev1X > ev2X) {
				nextView();
			} else {
				previousView();
			}
		}

		// Returning false, like onDown and onScroll, lets the interceptor report the touch as
		// unhandled, so the popup's views still receive it and the story can scroll.
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

}
