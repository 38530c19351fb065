/*
 * Groups the jump-price groups of one service by their byte group ID, so a caller can fetch a
 * group and then query its ranges.
 */
package com.midero.aBkManager.market;

import android.util.Log;

import java.util.HashMap;

public class JPriceGroupSet {
    public byte m_byServiceId;
    public HashMap<Byte, JPriceGroup> m_mapJPGroup;

    public JPriceGroupSet() {
        m_mapJPGroup = new HashMap<Byte, JPriceGroup>();
        m_mapJPGroup.clear();
    }

    public JPriceGroupSet(byte _byServiceId) {
        m_byServiceId = _byServiceId;
        m_mapJPGroup = new HashMap<Byte, JPriceGroup>();
        m_mapJPGroup.clear();
    }

    /**
     * Null is ignored, and a group whose ID is already present replaces the earlier one.
     */
    public void addJPriceGroup(JPriceGroup _oGroup) {
        if (_oGroup != null) {
            m_mapJPGroup.put(_oGroup.m_byGroupID, _oGroup);
        }
    }

    /**
     * Returns null when no group has that ID.
     */
    public JPriceGroup getJPriceGroup(byte _byGroupID) {
        return m_mapJPGroup.get(_byGroupID);
    }

    public int iGetJPriceGroupCnt() {
        return m_mapJPGroup == null ? 0 : m_mapJPGroup.size();
    }

    public void vShowInLog(String _sTag) {
        int iSize = m_mapJPGroup.size();
        Log.i(_sTag, String.format("[SID=%02X][GRP CNT=%d]===============", m_byServiceId, iSize));
        // This walks every group held in the map, whatever its group ID.
        for (JPriceGroup oGroup : m_mapJPGroup.values())
            oGroup.vShowInLog(_sTag);
    }
}
