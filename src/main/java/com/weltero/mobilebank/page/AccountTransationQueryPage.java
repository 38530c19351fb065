/*
 * Shows the user's payment records for a chosen number of recent days. The constructor requests
 * the 7-day list. setUrlResult checks the result code, turns each record's key/value pairs into
 * one multi-line string and shows the records in a scrolling list, or shows a message when there
 * are none. The interval head button opens selectFunType_data, which stores the new duration and
 * requests the list again, so the empty-result message names the period last requested.
 */
package com.weltero.mobilebank.page;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.weltero.android.ui.ImageListView;
import com.weltero.android.util.Util;
import com.weltero.mobilebank.Configuration;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 繳納狀況查詢
 */
public class AccountTransationQueryPage extends DefaultPage {
	/**
	 * Number of days sent with each request; it also picks the wording of the empty-result
	 * message.
	 */
	private int duration = 7;// 查詢日期區間
	private String reqMsg = "Days=";

	public AccountTransationQueryPage(MainPage mPage) {
		super(mPage);

		DownloadHtml task = new DownloadHtml();
		task.execute(new String[] { Configuration.accountPaymentList + reqMsg
				+ duration });

	}

	@Override
	public void setUrlResult(String result) {

		Vector tempVec = new Vector();

		if (result != null) {
			try {

				JSONObject jObj = new JSONObject(result);

				// 解析伺服器回應結果編碼
				JSONObject resObj = new JSONObject(jObj.getString("Result"));
				// Only "0000" counts as success. Any other code is shown by showTradErr, and no
				// list is built.
				String rt = resObj.getString("rt");

				// getString throws when "msg" is missing. The catch then shows that the query failed.
				resObj.getString("msg");

				Util.Log(" === result code:" + rt);
				if (!rt.equals("0000")) {
					Util.showTradErr(mPage, resObj);
					return;
				}

				JSONObject msgObj = new JSONObject(resObj.getString("msg"));

				JSONArray msgArray = msgObj.getJSONArray("msgArray");

				// Each msgArray entry is an array of key/value objects, and each becomes one list
				// row. For example, [{key A, value 1},{key B, value 2}] becomes "A:1\nB:2\n".
				for (int i = 0; i < msgArray.length(); i++) {
					JSONArray dataArrayList = msgArray.getJSONArray(i);
					String str = "";
					for (int j = 0; j < dataArrayList.length(); j++) {
						JSONObject dataArray = dataArrayList.getJSONObject(j);
						str += dataArray.getString("key") + ":"
								+ dataArray.getString("value") + "\n";
					}
					tempVec.add(str);

				}

			} catch (Exception e) {
				e.printStackTrace();
				Util.showMsgConfirm(mPage, "資料讀取失敗，請稍後再試。");
				return;
			}
		}

		// A null result skips parsing, so the list is empty and the no-data message appears.
		String tempStr[] = new String[tempVec.size()];
		tempVec.copyInto(tempStr);
		initUI();

		LinearLayout temp = mPage.getContentUI();

		temp.setPadding(Util.multiplyWithDensity(5), 0,
				Util.multiplyWithDensity(5), 0);

		ImageListView list = new ImageListView(mPage);
		ScrollView s = new ScrollView(mPage);

		// Leaves room for about eight lines at 1.2 times the text size, plus 5. With mBodySize 20
		// this gives 197.
		int h = (int) ((Configuration.mBodySize * 1.2) * 8.0 + 5.0);

		LinearLayout temp2 = new LinearLayout(mPage);
		temp2.setOrientation(LinearLayout.VERTICAL);
		list.setHeight(h);
		list.setPadding(Util.multiplyWithDensity(20), 0,
				Util.multiplyWithDensity(20), Util.multiplyWithDensity(10));
		list.setTextSize(Configuration.mBodySize);
		list.setTexts(tempStr);

		// The container height is the row count times h, scaled by density, so the ScrollView can
		// scroll through all records.
		temp2.addView(list, mPage.width, Util.multiplyWithDensity(tempStr.length
				* h));

		s.addView(temp2);
		temp.addView(s);

		// Durations not in the list below produce an empty period label.
		if (tempVec.size() == 0) {
			String strMsg = "";
			if (duration == 0)
				strMsg = "當天";
			else if (duration == 7)
				strMsg = "最近7天";
			else if (duration == 14)
				strMsg = "最近14天";
			else if (duration == 21)
				strMsg = "最近21天";
			else if (duration == 31)
				strMsg = "最近一個月";

			Util.showMsgConfirm(mPage, "查詢" + strMsg + "尚無交易資料");
		}

	}

	@Override
	public void initUI() {
		super.initUI();
		mPage.setMenuTitle("繳費狀況查詢");
		mPage.setHeadLeftButton("返回");
		mPage.setHeadRightButton("區間");
		setOnHeadBtnClickListener(this);
	}

	@Override
	public void OnHeadBtnClick(View btn) {
		switch (btn.getId()) {
		case 1000003:
			new AccountMenuPaymentPage(mPage);
			break;
		// 1000005 opens the interval picker, and 1000003 returns to the payment menu.
		case 1000005:
			selectFunType_data();
			break;
		}
	}

	// 選擇交易日期區間
	public void selectFunType_data() {
		// 選項名稱
		final CharSequence[] items = { "查詢當天 ", "最近7天", "最近14天", "最近21天",
				"最近一個月" };
		// 選項資料
		int durationArray[] = { 0, 7, 14, 21, 31 };

		AlertDialog.Builder builder = new AlertDialog.Builder(mPage);
		builder.setTitle("選擇查詢週期");
		builder.setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {

				// duration is updated before the request, so the empty-result message names the
				// period just chosen.
				duration = durationArray[item];

				// Later queries use DownloadSSLHtml, while the constructor's first query uses
				// DownloadHtml.
				DownloadSSLHtml task = new DownloadSSLHtml();
				task.execute(new String[] { Configuration.accountPaymentList
						+ reqMsg + durationArray[item] });
			}

		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		});
		AlertDialog alert = builder.create();
		alert.show();
	}
}
