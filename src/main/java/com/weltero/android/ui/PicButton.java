/*
 * An image button with a transparent background that shows an "up" image and can switch to a
 * "down" one. Images come either from resource ids or from names read as class resources after a
 * shared path prefix is added. The width cap, height cap and path are static, so they apply to
 * every button built, or every setImages call made, after they change. ChangePic swaps only the
 * images given as resource ids.
 */
package com.weltero.android.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.widget.ImageButton;

import java.io.InputStream;

import com.weltero.android.util.Util;
import com.weltero.mobilebank.Configuration;

public class PicButton extends ImageButton {   	
	/**
	 * The value -1 means no maximum width is applied.
	 */
	private static int defaultWidth= -1;
	private static int defaultHeight= 60;
	private String downImgName = null;
	private String upImgName = null;
	/**
	 * The path is shared by all instances and starts as Configuration.imgPath.
	 */
	private static String defaultPath= Configuration.imgPath;
	private int m_iUpImgResId = -1;
	private int m_iDownImgResId = -1;
	
	public PicButton(Context context) {
		super(context);
		
		this.setBackgroundColor(Color.TRANSPARENT);
		this.setAdjustViewBounds(true);
		
		// The caps are read only at construction, so setDefaultWidth and setDefaultHeight affect
		// only buttons created later.
		if (defaultWidth!=-1)
			this.setMaxWidth(defaultWidth);
		this.setMaxHeight(defaultHeight);
	}
	
	public static void setDefaultWidth(int width) {
		defaultWidth= width;
	}
	
	public static void setDefaultHeight(int height) {
		defaultHeight= height;
	}	
	
	public static void setDefaultImagePath(String path) {
		defaultPath= path;
	}
	
	public void setImages(int iUpImgResId, int iDownImgResId) {
		m_iUpImgResId = iUpImgResId;
		m_iDownImgResId = iDownImgResId;
		this.setImageDrawable(this.loadImage(m_iUpImgResId));
	}
	
	public void setImages(String upImgName, String downImgName) {
		// The prefix is joined by plain concatenation with no separator added, e.g. "/img/" and
		// "ok.png" give "/img/ok.png". A null path leaves the names as given.
		if (defaultPath!=null) {
			upImgName= defaultPath+upImgName;
			downImgName= defaultPath+downImgName;
		}
		this.upImgName = upImgName;
		this.downImgName = downImgName;
		this.setImageDrawable(this.loadImage(upImgName));
		Util.Log("upImgName="+upImgName);
	}
	
	public Drawable loadImage(int iResourceId) {
		return this.getResources().getDrawable(iResourceId);
	}
	
	public Drawable loadImage(String ImgName) {
		Drawable drawable=null;
		InputStream is=null;
		try {
			is = this.getClass().getResourceAsStream(ImgName);
			drawable = Drawable.createFromStream(is, ImgName);
		} catch (Exception e) {
			// A failure is printed and null is returned, which leaves the button without an image.
			e.printStackTrace();
		} finally {
			if (is!=null) {
				try {
					is.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return drawable;
	}
	
	/**
	 * Only an exact "UP" or "DOWN" changes the image, and any other value leaves it as it is. A
	 * null type throws NullPointerException.
	 */
	public void ChangePic(String type) {
		if (type.equals("UP")) {
			this.setImageDrawable(this.loadImage(m_iUpImgResId));
		}
		else if (type.equals("DOWN")) {
			this.setImageDrawable(this.loadImage(m_iDownImgResId));
		}
	}
	

}
