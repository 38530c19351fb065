/*
 * Draws a bar of fixed height that splits the view width between the bid, other and ask amounts
 * given to setdata. A white-to-black gradient fills the full width. The bid share is painted from
 * the left in a blue gradient, the ask share from the right in a red gradient, and each share's
 * whole percentage is written over its end. setdata only stores values, so a new split appears on
 * the next draw pass.
 */
package com.midero.wellaBex.ui.shared;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

public class MyView_Char_Buy_And_Sell extends View{
	final int m_HEIGHT = 30;
	final int m_TEXTSIZE = 20;

	/**
	 * Gradients run from y 0 to m_HEIGHT and are clamped, so the bars keep this height whatever
	 * the view's measured height is.
	 */
	LinearGradient m_buy_lg = new LinearGradient(0, 0, 0, m_HEIGHT,
			0xffff0000, 0xff000000, Shader.TileMode.CLAMP);
	LinearGradient m_sell_lg = new LinearGradient(0, 0, 0, m_HEIGHT,
			Color.rgb(0x00, 0xbf, 0xff), 0xff000000, Shader.TileMode.CLAMP);
	LinearGradient m_basic_lg = new LinearGradient(0, 0, 0, m_HEIGHT,
			0xffffffff, 0xff000000, Shader.TileMode.CLAMP);

	double m_bid;
	double m_ask;
	double m_other;
	int m_width;
	Paint m_paint = new Paint();

	public MyView_Char_Buy_And_Sell(Context context) {
		super(context);
	}
	
	public MyView_Char_Buy_And_Sell(Context context, AttributeSet atr) {
		super(context, atr);
	}
	
	public void setdata(double bid, double other, double ask) {
		m_bid = bid;
		m_ask = ask;
		m_other = other;
	}
	
	
	public void draw(Canvas canvas) {
		super.draw(canvas);
		m_width = getWidth();
		
		
		m_paint.setColor(Color.WHITE);
		m_paint.setShader(m_basic_lg);
		canvas.drawRect(0, 0, m_width, m_HEIGHT, m_paint);
		
		/* draw buy bar image */
		double sum = 1;
		// When all three inputs are zero, sum stays 1 so the divisions below give 0 rather than
		// NaN, leaving only the base gradient.
		if (m_bid == 0 && m_ask == 0 && m_other == 0) {
			sum = 1;
		} else {
			sum = m_bid + m_ask + m_other;
		}
		double right_percent = m_ask / sum;
		m_paint.setColor(Color.RED);
		m_paint.setShader(m_buy_lg);
		// Example: bid 30, other 20, ask 50 and width 200 give sum 100, an ask bar from x 100 to
		// 200, a bid bar from 0 to 60, and labels 30% and 50%.
		canvas.drawRect((int) (m_width - m_width * right_percent), 0,
				m_width, m_HEIGHT, m_paint);
		
		/* draw sell bar image */
		double left_percent = m_bid / sum;
		m_paint.setColor(Color.BLUE);
		m_paint.setShader(m_sell_lg);
		canvas.drawRect(0, 0,
				(int) (m_width * left_percent), m_HEIGHT, m_paint);

		m_paint.setColor(Color.WHITE);
		m_paint.setShader(null);
		
		m_paint.setTextSize(m_TEXTSIZE);
		int temp = (int)(left_percent * 100);
		// Percentages are truncated to whole numbers. The right label starts 40 pixels in from the
		// right edge, and both labels sit on baseline y 21.
		canvas.drawText(String.format("%2d%%", temp), 0, 21, m_paint);
		temp = (int)(right_percent * 100);
		canvas.drawText(String.format("%2d%%", temp), m_width - 40, 21, m_paint);
	}
	
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)  
    {  
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);  
        // Takes the full size in the parent's spec, whatever the spec mode is.
        int parentWidth = MeasureSpec.getSize(widthMeasureSpec);  
        int parentHeight = MeasureSpec.getSize(heightMeasureSpec);  
        setMeasuredDimension(parentWidth, parentHeight);  
    }  

}
