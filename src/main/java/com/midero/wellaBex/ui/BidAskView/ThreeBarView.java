/*
 * Draws a horizontal bar over a full-width background gradient: one band grows from the left edge
 * by the first weight and another from the right edge by the second, and each band has a vertical
 * gradient. Callers set the fractions with setWeight and can switch to a transparent fill with
 * setDisable. Neither call redraws, so a change shows on the view's next draw. The gradients are
 * rebuilt inside draw whenever the size changes.
 */
package com.midero.wellaBex.ui.BidAskView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

public class ThreeBarView extends View {
	private int					m_width, m_hight;
	/**
	 * Both weights are fractions of the width; m_Red_weight sizes the left band, which is painted
	 * with m_Green_lg, and m_Green_weight sizes the right band, which is painted with m_Red_lg.
	 */
	private float				m_Red_weight		= 0;
	private float				m_Green_weight		= 0;
	private Paint				m_paint				= new Paint();
	
	LinearGradient				m_Red_lg			= null;
	LinearGradient				m_Green_lg			= null;
	LinearGradient				m_White_lg			= null;;
	
	private static int			Color_Disable		= new Color().argb(0, 0, 0, 0);
	
	private boolean				m_isDisable			= false;
	
	public ThreeBarView(Context context) {
		super(context);
	}
	
	public ThreeBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * The stored size and gradients are rebuilt on each draw where the view's size differs from
	 * the stored size. Before layout, getWidth and getHeight return 0.
	 */
	private void initUI() {
		if (m_width != getWidth() || m_hight != getHeight()) {
			{
				m_width = getWidth();
				m_hight = getHeight();
				// Each gradient runs from the top edge to the bottom; this one goes from rgb(215,
				// 72, 73) at the top to rgb(149, 42, 42) at the bottom.
				int r = 215;
				int g = 72;
				int b = 73;
				m_Red_lg = new LinearGradient(0, 0, 0, m_hight, Color.rgb(r, g, b), Color.rgb(r - 66, g - 30, b - 31),
					Shader.TileMode.CLAMP);
				r = 81;
				g = 182;
				b = 214;
				m_Green_lg = new LinearGradient(0, 0, 0, m_hight, Color.rgb(r, g, b), Color.rgb(r - 18, g - 40, b - 47),
						Shader.TileMode.CLAMP);
				r = 244;
				g = 238;
				b = 2;
				m_White_lg = new LinearGradient(0, 0, 0, m_hight, Color.rgb(r, g, b), Color.rgb(r - 30, g - 29, b + 50),
					Shader.TileMode.CLAMP);
			}
		}
	}
	
	@Override
	public void draw(Canvas canvas) {
		initUI();
		// The size is 0 before layout, so nothing is drawn then.
		if (m_width != 0 && m_hight != 0) {
			if (m_isDisable) {
				m_paint.setColor(Color_Disable);
				canvas.drawRect(0, 0, m_width, m_hight, m_paint);
				return;
			}
			else {
				m_paint.setColor(Color.WHITE);
				m_paint.setShader(m_White_lg);
				canvas.drawRect(0, 0, m_width, m_hight, m_paint);
			}
			// NaN weights leave only the background band.
			if (Float.isNaN(m_Red_weight) || Float.isNaN((m_Green_weight))) {
				return;
			}
			m_paint.setColor(Color.BLUE);
			m_paint.setShader(m_Green_lg);
			// For example, a width of 200 with weights 0.3 and 0.5 gives a left band from 0 to 60
			// and a right band from 100 to 200, with the background showing from 60 to 100; if the
			// weights add up to more than 1, the right band is drawn last and covers the overlap.
			canvas.drawRect(0, 0, (int)(m_Red_weight * m_width), m_hight, m_paint);
			
			m_paint.setColor(Color.RED);
			m_paint.setShader(m_Red_lg);
			canvas.drawRect((int)((m_width - m_Green_weight * m_width)), 0, m_width, m_hight, m_paint);
		}
	}
	
	public void setWeight(float redWeight, float greenWeight) {
		m_Red_weight = redWeight;
		m_Green_weight = greenWeight;
	}
	
	public void setDisable(boolean is) {
		m_isDisable = is;
	}
}
