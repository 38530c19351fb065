/*
 * Holds item numbers and a trade date for a tick request sent through RequestLastTick.
 */
package com.midero.aBkManager.request;

import java.util.ArrayList;

public class TickInfo extends BaseInfo
{
	public ArrayList<Integer> m_alItemArray = null;
	public int m_iTradeDate = 0;
	
	public TickInfo(int iType)
	{
		super(iType);	
	}
}
