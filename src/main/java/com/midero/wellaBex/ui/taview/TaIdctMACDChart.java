/*
 * Computes and draws a MACD indicator panel from the shared history records. calHistoryData builds
 * a weighted price series (DI), then two exponential averages of it, their difference (DIF), a
 * smoothed signal of DIF (MACD) and the DIF minus MACD histogram, and finally fits the vertical
 * scales to the visible index range. calIdxChange only refits the scales when the visible window
 * moves. ParameterChange reloads the three periods from preferences and reruns the whole
 * calculation. The draw methods read the cached series and scales and never recompute them.
 */
package com.midero.wellaBex.ui.taview;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;

import wellabex.object.TheApp;

import java.math.BigDecimal;

public class TaIdctMACDChart extends TaIdctBase
{
	/**
	 * Number of scale labels passed to drawXScale for the line scale.
	 */
	protected int DEF_PRICE_CNT = 3;
	/**
	 * Symmetric scale for the DIF and MACD lines, refit by calMaxMin so that m_dMin is always
	 * -m_dMax; 100 and 0 hold until a valid visible range is seen.
	 */
	protected double m_dMax = 100;
	protected double m_dMin = 0;
	/**
	 * Separate symmetric scale for the histogram bars, so small bars keep their height when the
	 * lines are large.
	 */
	protected double m_dDifMax = 100;
	protected double m_dDifMin = 0;
	
	/**
	 * Colours for the two lines only; the histogram is drawn with 0 passed in the colour position.
	 */
	protected int[] m_arMACDColor = { TaDefine.IDCT_COLOR_PARAM1, TaDefine.IDCT_COLOR_PARAM2 };
	// DIF, MACD, DIF-MACD
	private TaIdctDataObj[] m_arMACD  = null;				
	
	/**
	 * One value per record, in record order; calMACD reads it by index, so calDI must run first.
	 */
	private TaIdctDataObj m_dataDI = new TaIdctDataObj();	// DI
	/**
	 * Per-record EMA buffers are kept so that drawTrackingData can show them; they are rebuilt
	 * together with the MACD series.
	 */
	private TaIdctDataObj m_dataEMA1 = new TaIdctDataObj();	// 1收盤指數移動平均
	private TaIdctDataObj m_dataEMA2 = new TaIdctDataObj();	// 收盤指數移動平均
	/**
	 * Short period, long period and signal period, in that order; ParameterChange overwrites them
	 * from preferences.
	 */
	private int[] m_arMACDParam    = {12, 26, 9};
	
	public TaIdctMACDChart()
	{
		super("TA_IDCT_MACD_CHART", "MACD");

		// array init
		int iCnt = m_arMACDParam.length;
		// Sized by the parameter count, which gives three series: DIF, MACD signal and histogram.
		// drawChart relies on the last one being the histogram.
		m_arMACD = new TaIdctDataObj[iCnt];
		for (int i=0; i<iCnt; i++)
		m_arMACD[i] = new TaIdctDataObj();

		// If no history is set yet, the recalculation inside stops at its guard and only the
		// periods are loaded.
		ParameterChange();
	}

	protected void calHistoryData()
	{
		if (m_historyData == null || m_historyData.getRecordSize() == 0 || m_vX == null || m_vX.size() == 0)
			return;

		// Order matters: calMACD reads DI by index, and calMaxMin reads the finished MACD series.
		calDI();
		calMACD();
		calMaxMin();
	}

	protected void calIdxChange()
	{
		calMaxMin();
	}
		
	public void ParameterChange()
	{
		TheApp theApp = TheApp.getTheApp();
		if (theApp != null)
		{
			m_arMACDParam[0]= theApp.getSharedPreferences().getInt("TA_IDCT_MACD_CHART1", 12);
			m_arMACDParam[1]= theApp.getSharedPreferences().getInt("TA_IDCT_MACD_CHART2", 26);
			m_arMACDParam[2]= theApp.getSharedPreferences().getInt("TA_IDCT_MACD_CHART3", 9);
		}

		// a zero period is replaced by 1
		for (int i=0; i<m_arMACDParam.length; i++)
		{
			if (m_arMACDParam[i] == 0)
				m_arMACDParam[i] = 1;
		}
		
		// Recomputes so the cached series match the new periods.
		calHistoryData();
	}
	
	private void calDI(int iIdx)
	{
		// (H+L+2C)/4
		m_dataDI.add((m_historyData.getDoubleValue(iIdx, 3)*2 +
				 	  m_historyData.getDoubleValue(iIdx,10) +
				 	  m_historyData.getDoubleValue(iIdx,11))/4);
	}
	
	private void calDI()
	{
		// Clearing first keeps DI index j aligned with record j.
		m_dataDI.clear();
		for (int i = 0; i < m_historyData.getRecordSize(); i++)	//資料次數
		{
			calDI(i);
		}

	}
	
	/**
	 * Appends the values for one record index only and clears nothing. Every buffer must already
	 * hold exactly iIdx entries, and DI must hold index iIdx, because the steps read positions j-1
	 * and j.
	 */
	public void calMACD(int iIdx)
	{
		// Warm-up length taken over indexes 0 to length-2 of the periods, which leaves out the
		// signal period at the last index.
		int iMaxDays = TaIdctUtil.getMax(m_arMACDParam, 0, m_arMACDParam.length - 2);
		int iDays1 = m_arMACDParam[0];
		int iDays2 = m_arMACDParam[1];
		int iDaysMACD = m_arMACDParam[2];
		
		TaIdctDataObj arDIF = m_arMACD[0];
		TaIdctDataObj arMACD = m_arMACD[1];
		TaIdctDataObj arDIF_SUB_MACD = m_arMACD[2];
		int j = iIdx;
		{			
			// 1收盤指數移動平均
			if (j < iMaxDays - 1)
			{
				// 資料不足前面填0
				m_dataEMA1.add(0);
				m_dataEMA2.add(0);
			}
			else if (j == iMaxDays-1)
			{
				// 最後一個money為前面日數平均
				m_dataEMA1.add(TaIdctUtil.getDoubleAvg(m_dataDI, j-iDays1+1, j));
				m_dataEMA2.add(TaIdctUtil.getDoubleAvg(m_dataDI, j-iDays2+1, j));
			}
			else
			{
				// 本日 = 前日money + 2/(N+1)*(本日收 - 前日money)
				m_dataEMA1.add(m_dataEMA1.getDataByIdx(j-1) +
						 	  (2.0/(iDays1+1))*
						 	  (m_dataDI.getDataByIdx(j) - m_dataEMA1.getDataByIdx(j-1)));
				m_dataEMA2.add(m_dataEMA2.getDataByIdx(j-1) +
				  	  (2.0/(iDays2+1))*
				  	  (m_dataDI.getDataByIdx(j) - m_dataEMA2.getDataByIdx(j-1)));
			}
			
			// 指數異同移動平均線DIF
			arDIF.add(m_dataEMA1.getDataByIdx(j) - m_dataEMA2.getDataByIdx(j));
			
			// ema2 求DIF(9) (值比DIF,再平滑)
			if (j < iMaxDays-1)
			{
				arMACD.add(0);
			}
			else if (j == iMaxDays-1)
			{
				arMACD.add(TaIdctUtil.getDoubleAvg(arDIF, j-iDaysMACD+1, j));
			}
			else
			{
				arMACD.add(arMACD.getDataByIdx(j-1) +
						 	  (2.0/(iDaysMACD+1))*
							  (arDIF.getDataByIdx(j) - arMACD.getDataByIdx(j-1)));
			}
			
			// DIF-MACD
			arDIF_SUB_MACD.add(arDIF.getDataByIdx(j) - arMACD.getDataByIdx(j));
		}
	}
	
	public void calMACD()
	{
		int iDataCnt = m_historyData.getRecordSize();
		// With periods 12/26/9, and if getMax yields 26, indexes 0..24 get zeros. Index 25 then
		// seeds EMA12 with the average of DI[14..25] and EMA26 with the average of DI[0..25].
		// Later indexes use the weights 2/13 and 2/27.
		int iMaxDays = TaIdctUtil.getMax(m_arMACDParam, 0, m_arMACDParam.length - 2);
		int iDays1 = m_arMACDParam[0];
		int iDays2 = m_arMACDParam[1];
		int iDaysMACD = m_arMACDParam[2];
		
		TaIdctDataObj arDIF = m_arMACD[0];
		TaIdctDataObj arMACD = m_arMACD[1];
		TaIdctDataObj arDIF_SUB_MACD = m_arMACD[2];
		// All five buffers are cleared together, so index j means record j in each of them.
		arDIF.clear();
		arMACD.clear();
		arDIF_SUB_MACD.clear();
		m_dataEMA1.clear();
		m_dataEMA2.clear();
		for (int j = 0; j < iDataCnt; j++)
		{
			
			// 1收盤指數移動平均
			if (j < iMaxDays - 1)
			{
				// 資料不足前面填0
				m_dataEMA1.add(0);
				m_dataEMA2.add(0);
			}
			else if (j == iMaxDays-1)
			{
				// 最後一個money為前面日數平均
				m_dataEMA1.add(TaIdctUtil.getDoubleAvg(m_dataDI, j-iDays1+1, j));
				m_dataEMA2.add(TaIdctUtil.getDoubleAvg(m_dataDI, j-iDays2+1, j));
			}
			else
			{
				// 本日 = 前日money + 2/(N+1)*(本日收 - 前日money)
				m_dataEMA1.add(m_dataEMA1.getDataByIdx(j-1) +
						 	  (2.0/(iDays1+1))*
						 	  (m_dataDI.getDataByIdx(j) - m_dataEMA1.getDataByIdx(j-1)));
				m_dataEMA2.add(m_dataEMA2.getDataByIdx(j-1) +
				  	  (2.0/(iDays2+1))*
				  	  (m_dataDI.getDataByIdx(j) - m_dataEMA2.getDataByIdx(j-1)));
			}
			
			// 指數異同移動平均線DIF
			arDIF.add(m_dataEMA1.getDataByIdx(j) - m_dataEMA2.getDataByIdx(j));
			
			// ema2 求DIF(9) (值比DIF,再平滑)
			if (j < iMaxDays-1)
			{
				arMACD.add(0);
			}
			else if (j == iMaxDays-1)
			{
				// The signal is seeded with a plain average of the last iDaysMACD DIF values
				// ending at j; with signal 9 at j=25 that is DIF[17..25].
				arMACD.add(TaIdctUtil.getDoubleAvg(arDIF, j-iDaysMACD+1, j));
			}
			else
			{
				// With the default signal period the weight is 2/(9+1)=0.2, so each step moves 20%
				// of the way from the previous signal toward the new DIF.
				arMACD.add(arMACD.getDataByIdx(j-1) +
						 	  (2.0/(iDaysMACD+1))*
							  (arDIF.getDataByIdx(j) - arMACD.getDataByIdx(j-1)));
			}
			
			// DIF-MACD
			arDIF_SUB_MACD.add(arDIF.getDataByIdx(j) - arMACD.getDataByIdx(j));
		}
		
	}

	/**
	 * Fits both scales over the visible indexes m_iIdxL..m_iIdxR. If either index lies outside the
	 * records, the previous scale values are kept.
	 */
	private void calMaxMin()
	{
		int iDataCnt = m_historyData.getRecordSize();

		if (m_iIdxL <= iDataCnt-1 && m_iIdxL >= 0 &&
				m_iIdxR <= iDataCnt-1 && m_iIdxR >= 0)
		{
			////////////////////////////////////////////////////////
			// MACD
			int iCnt = m_arMACDParam.length;
			double max = 0;
			double temp;
			// Takes the largest absolute value across all three series, so zero stays centred on
			// the line scale.
			for (int i=0; i<iCnt; i++)
			{
				if (m_arMACD[i] == null)
					continue;

				temp = TaIdctUtil.getDoubleMax(m_arMACD[i] , m_iIdxL, m_iIdxR);
				if (Math.abs(temp) > max)
					max = Math.abs(temp);
				temp = TaIdctUtil.getDoubleMin(m_arMACD[i] , m_iIdxL, m_iIdxR);
				if (Math.abs(temp) > max)
					max = Math.abs(temp);
			}
			// Below 1, 0.1 is added (0.5 becomes 0.6); otherwise 10% is added (5 becomes 5.5). A
			// window of all zeros therefore gives ±0.1 rather than a zero-height range.
			if (max < 1)
				max += 0.1;
			else
				max *= 1.1;
			m_dMax = 1.0 * max;
			m_dMin = -1.0 * max;

			////////////////////////////////////////////////////////
			// DIF-MACD
			max = TaIdctUtil.getDoubleMax(m_arMACD[2] , m_iIdxL, m_iIdxR);
			temp = TaIdctUtil.getDoubleMin(m_arMACD[2] , m_iIdxL, m_iIdxR);
			if (Math.abs(temp) > max)
				max = Math.abs(temp);
			if (max < 1)
				max += 0.1;
			else
				max *= 1.1;
			m_dDifMax = 1.0 * max;
			m_dDifMin = -1.0 * max;
		}
	}

	public void drawXScale(Canvas canvas)
	{
		if(m_historyData.getRecordSize() ==0 || m_vX == null || m_vX.size() == 0)
			return;

		// The labels follow the line scale, not the histogram scale.
		drawXScale(canvas, false, false, m_dMax, m_dMin, DEF_PRICE_CNT);
	}

	public void drawChart(Canvas canvas)
	{
		if(m_historyData.getRecordSize() ==0 || m_vX == null || m_vX.size() == 0)
			return;

		int iCnt = m_arMACDParam.length - 1;			// last is differrence
		Rect rect = getViewRect();

		// The histogram is drawn first on its own scale, so the two lines paint over the bars.
		if (m_arMACD[iCnt] != null)
			TaIdctDrawer.drawMidBarChart(canvas, m_paint, 0, rect, m_vX, m_iIdxL, m_iIdxR, m_dDifMax, m_dDifMin, m_arMACD[iCnt]);

		// iCnt is 2 here, so DIF and MACD are drawn with m_arMACDColor[0] and [1].
		for (int i=0; i<iCnt; i++)
		{
			if (m_arMACD[i] != null)
				TaIdctDrawer.drawLine(canvas, m_paint, m_arMACDColor[i], rect, m_vX, m_iIdxL, m_iIdxR, m_dMax, m_dMin, m_arMACD[i], 2.0f);
		}
	}

	public void drawTrackingYLine(Canvas canvas, int iIdx, float fYLoc)
	{
		if(m_historyData.getRecordSize() ==0 || m_vX == null || m_vX.size() == 0)
			return;

		int iTop = getTop();
		int iBottom = getBottom();

		// 代表MACD的值
		double dVal = m_arMACD[1].getDataByIdx(m_iIdxL + iIdx);

		// Rounding mode 4 is BigDecimal.ROUND_HALF_UP, so 0.125 shows as 0.13.
		String strVal = new BigDecimal(dVal).setScale(2, 4).toString();

		// Y uses the line scale, matching where the MACD line is drawn.
		float fY = TaIdctUtil.getTransLoc(iTop, iBottom, m_dMax, m_dMin, dVal);
		float fX = m_vX.elementAt(iIdx).floatValue();
		drawTrackingYLabel(canvas, fX, fY, strVal);
	}

	public void drawTrackingData(Canvas canvas, int iXIdx)
	{
		if(m_historyData.getRecordSize() ==0 || m_vX == null || m_vX.size() == 0)
			return;

		// Each entry draws its name in the series colour, then its value in white. fX advances by
		// the measured width, with a 3-pixel gap after each value.
		float fX = getTrackingDataXLoc() + 3;
		float fY = getTrackingDataYLoc();

		StringBuffer strbLabel = new StringBuffer();

		m_paint.reset();
		m_paint.setAntiAlias(true);
		m_paint.setTextSize(TaDefine.TA_TEXT_SIZE());

		//--------------------------------------------------------------------//
		// MACD
		double dVal = m_arMACD[1].getDataByIdx(m_iIdxL + iXIdx);
		BigDecimal bdecValueMACD = new BigDecimal(dVal).setScale(2, 4);
		
		strbLabel.setLength(0);
		strbLabel.append("MACD");
		strbLabel.append(":");

		m_paint.setColor(TaDefine.IDCT_COLOR_PARAM2);
		canvas.drawText(strbLabel.toString(), fX, TaDefine.TA_TEXT_SIZE() + fY, m_paint);
		float fStringWidth = m_paint.measureText(strbLabel.toString());
		fX += fStringWidth;

		// MACD值
		strbLabel.setLength(0);
		strbLabel.append(bdecValueMACD.toString());
		m_paint.setColor(Color.WHITE);
		canvas.drawText(strbLabel.toString(), fX, TaDefine.TA_TEXT_SIZE() + fY, m_paint);
		fStringWidth = m_paint.measureText(strbLabel.toString());
		fX += fStringWidth + 3;
		//--------------------------------------------------------------------//

		//--------------------------------------------------------------------//
		// DIF
		dVal = m_arMACD[0].getDataByIdx(m_iIdxL + iXIdx);
		BigDecimal bdecValueDIF = new BigDecimal(dVal).setScale(2, 4);
		
		strbLabel.setLength(0);
		strbLabel.append("DIF");
		strbLabel.append(":");

		m_paint.setColor(TaDefine.IDCT_COLOR_PARAM1);
		canvas.drawText(strbLabel.toString(), fX, TaDefine.TA_TEXT_SIZE() + fY, m_paint);
		fStringWidth = m_paint.measureText(strbLabel.toString());
		fX += fStringWidth;

		// DIF值
		strbLabel.setLength(0);
		strbLabel.append(bdecValueDIF.toString());
		m_paint.setColor(Color.WHITE);
		canvas.drawText(strbLabel.toString(), fX, TaDefine.TA_TEXT_SIZE() + fY, m_paint);
		fStringWidth = m_paint.measureText(strbLabel.toString());
		fX += fStringWidth + 3;
		//--------------------------------------------------------------------//
		
		//--------------------------------------------------------------------//
		// EMA1
		dVal = m_dataEMA1.getDataByIdx(m_iIdxL + iXIdx);
		BigDecimal bdecValueEMA12 = new BigDecimal(dVal).setScale(2, 4);
		
		strbLabel.setLength(0);
		// The EMA labels carry the current periods, such as EMA12 and EMA26, and both use the
		// PARAM3 colour.
		strbLabel.append("EMA" + m_arMACDParam[0]);
		strbLabel.append(":");

		m_paint.setColor(TaDefine.IDCT_COLOR_PARAM3);
		canvas.drawText(strbLabel.toString(), fX, TaDefine.TA_TEXT_SIZE() + fY, m_paint);
		fStringWidth = m_paint.measureText(strbLabel.toString());
		fX += fStringWidth;

		// EMA值
		strbLabel.setLength(0);
		strbLabel.append(bdecValueEMA12.toString());
		m_paint.setColor(Color.WHITE);
		canvas.drawText(strbLabel.toString(), fX, TaDefine.TA_TEXT_SIZE() + fY, m_paint);
		fStringWidth = m_paint.measureText(strbLabel.toString());
		fX += fStringWidth + 3;
		//--------------------------------------------------------------------//
		
		//--------------------------------------------------------------------//
		// EMA2
		dVal = m_dataEMA2.getDataByIdx(m_iIdxL + iXIdx);
		BigDecimal bdecValueEMA26 = new BigDecimal(dVal).setScale(2, 4);
		
		strbLabel.setLength(0);
		strbLabel.append("EMA" + m_arMACDParam[1]);
		strbLabel.append(":");

		m_paint.setColor(TaDefine.IDCT_COLOR_PARAM3);
		canvas.drawText(strbLabel.toString(), fX, TaDefine.TA_TEXT_SIZE() + fY, m_paint);
		fStringWidth = m_paint.measureText(strbLabel.toString());
		fX += fStringWidth;

		// EMA值
		strbLabel.setLength(0);
		strbLabel.append(bdecValueEMA26.toString());
		m_paint.setColor(Color.WHITE);
		canvas.drawText(strbLabel.toString(), fX, TaDefine.TA_TEXT_SIZE() + fY, m_paint);
		fStringWidth = m_paint.measureText(strbLabel.toString());
		fX += fStringWidth + 3;
		//--------------------------------------------------------------------//

	}
}
