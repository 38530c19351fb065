/*
 * Serves a fixed flat array of strings as the cells of a four-column table. The first four strings
 * are column headers, and each later group of four is a name, price, change and volume. getView
 * turns one array position into one TextView, coloured by its column.
 */
package com.weltero.android;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

public class StockView extends BaseAdapter {
	
	/**
	 * Read four at a time. Position p is in row p / 4 and column p % 4, so position 5 is "7856.00"
	 * in row 1, column 1.
	 */
	private String[] stockInfo = { "名稱","成交價","漲跌","成交量",
								   "加權指","7856.00","68.73","111298",
								   "台指近","7831.00","79.00","67612",
								   "台積電","62.90","0.70","43944",
								   "中鋼","31.55","0.45","31992",
								   "台塑","65.60","0.30","5367",
								   "黑松","18.75","0.15","722",
								   "聯電","16.40","0.40","79118",
								   "寶科","888","88","999",
							       "隨想","888","88","999",
								   "寶科","888","88","999",
							       "隨想","888","88","999",
								   "寶科","888","88","999",
							       "寶科","888","88","999",
								   "寶科","888","88","999",
							       "寶科","888","88","999",
								   "寶科","888","88","999",
							       "寶科","888","88","999",
							       "寶科","888","88","999",
							       "寶科","888","88","999",
							       "寶科","888","88","999",
							       "寶科","888","88","999",
							       "寶科","888","88","999",
							       "寶科","888","88","999",
							       "寶科","888","88","999",
							       "寶科","888","88","999","隨想","888","88","999"
							       };
	private Context mContext;
	
	public StockView(Context c) {
		mContext = c;
	}
	
	@Override
	public int getCount() {
		// Returns one cell per string, not one per row.
		return stockInfo.length;
	}
	
	@Override
	public Object getItem(int position) {
		// getItem and getItemId carry no data. The cell content comes only from getView.
		return null;
	}
	
	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView textView ;
		int row = position/4;
		
		// A new cell is built only when there is no recycled view. setWidth takes pixels, and
		// setTextSize uses the default scaled-pixel unit.
		if (convertView == null) {
			textView = new TextView(mContext);
			textView.setWidth(200);
			textView.setSingleLine();
			textView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
			textView.setTextSize(18);
			
		} else {
			textView = (TextView) convertView;
		}
		// Colour follows the column: 0 white, 1 red, 2 green, 3 yellow. For example, position
		// 6 is column 2, so it is green. Set on a recycled cell too, which may come from another
		// column.
		if ( position%4 == 3 ) {
			textView.setTextColor(Color.YELLOW);
		} else if ( position%4 == 2 ) {
			textView.setTextColor(Color.GREEN);
		} else if ( position%4 == 1 ) {
			textView.setTextColor(Color.RED);
		} else if ( position%4 == 0 ) {
			textView.setTextColor(Color.WHITE);
		}
		// The text is set on every call, because a recycled cell may still show another position's
		// text.
		textView.setText(stockInfo[position]);
		
		
		return textView;
	}
	
}
