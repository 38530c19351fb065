/*
 * Submits the fund redemption commit and shows its outcome. The constructor starts a DownloadHtml
 * request to the commit URL, using the OTP query string from the confirm page. setUrlResult then
 * turns the response into list rows: green from the response's msgArray on success, and red on
 * failure, with the status, the error and the confirm page's rows taken again from the fee
 * response. Both the confirm button and the head back button clear the shared page stack and open
 * the account menu.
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

public class AccountFundLumpSumRedeemDonePage extends DefaultPage
{
	private Button confirmBut;
	/**
	 * Set to 30 when the error message is over 15 characters, and added to the list height.
	 */
	private int m_iExtraHeight = 0;
	/**
	 * Fee response passed on from the confirm page; it is read again only in the failure branch.
	 */
	private String m_strFundSellFeeResult;
	
	public AccountFundLumpSumRedeemDonePage(MainPage page, String reqMsg, String strFundSellFeeResult)
	{
		super(page);
		m_strFundSellFeeResult = strFundSellFeeResult;
		new DownloadHtml().execute(Configuration.URL_FUND_SELL_COMMIT + reqMsg);
		// The request parameters carry the one-time password, so only the base URL is logged
		Log.d("FundSellCommit Res", Configuration.URL_FUND_SELL_COMMIT);
	}
	
	@Override
	public void setUrlResult(String result)
	{
		Vector<String> tempVec = new Vector<String>();
		ImageListView listView = new ImageListView(mPage);

		if (result != null)
		{
			try
			{
				JSONObject jObj = new JSONObject(result);
				JSONObject resObj = new JSONObject(jObj.getString("Result"));
				
				// Any rt other than "0000" is handled as a failed or unknown transaction.
				if (!resObj.getString("rt").equals("0000"))
				{
					listView.setBIsTxDonePage(true);
					
					Util.showMsgConfirm(mPage, resObj.getString("msg"));

					// Util.bIsTxStatusUnknown picks between "status unknown" and "failed" from rt
					// and msg.
					if(Util.bIsTxStatusUnknown(resObj.getString("rt"), resObj.getString("msg")))
						tempVec.add("交易結果：\t交易狀態不明");
					else
						tempVec.add("交易結果：\t交易失敗");
					tempVec.add("錯誤訊息：\t"+ resObj.getString("msg"));
					
					if(resObj.getString("msg").length() > 15)
						m_iExtraHeight = 30;	
					
					// Repeats the confirmation rows so the failure screen still lists the
					// redemption details.
					JSONObject innerJObj = new JSONObject(m_strFundSellFeeResult);
					JSONObject innerResObj = new JSONObject(innerJObj.getString("Result"));
					JSONObject innerMsgObj = new JSONObject(innerResObj.getString("msg"));
					JSONArray innerMsgArray = innerMsgObj.getJSONArray("msgArray");
					JSONObject dataArray;
					for(int i=0; i<innerMsgArray.length(); i++)
					{
						dataArray = innerMsgArray.getJSONObject(i);
						String str = dataArray.getString("key").trim() + "\t" + dataArray.getString("value").trim();
						tempVec.add(str);
					}
					listView.setFirstValueColor(Color.RED);
				}
				else
				{
					// Here msg is read as text and parsed again as its own JSON object.
					JSONObject msgObj = new JSONObject(resObj.getString("msg"));
					JSONArray msgArray = msgObj.getJSONArray("msgArray");
					JSONObject dataArray;
					for(int i=0; i<msgArray.length(); i++)
					{
						dataArray = msgArray.getJSONObject(i);
						// Keys are not trimmed in this branch, only values.
						String str = dataArray.getString("key") + "\t" + dataArray.getString("value").trim();
						tempVec.add(str);
					}
					listView.setFirstValueColor(Color.GREEN);
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		// A missing or unreadable response does not tell whether the redemption went through.
		if (tempVec.isEmpty())
		{
			// If parsing throws after some rows were added, those rows stay and this fallback is
			// skipped. So it applies only to a null response or a failure before the first row.
			listView.setBIsTxDonePage(true);
			tempVec.add("交易結果：\t交易狀態不明");
			listView.setFirstValueColor(Color.RED);
		}
		String[] tempStr = new String[tempVec.size()];
		tempVec.copyInto(tempStr);

		ScrollView scrollView = new ScrollView(mPage);
		LinearLayout linearLayoutRoot = new LinearLayout(mPage);
		linearLayoutRoot.setOrientation(LinearLayout.VERTICAL);
		// List view
		listView.setPadding(Util.multiplyWithDensity(20), 0, Util.multiplyWithDensity(20), 0);
		listView.setTextSize(Configuration.mBodySize);
		listView.setTexts(tempStr);
		// The height is multiplyWithDensity(rows + 1) × 60 plus the extra height. For example, 3
		// rows with a long error give multiplyWithDensity(4) × 60 + 30.
		linearLayoutRoot.addView(listView, mPage.width, Util.multiplyWithDensity(tempStr.length + 1) * 60 + m_iExtraHeight);

		// Bottom Button
		LinearLayout linearLayoutBtn = new LinearLayout(mPage);
		linearLayoutBtn.setGravity(Gravity.CENTER);
		// Confirm button
		confirmBut = new Button(mPage);
		confirmBut.setText("確定");
		confirmBut.setWidth(mPage.width / 4);
		confirmBut.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				backToAccountMenu();
			}
		});
		linearLayoutBtn.addView(confirmBut);

		linearLayoutRoot.addView(linearLayoutBtn);
		scrollView.addView(linearLayoutRoot);
		mPage.getContentUI().addView(scrollView);
	}
	
	public void initUI()
	{
		super.initUI();
		mPage.setMenuTitle("基金贖回結果");
		mPage.setHeadLeftButton("返回");
		setOnHeadBtnClickListener(this);
	}
	
	public void OnHeadBtnClick(View btn)
	{
		switch(btn.getId())
		{
		// Head left button
		case 1000003:
			backToAccountMenu();
			break;
		}
	}
	
	private void backToAccountMenu()
	{
		// The stack is emptied first so no earlier page is restored after the result screen.
		Configuration.DEFAULT_PAGE_STACK.clear();
		new AccountMenuPage(mPage);
	}
}
