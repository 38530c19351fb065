/*
 * Sends a sell request by appending the caller's query string to Configuration.URL_EXCHG_SELL_EXC
 * and passing it to DownloadHtml. setUrlResult then turns a JSON response into tab-separated
 * label/value rows in an ImageListView, placed inside a ScrollView above one button. When rt is
 * "0000" the rows come from the response's msgArray. Otherwise they are a result line, the error
 * text and the entries of the check result kept from the constructor. The button and the header
 * handler both clear the shared page stack and open AccountMenuPage.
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

public class AccountTransactionForeignToNTTransferDonePage  extends DefaultPage{
	private Button confirmBut;
	/**
	 * Raw JSON of the earlier check step. It is read only on the failure path, so its entries can
	 * be listed under the error text.
	 */
	private String m_strSellChkResult;
	
	public AccountTransactionForeignToNTTransferDonePage(MainPage mPage,String reqMsg,String strSellChkResult){
		super(mPage);
		m_strSellChkResult=strSellChkResult;
        // The URL is the constant followed by reqMsg as is, so reqMsg must carry its own leading
        // "?" and "&" separators, as the query built by the confirm page's sendMsg does.
        new DownloadHtml().execute(Configuration.URL_EXCHG_SELL_EXC+reqMsg);
        Log.d("Sell Execute",Configuration.URL_EXCHG_SELL_EXC);
	}
    public void setUrlResult(String result){
        Vector<String> tempVec = new Vector();
		ImageListView list = new ImageListView(mPage);
		// A null result skips all parsing and leaves the vector empty. The list then gets no rows
		// and zero height, and only the button shows.
		if (result!=null){
			JSONObject JObj = null;
			try {
				JObj = new JSONObject(result);
				JSONObject resObj = new JSONObject(JObj.getString("Result"));
				// Any rt other than "0000" takes this path, which flags the list with
				// setBIsTxDonePage(true) and also shows msg in a dialog.
				if(!resObj.getString("rt").equals("0000")){
					list.setBIsTxDonePage(true);
					Util.showMsgConfirm(mPage, resObj.getString("msg"));
					// Util.bIsTxStatusUnknown picks, from rt and msg, which of the two result
					// lines heads the list.
					if(Util.bIsTxStatusUnknown(resObj.getString("rt"), resObj.getString("msg"))){
						tempVec.add("交易結果：	交易狀態不明");
					}else{
						tempVec.add("交易結果：	交易失敗");
					}
					tempVec.add("錯誤訊息："+"	"+resObj.getString("msg"));
					
		            // The nested try keeps a malformed check result away from the outer catch,
		            // which would clear the error rows. If it throws, the rows added so far stay
		            // and RED is not applied.
		            try 
		            {
		            	JObj = new JSONObject(m_strSellChkResult);
						JSONObject innerResObj = new JSONObject(JObj.getString("Result"));
						JSONObject innerMsgObj = new JSONObject(innerResObj.getString("msg"));
						JSONArray  innerMsgArray = innerMsgObj.getJSONArray("msgArray");
				        for (int i=0; i<innerMsgArray.length(); i++) 
				        {
				        	String str="";
				            JSONObject dataArray = innerMsgArray.getJSONObject(i);
				            // Both branches build the same string: key and value each trimmed and
				            // joined by a tab.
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
			            // Entries 3, 5 and 7 put a newline before the tab, so the value starts a
			            // new line. For example, key "A" with value " 100 " gives "A\n\t100",
			            // while entry 2 gives "A\t100". Keys are not trimmed here.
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
        // The height is 60 density-scaled units per row, so 4 rows give multiplyWithDensity(240).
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
		mPage.setMenuTitle("結售外幣(外幣轉台幣)");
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
		// Emptying the shared stack first leaves nothing for restorePage lookups, such as the
		// confirm page's back handler, which falls back to this menu when the stack is empty.
		Configuration.DEFAULT_PAGE_STACK.clear();
		new AccountMenuPage(mPage);
	}		
}
