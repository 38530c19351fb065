/*
 * Decodes X1 market-data items from byte buffers into ItemUnit records. Each X1 item is a
 * three-byte header followed by a payload. The header packs the protocol, payload length and item
 * number into two bytes, then holds a base-unit byte. GetX1Format reads one item, picks a string,
 * date, time or scaled-number decoder from the base unit, and returns the bytes it consumed so
 * callers can walk a stream of items. TransItemNo maps the X1 item number to a local slot plus
 * attribute bits, and TransValue turns a raw unsigned integer into a signed, scaled double with a
 * decimal count. TickFlatRestore decodes a columnar tick block: column descriptors, then rows of
 * cells that are fresh values, embedded X1 items, or clones of an item from the previous row.
 */
package com.midero.aBkManager.X1Format;

import com.midero.aBkManager.dataobj.ItemUnit;
import com.midero.aF1NetApi.ShareLib.MsgBuilder;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

/**
 * Every member is static, so no state is kept between calls. Each decode works only on the
 * ItemUnit, list and flag objects the caller passes in.
 */
public class X1Format
{
    /**
     * X1 item numbers, in the form GetItemNo rebuilds from a header. Only numbers that have a case
     * in TransItemNo get a slot; any other number maps to -1 and is skipped by the flagged
     * decoder.
     */
    public static final int X1_ITEMNO_CATEGORY = 1021;
    public static final int X1_ITEMNO_NET_CHANGE_PERCENTAGE = 185;
    public static final int X1_ITEMNO_DELTA = 323;
    public static final int X1_ITEMNO_AVG_PRICE = 471;
    public static final int X1_ITEMNO_PAUSE_TIME = 849;
    public static final int X1_ITEMNO_RESOTRE_TRADE_TIME = 850;
    public static final int X1_ITEMNO_1th_BID_PRICE = 101;
    public static final int X1_ITEMNO_1th_BID_VOLUME = 113;
    public static final int X1_ITEMNO_1th_ASK_PRICE = 102;
    public static final int X1_ITEMNO_1th_ASK_VOLUME = 114;

    public static final int X1_ITEMNO_SIMMATCH_SINGLE_TRADE_VOLUM = 258;
    
    public static final int X1_ITEMNO_SETTLEMENTPRICE = 205;

    public final static int X1_ITEMNO_COMMODITY = 1000;
    public final static int X1_ITEMNO_CONTRIBUTOR_LOCAL_NAME = 1031;
    public final static int X1_ITEMNO_NOTBUYASKDEALPRICE = 647;
    public final static int X1_ITEMNO_ASKDEALPRICE = 646;
    public final static int X1_ITEMNO_BUYDEALPRICE = 645;
    public final static int X1_ITEMNO_VEGA = 325;
    public final static int X1_ITEMNO_TIME_TWSE = 846;
    public final static int X1_ITEMNO_1_SECTION_OPEN = 1071;
    public final static int X1_ITEMNO_1_SECTION_CLOSE = 1072;
    public final static int X1_ITEMNO_2_SECTION_OPEN = 1073;
    public final static int X1_ITEMNO_2_SECTION_CLOSE = 1074;
    public final static int X1_ITEMNO_3_SECTION_OPEN = 1075;
    public final static int X1_ITEMNO_3_SECTION_CLOSE = 1076;
    public final static int X1_ITEMNO_4_SECTION_OPEN = 1077;
    public final static int X1_ITEMNO_4_SECTION_CLOSE = 1078;
    public final static int X1_ITEMNO_5_SECTION_OPEN = 1079;
    public final static int X1_ITEMNO_5_SECTION_CLOSE = 1080;
    public final static int X1_ITEMNO_6_SECTION_OPEN = 1081;
    public final static int X1_ITEMNO_6_SECTION_CLOSE = 1082;
    public final static int X1_ITEMNO_2th_BID_PRICE = 103;
    public final static int X1_ITEMNO_2th_BID_VOLUME = 115;
    public final static int X1_ITEMNO_2th_ASK_PRICE = 104;
    public final static int X1_ITEMNO_2th_ASK_VOLUME = 116;
    public final static int X1_ITEMNO_3th_BID_PRICE = 105;
    public final static int X1_ITEMNO_3th_BID_VOLUME = 117;
    public final static int X1_ITEMNO_3th_ASK_PRICE = 106;
    public final static int X1_ITEMNO_3th_ASK_VOLUME = 118;
    public final static int X1_ITEMNO_4th_BID_PRICE = 107;
    public final static int X1_ITEMNO_4th_BID_VOLUME = 119;
    public final static int X1_ITEMNO_4th_ASK_PRICE = 108;
    public final static int X1_ITEMNO_4th_ASK_VOLUME = 120;
    public final static int X1_ITEMNO_5th_BID_PRICE = 109;
    public final static int X1_ITEMNO_5th_BID_VOLUME = 121;
    public final static int X1_ITEMNO_5th_ASK_PRICE = 110;
    public final static int X1_ITEMNO_5th_ASK_VOLUME = 122;
    public final static int X1_ITEMNO_OPEN_PRICE = 126;
    public final static int X1_ITEMNO_PRICE_UPWARDLIMIT = 132;
    public final static int X1_ITEMNO_PRICE_FALLDOWNLIMIT = 133;
    public final static int X1_ITEMNO_IMPLIED_VOL = 137;
    public final static int X1_ITEMNO_OI = 206;
    public final static int X1_ITEMNO_CLOSE_PRICE = 127;
    public final static int X1_ITEMNO_PRIOR_PRICE = 182;
    public final static int X1_ITEMNO_PRICE_FLUCTUATION = 184;
    public final static int X1_ITEMNO_HIGH_PRICE = 130;
    public final static int X1_ITEMNO_LOW_PRICE = 131;
    public final static int X1_ITEMNO_YESCLOSE_PRICE = 129;
    public final static int X1_ITEMNO_RHO = 327;
    public final static int X1_ITEMNO_THETA = 326;
    public final static int X1_ITEMNO_GAMMA = 324;
    public final static int X1_ITEMNO_LAST_PRICE = 125;
    public final static int X1_ITEMNO_TRADE_UNIT = 290;
    public final static int X1_ITEMNO_TRADE_CODE = 145;
    public final static int X1_ITEMNO_VOLUMN = 404;
    public final static int X1_ITEMNO_VOLUMN_SHARE = 401;
    public final static int X1_ITEMNO_SINGLE_TRADE_VOLUM = 413;
    public final static int X1_ITEMNO_TOTAL_AMOUNT_MILLION = 423;
    public final static int X1_ITEMNO_SINGLE_TRADE_AMOUNT = 483;
    public final static int X1_ITEMNO_BARGAIN_UNIT = 177;
    public final static int X1_ITEMNO_TIME = 143;
    public final static int X1_ITEMNO_TRADE_DAY = 144;
    public final static int X1_ITEMNO_AMPLITUDE = 172;
    public final static int X1_ITEMNO_JUMP_PRICE = 632;
    public final static int X1_ITEMNO_HISTORY_VOL = 138;
    public final static int X1_ITEMNO_SYMBOL_NAME_1019 = 1019;
    public final static int X1_ITEMNO_SYMBOL_NAME_1020 = 1020;
    public final static int X1_ITEMNO_SYMBOL_NAME_2020 = 2020;
    public final static int X1_ITEMNO_BIDASK_STYLE = 179;
    public final static int X1_ITEMNO_DORBEZA_BASEUNIT = 1057;
    public final static int X1_ITEMNO_AVG6 = 431;
    public final static int X1_ITEMNO_AVG12 = 432;
    public final static int X1_ITEMNO_AVG30 = 433;
    public final static int X1_ITEMNO_DIVIDEND = 451;
    public final static int X1_ITEMNO_ODD_LOTS_PRICE = 657;
    public final static int X1_ITEMNO_ODD_LOTS_TIME = 656;
    public final static int X1_ITEMNO_ODD_LOTS_BID = 658;
    public final static int X1_ITEMNO_ODD_LOTS_ASK = 659;
    public final static int X1_ITEMNO_ODD_LOTS_VOL = 660;
    public final static int X1_ITEMNO_DERIVATIVE_BID_PRICE = 734;
    public final static int X1_ITEMNO_DERIVATIVE_BID_VOL = 735;
    public final static int X1_ITEMNO_DERIVATIVE_ASK_PRICE = 736;
    public final static int X1_ITEMNO_DERIVATIVE_ASK_VOL = 737;
    public final static int X1_ITEMNO_TRADE_TYPE = 721;
    public final static int X1_ITEMNO_VOL_RATIO = 139;
    public final static int X1_ITEMNO_THEORY_PRICE = 574;
    public final static int X1_ITEMNO_PRIOR_IMPLIED_VOL = 140;

    /* index */
    public final static int X1_ITEMNO_INDEX_VALUE = 505;
    public final static int X1_ITEMNO_INDEX_DOWN_SYMBOL_COUNT = 531;
    public final static int X1_ITEMNO_INDEX_UP_SYMBOL_COUNT = 530;
    public final static int X1_ITEMNO_INDEX_EVEN_SYMBOL_COUNT = 532;
    public final static int X1_ITEMNO_INDEX_UP_LIMIT_SYMBOL_COUNT = 533;
    public final static int X1_ITEMNO_INDEX_DOWN_LIMIT_SYMBOL_COUNT = 534;
    public final static int X1_ITEMNO_INDEX_UNTRADED_COUNT = 535;
    public final static int X1_ITEMNO_INDEX_BID_COUNT = 506;
    public final static int X1_ITEMNO_INDEX_ASK_COUNT = 507;
    public final static int X1_ITEMNO_INDEX_BID_VOL = 508;
    public final static int X1_ITEMNO_INDEX_ASK_VOL = 509;
    public final static int X1_ITEMNO_INDEX_TRADE_COUNT = 501;
    public final static int X1_ITEMNO_INDEX_ESTIMATE_VOL = 215;

    /**
     * Simulated-match last price and volume map to their own slots (82 and 83), separate from the
     * real last price in slot 0.
     */
    public final static int X1_ITEMNO_SIMMATCH_LAST_PRICE = 257;
    
/*TICK FLAT PACKET DATA TYPE*/
    public final static int DATA_VALUE = 0;
    /**
     * COPY and INCREASE cells carry no payload bytes. TickFlatRestore clones an item from the
     * previous row for them, and INCREASE also adds 1 to the value.
     */
    public final static int DATA_COPY = 1;
    public final static int DATA_INCREASE = 2;
    /**
     * INT16 and INT32 cells carry 2 and 4 little-endian bytes, scaled by the column's base unit.
     * An X1 cell holds a complete X1 item that GetX1Format decodes.
     */
    public final static int DATA_INT16 = 3;
    public final static int DATA_INT32 = 4;
    public final static int DATA_INT64 = 5;
    public final static int DATA_X1 = 6;

    /**
     * Size of the fixed X1 header. Byte 0 packs the protocol in bits 7–6, the payload length in
     * bits 5–3 and the item-number high bits in bits 2–0. Byte 1 is the item-number low byte and
     * byte 2 is the base unit.
     */
    public final static int LEN_X1HEAD =3;

    /**
     * Column field kinds from the TickFlatRestore header. For DATA_VALUE cells they set the
     * payload: BYTE is one byte, WORD two and DWORD four little-endian bytes, TIME three bytes,
     * and X1FORMAT an embedded X1 item.
     */
    public final static int FIELD_X1FORMAT=0;
    public final static int FIELD_BYTE=1;
    public final static int FIELD_WORD=2;
    public final static int FIELD_TIME=3;
    public final static int FIELD_DWORD=4;
    public final static int FIELD_DOUBLE=5;


    public final static int FLAT_BLOCK_SIZE = 35;

    public final static int ItemDataMax = 43;

    /**
     * Rebuilds the item number as protocol*2048 + high*256 + low. The three high bits and the low
     * byte span 0–2047, and the protocol selects a 2048-wide block. Example: protocol 0, high 3
     * and low 232 give 768+232 = 1000, the commodity item. Item 2020 also fits in protocol 0 as
     * 7*256+228.
     */
    private static int GetItemNo(X1HEAD x1Head)
    {
        return (x1Head.byProtocol << 11) + (x1Head.byItemNoHigh << 8)
                + x1Head.byItemNoLow;
    }

/*
* TransItemNo : 轉換ItemNo
* Input :
*         uItemNo - X1 ItemNo
* Output:
*         pAttr   - 屬性
* Return:
*         項目序號, -1 表示不使用此項目
*/
    private static int TransItemNo(byte protocol, int uItemNo, short []pAttr)
    {
        // -1 is returned for any item number that has no case below. The flagged GetX1Format
        // treats it as an item to skip but still advances past its bytes.
        int uReturnValue = -1;

        // Each case picks a local slot and ORs a kind bit into pAttr[0]: 8 for prices, 0x10 for
        // volumes and symbol counts, 0x20 for amounts and index bid/ask/trade counts, 1 for
        // volatility-style ratios and amplitude, 0x100 for names. Because the bits are ORed, the
        // caller must clear the attribute first; GetX1Format zeroes m_iAttr at entry. An attribute
        // of exactly 8 or 0x10 makes a zero value count as invalid in the numeric decoders.
        switch (uItemNo) {
            case X1_ITEMNO_JUMP_PRICE :
                uReturnValue = 78;
                break;

            /************系統資訊區************/
            case X1_ITEMNO_DORBEZA_BASEUNIT :
                uReturnValue = 36;
                break;

            /** 合約 **/
            case X1_ITEMNO_CATEGORY :
                uReturnValue = 50;
                break;
            // Odd-lot price, bid and ask carry the price bit and odd-lot volume the volume bit.
            // Odd-lot time gets a slot but no bit.
            case X1_ITEMNO_ODD_LOTS_PRICE :
                uReturnValue = 71;
                pAttr[0] |= 8;
                break;
            case X1_ITEMNO_ODD_LOTS_TIME :
                uReturnValue = 70;
                break;
            case X1_ITEMNO_ODD_LOTS_BID :
                uReturnValue = 72;
                pAttr[0] |= 8;
                break;
            case X1_ITEMNO_ODD_LOTS_ASK :
                uReturnValue = 73;
                pAttr[0] |= 8;
                break;
            case X1_ITEMNO_ODD_LOTS_VOL :
                uReturnValue = 74;
                pAttr[0] |= 0x10;
                break;
            case X1_ITEMNO_COMMODITY :
                uReturnValue = 80;
                pAttr[0] |= 0x100;
                break;
            // All three symbol-name item numbers land in the same slot 47, so the slot does not
            // tell which of them arrived.
            case X1_ITEMNO_SYMBOL_NAME_1019 :
            case X1_ITEMNO_SYMBOL_NAME_1020 :
            case X1_ITEMNO_SYMBOL_NAME_2020 :
                uReturnValue = 47;
                pAttr[0] |= 0x100;
                break;
            case X1_ITEMNO_CONTRIBUTOR_LOCAL_NAME :
                uReturnValue = 46;
                break;
                   /**************股票交易**************/
            case X1_ITEMNO_TIME :
                uReturnValue = 32;
                break;
            case X1_ITEMNO_TIME_TWSE :
                uReturnValue = 201;
                break;
            case X1_ITEMNO_PAUSE_TIME :
                uReturnValue = 44;
                break;
            case X1_ITEMNO_RESOTRE_TRADE_TIME :
                uReturnValue = 45;
                break;
            // All twelve session open/close item numbers map to slot 203 with no attribute bit. A
            // consumer reading by slot cannot tell which session boundary a value is.
            case X1_ITEMNO_1_SECTION_OPEN :
            case X1_ITEMNO_1_SECTION_CLOSE :
            case X1_ITEMNO_2_SECTION_OPEN :
            case X1_ITEMNO_2_SECTION_CLOSE :
            case X1_ITEMNO_3_SECTION_OPEN :
            case X1_ITEMNO_3_SECTION_CLOSE :
            case X1_ITEMNO_4_SECTION_OPEN :
            case X1_ITEMNO_4_SECTION_CLOSE :
            case X1_ITEMNO_5_SECTION_OPEN :
            case X1_ITEMNO_5_SECTION_CLOSE :
            case X1_ITEMNO_6_SECTION_OPEN :
            case X1_ITEMNO_6_SECTION_CLOSE :
                uReturnValue = 203;
                break;
            case X1_ITEMNO_TRADE_CODE :
                uReturnValue = 43;
                break;
            case X1_ITEMNO_CLOSE_PRICE :
                uReturnValue = 81;
                pAttr[0] |= 8;
                break;
            case X1_ITEMNO_OPEN_PRICE :
                uReturnValue = 9;
                pAttr[0] |= 8;
                break;
            case X1_ITEMNO_HIGH_PRICE :
                uReturnValue = 10;
                pAttr[0] |= 8;
                break;
            case X1_ITEMNO_PRICE_UPWARDLIMIT :
                uReturnValue = 4;
                pAttr[0] |= 8;
                break;
            case X1_ITEMNO_PRICE_FALLDOWNLIMIT :
                uReturnValue = 5;
                pAttr[0] |= 8;
                break;
            case X1_ITEMNO_IMPLIED_VOL :
                uReturnValue = 52;
                pAttr[0] |= 1;
                break;
            case X1_ITEMNO_HISTORY_VOL :
                uReturnValue = 53;
                pAttr[0] |= 1;
                break;
            case X1_ITEMNO_VOL_RATIO :
                uReturnValue = 55;
                pAttr[0] |= 1;
                break;
            case X1_ITEMNO_PRIOR_IMPLIED_VOL :
                uReturnValue = 54;
                pAttr[0] |= 1;
                break;
            case X1_ITEMNO_TRADE_DAY :
                uReturnValue = 35;
                break;
            case X1_ITEMNO_AMPLITUDE :
                uReturnValue = 8;
                pAttr[0] |= 1;
                break;
            case X1_ITEMNO_PRICE_FLUCTUATION :
                // Net change and its percentage get slots 6 and 7 without a kind bit. The
                // zero-invalidation rule therefore does not apply to them, and a change of 0 stays
                // valid.
                uReturnValue = 6;
                break; // 漲跌

            case X1_ITEMNO_NET_CHANGE_PERCENTAGE :
                uReturnValue = 7;
                break; // 漲跌%

            // The option sensitivities get consecutive slots 57–61 with no attribute bit, so a
            // zero value is kept as valid.
            case X1_ITEMNO_DELTA :
                uReturnValue = 57;
                break;
            case X1_ITEMNO_GAMMA :
                uReturnValue = 58;
                break;
            case X1_ITEMNO_VEGA :
                uReturnValue = 59;
                break;
            case X1_ITEMNO_THETA :
                uReturnValue = 60;
                break;
            case X1_ITEMNO_RHO :
                uReturnValue = 61;
                break;

            case X1_ITEMNO_PRIOR_PRICE :
                uReturnValue = 48;
                pAttr[0] |= 8;
                break;
            case X1_ITEMNO_OI :
                uReturnValue = 51;
                pAttr[0] |= 0x10;
                break; // 未平倉
            case X1_ITEMNO_SETTLEMENTPRICE :
                uReturnValue = 77;
                pAttr[0] |= 8;
                break;
            case X1_ITEMNO_BARGAIN_UNIT :
                uReturnValue = 79;
                break; // 成交單位
            case X1_ITEMNO_TRADE_UNIT :
                uReturnValue = 41;
                break; // 成交單位
            // Share volume and lot volume both map to slot 1 with the volume bit. Whichever
            // arrives last wins in a slot-indexed store.
            case X1_ITEMNO_VOLUMN_SHARE:
                uReturnValue = 1;
                pAttr[0] |= 0x10;
                break;
            case X1_ITEMNO_VOLUMN :
                uReturnValue = 1;
                pAttr[0] |= 0x10;
                break; // 成交量


            case X1_ITEMNO_SINGLE_TRADE_VOLUM :
                uReturnValue = 2;
                pAttr[0] |= 0x10;
                break;

            case X1_ITEMNO_TOTAL_AMOUNT_MILLION:
                uReturnValue = 33;
                pAttr[0] |= 0x20;
                break;
            case X1_ITEMNO_SINGLE_TRADE_AMOUNT :
                uReturnValue = 34;
                pAttr[0] |= 0x10;
                break;
            case X1_ITEMNO_AVG12 :
                uReturnValue = 68;
                pAttr[0] |= 8;

                break;
            case X1_ITEMNO_AVG30 :
                uReturnValue = 69;
                pAttr[0] |= 8;

                break;
            case X1_ITEMNO_AVG6 :
                uReturnValue = 67;
                pAttr[0] |= 8;

                break;
            case X1_ITEMNO_AVG_PRICE :
                uReturnValue = 76;
                pAttr[0] |= 8;
                break;
            case X1_ITEMNO_DIVIDEND :
                uReturnValue = 66;

                break;
            case X1_ITEMNO_LOW_PRICE :
                uReturnValue = 11;
                pAttr[0] |= 8;
                break;
            case X1_ITEMNO_YESCLOSE_PRICE :
                uReturnValue = 3;
                pAttr[0] |= 8;
                break;

            case X1_ITEMNO_1th_ASK_PRICE :
                uReturnValue = 14;
                pAttr[0] |= 8;
                break;
            case X1_ITEMNO_1th_BID_PRICE :
                uReturnValue = 12;
                pAttr[0] |= 8;
                break;
            case X1_ITEMNO_1th_ASK_VOLUME :
                uReturnValue = 15;
                pAttr[0] |= 0x10;
                break;
            case X1_ITEMNO_1th_BID_VOLUME :
                uReturnValue = 13;
                pAttr[0] |= 0x10;
                break;
            case X1_ITEMNO_2th_ASK_PRICE :
                uReturnValue = 18;
                pAttr[0] |= 8;
                break;
            case X1_ITEMNO_3th_ASK_PRICE :
                uReturnValue = 22;
                pAttr[0] |= 8;
                break;
            case X1_ITEMNO_4th_ASK_PRICE :
                uReturnValue = 26;
                pAttr[0] |= 8;
                break;
            case X1_ITEMNO_5th_ASK_PRICE :
                uReturnValue = 30;
                pAttr[0] |= 8;
                break;
            case X1_ITEMNO_2th_BID_PRICE :
                uReturnValue = 16;
                pAttr[0] |= 8;
                break;
            case X1_ITEMNO_3th_BID_PRICE :
                uReturnValue = 20;
                pAttr[0] |= 8;
                break;
            case X1_ITEMNO_4th_BID_PRICE :
                uReturnValue = 24;
                pAttr[0] |= 8;
                break;
            case X1_ITEMNO_5th_BID_PRICE :
                uReturnValue = 28;
                pAttr[0] |= 8;
                break;
            case X1_ITEMNO_2th_ASK_VOLUME :
                uReturnValue = 19;
                pAttr[0] |= 0x10;
                break;
            case X1_ITEMNO_3th_ASK_VOLUME :
                uReturnValue = 23;
                pAttr[0] |= 0x10;
                break;
            case X1_ITEMNO_4th_ASK_VOLUME :
                uReturnValue = 27;
                pAttr[0] |= 0x10;
                break;
            case X1_ITEMNO_5th_ASK_VOLUME :
                uReturnValue = 31;
                pAttr[0] |= 0x10;
                break;
            case X1_ITEMNO_2th_BID_VOLUME :
                uReturnValue = 17;
                pAttr[0] |= 0x10;
                break;
            case X1_ITEMNO_3th_BID_VOLUME :
                uReturnValue = 21;
                pAttr[0] |= 0x10;
                break;
            case X1_ITEMNO_4th_BID_VOLUME :
                uReturnValue = 25;
                pAttr[0] |= 0x10;
                break;
            case X1_ITEMNO_5th_BID_VOLUME :
                uReturnValue = 29;
                pAttr[0] |= 0x10;
                break;

            case X1_ITEMNO_DERIVATIVE_BID_PRICE:
                uReturnValue = 62;
                pAttr[0] |= 8;
                break;
            case X1_ITEMNO_DERIVATIVE_BID_VOL:
                uReturnValue = 63;
                pAttr[0] |= 0x10;
                break;
            case X1_ITEMNO_DERIVATIVE_ASK_PRICE:
                uReturnValue = 64;
                pAttr[0] |= 8;
                break;
            case X1_ITEMNO_DERIVATIVE_ASK_VOL:
                uReturnValue = 65;
                pAttr[0] |= 0x10;
                break;

            case X1_ITEMNO_BIDASK_STYLE :
                uReturnValue = 40;
                break;

            case X1_ITEMNO_BUYDEALPRICE :
                uReturnValue = 37;
                pAttr[0] |= 0x10;
                break;

            case X1_ITEMNO_ASKDEALPRICE :
                uReturnValue = 38;
                pAttr[0] |= 0x10;
                break;

            case X1_ITEMNO_NOTBUYASKDEALPRICE :
                uReturnValue = 39;
                pAttr[0] |= 0x10;
                break;

            case X1_ITEMNO_THEORY_PRICE :
                uReturnValue = 56;
                break;

            case X1_ITEMNO_TRADE_TYPE :
                uReturnValue = 42;
                break;

                        /* index*/
            case X1_ITEMNO_INDEX_TRADE_COUNT:
                uReturnValue = 95;
                pAttr[0] |= 0x20;
                break;

            case X1_ITEMNO_INDEX_BID_COUNT:
                uReturnValue = 93;
                pAttr[0] |= 0x20;
                break;
            case X1_ITEMNO_INDEX_ASK_COUNT:
                uReturnValue = 94;
                pAttr[0] |= 0x20;
                break;
            case X1_ITEMNO_INDEX_BID_VOL:
                uReturnValue = 91;
                pAttr[0] |= 0x20;
                break;
            case X1_ITEMNO_INDEX_ASK_VOL:
                uReturnValue = 92;
                pAttr[0] |= 0x20;
                break;

            // Last trade price and index value share slot 0 and both carry the price bit, so a
            // zero index value is marked invalid just like a zero price.
            case X1_ITEMNO_LAST_PRICE:
            case X1_ITEMNO_INDEX_VALUE:
                uReturnValue = 0;
                pAttr[0] |= 8;
                break;

            case X1_ITEMNO_INDEX_UP_SYMBOL_COUNT :
                uReturnValue = 85;
                pAttr[0] |= 0x10;
                break;
            case X1_ITEMNO_INDEX_ESTIMATE_VOL :
                uReturnValue = 84;
                pAttr[0] |= 0x10;
                break;

            case X1_ITEMNO_INDEX_DOWN_SYMBOL_COUNT :
                uReturnValue = 86;
                pAttr[0] |= 0x10;
                break;
            case X1_ITEMNO_INDEX_UP_LIMIT_SYMBOL_COUNT :
                uReturnValue = 88;
                pAttr[0] |= 0x10;
                break;
            case X1_ITEMNO_INDEX_DOWN_LIMIT_SYMBOL_COUNT :
                uReturnValue = 89;
                pAttr[0] |= 0x10;
                break;

            case X1_ITEMNO_INDEX_EVEN_SYMBOL_COUNT :
                uReturnValue = 87;
                pAttr[0] |= 0x10;
                break;

            case X1_ITEMNO_INDEX_UNTRADED_COUNT :
                uReturnValue = 90;
                pAttr[0] |= 0x10;
                break;
            case X1_ITEMNO_SIMMATCH_LAST_PRICE:
                uReturnValue = 82;
                pAttr[0] |= 8;
                break;
            case X1_ITEMNO_SIMMATCH_SINGLE_TRADE_VOLUM:
                uReturnValue = 83;
                pAttr[0] |= 0x10;
                break;
            default :
                break;
        }

        // The slot is returned separately from the attribute. Callers copy pAttr[0] back into
        // m_iAttr themselves.
        return uReturnValue;
    }



/*
* GetPositiveBaseUnit : 取正值基數單位 (注意此函式無判斷基數單位之合法性)
* Input :
*         byBaseUnit - 基數單位
* Return:
*         對應之正值基數單位
*/
    private static short GetPositiveBaseUnit(short byBaseUnit )
    {
        // Each even unit from 2 to 52 maps to the odd unit just below it; for example 26 becomes
        // 25 and 52 becomes 51. Following TransValue, this folds a negative unit onto its positive
        // twin. Every other value, including odd units and 53 and above, comes back unchanged.
        switch(byBaseUnit)
        {
            case 2:
                byBaseUnit = 1;
                break;
            case 4:
                byBaseUnit = 3;
                break;
            case 6:
                byBaseUnit = 5;
                break;
            case 8:
                byBaseUnit = 7;
                break;
            case 10:
                byBaseUnit = 9;
                break;
            case 12:
                byBaseUnit = 11;
                break;
            case 14:
                byBaseUnit = 13;
                break;
            case 16:
                byBaseUnit = 15;
                break;
            case 18:
                byBaseUnit = 17;
                break;
            case 20:
                byBaseUnit = 19;
                break;
            case 22:
                byBaseUnit = 21;
                break;
            case 24:
                byBaseUnit = 23;
                break;
            case 26:
                byBaseUnit = 25;
                break;
            case 28:
                byBaseUnit = 27;
                break;
            case 30:
                byBaseUnit = 29;
                break;
            case 32:
                byBaseUnit = 31;
                break;
            case 34:
                byBaseUnit = 33;
                break;
            case 36:
                byBaseUnit = 35;
                break;
            case 38:
                byBaseUnit = 37;
                break;
            case 40:
                byBaseUnit = 39;
                break;
            case 42:
                byBaseUnit = 41;
                break;
            case 44:
                byBaseUnit = 43;
                break;
            case 46:
                byBaseUnit = 45;
                break;
            case 48:
                byBaseUnit = 47;
                break;
            case 50:
                byBaseUnit = 49;
                break;
            case 52:
                byBaseUnit = 51;
                break;
            default:
                break;
        }
        // The returned value is only folded, not range-checked. IsMathmaticalBaseUnit applies the
        // range test.
        return byBaseUnit;
    }

/*
* IsMathmaticalBaseUnit : 判斷是否為正確的基數單位
* Input :
*         byBaseUnit - 基數單位
* Return:
*         TRUE  - 正確
*         FALSE - 錯誤
*/
    private static boolean IsMathmaticalBaseUnit(short byBaseUnit)
    {
        // After folding, the accepted units are 1–51, 55–58, 254 and 255. For instance 52 folds to
        // 51 and passes, while 53 and 54 come back unchanged and fail.
        short byPositiveBaseUnit = GetPositiveBaseUnit(byBaseUnit);

        return ((byPositiveBaseUnit >= 1 && byPositiveBaseUnit <= 51)
                || (byPositiveBaseUnit >= 55 && byPositiveBaseUnit <= 58)
                || (byPositiveBaseUnit == 254)
                || (byPositiveBaseUnit == 255));
    }


/*
* GetX1Format : Decode一筆X1 message數據
* Input :
*         pbyX1Buf  - Serial message buffer
*         iStart    - 進入點
*         iLen      - 長度
* Output:
*         pItem       - 已經解碼之項目
*         pbAddedFlag - 是否為可用之項目
* Return:
*         大於0     - 本項目長度
*         等於0     - message format error.
*/
    public static int GetX1Format(ItemUnit pItem, byte []pbyX1Buf,int iStart, int iLen,X1UsableFlag pbAddedFlag)
    {
        // The usable flag starts false and is set only when TransItemNo recognises the item.
        // Callers can then drop unknown items while still advancing by the returned length.
        pbAddedFlag.m_bUsable = false;
        pItem.m_iAttr = 0;
        int iSourceLen = 0;
        X1HEAD lpX1Head=null;

        // Value and decimal count are zeroed up front. A later unknown base unit in TransValue
        // therefore leaves 0 rather than a value from a previous item.
        pItem.m_dValue=0;
        pItem.m_byDecimal=0;

        // This one-element array lets TransItemNo OR bits into the attribute and hand them back to
        // the caller.
        short []ariAttr = new short[1];

        // Returning 0 signals a format error. TickFlatRestore adds the return value to its offset,
        // so a 0 leaves its index where it was.
        if((pbyX1Buf == null) || (iLen < LEN_X1HEAD))
        {
            return iSourceLen;
        }

        lpX1Head = new X1HEAD();
        // Worked header: byte 0 = 0x10 gives protocol 0x10>>6 = 0, length (0x10&0x3f)>>3 = 2 and
        // high bits 0. Byte 1 = 125 then gives item 125, the last price. The length field has
        // three bits, so a numeric payload is 0–7 bytes.
        lpX1Head.byProtocol= (short)(MsgBuilder.Unsigned(pbyX1Buf[iStart+0]) >>6);
        lpX1Head.byLength= (short)((MsgBuilder.Unsigned(pbyX1Buf[iStart+0]) &0x3f)>>3);
        lpX1Head.byItemNoHigh= (short)(MsgBuilder.Unsigned(pbyX1Buf[iStart+0]) &0x07);
        lpX1Head.byItemNoLow= (short)(MsgBuilder.Unsigned(pbyX1Buf[iStart+1]));

        // The base unit chooses the decoder: 53 or 54 a string, 56 a date, 57 a time. Any other
        // unit is treated as a scaled number and handled by TransValue further down.
        lpX1Head.byBaseUnit= (short)(MsgBuilder.Unsigned(pbyX1Buf[iStart+2]));

        // 53, 54: string
        if ((lpX1Head.byBaseUnit == 54) || (lpX1Head.byBaseUnit == 53))
        {
            // A string needs at least the three header bytes plus one length byte.
            if (iLen < 4)
            {
                return iSourceLen;
            }
            else
            {
                // Short form: byte 3 is the string length and the text starts at byte 4 (offset
                // 1). A zero length byte switches to the long form, where bytes 4–7 hold a
                // little-endian 32-bit length and the text starts at byte 8 (offset 5).
                Byte nStringOffset = 1;
                long lStringLen = MsgBuilder.Unsigned(pbyX1Buf[iStart+3]);

                if (lStringLen == 0)
                {
                    // Each shifted byte is masked into its own 8-bit lane. Example: bytes 4–7 =
                    // 0x2C 0x01 0x00 0x00 give 44 + 256 = 300, so the item spans 3+5+300 = 308
                    // bytes.
                    lStringLen = MsgBuilder.Unsigned(pbyX1Buf[iStart+3+1]);
                    lStringLen += (MsgBuilder.Unsigned(pbyX1Buf[iStart+3+2])<<8) & 0xFF00;
                    lStringLen += (MsgBuilder.Unsigned(pbyX1Buf[iStart+3+3])<<16) & 0xFF0000;
                    lStringLen += (MsgBuilder.Unsigned(pbyX1Buf[iStart+3+4])<<24) & 0xFF000000;
                    nStringOffset = 5;
                }

                // The whole string must lie within iLen. Otherwise 0 is returned and nothing is
                // consumed.
                if (iLen < (3 + nStringOffset + (int)lStringLen))
                {
                    return iSourceLen;
                }
                else
                {
                    String strTemp = null;

                    ariAttr[0] = (short)pItem.m_iAttr;
                    pItem.m_iSeq = TransItemNo(pbyX1Buf[1], GetItemNo(lpX1Head), ariAttr);
                    pItem.m_iAttr = ariAttr[0];

                    if (pItem.m_iSeq != -1)
                    {
                        try
                        {
                            // The text is decoded as BIG5. If the runtime lacks that charset, the
                            // stack trace is printed and m_strData is set to null.
                            strTemp = new String(pbyX1Buf, iStart+3 + nStringOffset,(int)lStringLen,"BIG5");
                        }
                        catch (UnsupportedEncodingException e)
                        {
                            e.printStackTrace();
                        }

                        // 0x100 marks string data and is ORed over whatever bits TransItemNo set.
                        // For the name items this matches the bit they already carry.
                        pItem.m_iAttr |= 0x100;
                        pItem.m_strData = strTemp;
                        pItem.m_bIsValid = true;
                        pbAddedFlag.m_bUsable = true;
                    }
                    // The string's size is returned whether or not the slot is known, so the
                    // caller can skip unknown items. Example: a short length of 6 gives 3+1+6 =
                    // 10.
                    return 3 + nStringOffset + (int)lStringLen;
                }
            }
        }
        // 56: date
        else if (lpX1Head.byBaseUnit == 56)
        {
            // The date branch requires 7 bytes, the header plus four payload bytes, whatever the
            // header length field says. The size it returns, however, is 3 + byLength.
            if (iLen < 7)
            {
                return iSourceLen;
            }
            else
            {
                // Validity is cleared first so an unrecognised date item is reported as neither
                // usable nor valid.
                pItem.m_bIsValid = false;
                ariAttr[0] = (short)pItem.m_iAttr;
                pItem.m_iSeq = TransItemNo(pbyX1Buf[1], GetItemNo(lpX1Head), ariAttr);
                pItem.m_iAttr = ariAttr[0];

                if(pItem.m_iSeq != -1)
                {
                    pbAddedFlag.m_bUsable = true;

                    //Y-m-d
                    int Year = (int)(MsgBuilder.Unsigned(pbyX1Buf[iStart+3])*256L + MsgBuilder.Unsigned(pbyX1Buf[iStart+3+1]));
                    Byte Month = (byte)MsgBuilder.Unsigned(pbyX1Buf[iStart+3+2]);
                    Byte Day = (byte)MsgBuilder.Unsigned(pbyX1Buf[iStart+3+3]);
                    // Year is the big-endian 16-bit value from bytes 3–4, month is byte 5 and day
                    // is byte 6. They are packed into one number as year*10000 + month*100 + day.
                    pItem.m_dValue = Year * 10000 + Month * 100 + Day;
                    // 0x40 marks a date value. The decimal count is 0 because the packed result is
                    // an integer.
                    pItem.m_iAttr |= 0x40;
                    pItem.m_bIsValid=true;
                    pItem.m_byDecimal = 0;
                }


                return (3 + lpX1Head.byLength);
            }
        }
        // 57: time
        else if (lpX1Head.byBaseUnit == 57)
        {
            // A time item needs the header plus byLength payload bytes, all inside iLen.
            if (iLen < 3+ lpX1Head.byLength)
            {
                return iSourceLen;
            }

            ariAttr[0] = (short)pItem.m_iAttr;
            pItem.m_iSeq = TransItemNo(pbyX1Buf[1], GetItemNo(lpX1Head), ariAttr);
            pItem.m_iAttr = ariAttr[0];

            if(pItem.m_iSeq != -1)
            {
                pbAddedFlag.m_bUsable = true;
                pItem.m_dValue=0;

                // Each payload byte is one base-100 digit, most significant first. Bytes 9, 30, 15
                // give ((9*100)+30)*100+15 = 93015.
                for (int i=0 ; i<lpX1Head.byLength ; i++)
                {
                    pItem.m_dValue = pItem.m_dValue*100 + MsgBuilder.Unsigned(pbyX1Buf[iStart + 3 + i]);
                }

                // Bit 4 marks a time value, the same value TickFlatRestore assigns to FIELD_TIME
                // cells.
                pItem.m_iAttr |= 4;
                pItem.m_bIsValid = true;
            }

            return (3 + lpX1Head.byLength);
        }

        if (!IsMathmaticalBaseUnit(lpX1Head.byBaseUnit) && lpX1Head.byBaseUnit == 55)
        {
            return iSourceLen;
        }

        // Check all value is zero? (X1中給基數單位 & value皆為0, 代表無此ItemNo)
        boolean bX1Null = false;

        // Only the three header bytes are tested. bX1Null becomes true as soon as any of them is
        // non-zero. If all three are zero, the item is treated as absent and 0 is returned, so a
        // zero-filled tail stops a caller's walk.
        for (int x=0; x<3; x++)
        {
            if (pbyX1Buf[x + iStart] != 0)
            {
                bX1Null = true;
                break;
            }
        }
        if (!bX1Null)
            return iSourceLen;

        ariAttr[0] = (short)pItem.m_iAttr;
        pItem.m_iSeq = TransItemNo(pbyX1Buf[1], GetItemNo(lpX1Head), ariAttr);
        pItem.m_iAttr = ariAttr[0];


        if(pItem.m_iSeq != -1)
        {
            // This block runs only for a known slot. An unknown numeric item still returns its
            // full size below, with the flag left false.
            long uValue = 0;
            // The payload is a big-endian unsigned integer of byLength bytes. Example: bytes 0x30
            // 0x39 give 48*256+57 = 12345.
            for (int i=0 ; i<lpX1Head.byLength ; i++)
            {
                uValue = uValue *256 + MsgBuilder.Unsigned(pbyX1Buf[iStart + 3 + i]);
            }
            pbAddedFlag.m_bUsable = true;
            // With base unit 25 the raw 12345 becomes 123.45 with 2 decimals, and with 26 it
            // becomes -123.45. An unrecognised unit leaves m_dValue at 0 and marks the item
            // invalid.
            pItem.m_bIsValid = TransValue(pItem, uValue, lpX1Head.byBaseUnit);

            // An item whose attribute is exactly 8 or 16 and whose value is within 1e-7 of zero is
            // kept but marked invalid. Items with other or combined bits keep a zero as valid.
            if ( (pItem.m_iAttr == 8 ||
                    pItem.m_iAttr == 16)
                    && (pItem.m_dValue < 0.0000001 && pItem.m_dValue > -0.0000001) )
            {
                pItem.m_bIsValid = false;
            }
        }

        // The consumed size is the header plus the length field, so the worked header above gives
        // 3+2 = 5.
        return 3 + lpX1Head.byLength;
    }

    /**
     * Decodes one item the same way as the flagged overload but never reports usability. String,
     * date and time items are accepted without calling TransItemNo, so their m_iSeq keeps whatever
     * the caller's ItemUnit held and m_iAttr holds only the type bit. Numeric items are looked up
     * and converted even when the slot comes back -1.
     */
    public static int GetX1Format(ItemUnit pItem, byte []pbyX1Buf,int iStart, int iLen)
    {
        pItem.m_iAttr = 0;

        int iSourceLen = 0;

        X1HEAD lpX1Head=null;

        pItem.m_dValue=0;
        pItem.m_byDecimal=0;

        short []ariAttr = new short[1];

        // Returning 0 for a null buffer or fewer than three bytes matches the flagged overload's
        // format-error signal.
        if((pbyX1Buf == null) || (iLen < LEN_X1HEAD))
        {
            return iSourceLen;
        }

        lpX1Head = new X1HEAD();
        lpX1Head.byProtocol= (short)(MsgBuilder.Unsigned(pbyX1Buf[iStart+0]) >>6);
        lpX1Head.byLength= (short)((MsgBuilder.Unsigned(pbyX1Buf[iStart+0]) &0x3f)>>3);
        lpX1Head.byItemNoHigh= (short)(MsgBuilder.Unsigned(pbyX1Buf[iStart+0]) &0x07);
        lpX1Head.byItemNoLow= (short)(MsgBuilder.Unsigned(pbyX1Buf[iStart+1]));
        lpX1Head.byBaseUnit= (short)(MsgBuilder.Unsigned(pbyX1Buf[iStart+2]));

        // The string layout matches the flagged overload: one length byte, or a zero byte followed
        // by a little-endian 32-bit length at bytes 4–7.
        if ((lpX1Head.byBaseUnit == 54) || (lpX1Head.byBaseUnit == 53))
        {
            if (iLen < 4)
            {
                return iSourceLen;
            }
            else
            {
                Byte nStringOffset = 1;
                long lStringLen = MsgBuilder.Unsigned(pbyX1Buf[iStart+3]);

                if (lStringLen == 0)
                {
                    lStringLen = MsgBuilder.Unsigned(pbyX1Buf[iStart+3+1]);
                    lStringLen += (MsgBuilder.Unsigned(pbyX1Buf[iStart+3+2])<<8) & 0xFF00;
                    lStringLen += (MsgBuilder.Unsigned(pbyX1Buf[iStart+3+3])<<16) & 0xFF0000;
                    lStringLen += (MsgBuilder.Unsigned(pbyX1Buf[iStart+3+4])<<24) & 0xFF000000;
                    nStringOffset = 5;
                }

                // The bounds check covers the header, the length bytes and the text. Anything
                // shorter returns 0.
                if (iLen < (3 + nStringOffset + (int)lStringLen))
                {
                    return iSourceLen;
                }
                else
                {
                    String strTemp = null;

                    ariAttr[0] = (short)pItem.m_iAttr;
                    pItem.m_iAttr = ariAttr[0];

                    try
                    {
                        strTemp = new String(pbyX1Buf, iStart+3 + nStringOffset,(int)lStringLen,"BIG5");
                    }
                    catch (UnsupportedEncodingException e)
                    {
                        e.printStackTrace();
                    }

                    pItem.m_iAttr |= 0x100;
                    pItem.m_strData = strTemp;
                    pItem.m_bIsValid = true;

                    // The returned size covers the length bytes as well as the text, for example
                    // 3+5+300 in the long form.
                    return 3 + nStringOffset + (int)lStringLen;
                }
            }
        }
        else if (lpX1Head.byBaseUnit == 56)
        {
            // Like the flagged overload, this branch needs seven bytes but reports 3 + byLength as
            // consumed.
            if (iLen < 7)
            {
                return iSourceLen;
            }
            else
            {
                ariAttr[0] = (short)pItem.m_iAttr;
                pItem.m_iAttr = ariAttr[0];

                //Y-m-d
                int Year = (int)(MsgBuilder.Unsigned(pbyX1Buf[iStart+3])*256L + MsgBuilder.Unsigned(pbyX1Buf[iStart+3+1]));
                Byte Month = (byte)MsgBuilder.Unsigned(pbyX1Buf[iStart+3+2]);
                Byte Day = (byte)MsgBuilder.Unsigned(pbyX1Buf[iStart+3+3]);
                // The value is packed as year*10000 + month*100 + day from bytes 3–4 (big-endian),
                // 5 and 6, and flagged 0x40.
                pItem.m_dValue = Year * 10000 + Month * 100 + Day;
                pItem.m_iAttr |= 0x40;
                pItem.m_bIsValid=true;
                pItem.m_byDecimal = 0;
                return (3 + lpX1Head.byLength);
            }
        }
        else if (lpX1Head.byBaseUnit == 57)
        {
            if (iLen < 3+ lpX1Head.byLength)
            {
                return iSourceLen;
            }

            ariAttr[0] = (short)pItem.m_iAttr;
            pItem.m_iAttr = ariAttr[0];

            pItem.m_dValue=0;

            // Base-100 digits, most significant first, the same as the flagged overload: bytes 9,
            // 30, 15 give 93015.
            for (int i=0 ; i<lpX1Head.byLength ; i++)
            {
                pItem.m_dValue = pItem.m_dValue*100 + MsgBuilder.Unsigned(pbyX1Buf[iStart + 3 + i]);
            }

            pItem.m_iAttr |= 4;
            pItem.m_bIsValid = true;
            return (3 + lpX1Head.byLength);
        }

        if (!IsMathmaticalBaseUnit(lpX1Head.byBaseUnit) && lpX1Head.byBaseUnit == 55)
        {
            return iSourceLen;
        }

        // Check all value is zero? (X1中給基數單位 & value皆為0, 代表無此ItemNo)
        boolean bX1Null = false;

        // An all-zero header means the item is absent, and 0 is returned without consuming
        // anything.
        for (int x=0; x<3; x++)
        {
            if (pbyX1Buf[x + iStart] != 0)
            {
                bX1Null = true;
                break;
            }
        }
        if (!bX1Null)
            return iSourceLen;

        ariAttr[0] = (short)pItem.m_iAttr;
        // This is the only slot lookup in this overload. The numeric decoding below runs whether
        // or not the slot is known.
        pItem.m_iSeq = TransItemNo(pbyX1Buf[1], GetItemNo(lpX1Head), ariAttr);
        pItem.m_iAttr = ariAttr[0];

        long uValue = 0;

        for (int i=0 ; i<lpX1Head.byLength ; i++)
        {
            uValue = uValue *256 + MsgBuilder.Unsigned(pbyX1Buf[iStart + 3 + i]);
        }
        // The result is valid only for base units 1–52. Other units leave the value at the 0 set
        // on entry.
        pItem.m_bIsValid = TransValue(pItem, uValue, lpX1Head.byBaseUnit);

        // The same zero rule as the flagged overload: an attribute of exactly 8 or 16 with a value
        // within 1e-7 of zero is marked invalid.
        if ( (pItem.m_iAttr == 8 ||
                pItem.m_iAttr == 16)
                && (pItem.m_dValue < 0.0000001 && pItem.m_dValue > -0.0000001) )
        {
            pItem.m_bIsValid = false;
        }

        return 3 + lpX1Head.byLength;
    }


    /**
     * Decodes a tick block into pItem and returns the number of rows read. From iStart the block
     * holds iTickItemCount four-byte column descriptors, then rows with one cell per column; each
     * cell is a DATA_* type byte and its payload. iLen is compared with the absolute buffer index,
     * so it works as the end offset of the block rather than a length from iStart. Items are
     * appended in row order, and a column that yields nothing in a row appends nothing.
     */
    public static int TickFlatRestore(ArrayList<ItemUnit> pItem, byte []pbyX1Buf, int iStart, int iLen, int iTickItemCount)
    {
        // iValidCount counts items appended across all rows. After the first row it is copied into
        // iLastUnitCount and not used again for that purpose.
        int iValidCount = 0;
        int i = iStart;
        int iTickCount = 0;
        int iLastUnitCount = 0;
        // Marks columns that have produced at least one item. COPY and INCREASE cells seen before
        // any real value append nothing.
        boolean []pbItemHasValue = new boolean[iTickItemCount];
        // Column descriptors are read once and reused for every row; the field kind and base unit
        // stay fixed per column.
        TickFlatHead []Head = new TickFlatHead[iTickItemCount];
        short []ariAttr = new short[1];
        // One flag object is shared by every embedded X1 cell. GetX1Format resets it to false on
        // each call, so a stale true cannot leak into the next cell.
        X1UsableFlag pbAddedFlag    = new X1UsableFlag();


        // Example descriptor bytes 0x04, 25, 0x7D, 0x00 give a DWORD field with base unit 25 for
        // item 0x007D = 125, the last price.
        for(int x=0; x<iTickItemCount; x++)
        {
            Head[x] = new TickFlatHead();

            Head[x].byField = pbyX1Buf[i++];
            Head[x].byBaseUnit = pbyX1Buf[i++];
            Head[x].iItemNo = ((pbyX1Buf[i++]) & 0xFF);
            Head[x].iItemNo |= ((pbyX1Buf[i++]) & 0xFF) << 8;

            pbItemHasValue[x] = false;
        }


        // The end test runs only at the start of a row. A row, once begun, is read cell by cell
        // for every column, so the data should end on a row boundary.
        while(true)
        {
            if (i >= iLen)
                break;

            for(int TickFlatItem=0; TickFlatItem<iTickItemCount; TickFlatItem++)
            {
                ItemUnit pTempItemUnit = new ItemUnit();
                // The type byte is masked to 0–255. A value matching no DATA_* code consumes only
                // this byte and appends nothing for that column.
                int DataType = (pbyX1Buf[i++]) & 0x00FF;
                if (DataType == DATA_VALUE)
                {
                    //Process Data Value
                    long uValue=0;
                    // A time cell is three bytes packed as b0*10000 + b1*100 + b2; for example 13,
                    // 45, 7 give 134507. For an unknown item number the three bytes are skipped
                    // instead.
                    if (Head[TickFlatItem].byField == FIELD_TIME)
                    {
                        ariAttr[0] = (short)pTempItemUnit.m_iAttr;
                        pTempItemUnit.m_iSeq = TransItemNo(pbyX1Buf[1], Head[TickFlatItem].iItemNo, ariAttr);

                        if (pTempItemUnit.m_iSeq != -1)
                        {
                            uValue = ((pbyX1Buf[i++]) & 0xFF)*10000;
                            uValue += ((pbyX1Buf[i++]) & 0xFF)*100;
                            uValue += ((pbyX1Buf[i++]) & 0xFF);

                            pTempItemUnit.m_dValue = uValue;
                            // Bit 4 marks a time value, matching GetX1Format's base-unit 57 path.
                            // The attribute is set here rather than taken from TransItemNo.
                            pTempItemUnit.m_iAttr = 4;
                            pTempItemUnit.m_bIsValid = true;
                            iValidCount++;
                            pbItemHasValue[TickFlatItem] = true;
                            pItem.add(pTempItemUnit);
                        }
                        else
                        {
                            i += 3;
                        }
                    }
                    else if (Head[TickFlatItem].byField != FIELD_X1FORMAT)
                    {
                        uValue = 0;

                        ariAttr[0] = (short)pTempItemUnit.m_iAttr;
                        // The slot comes from the column's item number in the header, not from the
                        // cell, since value cells have no header of their own.
                        pTempItemUnit.m_iSeq = TransItemNo(pbyX1Buf[1], Head[TickFlatItem].iItemNo, ariAttr);
                        pTempItemUnit.m_iAttr = 0;

                        // Fixed-width fields are little-endian, unlike the big-endian X1 payload.
                        // Example: WORD bytes 0x39 0x30 give 0x3039 = 12345.
                        if (Head[TickFlatItem].byField == FIELD_BYTE)
                        {
                            uValue = (long)((pbyX1Buf[i++]) & 0xFF);
                        }
                        else if (Head[TickFlatItem].byField == FIELD_WORD)
                        {
                            uValue = ((pbyX1Buf[i++]) & 0xFF);
                            uValue |= ((pbyX1Buf[i++]) & 0xFF) << 8;
                        }
                        else if (Head[TickFlatItem].byField == FIELD_DWORD)
                        {
                            uValue = ((pbyX1Buf[i++]) & 0xFF);
                            uValue |= ((pbyX1Buf[i++]) & 0xFF) << 8;
                            uValue |= ((pbyX1Buf[i++]) & 0xFF) << 16;
                            uValue |= ((pbyX1Buf[i++]) & 0xFF) << 24;
                        }
                        // The bytes were consumed above whatever the slot is, so an unknown item
                        // is skipped without shifting the remaining cells of the row.
                        if (pTempItemUnit.m_iSeq != -1)
                        {
                            // The column's base unit scales the raw value; for example 12345 with
                            // unit 25 gives 123.45 with 2 decimals.
                            pTempItemUnit.m_bIsValid = TransValue(pTempItemUnit, uValue, Head[TickFlatItem].byBaseUnit);

                            if ( (pTempItemUnit.m_iAttr == 8 ||
                                    pTempItemUnit.m_iAttr == 16)
                                    && (pTempItemUnit.m_dValue < 0.0000001 && pTempItemUnit.m_dValue > -0.0000001) )
                            {
                                pTempItemUnit.m_bIsValid = false;
                            }
                            iValidCount++;
                            pItem.add(pTempItemUnit);

                            pbItemHasValue[TickFlatItem] = true;
                        }
                    }
                    else
                    {
                        pTempItemUnit.m_iAttr = 0;
                        // An embedded X1 cell gets the remaining span iLen - i. The returned size
                        // advances i, and a malformed item returns 0, which leaves i in place.
                        int iTemp = GetX1Format(pTempItemUnit,pbyX1Buf,i,iLen - i,pbAddedFlag);
                        i += iTemp;

                        if (pbAddedFlag.m_bUsable)
                        {
                            iValidCount++;
                            pItem.add(pTempItemUnit);

                            pbItemHasValue[TickFlatItem] = true;
                        }
                    }
                }
                else if (DataType == DATA_COPY)
                {
                    // iLastUnitCount is the number of items the first row appended. Stepping back
                    // that many from the end of the list reaches the same column in the previous
                    // row, provided every row appends the same count. Example: with 3 columns and
                    // a first row of 3 items, a COPY in column 0 of row two reads index size-3 =
                    // 0, and the next column reads 4-3 = 1.
                    if (pbItemHasValue[TickFlatItem])
                    {
                        iValidCount++;

                        ItemUnit pTempItemUnit1 = new ItemUnit(pItem.get(pItem.size()-iLastUnitCount));
                        pItem.add(pTempItemUnit1);
                    }
                }
                else if (DataType == DATA_INCREASE)
                {
                    if (pbItemHasValue[TickFlatItem])
                    {
                        iValidCount++;

                        ItemUnit pTempItemUnit1 = new ItemUnit(pItem.get(pItem.size()-iLastUnitCount));
                        // INCREASE clones the same earlier item and adds 1 to its value, so a
                        // previous 93015 becomes 93016. The decimal count is unchanged.
                        pTempItemUnit1.m_dValue++;

                        pItem.add(pTempItemUnit1);
                    }
                }
                else if (DataType == DATA_INT16)
                {
                    ariAttr[0] = (short)pTempItemUnit.m_iAttr;
                    pTempItemUnit.m_iSeq = TransItemNo(pbyX1Buf[1], Head[TickFlatItem].iItemNo, ariAttr);
                    pTempItemUnit.m_iAttr = 0;

                    // An INT16 cell carries two little-endian bytes scaled by the column's base
                    // unit. They are read before the slot check so an unknown item is still
                    // skipped cleanly.
                    long uValue = ((pbyX1Buf[i++]) & 0xFF);
                    uValue |= ((pbyX1Buf[i++]) & 0xFF) << 8;

                    if (pTempItemUnit.m_iSeq != -1)
                    {
                        pTempItemUnit.m_bIsValid = TransValue(pTempItemUnit, uValue, Head[TickFlatItem].byBaseUnit);

                        if ( (pTempItemUnit.m_iAttr == 8 ||
                                pTempItemUnit.m_iAttr == 16)
                                && (pTempItemUnit.m_dValue < 0.0000001 && pTempItemUnit.m_dValue > -0.0000001) )
                        {
                            pTempItemUnit.m_bIsValid = false;
                        }
                        iValidCount++;
                        pItem.add(pTempItemUnit);

                        pbItemHasValue[TickFlatItem] = true;
                    }
                }
                else if (DataType == DATA_INT32)
                {
                    ariAttr[0] = (short)pTempItemUnit.m_iAttr;
                    pTempItemUnit.m_iSeq = TransItemNo(pbyX1Buf[1], Head[TickFlatItem].iItemNo, ariAttr);
                    pTempItemUnit.m_iAttr = 0;

                    // An INT32 cell carries four little-endian bytes, lowest first, scaled by the
                    // column's base unit like the other numeric cells.
                    long uValue = ((pbyX1Buf[i++]) & 0xFF);
                    uValue |= ((pbyX1Buf[i++]) & 0xFF) << 8;
                    uValue |= ((pbyX1Buf[i++]) & 0xFF) << 16;
                    uValue |= ((pbyX1Buf[i++]) & 0xFF) << 24;

                    if (pTempItemUnit.m_iSeq != -1)
                    {
                        pTempItemUnit.m_bIsValid = TransValue(pTempItemUnit, uValue, Head[TickFlatItem].byBaseUnit);

                        if ( (pTempItemUnit.m_iAttr == 8 ||
                                pTempItemUnit.m_iAttr == 16)
                                && (pTempItemUnit.m_dValue < 0.0000001 && pTempItemUnit.m_dValue > -0.0000001) )
                        {
                            pTempItemUnit.m_bIsValid = false;
                        }
                        iValidCount++;
                        pItem.add(pTempItemUnit);
                        pbItemHasValue[TickFlatItem] = true;
                    }
                }
                else if (DataType == DATA_X1)
                {
                    // An X1 cell is decoded exactly like a DATA_VALUE cell in an X1FORMAT column,
                    // with the remaining span iLen - i.
                    pTempItemUnit.m_iAttr = 0;
                    int iTemp = GetX1Format(pTempItemUnit,pbyX1Buf,i,iLen - i,pbAddedFlag);
                    i += iTemp;

                    if (pbAddedFlag.m_bUsable)
                    {
                        iValidCount++;
                        pItem.add(pTempItemUnit);

                        pbItemHasValue[TickFlatItem] = true;
                    }
                }
            }

            // After the first row, iLastUnitCount records how many items that row appended. Later
            // rows leave it unchanged, and COPY and INCREASE rely on it.
            iTickCount++;
            if (iTickCount == 1)
                iLastUnitCount = iValidCount;
        }

        // The row count is returned, not the item count. The decoded items are in pItem.
        return iTickCount;
    }

    /**
     * Returns the decimal places TransValue assigns to a base unit, or -1 for a unit TransValue
     * does not scale. For example 25 and 26 give 2, and 41 and 42 give 4 because 1/400 = 0.0025.
     * String, date and time units such as 53–57 return -1. The input is a signed byte, so units
     * above 127 arrive negative and also return -1.
     */
    public static byte TransBaseUnitToDecimal(byte byBaseUnit)
    {
        byte byDigit = -1;
        switch(byBaseUnit)
        {
            case 1 :
            case 2 :
            case 23 :
            case 24 :
                byDigit = 1;
                break;
            case 3 :
            case 4 :
            case 25 :
            case 26 :
                byDigit = 2;
                break;
            case 5 :
            case 6 :
            case 27 :
            case 28 :
                byDigit = 3;
                break;
            case 7 :
            case 8 :
            case 29 :
            case 30 :
            case 41 :
            case 42 :
                byDigit = 4;
                break;
            case 9 :
            case 10 :
            case 17 :
            case 18 :
            case 31 :
            case 32 :
            case 43 :
            case 44 :
                byDigit = 5;
                break;
            case 11 :
            case 12 :
            case 33 :
            case 34 :
            case 45 :
            case 46 :
                byDigit = 6;
                break;
            case 13 :
            case 14 :
            case 35 :
            case 36 :
            case 47 :
            case 48 :
            case 51 :
            case 52 :
                byDigit = 7;
                break;
            case 15 :
            case 16 :
            case 19 :
            case 20 :
            case 37 :
            case 38 :
            case 49 :
            case 50 :
                byDigit = 8;
                break;
            case 39 :
            case 40 :
                byDigit = 9;
                break;
            case 21 :
            case 22 :
                byDigit = 0;
                break;
            default:
                byDigit = -1;
                break;
        }
        return byDigit;
    }

    // 依基數單位換算數值及小數位數; 偶數基數單位為負值
    private static boolean TransValue(ItemUnit pItem, long uRawValue, short byBaseUnit)
    {
        // The result is true only for units 1–52. Any other unit, such as the string, date and
        // time codes, leaves m_dValue and m_byDecimal untouched and returns false.
        boolean bIsValid = true;
        switch(byBaseUnit)
        {
            // Units 1–16 divide by powers of two. m_byDecimal is the exact decimal length of that
            // fraction; for example unit 7 divides by 16, and 1/16 = 0.0625 has 4 places, so raw
            // 25 gives 1.5625.
            case 1:
                pItem.m_dValue = (double)(uRawValue)/2;
                pItem.m_byDecimal=1;
                break;
            case 2:
                // A zero raw value with an even unit gives -0.0. The callers' ±1e-7 zero test
                // still treats it as zero.
                pItem.m_dValue = (double)(uRawValue)/-2;
                pItem.m_byDecimal=1;
                break;
            case 3:
                pItem.m_dValue = (double)(uRawValue)/4;
                pItem.m_byDecimal=2;
                break;
            case 4:
                pItem.m_dValue = (double)(uRawValue)/-4;
                pItem.m_byDecimal=2;
                break;
            case 5:
                pItem.m_dValue = (double)(uRawValue)/8;
                pItem.m_byDecimal=3;
                break;
            case 6:
                pItem.m_dValue = (double)(uRawValue)/-8;
                pItem.m_byDecimal=3;
                break;
            case 7:
                pItem.m_dValue = (double)(uRawValue)/16;
                pItem.m_byDecimal=4;
                break;
            case 8:
                pItem.m_dValue = (double)(uRawValue)/-16;
                pItem.m_byDecimal=4;
                break;
            // Units 17–20 and 45–52 repeat the binary divisors of units 9–16 under other codes,
            // with the same decimal counts.
            case 9:
            case 17:
                pItem.m_dValue = (double)(uRawValue)/32;
                pItem.m_byDecimal=5;
                break;
            case 10:
            case 18:
                pItem.m_dValue = (double)(uRawValue)/-32;
                pItem.m_byDecimal=5;
                break;
            case 11:
            case 45:
                pItem.m_dValue = ((double)(uRawValue)/64);
                pItem.m_byDecimal=6;
                break;
            case 12:
            case 46:
                pItem.m_dValue = ((double)(uRawValue)/-64);
                pItem.m_byDecimal=6;
                break;
            case 13:
            case 47:
            case 51:
                pItem.m_dValue = ((double)(uRawValue)/128);
                pItem.m_byDecimal=7;
                break;
            case 14:
            case 48:
            case 52:
                pItem.m_dValue = ((double)(uRawValue)/-128);
                pItem.m_byDecimal=7;
                break;
            case 15:
            case 19:
            case 49:
                pItem.m_dValue = ((double)(uRawValue)/256);
                pItem.m_byDecimal=8;
                break;
            case 16:
            case 20:
            case 50:
                pItem.m_dValue = ((double)(uRawValue)/-256);
                pItem.m_byDecimal=8;
                break;
            // Units 21 and 22 pass the integer through with its sign. Units 23–40 divide by powers
            // of ten from 10 up to 1e9, with the decimal count equal to the exponent; for example
            // raw 12345 with unit 28 gives -12.345.
            case 21:
                pItem.m_dValue = uRawValue;
                pItem.m_byDecimal=0;
                break;
            case 22:
                pItem.m_dValue = (double)(uRawValue) * -1;
                pItem.m_byDecimal=0;
                break;
            case 23:
                pItem.m_dValue = ((double)(uRawValue)/10);
                pItem.m_byDecimal=1;
                break;
            case 24:
                pItem.m_dValue = ((double)(uRawValue)*-1/10);
                pItem.m_byDecimal=1;
                break;
            case 25:
                pItem.m_dValue = ((double)(uRawValue)/100);
                pItem.m_byDecimal=2;
                break;
            case 26:
                pItem.m_dValue = ((double)(uRawValue)*-1/100);
                pItem.m_byDecimal=2;
                break;
            case 27:
                pItem.m_dValue = ((double)(uRawValue)/1000);
                pItem.m_byDecimal=3;
                break;
            case 28:
                pItem.m_dValue = ((double)(uRawValue)*-1/1000);
                pItem.m_byDecimal=3;
                break;
            case 29:
                pItem.m_dValue = ((double)(uRawValue)/10000);
                pItem.m_byDecimal=4;
                break;
            case 30:
                pItem.m_dValue = ((double)(uRawValue)*-1/10000);
                pItem.m_byDecimal=4;
                break;
            case 31:
                pItem.m_dValue = ((double)(uRawValue)/100000);
                pItem.m_byDecimal=5;
                break;
            case 32:
                pItem.m_dValue = ((double)(uRawValue)*-1/100000);
                pItem.m_byDecimal=5;
                break;
            case 33:
                pItem.m_dValue = ((double)(uRawValue)/1000000);
                pItem.m_byDecimal=6;
                break;
            case 34:
                pItem.m_dValue = ((double)(uRawValue)*-1/1000000);
                pItem.m_byDecimal=6;
                break;
            case 35:
                pItem.m_dValue = ((double)(uRawValue)/10000000);
                pItem.m_byDecimal=7;
                break;
            case 36:
                pItem.m_dValue = ((double)(uRawValue)*-1/10000000);
                pItem.m_byDecimal=7;
                break;

            case 37:
                pItem.m_dValue = ((double)(uRawValue)/100000000);
                pItem.m_byDecimal=8;
                break;
            case 38:
                pItem.m_dValue = ((double)(uRawValue)*-1/100000000);
                pItem.m_byDecimal=8;
                break;

            case 39:
                pItem.m_dValue = ((double)(uRawValue)/1000000000);
                pItem.m_byDecimal=9;
                break;
            case 40:
                pItem.m_dValue = ((double)(uRawValue)*-1/1000000000);
                pItem.m_byDecimal=9;
                break;

            // Units 41–44 divide by 400 and 800, whose reciprocals 0.0025 and 0.00125 need exactly
            // 4 and 5 places.
            case 41:
                pItem.m_dValue = ((double)(uRawValue)/400);
                pItem.m_byDecimal=4;
                break;
            case 42:
                pItem.m_dValue = ((double)(uRawValue)/-400);
                pItem.m_byDecimal=4;
                break;

            case 43:
                pItem.m_dValue = ((double)(uRawValue)/800);
                pItem.m_byDecimal=5;
                break;
            case 44:
                pItem.m_dValue = ((double)(uRawValue)/-800);
                pItem.m_byDecimal=5;
                break;

            default:
                bIsValid = false;
                break;
        }
        // false tells the callers the value was not scaled. GetX1Format and TickFlatRestore store
        // it directly as m_bIsValid.
        return bIsValid;
    }
}
