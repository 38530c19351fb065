/*
 * Keeps one symbol's history bars (day, week, month, or 30/5/15/60-minute bars) as a list of
 * seven-slot records and keeps the newest bar current. Slot 0 holds the date or date-time, slots 1
 * to 4 open, last, high and low, slot 5 volume and slot 6 amount. RequestHistory queues a server
 * request and starts a watcher thread; RecoveryHistory receives the reply, regroups 15- and
 * 60-minute records, rebuilds the list per service and then runs AdjustLastHistoryData. That step
 * appends or updates the last bar from MemoryData realtime items, or replays MinData records for
 * minute types. UpdateTradeDate should run before adjusting, because most branches compare bars
 * against m_iTradeDate. Readers call getRecordSize, getDoubleValue and getDoubleAsString under the
 * object lock.
 */
package com.midero.aBkManager.symbol;

import com.midero.aBkManager.SectionTimeManager;
import com.midero.aBkManager.aBkApi;
import com.midero.aBkManager.aBkDefine;
import com.midero.aBkManager.dataobj.HistoryObject;
import com.midero.aBkManager.dataobj.ItemUnit;
import com.midero.aBkManager.dataobj.MinObject;
import com.midero.aBkManager.dataobj.ServiceSectionTime;
import com.midero.aBkManager.request.BaseInfo;
import com.midero.aBkManager.request.RecoveryHistoryInfo;
import com.midero.aBkManager.request.RequestHistoryInfo;
import com.midero.aBkManager.request.RequestQueue;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class HistoryData
{
	/**
	 * Bars in list order; every Adjust path treats the last element as the current bar that may be
	 * updated in place or followed by a new one.
	 */
	private ArrayList<HistoryObject> m_alHistoryData = new ArrayList<HistoryObject>();
	/**
	 * 0 means not requested, 1 (HISTORY_NOTIFY) means requested, 2 (HISTORY_READY) means a
	 * recovery reply arrived; only RequestHistory, RecoveryHistory and ResetStatus change it.
	 */
	private int m_iHistoryStatus = 0;
	/**
	 * While true, getRecordSize reports 0 so readers see no bars; it is cleared by a successful
	 * recovery or by the watcher's 3-second timeout.
	 */
	private boolean m_bWaitHistoryDataReady = true;

	private String			m_strSymbolID = null;
	private String			m_strCommodityID = null;
	private byte		  	m_byServiceID = 0x00;
	private boolean		  	m_bIsIndex = false;
	private int				m_iTradeDate = 0;
	/**
	 * Period code: 0 day, 1 week, 2 month, 3 30-minute, 4 5-minute, 5 15-minute, 6 60-minute, as
	 * dispatched by AdjustLastHistoryData and GetMinBase.
	 */
	private int				m_iType = 0;
	private byte			m_byDecimal = 0;
	/**
	 * Shared by every getDoubleAsString call, which resets its digit limits per item, so its
	 * settings after a call are those of the last item formatted.
	 */
	private NumberFormat	m_nFormat = new DecimalFormat("0.#");

	private MemoryData		m_memoryData = null;	
	private MinData			m_minData = null;

	/**
	 * Week and month bases hold the bar's volume and amount before today; UpdateLast adds the
	 * realtime day totals to them, and a null base leaves that slot untouched.
	 */
	private ItemUnit	m_HistoryWeekLastVol = null;
	private ItemUnit	m_HistoryWeekLastAmt = null;
	private ItemUnit	m_HistoryMonthLastVol = null;
	private ItemUnit	m_HistoryMonthLastAmt = null;


	/**
	 * Minimum and maximum fraction digits are both set, so with 2 decimals a value of 12.3 prints
	 * as "12.30".
	 */
	public HistoryData(byte byServiceID, String strSymbolID, String strCommodityID, boolean bIsIndex, int iType, byte byDecimal, MemoryData memData, MinData minData)
	{
		m_byServiceID = byServiceID;
		m_strSymbolID = strSymbolID;
		m_strCommodityID = strCommodityID;
		m_bIsIndex = bIsIndex;
		m_iType = iType;
		m_byDecimal = byDecimal;
		m_memoryData =  memData;	
		m_minData = minData;
		m_nFormat.setMaximumFractionDigits(m_byDecimal);
		m_nFormat.setMinimumFractionDigits(m_byDecimal);
	}


	/**
	 * Keeps stored records in step with new data: items whose m_iAttr is 8 take their decimals
	 * from m_byDecimal, as the RecoveryHistoryProcess methods do when building records.
	 */
	public void SetBaseUnit(byte byBaseUnit)
	{
		m_byDecimal = byBaseUnit;
		m_nFormat.setMaximumFractionDigits(m_byDecimal);
		m_nFormat.setMinimumFractionDigits(m_byDecimal);
		//-- 更新歷史資訊基礎單位
		synchronized (this)
		{
			for (int i = 0; i < m_alHistoryData.size(); i++)
			{
				HistoryObject obj = m_alHistoryData.get(i);
				for (int j = 0; j < obj.m_data.length; j++)
				{
					if (obj.m_data[j].m_iAttr == 8)
					{
						obj.m_data[j].m_byDecimal = m_byDecimal;
					}
				}
			}
		}
	}

	/**
	 * Acts only in status 0 and moves to 1, so repeat calls do nothing until ResetStatus. The
	 * request is queued only when the service has an item list, but the watcher thread starts
	 * either way, so an unsupported service ends in the timeout path.
	 */
	public void RequestHistory()
	{
		if (m_iHistoryStatus == 0)
		{
			m_iHistoryStatus = 1;

//-- 要求歷史資料 ------
			RequestHistoryInfo info = new RequestHistoryInfo(BaseInfo.INFO_HISTORY_REQUEST);
			info.m_byServiceID = m_byServiceID;
			info.m_strSymbolID = m_strSymbolID;
			info.m_iHistoryType = m_iType;
			info.m_itemArray = GetHistoryItemNo(m_iType);

			if (info.m_itemArray.size()>0)
				RequestQueue.getInstance().AddInfo(info);

			// Polls every 500 ms. If RecoveryHistory has not set HISTORY_READY within 3000 ms, it
			// builds the last bar from realtime data, unhides the records and posts a recovery
			// message.
			new Thread()
			{
			    @Override
			    public void run()
			    {
					try 
					{
//-- 延遲 3 秒後，若沒有收到歷史資料轉換為 Fail ------
						long lWaitHistoryDataReady = Calendar.getInstance().getTimeInMillis() + 3000; 
						m_bWaitHistoryDataReady = true;
						while (HISTORY_READY != m_iHistoryStatus)
						{
							if (Calendar.getInstance().getTimeInMillis() > lWaitHistoryDataReady)
							{
								// Passing false means the day and month paths only append a bar;
								// they do not update one already dated on the trade date.
								AdjustLastHistoryData(false);
								m_bWaitHistoryDataReady = false;
								
//-- 歷史資料異常的回報 ------------------
								RecoveryHistoryInfo info = new RecoveryHistoryInfo(BaseInfo.INFO_HISTORY_RECOVERY);
								info.m_byServiceID = m_byServiceID;
								info.m_strSymbolID = m_strSymbolID;
								info.m_ihistoryType = m_iType;
								aBkApi.AddMessageQueue(info);
		    	    			break;
							}
							
							Thread.sleep(500);
						}
					} catch (InterruptedException e) 
					{
						e.printStackTrace();
					}
			    }
			}.start();				
		}
	}
	

	/**
	 * Trade dates are yyyymmdd integers. Clearing the week and month bases on a change makes the
	 * next same-period Adjust capture the last bar's volume and amount afresh.
	 */
	public void UpdateTradeDate(int iTradeDate)
	{
		synchronized (this)
		{
			//-- 交易日改變時，週、月累加的基礎需重新取得。
			if (iTradeDate != m_iTradeDate)
			{
				m_HistoryWeekLastVol = null;
				m_HistoryWeekLastAmt = null;
				m_HistoryMonthLastVol = null;
				m_HistoryMonthLastAmt = null;
			}
			m_iTradeDate = iTradeDate;
		}
	}

	private final int HISTORY_NOTIFY = 1;
	private final int HISTORY_READY = 2;
	/**
	 * True once a request has been sent (status 1) or a reply handled (status 2).
	 */
	boolean bCanUpdateRealtimeDate()
	{
		return HISTORY_NOTIFY == m_iHistoryStatus || HISTORY_READY == m_iHistoryStatus;
	}
	
	public void ResetStatus()
	{
		m_iHistoryStatus = 0;
	}	


	public boolean bIsMainIndexSymbol()
	{
		return (m_byServiceID == aBkDefine.SERV_TWSE
			&& m_bIsIndex && 
			(m_strSymbolID.equals("#001")||m_strSymbolID.equals("#026")));
	}

	public byte 	getServiceID()
	{
		return m_byServiceID;
	}
	
	public boolean	bIsIndexSymbol()
	{
		return m_bIsIndex;
	}
	
	public int		getRecordSize()
	{
		synchronized (this)
		{
			// Returns 0 until the first successful recovery or timeout, even if the list already
			// has records.
			return m_bWaitHistoryDataReady?0:m_alHistoryData.size();			
		}
	}

	public int 		getDataType()
	{
		return m_iType;
	}
	
	/**
	 * Maps outside item numbers to slots: 32 to 0, 9 to 1, 3 to 2, 10 to 3, 11 to 4, 2 to 5, and
	 * 34 or 51 to 6. An out-of-range index or an unlisted item gives 0.0; for example item 3 reads
	 * slot 2, the last price.
	 */
	public synchronized double 	getDoubleValue(int iIdx, int iItemNo)
	{
		double dValue = 0.0;

		if (iIdx >= 0 && iIdx < m_alHistoryData.size())
		{
			HistoryObject hisObj = m_alHistoryData.get(iIdx);
			
			switch (iItemNo)
			{
				case 2:
					dValue = hisObj.m_data[5].m_dValue;
					break;
				case 3:
					dValue = hisObj.m_data[2].m_dValue;
					break;
				case 9:
					dValue = hisObj.m_data[1].m_dValue;
					break;
				case 10:
					dValue = hisObj.m_data[3].m_dValue;
					break;
				case 11:
					dValue = hisObj.m_data[4].m_dValue;
					break;
				case 32:
					dValue = hisObj.m_data[0].m_dValue;
					break;
				case 34:
				case 51:
					dValue = hisObj.m_data[6].m_dValue;
					break;
			}
		}
		return dValue;
	}
	
	/**
	 * Returns "-" for an out-of-range index, an unlisted item or an invalid slot. It is
	 * synchronized partly because it rewrites the shared formatter's digit limits before each
	 * format.
	 */
	public synchronized String 	getDoubleAsString(int iIdx, int iItemNo)
	{
		String strValue = "-";

		if (iIdx >= 0 && iIdx < m_alHistoryData.size())
		{
			HistoryObject hisObj = m_alHistoryData.get(iIdx);
			
			switch (iItemNo)
			{
				case 2:
					
					if (hisObj.m_data[5].m_bIsValid)
					{
						double dValue = hisObj.m_data[5].m_dValue;
						m_nFormat.setMaximumFractionDigits(hisObj.m_data[5].m_byDecimal);
						m_nFormat.setMinimumFractionDigits(hisObj.m_data[5].m_byDecimal);
						strValue = m_nFormat.format(dValue);
					}
					else
						strValue = "-";
					
					break;
				case 3:
					if (hisObj.m_data[2].m_bIsValid)
					{
						//-- 小數位數 99 表示不固定位數
						double dValue = 0.0;
						byte byDec = hisObj.m_data[2].m_byDecimal;
						// With decimals 99, setScale(99) below keeps every digit Double.toString
						// gives for ordinary prices, so only the formatter's 0-to-5-digit limit
						// trims the text.
						if (byDec != 99)
						{
							m_nFormat.setMaximumFractionDigits(byDec);
							m_nFormat.setMinimumFractionDigits(byDec);
						}
						else
						{
							m_nFormat.setMaximumFractionDigits(5);
							m_nFormat.setMinimumFractionDigits(0);
						}
						// BigDecimal.valueOf works from the double's decimal string, so half-up
						// rounding acts on the printed digits: 10.125 at 2 decimals becomes 10.13
						// and prints "10.13".
						dValue = BigDecimal.valueOf(hisObj.m_data[2].m_dValue).setScale(byDec, BigDecimal.ROUND_HALF_UP).doubleValue();
						strValue = m_nFormat.format(dValue);
					}
					else
						strValue = "-";
					break;
				case 9:
					if (hisObj.m_data[1].m_bIsValid)
					{
						double dValue = 0.0;
						byte byDec = hisObj.m_data[1].m_byDecimal;
						if (byDec != 99)
						{
							m_nFormat.setMaximumFractionDigits(byDec);
							m_nFormat.setMinimumFractionDigits(byDec);
						}
						else
						{
							m_nFormat.setMaximumFractionDigits(5);
							m_nFormat.setMinimumFractionDigits(0);
						}
						dValue = BigDecimal.valueOf(hisObj.m_data[1].m_dValue).setScale(byDec, BigDecimal.ROUND_HALF_UP).doubleValue();
						strValue = m_nFormat.format(dValue);
					}
					else
						strValue = "-";
					
					break;
				case 10:
					if (hisObj.m_data[3].m_bIsValid)
					{
						double dValue = 0.0;
						byte byDec = hisObj.m_data[3].m_byDecimal;
						if (byDec != 99)
						{
							m_nFormat.setMaximumFractionDigits(byDec);
							m_nFormat.setMinimumFractionDigits(byDec);
						}
						else
						{
							m_nFormat.setMaximumFractionDigits(5);
							m_nFormat.setMinimumFractionDigits(0);
						}
						dValue = BigDecimal.valueOf(hisObj.m_data[3].m_dValue).setScale(byDec, BigDecimal.ROUND_HALF_UP).doubleValue();
						strValue = m_nFormat.format(dValue);
					}
					else
						strValue = "-";
					
					break;
				case 11:
					if (hisObj.m_data[4].m_bIsValid)
					{
						double dValue = 0.0;
						byte byDec = hisObj.m_data[4].m_byDecimal;
						if (byDec != 99)
						{
							m_nFormat.setMaximumFractionDigits(byDec);
							m_nFormat.setMinimumFractionDigits(byDec);
						}
						else
						{
							m_nFormat.setMaximumFractionDigits(5);
							m_nFormat.setMinimumFractionDigits(0);
						}
						dValue = BigDecimal.valueOf(hisObj.m_data[4].m_dValue).setScale(byDec, BigDecimal.ROUND_HALF_UP).doubleValue();
						strValue = m_nFormat.format(dValue);
					}
					else
						strValue = "-";
					
					break;
					
				case 51:
				case 34:
					if (hisObj.m_data[6].m_bIsValid)
					{
						double dValue = hisObj.m_data[6].m_dValue;	
						m_nFormat.setMaximumFractionDigits(hisObj.m_data[6].m_byDecimal);
						m_nFormat.setMinimumFractionDigits(hisObj.m_data[6].m_byDecimal);
						strValue = m_nFormat.format(dValue);
					}
					else
						strValue = "-";
					
					break;
					
				case 32:
					// Attribute 128 marks a combined value (date times 1000000 plus hhmmss) from
					// MergeDate or ANewMinByType; the remainder 93500 prints as "09:35:00". Any
					// other value is a plain yyyymmdd date.
					if (hisObj.m_data[0].m_iAttr == 128)
					{
						int iValueDate = (int)(hisObj.m_data[0].m_dValue / 1000000);
						int iValueTime = (int)(hisObj.m_data[0].m_dValue % 1000000);
						strValue = String.format("%04d/%02d/%02d %02d:%02d:%02d", iValueDate/10000, (iValueDate/100)%100, iValueDate%100, iValueTime/10000, (iValueTime/100)%100, iValueTime%100);
					}
					else
					{
						int iValue = (int)hisObj.m_data[0].m_dValue;
						strValue = String.format("%04d/%02d/%02d", iValue/10000, (iValue/100)%100, iValue%100);
					}
					break;
			}
		}		
		return strValue;
	}
	
	/**
	 * Returns 0 for up, 1 for down and 2 for equal. Items 6 and 7 are compared with zero; every
	 * other item is compared with the realtime yesterday-close, so a value exactly equal to it
	 * gives 2.
	 */
	public int	  getUpDownFlag(int iIdx, int iItemNo)
	{	
		//-- 0: up; 1: down; 2: equal
		int iUpDownFlag = 0;
		
		double dValue = getDoubleValue(iIdx, iItemNo);
		
		//-- 項目 6、7 以 0 為比較基準，其餘與即時資料項目 3 比較
		if (iItemNo != 6 && iItemNo != 7)
		{
			double dYClose = m_memoryData.getDoubleValue(aBkDefine.ITEMNO_YESCLOSE_PRICE);
			
			if (dValue > dYClose)
				iUpDownFlag = 0;
			else if (dValue < dYClose)
				iUpDownFlag = 1;
			else
				iUpDownFlag = 2;
		}
		else
		{
			if (dValue > 0)
				iUpDownFlag = 0;
			else if (dValue < 0)
				iUpDownFlag = 1;
			else
				iUpDownFlag = 2;
		}
		return iUpDownFlag;
	}


	/************************ 更新最後訊息 ************************/
	public boolean RecoveryHistory( RecoveryHistoryInfo info )
	{
		// Setting READY first ends the watcher thread's loop before it can time out and post the
		// recovery message.
		m_iHistoryStatus = HISTORY_READY;
		
		int iMinBase = GetMinBase();
		RecoveryHistoryInfo newInfo = TransMinToMin(info, iMinBase);
		
		// When processing returns false, the last bar is not adjusted and the wait flag keeps its
		// previous value.
		boolean bRet = RecoveryHistoryProcess(newInfo);

		if (bRet)
		{
//-- 檢查並調整最後一筆歷史資料 -----------------------
			AdjustLastHistoryData(false);
			m_bWaitHistoryDataReady = false;
		}		
		
		return bRet;
	}
	
	/**
	 * Both fields are minutes since midnight: m_iTransTime is the bar's end minute and m_iOpenTime
	 * is the session open aligned down to the bar period.
	 */
	class MinTransObj
	{
		int m_iOpenTime;
		int m_iTransTime;
	}
	

	
	/**
	 * Merges one MinData record into the minute bars, so it is meaningful only for types 3 to 6;
	 * GetMinBase returns -1 for the others. itemAmtOrVol is added to volume for ordinary symbols
	 * and to amount for indexes when the record falls into the current bar.
	 */
	public void ANewMinByType(MinObject minObj, ItemUnit itemAmtOrVol)
	{
		int iMinGap = GetMinBase();
				
		boolean bNew = false;
		HistoryObject hisObj = null;

		// minObj slot 0 holds hhmmss, so dividing by 100 gives hhmm, for example 93100 becomes
		// 931.
		int iThisMin = (int)minObj.m_data[0].m_dValue/100;

		//-- 換算為當日分鐘數，並對齊到所屬週期的結束分鐘
		iThisMin = (iThisMin/100*60+iThisMin%100-1)/iMinGap*iMinGap+iMinGap;
		MinTransObj transObj = TrasnMinBySectionTime(iThisMin, iMinGap);

		int iRecordSize = m_alHistoryData.size();
		synchronized (this)
		{	
			//-- 需將時間與最後一筆時間作判斷，若差距過長，則需進行補資料的機制。
			int iLastMin;
			
			if (iRecordSize == 0)
			{
				bNew = true;
				//-- Init
				iLastMin = transObj.m_iOpenTime + iMinGap;
			}
			else
			{
				//-- 取得最後值
				hisObj = m_alHistoryData.get(iRecordSize-1);
					
				//-- 取得最後一筆分鐘資訊，與現在所得到的做比較，若沒有交易將補上
				long lLastDate = (long)hisObj.m_data[0].m_dValue/1000000;
				
				// Compares the date part of the last bar's yyyymmddhhmmss value; a bar from
				// another day starts the day again from the session open.
				if (lLastDate != m_iTradeDate)
				{
					// 若交易日改變了，設定為新的一筆。
					iLastMin = transObj.m_iOpenTime + iMinGap;
					bNew = true;
				}
				else
				{
					//-- 取得手上最後一筆的分鐘記錄。
					long lTime = (long)hisObj.m_data[0].m_dValue;
					// The remainder after 1000000 is hhmmss, and dividing by 100 gives hhmm, which
					// is then aligned the same way as the incoming minute.
					lTime = ((lTime%1000000)/100);
					iLastMin = (int) lTime;
					iLastMin = (iLastMin/100*60+iLastMin%100-1)/iMinGap*iMinGap+iMinGap;

					// Only a strictly later period starts a bar; the same or an earlier period
					// updates the last bar. For example, with a last bar at 575 and an incoming
					// 590, filling starts at 580.
					if (transObj.m_iTransTime > iLastMin)
					{
						iLastMin = iLastMin + iMinGap;
						bNew = true;
					}
				}
			}

			if (bNew)
			{
				//-- 可能會有一段時間，沒有任何人下單或成交，所以會有沒資料情形，就可以先行補上此段時間分K柱
				for (; iLastMin < transObj.m_iTransTime; iLastMin += iMinGap)
				{
					HistoryObject hisObj1 = new HistoryObject();
					hisObj1.m_data[0].m_bIsValid = true;
					hisObj1.m_data[0].m_iAttr = 128;
					hisObj1.m_data[0].m_iSeq = 35;
					hisObj1.m_data[0].m_byDecimal = 0;
					// Builds yyyymmddhhmmss from the end minute: 575 gives 9*10000 + 35*100 =
					// 93500 after the date times 1000000.
					hisObj1.m_data[0].m_dValue =	m_iTradeDate*1E06 + 
																		iLastMin/60*10000 + 
																		iLastMin%60*100+00;

					hisObj1.SetValueByNdx(1,	minObj.m_data[1].m_dValue,
																minObj.m_data[1].m_byDecimal,
																minObj.m_data[1].m_iAttr,						
																minObj.m_data[1].m_iSeq);

					hisObj1.SetValueByNdx(2, 	minObj.m_data[2].m_dValue,
																minObj.m_data[2].m_byDecimal,
																minObj.m_data[2].m_iAttr,						
																minObj.m_data[2].m_iSeq);				

					hisObj1.SetValueByNdx(3,  	minObj.m_data[3].m_dValue,
																minObj.m_data[3].m_byDecimal,
																minObj.m_data[3].m_iAttr,						
																minObj.m_data[3].m_iSeq);				

					hisObj1.SetValueByNdx(4,minObj.m_data[4].m_dValue,
																minObj.m_data[4].m_byDecimal,
																minObj.m_data[4].m_iAttr,						
																minObj.m_data[4].m_iSeq);				

					hisObj1.m_data[5].m_bIsValid = false;
					hisObj1.m_data[6].m_bIsValid = false;
					
					m_alHistoryData.add(hisObj1);
				}

				//-- New once if time was greater then last one
				hisObj = new HistoryObject();
				hisObj.m_data[0].m_bIsValid = true;
				hisObj.m_data[0].m_iAttr = 128;
				hisObj.m_data[0].m_iSeq = 35;
				hisObj.m_data[0].m_byDecimal = 0;
				hisObj.m_data[0].m_dValue =  	m_iTradeDate*1E06+
																transObj.m_iTransTime/60*10000+	
																transObj.m_iTransTime%60*100+00;

				hisObj.SetValueByNdx(1,	minObj.m_data[1].m_dValue,
															minObj.m_data[1].m_byDecimal,
															minObj.m_data[1].m_iAttr,						
															minObj.m_data[1].m_iSeq);

				hisObj.SetValueByNdx(2, 	minObj.m_data[2].m_dValue,
															minObj.m_data[2].m_byDecimal,
															minObj.m_data[2].m_iAttr,						
															minObj.m_data[2].m_iSeq);				

				hisObj.SetValueByNdx(3,  	minObj.m_data[3].m_dValue,
															minObj.m_data[3].m_byDecimal,
															minObj.m_data[3].m_iAttr,						
															minObj.m_data[3].m_iSeq);				

				hisObj.SetValueByNdx(4,	minObj.m_data[4].m_dValue,
															minObj.m_data[4].m_byDecimal,
															minObj.m_data[4].m_iAttr,						
															minObj.m_data[4].m_iSeq);				

				// Index records carry their fifth minute value in the amount slot; other symbols
				// carry it in the volume slot. The unused slot is marked invalid.
				if (m_bIsIndex)
				{
					hisObj.SetValueByNdx(6, 	minObj.m_data[5].m_dValue,
																minObj.m_data[5].m_byDecimal,
																minObj.m_data[5].m_iAttr,
																minObj.m_data[5].m_iSeq);
					hisObj.m_data[5].m_bIsValid = false;
				}
				else
				{
					hisObj.SetValueByNdx(5,	minObj.m_data[5].m_dValue,
																minObj.m_data[5].m_byDecimal,
																minObj.m_data[5].m_iAttr,						
																minObj.m_data[5].m_iSeq);
					hisObj.m_data[6].m_bIsValid = false;
				}

				m_alHistoryData.add(hisObj);
			}
			else
			{		
				//-- Update to old one
				hisObj.SetValueByNdx(2,	minObj.m_data[2].m_dValue,
															minObj.m_data[2].m_byDecimal,
															minObj.m_data[2].m_iAttr,						
															minObj.m_data[2].m_iSeq);				

				// Keeps the bar's high as the running maximum and, below, its low as the running
				// minimum across the merged minutes.
				if (hisObj.GetValueByNdx(3) < 
					minObj.m_data[3].m_dValue)
				{
					hisObj.SetValueByNdx(3, 	minObj.m_data[3].m_dValue,
																minObj.m_data[3].m_byDecimal,
																minObj.m_data[3].m_iAttr,						
																minObj.m_data[3].m_iSeq);				
				}

				if (hisObj.GetValueByNdx(4) >
					minObj.m_data[4].m_dValue)
				{
					hisObj.SetValueByNdx(4, minObj.m_data[4].m_dValue,
															minObj.m_data[4].m_byDecimal,
															minObj.m_data[4].m_iAttr,						
															minObj.m_data[4].m_iSeq);								
				}


				if (m_bIsIndex)
					hisObj.m_data[6].m_dValue += itemAmtOrVol.m_dValue;
				else
					hisObj.m_data[5].m_dValue += itemAmtOrVol.m_dValue;
			}
		}
	}

	/**
	 * 依週期類型檢查並調整最後一筆歷史資料。
	 * 日、週、月線以即時資料更新或新增最後一筆，
	 * 分K則由分鐘資料合併。
	 */
	public boolean AdjustLastHistoryData(boolean bIsNewMin)
	{
		switch(m_iType)
		{
			case 0:
				AdjustLastHistoryData_Day(bIsNewMin);
				break;
			case 1:
				AdjustLastHistoryData_Week(bIsNewMin);
				break;
			case 2:
				AdjustLastHistoryData_Month(bIsNewMin);
				break;
			case 3:
				AdjustLastHistoryData_Min(30);
				break;
			case 4:
				AdjustLastHistoryData_Min(5);
				break;
			case 5:
				AdjustLastHistoryData_Min(15);
				break;
			case 6:
				AdjustLastHistoryData_Min(60);
				break;
		}
		
		return true;
	}
	
	/**
	 * 日線：最後一筆早於交易日且已有成交量時新增一筆，
	 * 否則在新分鐘資料進來時更新最後一筆。
	 */
	private void AdjustLastHistoryData_Day(boolean bIsNewMin)
	{
		boolean bNew = false;
		synchronized (this)
		{	
			int iRecordSize = m_alHistoryData.size();
			if (iRecordSize > 0)
			{
				HistoryObject hisObj = m_alHistoryData.get(iRecordSize-1);
				if (hisObj.m_data[0].m_dValue < m_iTradeDate)
				{
					ItemUnit item = m_memoryData.getItemByItemNo(aBkDefine.ITEMNO_VOLUMN);
					if (item.m_bIsValid)
					{
						bNew = true;
					}
				}
				else if (true == bIsNewMin)		//-- 這裡才會是真正從Realtime Data做資料進來
				{
					UpdateLast(hisObj);
				}		
			}
			else
			{
				bNew = true;
			}
			
			if (bNew)
			{
				AddNewOne();
			}		
		}			
	}
	
	/**
	 * 週線：最後一筆與交易日不同週時新增一筆，
	 * 同週則累加量與額更新最後一筆。
	 */
	private void AdjustLastHistoryData_Week(boolean bIsNewMin)
	{
		boolean bNew = false;
		synchronized (this)
		{	
			if (m_alHistoryData.size() > 0)
			{
				ItemUnit itemVol = m_memoryData.getItemByItemNo(aBkDefine.ITEMNO_VOLUMN);
				if (itemVol.m_bIsValid)
				{
					//-- HistoryObject's Last One
					int iRecordSize = m_alHistoryData.size();
					HistoryObject lastObj = m_alHistoryData.get(iRecordSize-1);
					int iLastDate = (int)lastObj.m_data[0].m_dValue;
					if (iLastDate == m_iTradeDate)
					{
						if (bIsNewMin)
							UpdateLast(lastObj);
					}
					else
					{
						// 週資料，需判斷最後一筆與目前交易日是否為同一週。
						Calendar calLast = Calendar.getInstance();
						Calendar calTradeDate = Calendar.getInstance();
						
						
						// Calendar months are zero-based, hence the -1. The week number compared
						// below follows the default locale's first day of the week.
						calLast.set(iLastDate/10000, iLastDate/100%100 - 1, iLastDate%100);
						calTradeDate.set(m_iTradeDate/10000, m_iTradeDate/100%100 - 1, m_iTradeDate%100);
						if (calLast.get(Calendar.WEEK_OF_YEAR) != calTradeDate.get(Calendar.WEEK_OF_YEAR))
						{
							// 若不同的話
							bNew = true;
							// Zeroed copies keep the slots' decimals and attributes; they are
							// created for the next cycle, while AddNewOne fills the new bar from
							// realtime totals directly.
							m_HistoryWeekLastVol = new ItemUnit(lastObj.m_data[5]);
							m_HistoryWeekLastAmt = new ItemUnit(lastObj.m_data[6]);
							m_HistoryWeekLastVol.m_dValue = 0;
							m_HistoryWeekLastAmt.m_dValue = 0;
						}
						else
						{
							//-- 保留最後一筆原有的量與額，作為本週累加的基礎。
							if (m_HistoryWeekLastVol == null && m_HistoryWeekLastAmt == null)
							{
								m_HistoryWeekLastVol = new ItemUnit(lastObj.m_data[5]);
								m_HistoryWeekLastAmt = new ItemUnit(lastObj.m_data[6]);
							}
							
							// UpdateLast also moves the bar's date to the trade date, so later
							// calls take the same-date branch.
							UpdateLast(lastObj);
						}
					}
				}
			}
			else
			{
				bNew = true;
			}
			
			if (bNew)
			{
				AddNewOne();
			}
		}	
	}	
	
	/**
	 * 月線：若本月份與最後一筆記錄的月份不同則作新記錄，
	 * 相同則累加量與額更新最後一筆。
	 */
	private void AdjustLastHistoryData_Month(boolean bIsNewMin)
	{
		boolean bNew = false;
		synchronized (this)
		{	
			int iRecordSize = m_alHistoryData.size();
			if (iRecordSize > 0)
			{
				HistoryObject lastObj = m_alHistoryData.get(iRecordSize-1);
				// The cast applies to the value before the division, so yyyymmdd 1 to 12 gives the
				// month number through /100%100.
				int iLastMonth = (int)lastObj.m_data[0].m_dValue/100%100;
				int iNowMonth = m_iTradeDate/100%100;
				if ((int)(lastObj.m_data[0].m_dValue) < m_iTradeDate)
				{
					ItemUnit item = m_memoryData.getItemByItemNo(aBkDefine.ITEMNO_VOLUMN);
					if (item.m_bIsValid)
					{
						if (iLastMonth != iNowMonth)
						{
							bNew = true;
							m_HistoryMonthLastVol = new ItemUnit(lastObj.m_data[5]);
							m_HistoryMonthLastAmt = new ItemUnit(lastObj.m_data[6]);
							m_HistoryMonthLastVol.m_dValue = 0;
							m_HistoryMonthLastAmt.m_dValue = 0;
						}
						else						
						{
							//-- 保留最後一筆原有的量與額，作為本月累加的基礎。
							if (m_HistoryMonthLastVol == null && m_HistoryMonthLastAmt == null)
							{
								m_HistoryMonthLastVol = new ItemUnit(lastObj.m_data[5]);
								m_HistoryMonthLastAmt = new ItemUnit(lastObj.m_data[6]);
							}
							
							UpdateLast(lastObj);
						}
					}
				}
				else if (true == bIsNewMin)	//-- 這裡才會是真正從Realtime Data做資料進來						
				{
					UpdateLast(lastObj);	
				}
			}
			else
			{
				bNew = true;
			}
			
			if (bNew)
			{
				AddNewOne();
			}
		}		
	}
	
	/**
	 * Rebuilds only when the list is empty or the last bar is from another trade date: every
	 * MinData record is replayed through ANewMinByType, with slot 5 as the addend. Otherwise it
	 * leaves the bars alone, since ANewMinByType is driven elsewhere for live minutes.
	 */
	private void AdjustLastHistoryData_Min(int iMin)
	{
		boolean bTransMToH = false;
		
		int iRecordSize = m_alHistoryData.size();
		if (iRecordSize > 0)
		{
			HistoryObject hisObj = m_alHistoryData.get(iRecordSize-1);
				
			long lLastDate = (long)hisObj.m_data[0].m_dValue/1000000;
			
			if (lLastDate != m_iTradeDate)
			{
				// 若交易日改變了，設定為新的一筆。
				bTransMToH = true;
			}
		}
		else
		{
			bTransMToH = true;
		}

		if (bTransMToH)
		{
			for (int i = 0; i < m_minData.getRecordSize(); i++)
			{
				MinObject minObj = m_minData.getItemByIdx(i);
				ANewMinByType(minObj, minObj.m_data[5]);
			}
		}
	}
	
	/**
	 * Refreshes the current bar from realtime items. Last price always overwrites, and high and
	 * low only widen. Day bars take volume and amount as they are, while week and month bars add
	 * today's totals to the stored base.
	 */
	private void UpdateLast(HistoryObject lastObj)
	{
		// Week and month bars keep the first date only until their first update. After that, the
		// date holds the trade date that the new-bar checks compare against.
		lastObj.m_data[0].m_dValue = m_iTradeDate;			//-- 週期線需要保留第一筆日期，但最後一筆需要更新到最新日期。
																		//-- 在作新K判斷點時，有比較作用。
		ItemUnit item = m_memoryData.getItemByItemNo(aBkDefine.ITEMNO_LAST_PRICE);
		lastObj.SetValueByNdx(2, item.m_dValue, item.m_byDecimal, item.m_iAttr, item.m_iSeq);
		
		item = m_memoryData.getItemByItemNo(aBkDefine.ITEMNO_HIGH_PRICE);
		if (lastObj.m_data[3].m_dValue < item.m_dValue)
			lastObj.SetValueByNdx(3, item.m_dValue, item.m_byDecimal, item.m_iAttr, item.m_iSeq);
		
		item = m_memoryData.getItemByItemNo(aBkDefine.ITEMNO_LOW_PRICE);
		if (lastObj.m_data[4].m_dValue > item.m_dValue)
			lastObj.SetValueByNdx(4, item.m_dValue, item.m_byDecimal, item.m_iAttr, item.m_iSeq);
		
		ItemUnit itemVol = m_memoryData.getItemByItemNo(aBkDefine.ITEMNO_VOLUMN);
		ItemUnit itemAmt = m_memoryData.getItemByItemNo(aBkDefine.ITEMNO_AMOUNT);
		
//-- 服務 16 的金額固定為小數 2 位 --
		if (m_iType == 0)
		{
			lastObj.SetValueByNdx(5, itemVol.m_dValue, itemVol.m_byDecimal, itemVol.m_iAttr, itemVol.m_iSeq);
			if (m_byServiceID == aBkDefine.SERV_TWSE)
				lastObj.SetValueByNdx(6, itemAmt.m_dValue, (byte)2, itemAmt.m_iAttr, itemAmt.m_iSeq);
			else
				lastObj.SetValueByNdx(6, itemAmt.m_dValue, itemAmt.m_byDecimal, itemAmt.m_iAttr, itemAmt.m_iSeq);			
		}
		else if (m_iType == 1)
		{
			if (m_HistoryWeekLastVol != null)
				lastObj.SetValueByNdx(5, itemVol.m_dValue + m_HistoryWeekLastVol.m_dValue);
			if (m_HistoryWeekLastAmt != null)
				lastObj.SetValueByNdx(6, itemAmt.m_dValue + m_HistoryWeekLastAmt.m_dValue);
		}
		else if (m_iType == 2)
		{
			if (m_HistoryMonthLastVol != null)
				lastObj.SetValueByNdx(5, itemVol.m_dValue + m_HistoryMonthLastVol.m_dValue);
			if (m_HistoryMonthLastAmt != null)
				lastObj.SetValueByNdx(6, itemAmt.m_dValue + m_HistoryMonthLastAmt.m_dValue);
		}
	}
	
	/**
	 * Appends a bar built entirely from realtime items, dated m_iTradeDate with attribute 64, so
	 * getDoubleAsString prints it as a plain date. Its callers hold the object lock.
	 */
	private void AddNewOne()
	{
		HistoryObject hisObj = new HistoryObject();
		hisObj.SetValueByNdx(0, m_iTradeDate, (byte)0, 64, 35);

		ItemUnit item = m_memoryData.getItemByItemNo(aBkDefine.ITEMNO_OPEN_PRICE);
		hisObj.SetValueByNdx(1, item.m_dValue, item.m_byDecimal, item.m_iAttr, item.m_iSeq);
		
		item = m_memoryData.getItemByItemNo(aBkDefine.ITEMNO_LAST_PRICE);
		hisObj.SetValueByNdx(2, item.m_dValue, item.m_byDecimal, item.m_iAttr, item.m_iSeq);				

		item = m_memoryData.getItemByItemNo(aBkDefine.ITEMNO_HIGH_PRICE);
		hisObj.SetValueByNdx(3,	item.m_dValue, item.m_byDecimal, item.m_iAttr, item.m_iSeq);				

		item = m_memoryData.getItemByItemNo(aBkDefine.ITEMNO_LOW_PRICE);
		hisObj.SetValueByNdx(4,  	item.m_dValue, item.m_byDecimal, item.m_iAttr, item.m_iSeq);	

		item = m_memoryData.getItemByItemNo(aBkDefine.ITEMNO_VOLUMN);
		hisObj.SetValueByNdx(5,	item.m_dValue, item.m_byDecimal, item.m_iAttr, item.m_iSeq);				
		
		item = m_memoryData.getItemByItemNo(aBkDefine.ITEMNO_AMOUNT);
		if (m_byServiceID == aBkDefine.SERV_TWSE)
			hisObj.SetValueByNdx(6,	item.m_dValue, (byte)2, item.m_iAttr, item.m_iSeq);				
		else
			hisObj.SetValueByNdx(6,	item.m_dValue, item.m_byDecimal, item.m_iAttr, item.m_iSeq);				
		
		m_alHistoryData.add(hisObj);		
	}
	
	//-- 取得歷史記錄內容
	private ArrayList<Integer> GetHistoryItemNo(int iType)
	{
		if (m_bIsIndex)
		{
			switch (m_byServiceID)
			{
				case aBkDefine.SERV_TWSE:
				case aBkDefine.SERV_EMER:				  
					return GetHistoryItemNo_0x10MI(iType);
			}
		}
		else
		{
			switch (m_byServiceID)
			{
				case aBkDefine.SERV_FUSA: 
				case aBkDefine.SERV_TWOP: 
					return GetHistoryItemNo_0x01(iType);

				case aBkDefine.SERV_TWSE:
				case aBkDefine.SERV_EMER:
					return GetHistoryItemNo_0x10(iType);

				case aBkDefine.SERV_HKSE:
					return GetHistoryItemNo_0x16(iType);
			}
		}
		
		return new ArrayList<Integer>();
	}
	
	/**
	 * List order sets the field order of each returned record. Date comes first, then time for
	 * minute types, then the rest, which RecoveryHistoryProcess reads by position. Day type gets
	 * nine fields, but only the first seven are kept.
	 */
	private ArrayList<Integer> GetHistoryItemNo_0x10MI(int iType)
	{
		ArrayList<Integer> arRet = new ArrayList<Integer>();
		arRet.add(144);
		if (iType >= 3 && iType < 7)
		{
			//-- 分時拆開要與日期分開
			arRet.add(143);
		}

		arRet.add(126);
		arRet.add(127);
		arRet.add(130);
		arRet.add(131);
		arRet.add(404);
		arRet.add(423);

		if (iType == 0)
		{
			arRet.add(530);
			arRet.add(531);
		}
		
		return arRet;
	}
	
	/**
	 * Minute types get seven fields (date, time and five more), matching the non-index minute
	 * path, which reads positions 0 to 6. Day, week and month get seven fields ending in 423.
	 */
	private ArrayList<Integer>	GetHistoryItemNo_0x10(int iType)
	{
		ArrayList<Integer> arRet = new ArrayList<Integer>();
		arRet.add(144);
		if (iType >= 3 && iType < 7)
		{
			//-- 分時拆開要與日期分開
			arRet.add(143);
		}
		arRet.add(126);
		arRet.add(127);
		arRet.add(130);
		arRet.add(131);
		arRet.add(404);
		if (iType >= 0 && iType < 3)
			arRet.add(423);
		return arRet;
	}

	/**
	 * Without the final field, day, week and month records have six fields, matching the six-slot
	 * copy in RecoveryHistoryProcess_0x16.
	 */
	private ArrayList<Integer>  GetHistoryItemNo_0x16(int iType)
	{
		ArrayList<Integer> arRet = new ArrayList<Integer>();
		arRet.add(144);
		if (iType >= 3 && iType < 7)
		{
			//-- 分時拆開要與日期分開
			arRet.add(143);
		}
		arRet.add(126);
		arRet.add(127);
		arRet.add(130);
		arRet.add(131);
		arRet.add(404);
		return arRet;
	}
	
	/**
	 * Same layout as the 0x10 list except that day, week and month end with 206.
	 */
	private ArrayList<Integer> GetHistoryItemNo_0x01(int iType)
	{
		ArrayList<Integer> arRet = new ArrayList<Integer>();
		arRet.add(144);
		if (iType >= 3 && iType < 7)
		{
			//-- 分時拆開要與日期分開
			arRet.add(143);
		}

		arRet.add(126);
		arRet.add(127);
		arRet.add(130);
		arRet.add(131);
		arRet.add(404);
		if (iType >= 0 && iType < 3)
			arRet.add(206);
		return arRet;
	}

	/**
	 * A history type outside 0 to 6 returns false and leaves the list untouched. A supported type
	 * clears the list first, so an unhandled service ends with an empty list and false.
	 */
	private boolean RecoveryHistoryProcess(RecoveryHistoryInfo info)
	{
		boolean  bRC = false;

		if (info.m_ihistoryType < 7 &&   
			info.m_ihistoryType >= 0)      
		{                             
			synchronized (this)      
			{                           
				// 取得並設定合併後的資料       
				m_alHistoryData.clear();       

				if (m_bIsIndex)      
				{                          
					switch (m_byServiceID)      
					{      
						case aBkDefine.SERV_TWSE:   
						case aBkDefine.SERV_EMER:    
							bRC = RecoveryHistoryProcess_0x10(info);              
							break;    
						}     
				}      
				else     
				{        
					switch (m_byServiceID)      
					{    
						case aBkDefine.SERV_FUSA: 
						case aBkDefine.SERV_TWOP: 
							bRC = RecoveryHistoryProcess_0x01(info);      
							break;      						
						case aBkDefine.SERV_TWSE: 
						case aBkDefine.SERV_EMER:  
							bRC = RecoveryHistoryProcess_0x10(info);      
							break;
						case aBkDefine.SERV_HKSE:    
							bRC = RecoveryHistoryProcess_0x16(info);
							break;    
					}     
				}     
			}    
		}     
		return bRC;     
	}
	
	/**
	 * Walks the flat item list one record at a time, stepping by m_iRecordSize, so trailing fields
	 * beyond the slots read are skipped. The stored ItemUnits are the same objects the info list
	 * holds.
	 */
	private boolean  RecoveryHistoryProcess_0x10(RecoveryHistoryInfo info)
	{       
		int iX1Count   = 7;   

		HistoryObject hisObj = null;      
		for (int i = 0; i < info.m_alItemArray.size(); i+=info.m_iRecordSize) 
		{     
			hisObj = new HistoryObject();   
			// 分K需合併日期與時間     
			if ((info.m_ihistoryType) >= 3 && 
				(info.m_ihistoryType) < 7)      
			{      
				// Minute records arrive with separate date and time fields; merging them into slot
				// 0 shifts the other fields one position, so position 2 fills slot 1.
				MergeDate(  info.m_alItemArray.get(i+0),     
						info.m_alItemArray.get(i+1),     
						hisObj.m_data[0] );     

				hisObj.m_data[1] = info.m_alItemArray.get(i+2);     
				hisObj.m_data[2] = info.m_alItemArray.get(i+3);     
				hisObj.m_data[3] = info.m_alItemArray.get(i+4);     
				hisObj.m_data[4] = info.m_alItemArray.get(i+5);    
				hisObj.m_data[5] = info.m_alItemArray.get(i+6);    

				if (m_bIsIndex)
					hisObj.m_data[6] = info.m_alItemArray.get(i+7);     
				else
					hisObj.m_data[6].m_bIsValid = false;
			}      
			else     
			{      
				// 依原有方式拆資料      
				for (int j = 0; j < iX1Count; j++) 
					hisObj.m_data[j] = info.m_alItemArray.get(i+j);    
			}      

			// 二次處理底數的部分      
			for (int j = 0; j < iX1Count; j++) 
			{     
				// Attribute 8 items take the symbol's decimals and attribute 32 items are fixed at
				// 2 decimals. Only this service path applies the attribute 32 rule.
				if (hisObj.m_data[j].m_iAttr == 8) 
				{    
					hisObj.m_data[j].m_byDecimal = m_byDecimal;    
				}     
				else if (hisObj.m_data[j].m_iAttr == 32) 
				{     
					hisObj.m_data[j].m_byDecimal = 2;     
				}     
			}     
			m_alHistoryData.add(hisObj);    
		}   

		return true;     
	}
	
	private boolean  RecoveryHistoryProcess_0x01(RecoveryHistoryInfo info) 
	{     
		int iX1Count   = 7;     

		HistoryObject hisObj = null;      
		for (int i = 0; i < info.m_alItemArray.size(); i+=info.m_iRecordSize) 
		{     
			hisObj = new HistoryObject();   

			// 分K需合併日期與時間     
			if ((info.m_ihistoryType) >= 3 && 
				(info.m_ihistoryType) < 7)      
			{      
				MergeDate(  info.m_alItemArray.get(i+0),     
						info.m_alItemArray.get(i+1),     
						hisObj.m_data[0] );    

				hisObj.m_data[1] = info.m_alItemArray.get(i+2);    
				hisObj.m_data[2] = info.m_alItemArray.get(i+3);    
				hisObj.m_data[3] = info.m_alItemArray.get(i+4);    
				hisObj.m_data[4] = info.m_alItemArray.get(i+5);    
				hisObj.m_data[5] = info.m_alItemArray.get(i+6);    
				
				if (m_bIsIndex)
					hisObj.m_data[6] = info.m_alItemArray.get(i+7);
				else
					hisObj.m_data[6].m_bIsValid = false;
			}     
			else     
			{     
				// 依原有方式拆資料      
				for (int j = 0; j < iX1Count; j++) 
					hisObj.m_data[j] = info.m_alItemArray.get(i+j);    
			}     

			// 二次處理底數的部分      
			for (int j = 0; j < iX1Count; j++) 
			{     
				if (hisObj.m_data[j].m_iAttr == 8) 
				{    
					hisObj.m_data[j].m_byDecimal = m_byDecimal;    
				}     
			}     
			m_alHistoryData.add(hisObj);     
		}      

		return true;     
	}
	
	private boolean  RecoveryHistoryProcess_0x16(RecoveryHistoryInfo info) 
	{     
		// Non-minute records for this service carry six fields, so slot 6 keeps whatever a new
		// HistoryObject starts with.
		int iX1Count   = 6;     

		HistoryObject hisObj = null;      
		for (int i = 0; i < info.m_alItemArray.size(); i+=info.m_iRecordSize) 
		{     
			hisObj = new HistoryObject();   

			// 分K需合併日期與時間     
			if ((info.m_ihistoryType) >= 3 && 
				(info.m_ihistoryType) < 7)      
			{      
				MergeDate(  info.m_alItemArray.get(i+0),     
						info.m_alItemArray.get(i+1),     
						hisObj.m_data[0] );    

				hisObj.m_data[1] = info.m_alItemArray.get(i+2);    
				hisObj.m_data[2] = info.m_alItemArray.get(i+3);    
				hisObj.m_data[3] = info.m_alItemArray.get(i+4);    
				hisObj.m_data[4] = info.m_alItemArray.get(i+5);    
				hisObj.m_data[5] = info.m_alItemArray.get(i+6);    
				
				if (m_bIsIndex)
					hisObj.m_data[6] = info.m_alItemArray.get(i+7);
				else
					hisObj.m_data[6].m_bIsValid = false;
			}      
			else     
			{     
				// 依原有方式拆資料      
				for (int j = 0; j < iX1Count; j++) 
					hisObj.m_data[j] = info.m_alItemArray.get(i+j);    
			}     

			// 二次處理底數的部分      
			for (int j = 0; j < iX1Count; j++) 
			{     
				if (hisObj.m_data[j].m_iAttr == 8) 
				{    
					hisObj.m_data[j].m_byDecimal = m_byDecimal;    
				}     
			}     
			m_alHistoryData.add(hisObj);     
		}      

		return true;     
	}
	
	/**
	 * Writes date*1000000 + hhmmss into the record's own slot-0 unit with attribute 128, so
	 * getDoubleAsString prints date and time; m_iSeq is left as it was.
	 */
	private void MergeDate(ItemUnit itemDate, ItemUnit itemTime, ItemUnit itemSource)
	{
		itemSource.m_bIsValid = true;
		itemSource.m_byDecimal = 0;
		itemSource.m_dValue = itemDate.m_dValue * 1000000 + itemTime.m_dValue;
		itemSource.m_iAttr = 128;
	}
	
	
	/**
	 * Maps minute types to their period length; day, week and month give -1.
	 */
	private int GetMinBase()
	{
		int iMinBase = -1;
		switch (m_iType)
		{
			case 4:
				iMinBase = 5;
				break;
			case 5:
				iMinBase = 15;
				break;
			case 3:
				iMinBase = 30;
				break;
			case 6:
				iMinBase = 60;
				break;
		}
		
		return iMinBase;
	}

	/**
	 * Returns the input as is for non-minute, 5-minute and 30-minute types. For 15 and 60 minutes,
	 * it merges adjacent records whose aligned end minute matches. The first record of each group
	 * is kept by reference and then modified, so the input's ItemUnits change too.
	 */
	private RecoveryHistoryInfo TransMinToMin(RecoveryHistoryInfo info, int iMinBase)
	{
		if (iMinBase == -1 || iMinBase == 5 || iMinBase == 30)
			return info;
		
		//-- 其餘分K週期，需將收到的分K依週期重新合併
		RecoveryHistoryInfo outInfo = new RecoveryHistoryInfo(BaseInfo.INFO_HISTORY_RECOVERY);
		outInfo.m_ihistoryType = info.m_ihistoryType;
		outInfo.m_iRecordSize = info.m_iRecordSize;
		outInfo.m_alItemArray = new ArrayList<ItemUnit>();

		int size = info.m_alItemArray.size();
		for (int i = 0; i < size; i+=info.m_iRecordSize)
		{
			boolean bNew = false;
			// Position 1 is the record's hhmmss time; dividing by 100 gives hhmm before aligning,
			// for example 901 becomes 9*60+1-1 = 540, then 540/15*15+15 = 555.
			int iThisMin = (int)info.m_alItemArray.get(i+1).m_dValue/100;
			
			//-- 換算為當日分鐘數，並對齊到所屬週期的結束分鐘
			iThisMin = (iThisMin/100*60+iThisMin%100-1)/iMinBase*iMinBase+iMinBase;
			
			//-- 依所在的交易時段修正時間
			MinTransObj transObj = TrasnMinBySectionTime(iThisMin, iMinBase);			

			int newSize = outInfo.m_alItemArray.size();
			if (newSize == 0)
			{
				bNew = true;
			}
			else
			{
				// Reads back the group's rewritten hhmm00 time; since it is already an end minute,
				// it is converted without the -1 shift and compared directly.
				int iTime = (int)outInfo.m_alItemArray.get(newSize-info.m_iRecordSize+1).m_dValue/100;
				iTime = (iTime/100*60+iTime%100);
				if (transObj.m_iTransTime != iTime)
				{
					bNew = true;
				}
			}

			if (bNew)
			{
				//-- 因是新的一根。
				for (int loop =0; loop < info.m_iRecordSize; loop++)
				{
					outInfo.m_alItemArray.add(info.m_alItemArray.get(i+loop));
				}
				
				//-- 必須要放置正確的分鐘數上，不然兩根就會有一樣的分鐘
				outInfo.m_alItemArray.get(outInfo.m_alItemArray.size()-info.m_iRecordSize+1).m_dValue = transObj.m_iTransTime/60*10000 + transObj.m_iTransTime%60*100;
			}
			else
			{
				// Within a group, the last price is overwritten by the later record, and below the
				// high and low widen. Position 6, and position 7 for indexes, are summed.
				outInfo.m_alItemArray.get(outInfo.m_alItemArray.size()-info.m_iRecordSize+3).m_dValue = info.m_alItemArray.get(i+3).m_dValue;

				//-- Find the Max in this period
				if (outInfo.m_alItemArray.get(outInfo.m_alItemArray.size()-info.m_iRecordSize+4).m_dValue <
					info.m_alItemArray.get(i+4).m_dValue)
				{
					outInfo.m_alItemArray.get(outInfo.m_alItemArray.size()-info.m_iRecordSize+4).m_dValue = info.m_alItemArray.get(i+4).m_dValue;
				}

				//-- Find the Min in this period
				if (outInfo.m_alItemArray.get(outInfo.m_alItemArray.size()-info.m_iRecordSize+5).m_dValue >
					info.m_alItemArray.get(i+5).m_dValue)
				{
					outInfo.m_alItemArray.get(outInfo.m_alItemArray.size()-info.m_iRecordSize+5).m_dValue = info.m_alItemArray.get(i+5).m_dValue;
				}

				//-- Add the volume, amount in this period
				ItemUnit unit = outInfo.m_alItemArray.get(outInfo.m_alItemArray.size()-info.m_iRecordSize+6);
				double m_dValue = unit.m_dValue;
				unit.m_dValue = m_dValue + info.m_alItemArray.get(i+6).m_dValue;

				if (m_bIsIndex)
				{
					unit = outInfo.m_alItemArray.get(outInfo.m_alItemArray.size()-info.m_iRecordSize+7);
					m_dValue = unit.m_dValue;
					unit.m_dValue = m_dValue + info.m_alItemArray.get(i+7).m_dValue;
				}

			}
		}		
		return outInfo;
	}

	/**
	 * 依交易時段換算分K的時間與該時段的開盤時間。
	 */
	private MinTransObj TrasnMinBySectionTime(int iThisMin, int iMinGap)
	{
		MinTransObj transObj = new MinTransObj();
		int i=0;
		
		//-- 將轉換記錄查詢，如果有查到則直接套用，若沒有便直接用傳來的Minute
		ServiceSectionTime sectionTime = SectionTimeManager.getInstance().GetSectionTime(m_byServiceID, m_strCommodityID, m_strSymbolID);
		if (sectionTime != null && sectionTime.m_iSectionCount > 0)
		{
			//-- Get all in Time Session, to find out the correct Time Session
			for (i=0; i < sectionTime.m_iSectionCount;i++)
			{
				if ((iThisMin>=sectionTime.m_iOpenTime[i] && iThisMin<=sectionTime.m_iCloseTime[i]))
				{
					transObj.m_iTransTime = iThisMin;
					// Session open aligned down to the period, for example 540 stays 540 for a
					// 5-minute period; ANewMinByType adds one period to get the first bar's end.
					transObj.m_iOpenTime = (sectionTime.m_iOpenTime[i]/iMinGap*iMinGap);
					return transObj;
				}
				else if (iThisMin < sectionTime.m_iOpenTime[i])
				{
					//-- 已經超過一個時間段了，則要設定為前一個時間段
					if (i>0)
					{
						transObj.m_iTransTime = sectionTime.m_iCloseTime[i-1];
						transObj.m_iOpenTime = (sectionTime.m_iOpenTime[i-1]/iMinGap*iMinGap);
						return transObj;
					}
					else
					{
						transObj.m_iTransTime = sectionTime.m_iOpenTime[i]+1;
						transObj.m_iOpenTime = (sectionTime.m_iOpenTime[i]/iMinGap*iMinGap);
						return transObj;
					}
				}
			}
		}
		else
		{
			transObj.m_iTransTime = iThisMin;
			transObj.m_iOpenTime = (iThisMin/iMinGap*iMinGap);
			return transObj;
		}
		// Reached only when the minute is after every session's close. For example, with one
		// session closing at 810, an aligned 815 becomes 810, so late minutes merge into the
		// closing bar.
		transObj.m_iTransTime = sectionTime.m_iCloseTime[i-1];
		transObj.m_iOpenTime = (sectionTime.m_iOpenTime[i-1]/iMinGap*iMinGap);
		return transObj;
	}

	public boolean IsDataNotReady()
	{
		// True only before RequestHistory or after ResetStatus; once requested, it stays false
		// even if no reply ever comes.
		return (m_iHistoryStatus == 0)?true:false;
	}
}
