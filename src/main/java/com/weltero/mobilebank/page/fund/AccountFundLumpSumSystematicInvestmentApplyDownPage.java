/*
 * Shows the outcome of submitting the systematic investment application. The constructor builds
 * the result layout, then starts a DownloadHtml task on the commit URL plus the query string from
 * the confirm page. setUrlResult turns a response string into display rows, colours the first
 * value green on success and red otherwise, and adds the list to the body built by buildUI. Cancel
 * and Back both lead to the account menu.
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

import com.weltero.android.ui.ImageListViewForHtml;
import com.weltero.android.util.Util;
import com.weltero.mobilebank.Configuration;
import com.weltero.mobilebank.FundInvestmentData;
import com.weltero.mobilebank.chb.R;
import com.weltero.mobilebank.page.AccountMenuPage;
import com.weltero.mobilebank.page.DefaultPage;
import com.weltero.mobilebank.page.MainPage;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

public class AccountFundLumpSumSystematicInvestmentApplyDownPage extends DefaultPage{
	
	private LinearLayout Alltemp;
	private ScrollView m_scrollViewMain;
	private LinearLayout linearLayoutBody;
	private TextView tv_Note;
	private Button bu_Cancel;
	private String Notice = "注意事項 :\n1.投資人申購、買回、轉換基金交易時，須經境外基金管理機構確認後，前揭交易始生效。\n" +
			"2.受託人（本行）不擔保委託人（兼受益人）屆時投資上開標的一定成交，若無法順利成交時，該投資指示將自動取消，委託人（兼受益人）請於約定扣款日後自行查詢該投資交易是否成交；委託人（兼受益人）並同意受託人無須書面通知。";
	/**
	 * Extra list height in pixels, set to 30 when a failure message is longer than 15 characters,
	 * otherwise left at 0.
	 */
	private int m_iExtraHeight;
	
	public AccountFundLumpSumSystematicInvestmentApplyDownPage(MainPage obj, 
					String strMsg,FundInvestmentData m_fundInvestmentData) {
		super(obj);
			// buildUI clears the content container on every call, so repeated calls still leave a
			// single fresh layout.
			buildUI();
			buildUI();
			// submit the request
		            String strURLResult = Configuration.URL_FUND_ISP_COMMIT + strMsg;
		            DownloadHtml task = new DownloadHtml();
		            // The result list is added later by setUrlResult into linearLayoutBody, so
		            // buildUI must run before any result arrives.
		            task.execute(strURLResult);
		            Log.d("FundChangeCommit Res",Configuration.URL_FUND_ISP_COMMIT);
	}
	
	public void initUI(){
		super.initUI();
		mPage.setMenuTitle("基金定期投資申請結果");
		mPage.setHeadLeftButton("返回");
	}
	
	public void OnHeadBtnClick(View btn){
		switch(btn.getId()){
			// Back opens the account menu without clearing the page stack, unlike Cancel.
			case 1000003: // left head button
				new AccountMenuPage(mPage);
				break;
			case 1000005: // right head button
					confirmLogout();
					break;
		}
	}
	
	private void buildUI(){
		Alltemp = mPage.getContentUI();
		Alltemp.setOrientation(LinearLayout.VERTICAL);
		// Removing old views first leaves only this page's layout in the shared container.
		Alltemp.removeAllViews();
		try{
			m_scrollViewMain = new ScrollView(mPage);
			m_scrollViewMain.setPadding(Util.multiplyWithDensity(10), 0, Util.multiplyWithDensity(10), Util.multiplyWithDensity(10)); //增加內縮

			LinearLayout  linearLayoutRoot = new LinearLayout(mPage);
			linearLayoutRoot.setOrientation(LinearLayout.VERTICAL);
			
			final LayoutInflater factory = LayoutInflater.from(mPage);
			final View view = factory.inflate(R.layout.accountfund_lumpsumsystematic_investmentdown_linear_body, null);
			//body
			linearLayoutBody = (LinearLayout) view.findViewById(R.id.investmentdown_linear_Body);

			bu_Cancel = (Button)view.findViewById(R.id.investmentdwon_linear_Cancel);
			bu_Cancel.getLayoutParams().width = mPage.width / 4;
			bu_Cancel.setOnClickListener(new Button.OnClickListener(){
				public void onClick(View v){
					backToAccountMenu();
				}				
			});
			
			//注意事項
			tv_Note = (TextView)view.findViewById(R.id.investmentdwon_linear_Note);
			tv_Note.setText(Notice);
			
			linearLayoutRoot.addView(view);

			m_scrollViewMain.addView(linearLayoutRoot);
			Alltemp.addView(m_scrollViewMain);			
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	private void backToAccountMenu(){
		Configuration.DEFAULT_PAGE_STACK.clear();
		AccountMenuPage page = new AccountMenuPage(mPage);
	}
	
	/**
	 * A null result or a parse error that leaves the list empty shows a status-unknown row.
	 */
	public void setUrlResult(String result){
		
		Vector<String> tempVec = new Vector<String>();
		ImageListViewForHtml listView =  new ImageListViewForHtml(mPage);
			if(result!=null){
				try{
					JSONObject jObj = new JSONObject(result);
					JSONObject resObj= new JSONObject(jObj.getString("Result"));
					
					// Any rt other than "0000" takes the failure branch.
					if(!resObj.getString("rt").equals("0000")){
						//失敗
						listView.setBIsTxDonePage(true);
						Util.showMsgConfirm(mPage, resObj.getString("msg"));
						// Util decides from rt and msg whether the status counts as unknown rather
						// than failed.
						if(Util.bIsTxStatusUnknown(resObj.getString("rt"),resObj.getString("msg"))){
							tempVec.add("交易結果：\t交易狀態不明");
						}else{
							tempVec.add("交易結果：\t交易失敗");
						}
						tempVec.add("錯誤訊息：\t" + resObj.getString("msg"));
						// For example, a 20-character message adds 30 px to the list height.
						if(resObj.getString("msg").length()>15){
							m_iExtraHeight = 30;
						}
						listView.setFirstValueColor(Color.RED);
						JSONObject jObj1 = new JSONObject(result);
						JSONObject resObj1= new JSONObject(jObj1.getString("Result"));
						// The whole response is parsed again and msg is read as a JSON object. If
						// msg is plain text this throws, but the catch keeps the status and error
						// rows already added, so they still show.
						JSONObject msgObj= new JSONObject(resObj1.getString("msg"));
						JSONArray msgArray = msgObj.getJSONArray("msgArray");
						
						for(int i=0;i<msgArray.length();i++){
							JSONObject dataArray = msgArray.getJSONObject(i);
							String str;
							// In the failure branch, row 5 gets its value on a separate line
							// inside a font tag. Other rows are "key\tvalue" with only the value
							// trimmed.
							if(i==5){
								str = dataArray.getString("key").trim() + ":" +"\n" + "<font color='block'>" + dataArray.getString("value").trim()+"</font>";
							}else{
								str = dataArray.getString("key") + "\t" + dataArray.getString("value").trim();
							}
							tempVec.add(str);
						}
						
						listView.setFirstValueColor(Color.RED);
						
					}else{
						//成功
						JSONObject msgObj= new JSONObject(resObj.getString("msg"));
						JSONArray msgArray = msgObj.getJSONArray("msgArray");
						
						for(int i=0;i<msgArray.length();i++){
							JSONObject dataArray = msgArray.getJSONObject(i);
							String str ;
							// On success, rows 2, 3 and 5 get the separate-line font-tag form.
							if(i==2||i==3||i==5){
								str = dataArray.getString("key").trim() + ":" +"\n" + "<font color='block'>" + dataArray.getString("value").trim()+"</font>";
							}else{
								str = dataArray.getString("key") + "\t" + dataArray.getString("value").trim();
							}
							tempVec.add(str);
						}
						listView.setFirstValueColor(Color.GREEN);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			// The row list is empty when result is null or parsing failed before any row was
			// added.
			if(tempVec.isEmpty()){
				tempVec.add("交易結果：\t交易狀態不明");
				listView.setFirstValueColor(Color.RED);
			}
			String[] tempStr = new String[tempVec.size()];
			tempVec.copyInto(tempStr);
			listView.setTextSize(Configuration.mBodySize);
			listView.setTexts(tempStr);
			// Height is multiplyWithDensity(rows + 1) * 60 plus the extra height; for example, 3
			// rows at density 1.5 give 6 * 60 = 360 px.
			linearLayoutBody.addView(listView,
					 						ViewGroup.LayoutParams.FILL_PARENT,
					 						Util.multiplyWithDensity(tempStr.length+1)*60 + m_iExtraHeight);
	}

}
