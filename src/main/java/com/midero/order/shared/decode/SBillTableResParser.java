/*
 * Parses an XML string into a list of SBillTableRes records, one per "profile" element under the
 * root. The constructor parses only when the type is "6"; otherwise result() returns an empty
 * list. parserGfortune walks the root's children, and for each profile it calls resetData, then
 * parserStockInfo fills the shared m_str fields, then addItemData copies them into a new record.
 * These three calls must run in that order for each profile. A parse failure is printed and leaves
 * the list empty.
 */
package com.midero.order.shared.decode;

import com.midero.order.shared.item.SBillTableRes;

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

public class SBillTableResParser {
 
	String m_ServiceType ="";
	
	String m_strAccount = null;		//帳號
	String m_strCkno = null;		//委託書號
	String m_strStock = null;		//股票代號
	String m_strStocknm = null;		//股票名稱
	String m_strNetseq = null;		//網路單號
	String m_strDseq = null;		//原始委託書號
	String m_strTtype = null;		//商品種類
	String m_strEtype = null;		//交易種類
	String m_strBstype = null; 		//買賣別
	String m_strPrice = null;		//委託價
	String m_strQty = null;			//委託量
	String m_strTradeDay = null;	//委託日期		
	String m_strTradeMoney = null;	//成交金額		
	String m_strTotalMoney = null;	//餘額(未成交) 
	
	String m_strXMLData;
	
	public SBillTableResParser(String strXMLData,String strType)
	{
		m_strXMLData = strXMLData;
		m_SBillTableResItems = new ArrayList<SBillTableRes>() ;
		
		// Any other type leaves the list empty, and a null type throws NullPointerException from
		// equals.
		if (strType.equals ("6"))
		{
			m_ServiceType = "6";
			parserGfortune();
		}	
	}
	
	public void parserGfortune()
	{
	    InputStream is ;

	    is =  new ByteArrayInputStream(m_strXMLData.getBytes(StandardCharsets.UTF_8));
	    
	    DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
	    // 不解析外部實體
	    try {
	    	// If the first feature is rejected, the second is not attempted either; the exception
	    	// is printed and building continues.
	    	dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
	    	dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
	    } catch (ParserConfigurationException e) {
	    	e.printStackTrace();
	    }
	    // Entity references stay as reference nodes in the tree instead of being replaced by their
	    // text.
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
	       
	       // doc stays null when building or parsing failed, so returning here leaves the list
	       // empty.
	       if (doc == null)
	    	   return;
	       // Only children of the document's first node are examined, e.g.
	       // <root><profile>…</profile><profile>…</profile></root> yields two records.
	       NodeList nodeList = doc.getChildNodes().item(0).getChildNodes();
	       for (int i=0; i<nodeList.getLength(); i++) 
	       {
	            Node node=nodeList.item(i);
	            String strTemp = node.getNodeName();
	            
	            // An element with no child node is skipped, so an empty <profile/> adds no record.
	            if ( node.getFirstChild() == null )
	            	continue;	      
	            
	            if ( node.getNodeName().equals("errorcode") )
	            {
	            	node.getFirstChild().getNodeValue().trim();
	            }
	            else if ( node.getNodeName().equals("profile") )
	            {
	            	// Resetting first means a field missing from this profile becomes "" instead
	            	// of keeping the previous profile's value.
	            	resetData();
	            	
		            NodeList nodeList2 = node.getChildNodes();
		            parserStockInfo(nodeList2);
		            
		            addItemData();
	            }
	       }    
	}
	
	/**
	 * Matches each child element by name to one field and stores the trimmed text of its first
	 * child. Unknown names are ignored, a repeated name keeps its last value, and a childless
	 * element leaves its field at the reset value "".
	 */
	public void parserStockInfo(NodeList nodeList2)
	{
		for (int j=0; j<nodeList2.getLength(); j++)
		{
        	Node node=nodeList2.item(j);
  
        	if ( node.getFirstChild() == null )
            	continue;	 
        	
			if ( node.getNodeName().equals("bstype") ) 
				m_strBstype = node.getFirstChild().getNodeValue().trim();// bs
			else if ( node.getNodeName().equals("mprice") ) 
				m_strPrice = node.getFirstChild().getNodeValue().trim();//price
			
			else if ( node.getNodeName().equals("stock") ) 
				m_strStock = node.getFirstChild().getNodeValue().trim(); //stock
			else if ( node.getNodeName().equals("stocknm") ) 
				m_strStocknm = node.getFirstChild().getNodeValue().trim(); //stocknm
			else if ( node.getNodeName().equals("netseq") ) 
				m_strNetseq = node.getFirstChild().getNodeValue().trim(); //netseq
			else if ( node.getNodeName().equals("dseq") ) 
				m_strDseq = node.getFirstChild().getNodeValue().trim(); //dseq
			else if ( node.getNodeName().equals("mdate") ) 
				m_strTradeDay = node.getFirstChild().getNodeValue().trim(); //tradeDay
			
			else if ( node.getNodeName().equals("netamt") ) 
				m_strTotalMoney = node.getFirstChild().getNodeValue().trim(); //TotalMoney
			else if ( node.getNodeName().equals("mqty") ) 
				m_strQty = node.getFirstChild().getNodeValue().trim(); //Qty
			else if ( node.getNodeName().equals("ttype") ) 
				m_strTtype = node.getFirstChild().getNodeValue().trim(); //Ttype	
			
			else if ( node.getNodeName().equals("mamt") ) 
				m_strTradeMoney = node.getFirstChild().getNodeValue().trim(); //TradeMoney	
			else if ( node.getNodeName().equals("etype") ) 
				m_strEtype = node.getFirstChild().getNodeValue().trim(); //Etype	
			else if ( node.getNodeName().equals("ckno") ) 
				m_strCkno = node.getFirstChild().getNodeValue().trim(); //Ckno	
		}
	}
	
	/**
	 * Sets every field that addItemData copies to "", so each record starts from the same blank
	 * state.
	 */
	void resetData()
	{
		m_strCkno = "";		//委託書號
		m_strStock = "";		//股票代號
		m_strStocknm = "";		//股票名稱
		m_strNetseq = "";		//網路單號
		m_strDseq = "";		//原始委託書號
		m_strTtype = "";		//商品種類
		m_strEtype = "";		//交易種類
		m_strBstype = ""; 		//買賣別
		m_strPrice = "";		//委託價
		m_strQty = "";			//委託量
		m_strTradeDay = "";	//委託日期		
		m_strTotalMoney = "";	//餘額(未成交)
		m_strTradeMoney = "";	//成交金額
	}

	/**
	 * Created in the constructor before parsing, so it is empty rather than null when no parsing
	 * happens.
	 */
	ArrayList<SBillTableRes> m_SBillTableResItems;
	/**
	 * Strings are immutable, so the later resetData call for the next profile does not change the
	 * values already stored in this record.
	 */
	void addItemData()
	{
        SBillTableRes SResData = new SBillTableRes();
        SResData.m_strCkno = m_strCkno;
        SResData.m_strStock = m_strStock;
        SResData.m_strStocknm = m_strStocknm;
        SResData.m_strNetseq = m_strNetseq;
        SResData.m_strDseq = m_strDseq;
        SResData.m_strTtype = m_strTtype;
        SResData.m_strEtype = m_strEtype;
        SResData.m_strBStype = m_strBstype;

        SResData.m_strPrice = m_strPrice;

        SResData.m_strQty = m_strQty;
        SResData.m_strTradeDay = m_strTradeDay;
        SResData.m_strTotalMoney = m_strTotalMoney;
        SResData.m_strTradeMoney = m_strTradeMoney;
        // Every record built here is tagged "6", the only service type this class parses.
        SResData.m_strIsMasterLink = "6";
                
        m_SBillTableResItems.add(SResData);
	}
	

	/**
	 * Returns the list itself, in document order of the profiles.
	 */
	public ArrayList<SBillTableRes> result()
	{
		return m_SBillTableResItems;
	}
}
