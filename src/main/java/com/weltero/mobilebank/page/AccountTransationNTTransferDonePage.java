/*
 * Submits the transfer request when constructed and shows the reply. Both request strings are
 * kept: reqMsg feeds the failure rows and reqMsg2 is resent only after an X0700 reply.
 * setUrlResult reads the JSON reply's "Result" object. On rt "0000", the key/value rows are listed
 * with a green first value. On other codes, either the X0700 dialog opens or an error popup
 * appears along with red rows rebuilt from the request. On a null or unparsable reply, a
 * status-unknown message is shown.
 */
package com.weltero.mobilebank.page;

import android.app.AlertDialog;
import android.content.DialogInterface;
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

import java.net.URLDecoder;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

public class AccountTransationNTTransferDonePage extends DefaultPage {

	private Button confirmBut;
	private String reqMsg=null,reqMsg2=null;

	public AccountTransationNTTransferDonePage(MainPage mPage, String msg,String msg2) {
		super(mPage);
		new DownloadHtml().execute(new String[] {Configuration.accountContRemit
				+ msg });
		reqMsg = msg;
		reqMsg2=msg2;
		Util.Log("AccountTransationNTTransferDonePage");
	}
	/**
	 * The reply is passed to setUrlResult. The field still holds the original request, so
	 * failure rows are read from it.
	 */
	public void sendX0700(){
		Util.Log("sendX0700="+Configuration.accountContRemit);
		new DownloadHtml().execute(new String[] {Configuration.accountContRemit
				+ reqMsg2});
	}
	public void showAddACNTDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mPage);
		builder.setTitle("注意");
		builder.setMessage(Configuration.msgStr);
		builder.setPositiveButton("確定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// 確認轉帳紀錄
				sendX0700();
			}
		});
		// 設定取消按鈕
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				backToAccountMenu();
			}
		});

		AlertDialog alert = builder.create();
		alert.show();
	}

	@Override
	public void setUrlResult(String result) {

		Vector tempVec = new Vector();
		ImageListView list = new ImageListView(this.mPage);

		if (result != null) {
			try {
				JSONObject jObj = new JSONObject(result);
				JSONObject resObj = new JSONObject(jObj.getString("Result"));

				// This branch handles every code other than "0000".
				if (!resObj.getString("rt").equals("0000")) {
					list.setBIsTxDonePage(true);
					String remsg=resObj.getString("msg").trim();
					Util.Log("remsg="+remsg);
					// Only the first five characters of the trimmed message are compared, so
					// "X0700 ..." matches; shorter messages are compared whole.
					if(remsg.length()>5){
						remsg=remsg.substring(0, 5);
					}
					if(remsg.equals("X0700")){
						// The method returns here, so no list or OK button is built until the
						// dialog's resend brings a new reply into setUrlResult.
						showAddACNTDialog();
						return;
					}
					Util.showMsgConfirm(mPage, resObj.getString("msg"));
					// Util.bIsTxStatusUnknown picks between the "status unknown" and "failed"
					// labels from the code and message.
					if (Util.bIsTxStatusUnknown(resObj.getString("rt"), resObj
							.getString("msg"))) {
						tempVec.add("交易結果：\t交易狀態不明");
					} else {
						tempVec.add("交易結果：\t交易失敗");
					}
					tempVec.add("錯誤訊息：\t" + resObj.getString("msg"));
					tempVec.add("轉出帳號：\n"+Util.getValue(reqMsg, "PayerAcctNo"));
					tempVec.add("約定轉入帳號：\n"+Util.getValue(reqMsg, "PayeeBank")
							+Util.getValue(reqMsg, "PayeeAcctNo"));
					tempVec.add("轉帳金額：\t"+Util.getValue(reqMsg, "TxAmt"));
					// Only Memo is URL-decoded for display; TxAmt, CustMail and CustMailMemo are
					// shown as they appear in the encoded request string.
					tempVec.add("存摺摘要：\t"+URLDecoder.decode(Util.getValue(reqMsg, "Memo")));
					tempVec.add("E-Mail： \t"+Util.getValue(reqMsg, "CustMail"));
					tempVec.add("E-Mail內容：\t"+Util.getValue(reqMsg, "CustMailMemo"));
					list.setFirstValueColor(Color.RED);
				} else if (resObj.getString("rt").equals("0000")) {
					// On success "msg" holds a nested JSON object whose "msgArray" entries each
					// supply a key and a value for one row.
					JSONObject msgObj = new JSONObject(resObj
							.getString("msg"));
					JSONArray msgArray = msgObj.getJSONArray("msgArray");
					JSONObject dataArray;

					for (int i = 0; i < msgArray.length(); i++) {
						dataArray = msgArray.getJSONObject(i);
						String str = dataArray.getString("key") + "：\t"
								+ dataArray.getString("value");
						tempVec.add(str);
					}
					list.setFirstValueColor(Color.GREEN);
				}else{
					Util.showTradErr(mPage, resObj);
				}
			} catch (Exception e) {
				e.printStackTrace();
				Util.showMsgConfirm(mPage, "網路交易狀態不明，請至帳務服務查詢交易是否完成?");
			}
		} else {
			Util.showMsgConfirm(mPage, "網路交易狀態不明，請至帳務服務查詢交易是否完成?");
		}

		// A null reply adds no rows, so the list gets height multiplyWithDensity(0) and only the
		// OK button shows.
		String[] tempStr = new String[tempVec.size()];
		tempVec.copyInto(tempStr);

		ScrollView scrollView = new ScrollView(this.mPage);
		LinearLayout contentLayout = mPage.getContentUI();
		LinearLayout listLayout = new LinearLayout(mPage);
		listLayout.setOrientation(LinearLayout.VERTICAL);

		list.setPadding(Util.multiplyWithDensity(20), 0,
				Util.multiplyWithDensity(20), Util.multiplyWithDensity(10));
		list.setTextSize(Configuration.mBodySize - 1);
		list.setTexts(tempStr);

		Log.d("yo","yo"+ Util.multiplyWithDensity(tempStr.length * 60));
		// Height is 60 units per row, for example 9 failure rows give multiplyWithDensity(540).
		listLayout.addView(list, mPage.width, Util
				.multiplyWithDensity(tempStr.length * 60));
		LinearLayout buttonLayout = new LinearLayout(mPage);
		buttonLayout.setGravity(Gravity.CENTER);
		confirmBut = new Button(this.mPage);
		confirmBut.setText("確定");
		confirmBut.setWidth(mPage.width / 4);
		confirmBut.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				backToAccountMenu();
			}
		});
		buttonLayout.addView(confirmBut);
		listLayout.addView(buttonLayout);
		scrollView.addView(listLayout);
		contentLayout.addView(scrollView);
	}

	@Override
	public void initUI() {
		super.initUI();
		mPage.setMenuTitle("轉帳明細");
		mPage.setHeadLeftButton("返回");
		setOnHeadBtnClickListener(this);
	}

	public void OnHeadBtnClick(View btn) {
		switch (btn.getId()) {
		case 1000003:
			backToAccountMenu();
			break;
		default:
			break;
		}
	}

	private void backToAccountMenu() {
		// The page stack is cleared so the account menu starts a fresh navigation history.
		Configuration.DEFAULT_PAGE_STACK.clear();
		new AccountMenuPage(mPage);
	}
}
