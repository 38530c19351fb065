/*
 * Holds one stock's financial ratios and figures as strings, filled from an XML stream by
 * parseData. The parser builds a DOM with external entities disabled where supported, walks to the
 * first element under the document's first node, and for each child whose name matches a field
 * stores the trimmed text of that child's first node. Names that match nothing are ignored; if an
 * element appears twice the last one wins.
 */
package com.midero.wellaBex.HttpRequester.decode;

import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class StockFinancialData
	{
	/**
	 * Identify the stock; set from the constructor and not read from the XML.
	 */
	public byte  m_serviceid = 0;
	public String m_symbolid = "";
	
	/**
	 * All value fields default to empty strings, which is also what a caller sees for an element
	 * that was missing or not reached.
	 */
	public String m_priceEarningRatio = "";
	public String m_sameTrendPriceEarningRatio = "";
	public String m_netValue = "";
	public String m_priceBookRatio = "";
	public String m_eps = "";
	public String m_quarterlyProfitMargin = "";
	public String m_quarterlyProfitability = "";
	public String m_quarterlyProfitMarginRatio = "";
	public String m_quarterlyIncomeRatio = "";
	public String m_monthIncomeRatio = "";
	public String m_yearIncomeRatio = "";
	public String m_returnOnEquity = "";
	public String m_date = "";
	
	public StockFinancialData(byte serviceid, String symbolid)
		{
		m_serviceid = serviceid;
		m_symbolid = symbolid;
		}
	
	/**
	 * Always returns an object, never null. Exceptions are swallowed, so fields set before a
	 * failure remain and the rest keep their empty defaults.
	 */
	public static StockFinancialData parseData(InputStream is, byte serviceid, String symbolid)
		{
		StockFinancialData result = new StockFinancialData(serviceid, symbolid);
		try
			{
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			// Do not resolve external entities where the parser supports it
			try
				{
				// Setting a feature the parser does not know throws ParserConfigurationException;
				// it is ignored and parsing continues.
				dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
				dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				}
			catch(ParserConfigurationException e){}
			DocumentBuilder db= dbf.newDocumentBuilder();
			Document doc = db.parse(is);

			// Fields must be direct children of the first child element of the document's first
			// node. Whitespace or other non-element nodes before that child are skipped.
			Node first = doc.getChildNodes().item(0).getFirstChild();
			while(first != null && first.getNodeType() != Node.ELEMENT_NODE)
				first = first.getNextSibling();
			// A document without such an element leaves first null, and the exception from this
			// call yields a result holding only the IDs.
			NodeList children = first.getChildNodes(); 
					
			for(int i = 0; i < children.getLength(); i++)
				{
				Node node = children.item(i);
				
				// An empty element like <eps/> has no first child, so reading its value throws and
				// ends the loop with the remaining fields unset.
				if(node.getNodeName().equals("priceEarningRatio"))
					result.m_priceEarningRatio = node.getFirstChild().getNodeValue().trim();
				else if(node.getNodeName().equals("sameTrendPriceEarningRatio"))
					result.m_sameTrendPriceEarningRatio = node.getFirstChild().getNodeValue().trim();
				else if(node.getNodeName().equals("netValue"))
					result.m_netValue = node.getFirstChild().getNodeValue().trim();
				else if(node.getNodeName().equals("priceBookRatio"))
					result.m_priceBookRatio = node.getFirstChild().getNodeValue().trim();
				else if(node.getNodeName().equals("eps"))
					result.m_eps = node.getFirstChild().getNodeValue().trim();
				else if(node.getNodeName().equals("quarterlyProfitMargin"))
					result.m_quarterlyProfitMargin = node.getFirstChild().getNodeValue().trim();
				
				else if(node.getNodeName().equals("quarterlyProfitability"))
					result.m_quarterlyProfitability = node.getFirstChild().getNodeValue().trim();
				else if(node.getNodeName().equals("quarterlyProfitMarginRatio"))
					result.m_quarterlyProfitMarginRatio = node.getFirstChild().getNodeValue().trim();
				
				else if(node.getNodeName().equals("quarterlyIncomeRatio"))
					result.m_quarterlyIncomeRatio = node.getFirstChild().getNodeValue().trim();
				else if(node.getNodeName().equals("monthIncomeRatio"))
					result.m_monthIncomeRatio = node.getFirstChild().getNodeValue().trim();
				else if(node.getNodeName().equals("yearIncomeRatio"))
					result.m_yearIncomeRatio = node.getFirstChild().getNodeValue().trim();
				else if(node.getNodeName().equals("returnOnEquity"))
					result.m_returnOnEquity = node.getFirstChild().getNodeValue().trim();
				
				else if(node.getNodeName().equals("date"))
					result.m_date = node.getFirstChild().getNodeValue().trim();
				}
			}
		catch(Exception e){}
		
		return result;
		}
	}
