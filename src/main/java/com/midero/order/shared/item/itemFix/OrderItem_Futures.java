/*
 * Holds the fields of a futures or option order as strings. The strike price drives the instrument
 * type: setSStrikePrice sets m_strType, and getComType turns that type into "0" or "1".
 * getOrderType turns the price-type text into a numeric code.
 */
package com.midero.order.shared.item.itemFix;

public class OrderItem_Futures
{
	/////////////////////////////////////////////////////////////////
	// public
	/////////////////////////////////////////////////////////////////
	public static final String FUTURES_TYPE = "futures";
	public static final String OPTION_TYPE = "option";

	public String m_strType = FUTURES_TYPE;

	public String m_strCommodityId = null;
	public String m_strCommodityYearMonth = null;
	public String m_strOrderQty = null;
	public String m_strOrderType = "LMT";
	public String m_strEffKnd = null;
	public String m_strPrice = null;
	public String m_strTypePS = "B";
	/**
	 * The default strike "0" matches the default FUTURES_TYPE. Assigning this field directly does
	 * not update m_strType; only setSStrikePrice does.
	 */
	public String m_strStrikePrice = "0";
	public String m_strOpen = "A";
	public String m_strCallPut = "N";
	public String m_strMType = "I";
	public int m_iCommand = 0;

	/////////////////////////////////////////////////////////////////
	// method
	/////////////////////////////////////////////////////////////////
	public void setSStrikePrice(String strValue)
	{
		// Only the exact text "0" means futures, so "0.0" or "" makes this an option. A null
		// argument throws.
		if (strValue.equals("0"))
			m_strType = FUTURES_TYPE;
		else
			m_strType = OPTION_TYPE;
		m_strStrikePrice = strValue;
	}

	public String getComType()
	{
		// Any m_strType other than FUTURES_TYPE, including a value set directly, yields "1".
		if (m_strType.equals(FUTURES_TYPE))
		{
			return "0";
		}
		else
		{
			return "1";
		}
	}

	/**
	 * "MKT" gives 1. Every other value, including the default "LMT", gives 2.
	 */
	public int getOrderType()
	{
		int iType = 2;

		if (m_strOrderType.equals("MKT"))
		{
			iType = 1;
		}

		return iType;
	}
}
