/*
 * Decodes a pushed futures message like OrderDecoderPushFutures, but also reads the cmd attribute
 * of reply, a fill quantity and three price parts. procNode and procAttribute only stash those
 * extra values in fields. decodeFinish, which runs after the whole document, turns them into the
 * order type and price on the result. initDecode resets every extra field, so each decode starts
 * from the same defaults.
 */
package com.midero.order.shared.decode.decodeFix;

import com.midero.order.shared.item.itemFix.PushFuturesResult;

import java.util.ArrayList;

public class OrderDecoderPushFuturesMob extends OrderDecoderBase
{
	private PushFuturesResult m_pushFuturesResult = null;

	private ArrayList<String> m_arItem;

	/**
	 * The cmd attribute of the reply element, set in procAttribute; it stays empty when absent.
	 */
	private String m_strCmd;
	private String m_strFillqty;
	/**
	 * Base price kept as text; it is used unchanged when no fraction is given.
	 */
	private String m_strP1;
	/**
	 * Numerator and denominator of a fraction added to p1; zero means not given.
	 */
	private double m_dP2;
	private double m_dP3;

	public OrderDecoderPushFuturesMob()
	{
		m_arItem = new ArrayList<String>();
		m_arItem.add("reply");
		m_arItem.add("fill");
		m_arItem.add("mtype");
		m_arItem.add("seqno");
		m_arItem.add("comno");
		m_arItem.add("dqcomno");
		m_arItem.add("comname");
		m_arItem.add("comym");
		m_arItem.add("ordtype");
		m_arItem.add("ordqty");
		m_arItem.add("ps");
		m_arItem.add("code");
		m_arItem.add("fcode");
		m_arItem.add("status");
		m_arItem.add("stkprc");
		m_arItem.add("callput");
		m_arItem.add("fillqty");
		m_arItem.add("p1");
		m_arItem.add("p2");
		m_arItem.add("p3");
	}

	@Override
	protected void initDecode()
	{
		super.initDecode();
		m_pushFuturesResult = new PushFuturesResult();
		
		m_strFillqty = "";
		// p1 defaults to "0" so decodeFinish can always parse it, and the price comes out as 0
		// when no p1 arrives.
		m_strP1 = "0";
		m_dP2 = 0; 
		m_dP3 = 0;
		m_strCmd = "";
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
		// Empty p1, p2 or p3 values are skipped, so their defaults survive. A non-numeric p2 or p3
		// throws NumberFormatException, which the base parser does not catch, so it escapes
		// decodeString.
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
		else if(strNodeName.equals("fcode"))
			m_pushFuturesResult.m_fcode = strNodeValue;
		else if(strNodeName.equals("status"))
			m_pushFuturesResult.m_strStatus = strNodeValue;
		else if(strNodeName.equals("stkprc"))
			m_pushFuturesResult.m_strStkprc = strNodeValue;
		else if(strNodeName.equals("callput"))
			m_pushFuturesResult.m_strCallPut = strNodeValue;

		else if(strNodeName.equals("fillqty"))
			m_strFillqty = strNodeValue;
		else if(strNodeName.equals("p1") && strNodeValue.length() != 0)
			m_strP1 = strNodeValue;
		else if(strNodeName.equals("p2") && strNodeValue.length() != 0)
			m_dP2 = Double.parseDouble(strNodeValue);
		else if(strNodeName.equals("p3") && strNodeValue.length() != 0)
			m_dP3 = Double.parseDouble(strNodeValue);
	}

	@Override
	protected void procAttribute(String strNodeName, String strAttributeName,
			String strAttributeValue)
	{
		// Only reached for elements in m_arItem, which includes reply; a cmd attribute on any
		// other element is ignored.
		if(strNodeName.equals("reply") && strAttributeName.equals("cmd"))
		{
			m_strCmd = strAttributeValue;
		}
	}
	
	@Override
	protected void decodeFinish()
	{
		// cmd 0 clears the order type, 1 gives CXL and 2 gives UPD; any other cmd keeps the
		// ordtype text from the message. This applies only when reply, not fill, closed last.
		if(m_pushFuturesResult.m_strFunctionCode.equals("reply"))
		{
			if(m_strCmd.equals("0"))
				m_pushFuturesResult.m_strOrdType = "";
			else if(m_strCmd.equals("1"))
				m_pushFuturesResult.m_strOrdType = "CXL";
			else if(m_strCmd.equals("2"))
				m_pushFuturesResult.m_strOrdType = "UPD";
		}
		
		// Both parts must be nonzero for the fraction to be used, which also rules out dividing by
		// zero. For example, p1 100, p2 1 and p3 4 give 100 + 0.25, stored as 100.25 with %.2f in
		// the default locale. Otherwise the price is the p1 text unchanged, keeping its original
		// digits.
		if(m_dP2 !=0 && m_dP3 != 0)
		{
			double dP1 = Double.parseDouble(m_strP1);
			dP1 = dP1 + (m_dP2/m_dP3);
			m_pushFuturesResult.m_strPrice = String.format("%.2f", dP1);
		}
		else
			m_pushFuturesResult.m_strPrice = m_strP1;
	}

	@Override
	public Object getResult()
	{
		return m_pushFuturesResult.Clone();
	}
}
