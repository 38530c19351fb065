/*
 * Converts rows held as a Vector of Vectors into a list of SBillQueryListRes items. The
 * constructor copies the rows and parses them at once. Each row from index 2 onward becomes one
 * item, read by fixed column positions. An exception while parsing is printed and ends the loop,
 * so result() holds only the items added before it.
 */
package com.midero.order.shared.decode;

import com.midero.order.shared.item.SBillQueryListRes;

import java.util.ArrayList;
import java.util.Vector;

public class SBillQueryListResParser {
	Vector m_data = new Vector();
	ArrayList<SBillQueryListRes> m_SBillQueryListResItems;
	
	public ArrayList<SBillQueryListRes> result()
	{
		return m_SBillQueryListResItems;
	}
	
	
	public SBillQueryListResParser(Vector data)
	{
		for (int i=0; i<data.size();i++)
		{
			m_data.add(data.elementAt(i));
		}
		
		m_SBillQueryListResItems = new ArrayList<SBillQueryListRes>();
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

				SBillQueryListRes SBillQueryResData = new SBillQueryListRes();
	            
				SBillQueryResData.m_strSymbolName = ((String)infoVecDetail.elementAt(2)).trim(); //股票名稱
				SBillQueryResData.m_strBill = ((String)infoVecDetail.elementAt(7)).trim(); //bill
				SBillQueryResData.m_strType = SBillQueryResData.getTypeWording(((String)infoVecDetail.elementAt(4)).trim());	//type
				SBillQueryResData.m_strPrice = ((String)infoVecDetail.elementAt(6)).trim(); //價格
				// The order ID is the only field stored without trimming.
				SBillQueryResData.m_strOrdID = (String)infoVecDetail.elementAt(3); 
				
				// Parsing to int and back normalizes the volume text, e.g. " 0100 " becomes "100".
				// A non-numeric value throws NumberFormatException, which the constructor catches,
				// ending parsing at this row.
				int ivol = Integer.parseInt(((String)infoVecDetail.elementAt(5)).trim());
				SBillQueryResData.m_strVolume = ivol + ""; //股數
				
				m_SBillQueryListResItems.add(SBillQueryResData);	
			}
		}
	}
}
