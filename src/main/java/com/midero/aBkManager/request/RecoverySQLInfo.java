/*
 * Static-data query reply holding a type, an identifier, item names, data objects and two raw
 * buffers. SetBuffer and SetConfigBuffer store the given array reference together with a length,
 * so later changes to that array show through here.
 */
package com.midero.aBkManager.request;

import com.midero.aBkManager.dataobj.DataObject;

import java.util.ArrayList;

public class RecoverySQLInfo extends BaseInfo
{
	public  byte 	 		m_byType   		 		= 0;
	public  int	 			m_iIdentify				= 0;
	public  int            	m_iItemCount      		= 0;
	public  ArrayList<String>	m_ItemArray    	= null;
	{  m_ItemArray    	= null; }
	public  ArrayList<DataObject> m_DataArray 			= null;
	{  m_DataArray    	= null; }
	public  byte[] m_byBuf    						= null;
	public  byte[] m_byConfigBuf    				= null;
	/**
	 * Each length is stored apart from its array and is not checked against the array's size.
	 */
	public  int    m_iBufLen    					= 0;
	public  int    m_iConfigBufLen    				= 0;

	public void SetBuffer( byte[] ptr, int iBufLen )
  {
  	m_byBuf    		= ptr;
  	m_iBufLen    	= iBufLen;
  }
	
	public void SetConfigBuffer( byte[] ptr, int iBufLen )
  {
  	m_byConfigBuf  	= ptr;
  	m_iConfigBufLen = iBufLen;
  }
	
	public RecoverySQLInfo( int iType )
	{
		super(iType);
	}
}
