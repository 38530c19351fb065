/*
 * Describes one record layout as a list of MinMapData items and precomputes the item count and the
 * record width in m_iTickSize. The width adds 1 for BYTE, 2 for WORD, 4 for LONG, DWORD or FLOAT,
 * and 8 for DOUBLE.
 */
package com.midero.aBkManager;

import java.util.ArrayList;

class MinMap {
    public ArrayList<MinMapData> m_alMapData = null;    //1分K線Map
    public int m_iMapItemCount = 0;
    public int m_iTickSize = 0;

    /**
     * Both totals are computed once from the list, which is kept by reference, so later changes to
     * the list do not update them. Example: WORD, FLOAT, DOUBLE gives a count of 3 and a width of
     * 2+4+8 = 14; an unknown type code adds nothing.
     */
    public MinMap(ArrayList<MinMapData> alMapData) {
        m_alMapData = alMapData;
        m_iMapItemCount = m_alMapData.size();

        m_iTickSize = 0;
        for (int i = 0; i < m_iMapItemCount; ++i) {
            switch (m_alMapData.get(i).m_iItemType) {
                case MinMapManager.MIN_MAP_ITEM_TYPE_BYTE:
                    ++m_iTickSize;
                    break;
                case MinMapManager.MIN_MAP_ITEM_TYPE_WORD:
                    m_iTickSize += 2;
                    break;
                case MinMapManager.MIN_MAP_ITEM_TYPE_LONG:
                    m_iTickSize += 4;
                    break;
                case MinMapManager.MIN_MAP_ITEM_TYPE_DWORD:
                    m_iTickSize += 4;
                    break;
                case MinMapManager.MIN_MAP_ITEM_TYPE_FLOAT:
                    m_iTickSize += 4;
                    break;
                case MinMapManager.MIN_MAP_ITEM_TYPE_DOUBLE:
                    m_iTickSize += 8;
                    break;
                default:
                    break;
            }
        }
    }
}
