/*
 * Holds static helpers for a quote client: an HTTP command call with per-command response caching
 * and a shared session cookie, key/value settings stored as Properties files, decimal rounding and
 * formatting, and small Android dialogs, file and network helpers. sendHttpCommand consults
 * isIntoHistory before and after the request, so only whitelisted commands are served from or
 * stored in cmdHistory. Settings in setting.ini under the files directory are read and written
 * through getParameter and setParameter, and moveParameterFile relocates a copy found in the cache
 * directory. The synchronized settings methods share the class lock.
 */
package com.weltero.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.weltero.android.ControlPanelConfig;
import com.weltero.android.GeneralPacket;
import com.weltero.android.Profile;
import com.weltero.android.net.QuoteServiceCommands;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.net.URI;
import java.net.URL;
import java.net.URLConnection;
import java.util.Date;
import java.util.Hashtable;
import java.util.Properties;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class Utility {

	/**
	 * Response cache keyed by command plus query, filled only by sendHttpCommand for commands
	 * accepted by isIntoHistory; this class only adds entries and never removes them.
	 */
	public static Hashtable cmdHistory = new Hashtable();

	/**
	 * Cookie name=value pair from the last Set-Cookie header, shared by all calls; empty means no
	 * Cookie header is sent.
	 */
	static String sessionId = "";

	/**
	 * Returns the decoded response text, or null when any step throws, since every exception is
	 * caught and printed. A cached answer is returned without touching the network.
	 */
	public static String sendHttpCommand(String cmdStr, String qryStr) {

		String deData = null;

		if (Utility.isIntoHistory(cmdStr)) {

			if (cmdHistory.get(cmdStr + qryStr) instanceof String) {
				deData = (String) cmdHistory.get(cmdStr + qryStr);
				if (deData != null) {
					return deData;
				}
			}
		}

		try {

			String server = com.weltero.android.Platform.PriceServer;
			// Only this exact host gets the port appended; any other value is used as given.
			if (server.equals("203.0.113.10")) {
				server += ":8180";
			}

			// The weltero.quote.http system property, when set, replaces the whole scheme-and-host
			// base. The command and query are then substituted into the two placeholders as given.
			String u = System.getProperty("weltero.quote.http", "http://" + server) + "/s/q?!=xxxxx&M=yyyyy";

			u = u.replace("xxxxx", cmdStr);
			u = u.replace("yyyyy", qryStr);

			Log("[Util.sendHttpCommand] via Http: " + u);

			URL url = new URL(u);
			URLConnection yc = url.openConnection();

			// Must come before getHeaderField below, which opens the connection; request
			// properties can no longer be set after that.
			if (sessionId.length() > 0) {
				yc.setRequestProperty("Cookie", sessionId);
			}

			String lenField = yc.getHeaderField("Content-Length");
			// -1 marks an absent length, which makes the read loop run until end of stream.
			int contentLen = lenField != null ? Integer.parseInt(lenField) : -1;

			InputStream in = yc.getInputStream();
			try {

			BufferedInputStream bin = new BufferedInputStream(in);

			if (yc != null) {

				// read response Header
				for (int it = 1;; it++) {

					String key = yc.getHeaderFieldKey(it);

					if (key == null)
						break;

					if (key.equalsIgnoreCase("set-cookie")) {
						sessionId = yc.getHeaderField(key);
						// Keeps only the part before the first semicolon, dropping cookie
						// attributes such as path.
						sessionId = sessionId.substring(0, sessionId
								.indexOf(";"));
					}

				}
			}
			byte[] dataByte = new byte[4096];

			ByteArrayOutputStream out = new ByteArrayOutputStream();

			int readSize = 0;
			int n;

			// Stops at the declared length or at end of stream, whichever comes first.
			while ((contentLen < 0 || readSize < contentLen) && (n = bin.read(dataByte)) != -1) {
				out.write(dataByte, 0, n);
				readSize += n;
			}
			if (contentLen >= 0 && readSize < contentLen)
				throw new IOException("Incomplete response");

			// The raw bytes go through GeneralPacket and only its getRawData result is decoded as
			// UTF-8.
			GeneralPacket gp = new GeneralPacket(out.toByteArray());
			deData = new String(gp.getRawData(), "UTF-8");
			} finally {
				in.close();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		// Failed calls leave deData null, so errors are never cached.
		if (deData != null) {
			if (Utility.isIntoHistory(cmdStr)) {
				cmdHistory.put(cmdStr + qryStr, deData);
			}
		}

		return deData;
	}

	/**
	 * Truncates at the first dot and strips plus signs before parsing, e.g. "+12.75" becomes
	 * "+12", then "12", giving 12; "-3.9" gives -3. Any failure, including null text, returns 0.
	 */
	public static int parseInt(String text) {
		int strInt = 0;
		try {
			strInt = Integer.parseInt(((text.indexOf(".") != -1) ? text
					.substring(0, text.indexOf(".")) : text)
					.replace("+", ""));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return strInt;
	}

	public static void Log(String str) {
	}
	
	public static void initTechCfg(Context context) {
		// Default periods for technical indicators; value[i] belongs to key[i], so both arrays
		// must keep the same length and order.
		String [] key = {"KDDay","KShDay","KMiDay","KLoDay","VolShDay","VolMiDay","VolLoDay","MACDEma1","MACDEma2","MACDDay","RSDay1","RSDay2","BIASDay","WILLDay","PSYDay","MTMDay"};
		String [] value = {"5","5","10","20","5","10","20","12","26","9","5","10","10","9","9","10"};
		for(int i=0;i<key.length;i++) {
			// The loop stops at the first key that already has a value, so defaults are written
			// only for keys before it.
			if(getParameter(context, key[i])==null) {
				setParameter(context, key[i], value[i]);
			} else {
				break;
			}
		}
	}
	
	public static void saveView(Context context, View view) {

		// Captures the whole window, not just the view passed in.
		view = view.getRootView();

		view.setDrawingCacheEnabled(true);

		Bitmap bm = view.getDrawingCache();

		BitmapDrawable bmd = new BitmapDrawable(bm);

		Date date = new Date();
		date.setTime(System.currentTimeMillis());

		// The file name comes from the current time in GMT string form plus .dat, although the
		// content is PNG.
		File setFile = new File(context.getFilesDir() + "/temp", date
				.toGMTString()
				+ ".dat");

		try {

			File imgDir = new File(context.getFilesDir(), "temp");

			// The temp directory must exist before createNewFile, which fails otherwise.
			if (!imgDir.exists()) {
				imgDir.mkdir();
			}

			setFile.createNewFile();

			FileOutputStream fos = new FileOutputStream(setFile);

			// PNG is lossless, so the quality argument 75 has no effect on the output.
			bm.compress(Bitmap.CompressFormat.PNG, 75, fos);

			fos.flush();
			fos.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Read-modify-write of config.ini in the cache directory: loads all entries, sets one,
	 * rewrites the file; returns true only if the store completed. Synchronized so concurrent
	 * writers cannot interleave.
	 */
	public static synchronized boolean setConfig(Context context, String key, String value) {
		boolean reslt = false;

		Log("[Util.setParameter] key:" + key + " value:" + value);

		File setFile = new File(context.getCacheDir(), "config.ini");

		if (setFile.exists() == false) {
			try {
				Log("[Util.setParameter] !setFile.exists()");
				setFile.createNewFile();
			} catch (IOException e) {
				Log("[Util.setParameter] Exception:" + e);
				e.printStackTrace();
			}
		}

		try {

			FileInputStream fis = new FileInputStream(setFile);
			Properties pro = new Properties();

			pro.load(fis);
			fis.close();
			Log("[Util.setParameter] size:" + pro.size());

			// Opened only after the input is closed, because opening it truncates the file; the
			// loaded entries are already in memory.
			FileOutputStream fos = new FileOutputStream(setFile);

			pro.setProperty(key, value);
			Log("[Util.setParameter] size:" + pro.size());

			pro.store(fos, "");
			fos.close();
			reslt = true;

		} catch (FileNotFoundException e) {
			Log("[Util.setParameter] Exception:" + e);
			e.printStackTrace();
		} catch (IOException e) {
			Log("[Util.setParameter] Exception:" + e);
			e.printStackTrace();
		}

		return reslt;
	}

	/**
	 * Reads a bundled config.ini resource through the context's class loader, not the
	 * cache-directory file that setConfig writes. Returns null when the key is absent.
	 */
	public static String getConfig(Context context, String key) {
		String value = null;
		try {

			InputStream cfgIn = context.getClass()
					.getResourceAsStream("/config.ini");

			Properties pro = new Properties();
			pro.load(cfgIn);

			value = pro.getProperty(key);

		} catch (FileNotFoundException e) {
			Log("[Util.getParameter] Exception:" + e);
			e.printStackTrace();
		} catch (IOException e) {
			Log("[Util.getParameter] Exception:" + e);
			e.printStackTrace();
		}

		Log("[Util.getParameter] value:" + value);
		return value;
	}

	/**
	 * Returns null when setting.ini in the files directory is missing, the key is null or the key
	 * is not present.
	 */
	public static synchronized String getParameter(Context context, String key) {
		String value = null;
		
		File setFile = new File(context.getFilesDir(), "setting.ini");

		try {
			if (setFile.exists()) {

				FileInputStream fis = new FileInputStream(setFile);
				Properties pro = new Properties();

				pro.load(fis);
				fis.close();
				fis.close();

				if (key != null && pro != null && pro.getProperty(key) != null) {
					value = pro.getProperty(key);
				}
			}

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return value;
	}

	/**
	 * Returns the removed value, or null if the key was absent or the file could not be read; the
	 * reduced set is then written back through Util.storeParameters.
	 */
	public static synchronized String removeParameter(Context context, String key) {
		String value = null;
		
		File setFile = new File(context.getFilesDir(), "setting.ini");

		try {

			FileInputStream fis = new FileInputStream(setFile);
			Properties pro = new Properties();

			pro.load(fis);
			fis.close();
			fis.close();

			value = (String) pro.remove(key);
			Util.storeParameters(pro, setFile);

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return value;
	}

	/**
	 * Copies setting.ini from the cache directory to the files directory, replacing any existing
	 * target, so getParameter and setParameter see the old settings.
	 */
	public static void moveParameterFile(Context context) {
		
		File setFile = new File(context.getCacheDir(), "setting.ini");

		if (setFile.exists()) {

			try {

				FileInputStream fis = new FileInputStream(setFile);

				// The buffer is sized from the file length, which fits an int for a settings file.
				byte[] byteArr = new byte[((int) setFile.length())];

				fis.read(byteArr);
				File tarFile = new File(context.getFilesDir(), "setting.ini");
				if (tarFile.exists()) {
					tarFile.delete();
				}
				tarFile.createNewFile();
				FileOutputStream fos;

				fos = new FileOutputStream(tarFile);
				fos.write(byteArr);
				fos.close();
				// The source is deleted only after the copy is written; an exception earlier
				// leaves it in place for a later attempt.
				setFile.delete();

			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	}

	/**
	 * Creates an empty setting.ini first so load has a file to read. Returns the result of
	 * Util.storeParameters, or false on a read error.
	 */
	public static synchronized boolean setParameter(Context context, String key, String value) {

		boolean reslt = false;
		
		File setFile = new File(context.getFilesDir(), "setting.ini");

		if (setFile.exists() == false) {
			try {
				setFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		try {

			FileInputStream fis = new FileInputStream(setFile);
			Properties pro = new Properties();

			pro.load(fis);
			fis.close();

			pro.setProperty(key, value);
			reslt = Util.storeParameters(pro, setFile);

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return reslt;
	}

	public static String getPoint2(double value) {
		return getPoint2(value + "");
	}

	public static String getPoint2(float value) {
		return getPoint2(value + "");
	}

	/**
	 * Rounds half-up to two decimals, e.g. "3.14159" gives "3.14" and "5" gives "5.00". Rounding
	 * applies to the exact binary double, so "2.675" yields "2.67". Unparseable text is returned
	 * unchanged.
	 */
	public static String getPoint2(String text) {

		try {

			double ft = Double.parseDouble(text);
			int scale = 2;

			int roundingMode = BigDecimal.ROUND_HALF_UP;

			BigDecimal bd = new BigDecimal(ft);
			bd = bd.setScale(scale, roundingMode);
			text = bd.toString();

		} catch (Exception e) {
			System.out.println("getPoint2 Exception:" + text);
			e.printStackTrace();
		}

		return text;
	}

	public static String getPoint4(String text) {

		try {

			// Parsed as float, so only float precision survives before rounding to four places.
			float ft = Float.parseFloat(text);
			int scale = 4;

			int roundingMode = BigDecimal.ROUND_HALF_UP;

			BigDecimal bd = new BigDecimal(ft);
			bd = bd.setScale(scale, roundingMode);
			text = bd.toString();

		} catch (Exception e) {
			System.out.println("getPoint2 Exception:" + text);
			e.printStackTrace();
		}

		return text;
	}

	/**
	 * Same as getPoint2 but with three decimals, e.g. "1.23456" gives "1.235".
	 */
	public static String getPoint3(String text) {

		try {

			double ft = Double.parseDouble(text);
			int scale = 3;

			int roundingMode = BigDecimal.ROUND_HALF_UP;

			BigDecimal bd = new BigDecimal(ft);
			bd = bd.setScale(scale, roundingMode);
			text = bd.toString();

		} catch (Exception e) {
			System.out.println("getPoint2 Exception:" + text);
			e.printStackTrace();
		}

		return text;
	}

	public static String getPoint0(float value) {
		return getPoint0(value + "");
	}

	/**
	 * Rounds half-up to a whole number and drops a trailing ".0", e.g. "12.5" becomes 13.0 and
	 * then "13". Parse errors are not caught and reach the caller.
	 */
	public static String getPoint0(String text) {

		float ft = Float.parseFloat(text);
		int scale = 0;

		int roundingMode = BigDecimal.ROUND_HALF_UP;

		BigDecimal bd = new BigDecimal(ft);
		ft = bd.setScale(scale, roundingMode).floatValue();

		String s = ft + "";
		if (s.indexOf(".0") == s.length() - 2) {
			s = s.replace(".0", "");
		}

		return s;

	}

	/**
	 * Performs a GET and returns the body decoded with the platform default charset, or null on
	 * any exception.
	 */
	public static String getHtml(String url) {
		Utility.Log("getHtml:" + url);
		String result = null;
		try {
			DefaultHttpClient client = new DefaultHttpClient();
			URI uri;

			uri = new URI(url);

			HttpGet method = new HttpGet(uri);

			HttpResponse res = client.execute(method);

			Header[] ts = res.getHeaders("Content-Length");

			Utility.Log("Content-Length:" + ts.toString());

			Utility.Log("[Util.getHtml] 33:" + url);
			InputStream stream = res.getEntity().getContent();
			ByteArrayOutputStream baos = new ByteArrayOutputStream();

			Utility.Log("Stream Length:" + stream.available());
			Utility.Log("[Util.getHtml] 44:" + url);
			// Reads one byte at a time until end of stream, so the body is complete regardless of
			// Content-Length.
			while (true) {
				int ch = stream.read();
				if (ch == -1) {
					break;
				}
				baos.write(ch);
			}
			result = new String(baos.toByteArray());

		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Asks for confirmation before dialing; only the positive button starts an ACTION_CALL intent,
	 * which on Android needs the CALL_PHONE permission.
	 */
	public static void makeCall(final Context context, final String no) {
		AlertDialog.Builder cmfDialog = new AlertDialog.Builder(context);

		cmfDialog
				.setTitle("你確定要撥打 " + no + " ?");

		cmfDialog.setPositiveButton("確定",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						Intent intent = new Intent(Intent.ACTION_CALL);
						intent.setData(Uri.parse("tel:" + no));
						context.startActivity(intent);
					}
				});

		cmfDialog.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				});

		cmfDialog.show();
	}

	/**
	 * Wraps the text in a ScrollView so long messages stay readable inside the dialog.
	 */
	public static void showDebugMsg(Context mPage, String result) {

		AlertDialog.Builder loginDialog = new AlertDialog.Builder(mPage);

		TextView tv = new TextView(mPage);

		tv.setText(result);
		tv.setTextSize(ControlPanelConfig.SUB_TITLE_SIZE);
		ScrollView s = new ScrollView(mPage);
		s.addView(tv);

		loginDialog.setView(s);

		loginDialog.setPositiveButton("確定",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
					}
				});

		loginDialog.show();
	}

	public static void showDialogMsg(Context mPage, String title, String msg) {

		AlertDialog.Builder loginDialog = new AlertDialog.Builder(mPage);
		loginDialog.setTitle(title);
		TextView tv = new TextView(mPage);

		tv.setText(msg);
		tv.setTextSize(ControlPanelConfig.SUB_TITLE_SIZE);
		ScrollView s = new ScrollView(mPage);
		s.addView(tv);

		loginDialog.setView(s);

		loginDialog.setPositiveButton("確定",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
					}
				});

		loginDialog.show();
	}

	/**
	 * Shows the text as the dialog title only, with no body view.
	 */
	public static void showDebugTitle(Context mPage, String result) {

		AlertDialog.Builder loginDialog = new AlertDialog.Builder(mPage);

		loginDialog.setTitle(result);

		loginDialog.setPositiveButton("確定",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
					}
				});

		loginDialog.show();
	}

	/**
	 * Loads the image from a classpath resource relative to the context's class; any failure
	 * yields null.
	 */
	public static Drawable loadImage(Context context, String ImgName) {
		Drawable drawable = null;
		try {
			drawable = Drawable.createFromStream(context.getClass()
					.getResourceAsStream(ImgName), ImgName);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return drawable;
	}

	/**
	 * True only when there is an active network and it reports itself available.
	 */
	public static boolean isNetworkAvailable(Context context) {
		boolean value = false;
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo info = manager.getActiveNetworkInfo();

		if (info != null && info.isAvailable()) {
			value = true;
		}

		return value;
	}

	/**
	 * Appends a status word for types 1 to 7 to a fixed notice about exchange alert criteria; any
	 * other type gets the unknown-status word.
	 */
	public static String getAlertStr(int type) {

		String str = "本商品已達交易所規範之通知注意標準，目前商品狀態為：";

		switch (type) {
		case 1:
			str += "注意";
			break;
		case 2:
			str += "處置";
			break;
		case 3:
			str += "注意及處置";
			break;
		case 4:
			str += "再次處置";
			break;
		case 5:
			str += "注意及再次處置";
			break;
		case 6:
			str += "彈性處置";
			break;
		case 7:
			str += "注意及彈性處置";
			break;

		default:
			str += "不明";
			break;
		}

		return str;
	}

	/**
	 * Whitelist of commands whose responses sendHttpCommand caches.
	 */
	public static boolean isIntoHistory(String cmd) {
		boolean chk = false;

		if (cmd.equals(QuoteServiceCommands.GET_FINANCIAL_INSTRUMENT_CATEGORIES)
				|| cmd.equals(QuoteServiceCommands.GET_THREE_COMM_OVER_BS_COMMAND)
				|| cmd.equals(QuoteServiceCommands.GET_CREDIT_STOCK_REMAIN_COMMAND)
				|| cmd.equals(QuoteServiceCommands.GET_THREE_COMM_OVER_BS_TOP_THIRTY_COMMAND)
				|| cmd.equals(QuoteServiceCommands.GET_FINANCIAL_ARTICLE_COMMAND)
				|| cmd.equals(QuoteServiceCommands.GET_FINANCIAL_INSTRUMENT_CATEGORIES)
				|| cmd.equals(QuoteServiceCommands.GET_FINANCIAL_INSTRUMENTS)) {
			chk = true;
		}

		return chk;
	}

	/**
	 * Expects at least eight characters: year, month and day digits, joined with hyphens for
	 * java.sql.Date.valueOf. Shorter input throws StringIndexOutOfBoundsException.
	 */
	public static java.sql.Date getDate(String yyyymmdd) {
		String datStr = yyyymmdd.subSequence(0, 4) + "-"
				+ yyyymmdd.subSequence(4, 6) + "-"
				+ yyyymmdd.subSequence(6, 8);

		return java.sql.Date.valueOf(datStr);
	}

	/**
	 * Compares times as integers after removing colons, e.g. "12:00:01" vs "12:00:30" becomes
	 * 120001 vs 120030 and returns 1. An old tick of "-" counts as 0. A parse failure returns 0,
	 * the same as equal.
	 */
	public static int compareTick(String oldTick, String newTick) {
		int result = 0;

		oldTick = oldTick.replace(":", "");
		newTick = newTick.replace(":", "");

		if (oldTick.equals("-")) {
			oldTick = "0";
		}

		try {
			int oldTickInt = Integer.parseInt(oldTick);
			int newTickInt = Integer.parseInt(newTick);

			if (newTickInt > oldTickInt) {
				result = 1;
			} else if (newTickInt < oldTickInt) {
				result = -1;
			} else if (newTickInt == oldTickInt) {
				result = 0;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * Rounds half-up to a whole number, away from zero on ties: "2.5" gives "3" and "-2.5" gives
	 * "-3". Parse errors propagate.
	 */
	public static String getPoint0JihSun(String text) {

		double ft = Double.parseDouble(text);
		int scale = 0;

		int roundingMode = BigDecimal.ROUND_HALF_UP;

		BigDecimal bd = new BigDecimal(ft);

		bd = bd.setScale(scale, roundingMode);

		return bd.intValue() + "";

	}

	public static int getPoint0JihSun1(double value) {

		// The cast to float means rounding applies to the float value, e.g. 2.5 stays exact and
		// gives 3.
		float ft = (float) value;
		int scale = 0;

		int roundingMode = BigDecimal.ROUND_HALF_UP;

		BigDecimal bd = new BigDecimal(ft);

		return bd.setScale(scale, roundingMode).intValue();

	}
}
