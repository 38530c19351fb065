/*
 * Reads an XML stream of Symbol records into a vector of AfterMarketBuySellData, one record per
 * Symbol element, each holding a date and three net amounts plus their sum. parseData builds a DOM
 * and finds the first Symbols element. For each Symbol under it, it copies the text of matching
 * children into the fields, then rewrites the three amounts and a computed total as two-decimal
 * strings. Records are appended in document order. A failure while formatting leaves that record
 * with its raw strings, while a failure anywhere else stops parsing and returns what was
 * collected.
 */
package com.midero.wellaBex.HttpRequester.decode;

import java.io.InputStream;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class AfterMarketBuySellData {
	/**
	 * Every field starts null and stays null when its child element is absent; m_strTotalBuy is
	 * set only after all three amounts parse.
	 */
	public String m_strDate = null, m_strForeignBuy = null,
			m_strTrustBuy = null, m_strPrivateBuy = null,
			m_strTotalBuy = null;
	
	/**
	 * Never returns null: on an unreadable stream, a missing Symbols element or an element without
	 * text, the outer catch prints the trace and the vector keeps the records finished before the
	 * failure.
	 */
	public static Vector<AfterMarketBuySellData> parseData(InputStream is)
	{
		Vector<AfterMarketBuySellData> vRet = new Vector<AfterMarketBuySellData>();
		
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
    		// Only the first Symbols element is read; if there is none, item(0) is null, the next
    		// call throws, and an empty vector is returned.
    		Element elementSymbols = (Element)nodeListSymbols.item(0);
    		
    		// getElementsByTagName searches all descendants, so Symbol elements nested at any
    		// depth under Symbols are collected.
    		NodeList nodeListSymbol = elementSymbols.getElementsByTagName("Symbol");
    		
    		// for each Symbol
    		for (int i=0; i<nodeListSymbol.getLength(); i++) {
    			     			
    	        Node nodeSymbol = nodeListSymbol.item(i);
    	         
    	        if (nodeSymbol.getNodeType() == Node.ELEMENT_NODE) {
    	         
    	        	// new BuySellData for each Symbol Node
    	        	AfterMarketBuySellData buySellData = new AfterMarketBuySellData();
    	            
    	            // The child list includes whitespace text nodes named #text, which match none
    	            // of the names below and are skipped.
    	            NodeList nodeListSymbolData = nodeSymbol.getChildNodes();
    	            String strNodeName = "";
    	            
    	            // for each Data Node of a Symbol Node
    	            for (int j=0; j<nodeListSymbolData.getLength(); j++) {
    	         
    	            	Node nodeSymbolData = nodeListSymbolData.item(j);
    	            	strNodeName = nodeSymbolData.getNodeName();
    	            	
    	            	// Names are matched ignoring case, and a later duplicate child overwrites
    	            	// an earlier one; an empty element such as <qfiiNetAmount/> has no first
    	            	// child, so this call throws and the outer catch ends the whole parse.
    	            	if (strNodeName.compareToIgnoreCase("qfiiNetAmount") == 0) {
    	            		buySellData.m_strForeignBuy = nodeSymbolData.getFirstChild().getNodeValue();
    	            	}
    	            	else if (strNodeName.compareToIgnoreCase("brkNetAmount") == 0) {
    	            		buySellData.m_strPrivateBuy = nodeSymbolData.getFirstChild().getNodeValue();
    	            	}
    	            	else if (strNodeName.compareToIgnoreCase("itNetAmount") == 0) {
    	            		buySellData.m_strTrustBuy = nodeSymbolData.getFirstChild().getNodeValue();
    	            	}
    	            	else if (strNodeName.compareToIgnoreCase("date") == 0)
    	            		buySellData.m_strDate = nodeSymbolData.getFirstChild().getNodeValue();
    	            }
    	            
    	            // set number format
    	            try
    	            {
    	            	// The pattern "0.#" with both fraction limits set to 2 always prints
    	            	// exactly two decimals and no grouping, e.g. 1234.5 becomes "1234.50"; the
    	            	// decimal separator follows the default locale.
    	            	NumberFormat nf = new DecimalFormat("0.#");
        	            nf.setMaximumFractionDigits(2);
        	            nf.setMinimumFractionDigits(2);
        	            
    	            	// All three parses run before any field is rewritten, so if one value is
    	            	// missing or not numeric, the record keeps its raw strings and a null
    	            	// total but is still added below.
    	            	double dForeignBuy = Double.parseDouble(buySellData.m_strForeignBuy);
    	            	double dTrustBuy = Double.parseDouble(buySellData.m_strTrustBuy);
    	            	double dPrivateBuy = Double.parseDouble(buySellData.m_strPrivateBuy);
    	            	
    	            	// The sum is taken on the raw doubles and rounded once, not built from the
    	            	// rounded parts; e.g. 1.5 + 2.25 + 0.125 = 3.875, BigDecimal.valueOf gives
    	            	// 3.875, HALF_UP at scale 2 gives 3.88, and nf prints "3.88".
    	            	BigDecimal bdecTotalValue = BigDecimal.valueOf(dForeignBuy + dTrustBuy + dPrivateBuy);
    	            	double dValue = bdecTotalValue.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
    	            	buySellData.m_strTotalBuy = nf.format(dValue);
    	            	
    	            	BigDecimal bdecForeignValue = BigDecimal.valueOf(dForeignBuy);
    	            	dValue = bdecForeignValue.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
    	            	buySellData.m_strForeignBuy = nf.format(dValue);
    	            	
    	            	BigDecimal bdecTrustValue = BigDecimal.valueOf(dTrustBuy);
    	            	dValue = bdecTrustValue.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
    	            	buySellData.m_strTrustBuy = nf.format(dValue);
    	            	
    	            	BigDecimal bdecPrivateValue = BigDecimal.valueOf(dPrivateBuy);
    	            	dValue = bdecPrivateValue.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
    	            	buySellData.m_strPrivateBuy = nf.format(dValue);
    	            }
    	            catch (Exception e)
    	            {
    	            	e.printStackTrace();
    	            }
    	            
    	            // add to return vector
    	            vRet.addElement(buySellData);
    	        }
    		}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		return vRet;
	}
}
