/*
 * Turns stock and futures order reports into a notification with a main title, subtitle, content
 * line and two integer statuses. Each constructor reads one kind of source: broker result objects,
 * a futures push result, a common order result, plain strings, or a positional string vector. It
 * picks a receive status, which getItemTitle turns into the main title, and an item status taken
 * from the public color constants. m_byService records whether the stock or the futures path built
 * the item. The fields are public and are set only while the object is constructed.
 */
package com.midero.order.shared.com.activity.item;

import com.midero.order.shared.item.itemFix.EBrokerResult;
import com.midero.order.shared.item.itemFix.OrderCommonResult;
import com.midero.order.shared.item.itemFix.PushFuturesResult;

import java.util.Vector;

public class NotifyItem {
	public static final int STATUS_RED = 0;
    public static final int STATUS_BLUE = 1;
    public static final int STATUS_GREEN = 2;
    public static final int STATUS_YELLOW = 3;
	
	/**
	 * Refers to a static constant declared further down, which Java allows; the futures paths
	 * overwrite it with TITLE_FROM_FUTURES.
	 */
	public byte m_byService = TITLE_FROM_STOCK;
	public int m_iItemStatus;
	public int m_iReceiveStatus;
	public String m_strMainTitle = null;
	public String m_strSubTitle = null;
	public String m_strContent = null;
	
	/**
	 * Both statuses become -1, which matches no case in getItemTitle, and all three text fields
	 * stay null.
	 */
	public NotifyItem(){
		super();
		this.m_iItemStatus = -1;
		this.m_iReceiveStatus = -1;
	}
	
	public NotifyItem(EBrokerResult data){
		super();
		
		// Order type "C" selects the quantity-change title and "D" the cancel title; any other
		// value keeps the order title. For example, "D" gives 2, which getItemTitle maps to 刪單回報.
		// The equals calls throw NullPointerException if any of these fields is null.
		int receiveStatus = STATUS_RED;
		if(data.m_strOtype.equals("C")){
			receiveStatus = STATUS_BLUE;
		}else if(data.m_strOtype.equals("D")){
			receiveStatus = STATUS_GREEN;
		}
				
		this.m_iItemStatus = STATUS_RED;
		this.m_iReceiveStatus = receiveStatus;
		
		this.m_strMainTitle = getItemTitle(receiveStatus);
		this.m_strSubTitle = String.format("代號:(%s)%s %s", data.m_strStockId, data.m_strStockName, data.getStatus());
		String strParam = data.m_strPrice;
		// Price-condition codes replace the numeric price with limit-down, flat or limit-up text.
		if(data.m_strPcond.equals("1")){
			strParam = "跌停";
		}else if(data.m_strPcond.equals("3")){
			strParam = "平盤";
		}else if(data.m_strPcond.equals("9")){
			strParam = "漲停";
		}
		// This check runs after the price-condition checks, so ettype "3" overrides any of them
		// with the fixed-price text.
		if(data.m_strEttype.equals("3")){
			strParam = "定盤價";
		}
		// Pre-agreement orders show only the network order number, so the price and quantity above
		// are not used for them.
		if(data.isPreAgreement()){
			this.m_strContent = String.format("網路單號:%s", data.m_strNetNo);
		}else{
			this.m_strContent = String.format("價:%s 量:%s", strParam, data.m_strQty);
		}
	}

	public NotifyItem(EBrokerResult data, String iBroker){
		super();
		
		int receiveStatus = STATUS_RED;
		if(data.m_strOtype.equals("C")){
			receiveStatus = STATUS_BLUE;
		}else if(data.m_strOtype.equals("D")){
			receiveStatus = STATUS_GREEN;
		}
		// fcode "1" or "2" overrides the order-type choice with the initiative-report status
		// (107).
		if(data.m_strfcode.equals("1") || data.m_strfcode.equals("2")){
			receiveStatus = STATUS_RECEIVE_INITIATIVE; // 主動回報
		}
		
		if(data.m_strBStype.equals("B") || data.m_strBStype.equals("b")){
			this.m_iItemStatus = STATUS_RED;
		}else{
			this.m_iItemStatus = STATUS_GREEN;
		}
		
		// Runs after the buy/sell check, so fcode "2" always ends as BLUE. For example, BStype "S"
		// first gives GREEN and then BLUE.
		if(data.m_strfcode.equals("2")){
			this.m_iItemStatus = STATUS_BLUE;
		}
				
		this.m_iReceiveStatus = receiveStatus;
		
		this.m_strMainTitle = getItemTitle(receiveStatus);
		this.m_strSubTitle = String.format("代號:(%s)%s %s", data.m_strStockId, data.m_strStockName, data.getMobStatus());
		String strParam = data.m_strPrice;
		// The price-condition codes differ by broker. Under "6", "1" means limit-down and "0"
		// means limit-up; otherwise "1" means flat, "2" limit-down and "3" limit-up.
		if(iBroker.equals("6")){
			if(data.m_strPcond.equals("1")){
				strParam = "跌停";
			}else if(data.m_strPcond.equals("3")){
				strParam = "平盤";
			}else if(data.m_strPcond.equals("0")){
				strParam = "漲停";
			}
		}else{
			if(data.m_strPcond.equals("2")){
				strParam = "跌停";
			}else if(data.m_strPcond.equals("1")){
				strParam = "平盤";
			}else if(data.m_strPcond.equals("3")){
				strParam = "漲停";
			}
		}
		if(data.m_strEttype.equals("3")){
			strParam = "定盤價";
		}
		if(data.isPreAgreement()){
			this.m_strContent = String.format("網路單號:%s", data.m_strNetNo);
		}else{
			this.m_strContent = String.format("價:%s 量:%s", strParam, data.m_strQty);
		}
	}
	
	public NotifyItem(PushFuturesResult item){
		super();
		this.m_byService = TITLE_FROM_FUTURES;
		
		// m_strOrdType is checked for null, so a missing type falls back to the sent status 104.
		// Order type "UPD" gives 105 and "CXL" gives 106.
		int receiveStatus = STATUS_RECEIVE_SENT;
		if(item.m_strOrdType != null && item.m_strOrdType.equals("UPD")){
			receiveStatus = STATUS_RECEIVE_UPDATE;
		}else if(item.m_strOrdType != null && item.m_strOrdType.equals("CXL")){
			receiveStatus = STATUS_RECEIVE_DELETE;
		}
			
		this.m_iItemStatus = STATUS_RED;
		this.m_iReceiveStatus = receiveStatus;
		
		this.m_strMainTitle = getItemTitle(receiveStatus);
		// Option subtitles show strike and call/put after a ';'. Futures subtitles put the
		// commodity number before the year-month.
		if(item.bIsOption()){
			this.m_strSubTitle = String.format("%s%s;%s%s", item.m_strComName, item.getComYM(), item.m_strStkprc, item.m_strCallPut);
		}else{
			this.m_strSubTitle = String.format("%s%s%s", item.m_strComName, item.m_strDqcomno, item.getComYM());
		}
		this.m_strContent = String.format("量:%s %s %s", item.m_strOrdQty, item.m_strSeqno, item.getStatus());
	}
	
	public NotifyItem(PushFuturesResult item, String iBroker){
		super();
		this.m_byService = TITLE_FROM_FUTURES;
		
		int receiveStatus = STATUS_RECEIVE_SENT;
		if(item.m_strOrdType != null && item.m_strOrdType.equals("UPD")){
			receiveStatus = STATUS_RECEIVE_UPDATE;
		}else if(item.m_strOrdType != null && item.m_strOrdType.equals("CXL")){
			receiveStatus = STATUS_RECEIVE_DELETE;
		}
		// Unlike m_strOrdType, m_fcode and m_strPStype are not null-checked, so they must be set.
		if(item.m_fcode.equals("6") || item.m_fcode.equals("7"))
			receiveStatus = STATUS_RECEIVE_INITIATIVE; // 主動回報
		
		// An empty PStype is treated as a buy and shown RED.
		if(item.m_strPStype.equals("B") || item.m_strPStype.equals("b") || item.m_strPStype.equals("")){
			this.m_iItemStatus = STATUS_RED;
		}else{
			this.m_iItemStatus = STATUS_GREEN;
		}
		
		
		this.m_iReceiveStatus = receiveStatus;
		
		this.m_strMainTitle = getItemTitle(receiveStatus);
		if(item.bIsOption()){
			this.m_strSubTitle = String.format("%s%s;%s%s", item.m_strComName, item.getComYM(), item.m_strStkprc, item.m_strCallPut);
		}else{
			this.m_strSubTitle = String.format("%s%s%s", item.m_strComName, item.m_strDqcomno, item.getComYM());
		}
		// fcode "7" is checked before the "0999" code, so a fill shows the filled quantity and
		// forces BLUE even after the PStype check.
		if(item.m_fcode.equals("7")){
			this.m_iItemStatus = STATUS_BLUE;
			this.m_strContent = String.format("成交量:%s %s", item.m_fillqty, item.getYucnStatus());
		}else if(item.m_strCode.equals("0999")){
			this.m_strContent = item.getYucnStatus();
		}else{
			this.m_strContent = String.format("量:%s 價:%s %s", item.m_strOrdQty, item.m_strPrice, item.getYucnStatus());
		}
	}
	
	public NotifyItem(OrderCommonResult data){
		super();
		
		// The receive status is never assigned here, so it stays at the int default 0, and
		// m_byService keeps the stock marker.
		this.m_iItemStatus = STATUS_BLUE;
		this.m_strMainTitle = data.getOrderStatus(); 
		this.m_strSubTitle = data.getOrderStatus();
		this.m_strContent = data.getStatus();
	}
	
	/**
	 * [direct]
	 * */
	public NotifyItem(String strTitle, String strContent){
		// The main title comes from STATUS_DIRECTLY, while the subtitle and content are the
		// caller's strings, stored as given.
		super();
		this.m_iItemStatus = STATUS_BLUE;
		this.m_strMainTitle = getItemTitle(STATUS_DIRECTLY);
		this.m_strSubTitle = strTitle;
		this.m_strContent = strContent;
	}
	
	/**
	 * Main title is taken from the given status.
	 * */
	public NotifyItem(String strTitle, String strContent, int iStatus){
		super();
		this.m_iItemStatus = STATUS_BLUE;
		// The caller's iStatus is passed straight to getItemTitle, so any value without a case
		// gives "Error".
		this.m_strMainTitle = getItemTitle(iStatus);
		this.m_strSubTitle = strTitle;
		this.m_strContent = strContent;
	}
	
	/**
	 * [true,stock][false,futures]
	 * */
	public NotifyItem(Vector<String> vtData, boolean isStock){
		super();
		if(isStock)
			initialStockItem(vtData);
		else
			initialFutureItem(vtData);
	}
	
	/**
	 * Reads fixed positions of the vector, up to index 15. A shorter vector throws
	 * ArrayIndexOutOfBoundsException, and non-numeric price or volume text throws
	 * NumberFormatException.
	 */
	private void initialStockItem(Vector<String> vtData){
		this.m_byService = TITLE_FROM_STOCK;
		
		int receiveStatus = STATUS_RED;
		String strStatus = vtData.elementAt(8).trim();
		if(strStatus.equals("C")){
			receiveStatus = STATUS_BLUE;
		}else if(strStatus.equals("D")){
			receiveStatus = STATUS_GREEN;
		}
		
		if(vtData.elementAt(5).trim().equals("B")){
			this.m_iItemStatus = STATUS_RED; 
		}else{
			this.m_iItemStatus = STATUS_GREEN;
		}
				
		this.m_iReceiveStatus = receiveStatus;
		
		this.m_strMainTitle = getItemTitle(receiveStatus);
		this.m_strSubTitle = String.format("代號:%s %s", vtData.elementAt(2), getMasterlinkStatus(vtData.elementAt(15), true));
		String strParam = vtData.elementAt(3).trim();
		double dParam = Double.parseDouble(strParam);
		// -5, -1 and -9 are flag values for flat, limit-down and limit-up. Any other value is a
		// price in hundredths; for example, "1250" becomes 12.5 and then "12.5".
		if(-5.0 == dParam){
			strParam = "平盤";
		}else if(-1.0 == dParam){
			strParam = "跌停";
		}else if(-9.0 == dParam){
			strParam = "漲停";
		}else{
			dParam /= 100.0;
			strParam = "" + dParam;
		}
		// Index 6 equal to "P" overrides every price text above with the fixed-price text.
		if(vtData.elementAt(6).trim().equals("P")){
			strParam = "定盤價";
		}
		int ivol = Integer.parseInt(vtData.elementAt(4).trim());
		this.m_strContent = String.format("價:%s 量:%s",
				strParam, ""+ivol);
	}
	
	/**
	 * Reads positions up to index 29. The subtitle joins indexes 3–6 with a dash between 4 and 5,
	 * followed by index 7. "C" and "D" at index 24 select the update and delete titles.
	 */
	private void initialFutureItem(Vector<String> vtData){
		this.m_byService = TITLE_FROM_FUTURES;
		
		int receiveStatus = STATUS_RECEIVE_SENT;
		String strStatus = vtData.elementAt(24).trim();
		if(strStatus.equals("C")){
			receiveStatus = STATUS_RECEIVE_UPDATE;
		}else if(strStatus.equals("D")){
			receiveStatus = STATUS_RECEIVE_DELETE;
		}
			
		this.m_iItemStatus = STATUS_RED;
		this.m_iReceiveStatus = receiveStatus;
		
		this.m_strMainTitle = getItemTitle(receiveStatus);
		this.m_strSubTitle = String.format("代號:%s %s", vtData.elementAt(3)+vtData.elementAt(4)+"-"+vtData.elementAt(5)+vtData.elementAt(6), vtData.elementAt(7));
		String strParam = vtData.elementAt(9).trim();
		// Price type "MKT" replaces the price at index 9 with the market-price text.
		if(vtData.elementAt(10).trim().equals("MKT")){
			strParam = "市價";
		}
		int ivol = Integer.parseInt(vtData.elementAt(8).trim());
		this.m_strContent = String.format("價:%s 量:%s %s", strParam, ""+ivol, getMasterlinkStatus(vtData.elementAt(29), false));
	}
	
	/**
	 * The receive statuses lie outside 0–3, so they can share switch cases with the color
	 * constants in getItemTitle without colliding.
	 */
	private static final int STATUS_DIRECTLY = 1000;
	private static final int STATUS_RECEIVE_SENT = 104;
	private static final int STATUS_RECEIVE_UPDATE = 105;
	private static final int STATUS_RECEIVE_DELETE = 106;
	private static final int STATUS_RECEIVE_INITIATIVE = 107;
	private static final int STATUS_RECEIVE_WAIT = 300;
	
	private static final byte TITLE_FROM_STOCK = (byte)0x10;
	private static final byte TITLE_FROM_FUTURES = (byte)0x01;
	
	/**
	 * Each receive status shares a title with one color constant: 104/0 give the order title,
	 * 105/1 the quantity-change title and 106/2 the cancel title. 107 and 300 have their own
	 * titles, and any value without a case returns "Error".
	 */
	private String getItemTitle(int iStatus){
		String rcStr = "Error";
		switch(iStatus){
		case NotifyItem.STATUS_RECEIVE_SENT:
		case STATUS_RED: // 進去兩個都共用Red
			rcStr = "下單回報";
			break;
		case NotifyItem.STATUS_RECEIVE_UPDATE:
		case STATUS_BLUE:
			rcStr = "改量回報";
			break;
		case NotifyItem.STATUS_RECEIVE_DELETE:
		case STATUS_GREEN:
			rcStr = "刪單回報";
			break;
		case NotifyItem.STATUS_RECEIVE_INITIATIVE:
			rcStr = "主動回報";
			break;
		case NotifyItem.STATUS_RECEIVE_WAIT:
			rcStr = "挖友訊息";
			break;
		case STATUS_DIRECTLY:
			break;
		}
		return rcStr;
	}
	
	/**
	 * Maps a two-digit status code from "00" to "11" to status text; any other code returns
	 * "Error". The stock and futures tables differ only at "10", where the futures text also
	 * covers a failed quantity change.
	 */
	private String getMasterlinkStatus(String strStatus, boolean bIsStock){
		String rcStr = "Error";
		if(bIsStock){
			if(strStatus.equals("00")){
				rcStr = "待傳送";
			}else if(strStatus.equals("01")){
				rcStr = "委託收到";
			}else if(strStatus.equals("02")){
				rcStr = "傳送中";
			}else if(strStatus.equals("03")){
				rcStr = "待回報";
			}else if(strStatus.equals("04")){
				rcStr = "委託成功";
			}else if(strStatus.equals("05")){
				rcStr = "委託失敗";
			}else if(strStatus.equals("06")){
				rcStr = "全部成交";
			}else if(strStatus.equals("07")){
				rcStr = "全部取消";
			}else if(strStatus.equals("08")){
				rcStr = "部份成交剩餘可取消";
			}else if(strStatus.equals("09")){
				rcStr = "部份成交剩餘已取消";
			}else if(strStatus.equals("10")){
				rcStr = "取消失敗";
			}else if(strStatus.equals("11")){
				rcStr = "已撮合未成交";
			}
		}else{
			if(strStatus.equals("00")){
				rcStr = "待傳送";
			}else if(strStatus.equals("01")){
				rcStr = "委託收到";
			}else if(strStatus.equals("02")){
				rcStr = "傳送中";
			}else if(strStatus.equals("03")){
				rcStr = "待回報";
			}else if(strStatus.equals("04")){
				rcStr = "委託成功";
			}else if(strStatus.equals("05")){
				rcStr = "委託失敗";
			}else if(strStatus.equals("06")){
				rcStr = "全部成交";
			}else if(strStatus.equals("07")){
				rcStr = "全部取消";
			}else if(strStatus.equals("08")){
				rcStr = "部份成交剩餘可取消";
			}else if(strStatus.equals("09")){
				rcStr = "部份成交剩餘已取消";
			}else if(strStatus.equals("10")){
				rcStr = "取消或改量失敗";
			}else if(strStatus.equals("11")){
				rcStr = "已撮合未成交";
			}
		}
		return rcStr;
	}

}
