/*
 * Sends the confirmed bill payment and shows its result as a list of text rows. The constructor
 * appends the encoded query to the remittance base URL and starts a DownloadHtml task.
 * setUrlResult builds the rows from the response, or from the request itself when the server
 * reports failure, and adds the list to the content area. setPageType only sets the menu title.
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
 * 台水費、台電費繳費結果頁
 */
public class AccountTransationPublicDonePage extends DefaultPage
{
	private int pageType = 0;
    private String title = "";
	private String reqMsg = null;
	public AccountTransationPublicDonePage(MainPage mPage, String reqMsg)
	{
		super(mPage);
		this.reqMsg = reqMsg;
		
		DownloadHtml dh = new DownloadHtml();
		dh.execute(Configuration.publicAccountRemit+reqMsg);
	}
	
	/**
	 * setPageType (0:台灣省自來水水費；1:台電電費) 
	 */
	public void setPageType(int pageType)
	{
		this.pageType = pageType;
		if (pageType == 0)
		{
			title = "台灣省自來水水費";
		}
		else if (pageType == 1)
		{
			title = "台電電費";
		}
		mPage.setMenuTitle(title);
	}
	
	public void setUrlResult(String result)
	{
		ImageListView list = new ImageListView(mPage);
		Vector tempVec = new Vector();
		if (result != null)
		{
            try 
            {
                JSONObject jObj = new JSONObject(result);
                JSONObject resObj = new JSONObject(jObj.getString("Result"));
                // Any rt other than 9999 is treated as success. Each msgArray entry becomes a
                // "key：\tvalue\n" row and the first value is coloured green.
                if (!resObj.getString("rt").equals("9999"))
                {
	                JSONObject msgObj = new JSONObject(resObj.getString("msg"));
	    			JSONArray msgArray = msgObj.getJSONArray("msgArray");
	    			int len = msgArray.length();
	    			for (int i=0; i<msgArray.length(); i++)
	    			{
	    				JSONObject dataArray = msgArray.getJSONObject(i);
	    				String line = dataArray.getString("key")+"：\t"
	    							 +dataArray.getString("value")+"\n";
	    				tempVec.add(line);
	    			}
	    			
	    			list.setFirstValueColor(Color.GREEN);
                }
                else
                {
                	// On rt 9999 the server message is shown and the rows are rebuilt from the
                	// sent query, each value decoded. For example TxAmt=1200 yields "應繳金額：\t1200".
                	// The first value is coloured red.
                	Util.showMsgConfirm(mPage, resObj.getString("msg"));
                	tempVec.add("交易結果：\t交易失敗");
                	tempVec.add("銷帳編號：\t"+dec(Util.getValue(reqMsg, "PayerAcctNo")));
                	tempVec.add("約定轉入帳號：\t"+dec(Util.getValue(reqMsg, "PayeeBank"))+dec(Util.getValue(reqMsg, "PayeeAcctNo")));
                	tempVec.add("應繳金額：\t"+dec(Util.getValue(reqMsg, "TxAmt")));
                	tempVec.add("繳款期限：\t"+dec(Util.getValue(reqMsg, "ExpDate")));
                	tempVec.add("檢核碼：\t"+dec(Util.getValue(reqMsg, "ChkCode")));
                	tempVec.add("繳費說明：\t"+dec(Util.getValue(reqMsg, "Memo")));
    				tempVec.add("E-Mail：\t"+dec(Util.getValue(reqMsg, "CustMail")));
                	list.setFirstValueColor(Color.RED);
                }
			}
			catch(Exception e)
			{
				e.printStackTrace();
				Util.showMsgConfirm(mPage, "網路訊號中斷，請查詢交易明細確認交易是否完成?");
			}
        } 
		else
		{
			Util.showMsgConfirm(mPage, "網路訊號中斷，請查詢交易明細確認交易是否完成?");
		}
		
		String[] tempStr = new String[tempVec.size()];
		tempVec.copyInto(tempStr);
		
		LinearLayout contentLayout = mPage.getContentUI();

		list.setTextSize(Configuration.mBodySize);
		list.setPadding(20,0,20,10);
		list.setTexts(tempStr);
		
		contentLayout.addView(list);
		
		// A null or unparsable response leaves no rows, so both the network message and this
		// empty-list message appear.
		if (tempVec.size() == 0)
		{
			Util.showMsgConfirm(mPage, "目前尚無存款明細");	
		}
	}

	public void initUI() 
	{
		super.initUI();

		mPage.setMenuTitle("繳學雜費明細");
        mPage.setHeadLeftButton("返回");
		// Registers this page for head button clicks. OnHeadBtnClick opens AccountMenuPage for id
		// 1000003 and ignores other ids.
		setOnHeadBtnClickListener(this);
	}

	public void OnHeadBtnClick(View btn)
	{
        switch(btn.getId())
        {
            case 1000003:
            	new AccountMenuPage(mPage); break;
        }
	}

	/**
	 * Decodes a UTF-8 URL-encoded value and returns it unchanged if decoding throws, for example
	 * on a bad % sequence. A null input passes through and prints as "null" in a row.
	 */
	private static String dec(String s)
	{
		if (s == null)
		{
			return null;
		}
		try
		{
			return URLDecoder.decode(s, "UTF-8");
		}
		catch (Exception e)
		{
			return s;
		}
	}

}
