/*
 * Computes and draws up to five moving-average lines of the shared history records, each of which
 * can be switched on or off. ParameterChange reads the periods and an on/off switch from
 * preferences, then calHistoryData rebuilds every enabled line with calMA and refits the price
 * scale with calMaxMin; calIdxChange only refits the scale. drawChart paints the drawKChart hook
 * first and the lines on top of it, and drawTrackingData writes each enabled line's value at the
 * tracked index.
 */
package com.midero.wellaBex.ui.taview;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;

import wellabex.object.TheApp;

import java.math.BigDecimal;

public class TaIdctMAChart extends TaIdctBase
{
	// MA 參數
	private int[] m_arMAParam = {5, 10, 20, 30, 60};
	/**
	 * These defaults match the switch default 11100, under which the first three lines are on.
	 */
	private boolean[] m_arMAEnable={true,true,true,false,false};
	/**
	 * Rebuilt on each calMA call; disabled lines stay null, and the draw methods skip null
	 * entries.
	 */
	private TaIdctDataObj[] m_arMAValue=null;

	protected  int[] m_arMAColor = new int[]{TaDefine.IDCT_COLOR_PARAM1,TaDefine.IDCT_COLOR_PARAM2,TaDefine.IDCT_COLOR_PARAM3,0xffff00ff,TaDefine.IDCT_COLOR_PARAM5};
	protected int DEF_PRICE_CNT = 5;
	protected double m_dMax = 0;
	protected double m_dMin = 0;

	public TaIdctMAChart()
	{
		super("TA_IDCT_MA_CHART", "MA");
		 ParameterChange();

	}
	
	/**
	 * Lets subclasses supply their own id and name while keeping the MA calculation.
	 */
	public TaIdctMAChart(String strIdctID, String strIdctName)
	{
		super(strIdctID, strIdctName);
		 ParameterChange();
	}
	
	protected void calHistoryData()
	{
		if (m_historyData == null || m_historyData.getRecordSize() == 0 || m_vX == null || m_vX.size() == 0)
			return;

		calMA();
		calMaxMin();
	}

	/**
	 * 計算歷史資料指標
	 */
	protected void calHistoryDataByIdx(int iIdx)
	{
		// iIdx is not used; every call recomputes all lines.
		calMA();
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
			// one decimal digit per MA line, from MA1 (ten thousands) to MA5 (units)
			int iKChartSwitch =  theApp.getSharedPreferences().getInt("TA_IDCT_K_CHART_SWITCH", 11100);
			for (int i=1; i<=5; i++)
				m_arMAParam[i-1] =  theApp.getSharedPreferences().getInt("TA_IDCT_K_CHART_MA"+i, m_arMAParam[i-1]);
			m_arMAEnable[0] = (iKChartSwitch/10000) == 0 ? false : true;
			m_arMAEnable[1] = (iKChartSwitch/1000%10) == 0 ? false : true;
			m_arMAEnable[2] = (iKChartSwitch/100%10) == 0 ? false : true;
			m_arMAEnable[3] = (iKChartSwitch/10%10) == 0 ? false : true;
			m_arMAEnable[4] = (iKChartSwitch%10) == 0 ? false : true;
		}
		calHistoryData()	;
	}
	
	private void calMA()
	{
		int iDataCnt = m_historyData.getRecordSize();
		
		 int iMAParamCnt =m_arMAParam.length;
		 m_arMAValue = new TaIdctDataObj[iMAParamCnt];
		for (int i=0; i<iMAParamCnt; i++)
		{
			if (m_arMAEnable[i])
			{
				 TaIdctDataObj data = new  TaIdctDataObj();
				 m_arMAValue[i]=data;
				for (int j=0; j<iDataCnt; j++)
				{
					// Until a full window exists, the average grows from record 0: with period 5,
					// index 2 averages records 0..2 and index 10 averages records 6..10.
					if (j < m_arMAParam[i]-1)
						data.add(TaIdctUtil.getAvg(3, m_historyData, 0, j));
					else
						data.add(TaIdctUtil.getAvg(3, m_historyData, j-m_arMAParam[i]+1, j));
				}
			}
			else
			{
				m_arMAValue[i] = null;
			}
		}
	}

	private void calMaxMin()
	{
		int iCnt = m_historyData.getRecordSize();

		// The scale is refit only when both visible indexes are within the records; otherwise the
		// previous values (0 at first) are kept.
		if (m_iIdxL <= iCnt-1 && m_iIdxL >= 0 &&
				m_iIdxR <= iCnt-1 && m_iIdxR >= 0)
		{
			// The scale comes from raw columns 10 and 11 rather than the MA values, padded by 1/20
			// of the span: 110 and 90 give 111 and 89.
			double dMax = TaIdctUtil.getMax(10, m_historyData, m_iIdxL, m_iIdxR);
			double dMin = TaIdctUtil.getMin(11, m_historyData,  m_iIdxL, m_iIdxR);
			double dDef = dMax - dMin;

			m_dMax = Math.abs(dDef/20 + dMax);
			m_dMin = Math.abs(dMin - dDef/20);
		}
	}

	public void drawXScale(Canvas canvas)
	{
		if(m_historyData.getRecordSize() == 0 ||m_vX == null || m_vX.size() == 0  || m_arMAValue == null)
			return;

		// 調整顯示上中下值（非最大最小）
		double dbDfV = (m_dMax-m_dMin)/DEF_PRICE_CNT;
		drawXScale(canvas, false, false, m_dMax+dbDfV/2, m_dMin-dbDfV/2, DEF_PRICE_CNT);
	}

	public void drawChart(Canvas canvas)
	{
		if(m_historyData.getRecordSize() == 0 ||m_vX == null || m_vX.size() == 0  || m_arMAValue == null)
			return;

		drawKChart(canvas);

		drawMAChart(canvas);

	}
	

	/**
	 * Empty hook for subclasses; it runs before the MA lines, so the lines draw over whatever it
	 * paints.
	 */
	protected void drawKChart(Canvas canvas) {
		
	}

	private void drawMAChart(Canvas canvas)
	{
		Rect rect = getViewRect();

		// 調整顯示上中下值（非最大最小）
		double dbUpV = m_dMax;
		double dbDnV = m_dMin;
		double dbDfV = (dbUpV-dbDnV)/DEF_PRICE_CNT;
		dbDnV = dbDnV-dbDfV/2;
		dbUpV = dbUpV+dbDfV/2;

		for (int i=0; i<m_arMAValue.length; i++)
		{
			if(m_arMAValue[i]!=null)
				TaIdctDrawer.drawLine(canvas, m_paint, m_arMAColor[i], rect, m_vX, m_iIdxL, m_iIdxR, dbUpV, dbDnV, m_arMAValue[i], 1.6f);
		}
	}

	

	public void drawTrackingData(Canvas canvas, int iXIdx)
	{
		if(m_historyData.getRecordSize() == 0 || m_vX == null || m_vX.size() == 0 || m_arMAValue == null)
			return;

		float fX = getTrackingDataXLoc() + 3;
		float fY = getTrackingDataYLoc();
		StringBuffer strbLabel = new StringBuffer();

		m_paint.reset();
		m_paint.setAntiAlias(true);
		m_paint.setTextSize(TaDefine.TA_TEXT_SIZE());

		//--------------------------------------------------------------------//
		for (int i=0; i<m_arMAValue.length; i++)
		{
			if (m_arMAValue[i] == null)
				continue;

			// iXIdx is relative to the visible window, so it is offset by m_iIdxL. The value is
			// rounded half-up to two decimals and written in white after an "MA<period>:" label in
			// the line's colour.
			double dVal = m_arMAValue[i].getDataByIdx(m_iIdxL + iXIdx);
			BigDecimal bdecValue = new BigDecimal(dVal).setScale(2, 4);
			
			strbLabel.setLength(0);
			strbLabel.append("MA");
			strbLabel.append(m_arMAParam[i]);
			strbLabel.append(":");

			String strPrice = bdecValue.toString();
			m_paint.setColor(m_arMAColor[i]);
			canvas.drawText(strbLabel.toString(), fX, TaDefine.TA_TEXT_SIZE() + fY, m_paint);
			float fStringWidth = m_paint.measureText(strbLabel.toString());
			fX += fStringWidth;

			m_paint.setColor(Color.WHITE);
			canvas.drawText(strPrice, fX, TaDefine.TA_TEXT_SIZE() + fY, m_paint);
			fX += m_paint.measureText(strPrice) + 3;
		}
		//--------------------------------------------------------------------//
	}
}
