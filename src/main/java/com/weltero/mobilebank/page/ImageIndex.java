/*
 * Holds a public int index, 0 by default, and a bitmap, null by default.
 */
package com.weltero.mobilebank.page;

import android.graphics.Bitmap;

public class ImageIndex {
	public int iIndex=0;
	public Bitmap mBitMap = null;
}
