/*
 * Parses a DOM login document whose root element's direct children carry login fields and one
 * account_detail element per account, filling the map inherited from LoginParserEx. Its key and
 * type constants differ from the parent's private ones (errorcode, sessionkey, errormsg; account
 * types 0 and 1), so the getters are overridden to read the keys this class writes.
 * LoginXmlParser(String) must run first, and it passes each account_detail to parserAccount. That
 * method appends an account, restamps session keys and rebuilds the typed list for that account's
 * type, and selection then works through the inherited index fields.
 */
package com.midero.order.shared.decode;

import com.midero.order.shared.item.AccountData;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class LoginParserExMob extends LoginParserEx	{
	// Tag
	private static final String ACCOUNTS_STOCK = "AccountsStock";
	private static final String RETURN_CODE = "errorcode";
	private static final String SESSION_KEY = "sessionkey";
	private static final String SUBSCRIBE_LIST = "SubscribeList";
	private static final String LOGIN_IDNO = "LoginIDNO";
	private static final String LOGIN_PASSWORD = "LoginPassword";
	private static final String ACCOUNTS_FUTURES = "AccountsFutures";
	private static final String ACCOUNT_DATAS = "AccountDatas";
	
	// Error Wording
	private static final String LOGIN_ERROR_TEXT = "errormsg";
	
	// Type
	private static final String STOCK_ACCOUNT_TYPE = "0";
	private static final String FUTURES_ACCOUNT_TYPE = "1";
		
	// Login Xml Parser
	public void LoginXmlParser(String strXMLContent) {
		// Resets the map and both selections before any parsing, so a failed parse leaves empty
		// results.
		initLoginParser();
		InputStream is = new ByteArrayInputStream(strXMLContent.getBytes(StandardCharsets.UTF_8));
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		// Refuse DOCTYPE declarations and entity expansion
		try {
			// If the factory rejects this feature, the exception is printed and parsing continues
			// without it.
			dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		}
		dbf.setExpandEntityReferences(false);
		DocumentBuilder db = null;
		try {
			db = dbf.newDocumentBuilder();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		}
		
		Document doc = null;
		try {
			doc = db.parse(is);
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// A SAX or IO failure leaves doc null, so the method returns with only the reset state and
		// LoginStatus reports false.
		if (doc == null) return;
		// Takes the document's first child node as the root and looks only at its direct children;
		// nested elements other than account_detail are not visited.
		NodeList nodeList = doc.getChildNodes().item(0).getChildNodes();
		
		// Login-level fields such as bhno, idno, cseq and aeno are written into this item, which
		// parserAccount later replaces with a fresh one.
		if (m_CurrentItem == null) m_CurrentItem = new AccountData();
		
        for(int i=0; i<nodeList.getLength(); i++) {
            Node node = nodeList.item(i);
            // Skips childless nodes, meaning empty elements and also the whitespace text nodes
            // between elements, since text nodes have no children.
            if(node.getFirstChild() != null){
	            if(node.getNodeName().equals("fcode"))
	            {
	            	// For fcode only the stored m_strPassword is copied; the element's own text is
	            	// not read.
	            	m_CurrentItem.m_strPassword = m_strPassword;
	            }
	            else if(node.getNodeName().equals("bhno"))
	            	m_CurrentItem.m_strCompany = node.getFirstChild().getNodeValue().trim();
	            else if(node.getNodeName().equals("idno"))
	            {
	            	m_CurrentItem.m_strIdno = node.getFirstChild().getNodeValue().trim();
	            	// idno also sets the login ID, and a later idno, including one inside
	            	// account_detail, overwrites it.
	            	setItemValue(LOGIN_IDNO, node.getFirstChild().getNodeValue().trim());
	            }
	            else if(node.getNodeName().equals("cseq"))
	            	m_CurrentItem.m_strActno = node.getFirstChild().getNodeValue().trim();
	            else if(node.getNodeName().equals("errorcode"))
	            	setItemValue(RETURN_CODE, node.getFirstChild().getNodeValue().trim());
	            else if(node.getNodeName().equals("errormsg"))
	            	setItemValue(LOGIN_ERROR_TEXT, node.getFirstChild().getNodeValue().trim());
	            else if(node.getNodeName().equals("sessionkey"))
	            	setItemValue(SESSION_KEY, node.getFirstChild().getNodeValue().trim());
	            else if(node.getNodeName().equals("aeno"))
	            	m_CurrentItem.m_strAeno = node.getFirstChild().getNodeValue().trim();
	            else if(node.getNodeName().equals("account_detail"))
	            {
	                NodeList nodeList2 = node.getChildNodes();
	    			parserAccount(nodeList2);
	            }
            }
        }
	}
	
	/**
	 * Builds one account from an account_detail's children, skipping childless nodes as the caller
	 * does. Each call adds to the shared list and refilters it, so the typed lists grow as
	 * account_detail elements are met in document order.
	 */
	public void parserAccount(NodeList nodeList) {
		m_CurrentItem=null;
		m_CurrentItem = new AccountData();
		m_CurrentItem.m_strPassword = m_strPassword;
        for(int i=0; i<nodeList.getLength(); i++) {
            Node node = nodeList.item(i);
            if(node.getFirstChild() != null){
	            if(node.getNodeName().equals("type"))
	            	m_CurrentItem.m_strUsertype = node.getFirstChild().getNodeValue().trim();
	            else if(node.getNodeName().equals("bhno"))
	            	m_CurrentItem.m_strCompany = node.getFirstChild().getNodeValue().trim();
	            else if(node.getNodeName().equals("idno"))
	            {
	            	m_CurrentItem.m_strIdno = node.getFirstChild().getNodeValue().trim();
	            	setItemValue(LOGIN_IDNO, node.getFirstChild().getNodeValue().trim());
	            }
	            else if(node.getNodeName().equals("cseq"))
	            	m_CurrentItem.m_strActno = node.getFirstChild().getNodeValue().trim();
	            else if(node.getNodeName().equals("name"))
	            	m_CurrentItem.m_strActname = node.getFirstChild().getNodeValue().trim();
	            else if(node.getNodeName().equals("aeno"))
	            	m_CurrentItem.m_strAeno = node.getFirstChild().getNodeValue().trim();
	            else if(node.getNodeName().equals("cusdtrade"))
	            	m_CurrentItem.m_strCusdtrade = node.getFirstChild().getNodeValue().trim();
            }
		}
		// Every account parsed so far is restamped with the current session key, so all accounts
		// end up with the value present when the last account_detail is parsed; a sessionkey
		// element placed after it is not copied to any account.
		getLoginAccount().add(m_CurrentItem);
		for (AccountData accountData : getLoginAccount()) 
			accountData.m_strSession_key = getSessionKey();
		// Type "0" goes to the stock list, and anything else goes to the branch that filters the
		// futures list by "1"; an account of another type stays in the master list but in neither
		// typed list. Each call resets that type's selection to 0; e.g. types 0, 1, 0 leave two
		// stock accounts with index 0.
		if(m_CurrentItem.m_strUsertype.equals("0"))
		{
			setItemValue(ACCOUNTS_STOCK, searchAccountsType("0"));
			if (getStockAccounts().size() > 0) 
				m_iIndexStock = 0;
		}
		else
		{
			setItemValue(ACCOUNTS_FUTURES, searchAccountsType("1"));
			if (getFuturesAccounts().size()>0) 
				m_iIndexFutures = 0;
		}
	}
	
	// AccountDatas
	@Override
	public ArrayList<AccountData> getLoginAccount(){
		// Same lazy creation as the parent, under this class's ACCOUNT_DATAS key;
		// searchAccountsType in the parent reaches this version through the override.
		ArrayList<AccountData> arReturnDatas = (ArrayList<AccountData>)m_dictCurrentItems.get(ACCOUNT_DATAS);
		if (arReturnDatas==null) {
			arReturnDatas = new ArrayList<AccountData>();
			m_dictCurrentItems.put(ACCOUNT_DATAS, arReturnDatas);
		}
		return arReturnDatas; 
	}
	
	// LoginPassword
	@Override
	public void setLoginPassword(String strPwd){
		setItemValue(LOGIN_PASSWORD, strPwd);
	}
	@Override
	public String getLoginPassword(){
		return getItemValue(LOGIN_PASSWORD);
	}
	
	// SessionKey
	@Override
	public String getSessionKey() {
		return getItemValue(SESSION_KEY);
	}
	
	// SubscribeList
	@Override
	public String getSubscribeList() {
		return getItemValue(SUBSCRIBE_LIST);
	}
	
	// 回傳錯誤訊息
	@Override
	public String getErrorString(){
		return getItemValue(LOGIN_ERROR_TEXT) ;
	}
	
	/**
	 * Raw errorcode text, or null if none was parsed; the parent has no counterpart.
	 */
	public String getErrorCode(){
		return getItemValue(RETURN_CODE) ;
	}
	
	// 登入回傳是否成功
	@Override
	public boolean LoginStatus(){
		// Reads the errorcode key this class writes; the parent version looks under its own
		// LoginCode key, which this parser never fills.
		return (getItemValue(RETURN_CODE)!=null)&&(getItemValue(RETURN_CODE).equals("0000"))?true:false;
	}
	
	@Override
	public AccountData getStockAccount() {
		return getAccount(m_iIndexStock, ACCOUNTS_STOCK);
	}
		
	@Override
	public AccountData getFuturesAccount() {
		return getAccount(m_iIndexFutures, ACCOUNTS_FUTURES);
	}
	
	@Override
	public String getLoginId() {
		return getItemValue(LOGIN_IDNO);
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public ArrayList<AccountData> getStockAccounts() {
		return (ArrayList<AccountData>)getItemObject(ACCOUNTS_STOCK);
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public ArrayList<AccountData> getFuturesAccounts() {
		return (ArrayList<AccountData>)getItemObject(ACCOUNTS_FUTURES);
	}
	
	@Override
	public void setStockAccount(int iIndex){
		ArrayList<AccountData> arAccountDatas = (ArrayList<AccountData>)getItemObject(ACCOUNTS_STOCK);
		// Unlike the parent, a type with no stored list yet is handled by ignoring the call.
		if ( (arAccountDatas!=null) && (iIndex>=0) && (iIndex<arAccountDatas.size()) )
			m_iIndexStock = iIndex; 
	}
	
	@Override
	public void setFuturesAccount(int iIndex){
		ArrayList<AccountData> arAccountDatas = (ArrayList<AccountData>)getItemObject(ACCOUNTS_FUTURES);
		if ( (arAccountDatas!=null) && (iIndex>=0) && (iIndex<arAccountDatas.size()) )
			m_iIndexFutures = iIndex; 
	}

	@Override
	public void nextStockAccount(){
		ArrayList<AccountData> arAccountDatas = (ArrayList<AccountData>)getItemObject(ACCOUNTS_STOCK);
		// Wraps to 0 past the last account; the list is present whenever the index is not -1,
		// since parserAccount stores the list before setting the index.
		if (m_iIndexStock!=-1) {
			if ((m_iIndexStock+1)>=arAccountDatas.size()) 
				m_iIndexStock = 0;
			else
				m_iIndexStock++;
		}
	}
	
	@Override
	public void nextFuturesAccount(){
		ArrayList<AccountData> arAccountDatas = (ArrayList<AccountData>)getItemObject(ACCOUNTS_FUTURES);
		if (m_iIndexFutures!=-1) {
			if ((m_iIndexFutures+1)>=arAccountDatas.size())
				m_iIndexFutures = 0;
			else
				m_iIndexFutures++;
		}
	}
}
