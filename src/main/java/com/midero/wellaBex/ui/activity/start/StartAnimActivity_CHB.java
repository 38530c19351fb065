/*
 * CHB start screen: it keeps the parent's animated layout but routes by the launching extras. It
 * switches without any version prompt and names the build by the app's own package.
 */
package com.midero.wellaBex.ui.activity.start;

import android.os.Bundle;

import wellabex.object.TheApp;

import com.midero.wellaBex.FGManager.AuthorizeController;
import com.midero.wellaBex.FGManager.FGManager;
import com.midero.wellaBex.ui.activity.LoginCHBActivity;
import com.midero.wellaBex.ui.activity.Main_Activity;
import com.midero.utility.AppInfo;

/**
 * Activity 進入動畫 Activity
 */
public class StartAnimActivity_CHB extends StartAnimActivity {

    @Override
    protected void showActivity() {

        // Routing: no extras goes to LoginCHBActivity; Type "Free" goes to Main_Activity with an
        // int FreeType; any other or missing Type goes to LoginCHBActivity.
        Bundle b = getIntent().getExtras(); //得到傳過來的bundle

        String strType = null;
        if(b!=null)
            strType = b.getString("Type");

        if(b == null) { //=null-->一般登入
            m_intent.setClass(StartAnimActivity_CHB.this, LoginCHBActivity.class);
        }
        else if("Free".equals(strType)) { //free
            String strFreeType = b.getString("FreeType");
            Bundle bundleFree = new Bundle();
            // FreeType "3" becomes 3 and a missing value becomes 1; a non-numeric string makes
            // Integer.parseInt throw NumberFormatException.
            if(strFreeType!=null)
                bundleFree.putInt("FreeType", Integer.parseInt(strFreeType));
            else
                bundleFree.putInt("FreeType", 1);
            m_intent.setClass(StartAnimActivity_CHB.this, Main_Activity.class);
            // putExtras adds FreeType on top of any extras changeActivity already copied into
            // m_intent.
            m_intent.putExtras(bundleFree);
            // FGManager is initialised only on the free path; the login paths leave it untouched.
            FGManager.InitWithParam(TheApp.getTheApp().getUserLoginID(), AuthorizeController.getInstance().getProductID(), AuthorizeController.getInstance().getBrokerFunctionID(), AuthorizeController.getInstance().getConnectSite(), false, false);
        }
        else {
            m_intent.setClass(StartAnimActivity_CHB.this, LoginCHBActivity.class);
        }
        startActivityForResult(m_intent, 0);
    }


    //不檢查版本 直接切換Activity
    @Override
    public void queryAppInfoSuccess(AppInfo appInfo)
    {
        // The listener has already stored the authorization, and the switch happens whatever
        // m_strNewVersion holds.
        m_BaseHandler.sendEmptyMessage(HANDLER_ChangeActivity);
    }

    /** The CHB build is the app's own: the app's package names it. */
    @Override
    protected String getBuildPackageName() {
        return getPackageName();
    }
}
