/*
 * Builds the settings menu from a per-item enable mask and sends each tapped row to a dialog or a
 * settings page. The dialogs read and write stored parameters through
 * Util.getParameter/setParameter: the speed-dial number, a per-user order password and the
 * disconnect delay. Downloading portfolios is a chain of messages. dlPortfolioFromAp sends a
 * request and records the chosen slot, and the JSON onMessage keeps the returned data and asks to
 * switch portfolio. The string onMessage answers each switch with a list request and each list
 * reply by swapping subscriptions, with dlPortfoiliNo, dlAllPortfoiliIdx and apList carrying the
 * state between these callbacks.
 */
package com.weltero.android.page.setting;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.weltero.android.ActivityTemplate;
import com.weltero.android.Platform;
import com.weltero.android.net.GWCommand;
import com.weltero.android.net.MessageCommands;
import com.weltero.android.page.EditPortfolioSeqPage;
import com.weltero.android.page.TemplatePage;
import com.weltero.android.ui.ImageListView;
import com.weltero.mobilebank.chb.R;
import com.weltero.util.Util;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SettingMenuPage extends TemplatePage implements AdapterView.OnItemClickListener{
	private int index = 0;
	/**
	 * Index into the disconnect-delay choices shown by showNetDialog, not a time. The default 9
	 * selects the last of the ten choices, and the field keeps the last clicked choice even after
	 * a cancel.
	 */
	int netIdelTime = 9;
	/**
	 * Portfolio slot chosen in the download dialog: -1 before any choice, 0 for all five, 1 to 5
	 * for a single slot. While it is -1 the message handlers send nothing for the download.
	 */
	private int dlPortfoiliNo = -1;
	/**
	 * Next slot, counted from 1, while downloading all portfolios; the chain stops once it passes
	 * 5.
	 */
	private int dlAllPortfoiliIdx = 0;
	/**
	 * Last non-null JSON data received, whose arrays are looked up with the slot number as a
	 * string key.
	 */
	private JSONObject apList = null;
	
	public SettingMenuPage(ActivityTemplate actTemp) {
		super(actTemp);
		
	}
	
	@Override
	public void initUI() {
		actTemp.removeRightButtonDown();
		actTemp.removeRightButtonUp();
		actTemp.setMenuTitle("設定說明");
		String menuCtrl = Platform.settingMenuIni;
		Util.Log("[SettingMenuPage.initUI] menuCtrl="+menuCtrl);
		Vector menuStrVec = new Vector(); 
		Vector menuIdVec = new Vector(); 
		int i=0;
		// Position i of the mask selects settingMenu[i] and settingMenuId[i] when it holds '1', so
		// labels and ids stay aligned; e.g. mask "101" keeps entries 0 and 2. The mask may not be
		// longer than either array.
		for (i=0; i < menuCtrl.length();i++) {
			if (menuCtrl.charAt(i)=='1'){
				menuStrVec.add(Platform.settingMenu[i]); 
				menuIdVec.add(Platform.settingMenuId[i]);
			}
		}
		
		String[] menuStr = new String[menuStrVec.size()];
		Integer[] menuIdInt = new Integer[menuIdVec.size()];
		menuStrVec.copyInto(menuStr);
		menuIdVec.copyInto(menuIdInt);
		
		// The list view takes a primitive int array, so the boxed ids are unwrapped here.
		int[] menuId = new int[menuIdInt.length];
		for (i=0;i < menuId.length;i++)
			menuId[i] = menuIdInt[i].intValue();				
		
		TableLayout infoTable = actTemp.getNewContentTable();
		infoTable.setBackgroundColor(Color.WHITE);
		infoTable.removeAllViews();
		infoTable.setStretchAllColumns(true);
				
		ImageListView listView = new ImageListView(actTemp);
		listView.setOnItemClickListener(this);
		
		listView.setTextSize(Platform.subTitSize);
		listView.setTexts(menuStr);
		listView.setEventId(menuId);
		// The list height is fixed at 56 per row, so three visible items get 168.
		infoTable.addView(listView,Platform.w,menuStr.length*56); 
	}

	public void onItemClick(AdapterView<?> parent, View view, 
			int SubMenuIndex, long id) 
    {		
		Util.Log("[SettingMenuPage.onItemClick] SubMenuIndex="+SubMenuIndex+" id="+id);
		// Dispatch is on the id argument, not the position SubMenuIndex; an id matching no case
		// does nothing. The pages built here get their titles from settingMenu by fixed index,
		// whatever the mask hides.
		switch((int)id) {
		case 800000111:
			setCallOut();
			break;
		case 800000211:
			new SettingBillBoardPage(actTemp,Platform.settingMenu[1]);	
			break;
		case 800000311:
			setOrderPasswordForJihSun();
			break;
		case 800000411:
			setDownloadPortfolioFromAP();
			break;
		case 800000511:
			// This item opens a separate activity instead of replacing the page content.
			Intent pPage = new Intent(Platform.context,EditPortfolioSeqPage.class);
			actTemp.startActivity(pPage);
			break;
		case 800000611:
			showNetDialog();
			break;
		case 800000711:
			new SettingUserGuidePage(actTemp,Platform.settingMenu[6]);	
			break;
		case 800000811:
			new SettingSoftwareInfoPage(actTemp,Platform.settingMenu[7]);	
			break;
		case 800000911:
			new SettingAboutPage(actTemp,Platform.settingMenu[8]);
			break;		
		}
		
    }
    	
	private void setDownloadPortfolioFromAP(){
		// Item 0 means all five portfolios and items 1 to 5 map straight to slot numbers, which
		// dlPortfolioFromAp stores.
		String[] itemStr= {"全部下載","自選一","自選二",
				"自選三","自選四","自選五",};
		
        AlertDialog.Builder downloadMenu = new AlertDialog.Builder(actTemp);
        downloadMenu.setTitle("下載AP自選股");
        downloadMenu.setItems(itemStr, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

					Util.Log("[ActivityTemplate.showSubMenu---------------------------------------------------]" +which);
					// The progress indicator stays up until a LIST_PORTFOLIO reply reaches the
					// string onMessage.
					actTemp.showProgressing();
					dlPortfolioFromAp(which);
			}
        });
        downloadMenu.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				 // User clicked Cancel button
			}
        });
        downloadMenu.show();
	}
	
	private void setCallOut(){
		AlertDialog.Builder dialDialog = new AlertDialog.Builder(actTemp);
		dialDialog.setTitle("快速撥號設定 ?");
		LinearLayout ll = new LinearLayout(actTemp);
		ll.setOrientation(LinearLayout.VERTICAL);
		TextView tv = new TextView(actTemp);
		tv.setText("輸入電話號碼");
		tv.setTextSize(tv.getTextSize()+4);
		ll.addView(tv);
		// The stored number is prefilled so the dialog edits the current value.
		String temp = Util.getParameter("Speed-Dial");
		final EditText pNo = new EditText(actTemp);
		if(temp != null){pNo.setText(temp);}				
		ll.addView(pNo);
		
	   	TextView tv1 = new TextView(actTemp);
		tv1.setText("註:您可以利用快速撥號來撥打語音下單或營業員電話，輸入格式範例為 0240506789 或 +88640506789");
		ll.addView(tv1);
				
		dialDialog.setView(ll);
		dialDialog.setPositiveButton("確定", new DialogInterface.OnClickListener() {  //按鈕的方法
			public void onClick(DialogInterface dialog, int whichButton) {

	   			// Blank or whitespace-only input is refused with a toast and nothing is stored.
	   			// Otherwise the untrimmed text is saved, and the boolean from setParameter picks
	   			// the success or failure notice.
	   			if(pNo.getText().toString().trim().length() > 0){	
	   				if(Util.setParameter("Speed-Dial", pNo.getText().toString()))
	   					{actTemp.showProgressing("設定完成", 3);}
	   				else
	   					{actTemp.showProgressing("設定失敗", 3);}			
	   			}
	   			else{
	   				Toast.makeText(Platform.context, "電話號碼不可為空白,請重新設定",Toast.LENGTH_SHORT).show();						
	   			}				 
			}
		});	   	         
	   	dialDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() { 
			public void onClick(DialogInterface dialog, int which) {
			}
		});	   	
	   	dialDialog.show();
	}
	
	private void setOrderPasswordForJihSun(){	
		boolean isPwdRem = false;
		AlertDialog.Builder loginDialog = new AlertDialog.Builder(actTemp);
		loginDialog.setTitle("設定交易密碼");				
		LinearLayout ll0 = new LinearLayout(actTemp);
		ll0.setOrientation(LinearLayout.VERTICAL);
		LinearLayout ll1 = new LinearLayout(actTemp);

		TextView tv = new TextView(actTemp);
		tv.setText("交易密碼");
		tv.setTextColor(Color.WHITE);
		tv.setTextSize(tv.getTextSize()+4);
		final EditText pwd = new EditText(actTemp);
		pwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		// The field is filled and the box checked only when a non-empty password is stored under
		// the current SubId, so the empty string written when unchecked reads back as not
		// remembered.
		if(Util.getParameter(Platform.SubId+"-OrderPwd")!= null){
			String pwdStr = Util.getParameter(Platform.SubId+"-OrderPwd");
			if(pwdStr != null && pwdStr.length() > 0){
				pwd.setText(pwdStr);
				isPwdRem = true;
			}				
		}				
		pwd.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));				
		ll1.addView(tv);
		ll1.addView(pwd);
		ll0.addView(ll1);
		
		final CheckBox idRemBox = new CheckBox(actTemp);
		idRemBox.setTextColor(Color.BLACK);
		idRemBox.setText("是否記錄交易密碼");
		idRemBox.setTextSize(Platform.bodySize);
		idRemBox.setTextColor(Color.WHITE);			
		idRemBox.setChecked(isPwdRem);
		ll0.addView(idRemBox);
		
		loginDialog.setPositiveButton("確定", new DialogInterface.OnClickListener() {  //按鈕的方法
			public void onClick(DialogInterface dialog, int id) {      				
				String tempPwdStr = pwd.getText().toString(); 								
				// Unchecking clears the stored password by writing an empty string rather than
				// removing the key.
				if(idRemBox.isChecked()){							
					Util.setParameter(Platform.SubId+"-OrderPwd", tempPwdStr);																				
				}else{
					Util.setParameter(Platform.SubId+"-OrderPwd", "");
				}	
			}
		});		         
		loginDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() { //按鈕的方法
			public void onClick(DialogInterface dialog, int id) {
				 dialog.cancel(); //快顯視窗消失
			}
		});
		loginDialog.setView(ll0);
		loginDialog.show();
	    
	}
	
	private void showNetDialog(){		
		// The stored value is the index string written by the positive button, e.g. "3" for the
		// fourth choice, and it must parse as an int.
		if(Util.getParameter("Disconnect-Delay")!=null)
			{netIdelTime=Integer.parseInt(Util.getParameter("Disconnect-Delay"));}				
		AlertDialog.Builder netDialog = new AlertDialog.Builder(actTemp);
		
		final String[] itemStr= {"一分半","三分鐘","五分鐘","十分鐘","十五分鐘","三十分鐘","一小時",
				                 "兩小時","三小時","不設離線",};
		
		// With nothing stored, the selection resets to the last choice, which undoes any choice
		// left in the field by a cancelled dialog.
		if(Util.getParameter("Disconnect-Delay")==null)
			{netIdelTime = 9;}
		
		LinearLayout ll = new LinearLayout(actTemp);
		final TextView tv = new TextView(actTemp);
		tv.setTextColor(Color.BLACK);
		tv.setText("說明： 在您設定的自動斷線時間內若無任何操作,本程式會自動進入'暫停連線'模式,只要按任意鍵即可重新連線;在暫停連線模式下將不會接收數據傳輸封包以節省您的荷包與電力.");
		tv.setBackgroundColor(Color.WHITE);
        tv.setTextSize(tv.getTextSize()+6);
		ll.addView(tv);		
		ScrollView sView = new ScrollView(actTemp);
		sView.addView(ll);
		
		netDialog.setView(sView);
		// Clicking a choice only updates the field; nothing is saved until the positive button.
		netDialog.setSingleChoiceItems(itemStr, netIdelTime,new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

					Util.Log("[ActivityTemplate.showSubMenu---------------------------------------------------]");					
					netIdelTime = which;
			}
        });
        
        netDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {			
				 // dismiss				 		 
			}
        });
        
        netDialog.setPositiveButton("設定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {			
				// This saves the choice index, not a duration, and the toast tells the user to
				// restart the app.
				Util.setParameter("Disconnect-Delay", ""+netIdelTime);				
				Toast.makeText(Platform.context, "設定後請重新啟動"+actTemp.getString(R.string.app_name), Toast.LENGTH_SHORT).show();				 		 
			}
        });
		
        netDialog.show();
		
	}
	
	private void dlPortfolioFromAp(int portfolioNo){
		// The request carries SubId with "0" appended whatever slot was chosen. The slot is kept
		// only in dlPortfoiliNo for the reply handlers.
		actTemp.sendCommand2GW(GWCommand.DownloadPortfolioListFromAP, Platform.SubId+"0");
		dlPortfoiliNo = portfolioNo;
	}
	
	@Override
	public void onMessage(String result, JSONObject data) {
		Util.Log("["+this.getClass().toString()+".onMessage] JSONObject result="+result+" data="+data);
		// A null payload is ignored and leaves the previous apList in place. For a single slot,
		// switching to its named portfolio starts the chain; e.g. slot 3 selects portfolio[2]. For
		// all slots the index restarts at 1, so the chain walks slots 1 to 5.
		if(data!=null) {
			apList = data;
			if(dlPortfoiliNo>0) {
				String[] portfolio = {"自選一","自選二","自選三","自選四","自選五"};	
				actTemp.sendCommand(MessageCommands.SWITCH_PORTFOLIO, portfolio[dlPortfoiliNo-1]);
			}else if(dlPortfoiliNo==0) {
				String[] portfolio = {"自選一","自選二","自選三","自選四","自選五"};	
				dlAllPortfoiliIdx = 1;
				actTemp.sendCommand(MessageCommands.SWITCH_PORTFOLIO, portfolio[dlAllPortfoiliIdx-1]);				
			}
			
		}

	}

	@Override
	public void onMessage(String respMsg) {
		Util.Log("["+this.getClass().toString()+".onMessage] respMsg="+respMsg);
		if (respMsg != null) {
			// Only replies starting with '!' are handled. The text is split on ';', and the first
			// two characters of the first two fields are dropped to get the command and its
			// payload.
			if(respMsg.charAt(0) == '!') {
				String[] magArr = respMsg.split(";");				
				String cmdKey = magArr[0].substring(2);
				String msgKey = magArr[1].substring(2);
				
				// Each switch confirmation is followed by a list request, whose reply gives the
				// members of the portfolio just selected.
				if (cmdKey.equals(MessageCommands.SWITCH_PORTFOLIO)) {
					actTemp.sendCommand(MessageCommands.LIST_PORTFOLIO, "");
				} else if(cmdKey.equals(MessageCommands.LIST_PORTFOLIO)) {
					Util.Log("["+this.getClass().toString()+".onMessage] LIST_PORTFOLIO msgKey="+msgKey);
					// Every symbol in the '|'-separated list is unsubscribed first, and the
					// downloaded symbols are then registered with ".tw" appended.
					String[] currList = msgKey.split("\\|");
					for(int i=0;i<currList.length;i++) {
						actTemp.sendCommand(MessageCommands.UNREGISTER_SUBSCRIPTION, currList[i]);
					}						
					Util.Log("["+this.getClass().toString()+".onMessage] apList="+apList+" dlPortfoiliNo="+dlPortfoiliNo);
					if(apList!=null) {	
						if(dlPortfoiliNo>0) {
							try {
								JSONArray jArr = apList.getJSONArray(dlPortfoiliNo+"");
								Util.Log("["+this.getClass().toString()+".onMessage] LIST_PORTFOLIO jArr="+jArr);
								if(jArr!=null) {
									for(int i=0;i<jArr.length();i++) {
										actTemp.sendCommand(MessageCommands.REGISTER_SUBSCRIPTION,jArr.getString(i)+".tw"); 
									}										
								}
							} catch (JSONException e1) {
								e1.printStackTrace();
							} 
						}else if(dlPortfoiliNo==0 && dlAllPortfoiliIdx>0 && dlAllPortfoiliIdx<=5) {
							try {
								JSONArray jArr = apList.getJSONArray(dlAllPortfoiliIdx+"");
								Util.Log("["+this.getClass().toString()+".onMessage] LIST_PORTFOLIO jArr="+jArr);
								if(jArr!=null) {
									for(int i=0;i<jArr.length();i++) {
										actTemp.sendCommand(MessageCommands.REGISTER_SUBSCRIPTION,jArr.getString(i)+".tw"); 
									}
									String[] portfolio = {"自選一","自選二","自選三","自選四","自選五"};	
									dlAllPortfoiliIdx++;
									if(dlAllPortfoiliIdx<=portfolio.length)
										actTemp.sendCommand(MessageCommands.SWITCH_PORTFOLIO, portfolio[dlAllPortfoiliIdx-1]);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							} 					
						}
						
					} 
					// This runs on every LIST_PORTFOLIO reply, including each step of the
					// all-slots chain.
					actTemp.closeProgressing();
				}				
			}
		}
	}
		
}
