/*
 * Draws a chart task bar onto a Canvas in two forms: a tracking strip that shows labelled values
 * from the history data at a cursor index, and a row of seven mode buttons, each with an on and an
 * off bitmap. setSize must run before drawButton or changeMode, because it fills the button x
 * positions and the vertical band that both read. setHistoryData must run before drawTracking,
 * which reads the history without a null check. A touch passed to changeMode is mapped to a button
 * position, whose mode code from the mode table goes to the listener, and that position becomes
 * the one drawButton highlights.
 */
package com.midero.wellaBex.ui.taview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;

import com.midero.aBkManager.symbol.HistoryData;
import com.midero.wellaBex.FGManager.AuthorizeController;
import com.midero.wellaBex.R;

public class TaTaskBar
{
	// tracking label
	static private final int[]    NON_INDEX_ITEM = {9, 10, 11, 3, 2};
	/**
	 * Column numbers passed to getDoubleAsString, paired by position with TRACKING_LABEL;
	 * drawTracking indexes TRACKING_LABEL with the same index, so both item arrays must not be
	 * longer than the label array.
	 */
	static private final int[]	  INDEX_ITEM = {9, 10, 11, 3, 34};
	static private final String[] TRACKING_LABEL  = {"\u958b", "\u9ad8", "\u4f4e", "\u6536",
													 "\u91cf"};
	private int                   m_iLeft         = 0;
	private int                   m_iRight        = 0;
	private int                   m_iTop          = 0;
	private int                   m_iBottom       = 0;
	private Paint                 m_paint         = new Paint();
	private ITaModeChange         m_taMode        = null;
	/**
	 * Non-index columns are used until setHistoryData reports an index symbol.
	 */
	private int[]			      m_arItemNo      = NON_INDEX_ITEM;
	private HistoryData           m_historyData   = null;

	// ta mode button
	private Bitmap[]              m_bmDataTypeOn     = null;
	private Bitmap[]              m_bmDataTypeOff    = null;
	/**
	 * Maps button position to the mode code sent to the listener and matched by setDataType;
	 * position i also picks bitmap pair i, so tapping position 0 reports 4, and setDataType(0)
	 * selects position 4.
	 */
	private static final int[] TA_MODE_BROKER 	= { 4, 5, 3, 6, 0, 1, 2 };
	private float[]               m_fTaModeButtonXLoc = null;
	private float                 m_fButtonBotYLoc    = 0;
	private float                 m_fButtonTopYLoc    = 0;
	private int                   m_iSelIdx           = 2;
	private int[]                 m_arTaMode          = null;

	public TaTaskBar(Context context, ITaModeChange taMode)
	{
		m_taMode = taMode;
		m_bmDataTypeOn = new Bitmap[7];
		m_bmDataTypeOff = new Bitmap[7];
		m_fTaModeButtonXLoc = new float[7];
		// Overrides the field default of 2, so position 4 (mode code 0) starts highlighted.
		m_iSelIdx = 4;

		m_arTaMode = TA_MODE_BROKER;
		// Bitmap slot n must match position n in TA_MODE_BROKER; each cast fails with
		// ClassCastException if the resource is not a BitmapDrawable.
		BitmapDrawable bmpOff0 = (BitmapDrawable)context.getResources().getDrawable(R.drawable.wellabex_ta_mode_50);
		m_bmDataTypeOff[0] = bmpOff0.getBitmap();
		BitmapDrawable bmpOn0 = (BitmapDrawable)context.getResources().getDrawable(R.drawable.wellabex_ta_mode_51);
		m_bmDataTypeOn[0] = bmpOn0.getBitmap();
			
		BitmapDrawable bmpOff1 = (BitmapDrawable)context.getResources().getDrawable(R.drawable.wellabex_ta_mode_150);
		m_bmDataTypeOff[1] = bmpOff1.getBitmap();
		BitmapDrawable bmpOn1 = (BitmapDrawable)context.getResources().getDrawable(R.drawable.wellabex_ta_mode_151);
		m_bmDataTypeOn[1] = bmpOn1.getBitmap();
			
		BitmapDrawable bmpOff2 = (BitmapDrawable)context.getResources().getDrawable(R.drawable.wellabex_ta_mode_300);
		m_bmDataTypeOff[2] = bmpOff2.getBitmap();
		BitmapDrawable bmpOn2 = (BitmapDrawable)context.getResources().getDrawable(R.drawable.wellabex_ta_mode_301);
		m_bmDataTypeOn[2] = bmpOn2.getBitmap();
			
		BitmapDrawable bmpOff3 = (BitmapDrawable)context.getResources().getDrawable(R.drawable.wellabex_ta_mode_600);
		m_bmDataTypeOff[3] = bmpOff3.getBitmap();
		BitmapDrawable bmpOn3 = (BitmapDrawable)context.getResources().getDrawable(R.drawable.wellabex_ta_mode_601);
		m_bmDataTypeOn[3] = bmpOn3.getBitmap();
			
		BitmapDrawable bmpOff4 = (BitmapDrawable)context.getResources().getDrawable(R.drawable.wellabex_ta_mode_d0);
		m_bmDataTypeOff[4] = bmpOff4.getBitmap();
		BitmapDrawable bmpOn4 = (BitmapDrawable)context.getResources().getDrawable(R.drawable.wellabex_ta_mode_d1);
		m_bmDataTypeOn[4] = bmpOn4.getBitmap();
			
		BitmapDrawable bmpOff5 = (BitmapDrawable)context.getResources().getDrawable(R.drawable.wellabex_ta_mode_w0);
		m_bmDataTypeOff[5] = bmpOff5.getBitmap();
		BitmapDrawable bmpOn5 = (BitmapDrawable)context.getResources().getDrawable(R.drawable.wellabex_ta_mode_w1);
		m_bmDataTypeOn[5] = bmpOn5.getBitmap();
			
		BitmapDrawable bmpOff6 = (BitmapDrawable)context.getResources().getDrawable(R.drawable.wellabex_ta_mode_m0);
		m_bmDataTypeOff[6] = bmpOff6.getBitmap();
		BitmapDrawable bmpOn6 = (BitmapDrawable)context.getResources().getDrawable(R.drawable.wellabex_ta_mode_m1);
		m_bmDataTypeOn[6] = bmpOn6.getBitmap();		
	}
	
	// set current ta Mode
	public void setDataType(int iDataType)
	{
		// The first matching position wins; a code not in the table leaves the selection
		// unchanged.
		for (int i = 0; i < m_arTaMode.length; i++)
		{
			if (iDataType == m_arTaMode[i])
			{
				m_iSelIdx = i;
				return;
			}
		}
	}
	
	// set taskBar size
	public void setSize(float fLeft, float fTop, float fRight, float fBottom)
	{
		m_iLeft = (int)fLeft;
		m_iTop = (int)fTop;
		m_iRight = (int)fRight;
		m_iBottom = (int)fBottom;
		// Picks the scaled, width-limited layout or the full-size layout; both rewrite the button
		// positions and band.
		if(!AuthorizeController.getInstance().bVersionIsCHB())
			calButtonLoc();
		else
			calButtonLocCHB();
	}
	
	// set history data
	public void setHistoryData(HistoryData historyData)
	{
		m_historyData = historyData;
		// A null historyData throws here, before any field but m_historyData has changed.
		if (m_historyData.bIsIndexSymbol())
		{
			m_arItemNo = INDEX_ITEM;
			System.out.println("GETTING INDEX ITEM");
		}
		else
			m_arItemNo = NON_INDEX_ITEM;
	}
	
	// draw tracking bar
	// iXIdx = index of cursor location
	public void drawTracking(Canvas canvas, int iXIdx)
	{
		m_paint.reset();
		// Background is a semi-transparent vertical gradient from gray at the top edge to light
		// gray at the bottom, the same fill drawButton paints.
		m_paint.setAlpha(100);
		m_paint.setShader(new LinearGradient(0, m_iTop, 0, m_iBottom, Color.GRAY,
											 Color.LTGRAY, Shader.TileMode.CLAMP));
		m_paint.setStyle(Paint.Style.FILL);

		RectF rect = new RectF(m_iLeft, m_iTop, m_iRight, m_iBottom);
		canvas.drawRect(rect, m_paint);
		
		// With no records only the background is drawn, so no label appears at all.
		if (m_historyData.getRecordSize() == 0) 
			return;
		
		StringBuffer strbLabel = new StringBuffer();
	
		float fXLoc = m_iLeft + 3;
		// The baseline depends only on the strip height and text size, e.g. height 40 and text
		// size 20 give 30.
		float fYLoc = (m_iBottom - m_iTop) / 2 +
					   TaDefine.TA_TEXT_SIZE() / 2;

		m_paint.reset();
		m_paint.setAntiAlias(true);
		m_paint.setTextSize(TaDefine.TA_TEXT_SIZE());

		for (int i = 0; i < m_arItemNo.length; i++)
		{
			strbLabel.setLength(0);
			strbLabel.append(TRACKING_LABEL[i]);
			strbLabel.append(":");

			String strPrice;
			// A cursor outside 0..recordSize-1 shows "-" in place of a value, and the labels are
			// still drawn.
			if (iXIdx < 0 || iXIdx >= m_historyData.getRecordSize())
				strPrice = "-";
			else
				strPrice = m_historyData.getDoubleAsString(iXIdx, m_arItemNo[i]);

			m_paint.setColor(TaDefine.IDCT_COLOR_PARAM1);

			canvas.drawText(strbLabel.toString(), fXLoc, fYLoc, m_paint);
			// Each label and value is placed right after the previous one by its measured width,
			// with a 3-pixel gap after every value.
			fXLoc += m_paint.measureText(strbLabel.toString());

			m_paint.setColor(Color.WHITE);
			canvas.drawText(strPrice, fXLoc, fYLoc, m_paint);
			fXLoc += m_paint.measureText(strPrice) + 3;
		}
	}

	// draw ta mode button
	public void drawButton(Canvas canvas)
	{
		m_paint.reset();
		m_paint.setAlpha(100);
		m_paint.setShader(new LinearGradient(0, m_iTop, 0, m_iBottom, Color.GRAY,
				Color.LTGRAY, Shader.TileMode.CLAMP));
		m_paint.setStyle(Paint.Style.FILL);
		RectF rect = new RectF(m_iLeft, m_iTop, m_iRight, m_iBottom);
		canvas.drawRect(rect, m_paint);

		m_paint.reset();
		// Until setSize runs, all positions are 0 and every button draws at the same point.
		for (int i = 0; i < m_fTaModeButtonXLoc.length; i++)
		{
			if (i == m_iSelIdx)
				canvas.drawBitmap(m_bmDataTypeOn[i], m_fTaModeButtonXLoc[i],
								  m_fButtonTopYLoc, m_paint);	
			else
				canvas.drawBitmap(m_bmDataTypeOff[i], m_fTaModeButtonXLoc[i],
						  		  m_fButtonTopYLoc, m_paint);
		}
	}

	// cal. button location, buttons scaled to 2/3 and squeezed into the taskbar width
	private void calButtonLocCHB()
	{
	    int iTotalButtonWidth = 0;
		int iTaskbarWidth = m_iRight - m_iLeft;
		int iButtonWidth = 0;
		int iButtonHeight = 0;
		int iTaskbarHeight = m_iBottom - m_iTop;
		for (int i = 0; i < m_bmDataTypeOn.length; i++)
		{
			// Multiplying before dividing keeps integer precision, e.g. a 90-pixel bitmap counts
			// as 60.
			iTotalButtonWidth += m_bmDataTypeOn[i].getWidth()* 2/3;
			if (i == 0)
			{
				iButtonWidth = m_bmDataTypeOn[i].getWidth()* 2/3;
				iButtonHeight = m_bmDataTypeOn[i].getHeight()* 2/3;
			}
		}
		// When the scaled row is too wide, spacing becomes the bar width split by seven, e.g. bar
		// 350 with seven 60-pixel buttons (420) gives spacing 50 and a start of 0.
		if(iTotalButtonWidth>iTaskbarWidth ){
			iTotalButtonWidth = iTaskbarWidth;
			iButtonWidth = iTaskbarWidth/m_bmDataTypeOn.length;
		}
		// Centres the band vertically using the first bitmap's height, which changeMode uses to
		// reject touches.
		m_fButtonTopYLoc = m_iTop + iTaskbarHeight / 2 - iButtonHeight / 2;
		m_fButtonBotYLoc = m_fButtonTopYLoc + iButtonHeight;
		for (int i = 0; i < m_bmDataTypeOn.length; i++)
		{
			if (i == 0){
				// Offsets the first button so the row is centred within the bar width, e.g. width
				// 700 and total 420 give 140.
				m_fTaModeButtonXLoc[i] = iTaskbarWidth / 2 - iTotalButtonWidth / 2;
			}
			else
			{
					m_fTaModeButtonXLoc[i] = m_fTaModeButtonXLoc[i-1] + iButtonWidth;
			}
		}
	
	}
	// cal. button location
	private void calButtonLoc()
	{
	    int iTotalButtonWidth = 0;
		int iTaskbarWidth = m_iRight - m_iLeft;
		int iButtonWidth = 0;
		int iButtonHeight = 0;
		int iTaskbarHeight = m_iBottom - m_iTop;

		for (int i = 0; i < m_bmDataTypeOn.length; i++)
		{
			// Spacing uses the first bitmap's width for every button, while the total sums all
			// widths.
			iTotalButtonWidth += m_bmDataTypeOn[i].getWidth();
			if (i == 0)
			{
				iButtonWidth = m_bmDataTypeOn[i].getWidth();
				iButtonHeight = m_bmDataTypeOn[i].getHeight();
			}
		}

		// Same centring as the scaled layout but with full-size bitmap height.
		m_fButtonTopYLoc = m_iTop + iTaskbarHeight / 2 - iButtonHeight / 2;
		m_fButtonBotYLoc = m_fButtonTopYLoc + iButtonHeight;
		for (int i = 0; i < m_bmDataTypeOn.length; i++)
		{
			if (i == 0)
				m_fTaModeButtonXLoc[i] = iTaskbarWidth / 2-iTotalButtonWidth / 2;
			else
				m_fTaModeButtonXLoc[i] = m_fTaModeButtonXLoc[i-1] + iButtonWidth;
		}
	}
	
	// change ta Mode
	// (fXLoc, fYLoc) = screen's location of touch event 
	public void changeMode(float fXLoc, float fYLoc)
	{
		// Touches above or below the button band are ignored, leaving the selection unchanged.
		if (fYLoc < m_fButtonTopYLoc || fYLoc > m_fButtonBotYLoc)
			return;
		// The hit span of every button is the spacing between button positions, and the strict
		// comparisons exclude both edges.
		int iButtonWidth = (int)(m_fTaModeButtonXLoc[1] - m_fTaModeButtonXLoc[0]);
		for (int i = 0; i < m_fTaModeButtonXLoc.length; i++)
		{
			// Each hit span starts at the button's x and extends one spacing, so a touch on a
			// shared edge selects no button.
			int iButtonEndX = (int)m_fTaModeButtonXLoc[i] + iButtonWidth;
			if (fXLoc > m_fTaModeButtonXLoc[i] && fXLoc < iButtonEndX)
			{
				// The listener is told before the selection changes, and no redraw happens here;
				// the new highlight appears on the next drawButton call.
				m_taMode.onTaModeChange(m_arTaMode[i]);
				m_iSelIdx = i;
				break;
			}
		}
	}
}
