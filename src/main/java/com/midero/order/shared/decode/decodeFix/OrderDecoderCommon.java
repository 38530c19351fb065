/*
 * Decodes a generic reply into an OrderCommonResult whose code is set only when an element signals
 * an error. initDecode makes a new result for each decode, and getResult returns that result's
 * Clone().
 */
package com.midero.order.shared.decode.decodeFix;

import com.midero.order.shared.item.itemFix.OrderCommonResult;

import java.util.ArrayList;

public class OrderDecoderCommon extends OrderDecoderBase
{
    private OrderCommonResult m_orderCommonResult = null;
	
    private ArrayList<String> m_arItem;
	
    public OrderDecoderCommon()
    {
        m_arItem = new ArrayList<String>();
        m_arItem.add("code");
        m_arItem.add("sub_code");
    }
	
    @Override
    protected void initDecode()
    {
        super.initDecode();
        m_orderCommonResult = new OrderCommonResult();
    }
	
    @Override
    protected boolean isNode(String strNodeName)
    {
        for(String strName : m_arItem)
        {
            if(strName.equals(strNodeName))
            {
                return true;
            }
        }
        return false;
    }
	
    @Override
    protected void procNode(String strNodeName, String strNodeValue)
    {
        boolean bError = false;
        // A code containing CA_ counts as an error and is stored with every CA_ removed, so
        // CA_1001 becomes 1001; a code without it is ignored. A sub_code is always stored. A later
        // error element replaces an earlier one.
        if(strNodeName.equals("code"))
        {
            if(strNodeValue.indexOf("CA_") >= 0)
            {
                bError = true;
                strNodeValue = strNodeValue.replace("CA_", "");
            }
        }
        else if(strNodeName.equals("sub_code"))
        {
            bError = true;
        }
        else if(strNodeName.equals("status"))
        {
            if(strNodeValue.equals("1038"))
            {
                bError = true;
            }
            else if(strNodeValue.equals("1040"))
            {
                bError = true;
            }
        }
		
        if(bError)
        {
            m_orderCommonResult.setCode(strNodeValue);
        }
    }
	
    @Override
    public Object getResult()
    {
        return m_orderCommonResult.Clone();
    }
}
