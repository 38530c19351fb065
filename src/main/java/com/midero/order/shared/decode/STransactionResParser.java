/*
 * Builds a list of STransactionRes rows from one of three input shapes chosen by the constructor.
 * Type "3" and type "6" strings go through DOM parsing of dealinfo elements. Any other type goes
 * through a pull parser over dealinfo records, and a Vector of rows goes through parserVector. The
 * XML paths share the m_str fields as per-record scratch: resetData clears them at the start of a
 * record, a parsing step fills them, and addItemData copies them into a new row. m_ServiceType is
 * set before parsing and decides in addItemData whether rows are appended or put at the front, and
 * whether they carry a service type.
 */
package com.midero.order.shared.decode;

import android.util.Xml;

import com.midero.order.shared.item.STransactionRes;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class STransactionResParser
{
    /**
     * Set only by the string constructor, to "3" or "6"; it stays "" for the pull parser path and
     * for the Vector constructor.
     */
    String m_ServiceType = "";
    
    /**
     * Account and ckno are filled only by parser(), and pcond and mtype only by parserStockInfo.
     */
    String m_strAccount = null, m_strCkno = null, m_strStock = null,
	m_strStocknm = null,
    	m_strDseq = null, m_strTseno = null, m_strStatus = null,
    		m_strTtype = null, m_strEtype = null, m_strBstype = null,
    		m_strDeal_price = null, m_strQty = null, m_strMdate = null,
    		m_strMtime = null, m_strMType = null, m_strPcond = null;
    
    String m_strXMLData;
    /**
     * Set only by the Vector constructor.
     */
    Vector m_data;    
    ArrayList<STransactionRes> m_STransactionResItems;
    public STransactionResParser(String strXMLData, String strType)
    {
        m_strXMLData = strXMLData;
        
        m_STransactionResItems = new ArrayList<STransactionRes>();
        // strType must not be null, because equals is called on it.
        if(strType.equals("3"))
        {
            m_ServiceType = "3";
            parserYucn();
        }
        else if(strType.equals("6"))
        {
            m_ServiceType = "6";
            parserGfortune();
        }
        else
        {
            parser();           
        }
    }
    
    /**
     * Copies the element references, so later changes to the caller's Vector do not change what
     * gets parsed. A failure while parsing is caught here and keeps the items built before it; a
     * failing row is skipped in parserVector.
     */
    public STransactionResParser(Vector data)
    {
        m_data = new Vector();
        for(int i = 0; i < data.size(); i++)
        	m_data.add(data.elementAt(i));
        
        m_STransactionResItems = new ArrayList<STransactionRes>();
        try
        {
            parserVector();
        }
        catch (Exception e)
        {
                e.printStackTrace();
        }
    }
    
    /**
     * Walks the same dealinfo layout as parserYucn. The rows differ only through m_ServiceType,
     * already "6" here, which makes addItemData stamp each row with a service type.
     */
    public void parserGfortune()
    {
    	InputStream is = new ByteArrayInputStream(m_strXMLData.getBytes( ));
   	 
    	DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
    	try {
    		// Turns off external general and parameter entities. If the parser rejects the first
    		// feature, the second is never set, and parsing continues with the defaults.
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
		// A parse failure leaves doc null and ends with no rows.
		if(doc == null)
			return;
	    // The document's first child is taken as the root whose children are the records.
	    Node packets = doc.getChildNodes().item(0);
	    
	    NodeList config_infos = packets.getChildNodes(); 
	    
	    for (int k = 0; k < config_infos.getLength(); k++)
	    {
	    	Node config_info = config_infos.item(k);  
	    	
	    		    	
	    	String nodeName = config_info.getNodeName();
	    	
	    	// Empty elements and whitespace text nodes have no first child, so they are skipped
	    	// here.
	    	if(config_info.getFirstChild() != null)
	    	{
	    		//錯誤代碼
		    	if(config_info.getNodeName().equals("errorcode"))
		    	{
		    		String strErrorCode = config_info.getFirstChild().getNodeValue().trim();
		    		
		    	}					    			    	
		    	else if(config_info.getNodeName().equals("dealinfo"))
		    	{	
		    		// One row per dealinfo. Because reset comes first, a child missing from this
		    		// record leaves its field null.
		    		resetData();
		    		NodeList items = config_info.getChildNodes();			    		
		    		parserStockInfo(items);
		    		addItemData();
			    }
	    	}
	    }
    }
    
    /**
     * Type "3" path: rows are appended in document order, and no service type is set on them.
     */
    public void parserYucn()
    {
    	InputStream is = new ByteArrayInputStream(m_strXMLData.getBytes( ));
   	 
    	DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
    	try {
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
		if(doc == null)
			return;
	    Node packets = doc.getChildNodes().item(0);
	    
	    NodeList config_infos = packets.getChildNodes(); 
	    
	    for (int k = 0; k < config_infos.getLength(); k++)
	    {
	    	Node config_info = config_infos.item(k);  
	    	
	    		    	
	    	String nodeName = config_info.getNodeName();
	    	
	    	if(config_info.getFirstChild() != null)
	    	{
	    		//錯誤代碼
		    	if(config_info.getNodeName().equals("errorcode"))
		    	{
		    		String strErrorCode = config_info.getFirstChild().getNodeValue().trim();
		    		
		    	}					    			    	
		    	else if(config_info.getNodeName().equals("dealinfo"))
		    	{	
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
    	// Matches children by element name and stores trimmed text; unknown names are ignored.
    	// Several tags map to differently named fields: bs to Bstype, price to Deal_price, netno
    	// to Dseq.
    	for (int j = 0; j < items.getLength(); j++)
		{
			Node item = items.item(j);
			if(item.getFirstChild() != null)
			{	
				if(item.getNodeName().equals("bs"))					
				{
					m_strBstype = item.getFirstChild().getNodeValue().trim();
				}
				else if(item.getNodeName().equals("price"))					
				{	
					m_strDeal_price = item.getFirstChild().getNodeValue().trim();
				}
				else if(item.getNodeName().equals("mqty"))				
				{	
					m_strQty = item.getFirstChild().getNodeValue().trim();
				}
				else if(item.getNodeName().equals("stock"))				
				{	
					m_strStock = item.getFirstChild().getNodeValue().trim();
				}
				else if(item.getNodeName().equals("stocknm"))				
				{	
					m_strStocknm = item.getFirstChild().getNodeValue().trim();
				}
				else if(item.getNodeName().equals("netno"))				
				{	
					m_strDseq = item.getFirstChild().getNodeValue().trim();
				}
				else if(item.getNodeName().equals("netseq"))				
				{	
					m_strTseno = item.getFirstChild().getNodeValue().trim();
				}
				else if(item.getNodeName().equals("mdate"))				
				{	
					m_strMdate = item.getFirstChild().getNodeValue().trim();
				}				
				else if(item.getNodeName().equals("mtime"))				
				{	
					m_strMtime = item.getFirstChild().getNodeValue().trim();
				}				
				else if(item.getNodeName().equals("tseno"))				
				{	
					m_strTseno = item.getFirstChild().getNodeValue().trim();
				}
				else if(item.getNodeName().equals("ttype"))				
				{	
					m_strTtype = item.getFirstChild().getNodeValue().trim();
				}
				else if(item.getNodeName().equals("etype"))				
				{	
					m_strEtype = item.getFirstChild().getNodeValue().trim();
				}
				else if(item.getNodeName().equals("status"))				
				{	
					m_strStatus = item.getFirstChild().getNodeValue().trim();
				}
				else if(item.getNodeName().equals("mtype"))				
				{	
					m_strMType = item.getFirstChild().getNodeValue().trim();
				}
				else if(item.getNodeName().equals("pcond"))				
				{	
					m_strPcond = item.getFirstChild().getNodeValue().trim();
				}				
			}						
		}
	}
    
    /**
     * Pull parser path for types other than "3" and "6". A dealinfo start tag resets the record
     * and its end tag adds the row. Text is stored in the field named by the most recent start
     * tag.
     */
    void parser()
    {
        XmlPullParser xmlPullParser = Xml.newPullParser();

        try {
        	// Holds the name of the latest start tag until its first text event. Clearing it after
        	// that event keeps whitespace after a closing tag from being stored under that name.
        	String strNodeName = null;
        	
			xmlPullParser.setInput(new StringReader(m_strXMLData));
			
			int eventType = xmlPullParser.getEventType();
	        while (eventType != XmlPullParser.END_DOCUMENT) {
	            switch (eventType) {
	            
	            case XmlPullParser.START_TAG: //開始結點
	            	strNodeName = xmlPullParser.getName().trim();
	            	
	            	// A dealinfo whose end tag is never reached, for example after a parse error,
	            	// never becomes a row.
	            	if(strNodeName.equals("dealinfo"))
	            	{	            		
	            		resetData();
	            	}				            	
	            	break;
	            
	            case XmlPullParser.END_TAG: //結束結點
	            	
	            	String strEndName = xmlPullParser.getName().trim();
	                            	
	            	if(strEndName.equals("dealinfo"))
	            	{	            	
	            		addItemData();
	            	}
	            	
	            	break;
	            case XmlPullParser.TEXT:	            	
	            	if(strNodeName != null)
			        {	
			            // Tested apart from the else-if chain below. resetData clears the account
			            // at every dealinfo start, so only an account inside the current record
			            // survives to addItemData.
			            if(strNodeName.equals("account"))
			            {					            	
			                m_strAccount = xmlPullParser.getText().trim();
			            }
			            
				        if(strNodeName.equals("ckno"))
				        {
				            m_strCkno = xmlPullParser.getText().trim();
				        }
				        else if(strNodeName.equals("stock"))
				        {
				            m_strStock = xmlPullParser.getText().trim();
				        }
				        else if(strNodeName.equals("stocknm"))
				        {
				            m_strStocknm = xmlPullParser.getText().trim();
				        }
				        else if(strNodeName.equals("tseno"))
				        {
				            m_strTseno = xmlPullParser.getText().trim();
				        }
				        else if(strNodeName.equals("dseq"))
				        {
				            m_strDseq = xmlPullParser.getText().trim();
				        }
				        else if(strNodeName.equals("status"))
				        {
				            m_strStatus = xmlPullParser.getText().trim();
				        }
				        else if(strNodeName.equals("ttype"))
				        {
				            m_strTtype = xmlPullParser.getText().trim();
				        }
				        else if(strNodeName.equals("etype"))
				        {
				            m_strEtype = xmlPullParser.getText().trim();
				        }
				        else if(strNodeName.equals("bstype"))
				        {
				            m_strBstype = xmlPullParser.getText().trim();
				        }
				        else if(strNodeName.equals("deal_price"))
				        {	
				        	m_strDeal_price = xmlPullParser.getText().trim();
				        }
				        else if(strNodeName.equals("qty"))
				        {
				            m_strQty = xmlPullParser.getText().trim();
				        }
				        else if(strNodeName.equals("mdate"))
				        {
				            m_strMdate = xmlPullParser.getText().trim();
				        }					        
				        else if(strNodeName.equals("mtime"))
				        {
				            m_strMtime = xmlPullParser.getText().trim();
				        }					        
				        // Only the first text event after a start tag is used; later text events
				        // are ignored until another start tag names a field.
				        strNodeName = null;
			        }
		            
		            break;
	            default:
	                //其它型別忽略
	                break;
	            }
	            
	            // 非完成文件則繼續解析
                eventType = xmlPullParser.next();
	        }
		} catch (XmlPullParserException e) {
			// A parse error stops the loop, and rows already added stay in the list.
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
    }
    
    /**
     * Uses null rather than "", so absent elements give null fields; this includes account and
     * ckno.
     */
    void resetData()
    {
        m_strAccount = null;
        m_strCkno = null;
        m_strStock = null;
        m_strStocknm = null;
        m_strDseq = null;	        
        m_strTseno = null;
        m_strStatus = null;
        m_strTtype = null;
        m_strEtype = null;
        m_strBstype = null;
        m_strDeal_price = null;
        m_strPcond = null;
        m_strQty = null;
        m_strMdate = null;
        m_strMtime = null;        
        m_strMType = null;		        
    }
    
    /**
     * With m_ServiceType "3" or "6", rows keep document order; otherwise each row goes to index 0.
     * For example, records A, B, C become the list C, B, A. Only type "6" sets m_strServiceType on
     * the row.
     */
    void addItemData()
    {
        STransactionRes STransactionData = new STransactionRes();
        
        STransactionData.m_strAccount = m_strAccount;
        STransactionData.m_strCkno = m_strCkno;
        STransactionData.m_strStock = m_strStock;
        STransactionData.m_strStocknm = m_strStocknm;
        STransactionData.m_strDseq = m_strDseq;        
        STransactionData.m_strTseno = m_strTseno;
        STransactionData.m_strStatus = m_strStatus;
        STransactionData.m_strTtype = m_strTtype;
        STransactionData.m_strEtype = m_strEtype;
        STransactionData.m_strBstype = m_strBstype;
        STransactionData.m_strDeal_price = m_strDeal_price;
        STransactionData.m_strPcond = m_strPcond;
        STransactionData.m_strQty = m_strQty;
        STransactionData.m_strMdate = m_strMdate;
        STransactionData.m_strMtime = m_strMtime;        
        STransactionData.m_strMType = m_strMType;
        
        if(m_ServiceType.equals("3"))
        	m_STransactionResItems.add(STransactionData);
        else if(m_ServiceType.equals("6"))
        {
        	STransactionData.m_strServiceType = m_ServiceType;
        	m_STransactionResItems.add(STransactionData);
        }
        else
        	m_STransactionResItems.add(0, STransactionData);
    }
    
    /**
     * Returns the list field itself, not a copy.
     */
    public ArrayList<STransactionRes> result()
    {
        return m_STransactionResItems;
    }
    
    /**
     * Elements 0 and 1 are skipped. Each element from index 2 on is one row given as a
     * Vector<String> whose fields are read by position up to index 9. Each row has its own try, so
     * a bad row is printed and skipped while the others are kept.
     */
    void parserVector()
    {
        if(m_data.size() >= 3)
		{
	        for(int i = 2; i < m_data.size(); i++)
	        {
	        	try
	        	{
	        	// An element that is not a Vector of Strings throws a ClassCastException, which
	        	// the catch below handles by skipping the row.
	        	Vector<String> infoVecDetail = (Vector<String>)m_data.elementAt(i);
	        	STransactionRes STransactionData = new STransactionRes();
	        	STransactionData.m_strServiceType = "1";
	        	// Copied from fields that nothing on this path assigns, so both stay null.
	        	STransactionData.m_strAccount = m_strAccount;
		        STransactionData.m_strCkno = m_strCkno;
		        
		        STransactionData.m_strStock = infoVecDetail.elementAt(0);
		        STransactionData.m_strStocknm = infoVecDetail.elementAt(1);
		        STransactionData.m_strDseq = infoVecDetail.elementAt(2);        
		        STransactionData.m_strTseno = "";
		        STransactionData.m_strStatus = "";
		        
		        
		        // Field 4 maps to ttype: 1 gives "3", 2 gives "4", and any other number gives "0".
		        // Text that is not an integer throws, and the row is skipped.
		        int itmp = Integer.parseInt(infoVecDetail.elementAt(4));

		        String str = "0";
		        if(1 == itmp)
		        {
		        	str = "3";
		        }
		        else if(2 == itmp)
		        {
		        	str = "4";
		        }
		        
		        STransactionData.m_strTtype = str;
		        
		        
		        // Field 3 maps to etype: "P" after trimming keeps "3", 2 gives "1", 0 gives "0",
		        // and any other number, such as 1, keeps "3".
		        str = "3";
		        if(infoVecDetail.elementAt(3).trim().equals("P") == false)
				{
		        	itmp = Integer.parseInt(infoVecDetail.elementAt(3));
		        	if(2 == itmp)
			        {
			        	str = "1";
			        }
			        else if(itmp == 0)
			        {
			        	str = "0";
			        }
				}
		        
		        STransactionData.m_strEtype = str;
		        
		        
		        // Field 5 becomes bstype and field 8 the deal price, both copied without trimming.
		        STransactionData.m_strBstype = infoVecDetail.elementAt(5);
		        STransactionData.m_strDeal_price = infoVecDetail.elementAt(8);
		        
		        String strQty = infoVecDetail.elementAt(9);
		        // Parsing and re-formatting drops leading zeros and a plus sign, for example
		        // "0010" becomes "10". A non-integer throws, and the row is skipped.
		        itmp = Integer.parseInt(strQty);
		        
		        STransactionData.m_strQty = "" + itmp;
		        
		        // The Vector rows carry no date or time, so both are set to "".
		        STransactionData.m_strMdate = "";
		        STransactionData.m_strMtime = "";        
		
		        m_STransactionResItems.add(STransactionData);
	        	}
	        	catch(Exception e)
	        	{
	        		e.printStackTrace();
	        	}
	        }
		}
    }
}
