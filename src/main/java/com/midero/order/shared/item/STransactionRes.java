/*
 * Holds one order or fill record as public string fields and exposes its columns as two-element
 * lists of display text and a fixed hex string, mostly built by DataFormat helpers.
 * m_strServiceType chooses how price and time are shown. With "0" the raw price is shortened, with
 * "6" the GFortune formatters are used, and any other value shows the price unchanged.
 */
package com.midero.order.shared.item;

import com.midero.order.shared.com.DataFormat;

import java.util.ArrayList;

public class STransactionRes {
	public String m_strServiceType = "0";  //6: GFortune
	public String m_strAccount = null;
    public String m_strCkno = null;
    public String m_strStock = null;
    public String m_strStocknm = null;
    public String m_strDseq = null;
    public String m_strTseno = null;
    public String m_strStatus = null;
    public String m_strTtype = null;
    public String m_strEtype = null;
    public String m_strBstype = null;
    public String m_strDeal_price = null;
    public String m_strQty = null;
    public String m_strMdate = null;
    public String m_strMtime = null;
    public String m_strMType = null;
    public String m_strPcond = null;
    
    /**
     * Trims the stock code. A null m_strStock throws NullPointerException, whereas getService
     * turns a null m_strMType into an empty string.
     */
    public String getStock()
    {
    	return m_strStock.trim();
    }
    public String getService()
    {
    	if (m_strMType != null)
    		return m_strMType.trim();
    	else
    		return "";
    }
      

    /**
     * Falls back to the stock code when the name is null or empty.
     */
    public ArrayList<String> Stocknm(){
    	ArrayList<String> aryResult = new ArrayList<String>();
		if ((m_strStocknm != null) && (m_strStocknm.length() > 0) )
			aryResult.add(m_strStocknm);
		else
			aryResult.add(m_strStock);
		aryResult.add("86F1FB");
		return aryResult;
    }
    
    public ArrayList<String> Bstype(){
    	return DataFormat.MapBstype( m_strBstype , m_strTtype );
    }
    
    /**
     * For "6", the list built by MapPriceGFortune from the price and m_strPcond replaces the empty
     * list created here and is returned as is.
     */
    public ArrayList<String> Deal_Price(){
    	ArrayList<String> aryResult = new ArrayList<String>();
		if( !m_strServiceType.equals("0") )
		{		
			if( m_strServiceType.equals("6") )//GF
				aryResult = DataFormat.MapPriceGFortune(m_strDeal_price , m_strPcond);
			else
			{
				aryResult.add(m_strDeal_price);
				aryResult.add("fae66e");
			}
		}else{
			// drop the last two characters of the price
			if( m_strDeal_price.length() > 2 )
			{
				// For example, "12345" becomes "123".
				aryResult.add( m_strDeal_price.substring(0,m_strDeal_price.length()-2) );
			}
			else
			{
				// A price of two characters or fewer is kept whole. A null price throws
				// NullPointerException at the length check.
				aryResult.add(m_strDeal_price);
			}
			aryResult.add("CCEAEE");
			
		}
		return aryResult;
    }
    
    public ArrayList<String> Qty(){
    	ArrayList<String> aryResult = new ArrayList<String>();
    	aryResult.add(m_strQty);
		aryResult.add("86F1FB");
		return aryResult;
    }
    
    public ArrayList<String> Mdate(){
    	 ArrayList<String> aryResult = new ArrayList<String>();
    	 aryResult.add(DataFormat.FormatStringDate( m_strMdate ));
		 aryResult.add("CCEAEE");
		return aryResult;
    }
    
    public ArrayList<String> Mtime(){
    	ArrayList<String> aryResult = new ArrayList<String>();
        // Only service type "6" uses the GFortune time formatter; every other type, including the
        // default "0", uses FormatStringTime.
        if (m_strServiceType.equals("6")) //GF
        {
        	aryResult.add(DataFormat.FormatStringTimeGfortune( m_strMtime ));
        } else {
        	aryResult.add(DataFormat.FormatStringTime( m_strMtime ));
        }
		aryResult.add("CCEAEE");	
		return aryResult;
    }
    
    public ArrayList<String> Dseq(){
    	ArrayList<String> aryResult = new ArrayList<String>();
    	aryResult.add(m_strDseq);
		aryResult.add("CCEAEE");
		return aryResult;
    }
    
    public ArrayList<String> Tseno(){
    	ArrayList<String> aryResult = new ArrayList<String>();
    	aryResult.add(m_strTseno);
		aryResult.add("CCEAEE");
		return aryResult;
    }
    
    public ArrayList<String> Etype(){
    	return DataFormat.MapEType( m_strEtype );
    }
    
    /**
     * Package-private; the result depends only on m_strBstype and m_strTtype.
     */
    String selectBgImg(){

        return DataFormat.SelectBgImg( m_strBstype, m_strTtype );
    }
    
    public int toUIColor( String strColor ){
    	return DataFormat.ColorWithHexString(strColor);
    }

}
