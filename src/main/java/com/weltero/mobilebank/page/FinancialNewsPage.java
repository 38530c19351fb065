/*
 * Shows a fixed list of menu texts from Platform.finSubMenu without downloading anything. Tapping
 * an entry starts StockPortfolioPage as a new activity, with type "news" and the tapped row
 * position as the category id. initUI sets the header, and OnHeadBtnClick moves to FinancialPage
 * on id 1000003. showDialog renders a scrollable table from a JSONArray, one row per object.
 */
package com.weltero.mobilebank.page;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.weltero.android.Platform;
import com.weltero.android.page.StockPortfolioPage;
import com.weltero.android.ui.ImageButton2;
import com.weltero.android.ui.ImageListView;
import com.weltero.android.util.Util;
import com.weltero.mobilebank.Configuration;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

public class FinancialNewsPage extends DefaultPage 
							implements AdapterView.OnItemClickListener{

	private Vector allList ;
	
	public FinancialNewsPage(MainPage mPage) {
		super(mPage);
		
		// The list is built directly in the constructor, since its texts are fixed and need no
		// download.
		this.showList();
	}
	
	@Override
	public void initUI() {
		
		super.initUI();
		
		mPage.setMenuTitle("財經新聞");
		mPage.setHeadLeftButton("返回");

		setOnHeadBtnClickListener(this);
		
		
	}
	@Override
	public void OnHeadBtnClick(View btn) {
		
		switch(btn.getId()) {
			case 1000003:
				new FinancialPage( mPage);
				break;
			case 1000005:
				Util.Log("headRightButton");
				break;
		}
	}

	
	@Override
	public void  onItemClick(AdapterView<?> parent, View view, int position, long id)  {
		
		Intent pPage0 = new Intent(mPage,StockPortfolioPage.class);
		Bundle b0 = new Bundle();
		 b0.putString("type", "news");
		 // The category id is the zero-based row position as text, so tapping the third entry
		 // passes "2".
		 b0.putString("categoryId", "" + position);
		 pPage0.putExtras(b0);
		mPage.startActivity(pPage0);
		
	}
		
	public void showList() {
		
		LinearLayout temp = mPage.getContentUI();
		final ImageListView list = new ImageListView(mPage); 
		list.setTextSize(Configuration.subTitSize);
		// This is a static call, so the width applies through ImageButton2 itself rather than to
		// this list only. With mPage.width 720 it is 720/4.2 = 171.4, cast down to 171.
		ImageButton2.setDefaultWidth((int)(mPage.width/4.2));
		
		list.setPadding(Util.multiplyWithDensity(0x0a), 0x00, Util.multiplyWithDensity(0x0a), Util.multiplyWithDensity(0x0a));
		list.setTexts(Platform.finSubMenu);
		list.setHeight(60);
	    list.setOnItemClickListener(this);
	    temp.addView(list);
		
	}
	

	/**
	 * The title row is centered. Each JSON object in data becomes one row, with its values added
	 * last to first, each mPage.width/3 wide. A parse error stops adding rows, but the dialog is
	 * still shown.
	 */
	public void showDialog(String title,JSONArray data){
		

	    AlertDialog.Builder loginDialog = new AlertDialog.Builder(mPage);
	    TableLayout table=new TableLayout(mPage);
	    TableRow row=new TableRow(mPage);
	    row.setGravity(Gravity.CENTER);
	    TextView tv=new TextView(mPage);
	    tv.setTextColor(Color.WHITE);
	    tv.setText(title);
	    tv.setTextSize(tv.getTextSize()+8);
	    row.addView(tv);
	    
	    table.addView(row);
	    
	    TableRow row1;
	    LinearLayout ll, ll1;
	    row1=new TableRow(mPage);
    	ll=new LinearLayout(mPage);
		ll.setGravity(Gravity.CENTER);
		
	    
	    try {
			for(int j=0;j< data.length();j++){
				
			     JSONObject aBranch = data.getJSONObject(j);
			     JSONArray nameArray =aBranch.names();
			     JSONArray valArray = aBranch.toJSONArray(nameArray);
		    	row1=new TableRow(mPage);
		    	ll1=new LinearLayout(mPage);
				ll1.setGravity(Gravity.CENTER);
			 		TextView tv1;
				    // Walks the values backwards, so the value of the last key in names() order
				    // fills the leftmost cell.
				    for(int i=valArray.length()-1;i>=0;i--){
				
						tv1=new TextView(mPage);
						tv1.setTextColor(Color.WHITE);
						tv1.setGravity(Gravity.CENTER);
						tv1.setWidth(mPage.width/3);
						tv1.setTextSize(tv1.getTextSize()+4);
						tv1.setText(valArray.getString(i));
						ll1.addView(tv1);
				    
				    
				    }
			
		    	row1.addView(ll1);
			    table.addView(row1);
	    
			 }
		} catch (Exception e) {
			e.printStackTrace();
		}

	ScrollView s=new ScrollView(mPage);
	    s.addView(table);
	    
	    loginDialog.setView(s);
	
	    // The button's handler is empty, so pressing it only closes the dialog.
	    loginDialog.setPositiveButton("確定", new DialogInterface.OnClickListener() {  
		    public void onClick(DialogInterface dialog, int whichButton) {  
		    	
		    	
		    }  
		});
	    loginDialog.show();
		

}
}
