/*
 * Collects the newest value of each item, keyed by its sequence number, during one minute of
 * delayed data. A later update for the same item replaces the stored one. ChangeMinute writes all
 * collected items into the given SymbolData, lists their numbers in a new-memory message, and
 * empties the object for reuse.
 */
package com.midero.aBkManager.symbol;

import com.midero.aBkManager.dataobj.ItemUnit;
import com.midero.aBkManager.dataobj.SymbolData;
import com.midero.aBkManager.request.BaseInfo;
import com.midero.aBkManager.request.MemoryInfo;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Delay Memory Object
 */
public class DelayMemory {
	
	private Hashtable<Integer, ItemUnitObj> m_htItemUnit = null;
	
	
	public DelayMemory()
	{
		m_htItemUnit = new Hashtable<Integer, ItemUnitObj>();
	}
	
	
	public void SetItemData(ItemUnit item)
	{
		ItemUnitObj obj;
							
		if (m_htItemUnit.containsKey(item.m_iSeq)) {
			obj = m_htItemUnit.get(item.m_iSeq);
			obj.m_ItemUnit = new ItemUnit(item);
		} else {
			obj = new ItemUnitObj(item);
			m_htItemUnit.put(item.m_iSeq, obj);
		}
	}
	
	public void SetItemData(ItemUnit[] item, int iCount)
	{
		// iCount must not exceed the array length.
		for (int i = 0; i < iCount; i++) {
			SetItemData(item[i]);
		}
	}
	
	
	public void ClearData()
	{
		m_htItemUnit.clear();
	}
	
	public BaseInfo ChangeMinute(SymbolData symData)
	{
		MemoryInfo info = new MemoryInfo(BaseInfo.INFO_NEWMEMORY);
		
		Enumeration<ItemUnitObj> eItem = m_htItemUnit.elements();		
		while(eItem.hasMoreElements()) {
			ItemUnitObj obj = eItem.nextElement();
			symData.m_itemData[obj.m_ItemUnit.m_iSeq] = new ItemUnit(obj.m_ItemUnit);
			info.AddItemNo(obj.m_ItemUnit.m_iSeq);
		}
		
		// Clearing leaves the slot empty so it can collect again when the ring comes back round to
		// it.
		ClearData();
		
		return info;
	}
}
