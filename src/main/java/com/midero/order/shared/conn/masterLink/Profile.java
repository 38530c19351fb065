/*
 * Holds application-wide settings as mutable public static fields with no instances or methods, so
 * any code can read or overwrite them while the class stays loaded.
 */
package com.midero.order.shared.conn.masterLink;

import android.app.Activity;

import java.util.Vector;

public class Profile {
	
	// 螢幕解析度
	public static float DENSITY; 
	// APP VERSION.
	public static String VERSION = "1.0.0";
	// AP Device	
	public static String DEVICE = "gphone_ver2";
	// 報價伺服端
	public static String QUOTE_SERVER;
	// 交易伺服器端
	public static String TRADE_SERVER;
	// AP Service
	public static String SERVICE;
	// AP Service Provider
	public static String SERVICE_PROVIDER;
	// AP Broker Id
	public static String BROKER_ID;
	// AP Product Id
	public static String PRODUCT_ID;
	public static boolean STOCK_ORDER;
	public static boolean FUTURE_ORDER;
	public static boolean OPTION_ORDER;
	public static String SUB_ID;
	public static String SUB_PWD;
	public static Vector CURRENT_ACCOUNT;
	public static Vector CURRENT_FOACCOUNT;
	/**
	 * Only this list starts as an empty Vector; the other object fields without initializers, such
	 * as CURRENT_ACCOUNT and CERT, start null. Elements are untyped.
	 */
	public static Vector ACCOUNT_LIST = new Vector();
	public static String CERT; 
	public static String ACCOUNT_BRANCH;
	// AP Quote Server Port
	public static int SERVER_PORT = 8008;
	// 字型大小
	public static int BODY_FONT_SIZE = 18; 
	public static int SCREEN_WIDTH;
	public static int SCREEN_HEIGHT;
	
	public static String MAIN_MENU_INI = "00000000000000";
	public static String SETTING_MENU_INI = "00000000";
	public static String[] MAIN_MENU_TITLE = {"快速撥號","自選行情","帳務查詢","直接下單", "憑證作業","分類報價", 
		"產經新聞", "大盤盤後", "策略贏家", "美股ADR", "生活資訊", "設定說明", "facebook分享", "離開程式"};
	
	public static String[] MAIN_MENU_TITLE_JIHSUN = {"快速撥號","自選行情","帳務查詢","直接下單", "憑證作業","分類報價", 
		"產經新聞", "大盤盤後", "搖錢樹", "美股ADR", "生活資訊", "設定說明", "facebook分享", "離開程式"};
	
	/**
	 * These two arrays each hold six entries in matching positions, so a new category must be
	 * added to both at the same index.
	 */
	public static String[] CATE_MENU_TITLE = {"上市", "上櫃", "興櫃", "期貨","選擇權", "國際股匯"};
	public static String[] CATE_MENU_ID = {"TSE", "OTC", "ESOTC", "TAIFEX", "TAIOPT", "MPX"};
	
	public static String t78Url = "http://quoteinfo.example:8080/stockinfo/getT78.jsp";	
	
	// 紀錄目前所在之功能頁面
	public static String CURRENT_PAGE = "StockPortfolioPage";
	
	public static String APP_NAME = "";
	public static String PUSH_MAIL = null;
	
	/**
	 * Starts null; once set, it keeps that Activity reachable until overwritten.
	 */
	public static Activity mainActivity = null;
}
