/*
 * Draws a group of Figure objects as one unit. draw saves the canvas, applies the group's
 * Transformations, draws each child in list order and then restores, so the transform covers all
 * the children and nothing drawn after them.
 */
package com.midero.wellaBex.svg;

import android.graphics.Canvas;

import java.util.Enumeration;
import java.util.Vector;

public class BGroup extends Figure
{
	    public Vector<Figure> f;
	    private Transformations transformations;

	    public BGroup(Transformations tr)
	    {
	    	f = new Vector<Figure>();
	        transformations = tr;
	    }

	    public BGroup(Vector<Figure> f, Transformations tr)
	    {
	        transformations = tr;
	        // The given Vector is kept rather than copied, so the caller's later changes to it
	        // show up when drawing.
	        this.f = f;
	    }
	    
	    public void draw(Canvas canvas)
	    {
	    	canvas.save();
	    	transformations.applyTransformations(canvas);
	    	for(int i = 0; i< f.size();i++)
	    	{
	    		Figure figure = f.elementAt(i);
	    		figure.draw(canvas);
	    	}
	    	canvas.restore();
	    }

	    public void addFigure(Figure f)
	    {
	        this.f.addElement(f);
	    }

	    public void removeFigure(Figure f)
	    {
	        this.f.removeElement(f);
	    }

	    public Enumeration<Figure> getFigures()
	    {
	        return f.elements();
	    }
}
