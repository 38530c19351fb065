/*
 * Holds one subscription entry: a channel number and a subject name, set to zero and empty by
 * default.
 */
package com.dorbeza.mobapi;

class tagSubscribeMOBInfo
{
    public  int       m_wChannel;     //常數
    public  String    m_szSubject;    //subject name

    public tagSubscribeMOBInfo()
    {
        m_wChannel = 0;
        m_szSubject = "";
    }
}
