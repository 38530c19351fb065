/*
 * A KD chart variant with its own parameter array that draws the K and D lines and then marks
 * where they cross. Its tracking line prints K and D at the cursor. Drawing and tracking both
 * return early unless history, x positions and all four inherited series (K, D, KD, J) hold data,
 * although only K and D are used.
 */
package com.midero.wellaBex.ui.taview;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;

import java.math.BigDecimal;

public class TaIdctEverUnionKDShortChart extends TaIdctKDChart {

	public TaIdctEverUnionKDShortChart() {
		super("TA_IDCT_EVERUNION_KD_SHORT_CHART", "理財");
		// Assigned after the superclass constructor has run, so it replaces whatever array that
		// constructor left in m_arKDParam.
		int[] arKDParam = { 30, 8, 8, 0, 0 };
		m_arKDParam = arKDParam;
	}

	public void drawChart(Canvas canvas) {
		if (m_historyData.getRecordSize() == 0)
			return;
		if (m_vX == null || m_vX.size() == 0)
			return;
		if (m_dataK.getDataSize() == 0 || m_dataD.getDataSize() == 0 || m_dataKD.getDataSize() == 0
				|| m_dataJ.getDataSize() == 0)
			return;

		Rect r = getViewRect();
		TaIdctDrawer.drawLine(canvas, m_paint, m_arKDColor[0], r, m_vX, m_iIdxL, m_iIdxR, m_dMax, m_dMin, m_dataK, -1.0f);
		TaIdctDrawer.drawLine(canvas, m_paint, m_arKDColor[1], r, m_vX, m_iIdxL, m_iIdxR, m_dMax, m_dMin, m_dataD, -1.0f);
		// Cross markers are drawn last, with the same range as the lines, so they sit over both
		// lines.
		TaIdctDrawer.drawKDCrossTriangle(canvas, m_paint, r, m_vX, m_iIdxL, m_iIdxR, m_dMax, m_dMin, m_dataK, m_dataD);

	}

	public void drawTrackingData(Canvas canvas, int iXIdx) {
		if (m_historyData.getRecordSize() == 0)
			return;
		if (m_vX == null || m_vX.size() == 0)
			return;
		if (m_dataK.getDataSize() == 0 || m_dataD.getDataSize() == 0 || m_dataKD.getDataSize() == 0
				|| m_dataJ.getDataSize() == 0)
			return;

		float fX = getTrackingDataXLoc() + 3.0F;
		float fY = getTrackingDataYLoc();
		StringBuffer strbLabel = new StringBuffer();
		m_paint.reset();
		m_paint.setAntiAlias(true);
		m_paint.setTextSize(TaDefine.TA_TEXT_SIZE());
		// Read at the absolute index m_iIdxL + iXIdx, since iXIdx counts from the left edge of the
		// visible window.
		double dVal = m_dataK.getDataByIdx(m_iIdxL + iXIdx);

		BigDecimal bdecValueK = new BigDecimal(dVal);
		// Rounded half-up to two decimals, so 12.345 displays as 12.35 or 12.34, depending on the
		// exact binary value of the double.
		bdecValueK = bdecValueK.setScale(2, BigDecimal.ROUND_HALF_UP);
		strbLabel.setLength(0);
		strbLabel.append("理財");
		strbLabel.append(":");
		// The K caption uses the first parameter color and the D caption the second; both values
		// are printed in white.
		m_paint.setColor(TaDefine.IDCT_COLOR_PARAM1);
		canvas.drawText(strbLabel.toString(), fX, TaDefine.TA_TEXT_SIZE() + fY, m_paint);
		float fStringWidth = m_paint.measureText(strbLabel.toString());
		fX += fStringWidth;
		strbLabel.setLength(0);
		strbLabel.append(bdecValueK.toString());
		m_paint.setColor(Color.WHITE);
		canvas.drawText(strbLabel.toString(), fX, TaDefine.TA_TEXT_SIZE() + fY, m_paint);
		fStringWidth = m_paint.measureText(strbLabel.toString());
		// The measured width plus a 3-pixel gap separates the K pair from the D pair.
		fX += (fStringWidth + 3.0F);

		dVal = m_dataD.getDataByIdx(m_iIdxL + iXIdx);
		BigDecimal bdecValueD = new BigDecimal(dVal);
		bdecValueD = bdecValueD.setScale(2, BigDecimal.ROUND_HALF_UP);
		strbLabel.setLength(0);
		strbLabel.append("理財");
		strbLabel.append(":");
		m_paint.setColor(TaDefine.IDCT_COLOR_PARAM2);
		canvas.drawText(strbLabel.toString(), fX, TaDefine.TA_TEXT_SIZE() + fY, m_paint);
		fStringWidth = m_paint.measureText(strbLabel.toString());
		fX += fStringWidth;
		strbLabel.setLength(0);
		strbLabel.append(bdecValueD.toString());
		m_paint.setColor(Color.WHITE);
		canvas.drawText(strbLabel.toString(), fX, TaDefine.TA_TEXT_SIZE() + fY, m_paint);
		fStringWidth = m_paint.measureText(strbLabel.toString());
		fX += (fStringWidth + 3.0F);
	}

}
