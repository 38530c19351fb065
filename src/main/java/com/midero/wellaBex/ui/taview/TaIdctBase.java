/*
 * Abstract base for one technical-indicator panel drawn on an Android Canvas. It holds the panel's
 * pixel bounds, the history, fundamental and dividend data, and the visible record window, and it
 * provides the shared drawing: background messages, dotted grid lines, tracking lines and labels,
 * the price scale and the name tag. A host calls setData, setSize, setXAndXLabel and
 * setIdctSelectorImg before drawing. setIdx then either recalculates through the calHistoryData
 * hooks or reports a window move through calIdxChange; these hooks are empty here. Each drawing
 * method resets the one shared Paint before use.
 */
package com.midero.wellaBex.ui.taview;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;

import com.midero.aBkManager.symbol.BasicANData;
import com.midero.aBkManager.symbol.DividendData;
import com.midero.aBkManager.symbol.HistoryData;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

public abstract class TaIdctBase {
	private static final String CHART_DISABLE = "此指標不支援此商品或計算週期 。";
	private static final String DATA_RECOVERING = "資料回補中，請稍候。";
	/**
	 * Three semi-transparent dark-blue stops used to fill the tracking label box; with null
	 * positions, LinearGradient spaces them evenly.
	 */
	public static final int [] BK_GRADIENT = {
    	Color.argb(180,60 , 60, 90), 
    	Color.argb(180,40, 40, 80), 
    	Color.argb(180,20, 20, 60)
    	};
	
	 protected String m_strIdctID = null;
	 protected String m_strIdctName = null;

	 protected HistoryData m_historyData = null;
	 protected BasicANData m_basicAnData = null;
	 protected DividendData m_dividendData = null;

	 /**
	  * When true, drawBK shows the unsupported message and drawXScale draws nothing; nothing in
	  * this class sets it.
	  */
	 protected boolean m_bIsDisable = false;
	 
	 protected boolean m_bIsIndex = false;
	 /**
	  * Default service id, overwritten by setData.
	  */
	 protected Byte    m_byServiceID = 0x10;

	 
	 /**
	  * Inclusive range of visible history records; m_vX and the m_hmXLabel keys count from
	  * m_iIdxL, so offset 0 is record m_iIdxL.
	  */
	 protected int m_iIdxL = -1;
	 protected int m_iIdxR = -1;
	 protected int m_iIdxLast = -1;
	
	 
	 protected int m_iLeft = 0;
	 protected int m_iTop = 0;
	 protected int m_iRight = 0;
	 protected int m_iBottom = 0;
	 protected int m_iDecimal = 2;
	 
	 protected Paint m_paint = new Paint();
	 /**
	  * m_vX holds one x pixel per visible record. m_hmXLabel is keyed by the decimal string of
	  * that offset, and only keyed offsets get a vertical grid line.
	  */
	 protected Vector<Float> m_vX = null;
	 protected HashMap<String, String> m_hmXLabel = null;
	 protected Bitmap m_bmIdctSelector = null;
	 
	 protected boolean m_bSubChart = false;
	 
	 public TaIdctBase(String strIdctID, String strIdctName) {
		 m_strIdctID = strIdctID;
		 m_strIdctName = strIdctName;
	 }
	 
	 public void setIDAndName(String strIdctID, String strIdctName) {
		 m_strIdctID = strIdctID;
		 m_strIdctName = strIdctName;
	 }
	 
	 
	 public void setSize(float fLeft, float fTop, float fRight, float fBottom) {
		 m_iLeft = (int)fLeft;
		 m_iTop = (int)fTop;
		 m_iRight = (int)fRight;
		 m_iBottom = (int)fBottom;
	 }
	 
	 public void setSubChart(boolean bSubChart) {
		 m_bSubChart = bSubChart;
	 }
	
	 /**
	  * Must run before any drawing, since the draw methods dereference m_historyData. A "VOL" name
	  * on an index symbol becomes "AMT", and "AMT" on a non-index symbol becomes "VOL"
	  * (case-insensitive); only the shown name changes, not m_strIdctID.
	  */
	 public void setData(HistoryData historyData, BasicANData basicANData, DividendData dvivdendData) {
		 m_historyData = historyData;
		 m_bIsIndex = m_historyData.bIsIndexSymbol();
		 m_byServiceID = m_historyData.getServiceID();
		 m_basicAnData = basicANData;
		 m_dividendData = dvivdendData;	 		
		 if (m_strIdctName.compareToIgnoreCase("VOL") == 0) {
			 if (m_bIsIndex) {
				 m_strIdctName = "AMT";
			 }
		 }
		 else if (m_strIdctName.compareToIgnoreCase("AMT") == 0){
			 if (!m_bIsIndex) {
				 m_strIdctName = "VOL";
			 }
		 }
	 }
	 
	 public void setIdctSelectorImg(Bitmap bmIdctSelector) {
		 m_bmIdctSelector = bmIdctSelector;
	 }
	 
	 public void setXAndXLabel(Vector<Float> vX, HashMap<String, String> hmXLabel) {
		 m_vX = vX;
		 m_hmXLabel = hmXLabel;
	 }
	 
	 
	 /**
	  * Moves the window without recalculating; it only triggers calIdxChange.
	  */
	 public void setIdx(int iIdxL, int iIdxR, int iIdxLast) {
		 setIdx(iIdxL, iIdxR,iIdxLast, false,false);
	 }
	 
	 public void setIdx(int iIdxL, int iIdxR, int iIdxLast, boolean bUpdate, boolean bCalcLastOnly) {
		 m_iIdxL = iIdxL;
		 m_iIdxR = iIdxR;
		 m_iIdxLast = iIdxLast;
		 
		 
		 // The indices are stored first so overrides see the new window. bCalcLastOnly recomputes
		 // only the record at iIdxLast, otherwise everything is recalculated.
		 if (bUpdate) {	 
			 if (bCalcLastOnly) {
				 calHistoryDataByIdx(m_iIdxLast);
			 }
			 else {
				 calHistoryData();
			 }
		 }
		 else {
			 calIdxChange();
		 }
	 }	 
	 
	 protected void calIdxChange() {
	 }
	 
	 protected void calHistoryDataByIdx(int iIdx) {
	 }
	 
	 protected void calHistoryData() {
	 }
	 
	 public void ParameterChange() {
	 }
	 
	 public abstract void drawChart(Canvas canvas);
	 public abstract void drawTrackingData(Canvas canvas, int iIdx);
	 public abstract void drawXScale(Canvas canvas);
	 
	 public int getLeft() {
		 return  m_iLeft;
	 }
	 
	 public int getTop() {
		 return  m_iTop;
	 }
	 
	 public int getRight() {
		 return  m_iRight;
	 }
	 
	 public int getBottom() {
		 return  m_iBottom;
	 }
	 
	 /**
	  * The hit box starts 20 px above and left of the panel corner and spans three times the
	  * selector bitmap. For example, a 20x20 bitmap with the panel at (100,50) gives open ranges x
	  * 80..140 and y 30..90. setIdctSelectorImg must have been called first.
	  */
	 public boolean isInIdctSelectorArea(float fXLoc, float fYLoc) {
		 int iLeft = getLeft() - 20;
		 int iTop = getTop() -20;
		 
		 int iRight = iLeft + m_bmIdctSelector.getWidth() * 3;
		 int iBottom = iTop + m_bmIdctSelector.getHeight() * 3;
		 
		 return fXLoc > iLeft && fXLoc < iRight && fYLoc > iTop && fYLoc < iBottom;
	 }
	 
	 protected Rect getViewRect() {
		 return new Rect(m_iLeft, m_iTop, m_iRight, m_iBottom);
	 }
	 
	 /**
	  * The disabled message takes priority over the empty-data message; otherwise nothing is
	  * drawn.
	  */
	 public void drawBK(Canvas canvas) {		 
		 if (m_bIsDisable) {
			 int iWidth = getRight() - getLeft();
			 int iHeight= getBottom() - getTop();
			 
			m_paint.reset();
			m_paint.setAntiAlias (true);
			
			m_paint.setTextSize  (TaDefine.TA_TEXT_SIZE());
			m_paint.setColor(Color.WHITE);
			float fStringWidth = m_paint.measureText(CHART_DISABLE);
			
			float fDrawX = getLeft() + iWidth /2 - fStringWidth /2;
			// drawText places y at the baseline, so adding half the text size to the vertical
			// centre roughly centres the glyphs.
			float fDrawY = getTop() + iHeight / 2 + TaDefine.TA_TEXT_SIZE()  /2 ;
			
			canvas.drawText(CHART_DISABLE, fDrawX, fDrawY, m_paint);
		 }		 
		 else if (m_historyData.getRecordSize() == 0) {
			 int iWidth = getRight() - getLeft();
			 int iHeight= getBottom() - getTop();
			 
			m_paint.reset();
			m_paint.setAntiAlias (true);
			
			m_paint.setTextSize  (TaDefine.TA_TEXT_SIZE());
			m_paint.setColor(Color.WHITE);
			float fStringWidth = m_paint.measureText(DATA_RECOVERING);
			
			float fDrawX = getLeft() + iWidth /2 - fStringWidth /2;
			float fDrawY = getTop() + iHeight / 2 + TaDefine.TA_TEXT_SIZE()  /2 ;
			
			canvas.drawText(DATA_RECOVERING, fDrawX, fDrawY, m_paint);
		 }
	 }
	 
	 public void drawGradient(Canvas canvas) {
	 }
	 
	 /**
	  * Draws yellow vertical dotted lines, one dot every 10 px from top to bottom, at each visible
	  * record whose offset has a label. For example, with m_iIdxL=100, record 103 looks up key "3"
	  * and x m_vX.get(3), so m_vX needs m_iIdxR-m_iIdxL+1 entries.
	  */
	 public void drawYScale(Canvas canvas) {		 
		if (m_historyData.getRecordSize() == 0 || m_vX == null) {
			return;
		}
		
		Vector<Float> vX = m_vX;
		HashMap<String, String> hmXLabel =m_hmXLabel;
		 
		int iLineY1 = getTop();
		int iLineY2 = getBottom();
		
		m_paint.reset();
		m_paint.setColor(Color.YELLOW);
		m_paint.setStyle(Paint.Style.FILL);
		for (int i = m_iIdxL; i <= m_iIdxR; i++) {
			String strTime = hmXLabel.get("" + (i-m_iIdxL));
			if (strTime == null)
				continue;
			
			float fLineX = vX.get(i-m_iIdxL);
			for (int j = iLineY1; j < iLineY2; j += 10) {
				canvas.drawPoint(fLineX, j, m_paint);
			}
		}
		
	 }
	
	 /**
	  * iIdx indexes m_vX directly, so it is an offset within the visible window.
	  */
	 public void drawTrackingXLine(Canvas canvas, int iIdx) {
		if (m_vX != null) {
			float fXLoc = m_vX.elementAt(iIdx);
			
			 m_paint.reset();
			 m_paint.setColor(Color.CYAN);
			 canvas.drawLine(fXLoc, getTop(), fXLoc, getBottom(), m_paint);
		}
	 }
	 
	 public void drawTrackingYLine(Canvas canvas, int iIdx, float fYLoc) {
	 }
	 
	 /**
	  * Draws a cyan line across the panel at fYLoc, then a label box in the horizontal half
	  * opposite fXLoc. The box sits below the line in the upper half and above it in the lower
	  * half. For example, a touch in the upper-left gives x from iRight-width-1 to iRight-1 and y
	  * from fYLoc to fYLoc+text size.
	  */
	 protected void drawTrackingYLabel(Canvas canvas, float fXLoc, float fYLoc, String strLabel) {

		int iLeft = getLeft();
		int iRight = getRight();
		int iTop = getTop();
		int iBottom = getBottom();
		 
		m_paint.reset();
		m_paint.setAntiAlias (true);
		 
		m_paint.setColor(Color.CYAN);
		canvas.drawLine(iLeft + 1, fYLoc, iRight - 1, fYLoc, m_paint);
		 
		m_paint.setTextSize  (TaDefine.TA_TEXT_SIZE());
		float fStringWidth = m_paint.measureText(strLabel);
		
		int iCenterX = (iLeft + iRight) /2;
		int iCenterY = (iTop + iBottom) /2;
		
		float x1, x2, y1, y2;
		if (fXLoc < iCenterX) {
			if (fYLoc < iCenterY) {
				x1 = iRight - fStringWidth - 1; x2 = iRight - 1; y1 = fYLoc; y2 = fYLoc + TaDefine.TA_TEXT_SIZE();
			}
			else {
				x1 = iRight - fStringWidth - 1; x2 = iRight - 1; y1 = fYLoc - TaDefine.TA_TEXT_SIZE(); y2 = fYLoc;
			}
		}
		else {
			if (fYLoc < iCenterY) {
				x1 = iLeft + 1; x2 = iLeft + 1 + fStringWidth; y1 = fYLoc; y2 = fYLoc + TaDefine.TA_TEXT_SIZE();
			}
			else {
				x1 = iLeft + 1; x2 = iLeft + 1 + fStringWidth; y1 = fYLoc - TaDefine.TA_TEXT_SIZE(); y2 = fYLoc;
			}
		}

        // The gradient runs diagonally from the box's first corner to its opposite corner.
        LinearGradient m_tendency_lg = 
			new LinearGradient(x1, y1, x2, y2, 
			BK_GRADIENT, null, Shader.TileMode.CLAMP);	

        m_paint.setColor(Color.BLACK);
        m_paint.setStyle(Paint.Style.FILL);
        m_paint.setShader(m_tendency_lg);
        canvas.drawRect(x1, y1, x2, y2, m_paint);
        
        
        // The shader must be cleared, or the white outline would be painted with the gradient
        // instead.
        m_paint.setShader(null);
        m_paint.setColor(Color.WHITE);
        m_paint.setStyle(Paint.Style.STROKE);
        m_paint.setStrokeWidth(1);	
        canvas.drawRect(x1, y1, x2, y2, m_paint);
        
		 
		m_paint.setStyle(Paint.Style.FILL);
		m_paint.setColor(Color.YELLOW);
		// The baseline sits 2 px above the box bottom.
		canvas.drawText(strLabel, x1, y2 - 2, m_paint);
	}
	 
	 /**
	  * Skipped when there are no records or for the TA_IDCT_PARANOMA id. It draws the selector
	  * bitmap one pixel in from the top-left, then the name on a filled strip right of it, text
	  * width+1 wide and text size+2 high.
	  */
	 public void drawChartName(Canvas canvas) {
		 
		if (m_historyData.getRecordSize() == 0 || 
			m_strIdctID.compareToIgnoreCase("TA_IDCT_PARANOMA") == 0)
			return;
			
		m_paint.reset();
		m_paint.setAntiAlias (true);
		m_paint.setTextSize  (TaDefine.TA_TEXT_SIZE());

		int iLeft = getLeft() + 1;
		int iTop = getTop() + 1;	
		
		float fStringWidth = m_paint.measureText(m_strIdctName) + 1;
		int iImgWidth = m_bmIdctSelector.getWidth();
		canvas.drawBitmap(m_bmIdctSelector, iLeft, iTop, m_paint);
		iLeft += iImgWidth;
		m_paint.setColor(TaDefine.TA_GRAIDENT_START);
		canvas.drawRect(iLeft, iTop, iLeft + fStringWidth, iTop + TaDefine.TA_TEXT_SIZE() + 2, m_paint);
		
		m_paint.setColor(Color.WHITE);
		canvas.drawText(m_strIdctName, iLeft, iTop + TaDefine.TA_TEXT_SIZE() - 1, m_paint);
		 
	 }
	 
	 
	 /**
	  * Returns the x just past the name tag drawn by drawChartName. It measures with m_paint's
	  * current text size, so it matches the tag only while that size is TA_TEXT_SIZE.
	  */
	 protected float getTrackingDataXLoc() {
		int iLeft = getLeft() + 1;
		float fStringWidth = m_paint.measureText(m_strIdctName) + 1;
		int iImgWidth = m_bmIdctSelector.getWidth();		
		return iLeft + iImgWidth + fStringWidth;
	}	
	 
	 protected float getTrackingDataYLoc() {
		return getTop() + 1;
	}
	
	 /**
	  * Draws value labels along the right edge, spread evenly from the bottom (dbDnV) to the top
	  * (dbUpV).
	  */
	 protected void drawXScale(Canvas canvas, boolean bShowUp, boolean bShowDn,
			double dbUpV, double dbDnV, 
			int iPriceCnt) {		

		if (m_bIsDisable)
			return;
		
		int iUpY = getTop();
		int iDnY = getBottom();
		 
		int iXL = getLeft();
		int iXR = getRight();
		 
	   	// Reduces the row count until each row gets at least text size+2 px, stopping at 2. For
	   	// example, height 200 with text 24 starts at 10 rows: 200/10=20, 200/9=22 and 200/8=25 are
	   	// all under 26, while 200/7=28 stops at 7.
	   	while (iPriceCnt > 2) {
	   		if (((iDnY - iUpY) / iPriceCnt) < TaDefine.TA_TEXT_SIZE() + 2)
	    			iPriceCnt--;
	    	else
	    		break;
	    }	
	   
	   // Spacing between rows over count-1 gaps, in integer pixels; for 7 rows at height 200 that
	   // is 33.
	   int iDfV = (iDnY -iUpY) / (iPriceCnt - 1);
		
		 m_paint.reset();
		 m_paint.setAntiAlias (true);
		 m_paint.setTextSize  (TaDefine.TA_TEXT_SIZE());

		for (int i = 0; i < iPriceCnt; i++) {
			String strVal;
			float fTextLen;
			// Row 0 is the bottom edge and the last row is the top edge. Each edge is labelled
			// only when its flag is set, and neither edge gets a dotted line.
			if (i == 0) {
				if (bShowDn) {
					strVal = getPriceLabel(iUpY, iDnY, iDnY, dbUpV, dbDnV);
					fTextLen = m_paint.measureText(strVal);
					m_paint.setColor(TaDefine.TA_UP_DN_TEXT);
					canvas.drawText(strVal, iXR - fTextLen - 1, iDnY - 2, m_paint);
				}
			}
			else if (i == iPriceCnt -1) {
				if (bShowUp) {
					strVal = getPriceLabel(iUpY, iDnY, iUpY, dbUpV, dbDnV);
					fTextLen = m_paint.measureText(strVal);
					m_paint.setColor(TaDefine.TA_UP_DN_TEXT);
					canvas.drawText(strVal, iXR - fTextLen - 1, iUpY + TaDefine.TA_TEXT_SIZE() + 2, m_paint);
				}
			}
			else {
				// For example, bottom 250, row 2 and spacing 33 give y 184, with a white dot every
				// 10 px across the panel.
				int iY = iDnY - i * iDfV;
				m_paint.setColor(Color.WHITE);
				for (int j = iXL; j < iXR; j += 10) {
					canvas.drawPoint(j, iY, m_paint);
				}
	
				strVal = getPriceLabel(iUpY, iDnY, iY, dbUpV, dbDnV);
				fTextLen = m_paint.measureText(strVal);
				m_paint.setColor(Color.WHITE);
				canvas.drawText(strVal, iXR - fTextLen - 1, iY + TaDefine.TA_TEXT_SIZE() + 2, m_paint);
			}
		}
	}
	
	 protected void setDecimal(int iDecimal) {
		 m_iDecimal = iDecimal;
	}
	 
	 /**
	  * Converts pixel y back to a value through TaIdctUtil.getTransValue, then rounds half-up to
	  * m_iDecimal places; for example, 12.3456 with 2 decimals gives "12.35".
	  */
	 protected String getPriceLabel(int iYUp, int iYDn, int iY,
				double dbUpV, double dbDnV) {	
			double dbVal = TaIdctUtil.getTransValue(iYUp, iYDn, dbUpV, dbDnV, iY);
	        BigDecimal bdecValue = new  BigDecimal(dbVal); 
	        return bdecValue.setScale(m_iDecimal, BigDecimal.ROUND_HALF_UP).toString();
		}
	 
	 /**
	 * @param itemNO 資料編號 <br> 
	 * @param toZero false: 基本面資料用完後，剩餘部分用最後一筆值填充；
	 *               true: 基本面資料用完後，剩餘部分統一填充為0，比如量資料 <br> 
	 * @return	  <br>
	 * if 正常下取資料 return arraylist<br>
	 * if 沒有找到對應編號數據 return null<br>
	 * 			 基本面資料和K線一一對應  <br>
	 * 基本面資料中，有些不是每天有的（比如季度資料），因此要用前一個不為空的資料作為預設值，
	 * 因此最後一個資料是否為空需要外界判斷<br>
	 * @see BasicANData#Clone(int)
	 */
	 protected ArrayList<Double> syncBasicANAndHistoryData(int itemNO, boolean toZero)
	 {
		 // Returns null when Clone finds no item; if either list is empty, an empty list is
		 // returned.
		 ArrayList<BasicANData.BasicANDataUnit> array = m_basicAnData.Clone(itemNO);
		 ArrayList<Double> arrayRes =  null;
		 if (array != null)
		 {
			 arrayRes =  new ArrayList<Double>(); //結果
			 int ihistorysize=m_historyData.getRecordSize();
			 int ibasicANsize = array.size();
			 int ihistoryflag = 0,// HISTORY index指標
			 	ibasicANflag = 0;   // BASIC AN index 指標
			 
			 double dLastValue=0; //暫存記錄值
			 /*
			  * 思路:兩個循環用一個 取小循環中相應的資料
			  *記錄 雙向指標
			  * 
			  */
			 
			 if (ihistorysize!=0&&ibasicANsize!=0)
			 {
				 // Merges two date-ascending sequences. On equal dates it emits that value and
				 // advances both. When the history date is later, it carries the fundamental value
				 // and advances only the fundamental. When the history date is earlier, it emits
				 // the carried value, which is 0 before any match. For example, history dates
				 // 1,2,3,4 with fundamentals at 2 and 3 give [0,v2,v3] and then a fill.
				 do
				 {
					 
					 // The history record's date is read from a numeric field and truncated to int
					 // to compare with m_Date.
					 int dateH=(int) m_historyData.getDoubleValue(ihistoryflag,32);
					 int dateB=array.get(ibasicANflag).m_Date;
					 if (dateH==dateB)
					 {
						 dLastValue=array.get(ibasicANflag).m_DataUnit.m_dValue;
						 arrayRes.add(dLastValue);
						 ihistoryflag++;
						 ibasicANflag++;
					 }
					 else if (dateH>dateB)
					 {
						 dLastValue=array.get(ibasicANflag).m_DataUnit.m_dValue;
						 ibasicANflag++;
					 }
					 else
					 {
						 ihistoryflag++;
						 arrayRes.add(dLastValue);
					 }
					 
					 // Once fundamentals run out, the remaining slots get 0 or the last value, so
					 // a non-empty result always has exactly one entry per history record. If
					 // history ends first, any later fundamentals are ignored.
					 if (ibasicANflag>=ibasicANsize)
					 { //剩餘部分補齊
						 int net=ihistorysize-arrayRes.size();
						 for (int next=0;next<net;next++)
							 if (toZero)
								 arrayRes.add(0.0);
							 else arrayRes.add(dLastValue);
						 break;
					 }
				 }
				 while (ihistoryflag<ihistorysize);
			 }
		 }
		 return arrayRes;
	 }

}
