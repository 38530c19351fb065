/*
 * Request that names one item number and a history type, which defaults to 0.
 */
package com.midero.aBkManager.request;

public class RequestBasicANInfo extends BaseInfo {
	
	public int m_itemNo;
	public int m_iHistoryType = 0;

	public RequestBasicANInfo(int iType) {
		super(iType);
	}
}
