/*
 * Fetches the fund entries for one code and shows them as a list with a notice line under it. The
 * constructor starts getFundListData, which reads the address Configuration.finFundDataList with
 * the code appended on a background thread. The reply is parsed down through Result, msg and
 * msgArray, and each entry's values are stored in allFundList. Back on m_handler, showFundList
 * turns those values into a OneTwoListView. The back header button opens FinancialFundCompPage
 * with the stored type.
 */
package com.weltero.mobilebank.page;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.weltero.android.ui.OneTwoListView;
import com.weltero.android.util.Util;
import com.weltero.mobilebank.Configuration;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FinancialFundInfoPage extends DefaultPage{
	/**
	 * Not used to build the request; it is only passed back to FinancialFundCompPage when leaving
	 * the page.
	 */
	private String type ="";
	private String code ="";
	/**
	 * Holds one JSONArray per msgArray entry. It is replaced on each fetch and read by
	 * showFundList.
	 */
	private Vector allFundList;
	public FinancialFundInfoPage(MainPage mPage,String _code,String _type) {
		super(mPage);
		type = _type;
		code = _code;
		Toast.makeText(mPage, "載入中....", Toast.LENGTH_SHORT).show();
		// The data is asked for while the constructor runs, after the loading toast is shown.
		getFundListData();		
	}
	public void getFundListData()
	{
		allFundList = new Vector();
		// Declared final so the background Runnable can read it.
		final String qstr = Configuration.finFundDataList + code;
		// The data is read on a thread of its own, as the UI thread may not wait on the network,
		// and is shown back on m_handler.
		showLoading();
		new Thread(new Runnable() {
			public void run() {
				final String fundData = Util.getSSLHtml(qstr);
				m_handler.post(new Runnable() {
					public void run() {
						closeLoading();
						try{
							if(fundData != null) {
								JSONObject jObj = new JSONObject(fundData);					
								// Result and msg are each read with getString and then parsed
								// again as objects of their own.
								JSONObject resObj =new JSONObject(jObj.getString("Result"));
								JSONObject msgObj =new JSONObject(resObj.getString("msg"));				
								Util.Log("msgArray length:"+msgObj.length());
								Util.Log("msgArray length:"+msgObj);
								JSONArray msgArray = msgObj.getJSONArray("msgArray");
								for(int j=0;j<msgArray.length();j++){
									JSONObject aBranch = msgArray.getJSONObject(j);
					
									// The values are stored in the order names() returns.
									// showFundList relies on that order, taking value 1 as the row
									// name and value 0 as the first text.
									JSONArray nameArray = aBranch.names();
									JSONArray valArray = aBranch.toJSONArray(nameArray);
									allFundList.add(valArray);
								}
							}			
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// Runs even when the reply is null or a JSONException stops parsing
						// partway. In those cases the list shows only the entries read so far, and
						// may be empty, but the notice is still added.
						showFundList(allFundList);
					}
				});
			}
		}).start();
	}
	public void initUI() {
		super.initUI();
		mPage.setMenuTitle("");
		mPage.setHeadLeftButton("返回");
		setOnHeadBtnClickListener(this);
	}
	public void OnHeadBtnClick(View btn) {
		Util.Log("ServerPage.OnHeadBtnClick " + btn.getId());
		switch (btn.getId()) {
		case 1000003:// back			
			// Building the fund company page with the same type returns the user to the list this
			// page was opened from.
			new FinancialFundCompPage(mPage,type);
			break;
		case 1000005:// user
			Util.Log("headRightButton");
			break;
		default:
			break;
		}
	}
	public void showFundList(Vector allFundComp)
	{
		// The arrays are sized to the entry count and filled by index. The tag array is never
		// filled, so every slot stays null.
		int[] eventId = new int[allFundComp.size()];
		String[] name    = new String[allFundComp.size()];
		String[] text1    = new String[allFundComp.size()];
		String[] text2    = new String[allFundComp.size()];
		String[] tag   = new String[allFundComp.size()];
		for(int i=0;i<allFundComp.size();i++)
		{
			JSONArray valArray = (JSONArray)allFundComp.elementAt(i);
			
			// An entry with fewer than two values throws at getString(1). The row keeps eventId
			// -1, but name and text1 stay null for that index.
			try {
				eventId[i] = -1;
				name[i] = valArray.getString(1);
				text1[i] = valArray.getString(0);
				text2[i] = "";
			
			} catch (Exception e) {
							e.printStackTrace();
			}
			
		}
		LinearLayout  temp = mPage.getContentUI();		
		OneTwoListView list = new OneTwoListView(mPage);	
		list.setPadding(Configuration.sidePad,0,Configuration.sidePad,10);
		list.setEventId(eventId);
		list.setTexts(name);
		list.setTexts1(text1);
		list.setTexts2(text2);
		list.setTag(tag);
		// The list takes the page height minus 150, which leaves space for the notice line added
		// below it.
		temp.addView(list, mPage.width, mPage.height-150);
		new LinearLayout(mPage);
		TextView tv= new TextView(mPage);
		tv.setTextSize(Configuration.bodySize-4);
		tv.setTextColor(Color.GRAY);
		tv.setGravity(Gravity.CENTER);
		tv.setMaxWidth(mPage.width-60);
		tv.setMaxLines(2);
		tv.setText("有關商品資訊、報酬及投資風險等相關注意事項，請點選此連結瀏覽。");
		// Each tap builds a new dialog holding the full notice text.
		tv.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				String str = "";
				str+="注意事項:\n";
				str+="   上列國內、境外基金經行政院金融監督管理委員會核准或同意生效在國內募集及銷售，惟不表示絕無風險。基金經理公司以往之經理績效不保證基金之最低投資收益;基金經理公司除盡善良管理人之注意義務外，不負責本基金之盈虧，亦不保證最低之收益，投資人申購前應詳閱基金公開說明書。\n";
				str+="本網頁資料係由理柏(Lipper)提供，基金淨值可能因市場因素而上下波動，淨值僅供參考，範例金融不擔保資料之正確性；投資人實際申購／贖回基金的實際交易價格、費用與單位數均以基金公司公告為準，詳情請向本行各營業單位「理財業務人員」洽詢。\n";
				str+=" 瑞銀公告之系列基金淨值皆採用瑞銀公平基金淨值調整機制計算。本行網站基金淨值走勢圖等資訊係由理柏(Lipper)所提供，其雖為專業的基金績效比較系統，惟其全球資料庫係採用未計入公平基金淨值調整機制的淨值，因此未能完全反應投資人申購/贖回瑞銀基金(或其他基金公司之產品)時的實際價格。建議投資人申贖基金時，仍須以基金公司公告之淨值為準。 \n";
				str+=" 投資人因不同時間進場，將有不同之投資績效，過去之績效亦不代表未來績效之保證。\n";
				str+="  高收益債券型基金可能會因經濟轉向、利率上升、高收益債券市場價格下跌、發行機構違約不支付本金及利息或破產時，基金可能會蒙受虧損。故本類基金不適合無法承擔相關風險之投資人。 \n";
				str+="  共同基金並非範例金融或其關係企業之存款、義務或保證。客戶投資共同基金之決定應依本身判斷為之，應自行負擔投資風險及投資結果；範例金融及其關係企業並不分擔投資風險或為任何收益保證。基金過去的績效不代表未來的表現，基金價格可能上揚或下跌，投資共同基金有投資風險（包括但不限於市場、匯率、流動性及投資標的信用風險），亦可能發生本金之損失。投資人若投資於以外幣計價的共同基金尚需瞭解匯率變動風險所可能導致本金的損失。 \n";
				str+="  有關基金應負擔之費用(境外基金含分銷費用)已揭露於基金之公開說明書及投資人須知中，投資人可至本行營業處所索取或至公開資訊觀測站、境外基金資訊觀測站(http://www.fundclear.com.tw)中查詢，或逕向總代理人網站查閱。\n";
				str+="  本資料並非為基金申購之要約或為促銷特定基金之目的，申購基金應由投資人詳閱各基金公開說明書、投資人須知、基金簡介後申購之。範例金融提供客戶申購的基金範圍，限已經主管機關核准或申報生效之基金。 ";
				AlertDialog.Builder loginDialog = new AlertDialog.Builder(mPage);
				loginDialog.setTitle("注意");
				new EditText(mPage);
				TextView tvv = new TextView(mPage);
				tvv.setText(str);							
				// The notice is longer than a screen, so it is wrapped in a ScrollView before
				// being set as the dialog's view.
				ScrollView s = new ScrollView(mPage);
				s.addView(tvv);
				loginDialog.setView(s);
				loginDialog.setPositiveButton("確定", new DialogInterface.OnClickListener() {
				     public void onClick(DialogInterface dialog, int whichButton) {
				       dialog.dismiss();
				     }
				 });
				loginDialog.show();	
			}});
		temp.addView(tv);
		
		
		
	}
}
