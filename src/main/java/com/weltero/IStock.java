/*
 * Holds one instrument's quote as a Hashtable keyed by the short codes in IStockKey, filled
 * through put and read with get or getArray. The public String and String[] fields also start at
 * NO_DATA, but no method here reads or writes them, so they stay separate from the table.
 */
package com.weltero;

import com.weltero.util.Util;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;

public class IStock implements Serializable{

	private static final long serialVersionUID = 1L;

	public Hashtable table = new Hashtable();
		
	public String 		
	CHANNEL    		= IConstants.NO_DATA,
	SYMBOL 			= IConstants.NO_DATA,
	NAME 	  		= IConstants.NO_DATA,
	DATE 	  		= IConstants.NO_DATA,
	TIME 	  		= IConstants.NO_DATA,		
	SECTOR     		= IConstants.NO_DATA,
	TYPE       		= IConstants.NO_DATA;
	
	//[0-first,1-second,2-third,3-fourth,4-fifth]
	public String[]
	ASK_VOLUME 		= {IConstants.NO_DATA,IConstants.NO_DATA,IConstants.NO_DATA,IConstants.NO_DATA,IConstants.NO_DATA},
	BID_VOLUME 		= {IConstants.NO_DATA,IConstants.NO_DATA,IConstants.NO_DATA,IConstants.NO_DATA,IConstants.NO_DATA},
	ASK 			= {IConstants.NO_DATA,IConstants.NO_DATA,IConstants.NO_DATA,IConstants.NO_DATA,IConstants.NO_DATA},
	BID 			= {IConstants.NO_DATA,IConstants.NO_DATA,IConstants.NO_DATA,IConstants.NO_DATA,IConstants.NO_DATA};
	
	public String
	OPEN  			= IConstants.NO_DATA,
	LAST  			= IConstants.NO_DATA,
	LOW    			= IConstants.NO_DATA,
	HIGH    		= IConstants.NO_DATA,
	VOLUME	    	= IConstants.NO_DATA,
	REFERENCY_PRICE = IConstants.NO_DATA,
	LOW_BOUND		= IConstants.NO_DATA,
	UPPER_BOUND 	= IConstants.NO_DATA,
	ACC_VOLUME		= IConstants.NO_DATA,			
	ACC_ASK_TRADE_VOLUME   	= IConstants.NO_DATA,
	ACC_BID_TRADE_VOLUME   	= IConstants.NO_DATA,
	TRADE_VOLUME   	= IConstants.NO_DATA,
	ALERT			= IConstants.NO_DATA;
	
	public IStock(){
	}
	
	/**
	 * Seeds both SYMBOL and NAME with the symbol, so NAME reads as the symbol until overwritten.
	 */
	public IStock(String symbol){
		this.put(IStockKey.SYMBOL, symbol);	
		this.put(IStockKey.NAME, symbol);			
	}
	
	public IStock(Hashtable table){
		this.table = table;			
	}

	/**
	 * Static factory equal to the table constructor; the table is shared, not copied.
	 */
	public static IStock me(Hashtable table){
		return new IStock(table);
	}	
	
	public void put(Object key,Object value){
		table.put(key, value);
	}
	
	public String get(String key){
		// Unlike IOption.get, a missing key yields null, not NO_DATA. A non-String value makes the
		// cast fail, which is logged and leaves the empty string.
		String data = "";
		try{
			data = (String)table.get(key);
			
		}catch(Exception e){
			Util.Log("[IStock.get] calss:"+ table.get(key));
			e.printStackTrace();
		}
		return data;
	}
	
	public String[] getArray(String key){		
			// Unlike get, a present non-array value throws ClassCastException here, uncaught.
			String[] data = (String[])table.get(key);
			if (data==null)data = new String[]{IConstants.NO_DATA};		
			return data;		
	}	

	public Enumeration keys() {
		return table.keys();
	}
}
