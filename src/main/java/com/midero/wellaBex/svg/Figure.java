package com.midero.wellaBex.svg;

import android.graphics.Canvas;

import java.util.Enumeration;

/** A drawable SVG element; groups hold other figures. */
public abstract class Figure
{
	    public abstract void draw(Canvas canvas);

	    public abstract void addFigure(Figure figure);

	    public abstract void removeFigure(Figure figure);

	    public abstract Enumeration<Figure> getFigures();
}
