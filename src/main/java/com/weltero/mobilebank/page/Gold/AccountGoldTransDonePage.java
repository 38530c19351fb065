/*
 * Shows the outcome of a gold passbook transfer. The constructor sends the commit request, and
 * setUrlResult turns the reply into a list of rows with a single button. When the reply fails, the
 * rows show the status and the error, followed by the details from the check reply that the
 * confirm page stored, with the first value in red. When it succeeds, the rows come from the
 * commit reply's msgArray, with the first value in green. Leaving the page clears
 * DEFAULT_PAGE_STACK and opens AccountMenuPage.
 */
package com.weltero.mobilebank.page.Gold;

import android.graphics.Color;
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

public class AccountGoldTransDonePage extends DefaultPage{
	
	private String m_strGoldTransResult;
	private Button confirmBut;
	
	/**
	 * Unscaled extra pixels added to the list height when a long error message needs more room.
	 */
	private int m_iExtraHeight = 0;
	
	public AccountGoldTransDonePage(MainPage mPage, String reqMsg, String strGoldTransResult) {
		super(mPage);
		m_strGoldTransResult = strGoldTransResult;
		String strUrl = Configuration.GoldExCommit +reqMsg;
		new DownloadHtml().execute(new String[] { strUrl });
		
	}
	
	public void setUrlResult(String strUrl) {
		super.setUrlResult(strUrl);
		
		Vector<String> tempVec = new Vector<String>();
		String[] tempStr;
		ImageListView listView = new ImageListView(mPage);
		JSONObject jObj;
		
		// A null reply builds the page with an empty list and only the button.
		if (strUrl != null) {
			try {
				jObj = new JSONObject(strUrl);
				JSONObject resObj = new JSONObject(jObj.getString("Result"));
				if(!resObj.getString("rt").equals("0000")){//失敗
					listView.setBIsTxDonePage(true);
					Util.showMsgConfirm(mPage, resObj.getString("msg"));
					
					// Util decides from rt and msg whether the status is unknown rather than
					// failed.
					if(Util.bIsTxStatusUnknown(resObj.getString("rt"), resObj.getString("msg"))){
						tempVec.add("交易結果：" +'\t' + "交易狀態不明");
					}else{
						tempVec.add("交易結果：" +'\t' + "交易失敗");
					}
					tempVec.add("錯誤訊息：" +'\t' + resObj.getString("msg"));
					
					// Messages longer than 15 characters add 30 to the list height.
					if(resObj.getString("msg").length() > 15){
						m_iExtraHeight = 30;
					}
					
					// The failure rows reuse the confirm page's check reply, because the commit
					// reply here carries only rt and msg. Its "msg" is read as text and parsed
					// again.
					jObj = new JSONObject(m_strGoldTransResult);
					resObj = new JSONObject(jObj.getString("Result"));
					JSONObject msgObj = new JSONObject(resObj.getString("msg"));
					JSONArray msgArray = msgObj.getJSONArray("msgArray");
					for (int i = 0; i < msgArray.length(); i++) {
						JSONObject dataArray = msgArray.getJSONObject(i);
						String str;
						if(i == 4){ //第五項的標題分成兩行顯示
							str = dataArray.getString("key").trim().substring(0, 5) + "\n"
									 + dataArray.getString("key").trim().substring(5) + "\t" 
									 + dataArray.getString("value").trim();
						}else{
							str = dataArray.getString("key").trim() + "\t" 
									 + dataArray.getString("value").trim();
						}
						
						tempVec.add(str);
					}
					listView.setFirstValueColor(Color.RED);
				}else{//成功
					JSONObject msgObj = new JSONObject(resObj.getString("msg"));
					JSONArray msgArray = msgObj.getJSONArray("msgArray");
					for (int i = 0; i < msgArray.length(); i++) {
						JSONObject dataArray = msgArray.getJSONObject(i);
						String str;
						// On success the split is done on the sixth key. On other rows the key is
						// not trimmed.
						if(i == 5){ //第六項的標題分成兩行顯示
							str = dataArray.getString("key").trim().substring(0, 5) + "\n"
									 + dataArray.getString("key").trim().substring(5) + "\t" 
									 + dataArray.getString("value").trim();
						}else{
							str = dataArray.getString("key") + "\t" 
									 + dataArray.getString("value").trim();
						}
						
						tempVec.add(str);
					}
					listView.setFirstValueColor(Color.GREEN);
				}

			} catch (Exception e) {
				e.printStackTrace();
				Util.showMsgConfirm(mPage, "交易結果資料無法完整顯示，請至交易明細查詢交易結果");
			}
		}
		tempStr = new String[tempVec.size()];
		tempVec.copyInto(tempStr);
		ScrollView scrollView = new ScrollView(mPage);
		LinearLayout linearLayoutRoot = new LinearLayout(mPage);
		linearLayoutRoot.setOrientation(LinearLayout.VERTICAL);
		listView.setPadding(Util.multiplyWithDensity(20), 0,
				Util.multiplyWithDensity(20), 0);
		listView.setTextSize(Configuration.mBodySize);
		listView.setTexts(tempStr);
		// The row count plus one is scaled first and then multiplied by 60, e.g. four rows give
		// multiplyWithDensity(5) * 60, plus m_iExtraHeight.
		linearLayoutRoot.addView(listView, mPage.width, Util.multiplyWithDensity(tempStr.length + 1) * 60 + m_iExtraHeight);
		LinearLayout linearLayoutBtn = new LinearLayout(mPage);
		linearLayoutBtn.setGravity(Gravity.CENTER);
		confirmBut = new Button(mPage);
		confirmBut.setText("確定");
		confirmBut.setWidth(mPage.width / 4);
		confirmBut.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				backToAccountMenu();
			}
		});
		
		linearLayoutBtn.addView(confirmBut);
		linearLayoutRoot.addView(linearLayoutBtn);
		scrollView.addView(linearLayoutRoot);
		mPage.getContentUI().addView(scrollView);
		
	}
	
	public void initUI() {
		super.initUI();
		mPage.setMenuTitle("黃金存摺帳戶-轉帳" );
		mPage.setHeadLeftButton("返回");
		setOnHeadBtnClickListener(this);
	}
	
	public void OnHeadBtnClick(View btn) {
		switch (btn.getId()) {
		case 1000003:
			backToAccountMenu();
			break;
		}
	}
	
	private void backToAccountMenu() {
		// The stack is cleared rather than restored, so going back cannot return to the confirm
		// page.
		Configuration.DEFAULT_PAGE_STACK.clear();
		new AccountMenuPage(mPage);
	}
	
}
