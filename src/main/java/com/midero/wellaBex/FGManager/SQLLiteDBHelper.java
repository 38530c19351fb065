package com.midero.wellaBex.FGManager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's local database: the table stock_search keeps the symbols of past keyword searches
 * (symbol id, symbol name), which the search boxes offer as suggestions.
 */
public class SQLLiteDBHelper extends SQLiteOpenHelper {

	private static final String DB_NAME = "wellabex.db";
	private static final int DB_VERSION = 1;

	/** Column names of stock_search: symbol id, symbol name. */
	public static final String[] ITEM_NAME_STOCK_SEARCH = { "symbol_id", "symbol_name" };

	public SQLLiteDBHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE stock_search (symbol_id TEXT, symbol_name TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public Cursor select(String table, String[] columns, String selection, String[] selectionArgs,
			String groupBy, String having, String orderBy) {
		return getReadableDatabase().query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
	}

	public long insert(String table, String[] columns, String[] values) {
		ContentValues cv = new ContentValues();
		for (int i = 0; i < columns.length; i++)
			cv.put(columns[i], values[i]);
		return getWritableDatabase().insert(table, null, cv);
	}

	/** Deletes the rows whose columns equal values, column by column. */
	public int delete(String table, String[] values) {
		StringBuilder where = new StringBuilder();
		for (int i = 0; i < values.length; i++)
			where.append(i == 0 ? "" : " AND ").append(ITEM_NAME_STOCK_SEARCH[i]).append("=?");
		return getWritableDatabase().delete(table, where.toString(), values);
	}
}
