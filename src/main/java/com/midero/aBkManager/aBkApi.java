/*
 * Static facade that routes client calls to one shared aBkManager and to aSQLBkApi. Initialize
 * creates the manager and starts aSQLBkApi once. UnInitialize tears both down, after which
 * Initialize may run again. Each manager-backed method checks g_manager first; when it is null,
 * the method returns a neutral default (empty string, null, false or 0) or does nothing, so a call
 * made before setup does not dereference null. The SQL_ methods, GetSectionTime, GetCommodityID
 * and GetContractMonth skip that check and call their helpers directly, while the formatting
 * helpers turn ItemUnit values into display text from attribute bits and decimal counts.
 */
package com.midero.aBkManager;

import com.midero.aBkManager.dataobj.BrokerObject;
import com.midero.aBkManager.dataobj.ItemUnit;
import com.midero.aBkManager.dataobj.MarketStatusObj;
import com.midero.aBkManager.dataobj.ServiceSectionTime;
import com.midero.aBkManager.dataobj.SymbolData;
import com.midero.aBkManager.market.JPriceData;
import com.midero.aBkManager.request.BaseInfo;
import com.midero.aBkManager.request.NotifyItem;
import com.midero.aBkManager.symbol.BasicANData;
import com.midero.aBkManager.symbol.DividendData;
import com.midero.aBkManager.symbol.FullTickData;
import com.midero.aBkManager.symbol.Headline;
import com.midero.aBkManager.symbol.HeadlineTable;
import com.midero.aBkManager.symbol.HistoryData;
import com.midero.aBkManager.symbol.MemoryData;
import com.midero.aBkManager.symbol.MinData;
import com.midero.aBkManager.symbol.Symbol;
import com.midero.aBkManager.symbol.TickData;
import com.midero.aSQLBkManager.SRecordset;
import com.midero.aSQLBkManager.aSQLBkApi;

import java.util.ArrayList;

public class aBkApi
{
	 /**
	  * The single shared manager. Null means not yet initialized or already uninitialized, and
	  * every manager-backed wrapper below tests it before use.
	  */
	 private static aBkManager g_manager = null;
	
	 /**
	  * Only a call made while g_manager is null builds and initializes the manager and then starts
	  * aSQLBkApi. Repeated calls keep the existing manager and ignore their arguments. The result
	  * is true in every case, so it does not report whether Init succeeded.
	  */
	 public static boolean Initialize(String strUserID, int iBrokerFunctionID, int iProductID)
	 {
		if( g_manager == null )
		{
			g_manager = new aBkManager();
			g_manager.Init(strUserID, iBrokerFunctionID, iProductID);
			aSQLBkApi.Initialize();
		}
		return true;
	 }
	 /**
	  * The identity getters return an empty string, not null, when no manager exists.
	  */
	 public static String  sGetBrokerFunctionID()
	 {
		 return g_manager != null? g_manager.sGetBrokerFunctionID():"";
	 }
	 public static String sGetProductID()
	 {
		 return g_manager != null? g_manager.sGetProductID():"";
	 }
	 public static String sGetLoginUserId()
	 {
		 return g_manager != null? g_manager.sGetLoginUserId():"";
	 }
	 /**
	  * Returns null when no manager exists.
	  */
	 public static ArrayList<String> oGetRegSymbol(byte byServiceID)
	 {
		 return g_manager != null? g_manager.oGetRegSymbol(byServiceID):null;
	 }

	 /**
	  * The manager is shut down and cleared before aSQLBkApi is torn down, and clearing g_manager
	  * lets a later Initialize build a fresh manager. A second call with g_manager already null
	  * does nothing, including the SQL teardown.
	  */
	 public static void UnInitialize() 
	 {
		 if( g_manager != null )
		 {
			 g_manager.UnInit();
			 g_manager = null;
			 aSQLBkApi.UnInitialize();
		 }
	 }

	 public static void SetConnectSite(int iSite)
	 {
		 if( g_manager != null )
		 {
			 g_manager.SetConnectSite(iSite);
		 }
	 }

	public static void SetDelayService(Byte byServiceID)
	 {
		 if( g_manager != null )
		 {
			 g_manager.SetDelayService(byServiceID);
		 }
	 }

	 /**
	  * Gives false instead of failing when no manager exists, so false can mean either
	  * disconnected or never initialized. ConnectStatus likewise reports 0 in that case.
	  */
	 public static boolean IsConnected() 
	 {
		 return g_manager != null? g_manager.IsConnected() : false;
	 }

	 public static int ConnectStatus() 
	 {
		 return g_manager != null? g_manager.ConnectStatus() : 0;
	 }	

	 public static boolean Reconnect() 
	 {
		 return g_manager != null? g_manager.Reconnect() : false;
	 }

	 public static void DisConnect() 
	 {
		 if( g_manager != null )
		 {
			 g_manager.DisConnect();
		 }
	 }		

	 public static String GetRealID(byte byServiceID, String strSymID)
	 {
		 return g_manager != null? g_manager.GetRealID(byServiceID, strSymID): null;
	 }

	 public static boolean RegSymbol(byte byServiceID, String strSymID)
	 {
		 return g_manager != null? g_manager.RegSymbol(byServiceID, strSymID): false;
	 }

	 public static boolean UnRegSymbol(byte byServiceID, String strSymID)
	 {
		 return g_manager != null? g_manager.UnRegSymbol(byServiceID, strSymID): false;
	 }

	 public static int GetRegCount(byte byServiceID, String strSymID) 
	 {
		 return g_manager != null? g_manager.GetRegCount(byServiceID, strSymID): 0;
	 }

	 public static BaseInfo GetInfo() 
	 {
		 return g_manager != null? g_manager.GetInfo(): null;
	 }

	 /**
	  * As with the other getters here, null can mean either that no manager exists or that the
	  * manager returned null.
	  */
	 public static MemoryData GetData(byte byService, String strSymID) 
	 {
		 return g_manager != null? g_manager.GetData(byService, strSymID) : null;
	 }
	 public static JPriceData GetJPriceData(byte byService , String strSymID)
	 {
		 return g_manager != null? g_manager.GetJPriceData(byService) : null;
	 }

	 public static TickData GetTick(byte byService, String strSymID) 
	 {
		 return g_manager != null? g_manager.GetTick(byService, strSymID) : null;
	 }

	 public static MinData GetMin(byte byService, String strSymID) 
	 {
		 return g_manager != null? g_manager.GetMin(byService, strSymID) : null;
	 }
	 public static FullTickData GetFullTick(byte byServiceID, String strSymID)
	 {
		 return g_manager != null? g_manager.GetFullTick(byServiceID, strSymID) : null;
	 }

	 public static HistoryData GetHistory(byte byService, String strSymID, int iHistoryType) 
	 {
		 return g_manager != null? g_manager.GetHistory(byService, strSymID, iHistoryType) : null;
	 }
	 public static BasicANData GetBasicAN(byte byService, String strSymID, int iHistoryType)
	 {
		 return g_manager != null? g_manager.GetBasicAN(byService, strSymID, iHistoryType) : null;
	 }
	 public static DividendData GetDividend(byte byService,String strSymID)
	 {
		 return g_manager != null? g_manager.GetDividend(byService, strSymID) : null;
	 }



	 /**
	  * Returns nothing. The request is forwarded only when a manager exists and is otherwise
	  * dropped without notice.
	  */
	 public static void GetNotifyList(int iClientID) 
	 {
		 if( g_manager != null )
		 {
			 g_manager.GetNotifyList(iClientID);
		 }
	 }

	 public static void UpdateNotifyList(int iClientID, ArrayList<NotifyItem> ItemList) 
	 {
		 if( g_manager != null )
		 {
			 g_manager.UpdateNotifyList(iClientID, ItemList);
		 }
	 }
		 
	 public static BrokerObject[] GetBroker(byte byService, String strSymID)
	 {
		 return g_manager != null? g_manager.GetBroker(byService, strSymID) : null;
	 }

	 public static MarketStatusObj GetMarketStatus(byte byService, String strSymID)
	 {
		 return g_manager != null? g_manager.GetMarketStatus(byService, strSymID) : null;
	 }

	 public static void SymbolKeywordSearch(String strKey)
	 {
		 if( g_manager != null )
		 {
			 g_manager.SymbolKeywordSearch(strKey);
		 }
	 }
	 /**
	  * Same as the one-argument form, but also forwards byServiceArray.
	  */
	 public static void SymbolKeywordSearch(String strKey , byte[] byServiceArray)
	 {
		 if( g_manager != null )
		 {
			 g_manager.SymbolKeywordSearch(strKey, byServiceArray);
		 }		 
	 }

	 public static void SymbolCateSearch(String strKey)
	 {
		 if( g_manager != null )
		 {
			 g_manager.SymbolCateSearch(strKey);
		 }
	 }
	 
	 /**
	  * Works without Initialize. Symbol.CommodityID derives the commodity id from the service and
	  * symbol, and then both ids go to the SectionTimeManager singleton.
	  */
	 public static ServiceSectionTime GetSectionTime(byte byServiceID , String strSymbolID)
	 {
		final String strCommodityID = Symbol.CommodityID(byServiceID ,strSymbolID);
		return SectionTimeManager.getInstance().GetSectionTime(byServiceID ,strCommodityID ,strSymbolID);
	 }

	 /**
	  * Null data yields null. Otherwise the item at iNo is formatted by the ItemUnit overload, and
	  * an iNo outside m_itemData throws ArrayIndexOutOfBoundsException.
	  */
	 public static String TrabsDataToString(SymbolData data , int iNo)
	 {
		 return data != null? TrabsDataToString(data.m_itemData[iNo]): null;
	 }
	 

    public static String TrabsDataToString(ItemUnit item){
        // A null item keeps this default "-", the same text an invalid item gets.
        String strRet = "-";
        if( item != null )
        {
            if( item.m_bIsValid )		
            {
                if((item.m_iAttr & 0x0004)==1)//時間
                {
                    int iValue= (int) item.m_dValue;
                    strRet = String.format("%02i:%02i:%02i",iValue/10000,iValue / 100%100, iValue%100);
                }
                else if((item.m_iAttr & 0x0001)==1)//百分比
                {
                    // The value is scaled by 100 before the test, and anything within half a
                    // hundredth of zero prints as "0.00%". For example, 0.00004 scales to 0.004
                    // and lands here.
                    if ((item.m_dValue*100)<0.005 && (item.m_dValue*100)>-0.005)
                    {
                        strRet ="0.00%";
                    }else{
                        strRet = "";
                        // A decimal count of 99 passes the text through changeFloat, and any other
                        // count leaves the empty string.
                        if ( 99 == item.m_byDecimal ){
                            strRet = changeFloat(strRet);
                        }
                    }
                }else if ((item.m_iAttr&0x0100)==1){
                    strRet =  null;
                }
                else 
                {
                    strRet = "";
                }
            }
            else
            {
                strRet="-";
            }
            
        }

        return strRet;
    }
	 

    /**
     * When the date-and-time bit applies, iType selects what to print: 0 for both parts, 1 for the
     * date only and 2 for the time only. Any other iType leaves the empty string.
     */
    public static String TrabsDateTimeToString(ItemUnit item , int iType){
        String strRet = "";

        if((item.m_iAttr & 0x0080) == 1)//日期+時間
        {
            if( iType == 0 ){
                // m_dValue packs the date in the digits above the last six and the time in the
                // last six, so division by 1000000 and the remainder split the two.
                int iValue1= (int) (item.m_dValue/1000000);
                int iValue2= (int) (item.m_dValue%1000000);
                strRet = String.format("04i/%02i/%02i %02i:%02i:%02i",iValue1/10000,iValue1 / 100%100, iValue1%100,iValue2/10000,iValue2 / 100%100, iValue2%100);
            }else if( iType == 1 ){
                int iValue1= (int) (item.m_dValue/1000000);
                strRet = String.format("%04i/%02i/%02i",iValue1/10000,iValue1 / 100%100, iValue1%100);
            }else if( iType == 2 ){
                int iValue2= (int) (item.m_dValue%1000000);
                strRet = String.format("%02i:%02i:%02i",iValue2/10000,iValue2 / 100%100, iValue2%100);
            }
        }
        else if((item.m_iAttr & 0x0040) ==1)//日期
        {
            int iValue= (int) item.m_dValue;
            strRet = String.format("%04i/%02i/%02i",iValue/10000,iValue / 100%100, iValue%100);
        }
        else if((item.m_iAttr & 0x0004)==1)//時間
        {
            int iValue= (int) item.m_dValue;
            strRet = String.format("%02i:%02i:%02i",iValue/10000,iValue / 100%100, iValue%100);
        }

        return strRet;
    }
	 

	 /**
	  * The decision rests on the "#" prefix of the id alone, and a null id counts as not an index.
	  */
	 public static boolean IsIndexSymbol(byte byService, String strSymID) 
	 {
		return strSymID != null ? strSymID.startsWith("#") : false;
	 }
	 /**
	  * Delegates to Symbol without consulting the manager, so this and GetContractMonth work
	  * before Initialize.
	  */
	 public static String GetCommodityID(byte byServiceID , String strSymbolID)
	 {
		 return Symbol.CommodityID(byServiceID,strSymbolID);
	 }
	public static String GetContractMonth(byte byServiceID, String strSymbolID)
	{
		return Symbol.GetContractMonth(byServiceID, strSymbolID);
	}
	private static String changeFloat(String stringFloat){
		return "";
	}

	/**
	 * The info is handed to the manager's AddInfo. Before Initialize or after UnInitialize it is
	 * discarded.
	 */
	public static void AddMessageQueue(BaseInfo info) {
		if(g_manager != null) {
			g_manager.AddInfo(info);		
		}
	}		
	
	/**
	 * The SQL_ wrappers call aSQLBkApi directly without checking g_manager, and aSQLBkApi is
	 * started by Initialize.
	 */
	public static void SQL_ResetState(){	
		aSQLBkApi.ResetState();
	}
	 
	public static String[] SQL_GetRecordsetItem(byte byType){
		return aSQLBkApi.GetRecordsetItem(byType);
	}
	 
	/**
	 * Each query fills the supplied Recordset for the given range or date and passes back the
	 * helper's boolean unchanged.
	 */
	public static boolean SQL_GetPublicBuy(SRecordset Recordset ,long lBeginDate, long lEndDate){
		return aSQLBkApi.GetPublicBuy(Recordset, lBeginDate, lEndDate);
	}
	 
	public static boolean SQL_GetIPO(SRecordset Recordset ,long lBeginDate, long lEndDate){
		return aSQLBkApi.GetIPO(Recordset, lBeginDate, lEndDate);
	} 
	public static boolean SQL_GetSaleMonthRange(SRecordset Recordset, byte byServieID, String strSymbolID, long lBeginDate, long lEndDate){
		return aSQLBkApi.GetSaleMonthRange(Recordset, byServieID, strSymbolID, lBeginDate, lEndDate);
	} 
	public static boolean SQL_GetCalendar(SRecordset Recordset, byte byServieID, String strSymbolID, long lBeginDate, long lEndDate){
		return aSQLBkApi.GetCalendar(Recordset, byServieID, strSymbolID, lBeginDate, lEndDate);
	} 
	public static boolean SQL_GetDividend(SRecordset Recordset, byte byServieID, String strSymbolID, long lDate){
		return aSQLBkApi.GetDividend(Recordset, byServieID, strSymbolID, lDate);
	} 
	public static boolean SQL_GetIncreaseStock(SRecordset Recordset, byte byServieID, String strSymbolID, long lDate){
		return aSQLBkApi.GetIncreaseStock(Recordset, byServieID, strSymbolID, lDate);
	} 
	public static boolean SQL_GetDrtCmpSet(SRecordset Recordset, byte byServieID, String strSymbolID, long lDate){
		return aSQLBkApi.GetDrtCmpSet(Recordset, byServieID, strSymbolID, lDate);
	} 
	public static boolean SQL_GetInvestorConference(SRecordset Recordset, byte byServieID, String strSymbolID, byte byType, long lDate){
		return aSQLBkApi.GetInvestorConference(Recordset, byServieID, strSymbolID, byType, lDate);
	} 
	public static boolean SQL_GetCompanyMeeting(SRecordset Recordset, byte byServieID, String strSymbolID, long lDate){
		return aSQLBkApi.GetCompanyMeeting(Recordset, byServieID, strSymbolID, lDate);
	} 
	public static boolean SQL_GetStockBuyBack(SRecordset Recordset, byte byServieID, String strSymbolID, long lDate){
		return aSQLBkApi.GetStockBuyBack(Recordset, byServieID, strSymbolID, lDate);
	} 
	
	//---------------------------------------------------
	//                     新聞                           
	//---------------------------------------------------
	public static void GetHeadlineTableSearch(String strKey){
		// News requests follow the same rule as the other void wrappers: they are forwarded only
		// when a manager exists.
		if( g_manager != null )
		{
			g_manager.GetHeadlineTableSearch(strKey);
		}
	}
	public static void GetHeadline(ArrayList<HeadlineTable> htArray){
		if( g_manager != null )
		{
			g_manager.GetHeadline(htArray);
		}
	}
	public static void GetStory(Headline hl){
		if( g_manager != null )
		{
			g_manager.GetStory(hl);	
		}				
	}

	/**
	 * Attribute bits are tested in priority order. 0x0100 returns the stored text, and 0x0040
	 * formats the value as a date. Failing both, a positive decimal count fixes the fraction
	 * digits, and otherwise the value is truncated to an integer. An invalid item gives "-".
	 */
	public static String TransDataString(ItemUnit it){
		String strRet;
		if (it.m_bIsValid)
		{
			if ((it.m_iAttr & 0x0100) != 0) {
				strRet = it.m_strData;
			}
			else if ( (it.m_iAttr & 0x0040) != 0) {
				int iTemp = (int) it.m_dValue;
				// The integer holds three digit groups. Division by 10000 takes the leading group,
				// /100%100 the middle two digits and %100 the last two, each printed zero-padded.
				strRet = String.format("%04d/%02d/%02d", iTemp / 10000, iTemp / 100 % 100, iTemp % 100);
			}
			else if ( it.m_byDecimal > 0 ) {
				// The doubled percent sign escapes a literal %, so a decimal count of 2 builds
				// "%.02f", and 3.14159 then prints as "3.14".
				String strFormatString = String.format("%%.0%df", it.m_byDecimal);
				strRet = String.format(strFormatString, it.m_dValue);
			}
			else {
				// The cast truncates toward zero, so 12.9 prints as "12" and -12.9 as "-12".
				strRet = String.format("%d", (int) it.m_dValue);
			}
		}else{
			strRet = "-";
		}
		return strRet;
	}
}
