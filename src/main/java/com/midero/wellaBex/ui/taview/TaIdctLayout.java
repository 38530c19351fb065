/*
 * Holds a layout identifier and an integer ratio as a mutable pair. The constructor sets both, and
 * the setters can change them; nothing here checks or interprets either value.
 */
package com.midero.wellaBex.ui.taview;

public class TaIdctLayout
{
	//======================================================================================
	// private member
	private String m_strLayoutID = null;
	/**
	 * Both defaults are replaced by the constructor, which is the only one available.
	 */
	private int m_iLayoutRatio = 0;
	//======================================================================================
	// constructor
	public TaIdctLayout(String strLayoutID, int iLayoutRatio)
	{
		m_strLayoutID = strLayoutID;
		m_iLayoutRatio = iLayoutRatio;
	}
	//======================================================================================
	// get method
	public String getLayoutID()
	{
		return m_strLayoutID;
	}
	public int getLayoutRatio()
	{
		return m_iLayoutRatio;
	}
	//======================================================================================
	// set method
	public void setLayoutID(String strLayoutID)
	{
		m_strLayoutID = strLayoutID;
	}
	public void setLayoutRatio(int iRatio)
	{
		m_iLayoutRatio = iRatio;
	}
}
