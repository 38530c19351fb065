/*
 * Draws a per-minute price and volume chart on a SurfaceView from a background render thread.
 * onresume records the margins, fetches the quote, minute and market-status objects from FGManager
 * and starts the thread. The thread redraws whenever m_isdraw is set. updatedata (called by the
 * tick callbacks) and the layout and mode changes set that flag. Each frame, datachange first
 * turns any new minute records into pixel positions in m_viewData, then the paths are built from
 * those positions. onpause stops the loop and drops the data, and m_viewData doubles as the lock
 * for the cached positions.
 */
package com.midero.wellaBex.ui.tendencyview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff.Mode;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import wellabex.object.TheApp;

import com.midero.aBkManager.aBkApi;
import com.midero.aBkManager.aBkDefine;
import com.midero.aBkManager.dataobj.MarketStatusObj;
import com.midero.aBkManager.dataobj.ServiceSectionTime;
import com.midero.aBkManager.symbol.MemoryData;
import com.midero.aBkManager.symbol.MinData;
import com.midero.wellaBex.FGManager.FGDefine;
import com.midero.wellaBex.FGManager.FGManager;

import java.util.ArrayList;

public class TendencyViewTendency extends SurfaceView implements
		SurfaceHolder.Callback, Runnable {
	
	TheApp theApp = TheApp.getTheApp();

	/**
	 * Top and bottom y of the plot area; prices use the upper two thirds and volume the lower
	 * third.
	 */
	private float m_yup;
	private float m_ydown;
	/**
	 * One third of the plot height; the yesterday-close line sits one block below m_yup.
	 */
	private float m_yblock;
	/**
	 * Pixels per price unit above and below yesterday's close, so each half of the price area can
	 * have its own scale.
	 */
	private double m_upDegree;
	private double m_downDegree;

	/**
	 * Volume band edges: m_VolHigh1 is the top of the bottom third, and the next two split that
	 * third into three equal bands, with m_VolHigh3 lowest.
	 */
	private float m_VolHigh1;
	private float m_VolHigh2;
	private float m_VolHigh3;
	/**
	 * One fiftieth of the largest minute volume seen, used by updatedata as the step for
	 * volume-driven redraws.
	 */
	private float m_volCheck;

	private float m_xleft;
	private float m_xright;
	/**
	 * Pixels per trading minute; sections are laid end to end with a TIMEBLANK gap between them.
	 */
	private float m_timeDegree;
	/**
	 * Both sizes are scaled by the app's density so gaps and text keep their look across screens.
	 */
	private final int TIMEBLANK = (int) (10 * theApp.getScaleDensity());
	private final int TEXTSIZE = (int) (18 * theApp.getScaleDensity());

	private int m_xdblank;
	private int m_ydblank;
	private int m_xblank;
	private int m_yblank;

	/**
	 * Ends of the current price scale; zeroed on pause so the next datachange forces a rescale.
	 */
	private double m_highPrice;
	private double m_lowPrice;
	private double m_yesPrice;
	private double m_highVol;

	private int m_width;
	private int m_height;

	/**
	 * Volatile because the render thread polls it while UI callbacks change it.
	 */
	private volatile boolean m_isrunning = false;
	/**
	 * Redraw request; the render thread clears it before drawing, so a request made during a frame
	 * yields one more frame.
	 */
	private boolean m_isdraw = false;
	/**
	 * When set, the price scale spans the up and down limit prices instead of the day's range.
	 */
	private boolean m_type_limit = false;

	byte m_serviceId;
	String m_symbolid;

	private MemoryData m_memory;
	private MinData m_minData;
	private MarketStatusObj m_marketstatus;
	private ServiceSectionTime m_sectionTime = null;
	private TendencyViewTime m_timeView;
	private int m_totaltime = 0;
	private int m_marketDay;

	private SurfaceHolder m_sholder;
	private volatile Thread m_thread;

	/**
	 * Cached pixel positions, one entry per minute record at the same index; also the lock for
	 * every update of those positions.
	 */
	private ArrayList<TendencyViewData> m_viewData;
	private boolean m_bIsIndex = false; 
	/**
	 * Single instance reused by geTendencyViewData, so each call overwrites the previous result.
	 */
	private TendencyViewSearchData m_searchData = new TendencyViewSearchData();

	private static final int[] BK_GRADIENT = { 
			Color.rgb(0, 100, 150), 
			Color.rgb(0, 60, 100),
			Color.rgb(0, 30, 50) };

	private static final int[] BK_GRADIENT2 =
	{
			Color.rgb(255, 128, 0),
			Color.rgb(90, 45, 0),
			Color.rgb(30, 15, 0)
	};

	private static final int[] BK_GRADIENT_EMER = { 
		Color.rgb(0, 150, 100), 
		Color.rgb(0, 100, 60),
		Color.rgb(0, 50, 30) 
	};
	private static final int[] BK_GRADIENT_HK = { 
		Color.rgb(0, 120, 150), 
		Color.rgb(0, 80, 100), 
		Color.rgb(0, 0, 0) 
	};

	/**
	 * Both constructors register for surface callbacks and make the surface transparent so views
	 * behind it show through.
	 */
	public TendencyViewTendency(Context context) {
		super(context);
		m_viewData = new ArrayList<TendencyViewData>();
		m_sholder = getHolder();
		m_sholder.addCallback(this);
		m_sholder.setFormat(PixelFormat.TRANSPARENT);
		setFocusable(true);
	}

	public TendencyViewTendency(Context context, AttributeSet attrs) {
		super(context, attrs);
		m_viewData = new ArrayList<TendencyViewData>();
		m_sholder = getHolder();
		m_sholder.addCallback(this);
		m_sholder.setFormat(PixelFormat.TRANSPARENT);
		setFocusable(true);
	}

	/**
	 * Runs only on a real size change: rebuilds the layout, rescales time, price and volume for
	 * all cached records and requests a frame.
	 */
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format,
			int width, int height) {
		if (m_width != width || m_height != height) {
			m_width = width;
			m_height = height;
			m_xleft = m_xblank + m_xdblank;
			m_xright = m_width - m_xblank - m_xdblank;
			m_yup = m_yblank + m_ydblank;
			m_ydown = m_height - m_yblank;
			m_yblock = (m_ydown - m_yup) / (float) 3;

			m_VolHigh1 = m_ydown - m_yblock;
			m_VolHigh2 = m_VolHigh1 + m_yblock / (float) 3;
			m_VolHigh3 = m_VolHigh2 + m_yblock / (float) 3;

			if (m_sectionTime != null)
				calTimeDegree();
			calPriceDegree();
			calVolDegree();
			updateTimeDegree(m_viewData.size());
			updatePriceDegree(m_viewData.size());
			updateVolDegree(m_viewData.size());
			m_isdraw = true;
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {

	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		onpause();
	}

	/**
	 * Width and height may still be zero before layout; run skips drawing until surfaceChanged
	 * supplies a size.
	 */
	public void onresume(int xblank, int yblank, int xdblank,
			int ydbalnk, TendencyViewTime timeView, byte serviceid,
			String symbolid) {
		m_width = getWidth();
		m_height = getHeight();
		this.m_xblank = xblank;
		this.m_yblank = yblank;
		this.m_xdblank = xdblank;
		this.m_ydblank = ydbalnk;

		this.m_xleft = m_xblank + m_xdblank;
		this.m_xright = m_width - m_xblank - m_xdblank;
		this.m_yup = m_yblank + m_ydblank;
		this.m_ydown = m_height - m_yblank;
		this.m_yblock = (m_ydown - m_yup) / (float) 3;

		this.m_VolHigh1 = m_ydown - m_yblock;
		this.m_VolHigh2 = m_VolHigh1 + m_yblock / 3;
		this.m_VolHigh3 = m_VolHigh2 + m_yblock / 3;

		this.m_timeView = timeView;
		m_sectionTime = m_timeView.getSectionTime();

		this.m_serviceId = serviceid;
		this.m_symbolid = symbolid;
		
		// Symbols whose id starts with '#' choose the alternate gradient for service 16 in draw.
		m_bIsIndex = m_symbolid.substring(0,1).equals("#");

		m_memory = FGManager.getInstance().GetData(serviceid, symbolid);
		m_marketstatus = FGManager.getInstance().GetMarketStatus(serviceid,
				symbolid);
		m_minData = FGManager.getInstance().GetMin(serviceid, symbolid);
		// If the minute data is not ready yet, the surface is wiped so a stale chart is not left
		// on screen.
		if (!m_minData.IsDataReady())
			clearView();
		// A thread is started only when none is marked running, so repeated onresume calls do not
		// stack loops.
		if (!m_isrunning) {
			m_isrunning = true;
			m_thread = new Thread(this);
			m_thread.start();
			m_isdraw = true;
		}
	}

	/**
	 * Synchronized so the render thread, which checks m_isrunning under the same lock, never
	 * reaches the nulled m_memory.
	 */
	public synchronized void onpause() {
		m_isrunning = false;
		m_type_limit = false;
		m_minData = null;
		m_viewData.clear();
		m_memory = null;
		m_timeView = null;
		m_highPrice = 0.0;
		m_lowPrice = 0.0;
		m_highVol = 0.0;
	}

	@Override
	public void run() {
		// Comparing with m_thread lets an older loop exit once a newer thread has replaced it.
		while (m_isrunning && m_thread == Thread.currentThread()) {
			boolean drawn = false;
			synchronized (this) {
				// Every condition must hold: data ready, at least one trading section, and a
				// non-zero surface size.
				if (m_isrunning && m_isdraw && m_memory.IsDataReady()
						&& m_sectionTime.m_iSectionCount != 0 && m_width != 0 && m_height != 0) {
					m_isdraw = false;
					draw(false, null);
					drawn = true;
				}
			}
			// Sleeps only when nothing was drawn, so pending redraws run back to back; service 1
			// polls every 500 ms and all others every 200 ms.
			if (!drawn) {
				try {
					if(m_serviceId == 1)
						Thread.sleep(500);
					else
						Thread.sleep(200);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * With isbitmap the chart is rendered into the given bitmap instead of the surface, which
	 * Canvas requires to be mutable, and nothing is posted.
	 */
	public synchronized void draw(boolean isbitmap, Bitmap bitmap) {
		Canvas c;
		Paint p;
		p = new Paint();
		p.setAntiAlias(true);

		if (isbitmap) {
			c = new Canvas();
			c.setBitmap(bitmap);
			c.drawColor(Color.TRANSPARENT);
		} else {
			// lockCanvas returns null when the surface is gone, so the frame is dropped.
			c = m_sholder.lockCanvas(null);
			if (c == null)
				return;
			c.drawColor(Color.TRANSPARENT, Mode.CLEAR);
		}

		synchronized (m_viewData) {

			m_marketstatus = FGManager.getInstance().GetMarketStatus(
					m_serviceId, m_symbolid);
			// A trade date different from m_marketDay empties the cache, so datachange rebuilds
			// every record from the first one.
			if (m_marketDay != m_marketstatus.m_iTradeDate) {
				m_viewData.clear();
			}

			datachange();

			// Tracks the smallest y, which is the highest price on screen, so the gradient starts
			// at the chart's peak.
			float nTempHigh = m_ydown;

			Path path1 = new Path();
			Path path2 = new Path();
			for (int i = 0; i < m_viewData.size(); i++) {
				if (m_viewData.get(i).highDegree < nTempHigh)
					nTempHigh = m_viewData.get(i).highDegree;

				// path1 is a step line at open and close levels per minute for the filled area;
				// path2 adds low and high, so each minute also shows its range as a vertical
				// stroke.
				if (i == 0) {
					path1.moveTo(m_xleft, m_viewData.get(i).openDegree);
					path1.lineTo(m_viewData.get(i).timeDegree, m_viewData.get(i).openDegree);
					path1.lineTo(m_viewData.get(i).timeDegree, m_viewData.get(i).closeDegree);

					path2.moveTo(m_xleft, m_viewData.get(i).openDegree);
					path2.lineTo(m_viewData.get(i).timeDegree, m_viewData.get(i).openDegree);
					path2.lineTo(m_viewData.get(i).timeDegree, m_viewData.get(i).lowDegree);
					path2.lineTo(m_viewData.get(i).timeDegree, m_viewData.get(i).highDegree);
					path2.lineTo(m_viewData.get(i).timeDegree, m_viewData.get(i).closeDegree);

				} else {
					path1.lineTo(m_viewData.get(i).timeDegree, m_viewData.get(i).openDegree);
					path1.lineTo(m_viewData.get(i).timeDegree, m_viewData.get(i).closeDegree);

					path2.lineTo(m_viewData.get(i).timeDegree, m_viewData.get(i).openDegree);
					path2.lineTo(m_viewData.get(i).timeDegree, m_viewData.get(i).lowDegree);
					path2.lineTo(m_viewData.get(i).timeDegree, m_viewData.get(i).highDegree);
					path2.lineTo(m_viewData.get(i).timeDegree, m_viewData.get(i).closeDegree);
				}

				// After the last record, path1 drops to the bottom and returns to the left edge so
				// it encloses a fillable area.
				if (i == m_viewData.size() - 1) {
					path1.lineTo(m_viewData.get(i).timeDegree,
							m_ydown);
					path1.lineTo(m_xleft, m_ydown);
					path1.lineTo(m_xleft,
							m_viewData.get(0).closeDegree);
				}
			}

			p.setColor(Color.WHITE);
			LinearGradient m_tendency_lg;
			// The gradient is chosen by service id; service 16 takes the orange set for '#'
			// symbols.
			if (m_serviceId == 16)
				m_tendency_lg = new LinearGradient(0, nTempHigh + 0.0f, 0,
						m_ydown + 0.0f,m_bIsIndex? BK_GRADIENT2 : BK_GRADIENT,
						null, Shader.TileMode.CLAMP);	
			else if (m_serviceId == 122)
				m_tendency_lg = new LinearGradient(0, nTempHigh + 0.0f, 0,
						m_ydown + 0.0f, BK_GRADIENT_EMER, null,
						Shader.TileMode.CLAMP);
			else if (m_serviceId == 22)
				m_tendency_lg = new LinearGradient(0, nTempHigh + 0.0f, 0,
						m_ydown + 0.0f, BK_GRADIENT_HK, null,
						Shader.TileMode.CLAMP);
			else
				m_tendency_lg = new LinearGradient(0, nTempHigh + 0.0f, 0,
						m_ydown + 0.0f, BK_GRADIENT, null,
						Shader.TileMode.CLAMP);

			p.setShader(m_tendency_lg);
			p.setStyle(Style.FILL);
			c.drawPath(path1, p);

			p.setStyle(Style.STROKE);
			p.setStrokeWidth((float) 1.5);
			p.setShader(null);
			p.setShadowLayer(4, 2, 3, Color.BLACK);
			// The stroke keeps the white color set before the fill, with a dark shadow for
			// contrast against the gradient.
			c.drawPath(path2, p);

			p.setColor(Color.rgb(255, 255, 85));
			// Volume bars rise from the bottom edge to each record's volDegree.
			for (int i = 0; i < m_viewData.size(); i++) {
				c.drawLine(m_viewData.get(i).timeDegree,
						m_ydown,
						m_viewData.get(i).timeDegree,
						m_viewData.get(i).volDegree, p);
			}

			p.reset();
			p.setStrokeWidth((float) 1.0);
			p.setStyle(Style.FILL);
			p.setTextSize((float) TEXTSIZE);
			p.setColor(Color.rgb(192, 192, 192));
			p.setShader(null);
			p.setAntiAlias(true);
			// Yesterday's close is written just above the one-third line, which is where
			// getPricePos places that price.
			if(m_memory != null)
				c.drawText(m_memory.getDoubleAsStringByItemNo(aBkDefine.ITEMNO_YESCLOSE_PRICE),
						m_xleft, m_yup + m_yblock - 5, p);

			// Recomputed so the labels use the current scale ends; the high label sits at the top
			// edge and the low one at the bottom of the price area.
			calPriceDegree();
			if (m_viewData.size() != 0) {
				if (m_highPrice > m_yesPrice) {
					p.setColor(FGDefine.QuoteRedColor);
					c.drawText(m_minData.doubleToString(m_highPrice),
							m_xleft, m_yup - 5, p);
				}
				if (m_lowPrice < m_yesPrice) {
					p.setColor(FGDefine.QuoteGreenColor);
					c.drawText(m_minData.doubleToString(m_lowPrice),
							m_xleft, m_ydown - m_yblock - 5,
							p);
				}
			}
		}
		
		p.setAntiAlias(false);
		if (!isbitmap)
			m_sholder.unlockCanvasAndPost(c);
	}

	/**
	 * Appends new minute records and refreshes the last cached one. Columns read here are 9 open,
	 * 10 high, 11 low, 3 close, 2 volume and 32 time. Loop index i handles record i-1.
	 */
	private void datachange() {
		calTimeDegree();
		if (m_viewData == null || m_minData == null)
			return;
		int start = m_viewData.size();
		int end = m_minData.getRecordSize();

		// With start cached records, i == start refreshes record start-1, which may still be
		// changing, and later values of i append records start to end-1.
		for (int i = start; i <= end; i++) {
			float secGap = 0;
			// An empty cache has no record to refresh, so the loop starts by appending record 0.
			if (i == 0)
				i = 1;

			// A new volume peak updates m_volCheck and repositions the earlier bars before this
			// record is placed.
			if (m_highVol < m_minData.getDoubleValue(i - 1, 2)) {
				m_highVol = m_minData.getDoubleValue(i - 1, 2);
				calVolDegree();
				updateVolDegree(i - 1);
			}

			// A high or low outside the current scale rescales prices and repositions records 0 to
			// i-2; this record is then placed with the new scale.
			if (m_highPrice < m_minData.getDoubleValue(i - 1, 10)
					|| m_lowPrice > m_minData.getDoubleValue(i - 1, 11)) {
				calPriceDegree();
				updatePriceDegree(i - 1);
			}
			if (i == start) {
				m_viewData.get(i - 1).open = m_minData.getDoubleValue(i - 1, 9);
				m_viewData.get(i - 1).high = m_minData.getDoubleValue(i - 1, 10);
				m_viewData.get(i - 1).low = m_minData.getDoubleValue(i - 1, 11);
				m_viewData.get(i - 1).close = m_minData.getDoubleValue(i - 1, 3);
				m_viewData.get(i - 1).vol = m_minData.getDoubleValue(i - 1, 2);
				// HHMMSS -> minutes of the day
				m_viewData.get(i - 1).time = (int) m_minData.getDoubleValue(i - 1, 32) / 10000
								* 60	+ (int) m_minData.getDoubleValue(i - 1, 32) % 10000 / 100;

				m_viewData.get(i - 1).openDegree = getPricePos(m_viewData
						.get(i - 1).open);
				m_viewData.get(i - 1).highDegree = getPricePos(m_viewData
						.get(i - 1).high);
				m_viewData.get(i - 1).lowDegree = getPricePos(m_viewData.get(i - 1).low);
				m_viewData.get(i - 1).closeDegree = getPricePos(m_viewData.get(i - 1).close);
				m_viewData.get(i - 1).volDegree = CaluVolPos(m_viewData.get(i - 1).vol);
				// secGap sums the lengths of the sections before the one holding the time. With
				// sections 540–690 and 780–900 minutes, a record at 800 gets x = m_xleft +
				// TIMEBLANK + (20 + 150) × m_timeDegree.
				for (int t = 0; t < m_sectionTime.m_iSectionCount; t++) {
					int open = m_sectionTime.m_iOpenTime[t];
					int close = m_sectionTime.m_iCloseTime[t];
					if (m_viewData.get(i - 1).time >= open
							&& m_viewData.get(i - 1).time <= close) {
						m_viewData.get(i - 1).timeDegree = m_xleft + TIMEBLANK
								* t + (m_viewData.get(i - 1).time - open + secGap)
								* m_timeDegree;
						break;
					} else {
						secGap += close - open;
					}
				}
			} else if (i <= end) {
				TendencyViewData tempData = new TendencyViewData();
				tempData.open = m_minData.getDoubleValue(i - 1, 9);
				tempData.high = m_minData.getDoubleValue(i - 1, 10);
				tempData.low = m_minData.getDoubleValue(i - 1, 11);
				tempData.close = m_minData.getDoubleValue(i - 1, 3);
				tempData.vol = m_minData.getDoubleValue(i - 1, 2);
				// HHMMSS -> minutes of the day
				tempData.time = (int) m_minData.getDoubleValue(i - 1, 32) / 10000
									* 60 + (int) m_minData.getDoubleValue(i - 1, 32) % 10000 / 100;

				tempData.openDegree = getPricePos(tempData.open);
				tempData.highDegree = getPricePos(tempData.high);
				tempData.lowDegree = getPricePos(tempData.low);
				tempData.closeDegree = getPricePos(tempData.close);
				// Zero volume is set straight to the bottom edge, because CaluVolPos raises any
				// volume below 10 to 10 and would draw a stub.
				if (tempData.vol <= 0)
					tempData.volDegree = m_ydown;
				else
					tempData.volDegree = CaluVolPos(tempData.vol);
				for (int t = 0; t < m_sectionTime.m_iSectionCount; t++) {
					int open = m_sectionTime.m_iOpenTime[t];
					int close = m_sectionTime.m_iCloseTime[t];
					if (tempData.time >= open && tempData.time <= close) {
						tempData.timeDegree = m_xleft + TIMEBLANK * t
								+ (tempData.time - open + secGap) * m_timeDegree;
						break;
					} else if (tempData.time > close) {

						// A time past the last section's close is pinned to that section's end.
						if (t < m_sectionTime.m_iSectionCount - 1) {
							if (tempData.time > m_sectionTime.m_iOpenTime[t + 1]) {
								tempData.timeDegree = m_xleft + TIMEBLANK * t
								+ (close - open + secGap) * m_timeDegree;
							}
						} else
							tempData.timeDegree = m_xleft + TIMEBLANK * t
							+ (close - open + secGap) * m_timeDegree;
					}
					secGap += close - open;
				}
				m_viewData.add(tempData);
			}
		}
	}

	/**
	 * Example: sections of 150 and 120 minutes with 560 px of usable width and a TIMEBLANK of 10
	 * give (560 − 10) / 270 ≈ 2.04 px per minute.
	 */
	private synchronized void calTimeDegree() {
		if (m_timeView != null) {
			m_sectionTime = m_timeView.getSectionTime();
			m_totaltime = 0;
			for (int i = 0; i < m_sectionTime.m_iSectionCount; i++) {
				m_totaltime += m_sectionTime.m_iCloseTime[i]
						- m_sectionTime.m_iOpenTime[i];
			}

			m_timeDegree = (m_xright - m_xleft - TIMEBLANK
					* (m_sectionTime.m_iSectionCount - 1))
					/ m_totaltime;
		}
	}

	/**
	 * Outside limit mode the scale is symmetric about yesterday's close. For example, a close of
	 * 100 with high 103 and low 98 gives ranges 3 and 2, so the scale runs from 97 to 103.
	 */
	private synchronized void calPriceDegree() {
		if (m_memory != null) {
			double highLimit = m_memory.getDoubleValue(aBkDefine.ITEMNO_PRICE_UPWARDLIMIT);
			double lowLimit = m_memory.getDoubleValue(aBkDefine.ITEMNO_PRICE_FALLDOWNLIMIT);
			m_yesPrice = m_memory.getDoubleValue(aBkDefine.ITEMNO_YESCLOSE_PRICE);
			double highPrice = m_memory.getDoubleValue(aBkDefine.ITEMNO_HIGH_PRICE);
			double lowPrice = m_memory.getDoubleValue(aBkDefine.ITEMNO_LOW_PRICE);

			// Limit prices of zero mean none are available, so limit mode switches itself off and
			// the day-range branch runs instead.
			if (m_type_limit) {
				if (highLimit == 0 && lowLimit == 0) {
					m_type_limit = false;
					calPriceDegree();
				} else {
					m_highPrice = highLimit;
					m_lowPrice = lowLimit;
				}
			} else {
				if (m_memory == null)
					return;

				float price_range1 = (float) (highPrice - m_yesPrice);
				float price_range2 = (float) (m_yesPrice - lowPrice);

				if (price_range1 == 0 && price_range2 == 0) {
					m_highPrice = m_yesPrice;
					m_lowPrice = m_yesPrice;
				} else {
					if (price_range1 > price_range2) {
						m_highPrice = highPrice;
						m_lowPrice = m_yesPrice - price_range1;
						if (m_lowPrice < lowLimit)
							m_lowPrice = lowLimit;
					} else {
						m_highPrice = m_yesPrice + price_range2;
						m_lowPrice = lowPrice;
					}
				}
			}

			// Equal ends, as when nothing has traded away from yesterday's close, set both scales
			// to zero so every price maps to its fixed base line.
			if (m_highPrice != m_lowPrice) {
				m_upDegree = (m_yblock / (m_highPrice - m_yesPrice));
				m_downDegree = (m_yblock / (m_yesPrice - m_lowPrice));
			} else {
				m_downDegree = 0;
				m_upDegree = 0;
			}
		}
	}

	/**
	 * Example: a peak minute volume of 1000 gives 20, so updatedata redraws once the last bar
	 * grows by more than 100.
	 */
	private synchronized void calVolDegree() {
		if (m_highVol == 0)
			m_volCheck = 0;
		else
			m_volCheck = (float) m_highVol / 50;
	}

	// Piecewise volume scale over the three volume bands
	private synchronized float CaluVolPos(double dVol) {

		// Services 122 and 22 divide volume by 100 first. Band edges at 60, 500 and 2000 map into
		// the three bands. For example, 280 is 220/440 of the way from m_VolHigh3 to m_VolHigh2.
		if (m_serviceId == 122)
			dVol /= 100;

		else if (m_serviceId == 22)
			dVol /= 100;

		// Small volumes are raised to 10 or 20 so that every traded minute shows a visible bar.
		if (dVol < 10)
			dVol = 10;
		else if (dVol < 20)
			dVol = 20;

		float returnPos;

		if (dVol <= 60)
			returnPos = (float) (m_ydown - (m_ydown - m_VolHigh3) * dVol / 60);
		else if (dVol <= 500) {
			dVol -= 60;
			returnPos = (float) (m_VolHigh3 - (m_VolHigh3 - m_VolHigh2) * dVol
					/ (500 - 60));
		} else if (dVol <= 2000) {
			dVol -= 500;
			returnPos = (float) (m_VolHigh2 - (m_VolHigh2 - m_VolHigh1) * dVol
					/ (2000 - 500));
		} else
			returnPos = m_VolHigh1;

		return returnPos;
	}

	/**
	 * Repositions records 0 to index-1 horizontally; used after a width change.
	 */
	private void updateTimeDegree(int index) {
		synchronized (m_viewData) {
			for (int i = 0; i < index; i++) {
				float secGap = 0;
				for (int t = 0; t < m_sectionTime.m_iSectionCount; t++){
					int open = m_sectionTime.m_iOpenTime[t];
					int close = m_sectionTime.m_iCloseTime[t];
					if (m_viewData.get(i).time >= open
							&& m_viewData.get(i).time <= close) {
						m_viewData.get(i).timeDegree = m_xleft + TIMEBLANK
								* t + (m_viewData.get(i).time - open + secGap)
								* m_timeDegree;
						break;
					} else {
						secGap += close - open;
					}
				}
			}
		}
	}

	/**
	 * Recomputes bars for records 0 to index-1.
	 */
	private void updateVolDegree(int index) {
		synchronized (m_viewData) {
			for (int i = 0; i < index; i++) {
				m_viewData.get(i).volDegree = CaluVolPos(m_viewData.get(i).vol);
			}
		}
	}

	/**
	 * Prices at or above yesterday's close go from m_yup at the high down to the one-third line;
	 * lower prices go from that line down to m_yup + 2 blocks at the low.
	 */
	private synchronized float getPricePos(double price) {
		float pos;
		if (price >= m_yesPrice) {
			pos = (float) (m_yup + (m_highPrice - price) * m_upDegree);
		} else
			pos = (float) (m_yup + 2 * m_yblock - (price - m_lowPrice)
					* m_downDegree);

		return pos;
	}

	/**
	 * Repositions records 0 to index-1 vertically with the current price scale.
	 */
	private void updatePriceDegree(int index) {
		synchronized (m_viewData) {
			for (int i = 0; i < index; i++) {
				m_viewData.get(i).openDegree = getPricePos(m_viewData.get(i).open);
				m_viewData.get(i).highDegree = getPricePos(m_viewData.get(i).high);
				m_viewData.get(i).lowDegree = getPricePos(m_viewData.get(i).low);
				m_viewData.get(i).closeDegree = getPricePos(m_viewData.get(i).close);
			}
		}
	}

	public void onNewMinTick() {
		updatedata();
	}

	public void onMinTickRecovery() {
		updatedata();
	}

	/**
	 * Only raises m_isdraw; the positions themselves are computed by datachange on the render
	 * thread.
	 */
	private void updatedata() {
		if (m_viewData == null || m_minData == null)
			return;

		synchronized (m_viewData) {
			int view_size = m_viewData.size();
			int min_size = m_minData.getRecordSize();
			// A redraw is needed for new records or, when counts match, when the last record's
			// high rose, low fell, volume grew by more than 5 × m_volCheck or close changed.
			if (view_size < min_size) { 
				m_isdraw = true;
			} else if (view_size == min_size && min_size != 0) {
				if (m_viewData.get(view_size - 1).high < m_minData
						.getDoubleValue(view_size - 1, 10)) {
					m_isdraw = true;
				} else if (m_viewData.get(view_size - 1).low > m_minData
						.getDoubleValue(view_size - 1, 11)) {
					m_isdraw = true;
				} else if (m_viewData.get(view_size - 1).vol < m_minData
						.getDoubleValue(view_size - 1, 2) - 5 * m_volCheck) {
					m_isdraw = true;
				} else if (m_viewData.get(view_size - 1).close != m_minData
						.getDoubleValue(view_size - 1, 3)) {
					m_isdraw = true;
				}
			}
		}
	}

	/**
	 * Toggles limit mode except for index symbols and services that ignore limits; each toggle
	 * rescales every cached record and requests a frame.
	 */
	public void changeTypeLimit() {
		if(m_memory != null){
			if (aBkApi.IsIndexSymbol(m_serviceId, m_symbolid)	|| MemoryData.IsIgnoreLimitService(m_serviceId)) {
				m_type_limit = false;
			} else {
				if (!m_type_limit) {
					m_type_limit = true;
					m_isdraw = true;
					calPriceDegree();
					updatePriceDegree(m_viewData.size());
				} else {
					m_type_limit = false;
					m_isdraw = true;
					calPriceDegree();
					updatePriceDegree(m_viewData.size());
				}
			}
		}
	}

	/**
	 * Picks the record at or to the left of x, clamped to the first and last record, and reads its
	 * text from the minute data at the same index.
	 */
	public synchronized TendencyViewSearchData geTendencyViewData(float x) {
		if (m_viewData == null || m_viewData.size() <= 0)
			return null;
		int index = 0;

		if (x <= m_viewData.get(0).timeDegree) {
			index = 0;
		} else if (x >= m_viewData.get(m_viewData.size() - 1).timeDegree) {
			index = m_viewData.size() - 1;
		} else {
			for (int i = 1; i < m_viewData.size(); i++) {
				if (x < m_viewData.get(i).timeDegree) {
					index = i - 1;
					break;
				}
			}
		}
		
		m_searchData.timeDegree = m_viewData.get(index).timeDegree;
		m_searchData.closePrice = m_minData.getDoubleAsString(index, 3);

		m_searchData.timeString = m_minData.getDoubleAsString(index,32);
		// The last three characters of the time text are cut off before display.
		m_searchData.timeString = m_searchData.timeString.substring(0,
				m_searchData.timeString.length() - 3);

		m_searchData.volString = m_minData.getDoubleAsString(index,2);
		m_searchData.closeDegree = m_viewData.get(index).closeDegree;

		return m_searchData;
	}

	/**
	 * The cache is emptied so the next frame rebuilds every position from the newly fetched minute
	 * data.
	 */
	public void onReconnectOccurred() {
		synchronized (m_viewData) {
			m_minData = FGManager.getInstance().GetMin(m_serviceId, m_symbolid);
			m_viewData.clear();
			m_isdraw = true;
		}
	}

	/**
	 * Reports whether the last started render thread is still running.
	 */
	public boolean checkThreadIsAlive() {
		boolean isAlive = false;

		if (m_thread != null && m_thread.isAlive()) {
			isAlive = true;
		}

		return isAlive;
	}

	/**
	 * Wipes the surface, then draws a frame at once from the calling thread instead of waiting for
	 * the render loop.
	 */
	public void clearView() {
		Canvas c = m_sholder.lockCanvas(null);
		if (c != null) {
			c.drawColor(Color.TRANSPARENT, Mode.CLEAR);
			m_sholder.unlockCanvasAndPost(c);
			draw(false, null);
		}
	}

}
