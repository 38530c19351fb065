/*
 * Holds one account's login and identity strings. Every field starts empty except m_strCusdtrade,
 * which defaults to "N".
 */
package com.midero.order.shared.item;

public class AccountData {
    public String m_strUsertype = "";
    public String m_strActno = "";
    public String m_strIdno = "";
    public String m_strCompany = "";
    public String m_strActname = "";
    public String m_strAeno = "";
    public String m_strPassword = "";

    public String m_strSession_key = "";
    public String m_strCusdtrade = "N";
}
