/*
 * Default start screen: an image plays the entry animation while the base class runs its checks.
 * The switch then initialises FGManager with values from TheApp and AuthorizeController and opens
 * Main_Activity with a zoom transition. The build package comes from the wellabex.build system
 * property.
 */
package com.midero.wellaBex.ui.activity.start;

import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import wellabex.object.TheApp;

import com.midero.wellaBex.FGManager.AuthorizeController;
import com.midero.wellaBex.FGManager.FGManager;
import com.midero.wellaBex.R;
import com.midero.wellaBex.ui.activity.Main_Activity;

/**
 * Activity 進入動畫 Activity
 */
public class StartAnimActivity extends BaseStartAnimActivity {

    // --------------------------------------------------------- layout
    protected ImageView m_imgStart = null;

    // --------------------------------------------------------- override extend
    @Override
    protected void initLayoutComponent() {
        setContentView(R.layout.wellabex_start_anim);
        /*抓取每一個Layout元件 */
        m_imgStart = (ImageView) findViewById(R.id.image_view_start_image);
        /*以下開始動畫 */
        Animation startAnim = AnimationUtils.loadAnimation(this, R.anim.wellabex_anim_activity_start);
        m_imgStart.startAnimation(startAnim);
    }

    @Override
    protected void showActivity() {
        // The start image is replaced with a transparent drawable before leaving.
        m_imgStart.setImageResource(R.drawable.wellaBexUI_color_Transparent);
        // The last two flags are true and false here, while the free path in StartAnimActivity_CHB
        // passes false and false.
        FGManager.InitWithParam(TheApp.getTheApp().getUserLoginID(), AuthorizeController.getInstance().getProductID(), AuthorizeController.getInstance().getBrokerFunctionID(),
                AuthorizeController.getInstance().getConnectSite(), true, false);
        m_intent.setClass(StartAnimActivity.this, Main_Activity.class);
        overridePendingTransition(R.anim.wellabex_activity_zoomin, R.anim.wellabex_activity_zoomout);
        // m_intent may already carry flags and notification extras set by changeActivity.
        startActivityForResult(m_intent, 0);
    }

    /** The builds without a start screen of their own share this one: the setting wellabex.build names the build's package (Skis by default). */
    @Override
    protected String getBuildPackageName() {
        return System.getProperty("wellabex.build", AuthorizeController.PACKAGE_BROKER_PREFIX + "Skis");
    }
}
