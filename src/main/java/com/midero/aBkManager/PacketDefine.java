package com.midero.aBkManager;

/**
 * Constants for building and reading packets: a double tolerance, three RHT codes, two record
 * lengths, and single-byte message IDs and prefix IDs. The hex at the end of each message name
 * repeats the constant's value. Many byte values are shared by several names, so a byte read from
 * a packet cannot be mapped to one constant by its value alone.
 */
public class PacketDefine {
    /**
     * The tolerance is absolute, so the same margin applies whatever the size of the doubles being
     * compared.
     */
    static public final double SLICE = 0.000001;                                            // 一個很小的數當誤差

    static public final int RHT_COUNT = 0x52;
    static public final int RHT_DATE = 0x44;
    static public final int RHT_ALL = 0x41;

    static public final int X1_RECORD_LEN = 16;
    static public final int AN_RECORD_LEN = 12;

    // InfoType 定義
    static public final byte INFO_ID_E0_BROADCAST_00 = 0x00; 						// System 廣播

    // Request Info ID define
    static public final byte INFO_ID_E2_MEMORY_REQUEST_01 = 0x01;                               // MEMEORY 要求定義
    /**
     * In each request/response pair defined here, the response ID is the request ID with bit 0x80
     * set. For example, 0x03 | 0x80 = 0x83 for tick data, and 0x17 | 0x80 = 0x97 for history.
     */
    static public final byte INFO_ID_F1_TICK_REQUEST_03 = 0x03;                                 // TICK DATA 要求定義
    static public final byte INFO_ID_F1_LASTTICK_REQUEST_05 = 0x05;                             // LAST TICK DATA 要求定義
    static public final byte INFO_ID_CA_HEADLINE_REQUEST_45 = 0x45;                             // News Headline 要求定義
    static public final byte INFO_ID_CA_STORY_REQUEST_46 = 0x46;                                // News Story 要求定義
    static public final byte INFO_ID_CA_SEARCH_REQUEST_47 = 0x47;                               // News Search 要求定義
    static public final byte INFO_ID_E1_FULLTICK_TRADEDATE_REQUEST_22 = 0x22;                   // 要求FULL TICK資料是否有存在定義
    static public final byte INFO_ID_E2_SIGNON_REQUEST_05 = 0x05;                               // 公式商品資訊要求定義
    static public final byte INFO_ID_F1_HISTORY_REQUEST_17 = 0x17;                              // K線要求定義
    static public final byte INFO_ID_F1_SYMBOL_HOTRANK_0F = 0x0F;                               // 國內外商品熱門排名要求定義
    /**
     * This shares 0x0B with INFO_ID_LOGIN_REQUEST_0B on the next line, so the two cannot be told
     * apart by this byte alone.
     */
    static public final byte INFO_ID_E2_MULTI_SYMBOL_MEMORY_REQUEST_0B = 0x0B;                  // 商品數 >= 10個時使用
    static public final byte INFO_ID_LOGIN_REQUEST_0B = 0x0B;                                   // SMS Login
    static public final byte INFO_ID_LOGIN_ALIVE_0C = 0x0C;                                     // SMS alive
    static public final byte INFO_ID_F1_MIN_REQUEST_0E = 0x0E;                                  // 要花線資料
    /**
     * 0x01 also serves as the E2 memory, F3 keyword and F4 notify-list requests.
     */
    static public final byte INFO_ID_E3_DELAYQUOTE_REQUEST_01 = 0x01;                           // SMS新增延後快訊定義要求
    static public final byte INFO_ID_E3_DIVIDEND_REQUEST_05 = 0x05;                             // 要除權息資料
    static public final byte INFO_ID_E4_SQL_REQUEST_03 = 0x03;                                  // 初始化env
    static public final byte INFO_ID_F3_SYMBOL_CATE_02 = 0x02;                                  // 分類下拉選單查詢
    static public final byte INFO_ID_F3_SYMBOL_KEYWORD_REQUEST_01 = 0x01;                       // 搜尋、模糊搜尋
    static public final byte INFO_ID_F3_SYMBOL_KEYWORD_REQUEST_03 = 0x03;                       // 查詢完全相同個股
    static public final byte INFO_ID_F4_NOTIFYLIST_REQUEST_01 = 0x01;                           // 我的通知要求
    static public final byte INFO_ID_F4_NOTIFYLIST_UPDATE_02 = 0x02;                            // 我的通知更新
    /**
     * Values above 0x7F must be cast to fit a signed byte, so they are stored negative: (byte)
     * 0x85 is -123. Comparing one with an int read unsigned from a packet therefore needs that int
     * masked back or the byte masked with 0xFF.
     */
    static public final byte INFO_ID_E2_SIGNON_RESPONSE_85 = (byte) 0x85;                       // 查詢最新回應的數量
    static public final byte INFO_ID_E2_MEMORY_RESPONSE_81 = (byte) 0x81;                       // 回應memory這個函數的資料
    /**
     * This is the same byte as INFO_ID_LOGIN_RESPONSE_8B below, matching the shared 0x0B request
     * value.
     */
    static public final byte INFO_ID_E2_MULTI_SYMBOL_MEMORY_RESPONSE_8B = (byte) 0x8B;          // 多筆回應資料
    static public final byte INFO_ID_LOGIN_RESPONSE_8B = (byte) 0x8B;                            // SMS Login reply
    static public final byte INFO_ID_LOGIN_ALIVE_RESPONSE_8C = (byte) 0x8C;                      // SMS Alive reply
    static public final byte INFO_ID_CA_HEADLINE_RESPONSE_C5 = (byte) 0xC5;                      // News Headline reply
    static public final byte INFO_ID_CA_SEARCH_RESPONSE_C7 = (byte) 0xC7;                        // News Search reply
    static public final byte INFO_ID_CA_STORY_RESPONSE_C6 = (byte) 0xC6;                         // News Story reply


    /**
     * 0x83 is also the E4 SQL and F3 keyword responses, and the next line's 0x85 is also the E2
     * sign-on and E3 dividend responses.
     */
    static public final byte INFO_ID_F1_TICK_RESPONSE_83 = (byte) 0x83;                 // 回應TICK data資料
    static public final byte INFO_ID_F1_LASTTICK_RESPONSE_85 = (byte) 0x85;             // 回應LAST TICK data資料
    static public final byte INFO_ID_E1_FULLTICK_TRADEDATE_RESPONSE_A2 = (byte) 0xA2;           // 回應FULL TICK資料是否有存在
    static public final byte INFO_ID_F1_HISTORY_RESPONSE_97 = (byte) 0x97;                      // 回應K線資料
    static public final byte INFO_ID_F1_SYMBOL_HOTRANK_RESPONSE_8F = (byte) 0x8F;               // 回應國內外商品熱門排名資料
    /**
     * 0x81 appears under four names in this class: the E2 memory, E3 delay-quote, F3 keyword and
     * F4 notify-list responses.
     */
    static public final byte INFO_ID_E3_DELAYQUOTE_RESPONSE_81 = (byte) 0x81;                   // TICK DATA: FIRTEX MODIFY ONLY ALWAY = 1
    static public final byte INFO_ID_E3_DIVIDEND_RESPONSE_85 = (byte) 0x85;                     // 回應除權息資料
    static public final byte INFO_ID_E4_SQL_RESPONSE_83 = (byte) 0x83;                          // 回應初始化env
    /**
     * The basic-data pair follows the same rule, 0x08 | 0x80 = 0x88. 0x88 is also
     * INFO_ID_C5_MARKET_STATUS_BROADCAST_88.
     */
    static public final byte INFO_ID_F1_BASICAN_REQUEST_08 = 0x08;                              // 要求基本資料
    static public final byte INFO_ID_F1_BASICAN_RESPONSE_88 = (byte) 0x88;                      // 回應基本資料
    static public final byte INFO_ID_F1_MIN_RESPONSE_8E = (byte) 0x8E;                          // 回即時線資料
    /**
     * 0x02 is shared with the F3 category and F4 notify-update requests.
     */
    static public final byte INFO_ID_F2_CHECK_MINUTE_BROADCAST_02 = 0x02;                       // 同步儲存交易所送來的Priambe與實際送來的K線的最後時間的差
    static public final byte INFO_ID_F3_SYMBOL_CATE_RESPONSE_82 = (byte) 0x82;                  // 分類下拉選單回應
    static public final byte INFO_ID_F3_SYMBOL_KEYWORD_RESPONSE_81 = (byte) 0x81;               // 搜尋、模糊搜尋回應
    static public final byte INFO_ID_F3_SYMBOL_KEYWORD_RESPONSE_83 = (byte) 0x83;               // 查詢完全相同個股回應
    static public final byte INFO_ID_F4_NOTIFYLIST_RESPONSE_81 = (byte) 0x81;					// 我的通知要求回應
    static public final byte INFO_ID_F4_NOTIFYLIST_UPDATE_RESPONSE_82 = (byte) 0x82;			// 我的通知更新回應

    /**
     * This is the same byte as INFO_ID_F1_MIN_RESPONSE_8E.
     */
    static public final byte INFO_ID_E0_REFRESH_8E = (byte) 0x8E;                               // 通知Client端的快訊主機有收到新的資料，主動要求Client去重要求
    static public final byte INFO_ID_C5_MARKET_STATUS_BROADCAST_88 = (byte) 0x88;               // 交易所開/休/收停訊息廣播
    static public final byte INFO_ID_C5_MARKET_STATUS_UPDATE_BROADCAST_89 = (byte) 0x89;        // 交易所狀態更新訊息廣播
    static public final byte INFO_ID_C5_MARKET_STATUS_SIMMATCH_BROADCAST_8D = (byte) 0x8D;      // 證券交易所試撮廣播
    static public final byte INFO_ID_90 = (byte) 0x90;                                          // 牌告更新廣播
    static public final byte INFO_ID_TIME_9E = (byte) 0x9E;                                     // 轉時長廣播
    /**
     * Several values from here down match the two hex letters that prefix message names above,
     * such as INFO_ID_QUOTE_F1 = 0xF1 for the F1_ names and INFO_ID_NEWS_CA = 0xCA for the CA_
     * names.
     */
    static public final byte INFO_ID_QUOTE_E0 = (byte) 0xE0;                                   // 現貨: 商品資訊回傳
    static public final byte INFO_ID_QUOTE_E1 = (byte) 0xE1;                                   // 現貨: 個股代碼更改通知及最後交易日收盤回報
    static public final byte INFO_ID_QUOTE_E2 = (byte) 0xE2;                                   // 現貨: 熔斷機制通知
    static public final byte INFO_ID_QUOTE_E3 = (byte) 0xE3;                                   // 現貨: 集合競價揭示價量
    static public final byte INFO_ID_QUOTE_E4 = (byte) 0xE4;                                   // 現貨: 商品交易定義資訊-可否做融資融券相關交易
    static public final byte INFO_ID_QUOTE_F1 = (byte) 0xF1;                                   // 國內期貨行情資訊 ,
    static public final byte INFO_ID_QUOTE_F2 = (byte) 0xF2;                                   // 國內選擇權行情資訊
    static public final byte INFO_ID_SYMLIST_F3 = (byte) 0xF3;                                 // 組商品清單
    static public final byte INFO_ID_NOTIFY_F4 = (byte) 0xF4;                                  // 我的通知
    /**
     * This is the same byte as INFO_ID_CA_HEADLINE_RESPONSE_C5, so a prefix ID and a message ID
     * collide here.
     */
    static public final byte INFO_ID_MARKET_STATUS_C5 = (byte) 0xC5;                          //市場狀態相關訊息
    static public final byte INFO_ID_NEWS_CA = (byte) 0xCA;                                    //新聞
    static public final byte INFO_ID_LOGIN_EB = (byte) 0xEB;                                   // FIX Login reply
}
