/*
 * Builds an auto-rotating banner: a ViewPager of ImageViews with a row of dot indicators. Items
 * with matching cached bitmaps reuse them by index, otherwise each image is downloaded; with no
 * items one bundled drawable is shown. A single-thread scheduled executor advances currentItem
 * every 5 s after a 2 s delay and posts to the handler, which moves the pager on the thread that
 * created the view. Touching the pager restarts the timer, and page selection recolours the dots.
 */
package com.weltero.mobilebank.page;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.weltero.mobilebank.chb.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class BannerView extends baseLinearLayout {
	private MainPage mPage ;
	private ViewPager viewPager = null;
	private int currentItem = 0;
	private static final int timeInterval = 5;
	private static final int timeDelay = 2;
	/**
	 * Checked against msg.what in the handler; messages from SlideShowTask have what 0, so they
	 * only move the pager.
	 */
	private static final int TimeStop = 2449;
	/**
	 * Dot side is screen width divided by this, e.g. width 1080 gives 36 px squares.
	 */
	private static final int circleSize = 30;//dotBtn大小除多少
	private static final int circleSpace = 15;//dotBtn左右間距
	private  ScheduledExecutorService scheduledExecutorService;
	/**
	 * Static, so one flag is shared by all BannerView instances.
	 */
	private static boolean isAutoPlay = true;
	ImageView imageview = null;
	View dotView = null;
	LinearLayout.LayoutParams lpForDots ;
	LinearLayout.LayoutParams lpForImageviews = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
	private int[] imagesResIds = {R.drawable.chb_main_banner_image_ad };
	private List<ImageView> imageViewsList = new ArrayList<ImageView>();
	private List<View> dotViewsList = new ArrayList<View>();
	ArrayList<BannerItem> imageItemsList = new ArrayList<BannerItem>();
	LinearLayout dotLayout = null;
	private int iLength = 0;
	private Vector<ImageIndex> m_vBitMap=null;
	
	public BannerView(MainPage page,AttributeSet attrs  , ArrayList<BannerItem> items , Vector<ImageIndex>m_vBitMap) {
		super(page);
		// With null items nothing is inflated and no timer starts; the one-argument constructor
		// takes this path and only sets mPage.
		if(items == null) {
			return ;
		}
		this.mPage = page;
		this.m_vBitMap = m_vBitMap;
		this.imageItemsList = items;
		initUI(page);
		startPlay();
		
	}
	
	public BannerView (MainPage context) {
		
		
		this(context, null , null , null);
		this.mPage = context;
		imageViewsList.clear();
	}
	
	public void startPlayBanner() {
		startPlay();
	}
	
	public void startPlay(){
		// Each call makes a new executor and overwrites the field, so stopPlay can shut down only
		// the latest one.
		scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
		scheduledExecutorService.scheduleAtFixedRate(new SlideShowTask(), timeDelay, timeInterval, TimeUnit.SECONDS);
	}
	
	private  void stopPlay(){
		if (scheduledExecutorService != null) {
			scheduledExecutorService.shutdown();
		}
	}
	public void Resume() {
		// Rebuilds pages and dots from the current items; it does not restart the timer.
		initUI(mPage);
	}
	
	private void initUI(final MainPage context){
		// The layout is inflated only before viewPager is first assigned below, so later rebuilds
		// reuse it.
		if (viewPager == null) {
			LayoutInflater.from(context).inflate(R.layout.layoutforbanner, this, true);
		}
		dotLayout = (LinearLayout)findViewById(R.id.dotlinearlayout);
		dotLayout.removeAllViews();
		lpForDots  = new LinearLayout.LayoutParams(context.width/circleSize, context.width/circleSize);
		lpForDots.setMargins(circleSpace, 0, circleSpace, 0);
		if(imageItemsList.size() != 0){
			if(viewPager != null) {
				viewPager.removeAllViews();
			}
			imageViewsList.clear();
			dotViewsList.clear();
			Log.i("BannerView", "imageItemsizeFromJson: "+imageItemsList.size());
			for (int i = 0; i < imageItemsList.size(); i++) {
				imageview = new ImageView(context);
				dotView = new  View(context);	
				// Cached bitmaps are used only when their count equals the item count; each is
				// placed by its iIndex. Otherwise every image is downloaded with its position.
				if(m_vBitMap.size() == imageItemsList.size() ) {
					for(int j=0;j<m_vBitMap.size();j++) {
						if(m_vBitMap.get(j).iIndex == i) {
							imageview.setImageBitmap(m_vBitMap.get(j).mBitMap);
						}
					}
				}else {
					new DownLoadImage(imageview,i,m_vBitMap).execute(imageItemsList.get(i).imageurl);	
				}

				// imageDefultSet works on the fields imageview and dotView, so both must be
				// assigned just before this call.
				imageDefultSet(imageview, dotView, lpForImageviews, lpForDots);
			}
		}else{
			Log.i("BannerView", "DefultimageSize: "+imagesResIds.length);
			imageViewsList.clear();
			dotViewsList.clear();
			for (int imageID : imagesResIds) {
				imageview = new ImageView(context);
				dotView = new  View(context);			
				imageview.setBackgroundDrawable(context.getResources().getDrawable(imageID));
				imageDefultSet(imageview, dotView, lpForImageviews, lpForDots);
			}
		}		
		viewPager = (ViewPager)findViewById(R.id.viewPager);
		viewPager.setFocusable(true);
		viewPager.setAdapter(new BannerViewPagerAdapter());
		viewPager.setOnPageChangeListener(new BannerViewPageChangeListener());
		viewPager.setOnTouchListener(new View.OnTouchListener() {   
			public boolean onTouch(View v, MotionEvent event) {
				stopPlay(); // 重新開始輪播計時
				startPlay(); 
				// Returning false lets the pager still handle the swipe.
				return false;
			}
    });
	}
	
	private void imageDefultSet(ImageView imageView, View dotview, LinearLayout.LayoutParams lpforimage, LinearLayout.LayoutParams lpfordot){
		imageview.setScaleType(ImageView.ScaleType.FIT_XY);
		imageview.setLayoutParams(lpforimage);
		imageViewsList.add(imageview);

		dotView.setLayoutParams(lpfordot);
		// The first dot added starts as selected.
		if(dotViewsList.size() == 0){
			dotView.setBackgroundResource(R.drawable.dot_selected);
		}else{
			dotView.setBackgroundResource(R.drawable.dot_defult);
		}

		dotLayout.addView(dotView);
		dotViewsList.add(dotView);
	}
	
	
	 
	class BannerViewPagerAdapter extends PagerAdapter {
		
		// 填充ViewPager的数据适配器
		@Override
		public Object instantiateItem(View container, final int position) {
			((ViewPager)container).addView(imageViewsList.get(position));
			imageViewsList.get(position).setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					// Clicks do nothing for the bundled fallback image, which has no link;
					// otherwise linkurl opens with ACTION_VIEW, and a bad URI or missing handler
					// is only logged.
					if(imageItemsList.size() != 0) {
						Log.i("BannerView", "Click: " +position+ "imageurl: "+imageItemsList.get(position).imageurl + "link: "+ imageItemsList.get(position).linkurl);
						try {
							Log.v("devtag", "Test" +position);
							Intent browserIntent = new Intent(Intent.ACTION_VIEW , Uri.parse(imageItemsList.get(position).linkurl));
							view.getContext().startActivity(browserIntent);
			        } catch (Exception e) {
			        	e.printStackTrace();
			        }
					}
				}
			});
			
			return imageViewsList.get(position);
		}
		
		@Override
		public boolean isViewFromObject(View view, Object object) {
			
			// The page object is the ImageView itself.
			return view == object;
		}
		
		@Override
		public int getCount() {
			
			return imageViewsList.size();
		}
		
		@Override
		public void destroyItem(View container, int position, Object object) {
			
			((ViewPager)container).removeView(imageViewsList.get(position));
		}
		
		@Override
		public int getItemPosition(Object object) {
			
			// POSITION_NONE makes the pager drop and recreate every page when the data changes.
			return POSITION_NONE;
		}
		
		@Override
		public Parcelable saveState() {
			
			return null;
		}
	}
	
	class BannerViewPageChangeListener implements ViewPager.OnPageChangeListener {
		
		// 当页面正在被滚动的时候调用，并为当前的位置提供了向量，像素和滑移因素
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			
		}
		
		@Override
		public void onPageScrollStateChanged(int state) {
			switch (state) {
			case ViewPager.SCROLL_STATE_IDLE:
				// 手动设置当前页，不滚动
				if((viewPager.getCurrentItem() == viewPager.getAdapter().getCount() - 1) && !isAutoPlay){
					viewPager.setCurrentItem(0);
				}else if((viewPager.getCurrentItem() == 0) && !isAutoPlay){
					viewPager.setCurrentItem(viewPager.getAdapter().getCount() - 1);
				}
				break;
			case ViewPager.SCROLL_STATE_DRAGGING:
				// 開始拖曳時
				isAutoPlay = false;
				break;
			case ViewPager.SCROLL_STATE_SETTLING:
				// 放開後頁面歸位中
				isAutoPlay = true;
				break;
			}
		}
		
		// 当一个新分页被选中时调用
		@Override
		public  void onPageSelected(int pos) {
			// Keeps the timer in step, so auto-play continues from the page the user chose.
			currentItem = pos;
			
			for (int i = 0; i < dotViewsList.size(); i++) {
				if (i == pos) {
					dotViewsList.get(pos).setBackgroundResource(R.drawable.dot_selected);
				} else {
					dotViewsList.get(i).setBackgroundResource(R.drawable.dot_defult);
				}
			}
		}
	}
	
	class SlideShowTask implements Runnable {
		
		@Override
		public void run() {
			
			// Runs on the executor thread; a size of 0 skips the tick. With 3 pages, currentItem 2
			// wraps to 0.
			synchronized (viewPager) {
				int size = imageViewsList.size();
				if (size == 0) {
					return;
				}
				currentItem = (currentItem + 1) % size;
				// The pager is changed in handleMessage, not here, since this runs off the view's
				// thread.
				handler.obtainMessage().sendToTarget();
			}
		}
	}
	
	/**
	 * Created without a Looper, so it handles messages on the thread that constructed the view.
	 */
	private Handler handler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			
			super.handleMessage(msg);
			viewPager.setCurrentItem(currentItem);
			switch (msg.what) {

			
			case TimeStop:
				stopPlay();
				startPlay();
				break;
			}
		}
		
	};

}
