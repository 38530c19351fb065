/*
 * Opens a fixed SQLite file read-only, runs a raw query and logs only the row count, then closes
 * the cursor and the database. Constructing the class runs this against a table named by DB_NAME.
 */
package com.weltero;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.weltero.util.Util;

import java.net.URL;

public class IDataBase{
	
	private  static String DB_PATH = "/data/data/com.weltero/databases/";

	private static String DB_NAME = "FinancialInstrument";
	
	public IDataBase(){
		String sql = "SELECT * FROM " + DB_NAME;
		getRaw(sql);
	}

	public void getRaw(String sql){
		SQLiteDatabase  db = openDatabase();
		if(db!=null){
			Cursor cur =  db.rawQuery(sql, null);
			try {
				int count = cur.getCount();
				Util.Log("[IDataBase.getRaw] count:"+ count);
			} finally {
				cur.close();
				db.close();
			}
		}
	}	
	
	private SQLiteDatabase openDatabase(){
		SQLiteDatabase db = null;
		try {
			getClass().getResource("/FinancialInstrument.cab").getFile();
			Util.Log("--"+ Environment.getDataDirectory());
			URL url = getClass().getResource("/FinancialInstrument.cab");
			Util.Log("[IDataBase.openDatabase] "+ url.getPath());
			db = SQLiteDatabase.openDatabase("/data/data/com.weltero/FinancialInstrument.cab", null, SQLiteDatabase.OPEN_READONLY);		
			
		} catch (Exception e) {
			Util.Log("[IDataBase.openDatabase]"+e);
		}
		return db;
	}

}
