/*
 * Shows the outcome of a fund switch. The constructor keeps the earlier fee-query result and
 * starts DownloadHtml on the commit URL with reqMsg appended. setUrlResult, overriding
 * DefaultPage, turns a JSON response string into tab-separated label/value rows and puts them in
 * an ImageListView above a confirm button, all inside a ScrollView added to the MainPage content
 * area. Success rows come from the response itself. Failure rows are a status row and an error row
 * followed by the rows of the stored fee result. The confirm button and the head left button both
 * lead to backToAccountMenu.
 */
package com.weltero.mobilebank.page.fund;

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
import com.weltero.mobilebank.page.AccountMenuPage;
import com.weltero.mobilebank.page.DefaultPage;
import com.weltero.mobilebank.page.MainPage;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

public class AccountFundLumpSumChangeDonePage extends DefaultPage {

	private Button confirmBut;
	/**
	 * Fee-query JSON from the caller. Only the failure path of setUrlResult reads it, taking its
	 * Result.msg.msgArray rows to describe the switch that was attempted.
	 */
	private String m_strFundChangeFeeResult;
	/**
	 * Pixels added to the list height. It becomes 30 only when a failure message is longer than 15
	 * characters; otherwise it stays 0.
	 */
	private int m_iExtraHeight=0;

	public AccountFundLumpSumChangeDonePage(MainPage mPage, String reqMsg, String strFundChangeFeeResult) {
		super(mPage);

		m_strFundChangeFeeResult = strFundChangeFeeResult;

		// reqMsg is appended directly to the commit URL, so it must already begin with its own
		// query separator.
		new DownloadHtml().execute(Configuration.URL_FUND_CHANGE_COMMIT	+ reqMsg);
		Log.d("FundChangeCommit Res",Configuration.URL_FUND_CHANGE_COMMIT	+ reqMsg);
	}

	@Override
	public void setUrlResult(String result) {
		Vector<String> tempVec = new Vector<String>();
		ImageListView listView = new ImageListView(mPage);

		if (result != null) {
			try {
				JSONObject jObj = new JSONObject(result);
				// Result is itself a JSON string, so it is parsed a second time to reach rt and
				// msg.
				JSONObject resObj = new JSONObject(jObj.getString("Result"));

				// Any rt other than "0000" takes the failure path, where msg is read as plain
				// text. On the success path msg is instead a JSON string holding msgArray.
				if (!resObj.getString("rt").equals("0000")){
					
					listView.setBIsTxDonePage(true);
					
					String msg = resObj.getString("msg");
					Util.showMsgConfirm(mPage, msg);
					// Util.bIsTxStatusUnknown decides from rt and msg whether the status row
					// reports an unknown status or a failure.
					if(Util.bIsTxStatusUnknown(resObj.getString("rt"), resObj.getString("msg"))){
						tempVec.add("交易結果：\t交易狀態不明");
					}else{
						tempVec.add("交易結果：\t交易失敗");
					}
					tempVec.add("錯誤訊息：\t" + resObj.getString("msg"));
					if (resObj.getString("msg").length() > 15)
						m_iExtraHeight = 30;

	//交易結果為失敗  利用基金轉換的result產生界面
					JSONObject innerJObj = new JSONObject(m_strFundChangeFeeResult);
					JSONObject innerResObj = new JSONObject(innerJObj.getString("Result"));
					JSONObject innerMsgObj = new JSONObject(innerResObj.getString("msg"));
					JSONArray innerMsgArray = innerMsgObj.getJSONArray("msgArray");
					// Keys and values are trimmed and joined with a tab, the same separator every
					// row on this page uses.
					for (int i = 0; i < innerMsgArray.length(); i++) {
						JSONObject dataArray = innerMsgArray.getJSONObject(i);
						String line = dataArray.getString("key").trim() + "\t"
								+ dataArray.getString("value").trim();
						tempVec.add(line);
					}
					
					listView.setFirstValueColor(Color.RED);
					
				} else {

					JSONObject msgObj = new JSONObject(resObj.getString("msg"));
					JSONArray msgArray = msgObj.getJSONArray("msgArray");
					for (int i = 0; i < msgArray.length(); i++) {
						JSONObject dataArray = msgArray.getJSONObject(i);
						// Unlike the failure path, the key is not trimmed here; only the value is.
						String line = dataArray.getString("key") + "\t"	+ dataArray.getString("value").trim();
						tempVec.add(line);
					}
					
					listView.setFirstValueColor(Color.GREEN);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}//if result != null

		// If result is null or parsing throws, tempVec holds only the rows added so far. With none,
		// the switch may or may not have gone through, so its status is shown as unknown.
		if (tempVec.isEmpty()) {
			listView.setBIsTxDonePage(true);
			tempVec.add("交易結果：\t交易狀態不明");
			listView.setFirstValueColor(Color.RED);
		}
		String[] tempStr = new String[tempVec.size()];
		tempVec.copyInto(tempStr);

		ScrollView scrollView = new ScrollView(mPage);
		
		final LinearLayout linearLayoutRoot = new LinearLayout(mPage);
		linearLayoutRoot.setOrientation(LinearLayout.VERTICAL);
		
		listView.setPadding(Util.multiplyWithDensity(20), 0, Util.multiplyWithDensity(20), 0);
		listView.setTextSize(Configuration.mBodySize);
		listView.setTexts(tempStr);
		listView.setHeight(Util.multiplyWithDensity(60));
		// The height is multiplyWithDensity(rows + 1) * 60 + m_iExtraHeight. For example, a
		// failure with 3 rows and a 20-character message gives multiplyWithDensity(4) * 60 + 30.
		linearLayoutRoot.addView(listView, mPage.width, ((Util.multiplyWithDensity(tempStr.length+1))* 60)+m_iExtraHeight);
		
		LinearLayout linearLayoutBtn = new LinearLayout(mPage);
		linearLayoutBtn.setGravity(Gravity.CENTER);
		
		confirmBut = new Button(mPage);
		confirmBut.setText("確定");
		confirmBut.setWidth(mPage.width/4);
		confirmBut.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				backToAccountMenu();
			}
		});
		
		linearLayoutBtn.addView(confirmBut);
		
		linearLayoutRoot.addView(linearLayoutBtn);
		
		scrollView.addView(linearLayoutRoot);
		mPage.getContentUI().addView(scrollView);
	}

	@Override
	public void initUI() {
		super.initUI();
		mPage.setMenuTitle("基金轉換結果");
		mPage.setHeadLeftButton("返回");
		setOnHeadBtnClickListener(this);
	}

	@Override
	public void OnHeadBtnClick(View btn) {
		switch (btn.getId()) {
			case 1000003: // head left button
				backToAccountMenu();
				break;
			default:
				break;
		}
	}

	
	/**
	 * Empties the shared Configuration.DEFAULT_PAGE_STACK first, then constructs AccountMenuPage
	 * with the same MainPage.
	 */
	private void backToAccountMenu(){
		
		Configuration.DEFAULT_PAGE_STACK.clear();
		new AccountMenuPage(mPage);
		
	}
}
