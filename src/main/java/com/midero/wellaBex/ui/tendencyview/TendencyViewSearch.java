/*
 * Shows a price lookup box over the chart on a transparent SurfaceView. Touches store an x
 * position clamped to the plot edges. Holding still for more than 500 ms, checked by the drawing
 * thread about every 100 ms, toggles price display, and a second down within 200 ms calls
 * changeTypeLimit on the tendency layer. While display is on, draw asks the tendency layer for the
 * record at that x and paints a box with its time, close and volume, a vertical guide line and a
 * dot at the close. onresume starts the thread if none is running and stores the tendency layer;
 * onpause stops the loop and drops that reference.
 */
package com.midero.wellaBex.ui.tendencyview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import wellabex.object.TheApp;

public class TendencyViewSearch extends SurfaceView implements
		SurfaceHolder.Callback, Runnable {

    TheApp theApp = TheApp.getTheApp();
    /**
     * Text size in pixels; at density 2.0 it is 32.
     */
    private final int TEXTSIZE = (int) (16 * theApp.getScaleDensity());

    /**
     * Three translucent greys, from lighter to darker. Passing null positions to LinearGradient
     * spreads them evenly along the box diagonal.
     */
    static private final int  BK_GRADIENT[] = {
        Color.argb(170, 100, 100, 120),
        Color.argb(170, 60, 60, 70),
        Color.argb(170, 20, 20, 30)
    };

    private volatile boolean m_isrunning = false;
    private boolean	m_isdraw    = false;
    /**
     * Toggled by a long press and reset to false by onresume, so a resumed view starts with no
     * box.
     */
    private boolean m_showprice = false;
    private volatile Thread m_thread;
    private SurfaceHolder m_sholder;
    private int     m_width;
    private int     m_height;
    private int     m_xblank;
    private int     m_yblank;
    private int     m_xdblank;
    private float   m_xleft;
    private float   m_xright;
    private float   m_ydown;
    /**
     * Time in ms of the last down or move. It serves both the 200 ms double-tap test and the 500
     * ms hold test.
     */
    private long    m_lastDown=0;
    /**
     * Touch x, always clamped to the range m_xleft to m_xright before use.
     */
    private float	m_xDegree;
    private boolean m_clearViewIs = false;
    private TendencyViewSearchData m_searchData;
    /**
     * Set by onresume and nulled by onpause; draw reads it into a local first, so a pause between
     * the check and the use cannot turn it null.
     */
    private TendencyViewTendency m_tendency;
    /**
     * True from a down until the up, or until a long press fires.
     */
    private boolean m_bDown = false;


    public TendencyViewSearch(Context context) {
        super(context);

        /* 增加Cache */
        this.setDrawingCacheEnabled(true);

        m_sholder = getHolder();
        m_sholder.addCallback(this);
        m_sholder.setFormat(PixelFormat.TRANSPARENT);
        // 設定可獲得焦點
        setFocusable(true);
    }

    public TendencyViewSearch(Context context, AttributeSet attrs) {
        super(context, attrs);

        /* 增加Cache */
        this.setDrawingCacheEnabled(true);

        m_sholder = getHolder();
        m_sholder.addCallback(this);
        m_sholder.setFormat(PixelFormat.TRANSPARENT);
        // 設定可獲得焦點
        setFocusable(true);
    }


    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {

        // Same formulas as onresume; unlike the format layer, no redraw is requested here.
        if ((m_width != width) || (m_height != height)) {
            m_width = width;
            m_height = height;
            m_xleft = m_xblank + m_xdblank;
            m_xright = m_width - m_xblank - m_xdblank ;
            m_ydown = m_height - m_yblank;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        onpause();
    }

    public void onresume(int xblank, int yblank, int xdblank, int ydbalnk, TendencyViewTendency tendency) {
        m_width     = getWidth();
        m_height    = getHeight();

        m_xblank    = xblank;
        m_yblank    = yblank;
        m_xdblank	= xdblank;

        m_xleft     = m_xblank + m_xdblank;
        m_xright    = m_width - m_xblank -m_xdblank;
        m_ydown     = m_height - m_yblank;

        m_showprice = false;
        m_tendency  = tendency;

        // A new thread is started only while the loop is marked stopped. If an old thread is still
        // alive it exits at its next check, because m_thread no longer refers to it.
        synchronized (this) {
            if ( m_isrunning == false ) {
                m_isrunning  = true;
                m_thread    = new Thread(this);
                m_thread.start();
            }
        }
        // Posts a blank frame; with m_showprice false, later redraws stay empty until a long
        // press.
        clearView();
    }

    public void onpause() {
        m_isrunning = false;
        m_tendency  = null;
    }


    public void run() {
        while (m_isrunning && m_thread == Thread.currentThread()) {
            if ( m_isdraw ) {
                m_isdraw = false;
                this.draw(false,null);
                continue;
            }

            try {
                Thread.sleep(100);

                // Long Press. To check if m_bDown & Show Price information
                if (	m_bDown == true )
                {
                    // Because every ACTION_MOVE refreshes m_lastDown, this fires only after 500 ms
                    // without movement, typically 500 to 600 ms after the last event given the 100
                    // ms sleep. Clearing m_bDown makes one hold toggle only once.
                    long nowDown = System.currentTimeMillis();
                    if (nowDown - m_lastDown > 500){
                        m_bDown = false;
                        m_showprice = !m_showprice;
                        m_isdraw = true;
                    }

                }

            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        // m_thread is cleared only if it still refers to this thread, so a newer thread started by
        // onresume keeps its reference and checkThreadIsAlive stays accurate.
        synchronized (this) {
            if (m_thread == Thread.currentThread())
                m_thread = null;
        }
    }

    /**
     * In bitmap mode it paints over the caller's bitmap and posts nothing; in surface mode it
     * erases the last frame with CLEAR and posts the result.
     */
    public void draw(boolean isbitmap, Bitmap bitmap) {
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

            c.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        }

        // for search key
        float Width, textwidth_closePrice, textwidth_Vol, textHeight;
        float x1,y1,x2,y2,yButtom;
        // Read once, so the value stays fixed for this whole pass even if surfaceChanged runs
        // meanwhile.
        float m_ydown = this.m_ydown;

        Paint p = new Paint();
        p.setAntiAlias(true);

        p.setStyle(Paint.Style.FILL);
        p.setTextSize(TEXTSIZE);


        if ( m_clearViewIs == true ) {
            m_clearViewIs = false;
        }else{
            TendencyViewTendency tendency = m_tendency;
            if (	m_showprice == true && tendency != null) {
                // A null result leaves the frame empty but still posts it.
                m_searchData = tendency.geTendencyViewData(m_xDegree);

                if ( m_searchData != null ) {

                    // The box is as wide as the widest of the three strings.
                    Width = p.measureText(m_searchData.timeString);
                    textwidth_closePrice = p.measureText(m_searchData.closePrice);
                    textwidth_Vol = p.measureText(m_searchData.volString);
                    if ( Width < textwidth_closePrice ){
                        Width = textwidth_closePrice;
                    }
                    if ( Width < textwidth_Vol ){
                        Width = textwidth_Vol;
                    }

                    textHeight = p.getTextSize();

                    // 需要畫出來
                    // calculate Rect
                    yButtom = 3*textHeight+10;
                    // The box is centred on the record's x with 6 px padding on each side, but
                    // pinned to the right or left plot edge if it would cross it. With m_xright
                    // 700, x 680 and width 100: 680+50+6 = 736 > 700, so the box spans 588 to 700.
                    if ( (m_searchData.timeDegree + Width/2 + 6) > m_xright ) {
                        x1 = m_xright - Width - 12;
                        y1 = 0;
                        x2 = m_xright;
                        y2 = 3*textHeight + 10;
                    }
                    else if ( (m_searchData.timeDegree - Width/2 - 6) < m_xleft ) {
                        x1 = m_xleft;
                        y1 = 0;
                        x2 = m_xleft + Width + 12;
                        y2 = 3*textHeight + 10;
                    }
                    else {
                        x1 = m_searchData.timeDegree - Width/2 - 6;
                        y1 = 0;
                        x2 = m_searchData.timeDegree + Width/2 + 6;
                        y2 = 3*textHeight + 10;
                    }

                    // draw background
                    LinearGradient m_tendency_lg = new LinearGradient(x1, y1, x2, y2, BK_GRADIENT, null, Shader.TileMode.CLAMP);
                    p.setColor(Color.BLACK);
                    p.setStyle(Paint.Style.FILL);
                    p.setShader(m_tendency_lg);
                    // The gradient is filled first, then the same rectangle is outlined in white 1
                    // px so the border sits on top.
                    c.drawRect(x1, y1, x2, y2, p);
                    p.setShader(null);
                    p.setColor(Color.rgb(255, 255, 255));
                    p.setStyle(Paint.Style.STROKE);
                    p.setStrokeWidth(1f);
                    c.drawRect(x1, y1, x2, y2, p);
                    p.setShader(null);
                    p.setStrokeWidth(1f);
                    p.setStyle(Paint.Style.FILL);
                    p.setColor(Color.YELLOW);

                    // 秀字
                    p.setTextAlign(Paint.Align.RIGHT);
                    c.drawText(m_searchData.timeString,x2-5,2+textHeight, p);
                    p.setColor(Color.WHITE);
                    c.drawText(m_searchData.closePrice,x2-5,4+2*textHeight, p);
                    p.setColor(Color.rgb(0,   255, 255));
                    c.drawText(m_searchData.volString,x2-5,6+3*textHeight, p);

                    // The guide line uses the cyan left from the volume text and runs from the
                    // plot bottom up to the box bottom.
                    c.drawLine(m_searchData.timeDegree, m_ydown, m_searchData.timeDegree, yButtom, p);

                    p.setColor(Color.rgb(255, 215, 0));
                    // A 5 px stroke makes the point a visible gold dot at the close position.
                    p.setStrokeWidth(5);
                    c.drawPoint(m_searchData.timeDegree, m_searchData.closeDegree, p);

                }
            }
        }
        if ( isbitmap == false ) {
            m_sholder.unlockCanvasAndPost(c);
        }
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if ( event.getAction() == MotionEvent.ACTION_DOWN ) {
            m_xDegree = event.getX();
            if (m_xDegree < m_xleft) {
                m_xDegree = m_xleft;
            }
            if (m_xDegree > m_xright) {
                m_xDegree = m_xright;
            }

            // a second tap within 200 ms switches the limit type
            long nowDown = System.currentTimeMillis();
            // The test measures from the last down or move, so a down soon after a move also
            // counts as a second tap.
            if (nowDown - m_lastDown < 200) {
                m_tendency.changeTypeLimit();
            }
            m_lastDown = nowDown;
            // 通知更新
            m_isdraw = true;
            // Starts the hold timing checked in run.
            m_bDown = true;

            return true;
        } else if ( event.getAction() == MotionEvent.ACTION_UP ) {
            // Lifting the finger cancels a pending long press.
            m_bDown = false;
            return true;
        } else if ( event.getAction() == MotionEvent.ACTION_MOVE ) {
            // Moves shift the cursor only while prices are shown; otherwise they just restart the
            // hold timer.
            if (	m_showprice == true ) {
                m_xDegree = event.getX();
                if(m_xDegree < m_xleft){
                    m_xDegree = m_xleft;
                }
                if( m_xDegree > m_xright){
                    m_xDegree = m_xright;
                }
                m_isdraw = true;
                m_lastDown = System.currentTimeMillis(); // 移動時，刷新按壓時間
                return true;
            }
            else {
                m_lastDown = System.currentTimeMillis();
            }
        }
        return false;
    }


    public void onReconnectOccurred() {
        m_isdraw = true;
    }

    public boolean checkThreadIsAlive() {
        if (m_thread != null) {
            return m_thread.isAlive();
        }
        return false;
    }

    /**
     * Posts a blank frame at once on the calling thread and, unlike the format layer, queues no
     * redraw afterwards.
     */
    public void clearView() {
        m_clearViewIs = true;
        this.draw(false, null);
    }

}
