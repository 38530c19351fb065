/*
 * Downloads the JSON at Configuration.finNTLoadRatio and sets up the page header when the response
 * is handled. Each element of Result.msg.msgArray becomes an NTLoadObj built from that element's
 * values. showList then renders a header row followed by each entry's rateType and rate, with a
 * gray query-time line below. A separate path runs through onClick and showDialog: a clicked
 * view's tag picks an entry from allList by code and opens a dialog table of daily or weekly JSON
 * rows.
 */
package com.weltero.mobilebank.page;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.weltero.android.ui.ThreeInOneListView;
import com.weltero.android.util.Util;
import com.weltero.mobilebank.Configuration;
import com.weltero.mobilebank.FundObj;
import com.weltero.mobilebank.NTLoadObj;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FinancialNTLoadRatioPage extends DefaultPage 
									implements AdapterView.OnItemClickListener {

	/**
	 * Parsed entries in response order, replaced on every setUrlResult call. onClick searches it
	 * by code.
	 */
	private Vector allList ;
	private String vTime ="";
	private String vDate ="";
	
	public FinancialNTLoadRatioPage(MainPage mPage) {
		super(mPage);
		
		
		// The download starts in the constructor. The header is not set until setUrlResult runs.
		new DownloadHtml().execute(Configuration.finNTLoadRatio);
	}
	
	@Override
	public void setUrlResult(String result) {
		
		allList = new Vector();
		
		try {
			
			// Header setup happens here rather than in initUI, which is left empty. Because it
			// runs before the null check, the header appears even when result is null.
			super.initUI();
			mPage.setMenuTitle("台幣放款利率表(年利率)");
			mPage.setHeadLeftButton("返回");
			setOnHeadBtnClickListener(this);
			
			if(result != null ){
			
				// Result and msg are JSON text stored as strings, so each is parsed again. A
				// JSONException skips the rest of the loop but still reaches showList.
				JSONObject jObj = new JSONObject(result);
				JSONObject resObj= new JSONObject(jObj.getString("Result"));
				JSONObject msgObj = new JSONObject(resObj.getString("msg"));
				vDate =msgObj.getString("VDATE");
				vTime =msgObj.getString("VTIME");
				Util.Log("msgArray length:"+msgObj.length());
				Util.Log("msgArray length:"+msgObj);
				JSONArray msgArray = msgObj.getJSONArray("msgArray");
				Util.Log("====================");
				 for(int j=0;j< msgArray.length();j++){
					 JSONObject aBranch = msgArray.getJSONObject(j);
					
					 // names() gives the keys, and toJSONArray returns the values in that same key
					 // order. NTLoadObj therefore receives values by position, without their keys.
					 JSONArray nameArray =aBranch.names();
				     JSONArray valArray = aBranch.toJSONArray(nameArray);
					
					allList.add(new NTLoadObj(valArray));
				
				 }
			}
		}catch(JSONException e){
			e.printStackTrace();
		}
		
		// Runs for every response, including a null or failed one, so the header row and time line
		// appear even with no entries.
		showList(allList);
	}
	
	@Override
	public void initUI() {
		
	
		
	}
	@Override
	public void OnHeadBtnClick(View btn) {
		
		Util.Log("ServerPage.OnHeadBtnClick "+btn.getId());
		switch(btn.getId()) {
			case 1000003:
				new FinancialRatioPage( mPage);
				break;
			case 1000005:
				Util.Log("headRightButton");
				break;
		}
	}


	@Override
	public void  onItemClick(AdapterView<?> parent, View view, int position,
			long id)  {
		Util.Log("ServicePhonePage.onItemClick "+view.getTag());
		
		
		view.getId();
		
	}
	
	public void showList(Vector allFundComp) {
	
		try {
			// Arrays have one extra slot for the column headings at index 0. For example, 3
			// entries give length 4 with data at 1-3. eventId[0] keeps Java's default 0, and every
			// data row gets -1.
			int eventId[] = new int[allFundComp.size()+0x01];
			String name[] = new String[allFundComp.size()+0x01];
			String text2[] = new String[allFundComp.size()+0x01];
					
			name[0] = "放款種類" ;
			text2[0] ="機動利率(%)";
			
			for(int i=0;i<allFundComp.size();i++){
				
				NTLoadObj aRate = (NTLoadObj) allFundComp.elementAt(i);
				
				eventId[i+0x01] = -1;
				name[i+0x01] = aRate.rateType;
				text2[i+0x01] = aRate.rate;

			}
			
			
			LinearLayout temp = mPage.getContentUI();
			final ThreeInOneListView list = new ThreeInOneListView(mPage); 
			// The list width is set to half of mPage.width.
			list.setWidth(mPage.width/2);
			list.setTextsize(Configuration.bodySize);
			list.setPadding(Util.multiplyWithDensity(0x0a), 0x00, Util.multiplyWithDensity(0x0a), Util.multiplyWithDensity(0x0a));
			list.setEventId(eventId);
			list.setTexts(name);
			list.setTexts2(text2);
			
			list.setOnItemClickListener(this);
			temp.addView(list);
			LinearLayout ll;
			TextView tv;


	    		ll=new LinearLayout(mPage);
	    		
	    		tv=new TextView(mPage);
	    		// The time line uses a text size two below bodySize.
	    		tv.setTextSize(Configuration.bodySize-2);
				tv.setTextColor(Color.GRAY);
				tv.setGravity(Gravity.CENTER);
				tv.setText("查詢時間:"+Util.parseVDate(vDate)+" "+Util.parseVTime(vTime));
				
				
				ll.addView(tv);
				temp.addView(ll);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		
		// Tags must look like "code:ACTION". A missing tag, no colon, or a colon in the first
		// position (indexOf gives -1 or 0) returns after the base class has handled the click.
		if(v.getTag() == null) return ; 
		if(((String) v.getTag()).indexOf(":") <= 0x00) return ; 
		String[] arr = ((String) v.getTag()).split(":");
		
		// INFO is ignored. For the first entry whose code matches, NEW opens its daily array and
		// WEEKLY its weekly array. Other actions find the entry but open nothing.
		if(!arr[1].equals("INFO")){
			
				for(int i=0;i<allList.size();i++){
					FundObj aFund = (FundObj) allList.elementAt(i);
					
					if(aFund.code.equals(arr[0])){
						
						if(arr[1].equals("NEW")){
							showDialog("["+aFund.code+"]"+aFund.zh_name, aFund.daily);
						}else if(arr[1].equals("WEEKLY")){
							showDialog("["+aFund.code+"]"+aFund.zh_name, aFund.weekly);
						}
						
						break;
					}
				}
			
		}
		
	}
	
	
	/**
	 * Builds a title row and a two-column header, then one row per JSON object in data with that
	 * object's values laid out last to first, each mPage.width/3 wide. A JSON error stops adding
	 * rows, but the dialog still shows the rows built so far.
	 */
	public void showDialog(String title,JSONArray data){

	    AlertDialog.Builder loginDialog = new AlertDialog.Builder(mPage);
	    TableLayout table=new TableLayout(mPage);
	    TableRow row=new TableRow(mPage);
	    
	    TextView tv=new TextView(mPage);
	    tv.setTextColor(Color.WHITE);
	    tv.setText(title);
	    tv.setTextSize(tv.getTextSize()+8);
	    row.addView(tv);
	    
	    table.addView(row);
	    
	    TableRow row1,row2;
	    LinearLayout ll,ll1;
	    TextView tv1,tv2;
	    row1=new TableRow(mPage);
    	ll=new LinearLayout(mPage);
		ll.setGravity(Gravity.CENTER);
		tv1=new TextView(mPage);
		tv1.setTextColor(Color.WHITE);
		tv1.setGravity(Gravity.CENTER);
		tv1.setWidth(mPage.width/3);
		tv1.setTextSize(tv1.getTextSize()+4);
		tv1.setText("淨值日期");
		ll.addView(tv1);
		
		tv2=new TextView(mPage);
		tv2.setTextColor(Color.WHITE);
		tv2.setGravity(Gravity.CENTER);
		tv2.setWidth(mPage.width/3);
		tv2.setTextSize(tv2.getTextSize()+4);
		tv2.setText("參考淨值");
		ll.addView(tv2);
		row1.addView(ll);
	    table.addView(row1);
	    
	    try {
			for(int j=0;j< data.length();j++){
				
			     JSONObject aBranch = data.getJSONObject(j);
			     JSONArray nameArray =aBranch.names();
			     JSONArray valArray = aBranch.toJSONArray(nameArray);
		    	row2=new TableRow(mPage);
		    	ll1=new LinearLayout(mPage);
				ll1.setGravity(Gravity.CENTER);
			 		TextView tv3;
				    for(int i=valArray.length()-1;i>=0;i--){
				
						tv3=new TextView(mPage);
						tv3.setTextColor(Color.WHITE);
						tv3.setGravity(Gravity.CENTER);
						tv3.setWidth(mPage.width/3);
						tv3.setTextSize(tv3.getTextSize()+4);
						tv3.setText(valArray.getString(i));
						ll1.addView(tv3);
				    
				    
				    }
			
		    	row2.addView(ll1);
			    table.addView(row2);
	    
			 }
		} catch (Exception e) {
			e.printStackTrace();
		}

	   
	
	    ScrollView s=new ScrollView(mPage);
	    s.addView(table);
	    
	    loginDialog.setView(s);
	
	    loginDialog.setPositiveButton("確定", new DialogInterface.OnClickListener() {  
		    public void onClick(DialogInterface dialog, int whichButton) {  
		    	
		    	
		    }  
		});
	    loginDialog.show();
	
	}
	
	

}
