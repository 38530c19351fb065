/*
 * Holds one ad read from an <Ad> element of the ad XML: four image URLs, a click link, alternate
 * text, a display time, a style number and an ad serial. The fields are package-private, so
 * AdManager reads them directly.
 */
package com.dorbeza.wellaBex.GifWebView;

public class ADItem
{
	//<Ad>
	//<ImageUrl32050>adURL</ImageUrl32050> 
	//<ImageUrl48032>adURL</ImageUrl48032> 
	//<ImageUrl76866>adURL</ImageUrl76866> 
	//<ImageUrl102466>adURL</ImageUrl102466> 
	//<LinkUrl>aLinkURL</LinkUrl>
	//<AlternateText>aText</AlternateText>
	//<second>0</second>
	//<style>0</style>
	//<Adsn>epadsn</Adsn>
	//</Ad>
	String m_strImageURL320;
	/**
	 * AdManager downloads only this URL as the ad's image file.
	 */
	String m_strImageURL480;
	String m_strImageURL768;
	String m_strImageURL1024;
	
	String m_strLinkURL;
	String m_strAltText;
	/**
	 * Seconds the ad stays on screen; AdManager multiplies it by 1000 for sleep.
	 */
	int m_iSecond;
	int m_iStyle;
	String m_strADSN;

	/**
	 * Stores every value exactly as given, with no checks.
	 */
	ADItem( String strImageURL320, String strImageURL480, String strImageURL768, String strImageURL1024, 
			String strLinkURL, String strAltText, 
			int iSecond, int iStyle, String strADSN)
	{
		m_strImageURL320 = strImageURL320;
		m_strImageURL480 = strImageURL480;
		m_strImageURL768 = strImageURL768;
		m_strImageURL1024 = strImageURL1024;
		m_strLinkURL = strLinkURL;
		m_strAltText = strAltText;
		m_iSecond = iSecond;
		m_iStyle = iStyle;
		m_strADSN = strADSN;
	}
	
}
