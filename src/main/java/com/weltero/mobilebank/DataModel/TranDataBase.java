/*
 * Shared transaction fields: the OTP panel reads the phone list and accounts here and writes back
 * the chosen phone's prefix.
 */
package com.weltero.mobilebank.DataModel;

import java.util.Vector;

public class TranDataBase {
	public String m_strGidVerFormCard = "AA";
	public String m_strGidVerFormPhone = "";
	public String m_strInAccount = "";
	public String m_strOutAccount = "";
	public String m_strValue = "1";	// 交易用途檢查碼

	public Vector m_vecPhone;
	public Vector m_vecOtherPhone;
	
	public String m_strOneTimePassw;
	
}
