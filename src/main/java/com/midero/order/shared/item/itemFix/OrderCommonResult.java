/*
 * Wraps a single error code and maps it to a text label. The code is set with setCode and read by
 * getStatus and isResultFail. Clone copies that code into a new instance.
 */
package com.midero.order.shared.item.itemFix;

public class OrderCommonResult
{
	/////////////////////////////////////////////////////////////////
	// private
	/////////////////////////////////////////////////////////////////
	private String m_strCode = null;

	/////////////////////////////////////////////////////////////////
	// method
	/////////////////////////////////////////////////////////////////
	public void setCode(String strCode)
	{
		m_strCode = strCode;
	}

	public String getCode()
	{
		return m_strCode;
	}

	/**
	 * Requires a non-null code. "1040" and "1038" both give the signature failure label, and "16",
	 * "45", "33" and "9150" each have their own label. Any other code gives "".
	 */
	public String getStatus()
	{
		return (m_strCode.equals("1040") ? "驗簽失敗" : (m_strCode.equals("1038") ? "驗簽失敗" : (m_strCode.equals("16") ? "未傳送加密簽文" : (m_strCode.equals("45") ? "加密簽文錯誤" : (m_strCode.equals("33") ? "編碼錯誤" : (m_strCode.equals("9150") ? "未預期錯誤" : ""))))));
	}
	
	/**
	 * Returns the same certificate-error label whatever the code is.
	 */
	public String getOrderStatus()
	{
		return "憑證錯誤";
	}

	public OrderCommonResult Clone()
	{
		final OrderCommonResult orderCommonResult = new OrderCommonResult();
		orderCommonResult.setCode(m_strCode);
		return orderCommonResult;
	}
	
	/**
	 * Returns true for any non-empty code, even one that getStatus does not know, and false for
	 * null or "".
	 */
	public boolean isResultFail()
	{
		if(m_strCode == null || m_strCode.length() <= 0)
			return false;
		else
			return true;
	}
}
