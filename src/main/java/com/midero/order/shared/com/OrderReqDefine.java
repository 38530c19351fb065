/*
 * Shared integer and string constants for order requests: request codes for stock and futures
 * operations, order style codes, response request_type values, key names, report titles and server
 * status codes. Values are compared by equality, so several sets that share numbers must be kept
 * in separate contexts.
 */
package com.midero.order.shared.com;

public interface OrderReqDefine {
	
	/**
	 * 200 lies outside both the stock range 0–5 and the futures range 100–107.
	 */
	public static final int T78_REQUEST = 200;
	
	
	/**
	 * Stock operations use 0–5 and futures operations 100–107.
	 */
	public static final int STOCK_BROKER_ORDER = 0;              
	public static final int STOCK_BROKER_CHANGE_ORDER =1;  
	public static final int STOCK_BROKER_DELETE_ORDER = 2;       
	public static final int STOCK_ORDER_QUERY = 3;               
	public static final int STOCK_TRANSACTION = 4;               
	public static final int STOCK_INVENTORY = 5;                 
	public static final int FUTURES_MARGIN = 100;                
	public static final int FUTURES_POSITION = 101;              
	public static final int FUTURES_TRANSACTION = 102;           
	public static final int FUTURES_ORDER_QUERY = 103;           
	public static final int FUTURES_ORDER = 104;                 
	public static final int FUTURES_CHANGE_ORDER =105;                 
	public static final int FUTURES_DELETE_ORDER = 106;          
	public static final int AUTO_DELETE_ORDER = 107;          
	
	
	/**
	 * Styles 0–9; 6–9 combine a cash buy or sell with a day-trade or margin variant.
	 */
	public static final int ORDER_STYLE_BUY = 0;			//正現股買
	public static final int ORDER_STYLE_SELL = 1;			//正現股賣
	public static final int ORDER_STYLE_FINANCE_BUY = 2;	//融資
	public static final int ORDER_STYLE_FINANCE_SELL = 3;	//融券
	public static final int ORDER_STYLE_FINANCE_BILL_BUY = 4;	//標購
	public static final int ORDER_STYLE_FINANCE_BILL_SELL = 5;	//標售	
	public static final int ORDER_STYLE_BUY_BUY = 6;	//正現股買：當沖買
	public static final int ORDER_STYLE_SELL_SELL = 7;	//正現股賣：當沖賣
	public static final int ORDER_STYLE_BUY_SELL = 8;	//正現股買：融資
	public static final int ORDER_STYLE_SELL_BUY = 9;	//正現股賣：融券
	
	/**
	 * These 101–107 values equal FUTURES_POSITION through AUTO_DELETE_ORDER, so a request code and
	 * a result type must not share one switch.
	 */
	public static final int REQUEST_TYPE_STOCK_ORDER_RESULT         = 101;          //證券下單回覆結果request_type
	public static final int REQUEST_TYPE_STOCK_TRANSACTION_RESULT   = 102;          //證券下單成交回報request_type
	public static final int REQUEST_TYPE_STOCK_INVENTORY_RESULT     = 103;          //證券庫存request_type
	public static final int REQUEST_TYPE_FUTURES_ORDER_RESULT        = 104;         //期貨下單回覆結果request_type
	public static final int REQUEST_TYPE_FUTURES_TRANSACTION_RESULT  = 105;         //期貨下單成交回報request_type
	public static final int REQUEST_TYPE_FUTURES_POSITION_RESULT     = 106;         //期貨庫存request_type
	public static final int REQUEST_TYPE_FUTURES_MARGIN_RESULT       = 107;         //期貨保證金request_type
	
	/**
	 * The first two are key names for password and user id; ExtraPWD_Tag is the extra key for the
	 * order password.
	 */
	public static final String PASSWORD_TAG = "X-PWD";
	public static final String USER_ID_TAG = "X-UID";
	public static final String ExtraPWD_Tag = "pswd";//下單密碼用EXTRA紀錄,Portfolio用	
	
	/**
	 * Titles for active, quantity-change and deletion reports.
	 */
	public static final String AUTO_TITLE = "主動回報";
	public static final String CHANGE_TITLE = "改量回報";
	public static final String DELETE_TITLE = "刪單回報";

	/**
	 * Several of these equal MOB_STATUS values below: 9998, 0000, 9997, 8700 and 8023. Compare
	 * with equals, since they are strings.
	 */
	public static final String STATUS_1 = "9998";
	public static final String STATUS_2 = "0000";
	public static final String STATUS_3 = "9997";
	public static final String STATUS_4 = "8700";
	public static final String STATUS_5 = "9995";	
	public static final String STATUS_6 = "1038";
	public static final String STATUS_7 = "8023";
	public static final String STATUS_8 = "1040";
	
	/**
	 * Stock and futures use different codes for processing (9998 versus 0999) and reservation
	 * (9997 versus 8023). Certificate failure has two codes, 6005 and 2001.
	 */
	public static final String MOB_STATUS_PROCESSING_STOCK = "9998";//處理中
	public static final String MOB_STATUS_APPOINTMENT_STOCK = "9997";//預約		
	public static final String MOB_STATUS_CA_FAIL_STOCK = "6005";//憑證失敗	
	public static final String MOB_STATUS_CA_FAIL = "2001";//憑證失敗		
	public static final String MOB_STATUS_STATUS_4 = "8700";//憑證失敗
	public static final String MOB_STATUS_APPOINTMENT_FUTURE = "8023";//預約
	public static final String MOB_STATUS_SUCCESS = "0000";
	public static final String MOB_STATUS_PROCESSING_FUTURE = "0999";//處理中
	
	/**
	 * 300 is outside every other integer range in this interface.
	 */
	public static final int WELLABEX_MSG_SHOW = 300;
	
	/**
	 * Titles for order reports and for messages.
	 */
	public final static String ORDER_TITLE = "下單回報";
	public final static String ANWOWMSG_TITLE = "挖友訊息";	
}
