/*
 * Endpoint URLs for login, stock order and query, futures order and the futures query pages, all
 * on one gateway host at port 8400, plus that host's name and a second port, 8401.
 */
package com.midero.order.shared.com;

//all list
public interface OrderReqList {
	
	public static final String WS_LOGIN = "http://trading-gateway.example:8400/WebTrade/BrokerLogin/iPadLogin.aspx";         //登入網址
	public static final String WS_STOCK_ORDER = "http://trading-gateway.example:8400/WebTrade/SecuritiesOrder/Order.aspx";                                         //證券下單網址
	public static final String WS_STOCK_QUERY = "http://trading-gateway.example:8400/WebTrade/SecuritiesQuery/QueryCenter.aspx";                                   //證券查詢全部網址
	public static final String WS_FUTURES_ORDER = "http://trading-gateway.example:8400/WebTrade/Trade/InsertFuturesOrder_Broker.aspx";                            //期貨下單網址
	public static final String WS_T78 = "";   //T78網址  	
	
	/**
	 * Futures queries are under /Admin/Query, while login and order pages are under /WebTrade.
	 */
	public static final String WS_FUTURES_QUERY_ORDER = "http://trading-gateway.example:8400/Admin/Query/QueryOrder.aspx";                                           //期貨刪改單查詢網址
	public static final String WS_FUTURES_QUERY_FILL = "http://trading-gateway.example:8400/Admin/Query/QueryFill.aspx";                                             //期貨成交結算網址
	public static final String WS_FUTURES_QUERY_POSITION = "http://trading-gateway.example:8400/Admin/Query/QueryPosition.aspx";                                      //期貨庫存查詢網址
	public static final String WS_FUTURES_QUERY_MARGIN = "http://trading-gateway.example:8400/Admin/Query/QueryMargin.aspx";                                          //期貨保證金查詢網址


	/**
	 * Same host as the URLs above but port 8401, not 8400, so a host change must update both this
	 * and every URL.
	 */
	public final static String MID_SERVER = "trading-gateway.example";
	public final static int MID_SERVER_PORT = 8401;
	public final static String RECOMMAND_NAME = "夥伴推薦";
	
	/**
	 * A key string compared or stored by name.
	 */
	public static final String MAY_ABBREVIATE_CERTIFICATE = "MayAbbreviateCertificate";
	
}
