/*
 * Carries one service message: an integer kind from the constants below, an optional notify item,
 * a message string and an untyped data list. A new item starts with ERROR_TYPE and every reference
 * null until the fields are filled in.
 */
package com.midero.order.shared.item.itemFix;

import com.midero.order.shared.com.activity.item.NotifyItem;

import java.util.ArrayList;

public class SGTPServiceItem
{
	/////////////////////////////////////////////////////////////////
	// public
	/////////////////////////////////////////////////////////////////
	public static final int STOCK_TRANSACTION_RES_REQ = 0;
	public static final int STOCK_ORDER_RES_REQ = 1;
	public static final int STOCK_INVENTORY_RES_REQ = 2;
	public static final int FUTURES_MARGIN_RES_REQ = 3;
	public static final int FUTURES_POSITION_RES_REQ = 4;
	public static final int FUTURES_TRANSACTION_RES_REQ = 5;
	public static final int FUTURES_ORDER_RES_REQ = 6;
	public static final int CHECK_MULTI_ACCOUNT_REQ = 7;

	public static final int RECEIVE_REPORT_MESSAGE = 8;
	public static final int RECEIVE_CERTIFICATE = 9;
	public static final int RECEIVE_USER_LOGIN = 10;

	public static final int ERROR_TYPE = -1;

	/////////////////////////////////////////////////////////////////
	// method
	/////////////////////////////////////////////////////////////////
	public SGTPServiceItem()
	{
		// Field initializers run before this body, so these assignments repeat the values the
		// declarations below already set.
		m_msgItem = null;
		m_strMessage = null;
		m_arData = null;
		m_iServiceItem = ERROR_TYPE;
	}

	public NotifyItem m_msgItem = null;
	public String m_strMessage = null;
	public int m_iServiceItem = ERROR_TYPE;
	/**
	 * Holds Object elements, so readers must cast each one according to m_iServiceItem.
	 */
	public ArrayList<Object> m_arData = null;
}
