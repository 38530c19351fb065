/*
 * Parses XML strings from the push service into message lists, app and client info, extra data,
 * client ids and an account-reset value. Each public method builds its own DocumentBuilder with
 * external entities turned off, parses the whole string, then walks child nodes matching element
 * names exactly, so whitespace text nodes and unknown tags are skipped. No method throws:
 * exceptions are caught, and the caller gets a default, partial or null result depending on the
 * method. The single instance holds no state, so calls share nothing and may come in any order.
 */
package com.midero.utility.xml;

import com.midero.LogUtil;
import com.midero.utility.AppInfo;
import com.midero.utility.ClientInfo;
import com.midero.utility.PushMessageItem;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class PushXMLParser {

	/**
	 * Created when the class loads; the private constructor keeps this the only instance.
	 */
	private static PushXMLParser m_instance = new PushXMLParser();

	private PushXMLParser() {
	}

	public static PushXMLParser getInstance() {
		return m_instance;
	}

	// Turns off resolving of external entities where the parser supports it.
	private static void disableExternalEntities(DocumentBuilderFactory dbf) {
		// Each feature sits in its own try, so a parser that rejects one feature name still gets
		// the others set.
		try {
			dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
		} catch (Exception e) {
		}
		try {
			dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (Exception e) {
		}
		try {
			dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		} catch (Exception e) {
		}
	}

	/**
	 * Returns null when there is no Message element, otherwise one item per Message in document
	 * order, where the last child with a given name wins. On an exception the catch keeps what was
	 * built: null if it came before the list, else the items finished so far, without the one
	 * being read.
	 */
	public ArrayList<PushMessageItem> getPushMessageItems(String strXMLData) {
		ArrayList<PushMessageItem> arPushMessageItems = null;
		try {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			disableExternalEntities(dbf);
			DocumentBuilder db = dbf.newDocumentBuilder();
			ByteArrayInputStream bais = new java.io.ByteArrayInputStream(
					strXMLData.getBytes());
			Document doc = db.parse(bais);
			NodeList messages = doc.getElementsByTagName("Message");
			if (messages.getLength() > 0) {
				arPushMessageItems = new ArrayList<PushMessageItem>();
				for (int i = 0; i < messages.getLength(); i++) {
					PushMessageItem currPushMessageItem = new PushMessageItem();
					// Values are trimmed, so <type> news </type> stores "news".
					for (int j = 0; j < messages.item(i).getChildNodes()
							.getLength(); j++) {
						Node node = messages.item(i).getChildNodes().item(j);
						// These eight tags need a text child: for an empty one such as <Text/>,
						// getFirstChild returns null, and the resulting exception ends the parse
						// in the catch.
						if (node.getNodeName().equals("type"))
							currPushMessageItem.m_strMessageType = node
									.getFirstChild().getNodeValue().trim();
						else if (node.getNodeName().equals("Id"))
							currPushMessageItem.m_strMessageId = node
									.getFirstChild().getNodeValue().trim();
						else if (node.getNodeName().equals("Text"))
							currPushMessageItem.m_strMessageText = node
									.getFirstChild().getNodeValue().trim();
						else if (node.getNodeName().equals("CreateDate"))
							currPushMessageItem.m_strCreateDate = node
									.getFirstChild().getNodeValue().trim();
						else if (node.getNodeName().equals("CreateTime"))
							currPushMessageItem.m_strCreateTime = node
									.getFirstChild().getNodeValue().trim();
						else if (node.getNodeName().equals("SendDate"))
							currPushMessageItem.m_strSendDate = node
									.getFirstChild().getNodeValue().trim();
						else if (node.getNodeName().equals("SendTime"))
							currPushMessageItem.m_strSendTime = node
									.getFirstChild().getNodeValue().trim();
						else if (node.getNodeName().equals("Status"))
							currPushMessageItem.m_strStatus = node
									.getFirstChild().getNodeValue().trim();
						else if (node.getNodeName().equals("ExtraId")) {
							// Unlike the tags above, an empty <ExtraId/> (and <ExtraType/> below)
							// is accepted and stored as an empty string.
							if (node.hasChildNodes()) {
								currPushMessageItem.m_strExtraId = node
										.getFirstChild().getNodeValue().trim();
							} else {
								currPushMessageItem.m_strExtraId = "";
							}
						} else if (node.getNodeName().equals("ExtraType")) {
							if (node.hasChildNodes()) {
								currPushMessageItem.m_strExtraType = node
										.getFirstChild().getNodeValue().trim();
							} else {
								currPushMessageItem.m_strExtraType = "";
							}
						}
					}
					arPushMessageItems.add(currPushMessageItem);
				}
			} else {
				return null;
			}
		} catch (Exception e) {
			LogUtil.logData("PushXMLParser", "[Exception] getPushMessageItems");
		}
		return arPushMessageItems;
	}

	/**
	 * Always returns an AppInfo, never null; values are not trimmed, and fields not found keep
	 * AppInfo's defaults.
	 */
	public AppInfo getAppInfo(String strXMLData) {
		AppInfo appInfo = new AppInfo();
		try {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			disableExternalEntities(dbf);
			DocumentBuilder db = dbf.newDocumentBuilder();
			ByteArrayInputStream bais = new java.io.ByteArrayInputStream(
					strXMLData.getBytes());
			Document doc = db.parse(bais);
			// Only children of the document's first node, normally the root element, are read, so
			// deeper tags are ignored.
			NodeList nodeList = doc.getChildNodes().item(0).getChildNodes();
			for (int i = 0; i < nodeList.getLength(); i++) {
				Node nodeData = nodeList.item(i);
				Node nodeFirstChild = nodeData.getFirstChild();
				// Empty elements such as <Version/> are skipped instead of failing, leaving that
				// field unchanged.
				if (nodeFirstChild == null)
					continue;
				if (nodeData.getNodeName().equals("AppID"))
					appInfo.m_strAppID = nodeFirstChild.getNodeValue();
				else if (nodeData.getNodeName().equals("AppName"))
					appInfo.m_strAppName = nodeFirstChild.getNodeValue();
				else if (nodeData.getNodeName().equals("ReleaseNotes"))
					appInfo.m_strReleaseNotes = nodeFirstChild.getNodeValue();
				else if (nodeData.getNodeName().equals("TradesVersion"))
					appInfo.m_strTradesVersion = nodeFirstChild.getNodeValue();
				else if (nodeData.getNodeName().equals("Version"))
					appInfo.m_strVersion = nodeFirstChild.getNodeValue();
				else if (nodeData.getNodeName().equals("NewVersion"))
					appInfo.m_strNewVersion = nodeFirstChild.getNodeValue();
				else if (nodeData.getNodeName().equals("Authorize"))
					appInfo.m_strAuthorize = nodeFirstChild.getNodeValue();
			}
		} catch (Exception e) {
			LogUtil.logData("PushXMLParser", "[Exception] getAppInfo");
		}
		return appInfo;
	}

	/**
	 * Never returns null. There is no empty-element check here: an empty tag throws, and fields
	 * whose tags come after it keep ClientInfo's defaults.
	 */
	public ClientInfo getClientInfo(String strXMLData) {
		ClientInfo clientInfo = new ClientInfo();
		try {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			disableExternalEntities(dbf);
			DocumentBuilder db = dbf.newDocumentBuilder();
			ByteArrayInputStream bais = new java.io.ByteArrayInputStream(
					strXMLData.getBytes());
			Document doc = db.parse(bais);
			NodeList nodeList = doc.getChildNodes().item(0).getChildNodes();
			for (int i = 0; i < nodeList.getLength(); i++) {
				Node nodeData = nodeList.item(i);
				if (nodeData.getNodeName().equals("clientId"))
					clientInfo.ClientId = nodeData.getFirstChild().getNodeValue();
				else if (nodeData.getNodeName().equals("userId"))
					clientInfo.UserId = nodeData.getFirstChild().getNodeValue();
				else if (nodeData.getNodeName().equals("UserAccount"))
					clientInfo.UserAccount = nodeData.getFirstChild()
							.getNodeValue();
				else if (nodeData.getNodeName().equals("UserNickName"))
					clientInfo.UserNickName = nodeData.getFirstChild()
							.getNodeValue();
				else if (nodeData.getNodeName().equals("PhoneNumber"))
					clientInfo.PhoneNumber = nodeData.getFirstChild()
							.getNodeValue();
				else if (nodeData.getNodeName().equals("UpdateDate"))
					clientInfo.UpdateDate = nodeData.getFirstChild()
							.getNodeValue();
				else if (nodeData.getNodeName().equals("UpdateTime"))
					clientInfo.UpdateTime = nodeData.getFirstChild()
							.getNodeValue();
			}
		} catch (Exception e) {
			LogUtil.logData("PushXMLParser", "[Exception] getClientInfo");
		}
		return clientInfo;
	}

	/**
	 * Returns the text of the last ExtraData child of the root, or "" when there is none or
	 * parsing fails; the result is logged on every call.
	 */
	public String getExtraData(String strXMLData) {
		String strExtraData = "";
		try {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			// Coalescing merges CDATA sections into neighbouring text, so getFirstChild returns
			// the whole value as one node.
			dbf.setCoalescing(true);
			disableExternalEntities(dbf);
			DocumentBuilder db = dbf.newDocumentBuilder();
			ByteArrayInputStream bais = new java.io.ByteArrayInputStream(
					strXMLData.getBytes());
			Document doc = db.parse(bais);
			NodeList nodeList = doc.getChildNodes().item(0).getChildNodes();
			for (int i = 0; i < nodeList.getLength(); i++) {
				Node nodeData = nodeList.item(i);
				if (nodeData.getNodeName().equals("ExtraData")) {
					strExtraData = nodeData.getFirstChild().getNodeValue();
				}
			}
		} catch (Exception e) {

		}
		LogUtil.logError("PushXMLParser", "ExtraData:" + strExtraData);
		return strExtraData;
		}

	/**
	 * Collects every ClientId child of the root in document order, duplicates included. The list
	 * is never null: it is empty when no tag matches, and after an exception it keeps the ids read
	 * before it.
	 */
	public ArrayList<String> getArClientIds(String strXMLData) {
		ArrayList<String> arClientIds = new ArrayList<String>();
		try {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			dbf.setCoalescing(true);
			disableExternalEntities(dbf);
			DocumentBuilder db = dbf.newDocumentBuilder();
			ByteArrayInputStream bais = new java.io.ByteArrayInputStream(
					strXMLData.getBytes());
			Document doc = db.parse(bais);
			NodeList nodeList = doc.getChildNodes().item(0).getChildNodes();
			for (int i = 0; i < nodeList.getLength(); i++) {
				Node nodeData = nodeList.item(i);
				if (nodeData.getNodeName().equals("ClientId")) {
					arClientIds.add(new String(nodeData.getFirstChild()
							.getNodeValue()));
				}
			}
		} catch (Exception e) {
			LogUtil.logData("PushXMLParser", "[Exception] getArClientIds");
		}
		return arClientIds;
	}
	
	/**
	 * This method scans the document's own children, so it matches only when the root element
	 * itself is UserInfo; for example, <UserInfo>ok</UserInfo> gives "ok". Anything else,
	 * including a parse failure, returns "fail".
	 */
	public String getResetAccountData(String strXMLData) {
		String strData = "fail";
		try {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			dbf.setCoalescing(true);
			disableExternalEntities(dbf);
			DocumentBuilder db = dbf.newDocumentBuilder();
			ByteArrayInputStream bais = new java.io.ByteArrayInputStream(
					strXMLData.getBytes());
			Document doc = db.parse(bais);
			NodeList nodeList = doc.getChildNodes();
			for (int i = 0; i < nodeList.getLength(); i++) {
				Node nodeData = nodeList.item(i);
				if (nodeData.getNodeName().equals("UserInfo")) {
					strData = nodeData.getFirstChild().getNodeValue();
				}
			}
		} catch (Exception e) {
		}
		LogUtil.logError("PushXMLParser", "ResetAccountData:" + strData);
		return strData;
	}
}
