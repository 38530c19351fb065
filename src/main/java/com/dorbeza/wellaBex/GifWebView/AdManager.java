/*
 * Fetches an XML ad list, turns each <Ad> element into an ADItem, saves each item's 480 image as
 * index.gif in the app's file directory, and rotates those files in a GifWebView. onResume starts
 * a worker thread that fetches only when no XML text is pending and no items are loaded. The
 * thread parses and downloads, shows the current item, sleeps for that item's seconds and then
 * advances m_index. onPause stops the loop through isRunning and interrupt. Items, pending XML
 * text and the index persist across pause and resume.
 */
package com.dorbeza.wellaBex.GifWebView;

import android.os.Handler;
import android.util.Xml;

import wellabex.object.TheApp;

import com.midero.wellaBex.FGManager.AuthorizeController;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class AdManager
{
	private static AdManager 	m_Instance = null;
	
	/**
	 * Read once when an instance is built, so the ad URL stays fixed for that instance.
	 */
	private final String m_ADURL = AuthorizeController.getInstance().getADHistoryUrl(); //廣告網址

	public ArrayList<ADItem> m_ADItems = new ArrayList<ADItem>();
	/**
	 * The worker loop runs only while it is still the thread stored here, so a later onResume
	 * makes any older worker leave its loop.
	 */
	private volatile Thread m_Thread = null;
	private GifWebView m_GifWebView = null;
	private String m_strXMLContent = ""; //XML 文字
	private volatile boolean  isRunning = true;
	private Handler m_ReturnHandler = null;//廣告被點擊時通知的 handler
	/**
	 * Index of the ad on show. It is kept across onPause and onResume, so rotation picks up where
	 * it stopped.
	 */
	private int m_index = 0;  //計數

	public AdManager()
	{   
		m_GifWebView = null;
	}

	public static AdManager getInstance()
	{      //產生一個 AdManager物件  
		if(m_Instance == null)
			m_Instance = new AdManager();

		return m_Instance;
	}

	/**
	 * 從網路擷取XML檔並將其內容複製成一字串
	 * */
	private void getXMLData()
	{
		StringBuilder strContent = new StringBuilder();
		BufferedReader BR = null;
		try
		{
			// Setting chb.ad.server: another scheme, host and port for the ad service, same path and query
			String site = System.getProperty("chb.ad.server");
			URL url = new URL(site == null ? m_ADURL : site + new URL(m_ADURL).getFile());//獲取網路上線的 url
			HttpURLConnection httpurlconnection = (HttpURLConnection) url.openConnection();
			httpurlconnection.connect();
			// Uses the default charset. Lines are joined with no separator, so line breaks
			// disappear from the XML text.
			BR = new BufferedReader(new InputStreamReader(httpurlconnection.getInputStream()));
		}
		catch(Exception e)
		{
			// Any failure leaves BR null and the stored XML text empty.
			e.printStackTrace();
		}

		if(BR != null)
		{
			try
			{
				String strTempContent;
				while((strTempContent = BR.readLine()) != null)
				{
					strContent.append(strTempContent);
				}
			}
			catch(IOException e)
			{
				e.printStackTrace();
			}
			finally
			{
				try
				{
					BR.close();
				}
				catch(IOException e)
				{
					e.printStackTrace();
				}
			}
		}
		else
		{
			strContent.append("");
		}

		// An empty result means nothing is parsed; with no items loaded, the worker then exits and
		// does not fetch again until the next onResume.
		m_strXMLContent = strContent.toString(); //複製到 m_strXMLContent
	}

	/**
	 * 讀取將存在在XMLData這個字串的廣告資料
	 * */
	private void setADBannerItems()
	{
		String strImageURL320 = "";
		String strImageURL480 = "";
		String strImageURL768 = "";
		String strImageURL1024 = "";

		String strLinkURL = "";
		String strAltText = "";
		int iSecond = 0;
		int iStyle = 0;
		String strADSN = "";

		XmlPullParser xmlPullParser = Xml.newPullParser();
		String tag = null;

		// The list is rebuilt from scratch on each parse.
		m_ADItems.clear();//清空清單
		try
		{
			xmlPullParser.setInput(new StringReader(m_strXMLContent));//讀取 XML格式內容

			int eventType = xmlPullParser.getEventType();//取得 event type
			while(eventType != XmlPullParser.END_DOCUMENT)// 讀完 document 時會有 END_DOCUMENT
			{
				switch(eventType)
				{
					case XmlPullParser.START_DOCUMENT:
						break;
					case XmlPullParser.START_TAG:
						// The element name is kept only until the first text event that follows
						// it.
						tag = xmlPullParser.getName();//目前 parser 所指向的 tag(element)名字
						break;
					case XmlPullParser.TEXT:
						// Field values are not reset after each </Ad>, so an ad that lacks an
						// element keeps the value from the ad before it.
						if(tag != null)//若 tag 正確
						{
							if(tag.equals("ImageUrl32050"))//依 tag 名稱取出廣告資料
							{
								strImageURL320 = xmlPullParser.getText();
							}
							else if(tag.equals("ImageUrl48032"))
							{
								strImageURL480 = xmlPullParser.getText();
							}
							else if(tag.equals("ImageUrl76866"))
							{
								strImageURL768 = xmlPullParser.getText();
							}
							else if(tag.equals("ImageUrl102466"))
							{
								strImageURL1024 = xmlPullParser.getText();
							}
							else if(tag.equals("LinkUrl"))
							{
								strLinkURL = xmlPullParser.getText();
							}
							else if(tag.equals("AlternateText"))
							{
								strAltText = xmlPullParser.getText();
							}
							else if(tag.equals("second"))
							{
								iSecond = Integer.parseInt(xmlPullParser.getText());
							}
							else if(tag.equals("style"))
							{
								iStyle = Integer.parseInt(xmlPullParser.getText());
							}
							else if(tag.equals("Adsn"))
							{
								strADSN = xmlPullParser.getText();
							}
							// Clearing the tag stops later whitespace text from overwriting the
							// value just read. An empty element produces no text event, though, so
							// the next text event still fills it.
							tag = null;
						}
						break;
					case XmlPullParser.END_TAG:
						if(xmlPullParser.getName().equals("Ad"))//判斷是否 </Ad>
						{
							// An item is added only at </Ad>; elements outside an <Ad> only set
							// the values the next ad starts from.
							m_ADItems.add(new ADItem(strImageURL320,strImageURL480,strImageURL768,strImageURL1024,strLinkURL,strAltText, iSecond,iStyle,strADSN));//把廣告資料加入到m_ADItems
						}
						break;
				}
				eventType = xmlPullParser.next(); //移到下一個 event
			}
		}
		catch(XmlPullParserException e)
		{
			e.printStackTrace();
		}
		catch(IOException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * 下載廣告圖檔並存成 index.gif
	 * @param index: 目前索引值。
	 * */
	private void saveGif(int index)
	{
		// Example: item 2 is saved as "2.gif", and append false overwrites any earlier file.
		String strURL = m_ADItems.get(index).m_strImageURL480;//取得網址
		URL url;
		FileOutputStream fos = null;
		try
		{
			url = new URL(strURL.trim());
			String fileName = TheApp.getTheApp().getFilePath() + File.separator +index+".gif";//副檔名gif，設定檔案路徑，並根據索引值存檔
			fos = new FileOutputStream(fileName, false);
			HttpURLConnection httpurlconnection = (HttpURLConnection) url.openConnection();
			/******************************* 判斷 URL是否重新指向 *******************************/
			httpurlconnection.connect();
			int returnCode = httpurlconnection.getResponseCode();
			// Only one 302 redirect is followed. The file was opened before connecting, so any
			// other non-200 code leaves it empty.
			if(returnCode == HttpURLConnection.HTTP_MOVED_TEMP) //判斷回傳的code是否等於HTTP_MOVED_TEMP
			{
				String newURL = httpurlconnection.getHeaderField("Location"); //取得新的URL位置
				url = new URL(newURL); //重新指定新的URL
				httpurlconnection.disconnect(); 
				httpurlconnection = (HttpURLConnection) url.openConnection();
				httpurlconnection.connect(); //重新連線
				returnCode = httpurlconnection.getResponseCode(); //取得連線後的code
			}
			/******************************* 結束 *******************************/
			if(returnCode == HttpURLConnection.HTTP_OK) //判斷連線是否成功，並下載廣告資料
			{
				InputStream is = httpurlconnection.getInputStream();
				try
				{
					int r;
					// Copies one byte per read call until end of stream.
					while((r = is.read()) != -1) //逐一 byte 寫入 fos
						fos.write(r);
				}
				finally
				{
					is.close();
					httpurlconnection.disconnect();
				}
			}
			fos.close();
		}
		catch(MalformedURLException e)
		{
			e.printStackTrace();
		}
		catch(FileNotFoundException e)
		{
			e.printStackTrace();
		}
		catch(IOException e)
		{
			e.printStackTrace();
		}
		finally
		{
			if(fos != null)
			{
				try
				{
					fos.close();
				}
				catch(IOException e)
				{
					e.printStackTrace();
				}
			}
		}
	}

	public void onResume(GifWebView gifWebView, Handler handler)
	{
		m_GifWebView = gifWebView;
		m_ReturnHandler = handler;
		// Shows the default asset image until the worker has an ad to show.
		m_GifWebView.setData(null, null,null, null);
		isRunning = true;
		m_Thread = new Thread()
		{
			public void run()
			{
				while(isRunning && m_Thread == this) //啟動isRunning廣告
				{
					int i = m_index;
					// Fetches only when no XML text is pending and no items are loaded, so items
					// that are already loaded are reused after a resume.
					if(m_strXMLContent.equals("") && m_ADItems.size() == 0)
						getXMLData();
					if(!m_strXMLContent.equals("")) //若是XMLData裡面還是有XML格式的文字，則執行副程式取出內容並存檔。
					{
						setADBannerItems(); //讀取將存在在XMLData這個字串的廣告資料
						// Cleared after parsing, so parsing and downloading happen once per fetch.
						m_strXMLContent = "";
						for(int i1 = 0; i1 < m_ADItems.size(); i1++)
							saveGif(i1); //下載並儲存廣告圖檔
					}
					if(m_ADItems.size() > 0 && m_GifWebView != null) //若有圖片格式且有廣告
						m_GifWebView.setData(TheApp.getTheApp().getFilePath(), m_index+".gif", m_ADItems.get(m_index).m_strLinkURL,m_ReturnHandler);
					else
						m_GifWebView.setData(null, null, null, null);
					try
					{
						// With fewer than two items there is nothing to rotate, so the worker ends
						// after showing the single ad or the default image.
						if (m_ADItems.size() < 2)
						{
							break;
						}	
						else
							sleep(m_ADItems.get(m_index).m_iSecond*1000);// 1. 廣告時間的單位是秒；2. sleep的單位是毫秒->需 x1000
						// Example: with 3 items, index 2 wraps to 0. An interrupt during sleep
						// skips this step and lands in the empty catch.
						m_index = (m_index+1)%m_ADItems.size();
					}
					catch(Exception e) {}
				}
			}
		};
		m_Thread.start();
	}

	public void onPause()
	{
		// The flag ends the loop at its next check, and the interrupt wakes a worker that is
		// sleeping.
		isRunning = false;
		if(m_Thread != null)
			m_Thread.interrupt();
	}
}
