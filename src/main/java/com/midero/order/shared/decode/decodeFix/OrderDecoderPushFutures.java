/*
 * Decodes a pushed futures message into a PushFuturesResult. The reply or fill element sets
 * m_strFunctionCode to that literal name, whatever its text. The other handled elements copy their
 * trimmed text into matching fields. A new result is made on every decode, and getResult returns
 * its Clone().
 */
package com.midero.order.shared.decode.decodeFix;

import com.midero.order.shared.item.itemFix.PushFuturesResult;

import java.util.ArrayList;

public class OrderDecoderPushFutures extends OrderDecoderBase
{
	private PushFuturesResult m_pushFuturesResult = null;
	
	private ArrayList<String> m_arItem;
	
	public OrderDecoderPushFutures()
	{
		m_arItem = new ArrayList<String>();
		m_arItem.add("reply");
		m_arItem.add("mtype");
		m_arItem.add("seqno");
		m_arItem.add("comno");
		m_arItem.add("dqcomno");
		m_arItem.add("comname");
		m_arItem.add("comym");
		m_arItem.add("ordtype");
		m_arItem.add("effknd");
		m_arItem.add("ordqty");
		m_arItem.add("ps");
		m_arItem.add("code");
		m_arItem.add("status");
		m_arItem.add("stkprc");
		m_arItem.add("callput");
	}
	
	/**
	 * Declared public here, unlike the other decoders. The base class calls it before each parse
	 * and again after a parse error.
	 */
	@Override
	public void initDecode()
	{
		super.initDecode();
		m_pushFuturesResult = new PushFuturesResult();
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
		// fill is not in m_arItem yet still matches, because procNode receives every end tag; it
		// only loses attribute handling. Since reply and fill each overwrite the function code,
		// whichever closes last wins. mtype is stored in m_strFCode.
		if(strNodeName.equals("reply"))
			m_pushFuturesResult.m_strFunctionCode = "reply";
		else if(strNodeName.equals("fill"))
			m_pushFuturesResult.m_strFunctionCode = "fill";
		else if(strNodeName.equals("mtype"))
			m_pushFuturesResult.m_strFCode = strNodeValue;
		else if(strNodeName.equals("seqno"))
			m_pushFuturesResult.m_strSeqno = strNodeValue;
		else if(strNodeName.equals("comno"))
			m_pushFuturesResult.m_strComno = strNodeValue;
		else if(strNodeName.equals("dqcomno"))
			m_pushFuturesResult.m_strDqcomno = strNodeValue;
		else if(strNodeName.equals("comname"))
			m_pushFuturesResult.m_strComName = strNodeValue;
		else if(strNodeName.equals("comym"))
			m_pushFuturesResult.m_strComYM = strNodeValue;
		else if(strNodeName.equals("ordtype"))
			m_pushFuturesResult.m_strOrdType = strNodeValue;
		else if(strNodeName.equals("ordqty"))
			m_pushFuturesResult.m_strOrdQty = strNodeValue;
		else if(strNodeName.equals("ps"))
			m_pushFuturesResult.m_strPStype = strNodeValue;
		else if(strNodeName.equals("code"))
			m_pushFuturesResult.m_strCode = strNodeValue;
		else if(strNodeName.equals("status"))
			m_pushFuturesResult.m_strStatus = strNodeValue;
		else if(strNodeName.equals("stkprc"))
			m_pushFuturesResult.m_strStkprc = strNodeValue;
		else if(strNodeName.equals("callput"))
			m_pushFuturesResult.m_strCallPut = strNodeValue;
	}
	
	@Override
	public Object getResult()
	{
		return m_pushFuturesResult.Clone();
	}
}
