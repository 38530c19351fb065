package com.midero.wellaBex.svg;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

/** An SVG line: end points, stroke colour ("#rrggbb") and stroke width. */
public class Line
{
	    private final float x1, y1, x2, y2;
	    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	    public Line(float x1, float y1, float x2, float y2, String brgb, float bwidth)
	    {
	        this.x1 = x1;
	        this.y1 = y1;
	        this.x2 = x2;
	        this.y2 = y2;
	        paint.setColor(Color.parseColor(brgb));
	        paint.setStrokeWidth(bwidth);
	    }

	    public void draw(Canvas canvas)
	    {
	        canvas.drawLine(x1, y1, x2, y2, paint);
	    }
}
