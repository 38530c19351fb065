/*
 * Shows rows of text, each row built from parallel arrays indexed by position. A row is an
 * optional image button, a first text, an optional spacer and second text, and a ">" arrow.
 * Callers fill the arrays and the sizes through setters; a row reads them only when it is built,
 * so they should be set before the list lays out. Every optional array given must be at least as
 * long as itemStr. The spacer and arrow widths come from MainPage.mPage.width, which must be set
 * before any row is built.
 */
package com.weltero.android.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.weltero.android.util.Util;
import com.weltero.mobilebank.page.MainPage;

import java.util.HashMap;

public class ExchgDepoListView extends ListView {
	private String[] itemStr = null;
	private String[] itemStr1 = null;
	private int[] upButton = null;
	private int[] downButton = null;
	private String[] tag = null;
	private int eventId[] = null;
	private int width = -1;
	private int onewidth = -1;
	private int textsize = -1;
	private int text_width=-1;
	private int text1_width=-1;
	/**
	 * Row position (boxed Integer) to a color int for that row's texts; rows without an entry stay
	 * black.
	 */
	private HashMap colorMap=new HashMap();

	public ExchgDepoListView(final Context context) {
		super(context);

		ColorDrawable divcolor = new ColorDrawable(Color.WHITE);
		setDivider(divcolor);
		setDividerHeight(2);
		setCacheColorHint(Color.TRANSPARENT);
		setBackgroundColor(Color.TRANSPARENT);
		setFadingEdgeLength(0);
		setFastScrollEnabled(true);

		this.setAdapter(new BaseAdapter() {
			public int getCount() {
				// itemStr fixes the row count; every other array is indexed by the same position.
				return itemStr != null ? itemStr.length : 0;
			}

			public Object getItem(int position) {
				return null;
			}

			public long getItemId(int position) {
				// The id passed to click listeners is the row's eventId entry, or 0 when no ids
				// are set.
				return eventId != null ? eventId[position] : 0;
			}

			public View getView(int position, View convertView,
					ViewGroup parent) {
				// A new row is built on every call; convertView is not reused.
				LinearLayout temp = new LinearLayout(context);
				temp.setGravity(Gravity.CENTER_VERTICAL);
				if (tag != null)
					temp.setTag(tag[position]);
				// The button is added only when both image arrays are set, and each must have an
				// entry for this row.
				if (upButton != null && downButton != null) {
					ImageButton2 btn = new ImageButton2(context);
					btn.setLayoutParams(new AbsListView.LayoutParams(Util
							.multiplyWithDensity(60),
							LinearLayout.LayoutParams.WRAP_CONTENT));
					btn.setFocusable(false);
					btn.setImages(upButton[position], downButton[position]);
					temp.addView(btn);
				}

				TextView text = new TextView(context);
				text.setGravity(Gravity.CENTER);
				text.setTextColor(Color.BLACK);
				// With no explicit size, the text is shrunk 4 px from the TextView default; an
				// explicit size uses the one-argument setTextSize, which is in sp.
				if (textsize != -1)
					text.setTextSize(textsize);//如果輸入了textsize的數值,就改成輸入的數值
				else
					text.setTextSize(TypedValue.COMPLEX_UNIT_PX, text.getTextSize()-4);
				text.setText(itemStr[position]);
				temp.addView(text);
				TextView text1 = new TextView(context);
				if (itemStr1 != null) {
					TextView tvSpace=new TextView(context);
					// With a page width of 720 px, the spacer is 144 px and the arrow cell below
					// is 80 px.
					tvSpace.setWidth(MainPage.mPage.width/5);
					temp.addView(tvSpace);
					
					text1.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
					text1.setTextColor(Color.BLACK);
					if (textsize != -1)
						text1.setTextSize(textsize);//如果輸入了textsize的數值,就改成輸入的數值
					else
						text1.setTextSize(TypedValue.COMPLEX_UNIT_PX, text1.getTextSize()-4);
					text1.setText(itemStr1[position]);
					temp.addView(text1);
				}
				
				TextView textArrow=new TextView(context);//要在最右邊加上">"的符號
				textArrow.setWidth(MainPage.mPage.width/9);
				textArrow.setText(">");
				textArrow.setTextSize(20);
				textArrow.setTextColor(Color.BLACK);
				textArrow.setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);
				temp.addView(textArrow);
				
				int c;
				Object o=colorMap.get(position);
				if(o!=null){
					// Reads the color back through its string form, so the stored value must be an
					// Integer.
					c=Integer.parseInt(colorMap.get(position)+"");

					text.setTextColor(c);
					if (itemStr1 != null) 
						text1.setTextColor(c);
				}

				// Nothing here runs unless setWidth was called. Because rows exist only when
				// itemStr is non-null, the itemStr block sets the first text's final width:
				// text_width if set, otherwise width.
				if (width != -1) {
					if(position==0){
						if (upButton != null && downButton != null){
							int w=width*2;
							text.setWidth(w);
						}else
							text.setWidth(width);
					}else
						text.setWidth(width);
					if (itemStr != null) {
						if(text_width!=-1)
							text.setWidth(text_width);
						else
							text.setWidth(width);
					}
					if (itemStr1 != null){
						if(text1_width!=-1)
							text1.setWidth(text1_width);
						else
							text1.setWidth(width);
					}
					// Overrides text1's width on the first row only; it has no visible effect when
					// itemStr1 is null, since text1 is not added to the row.
					if(onewidth != -1 && position == 0)
						text1.setWidth(onewidth);
				}
				return temp;
			}
		});
	}
	
	/**
	 * Keyed by position, so the color follows the row index rather than the row's content.
	 */
	public void setlineColor(int index,int c){
		colorMap.put(index, c);
	}
	public void text_width(int w){
		text_width=w;
	}
	public void setText1_width(int w){
		text1_width=w;
	}
	public void setWidth(int width) {
		this.width = width;
	}
	
	public void setOneWidth(int width) {
		this.onewidth = width;
	}

	/**
	 * An overload of View.setTag(Object): a String[] argument selects this method, which stores
	 * per-row tags instead of the list's own tag.
	 */
	public void setTag(String[] tag) {
		this.tag = tag;
	}

	public void setTexts(String[] str) {
		itemStr = str;
	}
	
	public void setTexts1(String[] str) {
		itemStr1 = str;
	}

	public void setUpButton(int[] upButton) {
		this.upButton = upButton;
	}

	public void setDownButton(int[] downButton) {
		this.downButton = downButton;
	}

	public void setEventId(int[] eventId) {
		this.eventId = eventId;
	}
	
	public void setTextsize(int tsize){//呼叫時如果今天想字放大或縮小,這裡就可以重設
		this.textsize=tsize;
	}
}
