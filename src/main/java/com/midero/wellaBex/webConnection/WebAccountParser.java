/*
 * Turns an account-status XML string into a WebAccountData by mapping each child of the root
 * element to the trimmed text of that child's first child.
 */
package com.midero.wellaBex.webConnection;

import java.io.ByteArrayInputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class WebAccountParser {
	public static final WebAccountData Parser(String strXMLData)
	{
		WebAccountData m_data = new WebAccountData();
		try
		{
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			// Refuse DTDs and entity expansion where the parser supports it
			try
			{
				dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			}
			catch(ParserConfigurationException pce)
			{
			}
			dbf.setExpandEntityReferences(false);
			DocumentBuilder db = dbf.newDocumentBuilder();
			// Encodes the string with the platform default charset before parsing.
			ByteArrayInputStream bais = new ByteArrayInputStream(strXMLData.getBytes());
			Document doc = db.parse(bais); 
			
			// Takes the children of the first top-level node. Whitespace between elements comes
			// back as child-less #text nodes, which are stored as "#text" mapped to an empty
			// string. A repeated element name keeps only its last value.
			NodeList nl = doc.getChildNodes().item(0).getChildNodes();
			
			for(int i=0;i<nl.getLength();i++)
			{
				Node nodeData = nl.item(i);
				Node tempNode = nodeData.getFirstChild();
				if(tempNode == null)	
					m_data.m_data.put(nodeData.getNodeName(), "");
				else					
					m_data.m_data.put(nodeData.getNodeName(), tempNode.getNodeValue().toString().trim());
			}
					
		}
		catch(Exception e)
		{
			
		}
		// Any failure, including null input, stops the loop early and returns whatever entries
		// were stored so far, possibly none.
		return m_data;
	}
}
