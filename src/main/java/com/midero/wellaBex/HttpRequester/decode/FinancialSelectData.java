/*
 * Parses an XML stream into a FinancialSelectData listing one FinancialSelectItem per child of the
 * root element's first child. parseData follows that fixed DOM path. For each child it reads the
 * symbol and parameter01 through parameter09 elements as trimmed text, and it adds the item when
 * the inner loop ends. Exceptions are discarded, so the caller always gets an object, with the
 * items finished before any failure.
 */
package com.midero.wellaBex.HttpRequester.decode;

import com.midero.wellaBex.HttpRequester.item.FinancialSelectItem;

import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class FinancialSelectData {
	/**
	 * Populated only by parseData, keeping document order.
	 */
	public ArrayList<FinancialSelectItem> m_data = new ArrayList<FinancialSelectItem>();
		
	public static FinancialSelectData parseData(InputStream is)
	{
		// Created before parsing so a failed parse still returns an object with an empty or
		// partial list.
		FinancialSelectData data = new FinancialSelectData();
		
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
            	
            // children of the first child of the root element
            NodeList nl = doc.getChildNodes().item(0).getChildNodes().
            		item(0).getChildNodes();
            
            // each child node is one symbol
            for ( int i = 0; i < nl.getLength(); i++){    
            	// Each child node becomes an item even when it is a text node; such a node has no
            	// children, so its item keeps all fields unset. Leading whitespace under the root
            	// makes item(0) a text node, leaving nothing to iterate.
            	NodeList node = nl.item(i).getChildNodes();
            	FinancialSelectItem temp = new FinancialSelectItem();
            	for ( int j = 0; j < node.getLength(); j++){    
	                Node item = node.item(j);
	                
	                // Matching is exact and case-sensitive; children with other names are ignored,
	                // and a repeated name keeps its last value.
	                if (item.getNodeName().equals("symbol")){
	                	// An empty element has no first child, so getNodeValue throws; the silent
	                	// catch then ends parsing and this item is not added.
	                	temp.m_symbolid =  item.getFirstChild().getNodeValue().trim();
	                }
	                else if (item.getNodeName().equals("parameter01")){
	                	temp.m_parameter01 = item.getFirstChild().getNodeValue().trim();
	                }
	                else if (item.getNodeName().equals("parameter02")){
	                	temp.m_parameter02 = item.getFirstChild().getNodeValue().trim();
	                }
	               	else if (item.getNodeName().equals("parameter03")){
	               		temp.m_parameter03 = item.getFirstChild().getNodeValue().trim();
	                }
	               	else if (item.getNodeName().equals("parameter04")){
	               		temp.m_parameter04 = item.getFirstChild().getNodeValue().trim();
	                }
	               	else if (item.getNodeName().equals("parameter05")){
	               		temp.m_parameter05 = item.getFirstChild().getNodeValue().trim();
	                }
	               	else if (item.getNodeName().equals("parameter06")){
	               		temp.m_parameter06 = item.getFirstChild().getNodeValue().trim();
	                }
	               	else if (item.getNodeName().equals("parameter07")){
	               		temp.m_parameter07 = item.getFirstChild().getNodeValue().trim();
	                }
	               	else if (item.getNodeName().equals("parameter08")){
	               		temp.m_parameter08 = item.getFirstChild().getNodeValue().trim();
	                }
	               	else if (item.getNodeName().equals("parameter09")){
	               		temp.m_parameter09 = item.getFirstChild().getNodeValue().trim();
	                }
            	}
            	
            	// Added only after the full inner loop, so a partly read item never appears in the
            	// list.
            	data.m_data.add(temp);
            }
		}
		catch(Exception e)
		{}
		
		return data;
	}
}
