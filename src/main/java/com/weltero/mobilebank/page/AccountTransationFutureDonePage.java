/*
 * Sends the transfer query built by the confirm page to the remit address and shows the outcome as
 * a list of text rows. The constructor keeps the query in reqMsg and starts DownloadHtml, whose
 * reply arrives in setUrlResult. A success reply is listed row by row from msgArray, while a
 * failure reply is summarised from the fields in reqMsg. The first value is coloured green on
 * success and red on failure or a parse error.
 */
package com.weltero.mobilebank.page;

import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;

import com.weltero.android.ui.ImageListView;
import com.weltero.android.util.Util;
import com.weltero.mobilebank.Configuration;

import java.net.URLDecoder;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 期貨保證金明細
 *
 */
public class AccountTransationFutureDonePage extends DefaultPage {

	private String reqMsg = null;
	public AccountTransationFutureDonePage(MainPage mPage,String msg) {
		super(mPage);
		reqMsg = msg;
		// The query is appended as it stands; its values were already URL-encoded by the confirm
		// page.
		new DownloadHtml().execute(new String[]{Configuration.futureAccountRemit+msg});		
	}
	
	public void setUrlResult(String result)
	{
		ImageListView list = new ImageListView(mPage);
		Vector tempVec = new Vector();
		// A null result skips parsing and leaves zero rows, so the empty message at the end
		// appears.
		if(result != null)
		try {
			JSONObject Resultobj = new JSONObject(result);
            JSONObject ResultOneobj = new JSONObject(Resultobj.getString("Result"));
            
			if(ResultOneobj.getString("rt").equals("0000")) {
				JSONObject Msgobj = new JSONObject(ResultOneobj.getString("msg"));
				JSONArray jArray = Msgobj.getJSONArray("msgArray");
				int len = jArray.length();				
				String str = "";
				for (int i = 0; i < jArray.length(); i++) 
				{
					JSONObject dataArray = jArray.getJSONObject(i);
					// Each row reads "key:", a tab, the value and a newline.
					str = dataArray.getString("key").toString() + ":\t" + dataArray.getString("value").toString()+ "\n";
            		tempVec.add(str);
				}
				list.setFirstValueColor(Color.GREEN);
			}
			else
			{
				Util.showMsgConfirm(mPage, ResultOneobj.getString("msg"));
				// Util decides from rt and msg whether the result is unknown rather than failed.
				if(Util.bIsTxStatusUnknown(ResultOneobj.getString("rt"), ResultOneobj.getString("msg")))
				{
					tempVec.add("交易結果：\t交易狀態不明");
				}
				else
				{
					tempVec.add("交易結果：\t交易失敗");
				}
				// The summary is rebuilt from reqMsg, and each value is decoded back from the
				// encoding the confirm page applied.
				tempVec.add("轉出帳號：\t"+decodeParam(Util.getValue(reqMsg, "PayerAcctNo")));
				tempVec.add("代收款項：\t期貨保證金");
				tempVec.add("期貨識別戶號：\t"+decodeParam(Util.getValue(reqMsg, "PayeeBank"))+decodeParam(Util.getValue(reqMsg, "PayeeAcctNo")));
				tempVec.add("E-Mail：\t"+decodeParam(Util.getValue(reqMsg, "CustMail")));
				list.setFirstValueColor(Color.RED);
			}
		
		} catch (Exception e) {
			e.printStackTrace();
			// Drops any rows added before the error so that only the single unknown-status row
			// shows.
			tempVec.clear();
			tempVec.add("交易結果：\t交易狀態不明");
			list.setFirstValueColor(Color.RED);
		}
		String tempStr[] = new String[tempVec.size()];
		tempVec.copyInto(tempStr);
		LinearLayout content = mPage.getContentUI();				
		list.setPadding(20, 0, 20, 10);
		list.setTextSize(Configuration.mBodySize);
		list.setTexts(tempStr);
		content.addView(list);
		if(tempVec.size()==0)Util.showMsgConfirm(mPage,"目前尚無存款明細");//目前尚無存款
	}
	public void initUI() {
		super.initUI();
		mPage.setMenuTitle("繳期貨保證金明細");
		mPage.setHeadLeftButton("返回");
		setOnHeadBtnClickListener(this);
	}
	public void OnHeadBtnClick(View btn) {
		switch (btn.getId()) {
		case 1000003:
			new AccountMenuPage(mPage);
			break;
		default:
			break;
		}
	}
	/**
	 * Returns null for a missing value and the raw text for a malformed escape; a "+" decodes to a
	 * space.
	 */
	private static String decodeParam(String value) {
		if (value == null) return null;
		try {
			return URLDecoder.decode(value, "UTF-8");
		} catch (Exception e) {
			return value;
		}
	}
}
