/*
 * Parses an XML stream into a DecisionSelectData whose list holds one DecisionSelectItem per child
 * of the root element's first child. parseData walks that fixed path in the DOM. It then copies
 * the trimmed text of known child elements into the item's fields and adds each item once its
 * children have been read. Any exception is swallowed, and the list is returned with the items
 * completed so far.
 */
package com.midero.wellaBex.HttpRequester.decode;

import com.midero.wellaBex.HttpRequester.item.DecisionSelectItem;

import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class DecisionSelectData {
	/**
	 * Filled only by parseData, in document order; an empty list means nothing was parsed.
	 */
	public ArrayList<DecisionSelectItem> m_data = new ArrayList<DecisionSelectItem>();
		
	public static DecisionSelectData parseData(InputStream is)
	{
		DecisionSelectData data = new DecisionSelectData();
		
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
            	// Every child adds one item, whether or not it is an element; a whitespace text
            	// node has no children, so it gives an item with no fields set. If whitespace
            	// comes before the root's first element, item(0) is that text node and the list
            	// stays empty.
            	NodeList node = nl.item(i).getChildNodes();
            	DecisionSelectItem temp = new DecisionSelectItem();
            	for ( int j = 0; j < node.getLength(); j++){    
	                Node item = node.item(j);
	                
	                // Names are matched exactly, case included, and a later duplicate overwrites
	                // an earlier one; an element with no text has no first child, so the call
	                // throws and parsing stops before this item is added.
	                if (item.getNodeName().equals("symbol")){
	                	// trim drops the surrounding whitespace, including line breaks around the
	                	// text in indented XML.
	                	temp.m_symbolid =  item.getFirstChild().getNodeValue().trim();
	                }
	                else if (item.getNodeName().equals("trendShort")){
	                	temp.m_trendShort = item.getFirstChild().getNodeValue().trim();
	                }
	                else if (item.getNodeName().equals("trendMiddle")){
	                	temp.m_trendMiddle = item.getFirstChild().getNodeValue().trim();
	                }
	               	else if (item.getNodeName().equals("trendLong")){
	               		temp.m_trendLong = item.getFirstChild().getNodeValue().trim();
	                }
	               	else if (item.getNodeName().equals("status")){
	               		temp.m_status = item.getFirstChild().getNodeValue().trim();
	                }
	               	else if (item.getNodeName().equals("days")){
	               		temp.m_days = item.getFirstChild().getNodeValue().trim();
	                }
	               	else if (item.getNodeName().equals("buyCost")){
	               		temp.m_buyCost = item.getFirstChild().getNodeValue().trim();
	                }
	               	else if (item.getNodeName().equals("last")){
	               		temp.m_last = item.getFirstChild().getNodeValue().trim();
	                }
	               	else if (item.getNodeName().equals("fsconvert")){
	               		temp.m_fsconvert = item.getFirstChild().getNodeValue().trim();
	                }
            	}
            	
            	// An item is added only after all its children are read, so an item whose child
            	// fails never reaches the list.
            	data.m_data.add(temp);
            }
		}
		catch(Exception e)
		{}
		
		// Never null; for an unreadable stream the list is simply empty.
		return data;
	}
}
