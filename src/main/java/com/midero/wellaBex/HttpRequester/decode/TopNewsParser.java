/*
 * Parses news feeds and fetches images for them. parserWealth walks an XML document with a pull
 * parser and builds NewsItem objects whose map holds the text of recognized tags. It may call
 * loadBitmap synchronously to download an image for an item, so it performs network I/O on the
 * calling thread. parserStockNews turns a JSON "items" array into FDCNewItem entries with
 * reformatted dates, and it alone uses the Tag and DBG constants.
 */
package com.midero.wellaBex.HttpRequester.decode;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.util.Xml;

import com.midero.wellaBex.HttpRequester.item.FDCNewItem;
import com.midero.wellaBex.HttpRequester.item.NewsItem;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class TopNewsParser {
	private final static String Tag = "parserStockNews";
	/**
	 * When true, parserStockNews logs under Tag on entry. Because this is a compile-time constant,
	 * setting it to false removes that call.
	 */
	private final static boolean DBG = true;

	/**
	 * Returns items in reverse document order, because each "id" start tag inserts a new NewsItem
	 * at index 0. Parse and read errors are printed, and the items built so far are still
	 * returned.
	 */
	static public final List<NewsItem> parserWealth(Reader reader)
	{
		Log.d("dailynewsActivity", "start parser");
		XmlPullParser parser = Xml.newPullParser();
		List<NewsItem> weathers = new ArrayList<NewsItem>();

    	NewsItem curSqw = null;
    	String curMap = null;

		try {
			parser.setInput(reader);

			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG:
					// curMap names the tag whose next text node should be stored. It is cleared
					// for unrecognized tags, so their text is ignored. An "id" tag starts a new
					// item and keeps curMap, so its text is also stored under "id".
					curMap = parser.getName();
					if ("id".equals(curMap)) {
						curSqw = new NewsItem();
						weathers.add(0, curSqw);
					} 
					else if ("title".equals(curMap) 
							|| "date".equals(curMap)
							|| "content".equals(curMap)
							|| "discribtion".equals(curMap)
							|| "imgURL".equals(curMap)
							|| "dataURL".equals(curMap)
							|| "authorname".equals(curMap)
							|| "introduction".equals(curMap)
							|| "bookdate".equals(curMap)) {
						;
					} else {
						curMap = null;
					}
					break;
				// Only the first text event after a recognized tag is stored, because curMap is
				// cleared afterwards. The text always goes into the most recently started item.
				case XmlPullParser.TEXT:
					if(curMap != null)
					{
						String txt = parser.getText();
						if(curMap.equals("dataURL"))
						{
							// drop the trailing character of the URL
							int len = txt.length();
							txt = txt.substring(0, len-1);
						}
						curSqw.map.put(curMap, txt);
						// The image is downloaded only if getBookDate() is still null when the
						// imgURL text arrives. The order of tags within an item therefore decides
						// whether a download happens.
						if( curMap.equals("imgURL") && curSqw.getBookDate() == null)
							curSqw.Image = loadBitmap(txt);

						curMap = null;
					}
					break;
				default:
					break;
				}
				eventType = parser.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return weathers;
	}
	
	/**
	 * Opens a new DefaultHttpClient on each call and shuts down its connection manager in the
	 * finally block on every path, including the early non-200 return. The result is null on a
	 * non-200 status, after any exception (the request is aborted first), or when the body cannot
	 * be decoded.
	 */
	static public Bitmap loadBitmap(String url) {
        final HttpClient client = new DefaultHttpClient();
        final HttpGet getRequest = new HttpGet(url);
        Bitmap bitmap=null;
        try {
            HttpResponse response = client.execute(getRequest);
            final int statusCode = response.getStatusLine().getStatusCode();
            if (statusCode != HttpStatus.SC_OK) { 
                Log.w("ImageDownloader", "Error " + statusCode + 
                        " while retrieving bitmap from " + url); 
                return null;
            }

            final HttpEntity entity = response.getEntity();
            if (entity != null) {
                InputStream inputStream = null;
                try {
                    inputStream = entity.getContent(); 
                    // The stream is wrapped in ImageDownloader.FlushedInputStream before decoding.
                    // The inner finally closes the stream and consumes the entity even if decoding
                    // throws.
                    bitmap = BitmapFactory.decodeStream(new ImageDownloader.FlushedInputStream(inputStream));
                } finally {
                    if (inputStream != null) {
                        inputStream.close();  
                    }
                    entity.consumeContent();
                }
            }
        } catch (IOException e) {
            getRequest.abort();
        } catch (IllegalStateException e) {
            getRequest.abort();
        } catch (Exception e) {
            getRequest.abort();
        } finally {
            client.getConnectionManager().shutdown();
        }
        return bitmap;
    }

	/**
	 * Returns null only on a JSONException. X_YMD is read as yyyyMMdd and rewritten as
	 * yyyy/MM/dd; a value that does not parse (e.g. empty) leaves the item's date empty, as
	 * NewsParser.parserStockNews does.
	 */
	static public final List<FDCNewItem> parserStockNews(String str)
	{
		if(DBG) Log.d(Tag, "enter normal news parser");
		try{
			JSONObject jsontmp =  new JSONObject(str);
			JSONArray jsonitems = jsontmp.getJSONArray("items");
			List<FDCNewItem> container = new ArrayList<FDCNewItem>();
			int count = jsonitems.length();
			for (int i = 0; i < count; i++) {
				JSONObject jsonitem = jsonitems.getJSONObject(i);
				// X_MAIN_SEQNO becomes contentKey; the toString() call on the next line returns
				// the same string.
				String contentKey = jsonitem.getString("X_MAIN_SEQNO");
				contentKey = contentKey.toString();
				String title = jsonitem.getString("X_TITLE");
				String date =  jsonitem.getString("X_YMD");
				// Both formatters are created again for each element. SimpleDateFormat is lenient
				// by default, so out-of-range date fields roll over instead of failing the parse.
				SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
				ParsePosition pos = new ParsePosition(0);
				// On a parse failure this returns null instead of throwing; the date is then left
				// empty below.
				Date strtodate = formatter.parse(date, pos);
				FDCNewItem item = new FDCNewItem();
				item.contentKey = contentKey;
				item.title = title;
				SimpleDateFormat formatter2 = new SimpleDateFormat ("yyyy/MM/dd");
				date = (strtodate != null) ? formatter2.format(strtodate) : "";
				item.date = date;
				container.add(item);
			}
			return container;
		}catch(JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

}
