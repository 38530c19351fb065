/*
 * Renders the same bid/other/ask split bar as a SurfaceView drawn from its own thread.
 * surfaceCreated starts the thread. surfaceChanged records the drawing size and rebuilds the
 * vertical gradients for that height. setdata parses new values and raises m_redraw. The thread
 * loops while m_running and repaints whenever m_redraw is set, and draw clears the flag after
 * posting. surfaceDestroyed clears m_running and waits for the thread to end.
 */
package com.midero.wellaBex.ui.shared;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class Nouse_MyView_Char_Buy_Sell extends SurfaceView implements Runnable,
		SurfaceHolder.Callback {
	private final int m_TEXTSIZE = 12;

	/**
	 * With a margin of 0, the bar spans the whole surface width.
	 */
	private final int m_XBLANK = 0;
	private int m_xstart;
	private int m_xend;
	private int m_draw_width;
	private int m_draw_height;

	private LinearGradient m_buy_lg;
	private LinearGradient m_sell_lg;
	private LinearGradient m_other_lg;
	private double m_bid;
	private double m_ask;
	private double m_other;

	private Paint m_p = new Paint();
	private SurfaceHolder m_holder;
	private Thread m_myThread = null;
	/**
	 * Both flags are volatile because the UI thread writes them and the draw thread reads them.
	 */
	private volatile boolean m_running = true;
	private volatile boolean m_redraw = true;

	public Nouse_MyView_Char_Buy_Sell(Context context) {
		super(context);

		m_holder = getHolder();
		m_holder.addCallback(this);
		m_holder.setFormat(PixelFormat.RGBA_8888);
		setFocusable(true);
	}

	public Nouse_MyView_Char_Buy_Sell(Context context, AttributeSet atr) {
		super(context, atr);

		m_holder = getHolder();
		m_holder.addCallback(this);
		m_holder.setFormat(PixelFormat.RGBA_8888);
		setFocusable(true);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		m_xstart = 0 + m_XBLANK;
		// Simplifies to width, the right edge of the bar.
		m_xend = (width - m_XBLANK) + m_XBLANK;
		m_draw_width = width - m_XBLANK * 2;
		m_draw_height = height;
		m_buy_lg = new LinearGradient(0, 0, 0, m_draw_height, 0xffff0000,
				0xff000000, Shader.TileMode.CLAMP);
		m_sell_lg = new LinearGradient(0, 0, 0, m_draw_height, 0xff00ff00,
				0xff000000, Shader.TileMode.CLAMP);
		m_other_lg = new LinearGradient(0, 0, 0, m_draw_height, 0xffffffff,
				0xff000000, Shader.TileMode.CLAMP);

		m_redraw = true;
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		m_running = true;
		m_myThread = new Thread(this);
		m_myThread.start();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		m_running = false;
		boolean retry = true;
		// The join is retried until it returns without interruption, so this callback only returns
		// once the draw thread has stopped.
		while (retry) {
			try {
				m_myThread.join();
				retry = false;
			} catch (InterruptedException e) {
			}
		}
	}

	public void setdata(String bid, String other, String ask, int width) {
		// A "-" counts as 0. Any other text must parse as a double, or Double.parseDouble throws
		// NumberFormatException.
		if (!"-".equals(bid))
			m_bid = Double.parseDouble(bid);
		else
			m_bid = 0;
		if (!"-".equals(ask))
			m_ask = Double.parseDouble(ask);
		else
			m_ask = 0;
		if (!"-".equals(other))
			m_other = Double.parseDouble(other);
		else
			m_other = 0;
		m_redraw = true;
	}

	public void run() {
		// Loops continuously and calls draw only while m_redraw is set by setdata or
		// surfaceChanged.
		while (m_running) {
			if (m_redraw) {
				draw();
			}
		}
	}

	private void draw() {
		Canvas c = m_holder.lockCanvas(null);
		m_p.setColor(Color.WHITE);
		m_p.setShader(m_other_lg);
		c.drawRect(m_xstart, 0, m_xend, m_draw_height, m_p);
		double sum = 1;
		// When all three inputs are zero, sum stays 1 so the shares come out as 0 rather than NaN.
		if (m_bid == 0 && m_ask == 0 && m_other == 0) {
			sum = 1;
		} else {
			sum = m_bid + m_ask + m_other;
		}
		double left_percent = m_bid / sum;
		m_p.setColor(Color.RED);
		m_p.setShader(m_buy_lg);
		// Example: bid 2, other 3 and ask 5 on a 200-pixel surface give sum 10, a red bid bar from
		// 0 to 40, a green ask bar from 100 to 200, and labels "20%" at x 6 and "50%" at x 176.
		c.drawRect(m_xstart, 0, (int) (m_draw_width * left_percent),
				m_draw_height, m_p);
		double right_percent = m_ask / sum;
		m_p.setColor(Color.GREEN);
		m_p.setShader(m_sell_lg);
		c.drawRect((int) (m_xend - m_draw_width * right_percent), 0, m_xend,
				m_draw_height, m_p);

		m_p.setColor(Color.WHITE);
		m_p.setShader(null);
		m_p.setTextSize(m_TEXTSIZE);
		int temp;
		// A share gets a label only above 10%, so shares of 10% or less show no text. The baseline
		// is 6 pixels below the vertical middle.
		if (left_percent > 0.1) {
			temp = (int) (left_percent * 100);
			c.drawText(String.format("%2d%%", temp), m_xstart + 6,
					m_draw_height / 2 + 6, m_p);
		}
		if (right_percent > 0.1) {
			temp = (int) (right_percent * 100);
			c.drawText(String.format("%2d%%", temp), (m_xend - 24),
					m_draw_height / 2 + 6, m_p);
		}
		m_redraw = false;
		m_holder.unlockCanvasAndPost(c);
	}
}
