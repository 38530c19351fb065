/*
 * Holds one row of unrealized gains as public string fields and presents each column as a
 * two-element list of display text and a fixed hex string. Only the trade day is reformatted
 * through DataFormat; the other columns pass the stored string through, null included.
 * SUnrealizedGainsRes extends this row with detail rows and merging.
 */
package com.midero.order.shared.item;

import com.midero.order.shared.com.DataFormat;

import java.util.ArrayList;

public class SUnrealizedGainsResBase {
	/**
	 * SUnrealizedGainsRes.add does not copy this field, so merged summaries carry the default "0".
	 */
	public String m_strIsMasterLink = "0";
    public String m_strAccount = null;
    public String m_strStock = null;
    public String m_strStocknm = null;
    public String m_strDseq = null;
    public String m_strBhno = null;
    public String m_strTtype = null;
    /**
     * Shown by KeepQty and summed by SUnrealizedGainsRes.add, so it must hold numeric text
     * whenever rows are merged.
     */
    public String m_strKeeyQty = null;
    public String m_strAvgPrice = null;
    public String m_strTradeDay = null;
    public String m_keep_cost = null;
    public String m_strTradeMoney = null;
    public String m_strProfit = null;

    public ArrayList<String> Stocknm(){
    	ArrayList<String> aryResult = new ArrayList<String>();
		aryResult.add(m_strStocknm);
		aryResult.add("86F1FB");	
		return aryResult;
    }
    
    public ArrayList<String> Stock(){
    	ArrayList<String> aryResult = new ArrayList<String>();
        aryResult.add(m_strStock);
		aryResult.add( "86F1FB" );
		return aryResult;
    }
    
    public ArrayList<String> TradeMoney(){
    	ArrayList<String> aryResult = new ArrayList<String>();
        aryResult.add(m_strTradeMoney);
		aryResult.add( "FF9201" );
		return aryResult;
    }
    
    /**
     * Codes "0", "1" and "2" each get a one-character label. Any other code leaves only the hex
     * string in the list, and a null m_strTtype throws NullPointerException.
     */
    public ArrayList<String> TradeTypeName (){
    	ArrayList<String> aryResult = new ArrayList<String>();
        if (m_strTtype.equals( "0" )) aryResult.add( "普" );
        else if (m_strTtype.equals( "1" )) aryResult.add( "資" );
        else if (m_strTtype.equals( "2" )) aryResult.add( "券" );
        aryResult.add( "FF9201" );
		return aryResult;
    }
    
    public ArrayList<String> KeepCost(){
    	ArrayList<String> aryResult = new ArrayList<String>();
        aryResult.add(m_keep_cost);
		aryResult.add( "FF9201" );
		return aryResult;
    }
    
    public ArrayList<String> KeepQty(){
    	ArrayList<String> aryResult = new ArrayList<String>();
        aryResult.add(m_strKeeyQty);
        aryResult.add( "FF9201" );
		return aryResult;
    }
    
    public ArrayList<String> AvgTradePrice(){
    	ArrayList<String> aryResult = new ArrayList<String>();
        aryResult.add( m_strAvgPrice );
        aryResult.add( "CCEAEE" );
		return aryResult;
    }
    
    /**
     * The stored day text is handed to FormatStringDate unchanged; the field itself is never
     * rewritten.
     */
    public ArrayList<String> TradeDay(){
    	ArrayList<String> aryResult = new ArrayList<String>();
        aryResult.add( DataFormat.FormatStringDate(m_strTradeDay) );
        aryResult.add( "FF9201" );
		return aryResult;
    }
    
    public ArrayList<String> Profit(){
    	ArrayList<String> aryResult = new ArrayList<String>();
        aryResult.add(m_strProfit);
        aryResult.add( "FF9201" );
		return aryResult;
    }
    
    /**
     * Takes one of the hex strings paired in the lists above and converts it through DataFormat.
     */
    public int toUIColor( String strColor ){
    	return DataFormat.ColorWithHexString(strColor);
    }
}
