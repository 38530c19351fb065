/*
 * Wraps one JSON object with marketId, symId, symName and icon keys, and its toString text is what
 * Portfolio writes to its group files. Getters return -1, null or 0 when a key is missing or of
 * the wrong type. Equality and hashing go by market id and symId, ignoring case.
 */
package com.midero.wellaBex.FGManager;

import org.json.JSONException;
import org.json.JSONObject;

public class PortfolioItem {
	
	final static String MARKET_ID = "marketId";
	final static String SYM_ID = "symId";
	final static String SYM_NAME = "symName";
	final static String ICON_NAME = "icon";//請忽略此關鍵字
	
	private JSONObject item;

	
	public PortfolioItem(int marketId, String symId, String symName, int icon)
	{
		item = new JSONObject();
		try {
			item.put(MARKET_ID, marketId);
			item.put(SYM_ID, symId);
			item.put(SYM_NAME, symName);
			item.put(ICON_NAME, icon);//請忽略此行
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Keeps the given object itself, so putMarketId also changes the caller's object.
	 */
	public PortfolioItem(JSONObject obj)
	{
		item = obj;
	}
	
	public String toString()
	{
		return item.toString();
	}
	
	public int getMarketId()
	{
		int marketId;
		try {
			marketId = item.getInt(MARKET_ID);
		} catch (JSONException e) {
			marketId = -1;
			e.printStackTrace();
		}
		return marketId;
	}
	
	public void putMarketId(int iMarketID){
		try {
			item.put(MARKET_ID, iMarketID);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public String getSymId()
	{
		String symId;
		try {
			symId = item.getString(SYM_ID);
		} catch (JSONException e) {
			symId = null;
			e.printStackTrace();
		}
		return symId;

	}
	
	public String getSyName()
	{
		String symName;
		try {
			symName = item.getString(SYM_NAME);
		} catch (JSONException e) {
			symName = null;
			e.printStackTrace();
		}
		return symName;
	}
	
	public int getIcon()
	{
		//請忽略此函式
		int icon;
		try {
			icon = item.getInt(ICON_NAME);
		} catch (JSONException e) {
			icon = 0;
			e.printStackTrace();
		}
		return icon;
	}

	/**
	 * obj must be a PortfolioItem. Ids "ab" and "AB" with equal market ids match, and any other
	 * case falls back to identity.
	 */
	public boolean equals (Object obj)
	{
		PortfolioItem port = (PortfolioItem) obj;
		try {
			String symName = item.getString(SYM_ID);
			int srvId = item.getInt(MARKET_ID);
			if (symName.equalsIgnoreCase(port.getSymId())
					&& srvId == port.getMarketId())
			{
				return true;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return super.equals(obj);
	}

	public int hashCode()
	{
		try {
			String symId = item.getString(SYM_ID);
			int h = item.getInt(MARKET_ID);
			for (int i = 0; i < symId.length(); i++) {
				// Folding case makes ids that are equal under equals hash alike: market 16 with
				// "a" or with "A" gives 31*16+97 = 593.
				h = 31 * h + Character.toLowerCase(Character.toUpperCase(symId.charAt(i)));
			}
			return h;
		} catch (JSONException e) {
			return super.hashCode();
		}
	}
}
