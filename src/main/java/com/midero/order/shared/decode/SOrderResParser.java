/*
 * Turns order-status responses into a list of SOrderRes records, from one of three XML layouts or
 * from a table of row Vectors. The String constructor picks the path by service type: "3" and "6"
 * read the XML as a DOM, and any other type streams it with a pull parser. Both XML paths share
 * one set of scratch fields. resetData clears them at the start of each dealinfo record, the tag
 * readers fill them, and addItemData copies them into a new SOrderRes. The Vector constructor
 * builds records straight from row columns without those fields, and result hands back the list
 * built during construction.
 */
package com.midero.order.shared.decode;

import android.util.Xml;

import com.midero.order.shared.item.SOrderRes;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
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

public class SOrderResParser {
	
	/**
	 * Holds the copied outer Vector of rows. Only the Vector constructor sets it, so it stays null
	 * after the String constructor.
	 */
	Vector m_data;
	
	/**
	 * Scratch values for the record being parsed. They start as null, become empty strings at each
	 * resetData and are copied out by addItemData. m_strAccount is filled only on the pull-parser
	 * path, so DOM records carry an empty account.
	 */
	String m_strAccount=null;
	String m_strCkno=null;
	String m_strStock=null;
	String m_strStocknm=null;
	String m_strNetseq=null;
	String m_strDseq=null;
	String m_strStatus=null;
	String m_strMtype=null;
	String m_strTtype=null;
	String m_strEtype=null;
	String m_strBstype=null;
	String m_strOqty=null;
	String m_strPrice=null;
	String m_strCqty=null;
	String m_strQty=null;
	String m_strIdate=null;
	String m_strItime=null;
	String m_strTdate=null;
	String m_strTtime=null;
	String m_strBhno=null;
	String m_strPcond=null;
	String m_strStatustext=null;
	String m_strqerrmsg;

	String m_strXMLData=null;
	/**
	 * Stays empty unless strType is "3" or "6". addItemData copies it into each record and uses it
	 * to choose between appending and inserting at the front.
	 */
	String m_ServiceType="";
	ArrayList<SOrderRes> m_SOrderResItems;
	
	/**
	 * All parsing happens here, so result is complete once construction returns. strType must be
	 * non-null because equals is called on it. A DOM parse error leaves the list empty, while on
	 * the pull path any records finished before an error remain.
	 */
	public SOrderResParser(String strXMLData,String strType){
		m_strXMLData=strXMLData;
		m_SOrderResItems=new ArrayList<SOrderRes>();
		if(strType.equals("3")){
			m_ServiceType="3";
			parserYucn();
		}else if(strType.equals("6")){
			m_ServiceType="6";
			parserGfortune();
		}else{
			parser();
		}
	}
	/**
	 * Only the outer Vector is copied; the row Vectors inside are shared with the caller. A row
	 * that throws in parserVector is skipped; the other rows stay in the result.
	 */
	public SOrderResParser(Vector data,String strType){
		m_data=new Vector();
		for (int i=0; i<data.size();i++){
			m_data.add(data.elementAt(i));
		}
		m_SOrderResItems=new ArrayList<SOrderRes>();
		try {
			parserVector(strType);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Reads the whole document into a DOM, then walks only the root element's direct children.
	 * Each dealinfo child becomes one record through resetData, parserStockInfo and addItemData,
	 * in that order, so values from one record never leak into the next. Children without a first
	 * child, such as empty elements or whitespace text nodes, are skipped.
	 */
	public void parserYucn(){
		InputStream is=new ByteArrayInputStream(m_strXMLData.getBytes(StandardCharsets.UTF_8));
		DocumentBuilderFactory dbf =DocumentBuilderFactory.newInstance();
		try {
			// Where the feature is supported, a document containing a DOCTYPE is rejected: parse
			// throws, doc stays null and the method returns with no records. A parser that does
			// not know the feature throws here, and the setting is left off.
			dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		} catch (ParserConfigurationException e1) {
			// not supported by every parser implementation
		}
		dbf.setExpandEntityReferences(false);
		DocumentBuilder db=null;
		try {
			db= dbf.newDocumentBuilder();
		} catch (ParserConfigurationException e1) {
			e1.printStackTrace();
		}
		Document doc=null;
		try {
			doc = db.parse(is);
		} catch (SAXException e1) {
			e1.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		// A failed parse ends here with the list unchanged.
		if(doc==null){
			return;
		}
		NodeList nodelist=doc.getChildNodes().item(0).getChildNodes();
		for(int i=0;i<nodelist.getLength();i++){
			Node item=nodelist.item(i);
			String temp=item.getNodeName();
			if(item.getFirstChild()!=null){
				if(temp.equals("errorcode")){
					item.getFirstChild().getNodeValue().trim();
				}else if(temp.equals("dealinfo")){
					resetData();
					NodeList sublist=item.getChildNodes();
					parserStockInfo(sublist);
					addItemData();
				}
			}
		}
	}
	/**
	 * Walks the document the same way as parserYucn. The only difference in output is
	 * m_ServiceType, which the constructor sets to "6" before the call.
	 */
	public void parserGfortune(){
		InputStream is=new ByteArrayInputStream(m_strXMLData.getBytes(StandardCharsets.UTF_8));
		DocumentBuilderFactory dbf =DocumentBuilderFactory.newInstance();
		try {
			dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		} catch (ParserConfigurationException e1) {
			// not supported by every parser implementation
		}
		dbf.setExpandEntityReferences(false);
		DocumentBuilder db=null;
		try {
			db= dbf.newDocumentBuilder();
		} catch (ParserConfigurationException e1) {
			e1.printStackTrace();
		}
		Document doc=null;
		try {
			doc = db.parse(is);
		} catch (SAXException e1) {
			e1.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		if(doc==null){
			return;
		}
		NodeList nodelist=doc.getChildNodes().item(0).getChildNodes();
		for(int i=0;i<nodelist.getLength();i++){
			Node item=nodelist.item(i);
			String temp=item.getNodeName();
			if(item.getFirstChild()!=null){
				if(temp.equals("errorcode")){
					item.getFirstChild().getNodeValue().trim();
				}else if(temp.equals("dealinfo")){
					resetData();
					NodeList sublist=item.getChildNodes();
					parserStockInfo(sublist);
					addItemData();
				}
			}
		}
	}
	/**
	 * Fills the scratch fields from a dealinfo's child elements by tag name. Unlisted tags are
	 * ignored, and a repeated tag overwrites the earlier value. Some tag names differ from the
	 * pull-parser layout: bs feeds m_strBstype, tqty feeds m_strOqty, netno feeds m_strDseq and
	 * mqty feeds m_strQty.
	 */
	public void parserStockInfo(NodeList nl){
		for (int index=0; index<nl.getLength();index++){
			Node itemB=nl.item(index);
			if(itemB.getFirstChild()!=null){
				if(itemB.getNodeName().equals("bs")){
					m_strBstype=itemB.getFirstChild().getNodeValue().trim();
				}
				else if(itemB.getNodeName().equals("price")){
					m_strPrice=itemB.getFirstChild().getNodeValue().trim();
				}
				else if(itemB.getNodeName().equals("tqty")){
					m_strOqty=itemB.getFirstChild().getNodeValue().trim();
				}
				else if(itemB.getNodeName().equals("stock")){
					m_strStock=itemB.getFirstChild().getNodeValue().trim();
				}
				else if(itemB.getNodeName().equals("stocknm")){
					m_strStocknm=itemB.getFirstChild().getNodeValue().trim();
				}
				else if(itemB.getNodeName().equals("netseq")){
					m_strNetseq=itemB.getFirstChild().getNodeValue().trim();
				}
				else if(itemB.getNodeName().equals("netno")){
					m_strDseq=itemB.getFirstChild().getNodeValue().trim();
				}
				else if(itemB.getNodeName().equals("idate")){
					m_strIdate=itemB.getFirstChild().getNodeValue().trim();
				}
				else if(itemB.getNodeName().equals("itime")){
					m_strItime=itemB.getFirstChild().getNodeValue().trim();
				}
				else if(itemB.getNodeName().equals("tdate")){
					m_strTdate=itemB.getFirstChild().getNodeValue().trim();
				}
				else if(itemB.getNodeName().equals("ttime")){
					m_strTtime=itemB.getFirstChild().getNodeValue().trim();
				}
				else if(itemB.getNodeName().equals("mqty")){
					m_strQty=itemB.getFirstChild().getNodeValue().trim();
				}
				else if(itemB.getNodeName().equals("cqty")){
					m_strCqty=itemB.getFirstChild().getNodeValue().trim();
				}
				else if(itemB.getNodeName().equals("ttype")){
					// Remaps the code so it matches what parserVector produces for the same
					// values: "1" becomes "3", "2" becomes "4", and any other value is kept as
					// received.
					m_strTtype=itemB.getFirstChild().getNodeValue().trim();
					if(m_strTtype.equals("1"))
						m_strTtype="3";
					if(m_strTtype.equals("2"))
						m_strTtype="4";
				}
				else if(itemB.getNodeName().equals("etype")){
					m_strEtype=itemB.getFirstChild().getNodeValue().trim();
				}
				else if(itemB.getNodeName().equals("status")){
					m_strStatus=itemB.getFirstChild().getNodeValue().trim();
				}
				else if(itemB.getNodeName().equals("statustext")){
					m_strStatustext=itemB.getFirstChild().getNodeValue().trim();
				}
				else if(itemB.getNodeName().equals("pcond")){
					m_strPcond=itemB.getFirstChild().getNodeValue().trim();

				}
				else if(itemB.getNodeName().equals("bhno")){
					m_strBhno=itemB.getFirstChild().getNodeValue().trim();

				}
				else if(itemB.getNodeName().equals("ckno")){
					m_strCkno=itemB.getFirstChild().getNodeValue().trim();

				}
				else if(itemB.getNodeName().equals("qerrmsg")){
					m_strqerrmsg=itemB.getFirstChild().getNodeValue().trim();

				}
				else if(itemB.getNodeName().equals("mtype")){
					m_strMtype=itemB.getFirstChild().getNodeValue().trim();
				}
			}
		}
	}
	/**
	 * Remembers the latest start-tag name in node. Only the first text event after it is stored,
	 * and then node is cleared, so whitespace between a closing tag and the next opening tag is
	 * dropped. An empty element such as <price/> leaves node set, so the following whitespace is
	 * stored under it as "" after trimming. Values outside any dealinfo are wiped by the next
	 * resetData and never emitted.
	 */
	void parser(){
		XmlPullParser pullparser=Xml.newPullParser();
		try {
			pullparser.setInput(new StringReader(m_strXMLData));
			String node=null;
			int event=pullparser.getEventType();
			while(event!=XmlPullParser.END_DOCUMENT){
				switch(event){
				case XmlPullParser.START_TAG:
					node = pullparser.getName().trim();
					if(node.equals("dealinfo")){
						resetData();
					}
					break;
				case XmlPullParser.TEXT:
					if (node != null){
						if (node.equals("account")) {
							m_strAccount = pullparser.getText().trim();
						}
						if (node.equals("ckno")) {
							m_strCkno = pullparser.getText().trim();
						} else if (node.equals("stock")) {
							m_strStock = pullparser.getText().trim();
						} else if (node.equals("stocknm")) {
							m_strStocknm = pullparser.getText().trim();
						} else if (node.equals("netseq")) {
							m_strNetseq = pullparser.getText().trim();
						} else if (node.equals("dseq")) {
							m_strDseq = pullparser.getText().trim();
						} else if (node.equals("status")) {
							m_strStatus = pullparser.getText().trim();
						} else if (node.equals("mtype")) {
							m_strMtype = pullparser.getText().trim();
						} else if (node.equals("ttype")) {
							m_strTtype = pullparser.getText().trim();
						} else if (node.equals("etype")) {
							m_strEtype = pullparser.getText().trim();
						} else if (node.equals("bstype")) {
							m_strBstype = pullparser.getText().trim();
						} else if (node.equals("oqty")) {
							m_strOqty = pullparser.getText().trim();
						} else if (node.equals("cqty")) {
							m_strCqty = pullparser.getText().trim();
						} else if (node.equals("price")) {
							m_strPrice = pullparser.getText().trim();
						} else if (node.equals("qty")) {
							m_strQty = pullparser.getText().trim();
						} else if (node.equals("idate")) {
							m_strIdate = pullparser.getText().trim();
						} else if (node.equals("itime")) {
							m_strItime = pullparser.getText().trim();
						} else if (node.equals("tdate")) {
							m_strTdate = pullparser.getText().trim();
						} else if (node.equals("ttime")) {
							m_strTtime = pullparser.getText().trim();
						} else if (node.equals("bhno")) {
							m_strBhno = pullparser.getText().trim();
						} else if (node.equals("pcond")) {
							m_strPcond = pullparser.getText().trim();
						} else if (node.equals("statustext")) {
							m_strStatustext = pullparser.getText().trim();
						}
						node = null;
					}
					break;
				case XmlPullParser.END_TAG:
					// The end of a dealinfo emits the record built since its start tag.
					if(pullparser.getName().equals("dealinfo")) {
						addItemData();
					}
					break;
				}
				event=pullparser.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Uses empty strings rather than null, so a tag missing from a record yields "" in its
	 * SOrderRes.
	 */
	void resetData(){
		m_strAccount="";
		m_strCkno="";
		m_strStock="";
		m_strStocknm="";
		m_strNetseq="";
		m_strDseq="";
		m_strStatus="";
		m_strMtype="";
		m_strTtype="";
		m_strEtype="";
		m_strBstype="";
		m_strOqty="";
		m_strPrice="";
		m_strCqty="";
		m_strQty="";
		m_strIdate="";
		m_strItime="";
		m_strTdate="";
		m_strTtime="";
		m_strBhno="";
		m_strPcond="";
		m_strStatustext="";
		m_strqerrmsg="";
	}
	/**
	 * Copies the scratch fields into a fresh SOrderRes, so later resets do not alter records
	 * already emitted. Types "3" and "6" append and keep document order. Every other type inserts
	 * at index 0, so records A, B, C in the XML end up as C, B, A.
	 */
	void addItemData(){
		SOrderRes SOrderResData = new SOrderRes();
		SOrderResData.m_strIsMasterLink=m_ServiceType;
		SOrderResData.m_strAccount=m_strAccount;
		SOrderResData.m_strCkno=m_strCkno;
		SOrderResData.m_strStock=m_strStock;
		SOrderResData.m_strStocknm=m_strStocknm;
		SOrderResData.m_strNetseq=m_strNetseq;
		SOrderResData.m_strDseq=m_strDseq;
		SOrderResData.m_strStatus=m_strStatus;
		SOrderResData.m_strMtype=m_strMtype;
		SOrderResData.m_strTtype=m_strTtype;
		SOrderResData.m_strEtype=m_strEtype;
		SOrderResData.m_strBstype=m_strBstype;
		SOrderResData.m_strOqty=m_strOqty;
		SOrderResData.m_strPrice=m_strPrice;
		SOrderResData.m_strCqty=m_strCqty;
		SOrderResData.m_strQty=m_strQty;
		SOrderResData.m_strIdate=m_strIdate;
		SOrderResData.m_strItime=m_strItime;
		SOrderResData.m_strTdate=m_strTdate;
		SOrderResData.m_strTtime=m_strTtime;
		SOrderResData.m_strBhno=m_strBhno;
		SOrderResData.m_strPcond=m_strPcond;
		SOrderResData.m_strStatustext=m_strStatustext;
		SOrderResData.m_strqerrmsg=m_strqerrmsg;
		
		if(m_ServiceType.equals("3")) {
			m_SOrderResItems.add(SOrderResData);
		}
		else if(m_ServiceType.equals("6")) {
			m_SOrderResItems.add(SOrderResData);
		}
		else 
			m_SOrderResItems.add(0,SOrderResData);
	}
	/**
	 * Returns the list itself, not a copy, so changes made by the caller show up here too.
	 */
	public ArrayList<SOrderRes> result(){
		return m_SOrderResItems;
	}
	/**
	 * Rows 0 and 1 are skipped, and detail rows start at index 2. Each row needs at least 18
	 * string elements, or 19 when strType is "2". A shorter row throws and is skipped.
	 */
	void parserVector(String strType){
		// With fewer than three rows there are no detail rows, and the list stays empty.
		if(m_data.size()>=3){ 
			for(int indexA=2; indexA < m_data.size(); indexA++){
				try
				{
				// A row that is not a Vector, or that holds a non-String where a cast expects one,
				// throws. The catch below then drops only this row.
				Vector infoVecDetail = (Vector) m_data.elementAt(indexA);
				String strStock = ((String) infoVecDetail.elementAt(0)).trim();
				// An empty stock code skips the row without an exception.
				if(!strStock.equals("")){   /* Stock code */
					SOrderRes SOrderResData = new SOrderRes();
					
					SOrderResData.m_strIsMasterLink=strType;
					SOrderResData.m_strAccount = "";
					SOrderResData.m_strCkno = "";   // CKNO
					SOrderResData.m_strStock=((String)infoVecDetail.elementAt(0)).trim();
		 			SOrderResData.m_strStocknm=((String)infoVecDetail.elementAt(1)).trim();
		 			// Column 3 feeds Netseq untrimmed, and column 2 feeds Dseq.
		 			SOrderResData.m_strNetseq=(String)infoVecDetail.elementAt(3);
		 			SOrderResData.m_strDseq=(String)infoVecDetail.elementAt(2); //DSEQ
		 			
		 			SOrderResData.m_strStatus=((String)infoVecDetail.elementAt(12)).trim(); //狀態
		 			SOrderResData.m_strMtype="";
		 			// Column 5 is the trade type: 1 maps to "3", 2 to "4" and any other integer to
		 			// "0". An empty value leaves bFlag false, so the row is dropped at the end. A
		 			// non-numeric value throws and drops the row.
		 			String strtmp = ((String) infoVecDetail.elementAt(5)).trim();
		 			String ttypeValue="0";
		 			int itmp=0;
		 			boolean bFlag = false;
		 			if(!strtmp.equals("")){
		 				itmp=Integer.parseInt(strtmp);
		 				if (1 == itmp){
		 					ttypeValue="3";
		 				}
		 				else if(2 == itmp){
		 					ttypeValue="4";
						}
		 				
		 				bFlag = true;
		 			}
		 			SOrderResData.m_strTtype = ttypeValue;
		 			strtmp = ((String) infoVecDetail.elementAt(4)).trim();
		 			
		 			// Column 4: empty or "P" gives "3", 2 gives "1", 0 gives "0", and any other
		 			// integer keeps "3". Any other non-numeric text throws and drops the row.
		 			String etypeValue = "3";
		 			if(!strtmp.equals("") && !strtmp.equals("P")) {
		 				itmp = Integer.parseInt(strtmp);
		 				if(2==itmp){
		 					etypeValue="1";
		 				}
		 				else if(0==itmp){
		 					etypeValue="0";
		 				}
		 			}
		 			SOrderResData.m_strEtype=etypeValue;
		 			SOrderResData.m_strBstype=((String)infoVecDetail.elementAt(6)).trim();
		 			// Quantities are parsed and turned back into text, which normalises them. For
		 			// example, " 0010" is trimmed to "0010", parsed to 10 and stored as "10".
		 			// Column 8 feeds Oqty, 10 feeds Cqty and 9 feeds Qty, and a blank or
		 			// non-numeric value throws and drops the row.
		 			itmp=Integer.parseInt(((String)infoVecDetail.elementAt(8)).trim());//委託量
		 			SOrderResData.m_strOqty=""+itmp;
		 			SOrderResData.m_strPrice=((String)infoVecDetail.elementAt(7)).trim();
		 			itmp=Integer.parseInt(((String)infoVecDetail.elementAt(10)).trim());//成交量
		 			SOrderResData.m_strCqty=""+itmp;
		 			itmp=Integer.parseInt(((String)infoVecDetail.elementAt(9)).trim());//剩餘量
		 			SOrderResData.m_strQty=""+itmp;
		 			// Column 15 supplies both Idate and Tdate, and column 16 supplies Itime.
		 			SOrderResData.m_strIdate=((String)infoVecDetail.elementAt(15)).trim();
		 			SOrderResData.m_strItime=((String)infoVecDetail.elementAt(16)).trim();
		 			SOrderResData.m_strTdate=((String)infoVecDetail.elementAt(15)).trim();
		 			SOrderResData.m_strTtime="";
		 			SOrderResData.m_strBhno="";
		 			SOrderResData.m_strPcond="";
		 			// For type "2", column 17 is a code and column 18 its message. They are joined
		 			// only when the code is neither empty nor "0000": code E12 with message
		 			// Rejected gives "(E12) : Rejected". Other types read column 17 as the message
		 			// alone, giving " : Rejected". With no error, m_strStatustext is not assigned
		 			// here.
		 			if (strType.equals("2")) {
		 				String strerrCode=((String)infoVecDetail.elementAt(17)).trim();
						if(!strerrCode.equals("") && !strerrCode.equals("0000")) {
							SOrderResData.m_strStatustext = "("+strerrCode+") : "+((String)infoVecDetail.elementAt(18)).trim();
						}
					}else {
						String strerrMsg=((String)infoVecDetail.elementAt(17)).trim();
						if(!strerrMsg.equals("")) {
		 				SOrderResData.m_strStatustext =" : "+ strerrMsg;
		 			}
					}
		 			// Column 13 feeds m_strWebId and column 11 feeds m_strOPrice, which the XML
		 			// paths never set.
		 			SOrderResData.m_strWebId=((String)infoVecDetail.elementAt(13)).trim();
		 			SOrderResData.m_strOPrice=((String)infoVecDetail.elementAt(11)).trim(); //原價
		 			// rows without a trade type are skipped
		 			if(bFlag)
		 				m_SOrderResItems.add(SOrderResData);
				}
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
			}
		}
	}
}
