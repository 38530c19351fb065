/*
 * Submits an education tuition payment and shows its result. The constructor fetches the
 * configured remittance URL with reqMsg appended, and setUrlResult parses the JSON reply into text
 * rows. If rt is "0000", the msgArray key/value pairs are listed. If msg starts with X0700, a
 * confirm dialog offers a resend with reqMsg2. Other replies list a failure reason plus fields
 * read from reqMsg. The confirm button and head button 1000003 both open AccountMenuPage.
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

//教育學費繳納結果
public class AccountTransationEduDonePage extends DefaultPage{

	private Button confirmBut;
	/**
	 * Query string appended to the request URL; the failure rows also read PayerAcctNo,
	 * TransAcctNo and TxAmt from it.
	 */
	private String reqMsg = null;
	/**
	 * Sent only after the user confirms the X0700 dialog.
	 */
	private String reqMsg2=null;
	public AccountTransationEduDonePage(MainPage mPage,String reqMsg,String reqMsg2) {
		super(mPage);
		this.reqMsg = reqMsg;
		this.reqMsg2 = reqMsg2;
	    // The request starts as soon as the page is constructed.
	    new DownloadHtml().execute(Configuration.accountEduRemit+ reqMsg);
	}
	


///新帳號檢核  顯示訊息窗 確認或取消
    public void showAddACNTDialog(){
       
        AlertDialog.Builder builder = new AlertDialog.Builder(mPage);
 
		builder.setTitle("注意");      
		// The dialog text comes from the shared Configuration.msgStr, not from the reply's msg.
		builder.setMessage(Configuration.msgStr);
		
		builder.setPositiveButton("確定", new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				sendX0700();	
			}
			});
		// Cancel does nothing, so the page adds no result view after an X0700 reply.
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{

			} 
		});
	         
		AlertDialog alert = builder.create();
		alert.show();
    }
    
    
    
    public void sendX0700()
    {
		// Fetches in the background and renders through setUrlResult, so a further X0700 reply
		// opens the dialog again.
		new DownloadHtml().execute(Configuration.accountEduRemit+ reqMsg2);
	     
    	Util.Log("AccountTransationNTTransferDonePage:"+reqMsg2);
    }
	
	
	@Override
	public void setUrlResult(String aa) {
		JSONObject jObj = null;
    	JSONObject dataArray;
    	JSONArray msgArray;
    	ImageListView list = new ImageListView(mPage);
    	Vector tempVec = new Vector();
    	JSONObject resObj;
        if(aa != null){
        	try {
        		jObj = new JSONObject(aa);
        		resObj = new JSONObject(jObj.getString("Result"));
        		if(resObj.getString("rt").equals("0000"))
        		{
        			JSONObject msgObj = new JSONObject(resObj.getString("msg"));
        			msgArray = msgObj.getJSONArray("msgArray"); 
        			msgArray.length();
        			for(int i=0 ; i < msgArray.length() ; i++)
        			{
        				dataArray = msgArray.getJSONObject(i);
        				String str = dataArray.getString("key")+": \t" +
        							 dataArray.getString("value")+"\n";
        				tempVec.add(str);        				
        			}
        			// On success the first row, the first key/value pair, is shown in green.
        			list.setFirstValueColor(Color.GREEN);
        		}
        		else
        		{
        			String remsg=resObj.getString("msg").trim();
        			Util.Log("remsg="+remsg);
        			// Only the first five characters are compared: "X0700 retry" becomes "X0700",
        			// while shorter messages are compared whole.
        			if(remsg.length()>5)
        				remsg=remsg.substring(0, 5);

        			if(remsg.equals("X0700"))
        			{
        				showAddACNTDialog();
        				// Returning here skips building the layout, since the resend renders its
        				// own result.
        				return;
        			}
        			else
        			{
        			  Util.showMsgConfirm(mPage,resObj.getString("msg"));	
        			  tempVec.add("交易結果：\t交易失敗");
        			  tempVec.add("失敗原因： \t" + resObj.getString("msg"));
        			  tempVec.add("轉出帳號："+"\t"+Util.getValue(reqMsg, "PayerAcctNo"));
        			  tempVec.add("萬用帳號："+"\t"+Util.getValue(reqMsg, "TransAcctNo"));
        			  tempVec.add("繳費金額："+"\t"+Util.addNumberPoint(Util.getValue(reqMsg, "TxAmt"), "1"));
        			}
        		}
        	}catch (Exception e) {
        		e.printStackTrace();
        		Util.showMsgConfirm(mPage,"無法確認交易結果，請查詢交易明細確認交易是否完成?");
        	}
        }
        else
        {
        	//網路訊號中斷，無交易結果回應
        	Util.showMsgConfirm(mPage,"網路訊號中斷，請查詢交易明細確認交易是否完成?");
        }
        // The rows for a success, failure, exception or null reply, which may be empty, are copied
        // into an array for the list.
        String[] tempStr = new String[tempVec.size()];
		tempVec.copyInto(tempStr);
    	
    	ScrollView s = new ScrollView(mPage);
    	LinearLayout temp0 = mPage.getContentUI();
    	temp0.setOrientation(LinearLayout.VERTICAL);
    	LinearLayout temp = new LinearLayout(mPage);
    	temp.setOrientation(LinearLayout.VERTICAL);
            	
    	list.setTextSize(Configuration.mBodySize);
        list.setPadding(Util.multiplyWithDensity(20), 0, Util.multiplyWithDensity(20), Util.multiplyWithDensity(10));

    	list.setHeight(Util.multiplyWithDensity(65));
    	list.setTexts(tempStr);
    	
    	// The height is rows times 65dp plus 25 pixels, so 5 rows get 325dp plus 25.
    	temp.addView(list, mPage.width, tempStr.length * Util.multiplyWithDensity(65) + 25);
    	
    	LinearLayout temp1 = new LinearLayout(mPage);
    	temp1.setGravity(Gravity.CENTER);
    	
    	confirmBut = new Button(mPage);
    	confirmBut.setText("確　定 ");
    	confirmBut.setOnClickListener(new View.OnClickListener(){
    		@Override
    		public void onClick(View v) {
    			new AccountMenuPage(mPage);
    		}
    	});
    	temp1.addView(confirmBut);
    	temp.addView(temp1);
    	s.addView(temp);
    	// The scroll view goes into the main page's shared content area.
    	temp0.addView(s);
	}

	@Override
	public void initUI() {
		super.initUI();
		mPage.setMenuTitle("繳交本行代收學費結果");
		mPage.setHeadLeftButton("返回");
		setOnHeadBtnClickListener (this);
	}

	@Override
	public void OnHeadBtnClick(View btn) {
		switch(btn.getId()){
		case 1000003:
			new AccountMenuPage(mPage);
			break;
		// Any other head button id is ignored.
		default:
			break;
		}
	}

}
