/*
 * Keeps one symbol's one-minute bars (time, open, close, high, low, volume) for its current trade
 * date. RequestMin queues a MinInfo on RequestQueue once a trade date is known, or waits at status
 * 3 until UpdateTradeDate supplies one. RecoveryMin accepts a reply only when its date matches and
 * rebuilds the list through RecoveryMinProcess. Live ticks then go through ANewTick, which extends
 * the last bar or appends a new one. Every bar built or changed is passed to the ISymbolOp
 * callback's ANewMin, and the getters read bars by index and item number, formatting them with one
 * shared NumberFormat.
 */
package com.midero.aBkManager.symbol;

import android.annotation.SuppressLint;
import android.util.Log;

import com.midero.aBkManager.dataobj.ItemUnit;
import com.midero.aBkManager.dataobj.MinObject;
import com.midero.aBkManager.request.BaseInfo;
import com.midero.aBkManager.request.MinInfo;
import com.midero.aBkManager.request.RecoveryMinInfo;
import com.midero.aBkManager.request.RequestQueue;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;

//====================================================================================================================================================
// class：1 分累積分時資料
//====================================================================================================================================================
public class MinData
{
	//----------------------------------------------------------------------------------------------------------------------------------------------------
	// 變數宣告區
	//----------------------------------------------------------------------------------------------------------------------------------------------------
	//Status
	private int m_iMinStatus = 0;                                       // 1分累積分時資料狀態 
	
	//Security information
	private String m_strSymbolID = null;                                // 商品代碼
	private byte m_byServiceID = 0x00;                                  // 服務編號
	
	private boolean m_bIsIndex = false;                                 //是否為指數類別
	
    /**
     * Written under this object's lock by RecoveryMinProcess, ANewTick and ClearData; the index
     * getters read it without the lock.
     */
    private ArrayList<MinObject> m_alMinData = new ArrayList<MinObject>();      // MinObject Vector
	/**
	 * 0 means no date yet: RequestMin then defers to status 3, and RecoveryMin accepts only
	 * replies carrying exactly this value.
	 */
	private int m_iTradeDate = 0;	                                    // 交易日期
	
    private byte m_byDecimal = 0;
    /**
     * Shared by every formatting call: doubleToString and getDoubleAsString reset its fraction
     * digits on each call, so its settings reflect whatever value was formatted last.
     */
    private NumberFormat m_nFormat = new DecimalFormat("0.#");
    
    /**
     * Called from both RecoveryMinProcess and ANewTick with no null check, so it must be set
     * before either runs.
     */
    private ISymbolOp m_ISymbolOp = null;

	//----------------------------------------------------------------------------------------------------------------------------------------------------
	// 建構/解構函式區
	//----------------------------------------------------------------------------------------------------------------------------------------------------
	public MinData(ISymbolOp isymbolOp, byte byServiceID, String strSymbolID, boolean bIsIndex, byte byDecimal) 
	{
        m_ISymbolOp = isymbolOp;
		m_byServiceID = byServiceID;
		m_strSymbolID = strSymbolID;
		m_bIsIndex = bIsIndex;
		m_byDecimal = byDecimal;
        // Forces exactly this many digits on the "0.#" pattern; with 2, 12.3 prints as "12.30".
        m_nFormat.setMaximumFractionDigits((int)m_byDecimal);
        m_nFormat.setMinimumFractionDigits((int)m_byDecimal);
	}

	//----------------------------------------------------------------------------------------------------------------------------------------------------
	// 方法區
	//----------------------------------------------------------------------------------------------------------------------------------------------------
    public void SetBaseUnit(byte byBaseUnit)
    {
        // Changes only the formatter and bars recovered later; bars already stored keep the
        // decimal counts copied onto their own ItemUnits.
        m_byDecimal = byBaseUnit;
        m_nFormat.setMaximumFractionDigits((int)m_byDecimal);
        m_nFormat.setMinimumFractionDigits((int)m_byDecimal);
    }

    // 還原歷史資料
    public boolean RecoveryMin(RecoveryMinInfo recoveryminInfo)
    {
        boolean bRet = false;

        // A reply for another date returns false and leaves status unchanged, e.g. one that
        // arrives after UpdateTradeDate has moved to a new date.
        if (recoveryminInfo.m_iTradeDate == m_iTradeDate)    // 比對交易日期是否正確
        {
            // Set before the rebuild, so IsDataReady already reports true while RecoveryMinProcess
            // is still refilling the list.
            m_iMinStatus = 2;

            bRet = RecoveryMinProcess(recoveryminInfo);
        }

        return bRet;
    }
	
    // 判斷資料是否準備完成
	public boolean IsDataReady()
    {
		return (m_iMinStatus == 2) ? true : false;
    }
	
    // 從累積分時資料中取 double值（依itemNo決定取哪一個值）
    public double getDoubleValue(int iIdx, int iItemNo)
    {
        double dRet = 0;
        // An out-of-range index and an unknown item number both give 0, which looks the same as a
        // real zero value.
        if (iIdx >= 0 && iIdx < m_alMinData.size())
        {
            MinObject minObj = m_alMinData.get(iIdx);
            if (minObj == null)
            {
                Log.e("RDLOG", "[getDoubleValue]minObj null");
                return 0;
            }

            // Item numbers map to slots of each bar's m_data: 32 time, 9 open, 3 close, 10 high,
            // 11 low, 2 volume.
            switch (iItemNo)
            {
                case 32:       	    // 成交時間
                    // For recovered bars this is the HHMM00 value written by RecoveryMinProcess,
                    // e.g. 90500 for 9:05.
                    dRet = minObj.m_data[0].m_dValue;
                    break;

                case 9:               	// 開盤價
                    dRet = minObj.m_data[1].m_dValue;
                    break;
                case 3:              	// 收盤價
                    dRet = minObj.m_data[2].m_dValue;
                    break;
                case 10:               	// 最高價
                    dRet = minObj.m_data[3].m_dValue;
                    break;
                case 11:                	// 最低價
                    dRet = minObj.m_data[4].m_dValue;
                    break;
                case 2:            		// 成交量
                    dRet = minObj.m_data[5].m_dValue;
                    break;
            }
        }
        return dRet;
    }
    
    // Change double to String use formatter
    public String doubleToString(double dValue)
    {
        // Rounds half-up before formatting; BigDecimal.valueOf reads 1.005 as the decimal 1.005,
        // so with 2 decimals it becomes 1.01 instead of dropping to 1.00.
        BigDecimal bdecValue = BigDecimal.valueOf(dValue);
        double dNewValue = bdecValue.setScale(m_byDecimal, BigDecimal.ROUND_HALF_UP).doubleValue();
        
        // A decimal count of 99 gets up to five fraction digits with no padding, e.g. 3.14159265
        // prints "3.14159" and 2.5 prints "2.5"; any other count gets exactly that many digits.
        if (m_byDecimal != 99) // Set Decimal Digit
        {
            m_nFormat.setMaximumFractionDigits((int) m_byDecimal);
            m_nFormat.setMinimumFractionDigits((int) m_byDecimal);
        }
        else
        {
            m_nFormat.setMaximumFractionDigits(5);
            m_nFormat.setMinimumFractionDigits(0);
        }
        
        return m_nFormat.format(dNewValue);
    }
	
    // 從累積分時資料中取 String（依itemNo決定取哪一個值）
    @SuppressLint("DefaultLocale")
	public String getDoubleAsString(int iIdx, int iItemNo)
    {
        // "-" is returned for an out-of-range index, an unknown item number, or a field whose
        // m_bIsValid is false.
        String dRet = "-";
        if (iIdx >= 0 && iIdx < m_alMinData.size())
        {
            MinObject minObj = m_alMinData.get(iIdx);
            
            byte byDecimal = 0;
            int iTime = 0;
            double dValue = 0;
            
            switch (iItemNo)
            {
                case 32:          	    // 成交時間
                	// Keeps only the last six digits and splits them into hours, minutes and
                	// seconds; e.g. 1093000 becomes 93000, printed "09:30:00".
                	iTime = (int)(minObj.m_data[0].m_dValue % 1000000);
                    dRet = String.format("%02d:%02d:%02d", iTime/10000 , (iTime/100)%100 , iTime%100);
                    break;
                case 9:          		    // 開盤價
                    if (minObj.m_data[1].m_bIsValid == true)
                    {
                        byDecimal = minObj.m_data[1].m_byDecimal;
                        // Rounds to the field's own decimal count, not m_byDecimal;
                        // RecoveryMinProcess sets recovered prices to m_byDecimal, and bars built
                        // by ticks keep whatever MinObject stores.
                        dValue = BigDecimal.valueOf(minObj.m_data[1].m_dValue).setScale(byDecimal, BigDecimal.ROUND_HALF_UP).doubleValue();
                        
						if (byDecimal != 99) // Set Decimal Digit
						{
							m_nFormat.setMaximumFractionDigits(byDecimal);
							m_nFormat.setMinimumFractionDigits(byDecimal);
						}
						else
						{
							m_nFormat.setMaximumFractionDigits(5);
							m_nFormat.setMinimumFractionDigits(0);
						}
						
						dRet = m_nFormat.format(dValue);
                    }
                    break;
                case 3:             		// 收盤價
                    if (minObj.m_data[2].m_bIsValid == true)
                    {
                        byDecimal = minObj.m_data[2].m_byDecimal;
                        dValue = BigDecimal.valueOf(minObj.m_data[2].m_dValue).setScale(byDecimal, BigDecimal.ROUND_HALF_UP).doubleValue();
                        
						if (byDecimal != 99) // Set Decimal Digit
						{
							m_nFormat.setMaximumFractionDigits(byDecimal);
							m_nFormat.setMinimumFractionDigits(byDecimal);
						}
						else
						{
							m_nFormat.setMaximumFractionDigits(5);
							m_nFormat.setMinimumFractionDigits(0);
						}
						
						dRet = m_nFormat.format(dValue);
                    }
                    break;
                case 10:          			// 最高價
                    if (minObj.m_data[3].m_bIsValid == true)
                    {
                        byDecimal = minObj.m_data[3].m_byDecimal;
                        dValue = BigDecimal.valueOf(minObj.m_data[3].m_dValue).setScale(byDecimal, BigDecimal.ROUND_HALF_UP).doubleValue();
                        
						if (byDecimal != 99) // Set Decimal Digit
						{
							m_nFormat.setMaximumFractionDigits(byDecimal);
							m_nFormat.setMinimumFractionDigits(byDecimal);
						}
						else
						{
							m_nFormat.setMaximumFractionDigits(5);
							m_nFormat.setMinimumFractionDigits(0);
						}
						
						dRet = m_nFormat.format(dValue);
                    }
                    break;
                case 11:            		// 最低價
                    if (minObj.m_data[4].m_bIsValid == true)
                    {
                        byDecimal = minObj.m_data[4].m_byDecimal;
                        dValue = BigDecimal.valueOf(minObj.m_data[4].m_dValue).setScale(byDecimal, BigDecimal.ROUND_HALF_UP).doubleValue();
                        
						if (byDecimal != 99) // Set Decimal Digit
						{
							m_nFormat.setMaximumFractionDigits(byDecimal);
							m_nFormat.setMinimumFractionDigits(byDecimal);
						}
						else
						{
							m_nFormat.setMaximumFractionDigits(5);
							m_nFormat.setMinimumFractionDigits(0);
						}
						
						dRet = m_nFormat.format(dValue);
                    }
                    break;
                case 2:                	// 成交量
                    if (minObj.m_data[5].m_bIsValid == true)
                    {
                        byDecimal = minObj.m_data[5].m_byDecimal;
                        dValue = minObj.m_data[5].m_dValue;
                        // Volume is formatted with its own decimals, with no rounding step and no
                        // 99 case; with 0 decimals, 1234.0 prints "1234".
                        m_nFormat.setMaximumFractionDigits(byDecimal);
                        m_nFormat.setMinimumFractionDigits(byDecimal);
                        dRet = m_nFormat.format(dValue);
                    }
                    break;
            }
        }
        return dRet;
    }

    // 取得累積分時資料筆數
    public int getRecordSize()
    {
        // m_alMinData is assigned only at its declaration here, so this returns the list size.
        return (m_alMinData == null) ? 0 : m_alMinData.size();
    }
	
	// 判斷商品為指數類別
	public boolean bIsIndexSymbol()
	{
		return m_bIsIndex;
	}
	
    // 從Vector中取 MinObject（依iIdx 決定取哪一個）
    public MinObject getItemByIdx(int iIdx)
    {
        MinObject minObj = null;
        if (iIdx >= 0 && iIdx < m_alMinData.size())
        {
            minObj = m_alMinData.get(iIdx);
        }
        return minObj;
    }
    
	// 清除所有的累積分時資料（並註明為此商品當日無任何累積分時資料）
	public void ClearData()
	{
		// Only status 0 becomes ready; a pending (1) or deferred (3) request keeps its status
		// while the bars are emptied.
		if(m_iMinStatus == 0)
			m_iMinStatus = 2;
		
		synchronized (this)
		{
			m_alMinData.clear();
		}
	}
	
	// 重設狀態
	public void ResetStatus()
	{
		// Keeps the stored bars; the next RequestMin sends a new request for the current trade
		// date.
		m_iMinStatus = 0;
	}
	
	// GET 交易日期
	public int GetTradeDate()
	{
		return m_iTradeDate;
	}
	
	// 更新交易日期
	public void UpdateTradeDate(int iDate)
	{
		m_iTradeDate = iDate;
		
		// Only a deferred request (status 3) is sent here, now with the new date; at statuses 0, 1
		// and 2 only the stored date changes.
		if(m_iMinStatus == 3)
		{
			m_iMinStatus = 1;
			
			MinInfo minInfo = new MinInfo(BaseInfo.INFO_MIN_REQUEST);	// 1分累積分時回補請求
			minInfo.m_byServiceID = m_byServiceID;
			minInfo.m_strSymbolID = m_strSymbolID;
			minInfo.m_iTradeDate = m_iTradeDate;
			minInfo.m_bIsIndex = m_bIsIndex;
			RequestQueue.getInstance().AddInfo(minInfo);
		}
	}
	
	// 請求1分累積分時回補
	public void RequestMin()
	{
		// Status 0 is not requested, 1 requested, 2 ready, 3 waiting for a trade date. Only status
		// 0 acts here, so repeated calls queue at most one request until ResetStatus.
		if(m_iMinStatus ==0)
		{
			if(m_iTradeDate != 0)
			{
				m_iMinStatus = 1;
				MinInfo minInfo = new MinInfo(BaseInfo.INFO_MIN_REQUEST);	// 1分累積分時回補請求
				minInfo.m_byServiceID = m_byServiceID;
				minInfo.m_strSymbolID = m_strSymbolID;
				minInfo.m_iTradeDate = m_iTradeDate;
				minInfo.m_bIsIndex = m_bIsIndex;
				RequestQueue.getInstance().AddInfo(minInfo);
			}
			else
			{
				// 尚無交易日期，待 UpdateTradeDate 更新後再請求
				m_iMinStatus = 3;
			}
		}
	}
	
	// 重新計算分時（每筆 6 個欄位：時間、開、收、高、低、量）
    private boolean RecoveryMinProcess(RecoveryMinInfo recoveryminInfo)
    {
    	synchronized (this)
    	{
    		// Clearing and rebuilding inside one lock keeps ANewTick from appending a live tick
    		// into a half-built list.
    		m_alMinData.clear();
            if (recoveryminInfo.m_iRecordCount > 0)
            {
                double dLastVol = 0;
                // Records arrive as a flat array of six items per bar, and integer division drops
                // a trailing partial group; e.g. a count of 20 gives 3 bars and ignores the last 2
                // items.
                for (int i = 0; i < (recoveryminInfo.m_iRecordCount / 6); i++)
                {
                	boolean bIsValidTick = true; 

                    for (int j = 0; j < 6; j++)
                    {                      
					    // Any invalid field skips the whole bar. dLastVol is then not advanced, so
					    // the next valid bar's volume covers the skipped minutes too.
					    if (recoveryminInfo.m_ItemArray[i * 6 + j].m_bIsValid == false)
							bIsValidTick = false; 
                    }
					
					if (bIsValidTick)
					{
						int iTemp = (int) (recoveryminInfo.m_ItemArray[i * 6 + 0].m_dValue);
						// Turns minutes since midnight into HHMM00: 545 gives 545/60 = 9 and
						// 545%60 = 5, so 90000 + 500 = 90500, shown as 09:05:00.
						recoveryminInfo.m_ItemArray[i * 6 + 0].m_dValue = iTemp / 60 * 10000 + iTemp % 60 * 100;
						
                        // 將Min Data的小數位數都設為跟商品相同
                        recoveryminInfo.m_ItemArray[i * 6 + 1].m_byDecimal = m_byDecimal;
                        recoveryminInfo.m_ItemArray[i * 6 + 2].m_byDecimal = m_byDecimal;
                        recoveryminInfo.m_ItemArray[i * 6 + 3].m_byDecimal = m_byDecimal;
                        recoveryminInfo.m_ItemArray[i * 6 + 4].m_byDecimal = m_byDecimal;
                        
                        // 計算每一分時的成交量
                        double dLastVolTemp = recoveryminInfo.m_ItemArray[i * 6 + 5].m_dValue;
                        // Reply volumes are cumulative, and subtracting the previous total gives
                        // each minute's own volume; e.g. totals 100, 150, 220 become 100, 50, 70.
                        recoveryminInfo.m_ItemArray[i * 6 + 5].m_dValue -= dLastVol;
                        dLastVol = dLastVolTemp;

                        // The time, decimal and volume edits above change the reply's own
                        // ItemUnits in place, and those same objects are passed to MinObject.
                        MinObject minObject = new MinObject(recoveryminInfo.m_ItemArray[i * 6 + 0],
                                                            recoveryminInfo.m_ItemArray[i * 6 + 1],
                                                            recoveryminInfo.m_ItemArray[i * 6 + 2],
                                                            recoveryminInfo.m_ItemArray[i * 6 + 3],
                                                            recoveryminInfo.m_ItemArray[i * 6 + 4],
                                                            recoveryminInfo.m_ItemArray[i * 6 + 5]);
                        m_alMinData.add(minObject);

                        // 即重整一次Min圖
                        m_ISymbolOp.ANewMin(minObject, recoveryminInfo.m_ItemArray[i * 6 + 5], true);
                    }
                }
            }
            // Returns true even when no bar was valid; the list is then left empty.
            return true;
    	}
    }
    
    //MinDataStart    
    // 進來的Tick若與分時資料最後一筆同一分鐘，則更新最後一筆的高、低、收及量；否則新增一筆分時資料
    // 進入條件：輸入值為MinObject各單位的ItemUnit
    public void ANewTick(ItemUnit itemPrice, ItemUnit itemTime, ItemUnit itemAmtOrVol, boolean bIsRecovery)
    {
    	MinObject minObject = null;
        synchronized (this)
        {
            // Runs inside the lock; Java locks are reentrant, so getRecordSize's own calls add no
            // deadlock here.
            int iRecordSize = getRecordSize();
            if (iRecordSize > 0)
            {
                // 計算開高低收值
                minObject = m_alMinData.get(iRecordSize - 1);
                int iOldValue = (int) (minObject.m_data[0].m_dValue);
                // The tick time goes through MinObject.MinTimeTrans before comparison; equal
                // values mean the tick belongs to the last bar.
                int iNewValue = MinObject.MinTimeTrans(itemTime.m_dValue);

                if (iOldValue == iNewValue)
                {
                    // High and low move only when the price goes strictly beyond them, while close
                    // always takes the latest tick price.
                    if (itemPrice.m_dValue > minObject.m_data[3].m_dValue)
                    {
                        minObject.m_data[3].update(itemPrice);      // 取得最後一分的最高值
                    }
                    if (itemPrice.m_dValue < minObject.m_data[4].m_dValue)
                    {
                        minObject.m_data[4].update(itemPrice);      // 取得最後一分的最低值
                    }
                    minObject.m_data[2].update(itemPrice);          // 取得最後一分的第二值(收盤價)
                    // An invalid volume leaves the bar's volume untouched; a valid one adds to it,
                    // e.g. 50 plus a tick of 3 gives 53.
                    if (itemAmtOrVol.m_bIsValid == true)
                    {
                        minObject.m_data[5].m_bIsValid = true;
                        minObject.m_data[5].m_dValue += (itemAmtOrVol.m_dValue);
                    }
                }
                else
                {
                    // Any different minute, earlier or later, appends a new bar at the end of the
                    // list.
                    minObject = new MinObject(itemPrice, itemTime, itemAmtOrVol);
                    m_alMinData.add(minObject);
                }
            }
            else
            {
                minObject = new MinObject(itemPrice, itemTime, itemAmtOrVol);
                m_alMinData.add(minObject);
            }
        }

        //MinDataEnd
        m_ISymbolOp.ANewMin(minObject, itemAmtOrVol, bIsRecovery);
    }
}
