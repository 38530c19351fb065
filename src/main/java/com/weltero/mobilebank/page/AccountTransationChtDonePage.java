/*
 * Sends the payment request as soon as the page is built and turns the server reply into a result
 * list. A success shows key/value rows in green, and a failure shows the request's own fields in
 * red. The reply is JSON whose Result field is itself a JSON string, and on success its msg is a
 * further JSON string holding msgArray. A reply whose message starts with X0700 opens a
 * confirmation dialog instead of a result list, and agreeing sends the second request string kept
 * from the constructor.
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

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

public class AccountTransationChtDonePage extends DefaultPage {

	private Button confirmBut;
	private String reqMsg = null;
	private String reqMsg2 = null;

	public AccountTransationChtDonePage(MainPage page, String _reqMsg, String _reqMsg2) {
		super(page);

		DownloadHtml down = new DownloadHtml();
		down.execute(Configuration.chtAccountRemit + _reqMsg);
		// reqMsg is kept because the failure rows are rebuilt from its parameters, and reqMsg2 is
		// kept for a possible X0700 resend.
		this.reqMsg = _reqMsg;
		this.reqMsg2 = _reqMsg2;
		// the request carries the one-time password, so it is not logged
		Util.Log("AccountTransationNTTransferDonePage");

	}

	public void setUrlResult(String result) {
		String[] str = null;
		Vector vec = new Vector();
		ImageListView list = new ImageListView(mPage);

		// A null reply shows the connection message and an empty list with just the confirm
		// button.
		if (result != null) {
			try {
				JSONObject jObject = new JSONObject(result);
				JSONObject dataObj = new JSONObject(jObject.getString("Result"));
				if (dataObj.getString("rt").equals("0000")) {
					JSONObject msgObj = new JSONObject(dataObj.getString("msg"));
					JSONArray msgArray = msgObj.getJSONArray("msgArray");
					int arrSize = msgArray.length();

					for (int i = 0; i < msgArray.length(); i++) {
						JSONObject dataArray = msgArray.getJSONObject(i);
						// Each entry becomes one row of the form "key: \tvalue\n".
						String temStr = dataArray.getString("key") + ": \t" + dataArray.getString("value") + "\n";
						vec.add(temStr);
					}
					list.setFirstValueColor(Color.GREEN);
				} else {
					String msg = dataObj.getString("msg").trim();
					Util.Log("remsg=" + msg);

					// Only the first five characters decide the X0700 case, so a message with
					// trailing text after X0700 still matches; shorter messages are compared
					// whole.
					if (msg.length() > 5) {
						msg = msg.substring(0, 5);
					}

					// X0700: ask the user to confirm the notice, then resend with the second request
					if (msg.equals("X0700")) {
						showAddACNTDialog();
						return;

					}

					// The full untrimmed message is shown, and it is also listed as the failure
					// reason.
					Util.showMsgConfirm(mPage, dataObj.getString("msg"));
					vec.add("交易結果：\t交易失敗");
					vec.add("失敗原因： \t" + dataObj.getString("msg"));
					// These rows are read back from the submitted query, so they show exactly what
					// was sent.
					vec.add("轉出帳號：\t" + Util.getValue(reqMsg, "PayerAcctNo"));
					vec.add("電話號碼：\t" + Util.getValue(reqMsg, "AreaNo") + Util.getValue(reqMsg, "TELNO"));
					vec.add("列帳年月：\t" + Util.getValue(reqMsg, "BILLYM"));
					vec.add("繳費期限：\t" + Util.getValue(reqMsg, "LASTDATE").replace("-", "/"));
					vec.add("繳費金額：\t" + Util.addNumberPoint(Util.getValue(reqMsg, "BILLAMT"), "1"));
					list.setFirstValueColor(Color.RED);
				}
			} catch (Exception e) {
				e.printStackTrace();
				// A parse failure can leave some rows already added; they are still drawn below
				// this message.
				Util.showMsgConfirm(mPage, "網路訊號中斷，請查詢交易明細確認交易是否完成?");
			}
		} else {
			Util.showMsgConfirm(mPage, "網路訊號中斷，請查詢交易明細確認交易是否完成?");
		}
		str = new String[vec.size()];
		vec.copyInto(str);

		ScrollView scv = new ScrollView(mPage);
		LinearLayout blockLayout = mPage.getContentUI();
		blockLayout.setOrientation(LinearLayout.VERTICAL);
		LinearLayout block = new LinearLayout(mPage);
		block.setOrientation(LinearLayout.VERTICAL);
		list.setTextSize(Configuration.mBodySize);
		list.setTexts(str);

		list.setPadding(Util.multiplyWithDensity(5), 0, Util.multiplyWithDensity(5), 0);
		list.setHeight(Util.multiplyWithDensity(65));
		// The height allows 65 dp per row plus 25 px, so seven failure rows take 455 dp plus 25.
		block.addView(list, mPage.width - 30, (str.length * Util.multiplyWithDensity(65)) + 25);

		LinearLayout bottomLayout = new LinearLayout(mPage);
		bottomLayout.setGravity(Gravity.CENTER);
		confirmBut = new Button(mPage);
		confirmBut.setText("確認 ");
		confirmBut.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				new AccountMenuPage(mPage);
			}
		});
		bottomLayout.addView(confirmBut);

		block.addView(bottomLayout);
		scv.addView(block);
		blockLayout.addView(scv);

	}

	public void initUI() {
		super.initUI();
		mPage.setMenuTitle("中華電信轉帳結果");
		mPage.setHeadLeftButton("返回");
		this.setOnHeadBtnClickListener(this);
	}

	public void sendX0700() {
		DownloadHtml down = new DownloadHtml();
		// Repeats the payment with reqMsg2, whose DelayFlag is 2.
		down.execute(Configuration.chtAccountRemit + reqMsg2);
		// the request carries the one-time password, so it is not logged
		Util.Log("AccountTransationNTTransferDonePage");
	}

	public void showAddACNTDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mPage);
		builder.setTitle("注意");
		builder.setMessage(Configuration.msgStr);
		builder.setPositiveButton("確定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				sendX0700();
			}
		});
		// Cancel only closes the dialog; nothing is resent and no result list is drawn.
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {

			}

		});
		AlertDialog alert = builder.create();
		alert.show();
	}

	public void OnHeadBtnClick(View v) {
		switch (v.getId()) {
		// The header back button returns to the account menu, whereas the confirm page's goes to
		// the transfer menu.
		case 1000003:
			new AccountMenuPage(mPage);
			break;
		}
	}

}
