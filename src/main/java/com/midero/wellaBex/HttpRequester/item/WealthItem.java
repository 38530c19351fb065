/*
 * Holds one wealth-content entry in a public string map keyed by the constants, plus a service ID
 * and symbol ID kept as plain fields. Values go in through vPutToMap or the map directly; getters
 * read one key and return null when it is missing, while getValueByTag returns an empty string.
 */
package com.midero.wellaBex.HttpRequester.item;

import java.util.HashMap;


public class WealthItem {
	
	public static final String ITEM_ID       = "id";
	public static final String TITLE         = "title";
	public static final String DATE          = "date";
	public static final String CONTENT       = "content";
	public static final String DISCRIBTION   = "discribtion";
	public static final String IMG_URL       = "imgURL";
	public static final String DATA_URL      = "dataURL";
	/**
	 * The key is "authorName" here but "authorname" in NewsItem, so a map filled for one kind does
	 * not answer the other's getter.
	 */
	public static final String AUTHOR_NAME   = "authorName";
	public static final String INTRODUCTION  = "introduction";
	/**
	 * STOCKID, CATEGORY and FILENAME have no getter; read them with getValueByTag.
	 */
	public static final String STOCKID       = "stockid";
	public static final String CATEGORY      = "category";
	public static final String FILENAME      = "filename";

	public HashMap<String, String> map = new HashMap<String, String>();
	
	
	public String getItemId(){
		return map.get(ITEM_ID);
	}
	
	public String getTitle(){
		return map.get(TITLE);
	}
	
	public String getDate(){
		return map.get(DATE);
	}
	
	public String getContent(){
		return map.get(CONTENT);
	}
	
	public String getDiscribtion(){
		return map.get(DISCRIBTION);
	}
	
	public String getImgURL(){
		return map.get(IMG_URL);
	}
	
	
	public String getDataURL(){
		return map.get(DATA_URL);
	}
	
	public String getAuthorName(){
		return map.get(AUTHOR_NAME);
	}
	
	public String getIntroduction(){
		return map.get(INTRODUCTION);
	}
	
	public String getValueByTag(String sTag){
		String sRet = map.get(sTag);
		if(sRet==null)
			sRet = "";
		return sRet;
	}
	
	public void vPutToMap(String sTag, String sValue){
		map.put(sTag, sValue);
	}
	
	
	/**
	 * The service ID is a signed byte starting at 0, so values above 127 read back negative.
	 */
	public byte m_iServiceID;
	public String m_strSymbolID;
	
	/**
	 * The symbol ID starts as "" rather than null, unlike a missing map lookup.
	 */
	public WealthItem(){
		m_iServiceID = (byte)0x00;
		m_strSymbolID = "";
	}
	
	public byte getServiceID(){
		return m_iServiceID;
	}
	
	public String getSymbolID(){
		return m_strSymbolID;
	}
	
	
	
}
