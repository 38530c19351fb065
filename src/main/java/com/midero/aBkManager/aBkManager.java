/*
 * Runs a market-data client over the aF1NetApi link. Init builds a user ID from a broker function
 * code plus the login ID. It then initializes the manager singletons and the network layer, and
 * starts a receive thread that polls packets and feeds them to aBkManager_packet. When the link
 * drops or comes back, that thread resets market status or resubscribes on a new thread. Most
 * public methods look up a Market by service ID and delegate, returning null, 0 or false when none
 * exists; request methods fill a BaseInfo subclass and queue it on RequestQueue. UnInit clears the
 * loop flags and tears the singletons down; SetConnectSite needs Init first because it uses
 * m_strUserID.
 */
package com.midero.aBkManager;

import android.util.Log;

import com.midero.aBkManager.dataobj.BrokerObject;
import com.midero.aBkManager.dataobj.MarketStatusObj;
import com.midero.aBkManager.dataobj.SymbolObj;
import com.midero.aBkManager.market.JPriceData;
import com.midero.aBkManager.market.Market;
import com.midero.aBkManager.market.MarketManager;
import com.midero.aBkManager.request.BaseInfo;
import com.midero.aBkManager.request.InfoQueue;
import com.midero.aBkManager.request.NotifyItem;
import com.midero.aBkManager.request.RequestHeadlineInfo;
import com.midero.aBkManager.request.RequestHeadlineTableInfo;
import com.midero.aBkManager.request.RequestNotifyListInfo;
import com.midero.aBkManager.request.RequestNotifyUpdateInfo;
import com.midero.aBkManager.request.RequestQueue;
import com.midero.aBkManager.request.RequestStoryInfo;
import com.midero.aBkManager.request.TimeoutObj;
import com.midero.aBkManager.symbol.BasicANData;
import com.midero.aBkManager.symbol.DividendData;
import com.midero.aBkManager.symbol.FullTickData;
import com.midero.aBkManager.symbol.Headline;
import com.midero.aBkManager.symbol.HeadlineTable;
import com.midero.aBkManager.symbol.HistoryData;
import com.midero.aBkManager.symbol.MemoryData;
import com.midero.aBkManager.symbol.MinData;
import com.midero.aBkManager.symbol.TickData;
import com.midero.aF1NetApi.ShareLib.MsgData;
import com.midero.aF1NetApi.aF1NetApi;

import java.util.ArrayList;

class aBkManager implements IaBkManager {

	/**
	 * The raw login ID is kept in m_sLoginUserId, while m_strUserID carries the broker code
	 * prefix, e.g. broker 4 with login "abc" gives "F03000abc". The receive thread starts last,
	 * after every singleton it calls through getInstance() has been initialized.
	 */
	public void Init(String strUserID, int iBrokerFunctionID, int iProductID) {
		m_sLoginUserId = strUserID;
		m_strUserID = GetUserID(strUserID, iBrokerFunctionID, iProductID);
		m_strProductID = GetProductID(iProductID);

		System.out.println("aBkManager init " + m_strUserID + ", " + m_strProductID);

		MinMapManager.Init();
		LoginManager.Init();
		RequestQueue.Init(m_strUserID, m_strProductID);
		MarketManager.Init();
		NearSymbolManager.Init();
		SectionTimeManager.Init();

		// The network API is initialized only after RequestQueue and MarketManager exist, since
		// the receive loop reports link changes to both.
		aF1NetApi.Initialize();

		m_threadRecvPacket = new Thread(new RecvPacketRunner());
		m_threadRecvPacket.start();
	}

	/**
	 * Nulling m_InfoQueue makes GetInfo return null and AddInfo drop items from then on. The loop
	 * flags are only checked at the top of each pass, so a running thread can finish its current
	 * pass and sleep before stopping. The network is closed before the managers are torn down.
	 */
	public void UnInit() {
		m_InfoQueue = null;
		m_bRecvPacketRun = false;
		m_bDisplayBkInfoRun = false;

		aF1NetApi.CloseNetplatform();
		aF1NetApi.UnInitialize();

		RequestQueue.UnInit();
		SectionTimeManager.UnInit();
		NearSymbolManager.UnInit();
		MarketManager.UnInit();

		LoginManager.UnInit();
		MinMapManager.UnInit();

		System.out.println("aBkManager uninit");
	}

	/**
	 * Picks connection settings by site code and hands them, with m_strUserID, to the network
	 * layer. Each case assembles a host string and a service name from format fragments and
	 * chooses a port. Codes 13, 14 and 15 and every unlisted code, including the field's initial
	 * value 3, give the same settings as the default branch.
	 */
	public void SetConnectSite(int iSite) {
		m_iConnectSite = iSite;
		String strNMIP = null;
		String strPSName = null;
		switch (m_iConnectSite) {
		case 0:
			strNMIP = String.format("%s10.%s7.1%s.13%s", "2", "6", "4", "3");
			strPSName = String.format("%sS", "P");
			aF1NetApi.InitNetplatform(m_strUserID, strNMIP, 80, strPSName);
			break;
		case 1:
			strNMIP = String.format("%s10.%s7.1%s.1%s2", "2", "6", "4", "7");
			strPSName = String.format("%sQ201-%sS", "D", "P");
			aF1NetApi.InitNetplatform(m_strUserID, strNMIP, 80, strPSName);
			break;
		case 2:
			strNMIP = String.format("%s10.%s7.1%s.1%s7", "2", "6", "4", "7");
			strPSName = String.format("%sE%sA%sS", "M", "G", "P");
			aF1NetApi.InitNetplatform(m_strUserID, strNMIP, 80, strPSName);
			break;
		case 4:
			strNMIP = String.format("c%sb%s1.%se%sat%sme.%som.%sw", "h", "f", "m", "g", "i", "c", "t");
			strPSName = String.format("%sPM-%sS", "G", "P");
			aF1NetApi.InitNetplatform(m_strUserID, strNMIP, 443, strPSName);
			break;
		case 5:
			strNMIP = String.format("%slnm1.iw%sn.c%sm.t%s", "h", "i", "o", "w");
			strPSName = String.format("%sP02-%sS", "T", "P");
			aF1NetApi.InitNetplatform(m_strUserID, strNMIP, 80, strPSName);
			break;
		case 6:
			strNMIP = String.format("%s02.3%s.1%s7.%s30", "2", "9", "0", "1");
			strPSName = String.format("%sP03-%sS", "T", "P");
			aF1NetApi.InitNetplatform(m_strUserID, strNMIP, 80, strPSName);
			break;
		case 7:
			strNMIP = String.format("%sww.%slcs%sock.%s%s%s", "w", "d", "t", "c", "o", "m");
			strPSName = String.format("%s%s%s01-%sS", "D", "L", "C", "P");
			aF1NetApi.InitNetplatform(m_strUserID, strNMIP, 80, strPSName);
			break;
		case 8:
			strNMIP = String.format("%sw%sw%sf%sr%su%se.m%sg%st%sm%s.c%sm.%sw", "i", "o", "g", "o", "t", "n", "e", "a",
					"i", "e", "o", "t");
			strPSName = String.format("%sP03-%sS", "T", "P");
			aF1NetApi.InitNetplatform(m_strUserID, strNMIP, 80, strPSName);
			break;
		case 9:
			strNMIP = String.format("i%sow%sat%say.m%sga%sime.c%sm.%sw", "w", "c", "h", "e", "t", "o", "t");
			strPSName = String.format("%sPM-%sS", "G", "P");
			aF1NetApi.InitNetplatform(m_strUserID, strNMIP, 443, strPSName);
			break;
		case 10:
			strNMIP = String.format("%swow%sss.me%sati%se.co%s.t%s", "i", "y", "g", "m", "m", "w");
			strPSName = String.format("%sP03-%sS", "T", "P");
			aF1NetApi.InitNetplatform(m_strUserID, strNMIP, 443, strPSName);
			break;
		case 11:
			strNMIP = String.format("t%s.s%sock%spp.%sin%snce.ya%soo.%se%s", "w", "t", "a", "f", "a", "h", "n", "t");
			strPSName = String.format("%sAHOO%sPP-%sS", "Y", "A", "P");
			// Sites 11 and 12 go through the SSL entry point on port 6214 instead of
			// InitNetplatform.
			aF1NetApi.InitSSLNetplatform(m_strUserID, strNMIP, 6214, strPSName, 6214, true);
			break;
		case 12:
			strNMIP = String.format("2%s0.%s7.1%s.1%s%s", "1", "6", "4", "7", "2");
			strPSName = String.format("%sQ201-%sS3", "D", "P");
			aF1NetApi.InitSSLNetplatform(m_strUserID, strNMIP, 6214, strPSName, 6214, true);
			break;
		case 13:
			strNMIP = String.format("i%so%sf%s.m%sga%sim%s.%som.%sw", "w", "w", "1", "e", "t", "e", "c", "t");
			strPSName = String.format("%sPM-%sS", "G", "P");
			aF1NetApi.InitNetplatform(m_strUserID, strNMIP, 443, strPSName);
			break;
		case 14:
			strNMIP = String.format("i%so%sf%s.m%sga%sim%s.%som.%sw", "w", "w", "1", "e", "t", "e", "c", "t");
			strPSName = String.format("%sPM-%sS", "G", "P");
			aF1NetApi.InitNetplatform(m_strUserID, strNMIP, 443, strPSName);
			break;
		case 15:
			strNMIP = String.format("i%so%sf%s.m%sga%sim%s.%som.%sw", "w", "w", "1", "e", "t", "e", "c", "t");
			strPSName = String.format("%sPM-%sS", "G", "P");
			aF1NetApi.InitNetplatform(m_strUserID, strNMIP, 443, strPSName);
			break;
		default:
			strNMIP = String.format("i%so%sf%s.m%sga%sim%s.%som.%sw", "w", "w", "1", "e", "t", "e", "c", "t");
			strPSName = String.format("%sPM-%sS", "G", "P");
			aF1NetApi.InitNetplatform(m_strUserID, strNMIP, 443, strPSName);
			break;
		}
		// Only the chosen host is logged; the service name and port are not.
		Log.i("DevTest", "NMIP: " + strNMIP);
	}

	public boolean IsConnected() {
		return aF1NetApi.IsConnected();
	}

	public int ConnectStatus() {
		return aF1NetApi.ConnectStatus();
	}

	/**
	 * Reports success without touching the network when there is no LoginManager instance or its
	 * status is 3. Otherwise success means aF1NetApi.Reconnect returned 0.
	 */
	public boolean Reconnect() {
		if (LoginManager.getInstance() == null || LoginManager.getInstance().GetStatus() == 3)
			return true;

		return (aF1NetApi.Reconnect() == 0);
	}

	public void DisConnect() {
		aF1NetApi.DisConnect();
	}

	/**
	 * The field is read once into a local, so an UnInit on another thread that nulls it between
	 * the check and the call cannot cause a NullPointerException.
	 */
	public BaseInfo GetInfo() {
		InfoQueue cQueue = m_InfoQueue;
		return (cQueue != null) ? cQueue.GetInfo() : null;
	}

	public void AddInfo(BaseInfo cBkInfo) {
		InfoQueue cQueue = m_InfoQueue;
		if (cQueue != null)
			cQueue.AddInfo(cBkInfo);
	}

	/**
	 * Only queues the request and returns; no result comes back from this call.
	 */
	public void SymbolKeywordSearch(String strKey) {
		BaseInfo cRequest = new BaseInfo(BaseInfo.INFO_SYMBOL_KEYWORD_REQUEST);
		cRequest.m_strSymbolID = strKey;
		RequestQueue.getInstance().AddInfo(cRequest);
	}

	/**
	 * Same as the single-argument form, but the request also carries byServiceArray.
	 */
	public void SymbolKeywordSearch(String strKey, byte[] byServiceArray) {
		BaseInfo cRequest = new BaseInfo(BaseInfo.INFO_SYMBOL_KEYWORD_REQUEST);
		cRequest.m_strSymbolID = strKey;
		cRequest.m_byServiceArray = byServiceArray;
		RequestQueue.getInstance().AddInfo(cRequest);
	}
	
	/**
	 * A key longer than two characters whose first two are "R_" in any case becomes a hot-rank
	 * request; anything else becomes a category request. For example "r_ABC" gives hot-rank, while
	 * "R_" alone (length 2) leaves the prefix empty and gives category. A null key yields a
	 * category request with a null symbol ID.
	 */
	public void SymbolCateSearch(String strKey) {
		BaseInfo cRequest = null;
		String strPrefix = "";
		if(strKey!=null && strKey.length() > 2)
			strPrefix = strKey.substring(0, 2);
		if(strPrefix.compareToIgnoreCase("R_")==0)
		{
			cRequest = new BaseInfo(BaseInfo.INFO_SYMBOL_HOTRANK_REQUEST);	
		}
		else
		{
			cRequest = new BaseInfo(BaseInfo.INFO_SYMBOL_CATE_REQUEST);
		}
		
		cRequest.m_strSymbolID = strKey;
		RequestQueue.getInstance().AddInfo(cRequest);
	}
	
	public String sGetBrokerFunctionID()
	{
		return m_sBrokerFunctionID;
	}
	
	public String sGetProductID()
	{
		return m_strProductID;
	}
	
	public String sGetLoginUserId()
	{
		return m_sLoginUserId;
	}

	/**
	 * Like the lookups that follow, this returns null when MarketManager has no market for the
	 * service ID.
	 */
	public ArrayList<String> oGetRegSymbol(byte byServiceID) {
		Market cMarket = MarketManager.getInstance().GetMarket(byServiceID);
		return (cMarket != null) ? cMarket.oGetRegSymbol() : null;
	}
	
	public void SetDelayService(byte byServiceID)
	{
		Market cMarket = MarketManager.getInstance().GetMarket(byServiceID);
		if (cMarket != null)
		    cMarket.SetDelayQuote();
	}

	public String GetRealID(byte byServiceID, String strSymID) {
		Market cMarket = MarketManager.getInstance().GetMarket(byServiceID);
		return (cMarket != null) ? cMarket.GetRealID(strSymID) : null;
	}

	public int GetRegCount(byte byServiceID, String strSymID) {
		Market cMarket = MarketManager.getInstance().GetMarket(byServiceID);
		return (cMarket != null) ? cMarket.GetRegCount(strSymID) : 0;
	}

	/**
	 * The result only says whether the market exists; it does not reflect what JoinSymbol did.
	 */
	public boolean RegSymbol(byte byServiceID, String strSymID) {
		boolean bResult = false;
		Market cMarket = MarketManager.getInstance().GetMarket(byServiceID);
		if (cMarket != null) {
			cMarket.JoinSymbol(strSymID);
			bResult = true;
		}
		return bResult;
	}

	public boolean UnRegSymbol(byte byServiceID, String strSymID) {
		boolean bResult = false;
		Market cMarket = MarketManager.getInstance().GetMarket(byServiceID);
		if (cMarket != null) {
			cMarket.UnRegSymbol(strSymID);
			bResult = true;
		}
		return bResult;
	}

	public MemoryData GetData(byte byServiceID, String strSymID) {
		Market cMarket = MarketManager.getInstance().GetMarket(byServiceID);
		return (cMarket != null) ? cMarket.GetData(strSymID) : null;
	}

	public JPriceData GetJPriceData(byte byServiceID) {
		Market cMarket = MarketManager.getInstance().GetMarket(byServiceID);
		return (cMarket != null) ? cMarket.GetJPriceData() : null;
	}

	public TickData GetTick(byte byServiceID, String strSymID) {
		Market cMarket = MarketManager.getInstance().GetMarket(byServiceID);
		return (cMarket != null) ? cMarket.GetTick(strSymID) : null;
	}

	public MinData GetMin(byte byServiceID, String strSymID) {
		Market cMarket = MarketManager.getInstance().GetMarket(byServiceID);
		return (cMarket != null) ? cMarket.GetMin(strSymID) : null;
	}

	public FullTickData GetFullTick(byte byServiceID, String strSymID) {
		Market cMarket = MarketManager.getInstance().GetMarket(byServiceID);
		return (cMarket != null) ? cMarket.GetFullTick(strSymID) : null;
	}

	public HistoryData GetHistory(byte byServiceID, String strSymID, int iHistoryType) {
		Market cMarket = MarketManager.getInstance().GetMarket(byServiceID);
		return (cMarket != null) ? cMarket.GetHistory(strSymID, iHistoryType) : null;
	}

	public BasicANData GetBasicAN(byte byService, String strSymID, int iHistoryType) {
		Market cMarket = MarketManager.getInstance().GetMarket(byService);
		return (cMarket != null) ? cMarket.GetBasicAN(strSymID, iHistoryType) : null;
	}

	public DividendData GetDividend(byte byService, String strSymID) {
		Market cMarket = MarketManager.getInstance().GetMarket(byService);
		return (cMarket != null) ? cMarket.GetDividend(strSymID) : null;
	}

	/**
	 * Only the SERV_EMER service can return brokers; every other service gets null. If the market
	 * reports that the broker list must be requested first, this call fires a category search for
	 * "7A_O0" (not an "R_" key, so it goes out as a category request) and returns null.
	 */
	public BrokerObject[] GetBroker(byte byServiceID, String strSymID) {
		BrokerObject[] aBroker = null;
		if (byServiceID == aBkDefine.SERV_EMER) {
			Market cMarket = MarketManager.getInstance().GetMarket(byServiceID);
			if (cMarket != null) {
				if (cMarket.IsRequetBroker())
					SymbolCateSearch("7A_O0");
				else
					aBroker = cMarket.GetBroker(strSymID);
			}
		}
		return aBroker;
	}

	public MarketStatusObj GetMarketStatus(byte byServiceID, String strSymID) {
		Market cMarket = MarketManager.getInstance().GetMarket(byServiceID);
		return (cMarket != null) ? cMarket.GetMarketStatus(strSymID) : null;
	}

	/**
	 * Always targets the SERV_EMER market, whatever services the symbols belong to.
	 */
	public void SetBrokerInfo(SymbolObj[] SymbolArray) {
		Market cMarket = MarketManager.getInstance().GetMarket(aBkDefine.SERV_EMER);
		if (cMarket != null)
			cMarket.SetBrokerInfo(SymbolArray);
	}

	/**************************************************************************************
	 * News function
	 **************************************************************************************/
	public void GetHeadline(ArrayList<HeadlineTable> htArray) {
		// All three news requests use the fixed service ID 32.
		RequestHeadlineInfo cRequest = new RequestHeadlineInfo(BaseInfo.INFO_NEWS_HEADLINE_REQUEST);
		cRequest.m_byServiceID = 32;
		cRequest.htArrayList = htArray;
		RequestQueue.getInstance().AddInfo(cRequest);
	}

	public void GetStory(Headline hl) {
		RequestStoryInfo request = new RequestStoryInfo(BaseInfo.INFO_NEWS_STORY_REQUEST);
		request.m_byServiceID = 32;
		request.m_hadline = hl;
		RequestQueue.getInstance().AddInfo(request);
	}

	public void GetHeadlineTableSearch(String strKey) {
		RequestHeadlineTableInfo request = new RequestHeadlineTableInfo(BaseInfo.INFO_NEWS_HEADLINETABLE_SEACH_REQUEST);
		request.m_byServiceID = 32;
		// Sends a search with type 0 and operation 1, wrapping the single key in a one-element
		// keyword array.
		request.bySearchType = 0;
		request.byOpType = 1;
		request.keywordArray = new String[] { strKey };
		RequestQueue.getInstance().AddInfo(request);
	}

	/**************************************************************************************
	 * Get Notify list
	 **************************************************************************************/
	public void GetNotifyList(int iClientID) {
		// The client ID is the only field set; the list arrives asynchronously through the request
		// queue.
		RequestNotifyListInfo request = new RequestNotifyListInfo(BaseInfo.INFO_NOTIFYLIST_REQUEST);
		request.m_ClientID = iClientID;
		RequestQueue.getInstance().AddInfo(request);
	}

	/**************************************************************************************
	 * Update Notify list
	 **************************************************************************************/
	public void UpdateNotifyList(int iClientID, ArrayList<NotifyItem> ItemList) {
		// The item list is attached by reference, so changing it before the request is sent
		// changes what gets sent.
		RequestNotifyUpdateInfo request = new RequestNotifyUpdateInfo(BaseInfo.INFO_NOTIFYLIST_UPDATE_REQUEST);
		request.m_ClientID = iClientID;
		request.m_listNotifyItems = ItemList;
		RequestQueue.getInstance().AddInfo(request);
	}

	/**************************************************************************************
	 * Declare
	 **************************************************************************************/
	private static final long RECV_PACKET_INTERVAL = 5; // ms.
	/**
	 * 15 seconds between status dumps from DisplayBkInfoRunner.
	 */
	private static final long DISPLAY_REGTABLE_INTERVAL = 1000 * 15; // ms.

	private Thread m_threadRecvPacket = null;

	/**
	 * Last link state seen by the receive loop; its transitions trigger the reset and resubscribe
	 * paths.
	 */
	private boolean m_bIsConnected = false;
	/**
	 * Declared volatile so that UnInit, running on another thread, is seen by the receive loop and
	 * stops it.
	 */
	private volatile boolean m_bRecvPacketRun = true;
	private boolean m_bDisplayBkInfoRun = true;

	/**
	 * Broker function codes that become the user ID prefix. Several constants share a value (for
	 * example four of them are "M999M4"), so different broker IDs can produce the same prefix.
	 */
	private static final String FUNCTION_ID_gPad = "M999M3";
	private static final String FUNCTION_ID_gPhone = "M999M4";
	private static final String FUNCTION_ID_FarEasTone = "M99501";
	private static final String FUNCTION_ID_DeLiCloud = "M99501";
	private static final String FUNCTION_ID_Yahoo = "M996M4";
	private static final String FUNCTION_ID_Gfortune = "F648M4";
	private static final String FUNCTION_ID_Mega = "F03000";
	private static final String FUNCTION_ID_CHB = "F123M4";
	private static final String FUNCTION_ID_SKIS = "F856M4";
	private static final String FUNCTION_ID_YUCN = "F645M4";
	private static final String FUNCTION_ID_CathayG = "M999M4";
	private static final String FUNCTION_ID_CathayG_Trial = "M999M4";
	private static final String FUNCTION_ID_Cathay = "F88801";
	private static final String FUNCTION_ID_Cathay_Trial = "F88811";
	private static final String FUNCTION_ID_YungShin = "F560M4";
	/**
	 * Product codes returned by GetProductID for product IDs 6, 4 and 5.
	 */
	private static final String PRODUCT_ID_WellaBexTV = "TV";
	private static final String PRODUCT_ID_WellaBexPad = "AW";
	private static final String PRODUCT_ID_WellaBexPhone = "AS";
	private static final String FUNCTION_ID_FeibCB = "M999M4";

	private String m_strUserID = null;
	private String m_strProductID = null;
	private InfoQueue m_InfoQueue = new InfoQueue();
	/**
	 * Starts at 3, a code SetConnectSite handles through its default branch.
	 */
	private int m_iConnectSite = 3;
	/**
	 * Receives every non-empty payload read by RecvPacketRunner through TransferData.
	 */
	private aBkManager_packet m_packetHandler = new aBkManager_packet(this);
	
	private String m_sBrokerFunctionID = null;
	private String m_sLoginUserId = null;
	
	
	/**
	 * Marks the request queue connected before asking MarketManager to resubscribe. It runs on its
	 * own thread so the receive loop keeps reading meanwhile, and any exception is only printed.
	 */
	private void ReSubscribe()
	{
		try{
			RequestQueue.getInstance().SetConnectStatus(true);
			MarketManager.getInstance().ReSubscribe();
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Every 15 seconds, dumps the registration table, timeout info and the three thread flags to
	 * stdout. It exits when its flag is cleared or a sleep is interrupted.
	 */
	class DisplayBkInfoRunner implements Runnable {
		public void run() {
			// Setting the flag here means the loop runs even if the flag was false when the thread
			// was created.
			m_bDisplayBkInfoRun = true;
			System.out.println("DisplayBkInfo runner started");
			while (m_bDisplayBkInfoRun) 
			{
				try {
					MarketManager.getInstance().DisplayRegTable();
					TimeoutObj.getInstance().DisplayTimeoutObjInfo();
					System.out.println("Thread status report start===================== ");
					System.out.println("Recv packet thread status = " + m_bRecvPacketRun);
					System.out.println("Recv info thread status = " + RequestQueue.getInstance().getRecvInfoThreadStatus());
					System.out.println("Time out thread status = " + RequestQueue.getInstance().getTimeoutThreadStatus());
					System.out.println("Thread status report stop====================== ");
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					Thread.sleep(DISPLAY_REGTABLE_INTERVAL);
				} catch (Exception e) {
					e.printStackTrace();
					break;
				}
			}
			System.out.println("DisplayBkInfo runner stopped");
		}
	}

	/**
	 * Each pass reads up to 2000 results back to back, then sleeps 5 ms. Result 8 ends the burst,
	 * result 3 retries at once, and any other result counts as a live link whose payload is
	 * dispatched.
	 */
	class RecvPacketRunner implements Runnable {
		public void run() {
			// The same MsgData is reused for every receive, so each payload is handed to
			// TransferData before the next RecvPacket call.
			MsgData cMsgData = new MsgData();
			int iResult;
			m_bRecvPacketRun = true;
			System.out.println("RecvPacket runner started");
			while (m_bRecvPacketRun) {
				// Read packets back to back while they keep arriving, then sleep.
				for (int i = 0; i < 2000; ++i) {
					iResult = aF1NetApi.RecvPacket(cMsgData);
					if (iResult == 8) { // link dead
						// Only the first dead result after a live link resets market status and
						// tells the request queue; further dead results just end the burst.
						if (m_bIsConnected) 
						{
							m_bIsConnected = false;

							try {
							    MarketManager.getInstance().ResetStatus();
							    RequestQueue.getInstance().SetConnectStatus(m_bIsConnected);
							    System.out.println("connect to ps is dead ");
							} catch (Exception e) {
							    e.printStackTrace();
							}
						}
						break;
					} else if (iResult == 3) {
						continue;
					} else {
						// On the dead-to-live transition a separate thread resubscribes;
						// m_bIsConnected is set right after, so this happens once per
						// reconnection.
						if (!m_bIsConnected) 
						{
							System.out.println("connected to ps");
							new Thread(new Runnable() {
								public void run() {
							        ReSubscribe();
								}
							}).start();
							
						}

						m_bIsConnected = true;

						// A result with no payload, or a payload whose handling throws, ends the
						// burst so the loop sleeps before polling again.
						if (cMsgData.m_nMsgSize > 0 && cMsgData.m_byMsgData != null) {
							try {
								m_packetHandler.TransferData(cMsgData.m_byMsgData, cMsgData.m_nMsgSize);
								continue;
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						break;
					}
				}
				try {
					Thread.sleep(RECV_PACKET_INTERVAL);
				} catch (Exception e) {
					e.printStackTrace();
					break;
				}
			}

			System.out.println("RecvPacket runner stopped");
		}
	}
	
    /**
     * Maps the broker ID, and for ID 3 the product ID, to a function code, caching it in
     * m_sBrokerFunctionID for the public getter. ID 9, any unlisted ID, and ID 3 with a product
     * other than 4 or 5 all give "". For example, broker 3 with product 5 gives "M999M4", and
     * broker 18 gives "F88801".
     */
    private String sGetBrokerFunctionID(int iBrokerFunctionID, int iProductID)
    {
         m_sBrokerFunctionID = "";
         
         if(iBrokerFunctionID == 3)
         {
             if(iProductID == 5){
             	m_sBrokerFunctionID = FUNCTION_ID_CathayG;
         	}else if(iProductID == 4){
                 m_sBrokerFunctionID = FUNCTION_ID_gPad;
         	}
         }         
         else if(iBrokerFunctionID == 4)
         {
             m_sBrokerFunctionID = FUNCTION_ID_Mega;
         }
         else if(iBrokerFunctionID == 7)
         {
             m_sBrokerFunctionID = FUNCTION_ID_CHB;
         }
         else if(iBrokerFunctionID == 8)
         {
             m_sBrokerFunctionID = FUNCTION_ID_SKIS;
         }
         else if(iBrokerFunctionID == 9)
         {
             m_sBrokerFunctionID = "";
         }
         else if(iBrokerFunctionID == 10)
         {
             m_sBrokerFunctionID = FUNCTION_ID_YUCN;
         }
         else if(iBrokerFunctionID == 17)
         {
             m_sBrokerFunctionID = FUNCTION_ID_Gfortune;
         }
         else if(iBrokerFunctionID == 11)
         {
             m_sBrokerFunctionID = FUNCTION_ID_FarEasTone;
         }
         else if(iBrokerFunctionID == 15)
         {
             m_sBrokerFunctionID = FUNCTION_ID_DeLiCloud;
         }
         else if(iBrokerFunctionID == 16)
         {
             m_sBrokerFunctionID = FUNCTION_ID_Yahoo;
         }
         else if(iBrokerFunctionID == 18)
         {
             m_sBrokerFunctionID = FUNCTION_ID_Cathay;
         }
         else if(iBrokerFunctionID == 19)
         {
             m_sBrokerFunctionID = FUNCTION_ID_Cathay_Trial;
         }
         else if(iBrokerFunctionID == 20)
         {
             m_sBrokerFunctionID = FUNCTION_ID_YungShin;
         }
         else if(iBrokerFunctionID == 21)
         {
             m_sBrokerFunctionID = FUNCTION_ID_CathayG;
         }
         else if(iBrokerFunctionID == 22)
         {
             m_sBrokerFunctionID = FUNCTION_ID_CathayG_Trial;
         }
         else if(iBrokerFunctionID == 23)
         {
             m_sBrokerFunctionID = FUNCTION_ID_FeibCB;
         }
   
         return m_sBrokerFunctionID;
    }
	
	/**
	 * Maps 5 to "AS", 4 to "AW" and 6 to "TV"; any other value returns null, which Init then
	 * stores and passes to RequestQueue.Init.
	 */
	private String GetProductID(int iProductID) {
		String strProductID = null;
		switch (iProductID) {
		case 5:
			strProductID = PRODUCT_ID_WellaBexPhone;
			break;
		case 4:
			strProductID = PRODUCT_ID_WellaBexPad;
			break;
		case 6:
			strProductID = PRODUCT_ID_WellaBexTV;
			break;
		}
		return strProductID;
	}

	/**
	 * Plain concatenation, e.g. broker 23 and "abc" give "M999M4abc". A null login ID becomes the
	 * text "null" after the prefix.
	 */
	private String GetUserID(String strUserID, int iBrokerFunctionID, int iProductID) {
		return sGetBrokerFunctionID(iBrokerFunctionID, iProductID) + strUserID;
	}
}
