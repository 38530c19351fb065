/*
 * Lists the news headlines of one category in pages of ten. Each request sends "cateId|offset|10".
 * onMessage parses the reply into three parallel arrays (headline, date, id) and shows headlines
 * and dates in a list; clicking an item opens the detail page with the values at that position.
 * index holds the offset, and the header handler moves it in steps of 10. title, cateId and index
 * are public so the detail page can rebuild this page at the same offset.
 */
package com.weltero.android.page.news;

import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.TableLayout;
import android.widget.TableRow;

import com.weltero.android.ActivityTemplate;
import com.weltero.android.Platform;
import com.weltero.android.R;
import com.weltero.android.net.MessageCommands;
import com.weltero.android.page.TemplatePage;
import com.weltero.android.ui.OneTwoListView;
import com.weltero.util.Util;

public class NewsListPage extends TemplatePage implements OnItemClickListener {
	/**
	 * Offset of the first requested article. The header handler changes it only in steps of 10;
	 * the second constructor takes it from the caller.
	 */
	public int index=0;
	String newsStr[] = null ;
	String dtStr[] = null ;
	String id[] = null ;
	public String title;
	public String cateId ;
	
	/**
	 * Starts at offset 0 with the right down button enabled and the right up button disabled.
	 */
	public NewsListPage(ActivityTemplate actTemp, String title, String cateId) {
		super(actTemp);
		 
		Util.Log("[" + getClass().toString() + "]");
		this.cateId = cateId;
		this.title = title;
		
		actTemp.setMenuTitle(title);
		// Set before the buttons below: setting a click listener makes a button clickable again.
		setOnHeadBtnClickListener(this);
		actTemp.setRightButtonDown(true);
		actTemp.setRightButtonUp(false);
		actTemp.setLeftButton("產經新聞");
		
		// For cateId "3" the request argument is "3|0|10".
		actTemp.sendCommand("HTTP", MessageCommands.GET_FINANCIAL_ARTICLES_COMMAND, cateId + "|" + index + "|" + 10);
		
        // In the bank build the left button text is replaced, a categories request is sent with
        // the fifth entry of Platform.cateSubMenuId, and the row with id 2131099668 is hidden; the
        // articles request above has already gone out.
        if(Platform.forBank) {	
			actTemp.setLeftButton("財經新聞");
	        
			actTemp.sendCommand("HTTP", MessageCommands.GET_FINANCIAL_INSTRUMENT_CATEGORIES, Platform.cateSubMenuId[4]);
			
			TableRow tr = (TableRow) actTemp.findViewById(2131099668);
			tr.setVisibility(View.GONE);			
		}
		
	}
	
	/**
	 * Used when returning from a detail page: restores title, category and offset, then requests
	 * that same page. An offset from 1 to 9 matches neither branch, so the button states are left
	 * unchanged.
	 */
	public NewsListPage(ActivityTemplate actTemp, String title, String cateId, int index) {
		super(actTemp);
		actTemp.setMenuTitle(title);
		this.cateId = cateId;
		this.title = title;
		this.index = index;
		setOnHeadBtnClickListener(this);
		
        if(index >= 10){
			actTemp.setRightButtonDown(true);
			actTemp.setRightButtonUp(true);
		} else if(index == 0){
			actTemp.setRightButtonDown(true);
			actTemp.setRightButtonUp(false);
		}
		actTemp.setLeftButton("產經新聞");

		actTemp.sendCommand("HTTP", MessageCommands.GET_FINANCIAL_ARTICLES_COMMAND, cateId + "|" + index + "|" + 10);
	}

	/**
	 * After any click the button states are recomputed from the new offset. Example: at 0, id
	 * 2131099667 makes index 10, requests "cateId|10|10" and enables both right buttons; id
	 * 2131099666 then brings it back to 0, which disables the up button.
	 */
	public void OnHeadBtnClick(View btn) {
		Util.Log("[" + getClass().toString() + ".OnHeadBtnClick] ");
		switch(btn.getId()) {
		case 2131099663:
			// In the bank build the activity is finished; otherwise the category menu page is
			// built.
			if(Platform.forBank)
				actTemp.finish();
			else
				new NewsMenuPage(actTemp);
			break;
		case 2131099667:
			index += 10;	
			actTemp.sendCommand("HTTP", MessageCommands.GET_FINANCIAL_ARTICLES_COMMAND, cateId + "|" + index + "|" + 10);			
			break;
		case 2131099666:
			index -= 10;	
			actTemp.sendCommand("HTTP", MessageCommands.GET_FINANCIAL_ARTICLES_COMMAND, cateId + "|" + index + "|" + 10);		
			break;
		}
		if(index >= 10){
			actTemp.setRightButtonDown(true);
			actTemp.setRightButtonUp(true);
		} else if(index == 0){
			actTemp.setRightButtonDown(true);
			actTemp.setRightButtonUp(false);
		}
	}
	
	public void onMessage(String respMsg) {
		Util.Log("ResqMsg="+respMsg);
		if(respMsg.charAt(0) == '!'  ) {
			String temp[] = respMsg.split(";") ;
			String cmdKey = temp[0].substring(2);	
			String msgKey = temp[1].substring(2);	
			
			if(cmdKey.equals(MessageCommands.GET_FINANCIAL_ARTICLES_COMMAND)) {
				// An empty body gives zero entries rather than one empty string. Entries are
				// separated by the two characters "|_", so a body "a|b|c|_d|e|f" gives ids a and
				// d, dates b and e, and headlines c and f.
				String[] newsArr = msgKey.length()>0?msgKey.split("\\|_"):new String[0];
				
				Util.Log("[" + getClass().toString() + "] msgKey=" + msgKey);
				// All three arrays are replaced on every reply and share one index, so list
				// position i maps to the same entry in each of them for onItemClick.
				this.newsStr = new String[newsArr.length];
				this.dtStr = new String[newsArr.length];
				this.id = new String[newsArr.length];
				// each entry is "id|date|headline"
				for (int i = 0; newsArr != null && i < newsArr.length; i++) {
					if(newsArr[i] != null) {
						String[] aNews = newsArr[i].split("\\|"); 
						Util.Log("[" + getClass().toString() + "] " + aNews[2] + " " + aNews[1]);
						this.newsStr[i] = aNews[2];
						this.dtStr[i] = aNews[1];
						this.id[i] = aNews[0];
					}
				}
				
				OneTwoListView itlv = new OneTwoListView(actTemp);
				itlv.setOnItemClickListener(this);     
				itlv.setTexts(this.newsStr);
				itlv.setTexts1(this.dtStr);

				TableLayout tab = actTemp.getNewContentTable(); 
				tab.setBackgroundColor(Color.WHITE);
				
				TableRow tr = new TableRow(actTemp);
		        // The list row gets a fixed height of 80 pixels per entry, for example 800 for ten
		        // entries.
		        tr.addView(itlv, Platform.w, newsArr.length*80);
				tab.addView(tr);
			}
		}
	}
	
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The length check stops a click from indexing past the arrays; this page is passed as the
		// parent so the detail page can come back to it.
		if(this.newsStr != null && position < this.newsStr.length) {
			new NewsDetailPage(actTemp, this, this.newsStr[position], this.dtStr[position], this.id[position]);
		}
	}
}
