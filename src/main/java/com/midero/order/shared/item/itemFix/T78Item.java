/*
 * Holds warning codes for one symbol and builds a combined alert text from them. getTS, getTM and
 * getUM each turn one code into a label or "". getAlertMessage joins the non-empty labels with
 * combinString. All code fields start null and must be set before any method reads them.
 */
package com.midero.order.shared.item.itemFix;

public class T78Item
{
	public String m_strMarket = null;
	public String m_strSymbol = null;
	public String m_strTS = null;
	public String m_strTM = null;
	public String m_strUM = null;

	public boolean isAlertStock()
	{
		// Any non-empty TS makes this true, even a code that getTS has no label for. TM or UM
		// count when they are anything but "0". For example, TS "", TM "0" and UM "0" give false.
		if (m_strTS.length() != 0 || !m_strTM.equals("0") || !m_strUM.equals("0"))
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	/**
	 * Joins two parts with "、" and drops a null or empty part, so ("a", "") gives "a", (null, "b")
	 * gives "b", and two empty parts give "".
	 */
	public String combinString(String strSource, String strAdd)
	{
		String strReturn = "";
		if (strSource != null && strSource.length() > 0)
		{
			if (strAdd != null && strAdd.length() > 0)
			{
				strReturn = String.format("%s、%s", strSource, strAdd);
			}
			else
			{
				strReturn = strSource;
			}
		}
		else
		{
			if (strAdd != null && strAdd.length() > 0)
			{
				strReturn = strAdd;
			}
		}
		return strReturn;
	}

	public String getTS()
	{
		String strReturn = "";
		// Codes "0" to "3" have labels (trading halted, exchange warning, broker warning,
		// disposition stock). Other codes give "".
		if (m_strTS.equals("0"))
		{
			strReturn = "停止交易";
		}
		else if (m_strTS.equals("1"))
		{
			strReturn = "交易所警示";
		}
		else if (m_strTS.equals("2"))
		{
			strReturn = "證商警示";
		}
		else if (m_strTS.equals("3"))
		{
			strReturn = "處置股票";
		}
		return strReturn;
	}

	public String getTM()
	{
		String strReturn = "";
		if (m_strTM.equals("1"))
		{
			strReturn = "異常推薦股票";
		}
		return strReturn;
	}

	public String getUM()
	{
		String strReturn = "";
		if (m_strUM.equals("1"))
		{
			strReturn = "特殊異常股票";
		}
		return strReturn;
	}

	public String getAlertMessage()
	{
		// Empty labels are skipped, so TS "1", TM "0" and UM "1" give the exchange-warning label,
		// then "、", then the special-abnormal label.
		String strMsg = combinString(getTS(), getTM());
		strMsg = combinString(strMsg, getUM());
		return strMsg;
	}
}
