/*
 * Draws an indicator pane from the record column numbered by m_iItemNo: one bar per record plus up
 * to three moving averages of that column, scaled from zero to 110% of the largest value in the
 * visible range. setData clears the cached results and decides whether the pane is disabled.
 * calHistoryData, calHistoryDataByIdx and calIdxChange then rebuild the averages and the scale.
 * The draw methods only read m_arVolMAValue, m_dMax and m_dMin, so nothing is drawn until a
 * calculation has run. ParameterChange reloads periods and on/off switches from shared preferences
 * and recalculates.
 */
package com.midero.wellaBex.ui.taview;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;

import wellabex.object.TheApp;

import com.midero.aBkManager.aBkDefine;
import com.midero.aBkManager.symbol.BasicANData;
import com.midero.aBkManager.symbol.DividendData;
import com.midero.aBkManager.symbol.HistoryData;

public class TaIdctOIChart extends TaIdctBase
{
	protected int  DEF_PRICE_CNT=3;
	
	//参数
	private int[] m_arVolMAParam ={5,10,20};
	
	/**
	 * Index i here matches the period m_arVolMAParam[i] and the colour m_arVolMaColor[i];
	 * ParameterChange may replace the periods from the keys TA_IDCT_OI_CHART_MA1 to MA3, keeping
	 * the initial values as defaults.
	 */
	private boolean[] m_arVolMAEnable = {true,true,false};
	//颜色=ARGB
	private int[] m_arVolMaColor = {TaDefine.IDCT_COLOR_PARAM1
									, TaDefine.IDCT_COLOR_PARAM2
		                            , TaDefine.IDCT_COLOR_PARAM3};		
	//均线
	private TaIdctDataObj[] m_arVolMAValue=null;

	//成交量最大小值
	private double m_dMax=0;
	/**
	 * Only calMaxMin sets these; setData zeroes them, and they stay zero while the pane is
	 * disabled because every calculation path returns first.
	 */
	private double m_dMin=0;
	
	//资料栏位
	private int m_iItemNo=51;
	
	public TaIdctOIChart()
	{
		super("TA_IDCT_OI_CHART", "OI");
		setDecimal(0);
		ParameterChange();
	}
	@Override
	public void setData(HistoryData historyData, BasicANData quoteData,
			                DividendData divData)
	{
		super.setData(historyData, quoteData, divData);

		// The flag and cached results are reset before the checks, so results from earlier data
		// are never drawn with the new data.
		m_bIsDisable = false;
		m_arVolMAValue = null;
		m_dMax = 0;
		m_dMin = 0;
		if (historyData != null)
		{
			// Only these two services with a data type of 2 or less keep the pane enabled; any
			// other service disables it. With null history the pane stays enabled, but
			// calHistoryData returns early.
			if (historyData.getServiceID()==aBkDefine.SERV_FUSA
					|| historyData.getServiceID()==aBkDefine.SERV_TWOP )
			{
				if (historyData.getDataType() > 2)
					m_bIsDisable = true;
			}
			else
				m_bIsDisable = true;
		}
	}
	@Override
	protected void calHistoryData()
	{
		//历史资料改变
		if (m_historyData == null)
			return ;
		if (m_bIsDisable)
			return ;
		// Averages and scale need both records and x positions; without them the results stay at
		// the null and zero values setData left.
		if (m_historyData.getRecordSize()!=0
		    &&m_vX!=null
			&&m_vX.size()!=0)
		{ calVolMA();
		  calMaxMin();
		}	
	}

	protected void calHistoryDataByIdx(int iIdx)
	{
		//如果起始资料栏末栏改变,需改变均线
		if (m_bIsDisable)
			return ;
		// Unlike calHistoryData, this path does not check for records or x positions first.
		calVolMA();
		calMaxMin();
	}
	
	protected void calIdxChange()
	{
		//如果可视范围改变,只需改变最大小值,不需要重算均线
		if (m_bIsDisable)
			return ;
		calMaxMin();
	}
	
	public void ParameterChange()
	{
	    TheApp theApp = TheApp.getTheApp();
	    // Three decimal digits, one per average from left to right, where a digit of 0 turns that
	    // average off; the default 110 enables the first two, and 101 would enable the first and
	    // third.
	    int iOIChart=110;

		if (theApp != null)
		{
		    iOIChart= theApp.getSharedPreferences().getInt(
                "TA_IDCT_OI_CHART_SWITCH", 110);
			for (int iLoop = 1; iLoop <= 3 ; iLoop++)
			{
				m_arVolMAParam[iLoop - 1] = theApp.getSharedPreferences().getInt(
						"TA_IDCT_OI_CHART_MA" + iLoop, m_arVolMAParam[iLoop - 1]);
			}
			
			// iOIChart/100 is the hundreds digit (and above), /10%10 the tens digit and %10 the
			// units digit.
			m_arVolMAEnable[0]=iOIChart/100 != 0 ? true : false ;
			m_arVolMAEnable[1]=iOIChart/10%10 != 0 ? true : false ;
			m_arVolMAEnable[2]=iOIChart%10 != 0 ? true : false ;
		}		
		// Recalculates at once so new periods take effect; when no history data has been set yet,
		// calHistoryData returns without work.
		calHistoryData();
	}

	
	private void calVolMA()
	{
		//1.决定要计算几条成交量均线
		int iDataCnt=m_historyData.getRecordSize();
		int iVolMAParamCnt=m_arVolMAParam.length; //一般为3条
	    // A fresh array on every call, so each enabled series has exactly getRecordSize() entries
	    // and old values are dropped.
	    m_arVolMAValue=new TaIdctDataObj[iVolMAParamCnt];	
		for (int xLoop=0;xLoop<iVolMAParamCnt;xLoop++)
		{
			if (m_arVolMAEnable[xLoop])
			{
				 TaIdctDataObj volMAValue=new TaIdctDataObj();
				 m_arVolMAValue[xLoop]=volMAValue;
				 // Record yLoop gets the mean of column m_iItemNo over records yLoop-period+1
				 // through yLoop, and 0 until a full window exists; for period 5, records 0 to 3
				 // hold 0 and record 4 holds the mean of records 0 to 4, keeping the series
				 // index-aligned with the history.
				 for (int yLoop=0;yLoop<iDataCnt;yLoop++)
				 {
				 	//计算成交量均线数值,填入volMAValue
				 	//如果资料量比均线参数还小
					//均线数值设为0
					 if (yLoop < m_arVolMAParam[xLoop] - 1)
					     volMAValue.add(0);
					 else
					     volMAValue.add(TaIdctUtil.getAvg(m_iItemNo, m_historyData, 
					 			yLoop - m_arVolMAParam[xLoop] + 1, yLoop));						 
				 }
			}
			else
			 {   //均线不需要计算，设为空
				 m_arVolMAValue[xLoop]=null;
			 }
		}
	}
	
	private void calMaxMin()
	{
		int iCnt = m_historyData.getRecordSize();
		// Leaves the previous scale unchanged when either visible edge index falls outside the
		// records.
		if (m_iIdxL > iCnt - 1 || m_iIdxL < 0 || 
				m_iIdxR > iCnt - 1 || m_iIdxR < 0)
			return ;
		// Only the visible maximum sets the top, with 10% headroom, so a peak of 2000 gives 2200;
		// the bottom is fixed at 0 so bars rise from the baseline.
		m_dMax = TaIdctUtil.getMax(m_iItemNo, m_historyData,m_iIdxL,m_iIdxR) * 1.1;
		m_dMin = 0;
	}
	
	public  void drawXScale(Canvas canvas)
	{
		// This does not check m_bIsDisable, so a disabled pane still draws its scale from the
		// zeroed m_dMax and m_dMin.
		if (m_historyData.getRecordSize()==0
		   ||m_vX==null
		   ||m_vX.size()==0)
			 return;
		
    	drawXScale(canvas,true,false,m_dMax,m_dMin,DEF_PRICE_CNT);
		
	}
	
	public  void drawChart(Canvas canvas)
	{
		if (m_bIsDisable)
			return ;
		if (m_historyData.getRecordSize()==0
		   ||m_vX==null
		   ||m_vX.size()==0)
			 return;
		
		if (m_arVolMAValue==null)
			return ;
		
		// Bars are drawn first so the average lines lie on top of them.
		drawVolChart(canvas);
		
	    drawMAVolChart(canvas);
	}
	
	private void drawMAVolChart(Canvas canvas)
	{
		Rect rect=getViewRect();
		
		for (int xLoop=0;xLoop<m_arVolMAParam.length;xLoop++)
		{
			// Disabled averages have null slots and are skipped; each colour stays tied to its
			// index.
			TaIdctDataObj volMA=m_arVolMAValue[xLoop];	
			if (volMA!=null)
				TaIdctDrawer.drawLine(canvas,m_paint,m_arVolMaColor[xLoop],
		    		rect,m_vX,m_iIdxL,m_iIdxR,m_dMax,m_dMin,volMA,1.6f);
		}
	}	
	private  void drawVolChart(Canvas canvas)
	{
		Rect rect=getViewRect();
		TaIdctDrawer.drawBarChart(canvas,m_paint,m_vX,m_iIdxL,m_iIdxR
				,rect,m_dMax,m_dMin,m_iItemNo,m_historyData);
	}
	public void drawTrackingYLine(Canvas canvas,int iIdx,float fYLoc)
	{
		if (m_historyData.getRecordSize()==0
				   ||m_vX==null
				   ||m_vX.size()==0)
					 return;
			
			if (m_arVolMAValue==null)
				return ;

			int iTop = getTop();
		    int iBottom = getBottom();
		    // iIdx is an offset within the visible range: m_iIdxL + iIdx picks the record, while
		    // m_vX is indexed by iIdx alone.
		    double dVol = m_historyData.getDoubleValue(m_iIdxL + iIdx, m_iItemNo);
		    String strVol = m_historyData.getDoubleAsString(m_iIdxL + iIdx, m_iItemNo);
		    // Mapped with the same m_dMax and m_dMin as the bars, so the label sits at the bar
		    // top.
		    float fY = TaIdctUtil.getTransLoc(iTop, iBottom, m_dMax, m_dMin, dVol);
		    float fX = m_vX.elementAt(iIdx);
		    drawTrackingYLabel(canvas, fX, fY, strVol);
	
	}
	public void drawTrackingData(Canvas canvas,int iXIdx)
	{
		if (m_historyData.getRecordSize()==0
				   ||m_vX==null
				   ||m_vX.size()==0)
					 return;
			
			if (m_arVolMAValue==null)
				return ;

		// Labels start 3 px right of and 2 px above the base tracking position.
		float fX = getTrackingDataXLoc() + 3;
	    float fY = getTrackingDataYLoc() - 2;
	    StringBuffer strbLabel = new StringBuffer();
	    
	    // The shared paint is reset so settings from earlier drawing do not carry into the text.
	    m_paint.reset();
	    m_paint.setAntiAlias(true);
	    m_paint.setTextSize(TaDefine.TA_TEXT_SIZE());
	    for (int i = 0; i < m_arVolMAValue.length; i++)
	    {
	        if (m_arVolMAValue[i]!=null)
	        {
	            // The cast drops the fraction, so 1234.7 shows as 1234; each entry is a coloured
	            // name such as OI5: followed by the white value and a 3 px gap.
	            int iVol = (int)m_arVolMAValue[i].getDataByIdx(m_iIdxL+iXIdx);
	            strbLabel.setLength(0);
	            strbLabel.append("OI");
	            strbLabel.append(m_arVolMAParam[i]);
	            strbLabel.append(":");
	            String strPrice = "" + iVol;
	            m_paint.setColor(m_arVolMaColor[i]);                
	            canvas.drawText(strbLabel.toString(), fX, TaDefine.TA_TEXT_SIZE() + fY, m_paint);
	            float fStringWidth = m_paint.measureText(strbLabel.toString());
	            fX += fStringWidth;

	            m_paint.setColor(Color.WHITE);

	            canvas.drawText(strPrice, fX, TaDefine.TA_TEXT_SIZE() + fY, m_paint);
	            fStringWidth = m_paint.measureText(strPrice);
	            fX += fStringWidth + 3;
	        }
	    }

	}

}
