package com.midero.aSQLBkManager;

/**
 * Byte codes for the request types. ChannelObj copies its type code into each request and switches
 * on it in SetAttribute. Most of the codes are the letters 'F' to 'P'; WACC is 5.
 */
public class aSQLBkDefine {
	public final static byte SQLTYPE_WACC = 5;
	public final static byte SQLTYPE_CALENDAR = (byte) 'F';
	public final static byte SQLTYPE_IPO = (byte) 'G';
	public final static byte SQLTYPE_SALE_MONTH = (byte) 'H';
	public final static byte SQLTYPE_COMPANY_MEETING = (byte) 'I';
	public final static byte SQLTYPE_DIVIDEND = (byte) 'J';
	public final static byte SQLTYPE_INVESTOR_CONFERENCE = (byte) 'K';
	public final static byte SQLTYPE_STOCK_BUY_BACK = (byte) 'L';
	public final static byte SQLTYPE_INCREASE_STOCK = (byte) 'M';
	public final static byte SQLTYPE_PUBLIC_BUY = (byte) 'N';
	public final static byte SQLTYPE_DRT_CMP_SET = (byte) 'O';
	public final static byte	SQLTYPE_SALE_MONTH_RANGE  = 'P';

	/**
	 * A separate numbering from the SQLTYPE codes. The values 0 to 9 run consecutively, and public
	 * buy sits apart at 99.
	 */
	public final static byte CALENDARID_IPO = 0;
	public final static byte CALENDARID_STOP_PUBLIC = 1;
	public final static byte CALENDARID_COMPANY_MEETING	= 2;
	public final static byte CALENDARID_DIVIDEND = 3;
	public final static byte CALENDARID_INCREASE_STOCK = 4;
	public final static byte CALENDARID_DRT_CMP_SET = 5;
	public final static byte CALENDARID_STOCK_BUY_BACK = 6;
	public final static byte CALENDARID_INTERNAL_CONFERENCE = 7;
	public final static byte CALENDARID_ABROAD_CONFERENCE = 8;
	public final static byte CALENDARID_SALE_MONTH = 9;
	public final static byte CALENDARID_PUBLIC_BUY = 99;
	
}
