/*
 * Holds one pushed futures or option report as strings. bIsOption reads the call/put flag,
 * getComYM shortens the contract month, and the two status methods map the function code and
 * result code to labels. getYucnStatus also uses the order type to tell changes and deletes from
 * new orders. Clone copies every field.
 */
package com.midero.order.shared.item.itemFix;

public class PushFuturesResult
{
	/////////////////////////////////////////////////////////////////
	// public
	/////////////////////////////////////////////////////////////////

	public String m_strFunctionCode = "";
	public String m_strFCode = "";
	public String m_strSeqno = "";
	public String m_strComno = "";
	public String m_strDqcomno = "";
	public String m_strComName = "";
	public String m_strComYM = "";
	public String m_strStkprc = "";
	public String m_strCallPut = "";
	public String m_strOrdType = "";
	public String m_strOrdQty = "";
	public String m_strPStype = "";
	public String m_strCode = "";
	public String m_strStatus = "";
	public String m_strPrice = "";
	public String m_fillqty = "";
	public String m_fcode = "";
	/////////////////////////////////////////////////////////////////
	// method
	/////////////////////////////////////////////////////////////////

	public boolean bIsOption()
	{
		// Only "P" or "C" count as an option; the default "" counts as a futures contract.
		return m_strCallPut.equals("P") || m_strCallPut.equals("C");
	}

	public String getComYM()
	{
		// Six-character values lose their first two characters, so "abcdef" becomes "cdef". Values
		// of any other length are returned unchanged.
		if (m_strComYM.length() == 6)
			return m_strComYM.substring(2);
		return m_strComYM;
	}

	public String getStatus()
	{
		String strResult = "失敗";

		// Only a "reply" carries a result code. "0000" is success, "8700" is over the orderable
		// amount and "8023" is a reservation order. Any other code, or any other function code,
		// keeps the generic failure label.
		if (m_strFunctionCode.equals("reply"))
		{
			if (m_strCode.equals("0000"))
			{
				strResult = "委託成功";
			}
			else if (m_strCode.equals("8700"))
			{
				strResult = "超過可委託金額";
			}
			else if (m_strCode.equals("8023"))
			{
				strResult = "預約單委託";
			}
		}
		else if (m_strFunctionCode.equals("fill"))
		{
			strResult = "交易成功";
		}

		return strResult;
	}

	public String getYucnStatus()
	{
		String strResult = "失敗";

		if (m_strFunctionCode.equals("reply"))
		{
			if (m_strCode.equals("0000"))
			{
				// On success the order type refines the label: "UPD" is a quantity change, "CXL"
				// is a delete, and anything else is a plain order.
				if (m_strOrdType.equals("UPD"))
				{
					strResult = "改量成功";
				}
				else if (m_strOrdType.equals("CXL"))
				{
					strResult = "刪單成功";
				}
				else
				{
					strResult = "委託成功";
				}
			}
			else if (m_strCode.equals("0999"))
			{
				strResult = "委託已送出，請重新查詢";
			}
			else if (m_strCode.equals("8023"))
			{
				strResult = "預約單委託";
			}
			else if (m_strCode.equals("2001"))
			{
				strResult = "驗簽失敗";
			}
		}
		else if (m_strFunctionCode.equals("fill"))
		{
			strResult = "交易成功";
		}
		return strResult;
	}

	public PushFuturesResult Clone()
	{
		// All seventeen fields are copied, including the two fill fields whose names lack the str
		// prefix.
		final PushFuturesResult RetObj = new PushFuturesResult();

		RetObj.m_strFunctionCode = m_strFunctionCode;
		RetObj.m_strFCode = m_strFCode;
		RetObj.m_strSeqno = m_strSeqno;
		RetObj.m_strComno = m_strComno;
		RetObj.m_strDqcomno = m_strDqcomno;
		RetObj.m_strComName = m_strComName;
		RetObj.m_strComYM = m_strComYM;
		RetObj.m_strStkprc = m_strStkprc;
		RetObj.m_strCallPut = m_strCallPut;
		RetObj.m_strOrdType = m_strOrdType;
		RetObj.m_strOrdQty = m_strOrdQty;
		RetObj.m_strPStype = m_strPStype;
		RetObj.m_strCode = m_strCode;
		RetObj.m_strStatus = m_strStatus;
		RetObj.m_strPrice = m_strPrice;

		RetObj.m_fillqty = m_fillqty;
		RetObj.m_fcode = m_fcode;

		return RetObj;
	}
}
