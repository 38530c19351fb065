/*
 * Runs the order side of a trading client: it logs a user in with a blocking HTTP post, then opens
 * a socket to a middle-office server and fetches a per-symbol alert list. Stock and futures order,
 * change, delete and query methods build XML bodies (and, for orders, a comma-joined signature
 * string) and hand them to one HttpReceive, tagged with an OrderReqDefine request type.
 * onReceiveResponseData uses that tag to pick a parser. Query results go into the inherited data
 * store and to the most recently set OnParseOKListener, while order results and push messages
 * become OrderMessageInfo items for m_orderMessageListener. Every request method reads account
 * data filled in by a successful CheckMultiAcccount, so login must come first.
 */
package com.midero.order.shared.conn;

import android.content.SharedPreferences;
import android.util.Log;

import com.midero.order.shared.com.OrderReqDefine;
import com.midero.order.shared.com.activity.item.NotifyItem;
import com.midero.conn.HttpReceive;
import com.midero.conn.HttpReceiveListener;
import com.midero.order.shared.decode.FMarginResParser;
import com.midero.order.shared.decode.FOrderResParser;
import com.midero.order.shared.decode.FPositionResParser;
import com.midero.order.shared.decode.FTransactionResParser;
import com.midero.order.shared.decode.LoginParserEx;
import com.midero.order.shared.decode.OnParseOKListener;
import com.midero.order.shared.decode.SInventoryResParser;
import com.midero.order.shared.decode.SOrderResParser;
import com.midero.order.shared.decode.STransactionResParser;
import com.midero.order.shared.decode.certificate.CertificateParser;
import com.midero.order.shared.decode.certificate.CertificateParserListener;
import com.midero.order.shared.decode.certificate.ChangingParser;
import com.midero.order.shared.decode.decodeFix.OrderDecoderBase;
import com.midero.order.shared.decode.decodeFix.OrderDecoderCommon;
import com.midero.order.shared.decode.decodeFix.OrderDecoderEBroker;
import com.midero.order.shared.decode.decodeFix.OrderDecoderPushFutures;
import com.midero.order.shared.decode.decodeFix.OrderDecoderT78;
import com.midero.order.shared.item.AccountData;
import com.midero.order.shared.item.FOrderRes;
import com.midero.order.shared.item.SOrderRes;
import com.midero.order.shared.item.itemFix.EBrokerResult;
import com.midero.order.shared.item.itemFix.OrderCommonResult;
import com.midero.order.shared.item.itemFix.OrderItem_Futures;
import com.midero.order.shared.item.itemFix.OrderItem_Stock;
import com.midero.order.shared.item.itemFix.PushFuturesResult;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URI;
import java.net.URISyntaxException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * Registers itself as listener with OrderConnect, the certificate parser and HttpReceive, so many
 * public on... methods below are callbacks from those objects rather than calls from other code.
 */
public class SGTPService extends OrderService implements OrderConnetListener, CertificateParserListener, HttpReceiveListener {

	private static final String TAG = "SGTPService";
	/**
	 * Compile-time switch; while true, the two branch-entry logs in onReceivePushReplyMessage are
	 * written.
	 */
	private static final boolean DBG = true;

	/**
	 * OrderConnect 物件
	 */
	private OrderConnect m_socketControl = null;
	/**
	 * 使用者登入資料接收物件
	 */
	private LoginParserEx m_userLogins = new LoginParserEx();

	/**
	 * 憑證類別, 供登入,送單時驗證.
	 */
	private CertificateParser m_certificateParser = m_ownerItem
			.getCertParser();

	/** 非同步http上傳 */
	private HttpReceive m_asyncHttpReq;
	/**
	 * Each decoder is created once and reused for every reply of its kind; getResult is read right
	 * after each decodeString call, before another reply can be decoded on the same path.
	 */
	private OrderDecoderBase m_stockDecoder;
	private OrderDecoderBase m_futuresDecoder;
	private OrderDecoderBase m_commonDecoder;
	/**
	 * Declared as OrderDecoderBase but cast to OrderDecoderT78 in getSymbolMessageFromT78, so it
	 * must keep that concrete type.
	 */
	private OrderDecoderBase m_t78Decoder;

	/**
	 * One slot shared by all six query requests: each query method overwrites it, so if queries
	 * overlap, every reply is reported to whichever listener was set last. The proc...ResReq
	 * handlers call it without a null check, so a query reply needs a query method to have set it
	 * first.
	 */
	private OnParseOKListener m_onParseOkListener;

	/**
	 * Connect and read timeouts in milliseconds (10 s and 15 s), applied only to the blocking
	 * login post in CheckMultiAcccount; the asynchronous posts made here set no such parameters.
	 */
	public static final int TIMEOUT_CONNECTION = 10 * 1000; // 連線逾時時間
	public static final int TIMEOUT_SOCKET = 15 * 1000;

	/**
	 * 建構式
	 */
	public SGTPService(String _packagename) {
		// m_certificateParser already holds the owner item's parser here, because field
		// initializers run before the constructor body; disConnectionServer later replaces it.
		m_certificateParser.setCertificateParserListener(this);
		m_asyncHttpReq = new HttpReceive();
		m_asyncHttpReq.setHttpReceiveLisenter(this);
		// Only the stock decoder takes the package name passed to the constructor.
		m_stockDecoder = new OrderDecoderEBroker(_packagename);
		m_futuresDecoder = new OrderDecoderPushFutures();
		m_commonDecoder = new OrderDecoderCommon();
		m_t78Decoder = new OrderDecoderT78();
		m_onParseOkListener = null;
	}

	/**
	 * Common send path for every asynchronous request: it sets the target address, possibly
	 * rewritten by serverUri, and queues the body with its request type, which is what
	 * onReceiveResponseData switches on to choose a parser.
	 */
	void sendAsynchronousRequest(HttpPost _httpPost, String _strURI,
			int _iReqType, String _strXMLData) {
		try {
			_httpPost.setURI(new URI(serverUri(_strURI)));
		} catch (URISyntaxException e) {
			e.printStackTrace();
		}
		m_asyncHttpReq.AsyncRequest(_strXMLData, _httpPost, _iReqType);
	}

	/**
	 * The setting megasec.server replaces the scheme, host and port of the web services' addresses;
	 * without it they are used as given.
	 */
	private static String serverUri(String strURI) {
		String strServer = System.getProperty("megasec.server");
		if (strServer == null)
			return strURI;
		// If strURI has no "://", indexOf gives -1 and the search starts at index 2; if no '/'
		// follows the host, iPos is -1, the path part is dropped and the result is the setting
		// alone.
		int iPos = strURI.indexOf('/', strURI.indexOf("://") + 3);
		return strServer + (iPos < 0 ? "" : strURI.substring(iPos));
	}

	/**
	 * Blocking login: posts the credentials as headers to the login web service and waits up to
	 * the timeouts above, so it needs a thread that may block. On a 2xx reply with a successful
	 * parse, it copies the password and session key into the selected stock and futures accounts,
	 * then reopens the middle-office socket and requests the T78 list. Returns false on a bad
	 * address, a transport error, a non-2xx status or a rejected login.
	 */
	public boolean CheckMultiAcccount(String _accountNum, String _strPassword) {
		boolean status = false;

		// Login by HTTP
		String uri = m_ownerItem.getWSLogin();

		HttpParams httpParameters = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParameters,
				TIMEOUT_CONNECTION);
		HttpConnectionParams.setSoTimeout(httpParameters, TIMEOUT_SOCKET);

		// 宣告 HttpClient
		HttpClient client = new DefaultHttpClient(httpParameters);

		// 宣告 HttpPost
		HttpPost post = new HttpPost();
		// 宣告Web Service回應的物件 及以 Post物件傳入要呼叫的 Url
		HttpResponse httpResponse;
		try {
			post.setURI(new URI(serverUri(uri)));
			post.setHeader("X-UID", _accountNum);
			post.setHeader("X-PWD", _strPassword);
			post.setHeader("X-TYPE", "IPH");
			// The response is handed to procMultiAccount before the connection manager is shut
			// down, so the login parser gets it while the connection is still open.
			httpResponse = client.execute(post);
		} catch (URISyntaxException e) {
			e.printStackTrace();
			return status;
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			// The connection manager is shut down on every exit path after the client is created,
			// so its connections are released whether the call fails or succeeds.
			client.getConnectionManager().shutdown();
			return status;
		} catch (IOException e) {
			e.printStackTrace();
			client.getConnectionManager().shutdown();
			return status;
		}
		status = procMultiAccount(httpResponse);
		client.getConnectionManager().shutdown();
		// Accounts are updated before buildMiddleOfficeSocket, because packLoginXML reads the
		// identity number from these accounts and the session key from m_userLogins, and
		// addRequestHeadValue later sends the password and session key stored here.
		if (status) {
			if (getStockAccount() != null) {
				getStockAccount().m_strPassword = _strPassword;
				getStockAccount().m_strSession_key = m_userLogins
						.getSessionKey();
			}
			if (getFuturesAccount() != null) {
				getFuturesAccount().m_strPassword = _strPassword;
				getFuturesAccount().m_strSession_key = m_userLogins
						.getSessionKey();
			}

			buildMiddleOfficeSocket();
			requestT78();
		}
		return status;
	}

	/**
	 * The body is parsed only for a 2xx status; the login parser's own LoginStatus then decides,
	 * so a 2xx reply carrying a rejected login still returns false.
	 */
	private boolean procMultiAccount(HttpResponse _httpResponse) {
		boolean rcStatus = false;

		if (ResponseStatus(_httpResponse)) { // 2xx
			m_userLogins.LoginXmlParser(_httpResponse);
			if (m_userLogins.LoginStatus() == true) {
				rcStatus = true;
			}
		}

		return rcStatus;
	}

	/**
	 * 檢查回應狀況
	 */
	private boolean ResponseStatus(HttpResponse _httpResponse) {
		// True for status codes 200 to 299 inclusive; for example 204 passes and 302 fails.
		if (200 <= _httpResponse.getStatusLine().getStatusCode()
				&& 300 > _httpResponse.getStatusLine().getStatusCode())
			return true;
		else
			return false;
	}

	/** 取得Login狀態 */
	public boolean LoginStatus() {
		// Null-checked, though in this class m_userLogins is only ever replaced with a new parser,
		// in disConnectionServer, and never set to null.
		return (m_userLogins == null) ? false : m_userLogins.LoginStatus();
	}

	@Override
	public String getLoginId() {
		return m_userLogins.getLoginId();
	}

	public String getLoginErrorStatus() {
		return m_userLogins.getErrorString();
	}

	@Override
	public void setStockAccount(int _index) {
		// Account selection lives in the login parser; getStockAccount and getFuturesAccount
		// return whatever it currently selects, and every request method builds from those.
		m_userLogins.setStockAccount(_index);
	}

	@Override
	public void setFuturesAccount(int _index) {
		m_userLogins.setFuturesAccount(_index);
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

	// region Connect
	/**
	 * Connection:創立與中台的連線，並登記與中台的溝通路徑.
	 */
	public void buildMiddleOfficeSocket() {
		// Any existing connection is closed first, so the field holds at most one OrderConnect;
		// the new one reports back to this service.
		breakMiddleOfficeSocket();
		m_socketControl = new OrderConnect(this);
		m_socketControl.buildConnection(m_ownerItem.getMidServer(),
				m_ownerItem.getMidServerPort());
	}

	public void breakMiddleOfficeSocket() {
		if (m_socketControl != null) {
			m_socketControl.disconnect();
			m_socketControl = null;
		}
	}
	

	/**
	 * Returns a 17-character stamp: 14 digits of local date and time, then a random number from 0
	 * to 999 padded to three digits, so a random 7 gives the suffix "007".
	 */
	private String getDateTime() {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
		long seed = System.currentTimeMillis();
		Random random = new Random();
		random.setSeed(seed);
		return String.format("%s%03d", formatter.format(new Date()),
				random.nextInt(1000));
	}
	

	/**
	 * Keep-alive packet: one 0xF2 byte, the 17 ASCII characters from getDateTime and one 0x0A
	 * byte, 19 bytes in all.
	 */
	public byte[] onSendKeepAliveMessage() {
		ByteArrayOutputStream sOut = new ByteArrayOutputStream();
		PutByte(sOut, 0xF2);
		PutStr(sOut, getDateTime());
		PutByte(sOut, 0x0A);

		return sOut.toByteArray();
	}

	/**
	 * Login packet: 0xAA, one byte giving how many digits the body length has, the length as
	 * decimal text, the UTF-8 body, then 0x0A. Example: a 245-byte body gives 0xAA, the byte 3,
	 * the text "245", the body, then 0x0A.
	 */
	public byte[] onSendLoginServerMessage() {
		ByteArrayOutputStream sOut = new ByteArrayOutputStream();
		byte[] byLoginXML = packLoginXML();

		// The length counts UTF-8 bytes, not characters, so a non-ASCII character in the body adds
		// more than one to it.
		int iLen = byLoginXML.length;
		String strLength = String.format("%d", iLen);
		PutByte(sOut, 0xAA);
		PutByte(sOut, strLength.length());
		PutStr(sOut, strLength);
		sOut.write(byLoginXML, 0, byLoginXML.length);
		PutByte(sOut, 0x0A);

		return sOut.toByteArray();
	}

	/**
	 * Builds the socket login XML. The identity number comes from the stock account, or from the
	 * futures account if no stock account is selected, or stays empty if neither is; the session
	 * key and subscribe list come from the login parser.
	 */
	byte[] packLoginXML() {
		StringBuilder strLoginXML = new StringBuilder();
		String strIdNo = "";
		if (getStockAccount() != null) {
			strIdNo = getStockAccount().m_strIdno;
		} else if (getFuturesAccount() != null) {
			strIdNo = getFuturesAccount().m_strIdno;
		}
		strLoginXML.append("<?xml version='1.0' encoding='utf-8'?>");
		strLoginXML.append(String.format("<root>"));
		strLoginXML.append(String.format("<ltype>0</ltype>"));
		strLoginXML.append(String.format("<loginid>%s</loginid>", strIdNo));
		strLoginXML.append(String
				.format("<key>%s</key>", m_userLogins.getSessionKey()));
		
		strLoginXML.append(String.format("<subscribe>%s</subscribe>",
				m_userLogins.getSubscribeList()));
		strLoginXML.append(String.format("</root>"));

		byte[] byRtnXML = null;
		try {
			// UTF-8 is a charset every Java platform must support, so the catch below does not run
			// in practice and the method does not return null.
			byRtnXML = strLoginXML.toString().getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		return byRtnXML;

	}

	/**
	 * Eight-digit local date, used as idate in new stock orders.
	 */
	private String getNowDate() {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
        return formatter.format(new Date());
	}

	/**
	 * Six-digit local time, used as itime alongside getNowDate.
	 */
	private String getNowTime() {
    	SimpleDateFormat formatter = new SimpleDateFormat("HHmmss");
        return formatter.format(new Date());
	}

	/**
	 * Eight digits of day, hour, minute and second, used as the futures client_seq; two calls
	 * within the same second return the same value.
	 */
	private String getNowDateTime() {
    	SimpleDateFormat formatter = new SimpleDateFormat("ddHHmmss");
        return formatter.format(new Date());
	}
	
	// region OrderRes

	/**
	 * 設定查詢結果解析完成的通知對象
	 */
	public void setOnParseOkListener(OnParseOKListener onParseOkListener) {
		m_onParseOkListener = onParseOkListener;
	}

	/**
	 * Adds the authentication headers to a post. The three signature headers are added only when
	 * the sign data is non-empty and the certificate parser returns a non-empty signature for it;
	 * the query methods pass "" and so never send them. The session key and identity number are
	 * always sent, and the password only when the owner item asks for it.
	 */
	private void addRequestHeadValue(AccountData _userdata,
			HttpPost _httpPost, String _strSignData) {
		if (_strSignData != null && _strSignData.length() > 0) {
			String strSign = m_certificateParser.getPureSignData(_strSignData);
			if (strSign.length() > 0) {
				_httpPost.addHeader("X-CAID",
						m_certificateParser.getCertificateNumber());
				_httpPost.addHeader("X-SIGNTEXT", _strSignData);
				_httpPost.addHeader("X-CID", strSign);
			}
		}
		// _userdata must not be null; its session key and password are the ones CheckMultiAcccount
		// copied in.
		_httpPost.addHeader("X-SID", _userdata.m_strSession_key);
		_httpPost.addHeader("X-UID", _userdata.m_strIdno);
		if (m_ownerItem.extraPasswordTag()) {
			_httpPost.addHeader("pswd", _userdata.m_strPassword);
		}
	}

	// region StockOrder
	/**
	 * 委託作業:下單
	 */
	public void StockOrder(OrderItem_Stock item) {
		// Places a new stock order. The signature tokens and the XML carry the same account, date,
		// time and order values, so both lists must be kept in step when a field changes; the XML
		// also holds fixed values and "x" entries that are not signed.
		AccountData userData = getStockAccount();

		// Date and time are read once and used in both the signature and the XML, so both hold the
		// same values even if the clock ticks between the calls.
		String strOrderDate = getNowDate();
		String strOrderTime = getNowTime();

		ArrayList<String> arTokens = new ArrayList<String>();
		arTokens.add(tagString("comp",m_ownerItem.getCompanyKey()));
		arTokens.add(tagString("bhno", userData.m_strCompany));
		// The account number is split into its body and its last character: "12345678" gives cseq
		// "1234567" and ckno "8". The account number needs at least one character, or substring
		// throws.
		arTokens.add(tagString("cseq", userData.m_strActno.substring(0,
				userData.m_strActno.length() - 1)));
		arTokens.add(tagString("ckno", new StringBuffer(userData.m_strActno)
				.reverse().toString().substring(0, 1)));
		arTokens.add(tagString("idate", strOrderDate));
		arTokens.add(tagString("itime", strOrderTime));
		arTokens.add(tagString("pcond", item.m_strPCond));
		arTokens.add(tagString("ttype", item.m_strTypeTT));
		arTokens.add(tagString("etype", item.m_strTypeET));
		arTokens.add(tagString("stock", item.m_strSymbolId));
		arTokens.add(tagString("tqty", item.m_strVolume));
		arTokens.add(tagString("price", item.m_strPrice));
		arTokens.add(tagString("bs", item.m_strTypeB));
		arTokens.add(tagString("comkind", item.m_strComkind));
		arTokens.add(tagString("recmdbroker", item.m_strReCmdBroker));
		arTokens.add(tagString("otype", "I"));
		arTokens.add(tagString("setl_mthd", item.m_strSetl_mthd));
		arTokens.add(tagString("idno", userData.m_strIdno));

		// Joins the tagged tokens with commas; addRequestHeadValue has the certificate parser sign
		// this string.
		String strSignData = packParam2String(arTokens, ",");
		String strOrdstock = packXMLTag(
				"ordstock",
				packXMLTag("fcode", "1")
						+ packXMLTag("comp", m_ownerItem.getCompanyKey())
						+ packXMLTag("bhno", userData.m_strCompany)
						+ packXMLTag("tdd", "15")
						+ packXMLTag("mtype", "T")
						+ packXMLTag("otype", "I")
						+ packXMLTag("ltype", "0")
						+ packXMLTag("cseq",
								userData.m_strActno.substring(0,
										userData.m_strActno.length() - 1))
						+ packXMLTag("ckno",
								new StringBuffer(userData.m_strActno)
										.reverse().toString().substring(0, 1))
						+ packXMLTag("idate", strOrderDate)
						+ packXMLTag("itime", strOrderTime)
						+ packXMLTag("orign", "a")
						+ packXMLTag("pcond", item.m_strPCond)
						+ packXMLTag("ttype", item.m_strTypeTT)
						+ packXMLTag("etype", item.m_strTypeET)
						+ packXMLTag("stock", item.m_strSymbolId)
						+ packXMLTag("tqty", item.m_strVolume)
						+ packXMLTag("price", item.m_strPrice)
						+ packXMLTag("bs", item.m_strTypeB)
						+ packXMLTag("cano", "x")
						+ packXMLTag("mdmethod", "MD5")
						+ packXMLTag("signdata", "x")
						+ packXMLTag("bl", "x")
						+ packXMLTag("realip", getLocalIpAddress())
						+ packXMLTag("comkind", item.m_strComkind)
						+ packXMLTag("recmdbroker", item.m_strReCmdBroker)
						+ packXMLTag("setl_mthd", item.m_strSetl_mthd)
						+ packXMLTag("idno", userData.m_strIdno)
						+ packXMLTag("password", userData.m_strPassword)
						);

		String strXMLData = genXMLData(packXMLTag("root", strOrdstock));

		HttpPost post = new HttpPost();
		addRequestHeadValue(getStockAccount(), post, strSignData);

		sendAsynchronousRequest(post, m_ownerItem.getWSStockOrder(), OrderReqDefine.STOCK_BROKER_ORDER,
				strXMLData);
	}

	/**
	 * 委託作業:改量
	 * 
	 * @param sOrderRes
	 */
	public void StockChangeOrder(SOrderRes sOrderRes, String _strReduceNum) {
		// Change-quantity request for an existing stock order: it resends the order's identifying
		// fields from sOrderRes with _strReduceNum as cqty. The XML root holds three sibling
		// sections, changeqty, ordstock and cancelord, while the signature covers only the
		// identifying fields and cqty.
		StringBuilder changeqtyNode = new StringBuilder();
		StringBuilder ordstockNode = new StringBuilder();
		StringBuilder cancelordNode = new StringBuilder();

		ArrayList<String> arTokens = new ArrayList<String>();
		arTokens.add(tagString("comp", m_ownerItem.getCompanyKey()));
		arTokens.add(tagString("bhno", sOrderRes.m_strBhno));
		arTokens.add(tagString("account", sOrderRes.m_strAccount));
		arTokens.add(tagString("ckno", sOrderRes.m_strCkno));
		arTokens.add(tagString("idate", sOrderRes.m_strIdate));
		arTokens.add(tagString("itime", sOrderRes.m_strItime));
		arTokens.add(tagString("ttype", sOrderRes.m_strTtype));
		arTokens.add(tagString("etype", sOrderRes.m_strEtype));
		arTokens.add(tagString("cqty", _strReduceNum));
		arTokens.add(tagString("dseq", sOrderRes.m_strDseq));
		arTokens.add(tagString("netno", sOrderRes.m_strNetseq));
		arTokens.add(tagString("bs", sOrderRes.m_strBstype));
		// comkind is "O" when the market type is o or O, otherwise "T"; for example "o" gives "O"
		// and "X" gives "T". m_strMtype must not be null. The same rule is repeated in the
		// ordstock section and in the delete request.
		arTokens.add(tagString(
				"comkind",
				sOrderRes.m_strMtype.toUpperCase().equals("O") ? sOrderRes.m_strMtype
						.toUpperCase() : "T"));
		arTokens.add(tagString("stock", sOrderRes.m_strStock));
		arTokens.add(tagString("otype", "C"));

		String strSignData = packParam2String(arTokens, ",");

		changeqtyNode.append(packXMLTag("fcode", "1"));
		changeqtyNode.append(packXMLTag("ftype", ""));
		changeqtyNode.append(packXMLTag("exchange", ""));
		changeqtyNode.append(packXMLTag("comp", m_ownerItem.getCompanyKey()));
		changeqtyNode.append(packXMLTag("bhno", sOrderRes.m_strBhno));
		changeqtyNode.append(packXMLTag("sid", ""));
		changeqtyNode.append(packXMLTag("mtype", "T"));
		changeqtyNode.append(packXMLTag("otype", "C"));
		changeqtyNode.append(packXMLTag("ltype", ""));
		changeqtyNode.append(packXMLTag("srctype", "63"));
		changeqtyNode.append(packXMLTag("account", sOrderRes.m_strAccount));
		changeqtyNode.append(packXMLTag("ckno", sOrderRes.m_strCkno));
		changeqtyNode.append(packXMLTag("idate", sOrderRes.m_strTdate));
		changeqtyNode.append(packXMLTag("itime", sOrderRes.m_strItime));
		changeqtyNode.append(packXMLTag("orign", "a"));
		changeqtyNode.append(packXMLTag("ttype", sOrderRes.m_strTtype));
		changeqtyNode.append(packXMLTag("etype", sOrderRes.m_strEtype));
		changeqtyNode.append(packXMLTag("cqty", _strReduceNum));
		changeqtyNode.append(packXMLTag("tseq", ""));
		changeqtyNode.append(packXMLTag("dseq", sOrderRes.m_strDseq));
		changeqtyNode.append(packXMLTag("netno", sOrderRes.m_strNetseq));
		changeqtyNode.append(packXMLTag("bs", sOrderRes.m_strBstype));
		changeqtyNode.append(packXMLTag("stock", sOrderRes.m_strStock));

		ordstockNode.append(packXMLTag("cano", ""));
		ordstockNode.append(packXMLTag("mdmethod", ""));
		ordstockNode.append(packXMLTag("signdata", ""));
		ordstockNode.append(packXMLTag("bl", ""));
		ordstockNode.append(packXMLTag(
				"comkind",
				sOrderRes.m_strMtype.toUpperCase().equals("O") ? sOrderRes.m_strMtype
						.toUpperCase() : "T"));

		cancelordNode.append(packXMLTag("realip", getLocalIpAddress()));
		cancelordNode.append(packXMLTag("version", ""));

		String strChangeqty = packXMLTag("changeqty", changeqtyNode.toString());
		String strOrdstock = packXMLTag("ordstock", ordstockNode.toString());
		String strCancelord = packXMLTag("cancelord", cancelordNode.toString());

		String strXMLData = genXMLData(packXMLTag("root", strChangeqty
				+ strOrdstock + strCancelord));

		HttpPost post = new HttpPost();
		addRequestHeadValue(getStockAccount(), post, strSignData);
		sendAsynchronousRequest(post, m_ownerItem.getWSStockOrder(), OrderReqDefine.STOCK_BROKER_CHANGE_ORDER,
				strXMLData);
	}

	/**
	 * 委託作業:刪除單
	 * 
	 * @param sOrderRes
	 */
	public void StockDeleteOrder(SOrderRes sOrderRes) {
		// Delete request for a stock order, built like StockChangeOrder but with otype "D" and no
		// quantity.
		StringBuilder deleteNode = new StringBuilder();
		StringBuilder ordstockNode = new StringBuilder();

		ArrayList<String> arTokens = new ArrayList<String>();
		arTokens.add(tagString("comp", m_ownerItem.getCompanyKey()));
		arTokens.add(tagString("bhno", sOrderRes.m_strBhno));
		arTokens.add(tagString("account", sOrderRes.m_strAccount));
		arTokens.add(tagString("ckno", sOrderRes.m_strCkno));
		arTokens.add(tagString("idate", sOrderRes.m_strIdate));
		arTokens.add(tagString("itime", sOrderRes.m_strItime));
		arTokens.add(tagString("ttype", sOrderRes.m_strTtype));
		arTokens.add(tagString("etype", sOrderRes.m_strEtype));
		arTokens.add(tagString("dseq", sOrderRes.m_strDseq));
		arTokens.add(tagString("netno", sOrderRes.m_strNetseq));
		arTokens.add(tagString("bs", sOrderRes.m_strBstype));
		arTokens.add(tagString(
				"comkind",
				sOrderRes.m_strMtype.toUpperCase().equals("O") ? sOrderRes.m_strMtype
						.toUpperCase() : "T"));
		arTokens.add(tagString("stock", sOrderRes.m_strStock));
		arTokens.add(tagString("otype", "D"));

		String strSignData = packParam2String(arTokens, ",");

		deleteNode.append(packXMLTag("fcode", "1"));
		deleteNode.append(packXMLTag("comp", m_ownerItem.getCompanyKey()));
		deleteNode.append(packXMLTag("bhno", sOrderRes.m_strBhno));
		deleteNode.append(packXMLTag("sid", ""));
		deleteNode.append(packXMLTag("mtype", "T"));
		deleteNode.append(packXMLTag("otype", "D"));
		deleteNode.append(packXMLTag("ltype", ""));
		deleteNode.append(packXMLTag("account", sOrderRes.m_strAccount));
		deleteNode.append(packXMLTag("ckno", sOrderRes.m_strCkno));
		deleteNode.append(packXMLTag("idate", sOrderRes.m_strTdate));
		deleteNode.append(packXMLTag("itime", sOrderRes.m_strItime));
		deleteNode.append(packXMLTag("orign", "a"));
		deleteNode.append(packXMLTag("ttype", sOrderRes.m_strTtype));
		deleteNode.append(packXMLTag("etype", sOrderRes.m_strEtype));
		deleteNode.append(packXMLTag("tseq", ""));
		deleteNode.append(packXMLTag("dseq", sOrderRes.m_strDseq));
		deleteNode.append(packXMLTag("netno", sOrderRes.m_strNetseq));
		deleteNode.append(packXMLTag("bs", sOrderRes.m_strBstype));
		
		deleteNode.append(packXMLTag("realip", getLocalIpAddress()));
		deleteNode.append(packXMLTag("stock", sOrderRes.m_strStock));

		ordstockNode.append(packXMLTag("cano", ""));
		ordstockNode.append(packXMLTag("mdmethod", ""));
		ordstockNode.append(packXMLTag("signdata", ""));
		ordstockNode.append(packXMLTag("bl", ""));
		ordstockNode.append(packXMLTag(
				"comkind",
				sOrderRes.m_strMtype.toUpperCase().equals("O") ? sOrderRes.m_strMtype
						.toUpperCase() : "T"));

		// Unlike the change request, these fields are not wrapped in their own element; they sit
		// directly under root, next to ordstock.
		String strDeleteord = deleteNode.toString();
		String strOrdstock = packXMLTag("ordstock", ordstockNode.toString());

		String strXMLData = genXMLData(packXMLTag("root", strDeleteord
				+ strOrdstock));

		HttpPost post = new HttpPost();
		addRequestHeadValue(getStockAccount(), post, strSignData);

		sendAsynchronousRequest(post, m_ownerItem.getWSStockOrder(), OrderReqDefine.STOCK_BROKER_DELETE_ORDER,
				strXMLData);
	}

	/**
	 * 證券查詢:委託回報
	 */
	public void StockOrderResReq(OnParseOKListener onParseOKListener) {
		// The three stock queries share one layout and differ only in qtype (3, 4 or 5) and, for
		// inventory, query_kind. Each is posted to the same stock query address with its own
		// request type, which routes the reply to the matching proc method. No signature is sent.
		setOnParseOkListener(onParseOKListener);

		StringBuilder strReqBodyNode = new StringBuilder();

		// getStockAccount() must not be null; it is dereferenced here and in the lines below.
		Log.i(TAG, "StockOrderResReq AccountNO : '"
				+ this.getStockAccount().m_strActno + "'");
		String s = packXMLTag("functioncode", "80");
		String bhno = packXMLTag("bhno", this.getStockAccount().m_strCompany);
		String cseq = packXMLTag("cseq", this.getStockAccount().m_strActno); // 目前設定帳號

		String qtype = packXMLTag("qtype", "3");

		strReqBodyNode.append(packXMLTag("wherecond", "1"));
		strReqBodyNode.append(packXMLTag("check_method", "1"));
		strReqBodyNode.append(packXMLTag("custinfo", ""));
		strReqBodyNode.append(packXMLTag("new_pswd", ""));
		strReqBodyNode.append(packXMLTag("modify_kind", ""));
		strReqBodyNode.append(packXMLTag("idno", ""));
		strReqBodyNode.append(packXMLTag("query_kind", ""));
		strReqBodyNode.append(packXMLTag("query_date", ""));
		strReqBodyNode.append(packXMLTag("stock_symbol", ""));
		strReqBodyNode.append(packXMLTag("format_kind", ""));
		strReqBodyNode.append(packXMLTag("session", ""));
		strReqBodyNode.append(packXMLTag("period", ""));
		strReqBodyNode.append(packXMLTag("bdate", ""));
		strReqBodyNode.append(packXMLTag("edate", ""));
		strReqBodyNode.append(packXMLTag("file_kind", ""));
		strReqBodyNode.append(packXMLTag("otype", ""));
		strReqBodyNode.append(packXMLTag("dorbeza_cal", ""));
		strReqBodyNode.append(packXMLTag("pswd_yn", ""));

		String strHeader = packXMLTag("request_header", s + bhno + cseq + qtype);
		String strBody = packXMLTag("request_body", strReqBodyNode.toString());
		String strXMLData = genXMLData(packXMLTag("root", strHeader + strBody));

		HttpPost post = new HttpPost();
		addRequestHeadValue(this.getStockAccount(), post, "");
		sendAsynchronousRequest(post, m_ownerItem.getWSStockQuery(), OrderReqDefine.STOCK_ORDER_QUERY,
				strXMLData);
	}

	/**
	 * Parses the body, stores the result under "OrderResReq" with setQueryData, then tells the
	 * listener whether any rows came back. A null body does nothing, so in that case the listener
	 * is not called at all.
	 */
	private void procStockOrderResReq(String _strResponseData) {
		if (_strResponseData != null) {
			Log.v(TAG, "Stock order request:" + _strResponseData);
			SOrderResParser sOrderResParser = new SOrderResParser(
					_strResponseData, "0");
			setQueryData(sOrderResParser.result(), "OrderResReq");
			m_onParseOkListener.onReqResParseOk(!sOrderResParser.result()
					.isEmpty());
		}
	}

	/**
	 * 證券查詢:成交回報
	 */
	public void StockTransactionResReq(OnParseOKListener onParseOKListener) {
		// Same layout as StockOrderResReq with qtype 4; replies go to procStockTransactionResReq.
		setOnParseOkListener(onParseOKListener);

		StringBuilder strReqBodyNode = new StringBuilder();
		String s = packXMLTag("functioncode", "80");
		String bhno = packXMLTag("bhno", this.getStockAccount().m_strCompany);
		String cseq = packXMLTag("cseq", this.getStockAccount().m_strActno); // 目前設定帳號
		String qtype = packXMLTag("qtype", "4");

		strReqBodyNode.append(packXMLTag("wherecond", "1"));
		strReqBodyNode.append(packXMLTag("check_method", "1"));
		strReqBodyNode.append(packXMLTag("custinfo", ""));
		strReqBodyNode.append(packXMLTag("new_pswd", ""));
		strReqBodyNode.append(packXMLTag("modify_kind", ""));
		strReqBodyNode.append(packXMLTag("idno", ""));
		strReqBodyNode.append(packXMLTag("query_kind", ""));
		strReqBodyNode.append(packXMLTag("query_date", ""));
		strReqBodyNode.append(packXMLTag("stock_symbol", ""));
		strReqBodyNode.append(packXMLTag("format_kind", ""));
		strReqBodyNode.append(packXMLTag("session", ""));
		strReqBodyNode.append(packXMLTag("period", ""));
		strReqBodyNode.append(packXMLTag("bdate", ""));
		strReqBodyNode.append(packXMLTag("edate", ""));
		strReqBodyNode.append(packXMLTag("file_kind", ""));
		strReqBodyNode.append(packXMLTag("otype", ""));
		strReqBodyNode.append(packXMLTag("dorbeza_cal", ""));
		strReqBodyNode.append(packXMLTag("pswd_yn", ""));

		String strHeader = packXMLTag("request_header", s + bhno + cseq + qtype);
		String strBody = packXMLTag("request_body", strReqBodyNode.toString());
		String strXMLData = genXMLData(packXMLTag("root", strHeader + strBody));

		HttpPost post = new HttpPost();
		addRequestHeadValue(this.getStockAccount(), post, "");
		sendAsynchronousRequest(post, m_ownerItem.getWSStockQuery(), OrderReqDefine.STOCK_TRANSACTION,
				strXMLData);
	}

	/**
	 * Same flow as procStockOrderResReq; the result is stored under "TransactionResReq".
	 */
	private void procStockTransactionResReq(String _strResponseData) {
		if (_strResponseData != null) {
			Log.v(TAG, "Stock transaction request:" + _strResponseData);
			STransactionResParser sTransactionResParser = new STransactionResParser(
					_strResponseData, "0");
			setQueryData(sTransactionResParser.result(), "TransactionResReq");
			m_onParseOkListener.onReqResParseOk(!sTransactionResParser.result()
					.isEmpty());
		}
	}

	/**
	 * 證券查詢:庫存資料
	 */
	public void StockInventoryResReq(OnParseOKListener onParseOKListener) {
		// Same layout as StockOrderResReq with qtype 5 and query_kind 1; replies go to
		// procStockInventoryResReq.
		setOnParseOkListener(onParseOKListener);

		StringBuilder strReqBodyNode = new StringBuilder();
		String s = packXMLTag("functioncode", "80");
		String bhno = packXMLTag("bhno", this.getStockAccount().m_strCompany);
		String cseq = packXMLTag("cseq", this.getStockAccount().m_strActno); // 目前設定帳號
		String qtype = packXMLTag("qtype", "5");

		strReqBodyNode.append(packXMLTag("wherecond", "1"));
		strReqBodyNode.append(packXMLTag("check_method", "1"));
		strReqBodyNode.append(packXMLTag("custinfo", ""));
		strReqBodyNode.append(packXMLTag("new_pswd", ""));
		strReqBodyNode.append(packXMLTag("modify_kind", ""));
		strReqBodyNode.append(packXMLTag("idno", ""));
		strReqBodyNode.append(packXMLTag("query_kind", "1"));
		strReqBodyNode.append(packXMLTag("query_date", ""));
		strReqBodyNode.append(packXMLTag("stock_symbol", ""));
		strReqBodyNode.append(packXMLTag("format_kind", ""));
		strReqBodyNode.append(packXMLTag("session", ""));
		strReqBodyNode.append(packXMLTag("period", ""));
		strReqBodyNode.append(packXMLTag("bdate", ""));
		strReqBodyNode.append(packXMLTag("edate", ""));
		strReqBodyNode.append(packXMLTag("file_kind", ""));
		strReqBodyNode.append(packXMLTag("otype", ""));
		strReqBodyNode.append(packXMLTag("dorbeza_cal", ""));
		strReqBodyNode.append(packXMLTag("pswd_yn", ""));

		String strHeader = packXMLTag("request_header", s + bhno + cseq + qtype);
		String strBody = packXMLTag("request_body", strReqBodyNode.toString());
		String strXMLData = genXMLData(packXMLTag("root", strHeader + strBody));

		HttpPost post = new HttpPost();
		addRequestHeadValue(this.getStockAccount(), post, "");
		sendAsynchronousRequest(post, m_ownerItem.getWSStockQuery(), OrderReqDefine.STOCK_INVENTORY,
				strXMLData);
	}

	/**
	 * Same flow as procStockOrderResReq; the result is stored under "InventoryResReq".
	 */
	private void procStockInventoryResReq(String _strResponseData) {
		if (_strResponseData != null) {
			Log.v(TAG, "Stock inventory request:" + _strResponseData);
			SInventoryResParser sInventoryParser = new SInventoryResParser(
					_strResponseData, "0");
			setQueryData(sInventoryParser.result(), "InventoryResReq");
			m_onParseOkListener.onReqResParseOk(!sInventoryParser.result()
					.isEmpty());
		}
	}

	// endregion
	// region FuturesOrder

	/**
	 * 期貨查詢:保證金
	 */
	public void FuturesMarginResReq(OnParseOKListener onParseOKListener) {
		// Futures queries send a short root element with the futures account's company and account
		// number, and no signature. The margin, position and fill queries add the X-MTYPE header;
		// the order query below does not.
		setOnParseOkListener(onParseOKListener);

		String strXMLData = genXMLData(packXMLTag(
				"root",
				packXMLTag("company", getFuturesAccount().m_strCompany)
						+ packXMLTag("actno", getFuturesAccount().m_strActno)
						+ packXMLTag("curr_type", "NTT")));

		HttpPost post = new HttpPost();
		post.addHeader("X-MTYPE", "I");
		addRequestHeadValue(getFuturesAccount(), post, "");
		sendAsynchronousRequest(post, m_ownerItem.getWSFuturesQueryMargin(),
				OrderReqDefine.FUTURES_MARGIN, strXMLData);
	}

	/**
	 * Stores the parsed margin under "MarginResReq"; the listener gets true only when the parsed
	 * result is non-empty.
	 */
	private void procFuturesMarginResReq(String _strResponseData) {
		if (_strResponseData != null) {
			Log.v(TAG, "Futures margin request:" + _strResponseData);
			FMarginResParser fMarginResParser = new FMarginResParser(
					_strResponseData);
			setQueryData(fMarginResParser.result(), "MarginResReq");
			m_onParseOkListener.onReqResParseOk(!fMarginResParser.result()
					.isEmpty());
		}
	}

	/**
	 * 期貨查詢:倉位
	 */
	public void FuturesPositionResReq(OnParseOKListener onParseOKListener) {
		// Position query; its body holds type 2 plus company and account.
		setOnParseOkListener(onParseOKListener);

		String strXMLData = genXMLData(packXMLTag(
				"root",
				packXMLTag("type", "2")
						+ packXMLTag("company", getFuturesAccount().m_strCompany)
						+ packXMLTag("actno", getFuturesAccount().m_strActno)));

		HttpPost post = new HttpPost();
		post.addHeader("X-MTYPE", "I");
		addRequestHeadValue(getFuturesAccount(), post, "");
		sendAsynchronousRequest(post,
				m_ownerItem.getWSFuturesQueryPosition(), OrderReqDefine.FUTURES_POSITION, strXMLData);
	}

	/**
	 * Same flow as procFuturesMarginResReq; the result is stored under "PositionResReq".
	 */
	private void procFuturesPositionResReq(String _strResponseData) {
		if (_strResponseData != null) {
			Log.v(TAG, "Futures position request:" + _strResponseData);
			FPositionResParser fPositionResParser = new FPositionResParser(
					_strResponseData);
			setQueryData(fPositionResParser.result(), "PositionResReq");
			m_onParseOkListener.onReqResParseOk(!fPositionResParser.result()
					.isEmpty());
		}
	}

	/**
	 * 期貨查詢:成交回報
	 */
	public void FuturesTransactionResReq(OnParseOKListener onParseOKListener) {
		// Its body is identical to FuturesOrderResReq's; only the address, the request type and
		// the X-MTYPE header differ.
		setOnParseOkListener(onParseOKListener);

		String strXMLData = genXMLData(packXMLTag(
				"root",
				packXMLTag("mtype", "I") + packXMLTag("querytype", "1")
						+ packXMLTag("legtype", "2")
						+ packXMLTag("company", getFuturesAccount().m_strCompany)
						+ packXMLTag("actno", getFuturesAccount().m_strActno)));

		HttpPost post = new HttpPost();
		post.addHeader("X-MTYPE", "I");
		addRequestHeadValue(getFuturesAccount(), post, "");
		sendAsynchronousRequest(post, m_ownerItem.getWSFuturesQueryFill(), OrderReqDefine.FUTURES_TRANSACTION,
				strXMLData);
	}

	/**
	 * Same flow as procFuturesMarginResReq; the result is stored under "FTransactionResReq".
	 */
	private void procFuturesTransactionResReq(String _strResponseData) {
		if (_strResponseData != null) {
			Log.v(TAG, "Futures transaction request:" + _strResponseData);
			FTransactionResParser fTransactionResParser = new FTransactionResParser(
					_strResponseData);
			setQueryData(fTransactionResParser.result(), "FTransactionResReq");
			m_onParseOkListener.onReqResParseOk(!fTransactionResParser.result()
					.isEmpty());
		}
	}

	/**
	 * 期貨查詢:委託回報
	 */
	public void FuturesOrderResReq(OnParseOKListener onParseOKListener) {
		// The body matches the fill query; this one omits the X-MTYPE header.
		setOnParseOkListener(onParseOKListener);

		String strXMLData = genXMLData(packXMLTag(
				"root",
				packXMLTag("mtype", "I") + packXMLTag("querytype", "1")
						+ packXMLTag("legtype", "2")
						+ packXMLTag("company", getFuturesAccount().m_strCompany)
						+ packXMLTag("actno", getFuturesAccount().m_strActno)));

		HttpPost post = new HttpPost();
		addRequestHeadValue(getFuturesAccount(), post, "");
		sendAsynchronousRequest(post, m_ownerItem.getWSFuturesQueryOrder(),
				OrderReqDefine.FUTURES_ORDER_QUERY, strXMLData);
	}

	/**
	 * Same flow as procFuturesMarginResReq; the result is stored under "FOrderResReq".
	 */
	private void procFuturesOrderResReq(String _strResponseData) {
		if (_strResponseData != null) {
			Log.v(TAG, "Futures order request:" + _strResponseData);
			FOrderResParser fOrderResParser = new FOrderResParser(
					_strResponseData);
			setQueryData(fOrderResParser.result(), "FOrderResReq");
			m_onParseOkListener.onReqResParseOk(!fOrderResParser.result()
					.isEmpty());
		}
	}

	/**
	 * 期貨下單
	 */
	public void FuturesOrder(OrderItem_Futures item) {

		// Places a new futures order. The signature covers the account, order and leg fields plus
		// type, cmd and mtype; the XML nests one leg numbered 1 inside an order element whose type
		// string carries type, cmd and mtype.
		AccountData userData = getFuturesAccount();

		StringBuilder ordNode = new StringBuilder();
		StringBuilder ordLegNode = new StringBuilder();

		String strClientSeq = new String();
		// client_seq is read once, so the signature and the XML carry the same value.
		strClientSeq = getNowDateTime();
								
		ArrayList<String> arTokens = new ArrayList<String>();
		arTokens.add(tagString("client_seq", strClientSeq));
		arTokens.add(tagString("firm", userData.m_strCompany));
		arTokens.add(tagString("actno", userData.m_strActno));
		arTokens.add(tagString("ae", userData.m_strAeno));
		arTokens.add(tagString("ordtype", item.m_strOrderType));
		arTokens.add(tagString("open", item.m_strOpen));
		arTokens.add(tagString("ordqty", item.m_strOrderQty));
		arTokens.add(tagString("effknd", item.m_strEffKnd));
		arTokens.add(tagString("p1", item.m_strPrice));
		arTokens.add(tagString("dqcomno", item.m_strCommodityId));
		arTokens.add(tagString("comym", item.m_strCommodityYearMonth));
		arTokens.add(tagString("ps", item.m_strTypePS));
		arTokens.add(tagString("stkprc", item.m_strStrikePrice));
		arTokens.add(tagString("callput", item.m_strCallPut));
		arTokens.add(tagString("itype", item.m_strType));
		arTokens.add(tagString("cmd", String.format("%d", item.m_iCommand)));
		arTokens.add(tagString("mtype", item.m_strMType));

		String strSignData = packParam2String(arTokens, ",");

		// The request element built from "single" precedes the order inside root.
		String s = packXMLType("request", "\"single\"");

		ordNode.append(packXMLTag("client_seq", strClientSeq));
		
		ordNode.append(packXMLTag("firm", userData.m_strCompany));
		ordNode.append(packXMLTag("actno", userData.m_strActno));
		ordNode.append(packXMLTag("srctype", "23"));
		ordNode.append(packXMLTag("op", "bos"));
		ordNode.append(packXMLTag("ae", userData.m_strAeno));
		ordNode.append(packXMLTag("ordtype", item.m_strOrderType));
		ordNode.append(packXMLTag("open", item.m_strOpen));
		ordNode.append(packXMLTag("ordqty", item.m_strOrderQty));
		ordNode.append(packXMLTag("effknd", item.m_strEffKnd));
		ordNode.append(packXMLTag("p1", item.m_strPrice));
		ordNode.append(packXMLTag("ip", getLocalIpAddress()));

		ordLegNode.append(packXMLTag("exh", "TIM"));
		ordLegNode.append(packXMLTag("dqcomno", item.m_strCommodityId));
		ordLegNode.append(packXMLTag("comno", ""));
		ordLegNode.append(packXMLTag("comym", item.m_strCommodityYearMonth));
		ordLegNode.append(packXMLTag("currency", "NTT"));
		ordLegNode.append(packXMLTag("ps", item.m_strTypePS));
		ordLegNode.append(packXMLTag("stkprc", item.m_strStrikePrice));
		ordLegNode.append(packXMLTag("callput", item.m_strCallPut));

		// A new order always has exactly one leg, numbered "1"; change orders may add a second.
		String strTmpOrdLeg = packXMLCont("leg", "no", "\"1\"",
				ordLegNode.toString());
		String strOrd = ordNode.toString();

		// The value begins with the quoted type and continues with itype, cmd and mtype pairs, so
		// packXMLCont receives several attributes in one string; type "F", command 3 and mtype "I"
		// give "F" itype="0" cmd="3" mtype="I".
		String typeContent = String.format(
				"\"%s\" itype=\"0\" cmd=\"%d\" mtype=\"%s\"", item.m_strType,
				item.m_iCommand, item.m_strMType);
		String strOrdLeg = packXMLCont("order", "type", typeContent, strOrd
				+ strTmpOrdLeg);

		String strReq = "";
		strReq += s;
		String strXMLData = genXMLData(packXMLTag("root", strReq + strOrdLeg));
		Log.e("FuturesOrder", strXMLData);

		HttpPost post = new HttpPost();
		addRequestHeadValue(getFuturesAccount(), post, strSignData);

		sendAsynchronousRequest(post, m_ownerItem.getWSFuturesOrder(), OrderReqDefine.FUTURES_ORDER,
				strXMLData);
	}

	/**
	 * Builds the signed text for a futures change or delete. Leg 1 fields are always included,
	 * strike and call/put only when m_strComtype is "option", and leg 2 fields only when
	 * getlegCount() is 2. cmd is 1 when the requested quantity equals the remaining quantity and 2
	 * otherwise: remqty "5" with "5" gives 1, and with "2" gives 2. Both must be decimal integers,
	 * or parseInt throws.
	 */
	private String packFuturesChangeOrderSignData(FOrderRes fOrderRes,
			String strReduceNum) {
		ArrayList<String> arTokens = new ArrayList<String>();
		arTokens.add(tagString("client_seq",fOrderRes.m_strClientseq));
		arTokens.add(tagString("firm", fOrderRes.m_strCompany));
		arTokens.add(tagString("actno", fOrderRes.m_strActno));
		arTokens.add(tagString("srctype", fOrderRes.m_strSrctype));
		arTokens.add(tagString("ae", fOrderRes.m_strAeno));
		arTokens.add(tagString("orddt", fOrderRes.m_strOrddt));
		arTokens.add(tagString("ordno", fOrderRes.m_strOrdno));
		arTokens.add(tagString("seqno", fOrderRes.m_strSeqno));
		arTokens.add(tagString("dtrade", fOrderRes.m_strDtrade));
		arTokens.add(tagString("ordtype", fOrderRes.m_strOrdtype));
		arTokens.add(tagString("ordqty", strReduceNum));
		arTokens.add(tagString("effknd", fOrderRes.m_strEffknd));
		arTokens.add(tagString("p1", fOrderRes.m_strOrdprice1));
		arTokens.add(tagString("leg1comno", fOrderRes.m_strLeg1comno));
		arTokens.add(tagString("leg1comym", fOrderRes.m_strLeg1comym));
		arTokens.add(tagString("leg1currency", fOrderRes.m_strCurrency));
		arTokens.add(tagString("leg1ps", fOrderRes.m_strLeg1ps));
		if (fOrderRes.m_strComtype.equals("option")) {
			arTokens.add(tagString("leg1stkprc", fOrderRes.m_strLeg1stkprc));
			arTokens.add(tagString("leg1callput", fOrderRes.m_strLeg1callput));
		}
		if (fOrderRes.getlegCount() == 2) {
			arTokens.add(tagString("leg2comno", fOrderRes.m_strLeg2comno));
			arTokens.add(tagString("leg2comym", fOrderRes.m_strLeg2comym));
			arTokens.add(tagString("leg2currency", fOrderRes.m_strCurrency));
			arTokens.add(tagString("leg2ps", fOrderRes.m_strLeg2ps));
			if (fOrderRes.m_strComtype.equals("option")) {
				arTokens.add(tagString("leg2stkprc", fOrderRes.m_strLeg2stkprc));
				arTokens.add(tagString("leg2callput",
						fOrderRes.m_strLeg2callput));
			}
		}
		int iCmd = 2; // 1:全單改量 2:剩下方式改量
		if (Integer.parseInt(fOrderRes.m_strRemqty) == Integer
				.parseInt(strReduceNum)) {
			// 全單改量
			iCmd = 1;
		} else
			iCmd = 2;
		arTokens.add(tagString("type", fOrderRes.m_strComtype));
		arTokens.add(tagString("cmd", String.format("%d", iCmd)));

		return packParam2String(arTokens, ",");
	}

	/**
	 * Builds the XML for the same change or delete. The same option and two-leg conditions add the
	 * same fields, and cmd is worked out the same way as in packFuturesChangeOrderSignData, so the
	 * XML and the signature agree on them. The order element is wrapped last because its type
	 * string needs cmd.
	 */
	private String getFuturesChangeOrderXML(FOrderRes fOrderRes,
			String strReduceNum) {
		StringBuilder reqNode = new StringBuilder();
		StringBuilder ordNode = new StringBuilder();
		StringBuilder ordLeg1Node = new StringBuilder();
		// 非0時才把第二隻腳帶入委託
		int iLegOrder = 0;

		StringBuilder ordLeg2Node = new StringBuilder();
		String strOrdLeg2 = null;

		// Unlike a new order, the value passed here adds dtype="0" after "single".
		reqNode.append(packXMLType("request", "\"single\"  dtype=\"0\""));

		ordNode.append(packXMLTag("client_seq", getNowDateTime()));
		ordNode.append(packXMLTag("firm", fOrderRes.m_strCompany));
		ordNode.append(packXMLTag("actno", fOrderRes.m_strActno));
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

		// Leg elements here use the stored exchange code and comno, where a new order uses the
		// fixed exchange TIM and dqcomno.
		ordLeg1Node.append(packXMLTag("exh", fOrderRes.m_strExhno));
		ordLeg1Node.append(packXMLTag("comno", fOrderRes.m_strLeg1comno));
		ordLeg1Node.append(packXMLTag("comym", fOrderRes.m_strLeg1comym));
		ordLeg1Node.append(packXMLTag("currency", fOrderRes.m_strCurrency));
		ordLeg1Node.append(packXMLTag("ps", fOrderRes.m_strLeg1ps));
		if (fOrderRes.m_strComtype.equals("option")) {
			ordLeg1Node.append(packXMLTag("stkprc", fOrderRes.m_strLeg1stkprc));
			ordLeg1Node
					.append(packXMLTag("callput", fOrderRes.m_strLeg1callput));
		}
		String strOrdLeg1 = packXMLCont("leg", "no", "\"1\"",
				ordLeg1Node.toString());

		int iCmd = 2; // 1:全單改量 2:剩下方式改量
		if (2 == fOrderRes.getlegCount()) {
			ordLeg2Node.append(packXMLTag("exh", fOrderRes.m_strExhno));
			ordLeg2Node.append(packXMLTag("comno", fOrderRes.m_strLeg2comno));
			ordLeg2Node.append(packXMLTag("comym", fOrderRes.m_strLeg2comym));
			ordLeg2Node.append(packXMLTag("currency", fOrderRes.m_strCurrency));
			ordLeg2Node.append(packXMLTag("ps", fOrderRes.m_strLeg2ps));
			if (fOrderRes.m_strComtype.equals("option")) {
				ordLeg2Node.append(packXMLTag("stkprc",
						fOrderRes.m_strLeg2stkprc));
				ordLeg2Node.append(packXMLTag("callput",
						fOrderRes.m_strLeg2callput));
			}
			strOrdLeg2 = packXMLCont("leg", "no", "\"2\"",
					ordLeg2Node.toString());
			// iLegOrder only records that a second leg was built; when it stays 0, strOrdLeg2
			// stays null and is not concatenated.
			iLegOrder = 2;
		}

		String strReq = reqNode.toString();
		String strOrd;

		if (iLegOrder != 0) {
			// ordNode is a StringBuilder; string concatenation calls its toString.
			strOrd = ordNode + strOrdLeg1 + strOrdLeg2;
		} else {
			strOrd = ordNode + strOrdLeg1;
		}

		if (Integer.parseInt(fOrderRes.m_strRemqty) == Integer
				.parseInt(strReduceNum)) {
			// 全單改量
			iCmd = 1;
		} else
			iCmd = 2;

		strOrd = packXMLCont(
				"order",
				"type",
				String.format("\"%s\" itype=\"0\" cmd=\"%d\" mtype=\"I\"",
						fOrderRes.m_strComtype, iCmd), strOrd);

		return genXMLData(packXMLTag("root", strReq + strOrd));
	}

	/**
	 * 期貨改量
	 */
	public void FuturesChangeOrder(FOrderRes fOrderRes, String strReduceNum) {
		// The signature and the XML are built from the same fOrderRes and quantity, then posted
		// with the futures account's headers to the futures order address.
		String strSignData = packFuturesChangeOrderSignData(fOrderRes,
				strReduceNum);
		String strXMLData = getFuturesChangeOrderXML(fOrderRes, strReduceNum);

		HttpPost post = new HttpPost();
		addRequestHeadValue(getFuturesAccount(), post, strSignData);
		sendAsynchronousRequest(post, m_ownerItem.getWSFuturesOrder(), OrderReqDefine.FUTURES_CHANGE_ORDER,
				strXMLData);
	}

	/**
	 * 期貨刪單
	 */
	public void FuturesDeleteOrder(FOrderRes fOrderRes) {
		// A delete is a change of the whole remaining quantity: passing m_strRemqty makes cmd 1 in
		// both the signature and the XML, and only the request type differs from
		// FuturesChangeOrder.
		String strSignData = packFuturesChangeOrderSignData(fOrderRes,
				fOrderRes.m_strRemqty);
		String strXMLData = getFuturesChangeOrderXML(fOrderRes,
				fOrderRes.m_strRemqty);

		HttpPost post = new HttpPost();
		addRequestHeadValue(getFuturesAccount(), post, strSignData);
		sendAsynchronousRequest(post, m_ownerItem.getWSFuturesOrder(), OrderReqDefine.FUTURES_DELETE_ORDER,
				strXMLData);
	}

	// endregion
	// REGION 其他functions

	private void PutByte(ByteArrayOutputStream sOut, int nVal) {
		// Only the low 8 bits are written, so 0x1F2 would be written as 0xF2.
		sOut.write((byte) (nVal & 0xFF));
	}

	private void PutStr(ByteArrayOutputStream sOut, String strData) {
		// Appends the UTF-8 bytes with no length prefix or terminator; the packet builders add
		// those.
		try {
			final byte[] byBuf = strData.getBytes("UTF-8");
			sOut.write(byBuf, 0, byBuf.length);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the first non-loopback address found, in the order the platform lists interfaces and
	 * their addresses; it can be IPv4 or IPv6. Returns "" when none is found or the interfaces
	 * can't be listed.
	 */
	private String getLocalIpAddress() {
		try {
			for (Enumeration<NetworkInterface> en = NetworkInterface
					.getNetworkInterfaces(); en.hasMoreElements();) {
				NetworkInterface networkInterface = en.nextElement();
				for (Enumeration<InetAddress> enumIpAddr = networkInterface
						.getInetAddresses(); enumIpAddr.hasMoreElements();) {
					InetAddress inetAddress = enumIpAddr.nextElement();
					if (!inetAddress.isLoopbackAddress()) {
						return inetAddress.getHostAddress().toString();
					}
				}
			}

		} catch (SocketException e) {
			Log.e("OrderManager", e.toString());
		}
		return "";
	}

	/**
	 * Waits 5000 ms on a new Timer thread, then repeats the full HTTP login and socket setup with
	 * the stored futures credentials. Each call starts its own Timer.
	 */
	public void onReConnectPushServer() {
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			public void run() {
				reLoginPushServer();
			}
		}, 5000);
	}

	/**
	 * Only the futures account is checked: with no futures account selected nothing happens, even
	 * if a stock account exists. The stored password is the one CheckMultiAcccount copied in.
	 */
	private void reLoginPushServer() {
		AccountData loginAccount = getFuturesAccount();
		if (loginAccount != null) {
			this.CheckMultiAcccount(loginAccount.m_strIdno,
					loginAccount.m_strPassword);
		}
	}

	/**
	 * Routes a push message by the closing tags it contains: a futures reply or fill goes to the
	 * futures decoder, a certificate to the certificate parser, and anything else to the stock
	 * decoder. The futures tags are tested first, so a message holding both kinds is handled as
	 * futures.
	 */
	public void onReceivePushReplyMessage(final String strReplyMsg) {
		// For a certificate message only "<PFX>" is logged, not its content.
		Log.e(TAG, "onReceivePushReplyMessage, Msg:"
				+ (hasXMLTag(strReplyMsg, "</PFX>") ? "<PFX>" : strReplyMsg));

		if (hasXMLTag(strReplyMsg, "</reply>")
				|| hasXMLTag(strReplyMsg, "</fill>")) {
			if (DBG)
				Log.v(TAG, "Receive futures order reply !!");
			procFuturesMessageWithString(strReplyMsg);
		} else if (hasXMLTag(strReplyMsg, "</PFX>")) {
			// The certificate is parsed on a separate thread, so this callback returns without
			// waiting for the parse.
			if (DBG)
				Log.v(TAG, "Receive certificate, ready to parse!!");

			// 憑證在另一個執行緒解析
			new Thread() {
				public void run() {
					m_certificateParser.certificateXmlParser(strReplyMsg);
				}
			}.start();
		} else {
			// Any message without the futures or certificate tags, including one that matches
			// neither format, is treated as a stock reply.
			Log.v(TAG, "Receive stock order reply !!");
			procStockMessageWithString(strReplyMsg);
		}
	}

	@Override
	public int getCertStatus() {
		return m_certificateParser.getCertStatus();
	}

	public void CertificateParserExCompleted() {
		Log.e(TAG, "CertificateParserExCompleted");
		// Posts a certificate notice with no payload to the order message listener.
		m_orderMessageListener.addOrderMessageInfo(new OrderMessageInfo(
				OrderMessageInfo.ORDER_MSG_INFO_CERT, null));
	}

	/**
	 * Loads the certificate, then turns off signing when the selected account's identity number
	 * equals the value the owner item supplies. Uses the stock account if one is selected, else
	 * the futures account, so at least one must be selected. The flag is only set to true here and
	 * is not cleared in this class; disConnectionServer replaces the parser instead.
	 */
	public void loadCertificate(SharedPreferences sharedPreferences,
			String _strUserFilePath) {
		String strAccount = "";
		if (getStockAccount() != null) {
			strAccount = getStockAccount().m_strIdno;
		} else {
			strAccount = getFuturesAccount().m_strIdno;
		}

		m_certificateParser.loadCertificate(sharedPreferences, _strUserFilePath);

		if (m_ownerItem.getMayAbbreviateCertificate().equals(strAccount)) {
			m_certificateParser.setNeedNotSignature(true);
		}
	}

	@Override
	public boolean checkCertificate(String _strPassword, String _strUserFilePath) {
		return m_certificateParser.checkPassword(_strPassword, _strUserFilePath);
	}

	@Override
	public String getCertificatePID() {
		return m_certificateParser.getCertificatePID();
	}

	/**
	 * Push Server 雙重登入
	 * 
	 */
	private void postSystemLogout() {
		Log.v(TAG, "Duplicate login, logging out!!");
		m_orderMessageListener.addOrderMessageInfo(new OrderMessageInfo(
				OrderMessageInfo.ORDER_MSG_INFO_LOGOUT, null));
	}

	@Override
	public void onReceiveUserLoginMessage() {
		// Handled only by posting the logout notice; no socket or login state is cleared here.
		postSystemLogout();
	}

	/**
	 * Reports a failed common result as a notice and returns true, so callers stop there; a
	 * successful one returns false with no notice.
	 */
	private boolean procCommResult(OrderCommonResult orderResult) {
		if (orderResult.isResultFail()) {
			sendReportMessage(new NotifyItem(orderResult));
		}

		return orderResult.isResultFail();
	}

	/**
	 * Reply to a stock order post: the common decoder checks for a failure first, and only a reply
	 * that did not fail is passed to the stock decoder and reported. The casts require each
	 * decoder's result to be the matching type.
	 */
	private void procStockMessageWithData(String strResponseData) {
		if (strResponseData != null) {
			Log.v(TAG, "procStockMessageWithData:" + strResponseData);

			m_commonDecoder.decodeString(strResponseData);
			if (!procCommResult((OrderCommonResult) m_commonDecoder
					.getResult())) {
				m_stockDecoder.decodeString(strResponseData);
				procStockMessage((EBrokerResult) m_stockDecoder.getResult());
			}
		}
	}

	/**
	 * Push path for stock: there is no common-result check, and the stock decoder's result is
	 * reported for each non-null message.
	 */
	private void procStockMessageWithString(String strResponseData) {
		if (strResponseData != null) {
			m_stockDecoder.decodeString(strResponseData);
			procStockMessage((EBrokerResult) m_stockDecoder.getResult());
		}
	}

	private void procStockMessage(EBrokerResult item) {
		sendReportMessage(new NotifyItem(item));
	}

	/**
	 * Reply to a futures order post: only failures are reported, through procCommResult; a
	 * successful reply produces no notice here.
	 */
	private void procFuturesMessageWithData(String strResponseData) {
		if (strResponseData != null) {
			Log.v(TAG, "procFuturesMessageWithData:" + strResponseData);
			m_commonDecoder.decodeString(strResponseData);
			if (!procCommResult((OrderCommonResult) m_commonDecoder
					.getResult())) {
			}
		}
	}

	/**
	 * Push path for futures replies and fills, decoded and reported without the common-result
	 * check.
	 */
	private void procFuturesMessageWithString(String strResponseData) {
		if (strResponseData != null) {
			m_futuresDecoder.decodeString(strResponseData);
			procFuturesMessage((PushFuturesResult) m_futuresDecoder
					.getResult());
		}
	}

	private void procFuturesMessage(PushFuturesResult item) {
		sendReportMessage(new NotifyItem(item));
	}

	/**
	 * 委託作業:中台登入失敗
	 * 
	 * @param strErrMsg
	 */
	public void onFailConnectPushServer(String strErrMsg) {
		Log.v(TAG, "onFailConnectPushServer, Login failed!!");
		// The notice holds the error text and a fixed contact line; no reconnect is scheduled
		// here.
		sendReportMessage(new NotifyItem(strErrMsg, "請聯絡'範例公司'"));
	}

	/**
	 * 通知訊息事件
	 * 
	 * @param obj
	 */
	private void sendReportMessage(NotifyItem obj) {
		Log.v(TAG, "sendReportMessage");
		// Every notice, whether from a reply, a push message or a failure, reaches
		// m_orderMessageListener as an ORDER_MSG_INFO_NOTIFY item.
		m_orderMessageListener.addOrderMessageInfo(new OrderMessageInfo(
				OrderMessageInfo.ORDER_MSG_INFO_NOTIFY, obj));
	}

	/**
	 * Resets the session. It clears the stored query results, starts a fresh login parser so the
	 * last login's accounts and session key are no longer reached from here, swaps in a new
	 * ChangingParser for certificates, and closes the socket. The certificate parser set up at
	 * construction is not used after this.
	 */
	public void disConnectionServer() {
		m_dictData.clear();
		if (m_userLogins != null) {
			m_userLogins = new LoginParserEx();
		}

		if (m_certificateParser != null) {
			m_certificateParser = new ChangingParser();
			// The new parser has to be told about this service again, or certificate completion
			// would no longer reach CertificateParserExCompleted.
			m_certificateParser.setCertificateParserListener(this);
		}

		breakMiddleOfficeSocket();
	}

	void requestT78() {
		// Skipped when the owner item has no T78 address. The post has no body and no
		// authentication headers, and its reply fills m_t78Decoder through procT78Req.
		if (m_ownerItem.getWST78().length() == 0) {
			return;
		}
		HttpPost post = new HttpPost();
		sendAsynchronousRequest(post, m_ownerItem.getWST78(), OrderReqDefine.T78_REQUEST, "");
	}

	void procT78Req(String _strResponseData) {
		m_t78Decoder.decodeString(_strResponseData);
	}

	public String getSymbolMessageFromT78(String strSymbol) {
		// Looks the symbol up in the T78 decoder and returns its alert message, or "" when getItem
		// returns null for that symbol.
		return ((OrderDecoderT78) m_t78Decoder).getItem(strSymbol) != null ? ((OrderDecoderT78) m_t78Decoder)
				.getItem(strSymbol).getAlertMessage() : "";
	}

	// HttpReceive reports a failed request here; the service waits for its reply as before.
	public void onRequestFailed() {}

	public void onReceiveResponseData(String _strResponseData, int _iReqType) {
		// Entry point for every HttpReceive reply, chosen by the request type given when the post
		// was sent: order posts go to the order-result handlers, queries to their parsers, and the
		// T78 reply to the alert list. Types not listed are ignored.
		switch (_iReqType) {
		case OrderReqDefine.STOCK_BROKER_ORDER:
			procStockMessageWithData(_strResponseData);
			break;
		case OrderReqDefine.STOCK_BROKER_CHANGE_ORDER:
			procStockMessageWithData(_strResponseData);
			break;
		case OrderReqDefine.STOCK_BROKER_DELETE_ORDER:
			procStockMessageWithData(_strResponseData);
			break;
		case OrderReqDefine.STOCK_ORDER_QUERY:
			procStockOrderResReq(_strResponseData);
			break;
		case OrderReqDefine.STOCK_TRANSACTION:
			procStockTransactionResReq(_strResponseData);
			break;
		case OrderReqDefine.STOCK_INVENTORY:
			procStockInventoryResReq(_strResponseData);
			break;
		case OrderReqDefine.FUTURES_MARGIN:
			procFuturesMarginResReq(_strResponseData);
			break;
		case OrderReqDefine.FUTURES_POSITION:
			procFuturesPositionResReq(_strResponseData);
			break;
		case OrderReqDefine.FUTURES_TRANSACTION:
			procFuturesTransactionResReq(_strResponseData);
			break;
		case OrderReqDefine.FUTURES_ORDER_QUERY:
			procFuturesOrderResReq(_strResponseData);
			break;
		case OrderReqDefine.FUTURES_ORDER:
			procFuturesMessageWithData(_strResponseData);
			break;
		case OrderReqDefine.FUTURES_CHANGE_ORDER:
			procFuturesMessageWithData(_strResponseData);
			break;
		case OrderReqDefine.FUTURES_DELETE_ORDER:
			procFuturesMessageWithData(_strResponseData);
			break;	
		case OrderReqDefine.T78_REQUEST:
			procT78Req(_strResponseData);
			break;	
		}
	}
}
