/*
 * Sends the payment request, then turns the JSON reply into a result screen. The constructor fires
 * the first request and keeps the DelayFlag variant in reqMsg2. setUrlResult reads Result.rt:
 * "0000" lists the key/value rows in green; a message starting with X0700 opens a dialog whose
 * confirm resends reqMsg2; any other failure lists the reason in red. A missing or unparsable
 * reply shows a network warning. An OK button and head button 1000003 lead to AccountMenuPage.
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

public class AccountTransportFuelsDonePage extends DefaultPage {

	private TranPayData		TranData	= null;
	private Button	confirmBut;
	private String	reqMsg			= null;
	private String	reqMsg2			= null;
	
	public AccountTransportFuelsDonePage(MainPage page, String msg , TranPayData TranData , String msg2) {
		super(page);
		
		this.TranData = TranData;
		// The first request goes out with the plain query; reqMsg2 is kept so sendX0700 can resend
		// with DelayFlag.
		new DownloadHtml().execute(Configuration.accountFuelRemit + msg);
		reqMsg = msg;
		reqMsg2 = msg2;
		
		// 請求內容含交易密碼，不寫入記錄
		Util.Log("AccountTransationExchgTransferDonePage: request sent");
	}

	public void showAddACNTDialog() {

		AlertDialog.Builder builder = new AlertDialog.Builder(mPage);
		builder.setTitle("注意");
		builder.setMessage(Configuration.msgStr);
		builder.setPositiveButton("確定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Only the positive button resends; cancel closes the dialog and leaves the page
				// without a result layout, since setUrlResult returned before building one.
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

		String msg = Configuration.accountFuelRemit + reqMsg2; 
		new DownloadHtml().execute(msg);
		Util.Log("AccountTransationNTTransferDonePage: request sent");
	}

	@Override
	public void setUrlResult(String result) {
		Vector tempVec = new Vector();
		ImageListView list = new ImageListView(mPage);
		
			
			if (result != null) {

				try {

					JSONObject jObj = new JSONObject(result);
					// "Result", and "msg" within it, hold JSON as strings, so each is parsed
					// again.
					JSONObject resObj = new JSONObject(jObj.getString("Result"));
					
					if (resObj.getString("rt").equals("0000")) {
						
						JSONObject msgObj   = new JSONObject(resObj.getString("msg"));
						JSONArray msgArray =  msgObj.getJSONArray("msgArray");
						msgArray.length();
						
						for (int i = 0 ; i < msgArray.length(); i ++ ) {
							JSONObject dataArray = msgArray.getJSONObject(i);
							
							// Each row reads key, colon, tab, value, e.g. key "Amount", value
							// "100" gives "Amount: \t100\n".
							String row = dataArray.getString("key") + ": \t" + dataArray.getString("value") + "\n";
							tempVec.add(row);
						}
						
						list.setFirstValueColor(Color.GREEN);
						
					} else {
						
						String remsg = resObj.getString("msg").trim();
						Util.Log("remsg=" + remsg);
						// Only the first five characters are compared, e.g. "X0700 some text"
						// becomes "X0700"; shorter messages are compared whole.
						if(remsg.length() > 5) {
							remsg=remsg.substring(0, 5);
						}
						if(remsg.equals("X0700"))
						{
							showAddACNTDialog();
							// Returning here skips the result layout; the screen waits for the
							// dialog choice.
							return ;
						}	

						Util.showMsgConfirm(mPage, resObj.getString("msg"));
						
						tempVec.add("交易結果：" + "\t" + "交易失敗");
						tempVec.add("失敗原因： " + "\t" + resObj.getString("msg"));
						list.setFirstValueColor(Color.RED);
					} 
				
				} catch (Exception e) {

					e.printStackTrace();
					// Any missing key or bad JSON lands here; rows added before the failure are
					// still shown below.
					Util.showMsgConfirm(mPage, "網路訊號中斷，請查詢交易明細確認交易是否完成?");
				}

			} else {
				Util.showMsgConfirm(mPage, "網路訊號中斷，請查詢交易明細確認交易是否完成?");
			}
		
			String[] tempStr = new String[tempVec.size()];
			tempVec.copyInto(tempStr);

			// 資訊
			
			ScrollView scrollView = new ScrollView(mPage);
			
			LinearLayout temp0 = mPage.getContentUI();
			temp0.setOrientation(LinearLayout.VERTICAL);
			LinearLayout temp = new LinearLayout(mPage);
			temp.setOrientation(LinearLayout.VERTICAL);
			list.setPadding(Util.multiplyWithDensity(10), 0, Util.multiplyWithDensity(10), Util.multiplyWithDensity(10));
			list.setTextSize(Configuration.mBodySize);
			list.setTexts(tempStr);
			list.setHeight(Util.multiplyWithDensity(65));
			// Height is 65 scaled units per row plus 25 px; two failure rows give 2 *
			// multiplyWithDensity(65) + 25, and an empty list gives 25.
			temp.addView(list, mPage.width-20, tempStr.length * Util.multiplyWithDensity(65)+25);
			
			LinearLayout temp1 = new LinearLayout(mPage);	
			temp1.setGravity(Gravity.CENTER);
			confirmBut = new Button(mPage);
			confirmBut.setText("確　定 ");
			confirmBut.setOnClickListener(new View.OnClickListener() {	
				@Override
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
		mPage.setMenuTitle("繳交汽機車燃料使用費結果");
		mPage.setHeadLeftButton("返回");
		// Registers this page for head-button clicks so OnHeadBtnClick receives them.
		setOnHeadBtnClickListener(this);
	}

	@Override
	public void OnHeadBtnClick(View btn) {
		switch (btn.getId()) {
		case 1000003:
			new AccountMenuPage(mPage);
		}
	}

	
}
