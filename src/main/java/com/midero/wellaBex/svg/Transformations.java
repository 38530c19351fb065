package com.midero.wellaBex.svg;

import android.graphics.Canvas;
import android.graphics.Matrix;

/** An element's SVG transform, kept as one matrix and applied to the canvas before drawing. */
public class Transformations
{
	    private final Matrix matrix;

	    public Transformations(Matrix matrix)
	    {
	        this.matrix = matrix;
	    }

	    public void applyTransformations(Canvas canvas)
	    {
	        canvas.concat(matrix);
	    }
}
