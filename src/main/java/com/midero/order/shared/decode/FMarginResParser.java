/*
 * Turns a margin-account response into an ordered list of FMarginRes entries, each holding a tag
 * name, a Chinese display label and a value string. Two input forms are accepted, one per
 * constructor: an XML string, walked by a pull parser that keeps the elements it recognises, or a
 * Vector of rows whose fixed positions are mapped to entries. Each constructor fills the list at
 * once, so result() is ready as soon as the object exists. Parse errors are printed, and the
 * entries collected before the failure stay in the list.
 */
package com.midero.order.shared.decode;

import android.util.Xml;

import com.midero.order.shared.item.FMarginRes;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Vector;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class FMarginResParser {
	/**
	 * Filled by whichever constructor ran. Entries keep input order, and a recognised tag seen
	 * twice in the XML yields two entries.
	 */
	public ArrayList<FMarginRes> m_FMarginResItems;

	/**
	 * Set only by the XML path from a code element. It stays null when that element is absent or
	 * when the Vector constructor was used.
	 */
	public String m_strCode = null;
	public String m_strXMLData;

	/**
	 * Only the Vector constructor sets this, so it is null after XML parsing.
	 */
	public Vector m_data;

	/**
	 * Parsing runs inside the constructor, so the list must be created before parser() adds
	 * entries to it.
	 */
	public FMarginResParser(String strXMLData) {
		m_strXMLData = strXMLData;
		m_FMarginResItems = new ArrayList<FMarginRes>();
		parser();
	}

	void parser() {
		XmlPullParser parser = Xml.newPullParser();

		try {
			parser.setInput(new StringReader(m_strXMLData));
			int eventType = parser.getEventType();

			String strtag = null;

			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.END_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					// The tag name is held until the next text event, which is how element text is
					// paired with its element.
					strtag = parser.getName().trim();
					break;
				case XmlPullParser.TEXT:
					// A null tag means the current text follows text that was already consumed.
					// Such text, for example whitespace between an end tag and the next start tag,
					// is dropped.
					if (strtag != null) {

						boolean isAddToItem = false;

						// A fresh entry is built for every text event, but it is kept only when
						// the tag is one of the names matched below.
						FMarginRes FMarginResData = new FMarginRes();

						// This test is separate from the chain below. A code element sets
						// m_strCode but adds no entry, because code is not among the matched
						// names.
						if (strtag.equals("code"))
							m_strCode = parser.getText().trim();

						if (strtag.equals("currency")) {
							FMarginResData.m_strTagName = "currency";
							FMarginResData.m_strChName = "幣別";
							FMarginResData.m_strXMLData = parser.getText().trim();
							isAddToItem = true;
						} else if (strtag.equals("caltime")) {
							FMarginResData.m_strTagName = "caltime";
							FMarginResData.m_strChName = "資料更新時間";
							FMarginResData.m_strXMLData = parser.getText().trim();
							isAddToItem = true;
						} else if (strtag.equals("fee")) {
							FMarginResData.m_strTagName = "fee";
							FMarginResData.m_strChName = "手續費";
							FMarginResData.m_strXMLData = parser.getText().trim();
							isAddToItem = true;
						} else if (strtag.equals("amt")) {
							FMarginResData.m_strTagName = "amt";
							FMarginResData.m_strChName = "營業稅";
							FMarginResData.m_strXMLData = parser.getText().trim();
							isAddToItem = true;
						} else if (strtag.equals("premium")) {
							FMarginResData.m_strTagName = "premium";
							FMarginResData.m_strChName = "權利金支出/收入";
							FMarginResData.m_strXMLData = parser.getText().trim();
							isAddToItem = true;
						} else if (strtag.equals("iopremium")) {
							FMarginResData.m_strTagName = "iopremium";
							FMarginResData.m_strChName = "買方委託預扣權利金";
							FMarginResData.m_strXMLData = parser.getText().trim();
							isAddToItem = true;
						} else if (strtag.equals("bpremium")) {
							FMarginResData.m_strTagName = "bpremium";
							FMarginResData.m_strChName = "買方權利金市值";
							FMarginResData.m_strXMLData = parser.getText().trim();
							isAddToItem = true;
						} else if (strtag.equals("spremium")) {
							FMarginResData.m_strTagName = "spremium";
							FMarginResData.m_strChName = "賣方權利金市值";
							FMarginResData.m_strXMLData = parser.getText().trim();
							isAddToItem = true;
						} else if (strtag.equals("prtlos")) {
							FMarginResData.m_strTagName = "prtlos";
							FMarginResData.m_strChName = "未平倉浮動損益";
							FMarginResData.m_strXMLData = parser.getText().trim();
							isAddToItem = true;
						} else if (strtag.equals("tmexcess")) {
							FMarginResData.m_strTagName = "tmexcess";
							FMarginResData.m_strChName = "下單可用保證金";
							FMarginResData.m_strXMLData = parser.getText().trim();
							isAddToItem = true;
						} else if (strtag.equals("tmmamt")) {
							FMarginResData.m_strTagName = "tmmamt";
							FMarginResData.m_strChName = "所需維持保證金";
							FMarginResData.m_strXMLData = parser.getText().trim();
							isAddToItem = true;
						} else if (strtag.equals("tmexcess1")) {
							FMarginResData.m_strTagName = "tmexcess1";
							FMarginResData.m_strChName = "下單可用餘額";
							FMarginResData.m_strXMLData = parser.getText().trim();
							isAddToItem = true;
						} else if (strtag.equals("optequity")) {
							FMarginResData.m_strTagName = "optequity";
							FMarginResData.m_strChName = "權益總值";
							FMarginResData.m_strXMLData = parser.getText().trim();
							isAddToItem = true;
						} else if (strtag.equals("ntmktval")) {
							FMarginResData.m_strTagName = "ntmktval";
							FMarginResData.m_strChName = "台幣淨值";
							FMarginResData.m_strXMLData = parser.getText().trim();
							isAddToItem = true;
						} else if (strtag.equals("tmiamt")) {
							FMarginResData.m_strTagName = "tmiamt";
							FMarginResData.m_strChName = "原始保證金";
							FMarginResData.m_strXMLData = parser.getText().trim();
							isAddToItem = true;
						} else if (strtag.equals("taxamt")) {
							FMarginResData.m_strTagName = "taxamt";
							FMarginResData.m_strChName = "期交稅";
							FMarginResData.m_strXMLData = parser.getText().trim();
							isAddToItem = true;
						} else if (strtag.equals("matnRate")) {
							FMarginResData.m_strTagName = "matnRate";
							FMarginResData.m_strChName = "維持率";
							FMarginResData.m_strXMLData = parser.getText().trim();
							isAddToItem = true;
						} else if (strtag.equals("val")) {
							FMarginResData.m_strTagName = "val";
							FMarginResData.m_strChName = "權益數";
							FMarginResData.m_strXMLData = parser.getText().trim();
							isAddToItem = true;
						} else if (strtag.equals("ntrate_a")) {
							FMarginResData.m_strTagName = "ntrate_a";
							FMarginResData.m_strChName = "(NT-比率A)";
							FMarginResData.m_strXMLData = parser.getText().trim();
							isAddToItem = true;
						} else if (strtag.equals("ntrate_b")) {
							FMarginResData.m_strTagName = "ntrate_b";
							FMarginResData.m_strChName = "(NT-比率B)";
							FMarginResData.m_strXMLData = parser.getText().trim();
							isAddToItem = true;
						}

						if (isAddToItem)
							m_FMarginResItems.add(FMarginResData);

						// Clearing the tag makes only the first text after a start tag count. An
						// element with no text leaves its tag set, so the next text event, such as
						// whitespace after its end tag, becomes that element's value as an empty
						// string after trimming.
						strtag = null;
					}
					break;

				}
				eventType = parser.next();
			}

		} catch (XmlPullParserException e) {
			// An error stops the walk but keeps the entries already added, and the caller sees no
			// exception.
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	void resetData() {
	}

	/**
	 * Returns the live list, not a copy, so changes made by the caller show in this parser.
	 */
	public ArrayList<FMarginRes> result() {
		return m_FMarginResItems;
	}

	/**
	 * Copies the element references of data into m_data, so later changes to the size of data do
	 * not affect parsing. The row Vectors themselves are shared.
	 */
	public FMarginResParser(Vector data) {
		m_data = new Vector();

		for (int indexItem = 0; indexItem < data.size(); indexItem++)
			m_data.add(data.elementAt(indexItem));

		m_FMarginResItems = new ArrayList<FMarginRes>();
		// Any exception is printed here, such as a row that is not a Vector of Strings or is
		// shorter than needed. Entries added before the exception stay in the list.
		try {
			parserVector();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	void parserVector() {
		// Elements 0 and 1 are skipped and rows start at index 2, so fewer than three elements
		// gives an empty list.
		if (m_data.size() >= 3) {
			// Each row adds its entries in this fixed order, one block after another. For example,
			// two rows give two consecutive blocks of 16 entries.
			for (int indexItem = (2); indexItem < m_data.size(); indexItem++) {
				// Every row must be a Vector of Strings with at least 20 elements, because index
				// 19 is read below.
				Vector infoVecDetail = (Vector) m_data.elementAt(indexItem);
				FMarginRes FMarginResData = new FMarginRes();
				FMarginResData.m_strTagName = "currency";
				FMarginResData.m_strChName = "幣別";
				// Worked example: a row beginning "TWD","100","120" yields currency "TWD", then
				// 前日餘額 "100", then 今日餘額 "120".
				FMarginResData.m_strXMLData = (String) infoVecDetail.elementAt(0);
				m_FMarginResItems.add(FMarginResData);

				FMarginRes FMarginResDatatmp2 = new FMarginRes();
				// Two entries share the tag name data2, so only m_strChName tells the previous-day
				// balance apart from the current-day balance.
				FMarginResDatatmp2.m_strTagName = "data2";
				FMarginResDatatmp2.m_strChName = "前日餘額";
				FMarginResDatatmp2.m_strXMLData = (String) infoVecDetail.elementAt(1);
				m_FMarginResItems.add(FMarginResDatatmp2);

				FMarginRes FMarginResDatatmp0 = new FMarginRes();
				FMarginResDatatmp0.m_strTagName = "data2";
				FMarginResDatatmp0.m_strChName = "今日餘額";
				FMarginResDatatmp0.m_strXMLData = (String) infoVecDetail.elementAt(2);
				m_FMarginResItems.add(FMarginResDatatmp0);

				FMarginRes FMarginResData2 = new FMarginRes();
				FMarginResData2.m_strTagName = "fee";
				FMarginResData2.m_strChName = "手續費";
				// Row positions do not follow the entry order. Here fee comes from index 7, while
				// premium reads 17, iopremium 15 and the closed profit/loss entry 4.
				FMarginResData2.m_strXMLData = (String) infoVecDetail.elementAt(7);
				m_FMarginResItems.add(FMarginResData2);

				FMarginRes FMarginResData3 = new FMarginRes();
				FMarginResData3.m_strTagName = "amt";
				FMarginResData3.m_strChName = "營業稅";
				FMarginResData3.m_strXMLData = "";

				FMarginRes FMarginResData4 = new FMarginRes();
				FMarginResData4.m_strTagName = "premium";
				FMarginResData4.m_strChName = "權利金支出/收入";
				FMarginResData4.m_strXMLData = (String) infoVecDetail.elementAt(17);
				m_FMarginResItems.add(FMarginResData4);

				FMarginRes FMarginResData5 = new FMarginRes();
				FMarginResData5.m_strTagName = "iopremium";
				// This label differs from the one the XML path gives iopremium, so the same tag
				// name shows different text depending on the input form.
				FMarginResData5.m_strChName = "變動權利金";
				FMarginResData5.m_strXMLData = (String) infoVecDetail.elementAt(15);
				m_FMarginResItems.add(FMarginResData5);

				FMarginRes FMarginResData6 = new FMarginRes();
				FMarginResData6.m_strTagName = "bpremium";
				FMarginResData6.m_strChName = "買方權利金市值";
				FMarginResData6.m_strXMLData = (String) infoVecDetail.elementAt(13);
				m_FMarginResItems.add(FMarginResData6);

				FMarginRes FMarginResData7 = new FMarginRes();
				FMarginResData7.m_strTagName = "spremium";
				FMarginResData7.m_strChName = "賣方權利金市值";
				FMarginResData7.m_strXMLData = (String) infoVecDetail.elementAt(14);
				m_FMarginResItems.add(FMarginResData7);

				FMarginRes FMarginResData8 = new FMarginRes();
				FMarginResData8.m_strTagName = "prtlos";
				FMarginResData8.m_strChName = "未平倉浮動損益";
				FMarginResData8.m_strXMLData = (String) infoVecDetail.elementAt(16);
				m_FMarginResItems.add(FMarginResData8);

				FMarginRes FMarginResDatatmp = new FMarginRes();
				// The tag name data1 appears only in this entry, and the XML path produces no
				// entry with this name.
				FMarginResDatatmp.m_strTagName = "data1";
				FMarginResDatatmp.m_strChName = "平倉損益";
				FMarginResDatatmp.m_strXMLData = (String) infoVecDetail.elementAt(4);
				m_FMarginResItems.add(FMarginResDatatmp);

				FMarginRes FMarginResData9 = new FMarginRes();
				FMarginResData9.m_strTagName = "tmexcess";
				FMarginResData9.m_strChName = "下單可用保證金";
				FMarginResData9.m_strXMLData = (String) infoVecDetail.elementAt(11);
				m_FMarginResItems.add(FMarginResData9);

				FMarginRes FMarginResData10 = new FMarginRes();
				FMarginResData10.m_strTagName = "tmmamt";
				FMarginResData10.m_strChName = "所需維持保證金";
				FMarginResData10.m_strXMLData = (String) infoVecDetail.elementAt(9);
				m_FMarginResItems.add(FMarginResData10);

				FMarginRes FMarginResData12 = new FMarginRes();
				FMarginResData12.m_strTagName = "optequity";
				FMarginResData12.m_strChName = "權益總值";
				FMarginResData12.m_strXMLData = (String) infoVecDetail.elementAt(12);
				m_FMarginResItems.add(FMarginResData12);

				FMarginRes FMarginResData13 = new FMarginRes();
				FMarginResData13.m_strTagName = "ntmktval";
				FMarginResData13.m_strChName = "台幣淨值";
				FMarginResData13.m_strXMLData = (String) infoVecDetail.elementAt(12);

				FMarginRes FMarginResData14 = new FMarginRes();
				FMarginResData14.m_strTagName = "tmiamt";
				FMarginResData14.m_strChName = "原始保證金";
				FMarginResData14.m_strXMLData = (String) infoVecDetail.elementAt(8);
				m_FMarginResItems.add(FMarginResData14);

				FMarginRes FMarginResData15 = new FMarginRes();
				FMarginResData15.m_strTagName = "taxamt";
				FMarginResData15.m_strChName = "期交稅";
				FMarginResData15.m_strXMLData = (String) infoVecDetail.elementAt(6);
				m_FMarginResItems.add(FMarginResData15);

				FMarginRes FMarginResData16 = new FMarginRes();
				FMarginResData16.m_strTagName = "matnRate";
				FMarginResData16.m_strChName = "維持率";
				FMarginResData16.m_strXMLData = (String) infoVecDetail.elementAt(19);
				m_FMarginResItems.add(FMarginResData16);

				FMarginRes FMarginResData17 = new FMarginRes();
				FMarginResData17.m_strTagName = "val";
				FMarginResData17.m_strChName = "權益數";
				FMarginResData17.m_strXMLData = (String) infoVecDetail.elementAt(2);

			}
		}

	}
}
