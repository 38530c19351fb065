/*
 * Queries the gateway for the current account's stock orders and renders each returned order as
 * two parallel table rows: a name cell in one table and a row of detail cells in the other. Both
 * constructors and initUI reset the page chrome and show a progress indicator. The constructors, a
 * feedback reply and an account switch all send the same query, built from the current account's
 * elements 1 and 2 plus fixed padding. onMessage stores the reply vector and showData turns it
 * into rows. Tapping a row either opens a delete or change-quantity menu, or shows the gateway's
 * message for a failed order.
 */
package com.weltero.android.page.account;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;

import com.weltero.android.ActivityTemplate;
import com.weltero.android.Platform;
import com.weltero.android.net.GWCommand;
import com.weltero.android.page.TemplatePage;
import com.weltero.android.ui.WMTextView;
import com.weltero.util.Util;

import java.util.Vector;

public class StockRequestQueryDetailPage extends TemplatePage implements View.OnClickListener {

	/**
	 * Command sent for every query and also used when refreshing after an account switch.
	 */
	private String cmd = GWCommand.RequestQuery;
	/**
	 * Last reply vector from onMessage; element 1 holds the row count as a string and order rows
	 * start at index 2.
	 */
	private Vector data = null;

	
	public StockRequestQueryDetailPage(ActivityTemplate act) {
		super(act);
		this.actTemp.setMenuTitle("委託明細");
		Util.Log("WarehouseQueryPage");
		initUI();
		actTemp.sendCommand2GW(cmd,((String)Platform.currentAccount.elementAt(1))+((String)Platform.currentAccount.elementAt(2)).trim() + "0000" + "9999" + "0000000000000000");
	}
	
	/**
	 * Besides setting the given title and enabling scrolling, copies any SubId parameter into the
	 * "Cert" parameter, which row clicks later check before offering the order menu.
	 */
	public StockRequestQueryDetailPage(ActivityTemplate act,String title) {
		super(act);
		if(null != Util.getParameter(Platform.SubId)){
			Util.setParameter("Cert", Util.getParameter(Platform.SubId));	
		}
		this.actTemp.setMenuTitle(title);
		this.actTemp.setScrollView(true);
		Util.Log("WarehouseQueryPage");
		initUI();
		actTemp.sendCommand2GW(cmd,((String)Platform.currentAccount.elementAt(1))+((String)Platform.currentAccount.elementAt(2)).trim() + "0000" + "9999" +"0000000000000000");
	}
	
	@Override
	public void initUI() {
		actTemp.setChannelView(true);
		actTemp.setLeftButton("返回");
		actTemp.removeRightButton();
		actTemp.setTableHeader(Platform.RequestQueryTitle);
		this.setOnHeadBtnClickListener(this);
        actTemp.getNewContentTable();
        actTemp.showSecRow();
        actTemp.showProgressing();
	}
	
	@Override
	public void OnHeadBtnClick(View v) {
		v.getId();
	}
	
	@Override
	public void onMessage(String reply, Vector data) {
		if(reply.equals(GWCommand.RequestFeedback)){
			this.initUI();
			actTemp.sendCommand2GW(cmd,((String)Platform.currentAccount.elementAt(1)).trim()+((String)Platform.currentAccount.elementAt(2)).trim() + "0000" + "9999"+"0000000000000000");
		}
		else{
			if(data!=null){
				this.data = data;
				this.showData();
			}
		}
		
	}
	
	private void showData(){
		// When the count is zero or negative the tables are left untouched, but the progress
		// indicator is still closed at the end.
		int hasData = Integer.parseInt((String)data.elementAt(1));
		if(hasData>0){
			TableLayout tableName = (TableLayout)actTemp.findViewById(2131099677);
			TableLayout tableInfo = (TableLayout)actTemp.findViewById(2131099680);
			tableName.removeAllViews();
			tableInfo.removeAllViews();
			// Each row is built inside its own try block, and both rows are added only at the end,
			// so a parse failure or an out-of-range index drops just that order and the two tables
			// stay aligned.
			for(int i=2; i<data.size(); i++){
				try{
					TableRow rNames = new TableRow(this.actTemp);
					WMTextView tvStockName = new WMTextView(this.actTemp);
					Vector info = (Vector) data.elementAt(i);
					int cellWidth = ActivityTemplate.colWidth;
					int cellHeight = ActivityTemplate.rowHeight;
					tvStockName.setWidth(cellWidth);          
					tvStockName.setHeight(cellHeight);   
    				tvStockName.setTextSize(tvStockName.getTextSize()+4);
					tvStockName.updataText((String)info.elementAt(1));
					rNames.addView(tvStockName);
					
					
					String[] tradeStr = new String[3];
					tradeStr[0] = "現股";
					tradeStr[1] = "融資";
					tradeStr[2] = "融券";
					
					// Element 5 indexes tradeStr, so only 0 to 2 are valid; other values throw and
					// the row is skipped.
					int orderClass = (Integer.parseInt((String)info.elementAt(5)));
					String owner = ((String)info.elementAt(4));
					
					String orderType;
					// An element 4 value of "2" replaces the trade class with the odd-lot label.
					if(owner.equals("2")){
						orderType = "零股";
					}else{
						orderType = tradeStr[orderClass];
					}
					
					String askbuy = ((String)info.elementAt(6)).trim();
					float priceFloat = (Float.parseFloat(((String)info.elementAt(7)).trim() ));
					String price = priceFloat + "";
					int qty = Integer.parseInt(((String)info.elementAt(8)).trim());
					int cancleQty = Integer.parseInt(((String)info.elementAt(10)).trim());
					// Remaining quantity is original minus cancelled; for example 5 ordered and 2
					// cancelled shows 3.
					int remainQty = qty - cancleQty;
					String orderSrc = ((String)info.elementAt(14)).trim();
					float donePrice = 0;
					// A blank fill price leaves donePrice at 0 instead of failing the parse.
					if (!((String)info.elementAt(11)).trim().equals("")) {
						donePrice = Float
								.parseFloat(((String) info.elementAt(11)).trim());
					}
					int doneQty = Integer.parseInt(((String)info.elementAt(9)).trim());
					int status = Integer.parseInt(((String) info.elementAt(12)).trim());
					String orderNo = (String) info.elementAt(2);
						
					if(askbuy.equals("B")){
						askbuy = "買";
					}else if(askbuy.equals("S")){
						askbuy = "賣";
					}
					
					
					// Negative sentinel prices are shown as labels; for example -5 becomes the
					// flat-price label. The element 4 check below overrides any price text.
					if (priceFloat == -1) {
						price = "跌停";
					} else if (priceFloat == -5) {
						price = "平盤";
					} else if (priceFloat == -9) {
						price = "漲停";
					}
					if (((String) info.elementAt(4)).equals("P")) {
						price = "定盤價";
					}
					
					// Element 12 indexes this table, so a status outside 0 to 11 throws and skips
					// the row.
					String[] statusStr = new String[12];
					statusStr[0] = "待傳送";
					statusStr[1] = "委託收到";
					statusStr[2] = "傳送中";
					statusStr[3] = "待回報";
					statusStr[4] = "委託成功";
					statusStr[5] = "委託失敗";
					statusStr[6] = "全部成交";
					statusStr[7] = "全部取消";
					statusStr[8] = "部份成交剩餘可取消";
					statusStr[9] = "部份成交剩餘已取消";
					statusStr[10] = "取消失敗";
					statusStr[11] = "預約單";
					
					
					// Column order must match Platform.RequestQueryTitle; index 1 is the buy/sell
					// cell and index 6 the status cell, which the colouring below relies on.
					String[] formatInfo = new String[] {orderType, askbuy,
							price + "", remainQty + "", donePrice + "",
							doneQty + "", statusStr[status], orderNo };
					
			
					TableRow rInfo = new TableRow(this.actTemp);
					LinearLayout iconLayout = new LinearLayout(actTemp);
					
					// Tagging with the order number lets onClickHandler find this row later via
					// findViewWithTag.
					rInfo.setTag(info.elementAt(2));
					for(int t=0; t<formatInfo.length; t++){
						WMTextView tvInfo = new WMTextView(actTemp);
					    
						tvInfo.setWidth(cellWidth);
						tvInfo.setHeight(cellHeight);   
						tvInfo.setTextSize(tvStockName.getTextSize()+4);
						tvInfo.updataText(formatInfo[t]);
						if (t == 1) {
							if (formatInfo[t].equals("買")) {
								tvInfo.setTextColor(Color.RED);
							} else if (formatInfo[t].equals("賣")) {
								tvInfo.setTextColor(Color.GREEN);
							}
						}
						if (t == 6) {
							if (formatInfo[t].equals("全部取消")) {
								tvInfo.setBackgroundColor(Color.DKGRAY);
								;
							} else if (formatInfo[t].equals("全部成交")) {
								tvInfo.setBackgroundColor(Color.BLUE);
								;
							}
						}
						// For one service provider, colouring is based on the numeric status and
						// applied to every cell. It runs after the per-column colours, so it
						// overrides them; for example status 6 turns all cells white on blue.
						if(Platform.ServiceProvider.equals("skis")) {
							if (status == 6) {
								tvInfo.setTextColor(Color.WHITE);
								tvInfo.setBackgroundColor(Color.BLUE);
							}else if (status == 7 || status==5 ) {
								tvInfo.setTextColor(Color.WHITE);
								tvInfo.setBackgroundColor(Color.GRAY);
							}else if (status == 8 || status==9 ) {
								tvInfo.setTextColor(Color.WHITE);
								tvInfo.setBackgroundColor(0xFF99CCE6);
							}else if (status == 11 ) {
								tvInfo.setTextColor(Color.CYAN);
							}
						}
						rInfo.addView(tvInfo);
					}
					
					// Statuses that allow modification and status 5 never overlap, so a row gets
					// at most one click listener.
					if(isOrderStatusAllowModify(status)){
						rInfo.setOnClickListener(new View.OnClickListener(){
							@Override
							public void onClick(View source) {
								
								// For one provider, an order whose source field is "M" only shows
								// a notice and never opens the menu.
								if(Platform.ServiceProvider.equals("masterlink")){
									if(orderSrc.equals("M")){
										showManualOrder();
								        return;
									}
								}
								
								if(Util.getParameter("Cert")!=null){
									showOptionMenu(info);
								}else{
									showHaveNotCert();
								}
							}
						});
					}
					// Failed orders show a dialog titled with element 16 and containing element
					// 17.
					if (status == 5) {
						rInfo.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View source) {

								String title = "訊息[" + (String) info.elementAt(16)
										+ "]";
								String motorString = (String) info.elementAt(17);
								Util.showDialogMsg(StockRequestQueryDetailPage.this.actTemp, title, motorString);
							}
						});
					}
					tableName.addView(rNames);
					tableInfo.addView(rInfo);
				}catch(Exception e){
					e.printStackTrace();
				}
			}	
		}
		this.actTemp.closeProgressing();
	}
	/**
	 * Returns true for statuses 0, 1, 3, 4, 8 and 11; every other value, including out-of-range
	 * ones, returns false.
	 */
	public boolean isOrderStatusAllowModify(int status) {
		switch (status) {
		case 0:// "待傳送";
		case 1:// "委託收到";
		case 3:// "待回報";
		case 4:// "委託成功";
		case 8:// "部份成交剩餘可取消";
		case 11:// "預約單";

			return true;
		}
		return false;
	}
	
	/**
	 * Informs the user that a manually placed order cannot be deleted or have its quantity
	 * changed; the button only closes the dialog.
	 */
	public void showManualOrder() {
		AlertDialog.Builder msgBuilder=new AlertDialog.Builder(this.actTemp);
		msgBuilder.setTitle("注意");
		msgBuilder.setMessage("此筆委託為人工下單，不提供刪單改量功能。");
		msgBuilder.setPositiveButton("確定",new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int whichButton) {
						
						}
		});
		msgBuilder.show();
	}
	
	
	/**
	 * Shown when the "Cert" parameter is missing, instead of the order menu.
	 */
	public void showHaveNotCert() {
		AlertDialog.Builder msgBuilder=new AlertDialog.Builder(this.actTemp);
		msgBuilder.setTitle("注意");
		msgBuilder.setMessage("尚未安裝憑證!");
		msgBuilder.setPositiveButton("確定",new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int whichButton) {
						
						}
		});
		msgBuilder.show();
	}
	
	/**
	 * Copies the order's fields into a Bundle and shows a delete or change-quantity choice.
	 * Choosing an item writes PageType and transType into that Bundle.
	 */
	public void showOptionMenu(Vector info){
		
		final Bundle bundle = new Bundle();
		int qty = 0;
		// If either quantity fails to parse, qty stays 0 and the menu still opens with both
		// choices, unless the provider rule below applies.
		try {
			int orgQty = Integer.parseInt(((String) info.elementAt(8)).trim());
			int canQty = Integer.parseInt(((String) info.elementAt(10)).trim());
			qty = orgQty - canQty;
		} catch (Exception e) {
			e.printStackTrace();
		}
		bundle.putInt("PageType", 2);
		bundle.putString("StockNoStr", (String) info.elementAt(0));
		bundle.putString("StockNameStr", (String) info.elementAt(1));
		bundle.putString("OrdNo", (String) info.elementAt(2));
		bundle.putString("OrdsNo", (String) info.elementAt(3));
		bundle.putString("OrderType", (String) info.elementAt(4));
		// Unlike the quantities, this parse is unguarded, so a non-numeric element 5 throws out of
		// the click handler.
		bundle.putInt("OrderClass", Integer.parseInt((String) info.elementAt(5)));
		bundle.putString("BuySellCode", (String) info.elementAt(6));
		bundle.putString("PriceStr", (String) info.elementAt(7));
		bundle.putString("QtyStr", "" + qty);
		bundle.putString("WebId", (String) info.elementAt(13));
		bundle.putString("SrcId", (String) info.elementAt(14));
		bundle.putString("TranDate", (String) info.elementAt(15));
		
		
		
		CharSequence[] items = {"刪單","改量" };
		if (Platform.ServiceProvider.equals("masterlink")) {
			if(!((String) info.elementAt(4)).equals("0")){
				items  = new CharSequence[]{"刪單" };
			}
		}
		// With one share remaining, changing the quantity is not offered; for example 3 ordered
		// and 2 cancelled leaves only delete.
		if (qty == 1) {
			items  = new CharSequence[]{"刪單" };
		}
		AlertDialog.Builder subMenubuilder=new AlertDialog.Builder(this.actTemp);
		subMenubuilder.setItems(items,new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Item 0 is delete (PageType 2, "D"); item 1 is change quantity (PageType
						// 3, "C"). When only delete is shown, only index 0 can occur.
						if(which==0){
							bundle.putInt("PageType", 2);
							bundle.putString("transType", "D");
						}
						if(which==1){
							bundle.putInt("PageType", 3);
							bundle.putString("transType", "C");
						}
					}
		});
		subMenubuilder.setNegativeButton("取消",new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
		});
		final AlertDialog  alert = subMenubuilder.create();
		alert.show();
	}
	
	/**
	 * Lists only accounts whose element 0 is "S", labelled by elements 10 and 2 and starred when
	 * element 2 matches the current account's. Picking one replaces Platform.currentAccount, then
	 * resets the page and re-queries.
	 */
	public void showAccountSelection(){
		final Vector temp = new Vector();
		for(int i=0; i<Platform.AccountList.size(); i++){
			if(((String)((Vector)Platform.AccountList.elementAt(i)).elementAt(0)).equals("S")){
				temp.add(Platform.AccountList.elementAt(i));
			}
		}
		String[] subMenu = new String[temp.size()];
		for(int i=0; i<temp.size(); i++){
			subMenu[i] = (((String)((Vector)temp.elementAt(i)).elementAt(10)))+"  "+(((String)((Vector)temp.elementAt(i)).elementAt(2)));
			if(((String)((Vector)temp.elementAt(i)).elementAt(2)).equals(((String)Platform.currentAccount.elementAt(2)))){
				subMenu[i] = "* " + subMenu[i]; 
			}
		}
		CharSequence[] items=subMenu;
		AlertDialog.Builder subMenubuilder=new AlertDialog.Builder(this.actTemp);
		subMenubuilder.setTitle("請選擇帳號");
		subMenubuilder.setItems(items,new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Util.Log("Account="+Platform.currentAccount);
						Platform.currentAccount = (Vector)temp.elementAt(which);
						Util.Log("Account="+Platform.currentAccount);
						initUI();
						actTemp.sendCommand2GW(cmd,((String)Platform.currentAccount.elementAt(1)).trim()+((String)Platform.currentAccount.elementAt(2)).trim() + "0000" + "9999"+"0000000000000000");
					}
		});
		subMenubuilder.setNegativeButton("取消",new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
		});
		final AlertDialog  alert = subMenubuilder.create();
		alert.show();
	}
	
	/**
	 * Highlights in blue the detail row whose tag equals element 2 of the "Info" vector carried in
	 * the message, matching the tag set when rows are built.
	 */
	final Handler onClickHandler=new Handler(){
		public void handleMessage(Message msg){
			com.weltero.util.Util.Log("[RequestQueryPage.onClickHandler] ");
			TableLayout t = (TableLayout)actTemp.findViewById(2131099677);
			TableLayout tv = (TableLayout)actTemp.findViewById(2131099680);
			
			View row = tv.findViewWithTag(((Vector)(msg.getData().get("Info"))).elementAt(2));
			row.setBackgroundColor(Color.BLUE);
			row.invalidate();
			com.weltero.util.Util.Log("[RequestQueryPage.onClickHandler] "+row);
		}
    };


}
