/*
 * Shows a menu of four bill query periods. Tapping an item opens StockWeekBillQueryPage with the
 * menu title and that item's range code. The head's left button returns to AccountQueryPage.
 */
package com.weltero.android.page.account;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.weltero.android.ControlPanelConfig;
import com.weltero.android.ControlPanelInterface;
import com.weltero.android.Profile;
import com.weltero.android.ui.ImageButton2;
import com.weltero.android.ui.ImageListView;

public class StockBillMenuPage implements View.OnClickListener {
	
	
	public ControlPanelInterface ctrlView;
	public Context context;

	/**
	 * title is shown as the menu title and forwarded unchanged to the page each item opens.
	 */
	public StockBillMenuPage( ControlPanelInterface ctrlView ,  final String title  ){
		
		Profile.CURRENT_PAGE = "StockBillMenuPage";
		
		 this.ctrlView = ctrlView;
		 this.context = ctrlView.getContext();
		  		
		 
		 ctrlView.setContentViewType(0);
		 ctrlView.setMenuTitle(title);
		 ctrlView.setLeftButton("帳務查詢");
		 ctrlView.setOnHeadBtnClickListener(this);
		ImageButton2.setDefaultWidth(60);
		
		ImageListView list = new ImageListView(context);
		
		final String [] itemStr = { "當日對帳單查詢",
									"最近一周對帳單查詢",
			                        "最近一個月對帳單查詢",
			                        "最近六個月對帳單查詢"
				                      }; 
		 // query range in days for each menu item, passed on to the next page
		 final String [] range = {"001","007","031","183"};
		 
		 // This final copy exists for the anonymous listener, which can capture only final locals
		 // here because the ctrlView parameter is not final.
		 final ControlPanelInterface tempCtrlView = ctrlView;
		 
		list.setTexts(itemStr); 	 
		list.setTextSize(ControlPanelConfig.SUB_TITLE_SIZE);
		list.setPadding(10, 0, 10, 10);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				
			 // position is the tapped position and indexes range, so itemStr and range must keep the
			 // same length and order. For example, position 1 passes "007".
			 new StockWeekBillQueryPage(tempCtrlView, title, range[position]);
				
			  }
			});

			
			// The list is attached only after its texts and item listener are set.
			LinearLayout content = (LinearLayout)ctrlView.getContentBody();
			content.addView(list);
	}
	
	/**
	 * Only the LEFT_BUTTON tag is handled, and null or other tags are ignored.
	 */
	public void onClick(View btn) {
		String tag = (String)btn.getTag();
		if( tag != null ){
			if( tag.equals("LEFT_BUTTON")){
				new AccountQueryPage(ctrlView);
				
			}
		}
	}

}
