/*
 * Turns parallel string arrays into list rows, each showing a black caption above a horizontal
 * pair of blue buttons. The texts array sets the row count. tag, texts1 and texts2 are indexed
 * without null checks, so they need at least as many entries. The setters only store array
 * references and do not notify the adapter, so changes show on the next layout. Every view in a
 * row reports to the one click listener given to the constructor, and the tag suffixes ":INFO",
 * ":NEW" and ":WEEKLY" tell them apart.
 */
package com.weltero.android.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

public class OneTwoButtonListView extends ListView {
	private String[] itemStr= null;
	private String[] itemStr1= null;
	private String[] itemStr2= null;
	private String[] upButton= null;
	private String[] downButton= null;
	private String[] tag= null;
	private int[] eventId= null;
	
	public OneTwoButtonListView(Context context, final View.OnClickListener onClkList) {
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
				// The row count is the caption array's length, and zero while that array is unset.
				return (itemStr!=null)? itemStr.length:0;
			}
			public Object getItem(int position) {
				return null;
			}
			public long getItemId(int position) {
				// When eventId is set it supplies the row id, so it must have an entry for every
				// position.
				return (eventId!=null) ? eventId[position] : 0;
			}
			// A new row is built on every call and convertView is not reused.
			public View getView(int position, View convertView, ViewGroup parent) {
				LinearLayout temp = new LinearLayout(context);
				temp.setOrientation(LinearLayout.VERTICAL);	
				temp.setGravity(Gravity.CENTER_VERTICAL);
				// The row and its caption carry the same tag so a click on either gives the
				// listener the same value, e.g. tag "A1" becomes "A1:INFO".
				temp.setTag(tag[position]+":INFO");
				temp.setOnClickListener(onClkList);				
				        
			  TableLayout table = new TableLayout(context);
				  TableRow row = new TableRow(context);
				    TextView text = new TextView(context);
				    text.setTag(tag[position]+":INFO");
					text.setTextColor(Color.BLACK);
					// getTextSize returns pixels, so dividing by scaledDensity converts back to sp
					// before adding 6. For example, 21 px at density 1.5 gives 14 sp, which
					// becomes 20 sp.
					text.setTextSize(text.getTextSize()/context.getResources().getDisplayMetrics().scaledDensity+6);
					text.setText(itemStr[position]);
					text.setOnClickListener(onClkList);
				  row.addView(text);
				table.addView(row);
	
			    TableRow row1 = new TableRow(context);
				   	LinearLayout ll = new LinearLayout(context);	
					    Button text1 = new Button(context);
					    // The ":NEW" and ":WEEKLY" suffixes let the shared listener tell the two
					    // buttons of one row apart.
					    text1.setTag(tag[position]+":NEW");
					    // The height is given in pixels, not scaled by density.
					    text1.setHeight(15);
					    text1.setTextColor(Color.BLUE);
					    text1.setText(itemStr1[position]);
					    text1.setOnClickListener(onClkList);
				    ll.addView(text1);
				    
				    Button text2 = new Button(context);
					    text2.setTag(tag[position]+":WEEKLY");  
					    text2.setHeight(15);
					    text2.setTextColor(Color.BLUE);
					    text2.setText(itemStr2[position]);	
					    text2.setOnClickListener(onClkList);					    
					ll.addView(text2);
					    					    				    
				row1.addView(ll);	
				table.addView(row1);
				
				temp.addView(table);

				return temp;
			}
		});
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
