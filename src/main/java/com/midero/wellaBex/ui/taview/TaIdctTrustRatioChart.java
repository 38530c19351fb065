/*
 * Builds and draws a per-record ratio line: the item 1741 series divided by the item 1736 series,
 * taken from the basic AN data and aligned to the history records. setData clears the cached
 * series. It disables the chart when there is no basic AN data, for index symbols and where
 * isTWSE_Market is false; otherwise it requests both items. calHistoryData builds the
 * record-aligned lists once, fills the three data objects in calProcess and then sets the vertical
 * range in calMaxMin; calIdxChange reruns only that range step when the visible span
 * m_iIdxL..m_iIdxR moves. The draw methods only read those data objects and the range, so they
 * show nothing until calHistoryData has succeeded.
 */
package com.midero.wellaBex.ui.taview;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;

import com.midero.aBkManager.symbol.BasicANData;
import com.midero.aBkManager.symbol.DividendData;
import com.midero.aBkManager.symbol.HistoryData;

import java.math.BigDecimal;
import java.util.ArrayList;

public class TaIdctTrustRatioChart extends TaIdctBase {
	protected int		DEF_PRICE_CNT 		= 4;
	/**
	 * Vertical range shared by drawChart, drawXScale and the tracking Y label; calMaxMin sets it
	 * from the visible ratios, and it stays 0 until then.
	 */
	protected double 	m_dMax 				= 0.0f;
	protected double 	m_dMin 				= 0.0f;    

	protected double 	m_dStockMax 			= 1.0f;
	protected double 	m_dStockMin 			= 0.0f;

	/**
	 * Record-aligned copies of the item 1736 series, the item 1741 series and their ratio;
	 * calProcess refills all three together, so index i refers to the same history record in each.
	 */
	private TaIdctDataObj  m_dataFRemain        	= new TaIdctDataObj();
	private TaIdctDataObj  m_dataBRemain        	= new TaIdctDataObj();
	private TaIdctDataObj  m_dataRatio        	= new TaIdctDataObj();
    
	/**
	 * Cached output of syncBasicANAndHistoryData; null means not built yet, which is the signal
	 * calHistoryData uses to build it.
	 */
	private ArrayList<Double> m_arrayFRemainArrayList	= null;
	private ArrayList<Double> m_arrayBRemainArrayList	= null;
    
	// +----------------------------------------------------------------------------------------------------------------------+
	// | TaIdctTrustRatioChart                
	// +----------------------------------------------------------------------------------------------------------------------+
    
	public TaIdctTrustRatioChart() {
		super( "TA_IDCT_TRUST_RATIO_CHART", "券資比" );
		// Sets the base decimal count to 2, the same scale the ratio labels below round to.
		setDecimal( 2 );
	}
    
	// +----------------------------------------------------------------------------------------------------------------------+
	// | SetData                
	// +----------------------------------------------------------------------------------------------------------------------+
    
	@Override
	public void setData( HistoryData historyData, BasicANData basicANData, DividendData dvivdendData ) {
		super.setData( historyData, basicANData, dvivdendData );
        
        // Clear the array list
		if ( m_arrayFRemainArrayList != null ) {
			// Dropping the cached lists makes the next calHistoryData rebuild them from the new
			// data instead of reusing the previous symbol's series.
			m_arrayFRemainArrayList.clear();
			m_arrayFRemainArrayList = null;
		}
		if ( m_arrayBRemainArrayList != null ) {
			m_arrayBRemainArrayList.clear();
			m_arrayBRemainArrayList = null;
		}
		m_dataFRemain.clear();
		m_dataBRemain.clear();
		m_dataRatio.clear();
        
		// Re-enabled on every call and then decided again below, so a chart disabled for one
		// symbol works again for a later symbol that qualifies.
		m_bIsDisable = false;
		if ( basicANData != null ) {
			if ( basicANData.bIsIndexSymbol() || (!basicANData.isTWSE_Market()) ) {
				m_bIsDisable = true;
			}
			else {
				// The ratio needs both series, so both items are requested; calHistoryData does
				// nothing until each reports a nonzero size.
				m_basicAnData.RequestBasicANByItem( 1736 );
				m_basicAnData.RequestBasicANByItem( 1741 );
			}
		}
		else {
			m_bIsDisable = true;
		}
	}
    
	// +----------------------------------------------------------------------------------------------------------------------+
	// | calHistoryData
	// | Desc : 計算歷史資料
	// +----------------------------------------------------------------------------------------------------------------------+
    
	@Override
	protected void calHistoryData() {
        // Some error occurred, just return
		if ( m_bIsDisable || 
			 m_historyData.getRecordSize() == 0 || m_basicAnData.getSize( 1736 ) == 0 || m_basicAnData.getSize( 1741 ) == 0 ||
			 m_vX == null || m_vX.size() == 0 ) 
			return;
        
        // Convert basic ANData To History Data 
		if ( m_arrayFRemainArrayList == null ) {
			// Built once per setData: later calls find the list non-null and reuse it.
			m_arrayFRemainArrayList = syncBasicANAndHistoryData( 1736, true );
		}
		if ( m_arrayBRemainArrayList == null ) {
			m_arrayBRemainArrayList = syncBasicANAndHistoryData( 1741, true );
		}
        
		if ( m_arrayFRemainArrayList == null ) return;		
		int size = m_historyData.getRecordSize();
		// Records and both series must be the same length because calProcess reads index i from
		// all of them; a mismatch returns early and leaves the data objects as they were.
		if ( size != m_arrayBRemainArrayList.size() || size != m_arrayFRemainArrayList.size() )	return;

		// calProcess must run first, since calMaxMin reads m_dataRatio and returns early while it
		// is empty.
		calProcess();
        
		calMaxMin();
	}
    
	// +----------------------------------------------------------------------------------------------------------------------+
	// | calIdxChange
	// +----------------------------------------------------------------------------------------------------------------------+
    
	@Override
	protected void calIdxChange() {
        // Some error occurred, just return
		if ( m_bIsDisable ) 
			return;
        
		// Only the vertical range depends on the visible span, so the series are not recomputed
		// here.
		calMaxMin();
	}
    
	// +----------------------------------------------------------------------------------------------------------------------+
	// | calProcess
	// +----------------------------------------------------------------------------------------------------------------------+
    
	private void calProcess( ) { 
		double dData1, dData2, dRatio;
        
		// Clear
		m_dataFRemain.clear();
		m_dataBRemain.clear();
		m_dataRatio.clear();

		int size = m_historyData.getRecordSize();        
		for ( int i = 0; i < size; i++ ) {
			dData1 = m_arrayFRemainArrayList.get( i ).doubleValue();
			m_dataFRemain.add( dData1 );
			dData2 = m_arrayBRemainArrayList.get( i ).doubleValue();
			m_dataBRemain.add( dData2 );
			// A zero denominator stores 0 instead of dividing, which in double arithmetic would
			// give Infinity or NaN; for example, 50 over 200 gives 0.25, while 50 over 0 gives 0.
			if ( dData1 != 0 ) {
				dRatio = dData2 / dData1;
				m_dataRatio.add( dRatio );
			}
			else {
				m_dataRatio.add( (double)0 );
			}
		} 
	}    
    
	// +----------------------------------------------------------------------------------------------------------------------+
	// | calMaxMin
	// | Desc : 找出最大與最小值
	// +----------------------------------------------------------------------------------------------------------------------+
    
	private void calMaxMin() {
		double	dMax, dMin;

        // Some error occurred, just return
		if ( m_bIsDisable )
			return;
        
		if ( m_dataRatio.getDataSize() == 0 ) return;
        
        // 檢查左右界線及數據個數的計算是否好了
		int iDataCnt = m_historyData.getRecordSize();
		// Both visible indexes must lie in 0..recordCount-1; otherwise the previous m_dMax and
		// m_dMin are kept.
		if ( m_iIdxL > iDataCnt - 1 || m_iIdxL < 0 || m_iIdxR > iDataCnt - 1 || m_iIdxR < 0 )	return;
        
		dMax = TaIdctUtil.getDoubleMax( m_dataRatio, m_iIdxL, m_iIdxR );
		dMin = TaIdctUtil.getDoubleMin( m_dataRatio, m_iIdxL, m_iIdxR );
		// The top is raised to the magnitude of the lowest value when that is larger, so negative
		// values still fit within the range.
		if ( (Math.abs( dMin ) > dMax) ) dMax = Math.abs ( dMin );
        
		dMax = dMax * 1.05;
		m_dMax = 1*dMax;
		// Worked example: visible ratios from 0.2 to 0.8 give dMax 0.8, a top of 0.84 after the 5%
		// margin, and a bottom of 0.2 - 0.042 = 0.158, so the line touches neither edge.
		dMin = dMin - dMax * 0.05;
		m_dMin = dMin;
	}
    
	// +----------------------------------------------------------------------------------------------------------------------+
	// | DrawXScale
	// | Desc : 繪製X時間座標
	// +----------------------------------------------------------------------------------------------------------------------+
    
	@Override
	public void drawXScale( Canvas canvas ) {
		// Skipped with no records or no x positions, the same guards calHistoryData applies.
		if ( m_historyData.getRecordSize() != 0 && m_vX != null && m_vX.size() != 0 )
			drawXScale( canvas, false, false, m_dMax, m_dMin, DEF_PRICE_CNT );
	}

	// +----------------------------------------------------------------------------------------------------------------------+
	// | DrawChart
	// | Desc : 繪製主要圖形
	// +----------------------------------------------------------------------------------------------------------------------+

	@Override
	public void drawChart( Canvas canvas ){
		if ( !m_bIsDisable && m_dataRatio.getDataSize() != 0 && m_vX != null && m_vX.size() != 0 ) {        
            final Rect rect = getViewRect();
			// Only the visible slice m_iIdxL..m_iIdxR of m_dataRatio is drawn against the
			// m_dMax..m_dMin range, with x positions from m_vX.
			TaIdctDrawer.drawLine_adjust( canvas, m_paint, TaDefine.IDCT_COLOR_PARAM1, rect, m_vX, m_iIdxL, m_iIdxR, m_dMax, m_dMin, m_dataRatio, 2.6f );
		}
	}
    
	// +----------------------------------------------------------------------------------------------------------------------+
	// | DrawTrackingYLine
	// | Desc : 繪製滑鼠的Y軸標籤
	// +----------------------------------------------------------------------------------------------------------------------+
    
	@Override
	public void drawTrackingYLine( Canvas canvas, int iIdx, float fYLoc ) {
		if ( m_historyData.getRecordSize() == 0 || m_vX == null || m_vX.size() == 0 || m_dataRatio.getDataSize() == 0 ) return;
        
		int iTop = getTop();
		int iBottom = getBottom();
		// iIdx counts from the left visible record, so the data index adds m_iIdxL while m_vX is
		// read at iIdx directly.
		double dVal = m_dataRatio.getDataByIdx( m_iIdxL + iIdx );
		// new BigDecimal(double) keeps the exact binary value and HALF_UP rounds that value, e.g.
		// 0.256 shows as 0.26.
		BigDecimal bdecValue = new BigDecimal( dVal );
		// Calculate the decimal part 
		String strVal = bdecValue.setScale( 2, BigDecimal.ROUND_HALF_UP ).toString();
		// The same m_dMax/m_dMin mapping as the line places the label at the line's height for
		// that record.
		float fY = TaIdctUtil.getTransLoc( iTop, iBottom, m_dMax, m_dMin, dVal );
		float fX = m_vX.elementAt( iIdx ).floatValue(); 
		drawTrackingYLabel( canvas, fX, fY, strVal );
	}
    
	// +----------------------------------------------------------------------------------------------------------------------+
	// | DrawTrackingData
	// | Desc : 繪製追蹤資料
	// +----------------------------------------------------------------------------------------------------------------------+
    
	@Override
	public void drawTrackingData( Canvas canvas, int iXIdx ) {
		if ( m_historyData.getRecordSize() == 0 || m_vX == null || m_vX.size() == 0 || m_dataRatio.getDataSize() == 0 ) return; 
        
		float fX = getTrackingDataXLoc() + 3;
		float fY = getTrackingDataYLoc();
        
        // Add the tracking text
		StringBuffer strbLabel = new StringBuffer();
        
		// Initial the paint class
		m_paint.reset();
		// m_paint was reset just above to clear settings left by earlier drawing with the same
		// paint; only anti-aliasing and text size are set again.
		m_paint.setAntiAlias( true );
		m_paint.setTextSize ( TaDefine.TA_TEXT_SIZE() );

		double dVal;								// 現在Index的資料
		BigDecimal bdecValueNet;					// 現在的數值
		float fStringWidth;		                    // 字串的寬度

        // 券資比
		dVal = m_dataRatio.getDataByIdx( m_iIdxL + iXIdx );
		// Pairs are drawn left to right: the ratio, then the item 1741 value after the 券 label,
		// then the item 1736 value after the 資 label. Labels use IDCT_COLOR_PARAM1 and values use
		// white, and fX advances by each measured width.
		bdecValueNet = new BigDecimal( dVal );
		bdecValueNet = bdecValueNet.setScale( 2, BigDecimal.ROUND_HALF_UP );  
		// Store the string
		strbLabel.setLength( 0 );
		strbLabel.append( "券資比:" );
		// Set the color
		m_paint.setColor( TaDefine.IDCT_COLOR_PARAM1 );
		// Draw the string
		canvas.drawText( strbLabel.toString(), fX, TaDefine.TA_TEXT_SIZE() + fY, m_paint );
		// 取得標籤的寬度
		fStringWidth = m_paint.measureText( strbLabel.toString() );
		// 移到下個顯示位置
		fX = fX + fStringWidth;
        // 券資比數值
		// Store the string
		strbLabel.setLength( 0 );
		strbLabel.append( bdecValueNet.toString() );
		// Set the color
		m_paint.setColor( Color.WHITE );
		// Draw the string
		canvas.drawText( strbLabel.toString(), fX, TaDefine.TA_TEXT_SIZE() + fY, m_paint );
		// 取得標籤的寬度
		fStringWidth = m_paint.measureText( strbLabel.toString() );
		// 移到下個顯示位置
		fX = fX + fStringWidth;

        // 券
		// Store the string
		strbLabel.setLength( 0 );
		strbLabel.append( "券:" );
		// Set the color
		m_paint.setColor( TaDefine.IDCT_COLOR_PARAM1 );
		// Draw the string
		canvas.drawText( strbLabel.toString(), fX, TaDefine.TA_TEXT_SIZE() + fY, m_paint );
		// 取得標籤的寬度
		fStringWidth = m_paint.measureText( strbLabel.toString() );
		// 移到下個顯示位置
		fX = fX + fStringWidth;
        // 券數值
		dVal = m_dataBRemain.getDataByIdx( m_iIdxL + iXIdx );
		bdecValueNet = new BigDecimal( dVal );
		// The two series values round to whole numbers (scale 0), unlike the ratio; for example,
		// 1234.5 shows as 1235.
		bdecValueNet = bdecValueNet.setScale( 0, BigDecimal.ROUND_HALF_UP );  
		// Store the string
		strbLabel.setLength( 0 );
		strbLabel.append( bdecValueNet.toString() );
		// Set the color
		m_paint.setColor( Color.WHITE );
		// Draw the string
		canvas.drawText( strbLabel.toString(), fX, TaDefine.TA_TEXT_SIZE() + fY, m_paint );
		// 取得標籤的寬度
		fStringWidth = m_paint.measureText( strbLabel.toString() );
		// 移到下個顯示位置
		fX = fX + fStringWidth;

        // 資
		// Store the string
		strbLabel.setLength( 0 );
		strbLabel.append( "資:" );
		// Set the color
		m_paint.setColor( TaDefine.IDCT_COLOR_PARAM1 );
		// Draw the string
		canvas.drawText( strbLabel.toString(), fX, TaDefine.TA_TEXT_SIZE() + fY, m_paint );
		// 取得標籤的寬度
		fStringWidth = m_paint.measureText( strbLabel.toString() );
		// 移到下個顯示位置
		fX = fX + fStringWidth;
        // 資數值
		dVal = m_dataFRemain.getDataByIdx( m_iIdxL + iXIdx );
		bdecValueNet = new BigDecimal( dVal );
		bdecValueNet = bdecValueNet.setScale( 0, BigDecimal.ROUND_HALF_UP );  
		// Store the string
		strbLabel.setLength( 0 );
		strbLabel.append( bdecValueNet.toString() );
		// Set the color
		m_paint.setColor( Color.WHITE );
		// Draw the string
		canvas.drawText( strbLabel.toString(), fX, TaDefine.TA_TEXT_SIZE() + fY, m_paint );
	}
}
