/*
 * Shows a stock's news headlines ten at a time and opens a detail page for a tapped headline. The
 * constructor and the paging buttons each send a query of the form symbol|index|10, where index is
 * the offset of the first article. onMessage turns the reply into parallel title, date and id
 * arrays that feed a two-line list view, and onItemClick reads those same arrays by row position.
 */
package com.weltero.android.page.stockInfo;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.TableLayout;
import android.widget.TableRow;

import com.weltero.android.ActivityTemplate;
import com.weltero.android.Platform;
import com.weltero.android.R;
import com.weltero.android.net.MessageCommands;
import com.weltero.android.ui.OneTwoListView;
import com.weltero.util.Util;

public class StockInfoNewsList extends StockInfoTemplate implements OnItemClickListener {

	/**
	 * Offset of the first article on the current page; the paging buttons move it in steps of ten.
	 */
	public int index = 0;

	/**
	 * Filled by onMessage at matching positions, one slot per record, and read by onItemClick.
	 */
	private String[] newsStr = null;
	private String[] dtStr = null;
	private String[] id = null;


	public StockInfoNewsList(ActivityTemplate actTemp, String symbol, int index) {
		super(actTemp, "個股新聞", symbol);

		this.index = index;

		cmdStr = MessageCommands.GET_FINANCIAL_ARTICLES_BY_FINANCIAL_INSTRUMENT;		
		qryStr = symbol + "|" + index + "|" + 10;
		actTemp.sendCommand("HTTP", cmdStr, qryStr);
		// Set before the buttons below: setting a click listener makes a button clickable again.
		setOnHeadBtnClickListener(this);

		// 顯示標題 按鈕
		if (index >= 10) {
			// At ten or more both buttons are on; at zero Down stays on and Up is off; an index
			// from 1 to 9 or below zero leaves the previous states as they were.
			actTemp.setRightButtonDown(true);
			actTemp.setRightButtonUp(true);
		} else if (index == 0) {
			actTemp.setRightButtonDown(true);
			actTemp.setRightButtonUp(false);
		}
		actTemp.setLeftButton("功能");
	}		

	public void OnHeadBtnClick(View btn) {
		switch (btn.getId()) {
		case 2131099663:
			showSubMenu(actTemp, symbol);
			break;
		case 2131099667:
			// Down (下頁) steps forward ten items and Up (上頁) steps back ten. The header buttons
			// are refreshed below from the new index.
			index += 10;
			actTemp.sendCommand("HTTP", cmdStr, symbol + "|" + index + "|" + 10);
			break;
		case 2131099666:
			index -= 10;
			actTemp.sendCommand("HTTP", cmdStr, symbol + "|" + index + "|" + 10);
			break;
		}
		
		// 顯示標題 按鈕
		if (index >= 10) {
			actTemp.setRightButtonDown(true);
			actTemp.setRightButtonUp(true);
		} else if (index == 0) {
			actTemp.setRightButtonDown(true);
			actTemp.setRightButtonUp(false);
		}
	}

	public void onMessage(String respMsg) {

		Util.Log("[" + this.getClass().toString() + ".onMessage] respMsg=" + respMsg);
		if ( respMsg.charAt(0) == '!' ) {
			String[] temp = respMsg.split(";");
			// A reply has a two-character tag plus the command, a semicolon, then a two-character
			// tag plus the payload; substring(2) drops each tag.
			String cmdKey = temp[0].substring(2);
			String msgKey = temp[1].substring(2);

			if ( cmdKey.equals(cmdStr) ) {
				// An empty payload shows a no-news dialog and returns before the arrays are
				// replaced, so taps still reach the previous page's entries.
				if ( msgKey.length() == 0 ) {
					TableLayout stockInfoMainLayout = actTemp.getNewContentTable();
					Util.showDialogMsg(actTemp, "", "目前尚無新聞資訊");
					return;
				}

				// Records are separated by |_ and fields by |, in the order id, date, title; for
				// example a|d1|t1|_b|d2|t2 gives two rows.
				String[] newsArr = msgKey.split("\\|_");

				Util.Log("[" + this.getClass().toString() + "] msgKey=" + msgKey);
				newsStr = new String[newsArr.length];
				dtStr = new String[newsArr.length];
				id = new String[newsArr.length];

				for ( int i = 0; newsArr != null && i < newsArr.length; i++ ) {
					if ( newsArr[i] == null ) continue;
					String[] aNews = newsArr[i].split("\\|");
					// A record with fewer than three fields leaves null at its position in all
					// three arrays.
					if ( aNews.length < 3 ) continue;
					Util.Log("[" + this.getClass().toString() + "] " + aNews[2] + " " + aNews[1]);

					newsStr[i] = aNews[2];
					dtStr[i] = aNews[1];
					id[i] = aNews[0];
				}

				OneTwoListView listView = new OneTwoListView(actTemp);
				listView.setOnItemClickListener(this);
				listView.setTexts(newsStr);
				listView.setTexts1(dtStr);

				TableLayout stockInfoMainLayout = actTemp.getNewContentTable();

				TableRow aRow = new TableRow(actTemp);
				// Row height is 80 per record, so ten records give 800.
				aRow.addView(listView, Platform.w, newsArr.length * 80);
				stockInfoMainLayout.addView(aRow);
			}
		}	
	}
	
	public void initUI() {
	}
	
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Ignores taps that come before any reply has filled the arrays.
		if ( newsStr == null || position >= newsStr.length ) return;
		StockInfoNewsDetail stockInfoNewsDetail = new StockInfoNewsDetail(actTemp, this, this.newsStr[position], this.dtStr[position], this.id[position]);
	}
}
