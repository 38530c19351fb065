/*
 * Holds what ChannelObj.GetData hands out; an identify of -1 never matches a channel.
 */
package com.midero.aSQLBkManager;

import com.midero.aBkManager.dataobj.DataObject;

import java.util.ArrayList;

public class SRecordset {

	public int m_Identify								= -1;
	public ArrayList<String> m_ItemArray 				= null;
	public ArrayList<DataObject> m_DataArray			= null;
}
