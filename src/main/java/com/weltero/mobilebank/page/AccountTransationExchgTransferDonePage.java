/*
 * Sends the transfer request and shows the bank's reply as a list of lines. The constructor starts
 * a DownloadHtml task for Configuration.accountExchgRemit plus the first query string and keeps
 * both strings. setUrlResult parses a reply: a failure draws a red-headed summary built from the
 * request, and success lists the key/value pairs returned. A failure whose message starts with
 * X0700 instead opens a dialog with Configuration.msgStr, and confirming it sends the second query
 * string through sendX0700.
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
import android.widget.TextView;

import com.weltero.android.ui.ImageListView;
import com.weltero.android.util.Util;
import com.weltero.mobilebank.Configuration;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

public class AccountTransationExchgTransferDonePage extends DefaultPage {

	private Button confirmBut;
	private String reqMsg = null, reqMsg2 = null;
	private TextView input_tv[];

	public AccountTransationExchgTransferDonePage(MainPage mPage,
			String reqMsg, String reqMsg2, TextView vec_tv[]) {
		super(mPage);
		input_tv = vec_tv;
		new DownloadHtml().execute(Configuration.accountExchgRemit+reqMsg);
        this.reqMsg = reqMsg;
        this.reqMsg2 = reqMsg2;
		Util.Log("AccountTransationExchgTransferDonePage: request sent");
	}

		
	/**
	 * Sends the retry request in the background and renders it through setUrlResult. A second
	 * X0700 reply opens the dialog again.
	 */
	public void sendX0700(){
		Util.Log("sendX0700");
		new DownloadHtml().execute(Configuration.accountExchgRemit+this.reqMsg2);
	}
	
	/**
	 * Cancel only closes the dialog; no request is sent and no list is drawn for that reply.
	 */
	public void showAddACNTDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mPage);
		builder.setTitle("注意");
		builder.setMessage(Configuration.msgStr);
		builder.setPositiveButton("確定", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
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

	/**
	 * A null result skips parsing and draws an empty list with just the OK button. The "Result"
	 * field is itself a JSON string and is parsed a second time.
	 */
	public void setUrlResult(String result) {
		Vector tempVec = new Vector();
		ImageListView list = new ImageListView(mPage);

		if (result != null) {
			try {
				JSONObject jObj = new JSONObject(result);
				JSONObject resObj = new JSONObject(jObj.getString(("Result")));

				if (!resObj.getString("rt").equals("0000")) {

					list.setBIsTxDonePage(true);
					String remsg = resObj.getString("msg").trim();
					Util.Log("remsg=" + remsg);
					// 增約註冊頁面
					if (remsg.length() > 5) {
						remsg = remsg.substring(0, 5);
					}
					if (remsg.equals("X0700")) {
						showAddACNTDialog();
						// Returning here skips the list and button below, so the page content
						// comes only from the dialog's follow-up.
						return;
					}

					Util.showMsgConfirm(mPage, resObj.getString("msg"));

					if (Util.bIsTxStatusUnknown(resObj.getString("rt"),
							resObj.getString("msg"))) {
						tempVec.add("交易結果：\t交易狀態不明");
					} else {
						tempVec.add("交易結果：\t交易失敗");
					}
					tempVec.add("錯誤訊息：\t" + resObj.getString("msg"));
					// The summary values are taken from the first query string with Util.getValue,
					// while the currency comes from the confirm page's text view.
					tempVec.add("扣帳帳號：\n" + Util.getValue(reqMsg, "PayerAcctNo"));
					tempVec.add("扣帳幣別：\t"+input_tv[1].getText().toString());
					tempVec.add("入帳帳號：\n" + Util.getValue(reqMsg, "PayeeBank")
							+ Util.getValue(reqMsg, "PayeeAcctNo"));
					tempVec.add("轉帳金額：\t" + Util.getValue(reqMsg, "TxAmt"));
					list.setFirstValueColor(Color.RED);

				} else if (resObj.getString("rt").equals("0000")) {
					
					// On success "msg" is another JSON string whose msgArray holds objects with
					// "key" and "value", each shown as "key：\tvalue".
					JSONObject msgObj = new JSONObject(
							resObj.getString("msg"));
					JSONArray msgArray = msgObj
							.getJSONArray("msgArray");
					
					
					JSONObject dataArray = null;
										
					for (int i = 0; i < msgArray.length(); i++) {
						dataArray = msgArray.getJSONObject(i);
						String value = dataArray.getString("key")+"：\t"+ dataArray.getString("value");
						tempVec.add(value);
					}
										
					list.setFirstValueColor(Color.GREEN);

				} else
					Util.showTradErr(mPage, resObj);

			} catch (Exception e) {
				e.printStackTrace();
				// Any parse error shows this notice, yet the list below is still drawn with
				// whatever lines were added before the error.
				Util.showMsgConfirm(mPage, "網路訊號中斷，請查詢交易明細確認交易是否完成?");
			}

		}// end if(result !=null)
		Vector vec = tempVec;
		final String[] tempStr = new String[vec.size()];
		vec.copyInto(tempStr);
		ScrollView scrollView = new ScrollView(mPage);
		LinearLayout contentLayout = mPage.getContentUI();
		LinearLayout mainLayout = new LinearLayout(mPage);
		mainLayout.setOrientation(LinearLayout.VERTICAL);
		list.setPadding(Util.multiplyWithDensity(20), 0, Util.multiplyWithDensity(20),
				Util.multiplyWithDensity(10));
		list.setTextSize(Configuration.mBodySize);
		list.setTexts(tempStr);
		// Each line is given 60 density-scaled units, so six failure lines take
		// multiplyWithDensity(360).
		mainLayout.addView(list, mPage.width, Util.multiplyWithDensity(tempStr.length * 60));
		LinearLayout buttonLayout = new LinearLayout(mPage);
		buttonLayout.setGravity(Gravity.CENTER);
		confirmBut = new Button(mPage);
		confirmBut.setText("確定");
		confirmBut.setWidth(mPage.width / 4);
		confirmBut.setOnClickListener(new Button.OnClickListener() {

			public void onClick(View v) {
				// OK always clears the page stack and returns to the account menu, whatever the
				// outcome.
				backToAccountMenu();
			}
		});
		buttonLayout.addView(confirmBut);
		mainLayout.addView(buttonLayout);
		scrollView.addView(mainLayout);
		contentLayout.addView(scrollView);

	}

	public void initUI() {
		super.initUI();
		mPage.setMenuTitle("同幣別自行轉帳");
		mPage.setHeadLeftButton("返回");
		setOnHeadBtnClickListener(this);
	}

	public void OnHeadBtnClick(View btn) {
		switch (btn.getId()) {
		// Unlike the confirm page, the head button here never restores a saved page.
		case 1000003:
			backToAccountMenu();
			break;
		}
	}

	private void backToAccountMenu() {
		Configuration.DEFAULT_PAGE_STACK.clear();
		new AccountMenuPage(mPage);
	}
	

}
