/*
 * Holds a text string and an event ID, both starting as null.
 */
package com.midero.order.shared.item;

public class SBillBoardPageRes {
	public String	m_strText						= null;
	public String	m_strEventID					= null;
	
}
