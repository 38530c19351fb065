/*
 * Image button that shows an "up" image and swaps to a "down" image while pressed, with images
 * named by classpath path or given as resource ids. The static width and path defaults are shared
 * by every instance. The width is read only in the constructor and the path only in
 * setImages(String, String), so both must be set before those calls to apply.
 */
package com.weltero.android.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.widget.ImageButton;

import java.io.IOException;
import java.io.InputStream;

public class ImageButton2 extends ImageButton {
	
    // Default image width of all image buttons
    private static int defaultWidth = -1;
    // Default image path 
    private static String defaultPath = null;
    
    private String downImgName = null;
    private String upImgName = null;

    /**
     * -1 means the images were set by name; onTouchEvent uses this to pick which loadImage to
     * call.
     */
    private int m_iUpImgResId = -1;
    private int m_iDownImgResId = -1;   
    
    public ImageButton2(Context context) {
        super(context);
        this.setBackgroundColor(Color.TRANSPARENT);
        
        // 保证长宽比例, 而不是变形
        this.setAdjustViewBounds(true);
        
        if (defaultWidth!=-1){
            this.setMaxWidth(defaultWidth);
        }
    }
    
    
    public static void setDefaultWidth(int width){
    	defaultWidth = width;
    }
	
    
    public static void setDefaultImagePath(String path){
    	defaultPath = path;
    }
    
    
    public void setImages(String upImgName, String downImgName){
        if (defaultPath != null) {
        	// With a default path of "img/" and name "ok.png" the stream looked up is
        	// "img/ok.png"; the prefixed names are stored so touch events reload the same paths.
        	upImgName = defaultPath + upImgName;
        	downImgName = defaultPath + downImgName;
        }
    	
    	this.upImgName = upImgName;
    	this.downImgName = downImgName;
    	this.setImageDrawable(loadImage(upImgName));
    }

    public void setImages(int iUpImgResId, int iDownImgResId){
    	m_iUpImgResId = iUpImgResId;
    	m_iDownImgResId = iDownImgResId;
        this.setImageDrawable(loadImage(iUpImgResId));
    }
    
    public Drawable loadImage(int iResourceId){
        return getResources().getDrawable(iResourceId);
    }
    
    public Drawable loadImage(String ImgName){
    	Drawable drawable = null;
    	InputStream is = null;
        // Class.getResourceAsStream resolves a name without a leading slash relative to this
        // class's package; an exception is printed and the method returns null.
        try {
			is = this.getClass().getResourceAsStream(ImgName); 
			drawable = Drawable.createFromStream(is,ImgName); 			
        } catch(Exception e) {
        	e.printStackTrace();
        } finally {
        	if (is != null) {
        		try {
        			is.close();
        		} catch (IOException e) {
        			e.printStackTrace();
        		}
        	}
        }
        
        return drawable;
    }
    
    public boolean onTouchEvent(MotionEvent event){
    	// The base handler runs first so clicks and pressed state still work, and returning true
    	// keeps the following move and up events coming.
    	super.onTouchEvent(event);
        
        // Buttons set up by image name have no resource ids
        if (event.getAction() == MotionEvent.ACTION_DOWN){
        	if (m_iDownImgResId != -1) {
        		setImageDrawable(loadImage(m_iDownImgResId));
        	} else {
        		setImageDrawable(loadImage(downImgName));
        	}
        } 
        else if(event.getAction() == MotionEvent.ACTION_UP
        		|| event.getAction() == MotionEvent.ACTION_CANCEL){
        	if (m_iUpImgResId != -1) {
        		setImageDrawable(loadImage(m_iUpImgResId));
        	} else {
        		setImageDrawable(loadImage(upImgName));
        	}
        }
    	
        return true;
    }
    
}
