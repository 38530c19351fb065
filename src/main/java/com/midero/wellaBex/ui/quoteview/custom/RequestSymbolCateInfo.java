/*
 * Holds one category list: a keyword, its entries, and a type byte that the popup reads as 0 for a
 * further category level and any other value for a leaf list.
 */
package com.midero.wellaBex.ui.quoteview.custom;

import java.util.ArrayList;

public class RequestSymbolCateInfo {
	public String m_strKeyword = "";
	public ArrayList <SymbolCateObj> m_alSymbol = new ArrayList<SymbolCateObj>(8);
	public byte m_byType;
	
	public RequestSymbolCateInfo(){
		
	}
	public RequestSymbolCateInfo(String string){
		this.m_strKeyword = string;
	}
	public void add(SymbolCateObj s){
		this.m_alSymbol.add(s);
		} 
	public ArrayList <SymbolCateObj> getSymbols(){
		return m_alSymbol;
	}
	/**
	 * The cast keeps only the low 8 bits of the int.
	 */
	public void setType(int type){
		this.m_byType = (byte)type;
	}
	public byte gettype(){
		return this.m_byType;
	}
	
}
