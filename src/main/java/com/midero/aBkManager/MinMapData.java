/*
 * Pairs an item number with one of MinMapManager's item type codes.
 */
package com.midero.aBkManager;

class MinMapData {
    public int m_iItemNo = 0;
    public int m_iItemType = 0;

    public MinMapData(int iItemNo, int iItemType) {
        m_iItemNo = iItemNo;
        m_iItemType = iItemType;
    }
}
