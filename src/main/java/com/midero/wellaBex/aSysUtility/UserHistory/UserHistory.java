/*
 * Records user actions in a list, merging repeats of the same function, activity and parameter
 * into one entry with a count. postData turns the list into a JSON string and empties it. It then
 * ZLib-compresses the string, Base64-encodes it and sends it as the uh query parameter of a GET to
 * the service URL on a new thread. The response is not read.
 */
package com.midero.wellaBex.aSysUtility.UserHistory;

import elraZo.WebServiceDefine;

import android.os.Build;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class UserHistory
{
	/**
	 * Compared with the number of entries in the list, not the summed counts; the check is size >
	 * 50, so it first passes at 51 entries.
	 */
	public static final int		POST_SERVER_LIMIT_PS		= 50;

	/**
	 * Function codes, sent as the fid value of each item.
	 */
	public static final String	GLOBALPAGE					= "001";

	public static final String	QUOTELIST					= "002";

	public static final String	STOCKNEWS					= "003";

	public static final String	WEALTHNEWS					= "004";

	public static final String	BASICANALYSIS				= "005";

	public static final String	OPTIONLIST					= "006";

	public static final String	SEARCHFUN					= "007";

	public static final String	CATEGORYLIST				= "010";
	
	public static final String	TELCAll						= "038";
	
	public static final String  SYNPRTFOLIO					= "037";

	public static final String	AD_CLICK					= "010";

	public static final String	AD_PLAY						= "009";
	
	public static final String	HEADLINE					= "011";
	
	public static final String	CALENDAR					= "012";
	
	public static final String	FACEBOOK					= "013";

	// -----------------------------------------------------
	String						m_strURL					= WebServiceDefine
																.getIWow_UserHistory();

	/**
	 * Set from the device ID argument and sent as uid.
	 */
	String						m_strUserID;

	String						m_strDevice;

	String						m_strBrokerID;

	String						m_strProductID;

	ArrayList<HistoryItem>		m_aryHistoryData;

	byte[]						m_byReceivedData;

	public UserHistory(String strBrokerID, String strProductID, String strDeviceID)
	{
		m_strUserID = strDeviceID;
		// Model name, then " Android", then the OS release with no space before it.
		m_strDevice = Build.MODEL + " Android" + Build.VERSION.RELEASE;
		m_strBrokerID = strBrokerID;
		m_strProductID = strProductID;
		this.m_aryHistoryData = new ArrayList<HistoryItem>();

	}

	/**
	 * Searches the list in order. On a match it increments that item's count, otherwise it appends
	 * a new item with count 1, and it returns the item either way; adding ("001", "A", "x") twice
	 * leaves one entry with count 2.
	 */
	HistoryItem getHistory(String strFunctionID, String strActivityID, String strParameter)
	{
		HistoryItem objHistory = null;
		for (HistoryItem objItem : this.m_aryHistoryData)
		{
			objHistory = objItem;
			if (objHistory.isEqualItem(strFunctionID, strActivityID, strParameter))
			{
				break;
			}
			else
			{
				objHistory = null;
			}
		}
		if (objHistory == null)
		{
			objHistory = new HistoryItem(strFunctionID, strActivityID, strParameter);
			this.m_aryHistoryData.add(objHistory);
		}
		else
		{
			objHistory.m_iCount++;
		}
		return objHistory;
	}

	public void addHistory(String strFunctionID, String strActivityID, String strParameter)
	{
		getHistory(strFunctionID, strActivityID, strParameter);
		if (this.m_aryHistoryData.size() > POST_SERVER_LIMIT_PS)
		{
			postAsyncData();
		}
	}

	/**
	 * Appends the given item without merging it with an equal entry, so the list can hold two
	 * entries with the same key.
	 */
	public void addHistory(HistoryItem theItem)
	{
		this.m_aryHistoryData.add(theItem);
		if (this.m_aryHistoryData.size() > POST_SERVER_LIMIT_PS)
		{
			postAsyncData();
		}
	}

	public void postAsyncData()
	{
	}

	/**
	 * prepareToJson empties the list before the request is sent, so entries are gone even if the
	 * send then throws.
	 */
	public void postData()
	{
		Thread t = new Thread()
		{
			public void run()
			{
				String strPostData = prepareToJson();
				
				// An empty list gives an empty string, and then no request is made.
				if (strPostData.length() > 0)
				{
					String uri = "";
					try
					{
						// UTF-8 JSON is compressed, Base64-encoded, then put after "?uh=" and the
						// service URL.
						byte[] byPostBuffer = ZLib.compress(strPostData.getBytes("UTF-8"));
						String szPostData = new String(Base64.encodeBytes(byPostBuffer));
						String strHeader = "?uh=";
						String strCmd = strHeader + szPostData;
						byPostBuffer = strCmd.getBytes("ASCII");
						uri = m_strURL + new String(byPostBuffer);
					}
					catch (UnsupportedEncodingException e)
					{
						e.printStackTrace();
					}
					try
					{
						HttpGet get = new HttpGet(); // 使用GET的方式請求網頁。

						get.setURI(new URI(uri));
						HttpClient client = new DefaultHttpClient(); // 搭建HttpClient對象。
						client.execute(get); // 執行訪問網頁。
					}
					catch (URISyntaxException e1)
					{
						e1.printStackTrace();
					}
					catch (ClientProtocolException e)
					{
						e.printStackTrace();
					}
					catch (IOException e)
					{
						e.printStackTrace();
					}
				}
			}
		};
		t.start();
	}

	/**
	 * Builds the JSON by hand, e.g.
	 * {"uid":"d","device":"m","bid":"b","pid":"p","items":[{"fid":"001","view":"A","param":"x","dt":"2"}]}.
	 * The count goes into dt as a quoted string, and the list is cleared as a side effect.
	 */
	String prepareToJson()
	{
		StringBuilder strResult = new StringBuilder();
		int i = 0;
		if (this.m_aryHistoryData.size() > 0)
		{
			strResult.append("{");

			strResult.append("\"uid\":\"" + this.m_strUserID + "\"");
			strResult.append(",\"device\":\"" + this.m_strDevice + "\"");
			strResult.append(",\"bid\":\"" + this.m_strBrokerID + "\"");
			strResult.append(",\"pid\":\"" + this.m_strProductID + "\"");
			strResult.append(",\"items\":[");

			for (HistoryItem objHistory : this.m_aryHistoryData)
			{
				// Puts a comma before every item except the first.
				if (i > 0)
				{
					strResult.append(",");
				}
				strResult.append("{");
				strResult.append("\"fid\":\"" + objHistory.m_strFunctionID + "\"");
				strResult.append(",\"view\":\"" + objHistory.m_strActivityID + "\"");
				strResult.append(",\"param\":\"" + objHistory.m_strParameter + "\"");
				strResult.append(",\"dt\":\"" + objHistory.m_iCount + "\"");
				
				strResult.append("}");
				i++;
			}

			strResult.append("]}");
			this.m_aryHistoryData.clear();
			return strResult.toString();
		}
		else
		{
			return "";
		}
	}
}
