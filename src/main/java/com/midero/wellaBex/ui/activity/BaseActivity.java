/*
 * Base class for the app's screens. One main-thread Handler receives numbered messages from the
 * data, order and push layers and from this class itself, and turns each into a call to an
 * overridable hook, most of them empty here. A static list of live screens, filled in onCreate and
 * emptied in onDestroy, lets restart, exit and web-account close finish every screen at once.
 * onResume makes this screen the FGManager handler target and push listener; onPause undoes that
 * and purges queued data messages. It also provides shared alert dialogs, certificate checks that
 * open CertPwdVerifyActivity, a stack of up to ten order notify popups, the options menu and a
 * screen wake lock.
 */
package com.midero.wellaBex.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.ViewGroup.LayoutParams;

import android.widget.Toast;
import wellabex.object.TheApp;

import com.dorbeza.wellaBex.PriceAlert.PriceAlert_RegisterDialog2;
import org.json.JSONObject;

import com.midero.aBkManager.request.AliveInfo;
import com.midero.aBkManager.request.BaseInfo;
import com.midero.aBkManager.request.LoginInfo;
import com.midero.aBkManager.request.MarketStatusInfo;
import com.midero.aBkManager.request.RecoveryNotifyListInfo;
import com.midero.aBkManager.request.MemoryInfo;
import com.midero.aBkManager.request.MinInfo;
import com.midero.aBkManager.request.RecoveryBasicANInfo;
import com.midero.aBkManager.request.RecoveryDividendInfo;
import com.midero.aBkManager.request.RecoveryHeadlineInfo;
import com.midero.aBkManager.request.RecoveryHeadlineTableInfo;
import com.midero.aBkManager.request.RecoveryHistoryInfo;
import com.midero.aBkManager.request.RecoveryMinInfo;
import com.midero.aBkManager.request.RecoverySQLInfo;
import com.midero.aBkManager.request.RecoveryStoryInfo;
import com.midero.aBkManager.request.RecoverySymbolCateInfo;
import com.midero.aBkManager.request.RecoverySymbolKeywordInfo;
import com.midero.aBkManager.request.RecoveryTickInfo;
import com.midero.aBkManager.request.TickInfo;
import com.midero.wellaBex.FGManager.AuthorizeController;
import com.midero.wellaBex.FGManager.FGManager;
import com.midero.wellaBex.FGManager.FGMsgID;
import com.midero.wellaBex.HttpRequester.HttpRequester;
import com.midero.wellaBex.HttpRequester.decode.AfterMarketBuySellData;
import com.midero.wellaBex.HttpRequester.decode.AfterMarketBuySellRank;
import com.midero.wellaBex.HttpRequester.decode.AfterMarketDeficitData;
import com.midero.wellaBex.HttpRequester.decode.DecisionSelectData;
import com.midero.wellaBex.HttpRequester.decode.FinancialSelectData;
import com.midero.wellaBex.HttpRequester.decode.StockDiagnosisDeothData;
import com.midero.wellaBex.HttpRequester.decode.StockFinancialData;
import com.midero.wellaBex.HttpRequester.decode.USStockData;
import com.midero.wellaBex.HttpRequester.item.FDCNewItem;
import com.midero.wellaBex.HttpRequester.item.FDCNewsArray;
import com.midero.wellaBex.HttpRequester.item.GlobalFinaceItem;
import com.midero.wellaBex.HttpRequester.item.Stock_Analysis_CB_Item;
import com.midero.wellaBex.HttpRequester.item.Stock_Analysis_CRD_Item;
import com.midero.wellaBex.HttpRequester.item.Stock_Analysis_DEP_Item;
import com.midero.wellaBex.HttpRequester.item.Stock_Analysis_FRN_Item;
import com.midero.wellaBex.HttpRequester.item.Stock_Analysis_RELATION_Item;
import com.midero.wellaBex.HttpRequester.item.Stock_Analysis_SSRQ_Item;
import com.midero.wellaBex.HttpRequester.item.WealthItem;
import com.midero.wellaBex.R;
import com.midero.wellaBex.ui.order.operate.FutureOrderDeleteActivity;
import com.midero.wellaBex.ui.order.operate.FutureOrderModifyActivity;
import com.midero.wellaBex.ui.order.operate.OrderActivityCreator;
import com.midero.wellaBex.ui.order.operate.StockOrderDeleteActivity;
import com.midero.wellaBex.ui.order.operate.StockOrderModifyActivity;
import com.midero.wellaBex.ui.order.request.FOrderResActivity;
import com.midero.wellaBex.ui.order.request.SOrderResActivity;
import com.midero.wellaBex.ui.shared.About_Dialog;
import com.midero.wellaBex.ui.shared.AppSettingListener;
import com.midero.wellaBex.ui.shared.CertPwdVerifyActivity;
import com.midero.wellaBex.ui.shared.CheckCertListener;
import com.midero.wellaBex.ui.shared.ExitApp_Dialog;
import com.midero.wellaBex.ui.shared.NotifyItemViewPopup;
import com.midero.wellaBex.ui.shared.NotifyItemViewQueue;
import com.midero.wellaBex.ui.shared.WarnDialog;
import com.midero.wellaBex.view.sdcard.SdCard_Dialog;
import com.midero.wellaBex.viewShare.ViewHandlerDefine;
import com.midero.wellaBex.webConnection.WebAccountData;
import com.midero.wellaBex.webConnection.WebAccountDisable_Dialog;
import com.midero.order.shared.com.activity.item.NotifyItem;
import com.midero.order.shared.com.OrderReqDefine;
import com.midero.order.shared.com.other.OrderSettings;
import com.midero.order.shared.conn.OrderManager;
import com.midero.order.shared.conn.OrderMessageInfo;
import com.midero.order.shared.item.FOrderRes;
import com.midero.order.shared.item.OrderItem;
import com.midero.order.shared.item.SOrderRes;
import com.midero.utility.AppInfo;
import com.midero.utility.ClientInfo;
import com.midero.utility.OnPushRequestListener;
import com.midero.utility.PushConfig;
import com.midero.utility.PushMessageItem;
import com.midero.utility.SysUtility;
import com.dorbeza.wellaBexMsg.Manager.IwmApiManger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * The lint suppression covers the anonymous Handler subclass below, which holds a reference to
 * this screen. Subclasses override only the hooks they need. Among the hooks the switch calls,
 * only OnLoginRecovery, OnAliveRecovery, onReceiveUserLogin, onReLogin, onReceiveCertificate,
 * onReceiveReportMessage and onOrderDisConnect do anything by default.
 */
@SuppressLint("HandlerLeak")
public abstract class BaseActivity extends Activity implements CheckCertListener, AppSettingListener,
        OnPushRequestListener {
    /**
     * Codes this class posts to its own handler. They share one switch with the BaseInfo, FGMsgID,
     * ViewHandlerDefine and OrderMessageInfo codes, so any new code must differ from every other
     * case label in that switch.
     */
    protected static final int RESTART_APP = 99999;
    protected static final int NOTIFY_DoRequest = 88888;
    protected static final int NOTIFY_DisConnect = 66666;
    protected static final int NOTIFY_CLEAR = 77777;
    /**
     * Vertical step between stacked notify popups, before scaling by getReducedThumbnailPixel.
     */
    protected static final int NOTIFY_ITEM_ANCHOR_HEIGHT = 62;
    protected static final int FORCE_CLOSE_APP = -999;
    /**
     * Static, so it is shared by all screens. Once any screen's handler gets the about-update
     * reply, no later onResume requests the text again, and showAboutDialog stops reading the
     * asset file.
     */
    protected static boolean m_bIsaboutDialogUpdate = false;
    /**
     * Every BaseActivity that has passed onCreate and not yet reached onDestroy, in creation
     * order. finishAll walks this list to close the whole app.
     */
    private static ArrayList<BaseActivity> BASE_ACTIVITY_GROUP = new ArrayList();
    /**
     * Set to true when this class starts a screen through startActivityForResult, when the back
     * key is pressed, or when BackTo runs. The next BaseActivity to resume sets it back to false;
     * other code can read it through getNextActivityFlag.
     */
    private static boolean g_NextActivityFlag = false;
    protected About_Dialog m_aboutDialog;
    /**
     * Popups currently stacked on this screen. showNotifyPopup keeps it at ten or fewer, and
     * clearNotifyPopup and clearAllNotifyPopup take items from its head.
     */
    protected NotifyItemViewQueue m_notifyItemViewOutputQueue;
    /**
     * Set through setExitApp. When true, the back key exits the app (through a dialog or directly)
     * instead of doing the default back action.
     */
    private boolean m_isExitApp = false;
    // A reconnect (600) purged at pause, posted again at resume.
    private boolean m_bReconnectPending = false;
    private ExitApp_Dialog m_ExitApp_Dialog = null;
    /**
     * Non-null only while the wake lock is held, so WakeLockTurnOn never acquires twice and
     * WakeLockTurnOff never releases twice.
     */
    private PowerManager.WakeLock m_wakelock = null;
    /**
     * Read when the instance is built. If it is null, bCheckStaticObjectIsNull reports true, and
     * onPause passes fixed empty push settings instead.
     */
    protected PushConfig m_pushConfig = SysUtility.GetInstance().getPushConfig();
    /**
     * Not assigned in this class. WebAccountMessage opens the disable dialog only after a subclass
     * has set it and its getisExpired value is exactly "YES".
     */
    protected WebAccountData m_accountData = null;
    protected Boolean m_bIsShowNotification = Boolean.valueOf(true);
    /**
     * Built with the no-argument Handler constructor while the activity is created, so it is bound
     * to the main looper. Every hook below therefore runs on the UI thread, one message at a time.
     */
    protected Handler m_BaseHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Each case casts msg.obj to the type that its code carries and passes on some of
                // its fields. A sender that attaches another type makes that cast throw inside
                // handleMessage.
                case BaseInfo.INFO_NEWMEMORY:
                    MemoryInfo newMemInfo = (MemoryInfo) msg.obj;
                    onNewMemory(newMemInfo.m_byServiceID, newMemInfo.m_strSymbolID, newMemInfo.m_alItemNo);
                    break;
                case BaseInfo.INFO_NEWTICK:
                    TickInfo tickInfo = (TickInfo) msg.obj;
                    onNewTick(tickInfo.m_byServiceID, tickInfo.m_strSymbolID);
                    break;
                case BaseInfo.INFO_NEWMIN:
                    MinInfo minInfo = (MinInfo) msg.obj;
                    onNewMinTick(minInfo.m_byServiceID, minInfo.m_strSymbolID);
                    break;
                case BaseInfo.INFO_MARKETSTATUS:
                    MarketStatusInfo marketInfo = (MarketStatusInfo) msg.obj;
                    onNewMarketstatus(marketInfo.m_byServiceID, marketInfo.m_strSymbolID,
                            marketInfo.m_StatusObj.m_iTradeDate, marketInfo.m_StatusObj.m_byMarketStatus);
                    break;
                case BaseInfo.INFO_MEMORY_RECOVERY:
                    MemoryInfo memRecoveryInfo = (MemoryInfo) msg.obj;
                    onMemoryRecovery(memRecoveryInfo.m_byServiceID, memRecoveryInfo.m_strSymbolID,
                            memRecoveryInfo.m_alItemNo);
                    break;
                case BaseInfo.INFO_TICK_RECOVERY:
                    RecoveryTickInfo recoveryTickInfo = (RecoveryTickInfo) msg.obj;
                    onTickRecovery(recoveryTickInfo.m_byServiceID, recoveryTickInfo.m_strSymbolID);
                    break;
                case BaseInfo.INFO_SYMBOL_KEYWORD_RECOVERY:
                    RecoverySymbolKeywordInfo symKeyWordInfo = (RecoverySymbolKeywordInfo) msg.obj;
                    onSymbolKeywordRecovery(symKeyWordInfo);
                    break;
                case BaseInfo.INFO_MIN_RECOVERY:
                    RecoveryMinInfo recoveryMinInfo = (RecoveryMinInfo) msg.obj;
                    onMinTickRecovery(recoveryMinInfo.m_byServiceID, recoveryMinInfo.m_strSymbolID);
                    break;
                case BaseInfo.INFO_HISTORY_RECOVERY:
                    RecoveryHistoryInfo hisInfo = (RecoveryHistoryInfo) msg.obj;
                    onHistoryRecovery(hisInfo.m_byServiceID, hisInfo.m_strSymbolID, hisInfo.m_ihistoryType);
                    break;
                case BaseInfo.INFO_SYMBOL_CATE_RECOVERY:
                    RecoverySymbolCateInfo symCateInfo = (RecoverySymbolCateInfo) msg.obj;
                    onCatalogListRecovery(symCateInfo);
                    break;
                case BaseInfo.INFO_SQL_RECOVERY:
                    RecoverySQLInfo info = (RecoverySQLInfo) msg.obj;
                    OnSQLRecovery(info);
                    break;
                case BaseInfo.INFO_LOGIN_RESPONSE:
                    LoginInfo logininfo = (LoginInfo) msg.obj;
                    OnLoginRecovery(logininfo);
                    break;
                case BaseInfo.INFO_ALIVE_RESPONSE:
                    AliveInfo aliveinfo = (AliveInfo) msg.obj;
                    OnAliveRecovery(aliveinfo);
                    break;
                case BaseInfo.INFO_NEWS_HEADLINETABLE_RECOVERY:
                    RecoveryHeadlineTableInfo htinfo = (RecoveryHeadlineTableInfo) msg.obj;
                    OnHeadlineTableRecovery(htinfo);
                    break;
                case BaseInfo.INFO_NEWS_HEADLINE_RECOVERY:
                    RecoveryHeadlineInfo hlinfo = (RecoveryHeadlineInfo) msg.obj;
                    OnHeadlineRecovery(hlinfo);
                    break;
                case BaseInfo.INFO_NEWS_STORY_RECOVERY:
                    RecoveryStoryInfo sinfo = (RecoveryStoryInfo) msg.obj;
                    OnStoryRecovery(sinfo);
                    break;
                case BaseInfo.INFO_BASICAN_RECOVERY:
                    RecoveryBasicANInfo baInfo = (RecoveryBasicANInfo) msg.obj;
                    onBasicANRecovery(baInfo);
                    break;
                case BaseInfo.INFO_DIVIDEND_RECOVERY:
                    RecoveryDividendInfo deInfo = (RecoveryDividendInfo) msg.obj;
                    onDividendRecovery(deInfo);
                    break;
                case BaseInfo.INFO_NOTIFYLIST_RECOVERY:
                    OnNotifyListRecovery((RecoveryNotifyListInfo) msg.obj);
                    break;
                case BaseInfo.INFO_NOTIFYLIST_UPDATE_RECOVERY:
                    OnNotifyListUPDATERecovery();
                    break;
                case ViewHandlerDefine.Web_ACCOUNT_POPUPWINDOW_CLOSE:
                    finishAll();
                    break;
                case ViewHandlerDefine.WebAccountMessage:
                    if ((BaseActivity.this.m_accountData != null)
                            && (BaseActivity.this.m_accountData.getisExpired().equals("YES"))) {
                        new WebAccountDisable_Dialog(BaseActivity.this, BaseActivity.this.m_BaseHandler,
                                BaseActivity.this.m_accountData).show();
                    }
                    break;
                case ViewHandlerDefine.StockorderSymbol:
                    Intent intent = new Intent();
                    NotifyItem nobj = (NotifyItem) msg.obj;
                    // Service 16 opens the stock order-response screen; any other service value
                    // opens the futures one.
                    if (nobj.m_byService == 16) {
                        intent.setClass(BaseActivity.this, SOrderResActivity.class);
                    } else {
                        intent.setClass(BaseActivity.this, FOrderResActivity.class);
                    }
                    BaseActivity.this.startActivity(intent);
                    break;
                case ViewHandlerDefine.OrderSymbolCert:
                    OrderItem symObj = (OrderItem) msg.obj;
                    // The OrderItem goes to OrderActivityCreator, which chooses and starts the
                    // order screen itself.
                    OrderActivityCreator.getInstance().orderSymbol(BaseActivity.this, symObj);
                    break;
                case ViewHandlerDefine.OrderSymbolCertModify:
                    SOrderRes sOrderResObj = (SOrderRes) msg.obj;
                    // Modify and delete both pass the response as a Parcelable under "SORDER_RES",
                    // or "FORDER_RES" for futures. These are the same keys that
                    // showCertPwdEnterField uses. They are started with request code 0, and this
                    // class does not read the result.
                    intent = new Intent();
                    Bundle bundle = new Bundle();
                    intent.setClass(BaseActivity.this, StockOrderModifyActivity.class);
                    bundle.putParcelable("SORDER_RES", sOrderResObj);

                    intent.putExtras(bundle);
                    BaseActivity.this.startActivityForResult(intent, 0);
                    break;
                case ViewHandlerDefine.OrderSymbolCertDelete:
                    sOrderResObj = (SOrderRes) msg.obj;
                    intent = new Intent();
                    bundle = new Bundle();
                    intent.setClass(BaseActivity.this, StockOrderDeleteActivity.class);
                    bundle.putParcelable("SORDER_RES", sOrderResObj);
                    intent.putExtras(bundle);
                    BaseActivity.this.startActivityForResult(intent, 0);
                    break;
                case ViewHandlerDefine.OrderSymbolCertFModify:
                    FOrderRes sOrderResObj1 = (FOrderRes) msg.obj;
                    intent = new Intent();
                    bundle = new Bundle();
                    intent.setClass(BaseActivity.this, FutureOrderModifyActivity.class);
                    bundle.putParcelable("FORDER_RES", sOrderResObj1);
                    intent.putExtras(bundle);
                    BaseActivity.this.startActivityForResult(intent, 0);
                    break;
                case ViewHandlerDefine.OrderSymbolCertFDelete:
                    sOrderResObj1 = (FOrderRes) msg.obj;
                    intent = new Intent();
                    bundle = new Bundle();
                    intent.setClass(BaseActivity.this, FutureOrderDeleteActivity.class);
                    bundle.putParcelable("FORDER_RES", sOrderResObj1);
                    intent.putExtras(bundle);
                    BaseActivity.this.startActivityForResult(intent, 0);
                    break;
                case FGMsgID.MSG_NEWS_READY:
                    // The raw List and Vector casts are unchecked: element types are not verified
                    // here, so a wrong element type fails later inside the hook.
                    List<WealthItem> newsItem = (List) msg.obj;
                    onNewsRecovery(newsItem);
                    break;
                case FGMsgID.MSG_STOCK_NEWS_READY:
                    List<FDCNewItem> stockNewsItem = (List) msg.obj;
                    onStockNewsRecovery(stockNewsItem);
                    break;
                case FGMsgID.MSG_STOCK_NEWS_CONTENT_READY:
                    String strNewsContent = (String) msg.obj;
                    onNewsContentRecovery(strNewsContent);
                    break;
                case FGMsgID.MSG_STOCK_ANALYSIS_CRD_READY:
                    Stock_Analysis_CRD_Item crdItem = (Stock_Analysis_CRD_Item) msg.obj;
                    onStockAnalysisCRDRecovery(crdItem);
                    break;
                case FGMsgID.MSG_STOCK_ANALYSIS_CB_READY:
                    Stock_Analysis_CB_Item cbItem = (Stock_Analysis_CB_Item) msg.obj;
                    onStockAnalysisCBRecovery(cbItem);
                    break;
                case FGMsgID.MSG_STOCK_ANALYSIS_FRN_READY:
                    Stock_Analysis_FRN_Item frnItem = (Stock_Analysis_FRN_Item) msg.obj;
                    onStockAnalysisFRNRecovery(frnItem);
                    break;
                case FGMsgID.MSG_STOCK_ANALYSIS_DEP_READY:
                    Stock_Analysis_DEP_Item depItem = (Stock_Analysis_DEP_Item) msg.obj;
                    onStockAnalysisDEPRecovery(depItem);
                    break;
                case FGMsgID.MSG_STOCK_LAST_NEWS_READY:
                    FDCNewsArray newsArray = (FDCNewsArray) msg.obj;
                    onStockLastNewsRecovery(newsArray);
                    break;
                case FGMsgID.MSG_NEWS_CONTENT_READY:
                    WealthItem newsItemc = (WealthItem) msg.obj;
                    onNewsContentRecovery(newsItemc);
                    break;
                case FGMsgID.MSG_PORTFOLIO_DOWNLOAD_READY:
                    onPortfolioDownload();
                    break;
                case FGMsgID.MSG_STOCK_ANALYSIS_SSRQ_READY:
                    Stock_Analysis_SSRQ_Item ssrqItem = (Stock_Analysis_SSRQ_Item) msg.obj;
                    onStockAnalysisSSRQRecovery(ssrqItem);
                    break;
                case FGMsgID.MSG_STOCK_ANALYSIS_RELATION_READY:
                    Stock_Analysis_RELATION_Item relationItem = (Stock_Analysis_RELATION_Item) msg.obj;
                    onStockAnalysisRelationRecovery(relationItem);
                    break;
                case FGMsgID.MSG_GLOBAL_FINACE_READY:
                    List<GlobalFinaceItem> globalItem = (List) msg.obj;
                    onGlobalItemRecovery(globalItem);
                    break;
                case FGMsgID.MSG_USSTOCK_READY:
                    Vector<USStockData> vData = (Vector) msg.obj;
                    onUSStockDataRecovery(vData);
                    break;
                case FGMsgID.MSG_AFTER_MARKET_TWSE_BUYSELL_READY:
                    Vector<AfterMarketBuySellData> vTWSEBuySellData = (Vector) msg.obj;
                    onAfterMarketTWSEBuySellRecovery(vTWSEBuySellData);
                    break;
                case FGMsgID.MSG_AFTER_MARKET_OTC_BUYSELL_READY:
                    Vector<AfterMarketBuySellData> vOTCBuySellData = (Vector) msg.obj;
                    onAfterMarketOTCBuySellRecovery(vOTCBuySellData);
                    break;
                case FGMsgID.MSG_AFTER_MARKET_TWSE_DEFICIT_READY:
                    Vector<AfterMarketDeficitData> vTWSEDeficitData = (Vector) msg.obj;
                    onAfterMarketTWSEDeficitRecovery(vTWSEDeficitData);
                    break;
                case FGMsgID.MSG_AFTER_MARKET_OTC_DEFICIT_READY:
                    Vector<AfterMarketDeficitData> vOTCDeficitData = (Vector) msg.obj;
                    onAfterMarketOTCDeficitRecovery(vOTCDeficitData);
                    break;
                case FGMsgID.MSG_AFTER_MARKET_FOREIGN_BUYER_READY:
                    Vector<AfterMarketBuySellRank> vForeignData = (Vector) msg.obj;
                    onAfterMarketForeignDataRecovery(vForeignData);
                    break;
                case FGMsgID.MSG_AFTER_MARKET_TRUST_BUYER_READY:
                    Vector<AfterMarketBuySellRank> vTrustData = (Vector) msg.obj;
                    onAfterMarketTrustDataRecovery(vTrustData);
                    break;
                case FGMsgID.MSG_AFTER_MARKET_PRIVATE_BUYER_READY:
                    Vector<AfterMarketBuySellRank> vPrivateData = (Vector) msg.obj;
                    onAfterMarketPrivateDataRecovery(vPrivateData);
                    break;
                case FGMsgID.MSG_STOCKDIAGNOSISDEOTH_READY:
                    StockDiagnosisDeothData stockDiagnosisData = (StockDiagnosisDeothData) msg.obj;
                    onStockDiagnosisDeothDataRecovery(stockDiagnosisData);
                    break;
                case FGMsgID.MSG_STOCKFINANCIAL_READY:
                    StockFinancialData stockFinancialData = (StockFinancialData) msg.obj;
                    onStockFinancialDataRecovery(stockFinancialData);
                    break;
                case FGMsgID.MSG_DECISIONSELECT_READY:
                    DecisionSelectData decisionSelectData = (DecisionSelectData) msg.obj;
                    onDecisionSelectDataRecovery(decisionSelectData);
                    break;
                case FGMsgID.MSG_FINANCIALSELECT_READY:
                    FinancialSelectData financialSelectData = (FinancialSelectData) msg.obj;
                    onFinancialSelectDataRecovery(financialSelectData);
                    break;
                case FGMsgID.MSG_CustMsgDoRegister_READY:
                    // Price-alert sign-up: the service sent the code to the phone; ask for it
                    JSONObject register = (JSONObject) msg.obj;
                    // JSONObject.optString returns "" when a key is missing, so a reply that has
                    // no errCode counts as success. A null reply shows a fixed failure toast;
                    // otherwise the toast shows the reply's errMsg, which may be empty.
                    if (register != null && register.optString("errCode").length() == 0)
                        new PriceAlert_RegisterDialog2(BaseActivity.this, m_BaseHandler).show();
                    else
                        Toast.makeText(BaseActivity.this, register == null ? "推播註冊失敗" : register.optString("errMsg"), Toast.LENGTH_LONG).show();
                    break;
                case FGMsgID.MSG_CustMsgDoVALID_READY:
                    // The code was right: the client ID marks this app as signed up
                    JSONObject valid = (JSONObject) msg.obj;
                    // The client ID is saved only when it is non-empty; for a null reply or an
                    // empty ClientID the same toast rule as for registration applies, using
                    // errMsg.
                    if (valid != null && valid.optString("ClientID").length() > 0)
                        TheApp.getTheApp().setCustMsg_ClientID(valid.optString("ClientID"));
                    else
                        Toast.makeText(BaseActivity.this, valid == null ? "推播驗證失敗" : valid.optString("errMsg"), Toast.LENGTH_LONG).show();
                    break;
                case FGMsgID.MSG_RECONNECT_OCCURRED:
                    onReconnectOccurred();
                    break;
                case ViewHandlerDefine.SD_CARD:
                    new SdCard_Dialog(BaseActivity.this, BaseActivity.this.m_BaseHandler).show();
                    break;
                case ViewHandlerDefine.EXIT_APP:
                    // Exit sequence: stop FGManager, close the message database if that API
                    // exists, finish this screen and its parent, then every registered screen.
                    // System.exit then ends the process, so the break after it is never reached.
                    FGManager.UnInit();
                    if (IwmApiManger.GetApi().GetIWMSGDatabaseApi() != null) {
                        IwmApiManger.GetApi().GetIWMSGDatabaseApi().closeDB();
                    }
                    BaseActivity.this.finish();
                    if (BaseActivity.this.getParent() != null) {
                        BaseActivity.this.getParent().finish();
                    }
                    BaseActivity.this.finishAll();

                    System.exit(0);
                    break;
                case FGMsgID.MSG_VIDEO_DELI_CHANNEL_READY:
                    XMlContent((String) msg.obj);
                    break;
                case FGMsgID.MSG_ERROR:
                    onError();
                    break;
                case FGMsgID.MSG_ABOUT_UPDATE_DONE:
                    // The text goes only to this screen's dialog, while the flag is static. This
                    // case falls through into the error case's break; an error reply changes
                    // nothing, so later resumes ask again.
                    m_aboutDialog.setHttpContent((String) msg.obj);
                    m_bIsaboutDialogUpdate = true;
                case FGMsgID.MSG_ABOUT_UPDATE_ERROR:
                    break;
                case OrderMessageInfo.ORDER_MSG_INFO_LOGOUT:
                    onReceiveUserLogin();
                    break;
                case OrderMessageInfo.ORDER_MSG_INFO_CERT:
                    onReceiveCertificate();
                    break;
                case OrderMessageInfo.ORDER_MSG_INFO_NOTIFY:
                    NotifyItem notifyItem = (NotifyItem) msg.obj;
                    onReceiveReportMessage(notifyItem);
                    break;
                case OrderMessageInfo.ORDER_MSG_RELOGIN:
                    onReLogin();
                    break;
                // NOTIFY_DisConnect comes from the disconnection dialog, NOTIFY_CLEAR from the
                // five-second timer that showNotifyPopup starts, and NOTIFY_DoRequest from
                // showNotifyPopup once a popup is shown.
                case NOTIFY_DisConnect:
                    onOrderDisConnect();
                    break;
                case NOTIFY_CLEAR:
                    clearNotifyPopup();
                    break;
                case NOTIFY_DoRequest:
                    onOrderResRequest();
                    break;
                case RESTART_APP:
                    // Restart sequence: finish every registered screen, stop FGManager, then open
                    // the launcher activity with the task flags set below. Starting still works
                    // after finishAll because finish only marks screens to close. The start goes
                    // through the overridden startActivityForResult, so it also sets
                    // g_NextActivityFlag.
                    intent = BaseActivity.this.getBaseContext().getPackageManager()
                            .getLaunchIntentForPackage(BaseActivity.this.getBaseContext().getPackageName());
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    BaseActivity.this.finishAll();

                    FGManager.UnInit();

                    BaseActivity.this.startActivityForResult(intent, 0);
                    break;
                default:
                    // Unknown codes go to Handler.handleMessage, which does nothing by default.
                    super.handleMessage(msg);
            }
        }
    };
    /**
     * Empty listener for the single-button dialogs; AlertDialog closes itself when a button is
     * pressed, so that click only dismisses.
     */
    protected android.content.DialogInterface.OnClickListener alertClick = new android.content.DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {
        }
    };

    protected void setExitApp(boolean exitApp) {
        m_isExitApp = exitApp;
    }

    public Boolean IsExitApp() {
        return Boolean.valueOf(m_isExitApp);
    }

    /**
     * Drops queued data callbacks so a paused screen does not process them. Codes not listed here
     * stay queued and still run while paused, such as 23, 26, 321, 337, 342, 353 to 357, 521, 526,
     * 562, 563, 998 and 999. A purged reconnect (600) is posted again at resume.
     */
    protected void removeMessage() {
        m_BaseHandler.removeMessages(BaseInfo.INFO_NEWMEMORY);
        m_BaseHandler.removeMessages(BaseInfo.INFO_MEMORY_RECOVERY);
        m_BaseHandler.removeMessages(BaseInfo.INFO_NEWTICK);
        m_BaseHandler.removeMessages(BaseInfo.INFO_NEWMIN);
        m_BaseHandler.removeMessages(BaseInfo.INFO_MARKETSTATUS);
        m_BaseHandler.removeMessages(BaseInfo.INFO_TICK_RECOVERY);
        m_BaseHandler.removeMessages(BaseInfo.INFO_MIN_RECOVERY);
        m_BaseHandler.removeMessages(BaseInfo.INFO_HISTORY_RECOVERY);
        m_BaseHandler.removeMessages(BaseInfo.INFO_BASICAN_RECOVERY);
        m_BaseHandler.removeMessages(BaseInfo.INFO_DIVIDEND_RECOVERY);
        m_BaseHandler.removeMessages(BaseInfo.INFO_SYMBOL_KEYWORD_RECOVERY);
        m_BaseHandler.removeMessages(BaseInfo.INFO_SYMBOL_CATE_RECOVERY);

        m_BaseHandler.removeMessages(BaseInfo.INFO_SQL_RECOVERY);

        m_BaseHandler.removeMessages(BaseInfo.INFO_NEWS_HEADLINETABLE_RECOVERY);
        m_BaseHandler.removeMessages(BaseInfo.INFO_NEWS_HEADLINE_RECOVERY);
        m_BaseHandler.removeMessages(BaseInfo.INFO_NEWS_STORY_RECOVERY);
        m_BaseHandler.removeMessages(FGMsgID.MSG_NEWS_CONTENT_READY);
        m_BaseHandler.removeMessages(FGMsgID.MSG_NEWS_READY);
        m_BaseHandler.removeMessages(FGMsgID.MSG_STOCK_NEWS_READY);
        m_BaseHandler.removeMessages(FGMsgID.MSG_STOCK_NEWS_CONTENT_READY);

        m_BaseHandler.removeMessages(FGMsgID.MSG_STOCK_ANALYSIS_CB_READY);
        m_BaseHandler.removeMessages(FGMsgID.MSG_STOCK_ANALYSIS_CRD_READY);
        m_BaseHandler.removeMessages(FGMsgID.MSG_STOCK_ANALYSIS_DEP_READY);
        m_BaseHandler.removeMessages(FGMsgID.MSG_STOCK_ANALYSIS_FRN_READY);

        m_BaseHandler.removeMessages(FGMsgID.MSG_STOCK_ANALYSIS_RELATION_READY);
        m_BaseHandler.removeMessages(FGMsgID.MSG_STOCK_ANALYSIS_SSRQ_READY);

        m_BaseHandler.removeMessages(FGMsgID.MSG_USSTOCK_READY);
        m_BaseHandler.removeMessages(FGMsgID.MSG_AFTER_MARKET_TWSE_BUYSELL_READY);
        m_BaseHandler.removeMessages(FGMsgID.MSG_AFTER_MARKET_OTC_BUYSELL_READY);
        m_BaseHandler.removeMessages(FGMsgID.MSG_AFTER_MARKET_TWSE_DEFICIT_READY);
        m_BaseHandler.removeMessages(FGMsgID.MSG_AFTER_MARKET_OTC_DEFICIT_READY);
        m_BaseHandler.removeMessages(FGMsgID.MSG_AFTER_MARKET_FOREIGN_BUYER_READY);
        m_BaseHandler.removeMessages(FGMsgID.MSG_AFTER_MARKET_TRUST_BUYER_READY);
        m_BaseHandler.removeMessages(FGMsgID.MSG_AFTER_MARKET_PRIVATE_BUYER_READY);
        m_BaseHandler.removeMessages(FGMsgID.MSG_VIDEO_DELI_CHANNEL_READY);
        m_BaseHandler.removeMessages(FGMsgID.MSG_STOCKDIAGNOSISDEOTH_READY);
        m_BaseHandler.removeMessages(FGMsgID.MSG_STOCKFINANCIAL_READY);
        m_BaseHandler.removeMessages(FGMsgID.MSG_DECISIONSELECT_READY);
        m_BaseHandler.removeMessages(FGMsgID.MSG_FINANCIALSELECT_READY);
        m_BaseHandler.removeMessages(FGMsgID.MSG_RECONNECT_OCCURRED);

        m_BaseHandler.removeMessages(FGMsgID.MSG_ERROR);

        m_BaseHandler.removeMessages(FGMsgID.MSG_ABOUT_UPDATE_DONE);

        m_BaseHandler.removeMessages(FGMsgID.MSG_ABOUT_UPDATE_ERROR);

        m_BaseHandler.removeMessages(OrderMessageInfo.ORDER_MSG_INFO_CERT);
        m_BaseHandler.removeMessages(OrderMessageInfo.ORDER_MSG_INFO_LOGOUT);
        m_BaseHandler.removeMessages(OrderMessageInfo.ORDER_MSG_INFO_NOTIFY);
        m_BaseHandler.removeMessages(OrderMessageInfo.ORDER_MSG_RELOGIN);
        m_BaseHandler.removeMessages(RESTART_APP);
        m_BaseHandler.removeMessages(NOTIFY_DoRequest);
        m_BaseHandler.removeMessages(NOTIFY_DisConnect);
        m_BaseHandler.removeMessages(NOTIFY_CLEAR);
    }

    /**
     * Empty defaults that subclasses override. For example, an INFO_NEWMEMORY message carrying a
     * MemoryInfo calls onNewMemory with that object's service ID, symbol ID and item-number list.
     */
    protected void onNewMemory(byte byServiceID, String strSymbolID, ArrayList<Integer> arItemNo) {
    }

    protected void onMemoryRecovery(byte byServiceID, String strSymbolID, ArrayList<Integer> arItemNo) {
    }

    protected void onNewTick(byte byServiceID, String strSymbolID) {
    }

    protected void onNewMinTick(byte byServiceID, String strSymbolID) {
    }

    protected void onNewMarketstatus(byte byServiceID, String strSymbolID, int iTradeDate, byte byMarketStatus) {
    }

    protected void onTickRecovery(byte byServiceID, String strSymbolID) {
    }

    protected void onMinTickRecovery(byte byServiceID, String strSymbolID) {
    }

    protected void onNewHistory(byte bServiceID, String strSymbolID) {
    }

    protected void onHistoryRecovery(byte byServiceID, String strSymbolID, int iType) {
    }

    protected void onBasicANRecovery(RecoveryBasicANInfo info) {
    }

    protected void onDividendRecovery(RecoveryDividendInfo info) {
    }

    protected void OnNotifyListRecovery(RecoveryNotifyListInfo info) {
    }

    protected void OnNotifyListUPDATERecovery() {
    }

    protected void onSymbolKeywordRecovery(RecoverySymbolKeywordInfo info) {
    }

    protected void onCatalogListRecovery(RecoverySymbolCateInfo info) {
    }

    protected void OnSQLRecovery(RecoverySQLInfo info) {
    }

    protected void OnHeadlineTableRecovery(RecoveryHeadlineTableInfo info) {
    }

    protected void OnHeadlineRecovery(RecoveryHeadlineInfo info) {
    }

    protected void OnStoryRecovery(RecoveryStoryInfo info) {
    }

    /**
     * A warning is shown only when AuthorizeController allows login replies to be processed and
     * the reply reports an error. Its confirm button posts EXIT_APP; cancel leaves the app
     * running.
     */
    protected void OnLoginRecovery(LoginInfo info) {
        if (AuthorizeController.getInstance().bCanProcessLoginInfoResponse() && info.bLoginError()) {
            WarnDialog warnDialog = new WarnDialog(this, new WarnDialog.OnWarnDialogListener() {
                public void onWarnDialog_Confirm() {
                    BaseActivity.this.m_BaseHandler.obtainMessage(ViewHandlerDefine.EXIT_APP).sendToTarget();
                }

                public void onWarnDialog_Cancel() {
                }
            });
            warnDialog.setContentText("登入異常！" + info.getResponseCode());
            warnDialog.setConfirmText("離開");
            warnDialog.show();
        }
    }

    /**
     * Same pattern as OnLoginRecovery, for keep-alive replies; the text ends with the alive error
     * code instead of the response code.
     */
    protected void OnAliveRecovery(AliveInfo info) {
        if (AuthorizeController.getInstance().bCanProcessAliveInfoResponse() && info.bAliveError()) {
            WarnDialog warnDialog = new WarnDialog(this, new WarnDialog.OnWarnDialogListener() {
                public void onWarnDialog_Confirm() {
                    BaseActivity.this.m_BaseHandler.obtainMessage(ViewHandlerDefine.EXIT_APP).sendToTarget();
                }

                public void onWarnDialog_Cancel() {
                }
            });
            warnDialog.setContentText("連線異常！" + info.getAliveErrorCode());
            warnDialog.setConfirmText("離開");
            warnDialog.show();
        }
    }

    protected void onReconnectOccurred() {
    }

    protected void onNewsRecovery(List<WealthItem> item) {
    }

    protected void onStockNewsRecovery(List<FDCNewItem> item) {
    }

    protected void onStockLastNewsRecovery(FDCNewsArray obj) {
    }

    protected void onGlobalItemRecovery(List<GlobalFinaceItem> item) {
    }

    protected void onNewsContentRecovery(String strNewsContent) {
    }

    protected void onNewsContentRecovery(WealthItem item) {
    }

    protected void onPortfolioDownload() {
    }

    protected void onStockAnalysisCBRecovery(Stock_Analysis_CB_Item item) {
    }

    protected void onStockAnalysisCRDRecovery(Stock_Analysis_CRD_Item item) {
    }

    protected void onStockAnalysisDEPRecovery(Stock_Analysis_DEP_Item item) {
    }

    protected void onStockAnalysisFRNRecovery(Stock_Analysis_FRN_Item item) {
    }

    protected void onStockAnalysisRelationRecovery(Stock_Analysis_RELATION_Item item) {
    }

    protected void onStockAnalysisSSRQRecovery(Stock_Analysis_SSRQ_Item item) {
    }

    protected void onUSStockDataRecovery(Vector<USStockData> vData) {
    }

    protected void onAfterMarketTWSEBuySellRecovery(Vector<AfterMarketBuySellData> vData) {
    }

    protected void onAfterMarketOTCBuySellRecovery(Vector<AfterMarketBuySellData> vData) {
    }

    protected void onAfterMarketTWSEDeficitRecovery(Vector<AfterMarketDeficitData> vData) {
    }

    protected void onAfterMarketOTCDeficitRecovery(Vector<AfterMarketDeficitData> vData) {
    }

    protected void onAfterMarketForeignDataRecovery(Vector<AfterMarketBuySellRank> vData) {
    }

    protected void onAfterMarketTrustDataRecovery(Vector<AfterMarketBuySellRank> vData) {
    }

    protected void onAfterMarketPrivateDataRecovery(Vector<AfterMarketBuySellRank> vData) {
    }

    protected void onStockDiagnosisDeothDataRecovery(StockDiagnosisDeothData data) {
    }

    protected void onStockFinancialDataRecovery(StockFinancialData data) {
    }

    protected void onDecisionSelectDataRecovery(DecisionSelectData data) {
    }

    protected void XMlContent(String xmlData) {
    }

    protected void onFinancialSelectDataRecovery(FinancialSelectData data) {
    }

    protected void onError() {
    }

    protected void onReceiveUserLogin() {
        // The dialog cannot be cancelled, and its key listener swallows the search key, so
        // pressing OK, which posts RESTART_APP, is the only way out.
        AlertDialog reLoginDialog = newAlertDialog("程式已關閉", "重複登入",
                new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                BaseActivity.this.m_BaseHandler.obtainMessage(RESTART_APP).sendToTarget();
            }

        });
        reLoginDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_SEARCH) {
                    return true;
                }
                return false;
            }
        });
        reLoginDialog.setCancelable(false);
        reLoginDialog.show();
    }

    private void showOrderReLoginDialog_DisConnection() {
        AlertDialog reLoginDialog = newAlertDialog("交易主機連線中斷", "請重新登入。",
                new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                BaseActivity.this.m_BaseHandler.obtainMessage(NOTIFY_DisConnect).sendToTarget();
            }
        });
        reLoginDialog.show();
    }

    private void showOrderReLoginDialog_Exit() {
        AlertDialog reLoginDialog = newAlertDialog("交易主機連線中斷", "退出程式請按[確定]。",
                new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                BaseActivity.this.m_BaseHandler.obtainMessage(ViewHandlerDefine.EXIT_APP).sendToTarget();
            }
        });
        reLoginDialog.show();
    }

    private void showOrderReLoginDialog_ExitOrReStart() {
        AlertDialog reLoginDialog = newAlertDialog("交易主機連線中斷", "重新連線請按[確定]。\r\n退出程式請按[取消]。",
                new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                BaseActivity.this.m_BaseHandler.obtainMessage(RESTART_APP).sendToTarget();
            }
        }, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                BaseActivity.this.m_BaseHandler.obtainMessage(ViewHandlerDefine.EXIT_APP).sendToTarget();
            }
        });
        reLoginDialog.show();
    }

    /**
     * The choice is made in this order. If AuthorizeController allows only a disconnect, OK posts
     * NOTIFY_DisConnect. Otherwise, if restart is not allowed, OK posts EXIT_APP. Otherwise OK
     * posts RESTART_APP and cancel posts EXIT_APP.
     */
    protected void onReLogin() {
        if (AuthorizeController.getInstance().bCanDisConnectionOrderServerOnlyAtReLoginDialog()) {
            showOrderReLoginDialog_DisConnection();
        } else if (!AuthorizeController.getInstance().bCanReStartAppAtReLoginDialog()) {
            showOrderReLoginDialog_Exit();
        } else {
            showOrderReLoginDialog_ExitOrReStart();
        }
    }

    protected void onReceiveCertificate() {
        Log.e("BaseAvtivity", getClass().toString());
        // The check compares exact class names, so the password screen does not open a second copy
        // of itself. A subclass of CertPwdVerifyActivity would not match and would still start
        // one.
        if (!getClass().toString().equals(CertPwdVerifyActivity.class.toString())) {
            Intent intent = new Intent();
            intent.setClass(this, CertPwdVerifyActivity.class);
            startActivityForResult(intent, 0);
        }
    }

    @SuppressLint("InflateParams")
    protected void onReceiveReportMessage(NotifyItem notifyItem) {
        // The layout is inflated without a parent view, which is why InflateParams is suppressed.
        // Because the popup is not focusable and outside touches are allowed, the screen
        // underneath keeps key input.
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        NotifyItemViewPopup notifyItemViewPopup = new NotifyItemViewPopup(
                inflater.inflate(R.layout.wellabex_notify_item_view, null, false),
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                true, notifyItem, m_BaseHandler);
        notifyItemViewPopup.setFocusable(false);
        notifyItemViewPopup.setOutsideTouchable(true);
        showNotifyPopup(notifyItemViewPopup);
    }

    /**
     * The static check runs before this screen is added to BASE_ACTIVITY_GROUP.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        restartAppIfStaticObjectIsNull();
        // The screen is registered even when the restart warning was just shown, so the restart's
        // finishAll also closes it.
        BASE_ACTIVITY_GROUP.add(this);
        Log.i("FGManager", "Activity count add = " + BASE_ACTIVITY_GROUP.size());
        m_notifyItemViewOutputQueue = new NotifyItemViewQueue();
        // Each screen has its own About_Dialog; only the instance whose handler gets the update
        // reply receives the HTTP text.
        m_aboutDialog = new About_Dialog(this, R.style.wellabex_FullHeightDialog);
    }

    protected void onDestroy() {
        super.onDestroy();
        // The screen is removed by identity at its first match. Each instance is added once in
        // onCreate, so stopping at the first match removes exactly that entry.
        for (int i = 0; i < BASE_ACTIVITY_GROUP.size(); i++) {
            BaseActivity baseActivity = BASE_ACTIVITY_GROUP.get(i);
            if (baseActivity == this) {
                BASE_ACTIVITY_GROUP.remove(i);
                Log.i("FGManager", "Activity count end = " + BASE_ACTIVITY_GROUP.size());
                break;
            }
        }
    }

    protected void onRestart() {
        super.onRestart();
        // Runs the null check again each time the screen comes back from the stopped state.
        restartAppIfStaticObjectIsNull();
    }

    public void WakeLockTurnOn() {
        if (m_wakelock == null) {
            PowerManager manager = (PowerManager) getSystemService(POWER_SERVICE);
            // SCREEN_BRIGHT_WAKE_LOCK keeps the screen on at full brightness. The lock's tag is
            // this screen's class name.
            m_wakelock = manager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, getClass().getCanonicalName());
            m_wakelock.acquire();
        }
    }

    public void WakeLockTurnOff() {
        if (m_wakelock != null) {
            m_wakelock.release();
            m_wakelock = null;
        }
    }

    /**
     * Only the resumed screen receives FGManager data: it sets its handler here and clears it in
     * onPause. Push callbacks are also pointed at this screen, and resuming clears
     * g_NextActivityFlag. The about text is requested on every resume until its reply (9997, to
     * this handler: a reply before it is set was lost) sets m_bIsaboutDialogUpdate.
     */
    protected void onResume() {
        super.onResume();
        g_NextActivityFlag = false;

        FGManager.getInstance().setHandler(m_BaseHandler);
        // A reconnect saved by onPause is handled here. It is re-sent only after the handler has
        // been given back to FGManager, and it runs from the queue after onResume returns.
        if (m_bReconnectPending) {
            m_bReconnectPending = false;
            m_BaseHandler.sendEmptyMessage(FGMsgID.MSG_RECONNECT_OCCURRED);
        }
        if (!m_bIsaboutDialogUpdate) {
            HttpRequester.requestAboutMeInfo(AuthorizeController.getInstance().getBrokerFunctionID());
        }

        // On every resume this screen becomes both the push view and the push listener, and the
        // notification service is started again with that config.
        if (m_pushConfig != null) {
            m_pushConfig.activityView = this;
            m_pushConfig.onPushRequestListener = this;
            SysUtility.GetInstance().startGCMNotificationService(m_pushConfig);
        }
        // The wake lock follows an app-wide setting. onPause always releases it, so it is held
        // only while a screen is in the foreground.
        if (TheApp.getTheApp().GetWakeLock())
            WakeLockTurnOn();
        m_bIsShowNotification = Boolean.valueOf(true);
    }

    protected void onPause() {
        super.onPause();
        // Popups belong to this screen's window, so they are dismissed before the screen leaves
        // the foreground.
        clearAllNotifyPopup();

        if (m_pushConfig != null) {
            // Push settings are reset to the icon and start-activity name with a null third
            // argument. Without a config, 0 and "" are used.
            SysUtility.GetInstance().SetPushDefine(m_pushConfig.AppIconId, m_pushConfig.NotifyClickStartActivityName,
                    null);
        } else {
            SysUtility.GetInstance().SetPushDefine(0, "", null);
        }
        WakeLockTurnOff();

        FGManager.getInstance().setHandler(null);
        // hasMessages must be read before removeMessage purges the queue; the other way round, a
        // pending reconnect would always be seen as absent and never re-sent in onResume.
        m_bReconnectPending = m_BaseHandler.hasMessages(FGMsgID.MSG_RECONNECT_OCCURRED);
        removeMessage();
    }

    private void restartAppIfStaticObjectIsNull() {
        // Only a warning is shown here; the restart itself starts when the user confirms, which
        // posts RESTART_APP. Cancel leaves the screen as it is.
        if (bCheckStaticObjectIsNull()) {
            WarnDialog warnDialog = new WarnDialog(this, new WarnDialog.OnWarnDialogListener() {
                public void onWarnDialog_Confirm() {
                    BaseActivity.this.m_BaseHandler.obtainMessage(RESTART_APP).sendToTarget();
                }

                public void onWarnDialog_Cancel() {
                }
            });
            warnDialog.setContentText("系統將重新啟動！");
            warnDialog.setConfirmText("確認");
            warnDialog.show();
        }
    }

    private boolean bCheckStaticObjectIsNull() {
        // True when the app has no shared preferences or this screen got no push config.
        return (TheApp.getTheApp().getSharedPreferences() == null) || (m_pushConfig == null);
    }

    /**
     * Copies the stream in chunks of 1024 bytes and decodes the bytes with the platform default
     * charset. If an IOException occurs, the bytes read before it are still returned.
     */
    protected String readTextFile(InputStream inputStream) {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();

        byte[] buf = new byte[1024];
        try {
            int len;
            while ((len = inputStream.read(buf)) != -1) {
                outputStream.write(buf, 0, len);
            }
            outputStream.close();
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return outputStream.toString();
    }

    /**
     * Every overload below builds the dialog with the same icon and a "確定" positive button; they
     * differ only in title, context and listeners.
     */
    public AlertDialog newAlertDialog(String msgStr) {
        return newAlertDialog("注意", msgStr);
    }

    public AlertDialog newAlertDialog(String titleStr, String msgStr) {
        DialogInterface.OnClickListener myClick = alertClick;

        return new AlertDialog.Builder(this).setIcon(17301543).setTitle(titleStr).setMessage(msgStr)
                .setPositiveButton("確定", myClick).create();
    }

    /**
     * Builds on the given context instead of this screen, so checkCertificate can show its dialog
     * on whichever screen it was passed.
     */
    public AlertDialog newAlertDialog(Context context, String titleStr, String msgStr) {
        DialogInterface.OnClickListener myClick = alertClick;

        return new AlertDialog.Builder(context).setIcon(17301543).setTitle(titleStr).setMessage(msgStr)
                .setPositiveButton("確定", myClick).create();
    }

    public AlertDialog newAlertDialog(String titleStr, String msgStr, DialogInterface.OnClickListener listener) {
        return new AlertDialog.Builder(this).setIcon(17301543).setTitle(titleStr).setMessage(msgStr)
                .setPositiveButton("確定", listener).create();
    }

    public AlertDialog newAlertDialog(String titleStr, String msgStr, DialogInterface.OnClickListener yeslistener,
                                      DialogInterface.OnClickListener nolistener) {
        return new AlertDialog.Builder(this).setIcon(17301543).setTitle(titleStr).setMessage(msgStr)
                .setPositiveButton("確定", yeslistener).setNegativeButton("取消", nolistener).create();
    }

    /**
     * Always returns true. Status 1 opens the password screen, statuses 2 to 4 show a certificate
     * warning, and any other status does nothing.
     */
    public boolean checkCertificate(Context context) {
        switch (OrderManager.getInstance().getCertStatus()) {
            case 1:
                showCertPwdEnterField(context);
                break;
            case 2:
                newAlertDialog(context, "憑證檢查", "未取得憑證,請上傳憑證").show();
                break;
            case 3:
                newAlertDialog(context, "憑證檢查", "憑證即將過期").show();
                break;
            case 4:
                newAlertDialog(context, "憑證檢查", "憑證已過期,請上傳憑證").show();
                break;
        }

        return true;
    }

    /**
     * The result tells the caller whether to continue. For example, status 3 shows the "expiring
     * soon" warning and still returns true, status 1 opens the password screen and returns false,
     * statuses 2 and 4 return false, and any other status returns true silently.
     */
    public boolean checkCertificate(Context context, SOrderRes sOrderRes, boolean bisDelete) {
        boolean bCheck = false;
        switch (OrderManager.getInstance().getCertStatus()) {
            case 1:
                showCertPwdEnterField(context, sOrderRes, bisDelete);
                break;
            case 2:
                newAlertDialog(context, "憑證檢查", "未取得憑證,請上傳憑證").show();
                break;
            case 3:
                newAlertDialog(context, "憑證檢查", "憑證即將過期").show();
                bCheck = true;
                break;
            case 4:
                newAlertDialog(context, "憑證檢查", "憑證已過期,請上傳憑證").show();
                break;
            default:
                bCheck = true;
        }

        return bCheck;
    }

    /**
     * Same status rules as the stock overload, but passes the futures response to the password
     * screen.
     */
    public boolean checkCertificate(Context context, FOrderRes fOrderRes, boolean bisDelete) {
        boolean bCheck = false;
        switch (OrderManager.getInstance().getCertStatus()) {
            case 1:
                showCertPwdEnterField(context, fOrderRes, bisDelete);
                break;
            case 2:
                newAlertDialog(context, "憑證檢查", "未取得憑證,請上傳憑證").show();
                break;
            case 3:
                newAlertDialog(context, "憑證檢查", "憑證即將過期").show();
                bCheck = true;
                break;
            case 4:
                newAlertDialog(context, "憑證檢查", "憑證已過期,請上傳憑證").show();
                break;
            default:
                bCheck = true;
        }

        return bCheck;
    }

    /**
     * Same status rules, but the OrderItem goes to the password screen under "ORDER_ITEM".
     */
    public boolean checkCertificate(Context context, OrderItem orderItem) {
        boolean bCheck = false;
        switch (OrderManager.getInstance().getCertStatus()) {
            case 1:
                showCertPwdEnterField(context, orderItem);
                break;
            case 2:
                newAlertDialog(context, "憑證檢查", "未取得憑證,請上傳憑證").show();
                break;
            case 3:
                newAlertDialog(context, "憑證檢查", "憑證即將過期").show();
                bCheck = true;
                break;
            case 4:
                newAlertDialog(context, "憑證檢查", "憑證已過期,請上傳憑證").show();
                break;
            default:
                bCheck = true;
        }

        return bCheck;
    }

    protected void showCertPwdEnterField(Context context) {
        // The context must be a BaseActivity, or this cast throws. The start goes through the
        // overridden startActivityForResult, so it also sets g_NextActivityFlag.
        BaseActivity baseActivity = (BaseActivity) context;
        Intent intent = new Intent();
        intent.setClass(baseActivity, CertPwdVerifyActivity.class);
        baseActivity.startActivityForResult(intent, 0);
    }

    protected void showCertPwdEnterField(Context context, OrderItem orderItem) {
        BaseActivity baseActivity = (BaseActivity) context;
        Intent intent = new Intent();
        Bundle b = new Bundle();
        b.putParcelable("ORDER_ITEM", orderItem);
        intent.putExtras(b);
        intent.setClass(baseActivity, CertPwdVerifyActivity.class);
        baseActivity.startActivityForResult(intent, 0);
    }

    protected void showCertPwdEnterField(Context context, SOrderRes sOrderRes, boolean bisDelete) {
        BaseActivity baseActivity = (BaseActivity) context;
        Intent intent = new Intent();
        Bundle b = new Bundle();
        // The delete flag goes under "IsDelete" next to the response, so the password screen gets
        // the order and whether it is a delete.
        b.putParcelable("SORDER_RES", sOrderRes);
        b.putBoolean("IsDelete", bisDelete);
        intent.putExtras(b);
        intent.setClass(baseActivity, CertPwdVerifyActivity.class);
        baseActivity.startActivityForResult(intent, 0);
    }

    protected void showCertPwdEnterField(Context context, FOrderRes fOrderRes, boolean bisDelete) {
        BaseActivity baseActivity = (BaseActivity) context;
        Intent intent = new Intent();
        Bundle b = new Bundle();
        b.putParcelable("FORDER_RES", fOrderRes);
        b.putBoolean("IsDelete", bisDelete);
        intent.putExtras(b);
        intent.setClass(baseActivity, CertPwdVerifyActivity.class);
        baseActivity.startActivityForResult(intent, 0);
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        // Android shows the options menu only when this returns true, so AuthorizeController
        // decides whether any menu appears.
        return AuthorizeController.getInstance().bCanUseOptionsMenu();
    }

    public boolean onPrepareOptionsMenu(Menu menu) {
        // Runs each time the menu opens. Clearing first keeps items from piling up across
        // openings, and the menu chosen follows the current order login state.
        menu.clear();
        MenuInflater inflater = getMenuInflater();
        if (OrderManager.getInstance().LoginStatus()) {
            inflater.inflate(R.menu.wellabex_broker_edition_menu, menu);
            String strTitle = "";
            // The title shows the saved state when the menu opens, so after a toggle the next
            // opening shows the new value.
            if (OrderSettings.getInstance().getLastPWDStatus(TheApp.getTheApp().getSharedPreferences()))
                strTitle = "密碼儲存：On";
            else {
                strTitle = "密碼儲存：Off";
            }
            menu.findItem(R.id.menu_item_keepcipher).setTitle(strTitle);
        } else {
            inflater.inflate(R.menu.wellabex_menu, menu);
        }

        return true;
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        // Always returns true. Logout restarts the app, the keep-password item flips the stored
        // flag, and both about items open the same dialog.
        if (item.getItemId() == R.id.menu_item_logout)
            m_BaseHandler.obtainMessage(RESTART_APP).sendToTarget();
        else if (item.getItemId() == R.id.menu_item_keepcipher) {
            boolean bIsKeepCipher = OrderSettings.getInstance()
                    .getLastPWDStatus(TheApp.getTheApp().getSharedPreferences());
            OrderSettings.getInstance().setLastPWDStatus(TheApp.getTheApp().getSharedPreferences(), !bIsKeepCipher);
        } else if ((item.getItemId() == R.id.menu_item_about) || (item.getItemId() == R.id.menu_item1)) {
            showAboutDialog();
        }

        return true;
    }

    protected void showAboutDialog() {
        // Until an update has arrived, the dialog shows the text of the "about.txt" asset. If
        // reading it fails, the exception is printed and no dialog appears.
        if (!m_bIsaboutDialogUpdate) {
            AssetManager assets = getAssets();
            try {
                InputStream inputStream = assets.open("about.txt");
                String content = readTextFile(inputStream);
                inputStream.close();
                m_aboutDialog.setAssetContent(content);
                m_aboutDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            m_aboutDialog.show();
        }
    }

    /**
     * Same effect as the logout menu item: the app goes through the restart sequence.
     */
    public void logout() {
        m_BaseHandler.obtainMessage(RESTART_APP).sendToTarget();
    }

    /**
     * Same toggle as the keep-password menu item: reads the saved flag and stores its opposite.
     */
    public void setKeepCipher() {
        boolean bIsKeepCipher = OrderSettings.getInstance().getLastPWDStatus(TheApp.getTheApp().getSharedPreferences());
        OrderSettings.getInstance().setLastPWDStatus(TheApp.getTheApp().getSharedPreferences(), !bIsKeepCipher);
    }

    public void showAbout() {
        showAboutDialog();
    }

    protected void showNotifyPopup(NotifyItemViewPopup notifyItemViewPopup) {
        int iYOffset = TheApp.getTheApp()
                .getReducedThumbnailPixel((int) (25.0F * TheApp.getTheApp().getScaleDensity() + 0.5F));
        int iSize = m_notifyItemViewOutputQueue.GetSize();
        // With ten popups queued, the head is fetched and dismissed if showing. The size is then
        // read again; if it is still ten, the new popup is dropped without being shown.
        if (iSize == 10) {
            NotifyItemViewPopup tempNotifyItemViewPopup = m_notifyItemViewOutputQueue.GetInfo();
            if ((tempNotifyItemViewPopup != null) && (tempNotifyItemViewPopup.isShowing())) {
                tempNotifyItemViewPopup.dismiss();
            }

            iSize = m_notifyItemViewOutputQueue.GetSize();
            if (iSize == 10) {
                return;
            }
        }

        m_notifyItemViewOutputQueue.AddInfo(notifyItemViewPopup);

        notifyItemViewPopup.showAtLocation(getWindow().getDecorView(), Gravity.TOP, 0,
                TheApp.getTheApp().getReducedThumbnailPixel(NOTIFY_ITEM_ANCHOR_HEIGHT) * iSize + iYOffset);

        // Each popup shown triggers onOrderResRequest and starts its own thread that posts
        // NOTIFY_CLEAR after five seconds, which dismisses whichever popup is then at the head of
        // the queue.
        m_BaseHandler.obtainMessage(NOTIFY_DoRequest).sendToTarget();
        new Thread() {
            public void run() {
                try {
                    sleep(5000L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                BaseActivity.this.m_BaseHandler.obtainMessage(NOTIFY_CLEAR).sendToTarget();
            }
        }.start();
    }

    protected void clearNotifyPopup() {
        // Works on one popup at a time, and only when the queue is not empty; a popup that is
        // already dismissed is skipped.
        if (m_notifyItemViewOutputQueue.GetSize() != 0) {
            NotifyItemViewPopup tempNotifyItemViewPopup = m_notifyItemViewOutputQueue.GetInfo();
            if ((tempNotifyItemViewPopup != null) && (tempNotifyItemViewPopup.isShowing())) {
                tempNotifyItemViewPopup.dismiss();
            }
        }
    }

    protected void clearAllNotifyPopup() {
        // The size is read once before the loop, so GetInfo is called exactly that many times even
        // if the queue changes size during the loop.
        int iSize = m_notifyItemViewOutputQueue.GetSize();
        for (int i = 0; i < iSize; i++) {
            NotifyItemViewPopup tempNotifyItemViewPopup = m_notifyItemViewOutputQueue.GetInfo();
            if ((tempNotifyItemViewPopup != null) && (tempNotifyItemViewPopup.isShowing()))
                tempNotifyItemViewPopup.dismiss();
        }
    }

    protected void onOrderDisConnect() {
        OrderManager.getInstance().disConnectionServer();
    }

    protected void onOrderResRequest() {
    }

    private void finishAll() {
        // Walks the list from last to first and calls finish on each screen. finish only schedules
        // destruction, and onDestroy removes entries later, so the indices stay valid during the
        // walk.
        int i = BASE_ACTIVITY_GROUP.size() - 1;
        while (i >= 0) {
            BaseActivity baseActivity = BASE_ACTIVITY_GROUP.get(i);
            if (baseActivity != null) {
                baseActivity.finish();
            }
            i--;
        }
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean bHandled = true;
        // The search key is swallowed on every screen.
        if (keyCode == KeyEvent.KEYCODE_SEARCH) {
            return bHandled;
        }
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // For the back key, the flag is set and popups are cleared even on screens that do not
            // exit. Those screens then fall through to the default back handling.
            g_NextActivityFlag = true;

            clearAllNotifyPopup();
            if (m_isExitApp) {
                // AuthorizeController, given the order login state, decides whether to ask in an
                // ExitApp_Dialog or to post EXIT_APP right away.
                if (AuthorizeController.getInstance()
                        .bCanShowDialogAtExitApp(OrderManager.getInstance().LoginStatus())) {
                    m_ExitApp_Dialog = new ExitApp_Dialog(this, R.style.wellabex_FullHeightDialog, m_BaseHandler);
                    m_ExitApp_Dialog.show();
                } else {
                    m_BaseHandler.obtainMessage(ViewHandlerDefine.EXIT_APP).sendToTarget();
                }
                return bHandled;
            }
        }

        bHandled = super.onKeyDown(keyCode, event);

        return bHandled;
    }

    protected void BackTo(int resultCode, Intent intent) {
        // Sets the flag, stores the result and closes this screen in one call.
        g_NextActivityFlag = true;
        super.setResult(resultCode, intent);
        finish();
    }

    public static void setNextActivityFlag(boolean nextActivityFlag) {
        g_NextActivityFlag = nextActivityFlag;
    }

    public static boolean getNextActivityFlag() {
        return g_NextActivityFlag;
    }

    public void startActivityForResult(Intent intent, int requestCode) {
        // Every start made through this method marks the navigation flag, including the
        // certificate screens and RESTART_APP.
        g_NextActivityFlag = true;
        super.startActivityForResult(intent, requestCode);
    }

    public void ExitApp() {
        // Opens the exit dialog whatever the AuthorizeController setting; the back-key path checks
        // that setting first.
        m_ExitApp_Dialog = new ExitApp_Dialog(this, R.style.wellabex_FullHeightDialog, m_BaseHandler);
        m_ExitApp_Dialog.show();
    }

    /**
     * Push and app-info callbacks from OnPushRequestListener; they are empty here and are for
     * subclasses to override.
     */
    public void onQueryAppInfoSuccess(boolean bIsLatestVersion, String strLatestVersion) {
    }

    public void onQueryAppInfoSuccess(AppInfo appInfo) {
    }

    public void onQueryPushMessageSuccess(ArrayList<PushMessageItem> arPushMessageItems) {
    }

    public void onQueryFailed() {
    }

    public void onQueryClientInfoSuccess(ClientInfo clientInfo) {
    }

    public void onReceivePushNotification() {
        Log.e("test", "PushNotification");
        // Starts a push message query with this screen as the argument.
        SysUtility.GetInstance().startQueryMessage(this);
    }

    public void onSetMessageChangeStatusSuccess() {
    }

    public void onReceiveMessageExtraData(String strExtraData) {
        Log.e("test", "PushNotification");
    }

    public void onReceiveUserInfo(ArrayList<String> arClienIds) {
    }

    public void onReceiveResetAccountData(boolean bIsSuccess) {
    }

    public void onRegistrationFailed() {
    }

    public void onQueryAppInfoSuccess2(boolean bIsLatestVersion, String strLatestVersion, boolean bisTradesVersion,
                                       String strAppName, String strReleaseNotes) {
    }

    public void onReceivePushNotification(Bundle extras) {
        // Runs only when AuthorizeController allows the message service. The text comes from
        // "alert" under GCM and from "collapse_key" otherwise.
        if (AuthorizeController.getInstance().bCanUseWellaBexMsg()) {
            String msg;
            if (SysUtility.GetInstance().bIsGCM())
                msg = extras.getString("alert").toString();
            else {
                msg = extras.getString("collapse_key").toString();
            }
            String strSubTitle, strContent;
            // The text is split at the first line feed, and the content keeps that line feed. For
            // example, "A\nB" gives the subtitle "A" and the content "\nB". Text with no line feed
            // gets a fixed subtitle and becomes the whole content.
            int nIdx = msg.indexOf("\n");
            if (nIdx == -1) {
                strSubTitle = "愛挖寶";
                strContent = msg;
            } else {
                strSubTitle = msg.substring(0, nIdx);
                strContent = msg.substring(nIdx, msg.length());
            }
            NotifyItem notifyItem = new NotifyItem(strSubTitle, strContent, OrderReqDefine.WELLABEX_MSG_SHOW);
            // The item goes through the handler as ORDER_MSG_INFO_NOTIFY, so it is shown by
            // onReceiveReportMessage on the UI thread like an order report. A queued one is
            // dropped if the screen pauses first.
            Message handlerMsg = m_BaseHandler.obtainMessage();
            handlerMsg.what = OrderMessageInfo.ORDER_MSG_INFO_NOTIFY;
            handlerMsg.obj = notifyItem;
            m_BaseHandler.sendMessage(handlerMsg);
            Log.e("test", "PushNotification");
            SysUtility.GetInstance().startQueryMessage(this);
        }
    }

    public void OnRegistrationSuccess() {
    }
}
