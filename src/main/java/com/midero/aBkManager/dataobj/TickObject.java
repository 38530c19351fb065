/*
 * Builds one tick's ItemUnit row plus a separate bid/ask item, with every slot created up front.
 * The row length comes from GetItemCount, using the service ID and index flag.
 */
package com.midero.aBkManager.dataobj;

import com.midero.aBkManager.aBkDefine;

public class TickObject
{
    public ItemUnit []m_data = null;
    public ItemUnit m_itemBidAsk = null;
    
    public TickObject(byte byServiceID, boolean bIsIndex)
    {
        // The row length varies, so code reading m_data must use its length rather than a fixed
        // size.
        int iItemCnt = GetItemCount(byServiceID, bIsIndex);
        m_data = new ItemUnit[iItemCnt];
        for (int iIdx=0; iIdx<iItemCnt; iIdx++)
        {
        	m_data[iIdx] = new ItemUnit();
        }
        m_itemBidAsk = new ItemUnit();
    }
    
    //Indexes and service 22 carry six items per tick, all others five.
    public static int GetItemCount(byte byServiceID, boolean bIsIndex)
    {
        // Six is the starting count, and index symbols never leave it.
        int iItemCnt = 6;
        if (!bIsIndex)
        {
            switch (byServiceID)
            {
               case aBkDefine.SERV_HKSE:
                  break;
               default:
                  iItemCnt = 5;
                  break;
            }
        }
        return iItemCnt;
    }
}
