/*
 * Provides one process-wide singleton that wraps aBkApi (quote data) and, optionally, OrderManager
 * (order connection), and forwards their events to a single Android Handler. Each setHandler call
 * with a non-null handler counts one user; the first user initializes aBkApi and starts the
 * polling thread (run), the delayed-unregister thread and, if orders were enabled, the order
 * receiver thread. setHandler(null) drops a user, and three seconds after the count reaches zero a
 * timer uninitializes aBkApi unless a new user arrived. InitWithParam must come before the first
 * setHandler, because init() re-passes the user and product values it stores.
 */
package com.midero.wellaBex.FGManager;

import android.os.Handler;
import android.util.Log;

import com.midero.aBkManager.aBkApi;
import com.midero.aBkManager.aBkDefine;
import com.midero.aBkManager.dataobj.BrokerObject;
import com.midero.aBkManager.dataobj.MarketStatusObj;
import com.midero.aBkManager.dataobj.ServiceSectionTime;
import com.midero.aBkManager.request.BaseInfo;
import com.midero.aBkManager.request.MarketStatusInfo;
import com.midero.aBkManager.request.NotifyItem;
import com.midero.aBkManager.request.RecoverySymbolCateInfo;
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
import com.midero.order.shared.conn.OrderManager;
import com.midero.order.shared.conn.OrderMessageInfo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Queue;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.LinkedBlockingQueue;

public class FGManager implements Runnable{
	private static final int SLEEP_INTERVAL				= 100;		//in ms
	private static final int UNREG_SLEEP_TIME			= 1000*10;	// in ms
	private static final int RECONNECT_INTERVAL			= 5*1000;	//in ms
	/**
	 * Grace period between the last user leaving and aBkApi being uninitialized; a new user within
	 * it cancels the recycle.
	 */
	private static final int RECYCLE_COUNT_DOWN			= 3*1000;	//in ms
	
	/**
	 * One pending unregistration, stamped with its creation time so it can be held back before
	 * being sent.
	 */
	private class UnReg{
		byte   m_serviceID;
		String m_symbolID;
		long   m_time;
		
		public UnReg(byte serviceID, String symbolID){
			m_serviceID = serviceID;
			m_symbolID = symbolID;
			m_time = Calendar.getInstance().getTimeInMillis();
		}
	}
	
	/**
	 * Sends queued unregistrations once they are older than UNREG_SLEEP_TIME, stopping when m_bRun
	 * is cleared.
	 */
	class UnRegTaskRunner implements Runnable{
		public void run(){
			while(m_bRun){
				while(true){
					UnReg temp = m_unRegQueue.peek();
					if(temp == null)
						break;
					// Entries are queued in creation order, so the first one that is still too
					// young ends the pass. Example: queued at t=0 s, seen at t=5 s (kept), sent at
					// the t=15 s pass; an entry can therefore wait nearly 20 s.
					if(Calendar.getInstance().getTimeInMillis()-temp.m_time > UNREG_SLEEP_TIME){
						temp = m_unRegQueue.poll();
						aBkApi.UnRegSymbol(temp.m_serviceID, temp.m_symbolID);
					}else break;
				}
				try {
					// One pass every ten seconds keeps the delay coarse; an interrupt is printed
					// and the loop continues.
					Thread.sleep(UNREG_SLEEP_TIME);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Polls OrderManager for order messages and posts each known type to the current handler, with
	 * the message type as Message.what.
	 */
	class OrderBKReceiver implements Runnable{
		public void run(){
			System.out.println("OrderBKReceiver thread started");			
			// The flag is set here, when the thread starts, and cleared by killSelf().
			m_bOrderBKReceiverRun = true;
			OrderMessageInfo orderMessageInfo;
			int iCount = 0;
			while(m_bOrderBKReceiverRun){
				// Reading the field once into a local keeps a concurrent setHandler(null) from
				// nulling it between the check and the post.
				Handler handler = m_Handler;
				if(handler==null){
					try{
						Thread.sleep(SLEEP_INTERVAL);
					}catch( Exception e ){
						e.printStackTrace();
						break;						
					}
				}else{
					orderMessageInfo = OrderManager.getInstance().getOrderMessageInfo();
					if(orderMessageInfo != null){
						// NOTIFY carries its notify item as Message.obj; the other handled types
						// carry none, and unlisted types are dropped.
						switch (orderMessageInfo.m_iType){
	            		case OrderMessageInfo.ORDER_MSG_INFO_LOGOUT:
	            			handler.obtainMessage(OrderMessageInfo.ORDER_MSG_INFO_LOGOUT).sendToTarget();
							break;
	            		case OrderMessageInfo.ORDER_MSG_INFO_CERT:
	            			handler.obtainMessage(OrderMessageInfo.ORDER_MSG_INFO_CERT).sendToTarget();
							break;
	            		case OrderMessageInfo.ORDER_MSG_INFO_NOTIFY:
	            			handler.obtainMessage(OrderMessageInfo.ORDER_MSG_INFO_NOTIFY, orderMessageInfo.m_notifyItem).sendToTarget();
							break;
	            		case OrderMessageInfo.ORDER_MSG_RELOGIN:
	            			handler.obtainMessage(OrderMessageInfo.ORDER_MSG_RELOGIN).sendToTarget();
							break;
						}
					}					
				}
				// Pauses 100 ms on every eleventh pass: iCount runs 1..11, resets at 11 and
				// sleeps, so up to eleven polls happen between pauses.
				if(++iCount > 10){
					iCount = 0;
					try{
						Thread.sleep(SLEEP_INTERVAL);
					}catch( Exception e ){
						e.printStackTrace();
						break;						
					}
				}
			}
			System.out.println("OrderBKReceiver thread stopped");
		}
	}
	
	/**
	 * Created eagerly at class load; all static entry points go through this instance.
	 */
	private static FGManager m_instance = new FGManager();
	
	// variables
	private boolean 	m_bRun = false;
	/**
	 * Only one handler receives messages; the most recent setHandler value replaces the previous
	 * one.
	 */
	private Handler 	m_Handler = null;
	private int			m_iUserCnt = 0;				// 使用者數
	private boolean		m_bConnected = false;		// BK是否连接上
	/**
	 * Set by run() whenever any info is read, and cleared by each bDataRecv() call.
	 */
	private boolean		m_bDataRecv = false;		// 是否有收到過資料
	private boolean		m_bOrderBKReceiverRun = false;
	
	private boolean		m_bInitOrder = false;
	
	// 斷線時，是否需要 notify reconnect
	private boolean     m_bNotifyReconnect = false;
	
	// unreg task
	private Queue<UnReg> m_unRegQueue = new LinkedBlockingQueue<UnReg>();

	// for init use
	private String	m_strUserID = "";
	/**
	 * Stored for init(), which re-passes them to aBkApi.Initialize in the same argument order as
	 * initWithParam's first call.
	 */
	private int		m_iProductID = -1;
	private int		m_iProductType = -1;
	private int		m_iConnectSite = -1; 
	
	// timer for recycle
	private Timer m_timerRecycle = null;
	// StockCategory
	private StockCategory m_StockCategory = new StockCategory();
	
	// CategoryTree with all symbol
	private CategoryTree	m_CategoryTree = new CategoryTree();
	// Phone 與 PAD 版本各自使用獨立的分類樹
	private CategoryTreePAD	m_CategoryTreePAD = new CategoryTreePAD();
	
	
	/**
	 * Connection-duration bookkeeping read by lGetPsConnectTime; -1 until run() first records a
	 * time.
	 */
	private long  	m_lPsStartConnTime = -1;
	private long  	m_lPsEndConnTime = -1;

	// constructor
	public FGManager(){
	}

	public static FGManager getInstance(){
		return m_instance;
	}
	
	// user interface
	public static void InitWithParam(String strUserID, int iProductID, int iBrokerFunctionID, int iConnSite, boolean bInitOrder, boolean bIsPADversion){
		// Initializes aBkApi immediately, then records and applies the connect site so that a
		// later init() can reapply it.
		getInstance().initWithParam(strUserID,iProductID,iBrokerFunctionID, bInitOrder, bIsPADversion);
		getInstance().SetConnectSite(iConnSite);
	}
	
	public static void UnInit(){
		getInstance().killSelf();
	}
		

	// private function
	private void initWithParam(String strUserID, int iProductID, int iBrokerFunctionID, boolean bInitOrder, boolean bIsPADversion){
		// m_iProductID receives the broker function ID and m_iProductType the product ID, matching
		// the argument order init() uses later.
		m_bInitOrder = bInitOrder;
		m_strUserID = strUserID;
		m_iProductID = iBrokerFunctionID;
		m_iProductType = iProductID;
		aBkApi.Initialize(strUserID,iBrokerFunctionID,iProductID);	
	}
	
	public String sGetUserId()
	{
		return m_strUserID;
	}
	
	public int iGetProductBrkID()
	{
		return m_iProductID;
	}
	
	public String  sGetProductBrkID()
	{
		return aBkApi.sGetBrokerFunctionID();
	}
	
	public int  iGetProductType()	
	{
		return m_iProductType;
	}
	
	public String  sGetProductID()
	{
		return aBkApi.sGetProductID();
	}
	
	
	public String  sGetLoginUserId()	
	{
		return aBkApi.sGetLoginUserId();
	}
	
	public ArrayList<String> oGetRegSymbol(byte byServiceID)	
	{
		return aBkApi.oGetRegSymbol(byServiceID);		
	}
	
	public String sGetCommodityID(byte byServiceID, String sSymbolID)
	{
		return aBkApi.GetCommodityID(byServiceID, sSymbolID);
	}

	
	/**
	 * Clears both run flags so the polling and order loops exit at their next check; the
	 * unregister thread may take up to one 10 s sleep to notice.
	 */
	private void killSelf(){
		m_bRun = false;
		m_bOrderBKReceiverRun = false;
		if(m_bInitOrder)
			OrderManager.getInstance().disConnectionServer();
		aBkApi.UnInitialize();
	}
	

	// user interface
	private void init(){
		// Serialized with the recycle timer, which locks the same object, so a timer firing cannot
		// uninitialize aBkApi while a user is being added.
		synchronized (this){
			// 使用數+1
			m_iUserCnt++;
			System.out.println("userCnt = "+m_iUserCnt );
			// 若是第一個使用者 (通常是main要初始化了
			if(m_iUserCnt == 1){
				// 1. 若回收定時有啟動中，則停掉它就好 (此時bk已經是初始化狀態了
				if( m_timerRecycle != null){
					// A pending recycle means aBkApi was never uninitialized, so cancelling the
					// timer is enough and no re-initialization is needed.
					m_timerRecycle.cancel();
					m_timerRecycle = null;
				}else{
					// 2. 進行初始化，並起 thread
					aBkApi.Initialize(m_strUserID,m_iProductID,m_iProductType);
					aBkApi.SetConnectSite(m_iConnectSite);
					// The recycle timer leaves m_bRun set, so after a recycle only aBkApi is
					// reinitialized and the existing threads keep running.
					if( !m_bRun ){
						new Thread(this).start();
						new Thread(new UnRegTaskRunner()).start();
					}
					// init order connection
					if( m_bInitOrder && !m_bOrderBKReceiverRun ){
						new Thread(new OrderBKReceiver()).start();
					}
				}
			}else{
				// 使用者不是第一人，則不做任何動作
			}
		}
	}
	
	/**
	 * Drops one user; reaching zero starts the recycle countdown instead of uninitializing at
	 * once.
	 */
	private void uninit(){
		// 使用數-1
		m_iUserCnt--;
		// 若使用者為0
		if(m_iUserCnt == 0){
			// 開始計時回收
			m_timerRecycle = new Timer();
			m_timerRecycle.schedule(new TimerTask() {
                @Override
                public void run() {
					// The count is checked again after the delay, because a user may have called
					// init() during the countdown.
					synchronized (FGManager.this) {
						// 倒數結束後
						if (m_iUserCnt == 0) {
							// 1. 清空 unreg queue
							m_unRegQueue.clear();
							// 2. bk 回收. The order connection stays: init() does not open it
							// again, UnInit closes it.
							aBkApi.UnInitialize();
							m_timerRecycle = null;
						}
					}
                }
            }, RECYCLE_COUNT_DOWN);
		}
		// Extra setHandler(null) calls would drive the count negative; clamping keeps the next
		// init() seen as the first user.
		if( m_iUserCnt < 0 )
			m_iUserCnt = 0;
		System.out.println("userCnt = "+m_iUserCnt );
	}
	

	public void SetConnectSite(int iSite){
		m_iConnectSite = iSite;
		aBkApi.SetConnectSite( iSite );
	}

	public void SetDelayService(Byte byServiceID)
	{
		aBkApi.SetDelayService(byServiceID);
	}
	
	public String GetRealID(byte byServiceID, String strSymID){
		return aBkApi.GetRealID(byServiceID,strSymID);
	}
	
    public boolean RegSymbol(byte byServiceID, String strSymID){
    	return aBkApi.RegSymbol(byServiceID, strSymID);
    }
    
    /**
     * Only queues the request; the actual aBkApi.UnRegSymbol happens in UnRegTaskRunner more than
     * ten seconds later. Returns true once the entry has been offered.
     */
    public synchronized boolean UnRegSymbol(byte byServiceID, String strSymID){
    	boolean bResult = false;
    	try{
        	UnReg temp = new UnReg(byServiceID,strSymID);
        	m_unRegQueue.offer(temp);
        	bResult = true;
    	}catch( Exception ex ){}
    	return bResult;
    }
    
    public int GetRegCount(byte byServiceID, String strSymID){
    	return aBkApi.GetRegCount(byServiceID, strSymID);
    }
    
    /**
     * From here on the data and SQL getters pass their arguments straight to aBkApi and return its
     * result unchanged.
     */
    public MemoryData GetData(byte byService, String strSymID){
    	return aBkApi.GetData(byService, strSymID);
    }
    
    public boolean IsIndexSymbol(byte byService, String strSymID){
    	return aBkApi.IsIndexSymbol(byService,strSymID);
    }
    
    public TickData GetTick(byte byService, String strSymID){
    	return aBkApi.GetTick(byService, strSymID);
    }
    
    public MinData GetMin(byte byService, String strSymID){
    	return aBkApi.GetMin(byService, strSymID);
    }

    public FullTickData GetFullTick(byte byService, String strSymID){
    	return aBkApi.GetFullTick(byService, strSymID);
    }

    public HistoryData GetHistory(byte byService, String strSymID,
    							  int iHistoryType){
    	return aBkApi.GetHistory(byService, strSymID, iHistoryType);
    }
    
    public BasicANData GetBasicAN(byte byService, String strSymID,
			  					  int iHistoryType){
    	return aBkApi.GetBasicAN(byService, strSymID, iHistoryType);
    }

    public DividendData GetDividend(byte byService, String strSymID){
    	return aBkApi.GetDividend(byService, strSymID);
    }
    
    public BrokerObject[] GetBroker(byte byService, String strSymID){
    	return aBkApi.GetBroker(byService, strSymID);
    }
    
    public MarketStatusObj GetMarketStatus(byte byService, String strSymID){
    	return aBkApi.GetMarketStatus(byService, strSymID);
    }
    
    public void SymbolKeywordSearch(String strKey){
    	aBkApi.SymbolKeywordSearch(strKey);
    }
    
    public void SymbolCateSearch(String strKey){
    	aBkApi.SymbolCateSearch(strKey);	
    }
    
    public ServiceSectionTime GetSectionTime(byte byServiceID, String strSymbolID){
    	return aBkApi.GetSectionTime(byServiceID,strSymbolID);
    }
    
		
	/**
	 * Computed by Symbol directly, unlike sGetCommodityID, which goes through aBkApi.
	 */
	public String GetCommodityID(byte byServiceID, String strSymbolID){
		return Symbol.CommodityID(byServiceID, strSymbolID);
	}

	public String GetContractMonth(byte byServiceID, String strSymbolID){
		return Symbol.GetContractMonth(byServiceID, strSymbolID);
	}
	
	public void GetNotifyList(int iClientID){
		aBkApi.GetNotifyList(iClientID);
	}
	
	public void UpdateNotifyList(int iClientID, ArrayList<NotifyItem> ItemList){
		aBkApi.UpdateNotifyList(iClientID,ItemList);
	}

    public boolean	 SQL_GetPublicBuy(SRecordset Recordset, long lBeginDate, long lEndDate)
    {
    	return aBkApi.SQL_GetPublicBuy(Recordset,lBeginDate,lEndDate);
    }
    
    public boolean	 SQL_GetIPO(SRecordset Recordset, long lBeginDate, long lEndDate)
    {
    	return aBkApi.SQL_GetIPO(Recordset,lBeginDate,lEndDate);
    }
    
    public boolean	 SQL_GetSaleMonthRange(SRecordset Recordset, byte byServieID, String strSymbolID, long lBeginDate, long lEndDate)
    {
    	return aBkApi.SQL_GetSaleMonthRange(Recordset, byServieID,strSymbolID,lBeginDate,lEndDate);
    }
    
    public boolean	 SQL_GetCalendar(SRecordset Recordset, byte byServieID, String strSymbolID, long lBeginDate, long lEndDate)
    {
    	return aBkApi.SQL_GetCalendar(Recordset, byServieID,strSymbolID,lBeginDate,lEndDate);
    }
	    
    public 	boolean	 SQL_GetDividend(SRecordset Recordset, byte byServieID, String strSymbolID, long lDate)
    {
    	return aBkApi.SQL_GetDividend(Recordset, byServieID,strSymbolID,lDate);
    }	  
    
    public boolean	 SQL_GetIncreaseStock(SRecordset Recordset, byte byServieID, String strSymbolID, long lDate)
    {
    	return aBkApi.SQL_GetIncreaseStock(Recordset, byServieID,strSymbolID,lDate);
    }	
    	
    public boolean	 SQL_GetDrtCmpSet(SRecordset Recordset, byte byServieID, String strSymbolID, long lDate)
    {
    	return aBkApi.SQL_GetDrtCmpSet(Recordset, byServieID,strSymbolID,lDate);
    }
    	    
    public boolean	 SQL_GetInvestorConference(SRecordset Recordset, byte byServieID, String strSymbolID, byte byType, long lDate)
    {
    	return aBkApi.SQL_GetInvestorConference(Recordset, byServieID,strSymbolID, byType,lDate);
    }	
    
    public boolean	 SQL_GetCompanyMeeting(SRecordset Recordset, byte byServieID, String strSymbolID, long lDate)
    {
    	return aBkApi.SQL_GetCompanyMeeting(Recordset, byServieID,strSymbolID, lDate);
    }
    	
    public boolean	 SQL_GetStockBuyBack(SRecordset Recordset, byte byServieID, String strSymbolID, long lDate)
    {
    	return aBkApi.SQL_GetStockBuyBack(Recordset, byServieID,strSymbolID, lDate);
    }
     
	
	// for notify symbolcate use
	public RecoverySymbolCateInfo GetSymbolCateByKeyword(String strKeyword){
		RecoverySymbolCateInfo SymbolCateInfo;
		
		// Phone 與 PAD 版本分別查詢各自的分類樹
		if( AuthorizeController.getInstance().bVersionIsPhone() )
			SymbolCateInfo = m_CategoryTree.GetSymbolCateByKeyword(strKeyword);
		else
			SymbolCateInfo = m_CategoryTreePAD.GetSymbolCateByKeyword(strKeyword);
			
		// A miss starts a server search and returns null now; the answer later arrives in run() as
		// INFO_SYMBOL_CATE_RECOVERY and is fed into the tree selected by the same phone/PAD check.
		if(SymbolCateInfo == null)
			aBkApi.SymbolCateSearch(strKeyword);
		return SymbolCateInfo;
	}
	
	public ArrayList<StockCategory.CategoryItem> GetTWSE8Category(){
		return m_StockCategory.GetTWSE8Category();
	}
	
	public ArrayList<StockCategory.CategoryItem> GetTWSE28Category(){
		return m_StockCategory.GetTWSE28Category();
	}

	public ArrayList<StockCategory.CategoryItem> GetOTC17Category(){
		return m_StockCategory.GetOTC17Category();
	}
	
	public StockCategory.CategoryItem GetCategory(int iCateID){
		return m_StockCategory.GetCategory(iCateID);
	}

	// for news
	public void GetHeadlineTableSearch(String strKey){
	    aBkApi.GetHeadlineTableSearch(strKey);
	}
		    
	public void GetHeadline(ArrayList<HeadlineTable> htArray){
	    aBkApi.GetHeadline(htArray);
	}
		    
	public void GetStory(Headline hl){
	    aBkApi.GetStory(hl);
	}
		
	
	
	// 固定顯示方式
	public String GetTitleName(byte byServiceID, String strSymboID, String strSymbolName){
		String strRet;
		// TWSE and HKSE show "ID name", EMER shows "ID name(興)", and every other service shows the
		// name alone.
		if(byServiceID == aBkDefine.SERV_TWSE)
			strRet = strSymboID+' '+strSymbolName;
		else if(byServiceID == aBkDefine.SERV_EMER)
			strRet = strSymboID+' '+strSymbolName+"(興)";
		else if(byServiceID == aBkDefine.SERV_HKSE)
			strRet = strSymboID+' '+strSymbolName;
		else strRet = strSymbolName;

		return strRet;
	}
	
	// interface
	public void setHandler(Handler handler){
		// init/uninit run before the field is assigned, so each non-null call, even one replacing
		// an existing handler, adds a user.
		if(handler != null)
			this.init();
		else
			this.uninit();
		this.m_Handler = handler;
	}
	
	public Handler getHandler(){
		return m_Handler;
	}
	
	public boolean bConnected(){
		return m_bConnected;
	}

	public boolean bDataRecv(){
		// Read-and-clear: it returns true only if info arrived since the previous call, so two
		// back-to-back calls give true and then false.
		boolean bRet = m_bDataRecv;
		m_bDataRecv = false;
		return bRet;
	}
	
	public int getUpDownColor(int iFlag){
		// Up maps to red, down to green, and any other flag to white.
		return (iFlag == aBkDefine.NETCHANGE_FLAG_UP)? FGDefine.QuoteRedColor:(iFlag == aBkDefine.NETCHANGE_FLAG_DOWN)?FGDefine.QuoteGreenColor:FGDefine.QuoteWhiteColor;	
	}
	
	/***********************/
	/* for data collection */
	/***********************/
	private void vSetPsStartConnTime(long lTime)
	{
		// Setting both ends to the same time makes the reported duration zero right after a
		// connect.
		m_lPsStartConnTime = lTime;
		m_lPsEndConnTime = lTime;
		Log.d("FGMTest","[FGM][vSetPsStartConnTime]"+m_lPsStartConnTime);
	}
	private void vSetPsEndConnTime(long lTime)
	{
		m_lPsEndConnTime = lTime;
	}
	public long lGetPsConnectTime()
	{
		// While connected, the end time is moved to now so the duration keeps growing; while
		// disconnected, run() keeps updating it.
		if(bConnected())
			vSetPsEndConnTime( System.currentTimeMillis() );
		
		return (m_lPsEndConnTime - m_lPsStartConnTime);
	}
	public String sGetPsConnectTime()
	{
		long lTime = lGetPsConnectTime();
		Log.d("FGMTest","[FGM][sGetPsConnectTime]"+lTime);
    	String sRet = "";
    	long lDay, lHour, lMin, lSec, lMs;
    	
    	// day
    	lDay = (lTime / (1000*60*60*24));
    	// Example: 90061001 ms gives 1 day, leaving 3661001 ms, then 1 hour (61001 ms), 1 minute
    	// (1001 ms), 1 s and 1 ms, so the result is " 1日 1時 1分 1秒 1".
    	lTime %= (1000*60*60*24);  
    	if(lDay > 0)
    		sRet += String.format(" %d日", lDay);
    	
    	// hr
    	lHour = (lTime / (1000*60*60));
    	lTime  %= (1000*60*60);
    	if(lDay > 0 || lHour > 0)
    		sRet += String.format(" %d時", lHour);
    	
    	// min
    	lMin = (lTime / (1000*60));
    	lTime %= (1000*60);  
    	if(lDay > 0 || lHour > 0 || lMin > 0)
    		sRet += String.format(" %d分", lMin);
    	
    	// sec
    	lSec = lTime / 1000;
    	lMs	= lTime % 1000;
    	// Seconds and milliseconds always appear; larger units appear once any unit above them is
    	// nonzero, e.g. 3600000 gives " 1時 0分 0秒 0".
    	sRet += String.format(" %d秒 %d", lSec, lMs);
    	Log.d("FGMTest","[FGM][sGetPsConnectTime]"+sRet);
    	
    	return sRet;
	}

	@Override
	public void run() {
		// The first reconnect retry is measured from this moment.
		long lConnectTime = System.currentTimeMillis();
		vSetPsStartConnTime(lConnectTime);
		
		System.out.println("FG manager thread started");			
		m_bRun = true;
		aBkApi.Reconnect();
		while( m_bRun ){
			Handler handler = m_Handler;
			if(handler != null){
				// 2: connected
				if( aBkApi.ConnectStatus()==aBkDefine.NET_CONNECTE ){
					if( !m_bConnected ){
						m_bConnected = true;
						// MSG_RECONNECT_OCCURRED is sent only after a connection that was lost
						// comes back, never on the first connect.
						if(m_bNotifyReconnect){
							m_bNotifyReconnect = false;
							handler.sendEmptyMessage(FGMsgID.MSG_RECONNECT_OCCURRED);
						}
					}
					// Drains at most 200 infos before the 100 ms sleep, so one busy feed cannot
					// keep the loop from pausing.
					for(int i=0; i< 200; i++){
						BaseInfo info = aBkApi.GetInfo();
						if(info == null)
							break;
						if(!m_bDataRecv)
							m_bDataRecv = true;
						// Each forwarded message uses the info type as Message.what and the info
						// object as Message.obj; unlisted types are read and dropped.
						switch(info.m_iInfoType){
						case BaseInfo.INFO_NEWMEMORY:
							handler.obtainMessage(BaseInfo.INFO_NEWMEMORY,info).sendToTarget();
							break;
						case BaseInfo.INFO_NEWTICK:
							handler.obtainMessage(BaseInfo.INFO_NEWTICK,info).sendToTarget();
							break;
						case BaseInfo.INFO_NEWMIN:
							handler.obtainMessage(BaseInfo.INFO_NEWMIN,info).sendToTarget();
							break;
						case BaseInfo.INFO_MARKETSTATUS:
							// Phone 與 PAD 版本分別更新各自的分類樹
							if( AuthorizeController.getInstance().bVersionIsPhone() )
								m_CategoryTree.vReinit((MarketStatusInfo)info);
							else
								m_CategoryTreePAD.vReinit((MarketStatusInfo)info);
							// The category tree is updated before the message is posted, so the
							// handler already sees the new market state.
							handler.obtainMessage(BaseInfo.INFO_MARKETSTATUS,info).sendToTarget();
							break;
						case BaseInfo.INFO_MEMORY_RECOVERY:
							handler.obtainMessage(BaseInfo.INFO_MEMORY_RECOVERY,info).sendToTarget();
							break;
						case BaseInfo.INFO_TICK_RECOVERY:
							handler.obtainMessage(BaseInfo.INFO_TICK_RECOVERY,info).sendToTarget();
							break;
						case BaseInfo.INFO_SYMBOL_KEYWORD_RECOVERY:
							handler.obtainMessage(BaseInfo.INFO_SYMBOL_KEYWORD_RECOVERY,info).sendToTarget();
							break;
						case BaseInfo.INFO_MIN_RECOVERY:
							handler.obtainMessage(BaseInfo.INFO_MIN_RECOVERY,info).sendToTarget();
							break;
						case BaseInfo.INFO_HISTORY_RECOVERY:
							handler.obtainMessage(BaseInfo.INFO_HISTORY_RECOVERY,info).sendToTarget();
							break;
						case BaseInfo.INFO_SYMBOL_CATE_RECOVERY:
							// Phone 與 PAD 版本分別更新各自的分類樹
							if( AuthorizeController.getInstance().bVersionIsPhone() )
								m_CategoryTree.OnRecoverySymCate(info);
							else
								m_CategoryTreePAD.OnRecoverySymCate(info);
							// The cached tree is updated first, so a later GetSymbolCateByKeyword
							// for this keyword can be answered locally.
							handler.obtainMessage(BaseInfo.INFO_SYMBOL_CATE_RECOVERY,info).sendToTarget();
							break;
						case BaseInfo.INFO_SQL_RECOVERY:
						case BaseInfo.INFO_LOGIN_RESPONSE:
						case BaseInfo.INFO_ALIVE_RESPONSE:
						case BaseInfo.INFO_NEWS_HEADLINETABLE_RECOVERY:
						case BaseInfo.INFO_NEWS_HEADLINE_RECOVERY:
						case BaseInfo.INFO_NEWS_STORY_RECOVERY:
						case BaseInfo.INFO_FULLTICK_TRADEDATE_RECOVERY:
						case BaseInfo.INFO_NOTIFYLIST_RECOVERY:
						case BaseInfo.INFO_NOTIFYLIST_UPDATE_RECOVERY:
							// These types need no local processing and are forwarded under their
							// own type code.
							handler.obtainMessage(info.m_iInfoType,info).sendToTarget();
							break;
						case BaseInfo.INFO_BASICAN_RECOVERY:
							handler.obtainMessage(BaseInfo.INFO_BASICAN_RECOVERY,info).sendToTarget();
							break;
						case BaseInfo.INFO_DIVIDEND_RECOVERY:
							handler.obtainMessage(BaseInfo.INFO_DIVIDEND_RECOVERY,info).sendToTarget();
							break;
						}
					}
					try{
						Thread.sleep(SLEEP_INTERVAL);
					}catch( Exception e ){
						e.printStackTrace();
						break;						
					}
				}else{
					// Marks the drop so that the next successful connect sends the reconnect
					// notice.
					if( m_bConnected ){
						m_bConnected = false;
						m_bNotifyReconnect = true;
					}
					
					long lNow = System.currentTimeMillis();
					vSetPsEndConnTime(lNow);
					// Retries at most every five seconds: a loss at 2 s after the last attempt
					// waits until more than 5 s have passed. A successful Reconnect restarts the
					// connection-duration clock.
					if(lNow - lConnectTime > RECONNECT_INTERVAL){
						lConnectTime = lNow;
						if( aBkApi.Reconnect() )
							vSetPsStartConnTime(lConnectTime);
					}
					// While the link is down the loop waits as it does when connected.
					try{
						Thread.sleep(SLEEP_INTERVAL);
					}catch( Exception e ){
						e.printStackTrace();
						break;
					}
				}
			}else{
				// With no handler the loop only sleeps, neither reading infos nor trying to
				// reconnect.
				try{
					Thread.sleep(SLEEP_INTERVAL);
				}catch( Exception e ){
					e.printStackTrace();
					break;						
				}					
			}
		}
		System.out.println("FG manager thread stopped");			
	}
}
