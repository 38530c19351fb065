/*
 * Shows one news article. The constructor sets up the header and requests the article with the
 * given id over HTTP. When the matching reply reaches onMessage, it appends three full-width white
 * rows to the content table: the title and date passed in from the list page, then the article
 * body from the reply. The parent list page is kept so the header click handler can rebuild it at
 * the same category and offset.
 */
package com.weltero.android.page.news;

import android.graphics.Color;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.weltero.android.ActivityTemplate;
import com.weltero.android.Platform;
import com.weltero.android.R;
import com.weltero.android.net.MessageCommands;
import com.weltero.android.page.TemplatePage;
import com.weltero.util.Util;

public class NewsDetailPage extends TemplatePage {
	
	private int index = 0;
	String newsStr[] = null;
	String dtStr[] = null;
	private String title;
	private String dt;
	private NewsListPage parentPage;
	
	/**
	 * title and dt are only displayed, never fetched; id is the only argument of the article
	 * request, and parentPage must be non-null because the header handler reads its fields.
	 */
	public NewsDetailPage(ActivityTemplate actTemp, NewsListPage parentPage, String title, String dt, String id) {
		super(actTemp);
		this.title = title;
		this.dt = dt;
		this.parentPage = parentPage;
		
		Util.Log("[" + getClass().toString() + "]");
		actTemp.setMenuTitle("");
		actTemp.removeRightButtonDown();
		actTemp.removeRightButtonUp();
		actTemp.setLeftButton("返回");
		actTemp.sendCommand("HTTP", MessageCommands.GET_FINANCIAL_ARTICLE_COMMAND, id);
		
		// Registers this page so OnHeadBtnClick receives the header clicks.
		setOnHeadBtnClickListener(this);
	}

	public void OnHeadBtnClick(View btn) {
		Util.Log("[" + getClass().toString() + ".OnHeadBtnClick] ");
		switch(btn.getId()) {
		// Id 2131099663 rebuilds the list from the parent's title, category and offset, so the
		// list reopens on the page of ten it was showing instead of at offset 0.
		case 2131099663:
			// back to the list page the article was opened from
			new NewsListPage(actTemp, parentPage.title, parentPage.cateId, parentPage.index);
			break;
		}
	}

	public void onMessage(String respMsg) {
		// A reply starting with '!' holds a command part and a body part split on ';', and
		// substring(2) drops the first two characters of each part. For example, "!aK;bcB" gives
		// cmdKey "K" and msgKey "B"; only the text up to the next ';' becomes the body.
		if(respMsg.charAt(0) == '!'  ) {
			String temp[] = respMsg.split(";") ;
			String cmdKey = temp[0].substring(2);	
			String msgKey = temp[1].substring(2);	
			
			// Replies for any other command key are ignored by this page.
			if(cmdKey.equals(MessageCommands.GET_FINANCIAL_ARTICLE_COMMAND)) {
				Util.Log("[" + getClass().toString() + "] msgKey=" + msgKey);	
				
				TableRow tr = new TableRow(actTemp);
				TextView tv = new TextView(actTemp);
				// Rows are added to the table returned by getNewContentTable in the order title,
				// date, body; each TextView is set to Platform.w wide so the single column spans
				// the screen.
				TableLayout tab = actTemp.getNewContentTable(); 
				
				tr = new TableRow(actTemp);
				tv = new TextView(actTemp);
       			tv.setBackgroundColor(Color.WHITE);
       			tv.setTextColor(Color.BLACK);
       			tv.setTextSize(Platform.titleSize);
       			tv.setText(this.title);
       			tv.setWidth(Platform.w);
				tr.addView(tv);
       			tab.addView(tr);
       			
				tr = new TableRow(actTemp);
				tv = new TextView(actTemp);
       			tv.setBackgroundColor(Color.WHITE);
       			// The date row is blue and uses Platform.bodySize.
       			tv.setTextColor(Color.BLUE);
       			tv.setTextSize(Platform.bodySize);
       			tv.setText(this.dt);
       			tv.setWidth(Platform.w);
				tr.addView(tv);
       			tab.addView(tr);
       			
				tr = new TableRow(actTemp);
				tv = new TextView(actTemp);
       			tv.setBackgroundColor(Color.WHITE);
       			tv.setTextColor(Color.BLACK);
       			tv.setTextSize(Platform.subTitSize);
       			tv.setWidth(Platform.w);
       			// The reply body is shown as received, at Platform.subTitSize.
       			tv.setText(msgKey);
				tr.addView(tv);
       			tab.addView(tr);
			}
		}
	}

}
