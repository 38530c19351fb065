/*
 * Fetches collection-note details for a request prefix and a day period, then builds the page from
 * the JSON reply. The user can filter by honor state or pick another period, and each choice
 * starts a new download. Honor and duration are shared state: they decide which filter button is
 * highlighted, the next request URL and the no-data label. setUrlResult turns the reply into one
 * text block per record and lays out the filter bar, the list and, when there are no records, a
 * label.
 */
package com.weltero.mobilebank.page;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weltero.android.ui.ImageListView;
import com.weltero.android.util.Util;
import com.weltero.mobilebank.Configuration;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

// 託收票據明細
public class AccountQueryNotesDetailPage extends DefaultPage {
	/**
	 * The day count is appended to the URL as is. Its value also picks the wording of the no-data
	 * label.
	 */
	private int duration = 31;
	private String reqMsg;
	/**
	 * 2 means no filter: the request URL then carries no &Honor parameter, and the 全部 button is
	 * highlighted.
	 */
	private int Honor = 2;//0是未兌現 1是兌現
	private Button reType0but;
	private Button reType1but;
	private Button reType2but;

	public AccountQueryNotesDetailPage(MainPage mPage, String reqMsg) {
		super(mPage);
		this.reqMsg = reqMsg;
		DownloadHtml down1 = new DownloadHtml();
		// The period is joined straight after reqMsg with no separator. With the default, the URL
		// ends in reqMsg + "31".
		down1.execute(Configuration.accountQueryNotesDetail + reqMsg + duration);

	}

	public void setUrlResult(String result) {
		Vector tempVec = new Vector();
		tempVec.removeAllElements();
		// A null reply skips parsing, but the page is still built with an empty list and the
		// no-data label.
		if (result != null) {
			try {
				JSONObject jObj = new JSONObject(result);
				// "Result" holds JSON text that is parsed a second time. On success, its "msg" is
				// again JSON text that holds msgArray.
				JSONObject resObj = new JSONObject(jObj.getString("Result"));

				String rt = resObj.getString("rt");
				String msg = resObj.getString("msg");
				Util.Log(" === result code:" + rt);

				// Any rt other than "0000" shows msg and returns before initUI, so the current
				// page is left as it is.
				if (rt.equals("0000")) {

					JSONObject msgObj = new JSONObject(resObj.getString("msg"));
					JSONArray msgArray = msgObj.getJSONArray("msgArray");
					Util.Log(msgArray.toString());
					// Each record is an array of key/value objects joined as "key：value\n" lines.
					// For example, pairs A=1 and B=2 give "A：1\nB：2\n".
					for (int i = 0; i < msgArray.length(); i++) {
						JSONArray msgArray1 = msgArray.getJSONArray(i);
						String str = "";
						for (int j = 0; j < msgArray1.length(); j++) {
							JSONObject dataArray = msgArray1.getJSONObject(j);
							str += dataArray.getString("key") + "："
									+ dataArray.getString("value") + "\n";
						}
						tempVec.add(str);
					}
				} else {
					Util.showMsgConfirm(mPage, msg);
					return;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		initUI();

		String[] tempStr = new String[tempVec.size()];
		tempVec.copyInto(tempStr);
		LinearLayout temp = mPage.getContentUI();
		LinearLayout temp_retype1 = new LinearLayout(mPage);
		temp_retype1.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));
		temp_retype1.setGravity(Gravity.CENTER);
		temp_retype1.setPadding(Util.multiplyWithDensity(5), 0,
				Util.multiplyWithDensity(5), 0);

		reType0but = new Button(mPage);
		reType0but.setBackgroundColor(Color.GRAY);
		reType0but.setText("全部");
		reType0but.setOnClickListener(this);
		reType0but.setTextColor(Color.WHITE);
		// The dark gray button marks the current filter: 2 highlights 全部, 1 highlights 兌現 and 0
		// highlights 未兌現.
		if(Honor == 2) {
			reType0but.setBackgroundColor(Color.DKGRAY);
		}else {
			reType0but.setBackgroundColor(Color.GRAY);
		}
		temp_retype1.addView(reType0but);

		reType1but = new Button(mPage);
		reType1but.setBackgroundColor(Color.GRAY);
		reType1but.setText("兌現");
		if(Honor == 1) {
			reType1but.setBackgroundColor(Color.DKGRAY);
		}else {
			reType1but.setBackgroundColor(Color.GRAY);
		}
		reType1but.setTextColor(Color.WHITE);
		reType1but.setOnClickListener(this);
		temp_retype1.addView(reType1but);

		reType2but = new Button(mPage);
		reType2but.setText("未兌現");
		if(Honor == 0) {
			reType2but.setBackgroundColor(Color.DKGRAY);
		}else {
			reType2but.setBackgroundColor(Color.GRAY);
		}
		reType2but.setTextColor(Color.WHITE);
		reType2but.setOnClickListener(this);

		temp_retype1.addView(reType2but);

		temp.addView(temp_retype1);


		ImageListView list = new ImageListView(mPage);
		// Sized for about 11 lines of body text at 1.2 spacing plus 5. For example, mBodySize 20
		// gives (int)(20*1.2*11+5) = 269 before density scaling.
		list.setHeight(Util.multiplyWithDensity((int) (Configuration.mBodySize*1.2*11+5)));

		list.setPadding(Util.multiplyWithDensity(30), 0, Util.multiplyWithDensity(30),
				Util.multiplyWithDensity(10));
		list.setTextSize(Configuration.bodySize);
		list.setTexts(tempStr);
		temp.addView(list);

		String strMsg = "";
		// Only 0, 7, 14, 21 and 31 have wording. Any other value leaves strMsg empty.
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
		TextView t1 = new TextView(mPage);
		t1.setText("查詢" + strMsg + "無票據資料");
		t1.setTextSize(Configuration.subTitSize);
		t1.setTextColor(Color.BLACK);

		// The label is added only when no record was parsed, including the null and failed-parse
		// cases.
		if (tempVec.size() == 0) {
			temp.addView(t1);

		}
	}

	@Override
	public void initUI() {
		super.initUI();
		mPage.setMenuTitle("託收票據明細");

		mPage.setHeadLeftButton("返回");
		mPage.setHeadRightButton("託收期間");
		this.setOnHeadBtnClickListener(this);

	}

	public void OnHeadBtnClick(View btn) {
		// The filter buttons are matched by instance before the head ids. Before the first reply
		// builds them they are null, so equals is false and the head ids are checked.
		if (btn.equals(reType1but)) {
			reType0but.setBackgroundColor(Color.GRAY);
			reType1but.setBackgroundColor(Color.DKGRAY);
			reType2but.setBackgroundColor(Color.GRAY);

			Honor = 1;
			DownloadHtml down1 = new DownloadHtml();
			// Honor=1 is appended after the period value.
			down1.execute(Configuration.accountQueryNotesDetail + reqMsg + duration + "&Honor=1");

		} else if (btn.equals(reType2but)) {
			reType0but.setBackgroundColor(Color.GRAY);
			reType1but.setBackgroundColor(Color.GRAY);
			reType2but.setBackgroundColor(Color.DKGRAY);

			Honor = 0;
			DownloadHtml down1 = new DownloadHtml();
			down1.execute(Configuration.accountQueryNotesDetail + reqMsg + duration + "&Honor=0");
		}else if(btn.equals(reType0but)){
			reType1but.setBackgroundColor(Color.GRAY);
			reType2but.setBackgroundColor(Color.GRAY);
			reType0but.setBackgroundColor(Color.DKGRAY);

			Honor = 2;
			DownloadHtml down1 = new DownloadHtml();
			// For "all", no Honor parameter is sent.
			down1.execute(Configuration.accountQueryNotesDetail + reqMsg + duration);
		}
		else {
			switch (btn.getId()) {

			// back button
			case 1000003:
				// Back opens the deposit balance page directly and does not use the page stack.
				new AccountQueryDepositedPage(mPage);
				break;
			// right head button: choose collection period
			case 1000005:
				selectFunType_data();
				break;
			}
		}
	}

	public void selectFunType_data() {
		final CharSequence[] items = { "查詢當天 ", "最近7天", "最近14天", "最近21天",
				"最近一個月" };
		// This array runs parallel to items: tapping index 2 (最近14天) sets 14 days.
		final int durationArray[] = { 0, 7, 14, 21, 31 };
		AlertDialog.Builder builder = new AlertDialog.Builder(mPage);
		builder.setTitle("選擇查詢週期");
		builder.setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {
				// The new period is stored, so later filter taps and the no-data label use it.
				duration = durationArray[item];

				DownloadHtml down1 = new DownloadHtml();
				// This path always appends &Honor, including when Honor is 2.
				down1.execute(Configuration.accountQueryNotesDetail + reqMsg
						+ durationArray[item] + "&Honor=" + Honor);
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			// Cancel does nothing beyond the dialog's default dismissal.
			public void onClick(DialogInterface dialog, int which) {

			}
		});

		AlertDialog alert = builder.create();
		alert.show();
	}
}
