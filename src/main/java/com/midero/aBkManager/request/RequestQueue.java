/*
 * Queues outgoing market-data requests and sends them from a background thread. Init builds the
 * singleton, and callers push BaseInfo objects through AddInfo into a 1024-slot ring buffer. Every
 * 50 ms, while connected, RequestRunner first drives the LoginManager login state. It then drains
 * the buffer and dispatches each request to a RequestHandler method by its type. Consecutive
 * memory requests for one service are collected in m_MemoryQueue and sent as one packet. Many sent
 * requests are also handed to TimeoutObj, and RequestTimeoutRunner puts what TimeoutObj returns
 * back into the ring buffer.
 */
package com.midero.aBkManager.request;

import com.midero.aBkManager.LoginManager;
import com.midero.aBkManager.aBkDefine;
import com.midero.aF1NetApi.ShareLib.MsgBuilder;
import com.midero.aF1NetApi.aF1NetApi;

import java.io.ByteArrayOutputStream;
import java.util.Hashtable;

public class RequestQueue
{
	/**
	 * Singleton
	 */
	private static RequestQueue m_instance = null;
	
	/**
	 * Constants
	 */
	private static final int REQ_QUEUE_SIZE = 1024;
	/**
	 * Memory requests are batched up to this many symbols. The array size, the clear loop and the
	 * flush check use it.
	 */
	private static final int MEMORY_QUEUE_SIZE = 30;
	
	/**
	 * Variables
	 */
	private BaseInfo m_Queue[] = new BaseInfo[REQ_QUEUE_SIZE];
	/**
	 * Holds the current memory batch; all entries share m_MemoryQueue[0]'s service ID, and only
	 * the first m_iMemoryRequestSymbolCount slots count, since ClearMemoryQueue resets the count
	 * without nulling slots.
	 */
	private BaseInfo m_MemoryQueue[] = new BaseInfo[MEMORY_QUEUE_SIZE];
	private int m_iMemoryRequestSymbolCount=0;
	/**
	 * Read index of the ring buffer, paired with the write index m_iPut; when they are equal, a
	 * null slot there means empty and a filled slot means full.
	 */
	private int m_iTake = 0;
	private int m_iPut = 0;
	/**
	 * Loop flags of the two worker threads; each thread sets its own flag on start, and uninit
	 * clears both so the loops exit.
	 */
	private boolean m_bRecvInfoRun = false;
	private boolean m_bTimeOutRun = false;
	private static final int RECV_INFO_INTERVAL = 50; //millisecond
	private static final int TIME_OUT_INTERVAL = 1000; //millisecond
	private Thread m_threadRequest = null;
	private Thread m_threadRequestTimeOut = null;
	/**
	 * Starts false, so RequestProcess returns at once on every pass until SetConnectStatus(true)
	 * is called.
	 */
	private boolean m_bConnectStatus = false;
	private String m_strUserID = null;
	private String m_strProductID = null;
	/**
	 * Holds the last batched memory packet built by RequestMemoryByNew.
	 */
	private byte []m_byBuf = null;
	/**
	 * Maps a service ID to the item numbers written into a batched memory packet; a service
	 * without an entry gets one RequestMemory call per symbol instead.
	 */
	private Hashtable<Byte, int []> m_htMemoryItem = new Hashtable<Byte, int []>();
	
	/**
	 * Default service list for keyword requests whose own m_byServiceArray is null.
	 */
	private byte []m_AuthServArray = null;

	
	// NORMAL Memory
	private final static int[] ITEMNO_01 =
		{ 1057, 125, 404, 413, 
			129, 132, 133, 126, 
			130, 131, 101, 113, 
			102, 114, 103, 115, 
			104, 116, 105, 117, 
			106, 118, 107, 119, 
			108, 120, 109, 121, 
			110, 122, 645, 646,
			647, 143, 206, 182, 
			734, 735, 736, 737, 
			431, 432, 433, 205,
			632, 2020, 179, 1021, 1000};
	
	//Account Memory
	private final static int[] ITEMNO_10=
		{1057, 505, 125, 404, 
		413, 129, 132, 133, 
		126, 130, 131, 101, 
		113, 102, 114, 103, 
		115, 104, 116, 105,
		117, 106, 118, 107, 
		119, 108, 120, 109, 
		121, 110, 122, 645, 
		646, 647, 143, 423, 
		483, 145, 849, 850, 
		2020, 290, 182, 215,
		530, 531, 532, 533, 
		534, 535, 509, 508, 
		507, 506, 501, 1021, 
		656, 657, 658, 659,
		660, 471, 632, 179, 
		177, 257, 258};
	
	//PM Memory
	private final static int[] ITEMNO_16=
		{125, 401, 413, 129,
		132, 133, 126, 130, 
		131, 101, 113, 102, 
		114, 103, 115, 104, 
		116, 105, 117, 106, 
		118, 107, 119, 108, 
		120, 109, 121, 110, 
		122, 645, 646, 647, 
		143, 423, 483, 721,
		182, 1057, 505, 404, 
		145, 849, 850, 2020,
		290, 215, 530, 531,
		532, 533, 534, 535, 
		509, 508, 507, 506,
		501, 1021, 656, 657, 
		658, 659, 660, 471,
		632, 179, 177, 721,
		182, 127};
	
	//Untrade Market
	private final static int[] ITEMNO_1C=
		{125, 401, 413, 129,
		132, 133, 126, 130, 
		131, 101, 113, 102, 
		114, 103, 115, 104, 
		116, 105, 117, 106, 
		118, 107, 119, 108, 
		120, 109, 121, 110, 
		122, 645, 646, 647, 
		143, 423, 483, 721,
		182, 1057, 505, 404, 
		145, 849, 850, 2020,
		290, 215, 530, 531,
		532, 533, 534, 535, 
		509, 508, 507, 506,
		501, 1021, 656, 657, 
		658, 659, 660, 471,
		632, 179, 177, 127};

	//Investor Memory
	private final static int[] ITEMNO_1E =
	{1019, 1057, 125, 184, 
		185, 129, 126, 130,
		131};
	
	//Warrant Memory
	private final static int[] ITEMNO_7A = 
	{1057, 505, 125, 404, 
		413, 129, 132, 133, 
		126, 130, 131, 101, 
		113, 102, 114, 103, 
		115, 104, 116, 105, 
		117, 106, 118, 107, 
		119, 108, 120, 109, 
		121, 110, 122, 645,
		646, 647, 143, 423, 
		483, 1031, 182, 2020, 
		471, 632, 1021, 179, 
		177, 290};

	//HistoryMemory Memory
	private final static int[] ITEMNO_63=
	{1057, 505, 404, 413, 
		129, 126, 130, 131, 
		645, 646, 647, 143, 
		423, 483, 182, 431, 432, 433, 1019};

	//OddBook Memory
	private final static int[] ITEMNO_41=
		{1057,125,101,102,
		126,130,131,129,143,431,
		432,433,1019};
	
	//BlockDeal Memory
	private final static int[] ITEMNO_6D =
			{1057, 125, 404, 413, 
				129, 132, 133, 126, 
				130, 131, 101, 113, 
				102, 114, 103, 115, 
				104, 116, 105, 117, 
				106, 118, 107, 119, 
				108, 120, 109, 121, 
				110, 122, 645, 646,
				647, 143, 206, 137, 
				138, 140, 139, 574, 
				323, 324, 325, 326, 
				327, 182, 734, 735,
				736, 737, 632, 2020, 
				179, 205, 1021, 1000};
	
	private final static int[] ITEMNO_06 =
		{1057, 125, 404, 413, 
		129, 132, 133, 126, 
		130, 131, 101, 113, 
		102, 114, 103, 115, 
		104, 116, 105, 117, 
		106, 118, 107, 119, 
		108, 120, 109, 121, 
		110, 122, 645, 646,
		647, 143, 206, 182, 
		734, 735, 736, 737, 
		431, 432, 433, 205,
		632, 2020, 179, 1021, 1000};
	
	/**
	 * Methods
	 */
	
	public RequestQueue(String strUserID, String strProductID)
	{
		// Kept for the login, alive and JPrice requests sent from RequestProcess.
		m_strUserID = strUserID;
		m_strProductID = strProductID;
		
		// Keys match the hex suffix of each list name, e.g. SERV_EMER (122) is 0x7A for ITEMNO_7A and
		// SERV_USSE (28) is 0x1C for ITEMNO_1C.
		m_htMemoryItem.put(aBkDefine.SERV_FUSA, ITEMNO_01);
		m_htMemoryItem.put(aBkDefine.SERV_TWSE, ITEMNO_10);
		m_htMemoryItem.put(aBkDefine.SERV_HKSE, ITEMNO_16);
		m_htMemoryItem.put(aBkDefine.SERV_USSE, ITEMNO_1C);
		m_htMemoryItem.put(aBkDefine.SERV_NCMDM, ITEMNO_1E);
		m_htMemoryItem.put(aBkDefine.SERV_IDXM, ITEMNO_63);
		m_htMemoryItem.put((byte)65, ITEMNO_41);
		m_htMemoryItem.put(aBkDefine.SERV_EMER, ITEMNO_7A);
		m_htMemoryItem.put(aBkDefine.SERV_TWOP, ITEMNO_6D);
		m_htMemoryItem.put(aBkDefine.SERV_SPFU, ITEMNO_06);
		
		// clear queues
		for(int i=0;i < REQ_QUEUE_SIZE;i++)
		{
			// Every slot starts null, which is how AddInfo, GetInfo and GetCount tell an empty
			// slot from a filled one.
			m_Queue[i] = null;
		}
		for(int i=0;i < MEMORY_QUEUE_SIZE;i++)
		{
			m_MemoryQueue[i] = null;
		}
		
		// start worker threads
		m_threadRequest = new Thread(new RequestRunner());
		// Both runners start here, so the constructor returns with threads already polling.
		m_threadRequest.start();
		
		m_threadRequestTimeOut = new Thread(new RequestTimeoutRunner());
		m_threadRequestTimeOut.start();
		
		m_AuthServArray = new byte[4];
	
        m_AuthServArray[0] = 16; // Account
        m_AuthServArray[1] = 1; // Normal
        m_AuthServArray[2] = 109; // BlockDeal
        m_AuthServArray[3] = 122; // warrant
	}
	
	/**
	 * @param strUserID
	 * @param strProductID
	 * @brief Request Queue Initiate
	 */
	public static void Init(String strUserID, String strProductID)
	{
		// TimeoutObj is initialised on every call, but the queue is built only once, so a later
		// Init keeps the first user and product IDs.
		TimeoutObj.Init();
		if(null == m_instance)
		{
			m_instance = new RequestQueue(strUserID, strProductID);
		}
	}
	
	/**
	 * @brief Request Queue UnInitiate
	 */
	public static void UnInit()
	{
		if(null != m_instance)
		{
			// Clears the loop flags and interrupts both threads; an interrupt during a sleep
			// throws, which also ends each loop.
			m_instance.uninit();
			m_instance = null;
		}
		
		TimeoutObj.UnInit();
	}
	
	/**
	 * @brief singleton
	 * 
	 * @return m_instance
	 */
	public static RequestQueue getInstance()
	{
		return m_instance;		
	}
	
	
	/**
	 * @brief UnInitiate
	 */
	private void uninit()
	{
		m_bRecvInfoRun = false;
		m_bTimeOutRun = false;
		
		if(null != m_threadRequestTimeOut)
		{
			m_threadRequestTimeOut.interrupt();
		}

		if(null != m_threadRequest)
		{
			m_threadRequest.interrupt();
		}
	}
	
	/**
	 * @param info
	 * @brief Add a BaseInfo into queue; dropped when the queue is full
	 */
	public void AddInfo(BaseInfo info)
	{
		synchronized (this)
		{
			// Equal indexes mean the buffer is empty (slot null) or full (slot filled); when full,
			// the new info is dropped.
			if(m_iTake == m_iPut)
			{
				if(null == m_Queue[m_iPut])
				{
					m_Queue[m_iPut]=info;
					m_iPut += 1;
					// Wraps at REQ_QUEUE_SIZE: writing slot 1023 moves m_iPut back to 0.
					if(1024 == m_iPut)
					{
						m_iPut = 0;
					}
				}
			}
			else
			{
				// With differing indexes, the write slot lies outside the queued range, so it is
				// written without a null check.
				m_Queue[m_iPut]=info;
				m_iPut += 1;
				if(1024 == m_iPut)
				{
					m_iPut = 0;
				}
			}
		}
	}
	
	/**
	 * @return BaseInfo 
	 * @brief Get Info from Queue
	 */
	public BaseInfo GetInfo()
	{ 
		BaseInfo ret = null;
		synchronized (this)
		{
				// A null slot at the read index means the queue is empty and null is returned;
				// clearing the slot on take keeps the empty and full tests in AddInfo correct.
				if(null != m_Queue[m_iTake])
				{
					ret = m_Queue[m_iTake];
					
					m_Queue[m_iTake]=null;
					m_iTake += 1;
					
					if(1024 == m_iTake)
					{
						m_iTake = 0;
					}
				}
		}
		return ret;
	}
	
	/**
	 * @return int
	 * @brief Queue Size
	 */
	public int GetCount()
	{
		synchronized (this)
		{
			int iRet = 0;
			// Equal indexes give 1024 when the slot is filled and 0 when it is null.
			if(m_iPut == m_iTake && null != m_Queue[m_iTake])
			{
				iRet = 1024;
			}
			else if(m_iPut>=m_iTake)
			{
				iRet = m_iPut - m_iTake;
			}
			else
			{
				// Wrapped case, e.g. m_iTake 1020 and m_iPut 4 give 1024 - 1020 + 4 = 8 queued
				// items.
				iRet = 1024 - m_iTake + m_iPut;
			}
			
			return iRet;
		}
	}
	
	
	/**
	 * @param bStatus
	 * @brief Use to set connect status
	 */
	public void SetConnectStatus(boolean bStatus)
	{
		TimeoutObj.getInstance().SetConnectStatus(bStatus);
		
		m_bConnectStatus = bStatus;
		
		// Losing the connection while login status is 1 resets it to 0, so RequestProcess starts
		// the login again after reconnecting.
		if(false == m_bConnectStatus &&
				null != LoginManager.getInstance() && 
				1 == LoginManager.getInstance().GetStatus())
		{
			LoginManager.getInstance().SetStatus(0);
		}
	}
	
	/**
	 * @return boolean
	 * @brief Use to get thread status 
	 */
	public boolean getRecvInfoThreadStatus()
	{
		return m_bRecvInfoRun;
	}
	
	/**
	 * @return boolean
	 * @brief Use to get thread status 
	 */
	public boolean getTimeoutThreadStatus()
	{
		return m_bTimeOutRun;
	}
	
	
	/**
	 * Sends one batched memory request for the queued symbols,
	 * or requests each symbol alone when the service has no item list.
	 */
	private void RequestMemoryByNew()
	{
		// Called only with a non-empty batch, so slot 0 exists and gives the service ID shared by
		// the whole batch.
		byte byServiceID = m_MemoryQueue[0].m_byServiceID;
		if(m_htMemoryItem.containsKey(byServiceID))
		{
			int []arItem = m_htMemoryItem.get(byServiceID);
			//request data
			ByteArrayOutputStream byOutput = new ByteArrayOutputStream();
			// Message Header
			byOutput.write(0xE2);
			byOutput.write(m_MemoryQueue[0].m_byServiceID);
			byOutput.write(0x0B);
			byOutput.write(0x00);

			//////Message Body/////////////////
			//Fixed part
			byOutput.write(1);		//Request type
			byOutput.write(1); 		//Symbol Code count
			MsgBuilder.PutStrWithoutLen(byOutput, "Android 00000000"); //User ID
			MsgBuilder.PutStrWithoutLen(byOutput, "MULTI");	//Product ID

			byOutput.write(0x00);
			byOutput.write(0x00);
			byOutput.write(0x00);
			byOutput.write(0x00);
			byOutput.write(0x00);
			byOutput.write(0xFF);
			
			//Variable part
			//Level0 
			byOutput.write((byte)arItem.length); //Item No. Count
			for(int no : arItem)
			{
				MsgBuilder.PutShort(byOutput, no); //Item No
			}
			
			//Level1 
			MsgBuilder.PutShort(byOutput, m_iMemoryRequestSymbolCount); //SymbolSeq count
			for(int i=0;i<m_iMemoryRequestSymbolCount;i++)
			{
				MsgBuilder.PutStrWithoutLen(byOutput, m_MemoryQueue[i].m_strSymbolID);	// Symbol ID
				byOutput.write(0);	//Length
			}
			
			m_byBuf = byOutput.toByteArray();
			aF1NetApi.SendPacket(byServiceID, 
					m_MemoryQueue[0].m_strSymbolID, 
					m_byBuf, m_byBuf.length, false, false);
		}
		else
		{
			// Each batched entry is cast to MemoryInfo and sent on its own.
			for(int i=0;i<m_iMemoryRequestSymbolCount;i++)
			{
				RequestHandler.RequestMemory((MemoryInfo)(m_MemoryQueue[i]));
			}
		}
	}
	
	private void ClearMemoryQueue()
	{
		// Called right after each send, so every batched request reaches TimeoutObj before the
		// count returns to 0.
		for(int i=0;i<m_iMemoryRequestSymbolCount;i++)
		{
			TimeoutObj.getInstance().AddInfo(m_MemoryQueue[i]);
		}	
		m_iMemoryRequestSymbolCount =0;
	}
	
	class RequestRunner implements Runnable
	{
		public void RequestProcess()
		{
			// Runs until the connection flag drops or the buffer empties; RequestRunner calls it
			// again after each 50 ms sleep.
			while (true == m_bConnectStatus)
			{
				// Status 0 starts a login; the status is set to 1 first, so the next pass goes to
				// CheckSendLogin instead of logging in again.
				if(null != LoginManager.getInstance() && 
					0 == LoginManager.getInstance().GetStatus())
				{
					LoginManager.getInstance().SetStatus(1);
					
					RequestHandler.LoginProcess(m_strProductID, m_strUserID);
					LoginManager.getInstance().StartSendLogin();

					continue;
				}
				
				// While the status is 1 or 3, no queued request is taken; each pass only calls
				// CheckSendLogin.
				if(null != LoginManager.getInstance() && 
					(1 == LoginManager.getInstance().GetStatus() || 
					LoginManager.getInstance().GetStatus() == 3))
				{
					LoginManager.getInstance().CheckSendLogin();
					continue;
				}
				
				// An empty buffer flushes any partial memory batch and ends the pass, so a batch
				// smaller than 30 goes out once nothing else is waiting.
				BaseInfo info = GetInfo();
				if (null == info)
				{
					// Memory
					if (0 != m_iMemoryRequestSymbolCount)
					{
						RequestMemoryByNew();
						ClearMemoryQueue();
					}
				
					break;
				}
				
				// Infos with m_bIsGot set are dequeued and dropped without being sent.
				if (false == info.m_bIsGot)
				{
					// memory requests are batched per service
					if (BaseInfo.INFO_MEMORY_REQUEST == info.m_iInfoType)
					{
						// last member maybe in queue
						if (0 != m_iMemoryRequestSymbolCount)
						{
							// A memory request for a different service sends the current batch
							// first, since one packet carries a single service ID.
							if (m_MemoryQueue[0].m_byServiceID != info.m_byServiceID)
							{
								// request and clear
								RequestMemoryByNew();
								// clear
								ClearMemoryQueue();
							}
						}

						// E.g. the 30th request for one service fills index 29, the count reaches
						// 30, and the batch is sent at once.
						m_MemoryQueue[m_iMemoryRequestSymbolCount] = info;
						m_iMemoryRequestSymbolCount += 1;
						if (m_iMemoryRequestSymbolCount == MEMORY_QUEUE_SIZE)
						{
							// request and clear
							RequestMemoryByNew();
							// clear
							ClearMemoryQueue();
						}
					}
					else
					{
						// Any other request type flushes the pending memory batch first, so
						// earlier memory requests go out before it.
						if (0 != m_iMemoryRequestSymbolCount)
						{
							// request and clear
							RequestMemoryByNew();
							// clear
							ClearMemoryQueue();
						}

						// Only some cases register the info with TimeoutObj; the others are sent
						// once, and unknown types are dropped.
						switch (info.m_iInfoType)
						{
						case BaseInfo.INFO_MARKETSTATUS:
						{
							RequestHandler.RequestMarketStatus((MarketStatusInfo) info);
							TimeoutObj.getInstance().AddInfo(info);
							break;
						}
						case BaseInfo.INFO_DELAY_MEMORY_REQUEST:
						{
							RequestHandler.RequestDelayMemory((MemoryInfo) info);
							break;
						}
						case BaseInfo.INFO_TICK_REQUEST:
						{
							RequestHandler.RequestLastTick((TickInfo) info);
							TimeoutObj.getInstance().AddInfo(info);
							break;
						}
						case BaseInfo.INFO_SYMBOL_KEYWORD_REQUEST:
						{
							// Uses the request's own service list when it has one, otherwise
							// m_AuthServArray, and uses RequestSymbolKeyword only while
							// m_AuthServArray is null.
							if(null == m_AuthServArray)
							{
								RequestHandler.RequestSymbolKeyword(info);
							}
							else if(null == info.m_byServiceArray)
							{
								RequestHandler.RequestSymbolKeywordByAuth(info , m_AuthServArray);
							}
							else
							{
								RequestHandler.RequestSymbolKeywordByAuth(info , info.m_byServiceArray);
							}
							break;
						}
						case BaseInfo.INFO_MIN_REQUEST:
						{
							RequestHandler.RequestMin((MinInfo) info);
							TimeoutObj.getInstance().AddInfo(info);
							break;
						}
						case BaseInfo.INFO_HISTORY_REQUEST:
						{
							RequestHandler.RequestHistory((RequestHistoryInfo) info);
							TimeoutObj.getInstance().AddInfo(info);
							break;
						}
						case BaseInfo.INFO_SYMBOL_CATE_REQUEST:
						{
							RequestHandler.RequestSymbolCate(info);
							break;
						}
						case BaseInfo.INFO_SYMBOL_HOTRANK_REQUEST:
						{
							RequestHandler.RequestSymbolHotRank(info);
							break;
						}
						case BaseInfo.INFO_SYMBOL_HOTRANK_SYMBOL_REQUEST:
						{
							RequestHandler.RequestSymbolHotRankSymbolName((RequestHotRankSymbolNameRequest) info);
							break;
						}
						case BaseInfo.INFO_SYMBOL_SECTIONTIME_REQUEST:
						{
							RequestHandler.RequestSectionTime(info);
							TimeoutObj.getInstance().AddInfo(info);
							break;
						}
						case BaseInfo.INFO_SQL_REQUEST:
						{
							RequestHandler.RequestSQL((RequestSQLInfo) info);
							TimeoutObj.getInstance().AddInfo(info);
							break;
						}
						case BaseInfo.INFO_ALIVE_REQUEST:
						{
							RequestHandler.SendAlive((AliveInfo) info, m_strProductID, m_strUserID);
							break;
						}
						case BaseInfo.INFO_PUSH_ALIVE:
						{
							RequestHandler.SendPSAlive();
							break;
						}
						case BaseInfo.INFO_NEWS_HEADLINETABLE_SEACH_REQUEST:
						{
							RequestHandler.RequestHeadTable_Search((RequestHeadlineTableInfo) info);
							break;
						}
						case BaseInfo.INFO_NEWS_HEADLINE_REQUEST:
						{
							RequestHandler.RequestHeadline((RequestHeadlineInfo) info);
							break;
						}
						case BaseInfo.INFO_NEWS_STORY_REQUEST:
						{
							RequestHandler.RequestStory((RequestStoryInfo) info);
							break;
						}
						case BaseInfo.INFO_BASICAN_REQUEST:
						{
							RequestHandler.RequestBasicAN((RequestBasicANInfo) info);
							TimeoutObj.getInstance().AddInfo(info);
							break;
						}
						case BaseInfo.INFO_FULLTICK_TRADEDATE_REQUEST:
						{
							RequestHandler.RequestFullTickTradeDate(info);
							break;
						}
						case BaseInfo.INFO_DIVIDEND_REQUEST:
						{
							RequestHandler.RequestDividend((RequestDividendInfo) info);
							break;
						}
						case BaseInfo.INFO_NOTIFYLIST_REQUEST:
						{
							RequestHandler.RequestNotifyList((RequestNotifyListInfo) info);
							break;
						}
						case BaseInfo.INFO_NOTIFYLIST_UPDATE_REQUEST:
						{
							RequestHandler.UpdateNotifyList((RequestNotifyUpdateInfo) info);
							break;
						}
						case BaseInfo.INFO_JPRICE_REQUEST:
						{
							RequestHandler.RequestJPrice(info, m_strUserID);
							break;
						}
						default:
						{
							break;
						}
						}
					}
				}
			}
		}
		
		@Override
		public void run() 
		{
			// Set here, so getRecvInfoThreadStatus reads false until the thread is running.
			m_bRecvInfoRun = true;
			System.out.println("RequestRunner started");
			
			while(m_bRecvInfoRun)
			{
				// An exception from one pass is swallowed so the loop carries on.
				try
				{
					RequestProcess();
				}
				catch (Exception e)
				{
					// keep running after a failed pass
				}
				
				try
				{
					Thread.sleep(RECV_INFO_INTERVAL);
				} 
				catch (Exception e)
				{
					// Sleep throws when uninit interrupts the thread, which ends the loop.
					e.printStackTrace();
					m_bRecvInfoRun = false;
					break;
				}	
			}
			System.out.println("RequestRunner stopped");
		}
	};
	
	class RequestTimeoutRunner implements Runnable
	{
		@Override
		public void run() 
		{
			m_bTimeOutRun = true;
			System.out.println("RequestTimeoutRunner started");
			
			while(m_bTimeOutRun)
			{
				try
				{
					// When Check returns true, every info TimeoutObj returns is put back into the
					// ring buffer through AddInfo, which drops entries if the buffer is full.
					if(TimeoutObj.getInstance().Check())
					{
						BaseInfo []arObj = 
								TimeoutObj.getInstance().GetInfoAndClear();
						if(null != arObj)
						{
							for(int i=0;i<arObj.length;i++)
							{
								AddInfo(arObj[i]);
							}
						}
						
						TimeoutObj.getInstance().Clear();
					}
				
					// Checks once per TIME_OUT_INTERVAL, 1000 ms; an interrupt during this sleep
					// ends the thread.
					Thread.sleep(TIME_OUT_INTERVAL);			
				}
				catch(Exception e)
				{
					e.printStackTrace();
					m_bTimeOutRun = false;
					break;
				}
			}
			System.out.println("RequestTimeoutRunner stopped");
		}
	};
}
