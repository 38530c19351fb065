/*
 * Holds one stock's diagnosis values as strings and fills them from an XML stream. parseData
 * starts from the given service and symbol IDs, parses the stream into a DOM with external
 * entities turned off where the parser allows it, then copies the trimmed first-child text of each
 * recognised element under the root's first element into the matching field. Unrecognised nodes
 * are skipped, and a repeated element overwrites the earlier value.
 */
package com.midero.wellaBex.HttpRequester.decode;

import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class StockDiagnosisDeothData
	{
	/**
	 * Service and symbol IDs come only from the constructor arguments, never from the XML.
	 */
	public byte m_serviceid = 0;
	public String m_symbolid = "";
	
	/**
	 * Each value field starts empty and stays empty when its element is absent or parsing stops
	 * before reaching it.
	 */
	public String m_trendShort = "";
	public String m_strengthShort = "";
	public String m_trendMiddle = "";
	public String m_strengthMiddle = "";
	public String m_trendLong = "";
	public String m_strengthLong = "";
	
	public String m_status = "";
	public String m_days = "";
	public String m_turn = "";
	public String m_buyCost = "";
	public String m_pressure = "";
	public String m_support = "";
	public String m_nowInEffect = "";
	public String m_nowOutEffect = "";
	public String m_least200DaysEffect = "";
	public String m_date = "";

	public StockDiagnosisDeothData(byte serviceid, String symbolid)
		{
		m_serviceid = serviceid;
		m_symbolid = symbolid;
		}
	
	/**
	 * Never returns null: any exception ends parsing silently, keeping the fields already set and
	 * leaving the rest empty, so a failed parse looks like missing data.
	 */
	public static StockDiagnosisDeothData parseData(InputStream is, byte serviceid, String symbolid)
		{
		StockDiagnosisDeothData result = new StockDiagnosisDeothData(serviceid, symbolid);
		try
			{
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			// Do not resolve external entities where the parser supports it
			try
				{
				// An unsupported feature throws ParserConfigurationException, which is ignored so
				// parsing still goes ahead with the parser's default entity handling.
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
			// When no element child is found, first is null and this call throws, which the outer
			// catch turns into a result holding only the IDs.
			NodeList children = first.getChildNodes(); 
					
			for(int i = 0; i < children.getLength(); i++)
				{
				Node node = children.item(i);
				
				// An element with no child node, such as <days/>, makes getFirstChild return null;
				// the resulting exception stops the loop, so later elements are not read.
				if(node.getNodeName().equals("trendShort"))
					result.m_trendShort = node.getFirstChild().getNodeValue().trim();
				else if(node.getNodeName().equals("strengthShort"))
					result.m_strengthShort = node.getFirstChild().getNodeValue().trim();
				else if(node.getNodeName().equals("trendMiddle"))
					result.m_trendMiddle = node.getFirstChild().getNodeValue().trim();
				else if(node.getNodeName().equals("strengthMiddle"))
					result.m_strengthMiddle = node.getFirstChild().getNodeValue().trim();
				else if(node.getNodeName().equals("trendLong"))
					result.m_trendLong = node.getFirstChild().getNodeValue().trim();
				else if(node.getNodeName().equals("strengthLong"))
					result.m_strengthLong = node.getFirstChild().getNodeValue().trim();
		
				else if(node.getNodeName().equals("status"))
					result.m_status = node.getFirstChild().getNodeValue().trim();
				else if(node.getNodeName().equals("days"))
					result.m_days = node.getFirstChild().getNodeValue().trim();
				else if(node.getNodeName().equals("turn"))
					result.m_turn = node.getFirstChild().getNodeValue().trim();
				else if(node.getNodeName().equals("buyCost"))
					result.m_buyCost = node.getFirstChild().getNodeValue().trim();
				else if(node.getNodeName().equals("pressure"))
					result.m_pressure = node.getFirstChild().getNodeValue().trim();
				else if(node.getNodeName().equals("support"))
					result.m_support = node.getFirstChild().getNodeValue().trim();
				else if(node.getNodeName().equals("nowInEffect"))
					result.m_nowInEffect = node.getFirstChild().getNodeValue().trim();
				else if(node.getNodeName().equals("nowOutEffect"))
					result.m_nowOutEffect = node.getFirstChild().getNodeValue().trim();
				else if(node.getNodeName().equals("least200DaysEffect"))
					result.m_least200DaysEffect = node.getFirstChild().getNodeValue().trim();
				
				else if(node.getNodeName().equals("date"))
					result.m_date = node.getFirstChild().getNodeValue().trim();
				}
			}
		catch(Exception e){}
		
		return result;
		}
	}
