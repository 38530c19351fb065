/*
 * Turns order reply data into a list of FOrderRes records, from either an XML string or a table of
 * rows held in a Vector. For XML, both string constructors walk the text with a pull parser. A
 * reply start tag clears the scratch fields. Text under known tags fills those fields, and leg
 * start tags count legs so that leg fields land in the Leg1 or Leg2 slots. A reply end tag copies
 * the scratch fields into a new FOrderRes when cmd is "0". For a Vector, each row from the third
 * on is mapped by cell position into a FOrderRes, with some fields set to fixed strings; all
 * parsing finishes inside the constructor, so result() can be called right after construction.
 */
package com.midero.order.shared.decode;

import android.util.Xml;

import com.midero.order.shared.item.FOrderRes;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Vector;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class FOrderResParser
{
	/**
	 * Raw XML text given to a string constructor; it is read once by parser or parserYucn.
	 */
	String m_strXMLData;
	/**
	 * Text of the most recent code element seen anywhere in the XML. It is kept across replies
	 * because resetData does not clear it, and it stays null if no code element has text.
	 */
	String m_strRootCode;
	/**
	 * Number of leg start tags seen inside the current reply. A value of 1 routes leg fields to
	 * the Leg1 slots and 2 routes them to Leg2; any higher count stores neither. resetData sets it
	 * back to 0 at each reply, and parserVector sets it to 1 for every row.
	 */
	int		m_iLegCount;
	
	String m_strCompany;		//公司別
	String m_strActno; 		//帳號
	String m_strSeqno; 		//委託流水號
	String m_strOrdno; 		//系統單號
	String m_strMtype; 		//交易別
	String m_strExhno; 		//交易所判斷碼
	String m_strComno; 		//商品代碼
	String m_strComname; 		//商品名稱
	String m_strDqcomno; 	//交易商品代碼
	String m_strCurrency; 	//幣別
	String m_strAbdealer; 		//交易人員
	String m_strSolution; 	//交易模型
	String m_strOrddt; 		//委託日期
	String m_strOrdtm; 		//委託時間
	String m_strLogdt; 		//結算/回補日期
	String m_strAeno; 		//ＡＥ判斷碼
	String m_strCmd; 			//交易指令
	String m_strSrctype; 		//交易來源
	String m_strComtype; 		//期貨/選擇權
	String m_strRectime; 		//回覆時間
	String m_strCnt; 			//重送次數
	String m_strClientseq; 	//client委託流水號
	String m_strCode; 			//回覆代碼
	String m_strClosetrd; 	//平倉商品
	String m_strStatus; 		//委託狀態
	String m_strStatusText; 		//委託狀態文字
	String m_strExhordsn; 		//交易所單號
	String m_strOrdtype; 		//委託類別
	String m_strEffknd; 		//委託條件
	String m_strOrdqty; 		//委託口數
	String m_strTrdqty; 		//委託成交口數
	String m_strCalqty; 		//取消口數
	String m_strRemqty; 		//剩餘口數
	String m_strDtrade; 		//當沖
	String m_strOrdprice1; 	//委託價格
	String m_strOpen; 			//成交均價
	String m_strLmargin; 		//原始保證金
	String m_strLeg1mtype; 		//交易別1
	String m_strLeg1exhno; 		//交易所判斷碼1
	String m_strLeg1comno; 		//商品代碼1
	String m_strLeg1currency; 	//幣別1
	String m_strLeg1comym; 		//商品年月1
	String m_strLeg1stkprc; 	//履約價1
	String m_strLeg1callput; 	//買賣權1
	String m_strLeg1ps; 		//買賣達注1
	String m_strLeg2mtype; 		//交易別2
	String m_strLeg2exhno; 		//交易所判斷碼2
	String m_strLeg2comno; 		//商品代碼2
	String m_strLeg2currency; 	//幣別2
	String m_strLeg2comym; 		//商品年月2
	String m_strLeg2stkprc; 	//履約價2
	String m_strLeg2callput; 	//買賣權2
	String m_strLeg2ps; 		//買賣達注2
	/**
	 * Copied into each FOrderRes, but no parsed tag writes it. The errormsg tag goes to
	 * m_strStatusText, so on the XML path this field stays the empty string set by resetData.
	 */
	String m_strErrormsg;

	/**
	 * Text of the msgtext tag in XML; the Vector path writes its status wording straight to the
	 * record's m_strMsgtext instead.
	 */
	String m_strMsgtext;

	/**
	 * Records built so far, in the order replies end in the XML, or newest row first on the Vector
	 * path; result() returns this list as it is.
	 */
	ArrayList<FOrderRes> m_FOrderResItems;
	
	/**
	 * Clears the scratch fields, then parses the XML straight away with parser(), so the list is
	 * full when the constructor returns; malformed XML leaves only the records built before the
	 * error.
	 */
	public FOrderResParser(String strXMLData)
	{
		resetData();
		m_strRootCode = null;
		m_strXMLData = strXMLData;
		this.m_iLegCount = 0;
		this.m_FOrderResItems = new  ArrayList<FOrderRes>();
		this.parser();
	}
	
	/**
	 * Same setup as the one-argument constructor, but the XML is parsed by parserYucn.
	 */
	public FOrderResParser(String strXMLData, String strType)
	{
		resetData();
		m_strRootCode = null;
		m_strXMLData = strXMLData;
		m_iLegCount = 0;
		m_FOrderResItems = new  ArrayList<FOrderRes>();
		this.parserYucn();
	}
	
	
	/**
	 * Walks the XML one pull event at a time, with last_tag linking each start tag to the text
	 * that follows it. Example: for <reply><cmd>0</cmd><ordqty>5</ordqty></reply>, the reply start
	 * clears the fields, text 0 sets m_strCmd, text 5 sets m_strOrdqty, and the reply end tag adds
	 * one record. A parse or read error is printed and ends the walk, and records already added
	 * stay in the list.
	 */
	void parser()
	{
		XmlPullParser xmlParser =  Xml.newPullParser();
		int event;
		String last_tag = null;
		String trimmed;
			
		try
		{
			xmlParser.setInput(new StringReader(m_strXMLData));
			// The first event is START_DOCUMENT, which no case handles, so the loop simply
			// advances past it.
			event = xmlParser.getEventType();
			while(event != XmlPullParser.END_DOCUMENT)
			{
				switch(event)
				{
				case XmlPullParser.START_TAG:
					// Names are trimmed before matching, and last_tag remembers this tag so the
					// next text event knows which field it fills.
					trimmed = xmlParser.getName().trim();
					last_tag = trimmed;

					// A new reply starts a new record: every scratch field goes back to an empty
					// string and the leg count to 0, so values from the previous reply never carry
					// over.
					if(trimmed.equals("reply"))
						resetData();
					else if(trimmed.equals("leg")) {
						// The first leg tag in a reply makes the count 1 and the second makes it
						// 2; the leg blocks below use this count to pick their slots.
						this.m_iLegCount++;
					}
					break;
				
				case XmlPullParser.TEXT:
					// Null means the last start tag's text was already used, so whitespace after
					// an end tag is skipped. An empty element such as <ordqty/> has no text event,
					// so the next whitespace text is assigned to that tag's field, trimmed to an
					// empty string.
					if(last_tag != null) {
						// This if stands apart from the chain below, so code text sets
						// m_strRootCode and then m_strCode as well.
						if (last_tag.equals("code"))
							m_strRootCode = xmlParser.getText().trim();

						// Only the first matching tag in this chain takes the text. The errormsg
						// tag fills m_strStatusText.
						if (last_tag.equals("company"))
							m_strCompany = xmlParser.getText().trim();
						 else if (last_tag.equals("actno"))
							m_strActno = xmlParser.getText().trim();
						else if (last_tag.equals("seqno"))
							m_strSeqno = xmlParser.getText().trim();
						else if (last_tag.equals("ordno"))
							m_strOrdno = xmlParser.getText().trim();
						else if (last_tag.equals("mtype"))
							m_strMtype = xmlParser.getText().trim();
						else if (last_tag.equals("exhno"))
							m_strExhno = xmlParser.getText().trim();
						else if (last_tag.equals("comno"))
							m_strComno = xmlParser.getText().trim();
						else if (last_tag.equals("comname"))
							m_strComname = xmlParser.getText().trim();
						else if (last_tag.equals("dqcomno"))
							m_strDqcomno = xmlParser.getText().trim();
						else if (last_tag.equals("currency"))
							m_strCurrency = xmlParser.getText().trim();
						else if (last_tag.equals("abdealer"))
							m_strAbdealer = xmlParser.getText().trim();
						else if (last_tag.equals("solution"))
							m_strSolution = xmlParser.getText().trim();
						else if (last_tag.equals("orddt"))
							m_strOrddt = xmlParser.getText().trim();
						else if (last_tag.equals("ordtm"))
							m_strOrdtm = xmlParser.getText().trim();
						else if (last_tag.equals("logdt"))
							m_strLogdt = xmlParser.getText().trim();
						else if (last_tag.equals("aeno"))
							m_strAeno = xmlParser.getText().trim();
						else if (last_tag.equals("cmd"))
							m_strCmd = xmlParser.getText().trim();
						else if (last_tag.equals("srctype"))
							m_strSrctype = xmlParser.getText().trim();
						else if (last_tag.equals("comtype"))
							m_strComtype = xmlParser.getText().trim();
						else if (last_tag.equals("rectime"))
							m_strRectime = xmlParser.getText().trim();
						else if (last_tag.equals("cnt"))
							m_strCnt = xmlParser.getText().trim();
						else if (last_tag.equals("clientseq"))
							m_strClientseq = xmlParser.getText().trim();
						else if (last_tag.equals("code"))
							m_strCode = xmlParser.getText().trim();
						else if (last_tag.equals("closetrd"))
							m_strClosetrd = xmlParser.getText().trim();
						else if (last_tag.equals("status"))
							m_strStatus = xmlParser.getText().trim();
						else if (last_tag.equals("errormsg"))
							m_strStatusText = xmlParser.getText().trim();
						else if (last_tag.equals("exhordsn"))
							m_strExhordsn = xmlParser.getText().trim();
						else if (last_tag.equals("ordtype"))
							m_strOrdtype = xmlParser.getText().trim();
						else if (last_tag.equals("effknd"))
							m_strEffknd = xmlParser.getText().trim();
						else if (last_tag.equals("ordqty"))
							m_strOrdqty = xmlParser.getText().trim();
						else if (last_tag.equals("trdqty"))
							m_strTrdqty = xmlParser.getText().trim();
						else if (last_tag.equals("calqty"))
							m_strCalqty = xmlParser.getText().trim();
						else if (last_tag.equals("remqty"))
							m_strRemqty = xmlParser.getText().trim();
						else if (last_tag.equals("dtrade"))
							m_strDtrade = xmlParser.getText().trim();
						else if (last_tag.equals("ordprice1"))
							m_strOrdprice1 = xmlParser.getText().trim();
						else if (last_tag.equals("open"))
							m_strOpen = xmlParser.getText().trim();
						else if (last_tag.equals("lmargin"))
							m_strLmargin = xmlParser.getText().trim();
						else if (last_tag.equals("msgtext"))
							m_strMsgtext = xmlParser.getText().trim();
							

						
						// Leg fields are filled after the order-level chain has already run, so
						// mtype, exhno, comno and currency inside a leg also overwrite the
						// order-level fields. The comym, callput, stkprc and ps tags are stored
						// only here.
						if (1 == m_iLegCount) {
							if (last_tag.equals("mtype"))
								m_strLeg1mtype = xmlParser.getText().trim();
							else if (last_tag.equals("exhno"))
								m_strLeg1exhno = xmlParser.getText().trim();
							else if (last_tag.equals("comno"))
								m_strLeg1comno = xmlParser.getText().trim();
							else if (last_tag.equals("comym"))
								m_strLeg1comym = xmlParser.getText().trim();
							else if (last_tag.equals("callput"))
								m_strLeg1callput = xmlParser.getText().trim();
							else if (last_tag.equals("stkprc"))
								m_strLeg1stkprc = xmlParser.getText().trim();
							else if (last_tag.equals("ps"))
								m_strLeg1ps = xmlParser.getText().trim();
							else if (last_tag.equals("currency"))
								m_strLeg1currency = xmlParser.getText().trim();
						}
						
						// A third or later leg matches neither block, so only its mtype, exhno,
						// comno and currency text is kept, in the order-level fields.
						if (2 == m_iLegCount) {
							if (last_tag.equals("mtype"))
								m_strLeg2mtype = xmlParser.getText().trim();
							else if (last_tag.equals("exhno"))
								m_strLeg2exhno = xmlParser.getText().trim();
							else if (last_tag.equals("comno"))
								m_strLeg2comno = xmlParser.getText().trim();
							else if (last_tag.equals("comym"))
								m_strLeg2comym = xmlParser.getText().trim();
							else if (last_tag.equals("callput"))
								m_strLeg2callput = xmlParser.getText().trim();
							else if (last_tag.equals("stkprc"))
								m_strLeg2stkprc = xmlParser.getText().trim();
							else if (last_tag.equals("ps"))
								m_strLeg2ps = xmlParser.getText().trim();
							else if (last_tag.equals("currency"))
								m_strLeg2currency = xmlParser.getText().trim();
						}
						
						// Clearing last_tag means each start tag feeds at most one text event.
						last_tag = null;
					}
					
					break;
					
				case XmlPullParser.END_TAG:
					
					// Only the closing reply tag matters here; addItemData decides whether the
					// collected fields become a record, and other end tags do nothing.
					if(xmlParser.getName().equals("reply"))
						addItemData();
					break;
				}
				// An exception thrown from next() leaves the loop through the catch clauses below.
				event = xmlParser.next();
			}
		}
		catch(XmlPullParserException e){ e.printStackTrace();}
		catch(IOException e){ e.printStackTrace();}	    		
	}
	
	
	
	/**
	 * Handles events the same way as parser(), with the same tag-to-field mapping, leg routing and
	 * cmd filter; a change made to one mapping is not seen by the other.
	 */
	void parserYucn()
	{
		XmlPullParser xmlParser =  Xml.newPullParser();
		int event;
		String last_tag = null;
		String trimmed;
			
		try
		{
			xmlParser.setInput(new StringReader(m_strXMLData));
			event = xmlParser.getEventType();
			while(event != XmlPullParser.END_DOCUMENT)
			{
				switch(event)
				{
				case XmlPullParser.START_TAG:
					trimmed = xmlParser.getName().trim();
					last_tag = trimmed;

					if(trimmed.equals("reply"))
						resetData();
					else if(trimmed.equals("leg")) {
						this.m_iLegCount++;
					}
					break;
				
				case XmlPullParser.TEXT:
					if(last_tag != null) {
						// As in parser(), code text also sets m_strRootCode, which resetData
						// leaves untouched across replies.
						if (last_tag.equals("code"))
							m_strRootCode = xmlParser.getText().trim();

						if (last_tag.equals("company"))
							m_strCompany = xmlParser.getText().trim();
						 else if (last_tag.equals("actno"))
							m_strActno = xmlParser.getText().trim();
						else if (last_tag.equals("seqno"))
							m_strSeqno = xmlParser.getText().trim();
						else if (last_tag.equals("ordno"))
							m_strOrdno = xmlParser.getText().trim();
						else if (last_tag.equals("mtype"))
							m_strMtype = xmlParser.getText().trim();
						else if (last_tag.equals("exhno"))
							m_strExhno = xmlParser.getText().trim();
						else if (last_tag.equals("comno"))
							m_strComno = xmlParser.getText().trim();
						else if (last_tag.equals("comname"))
							m_strComname = xmlParser.getText().trim();
						else if (last_tag.equals("dqcomno"))
							m_strDqcomno = xmlParser.getText().trim();
						else if (last_tag.equals("currency"))
							m_strCurrency = xmlParser.getText().trim();
						else if (last_tag.equals("abdealer"))
							m_strAbdealer = xmlParser.getText().trim();
						else if (last_tag.equals("solution"))
							m_strSolution = xmlParser.getText().trim();
						else if (last_tag.equals("orddt"))
							m_strOrddt = xmlParser.getText().trim();
						else if (last_tag.equals("ordtm"))
							m_strOrdtm = xmlParser.getText().trim();
						else if (last_tag.equals("logdt"))
							m_strLogdt = xmlParser.getText().trim();
						else if (last_tag.equals("aeno"))
							m_strAeno = xmlParser.getText().trim();
						else if (last_tag.equals("cmd"))
							m_strCmd = xmlParser.getText().trim();
						else if (last_tag.equals("srctype"))
							m_strSrctype = xmlParser.getText().trim();
						else if (last_tag.equals("comtype"))
							m_strComtype = xmlParser.getText().trim();
						else if (last_tag.equals("rectime"))
							m_strRectime = xmlParser.getText().trim();
						else if (last_tag.equals("cnt"))
							m_strCnt = xmlParser.getText().trim();
						else if (last_tag.equals("clientseq"))
							m_strClientseq = xmlParser.getText().trim();
						else if (last_tag.equals("code"))
							m_strCode = xmlParser.getText().trim();
						else if (last_tag.equals("closetrd"))
							m_strClosetrd = xmlParser.getText().trim();
						else if (last_tag.equals("status"))
							m_strStatus = xmlParser.getText().trim();
						else if (last_tag.equals("errormsg"))
							m_strStatusText = xmlParser.getText().trim();
						else if (last_tag.equals("exhordsn"))
							m_strExhordsn = xmlParser.getText().trim();
						else if (last_tag.equals("ordtype"))
							m_strOrdtype = xmlParser.getText().trim();
						else if (last_tag.equals("effknd"))
							m_strEffknd = xmlParser.getText().trim();
						else if (last_tag.equals("ordqty"))
							m_strOrdqty = xmlParser.getText().trim();
						else if (last_tag.equals("trdqty"))
							m_strTrdqty = xmlParser.getText().trim();
						else if (last_tag.equals("calqty"))
							m_strCalqty = xmlParser.getText().trim();
						else if (last_tag.equals("remqty"))
							m_strRemqty = xmlParser.getText().trim();
						else if (last_tag.equals("dtrade"))
							m_strDtrade = xmlParser.getText().trim();
						else if (last_tag.equals("ordprice1"))
							m_strOrdprice1 = xmlParser.getText().trim();
						else if (last_tag.equals("open"))
							m_strOpen = xmlParser.getText().trim();
						else if (last_tag.equals("lmargin"))
							m_strLmargin = xmlParser.getText().trim();
						else if (last_tag.equals("msgtext"))
							m_strMsgtext = xmlParser.getText().trim();
							

						
						// Leg routing uses the count that each reply start resets, exactly as in
						// parser().
						if (1 == m_iLegCount) {
							if (last_tag.equals("mtype"))
								m_strLeg1mtype = xmlParser.getText().trim();
							else if (last_tag.equals("exhno"))
								m_strLeg1exhno = xmlParser.getText().trim();
							else if (last_tag.equals("comno"))
								m_strLeg1comno = xmlParser.getText().trim();
							else if (last_tag.equals("comym"))
								m_strLeg1comym = xmlParser.getText().trim();
							else if (last_tag.equals("callput"))
								m_strLeg1callput = xmlParser.getText().trim();
							else if (last_tag.equals("stkprc"))
								m_strLeg1stkprc = xmlParser.getText().trim();
							else if (last_tag.equals("ps"))
								m_strLeg1ps = xmlParser.getText().trim();
							else if (last_tag.equals("currency"))
								m_strLeg1currency = xmlParser.getText().trim();
						}
						
						if (2 == m_iLegCount) {
							if (last_tag.equals("mtype"))
								m_strLeg2mtype = xmlParser.getText().trim();
							else if (last_tag.equals("exhno"))
								m_strLeg2exhno = xmlParser.getText().trim();
							else if (last_tag.equals("comno"))
								m_strLeg2comno = xmlParser.getText().trim();
							else if (last_tag.equals("comym"))
								m_strLeg2comym = xmlParser.getText().trim();
							else if (last_tag.equals("callput"))
								m_strLeg2callput = xmlParser.getText().trim();
							else if (last_tag.equals("stkprc"))
								m_strLeg2stkprc = xmlParser.getText().trim();
							else if (last_tag.equals("ps"))
								m_strLeg2ps = xmlParser.getText().trim();
							else if (last_tag.equals("currency"))
								m_strLeg2currency = xmlParser.getText().trim();
						}
						
						last_tag = null;
					}
					
					break;
					
				case XmlPullParser.END_TAG:
					
					// Each closing reply tag is offered to addItemData, so a document with several
					// replies can yield several records.
					if(xmlParser.getName().equals("reply"))
						addItemData();
					break;
				}
				event = xmlParser.next();
			}
		}
		catch(XmlPullParserException e){ e.printStackTrace();}
		catch(IOException e){ e.printStackTrace();}	    		
	}
	
	
	/**
	 * Sets every scratch field to the empty string and the leg count to 0; m_strRootCode,
	 * m_strXMLData and the item list are not touched. The empty strings let addItemData call
	 * m_strCmd.equals safely, and a reply with no cmd element then yields no record.
	 */
	void resetData()
	{
		m_strCompany="";    //公司別
		m_strActno=""; 	    //帳號
		m_strSeqno=""; 		//委託流水號
		m_strOrdno=""; 		//系統單號
		m_strMtype="";     //交易別
		m_strExhno="";     //交易所判斷碼
		m_strComno="";     //商品代碼
		m_strComname=""; 	//商品名稱
		m_strDqcomno=""; 	//交易商品代碼
		m_strCurrency=""; 	//幣別
		m_strAbdealer=""; 	//交易人員
		m_strSolution=""; 	//交易模型
		m_strOrddt="";     //委託日期
		m_strOrdtm="";     //委託時間
		m_strLogdt=""; 	 //結算/回補日期
		m_strAeno="";      //ＡＥ判斷碼
		m_strCmd="";       //交易指令
		m_strSrctype="";   //交易來源
		m_strComtype=""; 	 //期貨/選擇權
		m_strRectime=""; 	 //回覆時間
		m_strCnt="";       //重送次數
		m_strClientseq=""; 	//client委託流水號
		m_strCode="";      //回覆代碼
		m_strClosetrd=""; 	//平倉商品
		m_strStatus="";    //委託狀態
		m_strStatusText="";    //委託狀態文字
		m_strExhordsn=""; 	//交易所單號
		m_strOrdtype="";   //委託類別
		m_strEffknd=""; 	//委託條件
		m_strOrdqty="";    //委託口數
		m_strTrdqty=""; 	//委託成交口數
		m_strCalqty="";    //取消口數
		m_strRemqty=""; 	//剩餘口數
		m_strDtrade="";	 //當沖
		m_strOrdprice1=""; 	//委託價格
		m_strOpen=""; 		 //成交均價
		m_strLmargin=""; 	 //原始保證金
		m_strLeg1mtype=""; 		//交易別1
		m_strLeg1exhno=""; 		//交易所判斷碼1
		m_strLeg1comno=""; 		//商品代碼1
		m_strLeg1currency=""; 	//幣別1
		m_strLeg1comym=""; 		//商品年月1
		m_strLeg1stkprc=""; 	//履約價1
		m_strLeg1callput=""; 	//買賣權1
		m_strLeg1ps=""; 		//買賣達注1
		m_strLeg2mtype=""; 		//交易別2
		m_strLeg2exhno=""; 		//交易所判斷碼2
		m_strLeg2comno=""; 		//商品代碼2
		m_strLeg2currency=""; 	//幣別2
		m_strLeg2comym=""; 		//商品年月2
		m_strLeg2stkprc=""; 	//履約價2
		m_strLeg2callput=""; 	//買賣權2
		m_strLeg2ps=""; 		//買賣達注2
		m_strErrormsg="";
		m_strMsgtext="";           
		m_iLegCount = 0;	
	}
	
	/**
	 * Creates a record only when the reply's trimmed cmd text is exactly "0". A reply with cmd
	 * "1", or with no cmd element so that it is still empty from resetData, adds nothing. Fields
	 * are copied as string references, and because later resets only reassign the scratch fields,
	 * the stored record is not changed.
	 */
	void addItemData()
	{
		if (this.m_strCmd.equals("0")) {
			FOrderRes FOrderResData = new FOrderRes();

			FOrderResData.m_strCompany=this.m_strCompany;    //公司別
			FOrderResData.m_strActno=this.m_strActno; 	    //帳號
			FOrderResData.m_strSeqno=this.m_strSeqno; 		//委託流水號
			FOrderResData.m_strOrdno=this.m_strOrdno; 		//系統單號
			FOrderResData.m_strMtype=this.m_strMtype;     //交易別
			FOrderResData.m_strExhno=this.m_strExhno;     //交易所判斷碼
			FOrderResData.m_strComno=this.m_strComno;     //商品代碼
			FOrderResData.m_strComname=this.m_strComname; 	//商品名稱
			FOrderResData.m_strDqcomno=this.m_strDqcomno; 	//交易商品代碼
			FOrderResData.m_strCurrency=this.m_strCurrency; 	//幣別
			FOrderResData.m_strAbdealer=this.m_strAbdealer; 	//交易人員
			FOrderResData.m_strSolution=this.m_strSolution; 	//交易模型
			FOrderResData.m_strOrddt=this.m_strOrddt;     //委託日期
			FOrderResData.m_strOrdtm=this.m_strOrdtm;     //委託時間
			FOrderResData.m_strLogdt=this.m_strLogdt; 	 //結算/回補日期
			FOrderResData.m_strAeno=this.m_strAeno;      //ＡＥ判斷碼
			FOrderResData.m_strCmd=this.m_strCmd;       //交易指令
			FOrderResData.m_strSrctype=this.m_strSrctype;   //交易來源
			FOrderResData.m_strComtype=this.m_strComtype; 	 //期貨/選擇權
			FOrderResData.m_strRectime=this.m_strRectime; 	 //回覆時間
			FOrderResData.m_strCnt=this.m_strCnt;       //重送次數
			FOrderResData.m_strClientseq=this.m_strClientseq; 	//client委託流水號
			FOrderResData.m_strCode=this.m_strCode;      //回覆代碼
			FOrderResData.m_strClosetrd=this.m_strClosetrd; 	//平倉商品
			FOrderResData.m_strStatus=this.m_strStatus;    //委託狀態
			FOrderResData.m_strStatusText=this.m_strStatusText;    //委託狀態文字
			FOrderResData.m_strExhordsn=this.m_strExhordsn; 	//交易所單號
			FOrderResData.m_strOrdtype=this.m_strOrdtype;   //委託類別
			FOrderResData.m_strEffknd=this.m_strEffknd; 	//委託條件
			FOrderResData.m_strOrdqty=this.m_strOrdqty;    //委託口數
			FOrderResData.m_strTrdqty=this.m_strTrdqty; 	//委託成交口數
			FOrderResData.m_strCalqty=this.m_strCalqty;    //取消口數
			FOrderResData.m_strRemqty=this.m_strRemqty; 	//剩餘口數
			FOrderResData.m_strDtrade=this.m_strDtrade;	 //當沖
			FOrderResData.m_strOrdprice1=this.m_strOrdprice1; 	//委託價格
			FOrderResData.m_strOpen=this.m_strOpen; 		 //成交均價
			FOrderResData.m_strLmargin=this.m_strLmargin; 	 //原始保證金
			FOrderResData.m_strLeg1mtype=this.m_strLeg1mtype; 		//交易別1
			FOrderResData.m_strLeg1exhno=this.m_strLeg1exhno; 		//交易所判斷碼1
			FOrderResData.m_strLeg1comno=this.m_strLeg1comno; 		//商品代碼1
			FOrderResData.m_strLeg1currency=this.m_strLeg1currency; 	//幣別1
			FOrderResData.m_strLeg1comym=this.m_strLeg1comym; 		//商品年月1
			FOrderResData.m_strLeg1stkprc=this.m_strLeg1stkprc; 	//履約價1
			FOrderResData.m_strLeg1callput=this.m_strLeg1callput; 	//買賣權1
			FOrderResData.m_strLeg1ps=this.m_strLeg1ps; 		//買賣達注1
			FOrderResData.m_strLeg2mtype=this.m_strLeg2mtype; 		//交易別2
			FOrderResData.m_strLeg2exhno=this.m_strLeg2exhno; 		//交易所判斷碼2
			FOrderResData.m_strLeg2comno=this.m_strLeg2comno; 		//商品代碼2
			FOrderResData.m_strLeg2currency=this.m_strLeg2currency; 	//幣別2
			FOrderResData.m_strLeg2comym=this.m_strLeg2comym; 		//商品年月2
			FOrderResData.m_strLeg2stkprc=this.m_strLeg2stkprc; 	//履約價2
			FOrderResData.m_strLeg2callput=this.m_strLeg2callput; 	//買賣權2
			FOrderResData.m_strLeg2ps=this.m_strLeg2ps; 		//買賣達注2
			FOrderResData.m_strErrormsg=this.m_strErrormsg;
			FOrderResData.m_strMsgtext=this.m_strMsgtext;	           
			// Passes the number of leg tags seen in this reply, for example 2 for a two-leg order.
			FOrderResData.setlegCount(this.m_iLegCount);
			// Appended at the end, so records keep the order in which their replies close in the
			// XML.
			m_FOrderResItems.add(FOrderResData);
		}
	}
	
	/**
	 * Returns the list itself rather than a copy, so the caller's changes to it also show in this
	 * parser's list.
	 */
	public ArrayList<FOrderRes> result()
	{
		return m_FOrderResItems;
	}
	
	/**
	 * Copy of the rows passed to the Vector constructor; it stays null when a string constructor
	 * was used.
	 */
	Vector m_data = null;
	
	/**
	 * Copies the outer Vector element by element, but the row Vectors themselves are shared, not
	 * copied. This copy loop runs outside the try, so a null data argument throws
	 * NullPointerException from the constructor.
	 */
	public FOrderResParser(Vector data)
	{
		m_data = new Vector();
		for (int idx =0;idx<data.size() ;idx++ )
		{
			m_data.add(data.elementAt(idx));
		}	
		
		this.m_iLegCount = 0;
		this.m_FOrderResItems = new  ArrayList<FOrderRes>();
		try
		{
			// A short row, a non-String cell or a bad quantity skips only that row. The remaining
			// rows are still read.
			this.parserVector();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Ignores the first two rows and reads every later row as a Vector of at least 31 cells, using
	 * fixed positions. For example, cell 0 feeds m_strLeg1mtype and the F test for m_strComtype,
	 * cells 14 and 20 give the quantities, and cell 26 gives the status code.
	 */
	void parserVector()
	{
		
		// With fewer than three rows there are no data rows, so the list stays empty.
		if (m_data.size() >= 3)
		{
			// Starting at index 2 means rows 0 and 1 are never read as orders.
			for (int i =2 ; i < m_data.size(); i++)
			{
				try
				{
				// Each data row must itself be a Vector; any other object throws
				// ClassCastException, which the catch below handles by skipping that row.
				Vector infoVecDetail = (Vector)m_data.elementAt(i);
				FOrderRes FOrderResData = new FOrderRes();
				// Only this path sets m_strServiceType; the XML paths leave it as FOrderRes
				// initialises it.
				FOrderResData.m_strServiceType = "1";
				FOrderResData.m_strCompany = ((String)infoVecDetail.elementAt(27)).trim();
				FOrderResData.m_strActno  = ((String)infoVecDetail.elementAt(28)).trim();
				FOrderResData.m_strSeqno  = (String)infoVecDetail.elementAt(23);//委託流水號
				FOrderResData.m_strOrdno = (String)infoVecDetail.elementAt(22);//系統單號
				// Fields with no source cell get fixed literal strings, here and in the lines
				// below.
				FOrderResData.m_strMtype = "5";
				FOrderResData.m_strExhno = "6";
				FOrderResData.m_strComno = (String)infoVecDetail.elementAt(1);
				FOrderResData.m_strComname = (String)infoVecDetail.elementAt(2);
				FOrderResData.m_strDqcomno = "7";
				FOrderResData.m_strCurrency = "8";
				FOrderResData.m_strAbdealer = "9";//交易人員
				FOrderResData.m_strSolution = "10";//交易模型
				FOrderResData.m_strOrddt = "11";
				FOrderResData.m_strOrdtm = (String)infoVecDetail.elementAt(30);//委託時間
				FOrderResData.m_strLogdt = "13";//結算/回補日期
				FOrderResData.m_strAeno = "14";
				FOrderResData.m_strCmd = "15";
				FOrderResData.m_strSrctype = "16";
				FOrderResData.m_strComtype = "0";//期貨/選擇權
				// Cell 0 is trimmed and compared with "F". An exact match keeps m_strComtype as
				// "0"; anything else, including a lowercase f or an empty cell, gives "1".
				if (! ((String)infoVecDetail.elementAt(0)).trim().equals("F"))
				{
					FOrderResData.m_strComtype = "1";
				}
				FOrderResData.m_strRectime = "18";
				FOrderResData.m_strCnt = "19";//重送次數
				// Reads the same cell as m_strSeqno, but trims it, while m_strSeqno keeps the raw
				// text.
				FOrderResData.m_strClientseq = ((String)infoVecDetail.elementAt(23)).trim();//client委託流水號
				// Every table row reports the reply code "0000".
				FOrderResData.m_strCode ="0000"; //回覆代碼
				FOrderResData.m_strClosetrd = "22";
				//委託狀態
				FOrderResData.m_strStatus = "23";
				FOrderResData.m_strExhordsn  = "24";
				FOrderResData.m_strOrdtype  = ((String)infoVecDetail.elementAt(16)).trim();//委託類別
				String strEffknd = ((String)infoVecDetail.elementAt(17)).trim();
				if (strEffknd.equals("I"))
				{
					strEffknd = "IOC";
				} else if (strEffknd.equals("R"))
				{
					strEffknd = "ROD";
				} else if (strEffknd.equals("F"))
				{
					strEffknd = "FOK";
				}
				FOrderResData.m_strEffknd  = strEffknd;
				// The trimmed text is stored here, and the same string is parsed below.
				FOrderResData.m_strOrdqty  = ((String)infoVecDetail.elementAt(14)).trim();
				// Both quantities are trimmed because Integer.parseInt rejects surrounding spaces.
				// Empty or non-numeric text throws NumberFormatException and skips this row.
				// There is no check that traded is at most ordered, so the remainder can go
				// negative.
				FOrderResData.m_strTrdqty = ((String)infoVecDetail.elementAt(20)).trim();

				// 剩餘口數
				int remQty = Integer.parseInt(FOrderResData.m_strOrdqty) - Integer.parseInt(FOrderResData.m_strTrdqty);

				// The table path always reports a cancelled quantity of zero.
				FOrderResData.m_strCalqty = "0"; 
				String strClosetrd = ((String)infoVecDetail.elementAt(21)).trim();
				if (strClosetrd.equals(""))
				{ 
				}
				// For example, ordered "10" and traded "3" give remQty 7, which is stored as the
				// text "7".
				FOrderResData.m_strRemqty = new StringBuilder(String.valueOf(remQty)).toString();
				FOrderResData.m_strDtrade = "31";
				FOrderResData.m_strOrdprice1  = ((String)infoVecDetail.elementAt(15)).trim();//委託價格
				FOrderResData.m_strOpen  = ((String)infoVecDetail.elementAt(18)).trim();//成交均價
				FOrderResData.m_strLmargin = "34";

				FOrderResData.m_strLeg1mtype  = ((String)infoVecDetail.elementAt(0)).trim();//交易別1
				FOrderResData.m_strLeg1exhno = "36"; 
				FOrderResData.m_strLeg1comno  = ((String)infoVecDetail.elementAt(1)).trim();//商品代碼1
				FOrderResData.m_strLeg1currency = "38";
				FOrderResData.m_strLeg1comym  = ((String)infoVecDetail.elementAt(3)).trim();//商品年月1
				// The strike and call/put cells are cast but not trimmed, so any padding in them
				// is kept.
				FOrderResData.m_strLeg1stkprc  = (String)infoVecDetail.elementAt(4);//履約價1
				FOrderResData.m_strLeg1callput  = (String)infoVecDetail.elementAt(5);//買賣權1
				FOrderResData.m_strLeg1ps  = ((String)infoVecDetail.elementAt(6)).trim();//買賣達注1

				FOrderResData.m_strLeg2mtype = "43";
				FOrderResData.m_strLeg2exhno = "44";
				FOrderResData.m_strLeg2comno = "45";
				FOrderResData.m_strLeg2currency = "46";
				FOrderResData.m_strLeg2comym = "47";
				FOrderResData.m_strLeg2stkprc = "48";
				FOrderResData.m_strLeg2callput = "49";
				FOrderResData.m_strLeg2ps = "50";
				FOrderResData.m_strErrormsg = "51";

				// The trimmed status code from cell 26 becomes display wording for m_strMsgtext.
				// Codes 00 to 13 each have a phrase; any other code, including a single digit like
				// 4, leaves the wording empty.
				String status = ((String)infoVecDetail.elementAt(26)).trim();
				String statusWording = "";
				
				if (status.equals("00")) {
					statusWording = "待傳送";
				} else if (status.equals("01")) {
					statusWording = "委託收到";
				} else if (status.equals("02")) {
					statusWording = "傳送中(不可刪改)";
				} else if (status.equals("03")) {
					statusWording ="待回報(不可刪改)";
				} else if (status.equals("04")) {
					statusWording = "委託成功";
				} else if (status.equals("05")) {
					statusWording = "委託失敗";
				} else if (status.equals("06")) {
					statusWording = "全部成交";
				} else if (status.equals("07")) {
					statusWording = "全部取消";
				} else if(status.equals("08"))	{
					statusWording = "部份成交(剩餘可刪)";
				} else if (status.equals("09")) {
					statusWording = "部份成交(剩餘不可刪)";
				} else if (status.equals("10")) {
					statusWording = "取消失敗";
				} else if (status.equals("11")) {
					statusWording = "刪單中(不可刪改)";
				} else if (status.equals("12")) {
					statusWording = "改單中(不可刪改)";
				} else if (status.equals("13")) {
					statusWording = "撮合未成";
				}
				FOrderResData.m_strMsgtext = statusWording;
				// Every table row counts as one leg, and its Leg2 fields hold only fixed strings.
				m_iLegCount = 1;

				FOrderResData.setlegCount(m_iLegCount);
				// Inserting at index 0 reverses the row order: rows 2, 3 and 4 end up in the list
				// as row 4, row 3 and then row 2.
				this.m_FOrderResItems.add(0, FOrderResData);
				}
				catch(Exception e)
				{
					// The failure is printed and the loop moves on to the next row, keeping the
					// records already added.
					e.printStackTrace();
				}
			
			}
		}
	}
}
