/*
 * Named int codes gathered in one place, each a public static final compile-time constant that
 * other code can compare against, including as a switch case label. The values fall into bands
 * that do not follow declaration order: 510 to 526 with every number used, 550 to 563 with every
 * number used, then 600, 1000 and 9996 to 9999. No two constants share a value. A new code must
 * therefore take a number not already used, such as 527 or 564.
 */
package com.midero.wellaBex.FGManager;

/**
 * Only constants live here, and nothing is instantiated or changed at run time. Each field is a
 * compile-time constant, so Java inlines its value into the code that uses it, and changing a
 * number means recompiling every user, not just this class.
 */
public class FGMsgID {

	/**
	 * MSG_VIDEO_DELI_CHANNEL_READY
	 * */
	public static final int MSG_VIDEO_DELI_CHANNEL_READY = 1000;

	/**
	 * MSG_USSTOCK_READY
	 * */
	public static final int MSG_USSTOCK_READY = 550;

	/**
	 * MSG_TWSE_Buysell_READY
	 * */
	public static final int MSG_AFTER_MARKET_TWSE_BUYSELL_READY = 551;

	/**
	 * MSG_OTC_Buysell_READY
	 * */
	public static final int MSG_AFTER_MARKET_OTC_BUYSELL_READY = 552;

	/**
	 * MSG_TWSE_Deficit_READY
	 * */
	public static final int MSG_AFTER_MARKET_TWSE_DEFICIT_READY = 553;

	/**
	 * MSG_OTC_Deficit_READY
	 * */
	public static final int MSG_AFTER_MARKET_OTC_DEFICIT_READY = 554;

	/**
	 * MSG_ForeignBuyerReadyData
	 * */
	public static final int MSG_AFTER_MARKET_FOREIGN_BUYER_READY = 555;

	/**
	 * MSG_TrustBuyerReadyData
	 * */
	public static final int MSG_AFTER_MARKET_TRUST_BUYER_READY = 556;

	/**
	 * MSG_PrivateBuyerReadyData
	 * */
	public static final int MSG_AFTER_MARKET_PRIVATE_BUYER_READY = 557;

	/**
	 * MSG_CustMsgStockDiagnosisDeOthReadyData
	 * */
	public static final int MSG_STOCKDIAGNOSISDEOTH_READY = 558;

	/**
	 * MSG_CustMsgStockFinancialReadyData
	 * */
	public static final int MSG_STOCKFINANCIAL_READY = 559;

	/**
	 * MSG_DecisionSelectaReadyData
	 * */
	public static final int MSG_DECISIONSELECT_READY = 560;

	/**
	 * MSG_CustMsgFinancialSelectReadyData
	 * */
	public static final int MSG_FINANCIALSELECT_READY = 561;

	/**
	 * MSG_CustMsgDoRegisterReadyData
	 * */
	public static final int MSG_CustMsgDoRegister_READY = 562;

	/**
	 * MSG_CustMsgDoVALIDReadyData
	 * */
	public static final int MSG_CustMsgDoVALID_READY = 563;

	/**
	 * 錯誤訊息
	 * */
	public static final int MSG_ERROR = 9999;

	/**
	 * 更新中...
	 * */
	public static final int MSG_UPDATE_STATUS = 9998;

	/**
	 * 已安裝最新版本
	 * */
	public static final int MSG_ABOUT_UPDATE_DONE = 9997;

	/**
	 * 檢測新版本失敗!
	 * */
	public static final int MSG_ABOUT_UPDATE_ERROR = 9996;

	/**
	 * 個股新聞主旨
	 * */
	public static final int MSG_STOCK_NEWS_READY = 511;

	/**
	 * 個股新聞內容
	 * */
	public static final int MSG_STOCK_NEWS_CONTENT_READY = 512;

	/**
	 * 個股新聞搜尋
	 * */
	public static final int MSG_SYMBOL_LIST_SEARCH_READY = 513;

	/**
	 * 新聞主旨
	 * */
	public static final int MSG_NEWS_READY = 510;

	/**
	 * 新聞內容
	 * */
	public static final int MSG_NEWS_CONTENT_READY = 519;
	/**
	 * 標的順序
	 * */
	public static final int MSG_CATELOG_LIST_SEARCH_READY = 520;

	/**
	 * 投資組合資料下載開始
	 * */
	public static final int MSG_PORTFOLIO_DOWNLOAD_READY = 521;

	/**
	 * 焦點第一名
	 * */
	public static final int MSG_FOCUS_TOP = 522;

	/**
	 * 信用交易
	 * */
	public static final int MSG_STOCK_ANALYSIS_SSRQ_READY = 523;

	/**
	 * 相關分類
	 * */
	public static final int MSG_STOCK_ANALYSIS_RELATION_READY = 524;

	/**
	 * 選股套用後，引動列表的刷新
	 * */
	public static final int MSG_CHANGE_CFS = 525;

	/**
	 * 國際指數
	 * */
	public static final int MSG_GLOBAL_FINACE_READY = 526;

	/**
	 * 重新連線成功
	 * */
	public static final int MSG_RECONNECT_OCCURRED = 600;
	
	/**
	 * 籌碼分析CRD的資料處裡
	 * */
	public static final int MSG_STOCK_ANALYSIS_CRD_READY = 514;
	/**
	 * 籌碼分析CB的資料處裡
	 * */
	public static final int MSG_STOCK_ANALYSIS_CB_READY = 515;
	/**
	 * 籌碼分析FRN的資料處裡
	 * */
	public static final int MSG_STOCK_ANALYSIS_FRN_READY = 516;
	/**
	 * 籌碼分析DEP的資料處裡
	 * */
	public static final int MSG_STOCK_ANALYSIS_DEP_READY = 517;
	/**
	 * 前5筆所有新聞
	 * */
	public static final int MSG_STOCK_LAST_NEWS_READY = 518;
}
