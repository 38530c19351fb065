/*
 * Shows a confirmation screen listing the payer account, the transfer account and the amount,
 * above an OTP widget and confirm/cancel buttons. Confirm requires that temOTP.getOTP() parses as
 * a positive int and that temOTP.checkpicOTP() passes; sendMsg then builds two query strings and
 * hands them to AccountTransationEduDonePage. Cancel goes to AccountMenuPage and the back button
 * goes to AccountTransationEduPage. data must have at least three entries: payer account, transfer
 * account and amount.
 */
package com.weltero.mobilebank.page;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.weltero.android.ui.ImageListView;
import com.weltero.android.util.Util;
import com.weltero.mobilebank.Configuration;
import com.weltero.mobilebank.DataModel.TranDataBase;
import com.weltero.mobilebank.fcb.ui.OTP;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountTransationEduConfirmPage extends DefaultPage implements View.OnClickListener
{
	private Button confirmBut,cancelBut;
	ImageListView list = new ImageListView(mPage);

	private OTP temOTP;
	/**
	 * Instance labels; the constructor appends the values to them.
	 */
	private String[] itemStr = {"轉出帳號：","萬用帳號：","學費金額(TWD)：  "};
	private String[] data = null;
	private TranDataBase TranData;

	public AccountTransationEduConfirmPage(MainPage mPage, String[] data, TranDataBase TranData)
	{
		super(mPage);
		this.data = data;
		this.TranData = TranData;
		itemStr[0] += data[0];
		itemStr[1] += data[1];
		// The amount is formatted by Util.addNumberPoint for display only; sendMsg sends the raw
		// data[2].
		itemStr[2] += Util.addNumberPoint(data[2], "1");
		
		showConfirmPage();
	}

	/**
	 * Reads "Result" as text, parses it again, and shows msg only when rt is "9999". Other codes
	 * are ignored, and parse errors are only printed.
	 */
	public void setUrlResult(String result)
	{
		Util.Log("[AccountTransationNTTransferMenuPage.setUrlResult]" + result);
		try
		{
			JSONObject jObj = new JSONObject(result);
			JSONObject resObj = new JSONObject(jObj.getString("Result"));
			if(resObj.getString("rt").equals("9999"))
				Util.showMsgConfirm(mPage, resObj.getString("msg"));		

		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
	}

	public void showConfirmPage()
	{
		LinearLayout temp0 = mPage.getContentUI();

		LinearLayout temp = new LinearLayout(mPage);
		temp.setLayoutParams(new LayoutParams(mPage.width, LayoutParams.WRAP_CONTENT));
		temp.setGravity(Gravity.CENTER);
		temp.setOrientation(LinearLayout.VERTICAL);

		ScrollView s = new ScrollView(mPage);
	
		list.setLayoutParams(new LayoutParams(mPage.width, LayoutParams.WRAP_CONTENT));
		// Six event ids are set for the three rows.
		list.setEventId(new int[] { 112110, 112120, 112130, 112140, 112150, 112160 });
		list.setPadding(Util.multiplyWithDensity(20), 0, Util.multiplyWithDensity(20), 0);
		list.setTextSize(Configuration.subTitSize);
		list.setTexts(itemStr);
		// The height is 60 scaled units per row, so three rows give 180.
		temp.addView(list, mPage.width, Util.multiplyWithDensity(itemStr.length * 60));

		LinearLayout temp1 = new LinearLayout(mPage);
		temp1.setPadding(Util.multiplyWithDensity(20), 0, Util.multiplyWithDensity(20), 0);

		temp1.setGravity(Gravity.CENTER);
		temOTP = new OTP(mPage, TranData);
		temp1.addView(temOTP);
		temp.addView(temp1);
		
		
		
		
		LinearLayout temp2 = new LinearLayout(mPage);
		temp2.setGravity(Gravity.CENTER);
		temp2.setPadding(Util.multiplyWithDensity(20), 0, Util.multiplyWithDensity(20), 0);
		confirmBut = new Button(mPage);
		confirmBut.setText("確認");
		confirmBut.setOnClickListener(this);
		temp2.addView(confirmBut);

		TextView tv_space = new TextView(mPage);
		tv_space.setWidth(Util.multiplyWithDensity(30));
		temp2.addView(tv_space);

		cancelBut = new Button(mPage);
		cancelBut.setText("取消");
		cancelBut.setOnClickListener(this);
		temp2.addView(cancelBut);

		temp.addView(temp2);
		
	
		s.addView(temp);
		temp0.addView(s);
	}

	
	public void initUI() {
		super.initUI();
		mPage.setMenuTitle("繳交本行代收學費確認");
		mPage.setHeadLeftButton("返回");
		
	}

	public void onClick(View v)
	{
		super.onClick(v);
		
		if (v.equals(confirmBut))
		{
			 // A failed checkInputData shows the OTP message; a failed checkpicOTP shows nothing
			 // from this method.
			 if (this.checkInputData()){
					 if(temOTP.checkpicOTP()){
						 confirmBut.setClickable(false);
						 sendMsg();
					 }
				 }else{
					 Util.showMsgConfirm(mPage,"請確認您的隨機密碼輸入是否正確。");
				 }
		}
		else if (v.equals(cancelBut))
		{
			new AccountMenuPage(mPage);
		}
	}

	 /**
	  * Example: "123456" passes, "0", "" or letters fail, "012345" parses to 12345 and passes, and
	  * more than 10 digits overflow int, throw, and fail.
	  */
	 public boolean checkInputData()
	 {
		 boolean chk = true;
		 try
		 {
		 String amountStr = temOTP.getOTP();
		 int amount = Integer.parseInt(amountStr);
		 if (amount <= 0)
		 {
		 chk = false;
		 }
		 }
		 catch (Exception e)
		 {
		 chk = false;
		 e.printStackTrace();
		 }
		
		 return chk;
		 }


	public void OnHeadBtnClick(View btn) {
		switch (btn.getId()) {
		// head left (back) button
		case 1000003:
			new AccountTransationEduPage(mPage);
			break;
		}
	}
	
	//發送電文
	public void sendMsg()
	{
			String reqMsg = 	"PayerAcctNo="+data[0]+
			  						"&TransAcctNo="+data[1]+
			  						"&OneTimePasswd="+temOTP.getFinalOTP()+
			  						"&TxAmt="+data[2]+
			  						"&gotp="+temOTP.getpicOTP();
			String DelayFlag = "2";
			String msg2 = 	"PayerAcctNo="+data[0]+
									"&TransAcctNo="+data[1]+
									"&OneTimePasswd="+temOTP.getFinalOTP()+
									"&DelayFlag="+DelayFlag+
									"&TxAmt="+data[2]+
									"&gotp="+temOTP.getpicOTP();
			// The button is re-enabled before moving to the done page.
			confirmBut.setClickable(true);
		new AccountTransationEduDonePage(mPage, reqMsg,msg2);
	}
	
}
