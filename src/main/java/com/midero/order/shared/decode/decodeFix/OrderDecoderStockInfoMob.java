/*
 * Decodes stock-information nodes into one OrderStockInfoResult. initDecode creates a fresh result
 * object, isNode accepts only the names listed in the constructor, procNode copies each matching
 * value into its field, and getResult returns a copy of the result. getResult must not be called
 * before initDecode, because the result field starts as null.
 */
package com.midero.order.shared.decode.decodeFix;

import com.midero.order.shared.item.itemFix.OrderStockInfoResult;

import java.util.ArrayList;

public class OrderDecoderStockInfoMob extends OrderDecoderBase
{
    private OrderStockInfoResult m_orderstockinfo = null;
    /**
     * Node names this decoder accepts. "stockinfo" is accepted here, but procNode stores nothing
     * for it.
     */
    private ArrayList<String> m_arItem = new ArrayList<String>();

    public OrderDecoderStockInfoMob()
    {
        m_arItem.add("stockinfo");
        m_arItem.add("stock");
        m_arItem.add("stockname");
        m_arItem.add("tprice");
        m_arItem.add("bprice");
        m_arItem.add("cprice");
        m_arItem.add("fcode");
        m_arItem.add("stockdtrade");
    }

    /**
     * Replaces the result object, so fields set during an earlier decode do not carry over.
     */
    @Override
    protected void initDecode()
    {
        super.initDecode();
        m_orderstockinfo = new OrderStockInfoResult();
    }

    /**
     * Linear, case-sensitive match against the accepted names. For example, "Stock" returns false.
     */
    @Override
    protected boolean isNode(String strNodeName)
    {
        for( String strName : m_arItem )
            if( strName.equals(strNodeName) )
                return true;
        return false;
    }

    /**
     * Each name fills one field, and a later node with the same name overwrites the earlier value.
     * Names with no branch here, such as "stockinfo", leave the result unchanged.
     */
    @Override
    protected void procNode(String strNodeName, String strNodeValue)
    {
        if( strNodeName.equals("stock"))
            m_orderstockinfo.m_strStockId= strNodeValue;
        else if( strNodeName.equals("stockname") )
            m_orderstockinfo.m_strStockName = strNodeValue;
        else if( strNodeName.equals("tprice") )
            m_orderstockinfo.m_strTPrice = strNodeValue;
        else if( strNodeName.equals("bprice") )
            m_orderstockinfo.m_strBPrice = strNodeValue;
        else if( strNodeName.equals("cprice") )
            m_orderstockinfo.m_strCPrice = strNodeValue;
        else if( strNodeName.equals("stockdtrade") )
            m_orderstockinfo.m_strstockdTrade = strNodeValue;
        else if( strNodeName.equals("fcode") )
            m_orderstockinfo.m_strfcode = strNodeValue;

    }

    /**
     * Returns Clone() of the result so the caller gets a separate object from the one later
     * decodes refill.
     */
    @Override
    public Object getResult()
    {
        return (Object) m_orderstockinfo.Clone();
    }
}
