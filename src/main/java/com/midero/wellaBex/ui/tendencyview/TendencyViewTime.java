/*
 * Draws the time axis of a trend chart on a transparent surface. It draws one dashed vertical line
 * at the open and close of each trading section and at every multiple of 60 between them, and
 * prints i/60 under each multiple. onresume stores the margins, fetches the sections from
 * FGManager and starts a polling thread. run redraws whenever m_isdraw is set, and surfaceChanged,
 * onReconnectOccurred and clearView set it; onpause stops the loop. draw can also render into a
 * caller's Bitmap on a black background.
 */
package com.midero.wellaBex.ui.tendencyview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import wellabex.object.TheApp;

import com.midero.aBkManager.dataobj.ServiceSectionTime;
import com.midero.wellaBex.FGManager.FGManager;

public class TendencyViewTime extends SurfaceView implements SurfaceHolder.Callback, Runnable {

	TheApp theApp = TheApp.getTheApp();
	private final int TIMEBLANK = (int) (10 * theApp.getScaleDensity());
	private final int STRINGSIZE = (int) (12.5 * theApp.getScaleDensity());

	private SurfaceHolder m_sholder;
	private volatile Thread m_thread;
	private volatile boolean m_isrunning = false;
	/**
	 * Redraw request: set by resize, resume, reconnect and clearView, and cleared by run just
	 * before it draws.
	 */
	private boolean m_isdraw = false;

	private int m_width;
	private int m_height;
	private int m_xblank;
	private int m_yblank;
	private int m_xdblank;
	private int m_ydblank;

	private float m_xleft;
	private float m_xright;
	private float m_yup;
	private float m_ydown;
	private float m_textwith;

	private byte m_serviceID;
	private String m_symbolID;
	private ServiceSectionTime m_sectionTime;
	private int m_totaltime = 0;
	/**
	 * When true, the next draw only clears the surface and then resets this flag.
	 */
	private boolean m_clearViewIs = false;

	private Paint p = new Paint();
	private Path m_path = new Path();
	private PathEffect m_PathEffect = new DashPathEffect(new float[] { 2, 3, 2, 3 }, 1);
	private PathEffect m_oldPathEffect = null;

	private boolean m_bIsIndex = false;

	public TendencyViewTime(Context context) {
		super(context);
		setDrawingCacheEnabled(true);
		m_sholder = getHolder();
		m_sholder.addCallback(this);
		// A transparent format lets views behind this one show through wherever the canvas is
		// cleared.
		m_sholder.setFormat(PixelFormat.TRANSPARENT);
		setFocusable(true);
	}

	public TendencyViewTime(Context context, AttributeSet attrs) {
		super(context, attrs);
		setDrawingCacheEnabled(true);
		m_sholder = getHolder();
		m_sholder.addCallback(this);
		m_sholder.setFormat(PixelFormat.TRANSPARENT);
		setFocusable(true);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

		// Bounds are recomputed only when the size changes; hour labels are drawn below m_ydown,
		// inside the yblank strip.
		if (m_width != width || m_height != height) {
			m_width = width;
			m_height = height;

			m_xleft = m_xblank + m_xdblank;
			m_xright = m_width - m_xblank - m_xdblank;
			m_yup = m_yblank + m_ydblank;
			m_ydown = m_height - m_yblank;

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
	 * Width and height come from getWidth/getHeight, so if layout has not happened yet they are 0
	 * and run draws nothing until surfaceChanged supplies a size.
	 */
	public void onresume(int xblank, int yblank, int xdblank, int ydbalnk, byte serviceid, String symbolid) {
		m_width = getWidth();
		m_height = getHeight();

		m_xblank = xblank;
		m_yblank = yblank;
		m_xdblank = xdblank;
		m_ydblank = ydbalnk;

		m_xleft = m_xblank + m_xdblank;
		m_xright = m_width - m_xblank - m_xdblank;
		m_yup = m_yblank + m_ydblank;
		m_ydown = m_height - m_yblank;

		m_serviceID = serviceid;
		m_symbolID = symbolid;

		// A symbol starting with '#' is drawn with green lines, any other with orange.
		m_bIsIndex = m_symbolID.substring(0, 1).equals("#");

		m_sectionTime = FGManager.getInstance().GetSectionTime(m_serviceID, m_symbolID);

		m_isrunning = true;
		// Each call starts a fresh thread; an older thread leaves its loop because m_thread no
		// longer points to it.
		m_thread = new Thread(this);
		m_thread.start();

		m_isdraw = true;
	}

	/**
	 * Stops the loop and drops the section data, so a later draw returns at once unless a clear is
	 * pending.
	 */
	public synchronized void onpause() {
		m_isrunning = false;
		m_totaltime = 0;
		m_sectionTime = null;
	}

	public void run() {
		while (m_isrunning && m_thread == Thread.currentThread()) {
			// Read once into a local, because onpause can null the field while this thread is
			// checking it.
			ServiceSectionTime sectionTime = m_sectionTime;
			// Polls every 50 ms until a redraw is requested and there is at least one section and
			// a non-zero size.
			if (m_isdraw && sectionTime != null && sectionTime.m_iSectionCount != 0 && m_width != 0 && m_height != 0) {
				m_isdraw = false;
				try {
					draw(false, null);
				} catch (Exception e) {
					// drawing errors are ignored; the loop keeps running
				}

			} else {
				try {
					Thread.sleep(50);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}

		}
	}

	/**
	 * Synchronized with onpause and clearView so the section data cannot be dropped mid-draw. With
	 * isbitmap the lines go into the given bitmap and nothing is posted; otherwise the surface is
	 * locked, cleared and posted.
	 */
	public synchronized void draw(boolean isbitmap, Bitmap bitmap) {
		if (m_sectionTime == null && m_clearViewIs == false)
			return;
		Canvas canvas = null;
		if (isbitmap) {
			canvas = new Canvas();
			canvas.setBitmap(bitmap);

			canvas.drawColor(Color.BLACK);
		} else {
			// lockCanvas gives null when the surface is not ready, and a pending clear is then
			// dropped as well.
			canvas = m_sholder.lockCanvas(null);
			if (canvas == null) {
				m_clearViewIs = false;
				return;
			}

			canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
		}

		p.setAntiAlias(true);
		p.setStyle(Paint.Style.STROKE);
		p.setTextSize(STRINGSIZE);

		if (m_clearViewIs == false) {
			m_totaltime = 0;
			// Total span of all sections: for example, sections 540–690 and 780–900 give 150 + 120
			// = 270, which getTotaltime then returns.
			for (int i = 0; i < m_sectionTime.m_iSectionCount; i++) {
				m_totaltime += m_sectionTime.m_iCloseTime[i] - m_sectionTime.m_iOpenTime[i];
			}

			int iLineColor;

			if (m_bIsIndex) {
				iLineColor = Color.rgb(30, 150, 0);
			} else {
				iLineColor = Color.rgb(179, 102, 0);
			}
			// Pixels per time unit after reserving TIMEBLANK between sections. With 340 px between
			// m_xleft and m_xright, two sections, TIMEBLANK 10 and a total of 270, this is (340 -
			// 10) / 270 ≈ 1.22.
			float timerange = (m_xright - m_xleft - TIMEBLANK * (m_sectionTime.m_iSectionCount - 1)) / m_totaltime;
			// Sum of the earlier sections' spans, so each section continues where the previous one
			// ended.
			float secGap = 0;
			for (int section = 0; section < m_sectionTime.m_iSectionCount; section++) {
				for (int i = m_sectionTime.m_iOpenTime[section]; i <= m_sectionTime.m_iCloseTime[section]; i++) {
					if ((i % 60 == 0) || (i == m_sectionTime.m_iOpenTime[section]) || (i == m_sectionTime.m_iCloseTime[section])) {
						p.setStyle(Paint.Style.FILL);
						p.setColor(Color.WHITE);
						// Continuing the example, the second section's open at 780 lands at
						// m_xleft + 10 + (0 + 150) × 1.22 ≈ m_xleft + 183.
						float x = m_xleft + TIMEBLANK * section + ((i - m_sectionTime.m_iOpenTime[section] + secGap) * timerange);

						// Labels sit centered below their tick; the close of any section but the
						// last gets a line but no label.
						if ((i % 60 == 0) && (i != m_sectionTime.m_iCloseTime[section] || section >= m_sectionTime.m_iSectionCount - 1)) {
							// hour label centered on its tick
							m_textwith = p.measureText(Integer.toString(i / 60));
							canvas.drawText(Integer.toString(i / 60), x - m_textwith / 2.0f, m_height - m_yblank + STRINGSIZE, p);
						}

						p.setStyle(Paint.Style.STROKE);
						p.setColor(iLineColor);
						drawDashLine(x, m_ydown, x, m_yup, canvas, p);
					}
				}
				secGap += (float) (m_sectionTime.m_iCloseTime[section] - m_sectionTime.m_iOpenTime[section]);
			}

			// A bitmap canvas does not belong to the surface, so only a locked surface canvas is
			// posted.
			if (!isbitmap) {
				m_sholder.unlockCanvasAndPost(canvas);
			}
		} else {
			// Clear mode posts the blank canvas without drawing any lines.
			m_clearViewIs = false;
			m_sholder.unlockCanvasAndPost(canvas);
		}

	}

	private void drawDashLine(float x1, float y1, float x2, float y2, Canvas canvas, Paint p) {
		m_path.moveTo(x1, y1);
		m_path.lineTo(x2, y2);
		// The paint's own effect is restored and the path reset, so the next call starts with an
		// empty path and the label paint is not left dashed.
		m_oldPathEffect = p.getPathEffect();
		p.setPathEffect(m_PathEffect);
		canvas.drawPath(m_path, p);

		p.setPathEffect(m_oldPathEffect);
		m_path.reset();
	}

	public ServiceSectionTime getSectionTime() {
		return m_sectionTime;
	}

	/**
	 * Zero until a draw has run, and reset to zero by onpause.
	 */
	public int getTotaltime() {
		return m_totaltime;
	}

	/**
	 * Fetches the sections again and requests a redraw with them.
	 */
	public void onReconnectOccurred() {
		m_sectionTime = FGManager.getInstance().GetSectionTime(m_serviceID, m_symbolID);
		m_isdraw = true;
	}

	public boolean checkThreadIsAlive() {
		if (m_thread != null && m_thread.isAlive())
			return true;
		else
			return false;
	}

	/**
	 * Clears the surface now, then requests a redraw that run performs on its next poll if section
	 * data is present.
	 */
	public synchronized void clearView() {
		m_clearViewIs = true;
		draw(false, null);
		m_isdraw = true;
	}

}
