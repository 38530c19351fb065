/*
 * Holds a stock order's fields, mostly as strings plus a buy/sell/none enum. bEquals compares two
 * orders field by field, treating any missing field as a mismatch.
 */
package com.midero.order.shared.item.itemFix;

public class OrderItem_Stock
{
	/////////////////////////////////////////////////////////////////
	// public
	/////////////////////////////////////////////////////////////////
	public enum E_Dtrade
	{
		Buy, Sell, None
	};

	public String m_strSymbolId = null;
	public String m_strVolume = null;
	public String m_strPrice = null;
	public String m_strTypeET = null;
	public String m_strTypeTT = null;
	public String m_strTypeB = null;
	public String m_strPCond = null;
	public String m_strComkind = "T";
	public String m_strReCmdBroker = "";
	/**
	 * Has no initializer, so it starts as null. bEquals does not compare it, so two orders that
	 * differ only in unit count as equal.
	 */
	public String m_strUnit;
	public String m_strSetl_mthd = "1";
	public E_Dtrade m_eDtrade = E_Dtrade.None;

	/////////////////////////////////////////////////////////////////
	// method
	/////////////////////////////////////////////////////////////////
	public boolean bEquals(OrderItem_Stock Source)
	{
		// If any of the ten compared string fields is null on either side, the result is false.
		// Two orders that both lack a symbol are therefore not equal, and an order is not equal to
		// itself while any of those fields is null. A null Source throws.
		if (m_strSymbolId == null || Source.m_strSymbolId == null || m_strVolume == null || Source.m_strVolume == null || m_strPrice == null || Source.m_strPrice == null || m_strTypeET == null || Source.m_strTypeET == null || m_strTypeTT == null
				|| Source.m_strTypeTT == null || m_strTypeB == null || Source.m_strTypeB == null || m_strPCond == null || Source.m_strPCond == null || m_strComkind == null || Source.m_strComkind == null || m_strReCmdBroker == null || Source.m_strReCmdBroker == null || m_strSetl_mthd == null
				|| Source.m_strSetl_mthd == null)
		{
			return false;
		}

		// The enum field is compared by identity, which is correct for enum constants. m_eDtrade
		// is never null here unless it was assigned null, which this check does not guard against.
		return m_strSymbolId.equals(Source.m_strSymbolId) && m_strVolume.equals(Source.m_strVolume) && m_strPrice.equals(Source.m_strPrice) && m_strTypeET.equals(Source.m_strTypeET) && m_strTypeTT.equals(Source.m_strTypeTT) && m_strTypeB.equals(Source.m_strTypeB)
				&& m_strPCond.equals(Source.m_strPCond) && m_strComkind.equals(Source.m_strComkind) && m_strReCmdBroker.equals(Source.m_strReCmdBroker) && m_strSetl_mthd.equals(Source.m_strSetl_mthd) && m_eDtrade == Source.m_eDtrade;
	}
}
