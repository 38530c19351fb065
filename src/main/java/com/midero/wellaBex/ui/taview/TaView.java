package com.midero.wellaBex.ui.taview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import com.midero.aBkManager.request.RecoveryBasicANInfo;
import com.midero.aBkManager.request.RecoveryDividendInfo;
import com.midero.aBkManager.symbol.BasicANData;
import com.midero.aBkManager.symbol.DividendData;
import com.midero.aBkManager.symbol.HistoryData;
import com.midero.wellaBex.FGManager.FGManager;

import java.util.HashMap;
import java.util.Vector;

/**
 * The technical-analysis chart: the TA mode bar (TaTaskBar) on top, a tracking line, the indicator
 * panes of its layout (TaIdctLayout: indicator ID and height ratio) and the panorama strip at the
 * bottom. It draws the symbol's history of the chosen mode. A tap on a pane's selector steps its
 * indicator through the selection list; a touch on a pane moves the tracking cursor; a touch on
 * the panorama moves the visible range.
 */
public class TaView extends View implements ITaModeChange
{
	private static final String[] MAIN_SEQ_ID = { TaDefine.IDCT_ID_K_CHART, TaDefine.IDCT_ID_BBAND_CHART, TaDefine.IDCT_ID_SAR_CHART };
	private static final String[] MAIN_SEQ_NAME = { TaDefine.IDCT_NAME_K_CHART, TaDefine.IDCT_NAME_BBAND_CHART, TaDefine.IDCT_NAME_SAR_CHART };
	private static final String[] SUB_SEQ_ID = { TaDefine.IDCT_ID_VOL_CHART, TaDefine.IDCT_ID_KD_CHART, TaDefine.IDCT_ID_MACD_CHART,
		TaDefine.IDCT_ID_RSI_CHART, TaDefine.IDCT_ID_BIAS_CHART, TaDefine.IDCT_ID_WMSR_CHART, TaDefine.IDCT_ID_MTM_CHART,
		TaDefine.IDCT_ID_PSY_CHART, TaDefine.IDCT_ID_OI_CHART, TaDefine.IDCT_ID_FOREIGN_BUY_SELL_CHART,
		TaDefine.IDCT_ID_INVESTMENT_BUY_SELL_CHART, TaDefine.IDCT_ID_DEALER_BUY_SELL_CHART, TaDefine.IDCT_ID_FINANCE_REMAIN_CHART,
		TaDefine.IDCT_ID_FINANCE_BUY_SELL_CHART, TaDefine.IDCT_ID_FINANCEBILL_REMAIN_CHART, TaDefine.IDCT_ID_FINANCEBILL_BUY_SELL_CHART,
		TaDefine.IDCT_ID_INDEX_MARGIN_REMAIN_CHART, TaDefine.IDCT_ID_TRUST_RATIO_CHART, TaDefine.IDCT_ID_OFS_CHART,
		TaDefine.IDCT_ID_OFS_RATIO_CHART };
	private static final String[] SUB_SEQ_NAME = { TaDefine.IDCT_NAME_VOL_CHART, TaDefine.IDCT_NAME_KD_CHART, TaDefine.IDCT_NAME_MACD_CHART,
		TaDefine.IDCT_NAME_RSI_CHART, TaDefine.IDCT_NAME_BIAS_CHART, TaDefine.IDCT_NAME_WMSR_CHART, TaDefine.IDCT_NAME_MTM_CHART,
		TaDefine.IDCT_NAME_PSY_CHART, TaDefine.IDCT_NAME_OI_CHART, TaDefine.IDCT_NAME_FOREIGN_BUY_SELL_CHART,
		TaDefine.IDCT_NAME_INVESTMENT_BUY_SELL_CHART, TaDefine.IDCT_NAME_DEALER_BUY_SELL_CHART, TaDefine.IDCT_NAME_FINANCE_REMAIN_CHART,
		TaDefine.IDCT_NAME_FINANCE_BUY_SELL_CHART, TaDefine.IDCT_NAME_FINANCEBILL_REMAIN_CHART, TaDefine.IDCT_NAME_FINANCEBILL_BUY_SELL_CHART,
		TaDefine.IDCT_NAME_INDEX_MARGIN_REMAIN_CHART, TaDefine.IDCT_NAME_TRUST_RATIO_CHART, TaDefine.IDCT_NAME_OFS_CHART,
		TaDefine.IDCT_NAME_OFS_RATIO_CHART };

	private static final int BAR_WIDTH = 8;
	private static final int TASKBAR_HEIGHT = 48;
	private static final int PARANOMA_HEIGHT = 40;
	private static final int XLABEL_GAP = 20;

	private Vector<TaIdctLayout> m_vLayout = new Vector<TaIdctLayout>();
	private String[] m_arSubSeqID = SUB_SEQ_ID;
	private String[] m_arSubSeqName = SUB_SEQ_NAME;
	private TaIdctBase[] m_arIdct = null;
	private TaIdctParanoma m_paranoma = new TaIdctParanoma();
	private TaTaskBar m_taskBar;
	private TaTaskBar m_trackingBar;
	private Bitmap m_bmSelector;
	private Paint m_paint = new Paint();

	private byte m_byServiceID = 16;
	private String m_strSymbolID = "";
	private int m_iMode = 0;
	private HistoryData m_historyData = null;
	private BasicANData m_basicANData = null;
	private DividendData m_dividendData = null;
	private boolean m_bRegistered = false;
	private int m_iIdxL = -1;
	private int m_iIdxR = -1;
	private int m_iTrackIdx = -1;

	public TaView(Context context)
	{
		this(context, (String) null);
	}

	/** strIdctID: the indicator of the lower pane, the volume chart when unknown. */
	public TaView(Context context, String strIdctID)
	{
		super(context);
		m_vLayout.add(new TaIdctLayout(TaDefine.IDCT_ID_K_CHART, 2));
		m_vLayout.add(new TaIdctLayout(indexOf(SUB_SEQ_ID, strIdctID) >= 0 ? strIdctID : TaDefine.IDCT_ID_VOL_CHART, 1));
		init(context);
	}

	/** A fixed layout whose lower panes step through arstrIdctSeqID (named by arstrIdctSeqName). */
	public TaView(Context context, Vector<TaIdctLayout> vLayout, String[] arstrIdctSeqID, String[] arstrIdctSeqName)
	{
		super(context);
		m_vLayout = vLayout;
		m_arSubSeqID = arstrIdctSeqID;
		m_arSubSeqName = arstrIdctSeqName;
		init(context);
	}

	private void init(Context context)
	{
		m_taskBar = new TaTaskBar(context, this);
		m_trackingBar = new TaTaskBar(context, this);
		m_bmSelector = Bitmap.createBitmap(TaDefine.TA_TEXT_SIZE(), TaDefine.TA_TEXT_SIZE(), Bitmap.Config.ARGB_8888);
		m_bmSelector.eraseColor(TaDefine.IDCT_COLOR_PARAM3);
	}

	private static int indexOf(String[] ar, String str)
	{
		for (int i = 0; str != null && i < ar.length; i++)
			if (ar[i].equalsIgnoreCase(str))
				return i;
		return -1;
	}

	/** Builds the indicator of the given TA_IDCT_* ID. */
	static TaIdctBase createIdct(String strID)
	{
		if (strID.equals(TaDefine.IDCT_ID_K_CHART)) return new TaIdctKChart();
		if (strID.equals(TaDefine.IDCT_ID_BBAND_CHART)) return new TaIdctBBandChart();
		if (strID.equals(TaDefine.IDCT_ID_SAR_CHART)) return new TaIdctSarChart();
		if (strID.equals(TaDefine.IDCT_ID_VOL_CHART)) return new TaIdctVolChart();
		if (strID.equals(TaDefine.IDCT_ID_KD_CHART)) return new TaIdctKDChart();
		if (strID.equals(TaDefine.IDCT_ID_MACD_CHART)) return new TaIdctMACDChart();
		if (strID.equals(TaDefine.IDCT_ID_RSI_CHART)) return new TaIdctRSIChart();
		if (strID.equals(TaDefine.IDCT_ID_BIAS_CHART)) return new TaIdctBIASChart();
		if (strID.equals(TaDefine.IDCT_ID_WMSR_CHART)) return new TaIdctWMSRChart();
		if (strID.equals(TaDefine.IDCT_ID_MTM_CHART)) return new TaIdctMTMChart();
		if (strID.equals(TaDefine.IDCT_ID_PSY_CHART)) return new TaIdctPSYChart();
		if (strID.equals(TaDefine.IDCT_ID_OI_CHART)) return new TaIdctOIChart();
		if (strID.equals(TaDefine.IDCT_ID_TRUST_RATIO_CHART)) return new TaIdctTrustRatioChart();
		if (strID.equals(TaDefine.IDCT_ID_OFS_CHART) || strID.equals(TaDefine.IDCT_ID_OFS_RATIO_CHART)) return new TaIdctOFSChart(strID);
		if (strID.equals(TaDefine.IDCT_ID_FINANCE_REMAIN_CHART) || strID.equals(TaDefine.IDCT_ID_FINANCEBILL_REMAIN_CHART)
				|| strID.equals(TaDefine.IDCT_ID_INDEX_MARGIN_REMAIN_CHART)) return new TaIdctTrustRemainChart(strID);
		if (strID.equals(TaDefine.IDCT_ID_EVERUNION_MACD_CHART)) return new TaIdctEverUnionMACDChart();
		if (strID.equals(TaDefine.IDCT_ID_EVERUNION_KD_SHORT_CHART)) return new TaIdctEverUnionKDShortChart();
		if (strID.equals(TaDefine.IDCT_ID_EVERUNION_KD_LONG_CHART)) return new TaIdctEverUnionKDLongChart();
		return new TaIdctBuySellChart(strID);
	}

	public void initLayout()
	{
		m_arIdct = new TaIdctBase[m_vLayout.size()];
		for (int i = 0; i < m_arIdct.length; i++)
		{
			m_arIdct[i] = createIdct(m_vLayout.get(i).getLayoutID());
			m_arIdct[i].setSubChart(i > 0);
			m_arIdct[i].setIdctSelectorImg(m_bmSelector);
		}
		m_paranoma.setIdctSelectorImg(m_bmSelector);
	}

	public String GetMainLayoutID()
	{
		return m_vLayout.get(0).getLayoutID();
	}

	public String GetSecondLayoutID()
	{
		return m_vLayout.size() > 1 ? m_vLayout.get(1).getLayoutID() : "";
	}

	public void setSymbolData(byte byServiceID, String strSymbolID)
	{
		m_byServiceID = byServiceID;
		m_strSymbolID = strSymbolID;
	}

	public void startTask()
	{
		m_bRegistered = FGManager.getInstance().RegSymbol(m_byServiceID, m_strSymbolID);
		regetData();
	}

	public void stopTask()
	{
		if (m_bRegistered)
			FGManager.getInstance().UnRegSymbol(m_byServiceID, m_strSymbolID);
		m_bRegistered = false;
	}

	public void changesymbol(byte byServiceID, String strSymbolID)
	{
		stopTask();
		setSymbolData(byServiceID, strSymbolID);
		m_historyData = null;
		startTask();
	}

	/** Asks again for the history of the current mode, its basic analysis and dividends. */
	public void regetData()
	{
		m_historyData = FGManager.getInstance().GetHistory(m_byServiceID, m_strSymbolID, m_iMode);
		m_basicANData = FGManager.getInstance().GetBasicAN(m_byServiceID, m_strSymbolID, m_iMode);
		m_dividendData = FGManager.getInstance().GetDividend(m_byServiceID, m_strSymbolID);
		m_iIdxL = m_iIdxR = -1;
		m_iTrackIdx = -1;
		if (m_historyData != null)
		{
			m_taskBar.setHistoryData(m_historyData);
			m_trackingBar.setHistoryData(m_historyData);
			for (TaIdctBase idct : m_arIdct)
				idct.setData(m_historyData, m_basicANData, m_dividendData);
			m_paranoma.setData(m_historyData, m_basicANData, m_dividendData);
		}
		updateIdx(true);
	}

	public void ParameterChange()
	{
		for (TaIdctBase idct : m_arIdct)
			idct.ParameterChange();
		invalidate();
	}

	@Override
	public void onTaModeChange(int iMode)
	{
		m_iMode = iMode;
		regetData();
	}

	public void onHistoryRecovery(byte byServiceID, String strSymbolID, int iType)
	{
		if (iType == m_iMode)
			regetData();
	}

	public void onBasicANRecovery(RecoveryBasicANInfo info)
	{
		if (info.m_ihistoryType == m_iMode)
			regetData();
	}

	public void onDividendRecovery(RecoveryDividendInfo info)
	{
		regetData();
	}

	/** A new minute tick changes the last bar: only the last values are computed again. */
	public void onNewMinTick(byte byServiceID, String strSymbolID)
	{
		if (m_historyData == null)
			return;
		int iCnt = m_historyData.getRecordSize();
		if (iCnt == 0)
			return;
		boolean bAtEnd = m_iIdxR == iCnt - 2 || m_iIdxR < 0;
		if (bAtEnd)
		{
			updateIdx(true);
			return;
		}
		m_iIdxL = Math.max(0, m_iIdxR - visibleCount() + 1);
		for (TaIdctBase idct : m_arIdct)
			idct.setIdx(m_iIdxL, m_iIdxR, iCnt - 1, true, true);
		m_paranoma.setIdx(m_iIdxL, m_iIdxR, iCnt - 1, true, false);
		invalidate();
	}

	/** The chart with the symbol name on it, for sharing. */
	public Bitmap getBitmap(String strSymbolName)
	{
		Bitmap bm = Bitmap.createBitmap(Math.max(getWidth(), 1), Math.max(getHeight(), 1), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bm);
		canvas.drawColor(Color.BLACK);
		draw(canvas);
		m_paint.reset();
		m_paint.setAntiAlias(true);
		m_paint.setColor(Color.WHITE);
		m_paint.setTextSize(TaDefine.TA_TEXT_SIZE());
		canvas.drawText(strSymbolName, 4, bm.getHeight() - 4, m_paint);
		return bm;
	}

	private int visibleCount()
	{
		return Math.max(1, getWidth() / BAR_WIDTH);
	}

	/** Lays the panes out and tells them the visible range, ending at the last record if bToEnd. */
	private void updateIdx(boolean bToEnd)
	{
		int iWidth = getWidth(), iHeight = getHeight();
		if (m_arIdct == null || iWidth == 0 || iHeight == 0)
			return;
		int iTrackBottom = TASKBAR_HEIGHT + TaDefine.TA_TEXT_SIZE() + 8;
		m_taskBar.setSize(0, 0, iWidth, TASKBAR_HEIGHT);
		m_trackingBar.setSize(0, TASKBAR_HEIGHT, iWidth, iTrackBottom);
		int iChartBottom = iHeight - PARANOMA_HEIGHT;
		int iRatioSum = 0;
		for (TaIdctLayout layout : m_vLayout)
			iRatioSum += Math.max(1, layout.getLayoutRatio());
		float fTop = iTrackBottom;
		for (int i = 0; i < m_arIdct.length; i++)
		{
			float fBottom = fTop + (iChartBottom - iTrackBottom) * Math.max(1, m_vLayout.get(i).getLayoutRatio()) / (float) iRatioSum;
			m_arIdct[i].setSize(0, fTop, iWidth, fBottom);
			fTop = fBottom;
		}
		m_paranoma.setSize(0, iChartBottom, iWidth, iHeight);
		if (m_historyData == null)
			return;
		int iCnt = m_historyData.getRecordSize();
		if (iCnt == 0)
			return;
		if (bToEnd || m_iIdxR < 0 || m_iIdxR >= iCnt)
			m_iIdxR = iCnt - 1;
		m_iIdxL = Math.max(0, m_iIdxR - visibleCount() + 1);
		Vector<Float> vX = new Vector<Float>();
		HashMap<String, String> hmXLabel = new HashMap<String, String>();
		for (int i = m_iIdxL; i <= m_iIdxR; i++)
		{
			vX.add((float) ((i - m_iIdxL) * BAR_WIDTH + BAR_WIDTH / 2));
			if ((i - m_iIdxL) % XLABEL_GAP == XLABEL_GAP - 1)
				hmXLabel.put("" + (i - m_iIdxL), m_historyData.getDoubleAsString(i, 32));
		}
		for (TaIdctBase idct : m_arIdct)
		{
			idct.setXAndXLabel(vX, hmXLabel);
			idct.setIdx(m_iIdxL, m_iIdxR, iCnt - 1, bToEnd, false);
		}
		m_paranoma.setIdx(m_iIdxL, m_iIdxR, iCnt - 1, bToEnd, false);
		invalidate();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		super.onSizeChanged(w, h, oldw, oldh);
		updateIdx(true);
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		if (m_arIdct == null || getWidth() == 0)
			return;
		m_taskBar.drawButton(canvas);
		if (m_historyData == null)
			return;
		m_trackingBar.drawTracking(canvas, m_iTrackIdx < 0 ? m_iIdxR : m_iIdxL + m_iTrackIdx);
		for (TaIdctBase idct : m_arIdct)
		{
			idct.drawBK(canvas);
			idct.drawGradient(canvas);
			idct.drawYScale(canvas);
			idct.drawXScale(canvas);
			idct.drawChart(canvas);
			idct.drawChartName(canvas);
			if (m_iTrackIdx >= 0)
			{
				idct.drawTrackingXLine(canvas, m_iTrackIdx);
				idct.drawTrackingYLine(canvas, m_iTrackIdx, 0);
				idct.drawTrackingData(canvas, m_iTrackIdx);
			}
		}
		m_paranoma.drawBK(canvas);
		m_paranoma.drawChart(canvas);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		float fX = event.getX(), fY = event.getY();
		int iAction = event.getAction();
		if (fY < TASKBAR_HEIGHT)
		{
			if (iAction == MotionEvent.ACTION_UP)
				m_taskBar.changeMode(fX, fY);
			return true;
		}
		if (m_historyData == null || m_historyData.getRecordSize() == 0)
			return true;
		if (fY >= m_paranoma.getTop())
		{
			int iIdx = m_paranoma.shiftParanoma(fX);
			if (iIdx >= 0)
			{
				m_iIdxR = iIdx;
				m_iTrackIdx = -1;
				updateIdx(false);
			}
			return true;
		}
		for (int i = 0; i < m_arIdct.length; i++)
		{
			if (iAction == MotionEvent.ACTION_UP && m_arIdct[i].isInIdctSelectorArea(fX, fY))
			{
				nextIdct(i);
				return true;
			}
		}
		if (iAction == MotionEvent.ACTION_UP)
			return true;
		m_iTrackIdx = Math.max(0, Math.min(m_iIdxR - m_iIdxL, (int) fX / BAR_WIDTH));
		invalidate();
		return true;
	}

	/** Steps pane i to the next indicator of its selection list. */
	private void nextIdct(int i)
	{
		String[] arID = i == 0 ? MAIN_SEQ_ID : m_arSubSeqID;
		int iNext = (indexOf(arID, m_vLayout.get(i).getLayoutID()) + 1) % arID.length;
		m_vLayout.get(i).setLayoutID(arID[iNext]);
		TaIdctBase idct = createIdct(arID[iNext]);
		idct.setIDAndName(arID[iNext], (i == 0 ? MAIN_SEQ_NAME : m_arSubSeqName)[iNext]);
		idct.setSubChart(i > 0);
		idct.setIdctSelectorImg(m_bmSelector);
		if (m_historyData != null)
			idct.setData(m_historyData, m_basicANData, m_dividendData);
		m_arIdct[i] = idct;
		m_iTrackIdx = -1;
		updateIdx(false);
		invalidate();
	}
}
