/*
 * Plain holder for one headline item: symbol, service ID, category, sequence number, an Android
 * Time created with each object, and the text. All fields are public and set directly by callers.
 */
package com.midero.aBkManager.symbol;

import android.text.format.Time;

//============================================================================================================================================================
public class Headline
{
	//------------------------------------------------------------------------------------------------------------------------------------------------------------
	// 變數宣告區
	//------------------------------------------------------------------------------------------------------------------------------------------------------------
	public String m_SymbolID;
	public byte m_serviceID;
	public int m_CategoryID;
	public int m_seq;
    // HeadLine
    public Time m_time = new Time();
	public String m_Headline;
}
