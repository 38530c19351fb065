/*
 * Sends the water-fee payment request and shows the outcome. The constructor starts a DownloadHtml
 * task on accountWaterRemit plus the first query string, and keeps both query strings.
 * setUrlResult takes the response text and reads a nested JSON envelope. On success it lists the
 * returned key/value rows. On failure it rebuilds a summary from the request's own parameters,
 * unless the error begins with X0700. In that case it asks the user and, on confirm, resends with
 * the second query string, whose reply again goes through setUrlResult. The confirm button and the
 * header back button return to the account menu.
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

public class AccountTransationWaterDonePage extends DefaultPage {

	private Button confirmBut;
	private String reqMsg = null;
	private String reqMsg2 = null;
	private TranPayData TranData;
	

	public AccountTransationWaterDonePage(MainPage mPage, String reqMsg,TranPayData TranData,String msg2) {
		super(mPage);
		this.TranData = TranData;
		DownloadHtml task = new DownloadHtml();
		String url = Configuration.accountWaterRemit +  reqMsg;
		task.execute(new String[] { url });
		this.reqMsg = reqMsg;
		this.reqMsg2 = msg2;
		Util.Log("AccountTransationExchgTransferDonePage");
		
		
	}
	
	
	
	//自動新增約定帳號框框訊息
	public void showAddACNTDialog()
	{
		// Dialog text comes from Configuration.msgStr; only the positive button acts.
		AlertDialog.Builder builder = new AlertDialog.Builder(mPage);	
		builder.setTitle("注意");
		builder.setMessage(Configuration.msgStr);
		builder.setPositiveButton("確定", new DialogInterface.OnClickListener(){

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Resends the payment with the DelayFlag query; the negative button leaves the
				// screen as it is, with no result list built.
				sendX0700();
				
			}
			
		});
			
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener(){

			@Override
			public void onClick(DialogInterface dialog, int which) {
				
				
			}
			
		});
		
		
		AlertDialog alert = builder.create();
		alert.show();
	}
	
	
	
	
	public void sendX0700()
	{
		String url = Configuration.accountWaterRemit +  reqMsg2;
		new DownloadHtml().execute(new String[] { url });
		
		Util.Log("AccountTransationNTTransferDonePage");
		
	}
	
	
	
	@Override
	public void setUrlResult(String result) {
		Vector tempVec = new Vector();
		ImageListView list = new ImageListView(mPage);
		if (result != null) {
			try {
				JSONObject jObj = new JSONObject(result);
				// Result holds a JSON string with rt and msg; on success msg is itself a JSON
				// string containing msgArray of key/value objects.
				JSONObject resObj = new JSONObject(jObj.getString("Result"));
				
				
				// Only rt "0000" counts as success; any other code goes to the failure path.
				if (resObj.getString("rt").equals("0000")) {
					JSONObject msgObj = new JSONObject(resObj.getString("msg"));
							
					JSONArray msgArray = msgObj.getJSONArray("msgArray");
					for (int i = 0; i < msgArray.length(); i++) {
						JSONObject dataArray = msgArray.getJSONObject(i);

						// Each row reads "key: \tvalue\n".
						String str = dataArray.getString("key") + ": \t"
								+ dataArray.getString("value") + "\n";
						tempVec.add(str);

					}
					// Colours the first value of the list green for success; the failure path uses
					// red.
					list.setFirstValueColor(Color.GREEN);
				} else {
					
					//自動新增約定帳號
					String remsg = resObj.getString("msg").trim();
					Util.Log("remsg="+remsg);
					// Only the first five characters are compared, so "X0700 some text" becomes
					// "X0700"; shorter messages are compared whole.
					if(remsg.length()>5)	remsg = remsg.substring(0,5);
					
					if(remsg.equals("X0700"))
					{
						showAddACNTDialog();
						// Returning here skips building the list and button, so nothing is shown
						// until the resent request's reply arrives.
						return;
					}
					
					// The failure rows take their values from the request string by parameter
					// name, with the date and amount reformatted.
					Util.showMsgConfirm(mPage, resObj.getString("msg"));

					tempVec.add("交易結果：\t交易失敗");
					tempVec.add("失敗原因： \t" + resObj.getString("msg"));
					tempVec.add("轉出帳號：\t"
							+ Util.getValue(reqMsg, "PayerAcctNo"));
					tempVec.add("代收期限：\t "
							+ Util.parseVTWDate(Util.getValue(reqMsg,
									"ExpireDate")));
					tempVec.add("銷帳編號：\t " + Util.getValue(reqMsg, "TransAcctNo"));
					tempVec.add("交易金額： \t  "
							+ Util.addNumberPoint(Util.getValue(reqMsg, "TxAmt"),"1"));
					tempVec.add("檢核碼：\t  " + Util.getValue(reqMsg, "CheckCode"));
					list.setFirstValueColor(Color.RED);
				}

			} catch (Exception e) {
				// Rows added before a parse error are still shown; a null result shows an empty
				// list with only the confirm button.
				e.printStackTrace();
				Util.showMsgConfirm(mPage, "網路訊號中斷，請查詢交易明細確認交易是否完成?");
			}
		} else {

			Util.showMsgConfirm(mPage, "網路訊號中斷，請查詢交易明細確認交易是否完成?");
		}
		String[] tempStr = new String[tempVec.size()];
		tempVec.copyInto(tempStr);

		ScrollView scrollView = new ScrollView(mPage);
		LinearLayout contentLayout = mPage.getContentUI();
		contentLayout.setOrientation(LinearLayout.VERTICAL);
		LinearLayout layout = new LinearLayout(mPage);
		layout.setOrientation(LinearLayout.VERTICAL);
		list.setPadding(Util.multiplyWithDensity(10), 0, Util
				.multiplyWithDensity(10), Util.multiplyWithDensity(10));
		list.setTextSize(Configuration.mBodySize);
		list.setTexts(tempStr);
		// Each row is given 65 density-scaled units, so seven failure rows take 7 × mHeight + 25
		// pixels.
		int mHeight = Util.multiplyWithDensity(65);
		list.setHeight(mHeight);

		layout.addView(list, mPage.width - 20,
				(tempStr.length * mHeight) + 25);

		LinearLayout btnLayout = new LinearLayout(mPage);
		btnLayout.setGravity(Gravity.CENTER);
		confirmBut = new Button(mPage);
		confirmBut.setText("確　定 ");
		confirmBut.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Unlike cancel on the confirmation page, this opens the account menu rather than
				// the payment menu.
				new AccountMenuPage(mPage);
			}
		});
		btnLayout.addView(confirmBut);
		layout.addView(btnLayout);

		scrollView.addView(layout);
		contentLayout.addView(scrollView);

	}

	@Override
	public void initUI() {
		super.initUI();
		mPage.setMenuTitle("繳交臺灣自來水水費結果");
		mPage.setHeadLeftButton("返回");

		// Without this registration OnHeadBtnClick would not receive header taps.
		setOnHeadBtnClickListener(this);
	}

	@Override
	public void OnHeadBtnClick(View btn) {
		switch (btn.getId()) {

		// Only header id 1000003 is handled; any other id does nothing.
		case 1000003:
			new AccountMenuPage(mPage);
			break;
		}
	}

}
