/*
 * Requests the futures/options order report detail from the gateway for one order number and draws
 * each returned record as two rows: a product-name row in the header table and a nine-cell detail
 * row in the content table. The constructor builds the UI, shows a progress indicator and sends
 * the query. onMessage then receives the reply, builds the rows and closes the indicator. The
 * account picker replaces the shared Platform.currentFOAccount and sends the query again, so the
 * account held there decides whose orders are shown.
 */
package com.weltero.android.page.account;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;

import com.weltero.android.ActivityTemplate;
import com.weltero.android.Platform;
import com.weltero.android.R;
import com.weltero.android.net.GWCommand;
import com.weltero.android.page.TemplatePage;
import com.weltero.android.ui.WMTextView;
import com.weltero.util.Util;

import java.util.Vector;

//期權委託回報明細資料查詢
public class FutureOptionRequestQueryDetailPage extends TemplatePage
implements View.OnClickListener {
	/**
	 * Gateway command used both by the constructor's query and by the resend after an account is
	 * picked.
	 */
	private String cmd = GWCommand.FutureOptionRequestDetailQuery;
	
	/**
	 * eNo is placed inside the query payload. initUI runs before sending so the tables and
	 * progress indicator exist when the reply reaches onMessage.
	 */
	public FutureOptionRequestQueryDetailPage(ActivityTemplate _act, String eNo) {
		super(_act);
		Util.Log("FutureOptionRequestDetailQuery");
		// "Cert" is overwritten only when a SubId parameter exists; otherwise any earlier value is
		// kept.
		if (Util.getParameter(Platform.SubId) != null)
			Util.setParameter("Cert", Util.getParameter(Platform.SubId));
		initUI();
		actTemp.setScrollView(true);
		// Element 1 of the current account is cut to at most 4 characters, for example "12345"
		// becomes "1234", while shorter codes are kept whole; unlike the resend path it is not
		// trimmed first.
		String brachCode = (String)Platform.currentFOAccount.elementAt(1); 
		if(brachCode.length() > 4)
			brachCode = brachCode.substring(0,4);
		Util.Log("FutureOptionRequestDetailQuery BranchCode:" +brachCode);
		// Payload is branch + trimmed account + "0000" + "9999" + eNo + "00000000"; with branch
		// "1234", account "5678901" and eNo "A0001" it becomes "1234567890100009999A000100000000".
		actTemp.sendCommand2GW(cmd, 
				  brachCode + 
				  ((String)Platform.currentFOAccount.elementAt(2)).trim() +
				  "0000" +  
				  "9999" +
				  eNo +
				  "00000000");
		
	}

	/**
	 * Also called from the account picker, so it must be safe to repeat; it resets title, buttons
	 * and header before a new query.
	 */
	@Override
	public void initUI() {
		actTemp.setMenuTitle("期權委託回報");

		actTemp.setChannelView(true);

		actTemp.setLeftButton("返回");
		
		actTemp.removeRightButton();
		
		
		actTemp.setTableHeader(Platform.FutureOptionRequestQueryTitle);
		
		setOnHeadBtnClickListener(this);
		
		actTemp.getNewContentTable();
		
		actTemp.showSecRow();
		
		// The indicator shown here is closed at the end of onMessage.
		actTemp.showProgressing();
	}

	@Override
	public void OnHeadBtnClick(View view) {
		view.getId();
	}
	
	/**
	 * Highlights the content row whose tag equals element 2 of the Vector stored under "Info";
	 * rows get that same element as their tag when built in onMessage, so the lookup matches.
	 */
	final Handler onClickHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Util.Log("[RequestQueryPage.onClickHandler] ");
			TableLayout headTable = (TableLayout) actTemp.findViewById(R.id.Func_Header);
			TableLayout contentTable = (TableLayout) actTemp.findViewById(R.id.Func_Content);
			View taview = contentTable.findViewWithTag(((Vector) msg.getData().get("Info")).elementAt(2));
			taview.setBackgroundColor(Color.BLUE);
			taview.invalidate();
			Util.Log("[RequestQueryPage.onClickHandler] " + taview);
		}
	};
	
	@SuppressWarnings("unchecked")
	@Override
	public void onMessage(String errCode, Vector result) {
		
		
		// Element 1 of the reply is the record count as text and records start at index 2; a
		// non-numeric count throws NumberFormatException, and a negative one matches neither
		// branch.
		int ioreCount = Integer.parseInt((String)result.elementAt(1));
		if(ioreCount > 0) {
			TableLayout headTable = (TableLayout) actTemp.findViewById(R.id.Func_Header);
			TableLayout contentTable = (TableLayout) actTemp.findViewById(R.id.Func_Content);
			
			for(int i=2; i<result.size(); i++) {
				TableRow item = new TableRow(actTemp);	//產生table row
				WMTextView col = new WMTextView(actTemp);	//產生table column
				// Any element that is not a Vector ends processing of the remaining elements.
				if(result.elementAt(i).getClass().toString().indexOf("Vector") != -1) {
					final Vector info = (Vector)result.elementAt(i);
					
					String Type = ((String)info.elementAt(0)).trim();
					// Name is trimmed element 2 plus element 3 from index 4 on, for example "ABC"
					// + "WXYZ12" gives "ABC12"; element 3 shorter than 4 characters throws.
					String name = ((String)info.elementAt(2)).trim() 
						+	((String)info.elementAt(3)).substring(4);
					// Type "O" records add a second line with element 4 and element 5 mapped P to
					// sell and C to buy; other codes are shown unchanged.
					if(Type.equals("O")){
						name = name + "\n" + ((String)info.elementAt(4)).trim();
						String token = ((String)info.elementAt(5)).trim();
						if(token.equals("P"))
							token = "賣";
						else if(token.equals("C"))
							token = "買";
						name = name + token;
						col.setTextSize(col.getTextSize());						
					}
					col.setWidth(ActivityTemplate.colWidth);
					col.setHeight(ActivityTemplate.rowHeight);
					col.setText(name);
					item.addView(col);
					// One header row is added per record, keeping header and content rows in the
					// same order.
					headTable.addView(item);
					
					String askbuy = ((String)info.elementAt(6)).trim();
					//買賣別
				
					float price = 0;
					// An unparsable price leaves 0, shown as "0.0"; Float formatting also turns
					// "100" into "100.0".
					try {
						price = Float.parseFloat(((String)info.elementAt(15)).trim());
					}catch(Exception e) {
						e.printStackTrace();
					}
					String priceStr = price+"";
					//委託價
					
					int qty = 0;
					int doneQty = 0;
					// Order quantity comes from element 21 and filled quantity from element 20;
					// parse failures leave 0.
					try {
						qty = Integer.parseInt(((String)info.elementAt(21)).trim());
						//委託量
					}catch(Exception e) {
						e.printStackTrace();
					}

					try {
						doneQty = Integer.parseInt(((String)info.elementAt(20)).trim());
						//已成交量
					}catch(Exception e) {
						e.printStackTrace();
					}
					
					String Cond = (String)info.elementAt(18);
					//委託條件
					String orderclass = (String)info.elementAt(19);
					//倉別
					int status = 0;
					// Status is later used as an index into the eleven status labels; a parse
					// failure leaves 0.
					try {
						status = Integer.parseInt(((String)info.elementAt(25)).trim());
					} catch (Exception e) {
						e.printStackTrace();
					} //委託回報狀態
					String ordno =(String)info.elementAt(22);
					//委託單號
					
					String Date = (String)info.elementAt(30);
					//委託時間
					if(result != null){
						Util.Log(" date"+Date);
						// Reformats a six-digit time, for example "093015" becomes "09:30:15";
						// fewer than six characters throws.
						Date = Date.substring(0, 2)+":"+Date.substring(2, 4)+":"+Date.substring(4, 6);
					}
					
					

					
					// Buy/sell, condition and position codes not listed are shown as received.
					if(askbuy.equals("B"))
						askbuy = "買";
					else if(askbuy.equals("S"))
						askbuy = "賣";
					
					if(Cond.equals("R"))
						Cond = "ROD";
					else if(Cond.equals("I"))
						Cond = "IOC";
					else if(Cond.equals("F"))
						Cond = "FOK";
					
					if(orderclass.equals("N"))
						orderclass = "新倉";
					else if(orderclass.equals("O"))
						orderclass = "平倉";
					else if(orderclass.equals("A"))
						orderclass = "自動";
					else if(orderclass.equals("U"))
						orderclass = "期貨當沖";
					
					// A price kind of "MKT" replaces the numeric price with the market-price
					// label.
					if(info.elementAt(16).equals("MKT"))
						priceStr = "市價";
						//價格類型
					
					String statusArray[] =  new String[11];
					statusArray[0] = new String("待傳送");
					statusArray[1] = new String("委託收到");
					statusArray[2] = new String("傳送中");
					statusArray[3] = new String("待回報");
					statusArray[4] = new String("委託成功");
					statusArray[5] = new String("委託失敗");
					statusArray[6] = new String("全部成交");
					statusArray[7] = new String("全部取消");
					statusArray[8] = new String("部份成交剩餘可取消");
					statusArray[9] = new String("部份成交剩餘已取消");
					statusArray[10] = new String("取消失敗");
					
					// Side is at index 0 and status at index 6; the coloring checks below depend
					// on those positions.
					String strArray[] = new String[]{
							askbuy,	priceStr, qty + "", doneQty + ""
						  , Cond, orderclass, statusArray[status], ordno, Date
						};
					
					TableRow lineItem = new TableRow(actTemp);
					new LinearLayout(actTemp);
					// Tag uses the same element 2 that onClickHandler searches for.
					lineItem.setTag(info.elementAt(2));
					Util.Log("(String)info.elementAt(1)"+(String)info.elementAt(1));
					for(int j=0; j<strArray.length; j++){
						WMTextView cell = new WMTextView(actTemp);
						cell.setWidth(ActivityTemplate.colWidth);
						cell.setHeight(ActivityTemplate.rowHeight);
						// Cell text is set in pixels, 4 px larger than the name cell's current
						// size.
						cell.setTextSize(TypedValue.COMPLEX_UNIT_PX, col.getTextSize() + 4.0f);
						cell.updataText(strArray[j]);							
						
						// Buy is shown red and sell green.
						if(j == 0) {
							if(strArray[j].equals("買")) 
								cell.setTextColor(Color.RED);							
							else if(strArray[j].equals("賣"))
								cell.setTextColor(Color.GREEN);
						}
						
						// Fully cancelled rows get a dark gray background and fully filled rows
						// get blue.
						if(j == 6){
							if(strArray[j].equals("全部取消"))
								cell.setBackgroundColor(Color.DKGRAY);
							else if(strArray[j].equals("全部成交"))
								cell.setBackgroundColor(Color.BLUE);
							}
						// Only status 5, order failed, makes the row clickable; the dialog shows
						// element 33 in the title and element 34 as the message. Each cell pass
						// sets the same kind of listener again, and the last one set is kept.
						if (status ==5) {				
							lineItem.setOnClickListener(new View.OnClickListener(){
								@Override
								public void onClick(View v) {
									String msgTitle = "訊息["+(String)info.elementAt(33)+"]";
									String msgContent = (String)info.elementAt(34);
									Util.showDialogMsg(actTemp, msgTitle, msgContent);
									
								}
							});
						}	
						
						lineItem.addView(cell);														
					}
					contentTable.addView(lineItem);
				}
				else
					return;
			}
		}
		else if(ioreCount == 0) {

			// With zero records the user is told this account has no futures/options order
			// reports.
			AlertDialog.Builder msgDialog = new AlertDialog.Builder(actTemp);
			msgDialog.setTitle("注意");
			msgDialog.setMessage("此帳號無期權委託回報資料!");
			msgDialog.setPositiveButton("確定", null);
			msgDialog.show();
		}
		actTemp.closeProgressing();
	}
	
	/**
	 * Tells the user a manually placed order cannot be deleted or have its quantity changed.
	 */
	public void showManualOrder() {
		AlertDialog.Builder msgDialog = new AlertDialog.Builder(actTemp);
		msgDialog.setTitle("注意");
		msgDialog.setMessage("此筆委託為人工下單，不提供刪單改量功能。");
		msgDialog.setPositiveButton("確定", null);
		msgDialog.show();
	}
	
	/**
	 * Copies record fields into a Bundle; PageKind is 1 for "F", 2 for "O", and is left out for
	 * any other product type.
	 */
	public void showOptionMenu(final Vector info) {
		final Bundle b = new Bundle();
		b.putString("ProductType", (String)info.elementAt(0));
		b.putString("StockNoStr", (String)info.elementAt(1));
		b.putString("StockNameStr", (String)info.elementAt(2));
		b.putString("StockYearMon", (String)info.elementAt(3));
		b.putString("DioPrice1Str", (String)info.elementAt(4));
		b.putString("BuySellToken", (String)info.elementAt(5));
		b.putString("BuySellCode", (String)info.elementAt(6));
		b.putString("ProductType2", (String)info.elementAt(7));
		b.putString("StockNoStr2", (String)info.elementAt(8));
		b.putString("StockNameStr2", (String)info.elementAt(9));
		b.putString("StockYearMon2", (String)info.elementAt(10));
		b.putString("DioPrice1Str2", (String)info.elementAt(11));
		b.putString("BuySellToken2", (String)info.elementAt(12));
		b.putString("BuySellCode2", (String)info.elementAt(13));
		b.putString("QtyStr", (String)info.elementAt(21));
		b.putString("PriceStr", (String)info.elementAt(15));
		b.putString("PriceKind", (String)info.elementAt(16));
		b.putString("Condition", (String)info.elementAt(17));
		b.putString("OrderClass", (String)info.elementAt(18));
		b.putString("DioStrategy", (String)info.elementAt(19));
		b.putString("OrdNo", (String)info.elementAt(22));
		b.putString("OrdsNo", (String)info.elementAt(23));
		b.putString("ServerId", (String)info.elementAt(24));
		b.putString("SrcId", (String)info.elementAt(25));
		
		
		if(((String)info.elementAt(0)).equals("F"))
			b.putInt("PageKind", 1);
		else if(((String)info.elementAt(0)).equals("O"))
			b.putInt("PageKind", 2);
		
		Util.Log("[RequestQueryPage.showOptionMenu] PriceStr:" + (String)info.elementAt(7));
		Util.Log("[RequestQueryPage.showOptionMenu] QtyStr:" + (String)info.elementAt(8));
		
		
		// Choice 0 (delete) sets PageType 2 and "D"; choice 1 (change quantity) and choice 2
		// (change price) set PageType 3 or 4 with "C"; only the Bundle is changed.
		final CharSequence[] subMenu = { "刪單", "改量", "改價" };
		final AlertDialog.Builder subMenubuilder = new AlertDialog.Builder(actTemp);
		subMenubuilder.setItems(subMenu, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				if(which == 0) {
					b.putInt("PageType", 2);
					b.putString("transType", "D");
				}
				else if(which == 1) {
					b.putInt("PageType", 3);
					b.putString("transType", "C");
				}
				else if(which == 2) {
					b.putInt("PageType", 4);
					b.putString("transType", "C");
				}
				
				
			}
		});
		subMenubuilder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			 public void onClick(DialogInterface dialog, int which) {
				 dialog.dismiss();
			 }
		});
		
		final AlertDialog alert = subMenubuilder.create();
		alert.show();
	}
	
	
	
	/**
	 * 顯示帳號選單
	 */
	public void showAccountSelection() {
		
		// 顯示帳號選單
		final Vector temp = new Vector();
		// Only accounts whose element 0 is "F" are offered.
		for(int i=0; i<Platform.AccountList.size(); i++) {
			if(((String)((Vector)Platform.AccountList.elementAt(i)).elementAt(0)).equals("F"))
				temp.add(Platform.AccountList.elementAt(i));
		}
			
			
		String subMenu[] = new String[temp.size()];
		for(int i=0; i<temp.size(); i++) {
			// Each entry is element 10, two spaces, then element 2; the account whose element 2
			// matches the current account is prefixed with "* ".
			subMenu[i] = (String)((Vector)temp.elementAt(i)).elementAt(10) + "  " +
						 (String)((Vector)temp.elementAt(i)).elementAt(2);
			
			if(((String)((Vector)temp.elementAt(i)).elementAt(2)).equals((String)Platform.currentFOAccount.elementAt(2)))
				subMenu[i] = "* " + subMenu[i];
		}
		
		AlertDialog.Builder subMenubuilder = new AlertDialog.Builder(actTemp);
		subMenubuilder.setTitle("請選擇帳號");
		subMenubuilder.setItems(subMenu, new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dialog, int which){	
			
				// Picking an account replaces the shared current account, rebuilds the UI, and
				// resends the query with the branch trimmed and cut to 4 characters, ending in
				// sixteen zeros where the constructor puts eNo and eight zeros.
				Platform.currentFOAccount = (Vector)temp.elementAt(which);
				initUI();
				String brachCode = ((String)Platform.currentFOAccount.elementAt(1)).trim(); 
				if(brachCode.length() > 4)
					brachCode = brachCode.substring(0,4);
				actTemp.sendCommand2GW(cmd, 
						  brachCode + 	
						  ((String)Platform.currentFOAccount.elementAt(2)).trim() +
						  "0000" +  
						  "9999" +						  
						  "0000000000000000");
				
			}
		});
		subMenubuilder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			 public void onClick(DialogInterface dialog, int which) {
				 dialog.dismiss();
			 }
		});
		final AlertDialog alert = subMenubuilder.create();
		alert.show();
		
		
	}
	/**
	 * Tells the user no certificate is installed yet.
	 */
	public void showHaveNotCert() {
		AlertDialog.Builder msgDialog = new AlertDialog.Builder(actTemp);
		msgDialog.setTitle("注意");
		msgDialog.setMessage("尚未安裝憑證!");
		msgDialog.setPositiveButton("確定", null);
		msgDialog.show();
	}

}
