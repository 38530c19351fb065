/*
 * Caches one ServiceSectionTime per service and commodity pair in a lazily created singleton.
 * GetSectionTime returns the cached object, and when the entry is missing or has no sections it
 * creates a placeholder and queues a section-time request on RequestQueue. SetSectionTime later
 * fills that same object in place, so callers that already hold it see the update. Both methods
 * run under the instance lock.
 */
package com.midero.aBkManager;

import com.midero.aBkManager.dataobj.ServiceSectionTime;
import com.midero.aBkManager.request.BaseInfo;
import com.midero.aBkManager.request.RequestQueue;

import java.util.Hashtable;

public class SectionTimeManager {
    private static SectionTimeManager m_instance = null;

    private Hashtable<String, ServiceSectionTime> m_htSectionTime = new Hashtable<String, ServiceSectionTime>();

    public static void Init() {
        if (m_instance == null) {
            m_instance = new SectionTimeManager();
        }
    }

    public static void UnInit() {
        if (m_instance != null) {
            m_instance = null;
        }
    }

    public static SectionTimeManager getInstance() {
        return m_instance;
    }

    public void SetSectionTime(byte byServiceID, String strCommodityID, ServiceSectionTime time) {
        // A time with zero sections is dropped, whether or not the key already exists.
        if (time.m_iSectionCount == 0) {
            return;
        }
        // Example: service byte 0x85 with commodity "ABC" gives the key "-123_ABC", because a byte
        // concatenates as a signed decimal.
        String strKey = byServiceID + "_" + strCommodityID;

        synchronized (this) {
            if (m_htSectionTime.containsKey(strKey) == false) {
                m_htSectionTime.put(strKey, time);
            } else {
                // The fields are copied into the stored object instead of replacing it, so
                // references returned earlier by GetSectionTime stay current.
                ServiceSectionTime oldSection = m_htSectionTime.get(strKey);
                oldSection.m_iSectionCount = time.m_iSectionCount;
                oldSection.m_iCloseTime = time.m_iCloseTime;
                oldSection.m_iOpenTime = time.m_iOpenTime;
            }
        }
    }

    public ServiceSectionTime GetSectionTime(byte byServiceID, String strCommodityID, String strSymbolID) {
        ServiceSectionTime time = null;
        String strKey = byServiceID + "_" + strCommodityID;

        synchronized (this) {
            if (m_htSectionTime.containsKey(strKey) == true) {
                time = m_htSectionTime.get(strKey);

                // Each call that finds zero sections queues another request; a null symbol ID
                // never queues one.
                if ((time.m_iSectionCount == 0) && (strSymbolID != null)) {
                    BaseInfo info = new BaseInfo(BaseInfo.INFO_SYMBOL_SECTIONTIME_REQUEST);
                    info.m_byServiceID = byServiceID;
                    info.m_strSymbolID = strSymbolID;
                    RequestQueue.getInstance().AddInfo(info);
                }
            } else {
                time = new ServiceSectionTime();
                m_htSectionTime.put(strKey, time);

                if (strSymbolID != null) {
                    BaseInfo info = new BaseInfo(BaseInfo.INFO_SYMBOL_SECTIONTIME_REQUEST);
                    info.m_byServiceID = byServiceID;
                    info.m_strSymbolID = strSymbolID;
                    RequestQueue.getInstance().AddInfo(info);
                }
            }

            return time;
        }
    }
}
