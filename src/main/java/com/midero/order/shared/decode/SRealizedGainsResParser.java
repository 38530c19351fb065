/*
 * Parses a realized-gains XML response into one SRealizedGainsRes holding summary values and
 * per-trade details. Only service type "6" is parsed, so for any other type result returns the
 * SRealizedGainsRes as constructed. The root element's direct children are stored through vSetData
 * with SRealizedGainsRes_EnumType keys. Each profit_sum child goes to parserStockInfo, which
 * builds one detail and passes it in with the AddData key. All work happens in the constructor.
 */
package com.midero.order.shared.decode;

import com.midero.order.shared.item.SRealizedGainsRes;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class SRealizedGainsResParser {
	private String m_strXMLData = null;
	private SRealizedGainsRes m_Item = null;
	private SRealizedGainsRes.SRealizedGainsResData m_DetailItem = null;
	/**
	 * Set to "6" on the parsed path and left null otherwise.
	 */
	public String m_ServiceType = null;
	
	public SRealizedGainsResParser(String strXMLData,String strType) {
		m_Item = new SRealizedGainsRes();
		m_strXMLData= strXMLData;
		if(strType.equals("6")){
			m_ServiceType="6";
			parserGfortune();
		}
	}
	/**
	 * Any setup or parse failure returns at once and leaves m_Item as constructed.
	 */
	public void parserGfortune() {
		InputStream is=new ByteArrayInputStream(m_strXMLData.getBytes(StandardCharsets.UTF_8));
		DocumentBuilderFactory dbf =DocumentBuilderFactory.newInstance();
		try {
			// Where supported, a document with a DOCTYPE makes parse throw, and the method
			// returns. Parsers that do not know the feature throw here, and the setting is
			// skipped.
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
			return;
		}
		Document doc=null;
		try {
			doc = db.parse(is);
		} catch (SAXException e1) {
			e1.printStackTrace();
			return;
		} catch (IOException e1) {
			e1.printStackTrace();
			return;
		}
		// Only the root's direct children are read, and empty elements or whitespace text nodes,
		// which have no first child, are skipped. The cseq tag maps to the Account key and cqty to
		// TradeVol.
		NodeList nodelist=doc.getChildNodes().item(0).getChildNodes();
		for(int i=0;i<nodelist.getLength();i++){
			Node item=nodelist.item(i);
			String temp=item.getNodeName();
			if(item.getFirstChild()!=null){
				if(temp.equals("errorcode")){
					String strerrorCode=item.getFirstChild().getNodeValue().trim();
					m_Item.vSetData(SRealizedGainsRes.SRealizedGainsRes_EnumType.ErrorCode, strerrorCode);
				} else if(temp.equals("cseq")){
					String strtemp = item.getFirstChild().getNodeValue().trim();
					m_Item.vSetData(SRealizedGainsRes.SRealizedGainsRes_EnumType.Account, strtemp);
				} else if(temp.equals("bhno")){
					String strtemp = item.getFirstChild().getNodeValue().trim();
					m_Item.vSetData(SRealizedGainsRes.SRealizedGainsRes_EnumType.Bhno, strtemp);
				} else if(temp.equals("pl_ratio")){
					String strtemp = item.getFirstChild().getNodeValue().trim();
					m_Item.vSetData(SRealizedGainsRes.SRealizedGainsRes_EnumType.pl_ratio, strtemp);
				} else if(temp.equals("profit")){
					String strtemp = item.getFirstChild().getNodeValue().trim();
					m_Item.vSetData(SRealizedGainsRes.SRealizedGainsRes_EnumType.Profit, strtemp);
				} else if(temp.equals("income")){
					String strtemp = item.getFirstChild().getNodeValue().trim();
					m_Item.vSetData(SRealizedGainsRes.SRealizedGainsRes_EnumType.Income, strtemp);
				} else if(temp.equals("cost")){
					String strtemp = item.getFirstChild().getNodeValue().trim();
					m_Item.vSetData(SRealizedGainsRes.SRealizedGainsRes_EnumType.Cost, strtemp);
				} else if(temp.equals("cqty")){//成交量
					String strtemp = item.getFirstChild().getNodeValue().trim();
					m_Item.vSetData(SRealizedGainsRes.SRealizedGainsRes_EnumType.TradeVol, strtemp);
				} else if(temp.equals("profit_sum")){
					// Each profit_sum element is parsed into its own new detail object.
					NodeList sublist=item.getChildNodes();
					parserStockInfo(sublist);
				}
			}
		}
	}
	
	/**
	 * Creates a fresh detail on each call, so fields from one profit_sum never carry into the
	 * next. The detail is built through a new SRealizedGainsRes because the inner class needs an
	 * enclosing instance, so it is not bound to m_Item. Unlisted tags are ignored, and a repeated
	 * tag is passed to vSetData again.
	 */
	private void parserStockInfo(NodeList nl) {
		m_DetailItem = (new SRealizedGainsRes()).new SRealizedGainsResData();
		for (int indexB=0; indexB<nl.getLength(); indexB++) {
			Node itemB = nl.item(indexB);//Detail
			if(itemB.getFirstChild()!=null){
				if(itemB.getNodeName().equals("tdate")){
					String strtemp=itemB.getFirstChild().getNodeValue().trim();
					m_DetailItem.vSetData(SRealizedGainsRes.SRealizedGainsResData_EnumType.TradeDate, strtemp);
				}
				else if(itemB.getNodeName().equals("ttype")){
					String strtemp=itemB.getFirstChild().getNodeValue().trim();
					m_DetailItem.vSetData(SRealizedGainsRes.SRealizedGainsResData_EnumType.TradeType, strtemp);
				}
				else if(itemB.getNodeName().equals("stock")){
					String strtemp=itemB.getFirstChild().getNodeValue().trim();
					m_DetailItem.vSetData(SRealizedGainsRes.SRealizedGainsResData_EnumType.Stock, strtemp);
					
				}else if(itemB.getNodeName().equals("stocknm")){
					String strtemp=itemB.getFirstChild().getNodeValue().trim();
					m_DetailItem.vSetData(SRealizedGainsRes.SRealizedGainsResData_EnumType.Stocknm, strtemp);
					
				}else if(itemB.getNodeName().equals("bstype")){
					String strtemp=itemB.getFirstChild().getNodeValue().trim();
					m_DetailItem.vSetData(SRealizedGainsRes.SRealizedGainsResData_EnumType.BSType, strtemp);
					
				}else if(itemB.getNodeName().equals("profit")){
					String strtemp=itemB.getFirstChild().getNodeValue().trim();
					m_DetailItem.vSetData(SRealizedGainsRes.SRealizedGainsResData_EnumType.Profit, strtemp);
					
				}else if(itemB.getNodeName().equals("cqty")){//成交量
					String strtemp=itemB.getFirstChild().getNodeValue().trim();
					m_DetailItem.vSetData(SRealizedGainsRes.SRealizedGainsResData_EnumType.TradeVol, strtemp);
				}else if(itemB.getNodeName().equals("income")){
					String strtemp=itemB.getFirstChild().getNodeValue().trim();
					m_DetailItem.vSetData(SRealizedGainsRes.SRealizedGainsResData_EnumType.Income, strtemp);
				}
			}
		}
		
		// The detail is handed over even when none of its tags matched.
		m_Item.vSetData(SRealizedGainsRes.SRealizedGainsRes_EnumType.AddData, m_DetailItem);
	}
	
	/**
	 * Returns the held object itself, not a copy.
	 */
	public SRealizedGainsRes result(){
		return m_Item;
	}
}
