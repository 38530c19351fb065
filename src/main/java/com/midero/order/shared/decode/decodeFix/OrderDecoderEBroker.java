/*
 * Maps the fields of an order reply onto an EBrokerResult, one element name per field, and tags
 * the result with the order type given to the constructor. initDecode creates a new result for
 * each decode, procNode fills it as end tags arrive, and getResult returns its Clone(). Elements
 * that match no branch are ignored, and a repeated element keeps its last value.
 */
package com.midero.order.shared.decode.decodeFix;

import com.midero.order.shared.item.itemFix.EBrokerResult;

import java.util.ArrayList;

public class OrderDecoderEBroker extends OrderDecoderBase
{
	private EBrokerResult m_eBrokerResult = null;
	
	private ArrayList<String> m_arItem;
	
	public OrderDecoderEBroker(String _packagename)
	{
		m_arItem = new ArrayList<String>();
		m_arItem.add("functioncode");
		m_arItem.add("otype");
		m_arItem.add("netno");
		m_arItem.add("stock");
		m_arItem.add("stocknm");
		m_arItem.add("tqty");
		m_arItem.add("afqty");
		m_arItem.add("price");
		m_arItem.add("bstype");
		m_arItem.add("status");
		
		// Replaces the base default of 4 for every result this decoder makes.
		m_orderType = _packagename;
	}
	
	@Override
	protected void initDecode()
	{
		super.initDecode();
		m_eBrokerResult = new EBrokerResult();
		// Set here rather than in the constructor, because the result object is recreated for each
		// decode.
		m_eBrokerResult.m_strOrderType = m_orderType;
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
		// etype and pcond are outside m_arItem but are still mapped, since the base class calls
		// procNode for every end tag. Being off the list only means their attributes are skipped.
		if(strNodeName.equals("functioncode"))
			m_eBrokerResult.m_strFunctionCode = strNodeValue;
		else if(strNodeName.equals("otype"))
			m_eBrokerResult.m_strOtype = strNodeValue;
		else if(strNodeName.equals("netno"))
			m_eBrokerResult.m_strNetNo = strNodeValue;
		else if(strNodeName.equals("stock"))
			m_eBrokerResult.m_strStockId = strNodeValue;
		else if(strNodeName.equals("stocknm"))
			m_eBrokerResult.m_strStockName = strNodeValue;
		else if(strNodeName.equals("tqty"))
			m_eBrokerResult.m_strQty = strNodeValue;
		else if(strNodeName.equals("afqty"))
			m_eBrokerResult.m_strAFQty = strNodeValue;
		else if(strNodeName.equals("price"))
			m_eBrokerResult.m_strPrice = strNodeValue;
		else if(strNodeName.equals("bstype"))
			m_eBrokerResult.m_strBStype = strNodeValue;
		else if(strNodeName.equals("status"))
			m_eBrokerResult.m_strStatus = strNodeValue;
		else if(strNodeName.equals("etype"))
			m_eBrokerResult.m_strEttype = strNodeValue;
		else if(strNodeName.equals("pcond"))
			m_eBrokerResult.m_strPcond = strNodeValue;
	}
	
	@Override
	public Object getResult()
	{
		return m_eBrokerResult.Clone();
	}
}
