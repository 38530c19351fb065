/*
 * Package-private holder for one point's name, description, icon URL and coordinates.
 */
package com.weltero.android.util;

public class Point {
	String mName;
	String mDescription;
	String mIconUrl;
	double mLatitude;
	double mLongitude;
}
