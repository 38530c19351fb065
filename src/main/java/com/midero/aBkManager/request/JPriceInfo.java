/*
 * Request record whose instance initializer gives each object its own new JPriceGroupSet to fill.
 */
package com.midero.aBkManager.request;

import com.midero.aBkManager.market.JPriceGroupSet;

public class JPriceInfo extends BaseInfo 
{
	public JPriceInfo(int iType) {
		super(iType);
	}
	
	public JPriceGroupSet m_JPGroupSet = null;
	{
		m_JPGroupSet = new JPriceGroupSet();
	}
	
}
