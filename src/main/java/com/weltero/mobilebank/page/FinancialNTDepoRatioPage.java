/*
 * Downloads a JSON document from Configuration.finNTDepoRatio, turns each element of
 * Result.msg.msgArray into an NTDepoObj, and lists every distinct RateType as a tappable row.
 * Tapping a row opens a dialog. The dialog shows a table of all entries of that type, followed by
 * a footer with the query date and time taken from VDATE and VTIME. The fields are shared state:
 * setUrlResult fills allList, vDate and vTime, and showList fills showed. showDialog and
 * onItemClick read them and rely on showed keeping the same order as the rows on screen.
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

import com.weltero.android.ui.ImageListView;
import com.weltero.android.util.Util;
import com.weltero.mobilebank.Configuration;
import com.weltero.mobilebank.NTDepoObj;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FinancialNTDepoRatioPage extends DefaultPage 
							implements AdapterView.OnItemClickListener{

	/**
	 * Every parsed NTDepoObj in response order. setUrlResult replaces it with a new Vector each
	 * time it runs.
	 */
	private Vector allList ;
	/**
	 * Raw VTIME and VDATE strings from the response, formatted only in the dialog footer through
	 * Util.parseVTime and Util.parseVDate. They stay empty until a response parses that far.
	 */
	private String vTime ="";
	private String vDate ="";
	
	public FinancialNTDepoRatioPage(MainPage mPage) {
		super(mPage);
		
		System.out.println("11"+Configuration.finNTDepoRatio);
		initData();
	}
	
	/**
	 * download the data from the website
	 */
	private void initData() {
		
		// Starts the download of the configured URL through DownloadHtml. Nothing here waits for
		// it, so allList is still null when the constructor returns.
		new DownloadHtml().execute(Configuration.finNTDepoRatio);
			
	}
	/**
	 * Distinct RateType strings in first-seen order. Index i in this Vector is row i of the list
	 * built in showList, which is how onItemClick and showDialog map a tapped position back to a
	 * rate type. Nothing in this class clears it.
	 */
	Vector showed = new Vector();
	@Override
	public void setUrlResult(String result) {
		// Created before the null check, so later reads find an empty list rather than null even
		// when the result is missing or does not parse.
		allList = new Vector();
		
		if(result != null){
			try {
				
				
				// Result and msg hold JSON text as strings, hence the nested new JSONObject calls.
				// A missing key or malformed text throws JSONException and stops the loop, which
				// keeps the entries already added.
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
					 allList.add(new NTDepoObj(aBranch));
				 }
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		
		}
		
		// The list is built whenever a response arrived, even one that failed part-way, so the
		// rate types read before the failure are still shown.
		if(result!=null){
			showList(allList);
		}
		
	}

	@Override
	public void initUI() {
		super.initUI();
		mPage.setMenuTitle("台幣存款利率表(年利率)");
		mPage.setHeadLeftButton("返回");
		setOnHeadBtnClickListener(this);
		
		
	}
	@Override
	public void OnHeadBtnClick(View btn) {
		
		Util.Log("ServerPage.OnHeadBtnClick "+btn.getId());
		switch(btn.getId()) {
			// Id 1000003 builds a FinancialRatioPage on the same MainPage; any other id does
			// nothing.
			case 1000003:
				new FinancialRatioPage( mPage);
				break;
		}
	}
	
	/**
		整理RateType
	**/
	public void showList(Vector allFundComp) {
		
		// Reads the allList field, not its parameter. Deduplication is a linear scan of showed for
		// each entry, so n entries with k distinct types cost about n*k string comparisons.
		try {
		
			/**
			 * collect each RateType once
			 */
			for(int i=0;i<allList.size();i++){
				
				boolean notShow = true; 
				NTDepoObj dObj = (NTDepoObj) allList.elementAt(i);
				
				String key = dObj.RateType;
				if(showed.size()>0){
					for(int j=0;j<showed.size();j++){
						
						String compKey = (String) showed.elementAt(j);
						if(key.equals(compKey)){
							notShow = false; 
							break;
						}
					}
				}
				
				if(notShow){

					Util.Log("NtDepoRatio:"+key);
					showed.add(key);
					
				}
			
			}
			
			
			Vector readshowed = new Vector();
			for(int j=0;j<showed.size();j++){
				
				String compKey = (String) showed.elementAt(j);
				readshowed.add(compKey +"\u3000\t >");
				
			}
			
			
			LinearLayout temp = mPage.getContentUI();
			final ImageListView list = new ImageListView(mPage); 
			list.setTextSize(Configuration.mBodySize);
			// Padding is multiplyWithDensity(10) on the left, right and bottom, and 0 on top.
			list.setPadding(Util.multiplyWithDensity(0x0a), 0x00, Util.multiplyWithDensity(0x0a), Util.multiplyWithDensity(0x0a));
			String [] itemStr = new String[readshowed.size()];
			readshowed.copyInto(itemStr);
			list.setTexts(itemStr);
			
		    list.setOnItemClickListener(this);
		    // If an exception occurs earlier in the try block, it is printed and the list is never
		    // added to the content area.
		    temp.addView(list);
		    
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns the trimmed input unchanged as soon as any character is not an ASCII digit or a dot.
	 * Otherwise it reparses the text as a double and appends a percent sign. Examples: " 1.250 "
	 * gives "1.25%", "5" gives "5.0%", and "-0.5" comes back as "-0.5" because '-' fails the
	 * check. An empty string skips every branch and returns "%". A lone "." throws
	 * NumberFormatException, which is caught and leaves "%". Callers must not pass null, since
	 * trim runs before the null check.
	 */
	public static String numberFormat(String value){
		String trimmed = value.trim();
		
		for(int i=0;i<trimmed.length();i++){
			
			char c =  trimmed.charAt(i);
			Util.Log("Chat c="+c);
			
			// 0x30 to 0x39 are the ASCII digits 0-9 and 0x2e is the dot.
			if(c >= 0x30 && c <= 0x39 || c == 0x2e){
			}else{
				return trimmed;
			}
			
			
		}
		
		String reStr = "";
		String sign = "";
		if(trimmed!=null){
			if(trimmed.length() > 0){
				String temp= trimmed.substring(0, 1) ;
				if(temp.equals("+") || temp.equals("-")){
					sign = temp;
				}else{
					sign = "";
				}
			}
			
			try{
			
				if(sign.length()>0){
					
					if(trimmed.substring(1).length()>0){
						Util.Log("A="+trimmed.substring(1));
						double dou = Double.parseDouble(trimmed.substring(1));
						reStr = Double.toString(dou);
					}else{
						reStr =  "";
					}
				}else{
					
					if(trimmed.length()>0){
						Util.Log("B="+trimmed.substring(1));
						double dou = Double.parseDouble(trimmed);
						reStr =  Double.toString(dou);
					}else{
						reStr = "";
					}
				}
			
			}catch(Exception e){
				e.printStackTrace();
			}
		}else{
			reStr = "";
		}
		
		return sign+reStr+"%";
	}

	/**
	 * index is a position in showed. Builds a TableLayout with a title row, the rows for that rate
	 * type and a query-time footer, wraps it in a ScrollView and shows it. The single button has
	 * an empty handler, so pressing it just closes the dialog.
	 */
	public void showDialog(int index) {
		
	    AlertDialog.Builder loginDialog = new AlertDialog.Builder(mPage);
	    TableLayout table=new TableLayout(mPage);
	    TableRow row=new TableRow(mPage);
	    
	    TextView tv=new TextView(mPage);
	    tv.setGravity(Gravity.CENTER);
	    tv.setTextColor(Color.WHITE);
	    tv.setText((String) showed.elementAt(index));
	    tv.setTextSize(Configuration.subTitSize);
	    // The title cell is mPage.width-30 wide and multiplyWithDensity(50) high.
	    row.addView(tv,mPage.width-30, Util.multiplyWithDensity(50));
		     
	    table.addView(row);
	    
	    
	    TableRow row1,row2;
	    LinearLayout ll,ll1;
	    TextView tv1,tv2;
	    String t= (String) showed.elementAt(index);
	    Util.Log("t="+t);
	    t = t.trim();
	    // Types in this list get one row per entry showing only the dynamic rate, passed through
	    // numberFormat. The test uses the trimmed type, while the row filter below compares the
	    // untrimmed showed value with RateType.
	    if(t.equals("支票存款") || t.equals("活期存款")|| t.equals("活期儲蓄存款") || t.equals("活期儲蓄存款") || t.equals("學生生涯綜合存款") || t.equals("企業薪資轉帳活期儲蓄存款 \n100萬元(含)以下") || t.equals("企業薪資轉帳活期儲蓄存款 \n100萬元以上") || t.equals("證券戶活期儲蓄存款")){
			for(int i=0;i< allList.size();i++){
				NTDepoObj dObj = (NTDepoObj) allList.elementAt(i);
				if(dObj.RateType.equals((String) showed.elementAt(index))){
			    	row1=new TableRow(mPage);
			    	ll=new LinearLayout(mPage);
					ll.setGravity(Gravity.CENTER);
					tv1=new TextView(mPage);
					tv1.setTextColor(Color.WHITE);
					tv1.setGravity(Gravity.CENTER);
					// Two equal columns; with mPage.width 720 each is (720-40)/2 = 340.
					tv1.setWidth((mPage.width-40)/2);
					tv1.setTextSize(Configuration.bodySize);
					tv1.setText("機動利率：");
					ll.addView(tv1);
				
					tv2=new TextView(mPage);
					tv2.setTextColor(Color.WHITE);
					tv2.setGravity(Gravity.CENTER);
					tv2.setWidth((mPage.width-40)/2);
					tv2.setTextSize(Configuration.bodySize);
					tv2.setText(numberFormat(dObj.DynamicRate));
					ll.addView(tv2);
					row1.addView(ll);
					
				    table.addView(row1);
				}
			}
	    }else{
	    
		    
		    // Every other type gets a three-column header for period, fixed rate and dynamic rate.
		    // Each column is (width-40)/3 wide, so width 720 gives 680/3 = 226 with integer
		    // division.
		    row1=new TableRow(mPage);
		    ll=new LinearLayout(mPage);
			ll.setGravity(Gravity.CENTER);
			tv1=new TextView(mPage);
			tv1.setTextColor(Color.WHITE);
			tv1.setGravity(Gravity.CENTER);
			tv1.setWidth((mPage.width-40)/3);
			tv1.setTextSize(Configuration.bodySize);
			tv1.setText("期間");
			ll.addView(tv1);
			
			tv2=new TextView(mPage);
			tv2.setTextColor(Color.WHITE);
			tv2.setGravity(Gravity.CENTER);
			tv2.setWidth((mPage.width-40)/3);
			tv2.setTextSize(Configuration.bodySize);
			tv2.setText("固定利率%");
			ll.addView(tv2);
			
			TextView tv3;
			tv3=new TextView(mPage);
			tv3.setTextColor(Color.WHITE);
			tv3.setGravity(Gravity.CENTER);
			tv3.setWidth((mPage.width-40)/3);
			tv3.setTextSize(Configuration.bodySize);
			tv3.setText("機動利率%");
			ll.addView(tv3);
			row1.addView(ll);
			
			table.addView(row1);
			
		    
			 // One row per matching entry in response order, showing Cycle, FixedRate and
			 // DynamicRate as received, without numberFormat.
			 for(int i=0;i< allList.size();i++){
				 NTDepoObj dObj = (NTDepoObj) allList.elementAt(i);
				 	if(dObj.RateType.equals((String) showed.elementAt(index))){
					 
						row2=new TableRow(mPage);
						ll1=new LinearLayout(mPage);
						ll1.setGravity(Gravity.CENTER);
						TextView tv4,tv5,tv6;
						tv4=new TextView(mPage);
						tv4.setTextColor(Color.WHITE);
						tv4.setGravity(Gravity.CENTER);
						tv4.setWidth((mPage.width-40)/3);
						tv4.setTextSize(Configuration.mBodySize);
						tv4.setText(dObj.Cycle);
						ll1.addView(tv4);
						
						tv5=new TextView(mPage);
						tv5.setTextColor(Color.WHITE);
						tv5.setGravity(Gravity.CENTER);
						tv5.setWidth((mPage.width-40)/3);			
						tv5.setTextSize(Configuration.bodySize);
						tv5.setText(dObj.FixedRate);
						ll1.addView(tv5);
						
						tv6=new TextView(mPage);
						tv6.setTextColor(Color.WHITE);
						tv6.setGravity(Gravity.CENTER);
						tv6.setWidth((mPage.width-40)/3);			
						tv6.setTextSize(Configuration.bodySize);
						tv6.setText(dObj.DynamicRate);
						ll1.addView(tv6);
						
						row2.addView(ll1);
				    
						table.addView(row2);
				 	}
		 }
	    
	    }
	    
	    ScrollView s=new ScrollView(mPage);
	    s.addView(table);

	    // The footer row goes into the same table after it was put in the ScrollView, so it
	    // scrolls with the rate rows.
	    row1=new TableRow(mPage);

    	ll=new LinearLayout(mPage);
		
		
		tv1=new TextView(mPage);
		tv1.setTextSize(Configuration.bodySize);
		tv1.setTextColor(Color.GRAY);
		tv1.setPadding(0, 0,0, 0);
		tv1.setGravity(Gravity.CENTER);
		tv1.setWidth(mPage.width);
		tv1.setText("查詢時間： "+ Util.parseVDate(vDate)+"　"+ Util.parseVTime(vTime)+" ");

		ll.addView(tv1);
		
		row1.addView(ll);
	    table.addView(row1);
	    
	    loginDialog.setView(s);
	
	    loginDialog.setPositiveButton("確定", new DialogInterface.OnClickListener() {  
	    	
		    public void onClick(DialogInterface dialog, int whichButton) {  
		    	
		    	
		    }  
		});
	
	    loginDialog.show();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Util.Log((String) showed.elementAt(position));
		
		
		 // position indexes showed directly. This works because the list labels were built from
		 // showed in the same order.
		 showDialog(position);
	}
}
