/*
 * Holds one row of a day's transaction result as public string fields. It exposes each column as a
 * two-element list: the display text, then a fixed hex string that toUIColor can turn into an int
 * through DataFormat. Date and buy/sell columns go through DataFormat helpers, and the other
 * columns pass the stored string through unchanged. add merges two rows into a new one, summing
 * the amount fields as truncated integers only when both rows share the same m_strTtype.
 */
package com.midero.order.shared.item;

import com.midero.order.shared.com.DataFormat;

import java.util.ArrayList;

public class STodayTranscationRes {
	
	/**
	 * Compared against "1" and "2" in BSTypeName; new instances, and every result of add, carry
	 * the default "0".
	 */
	public String m_strIsMasterLink = "0";
	public String m_strAccount = null;
	public String m_strStock = null;
	public String m_strStocknm = null;
	public String m_strDseq = null;
	public String m_strBhno = null;
	public String m_strBStype = null;
	public String m_strTtype = null;
	public String m_strEtype = null;
	public String m_strQty = null;
	public String m_strPrice = null;
	public String m_strTradeDay = null;
	public String m_strTotalMoney = null;
	public String m_strTradeMoney = null;
	public String m_strIncome = null;
	public String m_strCost = null;
	public String m_profit = null;
	public String m_strDTradeProfit = null;
	 
	

    public ArrayList<String> BSTypeName ()
    {
        // Rows flagged "1" or "2" also pass m_strEtype to the mapping; any other value, including
        // the default "0", maps from m_strBStype and m_strTtype alone. A null m_strIsMasterLink
        // throws NullPointerException here.
        if( m_strIsMasterLink.equals("1") || m_strIsMasterLink.equals("2") )
            return DataFormat.MapBstypeCHB( m_strBStype, m_strTtype, m_strEtype );
        else
            return DataFormat.MapBstype( m_strBStype , m_strTtype );
    }

    public ArrayList<String> TradeDay(){
    	ArrayList<String> aryResult = new ArrayList<String>();
		aryResult.add(DataFormat.FormatStringDate( m_strTradeDay ));
		aryResult.add("FF9201");
		return aryResult;
    }
    
    public ArrayList<String> Stocknm(){
    	ArrayList<String> aryResult = new ArrayList<String>();
    	aryResult.add(m_strStocknm);
		aryResult.add("86F1FB");
		return aryResult;
    }
    
    public ArrayList<String> Stock(){
    	ArrayList<String> aryResult = new ArrayList<String>();
    	aryResult.add(m_strStock);
		aryResult.add("86F1FB");
		
		return aryResult;
    }
    
    public ArrayList<String> TradeMoney(){
    	ArrayList<String> aryResult = new ArrayList<String>();
    	aryResult.add(m_strTradeMoney);
		aryResult.add("FF9201");
		return aryResult;
    }
    
    public ArrayList<String> Income(){
    	ArrayList<String> aryResult = new ArrayList<String>();
		aryResult.add(m_strIncome);
		aryResult.add("FF9201");
		return aryResult;
    }
    
    public ArrayList<String> Cost(){
    	ArrayList<String> aryResult = new ArrayList<String>();
		aryResult.add(m_strCost);
		aryResult.add("FF9201");
		return aryResult;
    }
    
    /**
     * Codes "0", "1" and "2" each get a one-character label. Any other code adds no label, so the
     * list holds only the hex string. A null m_strTtype throws NullPointerException.
     */
    public ArrayList<String> TradeTypeName (){
    	ArrayList<String> aryResult = new ArrayList<String>();
        if (m_strTtype.equals( "0" )) aryResult.add( "普" );
        else if (m_strTtype.equals( "1" )) aryResult.add( "資" );
        else if (m_strTtype.equals( "2" )) aryResult.add( "券" );
        aryResult.add("FF9201");
        return aryResult;
    }
    
    public ArrayList<String> TotalMoney(){
    	ArrayList<String> aryResult = new ArrayList<String>();
    	aryResult.add(m_strTotalMoney);
		aryResult.add( "FF9201" );
		return aryResult;
    }
    
    public ArrayList<String> Qty(){
    	ArrayList<String> aryResult = new ArrayList<String>();
    	aryResult.add(m_strQty);
		aryResult.add( "FF9201" );
		
		return aryResult;
    }
    
    public ArrayList<String> TradePrice(){
    	ArrayList<String> aryResult = new ArrayList<String>();
    	aryResult.add(m_strPrice);
		aryResult.add("CCEAEE");
		return aryResult;
    }
    
    /**
     * Formats m_strTradeDay exactly as TradeDay does; only the paired hex string differs.
     */
    public ArrayList<String> TradeTime(){
    	ArrayList<String> aryResult = new ArrayList<String>();
    	aryResult.add(DataFormat.FormatStringDate( m_strTradeDay ));
		aryResult.add("CCEAEE");
		return aryResult;
    }

    /**
     * Returns a new row and modifies neither this nor res. Identity and amount fields are copied
     * from this, but m_strDseq, m_strPrice and m_strTradeDay are not copied and stay null.
     */
    public STodayTranscationRes add(STodayTranscationRes res)
    {
    	STodayTranscationRes retTranscationRes = new STodayTranscationRes();

        //init for new instance
        retTranscationRes.m_strAccount	= this.m_strAccount;
    	retTranscationRes.m_strStock	=this.m_strStock;
    	retTranscationRes.m_strStocknm = this. m_strStocknm;
    	retTranscationRes.m_strBhno = this.m_strBhno;
    	retTranscationRes.m_strTtype = this.m_strTtype;
    	retTranscationRes.m_strEtype = this.m_strEtype;
    	retTranscationRes.m_strBStype = this.m_strBStype;

    	retTranscationRes.m_strQty = this.m_strQty;
    	retTranscationRes.m_strTradeMoney = this.m_strTradeMoney;
    	retTranscationRes.m_strTotalMoney = this.m_strTotalMoney;
    	retTranscationRes.m_strIncome = this.m_strIncome;
    	retTranscationRes.m_strCost = this.m_strCost;
    	retTranscationRes.m_profit = this.m_profit;
    	retTranscationRes.m_strDTradeProfit = this.m_strDTradeProfit;

    	// When the trade types differ, res is ignored and the result is a plain copy of this. A
    	// null this.m_strTtype throws NullPointerException, while a null res.m_strTtype simply
    	// counts as different.
    	if( this.m_strTtype.equals( res.m_strTtype ) )
        {
    		// Each side is truncated before the sum, so "12.7" plus "3.9" gives 12 + 3 = 15,
    		// stored as "15" rather than "16".
    		retTranscationRes.m_strQty =        Integer.toString( DoubletoInt( this.m_strQty ) + DoubletoInt( res.m_strQty ) );
    		retTranscationRes.m_strTradeMoney = Integer.toString( DoubletoInt( this.m_strTradeMoney ) + DoubletoInt( res.m_strTradeMoney ) );
    		retTranscationRes.m_strTotalMoney = Integer.toString( DoubletoInt( this.m_strTotalMoney ) + DoubletoInt( res.m_strTotalMoney ) );
    		retTranscationRes.m_strIncome =     Integer.toString( DoubletoInt( this.m_strIncome     ) + DoubletoInt( res.m_strIncome ) );
    		retTranscationRes.m_strCost =       Integer.toString( DoubletoInt( this.m_strCost       ) + DoubletoInt( res.m_strCost ) );
    		retTranscationRes.m_profit =        Integer.toString( DoubletoInt( this.m_profit        ) + DoubletoInt( res.m_profit ) );
    		retTranscationRes.m_strDTradeProfit=Integer.toString( DoubletoInt( this.m_strDTradeProfit)+ DoubletoInt( res.m_strDTradeProfit ) );
        }
       
        return retTranscationRes;
    }
    
    /**
     * The cast truncates toward zero, so "-2.7" becomes -2. Unparseable text prints a stack trace
     * and counts as 0. A null argument makes parseDouble throw NullPointerException, which this
     * catch does not handle, so it reaches the caller of add.
     */
    private int DoubletoInt(String strDouble)
    {
    	int i;
    	try{
    	double d = Double.parseDouble(strDouble);
        i = (int)d;
    	}catch(NumberFormatException e){
    		e.printStackTrace();
    		i = 0;
    	}
    	return i;
    }
    
    /**
     * Takes one of the hex strings paired in the lists above.
     */
    public int toUIColor( String strColor ){
    	return DataFormat.ColorWithHexString(strColor);
    }
}
