/*
 * Submits a foreign-to-foreign transfer and shows its outcome. The constructor keeps the earlier
 * check reply and starts a download of the exchange URL with the request message appended.
 * setUrlResult then reads the reply JSON into tab-joined key/value rows, fills an ImageListView
 * with them and adds a confirm button, all in a scroll view placed in the main page's content
 * area. On a success code the rows come from the reply itself; otherwise they state the outcome
 * and the error and repeat the check details. The confirm button and the header back button both
 * clear the shared page stack and open the account menu.
 */
package com.weltero.mobilebank.page;

import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.weltero.android.ui.ImageListView;
import com.weltero.android.util.Util;
import com.weltero.mobilebank.Configuration;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

public class AccountTransactionForeignToForeignTransferDonePage extends DefaultPage {
	private Button confirmBut;
	/**
	 * Raw JSON of the earlier check reply; it is parsed only on the failure path, to list what was
	 * being transferred.
	 */
	private String m_strSellChkResult;
	
	public AccountTransactionForeignToForeignTransferDonePage(MainPage mPage, String reqMsg, String strSellChkResult) {
		super(mPage);
		this.m_strSellChkResult = strSellChkResult;
		new DefaultPage.DownloadHtml().execute(Configuration.URL_EXCHG_FORE_EXC+reqMsg);
		Log.d("Sell Execute", Configuration.URL_EXCHG_FORE_EXC+reqMsg);
	}

	@Override
	public void setUrlResult(String result) {
		Vector<String> tempVec = new Vector<String>();
		ImageListView list = new ImageListView(mPage);
		
		if (result != null) {
			try {
				JSONObject jObj = new JSONObject(result);
				JSONObject resObj = new JSONObject(jObj.getString("Result"));
								
				// "0000" is the success code: the rows come straight from the reply's msgArray.
				if (resObj.getString("rt").equals("0000")) {
					JSONObject msgObj = new JSONObject(resObj.getString("msg"));
					JSONArray msgArray = msgObj.getJSONArray("msgArray");
					
					for (int i = 0; i < msgArray.length(); i++) {
						JSONObject dataArray = msgArray.getJSONObject(i);
						String str = dataArray.getString("key") + "	" + dataArray.getString("value").trim();
						tempVec.add(str);
					}
					
					list.setFirstValueColor(Color.GREEN);
					list.setSecondValueColor(Color.BLUE);
				} else {
					list.setBIsTxDonePage(true);
					Util.showMsgConfirm(mPage,resObj.getString("msg"));
					// Util.bIsTxStatusUnknown decides, from the code and the message, whether the
					// first row says the status is unknown or that the transaction failed.
					if(Util.bIsTxStatusUnknown(resObj.getString("rt"),resObj.getString("msg")))
					{
						
						tempVec.add("交易結果：	交易狀態不明");
					}
					else
					{
						tempVec.add("交易結果：	交易失敗");
					}
					tempVec.add("錯誤訊息：	"+resObj.getString("msg"));
					
					// On failure, also list the details of the checked transaction
					JSONObject innerJObj = new JSONObject(m_strSellChkResult);
					JSONObject innerResObj = new JSONObject(innerJObj.getString("Result"));
					JSONObject innerMsgObj = new JSONObject(innerResObj.getString("msg"));
					JSONArray innerMsgArray = innerMsgObj.getJSONArray("msgArray");
					
					
					for (int i = 0; i < innerMsgArray.length(); i++) {
						JSONObject dataArray = innerMsgArray.getJSONObject(i);
						String str = dataArray.getString("key").trim() + "	" + dataArray.getString("value").trim();
						tempVec.add(str);
					}
					list.setFirstValueColor(Color.RED);
					
					
				}				
			} catch (Exception e) {
				e.printStackTrace();
				// Rows already read stay; a reply read to no row shows the outcome as unknown.
				if (tempVec.isEmpty()) {
					list.setBIsTxDonePage(true);
					tempVec.add("交易結果：	交易狀態不明");
				}
			}
		}
		
		// With a null reply nothing is added, so the list gets zero rows and zero height while the
		// confirm button still shows.
		String[] tempStr = new String[tempVec.size()];
		tempVec.copyInto(tempStr);
		
		ScrollView s = new ScrollView(mPage);
		LinearLayout temp0 = mPage.getContentUI();
		LinearLayout temp = new LinearLayout(mPage);
		temp.setOrientation(LinearLayout.VERTICAL);
		
		list.setPadding(Util.multiplyWithDensity(20), 0, Util.multiplyWithDensity(20), Util.multiplyWithDensity(10));
		list.setTextSize(Configuration.mBodySize);
		list.setTexts(tempStr);
		// Height is 60 density-scaled units per row: for example, 5 rows gives
		// multiplyWithDensity(300).
		temp.addView(list, mPage.width, Util.multiplyWithDensity(tempStr.length*60));
		
		LinearLayout temp1 = new LinearLayout(mPage);
		temp1.setGravity(Gravity.CENTER);
		
		confirmBut = new Button(mPage);
		confirmBut.setText("確定");
		confirmBut.setWidth(mPage.width/4);
		confirmBut.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				backToAccountMenu();
			}
		});
		
		temp1.addView(confirmBut);
	 
		temp.addView(temp1);
		
		s.addView(temp);
		temp0.addView(s);
	}
	
	
	@Override
	public void initUI() {
		super.initUI();
		mPage.setMenuTitle("不同幣別轉帳");
		mPage.setHeadLeftButton("返回");
		setOnHeadBtnClickListener(this);
	}

	@Override
	public void OnHeadBtnClick(View btn) {
		switch (btn.getId()) {
		// Only this header button id is handled; any other id does nothing.
		case 1000003:
			backToAccountMenu();
			break;
		}
	}
	
	private void backToAccountMenu() {
		// Clearing the shared stack first leaves no page of the finished flow on it before the
		// menu page is created.
		Configuration.DEFAULT_PAGE_STACK.clear();
		new AccountMenuPage(mPage);
	}
}
