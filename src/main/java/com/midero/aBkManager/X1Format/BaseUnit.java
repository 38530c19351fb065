/*
 * Integer codes naming the base unit of a value, as plain public constants with no behaviour. The
 * unit codes run without gaps from 0x00 to 0x3A, and two sentinels sit apart at the top of the
 * byte range.
 */
package com.midero.aBkManager.X1Format;

public class BaseUnit
{
    /**
     * These two sentinel codes are kept apart from the dense run of unit codes below them, so a
     * range check on 0x00 to 0x3A never mistakes them for a real unit.
     */
    public static final int BU_UNKNOWN = 0xFF;
    public static final int BU_NOT_AVALABLE = 0xFE;

    /**
     * Only the float code at 0x00 has no partner. From 0x01 to 0x34 every P code is odd and its N
     * partner is the next even code, so 0x01 pairs with 0x02 and 0x2D with 0x2E.
     */
    public static final int BU_IEEE_FLOAT = 0x00;
    public static final int BU_TIC_2P	= 0x01;
    public static final int BU_TIC_2N	= 0x02;
    public static final int BU_TIC_4P	= 0x03;
    public static final int BU_TIC_4N	= 0x04;
    public static final int BU_TIC_8P	= 0x05;
    public static final int BU_TIC_8N	= 0x06;
    public static final int BU_TIC_16P = 0x07;
    public static final int BU_TIC_16N = 0x08;
    public static final int BU_TIC_32P = 0x09;
    public static final int BU_TIC_32N = 0x0A;
    public static final int BU_TIC_64P = 0x0B;
    public static final int BU_TIC_64N = 0x0C;
    public static final int BU_TIC_128P = 0x0D;
    public static final int BU_TIC_128N = 0x0E;

    /**
     * The plus variants keep the same pairing, with P at 0x0F and N at 0x10.
     */
    public static final int BU_TIC_32P_PLUS = 0x0F;
    public static final int BU_TIC_32N_PLUS = 0x10;

    public static final int BU_REDUCIBLE_32P = 0x11;
    public static final int BU_REDUCIBLE_32N = 0x12;
    public static final int BU_REDUCIBLE_256P = 0x13;
    public static final int BU_REDUCIBLE_256N = 0x14;
    public static final int BU_FLOATING_DOTP = 0x15;
    public static final int BU_FLOATING_DOTN = 0x16;
    public static final int BU_DOT_1P	= 0x17;
    public static final int BU_DOT_1N	= 0x18;
    public static final int BU_DOT_2P	= 0x19;
    public static final int BU_DOT_2N	= 0x1A;
    public static final int BU_DOT_3P	= 0x1B;
    public static final int BU_DOT_3N	= 0x1C;
    public static final int BU_DOT_4P	= 0x1D;
    public static final int BU_DOT_4N	= 0x1E;
    public static final int BU_DOT_5P	= 0x1F;
    public static final int BU_DOT_5N	= 0x20;
    public static final int BU_DOT_6P	= 0x21;
    public static final int BU_DOT_6N	= 0x22;
    public static final int BU_DOT_7P	= 0x23;
    public static final int BU_DOT_7N	= 0x24;
    public static final int BU_DOT_8P	= 0x25;
    public static final int BU_DOT_8N	= 0x26;
    public static final int BU_DOT_9P	= 0x27;
    public static final int BU_DOT_9N	= 0x28;

    /**
     * This pair continues the odd P, even N pattern at 0x29 and 0x2A.
     */
    public static final int BU_DOT_100P_PLUS= 0x29;
    public static final int BU_DOT_100N_PLUS = 0x2A;

    public static final int BU_DOT_PEIGHT_OF_CENTS = 0x2B;	//1/8分
    public static final int BU_DOT_NEIGHT_OF_CENTS = 0x2C;	//1/8分
    public static final int BU_HALF_32P = 0x2D;
    public static final int BU_HALF_32N = 0x2E;
    public static final int BU_QUARTER_32P = 0x2F;
    public static final int BU_QUARTER_32N = 0x30;
    public static final int BU_EIGHT_32P = 0x31;
    public static final int BU_EIGHT_32N = 0x32;
    public static final int BU_HALF_64P = 0x33;
    public static final int BU_HALF_64N = 0x34;

    /**
     * Codes 0x35 to 0x3A are not numeric tick or dot units. They cover a character, a string and
     * date or time kinds, and none of them has a P/N pair.
     */
    public static final int BU_CHAR		= 0x35;
    public static final int BU_STRING	= 0x36;
    public static final int BU_DATE_TIME= 0x37;

    public static final int BU_DATE = 0x38;
    public static final int BU_TIME = 0x39;
    /**
     * 0x3A is the last assigned code, which leaves 0x3B to 0xFD unused below the sentinels.
     */
    public static final int BU_TIME_SPAN = 0x3A;
}
