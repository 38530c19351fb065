/*
 * Shows rows of four centered black text columns, optionally led by an image button, in a
 * transparent list with white 2-pixel dividers. Callers fill parallel arrays through the setters,
 * keyed by row position. The adapter built in the constructor reads those fields each time a row
 * is drawn, so later setter calls show up the next time rows are built. The row count comes from
 * the first text array alone, so the other three text arrays, and tag and eventId when set, need
 * at least as many entries.
 */
package com.weltero.android.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

public class FourInOneListView extends ListView {
	
	private String[] itemStr = null;
	
	private String[] itemStr1 = null;
	
	private String[] itemStr2 = null;

	private String[] itemStr3 = null;
	
	private String[] upButton = null;
	private String[] downButton = null;
	
	/**
	 * Row ids reported by the adapter; when null every row's id is 0.
	 */
	private int eventId[] = null;
	
	private String tag[] = null;
	
	/**
	 * Width in pixels of each text column; -1 leaves the columns at their natural width.
	 */
	private int width = -1;
	
	public FourInOneListView(final Context context){
		super(context);
	    
	    ColorDrawable divcolor = new ColorDrawable(Color.WHITE);
	    
	    this.setDivider(divcolor);
	    this.setDividerHeight(2);	
	    // 不要背景 
	    this.setBackgroundColor(Color.TRANSPARENT);
	    
		this.setCacheColorHint(Color.TRANSPARENT);
		this.setFadingEdgeLength(0);
		this.setFastScrollEnabled(true);
		
		BaseAdapter adapter = new BaseAdapter() {
			public int getCount() {
				return ((itemStr == null) ? 0 : itemStr.length);
			}
			
			public Object getItem(int Position) {
				return null;
			}
			
			public long getItemId(int position) {
				return (eventId != null) ? eventId[position] : 0;
			}
		

			// Builds a new row on every call and ignores convertView, so nothing from a recycled
			// row carries over.
			public View getView(int position,View convertView, ViewGroup parent) {
				LinearLayout temp=new LinearLayout(context);
				temp.setGravity(Gravity.CENTER_VERTICAL);
				
				if(tag != null){
					temp.setTag(tag[position]);
				}
				
				// A button appears only when both image arrays exist and both names for this row
				// are non-null; the width step below repeats the same test.
				if(upButton != null && downButton != null && upButton[position] != null && downButton[position] != null){
					ImageButton2 btn = new ImageButton2(context);
					btn.setFocusable(false);
					btn.setImages(upButton[position], downButton[position]);
					temp.addView(btn);
				}
				
				TextView text=new TextView(context);
				text.setGravity(Gravity.CENTER);
				text.setTextColor(Color.BLACK);
				// getTextSize returns pixels, so the size is set in pixels to keep the unit and
				// make each column 2 pixels larger.
				text.setTextSize(TypedValue.COMPLEX_UNIT_PX, text.getTextSize()+2);
				text.setText(itemStr[position]);
				temp.addView(text);
				
				TextView text1=new TextView(context);
				text1.setGravity(Gravity.CENTER);
				text1.setTextColor(Color.BLACK);
				text1.setTextSize(TypedValue.COMPLEX_UNIT_PX, text1.getTextSize()+2);
				text1.setText(itemStr1[position]);
				temp.addView(text1);
				
				TextView text2=new TextView(context);
				text2.setGravity(Gravity.CENTER);
				text2.setTextColor(Color.BLACK);
				text2.setTextSize(TypedValue.COMPLEX_UNIT_PX, text2.getTextSize()+2);
				text2.setText(itemStr2[position]);
				temp.addView(text2);
				
				TextView text3=new TextView(context);
				text3.setGravity(Gravity.CENTER);
				text3.setTextColor(Color.BLACK);
				text3.setTextSize(TypedValue.COMPLEX_UNIT_PX, text3.getTextSize()+2);
				text3.setText(itemStr3[position]);
				temp.addView(text3);
				
				// Without a button the first column also takes the button's share: with width 100
				// it is 200 wide and the other three are 100 each.
				if(width!=-1){
					if(upButton != null && downButton != null && upButton[position] != null && downButton[position] != null){
						text.setWidth(width);
					} else {
						text.setWidth(width * 2);
					}
					text1.setWidth(width);
					text2.setWidth(width);
					text3.setWidth(width);
				}				
				
				return temp;
			}
		};
		this.setAdapter(adapter);
	}
	
	public void setWidth(int width){
		this.width = width;
	}

	public void setTag(String[] tag){
		this.tag = tag;
	}
	
	public void setTexts(String[] str){
		this.itemStr = str;
	}
	
	public void setTexts1(String[] str){
		this.itemStr1 = str;
	}
	
	public void setTexts2(String[] str){
		this.itemStr2 = str;
	}

	public void setTexts3(String[] str){
		this.itemStr3 = str;
	}
	
	
	public void setUpButton(String[] upButton){
		this.upButton = upButton;
	}
	
	
	public void setDownButton(String[] downButton){
		this.downButton = downButton;
	}	
	
	public void setEventId(int eventId[]){
		this.eventId = eventId;
	}
	
}
