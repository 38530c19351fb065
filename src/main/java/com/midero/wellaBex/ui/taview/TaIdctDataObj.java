/*
 * Growable list of doubles used as one chart series; a lookup at or past the end returns 0.0
 * instead of failing.
 */
package com.midero.wellaBex.ui.taview;

import java.util.Vector;

public class TaIdctDataObj {
    private Vector<Double> m_vData = new Vector<Double>();

    public int getDataSize() {
        return m_vData.size();
    }

    public double getDataByIdx(int iIdx) {
        double dValue = 0.0;
        if (iIdx < m_vData.size())
            dValue = m_vData.elementAt(iIdx).doubleValue();
        return dValue;
    }

    public void add(double dValue) {
        m_vData.addElement(dValue);
    }

    /**
     * Replaces the whole contents with the array, while a null array leaves the current data
     * unchanged.
     */
    public void add(double[] arData) {
        if (arData == null)     return;

        m_vData.clear();
        for (int i = 0; i < arData.length; i++)
            m_vData.addElement(arData[i] );
    }

    public void clear() {
        m_vData.clear();
    }
}
