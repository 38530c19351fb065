/*
 * Streams XML from a Reader with Android's pull parser and builds one GlobalFinaceItem per item
 * element, storing the text of each recognised tag in that item's map. parserDeLi remembers the
 * most recent start tag and hands the next text event to vProcXmlValues, which strips a leading CR
 * and LF before storing.
 */
package com.midero.wellaBex.HttpRequester.decode;

import android.util.Xml;

import com.midero.wellaBex.HttpRequester.item.GlobalFinaceItem;

import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class GlobalFinaceParser {
	public static final List<GlobalFinaceItem> parserDeLi(Reader _rReader, Byte _bType)
	{
		List<GlobalFinaceItem> listSymbols = new ArrayList<GlobalFinaceItem>();
		GlobalFinaceItem indexItem = null;
		try
		{
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(_rReader);
			int eventType = parser.getEventType();
			String tagName = null;
			// The tag name is held only until the first text after it has been stored, so each
			// tag's value is its first text chunk; text before the first item is ignored because
			// no item exists yet.
			while(eventType != XmlPullParser.END_DOCUMENT)
			{
				switch (eventType) 
				{
					case XmlPullParser.START_TAG:
						tagName = parser.getName();
						if (tagName.equals("item"))
						{
							indexItem  = new GlobalFinaceItem();
							// The item joins the list as soon as it opens, so later fields land on
							// the object already in the list; each item is stamped with the type
							// byte as a decimal string.
							listSymbols.add(indexItem);
							indexItem.vPutToMap(GlobalFinaceItem.strSymbolType, Byte.toString(_bType));
		                }
					else if( GlobalFinaceItem.bIsValidTag(tagName) )
					{}
					else
						tagName = null;
					break;
	                case XmlPullParser.TEXT: 
	                    if(tagName != null)
	                    {
							String text = parser.getText();
							if (indexItem != null)
							{
				                vProcXmlValues(tagName,text,indexItem);
							}
						}
						tagName = null;
						break;
					default:
						break;
				}
				eventType = parser.next();
			}
		} 
		catch (XmlPullParserException e)
		{
			e.printStackTrace();
		} 
		catch (IOException e)
		{
			e.printStackTrace();
		}
		
		return listSymbols;
	}
	private static void vProcXmlValues(String sTag,String sValue,GlobalFinaceItem indexItem)
	{
		// strip a leading CR and LF
		if( sTag != null )
			if( sValue != null) 
				if( indexItem != null )
				{
					// At most one CR and then one LF are removed: "\r\n12.5" becomes "12.5", while
					// "\n\r12.5" loses only the LF.
					if( sValue.charAt(0) == (char)0x0d )
						sValue = sValue.substring(1);
					if( sValue.charAt(0) == (char)0x0a ) 
						sValue = sValue.substring(1);
				}
		indexItem.vPutToMap(sTag, sValue);
	}
}
