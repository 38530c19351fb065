/*
 * Carries account, password, group and host strings, all starting empty, and a port starting at
 * -1.
 */
package com.dorbeza.mobapi;

class SMOBLoginInfo {

	public SMOBLoginInfo() {
		m_szAccount		=	"";
		m_szPassword	=	"";
		m_szGroup	=	"";
		m_szNewHost =	"";
		m_iNewPort	=	-1;
	}
	
	public String	m_szAccount;
	public String	m_szPassword;
	public String	m_szGroup;
	public String	m_szNewHost;
	public int		m_iNewPort;
	
}
