/*
 * Sends the gold purchase commit and shows its outcome as rows above an OK button. The constructor
 * starts the download, and setUrlResult builds the whole screen from the reply. On success the
 * reply's rows are shown with the first value in green. On failure a status row and the error
 * message come first, then the rows of the saved confirmation reply, with the first value in red.
 * Leaving the page clears DEFAULT_PAGE_STACK and opens a fresh account menu.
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

public class AccountGoldBuyDonePage extends DefaultPage {

	private String m_strGoldBuyResult;
	/**
	 * Extra pixels, not density-scaled, added to the list height when the error message is long.
	 */
	private int m_iExtraHeight = 0;

	private Button confirmBut;

	public AccountGoldBuyDonePage(MainPage mPage, String reqMsg,
			String strGoldBuyResult) {
		super(mPage);
		m_strGoldBuyResult = strGoldBuyResult;

		DownloadHtml downLoadHtml = new DownloadHtml();
		// reqMsg holds the OTP query built by the confirm page; the reply arrives in setUrlResult.
		downLoadHtml.execute(Configuration.GoldBuyCommit + reqMsg);

		// Only the base address is logged, not the OTP query.
		Log.d("GoldBuyCommit Res", Configuration.GoldBuyCommit);
	}

	@Override
	public void setUrlResult(String result) {
		super.setUrlResult(result);
		JSONObject jObj;
		Vector<String> tempVec = new Vector<String>();
		ImageListView listView = new ImageListView(mPage);
		// A null reply skips parsing, so the page shows an empty list with only the OK button.
		if (result != null) {
			try {
				jObj = new JSONObject(result);

				JSONObject resObj = new JSONObject(jObj.getString("Result"));
				if (!resObj.getString("rt").equals("0000")) {
					listView.setBIsTxDonePage(true);
					Util.showMsgConfirm(mPage, resObj.getString("msg"));

					// Util.bIsTxStatusUnknown picks, from rt and msg, between the "status unknown"
					// and "failed" rows.
					if (Util.bIsTxStatusUnknown(resObj.getString("rt"),
							resObj.getString("msg"))) {
						tempVec.add("交易結果：" + '\t' + "交易狀態不明");
					} else {
						tempVec.add("交易結果：" + '\t' + "交易失敗");
					}
					tempVec.add("錯誤訊息：" + '\t' + resObj.getString("msg"));
					// Messages longer than 15 characters add 30 pixels to the list height.
					if (resObj.getString("msg").length() > 15) {
						m_iExtraHeight = 30;
					}

					// 錯誤時，重show一次黃金買進確認頁-START
					JSONObject innerJObj = new JSONObject(m_strGoldBuyResult);

					JSONObject innerResObj = new JSONObject(
							innerJObj.getString("Result"));

					JSONObject innerMsgObj = new JSONObject(
							innerResObj.getString("msg"));

					JSONArray innerMsgArray = innerMsgObj
							.getJSONArray("msgArray");

					for (int i = 0; i < innerMsgArray.length(); ++i) {
						JSONObject dataArray = innerMsgArray.getJSONObject(i);

						String str = dataArray.getString("key").trim() + '\t'
								+ dataArray.getString("value").trim();

						tempVec.add(str);
					}
					// 錯誤時，重show一次黃金買進確認頁-END

					// 錯誤字顏色設為紅色
					listView.setFirstValueColor(Color.RED);
				} else {
					JSONObject msgObj = new JSONObject(
							resObj.getString("msg"));

					JSONArray msgArray = msgObj.getJSONArray("msgArray");

					for (int i = 0; i < msgArray.length(); ++i) {
						JSONObject dataArray = msgArray.getJSONObject(i);

						String str = dataArray.getString("key") + '\t'
								+ dataArray.getString("value").trim();

						tempVec.add(str);
					}

					// 正確字顏色設為綠色
					listView.setFirstValueColor(Color.GREEN);
				}
			} catch (Exception e) {
				// Rows added before the exception stay and are shown; the notice below appears
				// only when none were added.
				e.printStackTrace();
				// An unreadable reply leaves no row, so the user is told where to find the result.
				if (tempVec.isEmpty())
					Util.showMsgConfirm(mPage, "交易結果資料無法完整顯示，請至交易明細查詢交易結果");
			}
		}

		String[] tempStr = new String[tempVec.size()];
		tempVec.copyInto(tempStr);

		ScrollView scrollView = new ScrollView(mPage);

		LinearLayout linearLayoutRoot = new LinearLayout(mPage);
		linearLayoutRoot.setOrientation(LinearLayout.VERTICAL);

		listView.setPadding(Util.multiplyWithDensity(20), 0, Util.multiplyWithDensity(20), 0);
		listView.setTextSize(Configuration.mBodySize);
		listView.setTexts(tempStr);

		// The height is 60 times the density-scaled row count plus one, plus the extra: if
		// multiplyWithDensity doubles, 4 rows with a long error give 60 × 10 + 30 = 630 pixels.
		linearLayoutRoot.addView(listView, mPage.width, 60
				* Util.multiplyWithDensity(tempStr.length + 1) + m_iExtraHeight);

		LinearLayout linearLayoutBtn = new LinearLayout(mPage);
		linearLayoutBtn.setGravity(Gravity.CENTER);

		confirmBut = new Button(mPage);
		confirmBut.setText("確定");
		confirmBut.setWidth(mPage.width / 4);
		confirmBut.setOnClickListener(new View.OnClickListener()
		{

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
		mPage.setMenuTitle("黃金買進");
		mPage.setHeadLeftButton("返回");
		setOnHeadBtnClickListener(this);
	}

	@Override
	public void OnHeadBtnClick(View btn) {
		switch (btn.getId()) {
		case 1000003:
			backToAccountMenu();
			break;
		}
	}

	/**
	 * Clears the whole page stack, so Back cannot return to the purchase screens from the new
	 * menu.
	 */
	private void backToAccountMenu() {
		Configuration.DEFAULT_PAGE_STACK.clear();
		new AccountMenuPage(mPage);
	}
}
