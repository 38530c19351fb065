/*
 * Reads a positions XML response into a list of FPositionIndexRes records, one per foi068 element.
 * The parser keeps the current record in its public string fields. A foi068 start tag clears them,
 * each element's text is routed to its field by tag name, and the matching end tag copies the
 * fields into a new record appended to the list. Parsing happens in the constructor. Afterwards
 * the fields still hold the last record's values, and result() returns the collected list.
 */
package com.midero.order.shared.decode;

import android.util.Xml;

import com.midero.order.shared.item.FPositionIndexRes;

import java.io.IOException;
import java.io.StringReader;
import java.text.DecimalFormat;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class FPositionIndexResParser
{
	/**
	 * Records are kept in document order, and result() returns this same instance.
	 */
	ArrayList<FPositionIndexRes> m_FPositionIndexResItems;
	
	public String m_strCommodityID;				//商品代碼
	public String m_strQuoteCommodityID;				//商品代碼
	public String m_strCommodityName;			//商品名稱
	public String m_strYearMonth;				//商品年月
	public String m_strCallPut;				//買賣權別
	public String m_strStrikePrice;			//履約價格
	public String m_strPrice;					//市場價格
	public String m_strBuyPosQtyY;				//買方庫存(昨)
	public String m_strSellPosQtyY;			//賣方庫存(昨)
	public String m_strBuyResQty;				//買方篩單中
	public String m_strSellResQty;				//賣方篩單中
	public String m_strBuyDealQty;				//買方成交中
	public String m_strSellDealQty;			//賣方成交中
	public String m_strBuyOSTQty;				//買方未成交中
	public String m_strSellOSTQty;				//賣方未成交中
	public String m_strBuyPosQty;				//買方庫存(成交)
	public String m_strSellPosQty;				//賣方庫存(成交)
	public String m_strPoslos;					//Position Loss
	public String m_strBuyComQty;				//買方已沖銷
	public String m_strSellComQty;				//賣方已沖銷

	/**
	 * Blanks every field to "" so that a record never carries values from the previous one and
	 * addItemData never sees null. The constructor calls it once before parsing for the same
	 * reason.
	 */
	void resetData()
	{
		m_strCommodityID = "";
		m_strQuoteCommodityID = "";
		m_strCommodityName = "";
		m_strYearMonth = "";
		m_strCallPut = "";
		m_strStrikePrice = "";
		m_strPrice = "";
		m_strBuyPosQtyY = "";
		m_strSellPosQtyY = "";
		m_strBuyResQty = "";
		m_strSellResQty = "";
		m_strBuyDealQty = "";
		m_strSellDealQty = "";
		m_strBuyOSTQty = "";
		m_strSellOSTQty = "";
		m_strBuyPosQty = "";
		m_strSellPosQty = "";
		m_strPoslos = "";
		m_strBuyComQty = "";
		m_strSellComQty = "";
	}

	/**
	 * Unknown tags are ignored. A tag repeated within one record keeps its last value.
	 */
	void processTag(String strTag, String strValue)
	{
		if (strTag.equals("comno"))
			m_strCommodityID = strValue;
		else if (strTag.equals("dqcomno"))
			m_strQuoteCommodityID = strValue;
		else if (strTag.equals("comname"))
			m_strCommodityName = strValue;
		else if (strTag.equals("comym"))
			m_strYearMonth = strValue;
		else if (strTag.equals("callput"))
			m_strCallPut = strValue;
		else if (strTag.equals("stkprice"))
			m_strStrikePrice = strValue;
		else if (strTag.equals("mktprc"))
			m_strPrice = strValue;
		else if (strTag.equals("bsoptqty"))
			m_strBuyPosQtyY = strValue;
		else if (strTag.equals("ssoptqty"))
			m_strSellPosQtyY = strValue;
		else if (strTag.equals("bordqty"))
			m_strBuyResQty = strValue;
		else if (strTag.equals("sordqty"))
			m_strSellResQty = strValue;
		else if (strTag.equals("btrdqty"))
			m_strBuyDealQty = strValue;
		else if (strTag.equals("strdqty"))
			m_strSellDealQty = strValue;
		else if (strTag.equals("bostqty"))
			m_strBuyOSTQty = strValue;
		else if (strTag.equals("sostqty"))
			m_strSellOSTQty = strValue;
		else if (strTag.equals("bcoptqty"))
			m_strBuyPosQty = strValue;
		else if (strTag.equals("scoptqty"))
			m_strSellPosQty = strValue;
		else if (strTag.equals("osprtlos"))
			m_strPoslos = strValue;
		else if (strTag.equals("combb"))
			m_strBuyComQty = strValue;
		else if (strTag.equals("combs"))
			m_strSellComQty = strValue;
	}

	void addItemData()
	{
		FPositionIndexRes PositionIndexResData = new FPositionIndexRes();
		// The "#" pattern prints no decimals, and fractions are rounded with DecimalFormat's
		// default half-even mode. For example, "17500.0" becomes "17500", "12.5" becomes "12" and
		// "13.5" becomes "14".
		DecimalFormat df = new DecimalFormat("#");

		PositionIndexResData.m_strCommodityID = m_strCommodityID;
		PositionIndexResData.m_strQuoteCommodityID = m_strQuoteCommodityID;
		PositionIndexResData.m_strCommodityName = m_strCommodityName;
		PositionIndexResData.m_strYearMonth = m_strYearMonth;
		PositionIndexResData.m_strCallPut = m_strCallPut;
		// A non-empty stkprice must hold a number. An empty or missing value is kept as "".
		PositionIndexResData.m_strStrikePrice = m_strStrikePrice.length() == 0 ? m_strStrikePrice : df.format( Double.parseDouble(m_strStrikePrice) );
		PositionIndexResData.m_strPrice = m_strPrice;
		PositionIndexResData.m_strBuyPosQtyY = m_strBuyPosQtyY;
		PositionIndexResData.m_strSellPosQtyY = m_strSellPosQtyY;
		PositionIndexResData.m_strBuyResQty = m_strBuyResQty;
		PositionIndexResData.m_strSellResQty = m_strSellResQty;
		PositionIndexResData.m_strBuyDealQty = m_strBuyDealQty;
		PositionIndexResData.m_strSellDealQty = m_strSellDealQty;
		PositionIndexResData.m_strBuyOSTQty = m_strBuyOSTQty;
		PositionIndexResData.m_strSellOSTQty = m_strSellOSTQty;
		PositionIndexResData.m_strBuyPosQty = m_strBuyPosQty;
		PositionIndexResData.m_strSellPosQty = m_strSellPosQty;
		PositionIndexResData.m_strPoslos = m_strPoslos;
		PositionIndexResData.m_strBuyComQty = m_strBuyComQty;
		PositionIndexResData.m_strSellComQty = m_strSellComQty;

		m_FPositionIndexResItems.add(PositionIndexResData);
	}

	public FPositionIndexResParser(String strXMLData)
	{
		resetData();

		m_FPositionIndexResItems = new ArrayList<FPositionIndexRes>();
		parser(strXMLData);
	}

	void parser(String strXMLData)
	{

		XmlPullParser parser = Xml.newPullParser();
		try
		{
			parser.setInput(new StringReader(strXMLData));
			int eventType = parser.getEventType();
			
			String strtag = null;

			while (eventType != XmlPullParser.END_DOCUMENT)
			{
				switch (eventType)
				{
					case XmlPullParser.END_DOCUMENT:
						break;
					case XmlPullParser.START_TAG:
						strtag = parser.getName().trim();

						// Starting a record clears any values set by tags read before this record
						// began.
						if (strtag.equals("foi068"))
						{
							resetData();
						}
						break;
					case XmlPullParser.TEXT:
						// Only the first text event after a start tag is used, and then the tag is
						// cleared. An element with no text leaves its tag set, so the next text
						// event, such as whitespace after it, is stored for that tag.
						if (strtag != null)
						{
							processTag(strtag, parser.getText().trim());
							strtag = null;
						}
						break;
					case XmlPullParser.END_TAG:
						// A record is added only at its end tag. If parsing fails inside a foi068
						// element, the record in progress is dropped.
						if (parser.getName().trim().equals("foi068"))
						{
							addItemData();
						}
				}
				eventType = parser.next();
			}

		}
		catch (XmlPullParserException e)
		{
			// Parse errors are printed and end the walk. Records completed earlier remain in the
			// list, and the caller sees no exception.
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}

	public ArrayList<FPositionIndexRes> result()
	{
		return m_FPositionIndexResItems;
	}
}
