/*
 * Sends the electricity payment request and shows its result. The constructor starts a
 * DownloadHtml request with the first query string, and setUrlResult turns a response into text
 * rows and builds the result screen. If the response carries code X0700, showAddACNTDialog asks
 * for confirmation, and sendX0700 then resends using the second query string, the one with
 * DelayFlag=2. The confirm button and the header back button both go to AccountMenuPage.
 */
package com.weltero.mobilebank.page;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.weltero.android.ui.ImageListView;
import com.weltero.android.util.Util;
import com.weltero.mobilebank.Configuration;
import com.weltero.mobilebank.DataModel.TranPayData;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

public class AccountTransationPowerDonePage extends DefaultPage {

	private TranPayData TranData;
	private Button confirmBut;
	/**
	 * Both strings are kept because the failure rows are rebuilt from fields of reqMsg and the
	 * resend after X0700 needs reqMsg2.
	 */
	private String reqMsg = null;
	private String reqMsg2 = null;

	public AccountTransationPowerDonePage(MainPage p, String msg, TranPayData data,String msg2) {
		super(p);
		TranData = data;
		(new DownloadHtml()).execute(new String[] { Configuration.accountPowerRemit + msg });
		reqMsg = msg;
		reqMsg2 = msg2;
		// the request carries the one-time password, so it is not logged
		Util.Log("AccountTransationExchgTransferDonePage");
	}
	
	public void showAddACNTDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mPage);

		builder.setTitle("注意");
		builder.setMessage(Configuration.msgStr);
		builder.setPositiveButton("確定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// This resends with DelayFlag=2; the negative button only closes the dialog.
				sendX0700();
			}
		});

		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		});

		AlertDialog alert = builder.create();
		alert.show();
	}

	public void sendX0700() {
		(new DownloadHtml()).execute(new String[] { Configuration.accountPowerRemit + reqMsg2 });
		Util.Log("AccountTransationNTTransferDonePage");
	}

	/**
	 * The response is JSON whose Result field is itself a JSON string. Inside it, an rt of "0000"
	 * means success, and msg holds either another JSON string with msgArray or a plain error text.
	 */
	public void setUrlResult(String result) {
		Vector tempVec = new Vector();
		ImageListView list = new ImageListView(mPage);

		if (result != null) {
			try {
				JSONObject jObj = new JSONObject(result);
				JSONObject resObj = new JSONObject(jObj.getString("Result"));
				if (resObj.getString("rt").equals("0000")) {
					JSONObject msgObj = new JSONObject(resObj.getString("msg"));
					JSONArray msgArray = msgObj.getJSONArray("msgArray");
					int dataCount = msgArray.length();
					for (int i = 0; i < msgArray.length(); i++) {
						JSONObject dataArray = msgArray.getJSONObject(i);
						// Each array element becomes one "key: value" row, in array order.
						String str = dataArray.getString("key") + ": \t" + dataArray.getString("value") + "\n";
						tempVec.add(str);
					}
					list.setFirstValueColor(Color.GREEN);
				} else {
					String remsg = resObj.getString("msg").trim();
					Util.Log("remsg=" + remsg);
					// Only the first five characters are compared, so a message such as "X0700
					// something" still matches.
					if(remsg.length() > 5){
						remsg = remsg.substring(0, 5);
					}
					// X0700: confirmation required before resending
					if (remsg.equals("X0700")) {
						showAddACNTDialog();
						// This returns before any view is built, leaving the next step to the
						// dialog.
						return;
					}
					Util.showMsgConfirm(mPage, resObj.getString("msg"));
					tempVec.add("交易結果：\t交易失敗");
					tempVec.add("失敗原因： \t" + resObj.getString("msg"));
					// On failure the rows are rebuilt from the original request fields via
					// Util.getValue, not from the response.
					tempVec.add("轉出帳號： \t" + Util.getValue(reqMsg, "PayerAcctNo"));
					tempVec.add("代收期限： \t" + Util.parseVTWDate(Util.getValue(reqMsg, "ExpireDate")));
					tempVec.add("電號： \t" + Util.getValue(reqMsg, "TransAcctNo"));
					tempVec.add("應繳總金額： \t" + Util.addNumberPoint(Util.getValue(reqMsg, "TxAmt"), "1"));
					tempVec.add("檢核碼：  \t " + Util.getValue(reqMsg, "CheckCode"));
					list.setFirstValueColor(Color.RED);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
				Util.showMsgConfirm(mPage, "交易結果無法確認，請查詢交易明細確認交易是否完成?");
			}
		} else {
			// A null result also builds the screen, with an empty list and only the confirm
			// button.
			Util.showMsgConfirm(mPage, "網路訊號中斷，請查詢交易明細確認交易是否完成?");
		}
		String[] tempStr = new String[tempVec.size()];
		tempVec.copyInto(tempStr);

		ScrollView scrollView = new ScrollView(mPage);
		LinearLayout temp0 = mPage.getContentUI();
		temp0.setOrientation(LinearLayout.VERTICAL);
		LinearLayout temp = new LinearLayout(mPage);
		temp.setOrientation(LinearLayout.VERTICAL);

		list.setPadding(Util.multiplyWithDensity(20), 0, Util.multiplyWithDensity(20), Util.multiplyWithDensity(10));
		list.setTextSize(Configuration.mBodySize);
		list.setTexts(tempStr);
		list.setHeight(Util.multiplyWithDensity(65));
		// Each row gets 65 density-scaled units, plus 25 for the whole list; seven failure rows
		// give seven times 65 scaled, plus 25.
		temp.addView(list, mPage.width, tempStr.length * Util.multiplyWithDensity(65) + 25);

		LinearLayout temp1 = new LinearLayout(mPage);
		temp1.setGravity(Gravity.CENTER);
		confirmBut = new Button(mPage);
		confirmBut.setText("確認 ");
		confirmBut.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				new AccountMenuPage(mPage);
			}
		});
		temp1.addView(confirmBut);
		temp.addView(temp1);
		scrollView.addView(temp);
		temp0.addView(scrollView);
	}

	public void initUI() {
		super.initUI();
		mPage.setMenuTitle("繳交電費結果");
		mPage.setHeadLeftButton("返回");
		setOnHeadBtnClickListener(this);
	}

	public void OnHeadBtnClick(View btn) {
		switch (btn.getId()) {
		// head left button
		case 1000003:
			new AccountMenuPage(mPage);
			break;
		}
	}
}
