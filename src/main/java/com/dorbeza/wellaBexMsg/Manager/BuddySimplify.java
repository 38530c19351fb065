package com.dorbeza.wellaBexMsg.Manager;

/**
 * Holds a buddy's phone and nickname.
 */
public class BuddySimplify {
    private String m_dcBuddySimplify_Phone = "";
    private String m_dcBuddySimplify_Nickname = "";

    //Constructor with no parameters.
    public BuddySimplify() {
        m_dcBuddySimplify_Nickname = "";
        m_dcBuddySimplify_Phone = "";
    }

    //Constructor with parameters.
    public BuddySimplify(String strName, String strPhone) {
        m_dcBuddySimplify_Nickname = strName;
        m_dcBuddySimplify_Phone = strPhone;
    }

    //Method for get primary key.
    public String GetPhone() {
        return m_dcBuddySimplify_Phone;
    }

    //Method for data.
    public String GetNickName() {
        return m_dcBuddySimplify_Nickname;
    }

    //Set Primary key
    public void SetPhone(String Phone) {
        m_dcBuddySimplify_Phone = Phone;
    }

    //Set nickname
    public void SetNickName(String NickName) {
        m_dcBuddySimplify_Nickname = NickName;
    }
}
