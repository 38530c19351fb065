/*
 * Holds a road's name, colour, width, route and points; its arrays start empty rather than null.
 */
package com.weltero.android.util;

public class Road {
	public String mName;
	public String mDescription;
	public int mColor;
	public int mWidth;
	public double[][] mRoute = new double[0][];
	public Point[] mPoints = new Point[0];
}
