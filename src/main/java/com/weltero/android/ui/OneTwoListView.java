/*
 * Draws list rows as vertical stacks: an optional image button, a title, an optional middle line
 * with an optional bracketed note, and an optional last line. Content comes from parallel arrays
 * handed over through the setters. The texts array sets the row count and is read for every row.
 * Each other array is checked for null both as a whole and per entry, so a missing entry just
 * leaves out that part of the row. When set, tag and eventId become each row's view tag and view
 * id. Text sizes come from Configuration.
 */
package com.weltero.android.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.weltero.android.util.Util;
import com.weltero.mobilebank.Configuration;

public class OneTwoListView extends ListView {
	private String[] itemStr= null;
	private String[] itemStr1= null;
	private String[] itemStr2= null;
	private String[] note= null;	
	private String[] upButton= null;
	private String[] downButton= null;
	private String[] tag= null;
	private int[] eventId= null;
	/**
	 * The value -2 means no custom colour, and the title then falls back to gray. Because of this,
	 * the colour int -2 (0xFFFFFFFE) cannot itself be chosen through setTextOtherColor.
	 */
	private int textOtherColor = -2; 
	
	public OneTwoListView(Context context) {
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
				
				// Uses AbsListView.LayoutParams, the params type ListView uses for its children:
				// full width and height wrapped to the content.
				temp.setLayoutParams(new AbsListView.LayoutParams(
			            ViewGroup.LayoutParams.FILL_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
				temp.setOrientation(LinearLayout.VERTICAL);	
				temp.setGravity(Gravity.CENTER_VERTICAL);
				if (tag!=null) 
					temp.setTag(tag[position]);
				// An entry of -1 leaves the row without an id. For example, eventId {5, -1} gives
				// the first row id 5 and the second row none.
				if (eventId!=null && eventId[position]!=-1)
					temp.setId(eventId[position]);				
				// The image button is added only when both arrays are set and both have a non-null
				// entry at this position.
				if (upButton!=null && downButton!=null && upButton[position]!=null && downButton[position]!=null) {
					    // The default width is set before the button is constructed, using 75
					    // passed through Util.multiplyWithDensity.
					    ImageButton2.setDefaultWidth(Util.multiplyWithDensity(75));
					    ImageButton2 btn = new ImageButton2(context);
					    btn.setFocusable(false);
					    btn.setImages(upButton[position], downButton[position]);			    
					temp.addView(btn);
				}
				TextView text = new TextView(context);
					if (textOtherColor != -2){
						text.setTextColor(textOtherColor);
					}
					else {
						text.setTextColor(Color.GRAY);
					}
															
					text.setTextSize(Configuration.subTitSize);
					text.setText(itemStr[position]);
				temp.addView(text);
				// The middle line exists only when texts1 has an entry here. The note is added
				// only inside it, so a note whose row has no texts1 entry is never shown.
				if (itemStr1!=null && itemStr1[position]!=null) {
					LinearLayout ll= new LinearLayout(context);
						   	TextView text1 = new TextView(context);
						   		text1.setTextColor(Color.GRAY);
							   	text1.setTextSize(Configuration.bodySize);
							   	text1.setText(itemStr1[position]);
							ll.addView(text1);
							if (note!=null && note[position]!=null) {
								TextView note1 = new TextView(context);
							   		note1.setGravity(Gravity.RIGHT);
							   		note1.setLayoutParams(new AbsListView.LayoutParams(
										    LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));   
							   		// The colour is ARGB, with alpha 0xC8 over 0xFF8000.
							   		note1.setTextColor(0xC8FF8000);
							   		note1.setTextSize(Configuration.mBodySize);
							   		// The note is wrapped in parentheses, e.g. "fee" is shown as
							   		// "(fee)".
							   		note1.setText("("+note[position]+")");
							    ll.addView(note1);
							}
							temp.addView(ll);
				}
				// The last line is added only when texts2 has a non-null entry for this row.
				if (itemStr2!=null && itemStr2[position]!=null) {
			    	TextView text2 = new TextView(context);
			    		text2.setTextColor(Color.GRAY);
			    		text2.setTextSize(Configuration.mBodySize);
				  		text2.setText(itemStr2[position]);
		    		temp.addView(text2);
				}

				return temp;
			}
		});
	}
	
	public void setTextOtherColor(int textOtherColor) {
		this.textOtherColor = textOtherColor;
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
	
	public void setNote(String[] note) {
		this.note= note;
	}		
	
	public void setUpButton(String[] upButton) {
		this.upButton= upButton;
	}
	
	public void setDownButton(String[] downButton) {
		this.downButton= downButton;
	}
	
	public void setEventId(int[] eventId) {
		this.eventId= eventId;
	}
	
}
