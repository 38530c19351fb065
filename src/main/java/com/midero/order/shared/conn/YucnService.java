/*
 * Connects to a trading gateway through SF1GWCAPI, logs a user in, and sends stock and futures
 * orders, amendments, cancellations and queries as hand-built XML strings, each tagged with a
 * one-byte function code. A background receive thread reads raw replies, decodes them as Big5 and
 * passes them to onRecvResponse. That method reads the function code out of the reply and routes
 * it to a parser, the login holder, the certificate parser or the report listener. The gateway
 * client, the current OnParseOKListener and the login data are shared by the request side and the
 * receive thread. CheckMultiAcccount must succeed first, because it calls initialMob to create the
 * client and sends the login packet. Order packets also depend on the certificate parser to sign a
 * comma-separated plaintext of the order fields.
 */
package com.midero.order.shared.conn;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.midero.order.shared.com.activity.item.NotifyItem;
import com.midero.conn.HttpReceiveListener;
import com.midero.order.shared.decode.FClosePositionMobResParser;
import com.midero.order.shared.decode.FMarginSinoResParser;
import com.midero.order.shared.decode.FOrderResParser;
import com.midero.order.shared.decode.FPositionIndexResParser;
import com.midero.order.shared.decode.FPositionResParser;
import com.midero.order.shared.decode.FTransactionResParser;
import com.midero.order.shared.decode.LoginParserExMob;
import com.midero.order.shared.decode.OnParseOKListener;
import com.midero.order.shared.decode.SInventoryResParser;
import com.midero.order.shared.decode.SOrderResParser;
import com.midero.order.shared.decode.STransactionResParser;
import com.midero.order.shared.decode.certificate.CertificateParserListener;
import com.midero.order.shared.decode.certificate.TWParser;
import com.midero.order.shared.decode.decodeFix.OrderDecoderBase;
import com.midero.order.shared.decode.decodeFix.OrderDecoderEBrokerMob;
import com.midero.order.shared.decode.decodeFix.OrderDecoderPushFuturesMob;
import com.midero.order.shared.item.AccountData;
import com.midero.order.shared.item.FOrderRes;
import com.midero.order.shared.item.SOrderRes;
import com.midero.order.shared.item.itemFix.CertificateData;
import com.midero.order.shared.item.itemFix.EBrokerResult;
import com.midero.order.shared.item.itemFix.OrderItem_Futures;
import com.midero.order.shared.item.itemFix.OrderItem_Stock;
import com.midero.order.shared.item.itemFix.PushFuturesResult;
import com.midero.order.shared.owner.OwnerFactory;
import com.dorbeza.mobapi.SF1GWCAPI;
import com.dorbeza.mobapi.SMOBPacket;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Random;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

/**
 * Implements the OrderService contract for this gateway. The HTTP and push callbacks are empty
 * because replies arrive only through the receive thread.
 */
public class YucnService extends OrderService implements OrderConnetListener, CertificateParserListener, HttpReceiveListener{

	private static final String TAG = "YucnService";
    /**
     * Size in bytes of the receive buffer, and the largest length requested from each gwc_Recv
     * call (256 KiB).
     */
    private static final int MaxBufferSize = 262144;
	
	private static final String StockOrder_Report_GW_Type = "8";


	private static final String StockOrder_Real_Type = "1";
	private static final String StockOrder_Deal_Type = "2";
	private static final String StockOrder_Type = "1";
	
	private static final String StockQuery_TodayOrder_Type = "128";

	private static final String StockQuery_TodayTransaction_Type = "129";

	private static final String StockQuery_TodayInventory_Type = "133";

	private static final String StockQuery_TodayTransaction = "dstk_toddelrtn";
	private static final String StockQuery_TodayOrder = "dstk_todordrtn";
	private static final String StockQuery_TodayInventory = "dstk_invenrtn";

	private static final String CERT_Type = "45";
	
	private static final String FuturesOrderNewFunCode = "8";
	private static final String FuturesOrderChaFunCode = "16";
	private static final String FuturesOrderDelFunCode = "9";
	
	private static final String FuturesOrderReq = "48";
	private static final String FuturesTransactionReq = "49";
	private static final String FuturesPositionReq = "51";
	private static final String FuturesMarginReq = "50";
	private static final String FuturesPositionIndexReq = "67";
	/**
	 * Evaluates to "66", the same text as the function code read back from a close-position reply,
	 * so the two compare equal as strings.
	 */
	private static final String FuturesClosePositionReq = String.valueOf((byte)66);
	
	private static final String FOrderReportGateway = "5";
	private static final String FOrderReportReal = "6";
	private static final String FOrderReportDeal = "7";

	private static final String Futures_Order_Open_Auto  = ""; 

	private static final String Futures_Order_Open_NewPosition = "Y"; 
	private static final String Futures_Order_Open_ClosePosition = "N"; 
	private static final String Futures_Order_Open_DayTrade = "D"; 
	
	private static final String Futures_Order_DTrade_DayTrade = "Y"; 
	private static final String Futures_Order_DTrade_Nomal = "N"; 
	/**
	 * Set only after a successful login reply and cleared by DisConnectMob; LoginStatus reports
	 * it.
	 */
	public  boolean m_connect = false;
	public  volatile boolean m_bwaitLoginServer = false; // polled by the login screen's thread
	

	/**
	 * Null until initialMob succeeds and again after DisConnectMob. The receive thread compares
	 * against this field to detect that it has been replaced.
	 */
	public SF1GWCAPI 			  m_pF1GWCClient  = null;
	private hRecveThread 		  m_pRecvThread   = null;

	/**
	 * Chosen by CheckMultiAcccount from the first character of the account. It decides the
	 * logintype/ltype value sent in every packet, through getloginType.
	 */
	private boolean			      m_bIdentification   = true;
	
	/**
	 * Replaced by each query request method. Whichever listener was set last receives the parse
	 * result of the next query reply.
	 */
	public  OnParseOKListener 	  m_onParseOkListener = null;
	
	/**
	 * Supplies certificate status and data, and signs order plaintext in getPureSignXmlData.
	 */
	public TWParser 			  m_certificateParser;

	/**
	 * Holds the parsed login reply: login id, error code and the stock and futures account lists
	 * with their current selection.
	 */
	public LoginParserExMob 	  m_userLogins    = new LoginParserExMob();
	
	public OrderDecoderBase 	  m_stockDecoder;
	public OrderDecoderBase 	  m_futuresDecoder;


	/**
	 * Takes the certificate parser from the owner item and registers this service for its
	 * completion callback. It also builds one decoder for pushed stock reports and one for pushed
	 * futures reports.
	 */
	public YucnService(Context context){
		super();
		m_certificateParser = m_ownerItem.getTWCertParser(context);
		m_certificateParser.setCertificateParserListener(this);
		m_certificateParser.setIsYucn(true);

		m_stockDecoder   = new OrderDecoderEBrokerMob("3"); 
		m_futuresDecoder = new OrderDecoderPushFuturesMob();
	}	
	

	/**
	 * Tears down any existing client, derives a 12-character device id, and initialises a new
	 * gateway client with the owner's server and port. Returns true only when gwc_Initialize
	 * returns 0 and a receive thread has been started.
	 */
	public boolean initialMob(){
		boolean bReturnValue = false;
		String m_macAddr = null;
		String MACAdress = OwnerFactory.getInstance().getMacAdress();
		if (m_pF1GWCClient != null){
			DisConnectMob();
		}
		Log.i("abc", MACAdress);
		StringBuffer macChars = new StringBuffer("------------");
		
    	// For a MAC string longer than 16 characters, such as the 17-character colon-separated
    	// form, the pairs at offsets 0, 3, 6, 9, 12 and 15 are copied. This drops the separators
    	// and leaves 12 hex characters.
    	if (MACAdress.length() > 16){
    		for(int i=0; i <6; i++){
    			macChars.setCharAt(i*2, MACAdress.charAt(i*3));
    			macChars.setCharAt(i*2+1, MACAdress.charAt(i*3+1));
    		}
    		m_macAddr = macChars.toString();    		
    	} else {
    		// Without a usable MAC, getRandomNo's 10 digits plus "00" also give 12 characters.
    		m_macAddr = getRandomNo() + "00";
    	}
    	
		int iRet = -1;
		// The new client is assigned before the thread object is built, so the thread captures
		// this instance as its own client.
		m_pF1GWCClient = new SF1GWCAPI();
		iRet = m_pF1GWCClient.gwc_Initialize(m_ownerItem.getOrderServer(),  m_ownerItem.getMidServerPort(), "DORBEZA", 
				m_macAddr, true, true, canOrderStockEMER(),
				getIsNewServiceName());

		if(iRet == 0){			
			// Each successful initialisation starts a fresh receive thread. That thread exits by
			// itself once m_pF1GWCClient becomes null or is replaced.
			m_pRecvThread = null;
			if(m_pRecvThread == null){
				m_pRecvThread = new hRecveThread();
				m_pRecvThread.start();
				bReturnValue = true;
			}
		}
		return bReturnValue;
	}


	/**
	 * Deinitialises and drops the client, then interrupts the receive thread and clears the
	 * connected flag. Dropping the client first lets the thread's loop see the change and exit.
	 */
	public void DisConnectMob(){
		if(m_pF1GWCClient != null) {
			m_pF1GWCClient.gwc_Deinitialize();
		}
		m_pF1GWCClient = null;

		if(m_pRecvThread != null){
			m_pRecvThread.interrupt();				
		}			
		m_pRecvThread = null;
		m_connect = false;
	}
	


    /**
     * Returns -1 without sending when there is no client; otherwise it returns gwc_Send's result.
     */
    public int SendDataToMob(String strData, byte byFunctionCode){
    	int iReturn = -1;
        if(m_pF1GWCClient != null){

        	// Encodes with the platform default charset, while incoming data is decoded as Big5 by
        	// the receive thread.
        	byte[] byData = strData.getBytes();
        	iReturn = m_pF1GWCClient.gwc_Send(byData, byData.length, byFunctionCode);
        }
    	return iReturn;
    }
	
	/**
	 * Returns an empty string when no client exists, so every sip, clientip or ip tag built before
	 * initialisation is empty.
	 */
	private String getLocalIpAddress(){
		String strLocalIP = "";
		if ( m_pF1GWCClient != null ){
			strLocalIP = m_pF1GWCClient.gwc_getLocalAddress();
		}
		return strLocalIP; 
	}

	/**
	 * Left-pads accounts of 1 to 6 characters with zeros to 7, e.g. "12345" becomes "0012345".
	 * Empty strings and strings of 7 or more characters are returned unchanged.
	 */
	@Override
	public String PreFormatAccount(String strAccount) {
		
		if (strAccount.length() > 0 && strAccount.length() < 7)
		{
			int ilength = strAccount.length();
			for (int i = ilength; i < 7; i++)
			{
				strAccount = "0" + strAccount;
			}
			return strAccount;
		}
		return strAccount;		
	}
	
	/**
	 * Gives callers access to the base class formatting that this class overrides.
	 */
	public String PreFormatAccount_Base(String strAccount) {
		return super.PreFormatAccount(strAccount);		
	}	



	/**
	 * Accepts account lengths of exactly 7 or 10 with a non-empty password; for example, an
	 * 8-character account is rejected.
	 */
	@Override
	public boolean CheckAccountFormat(String strAccount, String strPassword) {
		
		return (10 == strAccount.length() && strPassword.length() > 0) ||
				(7  == strAccount.length() && strPassword.length() > 0);	
	}
	

	public boolean CheckAccountFormat_Base(String strAccount, String strPassword)
	{		
		return super.CheckAccountFormat(strAccount, strPassword);	
	}
		

	/**
	 * Starts a login. An account whose first character is an ASCII letter is sent as is with
	 * identification login. Otherwise it must parse as an int and is zero-padded to 7 digits, e.g.
	 * "123" becomes "0000123". If the connection comes up, the login packet is sent with function
	 * code 38. The reply is handled later on the receive thread.
	 */
	@Override
	public boolean CheckMultiAcccount(String strAccount, String strPassword) {
		
		// An empty account makes substring throw, and a non-letter account that is not an int
		// makes parseInt throw.
		String letters = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";
		if (letters.contains(strAccount.substring(0, 1)) == true) {
			m_bIdentification = true;
		}else{
			m_bIdentification = false;
			int iCount = Integer.parseInt(strAccount);
			strAccount = String.format("%07d", iCount);
		}
			
		// initialMob replaces any earlier connection, so each login attempt starts from a fresh
		// client and receive thread.
		boolean blResult = initialMob();
		if (blResult)
			SendDataToMob(getLoginPacket(strAccount, strPassword), (byte)38);
		
		return blResult;
	}

	
	public void disConnectionServer()
	{
		super.disConnectionServer();
		DisConnectMob();
	}

	/**
	 * Returns "0" for identification login and "1" otherwise. The value goes into the login, order
	 * and password packets.
	 */
	public String getloginType(){
		String loginType = "1";
		if (m_bIdentification == true) {
			loginType = "0";
		}
		return loginType;
	}


	@Override
	public boolean LoginStatus() {		
		return m_connect;
	}


	/**
	 * Becomes true once any login reply has been processed, whether it succeeded or failed.
	 * Callers use LoginStatus and getLoginErrorStatus to tell which.
	 */
	@Override
	public boolean waitLoginServer() {		
		return m_bwaitLoginServer;
	}


	@Override
	public void resetWaitLoginServer() {
		m_bwaitLoginServer = false;
	}

	
	/**
	 * All traffic arrives through the gateway receive thread, so these HTTP and push callbacks do
	 * nothing in this service.
	 */
	// HttpReceive reports a failed request here; the service waits for its reply as before.
	public void onRequestFailed() {}

	@Override
	public void onReceiveResponseData(String strResponseData, int iReqType) {}

	
	@Override
	public byte[] onSendKeepAliveMessage(){return null;}
	
	
	@Override
	public byte[] onSendLoginServerMessage(){return null;}
	
	
	@Override
	public void onReConnectPushServer(){}

	
	@Override
	public void onFailConnectPushServer(String strErrMsg){}

	
	@Override
	public void onReceivePushReplyMessage(String strReplyMsg){}


	@Override
	public void onReceiveUserLoginMessage(){}


	@Override
	public String getLoginId() {
		return m_userLogins.getLoginId();
	}


	/**
	 * When the parser has no error text but the error code is "6003", a fixed user-facing message
	 * is returned instead of null.
	 */
	@Override
	public String getLoginErrorStatus() {
		if (m_userLogins.getErrorString()==null && m_userLogins.getErrorCode()!=null && m_userLogins.getErrorCode().equals("6003"))
		{
			return "第一次登入系統，須更改密碼。請由WEB或AP版本更新密碼，再行登入，謝謝!";			
		}
		return m_userLogins.getErrorString();	
	}


	/**
	 * The account selection setters and getters delegate to the login holder, which owns the
	 * account lists filled from the login reply.
	 */
	@Override
	public void setStockAccount(int iIndex) {
		m_userLogins.setStockAccount(iIndex);
		
	}


	@Override
	public void setFuturesAccount(int iIndex) {
		m_userLogins.setFuturesAccount(iIndex);
		
	}

	
	@Override
	public void nextStockAccount() {		
		m_userLogins.nextStockAccount();
	}


	@Override
	public void nextFuturesAccount() {		
		m_userLogins.nextFuturesAccount();
	}


	@Override
	public ArrayList<AccountData> getStockAccounts() {		
		return m_userLogins.getStockAccounts();
	}


	@Override
	public ArrayList<AccountData> getFuturesAccounts() {		
		return m_userLogins.getFuturesAccounts();
	}


	@Override
	public AccountData getStockAccount() {		
		return m_userLogins.getStockAccount();
	}


	@Override
	public AccountData getFuturesAccount() {		
		return m_userLogins.getFuturesAccount();
	}


	@Override
	public int getCertStatus() {		
		return m_certificateParser.getCertStatus();
	}


	/**
	 * Called by the certificate parser when it finishes. It posts a certificate message to the
	 * order message listener.
	 */
	public void CertificateParserExCompleted() {
		Log.e(TAG,"CertificateParserExCompleted");
		m_orderMessageListener.addOrderMessageInfo(new OrderMessageInfo(OrderMessageInfo.ORDER_MSG_INFO_CERT, null));
		
	}


	/**
	 * Uses the id of the selected stock account, or the futures account when no stock account is
	 * selected. When that id equals the owner's configured value, the parser is told that signing
	 * is not needed.
	 */
	@Override
	public void loadCertificate(SharedPreferences sharedPreferences,
			String strUserFilePath) {
		
		String strAccount = "";
		if (getStockAccount() != null) {
			strAccount = getStockAccount().m_strIdno;
		} else {
			strAccount = getFuturesAccount().m_strIdno;
		}
		m_certificateParser.loadCertificateYucn(sharedPreferences, strUserFilePath);
		if ( m_ownerItem.getMayAbbreviateCertificate().equals(strAccount) )
			m_certificateParser.setNeedNotSignature(true);
	}


	@Override
	public boolean checkCertificate(String strPassword, String strUserFilePath) {	
		return m_certificateParser.checkPassword(strPassword, strUserFilePath);
	}


	@Override
	public String getCertificatePID() {
		return m_certificateParser.getCertificatePID();
	}


	@Override
	public int getCertPeriod() {
		return m_certificateParser.getCertPeriod();
	}


	@Override
	public CertificateData getCertificate() {
		return m_certificateParser.getCertificate();
	}


	/**
	 * Each query method stores its listener first and then sends. The reply's branch in
	 * onRecvResponse reports to whichever listener is stored when the reply arrives.
	 */
	@Override
	public void StockOrderResReq(OnParseOKListener onParseOKListener) {
		setOnParseOkListener(onParseOKListener);			
		Log.d(TAG, "證券委託回報 request");
		
		// As an unsigned byte, -128 is 128, the same number as the function code "128" in the XML;
		// likewise -127 is 129 and -123 is 133 below.
		SendDataToMob(getStkOrdPacket(StockQuery_TodayOrder_Type, StockQuery_TodayOrder), (byte)-128);
	}


	@Override
	public void StockTransactionResReq(OnParseOKListener onParseOKListener) {
		setOnParseOkListener(onParseOKListener);		
		Log.d(TAG, "證券成交回報 request");
		
		SendDataToMob(getStkOrdPacket(StockQuery_TodayTransaction_Type, StockQuery_TodayTransaction), (byte)-127);
	}


	@Override
	public void StockInventoryResReq(OnParseOKListener onParseOKListener) {
		setOnParseOkListener(onParseOKListener);		
		Log.d(TAG, "證券庫存查詢 request");
		
		SendDataToMob(getStkOrdPacket(StockQuery_TodayInventory_Type, StockQuery_TodayInventory), (byte)-123);
	}
	

	/**
	 * Builds and signs a new stock order. Comkind "S" is sent with function code -1 (0xFF
	 * unsigned), and any other comkind with 1.
	 */
	@Override
	public void StockOrder(OrderItem_Stock item) {		
		Log.d(TAG, "證券下單 request");		
		String strSend = GetStockOrderSend(item);
		if (item.m_strComkind.equals("S"))
			SendDataToMob(strSend, (byte)-1);
		else 
			SendDataToMob(strSend, (byte)1);
	}


	@Override
	public void StockChangeOrder(SOrderRes sOrderRes, String strReduceNum) {
		Log.d(TAG, "證券改單 request");
		
       	String strSend = GetStockChangeOrderSend(sOrderRes, strReduceNum,
       					"C");
       	SendDataToMob(strSend, (byte)1);
	}


	/**
	 * The quantity to cancel is oqty minus qty minus cqty, e.g. 10 - 3 - 2 gives "5". It is sent
	 * with order type "D"; non-numeric fields throw NumberFormatException.
	 */
	@Override
	public void StockDeleteOrder(SOrderRes sOrderRes) {
		Log.d(TAG, "證券刪單 request");
		
		String strReduceNum = sOrderRes.m_strOqty;
		strReduceNum = "" + (Integer.parseInt(strReduceNum) - Integer.parseInt(sOrderRes.m_strQty) - Integer.parseInt(sOrderRes.m_strCqty));
		
		String strSend = GetStockChangeOrderSend(sOrderRes, strReduceNum,
						"D");

		SendDataToMob(strSend, (byte)1);		
	}
	


	/**
	 * The futures queries reuse the reply function code as the send function code; for example,
	 * the order query sends "48" in the XML and byte 48.
	 */
	@Override
	public void FuturesOrderResReq(OnParseOKListener onParseOKListener) {
		setOnParseOkListener(onParseOKListener);
		
		Log.d(TAG,"期權委託回報 request");
		SendDataToMob(getFutureOrdPacket(FuturesOrderReq), (byte)48);
	}


	@Override
	public void FuturesTransactionResReq(OnParseOKListener onParseOKListener) {		
		setOnParseOkListener(onParseOKListener);
		
		Log.d(TAG,"期權成交回報 request");
		SendDataToMob(getFutureOrdPacket(FuturesTransactionReq), (byte)49);		
	}


	@Override
	public void FuturesPositionResReq(OnParseOKListener onParseOKListener) {		
		setOnParseOkListener(onParseOKListener);
		
		Log.d(TAG,"期權未平倉查詢 request");
		SendDataToMob(getFuturePositionPacket(FuturesPositionReq), (byte)51);		
	}

	@Override
	public void FuturesPositionIndexResReq(OnParseOKListener onParseOKListener) {
		setOnParseOkListener(onParseOKListener);
		
		Log.d(TAG,"期權部位查詢 request");
		SendDataToMob(getFuturePositionIndexPacket(FuturesPositionIndexReq), (byte)67);
		
	}

	@Override
	public void FuturesMarginResReq(OnParseOKListener onParseOKListener) {		
		setOnParseOkListener(onParseOKListener);
		
		Log.d(TAG,"期權保證金查詢 request");
		SendDataToMob(getFutureMarginPacket(FuturesMarginReq), (byte)50);		
	}

	/**
	 * The start and end dates are passed into the sdate and edate tags unchanged.
	 */
	@Override
	public void FClosePositionResReq(OnParseOKListener onParseOKListener, String strStartDate, String strEndDate) {
		setOnParseOkListener(onParseOKListener);

		Log.d(TAG,"期權平倉損益查詢 request ["+strStartDate+"]~["+strEndDate+"]");
		SendDataToMob(getFutureClosePositionPacket(FuturesClosePositionReq, strStartDate, strEndDate), (byte)66);
	}

	
	@Override
	public void FuturesOrder(OrderItem_Futures item) {
		Log.d(TAG,"期貨下單 request");
		String strSend = GetFuturesOrderSend(item);

		SendDataToMob(strSend, (byte)8);
	}


	/**
	 * Amends the quantity with function code 16. If the reduction equals the remaining quantity,
	 * the packet's cmd becomes 1, the same as a cancellation.
	 */
	@Override
	public void FuturesChangeOrder(FOrderRes fOrderRes, String strReduceNum) {
		Log.d(TAG,"期貨改量 request");
		String strSend = GetFutureChangeDeleteOrderSend(fOrderRes, strReduceNum, 
							FuturesOrderChaFunCode);
		SendDataToMob(strSend, (byte)16);
	}


	/**
	 * Cancels by reducing the full remaining quantity, which makes cmd 1 in both the XML and the
	 * signed plaintext, and sends function code 9.
	 */
	@Override
	public void FuturesDeleteOrder(FOrderRes fOrderRes) {
		Log.d(TAG,"期貨刪單 request");
		String strSend = GetFutureChangeDeleteOrderSend(fOrderRes, fOrderRes.m_strRemqty, 
							FuturesOrderDelFunCode);
		SendDataToMob(strSend, (byte)9);		
	}
	

	public void setOnParseOkListener(OnParseOKListener onParseOkListener) {
		
		m_onParseOkListener = onParseOkListener;
	}

	
	/**
	 * Runs on the receive thread. It reads the function code from either an fcode or a
	 * functioncode element and dispatches on it. Query branches parse the reply, store the result
	 * with setQueryData under a fixed key, and tell the stored listener whether anything was
	 * found. Report branches decode pushed updates and forward them as notifications.
	 */
	public void onRecvResponse(String strXMLData) throws ParserConfigurationException, SAXException, IOException{
		String szFunCode = "";
		int iStartPos = 0;
		int iEndPos = 0;
		if( strXMLData.contains("<fcode>") ){
			// 7 and 14 are the lengths of "<fcode>" and "<functioncode>", so the substring starts
			// right after the opening tag.
			iStartPos = strXMLData.indexOf("<fcode>") + 7;
			iEndPos = strXMLData.indexOf("</fcode>");
		} else if( strXMLData.contains("<functioncode>") ){
			iStartPos = strXMLData.indexOf("<functioncode>") + 14;
			iEndPos = strXMLData.indexOf("</functioncode>");
		}
		
		// When neither tag is present, both positions stay 0, the code is empty, and the reply
		// falls through to the undefined-reply branch.
		szFunCode = strXMLData.substring(iStartPos, iEndPos).trim();
            
        // Login reply: the login holder parses it first, so LoginStatus, getLoginId and the
        // account lists reflect this reply before the connected flag is changed.
        if (szFunCode.equals(Byte.toString((byte) 38)) )  {//登入
        	m_userLogins.LoginXmlParser(strXMLData);
        	if(m_userLogins.LoginStatus())	{	
        		m_connect = true;
        		String loginId = m_userLogins.getLoginId();
        		Log.d(TAG, "ID = " + loginId);
        		// The login id is handed to the gateway client only after a successful login.
        		m_pF1GWCClient.gwc_SetCAUPLOADInfo(loginId);
        	}else
        	{
        		// A failed login drops the connection and posts a relogin message, but the wait
        		// flag below is still raised.
        		DisConnectMob();
        		if (m_orderMessageListener != null)
            		m_orderMessageListener.addOrderMessageInfo(new OrderMessageInfo(OrderMessageInfo.ORDER_MSG_RELOGIN, new NotifyItem()));
        	}
        	// Raised for success and failure alike, so a thread polling waitLoginServer stops
        	// waiting either way.
        	m_bwaitLoginServer = true;
        }else if(szFunCode.equals(Byte.toString((byte)39)) )  {// [修改密碼]回報
			Log.d(TAG, "修改密碼 Response");
			
		}else if(szFunCode.equals(StockQuery_TodayOrder_Type)){// 證券委託回報
        	Log.d(TAG, "證券委託回報 Response");
        	
        	SOrderResParser sOrderResParser = new SOrderResParser(strXMLData, "3"); //明細第二個參數定為3
        	setQueryData(sOrderResParser.result(), "OrderResReq");
        	// Assumes a query request set m_onParseOkListener beforehand; the listener receives
        	// true only when the parsed list is non-empty.
        	m_onParseOkListener.onReqResParseOk(!sOrderResParser.result().isEmpty());
        	
        }else if(szFunCode.equals(StockQuery_TodayTransaction_Type)){// 證券成交回報
			Log.d(TAG, "證券成交回報 Response");
			
			STransactionResParser sTransactionResParser = new STransactionResParser(strXMLData, "3");
			setQueryData(sTransactionResParser.result(), "TransactionResReq");
			m_onParseOkListener.onReqResParseOk(!sTransactionResParser.result().isEmpty());
			
		} else if (szFunCode.equals(StockQuery_TodayInventory_Type)){ //證券庫存查詢 Response
			Log.d(TAG, "證券庫存查詢 Response");
			Log.d(TAG, strXMLData);
			
			SInventoryResParser sInventoryParser = new SInventoryResParser(strXMLData,"3");
			setQueryData(sInventoryParser.result(), "InventoryResReq");
			m_onParseOkListener.onReqResParseOk(!sInventoryParser.result().isEmpty());
			
		} else if (szFunCode.equals(CERT_Type)) { //憑證下載
			Log.d(TAG, "憑證下載");
			m_certificateParser.certificateXmlParser(strXMLData);
			
		} else if (szFunCode.equals("1") || szFunCode.equals("2") || szFunCode.equals("8")){	//證券下單回報 or 證券即時回報 
			Log.d(TAG, "證券下單回報");
			
			procStockMessageWithData(strXMLData);

		} else if (szFunCode.equals(FuturesOrderReq)) { //期貨委託回報 Response
			Log.d(TAG, "期貨委託回報 Response");
			Log.d(TAG, strXMLData);
			
			FOrderResParser fOrderResParser = new FOrderResParser(strXMLData, "3");
			setQueryData(fOrderResParser.result(), "FOrderResReq");
			m_onParseOkListener.onReqResParseOk(!fOrderResParser.result().isEmpty());

		} else if (szFunCode.equals(FuturesTransactionReq)) { //期貨成交回報 Response
			Log.d(TAG, "期貨成交回報 Response");
			
			FTransactionResParser fTransactionResParser = new FTransactionResParser(strXMLData);
			setQueryData(fTransactionResParser.result(),"FTransactionResReq");		
    		m_onParseOkListener.onReqResParseOk(!fTransactionResParser.result().isEmpty());

		} else if (szFunCode.equals(FuturesClosePositionReq)) { //期貨平倉損益查詢 Response
			Log.d(TAG, "期權平倉損益查詢 Response");
			Log.d(TAG, strXMLData);
			
			// Unlike the other queries, success is the parser's own bIsOK flag rather than a
			// non-empty result list.
			FClosePositionMobResParser resParser = new FClosePositionMobResParser();
			resParser.decodeString(strXMLData);			
			setQueryData(resParser.getResult(), "FutureClosePositionMobResReq");
			m_onParseOkListener.onReqResParseOk(resParser.bIsOK());
			
		} else if (szFunCode.equals(FuturesPositionReq)) { //期貨未平倉 Response
			Log.d(TAG, "期貨未平倉 Response");
			
			FPositionResParser fPositionResParser = new FPositionResParser(strXMLData);
			setQueryData(fPositionResParser.result(), "PositionResReq");
			m_onParseOkListener.onReqResParseOk(!fPositionResParser.result().isEmpty());
		} else if (szFunCode.equals(FuturesPositionIndexReq)) { //期貨部位 Response
			Log.d(TAG, "期貨部位 Response");
			
			FPositionIndexResParser fPositionResParser = new FPositionIndexResParser(strXMLData);
			setQueryData(fPositionResParser.result(), "PositionIndexResReq");
			m_onParseOkListener.onReqResParseOk(!fPositionResParser.result().isEmpty());
			
		} else if (szFunCode.equals(FuturesMarginReq)) { //期貨保證金 Response
			Log.d(TAG, "期貨保證金 Response");
			
			procFutureMarginWithData(strXMLData);

		} else if (szFunCode.equals(FOrderReportGateway) ||
					szFunCode.equals(FOrderReportReal) ||
					szFunCode.equals(FOrderReportDeal) ){			//期貨下單回報, 期貨即時回報, 期貨成交回報
			// Codes 5, 6 and 7 are pushed futures reports, decoded and forwarded as notifications
			// rather than query results.
			Log.d(TAG, "期貨下單回報 Response");
			Log.d(TAG, strXMLData);		
			
			procFutureMessageWithData(strXMLData);
		
		} else {
			// Undefined codes are only logged; no listener is called.
			Log.d(TAG, "收到未定義 Response");
			Log.d(TAG, strXMLData);
		}
	}
	
	/**
	 * Parses the margin reply and reports success when the parsed list is non-empty.
	 */
	public void procFutureMarginWithData(String strResponseData) {
		FMarginSinoResParser fMarginSinoResParser = new FMarginSinoResParser(strResponseData, "3");
		setQueryData(fMarginSinoResParser.result(), "MarginResReq");
		m_onParseOkListener.onReqResParseOk(!fMarginSinoResParser.result().isEmpty());
	}

	/**
	 * The futures decoder is reused between reports, and its result is read right after decoding
	 * and cast to the futures result type.
	 */
	private void procFutureMessageWithData(String strResponseData) {
		m_futuresDecoder.decodeString(strResponseData);	
		sendReportMessage(new NotifyItem((PushFuturesResult)m_futuresDecoder.getResult(), "3"));
	}
	
	/**
	 * Same as the futures path but with the stock decoder and its result type.
	 */
	private void procStockMessageWithData(String strResponseData) {
		m_stockDecoder.decodeString(strResponseData);
		sendReportMessage(new NotifyItem((EBrokerResult)m_stockDecoder.getResult(), "3"));
	}
	
	/**
	 * Wraps the notification in an info-type order message. This needs m_orderMessageListener to
	 * be set.
	 */
	public void sendReportMessage(NotifyItem obj)
    {
		Log.d(TAG, "sendReportMessage");
        m_orderMessageListener.addOrderMessageInfo(new OrderMessageInfo(OrderMessageInfo.ORDER_MSG_INFO_NOTIFY, obj));
    }
	
	/**
	 * Login packet: a header with fcode 38 and the local IP, and a body with id, password and
	 * login type, all wrapped in root.
	 */
	public String getLoginPacket(String strAccount, String strPassword){
		String fcodeTag = packXMLTag("fcode", Byte.toString((byte)38));
		String sipTag   = packXMLTag("sip", getLocalIpAddress());
        StringBuilder strLoginbody=new StringBuilder();

		strLoginbody.append(packXMLTag("idno", strAccount));
		strLoginbody.append(packXMLTag("password", strPassword));		
		strLoginbody.append(packXMLTag("logintype", getloginType()));		

        String strXMLData = packXMLTag("request_header", fcodeTag+sipTag)+
        					packXMLTag("request_body", strLoginbody.toString());
        strXMLData = packXMLTag("root", strXMLData);
        
        return strXMLData;
	}
	
	/**
	 * Query packet for stock. The header names the function code and xmltype plus company, branch,
	 * account and local IP taken from the selected stock account, which must not be null.
	 */
	public String getStkOrdPacket(String strFCode, String strType){
		 AccountData userData = getStockAccount();	
		
        StringBuilder strStkOrd=new StringBuilder();
 
        // <request_header>
		String fcodeTag = packXMLTag("functioncode", strFCode);
		String bhnoTag = packXMLTag("xmltype", strType);
		String companyTag = packXMLTag("comp", m_ownerItem.getCompanyKey());
		String bhnoTag2 = packXMLTag("bhno", userData.m_strCompany);
		String cseq = packXMLTag("cseq", userData.m_strActno);
		
		String sid = packXMLTag("sid", "i");
		String sipTag   = packXMLTag("sip", getLocalIpAddress());
		
		strStkOrd.append(fcodeTag);
		strStkOrd.append(bhnoTag);
		strStkOrd.append(companyTag);
		strStkOrd.append(bhnoTag2);
		strStkOrd.append(cseq);
		strStkOrd.append(sid);
		strStkOrd.append(sipTag);
		
		// <request_body>
        StringBuilder strLoginbody=new StringBuilder();
        // Only the today-order query sends type "1"; the transaction and inventory queries send
        // "0".
        if (strFCode.equals(StockQuery_TodayOrder_Type))
        {
        	strLoginbody.append(packXMLTag("type", "1"));
        }
        else
        {
        	strLoginbody.append(packXMLTag("type", "0"));        
        }

        String strXMLData = packXMLTag("request_header", strStkOrd.toString())+
        					packXMLTag("request_body", strLoginbody.toString());
        strXMLData = packXMLTag("root", strXMLData);
        
        return strXMLData;
		
	}	

	/**
	 * Builds an amend or cancel packet for an existing stock order. It carries the order's own
	 * branch, type, price and sequence fields, the quantity given, and the otype passed in ("C" or
	 * "D").
	 */
	public String GetStockChangeOrderSend(SOrderRes sOrderRes, String strReduceNum,
			String strOrderType) {
		AccountData userData = getStockAccount();
		
		// Comma-separated key=value plaintext handed to the certificate parser for signing; it
		// carries the same values as the XML fields below.
		String signData="";
		signData+=addTag("bhno", sOrderRes.m_strBhno);         
		signData+=",";
		signData+=addTag("idno", userData.m_strIdno);           
		signData+=",";
		signData+=addTag("cseq", userData.m_strActno);      
		signData+=",";
		signData+=addTag("sales", userData.m_strAeno);       
		signData+=",";
		signData+=addTag("otype", strOrderType);
		signData+=",";
		signData+=addTag("ttype", sOrderRes.m_strTtype);       //type_TT
		signData+=",";
		signData+=addTag("etype", sOrderRes.m_strEtype);     	//type_ET
		signData+=",";
		signData+=addTag("stock", sOrderRes.m_strStock); 		//SymbolID
		signData+=",";
		signData+=addTag("tqty", strReduceNum);         
		signData+=",";
		signData+=addTag("price", sOrderRes.m_strPrice);     	//Price
		signData+=",";
		signData+=addTag("bs", sOrderRes.m_strBstype);          //buy_sell
		signData+=",";
		signData+=addTag("pcond", sOrderRes.m_strPcond);     	//tc
		
		
		
        StringBuilder ordstockNode=new StringBuilder();
        getNowDate();
        getNowTime();
        ordstockNode.append(packXMLTag("bhno", sOrderRes.m_strBhno));         
        ordstockNode.append(packXMLTag("idno", userData.m_strIdno));   
        ordstockNode.append(packXMLTag("cseq", userData.m_strActno));        
        ordstockNode.append(packXMLTag("sales", userData.m_strAeno));        
        ordstockNode.append(packXMLTag("currency", "NTD"));       
        ordstockNode.append(packXMLTag("otype", strOrderType));
        ordstockNode.append(packXMLTag("ttype", sOrderRes.m_strTtype));
        ordstockNode.append(packXMLTag("etype", sOrderRes.m_strEtype));
        ordstockNode.append(packXMLTag("stock", sOrderRes.m_strStock));  // 商品代號
        ordstockNode.append(packXMLTag("tqty", strReduceNum));
        ordstockNode.append(packXMLTag("price", sOrderRes.m_strPrice));
        ordstockNode.append(packXMLTag("bs", sOrderRes.m_strBstype));         
        ordstockNode.append(packXMLTag("pcond", sOrderRes.m_strPcond));
        ordstockNode.append(packXMLTag("netseq", sOrderRes.m_strNetseq));   
        ordstockNode.append(packXMLTag("dseq", sOrderRes.m_strDseq));        
        ordstockNode.append(packXMLTag("tdate", sOrderRes.m_strTdate));        
        ordstockNode.append(packXMLTag("ttime", sOrderRes.m_strTtime));        
		// Appends the certificate number, id, plaintext and signature tags inside the stockorder
		// element.
		ordstockNode.append(getPureSignXmlData(signData));

        String strOrdstock = packXMLTag("stockorder", ordstockNode.toString());	

		
        
		
		
		// <fcode>[連線功能]</fcode>
		String fcodeTag = packXMLTag("fcode", StockOrder_Type);
		// Header fields follow the order element's construction but are placed before it in the
		// root, using fcode "1" and login type.
		String tag = packXMLTag("ltype", getloginType());
		String orginTag = packXMLTag("orign", m_ownerItem.getStockOrigin());        
		String verTag = packXMLTag("version", "DSORDER");
		String clintIPtag = packXMLTag("clientip", getLocalIpAddress());
		String ischase = packXMLTag("ischaseorder", "N");	
		String subNode = fcodeTag + 
						 tag + 
						 orginTag + 
						 verTag + 
						 clintIPtag +
						 ischase; 
		
		return packXMLTag("root", subNode+strOrdstock);
	}
	
	/**
	 * Builds a new stock order with otype "I". The branch and account come from the selected stock
	 * account, and the item supplies symbol, quantity, price and side.
	 */
	public String GetStockOrderSend(OrderItem_Stock item) {
		AccountData userData = getStockAccount();
		
		// The signed plaintext uses getPcond's mapping for pcond even when comkind is "S", while
		// the XML below sends "0" for "S".
		String signData="";
		signData+=addTag("idno", userData.m_strIdno);                  
		signData+=",";
		signData+=addTag("cseq", userData.m_strActno);               
		signData+=",";
		signData+=addTag("sales", userData.m_strAeno);				   
		signData+=",";
		signData+=addTag("otype", "I");
		signData+=",";
		signData+=addTag("ttype", item.m_strTypeTT);       			//type_TT
		signData+=",";
		signData+=addTag("etype", item.m_strTypeET);           		//type_ET
		signData+=",";
		signData+=addTag("stock", item.m_strSymbolId); 				//SymbolID
		signData+=",";
		signData+=addTag("tqty", item.m_strVolume);
		signData+=",";
		signData+=addTag("price", item.m_strPrice);    				//price
		signData+=",";
		signData+=addTag("bs", item.m_strTypeB);                    //type_B
		signData+=",";
		signData+=addTag("pcond", getPcond(item.m_strPCond));       //PC
		signData+=",";
		signData+=addTag("comkind", item.m_strComkind);				//comkind
		signData+=",";
		signData+=addTag("recmdbroker", item.m_strReCmdBroker);				//recmdbroker
		signData+=",";
		signData+=addTag("setl_mthd", item.m_strSetl_mthd);				//setl_mthd
		
		
        StringBuilder ordstockNode=new StringBuilder();
        getNowDate();
        getNowTime();
        ordstockNode.append(packXMLTag("bhno", userData.m_strCompany));
        ordstockNode.append(packXMLTag("idno", userData.m_strIdno));            
        ordstockNode.append(packXMLTag("cseq", userData.m_strActno));
        ordstockNode.append(packXMLTag("sales", userData.m_strAeno));         	
        ordstockNode.append(packXMLTag("currency", "NTD"));            
        ordstockNode.append(packXMLTag("otype", "I"));
        ordstockNode.append(packXMLTag("ttype", item.m_strTypeTT));
        ordstockNode.append(packXMLTag("etype", item.m_strTypeET));
        ordstockNode.append(packXMLTag("stock", item.m_strSymbolId));  // 商品代號
        ordstockNode.append(packXMLTag("tqty", item.m_strVolume));
        ordstockNode.append(packXMLTag("price", item.m_strPrice));
        ordstockNode.append(packXMLTag("bs", item.m_strTypeB));               
        if (item.m_strComkind.equals("S"))
        	ordstockNode.append(packXMLTag("pcond", "0"));
        else
        	ordstockNode.append(packXMLTag("pcond", getPcond(item.m_strPCond)));
        // A 10-digit value from getRandomNo serves as the network number for this order.
        ordstockNode.append(packXMLTag("netno", getRandomNo()));   			// 1碼亂數+時分秒+3碼亂數
        ordstockNode.append(packXMLTag("operators", ""));        
        ordstockNode.append(packXMLTag("comkind", item.m_strComkind));   
        ordstockNode.append(packXMLTag("recmdbroker", item.m_strReCmdBroker));   
        ordstockNode.append(packXMLTag("setlmhd", item.m_strSetl_mthd));   
		// Signature tags go last inside stockorder; without a loaded certificate, the ciphertext
		// and cano tags stay empty.
		ordstockNode.append(getPureSignXmlData(signData));

        String strOrdstock = packXMLTag("stockorder", ordstockNode.toString());	

		// <fcode>[連線功能]</fcode>
		String fcodeTag = packXMLTag("fcode", StockOrder_Type);
		String tag = packXMLTag("ltype", getloginType());
		String orginTag = packXMLTag("orign", m_ownerItem.getStockOrigin());        
		String verTag = packXMLTag("version", "DSORDER");
		String clintIPtag = packXMLTag("clientip", getLocalIpAddress());
        
		String ischase = packXMLTag("ischaseorder", "N");
		
		String subNode = fcodeTag + 
						 tag + 
						 orginTag + 
						 verTag + 
						 clintIPtag +
						 ischase; 
		
		return packXMLTag("root", subNode+strOrdstock);
	}


	/**
	 * Builds an amend or cancel packet for an existing futures order, with one or two leg elements
	 * taken from the order record. The function code passed in (16 or 9) goes into the fcode tag.
	 */
	public String GetFutureChangeDeleteOrderSend(FOrderRes fOrderRes, String strReduceNum, String strType){
		AccountData userData = getFuturesAccount();
        getNowDateTime();
        
        StringBuilder ordNode=new StringBuilder();
        
        ordNode.append(packXMLTag("client_seq", fOrderRes.m_strClientseq));
        ordNode.append(packXMLTag("firm", userData.m_strCompany));
        ordNode.append(packXMLTag("actno", userData.m_strActno));
        ordNode.append(packXMLTag("srctype", fOrderRes.m_strSrctype));
        ordNode.append(packXMLTag("op", "bos"));               
        ordNode.append(packXMLTag("ae", fOrderRes.m_strAeno));                
        ordNode.append(packXMLTag("orddt", fOrderRes.m_strOrddt));               
        ordNode.append(packXMLTag("ordno", fOrderRes.m_strOrdno));              
        ordNode.append(packXMLTag("seqno", fOrderRes.m_strSeqno));               
        ordNode.append(packXMLTag("dtrade", fOrderRes.m_strDtrade));           
        ordNode.append(packXMLTag("ordtype", fOrderRes.m_strOrdtype));       
        ordNode.append(packXMLTag("ordqty", strReduceNum));                
        ordNode.append(packXMLTag("effknd", fOrderRes.m_strEffknd));    
        ordNode.append(packXMLTag("p1", fOrderRes.m_strOrdprice1));
        ordNode.append(packXMLTag("ip", getLocalIpAddress()));
                
        StringBuilder ordLegNode1 = new StringBuilder();
        
        ordLegNode1.append(packXMLTag("exh", fOrderRes.m_strExhno));
        ordLegNode1.append(packXMLTag("comno", fOrderRes.m_strLeg1comno));
        ordLegNode1.append(packXMLTag("comym", fOrderRes.m_strLeg1comym));
        ordLegNode1.append(packXMLTag("currency", fOrderRes.m_strCurrency));                  
        ordLegNode1.append(packXMLTag("ps",  fOrderRes.m_strLeg1ps));
        //戒約選擇權需傳入
        if(fOrderRes.m_strComtype.equals("option")) {
        	// Strike price and call/put are included only for option orders, both here and in the
        	// signed plaintext.
        	ordLegNode1.append(packXMLTag("stkprc", fOrderRes.m_strLeg1stkprc));
        	ordLegNode1.append(packXMLTag("callput", fOrderRes.m_strLeg1callput));
        }

        // Produces a leg element with attribute no="1"; the second leg is added only when
        // getlegCount returns 2.
        String strordLegNode1 = packXMLCont("leg","no","\""+"1"+"\"",ordLegNode1.toString());
        String strordLegNode2 = "";
        
        StringBuilder ordLegNode2 = new StringBuilder();
        if(2==fOrderRes.getlegCount()) { 
        	
        	ordLegNode2.append(packXMLTag("exh", fOrderRes.m_strExhno));
            ordLegNode2.append(packXMLTag("comno", fOrderRes.m_strLeg2comno));
            ordLegNode2.append(packXMLTag("comym", fOrderRes.m_strLeg2comym));
            ordLegNode2.append(packXMLTag("currency", fOrderRes.m_strCurrency));                  
            ordLegNode2.append(packXMLTag("ps", fOrderRes.m_strLeg2ps));
        	
        	//戒約選擇權需傳入
        	if(fOrderRes.m_strComtype.equals("option")) {
        		ordLegNode2.append(packXMLTag("stkprc", fOrderRes.m_strLeg2stkprc));
        		ordLegNode2.append(packXMLTag("callput", fOrderRes.m_strLeg2callput));
        	}
        	
            strordLegNode2 = packXMLCont("leg","no","\""+"2"+"\"",ordLegNode2.toString());
        }
        
        String strordNode = ordNode.toString()+
        					strordLegNode1+
        					strordLegNode2;

        // 剩餘數量全數減少時 cmd 為 1，否則為 2
        int iCmd = 2;
        // The comparison is textual, so for example remaining "5" with reduction "5" gives cmd 1,
        // and reduction "2" gives cmd 2.
        if (fOrderRes.m_strRemqty.equals(strReduceNum))
        	iCmd = 1;
        
        // type is the order's commodity type and mtype is fixed to "I" for amendments and
        // cancellations.
        String strorder = String.format("<order type=\"%s\" itype=\"0\" cmd=\"%s\" mtype=\"I\">%s</order>", 
				fOrderRes.m_strComtype, iCmd+"", strordNode);

        String stRequest = String.format("<request type=\"single\" dtype=\"0\">%s</request>", strorder);
        stRequest += packXMLTag("bhno", fOrderRes.m_strCompany);	
        stRequest += packXMLTag("cseq", fOrderRes.m_strActno);
        stRequest += packXMLTag("fcode", strType);
        
        String sSign = "";
            // The plaintext repeats the XML order fields in the same order, so a field added to
            // one should be added to the other.
            sSign = getFutureSign(fOrderRes, strReduceNum);
            
        stRequest += getPureSignXmlData(sSign);

        String strReturn = packXMLTag("root", stRequest);	
    	Log.d(TAG,strReturn);

		return strReturn;
	}


	/**
	 * Produces the plaintext for futures amend and cancel signing. Entries are separated by
	 * commas, and the final cmd entry has none after it.
	 */
	public String getFutureSign(FOrderRes fOrderRes, String strReduceNum)
	{		
		String signData="";
		signData+=addTag("client_seq" , fOrderRes.m_strClientseq);		
		signData+=",";
		
		signData+=addTag("firm" , fOrderRes.m_strCompany);        
		signData+=",";
		signData+=addTag("actno" , fOrderRes.m_strActno);           
		signData+=",";
		                    
		signData+=addTag("srctype", fOrderRes.m_strSrctype);
		signData+=",";
		                   
		                    
		signData+=addTag("ae",  	fOrderRes.m_strAeno); 
		signData+=",";
        
        signData+=addTag("op", "bos");   
        signData+=",";
		                                  
		signData+=addTag("orddt", fOrderRes.m_strOrddt);   
		signData+=",";	
		signData+=addTag("ordno", fOrderRes.m_strOrdno);           
		signData+=",";	
		signData+=addTag("seqno", fOrderRes.m_strSeqno);        
		signData+=",";	
		
		signData+=addTag("dtrade", fOrderRes.m_strDtrade);           
		signData+=",";		
                                  
		signData+=addTag("ordtype", fOrderRes.m_strOrdtype);     
		signData+=",";	
		signData+=addTag("ordqty", strReduceNum);        
		signData+=",";	
		signData+=addTag("effknd", fOrderRes.m_strEffknd);          
		signData+=",";	
		signData+=addTag("p1", fOrderRes.m_strOrdprice1);       
      	signData+=",";			
                                     		
        signData+=addTag("leg1comno",fOrderRes.m_strLeg1comno);      
		signData+=",";	                                 
      	
      	signData+=addTag("leg1comym", fOrderRes.m_strLeg1comym);             
        signData+=",";	
        
        signData+=addTag("leg1currency", fOrderRes.m_strCurrency);               
        signData+=",";	
        
        signData+=addTag("leg1ps", fOrderRes.m_strLeg1ps); 
        signData+=",";
        
        //戒約選擇權需傳入
        if(fOrderRes.m_strComtype.equals("option")) {
        	// Option legs add strike price and call/put entries, each followed by a comma.
        	signData+=addTag("leg1stkprc",  fOrderRes.m_strLeg1stkprc);
        	signData+=",";
        	signData+=addTag("leg1callput",  fOrderRes.m_strLeg1callput);
        	signData+=",";
        }
        
        if(2==fOrderRes.getlegCount())
        {
	        signData+=addTag("leg2comno",fOrderRes.m_strLeg2comno);      
	        signData+=",";	                  			        
	      	signData+=addTag("leg2comym", fOrderRes.m_strLeg2comym);
	        signData+=",";	
	        signData+=addTag("leg2currency", fOrderRes.m_strCurrency);               
	        signData+=",";	
	        
	        signData+=addTag("leg2ps", fOrderRes.m_strLeg2ps); 
	        signData+=",";
	        
	      	//戒約選擇權需傳入
	        if(fOrderRes.m_strComtype.equals("option")) {
	        	signData+=addTag("leg2stkprc",  fOrderRes.m_strLeg2stkprc);
	        	signData+=",";
	        	
	        	signData+=addTag("leg2callput",  fOrderRes.m_strLeg2callput);
	        	signData+=",";
	        }
        }
        

        // Computed the same way as in GetFutureChangeDeleteOrderSend, so the signed cmd matches
        // the XML attribute.
        int iCmd = 2;
        if (fOrderRes.m_strRemqty.equals(strReduceNum))
        	iCmd = 1;
        
	    signData+=addTag("type", fOrderRes.m_strComtype);
        signData+=",";
        signData+=addTag("cmd", "" + iCmd);
        
        return signData;
	}
	

	
	/**
	 * Builds a new futures order. The client sequence is a day-hour-minute-second stamp, e.g. the
	 * 14th at 09:05:07 gives "14090507", and is used in both the plaintext and the XML.
	 */
	public String GetFuturesOrderSend(OrderItem_Futures item){
		AccountData userData = getFuturesAccount();
		String strOrderDateTime = getNowDateTime();
		
		String signData = "";
		signData += addTag("client_seq", strOrderDateTime);
		signData += ",";

		signData += addTag("firm", userData.m_strCompany);
		signData +=",";
		signData +=addTag("actno", userData.m_strActno);
		signData +=",";
		
		signData +=addTag("ae",  userData.m_strAeno);
		signData +=",";
		signData +=addTag("ordtype", item.m_strOrderType);
		signData +=",";
		signData +=addTag("ordqty", item.m_strOrderQty);
		signData +=",";

		signData +=addTag("effknd", item.m_strEffKnd);
		signData +=",";
		signData +=addTag("comno", item.m_strCommodityId);  // Symbol ID
		signData +=",";
		
		signData +=addTag("comym", item.m_strCommodityYearMonth);   //YearMonth
		signData +=",";
		signData +=addTag("ps", item.m_strTypePS);             // PS   
		signData +=",";
		signData +=addTag("stkprc", item.m_strStrikePrice); 
		signData +=",";
		signData +=addTag("callput", item.m_strCallPut); 
		signData +=",";
		signData +=addTag("itype", item.m_strType);
		signData +=",";
		signData +=addTag("cmd", item.m_iCommand + "");   
		signData +=",";
		signData +=addTag("mtype", item.m_strMType);           
		signData +=",";
		
		// Open "U" is sent as open "D" with dtrade "Y". Any other value is passed through with
		// dtrade "N".
		if (item.m_strOpen.equals("U"))
		{
			signData +=addTag("open", Futures_Order_Open_DayTrade );
			signData +=",";
			signData +=addTag("dtrade", Futures_Order_DTrade_DayTrade);
		}
		else
		{
			signData +=addTag("open", item.m_strOpen);
			signData +=",";
			signData +=addTag("dtrade", Futures_Order_DTrade_Nomal);
		}
		// A price is added only for limit orders ("LMT"); other order types carry no p1.
		if(item.m_strOrderType.equals("LMT")) {
			signData +=",";
			signData +=addTag("p1", item.m_strPrice);			
		}

		
		
        // The XML order node mirrors the signed plaintext, adding srctype "13", op "bos" and the
        // local IP, which are not signed.
        StringBuilder ordstockNode=new StringBuilder();
        
        ordstockNode.append(packXMLTag("client_seq", strOrderDateTime));		//clientseq
        ordstockNode.append(packXMLTag("firm", userData.m_strCompany));			//firm
        ordstockNode.append(packXMLTag("actno", userData.m_strActno));			//actno
        ordstockNode.append(packXMLTag("srctype", "13"));				//srctype
        ordstockNode.append(packXMLTag("op", "bos"));
        ordstockNode.append(packXMLTag("ae", userData.m_strAeno));			//ae
        
        ordstockNode.append(packXMLTag("ordtype", item.m_strOrderType));
        
        ordstockNode.append(packXMLTag("ordqty", item.m_strOrderQty));	//ordqty
        ordstockNode.append(packXMLTag("effknd", item.m_strEffKnd));	//effknd
        ordstockNode.append(packXMLTag("ip", getLocalIpAddress()));
        
		if (item.m_strOpen.equals("U"))
		{
	        ordstockNode.append(packXMLTag("open", Futures_Order_Open_DayTrade ));	//open
	        ordstockNode.append(packXMLTag("dtrade", Futures_Order_DTrade_DayTrade));	//dtrade
		}
		else
		{
	        ordstockNode.append(packXMLTag("open", item.m_strOpen));	//open
	        ordstockNode.append(packXMLTag("dtrade", Futures_Order_DTrade_Nomal));	//dtrade
		}
        
        if(item.m_strOrderType.equals("LMT")) {
        	ordstockNode.append(packXMLTag("p1", item.m_strPrice));					//p1
		}
        
        StringBuilder legNode1 = new StringBuilder();
        
        // The single leg uses fixed exchange "TIM" and currency "NTD", and always carries strike
        // price and call/put, even if empty.
        legNode1.append(packXMLTag("exh", "TIM"));				//exh
        legNode1.append(packXMLTag("comno", item.m_strCommodityId));				//com_id
        legNode1.append(packXMLTag("comym", item.m_strCommodityYearMonth));		//comym cont_m
        legNode1.append(packXMLTag("currency", "NTD"));  	//currency
        legNode1.append(packXMLTag("ps",  item.m_strTypePS));		            			//ps
        legNode1.append(packXMLTag("stkprc", item.m_strStrikePrice));		            //strikePrice
        legNode1.append(packXMLTag("callput", item.m_strCallPut));		            //putCall
        
        String strlegNode1 = packXMLCont("leg","no","\""+"1"+"\"",legNode1.toString());
        
        String strordNode = ordstockNode.toString()+strlegNode1;
        
        // type, cmd and mtype come from the item, while itype is fixed to "0".
        String strorder = String.format("<order type=\"%s\" itype=\"0\" cmd=\"%s\" mtype=\"%s\">%s</order>", 
        							item.m_strType, item.m_iCommand+"", item.m_strMType, strordNode);
        	
        String stRequest = packXMLCont("request", "type", "\""+"single"+"\"", strorder);
        
        stRequest += packXMLTag("bhno", userData.m_strCompany);
        stRequest += packXMLTag("cseq", userData.m_strActno);
        stRequest += packXMLTag("fcode", FuturesOrderNewFunCode);
        
        stRequest += getPureSignXmlData(signData);
        
        String strReturn = packXMLTag("root", stRequest);	
    	Log.d(TAG,strReturn);

		return strReturn;
	}
	
	/**
	 * Query packet for futures orders or transactions, built from the selected futures account,
	 * which must not be null.
	 */
	public String getFutureOrdPacket(String strFCode){
		AccountData userData = getFuturesAccount();
		String mTypeTag = packXMLTag("mtype", "I");
		String mQueryType = packXMLTag("querytype", "1");
		String mLegtypeTag = packXMLTag("legtype", "2");
		String companyTag = packXMLTag("company", userData.m_strCompany);
		String selectionTag = packXMLTag("actno", userData.m_strActno);
		String bhnoTag = packXMLTag("bhno", userData.m_strCompany);
    	String cseq = packXMLTag("cseq", userData.m_strActno);
    	String fcode = packXMLTag("functioncode", strFCode);// 期貨委託:48, 期貨成交:49
		        
		return packXMLTag("root", mTypeTag + mQueryType + mLegtypeTag + companyTag + selectionTag + bhnoTag + cseq + fcode);
	}
	

	/**
	 * Open-position query packet with type "2".
	 */
	public String getFuturePositionPacket(String strFCode){
		AccountData userData = getFuturesAccount();
		
		String mTypeTag = packXMLTag("type", "2");
		String companyTag = packXMLTag("company", userData.m_strCompany);
		String selectionTag = packXMLTag("actno", userData.m_strActno);
		String bhnoTag = packXMLTag("bhno", userData.m_strCompany);
    	String cseq = packXMLTag("cseq", userData.m_strActno);
    	String fcode = packXMLTag("functioncode", strFCode);
		return packXMLTag("root", mTypeTag + companyTag + selectionTag + bhnoTag + cseq + fcode);
	}
	
	/**
	 * Position-index query packet with only function code, company and account tags.
	 */
	private String getFuturePositionIndexPacket(String strFCode) {
		AccountData userData = getFuturesAccount();
	
		String functioncode = packXMLTag("functioncode", strFCode);
		String company = packXMLTag("company", userData.m_strCompany);
		String actno = packXMLTag("actno", userData.m_strActno);
		String bhno  = packXMLTag("bhno", userData.m_strCompany);
    	String cseq  = packXMLTag("cseq", userData.m_strActno);
		return packXMLTag("root", functioncode+company+actno+bhno+cseq);
	}
	

	/**
	 * Margin query packet with currency fixed to "NTD".
	 */
	public String getFutureMarginPacket(String strFCode) {
		AccountData userData = getFuturesAccount();

		String companyTag = packXMLTag("company", userData.m_strCompany);
		String actnoTag = packXMLTag("actno", userData.m_strActno);
		String currencyTag  = packXMLTag("curr_type", "NTD");
		String bhnoTag = packXMLTag("bhno", userData.m_strCompany);
    	String cseq = packXMLTag("cseq", userData.m_strActno);
    	String fcode = packXMLTag("functioncode", strFCode); 
		return packXMLTag("root", companyTag + actnoTag + currencyTag + bhnoTag + cseq + fcode);
	}

	/**
	 * Close-position profit-and-loss query packet bounded by start and end date tags.
	 */
	public String getFutureClosePositionPacket(String strFCode, String strStartDate, String strEndDate) {
		AccountData userData = getFuturesAccount();
		
		String omType = packXMLTag("type", "2");
		String oCompany = packXMLTag("company", userData.m_strCompany);
		String actno = packXMLTag("actno", userData.m_strActno);
		String bhnoTag = packXMLTag("bhno", userData.m_strCompany);
    	String cseq = packXMLTag("cseq", userData.m_strActno);
    	String fcode = packXMLTag("functioncode", strFCode);
    	String oSDate = packXMLTag("sdate", strStartDate);
    	String oEDate = packXMLTag("edate", strEndDate);
		return packXMLTag("root",omType+ oCompany+ actno+ bhnoTag+ cseq+ fcode+ oSDate+ oEDate);
	}


	/**
	 * Signs the plaintext and returns cano, idno, plaintext and ciphertext tags. With empty input,
	 * no signing happens, and cano, plaintext and ciphertext are all empty.
	 */
	public String getPureSignXmlData(String signData){
		String sSignNumber = "";
		String sSign = "";
        if(signData.length()>0) {
        	//憑證解密與簽名
			sSign = m_certificateParser.getPureSignData(signData);
			// The certificate number is filled in only when a signature was produced.
			if (sSign.length() > 0)
				sSignNumber =  m_certificateParser.getCertificateNumber();
			// The plaintext placed in the packet is the parser's version of the input, not
			// necessarily the string that was passed in.
			signData = m_certificateParser.getSignData(signData);
        }
        
        return  packXMLTag("cano", sSignNumber) +
        			packXMLTag("idno", GetId()) +
		            packXMLTag("plaintext", signData) +
		                    packXMLTag("ciphertext", sSign); 
        
	}
	
	
	/**
	 * Builds the "key=value" entries that make up the signed plaintext.
	 */
	public String addTag(String strTag, String strData)
	{
		return strTag+"=" + strData;
	}
	

	/**
	 * Prefers the id of the selected stock account when any stock account exists, then the futures
	 * account, and otherwise returns an empty string.
	 */
	public String GetId(){
		String stringID = "";
        if (getStockAccounts().size() > 0) {
        	stringID = getStockAccount().m_strIdno;
			
        } else if (getFuturesAccounts().size() > 0) {
        	stringID = getFuturesAccount().m_strIdno;
        }
        return stringID;	
	}
	
	
	
	private String getNowDate(){
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
        Date curDate = new Date(System.currentTimeMillis());//获取当前时间       
        return formatter.format(curDate);
	} 
	private String getNowTime(){
        SimpleDateFormat formatter = new SimpleDateFormat("HHmmss");
        Date curDate = new Date(System.currentTimeMillis());//获取当前时间       
        return formatter.format(curDate);
	} 
	/**
	 * Day of month plus time, e.g. "14090507"; used as a futures client sequence, so two orders in
	 * the same second get the same value.
	 */
	private String getNowDateTime()
	{
        SimpleDateFormat formatter = new SimpleDateFormat("ddHHmmss");
        Date curDate = new Date(System.currentTimeMillis());//获取当前时间       
        return formatter.format(curDate);
	}
	

	/**
	 * Returns one random digit, the hour, minute and second, then three random digits, e.g. 1, 09,
	 * 05, 07, 042 gives "1090507042".
	 */
	private String getRandomNo(){
	    long seed=System.currentTimeMillis(); 
	    Random random=new Random();   
	    random.setSeed(seed);
	    
	    Date d = new Date();
	    
		// nextInt(1000)%10 gives 0 to 9 for the single digit, and %03d pads 0 to 999 to three
		// digits.
		return String.format("%01d%02d%02d%02d%03d", random.nextInt(1000)%10
													, d.getHours()
													, d.getMinutes()
													, d.getSeconds()
													, random.nextInt(1000)%1000);	  
	}
	

	/**
	 * Translates the item's price-condition code: "2" becomes "0", "3" becomes "1", "1" becomes
	 * "2" and "9" becomes "3". Any other value is returned unchanged.
	 */
	public String getPcond(String strpond)
	{
		String strreturn = strpond;
		if (strpond.equals("2"))
			strreturn = "0";
		else if (strpond.equals("3"))
			strreturn = "1";
		else if (strpond.equals("1"))
			strreturn = "2";
		else if (strpond.equals("9"))
			strreturn = "3";
		
		return strreturn;
	}
	
	/**
	 * Passed to gwc_Initialize; returns false here.
	 */
	public boolean canOrderStockEMER(){
		return false;
	}
	
	/**
	 * Also passed to gwc_Initialize; returns false here.
	 */
	public boolean getIsNewServiceName(){
		return false;
	}
	
	/**
	 * Sends a password change with function code 39, using the stock account or else the futures
	 * account for branch and account. The reply is only logged by onRecvResponse.
	 */
	public void ChangePassword(String oldPassStr, String newPassStr){
		AccountData userData = getStockAccount();
		if (userData == null) {
			userData = getFuturesAccount();
		}
		String mFuncode = packXMLTag("fcode", Byte.toString((byte)39));
		String mBhno = packXMLTag("bhno", userData.m_strCompany);
		String mCseq = packXMLTag("cseq", userData.m_strActno);
		String mIpTag   = packXMLTag("sip", getLocalIpAddress());
		StringBuilder strbody = new StringBuilder();

		strbody.append(packXMLTag("logintype", getloginType()));
		strbody.append(packXMLTag("idno", getLoginId()));
		strbody.append(packXMLTag("password", oldPassStr));		
		strbody.append(packXMLTag("newpassword", newPassStr));		

	    String strXMLData = packXMLTag("request_header", mFuncode + mBhno + mCseq + mIpTag) +
						    packXMLTag("request_body", strbody.toString());		
		strXMLData = packXMLTag("root", strXMLData);
		SendDataToMob(strXMLData, (byte)39);
	}
	
	/**
	 * Polls the gateway client for replies and hands each one to onRecvResponse on this thread. It
	 * stops when its client is dropped or replaced, on a connection error, or when interrupted
	 * while sleeping.
	 */
	class hRecveThread extends Thread
    {
		boolean		m_bRun = false;
        int     	iRet = 0;
        SMOBPacket pPacket = null;
        /**
         * Captured when the thread object is built in initialMob, right after the new client is
         * assigned, which ties this thread to that one client.
         */
        SF1GWCAPI m_pClient = m_pF1GWCClient;

        public void run()
        {
        	Log.i(TAG,"[YucnService] hRecveThread run start");
    		m_bRun = true;
    		pPacket = new SMOBPacket(MaxBufferSize);
    		pPacket.m_iDataLen = 0;
    		
    		while(m_bRun)
    		{
    			// Exits as soon as DisConnectMob clears the client or a newer initialMob replaces
    			// it, so an old thread never reads from a new client.
    			if(m_pF1GWCClient == null || m_pF1GWCClient != m_pClient)
    			{
    				m_bRun = false;
    				break;
    			}
    			// Reads up to MaxBufferSize bytes into the packet buffer. A positive result is
    			// data, -11 is treated as a broken connection, and other values mean nothing was
    			// read.
    			pPacket.m_iDataLen = m_pClient.gwc_Recv(pPacket.m_pbyBuff, MaxBufferSize);

    			if (pPacket.m_iDataLen > 0)
    			{
    				//處理
    				byte[] byData = new byte[pPacket.m_iDataLen];

    				// Copies only the received bytes so that old buffer contents beyond the length
    				// are not decoded.
    				System.arraycopy(pPacket.m_pbyBuff, 0, byData, 0, pPacket.m_iDataLen);
    				
    				String szData = ""; 
    				try {
						// Replies are decoded as Big5. If that charset is unavailable, the empty
						// string is dispatched, which onRecvResponse treats as an undefined reply.
						szData = new String(byData, "big5");					
    				} catch (UnsupportedEncodingException e1) {
						e1.printStackTrace();
					}

    				//回應資料
    				
        			try {
        				// Parser exceptions are printed and swallowed, so one bad reply does not
        				// stop the loop.
        				onRecvResponse(szData);
    				} catch (ParserConfigurationException e) {
    					e.printStackTrace();
    				} catch (SAXException e) {
    					e.printStackTrace();
    				} catch (IOException e) {
    					e.printStackTrace();
    				}
        			pPacket.m_iDataLen = 0;
        			
    			}
    			else if(-11 == pPacket.m_iDataLen)
    			{// 連線異常
    				Log.i("abc", "GWC DisConnect");
    				// If a newer connection has already replaced this client, the thread just ends
    				// without tearing that connection down.
    				if (m_pF1GWCClient != m_pClient)
    				{
    					break;
    				}
    				// Disconnecting from this thread also interrupts it. The loop ends anyway
    				// because m_bRun is cleared next.
    				DisConnectMob();
    				m_bRun = false;
    				//通知連線異常
    				if (m_orderMessageListener != null)
    				{
    					m_orderMessageListener.addOrderMessageInfo
    						(new OrderMessageInfo(OrderMessageInfo.ORDER_MSG_RELOGIN, new NotifyItem()));
    				}
    			}
    			else
    			{
    				// Sleeps 1 ms between empty reads. An interrupt from DisConnectMob lands here
    				// and breaks the loop.
    				try
    				{
    					sleep(1);
					}
    				catch (Exception e)
					{
						e.printStackTrace();
						break;
					}
    			}
    		}
            Log.i(TAG,"[YucnService] hRecveThread run end");        
    	}        
    }
}
