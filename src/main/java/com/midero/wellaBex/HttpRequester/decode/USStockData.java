/*
 * Parses an XML stock quote feed into USStockData records, each holding one symbol's fields as
 * strings. parseData reads the stream into a DOM, takes the first Symbols element, and for each
 * Symbol element under it copies the text of recognised child elements into a new record. It then
 * rounds close and net change to two decimals and rewrites them as text before adding the record.
 * Errors are printed and swallowed, so callers always get a vector, possibly empty or partial.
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

public class USStockData
{
	/**
	 * Each field holds the raw text of the matching child element, or stays null when that element
	 * is absent; only close and net change are reformatted afterwards.
	 */
	public String m_strSymbolID;
	public String m_strSymbolName;
	public String m_strSymbol;
	
	public String m_strType;
	public String m_strOpen;
	public String m_strHigh;
	public String m_strLow;
	public String m_strClose;
	public String m_strVol;
	public String m_strNetChange;
	public String m_strDate;
	
	

	
	public USStockData()
	{
		m_strSymbolID = null;
		m_strSymbolName = null;
		m_strSymbol = null;
		
		
		m_strType = null;
		m_strOpen = null;
		m_strHigh = null;
		m_strLow = null;
		m_strClose = null;
		m_strVol = null;
		m_strNetChange = null;
		m_strDate = null;
		
	}
	
	public static Vector<USStockData> parseData(InputStream is)
	{
		Vector<USStockData> vRet = new Vector<USStockData>(); 
		
		try
		{
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			try
			{
				// This makes the parser reject any document containing a DOCTYPE; if the parser
				// lacks the feature, the exception is ignored and parsing goes on with default
				// settings.
				dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			}
			catch(ParserConfigurationException e)
			{
				// parser does not support this feature
			}
			DocumentBuilder db = dbf.newDocumentBuilder();
			Document doc = db.parse(is);
			
			// Only the first Symbols element is read; with none, item(0) is null, the next call
			// throws, and the outer catch returns an empty vector.
			NodeList nodeListSymbols = doc.getElementsByTagName("Symbols");
			Element elementSymbols =  (Element)nodeListSymbols.item(0);
			NodeList nodeListSymbol = elementSymbols.getElementsByTagName("Symbol");
			
			for(int i=0; i<nodeListSymbol.getLength(); i++)
			{
				Node nodeSymbol = nodeListSymbol.item(i);
				if(nodeSymbol.getNodeType() == Node.ELEMENT_NODE)
				{
					USStockData stockData = new USStockData();
					NodeList nodeListSymbolData = nodeSymbol.getChildNodes();
					// Child nodes include whitespace text nodes named "#text", which match no
					// branch and are skipped; name matching ignores case.
					for(int j=0; j<nodeListSymbolData.getLength(); j++)
					{
						Node nodeSymbolData = nodeListSymbolData.item(j);
						
						String strNodeName = nodeSymbolData.getNodeName();
						
						if(strNodeName.compareToIgnoreCase("symbolId") == 0)
						{
							// A matched element with no child gives a null first child, so the
							// call throws and the outer catch ends the whole parse, keeping only
							// records already added.
							stockData.m_strSymbolID = nodeSymbolData.getFirstChild().getNodeValue();
						}
						else if(strNodeName.compareToIgnoreCase("symbolName") == 0)
						{
							stockData.m_strSymbolName = nodeSymbolData.getFirstChild().getNodeValue();
						}
						else if(strNodeName.compareToIgnoreCase("symbol") == 0)
						{
							stockData.m_strSymbol = nodeSymbolData.getFirstChild().getNodeValue();
						}
						else if(strNodeName.compareToIgnoreCase("type") == 0)
						{
							stockData.m_strType = nodeSymbolData.getFirstChild().getNodeValue();
						}
						else if(strNodeName.compareToIgnoreCase("open") == 0)
						{
							stockData.m_strOpen = nodeSymbolData.getFirstChild().getNodeValue();
						}
						else if(strNodeName.compareToIgnoreCase("high") == 0)
						{
							stockData.m_strHigh = nodeSymbolData.getFirstChild().getNodeValue();
						}
						else if(strNodeName.compareToIgnoreCase("low") == 0)
						{
							stockData.m_strLow = nodeSymbolData.getFirstChild().getNodeValue();
						}
						else if(strNodeName.compareToIgnoreCase("close") == 0)
						{
							stockData.m_strClose = nodeSymbolData.getFirstChild().getNodeValue();
						}
						else if(strNodeName.compareToIgnoreCase("volume") == 0)
						{
							stockData.m_strVol = nodeSymbolData.getFirstChild().getNodeValue();
						}
						else if(strNodeName.compareToIgnoreCase("change") == 0)
						{
							stockData.m_strNetChange = nodeSymbolData.getFirstChild().getNodeValue();
						}
						else if(strNodeName.compareToIgnoreCase("date") == 0)
						{
							stockData.m_strDate = nodeSymbolData.getFirstChild().getNodeValue();
						}
					}
					
					// Close is reformatted before net change; if close is missing or not numeric,
					// parseDouble throws and the record is still added with both values as
					// received, while a failure on net change leaves close already rounded.
					try{
						
						 // This pattern keeps at least one integer digit, so 0.456 prints as "0.46".
						 // There is no grouping, and the decimal separator follows the default
						 // locale.
						 NumberFormat nf = new DecimalFormat("0.#");
						
					     // Setting both bounds to 2 forces exactly two decimals, so 12.5 prints as
					     // "12.50".
					     nf.setMaximumFractionDigits(2);
					     nf.setMinimumFractionDigits(2);
					     
					     double dValue;
					     
					     dValue = Double.parseDouble(stockData.m_strClose);
					     // BigDecimal.valueOf goes through Double.toString, so rounding works on
					     // the decimal text: 12.345 becomes 12.35 under HALF_UP.
					     BigDecimal bdecCloseValue = BigDecimal.valueOf(dValue);
					     dValue = bdecCloseValue.setScale(2 , BigDecimal.ROUND_HALF_UP).doubleValue();
					     stockData.m_strClose = nf.format(dValue);
					     // Net change gets the same step; -0.125 rounds away from zero to -0.13
					     // and prints as "-0.13".
					     BigDecimal bdecNetChangeValue = BigDecimal.valueOf(Double.parseDouble(stockData.m_strNetChange));
					     dValue = bdecNetChangeValue.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
					     stockData.m_strNetChange = nf.format(dValue);
					}
					catch(Exception e)
					{
						e.printStackTrace();
					}    
					
					vRet.addElement(stockData);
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
