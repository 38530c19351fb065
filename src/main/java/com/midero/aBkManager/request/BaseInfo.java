/*
 * Base type for every request and reply record: an integer type tag taken from the INFO_
 * constants, plus the service, symbol and status fields that all messages share. Subclasses add
 * their own payload fields and set the tag by passing it to this constructor.
 */
package com.midero.aBkManager.request;

public class BaseInfo
{
	/**
	 * Type tags stored in m_iInfoType. They run from 0 to 45, with 25 unused, and INFO_MAX is one
	 * past the highest.
	 */
	public static final int INFO_NEWMEMORY						= 0;//新報價 
	public static final int INFO_NEWTICK						= 1;//新Tick 
	public static final int INFO_NEWMIN							= 2;//新分籌 
	public static final int INFO_MARKETSTATUS					= 3;//盤中狀態 

	/**
	 * Most tags come in pairs: a _REQUEST tag for the outgoing query and a matching _RECOVERY tag
	 * for the data that comes back.
	 */
	public static final int INFO_MEMORY_REQUEST					= 4;//取報價.Memory 
	public static final int INFO_MEMORY_RECOVERY				= 5;//還原報價.Memory 
	public static final int INFO_DELAY_MEMORY_REQUEST			= 6;//取延遲報價.Memory 

	public static final int INFO_TICK_REQUEST					= 7;//取 Tick 
	public static final int INFO_TICK_RECOVERY					= 8;//還原 Tick 

	public static final int INFO_SYMBOL_KEYWORD_REQUEST			= 9;//取得商品 
	public static final int INFO_SYMBOL_KEYWORD_RECOVERY		= 10;//還原取得商品 

	public static final int INFO_MIN_REQUEST					= 11;//取得分鐘線 
	public static final int INFO_MIN_RECOVERY					= 12;//還原取得分鐘線 

	public static final int INFO_HISTORY_REQUEST				= 13;//取歷史報價 
	public static final int INFO_HISTORY_RECOVERY				= 14;//還原歷史報價  

	public static final int INFO_SYMBOL_CATE_REQUEST			= 15;//取得 Category 
	public static final int INFO_SYMBOL_HOTRANK_REQUEST 		= 16;//取得 Hot Rank 
	public static final int INFO_SYMBOL_CATE_RECOVERY			= 17;//還原取得 Category 

	public static final int INFO_SYMBOL_HOTRANK_SYMBOL_REQUEST	= 18;//取得 Hot Rank  Symbol Name 

	public static final int INFO_SYMBOL_SECTIONTIME_REQUEST		= 19;//取得Symbol交易時間 
	public static final int INFO_SYMBOL_SECTIONTIME_RECOVERY	= 20;//還原Symbol交易時間 

	public static final int INFO_SQL_REQUEST					= 21;//查詢Symbol靜態資料 
	public static final int INFO_SQL_RECOVERY					= 22;//還原查詢Symbol靜態資料 

	public static final int INFO_LOGIN_RESPONSE					= 23;//Login回應

	public static final int INFO_ALIVE_REQUEST					= 24;//Alive_Request 
	/**
	 * 25 is skipped, so code that walks every value below INFO_MAX must not assume each one has a
	 * name.
	 */
	public static final int INFO_ALIVE_RESPONSE					= 26;//Alive_Response 

	public static final int INFO_PUSH_ALIVE						= 27;

	////////////////////////////////////////////////////////////////////////////////// 
	// 新聞 
	//////////////////////////////////////////////////////////////////////////////// 
	public static final int INFO_NEWS_HEADLINETABLE_SEACH_REQUEST	= 28;//搜尋 headline table Request 
	public static final int INFO_NEWS_HEADLINETABLE_RECOVERY   	= 29;//搜尋 headline table Recovery 

	public static final int INFO_NEWS_HEADLINE_REQUEST	        	= 30; //要求 headline list 
	public static final int INFO_NEWS_HEADLINE_RECOVERY	       		= 31;//headline list 回應 

	public static final int INFO_NEWS_STORY_REQUEST					= 32;//要求 News Story 
	public static final int INFO_NEWS_STORY_RECOVERY				= 33;//News Story 回應 

	public static final int INFO_BASICAN_REQUEST				= 34;	//基本資料request
	public static final int INFO_BASICAN_RECOVERY				= 35;	//基本資料recovery

	public static final int INFO_FULLTICK_TRADEDATE_REQUEST		= 36;   //FullTick請求
	public static final int INFO_FULLTICK_TRADEDATE_RECOVERY	= 37;	//FullTick回應

	public static final int INFO_DIVIDEND_REQUEST				= 38;	//股號配息
	public static final int INFO_DIVIDEND_RECOVERY				= 39;	//股號配息

	public static final int INFO_NOTIFYLIST_REQUEST				= 40;	//通知列表
	public static final int INFO_NOTIFYLIST_RECOVERY			= 41;	//通知列表

	public static final int INFO_NOTIFYLIST_UPDATE_REQUEST		= 42;
	public static final int INFO_NOTIFYLIST_UPDATE_RECOVERY		= 43;
	
	public static final int INFO_JPRICE_REQUEST				    = 44;
	public static final int INFO_JPRICE_RECOVERY				= 45;
	
	//////////////////////////////////////////////////////////////////////////////// 


	public static final int INFO_MAX							= 46;

	/**
	 * Set only by the constructor from the subclass's argument, and not checked against INFO_MAX.
	 */
	public int m_iInfoType = 0;
	/**
	 * A raw signed byte, so service numbers above 127 read as negative unless masked with 0xFF.
	 */
	public byte m_byServiceID = 0;
	public String m_strSymbolID = null;
	public boolean m_bIsGot = false;
	
	public byte[] m_byServiceArray = null;
	
	public BaseInfo( int iType )
	{
		m_iInfoType = iType;
	}
}
