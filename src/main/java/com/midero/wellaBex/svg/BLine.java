/*
 * Wraps one Line with its own Transformations and draws it between a canvas save and restore, so
 * the transform affects only this line. As a leaf figure it ignores addFigure and removeFigure and
 * returns null from getFigures.
 */
package com.midero.wellaBex.svg;

import android.graphics.Canvas;

import java.util.Enumeration;

public class BLine extends Figure 
{
	
		private Line line;
	    private Transformations transformations;

	    public BLine(float x1, float y1, float x2, float y2, String brgb, float bwidth, Transformations tr)
	    {
	           line = new Line(x1, y1, x2, y2, brgb, bwidth);
	           transformations = tr;
	    }

	    public void addFigure(Figure figure) {
	    }

	    public void removeFigure(Figure figure) {
	    }

	    public Enumeration<Figure> getFigures() {
	        return null;
	    }

	    public void draw(Canvas canvas)
	    {
	        canvas.save();
	        transformations.applyTransformations(canvas);
	        line.draw(canvas);
	        canvas.restore();
	    }
}
