/*
 * Turns an XML list of buy and sell Symbol entries into rank rows, pairing the n-th buy entry with
 * the n-th sell entry. parseData reads each Symbol's name, netAmount and bsType. A B type appends
 * a new row with its buy fields set, and any other type fills the sell fields of the oldest row
 * still waiting for one. Rows therefore follow buy order, one row per buy entry read.
 */
package com.midero.wellaBex.HttpRequester.decode;

import java.io.InputStream;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class AfterMarketBuySellRank {
	/**
	 * Buy fields are set when a row is created; sell fields stay null for rows beyond the number
	 * of sell entries that were paired.
	 */
	public String m_strBuySymbolName = null, m_strBuyVol = null,
			m_strSellSymbolName = null, m_strSellVol = null;
	
	public static Vector<AfterMarketBuySellRank> parseData(InputStream is)
	{
		Vector<AfterMarketBuySellRank> vRet = new Vector<AfterMarketBuySellRank>();
		
		try
		{
			// get a factory
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            try
            {
            	// do not resolve external entities
            	dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
            	dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            }
            catch (ParserConfigurationException e)
            {
            	// features not supported by this parser
            }

            // get a new instance of parser
            DocumentBuilder db = dbf.newDocumentBuilder(); 

            // parse the XML-document   
            Document doc = db.parse(is);
            
            NodeList nodeListSymbols = doc.getElementsByTagName("Symbols");
    		Element elementSymbols = (Element)nodeListSymbols.item(0);
    		
    		NodeList nodeListSymbol = elementSymbols.getElementsByTagName("Symbol");
    		
    		String strSymbolName = null, strVol = null, strType = null;
    		// Index of the next row waiting for its sell side; it advances only when a sell is
    		// placed, so sells pair with buys in document order.
    		int iBuyRankIdx = 0;
			String strNodeName;
    		
    		// for each Symbol
    		for (int i=0; i<nodeListSymbol.getLength(); i++) {
    			     			
    	        Node nodeSymbol = nodeListSymbol.item(i);
    	         
    	        if (nodeSymbol.getNodeType() == Node.ELEMENT_NODE) {
    	        	    	        	
    	            // Reset for each Symbol so that a value missing from this entry is not carried
    	            // over from the previous one.
    	            strSymbolName = null;
    	            strVol = null;
    	            strType = null;
    	            NodeList nodeListSymbolData = nodeSymbol.getChildNodes();
    	            
    	            // for each Data Node of a Symbol Node
    	            for (int j=0; j<nodeListSymbolData.getLength(); j++) {
    	         
    	            	Node nodeSymbolData = nodeListSymbolData.item(j);
    	            	strNodeName = nodeSymbolData.getNodeName();
    	            	
    	            	// Names are matched ignoring case; an empty element has no first child, so
    	            	// getNodeValue throws and parsing stops with the rows built so far.
    	            	if (strNodeName.compareToIgnoreCase("netAmount") == 0) {
    	            		strVol = nodeSymbolData.getFirstChild().getNodeValue();
    	            	}
    	            	else if (strNodeName.compareToIgnoreCase("name") == 0) {
    	            		strSymbolName = nodeSymbolData.getFirstChild().getNodeValue();
    	            	}
    	            	else if (strNodeName.compareToIgnoreCase("bsType") == 0) {
    	            		strType = nodeSymbolData.getFirstChild().getNodeValue();
    	            	}
    	            }
    	            
    	            // bsType is compared ignoring case; a missing bsType leaves strType null,
    	            // which counts as a sell.
    	            if ("B".equalsIgnoreCase(strType)) {
    	            	// new BuySellData for buy Symbol Node
        	        	AfterMarketBuySellRank buySellRank = new AfterMarketBuySellRank();
        	        	buySellRank.m_strBuySymbolName = strSymbolName;
        	        	buySellRank.m_strBuyVol = strVol;
        	        	vRet.addElement(buySellRank);
    	            }
    	            else {
    	            	// A sell with no waiting row is dropped. For example, entries B, B, S, S,
    	            	// S give two rows with both sides filled and the third sell discarded;
    	            	// sells that come before any buy are all discarded.
    	            	if (iBuyRankIdx < vRet.size()) {
    	            		AfterMarketBuySellRank buySellRank = vRet.elementAt(iBuyRankIdx);
    	            		buySellRank.m_strSellSymbolName = strSymbolName;
    	            		buySellRank.m_strSellVol = strVol;
    	            		iBuyRankIdx++;
    	            	}
    	            }
    	        }
    		}
		}
		catch(Exception e)
		{
			// Any failure prints the trace and returns the rows built so far, some possibly still
			// without their sell side.
			e.printStackTrace();
		}
		
		return vRet;
	}
}
