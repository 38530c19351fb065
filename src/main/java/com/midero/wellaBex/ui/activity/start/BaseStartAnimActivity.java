/*
 * Runs the startup sequence shared by the start-screen activities. onCreate lets the subclass
 * build its layout, then checkMacAddress posts HANDLER_AfterCheckMacAddress to m_BaseHandler, in
 * some cases after switching Wi-Fi on in a worker thread. From then on, every step travels as a
 * message through m_BaseHandler: the storage and network checks, the exit dialogs, the update
 * popup and the final switch. After the environment passes, initStaticObject configures TheApp,
 * AuthorizeController and the push service. The app-info reply on m_onPushRequestListener stores
 * the authorization and picks either the update popup or changeActivity, whose
 * m_bStartChangeActiviy guard lets showActivity run at most once per instance.
 */
package com.midero.wellaBex.ui.activity.start;

import elraZo.WebServiceDefine;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;

import wellabex.object.TheApp;

import com.midero.wellaBex.FGManager.AuthorizeController;
import com.midero.wellaBex.R;
import com.midero.wellaBex.ui.shared.WarnDialog;
import com.midero.wellaBex.viewShare.ViewHandlerDefine;
import com.midero.wellaBex.webConnection.VersionUpdate_PopupWindow;
import com.midero.awmsg.receiver.IwmNotificationItem;
import com.midero.utility.AppInfo;
import com.midero.utility.ClientInfo;
import com.midero.utility.OnPushRequestListener;
import com.midero.utility.PushConfig;
import com.midero.utility.PushMessageItem;
import com.midero.utility.SysUtility;

import java.util.ArrayList;

/**
 * Activity 進入動畫 Activity的基底類別
 */
abstract class BaseStartAnimActivity extends Activity {

    // --------------------------------------------------------- handler
    private static final int HANDLER_ExitApp 								= 257; 		//handler-退出程式
    private static final int HANDLER_NoSDCard 								= 258; 		//handler-沒找到storage
    private static final int HANDLER_NoNetwork				 				= 259; 		//handler-沒有網路
    private static final int HANDLER_IllegalStart							= 260; 		//handler-非法啟動
    private static final int HANDLER_AfterCheckMacAddress					= 261; 		//handler-檢查完MacAddress 後的動作
    /**
     * Protected so subclasses can post it directly, as StartAnimActivity_CHB does to skip the
     * version prompt.
     */
    protected static final int HANDLER_ChangeActivity				 		= 262; 		//handler-切換Activity

    // --------------------------------------------------------- object
    protected Intent m_intent = new Intent(); 									//準備給新Activity傳值的 Intent

    // --------------------------------------------------------- primitive
    private boolean m_bStartChangeActiviy = false; 								//是否已經準備要change Activity

    // --------------------------------------------------------- handler
    /**
     * BaseHandler
     */
    @SuppressLint("HandlerLeak") 												//忽略Handler洩漏警告
    protected Handler m_BaseHandler = new Handler() {
        // The no-argument Handler binds to the looper of the thread that builds the activity, so
        // messages posted from the worker thread in checkMacAddress are handled here on the main
        // thread, where dialogs and activity switches are allowed.
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLER_ExitApp: {
                    exitApp();
                }
                break;
                case HANDLER_NoSDCard: {
                    // The format string takes the app name as its single argument;
                    // HANDLER_NoNetwork builds its text the same way.
                    showExitAppDialog(String.format(getString(R.string.wellabex_string_activity_start_notexit_sdcard), getString(R.string.wellabex_app_name)));
                }
                break;
                case HANDLER_NoNetwork: {
                    showExitAppDialog(String.format(getString(R.string.wellabex_string_activity_start_notexit_network), getString(R.string.wellabex_app_name)));
                }
                break;
                case HANDLER_IllegalStart: {
                    showExitAppDialog(getString(R.string.wellabex_string_activity_start_illegal_start));
                }
                break;
                case HANDLER_AfterCheckMacAddress: {
					/*檢查環境是否有網路 有無Storage*/
                    processAfterCheckMacAddress();
                }
                break;
                case HANDLER_ChangeActivity: {
					/*開始進入程式 切換Activity*/
                    changeActivity();
                }
                break;
                case ViewHandlerDefine.VERSION_UPDATE_DIALOG: //顯示新版本提示視窗
                {
                    Bundle b = msg.getData();
                    // The bundle carries the LatestVersion and TradeVersion strings put by
                    // queryAppInfoSuccess, and the popup is handed m_BaseHandler, which owns the
                    // GOTO_VersionUpdate and DontGOTO_VersionUpdate cases below.
                    VersionUpdate_PopupWindow popupwindowUpdate = new VersionUpdate_PopupWindow(BaseStartAnimActivity.this,m_BaseHandler,b);
                    popupwindowUpdate.showAtLocation(BaseStartAnimActivity.this.getWindow().getDecorView(), Gravity.CENTER, 0, 0);

                }
                break;
                case ViewHandlerDefine.GOTO_VersionUpdate: //前往更新並退出程式
                {
                    // The store page is opened first; exitApp then finishes this activity and ends
                    // the process.
                    versionUpdate();
                    exitApp();
                }
                break;
                case ViewHandlerDefine.DontGOTO_VersionUpdate: //不更新 直接切換Activity
                {
                    // Re-posted as a new message, so changeActivity still runs through its
                    // m_bStartChangeActiviy guard on a later loop pass.
                    m_BaseHandler.sendEmptyMessage(HANDLER_ChangeActivity);
                }
                break;
                default: {
                    super.handleMessage(msg);
                }
                break;
            }
        }
    };

    // --------------------------------------------------------- override method
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs before any check, so the subclass's layout and animation are on screen while the
        // checks proceed.
        initLayoutComponent(); //綁定每個Layout元件

        // When it starts its worker thread, this returns before the checks finish; the rest of
        // startup is driven only by handler messages.
        checkMacAddress(); //先檢查MacAddress 且執行完再進入下一個動作
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Finishing on every pause keeps the start screen out of the back stack once the next
        // activity covers it; leaving the app during the checks finishes it too.
        finish();
    }

    // --------------------------------------------------------- override extend

    /**
     * 綁定每個Layout元件
     */
    protected abstract void initLayoutComponent();

    /**
     * 切換至下一個Activity
     */
    protected abstract void showActivity();

    /**
     * The package that names this start screen's build (AuthorizeController reads the build from it). Each build
     * was its own app; here the bank's package holds them all, so a broker build's start screen names its own.
     */
    protected String getBuildPackageName() {
        // By default the build is named by the installed app's own package.
        return getPackageName();
    }

    // --------------------------------------------------------- private method
    /**
     * 再檢查MacAddress 且執行完再進入下一個動作
     */
    private void checkMacAddress(){
        final WifiManager wm = (WifiManager)getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wm.getConnectionInfo();
        // With no MAC address reported, Wi-Fi is polled every 100 ms inside the worker thread;
        // both branches end by posting HANDLER_AfterCheckMacAddress, so startup continues either
        // way.
        if (info.getMacAddress() == null) {
            /*暫時開啟Wifi 最多等待5秒後再關閉*/
            new Thread(new Runnable() {
                @Override
                public void run() {
                    long lStartTime = System.currentTimeMillis();
                    wm.setWifiEnabled(true);
                    while (wm.getWifiState() != WifiManager.WIFI_STATE_ENABLED) {
                        try {
                            Thread.sleep(100);
                        }
                        catch (InterruptedException e) {
                            // An interrupt is only printed; the loop keeps polling until the
                            // timeout below.
                            e.printStackTrace();
                        }
                        // The check follows each 100 ms sleep, so about 50 polls pass before
                        // giving up after 5000 ms.
                        if (System.currentTimeMillis() - lStartTime > 5 * 1000) {
                            break;
                        }
                    }
                    // Runs whether the loop ended by reaching WIFI_STATE_ENABLED or by timing out.
                    wm.setWifiEnabled(false);
                    m_BaseHandler.sendEmptyMessage(HANDLER_AfterCheckMacAddress);
                }
            }).start();
        }
        else {
            m_BaseHandler.sendEmptyMessage(HANDLER_AfterCheckMacAddress);
        }
    }

    /**
     * processAfterCheckMacAddress
     */
    private void processAfterCheckMacAddress() {
		/*檢查環境是否有網路 有無Storage*/
        if (checkEnvironment()) {
			/*啟動前必須初始化的類別*/
            initStaticObject();

			/*檢查是否為 非法啟動*/
            if (AuthorizeController.getInstance().bIsIllegalStart()) {
                // The illegal-start dialog is the only outcome here; the version service is not
                // started, so the app stays on this screen until the user confirms exit.
                m_BaseHandler.sendEmptyMessage(HANDLER_IllegalStart);
            }
            else {
            	// Startup moves on only from m_onPushRequestListener, where
            	// onQueryAppInfoSuccess(AppInfo) and onQueryFailed are the callbacks that act. If
            	// checkEnvironment fails, nothing more happens here, because the failing check has
            	// already posted its dialog message.
            	SysUtility.GetInstance().startVersionService(SysUtility.GetInstance().getPushConfig());
                SysUtility.GetInstance().SetAlive(true);
            }
        }
    }

    /**
     * checkEnvironment
     *
     * @return boolean true : pass , false : not pass
     */
    private boolean checkEnvironment() {
        // The && short-circuits: the network is checked only when storage is mounted, so at most
        // one exit dialog is posted.
        return checkSDCard()&&checkNetworkIsAvailable();
    }

    /**
     * checkSDCard
     *
     * @return boolean true : pass , false : not pass
     */
    private boolean checkSDCard() {
        // Any state other than MEDIA_MOUNTED fails, including read-only media.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return true;
        }
        else {
            m_BaseHandler.sendEmptyMessage(HANDLER_NoSDCard);
            return false;
        }
    }

    /**
     * checkNetworkIsAvailable
     *
     * @return boolean true : pass , false : not pass
     */
    private boolean checkNetworkIsAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // getActiveNetworkInfo gives null when no network is active, which fails like an
        // unavailable one.
        if (networkInfo != null && networkInfo.isAvailable()) {
            return true;
        }
        else {
            m_BaseHandler.sendEmptyMessage(HANDLER_NoNetwork);
            return false;
        }
    }

    /**
     *
     * 啟動前必須初始化的類別
     */
    private void initStaticObject() {
		/*初始化TheApp*/
        TheApp.getTheApp().initial(this);
		/*初始化AuthorizeController*/
        AuthorizeController.getInstance().setPackageName(getBuildPackageName());

        // The two push settings below come from AuthorizeController after setPackageName has given
        // it the build package.
        PushConfig pushConfig = new PushConfig();

        //Gcm Nofitication 檢查版本更新 config
        pushConfig.AppId = AuthorizeController.getInstance().getAppIdAboutPushConfig();
        pushConfig.NotifyClickStartActivityName = AuthorizeController.getInstance().getNotifyActivityAboutPushConfig();
        // The activity itself and the listener below are handed to the push service, which is how
        // its replies reach this screen.
        pushConfig.activityView = this;
        pushConfig.onPushRequestListener = m_onPushRequestListener;
        pushConfig.SenderId = "YOUR_GCM_SENDER_ID";
        pushConfig.AppVersion = TheApp.getTheApp().getVersionName();
        // The connection site is fixed to production before the notification service starts.
        SysUtility.GetInstance().changeConnSite(SysUtility.ConnSite.ConnSite_Production);

        SysUtility.GetInstance().startGCMNotificationService(pushConfig);

    }

    /**
     * Only onQueryFailed and onQueryAppInfoSuccess(AppInfo) act here; every other callback does
     * nothing during startup.
     */
    OnPushRequestListener m_onPushRequestListener = new OnPushRequestListener() {
        @Override
        public void onSetMessageChangeStatusSuccess() {

        }

        @Override
        public void onRegistrationFailed() {

        }

        @Override
        public void OnRegistrationSuccess() {

        }

        @Override
        public void onReceiveUserInfo(ArrayList<String> arClienIds) {

        }

        @Override
        public void onReceiveResetAccountData(boolean bIsSuccess) {

        }

        @Override
        public void onReceivePushNotification(Bundle extras) {

        }

        @Override
        public void onReceivePushNotification() {

        }

        @Override
        public void onReceiveMessageExtraData(String strExtraData) {

        }

        @Override
        public void onQueryPushMessageSuccess(ArrayList<PushMessageItem> arPushMessageItems) {

        }

        @Override
        public void onQueryFailed() {
            // A failed app-info query still moves on to the next activity, with no version prompt.
            m_BaseHandler.sendEmptyMessage(HANDLER_ChangeActivity);
        }

        @Override
        public void onQueryClientInfoSuccess(ClientInfo clientInfo) {

        }

        @Override
        public void onQueryAppInfoSuccess2(boolean bIsLatestVersion, String strLatestVersion, boolean bisTradesVersion, String strAppName, String strReleaseNotes) {

        }

        @Override
        public void onQueryAppInfoSuccess(boolean bIsLatestVersion, String strLatestVersion) {

        }

        @Override
        public void onQueryAppInfoSuccess(AppInfo appInfo) {


            // Authorization is stored before queryAppInfoSuccess runs, because changeActivity
            // later reads bCanUseWellaBexMsg from it.
            AuthorizeController.getInstance().setAuthorizeBySysUtility(appInfo.m_strAuthorize);

            // Subclasses may override queryAppInfoSuccess, as StartAnimActivity_CHB does, and
            // still find the authorization stored.
            queryAppInfoSuccess(appInfo);
        }
    };

    /**
     * 取得App資訊後 有新版本則顯示更新提示 否則切換Activity
     */
    protected void queryAppInfoSuccess(AppInfo appInfo)
    {
        // Only the exact string "Y" shows the update popup; any other value switches activity at
        // once.
        if(!appInfo.m_strNewVersion.equals("Y"))
        {
            m_BaseHandler.sendEmptyMessage(HANDLER_ChangeActivity);
        }
        else
        {
            Message message;
            Bundle bundle;

            // The bundle keys LatestVersion and TradeVersion are what the VERSION_UPDATE_DIALOG
            // case hands to VersionUpdate_PopupWindow.
            message = new Message();
            bundle = new Bundle();

            bundle.putString("LatestVersion",appInfo.m_strVersion);
            bundle.putString("TradeVersion",appInfo.m_strTradesVersion);

            message.what = ViewHandlerDefine.VERSION_UPDATE_DIALOG;
            message.setData(bundle);
            m_BaseHandler.sendMessage(message);
        }
    }


    private void versionUpdate() {

        // The store link is built from the package name AuthorizeController reports.
        Uri uri = Uri.parse(WebServiceDefine.getGooglePlay_AppLink(AuthorizeController.getInstance().getPackageName()));
        Intent intentweb = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(intentweb);  //-->至GooglePlay下載
    }
    // --------------------------------------------------------- private method
    /**
     * 更換Activity
     */
    private void changeActivity() {
        if (!m_bStartChangeActiviy) {
            // Notification extras are forwarded only when authorization allows it. On the
            // onQueryFailed path setAuthorizeBySysUtility was not called during this startup.
            if(AuthorizeController.getInstance().bCanUseWellaBexMsg())
            {
                Bundle bundle = getIntent().getExtras();
                if (bundle != null && bundle.getSerializable("IwmNotificationItem") != null) {

                    IwmNotificationItem IwmItem = (IwmNotificationItem) bundle.getSerializable("IwmNotificationItem");

                    // The item's flag value replaces any flags already on m_intent, and the whole
                    // launching bundle is copied for the next activity.
                    m_intent.setFlags(IwmItem.m_nIntentFlag);
                    m_intent.putExtras(bundle);
                }
            }
            // Set before showActivity, so any later HANDLER_ChangeActivity message on this
            // instance is ignored.
            m_bStartChangeActiviy = true;
            showActivity();
        }
    }

    /**
     * 退出程式的Warn Dialog
     *
     * @param strText String
     */
    private void showExitAppDialog(final String strText) {
        WarnDialog warnDialog = new WarnDialog(BaseStartAnimActivity.this, new WarnDialog.OnWarnDialogListener() {
            @Override
            public void onWarnDialog_Confirm() {
                // Confirm exits through the handler's HANDLER_ExitApp case. Cancel does nothing,
                // so the app stays on this screen.
                Message msg = m_BaseHandler.obtainMessage(HANDLER_ExitApp);
                msg.sendToTarget();
            }

            @Override
            public void onWarnDialog_Cancel() {

            }
        });
        warnDialog.setContentText(strText);
        warnDialog.setConfirmText(getString(R.string.wellabex_dialog_button_yes));
        warnDialog.show();
    }

    /**
     * exitApp
     */
    private void exitApp() {
        finish();
        // System.exit ends the whole process, not only this activity.
        System.exit(0);
    }
}
