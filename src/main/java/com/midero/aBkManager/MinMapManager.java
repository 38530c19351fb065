/*
 * Holds up to 512 MinMap layouts in a lazily created singleton, with one slot per service byte for
 * ordinary data and another for index data. Lookups and stores both lock on the instance. Once a
 * slot is filled, nothing here replaces or clears it.
 */
package com.midero.aBkManager;

import java.util.ArrayList;

public class MinMapManager {
    /**
     * MinMap reads these codes to size each item; a code outside 0 to 5 adds nothing to the width.
     */
    public static final int MIN_MAP_ITEM_TYPE_BYTE = 0;
    public static final int MIN_MAP_ITEM_TYPE_WORD = 1;
    public static final int MIN_MAP_ITEM_TYPE_LONG = 2;
    public static final int MIN_MAP_ITEM_TYPE_DWORD = 3;
    public static final int MIN_MAP_ITEM_TYPE_FLOAT = 4;
    public static final int MIN_MAP_ITEM_TYPE_DOUBLE = 5;

    private static MinMapManager m_instance = null;
    private MinMap[] m_minMap = null;

    public MinMapManager() {
        m_minMap = new MinMap[512];
        for (int i = 0; i < 512; ++i) {
            m_minMap[i] = null;
        }
    }

    public static void Init() {
        if (m_instance == null) {
            m_instance = new MinMapManager();
        }
    }

    public static void UnInit() {
        if (m_instance != null) {
            m_instance = null;
        }
    }

    public static MinMapManager getInstance() {
        return m_instance;
    }

    public MinMap GetMapByService(byte byService, boolean bIsIndex) {
        // service byte is unsigned; index maps live in the upper half
        int iID = byService & 0xFF;
        // Example: byte 0x85 is -123 in Java but masks to 133, and as an index map it lands in
        // slot 389. The mask keeps every ID within 0 to 511.
        if (bIsIndex == true) {
            iID += 256;
        }

        synchronized (this) {
            return m_minMap[iID];
        }
    }

    public boolean IsMinMapExist(byte byService, boolean bIsIndex) {
        MinMap minMap = this.GetMapByService(byService, bIsIndex);

        if (minMap != null) {
            return true;
        }

        return false;
    }

    public void SetMapByService(byte byService, boolean bIsIndex, ArrayList<MinMapData> alData) {
        int iID = byService & 0xFF;
        if (bIsIndex == true) {
            iID += 256;
        }

        synchronized (this) {
            // The first store wins: a later call for a filled slot discards its list.
            if (m_minMap[iID] == null) {
                m_minMap[iID] = new MinMap(alData);
            }
        }
    }
}
