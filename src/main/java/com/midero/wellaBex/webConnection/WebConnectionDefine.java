/*
 * Holds the account-status service address; callers append query parameters after its trailing
 * separator.
 */
package com.midero.wellaBex.webConnection;

public class WebConnectionDefine {
	public final static String  AccountLink = "https://account.example/webService/AccountStatus.ashx?";
}
