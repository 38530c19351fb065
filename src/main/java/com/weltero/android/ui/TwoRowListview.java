/*
 * A ListView whose built-in adapter draws each string in itemStr as one row, split at its first
 * tab into a first and a second TextView. The setters only store options in fields. getView reads
 * those fields each time it builds a row, so a change shows in rows built after it.
 * setListViewHeightBasedOnChildren measures every row through the same adapter and adds up their
 * heights.
 */
package com.weltero.android.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.weltero.mobilebank.chb.R;
import com.weltero.mobilebank.page.MainPage;

import java.util.Vector;

public class TwoRowListview extends ListView {

    public TwoRowListview(MainPage mainPage) {
	    super(mainPage);

	    setDividerHeight(0);
	    setChoiceMode(CHOICE_MODE_SINGLE);
	    setBackgroundColor(Color.TRANSPARENT);
	    // A transparent cache color hint matches the transparent background, so rows are not drawn
	    // on a solid fill while scrolling.
	    setCacheColorHint(Color.TRANSPARENT);
	    setFadingEdgeLength(0);
	    setFastScrollEnabled(true);
	    setScrollbarFadingEnabled(true);
	    setPadding(5, 0, 5, 0);
	  	vecUnmber.clear();
		mPage = mainPage;
	// The anonymous adapter reads the outer fields on every call, so setTexts and the style
	// setters work after construction.
	setAdapter(new BaseAdapter(){
      @Override
      public int getCount() {
        // A null itemStr gives an empty list rather than an exception.
        return (itemStr != null)? itemStr.length: 0;
      }
      @Override
      public Object getItem(int position) {
        return null;
      }
      @Override
      public long getItemId(int position) {
        // With eventId null, every row id is 0.
        return (eventId != null)? eventId[position]: 0;
      }
      @Override
      public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflator = (LayoutInflater) mPage.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        
        // convertView is ignored, so each call inflates a new row. Passing false uses the parent's
        // layout params without attaching the row.
        final View ownerDrawView = inflator.inflate(R.layout.chb_tworowlistview_body, parent, false);
        TextView tv_First = (TextView) ownerDrawView
          .findViewById(R.id.chb_tworowlistview_body_First);
		  // 55 is the default height, and a set height replaces it on the next line.
		  tv_First.setHeight(55);
        tv_First.setTextColor(firstValueColor);
		  if(firstWidth!=-1)
		  	tv_First.setWidth(firstWidth);
		  if(height!=-1)
		  	tv_First.setHeight(height);
		  
		  tv_First.setGravity(firstiGravity|Gravity.CENTER_VERTICAL);
	
		 if(textSize!=-1)
		  	tv_First.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		  
        String first = itemStr[position]; 
        // Only the first tab splits the row. "Balance\t100" gives "Balance" first and "\t100"
        // second, because substring(index) keeps the tab.
        int index = first.indexOf("\t");
		  if(index>=0){
			  		  
	        tv_First.setText(first.substring(0,index));
			  
	        TextView tv_Second = (TextView) ownerDrawView.findViewById(R.id.chb_tworowlistview_body_Second);
			  tv_Second.setGravity(iGravity|Gravity.CENTER_VERTICAL);
			  tv_Second.setHeight(55);
			  if(height!=-1){
			  	tv_Second.setHeight(height);			
			  }
			  tv_Second.setText(first.substring(index));
	        
			  if(textSize!=-1)
			  	tv_Second.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
			  
			  // Row 0's second column takes firstValueColor, but a set secondValueColor is applied
			  // afterwards and overrides it.
			  if(position==0 && firstValueColor!=-1){
			      tv_Second.setTextColor(firstValueColor);
			      if(textSize!=-1) tv_Second.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		  	}				
			  
			  if(secondValueColor!=-1){
			      tv_Second.setTextColor(secondValueColor);
			      if(textSize!=-1) tv_Second.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		  	}			
		  }else{
		  	  // A row with no tab puts all its text in the first view at full width.
		  	  tv_First.getLayoutParams().width = LayoutParams.FILL_PARENT;
			  tv_First.setText(itemStr[position]);
		  }

        return ownerDrawView;
      }
    });

   }

	public void setTextSize(int size){
		textSize = size;		
	}
	public void setTexts(String[] str){
		itemStr = str;
	}

	public void setSecondGravity(int igravity){
		iGravity = igravity;
	}
	public void setHeight(int h){
		height = h;
	}
	public void setFirstValueColor(int color){
		firstValueColor = color;
	}	
	public void setSecondColor(int color){
		secondValueColor = color;
	}
	public void setFirstWidth(int width){
		firstWidth = width;
	}

	/**
	 * Each row is measured with measure(0, 0), an unspecified size, so it reports its natural
	 * height. Dividers add (count - 1) gaps. Three 55 px rows with divider 0 give 165. With no
	 * rows the divider term is minus one divider height.
	 */
	public int setListViewHeightBasedOnChildren(TwoRowListview listView) { 
        ListAdapter listAdapter = listView.getAdapter(); 
         
        int totalHeight = 0; 
        for (int i = 0; i < listAdapter.getCount(); i++) { 
            View listItem = listAdapter.getView(i, null, listView); 
			listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight(); 
        }
        return totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
    } 
	

	/**
	 * -1 means "not set" for textSize, height and both colors, and getView then keeps the layout
	 * or default value.
	 */
	protected int textSize=-1;   //ListItem font size
	protected String [] itemStr = null;
	protected int [] eventId = null;
	protected String[] tag = null;
	protected int height=-1;
	protected int firstValueColor=-1;
	protected int secondValueColor=-1;
	protected Vector<Integer> vecUnmber = new Vector<Integer>();
	protected int iGravity=Gravity.LEFT;
	protected int firstiGravity=Gravity.RIGHT;
	private int firstWidth=-1;
    private MainPage mPage;
}
