/*
 * Turns trade-fill responses into a list of FTransactionRes items, built either from an XML string
 * or from a Vector of row Vectors, and does all the work inside the constructor so result() can be
 * read straight after construction. In the XML path, parser() walks pull events: resetData()
 * clears the shared per-fill fields at each fill start tag, text events fill them, and
 * addItemData() copies them into a new item at each fill end tag. In the Vector path,
 * parserVector() builds one single-leg item per row from fixed column indexes. Both paths share
 * m_iLegCount and the item list. Parse errors are printed rather than thrown, so the list may be
 * partial.
 */
package com.midero.order.shared.decode;

import android.util.Xml;

import com.midero.order.shared.item.FTransactionRes;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Vector;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class FTransactionResParser {
	/**
	 * Raw XML kept from the XML constructor; the Vector constructor leaves it null.
	 */
	String m_strXMLData;
	/**
	 * The fields from here to m_strCode are scratch state for the fill being parsed: each tag's
	 * text overwrites one of them, resetData() clears them, and addItemData() copies them out.
	 */
	String m_strMtype = null; //訂單種類(0-2)
	String m_strComtype = null; //商品種類(0-1)
	String m_strOrdno = null; //委託書號
	String m_strSeqno = null; //交易流水號
	String m_strExhno = null; //交易所代碼
	String m_strCompany = null; //交易所名稱
	String m_strActno = null; //行情代碼
	String m_strAeno = null; //下單人員
	String m_strBranchno = null; //分公司代號
	String m_strComno = null; //商品代號
	String m_strComname = null; //商品名稱
	String m_strDqcomno = null; //詢價商品代碼
	String m_strOrdtype = null; //委託種類(00- 34)
	String m_strQty = null; //委託張數
	String m_strTrddt = null; //交易日期
	String m_strTrdtm = null; //交易時間
	String m_strDtrade = null; //實際交易種類(00- 02)
	String m_strOpen = null; //開平倉別
	String m_strSrctype = null; //來源別(1 -2) = [普通單  2-冰山單 ]
	String m_strLeg1mtype = null; //1腳訂單種類(0-1)
	String m_strLeg1exhno = null; //1腳交易所代碼
	String m_strLeg1trdno = null; //1腳委託書號
	String m_strLeg1comno = null; //1腳商品代號
	String m_strLeg1comname = null; //1腳商品名稱
	String m_strLeg1comym = null; //1腳年月份
	String m_strLeg1stkprc = null; //1腳履約價
	String m_strLeg1callput = null; //1腳買權/賣權
	String m_strLeg1ps = null; //1腳買賣別(0-1)
	String m_strLeg1trdprc1 = null; //1腳交易均價
	String m_strLeg2mtype = null; //2腳訂單種類(0-2)
	String m_strLeg2exhno = null; //2腳交易所代碼
	String m_strLeg2trdno = null; //2腳委託書號
	String m_strLeg2comno = null; //2腳商品代號
	String m_strLeg2comname = null; //2腳商品名稱
	String m_strLeg2comym = null; //2腳年月份
	String m_strLeg2stkprc = null; //2腳履約價
	String m_strLeg2callput = null; //2腳買權/賣權
	String m_strLeg2ps = null; //2腳買賣別(0-1)
	String m_strLeg2trdprc1 = null; //2腳交易均價
	String m_strCode = null; //return code
	
	/**
	 * Output list that result() hands out directly. XML fills are inserted at the front, and
	 * Vector rows are appended at the end.
	 */
	ArrayList<FTransactionRes> m_FTransactionResItems;
	/**
	 * Number of leg start tags seen since the last fill start tag. A count of 1 or 2 routes leg
	 * text into the Leg1 or Leg2 fields; at any higher count, leg values reach only the top-level
	 * fields.
	 */
	int m_iLegCount;
	
	/**
	 * Parses at once, so the list is complete, or partial after an error, when construction
	 * returns. The counter and list must be set before parser() runs, because parser() updates
	 * both.
	 */
	public FTransactionResParser(String strXMLData) {
		m_strXMLData = strXMLData;
		m_iLegCount = 0;
		m_FTransactionResItems = new ArrayList<FTransactionRes>();
		parser();
	}	

	void parser() {
		XmlPullParser parser = Xml.newPullParser();		
		String strTagName = null;		
		
		try {
			// A null string makes StringReader throw NullPointerException, which neither catch
			// block handles.
			parser.setInput(new StringReader(m_strXMLData));
			
			int evtType = parser.getEventType();
			while (evtType != XmlPullParser.END_DOCUMENT)
			{
				switch (evtType)
				{
				case XmlPullParser.START_TAG:
					// The tag name stays pending until the next text event consumes it, so only
					// the first text after a start tag is stored.
					strTagName = parser.getName().trim();
					// A fill start clears every scratch field and the leg counter, so values from
					// the previous fill do not carry into this one.
					if (strTagName.equals("fill"))
						resetData();
					else if (strTagName.equals("leg"))
						m_iLegCount++;
					break;		
				case XmlPullParser.TEXT:
					// Null means the pending tag was already consumed, which skips whitespace
					// between elements. An empty element such as <qty></qty> yields no text event,
					// so its name stays pending and the trimmed whitespace after its end tag is
					// stored as an empty string.
					if (strTagName != null){
						if (strTagName.equals("code"))
							m_strCode = parser.getText().trim();
						
						// This chain runs for every tag, leg tags included. An exhno inside the
						// first leg sets both m_strExhno and m_strLeg1exhno, so the top-level
						// field holds whichever exhno text came last in the fill.
						if (strTagName.equals("mtype"))
							m_strMtype = parser.getText().trim();
						else if (strTagName.equals("comtype"))
							m_strComtype = parser.getText().trim();
						else if (strTagName.equals("ordno"))
							m_strOrdno = parser.getText().trim();
						else if (strTagName.equals("seqno"))
							m_strSeqno = parser.getText().trim();
						else if (strTagName.equals("exhno"))
							m_strExhno = parser.getText().trim();
						else if (strTagName.equals("company"))
							m_strCompany = parser.getText().trim();						
						else if (strTagName.equals("actno"))
							m_strActno = parser.getText().trim();
						else if (strTagName.equals("aeno"))
							m_strAeno = parser.getText().trim();
						else if (strTagName.equals("branchno"))
							m_strBranchno = parser.getText().trim();
						else if (strTagName.equals("comno"))
							m_strComno = parser.getText().trim();
						else if (strTagName.equals("comname"))
							m_strComname = parser.getText().trim();
						else if (strTagName.equals("dqcomno"))
							m_strDqcomno = parser.getText().trim();
						else if (strTagName.equals("ordtype"))
							m_strOrdtype = parser.getText().trim();
						else if (strTagName.equals("qty"))
							m_strQty = parser.getText().trim();
						else if (strTagName.equals("trddt"))
							m_strTrddt = parser.getText().trim();
						else if (strTagName.equals("trdtm"))
							m_strTrdtm = parser.getText().trim();
						else if (strTagName.equals("dtrade"))
							m_strDtrade = parser.getText().trim();
						else if (strTagName.equals("open"))
							m_strOpen = parser.getText().trim();
						else if (strTagName.equals("srctype"))
							m_strSrctype = parser.getText().trim();
						
						// Leg tags are matched here only while the counter is 1. comname is not
						// among them, so m_strLeg1comname keeps the null from resetData() in this
						// path.
						if (1 == m_iLegCount){
							if (strTagName.equals("mtype"))
								m_strLeg1mtype = parser.getText().trim();
							else if (strTagName.equals("exhno"))
								m_strLeg1exhno = parser.getText().trim();
							else if (strTagName.equals("trdno"))
								m_strLeg1trdno = parser.getText().trim();
							else if (strTagName.equals("comno"))
								m_strLeg1comno = parser.getText().trim();
							else if (strTagName.equals("comym"))
								m_strLeg1comym = parser.getText().trim();
							else if (strTagName.equals("stkprc"))
								m_strLeg1stkprc = parser.getText().trim();
							else if (strTagName.equals("callput"))
								m_strLeg1callput = parser.getText().trim();
							else if (strTagName.equals("ps"))
								m_strLeg1ps = parser.getText().trim();
							else if (strTagName.equals("trdprc1"))
								m_strLeg1trdprc1 = parser.getText().trim();
						}
						
						// Same mapping for the second leg. Data from a third or later leg lands
						// only in the top-level fields set by the chain above.
						if (2 == m_iLegCount){
							if (strTagName.equals("mtype"))
								m_strLeg2mtype = parser.getText().trim();
							else if (strTagName.equals("exhno"))
								m_strLeg2exhno = parser.getText().trim();
							else if (strTagName.equals("trdno"))
								m_strLeg2trdno = parser.getText().trim();
							else if (strTagName.equals("comno"))
								m_strLeg2comno = parser.getText().trim();
							else if (strTagName.equals("comym"))
								m_strLeg2comym = parser.getText().trim();
							else if (strTagName.equals("stkprc"))
								m_strLeg2stkprc = parser.getText().trim();
							else if (strTagName.equals("callput"))
								m_strLeg2callput = parser.getText().trim();
							else if (strTagName.equals("ps"))
								m_strLeg2ps = parser.getText().trim();
							else if (strTagName.equals("trdprc1"))
								m_strLeg2trdprc1 = parser.getText().trim();
						}
						
						// Clearing the pending tag makes any text before the next start tag be
						// ignored, such as the whitespace after an end tag.
						strTagName = null;
					}
					break;
				case XmlPullParser.END_TAG:
					// Only a fill end tag emits an item, so a document without fill elements
					// yields an empty list.
					if (parser.getName().trim().equals("fill"))
						addItemData();
					break;				
				}			
				evtType = parser.next();
			}
		} catch (XmlPullParserException ex) {
			// Malformed XML ends the loop here. Items from fills already closed stay in the list,
			// and a fill that was only partly read is dropped.
			ex.printStackTrace();
		} catch (IOException ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * Clears the scratch state at each fill start, including m_strCode, so a code value read
	 * before a fill start is lost at that start.
	 */
	void resetData() {
		m_strMtype = null; 
		m_strComtype = null; 
		m_strOrdno = null; 
		m_strSeqno = null; 
		m_strExhno = null; 
		m_strCompany = null; 
		m_strActno = null; 
		m_strAeno = null; 
		m_strBranchno = null; 
		m_strComno = null; 
		m_strComname = null; 
		m_strDqcomno = null;
		m_strOrdtype = null; 
		m_strQty = null; 
		m_strTrddt = null; 
		m_strTrdtm = null;
		m_strDtrade = null; 
		m_strOpen = null;	
		m_strSrctype = null;
		m_strLeg1mtype = null; 
		m_strLeg1exhno = null; 
		m_strLeg1trdno = null; 
		m_strLeg1comno = null; 
		m_strLeg1comname = null;
		m_strLeg1comym = null; 
		m_strLeg1stkprc = null; 
		m_strLeg1callput = null; 
		m_strLeg1ps = null; 
		m_strLeg1trdprc1 = null;
		m_strLeg2mtype = null; 
		m_strLeg2exhno = null; 
		m_strLeg2trdno = null; 
		m_strLeg2comno = null; 
		m_strLeg2comname = null;
		m_strLeg2comym = null; 
		m_strLeg2stkprc = null; 
		m_strLeg2callput = null; 
		m_strLeg2ps = null; 
		m_strLeg2trdprc1 = null;
		m_strCode = null;
		m_iLegCount = 0;		
	}
	
	/**
	 * Snapshots the scratch fields into a new item and does not copy m_strCode. Inserting at index
	 * 0 reverses document order: fills A, B, C come out as [C, B, A].
	 */
	void addItemData() {		
		FTransactionRes FTransactionResData = new FTransactionRes();
		FTransactionResData.m_strMtype = m_strMtype; 
		FTransactionResData.m_strComtype = m_strComtype; 
		FTransactionResData.m_strOrdno = m_strOrdno; 
		FTransactionResData.m_strSeqno = m_strSeqno; 
		FTransactionResData.m_strExhno = m_strExhno; 
		FTransactionResData.m_strCompany = m_strCompany; 
		FTransactionResData.m_strActno = m_strActno; 
		FTransactionResData.m_strAeno = m_strAeno; 
		FTransactionResData.m_strBranchno = m_strBranchno; 
		FTransactionResData.m_strComno = m_strComno; 
		FTransactionResData.m_strComname = m_strComname;
		FTransactionResData.m_strDqcomno = m_strDqcomno; 
		FTransactionResData.m_strOrdtype = m_strOrdtype; 
		FTransactionResData.m_strQty = m_strQty; 
		FTransactionResData.m_strTrddt = m_strTrddt; 
		FTransactionResData.m_strTrdtm = m_strTrdtm;
		FTransactionResData.m_strDtrade = m_strDtrade; 
		FTransactionResData.m_strOpen = m_strOpen;
		FTransactionResData.m_strSrctype = m_strSrctype;		
		FTransactionResData.m_strLeg1mtype = m_strLeg1mtype; 
		FTransactionResData.m_strLeg1exhno = m_strLeg1exhno; 
		FTransactionResData.m_strLeg1trdno = m_strLeg1trdno; 
		FTransactionResData.m_strLeg1comno = m_strLeg1comno; 
		FTransactionResData.m_strLeg1comname = m_strLeg1comname;
		FTransactionResData.m_strLeg1comym = m_strLeg1comym; 
		FTransactionResData.m_strLeg1stkprc = m_strLeg1stkprc; 
		FTransactionResData.m_strLeg1callput = m_strLeg1callput; 
		FTransactionResData.m_strLeg1ps = m_strLeg1ps; 
		FTransactionResData.m_strLeg1trdprc1 = m_strLeg1trdprc1;
		FTransactionResData.m_strLeg2mtype = m_strLeg2mtype; 
		FTransactionResData.m_strLeg2exhno = m_strLeg2exhno; 
		FTransactionResData.m_strLeg2trdno = m_strLeg2trdno; 
		FTransactionResData.m_strLeg2comno = m_strLeg2comno; 
		FTransactionResData.m_strLeg2comname = m_strLeg2comname;
		FTransactionResData.m_strLeg2comym = m_strLeg2comym; 
		FTransactionResData.m_strLeg2stkprc = m_strLeg2stkprc; 
		FTransactionResData.m_strLeg2callput = m_strLeg2callput; 
		FTransactionResData.m_strLeg2ps = m_strLeg2ps; 
		FTransactionResData.m_strLeg2trdprc1 = m_strLeg2trdprc1;
		// Passes on the number of leg tags counted in this fill, for example 2 when the fill held
		// two leg elements.
		FTransactionResData.setlegCount(m_iLegCount);				
		m_FTransactionResItems.add(0, FTransactionResData);
	}

	/**
	 * Returns the parser's own list, not a copy; it is empty if nothing was parsed.
	 */
	public ArrayList<FTransactionRes> result() {
		return m_FTransactionResItems;
	}
	
//直連============================================
	Vector m_data;
	/**
	 * Copies only the outer vector; the row vectors themselves are shared. A row that throws in
	 * parserVector is printed and skipped; the other rows remain in the list.
	 */
	public FTransactionResParser(Vector data) {
		// This path writes straight into items, so the scratch fields other than m_strCode keep
		// their null defaults.
		m_strCode = null;
		m_data = new Vector();
		// A null data argument throws NullPointerException here, outside the try block, so
		// construction fails.
		for (int i = 0; i < data.size(); i++) {
			m_data.add(data.elementAt(i));
		}		
		
		m_iLegCount = 0;
		m_FTransactionResItems = new ArrayList<FTransactionRes>();
		
		try {
			parserVector();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	void parserVector() {
		// The first two entries are skipped and rows start at index 2, so with fewer than three
		// entries the list stays empty.
		if (m_data.size() >= 3)
		{			
			for (int qi = 2; qi < m_data.size(); qi++) { 
				try
				{
				// Each row must be a Vector holding Strings at indexes 0 to 21. Otherwise a cast
				// or index exception skips that row.
				Vector infoVecDetail 	= (Vector) m_data.elementAt(qi);
				
				
				FTransactionRes FTransactionResData = new FTransactionRes();
				// Only this path sets the service type; the XML path leaves it unset.
				FTransactionResData.m_strServiceType = "1"; 
				FTransactionResData.m_strMtype = "0"; //0.Normal 1.Spread
				FTransactionResData.m_strComtype = "0"; // 0 Future/1 Option
				// The commodity type is 0 only when column 0 trims to exactly F. Any other text,
				// lowercase f included, gives 1.
				if (!((String) infoVecDetail.elementAt(0)).trim().equals("F"))   //F future
					FTransactionResData.m_strComtype = "1";
				FTransactionResData.m_strOrdno = (String) infoVecDetail.elementAt(19);
				FTransactionResData.m_strSeqno = (String) infoVecDetail.elementAt(20);	//TradeNo	
				// This field and the others below that are not read from the row get fixed
				// strings, not row data.
				FTransactionResData.m_strExhno = "4";
				FTransactionResData.m_strCompany = "5";
				FTransactionResData.m_strActno = "6"; 
				FTransactionResData.m_strAeno = "7"; 
				FTransactionResData.m_strBranchno = "8"; 
				FTransactionResData.m_strComno = (String)infoVecDetail.elementAt(1); //1 = CommodityID
				FTransactionResData.m_strComname = (String)infoVecDetail.elementAt(2); //2 = CommodityName
				
				FTransactionResData.m_strDqcomno = "11"; 
				FTransactionResData.m_strOrdtype = "12"; 
				String QTY=((String)infoVecDetail.elementAt(16)).trim(); // Qty
				
				// The int round trip normalises the text, so " 007" becomes "7". Non-numeric text
				// throws and skips this row.
				int Qty=Integer.parseInt(QTY);
			
				FTransactionResData.m_strQty = new StringBuilder().append(Qty).toString(); 
				
				String strdate=((String) infoVecDetail.elementAt(21)).trim();
				FTransactionResData.m_strTrddt = strdate;
				
				// The time holds the date text plus " -", so a column-21 value X gives "X -"; no
				// time column is read.
				FTransactionResData.m_strTrdtm = new StringBuilder().append(strdate).append(" -").toString();
				FTransactionResData.m_strDtrade = "16";
				
				FTransactionResData.m_strOpen = 
					((String) infoVecDetail.elementAt(18)).trim();  //18 = openclose
				
				FTransactionResData.m_strSrctype = "18";
			
				// Leg-1 mtype reuses column 0, the same marker that decided m_strComtype, trimmed.
				FTransactionResData.m_strLeg1mtype =
					((String) infoVecDetail.elementAt(0)).trim();
				
				FTransactionResData.m_strLeg1exhno = "20";
				FTransactionResData.m_strLeg1trdno = "21";
				FTransactionResData.m_strLeg1comno =((String) infoVecDetail.elementAt(1)).trim();   
				FTransactionResData.m_strLeg1comname = (String)infoVecDetail.elementAt(2);
				FTransactionResData.m_strLeg1comym = ((String) infoVecDetail.elementAt(3)).trim(); 
				// Strike and call/put, like the commodity name columns, are stored untrimmed,
				// unlike the neighbouring columns.
				FTransactionResData.m_strLeg1stkprc =   (String) infoVecDetail.elementAt(4);
				FTransactionResData.m_strLeg1callput =  (String) infoVecDetail.elementAt(5);
				FTransactionResData.m_strLeg1ps =  ((String) infoVecDetail.elementAt(6)).trim();
				
				FTransactionResData.m_strLeg1trdprc1 = ((String) infoVecDetail.elementAt(15)).trim(); //15 = Price
				// The leg-2 fields get fixed strings, because every row becomes a single-leg item.
				FTransactionResData.m_strLeg2mtype = "29";
				FTransactionResData.m_strLeg2exhno = "30";
				FTransactionResData.m_strLeg2trdno = "31";
				FTransactionResData.m_strLeg2comno = "32";
				FTransactionResData.m_strLeg2comname = "33";
				FTransactionResData.m_strLeg2comym = "34";
				FTransactionResData.m_strLeg2stkprc = "35";
				FTransactionResData.m_strLeg2callput = "36";
				FTransactionResData.m_strLeg2ps = "37";
				FTransactionResData.m_strLeg2trdprc1 = "38";
				// Every row item gets leg count 1, and m_iLegCount is 1 after any row reaches this
				// point.
				m_iLegCount=1;
				FTransactionResData.setlegCount(m_iLegCount);				
				// Appended, so the output keeps row order, unlike the XML path.
				m_FTransactionResItems.add(FTransactionResData);
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
			} 
		}
	}
}
