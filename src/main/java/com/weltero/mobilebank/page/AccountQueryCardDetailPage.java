/*
 * Shows card status entries. Unless MainPage.CARD_CODE is "0", the constructor requests
 * Configuration.accountQueryCardStatus. setUrlResult turns a JSON response into one text block per
 * entry, shown in an ImageListView added to the main page's content area. initUI sets the title
 * and header button and registers this page for header clicks, which OnHeadBtnClick routes.
 */
package com.weltero.mobilebank.page;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.weltero.android.ui.ImageListView;
import com.weltero.android.util.Util;
import com.weltero.mobilebank.Configuration;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

public class AccountQueryCardDetailPage extends DefaultPage implements AdapterView.OnItemClickListener{
	private Vector acntList = new Vector();

	public AccountQueryCardDetailPage(MainPage mPage) {
		super(mPage);
		// A CARD_CODE of "0" sends no request; only the notice is shown and no list is built.
		if( MainPage.CARD_CODE.equals("0") ) {
			Util.showMsgConfirm(mPage, "您無本行信用卡\n若需申請或查詢本行信用卡相關優惠，請至全球官網查詢，謝謝。");
		}else {
			new DownloadHtml().execute(Configuration.accountQueryCardStatus);
		}
	}

	public void setUrlResult(String result) {
		String rt;
		String msg;
		JSONObject resObj;
		JSONObject msgObj;
		Vector tempVec = new Vector();
		
		// A null result skips parsing but still adds an empty list, which then triggers the
		// no-card notice below.
		if (result != null) {
			try {
				JSONObject jObj = new JSONObject(result);
				// Both Result and, further down, msg hold JSON as text, so each is parsed a second
				// time.
				resObj = new JSONObject(jObj.getString("Result"));
				
				rt = resObj.getString("rt");
				Util.Log(" === result code:" + rt);
				// Any code other than "0000" shows the server's msg and returns before a list is
				// added.
				if ( !rt.equals("0000") ) {
					msg = resObj.getString("msg");
					Util.showMsgConfirm(mPage, msg);
					return;
				}	
				
				msgObj = new JSONObject(resObj.getString("msg"));
    			JSONArray msgArray = msgObj.getJSONArray("msgArray");
    			// Each msgArray element is an array of key/value objects, joined into one row with
    			// one line per pair: [{key:A,value:1},{key:B,value:2}] becomes "A: 1 \nB: 2 \n".
    			for(int i=0; i < msgArray.length(); i++) {
    				JSONArray dataArray = msgArray.getJSONArray(i);
    				String str = "";
    				for(int j=0; j < dataArray.length(); j++) {
    					JSONObject obj = dataArray.getJSONObject(j);
        				str+= obj.getString("key") + ": " + obj.getString("value") + " \n";
					}
    				Util.Log(str);
    				tempVec.add(str);
    			}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		String tempStr[] = new String[tempVec.size()];
		tempVec.copyInto(tempStr);		
  
		LinearLayout temp = mPage.getContentUI();

		ImageListView list = new ImageListView(mPage);
		list.setHeight(Util.multiplyWithDensity(115));
		list.setPadding(Util.multiplyWithDensity(10), 0, Util.multiplyWithDensity(10), 0 );
		list.setTextSize(Configuration.bodySize);
		list.setTexts(tempStr);
		list.setOnItemClickListener(this);
		temp.addView(list);

		// Checked after the list is added, so an empty list is on screen when the notice appears.
		if( tempVec.size() == 0 ) {
			Util.showMsgConfirm(mPage, "您沒有本行信用卡");
		}
	}


	@Override
	public void initUI() {
		super.initUI();

		mPage.setMenuTitle("信用卡狀態");
		mPage.setHeadLeftButton("返回");

		setOnHeadBtnClickListener(this);
	}


	@Override
	public void OnHeadBtnClick(View btn) {
		switch (btn.getId()) {
    	case 1000003:
    		new AccountMenuPage(mPage);
    		break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}

    /**
     * OK only checks that the text is exactly four characters long and shows a format error
     * otherwise; Cancel just closes the dialog.
     */
    public void bdayInput() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mPage);
        builder.setTitle("請輸入生日");

        final EditText bdView = new EditText(mPage);
        bdView.setSingleLine(true); 
        bdView.setHint("例:0319");
        bdView.setHintTextColor(Color.GRAY);
        
        builder.setView(bdView);

        builder.setPositiveButton("確定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            	String bDatStr = bdView.getText().toString();
            	if( bDatStr.length() != 4 ) {
    				Util.showMsgConfirm(mPage, "輸入格式錯誤");
    				return;
    			}
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }
}
