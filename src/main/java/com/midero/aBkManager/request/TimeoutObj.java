/*
 * Tracks outstanding requests so they can be resent when no reply arrives in time. Init creates
 * the shared instance, and getInstance returns null until it has run. AddInfo files a request in
 * m_htReSend under a string key built from its type, service ID, symbol ID and, for some types,
 * extra fields. EraseInfo rebuilds the same key from a reply, first translating the reply type to
 * the request type through m_MapInfoKey, and drops the entry. While the connect status is true,
 * Check copies every overdue entry into m_alTimeOut and restamps it, so an entry is resent each
 * interval until it is erased.
 */
package com.midero.aBkManager.request;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class TimeoutObj {
	
	private static TimeoutObj m_instance = null;
    
    // Compare table, trans real data type to history data type
    private int GetTransType(int iRowType)
    {
    	// Only indexes 0 to 45 exist; slots the constructor leaves unset return -1, which
    	// EraseInfo treats as not tracked.
    	return m_MapInfoKey[iRowType];
    }
        
	public Hashtable<String, TimeoutUnit> m_htReSend = null;				// TimeoutUnit
	public ArrayList<BaseInfo> m_alTimeOut = null;							// BaseInfo
	/**
	 * The index is a reply type and the value is the request type it answers; for example a reply
	 * of type 14 maps to 13, so it removes the entry that AddInfo keyed under 13.
	 */
	public int[] m_MapInfoKey = null;											// affect by request class definition
	public boolean m_SetConnectStatus = false;
	/**
	 * Resend interval for type 24; it starts at 5000 ms, and Check raises it to 60000 ms after the
	 * first such timeout, where it stays for this instance.
	 */
	private long m_lAMInterval = 5000;
	
	public TimeoutObj()
	{
		m_alTimeOut = new ArrayList<BaseInfo>();
		m_htReSend = new Hashtable<String, TimeoutUnit>();
		m_MapInfoKey = new int[46];
		for (int next = 0; next < 46; next++) {
			m_MapInfoKey[next] = -1;
		}
		m_MapInfoKey[5] = 4;
		m_MapInfoKey[20] = 19;

		m_MapInfoKey[3] = 3;
		m_MapInfoKey[8] = 7;
		m_MapInfoKey[14] = 13;
		m_MapInfoKey[35] = 34;
		m_MapInfoKey[12] = 11;
		m_MapInfoKey[22] = 21;
	}
	
	public static void Init()
	{
		// Repeated calls keep the first instance; UnInit drops it, so getInstance returns null
		// until the next Init.
		if (null == m_instance) {
            m_instance = new TimeoutObj();
        }
	}
	
	public static void UnInit()
	{
		if (null != m_instance) {
			m_instance = null;
		}
	}
	
	public static TimeoutObj getInstance() {
        return m_instance;
    }
	
	public void SetConnectStatus(boolean bStatus)
	{
		m_SetConnectStatus = bStatus;
	}
	
	public void Clear()
	{
		synchronized (this) {
			m_alTimeOut.clear();
		}
	}
	
	/**
	 * Returns a snapshot copy of the timed-out list; the list itself is emptied only by Clear.
	 */
	public BaseInfo[] GetInfoAndClear()
	{
		synchronized (this) {
			BaseInfo[] arBaseInfo = new BaseInfo[m_alTimeOut.size()];
			m_alTimeOut.toArray(arBaseInfo);
	    	return arBaseInfo;
		}
	}
	
	public void AddInfo(BaseInfo info)
	{
		String strSymID = "";
		if (null != info.m_strSymbolID) {
			strSymID = info.m_strSymbolID;
		}
		
		String strKey = "";
		
		if (13 == info.m_iInfoType) {
			RequestHistoryInfo historyInfo = (RequestHistoryInfo)info;
			// For example, type 13, service 1, symbol "ABC" and history type 2 give the key
			// "131ABC2"; EraseInfo must build exactly the same string or the entry is never
			// removed.
			strKey = "" + info.m_iInfoType + (int)info.m_byServiceID + strSymID + historyInfo.m_iHistoryType;
		} else if (34 == info.m_iInfoType) {
        	RequestBasicANInfo basicANInfo = (RequestBasicANInfo)info;
        	strKey = "" + info.m_iInfoType + (int)info.m_byServiceID + strSymID + basicANInfo.m_iHistoryType + basicANInfo.m_itemNo;
		} else if (21 == info.m_iInfoType) {
			RequestSQLInfo sqlInfo = (RequestSQLInfo)info;
			// SQL requests are keyed by their identify value alone, ignoring service and symbol.
			strKey = "" + info.m_iInfoType + sqlInfo.m_iIdentify;
		} else {
        	strKey = "" + info.m_iInfoType + (int)info.m_byServiceID + strSymID;
		}
		 
		synchronized (this) {
			// A duplicate key is ignored, so the first request and its timestamp stay, and the
			// timeout is measured from the first send.
			if (!m_htReSend.containsKey(strKey)) {
				TimeoutUnit unit = new TimeoutUnit();
				unit.m_info = info;
				unit.m_lInterval = System.currentTimeMillis();
				m_htReSend.put(strKey, unit);
			}
		}
	}
	
	public void EraseInfo(BaseInfo info)
	{
		// The incoming info is a reply, so its type is translated to the matching request type
		// before the key is rebuilt.
		int iType = GetTransType(info.m_iInfoType);
        if (-1 == iType) {
        	return;
        }
		String strSymID = (null != info.m_strSymbolID) ? info.m_strSymbolID : "";
		String strKey = "";
		
		if (13 == iType) {
			RecoveryHistoryInfo historyInfo = (RecoveryHistoryInfo)info;
			strKey = "" + iType + (int)info.m_byServiceID + strSymID + historyInfo.m_ihistoryType;
		} else if (34 == iType) {
			RecoveryBasicANInfo basicANInfo = (RecoveryBasicANInfo)info;
        	strKey = "" + iType + (int)info.m_byServiceID + strSymID + basicANInfo.m_ihistoryType + basicANInfo.m_itemNO;
		} else if (21 == iType) {
			RecoverySQLInfo sqlInfo = (RecoverySQLInfo)info;
			strKey = "" + iType + sqlInfo.m_iIdentify;
		} else {
        	strKey = "" + iType + (int)info.m_byServiceID + strSymID;
		}
		
		synchronized (this) {
			if (m_htReSend.containsKey(strKey)) {
				// Remove data
				m_htReSend.remove(strKey);
			}
		}
	}
	
	public void DisplayTimeoutObjInfo()
	{
		System.out.println("Display timeout obj start ==================================== " + m_SetConnectStatus);
		Enumeration<TimeoutUnit> eValue;
		synchronized (this) {
			eValue = m_htReSend.elements();
			while(eValue.hasMoreElements()) {
	            TimeoutUnit unit = eValue.nextElement();
	            System.out.println(unit.m_info.m_iInfoType + ", " + unit.m_info.m_byServiceID + ", " + unit.m_info.m_strSymbolID + ", " + unit.m_lInterval);
			}
		}
		System.out.println("Display timeout obj stop ====================================");
	}
	
	public boolean Check()
	{
		// While disconnected nothing is checked and false is returned, so pending entries keep
		// their old timestamps.
		if (m_SetConnectStatus) {			
			synchronized (this) {
				Enumeration<TimeoutUnit> eValue = m_htReSend.elements();
				long lNow = System.currentTimeMillis();
				long lCheckInterval;
				
				while(eValue.hasMoreElements()) {
		            TimeoutUnit unit = eValue.nextElement();
		            // Check interval
		            if (24 == unit.m_info.m_iInfoType || 27 == unit.m_info.m_iInfoType) {
		            	if (24 == unit.m_info.m_iInfoType) {
		            		lCheckInterval = m_lAMInterval;
		            	} else {
		            		lCheckInterval = 15000;
		            	}
		            } else {
		            	lCheckInterval = 6000;
		            }
		            // Worked example: an ordinary entry stamped at 1000 becomes due at 7000 (6000
		            // ms later), while type 27 waits 15000 ms.
		            if ((lNow - unit.m_lInterval) >= lCheckInterval) {
		            	// Restamping instead of removing means the entry is queued again after
		            	// another full interval unless EraseInfo removes it first.
		            	unit.m_lInterval = lNow;
		            	m_alTimeOut.add(unit.m_info);
		            	// Adjust account manager query frequency
		            	if (24 == unit.m_info.m_iInfoType) {
		            		m_lAMInterval = 60000;
		            	}
		            }
				}
				
		    	// The result also counts entries left in m_alTimeOut by earlier calls that have
		    	// not been cleared.
		    	if (0 == m_alTimeOut.size()) {
		    		return false;
		    	}
		    	
		    	return true;
			}
		}	
		return false;
	}
	
	@Override
	public void finalize()
	{
		m_htReSend.clear();
		m_htReSend = null;
		m_alTimeOut.clear();
		m_alTimeOut = null;
	}
}
