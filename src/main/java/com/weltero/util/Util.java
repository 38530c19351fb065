/*
 * Bundles static helpers for a trading client on Android: it seeds and queries a bundled SQLite
 * instrument database, keeps user settings in a properties file, rounds numbers to fixed decimals,
 * shows simple dialogs and fetches quote data over HTTP. Most file, database and resource work
 * goes through Platform.context, so that context must exist before those helpers run.
 * getParameter, setParameter and removeParameter hold the class lock while they read and rewrite
 * the whole settings file, and the last two save through storeParameters. sendHttpCommand shares
 * two pieces of static state across calls: cmdHistory, which caches replies for the commands
 * accepted by isIntoHistory, and sessionId, the cookie sent back on each request.
 */
package com.weltero.util;

import android.app.AlertDialog;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.weltero.android.GeneralPacket;
import com.weltero.android.Platform;
import com.weltero.android.net.MessageCommands;
import com.weltero.android.ui.MsgDialog;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.URI;
import java.net.URL;
import java.net.URLConnection;
import java.util.Date;
import java.util.Hashtable;
import java.util.Properties;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Every method but loadImage is static; any that touch files, the database or bundled resources
 * use Platform.context, which must be set first.
 */
public class Util {

	/**
	 * Replies cached by sendHttpCommand, keyed by the command string joined directly to the query
	 * string; nothing in this class removes entries.
	 */
	public static Hashtable cmdHistory= new Hashtable();
    /**
     * Cookie value, name=value only, taken from a set-cookie response header; while empty,
     * requests carry no Cookie header. It is shared by every sendHttpCommand call without locking.
     */
    static String sessionId = "";
	
	/**
	 * Returns one row per category of the given type, each holding column 0 and column 2 of the
	 * table; the array is sized from the cursor count, so no matches gives a zero-length array.
	 */
	public static String[][] getFinByCateType(String cateType){
		String sqlStr ;
		if(cateType.equals("TAIOPT")){
			sqlStr = "SELECT * FROM FinancialInstrumentCategory WHERE catType=?";
		}else{
			sqlStr = "SELECT * FROM FinancialInstrumentCategory WHERE catType=?";
		}
		SQLiteDatabase db =Platform.context.openOrCreateDatabase("db", Context.MODE_PRIVATE, null);
		Cursor cur = null;
		try {
		// cateType is bound as a query argument rather than joined into the SQL text.
		cur = db.rawQuery(sqlStr, new String[]{String.valueOf(cateType)});
		String[][] data = new String[cur.getCount()][2];
		
		Log("[Util.dbSql] Count:"+cur.getCount());
		int i = 0;
		if(cur!=null && cur.moveToFirst()){
			do{
				data[i][0] = cur.getString(0);
				data[i][1] = cur.getString(2);
				i++;
			}while(cur.moveToNext());			
		}
		return data;
		} finally {
			if (cur != null) cur.close();
			db.close();
		}
		
	}
	
	/**
	 * Looks up names by the channel column using catId; when several rows match, each overwrites
	 * the last so the final row's name wins, and no match returns an empty string.
	 */
	public static String getName(String catId){
		
		String sqlStr = "SELECT name FROM FinancialInstrument WHERE channel=?";
		
		SQLiteDatabase db = Platform.context.openOrCreateDatabase("db", Context.MODE_PRIVATE, null);
		Cursor cur = db.rawQuery(sqlStr, new String[]{String.valueOf(catId)});

		String data = new String(); 
		Log("[Util.dbSql] Count:"+cur.getCount());
		int i = 0;
		if(cur!=null && cur.moveToFirst()){
			do{
				data = cur.getString(0);
				i++;
			}while(cur.moveToNext());			
		}
		cur.close();
		db.close();
		return data;
		
	}
	
	/**
	 * Copies the first three columns of every instrument in the category, in cursor order, into a
	 * count-by-3 array.
	 */
	public static String[][] getOPTMonYear(String catId){
		String sqlStr = "SELECT * FROM FinancialInstrument WHERE catId=?";
		SQLiteDatabase db =Platform.context.openOrCreateDatabase("db", Context.MODE_PRIVATE, null);
		Cursor cur = db.rawQuery(sqlStr, new String[]{String.valueOf(catId)});
		String[][] data = new String[cur.getCount()][3];		
		
		Log("[Util.dbSql] Count:"+cur.getCount());
		int i = 0;
		if(cur!=null && cur.moveToFirst()){
			do{
				data[i][0] = cur.getString(0);
				data[i][1] = cur.getString(1);
				data[i][2] = cur.getString(2);
				i++;
			}while(cur.moveToNext());			
		}
		cur.close();
		db.close();
		return data;
		
	}

	/**
	 * Creates the app database on first run by copying the bundled resource into place; if the
	 * file already exists nothing is done, so the copy happens once unless the file is later
	 * removed.
	 */
	public static void chkDatabase(){
		Log("[Platform.chkDatabase]");
		// Fixed absolute path; it must match where openOrCreateDatabase keeps the "db" database
		// for this package, or the queries above open a different, empty file.
		String dbFile = "/data/data/com.weltero.android/databases/db";
		File bufFile = new File(dbFile);
		if(bufFile.exists()){
        	Log("[Platform.chkDatabase] Database file exists~~");
		}else{
        	// The progress dialog covers the copy and is closed below on both the success and
        	// failure paths.
        	MsgDialog.showProgressing("\ufffd\ufffd\u01aew\ufffd\ufffdJ\ufffd\ufffd");
        	try {
        		// mkdir creates only the last directory level, so the parent data directory must
        		// already exist.
        		String dbDir = bufFile.getParent();
        		File dbDirFile = new File(dbDir);
        		if(!dbDirFile.exists()){
        			Log("[Platform.chkDatabase] Database dir not exists~~");
        			boolean dirChk = dbDirFile.mkdir();
        			Log("[Platform.chkDatabase] Create Database dir "+dirChk);
        		}
				Log("[Platform.chkDatabase] Database file not exists~~");
				boolean fileChk = bufFile.createNewFile();
				Log("[Platform.chkDatabase] Create database file "+fileChk);
				
				String pathStr = "/FinancialInstrument.cab";
				DataInputStream dbIn = new DataInputStream(Platform.context.getClass().getResourceAsStream(pathStr));
				OutputStream out = new FileOutputStream(dbFile);
				byte buf[] = new byte[8000];
				// Copy the bundled financial instrument db resource to the db file
				for(int len; (len=dbIn.read(buf))>0 ; ){
                    out.write(buf, 0, len);
                }
                
				out.close();
                dbIn.close();
    		} catch (Exception e) {
    			e.printStackTrace();
    			// Deleting the partial file on any failure lets the next call find no file and
    			// retry the copy.
    			bufFile.delete();
    		}
            MsgDialog.closeProgressing();		
        }
	}
	
	/**
	 * Keeps the integer part of a decimal string and drops plus signs, returning 0 when the text
	 * is null or cannot be parsed; e.g. "+12.9" becomes "+12", then "12", giving 12, and "abc"
	 * gives 0. It truncates rather than rounds.
	 */
	public static int parseInt(String str){
		int strInt = 0;
		try{
			if(str.indexOf(".")!=-1){
				str = str.substring(0,str.indexOf("."));
			}
			str = str.replace("+", "");
			strInt = Integer.parseInt(str);
			
		}catch(Exception e){
			e.printStackTrace();
		}
		
		return strInt;
	}
	
	/**
	 * Empty body, so every Log call in this class builds its message string and then does nothing.
	 */
	public static void Log(String msg){
	}
	
	public static void initTechCfg(){
		Util.Log("initTechCfg key=");
		String key[] = new String[]{"KDDay","KShDay","KMiDay","KLoDay","VolShDay","VolMiDay","VolLoDay","MACDEma1","MACDEma2","MACDDay","RSDay1","RSDay2","BIASDay","WILLDay","PSYDay","MTMDay"};
		String value[] = new String[]{"5","5","10","20","5","10","20","12","26","9","5","10","10","9","9","10"};
		// Pairs key[i] with value[i] by index, so both arrays must stay the same length and order;
		// only keys with no stored value are written.
		for(int i=0;i<key.length;i++){
			if(Util.getParameter(key[i]) == null){
                Util.Log("initTechCfg key="+key[i]+" value= "+value[i]);
				Util.setParameter(key[i], value[i]);
			}else{
				break; //將value[]全數放到setting.ini檔之後,就不需要再重複去跑下列程式
			}
		}		
	}
	
	/**
	 * Captures the root view's drawing cache as a PNG in files/temp, named from the current GMT
	 * time plus ".dat"; errors are printed and swallowed, so callers get no signal of failure.
	 */
	public static void saveView(View view) {
		View screen = view.getRootView();
		screen.setDrawingCacheEnabled(true);
		Bitmap bm = screen.getDrawingCache();
		BitmapDrawable bd = new BitmapDrawable(bm);
		Date snapShotDate = new Date();
		snapShotDate.setTime(System.currentTimeMillis());
		File setFile = new File(Platform.context.getFilesDir() + "/temp",
				snapShotDate.toGMTString() + ".dat");

		try {
			File imgDir = new File(Platform.context.getFilesDir(), "temp");
			// The directory is created before the file because createNewFile throws IOException
			// when the parent is missing.
			if (!imgDir.exists())
				imgDir.mkdir();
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
	 * Stores a key in config.ini under the cache directory by loading the whole file, setting the
	 * key and writing it back; it returns true only when the write completes. getConfig reads a
	 * bundled resource, not this file, so values saved here are not seen by getConfig.
	 */
	public synchronized static boolean setConfig(String key, String value){
		Log("[Util.setParameter] key:"+key+" value:"+value);
	    boolean reslt = false;
		File setFile = new File(Platform.context.getCacheDir(),"config.ini");
		if(setFile.exists()==false){
			try {
				Log("[Util.setParameter] !setFile.exists()");
				// An empty file is created first so the FileInputStream below does not throw on
				// first use.
				setFile.createNewFile();
			} catch (IOException e) {
				Log("[Util.setParameter] Exception:"+e);
				e.printStackTrace();
			}
		}
		
		try {
			FileInputStream fis = new FileInputStream(setFile);
			Properties pro = new Properties();
			pro.load(fis);
			fis.close();
			Log("[Util.setParameter] size:"+pro.size());
			
			// Opening the output stream truncates the file, which is why the properties are loaded
			// and the input closed before this point.
			FileOutputStream fos = new FileOutputStream(setFile);
			
			pro.setProperty(key, value);
			Log("[Util.setParameter] size:"+pro.size());
			pro.store(fos, "");
			fos.close();
			reslt = true;
		} catch (FileNotFoundException e) {
			Log("[Util.setParameter] Exception:"+e);
			e.printStackTrace();
		} catch (IOException e) {
			Log("[Util.setParameter] Exception:"+e);
			e.printStackTrace();
		}
		return reslt;
		
	}
	
	/** A setting of the build's config.ini; weltero.config names another build's (a resource path). */
	public static String  getConfig(String key){
		// The resource is reloaded on every call with no caching; the result is null when the
		// resource is absent, the key is missing or reading fails.
		String value = null;
		try {
			InputStream cfgIn = Platform.context.getClass().getResourceAsStream(System.getProperty("weltero.config", "/config.ini"));
			if (cfgIn != null) {
				try {
					Properties pro = new Properties();
					pro.load(cfgIn);
					value = pro.getProperty(key);
				} finally {
					// Closing in finally releases the stream even when load throws.
					cfgIn.close();
				}
			}
		} catch (FileNotFoundException e) {
			Log("[Util.getParameter] Exception:"+e);
			e.printStackTrace();
		} catch (IOException e) {
			Log("[Util.getParameter] Exception:"+e);
			e.printStackTrace();
		}
		Log("[Util.getParameter] value:"+value);
		
		return value;
	}	
	
	/**
	 * Reads one setting from setting.ini in the files directory, returning null when the file or
	 * the key is missing; it holds the same class lock as setParameter and removeParameter, so it
	 * does not run in the middle of their read-modify-write.
	 */
	public synchronized static String getParameter(String key){
		String value = null;
		
		File setFile = new File(Platform.context.getFilesDir(),"setting.ini");
		try {
			if(setFile.exists()){
				FileInputStream fis = new FileInputStream(setFile);
				Properties pro = new Properties();
				pro.load(fis);
				fis.close();
				fis.close();
				value = pro.getProperty(key);
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return value;
	}
	
	/**
	 * Deletes a key and rewrites the file through storeParameters, returning the removed value, or
	 * null when the key was absent or the file missing, since FileNotFoundException is caught. The
	 * file is rewritten even when nothing was removed.
	 */
	public synchronized static String removeParameter(String key){
		String value = null;
		
		File setFile = new File(Platform.context.getFilesDir(),"setting.ini");
		try {
			FileInputStream fis = new FileInputStream(setFile);
			Properties pro = new Properties();
			pro.load(fis);
			fis.close();
			fis.close();
			value = (String)pro.remove(key);
			storeParameters(pro, setFile);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return value;
	}
	
	/** Writes the settings to a temporary file and renames it over setFile, so a failed write keeps the old settings. */
	static boolean storeParameters(Properties pro, File setFile) throws IOException {
		// The temporary name is setFile's path plus ".tmp", so it sits in the same directory as
		// the file it replaces.
		File tmpFile = new File(setFile.getPath() + ".tmp");
		FileOutputStream fos = new FileOutputStream(tmpFile);
		try {
			pro.store(fos, "");
		} finally {
			fos.close();
		}
		// Returns renameTo's result; false means setFile still holds the old settings and the new
		// ones remain in the .tmp file.
		return tmpFile.renameTo(setFile);
	}
	
	/**
	 * Moves setting.ini from the cache directory to the files directory, replacing any file
	 * already there, and deletes the cache copy only after the write succeeds; with no cache copy
	 * it does nothing. It does not take the lock used by the parameter methods.
	 */
	public static void moveParameterFile(){
		File setFile = new File(Platform.context.getCacheDir(),"setting.ini");
		if(setFile.exists()){
			try {
				FileInputStream fis = new FileInputStream(setFile);
				byte[] byteArr = new byte[(int)setFile.length()]; 
				fis.read(byteArr);
				fis.close();
				
				File tarFile = new File(Platform.context.getFilesDir(),"setting.ini");
				if(tarFile.exists()){
					tarFile.delete();
				}
				tarFile.createNewFile();
				FileOutputStream fos = new FileOutputStream(tarFile);
				fos.write(byteArr);
				fos.close();
				
				setFile.delete();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}		
		
	}
	
	
	/**
	 * Loads setting.ini, sets one key and saves through storeParameters, returning true only when
	 * the rename succeeded; a missing file is first created empty so the load has something to
	 * read. Properties.setProperty throws NullPointerException for a null key or value, and that
	 * is not caught here.
	 */
	public synchronized static boolean setParameter(String key, String value){
	    boolean reslt = false;
		File setFile = new File(Platform.context.getFilesDir(),"setting.ini");
		if(setFile.exists()==false){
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
			reslt = storeParameters(pro, setFile);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return reslt;
		
	}
	/**
	 * Formats through the value's decimal text, so a double passes through Double.toString first.
	 */
	public static String getPoint2(double values) { 
		return getPoint2(""+values); 
	}
	
	public static String getPoint2(float values) { 
		return getPoint2(""+values); 
	}
	
	/**
	 * Rounds to two decimals half up; new BigDecimal(double) takes the exact binary value, so
	 * "2.675", stored as 2.67499999..., becomes "2.67". Unparseable input is printed and returned
	 * unchanged.
	 */
	public static String getPoint2(String values) { 
		try{
			double ft = Double.parseDouble(values);
			int scale = 2;//設置位數 
			int roundingMode = 4;//表示四捨五入，可以選擇其他捨值方式，例如去尾，等等. 
			BigDecimal bd = new BigDecimal(ft); 
			bd = bd.setScale(scale,roundingMode);
			values = bd.toString(); 
		}catch(Exception e){
			System.out.println("getPoint2 Exception:"+values);
			e.printStackTrace();
		}
		
		return values; 		
	} 
	
	/**
	 * Same steps as getPoint2 with three decimals, e.g. "1.23456" becomes "1.235".
	 */
	public static String getPoint3(String values) { 
		try{
			double ft = Double.parseDouble(values);
			int scale = 3;//設置位數 
			int roundingMode = 4;//表示四捨五入，可以選擇其他捨值方式，例如去尾，等等. 
			BigDecimal bd = new BigDecimal(ft); 
			bd = bd.setScale(scale,roundingMode);
			values = bd.toString();
		}catch(Exception e){
			System.out.println("getPoint2 Exception:"+values);
			e.printStackTrace();
		}
		
		return values;		
	}

	/**
	 * Parses as a float before rounding to four decimals, so only about seven significant digits
	 * survive; e.g. "12345.678912" becomes the float 12345.6787109375 and then "12345.6787", not
	 * "12345.6789".
	 */
	public static String getPoint4(String values) { 
		try{
			float ft = Float.parseFloat(values);
			int scale = 4;//設置位數 
			int roundingMode = 4;//表示四捨五入，可以選擇其他捨值方式，例如去尾，等等. 
			BigDecimal bd = new BigDecimal(ft);
			bd = bd.setScale(scale,roundingMode);
			values = bd.toString(); 
		}catch(Exception e){
			System.out.println("getPoint2 Exception:"+values);
			e.printStackTrace();
		}
		
		return values;
	}
	
	public static String getPoint4(double values) { 
		return getPoint4(""+values); 
	}
	
	public static String getPoint4(float values) { 
		return getPoint4(""+values); 
	}
	
	/**
	 * A float's text is used, e.g. 3.0f gives "3.0" and returns "3", while a large float prints as
	 * "1.0E10" and so returns "1".
	 */
	public static String getPoint0(float values) { 
		return getPoint0(""+values); 
	}
	
	/**
	 * Returns the text before the first dot when that dot is not the first character, e.g. "12.9"
	 * gives "12" with no rounding; input that Float.parseFloat rejects throws
	 * NumberFormatException to the caller.
	 */
	public static String getPoint0(String values) {
		float ft = Float.parseFloat(values);
		int scale = 0;//設置位數 
		int roundingMode = 4;//表示四捨五入，可以選擇其他捨值方式，例如去尾，等等. 
		BigDecimal bd = new BigDecimal(ft); 
		bd = bd.setScale(scale,roundingMode);
		float result = bd.floatValue();
		
		if (values.indexOf(".")>0)
			values = values.substring(0, values.indexOf("."));
		
		if (values.indexOf(".0")==(values.length()-2))
			values = values.replace(".0", "");
		return values;		
	}
	
	/**
	 * Rounds half up to a whole number and returns its int text, e.g. "2.5" gives "3" and "-2.5"
	 * gives "-3"; unparseable input throws NumberFormatException.
	 */
	public static String getPoint0JihSun(String values) {
		float ft = Float.parseFloat(values);
		int scale = 0;//設置位數 
		int roundingMode = 4;//表示四捨五入，可以選擇其他捨值方式，例如去尾，等等. 
		BigDecimal bd = new BigDecimal(ft); 
		bd = bd.setScale(scale,roundingMode);
		return ""+bd.intValue() ;		
	}	
	
	/**
	 * Builds a widget provider description in code with fixed sizes: width from Platform.w, height
	 * 50 and an update period of 1000 ms.
	 */
	public static AppWidgetProviderInfo getAppWidget(){
		AppWidgetProviderInfo appWidget = new AppWidgetProviderInfo();
		appWidget.minWidth = Platform.w;
		appWidget.minHeight=50;
		appWidget.updatePeriodMillis=1000;

		return appWidget;
	}
	
	/**
	 * Fetches a URL with Apache HttpClient and returns the body decoded with the platform default
	 * charset, or null on any failure.
	 */
	public static String getHtml(String url){
		Log("getHtml:"+url);
        String result = null;
		try{
	        DefaultHttpClient client = new DefaultHttpClient();
	        URI uri = new URI(url);
	        HttpGet method = new HttpGet(uri);
		        
	        HttpResponse res = client.execute(method);
	        Log("Content-Length:"+res.getHeaders("Content-Length").toString());
	        
	        Log("[Util.getHtml] 33:"+url);
            InputStream is = res.getEntity().getContent();
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            Log("Stream Length:"+is.available());
        //是指假如東西非常大 則會很慢 所以目前的方式還是不夠好
            Log("[Util.getHtml] 44:"+url);
            while(true){
                int ch  = is.read();
                if(ch==-1) break;
                baos.write(ch);
            }
            result = new String(baos.toByteArray());
		}catch(Exception e){
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Asks for confirmation before placing the call; ACTION_CALL dials with no further user step
	 * and needs the CALL_PHONE permission, while the cancel button adds nothing to the dialog's
	 * own dismissal.
	 */
	public static void makeCall(final Context context ,final String no){
		AlertDialog.Builder cmfDialog = new AlertDialog.Builder(context);
		cmfDialog.setTitle("你確定要撥打 "+no+" ?");
		cmfDialog.setPositiveButton("確定", new DialogInterface.OnClickListener(){
			
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				Intent intent = new Intent(Intent.ACTION_CALL);
		        // The number is appended to "tel:" as given, so it should already be in a dialable
		        // form.
		        intent.setData(Uri.parse("tel:"+no));
				context.startActivity(intent);
			}
			
		});
		cmfDialog.setNegativeButton("取消", new DialogInterface.OnClickListener(){
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
			
		});
		cmfDialog.show();
		
	}
	
	/**
	 * Shows the text in a scrolling dialog so long output stays readable, with one button that
	 * dismisses it.
	 */
	public static void showDebugMsg(Context mPage,String result){
		AlertDialog.Builder loginDialog = new AlertDialog.Builder(mPage);
		TextView tv = new TextView(mPage);
		tv.setText(result);
		ScrollView scroll = new ScrollView(mPage); 
		scroll.addView(tv); 
		loginDialog.setView(scroll);
		loginDialog.setPositiveButton("確定",new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.dismiss();
			}
		});
		loginDialog.show();		
	}
	
	/**
	 * Same layout as showDebugMsg plus a title, with text sized by Platform.subTitSize.
	 */
	public static void showDialogMsg(Context mPage,String title,String msg){
		AlertDialog.Builder loginDialog = new AlertDialog.Builder(mPage);
		loginDialog.setTitle(title);
		TextView tv = new TextView(mPage);
		tv.setText(msg);
		tv.setTextSize(Platform.subTitSize);
		ScrollView scroll = new ScrollView(mPage); 
		scroll.addView(tv); 
		loginDialog.setView(scroll);
		loginDialog.setPositiveButton("確定",new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.dismiss();
			}
		});
		loginDialog.show();
	}	
	
	/**
	 * Shows the text as the dialog title only, with no body view.
	 */
	public static void showDebugTitle(Context mPage,String result){
		AlertDialog.Builder loginDialog = new AlertDialog.Builder(mPage);
		loginDialog.setTitle(result);
		loginDialog.setPositiveButton("確定",new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.dismiss();
			}
		});
		loginDialog.show();		
	}	

	/**
	 * Instance method, unlike the rest of the class: loads a classpath resource into a Drawable
	 * and returns null when loading throws.
	 */
	public Drawable loadImage(String ImgName) {
		Drawable drawable = null;
		try {
			InputStream ins = getClass().getResourceAsStream(ImgName);
			drawable = Drawable.createFromStream(ins, ImgName);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return drawable;
	}
	
	/**
	 * True only when there is an active network and it reports itself available;
	 * getActiveNetworkInfo needs the ACCESS_NETWORK_STATE permission.
	 */
	public static boolean isNetworkAvailable(Context context) {
	    boolean value = false;
	    ConnectivityManager manager = (ConnectivityManager) context
	            .getSystemService(
	                    android.content.Context.CONNECTIVITY_SERVICE);
	 
	    NetworkInfo info = manager.getActiveNetworkInfo();
	    if (info != null && info.isAvailable()) {
	        value = true;
	    }
	 
	    return value;
	}		
	
	/**
	 * Builds the exchange alert message by appending a status phrase for codes 1 to 7, and a
	 * fallback phrase for any other code, including 0 and negatives.
	 */
	public static String getAlertStr(int type){
		String message = "本商品已達交易所規範之通知注意標準，目前商品狀態為：";
		switch (type) {
			case 1:  message += "注意"; break;
			case 2:  message += "處置（每十分鐘撮合一次）"; break;
			case 3:  message += "注意及處置（每十分鐘撮合一次）"; break;
			case 4:  message += "再次處置（每二十分鐘撮合一次）"; break;
			case 5:  message += "注意及再次處置（每二十分鐘撮合一次）"; break;
			case 6:  message += "彈性處置"; break;
			case 7:  message += "注意及彈性處置"; break;			
			default: message += "不明";
		}
		
		return message;		
	}
	
	/**
	 * Lists the commands whose replies sendHttpCommand caches in cmdHistory; replies to any other
	 * command are not cached.
	 */
	public static boolean isIntoHistory(String cmd){
		boolean chk = false;
		if(		cmd.equals(MessageCommands.GET_FINANCIAL_INSTRUMENT_CATEGORIES)||
				cmd.equals(MessageCommands.GET_THREE_COMM_OVER_BS_COMMAND)||
				cmd.equals(MessageCommands.GET_CREDIT_STOCK_REMAIN_COMMAND)||
				cmd.equals(MessageCommands.GET_THREE_COMM_OVER_BS_TOP_THIRTY_COMMAND)||
				cmd.equals(MessageCommands.GET_FINANCIAL_ARTICLE_COMMAND)||
				cmd.equals(MessageCommands.GET_FINANCIAL_INSTRUMENT_CATEGORIES)||
				cmd.equals(MessageCommands.GET_FINANCIAL_INSTRUMENTS)
		){
			chk = true;
		}
		return chk;
	}
	
	
	/**
	 * Sends a command and query to the price server and returns the decoded reply, or null on any
	 * failure; cacheable commands are answered from cmdHistory when an earlier call stored a reply
	 * for the same command and query.
	 */
	public static String sendHttpCommand(String cmdStr, String qryStr) {
		String deData = null;
		if(isIntoHistory(cmdStr)){
			deData = (String)cmdHistory.get(cmdStr+qryStr);
			if(deData!=null){
				Log("[Util.sendHttpCommand] Reload from Hastable.");
				Log("[Util.sendHttpCommand] via Http: "+deData);
				return deData;
			}
		}
		
		deData = null;		
		try {
			String server = Platform.PriceServer;
			// One specific host gets port 8180 appended; any other host uses the URL's default
			// port.
			if(server.equals("203.0.113.10")){
				server+=":8180";
			}
			// A weltero.quote.http system property replaces the scheme and host part; xxxxx and
			// yyyyy are placeholders filled below with the command and query, inserted as given
			// without URL encoding.
			String requestUrl = System.getProperty("weltero.quote.http", "http://" + server) + "/s/q?!=xxxxx&M=yyyyy";

			String url = requestUrl.replace("xxxxx", cmdStr);      
			url = url.replace("yyyyy", qryStr);
			Log("[Util.sendHttpCommand] via Http: "+url);
			URLConnection yc = new URL(url).openConnection();

			// The Cookie header must be set before the getHeaderField call below, because reading
			// a header opens the connection and request properties can no longer be changed after
			// that.
			if (sessionId.length() > 0) {
				yc.setRequestProperty("Cookie", sessionId);
			}

			String lenField = yc.getHeaderField("Content-Length");
			// A missing Content-Length means reading until end of stream; zero, a negative value
			// or non-numeric text throws and ends in the catch with a null result.
			int contentLen = lenField != null ? Integer.parseInt(lenField) : Integer.MAX_VALUE;
			if (contentLen <= 0) {
				throw new IOException("Invalid Content-Length: " + contentLen);
			}
			InputStream in = yc.getInputStream();
			try {
			BufferedInputStream bin = new BufferedInputStream(in);

			// loop through all the response headers
			if (yc != null) {
				// For HTTP connections header keys start at index 1 because index 0 is the status
				// line, which has no key; the loop ends at the first null key.
				for (int i = 1; ; i++) {
					String key = yc.getHeaderFieldKey(i);
					if (key == null)
						break;
					if (key.equalsIgnoreCase("set-cookie")) {
						// Keeps only the part before the first semicolon, e.g. "sid=abc; Path=/"
						// becomes "sid=abc".
						sessionId = yc.getHeaderField(key);
						if (sessionId.indexOf(";") != -1) {
							sessionId = sessionId.substring(0, sessionId.indexOf(";"));
						}
					}
				}
			}

			byte[] dataByte = new byte[8192];
			ByteArrayOutputStream byteStream = new ByteArrayOutputStream();

			int readSize = 0;
			// Each read is capped by both the buffer size and the bytes left, so a 10000-byte
			// reply needs reads of at most 8192 and then 1808 bytes; an early end of stream stops
			// the loop with what has arrived.
			while (readSize < contentLen) {
				int n = bin.read(dataByte, 0, Math.min(dataByte.length, contentLen - readSize));
				if (n == -1) {
					break;
				}
				byteStream.write(dataByte, 0, n);
				readSize += n;
			}

			GeneralPacket packet = new GeneralPacket(byteStream.toByteArray());

			// The packet's raw data is decoded as UTF-8 whatever the device charset.
			deData = new String(packet.getRawData(), "UTF-8");
			} finally {
				in.close();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		// Only non-null replies are cached, so a failed request is tried again on the next call.
		if(deData!=null && isIntoHistory(cmdStr)){
			Log("[Util.sendHttpCommand] Save into Hastable.");
			cmdHistory.put(cmdStr+qryStr, deData);
		}
		Log("[Util.sendHttpCommand] via Http: "+deData);
		
		return deData;

	}
				
	/**
	 * Turns an eight-character yyyymmdd string into a java.sql.Date by slicing characters 0-3, 4-5
	 * and 6-7 and joining them with hyphens; shorter input makes subSequence throw an
	 * IndexOutOfBoundsException.
	 */
	public static java.sql.Date getDate(String yyyymmdd){
    	String datStr = yyyymmdd.subSequence(0, 4)+"-"+yyyymmdd.subSequence(4, 6)+"-"+yyyymmdd.subSequence(6,8);
        return java.sql.Date.valueOf(datStr);
	}
	
}
