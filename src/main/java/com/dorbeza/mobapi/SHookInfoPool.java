/*
 * Keeps a fixed table of ten hook filters, each matching a type, channel and subject. A stored
 * empty subject matches every subject on that type and channel. All methods synchronize on the
 * pool, and slots freed by DelHookInfo or ResetHookInfo are reused by AddHookInfo.
 */
package com.dorbeza.mobapi;

class SHookInfoPool {
	
	private static final int HOOK_CNT = 10;
	private SHookInfo[] m_HookInfo = new SHookInfo[HOOK_CNT];

	/**
	 * Returns 0 when the filter is stored. Returns -23 when an in-use slot already matches,
	 * including a wildcard slot, and -24 when all ten slots are in use.
	 */
	public synchronized int AddHookInfo(int iType, int wChannel, String szSubject) {
		int iRet		= -1;
		int iReItemPos	= -1;
		// The scan remembers the first free slot and checks every used slot for a duplicate.
		for (int i=0; i<HOOK_CNT; i++) {
			if (!m_HookInfo[i].m_bCheck) {
				if (iReItemPos == -1) {
					iReItemPos = i;
				}
				continue;
			}
			if (m_HookInfo[i].m_iType == iType && m_HookInfo[i].m_wChannel == wChannel && (m_HookInfo[i].m_szSubject.length() == 0 || m_HookInfo[i].m_szSubject.equals(szSubject))) {
				iRet = -23;
				return iRet;
			}
		}
		if (iReItemPos == -1) {
			iRet = -24;
			return iRet;
		}
		m_HookInfo[iReItemPos].m_iType = iType;
		m_HookInfo[iReItemPos].m_wChannel = wChannel;
		m_HookInfo[iReItemPos].m_szSubject = szSubject;
		m_HookInfo[iReItemPos].m_bCheck	= true;
		iRet = 0;
		return iRet;
	}
	
	/**
	 * Clears every matching slot, not just the first, and returns 0 even when none matched. A
	 * stored empty subject is cleared whatever subject is passed.
	 */
	public synchronized int DelHookInfo(int iType, int wChannel, String szSubject) {
		int iRet = 0;
		for (int i=0; i<HOOK_CNT; i++) {
			if (m_HookInfo[i].m_bCheck) {
				if (m_HookInfo[i].m_iType == iType && m_HookInfo[i].m_wChannel == wChannel && (m_HookInfo[i].m_szSubject.length() == 0 || m_HookInfo[i].m_szSubject.equals(szSubject))) {
					m_HookInfo[i].m_bCheck	= false;
				}
			}
		}
		return iRet;
	}

	
	public synchronized boolean CheckInHookInfo(int iType, int wChannel, String szSubject) {
		boolean	bRet = false;
		for (int i=0; i<HOOK_CNT; i++) {
			if (m_HookInfo[i].m_bCheck) {
				if (m_HookInfo[i].m_iType == iType && m_HookInfo[i].m_wChannel == wChannel && (m_HookInfo[i].m_szSubject.length() == 0 || m_HookInfo[i].m_szSubject.equals(szSubject))) {
					bRet = true;
					return bRet;
				}
			}
		}
		return bRet;
	}
	
	public synchronized void ResetHookInfo() {
		for (int i=0; i<HOOK_CNT; i++) {
			m_HookInfo[i].m_bCheck	= false;
		}
	}
	
	public SHookInfoPool() {
		for (int i=0; i<HOOK_CNT; i++) {
			m_HookInfo[i] = new SHookInfo();
		}
	}
	
}
