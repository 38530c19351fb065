/*
 * Tracks user-channel subscriptions made through an SGTPAPI, keyed by channel and subject, so each
 * pair is subscribed once and all of them can be undone in bulk. Every method locks this object
 * and calls into the SGTPAPI while holding the lock.
 */
package com.dorbeza.mobapi;

import java.util.Enumeration;
import java.util.Hashtable;

class SMOBSubscribeInfo {
	private SGTPAPI m_pF1GWCAPI = null;
	private Hashtable<String, tagSubscribeMOBInfo> m_mapMOBSubscribeInfo = null;
	
	public	SMOBSubscribeInfo(SGTPAPI pF1GWCAPI) {
		synchronized (this) {
			m_pF1GWCAPI = pF1GWCAPI;
			m_mapMOBSubscribeInfo = new Hashtable<String, tagSubscribeMOBInfo>();
		}
	}
	
	
	public int Subscribe(int wChannel, String szSubject) {
		synchronized (this) {
			int iRet = 0;
			// For example, channel 3 and subject "AB" give the key "3,AB". A repeat for a known
			// key returns 0 without calling mob_subscribe. The key is stored only when
			// mob_subscribe returns 0.
			String szKey = String.format("%d,%s", wChannel,szSubject);
			tagSubscribeMOBInfo ptagSubscribeMOBInfo = m_mapMOBSubscribeInfo.get(szKey);
			if (ptagSubscribeMOBInfo == null) {
				iRet = m_pF1GWCAPI.mob_subscribe(apidef.CHANNEL_TYPE_USER, wChannel, szSubject);
				if (iRet == 0) {
					ptagSubscribeMOBInfo = new tagSubscribeMOBInfo();
					ptagSubscribeMOBInfo.m_wChannel		= wChannel;
					ptagSubscribeMOBInfo.m_szSubject 	= szSubject;
					m_mapMOBSubscribeInfo.put(szKey, ptagSubscribeMOBInfo);
				}
			}
			return iRet;
		}
	}
	
	public int UnSubscribe(int wChannel, String szSubject) {
		synchronized (this) {
			int iRet = 0;
			String szKey = String.format("%d,%s", wChannel,szSubject);
			tagSubscribeMOBInfo ptagSubscribeMOBInfo = m_mapMOBSubscribeInfo.get(szKey);
			// The entry is removed whatever mob_unsubscribe returns. An unknown key returns 0
			// without any call.
			if (ptagSubscribeMOBInfo != null) {
				iRet = m_pF1GWCAPI.mob_unsubscribe(apidef.CHANNEL_TYPE_USER, ptagSubscribeMOBInfo.m_wChannel, szSubject);
				m_mapMOBSubscribeInfo.remove(szKey);
			}
			return iRet;
		}
	}
	
	public void ClearAllSubscribeInfo() {
		synchronized (this) {
			m_mapMOBSubscribeInfo.clear();
		}
	}
	
	/**
	 * Ignores each mob_unsubscribe result, then empties the map. ClearAllSubscribeInfo, by
	 * contrast, empties the map without any unsubscribe calls.
	 */
	public void UnSubscribeAllInfo() {
		synchronized (this) {
			Enumeration<tagSubscribeMOBInfo> e = m_mapMOBSubscribeInfo.elements();
			while (e.hasMoreElements()) {
				tagSubscribeMOBInfo ptagSubscribeMOBInfo = e.nextElement();
				m_pF1GWCAPI.mob_unsubscribe(apidef.CHANNEL_TYPE_USER, ptagSubscribeMOBInfo.m_wChannel, ptagSubscribeMOBInfo.m_szSubject);
			}
			m_mapMOBSubscribeInfo.clear();
		}
	}

}
