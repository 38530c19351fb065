/*
 * Client side of a push-notification web service, kept as one shared instance. A start method
 * stores the PushConfig first, and its activity supplies the Context for resources, services and
 * broadcasts, so most other calls need one to have run. Each request method builds name=value
 * pairs and hands them to AsyncRequest, which posts them to a page URL built from the service site
 * and a ServicePage. The page's ordinal travels with the request and comes back to
 * onReceiveResponseData. That method parses the reply, then either chains a follow-up request or
 * notifies one of two listeners. m_MapData holds the config, the parsed client info and an
 * optional user-set site.
 */
package com.midero.utility;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.midero.LogUtil;
import com.midero.conn.HttpReceive;
import com.midero.conn.HttpReceiveListener;
import com.midero.utility.define.PushDefine;
import com.midero.utility.xml.PushXMLParser;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.client.methods.HttpPost;

@TargetApi(4)
public class SysUtility implements HttpReceiveListener {
	
	/**
	 * Created lazily by the first GetInstance call and reused by every later one.
	 */
	private static SysUtility mManager;
	/**
	 * This page name is also the m_MapData key under which the parsed ClientInfo reply is stored.
	 */
	private static final String ClientInfoData = "ClientInfo.ashx";
	private static final String ClientInfoExData = "QueryUserInfoEx.ashx";
	private static final String QueryPushData = "QueryLast20Message.ashx";
	private static final String AppInfoData = "getAppInfo.ashx";
	private static final String MessageChangeStatus = "QueryMessageChangeStatus.ashx";
	private static final String QueryPushExtraData = "QueryMessageExtraData.ashx";
	private static final String ClientInsertMessage = "ClientInsertMessage.ashx";
	private static final String ClientInsertMessageEx = "ClientInsertMessageEx.ashx";
	private static final String UpdateUserInfoData = "UpdateUserInfo.ashx";
	private static final String UpdateUserInfoValidCode = "UpdateUserInfo_Valid.ashx";
	private static final String QueryUserInfoEx2 = "QueryUserInfoEx2.ashx";
	private static final String ResetUserAccountData = "ResetUserAccountData.ashx";
	
	// PushConfig
	private static final String pushConfigData = "pushConfigData";
	// User Define ServiceSite
	private static final String userSite = "UserDefineServiceSite";
	
	/**
	 * Chooses which site resource getServiceSite reads when no site was set through
	 * setOfficialSiteWS.
	 */
	public enum ConnSite {
		ConnSite_UAT, 
		ConnSite_Develop, 
		ConnSite_Production
	}
	
	/**
	 * Each constant maps to one page in getWebService. Its ordinal is sent as the request type and
	 * matched in onReceiveResponseData, so both sides must read the same enum.
	 */
	public enum ServicePage {
		AppInfo, 
		ClientInfo, 
		ClientInfoEx, 
		QueryPushMessage, 
		SetMessageStatus, 
		QueryPushExtraData, 
		ClientInsertMessage, 
		ClientInsertMessageEx,
		SetUserInfo,
		SetUserInfoValidCode,
		QueryUserInfo,
		ResetUserAccount
	}
	
	private ConnSite mConnSite = ConnSite.ConnSite_Develop;	// default
	
	/**
	 * Last token passed to procRegistration; a repeat of the same token is ignored there.
	 */
	private String m_gcmToken = null;
	private Boolean m_bIsAppAlive=false;	// is app alive
	/**
	 * Keyed by pushConfigData, userSite and ClientInfoData. Values are cast on read, so each key
	 * must hold the matching type.
	 */
	private Map<String, Object> m_MapData= new HashMap<String, Object>();
	/**
	 * Set to true only by a GCM start; a later non-GCM start leaves it unchanged.
	 */
	private Boolean mBIsGCM=false;	// is gcm or not
	
	public static SysUtility GetInstance(){
		if(mManager==null)
		{
			mManager=new SysUtility();
		}
		return mManager;
	}

	////////////////////////////////////////////////////////////
	// user interface
	
	private OnPushRequestListener mOnPushRequestListener;	
	
	////////////////////////////////////////////////////////////
	private void setPushConfig(PushConfig PushConfigSend) {
		m_MapData.put(pushConfigData, PushConfigSend);
	}
	
	/**
	 * Returns null until a start method has stored a config, and getContext, getActivity and most
	 * callers dereference the result directly.
	 */
	public PushConfig getPushConfig() {
		return (PushConfig)m_MapData.get(pushConfigData);
	}
	//////////////////////////////////////////////////////////////
	public Context getContext() {
		return getPushConfig().activityView;
	}
	
	public Activity getActivity() {
		return getPushConfig().activityView;
	}
	//////////////////////////////////////////////////////////////
	private String getServiceSite()
	{
		// A non-empty site from setOfficialSiteWS is returned as is, without ws_path appended.
		// Otherwise the host comes from the resource chosen by mConnSite.
		String strSite=(String)m_MapData.get(userSite);
		if(strSite==null||strSite.length()==0)
		{
			switch(mConnSite)
			{
			case ConnSite_UAT:
				strSite=getContext().getString(R.string.conn_site_uat);
				break;
			case ConnSite_Develop:
				strSite=getContext().getString(R.string.conn_site_develop);
				break;
			case ConnSite_Production:
				strSite=getContext().getString(R.string.conn_site_production);
				break;
			}
			// Setting wellabex.push.site: another host[:port] for the service, same path
			strSite=System.getProperty("wellabex.push.site", strSite);
			strSite=String.format("%s/%s", strSite,getContext().getString(R.string.ws_path));
		
		}
		return strSite;
	}
	
	/**
	 * Takes effect on the next request, because the site is rebuilt on each getWebService call; a
	 * user-set site still wins.
	 */
	public void changeConnSite(ConnSite site)
	{
		mConnSite=site;
	}
	
	public void setOfficialSiteWS(String strURL) {
		m_MapData.put(userSite, strURL);
	}
	//////////////////////////////////////////////////////////////
	public ClientInfo getClientInfo() {
		return (ClientInfo)m_MapData.get(ClientInfoData);
	}
	
	public void setOnPushReceiveListener(OnPushRequestListener onPushRequestListener) {
		mOnPushRequestListener = onPushRequestListener;
	}
	//////////////////////////////////////////////////////////////
	private String getWebService(ServicePage ePage) {
		// AppInfo, and any page not matched below, falls through to getAppInfo.ashx.
		String strWebServicePage = AppInfoData;
		// Set service page.
		switch(ePage) {
		case ClientInfo:
			strWebServicePage = ClientInfoData;
			break;
		case ClientInfoEx:
			strWebServicePage = ClientInfoExData;
			break;			
		case QueryPushMessage:
			strWebServicePage = QueryPushData;
			break;
		case SetMessageStatus:
			strWebServicePage = MessageChangeStatus;
			break;
		case QueryPushExtraData:
			strWebServicePage = QueryPushExtraData;
			break;
		case ClientInsertMessage:
			strWebServicePage = ClientInsertMessage;
			break;
		case ClientInsertMessageEx:
			strWebServicePage = ClientInsertMessageEx;
			break;
		case SetUserInfo:
			strWebServicePage = UpdateUserInfoData;
			break;
		case SetUserInfoValidCode:
			strWebServicePage = UpdateUserInfoValidCode;
			break;
		case QueryUserInfo:
			strWebServicePage = QueryUserInfoEx2;
			break;
		case ResetUserAccount:
			strWebServicePage = ResetUserAccountData;
			break;
		default:
			break;
		}
		
		strWebServicePage = String.format("http://%s/%s", getServiceSite(), strWebServicePage);
		return strWebServicePage;
	}

	//////////////////////////////////////////////////////////////
	public void startGCMNotificationService(PushConfig PushConfigSend)
	{
		NotificationService(PushConfigSend, true);
	}
	
	public void startNotificationService(PushConfig PushConfigSend)
	{
		NotificationService(PushConfigSend, false);
	}
	
	private void NotificationService(PushConfig PushConfigSend, Boolean bGCM)
	{
		// Stored first because the getPushConfig calls below read the config back.
		setPushConfig(PushConfigSend);
		Intent registrationIntent = new Intent("com.google.android.c2dm.intent.REGISTER");
		// Sets package,only receive gcm tray.
		if(bGCM)
		{
			this.mBIsGCM=bGCM;
			// Limits the registration intent to the GCM services package, so only that service
			// handles it.
			registrationIntent.setPackage("com.google.android.gsf");
		}
		// A broadcast PendingIntent created from the activity identifies the calling app to the
		// registration service.
		registrationIntent.putExtra("app", PendingIntent.getBroadcast(this.getPushConfig().activityView, 0, new Intent(), 0));
		registrationIntent.putExtra("sender", getPushConfig().SenderId); // Sender
		this.getPushConfig().activityView.startService(registrationIntent);
		// Copies the icon, click target and listener into PushDefine's static fields for code that
		// holds no reference to this instance.
		SetPushDefine(PushConfigSend.AppIconId, PushConfigSend.NotifyClickStartActivityName, PushConfigSend.onPushRequestListener);
	}

	/**
	 * Posts appId and version. The AppInfo reply reaches the config's listener in
	 * onReceiveResponseData.
	 */
	public void startVersionService(PushConfig PushConfigSend)
	{
		ArrayList<String> arParam = new ArrayList<String>();
		setPushConfig(PushConfigSend);
		arParam.add(Utility.tagString("appId", getPushConfig().AppId));
		arParam.add(Utility.tagString("version", getPushConfig().AppVersion));

		AsyncRequest(ServicePage.AppInfo, arParam);
	}
	
	public void procRegistration(String registration) {
		ArrayList<String> arParam = new ArrayList<String>();
		DeviceInfo di = new DeviceInfo();		
		// Skips when no config exists yet, or when the token equals the one already recorded, so a
		// given token is posted once.
		if(getPushConfig() == null || (m_gcmToken != null && m_gcmToken.equals(registration))) {
			return;
		}
		// The token is recorded before the post is sent.
		m_gcmToken = registration;
		LogUtil.logData("SysUtility", "gcmToken:" + m_gcmToken);
		// data 
		arParam.add(Utility.tagString("appId", getPushConfig().AppId));
		arParam.add(Utility.tagString("version", getPushConfig().AppVersion));
		// Two separate identifiers from DeviceInfo, plus model, system and brand fields, are sent
		// along with the token.
		arParam.add(Utility.tagString("appUid", di.uniqueDeviceIdentifier(getPushConfig().activityView)));
		arParam.add(Utility.tagString("token", registration));
		arParam.add(Utility.tagString("uid", di.uniqueGlobalDeviceIdentifier(getPushConfig().activityView)));
		arParam.add(Utility.tagString("model", di.deviceModel()));
		arParam.add(Utility.tagString("systemVersion", di.systemVersion()));
		arParam.add(Utility.tagString("codeName", di.deviceCodeName()));
		arParam.add(Utility.tagString("tradeMark", di.deviceTradeMark()));
		
		// HTTP Post
		AsyncRequest(ServicePage.ClientInfo, arParam);
	}
	
	public void setUserInfo(String strAccount, String strNickName, String strPhone, boolean bSMS) {
		// Returns silently until a ClientInfo reply has supplied a non-empty ClientId.
		if(getClientInfo()==null||getClientInfo().ClientId==null||getClientInfo().ClientId.length()==0)
			return;
		
		ArrayList<String> arParam = new ArrayList<String>();
		LogUtil.logData("SysUtility", "ClientId:" + getClientInfo().ClientId + ", Account:" + strAccount);
		// data
		arParam.add(Utility.tagString("ClientId", getClientInfo().ClientId));
		arParam.add(Utility.tagString("UserAccount", strAccount));
		arParam.add(Utility.tagString("UserNickName", strNickName));
		arParam.add(Utility.tagString("PhoneNumber", strPhone));
		// SMS check follows the caller's flag
		arParam.add(Utility.tagString("CHECKSMS", bSMS ? "1" : "0"));

		// HTTP Post
		AsyncRequest(ServicePage.SetUserInfo, arParam);
	}
	
	/**
	 * Expects a stored ClientInfo. Its reply triggers QueryUserInfo, which refreshes the merged
	 * client data.
	 */
	public void setValidUserInfo(String sOTPCode) {
		ArrayList<String> arParam = new ArrayList<String>();
		
		// data
		arParam.add(Utility.tagString("clientId", getClientInfo().ClientId));
		arParam.add(Utility.tagString("OPTCode", sOTPCode));

		// HTTP Post
		AsyncRequest(ServicePage.SetUserInfoValidCode, arParam);
	}
	
	/**
	 * Posts to the ClientInfoEx page, not the QueryUserInfo page; the reply is merged into the
	 * stored ClientInfo.
	 */
	public void QueryUserInfo() {
		ArrayList<String> arParam = new ArrayList<String>();
		
		// data
		arParam.add(Utility.tagString("clientId", getClientInfo().ClientId));
		
		// HTTP Post
		AsyncRequest(ServicePage.ClientInfoEx, arParam);
	}
		
	public void SendPushMessage(String strPushMessage) {
		ArrayList<String> arParam = new ArrayList<String>();
		
		// data
		arParam.add(Utility.tagString("appId", ""));
		arParam.add(Utility.tagString("clientId", getClientInfo().ClientId));
		arParam.add(Utility.tagString("pushType", "1"));
		arParam.add(Utility.tagString("pushMessage", strPushMessage));
		
		// HTTP Post
		AsyncRequest(ServicePage.ClientInsertMessage, arParam);
	}
	
	/**
	 * Sends the same fields as SendPushMessage, plus an extra type of 10 and the extra payload, to
	 * the Ex page.
	 */
	public void SendPushMessageEx(String strPushMessage, String strExtraMessage) {
		ArrayList<String> arParam = new ArrayList<String>();
		
		// data
		arParam.add(Utility.tagString("appId", ""));
		arParam.add(Utility.tagString("clientId", getClientInfo().ClientId));
		arParam.add(Utility.tagString("pushType", "1"));
		arParam.add(Utility.tagString("pushMessage", strPushMessage));
		
		arParam.add(Utility.tagString("pushMessageExtraType", "10"));
		arParam.add(Utility.tagString("pushMessageExtraData", strExtraMessage));
		
		// HTTP Post
		AsyncRequest(ServicePage.ClientInsertMessageEx, arParam);
	}	
	
	/**
	 * Replaces the instance listener, which also receives user info, reset results and failures.
	 */
	public void startQueryMessage(OnPushRequestListener onPushRequestListener) {
		mOnPushRequestListener = onPushRequestListener;
		
		ArrayList<String> arParam = new ArrayList<String>();
		
		// data
		arParam.add(Utility.tagString("clientId", getClientInfo().ClientId));
		
		// HTTP Post
		AsyncRequest(ServicePage.QueryPushMessage, arParam);
	}
	
	/**
	 * Its reply notifies only the config's listener, not the instance listener.
	 */
	public void setMessageChangeStatus(String strMessageId, String strStatus) {
		ArrayList<String> arParam = new ArrayList<String>();
		
		// data
		arParam.add(Utility.tagString("messageId", strMessageId));
		arParam.add(Utility.tagString("clientId", getClientInfo().ClientId));
		arParam.add(Utility.tagString("clientStatus", strStatus));
		
		// HTTP Post
		AsyncRequest(ServicePage.SetMessageStatus, arParam);
	}
	
	public void QueryPushMessageExtraData(String strExtraId) {
		ArrayList<String> arParam = new ArrayList<String>();
		
		// data
		arParam.add(Utility.tagString("ExtraId", strExtraId));
		
		// HTTP Post
		AsyncRequest(ServicePage.QueryPushExtraData, arParam);
	}
	
	/**
	 * Posts to QueryUserInfoEx2.ashx. The reply is parsed as a list of client ids and passed to
	 * the instance listener.
	 */
	public void QueryUserInfoData(String strAppId, String strUserAccount) {
		ArrayList<String> arParam = new ArrayList<String>();
		
		// data
		arParam.add(Utility.tagString("AppId", strAppId));
		arParam.add(Utility.tagString("UserAccount", strUserAccount));
		
		// HTTP Post
		AsyncRequest(ServicePage.QueryUserInfo, arParam);
	}
		
	public void ResetUserAccountData(String strAppId, String strUserAccount) {
		ArrayList<String> arParam = new ArrayList<String>();
		
		// data
		arParam.add(Utility.tagString("AppId", strAppId));
		arParam.add(Utility.tagString("UserAccount", strUserAccount));
		
		// HTTP Post
		AsyncRequest(ServicePage.ResetUserAccount, arParam);
	}
	
	////////////////////////////////////////////////////////////
	// Http Connection
	private void AsyncRequest(ServicePage ePage, ArrayList<String> arParam) {
		// Each request gets a new HttpReceive with this class as its listener, and the reply is
		// routed by the ordinal passed below.
		HttpReceive m_asyncHttpReq = new HttpReceive();
		HttpPost httpPost = new HttpPost();

		try {
			httpPost.setURI(new URI(getWebService(ePage)));
		}
		catch (URISyntaxException e) {
			e.printStackTrace();
		}
		
		m_asyncHttpReq.setHttpReceiveLisenter(this);
		// The body is the joined name=value string, and ePage.ordinal() comes back as iReqType.
		m_asyncHttpReq.AsyncRequest(Utility.combinParam(arParam), httpPost, ePage.ordinal());
		
		// getWebService is evaluated again for logging after the request has been handed off.
		LogUtil.logData("SysUtility", getWebService(ePage));
		LogUtil.logData("SysUtility", Utility.combinParam(arParam));
	}
	
	@Override
	public void onReceiveResponseData(String strResponseData, int iReqType) {
		// Log data.
		LogUtil.logData("SysUtility", String.format("%d:%s", iReqType, strResponseData));
		
		// Stores the parsed ClientInfo before calling QueryUserInfo, because that query's
		// ClientInfoEx reply merges into it.
		if(iReqType == ServicePage.ClientInfo.ordinal()) {
			ClientInfo data = PushXMLParser.getInstance().getClientInfo(strResponseData);
			m_MapData.put(ClientInfoData, data);
			QueryUserInfo();
			//-- Broadcast
			Intent intent = new Intent();
			intent.setAction("com.midero.utility.intent.ClientID");
			intent.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
			// The follow-up query has already been sent, so only the broadcast is skipped when the
			// activity is finishing.
			if (getPushConfig().activityView.isFinishing())
				return;
			
			getPushConfig().activityView.sendBroadcast(intent);
		} else if(iReqType == ServicePage.QueryPushMessage.ordinal()) {
			if(mOnPushRequestListener != null) {
				mOnPushRequestListener.onQueryPushMessageSuccess(PushXMLParser.getInstance().getPushMessageItems(strResponseData));
			}	
		} else if (iReqType == ServicePage.AppInfo.ordinal()) {
			if (getPushConfig().onPushRequestListener != null) {
                AppInfo data = PushXMLParser.getInstance().getAppInfo(strResponseData);
                // The first flag is true when m_strNewVersion is anything but "Y". All three
                // callbacks run in this order with the same parsed data.
                getPushConfig().onPushRequestListener.onQueryAppInfoSuccess(!data.m_strNewVersion.equals("Y"), data.m_strVersion);
                getPushConfig().onPushRequestListener.onQueryAppInfoSuccess2(!data.m_strNewVersion.equals("Y"), data.m_strVersion, data.m_strTradesVersion.equals("Y"), data.m_strAppName, data.m_strReleaseNotes);
                getPushConfig().onPushRequestListener.onQueryAppInfoSuccess(data);
			}
		} else if (iReqType == ServicePage.ClientInfoEx.ordinal()) {
			ClientInfo Exdata = PushXMLParser.getInstance().getClientInfo(strResponseData);
			// Relies on an earlier ClientInfo reply having stored a ClientInfo.
			getClientInfo().mergeClientInfo(Exdata);
			if (getPushConfig().onPushRequestListener != null) {				
				getPushConfig().onPushRequestListener.onQueryClientInfoSuccess(getClientInfo());
			}
		} else if (iReqType == ServicePage.SetUserInfo.ordinal()) {
			// nothing to do
		} else if (iReqType == ServicePage.SetUserInfoValidCode.ordinal()) {
			// An accepted validation code leads to a fresh ClientInfoEx query.
			QueryUserInfo();
		} else if (iReqType == ServicePage.SetMessageStatus.ordinal()) {
			if (this.getPushConfig().onPushRequestListener!=null)
            	this.getPushConfig().onPushRequestListener.onSetMessageChangeStatusSuccess();
			
		} else if (iReqType == ServicePage.QueryPushExtraData.ordinal()) {
			String strExtraData = PushXMLParser.getInstance().getExtraData(strResponseData);
			if (this.getPushConfig().onPushRequestListener!=null)
            	this.getPushConfig().onPushRequestListener.onReceiveMessageExtraData(strExtraData);
			
		} else if (iReqType == ServicePage.QueryUserInfo.ordinal()) {
			ArrayList<String> arClientIds = PushXMLParser.getInstance().getArClientIds(strResponseData);
			if(mOnPushRequestListener != null) {				
				mOnPushRequestListener.onReceiveUserInfo(arClientIds);
			}
		} else if (iReqType == ServicePage.ResetUserAccount.ordinal()) {
			String strData = PushXMLParser.getInstance().getResetAccountData(strResponseData);
			if(mOnPushRequestListener != null) {
				// Passes true only for the exact string "success".
				mOnPushRequestListener.onReceiveResetAccountData(strData.equals("success"));
			}
		}
	}
	
	/**
	 * Returns false when there is no active network or the active network reports itself
	 * unavailable.
	 */
	public boolean bIsNetworkAvailable() {
		Activity activityView = getPushConfig().activityView;
		ConnectivityManager cm = (ConnectivityManager)activityView.getSystemService(Context.CONNECTIVITY_SERVICE); 
		NetworkInfo info = cm.getActiveNetworkInfo();
		if (info == null || !info.isAvailable()) {
			return false; 
		}
			
		return true;
	}

	@Override
	public void onRequestFailed() {
		if(mOnPushRequestListener != null) {
			mOnPushRequestListener.onQueryFailed();
		}
		if (getPushConfig().onPushRequestListener != null) {
           getPushConfig().onPushRequestListener.onQueryFailed();
       }
	}
	
	////////////////////////////////////////////////////////////
	public Boolean bIsGCM()
	{
		return mBIsGCM;
	}

    public String getGcmToken() {
        return m_gcmToken;
	}
    
    public void SetAlive(Boolean bAlive) {
		m_bIsAppAlive=bAlive;
	}
	
	public Boolean GetAlive() {
		return m_bIsAppAlive;
	}
	
	public void SetPushDefine(int nAppIconId, String strActivityName, OnPushRequestListener lister)
	{
	   // These are static fields, so the last caller's values apply process-wide.
	   PushDefine.APP_ICON_ID = nAppIconId;
	   PushDefine.NOTIFY_CLICK_START_ACTIVITY_NAME = strActivityName;
	   PushDefine.ON_PUSH_REQUEST_LISTENER  = lister;
	}		
}
