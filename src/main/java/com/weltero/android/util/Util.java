/*
 * Static helpers for a mobile banking client. They format number and date strings, including
 * conversion to the ROC year, which is the Gregorian year minus 1911. They also read a device
 * identifier, send HTTP and HTTPS requests that carry a login session cookie, run an idle-logout
 * timer, show dialogs and keep key/value settings in a file. A request to a login or certificate
 * URL stores the session cookie and starts a one-second timer. If TimerFlag is set and no getHtml
 * call resets the count, the timer warns at 240 idle seconds and logs out at 300 through
 * closeLogin. The cookies, TimerFlag, LoingTimeCount, nT1 and the dialog references are static
 * state shared by these paths. Many methods take MainPage.mPage as their Context, so they need it
 * set first.
 */
package com.weltero.android.util;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.ScrollView;
import android.widget.TextView;

import com.weltero.android.Platform;
import com.weltero.mobilebank.Configuration;
import com.weltero.mobilebank.page.AccountPage;
import com.weltero.mobilebank.page.MainPage;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Properties;
import java.util.Timer;
import java.util.TimerTask;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.cookie.Cookie;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.json.JSONException;
import org.json.JSONObject;

public class Util {

	public static Cookie cookie = null;

	/**
	 * Gates the idle counter: ticks only add to LoingTimeCount while this is true. A logout URL
	 * request and closeLogin clear it, and startCount does not set it.
	 */
	public static boolean TimerFlag = false;
	/**
	 * Idle seconds since the last reset. Volatile because the timer thread increments it while
	 * request threads and dialog clicks set it to zero.
	 */
	public static volatile int LoingTimeCount = 0;
	/**
	 * The no-argument Handler binds to the looper of the thread that first initialises Util, so
	 * the timer thread's messages run there. arg1 1 shows the continue-or-logout warning and arg1
	 * 2 runs closeLogin.
	 */
	static Handler timeouthandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.arg1 == 1) {
				contiUseBank();
			} else if (msg.arg1 == 2) {
				closeLogin();
			}
		}
	};

	/**
	 * The single running idle timer. startCount replaces it, and closeLogin cancels it and sets it
	 * to null.
	 */
	public static Timer nT1;
	/**
	 * The last warning dialog built by contiUseBank, kept so closeLogin can dismiss it.
	 */
	private static AlertDialog alert;
	/**
	 * The warning dialog's builder. The 300-second logout only fires once this is non-null, that
	 * is, after a warning has been built at least once.
	 */
	public static AlertDialog.Builder cmfDialog;
	/**
	 * Warning threshold: 4 * 60 = 240 one-second ticks.
	 */
	private static int outTime1 = 4 * 60;
	/**
	 * Logout threshold: 5 * 60 = 300 ticks, 60 after the warning, which matches the dialog's
	 * one-minute notice.
	 */
	private static int outTime2 = 5 * 60;

	/**
	 * Raw Set-Cookie header from the HTTPS login, sent back as-is in the Cookie header of later
	 * HTTPS requests.
	 */
	private static String session_str = null;

	// Conn Ser Err
	static Handler nethandler = new Handler() {
		// Posted from the HTTPS request path on any exception, so the network error notice is
		// shown on the handler's thread rather than on the request thread.
		public void handleMessage(Message msg) {
			showMsgConfirm(MainPage.mPage, "網路連線錯誤，請確認網路連線與網路品質!");
		}
	};

	/**
	 * Normalises a plain decimal string through double parsing. Input made only of digits and
	 * dots, e.g. "0012.50", parses to "12.5". Input holding any other character, a leading sign
	 * included, comes back trimmed but otherwise unchanged. "1.2.3" fails to parse and gives "",
	 * and "" gives "".
	 */
	public static String numberFormat(String str) {
		String mStr = "";
		String isSign = "";

		str = str.trim();
		mStr = str;
		if ((mStr != null) && (mStr.length() > 0)) {
			for (int i = 0; i < mStr.length(); i++) {
				char c = mStr.charAt(i);
				Util.Log("Chat c=" + c);
				if (c >= '0' && c <= '9') {
				} else if (c == '.') {

				} else { // 非數字
					return mStr;

				}
			}

		}
		mStr = "";
		if (str != null) {
			isSign = "";
			if (str.length() > 0) {
				String R_str = str.substring(0, 1);
				if (R_str.equals("+") || R_str.equals("-")) {
					isSign = R_str;
				}

			}

			try {
				if (isSign.length() > 0) {
					if (str.substring(1).length() > 0) {
						Log("A=" + str.substring(1));
						double dou = Double.parseDouble(str.substring(1));
						mStr = Double.toString(dou);
					}
				} else {
					if (str.length() > 0) {
						Log("B=" + str.substring(1));
						double dou = Double.parseDouble(str);
						mStr = Double.toString(dou);
					}
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}

		}

		return isSign + mStr;
	}

	/**
	 * Splits the first 8 characters "YYYYMMDD" into "YYYY-MM-DD", e.g. "12345678" to "1234-56-78".
	 * Shorter input throws, because nothing here catches the index error.
	 */
	public static String parseVDate(String t_str) {
		String mStr = "";
		mStr = t_str.substring(0, 4) + "-" + t_str.substring(4, 6) + "-"
				+ t_str.substring(6, 8);
		return mStr;
	}

	/**
	 * Formats "HHmmss" as "HH:mm:ss". Shorter input throws out of this method.
	 */
	public static String parseVTime(String t_str) {
		String mStr = "";
		mStr = t_str.substring(0, 2) + ":" + t_str.substring(2, 4) + ":"
				+ t_str.substring(4, 6);
		return mStr;
	}

	/**
	 * Formats a 7-character ROC date "YYYMMDD" as "YYY/MM/DD". Short input is caught and gives "".
	 */
	public static String parseVTWDate(String t_str) {
		String mStr = "";
		try {
			mStr = t_str.substring(0, 3) + "/" + t_str.substring(3, 5) + "/"
					+ t_str.substring(5, 7);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return mStr;
	}

	/**
	 * Formats "YYYYMMDD" as "YYYY/MM/DD", returning "" when the input is shorter than 8
	 * characters.
	 */
	public static String parseVENDate(String t_str) {
		String mStr = "";
		try {
			mStr = t_str.substring(0, 4) + "/" + t_str.substring(4, 6) + "/"
					+ t_str.substring(6, 8);

		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return mStr;
	}

	/**
	 * For "PhoneNumber" it returns the line-1 number, or "" when that is null. For "DeviceID" it
	 * fills and returns Platform.SubId. Any other kind, or an exception such as a missing
	 * permission, gives "", though Platform.SubId may already have been changed.
	 */
	public static String getPhoneInfo(String kind) {

		String mPhoneNumber = "";

		try {
			TelephonyManager mTelephonyMgr = (TelephonyManager) MainPage.mPage
					.getSystemService(Context.TELEPHONY_SERVICE);
			if (kind.equals("PhoneNumber")) {
				if (mTelephonyMgr.getLine1Number() == null) {
					mPhoneNumber = "";
				} else {
					mPhoneNumber = mTelephonyMgr.getLine1Number();
				}
			} else if (kind.equals("DeviceID")) {

				// Fallback order when there is no telephony device ID. First the Wi-Fi MAC with
				// its colons removed, skipping a null, empty or fixed all-placeholder address.
				// Then Build.SERIAL on API 9 and above. Below API 9 it retries the device ID and
				// then uses the secure ANDROID_ID.
				Platform.SubId = mTelephonyMgr.getDeviceId();
				if (mTelephonyMgr.getDeviceId() == null) {
					WifiManager wifiMan = (WifiManager) MainPage.mPage
							.getSystemService(Context.WIFI_SERVICE);
					WifiInfo wifiInf = wifiMan.getConnectionInfo();
					if (wifiInf != null) {
						String macAddr = wifiInf.getMacAddress();
						if ((macAddr != null) && (!macAddr.equals("")) && (!macAddr.equals("02:00:00:00:00:00"))) {
							Platform.SubId = macAddr.replaceAll(":", "");
						} else {
							if (android.os.Build.VERSION.SDK_INT >= 9) {
								Platform.SubId = android.os.Build.SERIAL;
							} else {
								Platform.SubId = mTelephonyMgr.getDeviceId();
								if (mTelephonyMgr.getDeviceId() == null) {
									Platform.SubId = Settings.Secure.getString(MainPage.mPage.getBaseContext()
											.getContentResolver(), Settings.Secure.ANDROID_ID);
								}
							}
						}
					} else {
						if (android.os.Build.VERSION.SDK_INT >= 9) {
							Platform.SubId = android.os.Build.SERIAL;
						} else {
							Platform.SubId = mTelephonyMgr.getDeviceId();
							if (mTelephonyMgr.getDeviceId() == null) {
								Platform.SubId = Settings.Secure.getString(MainPage.mPage.getBaseContext()
										.getContentResolver(), Settings.Secure.ANDROID_ID);
							}
						}
					}
				}

				Util.Log("Platform.SubId:" + Platform.SubId);

				return Platform.SubId;
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return mPhoneNumber;

	}

	/**
	 * Validates a 7-character ROC date "YYYMMDD", reading only the first 7 characters. Non-digits
	 * or short input throw inside the try and give false.
	 */
	public static boolean checkDateFormat(String mStr) {	
		boolean rt = true;

		try {
			int YYY = Integer.parseInt(mStr.substring(0, 3));
			int MM = Integer.parseInt(mStr.substring(3, 5));
			int DD = Integer.parseInt(mStr.substring(5, 7));
			if (MM < 1 || MM > 12) {
				rt = false;
			} else if (DD < 1 || DD > 31) {
				rt = false;
			} else {
				Calendar cal = Calendar.getInstance();
				// Day 1 of the month, with the ROC year plus 1911, lets getActualMaximum give that
				// month's true length. For example, February of a leap year gives Max 29, so a DD
				// of 30 fails even though it passed the 1–31 check.
				cal.set(YYY + 1911, MM - 1, 1);

				int Max = cal.getActualMaximum(Calendar.DAY_OF_MONTH);

				SimpleDateFormat f = new SimpleDateFormat("yyyyMMdd");
				@SuppressWarnings("unused")
				Date date = new Date();
				Date nextDate = cal.getTime();
				String nextDateText = f.format(nextDate);
				Util.Log("nextDate=" + nextDateText);
				Util.Log("Max=" + Max);
				if (DD > Max) {
					rt = false;
				}
			}

		} catch (Exception ex) {
			ex.printStackTrace();
			rt = false;
		}

		return rt;

	}

	/**
	 * Adds thousands separators and an optional unit suffix. Trace for "-001234567.50" with unit
	 * "1": the sign is kept, the zeros are stripped to "1234567.50", the integer part becomes
	 * "1,234,567", and the output is "-1,234,567.50元". A unit of "%" appends "%", and any other
	 * unit adds no suffix.
	 */
	public static String addNumberPoint(String str, String price_unit) {

		String mStr = "";
		String isPlus = "+";
		String isDecimal = "";
		String isInt = "";
		int cntNumber = 0;

		if (str.startsWith("+")) {
			isPlus = "+";
		} else if (str.startsWith("-")) {
			isPlus = "-";
		} else {
			isPlus = "+";
		}

		// Both checks run, so a leading "+" and then a "-" are each removed, but only the first
		// character sets the sign.
		if (str.startsWith("+")) {
			str = str.substring(1, str.length());
		}

		if (str.startsWith("-")) {
			str = str.substring(1, str.length());
		}

		// Strips leading zeros. A value of "0" becomes "" and is restored to "0" below, and ".5"
		// becomes "0.5".
		while (str.startsWith("0")) {
			str = str.substring(1, str.length());
		}

		if (str.startsWith(".")) {
			str = "0" + str;
		}

		if (str.equals("")) {
			str = "0";
		}

		int finalLength = 0;
		int is_temp = str.indexOf(".");

		if (is_temp == -1) {
			finalLength = str.length();
		} else {
			isDecimal = str.substring(is_temp + 1, str.length());
			finalLength = is_temp;
		}

		// Walk the integer part from right to left, inserting a comma every three digits
		cntNumber = 0;
		while (finalLength > 0)
		{
			isInt = str.charAt(finalLength - 1) + isInt;
			// A comma goes before every third digit counted from the right. With exactly 6 digits
			// "123456", this builds ",123,456", and the leading comma is removed after the loop.
			if ((cntNumber + 1) % 3 == 0) {
				isInt = "," + isInt;
			}
			finalLength--;
			cntNumber++;
		}

		if (isInt.startsWith(",")) {
			isInt = isInt.substring(1, isInt.length());
		}

		mStr = isInt;
		if (!isDecimal.equals("")) {
			mStr += "." + isDecimal;
		}

		if (isPlus.equals("-")) {
			mStr = "-" + mStr;
		}
		// For "1" and "%", a trailing ".00" is dropped before the suffix, so "100.00" becomes
		// "100元". Other decimals such as ".50" are kept.
		if (price_unit.equals("1")) {
			if (price_unit.equals("1")) {
				if (mStr.endsWith(".00")) {
					mStr = mStr.substring(0, mStr.length() - 3);
				}
				mStr = mStr + "元";
			}
		} else if (price_unit.equals("%")) {
			if (mStr.endsWith(".00")) {
				mStr = mStr.substring(0, mStr.length() - 3);
			}
			mStr = mStr + price_unit;
		}

		return mStr;

	}

	/**
	 * Writes to logcat with tag MYLOG only when Configuration.Debug is on.
	 */
	public static void Log(String strLog) {
		if (Configuration.Debug) {
			Log.v("MYLOG", "MYLOG=" + strLog);
		}
	}

	public static String getSSLHtml(String url) {
		return getSSLHtml(url, null);
	}

	/** form, when not null, goes as an application/x-www-form-urlencoded POST body. */
	public static String getSSLHtml(String url, String form) {
		System.out.println("getSSLHtml ");
		String result = null;
		// Any URL containing "https" anywhere takes this path. Others go to getHtml, which sends a
		// non-https URL back through its own HTTP client.
		if (url.indexOf("https") >= 0) {
			Util.Log("Util.getSSLHtml: start " + url);
			System.out.println("getSSLHtml " + url);
			try {
				System.out.println("33");

				// Delegates to the system default hostname verifier.
				HostnameVerifier hv = new HostnameVerifier() {
					private HostnameVerifier verifier =
							HttpsURLConnection.getDefaultHostnameVerifier();

					public boolean verify(String urlHostName, SSLSession session) {
						return verifier.verify(urlHostName, session);
					}
				};

				// setDefaultHostnameVerifier is process-wide, so this verifier applies to every
				// HttpsURLConnection opened afterwards, not only this one.
				HttpsURLConnection.setDefaultHostnameVerifier(hv);

				HttpsURLConnection m_PushLiteConnection;
				URL t_urlPushLite = new URL(url);
				m_PushLiteConnection = (HttpsURLConnection) t_urlPushLite
						.openConnection();
				m_PushLiteConnection.setDoOutput(true);
				m_PushLiteConnection.setDoInput(true);
				if (session_str != null) {
					m_PushLiteConnection.setRequestProperty("Cookie", session_str);
				}
				m_PushLiteConnection.setRequestMethod(form == null ? "GET" : "POST");
				if (form != null) {
					m_PushLiteConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				}
				// The body is written after connect and before any response header is read,
				// because reading a header finishes sending the request.
				m_PushLiteConnection.connect();
				if (form != null) {
					m_PushLiteConnection.getOutputStream().write(form.getBytes("UTF-8"));
				}

				// Logout stops the card request thread, drops the HTTP-path cookie and stops idle
				// counting. session_str is left as it is.
				if (url.indexOf("mobileLogout.jsp") >= 0) {
					if (AccountPage.m_cardRequestThread != null) {
						AccountPage.m_cardRequestThread.interrupt();
					}
					loginCookie = null;
					TimerFlag = false;
				}

				if (url.indexOf("mobileLogin.jsp") >= 0 || url.indexOf("GetCertificate.jsp") >= 0) {
					// The full Set-Cookie value, attributes included, is kept for later HTTPS
					// requests. startCount then restarts the idle timer from zero.
					session_str = m_PushLiteConnection.getHeaderField("Set-Cookie");
					Util.Log("session_str(Set-Cookie) received");
					startCount();
				}

				if (url.indexOf("CheckCard.jsp") >= 0) {
					Configuration.CARD_STATUS_MESSAGE = Configuration.CARD_STATUS_MESSAGE_DEFAULT;
				}

				InputStream in = m_PushLiteConnection.getInputStream();

				byte[] data = new byte[20240];
				int len = 0;

				// The bytes are collected and decoded only after the stream ends, so a character
				// cut between two reads comes out whole.
				ByteArrayOutputStream x = new ByteArrayOutputStream();

				while ((len = in.read(data)) != -1) {
					x.write(data, 0, len);
				}
				// ByteArrayOutputStream.toString() decodes with the platform default charset,
				// while getHtml decodes explicitly as UTF-8.
				result = x.toString();
				Util.Log("Util.getSSLHtml: result =" + result);
				m_PushLiteConnection.disconnect();
				Util.Log("Util.getSSLHtml: end");
			} catch (MalformedURLException e) {
				e.printStackTrace();
				Message m = new Message();
				nethandler.sendMessage(m);
			} catch (Exception e) {
				e.printStackTrace();
				Message m = new Message();
				nethandler.sendMessage(m);
			}
		} else {
			Util.Log("Util.SSL out to getHtml: start " + url);
			result = getHtml(url, form);
		}
		return result;
	}

	/**
	 * Cookie header for the plain HTTP client, holding only "name=value" from the login response.
	 */
	private static Header loginCookie = null;

	public static String getHtml(String url) {
		return getHtml(url, null);
	}

	/** form, when not null, goes as an application/x-www-form-urlencoded POST body. */
	public static String getHtml(String url, String form) {
		System.out.println("getHtml");
		Util.Log("[Util.getHtml11] " + url);
		// Zeroing here happens on every call, https included, so any request through getHtml
		// restarts the idle clock. A direct getSSLHtml call does not.
		LoingTimeCount = 0;
		String result = null;
		if (url.indexOf("https") >= 0) {
			result = getSSLHtml(url, form);
		} else {
			System.out.println("22");
			Util.Log("[Util.getHtml] " + url);
			InputStream stream = null;
			HttpResponse res = null;
			try {
				// A new client is made per call, so no cookie store is shared. The session rides
				// only on the loginCookie header set below.
				DefaultHttpClient client = new DefaultHttpClient();
				URI uri = new URI(url);
				HttpRequestBase method = new HttpGet(uri);
				if (form != null) {
					HttpPost post = new HttpPost(uri);
					StringEntity body = new StringEntity(form, "UTF-8");
					body.setContentType("application/x-www-form-urlencoded");
					post.setEntity(body);
					method = post;
				}
				if (loginCookie != null) {
					method.setHeader(loginCookie);
					Util.Log("[Util.getHtml] load cookie");
				}
				res = client.execute(method);

				if (url.indexOf("mobileLogout.jsp") >= 0) {
					if (AccountPage.m_cardRequestThread != null) {
						AccountPage.m_cardRequestThread.interrupt();
					}
					loginCookie = null;
					TimerFlag = false;
				}

				if (url.indexOf("mobileLogin.jsp") >= 0 || url.indexOf("GetCertificate.jsp") >= 0) {
					// Keeps the text before the first ';'. For example, "SID=abc; Path=/" becomes
					// the header "Cookie: SID=abc", which later requests send.
					loginCookie = res.getFirstHeader("Set-Cookie");
					String session = loginCookie.getValue();
					session = session.substring(0, session.indexOf(";"));
					loginCookie = new BasicHeader("Cookie", session);
					Util.Log("[Util.getHtml] save cookie");
					startCount();
				}

				if (url.indexOf("CheckCard.jsp") >= 0) {
					Configuration.CARD_STATUS_MESSAGE = Configuration.CARD_STATUS_MESSAGE_DEFAULT;
				}
						
				stream = res.getEntity().getContent();

				res.getFirstHeader("content-length");
				Header[] aa = res.getAllHeaders();
				for (int i = 0; i < aa.length; i++) {
					Util.Log("[Util.getHtml]:" + aa[i].getName());
				}
				ByteArrayOutputStream baos = new ByteArrayOutputStream(20 * 1024);
				Util.Log("[Util.getHtml]:" + res.getEntity().getContentLength());
				Util.Log("[Util.getHtml] 44:" + url);
				int ch = -1;
				// Reads one byte at a time into a buffer that starts at 20 KB and grows as needed,
				// then decodes the whole body as UTF-8.
				while ((ch = stream.read()) != -1) {
					baos.write(ch);
				}
				result = new String(baos.toByteArray(), "UTF-8");
			} catch (Exception e) {
				e.printStackTrace();


				e.printStackTrace();
				new Message();

			}
			Util.Log("[Util.getHtml] result:" + result);
		}

		return result;
	}

	/**
	 * Ticks once a second, so LoingTimeCount is roughly idle seconds. It counts only while
	 * TimerFlag is true. getHtml zeroes it on every request, so any traffic restarts the idle
	 * clock. A timer left from an earlier call is cancelled, so only one task counts.
	 */
	public static void startCount() {
		Util.LoingTimeCount = 0;
		if (nT1 != null) {
			nT1.cancel();
		}
		nT1 = new Timer();
		nT1.schedule(new TimerTask() {
			@Override
			public void run() {
				if (Util.TimerFlag) {
					LoingTimeCount++;
					// Equality tests make each threshold fire once per count run. A reset to zero
					// lets both fire again, and past 300 the count keeps growing without further
					// action.
					if (Util.LoingTimeCount == outTime1) {
						Message m = new Message();
						m.arg1 = 1;
						timeouthandler.sendMessage(m);
					} else if (Util.LoingTimeCount == outTime2) {
						if (cmfDialog != null) {
							Message m = new Message();
							m.arg1 = 2;
							timeouthandler.sendMessage(m);
						}
					}
				}
			}
		}, 0, 1000);
	}

	/**
	 * Shows the same idle warning as the 240-second tick.
	 */
	public static void showNotic() {
		contiUseBank();
	}

	/**
	 * Runs on the handler's thread. It stores both the builder, which enables the 300-second
	 * logout, and the dialog, which closeLogin dismisses. Cancel does nothing, so the count runs
	 * on to 300 and closeLogin.
	 */
	public static void contiUseBank() {
		Util.cmfDialog = new AlertDialog.Builder(MainPage.mPage);
		Util.cmfDialog.setTitle("注意");
		Util.cmfDialog.setMessage("您再1分鐘將自動登出，是否繼續使用網銀");
		Util.cmfDialog.setPositiveButton("確定",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						if (!TimerFlag) {
							Util.showMsgConfirm(MainPage.mPage,
									"「您已登出行動網銀，如需繼續使用請重新登入」");
							return;
						}
						// The keep-alive request is sent on a thread of its own, as the UI thread
						// may not wait on the network.
						new Thread(new Runnable() {
							public void run() {
								Util.getHtml(Configuration.AliveSession);
							}
						}).start();
						// Zeroed at once on the UI thread, as well as by getHtml inside the
						// keep-alive call, so the next warning is again 240 seconds away.
						LoingTimeCount = 0;
					}
				});
		Util.cmfDialog.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				});
		alert = Util.cmfDialog.create();
		alert.show();
	}

	public static void closeLogin() {
		// The logout request goes out first, while the session cookie is still held, on a thread
		// of its own, as the UI thread may not wait on the network. Local state is torn down
		// after it, back on the UI thread.
		final ProgressDialog loading = ProgressDialog.show(MainPage.mPage, "", "請稍候....", true);
		new Thread(new Runnable() {
			public void run() {
				getSSLHtml(Configuration.accountLogoutUrl);
				MainPage.mPage.runOnUiThread(new Runnable() {
					public void run() {
						loading.dismiss();
						if (alert != null) {
							alert.dismiss();
							alert.hide();
						}
						showMsgConfirm(MainPage.mPage, "「您已登出行動網銀，如需繼續使用請重新登入」");


						// Removes index 0 until the stack is empty, clearing every stacked page
						// before the account page is rebuilt.
						if (Configuration.DEFAULT_PAGE_STACK.size() > 0) {
							while (Configuration.DEFAULT_PAGE_STACK.size() > 0) {
								Configuration.DEFAULT_PAGE_STACK.remove(0);
							}
						}

						MainPage.mPage.initAccountPage();

						// Stops counting and drops the timer, so no tick can fire the warning or
						// logout again after this.
						TimerFlag = false;
						if (nT1 != null) {
							nT1.cancel();
							nT1 = null;
						}
					}
				});
			}
		}).start();

	}

	/**
	 * True only when an active network exists and is both connected and available. No network, or
	 * any exception, gives false.
	 */
	public static boolean haveInternet() {
		boolean rt = false;
		try {
			ConnectivityManager connManager = (ConnectivityManager) MainPage.mPage
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = connManager.getActiveNetworkInfo();
			if (info == null || !info.isConnected()) {
				Util.Log("haveInternet A");
				rt = false;
			} else {
				Util.Log("haveInternet B");
				if (!info.isAvailable()) {
					Util.Log("haveInternet C");
					rt = false;
				} else {
					Util.Log("haveInternet D");
					rt = true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rt;
	}

	/**
	 * Needs both "rt" and "msg" in resObj. If either is missing, a JSONException is caught and no
	 * dialog appears. An rt of "9990" shows msg, and its OK button calls LoginTimeOut. Any other
	 * rt shows msg as a plain notice.
	 */
	public static void showTradErr(final Context mPage, JSONObject resObj) {
		try {

			String rt = resObj.getString("rt");
			String msg = resObj.getString("msg");

			if (rt.equals("9990")) {
				AlertDialog.Builder loginDialog = new AlertDialog.Builder(mPage);
				loginDialog.setTitle("!!注意!!");
				loginDialog.setMessage(msg);
				loginDialog.setPositiveButton("確定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int whichButton) {
								dialog.dismiss();
								Util.LoginTimeOut();

							}
						});
				loginDialog.show();

			} else {
				showMsgConfirm(mPage, msg);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds an AccountPage on MainPage.mPage without keeping the instance, so any effect comes
	 * from its constructor.
	 */
	public static void LoginTimeOut() {
		new AccountPage(MainPage.mPage);
	}
	
	/**
	 * Wraps the text in a ScrollView so long responses can be scrolled. The dialog has no buttons.
	 */
	public static void showDebugMsg(Context mPage, String result){
		AlertDialog.Builder loginDialog = new AlertDialog.Builder(mPage);     
		TextView tv = new TextView(mPage);
		tv.setText(result);
		ScrollView s = new ScrollView(mPage);
		s.addView(tv);
		loginDialog.setView(s);
		loginDialog.show();
	}

	// Looks up key in an "a=1&b=2" style string; returns "" when absent or without a value
	public static String getValue(String str, String key) {
		String rtStr = "";
		String[] strArr = str.split("&");
		Util.Log("Util.getValue" + str);
		for (int i = 0; i < strArr.length; i++) {
			String[] data = strArr[i].split("=");
			// The first pair whose key matches wins. "a=" splits to one part and "a=1=2" to three,
			// and both give "". Values are returned without URL-decoding.
			if (data[0].equals(key)) {
				Util.Log("Util.getValue---" + strArr[i] + "-" + data.length);
				if (data.length == 2) {
					rtStr = data[1];
				}
				break;
			}
		}
		return rtStr;
	}

	/**
	 * A fixed-title notice whose only button just dismisses it. The overloads below take caller
	 * listeners for confirm and cancel, and one of them also takes a custom title.
	 */
	public static void showMsgConfirm(Context mPage, String result) {
		AlertDialog.Builder loginDialog = new AlertDialog.Builder(mPage);
		loginDialog.setTitle("!!注意!!");
		loginDialog.setMessage(result);
		loginDialog.setPositiveButton("確定",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
					}
				});
		loginDialog.show();
	}

        public static void showMsgConfirm(Context mPage, String result, DialogInterface.OnClickListener onClickListener) {
                AlertDialog.Builder loginDialog = new AlertDialog.Builder(mPage);
                loginDialog.setTitle("!!注意!!");
                loginDialog.setMessage(result);
                loginDialog.setPositiveButton("確定", onClickListener);
                loginDialog.show();
        }

	public static void showMsgConfirm(Context mPage, String result,
			DialogInterface.OnClickListener confirmClickListener,
			DialogInterface.OnClickListener cancelClickListener) {
		AlertDialog.Builder loginDialog = new AlertDialog.Builder(mPage);
		loginDialog.setTitle("!!注意!!");
		loginDialog.setMessage(result);
		loginDialog.setPositiveButton("確定", confirmClickListener);
		loginDialog.setNegativeButton("取消", cancelClickListener);
		loginDialog.show();
	}

	public static void showMsgConfirm(
			Context mPage,
			String strTitle,
			String result,
			DialogInterface.OnClickListener confirmClickListener,
			DialogInterface.OnClickListener cancelClickListener) {
		AlertDialog.Builder loginDialog = new AlertDialog.Builder(mPage);
		loginDialog.setTitle(strTitle);
		loginDialog.setMessage(result);
		loginDialog.setPositiveButton("確定", confirmClickListener);
		loginDialog.setNegativeButton("取消", cancelClickListener);
		loginDialog.show();
	}

	/**
	 * Same as the plain notice, with an announcement title.
	 */
	public static void showMsgConfirm2(Context mPage, String result) {
		AlertDialog.Builder loginDialog = new AlertDialog.Builder(mPage);
		loginDialog.setTitle("公告");
		loginDialog.setMessage(result);
		loginDialog.setPositiveButton("確定",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
					}
				});
		loginDialog.show();
	}

	/**
	 * Same as the plain notice, with an error title.
	 */
	public static void showMsgConfirm3(Context mPage, String result) {
		AlertDialog.Builder loginDialog = new AlertDialog.Builder(mPage);
		loginDialog.setTitle("錯誤");
		loginDialog.setMessage(result);
		loginDialog.setPositiveButton("確定",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
					}
				});
		loginDialog.show();
	}

	/**
	 * ACTION_CALL places the call without the dialer's own confirmation, so this dialog is the
	 * only prompt. startActivity needs the CALL_PHONE permission.
	 */
	public static void makeCall(final Context context, final String no) {
		AlertDialog.Builder cmfDialog = new AlertDialog.Builder(context);
		cmfDialog.setTitle("你確定要撥打 " + no + " ?");
		cmfDialog.setPositiveButton("確定",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						Intent intent = new Intent(Intent.ACTION_CALL);
						intent.setData(Uri.parse("tel:" + no));
						context.startActivity(intent);
					}
				});

		cmfDialog.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				});

		cmfDialog.show();
	}
    
	/**
	 * Reads setting.ini from the app's files directory as Java Properties. It returns null when
	 * the file is absent, for example on first run, when the key is missing or on an I/O error.
	 * Both accessors synchronize on Util.class, so a read never overlaps a write in this process.
	 */
	public synchronized static String getParameter(Context context, String key) {
		String value = null;
		File setFile = new File(context.getFilesDir(), "setting.ini");
		FileInputStream fis;
		try {
			fis = new FileInputStream(setFile);
			Properties pro = new Properties();
			pro.load(fis);
			fis.close();
			fis.close();
			value = pro.getProperty(key);
		} catch (FileNotFoundException e) {
			// it may be the first time to run this app
			Util.Log("[Util.getParameter] Exception:" + e);
			e.printStackTrace();
		} catch (IOException e) {
			Util.Log("[Util.getParameter] Exception:" + e);
			e.printStackTrace();
		}
		Util.Log("[Util.getParameter] value:" + value);
		return value;
	}

	/**
	 * Does a read-modify-write of the whole file. It creates the file empty first, so the load
	 * succeeds, then rewrites every property with the new key. It uses Platform.context rather
	 * than the context argument, and it returns true only after store and close succeed.
	 */
	public synchronized static boolean setParameter(Context context, String key, String value) {
		boolean reslt = false;
		Util.Log("[Util.setParameter] key:" + key + " value:" + value);
		File setFile = new File(Platform.context.getFilesDir(), "setting.ini");
		if (!setFile.exists()) {
			try {
				Util.Log("[Util.setParameter] !setFile.exists()");
				setFile.createNewFile();
			} catch (IOException e) {
				Util.Log("[Util.setParameter] Exception:" + e);
				e.printStackTrace();
			}
		}
		try {
			FileInputStream fis = new FileInputStream(setFile);
			Properties pro = new Properties();
			pro.load(fis);
			fis.close();
			Util.Log("[Util.setParameter] size:" + pro.size());
			// Opening the output stream truncates the file, so the properties must be loaded and
			// the input closed before this line.
			FileOutputStream fos = new FileOutputStream(setFile);
			pro.setProperty(key, value);
			Util.Log("[Util.setParameter] size:" + pro.size());
			pro.store(fos, "");
			fos.close();
			reslt = true;
		} catch (FileNotFoundException e) {
			Util.Log("[Util.setParameter] Exception:" + e);
			e.printStackTrace();
		} catch (IOException e) {
			Util.Log("[Util.setParameter] Exception:" + e);
			e.printStackTrace();
		}
		return reslt;
	}
	
	public static String getTWDateStr(){
		return getTWDateStr(System.currentTimeMillis());
	}
	
	/**
	 * Converts "YYYYMMDD" to an ROC "YYYMMDD" by subtracting 19110000: the year drops by 1911 and
	 * MMDD is kept, so 2000MMDD becomes 89MMDD. A null input or a non-positive result falls back
	 * to today. A non-numeric input throws NumberFormatException.
	 */
	public static String getTWDateStr(String YYYYMMDD_date){
		
		if(YYYYMMDD_date==null){
			return getTWDateStr(System.currentTimeMillis());
		}else{
			long convert = Integer.parseInt(YYYYMMDD_date);
			convert -= 19110000;
			if(convert<=0){
				return getTWDateStr(System.currentTimeMillis());
			}
			return convert + "";
		}
	}
	
	/**
	 * Timestamp.toString gives "yyyy-mm-dd hh:mm:ss.f…" in the default time zone. Padding to 23
	 * characters keeps the substrings in range, and only the year, month and day digits are used.
	 * The ROC year is not zero-padded, so years below 100 give a 6-digit result.
	 */
	public static String getTWDateStr(long current_time){
		
		Timestamp timestamp = new Timestamp(current_time);
		String strTimestamp = timestamp.toString();
		while (strTimestamp.length() < 23) {
			strTimestamp = strTimestamp + "0"; // 補零
		}
		String timeStrY = strTimestamp.substring(0, 4);
		timeStrY += strTimestamp.substring(5, 7);
		timeStrY += strTimestamp.substring(8, 10);
		long convert = Integer.parseInt(timeStrY);
		convert -= 19110000;
		
		return convert+"";
	}
	
	/**
	 * Marks a response whose transaction outcome is unknown. That covers "9999" only when the
	 * message carries the status-unknown phrase, "A5012", "-1", "EAI003", and any code starting
	 * with "M". Every other code gives false.
	 */
	public static boolean bIsTxStatusUnknown(String strRt, String strMsg) {
	    boolean bResult = false;
	    if (strRt.equals("9999")) {
	    	if (strMsg.contains("交易狀態不明")) bResult = true;
	    }
	    else if (strRt.equals("A5012") || strRt.equals("-1")) {
	        bResult = true;
	    }
	    else if (strRt.equals("EAI003") || strRt.startsWith("M")) {
	    	bResult = true;
	    }
	    else {
	    	bResult = false;
	    }
	    return bResult;
	}
	
	/**根據手機的分辨率從 dp 的單位 轉成為 px(像素)</br>
	 * convert dip or dp to pixels.
	 * @param context
	 * @param dpValue 輸入以dp為單位的值 input a value in dp
	 * @return
	 */
	public static int dip2px(Context context, float dpValue) {
	   final float scale = context.getResources().getDisplayMetrics().density;
	   // Adding 0.5 before the int cast rounds positive results to the nearest integer. For
	   // example, 3 dp at density 1.5 is 4.5 + 0.5 = 5.0, giving 5 px.
	   return (int) (dpValue * scale + 0.5f);
	}

	/**根據手機的分辨率從 px(像素) 的單位 轉成為 dp
	 * convert pixels to dip or dp.
	 * @param context
	 * @param pxValue input a value in pixels
	 * @return
	 */
	public static int px2dip(Context context, float pxValue) {
	   final float scale = context.getResources().getDisplayMetrics().density;
	   // 10 px at density 1.5 is 6.67 + 0.5 = 7.17, giving 7 dp.
	   return (int) (pxValue / scale + 0.5f);
	}

	/**
	 * Uses Configuration.SCREEN_DENSITY rather than a Context and truncates without rounding, so 3
	 * * 1.5 = 4.5 gives 4, where dip2px gives 5.
	 */
	public static int multiplyWithDensity(int iLength) {
		return ((int)(iLength * Configuration.SCREEN_DENSITY));
	}

	/**
	 * Truncates too: 5 / 1.5 = 3.33 gives 3.
	 */
	public static int divideWithDensity(int iLength) {
		return ((int)(iLength / Configuration.SCREEN_DENSITY));
	}
	
}
