/*
 * One price range with its jump size, used by JPriceGroup to find the jump size for a price in
 * either direction.
 */
package com.midero.aBkManager.market;

import android.util.Log;

public class JPriceObj {
    /**
     * The bounds and each queried price are scaled by this factor and rounded to long, so they are
     * compared as whole numbers rather than raw doubles.
     */
    private static int iPrecisionTimes = 100000;

    public double dMinPrice;
    public double dMaxPrice;
    public double dJumpPrice;
    private long lMinPrice;
    private long lMaxPrice;

    public JPriceObj(double _dMin, double _dMax, double _dJmp) {
        dMinPrice = _dMin;
        dMaxPrice = _dMax;
        dJumpPrice = _dJmp;
        // Only the bounds are scaled; the jump size stays a double.
        lMinPrice = Math.round(dMinPrice * iPrecisionTimes);
        lMaxPrice = Math.round(dMaxPrice * iPrecisionTimes);
    }

    public boolean bFitUp(double _dPrice) {
        long lPrice = Math.round(iPrecisionTimes * _dPrice);
        // Excludes the max: with max 10, a price of 10 maps to 1000000 on both sides and fails
        // here, but passes bFitDown.
        return ((lPrice >= lMinPrice) && (lPrice < lMaxPrice));
    }

    public boolean bFitDown(double _dPrice) {
        long lPrice = Math.round(iPrecisionTimes * _dPrice);
        return ((lPrice > lMinPrice) && (lPrice <= lMaxPrice));
    }

    public void vShowInLog(String _sTag) {
        Log.i(_sTag, String.format("(%f ~ %f)=%f", dMinPrice, dMaxPrice, dJumpPrice));
    }
}
