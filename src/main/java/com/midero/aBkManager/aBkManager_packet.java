/*
 * Decodes binary quote, login, news, notification and time packets into request-info objects, lets
 * the Market for each service ID apply them, and queues the results through IaBkManager.AddInfo.
 * TransferData picks a handler from the packet's first byte, and the sub-dispatchers usually pick
 * again from byte 2. Each handler walks the bytes with a running index, fills a BaseInfo subclass,
 * often erases the matching pending timeout, and queues the info when the market accepts it. Tick
 * and history replies may span several packets, so their partial state lives in instance fields
 * between calls and assumes the batches of one reply arrive back to back. Hot-rank results wait in
 * a map until a follow-up name reply with the same group key arrives.
 */
package com.midero.aBkManager;

import android.annotation.SuppressLint;
import android.text.format.Time;
import android.util.Log;

import com.midero.aBkManager.X1Format.X1Format;
import com.midero.aBkManager.X1Format.X1UsableFlag;
import com.midero.aBkManager.dataobj.ItemUnit;
import com.midero.aBkManager.dataobj.MarketStatusObj;
import com.midero.aBkManager.dataobj.ServiceSectionTime;
import com.midero.aBkManager.dataobj.SymbolObj;
import com.midero.aBkManager.market.JPriceGroup;
import com.midero.aBkManager.market.Market;
import com.midero.aBkManager.market.MarketManager;
import com.midero.aBkManager.request.AliveInfo;
import com.midero.aBkManager.request.BaseInfo;
import com.midero.aBkManager.request.JPriceInfo;
import com.midero.aBkManager.request.LoginInfo;
import com.midero.aBkManager.request.MarketStatusInfo;
import com.midero.aBkManager.request.MemoryInfo;
import com.midero.aBkManager.request.MinInfo;
import com.midero.aBkManager.request.NotifyItem;
import com.midero.aBkManager.request.RecoveryBasicANInfo;
import com.midero.aBkManager.request.RecoveryDividendInfo;
import com.midero.aBkManager.request.RecoveryFullTickTradeDateInfo;
import com.midero.aBkManager.request.RecoveryHeadlineInfo;
import com.midero.aBkManager.request.RecoveryHeadlineTableInfo;
import com.midero.aBkManager.request.RecoveryHistoryInfo;
import com.midero.aBkManager.request.RecoveryMinInfo;
import com.midero.aBkManager.request.RecoveryNotifyListInfo;
import com.midero.aBkManager.request.RecoveryStoryInfo;
import com.midero.aBkManager.request.RecoverySymbolCateInfo;
import com.midero.aBkManager.request.RecoverySymbolKeywordInfo;
import com.midero.aBkManager.request.RecoveryTickInfo;
import com.midero.aBkManager.request.RequestHotRankSymbolNameRequest;
import com.midero.aBkManager.request.RequestQueue;
import com.midero.aBkManager.request.TickInfo;
import com.midero.aBkManager.request.TimeoutObj;
import com.midero.aBkManager.symbol.Headline;
import com.midero.aBkManager.symbol.HeadlineTable;
import com.midero.aBkManager.symbol.Symbol;
import com.midero.aSQLBkManager.aSQLBkApi;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.TimeZone;

public class aBkManager_packet {

	/**
	 * Receiver of every decoded info and of broker info; set once by the constructor.
	 */
	private IaBkManager m_IaBkManager = null;
	/**
	 * Batch byte of the tick reply in progress, read signed from the packet; -1 means no reply is
	 * being collected.
	 */
	private int m_iTickBkSeq = -1;
	/**
	 * Buffer created when a tick reply starts with batch byte 0x7f and dropped after the final
	 * batch is parsed.
	 */
	private byte[] m_byTickData = null;
	/**
	 * Batch byte of the history reply in progress, read unsigned: the low seven bits are the batch
	 * number and bit 0x80 marks the last batch; -1 when idle.
	 */
	private int m_iHistoryBkSeq = -1;
	/**
	 * Bytes of all history batches joined in arrival order; grown as batches come in and parsed
	 * only when the last one arrives.
	 */
	private byte[] m_byHistoryData = null;
	/**
	 * Write position in m_byHistoryData, which is also the number of history bytes collected so
	 * far.
	 */
	private int m_iHistoryOffset = 0;
	/**
	 * Total history size announced by the first batch; a batch that would take m_iHistoryOffset
	 * past it aborts the whole reply.
	 */
	private int m_iHistoryTotalSize = 0;
	/**
	 * Last group key given to a hot-rank name request; it cycles 1 to 99 and then 0, so it never
	 * reaches 0xfe or 0xff, the two keys that the multi-symbol reply reserves for other content.
	 */
	private int m_iHotRankGroupKey = 0;
	/**
	 * Hot-rank results waiting for their symbol names, keyed by group key; an entry is removed
	 * when its name reply arrives.
	 */
	@SuppressLint("UseSparseArrays")
	private HashMap<Integer, BaseInfo> m_mapHotRankInfo = new HashMap<Integer, BaseInfo>();

	/**
	 * Stores the queue that receives decoded infos and starts with an empty hot-rank map.
	 */
	public aBkManager_packet(IaBkManager infoQueue) { 
		m_IaBkManager = infoQueue;
		if ( m_mapHotRankInfo != null ) {
	    	m_mapHotRankInfo.clear();
			m_mapHotRankInfo = null;
		}
		m_mapHotRankInfo = new HashMap<Integer, BaseInfo>();
	}
	
	/**
	 * Entry point for one received packet of iLen bytes. Returns the handler's result, or false
	 * when byte 0 matches no case. Handlers read with unchecked indexes, so a truncated packet
	 * ends in IndexOutOfBoundsException, which also covers array and string index errors; that, a
	 * negative array size from a bad count, or a division by zero is caught here and reported as
	 * false. Other runtime exceptions are not caught and reach the caller.
	 */
	public boolean TransferData(byte[] byData, int iLen){
		boolean bRet = false;
		try {
			// Byte 0 is a signed byte, which is why each case label is cast to byte before
			// comparing.
			byte packetID = byData[0]; 
			switch( packetID ){
				case (byte)0xe0:
					bRet = ProcessQuote_E0(byData,iLen);
					break;
				case (byte)0xe1:
					bRet = ProcessQuote_E1(byData,iLen);
					break;
				case (byte)0xe2:
					bRet = ProcessQuote_E2(byData,iLen);
					break;
				case (byte)0xe3:
					bRet = ProcessQuote_E3(byData,iLen);
					break;
				case (byte)0xe4:
					bRet = ProcessQuote_E4(byData,iLen);
					break;		
				case (byte)0xeb:
					bRet = ProcessLogin_EB(byData,iLen);
					break;
				case (byte)0xf1:
					bRet = ProcessQuote_F1(byData,iLen);
					break;
				case (byte)0xf3:
					bRet = ProcessQuote_F3(byData,iLen);
					break;
				case (byte)0xf4:
					bRet = ProcessQuote_F4(byData,iLen);
					break;
				case (byte)0xca:
					bRet = ProcessLogin_CA(byData,iLen);
					break;
				case (byte)0xc5:
					bRet = ProcessQuote_C5(byData,iLen);
					break;
				case (byte)0x90:
					bRet = Process_90(byData,iLen);
					break;
			}
		} catch ( IndexOutOfBoundsException e ) {
			e.printStackTrace();
			bRet = false;
		} catch ( NegativeArraySizeException e ) {
			e.printStackTrace();
			bRet = false;
		} catch ( ArithmeticException e ) {
			e.printStackTrace();
			bRet = false;
		}
		
		return bRet;
	}
	
	/**
	 * Byte 2 value 0x00 carries the full item set and 0x8e a partial one; the flag only decides
	 * whether the memory info gets BK use 3.
	 */
	private boolean ProcessQuote_E0( byte byData[] , int iLen )
	{
		boolean bRet = false;

		if ( byData[2] == (byte)0x00 )
		{
			bRet = Process_New_Memory( byData, iLen, true );
		}
		else if ( byData[2] == (byte)0x8e )
		{
			bRet = Process_New_Memory( byData, iLen, false );
		}
		
		return bRet;
	}
	
	private boolean ProcessQuote_E1( byte byData[] , int iLen )
	{
		boolean bRet = false;

		if ( byData[2] == (byte)0xA2 )
		{
			bRet = Process_FullTick_TradeDate_Response(byData, iLen);
		}
		
		return bRet;
	}
	
	private boolean ProcessQuote_E2( byte byData[] , int iLen )
	{
		boolean bRet = false;

		if ( byData[2] == (byte)0x81 )
		{
			bRet = Process_Memory_Response(byData, iLen);
		}
		else if ( byData[2] == (byte)0x85 )
		{
			bRet = Process_MarketStatus_Response(byData, iLen);
		
		}
		else if ( byData[2] == (byte)0x8B )
		{
			bRet = Process_MultiSymbol_Memory_Response(byData, iLen);
		}
		
		return bRet;
	}
	
	private boolean ProcessQuote_E3( byte byData[] , int iLen )
	{
		boolean bRet = false;
		
		if ( byData[2] == (byte)0x81 )
		{
			bRet = Process_DelayMemory_Response(byData, iLen);
		}
		else if ( byData[2] == (byte)0x85 )
		{
			bRet = Process_Dividend_Response( byData, iLen);
		}
		
		return bRet;
	}
	
	/**
	 * SQL replies are decoded by aSQLBkApi; its result is passed straight back to TransferData.
	 */
	private boolean ProcessQuote_E4( byte byData[] , int iLen )
	{
		boolean bRet = false;

		if ( byData[2] == (byte)0x83 )
		{
			bRet = aSQLBkApi.Process_SQL_Response( byData, iLen );
		}
		
		return bRet;
	}
	
	/**
	 * 0x88 and 0x89 share one parser and differ only in the BK use it stores, 0 or 1. Reply 0x8D
	 * is matched but, while the flag below is false, nothing is parsed and false is returned.
	 */
	private boolean ProcessQuote_C5( byte byData[] , int iLen )
	{
		boolean bRet = false;
		
		if ( byData[2] == (byte)0x88 )
		{
			bRet = Process_MarketStatus( byData, iLen, false );
		}
		else if ( byData[2] == (byte)0x89 )
		{
			bRet = Process_MarketStatus( byData, iLen, true );
		}
		else if ( byData[2] == (byte)0x8D )
		{
			// Simulated-match status handling is switched off
			boolean bOpenSimMatch = !true;
			if ( bOpenSimMatch ) {
				bRet = Process_MarketStatus_SimMatch( byData, iLen );
			}
		}
		
		return bRet;
	}
	
	/**
	 * Tick, last tick, BasicAN, minute, hot-rank and history replies share family 0xf1; tick and
	 * history replies may need several packets before anything is queued.
	 */
	private boolean ProcessQuote_F1( byte byData[] , int iLen )
	{
		boolean bRet = false;

		if ( byData[2] == (byte)0x83 )
		{
			bRet = Process_Tick_Response( byData, iLen );
		}
		else if ( byData[2] == (byte)0x85 )
		{
			bRet = Process_LastTick_Response( byData, iLen );
		}
		else if ( byData[2] == (byte)0x88 )
		{
			bRet = Process_BasicANByItem_Response( byData, iLen );
		}
		else if ( byData[2] == (byte)0x8E )
		{
			bRet = Process_Min_Response( byData, iLen );
		}
		else if ( byData[2] == (byte)0x8F )
		{
			bRet = Process_HotRank_Response( byData, iLen );
		}
		else if ( byData[2] == (byte)0x97 )
		{
			bRet = Process_History_Response( byData, iLen );
		}
		return bRet;
	}
	
	private boolean ProcessQuote_F3( byte byData[] , int iLen )
	{
		boolean bRet = false;

		if ( byData[2] == (byte)0x81 )
		{
			bRet = Process_Symbol_Keyword_Response( byData, iLen );
		}
		else if ( byData[2] == (byte)0x82 )
		{
			bRet = Process_Symbol_Cate_Response( byData, iLen );
		}
		else if ( byData[2] == (byte)0x83 )
		{
			bRet = Process_Symbol_JPrice_Response(byData, iLen);
		}
		return bRet;
	}
	
	private boolean ProcessQuote_F4( byte byData[] , int iLen )
	{
		boolean bRet = false;
		
		if ( byData[2] == (byte)0x81 )
		{
			bRet = Process_NotifyList_Response( byData, iLen );
		}
		else if ( byData[2] == (byte)0x82 )
		{
			bRet = Process_NotifyList_Update_Response( byData, iLen );
		}
		return bRet;
	}
	
	/**
	 * Login and keep-alive replies; both hand their info to LoginManager before it is queued.
	 */
	private boolean ProcessLogin_EB( byte byData[] , int iLen )
	{
		boolean bRet = false;
		
		if ( byData[2] == (byte)0x8B )
		{
			bRet = Process_Login_Response( byData, iLen );
		}
		else if ( byData[2] == (byte)0x8C )
		{
			bRet = Process_Alive_Response( byData, iLen );
		}
		
		return bRet;
	}
	
	private boolean ProcessLogin_CA( byte byData[] , int iLen )
	{
		boolean bRet = false;

		if ( byData[2] == (byte)0xC5 )
		{
			bRet = Process_Headline_Response( byData, iLen );
		}
		else if ( byData[2] == (byte)0xC6 )
		{
			bRet = Process_Story_Response( byData, iLen );
		}
		else if ( byData[2] == (byte)0xC7 )
		{
			bRet = Process_HTSearch_Response( byData, iLen );
		}
		
		return bRet;
	}

	/**
	 * Only the time reply is handled; Process_Time checks bytes 1 and 2 again itself.
	 */
	private boolean Process_90( byte byData[], int iLen ) 
	{
		boolean bRet = false;

		if ( byData[2] == (byte)0x9E ) {
			bRet = Process_Time( byData, iLen );
		}
		return bRet;
	}
	
	/**
	 * Reads the trading dates available for one symbol, lets the market store them and queues the
	 * info. An empty symbol ID ends the packet with false; a missing market drops the dates but
	 * still returns true.
	 */
	private boolean Process_FullTick_TradeDate_Response(byte byData[], int iLen) {
		int iInd = 1;
		RecoveryFullTickTradeDateInfo info = new RecoveryFullTickTradeDateInfo( BaseInfo.INFO_FULLTICK_TRADEDATE_RECOVERY );
		info.m_byServiceID = byData[iInd++];
		iInd += 3;
		info.m_strSymbolID = getString(byData, iLen, iInd);
		// The symbol starts at fixed offset 5, so strlen + 1 + 5 points just past its NUL
		// terminator. Most handlers use this same pattern, with the constant equal to the string's
		// start offset.
		iInd = getStrLen(byData, iInd) + 1 + 5;
		
		if(info.m_strSymbolID == null || info.m_strSymbolID.length() == 0) 
			return false;
		// The date count is one unsigned byte, at most 255. Each date is four bytes: a big-endian
		// 16-bit year, then month and day, combined as year*10000 + month*100 + day.
		int strCnt = byData[iInd++] & 0xff;
		info.m_TradeDate = new int[strCnt];
		for(int i = 0; i < strCnt; i++) {
			info.m_TradeDate[i] = (byData[iInd++] & 0xff) * 256;
			info.m_TradeDate[i] += (byData[iInd++] & 0xff);
			info.m_TradeDate[i] *= 10000;
			info.m_TradeDate[i] += (byData[iInd++] & 0xff) * 100;
			info.m_TradeDate[i] += (byData[iInd++] & 0xff);
		}
		
		Market market = MarketManager.getInstance().GetMarket( info.m_byServiceID );
		if ( market != null )
		{
			market.RecoveryFullTickTradeDate(info);
			m_IaBkManager.AddInfo(info);
		}
		return true;
	}
	
	/**
	 * Builds a live memory update for one symbol. bFullItems false marks the info with BK use 3,
	 * which SetNewMemoryToSymbol does not expand into tick and minute updates.
	 */
	private boolean Process_New_Memory(byte byData[], int iLen, boolean bFullItems) {

		int iInd = 1;
		MemoryInfo info = new MemoryInfo( BaseInfo.INFO_NEWMEMORY );
		if ( !bFullItems )
		{
			info.m_iBKUse = 3;
		}
		
		info.m_byServiceID = byData[iInd++]; 
		iInd++;
		info.m_strSymbolID = getString( byData, iLen, iInd );
		// The symbol starts at offset 3, so this points just past its NUL terminator.
		iInd = getStrLen(byData, iInd) + 1 + 3;
		if(info.m_strSymbolID == null || info.m_strSymbolID.length() == 0)
			return false;

		// For the four listed service IDs a trailing F or S is cut off, e.g. a five-character
		// symbol ending in F keeps its first four characters, and the update is filed under the
		// shortened ID.
		if(		( info.m_byServiceID == (byte)0x01 
			||    info.m_byServiceID == (byte)0x09
			||    info.m_byServiceID == (byte)0x06
			||    info.m_byServiceID == (byte)0x6B )
			&& ( info.m_strSymbolID.endsWith("F") || info.m_strSymbolID.endsWith("S") )	)
		{
			int i = info.m_strSymbolID.length() ;
			info.m_strSymbolID  = info.m_strSymbolID.substring( 0, i - 1 );
		}

		// Count of X1-encoded items that follow. Each GetX1Format call returns the bytes it
		// consumed; zero or less stops the loop and keeps what was read so far.
		int iItemLen = byData[iInd++] & 0xff;
		int iRealCnt = 0;
		ArrayList<ItemUnit> arItem = new ArrayList<ItemUnit>();
        ItemUnit itemIndexNewTime = null;


		X1UsableFlag x1Usable = new X1UsableFlag();
		for ( int i = 0 ; i < iItemLen ; i ++ )
		{	
			ItemUnit item = new ItemUnit();
			item.m_iAttr = 0;
			int iTemp = X1Format.GetX1Format(item, byData, iInd, iLen - iInd, x1Usable);
			if( iTemp <= 0 )
				break;
			iInd += iTemp;

			// Item 201 is copied aside whether or not it is usable, so it can stand in for item 32
			// below; being above 102 it is never added itself.
			if ( item.m_iSeq == 201 )
			{	
				itemIndexNewTime = new ItemUnit( item );
			}

			// Only usable items with sequence below 102 are kept, so iRealCnt always equals
			// arItem.size().
			if ( x1Usable.m_bUsable )
			{
				if ( item.m_iSeq < 102 )
				{
					arItem.add(item);
					iRealCnt++;
				}
			}
		}
		
		if ( iRealCnt > 0 )
		{
			// The newer time item replaces the time item in sequence 32
			if ( itemIndexNewTime != null )
			{
				// The first item 32 is replaced by the copy of item 201 renumbered to 32; without
				// an item 32 the copy goes unused.
				for ( int k = 0 ; k < iRealCnt ; k++ )
				{
					if ( arItem.get(k).m_iSeq == 32 )
					{
						itemIndexNewTime.m_iSeq = 32;
						arItem.set(k, itemIndexNewTime);
						break;
					}
				}

			}

			// Nothing is applied when no item survived or no market exists for the service; the
			// method still returns true.
			Market market = MarketManager.getInstance().GetMarket( info.m_byServiceID );
			if ( market != null )
			{

				// When the symbol has a corresponding symbol, the same item list is applied to it
				// first, under its own info with the same BK use.
				String strCorrSymbol = NearSymbolManager.getInstance().GetCorrSymbol( info.m_strSymbolID );
				if ( strCorrSymbol != null )
				{
					MemoryInfo infoCorr = new MemoryInfo( BaseInfo.INFO_NEWMEMORY );
					infoCorr.m_byServiceID = info.m_byServiceID;
					infoCorr.m_strSymbolID = strCorrSymbol;
					if ( !bFullItems )
					{
						infoCorr.m_iBKUse = 3;
					}
					
					if ( market.NewMemory( infoCorr, arItem, iRealCnt) )
						SetNewMemoryToSymbol( infoCorr );
				}
				
				// The info is queued only when the market reports that the update was applied.
				if ( market.NewMemory( info, arItem, iRealCnt) )
					SetNewMemoryToSymbol( info );
			}
		}
		
		return true;
	}
	/**
	 * Queues the memory info, preceded for BK use 1 or 2 by new tick and new minute infos for the
	 * same symbol, so listeners see tick, then minute, then memory. Any other BK use, such as 3
	 * from a partial update, queues only the memory info.
	 */
	private void SetNewMemoryToSymbol( MemoryInfo info )
	{
		if( info.m_iBKUse == 1 
			|| info.m_iBKUse == 2 )
		{
			TickInfo tickInfo = new TickInfo( BaseInfo.INFO_NEWTICK );
			tickInfo.m_byServiceID = info.m_byServiceID;
			tickInfo.m_strSymbolID = info.m_strSymbolID;
			m_IaBkManager.AddInfo( tickInfo );
			
			MinInfo minInfo = new MinInfo( BaseInfo.INFO_NEWMIN );
			minInfo.m_byServiceID = info.m_byServiceID;
			minInfo.m_strSymbolID = info.m_strSymbolID;
			m_IaBkManager.AddInfo( minInfo );      	
		}
		m_IaBkManager.AddInfo( info );
	}
	
		/**
		 * Decodes a memory recovery reply for one symbol; the symbol starts at offset 5 and is
		 * followed by five header bytes. Whenever a market exists its pending timeout is erased,
		 * even if RecoveryMemory rejects the data.
		 */
		private boolean Process_Memory_Response(byte byData[], int iLen) {
			int iInd = 0;
			MemoryInfo info = new MemoryInfo( BaseInfo.INFO_MEMORY_RECOVERY );
			iInd++;
			info.m_byServiceID = byData[iInd++]; 
			iInd++;
			iInd += 1 + 1;
			info.m_strSymbolID = getString(byData, iLen, iInd);
			iInd = getStrLen(byData, iInd) + 1 + 5;
			int iItemLen = byData[iInd++] & 0xff;
			int iRealCnt = 0;
			ArrayList<ItemUnit> arItem = new ArrayList<ItemUnit>();
			X1UsableFlag x1Usable = new X1UsableFlag();
			for ( int i = 0 ; i < iItemLen ; i ++ ) {
				ItemUnit item = new ItemUnit();
				item.m_iAttr = 0;
				int iTemp = X1Format.GetX1Format(item, byData, iInd, iLen - iInd, x1Usable);
				if ( iTemp <= 0 ) {
					System.out.println("Memory response break!");
					break; 
				}
				iInd += iTemp;
				// Same filter as Process_New_Memory: only usable items with sequence below 102 are
				// kept.
				if ( x1Usable.m_bUsable )
				{
					if ( item.m_iSeq < 102 )
					{
						arItem.add(item);
						iRealCnt++;
					}
				}
			}
			Market market = MarketManager.getInstance().GetMarket( info.m_byServiceID );
			if ( market != null )
			{
				TimeoutObj.getInstance().EraseInfo(info);
				if ( market.RecoveryMemory( info, arItem, iRealCnt) )
					m_IaBkManager.AddInfo(info);
			}
			return true;
		}
	
		/**
		 * Decodes a status reply that may hold several entries for one commodity; each entry
		 * becomes its own MarketStatusInfo with BK use 2. An entry is five bytes: the status byte,
		 * then a big-endian year, month and day combined as year*10000 + month*100 + day.
		 */
		private boolean Process_MarketStatus_Response(byte byData[], int iLen) {
			int iInd = 1;
			byte byServiceID = byData[iInd++]; 
			iInd += 1;
			iInd += 1;
			iInd += 1;
			String strCommodityID = getString(byData, iLen, iInd);
			iInd = getStrLen(byData, iInd) + 1 + 5; 
			int iLen4Symbol = byData[iInd++] & 0xff;
			
			int iTradeDate;
			for(int i = 0; i < iLen4Symbol; i++) {
				MarketStatusInfo info = new MarketStatusInfo( BaseInfo.INFO_MARKETSTATUS );
				info.m_byServiceID = byServiceID;
				info.m_strSymbolID = strCommodityID;
				info.m_StatusObj.m_byMarketStatus = byData[iInd++];
				iTradeDate = (byData[iInd++] & 0xff) * 256;
				iTradeDate += (byData[iInd++] & 0xff);
				iTradeDate *= 10000;
				iTradeDate += (byData[iInd++] & 0xff) * 100;
				iTradeDate += (byData[iInd++] & 0xff);
				info.m_StatusObj.m_iTradeDate = iTradeDate;
				info.m_iBKUse = 2;		
				
				Market market = MarketManager.getInstance().GetMarket( byServiceID );
				// The timeout is erased for every entry before the market check, so a reply for an
				// unknown service still clears its pending request.
				TimeoutObj.getInstance().EraseInfo(info);
				if ( market != null )
				{
					// The listener lets the market ask for a symbol's data to be reloaded; see
					// m_symbolClearListener.
					if ( market.SetMarketStatus( info, this.m_symbolClearListener ) )
						m_IaBkManager.AddInfo( info );
				}
			}

			return true;
		}
		
		
	 /**
	  * Called by a market through SetMarketStatus when a symbol's data must be rebuilt; queues
	  * memory, tick and minute recovery infos for that symbol, in that order.
	  */
	 public Market.SymbolClearListener m_symbolClearListener = new Market.SymbolClearListener() {
			
			@Override
			public void onSymbolClearListener_Clear(byte ServiceID, String SymbolID) {

				MemoryInfo memoryInfo = new MemoryInfo( BaseInfo.INFO_MEMORY_RECOVERY );
				memoryInfo.m_byServiceID = ServiceID;
				memoryInfo.m_strSymbolID = SymbolID;
				m_IaBkManager.AddInfo( memoryInfo );
				
				RecoveryTickInfo tickInfo = new RecoveryTickInfo( BaseInfo.INFO_TICK_RECOVERY );
				tickInfo.m_byServiceID = ServiceID;
				tickInfo.m_strSymbolID = SymbolID;
				m_IaBkManager.AddInfo( tickInfo );
				
                RecoveryMinInfo minInfo = new RecoveryMinInfo( BaseInfo.INFO_MIN_RECOVERY );
                minInfo.m_byServiceID = ServiceID;
                minInfo.m_strSymbolID = SymbolID;
                m_IaBkManager.AddInfo( minInfo );
			}
		};

	
		/**
		 * Reads the shared header of a multi-symbol reply and routes on its group key byte. The
		 * result of the chosen sub-handler is returned.
		 */
		private boolean Process_MultiSymbol_Memory_Response(byte byData[], int iLen) {
			int iInd = 1;
			byte byServiceID = byData[iInd++];
			iInd++;
			iInd++;
			// Sets iInd to the header string's length plus its NUL; adding 4 on the next line
			// accounts for the string's start offset, so together they land just past the
			// terminator.
			iInd = getStrLen( byData, iInd ) + 1;
			iInd += 4;
			// Three more header bytes are skipped before the group key.
			iInd++;
			iInd++;
			iInd++;
			int iGroupKey = byData[iInd++] & 0xff;
			boolean bRet = true;
			// 0xff: memory items, 0xfe: section times, otherwise the key of a pending hot-rank request
			if ( iGroupKey == 0xff ) 
			{
				bRet = Process_MultiSymbol_Memory_Response_Common(byData, iInd, iLen, byServiceID);
			} 
			else if ( iGroupKey == 0xfe )
			{
				bRet = Process_MultiSymbol_Memory_Response_SectionTime(byData, iInd, iLen, byServiceID);
			} 
			else
			{
				bRet = Process_MultiSymbol_Memory_Response_SymbolName(byData, iInd, iLen, iGroupKey);
			}
			
			return bRet;
		}

		
		
		
	/**
	 * Handles group key 0xff: a list of symbols, each with its own item block applied as a memory
	 * recovery. A sequence count of zero or less, read as a signed byte, or a zero data count ends
	 * with true and nothing queued. The two-byte entries after the sequence count are skipped, and
	 * the data count is a little-endian 16-bit value.
	 */
	private boolean Process_MultiSymbol_Memory_Response_Common(byte byData[], int iInd, int iLen, byte byServiceID) {

		int iSequenceCount = byData[iInd++];
		if ( iSequenceCount <= 0 )
			return true;
		iInd += (iSequenceCount * 2);
		int iDataCount = (byData[iInd] & 0xff) | ((byData[iInd+1] & 0xff) << 8);
		iInd += 2;
		
		if ( iDataCount <= 0 )
			return true;
		ArrayList<ItemUnit> arItem = new ArrayList<ItemUnit>();
		Market market = MarketManager.getInstance().GetMarket( byServiceID );
		X1UsableFlag x1Usable = new X1UsableFlag();
		for(int i = 0; i < iDataCount; i++) {
			MemoryInfo info = new MemoryInfo( BaseInfo.INFO_MEMORY_RECOVERY );
			info.m_byServiceID = byServiceID;
			info.m_strSymbolID = getString(byData, iLen, iInd);
			iInd += getStrLen(byData, iInd) + 1;
			int iItemLen = byData[iInd++] & 0xff;
			int iRealCnt = 0;
			// One list object is reused and cleared per symbol, so every RecoveryMemory call
			// receives the same list instance with new contents.
			arItem.clear();
			for(int j = 0; j < iItemLen; j++) {
				ItemUnit item = new ItemUnit();
				item.m_iAttr = 0;
				int iTemp = X1Format.GetX1Format(item, byData, iInd, iLen - iInd, x1Usable);
				if ( iTemp <= 0 ) {
					System.out.println("Memory Response break ");
					break; 
				}
				iInd += iTemp;
				if ( x1Usable.m_bUsable )
				{
					if ( item.m_iSeq < 102 )
					{
						iRealCnt++;
						arItem.add(item);
					}
				}
			}
			
			// Without a market the loop still runs and keeps the read position moving, but nothing
			// is applied or queued.
			if ( market != null )
			{
				TimeoutObj.getInstance().EraseInfo(info);
				if ( market.RecoveryMemory( info, arItem, iRealCnt) )
					m_IaBkManager.AddInfo(info);
			}
		}
		
		return true;
	}
	
	/**
	 * Handles group key 0xfe: section times for exactly one symbol; any other data count returns
	 * true unprocessed. The sessions are stored in SectionTimeManager under the commodity ID built
	 * from service and symbol, then a section-time recovery info is queued and its timeout erased.
	 */
	public boolean Process_MultiSymbol_Memory_Response_SectionTime(byte byData[], int iInd, int iLen, byte byServiceID) {
		int iSequenceCount = byData[iInd++];
		if ( iSequenceCount <= 0 )
			return true;
		iInd += ( iSequenceCount * 2 );
		int iDataCount = (byData[iInd] & 0xff) | ((byData[iInd+1] & 0xff) << 8);
		iInd += 2;
		
		if ( iDataCount != 1 )
			return true;
		ArrayList<ItemUnit> arItem = new ArrayList<ItemUnit>();
		int iRealCnt = 0;
		int iValue = 0;
		X1UsableFlag x1Usable = new X1UsableFlag();

		String strSymbolID = getString(byData, iLen, iInd);
		iInd += getStrLen(byData, iInd) + 1;
		int iItemLen = byData[iInd++] & 0xff;
		for(int j = 0; j < iItemLen; j++) {
			ItemUnit item = new ItemUnit();
			item.m_iAttr = 0;
			int iTemp = X1Format.GetX1Format(item, byData, iInd, iLen - iInd, x1Usable);
			if ( iTemp <= 0 ) {
				System.out.println("Memory Response SectionTime Break!");
				
				break; 
			}

			iInd += iTemp;
			if ( x1Usable.m_bUsable )
			{
				// Items come as open/close pairs; a zero pair ends the list
				if ( iRealCnt%2 == 0 )
					iValue = (int)item.m_dValue;
				else if ( ( (int)item.m_dValue ) == 0 && iValue == 0)
				{   
					// Example: items 90000, 113000, 0, 0 give a count of 2 after the first pair;
					// at the zero closing time the count is 3, it steps back to 2 and the loop
					// ends with one session. The zero opening item stays in arItem but lies past
					// the pairs that are read.
					iRealCnt--;
					break;
				}
				iRealCnt++;
				arItem.add(item);
			}
		}
		// An unpaired opening time drops the whole reply without storing or queueing anything.
		if ( iRealCnt%2 != 0 )
			return true;

		int iSessionCount = iRealCnt/2;
		int arOpenTimes[] = new int[ iSessionCount ];
		int arCloseTimes[] = new int[ iSessionCount ];
		for ( int i = 0 ; i < iSessionCount ; i++ )
		{
			// HHMMSS values converted to minutes of the day
			int iOpeningTime = (int)(arItem.get(2*i).m_dValue);

			// Example: 93000 gives 9*60 + 30 = 570 minutes; seconds are discarded.
			arOpenTimes[i] = (iOpeningTime/10000) * 60 + (iOpeningTime/100 % 100);
			int iClosingTime = (int)(arItem.get(2*i+1).m_dValue);

			arCloseTimes[i] = (iClosingTime/10000) * 60 + (iClosingTime/100 % 100);


		}
		
		String strCommodityID = Symbol.CommodityID( byServiceID, strSymbolID); 
		ServiceSectionTime sectionTime = new ServiceSectionTime(iSessionCount, arOpenTimes, arCloseTimes);
		SectionTimeManager.getInstance().SetSectionTime(byServiceID, strCommodityID, sectionTime);
		MemoryInfo info = new MemoryInfo( BaseInfo.INFO_SYMBOL_SECTIONTIME_RECOVERY );
		info.m_strSymbolID = strSymbolID;
		info.m_byServiceID = byServiceID;
		TimeoutObj.getInstance().EraseInfo(info);
		m_IaBkManager.AddInfo( info );

		return true;
	}
	
	
	/**
	 * Handles any other group key as the name reply for a parked hot-rank result. An unknown key
	 * is ignored. A known entry is removed from the map, names are filled in only when the flag
	 * byte is 1 and the reply's count equals the stored list's size, and the result is queued in
	 * every case, with or without names.
	 */
	public boolean Process_MultiSymbol_Memory_Response_SymbolName(
			byte byData[], int iInd, int iLen, int iGroupKey) {
		
		BaseInfo HotRanking = m_mapHotRankInfo.get(iGroupKey);
		if ( HotRanking != null )
		{
			m_mapHotRankInfo.remove(iGroupKey);
			
			RecoverySymbolCateInfo HotRankInfo = (RecoverySymbolCateInfo)HotRanking;
			if ( byData[iInd++] == 1 )
			{
				iInd += 2;
				int iDataCount = (byData[iInd] & 0xff) | (byData[iInd+1] & 0xff00);
				iInd += 2;
				if(HotRankInfo.m_symbolArray.size() == iDataCount) {
					X1UsableFlag x1Usable = new X1UsableFlag();
					for(int i = 0; i < iDataCount; i++) {
						SymbolObj obj = HotRankInfo.m_symbolArray.get(i);
						// Each entry starts with a symbol ID and one more byte, both skipped;
						// entries are matched to stored symbols by position, not by ID.
						iInd += getStrLen(byData, iInd) + 1;
						iInd++;
						
						ItemUnit item = new ItemUnit();
						item.m_iAttr = 0;
						int iTemp = X1Format.GetX1Format(item, byData, iInd, iLen - iInd, x1Usable);
						// A failed item parse leaves that symbol's name unchanged and does not
						// advance the index, so the next entry is read from the same place.
						if ( iTemp > 0 )
						{
							iInd += iTemp;
							obj.m_strSymbolName = item.m_strData;
						}
					}
				}
			}

				
			if ( HotRankInfo != null )
			{
				m_IaBkManager.AddInfo(HotRankInfo);
			}	
		}
		
		return true;
	}
	

	/**
	 * Reports the packet as not handled without reading it.
	 */
	private boolean Process_DelayMemory_Response(byte byData[], int iLen) {
		return false;
	}
	
	/**
	 * Decodes dividend records for one symbol into a map from the key item's integer value to its
	 * value item, then hands the map to the market. iSize is a little-endian 16-bit record count.
	 */
	@SuppressLint({ "UseValueOf", "UseSparseArrays" })
	private boolean Process_Dividend_Response(byte byData[], int iLen) {
				int iInd = 1;
				byte byServiceID = byData[iInd++];
				iInd += 1;
				iInd += 1;
				iInd += 1;
				String strSymbolID = getString( byData, iLen, iInd );
				iInd = getStrLen(byData, iInd) + 1;
				iInd += 5;
				int iSize = byData[iInd++] & 0xff;
				iSize += ( byData[iInd++] & 0xff ) * 256;

				HashMap<Integer, ItemUnit> mapDataMap = new HashMap<Integer, ItemUnit>();
				ItemUnit item1 = null;
				ItemUnit item2 = null;
				X1UsableFlag x1Usable = new X1UsableFlag();
				int iRealCnt = 0;
				int iTemp2 = 0;
				// Each record is a key/value item pair padded to 32 bytes
				do {
						int iTemp = 0;
						// Even counts read a key item and odd counts a value item; since iRealCnt
						// advances only on usable items, an unusable item is overwritten by the
						// next one read into the same slot.
						if( iRealCnt%2 == 0 ) {
							item1 = new ItemUnit();
							item1.m_iAttr = 0;
							iTemp = X1Format.GetX1Format( item1, byData, iInd, iLen-iInd, x1Usable );
						} else {
							item2 = new ItemUnit();
							item2.m_iAttr = 0;
							iTemp = X1Format.GetX1Format( item2, byData, iInd, iLen-iInd, x1Usable );
						}
						if( iTemp <= 0 )
							break;
						iInd += iTemp;
						iTemp2 += iTemp;
						
		        if ( x1Usable.m_bUsable )
						{
							iRealCnt++;
							// After a full pair the index jumps to the end of its 32-byte record:
							// if key and value took 6 and 9 bytes, 17 padding bytes are skipped.
							// The key is truncated to int, so a repeated key replaces the earlier
							// value and the map does not grow.
							if ( iRealCnt%2 == 0)
                            {
                                Integer key = new Integer(((Integer)1).intValue());
                                key = new Integer((int)item1.m_dValue);
                                mapDataMap.put(key, item2);
                                iInd += 32-iTemp2;
                                iTemp2 = 0;
                            }
						}

				} while ( mapDataMap.size() < iSize );
				RecoveryDividendInfo info = new RecoveryDividendInfo( BaseInfo.INFO_DIVIDEND_RECOVERY );
				info.m_byServiceID = byServiceID;
				info.m_strSymbolID = strSymbolID;
				info.m_mapDataMap = mapDataMap;

				Market market = MarketManager.getInstance().GetMarket( info.m_byServiceID );
				if ( market != null )
				{
					if ( market.RecoveryDividend(info) )
						m_IaBkManager.AddInfo(info);
				}	

				return true;
	}
	
	
	/**
	 * Decodes a pushed market status; packets shorter than 7 bytes return false. The date is a
	 * year offset from 1900, a month and a day, giving (year byte + 1900)*10000 + month*100 + day.
	 */
	private boolean Process_MarketStatus(byte byData[], int iLen, boolean bIs89) {
		int iInd = 0;
		if ( iLen < 7 )
			return false;
		MarketStatusInfo info = new MarketStatusInfo( BaseInfo.INFO_MARKETSTATUS );
		if ( bIs89 )
		{
			info.m_iBKUse = 1;		
		}
		else
		{
			info.m_iBKUse = 0;
		}
		
		iInd++;
		info.m_byServiceID = byData[iInd++]; 
		iInd++;
		info.m_StatusObj.m_byMarketStatus = byData[iInd++]; 
		int iTradeDate = ((byData[iInd++] & 0xff) + 1900) * 10000;
		iTradeDate += (byData[iInd++] & 0xff) * 100;
		iTradeDate += (byData[iInd++] & 0xff);
		info.m_StatusObj.m_iTradeDate = iTradeDate;
		// Only the listed service IDs carry a symbol after the date; for any other service the
		// status applies to an empty symbol ID.
		switch( info.m_byServiceID ) {
			case 0x01:
			case 0x09:
			case 0x06:
			case 0x1e:
			case 0x6a:
			case 0x64:
			case 0x6b:
			case 0x63:
			case 0x6d:
				info.m_strSymbolID = getString( byData, iLen, iInd );
				iInd += getStrLen(byData, iInd) + 1;
				iInd += 7;
				break;
			default:
				info.m_strSymbolID = "";
				break;
		}
		Market market = MarketManager.getInstance().GetMarket( info.m_byServiceID );
		if ( market != null )
		{
			if ( market.SetMarketStatus( info, this.m_symbolClearListener )  )
				m_IaBkManager.AddInfo( info );
		}
		return true;
	}
	
	/**
	 * Decodes a simulated-match status with BK use 3. Two attribute bytes become 8-character bit
	 * strings; the status is applied only when, counting from the left, character 4 is 1 and
	 * character 5 is 0, and otherwise false is returned after the symbol is read. The sim-match
	 * flag is the last character of the second string.
	 */
	private boolean Process_MarketStatus_SimMatch(byte byData[], int iLen) {
		int iInd = 0;
		if ( iLen < 7 )
			return false;
		MarketStatusInfo info = new MarketStatusInfo( BaseInfo.INFO_MARKETSTATUS );
		{
			info.m_iBKUse = 3;
		}
		
		iInd++;
		info.m_byServiceID = byData[iInd++]; 
		iInd++;
		String strATTRIBUTE_1 = strHexToBinary( 8, byData[iInd++] );
		if ( strATTRIBUTE_1.length() < 8 )
			return false;

		info.m_StatusObj.m_bySimMatchStatus = byData[iInd++];
		String strATTRIBUTE_2 = strHexToBinary( 8, info.m_StatusObj.m_bySimMatchStatus );
		if ( strATTRIBUTE_2.length() < 8 )
			return false;
		if ( strATTRIBUTE_2.charAt( strATTRIBUTE_2.length()-1 ) == '1' )
			info.m_StatusObj.m_bSimMatch = true;
		else
			info.m_StatusObj.m_bSimMatch = false;
		
		info.m_StatusObj.m_byMarketStatus = byData[iInd++]; 
		int iTradeDate = ((byData[iInd++] & 0xff) + 1900) * 10000;
		iTradeDate += (byData[iInd++] & 0xff) * 100;
		iTradeDate += (byData[iInd++] & 0xff);
		info.m_StatusObj.m_iTradeDate = iTradeDate;
		
		String strSymbolID = "";
		switch( info.m_byServiceID ) {
			case 0x01:
			case 0x09:
			case 0x06:
			case 0x1e:
			case 0x6a:
			case 0x64:
			case 0x6b:
			case 0x63:
			case 0x6d:
				strSymbolID = getString( byData, iLen, iInd );
				iInd += getStrLen(byData, iInd) + 1;
				iInd += 9;
				break;
			default:
				strSymbolID = "";
		}

		if ( strATTRIBUTE_1.charAt( 5 ) == '1' )
			return false;
		else if ( strATTRIBUTE_1.charAt( 4 ) == '1' ) ;
		else
			return false;
		
		info.m_strSymbolID = strSymbolID;
		
		
		{
			Market market = MarketManager.getInstance().GetMarket( info.m_byServiceID );
			if ( market != null )
			{
				if ( market.SetMarketStatus( info, m_symbolClearListener ) ) 
					m_IaBkManager.AddInfo( info );
			}			
		}
		
		return true;

	}
	
	
	/**
	 * Returns the binary digits of the byte widened to int, left-padded with zeros to _iBitCount
	 * characters, e.g. 5 gives 00000101. A negative byte is sign-extended, so its string has 32
	 * characters and gets no padding.
	 */
	private String strHexToBinary( int _iBitCount, byte _byHex ) 
	{
		int iBitCount = _iBitCount;
		
		String srtBinaryString = Integer.toBinaryString(_byHex);
		int iZeroCount = iBitCount -  srtBinaryString.length() ; 
		for ( int i = 0; i < iZeroCount ; i ++ ) {
			srtBinaryString = "0" + srtBinaryString ;
		}
		return srtBinaryString;
		
	}


	
	/**
	 * Collects a tick recovery reply that may arrive in several batches. After the symbol come a
	 * big-endian year, month and day, a column count with two skipped bytes per column, and a
	 * little-endian 16-bit record count. A record count of zero returns true, with only the batch
	 * byte stored.
	 */
	private boolean Process_Tick_Response(byte strData[], int iLen) {

		int iInd = 1;
		byte byServiceID = strData[iInd++]; 
		iInd += 2;
		m_iTickBkSeq = (int)strData[iInd++];			
		iInd += 1;
		String strSymbolID = getString( strData, iLen, iInd );
		// The symbol starts at offset 6, so this points just past its NUL terminator.
		iInd = getStrLen(strData, iInd) + 1 + 6; 
		// high*256*10000 + low*10000 equals (high*256 + low)*10000, the big-endian year scaled to
		// the year*10000 + month*100 + day form.
		int iTradeDate = (strData[iInd++] & 0xff) * 256 * 10000;
		iTradeDate += (strData[iInd++] & 0xff) * 10000;
		iTradeDate += (strData[iInd++] & 0xff) * 100;
		iTradeDate += (int)strData[iInd++] & 0xff;
		iInd += 1;
		
		int iRecordSize = (int)strData[iInd++] & 0xff;
		for ( int k = 0 ; k < iRecordSize ; k++ )
			iInd += 2;
		int iRecordCount = (int)strData[iInd++] & 0xff;
		iRecordCount = iRecordCount + 256 * ((int)strData[iInd++] & 0xff);

		if ( iRecordCount == 0 )
			return true;
		
		int iInd2 = iLen - iInd ;
		// Batch byte 0x7f starts a fresh buffer and drops any earlier partial reply; its size is
		// capped by what remains in this packet, and a negative remainder gives an empty buffer.
		if ( m_iTickBkSeq == 0x7f ) {
			if ( m_byTickData != null )
				m_byTickData = null;
			m_byTickData = new byte[ Math.min( iRecordSize * 16 * iRecordCount, Math.max( iInd2, 0 ) ) ];
		}	
		
		if ( m_byTickData != null ) {
			int iCopy = Math.min( Math.min( iInd2, m_byTickData.length ), strData.length );
			for ( int i = 0 ; i < iCopy ; i++ )
				m_byTickData[i] = strData[i];
		}
		
		// True for any batch byte with bit 0x80 set; the sign-extended value is negative but still
		// has that bit.
		if ( ( m_iTickBkSeq & 0x80 ) > 1 ) {
			int iNewRecordSize = 0;
			X1UsableFlag x1Usable = new X1UsableFlag();
			ArrayList<ItemUnit> arItem = new ArrayList<ItemUnit>();
			int iItemCount = iRecordCount * iRecordSize;
			int iBufLen = iRecordSize * 16 * iRecordCount;
			for( int i=0 ; i<iItemCount ; i++)	{
				// Each record starts with a two-byte prefix that is skipped before its first item.
				if ( i%iRecordSize == 0 )
					iInd += 2;
				ItemUnit item = new ItemUnit();
				item.m_iAttr = 0;
				int iTemp = X1Format.GetX1Format(item, strData, iInd, iLen - iInd, x1Usable);
				if ( iTemp <= 0 ) {
					System.out.println("process tick break");
					break;
				}
				iInd += iTemp;
				if ( x1Usable.m_bUsable )
				{
						iNewRecordSize++;
						arItem.add(item);
				}
			}
			// Rescales the column count to the usable items: 10 records of 5 columns give 50
			// items, and if 40 are usable the record size becomes 40*5/50 = 4. Zero columns make
			// iItemCount 0, and the ArithmeticException from this division is turned into false by
			// TransferData.
			iRecordSize = ( iNewRecordSize * iRecordSize / iItemCount  );
			RecoveryTickInfo info = new RecoveryTickInfo( BaseInfo.INFO_TICK_RECOVERY );
			info.m_byServiceID = byServiceID;
			info.m_strSymbolID = strSymbolID;
			info.m_iTradeDate = iTradeDate;
			info.m_iRecordSize = iRecordSize;
			info.m_iRecordCount = iRecordCount;
			info.m_alItemArray = arItem;
			
			Market market = MarketManager.getInstance().GetMarket( info.m_byServiceID );
			if ( market != null )
			{
				TimeoutObj.getInstance().EraseInfo(info);
				if ( market.RecoveryTick(info) )
					m_IaBkManager.AddInfo(info);
			}				
			// The batch state is reset whether or not a market exists, ready for the next reply.
			m_iTickBkSeq = -1;
			m_byTickData = null;
		}
		return true;
	}

	
	/**
	 * Decodes the latest ticks of one symbol from one packet. Record size, item count and a layout
	 * flag follow the date as little-endian 16-bit values; an item count of zero queues nothing.
	 */
	private boolean Process_LastTick_Response(byte strData[], int iLen) {

		int iInd = 1;
		byte byServiceID = strData[iInd++]; 
		iInd += 1;
		iInd += 1;
		iInd += 1;
		String strSymbolID = getString( strData, iLen, iInd );
		iInd = getStrLen(strData, iInd) + 1 + 5;
		int iTradeDate = (strData[iInd++] & 0xff) * 256 * 10000;
		iTradeDate += (strData[iInd++] & 0xff) * 10000;
		iTradeDate += (strData[iInd++] & 0xff) * 100;
		iTradeDate += (int)strData[iInd++] & 0xff;
		iInd += 1;
		
		int iRecordSize = (int)strData[iInd++] & 0xff;
		iRecordSize = iRecordSize + 256 * ((int)strData[iInd++] & 0xff);
		int iItemCount = (int)strData[iInd++] & 0xff;
		iItemCount = iItemCount + 256 * ((int)strData[iInd++] & 0xff);
		int iFlatFlag = (int)strData[iInd++] & 0xff;
		iFlatFlag = iFlatFlag + 256 * ((int)strData[iInd++] & 0xff);

		if ( iItemCount > 0 )
		{
			// Each item slot takes 16 bytes of the record size, so a record size of 96 gives 6
			// items per record.
			int iTickItemCount = iRecordSize / 16;
			ArrayList<ItemUnit> arItem = new ArrayList<ItemUnit>();
			int iRecordCount = 0;
			// A flag of 0xffff marks the flat tick layout
			if ( iFlatFlag != 0xffff )
			{
				X1UsableFlag x1Usable = new X1UsableFlag();
				// At most 35 records are read, fewer if an item fails to parse. After every
				// iTickItemCount items a two-byte separator is skipped and one record is counted.
				int iTotal = iTickItemCount * 35;
				for( int i = 0 ; i < iTotal ; i++ ) {
					ItemUnit item = new ItemUnit();
					item.m_iAttr = 0;
					int iTemp = X1Format.GetX1Format( item, strData, iInd, iLen-iInd, x1Usable );
					if ( iTemp <= 0 ) {
						System.out.println("tick response break");
						break;
					}
					iInd += iTemp;
					if ( x1Usable.m_bUsable )
					{
						arItem.add(item);
					}
					if ( ( ( i + 1 ) % iTickItemCount ) == 0 )
					{
						iInd += 2;
						iRecordCount++;
					}
				}
			}
			else
			{
				// X1Format restores the flat layout and returns the number of records it produced.
				iRecordCount = X1Format.TickFlatRestore(arItem, strData, iInd, iLen, iTickItemCount);
			}
			
			RecoveryTickInfo info = new RecoveryTickInfo( BaseInfo.INFO_TICK_RECOVERY );
			info.m_byServiceID = byServiceID;
			info.m_strSymbolID = strSymbolID;
			info.m_iTradeDate = iTradeDate;
			info.m_iRecordSize = iRecordSize;
			info.m_iRecordCount = iRecordCount;
			info.m_alItemArray = arItem;
			
			Market market = MarketManager.getInstance().GetMarket( info.m_byServiceID );
			if ( market != null )
			{
				TimeoutObj.getInstance().EraseInfo(info);
				if ( market.RecoveryTick(info) )
					m_IaBkManager.AddInfo(info);
			}				
		}
		return true;
	}
	
	/**
	 * Decodes minute bars through a per-service item map, making six slots per bar. The date uses
	 * a year offset from 1900. Symbols starting with # are handled as indexes, with their own map
	 * and a different value for the last slot.
	 */
	private boolean Process_Min_Response(byte strData[], int iLen) {
		int iInd = 1;
		byte byServiceID = strData[iInd++];
		iInd += 1;
		iInd += 1;
		iInd += 1;
		String strSymbolID = getString( strData, iLen, iInd );
		iInd = getStrLen(strData, iInd) + 1 + 5;
		boolean bIsIndex = strSymbolID.startsWith("#");
		
		int iTradeDate = 1900 + (strData[iInd++] & 0xff);
		iTradeDate *= 10000;
		iTradeDate += (strData[iInd++] & 0xff) * 100;
		iTradeDate += (int)strData[iInd++] & 0xff;
		int iFlag = strData[iInd++] & 0xff;
	
		// A flag of 1 carries a new item map for this service
		if ( iFlag == 1 ) {
			// Each map entry is three bytes: a little-endian 16-bit item number and a one-byte
			// type. The new map replaces the stored one for this service and index kind before the
			// bars are read.
			int iTickCount = strData[iInd++] & 0xff;
			ArrayList<MinMapData> arData = new ArrayList<MinMapData>(iTickCount);
			for ( int k = 0 ; k < iTickCount ; k++ ) {
				int iItemNo = strData[iInd++] & 0xff;
				iItemNo += (strData[iInd++] & 0xff) * 256;
				int iItemType = strData[iInd++] & 0xff;
				MinMapData minMapData = new MinMapData(iItemNo, iItemType);
				arData.add(minMapData);
			}
			
			MinMapManager.getInstance().SetMapByService(byServiceID, bIsIndex, arData);
		}
		
		MinMap minMap = MinMapManager.getInstance().GetMapByService(byServiceID, bIsIndex);
		// Without a map for this service the bars cannot be decoded, so the reply is dropped with
		// true.
		if(minMap == null)
			return true;

		// The rest of the packet is split into whole bars of the map's bar size; leftover bytes
		// are ignored. A bar size of zero throws ArithmeticException, caught by TransferData.
		int iTickCount = (iLen-iInd)/minMap.m_iTickSize;
		ItemUnit arItem[] = new ItemUnit[iTickCount*6];
		if(iTickCount > 0) {
			for(int i = 0; i < iTickCount*6; i++) {
				arItem[i] = new ItemUnit();
				arItem[i].m_bIsValid = false;
				
				// Slot 0 of each bar gets attribute 4, slots 1 to 4 attribute 8, and slot 5 either
				// 32 with 2 decimals for indexes or 16 with 0 decimals; every slot stays invalid
				// until a mapped value fills it.
				if ( i%6 == 0)
					arItem[i].m_iAttr = 4;
				else if ( i%6 == 5) {
					arItem[i].m_iAttr = bIsIndex ? 32 : 16;
					arItem[i].m_byDecimal = bIsIndex ? (byte)2 : (byte)0;
				}
				else
					arItem[i].m_iAttr = 8;
			}	
			
			for(int i = 0; i < iTickCount; i++) {
				for(int j = 0; j < minMap.m_iMapItemCount; j++) {
					// Each map item number picks a slot. Unlisted items, item 404 for indexes and
					// item 423 for other symbols keep iTarget -1 and only have their bytes
					// skipped.
					int iTarget = -1;
					if ( minMap.m_alMapData.get(j).m_iItemNo == 143 )
						iTarget = 0;
					else if ( minMap.m_alMapData.get(j).m_iItemNo == 126 )
						iTarget = 1;
					else if ( minMap.m_alMapData.get(j).m_iItemNo == 127 )
						iTarget = 2;
					else if ( minMap.m_alMapData.get(j).m_iItemNo == 130 )
						iTarget = 3;
					else if ( minMap.m_alMapData.get(j).m_iItemNo == 131 )
						iTarget = 4;
					else if ( minMap.m_alMapData.get(j).m_iItemNo == 404 ) {
						if ( !bIsIndex )
							iTarget = 5;
					} else if ( minMap.m_alMapData.get(j).m_iItemNo == 423 ) {
						if ( bIsIndex )
							iTarget = 5;
					}
					
					// Widths by type: 0 is one signed byte, 1 an unsigned little-endian 16-bit
					// value, 2 and 3 little-endian 32-bit ints, 4 a float's bits, 5 a double's
					// bits over 8 bytes. An unknown type consumes no bytes.
					if ( minMap.m_alMapData.get(j).m_iItemType == 0 ) {
						if ( iTarget != -1 ) {
							arItem[i*6+iTarget].m_dValue = (int)strData[iInd];
							arItem[i*6+iTarget].m_bIsValid = true;
						}
						iInd++;
					} else if ( minMap.m_alMapData.get(j).m_iItemType == 1 ) {
						if ( iTarget != -1 ) {
							arItem[i*6+iTarget].m_dValue = (strData[iInd] & 0xff) | ((strData[iInd+1] & 0xff) << 8);
							arItem[i*6+iTarget].m_bIsValid = true;
						}
						iInd += 2;
					} else if ( minMap.m_alMapData.get(j).m_iItemType == 2 ) {
						if ( iTarget != -1 ) {
							arItem[i*6+iTarget].m_dValue = (strData[iInd] & 0xff) | ((strData[iInd+1] & 0xff) << 8)
									| ((strData[iInd+2] & 0xff) << 16) | ((strData[iInd+3] & 0xff) << 24);
							arItem[i*6+iTarget].m_bIsValid = true;
						}
						iInd += 4;
					} else if ( minMap.m_alMapData.get(j).m_iItemType == 3 ) {
						if ( iTarget != -1 ) {
							arItem[i*6+iTarget].m_dValue = (strData[iInd] & 0xff) | ((strData[iInd+1] & 0xff) << 8)
									| ((strData[iInd+2] & 0xff) << 16) | ((strData[iInd+3] & 0xff) << 24);
							arItem[i*6+iTarget].m_bIsValid = true;
						}
						iInd += 4;
					} else if ( minMap.m_alMapData.get(j).m_iItemType == 4 ) {
						if ( iTarget != -1 ) {
							int iValue = (strData[iInd] & 0xff) | ((strData[iInd+1] & 0xff) << 8)
									| ((strData[iInd+2] & 0xff) << 16) | ((strData[iInd+3] & 0xff) << 24);
							arItem[i*6+iTarget].m_dValue = Float.intBitsToFloat(iValue);
							arItem[i*6+iTarget].m_bIsValid = true;
						}
						iInd += 4;
					} else if ( minMap.m_alMapData.get(j).m_iItemType == 5 ) {
						if ( iTarget != -1 ) {
							long lValue = (long)strData[iInd] & 0xff;
							lValue += ((long)strData[iInd+1] & 0xff ) * 256;
							lValue += ((long)strData[iInd+2] & 0xff ) * 65536;
							lValue += ((long)strData[iInd+3] & 0xff ) * 16777216;

							lValue += ((long)strData[iInd+4] & 0xff ) * 0x0100000000L;
							lValue += ((long)strData[iInd+5] & 0xff ) * 0x010000000000L;
							lValue += ((long)strData[iInd+6] & 0xff ) * 0x01000000000000L;
							lValue += ((long)strData[iInd+7] & 0xff ) * 0x0100000000000000L;
							

							arItem[i*6+iTarget].m_dValue = Double.longBitsToDouble(lValue);
							arItem[i*6+iTarget].m_bIsValid = true;
						}
						iInd += 8;
					}
				}
			}
		}

		RecoveryMinInfo info = new RecoveryMinInfo( BaseInfo.INFO_MIN_RECOVERY );
		info.m_byServiceID = byServiceID;
		info.m_strSymbolID = strSymbolID;
		info.m_iTradeDate = iTradeDate;
		info.m_ItemArray = arItem;
		// The record count is the slot count, bars times six, not the number of bars.
		info.m_iRecordCount = arItem.length;
		
		Market market = MarketManager.getInstance().GetMarket( info.m_byServiceID );
		if ( market != null )
		{
			TimeoutObj.getInstance().EraseInfo(info);
			if ( market.RecoveryMin( info ) )
				m_IaBkManager.AddInfo( info );
		}		

		return true;
	}
	
	
	/**
	 * Decodes a hot-rank symbol list. With no symbols the empty result is queued at once.
	 * Otherwise the result is parked in m_mapHotRankInfo under a new group key, and a name request
	 * carrying that key and the same symbol list is queued, so that
	 * Process_MultiSymbol_Memory_Response_SymbolName can complete and queue it.
	 */
	private boolean Process_HotRank_Response(byte byData[], int iLen) {
		int iInd = 1;
		byte byServiceID = byData[iInd++];
		iInd += 1;
		iInd += 1;
		iInd += 1;
		String strKeyword = getString( byData, iLen, iInd );
		iInd = getStrLen(byData, iInd) + 1 + 5;
		int iDataCount = (byData[iInd] & 0xff) | ((byData[iInd+1] & 0xff) << 8);
		iInd += 2;
		
		RecoverySymbolCateInfo info = new RecoverySymbolCateInfo( BaseInfo.INFO_SYMBOL_CATE_RECOVERY );
		info.m_iType = 1;
		info.m_strKeyword = strKeyword;
		if ( iDataCount > 0 ) {
			ArrayList<SymbolObj> arSymbol = new ArrayList<SymbolObj>();
			// Counts above 200 are cut to 200, and later entries are never read.
			if ( iDataCount >= 200 ) {
				iDataCount = 200 ;
			}
			for ( int i = 0 ; i < iDataCount ; i++ ) {
				SymbolObj obj = new SymbolObj();
				obj.m_byServiceID = byServiceID;
				obj.m_strSymbolID = getString( byData, iLen, iInd );
				iInd += getStrLen(byData, iInd) + 1;
				arSymbol.add(obj);
			}
			info.m_symbolArray = arSymbol;
			
			// Symbol names are requested separately; the result is kept until that answer arrives
			RequestHotRankSymbolNameRequest hotRankInfo = new RequestHotRankSymbolNameRequest( 18 );
			// The key runs 1, 2, ... 99, then 0; a result still waiting after 100 later requests
			// is replaced under the reused key.
			m_iHotRankGroupKey++;
			if ( m_iHotRankGroupKey == 100 ) {
				m_iHotRankGroupKey = 0;
			}
			hotRankInfo.m_byServiceID = byServiceID;
			hotRankInfo.m_iGroupKey = m_iHotRankGroupKey;
			// The request and the parked result share one list object, so names written into it
			// later are seen through the result.
			hotRankInfo.m_symbolArray = arSymbol;
			hotRankInfo.m_strSymbolID = "";
			
			m_mapHotRankInfo.put(m_iHotRankGroupKey, info);
			RequestQueue.getInstance().AddInfo(hotRankInfo);
		}
		else
		{
			m_IaBkManager.AddInfo( info );
		}
		
		return true;
	}
	
	/**
	 * Decodes BasicAN data for one item of one symbol. A little-endian 32-bit item number and a
	 * one-byte history type follow the symbol; the data is read only when the batch byte has bit
	 * 0x80 set, and otherwise nothing is queued.
	 */
	private boolean Process_BasicANByItem_Response(byte strData[], int iLen) {
		int iInd = 1;
		byte byServiceID = strData[iInd++];
		iInd++;
		int iTxSeq = (int)strData[iInd++] & 0xff;
		int iBkSeq = (int)strData[iInd++] & 0xff;
		String strSymbolID = getString( strData, iLen, iInd );
		iInd = getStrLen(strData, iInd) + 1 + 5;
		int itemNo = (int)strData[iInd++] & 0xff;
		itemNo += ((int)strData[iInd++] & 0xff) * 256;
		itemNo += ((int)strData[iInd++] & 0xff) * 65536;
		itemNo += ((int)strData[iInd++] & 0xff) * 16777216;
		int iHistoryType = (int)strData[iInd++] & 0xff;
		iInd += 2;
		
		if ( ( iBkSeq & 0x80 ) > 1 ) {
			int iSize1 = (int)strData[iInd++] & 0xff;
			iSize1 += ((int)strData[iInd++] & 0xff) * 256;
			iSize1 += ((int)strData[iInd++] & 0xff) * 65536;
			iSize1 += ((int)strData[iInd++] & 0xff) * 16777216;
			int iSize2 = (int)strData[iInd++] & 0xff;
			iSize2 += ((int)strData[iInd++] & 0xff) * 256;
			iSize2 += ((int)strData[iInd++] & 0xff) * 65536;
			iSize2 += ((int)strData[iInd++] & 0xff) * 16777216;
			
			int iBasicANTotalSize = iSize1 + iSize2;
			// Each record is a 4-byte key followed by an 8-byte double
			int iTotal = iBasicANTotalSize/(12);
			ArrayList<ItemUnit> alBasicANData = new ArrayList<ItemUnit>();

			ItemUnit item1, item2;
			// Example: sizes 20 and 10 give 30 bytes and iTotal = 2 records, leaving 6 bytes
			// unread. Each record adds two items, the key as an int and the value as a double with
			// attribute 16 and no decimals.
			if ( iBasicANTotalSize >= 12 ) {
				for ( int i = 0 ; i < iTotal ; i++ ) { 
					item1 = new ItemUnit();
					item2 = new ItemUnit();
					int iValue = (int)strData[iInd++] & 0xff;
					iValue += ((int)strData[iInd++] & 0xff) * 256;
					iValue += ((int)strData[iInd++] & 0xff) * 65536;
					iValue += ((int)strData[iInd++] & 0xff) * 16777216;
					item1.m_dValue = iValue;
					long lValue = 0;
					lValue = (long)strData[iInd++] & 0xff;
					lValue += ((long)strData[iInd++] & 0xff ) * 256;
					lValue += ((long)strData[iInd++] & 0xff ) * 65536;
					lValue += ((long)strData[iInd++] & 0xff ) * 16777216;
					lValue += ((long)strData[iInd++] & 0xff ) * 0x0100000000L;
					lValue += ((long)strData[iInd++] & 0xff ) * 0x010000000000L;
					lValue += ((long)strData[iInd++] & 0xff ) * 0x01000000000000L;
					lValue += ((long)strData[iInd++] & 0xff ) * 0x0100000000000000L;
					item2.m_dValue = Double.longBitsToDouble(lValue);
					item1.m_bIsValid = true;
					item2.m_bIsValid = true;
					item2.m_iAttr = 16;
					item2.m_byDecimal = (byte)0;

					alBasicANData.add(item1);
					alBasicANData.add(item2);
				}
			}
			
			RecoveryBasicANInfo info = new RecoveryBasicANInfo( BaseInfo.INFO_BASICAN_RECOVERY );
			info.m_byServiceID = byServiceID;
			info.m_strSymbolID = strSymbolID;
			info.m_alItemArray = alBasicANData;
			info.m_itemNO = itemNo;
			
			// Turns the history type byte into its index 0 to 2 in HISTORY_TRANS_TYPE; with no
			// match m_ihistoryType keeps whatever the info's constructor set.
			for ( int i = 0 ; i <= 2 ; i ++ ) {
				if ( iHistoryType == aBkDefine.HISTORY_TRANS_TYPE[i] ) {
					info.m_ihistoryType = i;
					break;
				}
			}
			
			Market market = MarketManager.getInstance().GetMarket( info.m_byServiceID );
			if ( market != null )
			{
				// Bit 0x80 of the transaction byte means append to the stored data and clear the
				// pending timeout; without it the stored data is replaced and the timeout is left
				// alone.
				if ( ( iTxSeq & 0x80 ) > 1 )
				{
					TimeoutObj.getInstance().EraseInfo(info);
					if ( market.AppendRecoveryBasicAN(info) )
						m_IaBkManager.AddInfo(info);
				}
				else
				{
					if ( market.RecoveryBasicAN(info) )
						m_IaBkManager.AddInfo(info);
				}
			}				
		}
		return true;
	}
	
	/**
	 * Joins the batches of a history reply into m_byHistoryData and parses them once the last
	 * batch arrives. The service ID is read without advancing, so the three skipped bytes include
	 * it. Every batch carries a big-endian 16-bit block size and a group key, stored as the
	 * history type.
	 */
	private boolean Process_History_Response(byte strData[], int iLen) {
		int iInd = 1;
		byte byServiceID = strData[iInd]; 
		iInd += 3;
		m_iHistoryBkSeq = (int)strData[iInd++] & 0xff;
		iInd++;
		String strSymbolID = getString( strData, iLen, iInd );
		// The symbol starts at offset 6, and one more byte after its NUL is skipped.
		iInd = getStrLen(strData, iInd) + 1 + 6 + 1;
		
		int iBlockSize = (int)strData[iInd++] & 0xff;
		iBlockSize = iBlockSize * 256 + ((int)strData[iInd++] & 0xff);
		int iGroupKey = (int)strData[iInd++] & 0xff;
		
		// The first batch carries the total size of the history data
		if( ( m_iHistoryBkSeq & 0x7f ) == 1 ) {
			if ( m_byHistoryData != null )
				m_byHistoryData = null;
			// Two little-endian 32-bit sizes are added for the total; a total of zero or less
			// resets the state and returns false.
			int iSize1 = (int)strData[iInd++] & 0xff;
			iSize1 += ((int)strData[iInd++] & 0xff) * 256;
			iSize1 += ((int)strData[iInd++] & 0xff) * 65536;
			iSize1 += ((int)strData[iInd++] & 0xff) * 16777216;
			int iSize2 = (int)strData[iInd++] & 0xff;
			iSize2 += ((int)strData[iInd++] & 0xff) * 256;
			iSize2 += ((int)strData[iInd++] & 0xff) * 65536;
			iSize2 += ((int)strData[iInd++] & 0xff) * 16777216;
			
			m_iHistoryTotalSize = iSize1 + iSize2;
			if ( m_iHistoryTotalSize <= 0 ) {
				m_iHistoryBkSeq = -1;
				m_iHistoryOffset = 0;
				m_iHistoryTotalSize = 0;
				return false;
			}
			m_byHistoryData = new byte[0];
			m_iHistoryOffset = 0;
		}
		
		if ( m_iHistoryOffset > 0 ) {
			System.out.println("recover history "+ strSymbolID +" sequence of batches!!"); 
		}
		
		// A batch fits only if the bytes collected so far plus its payload stay within the total;
		// otherwise all history state is cleared and false is returned.
		if ( ( iLen - iInd + m_iHistoryOffset ) <= m_iHistoryTotalSize ) {
			
			int iNeed = m_iHistoryOffset + ( iLen - iInd );
			if ( iNeed > 0 && ( m_byHistoryData == null || m_byHistoryData.length < iNeed ) ) {
				int iCurrent = ( m_byHistoryData == null ) ? 0 : m_byHistoryData.length;
				// Growth doubles the buffer but never beyond the total: with a total of 100 and
				// batches of 40, 40 and 20 it becomes 40, 80, then min(100, max(100, 160)) = 100.
				int iNewSize = Math.min( m_iHistoryTotalSize, Math.max( iNeed, iCurrent * 2 ) );
				m_byHistoryData = ( m_byHistoryData == null ) ? new byte[iNewSize] : Arrays.copyOf( m_byHistoryData, iNewSize );
			}
						
			for ( int i = iInd ; i < iLen ; i++ ) {
				m_byHistoryData[m_iHistoryOffset] = strData[i];
				m_iHistoryOffset++;
			}

		} else {
			System.out.println("History recovery UnSize!!"); 
			m_iHistoryBkSeq = -1;
			m_iHistoryOffset = 0;
			m_iHistoryTotalSize = 0;
			m_byHistoryData = null;
			return false;
		}
		
		// The last batch has the high bit set; parse the collected data then
		if ( ( m_iHistoryBkSeq & 0x80 ) > 1 ) {

			// Items sit in 16-byte slots, so there are total/16 items, and each block of
			// iBlockSize bytes holds iBlockSize/16 of them.
			int iItemCount = (m_iHistoryTotalSize)/(16);
			int iRecordSize = iBlockSize/16;
			int iNewRecordSize = 0;
			int iOffsetCount = 0;
			int iCurrIdx = 0;
			ArrayList<ItemUnit> alHistoryData = new ArrayList<ItemUnit>();
			X1UsableFlag x1Usable = new X1UsableFlag();
			ItemUnit item;
			if ( m_iHistoryTotalSize >= 16 ) {
				for ( int k = 0 ; k < iItemCount ; k++ ) {
					item = new ItemUnit();
					int iTemp = X1Format.GetX1Format(item, m_byHistoryData, iCurrIdx, m_byHistoryData.length-1, x1Usable);
					if ( iTemp > 0 ){
						iCurrIdx += iTemp;
						iOffsetCount += iTemp;
						if ( x1Usable.m_bUsable ) {
							iNewRecordSize++;
							alHistoryData.add(item);
						}
						
						// After each block's last item the index skips what that block's items
						// left unused, e.g. a 64-byte block whose 4 items took 30 bytes skips 34.
						// A block size under 16 makes iRecordSize 0, and this modulo throws
						// ArithmeticException.
						if ( k % iRecordSize == ( iRecordSize-1 ) ) {
							iCurrIdx += iBlockSize - iOffsetCount;
							iOffsetCount = 0;
						}		
					}
					else
					{
						// One item that fails to parse discards the whole reply and resets the
						// batch state.
						System.out.println("History Break");
						m_iHistoryBkSeq = -1;
						m_iHistoryOffset = 0;
						m_iHistoryTotalSize = 0;
						m_byHistoryData = null;
						return false;
					}
				}
			}
			// Same rescaling as for ticks: usable items times items per block over all items. The
			// record count is usable items divided by that size; a size of 0 here throws
			// ArithmeticException, caught by TransferData.
			iRecordSize = ( iNewRecordSize * iRecordSize / iItemCount  ); 
			RecoveryHistoryInfo info = new RecoveryHistoryInfo( BaseInfo.INFO_HISTORY_RECOVERY );
			info.m_byServiceID = byServiceID;
			info.m_strSymbolID = strSymbolID;
			info.m_iRecordSize = iRecordSize;
			info.m_iRecordCount = iNewRecordSize/iRecordSize;
			info.m_alItemArray = alHistoryData;
			info.m_ihistoryType = iGroupKey;
			
			Market market = MarketManager.getInstance().GetMarket( info.m_byServiceID );
			if ( market != null )
			{
				TimeoutObj.getInstance().EraseInfo(info);
				if ( market.RecoveryHistory(info) )
					m_IaBkManager.AddInfo(info);
			}			
			
			m_iHistoryBkSeq = -1;
			m_iHistoryOffset = 0;
			m_iHistoryTotalSize = 0;
			m_byHistoryData = null;
		} 
		return true;
	}
	
	/**
	 * Decodes a keyword search: for each service, its matching symbol ID and name pairs, then that
	 * service's section times, which are stored in SectionTimeManager before the result is queued.
	 */
	private boolean Process_Symbol_Keyword_Response(byte strData[], int iLen) {
		int iInd = 0;
		iInd += 1 + 1 + 1 + 1;

		RecoverySymbolKeywordInfo info = new RecoverySymbolKeywordInfo( BaseInfo.INFO_SYMBOL_KEYWORD_RECOVERY );
		info.m_strKeyword = getString( strData, iLen, iInd );
		// The keyword starts at offset 4, so this points just past its NUL terminator.
		iInd = getStrLen(strData, iInd) + 1 + 4;
		int iServiceCnt = (int)strData[iInd++] & 0xff;
		for(int i = 0; i < iServiceCnt; i++) {
			byte byServiceID = strData[iInd++];
			int iSymbolCnt = (int)strData[iInd++] & 0xff;
			for(int j = 0; j < iSymbolCnt; j++) {
					SymbolObj symObj = new SymbolObj();
					symObj.m_strSymbolID = getString( strData, iLen, iInd );
					iInd += getStrLen(strData, iInd) + 1;
					symObj.m_strSymbolName = getString( strData, iLen, iInd );
					iInd += getStrLen(strData, iInd) + 1;
					symObj.m_byServiceID = byServiceID;
					info.m_symbolArray.add(symObj);
			}
			// 0: section times for the whole service, otherwise per commodity
			if ( ((int)strData[iInd++] & 0xff) == 0 ) {
				// Both helpers return the bytes they read, which keeps the next service's block
				// aligned.
				iInd += PacketSectionTime_Common( strData, iLen, iInd, byServiceID );
			} else {
				iInd += PacketSectionTime_Commodity( strData, iLen, iInd, byServiceID );
			}
		}

		m_IaBkManager.AddInfo(info);
		return true;
	}
	
	/**
	 * Decodes price-step groups for the service in byte 1. Each group has an ID byte and an
	 * unsigned entry count, and each entry is three little-endian doubles, 24 bytes, read as min,
	 * max and jump price. The info is queued only when a market exists for the service.
	 */
	private boolean Process_Symbol_JPrice_Response(byte byData[], int iLen) {
		int iInd = 0;
		iInd += 1 + 1 + 1 + 1;

		int iGroupCnt = byData[iInd++] & 0xff;

		JPriceInfo info = new JPriceInfo( BaseInfo.INFO_JPRICE_RECOVERY );
		info.m_byServiceID = byData[1];
		info.m_strSymbolID = "";
		info.m_JPGroupSet.m_byServiceId = byData[1];
		Market market = MarketManager.getInstance().GetMarket( info.m_byServiceID );
		for ( int i = 0 ; i < iGroupCnt ; i ++ )
		{
			byte byGruopId = byData[iInd++];
			int iJpriceCnt = byData[iInd++] & 0xff;
			JPriceGroup oGroupData = new JPriceGroup(byGruopId);

			for ( int j = 0 ; j < iJpriceCnt ; j ++ )
			{
				// ByteBuffer.wrap with an offset starts reading at iInd; without the explicit
				// little-endian order getDouble would read big-endian.
				double dMinPrice = ByteBuffer.wrap(byData, iInd, 8).order(ByteOrder.LITTLE_ENDIAN).getDouble();
				iInd += 8;
				double dMaxPrice = ByteBuffer.wrap(byData, iInd, 8).order(ByteOrder.LITTLE_ENDIAN).getDouble();
				iInd += 8;
				double dJmpPrice = ByteBuffer.wrap(byData, iInd, 8).order(ByteOrder.LITTLE_ENDIAN).getDouble();
				iInd += 8;
				oGroupData.addJPrice(dMinPrice, dMaxPrice, dJmpPrice);
			}
			info.m_JPGroupSet.addJPriceGroup(oGroupData);
		}
		if ( market != null )
		{
			market.RecoveryJPrice( info );
			m_IaBkManager.AddInfo(info);
		}
		return true;
	}
	
	/**
	 * Reads one session table for a whole service: a session count, then a little-endian 16-bit
	 * opening and closing value per session. The table is stored with an empty commodity ID, and
	 * the bytes consumed are returned, e.g. 1 + 3*4 = 13 for three sessions.
	 */
	private int PacketSectionTime_Common( byte strData[], int iLen, int iInd, byte byServiceID )
	{
		int iStart = iInd;
		int iSessionCount = strData[iInd++]&0xff;
		int arOpenTimes[] = new int[ iSessionCount ];
		int arCloseTimes[] = new int[ iSessionCount ];
		for ( int i = 0 ; i < iSessionCount ; i++ )
		{
			arOpenTimes[i]= (strData[iInd]&0xff) + (strData[iInd+1]&0xff)*256;
			iInd += 2;
			arCloseTimes[i] = (strData[iInd]&0xff) + (strData[iInd+1]&0xff)*256;
			iInd += 2;
		}
		
		
		
		ServiceSectionTime sectionTime = new ServiceSectionTime(iSessionCount, arOpenTimes, arCloseTimes);
		SectionTimeManager.getInstance().SetSectionTime(byServiceID, "", sectionTime);

		return (iInd-iStart) ;
	}
	
	/**
	 * Reads a session table per commodity: a commodity count, then for each a NUL-terminated
	 * commodity ID and a table laid out as in PacketSectionTime_Common. Returns the bytes consumed
	 * so the caller can continue after it.
	 */
	private int PacketSectionTime_Commodity(  byte strData[], int iLen, int iInd, byte byServiceID )
	{
		int iStart = iInd;
		int iCommodityCount = strData[iInd++]&0xff;
		for ( int i = 0 ; i < iCommodityCount ; i++ )
		{
			String strCommodityID = getString( strData, iLen, iInd );
			iInd += getStrLen(strData, iInd) + 1;

			int iSessionCount = strData[iInd++]&0xff;
			int arOpenTimes[] = new int[ iSessionCount ];
			int arCloseTimes[] = new int[ iSessionCount ];
			for ( int j = 0 ; j < iSessionCount ; j++ )
			{
				arOpenTimes[j]= (strData[iInd]&0xff) + (strData[iInd+1]&0xff)*256;
				iInd += 2;
				arCloseTimes[j] = (strData[iInd]&0xff) + (strData[iInd+1]&0xff)*256;
				iInd += 2;
			}

		
			ServiceSectionTime sectionTime = new ServiceSectionTime(iSessionCount, arOpenTimes, arCloseTimes);
			SectionTimeManager.getInstance().SetSectionTime(byServiceID, strCommodityID, sectionTime);
		
		}

		return (iInd-iStart) ;
	}

	
	/**
	 * Decodes a category reply. Type 0 is a plain list of ID and name pairs for the packet's
	 * service; any other type holds groups per service, decoded only when its data-type byte is 0.
	 */
	private boolean Process_Symbol_Cate_Response(byte strData[], int iLen) {
		int iInd = 1;
		byte byServiceID = strData[iInd++]; 
		iInd += 1 + 1;
		
		RecoverySymbolCateInfo info = new RecoverySymbolCateInfo( BaseInfo.INFO_SYMBOL_CATE_RECOVERY );
		info.m_strKeyword = getString( strData, iLen, iInd );
		// The keyword starts at offset 4, so this points just past its NUL terminator.
		iInd = getStrLen(strData, iInd) + 1 + 4;
		info.m_iType = (int)strData[iInd++] & 0xff;
		if ( info.m_iType == 0 ) {
			int iListCount = ((int)strData[iInd++] & 0xff) + ((int)strData[iInd++] & 0xff) * 256;
			for(int i = 0; i < iListCount; i++) {
					SymbolObj symObj = new SymbolObj();
					symObj.m_strSymbolID = getString( strData, iLen, iInd );
					iInd += getStrLen(strData, iInd) + 1;
					symObj.m_strSymbolName = getString( strData, iLen, iInd );
					iInd += getStrLen(strData, iInd) + 1;
					symObj.m_byServiceID = byServiceID;
					info.m_symbolArray.add(symObj);
			}
			// For this one keyword, compared ignoring case, the list is also passed to
			// SetBrokerInfo before the info is queued.
			if ( info.m_strKeyword.compareToIgnoreCase( "7A_O0" ) == 0  )
			{
				m_IaBkManager.SetBrokerInfo( info.getSymbolArray() );
			}
		} else {
			int iDataType = (int)strData[iInd++] & 0xff;
			// Any other data type returns true without queueing anything.
			if ( iDataType != 0 )
				return true;
			int iServiceLen = (int)strData[iInd++] & 0xff;
			for ( int i = 0 ; i < iServiceLen ; i++ ) {
				byte byService = strData[iInd++];
				// A little-endian 16-bit count kept in a short: values above 32767 turn negative
				// and no symbols are read for that service.
				short sSymbolLen = (short)(((int)strData[iInd++] & 0xff) + (((int)strData[iInd++] & 0xff) * 256));
				for ( int j = 0 ; j < sSymbolLen ; j++ ) {
					SymbolObj symObj = new SymbolObj();
					symObj.m_byServiceID = byService;
					symObj.m_strSymbolID = getString( strData, iLen, iInd );
					iInd += getStrLen(strData, iInd) + 1;
					symObj.m_strSymbolName = getString( strData, iLen, iInd );
					iInd += getStrLen(strData, iInd) + 1;
					info.m_symbolArray.add(symObj);
				}
			}
		}
		
		m_IaBkManager.AddInfo(info);
		return true;
	}
	
	/**
	 * Decodes one news story. The year is big-endian over two bytes; the month byte is 1-based and
	 * becomes the 0-based month that android.text.format.Time uses. Month and day bytes are read
	 * signed.
	 */
	private boolean Process_Story_Response(byte strData[], int iLen) 
	{
		RecoveryStoryInfo info = new RecoveryStoryInfo( BaseInfo.INFO_NEWS_STORY_RECOVERY );
		int iInd = 1;
		byte byServiceID = strData[iInd++];
		iInd += 1+1+1;
		
		info.m_serviceID = byServiceID;
		info.m_time.year = ((int)strData[iInd++] & 0xff)*256 + ((int)strData[iInd++] & 0xff);
		info.m_time.month = (int)strData[iInd++] - 1;
		info.m_time.monthDay = (int)strData[iInd++];
		info.m_seq = ((int)strData[iInd++] & 0xff)*256 + ((int)strData[iInd++] & 0xff);
		info.m_Story = getString( strData, iLen, iInd );
		iInd += getStrLen(strData, iInd) + 1 + 11;
		m_IaBkManager.AddInfo( info );
		
		return true;
	}
	
	/**
	 * Decodes a list of news headlines; counts and numbers here are big-endian, unlike the
	 * little-endian fields of the quote replies. A headline with year 0 or a zero month or day
	 * byte rejects the whole packet, returning false and queueing nothing, even for headlines
	 * already read.
	 */
	private boolean Process_Headline_Response(byte strData[], int iLen) 
	{
		RecoveryHeadlineInfo info = new RecoveryHeadlineInfo( BaseInfo.INFO_NEWS_HEADLINE_RECOVERY );
		int iInd = 1;
		byte byServiceID = strData[iInd++];
		iInd += 1+1+1;
		int iGroupCount = ((int)strData[iInd++] & 0xff)*256 + ((int)strData[iInd++] & 0xff);
		for ( int i = 0 ; i < iGroupCount ; i ++ ) {
			Headline hl = new Headline();
			hl.m_serviceID = byServiceID;
			hl.m_seq = ((int)strData[iInd++] & 0xff)*256 + ((int)strData[iInd++] & 0xff);
			hl.m_time.year = ((int)strData[iInd++] & 0xff)*256 + ((int)strData[iInd++] & 0xff);
			if ( hl.m_time.year == 0 )
				return false;
			
			if ( strData[iInd] == 0 )
				return false;
			if ( strData[iInd+1] == 0 )
				return false;
			hl.m_time.month = (int)strData[iInd++] - 1;
			hl.m_time.monthDay = (int)strData[iInd++];
			hl.m_time.hour = (int)strData[iInd++];
			hl.m_time.minute = (int)strData[iInd++];
			hl.m_time.second = (int)strData[iInd++];
			// One byte after the seconds is skipped before the category.
			iInd += 1;
			hl.m_CategoryID = ((int)strData[iInd++] & 0xff)*256 + ((int)strData[iInd++] & 0xff);
			hl.m_SymbolID = getString( strData, iLen, iInd ); 
			iInd += getStrLen(strData, iInd) + 1;
			hl.m_Headline = getString( strData, iLen, iInd ); 
			iInd += getStrLen(strData, iInd) + 1;
			info.AddHeadline( hl );
		}
		m_IaBkManager.AddInfo( info );
		return true;
	}
	
	/**
	 * Decodes a headline-table search: search and operation types, the keywords, then date groups
	 * whose time and sequence entries become HeadlineTable objects for the packet's service.
	 */
	private boolean Process_HTSearch_Response(byte strData[], int iLen) 
	{
		RecoveryHeadlineTableInfo info = new RecoveryHeadlineTableInfo( BaseInfo.INFO_NEWS_HEADLINETABLE_RECOVERY );
		int iInd = 1;
		byte byServiceID = strData[iInd++];
		iInd += 1+1+1;
		info.bySearchType = strData[iInd++];
		info.byOpType = strData[iInd++];
		// The keyword count is a signed byte; above 127 it is negative and the array allocation
		// throws NegativeArraySizeException, caught by TransferData.
		int keyCount = strData[iInd++];
		info.keywordArray = new String[keyCount];
		for ( int i = 0 ; i < keyCount ; i ++ ) {
			info.keywordArray[i] = getString( strData, iLen, iInd );
			iInd +=  getStrLen(strData, iInd) + 1;
		}
		int iGroupCount = ((int)strData[iInd++] & 0xff)*256 + ((int)strData[iInd++] & 0xff);
		// At most 50 date groups are read.
		if( iGroupCount > 50 )
			iGroupCount = 50;
		for ( int i = 0 ; i < iGroupCount ; i ++ ) {
			int year = ((int)strData[iInd++] & 0xff)*256 + ((int)strData[iInd++] & 0xff);
			int month = (int)strData[iInd++] & 0xff;
			int day = (int)strData[iInd++] & 0xff;
			int seqCount = ((int)strData[iInd++] & 0xff)*256 + ((int)strData[iInd++] & 0xff);
			// A zero year, month or day discards the whole reply with false, including groups
			// already added.
			if ( year == 0 || month == 0 || day == 0)
				return false;
			for ( int j = 0 ; j < seqCount; j ++ ) {
				Time t = new Time();
				t.year = year;
				t.month = month - 1;
				t.monthDay = day;
				t.hour = (int)strData[iInd++] & 0xff;
				t.minute = (int)strData[iInd++] & 0xff;
				t.second = (int)strData[iInd++] & 0xff;
				int seq = ((int)strData[iInd++] & 0xff)*256 + ((int)strData[iInd++] & 0xff);
				HeadlineTable ht = new HeadlineTable( byServiceID, t, seq);
				info.AddHeadlineTable( ht );
		    }
		}
		m_IaBkManager.AddInfo( info );
		return true;
	}
	
	
	/**
	 * Handles a login reply only when bit 0x80 of byte 4 is set; otherwise the packet is consumed
	 * with true and nothing is queued.
	 */
	private boolean Process_Login_Response(byte strData[], int iLen)
	{
		System.out.println("Process_Login_Response "+ iLen);
		int iInd = 4;
		byte code = strData[iInd++];
		if ( ( code & 0x80 ) != 0 )
		{
			LoginInfo info = new LoginInfo( BaseInfo.INFO_LOGIN_RESPONSE );
			// The sequence ID is little-endian over bytes 5 and 6; the index then steps past byte
			// 6 to the response byte.
			info.m_sSeqID = (short)(((int)strData[iInd++] & 0xff) + (((int)strData[6] & 0xff) * 256));
			iInd++;
			byte byResponse = strData[iInd++];
			// 0: login status, 1: certificate request, 2: futures certificate request
			if ( byResponse <= 1 || byResponse == 0x15 ) {
				info.m_iAuthType = 0;
			} else if ( byResponse <= 7) {
				info.m_iAuthType = 1; 
			} else {
				info.m_iAuthType = 2; 
			}
			
			info.m_byResponseCode = byResponse;
			info.m_strResponse = getString( strData, iLen, iInd );
			iInd += getStrLen( strData, iInd ) + 1;
			iInd += 8;
			// LoginManager receives the info before it is queued.
			if ( LoginManager.getInstance() != null )
				LoginManager.getInstance().SetInfo( info );
			m_IaBkManager.AddInfo(info);
		}
		return true;
	}
	
	/**
	 * Keep-alive reply: the command type and code sit at bytes 7 and 8.
	 */
	private boolean Process_Alive_Response(byte strData[], int iLen)
	{
		AliveInfo info = new AliveInfo( BaseInfo.INFO_ALIVE_RESPONSE );
		int iInd = 0;
		iInd += 1+1+1+1+1+2;
		
		info.m_byCommandType = strData[iInd++];
		info.m_byCommandCode = strData[iInd++];
		if ( LoginManager.getInstance() != null )
			LoginManager.getInstance().SetInfo( info );
		m_IaBkManager.AddInfo(info);
		return true;
	}
	
	/**
	 * Counts bytes from iOffset up to the first zero byte or the end of the whole array, not the
	 * packet length that getString uses; callers add 1 to step over the terminator.
	 */
	private int getStrLen( byte byBuf[], int iOffset )
	{
		int iCnt = 0;
		int iLen = byBuf.length;
		for ( int i = iOffset ; i < iLen && byBuf[i] != 0 ; i ++ )
			iCnt ++;
		return iCnt;
	}
	
	/**
	 * Decodes the bytes from iOffset up to a zero byte or iLen as BIG5 text. A zero byte at
	 * iOffset gives an empty string, as does a platform without BIG5.
	 */
	private String getString( byte byBuf[] , int iLen , int iOffset )
	{
		int iCnt = 0;
		for ( int i = iOffset; i < iLen && byBuf[i] != 0 ; i ++ )
			iCnt ++;
		
		String s = "";
		try {
			s = new String( byBuf, iOffset, iCnt, "BIG5" );
		} catch (UnsupportedEncodingException e) {
            s = "";
            e.printStackTrace();
		}
		return s;
	}
	
	/**
	 * Signals that the notify list changed; the packet body is not read.
	 */
	private boolean Process_NotifyList_Update_Response(byte byData[], int iLen)
	{
		BaseInfo info = new BaseInfo( BaseInfo.INFO_NOTIFYLIST_UPDATE_RECOVERY );
		m_IaBkManager.AddInfo(info);
		return true;
		
	}
	
	/**
	 * Decodes the notify list. The count is a signed byte, so values above 127 are negative and no
	 * items are read. Each item is a little-endian 16-bit ID, a service byte, a symbol, a
	 * little-endian float compare value and a comparison byte.
	 */
	private boolean Process_NotifyList_Response(byte byData[], int iLen)
	{
		int iInd = 1+1+1+1;
		RecoveryNotifyListInfo recoveryInfo = new RecoveryNotifyListInfo( BaseInfo.INFO_NOTIFYLIST_RECOVERY );
		byte byNotifyCount = byData[iInd++];
		recoveryInfo.m_listNotifyItems = new ArrayList<NotifyItem>();
		for( byte byIndex=0 ; byIndex<byNotifyCount ; byIndex++ )
		{
			NotifyItem item = new NotifyItem();
			item.m_NotifyID = (short)(((int)byData[iInd++] & 0xff) + (((int)byData[iInd++] & 0xff) * 256));
			item.m_ServiceID = byData[iInd++];
			item.m_SymbolID = getString( byData, iLen, iInd );
			iInd += getStrLen( byData, iInd ) + 1;
			int iValue = byData[iInd++] & 0xff;
			iValue += (byData[iInd++] & 0xff) * 256;
			iValue += (byData[iInd++] & 0xff) * 65536;
			iValue += (byData[iInd++] & 0xff) * 16777216;
			item.m_CompareValue = Float.intBitsToFloat(iValue);
			item.m_Comparsion = byData[iInd++];
			recoveryInfo.m_listNotifyItems.add(item);
		}
		
		m_IaBkManager.AddInfo(recoveryInfo);
		
		return true;
	}
	
	
	/**
	 * Reads the server time and records its offset from the device clock in MarketManager. Bytes 1
	 * and 2 must be 0x00 and 0x9e, then come a date marker 0x1a, a year offset from 1900, month,
	 * day, a time marker 0x19, hour, minute, second and little-endian 16-bit milliseconds. Returns
	 * true once both markers match, even if parsing the time fails.
	 */
	@SuppressLint({"SimpleDateFormat", "DefaultLocale"})
	private boolean Process_Time( byte byData[] , int iLen )
	{

		boolean bRet = false;
		
		short h = (short) ( byData[1] & 0xff );
		short l = (short) ( byData[2] & 0xff );
		if ( h == 0x00 && l == 0x9e )
		{
			short datacode = (short) ( byData[3] & 0xff );
			if ( datacode == 0x1a )
			{
				short YY = (short) ( byData[4] & 0xff );
				short MM = (short) ( byData[5] & 0xff );
				short DD = (short) ( byData[6] & 0xff );
				
				datacode = (short) ( byData[7] & 0xff );
				if ( datacode == 0x19 )
				{
					short hour  = (short) ( byData[8] & 0xff );
					short min   = (short) ( byData[9] & 0xff );
					short sec   = (short) ( byData[10] & 0xff );
					short temp1 = (short) ( byData[11] & 0xff );
					short temp2 = (short) ( byData[12] & 0xff );

					int iValue = ( ( temp2 << 8 | temp1 ) & 0xffff);
					
					// The fields are rebuilt in the pattern parsed below, so they are read as
					// Asia/Taipei local time whatever the device's own time zone is.
					String strDate = String.format("%04d-%02d-%02d %02d:%02d:%02d.%03d", YY + 1900, MM, DD, hour, min, sec, iValue );

					Log.i("jdoe_time", "packet date: " + strDate);
					
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
					sdf.setTimeZone(TimeZone.getTimeZone("Asia/Taipei"));                    
				    
				    try {  
				    	long milliseconds = sdf.parse(strDate).getTime();
				    	long systemmilliseconds = System.currentTimeMillis();
				    	// A positive difference means the server clock is ahead of the device
				    	// clock.
				    	long diffmillisceonds = milliseconds - systemmilliseconds;
				    	// The server time is not applied around midnight
				    	if ( !(hour == 23 || hour == 0) ) {
				    		MarketManager.getInstance().setTimeDiffer( diffmillisceonds );
				    	}

				    } catch (ParseException e) {  
				        e.printStackTrace();  
				    } catch (Exception e) {  
				        e.printStackTrace();  
				    } 
				    
					bRet = true;

				}
			}
		} 
		return bRet;
	}
}
