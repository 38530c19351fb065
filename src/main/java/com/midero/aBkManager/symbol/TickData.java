/*
 * Keeps a list of at most 200 tick snapshots for one symbol, built from the live item values in
 * MemoryData, and can refill that list from a recovery reply. newTick copies the current items
 * into a new TickObject, appends it under the object's lock, trims the oldest record and then
 * notifies the ISymbolOp caller. RequestTick, UpdateTradeDate, RecoveryTick, ResetStatus and
 * ClearData share the backfill status field: 0 init, 1 requested, 2 ready, 3 waiting for a trade
 * date. A request is queued as a TickInfo that lists item numbers. A recovery reply is accepted
 * only when its trade date matches; it rebuilds the list and recomputes each record's bid/ask
 * style plus a run count written back into MemoryData. The reader methods turn item numbers into
 * slot indexes per service to fetch, test and format values.
 */
package com.midero.aBkManager.symbol;

import com.midero.aBkManager.aBkApi;
import com.midero.aBkManager.aBkDefine;
import com.midero.aBkManager.dataobj.ItemUnit;
import com.midero.aBkManager.dataobj.TickObject;
import com.midero.aBkManager.request.BaseInfo;
import com.midero.aBkManager.request.RecoveryTickInfo;
import com.midero.aBkManager.request.RequestQueue;
import com.midero.aBkManager.request.TickInfo;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;

public class TickData{
	private static final int MAX_RECORD_CNT = 200;							// 最多 Tick 紀錄數
	/**
	 * Writers change this list inside synchronized(this); Clone hands out copies so readers need
	 * not hold the lock.
	 */
	private ArrayList<TickObject> m_alTickData = new ArrayList<TickObject>();
	private int m_iTickStatus = 0;											// 補TICK資料狀態: 0->init: 1->Request; 2->Ready: 3->wait TradeDate
	private String m_strSymbolID = null;
	private byte m_byServiceID = 0x0;
	private boolean m_bIsIndex = false;
	/**
	 * Zero means no trade date is known yet; RequestTick then parks in status 3 until
	 * UpdateTradeDate supplies one.
	 */
	private int m_iTradeDate = 0;
	/**
	 * Applied to slots whose attribute is 8 and used as the default fraction digits of m_nFormat.
	 */
	private byte m_byDecimal = 0;
	/**
	 * The "0.#" pattern only sets the starting state; the constructor, SetBaseUnit and
	 * getDoubleAsString overwrite its fraction digits, so its state is whatever the last of these
	 * set.
	 */
	private NumberFormat m_nFormat = new DecimalFormat("0.#");
	private MemoryData m_memoryData = null;
    private ISymbolOp m_ISymbolOp = null;									// 呼叫者
    
	/*	建構
	 *  功能: 建構 class 設定
	 *  輸入:
	 *		0. ISymbolOp: 呼叫本 Class 者
	 *		1. byServiceID: 此 Class 對應商品 ServiceID
	 *		2. strSymbolID: 商品代號
	 *		3. bIsIndex: 是否為 Index
	 *		4. byDecimal: 小數點位數
	 *		5. memData: 商品即時資料
	 *  輸出:
	 *  			
	 */
	public TickData( ISymbolOp symbolOp, byte byServiceID, String strSymbolID, boolean bIsIndex, byte byDecimal, MemoryData memData ){
		m_ISymbolOp = symbolOp;
		m_byServiceID = byServiceID;
		m_strSymbolID = strSymbolID;
		m_bIsIndex = bIsIndex;
		m_byDecimal = byDecimal;
		m_memoryData = memData;
		// Minimum and maximum are both the decimal count, so with 2 decimals 12.5 prints as
		// "12.50".
		m_nFormat.setMaximumFractionDigits(m_byDecimal);
		m_nFormat.setMinimumFractionDigits(m_byDecimal);
	}
	
	public byte byGetServiceID(){
		return m_byServiceID;
	}
	
	/*	Clone
	 *  功能: 複製資料
	 *  輸入:
	 *  輸出: ArrayList<TickObject>
	 */
	public ArrayList<TickObject> Clone(){
		// ArrayList.clone is shallow: the caller gets a new list but the same TickObject
		// instances, so later in-place edits by updateTick_MI show through.
		synchronized( this ){
			@SuppressWarnings("unchecked")
			ArrayList<TickObject> tickDataClone = (ArrayList<TickObject>) m_alTickData.clone();
			return tickDataClone;		
		}
	}
    
    /*	SetBaseUnit
     *  功能: 設定小數點位數
     *  輸入: 小數點位數
     *  輸出: 無
     */
    public void SetBaseUnit( byte byBaseUnit ){
    	m_byDecimal = byBaseUnit;
        m_nFormat.setMaximumFractionDigits(m_byDecimal);
        m_nFormat.setMinimumFractionDigits(m_byDecimal);
        
        // Only attribute-8 slots take the new decimal count; RecoveryTickProcess_Default marks the
        // first slot of each recovered record (sequence 0) with that attribute.
        for(int i=0;i<m_alTickData.size();i++){
        	TickObject obj = m_alTickData.get(i);
        	for( int j=0;j<obj.m_data.length;j++){
        		if( obj.m_data[j].m_iAttr == 8 ){
        			obj.m_data[j].m_byDecimal = m_byDecimal;
        		}
        	}
        }
    }
	
    /*	IsSupportTick
     *  功能: 判斷此資料是否需要填補 Tick
     *  輸入:
     *  輸出: boolean: true 表示 OK; false: 表示不用
     */
	public boolean IsSupportTick(){
		boolean bSupported = false;
		// Exactly these five services are backfilled; any other service returns false.
		switch( m_byServiceID ){
			case aBkDefine.SERV_FUSA:
			case aBkDefine.SERV_TWSE:
			case aBkDefine.SERV_HKSE:
			case aBkDefine.SERV_TWOP:
			case aBkDefine.SERV_EMER:
				bSupported = true;
				break;
			default:
				bSupported = false;
		}
		return bSupported;
	}
	
	/*	newTick
	 *  功能: 有新的 Tick
	 *  輸入:
	 *  輸出:
	 */
	public void newTick(){
		// Index symbols always use the six-slot index layout whatever their service; non-index
		// HKSE adds a trade-type slot; every other service uses the five-slot stock layout.
		if( m_bIsIndex ){
			newTick_MI();
		}else{
			switch( m_byServiceID ){
				case aBkDefine.SERV_HKSE:			// 0x16
					newTick_0x16();
					break;
				default:
					newTick_0x10();
			}	
		}	
		// Remove Data
		synchronized( this ){
			// At most one record is removed per call; since each call adds exactly one, the list
			// stays at 200 once it reaches that size.
			if( m_alTickData.size() > MAX_RECORD_CNT ){
				m_alTickData.remove(0);
			}		
		}
	}
	
	private void newTick_MI(){
		TickObject tickObj = new TickObject( m_byServiceID, m_bIsIndex );
		synchronized( this ){
			// The slot positions filled here are the ones getItemNoIdxByService maps item numbers
			// to, so reordering these lines means changing that mapping too.
			tickObj.m_data[0].update(m_memoryData.getItemByItemNo(aBkDefine.ITEMNO_TIME));
			tickObj.m_data[1].update(m_memoryData.getItemByItemNo(aBkDefine.ITEMNO_LAST_PRICE));
			tickObj.m_data[2].update(m_memoryData.getItemByItemNo(aBkDefine.ITEMNO_VOLUMN));
			tickObj.m_data[3].update(m_memoryData.getItemByItemNo(aBkDefine.ITEMNO_AMOUNT));
			tickObj.m_data[4].update(m_memoryData.getItemByItemNo(aBkDefine.ITEMNO_SINGLE_TRADE_AMOUNT));
			tickObj.m_data[5].update(m_memoryData.getItemByItemNo(aBkDefine.ITEMNO_SINGLE_TRADE_VOLUM));
			m_alTickData.add( tickObj );
		}
        // The callback runs after the lock is released and receives the price, time and
        // single-trade-amount slots.
        m_ISymbolOp.ANewTick( tickObj.m_data[1], tickObj.m_data[0], tickObj.m_data[4], false );
	}
	
	private void newTick_0x10(){
		TickObject tickObj = new TickObject( m_byServiceID, m_bIsIndex );
		synchronized( this ){
			tickObj.m_data[0].update(m_memoryData.getItemByItemNo(aBkDefine.ITEMNO_TIME));
			tickObj.m_data[1].update(m_memoryData.getItemByItemNo(aBkDefine.ITEMNO_LAST_PRICE));
			tickObj.m_data[2].update(m_memoryData.getItemByItemNo(aBkDefine.ITEMNO_SINGLE_TRADE_VOLUM));
			tickObj.m_data[3].update(m_memoryData.getItemByItemNo(aBkDefine.ITEMNO_1th_BID_PRICE));
			tickObj.m_data[4].update(m_memoryData.getItemByItemNo(aBkDefine.ITEMNO_1th_ASK_PRICE));
			// 買賣價勢
			int iType = m_memoryData.GetBidAskStyle( tickObj.m_data[0], tickObj.m_data[3], tickObj.m_data[4], tickObj.m_data[1]);
			tickObj.m_itemBidAsk.m_bIsValid = true;
			tickObj.m_itemBidAsk.m_iSeq = 40;
			tickObj.m_itemBidAsk.m_dValue = iType;
			
			// add Data
			m_alTickData.add( tickObj );
		}
		// Event
        m_ISymbolOp.ANewTick( tickObj.m_data[1], tickObj.m_data[0], tickObj.m_data[2], false );
	}
	
	private void newTick_0x16(){
		TickObject tickObj = new TickObject( m_byServiceID, m_bIsIndex  );
		synchronized( this ){
			tickObj.m_data[0].update(m_memoryData.getItemByItemNo(aBkDefine.ITEMNO_TIME));
			tickObj.m_data[1].update(m_memoryData.getItemByItemNo(aBkDefine.ITEMNO_LAST_PRICE));
			tickObj.m_data[2].update(m_memoryData.getItemByItemNo(aBkDefine.ITEMNO_SINGLE_TRADE_VOLUM));
			tickObj.m_data[3].update(m_memoryData.getItemByItemNo(aBkDefine.ITEMNO_1th_BID_PRICE));
			tickObj.m_data[4].update(m_memoryData.getItemByItemNo(aBkDefine.ITEMNO_1th_ASK_PRICE));
			tickObj.m_data[5].update(m_memoryData.getItemByItemNo(aBkDefine.ITEMNO_TRADE_TYPE));
			
			// Bid Ask
			int iType = m_memoryData.GetBidAskStyle( tickObj.m_data[0], tickObj.m_data[3], tickObj.m_data[4], tickObj.m_data[1]);
			tickObj.m_itemBidAsk.m_bIsValid = true;
			tickObj.m_itemBidAsk.m_iSeq = 40;
			tickObj.m_itemBidAsk.m_dValue = iType;
			
			m_alTickData.add( tickObj );
		}
		// Event: 僅在成交代碼為 U 或 N 時通知
		String strTradeCode = aBkApi.TrabsDataToString(m_memoryData.getItemByItemNo(aBkDefine.ITEMNO_TRADE_TYPE));
		// The tick is stored whatever its trade code; only the listener event is limited. The code
		// is read again from MemoryData, not from slot 5.
		if( strTradeCode.compareToIgnoreCase("U") == 0 || strTradeCode.compareToIgnoreCase("N") == 0 ){
	        m_ISymbolOp.ANewTick( tickObj.m_data[1], tickObj.m_data[0], tickObj.m_data[2], false );
		}
	}
	
	public void updateTick(){
		// Only index symbols refresh their last record; for stocks this call does nothing.
		if( m_bIsIndex ){
			updateTick_MI();
		}		
	}
	
	private void updateTick_MI(){
		// The size is checked first without the lock and checked again inside it, because
		// ClearData can empty the list between the two checks.
		int iTickCnt = this.getRecordSize();
		if( iTickCnt > 0 ){
			TickObject tickObj;
			synchronized( this ){
				iTickCnt = this.getRecordSize();
				if( iTickCnt == 0 ) return;
				// The newest record is overwritten in place, so the record count does not change
				// and holders of an earlier Clone see the new values.
				tickObj = m_alTickData.get(iTickCnt-1);
				tickObj.m_data[0].update(m_memoryData.getItemByItemNo(aBkDefine.ITEMNO_TIME));
				tickObj.m_data[1].update(m_memoryData.getItemByItemNo(aBkDefine.ITEMNO_LAST_PRICE));
				tickObj.m_data[2].update(m_memoryData.getItemByItemNo(aBkDefine.ITEMNO_VOLUMN));
				tickObj.m_data[3].update(m_memoryData.getItemByItemNo(aBkDefine.ITEMNO_AMOUNT));
				tickObj.m_data[4].update(m_memoryData.getItemByItemNo(aBkDefine.ITEMNO_SINGLE_TRADE_AMOUNT));
				tickObj.m_data[5].update(m_memoryData.getItemByItemNo(aBkDefine.ITEMNO_SINGLE_TRADE_VOLUM));				
			}
	        m_ISymbolOp.ANewTick( tickObj.m_data[1], tickObj.m_data[0], tickObj.m_data[4], false );
		}
	}
		
	/*	RequestTick
	 *  功能: 補Tick，不一定會去 Request api ，可能在等待 Trade date
	 *  輸入: 無
	 *  輸出: 無
	 */
	public void RequestTick(){
		// Acts only from status 0; in statuses 1, 2 and 3 it does nothing until ResetStatus
		// returns the status to 0.
		if( m_iTickStatus == 0 ){
			if( m_iTradeDate != 0 ){
				m_iTickStatus = 1;					// 更新為執行補Tick
				// Send Request
				TickInfo info = new TickInfo( BaseInfo.INFO_TICK_REQUEST );
				info.m_byServiceID = m_byServiceID;
				info.m_strSymbolID = m_strSymbolID;
				info.m_iTradeDate  = m_iTradeDate;
				info.m_alItemArray = GetTickItemNo();							// Tick ItemNo
				// The list is empty for index symbols outside TWSE/EMER and for unsupported
				// services; the status then goes straight to ready and nothing is queued.
				if( info.m_alItemArray.size() > 0 ){							// 有要補的 Item 
					RequestQueue.getInstance().AddInfo(info);					// 放入 Queue
				}else{
					m_iTickStatus = 2;				// 沒有要 Tick 的 Item
				}
			}else{
				m_iTickStatus = 3;			// 等待 TradeDate
			}
		}
	}
	
	// 取得 DataReady 狀態
	public boolean IsDataReady(){
		// Status 2 is reached by an empty item list, by RecoveryTick with a matching date, or by
		// ClearData called from status 0.
		return m_iTickStatus == 2;
	}
	
	/*	getRecordSize
	 *  功能: 取得 Tick 紀錄數
	 *  輸入: 無
	 *  輸出: Tick 資料紀錄數
	 */
	public int getRecordSize(){
		return m_alTickData == null ? 0 : m_alTickData.size();
	}
	
	/*	bIsIndexSymbol
	 *  功能: 是否為指數
	 *  輸入: 無
	 *  輸出: boolean ( true -> 是指數: false -> 非指數 )
	 */
	public boolean bIsIndexSymbol(){
		return m_bIsIndex;
	}
	
	/*	getInOutType
	 *  功能: 取內外盤
	 *  輸入: TickObject
	 *  輸出: 內外盤類型
	 */
    public int getInOutType( TickObject tickObj ){
    	// The stored style is a double and is cut to an int here.
    	return (int)tickObj.m_itemBidAsk.m_dValue;
    }
    
    /*	getDoubleValue
     *  功能: 取double 值 
     *  輸入: 0. TickObject
     *  	 1. 欄位值
     *  輸出: double ( 0: 表沒有找到 )
     */
    public double getDoubleValue( TickObject tickObj, int iItemNo ){
    	double dRet = 0;
    	if( tickObj != null ){
    		// Returns 0 both for an unmapped item and for a real zero value; IsValidItem tells the
    		// two apart.
    		int iItemIdx = getItemNoIdxByService(iItemNo);
    		if( iItemIdx >= 0 ){
    			dRet = tickObj.m_data[iItemIdx].m_dValue;
    		}
    	}
    	return dRet;
    }
    
    /*	getDoubleAsString
     *  功能: 取double 值之字串
     *  輸入: 0. TickObject
     *  	 1. 欄位值
     *  輸出: String ( - 表沒有找到 )
     */
    public String getDoubleAsString( TickObject tickObj, int iItemNo ){
    	String sRet = "-";
		int iItemIdx = getItemNoIdxByService(iItemNo);
		if( iItemIdx < 0 ){
			sRet = "-";
		}else if( tickObj.m_data[iItemIdx].m_bIsValid == false ){
	    	sRet = "-";
		}else{			// 需判斷 Format
	    	// Worked example: value 1093015 → mod 1000000 gives 93015 → hour 9, minute 30, second
	    	// 15 → "09:30:15"; an hour above 24 is wrapped, so 253000 gives "01:30:00".
	    	if( iItemNo == 32 ){		// 時間
	    		int iValue = (int)(tickObj.m_data[iItemIdx].m_dValue % 1000000);
	    		int iHour = iValue/10000;
	    		if( iHour > 24 ) iHour -= 24;
	    		sRet = String.format("%02d:%02d:%02d", iHour, iValue/100%100, iValue%100);
	    	}else{
	    		byte byDecimal = tickObj.m_data[iItemIdx].m_byDecimal;
	    		// Rounds half-up to the slot's own decimal count before formatting; with 2
	    		// decimals, 12.345 becomes 12.35 and prints "12.35".
	    		double dValue = BigDecimal.valueOf(tickObj.m_data[iItemIdx].m_dValue).setScale(byDecimal, BigDecimal.ROUND_HALF_UP).doubleValue();
		    	// Every call resets the shared format first, so a 99 setting from a previous value
		    	// never leaks into the next; with 99, 1.2 prints "1.2" and 0.123456 prints
		    	// "0.12346".
		    	if( byDecimal == 99 ) {		// 小數點不固定，最多 5 位
		    		m_nFormat.setMaximumFractionDigits(5);
		    		m_nFormat.setMinimumFractionDigits(0);
		    	}else{
		    		m_nFormat.setMaximumFractionDigits(byDecimal);
		    		m_nFormat.setMinimumFractionDigits(byDecimal);
		    	}
		    	sRet = m_nFormat.format(dValue);
	    	}
		}
    	return sRet;
    }
    
    /*	IsValidItem
     *  功能: 是否為有效欄位
     *  輸入: 0. TickObject
     *  	 1. 欄位值
     *  輸出: true -> 有效: false -> 無效
     */
    public boolean IsValidItem( TickObject tickObj, int iItemNo ){
    	boolean bRet = false;
    	if( tickObj != null ){
			int iItemIdx = getItemNoIdxByService(iItemNo);
			if( iItemIdx >= 0 ){
				bRet = tickObj.m_data[iItemIdx].m_bIsValid;
			}
    	}
    	return bRet;
    }
        
	/*	getUpDownFlag
	 *  功能: 取得 UpDownFlag
	 *  輸入: 0. TickObject
	 *  	 1. 欄位值
	 *  輸出: int ( 0: 漲: 1: 跌: 2: 平盤: 3: 漲停: 4: 跌停 )
	 */
    public int getUpDownFlag( TickObject tickObj, int iItemNo ){
    	int nRet = aBkDefine.NETCHANGE_FLAG_EVEN;
    	// Falls back to the even flag unless memory data exists, the tick item is valid and
    	// yesterday's close is valid.
    	if( m_memoryData != null && IsValidItem(tickObj, iItemNo) && m_memoryData.IsValidItem( aBkDefine.ITEMNO_YESCLOSE_PRICE ) ){
	    	double dValue = getDoubleValue(tickObj, iItemNo );
	    	// Price-type items are compared with yesterday's close; the fluctuation and
	    	// change-percentage items already are differences, so only their sign counts.
	    	if( iItemNo != aBkDefine.ITEMNO_PRICE_FLUCTUATION && iItemNo != aBkDefine.ITEMNO_NET_CHANGE_PERCENTAGE ){
		    	double dYClose = m_memoryData.getDoubleValue( aBkDefine.ITEMNO_YESCLOSE_PRICE );
		    	if( dValue > dYClose ){
		    		double duplimit = m_memoryData.getDoubleValue( aBkDefine.ITEMNO_PRICE_UPWARDLIMIT );
		    		// Exact double equality with the limit: with close 100 and up limit 110, a
		    		// value of 110 gives the up-limit flag and 105 gives plain up.
		    		nRet = dValue == duplimit ? aBkDefine.NETCHANGE_FLAG_UPLIMIT : aBkDefine.NETCHANGE_FLAG_UP;
		    	}else if( dValue < dYClose ){
		    		double ddownlimit = m_memoryData.getDoubleValue( aBkDefine.ITEMNO_PRICE_FALLDOWNLIMIT );
		    		nRet = dValue == ddownlimit ? aBkDefine.NETCHANGE_FLAG_DOWNLIMIT : aBkDefine.NETCHANGE_FLAG_DOWN;
		    	}else nRet = aBkDefine.NETCHANGE_FLAG_EVEN;	    		
	    	}else{
	    		nRet = dValue > 0 ? aBkDefine.NETCHANGE_FLAG_UP : dValue < 0 ? aBkDefine.NETCHANGE_FLAG_DOWN : aBkDefine.NETCHANGE_FLAG_EVEN;
	    	}	    	
    	}
    	return nRet;
    }
        
    /*	getItemNoIdxByService
     *  功能: 取得 ItemNo 之 Idx 
     *  輸入: itemNo: 欲取得資料之 ItemNo
     *  輸出: int ( -1: 表沒有找到 )
     */
    private int getItemNoIdxByService( int iItemNo ){
    	// The index layout applies only to the four non-HKSE services; HKSE ignores the index flag
    	// and adds item 42 at slot 5. Example: a TWSE stock's item 12 maps to slot 3; an unknown
    	// item or service returns -1.
    	int iRet = -1;
    	switch( m_byServiceID ){
			case aBkDefine.SERV_FUSA:
			case aBkDefine.SERV_TWSE:
			case aBkDefine.SERV_TWOP:
			case aBkDefine.SERV_EMER:
	    		if( m_bIsIndex ){
	    			if( iItemNo == 32 ){
	    				iRet = 0;
	    			}else if( iItemNo == 0 ){
	    				iRet = 1;
	    			}else if( iItemNo == 1 ){
	    				iRet = 2;
	    			}else if( iItemNo == 33 ){
	    				iRet = 3;
	    			}else if( iItemNo == 34 ){
	    				iRet = 4;
	    			}else if( iItemNo == 2 ){
	    				iRet = 5;
	    			}
	    		}else{
		    		if( iItemNo == 32 ){
		    			iRet = 0;
		    		}else if( iItemNo == 0 ){
		    			iRet = 1;
		    		}else if( iItemNo == 2 ){
		    			iRet = 2;
		    		}else if( iItemNo == 12 ){
		    			iRet = 3;
		    		}else if( iItemNo == 14 ){
		    			iRet = 4;
		    		}
	    		}
	    		break;
			case aBkDefine.SERV_HKSE:
	    		if( iItemNo == 32 ){
	    			iRet = 0;
	    		}else if( iItemNo == 0 ){
	    			iRet = 1;
	    		}else if( iItemNo == 2 ){
	    			iRet = 2;
	    		}else if( iItemNo == 12 ){
	    			iRet = 3;
	    		}else if( iItemNo == 14 ){
	    			iRet = 4;
	    		}else if( iItemNo == 42 ){
	    			iRet = 5;
	    		}
	    		break;
			default:
				break;
    	}
    	return iRet;
    }
    
    /*	UpdateTradeDate
     *  功能: 是否檢查 TickInfo 更新 TradeDate
     *  輸入: 0. iDate: 最新 TradeDate
     *  輸出: 無
     */
    public void UpdateTradeDate( int iDate ){
		// 設定 TradeDate
		m_iTradeDate = iDate;
		// 判斷是否為等待中
		if( m_iTickStatus == 3 ){
			m_iTickStatus = 1;					// 更新為執行補Tick
			// Send Request
			TickInfo info = new TickInfo( BaseInfo.INFO_TICK_REQUEST );
			info.m_byServiceID = m_byServiceID;
			info.m_strSymbolID = m_strSymbolID;
			info.m_iTradeDate  = iDate;
			info.m_alItemArray = GetTickItemNo();							// Tick ItemNo
			if( info.m_alItemArray.size() > 0 ){							// 有要補的 Item 
				RequestQueue.getInstance().AddInfo(info);					// 放入 Queue
			}else{
				m_iTickStatus = 2;				// 沒有要 Tick 的 Item
			}
		}
    }
    
    /*	ResetStatus
	 *  功能: 更新補 Tick 資料為 Init
	 *  輸入: 無
	 *  輸出: 無			
	 */
	public void ResetStatus(){
		// Only the status is reset; the stored records stay, and the next RequestTick may ask
		// again.
		m_iTickStatus = 0;
	}
	
	/*	ClearData
	 *  功能: 清除資料
	 *  輸入: 無
	 *  輸出: 無
	 */
	public void ClearData(){
		// In status 0 the symbol is marked ready so that no backfill is requested; in any other
		// status the status is kept.
		if( m_iTickStatus == 0 ){
			m_iTickStatus = 2;
		}
		synchronized( this ){
			m_alTickData.clear();
		}
	}
		
    /*	calcBidAsk
     *  功能: Count ALL Bid Ask
     *  輸入: 無
     *  輸出: 無
     */
    private void calcBidAsk(){
    	int iType = 0;
		for( int i=0;i<m_alTickData.size();i++ ){
			TickObject tickObj = m_alTickData.get(i);
	    	if( tickObj != null ){
	    		// Slot indexes come from the stock mapping; this method runs only from
	    		// RecoveryTickProcess_Default, which handles stocks only, so all four item numbers
	    		// resolve.
	    		int iTimeIdx = getItemNoIdxByService( 32 );
	    		int iBidIdx = getItemNoIdxByService( 12 );
	    		int iAskIdx = getItemNoIdxByService( 14 );
	    		int iPriceIdx = getItemNoIdxByService( 0 );
				iType = m_memoryData.GetBidAskStyle( tickObj.m_data[iTimeIdx], tickObj.m_data[iBidIdx], tickObj.m_data[iAskIdx], tickObj.m_data[iPriceIdx]);
	    		tickObj.m_itemBidAsk.m_bIsValid = true;
	    		tickObj.m_itemBidAsk.m_iSeq = 40;
	    		tickObj.m_itemBidAsk.m_dValue = iType;    		
	    	}
		}
		// Count
		int count = -1;
		iType = 0;
		int iStart = m_alTickData.size()-1;
		for( int i=iStart;i>=0;i-- ){					// 從最後一筆開始數
			TickObject tickObj = m_alTickData.get(i);
	    	if( tickObj != null && 
				tickObj.m_itemBidAsk.m_bIsValid == true ){
				if( count==-1 ){
					if( (int)tickObj.m_itemBidAsk.m_dValue != 0 ){
						count = 1;
						iType = (int)tickObj.m_itemBidAsk.m_dValue;
					}
				}else if( iType != (int)tickObj.m_itemBidAsk.m_dValue ) break;
				else{
					count++;
				}				 
			}
		}
		// save 
		ItemUnit it = m_memoryData.getItemByItemNo(aBkDefine.ITEMNO_CONTINUOUDS_BIDASK);
		it.m_bIsValid = true;
		it.m_dValue = count;
    }
	
	/*	RecoveryTick
	 *  功能: 設定 Tick 資料
	 *  輸入: Tick 資訊;
	 *  輸出: boolean
	 */	
	public boolean RecoveryTick( RecoveryTickInfo info ){
		boolean bRet = false;
		// A reply for another trade date is ignored and the status stays at 1.
		if( info.m_iTradeDate == m_iTradeDate ){
			m_iTickStatus = 2;			// 更改補 Tick 狀態
			bRet = RecoveryTickProcess( info );
		}
		return bRet;
	}
	
	/*	RecoveryTickProcess
	 *  功能: 設定 Tick 資料
	 *  輸入: Tick 資訊
	 *  輸出: boolean
	 */
	private boolean RecoveryTickProcess( RecoveryTickInfo info ){
		// Only TWSE and EMER indexes can be recovered, the same ones GetTickItemNo builds requests
		// for; other combinations return false even though the status is already 2.
		if( m_bIsIndex ){			// Index
			switch(m_byServiceID){
				case aBkDefine.SERV_TWSE:
				case aBkDefine.SERV_EMER:
					return RecoveryTickProcess_0x10_MI(info);
				default:
					break;
			}
		}else{						// Stock
			switch(m_byServiceID){
				case aBkDefine.SERV_FUSA:
				case aBkDefine.SERV_TWSE:
				case aBkDefine.SERV_HKSE:
				case aBkDefine.SERV_TWOP:
				case aBkDefine.SERV_EMER:
					return RecoveryTickProcess_Default(info);
				default:
					break;
			}
		}
		return false;
	}
	private boolean RecoveryTickProcess_Default( RecoveryTickInfo info ){
		// The reply is a flat item array; record i takes positions i*n to i*n+n-1. With n=5,
		// record 3 uses positions 15–19 and is skipped unless the array holds at least 20 items.
		int iItemCount = TickObject.GetItemCount(m_byServiceID, m_bIsIndex);
		synchronized( this ){
			m_alTickData.clear();
			for( int i=0;i<info.m_iRecordCount;i++ ){
				TickObject obj = new TickObject( m_byServiceID, m_bIsIndex );
				if( (i*iItemCount+iItemCount) <= info.m_alItemArray.size() ){
					for( int j=0;j<iItemCount;j++ ){
						obj.m_data[j] = info.m_alItemArray.get(i*iItemCount+j);
						// 第一個欄位需更改欄位屬性
						if( obj.m_data[j].m_iSeq == 0 ){
							obj.m_data[j].m_iAttr = 8;
						}
						// 修改小數點數
						if( obj.m_data[j].m_iAttr == 8 ){
							obj.m_data[j].m_byDecimal = m_byDecimal;
						}else if( obj.m_data[j].m_iAttr == 32 ){
							obj.m_data[j].m_byDecimal = 2;
						}
					}
					// Once 200 records are held, later records in the reply are dropped, so the
					// first 200 are kept, not the newest.
					if( m_alTickData.size() < MAX_RECORD_CNT ){
						m_alTickData.add(obj);
					}			
				}	
			}
			// calc Bid Inout type
			calcBidAsk();
			return true;
		}
	}
	private boolean RecoveryTickProcess_0x10_MI( RecoveryTickInfo info ){		
		synchronized( this ){
			m_alTickData.clear();
			// 沒有紀錄時不計算欄位數
			int iItemCount = info.m_iRecordCount > 0 ? info.m_alItemArray.size() / info.m_iRecordCount : 0;
			for( int i=0;i<info.m_iRecordCount;i++ ){
				TickObject obj = new TickObject( m_byServiceID, m_bIsIndex );
				obj.m_data[0] = info.m_alItemArray.get(i*iItemCount);
				obj.m_data[1] = info.m_alItemArray.get(i*iItemCount+1);
				obj.m_data[2] = info.m_alItemArray.get(i*iItemCount+2);
				obj.m_data[3] = info.m_alItemArray.get(i*iItemCount+3);
				obj.m_data[4] = info.m_alItemArray.get(i*iItemCount+15);
				obj.m_data[5] = info.m_alItemArray.get(i*iItemCount+16);
				if( m_alTickData.size() < MAX_RECORD_CNT ){
					m_alTickData.add(obj);
				}			
			}
		}
		return true;
	}
		
	/*
	 * GetTickItemNo: 取得此商品之 Tick Item No.
	 * 輸入: 無
	 * 輸出: ArrayList<Integer>: ItemNo TickNo
	 */
	private ArrayList<Integer> GetTickItemNo(){
		// Stocks of the five supported services request five item numbers and HKSE adds a sixth;
		// TWSE/EMER indexes request seventeen. Any other case returns an empty list, which makes
		// the callers mark the data ready without a request.
		ArrayList<Integer> arRet = new ArrayList<Integer>();
		if( m_bIsIndex ){
			switch( m_byServiceID ){
				case aBkDefine.SERV_TWSE:
				case aBkDefine.SERV_EMER:
					arRet.add( Integer.valueOf(143) );
					arRet.add( Integer.valueOf(505));
					arRet.add( Integer.valueOf(404));
					arRet.add( Integer.valueOf(423));
					arRet.add( Integer.valueOf(501));
					arRet.add( Integer.valueOf(508));
					arRet.add( Integer.valueOf(506));
					arRet.add( Integer.valueOf(509));
					arRet.add( Integer.valueOf(507));
					arRet.add( Integer.valueOf(530));
					arRet.add( Integer.valueOf(531));
					arRet.add( Integer.valueOf(532));
					arRet.add( Integer.valueOf(533));
					arRet.add( Integer.valueOf(534));
					arRet.add( Integer.valueOf(535));
					arRet.add( Integer.valueOf(483));
					arRet.add( Integer.valueOf(413));
					break;
				default:		// 過濾
			}
		}else{
			switch( m_byServiceID ){
				case aBkDefine.SERV_FUSA:
				case aBkDefine.SERV_TWSE:
				case aBkDefine.SERV_HKSE:
				case aBkDefine.SERV_TWOP:
				case aBkDefine.SERV_EMER:
					arRet.add( Integer.valueOf(143) );
					arRet.add( Integer.valueOf(125));
					arRet.add( Integer.valueOf(413));
					arRet.add( Integer.valueOf(101));
					arRet.add( Integer.valueOf(102));
					break;
				default:		// 過濾
			}			
			if( aBkDefine.SERV_HKSE == m_byServiceID ){
				arRet.add( Integer.valueOf(721) );
			}
		}
		return arRet;
	}
}
