/*
 * Headline table search request holding an operation type, a search type and an optional keyword
 * array.
 */
package com.midero.aBkManager.request;

public class RequestHeadlineTableInfo extends BaseInfo
{
	public byte 	byOpType;
	public byte 	bySearchType;
	public String[]	keywordArray = null; //新聞關鍵字
	public RequestHeadlineTableInfo( int iType )
	{
		super( iType );
	}
}
