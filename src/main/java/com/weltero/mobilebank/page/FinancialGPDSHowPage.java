/*
 * Parses a gold-price JSON reply, received as a constructor argument, into two lists: one from
 * msgArray and one from convertmsgArray. It then builds one layout chosen by ShowType, which a
 * caller takes through getView. The constructor calls onReceiveHtmlSuccess directly with the tag
 * "GoldPriceAccount", so parsing and layout building finish before the constructor returns.
 * ShowType 0 gives a four-column header over one list row per NT price. ShowType 1 gives a label
 * column beside a horizontal scroller with one column per conversion entry. initUI is empty, so
 * the page adds nothing to the main content itself.
 */
package com.weltero.mobilebank.page;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weltero.android.ui.ThreeInOneListView;
import com.weltero.android.util.Util;
import com.weltero.mobilebank.ChangeGoldPriceObj;
import com.weltero.mobilebank.Configuration;
import com.weltero.mobilebank.NTGoldPriceObj;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FinancialGPDSHowPage extends DefaultPage implements AdapterView.OnItemClickListener{

	/**
	 * Null until showList runs with ShowType 0 or 1; for any other value getView returns null.
	 */
	private LinearLayout layout = null;
	private int ShowType;
	private Vector NTList;
	private Vector ChgList;
	
	public FinancialGPDSHowPage(MainPage mPage, int ShowType, String result) {
		super(mPage);
		// Set before the parse call because showList reads it.
		this.ShowType = ShowType;
	    this.onReceiveHtmlSuccess("GoldPriceAccount",result);
	}
	
	public void initUI() {
	}
	   
	/**
	 * Formats a date as yyyy-MM-dd, appends it to the detail URL and starts a download tagged
	 * "GoldPriceAccount", the tag onReceiveHtmlSuccess parses.
	 */
	private void initData() {
		
		SimpleDateFormat sDateFormat   =   new   SimpleDateFormat("yyyy-MM-dd"); 
		java.sql.Date   ND   =   new   java.sql.Date(0,0,0); 
		
		String  DateToday   =   sDateFormat.format(ND); 

		new DownloadHtmlWithTag().execute(new String[] { Configuration.finGoldPriceDetail + DateToday, "GoldPriceAccount" });
		
	}

	
    public void onReceiveHtmlSuccess(String stg, String result) {
		
		// Both vectors are replaced first, so a non-matching tag leaves them empty and a new reply
		// never adds to old entries.
		NTList = new Vector();
		ChgList = new Vector();
		
		super.onReceiveHtmlSuccess(stg,result);
		
		// Only this tag is parsed and shown; other tags reach only the superclass.
		if(stg.equals("GoldPriceAccount")) {
			
		    try {
					JSONObject jObj = new JSONObject(result);
					JSONObject resObj = new JSONObject(jObj.getString("Result"));
					JSONObject msgObj = new JSONObject(resObj.getString("msg"));
					
					JSONArray msgArray = msgObj.getJSONArray("msgArray");
					// Both arrays are read before either loop, so if either key is missing the
					// JSONException leaves both lists empty.
					JSONArray convertmsgArray = msgObj.getJSONArray("convertmsgArray");
					
					Util.Log("====================");
					for(int j=0;j<msgArray.length();j++) {
						JSONObject aNT = msgArray.getJSONObject(j);
						
						NTList.add(new NTGoldPriceObj(aNT));
					}
					
					for(int i=0;i<convertmsgArray.length();i++) {
						JSONObject aChange = convertmsgArray.getJSONObject(i);
						ChgList.add(new ChangeGoldPriceObj(aChange));
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
		
				// Runs after the try, so a parse error still builds a layout, possibly with no
				// rows.
				showList(NTList,ChgList);
			}
    	 
		}
	
	/**
	 * Copies the fields of each object into parallel arrays by index, where index i is the same
	 * entry in each array, then builds the layout for ShowType.
	 */
	public void showList(Vector NTGold, Vector ChangeGold) {
		
		// Left at the default 0 for every row.
		int[] eventId = new int[NTGold.size()];
		String[] textUnit = new String[NTGold.size()];
		String[] NTtime = new String[NTGold.size()];
		String[] textBuy = new String[NTGold.size()];
		String[] textSell = new String[NTGold.size()];
		
		for (int i = 0; i < NTGold.size(); i++) {
			NTGoldPriceObj NTRate = (NTGoldPriceObj)NTGold.elementAt(i);
			NTtime[i] = NTRate.UpdateTime;
			textUnit[i] = NTRate.Unit;
			textBuy[i] = NTRate.Buy;
			textSell[i] = NTRate.Sell;
		}
		
		String[] changeTime = new String[ChangeGold.size()];
		String[] textCur = new String[ChangeGold.size()];
		String[] text1 = new String[ChangeGold.size()];
		String[] text2 = new String[ChangeGold.size()];
		String[] text3 = new String[ChangeGold.size()];
		String[] text4 = new String[ChangeGold.size()];

		for (int i = 0; i < ChangeGold.size(); i++) {
			ChangeGoldPriceObj ChangeRate = (ChangeGoldPriceObj)ChangeGold.elementAt(i);
		
			changeTime[i] = ChangeRate.UpdateTime;
			textCur[i] = ChangeRate.Currency;
			text1[i] = ChangeRate.Change100G;
			text2[i] = ChangeRate.Change250G;
			text3[i] = ChangeRate.Change500G;
			text4[i] = ChangeRate.Change1KG;
		}
		
		switch (ShowType) {
			case 0:

				layout = new LinearLayout(mPage);
				layout.setLayoutParams(new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.FILL_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));
				layout.setPadding(0, 10, 0, 0);
				layout.setOrientation(LinearLayout.VERTICAL);
				
				LinearLayout NTtitle = new LinearLayout(mPage);
				NTtitle.setOrientation(LinearLayout.HORIZONTAL);
				// Four equal columns, e.g. a width of 480 gives 120 each.
				int titile_w = mPage.width/4;
				
				TextView tvTime = new TextView(mPage);
				tvTime.setText("適用時間");
				tvTime.setTextColor(Color.BLACK);
				tvTime.setGravity(Gravity.CENTER);
				tvTime.setTextSize(Configuration.bodySize);	
				tvTime.setWidth(titile_w);
				NTtitle.addView(tvTime);
				
				TextView tvUnit = new TextView(mPage);
				tvUnit.setText("單位");
				tvUnit.setTextColor(Color.BLACK);
				tvUnit.setGravity(Gravity.CENTER);
				tvUnit.setTextSize(Configuration.bodySize);	
				tvUnit.setWidth(titile_w);
				NTtitle.addView(tvUnit);
				
				TextView tvBuy = new TextView(mPage);
				tvBuy.setText("買入價格");
				tvBuy.setTextColor(Color.BLACK);
				tvBuy.setGravity(Gravity.CENTER);
				tvBuy.setTextSize(Configuration.bodySize);
				tvBuy.setWidth(titile_w);
				NTtitle.addView(tvBuy);
				
				TextView tvSell = new TextView(mPage);
				tvSell.setText("賣出價格");
				tvSell.setTextColor(Color.BLACK);
				tvSell.setGravity(Gravity.CENTER);
				tvSell.setTextSize(Configuration.bodySize);	
				tvSell.setWidth(titile_w);
				NTtitle.addView(tvSell);
				
				layout.addView(NTtitle);

				ThreeInOneListView list = new ThreeInOneListView(mPage);
				// The list uses the same quarter width as the header labels, so its values line up
				// under them.
				list.setWidth(mPage.width/4);
				list.setTextsize(Configuration.bodySize);
				list.setPadding(Util.multiplyWithDensity(10),0,Util.multiplyWithDensity(10),Util.multiplyWithDensity(10));
			
				list.setEventId(eventId);
				list.setTexts(NTtime);
				list.setTexts1(textUnit);
				list.setTexts2(textBuy);
				list.setTexts3(textSell);
				list.setOnItemClickListener(this);
				layout.addView(list);
				break;

			case 1:
				
				layout = new LinearLayout(mPage);
				layout.setLayoutParams(new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.FILL_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));
				layout.setPadding(0, 10, 0, 0);
				layout.setOrientation(LinearLayout.HORIZONTAL);
				
				// Three columns fit one screen width, e.g. 480 gives 160 each.
				int title_w = mPage.width/3;
				
				// The six labels stack vertically as the first column, in the same order as the
				// values in each entry column below.
				LinearLayout ChgTitle = new LinearLayout(mPage);
				ChgTitle.setOrientation(LinearLayout.VERTICAL);	
				
				TextView tvChgTime = new TextView(mPage);
				tvChgTime.setText("適用時間");
				tvChgTime.setTextColor(Color.BLACK);
				tvChgTime.setTextSize(Configuration.bodySize);
				tvChgTime.setWidth(title_w);
				ChgTitle.addView(tvChgTime);		
				
				TextView tvCur = new TextView(mPage);
				tvCur.setText("幣別");
				tvCur.setTextColor(Color.BLACK);
				tvCur.setTextSize(Configuration.bodySize);
				tvCur.setWidth(title_w);
				ChgTitle.addView(tvCur);
				
				TextView tv100G = new TextView(mPage);
				tv100G.setText("100公克");	
				tv100G.setTextColor(Color.BLACK);
				tv100G.setTextSize(Configuration.bodySize);	
				tv100G.setWidth(title_w);
				ChgTitle.addView(tv100G);
				
				TextView tv250G = new TextView(mPage);
				tv250G.setText("250公克");	
				tv250G.setTextColor(Color.BLACK);
				tv250G.setTextSize(Configuration.bodySize);
				tv250G.setWidth(title_w);
				ChgTitle.addView(tv250G);
				
				TextView tv500G = new TextView(mPage);
				tv500G.setText("500公克");
				tv500G.setTextColor(Color.BLACK);
				tv500G.setTextSize(Configuration.bodySize);		
				tv500G.setWidth(title_w);
				ChgTitle.addView(tv500G);
				
				TextView tv1KG = new TextView(mPage);
				tv1KG.setText("1公斤");
				tv1KG.setTextColor(Color.BLACK);
				tv1KG.setTextSize(Configuration.bodySize);		
				tv1KG.setWidth(title_w);
				ChgTitle.addView(tv1KG);
				
				layout.addView(ChgTitle);
				
				// Entries beyond the screen width are reached by scrolling sideways; the label
				// column stays fixed outside the scroller.
				HorizontalScrollView svChg = new HorizontalScrollView(mPage);
				LinearLayout chgListHor = new LinearLayout(mPage);
				
				// Each conversion entry becomes one vertical column of six values.
				for (int i = 0; i < ChangeGold.size(); i++) {
					
					LinearLayout chgListVer = new LinearLayout(mPage);
					chgListVer.setOrientation(LinearLayout.VERTICAL);
					
					TextView ChgTime = new TextView(mPage);
					ChgTime.setText(changeTime[i]);
					ChgTime.setTextColor(Color.BLACK);
					ChgTime.setTextSize(Configuration.bodySize);	
					ChgTime.setWidth(title_w);
					chgListVer.addView(ChgTime);
					
					TextView ChgCur = new TextView(mPage);
					ChgCur.setText(textCur[i]);
					ChgCur.setTextColor(Color.BLACK);
					ChgCur.setTextSize(Configuration.bodySize);	
					ChgCur.setWidth(title_w);
					chgListVer.addView(ChgCur);
					
					TextView Chg100G = new TextView(mPage);
					Chg100G.setText(text1[i]);
					Chg100G.setTextColor(Color.BLACK);
					Chg100G.setTextSize(Configuration.bodySize);
					Chg100G.setWidth(title_w);
					chgListVer.addView(Chg100G);
					
					TextView Chg250G = new TextView(mPage);
					Chg250G.setText(text2[i]);
					Chg250G.setTextColor(Color.BLACK);
					Chg250G.setTextSize(Configuration.bodySize);		
					Chg250G.setWidth(title_w);
					chgListVer.addView(Chg250G);
				
					TextView Chg500G = new TextView(mPage);
					Chg500G.setText(text3[i]);
					Chg500G.setTextColor(Color.BLACK);
					Chg500G.setTextSize(Configuration.bodySize);	
					Chg500G.setWidth(title_w);
					chgListVer.addView(Chg500G);
					
					TextView Chg1KG = new TextView(mPage);
					Chg1KG.setText(text4[i]);
					Chg1KG.setTextColor(Color.BLACK);
					Chg1KG.setTextSize(Configuration.bodySize);	
					Chg1KG.setWidth(title_w);
					chgListVer.addView(Chg1KG);
				
					chgListHor.addView(chgListVer);
				}
				
				svChg.addView(chgListHor);
				layout.addView(svChg);
				break;
		
			default:
				break;
		}
	
	}
	
	public LinearLayout getView() {
		return layout;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		
	}

}
