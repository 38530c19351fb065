/*
 * Holds one symbol's table of quote items, indexed by item number, and keeps the derived items
 * consistent as update batches arrive. RequestMemory queues a request once. Each incoming batch
 * then goes through NewMemory or RecoveryMemory, which run two phases under the object's lock.
 * PreProcess compares incoming values with the stored ones and sets memInfo.m_iBKUse. PostProcess
 * stores the items, registers their numbers on memInfo and computes derived items such as change,
 * percentage, amplitude, per-tick volume and bid/ask style. Readers use range-checked getters,
 * which format values for display through one shared NumberFormat, while m_iMemoryStatus goes from
 * 0 to 1 on request and to 2 after a recovery batch.
 */
package com.midero.aBkManager.symbol;

import android.annotation.SuppressLint;

import com.midero.aBkManager.X1Format.X1Format;
import com.midero.aBkManager.aBkDefine;
import com.midero.aBkManager.dataobj.ItemUnit;
import com.midero.aBkManager.request.BaseInfo;
import com.midero.aBkManager.request.MemoryInfo;
import com.midero.aBkManager.request.RequestQueue;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;

public class MemoryData {
    /**
     * Sized by m_Item_Total_Count. Getters and the processing steps hand out and change these
     * ItemUnit objects in place, and several slots can end up holding the same object.
     */
    private ItemUnit[] m_itemData = null;
    /**
     * 0 before any request, 1 once RequestMemory has queued one, 2 after RecoveryMemory has stored
     * a batch. Only 2 makes IsDataReady true, and ResetStatus is the only way back to 0.
     */
    private int        m_iMemoryStatus = 0;
    private String     m_strSymbolID = null;
    private byte       m_byServiceID = 0;
    private boolean    m_bIsIndex = false;
    /**
     * Symbol-wide fraction digits. They are replaced when a base-unit item arrives and are copied
     * into incoming items whose m_iAttr is exactly 0x08.
     */
    private byte       m_byDecimal = 0;
    /**
     * One formatter shared by every display call. getDoubleAsStringByItemNo sets its fraction
     * digits again for each item, and elsewhere they follow m_byDecimal.
     */
    private NumberFormat   m_nFormat;
    private ISymbolOp   m_ISymbolOp = null;
    /**
     * 102 slots for index symbols and 84 otherwise. Every range check in the class uses this
     * count.
     */
    private int         m_Item_Total_Count = 0;

    // tag passed to the log hook
    private String      sLOG_SYMID = "WMT&";

    /**
     * Every slot gets a fresh ItemUnit, marked invalid with no attributes, before DefaultProcess
     * adjusts fixed slots, so its increments start from zero. The formatter then takes the
     * symbol's digits: byDecimal 2 makes 3.5 print as "3.50".
     */
    public MemoryData(ISymbolOp ISymbolOp, byte byServiceID, String strSymbolID, boolean bIsIndex, byte byDecimal){
        m_nFormat = new DecimalFormat("0.#");
        m_byServiceID = byServiceID;
        m_strSymbolID = strSymbolID;
        m_bIsIndex = bIsIndex;
        m_Item_Total_Count = m_bIsIndex ? 102 : 84;
        m_byDecimal = byDecimal;
        m_ISymbolOp = ISymbolOp;

        m_itemData = new ItemUnit[m_Item_Total_Count];

        for ( int i = 0 ; i < m_Item_Total_Count ; i ++ ){
            m_itemData[i] = new ItemUnit();
            m_itemData[i].m_iAttr = 0x00;
            m_itemData[i].m_bIsValid = false;
        }

        DefaultProcess();

        m_nFormat.setMaximumFractionDigits((int)m_byDecimal);
        m_nFormat.setMinimumFractionDigits((int)m_byDecimal);
    }

    public byte byGetServiceID(){ return m_byServiceID;}
    public String strGetSymbolID() { return m_strSymbolID;}

    /**
     * Seeds fixed display attributes. Slot 7 ends with attribute 3 (0 + 1 + 2), slot 8 gets bit
     * 0x01, which getDoubleAsStringByItemNo reads as a percent suffix, and slot 6 gets 2. Because
     * these accumulate, this must only run on freshly created units, as the constructor and
     * ClearData ensure.
     */
    public void DefaultProcess(){
        m_itemData[2].m_byDecimal = 0;

        m_itemData[7].m_iAttr++;
        m_itemData[7].m_iAttr += 2;
        m_itemData[7].m_byDecimal = 2;

        m_itemData[8].m_iAttr |= 0x01;
        m_itemData[8].m_byDecimal = 2;

        m_itemData[6].m_iAttr += 2;

        // bid/ask style item
        m_itemData[40].m_byDecimal = 0;
        m_itemData[40].m_dValue = 0;
        m_itemData[40].m_bIsValid = true;

        // Slots 96 to 101 exist only in the 102-slot table of an index symbol, and touching them
        // in an 84-slot table would throw. They start valid with value zero, so they display as
        // soon as PostProcess_10_Index writes them.
        if ( m_bIsIndex ){
            m_itemData[97].m_byDecimal = 2;
            m_itemData[97].m_dValue = 0;
            m_itemData[97].m_bIsValid = true;

            m_itemData[96].m_byDecimal = 2;
            m_itemData[96].m_dValue = 0;
            m_itemData[96].m_bIsValid = true;

            m_itemData[98].m_byDecimal = 2;
            m_itemData[98].m_dValue = 0;
            m_itemData[98].m_bIsValid = true;

            m_itemData[99].m_byDecimal = 0;
            m_itemData[99].m_dValue = 0;
            m_itemData[99].m_bIsValid = true;

            m_itemData[100].m_byDecimal = 0;
            m_itemData[100].m_dValue = 0;
            m_itemData[100].m_bIsValid = true;

            m_itemData[101].m_byDecimal = 2;
            m_itemData[101].m_dValue = 0;
            m_itemData[101].m_bIsValid = true;
        }
    }

    /**
     * Sends only from status 0, so repeated calls before ResetStatus queue nothing more.
     */
    public void RequestMemory(){
        if ( m_iMemoryStatus == 0 ){
            m_iMemoryStatus = 1;

            MemoryInfo memoryInfo = new MemoryInfo(BaseInfo.INFO_MEMORY_REQUEST);
            memoryInfo.m_byServiceID = m_byServiceID;
            memoryInfo.m_strSymbolID = m_strSymbolID;

            RequestQueue.getInstance().AddInfo(memoryInfo);
        }
    }

    /**
     * True only when the last status change came from RecoveryMemory.
     */
    public boolean IsDataReady(){
        return (m_iMemoryStatus == 2);
    }

    /**
     * Rebuilds every slot and reapplies defaults under the lock. The formatter goes back to
     * m_byDecimal, which a base-unit item may have changed. m_iMemoryStatus is left as it is, so
     * IsDataReady can stay true after clearing.
     */
    public void ClearData(){
        synchronized(this){
            for ( int i = 0 ; i < m_Item_Total_Count ; i ++ ){
                m_itemData[i] = new ItemUnit();
                m_itemData[i].m_iAttr = 0x00;
                m_itemData[i].m_bIsValid = false;
            }

            DefaultProcess();

            m_nFormat.setMaximumFractionDigits((int)m_byDecimal);
            m_nFormat.setMinimumFractionDigits((int)m_byDecimal);
         }
    }
    public void ResetStatus(){
        m_iMemoryStatus = 0;
    }
    public boolean bIsIndexSymbol(){
    	return m_bIsIndex;
    }

    /**
     * An out-of-range number gives 0, the same as a stored zero, so use IsValidItem to tell them
     * apart.
     */
    public double getDoubleValue(int iItemNo){
        if ( iItemNo < 0 || iItemNo >= m_Item_Total_Count ){
            return 0;
        }
        synchronized(this) {
            return m_itemData[iItemNo].m_dValue ;
        }
    }

    public boolean IsValidItem(int iItemNo){
        if ( iItemNo < 0 || iItemNo >= m_Item_Total_Count ){
            return false;
        }
        synchronized(this) {
            return m_itemData[iItemNo].m_bIsValid ;
        }
    }

    /**
     * Formats item 33 divided by nScale, with strUnit appended, and shows "-" for zero or invalid.
     * A whole value with nScale below 10 prints with no decimals, and anything else prints with
     * two decimals rounded half-up. For example, 123456 with nScale 10000 gives "12.35" plus the
     * unit, and 500 with nScale 1 gives "500".
     */
    public String getDoubleAsStringByAmtItem(int nScale, String strUnit)
    {
        synchronized(this){
            if ( m_itemData[33].m_dValue == 0 ||
                 m_itemData[33].m_bIsValid == false ){
                return "-";
            }

            BigDecimal dec = null;
            boolean bIsFloat;
            // A value counts as whole when it equals its own rounding, e.g. 500.0 but not 500.5.
            if ( m_itemData[33].m_dValue == Math.round(m_itemData[33].m_dValue) )
            	bIsFloat = false;
            else
            	bIsFloat = true;

            dec = BigDecimal.valueOf(m_itemData[33].m_dValue / nScale);
            if (nScale < 10 && bIsFloat == false) {
            	return dec.setScale(0, BigDecimal.ROUND_HALF_UP).toString() + strUnit;
			}
            else {
            	return dec.setScale(2, BigDecimal.ROUND_HALF_UP).toString() + strUnit;
			}
        }
    }

    /**
     * Formats item 1 and shows "-" for zero or invalid. Values from 1,000,000 up are shown in
     * thousands with a K suffix, so 2,345,678 becomes "2346K". Smaller values print as whole
     * numbers, e.g. "999999".
     */
    @SuppressLint("DefaultLocale") public String getDoubleAsStringByVolItem(){
        synchronized(this) {
            if ( m_itemData[1].m_dValue == 0 ||
                 m_itemData[1].m_bIsValid == false ){
                return "-";
            }
            if (m_itemData[1].m_dValue >= 1000000.) {
                return String.format("%.0fK", m_itemData[1].m_dValue / 1000);
            }
            else {
                return String.format("%.0f", m_itemData[1].m_dValue);
            }
        }
    }

    /**
     * Rounds the item half-up to its own decimal count, then picks a format. Slots 6 and 7 get a
     * sign triangle, and slot 7 also a percent sign. Attribute bit 0x04 means a time packed as
     * HHMMSS, bit 0x01 appends a percent sign, and anything else uses the plain formatter. Zero,
     * invalid or out-of-range items show "-".
     */
    @SuppressLint("DefaultLocale") public String getDoubleAsStringByItemNo(int iItemNo){
        if ( iItemNo < 0 || iItemNo >= m_Item_Total_Count ){
            return "-";
        }

        synchronized(this){
            if ( m_itemData[iItemNo].m_dValue == 0 ||
                 m_itemData[iItemNo].m_bIsValid == false ){
            	return "-";
            }
            BigDecimal dec = null;
            // BigDecimal.valueOf rejects NaN and infinite doubles with NumberFormatException, and
            // those show as "-".
            try {
                dec = BigDecimal.valueOf(m_itemData[iItemNo].m_dValue);
            }
            catch (Exception e)
            {
            	return "-";
            }
            
            // Rounding uses the item's digit count even for 99; the formatter below then limits
            // such values to at most five fraction digits.
            double dValue = dec.setScale(m_itemData[iItemNo].m_byDecimal, BigDecimal.ROUND_HALF_UP).doubleValue();
            // decimal 99 means a variable number of fraction digits
            if ( m_itemData[iItemNo].m_byDecimal != 99 ){
                m_nFormat.setMaximumFractionDigits((int)m_itemData[iItemNo].m_byDecimal);
                m_nFormat.setMinimumFractionDigits((int)m_itemData[iItemNo].m_byDecimal);
            }else{
                m_nFormat.setMaximumFractionDigits(5);
                m_nFormat.setMinimumFractionDigits(0);
            }

            // The magnitude is formatted and the sign becomes an up or down triangle. For example,
            // -1.234 at two decimals rounds to -1.23 and prints as the down triangle plus "1.23",
            // with "%" added for slot 7. The blank prefix only appears when a nonzero raw value
            // rounds to zero, e.g. 0.001 at two decimals gives " 0.00".
            if ( iItemNo == 6 || iItemNo == 7){
                String strRet;
                strRet = m_nFormat.format(Math.abs(dValue));
                if ( dValue > 0 ){
                    strRet = "\u25B2" + strRet;
                }else if ( dValue < 0 ){
                    strRet = "\u25BC" + strRet;
                }else{
                    strRet = " " + strRet;
                }
                if ( iItemNo  == 7 ){
                    strRet = strRet + "%";
                }
                return strRet;
            }else if ( (m_itemData[iItemNo].m_iAttr & 0x04) != 0 ){
                return(String.format("%02d:%02d:%02d",
                            (int)m_itemData[iItemNo].m_dValue / 10000,
                            ((int)m_itemData[iItemNo].m_dValue / 100) % 100,
                            (int)m_itemData[iItemNo].m_dValue % 100));
            }else if ( (m_itemData[iItemNo].m_iAttr & 0x01 ) != 0 ){
                return m_nFormat.format(dValue) + "%";
            }
            return m_nFormat.format(dValue);
        }
    }

    /**
     * Returns the stored text, or null for an out-of-range number, without checking validity.
     */
    public String getStringValue(int iItemNo){
        if ( iItemNo < 0 || iItemNo >= m_Item_Total_Count ){
            return null;
        }

        synchronized(this) {
            return m_itemData[iItemNo].m_strData ;
        }
    }

    /**
     * For the change and change-percentage items, the sign alone decides. Other items are compared
     * with yesterday's close, and a higher value that equals the up limit gives the up-limit flag
     * (close 50, limit 55, value 55) unless the service ignores limits. An invalid item or a
     * missing close gives even, and each getter here takes the lock separately.
     */
    public int getUpDownFlag(int iItemNo){
        if ( !IsValidItem(iItemNo) ){
            return aBkDefine.NETCHANGE_FLAG_EVEN;
        }

        double dValue = getDoubleValue(iItemNo);
        if ( iItemNo == aBkDefine.ITEMNO_PRICE_FLUCTUATION ||
             iItemNo == aBkDefine.ITEMNO_NET_CHANGE_PERCENTAGE ){
            return ( dValue > 0 ) ? aBkDefine.NETCHANGE_FLAG_UP : ( dValue < 0 ) ? aBkDefine.NETCHANGE_FLAG_DOWN : aBkDefine.NETCHANGE_FLAG_EVEN;
        }
        if ( IsValidItem(aBkDefine.ITEMNO_YESCLOSE_PRICE) == false ){
            return aBkDefine.NETCHANGE_FLAG_EVEN;
        }

        double dYClose = getDoubleValue(aBkDefine.ITEMNO_YESCLOSE_PRICE);

        if ( dValue > dYClose ){
            if ( IsIgnoreLimitService(m_byServiceID) )
                return aBkDefine.NETCHANGE_FLAG_UP;
            double duplimit = getDoubleValue(aBkDefine.ITEMNO_PRICE_UPWARDLIMIT);
            return (dValue == duplimit) ? aBkDefine.NETCHANGE_FLAG_UPLIMIT : aBkDefine.NETCHANGE_FLAG_UP;
        }else if ( dValue < dYClose ){
            if ( IsIgnoreLimitService(m_byServiceID) )
                return aBkDefine.NETCHANGE_FLAG_DOWN;
            double ddownlimit = getDoubleValue(aBkDefine.ITEMNO_PRICE_FALLDOWNLIMIT);
            return (dValue == ddownlimit) ? aBkDefine.NETCHANGE_FLAG_DOWNLIMIT : aBkDefine.NETCHANGE_FLAG_DOWN;
        }
        return aBkDefine.NETCHANGE_FLAG_EVEN;
    }
    
    /**
     * Returns the live stored object, not a copy, so changing its fields changes the table. The
     * processing steps rely on this to update derived items in place.
     */
    public ItemUnit getItemByItemNo(int iItemNo){
        if ( iItemNo < 0 || iItemNo >= m_Item_Total_Count )
            return null;
        
        synchronized(this) {
            return m_itemData[iItemNo]; 
        }
    }

    /**
     * Out-of-range indices are dropped silently. An incoming item whose m_iSeq is beyond the table
     * is not stored, but PostProcess still registers its number on memInfo.
     */
    public void setItemByIdx(int iIdx, ItemUnit item){
        synchronized(this){

            if ( iIdx < 0 || iIdx >= m_Item_Total_Count ){
                return;
            }

            m_itemData[iIdx] = item;
        }
    }

    /**
     * Handles a live update batch. Both phases run under the lock, and passing true makes
     * PostProcess_Common recompute bid/ask style from the last price. Always returns true and
     * leaves m_iMemoryStatus unchanged.
     */
    public boolean NewMemory(MemoryInfo memInfo, ArrayList<ItemUnit> arrItem, int iCount){
        boolean bRC = true;
        synchronized(this){

            vLogBidAskStyle(sLOG_SYMID, -1, "[NewMemory1]info.m_iBKUse=" + memInfo.m_iBKUse );

            PreProcess(memInfo, arrItem, iCount);

            vLogBidAskStyle(sLOG_SYMID, -1, "[NewMemory2]info.m_iBKUse=" + memInfo.m_iBKUse );

            PostProcess(memInfo, arrItem, iCount, true);

            vLogBidAskStyle(sLOG_SYMID, -1, "[NewMemory3]info.m_iBKUse=" + memInfo.m_iBKUse );
        }
        return bRC;
    }

    /**
     * Runs the same two phases but passes false, so the stored bid/ask style is kept, then marks
     * the data ready. Always returns true.
     */
    public boolean RecoveryMemory(MemoryInfo memInfo, ArrayList<ItemUnit> arItem, int iCount){
        boolean bRC = true;
        synchronized(this){

            vLogBidAskStyle(sLOG_SYMID, -1, "[RecoveryMemory1]info.m_iBKUse=" + memInfo.m_iBKUse );

            PreProcess(memInfo, arItem, iCount);

            vLogBidAskStyle(sLOG_SYMID, -1, "[RecoveryMemory2]info.m_iBKUse=" + memInfo.m_iBKUse );

            PostProcess(memInfo, arItem, iCount, false);

            vLogBidAskStyle(sLOG_SYMID, -1, "[RecoveryMemory3]info.m_iBKUse=" + memInfo.m_iBKUse );

            m_iMemoryStatus = 2;
        }
        return bRC;
    }

    /**
     * Runs before any incoming item is stored, so each handler compares new values with the
     * previously stored ones. Only SERV_TWOP has its own handler. Items it does not claim, and
     * every item of other services, go to PreProcess_Common, whose result is not used.
     */
    private void PreProcess(MemoryInfo memInfo, ArrayList<ItemUnit> arItem, int iCount){
        boolean bRC = false;
        for ( int i = 0 ; i < iCount ; i ++ ) {
            switch (memInfo.m_byServiceID) {
                case aBkDefine.SERV_TWOP:
                    bRC = PreProcess_6D(memInfo, arItem.get(i));
                    break;
                default:
                    break;
            }
            if ( bRC == false )
                PreProcess_Common(memInfo, arItem.get(i));
        }
    }

    /**
     * Changes the incoming item itself before it is stored. Volatility values are scaled by 100
     * and get two decimals, so 0.2534 becomes 25.34. The ratio gets two decimals, and the theory
     * price and sensitivities get four. Listed items count as handled even when invalid; other
     * items return false so the common handler runs.
     */
    private boolean PreProcess_6D(MemoryInfo memInfo, ItemUnit itemData){
        boolean bRC = true;
        switch (itemData.m_iSeq) {
            case aBkDefine.ITEMNO_IMPLIED_VOL:
            case aBkDefine.ITEMNO_HISTORY_VOL:
            case aBkDefine.ITEMNO_PRIOR_IMPLIED_VOL:
                if ( itemData.m_bIsValid ) {
                    itemData.m_byDecimal = 2;
                    itemData.m_dValue *= 100;
                }
                break;
            case aBkDefine.ITEMNO_VOL_RATIO:
                if ( itemData.m_bIsValid ) {
                    itemData.m_byDecimal = 2;
                }
                break;
            case aBkDefine.ITEMNO_THEORY_PRICE:
            case aBkDefine.ITEMNO_DELTA:
            case aBkDefine.ITEMNO_GAMMA:
            case aBkDefine.ITEMNO_VEGA:
            case aBkDefine.ITEMNO_THETA:
            case aBkDefine.ITEMNO_RHO:
                if ( itemData.m_bIsValid ) {
                    itemData.m_byDecimal = 4;
                }
                break;
            default:
                bRC = false;
                break;
        }
        return bRC;
    }

    /**
     * Derives per-tick values and sets memInfo.m_iBKUse. Each branch here writes it only while it
     * is still 0, so the first item in the batch to set 1 or 2 decides it.
     */
    private boolean PreProcess_Common(MemoryInfo memInfo, ItemUnit itemData){
        boolean bRC = true;
        switch ( itemData.m_iSeq ){
        case aBkDefine.ITEMNO_LAST_PRICE:
            // A changed or first-ever last price sets m_iBKUse to 1 and marks the stored
            // single-trade volume and amount invalid. Batch order matters: a volume item handled
            // earlier in the same batch loses its single volume here.
            if ( memInfo.m_iBKUse == 0 ){
                ItemUnit itemOld = getItemByItemNo(itemData.m_iSeq);
                if ( itemOld.m_bIsValid ){
                    if ( itemData.m_dValue != itemOld.m_dValue ){
                        memInfo.m_iBKUse = 1;
                    }
                }else{
                    memInfo.m_iBKUse = 1;
                }

                if (memInfo.m_iBKUse == 1)
                {
                    getItemByItemNo(aBkDefine.ITEMNO_SINGLE_TRADE_VOLUM).m_bIsValid = false;
                    getItemByItemNo(aBkDefine.ITEMNO_SINGLE_TRADE_AMOUNT).m_bIsValid = false;
                }
            }
            // This runs before PostProcess stores the incoming price, so slot 48 receives the
            // previous last-price object.
            ItemUnit itemLP = getItemByItemNo(aBkDefine.ITEMNO_LAST_PRICE);
            setItemByIdx(48, itemLP);

            break;

        // If the stored total is 1500 and 1800 arrives, the single volume becomes 300 and item 2
        // is registered. An invalid stored total counts as 0, so the first total becomes the
        // single volume, and a total that does not grow changes nothing.
        case aBkDefine.ITEMNO_VOLUMN:
            {
                // the single volume is the growth of the total volume
                ItemUnit itemSVol = getItemByItemNo(aBkDefine.ITEMNO_SINGLE_TRADE_VOLUM);
                ItemUnit itemTVol = getItemByItemNo(aBkDefine.ITEMNO_VOLUMN);
                if ( itemTVol.m_bIsValid == false ){
                    itemTVol.m_dValue = 0;
                }
                if ( itemData.m_dValue > itemTVol.m_dValue ){
                    itemSVol.m_dValue = itemData.m_dValue - itemTVol.m_dValue;
                    itemSVol.m_bIsValid = true;
                    memInfo.AddItemNo(2);
                    if ( memInfo.m_iBKUse == 0 ) {
                        if ( m_bIsIndex ){
                            memInfo.m_iBKUse = 2;
                        }else
                            memInfo.m_iBKUse = 1;
                    }
                }
            }

            break;

        // Time only counts for index symbols or SERV_IDXM, and only while m_iBKUse is still 0. A
        // new time sets 1 and an unchanged time sets 2; with no stored time, m_iBKUse stays 0.
        case aBkDefine.ITEMNO_TIME:
            if ( (m_bIsIndex == false) && (m_byServiceID != aBkDefine.SERV_IDXM) ){
                bRC = false;
                break;
            }
            if ( memInfo.m_iBKUse != 0 ){
                bRC = false;
                break;
            }else {
                ItemUnit itemOldTime = getItemByItemNo(aBkDefine.ITEMNO_TIME);
                if (itemOldTime.m_bIsValid) {
                    if (itemData.m_dValue != itemOldTime.m_dValue) {
                        memInfo.m_iBKUse = 1;
                    } else
                        memInfo.m_iBKUse = 2;
                } else
                    bRC = false;
            }
            break;

        case aBkDefine.ITEMNO_DORBEZA_BASEUNIT:
            {
                // The value is cast to int and then to byte before X1Format turns it into the
                // symbol's digits. The formatter and m_ISymbolOp then take the new count.
                int iBaseUnit = (int)itemData.m_dValue;
                m_byDecimal = X1Format.TransBaseUnitToDecimal((byte)iBaseUnit);
                m_nFormat.setMaximumFractionDigits(m_byDecimal);
                m_nFormat.setMinimumFractionDigits(m_byDecimal);
                m_ISymbolOp.UpdateBaseUnit(m_byDecimal);
            }
            break;
        case aBkDefine.ITEMNO_AMOUNT:
            {
                // Unlike volume, this needs a valid stored total: a rise from 20000 to 26000 gives
                // a single amount of 6000 with the incoming decimals and registers item 34.
                // m_iBKUse becomes 2 only for index symbols.
                ItemUnit itemSSVol = getItemByItemNo(aBkDefine.ITEMNO_SINGLE_TRADE_AMOUNT);
                ItemUnit itemTTVol = getItemByItemNo(aBkDefine.ITEMNO_AMOUNT);
                if ( itemTTVol.m_bIsValid && itemData.m_dValue > itemTTVol.m_dValue ){
                    itemSSVol.m_dValue = itemData.m_dValue - itemTTVol.m_dValue;
                    itemSSVol.m_bIsValid = true;
                    itemSSVol.m_byDecimal = itemData.m_byDecimal;
                    memInfo.AddItemNo(34);
                    if ( memInfo.m_iBKUse == 0 && m_bIsIndex ){
                        memInfo.m_iBKUse = 2;
                    }
                }
            }
            break;
        case aBkDefine.ITEMNO_SIMMATCH_LAST_PRICE:
            // The same change test as the last price, applied to the simulated-match price. It
            // invalidates only that price's single volume and leaves slot 48 alone.
            if (memInfo.m_iBKUse == 0)
            {
                ItemUnit itemOld = getItemByItemNo(itemData.m_iSeq);
                if (itemOld.m_bIsValid)
                {
                    if (itemData.m_dValue != itemOld.m_dValue)
                    {
                        memInfo.m_iBKUse = 1;
                    }
                }
                else
                {
                    memInfo.m_iBKUse = 1;
                }

                if (memInfo.m_iBKUse == 1)
                {
                    getItemByItemNo(aBkDefine.ITEMNO_SIMMATCH_SINGLE_TRADE_VOLUM).m_bIsValid = false;
                }
            }
            break;
        default:
            bRC = false;
            break;
        }
        return bRC;
    }

    public int GetBidAskStyle( ItemUnit itTime, ItemUnit itBid, ItemUnit itAsk, ItemUnit itLastPrice ){
        // Fetches the stored up and down limits and delegates to the full form.
        ItemUnit itUpLimit = getItemByItemNo(aBkDefine.ITEMNO_PRICE_UPWARDLIMIT);
        ItemUnit itDownLimit = getItemByItemNo(aBkDefine.ITEMNO_PRICE_FALLDOWNLIMIT);

        return GetBidAskStyle(itTime, itBid, itAsk, itLastPrice, itUpLimit, itDownLimit);

    }

    // log hook, currently does nothing
    private void vLogBidAskStyle( String sSymbolId, int iStyle, String sMsg )
    {
    }

    // 1: outside (ask side), 2: inside (bid side), 0: undetermined
    private int GetBidAskStyle(ItemUnit itTime, ItemUnit itBid, ItemUnit itAsk, ItemUnit itLastPrice, ItemUnit itUpLimit, ItemUnit itDownLimit ){
        // With only a bid, a last price at the up limit or above the bid gives 1, otherwise 2.
        // With only an ask, a last price at the down limit or below the ask gives 2, otherwise 1.
        // With both quotes the nearer one wins, and with no valid last price or no quote the
        // result is 0.
        int iStyle = 0;

        if ( itLastPrice.m_bIsValid && (itBid.m_bIsValid || itAsk.m_bIsValid) ) {
            if ( !itAsk.m_bIsValid ) {  //沒有賣價
                if ( itUpLimit.m_dValue == itLastPrice.m_dValue ){
                    iStyle = 1;
                    vLogBidAskStyle( sLOG_SYMID, 1, "漲停 [外盤]");
                }
                else if (itLastPrice.m_dValue > itBid.m_dValue) {       //判內盤外盤
                    iStyle = 1;
                    vLogBidAskStyle( sLOG_SYMID, 1, "成交價 > 買價 [外盤]");
                }
                else {
                    iStyle = 2;
                    vLogBidAskStyle( sLOG_SYMID, 2, "成交價 <= 買價 [內盤]");
                }
            }
            else if ( !itBid.m_bIsValid ) { //沒有買價
                if ( itDownLimit.m_dValue == itLastPrice.m_dValue) {
                    iStyle = 2;
                    vLogBidAskStyle( sLOG_SYMID, 2, "跌停 [內盤] ");
                }
                else if ( itLastPrice.m_dValue < itAsk.m_dValue ) {      //判內盤外盤
                    iStyle = 2;
                    vLogBidAskStyle( sLOG_SYMID, 2, "成交價 < 賣價 [內盤]");
                }
                else {
                    iStyle = 1;
                    vLogBidAskStyle( sLOG_SYMID, 1, "成交價 >= 賣價 [外盤]");
                }
            }
            else {
                // small offset absorbs floating-point error before scaling
                double dLastPrice   = itLastPrice.m_dValue + 0.0000001;
                double dBidPrice    = itBid.m_dValue + 0.0000001;
                double dAskPrice    = itAsk.m_dValue + 0.0000001;

                // Example: last 10.05, bid 10.00 and ask 10.05 give distances of about 50000 and
                // 0, so the style is 1. Equal distances give 0.
                dLastPrice *= 1000000;
                dBidPrice *= 1000000;
                dAskPrice *= 1000000;
                double dDiffBuy = Math.abs(dLastPrice - dBidPrice);
                double dDiffSell = Math.abs(dLastPrice - dAskPrice);

                if ( dDiffBuy < dDiffSell ) {
                    iStyle = 2;
                    vLogBidAskStyle( sLOG_SYMID, 2, "買成間距 < 賣成間距 [內盤]");
                }
                else if ( dDiffBuy > dDiffSell ){
                    iStyle = 1;
                    vLogBidAskStyle( sLOG_SYMID, 1, "買成間距 > 賣成間距 [外盤]");
                }
                else {
                    iStyle = 0;
                    vLogBidAskStyle( sLOG_SYMID, 0, "買成間距 = 賣成間距 [不定盤]");

                }
            }
        }
        else {
            vLogBidAskStyle( sLOG_SYMID, 0, "若超過「成交價為0 或 買價和賣價為0」不定盤");
        }
        return iStyle;
    }

    /**
     * The first pass stores and registers the whole batch, so the second pass sees every item,
     * e.g. a high price computed against a low price from the same batch. Only TWSE index symbols
     * and HKSE have their own handlers, and anything they do not claim goes to PostProcess_Common.
     */
    private void PostProcess(MemoryInfo memInfo, ArrayList<ItemUnit> arItem, int iCount, boolean bNewMemory) {
        boolean bRC = false;

        for (int i = 0; i < iCount ; i++) {
            ItemUnit itemData = arItem.get(i);
            // Only an attribute of exactly 0x08 takes the symbol's decimal digits, not any value
            // that merely has that bit set.
            if ( itemData.m_iAttr == 0x08)
                itemData.m_byDecimal = m_byDecimal;

            setItemByIdx(itemData.m_iSeq, itemData);
            memInfo.AddItemNo(itemData.m_iSeq);
        }

        for ( int i = 0 ; i < iCount ; i ++ ) {
            ItemUnit item = arItem.get(i);
            switch ( m_byServiceID ) {
            case aBkDefine.SERV_TWSE:
                if ( m_bIsIndex ){
                    bRC = PostProcess_10_Index(memInfo, item);
                }
                break;
            case aBkDefine.SERV_HKSE:
                bRC = PostProcess_16(memInfo, item);
                break;
            default:
                break;
            }

            if ( bRC == false ){
                vLogBidAskStyle( sLOG_SYMID, -1, "[MemoryData][PostProcess]iCount=" + iCount  + "/ i=" + i);
                PostProcess_Common(memInfo, item, bNewMemory);
            }
        }
    }

    /**
     * Writes index averages and gaps into existing items: volume 5000 over a trade count of 200
     * stores 25 at slot 98. It also stores bid minus ask volume at 99, bid minus ask count at 100
     * and bid average minus ask average at 101. Zero or invalid counts skip the division, claimed
     * items skip PostProcess_Common, and none of these derived numbers are registered on memInfo.
     */
    private boolean PostProcess_10_Index(MemoryInfo memInfo, ItemUnit itemData){
        boolean bRC = true;
        switch (itemData.m_iSeq) {
            case aBkDefine.ITEMNO_VOLUMN:
            {
                ItemUnit itTradeCount = getItemByItemNo(aBkDefine.ITEMNO_INDEX_TRADE_COUNT);
                if ( itTradeCount.m_bIsValid && itTradeCount.m_dValue > 0 ) {
                    ItemUnit item = getItemByItemNo(aBkDefine.ITEMNO_INDEX_TRADE_AVG);
                    item.m_dValue = itemData.m_dValue / itTradeCount.m_dValue;
                    setItemByIdx(98, item);
                }
            }
            break;
        case aBkDefine.ITEMNO_INDEX_BID_VOL:
        {
            ItemUnit item;
            ItemUnit itBidCount = getItemByItemNo(aBkDefine.ITEMNO_INDEX_BID_COUNT);
            if ( itBidCount.m_bIsValid && itBidCount.m_dValue > 0 ) {
                item = getItemByItemNo(aBkDefine.ITEMNO_INDEX_BID_AVG);
                item.m_dValue = itemData.m_dValue / itBidCount.m_dValue;
                setItemByIdx(96, item);
            }

            ItemUnit itAskVol = getItemByItemNo(aBkDefine.ITEMNO_INDEX_ASK_VOL);
            if ( itAskVol.m_bIsValid ){
                item = getItemByItemNo(aBkDefine.ITEMNO_INDEX_ASK_BID_VOL_GAP);
                item.m_dValue = itemData.m_dValue - itAskVol.m_dValue;
                setItemByIdx(99, item);
            }

            ItemUnit itAskPrice = getItemByItemNo(aBkDefine.ITEMNO_INDEX_ASK_AVG);
            ItemUnit itBidPrice = getItemByItemNo(aBkDefine.ITEMNO_INDEX_BID_AVG);
            if ( itAskPrice.m_bIsValid && itBidPrice.m_bIsValid ) {
                item = getItemByItemNo(aBkDefine.ITEMNO_INDEX_ASK_BID_AVG_GAP);
                item.m_dValue = itBidPrice.m_dValue - itAskPrice.m_dValue;
                setItemByIdx(101, item);
            }
        }
        break;
        case aBkDefine.ITEMNO_INDEX_ASK_VOL :
        {
            ItemUnit itAskCount = getItemByItemNo(aBkDefine.ITEMNO_INDEX_ASK_COUNT);
            if ( itAskCount.m_bIsValid && itAskCount.m_dValue > 0 ) {
                ItemUnit item = getItemByItemNo(aBkDefine.ITEMNO_INDEX_ASK_AVG);
                item.m_dValue = itemData.m_dValue / itAskCount.m_dValue;
                setItemByIdx(97, item);
            }
        }
        break;
        case aBkDefine.ITEMNO_INDEX_ASK_COUNT:
        {
            ItemUnit itBidCount = getItemByItemNo(aBkDefine.ITEMNO_INDEX_BID_COUNT);
            if ( itBidCount.m_bIsValid ) {
                ItemUnit item = getItemByItemNo(aBkDefine.ITEMNO_INDEX_ASK_BID_COUNT_GAP);
                item.m_dValue = itBidCount.m_dValue - itemData.m_dValue;
                setItemByIdx(100, item);
            }
        }
        break;
        default:
            bRC = false;
            break;
        }
        return bRC;
    }

    /**
     * For HKSE only the last price is claimed: change and percentage are computed against
     * yesterday's close, so 101 against 100 gives 1 and 1 percent, with the symbol's decimals on
     * the change. Because this returns true, HKSE last prices skip the open, high, low, amplitude
     * and bid/ask style work in PostProcess_Common.
     */
    private boolean PostProcess_16(MemoryInfo memInfo, ItemUnit itemData){
        boolean bRC = true;

        switch (itemData.m_iSeq) {
            case aBkDefine.ITEMNO_LAST_PRICE:
            {
                ItemUnit itemYPrice = getItemByItemNo(aBkDefine.ITEMNO_YESCLOSE_PRICE);
                if ( itemYPrice.m_bIsValid ){
                    ItemUnit itemDiff = getItemByItemNo(aBkDefine.ITEMNO_PRICE_FLUCTUATION);
                    ItemUnit itemDiffP = getItemByItemNo(aBkDefine.ITEMNO_NET_CHANGE_PERCENTAGE);

                    itemDiff.m_dValue = (itemData.m_dValue - itemYPrice.m_dValue);
                    // A difference within 0.000001 of zero counts as no change, and both items are
                    // hidden rather than shown as zero.
                    if ( itemDiff.m_dValue > -0.000001 && itemDiff.m_dValue < 0.000001 ){
                        itemDiff.m_bIsValid = false;
                        itemDiffP.m_bIsValid = false;
                    }else{
                        itemDiff.m_byDecimal = m_byDecimal;
                        itemDiff.m_bIsValid = true;
                        itemDiffP.m_dValue = (itemData.m_dValue - itemYPrice.m_dValue) / itemYPrice.m_dValue * 100;
                        itemDiffP.m_bIsValid = true;
                    }

                    memInfo.AddItemNo(6);
                    memInfo.AddItemNo(7);
                }
            }
            break;
        default:
            bRC = false;
            break;
        }
        return bRC;
    }

    /**
     * A high or low price recomputes the amplitude as (high − low) / yesterday's close × 100, so
     * 105, 95 and 100 give 10. Zero or invalid inputs are skipped, and PostProcess does not use
     * the return value.
     */
    private boolean PostProcess_Common(MemoryInfo memInfo, ItemUnit itemData, boolean bNewMemory){

        ItemUnit itemD;
        switch ( itemData.m_iSeq ){
        case aBkDefine.ITEMNO_HIGH_PRICE:
        {
            ItemUnit itemLPrice = getItemByItemNo(aBkDefine.ITEMNO_LOW_PRICE);
            itemD = getItemByItemNo(aBkDefine.ITEMNO_AMPLITUDE);
            ItemUnit itemYPrice = getItemByItemNo(aBkDefine.ITEMNO_YESCLOSE_PRICE);
            if ( itemLPrice.m_bIsValid && itemLPrice.m_dValue != 0 &&
                 itemYPrice.m_bIsValid && itemYPrice.m_dValue != 0 ){
                itemD.m_bIsValid = true;
                itemD.m_dValue = (itemData.m_dValue - itemLPrice.m_dValue) / itemYPrice.m_dValue * 100;
            }
        }
        break;

        case aBkDefine.ITEMNO_LOW_PRICE:
        {
            ItemUnit itemHPrice = getItemByItemNo(aBkDefine.ITEMNO_HIGH_PRICE);
            itemD = getItemByItemNo(aBkDefine.ITEMNO_AMPLITUDE);
            ItemUnit itemYPrice = getItemByItemNo(aBkDefine.ITEMNO_YESCLOSE_PRICE);
            if ( itemData.m_bIsValid && itemData.m_dValue != 0 && itemHPrice.m_bIsValid &&
                 itemYPrice.m_bIsValid && itemYPrice.m_dValue != 0 ){
                itemD.m_bIsValid = true;
                itemD.m_dValue = (itemHPrice.m_dValue - itemData.m_dValue) / itemYPrice.m_dValue * 100;
            }
        }
        break;

        case aBkDefine.ITEMNO_LAST_PRICE:
        {
            boolean bHighOrLowChange = false;

            // 開盤價只要更新一次即可
            ItemUnit itemHPrice = getItemByItemNo(aBkDefine.ITEMNO_HIGH_PRICE);
            ItemUnit itemLPrice = getItemByItemNo(aBkDefine.ITEMNO_LOW_PRICE);
            ItemUnit itemOPrice = getItemByItemNo(aBkDefine.ITEMNO_OPEN_PRICE);
            // Slots 9, 10 and 11 receive the very same object as the last price, so open, high and
            // low share it until a later price replaces them.
            if ( itemOPrice.m_bIsValid == false ){
                setItemByIdx(9, itemData);
                memInfo.AddItemNo(9);
            }
            if ( itemHPrice.m_bIsValid == false || itemData.m_dValue > itemHPrice.m_dValue ){
                setItemByIdx(10, itemData);
                memInfo.AddItemNo(10);
                bHighOrLowChange = true;
            }
            if ( itemLPrice.m_bIsValid == false || itemData.m_dValue < itemLPrice.m_dValue ){
                setItemByIdx(11, itemData);
                memInfo.AddItemNo(11);
                bHighOrLowChange = true;
            }

            ItemUnit itemYPrice = getItemByItemNo(aBkDefine.ITEMNO_YESCLOSE_PRICE);
            if ( bHighOrLowChange ) {
                // The slots are read again because the steps above may have replaced them with the
                // incoming price object.
                itemHPrice = getItemByItemNo(aBkDefine.ITEMNO_HIGH_PRICE);
                itemLPrice = getItemByItemNo(aBkDefine.ITEMNO_LOW_PRICE);
                itemD = getItemByItemNo(aBkDefine.ITEMNO_AMPLITUDE);
                if ( itemYPrice.m_bIsValid && itemYPrice.m_dValue != 0 ){
                    itemD.m_bIsValid = true;
                    itemD.m_dValue = (itemHPrice.m_dValue - itemLPrice.m_dValue) / itemYPrice.m_dValue * 100;
                    memInfo.AddItemNo(8);
                }
            }

            if ( itemYPrice.m_bIsValid ) {
                ItemUnit itemDiff = getItemByItemNo(aBkDefine.ITEMNO_PRICE_FLUCTUATION);
                ItemUnit itemDiffP = getItemByItemNo(aBkDefine.ITEMNO_NET_CHANGE_PERCENTAGE);

                itemDiff.m_dValue = (itemData.m_dValue - itemYPrice.m_dValue);
                if ( itemDiff.m_dValue > -0.000001 && itemDiff.m_dValue < 0.000001 ){
                    itemDiff.m_bIsValid = false;
                    itemDiffP.m_bIsValid = false;
                }else{
                    // The change uses the larger decimal count of the last price and the close,
                    // e.g. 2 and 3 give 3.
                    itemDiff.m_byDecimal = (itemData.m_byDecimal > itemYPrice.m_byDecimal ) ? itemData.m_byDecimal : itemYPrice.m_byDecimal;
                    itemDiff.m_bIsValid = true;
                    itemDiffP.m_dValue = (itemData.m_dValue - itemYPrice.m_dValue) / itemYPrice.m_dValue * 100;
                    itemDiffP.m_bIsValid = true;
                }
                memInfo.AddItemNo(6);
                memInfo.AddItemNo(7);
            }

            ItemUnit  itemStyle = getItemByItemNo(aBkDefine.ITEMNO_BIDASK_STYLE);
            ItemUnit  itemB = getItemByItemNo(aBkDefine.ITEMNO_CONTINUOUDS_BIDASK);
            // The style from before the recompute is kept so the counter below can compare old and
            // new. On recovery the style is not recomputed, so the counter always goes up.
            double dTemp = itemStyle.m_dValue;

            if ( bNewMemory ) {
                ItemUnit itTime = getItemByItemNo(aBkDefine.ITEMNO_TIME);
                vLogBidAskStyle( sLOG_SYMID, (int)dTemp , String.format("[MemoryData][PostProcess_Common][ITEMNO_LAST_PRICE]%s /ITEMNO_TIME=%.0f /ITEMNO_LAST_PRICE=%.2f /info.m_iBKUse=%d", strGetSymbolID(), itTime.m_dValue, itemData.m_dValue, memInfo.m_iBKUse) );

                itemStyle.m_dValue = GetBidAskStyle( getItemByItemNo(aBkDefine.ITEMNO_TIME),
                                                     getItemByItemNo(aBkDefine.ITEMNO_1th_BID_PRICE),
                                                     getItemByItemNo(aBkDefine.ITEMNO_1th_ASK_PRICE),
                                                     itemData,
                                                     getItemByItemNo(aBkDefine.ITEMNO_PRICE_UPWARDLIMIT),
                                                     getItemByItemNo(aBkDefine.ITEMNO_PRICE_FALLDOWNLIMIT)  );
            }

            // count consecutive ticks with the same bid/ask style
            if ( dTemp == itemStyle.m_dValue )
            {
                itemB.m_dValue = itemB.m_dValue + 1;
            }
            else {
                itemB.m_dValue = 1;
            }

            return true;
        }

        case aBkDefine.ITEMNO_NET_CHANGE_PERCENTAGE:
        {
            ItemUnit itemDiffP = getItemByItemNo(aBkDefine.ITEMNO_NET_CHANGE_PERCENTAGE);
            // Forces two decimals on the percentage item whatever the incoming item carried.
            itemDiffP.m_byDecimal = 2;
            break;
        }
        case aBkDefine.ITEMNO_BIDASK_STYLE:
        {
            vLogBidAskStyle( sLOG_SYMID, (int)itemData.m_dValue , String.format("[MemoryData][PostProcess_Common][ITEMNO_BIDASK_STYLE]" ));
            ItemUnit itemBidAskStyle = getItemByItemNo(aBkDefine.ITEMNO_BIDASK_STYLE);
            itemBidAskStyle.m_dValue = itemData.m_dValue;
            return true;
        }

        case aBkDefine.ITEMNO_INDEX_AVG_PRICE:
        {
            getItemByItemNo(aBkDefine.ITEMNO_INDEX_AVG_PRICE);
        }
        break;
        case aBkDefine.ITEMNO_INDEX_SETTLEMENTPRICE:
        {
            getItemByItemNo(aBkDefine.ITEMNO_INDEX_SETTLEMENTPRICE);
        }
        break;
        default:
            break;
        }
        return false;
    }

    public static boolean IsIgnoreLimitService(byte byServiceID){
        // Only HKSE ignores limits, so getUpDownFlag never returns a limit flag for it.
        return ( byServiceID == aBkDefine.SERV_HKSE);
    }

}
