/*
 * Dividend request for a single trade date, which is 0 until set.
 */
package com.midero.aBkManager.request;

public class RequestDividendInfo extends BaseInfo
{
	public int m_Tradedate = 0;
	public RequestDividendInfo( int iType )
	{
		super(iType);
	}
}
