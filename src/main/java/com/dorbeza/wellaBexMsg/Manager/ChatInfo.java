package com.dorbeza.wellaBexMsg.Manager;

public class ChatInfo {
    public int m_nSeqID = 0;               //DB file ID
    public int m_nChatId = -1;                //DB Data ID
    /**
     * These two have no initialiser, so they start null, unlike the other strings.
     */
    public String m_strToPhone ;            //Data of To Phone
    public String m_strSayPhone;            //Data of Say Phone
    public String m_strContent = "";           //Data of context
    public String m_strDataTime = "";          //Data of Time
    public String m_strMessageId = "";         //Use for Chat Server MessageId
    public String m_strUniqueId = "";          //Use for APP UniqueID

    /**
     * Boxed Booleans start false but can be set to null.
     */
    public Boolean m_bIsMySpeaker = false;      // Data of My speaker.
    public Boolean m_bIsReaded = false;         // Data of messages readed.
    public String m_strIsSuccess = "0";   //Data Of success or not
}
