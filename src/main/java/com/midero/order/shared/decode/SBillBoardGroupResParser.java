/*
 * Turns a bulletin-board response, given as a Vector of rows, into SBillBoardPageRes items for
 * display. The constructor copies the input and picks one of three layouts by the command string:
 * group rows, title rows, or a single content text. Any exception during parsing is printed and
 * the items built before it are kept; an unrecognized type leaves the list empty. result() returns
 * that list.
 */
package com.midero.order.shared.decode;

import com.midero.order.shared.conn.masterLink.TradeServiceCommands;
import com.midero.order.shared.item.SBillBoardPageRes;

import java.util.ArrayList;
import java.util.Vector;

public class SBillBoardGroupResParser {
	public ArrayList<SBillBoardPageRes> m_SBillQueryListResItems;
	public Vector m_data = new Vector();
	
	public ArrayList<SBillBoardPageRes> result() {
		return m_SBillQueryListResItems;
	}
	
	public  SBillBoardGroupResParser(Vector data, String strType) {	
		
		// Copies the element references into m_data, so later additions or removals in the
		// caller's Vector do not change what is parsed.
		for(int i=0; i<data.size(); i++) {
			m_data.add(data.elementAt(i));
		}
		
		m_SBillQueryListResItems = new ArrayList<SBillBoardPageRes>();
		
		try {
			if (strType.equals(TradeServiceCommands.BillBoardGroup)) {
				parserVector();
			}
			else
			if (strType.equals(TradeServiceCommands.BillBoardTitle)) {
				parserTitleVector();
			}
			else
			if (strType.equals(TradeServiceCommands.BillBoardContent)) {
				parserContentVector();
			}
			
		}
		catch (Exception e) {
            e.printStackTrace(); 
        } 

	}
	
	void parserVector() {

		// The first two elements are skipped, and each later element is a row of strings: 0 event
		// ID, 1 name, 2 read count, 3 total. E.g. row [E1, Notice, 3, 10] gives the text
		// "Notice(3/10)"; a non-numeric count throws and ends parsing.
		if (m_data.size() >= 3) {
			for(int i=2; i<m_data.size(); i++) {

				Vector row = (Vector)m_data.elementAt(i);				

				int total = Integer.parseInt((String)row.elementAt(3));
				int read = Integer.parseInt((String)row.elementAt(2));
				String eventStr = (String)((Vector)m_data.elementAt(i)).elementAt(0);

				SBillBoardPageRes SBillQueryResData = new SBillBoardPageRes();
							
				SBillQueryResData.m_strText = ((String)(((Vector)m_data.elementAt(i)).elementAt(1))) + "(" + read + "/" + total +")";
				SBillQueryResData.m_strEventID = eventStr;
										
				m_SBillQueryListResItems.add(SBillQueryResData);					
			}		
		}		

	}
	
	void parserTitleVector() {
		// Rows again start at element 2; the text is column 2, a space and column 3, and the event
		// ID comes from column 1.
		if (m_data.size() >= 3) {
			for(int i=2; i<m_data.size(); i++) {

				Vector row = (Vector)m_data.elementAt(i);				

				String dataStr = (String)row.elementAt(3);
				String s = (String)row.elementAt(4);
				
				String eventStr = (String)((Vector)m_data.elementAt(i)).elementAt(1);
				
				SBillBoardPageRes SBillQueryResData = new SBillBoardPageRes();
				SBillQueryResData.m_strText = ((String)(((Vector)m_data.elementAt(i)).elementAt(2))) + " " + dataStr;
				SBillQueryResData.m_strEventID = eventStr;
		
				m_SBillQueryListResItems.add(SBillQueryResData);					
			}
		
		}		
	}
	
	void parserContentVector() {
		
		// Element 1 is taken as the whole content text, with an empty event ID; fewer than two
		// elements gives no item.
		if (m_data.size() >= 2) {
				
			SBillBoardPageRes SBillQueryResData = new SBillBoardPageRes();
										
			SBillQueryResData.m_strText = (String)(m_data.elementAt(1));
			SBillQueryResData.m_strEventID = "";
													
			m_SBillQueryListResItems.add(SBillQueryResData);					
			
		}		
	}	
	
}
