/*
 * Groups a list of news items with the symbol ID they belong to.
 */
package com.midero.wellaBex.HttpRequester.item;

import java.util.List;

public class FDCNewsArray {
	private List<FDCNewItem> m_NewsList = null;
	private String m_SymbolID = null;
	
	/**
	 * Reports zero rather than failing when no list has been set.
	 */
	public int GetCount(){
		return (m_NewsList != null)? m_NewsList.size()                            : 0;
	}
	
	public void SetSymbolID(String sSymbolID){
		this.m_SymbolID = sSymbolID;		
	}
	
	public String GetSymbolID(){
		return this.m_SymbolID;
	}
	
	/**
	 * Stores the caller's list reference, so later changes to that list show in GetCount.
	 */
	public void SetNewsItem(List<FDCNewItem> aNewsList){
		this.m_NewsList = aNewsList;
	}
}
