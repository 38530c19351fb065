/*
 * Fetches reference exchange rates between foreign currencies and shows them as a table. The
 * constructor starts a tagged download. onReceiveHtmlSuccess picks the reply by its tag, stores
 * the rate array and the update time in fields, then calls buildUI. buildUI lays out a header row,
 * one row per currency, the update time and a fixed notice in a scroll view added to the page
 * content. The header back button restores the last page on the shared page stack.
 */
package com.weltero.mobilebank.page;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.weltero.android.ui.ImageListView;
import com.weltero.android.util.Util;
import com.weltero.mobilebank.Configuration;
import com.weltero.mobilebank.DataModel.TransactionNTToForeignData;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

public class AccountTransactionForeignToForeignTransferRatePage extends DefaultPage{
	
	private ImageListView m_listView;
	private Vector<JSONObject> m_vJsonObjContent = new Vector<JSONObject>();
	/**
	 * Rate entries, each read for CUR_ENAME, BRATS and SRATS; stays null until a reply parses.
	 */
	protected JSONArray m_jsonAryDic;
	private String updtime="";
	TransactionNTToForeignData m_transactionData = new TransactionNTToForeignData();
	
	public AccountTransactionForeignToForeignTransferRatePage(MainPage mPage) {
		super(mPage);
		// The second token is the tag that onReceiveHtmlSuccess compares to recognise this reply.
		String[] tokens = { Configuration.URL_EXCHG_FORE_RATE ,"exchgForeRate"};
		new DefaultPage.DownloadHtmlWithTag().execute(tokens);
	}

	protected void onReceiveHtmlSuccess(String strTag, String strResult) {
		
		super.onReceiveHtmlSuccess(strTag, strResult);
		
		if (strTag.equals("exchgForeRate")) {
			try {
				JSONObject jObj = new JSONObject(strResult);
				JSONObject resObj = new JSONObject(jObj.getString("Result"));
				
				String rt = resObj.getString("rt");
				String msg = resObj.getString("msg");
				// A non-success code only shows the message; parsing still goes on, and any
				// exception from it is caught below.
				if (!rt.equals("0000")) {
					Util.showMsgConfirm(mPage,msg);
				}
				 JSONObject msgObj = new JSONObject(resObj.getString("msg"));
				 m_jsonAryDic = msgObj.getJSONArray("msgArray");
				 updtime = msgObj.getString("UPDTIME");
				 
			} catch (Exception e) {
				e.printStackTrace();				
			}
			// buildUI runs whether or not parsing succeeded. With m_jsonAryDic still null, the
			// loop throws and buildUI's own catch prints it, so the layout built so far is never
			// attached to the page.
			buildUI();
		}
		
	}
	
	@Override
	public void initUI() {
		super.initUI();		
		mPage.setMenuTitle("本行幣轉參考匯率");
		mPage.setHeadLeftButton("返回");
		setOnHeadBtnClickListener(this);
	}

	/**
	 * Notice shown in red under the table: GBP, EUR, AUD and NZD are quoted as USD per unit, and
	 * all other currencies as units per USD.
	 */
	public static String msgStr = "注意事項:"+
		"\n1.GBP英鎊、EUR歐元、AUD澳幣、NZD紐幣採間接報價，即以若干美金來表示每一單位外國貨幣的價格。(例如GBP/USD=1.6746，即1GBP=1.6476USD)"+
		"\n2.除以上四種幣別，其餘幣別皆採直接報價，即1美元折合若干外國貨幣。(例如USD/JPY=81.94，即1USD=81.94JPY)";
	
	private void buildUI(){
		try {
			ScrollView s = new ScrollView(mPage);
			ScrollView m_scrollViewMain = new ScrollView(mPage);
			
			m_scrollViewMain.setPadding(0, 0, 0, 0);
			
			LinearLayout temp = new LinearLayout(mPage);
			temp.setOrientation(LinearLayout.VERTICAL);
			
			// Header row: currency, buying rate, selling rate
			LinearLayout titleLin = new LinearLayout(mPage);
			titleLin.setPadding(0, 0, 0, 0);
			TextView t1 = new TextView(mPage);
			t1.setText("幣別");
			t1.setGravity(Gravity.CENTER);
			t1.setTextColor(Color.BLACK);
			t1.setTextSize(18);
			// Columns take 2/8, 3/8 and 3/8 of the page width with integer division. A width of
			// 480 gives 120, 180 and 180, filling it exactly, while a width of 484 gives the same
			// widths and leaves 4 pixels.
			t1.setWidth(mPage.width/8*2);
			titleLin.addView(t1);
			
			int i=mPage.width/3;
			TextView t2 = new TextView(mPage);
			t2.setPadding(0, 0, 0, 0);
			t2.setText("參考買入匯率");
			t2.setGravity(Gravity.CENTER);
			t2.setTextColor(Color.BLACK);
			t2.setTextSize(18);
			t2.setWidth(mPage.width/8*3);
			titleLin.addView(t2);
			
			TextView t3 = new TextView(mPage);
			t3.setPadding(0, 0, 0, 0);
			t3.setTextColor(Color.BLACK);
			t3.setWidth(mPage.width/8*3);
			t3.setText("參考賣出匯率");
			t3.setGravity(Gravity.CENTER);
			t3.setTextSize(18);
			titleLin.addView(t3);
			

			temp.addView(titleLin);
			
			for(int i1=0;i1<m_jsonAryDic.length();i1++)
			{
				JSONObject acnt = m_jsonAryDic.getJSONObject(i1);
				
				String arStrENAME = acnt.getString("CUR_ENAME");
				// Values are read sell-first, but each row is added as name, buy, sell to match
				// the header order.
				String arStrSRATS = acnt.getString("SRATS"); 
				String arStrBRATS = acnt.getString("BRATS");
				
				LinearLayout content = new LinearLayout(mPage);
				
				TextView ENAME = new TextView(mPage);
				ENAME.setText(arStrENAME);
				ENAME.setGravity(Gravity.CENTER);
				ENAME.setTextColor(Color.BLACK);
				ENAME.setTextSize(18);
				ENAME.setWidth(mPage.width/8*2);
				// Every data cell is a twentieth of the page height tall; header cells keep their
				// natural height.
				ENAME.setHeight(mPage.height/20);
				content.addView(ENAME);
				
				TextView BRATS = new TextView(mPage);
				BRATS.setPadding(0, 0, 0, 0);
				BRATS.setTextColor(Color.BLACK);
				BRATS.setWidth(mPage.width/8*3);
				BRATS.setHeight(mPage.height/20);
				BRATS.setText(arStrBRATS);
				BRATS.setGravity(Gravity.CENTER);
				BRATS.setTextSize(18);
				content.addView(BRATS);
				
				TextView SRATS = new TextView(mPage);
				SRATS.setPadding(0, 0, 0, 0);
				SRATS.setText(arStrSRATS);
				SRATS.setGravity(Gravity.CENTER);
				SRATS.setTextColor(Color.BLACK);
				SRATS.setTextSize(18);
				SRATS.setWidth(mPage.width/8*3);
				SRATS.setHeight(mPage.height/20);
				content.addView(SRATS);
				
				temp.addView(content);
			}
			
			TextView TIME_DATE = new TextView(mPage);
			TIME_DATE.setTextColor(Color.BLACK);
			TIME_DATE.setText("查詢時間："+updtime);
			TIME_DATE.setTextSize(18);
			TIME_DATE.setWidth(mPage.width/8*3);
			TIME_DATE.setGravity(Gravity.CENTER);
			temp.addView(TIME_DATE);
			TextView tvMsg = new TextView(mPage);
			tvMsg.setPadding(10,0,10,0);
			tvMsg.setText(msgStr);
			tvMsg.setTextColor(Color.RED);
			temp.addView(tvMsg);


			m_scrollViewMain.addView(temp);
			LinearLayout temp2=mPage.getContentUI();
			temp2.addView(m_scrollViewMain);
		} catch (Exception e) {
			e.printStackTrace();
		}	
	}
	
	@Override
	public void OnHeadBtnClick(View btn) {
		switch (btn.getId()) {
		case 1000003:
			// Expects at least one page on the stack, since the last index is read directly.
			restorePage(Configuration.DEFAULT_PAGE_STACK.get(Configuration.DEFAULT_PAGE_STACK.size()-1));
			break;
		}
	}
}
