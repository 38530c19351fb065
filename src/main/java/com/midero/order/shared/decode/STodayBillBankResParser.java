/*
 * Turns the first three elements of a caller's Vector into three FMarginRes items, each pairing a
 * fixed label with one element. The items are built once in the constructor and read back through
 * result(). An input with fewer than three elements gives an empty list.
 */
package com.midero.order.shared.decode;

import com.midero.order.shared.item.FMarginRes;

import java.util.ArrayList;
import java.util.Vector;

public class STodayBillBankResParser
{
	Vector m_data;
	ArrayList<FMarginRes> m_FMarginResItems;
	public ArrayList<FMarginRes> result()
	{
		return m_FMarginResItems;
	}
	
	public STodayBillBankResParser(Vector data)
	{
		// Copies the element references, so later changes to the caller's Vector do not change
		// what gets parsed.
		m_data = new Vector();
		for(int i = 0; i < data.size(); i++)
			m_data.add(data.elementAt(i));
		
		m_FMarginResItems = new ArrayList<FMarginRes>();
		
		// If an element is not a String, the cast in parserVector throws. The exception is printed
		// here, and the items added before it stay in the list.
		try
		{
			parserVector();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}     
	}
	
    void parserVector()
    {
        if(m_data.size() >= 3)
		{
        	FMarginRes FMarginResData = new FMarginRes();
                            
            // Labels pair with positions in order: element 0, then 1, then 2.
            FMarginResData.m_strChName = "交割銀行代號";
            FMarginResData.m_strXMLData = (String)m_data.elementAt(0);
            m_FMarginResItems.add(FMarginResData);
            
            FMarginRes FMarginResDatatmp2 = new FMarginRes();
            FMarginResDatatmp2.m_strChName = "交割銀行帳號";
            FMarginResDatatmp2.m_strXMLData = (String)m_data.elementAt(1);
            m_FMarginResItems.add(FMarginResDatatmp2);
            
            FMarginRes FMarginResData2 = new FMarginRes();
            FMarginResData2.m_strChName = "目前交割戶金額";
            FMarginResData2.m_strXMLData = (String)m_data.elementAt(2);
            m_FMarginResItems.add(FMarginResData2);
		}
    }
}
