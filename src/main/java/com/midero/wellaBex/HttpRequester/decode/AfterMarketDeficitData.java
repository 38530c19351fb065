/*
 * Reads an XML stream of Symbol records into AfterMarketDeficitData objects, one object per Symbol
 * element, each holding a date and four amounts. parseData builds a DOM and takes the first
 * Symbols element. It copies the text of matching children into the fields, then rewrites the two
 * cap amounts with two decimals. The two stk amounts and the date keep their text exactly as read.
 * Records are added in document order, and the vector is returned even when parsing stops early.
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

public class AfterMarketDeficitData {
	/**
	 * capTodayAmount fills m_strMarginRemain, capYestAmount fills m_strMarginChange,
	 * stkTodayAmount fills m_strDeficitRemain and stkYestAmount fills m_strDeficitChange; each
	 * stays null when its element is absent.
	 */
	public String m_strMarginRemain = null, m_strDeficitRemain = null,
			m_strMarginChange = null, m_strDeficitChange = null, m_strDate = null;
	
	/**
	 * Never returns null; any exception outside the formatting step is printed and ends the loop,
	 * leaving the earlier records in the vector.
	 */
	public static Vector<AfterMarketDeficitData> parseData(InputStream is)
	{
		Vector<AfterMarketDeficitData> vRet = new Vector<AfterMarketDeficitData>();
		
		try
		{
			// get a factory
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            try
            {
            	// do not resolve external entities
            	dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
            	// Disabling both external entity features keeps entity content outside the stream
            	// from being loaded; if the parser does not know a feature, the exception is
            	// ignored and its default setting stays.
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
    		// Without a Symbols element, item(0) is null, the following call throws, and an empty
    		// vector comes back.
    		Element elementSymbols = (Element)nodeListSymbols.item(0);
    		
    		// Symbol elements are collected at any depth below Symbols, in document order.
    		NodeList nodeListSymbol = elementSymbols.getElementsByTagName("Symbol");
    		
    		// for each Symbol
    		for (int i=0; i<nodeListSymbol.getLength(); i++) {
    			     			
    	        Node nodeSymbol = nodeListSymbol.item(i);
    	         
    	        if (nodeSymbol.getNodeType() == Node.ELEMENT_NODE) {
    	         
    	        	// new DeficitData for each Symbol Node
    	        	AfterMarketDeficitData deficitData = new AfterMarketDeficitData();
    	            
    	            // Whitespace between elements appears here as #text nodes, which match no
    	            // branch below and are passed over.
    	            NodeList nodeListSymbolData = nodeSymbol.getChildNodes();
    	            String strNodeName = "";
    	            
    	            // for each Data Node of a Symbol Node
    	            for (int j=0; j<nodeListSymbolData.getLength(); j++) {
    	         
    	            	Node nodeSymbolData = nodeListSymbolData.item(j);
    	            	strNodeName = nodeSymbolData.getNodeName();
    	            	
    	            	// Name matching ignores case and the last duplicate wins; an empty element
    	            	// has no first child, so getNodeValue throws and the whole parse ends
    	            	// without adding this record.
    	            	if (strNodeName.compareToIgnoreCase("capTodayAmount") == 0) {
    	            		deficitData.m_strMarginRemain = nodeSymbolData.getFirstChild().getNodeValue();
    	            	}
    	            	else if (strNodeName.compareToIgnoreCase("capYestAmount") == 0) {
    	            		deficitData.m_strMarginChange = nodeSymbolData.getFirstChild().getNodeValue();
    	            	}
    	            	else if (strNodeName.compareToIgnoreCase("stkTodayAmount") == 0) {
    	            		deficitData.m_strDeficitRemain = nodeSymbolData.getFirstChild().getNodeValue();
    	            	}
    	            	else if (strNodeName.compareToIgnoreCase("stkYestAmount") == 0) {
    	            		deficitData.m_strDeficitChange = nodeSymbolData.getFirstChild().getNodeValue();
    	            	}
    	            	else if (strNodeName.compareToIgnoreCase("date") == 0)
    	            		deficitData.m_strDate = nodeSymbolData.getFirstChild().getNodeValue();
    	            }
    	            
    	            // set number format
    	            try
    	            {
    	            	// Both fraction limits at 2 force exactly two decimals with no grouping,
    	            	// so 7 prints as "7.00".
    	            	NumberFormat nf = new DecimalFormat("0.#");
        	            nf.setMaximumFractionDigits(2);
        	            nf.setMinimumFractionDigits(2);
        	            
    	            	// Both values parse before either field is rewritten, so a missing or
    	            	// non-numeric one leaves both as raw text; the record is still added
    	            	// below.
    	            	double dMarginRemain = Double.parseDouble(deficitData.m_strMarginRemain);
    	            	double dMarginChange = Double.parseDouble(deficitData.m_strMarginChange);
    	            	
    	            	BigDecimal bdecTotalValue = BigDecimal.valueOf(dMarginRemain);
    	            	// Example: 12.345 becomes BigDecimal 12.345, HALF_UP at scale 2 gives
    	            	// 12.35, and nf prints "12.35".
    	            	double dValue = bdecTotalValue.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
    	            	deficitData.m_strMarginRemain = nf.format(dValue);
    	            	
    	            	BigDecimal bdecForeignValue = BigDecimal.valueOf(dMarginChange);
    	            	dValue = bdecForeignValue.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
    	            	deficitData.m_strMarginChange = nf.format(dValue);
    	            }
    	            catch (Exception e)
    	            {
    	            	e.printStackTrace();
    	            }
    	            
    	            // add to return vector
    	            vRet.addElement(deficitData);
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
