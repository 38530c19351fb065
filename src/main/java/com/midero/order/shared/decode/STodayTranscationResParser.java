/*
 * Parses an XML reply into a list of STodayTranscationRes rows, but only when the constructor gets
 * type "6"; any other type leaves the list empty. parserGfortune builds a DOM tree and walks the
 * root's children. For each settlement_detail element it runs resetData, parserStockInfo and
 * addItemData in that order. The m_str fields are shared scratch state for one record: resetData
 * clears them, parserStockInfo fills them from child elements, and addItemData copies them into a
 * new row. Running these steps in any other order would carry values from one record into the
 * next.
 */
package com.midero.order.shared.decode;

import com.midero.order.shared.item.STodayTranscationRes;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class STodayTranscationResParser
{
    /**
     * Copied into each row's m_strIsMasterLink by addItemData.
     */
    String m_ServiceType = "6";
    /**
     * Per-record values, set from child elements by parserStockInfo and reset to "" before each
     * settlement_detail.
     */
    String m_strAccount = null, m_strStock = null, m_strStocknm = null, m_strDseq = null,
    	m_strTtype = null,	m_strEtype = null,
			m_strBstype = null, m_strPrice = null,	m_strQty = null, m_strTradeDay = null,	m_strTradeMoney = null,
                m_strTotalMoney = null;
    
    String m_strIncome = null;
    String m_strCost = null;
    String m_profit = null;
    String m_strDTradeProfit = null;        
    String m_strXMLData;
    
    ArrayList<STodayTranscationRes> m_STodayTranscationTableResItems;
    public STodayTranscationResParser(String strXMLData, String strType)
    {
        m_strXMLData = strXMLData;
        
        m_STodayTranscationTableResItems = new ArrayList<STodayTranscationRes>();
        // strType must not be null, because equals is called on it.
        if(strType.equals("6"))
        {
            m_ServiceType = "6";
            parserGfortune();
        }
    }
    
    public void parserGfortune()
    {
    	// getBytes() with no argument encodes with the platform default charset.
    	InputStream is = new ByteArrayInputStream(m_strXMLData.getBytes( ));
    	 
    	DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
    	try {
    		// Turns off external general and parameter entities. If the parser rejects the first
    		// feature, the second is never set, and the ignored exception lets parsing go on with
    		// the parser's defaults.
    		dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
    		dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
    	} catch (ParserConfigurationException e) {
    		// feature not supported by this parser
    	}
    	
    	DocumentBuilder db = null;
		try {
			db = dbf.newDocumentBuilder();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		}
    	    
    	org.w3c.dom.Document doc = null;
		try {
			doc = db.parse(is);
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	    // A parse failure leaves doc null, so the method returns with no rows.
	    if(doc == null)
	    	return;
	    // Takes the document's first child as the root; its children are the header fields and the
	    // records.
	    Node packets = doc.getChildNodes().item(0);
	    
	    NodeList config_infos = packets.getChildNodes(); 
	    
	    for (int k = 0; k < config_infos.getLength(); k++)
	    {
	    	Node config_info = config_infos.item(k); 
	    	// Skips nodes without children. This covers empty elements and the whitespace text
	    	// between elements, and it guarantees that getFirstChild() below is non-null.
	    	if(config_info.getFirstChild() != null)
	    	{
	    		//錯誤代碼
		    	if(config_info.getNodeName().equals("errorcode"))
		    	{
		    		String strErrorCode = config_info.getFirstChild().getNodeValue().trim();	    		
	    		}					    			    	
		    	else if(config_info.getNodeName().equals("account"))
		    	{
		    		m_strAccount = config_info.getFirstChild().getNodeValue().trim();
		    	}
		    	else if(config_info.getNodeName().equals("settlement_detail"))
		    	{	
		    		// Each settlement_detail becomes exactly one row. For example, two such
		    		// elements give two rows in document order, and a child missing from the
		    		// second record comes out as "" rather than the first record's value.
		    		resetData();
		    		NodeList items = config_info.getChildNodes(); 
		    		parserStockInfo(items);	    			    		
		    		addItemData();
			    }
	    	}
	    }
    }
    
    public void parserStockInfo(NodeList items)
	{
    	// Matches each child by element name and stores its trimmed text. Unknown names are
    	// ignored, and if a name repeats, the last occurrence wins.
    	for (int j = 0; j < items.getLength(); j++)
		{
			Node item = items.item(j);
			if(item.getFirstChild() != null)
			{	
				if(item.getNodeName().equals("bstype"))
				{					
					m_strBstype = item.getFirstChild().getNodeValue().trim();
				}
				else if(item.getNodeName().equals("cost"))
				{				
					m_strCost = item.getFirstChild().getNodeValue().trim();
				}
				else if(item.getNodeName().equals("income"))
				{	
					m_strIncome = item.getFirstChild().getNodeValue().trim();
				}
				else if(item.getNodeName().equals("profit"))
				{	
					m_profit = item.getFirstChild().getNodeValue().trim();
				}
				else if(item.getNodeName().equals("total_cdamt"))
				{	
					// Tag names do not match field names one to one: total_cdamt fills
					// m_strDTradeProfit, netamt fills m_strTotalMoney, and mamt fills
					// m_strTradeMoney.
					m_strDTradeProfit = item.getFirstChild().getNodeValue().trim();
				}
				else if(item.getNodeName().equals("mprice"))
				{	
					m_strPrice = item.getFirstChild().getNodeValue().trim();
				}
				else if(item.getNodeName().equals("stock"))
				{	
					m_strStock = item.getFirstChild().getNodeValue().trim();
				}
				else if(item.getNodeName().equals("stocknm"))
				{	
					m_strStocknm = item.getFirstChild().getNodeValue().trim();
				}
				else if(item.getNodeName().equals("dseq"))			
				{	
					m_strDseq = item.getFirstChild().getNodeValue().trim();
				}					
				else if(item.getNodeName().equals("mdate"))			
				{	
					m_strTradeDay = item.getFirstChild().getNodeValue().trim();
				}					
				else if(item.getNodeName().equals("netamt"))			
				{	
					m_strTotalMoney = item.getFirstChild().getNodeValue().trim();
				}
				else if(item.getNodeName().equals("mqty"))			
				{	
					m_strQty = item.getFirstChild().getNodeValue().trim();
				}					
				else if(item.getNodeName().equals("ttype"))			
				{	
					m_strTtype = item.getFirstChild().getNodeValue().trim();
				}
				else if(item.getNodeName().equals("mamt"))			
				{	
					m_strTradeMoney = item.getFirstChild().getNodeValue().trim();
				}					
				else if(item.getNodeName().equals("etype"))			
				{	
					m_strEtype = item.getFirstChild().getNodeValue().trim();
				}					
			}						
		}
	}
    
    /**
     * Uses "" rather than null, so any element absent from a record shows up as an empty string in
     * its row.
     */
    void resetData()
    {
        m_strStock = "";
        m_strStocknm = "";
        m_strDseq = "";
        m_strTtype = "";
        m_strEtype = "";
        m_strBstype = "";
        m_strPrice = "";
        m_strQty = "";
        m_strTradeDay = "";
        m_strTotalMoney = "";
        m_strTradeMoney = "";
        
        m_strIncome = "";
        m_strCost = "";
        m_profit = "";
        m_strDTradeProfit = "";    
    }
    
    
    /**
     * Copies each String reference into a fresh row, so resetting the parser's fields later does
     * not touch rows already added.
     */
    void addItemData()
    {
        STodayTranscationRes SResData = new STodayTranscationRes();
        
        SResData.m_strStock = m_strStock;
        SResData.m_strStocknm = m_strStocknm;
        SResData.m_strDseq = m_strDseq;
        SResData.m_strTtype = m_strTtype;
        SResData.m_strEtype = m_strEtype;
        // The row's field spells BStype with a capital S.
        SResData.m_strBStype = m_strBstype;
        SResData.m_strPrice = m_strPrice;
        SResData.m_strQty = m_strQty;
        SResData.m_strTradeDay = m_strTradeDay;
        SResData.m_strTotalMoney = m_strTotalMoney;
        
        SResData.m_strTradeMoney = m_strTradeMoney;
        
        SResData.m_strIncome = m_strIncome;
        SResData.m_strCost = m_strCost;
        SResData.m_profit = m_profit;
        SResData.m_strDTradeProfit = m_strDTradeProfit;
        
        SResData.m_strIsMasterLink = m_ServiceType;
        
        m_STodayTranscationTableResItems.add(SResData);
    }
    
    /**
     * Returns the list field itself, so a caller's changes to it show in later calls.
     */
    public ArrayList<STodayTranscationRes> result()
    {
        return m_STodayTranscationTableResItems;
    }
}
