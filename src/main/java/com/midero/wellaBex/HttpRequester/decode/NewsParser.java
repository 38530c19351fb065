/*
 * Turns news feeds into item objects: XML news lists and single articles are read with Android's
 * pull parser into WealthItem maps, and a JSON stock-news list becomes FDCNewItem objects. The
 * static list m_items is shared state: parserDeLi prepends to it, oAddNewsContent looks an entry
 * up in it by number to fill in article fields, and the getters expose it. parserWealth builds its
 * own list and then derives symbol and service IDs from each title. Each XML loop remembers the
 * last accepted start tag and stores only the first text event after it.
 */
package com.midero.wellaBex.HttpRequester.decode;

import android.util.Log;
import android.util.Xml;

import com.midero.wellaBex.HttpRequester.item.FDCNewItem;
import com.midero.wellaBex.HttpRequester.item.WealthItem;

import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class NewsParser 
	{
	/**
	 * Shared cache, newest first because parserDeLi inserts at index 0. A reset assigns a new list
	 * instead of clearing, so a list a caller got earlier keeps its old contents.
	 */
	static List<WealthItem> m_items = new ArrayList<WealthItem>();

	/**
	 * Returns the live cache itself, the same object as oGetList.
	 */
	public static final List<WealthItem> getList()
		{
		return m_items;
		}
	
	/**
	 * Never touches the cache. Items come out in reverse document order because each is inserted
	 * at index 0, and accepted text met before the first <id> is dropped since no item exists yet.
	 * A parse error is printed and the items read so far are still post-processed and returned.
	 */
	public static final List<WealthItem> parserWealth(Reader r)
		{
		WealthItem item = null; 
		List<WealthItem> items = new ArrayList<WealthItem>(); 
		try 
			{ 
			// Get a parser object
			XmlPullParser parser = Xml.newPullParser(); 
			parser.setInput(r);		// Set the input
			String tagName = null;	// Define my variables
			int eventType = parser.getEventType(); // Get the event type
			while (eventType != XmlPullParser.END_DOCUMENT) 
				{
				switch (eventType) 
					{ 
					case XmlPullParser.START_DOCUMENT: 
						break; 
					case XmlPullParser.START_TAG: 
						tagName = parser.getName();
						// The tag name stays set here, so the id text itself is stored under "id".
						if (tagName.equals("id"))
							{
							item = new WealthItem();
							items.add(0, item); 
							}
						else if (tagName.equals("title") || tagName.equals("date") || tagName.equals("content") ||
								 tagName.equals("discribtion") || tagName.equals("imgURL") || tagName.equals("dataURL") ||
								 tagName.equals("authorName") || tagName.equals("introduction"))
							{
							// Do nothing; we can get the tag if need
							}
						else
							tagName = null;
						break;
					case XmlPullParser.TEXT:
						if (tagName != null)
							{
                            String tmpValue = parser.getText();
							if (item != null)
								item.map.put(tagName,tmpValue);
                            // Forgetting the tag stops later text, such as whitespace after the
                            // closing tag, from overwriting the value.
                            tagName = null;
							}
						break;
					} 
				eventType = parser.next(); 
				}
			}
		catch (XmlPullParserException e) { e.printStackTrace(); }
		catch (IOException e) { e.printStackTrace(); }
                
		//Add Service ID, Symbol ID
		int iSize = items.size();
		for (int i = 0; i < iSize; i++)
			{
			WealthItem aItem = items.get(i);
			// A symbol is taken from the first bracketed part when the brackets are at least 4
			// apart: "News (2330) up" gives idx 5, idx1 10 and "2330", while "(AB)" is ignored, as
			// is a missing ")" since idx1 is then -1.
			int idx = aItem.getTitle().indexOf("(");
			if (idx >= 0)
				{
				int idx1 = aItem.getTitle().indexOf(")", idx);
				if ((idx1 - idx) >= 4)
                    aItem.m_strSymbolID = aItem.getTitle().substring(idx + 1, idx1);
				}
			
			// Service 16 unless the title contains the fixed two-character marker, which selects
			// 122.
			aItem.m_iServiceID = 16;                // default service ID
			if (aItem.getTitle().indexOf("\u8208\u6ac3") >= 0)	// 122
				aItem.m_iServiceID = 122;
			}
		
		return items; 
		}
	
	/**
	 * iNewsNum counts from 1 at the oldest end of the newest-first cache: with 5 cached items,
	 * iNewsNum 2 picks index 3.
	 */
	static public final WealthItem oAddNewsContent(Reader r, int iNewsNum)
		{
		WealthItem item = null; 
		try 
			{ 
			// Get a parser object
			XmlPullParser parser = Xml.newPullParser(); 
			parser.setInput(r);		// Set the input
			String tagName = null;	// Define my variables
			int eventType = parser.getEventType(); // Get the event type
			if (m_items.size() >= iNewsNum)
				item = m_items.get(m_items.size() - iNewsNum);
			// The entry must also carry iNewsNum as its id; otherwise, or when iNewsNum exceeds
			// the cache size, the mismatch is logged and the content goes into a new item outside
			// the cache, held only by the returned object.
			if (item == null || !item.getItemId().equals("" + iNewsNum))
				{
				if (item == null)    Log.e("SnoyTest", "[NwsParser][oAddNewsContent]item NULL");
				else if (!item.getItemId().equals("" + iNewsNum))
					Log.e("SnoyTest", "[NwsParser][oAddNewsContent]item id=" + item.getItemId() + "!=iNewsNum=" + iNewsNum);
				item = new WealthItem();
				}
			while (eventType != XmlPullParser.END_DOCUMENT) 
				{
				switch (eventType) 
					{ 
					case XmlPullParser.START_DOCUMENT: 
						break; 
					case XmlPullParser.START_TAG: 
						tagName = parser.getName();
						if (tagName.equals("content") || tagName.equals("id") || tagName.equals("title") || tagName.equals("date") ||
							tagName.equals("category") || tagName.equals("stockid"))
							{
							// Do nothing; we can get the tag if need
							}
						else
							tagName = null;
						break;
					case XmlPullParser.TEXT:
						if (tagName != null)
							{
                            String tmpValue = parser.getText();
                            if (item != null)
                            	{
                            	// The raw value is stored first; vProcXmlValues may then set the
                            	// service or symbol ID, or overwrite the content with a trimmed
                            	// copy.
                            	item.vPutToMap(tagName,tmpValue);
                            	vProcXmlValues(tagName, tmpValue, item);
                            	}
                            tagName = null;
							}
						break;
					} 
				eventType = parser.next(); 
				}
			}
		catch (XmlPullParserException e) { e.printStackTrace(); }
		catch (IOException e) { e.printStackTrace(); }
		
		return item; 
		}
	
	/**
	 * Parse a news list and prepend its items to the cached list
	 * 
	 * @param r        news list XML
	 * @param iNewsCnt news count; the cache is cleared when it is below the cached size
	 * @return the cached news list
	 */
	public final static List<WealthItem> parserDeLi(Reader r, int iNewsCnt)
		{
		// A count below the cached size, e.g. 3 against 10, starts a fresh list; otherwise new
		// items are prepended to the old ones with no duplicate check.
		if (iNewsCnt < m_items.size())
			m_items = new ArrayList<WealthItem>(); 
			
		WealthItem item = null; 
		try 
			{ 
			// Get a parser object
			XmlPullParser parser = Xml.newPullParser(); 
			parser.setInput(r);		// Set the input
			String tagName = null;	// Define my variables
			int eventType = parser.getEventType(); // Get the event type
			while (eventType != XmlPullParser.END_DOCUMENT) 
				{
				switch (eventType) 
					{ 
					case XmlPullParser.START_DOCUMENT: 
						break; 
					case XmlPullParser.START_TAG: 
						tagName = parser.getName();
						if (tagName.equals("item"))
							{
							item = new WealthItem();
							m_items.add(0,item); 
							}
						else if (tagName.equals("id") || tagName.equals("title") || tagName.equals("date") ||
								 tagName.equals("content")|| tagName.equals("category") || tagName.equals("stockid"))
							{
							// Do nothing; we can get the tag if need
							}
						else
							tagName = null;
						break;
					case XmlPullParser.TEXT:
						if (tagName != null)
							{
                            String tmpValue = parser.getText();
                            if (item != null)
                            	{
                            	item.vPutToMap(tagName,tmpValue);
                            	vProcXmlValues(tagName, tmpValue, item);
                            	}
                            tagName = null;
							}
						break;
					} 
				eventType = parser.next(); 
				}
			}
		catch (XmlPullParserException e) { e.printStackTrace(); }
		catch (IOException e) { e.printStackTrace(); }
		
		// Returns the whole shared cache, not only the items just parsed, even after a parse
		// error.
		return m_items; 
		}
	
	public final static int iGetNewsCnt()
		{
		if (m_items == null)	return 0; 
		return m_items.size(); 
		}
	
	/**
	 * Get News
	 * 
	 * @return the cached news list
	 */
	public final static List<WealthItem> oGetList()
		{
		return m_items;
		}
	
	//===========================================================================
	private static void vProcXmlValues(String sTag, String sValue, WealthItem oItem)
		{
		if ("category".equals(sTag))
			{
			// The two-character marker gives service 122, anything else 16.
			if (sValue.indexOf("\u8208\u6ac3") >= 0)			// 122
				oItem.m_iServiceID = 122;
			else
				oItem.m_iServiceID = 16;
			}
		else if ("stockid".equals(sTag))
			{
			// The symbol is the text before the first "(", e.g. "2330(name)" gives "2330"; without
			// a bracket it becomes empty, not the whole value.
			int iPos = sValue.indexOf("(");
			if (iPos >= 0)
				oItem.m_strSymbolID = sValue.substring(0,iPos);
			else
				oItem.m_strSymbolID = "";
			}
		else if ("content".equals(sTag))
			{
			if (sValue != null)
				{
				// Drops one leading CR and then one leading LF, so text starting with CR LF or
				// with LF alone loses that break, while LF CR keeps the CR.
				if (sValue.charAt(0) == 0x0D)
					sValue = sValue.substring(1);
				if (sValue.charAt(0) == 0x0A)
					sValue = sValue.substring(1);
				}
			oItem.vPutToMap(sTag, sValue);
			}
		}
	
	
	
	//===========================================================================
	//===========================================================================
	public static final List<FDCNewItem> parserStockNews(String sJSONStr)
		{
		List<FDCNewItem> outList = null;
		try
			{
			JSONObject jBase = new JSONObject(sJSONStr);
			JSONArray jItems = jBase.getJSONArray("items");
			outList = new ArrayList<FDCNewItem>();
			
			int len = jItems.length();
			for (int i = 0; i < len; i++)
				{
				JSONObject jNows = jItems.getJSONObject(i);
				String sContentKey = jNows.getString("X_MAIN_SEQNO").toString();
				String sTite = jNows.getString("X_TITLE");
				String sYMD = jNows.getString("X_YMD");
				
				//Save to item
				FDCNewItem oNewItem = new FDCNewItem();
				oNewItem.contentKey = sContentKey;
				oNewItem.title = sTite;
				oNewItem.date = "";
				try
					{
					// X_YMD is expected as 8 digits: "12345678" becomes "1234/56/78". A shorter
					// value makes substring throw, which is swallowed, so the date stays empty but
					// the entry is kept.
					oNewItem.date = sYMD.substring(0,4) + "/" + sYMD.substring(4,6) + "/" + sYMD.substring(6,8);
					} 
				catch (Exception e){}
				
				outList.add(oNewItem);
				}
			}
		catch (JSONException e1)
			{
			e1.printStackTrace();
			outList = null;
			}
			
		return outList;
		}
	}
