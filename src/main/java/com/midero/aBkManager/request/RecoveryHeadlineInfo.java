/*
 * Headline reply whose list starts empty, so AddHeadline can append right away without a null
 * check.
 */
package com.midero.aBkManager.request;

import com.midero.aBkManager.symbol.Headline;

import java.util.ArrayList;

public class RecoveryHeadlineInfo extends BaseInfo
{
	public ArrayList<Headline> hlArrayList;
	{ hlArrayList = new ArrayList<Headline>(); }
	
	public RecoveryHeadlineInfo( int iType )
	{
		super( iType );
	}
	
	public void AddHeadline( Headline hl ) { hlArrayList.add( hl ); }
}
