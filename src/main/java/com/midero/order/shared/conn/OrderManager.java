/*
 * Process-wide facade that forwards account, order, query, certificate and password calls to one
 * OrderService and keeps a queue of OrderMessageInfo items. setOwner must run first: it sets the
 * package name in OwnerFactory, gets the service for the context, registers this object as its
 * message listener and creates a new empty queue. Most methods call the service without a null
 * check and throw NullPointerException before setOwner; a few return a fallback instead. After
 * disConnectionServer drops the queue, adds are ignored and reads return null until setOwner runs
 * again.
 */
package com.midero.order.shared.conn;

import android.content.Context;
import android.content.SharedPreferences;

import com.midero.order.shared.decode.OnParseOKListener;
import com.midero.order.shared.item.AccountData;
import com.midero.order.shared.item.FOrderRes;
import com.midero.order.shared.item.SOrderRes;
import com.midero.order.shared.item.itemFix.CertificateData;
import com.midero.order.shared.item.itemFix.OrderItem_Futures;
import com.midero.order.shared.item.itemFix.OrderItem_Stock;
import com.midero.order.shared.owner.OwnerFactory;

import java.util.ArrayList;

public class OrderManager implements OrderMessageListener {
    /**
     * Created when the class loads, so getInstance never returns null, and every caller shares the
     * same service and queue.
     */
    private static OrderManager m_Instance = new OrderManager();
    /**
     * Replaced by setOwner and set to null by disConnectionServer, so the queue methods below
     * check it before use.
     */
    private OrderMessageQueue m_orderMessageQueue = new OrderMessageQueue();
    
    /**
     * Null until setOwner; only the null-checked methods below work before that.
     */
    private OrderService m_orderService;    
    
    public static final String Stock_Query_Bill_Table = "StockQueryBillTable";
    public static final String Stock_Query_Today_Transcation = "StockQueryTodayTranscation";
    public static final String Stock_Query_Unrealized_Gains = "StockUnrealizedGains";
    public static final String Stock_Query_Realized_Gains = "StockRealizedGains";
     
        
    public static final String MARGIN_RES_REQ = "MarginResReq";
	public static final String POSITION_RES_REQ = "PositionResReq";
	public static final String POSITION_INDEX_RES_REQ = "PositionIndexResReq";
	public static final String TRANSACTION_RES_REQ = "TransactionResReq";
	public static final String ORDER_RES_REQ = "OrderResReq";
	public static final String INVENTORY_RES_REQ = "InventoryResReq";
	
	public static final String FORDER_RES_REQ = "FOrderResReq";
	public static final String FTRANSACTION_RES_REQ = "FTransactionResReq";
	public static final String FUTURE_IOMONEY_RES_REQ = "FutureIOMoneyResReq";
	public static final String FUTURE_CLOSE_POSITION_RES_REQ = "FutureClosePositionResReq";
	public static final String FUTURE_CLOSE_POSITION_MOB_RES_REQ = "FutureClosePositionMobResReq";
	
	public static final String STOCK_INFO_MOB_RES_REQ = "StockInfoMOBResReq";
	
	public static final String Bill_RES_REQ = "BillResReq";
	public static final String Today_Bill_Bank_RES_REQ = "TodayBillBankResReq";
	public static final String Bill_List_RES_REQ = "BillListResReq";
	public static final String Bill_Detail_RES_REQ = "BillDetailResReq";
    public static final String Bill_BOARD_TITLE_RES_REQ = "BillBoardTitleResReq";
    public static final String Bill_BOARD_RES_REQ = "BillBoardResReq";
	public static final String Bill_BOARD_CONTENT_RES_REQ = "BillBoardContentResReq";
    
    /**
     * Private, so the eager instance above is the only one.
     */
    private OrderManager() {    	
    }
	
    public static OrderManager getInstance() {
        return m_Instance;
    }
	    
    /**
     * The package name is set on OwnerFactory before the service is requested from it. Calling
     * this again replaces the service and discards any queued messages.
     */
    public void setOwner(String strOrderServiceID, Context context){
    	
    	OwnerFactory.getInstance().setPackageName(strOrderServiceID);
    	
    	m_orderService = OwnerFactory.getInstance().getOrderService(context);  		  
    	m_orderService.setOrderMessageListener(this);
    	
    	m_orderMessageQueue = new OrderMessageQueue();
    }    
    
    /**
     * Returns whatever the service holds for the key, typed as Object, so callers must cast.
     */
    public Object getQueryData(String strKey){
    	return m_orderService.getQueryData(strKey);
    }

	
	/**
	 * Before setOwner, the account string is returned unchanged.
	 */
	public String PreFormatAccount(String strAccount) {
		if (m_orderService != null) {
			return m_orderService.PreFormatAccount(strAccount);
		}
		return strAccount;       
	}
	
	/**
	 * Before setOwner, every account is reported as failing the format check.
	 */
	public boolean CheckAccountFormat(String strAccount, String strPassword) {
		if (m_orderService != null) {
			return  m_orderService.CheckAccountFormat(strAccount, strPassword);
		}
		return false;
	}
	
	/**
	 * The two overloads differ only by the branch code, and both need setOwner first.
	 */
	public boolean CheckMultiAcccount(String strAccount, String strPassword) {
		return m_orderService.CheckMultiAcccount(strAccount, strPassword);
	}
	public boolean CheckMultiAcccount(String strAccount, String strPassword,
			String strBranchCode) {
		return m_orderService.CheckMultiAcccount(strAccount, strPassword, strBranchCode);
	}

	public boolean waitLoginServer() {
		return m_orderService.waitLoginServer();
	}
	public void resetWaitLoginServer() {
		m_orderService.resetWaitLoginServer();
	}

	/**
	 * Returns false rather than throwing when no service is set, so it can be polled before
	 * setOwner.
	 */
	public boolean LoginStatus() {
		if (m_orderService != null){
			return m_orderService.LoginStatus();	
		}
		return false;		
	}
	
	public String getLoginId() {
		return m_orderService.getLoginId();
	}
	
	public String getLoginErrorStatus() {
		return m_orderService.getLoginErrorStatus();
	}  
	 
	
	public boolean canOrderStock() {
		return m_orderService.canOrderStock();
	}
	
	public boolean canOrderStockEMER() {
		return m_orderService.canOrderStockEMER();
	}
	
	public boolean canOrderFutures() {
		return m_orderService.canOrderFutures();
	}
		
	public void setStockAccount(int iIndex) {
		m_orderService.setStockAccount(iIndex);
	} 
	
	public void setFuturesAccount(int iIndex) {
		m_orderService.setFuturesAccount(iIndex);
	} 
	
	public void nextStockAccount() {
		m_orderService.nextStockAccount();
	}
		
	public void nextFuturesAccount() {
		m_orderService.nextFuturesAccount();		
	}
		
	public ArrayList<AccountData> getStockAccounts() {
		return m_orderService.getStockAccounts();		
	}
	
	public ArrayList<AccountData> getFuturesAccounts() {
		return m_orderService.getFuturesAccounts();		
	}
	
	public AccountData getStockAccount() {
		return m_orderService.getStockAccount();		
	}

	public AccountData getFuturesAccount() {
		return m_orderService.getFuturesAccount();		
	}

	/**
	 * Returns nothing; it only forwards the item to the service.
	 */
	public void StockOrder(OrderItem_Stock item) {
		m_orderService.StockOrder(item);
	}
	
	public void StockChangeOrder(SOrderRes sOrderRes, String strReduceNum) {
		m_orderService.StockChangeOrder(sOrderRes, strReduceNum);			
	}

	public void StockDeleteOrder(SOrderRes sOrderRes) {
		m_orderService.StockDeleteOrder(sOrderRes);
	}
	
	/**
	 * The query methods pass the OnParseOKListener through unchanged; this class neither stores
	 * nor calls it.
	 */
	public void StockInfoResReq(OnParseOKListener onParseOKListener,
			String _strStockID) {
		m_orderService.StockInfoResReq(onParseOKListener, _strStockID);
	}
	
	public void StockTodayTranscationQueryResReq(
			OnParseOKListener onParseOKListener) {
		m_orderService.StockTodayTranscationQueryResReq(onParseOKListener);
	}
	
	public void StockUnRealPrtlos(OnParseOKListener onParseOKListener) {
		m_orderService.StockUnRealPrtlos(onParseOKListener);
	}

	public void StockRealPrtlos(OnParseOKListener onParseOKListener, String date) {
		m_orderService.StockRealPrtlos(onParseOKListener, date);
	}

	public void StockOrderResReq(OnParseOKListener onParseOKListener) {
		m_orderService.StockOrderResReq(onParseOKListener);
	}

	public void StockTransactionResReq(OnParseOKListener onParseOKListener) {
		m_orderService.StockTransactionResReq(onParseOKListener);		
	}

	public void StockInventoryResReq(OnParseOKListener onParseOKListener) {
		m_orderService.StockInventoryResReq(onParseOKListener);
	}

		  
	public void FuturesMarginResReq(OnParseOKListener onParseOKListener) {
		m_orderService.FuturesMarginResReq(onParseOKListener);
	}

	public void FuturesPositionResReq(OnParseOKListener onParseOKListener) {
		m_orderService.FuturesPositionResReq(onParseOKListener);
	}

	public void FuturesPositionIndexResReq(OnParseOKListener onParseOKListener) {
		m_orderService.FuturesPositionIndexResReq(onParseOKListener);		
	}

	public void FuturesTransactionResReq(OnParseOKListener onParseOKListener) {
		m_orderService.FuturesTransactionResReq(onParseOKListener);
	}

	public void FuturesOrderResReq(OnParseOKListener onParseOKListener) {
		m_orderService.FuturesOrderResReq(onParseOKListener);
	}
	
	public void FuturesOrder(OrderItem_Futures item) {
		m_orderService.FuturesOrder(item);
	}
	
	public void FuturesChangeOrder(FOrderRes fOrderRes, String strReduceNum) {
		m_orderService.FuturesChangeOrder(fOrderRes, strReduceNum);						
	}
	
	public void FuturesDeleteOrder(FOrderRes fOrderRes) {
		m_orderService.FuturesDeleteOrder(fOrderRes);		
	}
	
	
		  
	public void FIOMoneyQueryListResReq(OnParseOKListener onParseOKListener) {
		m_orderService.FIOMoneyQueryListResReq(onParseOKListener);
	}
	public void FClosePositionResReq(OnParseOKListener onParseOKListener) {
		m_orderService.FClosePositionResReq(onParseOKListener);
	}
	/**
	 * The dates are passed through as given strings; no format check happens here.
	 */
	public void FClosePositionResReq(OnParseOKListener onParseOKListener,
			String strStartDate, String strEndDate) {
		m_orderService.FClosePositionResReq(onParseOKListener, strStartDate, strEndDate);
	}	
	public void StockRealizedGainsQueryDetailResReq(OnParseOKListener onParseOKListener) {
		m_orderService.StockRealizedGainsQueryDetailResReq(onParseOKListener);
	}
	public void StockBillTableQueryResReq(OnParseOKListener onParseOKListener, String strDate) {
		m_orderService.StockBillTableQueryResReq(onParseOKListener, strDate);
	}
	
	public void StockBillQueryResReq(OnParseOKListener onParseOKListener, String strType) {
		m_orderService.StockBillQueryResReq(onParseOKListener, strType);
	}
	public void StockTodayBillBankResReq(OnParseOKListener onParseOKListener) {
		m_orderService.StockTodayBillBankResReq(onParseOKListener);
	}	
	public void StockBillQueryListResReq(OnParseOKListener onParseOKListener,
			String strTradeDate) {
		m_orderService.StockBillQueryListResReq(onParseOKListener, strTradeDate);
	}
	public void StockBillQueryDetailResReq(OnParseOKListener onParseOKListener,
			String strOrdID, String strTradeDate) {
		m_orderService.StockBillQueryDetailResReq(onParseOKListener, strOrdID, strTradeDate);
	}

	public void StockBillBoardPageResReq(OnParseOKListener onParseOKListener) {
		m_orderService.StockBillBoardPageResReq(onParseOKListener);
	}
		
	public void StockBillBoardPageListResReq(OnParseOKListener onParseOKListener, String strEventID) {
		m_orderService.StockBillBoardPageListResReq(onParseOKListener, strEventID);
	}
	
	public void StockBillBoardPageContentResReq(OnParseOKListener onParseOKListener, String strEventID) {
		m_orderService.StockBillBoardPageContentResReq(onParseOKListener, strEventID);
	}

	
	public int getCertStatus() {		
		return m_orderService.getCertStatus();
	}

	/**
	 * The certificate methods forward their arguments unchanged and need setOwner first.
	 */
	public void loadCertificate(SharedPreferences sharedPreferences, String strPath) {		
		m_orderService.loadCertificate(sharedPreferences,strPath);		
	}
	
	public boolean checkCertificate(String strPassword, String strCropPath) {		
		return m_orderService.checkCertificate(strPassword, strCropPath);
	}

	public boolean SendCertPwd(String strPassword) {
		return m_orderService.SendCertPwd(strPassword);
	}
	
	public void deleteCert(String strPath) {
		m_orderService.deleteCert(strPath);		
	}

	public String getCertificatePID() {
        return m_orderService.getCertificatePID();
	}
		
	/**
	 * The guard lets this run repeatedly or before setOwner. The queue is nulled in both cases, so
	 * queued messages are discarded and later adds are ignored.
	 */
	public void disConnectionServer() {
		if (m_orderService != null) {
			m_orderService.disConnectionServer();
		}
		m_orderMessageQueue = null;
	}
	
    public String getSymbolMessageFromT78(String strSymbol) {
    	   return m_orderService.getSymbolMessageFromT78(strSymbol);
	}	
    
    /**
     * Returns null once the queue is gone, otherwise whatever GetInfo yields.
     */
    public OrderMessageInfo getOrderMessageInfo() {
        if (m_orderMessageQueue != null) {
            return m_orderMessageQueue.GetInfo();
        }
		return null;
    }
	
	/**
	 * Silently drops the item after disConnectionServer until setOwner creates a new queue.
	 */
	public void addOrderMessageInfo(OrderMessageInfo orderMessageInfo){
		if (m_orderMessageQueue != null){
			m_orderMessageQueue.AddInfo(orderMessageInfo);
		}
	}

	/**
	 * With no service it returns a fixed error message instead of a check result; otherwise it
	 * returns the service's string as is.
	 */
	public String CheckNewChangePasswordFormat(String strOldPassword, String strNewPassword, String strNewPassword2){
		if (m_orderService != null) {
			return  m_orderService.CheckNewChangePasswordFormat(strOldPassword, strNewPassword, strNewPassword2);
		}
		
		return "交易主機未連線！";
	}
	
	public void ChangePassword(String oldPwd, String newPwd){
		m_orderService.ChangePassword(oldPwd, newPwd);
	}

	public CertificateData getCertificate(){	
		return m_orderService.getCertificate();
	}
	public String getLoginPWD(){		
		return m_orderService.getLoginPWD();
	}
	
	/**
	 * Goes straight to OwnerFactory, so unlike the service calls it works before setOwner.
	 */
	public void setMacAdress(String strMacAdress){
		OwnerFactory.getInstance().setMacAdress(strMacAdress);
	}
	public int getCertPeriod(){		
		return m_orderService.getCertPeriod();
	}
	public boolean getAccountDTrade(){
	   return m_orderService.getAccountDTrade();
	}
	
}
