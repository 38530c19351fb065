/*
 * Shows a list of banks with their codes. The constructor only starts a download of
 * Configuration.lifeBanksUrl, so nothing is listed until setUrlResult runs. setUrlResult reads a
 * "Result" object, checks its rt code and parses the nested bank list into display strings.
 * showVecList then renders those strings in an ImageListView. The header button and row click
 * handling match the airline page.
 */
package com.weltero.android.lifeinfo;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.weltero.android.ui.ImageListView;
import com.weltero.android.util.Util;
import com.weltero.mobilebank.Configuration;
import com.weltero.mobilebank.TaxiObj;
import com.weltero.mobilebank.page.DefaultPage;
import com.weltero.mobilebank.page.MainPage;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LifeBankNoPage extends DefaultPage implements AdapterView.OnItemClickListener
{
	private Vector listVec;
	private Vector areaKey = new Vector();
	private String city = null;
	
	public LifeBankNoPage(MainPage mPage)
	{
		super(mPage);
		
		Util.Log("LifeBankNoPage");
		
		// No built-in entries are shown here, unlike the airline page.
		new DownloadHtml().execute(new String[]{Configuration.lifeBanksUrl});
	}
	
	/**
	 * 頁面結果回傳
	 * @param result
	 */
	public void setUrlResult(String result)
	{
		Util.Log("[LifeTaxiPage.setUrlResult]");
		
		// The list is reset before parsing. A null result therefore shows an empty list, and a
		// parse error shows only the entries read before it.
		listVec = new Vector();
		if (result!=null)
		{
			try
			{
				Util.Log(result);
				JSONObject repObj = new JSONObject(result);
				JSONObject resObj = repObj.getJSONObject("Result");
				String rt= resObj.getString("rt");
				String msg= resObj.getString("msg");
				
				// Any rt other than "0000" shows msg to the user and returns before showVecList.
				// The screen keeps its previous content, but listVec is already empty.
				if(!rt.equals("0000"))
				{
					Util.showMsgConfirm(mPage,msg);
					return;
				}
				
				// On success, msg holds a JSON string with the "BANKS" array, so it is parsed a
				// second time.
				JSONObject banksObj = new JSONObject(resObj.getString("msg"));
				JSONArray banksArr = banksObj.getJSONArray("BANKS");
				JSONObject aBank = null;

				for(int i=0; i<banksArr.length();i++)
				{
					aBank = banksArr.getJSONObject(i);
					
					// A name shorter than 13 characters gets a tab before the code, and a longer
					// name is joined to the code directly. For example, a 4-character name N with
					// code C becomes "N\tC".
					if(aBank.getString("BANK_NAME").length()<13)
					{
						listVec.add(aBank.getString("BANK_NAME")+"\t"+aBank.getString("BANK_CODE"));
					}
					else
					{
						listVec.add(aBank.getString("BANK_NAME")+""+aBank.getString("BANK_CODE"));
					}
					
				}
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
		}

		showVecList(listVec);
	}
	
	/**
	 * 初始化畫面
	 */
	public void initUI()
	{
		super.initUI();

		mPage.setMenuTitle("銀行代碼");
		mPage.setHeadLeftButton("返回");
		setOnHeadBtnClickListener(this);
	}
	
	public void OnHeadBtnClick(View btn)
	{
		Util.Log("ServerPage.OnHeadBtnClick "+btn.getId());
		// Only ids 1000003 and 1000005 are handled. Any other button does nothing.
		switch (btn.getId())
		{
			case 1000003:
				new LifePage(mPage);
				break;
			case 1000005:
				showDialog();
		
				break;
		}
	}
	
	private void showDialog()
	{
		String[] cityListArr = new String[areaKey.size()];
		areaKey.copyInto(cityListArr);
		final CharSequence[] items =cityListArr;
		AlertDialog.Builder builder = new AlertDialog.Builder(mPage);

		builder.setTitle("請選擇區域");
		builder.setSingleChoiceItems(items, -1, new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int item)
			{
				Util.Log("items[item]:"+items[item]);
				Vector tempList = new Vector();
				//區域
				for(int i =0; i<listVec.size();i++)
				{
					if(items[item].equals(((TaxiObj)listVec.elementAt(i)).city))
					{
						tempList.add(listVec.elementAt(i));
					}
				}
				
				Util.Log("tempList.size():"+tempList.size());
				
				showVecList(tempList);
				dialog.cancel();
			}
		});

		builder.setPositiveButton("返回", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				// 取消
				dialog.cancel();
			}
		});

		AlertDialog alert = builder.create();
		alert.show();
	}
	
	/**
	 * 清單點擊
	 * @param parent
	 * @param v
	 * @param position
	 * @param id
	 */
	public void onItemClick(AdapterView<?> parent, View v, int position, long id)
	{
		Util.Log("ServicePhonePage.onItemClick "+v.getTag());
		if (v.getTag()!=null)
			Util.makeCall(mPage,(String)v.getTag());
	}

	/**
	 * 填入清單
	 */
	public void showVecList(Vector allFundComp)
	{
		// Each element is cast to String, so listVec must hold only strings.
		String[] name = new String[allFundComp.size()];

		for (int i = 0; i < allFundComp.size(); i++)
		{
			name[i] = (String) allFundComp.elementAt(i);
		}
		
		LinearLayout temp=mPage.getContentUI();
		temp.removeAllViews();
		
		ImageListView list=new ImageListView(mPage);
		// Sides and bottom all get a density-scaled padding of 10.
		list.setPadding(Util.multiplyWithDensity(10),0,Util.multiplyWithDensity(10),Util.multiplyWithDensity(10));
		list.setTextSize(Configuration.subTitSize);
		list.setTexts(name);

		list.setOnItemClickListener(this);
		temp.addView(list);
	}
}
