/*
 * MegaSec start screen: it keeps the parent's animated layout but opens LoginActivity without
 * initialising FGManager. It names its build as the broker prefix plus "Mega".
 */
package com.midero.wellaBex.ui.activity.start;

import com.midero.wellaBex.FGManager.AuthorizeController;
import com.midero.wellaBex.R;
import com.midero.wellaBex.ui.activity.LoginActivity;

/**
 * Activity 進入動畫 Activity
 */
public class StartAnimActivity_MegaSec extends StartAnimActivity {

    @Override
    protected void showActivity() {
        m_intent.setClass(StartAnimActivity_MegaSec.this, LoginActivity.class);
        overridePendingTransition(R.anim.wellabex_activity_zoomin, R.anim.wellabex_activity_zoomout);
        startActivityForResult(m_intent, 0);
    }

    @Override
    protected String getBuildPackageName() {
        return AuthorizeController.PACKAGE_BROKER_PREFIX + "Mega";
    }
}
