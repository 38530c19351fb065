/*
 * Keeps, for one service ID, a reference-counted table of registered symbols and a table of market
 * status per commodity, and sends feed subscriptions through aF1NetApi as symbols come and go.
 * JoinSymbol creates a symbol, applies or requests its commodity's status through
 * RequestMarketStatus, and subscribes. SetMarketStatus later takes in that status; when the trade
 * date changes it clears symbol data and works out each symbol's near-month contract in
 * NearNextSymbolProcess. Incoming recovery data is handed to the registered symbol with the
 * matching ID, and is dropped when there is none. Lookup and update methods lock on the instance
 * while they touch the symbol table.
 */
package com.midero.aBkManager.market;

import android.util.Log;

import com.midero.aBkManager.NearSymbolManager;
import com.midero.aBkManager.aBkDefine;
import com.midero.aBkManager.dataobj.BrokerObject;
import com.midero.aBkManager.dataobj.ItemUnit;
import com.midero.aBkManager.dataobj.MarketStatusObj;
import com.midero.aBkManager.dataobj.SymbolObj;
import com.midero.aBkManager.request.BaseInfo;
import com.midero.aBkManager.request.JPriceInfo;
import com.midero.aBkManager.request.MarketStatusInfo;
import com.midero.aBkManager.request.MemoryInfo;
import com.midero.aBkManager.request.RecoveryBasicANInfo;
import com.midero.aBkManager.request.RecoveryDividendInfo;
import com.midero.aBkManager.request.RecoveryFullTickTradeDateInfo;
import com.midero.aBkManager.request.RecoveryHistoryInfo;
import com.midero.aBkManager.request.RecoveryMinInfo;
import com.midero.aBkManager.request.RecoveryTickInfo;
import com.midero.aBkManager.request.RequestQueue;
import com.midero.aBkManager.symbol.BasicANData;
import com.midero.aBkManager.symbol.DelayMemory;
import com.midero.aBkManager.symbol.DelaySymbol;
import com.midero.aBkManager.symbol.DividendData;
import com.midero.aBkManager.symbol.FullTickData;
import com.midero.aBkManager.symbol.HistoryData;
import com.midero.aBkManager.symbol.MemoryData;
import com.midero.aBkManager.symbol.MinData;
import com.midero.aBkManager.symbol.Symbol;
import com.midero.aBkManager.symbol.TickData;
import com.midero.aF1NetApi.aF1NetApi;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Symbols sit in m_htSymbol under the ID given to JoinSymbol, and status objects sit in
 * m_htMarketStatus under the commodity ID derived from a symbol. JoinSymbol and UnRegSymbol return
 * SYM_NEW for a first registration and SYM_EXIST while references remain. SYM_EMPTY means the last
 * reference was released and the symbol removed. SYM_FAIL covers a null ID or, on release, an
 * unregistered one. MonthCode is indexed by zero-based month, January at 0 through December at 11,
 * matching the usual futures month letters.
 */
public class Market
{
	/** (static)期貨月份代碼 */
	final private static char[] MonthCode =
	{ 'F', 'G', 'H', 'J', 'K', 'M', 'N', 'Q', 'U', 'V', 'X', 'Z' };
	/** 表示完全不可用的代號 */
	final private static int SYM_EMPTY = 2;
	/** 表示現存代號 */
	final private static int SYM_EXIST = 0;
	/** 表示註冊失敗 */
	final private static int SYM_FAIL = 3;
	/** 表示新註冊 */
	final private static int SYM_NEW = 1;

	/** 根據服務的類別存放所有在此服務池裡的契約 */
	private Hashtable<String, Symbol> m_htSymbol = new Hashtable<String, Symbol>();
	/** 管理每個商品的盤況，使用商品的類別當key */
	private Hashtable<String, MarketStatusObj> m_htMarketStatus = new Hashtable<String, MarketStatusObj>();

	/** 服務的編號，該服務就當作唯一的key */
	private byte m_byServiceID = 0;

	/** 延遲狀態 */
	private boolean m_bIsDelay = false;
	/**
	 * JPrice data belongs to the whole service rather than to one symbol; GetJPriceData and
	 * RecoveryJPrice share this single instance.
	 */
	private JPriceData m_JPriceData = null;

	/**
	 * constructor
	 * 
	 * @param byServiceID
	 */
	public Market(byte byServiceID)
	{
		// The service ID fixed here is used for every subscription, status request and listener
		// call this market makes.
		m_byServiceID = byServiceID;

		m_JPriceData = new JPriceData(m_byServiceID);
	}

	/**
	 * 將契約加入,並呼叫aF1NetApi進行訂閱該商品
	 * 
	 * @param strSymID
	 *            契約代碼
	 * 
	 * @return int 註冊結果
	 */
	public int JoinSymbol(String strSymID)
	{
		// Stays SYM_FAIL only when the ID is null, because every non-null ID either joins an
		// existing entry or creates one.
		int iRet = SYM_FAIL;

		if (strSymID != null)
		{
			synchronized (this)
			{
				Symbol symRealStart = null;

				// A repeat registration only raises the reference count and sends no new
				// subscription, so each JoinSymbol must be matched by exactly one UnRegSymbol.
				if (m_htSymbol.containsKey(strSymID))
				{
					symRealStart = m_htSymbol.get(strSymID);
					symRealStart.AddRef();
					iRet = SYM_EXIST;
				}
				else
				{
					symRealStart = CreateSymbol(strSymID);
					m_htSymbol.put(strSymID, symRealStart);
					// Either applies a trade date the commodity already has, which may map and
					// subscribe a real contract at once, or queues a status request for the
					// commodity.
					RequestMarketStatus(symRealStart);
					// When NearSymbolManager already maps this ID as a correlated contract, it was
					// subscribed through NearNextSymbolProcess, so no second Subscribe is sent.
					String strCorrSymbol = NearSymbolManager.getInstance().GetCorrSymbol(strSymID);
					// -- 訂閱用的就是SymbolID不是RealSymbolID
					if (strCorrSymbol == null)
						aF1NetApi.Subscribe(m_byServiceID, strSymID);
					iRet = SYM_NEW;
				}
			}
		}

		return (iRet);
	}

	/**
	 * 取消註冊指定的商品
	 * 
	 * @param strSymID
	 *            商品代號
	 * 
	 * @return int 取消註冊結果
	 */
	public int UnRegSymbol(String strSymID)
	{
		int iRet = SYM_FAIL;

		if (strSymID != null)
		{
			synchronized (this)
			{
				if (m_htSymbol.containsKey(strSymID))
				{
					Symbol symbol = m_htSymbol.get(strSymID);
					// DeRef returns the count left after releasing one reference; unsubscription
					// and removal happen only when that count reaches zero.
					int iRef = symbol.DeRef();

					if (iRef == 0)
					{
						// A non-null real ID means NearNextSymbolProcess mapped this symbol to a
						// monthly contract, so both the mapping and that contract's subscription
						// are released along with the symbol's own.
						String strSymRealID = symbol.GetRealID();
						if (strSymRealID != null)
						{
							// 如果有從GetNear取得RealSymbol註冊
							NearSymbolManager.getInstance().RemoveCorrSymbol(strSymRealID);
							// The real contract stays subscribed when it is also registered
							// directly under its own ID, because that registration still needs the
							// feed.
							if (!m_htSymbol.containsKey(strSymRealID))
								aF1NetApi.UnSubscribe(m_byServiceID, strSymRealID);

							aF1NetApi.UnSubscribe(m_byServiceID, strSymID);
						}
						else
						{
							// 直接註冊，判斷是否有RealSymbol註冊，如果無則反註冊
							String strCorrSymbol = NearSymbolManager.getInstance().GetCorrSymbol(strSymID);
							// A directly registered ID that is also some near symbol's real
							// contract keeps its subscription for that near symbol.
							if (strCorrSymbol == null)
								aF1NetApi.UnSubscribe(m_byServiceID, strSymID);
						}

						// -- 移除此商品註冊
						m_htSymbol.remove(strSymID);

						// -- 表示空商品
						iRet = SYM_EMPTY;
					}
					else
					{
						// Other holders remain, so the symbol stays in the table and subscribed.
						iRet = SYM_EXIST;
					}
				}
			}
		}

		return (iRet);
	}

	/**
	 * 從各個Symbol商品中取得全部資料。
	 * 
	 * @param strSymID
	 *            商品代號
	 * 
	 * @return MemoryData
	 */
	public MemoryData GetData(String strSymID)
	{
		MemoryData data = null;

		if (strSymID == null)
			Log.e("RDLOG", "[Market][GetData] strSymID NULL");

		synchronized (this)
		{
			// An unregistered ID yields null. The getters below use the same lookup under the
			// instance lock.
			if (m_htSymbol.containsKey(strSymID))
			{
				Symbol symbol = m_htSymbol.get(strSymID);
				data = symbol.GetData();
			}

			return (data);
		}
	}

	public JPriceData GetJPriceData()
	{
		// Each call made while the data is not ready issues another JPrice request. The object is
		// returned at once either way, so callers can check IsDataReady themselves.
		if (false == m_JPriceData.IsDataReady())
		{
			m_JPriceData.RequestJPrice();
		}

		return (m_JPriceData);
	}

	/**
	 * 從各個Symbol商品中取得Tick資料
	 * 
	 * @param strSymID
	 * @return
	 */
	public TickData GetTick(String strSymID)
	{
		TickData tickData = null;

		synchronized (this)
		{
			if (m_htSymbol.containsKey(strSymID))
			{
				Symbol symbol = m_htSymbol.get(strSymID);
				tickData = symbol.GetTick();
			}

			return (tickData);
		}
	}

	/**
	 * 從各個Symbol商品中取得Min資料
	 * 
	 * @param strSymID
	 * @return
	 */
	public MinData GetMin(String strSymID)
	{
		MinData minData = null;

		synchronized (this)
		{
			if (m_htSymbol.containsKey(strSymID))
			{
				Symbol symbol = m_htSymbol.get(strSymID);
				minData = symbol.GetMin();
			}

			return (minData);
		}
	}

	/**
	 * 從各個Symbol商品中取得FullTick資料
	 * 
	 * @param strSymID
	 * @return
	 */
	public FullTickData GetFullTick(String strSymID)
	{
		FullTickData Data = null;

		synchronized (this)
		{
			if (m_htSymbol.containsKey(strSymID))
			{
				Symbol symbol = m_htSymbol.get(strSymID);
				Data = symbol.GetFullTick();
			}

			return (Data);
		}
	}

	/**
	 * 從各個Symbol商品中取得History資料
	 * 
	 * @param strSymID
	 * @return
	 */
	public HistoryData GetHistory(String strSymID, int iType)
	{
		HistoryData HisData = null;

		synchronized (this)
		{
			if (m_htSymbol.containsKey(strSymID))
			{
				Symbol symbol = m_htSymbol.get(strSymID);
				// iType is passed unchanged to the symbol, which selects the history series.
				HisData = symbol.GetHistory(iType);
			}
			return HisData;
		}
	}

	/**
	 * 從各個Symbol商品中取得BasicAN資料
	 * 
	 * @param strSymID
	 * @return
	 */
	public BasicANData GetBasicAN(String strSymID, int iType)
	{
		BasicANData Data = null;

		synchronized (this)
		{
			if (m_htSymbol.containsKey(strSymID))
			{
				Symbol symbol = m_htSymbol.get(strSymID);
				Data = symbol.GetBasicAN(iType);
			}
			return Data;
		}
	}

	/**
	 * 從各個Symbol商品中取得Dividend資料
	 * 
	 * @param strSymID
	 * @return
	 */
	public DividendData GetDividend(String strSymID)
	{
		DividendData Data = null;

		synchronized (this)
		{
			if (m_htSymbol.containsKey(strSymID))
			{
				Symbol symbol = m_htSymbol.get(strSymID);
				Data = symbol.GetDividend();
			}
			return Data;
		}
	}

	/**
	 * 設定Memory資料
	 * 
	 * @param info
	 *            服務給予的資訊
	 * @param arItem
	 *            欲要存放處理完之後塞資料的陣列
	 * @param iCount
	 *            資料數量
	 * @return 是否建置完成
	 */
	public boolean NewMemory(MemoryInfo info, ArrayList<ItemUnit> arItem, int iCount)
	{
		boolean bRet = false;
		synchronized (this)
		{
			// Data for a symbol that is not registered, or was already removed by UnRegSymbol, is
			// dropped and false is returned; each recovery method below follows the same rule.
			if (m_htSymbol.containsKey(info.m_strSymbolID))
			{
				Symbol symbol = m_htSymbol.get(info.m_strSymbolID);
				bRet = symbol.NewMemory(info, arItem, iCount);
			}

			return (bRet);
		}
	}

	/**
	 * 設定FullTickTradeDate資料
	 * 
	 * @param info
	 *            服務給予的資訊
	 * @return 是否建置完成
	 */
	public boolean RecoveryFullTickTradeDate(RecoveryFullTickTradeDateInfo info)
	{
		boolean bRet = false;
		synchronized (this)
		{
			if (m_htSymbol.containsKey(info.m_strSymbolID))
			{
				Symbol symbol = m_htSymbol.get(info.m_strSymbolID);
				bRet = symbol.RecoveryFullTickTradeDate(info);
			}

			return (bRet);
		}
	}

	/**
	 * 設定Memory資料
	 * 
	 * @param info
	 *            服務給予的資訊
	 * @param arItem
	 *            欲要存放處理完之後塞資料的陣列
	 * @param iCount
	 *            資料數量
	 * @return 是否建置完成
	 */
	public boolean RecoveryMemory(MemoryInfo info, ArrayList<ItemUnit> arItem, int iCount)
	{
		boolean bRet = false;
		synchronized (this)
		{
			if (m_htSymbol.containsKey(info.m_strSymbolID))
			{
				Symbol symbol = m_htSymbol.get(info.m_strSymbolID);
				bRet = symbol.RecoveryMemory(info, arItem, iCount);
			}
			return (bRet);
		}
	}

	/**
	 * 設定JPrice資料
	 * 
	 * @param info
	 *            服務給予的資訊
	 * @return 是否建置完成
	 */
	public boolean RecoveryJPrice(JPriceInfo info)
	{
		// No lock and no symbol lookup here, since JPrice data is held per service.
		return (m_JPriceData.RecoveryJPrice(info));
	}

	/**
	 * 設定DelayMemory資料
	 * 
	 * @param info
	 *            服務給予的資訊
	 * @param arItem
	 *            欲要存放處理完之後塞資料的陣列
	 * @param iCount
	 *            資料數量
	 * @param alDelayMemory
	 *            延遲資料
	 * @return 是否建置完成
	 */
	public boolean RecoveryDelayMemory(MemoryInfo info, ArrayList<ItemUnit> arItem, int iCount,
			ArrayList<DelayMemory> alDelayMemory)
	{
		boolean bRet = false;
		synchronized (this)
		{
			if (m_htSymbol.containsKey(info.m_strSymbolID))
			{
				Symbol symbol = m_htSymbol.get(info.m_strSymbolID);
				// The delayed records travel with the memory data to the symbol, which decides how
				// to apply them.
				bRet = symbol.RecoveryDelayMemory(info, arItem, iCount, alDelayMemory);
			}
			return (bRet);
		}
	}

	/**
	 * 設定Min資料
	 * 
	 * @param info
	 *            服務給予的資訊
	 * @return 是否建置完成
	 */
	public boolean RecoveryMin(RecoveryMinInfo info)
	{
		boolean bRet = false;
		synchronized (this)
		{
			if (m_htSymbol.containsKey(info.m_strSymbolID))
			{
				Symbol symbol = m_htSymbol.get(info.m_strSymbolID);
				bRet = symbol.RecoveryMin(info);
			}

			return (bRet);
		}
	}

	/**
	 * 設定Tick資料
	 * 
	 * @param info
	 *            服務給予的資訊
	 * @return 是否建置完成
	 */
	public boolean RecoveryTick(RecoveryTickInfo info)
	{
		boolean bRet = false;
		synchronized (this)
		{
			if (m_htSymbol.containsKey(info.m_strSymbolID))
			{
				Symbol symbol = m_htSymbol.get(info.m_strSymbolID);
				bRet = symbol.RecoveryTick(info);
			}

			return (bRet);
		}
	}

	/**
	 * 設定AN資料
	 * 
	 * @param info
	 *            服務給予的資訊
	 * @return 是否建置完成
	 */
	public boolean AppendRecoveryBasicAN(RecoveryBasicANInfo info)
	{
		boolean bRet = false;
		synchronized (this)
		{
			if (m_htSymbol.containsKey(info.m_strSymbolID))
			{
				Symbol symbol = m_htSymbol.get(info.m_strSymbolID);
				bRet = symbol.AppendRecoveryBasicAN(info);
			}

			return (bRet);
		}
	}

	/**
	 * 設定AN資料
	 * 
	 * @param info
	 *            服務給予的資訊
	 * @return 是否建置完成
	 */
	public boolean RecoveryBasicAN(RecoveryBasicANInfo info)
	{
		boolean bRet = false;
		synchronized (this)
		{
			if (m_htSymbol.containsKey(info.m_strSymbolID))
			{
				Symbol symbol = m_htSymbol.get(info.m_strSymbolID);
				bRet = symbol.RecoveryBasicAN(info);
			}

			return (bRet);
		}
	}

	/**
	 * 設定History資料
	 * 
	 * @param info
	 *            服務給予的資訊
	 * @return 是否建置完成
	 */
	public boolean RecoveryHistory(RecoveryHistoryInfo info)
	{
		boolean bRet = false;
		synchronized (this)
		{
			if (m_htSymbol.containsKey(info.m_strSymbolID))
			{
				Symbol symbol = m_htSymbol.get(info.m_strSymbolID);
				bRet = symbol.RecoveryHistory(info);
			}

			return (bRet);
		}
	}

	/**
	 * 設定Dividend資料
	 * 
	 * @param info
	 *            服務給予的資訊
	 * @return 是否建置完成
	 */
	public boolean RecoveryDividend(RecoveryDividendInfo info)
	{
		boolean bRet = false;
		synchronized (this)
		{
			if (m_htSymbol.containsKey(info.m_strSymbolID))
			{
				Symbol symbol = m_htSymbol.get(info.m_strSymbolID);
				bRet = symbol.RecoveryDividend(info);
			}

			return (bRet);
		}
	}

	/**
	 * 設定所有的Symbol去更新交易日期
	 * 
	 * @param strCommodityID
	 *            群組的決定號碼
	 * @param iDate
	 *            交易日期
	 * @param byStatus
	 *            狀態
	 * @return void
	 */
	public void UpdateSymbolTradeDate(String strCommodityID, int iDate, byte byStatus)
	{
		Enumeration eSymbol = m_htSymbol.elements();

		// An empty commodity ID targets every symbol and skips near-month processing. Any other ID
		// is matched case-insensitively against each symbol's commodity ID.
		if ((strCommodityID != null) && (strCommodityID.length() == 0))
		{
			while (eSymbol.hasMoreElements())
			{
				Symbol symbol = (Symbol) eSymbol.nextElement();
				symbol.UpdateTradeDate(iDate);
			}
		}
		else
		{
			while (eSymbol.hasMoreElements())
			{
				Symbol symbol = (Symbol) eSymbol.nextElement();
				if (strCommodityID.compareToIgnoreCase(symbol.GetCommodityID()) == 0)
				{
					symbol.UpdateTradeDate(iDate);
					// Runs after the new date is set, so the real contract is recalculated from
					// the new date and status byte; this may swap subscriptions.
					NearNextSymbolProcess(strCommodityID, symbol, iDate, byStatus);
				}
			}
		}
	}

	/**
	 * 設定所有的Symbol去把Data清空
	 * 
	 * @param strCommodityID
	 *            群組的決定號碼
	 * @return void
	 */
	protected void ClearSymbolData(String strCommodityID, boolean bIsPreOpen,
								   SymbolClearListener symbolClearListener)
	{
		Enumeration eSymbol = m_htSymbol.elements();

		// Uses the same empty-ID rule as UpdateSymbolTradeDate. The listener is called once per
		// symbol, after its data is cleared, with this market's service ID.
		if ((strCommodityID != null) && (strCommodityID.length() == 0))
		{
			while (eSymbol.hasMoreElements())
			{
				Symbol symbol = (Symbol) eSymbol.nextElement();
				// bIsPreOpen comes from SetMarketStatus, which sets it when the low two bits of
				// the status byte equal 1.
				symbol.ClearData(bIsPreOpen);

				if (symbolClearListener != null)
				{
					symbolClearListener.onSymbolClearListener_Clear(m_byServiceID, symbol.GetSymbolID());
				}
			}
		}
		else
		{
			while (eSymbol.hasMoreElements())
			{
				Symbol symbol = (Symbol) eSymbol.nextElement();
				if (strCommodityID.compareToIgnoreCase(symbol.GetCommodityID()) == 0)
				{
					symbol.ClearData(bIsPreOpen);
					if (symbolClearListener != null)
					{
						symbolClearListener.onSymbolClearListener_Clear(m_byServiceID, symbol.GetSymbolID());
					}
				}
			}
		}
	}

	/**
	 * Notifies listeners for every matching symbol without clearing any data. SetMarketStatus uses
	 * it when only the simulated-match state changed.
	 */
	private void vUpdateSymbolData(String strCommodityID, SymbolClearListener symbolClearListener)
	{
		Enumeration eSymbol = m_htSymbol.elements();

		if (strCommodityID != null && strCommodityID.length() == 0)
		{
			while (eSymbol.hasMoreElements())
			{
				Symbol symbol = (Symbol) eSymbol.nextElement();

				if (symbolClearListener != null)
				{
					symbolClearListener.onSymbolClearListener_Clear(m_byServiceID, symbol.GetSymbolID());
				}
			}
		}
		else
		{
			while (eSymbol.hasMoreElements())
			{
				Symbol symbol = (Symbol) eSymbol.nextElement();

				if (strCommodityID.compareToIgnoreCase(symbol.GetCommodityID()) == 0)
				{
					if (symbolClearListener != null)
					{
						symbolClearListener.onSymbolClearListener_Clear(m_byServiceID, symbol.GetSymbolID());
					}
				}
			}
		}
	}

	public ArrayList<String> oGetRegSymbol()
	{

		// --取得所有註冊商品
		ArrayList<String> alRet = new ArrayList<String>();
		alRet.clear();
		Enumeration<Symbol> eSymbol = null;
		eSymbol = m_htSymbol.elements();
		if (eSymbol != null)
		{
			while (eSymbol.hasMoreElements())
			{
				Symbol symbol = eSymbol.nextElement();
				if (symbol != null)
				{
					// One debug entry per symbol, such as "TXF(name)(RC=2) " for a symbol held by
					// two registrations. The name is read from the symbol's memory data.
					alRet.add(symbol.GetSymbolID() + "(" + symbol.GetData().getStringValue(aBkDefine.ITEMNO_SYMBOL_NAME) + ")"
							+ "(RC=" + symbol.GetRef() + ") ");
				}
			}

		}
		return alRet;
	}

	/**
	 * 取得該商品類別的盤況
	 * 
	 * @param strSymID
	 * @return
	 */
	public MarketStatusObj GetMarketStatus(String strSymID)
	{
		MarketStatusObj ret = null;
		// The commodity ID is derived from the symbol ID, so every contract of one commodity
		// shares a single status object. The result is null until the commodity has a table entry.
		String strCommodityID = Symbol.CommodityID(m_byServiceID, strSymID);

		synchronized (this)
		{
			if (m_htMarketStatus.containsKey(strCommodityID))
			{
				ret = m_htMarketStatus.get(strCommodityID);
			}

			return (ret);
		}
	}

	/**
	 * 設定盤況
	 * 
	 * @param info
	 * @return
	 */
	public boolean SetMarketStatus(MarketStatusInfo info, SymbolClearListener onSymbolClearListener)
	{
		boolean bRet = false;
		if (info != null)
		{
			synchronized (this)
			{
				// info.m_strSymbolID carries a commodity ID here, the same key RequestMarketStatus
				// puts into the request it queues.
				if (m_htMarketStatus.containsKey(info.m_strSymbolID))
				{
					// Updates with m_iBKUse 0 are ignored once a kind 1 or kind 3 update has been
					// seen, and kind 1 is ignored once kind 3 has been seen. Returning early skips
					// the trade-date handling below, and any other m_iBKUse value passes these
					// checks untouched.
					MarketStatusObj msObj = m_htMarketStatus.get(info.m_strSymbolID);
					//Reject Dup
					if (info.m_iBKUse == 0)
					{
						if (msObj.m_bIs89 || msObj.m_bIs8D)
							return (false);
					}
					else if (info.m_iBKUse == 1)
					{
						if (msObj.m_bIs8D)
							return (false);
						msObj.m_bIs89 = true;
					}
					else if (info.m_iBKUse == 3)
					{
						//Clear SimMatch Data when SimMatch Flag Change
						msObj.m_bIs8D = true;
						if (msObj.m_bSimMatch != info.m_StatusObj.m_bSimMatch
							|| msObj.m_bySimMatchStatus != info.m_StatusObj.m_bySimMatchStatus)
						{
							msObj.m_bSimMatch = info.m_StatusObj.m_bSimMatch;
							msObj.m_bySimMatchStatus = info.m_StatusObj.m_bySimMatchStatus;
							// Listeners hear about every symbol of the commodity. True is returned
							// even when the trade date below is unchanged.
							vUpdateSymbolData(info.m_strSymbolID, onSymbolClearListener);
							bRet = true;
						}
					}
					
					boolean bIsPreOpen = false;
					// Example: a status byte of 0x05 masks to 1, so bIsPreOpen is true; 0x06 masks
					// to 2 and bIsPreOpen stays false.
					int iStatus = info.m_StatusObj.m_byMarketStatus & 0x03;
					if (iStatus == 1)
						bIsPreOpen = true;
					// --更新交易日期
					if (msObj.m_iTradeDate != info.m_StatusObj.m_iTradeDate)
					{
						// A stored date of 0 means none has been applied yet, so the first date
						// only sets dates and real contracts. Any later change clears the existing
						// symbol data first.
						if (msObj.m_iTradeDate != 0)
						{
							// -- 初始不用ClearData，下面UpdateSymbolTradeDate會呼叫NearNextSymbolProcess檢查RealSymbol
							// 只有在日期改變時做ClearData
							ClearSymbolData(info.m_strSymbolID, bIsPreOpen, onSymbolClearListener);
							// Set to 3 on each date change; this class never reads it back.
							msObj.m_iRetryClearCnt = 3;
						}

						// -- 設定交易日期
						msObj.m_iTradeDate = info.m_StatusObj.m_iTradeDate;
						// The status byte passed here carries the month-expiry bits
						// NearNextSymbolProcess reads. The stored status byte is only refreshed
						// when the trade date changes.
						UpdateSymbolTradeDate(info.m_strSymbolID, msObj.m_iTradeDate, info.m_StatusObj.m_byMarketStatus);
						// --更新盤別
						msObj.m_byMarketStatus = info.m_StatusObj.m_byMarketStatus;

						bRet = true;
					}
				}
				else
				{
					String strTemp = info.m_strSymbolID;
					// Without an existing entry, the incoming status object is stored as is and
					// false is returned; no symbol is updated.
					m_htMarketStatus.put(strTemp, info.m_StatusObj);
				}
			}
		}

		return (bRet);
	}

	/**
	 * 重新設定各個Symbol的等待時間
	 * 
	 */
	public void ResetStatus()
	{
		Enumeration eSymbol = null;

		eSymbol = m_htSymbol.elements();
		while (eSymbol.hasMoreElements())
		{
			Symbol symbol = (Symbol) eSymbol.nextElement();
			symbol.ResetStatus();
		}
	}

	/**
	 * 重新訂閱
	 * 
	 * @return void
	 */
	public void ReSubscribe()
	{
		Enumeration eSymbol = m_htSymbol.elements();
		while (eSymbol.hasMoreElements())
		{
			Symbol symbol = (Symbol) eSymbol.nextElement();
			symbol.ReSubscribe();
		}
	}

	/**
	 * 設定成延遲行情
	 */
	public void SetDelayQuote()
	{
		m_bIsDelay = true;
	}

	/**
	 * 替換新的一分鐘資料
	 * 
	 * @return BaseInfo[] 要補MinUpdateInfo資料
	 */
	public BaseInfo[] ChangeMinute()
	{
		// Returns null outside delay mode, and an empty array when no symbol produced an update.
		if (m_bIsDelay)
		{
			ArrayList<BaseInfo> alBaseInfo = new ArrayList<BaseInfo>();
			Enumeration eSymbol = m_htSymbol.elements();
			while (eSymbol.hasMoreElements())
			{
				Symbol symbol = (Symbol) eSymbol.nextElement();
				BaseInfo info = symbol.ChangeMinute();
				if (info != null)
					alBaseInfo.add(info);
			}

			BaseInfo[] arRet = new BaseInfo[alBaseInfo.size()];
			alBaseInfo.toArray(arRet);
			return (arRet);
		}
		else
		{
			return (null);
		}
	}

	private Symbol CreateSymbol(String strSymID)
	{

		// The delay flag is read at creation, so symbols joined before SetDelayQuote stay plain
		// Symbol objects.
		return (m_bIsDelay) ? new DelaySymbol(m_byServiceID, strSymID) : new Symbol(m_byServiceID, strSymID);
	}

	private void RequestMarketStatus(Symbol symbol)
	{
		String strCommodityID = symbol.GetCommodityID();
		if (m_htMarketStatus.containsKey(strCommodityID))
		{
			MarketStatusObj msObj = m_htMarketStatus.get(strCommodityID);

			// With a known trade date, a new symbol starts on that date and gets its real contract
			// at once. A commodity still waiting for its first status leaves the symbol for
			// SetMarketStatus to update.
			if (msObj.m_iTradeDate > 0)
			{
				symbol.UpdateTradeDate(msObj.m_iTradeDate);
				if (strCommodityID.compareToIgnoreCase("") != 0)
				{
					NearNextSymbolProcess(strCommodityID, symbol, msObj.m_iTradeDate, msObj.m_byMarketStatus);
				}
			}
		}
		else
		{
			// The placeholder is stored before the request is queued, so later symbols of the same
			// commodity find it and queue no further request.
			MarketStatusObj msObj = new MarketStatusObj();
			m_htMarketStatus.put(strCommodityID, msObj);

			// -- 向服務要求該商品類別的盤況
			BaseInfo info = new MarketStatusInfo(BaseInfo.INFO_MARKETSTATUS);
			info.m_byServiceID = m_byServiceID;
			info.m_strSymbolID = strCommodityID;
			RequestQueue.getInstance().AddInfo(info);
		}
	}

	private void NearNextSymbolProcess(String strCommodityID, Symbol sym, int iDate, byte byStatus)
	{
		// Only future types 0 and 1 get a real contract; type 1 targets the month after type 0.
		int iFuturetype = sym.GetFutureType();
		if (iFuturetype == 0 || iFuturetype == 1)
		{
			// Keeps bits 2 to 5 of the status byte. The values 0x04 and 0x08 mark month expiry,
			// which moves the target on by one month.
			byte byMonthExpire = (byte) (byStatus & 0x3C);
			int Year = (iDate / 10000);
			// Month is zero-based so it indexes MonthCode directly, and Year keeps four digits
			// until a shift trims it to two. Example: 20231215 gives Year 2023 and Month 11.
			int Month = (iDate / 100) % 100 - 1;
			if (byMonthExpire == 0x08 || byMonthExpire == 0x04) // 月份到期旗標，往後推一個月
			{
				// Carries into the next year when the month wraps: Year 2023 with Month 11 becomes
				// Year 24 with Month 0.
				Year = (Year + (Month + 1) / 12) % 100;
				Month = (Month + 1) % 12;
				if (iFuturetype == 1)
				{
					Year = (Year + (Month + 1) / 12) % 100;
					Month = (Month + 1) % 12;
				}
			}
			else
			{
				if (iFuturetype == 1)
				{
					Year = (Year + (Month + 1) / 12) % 100;
					Month = (Month + 1) % 12;
				}
			}

			// Only the last year digit is kept. For 20231215 with type 0 and no expiry this
			// appends 'Z' and 3. An expiry flag gives 'F' and 4, and type 1 with an expiry flag
			// gives 'G' and 4.
			String strRealID = strCommodityID + MonthCode[Month] + Year % 10;
			String strSymbolRealID = sym.GetRealID();
			if (strSymbolRealID != null)
			{
				// When the derived ID differs from the current one, the old mapping and
				// subscription are dropped before the new ones are set up, so the symbol never
				// points at two contracts. The old contract stays subscribed while it is also
				// registered directly under its own ID.
				if (strRealID.compareToIgnoreCase(strSymbolRealID) != 0)
				{
					NearSymbolManager.getInstance().RemoveCorrSymbol(strSymbolRealID);
					NearSymbolManager.getInstance().AddCorrSymbol(sym.GetSymbolID(), strRealID);
					if (!m_htSymbol.containsKey(strSymbolRealID))
						aF1NetApi.UnSubscribe(m_byServiceID, strSymbolRealID);
					sym.SetRealID(strRealID);
					aF1NetApi.Subscribe(m_byServiceID, strRealID);
				}
			}
			else
			{
				// First mapping for this symbol. The correlation and real ID are recorded, and the
				// real contract is subscribed unless it is already registered directly under its
				// own ID.
				NearSymbolManager.getInstance().AddCorrSymbol(sym.GetSymbolID(), strRealID);
				sym.SetRealID(strRealID);
				if (!m_htSymbol.containsKey(strRealID))
					aF1NetApi.Subscribe(m_byServiceID, strRealID);
			}
		}
	}

	/**
	 * Prints each registered symbol ID with its reference count to standard output, between two
	 * lines naming the service ID.
	 */
	public void DisplayRegTable()
	{
		Enumeration eSymbol = m_htSymbol.elements();

		System.out.println("Begin Display Reg Table ====================== " + m_byServiceID);
		while (eSymbol.hasMoreElements())
		{
			Symbol symbol = (Symbol) eSymbol.nextElement();
			System.out.println(symbol.GetSymbolID() + ", " + symbol.GetRef());
		}
		System.out.println("End Display Reg Table ====================== " + m_byServiceID);
	}

	/**
	 * 取得該近月代號的RealID
	 * 
	 * @param String
	 *            SymbolID
	 * @return String RealID
	 */
	public String GetRealID(String strSymID)
	{
		String strRet = null;
		synchronized (this)
		{
			// Null for a null or unregistered ID, or when the symbol has no real contract mapped.
			if (strSymID != null && m_htSymbol.containsKey(strSymID))

			{
				Symbol symbol = m_htSymbol.get(strSymID);
				strRet = symbol.GetRealID();
			}

			return (strRet);
		}
	}

	/**
	 * 取得註冊該商品的數量
	 * 
	 * @param strSymID
	 * @return
	 */
	public int GetRegCount(String strSymID)
	{
		int iCnt = 0;
		synchronized (this)
		{
			// A result of 0 covers both a null ID and an unregistered one.
			if (strSymID != null && m_htSymbol.containsKey(strSymID))

			{
				Symbol symbol = m_htSymbol.get(strSymID);
				iCnt = symbol.GetRef();
			}

			return (iCnt);
		}
	}

	public void SetBrokerInfo(SymbolObj[] SymbolArray)
	{
		return;
	}

	public BrokerObject[] GetBroker(String strSymID)
	{
		return (null);
	}

	public boolean IsRequetBroker()
	{
		return (false);
	}

	/**
	 * Receives the service ID and symbol ID each time ClearSymbolData clears a symbol, or
	 * vUpdateSymbolData reports a changed simulated-match state.
	 */
	public interface SymbolClearListener
	{
		void onSymbolClearListener_Clear(byte byServiceID, String strSymbolID);
	}
}
