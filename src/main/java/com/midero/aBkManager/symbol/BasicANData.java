/*
 * Holds, for one symbol, a dated series of values per item number, together with a per-item
 * request status (1 requested, 2 ready). RequestBasicANByItem queues one request per item.
 * RecoveryBasicAN replaces an item's series from the reply, and AppendRecoveryBasicAN merges newer
 * data into it; both mark the item ready. A separately stored seven-element snapshot supplies the
 * newest point for six fixed items and is added to a series whenever its date is later than the
 * series' last date. Readers (getSize, getValue, Clone) see nothing until an item is ready.
 */
package com.midero.aBkManager.symbol;

import com.midero.aBkManager.aBkDefine;
import com.midero.aBkManager.dataobj.ItemUnit;
import com.midero.aBkManager.request.BaseInfo;
import com.midero.aBkManager.request.RecoveryBasicANInfo;
import com.midero.aBkManager.request.RequestBasicANInfo;
import com.midero.aBkManager.request.RequestQueue;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Hashtable;

public class BasicANData {
	private String m_strSymbolID = null;
	private byte m_byServiceID = 0;
	private boolean m_bIsIndex = false;
	private int m_iType = 0;
	private byte m_byDecimal = 0;
	/**
	 * With the fraction digits fixed to m_byDecimal in the constructor, a decimal count of 2
	 * formats 1.5 as "1.50".
	 */
	private NumberFormat m_nFormat = new DecimalFormat("0.#");
	/**
	 * Element 0 holds the date, and elements 1 to 6 hold the values for items 1769, 1770, 1784,
	 * 1785, 1780 and 1781 in that order; an array of any other length is ignored.
	 */
	private ItemUnit[] m_arrayLegalPersonData = null;
	private Hashtable<Integer, Integer> m_mapBasicANStatus = new Hashtable<Integer, Integer>();  // Hashtable <Item No, Status>
	private Hashtable<Integer, ArrayList<BasicANDataUnit>> m_mapData = new Hashtable<Integer, ArrayList<BasicANDataUnit>>();  // Hashtable <Item No, BasicANDataUnit Array>
	
	public BasicANData(byte byServiceID, String strSymbolID, boolean bIsIndex, int iType, byte byDecimal)
	{
		m_byServiceID = byServiceID;
		m_strSymbolID = strSymbolID;
		m_bIsIndex = bIsIndex;
		m_iType = iType;
		
		m_byDecimal = byDecimal;
		m_nFormat.setMaximumFractionDigits(m_byDecimal);
		m_nFormat.setMinimumFractionDigits(m_byDecimal);
	}
	
	// Store legal person data to exist data array, and sync last data
	private void StoreToExistDataArray(Integer itemNo)
	{
		// Items with no series yet are skipped; the snapshot reaches them later through DataFormat
		// when their data arrives.
		if(m_mapData.containsKey(itemNo)) {
			ArrayList<BasicANDataUnit> dataUnitArrayList = m_mapData.get(itemNo);
			int size = dataUnitArrayList.size();
			BasicANDataUnit dataUnit = null;
			// Only a point dated after the current last entry is added, so storing the same
			// snapshot twice does not duplicate it.
			if(size > 0) {
				dataUnit = GetLastLegalPersonData(itemNo, dataUnitArrayList.get(size-1).m_Date);
			} else {
				dataUnit = GetLastLegalPersonData(itemNo, 0);
			}
			if(dataUnit != null) {
				dataUnitArrayList.add(dataUnit);
			}
		}
	}
	
	public boolean IsLastLegalPersonData()
	{
		return (m_arrayLegalPersonData != null);
	}
	
	public void StoreLastLegalPersonData(ItemUnit[] array)
	{
		synchronized(this) {
			m_arrayLegalPersonData = array;
			
			StoreToExistDataArray(new Integer(1769));
			StoreToExistDataArray(new Integer(1770));
			StoreToExistDataArray(new Integer(1784));
			StoreToExistDataArray(new Integer(1785));
			StoreToExistDataArray(new Integer(1780));
			StoreToExistDataArray(new Integer(1781));
		}
	}
	
	// Element 0 of the legal person data is the date, elements 1~6 are the item values
	private BasicANDataUnit GetLastLegalPersonData(Integer itemNo, int date)
	{
		synchronized(this) {
			BasicANDataUnit basicANDataUnit = null;
			// Returns null unless the snapshot has exactly seven elements, its date is strictly
			// later than the given date, and the item is one of the six mapped ones.
			if(m_arrayLegalPersonData != null && m_arrayLegalPersonData.length == 7) {
				if((int)m_arrayLegalPersonData[0].m_dValue > date) {
					switch(itemNo) {
					case 1769:
						basicANDataUnit = new BasicANDataUnit((int)m_arrayLegalPersonData[0].m_dValue, m_arrayLegalPersonData[1]);
						break;
					case 1770:
						basicANDataUnit = new BasicANDataUnit((int)m_arrayLegalPersonData[0].m_dValue, m_arrayLegalPersonData[2]);
						break;
					case 1784:
						basicANDataUnit = new BasicANDataUnit((int)m_arrayLegalPersonData[0].m_dValue, m_arrayLegalPersonData[3]);
						break;
					case 1785:
						basicANDataUnit = new BasicANDataUnit((int)m_arrayLegalPersonData[0].m_dValue, m_arrayLegalPersonData[4]);
						break;
					case 1780:
						basicANDataUnit = new BasicANDataUnit((int)m_arrayLegalPersonData[0].m_dValue, m_arrayLegalPersonData[5]);
						break;
					case 1781:
						basicANDataUnit = new BasicANDataUnit((int)m_arrayLegalPersonData[0].m_dValue, m_arrayLegalPersonData[6]);
						break;
					default:
						break;
					}
				}
			}
			return basicANDataUnit;
		}
	}
	
	private void AppendDataProcess(ArrayList<ItemUnit> array, Integer itemNo)
	{
		ArrayList<BasicANDataUnit> arrayList_Append = DataFormat(array, itemNo);
		if(arrayList_Append == null || arrayList_Append.isEmpty()) {
			return;
		}
		// Existing points dated before the first appended date are kept, and everything from that
		// date on is replaced; for example, old dates 1, 2, 3 and appended dates 3, 4 give 1, 2,
		// 3, 4, with the new point at 3.
		int iAppendDate = arrayList_Append.get(0).m_Date;
		ArrayList<BasicANDataUnit> arrayList_New = new ArrayList<BasicANDataUnit>();
		if(m_mapData.containsKey(itemNo)) {
			ArrayList<BasicANDataUnit> arrayList_Old = m_mapData.get(itemNo);
			for(int iCount=0;iCount<arrayList_Old.size();iCount++) {
				BasicANDataUnit basicANDataUnit = arrayList_Old.get(iCount);
				if(basicANDataUnit.m_Date < iAppendDate) {
					arrayList_New.add(basicANDataUnit);
				}
			}
			arrayList_New.addAll(arrayList_Append);
			m_mapData.put(itemNo, arrayList_New);
		} else {
			m_mapData.put(itemNo, arrayList_Append);
		}
	}
	
	
	/**
	 * Expects the list as alternating date and value entries, so its size must be even; a null
	 * list yields null and leaves the stored series untouched.
	 */
	private ArrayList<BasicANDataUnit> DataFormat(ArrayList<ItemUnit> array, Integer itemNo)
	{
		if (array != null) {
			ArrayList<BasicANDataUnit> dataUnitArrayList = new ArrayList<BasicANDataUnit>();
			int size = array.size();
			BasicANDataUnit basicANDataUnit = null;
			for (int next = 0; next < size; next+=2) {
				basicANDataUnit = new BasicANDataUnit((int)array.get(next).m_dValue, array.get(next+1));
				dataUnitArrayList.add(basicANDataUnit);
				// After the last pair the snapshot is added if it is newer; pairs dated 5 and 6
				// with a snapshot dated 7 give three points.
				if(next == size - 2) {
					basicANDataUnit = GetLastLegalPersonData(itemNo, basicANDataUnit.m_Date);
					if(basicANDataUnit != null) {
						dataUnitArrayList.add(basicANDataUnit);
					}
				}
			}
			// An empty reply still produces the snapshot point when the snapshot date is above 0.
			if(size == 0) {
				basicANDataUnit = GetLastLegalPersonData(itemNo, 0);
				if(basicANDataUnit != null) {
					dataUnitArrayList.add(basicANDataUnit);
				}
			}
			return dataUnitArrayList;
		}
		return null;
	}
	
	public boolean AppendRecoveryBasicAN(RecoveryBasicANInfo info)
	{
		synchronized(this) {
			Integer itemInteger = new Integer(info.m_itemNO);
			AppendDataProcess(info.m_alItemArray, itemInteger);
			// Ready is set even when the reply list is null and nothing was merged.
			m_mapBasicANStatus.put(itemInteger, new Integer(2));
		}
		return true;
	}

	public boolean RecoveryBasicAN(RecoveryBasicANInfo info)
	{
		synchronized(this) {
			Integer itemInteger = new Integer(info.m_itemNO);
			ArrayList<BasicANDataUnit> arrayList_BasicANDataUnit = DataFormat(info.m_alItemArray, itemInteger);
			if (arrayList_BasicANDataUnit != null) {
				m_mapData.put(itemInteger, arrayList_BasicANDataUnit);
			}
			m_mapBasicANStatus.put(itemInteger, new Integer(2));
		}
		return true;
	}
	
	public void RequestBasicANByItem(int itemNo)
	{
		Integer itemInteger = new Integer(itemNo);
		synchronized(this) {
			// Any status, requested or ready, blocks a repeat request until ResetStatus clears it.
			if(!m_mapBasicANStatus.containsKey(itemInteger)) {
				RequestBasicANInfo info = new RequestBasicANInfo(BaseInfo.INFO_BASICAN_REQUEST);
				Integer status = new Integer(1);
				// The status is set before queueing, inside the lock, so concurrent callers cannot
				// queue the same item twice.
				m_mapBasicANStatus.put(itemInteger, status);
				info.m_byServiceID = m_byServiceID;
				info.m_strSymbolID = m_strSymbolID;
				info.m_iHistoryType = m_iType;
				info.m_itemNo = itemNo;
				RequestQueue.getInstance().AddInfo(info);
			}
		}
	}
	
	public void UpdateTradeDate(int iTradeDate)
	{
		
	}
	
	public boolean IsDataReady(int itemNo)
	{
		Integer itemInteger = new Integer(itemNo);
		if (m_mapBasicANStatus.containsKey(itemInteger) && m_mapBasicANStatus.get(itemInteger).intValue() == 2) {
			return true;
		}
		return false;
	}

	
	/**
	 * Only statuses are cleared; stored series remain but read as not ready, and the next
	 * RequestBasicANByItem for an item queues it again.
	 */
	public void ResetStatus()
	{
		m_mapBasicANStatus.clear();
	}
	
	public boolean bIsIndexSymbol()
	{
		return m_bIsIndex;
	}
	
	public int getDataType()
	{
		return m_iType;
	}
	
	
	public int getSize(int iItemNo)
	{
		synchronized(this) {
			Integer itemInteger = new Integer(iItemNo);
			if (IsDataReady(iItemNo)) {
				ArrayList<BasicANDataUnit> array = m_mapData.get(itemInteger);
				if (null != array) {
					return array.size();
				}
			}
			return 0;
		}
	}
	
	public boolean isTWSE_Market(){
		return m_byServiceID == aBkDefine.SERV_TWSE;
	}
	
	public ArrayList<BasicANDataUnit> Clone(int iItemNo)
	{
		synchronized(this) {
			ArrayList<BasicANDataUnit> array = null;
			Integer itemInteger = new Integer(iItemNo);
			if (IsDataReady(iItemNo)) {
				array = m_mapData.get(itemInteger);
				try{
					// The clone is a shallow copy: the list is new, but its units are shared with
					// this object.
					return (ArrayList<BasicANDataUnit>)array.clone();
				}catch(Exception e)
				{
					// A ready item with no stored series makes the clone call throw on null, and
					// that ends here as null.
					return null;
				}
			}
			return null;
		}
	}
	
	public BasicANDataUnit getValue(int iIdx, int iItemNo)
	{
		synchronized(this) {
			Integer itemInteger = new Integer(iItemNo);
			if (IsDataReady(iItemNo)) {
				ArrayList<BasicANDataUnit> array = m_mapData.get(itemInteger);
				if (null != array) {
					// Out-of-range indexes yield null rather than an exception.
					if (iIdx >= array.size() || iIdx < 0) {
						return null;
					}
					return array.get(iIdx);
				}
			}
			return null;
		}
	}
	
	/**
	 * One point of a series: a date and its value.
	 */
	public class BasicANDataUnit {
		public int m_Date;
		public ItemUnit m_DataUnit;
		
		public BasicANDataUnit(int Date, ItemUnit DataUnit)
		{
			m_Date = Date;
			m_DataUnit = DataUnit;
		}
	}
}
