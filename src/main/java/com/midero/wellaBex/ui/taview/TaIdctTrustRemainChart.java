/*
 * Builds and draws one basic AN item aligned to the history records, as bars of each record's
 * change from the previous record plus a line of the series itself. The constructor picks the item
 * number and label decimals from the chart ID. setData resets the cached data, decides whether the
 * chart applies to the current symbol and requests the item. calHistoryData aligns the item once,
 * derives the changes in calBuySellNet and computes two separate vertical ranges in calMaxMin, one
 * for the bars and one for the line; calIdxChange recomputes only the ranges when the visible
 * records change.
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

public class TaIdctTrustRemainChart extends TaIdctBase {
	protected int		DEF_PRICE_CNT 		= 3;
	/**
	 * Range for the change bars; calMaxMin sets m_dMin to -m_dMax, so zero change sits at
	 * mid-height.
	 */
	protected double 	m_dMax 				= 0.0f;
	protected double 	m_dMin 				= 0.0f;    

	/**
	 * Separate range for the series line, so bars and line are each scaled to their own values
	 * inside the same rect.
	 */
	protected double 	m_dStockMax 			= 1.0f;
	protected double 	m_dStockMin 			= 0.0f;

	/**
	 * Index i in both objects refers to the same history record; m_dataNet holds the change from
	 * record i-1.
	 */
	private TaIdctDataObj  m_dataNet        	= new TaIdctDataObj();
	private TaIdctDataObj  m_dataRemain        	= new TaIdctDataObj();
    
	private ArrayList<Double> m_arrayRemainArrayList	= null;
    
	/**
	 * Item number requested and read from the basic AN data, plus the decimal count used for label
	 * rounding; only the constructors set them.
	 */
	private int m_item;
	private int m_Decimal;
    
	// +----------------------------------------------------------------------------------------------------------------------+
	// | TaIdctTrustRemainChart                
	// +----------------------------------------------------------------------------------------------------------------------+
    
	public TaIdctTrustRemainChart() {
		// This constructor uses the same item as the String constructor does for this ID, and m_Decimal keeps its default of 0.
		super( "TA_IDCT_FINANCE_REMAIN_CHART", "融資餘額" );
		m_item = 1736;
	}
    
	public TaIdctTrustRemainChart(String chartID) {
		// The base starts with an empty ID and name, which setIDAndName fills once a branch has
		// chosen them. Any ID other than the two named ones, including
		// TA_IDCT_INDEX_MARGIN_REMAIN_CHART, gets item 1790 with two decimals.
		super( "", "" );

		String name;
		if ( chartID.equals( "TA_IDCT_FINANCE_REMAIN_CHART" )) {
			name = "融資餘額";
			m_item = 1736;
			m_Decimal = 0;
		}
		else if ( chartID.equals( "TA_IDCT_FINANCEBILL_REMAIN_CHART" )) {
			name = "融券餘額";
			m_item = 1741;
			m_Decimal = 0;
		}
		else {
			name = "大盤融資餘額";
			m_item = 1790;
			m_Decimal = 2;
		}
		setDecimal( m_Decimal );
		setIDAndName( chartID, name );
	}

	// +----------------------------------------------------------------------------------------------------------------------+
	// | SetData                
	// +----------------------------------------------------------------------------------------------------------------------+
    
	@Override
	public void setData( HistoryData historyData, BasicANData basicANData, DividendData dvivdendData ) {
		super.setData( historyData, basicANData, dvivdendData );
        
        // Clear the array list
		if ( m_arrayRemainArrayList != null ) {
			// Dropping the cached list makes the next calHistoryData rebuild it for the new data.
			m_arrayRemainArrayList.clear();
			m_arrayRemainArrayList = null;
		}
		m_dataNet.clear();
		m_dataRemain.clear();
        
		// Re-enabled on each call, then decided again below for the current symbol.
		m_bIsDisable = false;
		if ( basicANData != null ) {		
			if ( !basicANData.isTWSE_Market() ) {
				m_bIsDisable = true;
			}
			else {
				// Index symbols keep the chart only when bIsMainIndexSymbol holds and the ID is
				// TA_IDCT_INDEX_MARGIN_REMAIN_CHART; other symbols lose it under that ID. Each
				// early return leaves the item unrequested.
				if ( basicANData.bIsIndexSymbol() ) {
					if ( !historyData.bIsMainIndexSymbol() ) {
						m_bIsDisable = true;
						return;
					}

					if ( !m_strIdctID.equals( "TA_IDCT_INDEX_MARGIN_REMAIN_CHART" )) {
						m_bIsDisable = true;
						return;
					}
				}
				else {
					if ( m_strIdctID.equals( "TA_IDCT_INDEX_MARGIN_REMAIN_CHART" )) {
						m_bIsDisable = true;
						return;
					}
				}
				// Reached only while enabled; calHistoryData waits until getSize(m_item) is
				// nonzero.
				m_basicAnData.RequestBasicANByItem( m_item );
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
			 m_historyData.getRecordSize() == 0 || m_basicAnData.getSize( m_item ) == 0 ||
			 m_vX == null || m_vX.size() == 0 ) 
			return;
        
        // Convert basic ANData To History Data 
		if ( m_arrayRemainArrayList == null ) {
			// Passed false, where the ratio chart passes true; built once per setData, and later
			// calls reuse the list.
			m_arrayRemainArrayList = syncBasicANAndHistoryData( m_item, false );
		}
        
		if ( m_arrayRemainArrayList == null ) return;		
		int size = m_historyData.getRecordSize();
		// The list must match the record count because calBuySellNet reads index i for every
		// record; a mismatch leaves the data objects unchanged.
		if ( size != m_arrayRemainArrayList.size() )	return;

		calBuySellNet();
        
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

		calMaxMin();
	}
    
	// +----------------------------------------------------------------------------------------------------------------------+
	// | calBuySellNet
	// | Desc : 計算餘額與前日差額
	// +----------------------------------------------------------------------------------------------------------------------+
    
	private void calBuySellNet( ) { 
		double dRemain, dlastRemain = 0;
        
		// Clear
		m_dataRemain.clear();
		m_dataNet.clear();

		int size = m_historyData.getRecordSize();        
		for ( int i = 0; i < size; i++ ) {
			dRemain = m_arrayRemainArrayList.get( i ).doubleValue();
			m_dataRemain.add( dRemain );
			// The first record has no predecessor, so its change is 0; for example, remains of
			// 1000, 1200 and 1100 give changes of 0, 200 and -100.
			if ( i != 0 ) {
				m_dataNet.add( dRemain - dlastRemain );
			}
			else {
				m_dataNet.add( (double)0 );
			}
			dlastRemain = dRemain;
		} 
	}    
    
	// +----------------------------------------------------------------------------------------------------------------------+
	// | calMaxMin
	// | Desc : 找出最大與最小值
	// +----------------------------------------------------------------------------------------------------------------------+
    
	private void calMaxMin() {
		double	dMax, dMin;

		// No m_bIsDisable check is needed while the data is empty, because only calHistoryData
		// fills m_dataNet.
		if ( m_dataNet.getDataSize() == 0 ) return;
        
        // 檢查左右界線及數據個數的計算是否好了
		int iDataCnt = m_historyData.getRecordSize();
		if ( m_iIdxL > iDataCnt - 1 || m_iIdxL < 0 || m_iIdxR > iDataCnt - 1 || m_iIdxR < 0 )	return;
        
        // 前日差額的最大與最小值
		dMax = TaIdctUtil.getDoubleMax( m_dataNet, m_iIdxL, m_iIdxR );
		dMin = TaIdctUtil.getDoubleMin( m_dataNet, m_iIdxL, m_iIdxR );
		// The larger of the top value and the bottom's magnitude sets the bar range. With visible
		// changes 0, 200 and -100, dMax stays 200 and becomes 220 after scaling, so the bars span
		// -220..220.
		if ( (Math.abs( dMin ) > dMax) ) dMax = Math.abs ( dMin );

		// A top below 1 gets 0.1 added rather than 10%, so an all-zero change series still gets
		// the range -0.1..0.1 instead of 0..0.
		if ( dMax < 1 ) dMax += 0.1;
		else            dMax = dMax * 1.1;
        
		m_dMax = 1*dMax;
		m_dMin = dMax * -1;
        
		// 餘額的最大與最小值
		dMax = TaIdctUtil.getDoubleMax( m_dataRemain, m_iIdxL, m_iIdxR );
		dMin = TaIdctUtil.getDoubleMin( m_dataRemain, m_iIdxL, m_iIdxR );
		if ( (Math.abs( dMin ) > dMax) ) dMax = Math.abs ( dMin );

		if ( dMax < 1 ) dMax += 0.1;
		else            dMax = dMax * 1.1;
		m_dStockMax = dMax;
		// Line range example: visible remains from 1000 to 1200 give a top of 1200 * 1.1 = 1320
		// and a bottom of 1000 - 132 = 868, leaving a margin below the lowest point.
		m_dStockMin = dMin - dMax * 0.1;
	}
    
	// +----------------------------------------------------------------------------------------------------------------------+
	// | DrawXScale
	// | Desc : 繪製X時間座標
	// +----------------------------------------------------------------------------------------------------------------------+
    
	@Override
	public void drawXScale( Canvas canvas ) {
		// The scale uses the bar range m_dMax/m_dMin, not the line's m_dStockMax/m_dStockMin.
		if ( m_historyData.getRecordSize() != 0 && m_vX != null && m_vX.size() != 0 )
			drawXScale( canvas, true, true, m_dMax, m_dMin, DEF_PRICE_CNT );
	}

	// +----------------------------------------------------------------------------------------------------------------------+
	// | DrawChart
	// | Desc : 繪製主要圖形
	// +----------------------------------------------------------------------------------------------------------------------+
    
	@Override
	public void drawChart( Canvas canvas ){
		if ( !m_bIsDisable && m_dataNet.getDataSize() != 0 && m_vX != null && m_vX.size() != 0 ) {        
            final Rect rect = getViewRect();
			// Bars are drawn first, so the series line, scaled with m_dStockMax/m_dStockMin, is
			// painted over them.
			TaIdctDrawer.drawMidBarChart( canvas, m_paint, 0, rect, m_vX, m_iIdxL, m_iIdxR, m_dMax, m_dMin, m_dataNet );
            
			// 餘額線
			TaIdctDrawer.drawLine( canvas, m_paint, TaDefine.IDCT_COLOR_PARAM1, rect, m_vX, m_iIdxL, m_iIdxR, m_dStockMax, m_dStockMin, m_dataRemain, 1.8f );
		}
	}
    
	// +----------------------------------------------------------------------------------------------------------------------+
	// | DrawTrackingYLine
	// | Desc : 繪製滑鼠的Y軸標籤
	// +----------------------------------------------------------------------------------------------------------------------+
    
	@Override
	public void drawTrackingYLine( Canvas canvas, int iIdx, float fYLoc ) {
		if ( m_historyData.getRecordSize() == 0 || m_vX == null || m_vX.size() == 0 || m_dataNet.getDataSize() == 0 ) return;
        
		int iTop = getTop();
		int iBottom = getBottom();
		// The Y label shows the change value, placed with the bar range and rounded to m_Decimal
		// places. The data index adds m_iIdxL, while m_vX is read at iIdx.
		double dVal = m_dataNet.getDataByIdx( m_iIdxL + iIdx );
		BigDecimal bdecValue = new BigDecimal( dVal );
		// Calculate the decimal  
		String strVal = bdecValue.setScale( m_Decimal, BigDecimal.ROUND_HALF_UP ).toString();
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
		if ( m_historyData.getRecordSize() == 0 || m_vX == null || m_vX.size() == 0 || m_dataNet.getDataSize() == 0 ) return; 
        
		float fX = getTrackingDataXLoc() + 3;
		float fY = getTrackingDataYLoc();
        
        // Add the tracking text
		StringBuffer strbLabel = new StringBuffer();
        
		// Initial the paint class
		m_paint.reset();
		// m_paint was reset just above to clear settings left by drawChart's drawing; only
		// anti-aliasing and text size carry into the text drawn here.
		m_paint.setAntiAlias( true );
		m_paint.setTextSize ( TaDefine.TA_TEXT_SIZE() );

		double dVal;								// 現在Index的資料
		BigDecimal bdecValueNet;					// 現在的數值
		float fStringWidth;		                    // 字串的寬度

        // 前日差額
		dVal = m_dataNet.getDataByIdx( m_iIdxL + iXIdx );
		bdecValueNet = new BigDecimal( dVal );
		// Rounding happens here, but the color below tests the unrounded dVal; for example, with
		// m_Decimal 0 a change of 0.3 shows as 0 in red.
		bdecValueNet = bdecValueNet.setScale( m_Decimal, BigDecimal.ROUND_HALF_UP );  
		// Store the string
		strbLabel.setLength( 0 );
		strbLabel.append( "前日差額:" );
		// Set the color
		m_paint.setColor( TaDefine.IDCT_COLOR_PARAM1 );
		// Draw the string
		canvas.drawText( strbLabel.toString(), fX, TaDefine.TA_TEXT_SIZE() + fY, m_paint );
		// 取得標籤的寬度
		fStringWidth = m_paint.measureText( strbLabel.toString() );
		// 移到下個顯示位置
		fX = fX + fStringWidth;

        // 前日差額數值
		// Store the string
		strbLabel.setLength( 0 );
		// The value color follows the sign of dVal, which still holds the change read above: red
		// above zero, green below zero, white at zero.
		strbLabel.append( bdecValueNet.toString() );
		// Set the color
		if ( dVal > 0 )	    m_paint.setColor( Color.RED );
		else if ( dVal < 0 )m_paint.setColor( Color.GREEN );
		else			    m_paint.setColor( Color.WHITE );
		// Draw the string
		canvas.drawText( strbLabel.toString(), fX, TaDefine.TA_TEXT_SIZE() + fY, m_paint );
		// 取得標籤的寬度
		fStringWidth = m_paint.measureText( strbLabel.toString() );
		// 移到下個顯示位置
		fX = fX + fStringWidth;

        // 餘額
		// Store the string
		strbLabel.setLength( 0 );
		strbLabel.append( "餘額:" );
		// Set the color
		m_paint.setColor( TaDefine.IDCT_COLOR_PARAM1 );
		// Draw the string
		canvas.drawText( strbLabel.toString(), fX, TaDefine.TA_TEXT_SIZE() + fY, m_paint );
		// 取得標籤的寬度
		fStringWidth = m_paint.measureText( strbLabel.toString() );
		// 移到下個顯示位置
		fX = fX + fStringWidth;
        // 餘額數值
		dVal = m_dataRemain.getDataByIdx( m_iIdxL + iXIdx );
		bdecValueNet = new BigDecimal( dVal );
		// The series value uses the same m_Decimal rounding; for example, 1234.5 shows as 1235 for
		// items with 0 decimals.
		bdecValueNet = bdecValueNet.setScale( m_Decimal, BigDecimal.ROUND_HALF_UP );  
		// Store the string
		strbLabel.setLength( 0 );
		strbLabel.append( bdecValueNet.toString() );
		// Set the color
		m_paint.setColor( Color.WHITE );
		// Draw the string
		canvas.drawText( strbLabel.toString(), fX, TaDefine.TA_TEXT_SIZE() + fY, m_paint );
	}
}
