package com.weltero.android;

public class MessageCommands {
	/**
	 * Every code in this class is distinct, and case matters: "U" and "L" are upper-case. Codes
	 * are one character, or two characters starting with a digit. Keep any new code distinct from
	 * all listed ones. The fields are not final, so assigning one elsewhere changes that code for
	 * every user of the field.
	 */
	public static String LOGIN = "L",// 登入
	SWITCH_PORTFOLIO ="0",// 取得一個CHANNEL LIST，同時啟動報價。
	LIST_PORTFOLIO = "4",// 列出該User可以看的所有懶人組合名稱
	ECHO = "8",// heart beat
	SUBSCRIBE_REGISTERED_CHANNELS_COMMAN="b",//subscribe to the channels which are in the registered list. ex:b\n^c\n@0xFOFO\n 
	GET_USER_SUBSCRIBED_SNAPSHOT ="c" ,//Get the current quotes of the subscribed channels. ex:1 List name	
	GET_FINANCIAL_ARTICLE_COMMAND="f",//ex: f\r@s:0xgreen/yahoo\r@n:Yahoo\r 依單一FI,取得 QUOTE
	GET_FINANCIAL_ARTICLES_COMMAND="a",//ex: a\r F\rFIL1\rFIL4\rFIL7\r 依LIST的代號取得 QUOTE
	GET_RANGE_DATA_COMMAND1 ="2b",//@kcus=^d20091205\r +@kcus=^d20091206
	GET_THREE_COMM_OVER_BS_COMMAND = "1u",//三大法人 買賣超
	GET_CREDIT_STOCK_REMAIN_COMMAND="1v",//信用 交易
	GET_THREE_COMM_OVER_BS_TOP_THIRTY_COMMAND="1w",//三大法人 買賣超前三十名:
	GET_TRADE_DATA_COMMAND="0a",//公司大盤 技術自訂資料
	
	GET_OHLC_CHART_DATA_COMMAND4="1i",//1i\n_c:1m\r_y:2009/12/01\r		_s:
	GET_WEEKLY_OHLC_CHART_DATA ="1j",
	GET_MONTHLY_OHLC_CHART_DATA ="1k",
	GET_FIVE_MINUTE_OHLC_CHART_DATA = "1l",
	GET_FIFTEEN_MINUTE_OHLC_CHART_DATA = "1m",
	GET_THIRTY_MINUTE_OHLC_CHART_DATA = "1n",
	GET_HOURLY_OHLC_CHART_DATA = "1g",
	
	SWITCH_TO_FIXED_PORTFOLIO_COMMAND = "0x",// 切換到已知的 LIST (所有的再這LIST是固定的)
	SWITCH_TO_OPTIONS_PORTFOLIO_COMMAND = "0g",// 切換到指定的OPTION LIST
	GET_OPTIONS_MATURITY_DATES_COMMAND = "v",// 取得所有OPTION LIST 月份資料
	UNREGISTER_SUBSCRIPTION = "t",// unsubscribe the channelContract in the current channel list
	UNSUBSCRIBE = "U",// end the channel list
	GET_FINANCIAL_INSTRUMENT_CATEGORIES = "i",// list all the categories
	GET_FINANCIAL_ARTICLES_BY_FINANCIAL_INSTRUMENT = "w",//ex: w\r0,0,23,F64,QTE,CMP,BPL:X 
	GET_PRICE_VOLUME_DATA = "0p",//get traded data according to time period
	GET_STOCK_TREND_DIAGNOSIS = "1q",//get the latest 30 days of tech analysis
	GET_STOCK_FINANCE_DIAGNOSIS = "1r",//get the financial summary info (FM120)
	GET_CORPORATE_INFO_DATA = "1a",//get the corporate info (公司簡介, 法人說明會, 除權除息, 鉅額交易, 股東會
	GET_CORPORATE_TRADE_DATA = "0q",//公司大盤 ,get trade data
	GET_CORPORATE_MONTH_EARNING = "1b",//get latest 12 month earning
	GET_CORPORATE_DIVIDEND_APPORTION = "1c",// 個股盤後除權參考
	GET_MARGIN_TRANSACTION = "1t",//取得當日融資融券交易量
	GET_FINANCIAL_INSTRUMENTS =  "j",// GET instruments (for Exchange)
	REGISTER_SUBSCRIPTION = "r",// subscribe the channelContract to the current channel list ex: r\r@s:0x1\r@n:sym\r@k:sym
	SUBSCRIBE_QUICK_VIEW_PRODUCT_AND_GET_SNAPSHOT = "0i",//subscribe the quickview products
	UNSUBSCRIBE_QUICK_VIEW_PRODUCT = "0j",//unsubscribe quickview end sMessage	
	GET_URL  = "h",
	GET_SUBSCRIPTION_EXPIRED_DATE = "0u",
	MOVE_SUBSCRIPTION_COMMAND = "m",//move symbol to certain row no
	QUERY_FINANCIAL_INSTRUMENTS = "q";
}
