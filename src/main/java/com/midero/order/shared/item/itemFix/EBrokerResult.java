/*
 * Holds one order reply as plain string fields and turns its codes into display labels. getStatus
 * reads the result code from m_strStatus, keyed by m_strFunctionCode, while getMobStatus reads it
 * from m_strFunctionCode itself. isPreAgreement uses m_strOrderType to choose between those two
 * layouts. Clone gives an independent copy whose fields can be reassigned without touching the
 * source.
 */
package com.midero.order.shared.item.itemFix;

public class EBrokerResult
{
	/////////////////////////////////////////////////////////////////
	// public
	/////////////////////////////////////////////////////////////////
	public String m_strOrderType = null;
	public String m_strFunctionCode = "";
	public String m_strOtype = "";
	public String m_strNetNo = "";
	public String m_strStockId = "";
	public String m_strStockName = "";
	public String m_strQty = "";
	public String m_strAFQty = "";
	public String m_strEttype = "";
	public String m_strPrice = "";
	public String m_strPcond = "";
	public String m_strBStype = "";
	public String m_strStatus = "";
	public String m_strfcode = "";

	/////////////////////////////////////////////////////////////////
	// method
	/////////////////////////////////////////////////////////////////
	public EBrokerResult()
	{
		// Replaces the null initializer, so every string field of a new instance is non-null and
		// equals() can be called on it.
		m_strOrderType = "";
	}

	/**
	 * The function code chooses how m_strStatus is read. For "39", "9998" means processing and
	 * "1038" or "1040" means signature check failed. For "1", "0000", "9997" and "9995" map to
	 * success, reservation order and sending. For "2", the status is ignored. Anything else keeps
	 * the default failure label; for example, code "1" with status "1234" gives failure.
	 */
	public String getStatus()
	{
		String strResult = "委託失敗";

		if (m_strFunctionCode.equals("39"))
		{
			if (m_strStatus.equals("9998"))
			{
				strResult = "委託處理";
			}
			else if (m_strStatus.equals("1038") || m_strStatus.equals("1040"))
			{
				strResult = "驗簽失敗";
			}
		}
		else if (m_strFunctionCode.equals("1"))
		{
			if (m_strStatus.equals("0000"))
			{
				strResult = "委託成功";
			}
			else if (m_strStatus.equals("9997"))
			{
				strResult = "預約單委託";
			}
			else if (m_strStatus.equals("9995"))
			{
				strResult = "委託傳送中";
			}
		}
		else if (m_strFunctionCode.equals("2"))
		{
			strResult = "交易成功";
		}

		return strResult;
	}

	/**
	 * Here m_strFunctionCode holds the result code and m_strOtype marks a change ("C") or a delete
	 * ("D"). The operation-type check runs after the "F" status check, so code "0000" with status
	 * "F" and type "D" returns the delete-success label, not trade success.
	 */
	public String getMobStatus()
	{
		String sResult = "委託失敗";

		if (m_strFunctionCode.equals("0000"))
		{
			sResult = "委託成功";
			if (m_strStatus.equals("F"))
			{
				sResult = "交易成功";
			}

			if (m_strOtype.equals("C"))
			{
				sResult = "改量成功";
			}
			else if (m_strOtype.equals("D"))
			{
				sResult = "刪單成功";
			}
		}
		else if (m_strFunctionCode.equals("9998"))
		{
			sResult = "委託處理";
			if (m_strOtype.equals("C"))
			{
				sResult = "改量處理";
			}
			else if (m_strOtype.equals("D"))
			{
				sResult = "刪單處理";
			}
		}
		else if (m_strFunctionCode.equals("9997"))
		{
			sResult = "預約單委託";
			if (m_strOtype.equals("C"))
			{
				sResult = "改量處理";
			}
			else if (m_strOtype.equals("D"))
			{
				sResult = "刪單處理";
			}
		}
		else if (m_strFunctionCode.equals("6005") || m_strFunctionCode.equals("2001"))
		{
			sResult = "驗簽失敗";
		}
		else
		{
			// For an unknown code the raw status text is shown if there is any; otherwise the
			// failure label stays.
			if (m_strStatus.length() > 0)
				sResult = m_strStatus;
		}
		return sResult;
	}

	/**
	 * Order type "6" carries the pending codes "9998"/"9997" in the function code, the layout
	 * getMobStatus reads. Every other order type carries them in the status, the layout getStatus
	 * reads.
	 */
	public boolean isPreAgreement()
	{
		boolean bPre = false;
		if (m_strOrderType.equals("6"))
		{
			if (m_strFunctionCode.equals("9998") || m_strFunctionCode.equals("9997"))
			{
				bPre = true;
			}
		}
		else
		{
			if (m_strStatus.equals("9998") || m_strStatus.equals("9997"))
			{
				bPre = true;
			}
		}
		return bPre;
	}

	/**
	 * All fourteen fields are copied. The references are shared, which is harmless because String
	 * is immutable.
	 */
	public EBrokerResult Clone()
	{
		final EBrokerResult RetObj = new EBrokerResult();

		RetObj.m_strFunctionCode = m_strFunctionCode;
		RetObj.m_strOtype = m_strOtype;
		RetObj.m_strNetNo = m_strNetNo;
		RetObj.m_strStockId = m_strStockId;
		RetObj.m_strStockName = m_strStockName;
		RetObj.m_strQty = m_strQty;
		RetObj.m_strAFQty = m_strAFQty;
		RetObj.m_strPrice = m_strPrice;
		RetObj.m_strPcond = m_strPcond;
		RetObj.m_strBStype = m_strBStype;
		RetObj.m_strStatus = m_strStatus;
		RetObj.m_strEttype = m_strEttype;
		RetObj.m_strfcode = m_strfcode;
		RetObj.m_strOrderType = m_strOrderType;

		return RetObj;
	}
}
