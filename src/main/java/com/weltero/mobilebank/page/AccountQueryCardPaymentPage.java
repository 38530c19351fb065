/*
 * Shows one credit card bill. The constructor sends cust_bri, bill_flag and bill_date as query
 * parameters to Configuration.accountQueryCardList. setUrlResult parses detArray into a single
 * overview block and each msgArray element into a transaction row. It clears the content area and
 * rebuilds it as a ScrollView holding a heading and list for each part. changeView lets the user
 * pick another bill period and sends the same request again, reusing the stored cust_bri.
 */
package com.weltero.mobilebank.page;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.weltero.android.ui.ImageListView;
import com.weltero.android.util.Util;
import com.weltero.mobilebank.Configuration;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

public class AccountQueryCardPaymentPage extends DefaultPage implements AdapterView.OnItemClickListener{
	private Vector acntList = new Vector();
	/**
	 * Kept so that changeView can repeat the query for the same customer.
	 */
	private String cust_bri = "";

	public AccountQueryCardPaymentPage(MainPage mPage, String cust_bri, String bill_flag, String bill_date) {
		super(mPage);
		this.cust_bri = cust_bri;
		mPage.setMenuTitle("本期帳單");
		if( MainPage.CARD_CODE.equals("0") ) {
			Util.showMsgConfirm(mPage, "您無本行信用卡\n若需申請或查詢本行信用卡相關優惠，請至全球官網查詢，謝謝。");
		}else {
			// The parameters are concatenated without encoding, so values containing & or = would
			// change the query.
			new DownloadHtml().execute(Configuration.accountQueryCardList + "cust_bri="+cust_bri+"&bill_flag="+bill_flag+"&bill_date="+bill_date);
		}
	}

	public void setUrlResult(String result) {
		String rt;
		String msg;
		JSONObject resObj;
		JSONObject msgObj;
		Vector tempVec0 = new Vector();
		Vector tempVec = new Vector();
		
		if (result != null) {
			try {
				JSONObject jObj = new JSONObject(result);
				resObj = new JSONObject(jObj.getString("Result"));
				
				rt = resObj.getString("rt");
				// msg is read before rt is checked, so a response without msg fails even on
				// success; the catch then builds empty lists.
				msg = resObj.getString("msg");
				if ( !rt.equals("0000") ) {
					Util.showMsgConfirm(mPage, msg);
					return;
				}	
				
				msgObj = new JSONObject(resObj.getString("msg"));
    			JSONArray msgArray = msgObj.getJSONArray("msgArray");
    			// Both arrays are fetched before either loop, so a missing detArray stops parsing
    			// before any transaction row is added.
    			JSONArray detArray = msgObj.getJSONArray("detArray");
    			for(int i=0; i < msgArray.length(); i++) {
    				JSONArray dataArray = msgArray.getJSONArray(i);
    				String str = "";
    				for(int j=0; j < dataArray.length(); j++) {
    					JSONObject obj = dataArray.getJSONObject(j);
        				str+= obj.getString("key") + ":" + obj.getString("value") + "\n";
					}
    				Util.Log(str);
    				tempVec.add(str);
    			}
				String str = "";
				// All detArray pairs are joined into one string, so a parsed response always
				// yields exactly one overview entry, empty if detArray is empty.
				for(int j=0; j < detArray.length(); j++) {
					JSONObject obj = detArray.getJSONObject(j);
    				str+= obj.getString("key") + ":" + obj.getString("value") + "\n";
				}
				Util.Log("CardList: "+str);
				tempVec0.add(str);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		 
		// initUI runs again here so the header buttons are set up for the rebuilt view.
		initUI();

		String tempStr0[] = new String[tempVec0.size()];
		tempVec0.copyInto(tempStr0);
		LinearLayout temp1 = mPage.getContentUI();
		// Removing the old views lets a new query from changeView replace the previous bill
		// instead of stacking below it.
		temp1.removeAllViews();
		
		ScrollView s = new ScrollView(mPage);
		s.setPadding(Util.multiplyWithDensity(10), 0, Util.multiplyWithDensity(10), Util.multiplyWithDensity(10));
		LinearLayout temp = new LinearLayout(mPage); 
		temp.setOrientation(LinearLayout.VERTICAL);
		
		TextView tv = new TextView(mPage);
		tv.setTextSize(Configuration.subTitSize);
		tv.setTextColor(Color.BLUE);
		tv.setText("帳單總覽");
		temp.addView(tv, mPage.width, Util.multiplyWithDensity(Configuration.subTitSize+5));

		ImageListView list0 = new ImageListView(mPage);
		list0.setHeight(Configuration.subTitSize*4);
		list0.setPadding(Util.multiplyWithDensity(15), 0, Util.multiplyWithDensity(15), Util.multiplyWithDensity(10) );
		list0.setTextSize(Configuration.subTitSize);
		list0.setTexts(tempStr0);
		// The list height grows with the entry count: with subTitSize 10 and one overview entry,
		// this is multiplyWithDensity(1*50+5) = multiplyWithDensity(55).
		temp.addView(list0, mPage.width-30, Util.multiplyWithDensity(tempStr0.length*(Configuration.subTitSize*5)+5));
		
		TextView tv1 = new TextView(mPage);
		tv1.setTextSize(Configuration.subTitSize);
		tv1.setTextColor(Color.BLUE);
		tv1.setText("交易明細");
		temp.addView(tv1, mPage.width, Util.multiplyWithDensity(Configuration.subTitSize+5));
		
		String tempStr[] = new String[tempVec.size()];
		tempVec.copyInto(tempStr);
		ImageListView list = new ImageListView(mPage);
		list.setHeight(Configuration.subTitSize*10);
		list.setPadding(Util.multiplyWithDensity(15), 0, Util.multiplyWithDensity(15), Util.multiplyWithDensity(10) );
		list.setTextSize(Configuration.subTitSize);
		list.setTexts(tempStr);
		list.setOnItemClickListener(this);
		// Each transaction row reserves subTitSize*10 before scaling; two rows at subTitSize 10
		// give multiplyWithDensity(205).
		temp.addView(list, mPage.width-30, Util.multiplyWithDensity(tempStr.length*(Configuration.subTitSize*10)+5));
		
		// The container's height is the sum of the four child heights computed above, so any
		// change to a child height must also be made here.
		s.addView(temp, mPage.width, 
				Util.multiplyWithDensity(Configuration.subTitSize+5)+ //帳單總覽
				Util.multiplyWithDensity(tempStr0.length*(Configuration.subTitSize*5)+5)+
				Util.multiplyWithDensity(Configuration.subTitSize+5)+ //交易明細
				Util.multiplyWithDensity(tempStr.length*(Configuration.subTitSize*10)+5) );
		temp1.addView(s);
		// The notice depends only on the transaction rows, so it appears even when the overview
		// has content.
		if( tempVec.size() == 0 ) {
			Util.showMsgConfirm(mPage, "目前查無信用卡明細");
		}
	}


	@Override
	public void initUI() {
		super.initUI();

		mPage.setHeadLeftButton("返回");
		mPage.setHeadRightButton("功能");

		setOnHeadBtnClickListener(this);
	}


	@Override
	public void OnHeadBtnClick(View btn) {
		switch (btn.getId()) {
    	case 1000003:
    		new AccountMenuPage(mPage);
    		break;
    	case 1000005:
    		changeView();
    		break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}
    
    public void changeView(){
    	//bill_flag: 帳單類型: '1': 本期帳單 / '2': 未寄帳單
    	//bill_date: 帳單日期: '24': 本期帳單 / '23': 上期帳單 / '22': 上上期帳單
		final CharSequence[] items = {"未寄帳單", "本期帳單", "上期帳單", "上上期帳單"};
		AlertDialog.Builder builder = new AlertDialog.Builder(mPage);
		builder.setTitle("請選擇");
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		builder.setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {
				String bill_flag = "";
				String bill_date = "";
				switch(item){
				case 0:
					bill_flag = "2";
					bill_date = "24";
					break;
				case 1:
					bill_flag = "1";
					bill_date = "24";
					break;
				case 2:
					bill_flag = "1";
					bill_date = "23";
					break;
				case 3:
					bill_flag = "1";
					bill_date = "22";
					break;
				}
				// The title becomes the chosen label before the request is sent, so it stays
				// changed even if the request fails.
				mPage.setMenuTitle(items[item].toString());
				new DownloadHtml().execute(Configuration.accountQueryCardList + "cust_bri="+cust_bri+"&bill_flag="+bill_flag+"&bill_date="+bill_date);
			}
		});
		AlertDialog alert = builder.create();
		alert.show();
	}
}
