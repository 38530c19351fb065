/*
 * Reply that carries an array of trade dates, which stays null until assigned.
 */
package com.midero.aBkManager.request;

public class RecoveryFullTickTradeDateInfo extends BaseInfo 
{
	public RecoveryFullTickTradeDateInfo( int iType )
	{
		super(iType);
	}
	
	public int[] m_TradeDate   = null;
	{ m_TradeDate = null; }
}
