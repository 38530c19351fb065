/*
 * Wraps a Hashtable of an option's fields, read back by key with NO_DATA in place of missing
 * entries.
 */
package com.weltero;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;

public class IOption implements Serializable{
	
	public Hashtable option = new Hashtable();
	
	public IOption(String symbol){
		this.put(IStockKey.SYMBOL, symbol);	
		this.put(IStockKey.NAME, symbol);			
	}
	
	public IOption(Hashtable table){
		// The given table is kept by reference, so puts here change the caller's table.
		this.option = table;			
	}
	
	public void put(Object key,Object value){
		option.put(key, value);
	}
	
	public String get(String key){
		// Values must be String here and String[] in getArray, or the cast throws.
		String data = (String)option.get(key);
		if (data==null) data = IConstants.NO_DATA;
		return data;
	}
	
	public String[] getArray(String key){		
		String[] data = (String[])option.get(key);
		if (data==null)data = new String[]{IConstants.NO_DATA};		
		return data;			
	}	

	public Enumeration keys(){
		return option.keys();
	}
}
