/*
 * Holds an ordered list of price ranges for one group, each range carrying a jump size. Each
 * lookup scans the ranges in insertion order and returns the first match, so ranges should be
 * added in order and should not overlap.
 */
package com.midero.aBkManager.market;

import android.util.Log;

import java.util.ArrayList;

public class JPriceGroup {
    byte m_byGroupID;
    ArrayList<JPriceObj> m_JPOList;

    public JPriceGroup() {
        m_JPOList = new ArrayList<JPriceObj>();
        m_JPOList.clear();
    }

    public JPriceGroup(byte _byGroupID) {
        m_byGroupID = _byGroupID;
        m_JPOList = new ArrayList<JPriceObj>();
        m_JPOList.clear();
    }

    public void addJPrice(JPriceObj _obj) {
        m_JPOList.add(_obj);
    }

    public void addJPrice(double _dMin, double _dMax, double _dJmp) {
        m_JPOList.add(new JPriceObj(_dMin, _dMax, _dJmp));
    }

    /**
     * Uses the half-open range [min, max), so a price on a boundary takes the upper range's jump.
     * With ranges [0,10)=0.01 and [10,50)=0.05, a price of 10 gives 0.05. Returns -1 when no range
     * fits.
     */
    public double dGetJPriceUpByPrice(double _dPrice) {
        double dRet = -1;
        for (JPriceObj jpo : m_JPOList) {
            if (jpo.bFitUp(_dPrice)) {
                dRet = jpo.dJumpPrice;
                break;
            }
        }
        return dRet;
    }

    /**
     * Uses (min, max], so a boundary price takes the lower range's jump. In the same example, 10
     * gives 0.01. Returns -1 when nothing fits.
     */
    public double dGetJPriceDownByPrice(double _dPrice) {
        double dRet = -1;
        for (JPriceObj jpo : m_JPOList) {
            if (jpo.bFitDown(_dPrice)) {
                dRet = jpo.dJumpPrice;
                break;
            }
        }
        return dRet;
    }

    public int iGetJPriceCnt() {
        return m_JPOList == null ? 0 : m_JPOList.size();
    }

    public void vShowInLog(String _sTag) {
        Log.i(_sTag, String.format("[GID=%02X][JP CNT=%d]---------------", m_byGroupID, m_JPOList.size()));
        for (JPriceObj obj : m_JPOList)
            obj.vShowInLog(_sTag);
    }
}
