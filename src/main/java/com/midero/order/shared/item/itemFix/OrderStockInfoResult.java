/*
 * Holds quote and info strings for one stock. Clone copies all seven fields into a new instance.
 * bIsDTrade reports the trade flag as a boolean.
 */
package com.midero.order.shared.item.itemFix;

public class OrderStockInfoResult
{
	/////////////////////////////////////////////////////////////////
	// public
	/////////////////////////////////////////////////////////////////
	public String m_strfcode = "";
	public String m_strStockId = "";
	/**
	 * Starts at "N", so a fresh instance reports false from bIsDTrade.
	 */
	public String m_strstockdTrade = "N";
	public String m_strStockName = "";
	public String m_strTPrice = "";
	public String m_strBPrice = "";
	public String m_strCPrice = "";
	/////////////////////////////////////////////////////////////////
	// method
	/////////////////////////////////////////////////////////////////
	public OrderStockInfoResult Clone()
	{
		final OrderStockInfoResult RetObj = new OrderStockInfoResult();

		RetObj.m_strfcode = m_strfcode;
		RetObj.m_strStockId = m_strStockId;
		RetObj.m_strStockName = m_strStockName;
		RetObj.m_strstockdTrade = m_strstockdTrade;
		RetObj.m_strTPrice = m_strTPrice;
		RetObj.m_strBPrice = m_strBPrice;
		RetObj.m_strCPrice = m_strCPrice;

		return RetObj;
	}

	public boolean bIsDTrade()
	{
		// True only for the exact one-character text "Y". Lowercase "y", "YY" and "" all give
		// false. A null value throws.
		if (m_strstockdTrade.length() == 1 && m_strstockdTrade.equals("Y"))
			return true;
		return false;
	}
}
