/*
 * Turns an unrealized gains XML reply into a list of SUnrealizedGainsRes items, one per unreal_sum
 * element, and each item holds its unreal_detail rows as SUnrealizedGainsResBase entries. The
 * constructor parses at once, but only for service type "6"; for any other type result() returns
 * an empty list. Parsing walks the root's children. A bhno element sets the branch used by later
 * items, and each unreal_sum resets the per-stock fields, fills them through parserStockInfo and
 * parserStockDetail, then has addItemData copy them into a new item. The m_str fields are scratch
 * state shared by these steps, so the steps must run in that order.
 */
package com.midero.order.shared.decode;

import com.midero.order.shared.item.SUnrealizedGainsRes;
import com.midero.order.shared.item.SUnrealizedGainsResBase;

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

/**
 * 未實現損益
 *
 */
public class SUnrealizedGainsResParser {
	/**
	 * Scratch fields for the stock being parsed. resetData clears all of them except the account
	 * and the branch, so those two carry over from one unreal_sum to the next unless a later
	 * element overwrites them.
	 */
	String     m_strAccount;	//客戶帳號
	String		m_strStock;		//股票商品代碼
	String		m_strStocknm;	//商品名稱
	String		m_strDseq;		//委託書號
	String		m_strBhno;		//分公司代號
	String		m_strTtype;		//交易型態
	String		m_strAvgPrice;	//均價
	String		m_strKeeyQty;	//庫存數量
	String		m_strTradeDay;	//成交日
	String      m_strTradeMoney;//成交價金
	String 		m_str_keepcost;
	String m_strProfit;
	/**
	 * Set to "6" when parsing runs and copied into each item's m_strIsMasterLink; it stays empty
	 * otherwise.
	 */
	String m_ServiceType = "";

	String						m_strXMLData;
	/**
	 * Holds detail rows for the current unreal_sum only; resetData clears it before each one.
	 */
	ArrayList<SUnrealizedGainsResBase>	m_ResBase;
	/**
	 * Finished items in document order, handed out as is by result().
	 */
	ArrayList<SUnrealizedGainsRes>	m_ResItems;
	
	public SUnrealizedGainsResParser(String strXMLData, String strType)
	{
		m_strAccount = null;
		m_strStock = null;
		m_strStocknm = null;
		m_strDseq = null;
		m_strBhno = null;
		m_strTtype = null;
		m_strAvgPrice = null;
		m_strKeeyQty = null;
		m_strTradeDay = null;
		m_strTradeMoney = null;
		m_str_keepcost = null;

		m_strXMLData = strXMLData;
		m_ResItems = new ArrayList<SUnrealizedGainsRes>();
		m_ResBase = new ArrayList<SUnrealizedGainsResBase>();

		// strType must not be null. Any value other than "6" skips parsing and leaves m_ResItems
		// empty.
		if(strType.equals("6"))
		{
			m_ServiceType = "6";
			parserGfortune();
		}
	}
	/**
	 * 解析回覆的 XML，每個 unreal_sum 節點產生一筆資料
	 */
	public void parserGfortune()
	{
		// The reply is encoded as UTF-8 bytes so the parser reads it with a known charset.
		InputStream is = new ByteArrayInputStream((m_strXMLData).getBytes(StandardCharsets.UTF_8));
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		try {
			// Rejects any DOCTYPE declaration. If the parser does not know this feature, the
			// exception is swallowed and parsing goes on without it.
			dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		} catch (ParserConfigurationException e) {
			// the parser does not support this feature
		}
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
		// A reply that fails to parse yields no items.
		if (doc == null)
			return;

		// Takes the document's first child, which is the root element when nothing comes before
		// it, and walks that element's direct children.
		NodeList nodeList = doc.getChildNodes().item(0).getChildNodes();
		for (int i = 0; i < nodeList.getLength(); i++) {
			Node node = nodeList.item(i);
			// Skips empty elements and nodes with no children, such as whitespace text between
			// elements, so only elements with content are matched by name.
			if(node.getFirstChild() == null)
				continue;
			
			if(node.getNodeName().equals("errorcode"))
			{
				node.getFirstChild().getNodeValue().trim();
			}
			else if(node.getNodeName().equals("bhno"))
			{
				// Only unreal_sum items parsed after this element get this branch, so bhno must
				// come before them in the reply.
				m_strBhno = node.getFirstChild().getNodeValue().trim();
			}
			else if(node.getNodeName().equals("unreal_sum"))
			{
				// The order matters. The reset clears the previous stock's values and detail rows,
				// the parse fills them, and addItemData snapshots them into a new item.
				resetData();
				NodeList nodeList2 = node.getChildNodes();
				parserStockInfo(nodeList2);
				addItemData();
			}
		}
	}

	/**
	 * Fills the summary fields from one unreal_sum's children and ignores tags not listed. Each
	 * unreal_detail child appends one detail row through parserStockDetail, in document order.
	 */
	public void parserStockInfo(NodeList nodeList)
	{
		for (int j = 0; j < nodeList.getLength(); j++) 
		{
			Node node = nodeList.item(j);
			if(node.getFirstChild() == null)
				continue;
			
			if(node.getNodeName().equals("keep_qty"))
				m_strKeeyQty = node.getFirstChild().getNodeValue().trim();
			else if(node.getNodeName().equals("cust_id"))
				m_strAccount = node.getFirstChild().getNodeValue().trim();
			else if(node.getNodeName().equals("avg_price"))
				m_strAvgPrice = node.getFirstChild().getNodeValue().trim();
			else if(node.getNodeName().equals("stk_no"))
				m_strStock = node.getFirstChild().getNodeValue().trim();
			else if(node.getNodeName().equals("stk_name"))
				m_strStocknm = node.getFirstChild().getNodeValue().trim();
			else if(node.getNodeName().equals("keep_cost"))
				m_str_keepcost = node.getFirstChild().getNodeValue().trim();
			else if(node.getNodeName().equals("odtype"))
				m_strTtype = node.getFirstChild().getNodeValue().trim();
			else if(node.getNodeName().equals("match_amt"))
				m_strTradeMoney = node.getFirstChild().getNodeValue().trim();
			else if(node.getNodeName().equals("match_amt"))
				m_strTradeMoney = node.getFirstChild().getNodeValue().trim();
			else if(node.getNodeName().equals("profit"))
			{
				m_strProfit = node.getFirstChild().getNodeValue().trim();
			}
			else if(node.getNodeName().equals("unreal_detail"))
				parserStockDetail(node.getChildNodes());
		}
	}
	/**
	 * Builds one detail row from an unreal_detail element and appends it to m_ResBase; addItemData
	 * fills in the stock code and name later.
	 */
	private void parserStockDetail(NodeList nodeList)
	{
		SUnrealizedGainsResBase SResBase = new SUnrealizedGainsResBase();
		for (int j = 0; j < nodeList.getLength(); j++) 
		{
			Node node = nodeList.item(j);
			if(node.getFirstChild() == null)
				continue;

			// The branch_id element's own text is not read. The row takes the branch from the
			// earlier bhno element, or null if none was seen.
			if(node.getNodeName().equals("branch_id"))
				SResBase.m_strBhno = m_strBhno;
			else if(node.getNodeName().equals("keep_qty"))
			{
				SResBase.m_strKeeyQty = node.getFirstChild().getNodeValue().trim();
			}
			else if(node.getNodeName().equals("cust_id"))
			{
				SResBase.m_strAccount = node.getFirstChild().getNodeValue().trim();
			}
			else if(node.getNodeName().equals("avg_price"))
			{
				SResBase.m_strAvgPrice = node.getFirstChild().getNodeValue().trim();
			}
			else if(node.getNodeName().equals("ordno"))
			{
				SResBase.m_strDseq = node.getFirstChild().getNodeValue().trim();
			}
			else if(node.getNodeName().equals("trans_date"))
			{
				SResBase.m_strTradeDay = node.getFirstChild().getNodeValue().trim();
			}
			else if(node.getNodeName().equals("keep_cost"))
			{
				SResBase.m_keep_cost = node.getFirstChild().getNodeValue().trim();
			}
			else if(node.getNodeName().equals("od_type"))
			{
				SResBase.m_strTtype = node.getFirstChild().getNodeValue().trim();
			}
			else if(node.getNodeName().equals("match_amt"))
			{
				SResBase.m_strTradeMoney = node.getFirstChild().getNodeValue().trim();
			}
			else if(node.getNodeName().equals("profit"))
			{
				SResBase.m_strProfit = node.getFirstChild().getNodeValue().trim();
			}
		}
		m_ResBase.add(SResBase);
	}

	/**
	 * Uses empty strings rather than null, so fields missing from an unreal_sum reach the item as
	 * empty.
	 */
	void resetData()
	{
		m_strStock = "";
		m_strStocknm = "";
		m_strDseq = "";
		m_strTtype = "";
		m_strAvgPrice = "";
		m_strKeeyQty = "";
		m_strTradeDay = "";
		m_strTradeMoney = "";
		m_str_keepcost = "";
		m_strProfit = "";
		m_ResBase.clear();
	}
	/**
	 * Copies the current scratch fields into a new item, so it must run after parserStockInfo for
	 * the same unreal_sum.
	 */
	void addItemData()
	{
		SUnrealizedGainsRes SResData = new SUnrealizedGainsRes();

		SResData.m_strAccount = m_strAccount;
		SResData.m_strStock = m_strStock;
		SResData.m_strStocknm = m_strStocknm;
		SResData.m_strDseq = m_strDseq;
		SResData.m_strBhno = m_strBhno;
		SResData.m_strTtype = m_strTtype;
		SResData.m_strAvgPrice = m_strAvgPrice;
		SResData.m_strKeeyQty = m_strKeeyQty;
		SResData.m_strTradeDay = m_strTradeDay;
		SResData.m_keep_cost = m_str_keepcost;
		SResData.m_strTradeMoney = m_strTradeMoney;
		SResData.m_strProfit = m_strProfit;

		// Detail elements carry no stock code or name, so each row is stamped with those of its
		// parent summary.
		for(int i = 0;i<m_ResBase.size();i++){
			m_ResBase.get(i).m_strStock = m_strStock;
			m_ResBase.get(i).m_strStocknm = m_strStocknm;
		}
		SResData.putData(m_ResBase);
		SResData.m_strIsMasterLink = m_ServiceType;
		m_ResItems.add(SResData);
	}

	/**
	 * Returns the internal list itself, so a caller that changes it changes the parser's results.
	 */
	public ArrayList<SUnrealizedGainsRes> result()
	{
		return m_ResItems;
	}
}
