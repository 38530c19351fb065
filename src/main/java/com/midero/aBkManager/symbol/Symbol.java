/*
 * Holds all market data for one symbol of one service and routes requests, recovery replies and
 * live updates to per-kind data objects: memory, minute, tick, full tick, seven history types,
 * three basic-AN types and dividends. The constructor derives the decimal setting, index flag,
 * future type and commodity ID from the service and symbol ID, then builds every data object once;
 * no field holding them is reassigned afterwards. Get methods request missing data before
 * returning the object, asking for memory first and minute data before history. The ISymbolOp
 * methods forward ticks to minute data and feed new minutes into history objects, but only once a
 * trade date is known.
 */
package com.midero.aBkManager.symbol;

import com.midero.aBkManager.SectionTimeManager;
import com.midero.aBkManager.aBkDefine;
import com.midero.aBkManager.dataobj.ItemUnit;
import com.midero.aBkManager.dataobj.MinObject;
import com.midero.aBkManager.request.BaseInfo;
import com.midero.aBkManager.request.MemoryInfo;
import com.midero.aBkManager.request.RecoveryBasicANInfo;
import com.midero.aBkManager.request.RecoveryDividendInfo;
import com.midero.aBkManager.request.RecoveryFullTickTradeDateInfo;
import com.midero.aBkManager.request.RecoveryHistoryInfo;
import com.midero.aBkManager.request.RecoveryMinInfo;
import com.midero.aBkManager.request.RecoveryTickInfo;
import com.midero.aF1NetApi.aF1NetApi;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.Hashtable;

public class Symbol implements ISymbolOp {
	public static final int FUTURE_TYPE_NEAR = 0;
	public static final int FUTURE_TYPE_NEXT = 1;
	public static final int FUTURE_TYPE_NORMAL = 2;
	/**
	 * Starts at 1 in the constructor, so the creator already owns one reference; AddRef and DeRef
	 * only count and never free anything.
	 */
	protected int m_iRefCount = 0;
	protected byte m_byServiceID = 0;
	protected String m_strSymbolID = null;
	protected String m_strCommodityID = null;
	protected boolean m_bIsIndex = false;
	protected int m_iTradeDate = 0;
	protected byte m_byDecimal = 0;
	// //////////////////////////////////////////////
	// Data
	protected MemoryData m_MemoryData = null;
	private MinData m_MinData = null;
	private TickData m_TickData = null;
	private FullTickData m_FullTickData = null;
	/**
	 * Keyed 0 to 6; every key is filled in the constructor, so lookups with an in-range type never
	 * return null.
	 */
	private Hashtable<Integer, HistoryData> m_htHistoryData = null;
	/**
	 * Keyed 0 to 2, filled in the constructor like the history table.
	 */
	private Hashtable<Integer, BasicANData> m_htBasicANData = null;
	private DividendData m_DividendData = null;
	// //////////////////////////////////////////////
	protected int m_iFutureType = FUTURE_TYPE_NORMAL;
	/**
	 * Stays null unless SetRealID is called; once it is set, NewMemory tags memory updates with
	 * the near ID and ReSubscribe also subscribes this ID.
	 */
	protected String m_strRealID = null;

	public static final int STATUS_NOTREADY = 0;
	public static final int STATUS_REQUESTING = 1;
	public static final int STATUS_READY = 2;
	public static final int STATUS_HAD_GET_WITHOUT_TRADEDATE = 3;

	public Symbol(byte byServiceID, String strName) {

		// The value chosen here is handed to every data object built below; UpdateBaseUnit can
		// later replace it.
		if (byServiceID == aBkDefine.SERV_FUSA
				|| byServiceID == aBkDefine.SERV_TWSE
				|| byServiceID == aBkDefine.SERV_TWOP
				|| byServiceID == aBkDefine.SERV_EMER)
			m_byDecimal = 2;
		else if (byServiceID == aBkDefine.SERV_HKSE)
			m_byDecimal = 99;
		else
			m_byDecimal = 3;
		m_byServiceID = byServiceID;
		m_strSymbolID = strName;
		// A leading '#' marks an index symbol, and that flag is passed to each data object.
		m_bIsIndex = m_strSymbolID.startsWith("#");
		m_iRefCount = 1;
		m_strCommodityID = CommodityID(m_byServiceID, m_strSymbolID);
		// The suffix decides the future type: "AB&" is near, "AB@" is next, and "ABH5" is normal.
		if (m_strSymbolID.endsWith("&"))
			m_iFutureType = FUTURE_TYPE_NEAR;
		else if (m_strSymbolID.endsWith("@"))
			m_iFutureType = FUTURE_TYPE_NEXT;
		else
			m_iFutureType = FUTURE_TYPE_NORMAL;
		// /////////////////////////////////////////////
		// Init
		m_MemoryData = new MemoryData(this, m_byServiceID, m_strSymbolID,
				m_bIsIndex, m_byDecimal);
		m_MinData = new MinData(this, m_byServiceID, m_strSymbolID, m_bIsIndex,
				m_byDecimal);
		m_TickData = new TickData(this, m_byServiceID, m_strSymbolID,
				m_bIsIndex, m_byDecimal, m_MemoryData);
		m_FullTickData = new FullTickData(m_byServiceID, m_strSymbolID,
				m_bIsIndex);
		m_htHistoryData = new Hashtable<Integer, HistoryData>();
		m_htBasicANData = new Hashtable<Integer, BasicANData>();
		m_DividendData = new DividendData(m_byServiceID, m_strSymbolID,
				m_bIsIndex);
		// History types 0 to 6 each get their own object sharing the memory and minute data;
		// GetHistory, RecoveryHistory and ANewMin rely on this range.
		for (int i = 0; i < 7; i++) {
			m_htHistoryData.put(i, new HistoryData(m_byServiceID,
					m_strSymbolID, m_strCommodityID, m_bIsIndex, i,
					m_byDecimal, m_MemoryData, m_MinData));
		}
		for (int i = 0; i <= 2; i++) {
			m_htBasicANData.put(i, new BasicANData(m_byServiceID, m_strSymbolID,
					m_bIsIndex, i, m_byDecimal));
		}		
		// The returned value is not kept; the call is made with the commodity and symbol IDs
		// already set above.
		SectionTimeManager.getInstance().GetSectionTime(m_byServiceID,
				m_strCommodityID, m_strSymbolID);
	}

	public void AddRef() {
		m_iRefCount++;
	}

	public int DeRef() {
		m_iRefCount--;
		return m_iRefCount;
	}

	public int GetRef() {
		return m_iRefCount;
	}

	// ////////////////////////////////////////
	// Get Data

	public MemoryData GetData() {
		// Only asks for memory when it is not ready, so repeated calls do not resend the request.
		if (m_MemoryData.IsDataReady() == false) {
			m_MemoryData.RequestMemory();
		}
		return m_MemoryData;
	}

	public MinData GetMin() {
		// Check Memory First
		if (m_MemoryData.IsDataReady() == false) {
			m_MemoryData.RequestMemory();
		}
		// Minute data is requested on every call, unlike memory, which is requested only when not
		// ready.
		m_MinData.RequestMin();
		return m_MinData;
	}

	public FullTickData GetFullTick() {
		return m_FullTickData;
	}

	public TickData GetTick() {
		// Check Memory First
		if (m_MemoryData.IsDataReady() == false) {
			m_MemoryData.RequestMemory();
		}
		m_TickData.RequestTick();
		return m_TickData;
	}

	public HistoryData GetHistory(int iType) {
		HistoryData history = null;
		// An iType of 7 or more yields null with nothing requested, apart from the dividend check
		// below, which never fires for such values.
		if (iType < 7) {
			history = m_htHistoryData.get(iType);
			// Check Memory First
			if (m_MemoryData.IsDataReady() == false) {
				m_MemoryData.RequestMemory();
			}
			// Check Min Data
			if (m_MinData.IsDataReady() == false) {
				m_MinData.RequestMin();
			}
			history.RequestHistory();
		}
		// Type 0 also pulls dividend data, so callers of that history type get dividends loaded
		// alongside it.
		if(iType == 0){
			if(m_DividendData.IsDataReady() == false)
				m_DividendData.RequestDividend();
		}
		return history;
	}
	/**
	 * Only looks up the object and sends no request; an iType above 2 returns null.
	 */
	public BasicANData GetBasicAN(int iType) {
		BasicANData basicAN = null;
		if (iType <= 2) {
			basicAN = m_htBasicANData.get(iType);
		}
		return basicAN;
	}
	public DividendData GetDividend() {
		return m_DividendData;
	}
	// ////////////////////////////////////////
	// Data Process
	public boolean NewMemory(MemoryInfo memoryInfo,
			ArrayList<ItemUnit> alMemory, int iMemoryIndex) {
		m_MemoryData.NewMemory(memoryInfo, alMemory, iMemoryIndex);
		// m_iBKUse is an in/out flag: 1 adds a new tick, 2 updates the last tick, and any other
		// value passes through. It is forced to 0 when ticks are unsupported or memory is not yet
		// ready, so callers can see no tick was built.
		if (m_TickData.IsSupportTick()) {
			if (m_MemoryData.IsDataReady()) {
				if (memoryInfo.m_iBKUse == 1) {
					m_TickData.newTick();
				} else if (memoryInfo.m_iBKUse == 2) {
					m_TickData.updateTick();
				}
			} else {
				memoryInfo.m_iBKUse = 0;
			}
		} else {
			memoryInfo.m_iBKUse = 0;
		}
		// With a real ID set, the update is tagged with this symbol's own ID as the near ID.
		if(m_strRealID != null)
			memoryInfo.m_strNearID = m_strSymbolID;
		return true;
	}

	public boolean RecoveryFullTickTradeDate(RecoveryFullTickTradeDateInfo fullTickInfo) {
		//Check Param
		if(((fullTickInfo != null) & (m_FullTickData != null)) == true){
			m_FullTickData.RecoveryFullTickTradeDate(fullTickInfo);
		}
		return true;
	}
	public boolean RecoveryMemory(MemoryInfo memoryInfo,
			ArrayList<ItemUnit> alMemory, int iMemoryIndex) {
		m_MemoryData
				.RecoveryMemory(memoryInfo, alMemory, iMemoryIndex);
		// After a memory recovery, history types 0 to 2 refresh their last bar from the new memory
		// if they accept real-time updates.
		for(int i=0;i<=2;i++){
			HistoryData history = m_htHistoryData.get(i);
			if(history.bCanUpdateRealtimeDate()){
				history.AdjustLastHistoryData(true);
			}
		}
		return true;
	}

	public boolean RecoveryDelayMemory(MemoryInfo memoryInfo,
			ArrayList<ItemUnit> alMemory, int iMemoryIndex,
			ArrayList<DelayMemory> alDelayMemory) {
		return false;
	}

	public boolean RecoveryMin(RecoveryMinInfo minInfo) {
		return m_MinData.RecoveryMin(minInfo);
	}

	public boolean RecoveryTick(RecoveryTickInfo tickInfo) {
		return m_TickData.RecoveryTick(tickInfo);
	}
	public boolean AppendRecoveryBasicAN(RecoveryBasicANInfo basicANInfo){
		boolean iRet = false;
		// A type above 2 returns false without touching any object.
		if(basicANInfo.m_ihistoryType <=  2){
			BasicANData basicAN = m_htBasicANData.get(basicANInfo.m_ihistoryType);
			iRet =  basicAN.AppendRecoveryBasicAN(basicANInfo);
		}
		return iRet;
	}
	public boolean RecoveryBasicAN(RecoveryBasicANInfo basicANInfo){
		boolean iRet = false;
		if(basicANInfo.m_ihistoryType <=  2){
			BasicANData basicAN = m_htBasicANData.get(basicANInfo.m_ihistoryType);
			iRet =  basicAN.RecoveryBasicAN(basicANInfo);
		}
		return iRet;
	}
	public boolean RecoveryHistory(RecoveryHistoryInfo historyInfo) {
		boolean iRet = false;
		// A type of 7 or more returns false without touching any object.
		if(historyInfo.m_ihistoryType <  7){
			HistoryData history = m_htHistoryData.get(historyInfo.m_ihistoryType);
			iRet = history.RecoveryHistory(historyInfo);
		}
		return iRet;
	}
	public boolean RecoveryDividend(RecoveryDividendInfo dividendInfo) {
		return (m_DividendData != null)?m_DividendData.RecoveryDividend(dividendInfo):false;
	}

	// ///////////////////////////////////////
	// Data Control
	public void ClearData(boolean bIsPreOpen) {
		m_MemoryData.ClearData();
		m_TickData.ClearData();
		m_MinData.ClearData();
		if (!bIsPreOpen) {
			ResetStatus();
		}
	}

	public void UpdateTradeDate(int iTradeDate) {
		m_TickData.UpdateTradeDate(iTradeDate);
		m_MinData.UpdateTradeDate(iTradeDate);
		// History and basic-AN objects only get the first non-zero trade date, since the check
		// runs before m_iTradeDate is assigned; tick and minute data get every date.
		if (m_iTradeDate == 0) {
			Enumeration<HistoryData> e = m_htHistoryData.elements();
			while (e.hasMoreElements()) {
				HistoryData history = e.nextElement();
				history.UpdateTradeDate(iTradeDate);
			}
			Enumeration<BasicANData> e1 = m_htBasicANData.elements();
			while (e1.hasMoreElements()) {
				BasicANData basicAN = e1.nextElement();
				basicAN.UpdateTradeDate(iTradeDate);
			}
		}
		m_iTradeDate = iTradeDate;
	}

	public void ResetStatus() {
		m_MemoryData.ResetStatus();
		m_TickData.ResetStatus();
		m_MinData.ResetStatus();
		m_FullTickData.ResetStatus();
		Enumeration<HistoryData> e = m_htHistoryData.elements();
		while (e.hasMoreElements()) {
			HistoryData history = e.nextElement();
			history.ResetStatus();
		}
		Enumeration<BasicANData> e1 = m_htBasicANData.elements();
		while (e1.hasMoreElements()) {
			BasicANData basicAN = e1.nextElement();
			basicAN.ResetStatus();
		}
	}

	public void ReSubscribe() {
		aF1NetApi.Subscribe(m_byServiceID, m_strSymbolID);
		if (m_strRealID != null) {
			aF1NetApi.Subscribe(m_byServiceID, m_strRealID);
		}
	}

	// //////////////////////////////////////
	// Properties
	public int GetFutureType() {
		return m_iFutureType;
	}

	public String GetRealID() {
		return m_strRealID;
	}

	public void SetRealID(String strRealID) {
		m_strRealID = strRealID;
	}

	public String GetSymbolID() {
		return m_strSymbolID;
	}

	public String GetCommodityID() {
		return m_strCommodityID;
	}

	public BaseInfo ChangeMinute() {
		return null;
	}
	// //////////////////////////////////////
	// Static
	public static String CommodityID(byte byServiceID, String strSymbolID) {
		String strRet = "";

		if (byServiceID == aBkDefine.SERV_FUSA
				|| byServiceID == aBkDefine.SERV_MLFU 
				|| byServiceID == aBkDefine.SERV_FJAN) {
			// strip the two contract-month characters, or the near/next marker
			int iLen = strSymbolID.length();
			if (iLen >= 2) {
				if (strSymbolID.endsWith("&") || strSymbolID.endsWith("@"))
					strRet = strSymbolID.substring(0, iLen - 1);
				else
					strRet = strSymbolID.substring(0, iLen - 2);
			}
		} else if (byServiceID == aBkDefine.SERV_IDXM
				|| byServiceID == aBkDefine.SERV_TLME) {
			// xxxx
			strRet = strSymbolID;
		} else if (byServiceID == aBkDefine.SERV_TWOP
				|| byServiceID == aBkDefine.SERV_OPTN) {
			// strip the two contract-month characters before ';'
			int iIdx = strSymbolID.indexOf(";");
			// At least three characters must come before ';' so a non-empty stem remains after
			// dropping the two month characters.
			if (iIdx > 2)
				strRet = strSymbolID.substring(0, iIdx - 2);
		}
		return strRet;
	}

	/**
	 * Reads a one-letter month and one-digit year just before the end or before ';' and returns
	 * "yyyyMM"; near or next markers, an all-"00" stem, other services or too-short symbols give
	 * an empty string.
	 */
	public static String GetContractMonth(byte byServiceID, String strSymbolID) {
		String strYear, strMonth;
		if (byServiceID == aBkDefine.SERV_FUSA
				|| byServiceID == aBkDefine.SERV_MLFU 
				|| byServiceID == aBkDefine.SERV_FJAN) {
			int iLen = strSymbolID.length();
			if (iLen < 2)
				return "";
			if (strSymbolID.endsWith("&") || strSymbolID.endsWith("@"))
				return "";
			else {
				String strCom = strSymbolID.substring(0, iLen - 2);
				// A stem of "00" has no contract month, so none is built.
				if(strCom.compareToIgnoreCase("00") == 0)
					return "";
				strYear = strSymbolID.substring(iLen - 1);
				strMonth = strSymbolID.substring(iLen - 2, iLen - 1);
			}
		} else if (byServiceID == aBkDefine.SERV_IDXM
				|| byServiceID == aBkDefine.SERV_TLME) {
			// xxxx
			return "";
		} else if (byServiceID == aBkDefine.SERV_TWOP
				|| byServiceID == aBkDefine.SERV_OPTN) {
			int iIdx = strSymbolID.indexOf(";");
			if (iIdx < 0)
				return "";
			String strContract = strSymbolID.substring(0, iIdx);
			int iLen = strContract.length();
			if (iLen < 2)
				return "";
			strYear = strContract.substring(iLen - 1);
			strMonth = strContract.substring(iLen - 2, iLen - 1);
		} else {
			return "";
		}
		// The month is the letter's position in this string, which starts with a space so the
		// first letter gives 1: "H" gives 3.
		String strMonthCode = " FGHJKMNQUVXZ";
		int iMonth = strMonthCode.indexOf(strMonth);
		Calendar now = Calendar.getInstance();
		int iCurrYear = now.get(Calendar.YEAR);
		// The year digit is placed in the current decade and moved ten years ahead if it falls
		// behind. If the current year ends in 7 and the digit is 5, the decade base plus 5 is two
		// years back, so 10 is added, giving a year 8 ahead. A non-digit year character makes
		// parseInt throw.
		int iYear = iCurrYear - (iCurrYear % 10) + Integer.parseInt(strYear);
		if (iYear < iCurrYear)
			iYear = iYear + 10;
		return String.format("%04d%02d", iYear, iMonth);
	}

	// /////////////////////////////////////////////////
	// ISymbolOp
	@Override
	public void ANewMin(MinObject minObj, ItemUnit itemAmtOrVol, boolean bIsRecovery) {
		// Before any trade date is known, new minutes do not reach history at all.
		if (m_iTradeDate != 0) {
			// Intraday history types 3 to 6 take each minute directly, while types 0 to 2 only
			// have their last bar adjusted, and only for live minutes, not recovered ones.
			for (int j = 3; j < 7; j++) {
				HistoryData history = m_htHistoryData.get(j);
				if(history.bCanUpdateRealtimeDate())
					history.ANewMinByType(minObj, itemAmtOrVol);
			}
			if (!bIsRecovery) {
				for(int i=0;i<=2;i++){
					HistoryData history = m_htHistoryData.get(i);
					if(history.bCanUpdateRealtimeDate()){
						history.AdjustLastHistoryData(true);
					}
				}
			}	
		}
	}

	@Override
	public void ANewTick(ItemUnit priceUnit, ItemUnit tickTimeUnit,
			ItemUnit amtOrVolUnit,boolean bIsRecovery) {
		m_MinData.ANewTick(priceUnit, tickTimeUnit, amtOrVolUnit, bIsRecovery);
	}

	@Override
	public void UpdateBaseUnit(byte byBaseUnit) {
		// The new unit replaces the stored decimal and is pushed to the minute, tick and every
		// history object.
		m_byDecimal = byBaseUnit;		
		m_MinData.SetBaseUnit(m_byDecimal);
		m_TickData.SetBaseUnit(m_byDecimal);
		Enumeration<HistoryData> e = m_htHistoryData.elements();
		while (e.hasMoreElements()) {
			HistoryData history = e.nextElement();
			history.SetBaseUnit(m_byDecimal);			
		}
	}

}
