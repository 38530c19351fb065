package com.midero.wellaBex.viewShare;

/**
 * Message.what codes that dialogs and popups send to their return handlers. Receivers switch on
 * the value, so every code must stay unique. Pad codes run 301-307, and phone codes start at 309.
 */
public class ViewHandlerDefine {
	//#########################################Pad################################
	
	public static final int Pad_Standard_Quote_View_Select = 301;
	
	/**
	 * 左側長條頁面 市場焦點 申賣階況 切換頁面選單 ，使用 Bundler 裏面 key 值為 "ClickID" Value <=> 對應picker
	 * Index。
	 */
	public static final int Pad_StockSearchView_GoResult = 302;
	public static final int Pad_WealthNews_Select = 303;
	/**
	 * 因為單一商品的報價畫面與未選單一支股票(首頁) 的觸發有所不同，所以讓單一商品自己發出事件。
	 * 未選商品由 Activity_Standard_QuoteDetail 相關資訊將以put 方式轉換成 Bundle裏owner
	 */
	public static final int Standard_Quote_View_Select = 304;
	
	/**
	 * 右側小視窗 財經新聞顯示列表選單 ，使用 Bundler 裏面 key 值為 "ClickID" Value <=> 對應 Index。
	 * 
	 */
	public static final int WealthNews_View_Select = 305;
	/**
	 * 右側小視窗 財經新聞詳細列表選單 ，使用 Bundler 裏面 key 值為 "ClickID" Value <=> 對應 Index。
	 * 
	 */
	public static final int Pad_StockNewsList_View_Select = 306;
	
	/**
	 * 修改股票分類的Dialog所觸發的Code
	 */
	public static final int ChangeStockGroup_Dialog = 307;
	
	//#########################################Phone################################
	/**
	 * 功能切換 選單 觸發事件。 1. 電子交易記錄 2. 快速下單 3. 委託查詢 4. 及時庫存 5. 庫存統計 };
	 * 
	 */
	public static final int FunctionChange_PopupWindow_Order_Select = 309;
	/**
	 * 功能切換 選單 觸發事件。 1. 走勢分析 2. 籌碼報價 3. 價量統計 4. 歷史分時 5. 回測平台 6. 技術分析 7. 策略分析 8. 經典技術指標
	 * 
	 */
	public static final int FunctionChange_PopupWindow_TA_Select = 310;
	/**
	 * 功能切換 選單 觸發事件。 1. 類股比較 2. 產業比較 3. 大戶進駐 4. 相關標的 5. 集保股權分散
	 * 
	 */
	public static final int FunctionChange_PopupWindow_DeepAnalysis_Select = 311;
	/**
	 * 功能切換 選單 觸發事件。 1. 個股新聞 2. 即時新聞
	 * 
	 */
	public static final int FunctionChange_PopupWindow_StockNews_Select = 312;
	public static final int CATELOG_POPUPWINDOW_Select = 313;
	/**
	 * ListView ， and Switch Event
	 * 
	 */
	public static final int LISTTICKVIEW_UPDATE = 314;
	
	/**
	 *Add Stock Dialog
	 *
	 */
	
	public static final int AddStockDialog_Select = 315 ;
	/**
	 *Add Delete Inventory
	 * 
	 */
	public static final int Pad_Edit_Quote_PopupWindow = 316;
	/**
	 * Sent by SdCard_Dialog's confirm button. 999 and 998 sit apart from the 3xx run, so adding
	 * new 3xx codes cannot collide with them.
	 */
	public static final int EXIT_APP = 999;
	public static final int SD_CARD = 998;
	
	/**
	 * 功能切換 選單 觸發事件。 更多 1. 最佳買賣價 2. 個股相關資訊 3. 買賣力道 4. 當日分時 5. 資券餘額 6. 券商分點
	 * 
	 */
	public static final int FunctionChange_PopupWindow_more = 317;
	/**
	 * 功能切換 選單 觸發事件。 2. 籌碼報價
	 * 
	 */
	public static final int FunctionChange_PopupWindow_TA_Everunion_Select = 318;
	/**
	 * 功能切換 選單 觸發事件。 2. 個股資訊 1. 三大法人買賣超 2. 融資融卷變化 3. 期現貨庫存變化 4. lAE指標
	 * 
	 */
	public static final int FunctionChange_PopupWindow_Guli_Select = 319;
	/**
	 * 功能切換 選單 觸發事件。 2. 比較分析 (SYM) 1. 最佳買賣價
	 * 
	 */
	public static final int FunctionChange_PopupWindow_BestPrice_Select = 320;
	
	/**
	 * 退出 Activity。
	 * 
	 */
	public static final int Web_ACCOUNT_POPUPWINDOW_CLOSE = 321;
	
	/**
	 * VersionUpdate_PopupWindow replies with GOTO_VersionUpdate (323) on confirm or
	 * DontGOTO_VersionUpdate (326) on cancel.
	 */
	public static final int VERSION_UPDATE_DIALOG = 322;
	/*
	 * 版本升級 確認鍵，前往Google Play 下載
	 * 
	 */
	public static final int GOTO_VersionUpdate = 323;
	
	/**
	 * 手動連線刷報價單，刷新買賣五檔報價，畫面
	 */
	public static final int BidAskFullViewUpdate = 324;
	
	/**
	 * 指數類、報表型態觸發
	 * 
	 */
	public static final int FunctionChange_PopupWindow_Index_Select = 325;
	
	/*
	 * 版本升級 取消鍵，前往台股登入頁面
	 * 
	 */
	public static final int DontGOTO_VersionUpdate = 326;
	
	/**
	 * Codes 327-329 follow the long-click flow of the single quote view and must stay distinct
	 * from 330.
	 */
	public static final int Standard_Quote_View_Long_Click = 327;
	public static final int Standard_Quote_Show_Long_Touch_Hint = 328;
	public static final int Symbol_Function_Menu = 329;
	/**
	 * 從單一商品，前往至短線交易相關
	 * 
	 */
	public static final int Symbol_Quote_View_Long_Click_Action_Change = 330;
	
	/**
	 * 功能切換 選單 觸發事件。 1. 先決條件式 2. 逐筆交易 3. OCO單
	 * 
	 */
	public static final int FunctionChange_PopupWindow_Stock_BA_Select = 331;
	
	/**
	 * 功能切換事件  選擇權 小視窗觸發事件
	 * 
	 */
	public static final int OptionT_View_Select = 332;
	
	/**
	 * 333 is left unassigned. Check any new value against all codes here, not just the last one.
	 */
	public static final int FunctionChange_PopupWindow_StockFinancial_Select = 334;
	
	public static final int StockSelect_View_Select = 335;
	
	/**
	 * 長按庫存個股時,跳移選單
	 */
	public static final int StockSelect_View_LongClick = 336;
	
	
	/**
	 * Both web account windows send Web_ACCOUNT_POPUPWINDOW_CLOSE (321), not this code, when
	 * confirmed.
	 */
	public static final int WebAccountMessage = 337;
	public static final int FunctionChange_PopupWindow_Company_Data = 338;
	public static final int FunctionChange_PopupWindow_Market_Cashflow = 339;
	
	/*
	 * 委託帳號確認
	 */
	public static final int OrderSymbolSelect = 340;
	// 即時庫存 點選 列表的 報價單。
	public static final int StockInventorySymbol = 341;
	
	public static final int StockorderSymbol = 342;
	public static final int FunctionChange_PopupWindow_StockBasicAnalysis = 343;
	
	public static final int FunctionChange_PopupWindow_TA_MarketFinace = 344;
	public static final int FunctionChange_PopupWindow_TA_Foreign = 345;
	public static final int FunctionChange_PopupWindow_TA_Investment = 346;
	public static final int FunctionChange_PopupWindow_TA_Dealer = 347;
	public static final int FunctionChange_PopupWindow_TA_OI = 348;
	public static final int FunctionChange_PopupWindow_OptionGreek = 349;
	
	/**
	 * 快速下單，點選之後的事件觸發
	 */
	public static final int GifWeb_Click = 350;
	
	/**
	 * 從功能選單切換到長按小視窗的功能選單
	 */
	public static final int FunctionChange_PopupWindow_TelOrder_Select = 351;
	/**
	 * 353-357 are consecutive, separate codes. The F variants are their own values, not flags
	 * combined with the others.
	 */
	public static final int FunctionChange_PopupWindow_PriceAlert_Select = 352;
	public static final int OrderSymbolCert = 353;
	public static final int OrderSymbolCertModify = 354;
	public static final int OrderSymbolCertDelete = 355;
	public static final int OrderSymbolCertFModify = 356;
	public static final int OrderSymbolCertFDelete = 357;
	
	
}
