/*
 * Holds one service's name, channel, request and response subjects, a first-call flag and a list
 * of response strings.
 */
package com.dorbeza.mobapi;

import java.util.Vector;

class SServiceInfo {
	public String m_szServiceName;
	public boolean m_bFirstCall;
	public int m_wChannel;
	public String m_szRequestSubject;
	public String m_szResponseSubject;
	public Vector<String> m_vecResponse = null;

	public SServiceInfo() {
		m_szServiceName = "";
		m_bFirstCall = true;
		m_wChannel = 0;
		m_szRequestSubject = "";
		m_szResponseSubject = "";
		if (m_vecResponse == null)
			m_vecResponse = new Vector<String>();
	}

	public SServiceInfo(String szServiceName) {
		m_szServiceName = szServiceName;
		m_bFirstCall = true;
		m_wChannel = 0;
		m_szRequestSubject = "";
		m_szResponseSubject = "";
		if (m_vecResponse == null)
			m_vecResponse = new Vector<String>();
	}

	public void SetRequestSubject(String szSubject) {
		m_szRequestSubject = szSubject;
	}

	public void SetResponseSubject(String szSubject) {
		m_szResponseSubject = szSubject;
	}

	/**
	 * Returns every field except the service name to its constructor default, so the object can be
	 * reused for the same service.
	 */
	public void Reset() {
		m_szRequestSubject = "";
		m_szResponseSubject = "";
		m_bFirstCall = true;
		m_wChannel = 0;
		m_vecResponse.clear();
	}

}
