/*
 * Static helpers for the indicator charts: the average, maximum and minimum over an inclusive
 * index range, taken from either a HistoryData item column or a TaIdctDataObj series; sums of
 * close rises and drops; and a linear mapping between values and screen positions. A range method
 * returns a fallback value when its range check fails: 0 for averages and sums, -1 for maxima and
 * minima.
 */
package com.midero.wellaBex.ui.taview;

import com.midero.aBkManager.symbol.HistoryData;

public class TaIdctUtil {
	public TaIdctUtil() {
	}

	/**
	 * Averages item iType over records iStartIdx..iEndIdx inclusive. For example, start 3 and end
	 * 7 add five values and divide by 5.
	 */
	public static double getAvg(int iType, HistoryData historyData, int iStartIdx, int iEndIdx) {
		double dSum = 0;
		if ((historyData != null) && (iStartIdx < historyData.getRecordSize()) && (iEndIdx < historyData.getRecordSize())
				&& (iStartIdx <= iEndIdx)) {
			for (int i = iStartIdx; i <= iEndIdx; i++) {
				dSum += historyData.getDoubleValue(i, iType);
			}
			// The divisor is the inclusive count, and start <= end has already been checked.
			dSum = dSum / (iEndIdx - iStartIdx + 1);
		}
		return dSum;
	}
	
	/**
	 * Works like getAvg on a TaIdctDataObj series, and also requires both indices to be
	 * non-negative.
	 */
	public static double getDoubleAvg(TaIdctDataObj vVal, int iStartIdx, int iEndIdx) {
		double dSum = 0;
		if ((vVal != null) && (iStartIdx < vVal.getDataSize()) && (iEndIdx < vVal.getDataSize()) && (iStartIdx <= iEndIdx) && (iStartIdx >= 0) && (iEndIdx >= 0)) {
			dSum = vVal.getDataByIdx(iStartIdx);
			for (int i = iStartIdx + 1; i <= iEndIdx; i++) {
				dSum += vVal.getDataByIdx(i);
			}
			dSum = dSum / (iEndIdx - iStartIdx + 1);
		}
		return dSum;
	}

	/**
	 * Starts from the first record in the range rather than from -1, so a range of values that are
	 * all below -1 still yields its true maximum.
	 */
	public static double getMax(int iType, HistoryData historyData, int iStartIdx, int iEndIdx) {
		double dRet = -1;
		if ((historyData != null) && (iStartIdx < historyData.getRecordSize()) && (iEndIdx < historyData.getRecordSize())
				&& (iStartIdx <= iEndIdx)) {
			dRet = historyData.getDoubleValue(iStartIdx, iType);
			for (int i = iStartIdx + 1; i <= iEndIdx; i++) {
				double dVal = historyData.getDoubleValue(i, iType);
				if (dVal > dRet)
					dRet = dVal;
			}
		}
		return dRet;
	}

	/**
	 * Mirrors getMax, keeping the smallest value instead.
	 */
	public static double getMin(int iType, HistoryData historyData, int iStartIdx, int iEndIdx) {
		double dRet = -1;
		if ((historyData != null) && (iStartIdx < historyData.getRecordSize()) && (iEndIdx < historyData.getRecordSize())
				&& (iStartIdx <= iEndIdx)) {
			dRet = historyData.getDoubleValue(iStartIdx, iType);
			for (int i = iStartIdx + 1; i <= iEndIdx; i++) {
				double dVal = historyData.getDoubleValue(i, iType);
				if (dVal < dRet)
					dRet = dVal;
			}
		}
		return dRet;
	}
	
	/**
	 * Series counterpart of getMax. It reads values through getDataByIdx.
	 */
	public static double getDoubleMax(TaIdctDataObj vVal, int iStartIdx, int iEndIdx) {
		double dRet = -1;
		if ((vVal != null) && (iStartIdx < vVal.getDataSize()) && (iEndIdx < vVal.getDataSize()) && (iStartIdx <= iEndIdx)) {
			dRet = vVal.getDataByIdx(iStartIdx);
			for (int i = iStartIdx + 1; i <= iEndIdx; i++) {
				double dCur = vVal.getDataByIdx(i);
				if (dCur > dRet)
					dRet = dCur;
			}
		}
		return dRet;
	}
	
	/**
	 * Series counterpart of getMin.
	 */
	public static double getDoubleMin(TaIdctDataObj vVal, int iStartIdx, int iEndIdx) {
		double dRet = -1;
		if ((vVal != null) && (iStartIdx < vVal.getDataSize()) && (iEndIdx < vVal.getDataSize()) && (iStartIdx <= iEndIdx)) {
			dRet = vVal.getDataByIdx(iStartIdx);
			for (int i = iStartIdx + 1; i <= iEndIdx; i++) {
				double dCur = vVal.getDataByIdx(i);
				if (dCur < dRet)
					dRet = dCur;
			}
		}
		return dRet;
	}
	
	/**
	 * Works like getMax on a plain int array, with -1 returned for a rejected range.
	 */
	public static int getMax(int[] arVal, int iStartIdx, int iEndIdx) {
		int iRet = -1;
		if ((arVal != null) && (iStartIdx < arVal.length) && (iEndIdx < arVal.length) && (iStartIdx <= iEndIdx)) {
			iRet = arVal[iStartIdx];
			for (int i = iStartIdx + 1; i <= iEndIdx; i++) {
				if (arVal[i] > iRet)
					iRet = arVal[i];
			}
		}
		return iRet;
	}

	// sum of close-price rises (item 3) over the range
	public static double getUpNet(HistoryData taData, int iStartIdx, int iEndIdx) {
		double dbSum = 0;
		int iRecordCnt = (taData != null) ? taData.getRecordSize() : 0;
		if ((taData != null) && (iStartIdx < iRecordCnt) && (iEndIdx < iRecordCnt) && (iStartIdx <= iEndIdx)) {
			for (int i = iStartIdx; i <= iEndIdx; i++) {
				// Record 0 has no previous close, so it adds nothing. For example, closes 10, 12,
				// 11 over the range 0..2 give 2.
				if ((i >= 1)
						&& (taData.getDoubleValue(i, 3) > taData.getDoubleValue(i - 1,
								3))) {
					dbSum += taData.getDoubleValue(i, 3)
							- taData.getDoubleValue(i - 1, 3);
				}
			}
		}
		return dbSum;
	}

	// sum of close-price drops (item 3) over the range
	public static double getDownNet(HistoryData taData, int iStartIdx, int iEndIdx) {
		double dbSum = 0;
		int iRecordCnt = (taData != null) ? taData.getRecordSize() : 0;
		if ((taData != null) && (iStartIdx < iRecordCnt) && (iEndIdx < iRecordCnt) && (iStartIdx <= iEndIdx)) {
			for (int i = iStartIdx; i <= iEndIdx; i++) {
				// Adds only falls, as positive amounts. For example, closes 10, 12, 11 over the
				// range 0..2 give 1.
				if ((i >= 1)
						&& (taData.getDoubleValue(i, 3) < taData.getDoubleValue(i - 1,
								3))) {
					dbSum += taData.getDoubleValue(i - 1, 3)
							- taData.getDoubleValue(i, 3);
				}
			}
		}
		return dbSum;
	}

	/**
	 * Linear interpolation from location to value along the line through (iL1, dbV1) and (iL2,
	 * dbV2). For example, 0, 10, 100, 200 with iL 5 gives 150. It returns 0 when the two values
	 * are equal.
	 */
	public static double getTransValue(int iL1, int iL2, double dbV1, double dbV2, int iL) {
		return dbV1 == dbV2 ? 0 : (iL - iL1) * ((dbV2 - dbV1) / (iL2 - iL1)) + dbV1;
	}

	public static int getTransLoc(int iL1, int iL2, double dbV1, double dbV2, double dbV) {
		// Inverse of getTransValue, truncated to int. Charts pass top, bottom, max and min. For
		// example, top 0, bottom 100, max 50, min 0 and value 25 give 0 + (25-50)*(100/-50) = 50.
		return dbV1 == dbV2 ? 0 : (int) (iL1 + (dbV - dbV1) * ((iL2 - iL1) / (dbV2 - dbV1)));
	}
	
	public static float getTransLoc(int iL1, int iL2, int iV1, int iV2, int iV) {
		// The slope is computed in double to avoid integer division, then the result is truncated.
		// For example, 0, 10, 0, 4 with iV 1 gives 2.5, which becomes 2.
		return iV1 == iV2 ? 0 : (int) (iL1 + (iV - iV1) * ((double)(iL2 - iL1) / (iV2 - iV1)));
	}
	
	public static int getTransRange(int val) {
		// Rounds val up to a coarser step. Values under 10 give 10. Each val/N is integer
		// division, so Math.round receives an already truncated number. For example, 57 gives
		// (5+1)*10 = 60, 250 gives 260, and 4321 gives (43+1)*100 = 4400.
		return val >= 10 ? val < 100 ? (Math.round(val / 10) + 1) * 10 : val < 999 ? (Math.round(val / 10) + 1) * 10 : val < 9999 ? (Math.round(val / 100) + 1) * 100 : val < 99999 ? (Math.round(val / 1000) + 1) * 1000 : val < 999999 ? (Math.round(val / 10000)+ 1) * 10000: (Math.round(val / 100000)+ 1) * 100000 : 10;
	}
	
}
