/*
 * Plain holder of one buddy's client ID, phone, nickname, status, busy flag, and error code and
 * message, each defaulting to an empty string.
 */
package com.dorbeza.wellaBexMsg.Manager;

public class BuddyItem {
    public String m_strClientID = "";
    public String m_strPhone = "";
    public String m_strNickName = "";
    public String m_strStatus = "";
    public String m_strIsBusy = "";         //IsBusy
    public String m_strErrCode = "";        //ErrCode
    public String m_strErrMsg = "";         //ErrMsg
}
