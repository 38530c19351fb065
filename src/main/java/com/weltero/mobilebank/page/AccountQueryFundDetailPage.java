/*
 * Fetches fund account details for a caller-supplied query string and shows the reply as a single
 * text block of key:value lines in one list. setUrlResult parses the nested JSON, shows the server
 * message and stops on any rt other than "0000", and on a parse failure leaves the vector empty.
 * An empty vector still yields an empty list, followed by a notice that there are no fund details
 * yet.
 */
package com.weltero.mobilebank.page;

import android.view.View;
import android.widget.LinearLayout;

import com.weltero.android.ui.ImageListView;
import com.weltero.android.util.Util;
import com.weltero.mobilebank.Configuration;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

public class AccountQueryFundDetailPage extends DefaultPage {
	private int duration = 30;

	public AccountQueryFundDetailPage(MainPage mPage, String reqMsg) {
		super(mPage);
		new DownloadHtml().execute(Configuration.accountQueryFundDetail
				+ reqMsg);
	}

	public void setUrlResult(String result) {
		Vector tempVec = new Vector();
		if (result != null) {
			try {
				JSONObject jObj = new JSONObject(result);

				JSONObject resObj = new JSONObject(jObj.getString("Result"));

				String rt = resObj.getString("rt");
				// msg is first read as text for the error dialog, and on success parsed again as
				// an object.
				String msg = resObj.getString("msg");
				Util.Log(" === result code:" + rt);
				if (!rt.equals("0000")) {
					Util.showMsgConfirm(mPage, msg);
					return;
				}

				JSONObject msgObj = new JSONObject(resObj.getString("msg"));

				JSONArray msgArray = msgObj.getJSONArray("msgArray");

				String str = "";
				// All rows are joined into one string, so after a successful parse the vector
				// holds one item even when msgArray is empty.
				for (int i = 0; i < msgArray.length(); i++) {
					JSONObject dataArray = msgArray.getJSONObject(i);
					str += dataArray.getString("key") + ":"
							+ dataArray.getString("value") + "\n";
				}
				tempVec.add(str);

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		String[] tempStr = new String[tempVec.size()];
		tempVec.copyInto(tempStr);

		LinearLayout temp = mPage.getContentUI();

		ImageListView list = new ImageListView(mPage);
		// Height is subTitSize × 1.2 × 15 + 5, e.g. subTitSize 20 gives 365.
		list.setHeight((int) (Configuration.subTitSize * 1.2 * 15 + 5));
		list.setPadding(Util.multiplyWithDensity(30), 0, Util
				.multiplyWithDensity(30), Util.multiplyWithDensity(10));
		list.setTextSize(Configuration.subTitSize);
		list.setTexts(tempStr);
		temp.addView(list, mPage.width - 30, (int) (Configuration.subTitSize
				* 1.2 * 15 + 5));

		if (tempVec.size() == 0) {
			Util.showMsgConfirm(mPage, "目前尚無基金明細");
		}
	}

	public void initUI() {
		super.initUI();
		mPage.setMenuTitle("基金帳務明細");
		mPage.setHeadLeftButton("返回");
		setOnHeadBtnClickListener(this);
	}

	/**
	 * The back button returns to AccountQueryFundPage.
	 */
	public void OnHeadBtnClick(View btn) {
		switch (btn.getId()) {
		case 1000003:
			new AccountQueryFundPage(mPage);
			break;

		default:
			break;
		}
	}

}
