/*
 * Converts one bill-detail record, a Vector whose first 16 elements are strings, into label/value
 * pairs using the fixed TagName labels. Most values are trimmed and kept as they are; index 15 is
 * a signed amount, index 5 a share count, and index 4 is mapped by getTypeWording. Index 3 is kept
 * only when strFbrNo is "2". Parse errors are not caught and reach the caller.
 */
package com.midero.order.shared.decode;

import com.midero.order.shared.item.SBillQueryDetailRes;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Vector;

public class SBillQueryDetailResParser {
	ArrayList<SBillQueryDetailRes> m_SBillQueryDetailResItems;
	
	public  SBillQueryDetailResParser(Vector data, String strFbrNo) {		
		
		m_SBillQueryDetailResItems = new  ArrayList<SBillQueryDetailRes>();
		
		String[] TagName = { "交易日期", "股票代號",
							 "股票名稱", "委托書號",
							 "交易別", "成交股數",
							 "成交單價", "手續費",
							 "交易稅", "融資金",
							 "融資自備款", "融券擔保品",
							 "融券保證金", "利息",
							 "融券手續費", "客戶應收付"};
		
		String amt;
		int vol;
		DecimalFormat formatter = new DecimalFormat("##,###,###,###,##0");
		
		for (int i=0;i<16;i++)
		{
			SBillQueryDetailRes detail = new SBillQueryDetailRes();
			detail.m_strTagName = TagName[i];
			
			// Index 15 starts with a sign: the digits after it are grouped and suffixed by sign,
			// e.g. "+12345" gives "12,345(淨付)" and "-500" gives "500(淨收)"; the digits must fit an
			// int.
			if ( (15 == i) )
			{
				amt = ((String)data.elementAt(i)).trim().substring(1);
				amt = formatter.format( Integer.parseInt(amt) );
				if (((String)data.elementAt(i)).trim().substring(0,1).equals("+"))
				{
					amt = amt + "(淨付)" ;
				}
				else
				{
					amt = amt + "(淨收)" ;
				}
				detail.m_Data = amt;
			}
			else if ( (5 == i) )
			{
				// Parsing as an int drops leading zeros, e.g. "000100" becomes "100".
				vol = Integer.parseInt( ((String)data.elementAt(i)).trim() );
				detail.m_Data = vol + "";
			}
			else if ( (4 == i) )
			{
				detail.m_Data = detail.getTypeWording((((String)data.elementAt(i)).trim()));
			}
			else
			{
				detail.m_Data = ((String)data.elementAt(i)).trim();
			}
			
			// Index 3 is added only when strFbrNo equals "2", relabeled 委託來源 and holding its raw
			// trimmed text; otherwise the result has 15 items.
			if  ( (3 == i) )
			{
				if (strFbrNo.equals("2")) 
				{
					detail.m_strTagName = "委託來源";
					detail.m_Data = ((String)data.elementAt(i)).trim();
					m_SBillQueryDetailResItems.add(detail);
				}
			}
			else
			{
				m_SBillQueryDetailResItems.add(detail);
			}
		}					

	}
	
	public ArrayList<SBillQueryDetailRes> result() {
		return m_SBillQueryDetailResItems;
	}
	
}
