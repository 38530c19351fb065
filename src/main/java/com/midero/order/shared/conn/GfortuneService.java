/*
 * Runs one trading session against an order gateway through an SF1GWCAPI client: it logs in, sends
 * stock and futures orders and queries as XML text, and routes each reply by its function code.
 * CheckMultiAcccount calls initialMob, which creates the client and starts hRecveThread, then
 * sends the login packet with code 38. The thread reads raw replies, decodes them as Big5 and
 * hands them to onRecvResponse, which fills query results through setQueryData and
 * m_onParseOkListener, or turns push reports into NotifyItem messages. The packet builders read
 * the account currently selected in m_userLogins, so they depend on a successful login. Order
 * packets carry a certificate signature from m_certificateParser.
 */
package com.midero.order.shared.conn;

import android.annotation.SuppressLint;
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
import com.midero.order.shared.decode.SBillTableResParser;
import com.midero.order.shared.decode.SInventoryResParser;
import com.midero.order.shared.decode.SOrderResParser;
import com.midero.order.shared.decode.SRealizedGainsResParser;
import com.midero.order.shared.decode.STodayTranscationResParser;
import com.midero.order.shared.decode.STransactionResParser;
import com.midero.order.shared.decode.SUnrealizedGainsResParser;
import com.midero.order.shared.decode.certificate.CertificateParserListener;
import com.midero.order.shared.decode.certificate.TWParser;
import com.midero.order.shared.decode.decodeFix.OrderDecoderBase;
import com.midero.order.shared.decode.decodeFix.OrderDecoderEBrokerMob;
import com.midero.order.shared.decode.decodeFix.OrderDecoderPushFuturesMob;
import com.midero.order.shared.decode.decodeFix.OrderDecoderStockInfoMob;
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
 * Most OrderConnetListener and HttpReceiveListener callbacks are empty here, because replies
 * arrive through hRecveThread and onRecvResponse. The CertificateParserListener callback is
 * CertificateParserExCompleted.
 */
@SuppressLint("SimpleDateFormat") public class GfortuneService extends OrderService implements OrderConnetListener, CertificateParserListener, HttpReceiveListener
{

	private static final String TAG = "GfortuneService";
	// 證券下單回報
	private static final String StockOrder_Type = "1";
	/**
	 * StockOrder_Type "1", StockOrder_Deal_Type "2" and StockOrder_Report_GW_Type "8" are the
	 * reply codes that onRecvResponse sends to the stock report decoder. Order requests also go
	 * out with fcode "1".
	 */
	private static final String StockOrder_Real_Type = "1";
	/**
	 * Code "8" is also what GetFuturesOrderSend writes as its fcode. A reply carrying "8" matches
	 * this stock branch, because that branch is tested before the futures report codes "5", "6"
	 * and "7".
	 */
	private static final String StockOrder_Deal_Type = "2";
	private static final String StockOrder_Report_GW_Type = "8";

	// 期權下單回報
	private static final String FuturesOrderNewFunCode = "8";
	/**
	 * Change and delete requests write this value into the packet's fcode tag, and
	 * FuturesChangeOrder sends with the same number (16) as the gateway function byte.
	 */
	private static final String FuturesOrderChaFunCode = "16";
	/**
	 * The delete counterpart of FuturesOrderChaFunCode. FuturesDeleteOrder sends it as fcode "9"
	 * and as function byte 9.
	 */
	private static final String FuturesOrderDelFunCode = "9";

	/**
	 * Futures query codes. Each is written as the functioncode tag text, sent as the matching
	 * function byte (48 to 51), and compared against the code in the reply to pick a parser.
	 */
	private static final String FuturesOrderReq = "48";
	private static final String FuturesTransactionReq = "49";
	private static final String FuturesMarginReq = "50";
	private static final String FuturesPositionReq = "51";

	/**
	 * String.valueOf(66) gives "66", the same form as the literal codes around it, so the reply
	 * comparison in onRecvResponse matches the byte 66 sent by FClosePositionResReq.
	 */
	private static final String FuturesClosePositionReq = String.valueOf(66);
	/**
	 * Sent by FuturesPositionIndexResReq as functioncode "67" with function byte 67. Replies with
	 * this code go to FPositionIndexResParser.
	 */
	private static final String FuturesPositionIndexReq = "67";

	/**
	 * A reply with code "45" is passed whole to m_certificateParser.certificateXmlParser.
	 */
	private static final String CERT_Type = "45";

	/**
	 * Each stock query pairs a numeric code with an xmltype name, and getStkOrdPacket writes both.
	 * Only code "128" gets body type "1". Codes "129" and "133" get type "0".
	 */
	private static final String StockQuery_TodayOrder_Type = "128";
	private static final String StockQuery_TodayOrder = "dstk_todordrtn";
	private static final String StockQuery_TodayTransaction_Type = "129";
	private static final String StockQuery_TodayTransaction = "dstk_toddelrtn";
	private static final String StockQuery_TodayInventory_Type = "133";
	private static final String StockQuery_TodayInventory = "dstk_invenrtn";

	/**
	 * Request builders turn these codes into the gateway byte with Integer.parseInt, so each must
	 * stay a number from -128 to 127 if the byte is to equal the text. For example "138" becomes
	 * byte -118 through the narrowing cast.
	 */
	private static final String StockQuery_Today_Transcation = "89";

	private static final String StockQuery_BillTable = "86";
	private static final String StockQueryUnRealPrtlos = "138";
	private static final String StockQueryRealPrtlos = "140";

	/**
	 * StockInfoResReq sends the literal "44" and byte 44 instead of this constant. Only the reply
	 * match uses it, so the literal and the constant must stay equal.
	 */
	private static final String StockQuery_DTrade = "44";

	// 期權新增
	private static final String Futures_Order_Open_Auto = "";
	/**
	 * Values for the open and dtrade fields of a new futures order. GetFuturesOrderSend maps an
	 * item whose open flag is "U" to open "D" and dtrade "Y". Any other open flag is passed
	 * through with dtrade "N".
	 */
	private static final String Futures_Order_Open_ClosePosition = "N";
	private static final String Futures_Order_Open_NewPosition = "Y";
	private static final String Futures_Order_Open_DayTrade = "D";
	private static final String Futures_Order_DTrade_Nomal = "N";
	private static final String Futures_Order_DTrade_DayTrade = "Y";

	/**
	 * Becomes true only when a login reply (code 38) reports success. DisConnectMob clears it, and
	 * LoginStatus reports it.
	 */
	public boolean m_connect = false;
	/**
	 * Set to true after every login reply, whether the login succeeded or failed.
	 * resetWaitLoginServer clears it before the next attempt.
	 */
	public volatile boolean m_bwaitLoginServer = false; // polled by the login screen's thread
	/**
	 * The live gateway client, or null when there is no session. hRecveThread compares this field
	 * with the client it captured, so that a thread from an older session stops after a reconnect.
	 */
	public SF1GWCAPI m_pF1GWCClient = null;
	/**
	 * The receive thread of the current session. DisConnectMob interrupts it and drops the
	 * reference.
	 */
	private hRecveThread m_pRecvThread = null;
	private static final int MaxBufferSize = 256 * 1024;

	/**
	 * True when the account passed to CheckMultiAcccount starts with a letter. getloginType maps
	 * true to "0" and false to "1" for the login, order and password packets.
	 */
	private boolean m_bIdentification = true;

	public TWParser m_certificateParser;
	/**
	 * A single slot, overwritten by every query request. Whichever listener was set last receives
	 * the next parsed query reply. It is null until the first query request.
	 */
	public OnParseOKListener m_onParseOkListener = null;

	/**
	 * Holds the parsed login reply: login id, error code and text, and the stock and futures
	 * account lists with the current selection in each.
	 */
	public LoginParserExMob m_userLogins = new LoginParserExMob();

	/**
	 * Created once in the constructor and reused for every push report, so decoding and reading
	 * the result must stay on the one receive thread.
	 */
	public OrderDecoderBase m_stockDecoder;
	public OrderDecoderBase m_futuresDecoder;
	public OrderDecoderBase m_stockInfoDecoder;

	/**
	 * Wires the certificate parser to this service so that CertificateParserExCompleted fires, and
	 * builds the two push decoders. m_ownerItem comes from OrderService and must already be set
	 * when this body runs.
	 */
	public GfortuneService(Context context)
	{
		m_certificateParser = m_ownerItem.getTWCertParser(context);
		m_certificateParser.setCertificateParserListener(this);
		m_certificateParser.setIsGfortune(true);
		m_stockDecoder = new OrderDecoderEBrokerMob("6");
		m_futuresDecoder = new OrderDecoderPushFuturesMob();
	}

	// start thread to connect to server
	public boolean initialMob()
	{
		// Returns true only when the gateway initialized with code 0 and a receive thread was
		// started.
		boolean bFlag = false;
		String macAddr = OwnerFactory.getInstance().getMacAdress();
		// A previous session is torn down first. Nulling the client field makes its receive thread
		// leave its loop.
		if (m_pF1GWCClient != null)
		{
			DisConnectMob();
		}
		int iRet = 0;
		Log.i("abc", macAddr);
		String m_macAddr;
		// Twelve placeholder characters that are overwritten with the MAC digits below.
		StringBuffer macBuffer = new StringBuffer("------------");
		// A MAC string longer than 16 characters is read as six two-digit groups, each one
		// separator apart. Characters i*3 and i*3+1 go to positions i*2 and i*2+1, so
		// "AA:BB:CC:DD:EE:FF" (17 characters) becomes "AABBCCDDEEFF".
		if (macAddr.length() > 16)
		{
			for (int i = 0; i < 6; i++)
			{
				macBuffer.setCharAt(i * 2, macAddr.charAt(i * 3));
				macBuffer.setCharAt(i * 2 + 1, macAddr.charAt(i * 3 + 1));
			}
			m_macAddr = macBuffer.toString();
		}
		else
		{
			// Without a usable MAC, the 10-digit getRandomNo value plus "00" still gives a
			// 12-character id.
			m_macAddr = getRandomNo() + "00";
		}

		m_pF1GWCClient = new SF1GWCAPI();

		// The two trailing flags come from canOrderStockEMER and getIsNewServiceName, and both are
		// false in this class. A return value of zero means success.
		iRet = m_pF1GWCClient.gwc_Initialize(m_ownerItem.getOrderServer(), m_ownerItem.getMidServerPort(), "DORBEZA", m_macAddr, true, true, canOrderStockEMER(), getIsNewServiceName());
		if (iRet == 0)
		{
			// The field is cleared and then tested at once, so a new thread is started every time
			// initialization succeeds. hRecveThread captures m_pF1GWCClient when it is
			// constructed, so it must be created after the client is assigned.
			m_pRecvThread = null;
			if (m_pRecvThread == null)
			{
				m_pRecvThread = new hRecveThread();
				m_pRecvThread.start();
				bFlag = true;
			}
		}
		else
		{
			// On failure no thread is started and the method returns false.
			Log.i(TAG, "Error Code: " + iRet);
		}

		return bFlag;
	}

	/**
	 * Deinitializes the client, drops it and interrupts the receive thread. The thread exits
	 * either at its null check or when the interrupt hits its 1 ms sleep. hRecveThread also calls
	 * this itself on a gateway disconnect.
	 */
	public void DisConnectMob()
	{
		if (m_pF1GWCClient != null)
		{
			m_pF1GWCClient.gwc_Deinitialize();
		}
		m_pF1GWCClient = null;
		if (m_pRecvThread != null)
		{
			m_pRecvThread.interrupt();
		}
		m_pRecvThread = null;
		m_connect = false;
	}

	/**
	 * Returns -1 when there is no client, otherwise whatever gwc_Send returns. The text is encoded
	 * with the platform default charset through String.getBytes().
	 */
	public int SendDataToMob(String strData, byte byFunctionCode)
	{
		int iReturn = -1;
		if (m_pF1GWCClient != null)
		{
			byte[] byData = strData.getBytes();
			iReturn = m_pF1GWCClient.gwc_Send(byData, byData.length, byFunctionCode);
		}
		return iReturn;
	}

	/**
	 * Empty when there is no client. The value goes into the sip, clientip and ip tags of outgoing
	 * packets.
	 */
	private String getLocalIpAddress()
	{
		String str = "";
		if (m_pF1GWCClient != null)
		{
			str = m_pF1GWCClient.gwc_getLocalAddress();
		}
		return str;
	}

	// special function for mobile
	public String PreFormatAccount(String strAccount)
	{
		// pad with left zeros to 7 digits
		if (strAccount.length() > 0 && strAccount.length() < 7)
		{
			// Left-pads with zeros to 7 characters, so "12345" becomes "0012345". An empty string
			// or one of 7 or more characters comes back unchanged.
			int ilength = strAccount.length();
			for (int i = ilength; i < 7; i++)
			{
				strAccount = "0" + strAccount;
			}
		}
		return strAccount;
	}

	/**
	 * Exposes the OrderService version, which the override above hides.
	 */
	public String PreFormatAccount_Base(String strAccount)
	{

		return super.PreFormatAccount(strAccount);
	}

	/**
	 * Accepts every account and password. CheckMultiAcccount does the login-type detection and
	 * padding itself.
	 */
	public boolean CheckAccountFormat(String strAccount, String strPassword)
	{
		return true;
	}

	/**
	 * Exposes the OrderService check, which the override above hides.
	 */
	public boolean CheckAccountFormat_Base(String strAccount, String strPassword)
	{

		return super.CheckAccountFormat(strAccount, strPassword);

	}

	// Override when need check multi-account only MOBILE
	@SuppressLint("DefaultLocale")
	public boolean CheckMultiAcccount(String strAccount, String strPassword)
	{
		// 登入身分別 (字串)：
		// "0"：身分證號
		// "1"：統一證號

		String str = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";
		// A leading ASCII letter selects login type "0". Anything else must parse as an int and is
		// zero-padded to 7 digits, so "12345" becomes "0012345". A non-numeric account throws
		// NumberFormatException, and an empty one fails on substring(0, 1).
		if (str.contains(strAccount.substring(0, 1)))
		{
			m_bIdentification = true;
		}
		else
		{
			m_bIdentification = false;
			int iCount = Integer.parseInt(strAccount);
			strAccount = String.format("%07d", iCount);
		}

		// The return value only says whether the connection started. The login result arrives
		// later on the receive thread, which sets m_connect and m_bwaitLoginServer in
		// onRecvResponse.
		boolean bFlag = initialMob();
		if (bFlag)
		{
			SendDataToMob(getLoginPacket(strAccount, strPassword), (byte) 38);
		}
		return bFlag;
	}

	/**
	 * Runs the base teardown first, then closes the gateway session and its receive thread.
	 */
	@Override
	public void disConnectionServer()
	{
		super.disConnectionServer();
		DisConnectMob();
	}

	public String getloginType()
	{
		return m_bIdentification ? "0" : "1";
	}

	// for MultiAccount
	public boolean LoginStatus()
	{
		return m_connect;
	}

	/**
	 * A login screen resets this flag, calls CheckMultiAcccount and polls here until the receive
	 * thread has handled the login reply.
	 */
	public boolean waitLoginServer()
	{
		return m_bwaitLoginServer;
	}

	public void resetWaitLoginServer()
	{
		m_bwaitLoginServer = false;
	}

	// HttpReceive reports a failed request here; the service waits for its reply as before.
	public void onRequestFailed() {}

	/**
	 * Gateway replies reach onRecvResponse through hRecveThread, so the data given to this
	 * callback is ignored.
	 */
	public void onReceiveResponseData(String strResponseData, int iReqType)
	{
	}

	/**
	 * Neither a keep-alive nor a login message is supplied through this callback or
	 * onSendLoginServerMessage; both return null.
	 */
	public byte[] onSendKeepAliveMessage()
	{

		return null;
	}

	public byte[] onSendLoginServerMessage()
	{
		return null;
	}

	public void onReConnectPushServer()
	{
	}

	public void onFailConnectPushServer(String strErrMsg)
	{
	}

	public void onReceivePushReplyMessage(String strReplyMsg)
	{
	}

	public void onReceiveUserLoginMessage()
	{
	}

	// 取得客戶統一證號
	public String getLoginId()
	{
		return m_userLogins.getLoginId();
	}

	// 取得錯誤訊息
	public String getLoginErrorStatus()
	{
		String strXMLData;
		// Error code "6003" with no error text is replaced by a fixed message telling the user to
		// change the password on first login before logging in again. Otherwise the parser's error
		// text is returned as is, and it may be null.
		if (m_userLogins.getErrorString() == null && m_userLogins.getErrorCode() != null && m_userLogins.getErrorCode().equals("6003"))
		{
			strXMLData = "第一次登入系統，須更改密碼。請由WEB或AP版本更新密碼，再行登入，謝謝!";
		}
		else
		{
			strXMLData = m_userLogins.getErrorString();
		}
		return strXMLData;

	}

	/**
	 * Account selection lives in m_userLogins. Every packet builder reads the currently selected
	 * stock or futures account, so select the account before building a request.
	 */
	public void setStockAccount(int iIndex)
	{
		m_userLogins.setStockAccount(iIndex);
	}

	public void setFuturesAccount(int iIndex)
	{
		m_userLogins.setFuturesAccount(iIndex);
	}

	public void nextStockAccount()
	{
		m_userLogins.nextStockAccount();
	}

	public void nextFuturesAccount()
	{
		m_userLogins.nextFuturesAccount();
	}

	public ArrayList<AccountData> getStockAccounts()
	{
		return m_userLogins.getStockAccounts();
	}

	public ArrayList<AccountData> getFuturesAccounts()
	{
		return m_userLogins.getFuturesAccounts();
	}

	public AccountData getStockAccount()
	{
		return m_userLogins.getStockAccount();
	}

	public AccountData getFuturesAccount()
	{
		return m_userLogins.getFuturesAccount();
	}

	/******************************************** 憑證 ********************************************/

	// 憑證部份
	public int getCertStatus()
	{
		// Reads the status kept by the certificate parser, which certificateXmlParser fills from
		// code "45" replies and loadCertificate fills from storage.
		return m_certificateParser.getCertStatus();
	}

	/**
	 * Called by the certificate parser, registered in the constructor, when it finishes. It posts
	 * ORDER_MSG_INFO_CERT with no payload to the order message listener.
	 */
	public void CertificateParserExCompleted()
	{
		Log.e(TAG, "CertificateParserExCompleted");
		m_orderMessageListener.addOrderMessageInfo(new OrderMessageInfo(OrderMessageInfo.ORDER_MSG_INFO_CERT, null));
	}

	public void loadCertificate(SharedPreferences sharedPreferences, String strUserFilePath)
	{
		AccountData accountData;
		String strAccount;
		// The ID comes from the stock account when one is selected, otherwise from the futures
		// account.
		if (getStockAccount() != null)
		{
			accountData = getStockAccount();
			strAccount = accountData.m_strIdno;
		}
		else
		{
			accountData = getFuturesAccount();
			strAccount = accountData.m_strIdno;
		}
		m_certificateParser.loadCertificateGfortune(sharedPreferences, strUserFilePath);
		// If the owner's configured ID equals this account's ID, the parser is told that orders
		// need no signature. getMayAbbreviateCertificate must not return null here.
		if (m_ownerItem.getMayAbbreviateCertificate().equals(strAccount))
		{
			m_certificateParser.setNeedNotSignature(true);
		}
	}

	public boolean checkCertificate(String strPassword, String strUserFilePath)
	{
		return m_certificateParser.checkPassword(strPassword, strUserFilePath);
	}

	
	
	
	public String getCertificatePID()
	{
		return m_certificateParser.getCertificatePID();
	}

	public int getCertPeriod()
	{
		return m_certificateParser.getCertPeriod();
	}

	public CertificateData getCertificate()
	{
		return m_certificateParser.getCertificate();
	}

	/******************************************** query ********************************************/
	// 證券資訊查詢(含現股當沖)
	public void StockInfoResReq(OnParseOKListener onParseOKListener, String stockID)
	{
		// The listener is stored before the request goes out, so the code "44" reply, handled as
		// StockQuery_DTrade, reaches this caller.
		setOnParseOkListener(onParseOKListener);
		Log.v(TAG, "證券資訊查詢(含現股當沖) request");
		SendDataToMob(getStkOrdQueryDTrdaePacket("44", stockID), (byte) 44);

	}
	// 證券委託查詢
	public void StockOrderResReq(OnParseOKListener onParseOKListener)
	{
		// Code 128 with xmltype dstk_todordrtn. The reply is parsed by SOrderResParser and stored
		// under "OrderResReq".
		setOnParseOkListener(onParseOKListener);
		Log.v(TAG, "證券委託回報 request");
		SendDataToMob(getStkOrdPacket(StockQuery_TodayOrder_Type,StockQuery_TodayOrder), (byte) 128);
	}

	// 證券成交查詢
	public void StockTransactionResReq(OnParseOKListener onParseOKListener)
	{
		// Code 129. The reply is parsed by STransactionResParser and stored under
		// "TransactionResReq".
		setOnParseOkListener(onParseOKListener);
		Log.v(TAG, "證券成交回報 request");
		SendDataToMob(getStkOrdPacket(StockQuery_TodayTransaction_Type, StockQuery_TodayTransaction), (byte) 129);
	}

	// 證券庫存查詢
	public void StockInventoryResReq(OnParseOKListener onParseOKListener)
	{
		// Code 133. The reply is parsed by SInventoryResParser and stored under "InventoryResReq".
		setOnParseOkListener(onParseOKListener);
		Log.v(TAG, "證券庫存查詢 request");
		SendDataToMob(getStkOrdPacket(StockQuery_TodayInventory_Type, StockQuery_TodayInventory), (byte) 133);
	}

	// 證券交易
	public void StockOrder(OrderItem_Stock item)
	{
		// Every stock order goes out with function byte 1. The comkind "S" difference is handled
		// inside GetStockOrderSend, which adds an mtype tag.
		Log.v(TAG, "證券下單 request");
		String strSend = GetStockOrderSend(item);
		if (item.m_strComkind.equals("S"))
		{
			SendDataToMob(strSend, (byte) 1);
		}
		else
		{
			SendDataToMob(strSend, (byte) 1);
		}
	}

	// 證券改單
	public void StockChangeOrder(SOrderRes sOrderRes, String strReduceNum)
	{
		Log.v(TAG, "證券改單 request");
		// For etype "1" the remaining quantity is Oqty minus Qty minus Cqty, and the value sent is
		// that remainder minus the caller's number. With Oqty 5, Qty 1 and Cqty 1 the remainder is
		// 3, and asking for 2 sends tqty "1". Any other etype sends the caller's number unchanged.
		// Non-numeric fields throw NumberFormatException.
		if (sOrderRes.m_strEtype.equals("1"))
		{
			String strRemainNum = "" + (Integer.parseInt(sOrderRes.m_strOqty) - Integer.parseInt(sOrderRes.m_strQty) - Integer.parseInt(sOrderRes.m_strCqty));
			strReduceNum = "" + (Integer.parseInt(strRemainNum) - Integer.parseInt(strReduceNum));
			Log.v(TAG, "證券改單 request: Vol: " + strReduceNum);
		}

		String strSend = GetStockChangeOrderSend(sOrderRes, strReduceNum, "C");
		SendDataToMob(strSend, (byte) 1);
	}

	// 證券刪單
	public void StockDeleteOrder(SOrderRes sOrderRes)
	{
		Log.v(TAG, "證券刪單 request");
		// A delete sends the whole remaining quantity with otype "D". Oqty 5, Qty 1 and Cqty 1
		// give tqty "3".
		String strReduceNum = "" + (Integer.parseInt(sOrderRes.m_strOqty) - Integer.parseInt(sOrderRes.m_strQty) - Integer.parseInt(sOrderRes.m_strCqty));

		String strSend = GetStockChangeOrderSend(sOrderRes, strReduceNum, "D");
		SendDataToMob(strSend, (byte) 1);
	}
	
	// 證券對帳單查詢
	public void StockBillTableQueryResReq(OnParseOKListener onParseOKListener, String strDate)
	{
		// The one date is used as both bdate and edate, so the statement covers a single day. Code
		// "86" is both the request and the reply code.
		setOnParseOkListener(onParseOKListener);
		Log.v(TAG, "證券對帳單查詢 request");
		SendDataToMob(getStkBillTableQueryPacket(StockQuery_BillTable, strDate), (byte) Integer.parseInt(StockQuery_BillTable));
	}

	public void StockTodayTranscationQueryResReq(OnParseOKListener onParseOKListener)
	{
		// Code "89". The reply is parsed by STodayTranscationResParser and stored under
		// "StockQueryTodayTranscation".
		setOnParseOkListener(onParseOKListener);
		Log.v(TAG, "今日成交試算查詢 request");
		SendDataToMob(getStkTranscationQueryPacket(StockQuery_Today_Transcation), (byte) Integer.parseInt(StockQuery_Today_Transcation));
	}

	public void StockUnRealPrtlos(OnParseOKListener onParseOKListener)
	{
		// Code "138". As a byte this narrows to -118, which is the function value actually sent.
		setOnParseOkListener(onParseOKListener);
		Log.v(TAG, "未實現損益查詢 request");
		SendDataToMob(UnRealPrtlosQueryPacket(StockQueryUnRealPrtlos), (byte) Integer.parseInt(StockQueryUnRealPrtlos));
	}

	public void StockRealPrtlos(OnParseOKListener onParseOKListener, String date)
	{
		// Code "140", a single day given by date. As a byte this narrows to -116.
		setOnParseOkListener(onParseOKListener);
		Log.v(TAG, "已實現損益查詢 request");
		SendDataToMob(RealPrtlosQueryPacket(StockQueryRealPrtlos, date), (byte) Integer.parseInt(StockQueryRealPrtlos));
	}

	// 期權委託查詢
	public void FuturesOrderResReq(OnParseOKListener onParseOKListener)
	{
		// Uses the flat futures query packet with functioncode "48". The reply goes to
		// FOrderResParser under "FOrderResReq".
		setOnParseOkListener(onParseOKListener);
		Log.v(TAG, "期權委託回報 request");
		SendDataToMob(getFutureOrdPacket(FuturesOrderReq), (byte) 48);
	}

	// 期權成交查詢
	public void FuturesTransactionResReq(OnParseOKListener onParseOKListener)
	{
		// Functioncode "49". The reply goes to FTransactionResParser under "FTransactionResReq".
		setOnParseOkListener(onParseOKListener);
		Log.v(TAG, "期權成交回報 request");
		SendDataToMob(getFutureOrdPacket(FuturesTransactionReq), (byte) 49);
	}

	// 期權未平倉查詢
	public void FuturesPositionResReq(OnParseOKListener onParseOKListener)
	{
		// Functioncode "51". The reply goes to FPositionResParser under "PositionResReq".
		setOnParseOkListener(onParseOKListener);
		Log.v(TAG, "期權未平倉查詢 request");
		SendDataToMob(getFuturePositionPacket(FuturesPositionReq), (byte) 51);
	}

	public void FuturesPositionIndexResReq(OnParseOKListener onParseOKListener)
	{
		// Functioncode "67". The reply goes to FPositionIndexResParser under
		// "PositionIndexResReq".
		setOnParseOkListener(onParseOKListener);
		Log.v(TAG, "期權部位查詢 request");
		SendDataToMob(getFuturePositionIndexPacket(FuturesPositionIndexReq), (byte) 67);
	}

	// 期權保證金查詢
	public void FuturesMarginResReq(OnParseOKListener onParseOKListener)
	{
		// Functioncode "50". The reply is handled by procFutureMarginWithData.
		setOnParseOkListener(onParseOKListener);
		Log.v(TAG, "期權保證金查詢 request");
		SendDataToMob(getFutureMarginPacket(FuturesMarginReq), (byte) 50);
	}

	// 期權平倉損益查詢
	public void FClosePositionResReq(OnParseOKListener onParseOKListener, String strStartDate, String strEndDate)
	{
		// The two dates are sent as sdate and edate without any checking. The reply's success flag
		// comes from the parser's own bIsOK.
		setOnParseOkListener(onParseOKListener);
		Log.v(TAG, "期權平倉損益查詢 request" + "[" + strStartDate + "]~[" + strEndDate + "]");
		SendDataToMob(getFutureClosePositionPacket(FuturesClosePositionReq, strStartDate, strEndDate), (byte) 66);
	}

	// 期貨交易
	public void FuturesOrder(OrderItem_Futures item)
	{
		Log.v(TAG, "期貨下單 request");
		String strSend = GetFuturesOrderSend(item);
		// The packet carries a fresh client_seq taken from the clock, and "8" as both its fcode
		// and the function byte.
		SendDataToMob(strSend, (byte) 8);
	}

	// 期貨改單
	public void FuturesChangeOrder(FOrderRes fOrderRes, String strReduceNum)
	{
		Log.v(TAG, "期貨改量 request");
		// If strReduceNum equals the order's remaining quantity, GetFutureChangeDeleteOrderSend
		// turns this into cmd 1, the same command a delete sends.
		String strSend = GetFutureChangeDeleteOrderSend(fOrderRes, strReduceNum, FuturesOrderChaFunCode);
		SendDataToMob(strSend, (byte) 16);
	}

	// 期貨刪單
	public void FuturesDeleteOrder(FOrderRes fOrderRes)
	{
		Log.v(TAG, "期貨刪單 request");
		// Passing the remaining quantity makes the reduce amount equal m_strRemqty, so both the
		// packet and the signed text carry cmd 1.
		String strSend = GetFutureChangeDeleteOrderSend(fOrderRes, fOrderRes.m_strRemqty, FuturesOrderDelFunCode);
		SendDataToMob(strSend, (byte) 9);
	}

	public void setOnParseOkListener(OnParseOKListener onParseOkListener)
	{
		m_onParseOkListener = onParseOkListener;
	}

	public void onRecvResponse(String strXMLData) throws ParserConfigurationException, SAXException, IOException
	{
		String szFunCode = "";
		int iStartPos = 0;
		int iEndPos = 0;

		// "<fcode>" is 7 characters and "<functioncode>" is 14, so the offsets point just past the
		// opening tag. With neither tag both positions stay 0, the code is empty and the reply
		// falls to the last branch. An opening tag without its closing tag gives -1 and a
		// StringIndexOutOfBoundsException that the receive loop does not catch.
		if (strXMLData.contains("<fcode>"))
		{
			iStartPos = strXMLData.indexOf("<fcode>") + 7;
			iEndPos = strXMLData.indexOf("</fcode>");
		}
		else if (strXMLData.contains("<functioncode>"))
		{
			iStartPos = strXMLData.indexOf("<functioncode>") + 14;
			iEndPos = strXMLData.indexOf("</functioncode>");
		}

		szFunCode = strXMLData.substring(iStartPos, iEndPos);
		szFunCode = szFunCode.trim();

		// Byte.toString((byte) 38) is "38", the login reply code.
		if (szFunCode.equals(Byte.toString((byte) 38)))
		{
			m_userLogins.LoginXmlParser(strXMLData);
			if (m_userLogins.LoginStatus())
			{
				m_connect = true;
				String str = m_userLogins.getLoginId();
				Log.v(TAG, "ID = " + str);
				// After a successful login the login id is handed to the client through
				// gwc_SetCAUPLOADInfo.
				m_pF1GWCClient.gwc_SetCAUPLOADInfo(str);
			}
			else
			{
				// A failed login closes the session. Since this runs on the receive thread, the
				// nulled client field makes that thread stop after this call returns.
				DisConnectMob();
				if (m_orderMessageListener != null)
				{
					m_orderMessageListener.addOrderMessageInfo(new OrderMessageInfo(OrderMessageInfo.ORDER_MSG_RELOGIN, new NotifyItem()));
				}
			}
			// Set in both outcomes so that a screen polling waitLoginServer stops waiting and can
			// read LoginStatus.
			m_bwaitLoginServer = true;
		}
		else if (szFunCode.equals(Byte.toString((byte) 39)))  // change Pass
		{
			Log.v(TAG, "修改密碼 Response");
		}
		else if (szFunCode.equals(StockQuery_TodayOrder_Type))  // 證券委託		
		{
			// Query branches store the parsed list with setQueryData under a key the screens read,
			// then report success as "list not empty". A valid reply with no rows therefore
			// reports false. Each branch needs m_onParseOkListener to have been set by a query
			// request.
			Log.v(TAG, "證券委託回報 Response");
			SOrderResParser sOrderResParser = new SOrderResParser(strXMLData, "6");
			setQueryData(sOrderResParser.result(), "OrderResReq");
			boolean bIsOk =! sOrderResParser.result().isEmpty();
			m_onParseOkListener.onReqResParseOk(bIsOk);
		}
		else if (szFunCode.equals(StockQuery_TodayTransaction_Type))  // 證券成交
		{
			Log.v(TAG, "證券成交回報 Response");
			STransactionResParser sTransactionResParser = new STransactionResParser(strXMLData, "6");
			setQueryData(sTransactionResParser.result(), "TransactionResReq");
			boolean bIsOk = !sTransactionResParser.result().isEmpty();
			m_onParseOkListener.onReqResParseOk(bIsOk);
		}
		else if (szFunCode.equals(StockQuery_TodayInventory_Type)) // 證券庫存		
		{
			Log.v(TAG, "證券庫存查詢 Response");
			SInventoryResParser sInventoryParser = new SInventoryResParser(strXMLData, "6");
			setQueryData(sInventoryParser.result(), "InventoryResReq");
			boolean bIsOk =! sInventoryParser.result().isEmpty();
			m_onParseOkListener.onReqResParseOk(bIsOk);
		}
		else if (szFunCode.equals(CERT_Type)) // 憑證
		{
			Log.v(TAG, "憑證下載");
			// The certificate parser reports completion through CertificateParserExCompleted.
			m_certificateParser.certificateXmlParser(strXMLData);
		}
		else if (szFunCode.equals(StockOrder_Type) || szFunCode.equals(StockOrder_Deal_Type) || szFunCode.equals(StockOrder_Report_GW_Type)) // 證券下單回報
		{
			Log.v(TAG, "證券下單回報");
			procStockMessageWithData(strXMLData);
		}
		else if (szFunCode.equals(FuturesOrderReq)) // 期貨委託
		{
			Log.v(TAG, "期貨委託回報 Response");
			FOrderResParser fOrderResParser = new FOrderResParser(strXMLData, "6");
			setQueryData(fOrderResParser.result(), "FOrderResReq");
			boolean bIsOk =! fOrderResParser.result().isEmpty();
			m_onParseOkListener.onReqResParseOk(bIsOk);
		}
		else if (szFunCode.equals(FuturesTransactionReq)) // 期貨成交
		{
			Log.v(TAG, "期貨成交回報 Response");
			FTransactionResParser fTransactionResParser = new FTransactionResParser(strXMLData);
			setQueryData(fTransactionResParser.result(), "FTransactionResReq");
			boolean bIsOk =! fTransactionResParser.result().isEmpty();
			m_onParseOkListener.onReqResParseOk(bIsOk);
		}
		else if (szFunCode.equals(FuturesClosePositionReq))	{
			
			Log.v(TAG, "期權平倉損益查詢 Response");
			FClosePositionMobResParser resParser = new FClosePositionMobResParser();
			resParser.decodeString(strXMLData);
			setQueryData(resParser.getResult(), "FutureClosePositionMobResReq");
			m_onParseOkListener.onReqResParseOk(resParser.bIsOK());
			
		} else if (szFunCode.equals(FuturesPositionReq)){
			
			Log.v(TAG, "期貨未平倉 Response");
			FPositionResParser fPositionResParser = new FPositionResParser(strXMLData);
			setQueryData(fPositionResParser.result(), "PositionResReq");
			boolean bIsOk =! fPositionResParser.result().isEmpty();
			m_onParseOkListener.onReqResParseOk(bIsOk);
		
		} else if (szFunCode.equals(FuturesPositionIndexReq)){
			
			Log.v(TAG, "期貨部位 Response");
			FPositionIndexResParser fPositionResParser = new FPositionIndexResParser(strXMLData);
			setQueryData(fPositionResParser.result(), "PositionIndexResReq");
			boolean bIsOk =! fPositionResParser.result().isEmpty();
			m_onParseOkListener.onReqResParseOk(bIsOk);
				
			
		} else if (szFunCode.equals(FuturesMarginReq))
		{
			Log.v(TAG, "期貨保證金 Response");
			procFutureMarginWithData(strXMLData);
		}
		else if (szFunCode.equals("5") || szFunCode.equals("6") || szFunCode.equals("7")) // 下單回報
		{
			Log.v(TAG, "期貨下單回報 Response");
			procFutureMessageWithData(strXMLData);
		}
		// StockInfoMOB
		else if (szFunCode.equals(StockQuery_DTrade))
		{
			// A new decoder is built for every reply. Success means only that a result object
			// exists.
			Log.v(TAG, "現股當沖回報 Respose");
			OrderDecoderBase parser = new OrderDecoderStockInfoMob();
			parser.decodeString(strXMLData);

			setQueryData(parser.getResult(), "StockInfoMOBResReq");
			boolean bIsOk =(parser.getResult() != null);
			m_onParseOkListener.onReqResParseOk(bIsOk);
		}
		else if (szFunCode.equals(StockQuery_BillTable))
		{
			Log.v(TAG, "證券對帳單查詢 Respose");
			SBillTableResParser sBillTableParser = new SBillTableResParser(strXMLData, "6");
			setQueryData(sBillTableParser.result(), "StockQueryBillTable");
			boolean bIsOk =! sBillTableParser.result().isEmpty();
			m_onParseOkListener.onReqResParseOk(bIsOk);
		}
		else if (szFunCode.equals(StockQuery_Today_Transcation))
		{
			Log.v(TAG, "今日成交試算查詢 Respose");
			STodayTranscationResParser sTodayTranscationParser = new STodayTranscationResParser(strXMLData, "6");
			setQueryData(sTodayTranscationParser.result(), "StockQueryTodayTranscation");
			boolean bIsOk =! sTodayTranscationParser.result().isEmpty();
			m_onParseOkListener.onReqResParseOk(bIsOk);
		}
		else if (szFunCode.equals(StockQueryUnRealPrtlos))
		{
			Log.v(TAG, "未實現查詢 Respose");
			SUnrealizedGainsResParser sUnrealizedGainsResParser = new SUnrealizedGainsResParser(strXMLData, "6");
			setQueryData(sUnrealizedGainsResParser.result(), "StockUnrealizedGains");
			boolean bIsOk =! sUnrealizedGainsResParser.result().isEmpty();
			m_onParseOkListener.onReqResParseOk(bIsOk);
		}
		else if (szFunCode.equals(StockQueryRealPrtlos))
		{
			Log.v(TAG, "已實現查詢 Respose");
			SRealizedGainsResParser sRealizedGainsResParser = new SRealizedGainsResParser(strXMLData, "6");
			setQueryData(sRealizedGainsResParser.result(), "StockRealizedGains");
			// Realized gains count as successful whenever the result is non-null, even when it is
			// empty. Unrealized gains above need at least one row.
			boolean bIsOk =(sRealizedGainsResParser.result() != null);
			m_onParseOkListener.onReqResParseOk(bIsOk);
		}
		else
		{
			// Unknown codes, including the empty code from a reply without either tag, are only
			// logged.
			Log.v(TAG, "收到未定義 Response");
			Log.v(TAG, strXMLData);
		}
	}

	/**
	 * Public so that callers can feed margin XML directly. It stores the result under
	 * "MarginResReq" and reports whether the list is non-empty.
	 */
	public void procFutureMarginWithData(String strResponseData)
	{
		FMarginSinoResParser fMarginSinoResParser = new FMarginSinoResParser(strResponseData, "6");
		setQueryData(fMarginSinoResParser.result(), "MarginResReq");
		boolean bIsOk =! fMarginSinoResParser.result().isEmpty();
		m_onParseOkListener.onReqResParseOk(bIsOk);
	}

	private void procFutureMessageWithData(String strResponseData)
	{
		// The decoder's result is cast to PushFuturesResult, so m_futuresDecoder must stay an
		// OrderDecoderPushFuturesMob.
		m_futuresDecoder.decodeString(strResponseData); // String => Result
		sendReportMessage(new NotifyItem((PushFuturesResult) m_futuresDecoder.getResult(), "6"));
	}

	private void procStockMessageWithData(String strResponseData)
	{
		// The decoder's result is cast to EBrokerResult to match the OrderDecoderEBrokerMob built
		// in the constructor.
		m_stockDecoder.decodeString(strResponseData); // String => Result
		sendReportMessage(new NotifyItem((EBrokerResult) m_stockDecoder.getResult(), "6"));
	}

	public void sendReportMessage(NotifyItem obj)
	{
		Log.v(TAG, "sendReportMessage");
		// Wraps the report as ORDER_MSG_INFO_NOTIFY. It expects m_orderMessageListener to be set.
		m_orderMessageListener.addOrderMessageInfo(new OrderMessageInfo(OrderMessageInfo.ORDER_MSG_INFO_NOTIFY, obj));
	}

	//////////// for mobile
	public String getLoginPacket(String strAccount, String strPassword)
	{
		/*<fcode>::code</fcode>			登入功能編號
		<sip>::code</sip>				本機IP
		<sno>::code</sno>				10碼亂數
		<request_body></request_body>
		  <idno>::code</idno>			客戶統一證號
		  <password>::code</password>	密碼
		  <logintype>::code</logintype>	登入身分別(字串)
										"0"，身分證號
										"1"，統一證號*/

		String strReturn;
		// The login packet has the structure root, then request_header with fcode, sip and sno,
		// then request_body with idno, password and logintype. The logintype comes from
		// m_bIdentification, which CheckMultiAcccount sets before calling this.
		String s = packXMLTag("fcode", Byte.toString((byte) 38)); // byte transto String
		String s1 = packXMLTag("sip", getLocalIpAddress());
		// sno is the 10-digit value built by getRandomNo.
		String s2 = packXMLTag("sno", getRandomNo());

		StringBuilder tagBody = new StringBuilder();
		tagBody.append(packXMLTag("idno", strAccount));
		tagBody.append(packXMLTag("password", strPassword));
		tagBody.append(packXMLTag("logintype", getloginType()));
		String strXMLData = packXMLTag("request_header", s + s1 + s2) + packXMLTag("request_body", tagBody.toString());

		strReturn = packXMLTag("root", strXMLData);

		return strReturn;
	}

	public boolean getAccountDTrade()
	{
		AccountData userData = getStockAccount();
		// True only when the selected stock account's m_strCusdtrade is "Y".
		return userData.m_strCusdtrade.equals("Y");
	}

	//////////// for TWService
	public String getStkOrdPacket(String strFCode, String strType)
	{
		// Header tags: functioncode, xmltype, company key, account company and number, a fixed sid
		// "i" and the local address. The body holds only the type flag.
		AccountData userData = getStockAccount();

		StringBuilder tagHeader = new StringBuilder();
		tagHeader.append(packXMLTag("functioncode", strFCode));
		tagHeader.append(packXMLTag("xmltype", strType));
		tagHeader.append(packXMLTag("comp", m_ownerItem.getCompanyKey()));
		tagHeader.append(packXMLTag("bhno", userData.m_strCompany));
		tagHeader.append(packXMLTag("cseq", userData.m_strActno));
		tagHeader.append(packXMLTag("sid", "i"));
		tagHeader.append(packXMLTag("sip", getLocalIpAddress()));

		StringBuilder tagBody = new StringBuilder();
		// StockQuery_TodayOrder_Type: "128"
		if (strFCode.equals(StockQuery_TodayOrder_Type))
		{
			// Only the today-order query (128) asks for type "1". Transaction (129) and inventory
			// (133) send "0".
			tagBody.append(packXMLTag("type", "1"));
		}
		else
		{
			tagBody.append(packXMLTag("type", "0"));
		}
		
		String strXMLData = packXMLTag("request_header", tagHeader.toString()) + packXMLTag("request_body", tagBody.toString());
		strXMLData = packXMLTag("root", strXMLData);

		return strXMLData;
	}

	public String GetStockChangeOrderSend(SOrderRes sOrderRes, String strReduceNum, String strOrderType)
	{
		AccountData userData = getStockAccount();
		// The signed text is a comma-joined list of key=value pairs from addTag, for example
		// "bhno=...,idno=...,otype=C". It repeats the fields of the stockorder node, so a change
		// to either must be made in both, in the same order.
		String signData = addTag("bhno", sOrderRes.m_strBhno) + "," +
				addTag("idno", userData.m_strIdno) + "," +
				addTag("cseq", userData.m_strActno) + "," +
				addTag("sales", userData.m_strAeno) + "," +
				addTag("otype", strOrderType) + "," +
				addTag("ttype", sOrderRes.m_strTtype) + "," +
				addTag("etype", sOrderRes.m_strEtype) + "," +
				addTag("stock", sOrderRes.m_strStock) + "," +
				addTag("tqty", strReduceNum) + "," +
				addTag("price", sOrderRes.m_strPrice) + "," +
				addTag("bs", sOrderRes.m_strBstype) + "," +
				addTag("pcond", getPcond(sOrderRes.m_strPcond));

		StringBuilder ordstockNode = new StringBuilder();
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
		ordstockNode.append(packXMLTag("stock", sOrderRes.m_strStock));
		ordstockNode.append(packXMLTag("tqty", strReduceNum));
		ordstockNode.append(packXMLTag("price", sOrderRes.m_strPrice));
		ordstockNode.append(packXMLTag("bs", sOrderRes.m_strBstype));
		ordstockNode.append(packXMLTag("pcond", getPcond(sOrderRes.m_strPcond)));
		ordstockNode.append(packXMLTag("netseq", sOrderRes.m_strNetseq));
		ordstockNode.append(packXMLTag("dseq", sOrderRes.m_strDseq));
		ordstockNode.append(packXMLTag("tdate", sOrderRes.m_strTdate));
		ordstockNode.append(packXMLTag("ttime", sOrderRes.m_strTtime));
		ordstockNode.append(packXMLTag("mtype", sOrderRes.mType()));
		ordstockNode.append(packXMLTag("netno", getRandomNo()));
		// mType "S" is copied to comkind. Every other mType is sent as comkind "T".
		if (sOrderRes.mType().equals("S"))
		{
			ordstockNode.append(packXMLTag("comkind", sOrderRes.mType()));
		}
		else
		{
			ordstockNode.append(packXMLTag("comkind", "T"));
		}
		// getPureSignXmlData adds cano, idno, plaintext and ciphertext inside the stockorder node.
		ordstockNode.append(getPureSignXmlData(signData));

		String strOrdstock = packXMLTag("stockorder", ordstockNode.toString());

		// Change and delete still use fcode "1". The otype of "C" or "D" tells them apart.
		String subNode = packXMLTag("fcode", StockOrder_Type);
		subNode = subNode + packXMLTag("ltype", getloginType());
		subNode = subNode + packXMLTag("orign", m_ownerItem.getStockOrigin());
		subNode = subNode + packXMLTag("version", "DSORDER");
		subNode = subNode + packXMLTag("clientip", getLocalIpAddress());
		subNode = subNode + packXMLTag("ischaseorder", "N");
		return packXMLTag("root", subNode + strOrdstock);
	}

	public String GetStockOrderSend(OrderItem_Stock item)
	{
		AccountData userData = getStockAccount();
		// New orders are signed with otype "I", plus comkind, recmdbroker and setl_mthd, fourteen
		// pairs in all. The XML node writes the settlement value under the tag name setlmhd.
		String signData = addTag("idno", userData.m_strIdno) + "," +
				addTag("cseq", userData.m_strActno) + "," +
				addTag("sales", userData.m_strAeno) + "," +
				addTag("otype", "I") + "," +
				addTag("ttype", item.m_strTypeTT) + "," +
				addTag("etype", item.m_strTypeET) + "," +
				addTag("stock", item.m_strSymbolId) + "," +
				addTag("tqty", item.m_strVolume) + "," +
				addTag("price", item.m_strPrice) + "," +
				addTag("bs", item.m_strTypeB) + "," +
				addTag("pcond", getPcond(item.m_strPCond)) + "," +
				addTag("comkind", item.m_strComkind) + "," +
				addTag("recmdbroker", item.m_strReCmdBroker) + "," +
				addTag("setl_mthd", item.m_strSetl_mthd);

		StringBuilder ordstockNode = new StringBuilder();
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
		ordstockNode.append(packXMLTag("stock", item.m_strSymbolId));
		ordstockNode.append(packXMLTag("tqty", item.m_strVolume));
		ordstockNode.append(packXMLTag("price", item.m_strPrice));
		ordstockNode.append(packXMLTag("bs", item.m_strTypeB));
		ordstockNode.append(packXMLTag("pcond", getPcond(item.m_strPCond)));
		ordstockNode.append(packXMLTag("netno", getRandomNo()));
		ordstockNode.append(packXMLTag("operators", ""));
		ordstockNode.append(packXMLTag("sales", ""));
		ordstockNode.append(packXMLTag("comkind", item.m_strComkind));
		ordstockNode.append(packXMLTag("recmdbroker", item.m_strReCmdBroker));
		ordstockNode.append(packXMLTag("setlmhd", item.m_strSetl_mthd));
		ordstockNode.append(getPureSignXmlData(signData));
		
		 //SendNode append: <mtype>S</mtype>
		 
		if (item.m_strComkind.equals("S"))
		{
			ordstockNode.append(packXMLTag("mtype", "S"));
		}

		String strOrdstock = packXMLTag("stockorder", ordstockNode.toString());

		String subNode = packXMLTag("fcode", StockOrder_Type);
		subNode = subNode + packXMLTag("ltype", getloginType());
		subNode = subNode + packXMLTag("orign", m_ownerItem.getStockOrigin());
		subNode = subNode + packXMLTag("version", "DSORDER");
		subNode = subNode + packXMLTag("clientip", getLocalIpAddress());
		subNode = subNode + packXMLTag("ischaseorder", "N");
		String strReturn = packXMLTag("root", subNode + strOrdstock);
		Log.i("TAG", strReturn);
		return strReturn;
	}

	/*********************************** for FutureService *************************************/
	public String GetFutureChangeDeleteOrderSend(FOrderRes fOrderRes, String strReduceNum, String strType)
	{
		// The node's firm and actno come from the selected futures account, while the trailing
		// bhno and cseq and the signed text use the company and account stored on fOrderRes.
		AccountData userData = getFuturesAccount();
		getNowDateTime();

		StringBuilder ordNode = new StringBuilder();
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
		ordLegNode1.append(packXMLTag("ps", fOrderRes.m_strLeg1ps));

		// Option orders also carry strike price and call/put for leg 1.
		if (fOrderRes.m_strComtype.equals("option"))
		{
			ordLegNode1.append(packXMLTag("stkprc", fOrderRes.m_strLeg1stkprc));
			ordLegNode1.append(packXMLTag("callput", fOrderRes.m_strLeg1callput));
		}
		// packXMLCont is given the tag leg, the attribute name no and the quoted value "1", so the
		// attribute value already includes its quotes.
		String strordLegNode1 = packXMLCont("leg", "no", "\"1\"", ordLegNode1.toString());
		String strordLegNode2 = "";
		StringBuilder ordLegNode2 = new StringBuilder();
		// A second leg is written only when getlegCount is exactly 2. It uses the same exchange
		// and currency as leg 1.
		if (2 == fOrderRes.getlegCount())
		{
			ordLegNode2.append(packXMLTag("exh", fOrderRes.m_strExhno));
			ordLegNode2.append(packXMLTag("comno", fOrderRes.m_strLeg2comno));
			ordLegNode2.append(packXMLTag("comym", fOrderRes.m_strLeg2comym));
			ordLegNode2.append(packXMLTag("currency", fOrderRes.m_strCurrency));
			ordLegNode2.append(packXMLTag("ps", fOrderRes.m_strLeg2ps));

			if (fOrderRes.m_strComtype.equals("option"))
			{
				ordLegNode2.append(packXMLTag("stkprc", fOrderRes.m_strLeg2stkprc));
				ordLegNode2.append(packXMLTag("callput", fOrderRes.m_strLeg2callput));
			}
			strordLegNode2 = packXMLCont("leg", "no", "\"2\"", ordLegNode2.toString());
		}


		String strordNode = ordNode.toString() + strordLegNode1 + strordLegNode2;

		//iCmd  2.減量，1.全刪
		int iCmd = 2;
		// cmd 1 (delete all) when the requested quantity equals the remaining quantity as text,
		// otherwise cmd 2 (reduce). Remaining "3" with request "3" gives 1, and request "1" gives
		// 2. "03" and "3" count as different.
		if (fOrderRes.m_strRemqty.equals(strReduceNum))
		{
			iCmd = 1;
		}

		// The order element takes its type from m_strComtype, with itype "0" and mtype "I" fixed.
		String strorder = String.format("<order type=\"%s\" itype=\"0\" cmd=\"%s\" mtype=\"I\">%s</order>", fOrderRes.m_strComtype, iCmd + "", strordNode);

		String stRequest = String.format("<request type=\"single\" dtype=\"0\">%s</request>", strorder);

		// bhno, cseq, fcode and the signature block follow the request element as siblings inside
		// root.
		stRequest = stRequest + packXMLTag("bhno", fOrderRes.m_strCompany);
		stRequest = stRequest + packXMLTag("cseq", fOrderRes.m_strActno);
		stRequest = stRequest + packXMLTag("fcode", strType);
		String sSign = getFutureSign(fOrderRes, strReduceNum);
		stRequest = stRequest + getPureSignXmlData(sSign);
		String strReturn = packXMLTag("root", stRequest);
		Log.v(TAG, strReturn);
		return strReturn;
	}

	public String getFutureSign(FOrderRes fOrderRes, String strReduceNum)
	{
		// Signed fields follow a fixed order that differs from the XML node, with ae before op.
		// The leg 1 option fields are added only for option orders.
		String signData = addTag("client_seq", fOrderRes.m_strClientseq) + ",";
		signData += addTag("firm", fOrderRes.m_strCompany) + ",";
		signData += addTag("actno", fOrderRes.m_strActno) + ",";
		signData += addTag("srctype", fOrderRes.m_strSrctype) + ",";
		signData += addTag("ae", fOrderRes.m_strAeno) + ",";
		signData += addTag("op", "bos") + ",";
		signData += addTag("orddt", fOrderRes.m_strOrddt) + ",";
		signData += addTag("ordno", fOrderRes.m_strOrdno) + ",";
		signData += addTag("seqno", fOrderRes.m_strSeqno) + ",";
		signData += addTag("dtrade", fOrderRes.m_strDtrade) + ",";
		signData += addTag("ordtype", fOrderRes.m_strOrdtype) + ",";
		signData += addTag("ordqty", strReduceNum) + ",";
		signData += addTag("effknd", fOrderRes.m_strEffknd) + ",";
		signData += addTag("p1", fOrderRes.m_strOrdprice1) + ",";
		signData += addTag("leg1comno", fOrderRes.m_strLeg1comno) + ",";
		signData += addTag("leg1comym", fOrderRes.m_strLeg1comym) + ",";
		signData += addTag("leg1currency", fOrderRes.m_strCurrency) + ",";
		signData += addTag("leg1ps", fOrderRes.m_strLeg1ps);

		if (fOrderRes.m_strComtype.equals("option"))
		{
			signData += "," + addTag("leg1stkprc", fOrderRes.m_strLeg1stkprc) + ",";
			signData += addTag("leg1callput", fOrderRes.m_strLeg1callput);
		}

		if (2 == fOrderRes.getlegCount())
		{
			signData += "," + addTag("leg2comno", fOrderRes.m_strLeg2comno) + ",";
			signData += addTag("leg2comym", fOrderRes.m_strLeg2comym) + ",";
			signData += addTag("leg2currency", fOrderRes.m_strCurrency) + ",";
			signData += addTag("leg2ps", fOrderRes.m_strLeg2ps);
			if (fOrderRes.m_strComtype.equals("option"))
			{
				signData += "," + addTag("leg2stkprc", fOrderRes.m_strLeg2stkprc) + ",";
				signData += addTag("leg2callput", fOrderRes.m_strLeg2callput);
			}
		}

		//iCmd  2.減量，1.全刪
		int iCmd = 2;
		// Repeats the rule from GetFutureChangeDeleteOrderSend, so the signed cmd matches the
		// packet's cmd attribute.
		if (fOrderRes.m_strRemqty.equals(strReduceNum))
		{
			iCmd = 1;
		}

		// The signed text ends with type (the commodity kind) and cmd.
		signData += "," + addTag("type", fOrderRes.m_strComtype) + ",";
		signData += addTag("cmd", iCmd + "");

		return signData;
	}

	public String GetFuturesOrderSend(OrderItem_Futures item)
	{
		AccountData userData = getFuturesAccount();
		// client_seq is the time as "ddHHmmss". On day 5 at 14:30:07 it is "05143007", and the
		// same value goes into both the signed text and the XML.
		String strOrderDateTime = getNowDateTime();

		String signData = addTag("client_seq", strOrderDateTime);
		signData += "," + addTag("firm", userData.m_strCompany);
		signData += "," + addTag("actno", userData.m_strActno);
		signData += "," + addTag("ae", userData.m_strAeno);
		signData += "," + addTag("ordtype", item.m_strOrderType);
		signData += "," + addTag("ordqty", item.m_strOrderQty);
		signData += "," + addTag("effknd", item.m_strEffKnd);
		signData += "," + addTag("comno", item.m_strCommodityId);
		signData += "," + addTag("comym", item.m_strCommodityYearMonth);
		signData += "," + addTag("ps", item.m_strTypePS);
		signData += "," + addTag("stkprc", item.m_strStrikePrice);
		signData += "," + addTag("callput", item.m_strCallPut);
		signData += "," + addTag("itype", item.m_strType);
		signData += "," + addTag("cmd", item.m_iCommand + "");
		signData += "," + addTag("mtype", item.m_strMType);


		// Open flag "U" becomes open "D" with dtrade "Y". Any other flag is sent unchanged with
		// dtrade "N".
		if (item.m_strOpen.equals("U"))
		{
			signData += "," + addTag("open", Futures_Order_Open_DayTrade);
			signData += "," + addTag("dtrade", Futures_Order_DTrade_DayTrade);
		}
		else
		{
			signData += "," + addTag("open", item.m_strOpen);
			signData += "," + addTag("dtrade", Futures_Order_DTrade_Nomal);
		}


		// A p1 price is added only for order type "LMT", both in the signed text and in the node
		// below.
		if (item.m_strOrderType.equals("LMT"))
		{
			signData += "," + addTag("p1", item.m_strPrice);
		}

		StringBuilder ordstockNode = new StringBuilder();
		ordstockNode.append(packXMLTag("client_seq", strOrderDateTime));
		ordstockNode.append(packXMLTag("firm", userData.m_strCompany));
		ordstockNode.append(packXMLTag("actno", userData.m_strActno));
		// srctype "13" and op "bos" are fixed for new futures orders.
		ordstockNode.append(packXMLTag("srctype", "13"));
		ordstockNode.append(packXMLTag("op", "bos"));
		ordstockNode.append(packXMLTag("ae", userData.m_strAeno));
		ordstockNode.append(packXMLTag("ordtype", item.m_strOrderType));
		ordstockNode.append(packXMLTag("ordqty", item.m_strOrderQty));
		ordstockNode.append(packXMLTag("effknd", item.m_strEffKnd));
		ordstockNode.append(packXMLTag("ip", getLocalIpAddress()));
		if (item.m_strOpen.equals("U"))
		{
			ordstockNode.append(packXMLTag("open", Futures_Order_Open_DayTrade));
			ordstockNode.append(packXMLTag("dtrade", Futures_Order_DTrade_DayTrade));
		}
		else
		{
			ordstockNode.append(packXMLTag("open", item.m_strOpen));
			ordstockNode.append(packXMLTag("dtrade", Futures_Order_DTrade_Nomal));
		}
		if (item.m_strOrderType.equals("LMT"))
		{
			ordstockNode.append(packXMLTag("p1", item.m_strPrice));
		}

		// The single leg always uses exchange "TIM" and currency "NTD", and it always carries
		// stkprc and callput, even when those values are empty for futures.
		String strordLegNode1 = packXMLTag("exh", "TIM") + packXMLTag("comno", item.m_strCommodityId)
				+ packXMLTag("comym",
				item.m_strCommodityYearMonth) + packXMLTag("currency", "NTD") + packXMLTag("ps", item.m_strTypePS)
				+ packXMLTag("stkprc",
				item.m_strStrikePrice) + packXMLTag("callput", item.m_strCallPut);
		strordLegNode1 = packXMLCont("leg", "no", "\"1\"", strordLegNode1);
		strordLegNode1 = ordstockNode.toString() + strordLegNode1;

		String strorder = String.format("<order type=\"%s\" itype=\"0\" cmd=\"%s\" mtype=\"%s\">%s</order>",
				item.m_strType, item.m_iCommand + "", item.m_strMType,
				strordLegNode1);

		// The request element carries only the type="single" attribute. Change and delete requests
		// also add dtype="0".
		String stRequest = packXMLCont("request", "type", "\"single\"", strorder);
		stRequest = stRequest + packXMLTag("bhno", userData.m_strCompany);
		stRequest = stRequest + packXMLTag("cseq", userData.m_strActno);
		stRequest = stRequest + packXMLTag("fcode", "8");
		stRequest = stRequest + getPureSignXmlData(signData);
		String strReturn = packXMLTag("root", stRequest);
		Log.v(TAG, strReturn);
		return strReturn;
	}

	public String getFutureOrdPacket(String strFCode)
	{
		AccountData userData = getFuturesAccount();
		// The futures queries use a flat root without a request_header or request_body. The
		// account's company is written both as company and as bhno.
		String strXMLData = packXMLTag("mtype", "I") + packXMLTag("querytype", "1")
											+ packXMLTag("legtype", "2") + packXMLTag("company", userData.m_strCompany)
											+ packXMLTag("actno", userData.m_strActno) + packXMLTag("bhno", userData.m_strCompany)
											+ packXMLTag("cseq", userData.m_strActno) + packXMLTag("functioncode", strFCode);
		strXMLData = packXMLTag("root", strXMLData);
		return strXMLData;
	}

	public String getFuturePositionPacket(String strFCode)
	{
		AccountData userData = getFuturesAccount();
		// Position query: type "2" plus account tags, with no header wrapper.
		String strXMLData = packXMLTag("type", "2") + packXMLTag("company", userData.m_strCompany)
											+ packXMLTag("actno", userData.m_strActno) + packXMLTag("bhno", userData.m_strCompany)
											+ packXMLTag("cseq", userData.m_strActno) + packXMLTag("functioncode", strFCode);
		strXMLData = packXMLTag("root", strXMLData);
		return strXMLData;
	}

	private String getFuturePositionIndexPacket(String strFCode)
	{
		AccountData userData = getFuturesAccount();
		// Same account tags as the other futures queries, led by functioncode.
		String strXMLData = packXMLTag("functioncode", strFCode)
											+ packXMLTag("company", userData.m_strCompany) + packXMLTag("actno", userData.m_strActno)
											+ packXMLTag("bhno", userData.m_strCompany) + packXMLTag("cseq", userData.m_strActno);
		strXMLData = packXMLTag("root", strXMLData);
		return strXMLData;

	}

	public String getFutureMarginPacket(String strFCode)
	{
		AccountData userData = getFuturesAccount();
		// Margin query fixed to currency "NTD".
		String strXMLData = packXMLTag("company", userData.m_strCompany) + packXMLTag("actno", userData.m_strActno)
											+ packXMLTag("curr_type", "NTD") + packXMLTag("bhno", userData.m_strCompany)
											+ packXMLTag("cseq", userData.m_strActno) + packXMLTag("functioncode", strFCode);
		strXMLData = packXMLTag("root", strXMLData);
		return strXMLData;
	}

	public String getFutureClosePositionPacket(String strFCode, String strStartDate, String strEndDate)
	{
		AccountData userData = getFuturesAccount();
		// Closed-position query: the account tags plus the sdate and edate strings exactly as the
		// caller passed them.
		String strXMLData = packXMLTag("type", "2") + packXMLTag("company", userData.m_strCompany) +
											packXMLTag("actno", userData.m_strActno) + packXMLTag("bhno", userData.m_strCompany) +
											packXMLTag("cseq", userData.m_strActno) + packXMLTag("functioncode", strFCode)
											+ packXMLTag("sdate", strStartDate) + packXMLTag("edate", strEndDate);

		strXMLData = packXMLTag("root", strXMLData);
		return strXMLData;
	}
	// 憑證部份
	public String getPureSignXmlData(String signData)
	{
		// Empty signData produces empty cano, plaintext and ciphertext tags. Otherwise the parser
		// signs the text, the certificate number is added only when a signature came back, and
		// plaintext is replaced by the parser's getSignData form.
		String sSignNumber = "";
		String sSign = "";
		if (signData.length() > 0)
		{
			sSign = m_certificateParser.getPureSignData(signData);
			if (sSign.length() > 0)
				sSignNumber = m_certificateParser.getCertificateNumber();
			signData = m_certificateParser.getSignData(signData);
		}
		// Four tags in a fixed order: cano, idno (from GetId), plaintext and ciphertext.
		return packXMLTag("cano", sSignNumber) + packXMLTag("idno", GetId()) + packXMLTag("plaintext", signData)
				+ packXMLTag("ciphertext", sSign);
	}

	public String addTag(String strTag, String strData)
	{
		// Builds one signed-text pair: addTag("tqty", "3") gives "tqty=3". Values are not escaped,
		// so a value containing "," or "=" changes how the list splits.
		return strTag + "=" + strData;
	}

	public String GetId()
	{
		// Prefers the stock account's ID, falls back to the futures account's ID, and returns an
		// empty string when neither list has entries.
		if (getStockAccounts().size() > 0)
		{
			return getStockAccount().m_strIdno;
		}
		else if (getFuturesAccounts().size() > 0)
		{
			return getFuturesAccount().m_strIdno;
		}
		return "";
	}

	// utility
	@SuppressLint("SimpleDateFormat")
	private String getNowDate()
	{
		// Today's date as "yyyyMMdd" in the default time zone.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
		return formatter.format(new Date());
	}

	@SuppressLint("SimpleDateFormat")
	private String getNowTime()
	{
		// The current time as "HHmmss".
		SimpleDateFormat formatter = new SimpleDateFormat("HHmmss");
		return formatter.format(new Date());
	}

	private String getNowDateTime()
	{
		// Day of month plus time, "ddHHmmss". This is the client_seq of new futures orders.
		SimpleDateFormat formatter = new SimpleDateFormat("ddHHmmss");
		return formatter.format(new Date());
	}

	@SuppressLint("DefaultLocale")
	private String getRandomNo()
	{
		// Ten digits: one random digit (nextInt(1000) % 10), then hour, minute and second as two
		// digits each, then a random 0 to 999 padded to three. A random 7 at 14:30:07 with 42
		// gives "7143007042". The generator is seeded with the current millisecond, so two calls
		// in the same millisecond return the same value.
		long seed = System.currentTimeMillis();
		Random random = new Random();
		random.setSeed(seed);
		Date d = new Date();
		return String.format("%01d%02d%02d%02d%03d", random.nextInt(1000) % 10, d.getHours(), d.getMinutes(),
				d.getSeconds(), random.nextInt(1000) % 1000);
	}

	public String getPcond(String strpond)
	{
		// Returns the price condition unchanged, so the value stored on the order is sent as is.
		return strpond;
	}

	@Override
	public boolean canOrderStockEMER()
	{
		// Passed to gwc_Initialize in initialMob.
		return false;
	}

	public boolean getIsNewServiceName()
	{
		// Also passed to gwc_Initialize, as its last argument.
		return false;
	}
		
	public void ChangePassword(String oldPassStr, String newPassStr0)
	{		
		String strXMLData;
		
		String s,s1,s2,s3;
		
		// Uses the stock account when one is selected, otherwise the futures account, for the bhno
		// and cseq header tags.
		AccountData userData = getStockAccount(); // login 分開帳號
		if (userData == null)
		{
			userData = getFuturesAccount();
		}

		// Code 39. onRecvResponse only logs the reply to this request and reports nothing to any
		// listener.
		s = packXMLTag("fcode", Byte.toString((byte) 39)); // byte transto String
		s1 = packXMLTag("bhno", userData.m_strCompany);
		s2 = packXMLTag("cseq", userData.m_strActno);
		s3 = packXMLTag("sip", getLocalIpAddress());
		
		StringBuilder strbody = new StringBuilder();
		strbody.append(packXMLTag("logintype", getloginType()));
		// The body's idno is the login id from the last login reply, not the account number.
		strbody.append(packXMLTag("idno", getLoginId()));
		strbody.append(packXMLTag("password", oldPassStr));
		strbody.append(packXMLTag("newpassword", newPassStr0));
		
		strXMLData = packXMLTag("request_header", s+s1+s2+s3) + packXMLTag("request_body", strbody.toString());

		strXMLData = packXMLTag("root", strXMLData);

		SendDataToMob(strXMLData, (byte) 39);	
		
	}
	

	
	
	//現股當沖
	private String getStkOrdQueryDTrdaePacket(String strFCode, String stockID)
	{
		/*
		 * sip 本機IP string
		 * bhno 證券分公司代號 string
		 * cseq 客戶帳號 string 
		 * functioncode 證券功能id字串 string 
		 * stock 商品代號 string
		 */
		
			String s, s1, s2, s3;
		
			// Header tags are functioncode, sip, bhno and cseq. The stock symbol is nested as
			// stock inside stockinfo in the body.
			AccountData userData = getStockAccount();

			s = packXMLTag("functioncode", strFCode);
			s1 = packXMLTag("sip", getLocalIpAddress());
			s2 = packXMLTag("bhno", userData.m_strCompany);
			s3 = packXMLTag("cseq", userData.m_strActno);

			StringBuilder strbody = new StringBuilder();
			strbody.append(packXMLTag("stockinfo", packXMLTag("stock", stockID)));

			String strXMLData = packXMLTag("request_header", s + s1 + s2 + s3) + packXMLTag("request_body", strbody.toString());
			
			return packXMLTag("root", strXMLData);

	}
	
	
	// 證券對帳單查詢
	@SuppressLint("SimpleDateFormat")
	private String getStkBillTableQueryPacket(String strFCode, String _strDate)
	{
		AccountData userData = getStockAccount();
	
		new SimpleDateFormat("yyyyMMdd");
		new Date();
		
		String s, s1, s2, s3, s4;

		s = packXMLTag("functioncode", strFCode);
		s1 = packXMLTag("sip", getLocalIpAddress());
		s2 = packXMLTag("bhno", userData.m_strCompany);
		s3 = packXMLTag("cseq", userData.m_strActno);
		s4 = packXMLTag("sno", getRandomNo());

		StringBuilder strbody = new StringBuilder();
		// An empty ttype, and the same date as bdate and edate.
		strbody.append(packXMLTag("ttype", ""));

		strbody.append(packXMLTag("bdate", _strDate));	
		strbody.append(packXMLTag("edate", _strDate));

		String strXMLData = packXMLTag("request_header", s + s1 + s2 + s3 + s4)
				+ packXMLTag("request_body", strbody.toString());
		return packXMLTag("root", strXMLData);

	}

	//今日成交
	private String getStkTranscationQueryPacket(String strFCode)
	{
		AccountData userData = getStockAccount();

		String s, s1, s2, s3, s4, s5, s6, s7;

		s = packXMLTag("functioncode", strFCode);
		s1 = packXMLTag("xmltype", "confirmationamt");
		// Unlike getStkOrdPacket, comp here takes the account's company instead of the owner's
		// company key. The body repeats bhno and cseq, with an empty stock and type "A".
		s2 = packXMLTag("comp", userData.m_strCompany);
		s3 = packXMLTag("bhno", userData.m_strCompany);
		s4 = packXMLTag("cseq", userData.m_strActno);
		s5 = packXMLTag("sid", "i");
		s6 = packXMLTag("sip", getLocalIpAddress());
		s7 = packXMLTag("sno", getRandomNo());
		
		StringBuilder strbody = new StringBuilder();
		strbody.append(packXMLTag("bhno", userData.m_strCompany));
		strbody.append(packXMLTag("cseq", userData.m_strActno));
		strbody.append(packXMLTag("stock", ""));
		strbody.append(packXMLTag("type", "A"));

		String strXMLData = packXMLTag("request_header", s + s1 + s2 + s3 + s4 + s5 + s6 + s7) + packXMLTag("request_body", strbody.toString());
		return packXMLTag("root", strXMLData);
	}
	
	
	private String UnRealPrtlosQueryPacket(String strFCode)
	{
		AccountData userData = getStockAccount();

		String s, s1, s2, s3, s4, s5, s6, s7, s8;

		s = packXMLTag("functioncode", strFCode);
		// Header for code "138" with Qtype "UnRealPrtlos", Invscode "TWSE" and a 10-digit sno. The
		// body asks for all symbols with etype "A".
		s1 = packXMLTag("Qtype", "UnRealPrtlos");
		s2 = packXMLTag("sip", getLocalIpAddress());
		s3 = packXMLTag("sid", "i");
		s4 = packXMLTag("Invscode", "TWSE");
		s5 = packXMLTag("comp", userData.m_strCompany); 
		s6 = packXMLTag("bhno", userData.m_strCompany); 
		s7 = packXMLTag("cseq", userData.m_strActno);
		s8 = packXMLTag("sno", getRandomNo());
		

		StringBuilder strbody = new StringBuilder();
		strbody.append(packXMLTag("stock_symbol", ""));
		strbody.append(packXMLTag("etype", "A"));

		String strXMLData = packXMLTag("request_header", s + s1 + s2 + s3 + s4 + s5 + s6 + s7 +s8) 
												+ packXMLTag("request_body", strbody.toString());
		return packXMLTag("root", strXMLData);
	}
	
	@SuppressLint("SimpleDateFormat")
	private String RealPrtlosQueryPacket(String strFCode, String date)
	{
		AccountData userData = getStockAccount();
		new SimpleDateFormat("yyyyMMdd");
		new Date();

		String s, s1, s2, s3, s4, s5, s6, s7 ,s8;

		s = packXMLTag("functioncode", strFCode);
		// Same header shape as the unrealized query, with Qtype "realprtlos".
		s1 = packXMLTag("Qtype", "realprtlos");
		s2 = packXMLTag("sip", getLocalIpAddress());
		s3 = packXMLTag("sid", "i");
		s4 = packXMLTag("Invscode", "TWSE");
		s5 = packXMLTag("comp", userData.m_strCompany); 
		s6 = packXMLTag("bhno", userData.m_strCompany); 
		s7 = packXMLTag("cseq", userData.m_strActno);
		s8 = packXMLTag("sno", getRandomNo());

		StringBuilder strbody = new StringBuilder();
		strbody.append(packXMLTag("stock_symbol", ""));
		strbody.append(packXMLTag("etype", "A"));

		// One day: bdate and edate both equal date, with period "1".
		strbody.append(packXMLTag("bdate", date));
		strbody.append(packXMLTag("edate", date));
		strbody.append(packXMLTag("period", "1"));

		String strXMLData = packXMLTag("request_header", s + s1 + s2 + s3 + s4 + s5 + s6 + s7 +s8) 
				+ packXMLTag("request_body", strbody.toString());

		return packXMLTag("root", strXMLData);
	}

	
	
	/**
	 * Polls the gateway until the client is cleared or replaced, the gateway returns -11, or an interrupt hits
	 * the 1 ms sleep. One packet buffer of MaxBufferSize (256 * 1024 = 262144 bytes) is reused for
	 * every read. Each reply is copied out before it is decoded and dispatched.
	 */
	class hRecveThread extends Thread
	{
		int iRet;
		boolean m_bRun = false;
		SMOBPacket pPacket = null;
		/**
		 * This initializer runs when initialMob constructs the thread, so it captures that
		 * session's client. The later comparisons with the live field stop this thread once the
		 * session is closed or replaced.
		 */
		SF1GWCAPI m_pClient = m_pF1GWCClient;

		public void run()
		{
			Log.i(TAG, "[" + TAG + "] hRecveThread run start");
			m_bRun = true;
			pPacket = new SMOBPacket(MaxBufferSize);
			pPacket.m_iDataLen = 0;

			while (m_bRun)
			{
				if (m_pF1GWCClient == null || m_pF1GWCClient != m_pClient)
				{
					m_bRun = false;
					break;
				}
				// A positive count means that many reply bytes. -11 means the gateway dropped the
				// connection. Any other value means nothing yet and leads to a 1 ms sleep.
				pPacket.m_iDataLen = m_pClient.gwc_Recv(pPacket.m_pbyBuff, MaxBufferSize); // will delay by now
				if (pPacket.m_iDataLen > 0)
				{
					byte[] byData = new byte[pPacket.m_iDataLen];
					System.arraycopy(pPacket.m_pbyBuff, 0, byData, 0, pPacket.m_iDataLen);
					String szData = "";
					try
					{
						// If Big5 were unsupported, szData would stay empty and onRecvResponse
						// would find no code and take its unknown-reply branch.
						szData = new String(byData, "big5");
					}
					catch (UnsupportedEncodingException e1)
					{
						e1.printStackTrace();
					}
					// Parser exceptions are printed and the loop goes on with the next read.
					try
					{
						onRecvResponse(szData);
					}
					catch (ParserConfigurationException e)
					{
						e.printStackTrace();
					}
					catch (SAXException e)
					{
						e.printStackTrace();
					}
					catch (IOException e)
					{
						e.printStackTrace();
					}

					pPacket.m_iDataLen = 0;
				}
				else if (-11 == pPacket.m_iDataLen)
				{
					Log.i("abc", "GWC DisConnect");
					// A disconnect seen by a thread whose client has already been replaced exits
					// quietly, so it cannot tear down the newer session.
					if (m_pF1GWCClient != m_pClient)
					{
						break;
					}
					// For the current session: close everything, then post ORDER_MSG_RELOGIN so
					// the user can log in again.
					DisConnectMob();
					m_bRun = false;
					if (m_orderMessageListener != null)
					{
						m_orderMessageListener.addOrderMessageInfo(new OrderMessageInfo(OrderMessageInfo.ORDER_MSG_RELOGIN, new NotifyItem()));
					}
					break;
				}
				else
				{
					try
					{
						// An interrupt from DisConnectMob usually lands in this sleep, and the
						// catch then ends the loop.
						Thread.sleep(1);
					}
					catch (Exception e)
					{
						e.printStackTrace();
						break;
					}
				}
			} // while(.....)
			Log.i(TAG, "[" + TAG + "] hRecveThread run end");
		}
	}
}
