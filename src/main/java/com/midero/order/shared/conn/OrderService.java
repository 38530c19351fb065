/*
 * Base trading service whose defaults describe a session with no login, no accounts and no
 * certificate: its query, order and certificate methods do nothing or return null, false or fixed
 * values, and subclasses such as SinoService and SkisService override some of them. It keeps a
 * string-keyed store of parsed query answers, which setQueryData fills, getQueryData reads and
 * disConnectionServer empties. The canOrder checks depend on the account getters, so they become
 * true only when an override returns an account. Protected helpers build XML request fragments and
 * delimited parameter strings by string formatting, and CheckNewChangePasswordFormat validates a
 * password change in a fixed order.
 */
package com.midero.order.shared.conn;

import android.content.SharedPreferences;

import com.midero.order.shared.decode.OnParseOKListener;
import com.midero.order.shared.item.AccountData;
import com.midero.order.shared.item.FOrderRes;
import com.midero.order.shared.item.SOrderRes;
import com.midero.order.shared.item.itemFix.CertificateData;
import com.midero.order.shared.item.itemFix.OrderItem_Futures;
import com.midero.order.shared.item.itemFix.OrderItem_Stock;
import com.midero.order.shared.owner.OwnerFactory;
import com.midero.order.shared.owner.item.OwnerItem;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * OrderService
 * 父類別定義一些共用函式
 */
public class OrderService
{
	/**
	 * Prefix that genXMLData puts in front of every body; it declares UTF-8 encoding with
	 * single-quoted attributes.
	 */
	protected static final String				XML_CONTENT_PROPERTY = "<?xml version='1.0' encoding='utf-8'?>";

	/**
	 * Taken from the OwnerFactory singleton as each service is built, so it is already set before
	 * any subclass constructor body runs, as SkisService relies on.
	 */
	protected OwnerItem							m_ownerItem = OwnerFactory.getInstance().getOwnerData();

	/**
	 * Parsed query answers keyed by request name, such as MarginResReq in SinoService; a value may
	 * be a list or any other object.
	 */
	protected HashMap<String, Object> 			m_dictData 	= new HashMap<String, Object>();

	/**
	 * Public, so it can be assigned directly or through setOrderMessageListener; nothing in this
	 * class calls it.
	 */
	public OrderMessageListener					m_orderMessageListener;
	/**
	 * This class has no setter for it, so callers assign the field directly.
	 */
	public OrderServiceListener					m_orderServiceListener;

	public void setOrderMessageListener( OrderMessageListener orderMessageListener )
	{
		// Replaces any earlier listener; passing null clears it.
		m_orderMessageListener 	= orderMessageListener;
	}

	/**
	 * A list answer comes as a copy: the query screens clear the list they showed before reading
	 * the new answer, which emptied the stored answer when two answers came in before a screen
	 * read the first.
	 */
	public Object getQueryData( String strKey )
	{
		Object data = m_dictData.get( strKey );
		// Only ArrayList values are copied, and only shallowly, so the elements are shared with
		// the stored list; every other type comes back as stored, including null for an absent
		// key.
		return data instanceof ArrayList ? new ArrayList<Object>( (ArrayList<?>) data ) : data;
	}

	/**
	 * Replaces any value under strKey and returns what is now stored (a list as a copy).
	 */
	public Object setQueryData( Object arData, String strKey )
	{
		// Both branches end with arData stored under strKey; a null arData is stored as well, and
		// later reads return null for it just as for a missing key.
		if( m_dictData.get( strKey ) == null )
		{
			m_dictData.put( strKey , arData );
		}
		else
		{
			m_dictData.remove( strKey );
			m_dictData.put( strKey , arData );
		}
		// Reading back through getQueryData means a list passed in comes back as a new copy rather
		// than the caller's own object.
		return getQueryData( strKey );
	}

	public OwnerItem getOwnerItem()
	{
		// The same instance that was fetched at construction; it is not looked up again from the
		// factory.
		return m_ownerItem;
	}

	public boolean LoginStatus()
	{
		return false;
	}

	public String getLoginId()
	{
		// Null by default, which turns off the ID comparison in CheckNewChangePasswordFormat.
		return null;
	}

	public String getLoginPWD()
	{
		return null;
	}

	public String getLoginErrorStatus()
	{
		// Empty string rather than null when there is no error.
		return "";
	}

	public String PreFormatAccount( String strAccount )
	{
		// Identity by default; SinoService routes this to PreFormatAccount_Base instead.
		return  strAccount ;
	}

	public boolean CheckAccountFormat( String strAccount, String strPassword )
	{
		// Accepts an account of exactly 10 characters with any non-empty password, so 9 or 11
		// characters fail; a null argument throws NullPointerException.
		if( 10 == strAccount.length() && 0 < strPassword.length() )
			return true;
		return false;
	}

	/**
	 * Both overloads report no multi-account login in the base class.
	 */
	public boolean CheckMultiAcccount( String strAccount, String strPassword )
	{
		return false;
	}
	public boolean CheckMultiAcccount( String strAccount, String strPassword, String strBranchCode )
	{
		return false;
	}

	public void disConnectionServer()
	{
		// Only the cached query answers are dropped here, because the base class holds no
		// connection to close.
		m_dictData.clear();
	}

	//交易回應解碼
	public String getSymbolMessageFromT78( String strSymbol )
	{
		// Returns an empty string for every symbol by default.
		return "";
	}

	//主要帳號設定
	public void setStockAccount( int iIndex )
	{
	}

	/**
	 * Account selection does nothing here, so the account getters below keep returning null.
	 */
	public void setFuturesAccount( int iIndex )
	{
	}

	//下一個帳號設定
	public void nextStockAccount()
	{
	}

	/**
	 * Also a no-op; with no account list there is nothing to advance to.
	 */
	public void nextFuturesAccount()
	{
	}

	//取得股票帳號列表
	public ArrayList<AccountData> getStockAccounts()
	{
		// Null rather than an empty list, so callers must test for null before iterating.
		return null;
	}

	//取得期貨帳號列表
	public ArrayList<AccountData> getFuturesAccounts()
	{
		return null;
	}

	//取得主要交易股票帳號
	public AccountData	getStockAccount()
	{
		// A null primary account makes canOrderStock false, and getFuturesAccount does the same
		// for canOrderFutures.
		return null;
	}

	//取得主要交易期貨帳號
	public AccountData	getFuturesAccount()
	{
		return null;
	}

	//取得股票選擇權委託回報
	public void StockOrderResReq( OnParseOKListener onParseOKListener )
	{
	}

	//取得股票選擇權成交回報
	public void StockTransactionResReq( OnParseOKListener onParseOKListener )
	{
	}

	//取得股票現貨庫存
	public void StockInventoryResReq( OnParseOKListener onParseOKListener )
	{
	}

	//股票委託
	public void StockOrder( OrderItem_Stock item )
	{
	}

	//股票修改
	public void StockChangeOrder( SOrderRes sOrderRes, String strReduceNum )
	{
	}

	//股票委託刪除
	public void StockDeleteOrder( SOrderRes sOrderRes )
	{
	}

	//取得股票對帳明細
	public void StockBillQueryResReq( OnParseOKListener onParseOKListener, String strType )
	{
	}

	//取得股票月份對帳單
	public void StockBillTableQueryResReq( OnParseOKListener onParseOKListener, String strDate )
	{
	}

	//取得股票當沖交易狀況
	public void StockTodayTranscationQueryResReq( OnParseOKListener onParseOKListener )
	{
	}

	//取得股票未實現損益
	public void StockUnRealPrtlos( OnParseOKListener onParseOKListener )
	{
	}

	//取得股票已實現損益
	public void StockRealPrtlos( OnParseOKListener onParseOKListener, String date )
	{
	}

	//取得股票交割日期內對帳單
	public void StockBillQueryListResReq( OnParseOKListener onParseOKListener, String strTradeDate )
	{
	}

	//取得股票交割日期內對帳單明細(未實現損益明細)
	public void StockBillQueryDetailResReq( OnParseOKListener onParseOKListener, String strOrdID, String strTradeDate )
	{
	}

	//股票交割戶餘額查詢
	public void StockTodayBillBankResReq( OnParseOKListener onParseOKListener )
	{
	}

	//股票看板首頁
	public void StockBillBoardPageResReq( OnParseOKListener onParseOKListener )
	{
	}

	//股票看板頁面內容
	public void StockBillBoardPageContentResReq( OnParseOKListener onParseOKListener, String strEventID )
	{
	}

	//股票看板頁面目錄
	public void StockBillBoardPageListResReq( OnParseOKListener onParseOKListener, String strEventID )
	{
	}

	//注意股票查詢，獎懲股票查詢
	public void StockInfoResReq( OnParseOKListener onParseOKListener, String stockID )
	{
	}

	//取得期貨權益數
	public void FIOMoneyQueryListResReq( OnParseOKListener onParseOKListener )
	{
	}

	//取得期貨保證金
	public void FuturesMarginResReq( OnParseOKListener onParseOKListener )
	{
	}

	//取得期貨部位
	public void FuturesPositionResReq( OnParseOKListener onParseOKListener )
	{
	}
	/**
	 * Like the other request methods here, it sends nothing and never calls the listener, so a
	 * caller waiting on that listener gets no answer from the base class.
	 */
	public void FuturesPositionIndexResReq( OnParseOKListener onParseOKListener)
	{
	}

	//取得期貨成交回報
	public void FuturesTransactionResReq( OnParseOKListener onParseOKListener )
	{
	}

	//取得期貨委託回報
	public void FuturesOrderResReq( OnParseOKListener onParseOKListener )
	{
	}

	//期貨委託
	public void FuturesOrder( OrderItem_Futures item )
	{
	}

	//期貨修改
	public void FuturesChangeOrder( FOrderRes fOrderRes, String strReduceNum )
	{
	}

	//期貨委託刪除
	public void FuturesDeleteOrder( FOrderRes fOrderRes )
	{
	}

	//取得期貨平倉
	public void FClosePositionResReq( OnParseOKListener onParseOKListener )
	{
	}
	/**
	 * Date-range overload of the closed-position request; both overloads do nothing here.
	 */
	public void FClosePositionResReq( OnParseOKListener onParseOKListener, String strStartDate, String strEndDate )
	{
	}

	public int getCertStatus()
	{
		// Returns the fixed code 5 whether or not a certificate was loaded.
		return 5;
	}

	public String getCertificatePID()
	{
		// Fixed text returned in place of a certificate ID.
		return "No Certificate";
	}

	//檢查自然人憑證是否正確
	public boolean checkCertificate( String strPassword, String strUserFilePath )
	{
		// Always reports the certificate as invalid, whatever the password or path.
		return false;
	}

	//憑證密碼查詢
	public boolean SendCertPwd(String strPassword)
	{
		return false;
	}

	//刪除自然人憑證
	public void deleteCert( String strUserFilePath )
	{
	}

	//載入自然人憑證
	public void loadCertificate( SharedPreferences sharedPreferences, String strUserFilePath )
	{
	}

	//等待連線
	public boolean waitLoginServer()
	{
		// False, because the base service has no server to wait for.
		return false;
	}

	//重設等待連線
	public void resetWaitLoginServer()
	{
	}

	//是否可以下單
	public boolean canOrderStock()
	{
		// Tied to getStockAccount, so it becomes true only when an override supplies a primary
		// stock account.
		return null != getStockAccount();
	}

	//緊急帳號
	public boolean canOrderStockEMER()
	{
		// Same test as canOrderStock by default; SinoService overrides it to return true even
		// without a stock account.
		return null != getStockAccount();
	}

	//是否可以下單
	public boolean canOrderFutures()
	{
		return null != getFuturesAccount();
	}

	/*****************************************************************
	 * XML Tag產生
	 * XML Tag Demo
	 * <?xml version='1.0' encoding='utf-8'?><acts>0001</acts>
	 ******************************************************************/
	//判斷XML中是否有某個XML Tag
	protected boolean hasXMLTag( String strDestXML, String strTag )
	{
		// A plain substring test, so a tag name also matches inside text or a longer tag name,
		// e.g. "act" is found in "<acts>".
		return strDestXML.contains(strTag);
	}

	//產生XML Tag<acts>0001</acts>
	protected String packXMLTag( String strTag, String strContent )
	{
		// The content is inserted as given, with no escaping of <, > or &, so markup passed in
		// becomes nested elements.
		return String.format( "<%s>%s</%s>", strTag, strContent, strTag );
	}

	//產生XML Tag<items type=Array/>
	protected String packXMLType( String strTag, String strType )
	{
		// The attribute value is left unquoted and the element closes itself.
		return String.format( "<%s type=%s/>", strTag, strType );
	}

	//產生XML Tag<items count=3>TEST1</items>
	protected String packXMLCont( String strTag, String strAttribute, String strAttributeContent, String strSubNode )
	{
		// Wraps strSubNode, which may itself be tags from packXMLTag, in one element carrying one
		// unquoted attribute.
		return String.format( "<%s %s=%s>%s</%s>", strTag, strAttribute, strAttributeContent, strSubNode, strTag );
	}

	/*****************************************************************
	 * XML產生
	 * XML Demo
	 * <?xml version='1.0' encoding='utf-8'?><acts>0001</acts>
	 ******************************************************************/
	//XML格式檔頭<?xml version='1.0' encoding='utf-8'?>標記XML為utf-8格式
	protected String genXMLData( String strContent )
	{
		// Concatenation only; no root element is added around strContent.
		return XML_CONTENT_PROPERTY + strContent;
	}

	protected String combinString( String strSource1, String strSource2 )
	{
		// The same as strSource1 + strSource2; a null argument shows up as the text "null".
		return String.format("%s%s", strSource1, strSource2 );
	}

	//產生[Tag]=[Value]
	protected String tagString( String strTag, String strValue )
	{
		// No escaping or URL encoding is done, so an '=' or a separator inside strValue passes
		// through unchanged.
		return String.format( "%s=%s", strTag, strValue );
	}

	//產生參數串列
	protected String packParam2String( ArrayList<String> arTokens, String strTag )
	{
		// Joins the tokens with strTag between them, e.g. [a, b, c] with "&" gives a&b&c; an empty
		// list gives an empty string.
		String strParam = "";
		for( String strToken : arTokens )
		{
			// The separator is added only after something has been written, so tokens ["", "b"]
			// with "&" give "b", not "&b".
			if (0 < strParam.length())
				strParam = strParam + strTag;
			strParam = strParam + strToken;
		}
		return strParam;
	}

	//新密碼格式 檢查
	public String CheckNewChangePasswordFormat( String strOldPassword, String strNewPassword, String strNewPassword2 )
	{
		// Checks run in a fixed order and the first one that fails supplies the message, so empty
		// fields are reported before a mismatch or a length problem.
		if( 0 == strOldPassword.length() )
		{
			return "原始密碼不可為空白";
		}
		else if( 0 == strNewPassword.length() )
		{
			return "新密碼不可為空白";
		}
		else if( 0 == strNewPassword2.length() )
		{
			return "確認新密碼不可為空白";
		}
		//新密碼兩次輸入不同
		else if( !strNewPassword.equals( strNewPassword2 ) )
		{
			return "新密碼兩次輸入不同";
		}
		//新密碼與原始舊密碼相同
		else if( strNewPassword.equals( strOldPassword ) )
		{
			return "原始密碼不可與新密碼相同";
		}
		//新密碼長度不符
		else if( 12 < strNewPassword.length() || 7 > strNewPassword.length() )
		{
			// The accepted length is 7 to 12 characters inclusive: 6 or 13 fail, while 7 and 12
			// pass.
			return "密碼長度不符";
		}
		//新密碼為身分證
		else if( strNewPassword.equals( getLoginId() ) )
		{
			// With the base getLoginId returning null, equals(null) is false, so this check can
			// fire only in subclasses that return a login ID.
			return "密碼不可為身分證字號";
		}

		// Null means every check passed; any other return value is a message for the user.
		return null;
	}


	/**
	 * Does nothing in the base class, and no request is sent.
	 */
	public void ChangePassword( String oldPwd,String newPwd )
	{

	}

	public CertificateData getCertificate()
	{
		// No certificate data by default, so callers must handle null.
		return null;
	}
	public int getCertPeriod()
	{
		return 0;
	}


	/**
	 * A no-op like the other request methods, and its listener is never called.
	 */
	public void StockRealizedGainsQueryDetailResReq( OnParseOKListener onParseOKListener )
	{

	}

	public boolean getAccountDTrade()
	{
		return false;
	}
}
