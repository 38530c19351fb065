/*
 * Wraps a summary row of unrealized gains, with the inherited base fields, together with the
 * detail rows behind it. add merges two summaries into a new object. It sums quantity, trade
 * money, keep cost and profit and concatenates the details, but only when the m_strTtype values
 * match.
 */
package com.midero.order.shared.item;

import java.util.ArrayList;

public class SUnrealizedGainsRes extends SUnrealizedGainsResBase {
    public ArrayList<SUnrealizedGainsResBase> m_Detail = new ArrayList<SUnrealizedGainsResBase>();
    public SUnrealizedGainsRes(){}

    public void putData( ArrayList<SUnrealizedGainsResBase> _data )
    {
        m_Detail.addAll(_data);
    }

    /**
     * Returns the live list, so changes the caller makes to it alter this summary's details.
     */
    public ArrayList<SUnrealizedGainsResBase> Data()
    {
        return m_Detail;
    }

    public SUnrealizedGainsRes add( SUnrealizedGainsRes _data )
    {
    	SUnrealizedGainsRes res = new SUnrealizedGainsRes();
    	res.m_Detail.addAll(m_Detail);

        res.m_strAccount = this.m_strAccount;
        res.m_strStock = this.m_strStock;
        res.m_strStocknm = this.m_strStocknm;
        res.m_strBhno = this.m_strBhno;
        res.m_strTtype = this.m_strTtype;
        res.m_strKeeyQty = this.m_strKeeyQty;
        res.m_strTradeMoney = this.m_strTradeMoney;
        res.m_keep_cost = this.m_keep_cost;
        res.m_strProfit = this.m_strProfit;

        // On a type mismatch the result holds only this summary's fields and details. Values are
        // truncated before summing, so "100.9" plus "50.5" gives "150". Non-numeric or null text
        // throws from parseDouble, because nothing is caught here. m_strIsMasterLink, m_strDseq,
        // m_strAvgPrice and m_strTradeDay are not copied.
        if( res.m_strTtype.equals(_data.m_strTtype) )
        {
            res.m_strKeeyQty = Integer.toString( (int)Double.parseDouble(this.m_strKeeyQty) + (int)Double.parseDouble(_data.m_strKeeyQty) );
            res.m_strTradeMoney = Integer.toString( (int)Double.parseDouble(this.m_strTradeMoney) + (int)Double.parseDouble(_data.m_strTradeMoney) );
            res.m_keep_cost = Integer.toString( (int)Double.parseDouble(this.m_keep_cost) + (int)Double.parseDouble(_data.m_keep_cost) );
            res.m_strProfit = Integer.toString( (int)Double.parseDouble(this.m_strProfit) + (int)Double.parseDouble(_data.m_strProfit) );
            res.m_Detail.addAll(_data.m_Detail);
        }
        return res;
    }
}
