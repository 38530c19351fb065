/*
 * Builds a list of FPositionRes records from one of two inputs: an XML string read with an Android
 * pull parser, or a Vector of rows. On the XML path, each position start tag clears a set of
 * scratch fields, leg start tags are counted so text goes to the Leg1 or Leg2 fields, and each
 * position end tag copies the scratch fields into a new record. On the Vector path, the first two
 * rows are skipped and fixed column indexes of each later row are mapped into one single-leg
 * record, with a symbol derived through getTransferSymbolToF1 and a lookup table built from two
 * parallel arrays. Both constructors do all the parsing, so callers only read the finished list
 * through result().
 */
package com.midero.order.shared.decode;

import android.util.Xml;

import com.midero.order.shared.item.FPositionRes;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class FPositionResParser
{
	/**
	 * XML text passed to the string constructor; only parser() reads it.
	 */
	String m_strXMLData;
	/**
	 * Number of leg start tags seen in the current position. A count of 1 sends leg text to the
	 * Leg1 fields, 2 sends it to the Leg2 fields, and any higher count drops it. resetData sets it
	 * back to zero.
	 */
	int m_iLegCount;

	// Position和Leg1的資料
	String m_strCode;
	/**
	 * Scratch values for the position being parsed. Each text event overwrites one of them, and
	 * addItemData copies them into a record.
	 */
	String m_strActno;
	String m_strCompany;
	String m_strComno;
	String m_strComname;
	String m_strDqcomno;
	String m_strSeqno;
	String m_strTrddt;
	String m_strQty;		
	String m_strComtype;
	String m_strDtrade;
	String m_strIamt;
	String m_strMamt;
	String m_strSpread;
	String m_strLeg1mtype;		
	String m_strLeg1exhno;
	String m_strLeg1currency;
	String m_strLeg1ordno;
	String m_strLeg1trdno;
	String m_strLeg1splitno;
	String m_strLeg1trddt;
	String m_strLeg1comno;
	String m_strLeg1comym;
	String m_strLeg1stkprc;
	String m_strLeg1callput;
	String m_strLeg1ps;
	String m_strLeg1prtlos;
	String m_strLeg1trdpre1;
	String m_strLeg1mktpre1;		
	String m_strLeg1trdprc1;
	String m_strLeg1TickPrice;
	
	// Leg2的資料
	String m_strLeg2mtype;		
	String m_strLeg2exhno;
	String m_strLeg2currency;
	String m_strLeg2ordno;
	String m_strLeg2trdno;
	String m_strLeg2splitno;
	String m_strLeg2trddt;
	String m_strLeg2comno;
	String m_strLeg2comym;
	String m_strLeg2stkprc;
	String m_strLeg2callput;
	String m_strLeg2ps;
	String m_strLeg2prtlos;
	String m_strLeg2trdpre1;
	String m_strLeg2mktpre1;		
	String m_strLeg2trdprc1;
	String m_strLeg2TickPrice;		
	
	/**
	 * Output list that both parsing paths append to. Nothing clears it, and result() hands it out
	 * as is.
	 */
	ArrayList<FPositionRes> m_FPositionResItems;
	
	/**
	 * Copy of the rows given to the Vector constructor. Each element from index 2 on must itself
	 * be a Vector whose cells are Strings.
	 */
	Vector	m_data;
	/**
	 * Maps each MtycoonSymList2 entry to the F1SymList entry at the same index. Only the Vector
	 * constructor fills it, so on an instance built from XML every lookup misses and takes the
	 * fallback in getTransferSymbolToF1.
	 */
	private Hashtable			m_Mtycoon2ToMtycoon1	= new Hashtable();
  /**
   * Paired by index with MtycoonSymList2, so both arrays must keep the same length and order; for
   * example "MX" at index 1 maps to "WMT". The filling loop runs to F1SymList.length and indexes
   * the other array, so a shorter MtycoonSymList2 would throw.
   */
  public		String[]		F1SymList = 					{"WTX", "WMT", "WTE", "WTF", "WTI", "WT5", "WGT", 
																									"WGD", "WTG", "WT2", "WTXS", "WGA", "WGB", "WCP"};
	
	/**
	 * Keys of the lookup table. If a key appeared twice, the later index would overwrite the
	 * earlier mapping.
	 */
	public 		String[]		MtycoonSymList2	=		{"TX", "MX", "EX", "FX", "XI", "T5", "GT", 
														   													"GD", "TG", "WT200", "TXS", "WGA", "GB", "CP"};
	
	public FPositionResParser(String strXMLData)
	{
		// Sets every scratch field to an empty string before parsing, and parsing runs inside this
		// constructor, so result() is complete once construction returns.
		resetData();
		m_strXMLData = strXMLData;
		m_iLegCount = 0;
		m_FPositionResItems = new ArrayList<FPositionRes>();
		// An XML or I/O error is printed and ends the loop. The list keeps whatever positions had
		// already reached their end tag.
		parser();
	}
 public FPositionResParser(Vector data) 
 {
	 // Copies the row references into a new Vector, so adding or removing elements in the caller's
	 // Vector later does not change what is parsed. The row objects themselves are shared.
	 m_data = new Vector();
	 for (int i=0; i<data.size(); i++)
		 m_data.add(data.elementAt(i));
	 
	 // Builds the symbol table before parserVector runs, because each record's F1 symbol lookup
	 // depends on it.
	 for (int i=0; i<F1SymList.length; i++)
		 m_Mtycoon2ToMtycoon1.put(MtycoonSymList2[i], F1SymList[i]);
	 
	 m_iLegCount = 0;
	 m_FPositionResItems = new ArrayList<FPositionRes>();
	 // Any exception from parserVector, such as a row with fewer than 16 cells or a cell that is
	 // not a String, is printed and swallowed. Rows already converted stay in the list.
	 try {
			parserVector();
	 } catch(Exception e) {
	 	e.printStackTrace();		
   }
 }	 

	/**
	 * Walks the pull-parser events once and turns each position element into one record through
	 * resetData at its start tag and addItemData at its end tag.
	 */
	void parser()
	{
		XmlPullParser parser = Xml.newPullParser();
		try
		{
			parser.setInput(new StringReader ( m_strXMLData ));
			
			int eventType = parser.getEventType();
			// Holds the latest start tag name only until its first text event. Nulling it
			// afterwards keeps whitespace between tags from overwriting a field.
			String currentTag = null;
			while (eventType != XmlPullParser.END_DOCUMENT){
				switch(eventType){
					case XmlPullParser.START_DOCUMENT:
						break;
					case XmlPullParser.START_TAG:
						currentTag = parser.getName().trim();
						if (currentTag.equals("position"))		// Position資料開始，把數值歸零
							resetData();
						else	if (currentTag.equals("leg"))		// Leg資料開始，累加Leg數
							m_iLegCount = m_iLegCount + 1;
						break;
					case XmlPullParser.END_TAG:
						// The record is written only at a position end tag, so a document cut off
						// inside a position yields nothing for that position.
						if (parser.getName().trim().equals("position"))
							// 處理完一筆Position的資料就寫入到m_FPositionResItems裡面
							addItemData();
						break;
					case XmlPullParser.TEXT:						
						// Ignores text with no pending tag, such as whitespace after an end tag or
						// a second text event for the same tag.
						if (currentTag == null)
								break;
						if (currentTag.equals("code"))
								m_strCode = parser.getText().trim();						
						// This chain does not check the leg count, so a shared tag inside a leg
						// also updates the position-level field; for example a comno inside the
						// first leg sets both m_strComno and m_strLeg1comno.
						if (currentTag.equals("actno"))
								m_strActno = parser.getText().trim();
						else	if (currentTag.equals("company"))
								m_strCompany = parser.getText().trim();
						else	if (currentTag.equals("comno"))
								m_strComno = parser.getText().trim();
						else	if (currentTag.equals("comname"))
								m_strComname = parser.getText().trim();
						else	if (currentTag.equals("dqcomno"))
								m_strDqcomno = parser.getText().trim();
						else	if (currentTag.equals("seqno"))
								m_strSeqno = parser.getText().trim();
						else	if (currentTag.equals("trddt"))
						{
								// A trddt tag sets the position date and the Leg1 date together.
								// Inside the first leg the Leg1 chain below then assigns the same
								// text again.
								m_strTrddt = parser.getText().trim();
								m_strLeg1trddt = parser.getText().trim();
						}
						else	if (currentTag.equals("qty"))
								m_strQty = parser.getText().trim();
						else	if (currentTag.equals("comtype"))
								m_strComtype = parser.getText().trim();
						else	if (currentTag.equals("dtrade"))
								m_strDtrade = parser.getText().trim();
						else	if (currentTag.equals("iamt"))
								m_strIamt = parser.getText().trim();
						else	if (currentTag.equals("mamt"))
								m_strMamt = parser.getText().trim();
						else	if (currentTag.equals("spread"))
								m_strSpread = parser.getText().trim();
						
						// Leg tags are matched only while exactly one or two leg start tags have
						// been seen in the current position.
						if ( 1 == m_iLegCount) {
							if (currentTag.equals("mtype"))
										m_strLeg1mtype = parser.getText().trim();						
							else	if (currentTag.equals("exhno"))
										m_strLeg1exhno = parser.getText().trim();
							else 	if (currentTag.equals("currency"))
										m_strLeg1currency = parser.getText().trim();
							else	if (currentTag.equals("ordno"))
										m_strLeg1ordno = parser.getText().trim();
							else	if (currentTag.equals("trdno"))
										m_strLeg1trdno = parser.getText().trim();
							else	if (currentTag.equals("splitno"))
										m_strLeg1splitno = parser.getText().trim();
							else	if (currentTag.equals("trddt"))
										m_strLeg1trddt = parser.getText().trim();
							else	if (currentTag.equals("comno"))
										m_strLeg1comno = parser.getText().trim();
							else	if (currentTag.equals("comym"))
										m_strLeg1comym = parser.getText().trim();
							else	if (currentTag.equals("stkprc"))
										m_strLeg1stkprc = parser.getText().trim();
							else	if (currentTag.equals("callput"))
										m_strLeg1callput = parser.getText().trim();
							else	if (currentTag.equals("ps"))
										m_strLeg1ps = parser.getText().trim();
							else	if (currentTag.equals("prtlos"))
										m_strLeg1prtlos = parser.getText().trim();
							else	if (currentTag.equals("trdpre1"))
										m_strLeg1trdpre1 = parser.getText().trim();
							else	if (currentTag.equals("mktpre1"))
										m_strLeg1mktpre1 = parser.getText().trim();
							else	if (currentTag.equals("trdprc1"))
										m_strLeg1trdprc1 = parser.getText().trim();
							else	if (currentTag.equals("TickPrice"))
										m_strLeg1TickPrice = parser.getText().trim();							
						}

						// In the second leg, trddt takes the Leg1 date instead of its own text, so
						// both legs of a record carry the same trade date.
						if ( 2 == m_iLegCount) {
							if (currentTag.equals("mtype"))
										m_strLeg2mtype = parser.getText().trim();						
							else	if (currentTag.equals("exhno"))
										m_strLeg2exhno = parser.getText().trim();
							else 	if (currentTag.equals("currency"))
										m_strLeg2currency = parser.getText().trim();
							else	if (currentTag.equals("ordno"))
										m_strLeg2ordno = parser.getText().trim();
							else	if (currentTag.equals("trdno"))
										m_strLeg2trdno = parser.getText().trim();
							else	if (currentTag.equals("splitno"))
										m_strLeg2splitno = parser.getText().trim();
							else	if (currentTag.equals("trddt"))
										m_strLeg2trddt = m_strLeg1trddt;
							else	if (currentTag.equals("comno"))
										m_strLeg2comno = parser.getText().trim();
							else	if (currentTag.equals("comym"))
										m_strLeg2comym = parser.getText().trim();
							else	if (currentTag.equals("stkprc"))
										m_strLeg2stkprc = parser.getText().trim();
							else	if (currentTag.equals("callput"))
										m_strLeg2callput = parser.getText().trim();
							else	if (currentTag.equals("ps"))
										m_strLeg2ps = parser.getText().trim();
							else	if (currentTag.equals("prtlos"))
										m_strLeg2prtlos = parser.getText().trim();
							else	if (currentTag.equals("trdpre1"))
										m_strLeg2trdpre1 = parser.getText().trim();
							else	if (currentTag.equals("mktpre1"))
										m_strLeg2mktpre1 = parser.getText().trim();
							else	if (currentTag.equals("trdprc1"))
										m_strLeg2trdprc1 = parser.getText().trim();
							else	if (currentTag.equals("TickPrice"))
										m_strLeg2TickPrice = parser.getText().trim();
						}
						// Clears the tag after its first text event, which is why a tag split into
						// several text events keeps only the first piece.
						currentTag = null;
						break;
					default:
						break;
				}
				// Moves to the next event. The loop stops at END_DOCUMENT, or at a parse exception
				// thrown from here.
				eventType = parser.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Sets every scratch field to an empty string and the leg count to zero. It runs at each
	 * position start so that fields missing from one position do not keep values from the previous
	 * position.
	 */
	void resetData()
	{
		m_strActno = "";
		m_strComno = "";
		m_strComname = "";
		m_strDqcomno = "";
		m_strCompany = "";
		m_strSeqno = "";
		m_strTrddt = "";
		m_strQty = "";		
		m_strComtype = "";
		m_strDtrade = "";
		m_strIamt = "";
		m_strMamt = "";
		m_strSpread = "";
		m_strLeg1mtype = "";		
		m_strLeg1exhno = "";
		m_strLeg1currency = "";
		m_strLeg1ordno = "";
		m_strLeg1trdno = "";
		m_strLeg1splitno = "";
		m_strLeg1trddt = "";
		m_strLeg1comno = "";
		m_strLeg1comym = "";
		m_strLeg1stkprc = "";
		m_strLeg1callput = "";
		m_strLeg1ps = "";
		m_strLeg1prtlos = "";
		m_strLeg1trdpre1 = "";
		m_strLeg1mktpre1 = "";		
		m_strLeg1trdprc1 = "";
		m_strLeg1TickPrice = "";
		m_strLeg2mtype = "";		
		m_strLeg2exhno = "";
		m_strLeg2currency = "";
		m_strLeg2ordno = "";
		m_strLeg2trdno = "";
		m_strLeg2splitno = "";
		m_strLeg2trddt = "";
		m_strLeg2comno = "";
		m_strLeg2comym = "";
		m_strLeg2stkprc = "";
		m_strLeg2callput = "";
		m_strLeg2ps = "";
		m_strLeg2prtlos = "";
		m_strLeg2trdpre1 = "";
		m_strLeg2mktpre1 = "";		
		m_strLeg2trdprc1 = "";
		m_strLeg2TickPrice = "";	
		m_strCode = "";		

		m_iLegCount = 0;
	}	
	
	/**
	 * Copies the current scratch values into a new record and appends it. Strings are immutable,
	 * so resetting the fields afterwards leaves the stored record unchanged. The leg count goes
	 * with it; for example a position with two leg tags gets 2.
	 */
	void addItemData()
	{
		FPositionRes FPositionResData = new FPositionRes();
		FPositionResData.m_strActno = m_strActno;
		FPositionResData.m_strCompany = m_strCompany;
		FPositionResData.m_strComno = m_strComno;
		FPositionResData.m_strComname = m_strComname;
		FPositionResData.m_strDqcomno = m_strDqcomno;
		FPositionResData.m_strSeqno = m_strSeqno;
		FPositionResData.m_strTrddt = m_strTrddt;
		FPositionResData.m_strQty = m_strQty;		
		FPositionResData.m_strComtype = m_strComtype;
		FPositionResData.m_strDtrade = m_strDtrade;
		FPositionResData.m_strIamt = m_strIamt;
		FPositionResData.m_strMamt = m_strMamt;
		FPositionResData.m_strSpread = m_strSpread;
		FPositionResData.m_strLeg1mtype = m_strLeg1mtype;		
		FPositionResData.m_strLeg1exhno = m_strLeg1exhno;
		FPositionResData.m_strLeg1currency = m_strLeg1currency;
		FPositionResData.m_strLeg1ordno = m_strLeg1ordno;
		FPositionResData.m_strLeg1trdno = m_strLeg1trdno;
		FPositionResData.m_strLeg1splitno = m_strLeg1splitno;
		FPositionResData.m_strLeg1trddt = m_strLeg1trddt;
		FPositionResData.m_strLeg1comno = m_strLeg1comno;
		FPositionResData.m_strLeg1comym = m_strLeg1comym;
		FPositionResData.m_strLeg1stkprc = m_strLeg1stkprc;
		FPositionResData.m_strLeg1callput = m_strLeg1callput;
		FPositionResData.m_strLeg1ps = m_strLeg1ps;
		FPositionResData.m_strLeg1prtlos = m_strLeg1prtlos;
		FPositionResData.m_strLeg1trdpre1 = m_strLeg1trdpre1;
		FPositionResData.m_strLeg1mktpre1 = m_strLeg1mktpre1;		
		FPositionResData.m_strLeg1trdprc1 = m_strLeg1trdprc1;
		FPositionResData.m_strLeg1TickPrice = m_strLeg1TickPrice;
		FPositionResData.m_strLeg2mtype = m_strLeg2mtype;		
		FPositionResData.m_strLeg2exhno = m_strLeg2exhno;
		FPositionResData.m_strLeg2currency = m_strLeg2currency;
		FPositionResData.m_strLeg2ordno = m_strLeg2ordno;
		FPositionResData.m_strLeg2trdno = m_strLeg2trdno;
		FPositionResData.m_strLeg2splitno = m_strLeg2splitno;
		FPositionResData.m_strLeg2trddt = m_strLeg2trddt;
		FPositionResData.m_strLeg2comno = m_strLeg2comno;
		FPositionResData.m_strLeg2comym = m_strLeg2comym;
		FPositionResData.m_strLeg2stkprc = m_strLeg2stkprc;
		FPositionResData.m_strLeg2callput = m_strLeg2callput;
		FPositionResData.m_strLeg2ps = m_strLeg2ps;
		FPositionResData.m_strLeg2prtlos = m_strLeg2prtlos;
		FPositionResData.m_strLeg2trdpre1 = m_strLeg2trdpre1;
		FPositionResData.m_strLeg2mktpre1 = m_strLeg2mktpre1;		
		FPositionResData.m_strLeg2trdprc1 = m_strLeg2trdprc1;
		FPositionResData.m_strLeg2TickPrice = m_strLeg2TickPrice;
		FPositionResData.setlegCount( m_iLegCount );
				
		m_FPositionResItems.add(FPositionResData);
	}
	
	/**
	 * Returns the internal list itself, so changes the caller makes to it also change this
	 * parser's list.
	 */
	public ArrayList<FPositionRes> result()
	{
		return m_FPositionResItems;
	}	

 /**
  * Skips rows 0 and 1. For example, five rows produce three records, and fewer than three rows
  * produce none. Every later row must have at least 16 cells, because cell 15 is read.
  */
 void parserVector()
 {
	 if (m_data.size() >= 3) 
	 {
		 {
			 for (int i=2; i<m_data.size(); i++)
			 {
				 Vector infoVecDetail = (Vector)m_data.elementAt(i);
	
				 FPositionRes FPositionResData = new FPositionRes();
			 
	       // Fields that are not read from a column are set to fixed literal strings.
	       FPositionResData.m_strActno = "1";
	       FPositionResData.m_strCompany = "2";
	       FPositionResData.m_strComno = ((String)infoVecDetail.elementAt(3)).trim();			// 商品代號
	       FPositionResData.m_strComname = ((String)infoVecDetail.elementAt(4)).trim();		// 商品名稱
	       FPositionResData.m_strDqcomno = ((String)infoVecDetail.elementAt(3)).trim();
	       FPositionResData.m_strSeqno = "6";
	       FPositionResData.m_strTrddt = ((String)infoVecDetail.elementAt(0)).trim();			// 交易日期
	       FPositionResData.m_strQty = ((String)infoVecDetail.elementAt(11)).trim();			// 未沖銷口數
	       FPositionResData.m_strComtype = "0";
	       // Comtype stays "0" only when column 2, trimmed, is exactly "F". Any other value, such
	       // as "O", gives "1".
	       if ( (((String)infoVecDetail.elementAt(2)).trim().equals("F")) == false)
	       	FPositionResData.m_strComtype = "1";
	       FPositionResData.m_strDtrade = ((String)infoVecDetail.elementAt(0)).trim();		// 交易日1
	       FPositionResData.m_strIamt = "11";
	       FPositionResData.m_strMamt = "12";
	       FPositionResData.m_strSpread = "13";
	       
	       FPositionResData.m_strLeg1mtype = ((String)infoVecDetail.elementAt(2)).trim();					// O/F
	       FPositionResData.m_strLeg1exhno = "15";
	       FPositionResData.m_strLeg1currency = "16";
	       
	       FPositionResData.m_strLeg1ordno = ((String)infoVecDetail.elementAt(1)).trim();				// 委託代號
	       FPositionResData.m_strLeg1trdno	= "18";
	       FPositionResData.m_strLeg1splitno = "19";			
	       
	       FPositionResData.m_strLeg1trddt = ((String)infoVecDetail.elementAt(0)).trim();				// 交易日1
	       FPositionResData.m_strLeg1comno = ((String)infoVecDetail.elementAt(4)).trim();				// 商品名稱
	       FPositionResData.m_strLeg1comym = ((String)infoVecDetail.elementAt(5)).trim();				// 商品月份
	       FPositionResData.m_strLeg1stkprc = ((String)infoVecDetail.elementAt(8)).trim();			// 履約價
	       FPositionResData.m_strLeg1callput = ((String)infoVecDetail.elementAt(6)).trim();			// 買賣權
	       FPositionResData.m_strLeg1ps = ((String)infoVecDetail.elementAt(7)).trim();					// 買賣別
	       FPositionResData.m_strLeg1prtlos = ((String)infoVecDetail.elementAt(12)).trim();
	       
	       FPositionResData.m_strLeg1trdpre1 = "27";
	       FPositionResData.m_strLeg1mktpre1 = ((String)infoVecDetail.elementAt(13)).trim();		// 參考市價
	       FPositionResData.m_strLeg1trdprc1 = ((String)infoVecDetail.elementAt(9)).trim();			// 成交均價
	       FPositionResData.m_strLeg1TickPrice = ((String)infoVecDetail.elementAt(15)).trim();	// 最小跳動值
	       
	       FPositionResData.m_strLeg2mtype = "31";
	       FPositionResData.m_strLeg2exhno = "32";
	       FPositionResData.m_strLeg2currency = "33";
	       FPositionResData.m_strLeg2ordno = "34";
	       FPositionResData.m_strLeg2trdno = "35";
	       FPositionResData.m_strLeg2splitno = "36";
	       FPositionResData.m_strLeg2trddt = "37";
	       FPositionResData.m_strLeg2comno = "38";
	       FPositionResData.m_strLeg2comym = "39";
	       FPositionResData.m_strLeg2stkprc = "40";
	       FPositionResData.m_strLeg2callput = "41";
	       FPositionResData.m_strLeg2ps = "42";
	       FPositionResData.m_strLeg2prtlos = "43";
	       FPositionResData.m_strLeg2trdpre1 = "44";
	       FPositionResData.m_strLeg2mktpre1 = "45";
	       FPositionResData.m_strLeg2trdprc1 = "46";
	       FPositionResData.m_strLeg2TickPrice = "47";			
	       // Each row becomes a one-leg record, so the Leg2 fields are never read from the row.
	       m_iLegCount = 1;
	       
	       FPositionResData.setlegCount( m_iLegCount );
	       
	       // Builds the F1 symbol from the code in column 3 and the type in column 2, using the
	       // table filled by this constructor.
	       FPositionResData.m_strF1Sym = getTransferSymbolToF1(FPositionResData.m_strComno, FPositionResData.m_strLeg1mtype);
				 m_FPositionResItems.add(FPositionResData);
			 }
		 }
	 }
 }

 
 /**
  * Converts a code to its F1 form. With type "O", "W" is put in front, so ("TX","O") gives "WTX".
  * With any other type, the first two characters are dropped and the rest is looked up; for
  * example "xxMX" becomes "MX", which maps to "WMT". A suffix not in the table gets "W" in front,
  * so "xxAB" becomes "WAB". A null type throws a NullPointerException.
  */
 public String getTransferSymbolToF1(String strMtycoonSym, String strSymType)
 {
 	String 		strReturn;
 	
 	if (strSymType.equals("O"))
 		strReturn = "W" + strMtycoonSym;
 	else
 	{
 		// For a type other than "O", a code shorter than two characters makes substring(2) throw a
 		// StringIndexOutOfBoundsException.
 		String strCommidityF1 = strMtycoonSym.substring(2);
		 strReturn = (String)m_Mtycoon2ToMtycoon1.get(strCommidityF1);
		 // The table returns null when the suffix is missing or the table was never filled, and
		 // this fallback keeps the result from ever being null.
		 if (strReturn==null)
		 	strReturn = "W" + strCommidityF1;
 	}
	 return strReturn;	
 }
}
