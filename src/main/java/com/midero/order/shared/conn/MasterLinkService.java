/*
 * Connects the order screens to a trade server through a TradeService session and turns its
 * replies into app data and notifications. CheckMultiAcccount opens the session, and onLogin fills
 * the stock and futures account lists. Each query method stores the caller's OnParseOKListener,
 * then sends a command built from the selected account. onMessage sends the reply to a parser,
 * saves the result with setQueryData under a key, and tells that stored listener whether anything
 * came back. Order, change and delete methods build fixed-width text plus a content body signed
 * through the certificate parser's DigestSig. State is shared through the static Profile fields,
 * the two account indexes and the single listener slot.
 */
package com.midero.order.shared.conn;

import android.content.SharedPreferences;
import android.util.Log;

import com.midero.order.shared.com.activity.item.NotifyItem;
import com.midero.order.shared.conn.masterLink.Base64;
import com.midero.order.shared.conn.masterLink.DigestSig;
import com.midero.order.shared.conn.masterLink.Profile;
import com.midero.order.shared.conn.masterLink.TradeService;
import com.midero.order.shared.conn.masterLink.TradeServiceCommands;
import com.midero.order.shared.conn.masterLink.TradeServiceOnMessageListener;
import com.midero.order.shared.decode.FClosePositionResParser;
import com.midero.order.shared.decode.FIOMoneyListResParser;
import com.midero.order.shared.decode.FMarginResParser;
import com.midero.order.shared.decode.FOrderResParser;
import com.midero.order.shared.decode.FPositionResParser;
import com.midero.order.shared.decode.FTransactionResParser;
import com.midero.order.shared.decode.OnParseOKListener;
import com.midero.order.shared.decode.SBillBoardGroupResParser;
import com.midero.order.shared.decode.SBillQueryDetailResParser;
import com.midero.order.shared.decode.SBillQueryListResParser;
import com.midero.order.shared.decode.SBillQueryResParser;
import com.midero.order.shared.decode.SInventoryResParser;
import com.midero.order.shared.decode.SOrderResParser;
import com.midero.order.shared.decode.STodayBillBankResParser;
import com.midero.order.shared.decode.STransactionResParser;
import com.midero.order.shared.decode.certificate.CertificateParser;
import com.midero.order.shared.decode.certificate.CertificateParserListener;
import com.midero.order.shared.item.AccountData;
import com.midero.order.shared.item.FOrderRes;
import com.midero.order.shared.item.SOrderRes;
import com.midero.order.shared.item.itemFix.CertificateData;
import com.midero.order.shared.item.itemFix.OrderItem_Futures;
import com.midero.order.shared.item.itemFix.OrderItem_Stock;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Receives callbacks from three places: TradeService calls onLogin, onMessage and onErrorMessage,
 * and the certificate parser calls CertificateParserExCompleted. The server address and
 * certificate parser come from the inherited m_ownerItem, so that must be ready before
 * construction.
 */
public class MasterLinkService extends OrderService implements OrderConnetListener, CertificateParserListener, TradeServiceOnMessageListener{
	private static final String TAG = "MasterLinkService";
	/**
	 * Stays null until CheckMultiAcccount creates a session. Every query and order method calls
	 * sendCommand on it without a check, so those methods need a login attempt first.
	 */
	public TradeService tradeService = null;
	/**
	 * Set true only by a "0000" login result and false again by disConnectionServer; LoginStatus
	 * returns it.
	 */
	public boolean m_connect =false;
	// volatile: the login screen polls it in a loop on its own thread while the reply arrives on the timer's
	public volatile boolean m_bwaitLoginServer = false;
	/**
	 * Holds a copy of the last successful login reply. Element 1 is read as the account holder's
	 * name. Every element from index 5 on is a per-account Vector whose elements 0, 1 and 2 are
	 * the type ("S" or "F"), the company code and the account number.
	 */
	public Vector m_UserInfodata = new Vector();			//帳戶登入資訊
		
	/**
	 * Positions in acStockArray and acFutureArray. Every request that takes its account from these
	 * indexes reads them at send time, so changing the selection affects only later requests.
	 */
	public int m_iIndexStock = 0;
	public int m_iIndexFutures = 0;

	/**
	 * Cleared and rebuilt on each successful login, in the same order as the accounts in the
	 * reply.
	 */
	public ArrayList<AccountData> acStockArray = new ArrayList<AccountData>();
	public ArrayList<AccountData> acFutureArray = new ArrayList<AccountData>();

	/**
	 * Taken from element 0 of a failed login's data. It keeps its earlier value, first null, when
	 * the failure carries no data.
	 */
	public String m_loginErrorMsg = null;
	/**
	 * Filled in the constructor by pairing F1SymList[i] with MtycoonSymList[i], for example "WTX"
	 * to "TXF". New orders read it through getTransferSymbolToMtycoon.
	 */
	public Hashtable m_F1ToMtycoon = new Hashtable();
	/**
	 * Pairs MtycoonSymList2[i] with MtycoonSymList[i], for example "MTX" to "MXF". Futures change
	 * and delete orders use it to rebuild the symbol from a reply's commodity code.
	 */
	public Hashtable m_Mtycoon2ToMtycoon1 = new Hashtable();

	/**
	 * These three arrays are read in step by index, so they must keep the same length and order.
	 * Adding a symbol means adding it at the same position in all three.
	 */
	public String[] F1SymList = {"WTX", "WMT", "WTE", "WTF", "WTI", "WT5", "WGT", "WGD","WTG", "WT2", "WTXS", "WGA", "WGB", "WCP"};
	public String[] MtycoonSymList = {"TXF", "MXF", "EXF", "FXF", "XIF", "T5F", "GTF", "GDF","TGF", "WT200", "TXS", "WGA", "GBF", "CPF"};
	public String[] MtycoonSymList2 = {"TX", "MTX", "EX", "FX", "XI", "T5", "GT", "GD", "TG", "WT200", "TXS", "WGA", "GB", "CP"};

	
	/**
	 * Holds a single listener, replaced by every *ResReq call and read when a reply arrives. If a
	 * second query is sent before the first reply, the first reply is reported to the second
	 * caller's listener.
	 */
	public OnParseOKListener m_onParseOkListener;
	
	/**
	 * Shared with the owner item. It signs orders, holds the loaded certificate and calls back
	 * into this object once a certificate is processed.
	 */
	public CertificateParser m_certificateParser;

	public MasterLinkService(){
		// Profile.TRADE_SERVER is static, so each TradeService that CheckMultiAcccount creates
		// later connects to the server set here.
		Profile.TRADE_SERVER = m_ownerItem.getOrderServer();
		m_onParseOkListener = null;
				
		// Builds both lookup maps from the parallel arrays; a later duplicate key would overwrite
		// an earlier one.
		for (int i=0; i< F1SymList.length; i++){
			m_F1ToMtycoon.put(F1SymList[i], MtycoonSymList[i]);
			m_Mtycoon2ToMtycoon1.put(MtycoonSymList2[i], MtycoonSymList[i]);
		}
		m_certificateParser = m_ownerItem.getCertParser();
		// Registering here makes CertificateParserExCompleted fire on this service once the parser
		// finishes.
		m_certificateParser.setCertificateParserListener(this);
	}
	
	@Override
	public boolean CheckMultiAcccount(String strAccount, String strPassword) {
		String idStr = strAccount;
		String pwEn = Base64.encodeBytes(strPassword.getBytes());
		
		int i = pwEn.length();
		while(pwEn.length()<16){
			pwEn += " ";
			i = i+1;
		}
		
		// Stored before any check, so getLoginId and the order builders use this id even when no
		// login is attempted.
		Profile.SUB_ID = strAccount;
		Profile.SUB_PWD = strPassword;
		 
		if(strPassword.length() < 12){
			//帳號自動補空
			for(i = idStr.length(); i < 10; i++){
				idStr += " ";
			}
			
			// Closes any earlier session before replacing it, so only one TradeService reports to
			// this listener.
			if ( this.tradeService != null ) {
				tradeService.uninit();
				tradeService = null;
			}
			
			tradeService = new TradeService(Profile.TRADE_SERVER);
			tradeService.setTradeServiceOnMessageListener(this);
			tradeService.login(idStr, pwEn);
			
			return true;
		}
		
		// Lets waitLoginServer end the wait at once, since no login reply will follow.
		m_bwaitLoginServer = true;
		return false;
	}

	public void setOnParseOkListener(OnParseOKListener onParseOkListener) {
		this.m_onParseOkListener = onParseOkListener;		
	}
	
	@Override
	public String getLoginId() {
		return Profile.SUB_ID;
	}

	@Override
	public String getLoginErrorStatus(){
		return m_loginErrorMsg;
	}
	
	@Override
	public ArrayList<AccountData> getStockAccounts() {
		return acStockArray;
	}

	@Override
	public ArrayList<AccountData> getFuturesAccounts() {
		return acFutureArray;
	}

	@Override
	public void setStockAccount(int iIndex) {
		this.m_iIndexStock = iIndex;
	}

	@Override
	public void setFuturesAccount(int iIndex) {
		this.m_iIndexFutures = iIndex;
	}

	/**
	 * Wraps to the first account after the last: with 3 accounts the index runs 0, 1, 2, 0. With
	 * an empty list it only grows, and getStockAccount returns null.
	 */
	@Override
	public void nextStockAccount() {
		m_iIndexStock++;
		if(m_iIndexStock == acStockArray.size())
			m_iIndexStock = 0;
		
	}

	/**
	 * Same wrap rule as nextStockAccount, applied to the futures list.
	 */
	@Override
	public void nextFuturesAccount() {
		m_iIndexFutures++;
		if(m_iIndexFutures == acFutureArray.size())
			m_iIndexFutures = 0;
		
	}

	@Override
	public AccountData getStockAccount() {
		AccountData ac = null;
		if(m_iIndexStock < acStockArray.size()){
			ac =  acStockArray.get(m_iIndexStock);
		}
		
		return ac;
	}

	@Override
	public AccountData getFuturesAccount() {
		AccountData ac =null;
		if(m_iIndexFutures <  acFutureArray.size()){
			ac = acFutureArray.get(m_iIndexFutures);			
		}
		return ac;
	}

	@Override
	public byte[] onSendKeepAliveMessage() {
		Log.v(TAG, "Alive");
		return null;
	}
	
	@Override
	public byte[] onSendLoginServerMessage() {
		return null;
	}

	@Override
	public void onReConnectPushServer() {
		
	}

	@Override
	public void onFailConnectPushServer(String strErrMsg) {
		
	}

	@Override
	public void onReceiveUserLoginMessage() {
		
	}

	@Override
	public void onErrorMessage(String result) {
		
		if(result.equals("交易主機連線中斷,請重新連線!")){
	    	m_orderMessageListener.addOrderMessageInfo(new OrderMessageInfo(OrderMessageInfo.ORDER_MSG_RELOGIN, new NotifyItem()));						
	    	
	    }
		else{
			NotifyItem item = new NotifyItem();
		    item.m_iItemStatus = 0;
		    item.m_strMainTitle = "發生錯誤";
		    if ( result.length() > 12 ) {
		    	item.m_strSubTitle = result.substring(0, 12);
		    	item.m_strContent = result.substring(12);
		    } else {
		    	item.m_strSubTitle = result;
		    	item.m_strContent = "";
		    }
		    
		    if(m_onParseOkListener != null)
		    	m_onParseOkListener.onReqResParseOk(false);
		    
			sendReportMessage(item);
		}
		

	}

	@Override
	public void onLogin(String result, Vector data) {
		if ( result.equals("0000")) {
			m_connect = true;
			m_UserInfodata.clear();
			
			// Clears ACCOUNT_LIST, but not CURRENT_ACCOUNT or CURRENT_FOACCOUNT. Those stay from
			// an earlier login because they are only set while null.
			Profile.ACCOUNT_LIST.clear();
			acStockArray.clear();
			acFutureArray.clear();
			
			for ( int i = 0; i < data.size(); i++ )
				m_UserInfodata.add(data.elementAt(i));
			
			for (int i = 5; i < m_UserInfodata.size(); i++){
				String secId = (String)( (Vector)m_UserInfodata.elementAt(i) ).elementAt(1);
			
				Log.i("Login", "[MtyconnActicity.onLogin] account type=" + ( (Vector)m_UserInfodata.elementAt(i) ).elementAt(0));
				if (((String) ((Vector) m_UserInfodata.elementAt(i)).elementAt(0)).equals("S")) {
					Log.i("Login", "[MtyconnActicity.onLogin]" + ((Vector) m_UserInfodata.elementAt(i)).elementAt(1));

					//儲存證券帳戶，只取前4碼
					if(secId.length()>4){
						secId = secId.substring(0, 4);//只取前4碼
					}
					((Vector)m_UserInfodata.elementAt(i)).setElementAt(secId, 1);//只取前4碼
					
					
					
					if(Profile.CURRENT_ACCOUNT == null)
						Profile.CURRENT_ACCOUNT = (Vector)m_UserInfodata.elementAt(i);
				}

				// Only the first futures entry becomes the current futures account. Futures
				// company codes are not shortened here; the futures request methods shorten them
				// when sending.
				if(Profile.CURRENT_FOACCOUNT == null && ((String)( (Vector)m_UserInfodata.elementAt(i) ).elementAt(0)).equals("F")){
					Log.i("Login", "[MtyconnActicity.onLogin]" + ((Vector)m_UserInfodata.elementAt(i)).elementAt(1));
					Profile.CURRENT_FOACCOUNT = (Vector)m_UserInfodata.elementAt(i);
				}

				// Entries of every type go into ACCOUNT_LIST, but only "S" and "F" entries become
				// AccountData below.
				Profile.ACCOUNT_LIST.add(m_UserInfodata.elementAt(i));
			}
			
			
			for ( int i = 0; i < Profile.ACCOUNT_LIST.size(); i++ ) {
				Vector acvec = (Vector)Profile.ACCOUNT_LIST.elementAt(i);
				if (((String)	acvec.elementAt(0)).equals("S")) {
					
					AccountData ac = new AccountData();
					ac.m_strUsertype = (String)acvec.elementAt(0);
					ac.m_strActno = (String)acvec.elementAt(2);
					ac.m_strIdno = Profile.SUB_ID;
					ac.m_strCompany = (String)acvec.elementAt(1);
					// The name comes from element 1 of the whole reply, so all accounts from one
					// login share it.
					ac.m_strActname = (String)m_UserInfodata.elementAt(1);

					acStockArray.add(ac);
                             
				} 
				else if (((String)	acvec.elementAt(0)).equals("F")) {
								
					AccountData ac = new AccountData();
					ac.m_strUsertype =  (String)acvec.elementAt(0);
					ac.m_strActno = (String)acvec.elementAt(2);
					ac.m_strIdno = Profile.SUB_ID;
					ac.m_strCompany = (String)acvec.elementAt(1);
					ac.m_strActname = (String)m_UserInfodata.elementAt(1);
					
					acFutureArray.add(ac);
					
				}
			}
			
			m_bwaitLoginServer = true;
			
		}
		else{
			// On failure a missing or empty data vector leaves the earlier error message in place.
			if(data != null)
				if ( data.size() > 0) {
					m_loginErrorMsg = (String)data.elementAt(0);
				}
			
		    m_bwaitLoginServer = true;
			
		}
	}

	@Override
	public void onMessage(String strType, String result, Vector data) {
		if(strType.equals(TradeServiceCommands.BillBoardContent)){
    		Log.v(TAG, "券商公告內容 Response");
    		
    		SBillBoardGroupResParser SBillBoardGroupParser = new SBillBoardGroupResParser(data, TradeServiceCommands.BillBoardContent);
    		setQueryData(SBillBoardGroupParser.result(), "BillBoardContentResReq");
    		
    		this.m_onParseOkListener.onReqResParseOk(!SBillBoardGroupParser.result().isEmpty());
        }
		else if(data.size() < 3){
			this.m_onParseOkListener.onReqResParseOk(false);
		}
		//憑證申請回覆: 憑證編號(32) 訊息(90) 狀態(1), the certificate itself follows as 0070
		else if(strType.equals(TradeServiceCommands.SKCertRequest)){
			// Shows the message field, trimmed, as a notification. The certificate itself reaches
			// this service through onMessageCert.
			sendReportMessage(new NotifyItem("憑證申請", ((String)data.elementAt(1)).trim()));
		}
		else if(strType.equals(TradeServiceCommands.RequestQuery)){
	    	Log.v(TAG, "證券委託回報 Response");
	    	SOrderResParser sOrderResParser = new SOrderResParser(data, "1");
	    	
	    	// Each query stores its result under its own key, which the screen that sent the
	    	// request reads back. Renaming a key here breaks that reader.
	    	setQueryData(sOrderResParser.result(), "OrderResReq");
	    	
	    	this.m_onParseOkListener.onReqResParseOk(!sOrderResParser.result().isEmpty());
	    	
        }else if(strType.equals(TradeServiceCommands.WarehouseQuery)){
        	Log.v(TAG, "證券庫存查詢 Response");
        	SInventoryResParser sInventoryParser = new SInventoryResParser(data);
        	  setQueryData(sInventoryParser.result(), "InventoryResReq");
        	  
        	  this.m_onParseOkListener.onReqResParseOk(!sInventoryParser.result().isEmpty());
        } else if(strType.equals(TradeServiceCommands.ApproveQuery)){
        	Log.v(TAG, "證券成交回報 Response");
        	
        	STransactionResParser sTransactionResParser = new STransactionResParser(data);
        	setQueryData(sTransactionResParser.result(), "TransactionResReq");
        	
        	this.m_onParseOkListener.onReqResParseOk(!sTransactionResParser.result().isEmpty());
        	
        } 
        else if(strType.equals(TradeServiceCommands.FutureOptionRequestQuery)){
    		Log.v(TAG, "期權委託回報 Response");
    		
    		FOrderResParser fOrderResParser = new FOrderResParser(data);
    		setQueryData(fOrderResParser.result(), "FOrderResReq");
    		
    		this.m_onParseOkListener.onReqResParseOk(!fOrderResParser.result().isEmpty());
    		
        } 
        else if(strType.equals(TradeServiceCommands.FutureOptionApproveQuery)){
    		Log.v(TAG, "期權成交回報 Response");
    		
    		FTransactionResParser fTransactionResParser = new FTransactionResParser(data);
    		setQueryData(fTransactionResParser.result(), "FTransactionResReq");
    		
    		this.m_onParseOkListener.onReqResParseOk(!fTransactionResParser.result().isEmpty());
    		
        } 
        else if(strType.equals(TradeServiceCommands.FutureOptionOpenInterestQuery)){
    		Log.v(TAG, "期權未平倉查詢 Response");
    		
    		FPositionResParser fPositionResParser = new FPositionResParser(data);
    		setQueryData(fPositionResParser.result(), "PositionResReq");
    		
    		this.m_onParseOkListener.onReqResParseOk(!fPositionResParser.result().isEmpty());
    		
        }
        else if(strType.equals(TradeServiceCommands.FutureOptionFinanceQuery)){
    		Log.v(TAG, "期權保證金查詢 Response");
    		
    		FMarginResParser fMarginResParser = new FMarginResParser(data);
    		setQueryData(fMarginResParser.result(), "MarginResReq");

    		this.m_onParseOkListener.onReqResParseOk(!fMarginResParser.result().isEmpty());
    		
        } 
        else if(strType.equals(TradeServiceCommands.TodayBillBankQuery)){
        	Log.v(TAG, "交割戶餘額查詢 Response");
      	  
        	STodayBillBankResParser sTodayBillBankResParser = new STodayBillBankResParser(data);
        	setQueryData(sTodayBillBankResParser.result(), "TodayBillBankResReq");
    		this.m_onParseOkListener.onReqResParseOk(!sTodayBillBankResParser.result().isEmpty());
        }
        //下單回報
        else if(strType.equals(TradeServiceCommands.OrderRequest)){
        	Log.v(TAG, "證券下單 Response");
        	// The boolean picks the stock layout; the futures order reply below passes false.
        	NotifyItem item = new NotifyItem(data, true);
        	sendReportMessage(item);
        	
        }
        //期貨下單回報
        else if(strType.equals(TradeServiceCommands.FutureOptionOrderRequest)){
        	Log.v(TAG, "期貨下單 Response");
        	NotifyItem item = new NotifyItem(data, false);
        	sendReportMessage(item);
        	
        }
        //自動委託回報
        else if(strType.equals(TradeServiceCommands.FutureOptionRequestFeedback)){
    		Log.v(TAG, "期貨委託主動回報 Response");
    		// Subtitle joins elements 4 to 8 with "-". Content is the trimmed price in element 18
    		// followed by the status text for element 27: price "105" with status "06" gives
    		// "105全部成交".
    		NotifyItem item = new NotifyItem("委託主動回報", "", 107);
    		item.m_iReceiveStatus = 107;
    		
    		item.m_strSubTitle = ((String)data.elementAt(4)).trim() + "-" 
    				+  ((String)data.elementAt(5)).trim() + "-" 
    				+ ((String)data.elementAt(6)).trim() + "-"
    				+ ((String)data.elementAt(7)).trim() + "-"
    				+ ((String)data.elementAt(8)).trim();
    		String strPrice = ((String)data.elementAt(18)).trim();
    		String strStatus = getStatus(((String)data.elementAt(27)).trim());
    		
    		item.m_strContent = strPrice + strStatus;
    		
    		sendReportMessage(item);
        }
        else if(strType.equals(TradeServiceCommands.RequestFeedback)){
    		Log.v(TAG, "證券委託主動回報 Response");
    		NotifyItem item = new NotifyItem("委託主動回報", "", 107);
    		item.m_iReceiveStatus = 107;
    		
    		// The price goes through getPrice, so a code such as "-9" shows as 漲停 while an
    		// ordinary price stays as it is.
    		String strPrice = getPrice( ((String)data.elementAt(9)).trim() );
    		String strBstype = ((String)data.elementAt(8)).trim();
    		String strStatus = getStatus(((String)data.elementAt(12)).trim());
    		
    		item.m_strSubTitle = ((String)data.elementAt(2)).trim() + "-" + strBstype + "-" + strPrice;
    		item.m_strContent = strStatus;
    		sendReportMessage(item);
        }
        else if(strType.equals(TradeServiceCommands.FutureOptionApproveFeedback)){
    		Log.v(TAG, "期貨成交主動回報 Response");
    		NotifyItem item = new NotifyItem("成交回報", "", 107);
    		item.m_iReceiveStatus = 107;
    		
    		// Same subtitle layout as the futures order feedback. Content shows the trade price
    		// from element 17 and the volume from element 18.
    		item.m_strSubTitle = ((String)data.elementAt(4)).trim() + "-" 
    				+  ((String)data.elementAt(5)).trim() + "-" 
    				+ ((String)data.elementAt(6)).trim() + "-"
    				+ ((String)data.elementAt(7)).trim() + "-"
    				+ ((String)data.elementAt(8)).trim();
    		item.m_strContent =  "成交價:" + ((String)data.elementAt(17)).trim() + 
    				" 成交量:" + ((String)data.elementAt(18)).trim();   		
    		
    		sendReportMessage(item);
        }
        else if(strType.equals(TradeServiceCommands.ApproveFeedback)){
        	Log.v(TAG, "證券成交主動回報 Response");
        	NotifyItem item = new NotifyItem("成交回報", "", 107);
        	item.m_iReceiveStatus = 107;
        	
        	// Stock trade feedback uses element 2 and element 7 for the subtitle, and elements 8
        	// and 9 for price and volume.
        	item.m_strSubTitle = ((String)data.elementAt(2)).trim() + "-" + ((String)data.elementAt(7)).trim();
        	item.m_strContent = "成交價:" + ((String)data.elementAt(8)).trim() 
        			+ " 成交量:" + ((String)data.elementAt(9)).trim();   	
        	
        	sendReportMessage(item);
        }
        else if(strType.equals(TradeServiceCommands.WeekBillQuery)){
        	Log.v(TAG, "證券交割金額查詢 Response");
      	  
        	SBillQueryResParser SBillQueryParser = new SBillQueryResParser(data);
        	setQueryData(SBillQueryParser.result(), "BillResReq");

    		this.m_onParseOkListener.onReqResParseOk(!SBillQueryParser.result().isEmpty());
        }
        else if(strType.equals(TradeServiceCommands.BillListQuery)){
        	Log.v(TAG, "證券交割金額列表查詢 Response");
      	  
        	SBillQueryListResParser SBillQueryListParser = new SBillQueryListResParser(data);
        	setQueryData(SBillQueryListParser.result(), "BillListResReq");
        	
    		this.m_onParseOkListener.onReqResParseOk(!SBillQueryListParser.result().isEmpty());
        }
        else if(strType.equals(TradeServiceCommands.BillDetailQuery)){
        	Log.v(TAG, "證券交割金額明細查詢 Response");

        	SBillQueryDetailResParser SBillQueryDetailParser  = new SBillQueryDetailResParser(data, "1");
        	setQueryData(SBillQueryDetailParser.result(), "BillDetailResReq");
        	
    		// Reports success even when the detail parser returns nothing, unlike the other query
    		// branches.
    		this.m_onParseOkListener.onReqResParseOk(true);
        }
        else if(strType.equals(TradeServiceCommands.BillBoardGroup)){
        	Log.v(TAG, "券商公告 Response");
        	
        	SBillBoardGroupResParser SBillBoardGroupParser = new SBillBoardGroupResParser(data, TradeServiceCommands.BillBoardGroup);
        	setQueryData(SBillBoardGroupParser.result(), "BillBoardResReq");
        	
    		this.m_onParseOkListener.onReqResParseOk(!SBillBoardGroupParser.result().isEmpty());
        }
        else if(strType.equals(TradeServiceCommands.BillBoardTitle)){
        	Log.v(TAG, "券商公告列表 Response");
        	
        	SBillBoardGroupResParser SBillBoardGroupParser = new SBillBoardGroupResParser(data, TradeServiceCommands.BillBoardTitle);
        	setQueryData(SBillBoardGroupParser.result(), "BillBoardTitleResReq");
        	
    		this.m_onParseOkListener.onReqResParseOk(!SBillBoardGroupParser.result().isEmpty());
		}
        else if(strType.equals(TradeServiceCommands.FutureOptionIOMoneyQuery)){
			Log.v(TAG, "出入金列表 Response");
			
			FIOMoneyListResParser SBillBoardGroupParser = new FIOMoneyListResParser(data);
        	setQueryData(SBillBoardGroupParser.result(), "FutureIOMoneyResReq");
        	
    		this.m_onParseOkListener.onReqResParseOk(!SBillBoardGroupParser.result().isEmpty());
		}
        else if(strType.equals(TradeServiceCommands.FutureOptionClosePositionQuery)){
			Log.v(TAG, "平倉損益 Response");
			
			FClosePositionResParser FClosePositionParser = new FClosePositionResParser(data);
        	setQueryData(FClosePositionParser.result(), "FutureClosePositionResReq");
        	
    		this.m_onParseOkListener.onReqResParseOk(!FClosePositionParser.result().isEmpty());
		}
		
	}
	
	/**
	 * Turns the three special negative price codes into labels and returns any other input
	 * unchanged, for example "23.5".
	 */
	public String getPrice(String strPrice){
		String strResult = strPrice;
		if(strPrice.equals("-1"))
			strResult = "跌停";
		else if(strPrice.equals("-9"))
			strResult = "漲停";
		else if(strPrice.equals("-5"))
			strResult = "平盤";
		
		return strResult;
	}
	
	/**
	 * Turns two-digit status codes into text and returns unknown codes unchanged. The texts for
	 * "01" and "02" end in a space, and that space appears in the notification content.
	 */
	public String getStatus(String strStatus){
		String strResult = strStatus;
		if(strStatus.equals("00"))
			strResult = "待傳送";
		else if(strStatus.equals("01"))
			strResult = "委託收到 ";
		else if(strStatus.equals("02"))
			strResult = "傳送中 ";
		else if(strStatus.equals("03"))
			strResult = "待回報";
		else if(strStatus.equals("04"))
			strResult = "委託成功";
		else if(strStatus.equals("05"))
			strResult = "委託失敗";
		else if(strStatus.equals("06"))
			strResult = "全部成交";
		else if(strStatus.equals("07"))
			strResult = "全部取消";
		else if(strStatus.equals("08"))
			strResult = "部份成交剩餘可取消";
		else if(strStatus.equals("09"))
			strResult = "部份成交剩餘已取消";
		else if(strStatus.equals("10"))
			strResult = "取消失敗";

		return strResult;
	}
	
	/**
	 * Every notification leaves through the inherited m_orderMessageListener, tagged
	 * ORDER_MSG_INFO_NOTIFY.
	 */
	public void sendReportMessage(NotifyItem obj){
		Log.v(TAG, "sendReportMessage");
		m_orderMessageListener.addOrderMessageInfo(new OrderMessageInfo(OrderMessageInfo.ORDER_MSG_INFO_NOTIFY, obj));
	}

	@Override
	public boolean waitLoginServer() {
		return m_bwaitLoginServer;
	}

	@Override
	public boolean LoginStatus() {
		return m_connect;
	}

	@Override
	public void onReceivePushReplyMessage(String strReplyMsg) {
		Log.e(TAG, "onReceivePushReplyMessage, Msg:"+ strReplyMsg);	
	}

	@Override
	public void onMessageCert(String rsakey) {
		Log.e(TAG, "onMessageCert");	
		// The parser works on the key and later calls CertificateParserExCompleted, which posts
		// ORDER_MSG_INFO_CERT.
		m_certificateParser.certificateParserMasterlink(rsakey);
	}


	@Override
	public int getCertStatus() {
		return m_certificateParser.getCertStatus();
	}

	@Override
	public void CertificateParserExCompleted() {
		Log.e(TAG, "CertificateParserExCompleted");
		m_orderMessageListener.addOrderMessageInfo(new OrderMessageInfo(OrderMessageInfo.ORDER_MSG_INFO_CERT, null));
		
	}

	@Override
	public void loadCertificate(SharedPreferences sharedPreferences,
			String strUserFilePath) {
		String m_strIdno;
		if(this.getStockAccount() != null)
			m_strIdno = this.getStockAccount().m_strIdno;
		else
			m_strIdno = this.getFuturesAccount().m_strIdno;
		
		m_certificateParser.loadCertificate_masterlink(sharedPreferences, strUserFilePath);
			
	}

	@Override
	public boolean checkCertificate(String strPassword, String strUserFilePath) {
		return m_certificateParser.checkPassword_Masterlink(strPassword, strUserFilePath);
	}

	@Override
	public String getCertificatePID() {
		return m_certificateParser.getCertificatePID();
	}

	//憑證申請: the certificate password goes to the trade server, which sends the certificate (0070)
	@Override
	public boolean SendCertPwd( String strPassword )
	{
		String message;

		if ( Profile.CURRENT_ACCOUNT == null )
			return false;
		// Reads the first stock account picked at login; the early return covers a session with no
		// stock account.
		String Noidno = (String) Profile.CURRENT_ACCOUNT.elementAt( 1 );
		String NoIsSole = (String) Profile.CURRENT_ACCOUNT.elementAt( 2 );
		// Message is account element 1 and element 2, both trimmed, then "1", followed by the
		// encoded password.
		message = Noidno.trim() + NoIsSole.trim() + "1";
		// getBytes uses the platform default charset.
		String pwEn    = Base64.encodeBytes( strPassword.getBytes() );

		// Left-pads the encoded password with spaces to 32 characters, so a 12-character encoding
		// gets 20 leading spaces; longer encodings pass through unchanged.
		pwEn = padding( pwEn, 32);
		tradeService.sendCommand( TradeServiceCommands.SKCertRequest, message + pwEn );
		// Returns true once the command is sent, not when the server accepts the password.
		return true;
	}

	@Override
	public void deleteCert( String strUserFilePath )
	{
		m_certificateParser.deleteCert( strUserFilePath );
	}


	@Override
	public void StockOrderResReq(OnParseOKListener onParseOKListener) {
		
		this.setOnParseOkListener(onParseOKListener);
		
		// Payload is the trimmed company code and account number of the selected stock account,
		// then fixed literal fields. With no stock accounts, get throws IndexOutOfBoundsException.
		// The reply is stored under "OrderResReq".
		tradeService.sendCommand(TradeServiceCommands.RequestQuery,  acStockArray.get(this.m_iIndexStock).m_strCompany.trim()+
				acStockArray.get(this.m_iIndexStock).m_strActno.trim()+
				"0000"+
				"9999"+
				"0000000000000000");
		
		Log.v(TAG, "證券委託回報 request");
	}

	@Override
	public void StockTransactionResReq(OnParseOKListener onParseOKListener) {
		
		this.setOnParseOkListener(onParseOKListener);
		
		Log.v(TAG, "證券成交回報 request");
		
		// Same account prefix as the order query, with different fixed fields; the reply is stored
		// under "TransactionResReq".
		tradeService.sendCommand(TradeServiceCommands.ApproveQuery,  acStockArray.get(this.m_iIndexStock).m_strCompany.trim()+
				acStockArray.get(this.m_iIndexStock).m_strActno.trim()+
				"0000"+
				"0100"+
				"0000000000000000"	);		
	}

	@Override
	public void StockInventoryResReq(OnParseOKListener onParseOKListener) {
		this.setOnParseOkListener(onParseOKListener);
		
		Log.v(TAG, "證券庫存查詢 request");
		// The inventory payload ends after the two fixed fields, with no trailing block.
		tradeService.sendCommand(TradeServiceCommands.WarehouseQuery,  acStockArray.get(this.m_iIndexStock).m_strCompany.trim()+
				acStockArray.get(this.m_iIndexStock).m_strActno.trim()+
				"0000"+
				"0100");
	}

	@Override
	public void StockBillQueryResReq(OnParseOKListener onParseOKListener, String strType) {
		this.setOnParseOkListener(onParseOKListener);
		
		Log.v(TAG, "證券交割金額查詢 request");
		// strType is appended exactly as given, so the caller supplies it in the form the server
		// expects.
		tradeService.sendCommand(TradeServiceCommands.WeekBillQuery,  acStockArray.get(this.m_iIndexStock).m_strCompany.trim()+
				acStockArray.get(this.m_iIndexStock).m_strActno.trim()+
				"0000"+
				"0100"+
				strType);
		
	}

	@Override
	public void StockBillQueryListResReq(OnParseOKListener onParseOKListener,	String strTradeDate) {
		this.setOnParseOkListener(onParseOKListener);

		Log.v(TAG, "證券交割金額列表查詢 request");
		tradeService.sendCommand(TradeServiceCommands.BillListQuery,  acStockArray.get(this.m_iIndexStock).m_strCompany.trim()+
				acStockArray.get(this.m_iIndexStock).m_strActno.trim()+
				"0000"+
				"0100"+
				strTradeDate);
	}

	@Override
	public void StockBillQueryDetailResReq(OnParseOKListener onParseOKListener, String strOrdID, String strTradeDate) {
		this.setOnParseOkListener(onParseOKListener);
		
		Log.v(TAG, "證券交割金額明細查詢 request");
		// Unlike the other stock queries, no fixed fields are sent: the trade date follows the
		// account, then the order id.
		tradeService.sendCommand(TradeServiceCommands.BillDetailQuery,  acStockArray.get(this.m_iIndexStock).m_strCompany.trim()+
				acStockArray.get(this.m_iIndexStock).m_strActno.trim()+
				strTradeDate+
				strOrdID);
	}

	@Override
	public void FuturesOrderResReq(OnParseOKListener onParseOKListener) {
		this.setOnParseOkListener(onParseOKListener);

		Log.v(TAG, "期權委託回報 request");
		
		// Futures company codes are cut to 4 characters here because onLogin does not shorten
		// them: "1234567" becomes "1234". Every futures query repeats this step.
		String brachCode = acFutureArray.get(this.m_iIndexFutures).m_strCompany.trim();
		if(brachCode.length()>4)
			brachCode = brachCode.substring(0, 4);
	
		tradeService.sendCommand(TradeServiceCommands.FutureOptionRequestQuery, brachCode+
				acFutureArray.get(this.m_iIndexFutures).m_strActno.trim()+
				"0000"+
				"9999"+
				"0000000000000000");
	}

	@Override
	public void FuturesTransactionResReq(OnParseOKListener onParseOKListener) {

		this.setOnParseOkListener(onParseOKListener);
		
		Log.v(TAG, "期權成交回報 request");
		String brachCode = acFutureArray.get(this.m_iIndexFutures).m_strCompany.trim();
		if(brachCode.length()>4)
			brachCode = brachCode.substring(0, 4);
		
		tradeService.sendCommand(TradeServiceCommands.FutureOptionApproveQuery,  brachCode +
				acFutureArray.get(this.m_iIndexFutures).m_strActno.trim()+
				"0000"+
				"9999"+
				"0000000000000000");
	}

	@Override
	public void FuturesPositionResReq(OnParseOKListener onParseOKListener) {

		this.setOnParseOkListener(onParseOKListener);
		
		Log.v(TAG, "期權未平倉查詢 request");
		String brachCode = acFutureArray.get(this.m_iIndexFutures).m_strCompany.trim();
		if(brachCode.length()>4)
			brachCode = brachCode.substring(0, 4);
		
		tradeService.sendCommand(TradeServiceCommands.FutureOptionOpenInterestQuery,  brachCode +
				acFutureArray.get(this.m_iIndexFutures).m_strActno.trim()+
				"0000"+
				"9999"	);
		
	}

	@Override
	public void FuturesMarginResReq(OnParseOKListener onParseOKListener) {
		this.setOnParseOkListener(onParseOKListener);

		Log.v(TAG, "期權保證金查詢 request");
		String brachCode = acFutureArray.get(this.m_iIndexFutures).m_strCompany.trim();
		if(brachCode.length()>4)
			brachCode = brachCode.substring(0, 4);
		
		// Adds a currency code after the fixed fields; the reply is stored under "MarginResReq".
		tradeService.sendCommand(TradeServiceCommands.FutureOptionFinanceQuery,  brachCode +
				acFutureArray.get(this.m_iIndexFutures).m_strActno.trim()+
				"0000"+
				"9999"	+
				"TWD");
		
	}

	@Override
	public void StockOrder(OrderItem_Stock item) {
		Log.v(TAG, "證券下單 request");
		
		// A null from the builder means signing threw. The user then gets an error notice and
		// nothing is sent.
		String strSend = GetStockOrderSend(item);
		if(strSend == null){
			sendReportMessage(new NotifyItem("發生錯誤", "簽章失敗"));
			return;
		}
		tradeService.sendCommand(TradeServiceCommands.OrderRequest,  strSend);
	}
	
	@Override
	public void StockChangeOrder(SOrderRes sOrderRes , String strReduceNum) {
		Log.v(TAG, "證券改單 request");
		
		String strSend = GetStockChangeOrderSend(sOrderRes, strReduceNum);
		if(strSend == null){
			sendReportMessage(new NotifyItem("發生錯誤", "簽章失敗"));
			return;
		}
		tradeService.sendCommand(TradeServiceCommands.OrderRequest,  strSend);
	}

	@Override
	public void StockDeleteOrder(SOrderRes sOrderRes) {
		Log.v(TAG, "證券刪單 request");
		
		String strSend = GetStockChangeOrderSend(sOrderRes);
		if(strSend == null){
			sendReportMessage(new NotifyItem("發生錯誤", "簽章失敗"));
			return;
		}
		tradeService.sendCommand(TradeServiceCommands.OrderRequest,  strSend);
	}
	
	@Override
	public void FuturesOrder(OrderItem_Futures item) {
		Log.v(TAG, "期貨下單 request");
		
		String strSend = GetFutureOrderSend(item);
		if(strSend == null){
			sendReportMessage(new NotifyItem("發生錯誤", "簽章失敗"));
			return;
		}
		tradeService.sendCommand(TradeServiceCommands.FutureOptionOrderRequest,  strSend);
		
	}
	
	@Override
	public void FuturesChangeOrder(FOrderRes fOrderRes, String strReduceNum) {
		Log.v(TAG, "期貨改量 request");
		
		// A quantity change goes through the GetFutureDeleteOrderSend overload that takes a reduce
		// count; that overload builds transaction type "C".
		String strSend = GetFutureDeleteOrderSend(fOrderRes, strReduceNum);
		if(strSend == null){
			sendReportMessage(new NotifyItem("發生錯誤", "簽章失敗"));
			return;
		}
		tradeService.sendCommand(TradeServiceCommands.FutureOptionOrderRequest,  strSend);
		
	}
	
	@Override
	public void FuturesDeleteOrder(FOrderRes fOrderRes) {
		Log.v(TAG, "期貨刪單 request");
		
		String strSend = GetFutureDeleteOrderSend(fOrderRes);
		if(strSend == null){
			sendReportMessage(new NotifyItem("發生錯誤", "簽章失敗"));
			return;
		}
		tradeService.sendCommand(TradeServiceCommands.FutureOptionOrderRequest,  strSend);
		
	}
	
	
	/**
	 * Builds a stock change-quantity order. The output is the fields joined with nothing between
	 * them, then a 4-digit body length, then the body ("UNKNOWN_" plus the same fields joined by
	 * "_", with every space removed), then a 4-digit signature length, the Base64 RSA-SHA1
	 * signature of the body, and the 5-digit order unit. Spaces from padding stay in the first
	 * part but are dropped from the signed body. A signing exception returns null.
	 */
	public String GetStockChangeOrderSend(SOrderRes sOrderRes, String strReduceNum) {
		AccountData userData = this.getStockAccount();
		//證券改單，下單內容
		String transDataType = "UNKNOWN";
		
		String priceKind = "0";//0委託;1跌停;9漲停;5平盤
		// Raw prices "-1", "-5" and "-9" choose price kinds 1, 5 and 9; any other price keeps kind
		// 0.
		String rawPrice = sOrderRes.m_strPrice.trim();
		if(rawPrice.equals("-1"))
			priceKind = "1";
		else if(rawPrice.equals("-5"))
			priceKind = "5";
		else if(rawPrice.equals("-9"))
			priceKind = "9";
		
		String buySellCode = sOrderRes.m_strBstype;
		
		String orderType = "";
		// Entry type "1" is sent as "2", which later selects the market-order handling, and "3" as
		// "P"; other values pass through.
		if(sOrderRes.m_strEtype.equals("1"))
			orderType = "2";
		else if(sOrderRes.m_strEtype.equals("3"))
			orderType = "P"; 
		else
			orderType = sOrderRes.m_strEtype;
		
		//交易類別
		String transType = "C"; //C改量;D刪單 (INSERT=I)
		String oriOrdNo = padding1("", 5);
		String oriOrdsNo = padding1("", 8);
		String oriWebId = padding1("", 3);
		String oriSrcId = padding1("", 1);
		String oriTranDate = padding1("", 8);//交易日期YYYYMMDD		
		//前面改單改量
		transType = "C"; //C改量;D刪單 (INSERT=I)
		// The blank padding set just above is replaced by the original order's numbers and date,
		// while the two ids between them stay as 3 and 1 spaces.
		oriOrdNo = sOrderRes.m_strDseq;//委託書號
		oriOrdsNo = sOrderRes.m_strNetseq;
		oriTranDate = sOrderRes.m_strIdate;
		
		//投資人身分證
		String caIdNo = "";
		caIdNo = Profile.SUB_ID;
		caIdNo = padding1(caIdNo, 10);
		
        //資料內容
		String brokerId = userData.m_strCompany;
		String ivacNo = userData.m_strActno;
		
		String stockNo = sOrderRes.m_strStock.trim();
		String orderClass = "1";
		if(sOrderRes.m_strTtype.equals("3"))
		orderClass = "1";//普通
		else if(sOrderRes.m_strTtype.equals("4"))
			orderClass = "2";//零股
		else
			orderClass = sOrderRes.m_strTtype;
		
		String orderUnit = sOrderRes.m_iUnit;
		orderUnit = paddingZero(orderUnit, 5);
		
		// For a market order the unit field becomes "00001" and the class becomes "0", replacing
		// the values derived above.
		if(orderType.equals("2")){
			//市價單
			orderUnit = "00001";//交易策略為市價單時，OrderUnit同時代表為價格
			orderClass = "0";//市價單一般交易(此值才會判為市價單)
		}		
				
		stockNo = padding1(stockNo, 6);
		String price = sOrderRes.m_strPrice;
		// Price goes to 2 decimals, loses its dot and is left-padded with zeros: "23.5" becomes
		// "23.50", then "2350", then "002350".
		price = getPoint2(price);
		price = padding1(price, 6);
		price = price.trim();
		price = paddingZero(price, 6);
		
		// The change quantity is sent as given, without dividing by the unit as the new-order and
		// delete builders do, and is right-padded with spaces to 3.
		String qty = strReduceNum;
		qty = padding1(qty, 3);
		
		//Encode data; 編碼內容的base64RSAsignature
		String msg = brokerId + "_" + ivacNo + "_" + stockNo + "_" + priceKind + "_" + price + "_" + qty + "_" 
		+ buySellCode + "_" + orderType + "_" + orderClass + "_" + transType + "_"
		+ oriOrdNo + "_" + oriOrdsNo + "_" + oriWebId + "_" +oriSrcId + "_" + oriTranDate + "_" +  caIdNo; 
		
		String message = msg.replace("_", "");
		
		String contentBody = transDataType + "_" + msg;
		
		contentBody = contentBody.replace(" ", "");
		
        // Length of the space-free body, left-padded with zeros: 87 characters give "0087".
        String contentLen = ("" + contentBody.length());
        contentLen = paddingZero(contentLen, 4);

        DigestSig ds = m_certificateParser.getDigestSig();
        
        String signatureBody = "";
        try {
        	signatureBody = ds.enginePureSign_RSAwithSHA1_Base64(contentBody);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		
        String signatureLen = ("" + signatureBody.length());
        signatureLen = paddingZero(signatureLen, 4);
        
        return message + contentLen + contentBody + signatureLen + signatureBody + orderUnit;
	}
	
	/**
	 * Builds a stock delete order ("D") with the same layout and field rules as the change
	 * overload. The quantity is the original order quantity converted to whole units instead of a
	 * count supplied by the caller.
	 */
	public String GetStockChangeOrderSend(SOrderRes sOrderRes) {
		AccountData userData = this.getStockAccount();
		
		//證券刪單，下單內容
		String transDataType = "UNKNOWN";
		
		String priceKind = "0";//0委託;1跌停;9漲停;5平盤
		String rawPrice = sOrderRes.m_strPrice.trim();
		if(rawPrice.equals("-1"))
			priceKind = "1";
		else if(rawPrice.equals("-5"))
			priceKind = "5";
		else if(rawPrice.equals("-9"))
			priceKind = "9";
		
		String buySellCode = sOrderRes.m_strBstype;
		
		String orderType = "";
		if(sOrderRes.m_strEtype.equals("1"))
			orderType = "2";
		else if(sOrderRes.m_strEtype.equals("3"))
			orderType = "P"; 
		else
			orderType = sOrderRes.m_strEtype;
		
		//交易類別
		String transType = "D"; //C改量;D刪單 (INSERT=I)
		String oriOrdNo = padding1("", 5);
		String oriOrdsNo = padding1("", 8);
		String oriWebId = padding1("", 3);
		String oriSrcId = padding1("", 1);
		String oriTranDate = padding1("", 8);//交易日期YYYYMMDD		
		//前面改單改量
		transType = "D"; //C改量;D刪單 (INSERT=I)
		oriOrdNo = sOrderRes.m_strDseq;//委託書號
		oriOrdsNo = sOrderRes.m_strNetseq;
		oriTranDate = sOrderRes.m_strIdate;
		
		//投資人身分證
		String caIdNo = "";
		caIdNo = Profile.SUB_ID;
		caIdNo = padding1(caIdNo, 10);
		
        //資料內容
		String brokerId = userData.m_strCompany;
		String ivacNo = userData.m_strActno;
		
		String stockNo = sOrderRes.m_strStock.trim();
		String orderClass = "1";
		if(sOrderRes.m_strTtype.equals("3"))
		orderClass = "1";//普通
		else if(sOrderRes.m_strTtype.equals("4"))
			orderClass = "2";//零股
		else
			orderClass = sOrderRes.m_strTtype;
		
		String orderUnit = sOrderRes.m_iUnit;
		orderUnit = paddingZero(orderUnit, 5);
		
		if(orderType.equals("2")){
			//市價單
			orderUnit = "00001";//交易策略為市價單時，OrderUnit同時代表為價格
			orderClass = "0";//市價單一般交易(此值才會判為市價單)
		}		
		
		// Parsed after the market-order override, so a market order divides by 1.
		int iUint = Integer.parseInt(orderUnit);
				
		stockNo = padding1(stockNo, 6);
		String price = sOrderRes.m_strPrice;
		price = getPoint2(price);
		price = padding1(price, 6);
		price = price.trim();
		price = paddingZero(price, 6);
		
		String qty = "";
		if(!orderType.equals("2")){
			// Integer division drops any partial unit: 2500 at unit 1000 gives 2, and 3000 gives
			// "3", padded to "3  ".
			int i = Integer.parseInt(sOrderRes.m_strOqty);
			i = i/iUint;
			qty = "" +i;
		}
		else
			qty = sOrderRes.m_strOqty;
		
		qty = padding1(qty, 3);
	
		
		//Encode data; 編碼內容的base64RSAsignature
		String msg = brokerId + "_" + ivacNo + "_" + stockNo + "_" + priceKind + "_" + price + "_" + qty + "_" 
		+ buySellCode + "_" + orderType + "_" + orderClass + "_" + transType + "_"
		+ oriOrdNo + "_" + oriOrdsNo + "_" + oriWebId + "_" +oriSrcId + "_" + oriTranDate + "_" +  caIdNo; 
		
		String message = msg.replace("_", "");
		
		String contentBody = transDataType + "_" + msg;
		
		contentBody = contentBody.replace(" ", "");
		
        String contentLen = ("" + contentBody.length());
        contentLen = paddingZero(contentLen, 4);

        DigestSig ds = m_certificateParser.getDigestSig();
        
        String signatureBody = "";
        try {
        	signatureBody = ds.enginePureSign_RSAwithSHA1_Base64(contentBody);
			
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		
        String signatureLen = ("" + signatureBody.length());
        signatureLen = paddingZero(signatureLen, 4);
        
        return message + contentLen + contentBody + signatureLen + signatureBody + orderUnit;
	}
	
	
	/**
	 * Builds a new stock order ("I") with the same output layout as the change and delete
	 * builders. The five original-order fields are all spaces, with widths 5, 8, 3, 1 and 8. They
	 * keep the first part fixed-width but vanish from the signed body when spaces are removed.
	 */
	public String GetStockOrderSend(OrderItem_Stock item) {
		AccountData userData = this.getStockAccount();
		
		//證券下單，下單內容
		
		String priceKind = "0";//0委託;1跌停;9漲停;5平盤
		// Price condition "2" is sent as kind 0 and "3" as kind 5; any other value is sent
		// unchanged.
		if(item.m_strPCond.equals("2"))
			priceKind = "0";
		else if(item.m_strPCond.equals("3"))
			priceKind = "5";
		else
			priceKind = item.m_strPCond;
		
		String buySellCode = item.m_strTypeB;
		
		String orderType = "";
		if(item.m_strTypeET.equals("1"))
			orderType = "2";
		else if(item.m_strTypeET.equals("3"))
			orderType = "P"; 
		else
			orderType = item.m_strTypeET;
		
		//交易類別
		String transType = "I"; //C改量;D刪單 (INSERT=I)
		String oriOrdNo = padding1("", 5);
		String oriOrdsNo = padding1("", 8);
		String oriWebId = padding1("", 3);
		String oriSrcId = padding1("", 1);
		String oriTranDate = padding1("", 8);//交易日期YYYYMMDD
		
		//投資人身分證
		String caIdNo = "";
		caIdNo = Profile.SUB_ID;
		caIdNo = padding1(caIdNo, 10);
		
        //資料內容
		String brokerId = userData.m_strCompany;
		String ivacNo = userData.m_strActno;
		
		// The symbol is not trimmed before padding here, unlike in the change and delete builders.
		String stockNo = item.m_strSymbolId;
		String orderClass = "1";
		if(item.m_strTypeTT.equals("3"))
			orderClass = "1";//普通
		else if(item.m_strTypeTT.equals("4"))
			orderClass = "2";//零股
		else
			orderClass = item.m_strTypeTT;
		
		String orderUnit = item.m_strUnit;
		orderUnit = paddingZero(orderUnit, 5);
		
		if(orderType.equals("2")){
			//市價單
			orderUnit = "00001";//交易策略為市價單時，OrderUnit同時代表為價格
			orderClass = "0";//市價單一般交易(此值才會判為市價單)
		}	
		
		int iUint = Integer.parseInt(orderUnit);
				
		stockNo = padding1(stockNo, 6);
		String price = item.m_strPrice;
		price = getPoint2(price);
		price = padding1(price, 6);
		price = price.trim();
		price = paddingZero(price, 6);
		
		String qty = "";
		if(!orderType.equals("2")){
			int i = Integer.parseInt(item.m_strVolume);
			i = i/iUint;
			qty = "" +i;
		}
		else
			qty = item.m_strVolume;

		qty = padding1(qty, 3);
		
		String transDataType = "UNKNOWN";
		//Encode data; 編碼內容的base64RSAsignature
		String msg = brokerId + "_" + ivacNo + "_" + stockNo + "_" + priceKind + "_" + price + "_" + qty + "_" 
		+ buySellCode + "_" + orderType + "_" + orderClass + "_" + transType + "_"
		+ oriOrdNo + "_" + oriOrdsNo + "_" + oriWebId + "_" +oriSrcId + "_" + oriTranDate + "_" +  caIdNo; 
		
		String message = msg.replace("_", "");
		
		String contentBody = transDataType + "_" + msg;
		
		contentBody = contentBody.replace(" ", "");
		
        String contentLen = ("" + contentBody.length());
        contentLen = paddingZero(contentLen, 4);

        DigestSig ds = m_certificateParser.getDigestSig();
        
        String signatureBody = "";
        try {
        	signatureBody = ds.enginePureSign_RSAwithSHA1_Base64(contentBody);
			
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		
        String signatureLen = ("" + signatureBody.length());
        signatureLen = paddingZero(signatureLen, 4);
        
        return message + contentLen + contentBody + signatureLen + signatureBody + orderUnit;
	}
	
	/**
	 * Builds a new futures or option order. Output is the fixed-width fields, body length, signed
	 * body and signature, with no order unit at the end. The first part uses the full 10-character
	 * symbol, while the signed body uses only its first 3 characters, which always exist because
	 * the symbol is padded to 10 first. The broker code is left-padded to 7: "1234" is "   1234"
	 * in the first part but "1234" in the body.
	 */
	public String GetFutureOrderSend(OrderItem_Futures item) {
		AccountData userData = this.getFuturesAccount();
		
		//期貨下單，下單內容
		
		//投資人身分證
		String caIdNo = "";
		caIdNo = Profile.SUB_ID;
		caIdNo = padding1(caIdNo, 10);
		
        //資料內容
		String brokerId = userData.m_strCompany.trim();
		String ivacNo = userData.m_strActno.trim();
		brokerId = padding(brokerId, 7);
		
		//前面改單改量
		String transType = item.m_strMType; //C改量;D刪單
		String oriOrdNo = "";
		String oriOrdsNo = "";
		String oriWebId= "";
		String oriSrcId = "";
		
		// Only a new order pads the original-order fields to widths 5, 8, 3 and 1; for other types
		// they stay empty and add nothing to either part.
		if(transType.equals("I")){
			//下單
			oriOrdNo = padding(oriOrdNo, 5);
			oriOrdsNo = padding(oriOrdsNo, 8);
			oriWebId = padding(oriWebId, 3);
			oriSrcId = padding(oriSrcId, 1);
		}
		
		String productType1 = "F";//F:期貨O:選擇權
		String stockNo1 = item.m_strCommodityId;
		String stockYearMon1 = item.m_strCommodityYearMonth;
		String dioPrice1 = "";
		String callPut1 = "";//C(Call);P(Put)
		String buySellCode = item.m_strTypePS;
		String productType2 = "";
		String stockNo2  = "";
		String stockYearMon2 = "";
		String dioPrice2 = "";
		String callPut2 = "";
		String buySellCode2 = "";
		
		// 選擇權/期貨 不使用組合策略，則此值填空白
		String dioStrategy = "";
		
		//期貨商品轉換
		stockNo1 = getTransferSymbolToMtycoon( stockNo1 );
		
		if(item.m_strType.equals("option")){
			productType1 = "O";
		}
		
		// Futures have no strike or call/put, so those and every second-leg field are filled with
		// spaces of their set widths.
		if(productType1.equals("F")){
			//期貨
			productType1 = "F";
			dioPrice1 = "";
			callPut1 = "";//C(Call);P(Put)
			productType2 = "";
			stockNo2  = "";
			stockYearMon2 = "";
			dioPrice2 = "";
			callPut2= "";
			buySellCode2 = "";
			
			dioPrice1 = padding(dioPrice1, 5);
			callPut1 = padding(callPut1, 1);
			dioStrategy = padding(dioStrategy, 1);
			productType2 = padding(productType2, 1);
			stockYearMon1 = padding(stockYearMon1, 6);
			stockNo2 = padding(stockNo2, 10);
			stockYearMon2 = padding(stockYearMon2, 6);
			dioPrice2 = padding(dioPrice2, 5);
			callPut2 = padding(callPut2, 1);
			buySellCode2= padding(buySellCode2, 1);
		}
		else if(productType1.equals("O")){
			//選擇權
			productType1 = "O";
			String temp = item.m_strStrikePrice.trim();
			
			//履約價取整數
			double db = Double.parseDouble(temp);
			int prc = (int)db;
			temp = "" + prc;
			
			dioPrice1 = temp;
			callPut1 = item.m_strCallPut.trim();//C(Call);P(Put)
			
			dioPrice1 = padding2(dioPrice1, 5);
			dioStrategy = padding(dioStrategy, 1);
			callPut1 = padding(callPut1, 1);
			productType2 = padding(productType2, 1);
			stockYearMon1 = padding(stockYearMon1, 6);
			stockNo2 = padding(stockNo2, 10);
			stockYearMon2 = padding(stockYearMon2, 6);
			dioPrice2 = padding(dioPrice2, 5);
			callPut2 = padding(callPut2, 1);
			buySellCode2= padding(buySellCode2, 1);
		}
		
		stockNo1 = padding2(stockNo1, 10);
		stockNo2 = padding2(stockNo2, 10);
		
		
		// A market order replaces the price with ten zeros; any other price is right-padded with
		// spaces to 10.
		String priceStr = padding2(item.m_strPrice, 10);//如為市價則填入"0000000000"
		String priceKind = item.m_strOrderType;
		if(priceKind.equals("MKT")){
			//市價單
			priceStr = "0000000000";
		}
		
		String orderCond = "R";//R=ROD,I=IOC,F=FOK
		if(item.m_strEffKnd.equals("ROD")){
			orderCond = "R";//R=ROD,I=IOC,F=FOK
		}else if(item.m_strEffKnd.equals("IOC")){
			orderCond = "I";
		}else if(item.m_strEffKnd.equals("FOK")){
			orderCond = "F";
		}
		
		String qtyStr = item.m_strOrderQty;

		qtyStr = padding2(qtyStr, 4);	
		
		// m_strOpen "Y" is sent as class N, "N" as O, "U" as U, an empty value as N, and anything
		// else keeps A.
		String orderClass = "A";//U平倉沖銷(新)Y新倉N平倉U平倉沖銷
		if(item.m_strOpen.equals("Y")){
			orderClass = "N";
		}else if(item.m_strOpen.equals("N")){
			orderClass = "O";
		}else if(item.m_strOpen.equals("U")){
			orderClass = "U";//U平倉沖銷(新)Y新倉N平倉U平倉沖銷
		}
		
		if(item.m_strOpen.equals("")){
			orderClass = "N";
		}
		
		//簽章內容的商品代號只取前3碼
		String msg1 = brokerId + "_" + ivacNo + "_" + productType1 + "_" + stockNo1 + "_" + stockYearMon1 + "_" + 
		dioPrice1 + "_" + callPut1 + "_" + buySellCode + "_" + qtyStr + "_" + priceStr + "_" +
		priceKind + "_" + orderCond + "_" + orderClass + "_" + dioStrategy + "_" + productType2 + "_" + 
		stockNo2 + "_" + stockYearMon2 + "_" + dioPrice2 + "_" + callPut2 + "_" + buySellCode2 + "_" + 
		oriOrdNo + "_" + oriOrdsNo + "_" + oriWebId + "_" + oriSrcId + "_" + transType   + "_" + caIdNo;
		
		
		String msg = brokerId + "_" + ivacNo + "_" + productType1 + "_" + stockNo1.substring(0, 3) + "_" + stockYearMon1 + "_" + 
		dioPrice1 + "_" + callPut1 + "_" + buySellCode + "_" + qtyStr + "_" + priceStr + "_" +
		priceKind + "_" + orderCond + "_" + orderClass + "_" + dioStrategy + "_" + productType2 + "_" + 
		stockNo2 + "_" + stockYearMon2 + "_" + dioPrice2 + "_" + callPut2 + "_" + buySellCode2 + "_" + 
		oriOrdNo + "_" + oriOrdsNo + "_" + oriWebId + "_" + oriSrcId + "_" + transType  + "_" + caIdNo;
		
		String message = msg1.replace("_", "");
		
		String transDataType = "UNKNOWN";
		String contentBody = transDataType + "_" + msg;
		
		contentBody = contentBody.replace(" ", "");
		
        String contentLen = ("" + contentBody.length());
        contentLen = paddingZero(contentLen, 4);

        DigestSig ds = m_certificateParser.getDigestSig();
        
        String signatureBody = "";
        try {
        	signatureBody = ds.enginePureSign_RSAwithSHA1_Base64(contentBody);
			
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		
        String signatureLen = ("" + signatureBody.length());
        signatureLen = paddingZero(signatureLen, 4);
        
        return message + contentLen + contentBody + signatureLen + signatureBody;
	}
	
	/////期貨改單
	public String GetFutureDeleteOrderSend(FOrderRes fOrderRes, String strReduceNum) {
		AccountData userData = this.getFuturesAccount();
		
		//投資人身分證
		String caIdNo = "";
		caIdNo = Profile.SUB_ID;
		caIdNo = padding1(caIdNo, 10);
		
        //資料內容
		String brokerId = userData.m_strCompany.trim();
		String ivacNo = userData.m_strActno.trim();
		brokerId = padding(brokerId, 7);
		
		//前面改單改量
		String transType = "C"; //C改量;D刪單
		String oriOrdNo = "";
		String oriOrdsNo = "";
		String oriWebId= "";
		String oriSrcId = "";
		
		oriOrdNo = fOrderRes.m_strOrdno;//委託書號
		oriOrdsNo = fOrderRes.m_strSeqno;
		oriWebId = padding(oriWebId, 3);
		oriSrcId = padding(oriSrcId, 1);
		
		String productType1 = fOrderRes.m_strLeg1mtype;//F:期貨O:選擇權
		String stockNo1 = "";
		
		//期貨商品轉換
		if(fOrderRes.m_strLeg1mtype.equals("F")){
			//1期貨
			String tmp = fOrderRes.m_strComno.trim().substring(2);//去掉前兩碼
			String tmp2 = (String) m_Mtycoon2ToMtycoon1.get(tmp);
			if ( tmp2 == null )
				tmp2 = tmp;
			stockNo1 = tmp2;
		}
		else
		{
			stockNo1 = fOrderRes.m_strComno.trim();
		}

		String stockYearMon1 = fOrderRes.m_strLeg1comym;
		String dioPrice1 = "";
		
		String callPut1 = "";//C(Call);P(Put)
		String buySellCode = fOrderRes.m_strLeg1ps;
		
		String productType2 = "";
		String stockNo2  = "";
		String stockYearMon2 = "";
		String dioPrice2 = "";
		String callPut2 = "";
		String buySellCode2 = "";
		
		// 選擇權/期貨 不使用組合策略，則此值填空白
		String dioStrategy = "";
		
		// Only "F" and "O" legs get their fields padded; any other leg type leaves them empty.
		if(productType1.equals("F")){
			//期貨
			productType1 = "F";
			dioPrice1 = "";
			callPut1 = "";//C(Call);P(Put)
			productType2 = "";
			stockNo2  = "";
			stockYearMon2 = "";
			dioPrice2 = "";
			callPut2= "";
			buySellCode2 = "";
			
			dioPrice1 = padding(dioPrice1, 5);
			callPut1 = padding(callPut1, 1);
			dioStrategy = padding(dioStrategy, 1);
			productType2 = padding(productType2, 1);
			stockYearMon1 = padding(stockYearMon1, 6);
			stockNo2 = padding(stockNo2, 10);
			stockYearMon2 = padding(stockYearMon2, 6);
			dioPrice2 = padding(dioPrice2, 5);
			callPut2 = padding(callPut2, 1);
			buySellCode2= padding(buySellCode2, 1);
		}
		else if(productType1.equals("O")){
			//選擇權
			productType1 = "O";
			String temp = fOrderRes.m_strLeg1stkprc.trim();
			
			//履約價取整數
			double db = Double.parseDouble(temp);
			int prc = (int)db;
			temp = "" + prc;
			
			dioPrice1 = temp;
			callPut1 = fOrderRes.m_strLeg1callput.trim();//C(Call);P(Put)
			
			dioPrice1 = padding2(dioPrice1, 5);
			dioStrategy = padding(dioStrategy, 1);
			callPut1 = padding(callPut1, 1);
			productType2 = padding(productType2, 1);
			stockYearMon1 = padding(stockYearMon1, 6);
			stockNo2 = padding(stockNo2, 10);
			stockYearMon2 = padding(stockYearMon2, 6);
			dioPrice2 = padding(dioPrice2, 5);
			callPut2 = padding(callPut2, 1);
			buySellCode2= padding(buySellCode2, 1);
		}
		
		stockNo1 = padding2(stockNo1, 10);
		stockNo2 = padding2(stockNo2, 10);
		
		// Reads the first-leg price from the reply; a market order still sends ten zeros.
		String priceStr = padding2(fOrderRes.m_strOrdprice1, 10);//如為市價則填入"0000000000"
		String priceKind = fOrderRes.m_strOrdtype;
		if(priceKind.equals("MKT")){
			//市價單
			priceStr = "0000000000";
		}
		
		String orderCond = "R";//R=ROD,I=IOC,F=FOK
		String strRes = fOrderRes.m_strEffknd;
		if(fOrderRes.m_strEffknd.equals("ROD")){
			strRes = "R";//R=ROD,I=IOC,F=FOK
		}else if(fOrderRes.m_strEffknd.equals("IOC")){
			strRes = "I";
		}else if(fOrderRes.m_strEffknd.equals("FOK")){
			strRes = "F";
		}
		
		orderCond = strRes;
		
		String qtyStr = strReduceNum;
		qtyStr = padding2(qtyStr, 4);	
		
		String orderClass = fOrderRes.m_strOpen;
		
		//簽章內容的商品代號只取前3碼
		String msg1 = brokerId + "_" + ivacNo + "_" + productType1 + "_" + stockNo1 + "_" + stockYearMon1 + "_" + 
		dioPrice1 + "_" + callPut1 + "_" + buySellCode + "_" + qtyStr + "_" + priceStr + "_" +
		priceKind + "_" + orderCond + "_" + orderClass + "_" + dioStrategy + "_" + productType2 + "_" + 
		stockNo2 + "_" + stockYearMon2 + "_" + dioPrice2 + "_" + callPut2 + "_" + buySellCode2 + "_" + 
		oriOrdNo + "_" + oriOrdsNo + "_" + oriWebId + "_" + oriSrcId + "_" + transType  + "_" + caIdNo;
		
		String msg = brokerId + "_" + ivacNo + "_" + productType1 + "_" + stockNo1.substring(0, 3) + "_" + stockYearMon1 + "_" + 
		dioPrice1 + "_" + callPut1 + "_" + buySellCode + "_" + qtyStr + "_" + priceStr + "_" +
		priceKind + "_" + orderCond + "_" + orderClass + "_" + dioStrategy + "_" + productType2 + "_" + 
		stockNo2 + "_" + stockYearMon2 + "_" + dioPrice2 + "_" + callPut2 + "_" + buySellCode2 + "_" + 
		oriOrdNo + "_" + oriOrdsNo + "_" + oriWebId + "_" + oriSrcId + "_" + transType  + "_" + caIdNo;
		
		String message = msg1.replace("_", "");
		
		String transDataType = "UNKNOWN";
		String contentBody = transDataType + "_" + msg;
		
		contentBody = contentBody.replace(" ", "");
		
        String contentLen = ("" + contentBody.length());
        contentLen = paddingZero(contentLen, 4);

        DigestSig ds = m_certificateParser.getDigestSig();
        
        String signatureBody = "";
        try {
        	signatureBody = ds.enginePureSign_RSAwithSHA1_Base64(contentBody);
			
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		
        String signatureLen = ("" + signatureBody.length());
        signatureLen = paddingZero(signatureLen, 4);
        
        return message + contentLen + contentBody + signatureLen + signatureBody;
	}
	
	/////期貨刪單
		public String GetFutureDeleteOrderSend(FOrderRes fOrderRes) {
			AccountData userData = this.getFuturesAccount();
			
			//投資人身分證
			String caIdNo = "";
			caIdNo = Profile.SUB_ID;
			caIdNo = padding1(caIdNo, 10);
			
	        //資料內容
			String brokerId = userData.m_strCompany.trim();
			String ivacNo = userData.m_strActno.trim();
			brokerId = padding(brokerId, 7);
			
			//前面改單改量
			String transType = "D"; //C改量;D刪單
			String oriOrdNo = "";
			String oriOrdsNo = "";
			String oriWebId= "";
			String oriSrcId = "";
			
			oriOrdNo = fOrderRes.m_strOrdno;//委託書號
			oriOrdsNo = fOrderRes.m_strSeqno;
			oriWebId = padding(oriWebId, 3);
			oriSrcId = padding(oriSrcId, 1);
			
			String productType1 = fOrderRes.m_strLeg1mtype;//F:期貨O:選擇權
			String stockNo1 = "";
			
			//期貨商品轉換
			if(fOrderRes.m_strLeg1mtype.equals("F")){
				//1期貨
				String tmp = fOrderRes.m_strComno.trim().substring(2);
				String tmp2 = (String) m_Mtycoon2ToMtycoon1.get(tmp);
				if ( tmp2 == null )
					tmp2 = tmp;
				stockNo1 = tmp2;
			}
			else
			{
				stockNo1 = fOrderRes.m_strComno.trim();
			}
			
			String stockYearMon1 = fOrderRes.m_strLeg1comym;
			String dioPrice1 = "";
			
			String callPut1 = "";//C(Call);P(Put)
			String buySellCode = fOrderRes.m_strLeg1ps;
			
			String productType2 = "";
			String stockNo2  = "";
			String stockYearMon2 = "";
			String dioPrice2 = "";
			String callPut2 = "";
			String buySellCode2 = "";
			
			// 選擇權/期貨 不使用組合策略，則此值填空白
			String dioStrategy = "";
			
			if(productType1.equals("F")){
				//期貨
				productType1 = "F";
				dioPrice1 = "";
				callPut1 = "";//C(Call);P(Put)
				productType2 = "";
				stockNo2  = "";
				stockYearMon2 = "";
				dioPrice2 = "";
				callPut2= "";
				buySellCode2 = "";
				
				dioPrice1 = padding(dioPrice1, 5);
				callPut1 = padding(callPut1, 1);
				dioStrategy = padding(dioStrategy, 1);
				productType2 = padding(productType2, 1);
				stockYearMon1 = padding(stockYearMon1, 6);
				stockNo2 = padding(stockNo2, 10);
				stockYearMon2 = padding(stockYearMon2, 6);
				dioPrice2 = padding(dioPrice2, 5);
				callPut2 = padding(callPut2, 1);
				buySellCode2= padding(buySellCode2, 1);
			}
			else if(productType1.equals("O")){
				//選擇權
				productType1 = "O";
				String temp = fOrderRes.m_strLeg1stkprc.trim();
				
				//履約價取整數
				double db = Double.parseDouble(temp);
				int prc = (int)db;
				temp = "" + prc;
				
				dioPrice1 = temp;
				callPut1 = fOrderRes.m_strLeg1callput.trim();//C(Call);P(Put)
				
				dioPrice1 = padding2(dioPrice1, 5);
				dioStrategy = padding(dioStrategy, 1);
				callPut1 = padding(callPut1, 1);
				productType2 = padding(productType2, 1);
				stockYearMon1 = padding(stockYearMon1, 6);
				stockNo2 = padding(stockNo2, 10);
				stockYearMon2 = padding(stockYearMon2, 6);
				dioPrice2 = padding(dioPrice2, 5);
				callPut2 = padding(callPut2, 1);
				buySellCode2= padding(buySellCode2, 1);
			}
			
			stockNo1 = padding2(stockNo1, 10);
			stockNo2 = padding2(stockNo2, 10);
			
			String priceStr = padding2(fOrderRes.m_strOrdprice1, 10);//如為市價則填入"0000000000"
			String priceKind = fOrderRes.m_strOrdtype;
			if(priceKind.equals("MKT")){
				//市價單
				priceStr = "0000000000";
			}
			
			String orderCond = "R";//R=ROD,I=IOC,F=FOK
			String strRes = fOrderRes.m_strEffknd;
			if(fOrderRes.m_strEffknd.equals("ROD")){
				strRes = "R";//R=ROD,I=IOC,F=FOK
			}else if(fOrderRes.m_strEffknd.equals("IOC")){
				strRes = "I";
			}else if(fOrderRes.m_strEffknd.equals("FOK")){
				strRes = "F";
			}
			
			orderCond = strRes;
			
			// Sends the full original quantity, right-padded to 4, instead of a reduce count.
			String qtyStr = fOrderRes.m_strOrdqty;
			qtyStr = padding2(qtyStr, 4);	
			
			String orderClass = fOrderRes.m_strOpen;
			
			//簽章內容的商品代號只取前3碼
			String msg1 = brokerId + "_" + ivacNo + "_" + productType1 + "_" + stockNo1 + "_" + stockYearMon1 + "_" + 
			dioPrice1 + "_" + callPut1 + "_" + buySellCode + "_" + qtyStr + "_" + priceStr + "_" +
			priceKind + "_" + orderCond + "_" + orderClass + "_" + dioStrategy + "_" + productType2 + "_" + 
			stockNo2 + "_" + stockYearMon2 + "_" + dioPrice2 + "_" + callPut2 + "_" + buySellCode2 + "_" + 
			oriOrdNo + "_" + oriOrdsNo + "_" + oriWebId + "_" + oriSrcId + "_" + transType  + "_" + caIdNo;
			
			String msg = brokerId + "_" + ivacNo + "_" + productType1 + "_" + stockNo1.substring(0, 3) + "_" + stockYearMon1 + "_" + 
			dioPrice1 + "_" + callPut1 + "_" + buySellCode + "_" + qtyStr + "_" + priceStr + "_" +
			priceKind + "_" + orderCond + "_" + orderClass + "_" + dioStrategy + "_" + productType2 + "_" + 
			stockNo2 + "_" + stockYearMon2 + "_" + dioPrice2 + "_" + callPut2 + "_" + buySellCode2 + "_" + 
			oriOrdNo + "_" + oriOrdsNo + "_" + oriWebId + "_" + oriSrcId + "_" + transType  + "_" + caIdNo;
			
			String message = msg1.replace("_", "");
			
			String transDataType = "UNKNOWN";
			String contentBody = transDataType + "_" + msg;
			
			contentBody = contentBody.replace(" ", "");
			
	        String contentLen = ("" + contentBody.length());
	        contentLen = paddingZero(contentLen, 4);

	        DigestSig ds = m_certificateParser.getDigestSig();
	        
	        String signatureBody = "";
	        try {
	        	signatureBody = ds.enginePureSign_RSAwithSHA1_Base64(contentBody);
				
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
			
	        String signatureLen = ("" + signatureBody.length());
	        signatureLen = paddingZero(signatureLen, 4);
	        
	        return message + contentLen + contentBody + signatureLen + signatureBody;
		}
	
	/**
	 * Left-pads with spaces and never cuts: ("12", 5) gives "   12", and a longer string comes
	 * back unchanged.
	 */
	public String padding(String text, int len){
		int i = 0;
		while(text.length()<len){
			text = " " + text;
			i = i+1;
		}
		return text;
	}
	/**
	 * Removes every dot, then right-pads with spaces: ("23.50", 6) gives "2350  ". Longer input is
	 * not cut.
	 */
	public String padding1(String text, int len){
		
		
		String s = text.replace(".", "");
		
		int i = 0;
		while(s.length()<len){
			s = s+" ";
			i = i+1;
		}
		return s;
	}
	/**
	 * Right-pads with spaces and keeps dots: ("12.5", 6) gives "12.5  ".
	 */
	public String padding2(String text, int len){
		int i = 0;
		while(text.length()<len){
			text = text+" ";
			i = i+1;
		}
		return text;
	}
	/**
	 * Removes every dot, then left-pads with zeros: ("12.5", 4) gives "0125", and ("2350", 6)
	 * gives "002350".
	 */
	public String paddingZero(String text, int len){
		
		String s = text.replace(".", "");
		
		
		int i = 0;
		while(s.length()<len){
			s = "0"+s;
			i = i+1;
		}
		return s;
		
	}
	
	/**
	 * Rounds half-up to 2 decimals through BigDecimal's exact value of the parsed float: "23.5"
	 * gives "23.50". A value whose float form lies just below a half step rounds down, so "1.005"
	 * gives "1.00". Text that does not parse is returned unchanged.
	 */
	public String getPoint2(String text){
		try{
			float ft = Float.parseFloat(text);
			BigDecimal bd = new BigDecimal(ft);
			text = bd.setScale(2, BigDecimal.ROUND_HALF_UP).toString();
		}
		catch(Exception e){
			System.out.println("getPoint2 Exception:"+text);
			e.printStackTrace();
		}
		return text;
	}
	
	/**
	 * Returns the mapped symbol when known; otherwise drops the first character, so "WXYZ" gives
	 * "XYZ". An empty symbol makes substring throw StringIndexOutOfBoundsException.
	 */
	public String getTransferSymbolToMtycoon(String strCommidityF1){
		String strMtycoonSym = (String)m_F1ToMtycoon.get(strCommidityF1);
		if(strMtycoonSym == null){
			strMtycoonSym = strCommidityF1.substring(1);
			return strMtycoonSym;
		}
		else
			return strMtycoonSym;  
	}
	
	@Override
	public CertificateData getCertificate() {
		return m_certificateParser.getCertificate();
	}

	// 憑證效期: 0 valid or none, 3 about to expire, 4 expired (the tab host's warning reads it)
	@Override
	public int getCertPeriod() {
		return m_certificateParser.getCertPeriod();
	}
	
	@Override
	public void FIOMoneyQueryListResReq(OnParseOKListener onParseOKListener){
		this.setOnParseOkListener(onParseOKListener);
		String brachCode = acFutureArray.get(this.m_iIndexFutures).m_strCompany.trim();
		if(brachCode.length()>4)
			brachCode = brachCode.substring(0, 4);
		
		// Sends the same account prefix and fixed fields as the other futures queries, with
		// nothing after them; the reply is stored under "FutureIOMoneyResReq".
		tradeService.sendCommand(TradeServiceCommands.FutureOptionIOMoneyQuery,  brachCode +
				acFutureArray.get(this.m_iIndexFutures).m_strActno.trim()+
				"0000"+
				"9999");
		
		Log.v(TAG, "出入金查詢 request");
	}

	@Override
	public void FClosePositionResReq(OnParseOKListener onParseOKListener) {
		this.setOnParseOkListener(onParseOKListener);
		String brachCode = acFutureArray.get(this.m_iIndexFutures).m_strCompany.trim();
		if(brachCode.length()>4)
			brachCode = brachCode.substring(0, 4);
		
		// Adds a literal field after the fixed ones; the reply is stored under
		// "FutureClosePositionResReq".
		tradeService.sendCommand(TradeServiceCommands.FutureOptionClosePositionQuery,  brachCode+
				acFutureArray.get(this.m_iIndexFutures).m_strActno.trim()+
				"0000"+
				"9999"+
				"007");
		
		Log.v(TAG, "出入金查詢 request");
		
	}

	@Override
	public void disConnectionServer() {
		// Runs the inherited teardown first, then closes the session, so later requests need a new
		// login. m_bwaitLoginServer is left as it was.
		super.disConnectionServer();
		if (tradeService != null) {
			tradeService.uninit();
			tradeService = null;
		}
		m_connect = false;
	}

	//masterlink用
	@Override
	public void resetWaitLoginServer() {
		// Must be called before a new login attempt. Otherwise waitLoginServer still returns true
		// from the previous reply, and a poller would read the old result.
		m_bwaitLoginServer = false;
	}
	
	
}
