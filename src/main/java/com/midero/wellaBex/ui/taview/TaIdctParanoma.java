/*
 * Draws a whole-history overview: a gradient-filled area under column 3 across all records, with a
 * translucent box marking the index range m_iIdxL to m_iIdxR. Methods turn a horizontal position
 * into a record index. calParanoma spreads one x centre per record across the view width, and
 * calMaxMin sets the vertical range from the whole history. drawChart uses both; scales and
 * tracking output are switched off by empty overrides.
 */
package com.midero.wellaBex.ui.taview;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Shader;

import java.util.Vector;

public class TaIdctParanoma extends TaIdctBase
{
	private int 	m_iLineColor=0xFFFFFFFF;
	private double 	m_dMax=0;
	private double 	m_dMin=0;
	/**
	 * Centres are relative to getLeft(), one per record in record order; drawing and hit testing
	 * both map positions through this list.
	 */
	private Vector<Float>	m_vParanomaX = new Vector<Float>(); //存放每一Index在Paranoma的X座标
	
	public TaIdctParanoma()
	{
		super("TA_IDCT_PARANOMA", "Paranoma");
	}
	
	@Override
	protected void calHistoryData()
	{
		// The centres depend on the view width at the time of the call, so they are rebuilt with
		// each data change.
		if (m_historyData.getRecordSize()!=0)
		{
			calParanoma();
			calMaxMin(); //for history data changes
		}
	}

	@Override
	protected void calHistoryDataByIdx(int iIdx)
	{   
		//start point has been changed!
		calParanoma();
		calMaxMin();
	}
	
	/**
	 * The vertical range covers the whole history regardless of the visible indices, so this
	 * recomputes the same values.
	 */
	@Override
	protected void calIdxChange()
	{
		//only range has been changed!
		calMaxMin();
	}
	
	@Override
	public void drawXScale(Canvas canvas) 
	{}

	@Override
	public void drawYScale(Canvas canvas) 
	{}

	@Override
	public void drawTrackingXLine(Canvas canvas, int iIdx)
	{}

	@Override
	public void drawTrackingData(Canvas canvas, int iXIdx)
	{}

	private void calParanoma()
	{
		m_vParanomaX.clear(); //清除前次资料
		
		int iDataSize = m_historyData.getRecordSize();
		int iLeft = getLeft();
		int iRight = getRight();
		
		// Two pixels are left out of the width, and each record gets an equal slot with its point
		// at the slot centre; with left 0, right 102 and 10 records, slots are 10 wide and the
		// centres fall at 5, 15, ..., 95.
		float fCanvasWidth = iRight-iLeft-2;
		float fTickThick=fCanvasWidth/iDataSize ;
		float fTrackingX=fTickThick/2;

		for (int iLoop = 0; iLoop < iDataSize ; iLoop++)
		{
			m_vParanomaX.add(fTrackingX);
			fTrackingX+=fTickThick;
		}	
	}
	
	private void calMaxMin()
	{
		int iIdxL=0;
		int iIdxR=m_historyData.getRecordSize()-1;
		// The whole history is used, not the visible range, so the overview does not rescale when
		// the visible range moves.
		double dMax=TaIdctUtil.getMax(3, m_historyData,iIdxL,iIdxR);
		double dMin=TaIdctUtil.getMin(3, m_historyData,iIdxL,iIdxR);
				
		// The top gets 20% headroom and the bottom drops by 10%, so values from 40 to 50 become a
		// range of 36 to 60; Math.abs then makes both bounds non-negative.
		m_dMax = dMax * 1.2;
		m_dMin = dMin - dMin * 0.1;
		m_dMax=Math.abs(m_dMax);
		m_dMin=Math.abs(m_dMin);
	}

	public void drawChart(Canvas canvas)
	{	
		if (m_historyData.getRecordSize() != 0)
		{
			int iCnt=m_vParanomaX.size();
			if (iCnt==0)
				return;
			
			// Both visible indices must be valid positions, since drawShadeArea reads their
			// centres.
			if (m_iIdxL>iCnt-1||m_iIdxL<0||
				m_iIdxR>iCnt-1||m_iIdxR<0)
				return ;			
			drawParanoma(canvas);
			drawShadeArea(canvas);
		}
	}
	
	private void drawParanoma(Canvas canvas) //让位给Paranoma画面
	{
		int iDataSize = m_vParanomaX.size();
		
		Rect rect=getViewRect();
		int iTop = getTop();
	    int iBottom = getBottom();
	    int iLeft = getLeft();
	    int iRight = getRight();
	    
	    Path path = new Path();
	    // Four floats per segment: one segment per gap between points plus a final level one to
	    // the right edge, so n points fill exactly 4n floats; with 3 points the segments are
	    // p0-p1, p1-p2 and p2 to the right edge.
	    float[] arLinePt = new float[iDataSize * 4];
	    int iY = 0;
	    
		float fX=iLeft+m_vParanomaX.elementAt(0);

		iY = TaIdctUtil.getTransLoc(iTop,iBottom,m_dMax,m_dMin,m_historyData.getDoubleValue(0, 3));
		// The closed fill outline runs from the bottom-left corner up to the first value, through
		// every point, across to the right edge at the last value, and back along the bottom.
		path.moveTo(iLeft + 1, iBottom - 1);
		path.lineTo(iLeft + 1, iY);
		path.lineTo(fX, iY);		
		arLinePt[0] = fX;		
		arLinePt[1] = iY;
		
		for (int iLoop = 1; iLoop < iDataSize ; iLoop++)
		{
			fX=iLeft+m_vParanomaX.elementAt(iLoop);
			
			iY = TaIdctUtil.getTransLoc( rect.top, rect.bottom, m_dMax, m_dMin, m_historyData.getDoubleValue(iLoop, 3));		
			// Each point ends the previous segment and starts the next, so it is stored twice.
			arLinePt[iLoop * 4 - 2] = fX;
			arLinePt[iLoop * 4 - 1] = iY;
			arLinePt[iLoop * 4 ] = fX;
			arLinePt[iLoop * 4 + 1] = iY;
			
			path.lineTo(fX, iY);
		}		
		// End of the last segment: the line stays level from the last point to the right edge.
		arLinePt[iDataSize * 4 - 2] = iRight - 1;
		arLinePt[iDataSize * 4 - 1] = iY;
		
		path.lineTo(iRight - 1, iY);
		path.lineTo(iRight - 1, iBottom - 1);
		path.lineTo(iLeft + 1, iBottom - 1);

		// Vertical gradient from pane top to bottom using the colours in TaDefine.TA_GRADIENT; the
		// fill is painted before the line so the line stays on top.
		LinearGradient lg=new LinearGradient(0,iTop,0,iBottom, TaDefine.TA_GRADIENT,null,Shader.TileMode.CLAMP);
		m_paint.reset();
		m_paint.setShader(lg);
		m_paint.setStyle(Paint.Style.FILL);	
		canvas.drawPath(path, m_paint);
		
		m_paint.reset();
		m_paint.setShader(null);
		m_paint.setColor(m_iLineColor);
		canvas.drawLines(arLinePt, m_paint);
	}
	
	private void drawShadeArea(Canvas canvas) //可视范围为Shade Area
	{
		int iTop = getTop();
	    int iBottom = getBottom();
	    
	    float fX1=getLeft()+m_vParanomaX.elementAt(m_iIdxL);
	    float fX2=getLeft()+m_vParanomaX.elementAt(m_iIdxR);

	    // At the first or last record the box is pulled out to the pane edge, since those centres
	    // sit half a slot inside it.
	    if (m_iIdxL==0)
	    	fX1=getLeft();
	    if (m_iIdxR==m_historyData.getRecordSize()-1)
	    	fX2=getRight();  //最末点未必和画面end点一致

	    Path path = new Path();	 
	    path.addRect(fX1,iTop,fX2,iBottom, Path.Direction.CCW);
	    
	    LinearGradient lg=new LinearGradient(fX1,0,fX2,0,
	    		Color.GRAY, Color.WHITE,
	    		Shader.TileMode.CLAMP);
	    
	    m_paint.reset();
	    // Alpha 0x64 (100 of 255) is set before the shader, so the gradient is drawn translucent
	    // over the overview.
	    m_paint.setAlpha(0x64);
	    m_paint.setShader(lg);
	    m_paint.setStyle(Paint.Style.FILL);
	    canvas.drawPath(path, m_paint);
	    
	    m_paint.reset();
	    m_paint.setShader(null);
	    m_paint.setColor(Color.WHITE);
	    canvas.drawLine(fX1, iTop, fX1, iBottom, m_paint);
	    canvas.drawLine(fX2, iTop, fX2, iBottom, m_paint);
	}
	
	/**
	 * Returns the record under fXLoc moved right by half the visible span, capped at the last
	 * record; a hit at 20 with indices 10 to 20 returns 25. When no record is hit, it returns -1.
	 */
	public int shiftParanoma(float fXLoc)
	{
		int iIdx = findIdxByLoc(fXLoc);
		if (iIdx < 0)
			return -1;		
		//shift iIdx
		int iRange=m_iIdxR-m_iIdxL;
		if (iRange<0)
			return -1;
		
		int iCnt=m_vParanomaX.size();	
		iIdx+=iRange/2;
		if (iIdx>=iCnt)
			iIdx=iCnt-1;
		return iIdx;
	}
		
    /**
     * Returns -1 when fXLoc lies between the centres of the two visible edge records; otherwise it
     * returns the record found at that position, which can also be -1.
     */
    public int getNewIdxByLoc(float fXLoc)
    {
            float fX1=m_vParanomaX.elementAt(m_iIdxL);
            float fX2=m_vParanomaX.elementAt(m_iIdxR);

            if (fXLoc>=fX1&&fXLoc<=fX2)
                return -1; //fXLoc在可视范围内
            return findIdxByLoc(fXLoc);
    }
    /**
     * fXLoc must be measured from getLeft(), like the stored centres. A hit needs fXLoc strictly
     * between centres i and i+1, for i from 1 to size-2, and returns i. With centres 5, 15, 25,
     * 35, a value of 18 gives 1, while 10, 15 or 40 give -1, and fewer than three records never
     * match.
     */
    private int findIdxByLoc(float fXLoc)
    {
        int iIdx = -1;
        if(m_vParanomaX.size() != 0)
        {
            for (int i = 1; i < m_vParanomaX.size() - 1; i++) {

                float fLeft = m_vParanomaX.elementAt(i);
                float fRight = m_vParanomaX.elementAt(i + 1);

                if (fXLoc > fLeft && fXLoc < fRight) {
                    iIdx = i;
                    break;
                }
            }
        }
        
        return iIdx;
    }
}
