/*
 * Shows the result of a fund regular-investment change. The constructor lays out the note and a
 * back button, then starts DownloadHtml on the commit URL plus the OTP query built by the confirm
 * page. setUrlResult turns a JSON response into list rows and adds them under the body. An rt
 * other than "0000" yields failure or status-unknown rows with a red first value. "0000" lists
 * msgArray in green.
 */
package com.weltero.mobilebank.page.fund;

import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.weltero.android.ui.ImageListView;
import com.weltero.android.util.Util;
import com.weltero.mobilebank.Configuration;
import com.weltero.mobilebank.FundInvestmentModifyData;
import com.weltero.mobilebank.chb.R;
import com.weltero.mobilebank.page.AccountMenuPage;
import com.weltero.mobilebank.page.DefaultPage;
import com.weltero.mobilebank.page.MainPage;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

public class AccountFundLumpSumSystematicInvestmentChangeModifyDownPage extends DefaultPage
{
	private Button bu_Cancel;
	private LinearLayout Alltemp,linearLayoutBody;
	private ScrollView m_scrollViewMain;
	
	private TextView tv_Note;
	private String Note="注意事項:\n"+"1.投資人申購、買回、轉換基金交易時，須經境外基金管理機構確認後，前揭交易始生效。\n"+
	"2.若轉帳/繳費發生情況不明時，可透過下列方式確認轉帳/繳費狀況：(a) 查詢餘額 (b)若為跨行交易，請詢問對方銀行轉帳結果。";
	
	/**
	 * Extra list height in pixels: 30 when the error message exceeds 15 characters, otherwise 0.
	 */
	private int m_iExtraHeight = 0;

	public AccountFundLumpSumSystematicInvestmentChangeModifyDownPage(MainPage mPage,String strMsg,FundInvestmentModifyData m_fundInvestmentData) 
	{
		super(mPage);
	
		// The layout is built before the download starts, so linearLayoutBody exists when
		// setUrlResult adds the list.
		buildUI();
		
		// call internet
		new DownloadHtml().execute(Configuration.URL_FUND_ISC_COMMIT+strMsg);	
		// Logs only the base commit URL, without the appended OTP query.
		Log.d("FundChangeCommit Res",Configuration.URL_FUND_ISC_COMMIT);
	}
	
	public void initUI()
	{
		super.initUI();		
		mPage.setMenuTitle("基金定期定額異動結果");		
		mPage.setHeadLeftButton("返回");
		mPage.setHeadRightButton("登出");
		setOnHeadBtnClickListener(this);
	}
	
	public void OnHeadBtnClick(View btn)
	{		
		switch(btn.getId())
		{
        // Unlike the Cancel button, this header case opens the account menu without clearing
        // DEFAULT_PAGE_STACK.
        case 1000003:
        	new AccountMenuPage(mPage);
        	break;
        case 1000005:
        	{
        		confirmLogout();//登出
        	}
        	break;
		}
	}
	
	private void buildUI()
	{
		Alltemp = mPage.getContentUI();
		Alltemp.setOrientation(LinearLayout.VERTICAL);
		
		try {
			m_scrollViewMain = new ScrollView(mPage);
			m_scrollViewMain.setPadding(Util.multiplyWithDensity(10), 0,
					Util.multiplyWithDensity(10), Util
							.multiplyWithDensity(10));

			LinearLayout linearLayoutRoot = new LinearLayout(mPage);
			linearLayoutRoot.setOrientation(LinearLayout.VERTICAL);

			LayoutInflater inflater = LayoutInflater.from(mPage);
			View view =inflater.inflate(R.layout.accountfund_lumpsumsystematic_investment_changemodify_down_linear_body, null);
			
			linearLayoutBody=(LinearLayout) view.findViewById(R.id.investment_changemodify_down_linear_Body);
			
			bu_Cancel = (Button)view.findViewById(R.id.investment_changemodify_down_linear_Cancel);
			bu_Cancel.getLayoutParams().width = mPage.width / 4;
			
			bu_Cancel.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					backToAccountMenu();
				}
			});
			
			tv_Note=(TextView) view.findViewById(R.id.investment_changemodify_down_linear_Note);
			tv_Note.setText(Note);			
			
			linearLayoutRoot.addView(view);
			m_scrollViewMain.addView(linearLayoutRoot);
			Alltemp.addView(m_scrollViewMain);
		} catch (Exception e) 
		{
			e.printStackTrace();
		}
	}
	
	private void backToAccountMenu()
	{
		Configuration.DEFAULT_PAGE_STACK.clear();
		new AccountMenuPage(mPage);		
	}
	
	/**
	 * A null result or a parse failure still adds a list, holding whatever rows were collected
	 * before the failure, or a status-unknown row when none were collected.
	 */
	public void setUrlResult(String result)  // update view when url return json result
	{
		// Rows are collected here and copied into a String array once parsing ends.
		Vector<String> tempVec = new Vector<String>();
		ImageListView listView = new ImageListView(mPage);
		if (result != null) {
			try {
				JSONObject jObj = new JSONObject(result);
				JSONObject resObj = new JSONObject(jObj.getString("Result"));

				// Any rt other than "0000" takes the failure path.
				if (!resObj.getString("rt").equals("0000")) 
				{
					listView.setBIsTxDonePage(true);
					
					Util.showMsgConfirm(mPage, resObj.getString("msg"));
					// Util.bIsTxStatusUnknown decides whether the first row reads status unknown
					// or failed.
					if( Util.bIsTxStatusUnknown(resObj.getString("rt"), resObj.getString("msg")) )
					{
						tempVec.add("交易結果：\t交易狀態不明");	
					}
					else
						tempVec.add("交易結果：\t交易失敗");		
					
					tempVec.add("錯誤訊息：\t"+resObj.getString("msg"));		
					
					if(resObj.getString("msg").length()>15)
						m_iExtraHeight = 30;
					listView.setFirstValueColor(Color.RED);
					
					// Here msg is parsed as JSON text, while the lines above use it as plain text.
					// If msg is not JSON, this throws, and the list keeps the result and error
					// rows already added.
					JSONObject jObj2 = new JSONObject(result);
					JSONObject resObj2 = new JSONObject(jObj2.getString("Result"));
					JSONObject msgObj2 = new JSONObject(resObj2.getString("msg"));
					JSONArray msgArray2 = msgObj2.getJSONArray("msgArray");

					
					for (int i = 0; i < msgArray2.length(); i++) 
					{
						
						JSONObject dataArray2 = msgArray2.getJSONObject(i);
						
						String str=dataArray2.getString("key").trim()+"\t"+dataArray2.getString("value").trim();
						
						tempVec.add(str);					
					   					
					}
					listView.setFirstValueColor(Color.RED);
				} else
				{
					// On success, msg is JSON text holding msgArray; keys are used untrimmed here.
					JSONObject msgObj = new JSONObject(resObj.getString("msg"));
					JSONArray msgArray = msgObj.getJSONArray("msgArray");

					
					for (int i = 0; i < msgArray.length(); i++) 
					{
						
						JSONObject dataArray = msgArray.getJSONObject(i);
						
						String str=dataArray.getString("key")+"\t"+dataArray.getString("value").trim();
						
						tempVec.add(str);					
					   					
					}
					listView.setFirstValueColor(Color.GREEN);
				}
				
			} catch (Exception e) 
			{
				e.printStackTrace();
			}
		}
		
		// An empty vector, whether from a null result or an early parse failure, still yields one
		// red status-unknown row.
		if (tempVec.isEmpty()) {
			tempVec.add("交易結果：\t交易狀態不明");
			listView.setFirstValueColor(Color.RED);
		}
		String[] tempStr = new String[tempVec.size()];
		tempVec.copyInto(tempStr);
		listView.setTextSize(com.weltero.mobilebank.Configuration.mBodySize);
		listView.setTexts(tempStr);
		listView.setHeight(Util.multiplyWithDensity(60));
		// Height is 60 * multiplyWithDensity(rows+1) plus m_iExtraHeight; with 3 rows that is 60 *
		// multiplyWithDensity(4), plus 30 for a long error message.
		linearLayoutBody.addView(listView, ViewGroup.LayoutParams.MATCH_PARENT, 60*Util.multiplyWithDensity(tempStr.length+1) + m_iExtraHeight);
	}
	
}
