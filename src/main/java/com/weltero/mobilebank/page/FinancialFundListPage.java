/*
 * Fetches the funds for one code over HTTPS on a background thread, parses the Result, msg and
 * msgArray levels of the JSON reply into FundObj entries, and shows them as a list with prices and
 * a net-value date. The constructors store code, and optionally type, and then start the fetch at
 * once. The parsed vector allFundList is shared by three parts: the list builder, the row-tap
 * handler, which indexes it by position, and onClick, which looks a fund up by the code in a view
 * tag. Row taps and INFO tags open the fund detail page. NEW and WEEKLY tags show a table dialog
 * built from the fund's daily or weekly array.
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

import com.weltero.android.ui.OneTwoListView;
import com.weltero.android.util.Util;
import com.weltero.mobilebank.Configuration;
import com.weltero.mobilebank.FundObj;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FinancialFundListPage extends DefaultPage implements AdapterView.OnItemClickListener{

	/**
	 * Stays null when the two-argument constructor is used; it picks the page the back action
	 * returns to and is passed on to detail pages.
	 */
	private String type=null;
	/**
	 * Filled in the same order that showFundList builds rows, so a row position is also an index
	 * into this vector.
	 */
	private Vector allFundList;
	/**
	 * Appended directly to the query URL, e.g. prefix + "A1".
	 */
	private String code="";

	public FinancialFundListPage(MainPage mPage, String code) {
		super(mPage);
		this.code = code;
		Util.Log("FinancialFundListPage");
		getFundListData();
	}

	public FinancialFundListPage(MainPage mPage, String code, String type) {
		super(mPage);
		this.type=type;
		this.code = code;
		Util.Log("FinancialFundListPage");
		getFundListData();
	}

	/**
	 * Runs from the constructor: the list is read on a thread of its own and always built back on
	 * the UI thread. A null response gives an empty list. A JSON error keeps the funds parsed before it.
	 */
	public void getFundListData() {

		// A new vector on each call keeps entries from an earlier fetch out of this one.
		allFundList = new Vector();
		
		final String findFundComList = Configuration.finFundQueryComList;
		// The list is read on a thread of its own, as the UI thread may not wait on the network,
		// and is shown back on m_handler.
		showLoading();
		new Thread(new Runnable() {
			public void run() {
				final String result = Util.getSSLHtml(findFundComList+code);
				// Parsing and list building run in the posted runnable, so allFundList is written
				// and read on the UI thread only.
				m_handler.post(new Runnable() {
					public void run() {
						// Loading is closed before parsing, so it also goes away on a null reply
						// or a JSON error.
						closeLoading();
						try {
							System.out.println(result);
							if(result != null) {
								JSONObject jObj = new JSONObject(result);
								// Result and msg are each read as a string and parsed again into
								// an object before the next level is read.
								JSONObject resObj = new JSONObject(jObj.getString("Result"));
								JSONObject msgObj = new JSONObject(resObj.getString("msg"));
								Util.Log("msgArray length:"+msgObj.length());
								Util.Log("msgArray length:"+msgObj);
								JSONArray msgArray = msgObj.getJSONArray("msgArray");
				
								Util.Log("====================");
								for(int j=0;j<msgArray.length();j++) {
									JSONObject aBranch = msgArray.getJSONObject(j);
									JSONArray nameArray = aBranch.names();
									aBranch.toJSONArray(nameArray);
    				
									// Each element of msgArray becomes one FundObj, in array
									// order.
									allFundList.add(new FundObj(aBranch));
								}
							} 
						} catch(JSONException e) {
							e.printStackTrace();
						}

						// Sits outside the try, so a JSON error part-way still shows the funds
						// parsed so far, and a null reply shows an empty list.
						showFundList(allFundList);
					}
				});
			}
		}).start();
	}

	@Override
	public void initUI() {
		super.initUI();
		mPage.setMenuTitle("基金列表");
		mPage.setHeadLeftButton("返回");
		setOnHeadBtnClickListener(this);
	}

	@Override
	public void OnHeadBtnClick(View btn) {
		Util.Log("ServerPage.OnHeadBtnClick "+btn.getId());
		// Id 1000003 is the return action; 1000005 only logs.
		switch(btn.getId()) {
		case 1000003:
			// A null type means the two-argument constructor was used, as the code-search dialog
			// does, so the return goes to the fund menu; otherwise it goes to the company page for
			// the same type.
			if (type==null) {
				new FinancialFundPage(mPage);
			} else {
				new FinancialFundCompPage(mPage, type);				
			}
			break;
		case 1000005:
			Util.Log("headRightButton");
			break;
		default:
			break;
		}
		
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Util.Log("ServicePhonePage.onItemClick "+view.getTag());
		// Only the default case exists, so every tapped row opens the detail page for the fund at
		// that position.
		switch(view.getId()) {
		default:
			new FinancialFundInfoPage(mPage, ((FundObj) allFundList.elementAt(position)).code, type);
			break;
		}
	}
	
   	/**
   	 * Builds five parallel arrays with one entry per fund, where index i describes the same fund
   	 * in each array, then adds the list and a note below it.
   	 */
   	public void showFundList(Vector allFundComp) {
		int[] eventId = new int[allFundComp.size()];
		String[] name = new String[allFundComp.size()];
		String[] text1 = new String[allFundComp.size()];
		String[] text2 = new String[allFundComp.size()];
		String[] tag = new String[allFundComp.size()];
			
		for(int i=0;i<allFundComp.size();i++) {
			FundObj aFund = (FundObj)allFundComp.elementAt(i);
			eventId[i] = -1;
			// E.g. code "A1" and name "X" give the title "[A1]X".
			name[i] = "["+aFund.code+"]"+aFund.zh_name;
			// BUYPRICE goes under the first label and SELLPRICE under the second, each prefixed
			// with ccd_zh_name.
			text1[i] = "贖回價格： "+aFund.ccd_zh_name+" "+aFund.BUYPRICE+"\n申購價格： "+aFund.ccd_zh_name+" "+aFund.SELLPRICE;
			text2[i] = "淨值日期："+aFund.UPDATEDATE;
			tag[i] = aFund.code;
		}

		LinearLayout temp = mPage.getContentUI();
		OneTwoListView list = new OneTwoListView(mPage);
		list.setTextOtherColor(Color.BLACK);
		list.setPadding(Util.multiplyWithDensity(10),Util.multiplyWithDensity(20),Util.multiplyWithDensity(10),Util.multiplyWithDensity(10));
		list.setEventId(eventId);
		list.setTexts(name);
		list.setTexts1(text1);
		list.setTexts2(text2);
		list.setTag(tag);
		list.setOnItemClickListener(this);
		// The list takes the full width and the height less 150 density-scaled pixels, which
		// leaves room for the note added below it.
		temp.addView(list, mPage.width, mPage.height - Util.multiplyWithDensity(150));
		
		TextView tv = new TextView(mPage);
		tv.setTextSize(Configuration.bodySize-4);
		tv.setTextColor(Color.GRAY);
		tv.setGravity(Gravity.CENTER);
		tv.setMaxWidth(mPage.width-60);
		tv.setMaxLines(2);
		String tvTxt = "有關商品資訊、報酬及投資風險等相關注意事項，"+
				"請點選此連結瀏覽。";
		tv.setText(tvTxt);
		temp.addView(tv);
	}

	public void onClick(View v) {
		
		super.onClick(v);
		
		if (v.getTag()==null) return;
		
		// Tags must hold a colon after at least one character, e.g. "A1:NEW" splits into
		// ["A1","NEW"]; a tag starting with ":" is ignored.
		if (((String)v.getTag()).indexOf(":")<=0) return;
		String[] arr = ((String)v.getTag()).split(":");
		// INFO opens the detail page straight from the tag's code, even when that fund is not in
		// allFundList.
		if (arr[1].equals("INFO")) {
			Util.Log((String)v.getTag());
			new FinancialFundInfoPage(mPage,arr[0],type);
			return;
		}

		// Linear search by code; the first match ends the method whether or not the action is
		// known, and no match does nothing.
		for(int i=0;i<allFundList.size();i++) {
			FundObj aFund = (FundObj)allFundList.elementAt(i);
			if (aFund.code.equals(arr[0])) {
				if (arr[1].equals("NEW")) {
					showDialog("["+aFund.code+"]"+aFund.zh_name,aFund.daily);
				} else if (arr[1].equals("WEEKLY")) {
					showDialog("["+aFund.code+"]"+aFund.zh_name,aFund.weekly);
				} 
				return;
			}
		}

	}

	/**
	 * The table has a title row, a header row of two labels each a third of the width wide, and
	 * then one row per object in data.
	 */
	public void showDialog(String title, JSONArray data) {

     	AlertDialog.Builder loginDialog = new AlertDialog.Builder(mPage);
        TableLayout table = new TableLayout(mPage);
        TableRow row = new TableRow(mPage);
        TextView tv = new TextView(mPage);
        tv.setTextColor(Color.WHITE);
        tv.setText(title);
        tv.setTextSize(tv.getTextSize()+8);
        row.addView(tv);
        table.addView(row);
        TableRow row1 = new TableRow(mPage);
        LinearLayout ll = new LinearLayout(mPage);
        ll.setGravity(Gravity.CENTER);
        TextView tv1 = new TextView(mPage);
        tv1.setTextColor(Color.WHITE);
        tv1.setGravity(Gravity.CENTER);
        tv1.setWidth(mPage.width/3);

        tv1.setTextSize(tv1.getTextSize()+4);

        tv1.setText("淨值日期");
        ll.addView(tv1);
        TextView tv2 = new TextView(mPage);
        tv2.setTextColor(Color.WHITE);
        tv2.setGravity(Gravity.CENTER);
        tv2.setWidth(mPage.width/3);

        tv2.setTextSize(tv2.getTextSize()+4);

        tv2.setText("參考淨值");
        ll.addView(tv2);
        row1.addView(ll);
        table.addView(row1);
		int i=0;
		try {
			for(i=0;i<data.length();i++) {
				JSONObject aBranch = data.getJSONObject(i);
				JSONArray nameArray = aBranch.names();
				JSONArray valArray = aBranch.toJSONArray(nameArray);
				TableRow row2 = new TableRow(mPage);
				LinearLayout ll1 = new LinearLayout(mPage);
				ll1.setGravity(Gravity.CENTER);
				// Values are added in reverse of their names() order, e.g. names [a, b] give a row
				// showing b then a.
				for(int j=valArray.length()-1;j>=0;j--) {
					TextView tv3 = new TextView(mPage);
					tv3.setTextColor(Color.WHITE);
					tv3.setGravity(Gravity.CENTER);
					tv3.setWidth(mPage.width/3);

					tv3.setTextSize(tv3.getTextSize()+4);

					tv3.setText(valArray.getString(j));
					ll1.addView(tv3);
				}
				row2.addView(ll1);
				table.addView(row2);
			}
		} catch(Exception e) {
			e.printStackTrace();
		}

		ScrollView s = new ScrollView(mPage);
		s.addView(table);
		loginDialog.setView(s);
       	// The button has an empty handler, so it only closes the dialog.
       	loginDialog.setPositiveButton("確定", new DialogInterface.OnClickListener() {
           	public void onClick(DialogInterface dialog, int whichButton) {
           	}
       	});
       	loginDialog.show();
       	
	}

}
