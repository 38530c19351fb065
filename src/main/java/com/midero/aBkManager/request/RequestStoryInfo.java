/*
 * Carries the headline that RequestProcess passes to RequestStory for a story request.
 */
package com.midero.aBkManager.request;

import com.midero.aBkManager.symbol.Headline;

public class RequestStoryInfo extends BaseInfo
{
	public Headline m_hadline = null;
	
	public RequestStoryInfo(int iType)
	{
		super(iType);
	}
}
