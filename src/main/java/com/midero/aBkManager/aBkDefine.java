/*
 * Holds only compile-time constants that the rest of the program reads by static reference. They
 * cover function, product and connection-site codes, connection states, service codes, status bit
 * masks, quote item numbers, history periods, indicator and flag values, and category and symbol
 * ID strings. There is no state and there are no methods. Each field is static final with a
 * constant initializer, so javac copies the value into every class that uses it, and changing a
 * number here means recompiling those classes. Several groups reuse the same numbers, so a value
 * only has meaning together with the group it came from.
 */
package com.midero.aBkManager;

/**
 * Declares only public static final fields and no constructor, so callers reach each value through
 * the class name, for example aBkDefine.SERV_TWSE, and nothing changes at run time.
 */
public class aBkDefine {

	/**
	 * Function IDs are distinct but not contiguous: 3, 4, 7 to 11 and 15 to 23. Each trial variant
	 * is one above its base, for example Cathay 18 and trial 19, CathayG 22 and trial 23.
	 */
	static final public int FunctionID_Cathay = 18;
	static final public int FunctionID_Cathay_Trial	= 19;
	static final public int FunctionID_CathayG = 22;
	static final public int FunctionID_CathayG_Trial = 23;
	static final public int FunctionID_Yucn = 10;
	static final public int FunctionID_DeLiCloud = 11;
	static final public int FunctionID_MegaSec = 4;
	static final public int FunctionID_Skis	= 8;
	static final public int FunctionID_Dorbeza = 3;
	static final public int FunctionID_MasterLink = 9;
	static final public int FunctionID_CHB = 7;
	static final public int FunctionID_FarEasTone = 15;
	static final public int FunctionID_Yahoo = 16;
	static final public int FunctionID_Gfortune = 17;
	static final public int FunctionID_YungShin = 20;
	static final public int FunctionID_FeibCB =21;
	
	/**
	 * Product IDs are the three consecutive values 4, 5 and 6.
	 */
	static final public int ProductID_AnPad	= 4;
	static final public int ProductID_AnPhone = 5;
	static final public int ProductID_AnTV = 6;

	/**
	 * Site numbers run without gaps from 0 to 15, sixteen values in all. They are a separate
	 * numbering from the function IDs, so the two need not match: Cathay is function 18 but site
	 * 9, while Dorbeza is 3 in both.
	 */
	static final public int ConnectSite_QA = 0;
	static final public int ConnectSite_QA_DQ201 = 1;
	static final public int ConnectSite_QA_MEGA = 2;
	static final public int ConnectSite_Dorbeza = 3;
	static final public int ConnectSite_CHB = 4;
	static final public int ConnectSite_Yucn = 5;
	static final public int ConnectSite_MegaSec = 6;
	static final public int ConnectSite_DeLiCloud = 7;
	static final public int ConnectSite_Gfortune = 8;
	static final public int ConnectSite_Cathay = 9;
	static final public int ConnectSite_YungShin = 10;
	static final public int ConnectSite_Yahoo = 11;
	static final public int ConnectSite_QA_Yahoo = 12;
	static final public int ConnectSite_Skis = 13;
	static final public int ConnectSite_FeibCB = 14;
	static final public int ConnectSite_CathayG = 15;

	/**
	 * Connection states are plain ascending values 0, 1 and 2, not bit flags, so compare them for
	 * equality.
	 */
	static final public int NET_DISCONNECT = 0;
	static final public int NET_CONNECTING = 1;
	static final public int NET_CONNECTE = 2;

	/**
	 * Service codes are declared as byte. All twenty-two values are distinct, and every one except
	 * SERV_GROUP lies within 0 to 127.
	 */
	static final public byte SERV_FUSA = 1;
	static final public byte SERV_NCMDM = 30;
	static final public byte SERV_OPTN = 106;
	static final public byte SERV_SPFU = 6;
	static final public byte SERV_SZSE = 26;
	static final public byte SERV_SHSE = 27;
	static final public byte SERV_HKSE = 22;
	static final public byte SERV_USSE = 28;
	static final public byte SERV_MLFU = 9;
	static final public byte SERV_TWSE = 16;
	static final public byte SERV_TWOP = 109;
	/**
	 * The six news service codes are not consecutive (32, 35, 40, 41, 44, 45), so they cannot be
	 * reached by adding an offset to SERV_NEWS_1.
	 */
	static final public byte SERV_NEWS_1 = 32;
	static final public byte SERV_NEWS_2 = 35;
	static final public byte SERV_NEWS_3 = 40;
	static final public byte SERV_NEWS_4 = 41;
	static final public byte SERV_NEWS_5 = 44;
	static final public byte SERV_NEWS_6 = 45;
	static final public byte SERV_FJAN = 107;
	static final public byte SERV_TLME = 100;
	static final public byte SERV_IDXM = 99;
	static final public byte SERV_EMER = 122;
	/**
	 * Casting 241 to a signed byte stores -15. A value held as unsigned 0 to 255 only matches
	 * after masking, for example (b & 0xFF) == 241.
	 */
	static final public byte SERV_GROUP = (byte) 241;

	/**
	 * The mask keeps bits 0 and 1, which separates CLOSE, PREOPEN and OPEN from the higher flag
	 * bits. Example: 0x42 & STATUS_LO_MASK = 2, which is OPEN, with the 0x40 LATEOPEN bit also
	 * set.
	 */
	static final public byte STATUS_LO_MASK = (byte) 3;
	static final public byte STATUS_CLOSE = (byte) 0x00;
	static final public byte STATUS_PREOPEN = (byte) 0x01;
	static final public byte STATUS_OPEN = (byte) 0x02;
	static final public byte STATUS_EARLYCLOSE = (byte) 0x10;
	static final public byte STATUS_LATEOPEN = (byte) 0x40;
	static final public byte STATUS_EXISTPREMONTH = (byte) 0x20;
	/**
	 * The expiry values share bits 2 and 3, and THIS_MONTH | NO_NEWMONTH equals NEXT_MONTH (0x0C).
	 * A nonzero AND with NEXT_MONTH therefore cannot tell the three apart, while masking with 0x0C
	 * and comparing for equality can.
	 */
	static final public byte STATUS_EXPIRE_NO_NEWMONTH = (byte) 0x04;
	static final public byte STATUS_EXPIRE_THIS_MONTH = (byte) 0x08;
	static final public byte STATUS_EXPIRE_NEXT_MONTH= (byte) 0x0C;
	/**
	 * STATUS_EXPIRE_NEXT_2_MONTH is named through the class because an unqualified use of a field
	 * declared further down is an illegal forward reference. Both are constant expressions, so the
	 * result is fixed at compile time: 0x04 | 0x08 | 0x0C | 0x30 = 0x3C.
	 */
	static final public byte STATUS_EXPIRE = (byte) (STATUS_EXPIRE_NO_NEWMONTH|STATUS_EXPIRE_THIS_MONTH|STATUS_EXPIRE_NEXT_MONTH|aBkDefine.STATUS_EXPIRE_NEXT_2_MONTH);
	static final public byte STATUS_EXPIRE_NEXT_2_MONTH = (byte) 0x30;

	/**
	 * Trade types are one-letter strings, so compare them with equals rather than ==.
	 */
	public static final String HKSE_TRADETYPE_N = "N";
	public static final String HKSE_TRADETYPE_U = "U";

	/**
	 * Item numbers identify quote fields and fall into blocks. 0 to 11 hold core prices, 12 to 31
	 * the five-level book, 32 to 49 trade details and names, 50 to 61 option measures, 62 to 74
	 * derivative, average and odd-lot fields, 75 to 84 further symbol items and 85 to 101 index
	 * statistics. 201, 203 and the range from 1719 up come after.
	 */
	static final public int ITEMNO_TIME = 32;
	static final public int ITEMNO_AMOUNT = 33;
	static final public int ITEMNO_SINGLE_TRADE_AMOUNT = 34;
	static final public int ITEMNO_TRADE_DATE = 35;
	static final public int ITEMNO_DORBEZA_BASEUNIT = 36;
	static final public int ITEMNO_BUYDEALPRICE = 37;
	static final public int ITEMNO_ASKDEALPRICE = 38;
	static final public int ITEMNO_NOTBUYASKDEALPRICE = 39;
	static final public int ITEMNO_BIDASK_STYLE = 40;
	static final public int ITEMNO_TRADE_UNIT = 41;
	static final public int ITEMNO_TRADE_TYPE = 42;
	static final public int ITEMNO_TRADE_CODE = 43;
	static final public int ITEMNO_PAUSE_TIME = 44;
	static final public int ITEMNO_RESOTRE_TRADE_TIME = 45;
		
	static final public int ITEMNO_LAST_PRICE = 0;
	static final public int ITEMNO_VOLUMN = 1;
	static final public int ITEMNO_SINGLE_TRADE_VOLUM = 2;
	static final public int ITEMNO_YESCLOSE_PRICE = 3;
	static final public int ITEMNO_PRICE_UPWARDLIMIT = 4;
	static final public int ITEMNO_PRICE_FALLDOWNLIMIT = 5;
	static final public int ITEMNO_PRICE_FLUCTUATION = 6;
	static final public int ITEMNO_NET_CHANGE_PERCENTAGE = 7;
	static final public int ITEMNO_AMPLITUDE = 8;
	static final public int ITEMNO_OPEN_PRICE = 9;
	static final public int ITEMNO_HIGH_PRICE = 10;
	static final public int ITEMNO_LOW_PRICE = 11;

	/**
	 * Each book level takes four consecutive numbers: bid price, bid volume, ask price, ask
	 * volume. Level n (1 to 5) starts at 12 + 4 × (n − 1), so the level 3 bid price is 12 + 8 = 20
	 * and its ask volume is 23. Level 5 ends at 31, just before ITEMNO_TIME at 32.
	 */
	static final public int ITEMNO_1th_BID_PRICE = 12;
	static final public int ITEMNO_1th_BID_VOLUME = 13;
	static final public int ITEMNO_1th_ASK_PRICE = 14;
	static final public int ITEMNO_1th_ASK_VOLUME = 15;
	static final public int ITEMNO_2th_BID_PRICE = 16;
	static final public int ITEMNO_2th_BID_VOLUME = 17;
	static final public int ITEMNO_2th_ASK_PRICE = 18;
	static final public int ITEMNO_2th_ASK_VOLUME = 19;
	static final public int ITEMNO_3th_BID_PRICE = 20;
	static final public int ITEMNO_3th_BID_VOLUME = 21;
	static final public int ITEMNO_3th_ASK_PRICE = 22;
	static final public int ITEMNO_3th_ASK_VOLUME = 23;
	static final public int ITEMNO_4th_BID_PRICE = 24;
	static final public int ITEMNO_4th_BID_VOLUME = 25;
	static final public int ITEMNO_4th_ASK_PRICE = 26;
	static final public int ITEMNO_4th_ASK_VOLUME = 27;
	static final public int ITEMNO_5th_BID_PRICE = 28;
	static final public int ITEMNO_5th_BID_VOLUME = 29;
	static final public int ITEMNO_5th_ASK_PRICE = 30;
	static final public int ITEMNO_5th_ASK_VOLUME = 31;

	/**
	 * 75 lies between the odd-lot block ending at 74 and the index price items at 76 and 77, which
	 * are declared here in reverse order.
	 */
	static final public int ITEMNO_USD_FLAG = 75;

	static final public int ITEMNO_INDEX_SETTLEMENTPRICE = 77;
	static final public int ITEMNO_INDEX_AVG_PRICE = 76;
	
	static final public int ITEMNO_JUMP_PRICE = 78;
	static final public int ITEMNO_BARGAIN_UNIT = 79;
	static final public int ITEMNO_COMMODITY = 80;

	static final public int ITEMNO_CLOSE_PRICE = 81;
	static final public int ITEMNO_SIMMATCH_LAST_PRICE = 82;
	static final public int ITEMNO_SIMMATCH_SINGLE_TRADE_VOLUM = 83;
	static final public int ITEMNO_INDEX_ESTIMATE_VOL = 84;
	/**
	 * ItemSymbolDataMax equals the last symbol item number itself, ITEMNO_INDEX_ESTIMATE_VOL at
	 * 84. It therefore includes its top value, unlike ItemIndexDataMax further down.
	 */
	static final public int ItemSymbolDataMax = 84;

	/**
	 * The index statistics take 85 through 101 without gaps, carrying on straight after
	 * ItemSymbolDataMax.
	 */
	static final public int ITEMNO_INDEX_UP_SYMBOL_COUNT = 85;
	static final public int ITEMNO_INDEX_DOWN_SYMBOL_COUNT = 86;
	static final public int ITEMNO_INDEX_EVEN_SYMBOL_COUNT = 87;
	static final public int ITEMNO_INDEX_UP_LIMIT_SYMBOL_COUNT = 88;
	static final public int ITEMNO_INDEX_DOWN_LIMIT_SYMBOL_COUNT = 89;
	static final public int ITEMNO_INDEX_UNTRADED_COUNT = 90;
	static final public int ITEMNO_INDEX_BID_VOL = 91;
	static final public int ITEMNO_INDEX_ASK_VOL = 92;
	static final public int ITEMNO_INDEX_BID_COUNT = 93;
	static final public int ITEMNO_INDEX_ASK_COUNT = 94;
	static final public int ITEMNO_INDEX_TRADE_COUNT = 95;
	static final public int ITEMNO_INDEX_BID_AVG = 96;
	static final public int ITEMNO_INDEX_ASK_AVG = 97;
	static final public int ITEMNO_INDEX_TRADE_AVG = 98;
	
	static final public int ITEMNO_INDEX_ASK_BID_VOL_GAP = 99;
	static final public int ITEMNO_INDEX_ASK_BID_COUNT_GAP = 100;
	static final public int ITEMNO_INDEX_ASK_BID_AVG_GAP = 101;
	/**
	 * ItemIndexDataMax is 102, one past the last index item 101, whereas ItemSymbolDataMax is the
	 * highest number itself.
	 */
	static final public int ItemIndexDataMax = 102;
	
	/**
	 * These two time items, 201 and 203, are above ItemIndexDataMax and so outside both ranges
	 * bounded by the Max constants.
	 */
	static final public int ITEMNO_INDEX_NEW_TIME = 201;
	static final public int ITEMNO_SECTION_TIME = 203;

	/**
	 * 62 to 65 are derivative bid and ask price and volume, 66 to 69 follow, and 70 to 74 form the
	 * odd-lot group, with no gaps from 62 to 74.
	 */
	static final public int ITEMNO_DERIVATIVE_BID_PRICE = 62;
	static final public int ITEMNO_DERIVATIVE_BID_VOL = 63;
	static final public int ITEMNO_DERIVATIVE_ASK_PRICE = 64;
	static final public int ITEMNO_DERIVATIVE_ASK_VOL = 65;
	static final public int ITEMNO_DIVIDEND = 66;
	static final public int ITEMNO_AVG_6 = 67;
	static final public int ITEMNO_AVG_12 = 68;
	static final public int ITEMNO_AVG_30 = 69;
	static final public int ITEMNO_ODD_LOTS_TIME = 70;
	static final public int ITEMNO_ODD_LOTS_PRICE = 71;
	static final public int ITEMNO_ODD_LOTS_BID = 72;
	static final public int ITEMNO_ODD_LOTS_ASK = 73;
	static final public int ITEMNO_ODD_LOTS_VOL = 74;

	/**
	 * Volatility items 52 to 55 and the theory price and Greek items 56 to 61 form one gapless
	 * run, which ends just before the derivative items at 62.
	 */
	static final public int ITEMNO_IMPLIED_VOL = 52;
	static final public int ITEMNO_HISTORY_VOL = 53;
	static final public int ITEMNO_PRIOR_IMPLIED_VOL = 54;
	static final public int ITEMNO_VOL_RATIO = 55;

	public static final int ITEMNO_THEORY_PRICE = 56;
	public static final int ITEMNO_DELTA = 57;
	public static final int ITEMNO_GAMMA = 58;
	public static final int ITEMNO_VEGA = 59;
	public static final int ITEMNO_THETA = 60;
	public static final int ITEMNO_RHO = 61;

	/**
	 * Items 46 to 51 are declared out of numeric order; each number is still used only once in the
	 * 0 to 101 range.
	 */
	public static final int ITEMNO_CATEGORY = 50;
	public static final int ITEMNO_OI = 51;
	public static final int ITEMNO_PRIOR_PRICE = 48;
	public static final int ITEMNO_CONTINUOUDS_BIDASK = 49;
	public static final int ITEMNO_CONTRIBUTOR_LOCAL_NAME = 46;
	public static final int ITEMNO_SYMBOL_NAME = 47;

	/**
	 * Finance and credit items use four-digit numbers from 1719 to 1741 that are not contiguous.
	 * Like every number from 1719 up, they exceed ItemIndexDataMax.
	 */
	public static final int ITEMNO_FINANCE_BUY_SHEET = 1728;
	public static final int ITEMNO_FINANCE_SELL_SHEET = 1729;
	public static final int ITEMNO_FINANCE_REMAIN = 1736;
	public static final int ITEMNO_CREDITTRADE_QUOTA = 1739;
	public static final int ITEMNO_FINANCEBILL_REMAIN = 1741;
	public static final int ITEMNO_FINANCEBILL_SELL_SHEET = 1734;
	public static final int ITEMNO_FINANCEBILL_BUY_SHEET = 1733;
	public static final int ITEMNO_CENTRALIZE_SHEET = 1724;
	public static final int ITEMNO_ICHARGE_AGAINS_SHEET = 1719;

	/**
	 * For the dealer, foreign, investment and main groups, the buy and sell numbers are adjacent
	 * (1780/1781, 1769/1770, 1784/1785, 1766/1767). The matching stock item sits nearby but not
	 * always next to them.
	 */
	public static final int ITEMNO_DEALER_BUY = 1780;
	public static final int ITEMNO_DEALER_SELL = 1781;
	public static final int ITEMNO_DEALER_STOCK = 1778;
	public static final int ITEMNO_FOREIGN_BUY = 1769;
	public static final int ITEMNO_FOREIGN_SELL = 1770;
	public static final int ITEMNO_FOREIGN_STOCK = 1772;
	public static final int ITEMNO_INVESTMENT_BUY = 1784;
	public static final int ITEMNO_INVESTMENT_SELL = 1785;
	public static final int ITEMNO_INVESTMENT_STOCK = 1782;
	public static final int ITEMNO_MAIN_BUY = 1766;
	public static final int ITEMNO_MAIN_SELL = 1767;
	public static final int ITEMNO_MAIN_STOCK = 1765;
	public static final int ITEMNO_FOREIGN_RATIO = 1774;
	public static final int ITEMNO_FOREIGN_HOLD = 1771;

	public static final int ITEMNO_ACCOUNT_IO = 1786;
	public static final int ITEMNO_INDEX_MARGIN_REMAIN = 1790;

	/**
	 * The four sample-house counts form two adjacent pairs, 1755/1756 and 1760/1761.
	 */
	public static final int ITEMNO_SAMPLEHOUSE_BUY_COUNT = 1755;
	public static final int ITEMNO_SAMPLEHOUSE_SELL_COUNT = 1756;
	public static final int ITEMNO_BUY_SAMPLEHOUSE_COUNT = 1760;
	public static final int ITEMNO_SELL_SAMPLEHOUSE_COUNT = 1761;

	/**
	 * Periods 0 to 6 are indexes into HISTORY_TRANS_TYPE. HISTORY_MAX (7) equals the period count
	 * and the array length, so it works as a loop bound but not as an index.
	 */
	final static public int HISTORY_DAY = 0;
	final static public int HISTORY_WEEK = 1;
	final static public int HISTORY_MONTH = 2;
	final static public int HISTORY_30M = 3;
	final static public int HISTORY_5M = 4;
	final static public int HISTORY_15M = 5;
	final static public int HISTORY_60M = 6;
	final static public int HISTORY_MAX = 7;
	
	/**
	 * Entry i is the letter for period i: DAY 'D', WEEK 'W', MONTH 'M', 30M 'H', 5M 'R', 15M 'R',
	 * 60M 'H'. The letter alone does not tell 5 from 15 minutes or 30 from 60, so the period value
	 * must be kept alongside it. A new period needs an entry at the matching position; otherwise
	 * indexing past 6 throws ArrayIndexOutOfBoundsException.
	 */
	final static public char HISTORY_TRANS_TYPE[] ={'D','W','M','H','R','R','H'};
	
	
	/**
	 * Indicator codes run from 0 to 4, and INDICATOR_MAX (5) is their count.
	 */
	final static public int INDICATOR_KDJ = 0;
	final static public int INDICATOR_MACD = 1;
	final static public int INDICATOR_RSI = 2;
	final static public int INDICATOR_BIAS = 3;
	final static public int INDICATOR_WMSR = 4;
	final static public int INDICATOR_MAX = 5;

	static final public int MAX_HOTRANK = 200;

	/**
	 * The codes are odd numbers spaced by two. BU_FLOATING_DOTP is 21 and BU_DOT_nP is 21 + 2n, so
	 * BU_DOT_3P = 21 + 6 = 27.
	 */
	static final public int BU_FLOATING_DOTP = 21;
	static final public int BU_DOT_1P = 23;
	static final public int BU_DOT_2P = 25;
	static final public int BU_DOT_3P = 27;
	static final public int BU_DOT_4P = 29;

	/**
	 * Trade style 0 is the unknown style; 1 and 2 are the ask and bid styles, used as plain
	 * values.
	 */
	static final public int TRADE_UNKNOWN_STYLE = 0;
	static final public int TRADE_ASK_STYLE = 1;
	static final public int TRADE_BID_STYLE = 2;

	/**
	 * The flags 0 to 4 are plain values, not bits: UPLIMIT (3) equals DOWN | EVEN bitwise. Test
	 * them with == or a switch.
	 */
	static final public int NETCHANGE_FLAG_UP = 0;
	static final public int NETCHANGE_FLAG_DOWN = 1;
	static final public int NETCHANGE_FLAG_EVEN = 2;
	static final public int NETCHANGE_FLAG_UPLIMIT = 3;
	static final public int NETCHANGE_FLAG_DOWNLIMIT = 4;

	/**
	 * These are ten single-bit flags from 0x01 to 0x0200, so several can be combined with | and
	 * tested with &; for example UP | PAUSE = 0x0104. The last two are above 0xFF, so an int holds
	 * them.
	 */
	final static public int TWSE_TRENDCODE_ALARM = 0x01;
	final static public int TWSE_TRENDCODE_HANDLE1 = 0x02;
	final static public int TWSE_TRENDCODE_UP = 0x04;
	final static public int TWSE_TRENDCODE_DOWN = 0x08;
	final static public int TWSE_TRENDCODE_HANDLE2 = 0x10;
	final static public int TWSE_TRENDCODE_FLEX_HANDLE = 0x20;
	final static public int TWSE_TRENDCODE_ALARM_HANDLE = 0x40;
	final static public int TWSE_TRENDCODE_HAVE_PAUSE = 0x80;
	final static public int TWSE_TRENDCODE_PAUSE = 0x0100;
	final static public int TWSE_TRENDCODE_EXTEND = 0x0200;

	/**
	 * Comparison codes are the byte values 0, 1 and 2.
	 */
	static final public byte COMPARSION_MORE_OR_EQUAL = 0;
	static final public byte COMPARSION_LESS_OR_EQUAL = 1;
	static final public byte COMPARSION_EQUAL = 2;
	
	/**
	 * Nine distinct bits from 0x01 to 0x0100 can be combined with |, for example PERCENT | PLUS =
	 * 0x03. ATTR_STRING_SIGN is bit 8, above a byte, so combinations need an int.
	 */
	final static public int ATTR_PERCENT_SIGN = 0x01;
	final static public int ATTR_PLUS_SIGN = 0x02;
	final static public int ATTR_TIME_SIGN = 0x04;
	final static public int ATTR_PRICE_SIGN = 0x08;
	final static public int ATTR_VOLUMN_SIGN = 0x10;
	final static public int ATTR_AMOUNT_SIGN = 0x20;
	final static public int ATTR_DATE_SIGN = 0x40;
	final static public int ATTR_DATETIME_SIGN = 0x80;
	final static public int ATTR_STRING_SIGN = 0x0100;

	/**
	 * Authorization types are plain values 0 to 2.
	 */
	final static public int AUTH_TYPE_NORMAL = 0;
	final static public int AUTH_TYPE_NORMAL_ELSE_MONTH = 1;
	final static public int AUTH_TYPE_ILLEGAL = 2;

	/**
	 * Category IDs are underscore-separated paths in which a child repeats its parent as a prefix:
	 * "01_S1_3_WTX" extends "01_S1_3", and "10_N3_#10074" extends "10_N3". A startsWith test
	 * therefore matches a whole subtree; for example, "01_S1" also matches "01_S1_3_WT2".
	 */
	public static final String SYMBOL_CATE_TWSE = "10_S1";
	public static final String SYMBOL_CATE_OTC = "10_S2";
	public static final String SYMBOL_CATE_Index = "10_S0_0";
	public static final String SYMBOL_CATE_NYSE_S0 = "1C_S0";
	public static final String SYMBOL_CATE_HKSE_S0 = "16_S0";
	public static final String SYMBOL_CATE_EMER_S0 = "7A_S0";
	public static final String SYMBOL_CATE_EMER_S0_0 = "7A_S0_0";
	public static final String SYMBOL_CATE_N1 = "10_N1";
	public static final String SYMBOL_CATE_N2 = "10_N2";
	public static final String SYMBOL_CATE_N3 = "10_N3";
	public static final String SYMBOL_CATE_N4 = "10_N4";
	public static final String SYMBOL_CATE_N5 = "10_N5";
	public static final String SYMBOL_CATE_N3_10074 ="10_N3_#10074";
	public static final String SYMBOL_CATE_N3_10159 ="10_N3_#10159";
	public static final String SYMBOL_CATE_N3_10053 ="10_N3_#10053";
	public static final String SYMBOL_CATE_N3_10167 ="10_N3_#10167";
	
	public static final String SYMBOL_CATE_Futures_S1_3 = "01_S1_3";
	public static final String SYMBOL_CATE_Futures_S1_3_WTX = "01_S1_3_WTX";
	public static final String SYMBOL_CATE_Futures_S1_3_WTXS = "01_S1_3_WTXS";
	/**
	 * The C2 group has WT2 and WTXS children, the same suffixes that appear under 01_S1_3.
	 */
	public static final String SYMBOL_CATE_Futures_C2 = "01_C2";
	public static final String SYMBOL_CATE_Futures_C2_WT2 = "01_C2_WT2";
	public static final String SYMBOL_CATE_Futures_C2_WTXS = "01_C2_WTXS";
	public static final String SYMBOL_CATE_Futures_S1 = "01_S1";
	public static final String SYMBOL_CATE_Futures_S1_1 = "01_S1_1";
	public static final String SYMBOL_CATE_Futures_S1_2 = "01_S1_2";
	public static final String SYMBOL_CATE_Futures_S1_3_WTE = "01_S1_3_WTE";
	public static final String SYMBOL_CATE_Futures_S1_3_WTF = "01_S1_3_WTF";
	public static final String SYMBOL_CATE_Futures_S1_3_WMT = "01_S1_3_WMT";
	public static final String SYMBOL_CATE_Futures_S1_3_WT2 = "01_S1_3_WT2";
	/**
	 * Each display name pairs with the ID constant of the same suffix; for example,
	 * NAME_Futures_S1_3_WTX goes with Futures_S1_3_WTX. When one changes, the other needs to stay
	 * in step.
	 */
	public static final String SYMBOL_CATE_NAME_Futures_S1_3_WTX = "台指期";
	public static final String SYMBOL_CATE_NAME_Futures_S1_3_WMT = "小型台指";
	public static final String SYMBOL_CATE_NAME_Futures_S1_3_WTE = "電子期";
	public static final String SYMBOL_CATE_NAME_Futures_S1_3_WTF = "金融期";
	public static final String SYMBOL_CATE_NAME_S1_3 = "指數期貨";
	public static final String SYMBOL_CATE_Futures_S1_4 = "01_S1_4";
	public static final String SYMBOL_CATE_Futures_B1_3 = "01_B1_3";
	public static final String SYMBOL_CATE_Futures_S1_7 = "01_S1_7";
	/**
	 * The option category "6D_C1" has three children, WTXO, WTFO and WTEO, each paired with a
	 * SYMBOL_NAME_Option_C1 constant of the same suffix.
	 */
	public static final String SYMBOL_CATE_Option = "6D_C1";
	public static final String SYMBOL_CATE_Option_C1_WTXO = "6D_C1_WTXO";
	public static final String SYMBOL_CATE_Option_C1_WTFO = "6D_C1_WTFO";
	public static final String SYMBOL_CATE_Option_C1_WTEO = "6D_C1_WTEO";
	public static final String SYMBOL_NAME_Option_C1_WTXO = "台指";
	public static final String SYMBOL_NAME_Option_C1_WTFO = "金融";
	public static final String SYMBOL_NAME_Option_C1_WTEO = "電子";
	/**
	 * Symbol IDs pair with the SYMBOL_NAME constants of the same suffix. The two index IDs start
	 * with '#', like the '#' segments in the N3 categories, while WT200 and WTX& do not.
	 */
	public static final String SYMBOL_ID_TWSEIndex = "#001";
	public static final String SYMBOL_NAME_TWSEIndex = "加權指數";
	public static final String SYMBOL_NAME_TWSEIndex_2s = "2秒大盤";
	public static final String SYMBOL_ID_TWSEIndex_2s ="WT200";
	public static final String SYMBOL_ID_OTCIndex = "#026";
	public static final String SYMBOL_NAME_OTCIndex = "櫃檯指數";
	public static final String SYMBOL_ID_FuturesNear = "WTX&";
	public static final String SYMBOL_NAME_FuturesNear = "台指期近一";
	public static final String SYMBOL_ID_Dorbeza = "6214"; 
	public static final String SYMBOL_NAME_Dorbeza = "精誠";
	
	/**
	 * This ID shares the "7A" prefix with SYMBOL_CATE_EMER_S0 but continues with "O0", so a prefix
	 * test on "7A_S0" does not match it.
	 */
	final static public String EMBR_BROKER_CATID = "7A_O0";	
	
	/**
	 * Hot-list categories start with "R_" and end in 1. The block below repeats the same 33 names
	 * in the same order ending in 2, so a second-set ID is the first-set ID with its last
	 * character changed.
	 */
	public static final String SYMBOL_CATE_Hot_UpL1 = "R_UpL1";
	public static final String SYMBOL_CATE_Hot_UUp1 = "R_UUp1";
	public static final String SYMBOL_CATE_Hot_URise1 = "R_URise1";
	public static final String SYMBOL_CATE_Hot_UDown1 = "R_UDown1";
	public static final String SYMBOL_CATE_Hot_UFall1 = "R_UFall1";
	public static final String SYMBOL_CATE_Hot_DownL1 = "R_DownL1";
	public static final String SYMBOL_CATE_Hot_OpenHard1 = "R_OpenHard1";
	public static final String SYMBOL_CATE_Hot_OpenWeak1 = "R_OpenWeak1";
	public static final String SYMBOL_CATE_Hot_OUpL1 = "R_OUpL1";
	public static final String SYMBOL_CATE_Hot_ODownL1 = "R_ODownL1";
	public static final String SYMBOL_CATE_Hot_HugeVol1 = "R_HugeVol1";
	public static final String SYMBOL_CATE_Hot_EVol1 = "R_EVol1";
	public static final String SYMBOL_CATE_Hot_IBuy1 = "R_IBuy1";
	public static final String SYMBOL_CATE_Hot_ISell1 = "R_ISell1";
	public static final String SYMBOL_CATE_Hot_PBuy1 = "R_PBuy1";
	public static final String SYMBOL_CATE_Hot_PSell1 = "R_PSell1";
	public static final String SYMBOL_CATE_Hot_ToUpL1 = "R_ToUpL1";
	public static final String SYMBOL_CATE_Hot_ToDownL1 = "R_ToDownL1";
	public static final String SYMBOL_CATE_Hot_MaxBuy1 = "R_MaxBuy1";
	public static final String SYMBOL_CATE_Hot_MaxSell1 = "R_MaxSell1";
	public static final String SYMBOL_CATE_Hot_UpLLock1 = "R_UpLLock1";
	public static final String SYMBOL_CATE_Hot_DownLLock1 = "R_DownLLock1";
	public static final String SYMBOL_CATE_Hot_LShock1 = "R_LShock1";
	public static final String SYMBOL_CATE_Hot_Amt1 = "R_Amt1";
	public static final String SYMBOL_CATE_Hot_Price1 = "R_Price1";
	public static final String SYMBOL_CATE_Hot_RVol1 = "R_RVol1";
	public static final String SYMBOL_CATE_Hot_VOL1 = "R_VOL1";
	public static final String SYMBOL_CATE_Hot_20HP1 = "R_20HP1";
	public static final String SYMBOL_CATE_Hot_20LP1 = "R_20LP1";
	public static final String SYMBOL_CATE_Hot_5HP1 = "R_5HP1";
	public static final String SYMBOL_CATE_Hot_5LP1 = "R_5LP1";
	public static final String SYMBOL_CATE_Hot_UpPer1 = "R_UpPer1";
	public static final String SYMBOL_CATE_Hot_DownPer1 = "R_DownPer1";
	
	/**
	 * Second set: keep it aligned with the first, name for name and in the same order, when
	 * entries are added or removed.
	 */
	public static final String SYMBOL_CATE_Hot_UpL2 = "R_UpL2";
	public static final String SYMBOL_CATE_Hot_UUp2 = "R_UUp2";
	public static final String SYMBOL_CATE_Hot_URise2 = "R_URise2";
	public static final String SYMBOL_CATE_Hot_UDown2 = "R_UDown2";
	public static final String SYMBOL_CATE_Hot_UFall2 = "R_UFall2";
	public static final String SYMBOL_CATE_Hot_DownL2 = "R_DownL2";
	public static final String SYMBOL_CATE_Hot_OpenHard2 = "R_OpenHard2";
	public static final String SYMBOL_CATE_Hot_OpenWeak2 = "R_OpenWeak2";
	public static final String SYMBOL_CATE_Hot_OUpL2 = "R_OUpL2";
	public static final String SYMBOL_CATE_Hot_ODownL2 = "R_ODownL2";
	public static final String SYMBOL_CATE_Hot_HugeVol2 = "R_HugeVol2";
	public static final String SYMBOL_CATE_Hot_EVol2 = "R_EVol2";
	public static final String SYMBOL_CATE_Hot_IBuy2 = "R_IBuy2";
	public static final String SYMBOL_CATE_Hot_ISell2 = "R_ISell2";
	public static final String SYMBOL_CATE_Hot_PBuy2 = "R_PBuy2";
	public static final String SYMBOL_CATE_Hot_PSell2 = "R_PSell2";
	public static final String SYMBOL_CATE_Hot_ToUpL2 = "R_ToUpL2";
	public static final String SYMBOL_CATE_Hot_ToDownL2 = "R_ToDownL2";
	public static final String SYMBOL_CATE_Hot_MaxBuy2 = "R_MaxBuy2";
	public static final String SYMBOL_CATE_Hot_MaxSell2 = "R_MaxSell2";
	public static final String SYMBOL_CATE_Hot_UpLLock2 = "R_UpLLock2";
	public static final String SYMBOL_CATE_Hot_DownLLock2 = "R_DownLLock2";
	public static final String SYMBOL_CATE_Hot_LShock2 = "R_LShock2";
	public static final String SYMBOL_CATE_Hot_Amt2 = "R_Amt2";
	public static final String SYMBOL_CATE_Hot_Price2 = "R_Price2";
	public static final String SYMBOL_CATE_Hot_RVol2 = "R_RVol2";
	public static final String SYMBOL_CATE_Hot_VOL2 = "R_VOL2";
	public static final String SYMBOL_CATE_Hot_20HP2 = "R_20HP2";
	public static final String SYMBOL_CATE_Hot_20LP2 = "R_20LP2";
	public static final String SYMBOL_CATE_Hot_5HP2 = "R_5HP2";
	public static final String SYMBOL_CATE_Hot_5LP2 = "R_5LP2";
	public static final String SYMBOL_CATE_Hot_UpPer2 = "R_UpPer2";
	public static final String SYMBOL_CATE_Hot_DownPer2 = "R_DownPer2";

	/**
	 * Market codes are the bytes 1 and 2.
	 */
	final static public byte MARKET_TWSE = 1;
	final static public byte MARKET_OTC = 2;

	/**
	 * This group reuses numbers from the status group above: NORMAL and CLOSE are both 0, and
	 * SIMMATCH and PREOPEN are both 1. A status byte must therefore be read against one group or
	 * the other. Within this group, bit 0x01 is set in every SIMMATCH value and bit 0x04 in both
	 * STOP values: SIMMATCH_STOP 0x05 = 0x01 | 0x04, and NOT_DELETE 0x03 = 0x01 | 0x02.
	 */
	static final public byte  STATUS_NORMAL=0x00;
	static final public byte  STATUS_SIMMATCH=0x01;
	static final public byte  STATUS_SIMMATCH_NOT_DELETE=0x03;
	static final public byte  STATUS_SIMMATCH_STOP=0x05;
	static final public byte  STATUS_NORMAL_STOP=0x04;
}
