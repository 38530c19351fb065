/*
 * Headline list request. Its table list starts empty, so AddHeadlineTable can append one table per
 * call right away.
 */
package com.midero.aBkManager.request;

import com.midero.aBkManager.symbol.HeadlineTable;

import java.util.ArrayList;

public class RequestHeadlineInfo extends BaseInfo
{
	public ArrayList<HeadlineTable> htArrayList;
	{ htArrayList = new ArrayList<HeadlineTable>(); }
	
	public RequestHeadlineInfo( int iType )
	{
		super( iType );
	}
	
	public void AddHeadlineTable( HeadlineTable ht ) { htArrayList.add( ht ); }
}
