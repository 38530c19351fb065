/*
 * Short string codes used as Hashtable keys for IStock and IOption fields; both symbol
 * constructors store the symbol under SYMBOL "@" and NAME "n".
 */
package com.weltero;

public class IStockKey {
	
	/**
	 * Static but not final, so reassigning one changes the key every later put and get uses.
	 */
	public static String
	CHANNEL    				= "c",
	SYMBOL 					= "@",
	NAME 	  				= "n",
	DATE 	  				= "^",
	TIME 	  				= "%",		
	SECTOR     				= "i",
	TYPE       				= "t",
	ASK_VOLUME 				= "f",
	BID_VOLUME 				= "g",
	ASK 					= "a",
	BID 					= "b",
	DIFFENCE 				= "d",
	DIFFENCE_PERSENTAGE 	= "e",
	OPEN  					= "o",
	LAST  					= "z",
	LOW    					= "l",
	HIGH    				= "h",
	VOLUME	    			= "s",
	REFERENCY_PRICE   		= "y",
	LOW_BOUND 				= "w",
	UPPER_BOUND 			= "u",
	ACC_VOLUME				= "v",			
	ACC_ASK_TRADE_VOLUME	= "j",
	ACC_BID_TRADE_VOLUME	= "k",
	TRADE_VOLUME			= "9",
	ALERT 		    		= "p";

	public static String
	STRIKE_PRICE  			= "0s",
	MATURITY_MONTH  		= "0r";
	
	public static String
	QtyUnit					= "xf",
	SYSTEM_ISREPAINT		= "stir";
}
