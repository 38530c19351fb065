/*
 * Shows one news article. The constructor swaps the header's right buttons for a left back button,
 * requests the article by id and registers itself for header clicks. When the
 * GET_FINANCIAL_ARTICLE_COMMAND reply arrives, onMessage appends three rows: the title, the date
 * and the reply's second field as the body. Header clicks either build a fresh StockInfoNewsList
 * at the parent page's index or open the template's sub-menu.
 */
package com.weltero.android.page.stockInfo;

import android.graphics.Color;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.weltero.android.ActivityTemplate;
import com.weltero.android.Platform;
import com.weltero.android.R;
import com.weltero.android.net.MessageCommands;
import com.weltero.util.Util;

public class StockInfoNewsDetail extends StockInfoTemplate {

	private int index = 0;
	private String title, dt;
	private String[] newsStr = null;
	private String[] dtStr = null;
	private String[] id = null;
	/**
	 * Read only for its index when going back to the list.
	 */
	private StockInfoNewsList parentPage;

	/**
	 * The id parameter is sent unchanged as the request payload; the title goes to the superclass
	 * and is also kept for the first row.
	 */
	public StockInfoNewsDetail(ActivityTemplate actTemp,
			StockInfoNewsList parentPage, String title, String dt, String id) {
		super(actTemp, title, StockInfoNewsList.symbol);
		this.title = title;
		this.dt = dt;
		this.parentPage = parentPage;

		Util.Log("[" + getClass().toString() + "]");

		actTemp.removeRightButtonDown();
		actTemp.removeRightButtonUp();
		actTemp.setLeftButton("返回");

		actTemp.sendCommand("HTTP",
				MessageCommands.GET_FINANCIAL_ARTICLE_COMMAND,
				id);
		setOnHeadBtnClickListener(this);
	}

	/**
	 * Matches the clicked view's id against two fixed resource ids. The first builds a new list
	 * page for the shared symbol at the parent's index; the second opens the template's sub-menu
	 * for that symbol.
	 */
	@Override
	public void OnHeadBtnClick(View btn) {
		switch (btn.getId()) {
		case 2131099663:
			StockInfoNewsList newsVBList = new StockInfoNewsList(actTemp,
					StockInfoNewsList.symbol, parentPage.index);
			break;
		case 2131099665:
			StockInfoTemplate.showSubMenu(actTemp, StockInfoNewsList.symbol);
			break;
		}
	}

	/**
	 * Any command other than the article command is ignored. The body text is the second semicolon
	 * field minus its first two characters.
	 */
	public void onMessage(String respMsg) {
		Util.Log("[" + getClass().toString() + ".onMessage] respMsg="
				+ respMsg);
		if (respMsg.charAt(0) == '!') {
			String[] temp = respMsg.split(";");
			String cmdKey = temp[0].substring(2);
			String msgKey = temp[1].substring(2);
			if (cmdKey.equals(MessageCommands.GET_FINANCIAL_ARTICLE_COMMAND)) {
				Util.Log("[" + getClass().toString() + "] msgKey=" + msgKey);
				TableRow row1 = new TableRow(actTemp);
				TextView tv = new TextView(actTemp);
				TableLayout table = actTemp.getNewContentTable();

				// Rows use the title size, then body size in blue, then subtitle size, all at full
				// screen width on white.
				row1 = new TableRow(actTemp);
				tv = new TextView(this.actTemp);
				tv.setBackgroundColor(Color.WHITE);
				tv.setTextColor(Color.BLACK);
				tv.setTextSize(Platform.titleSize);
				tv.setText(title);
				tv.setWidth(Platform.w);
				row1.addView(tv);
				table.addView(row1);

				row1 = new TableRow(actTemp);
				tv = new TextView(this.actTemp);
				tv.setBackgroundColor(Color.WHITE);
				tv.setTextColor(Color.BLUE);
				tv.setTextSize(Platform.bodySize);
				tv.setText(dt);
				tv.setWidth(Platform.w);
				row1.addView(tv);
				table.addView(row1);

				row1 = new TableRow(actTemp);
				tv = new TextView(this.actTemp);
				tv.setBackgroundColor(Color.WHITE);
				tv.setTextColor(Color.BLACK);
				tv.setTextSize(Platform.subTitSize);
				tv.setWidth(Platform.w);
				tv.setText(msgKey);
				row1.addView(tv);
				table.addView(row1);
			}
		}
	}
}
