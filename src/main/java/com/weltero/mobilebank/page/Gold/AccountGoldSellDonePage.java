/*
 * Sends the gold sale commit and shows its result. The constructor appends the password query
 * built by the confirm page to Configuration.GoldBuyCommit and downloads it. setUrlResult builds
 * "key\tvalue" rows: on success from the reply's msgArray with the first value in green. On
 * failure it shows a status row, the error message and the confirm page's saved msgArray, with the
 * first value in red. The OK button and the back head button clear DEFAULT_PAGE_STACK and open
 * AccountMenuPage.
 */
package com.weltero.mobilebank.page.Gold;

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

public class AccountGoldSellDonePage extends DefaultPage{
	
	private Button confirmBut;
	/**
	 * Extra list height, not density-scaled, added when the error message is long.
	 */
	private int m_iExtraHeight = 0;
	/**
	 * Raw check reply from the confirm page, reread only when the commit fails.
	 */
	private String m_strGoldBuyResult;
	
	public AccountGoldSellDonePage(MainPage mPage, String reqMsg, String strGoldBuyResult) {
		super(mPage);
		m_strGoldBuyResult=strGoldBuyResult;
		new DownloadHtml().execute(Configuration.GoldBuyCommit + reqMsg);
		// reqMsg carries the one-time passwords, so only the endpoint is logged
		Log.d("GoldBuyCommit Res", Configuration.GoldBuyCommit);
	}
	
	@Override
	public void setUrlResult(String result) {
		super.setUrlResult(result);

		Vector<String> tempVec = new Vector<String>();
		ImageListView listView = new ImageListView(mPage);
		
		// A null reply leaves no rows, so only the OK button is shown.
		if (result != null)
		{
			JSONObject jObj;
			try 
			{
				jObj = new JSONObject(result);
				JSONObject resultObj = new JSONObject(jObj.getString("Result"));

				if (!resultObj.getString("rt").equals("0000"))
				{
					listView.setBIsTxDonePage(true);
					
					Util.showMsgConfirm(mPage, resultObj.getString("msg"));

					// Util.bIsTxStatusUnknown picks between the "status unknown" and "failed"
					// result rows from rt and msg.
					if (Util.bIsTxStatusUnknown(resultObj.getString("rt"),resultObj.getString("msg")))
						tempVec.add("交易結果：\t交易狀態不明");
					else
						tempVec.add("交易結果：\t交易失敗");

					tempVec.add("錯誤訊息：\t" + resultObj.getString("msg"));

					// A message over 15 characters, e.g. 20, adds 30 to the list height.
					if (resultObj.getString("msg").length() > 15)
						m_iExtraHeight = 30;

					// The saved check reply repeats its order details under the failure rows.
					JSONObject innerJObj = new JSONObject(m_strGoldBuyResult);
				
					JSONObject innerResultObj = new JSONObject(innerJObj.getString("Result"));
					
					JSONObject innerMsgObj = new JSONObject(innerResultObj.getString("msg"));
				
					JSONArray innerMsgArray = innerMsgObj.getJSONArray("msgArray");

					for (int i = 0; i < innerMsgArray.length(); i++)
					{
						JSONObject dataArray = innerMsgArray.getJSONObject(i);  		
						String itemText = dataArray.getString("key").trim() + "\t" + dataArray.getString("value").trim();
						tempVec.add(itemText);
					}
				
					listView.setFirstValueColor(Color.RED);
				}
				else
				{
					JSONObject msgObj = new JSONObject(resultObj.getString("msg"));
					JSONArray msgArray = msgObj.getJSONArray("msgArray");
				
					for (int i = 0; i < msgArray.length(); i++)
					{
						JSONObject dataArray = msgArray.getJSONObject(i);  		
						// On success only the value is trimmed; the key keeps its spaces.
						String itemText = dataArray.getString("key") + "\t" + dataArray.getString("value").trim();
						tempVec.add(itemText);
					}
					
					listView.setFirstValueColor(Color.GREEN);
				}
				
			} catch (Exception e) {
				// After an exception, the rows added so far are still shown; with none, a message
				// tells the user where to find the result.
				e.printStackTrace();
				if (tempVec.isEmpty())
					Util.showMsgConfirm(mPage, "交易結果資料無法完整顯示，請至交易明細查詢交易結果");
			}
		}
				
		
		String tempStr[] = new String[tempVec.size()];
		tempVec.copyInto(tempStr);
		
		ScrollView scrollView = new ScrollView(mPage);
		LinearLayout linearLayoutRoot = new LinearLayout(mPage);
		linearLayoutRoot.setOrientation(LinearLayout.VERTICAL);
		
		listView.setPadding(Util.multiplyWithDensity(20), 0, Util.multiplyWithDensity(20), 0);
		listView.setTextSize(Configuration.mBodySize);
		listView.setTexts(tempStr);
		// Height is multiplyWithDensity(rows + 1) × 60 plus the extra: 5 rows give
		// multiplyWithDensity(6) × 60, plus 30 if the message was long.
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

	@Override
	public void initUI() {
		super.initUI();
		mPage.setMenuTitle("黃金回售");
		mPage.setHeadLeftButton("返回");
		
		this.setOnHeadBtnClickListener(this);
	}

	@Override
	public void OnHeadBtnClick(View btn) {
		switch (btn.getId()) {
		case 1000003:
			/** 返回 **/
			backToAccountMenu();
			break;
		}
	}
	
	/**
	 * Clears the page stack so the menu starts fresh, unlike the confirm page, which restores the
	 * stack's top entry.
	 */
	private void backToAccountMenu() {
		Configuration.DEFAULT_PAGE_STACK.clear();
		new AccountMenuPage(mPage);
	}
}
