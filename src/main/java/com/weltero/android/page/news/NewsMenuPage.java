/*
 * Shows the news category menu. initUI fills the pad menu table with one list row per name in
 * Platform.finSubMenu, and a click opens the list page for the name and id at that position. The
 * constructor only sets up the header.
 */
package com.weltero.android.page.news;

import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.TableLayout;

import com.weltero.android.ActivityTemplate;
import com.weltero.android.Platform;
import com.weltero.android.page.TemplatePage;
import com.weltero.android.ui.ImageListView;
import com.weltero.util.Util;

public class NewsMenuPage extends TemplatePage implements OnItemClickListener {
	
	private int index = 0;
	int[] eventId = null;
	String cateStr[] = null;
	int cateCount[] = null ;
	
	public NewsMenuPage(ActivityTemplate actTemp) {
		super(actTemp);
		Util.Log("[" + getClass().toString() + "]");
		actTemp.removeRightButtonDown();
		actTemp.removeRightButtonUp();
		actTemp.setMenuTitle("產經新聞");
	}
	
	public void initUI() {
		TableLayout tab = actTemp.getPadMenuTable();		
		tab.setBackgroundColor(Color.WHITE);
		// Existing views are removed first, so calling initUI again does not stack a second menu.
		tab.removeAllViews();
		tab.setStretchAllColumns(true);
		
		ImageListView ilv1 = new ImageListView(actTemp);
		
		// finSubMenu sets the count; finSubMenuId needs at least as many entries, each parsable as
		// an int, or parseInt throws NumberFormatException.
		eventId = new int[ Platform.finSubMenu.length ];
		this.cateStr = new String[Platform.finSubMenu.length];
		this.cateCount = new int[Platform.finSubMenu.length];
		for (int i = 0; i < this.eventId.length; i++) {
			this.cateStr[i] = Platform.finSubMenu[i];
			this.eventId[i] = Integer.parseInt(Platform.finSubMenuId[i]);
		}			 
		ilv1.setOnItemClickListener(this);     
		ilv1.setTextSize(Platform.subTitSize);
		ilv1.setTexts(this.cateStr);
		ilv1.setEventId(this.eventId);		
		// Height is 56 pixels per category, for example 336 for six.
		tab.addView(ilv1, Platform.w, eventId.length*56);
	}
		
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The id is passed as the raw string from finSubMenuId, not the parsed eventId value.
		new NewsListPage(actTemp, Platform.finSubMenu[position], Platform.finSubMenuId[position]);		
	}

}
