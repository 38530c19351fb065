/*
 * Turns a Vector of rows into a list of SBillQueryRes trade-date and bill pairs, taking columns 0
 * and 1 of each row from index 2 onward. The constructor copies the input and parses immediately.
 * A failure partway is printed and keeps the rows added so far.
 */
package com.midero.order.shared.decode;

import com.midero.order.shared.item.SBillQueryRes;

import java.util.ArrayList;
import java.util.Vector;

public class SBillQueryResParser {
	Vector m_data = new Vector();
	ArrayList<SBillQueryRes> m_SBillQueryResItems;
	
	public ArrayList<SBillQueryRes> result()
	{
		return m_SBillQueryResItems;
	}
	
	
	public SBillQueryResParser(Vector data)
	{
		for (int i=0; i<data.size();i++)
		{
			m_data.add(data.elementAt(i));
		}
		
		m_SBillQueryResItems = new ArrayList<SBillQueryRes>();
		try
		{
			parserVector();	
		}catch (Exception e) {e.printStackTrace();}
	}
	
	void parserVector()
	{
		if (m_data.size() >= 3 )
		{
			for (int i=2 ; i < m_data.size() ;i++)  //第2筆開始才是有效資料
			{
				Vector infoVecDetail = (Vector)m_data.elementAt(i);

				SBillQueryRes SBillQueryResData = new SBillQueryRes();	            
				SBillQueryResData.m_strTradeDate = ((String)infoVecDetail.elementAt(0)).trim(); //交易日
				SBillQueryResData.m_strBill = ((String)infoVecDetail.elementAt(1)).trim(); //Bill
				// Inserting at index 0 reverses row order, so rows 2, 3, 4 come out as 4, 3, 2.
				m_SBillQueryResItems.add(0,SBillQueryResData);	//由下往上	
			}
		}
	}
}
