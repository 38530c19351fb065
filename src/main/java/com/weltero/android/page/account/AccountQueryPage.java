/*
 * Builds the account query menu from two lists, each added only when the matching account is set.
 * The first holds securities queries, with labels and targets that depend on
 * Profile.SERVICE_PROVIDER; the second holds futures and options queries. Tapping a row constructs
 * the matching query page, except the skis balance row, which sends TodayBillBankQuery through the
 * shared TradeService. The page registers itself as that service's listener and records each
 * command it sends in cmd, so onMessage can tell a balance query reply from a follow-up request
 * reply. showAccountSelection is a static helper that switches the current securities account and
 * resends a given command.
 */
package com.weltero.android.page.account;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.weltero.android.ControlPanelConfig;
import com.weltero.android.ControlPanelInterface;
import com.weltero.android.Profile;
import com.weltero.android.net.TradeService;
import com.weltero.android.net.TradeServiceCommands;
import com.weltero.android.net.TradeServiceOnMessageListener;
import com.weltero.android.ui.ImageButton2;
import com.weltero.android.ui.ImageListView;
import com.weltero.util.Utility;

import java.util.Vector;

import org.json.JSONObject;

public class AccountQueryPage implements TradeServiceOnMessageListener{
	public Context context;
	private TradeService tradeService;
	public ControlPanelInterface ctrlView; 
	/**
	 * Last command this page sent. While it is still empty, onMessage only closes the progress
	 * indicator.
	 */
	private String cmd = "";
	
	public AccountQueryPage(ControlPanelInterface ctrlView) {
		Profile.CURRENT_PAGE = "AccountQueryPage";
		this.ctrlView = ctrlView;
		context = ctrlView.getContext();
		Utility.Log("AccountQueryPage");
		
		tradeService = TradeService.getTradeService();
		tradeService.setTradeServiceOnMessageListener(this);
		initUI();
	}

	public void initUI(){
		ctrlView.setContentViewType(1);
	
		ctrlView.setChannelView(false);
		ctrlView.setMenuTitle("帳務查詢");
		
		ctrlView.removeSecRow();
		ctrlView.removeRightButtonDown();
		ctrlView.removeRightButtonUp();
		ctrlView.removeRightButton();
		ctrlView.removeLeftButton();
		
		ImageButton2.setDefaultWidth(60);
		ImageListView list = new ImageListView(context);
		list.setPageType(0);
		// Default labels; the branches below replace them for some providers, and jihsun edits two
		// entries in place.
		String[] itemStr = {"證券帳務","委託回報","成交回報","庫存查詢","交割金額查詢","當日交割試算"};
		
		if(Profile.SERVICE_PROVIDER.equals("masterlink"))
		{
			itemStr = new String[]{"證券帳務","全部委託單查詢","未成交單查詢","失敗單查詢","成交回報","庫存查詢","交割金額查詢","當日交割試算"};
		}
		else if(Profile.SERVICE_PROVIDER.equals("skis")){
			itemStr = new String[]{"證券帳務","委託回報","成交回報","庫存查詢","交割金額查詢","交割戶餘額查詢"};
		}
		else if(Profile.SERVICE_PROVIDER.equals("jihsun")){
			itemStr[4] = "近一週交易查詢";
			itemStr[5] = "當沖損益試算";
		}
		else if(Profile.SERVICE_PROVIDER.equals("concord")){
			itemStr = new String[]{"證券帳務","委託回報","成交回報","庫存查詢","交割金額查詢"};
		}
		
		final String[] itemNames = itemStr;
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position,
					long id) {
				Utility.Log("[AccountQueryPage.onItemClick] position:" + position);
				if(Profile.SERVICE_PROVIDER.equals("masterlink"))
				{
					// Row 0 maps to case -1 and does nothing. Example: tapping row 2, 未成交單查詢,
					// gives case 1 and opens the request query filtered to not-approved orders.
					switch(position - 1){
					case 0:
						new StockRequestQueryPage(ctrlView,itemNames[position]);
						break;
					case 1:
						new StockRequestQueryPage(ctrlView,itemNames[position],StockRequestQueryPage.FILTER_TYPE_NOT_APPROVE);
						break;
					case 2:
						new StockRequestQueryPage(ctrlView,itemNames[position],StockRequestQueryPage.FILTER_TYPE_FAIL_REQUEST);
						break;
					case 3:
						new StockApproveQueryPage(ctrlView,itemNames[position]);
						break;
					case 4:
						new StockWarehouseQueryPage(ctrlView,itemNames[position]);
						break;
					case 5:
						new StockBillMenuPage(ctrlView,itemNames[position]);
						break;
					case 6:
						new StockTodayBillQueryPage(ctrlView,itemNames[position]);
						break;
					}
				}
				else if(Profile.SERVICE_PROVIDER.equals("skis")){
					switch(position - 1){
					case 0:
						new StockRequestQueryPage(ctrlView,itemNames[position]);
						break;
					case 1:
						new StockApproveQueryPage(ctrlView,itemNames[position]);
						break;
					case 2:
						new StockWarehouseQueryPage(ctrlView,itemNames[position]);
						break;
					case 3:
						new StockWeekBillQueryPage(ctrlView,itemNames[position]);
						break;
					case 4:
						// Row 5, 交割戶餘額查詢, opens no page. It shows progress, records the command in
						// cmd and sends the current account's elements 1 and 2 joined as one
						// string, and the reply arrives in onMessage.
						ctrlView.showProgressing();
						cmd = TradeServiceCommands.TodayBillBankQuery;
						tradeService.sendCommand(TradeServiceCommands.TodayBillBankQuery, Profile.CURRENT_ACCOUNT.elementAt(1)+""+Profile.CURRENT_ACCOUNT.elementAt(2));
						break;
					}
					
					
				}
				else
				{
					// Used for the default, jihsun and concord lists. Row 4 opens the week bill
					// page under whatever label that provider shows there, such as 近一週交易查詢 for
					// jihsun. Row 5 exists only in six-item lists, so concord never reaches case
					// 4.
					switch(position - 1){
					case 0:
						new StockRequestQueryPage(ctrlView,itemNames[position]);
						break;
					case 1:
						new StockApproveQueryPage(ctrlView,itemNames[position]);
						break;
					case 2:
						new StockWarehouseQueryPage(ctrlView,itemNames[position]);	
						break;
					case 3:
						new StockWeekBillQueryPage(ctrlView,itemNames[position]);
						break;
					case 4:
						new StockTodayBillQueryPage(ctrlView,itemNames[position]);
					}
				}
				
			}
		});
		list.setTextSize(ControlPanelConfig.SUB_TITLE_SIZE);
		list.setPadding(10, 0, 10, 10);
		list.setTexts(itemStr);
		ImageListView list1 = new ImageListView(context);
		list1.setPageType(0);
		list1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Utility.Log("[AccountQueryPage.onItemClick] position:" + position);
				// Same one-row shift: the 期權帳務 row does nothing, and rows 1 to 6 open the six
				// futures and options pages in label order.
				switch(position - 1){
				case 0:
					new FutureOptionRequestQueryPage(ctrlView);
					break;
				case 1:
					new FutureOptionApproveQueryPage(ctrlView);
					break;
				case 2:
					new FutureOptionClosePositionQueryPage(ctrlView);
					break;
				case 3:
					new FutureOptionOpenInterestQueryPage(ctrlView);
					break;
				case 4:
					new FutureOptionFinanceQueryPage(ctrlView);
					break;
				case 5:
					new FutureOptionIOMoneyQueryPage(ctrlView);
					break;
				}
			}
		});
		list1.setTextSize(ControlPanelConfig.SUB_TITLE_SIZE);
		list1.setPadding(10, 0, 10, 10);
		String[] itemStr1 = {"期權帳務","期權委託回報","期權成交回報","平倉損益查詢","未平倉查詢","財務總覽","出入金查詢"};
		list1.setTexts(itemStr1);

		LinearLayout content =(LinearLayout)ctrlView.getContentBody();
		content.setOrientation(LinearLayout.VERTICAL);

		LinearLayout temp = new LinearLayout(context);
		temp.setOrientation(LinearLayout.VERTICAL);

		Utility.Log("[AccountQueryPage.onItemClick] CURRENT_ACCOUNT=" + Profile.CURRENT_ACCOUNT);
		// Each list is sized at 56 per item, so the six-item default list is 336 high; on a pad
		// the width is the cloud width less 20.
		if(Profile.CURRENT_ACCOUNT != null){
			int w = ControlPanelConfig.CONTENT_WIDTH;
			if (ControlPanelConfig.IS_PAD)
				w = ControlPanelConfig.CONTENT_CLOUD_WIDTH - 20;

			content.addView(list,w,itemStr.length*56);	
		}
		
		Utility.Log("[AccountQueryPage.onItemClick] Profile.CURRENT_FOACCOUNT=" + Profile.CURRENT_FOACCOUNT);
		Utility.Log("[AccountQueryPage.onItemClick] Profile.FUTURE_ORDER=" + Profile.FUTURE_ORDER + " Profile.OPTION_ORDER=" + Profile.OPTION_ORDER);
		// The futures and options list appears only with a futures/options account and at least
		// one of the future or option order flags set.
		if(Profile.CURRENT_FOACCOUNT != null && (Profile.FUTURE_ORDER || Profile.OPTION_ORDER)){
			int w = ControlPanelConfig.CONTENT_WIDTH;
			if (ControlPanelConfig.IS_PAD)
				w = ControlPanelConfig.CONTENT_CLOUD_WIDTH - 20;
			
			content.addView(list1,w,itemStr1.length*56);

		}
		
		content.setBackgroundColor(Color.WHITE);
	}
	
	/**
	 * Offers only accounts whose element 0 is "S". Each is labelled with element 10, two spaces
	 * and element 2, and the one whose element 2 matches the current account is starred.
	 * Profile.CURRENT_ACCOUNT must be non-null, since it is read for that match.
	 */
	public static void showAccountSelection(Context context, final TradeService tradeService, final String cmdStr, final String paramStr)
	{
		final Vector temp = new Vector();
		Utility.Log("[AccountQueryPage.showAccountSelection]" + Profile.CURRENT_ACCOUNT);
		int i=0;
		for (i=0;i<Profile.ACCOUNT_LIST.size();i++)
		{
			if (((String)((Vector)Profile.ACCOUNT_LIST.elementAt(i)).elementAt(0)).equals("S"))
				temp.add((Vector)Profile.ACCOUNT_LIST.elementAt(i));
		}
		
		String[] subMenu = new String[temp.size()];
		
		
		for (i=0;i<temp.size();i++)
		{
			subMenu[i]=((String)((Vector)temp.elementAt(i)).elementAt(10)+"  "+(String)((Vector)temp.elementAt(i)).elementAt(2));
			if (((String)((Vector)temp.elementAt(i)).elementAt(2)).equals((String)Profile.CURRENT_ACCOUNT.elementAt(2)))
				subMenu[i]="* "+subMenu[i];
		}
		final CharSequence[] items = subMenu;
		AlertDialog.Builder subMenubuilder  = new AlertDialog.Builder(context);
		subMenubuilder.setTitle("請選擇帳號");
		subMenubuilder.setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				Utility.Log("Old Account="+Profile.CURRENT_ACCOUNT);
				// The chosen account becomes the global current account before the command is
				// resent. Every occurrence of the old element-1-plus-element-2 string in paramStr
				// is replaced by the new one, so a paramStr without it is sent unchanged.
				String newParamStr = paramStr;
				String oldAccount = Profile.CURRENT_ACCOUNT.elementAt(1)+""+Profile.CURRENT_ACCOUNT.elementAt(2);
				Profile.CURRENT_ACCOUNT = (Vector)temp.elementAt(which);
				String newAccount = Profile.CURRENT_ACCOUNT.elementAt(1)+""+Profile.CURRENT_ACCOUNT.elementAt(2);
				Utility.Log("New Account="+Profile.CURRENT_ACCOUNT);
				newParamStr = newParamStr.replace(oldAccount,newAccount);
				
				tradeService.sendCommand(cmdStr, newParamStr);
			}
		});
				
		subMenubuilder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
	        public void onClick(DialogInterface dialog, int id) {
	        	dialog.dismiss();
	        }
	    });
		AlertDialog alert = subMenubuilder.create();
		alert.show();			
	}
	

	
	/**
	 * Login results are not used by this page.
	 */
	@Override
	public void onLogin(String result, Vector data) {
		
	}

	@Override
	public void onMessage(String result, Vector data) {
		// The progress indicator is closed for every reply, whichever command it answers.
		ctrlView.closeProgressing();
		if (cmd.equals(TradeServiceCommands.TodayBillBankQuery)){
			// On 0000 the reply holds bank code, bank account and balance in elements 0 to 2.
			// Otherwise element 0 is shown as the reason, and the user may ask to apply for the
			// balance enquiry.
			if (result.equals("0000")){
				String msg = "交割銀行代號："+data.elementAt(0)+"\n";
				msg = msg+"交割銀行帳號："+data.elementAt(1)+"\n";
				msg = msg+"目前交割戶金額： "+data.elementAt(2)+" 元";
				Utility.showDialogMsg(ctrlView.getContext(), "交割戶金額查詢", msg);
			}
			else{
				AlertDialog.Builder msgDialog = new AlertDialog.Builder(ctrlView.getContext());
				msgDialog.setTitle("交割戶金額查詢");
				msgDialog.setMessage(data.elementAt(0)+"，是否申請交割戶金額查詢?");
				msgDialog.setPositiveButton("確定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton){
						dialog.dismiss();
						// cmd is switched before sending so the reply to this request is routed to
						// the branch below.
						cmd = TradeServiceCommands.TodayBillBankRequest;
						tradeService.sendCommand(TradeServiceCommands.TodayBillBankRequest, Profile.CURRENT_ACCOUNT.elementAt(1)+""+Profile.CURRENT_ACCOUNT.elementAt(2));
					}
				});
		
				msgDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			        public void onClick(DialogInterface dialog, int whichButton) {
			        	dialog.dismiss();
			        }
			    });
				AlertDialog lDialog = msgDialog.create();
				lDialog.show();
			}
		}
		else if (cmd.equals(TradeServiceCommands.TodayBillBankRequest)){
			// Success only shows a short debug message; failure shows element 0 of the reply as
			// the reason.
			if (result.equals("0000")){
				Utility.showDebugMsg(ctrlView.getContext(), "交割戶金額查詢申請成功");
			}
			else{
				Utility.showDialogMsg(ctrlView.getContext(), "交割戶金額查詢申請失敗", "失敗原因："+data.elementAt(0));
			}
		}
	}
	/**
	 * JSON replies are not used by this page.
	 */
	@Override
	public void onMessage(String result, JSONObject data) {
		
	}

}
