/*
 * Headline-table search reply that repeats the operation type, search type and keywords. Its list
 * of tables starts empty and grows through AddHeadlineTable.
 */
package com.midero.aBkManager.request;

import com.midero.aBkManager.symbol.HeadlineTable;

import java.util.ArrayList;

public class RecoveryHeadlineTableInfo extends BaseInfo
{
	public byte 	byOpType;
	public byte 	bySearchType;
	public String[]	keywordArray = null; //新聞關鍵字
	public ArrayList<HeadlineTable> htArrayList;
	{ htArrayList = new ArrayList<HeadlineTable>(); }
	
	public RecoveryHeadlineTableInfo( int iType )
	{
		super( iType );
	}
	
	public void AddHeadlineTable( HeadlineTable ht ) { htArrayList.add( ht ); }
}
