/*
 * Serializable holder for certificate data: the PFX content, serial number, validity dates,
 * subject, person ID, password and a message, plus a package-private storage flag.
 */
package com.midero.order.shared.item.itemFix;

import java.io.Serializable;

public class CertificateData implements Serializable
{
	private static final long serialVersionUID = 1L;
	/////////////////////////////////////////////////////////////////
	// public
	/////////////////////////////////////////////////////////////////
	public String m_PFX;
	public String m_SerialNumber;
	public String m_StartDate;
	public String m_EndDate;
	public String m_Subject;
	public String m_PersonID;
	public String m_Password;
	public String m_Message;

	/////////////////////////////////////////////////////////////////
	// public
	/////////////////////////////////////////////////////////////////
	public CertificateData()
	{
		// Every string field starts as an empty string rather than null, so String methods can be
		// called on a fresh instance; the flag starts false.
		m_PFX = new String("");
		m_SerialNumber = new String("");
		m_StartDate = new String("");
		m_EndDate = new String("");
		m_Subject = new String("");
		m_PersonID = new String("");
		m_Password = new String("");
		m_Message = new String("");
		m_bLoadFromStorge = false;
	}
	boolean m_bLoadFromStorge;
}
