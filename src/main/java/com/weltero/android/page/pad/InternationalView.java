/*
 * Shows a rotating quote table. The constructor builds a header row of column labels and five data
 * rows of five cells, each cell tagged "row-column", and the handler fills those cells from
 * ProductsPool snapshots. Each list in list feeds the display row with the same index. On each
 * pass every list shows its current symbol, then advances to its next one. A symbol not yet in the
 * pool is subscribed for a snapshot, and its row keeps its old text for that pass.
 */
package com.weltero.android.page.pad;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weltero.IStockKey;
import com.weltero.android.ActivityTemplate;
import com.weltero.android.Platform;
import com.weltero.android.ProductsPool;
import com.weltero.android.net.MessageCommands;
import com.weltero.android.ui.WMTextView;
import com.weltero.util.Util;

import java.util.Hashtable;

public class InternationalView extends LinearLayout {
	
	private ActivityTemplate actTemp;
	
	/**
	 * Column labels; titleId gives the pool key read for each column, in the same order.
	 */
	private String[] title = {"", "成交價", "漲跌", "漲跌幅", "時間"};
	private String[] titleId = {IStockKey.NAME, IStockKey.LAST, IStockKey.DIFFENCE, 
			IStockKey.DIFFENCE_PERSENTAGE, IStockKey.TIME};
	
	/**
	 * Current position in each of the six symbol lists; its length must equal list.length.
	 */
	private int index[] = new int[6];
	private String list[][] = {{"t00.tw", "t13.tw", "t13.tw", "t24.tw", "t25.tw", "t26.tw", "t27.tw", "t28.tw", "t29.tw", "t30.tw"}
		, {"TXF00.tw", "EXF00.tw", "FXF00.tw", "MXF00.tw", "T5F00.tw", "MSF00.tw","GDF00.tw"}
		, {"GLYI.mpx", "KRYI.mpx", "NINX.mpx", "NSKC.mpx", "NSKI.mpx", "SEYI.mpx", "SHAI.mpx","SHBI.mpx", "SHYI.mpx", "STAI.mpx", "STBI.mpx", "TAYI.mpx", "TWXI.mpx"}
		, {"AUDD.mpx", "CADD.mpx", "CHFD.mpx", "GBPD.mpx", "HKDD.mpx", "JPYD.mpx","KRDD.mpx", "NTDD.mpx", "PGDD.mpx", "NZDD.mpx", "XEUD.mpx"} 
		, {"DAYI.mpx", "DINI.mpx","FTLI.mpx","INDC.mpx", "INDI.mpx", "MXYI.mpx", "NQIC.mpx", "NQYC.mpx", "SPCI.mpx"}
		, {"t00.tw", "TXF00.tw"}};
	
	public InternationalView(Context context) {
		super(context);
		setTag("InternationalView");
		this.actTemp = (ActivityTemplate)context;
		setOrientation(LinearLayout.VERTICAL);
		
		// Integer division: with Platform.h of 800, h is 800/5=160, then 320, then 320/7=45
		// pixels; with Platform.w of 1280, w is 1280/3=426, then 426/5=85 pixels.
		int h = Platform.h / 5 * 2 / 7;
		int w = Platform.w / 3 / 5;
		
		Util.Log("[InternationalView] rowHeight=" + h);
		Util.Log("[InternationalView] t00.tw=" + ProductsPool.get("t00.tw"));
		
		LinearLayout ll0 = new LinearLayout(context);
		// A 2-pixel light gray strip above the header row.
		ll0.setMinimumHeight(2);
		ll0.setBackgroundColor(Color.LTGRAY);
		addView(ll0);

		LinearLayout ll = new LinearLayout(context);
		for(int i = 0; i < title.length; i++){
			WMTextView tv = new WMTextView(context);
			tv.setText(title[i]);
			tv.setGravity(Gravity.CENTER);
			tv.setTextSize(Platform.subTitSize);	//	小字體
			tv.setHeight(h);
			tv.setWidth(w);			
			tv.setTextColor(Color.WHITE);
			ll.addView(tv);
		}		
		addView(ll);

		for(int j = 0; j < 5; j++){
			ll = new LinearLayout(context);	
			for(int i = 0; i < title.length; i++){
				// Tags such as "2-3" mark the fourth column of the third data row; the handler
				// finds each cell by this tag.
				String tag = j + "-" + i;
				WMTextView tv = new WMTextView(context);	
				tv.setTag(tag);
				tv.setGravity(Gravity.CENTER);
				tv.setTextSize(Platform.subTitSize);	//	小字體
				tv.setHeight(h);			
				tv.setWidth(w);					
				tv.setTextColor(Color.WHITE);
				// The name column is yellow; the other columns are white.
				if(i == 0)
					tv.setTextColor(Color.YELLOW);
				else
					tv.setTextColor(Color.WHITE);
				ll.addView(tv);
			}
			addView(ll);
		}
	}
	
	// every 3 seconds each row shows the next symbol of its list
    final Handler handler = new Handler() {
        public void handleMessage(Message msg) {			

        	// The loop covers all six lists, but only rows 0 to 4 have cells. For row 5
        	// findViewWithTag returns null, so its symbols are subscribed and cycled without being
        	// shown.
        	for(int i = 0; i < index.length; i++){
				Hashtable ht = ProductsPool.get(list[i][index[i]]);				
				Util.Log("[InternationalView] handler symbol=" + list[i][index[i]] + " stock=" + ht);				
				if(ht == null){
					actTemp.sendCommand(MessageCommands.SUBSCRIBE_QUICK_VIEW_PRODUCT_AND_GET_SNAPSHOT, list[i][index[i]]);
				}
				
				if(ht != null){
					TextView b;
					String text = "";
					int color = Color.WHITE;
					// Columns are filled left to right, and the loop stops at the first field
					// missing from the snapshot, so later cells keep their old text.
					for(int j = 0; j < titleId.length; j++){
						if(ht.get(titleId[j]) != null){
							b = (TextView)findViewWithTag(i + "-" + j);							
							if(b != null){
								text = ((String)ht.get(titleId[j]));
								if(j == 0){
								Util.Log("[InternationalView] handler symbol=" + list[i][index[i]] + " Name=" + ht.get(titleId[j]));
								}
								if(text != null)
									b.setText(text);
								// color starts white for each symbol, so the price column is white
								// and the difference column picks the colour by sign: a leading
								// "-" is green, "0.00" is white, anything else is red.
								if(j == 1 || j == 2 || j == 3){	
									// the percentage column keeps the colour of the difference column
									if(j == 2){
											if(text.indexOf("-") == 0)
													color = Color.GREEN;
											else if(text.equals("0.00"))
													color = Color.WHITE;
											else
													color = Color.RED;
									}				
									b.setTextColor(color);
								}
							}
						} else
							break;						
					}				
				}
				// Wraps to 0 after the last symbol: list 0 has ten entries, so its index runs 0 to
				// 9 and back to 0.
				index[i]++;
				if(index[i] >= list[i].length)
					index[i] = 0;
			}
			// Each pass posts a message to itself 3000 ms later, so once one message arrives the
			// refresh keeps repeating.
			sendEmptyMessageDelayed(0, 3000);
	   }
    };
}
