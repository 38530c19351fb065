/*
 * Shows basic card data. Unless MainPage.CARD_CODE is "0", the constructor requests
 * Configuration.accountQueryCard. setUrlResult turns each response entry into one list row in an
 * ImageListView added to the main page's content. initUI adds a title and two header buttons, and
 * OnHeadBtnClick sends one id back to AccountMenuPage and the other to confirmLogout.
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

public class AccountQueryCardPage extends DefaultPage implements AdapterView.OnItemClickListener{
	private Vector acntList = new Vector();

	public AccountQueryCardPage(MainPage mPage) {
		super(mPage);
		// A CARD_CODE of "0" makes no request; only the notice appears.
		if( MainPage.CARD_CODE.equals("0") ) {
			Util.showMsgConfirm(mPage, "您無本行信用卡\n若需申請或查詢本行信用卡相關優惠，請至全球官網查詢，謝謝。");
		}else {
			new DownloadHtml().execute(Configuration.accountQueryCard);
		}
	}

	public void setUrlResult(String result) {
		String rt;
		String msg;
		JSONObject resObj;
		JSONObject msgObj;
		Vector tempVec = new Vector();
		
		// A null result skips parsing, leaving an empty list followed by the no-card notice.
		if (result != null) {
			try {
				JSONObject jObj = new JSONObject(result);
				// The Result field is JSON text and is parsed again; msg below is handled the same
				// way.
				resObj = new JSONObject(jObj.getString("Result"));
				
				rt = resObj.getString("rt");
				Util.Log(" === result code:" + rt);
				// Any code but "0000" shows msg and returns with no list added.
				if ( !rt.equals("0000") ) {
					msg = resObj.getString("msg");
					Util.showMsgConfirm(mPage, msg);
					return;
				}	
				
				msgObj = new JSONObject(resObj.getString("msg"));
    			JSONArray msgArray = msgObj.getJSONArray("msgArray");
    			for(int i=0; i < msgArray.length(); i++) {
    				String str = "";
					// Unlike the status page, each msgArray element is a single key/value object,
					// so each pair becomes its own row, e.g. {key:A,value:1} gives "A: \t1 ".
					JSONObject obj = msgArray.getJSONObject(i);
    				str+= obj.getString("key") + ": \t" + obj.getString("value") + " ";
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
		list.setPadding(Util.multiplyWithDensity(15), 0, Util.multiplyWithDensity(15), Util.multiplyWithDensity(10) );
		list.setTextSize(Configuration.bodySize);
		list.setTexts(tempStr);
		list.setOnItemClickListener(this);
		temp.addView(list);

		if( tempVec.size() == 0 ) {
			Util.showMsgConfirm(mPage, "您沒有本行信用卡");
		}
	}


	@Override
	public void initUI() {
		super.initUI();

		mPage.setMenuTitle("信用卡基本資料");
		mPage.setHeadLeftButton("返回");
		mPage.setHeadRightButton("登出");

		setOnHeadBtnClickListener(this);
	}


	@Override
	public void OnHeadBtnClick(View btn) {
		switch (btn.getId()) {
    	case 1000003:
    		new AccountMenuPage(mPage);
    		break;
    	// Reached through the right header button that initUI adds, which the status page lacks.
    	case 1000005:
    		confirmLogout();
    		break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}

    /**
     * Accepts input only when it is exactly four characters long, showing a format error
     * otherwise; Cancel closes without action.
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
