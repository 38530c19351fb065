/*
 * Checks whether a quoted symbol may be ordered and, if it may, opens the order screen that fits
 * its market. The two symbol-based orderSymbol overloads build an OrderItem with default prices
 * from live quote data and fetch a per-symbol warning string. They then either show a warning
 * dialog or go straight to orderSymbol(Context, OrderItem), and the dialog's only button re-enters
 * that same method. That method runs the login, account, symbol and version gates and then
 * checkCertificate, before showOrderActivity fills in a missing symbol id and starts the activity.
 * One shared instance holds the context and item between these steps, so the latest call's values
 * win.
 */
package com.midero.wellaBex.ui.order.operate;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.Toast;

import com.midero.aBkManager.aBkApi;
import com.midero.aBkManager.aBkDefine;
import com.midero.aBkManager.dataobj.ServiceSectionTime;
import com.midero.aBkManager.symbol.MemoryData;
import com.midero.wellaBex.FGManager.AuthorizeController;
import com.midero.wellaBex.FGManager.FGManager;
import com.midero.wellaBex.ui.activity.BaseActivity;
import com.midero.order.shared.conn.OrderManager;
import com.midero.order.shared.item.OrderItem;

import java.util.Calendar;

public class OrderActivityCreator extends BaseActivity
{
	/**
	 * Created eagerly, and the constructor is private, so getInstance always returns this same
	 * object; m_Context, m_orderItem and the symbol fields are therefore shared by every caller.
	 */
	private static OrderActivityCreator 	m_Instance 		= new OrderActivityCreator();
	private Context							m_Context;
	private OrderItem 						m_orderItem;	
	
	private OrderActivityCreator(){}
	public static OrderActivityCreator getInstance(){
		return m_Instance;
	}
	
	/**
	 * Reads m_Context and m_orderItem when the button is clicked, so they must still hold the
	 * values set by the orderSymbol call that showed the dialog.
	 */
	protected DialogInterface.OnClickListener t78AlertClick =
    	new DialogInterface.OnClickListener() {
        	public void onClick(DialogInterface dialog, int which) {
        		// 緊急訊息有了， 還是要讓他可以往下走
            	orderSymbol(m_Context, m_orderItem);
        }
    };
	
	private byte m_byServiceId = 0;
	private String m_strSymbolId = null;
	
	// t78
	public void orderSymbol(Context context, byte byServiceId, String strSymbolId, String strSymbolName, boolean bBSType, int iVol, int iEType, int iTType)
	{
		// This overload presets side, volume and the two type codes. A null symbol id returns
		// before any item is built, which leaves m_orderItem as the previous call set it.
		m_Context = context;
		
		m_byServiceId = byServiceId;
		m_strSymbolId = strSymbolId;
		
		if (m_strSymbolId == null)
			return;
		
		MemoryData 				memData	= FGManager.getInstance().GetData(m_byServiceId, m_strSymbolId);
		
		m_orderItem = new OrderItem(m_byServiceId, m_strSymbolId, strSymbolName);
	       
		String symbolID = m_strSymbolId;
		String strAlert = OrderManager.getInstance().getSymbolMessageFromT78(symbolID);
		
		if(memData != null)
		{
			// Only the first bid price is tried, with commas stripped; with no quote data the
			// price is "-", which showOrderActivity later replaces with "0", and the unit falls
			// back to "1000".
			m_orderItem.m_strTradePrice = memData.getDoubleAsStringByItemNo(aBkDefine.ITEMNO_1th_BID_PRICE).replaceAll(",", ""); 
			m_orderItem.m_strUnit = memData.getDoubleAsStringByItemNo(aBkDefine.ITEMNO_TRADE_UNIT).replaceAll(",", "");
		}
		else
		{
			m_orderItem.m_strTradePrice = "-";
			m_orderItem.m_strUnit = "1000";
		}
		
		m_orderItem.m_bBuySell = bBSType;
		m_orderItem.m_iVol = iVol;
		m_orderItem.m_iEType = iEType;
		m_orderItem.m_iTType = iTType;
		
		// An empty warning string skips the dialog and goes straight to the gate checks.
		if(strAlert.length() > 0)
		{
			boolean bInSection = false;
			ServiceSectionTime data = aBkApi.GetSectionTime(m_byServiceId, m_strSymbolId);
			Calendar now = Calendar.getInstance();
			now.setTimeInMillis(System.currentTimeMillis());
			// Minutes since midnight, so 09:30 gives 9*60+30 = 570. This is compared inclusively
			// against each section's open and close values, and the first matching section ends
			// the search.
			int iNowTime = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
		
			for(int i = 0; i < data.m_iSectionCount; i++)
			{
				if(iNowTime >= data.m_iOpenTime[i] && iNowTime <= data.m_iCloseTime[i])
				{
					bInSection = true;
					break;
				}
			}
			
			String strMessage = "";
			// Inside a section the message names the symbol and its warning; outside every section
			// it gets a note for reservation orders in front. The symbol name is added only when
			// quote data exists.
			if(bInSection)
				if(memData != null)
					strMessage = String.format("%s(%s)為%s", memData.getStringValue(aBkDefine.ITEMNO_SYMBOL_NAME), m_strSymbolId, strAlert);
				else strMessage = String.format("%s為%s", m_strSymbolId, strAlert);
			else
			{
				if(memData != null)
					strMessage =  String.format("以預約方式委託下單投資人，請於委託單預計交易日開盤前注意處置股票之訊息。\n%s(%s)為%s",memData.getStringValue(aBkDefine.ITEMNO_SYMBOL_NAME), m_strSymbolId, strAlert);
				else strMessage =  String.format("以預約方式委託下單投資人，請於委託單預計交易日開盤前注意處置股票之訊息。\n%s為%s", m_strSymbolId, strAlert);
			}
			strMessage = String.format("%s，請注意交易風險。", strMessage);
			// The flow pauses here until the dialog's button carries on with m_orderItem through
			// t78AlertClick.
			t78AlertDialog("重要訊息", strMessage).show();
		}
		else
		{
			orderSymbol(m_Context, m_orderItem);	
		}
	}
	
	// t78
	public void orderSymbol(Context context, byte byServiceId, String strSymbolId, String strSymbolName)
	{
		m_Context = context;
		
		m_byServiceId = byServiceId;
		m_strSymbolId = strSymbolId;

		// Same flow as the eight-argument overload, but with no preset side, volume or types and
		// no null check on the symbol id.
		MemoryData 				memData	= FGManager.getInstance().GetData(m_byServiceId, m_strSymbolId);
		
		m_orderItem = new OrderItem(m_byServiceId, m_strSymbolId, strSymbolName);
	       
		String symbolID = m_strSymbolId;
		String strAlert = OrderManager.getInstance().getSymbolMessageFromT78(symbolID);
		
		if(memData != null)
		{
			// The price falls back from first bid, to last price, to "0" when each read gives "-".
			// Without quote data the price is "0" and the unit "1000".
			m_orderItem.m_strTradePrice = memData.getDoubleAsStringByItemNo(aBkDefine.ITEMNO_1th_BID_PRICE).replaceAll(",", ""); 
			if(m_orderItem.m_strTradePrice.equals("-"))
			{
				m_orderItem.m_strTradePrice = memData.getDoubleAsStringByItemNo(aBkDefine.ITEMNO_LAST_PRICE).replaceAll(",", "");
				if(m_orderItem.m_strTradePrice.equals("-"))  
					 m_orderItem.m_strTradePrice = "0";
			}
			
			m_orderItem.m_strUnit = memData.getDoubleAsStringByItemNo(aBkDefine.ITEMNO_TRADE_UNIT).replaceAll(",", "");
		}
		else
		{
			m_orderItem.m_strTradePrice = "0";
			m_orderItem.m_strUnit = "1000";
		}
		
		if(strAlert.length() > 0)
		{
			boolean bInSection = false;
			ServiceSectionTime data = aBkApi.GetSectionTime(m_byServiceId, m_strSymbolId);
			Calendar now = Calendar.getInstance();
			now.setTimeInMillis(System.currentTimeMillis());
			int iNowTime = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
		
			for(int i = 0; i < data.m_iSectionCount; i++)
			{
				if(iNowTime >= data.m_iOpenTime[i] && iNowTime <= data.m_iCloseTime[i])
				{
					bInSection = true;
					break;
				}
			}
			
			String strMessage = "";
			if(bInSection)
				if(memData != null)
					strMessage = String.format("%s(%s)為%s", memData.getStringValue(aBkDefine.ITEMNO_SYMBOL_NAME), m_strSymbolId, strAlert);
				else strMessage = String.format("%s為%s", m_strSymbolId, strAlert);
			else
			{
				if(memData != null)
					strMessage =  String.format("以預約方式委託下單投資人，請於委託單預計交易日開盤前注意處置股票之訊息。\n%s(%s)為%s",memData.getStringValue(aBkDefine.ITEMNO_SYMBOL_NAME), m_strSymbolId, strAlert);
				else strMessage =  String.format("以預約方式委託下單投資人，請於委託單預計交易日開盤前注意處置股票之訊息。\n%s為%s", m_strSymbolId, strAlert);
			}
			strMessage = String.format("%s，請注意交易風險。", strMessage);
			t78AlertDialog("重要訊息", strMessage).show();
		}
		else
		{
			orderSymbol(m_Context, m_orderItem);	
		}
	}
	
	/**
	 * Each gate that fails shows a message and stops before checkCertificate runs. The gates, in
	 * order, are: not logged in, no futures account for markets 1 and 109, no stock account for
	 * market 16, a "#"-prefixed symbol id, then the version rules. Other markets need no account
	 * list.
	 */
	public void orderSymbol(Context context, OrderItem orderItem)
	{
		m_Context = context;
		
		if(OrderManager.getInstance().LoginStatus())
		{
			if( ( 1 == orderItem.m_byMarketId ) || 
				( 109 == orderItem.m_byMarketId ) )
			{
				if(OrderManager.getInstance().getFuturesAccounts() == null || OrderManager.getInstance().getFuturesAccounts().isEmpty())
				{
					newAlertDialog(m_Context, "無下單權限", "請洽開戶券商").show();	
					return;
				}
			} 
			else if(16 == orderItem.m_byMarketId)
			{
				if(OrderManager.getInstance().getStockAccounts() == null || OrderManager.getInstance().getStockAccounts().isEmpty())
				{
					newAlertDialog(m_Context, "無下單權限", "請洽開戶券商").show();	
					return;
				}
			}
			
            if(orderItem.m_strSymId != null && orderItem.m_strSymId.startsWith("#"))
			{
				showAlertView("", "此商品無法下單");			
				return;
			}
			
            // Under bVersionIsCHB only market 16 passes; otherwise, under bVersionIsYucn, market
            // 122 is refused.
            if(AuthorizeController.getInstance().bVersionIsCHB())
            {
            	if(16 != orderItem.m_byMarketId)
            	{
            		showAlertView("", "不提供證券以外商品下單");			
					return;
            	}
            }
            else if(AuthorizeController.getInstance().bVersionIsYucn())
            {
            	if(122 == orderItem.m_byMarketId)
            	{
            		showAlertView("", "此商品無法下單");			
					return;
            	}
            }
            
			// showOrderActivity runs only when checkCertificate returns true; on false, this
			// method shows no message of its own.
			if(checkCertificate(m_Context, orderItem))
				showOrderActivity(orderItem);
		}
		else
			newAlertDialog(m_Context, "無下單權限", "請洽開戶券商").show();
	}
	
	private void showOrderActivity(OrderItem orderItem)
	{		
		// An item without a symbol id gets one from convertSymbolID. If that still yields nothing,
		// the id is set to null and no activity is started.
		if(orderItem.m_strSymId == null || orderItem.m_strSymId.length() == 0)
		{
			convertSymbolID(orderItem);
			
			if(orderItem.m_strSymId == null || orderItem.m_strSymId.length() == 0)
				orderItem.m_strSymId = null;
			else
			{
				// The newly built symbol is registered and its first bid price re-read, replacing
				// any price the item carried.
				FGManager.getInstance().RegSymbol(orderItem.m_byMarketId, orderItem.m_strSymId);
				orderItem.m_strTradePrice = FGManager.getInstance().GetData(orderItem.m_byMarketId, orderItem.m_strSymId).getDoubleAsStringByItemNo(aBkDefine.ITEMNO_1th_BID_PRICE).replaceAll(",", ""); 
			}

		}
		if(orderItem.m_strSymId != null)
		{
			// A "-" price is turned into "0" before launch.
			if(orderItem.m_strTradePrice.equals("-"))
			{
				orderItem.m_strTradePrice = "0";
			}
			
			Intent itt = new Intent();
			Bundle bd = new Bundle();
			// m_Context must be a BaseActivity, or this cast throws; that activity receives the
			// result for request code 0.
			BaseActivity baseActivity = (BaseActivity)m_Context;
			
			// Markets 1, 109 and 122 each open their own screen. Any other market opens a stock
			// screen, the CHB-specific one under bVersionIsCHB.
			if(1 == orderItem.m_byMarketId)
				itt.setClass(baseActivity, FutureOrderActivity.class);
			else if(109 == orderItem.m_byMarketId)
				itt.setClass(baseActivity, OptionOrderActivity.class);
			else if(122 == orderItem.m_byMarketId)
				itt.setClass(baseActivity, EMBROrderActivity.class);
			else
			{
				if(AuthorizeController.getInstance().bVersionIsCHB())
				{
					itt.setClass(baseActivity, StockOrderActivity_CHB.class);
				}
				else itt.setClass(baseActivity, StockOrderActivity.class);
			}

	        // The key must match the one OrderBaseActivity.onCreate reads.
	        bd.putParcelable("ORDER_ITEM", orderItem);	
	        itt.putExtras(bd);
	        baseActivity.startActivityForResult(itt, 0);
		}
	}
	
	private void convertSymbolID(OrderItem orderItem)
	{		
		// Only six-character contract months are converted, read as four year digits and two month
		// digits, and only markets 1 and 109 get an id. Example: "202403" gives year 2024 and
		// month 3, picks the third letter "H" and the year's last digit 4. Market 1 with commodity
		// "ABC" then yields "ABCH4", and market 109 with strike "18000" and call/put "C" yields
		// "ABCH4;18000C". A month outside 1 to 12 makes substring throw.
		if(6 == orderItem.m_strContractMonth.length())
		{
			String strMonthKeyCode = "FGHJKMNQUVXZ";			
			
			int iYear = Integer.parseInt(orderItem.m_strContractMonth.substring(0, 4));
			int iMonth = Integer.parseInt(orderItem.m_strContractMonth.substring(4, orderItem.m_strContractMonth.length()));
			
			String strContract = String.format("%s%d", strMonthKeyCode.substring(iMonth - 1, iMonth), iYear % 10);
			if( 1 == orderItem.m_byMarketId)			
				orderItem.m_strSymId = String.format("%s%s", orderItem.m_strCommodityId, strContract);	
			else if(109 == orderItem.m_byMarketId)
				orderItem.m_strSymId = String.format("%s%s;%s%s", orderItem.m_strCommodityId, strContract, orderItem.m_strStrikePrice, orderItem.m_strCallPut );	
		}
	}
	
	/**
	 * True when the symbol may be ordered. The Dorbeza version skips the permission check for
	 * markets 1, 16 and 109. Unknown markets return false.
	 */
	public boolean bIsOrderSymbol(byte byServiceId, String strSymbolId)
	{
		// Each case first needs the matching order permission, or bVersionIsDorbeza, and otherwise
		// breaks with false; the symbol-shape checks still apply when the version lets it through.
		boolean bFlag = false;
		switch(byServiceId)
		{
			case aBkDefine.SERV_FUSA:
			{
				if(!OrderManager.getInstance().canOrderFutures() && !AuthorizeController.getInstance().bVersionIsDorbeza())
					break;
				// iLen > 2 lets a bare "00" pass; "ABC00" is refused and "ABC01" accepted.
				int iLen = strSymbolId.length();
				// symbols ending in "00" are not orderable
				if(iLen > 2 && strSymbolId.substring(iLen - 2, iLen).equals("00"))
				{
					bFlag = false;
					break;
				}
				bFlag = true;
				break;
			}
			case aBkDefine.SERV_TWSE:
				if(!OrderManager.getInstance().canOrderStock() && !AuthorizeController.getInstance().bVersionIsDorbeza())
					break;
				// Only the first character is checked, so "#ABC" is refused.
				if(strSymbolId.substring(0, 1).equals("#"))
				{
					bFlag = false;
					break;
				}
				bFlag = true;
				break;
			case aBkDefine.SERV_TWOP:
				if(!OrderManager.getInstance().canOrderFutures() && !AuthorizeController.getInstance().bVersionIsDorbeza())
					break;
				bFlag = true;
				// A symbol containing "WMSO" anywhere is refused.
				if(strSymbolId.contains("WMSO"))
					bFlag = false;
				break;
			case aBkDefine.SERV_EMER:
				// Once permission or bVersionIsDorbeza allows it, the answer becomes
				// canOrderStockEMER, unless bVersionIsGfortune keeps it true.
				if(OrderManager.getInstance().canOrderStock() || AuthorizeController.getInstance().bVersionIsDorbeza())
					bFlag = true;
				if(bFlag && !AuthorizeController.getInstance().bVersionIsGfortune())
				{
					bFlag = OrderManager.getInstance().canOrderStockEMER();
				}
				break;
			default:
				break;
		}
		return bFlag;
	}
	
	 /**
	  * Built on m_Context, so an orderSymbol overload must have set it first; the only button
	  * continues the order via t78AlertClick.
	  */
	 public AlertDialog t78AlertDialog(String titleStr,String msgStr){
	   	return new AlertDialog.Builder(m_Context)
	        .setIcon(android.R.drawable.ic_dialog_alert)
	        .setTitle(titleStr)
	        .setMessage(msgStr)
	        .setPositiveButton("確定", t78AlertClick).create();
		}

	/**
	 * Shows strMessage as a short toast centered both ways, using m_Context.
	 */
	private void showAlertView(String strTitle, String strMessage)
	{
		Toast toast = Toast.makeText(m_Context, strMessage, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
		toast.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL, 0, 0);
		toast.show();
	}

}
