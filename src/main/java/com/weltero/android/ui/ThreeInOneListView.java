/*
 * Lays out each list row horizontally: an optional image button, then up to four centred black
 * text columns taken from parallel arrays. The texts array sets the row count and is always shown.
 * The other columns appear only when their array is set, and then every row needs an entry.
 * Per-row colours come from colorMap, and column widths come from width, text_width, text1_width
 * and onewidth, with row 0 sized on its own. The setters store values without notifying the
 * adapter.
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

import java.util.HashMap;

public class ThreeInOneListView extends ListView {
	private String[] itemStr= null;
	private String[] itemStr1= null;
	private String[] itemStr2= null;
	private String[] itemStr3= null;
	private int[] upButton= null;
	private int[] downButton= null;
	private String[] tag= null;
	private int[] eventId= null;
	
	private int width= -1;
	private int onewidth= -1;
	private int textsize= -1;
	private int text_width= -1;
	private int text1_width= -1;
	/**
	 * Maps a row position (an autoboxed Integer) to a text colour. Setting the same index again
	 * replaces the earlier colour.
	 */
	private HashMap colorMap= new HashMap();

	public void setlineColor(int index,int c)
	{
		colorMap.put(index, c);
	}
	public ThreeInOneListView(Context context) {
		super(context);
		
		ColorDrawable divcolor = new ColorDrawable(Color.WHITE);
		this.setDivider(divcolor);
		this.setDividerHeight(2);
		this.setCacheColorHint(Color.TRANSPARENT);
		this.setBackgroundColor(Color.TRANSPARENT);
		this.setFadingEdgeLength(0);
		this.setFastScrollEnabled(true);
		
		this.setAdapter(new BaseAdapter() {
			public int getCount() {
				return (itemStr!=null)? itemStr.length:0;
			}
			public Object getItem(int position) {
				return null;
			}
			public long getItemId(int position) {
				return (eventId!=null) ? eventId[position] : 0;
			}
			public View getView(int position, View convertView, ViewGroup parent) {
				LinearLayout temp = new LinearLayout(context);
				temp.setGravity(Gravity.CENTER_VERTICAL);

				if (tag!=null)
					temp.setTag(tag[position]);

				// Unlike the per-entry checks in other lists, only the two arrays are checked
				// here, so each needs an entry for every row once both are set.
				if (upButton!=null && downButton!=null) {
					ImageButton2 btn = new ImageButton2(context);
					btn.setFocusable(false);
					btn.setImages(upButton[position], downButton[position]);
					temp.addView(btn);
				}				

           	  //--show left text --//
				TextView text = new TextView(context);
				    text.setGravity(Gravity.CENTER);
					text.setTextColor(Color.BLACK);

					// A textsize of -1 shrinks the default by 4 px. Any other value is taken as
					// sp.
					if (textsize!=-1)
						text.setTextSize(textsize);
					else
						text.setTextSize(TypedValue.COMPLEX_UNIT_PX, text.getTextSize() - 4.0f);

					text.setText(itemStr[position]);
				temp.addView(text);

			  //--show center text --//
				TextView text1 = new TextView(context);
				if (itemStr1!=null){
				    text1.setGravity(Gravity.CENTER);
				    text1.setTextColor(Color.BLACK);

				    if (textsize!=-1)
						text1.setTextSize(textsize);
					else
						text1.setTextSize(TypedValue.COMPLEX_UNIT_PX, text1.getTextSize() - 4.0f);

					text1.setText(itemStr1[position]);
				temp.addView(text1);
				}

			  //--show right text --//				    
				TextView text2 = new TextView(context);
				if (itemStr2!=null){
				    text2.setGravity(Gravity.CENTER);
				    text2.setTextColor(Color.BLACK);
				    if (textsize!=-1)
						text2.setTextSize(textsize);
				    else
				    	text2.setTextSize(TypedValue.COMPLEX_UNIT_PX, text2.getTextSize() - 4.0f);
					text2.setText(itemStr2[position]);
				temp.addView(text2);
				}
				TextView text3 = new TextView(context);
				if (itemStr3!=null){
				    text3.setGravity(Gravity.CENTER);
				    text3.setTextColor(Color.BLACK);
				    if (textsize!=-1)
						text3.setTextSize(textsize);
				    else
				    	text3.setTextSize(TypedValue.COMPLEX_UNIT_PX, text3.getTextSize() - 4.0f);
					text3.setText(itemStr3[position]);
				temp.addView(text3);
				}

				// The row colour is applied to the first three columns only. The fourth column
				// stays black.
				Object  tt = colorMap.get(position);
				if(tt!=null)
				{
					int c = Integer.parseInt(colorMap.get(position).toString());
					text.setTextColor(c);
					if(itemStr1!=null)
						text1.setTextColor(c);
					if(itemStr2!=null)
					text2.setTextColor(c);
				}

				// Nothing below runs while width is -1, so text_width, text1_width and onewidth
				// alone change nothing. Final widths are: column one text_width or else width,
				// column two text1_width or else width, columns three and four width. In row 0,
				// onewidth overrides columns two to four. For example, width 100, text1_width 150
				// and onewidth 80 give row 0 widths of 100, 80, 80, 80 and row 1 widths of 100,
				// 150, 100, 100.
				if (width!=-1) {
					if (position==0) {
						if (upButton!=null && downButton!=null)
							text.setWidth((width*2));
						else
						text.setWidth(width);
					}
					else
						text.setWidth(width);

					if(itemStr!=null)
					{
						if (text_width!=-1)
							text.setWidth(text_width);
						else
							text.setWidth(width);
					}
					if(itemStr1!=null)
					{
						if (text1_width!=-1)
							text1.setWidth(text1_width);
						else
							text1.setWidth(width);
					}
					if(itemStr2!=null)
					{
						text2.setWidth(width);
					}
					if(itemStr3!=null)
					{
						text3.setWidth(width);
					}
					
					//first line
					if (position==0) {
						if(onewidth!=-1)
						{
							text1.setWidth(onewidth);
							text2.setWidth(onewidth);
							text3.setWidth(onewidth);
						}
					}
				}
				return temp;
			}
		});
	}

	/**
	 * Sets the first column's width, which takes effect only when setWidth has also been called.
	 */
	public void text_width(int w)
	{
		text_width = w  ;
	}
	public void setText1_width(int w)
	{
		text1_width = w  ;
	}
	public void setWidth(int width) {
		this.width= width;
	}
	
	/**
	 * Sets the width of columns two to four in row 0 only, and only when setWidth has also been
	 * called.
	 */
	public void setOneWidth(int width) {
		onewidth= width;
	}
	
	public void setTag(String[] tag) {
		this.tag= tag;
	}
	
	public void setTexts(String[] texts) {
		itemStr= texts;
	}
	
	public void setTexts1(String[] texts1) {
		itemStr1= texts1;
	}
	
	public void setTexts2(String[] texts2) {
		itemStr2= texts2;
	}

	public void setTexts3(String[] texts3) {
		itemStr3= texts3;
	}
	
	public void setUpButton(int[] upButton) {
		this.upButton= upButton;
	}
	
	public void setDownButton(int[] downButton) {
		this.downButton= downButton;
	}
	
	public void setEventId(int[] eventId) {
		this.eventId= eventId;
	}
	
	/**
	 * The size is in sp. The value -1 restores the default size shrunk by 4 px.
	 */
	public void setTextsize(int textSize) {
		this.textsize= textSize;
	}	
}
