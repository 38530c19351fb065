/*
 * Shared base for the stock pages shown here. It holds the symbol along with the command and query
 * strings that subclasses fill in, sets the title and header buttons, offers a static menu of
 * pages, and provides a four-column row builder. The constructor registers the page as its own
 * head-button listener, which is already in place when a subclass constructor runs. Each menu
 * choice constructs the matching page with the same activity and symbol. addRow scales its numeric
 * fields down by 1000 before drawing them with sign-based colours.
 */
package com.weltero.android.page.stockInfo;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.weltero.android.ActivityTemplate;
import com.weltero.android.Platform;
import com.weltero.android.R;
import com.weltero.android.page.TemplatePage;
import com.weltero.util.Util;

public class AfterMarketStockTemplate extends TemplatePage {
	
	/**
	 * cmdStr and qryStr start empty; the margin subclasses assign both before sending a command.
	 */
	public String	cmdStr	= "";
	public String	qryStr	= "";	
	public String 	symbol	= "";
	
	public AfterMarketStockTemplate(ActivityTemplate actTemp, String title, String symbol) {
		super(actTemp);
		this.symbol = symbol;
		Util.Log("[" + getClass().toString()+"]");
		actTemp.setMenuTitle(title);
		actTemp.setLeftButton("個股盤後");
		actTemp.setRightButton("功能");
		this.setOnHeadBtnClickListener(this);
	}

	@Override
	public void OnHeadBtnClick(View btn) {
		// Only two button ids are handled: one opens StockInfoTemplate's menu and the other opens
		// this class's menu, both for the same symbol. Any other id does nothing.
		switch (btn.getId()) {
		case 2131099665:
			StockInfoTemplate.showSubMenu(actTemp, symbol);
			break;
		case 2131099663:
			showSubMenu(actTemp, symbol);
			break;
		}
	}

	public static void showSubMenu(final ActivityTemplate actTemp, final String symbol) {
		// The item order fixes the indexes that the click switch below uses; indexes 4 and 5 open
		// the two margin pages, whose queries differ only in their "|1|" or "|2|" field.
		final CharSequence[] items = {"法人交易", "基本資料", "每月營收", "股利分配", 
									"個股融資", "個股融券", "券商進出表"};
		AlertDialog.Builder subMenubuilder = new AlertDialog.Builder(actTemp);
		subMenubuilder.setTitle("個股盤後");
		subMenubuilder.setItems(items, new DialogInterface.OnClickListener() {
		    public void onClick(DialogInterface dialog, int which) {
		    	// For indexes 0 through 5 the dialog is cancelled before the new page is
		    	// constructed.
		    	if (which >= 0 && which <= 5) {
			    	dialog.cancel();
				}
	    		switch (which) {
				case 0:
					// Pages are built only for their constructors' effects and are not kept; the
					// margin pages, for example, send their request from inside the constructor.
					new AfterMarketStockCorporateTrade (actTemp, symbol);
					break;
				case 1:
					new AfterMarketStockCorporateInfo (actTemp, symbol);
					break;
				case 2:
					new AfterMarketStockCorporateMonthEarning (actTemp, symbol);
					break;
				case 3:
					new AfterMarketStockCorporateDividendApportion (actTemp, symbol);
					break;
				case 4:
					new AfterMarketStockMarginTransaction1 (actTemp, symbol);
					break;
				case 5:
					new AfterMarketStockMarginTransaction2 (actTemp, symbol);
					break;
				case 6:
					new AfterMarketStockBrokerAccess (actTemp, symbol);
					break;
				}
		    }
		});

		// The empty listener only supplies a cancel button, and pressing it closes the dialog
		// through AlertDialog's default dismissal.
		subMenubuilder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		});

		AlertDialog alert = subMenubuilder.create();
		alert.show();
	}

	public void addRow(String[] data) {
		// addRow uses four equal columns, unlike the five used by the margin pages.
		int w = Platform.w / 4;
		// values arrive in shares and are shown in thousands
		for (int i=1 ; i<data.length ; i++) {
			// Integer division truncates toward zero and overwrites the caller's array: "12345"
			// becomes "12" and "-999" becomes "0". A non-numeric field makes parseInt throw
			// NumberFormatException before any view is added.
			int temp = Integer.parseInt(data[i]);
			temp /= 1000;
			data[i] = temp + "";
		}
		// Each value column starts red, turns green on a '-' and white on an exact "0". These
		// checks run after the division, so "-999" ends up white.
		int[] color = { Color.RED, Color.RED, Color.RED, Color.RED };
		TableLayout table 	= (TableLayout) actTemp.findViewById(2131099680);
		
		// data[0] is not converted and gets its own orange row, while data[1] to data[4] fill the
		// next row, so data needs at least five entries.
		TableRow row 			= new TableRow(actTemp);
		TextView txt1 			= new TextView(actTemp);
		txt1.setGravity(Gravity.CENTER);
		txt1.setText(data[0]);
		txt1.setTextSize(TypedValue.COMPLEX_UNIT_PX, txt1.getTextSize() - 2); 
		txt1.setTextColor(0xffff8000);
		txt1.setWidth(w);
		row.addView(txt1);
		table.addView(row);
		
		row 		= new TableRow(actTemp);
		TextView txt2 = new TextView(actTemp);
		txt2.setGravity(Gravity.CENTER);
		txt2.setText(data[1]);
		if (data[1].indexOf("-") >= 0) color[0] = Color.GREEN;
		if (data[1].equals("0")) color[0] = Color.WHITE;
		txt2.setTextColor(color[0]);
		txt2.setTextSize(TypedValue.COMPLEX_UNIT_PX, txt2.getTextSize() + 2);
		txt2.setWidth(w);
		row.addView(txt2);
		
		TextView txt3 = new TextView(actTemp);
		txt3.setGravity(Gravity.CENTER);
		txt3.setText(data[2]);
		if (data[2].indexOf("-") >= 0) color[1] = Color.GREEN;
		if (data[2].equals("0")) color[1] = Color.WHITE;
		txt3.setTextColor(color[1]);
		txt3.setTextSize(TypedValue.COMPLEX_UNIT_PX, txt3.getTextSize() + 2);
		txt3.setWidth(w);
		row.addView(txt3);
		
		TextView txt4 = new TextView(actTemp);
		txt4.setGravity(Gravity.CENTER);
		txt4.setText(data[3]);
		if (data[3].indexOf("-") >= 0) color[2] = Color.GREEN;
		if (data[3].equals("0")) color[2] = Color.WHITE;
		txt4.setTextColor(color[2]);
		txt4.setTextSize(TypedValue.COMPLEX_UNIT_PX, txt4.getTextSize() + 2);
		txt4.setWidth(w);
		row.addView(txt4);
		
		TextView txt5 = new TextView(actTemp);
		txt5.setGravity(Gravity.CENTER);
		txt5.setText(data[4]);
		if (data[4].indexOf("-") >= 0) color[3] = Color.GREEN;
		if (data[4].equals("0")) color[3] = Color.WHITE;
		txt5.setTextColor(color[3]);
		txt5.setTextSize(TypedValue.COMPLEX_UNIT_PX, txt5.getTextSize() + 2);
		txt5.setWidth(w);
		row.addView(txt5);

		table.addView(row);
		
		// A grey row with a minimum height of 1 separates each record from the next.
		row 		= new TableRow(actTemp);
		row.setBackgroundColor(0xff808080);
		row.setMinimumHeight(1);
		table.addView(row);
	}
}
