/*
 * Tracks login state as one of four status codes in a lazily created singleton. SetInfo updates
 * the state from info objects: a type 23 LoginInfo sets OK, and unless its auth type is 2 it also
 * queues an AliveInfo and a BaseInfo built with 27 on TimeoutObj. A type 26 AliveInfo whose
 * bAliveError() is true drops the state back to NOT. StartSendLogin stamps the send time, and
 * CheckSendLogin reverts WAIT to NOT once 7000 ms have passed; in this class WAIT is set only
 * through SetStatus.
 */
package com.midero.aBkManager;

import com.midero.aBkManager.request.AliveInfo;
import com.midero.aBkManager.request.BaseInfo;
import com.midero.aBkManager.request.LoginInfo;
import com.midero.aBkManager.request.TimeoutObj;

public class LoginManager {
    public static final int LOGIN_STATUS_NOT = 0;
    public static final int LOGIN_STATUS_WAIT = 1;
    public static final int LOGIN_STATUS_OK = 2;
    public static final int LOGIN_STATUS_ILLEGAL = 3;

    private static LoginManager m_instance = null;
    private int m_iLoginStatus = LOGIN_STATUS_NOT;
    private long m_lInterval = 0;

    public static void Init() {
        if (m_instance == null) {
            m_instance = new LoginManager();
        }
    }

    public static void UnInit() {
        if (m_instance != null) {
            m_instance = null;
        }
    }

    /**
     * Returns null before Init and after UnInit.
     */
    public static LoginManager getInstance() {
        return m_instance;
    }

    public int GetStatus() {
        return m_iLoginStatus;
    }

    public void SetInfo(BaseInfo info) {
        // A type 23 info must be a LoginInfo and a type 26 info an AliveInfo, or the casts throw
        // ClassCastException; any other type leaves the status unchanged.
        if (info.m_iInfoType == 23) {
            LoginInfo loginInfo = (LoginInfo) info;
            if (loginInfo.m_iAuthType != 2) {
                m_iLoginStatus = LOGIN_STATUS_OK;
                // 開始確認用資料
                AliveInfo aliveInfo = new AliveInfo(24);
                aliveInfo.m_sSeqID = loginInfo.m_sSeqID;
                TimeoutObj.getInstance().AddInfo(aliveInfo);

                // 開始確認用資料
                BaseInfo infoPSAlive = new BaseInfo(27);    // PS ALIVE
                TimeoutObj.getInstance().AddInfo(infoPSAlive);
            } else {
                m_iLoginStatus = LOGIN_STATUS_OK;    // 直接就是已登入成功了
            }
        } else if (info.m_iInfoType == 26) {
            AliveInfo aliveInfo = (AliveInfo) info;
            if (aliveInfo.bAliveError()) {
                m_iLoginStatus = LOGIN_STATUS_NOT;
            }
        }
    }

    public void SetStatus(int iStatus) {
        m_iLoginStatus = iStatus;
    }

    public void StartSendLogin() {
        m_lInterval = System.currentTimeMillis();
    }

    public void CheckSendLogin() {
        long lNow = System.currentTimeMillis();

        // Example: a stamp of 1000 and a check at 8000 differ by 7000, so WAIT becomes NOT.
        // Without a prior StartSendLogin the stamp is 0, so the first check made during WAIT
        // resets it at once.
        if ((lNow - m_lInterval >= 7000) && (m_iLoginStatus == LoginManager.LOGIN_STATUS_WAIT)) {
            m_iLoginStatus = LoginManager.LOGIN_STATUS_NOT;
        }
    }
}
