/*
 * Holds one news article's text fields in a public string map under the key constants, plus an
 * optional Drawable and Bitmap for its picture. The getters each read one key and return null when
 * that key was never put.
 */
package com.midero.wellaBex.HttpRequester.item;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import java.util.HashMap;


public class NewsItem{
	
	public static final String ITEM_ID    = "id";
	public static final String TITLE      = "title";
	public static final String DATE       = "date";
	/**
	 * BOOK_DATE is a separate key from DATE, so the two dates are stored and read independently.
	 */
	public static final String BOOK_DATE  = "bookdate";
	public static final String CONTENT    = "content";
	public static final String DISCRIBTION = "discribtion";
	public static final String IMG_URL    = "imgURL";
	public static final String DATA_URL   = "dataURL";
	
	public static final String AUTHOR_NAME  = "authorname";
	public static final String INTRODUCTION = "introduction";
	
	/**
	 * The map is public and filled directly by callers; keys other than the constants can be
	 * stored but have no getter.
	 */
	public HashMap<String, String> map = new HashMap<String, String>();
	public Drawable drawable;
	/**
	 * getImage returns the Drawable field, not this Bitmap, so the two are set and read
	 * separately.
	 */
	public Bitmap Image;
	
	public String getItemId(){
		return map.get(ITEM_ID);
	}
	
	public String getTitle(){
		return map.get(TITLE);
	}
	
	public String getDate(){
		return map.get(DATE);
	}
	
	public String getBookDate(){
		return map.get(BOOK_DATE);
	}
	
	public String getContent(){
		return map.get(CONTENT);
	}
	
	public String getDiscribtion(){
		return map.get(DISCRIBTION);
	}
	
	public String getImgURL(){
		return map.get(IMG_URL);
	}
	
	public Drawable getImage(){
		return drawable;
	}
	
	public String getDataURL(){
		return map.get(DATA_URL);
	}
	
	public String getAuthorName(){
		return map.get(AUTHOR_NAME);
	}
	
	public String getIntroduction(){
		return map.get(INTRODUCTION);
	}
	
	
}
