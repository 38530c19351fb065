/*
 * Serves symbol data with a delay by holding updates in a ring of DelayMemory slots and releasing
 * one slot per minute change. RecoveryDelayMemory fills m_DelayMemoryData with the initial items,
 * installs the ring and marks it ready. NewMemory then files each update into the slot at
 * m_iUpdateNdx, and ChangeMinute advances the index and flushes the slot it lands on into
 * m_DelayMemoryData. GetDelayMemory queues a single delay-memory request and returns the data as
 * it stands.
 */
package com.midero.aBkManager.symbol;

import com.midero.aBkManager.dataobj.ItemUnit;
import com.midero.aBkManager.dataobj.SymbolData;
import com.midero.aBkManager.request.BaseInfo;
import com.midero.aBkManager.request.MemoryInfo;
import com.midero.aBkManager.request.RequestQueue;

import java.util.ArrayList;

/**
 * Delay Data Process
 */
public class DelaySymbol extends Symbol {
	private ArrayList<DelayMemory> m_DelayMemoryArray = null;
	private int m_iUpdateNdx = 0;
	private SymbolData m_DelayMemoryData = null;
	private int m_iDelayMemoryStatus = 0;    // 0:delay memory not requested, 1:delay memory requested but not ready, 2:delay memory is ready
	
	
	public DelaySymbol(byte byServiceID, String strName) {
		super(byServiceID, strName);
		m_DelayMemoryArray = new ArrayList<DelayMemory>();
		m_DelayMemoryData = new SymbolData();
	}
	
	@Override
	public void ResetStatus() {
		super.ResetStatus();
		m_iDelayMemoryStatus = 0;
	}
	
	public SymbolData GetDelayMemory() {
		super.GetData();
		
		// The request is sent only once; ResetStatus sets the status back to 0 so the next call
		// asks again.
		if (0 == m_iDelayMemoryStatus) {
			m_iDelayMemoryStatus = 1;
			MemoryInfo info = new MemoryInfo(BaseInfo.INFO_DELAY_MEMORY_REQUEST);
	    	info.m_byServiceID = m_byServiceID;
	    	info.m_strSymbolID = m_strSymbolID;
	    	RequestQueue.getInstance().AddInfo(info);
		}
		
		return m_DelayMemoryData;
	}

	@Override
	public boolean RecoveryMemory(MemoryInfo info, ArrayList<ItemUnit> arItem, int iCount)
	{
		super.RecoveryMemory(info, arItem, iCount);
		
		return false;
	}
	
	@Override
	public boolean RecoveryDelayMemory(MemoryInfo info, ArrayList<ItemUnit> arItem, int iCount, ArrayList<DelayMemory> alDelayMemory)
	{
		m_iDelayMemoryStatus = 2;
		
		if (null != m_DelayMemoryArray) {
			m_DelayMemoryArray.clear();
		}
		
		
		int i;
		
		for (i = 0; i < iCount; i++) {
			int iItemNo = arItem.get(i).m_iSeq;		
			// When bit 0x08 of the item's attributes is set, the symbol's decimal count overrides
			// the item's own, unless the symbol's value is 255.
			if (0x08 == (arItem.get(i).m_iAttr & 0x08) && 255 != m_byDecimal) {
				arItem.get(i).m_byDecimal = m_byDecimal;
			}
			
			m_DelayMemoryData.m_itemData[iItemNo] = arItem.get(i);
			info.AddItemNo(iItemNo);
		}
		
		// The given list becomes the ring itself, so the padding below also adds slots to the
		// caller's list.
		m_DelayMemoryArray = alDelayMemory;
		
		// Pads the ring to 30 slots; a longer list keeps its own size.
		for (i = alDelayMemory.size(); i < 30; i++) {
			m_DelayMemoryArray.add(new DelayMemory());
		}
		int iDelayCnt = m_DelayMemoryArray.size();
		// Starting on the last slot makes the first ChangeMinute wrap to slot 0.
		m_iUpdateNdx = (0 == iDelayCnt) ? 0 : (iDelayCnt - 1);
		
		return true;
	}
	
	@Override
	public boolean NewMemory(MemoryInfo info, ArrayList<ItemUnit> arItem, int iCount)
	{
	    // Updates that arrive before both the delay memory and the normal memory are ready are
	    // dropped.
	    if (2 == m_iDelayMemoryStatus && m_MemoryData.IsDataReady()) {
	    	super.NewMemory(info, arItem, iCount);
	    	
			if (0 == m_DelayMemoryArray.size()) {
				m_iUpdateNdx = 0;
				DelayMemory obj = new DelayMemory();
				m_DelayMemoryArray.add(obj);
			}
			
			int iFirstNdx = m_iUpdateNdx + 1;
			if (iFirstNdx >= m_DelayMemoryArray.size()) {
				iFirstNdx = 0;
			}
			
			DelayMemory FirstObj = m_DelayMemoryArray.get(iFirstNdx);
			DelayMemory EndObj = m_DelayMemoryArray.get(m_iUpdateNdx);
			
			for (int i = 0; i < iCount; i++) {
				int iItemNo = arItem.get(i).m_iSeq;
				
				// Items 3, 4, 5 and 41 go to the slot flushed next, and all others to the current
				// one; with 30 slots and index 29, those four land in slot 0 and appear after one
				// ChangeMinute, while the others land in slot 29 and appear after 30.
				if (3 == iItemNo || 4 == iItemNo || 5 == iItemNo || 41 == iItemNo) {
					FirstObj.SetItemData(arItem.get(i));
				} else {
					EndObj.SetItemData(arItem.get(i));
				}
			}
	    }
		
		// Always false, whether the update was stored or dropped.
		return false;
	}

	
	@Override
	public BaseInfo ChangeMinute()
	{
		// Returns null until the delay memory has been recovered.
		if (2 != m_iDelayMemoryStatus) {
			return null;
		}
		
		
		m_iUpdateNdx += 1;
		if (m_iUpdateNdx >= m_DelayMemoryArray.size()) {
			m_iUpdateNdx = 0;
		}
		
		DelayMemory PopMemory = m_DelayMemoryArray.get(m_iUpdateNdx);
		
		BaseInfo info = PopMemory.ChangeMinute(m_DelayMemoryData);
		
		info.m_byServiceID = m_byServiceID;
		info.m_strSymbolID = m_strSymbolID;
		
		
		return info;
	}

}
