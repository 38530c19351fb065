/*
 * Collects T78Item records from a flat stream of nodes, where an "si" node closes the current
 * record. Fields are filled from "mt", "stk", "ts", "tm" and "um" values. A closed record is kept
 * only when isAlertStock() is true. Callers read results through getItem by symbol, because
 * getResult returns null.
 */
package com.midero.order.shared.decode.decodeFix;

import android.util.Log;

import com.midero.order.shared.item.itemFix.T78Item;

import java.util.ArrayList;

public class OrderDecoderT78 extends OrderDecoderBase
{
    private T78Item m_t78Item = null;
    /**
     * Items gathered so far. initDecode does not clear this list, so records from earlier decodes
     * stay searchable.
     */
    private ArrayList<T78Item> m_arItem;

    public OrderDecoderT78()
    {
        m_arItem = new ArrayList<T78Item>();
    }

    @Override
    protected void initDecode()
    {
        super.initDecode();
        // Starts an empty record. m_arItem keeps its contents.
        m_t78Item = new T78Item();
    }

    @Override
    protected void procNode(String strNodeName, String strNodeValue)
    {
        // The "si" check is separate from the chain below. It finishes the current record and then
        // falls through, but "si" matches none of the field names.
        if( strNodeName.equals("si") )
        {
            // 商品節點的結束
            if( m_t78Item.isAlertStock() )
            {
                Log.i("OrderDecoderT78", m_t78Item.m_strSymbol);
                m_arItem.add(m_t78Item);
            }
            // A fresh record is started whether or not the previous one was kept, so a rejected
            // record's values never leak into the next one.
            m_t78Item = new T78Item();
        }

        if( strNodeName.equals("mt") )
            m_t78Item.m_strMarket= strNodeValue;
        else if( strNodeName.equals("stk") )
            m_t78Item.m_strSymbol= strNodeValue;
        else if( strNodeName.equals("ts"))
            m_t78Item.m_strTS = strNodeValue;
        else if( strNodeName.equals("tm"))
            m_t78Item.m_strTM = strNodeValue;
        else if( strNodeName.equals("um"))
            m_t78Item.m_strUM = strNodeValue;
    }

    /**
     * Returns the first stored item whose symbol equals strSymId exactly, or null when none
     * matches. If a symbol appears twice, the earlier record wins.
     */
    public T78Item getItem(String strSymId)
    {
        T78Item returnItem = null;
        for(T78Item item : m_arItem )
        {
            if( item.m_strSymbol.equals(strSymId))
            {
                returnItem = item;
                break;
            }
        }
        return returnItem;
    }

    @Override
    public Object getResult()
    {
        return null;
    }
}
