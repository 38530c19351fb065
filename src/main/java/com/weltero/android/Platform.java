/*
 * Holds process-wide static state for an Android quote and trading app: the Android context,
 * service endpoints, session credentials, login and connection flags, menu and column tables, and
 * two helpers for a private SQLite database. Every field is a public static, so any class reads
 * and writes the same values for the life of the process, with no locking. Many tables are
 * parallel arrays where index i in one matches index i in another, so an insert or removal must
 * touch every partner array at the same place. `context` must be assigned before `dbSql` or
 * `testDatabase` run.
 */
package com.weltero.android;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.midero.wellaBex.R;
import com.weltero.IStockKey;
import com.weltero.util.Util;

import java.util.Hashtable;
import java.util.Vector;

import org.apache.http.client.CookieStore;

public class Platform {
	/**
	 * Both database helpers open their database through this context, so it must be non-null
	 * before either is called, or they throw a NullPointerException.
	 */
	public static Context context;
	public static Context mainPortfolio;
	public static int w;
	public static int h;
	
	public final static String lifeRailUrl = "http://city-data.example/LifeInfo/rail/railStationCategory.php";  //台鐵
	public final static String lifeThsrcUrl = "http://city-data.example/LifeInfo/rail/thsrcStationCategory.php";  //高鐵
	/**
	 * Endpoints ending in "?", "=", "," or "&" are prefixes: callers append the query value or
	 * extra parameters directly to the string.
	 */
	public final static String lifeThsrcQryUrl = "http://city-data.example/LifeInfo/rail/railTimeQuery.php?";  //查詢時刻
	public final static String lifeBusUrl1 = "http://city-data.example/TaipeiBus/index.php?action=query&queryType=Route&bus="; // 查詢公車路線
	public final static String lifeBusUrl2 = "http://city-data.example/TaipeiBus/index.php?action=query&queryType=Stop&routeId="; // 查詢公車站
	public final static String lifeBusUrl3 = "http://city-data.example/TaipeiBus/index.php?api=EstimateTime&Command=Filter&Column=RouteId,"; // 查詢公車到站時間
	public final static String lifeTaxiUrl = "http://city-data.example/LifeInfo/other/index.php?api=taxi";		//計程車
	public final static String lifeCouponUrl = "http://partner-api.example/API/app/copkind.asp";	//生活-優惠券分類
	public final static String lifeCouponListUrl = "http://partner-api.example/API/app/coplist.asp?start=0&count=10&kind=";	//生活-優惠券列表
	public final static String lifeCouponInfoUrl = "http://partner-api.example/API/app/cop.asp?id=";//生活-優惠券資訊
	public final static String lifeStarUrl = "http://partner-api.example/API/app/fates.asp";	//星座
	public final static String lifeEatUrl = "http://partner-api.example/API/app/arearest.asp?start=0&count=20&key=";	//分區查詢餐廳
	public final static String lifeEatRestUrl = "http://partner-api.example/API/app/rest.asp?key=";	//餐廳資料
	public final static String lifeEatGpsUrl = "http://partner-api.example/API/app/lolarest.asp?start=0&count=20&";		//gps查詢餐廳
	
	/**
	 * All eleven life event ids end in 09. `settingMenuId` values end in 11 and `mainMenuId` runs
	 * from 800000000 to 800000013, so none of these values repeats one of those.
	 */
	public final static int lifeSprailEventId = 800000309; 
	public final static int lifeCardEventId = 800000109;
	public final static int lifeTaxiEventId = 800000209; 
	public final static int lifeTrainEventId = 800000409;
	public final static int lifeTPBusEventId = 800000909;
	public final static int lifeInvoiceEventId = 800000509; 
	public final static int lifeStarEventId = 800000609; 
	public final static int lifeEatEventId = 800000709; 
	public final static int lifeCouponEventId = 800000809; 
	public final static int lifeTPMrtEventId = 800001009;
	public final static int lifeKSMrtEventId = 800001109;
	
	public static String Version = "";		/* version string*/
	public static String Operator = "tcc2";
	public static String SubId = "";		/* subscriber identity */
	public static String SubPwd = "";		/* subscriber password */
	public static String SubPwdEn = null;	/* subscriber password as the trade login sends it, kept for this run only */
	public static String ServiceProvider = "";
	public static String Device = "";
	public static String Service = "";		/* application service type */
	public static String PriceServer = "";
	public static String TradeServer = "";
	public static String LoginCfg = "";		/* login config file */
	public static String Cert = null;
	public static int RefreshPeriod = 100;	/* refresh period */
	public static String mainMenuIni = "";
	public static String settingMenuIni = "";
	
	/* 
	 * Menu key for mainMenu
	 */
	public static String MenuKey = "0";
	
	public static String SupportPad = "0";
	
	/**
	 * Fourteen entries, index-aligned with `mainMenuId`, `mainMenuIcon1` and `mainMenuIcon`, which
	 * also hold fourteen each.
	 */
	public static String[] mainMenuTitle = {
									 "快速撥號", 
									 "自選行情", 
									 "帳務查詢", 
									 "直接下單",
									 "憑證作業", 
									 "分類報價", 
									 "產經新聞", 
									 "大盤盤後", 
									 "策略贏家", 
									 "美股ADR", 
									 "生活資訊", 
									"設定說明",
									 "facebook分享",
									 "離開程式", 
								}; 
	/**
	 * Same length and order as `mainMenuTitle` and differs only at index 8, so index lookups into
	 * the other menu arrays line up with either title set.
	 */
	public static String[] mainMenuTitleJihSun = {
		 "快速撥號", 
		 "自選行情", 
		 "帳務查詢", 
		 "直接下單",
		 "憑證作業", 
		 "分類報價", 
		 "產經新聞", 
		 "大盤盤後", 
		 "搖錢樹", 
		 "美股ADR", 
		 "生活資訊", 
		 "設定說明", 
		 "facebook分享",
		 "離開程式" 
	}; 
	
	/**
	 * Each id is 800000000 plus its index. For example, 800000010 minus 800000000 gives 10, which
	 * is "生活資訊" in `mainMenuTitle`.
	 */
	public static int[] mainMenuId = {
									 800000000, 
									 800000001, 
									 800000002, 
									 800000003,
									 800000004, 
									 800000005, 
									 800000006, 
									 800000007, 
									 800000008, 
									 800000009, 
									 800000010,
									 800000011, 
									 800000012, 
									 800000013, 
									};
	
	public static String[] mainMenuIcon1 = {
											"phone.png", 
											"categories.png", 
		                                    "documents.png", 
		                                    "handshake.png", 
		                                    "lock.png", 
		                                    "chart_2.png", 
		                                    "books.png", 
		                                    "file_cabinet.png", 
		                                    "master.png", 
		                                    "adr.png", 
		                                    "life.png",
		                                    "tools.png",
		                                    "facebook.png", 
		                                    "home.png", //離開程式
									 };  
	
	/**
	 * Drawable ids from two resource packages. Entry i is the icon for `mainMenuTitle[i]`,
	 * alongside the file name in `mainMenuIcon1[i]`.
	 */
	public static int[] mainMenuIcon = {
		                                    R.drawable.wellabex_appsetting_popupwindow_bottom_bg, 
		                                     com.weltero.mobilebank.chb.R.drawable.accountgold_statedinvestconfiguationandsearch_linear_shape,
		                                     com.weltero.mobilebank.chb.R.drawable.accountgold_statedinvestconfiguationandsearch_money_btn_right_off, 
		                                    R.drawable.wellabex_account_setting_about_img,
		                                    R.drawable.wellabex_appsetting_imagebutton, 
		                                    com.weltero.mobilebank.chb.R.drawable.accountgold_statedinvestconfiguationandsearch_money_btn_left_off, 
		                                    com.weltero.mobilebank.chb.R.drawable.account_tab,
		                                    com.weltero.mobilebank.chb.R.drawable.add_icon,
		                                    R.drawable.wellabex_appsetting_password,
		                                    com.weltero.mobilebank.chb.R.drawable.account_loan_serch_btn, 
		                                    R.drawable.wellabex_appsetting_imagebtn_selector,
		                                    R.drawable.wellabex_back_button,
		                                    com.weltero.mobilebank.chb.R.drawable.accountgold_statedinvestconfiguationandsearch_money_btn_right_select, 
		                                    R.drawable.wellabex_account_setting_keepcipher_img, 
										 };
	
	public static String[] mainMenuStr = {"SpeedDial", "MyPortfolio", "AccountQuery", "DirectOrder", "SKCert", 
		"CatePortfolio", "FinNews", "AfterMarket", "StradgyWinner", "USStockADR", "LifeInfo", 
		"SettingInfo", "ExitApp" 
		};

	public static String[] finSubMenu = {"台灣股市", "期貨", "匯率", "全球產業", "台灣財經", "大陸財經", "國際財經", "台灣政治", "國際政治"};

	/**
	 * Parallel to `finSubMenu`. The ids skip 9, so index 8, "國際政治", maps to "10".
	 */
	public static String[] finSubMenuId = {"1", "2", "3", "4", "5", "6", "7", "8", "10"};
	
	public static String[] cateSubMenuStr = {"上市", "上櫃", "期貨", "選擇權", "國際股匯", "興櫃"};

	/**
	 * Parallel to `cateSubMenuStr`. For example, index 3, "選擇權", maps to "TAIOPT".
	 */
	public static String[] cateSubMenuId = {"TSE", "OTC", "TAIFEX", "TAIOPT", "MPX", "ESOTC"};
	
	public static String[] settingMenu = {"快速撥號設定", "券商公告", "交易密碼設定", 
											"下載AP自選股", "自選欄位設定", "自動斷線設定", "使用說明", "軟體說明", "關於..."};
	/**
	 * Nine ids, one per `settingMenu` entry, each equal to 800000011 plus 100 times the index. For
	 * example, index 2, "交易密碼設定", gets 800000311.
	 */
	public static final int[] settingMenuId = {800000111, 800000211, 800000311, 
											   800000411, 800000511, 800000611,
											   800000711, 800000811, 800000911};
	
	public static boolean forBank = false;
	public static String[] aftSubMenu = {"三大法人上市買賣金額", "三大法人上櫃買賣金額", "上市資券餘額", "上櫃資券餘額", "外資30", "投信30","自營商30"};
	public static String[] trendDiagnosisTitle = {"代碼","名稱","短線趨勢 (周)","短線趨勢強度","中線趨勢 (季)","中線趨勢強度","長線趨勢 (半年)","長線趨勢強度","訊號狀態","出現天數","停損/停利價","進場成本","壓力價","支撐價","這次做多績效","這次做空績效","近兩百天績效","更新日期"};
	public static String[] financeDiagnosisTitle = {"代碼","名稱","本益比","同業本益比","每股淨值","股價淨值比","每股盈餘","季營業毛利率","季稅後純益率","季純益成長率","季營收成長率","月營收成長率","年營收成長率","股東權益報酬率","更新日期"};
	public static String[] corporateInfoTitle = {"公司全名","公司地址","董事長","總經理","主要經營業務","資本額","成立時間","上市日期"};
	/**
	 * Fourteen quote keys matched by index to the fourteen headers in `portfolioSeqTitle`. For
	 * example, `IStockKey.LAST` at index 1 sits under "成交價".
	 */
	public static String[] portfolioSeqKey = {IStockKey.NAME,IStockKey.LAST,IStockKey.DIFFENCE,
		IStockKey.DIFFENCE_PERSENTAGE,IStockKey.VOLUME,IStockKey.BID,IStockKey.ASK,
		IStockKey.BID_VOLUME,IStockKey.ASK_VOLUME,IStockKey.HIGH,IStockKey.LOW,
		IStockKey.OPEN,IStockKey.ACC_VOLUME,IStockKey.TIME};
	public static String[] portfolioSeqTitle = {"名稱", "成交價", "漲跌", "漲跌幅", "單量", "買進", "賣出", "買進量", "賣出量" ,"最高", "最低", "開盤價", "總量", "時間"};
	public static long lastCommand = 0;
	public static String CommMethod = "SOCKET";
	/**
	 * Nine ascending values from 90 to 10800, with no zero or negative entry.
	 */
	public static int[] disTime = {90, 180, 300, 600, 900, 1800, 3600 ,7200 ,10800};
	
	public static boolean isLogin = false; 
	
	public static boolean isConnect = true; 
	
	/**
	 * A raw Hashtable, so keys and values are untyped. Hashtable throws NullPointerException on a
	 * null key or value, and its methods are synchronized.
	 */
	public static Hashtable stockMap = new Hashtable();
    
    /**
     * Ten drawables. `life_train` appears at indices 1 and 2, and `life_eat` at indices 5 and 6,
     * so those positions share an image.
     */
    public static int day_LifeImages[] = {
    									com.weltero.mobilebank.chb.R.drawable.life_taxi, 
			                             com.weltero.mobilebank.chb.R.drawable.life_train, 
			                             com.weltero.mobilebank.chb.R.drawable.life_train,
			                             com.weltero.mobilebank.chb.R.drawable.life_invoice, 
			                             com.weltero.mobilebank.chb.R.drawable.life_star, 
			                             com.weltero.mobilebank.chb.R.drawable.life_eat, 
   			                             com.weltero.mobilebank.chb.R.drawable.life_eat,
			                             com.weltero.mobilebank.chb.R.drawable.life_sprail,
			                             com.weltero.mobilebank.chb.R.drawable.life_tp_mrt,
			                             com.weltero.mobilebank.chb.R.drawable.life_kh_mrt,
			                             };
    
    /**
     * Equals the first twelve values of `mainMenuId`, ending at 800000011. `final` fixes only the
     * array reference, so its elements can still be reassigned.
     */
    public static final int MainButtonId[] = {
    												800000000, 
    												800000001, 
    												800000002, 
    												800000003, 
    												800000004, 
    												800000005, 
    												800000006, 
    												800000007, 
    												800000008, 
    												800000009, 
    												800000010,
    												800000011,
    											};
	
	public static int titleSize = 24;
	public static int subTitSize = 20;
	public static int bodySize = 16;
    
	/**
	 * A raw, synchronized Vector shared by every caller. Its element type is not fixed here.
	 */
	public static Vector AccountList = new Vector();
	
	/**
	 * Stays null until some caller assigns it, so a read before that must check for null. The same
	 * holds for `currentFOAccount`.
	 */
	public static Vector currentAccount = null;
	
	public static Vector currentFOAccount = null;
	
	/**
	 * Each query title array fixes the header count for its table, for example nine columns for
	 * order requests. Rows built for a table need the same number of cells.
	 */
	public static String[] RequestQueryTitle = {"股名", "類別", "買賣", "委價", "委單位", "成均價", "成單位", "狀態", "委書號"};
	
	public static String[] ApproveQueryTitle = {"股名", "類別", "買賣", "成均價", "成單位"};
	
	public static String[] WarehourseQueryTitle = {"股名", "類別", "昨餘", "庫存損益", "現價", "平均成本", "市值"};
	
    public static String[] WeekBillQueryTitle = {"成交日期", "客戶應收付金額"};
	
	/**
	 * Holds the same five headers as `WarehourseQueryTitleWLS` but is a separate array, so editing
	 * one leaves the other unchanged.
	 */
	public static String[] WarehourseQueryTitleSKIS = {"股名", "類別", "昨餘", "現價", "市值"};
	
	public static String[] WarehourseQueryTitleWLS = {"股名", "類別", "昨餘", "現價", "市值"};
	
	public static String[] FutureOptionRequestQueryTitle = {"名稱", "買賣", "委價", "委量", "成量", "條件", "新平倉", "狀態", "委序號", "委託時間"};
	
	public static String[] FutureOptionApproveQueryTitle = {"名稱", "買賣", "成均價", "成量", "新平倉", "委序號"};
	
	public static String[] FutureOptionOpenInterestQueryTitle = {"商品名稱", "買賣", "成交價", "未平倉量", "未平倉損益", "幣別"};
	
	public static String[] FutureOptionOpenInterestQueryDetailTitle = {"交易日期", "商品名稱", "商品年月", "買賣權", "履約價", "買賣別", "未平倉量", "成交價", "市價", "未平倉損益", "幣別"};
	
	public static String[] FutureOptionClosePositionQueryTitle = {"商品名稱", "平倉量", "幣別", "成交價", "成交日期", "買賣", "口數"};
	
	public static String[] FutureOptionClosePositionQueryDetailTitle = {"平倉日期", "商品名稱", "商品年月", "買賣權", "履約價", "買賣別", "平倉量", "成交價", "權利金", "幣別"};
	
	public static String[] FutureOptionIOMoneyQueryTitle = {"存提款日期", "幣別", "金額", "存提款類別"};
	
	/**
	 * Sixteen headers, while the `MasterLink` variant below has fourteen, so code filling these
	 * rows must follow whichever array it shows.
	 */
	public static String[] FutureOptionFinanceQueryTitle = {"前日餘額", "帳戶餘額", "浮動損益", "帳戶損益", "可用餘額", "原始保證金", "維持保證金", "權利金", "買方市值", "賣方市值", "平倉損益", "權益總市值", "總手續費", "總交易稅", "已實現費用", "維持率"};
	
	public static String[] FutureOptionFinanceQueryTitleMasterLink = {"前日餘額", "現金可用餘額", "未平倉損益(期貨)", "帳戶權益", "可用餘額", "原始保證金", "維持保證金", "當日權利金收支", "買方權利金市值", "賣方權利金市值", "期貨平倉損益", "權益總值", "已實現費用", "維持率"};
	  
	  public static boolean finflag = false;
	  
	  public static boolean finFromFinancialflag = false;
	  
	    public static String[] WarehourseQueryTitleTDCC = {"股名", "集保可賣", "集保新增", "融資可賣", "融資新增", "融券可買", "融券新增", "現價", "均價", "損益試算", "市值"};
	    
	    /**
	     * Null until a caller assigns it. An Apache HttpClient CookieStore keeps cookies so later
	     * requests that share it can send them back.
	     */
	    public static CookieStore cookie = null;
	
	public static boolean isExit = false;

	/**
	 * Runs the given SQL verbatim against the private database "db", with null selection
	 * arguments, so every value must already be inside the string. It returns the Cursor from
	 * `rawQuery`.
	 */
	public static Cursor dbSql( String sql ){
		// Creates the database file if it is missing. `MODE_PRIVATE` limits it to this app, and a
		// null factory gives the default cursor type.
		SQLiteDatabase db = context.openOrCreateDatabase( "db", Context.MODE_PRIVATE, null );
		Cursor c = db.rawQuery( sql, null );
		db.close();
		return c;
	}
	
	/**
	 * Logs the second column (index 1) of every `DatabaseConfig` row. If the table is missing,
	 * `rawQuery` throws, and the `finally` block still closes the database.
	 */
	public static void testDatabase(){
		SQLiteDatabase db = context.openOrCreateDatabase( "db", Context.MODE_PRIVATE, null );
		Cursor c = null;
		try{
			c = db.rawQuery( "SELECT * FROM DatabaseConfig", null );
			// `moveToFirst` returns false on an empty result, so the loop is skipped and nothing
			// is logged.
			if( c != null && c.moveToFirst() ){
				do{
					Util.Log( "[Platform.testDatabase] " + c.getString( 1 ) );
				}while( c.moveToNext() );
			}
		}finally{
			// `c` stays null when `rawQuery` throws, so the check avoids a second exception before
			// `db.close()` runs.
			if( c != null ){
				c.close();
			}
			db.close();
		}
	}
	
}
