/*
 * Builds the category menu. Normally this is a row of sub-menu buttons, each of which requests its
 * type's categories over HTTP. When Platform.forBank is set, it sends one fixed request instead
 * and gives the left button an exit action. The reply reaches onMessage, is split and posted to
 * handler1, which draws the list through showList and closes the progress indicator. Tapping a row
 * opens CatePortfolioPage for that entry.
 */
package com.weltero.android.page.category;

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
import com.weltero.android.page.TemplatePage;
import com.weltero.android.ui.ImageListView;
import com.weltero.util.Util;

public class CategoryMenuPage extends TemplatePage implements AdapterView.OnItemClickListener{

	private int cateId;

	/**
	 * Starts as "TSE" and is changed by the sub-menu buttons. CatePortfolioPage is given it when a
	 * row is tapped and reads it again for its "MPX" check.
	 */
	public static String cateType = "TSE";

    /**
     * Runs on the thread that built the page. It closes the progress indicator even when no list
     * was sent.
     */
    final Handler handler1 = new Handler(){
	        public void handleMessage(Message msg){
	            super.handleMessage(msg);

		        Bundle data = msg.getData();

		        if(data.getStringArray("cateList")!=null){
					showList(data.getStringArray("cateList"));

				}
	            
	           actTemp.closeProgressing(); 
	        }
    };
	
	/**
	 * Parallel arrays filled by showList and indexed by the list position that onItemClick
	 * receives.
	 */
	private int[] eventId = null;
	private String[] cateStr = null;
	private int[] cateCount = null;

	public CategoryMenuPage(ActivityTemplate actTemp) {
		super(actTemp);

		TextView tv1 = (TextView)actTemp.findViewById(2131099670);
		tv1.setVisibility(View.GONE);

		TableLayout bodyTable = (TableLayout)actTemp.findViewById(2131099680);
		bodyTable.removeAllViews();
		
		// Example: with Platform.w of 480, each sub-menu button is 137 pixels wide.
		int butW = (int)(Platform.w/3.5);
		
		actTemp.removeRightButton();
		actTemp.setMenuTitle(Platform.mainMenuTitle[5]);
        actTemp.showSecRow();

		if(!Platform.forBank){

			actTemp.removeLeftButton();
		
			TableLayout tl = (TableLayout)actTemp.findViewById(2131099673);
			tl.setVisibility(TableLayout.VISIBLE);
			tl.removeAllViews();

			LinearLayout view = new LinearLayout(actTemp);
			view.setBackgroundColor(Color.BLACK);
			
			for(int i=0;i<Platform.cateSubMenuStr.length;i++){
				Button but = new Button(actTemp);
				but.setPadding(0,0,0,0);
				but.setTextColor(Color.BLACK);
				but.setText(Platform.cateSubMenuStr[i]);
				but.setTag(Platform.cateSubMenuId[i]);
				
				// The loop index is copied into a final local so that each listener keeps its own
				// button's index.
				final int temp = i;
				
				but.setOnClickListener(new View.OnClickListener(){
					public void onClick(View v) {
						actTemp.showProgressing();
						cateId = temp;
						cateType = Platform.cateSubMenuId[temp];
						// The button's tag holds its sub-menu id, which is sent as the request
						// argument.
						actTemp.sendCommand("HTTP",MessageCommands.GET_FINANCIAL_INSTRUMENT_CATEGORIES, (String)v.getTag());
					}
		        });

				but.setWidth(butW);
				but.setMinimumWidth(butW);
				but.setGravity(Gravity.CENTER);

				view.addView(but);
			}

			TableRow row1 = new TableRow(actTemp);
			row1.setPadding(0,0,0,0);
			row1.addView(view);
			tl.addView(row1);
		}
		// 國際股匯開始執行
		else{
			
			// In this case only the sub-menu id at index 4 is requested, and no sub-menu buttons
			// are built.
			actTemp.sendCommand("HTTP",MessageCommands.GET_FINANCIAL_INSTRUMENT_CATEGORIES,Platform.cateSubMenuId[4]);
			// 去掉空白部分
			TableRow secondRow = (TableRow)actTemp.findViewById(2131099668);
			secondRow.setVisibility(View.GONE);

			actTemp.setMenuTitle("國際股匯");
			actTemp.setLeftButton("返回");
			
			Button buttonLeft = (Button)actTemp.findViewById(2131099663);
			buttonLeft.setWidth(Platform.w/4);
			buttonLeft.setOnClickListener(new View.OnClickListener() {
                         public void onClick(View v) {
                        		actTemp.exitApp();
                         }
            });
       }

        actTemp.setChannelView(false);
	}
	
	public void onMessage(String respMsg) {
		Util.Log("[CategoryMenuPage.onMessage] respMsg="+respMsg);

		if(respMsg.charAt(0)=='!'){

			String [] temp=respMsg.split(";");
			String cmdKey = temp[0].substring(2);
			String msgKey = temp[1].substring(2);

    		if(cmdKey.equals(MessageCommands.GET_FINANCIAL_INSTRUMENT_CATEGORIES)){
				// An empty key gives an empty array; split on an empty string would give one empty
				// element instead.
				String [] dataArr=msgKey.length()>0?msgKey.split("_"):new String[0];
				
			    Message msg = handler1.obtainMessage();
			    Bundle data = new Bundle();
				data.putStringArray("cateList", dataArr);
				msg.setData(data);
				handler1.sendMessage(msg);            	
			}
		}
		
	}

	public void setList(String cateType){
		// Each row of data holds an id at index 0, used as the button tag, and a label at index 1.
		String [][] data = Util.getFinByCateType(cateType);

		TableLayout tl = (TableLayout)actTemp.findViewById(2131099680);
		tl.removeAllViews();

		for(int i=0;i<data.length;i++){
			Button tv = new Button(actTemp);
			tv.setWidth(Platform.w);
			tv.setOnClickListener(this);
			tv.setText(data[i][1]);
			tv.setTag(data[i][0]);
			TableRow tr = new TableRow(actTemp);
			tr.addView(tv);
			tl.addView(tr);
		}
	}

	public void showList(String [] cateList){
    	Util.Log("[AddPortfolioPage.showList] start");
		
		TableLayout infoTable = (TableLayout)actTemp.findViewById(2131099680);
		infoTable.removeAllViews();

	    infoTable.setBackgroundColor(Color.WHITE);
	    infoTable.removeAllViews();
	    infoTable.setStretchAllColumns(true);

		ImageListView listView = new ImageListView(actTemp);

		eventId = new int[cateList.length];
		cateStr = new String[cateList.length];
		cateCount = new int[cateList.length];

        for(int i=0;cateList!=null&&i<cateList.length;i++){		        	
        	if(cateList[i]!=null){
	            String [] temp = cateList[i].split("\\|");
	            // 0:事件代號|1:事件名稱|2:數量
	            cateStr[i] = temp[1]+"("+temp[2]+")";
	            cateCount[i] = Integer.parseInt(temp[2]);
	            eventId[i]=Integer.parseInt(temp[0]);
        	}
        }
        
        listView.setOnItemClickListener(this);
		listView.setTextSize(Platform.subTitSize);
		listView.setTexts(cateStr);
        
        listView.setEventId(eventId);
        // Each row is given 60 pixels of height, so five categories make the list 300 pixels tall.
        infoTable.addView(listView,Platform.w,cateList.length*60);

    	Util.Log("[AddPortfolioPage.showList] end");
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		Util.Log("[CategoryMenuPage.onItemClick] end");
		// The label, the event id as a string and the row count are taken from the same position,
		// together with the sub-menu type last chosen.
		new CatePortfolioPage(actTemp, cateStr[position], cateType, eventId[position]+"", cateCount[position]);
	}
}
