/*
 * Parses an XML login response with a pull parser into a key/value map, then exposes the login
 * fields and the stock and futures account lists, each with a selected index. LoginXmlParser must
 * run first: it calls initLoginParser, which creates the map every getter reads and resets both
 * selections to -1. Each fbmcus element becomes one AccountData. When the root element closes,
 * every account gets the session key and the accounts are split by usertype into stock and futures
 * lists. The get, set and next account methods then read or move the selected index within those
 * lists.
 */
package com.midero.order.shared.decode;

import android.util.Xml;

import com.midero.order.shared.item.AccountData;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.HttpResponse;
import org.apache.http.ParseException;
import org.apache.http.util.EntityUtils;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class LoginParserEx {
	// Tag
	private static final String ACCOUNTS_STOCK = "AccountsStock";
	private static final String RETURN_CODE = "LoginCode";
	private static final String SESSION_KEY = "SessionKey";
	private static final String SUBSCRIBE_LIST = "SubscribeList";
	private static final String LOGIN_IDNO = "LoginIDNO";
	private static final String LOGIN_PASSWORD = "LoginPassword";
	private static final String ACCOUNTS_FUTURES = "AccountsFutures";
	private static final String ACCOUNT_DATAS = "AccountDatas";
	
	// Error Wording
	private static final String LOGIN_ERROR_TEXT = "text";
	
	// Type
	private static final String STOCK_ACCOUNT_TYPE = "S";
	private static final String FUTURES_ACCOUNT_TYPE = "F";
	
	/**
	 * Holds every parsed value, keyed by the tag constants above; the account lists live here too,
	 * under ACCOUNT_DATAS, ACCOUNTS_STOCK and ACCOUNTS_FUTURES. Null until initLoginParser runs.
	 */
	protected HashMap<String, Object> m_dictCurrentItems = null;
	/**
	 * Copied into each parsed account's m_strPassword as that account is completed.
	 */
	protected String m_strPassword;
	protected AccountData m_CurrentItem = null;
	/**
	 * Selected positions in the stock and futures lists; -1 means nothing is selected, and
	 * getAccount then returns null.
	 */
	protected int m_iIndexStock, m_iIndexFutures;
	
	/**
	 * Replaces the map rather than clearing it in place, so results from a previous parse never
	 * mix with the new one.
	 */
	protected void initLoginParser(){
		m_dictCurrentItems = new HashMap<String, Object>();
		m_CurrentItem = null;
		
		m_iIndexStock = -1;
		m_iIndexFutures = -1;
	}
	
	protected void setItemValue(String strKey, Object value){
		m_dictCurrentItems.put(strKey, value);
	}
	
	protected Object getItemObject(String strKey) {
		return (	(m_dictCurrentItems!=null) && 
					(m_dictCurrentItems.size()>0) && 
					(m_dictCurrentItems.get(strKey)!=null) )?m_dictCurrentItems.get(strKey):null;
	}
	
	/**
	 * Same null rules as getItemObject: a missing map, an empty map or an absent key gives null;
	 * otherwise the value's toString().
	 */
	protected String getItemValue(String strKey) {
		return (	(m_dictCurrentItems!=null) && 
					(m_dictCurrentItems.size()>0) && 
					(m_dictCurrentItems.get(strKey)!=null) )?m_dictCurrentItems.get(strKey).toString():null;
	}
	
	
	// AccountDatas
	public ArrayList<AccountData> getLoginAccount(){
		// Created lazily and stored back in the map, so accounts added to the returned list stay
		// part of the parse result; the map must already exist from initLoginParser.
		ArrayList<AccountData> arReturnDatas = (ArrayList<AccountData>)m_dictCurrentItems.get(ACCOUNT_DATAS);
		if (arReturnDatas==null) {
			arReturnDatas = new ArrayList<AccountData>();
			m_dictCurrentItems.put(ACCOUNT_DATAS, arReturnDatas);
		}
		return arReturnDatas; 
	}
	
	// LoginPassword
	public void setLoginPassword(String strPwd){
		setItemValue(LOGIN_PASSWORD, strPwd);
	}
	public String getLoginPassword(){
		return getItemValue(LOGIN_PASSWORD);
	}
	
	// SessionKey
	public String getSessionKey() {
		return getItemValue(SESSION_KEY);
	}
	
	// SubscribeList
	public String getSubscribeList() {
		return getItemValue(SUBSCRIBE_LIST);
	}
	
	// 回傳錯誤訊息
	public String getErrorString(){
		return getItemValue(LOGIN_ERROR_TEXT) ;
	}
	
	// 登入回傳是否成功
	public boolean LoginStatus(){
		// True only when a code was parsed and it equals "0000"; a missing code, as after a failed
		// parse, counts as failure.
		return (getItemValue(RETURN_CODE)!=null)&&(getItemValue(RETURN_CODE).equals("0000"))?true:false;
	}
	
	// Account
	protected ArrayList<AccountData> searchAccountsType(String strType){
		// Builds a new list on each call, in parse order, with only the accounts whose
		// m_strUsertype equals strType; e.g. usertypes S, F, S give a two-item list for "S".
		ArrayList<AccountData> arAccountDatas = new ArrayList<AccountData>();
		for (AccountData accountData : getLoginAccount()) {
			if (accountData.m_strUsertype.equals(strType))
				arAccountDatas.add(accountData);
		}
		return arAccountDatas;
	}
	
	// 回傳指定帳號
	protected AccountData getAccount(int iIndex, String strKey){
		AccountData accountData = null;
		ArrayList<AccountData> arAccountDatas = (ArrayList<AccountData>)getItemObject(strKey);
		// An index of -1 or one past the end gives null rather than throwing.
		if ( (iIndex>=0) && (iIndex<arAccountDatas.size()) )
			accountData = arAccountDatas.get(iIndex); 
		return accountData;
	}
	
	public AccountData getStockAccount() {
		return getAccount(m_iIndexStock, ACCOUNTS_STOCK);
	}
	
	public AccountData getFuturesAccount() {
		return getAccount(m_iIndexFutures, ACCOUNTS_FUTURES);
	}
	
	public String getLoginId() {
		return getItemValue(LOGIN_IDNO);
	}
	
	@SuppressWarnings("unchecked")
	public ArrayList<AccountData> getStockAccounts() {
		return (ArrayList<AccountData>)getItemObject(ACCOUNTS_STOCK);
	}
	@SuppressWarnings("unchecked")
	public ArrayList<AccountData> getFuturesAccounts() {
		return (ArrayList<AccountData>)getItemObject(ACCOUNTS_FUTURES);
	}
	
	/**
	 * An out-of-range index is ignored, leaving the previous selection in place.
	 */
	public void setStockAccount(int iIndex){
		ArrayList<AccountData> arAccountDatas = (ArrayList<AccountData>)getItemObject(ACCOUNTS_STOCK);
		if ( (iIndex>=0) && (iIndex<arAccountDatas.size()) )
			m_iIndexStock = iIndex; 
	}
	
	public void setFuturesAccount(int iIndex){
		ArrayList<AccountData> arAccountDatas = (ArrayList<AccountData>)getItemObject(ACCOUNTS_FUTURES);
		if ( (iIndex>=0) && (iIndex<arAccountDatas.size()) )
			m_iIndexFutures = iIndex; 
	}
	
	public void nextStockAccount(){
		ArrayList<AccountData> arAccountDatas = (ArrayList<AccountData>)getItemObject(ACCOUNTS_STOCK);
		// Advances cyclically: with three accounts, index 2 wraps to 0 and index 0 moves to 1.
		// With no selection (-1) nothing changes, and because the index only leaves -1 after the
		// list is stored, the list is present whenever it is read here.
		if (m_iIndexStock!=-1) {
			if ((m_iIndexStock+1)>=arAccountDatas.size()) 
				m_iIndexStock = 0;
			else
				m_iIndexStock++;
		}
	}
	
	public void nextFuturesAccount(){
		ArrayList<AccountData> arAccountDatas = (ArrayList<AccountData>)getItemObject(ACCOUNTS_FUTURES);
		if (m_iIndexFutures!=-1) {
			if ((m_iIndexFutures+1)>=arAccountDatas.size())
				m_iIndexFutures = 0;
			else
				m_iIndexFutures++;
		}
	}
	
	// Xml Parser
	public void LoginXmlParser(HttpResponse httpResponse) {
		XmlPullParser xmlPullParser = Xml.newPullParser();
		String strTagName = null;
		String strXMLContent = null;
		
		initLoginParser();
		
		try {
			// Reads the whole response body as text before parsing; an IOException ends the parse
			// with the map empty, because initLoginParser has already reset it.
			strXMLContent = EntityUtils.toString(httpResponse.getEntity());
		} catch (ParseException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
			return;
		}
		
		try {
			xmlPullParser.setInput(new StringReader(strXMLContent));
			int eventType = xmlPullParser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG:
					// Remembers the latest start tag so the next text event knows which field it
					// fills; an fbmcus start opens a new account unless one is already open.
					strTagName = xmlPullParser.getName().trim();
					if (strTagName.equals("fbmcus")) {
						if (m_CurrentItem == null)
							m_CurrentItem = new AccountData();
					}
					break;
				case XmlPullParser.TEXT:
					if (strTagName != null) {
						if (strTagName.equals("usertype")) {
							// Account fields are written to m_CurrentItem, so these tags are
							// expected inside an fbmcus element, which creates that item.
							m_CurrentItem.m_strUsertype = xmlPullParser.getText().trim();
						} else if (strTagName.equals("actno")) {
							m_CurrentItem.m_strActno = xmlPullParser.getText().trim();
						} else if (strTagName.equals("idno")) {
							m_CurrentItem.m_strIdno = xmlPullParser.getText().trim();
							// The ID number is also kept as the login ID, so when there are
							// several accounts the last idno read wins.
							setItemValue(LOGIN_IDNO, xmlPullParser.getText().trim());
						} else if (strTagName.equals("company")) {
							m_CurrentItem.m_strCompany = xmlPullParser.getText().trim();
						} else if (strTagName.equals("actname")) {
							m_CurrentItem.m_strActname = xmlPullParser.getText().trim();
						} else if (strTagName.equals("aeno")) {
							m_CurrentItem.m_strAeno = xmlPullParser.getText().trim();
						} else if (strTagName.equals("text")) {
							setItemValue(LOGIN_ERROR_TEXT, xmlPullParser.getText().trim());
						} else if (strTagName.equals("code")) {
							setItemValue(RETURN_CODE, xmlPullParser.getText().trim());
						} else if (strTagName.equals("session_key")) {
							setItemValue(SESSION_KEY, xmlPullParser.getText().trim());
						} else if (strTagName.equals("subscribe_list")) {
							setItemValue(SUBSCRIBE_LIST, xmlPullParser.getText().trim());
						}
						// Clearing the tag name means only the first text after a start tag is
						// used; without it, whitespace after a closing tag would trim to an empty
						// string and overwrite the field just read.
						strTagName = null;
					}
					break;
				case XmlPullParser.END_TAG:
					if (xmlPullParser.getName().trim().equals("fbmcus")) {
						// Closing fbmcus completes the account: it gets the stored password, joins
						// the master list, and m_CurrentItem is cleared so the next fbmcus starts
						// fresh.
						m_CurrentItem.m_strPassword = m_strPassword;
						getLoginAccount().add(m_CurrentItem);
						m_CurrentItem = null;
					} else if (xmlPullParser.getName().trim().equals("root")) {
						// Derived data is built when root closes, so the session key has been read
						// by then. Every account gets that key, then the stock (S) and futures (F)
						// lists are filtered, and the first account of each is selected when its
						// list is non-empty.
						for (AccountData accountData : getLoginAccount()) {
							accountData.m_strSession_key = getSessionKey();
						}
						setItemValue(ACCOUNTS_STOCK, searchAccountsType(STOCK_ACCOUNT_TYPE));
						if (getStockAccounts().size() > 0)
							m_iIndexStock = 0;
						
						setItemValue(ACCOUNTS_FUTURES, searchAccountsType(FUTURES_ACCOUNT_TYPE));
						if (getFuturesAccounts().size()>0) 
							m_iIndexFutures = 0;
					}
					break;
				default:
					break;
				}
				
				eventType = xmlPullParser.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

}
