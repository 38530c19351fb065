/*
 * Pairs a tag name, a display label and a raw data string with a hex colour for one displayed row.
 * The no-argument and three-argument constructors default the colour to "B3B3B3", while the
 * four-argument one takes the caller's colour. getTagColor converts that hex string to an int
 * through DataFormat.ColorWithHexString.
 */
package com.midero.order.shared.item;

import com.midero.order.shared.com.DataFormat;

public class FMarginRes {

    public String m_strChName;
    public String  m_strXMLData;
    public String m_strTagName;
    public String m_strTagColor;

    public FMarginRes(){
        m_strChName = null;
        m_strXMLData = null;
        m_strTagName = null;
        m_strTagColor = "B3B3B3";
    }

    public FMarginRes(String strTagName, String strChName, String strXMLData )
    {
        m_strTagName = strTagName;
        m_strChName = strChName;
        m_strXMLData = strXMLData;
        m_strTagColor = "B3B3B3";
    }

    /**
     * The colour is stored as given and only parsed when getTagColor is called, so it must be a
     * hex string that ColorWithHexString accepts.
     */
    public FMarginRes(String strTagName, String strChName, String strXMLData,String strColor )
    {
        m_strTagName = strTagName;
        m_strChName = strChName;
        m_strXMLData = strXMLData;
        m_strTagColor = strColor;
    }

    public int getTagColor() {
        return DataFormat.ColorWithHexString(m_strTagColor);
    }
}
