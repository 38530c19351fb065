/*
 * Shared constants: broker type codes held as the strings "0" to "6", which are passed to decoders
 * and parsers as SinoService does, and three integer trade-type codes from 1 to 3.
 */
package com.midero.order.shared.conn;

public class OrderTypeDefine
{
		static public final String	MegaSecTypeString	= "0";
		static public final String	MasterLinkTypeString= "1";
		static public final String	CHBTypeString		= "2";
		static public final String	YUCNTypeString		= "3";
		static public final String	SinoTypeString		= "4";
		static public final String	SkisTypeString		= "5";
		static public final String	GfortuneTypeString	= "6";

		static public final int		TRADETypeShares 		= 1;
		static public final int		TRADETypeFinanceSharesn	= 2;
		static public final int		TRADETypeFinanceBill	= 3;
}
