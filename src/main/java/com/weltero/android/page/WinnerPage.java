/*
 * Shows a stock screener page that requests 26 rows at a time for a chosen category and sub-type,
 * then draws them as a name column beside a table of data columns. The constructor, the paging
 * buttons and the picker dialog each send the category command with "subtype|offset|26". onMessage
 * pulls out the payload and posts it to handler, which runs setData and refreshes the menu title.
 * The static cateType, fsType and index hold the current category, sub-type and row offset, and
 * every instance shares them.
 */
package com.weltero.android.page;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.weltero.android.ActivityTemplate;
import com.weltero.android.Platform;
import com.weltero.android.R;
import com.weltero.android.net.MessageCommands;
import com.weltero.android.ui.ImageListView;
import com.weltero.android.ui.WMTextView;
import com.weltero.util.Util;

public class WinnerPage extends TemplatePage
{
	/**
	 * These are static, so a new page reopens the last category and sub-type chosen in the picker;
	 * the constructor resets only index.
	 */
	public static String cateType = MessageCommands.GET_DECISION_SELECT;
	public static String fsType = "upa";
	/**
	 * Row offset of the page shown, moved in steps of 26 by the paging buttons and set back to 0
	 * on each new pick.
	 */
	public static int index = 0;
	/**
	 * Category that the next showOptionMenu call should list, set when the other category button
	 * is tapped; showOptionMenu clears it as soon as it reads it.
	 */
	private String menuCateType = null;
	
    public WinnerPage(ActivityTemplate actTemp)
    {
    	super(actTemp);
    	
    	// Start from the first row while keeping the remembered category and sub-type.
    	index = 0;
    	
    	actTemp.setMenuTitle("策略贏家");
    	actTemp.setLeftButton("功能");
    	actTemp.setRightButtonDown(false);
    	actTemp.setRightButtonUp(false);
    	actTemp.setScrollView(true);
    	actTemp.setChannelView(true);
    	// Request arguments are sub-type, offset and page size, for example "upa|0|26" for the
    	// first page.
    	actTemp.sendCommand(cateType,fsType + "|" + index + "|26");
    	setOnHeadBtnClickListener(this);
    	actTemp.showProgressing();
    	
    	// Menu and command arrays are parallel, matched by index; if fsType matches none of them,
    	// the title set above stays.
    	if (cateType.equals(MessageCommands.GET_DECISION_SELECT)) {
    		String[] dsMenu = {"多方回檔股","短線強勢股","多頭順勢股","空方反彈股","短線弱勢股","空頭弱勢股"};
			String[] dsCmd = {"upa", "upb", "upc", "dna", "dnb", "dnc"};
			for (int i = 0; i < dsCmd.length; i++) {
				if (fsType.equals(dsCmd[i])) {
					actTemp.setMenuTitle(dsMenu[i]);
					break;
				}
			}
    	}
    	else if (cateType.equals(MessageCommands.GET_FINANCE_SELECT)) {
    		String[] fsMenu = {"五力俱佳股","價值封神榜","經營卓越股","風險偵測股","獲利黑馬股","成長潛力股","償債績優股"};
			String[] fsCmd = {"1", "2", "3", "4", "5", "6", "7"};
			for (int i = 0; i < fsCmd.length; i++) {
				if (fsType.equals(fsCmd[i])) {
					actTemp.setMenuTitle(fsMenu[i]);
					break;
				}
			}
    	}
    	
    }
	
    /**
     * Built without a Looper argument, so it handles messages on the thread that constructed the
     * page; setData's view work runs there.
     */
    final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        	super.handleMessage(msg);
        	
			String msgKey = msg.getData().getString("msgKey");
			
			Util.Log("msgKey=" + msgKey);
			Util.Log("msgKey.indexOf=" + msgKey.indexOf("|"));
			// The payload begins with the sub-type up to the first '|': "3|rows" gives fstype "3"
			// and msgKey "rows".
			String fstype = msgKey.substring(0, msgKey.indexOf("|"));
			msgKey = msgKey.substring(msgKey.indexOf("|") + 1);
			
    		setData(fstype, msgKey);
    		
    		// Same title lookup as in the constructor, repeated after each reply.
    		if (cateType.equals(MessageCommands.GET_DECISION_SELECT)) {
    			String[] dsMenu = {"多方回檔股","短線強勢股","多頭順勢股","空方反彈股","短線弱勢股","空頭弱勢股"};
    			String[] dsCmd = {"upa", "upb", "upc", "dna", "dnb", "dnc"};
    			for (int i = 0; i < dsCmd.length; i++) {
    				if (fsType.equals(dsCmd[i])) {
    					actTemp.setMenuTitle(dsMenu[i]);
    					break;
    				}
    			}
        	}
        	else if (cateType.equals(MessageCommands.GET_FINANCE_SELECT)) {
        		String[] fsMenu = {"五力俱佳股","價值封神榜","經營卓越股","風險偵測股","獲利黑馬股","成長潛力股","償債績優股"};
    			String[] fsCmd = {"1", "2", "3", "4", "5", "6", "7"};
    			for (int i = 0; i < fsCmd.length; i++) {
    				if (fsType.equals(fsCmd[i])) {
    					actTemp.setMenuTitle(fsMenu[i]);
    					break;
    				}
    			}
        	}
    	}
    };
	
	/**
	 * Rows are separated by '_' and fields by '|'; field 1 goes into the name table and fields 2
	 * onward become data cells of equal width.
	 */
	private void setData(String fstype, String msgKey)
	{
		Util.Log("[" + this.getClass().toString() + ".setData] fstype=" + fstype + " msgKey=" + msgKey);
		
    	// Each data cell gets an equal share of the screen width.
    	int width = Platform.w / ActivityTemplate.noColForRow;
    	
		// For example "a|N1|f2|f3_b|N2|f2|f3" yields two rows.
		String[] data = msgKey.split("_");
        
        //constuct the table
        TableLayout table = actTemp.getNewContentTable();
		table.setBackgroundColor(Color.BLACK);
        
		// The name column is a separate table found by a fixed id; each row is added to it and to
		// the data table together, each followed by a 1-pixel gray divider, so the two columns
		// stay aligned.
		TableLayout nameTable = (TableLayout) actTemp.findViewById(2131099677);
			
        // The header depends on the category and, for finance, on the sub-type of this reply; a
        // sub-type outside "1" to "7" sets no header.
        if (cateType.equals(MessageCommands.GET_DECISION_SELECT)) {
        	Util.Log("cateType=" + cateType);
        	
    		//constuct the table header
            String[] tableHeader = new String[] {"名稱", "短期趨勢", "中期趨勢", 
            		"長期趨勢", "進出訊號", "連續天數", "進場成本", "今天收盤", "明天轉折價", "償債能力"};
            actTemp.setTableHeader(tableHeader);
        }
        else if (cateType.equals(MessageCommands.GET_FINANCE_SELECT)) {
        	if (fstype.equals("1")) {
        		//constuct the table header
        		String[] tableHeader = new String[] {"名稱", "收盤價", "本益比", "同業本益比", "每股淨值", 
        				"EPS", "營業能力", "獲利能力", "成長能力", "償債能力"};
        		actTemp.setTableHeader(tableHeader);
        	}
        	else if (fstype.equals("2")) {
        		String[] tableHeader = new String[] {"名稱", "每股淨值", "內在價值", "季營業毛利率", "季營業利益率",
        				"季稅後純益率", "季負債佔資產比", "年流動比率", "年速動比率", "年利息保障倍數"};
        		actTemp.setTableHeader(tableHeader);
        	}
        	else if (fstype.equals("3")) {
        		String[] tableHeader = new String[] {"名稱", "收盤價", "本益比", "EPS", "平均售貨天數",
        				"年存貨週轉率", "年應收款週轉率", "年固定資產週轉率", "總資產週轉率", "年綜合槓桿度"};
        		actTemp.setTableHeader(tableHeader);
        	}
        	else if (fstype.equals("4")) {
        		String[] tableHeader = new String[] {"名稱", "收盤價", "本益比", "同業本益比", "每股淨值", 
        				"EPS", "營業能力", "獲利能力", "成長能力", "償債能力"};
        		actTemp.setTableHeader(tableHeader);
    		}
    		else if (fstype.equals("5")) {
    			String[] tableHeader = new String[] {"名稱", "收盤價", "本益比", "EPS", "季營業毛利率",
    					"季營業利益率", "季稅前純益率", "季稅後純益率", "年股東權益報酬率",
    					"年總資產報酬率"};
    			actTemp.setTableHeader(tableHeader);
    		}
    		else if (fstype.equals("6")) {
    			String[] tableHeader = new String[] {"名稱", "收盤價", "本益比", "月營收成長率",
    					"季營收成長率", "年營收成長率", "季毛利成長率", "季純益成長率",
    					"年股東權益成長率", "年資產報酬成長率"};
    			actTemp.setTableHeader(tableHeader);
    		}
    		else if (fstype.equals("7")) {
				String[] tableHeader = new String[] {"名稱", "收盤價", "季流動比率‐倍", "季速動比率‐倍", "季負債佔資產比率",
	        			"年流動比率‐倍", "年速動比率‐倍", "年現金流量允當比‐倍",
	        			"年負債佔資產比率", "年利息保障倍數‐倍"};
				actTemp.setTableHeader(tableHeader);
    		}
        }
        
        // A full page of 26 rows turns the next-page button on; fewer means this is the last page.
        // String.split drops trailing empty strings, so a trailing '_' adds no row to the count.
        if (data.length == 26) {
        	actTemp.setRightButtonDown(true);
        }
        else {
        	actTemp.setRightButtonDown(false);
        }
        
		for (int i = 0; i < data.length; i++) {
			Util.Log("[" + this.getClass().toString() + ".setData] i=" + i + " data=" + data[i]);
			// Empty segments, such as one between "__", are skipped and draw nothing.
			if (data[i].length() > 0) {
				String[] rowData = data[i].split("\\|");

				LinearLayout ll = new LinearLayout(actTemp);
				TableRow nameRow = new TableRow(actTemp);
				WMTextView dataView = new WMTextView(actTemp);
				dataView.setWidth(ActivityTemplate.colWidth);
				dataView.setHeight(ActivityTemplate.rowHeight);
				// Field 0 is never shown; field 1 is the name.
				dataView.setText(rowData[1]);
				nameRow.addView(dataView);
				
				ll.addView(nameRow);
				nameTable.addView(ll);
				
				TableRow row1 = new TableRow(actTemp);
				row1.setMinimumHeight(1);
				row1.setBackgroundColor(Color.GRAY);
				nameTable.addView(row1);
				
		        LinearLayout ll1 = new LinearLayout(actTemp);
				for (int j = 2; j < rowData.length; j++) {

					//change color
					int textColor = Color.WHITE;
					// Fields 2 to 4 turn red for "多" and green for "空"; field 5 turns red if it
					// contains "買進" and green if it contains "賣出"; all other cells stay white.
					if (j == 2 || j == 3 || j == 4) {
						if (rowData[j].equals("多")) {
							textColor = Color.RED;
						}
						else if (rowData[j].equals("空")) {
							textColor = Color.GREEN;
						}
					}
					else if (j == 5) {
						if (rowData[j].indexOf("買進") >= 0) {
							textColor = Color.RED;
						}
						else if (rowData[j].indexOf("賣出") >= 0) {
							textColor = Color.GREEN;
						}
					}
					
					TextView tv = new TextView(actTemp);
					tv.setTextColor(textColor);
					tv.setHeight(ActivityTemplate.rowHeight);
					tv.setTextSize(Platform.bodySize);
					tv.setText(rowData[j]);
					tv.setWidth(width);
					tv.setGravity(Gravity.CENTER);
					ll1.addView(tv);
				}

				TableRow row = new TableRow(actTemp);
				row.addView(ll1);
				// Dividers are added to the data table only when it is not null.
				if (table != null) {
					table.addView(row);
					
					TableRow row11 = new TableRow(actTemp);
					row11.setMinimumHeight(1);
					row11.setBackgroundColor(Color.GRAY);
					table.addView(row11);
				}
				
				table.invalidate();
			}
		}
		
		// Closes the progress indicator shown before the request was sent.
		actTemp.closeProgressing();
	}

	@Override
	public void onMessage(String respMsg) {
		// A command response starts with '!' and splits on ';'; the command key follows the first
		// two characters of the first field, and the payload follows the first two characters of
		// the second.
		if (respMsg.charAt(0) == '!') {
			String temp[] = respMsg.split(";");
			String cmdKey = temp[0].substring(2);

			if (cmdKey.equals(MessageCommands.GET_DECISION_SELECT)
					|| cmdKey.equals(MessageCommands.GET_FINANCE_SELECT)) {
				String msgKey = temp[1].substring(2);

				Util.Log("[WinnerPage.onMessage] " + msgKey);

				// The payload goes through handler so the table is built on the handler's thread,
				// not in this callback.
				Message msg = handler.obtainMessage();
				Bundle b = new Bundle();
				b.putString("msgKey", msgKey);
				msg.setData(b);
				handler.sendMessage(msg);
			}
		}
	}
	
	@Override
	public void OnHeadBtnClick(View btn) {
		
		// Button ids are compared against fixed integer values.
		switch (btn.getId()) {
		case 2131099663:
			showOptionMenu();
			break;
		case 2131099666:
			// Previous page: this acts only above offset 0; it steps back 26, asks again, and
			// turns the up button off when it reaches 0.
			if (index > 0) {
				index -= 26;
		    	actTemp.showProgressing();
		    	actTemp.sendCommand(cateType, fsType + "|" + index + "|26");
				
				if (index == 0) {
					actTemp.setRightButtonUp(false);
				}
			}
			
			// The up button is on whenever the offset is still above 0.
			if (index > 0) {
				actTemp.setRightButtonUp(true);
			}
			
			break;
		case 2131099667:
			// Next page: this sets no upper limit; setData turns the down button off when a reply
			// has fewer than 26 rows.
			index += 26;
	    	actTemp.showProgressing();
			actTemp.sendCommand(cateType, fsType + "|" + index + "|26");
			
			if (index > 0) {
				actTemp.setRightButtonUp(true);
			}
			
			break;
		}
		
	}

	private void showOptionMenu()
	{
		// menuType is used once and then cleared, so the next opening from the head button lists
		// the current cateType again.
		final String menuType = menuCateType != null ? menuCateType : cateType;
		menuCateType = null;
		String[] dsMenu = {"多方回檔股","短線強勢股","多頭順勢股","空方反彈股","短線弱勢股","空頭弱勢股"};
		String[] fsMenu = {"五力俱佳股","價值封神榜","經營卓越股","風險偵測股","獲利黑馬股","成長潛力股","償債績優股"};
		
		final AlertDialog.Builder subMenubuilder = new AlertDialog.Builder(actTemp);
		
		LinearLayout mainLayout = new LinearLayout(actTemp);
		mainLayout.setOrientation(LinearLayout.VERTICAL);
		
		Button dsButton = new Button(actTemp);
		dsButton.setText("策略選股");
		Button fsButton = new Button(actTemp);
		fsButton.setText("財務選股");
		LinearLayout buttonLayout = new LinearLayout(actTemp);
		buttonLayout.setGravity(Gravity.CENTER);
		buttonLayout.addView(dsButton);
		buttonLayout.addView(fsButton);
		
		ImageListView listView = new ImageListView(actTemp);
		
		if (menuType.equals(MessageCommands.GET_DECISION_SELECT)) {
			listView.setTexts(dsMenu);
		}
		else if (menuType.equals(MessageCommands.GET_FINANCE_SELECT)) {
			listView.setTexts(fsMenu);
		}
		
		mainLayout.addView(buttonLayout);
		mainLayout.addView(listView);
		
		subMenubuilder.setView(mainLayout);
		
		subMenubuilder.setNegativeButton("取消",
			new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});

		
		final AlertDialog alert = subMenubuilder.create();
		alert.show();
		
		// The selected category's button gets no listener; only the other category's button
		// reopens the dialog with that category's items.
		if (menuType.equals(MessageCommands.GET_DECISION_SELECT)) {
			dsButton.setSelected(true);
			
			fsButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The dialog is rebuilt to list that category's items. The category itself
					// changes only when an item is picked.
					menuCateType = MessageCommands.GET_FINANCE_SELECT;
					alert.cancel();
					showOptionMenu();
				}
			});
		}
		else if (menuType.equals(MessageCommands.GET_FINANCE_SELECT)) {
			fsButton.setSelected(true);
			
			dsButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					menuCateType = MessageCommands.GET_DECISION_SELECT;
					alert.cancel();
					showOptionMenu();
				}
			});
		}
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Picking an item stores menuType as the category, maps the list position to its
				// sub-type code, resets the offset to 0 and requests the first page.
				alert.cancel();
				cateType = menuType;
				
				if (cateType.equals(MessageCommands.GET_DECISION_SELECT)) {
					String[] dsCmd = {"upa", "upb", "upc", "dna", "dnb", "dnc"};

					// position is the list position, so dsCmd must keep the same order as dsMenu.
					fsType = dsCmd[position];
					index = 0;
					actTemp.setRightButtonUp(false);
			        actTemp.showProgressing();
			        actTemp.sendCommand(cateType,fsType + "|" + index + "|26");
				} else if (cateType.equals(MessageCommands.GET_FINANCE_SELECT)) {
					String[] fsCmd = {"1", "2", "3", "4", "5", "6", "7"};

					// Same position mapping for finance: fsCmd must follow fsMenu's order, so
					// position 0 gives "1".
					fsType = fsCmd[position];
					index = 0;
					actTemp.setRightButtonUp(false);
			        actTemp.showProgressing();
			        actTemp.sendCommand(cateType,fsType + "|" + index + "|26");
				}
			}
		});

	}
}
