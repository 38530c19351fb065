/*
 * Holds app-wide settings and session state as public static fields that any class can read or
 * assign. The menu title arrays and the category title and ID arrays supply fixed labels.
 */
package com.weltero.android;

import android.app.Activity;

import java.util.Vector;

public class Profile
{
	/**
	 * Stays null until some other class assigns an activity.
	 */
	public static Activity mainActivity;
	/**
	 * DENSITY, SCREEN_WIDTH and SCREEN_HEIGHT stay at 0 until they are assigned.
	 */
	public static float DENSITY=0;
	
	public static String	VERSION="1.0.0";//版本
	public static String	DEVICE="gphone_ver2";
	public static String	QUOTE_SERVER;
	public static String	TRADE_SERVER;
	public static String	SERVICE;
	public static String	SERVICE_PROVIDER;
	public static String	BROKER_ID;
	public static String	PRODUCT_ID;
	public static boolean	STOCK_ORDER=false;
	public static boolean	FUTURE_ORDER=false;
	public static boolean	OPTION_ORDER=false;
	public static String	SUB_ID;
	public static String	SUB_PWD;
	/**登入後被指定的帳戶*/
	public static Vector CURRENT_ACCOUNT;
	public static Vector CURRENT_FOACCOUNT;
	/**帳戶清單*/
	public static Vector ACCOUNT_LIST=new Vector();
	public static String	CERT;
	public static int BODY_FONT_SIZE=18;
	public static int SCREEN_WIDTH=0;
	public static int SCREEN_HEIGHT=0;
	
	/**首頁主功能鈕*/
	public static String MAIN_MENU_INI="00000000000000";

	public static String SETTING_MENU_INI="000000000";
	
	public static String[] MAIN_MENU_TITLE={"快速撥號","自選行情","帳務查詢","直接下單","憑證作業","分類報價","產經新聞","大盤盤後","策略贏家","美股ADR","生活資訊","設定說明","facebook分享","離開程式"};
	
	/**
	 * Matches MAIN_MENU_TITLE except at index 8.
	 */
	public static String[] MAIN_MENU_TITLE_JIHSUN={"快速撥號","自選行情","帳務查詢","直接下單","憑證作業","分類報價","產經新聞","大盤盤後","搖錢樹","美股ADR","生活資訊","設定說明","facebook分享","離開程式"};
	
	public static String[] CATE_MENU_TITLE={"上市","上櫃","興櫃","期貨","選擇權","國際股匯"};

	/**
	 * Runs parallel to CATE_MENU_TITLE, so the title at index i goes with the ID at index i. For
	 * example, "期貨" at index 3 goes with "TAIFEX".
	 */
	public static String[] CATE_MENU_ID={"TSE","OTC","ESOTC","TAIFEX","TAIOPT","MPX"};
	
	/**t78的URL*/
	public static String t78Url="http://quote.example:8080/stockinfo/getT78.jsp";
	
	public static String CURRENT_PAGE="StockPortfolioPage";
	
	/**
	 * APP名稱
	 */
	public static String APP_NAME="";
	
	/**
	 * push mail
	 */
	public static String PUSH_MAIL=null;
}
