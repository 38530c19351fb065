/*
 * Caches one ChannelObj per data type, built on first use from a fixed column-header list, and
 * routes lookups and recovered SQL payloads to it. Each public Get method packs its arguments into
 * a key array and a matching position array and hands both to the cached ChannelObj for its type.
 * Process_SQL_Response rebuilds a response that may span several packets in m_SqlData. On the
 * packet flagged as last, it wraps the data in a RecoverySQLInfo, parses it through RecoverySQL,
 * queues it with aBkApi and clears its timeout entry. The reassembly buffer and sequence are
 * shared fields, so the packets of one response must arrive in order, with no other response mixed
 * in.
 */
package com.midero.aSQLBkManager;

import com.midero.aBkManager.aBkApi;
import com.midero.aBkManager.request.BaseInfo;
import com.midero.aBkManager.request.RecoverySQLInfo;
import com.midero.aBkManager.request.TimeoutObj;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class aSQLBkManager {
    /**
     * Filled only by GetChannelObj and keyed by the type byte; an entry exists only for types that
     * GetItemArray has a header list for.
     */
    private Hashtable<Byte, ChannelObj> m_htChannelObj = new Hashtable<Byte, ChannelObj>();
    /**
     * Last sequence byte read, kept sign-extended: bit 0x80 marks the last packet, and low seven
     * bits equal to 1 mark the first, so 0x81 is a response in a single packet.
     */
    private int m_iSqlBkSeq = -1;
    /**
     * Set to a fresh array by a first packet, grown by later packets, and set back to null after a
     * last packet whose payload was parsed and queued.
     */
    private byte m_SqlData[] = null;
    /**
     * Count of valid bytes in m_SqlData; it equals the array length, because each append allocates
     * exactly the size needed.
     */
    private int m_SqlDataSize = 0;

    /**
     * Delegates to every ChannelObj created so far; types never requested have no channel to
     * reset, and the reassembly buffer is left as it is.
     */
    public void ResetState() {
        // Reset sql bk status
        Enumeration<ChannelObj> eChannelObj = m_htChannelObj.elements();
        while (eChannelObj.hasMoreElements()) {
            ChannelObj obj = eChannelObj.nextElement();
            obj.ResetState();
        }
    }

    /**
     * Returns the header names for a type, or null for any type outside 5 and 70 to 80.
     */
    public String[] GetRecordsetItem(byte byType) {
        return GetItemArray(byType);
    }

    /**
     * Gives an empty list instead of null for an unknown type, so GetChannelObj can test the size
     * rather than check for null.
     */
    private ArrayList<String> GetItemArrayA(byte byType) {
        ArrayList<String> tempArrayList = new ArrayList<String>();

        String[] array = GetItemArray(byType);
        if (array != null) {
            for (int i = 0; i < array.length; i++)
                tempArrayList.add(array[i]);
            return tempArrayList;
        }

        return tempArrayList;
    }

    /**
     * Fixed header table: only 5 and 70 to 80 have lists, and any other value returns null. Each
     * list is handed, in this order, to ChannelObj.SetItemArray when the channel is first created.
     */
    private String[] GetItemArray(byte byType) {
        String stringArray[] = null;

        switch (byType) {
            case 5:
                stringArray = new String[]{"id", "股東權益",
                        "付息負債", "有效稅率", "平均借款利率",
                        "權益資金成本", "無風險報酬率",
                        "系統風險", "市場報酬率"};
                break;
            case 70:
                stringArray = new String[]{"日期",
                        "資料型態"};
                break;
            case 71:
                stringArray = new String[]{"日期",
                        "盤別代碼",
                        "股票代碼",
                        "股票名稱"};
                break;
            case 72:
                stringArray = new String[]{"盤別代碼",
                        "股票代碼",
                        "年月",
                        "更新日期",
                        "單月營收(千)",
                        "單月營收月增率",
                        "單月營收年增率",
                        "累計營收(千)",
                        "累計年增率"};
                break;
            case 73:
                stringArray = new String[]{"盤別代碼",
                        "股票代碼",
                        "開會日期",
                        "時間",
                        "地點",
                        "紀念品",
                        "兌換日-起",
                        "兌換日-迄",
                        "停止過戶-起",
                        "停止過戶-迄",
                        "停資-起",
                        "停資-迄",
                        "停券-起",
                        "停券-迄",
                        "最後過戶日",
                        "最後回補日",
                        "改選董事",
                        "改選監察人",
                        "現金股利",
                        "股票股利",
                        "盈餘",
                        "公積",
                        "現增金額(千)",
                        "認購價",
                        "減資金額(千)",
                        "減資比率(%)"};
                break;
            case 74:
                stringArray = new String[]{"盤別代碼",
                        "股票代碼",
                        "除權息日",
                        "發放日",
                        "現金股利",
                        "盈餘",
                        "公積"};
                break;
            case 75:
                stringArray = new String[]{"盤別代碼",
                        "股票代碼",
                        "國內/外",
                        "日期",
                        "時間",
                        "地點",
                        "相關訊息"};
                break;
            case 76:
                stringArray = new String[]{"盤別代碼",
                        "股票代碼",
                        "決議日期",
                        "買回目的",
                        "總金額上限",
                        "預定買回張數",
                        "預定買回日-起",
                        "預定買回日-迄",
                        "買回最高價",
                        "最低價",
                        "已買回張數",
                        "佔預定比",
                        "已買回總金額",
                        "每股均價",
                        "佔發行股數比",
                        "執行完畢"};
                break;
            case 77:
                stringArray = new String[] {
                        "盤別代號",
                        "股票代碼",
                        "掛牌日期",
                        "項目",
                        "增減資張數",
                        "承銷價" };
                break;
            case 78:
                stringArray = new String[] {
                        "抽籤日期",
                        "股票代碼",
                        "股票名稱",
                        "發行性質",
                        "承銷價",
                        "實際承銷價",
                        "承銷張數",
                        "實際承銷張數",
                        "主辦券商",
                        "申購張數",
                        "申購日(起)",
                        "申購日(迄)",
                        "中籤率",
                        "扣款日",
                        "還款日",
                        "匯入集保日" };
                break;
            case 79:
                stringArray = new String[] {
                        "盤別代號",
                        "股票代碼",
                        "設定日期",
                        "身份",
                        "姓名",
                        "設質(張)",
                        "解質(張)",
                        "質押餘額(張)",
                        "佔發行(%)",
                        "佔持股(%)" };
                break;
            case 80:
                stringArray = new String[] {
                        "年月",
                        "單月營收(千)",
                        "單月月增率",
                        "年增率",
                        "累計營收(千)",
                        "累計年增率" };
                break;
            default:
                stringArray = null;
                break;
        }

        return stringArray;
    }

    /**
     * Returns the cached channel for a type, creating and caching it with that type's headers on
     * first use, so repeated calls for one type get the same instance. Returns null and stores
     * nothing when the type has no header list.
     */
    private ChannelObj GetChannelObj(byte type) {
        ChannelObj obj = null;

        // Try to get exist object.
        if (m_htChannelObj.containsKey(type)) {
            obj = m_htChannelObj.get(type);
        }

        // if no exist, create a new object
        if (obj == null) {
            // Get item array
            ArrayList<String> itemArray = GetItemArrayA(type);

            // An empty list marks an unknown type; nothing is stored, so every later call for it
            // also returns null.
            if (itemArray.size() == 0)
                obj = null;
            else {
                // Create a new object
                obj = new ChannelObj(type);
                // Set column
                obj.SetItemArray(itemArray);
                // Put into Hashtable
                m_htChannelObj.put(type, obj);
            }
        }

        return obj;
    }

    /**
     * Keys are the service ID, the symbol and the two dates, turned into decimal text by string
     * concatenation; each key is paired with the entry at the same index of PosArray.
     */
    public boolean GetCalendar(SRecordset Recordset, byte byServieID,
                               String strSymbolID, long lBeginDate, long lEndDate) {
        String KeyArray[] = new String[4];
        int PosArray[] = new int[4];

        KeyArray[0] = "" + byServieID;
        KeyArray[1] = strSymbolID;
        KeyArray[2] = "" + lBeginDate;
        KeyArray[3] = "" + lEndDate;

        PosArray[0] = 0;
        PosArray[1] = 1;
        PosArray[2] = 2;
        // The begin and end dates are both given position 2.
        PosArray[3] = 2;

        // Type 70 has a header list, so GetChannelObj returns a channel here; the same holds for
        // every fixed type passed by the getters below.
        ChannelObj obj = GetChannelObj((byte) 70);

        return obj.GetData(Recordset, KeyArray, PosArray);
    }

    /**
     * Unlike the per-symbol getters, the first key is the type number 71 itself rather than a
     * service ID, and both dates share position 1.
     */
    public boolean GetIPO(SRecordset Recordset, long lBeginDate, long lEndDate) {
        String KeyArray[] = new String[3];
        int PosArray[] = new int[3];

        KeyArray[0] = "71";
        KeyArray[1] = "" + lBeginDate;
        KeyArray[2] = "" + lEndDate;

        PosArray[0] = 0;
        PosArray[1] = 1;
        PosArray[2] = 1;

        ChannelObj obj = GetChannelObj((byte) 71);

        return obj.GetData(Recordset, KeyArray, PosArray);
    }

    /**
     * Three keys, service ID, symbol and one date, at positions 0, 1 and 2.
     */
    public boolean GetSaleMonth(SRecordset Recordset, byte byServieID,
                               String strSymbolID, long c_lDate) {
        String KeyArray[] = new String[3];
        int PosArray[] = new int[3];

        KeyArray[0] = "" + byServieID;
        KeyArray[1] = strSymbolID;
        KeyArray[2] = "" + c_lDate;

        PosArray[0] = 0;
        PosArray[1] = 1;
        PosArray[2] = 2;

        ChannelObj obj = GetChannelObj((byte) 72);

        return obj.GetData(Recordset, KeyArray, PosArray);
    }

    /**
     * Same four-key layout as GetCalendar, with both dates at position 2, but read through channel
     * 80.
     */
    public boolean GetSaleMonthRange(SRecordset Recordset, byte byServieID,
                                     String strSymbolID, long lBeginDate, long lEndDate) {
        String KeyArray[] = new String[4];
        int PosArray[] = new int[4];

        KeyArray[0] = "" + byServieID;
        KeyArray[1] = strSymbolID;
        KeyArray[2] = "" + lBeginDate;
        KeyArray[3] = "" + lEndDate;

        PosArray[0] = 0;
        PosArray[1] = 1;
        PosArray[2] = 2;
        PosArray[3] = 2;

        ChannelObj obj = GetChannelObj((byte) 80);

        return obj.GetData(Recordset, KeyArray, PosArray);
    }

    /**
     * Same three-key layout as GetSaleMonth, on channel 73.
     */
    public boolean GetCompanyMetting(SRecordset Recordset, byte byServieID,
                                     String strSymbolID, long c_lDate) {
        String KeyArray[] = new String[3];
        int PosArray[] = new int[3];

        KeyArray[0] = "" + byServieID;
        KeyArray[1] = strSymbolID;
        KeyArray[2] = "" + c_lDate;

        PosArray[0] = 0;
        PosArray[1] = 1;
        PosArray[2] = 2;

        ChannelObj obj = GetChannelObj((byte) 73);

        return obj.GetData(Recordset, KeyArray, PosArray);
    }

    /**
     * Same three-key layout as GetSaleMonth, on channel 74.
     */
    public boolean GetDividend(SRecordset Recordset, byte byServieID,
                               String strSymbolID, long c_lDate) {
        String KeyArray[] = new String[3];
        int PosArray[] = new int[3];

        KeyArray[0] = "" + byServieID;
        KeyArray[1] = strSymbolID;
        KeyArray[2] = "" + c_lDate;

        PosArray[0] = 0;
        PosArray[1] = 1;
        PosArray[2] = 2;

        ChannelObj obj = GetChannelObj((byte) 74);

        return obj.GetData(Recordset, KeyArray, PosArray);
    }

    /**
     * Four keys, each at its own position, with byType as key 2 and the date moved to position 3.
     */
    public boolean GetInvestorConference(SRecordset Recordset,
                                         byte byServieID, String strSymbolID, byte byType, long c_lDate) {
        String KeyArray[] = new String[4];
        int PosArray[] = new int[4];

        KeyArray[0] = "" + byServieID;
        KeyArray[1] = strSymbolID;
        KeyArray[2] = "" + byType;
        KeyArray[3] = "" + c_lDate;

        PosArray[0] = 0;
        PosArray[1] = 1;
        PosArray[2] = 2;
        PosArray[3] = 3;

        ChannelObj obj = GetChannelObj((byte) 75);

        return obj.GetData(Recordset, KeyArray, PosArray);
    }

    /**
     * Same three-key layout as GetSaleMonth, on channel 76.
     */
    public boolean GetStockBuyBack(SRecordset Recordset, byte byServieID,
                                   String strSymbolID, long c_lDate) {
        String KeyArray[] = new String[3];
        int PosArray[] = new int[3];

        KeyArray[0] = "" + byServieID;
        KeyArray[1] = strSymbolID;
        KeyArray[2] = "" + c_lDate;

        PosArray[0] = 0;
        PosArray[1] = 1;
        PosArray[2] = 2;

        ChannelObj obj = GetChannelObj((byte) 76);

        return obj.GetData(Recordset, KeyArray, PosArray);
    }


    /**
     * Same three-key layout as GetSaleMonth, on channel 77.
     */
    public boolean GetIncreaseStock(SRecordset Recordset, byte byServieID,
            String strSymbolID, long lDate) {
        String KeyArray[] = new String[3];
        int PosArray[] = new int[3];

        KeyArray[0] = "" + byServieID;
        KeyArray[1] = strSymbolID;
        KeyArray[2] = "" + lDate;

        PosArray[0] = 0;
        PosArray[1] = 1;
        PosArray[2] = 2;

        ChannelObj obj = GetChannelObj((byte) 77);

        return obj.GetData(Recordset, KeyArray, PosArray);
    }
    
    /**
     * Same layout as GetIPO, with 78 as the first key and both dates at position 1.
     */
    public boolean GetPublicBuy(SRecordset Recordset, long lBeginDate, long lEndDate) {
        String KeyArray[] = new String[3];
        int PosArray[] = new int[3];

        KeyArray[0] = "78";
        KeyArray[1] = "" + lBeginDate;
        KeyArray[2] = "" + lEndDate;

        PosArray[0] = 0;
        PosArray[1] = 1;
        PosArray[2] = 1;

        ChannelObj obj = GetChannelObj((byte) 78);

        return obj.GetData(Recordset, KeyArray, PosArray);
    }

    /**
     * Same three-key layout as GetSaleMonth, on channel 79.
     */
    public boolean GetDrtCmpSet(SRecordset Recordset, byte byServieID,
            String strSymbolID, long lDate) {
        String KeyArray[] = new String[3];
        int PosArray[] = new int[3];

        KeyArray[0] = "" + byServieID;
        KeyArray[1] = strSymbolID;
        KeyArray[2] = "" + lDate;

        PosArray[0] = 0;
        PosArray[1] = 1;
        PosArray[2] = 2;

        ChannelObj obj = GetChannelObj((byte) 79);

        return obj.GetData(Recordset, KeyArray, PosArray);
    }

    // WACC data
    public boolean GetWACC(SRecordset Recordset, String strSymbolID) {
        // A single key, the symbol, placed at position 1 rather than 0, on channel 5.
        String KeyArray[] = new String[1];
        int PosArray[] = new int[1];

        KeyArray[0] = strSymbolID;
        PosArray[0] = 1;

        ChannelObj obj = GetChannelObj((byte) 5);

        return obj.GetData(Recordset, KeyArray, PosArray);
    }

    /**
     * Picks the channel from the type carried in info and lets it parse the payload. It returns
     * false when the type has no header list; info must be a RecoverySQLInfo, or the cast throws
     * ClassCastException.
     */
    public boolean RecoverySQL(BaseInfo info) {
        boolean fOK;
        RecoverySQLInfo RSQLInfo = (RecoverySQLInfo) info;
        ChannelObj obj = GetChannelObj(RSQLInfo.m_byType);

        if (obj == null)
            return false;

        fOK = obj.RecoverySQL(RSQLInfo);

        return fOK;
    }

    /**
     * Parses one packet from buf[0..iLen): bytes 0 to 3 are skipped, byte 4 is the sequence and
     * byte 5 the type. Returns false for a short or inconsistent packet and true otherwise,
     * including when a later packet is dropped because no first packet began a buffer.
     */
    public boolean Process_SQL_Response(byte[] buf, int iLen) {
        int iOffset = 4;
        int iConfigLen = 0;
        int iConfigPos = 0;

        // The sequence and type bytes must both be present, and iLen may not exceed the array.
        if (buf == null || iLen > buf.length || iLen < iOffset + 2)
            return false;

        // Get uiSeq
        m_iSqlBkSeq = (int) buf[iOffset];
        iOffset += 1;
        // Get byType
        byte byType = buf[iOffset];
        iOffset += 1;
        // Get lIdentify
        // Get lItemCount;
        int lItemCnt = 0;
        int lIdentify;

        // Type 0xFF carries only a 4-byte little-endian identify at bytes 6 to 9, with no config
        // and no item count, so lItemCnt stays 0 and the payload starts at byte 10.
        if (255 == (byType & 0xFF)) {
            if (iOffset + 4 > iLen)
                return false;
            // The fixed indexes 7 to 9 equal iOffset+1 to iOffset+3, because iOffset is 6 on this
            // path.
            lIdentify = (buf[iOffset] & 0xFF)
                    + ((buf[7] & 0xFF) << 8)
                    + ((buf[8] & 0xFF) << 16)
                    + ((buf[9] & 0xFF) << 24);
            iOffset += 4;
        } else {
            // if config flag == 1
            // Get config
            if (iOffset >= iLen)
                return false;
            // Byte 6 is a config flag. Only the value 1 is followed by a 2-byte little-endian
            // length and that many config bytes; these are only remembered by position here and
            // copied on the last packet.
            if (buf[iOffset++] == 1) {
                if (iOffset + 2 > iLen)
                    return false;
                // buf[8] is iOffset+1, because iOffset is 7 on this path.
                iConfigLen = (buf[iOffset] & 0xFF)
                        + ((buf[8] & 0xFF) << 8);
                iOffset += 2;
                if (iConfigLen > iLen - iOffset)
                    return false;
                iConfigPos = iOffset;
                iOffset += iConfigLen;
            }

            // Identify and item count follow as 4 little-endian bytes each. Example with config
            // length 3: config at bytes 9 to 11, identify at 12 to 15, count at 16 to 19, and
            // payload from byte 20.
            if (iOffset + 8 > iLen)
                return false;

            lIdentify = (buf[iOffset + 0] & 0xFF)
                    + ((buf[iOffset + 1] & 0xFF) << 8)
                    + ((buf[iOffset + 2] & 0xFF) << 16)
                    + ((buf[iOffset + 3] & 0xFF) << 24);

            iOffset += 4;

            lItemCnt = (buf[iOffset + 0] & 0xFF)
                    + ((buf[iOffset + 1] & 0xFF) << 8)
                    + ((buf[iOffset + 2] & 0xFF) << 16)
                    + ((buf[iOffset + 3] & 0xFF) << 24);

            iOffset += 4;
        }

        // First packet
        if ((m_iSqlBkSeq & 0x7F) == 1) {
            // Free old memory
            if (m_SqlData != null) {
                // A first packet, sequence byte 0x01 or 0x81, drops any unfinished earlier data
                // before starting a new buffer.
                m_SqlData = null;
                m_SqlDataSize = 0;
            }

            // Get new buffer and copy data
            int iDataLen = iLen - iOffset;
            // The payload is everything after the header up to iLen and may be empty; the bounds
            // checks above keep this length from going negative.
            m_SqlData = new byte[iDataLen];
            for (int i = 0; i < iDataLen; ++i)
                m_SqlData[i] = buf[iOffset + i];

            m_SqlDataSize = iDataLen;
        } else {
            // Later packets append only after a first packet has started a buffer; otherwise their
            // payload is discarded.
            if (m_SqlData != null) {
                int iDataLen = iLen - iOffset;
                // Rejects a total size that would overflow int, before anything is allocated.
                if (iDataLen > Integer.MAX_VALUE - m_SqlDataSize)
                    return false;
                // Each append allocates an array of the exact new size and copies the old and new
                // parts into it, so the buffer never holds spare bytes.
                byte byTemp[] = new byte[m_SqlDataSize + iDataLen];

                // Copy old data
                System.arraycopy(m_SqlData, 0, byTemp, 0, m_SqlDataSize);
                // Copy new data
                System.arraycopy(buf, iOffset, byTemp, m_SqlDataSize, iDataLen);

                m_SqlData = byTemp;
                m_SqlDataSize += iDataLen;
            }
        }

        // Last packet
        if ((m_iSqlBkSeq & 0x80) != 0) {
            // On the last packet, this packet's type, identify, count and config fill the info;
            // fields from earlier packets are not kept. The timeout entry for info is erased
            // afterwards even when no payload was gathered.
            RecoverySQLInfo info = new RecoverySQLInfo(BaseInfo.INFO_SQL_RECOVERY);
            info.m_byType = byType;
            info.m_iIdentify = lIdentify;
            info.m_iItemCount = lItemCnt;
            if (iConfigLen > 0) {
                byte byTemp[] = new byte[iConfigLen];
                System.arraycopy(buf, iConfigPos, byTemp, 0, iConfigLen);
                info.SetConfigBuffer(byTemp, iConfigLen);
            }

            // Only a non-empty payload is parsed and then queued; after queuing, the shared fields
            // are reset so the next first packet starts from nothing.
            if (m_SqlDataSize > 0) {
                info.SetBuffer(m_SqlData, m_SqlDataSize);
                // Parsing
                if (RecoverySQL(info) == false)
                    return false;
                // Queue the parsed message
                aBkApi.AddMessageQueue(info);
                m_SqlData = null;
                m_SqlDataSize = 0;
            }

            // Erase the SeqList
            TimeoutObj.getInstance().EraseInfo(info);
        }

        return true;
    }
}
