/*
 * Fetches a news page over HTTP on a background thread, decodes the body as Big5, and parses it
 * into a NewsItem list. The list goes to every registered Android Handler as MSG_NEWS_READY, or
 * MSG_ERROR goes out after a caught exception. A single shared instance holds the handler list and
 * a busy flag. While a fetch is running, a new requestNews call returns at once without
 * registering its handler, and unRegNews removes a handler.
 */
package com.midero.wellaBex.aSysUtility;

import android.os.Handler;

import com.midero.wellaBex.HttpRequester.decode.TopNewsParser;
import com.midero.wellaBex.HttpRequester.item.NewsItem;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.StringReader;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class TopNewsAgentManager {
	public static final int MSG_NEWS_READY = 500;

	public static final int MSG_ERROR = 9999;

	private static TopNewsAgentManager mInst = new TopNewsAgentManager(); // 單例物件

	public static TopNewsAgentManager sharedManager() {
		return mInst;
	}

	private final List<Handler> mNewsHandles;

	private TopNewsAgentManager() {
		mNewsHandles = new ArrayList<Handler>();
	}

	public void unRegNews(Handler handle) {
		int idx = mNewsHandles.indexOf(handle);
		if (-1 != idx) {
			mNewsHandles.remove(idx);
		}
	}


	/**
	 * Busy flag set by requestNews and cleared in the worker's finally block, both on success and
	 * after a caught exception.
	 */
	boolean mIsRequestNews = false;

	/**
	 * If a fetch is already running this returns before the handler is added, so that handler gets
	 * no message for that fetch.
	 */
	public void requestNews(Handler handle, String resource) {
		if (!mIsRequestNews) {
			mIsRequestNews = true;
		} else {
			return;
		}

		if (!mNewsHandles.contains(handle)) {
			mNewsHandles.add(handle);
		}

		new Thread() {
			public void run() {
				String uri = resource;
				HttpClient client = new DefaultHttpClient(); // 搭建HttpClient對象。
				HttpGet get = new HttpGet(); // 使用GET的方式請求網頁。
				try {
					get.setURI(new URI(uri));
					HttpResponse response = client.execute(get);
					ByteArrayOutputStream bos = new ByteArrayOutputStream();
					response.getEntity().writeTo(bos); // 把網頁內容寫出。
					List<NewsItem> items = null;

					// The response bytes are decoded as Big5 text before parsing.
					items = TopNewsParser.parserWealth(new StringReader(bos
							.toString("big5")));

					for (Handler h : mNewsHandles) {
						h.obtainMessage(MSG_NEWS_READY, items).sendToTarget();
					}
					// Returning here skips the error loop below; the finally block still clears
					// the busy flag first.
					return;
				} catch (URISyntaxException e) {
					e.printStackTrace();
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					mIsRequestNews = false;
				}
				// Reached only after one of the three caught exceptions; the message carries no
				// payload.
				for (Handler h : mNewsHandles) {
					h.obtainMessage(MSG_ERROR).sendToTarget();
				}
			}
		}.start();
	}
}
