/*
 * Holds account-status fields in a public raw map keyed by XML element name, which
 * WebAccountParser fills, and exposes each field as a string through getters.
 */
package com.midero.wellaBex.webConnection;

import java.util.HashMap;

public class WebAccountData {
	public HashMap	m_data	= null;
	
	public WebAccountData()
	{
		m_data = new HashMap();
	}
	
	/**
	 * Each getter returns the stored value's toString, or an empty string when the key is absent
	 * or mapped to null.
	 */
	public String getUid()
	{	return m_data.get("Uid")               != null ? m_data.get("Uid").toString() : "";				}
	public String getProductName()
	{	return m_data.get("ProductId")         != null ? m_data.get("ProductId").toString() : "";		}
	public String getSupplierId()
	{	return m_data.get("SupplierId")        != null ? m_data.get("SupplierId").toString() : "";		}
	public String getSupplierName()
	{	return m_data.get("SupplierName")      != null ? m_data.get("SupplierName").toString() : "";	}
	public String getRegistedDate()
	{	return m_data.get("RegistedDate")      != null ? m_data.get("RegistedDate").toString() : "";	}
	public String getExpiredDate()
	{	return m_data.get("ExpiredDate")       != null ? m_data.get("ExpiredDate").toString() : "";	}
	public String getisExpired()
	{	return m_data.get("isExpired")         != null ? m_data.get("isExpired").toString() : "";		}
	
}
