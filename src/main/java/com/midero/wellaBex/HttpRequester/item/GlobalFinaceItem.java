/*
 * Stores one quote's values in a string map keyed by the static tag names, with getters that each
 * read one key. Callers fill it through vPutToMap and may screen tags first with bIsValidTag.
 */
package com.midero.wellaBex.HttpRequester.item;

import java.util.HashMap;

public class GlobalFinaceItem {
	
	/**
	 * The tags are static but not final, so reassigning one changes the getters' key and the
	 * bIsValidTag test for every instance at once.
	 */
	public static String strSymbolType = "type";
	public static String strSymbolID   = "SYMBOL_ID";		
	public static String strSymbolName = "SYMBOL_NAME";	
	public static String strPrice = "PRICE";
	public static String strChange = "CHANGE";
	public static String strChangePercentage = "CHANGE_PERCENTAGE";
	public static String strHighPrice = "HIGH_PRICE";
	public static String strLowPrice = "LOW_PRICE";
	public static String strOpenPrice = "OPEN_PRICE";
	public static String strRefPrice = "REF_PRICE";
	
	
	
	
	
	private HashMap<String, String> map = new HashMap<String, String>();
	
	
	/**
	 * Getters return null for a tag never stored; getValueByTag returns "" instead.
	 */
	public String getSymbolID(){
		return map.get(strSymbolID);
	}
	
	public String getSymbolType(){
		return map.get(strSymbolType);
	}
	
	public String getSymbolName(){
		return map.get(strSymbolName);
	}
	
	public String getPrice(){
		return map.get(strPrice);
	}
	
	public String getChange(){
		return map.get(strChange);
	}
	
	public String getChangePercentage(){
		return map.get(strChangePercentage);
	}
	
	public String getHighPrice(){
		return map.get(strHighPrice);
	}
	public String getLowPrice(){
		return map.get(strLowPrice);
	}
	public String getOpenPrice(){
		return map.get(strOpenPrice);
	}	
	public String getRefPrice(){
		return map.get(strRefPrice);
	}
	
	/**
	 * Overwrites any earlier value for the same tag and does not check the tag against the known
	 * names.
	 */
	public void vPutToMap(String sTag, String sValue){
		map.put(sTag, sValue);
	}
	
	public String getValueByTag(String sTag){
		String sRet = map.get(sTag);
		if(sRet==null)
			sRet = "";
		return sRet;
	}
	
	/**
	 * Accepts nine tags with case-sensitive matching; strSymbolType is not among them, so "type"
	 * fails here even though getSymbolType reads it. A null tag throws NullPointerException.
	 */
	public static boolean bIsValidTag(String strTag){
		return strTag.equals(strSymbolID 	     ) ||
			   strTag.equals(strSymbolName       ) ||
			   strTag.equals(strPrice            ) ||
			   strTag.equals(strChange           ) ||
			   strTag.equals(strChangePercentage ) ||
			   strTag.equals(strHighPrice        ) ||
			   strTag.equals(strLowPrice         ) ||
			   strTag.equals(strOpenPrice        ) ||
			   strTag.equals(strRefPrice         ) ;
	}
}
