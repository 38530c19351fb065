/*
 * Holds a trade date string and a bill string, both starting as null.
 */
package com.midero.order.shared.item;

public class SBillQueryRes {
	public String	m_strTradeDate							= null;
	public String	m_strBill								= null;
}
