package com.midero.utility;

import android.os.Bundle;

import java.util.ArrayList;

public interface OnPushRequestListener 
{
	public void OnRegistrationSuccess();
	public void onRegistrationFailed();
	public void onReceivePushNotification();
	public void onReceivePushNotification(Bundle bundle);
	public void onQueryPushMessageSuccess( ArrayList<PushMessageItem> pushMsgList );
	public void onQueryFailed();
	public void onSetMessageChangeStatusSuccess();
	public void onQueryAppInfoSuccess( AppInfo appInfo );		
	public void onQueryClientInfoSuccess(ClientInfo clientInfo);
	public void onReceiveUserInfo(ArrayList<String> arrayList);
	public void onQueryAppInfoSuccess(boolean isNewVersion,String strVersion);
	public void onQueryAppInfoSuccess2(boolean isNewVersion,String strVersion,
			boolean isTradesVersion,String strTradesVersion,String strReleaseNotes);
	public void onReceiveResetAccountData(boolean bUpdateClientTable);
	public void onReceiveMessageExtraData(String strExtraData);
}
