/*
 * Holds a symbol ID, nine generic parameter strings and a MemoryData reference for one
 * financial-selection row. The strings start empty and m_memory starts null; the class gives the
 * parameters no meaning of its own.
 */
package com.midero.wellaBex.HttpRequester.item;

import com.midero.aBkManager.symbol.MemoryData;

public class FinancialSelectItem
{

	public String  m_symbolid;
	public String  m_parameter01;
	public String  m_parameter02;
	public String  m_parameter03;
	public String  m_parameter04;
	public String  m_parameter05;
	public String  m_parameter06;
	public String  m_parameter07;
	public String  m_parameter08;
	public String  m_parameter09;
	

  	public MemoryData m_memory;
	
	
	public FinancialSelectItem()
	{
		m_symbolid = "";
		m_parameter01 = "";
		m_parameter02 = "";
		m_parameter03 = "";
		m_parameter04 = "";
		m_parameter05 = "";
		m_parameter06 = "";
		m_parameter07 = "";
		m_parameter08 = "";
		m_parameter09 = "";
		
		m_memory=null;
	}
}
