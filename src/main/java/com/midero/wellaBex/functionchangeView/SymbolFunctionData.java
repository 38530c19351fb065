/*
 * Holds one function entry's id, display name and image resource.
 */
package com.midero.wellaBex.functionchangeView;

public class SymbolFunctionData {
	int m_id;
	String m_name;
	int  m_imageRes;
	public SymbolFunctionData(int id, String name, int imageRes)
	{
		m_id = id;
		m_name = name;
		m_imageRes = imageRes;
	}
}
