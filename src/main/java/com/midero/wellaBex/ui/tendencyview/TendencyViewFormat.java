/*
 * Paints the fixed chart frame on a transparent SurfaceView from a background thread. The frame is
 * a bottom and a left axis, a solid line one third down the plot area, and dashed lines at its top
 * and at two thirds. onresume takes the margins, derives the plot edges from the view size and
 * starts a thread that redraws whenever m_isdraw is set, otherwise sleeping 100 ms. surfaceChanged
 * recomputes the edges for a new size. draw can also paint into a caller's bitmap for snapshots.
 * clearView posts one blank frame and then queues a normal redraw.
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

public class TendencyViewFormat extends SurfaceView implements
		SurfaceHolder.Callback, Runnable {

	/**
	 * Written by the UI thread in onpause and read by the drawing loop, hence volatile.
	 */
	private volatile boolean m_isrunning = false;
	/**
	 * Redraw request. It is set by surfaceChanged, onReconnectOccurred and clearView, and cleared
	 * by the loop before it draws, so a request that arrives during a draw gets another pass.
	 */
	private boolean	m_isdraw    = false;
	/**
	 * Makes the next draw leave the surface blank; that draw resets it.
	 */
	private boolean m_clearViewIs = false;
    private volatile Thread m_thread;
    private SurfaceHolder m_sholder;
    public  int     m_width;
    public  int     m_height;
    private int     m_xblank;
    private int     m_yblank;
    private int     m_xdblank;
    private int     m_ydblank;
 	private float   m_xleft;
    private float   m_xright;
    private float   m_yup;
    private float   m_ydown;
    /**
     * One third of the plot height. With a height of 300, yblank 24 and ydblank 20: yup is 44,
     * ydown is 276 and the block is about 77.3.
     */
    private float   m_yblock;
    private Paint   p   	= new Paint();
    private Path    m_path 	= new Path();
    /**
     * Dash pattern of 2 px on and 3 px off, repeated, starting at phase 1.
     */
    private PathEffect      m_PathEffect    = new DashPathEffect(new float[]{2,3,2,3},1);
    private PathEffect      m_oldPathEffect = null;


    public TendencyViewFormat(Context context) {
        super(context);

        /* 增加Cache */
        this.setDrawingCacheEnabled(true);

        m_sholder = getHolder();
        m_sholder.addCallback(this);
        m_sholder.setFormat(PixelFormat.TRANSPARENT);
        // 設定可獲得焦點
        setFocusable(true);
    }


    public TendencyViewFormat(Context context, AttributeSet attrs) {
        super(context, attrs);

        /* 增加Cache */
        this.setDrawingCacheEnabled(true);

        m_sholder = getHolder();
        m_sholder.addCallback(this);
        m_sholder.setFormat(PixelFormat.TRANSPARENT);
        // 設定可獲得焦點
        setFocusable(true);
    }


    /**
     * Recomputes the edges with the same formulas as onresume, and requests a redraw, only when
     * the size differs from the stored one; the two places must change together.
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {

        if ((m_width != width) || (m_height != height)) {
            m_width = width;
            m_height = height;
            m_xleft     = m_xblank + m_xdblank;
            m_xright    = m_width - m_xblank - m_xdblank ;
            m_yup       = m_yblank + m_ydblank;
            m_ydown     = m_height - m_yblank;
            m_yblock    = (m_ydown - m_yup) / 3;

            m_isdraw = true;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Ends the drawing loop once the surface is gone; draw also returns early whenever
        // lockCanvas gives null.
        onpause();
    }

    /**
     * Each call starts a new thread. Replacing m_thread makes any earlier thread leave run at its
     * next check, because run compares m_thread with the current thread.
     */
    public void onresume(int xblank, int yblank, int xdblank, int ydbalnk) {
        m_width     = getWidth();
        m_height    = getHeight();

        m_xblank    = xblank;
        m_yblank    = yblank;
        m_xdblank	= xdblank;
        m_ydblank	= ydbalnk;

        m_xleft     = m_xblank + m_xdblank;
        m_xright    = m_width - m_xblank -m_xdblank;
        m_yup       = m_yblank + m_ydblank;
        m_ydown     = m_height - m_yblank;
        m_yblock    = (m_ydown - m_yup)/3;

        m_isdraw    = true;
        m_isrunning = true;
        m_thread    = new Thread(this);
        m_thread.start();
    }

    public void onpause() {
        m_isrunning = false;
    }


    public void run() {
        while (m_isrunning && m_thread == Thread.currentThread()) {
            if ( m_isdraw ) {
                m_isdraw = false;
                // continue skips the sleep, so requests that arrive back to back are drawn without
                // delay.
                this.draw(false,null);
                continue;
            }
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Uses the shared m_path and swaps the dash effect onto the paint only for this path. The path
     * is reset afterwards so the next call starts empty.
     */
    private void drawDashLine(float x1, float y1, float x2, float y2, Canvas c, Paint p)
    {
        m_path.moveTo(x1, y1);
        m_path.lineTo(x2, y2);
        m_oldPathEffect = p.getPathEffect();
        p.setPathEffect(m_PathEffect);
        c.drawPath(m_path, p);
        p.setPathEffect(m_oldPathEffect);
        m_path.reset();
    }


    /**
     * Synchronized, so a clearView on the UI thread and the drawing loop never run it at once. In
     * bitmap mode it paints over the caller's bitmap and posts nothing.
     */
    public synchronized void draw(boolean isbitmap, Bitmap bitmap) {
        Canvas c = null;
        if ( isbitmap == true ) {
            c = new Canvas();
            c.setBitmap(bitmap);
            c.drawColor(Color.TRANSPARENT);
        }
        else {
            c = m_sholder.lockCanvas(null);
            if ( c == null ) {
                return ;
            }
            // CLEAR erases the previous frame's pixels, which a plain transparent fill blended
            // over them would leave visible.
            c.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        }

        // The paint is shared between calls, so its style and colour are reset here after the last
        // pass left it in STROKE style.
        p.setStyle(Paint.Style.FILL);
        p.setColor(Color.WHITE);

        // A clear request consumes the flag and draws nothing, so an empty frame is posted.
        if ( m_clearViewIs == true ) {
            m_clearViewIs = false;
        }else{
            // 一般圖形

            // 底線
            p.setStrokeWidth(2.8f);
            p.setColor(Color.rgb(185, 245, 255));
            c.drawLine(m_xblank, m_ydown, m_width-m_xblank, m_ydown, p);
            // The left axis runs up to m_yblank rather than m_yup, so it reaches into the
            // dashed-line band.
            c.drawLine(m_xblank, m_ydown, m_xblank, m_yblank, p);


            p.setStrokeWidth(2f);
            p.setColor(Color.rgb(0, 163, 163));
            c.drawLine(m_xleft, m_yup + m_yblock, m_xright, m_yup + m_yblock, p);

            // 虛線
            p.setStrokeWidth(1f);
            // STROKE is needed because a two-point path covers no area when filled.
            p.setStyle(Paint.Style.STROKE);
            drawDashLine(m_xleft, m_yup, m_xright, m_yup, c, p);
            drawDashLine(m_xleft, m_ydown - m_yblock, m_xright, m_ydown - m_yblock, c, p);
        }

        if ( isbitmap == false ) {
            m_sholder.unlockCanvasAndPost(c);
        }
    }


    public void onReconnectOccurred(){
        m_isdraw = true;
    }

    public boolean checkThreadIsAlive() {
        if (m_thread != null) {
            return m_thread.isAlive();
        }
        // Reports false when no thread has been started yet.
        return false;
    }

    /**
     * Posts a blank frame at once on the calling thread, then sets m_isdraw so a running loop
     * paints the frame again on its next pass.
     */
    public void clearView() {
        m_clearViewIs = true;
        draw(false, null);
        m_isdraw = true;
    }
}
