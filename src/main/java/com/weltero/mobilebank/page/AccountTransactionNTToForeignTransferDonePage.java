/*
 * Sends a buy request by appending the caller's query string to Configuration.URL_EXCHG_BUY_EXC
 * and starting DownloadHtml. setUrlResult renders a JSON response as tab-separated rows in an
 * ImageListView, inside a ScrollView with one button. When rt is "0000", rows come from the
 * response's msgArray. Otherwise they are a result line, the error text, and the entries of the
 * buy-check result saved by the constructor. The button and header handler clear the shared page
 * stack and build AccountMenuPage.
 */
package com.weltero.mobilebank.page;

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

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

public class AccountTransactionNTToForeignTransferDonePage  extends DefaultPage{
	private Button confirmBut;
	/**
	 * This is the buy-check JSON, the same string the confirm page received. It is parsed only on
	 * the failure path, to repeat the checked details under the error.
	 */
	private String m_strBuyChkResult;
	
	public AccountTransactionNTToForeignTransferDonePage(MainPage mPage,String reqMsg,String strBuyChkResult){
		super(mPage);
		m_strBuyChkResult=strBuyChkResult;
        // reqMsg is appended unchanged, so it must begin with "?", as the string from the confirm
        // page's sendMsg does.
        new DownloadHtml().execute(Configuration.URL_EXCHG_BUY_EXC+reqMsg);
        Log.d("Buy Execute",Configuration.URL_EXCHG_BUY_EXC);
	}
    public void setUrlResult(String result){
        Vector<String> tempVec = new Vector();
		ImageListView list = new ImageListView(mPage);
		// With a null result nothing is parsed, so the list has zero rows and zero height, and
		// only the button appears.
		if (result!=null){
			JSONObject JObj = null;
			try {
				JObj = new JSONObject(result);
				JSONObject resObj = new JSONObject(JObj.getString("Result"));
				// A non-"0000" rt marks the list with setBIsTxDonePage(true) and shows msg in a
				// dialog before building the rows.
				if(!resObj.getString("rt").equals("0000")){
					list.setBIsTxDonePage(true);
					Util.showMsgConfirm(mPage, resObj.getString("msg"));
					// The choice between the two result lines is left to Util.bIsTxStatusUnknown,
					// which sees both rt and msg.
					if(Util.bIsTxStatusUnknown(resObj.getString("rt"), resObj.getString("msg"))){
						tempVec.add("交易結果：	交易狀態不明");
					}else{
						tempVec.add("交易結果：	交易失敗");
					}
					tempVec.add("錯誤訊息："+"	"+resObj.getString("msg"));
					
		            // Errors in the check result are caught here so they cannot reach the outer
		            // catch and clear the rows already added. On such an error, RED is skipped.
		            try 
		            {
		            	JObj = new JSONObject(m_strBuyChkResult);
						JSONObject innerResObj = new JSONObject(JObj.getString("Result"));
						JSONObject innerMsgObj = new JSONObject(innerResObj.getString("msg"));
						JSONArray  innerMsgArray = innerMsgObj.getJSONArray("msgArray");
				        for (int i=0; i<innerMsgArray.length(); i++) 
				        {
				        	String str="";
				            JSONObject dataArray = innerMsgArray.getJSONObject(i);
				            // Both branches give the same trimmed "key<TAB>value" string.
				            if(0==i || 2==i || 4==i){
					            str = dataArray.getString("key").trim()
					                  + "	" + dataArray.getString("value").trim();

				            }else{
					            str = dataArray.getString("key").trim()
								      + "	" + dataArray.getString("value").trim();
				            }
					        tempVec.add(str);
				        }
				        list.setFirstValueColor(Color.RED);
				        
		            }
		            catch (Exception e)
		            {
		                e.printStackTrace();
		            }
				}else{
					
					JSONObject msgObj = new JSONObject(resObj.getString("msg"));
					JSONArray  msgArray = msgObj.getJSONArray("msgArray");
					for (int i=0; i<msgArray.length(); i++) 
			        {
			        	String str="";
			            JSONObject dataArray = msgArray.getJSONObject(i);
			            // At indices 3, 5 and 7, a newline precedes the tab. For example, key "B"
			            // and value "USD " yield "B\n\tUSD". The key keeps any surrounding spaces.
			            if(3==i || 5==i || 7==i){
				            str = dataArray.getString("key") + "\n	"
				            + dataArray.getString("value").trim();
			            }else{
				            str = dataArray.getString("key") + "	"
					          + dataArray.getString("value").trim();
		            	}
                        tempVec.add(str);
			        }					
			        list.setFirstValueColor(Color.GREEN);
			        list.setSecondValueColor(Color.BLUE);
				}   
			}catch(Exception e){
				e.printStackTrace();
				tempVec.clear();
				list.setBIsTxDonePage(true);
				tempVec.add("交易結果：	交易狀態不明");
			}
		}
		String[] tempStr = new String[tempVec.size()];
		tempVec.copyInto(tempStr);
	    ScrollView s=new ScrollView(mPage);
		LinearLayout temp0 = mPage.getContentUI();
		LinearLayout temp = new LinearLayout(mPage);
		temp.setOrientation(LinearLayout.VERTICAL);
		list.setPadding(Util.multiplyWithDensity(20), 0, Util.multiplyWithDensity(20),Util.multiplyWithDensity(10));
        list.setTextSize(Configuration.mBodySize);
        list.setTexts(tempStr);
        // Each row gets 60 density-scaled units, so 6 rows request multiplyWithDensity(360).
        temp.addView(list, mPage.width, Util.multiplyWithDensity(tempStr.length*60));
		LinearLayout temp1 = new LinearLayout(mPage);
		temp1.setGravity(Gravity.CENTER);
		confirmBut = new Button(mPage);
		confirmBut.setText("確定");
		confirmBut.setWidth(mPage.width/4);
		confirmBut.setOnClickListener(new View.OnClickListener(){
			 public void onClick(View v) {
				 backToAccountMenu();
			 }
		});
		temp1.addView(confirmBut);

		temp.addView(temp1);
		s.addView(temp);		
		temp0.addView(s);
	}
	@Override
	public void initUI() {
		super.initUI();
		mPage.setMenuTitle("結購外幣(台幣轉外幣)");
		mPage.setHeadLeftButton("返回");
		setOnHeadBtnClickListener(this);
	}
	@Override
	public void OnHeadBtnClick(View btn) {
		switch (btn.getId()){
		case 1000003:
			backToAccountMenu();
			break;
		default:
			break;
		}
	}
	/**
	 * 回到帳戶選單
	 */
	private void backToAccountMenu(){
		// The stack is cleared before the menu is built, so the confirm page's back handler, which
		// checks size()>0, has no earlier page to restore.
		Configuration.DEFAULT_PAGE_STACK.clear();
		new AccountMenuPage(mPage);
	}		
}
