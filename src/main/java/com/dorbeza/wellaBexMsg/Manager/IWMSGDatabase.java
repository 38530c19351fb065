/*
 * Keeps one SQLite database file in a fixed subfolder of the app's external files directory, or of
 * the external storage root when that directory is unavailable. The constructor opens the file and
 * creates the MessageList and BuddyList tables only when the file is new. Conversation tables are
 * created on demand by name. The generic helpers (execSQL, Update, select, insert, insertAll,
 * delete, deleteTable) take a single static lock shared by all instances, and the buddy and
 * message-list methods are built on them. The batch writers run their loops between explicit BEGIN
 * and COMMIT statements while holding that lock, so each batch is one transaction.
 */
package com.dorbeza.wellaBexMsg.Manager;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.provider.ContactsContract;
import android.util.Log;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;

public class IWMSGDatabase {

	/**
	 * The lock is static, so it is shared by every IWMSGDatabase instance in the process. The
	 * zero-length array serves only as a monitor object.
	 */
	private static final Byte[] DB_LOCK = new Byte[0];
	
	private static final String DB_FILENAME = "iWMSGDatabase.db";
	private static final String DB_FILEPATH = "/IwowMsg/";

	private static final int DB_VERSION = 1;

	/**
	 * CreateDB opens this handle in the constructor, and every other method reaches it through
	 * GetDB.
	 */
	private SQLiteDatabase m_db = null;
	
	/**
	 * Holds the last error text set by insert or delete. Nothing resets it, so it can outlive a
	 * later successful call.
	 */
	private String m_strErrorMsg = "";
	
	public IWMSGDatabase(Context content)
	{
		// Tables are created only when the file did not exist before opening, so an existing file
		// is expected to already hold MessageList and BuddyList. DB_VERSION is not consulted.
		if(CreateDB(content))
		{
			CreateTable();
		}
	}
	
	private Boolean CreateDB(Context content)
	{
		// getExternalFilesDir(null) can return null when shared storage is unavailable. That case
		// and an empty path both fall back to the external storage root.
		File filesDir = content.getExternalFilesDir(null);
		String SDpath = filesDir == null ? null : filesDir.toString();
		if (SDpath == null || SDpath.equals("")) {						
			SDpath = Environment.getExternalStorageDirectory()	.getAbsolutePath();
		}
		// For a base directory D, the path is D + "/IwowMsg/iWMSGDatabase.db". Existence is
		// checked before opening, because opening creates the file.
		String strPath = SDpath+ DB_FILEPATH + DB_FILENAME;
		Boolean bisNeed = false;
		File Db = new File(strPath);
		if(!Db.exists()){
			bisNeed = true;
		}
		// openOrCreateDatabase creates a missing file, so the returned flag reflects the state
		// sampled before this call.
		m_db = content.openOrCreateDatabase(strPath, Context.MODE_PRIVATE, null);
		return bisNeed;
	}
	
	public SQLiteDatabase GetDB()
	{
		return m_db;
	}
	
	/**
	 * Runs two CREATE TABLE statements without IF NOT EXISTS, so calling it again on the same
	 * database makes execSQL throw. Column names come from the IwmDefine arrays by index, so those
	 * arrays need at least seven and five entries.
	 */
	public void CreateTable()
	{
		StringBuilder sql = new StringBuilder();

		// 歷史訊息表
		sql.append("CREATE TABLE MessageList(" );			
		sql.append(IwmDefine.ITEM_MESSAGE_LIST[0] + " varchar(168)" + " PRIMARY KEY"  );
		sql.append(", "+IwmDefine.ITEM_MESSAGE_LIST[1] + " nvarchar(50)");
		sql.append(", "+IwmDefine.ITEM_MESSAGE_LIST[2] + " datetime");
		sql.append(", "+IwmDefine.ITEM_MESSAGE_LIST[3] + " INTEGER");
		sql.append(", "+IwmDefine.ITEM_MESSAGE_LIST[4] + " TEXT");
		sql.append(", "+IwmDefine.ITEM_MESSAGE_LIST[5] + " INTEGER");
		sql.append(", "+IwmDefine.ITEM_MESSAGE_LIST[6] + " INTEGER");
		sql.append(");");	
		GetDB().execSQL(sql.toString());

		// Empties the builder so the BuddyList statement does not get appended to the MessageList
		// one.
		sql.delete(0, sql.length());
		// 朋友名單表
		sql.append("CREATE TABLE BuddyList(" );			
		sql.append(IwmDefine.ITEM_BUDDY_LIST[0] + " varchar(168)" + " PRIMARY KEY"  );//電話
		sql.append(", "+IwmDefine.ITEM_BUDDY_LIST[1] + " nvarchar(50)");//暱稱
		sql.append(", "+IwmDefine.ITEM_BUDDY_LIST[2] + " varchar(10)");
		sql.append(", "+IwmDefine.ITEM_BUDDY_LIST[3] + " char(1)");
		sql.append(", "+IwmDefine.ITEM_BUDDY_LIST[4] + " INTEGER");
		sql.append(");");	
		GetDB().execSQL(sql.toString());
	}

	/**
	 * Creates one conversation table, named by the caller, with an autoincrement key and nine
	 * columns taken from ITEM_CONVERSATION_LIST. The name is concatenated into the SQL, and the
	 * call throws if the table already exists; CheckTableIsExit reports whether it does.
	 */
	public void CreateTable(String strTable)
	{
		String sql = null;
		String strSqlItem1 = null;
		String strSqlItem2 = null;
		String strSqlItem3 = null;
		String strSqlItem4 = null;
		String strSqlItem5 = null;
		String strSqlItem6 = null;
		String strSqlItem7 = null;
		String strSqlItem8 = null;
		String strSqlItem9 = null;
		String strSqlItem10 = null;

		sql = "CREATE TABLE "+strTable +"(";
		strSqlItem1 = IwmDefine.ITEM_CONVERSATION_LIST[0] + " INTEGER primary key autoincrement";
		strSqlItem2 = ", "+IwmDefine.ITEM_CONVERSATION_LIST[1] + " INTEGER";
		strSqlItem3 = ", "+IwmDefine.ITEM_CONVERSATION_LIST[2] + " INTEGER";
		strSqlItem4 = ", "+IwmDefine.ITEM_CONVERSATION_LIST[3] + " Boolean";
		strSqlItem5 = ", "+IwmDefine.ITEM_CONVERSATION_LIST[4] + " TEXT NOT NULL";
		strSqlItem6 = ", "+IwmDefine.ITEM_CONVERSATION_LIST[5] + " datetime";
		strSqlItem7 = ", "+IwmDefine.ITEM_CONVERSATION_LIST[6] + " Boolean";
		strSqlItem8 = ", "+IwmDefine.ITEM_CONVERSATION_LIST[7] + " char(1)";
		strSqlItem9 = ", "+IwmDefine.ITEM_CONVERSATION_LIST[8] + " varchar(168)";
		strSqlItem10 = ", "+IwmDefine.ITEM_CONVERSATION_LIST[9] + " char(1)";

		sql = sql+strSqlItem1+strSqlItem2+strSqlItem3+strSqlItem4+
		strSqlItem5+strSqlItem6+strSqlItem7+strSqlItem8+strSqlItem9+strSqlItem10;
		sql = sql + ");";

		GetDB().execSQL(sql);	
	}
	
	/**
	 * Runs raw SQL while holding the shared lock. Exceptions from the underlying call propagate to
	 * the caller.
	 */
	public void execSQL(String sql) throws SQLException {		
		synchronized (DB_LOCK) {
			GetDB().execSQL(sql);
		}
	}

	public int Update(String table, ContentValues values, String whereClause, String[] whereArgs) throws SQLException {
		synchronized (DB_LOCK) {
			return GetDB().update(table, values, whereClause, whereArgs);
		}
	}
	
	/**
	 * The query runs under the lock, but the caller reads the returned cursor after the lock is
	 * released and must close it.
	 */
	public Cursor select(String table, String[] columns, String selection, String[] selectionArgs, 
						 String groupBy, String having, String orderBy) 
	{
		synchronized (DB_LOCK) {
			return GetDB().query(table, columns, selection, selectionArgs,groupBy, having, orderBy);
		}
	}

	/**
	 * Pairs fields[i] with values[i] by index, so values must be at least as long as fields. A
	 * thrown exception leaves the result at 0. SQLite's failure value of -1 is logged and
	 * recorded, and any other value is the new row id.
	 */
	public long insert(String table, String[] fields, String[] values) {
		synchronized (DB_LOCK) {
			long nReturn = 0;
			ContentValues cv = new ContentValues();
			for (int i = 0; i < fields.length; i++) {
				cv.put(fields[i], values[i]);
			}
			try{
				nReturn = GetDB().insert(table, null, cv);
			}catch(Exception e){
			}
			if(nReturn == -1){
				m_strErrorMsg = "DataBase insert錯誤!";
				Log.d("iwowmsg","iwowmsg-" + m_strErrorMsg);
			}
			return nReturn;
		}
	}
	
	/**
	 * Each map supplies its values by field name, and a missing key puts null. replace overwrites
	 * any row with the same primary key, so among duplicates in the list the last one wins.
	 * Returns the row id of the last row written, or 0 for an empty list.
	 */
	public long insertAll(String table, String[] fields, ArrayList<HashMap<String,String>> values){
		synchronized (DB_LOCK) {
			long nReturn = 0;
			int nSize = values.size();

			Log.d("IWowMsglog","DataBase-BRGIN-insertAll");
			// The explicit BEGIN makes the whole batch commit once instead of once per row.
			GetDB().execSQL("BEGIN;");

			for(int nIdx=0; nIdx<nSize;nIdx++){
				ContentValues cv = new ContentValues();
				for (int i = 0; i < fields.length; i++) {
					cv.put(fields[i], values.get(nIdx).get(fields[i]));
				}
				nReturn = GetDB().replace(table, null, cv);				
			}
			Log.d("IWowMsglog","DataBase-COMMIT-insertAll");
			GetDB().execSQL("COMMIT;");			
			return nReturn;
		}
	}
	
	/**
	 * Runs "Delete From <table> Where <where> like ?" with value bound to the placeholder. A value
	 * containing % or _ can therefore match several rows. Returns 0 on success rather than a row
	 * count, and -1 with a logged message on failure.
	 */
	public int delete(String table, String where,String value){
		synchronized (DB_LOCK) {
			int nRetuen = 0;
			try{
				GetDB().execSQL("Delete From "+table+" Where "+ where+  " like ?", new Object[]{value});
			}catch(Exception e){
				nRetuen = -1;
				m_strErrorMsg = "DataBase delete錯誤!";
				Log.d("iwowmsg","iwowmsg-" + m_strErrorMsg, e);
			}
			return nRetuen;
		}
	}

	/**
	 * A null where clause deletes every row and returns how many were removed. An exception yields
	 * 0, the same result as an empty table.
	 */
	public int deleteTable(String table){
		synchronized (DB_LOCK) {
			int nRetuen = 0;
			try{
				nRetuen = GetDB().delete(table, null, null);
			}catch(Exception e){
			}
			return nRetuen;
		}
	}
	
//======================朋友名單======================================================
	public long AddBuddysInsert(ArrayList<HashMap<String,String>> values){
		// Writes buddies with replace semantics, keyed by ITEM_BUDDY_LIST[0], the primary key
		// column.
		return insertAll("BuddyList", IwmDefine.ITEM_BUDDY_LIST, values);
	}
	
	
	public int DeleteBuddy(String value){
		return delete("BuddyList",IwmDefine.ITEM_BUDDY_LIST[0], value);
	}

	/**
	 * Orders by the literal column Phone, which UpdateBuddysNickName also queries. An empty table
	 * gives an empty list.
	 */
	public ArrayList<BuddySimplify> GetBuddysSelectAll() {
		String strOrderByString = "Phone ASC";
		Cursor cursor = select("BuddyList", null, null, null,null, null,strOrderByString);
		int nCount = cursor.getCount();
		ArrayList<BuddySimplify> buddys = new ArrayList<BuddySimplify>(); 
		buddys.clear();
		// The loop is bounded by getCount, so the moveToFirst result is not checked. With zero
		// rows, the loop body never runs.
		cursor.moveToFirst();
		for(int nIdx=0; nIdx<nCount; nIdx++){
			String strPhone = cursor.getString(cursor.getColumnIndex(IwmDefine.ITEM_BUDDY_LIST[0]));
			String strName = cursor.getString(cursor.getColumnIndex(IwmDefine.ITEM_BUDDY_LIST[1]));
			buddys.add(new BuddySimplify(strName,strPhone));
			cursor.moveToNext();
		}
		cursor.close();
		return buddys;
	}
	
	
	//==========================歷史訊息列===================================================================
	public long GetNewMsgBuddysInsert(ArrayList<HashMap<String,String>> values){
		return insertAll("MessageList", IwmDefine.ITEM_MESSAGE_LIST, values);
	}

	
	public ArrayList<MessageInfo> GetNewMsgBuddysSelectAll() {
		// Lists the newest conversations first, ordered by the literal LatestChatId column. Column
		// [6] is not copied into MessageInfo.
		String strOrderByString = "LatestChatId DESC";
		Cursor cursor = select("MessageList", null, null, null,null, null,strOrderByString);
		int nCount = cursor.getCount();
		cursor.moveToFirst();
		ArrayList<MessageInfo> sMsgItemArray = new ArrayList<MessageInfo>();
		sMsgItemArray.clear();
		for(int nIdx=0; nIdx<nCount; nIdx++){
			MessageInfo msginfo = new MessageInfo();			
			msginfo.m_strSayPhone = cursor.getString(cursor.getColumnIndex(IwmDefine.ITEM_MESSAGE_LIST[0]));
			msginfo.m_strSayNickname = cursor.getString(cursor.getColumnIndex(IwmDefine.ITEM_MESSAGE_LIST[1]));
			msginfo.m_strDataTime = cursor.getString(cursor.getColumnIndex(IwmDefine.ITEM_MESSAGE_LIST[2]));
			msginfo.m_strLatestChatId = cursor.getString(cursor.getColumnIndex(IwmDefine.ITEM_MESSAGE_LIST[3]));
			msginfo.m_strContent = cursor.getString(cursor.getColumnIndex(IwmDefine.ITEM_MESSAGE_LIST[4]));
			msginfo.m_strUnreadCount = cursor.getString(cursor.getColumnIndex(IwmDefine.ITEM_MESSAGE_LIST[5]));
			
			sMsgItemArray.add(msginfo);
			cursor.moveToNext();
		}
		cursor.close();
		return sMsgItemArray;
	}

	/**
	 * Uses the same LIKE match as delete, on the first MessageList column.
	 */
	public int DeleteMessageList (String value){
		return delete("MessageList",IwmDefine.ITEM_MESSAGE_LIST[0], value);
	}
	
//============================================ 訊息 ====================================================
	public Boolean CheckTableIsExit(String strTable){
		// Looks in sqlite_master for a table whose name equals the trimmed argument. Any query
		// error counts as the table not existing.
		synchronized (DB_LOCK) {
			Cursor cursor = null;
			String sqlString = "select count(*) as c from sqlite_master where type ='table' and name =? ";
			Boolean bResult = false;
			try{
				cursor = GetDB().rawQuery(sqlString, new String[]{strTable.trim()});
				if (cursor.moveToNext()) {
					int count = cursor.getInt(0);
					if (count > 0) {
						bResult = true;
					}
				}
			}
			catch(Exception e){
				bResult = false;
			}
			cursor.close();
			return bResult;
		}
	}
	
	public int CheckDataCount(String strTable){
		// The table name is quoted into the SQL because table names cannot be bound as parameters.
		// A failed query returns 0.
		synchronized (DB_LOCK) {	
			Cursor cursor = null;
			String sqlString = "select count(*) from '"+strTable.trim() +"' ";
			int nCount = 0;
			try{
				cursor = GetDB().rawQuery(sqlString, null);
				if (cursor.moveToNext()) {
					nCount = cursor.getInt(0);
				}
			}
			catch(Exception e){
			}
			if (cursor != null) {
				cursor.close();
			}
			return nCount;
		}
	}
	    
    // 判斷是否在資料表裡有重覆資料	
	public void InsertGetMsg(String strtable,String[] fields , ArrayList<ChatInfo> values){
		// Upserts each ChatInfo by ChatID: a row with a matching ChatID is updated, otherwise a
		// new row is inserted. A chat id of -1 skips the lookup and always inserts. The whole list
		// is written in one transaction.
		synchronized (DB_LOCK) {
			
			int nSize = values.size();

			Log.d("IWowMsglog","DataBase-BRGIN-InsertGetMsg");
			GetDB().execSQL("BEGIN;");	

			for(int nIdx=0; nIdx<nSize;){
				int nChatId = values.get(nIdx).m_nChatId;
				Cursor cursor  = null;
				int nCount = 0;	
				if(nChatId != -1){
					String strSelection = "ChatID";
					cursor = GetDB().query(strtable, fields, strSelection+"="+"'"+nChatId+"'", null, null, null, null);
					nCount = cursor.getCount();
					cursor.moveToFirst();
					cursor.close();
				}
				ContentValues cv = new ContentValues();
				cv.put(IwmDefine.ITEM_CONVERSATION_LIST[2], values.get(nIdx).m_strMessageId);
				cv.put(IwmDefine.ITEM_CONVERSATION_LIST[3], values.get(nIdx).m_bIsMySpeaker);
				cv.put(IwmDefine.ITEM_CONVERSATION_LIST[4], values.get(nIdx).m_strContent);
				cv.put(IwmDefine.ITEM_CONVERSATION_LIST[5], values.get(nIdx).m_strDataTime);
				cv.put(IwmDefine.ITEM_CONVERSATION_LIST[6], values.get(nIdx).m_bIsReaded);
				cv.put(IwmDefine.ITEM_CONVERSATION_LIST[7], values.get(nIdx).m_strIsSuccess);
				// cursor is null only when the chat id was -1. ChatID is put only on insert,
				// because an update already matches on it.
				if(cursor ==null||nCount ==0){
					cv.put(IwmDefine.ITEM_CONVERSATION_LIST[1], values.get(nIdx).m_nChatId);				
					GetDB().insert(strtable, null, cv);
				}else{
					String whereClause= new StringBuilder()
				    .append( "ChatID" )
				    .append( " = " )
				    .append( "'"+nChatId+"'" )
				    .toString();	
					long l = GetDB().update(strtable, cv, whereClause, null);
				}
				nIdx = nIdx+1;
			}
			Log.d("IWowMsglog","DataBase-COMMIT-InsertGetMsg");
			GetDB().execSQL("COMMIT;");	
		}
	}
	
	public Boolean UpdateUnReadMsgList(String strTable, ArrayList<HashMap<String, Object>> Results)  throws SQLException{
		// For each result whose isReaded value prints as "true", sets isReaded on the rows with
		// that ChatID and skips the other entries. Returns true if at least one update was issued.
		// A null ChatID or isReaded value throws from toString.
		synchronized (DB_LOCK) {

			Boolean bUpdateView = false;
			Log.d("IWowMsglog","DataBase-BEGIN-UpdateUnReadMsgList");
			GetDB().execSQL("BEGIN;");	

			int nSize = Results.size();
			for (int nIdx=0;nIdx<nSize;nIdx++){
				String strChatId = Results.get(nIdx).get("ChatID").toString();
				Boolean bIsRead =  Results.get(nIdx).get("isReaded").toString().equals("true");

				if(bIsRead){
					String whereClause= new StringBuilder()
					    .append( "ChatID" )
					    .append( " = " )
					    .append( "?" )
					    .toString();
					ContentValues values = new ContentValues();
					values.put("isReaded", bIsRead);	            
	
					GetDB().update(strTable,values, whereClause, new String[]{strChatId});
					bUpdateView = true;
				}
			}
			Log.d("IWowMsglog","DataBase-COMMIT-UpdateUnReadMsgList");
			GetDB().execSQL("COMMIT;");
			return bUpdateView;
		}
	}

	public long InsertSendMsg(String strtable,String[] fields , ArrayList<ChatInfo> values){
		// Performs the same upsert as InsertGetMsg but also reports an id. After an insert it is
		// the new row id, and after an update it is the autoincrement key of the matched row. With
		// several items, only the last item's id is returned, and an empty list returns -1.
		synchronized (DB_LOCK) {
			long lRowId = -1;
			
			int nSize = values.size();

			Log.d("IWowMsglog","DataBase-BRGIN-InsertSendMsg");
			GetDB().execSQL("BEGIN;");	

			for(int nIdx=0; nIdx<nSize;){
				int nChatId = values.get(nIdx).m_nChatId;
				Cursor cursor  = null;
				int nCount = 0;
				if(nChatId != -1){
					String strSelection = "ChatID";
					cursor = GetDB().query(strtable, fields, strSelection+"="+"'"+nChatId+"'", null, null, null, null);
					nCount = cursor.getCount();
					cursor.moveToFirst();
					cursor.close();
				}
				ContentValues cv = new ContentValues();
				cv.put(IwmDefine.ITEM_CONVERSATION_LIST[2], values.get(nIdx).m_strMessageId);
				cv.put(IwmDefine.ITEM_CONVERSATION_LIST[3], values.get(nIdx).m_bIsMySpeaker);
				cv.put(IwmDefine.ITEM_CONVERSATION_LIST[4], values.get(nIdx).m_strContent);
				cv.put(IwmDefine.ITEM_CONVERSATION_LIST[5], values.get(nIdx).m_strDataTime);
				cv.put(IwmDefine.ITEM_CONVERSATION_LIST[6], values.get(nIdx).m_bIsReaded);
				cv.put(IwmDefine.ITEM_CONVERSATION_LIST[7], values.get(nIdx).m_strIsSuccess);
				if(cursor ==null||nCount ==0){
					cv.put(IwmDefine.ITEM_CONVERSATION_LIST[1], values.get(nIdx).m_nChatId);				
					lRowId = GetDB().insert(strtable, null, cv);
				}else{
					String whereClause= new StringBuilder()
				    .append( "ChatID" )
				    .append( " = " )
				    .append( "'"+nChatId+"'" )
				    .toString();	
					GetDB().update(strtable, cv, whereClause, null);
					// The key is read again because update returns only a count of affected rows,
					// not a row id.
					Cursor idCursor = GetDB().query(strtable, new String[]{IwmDefine.ITEM_CONVERSATION_LIST[0]}, "ChatID = ?", new String[]{String.valueOf(nChatId)}, null, null, null);
					if (idCursor.moveToFirst()) {
						lRowId = idCursor.getLong(0);
					}
					idCursor.close();
				}
				nIdx = nIdx+1;
			}
			Log.d("IWowMsglog","DataBase-COMMIT-InsertSendMsg");
			GetDB().execSQL("COMMIT;");	
			return lRowId;
		}
	}
	
	public void UpdateBuddysNickName(Context content)
	{
		// Works in three phases: copy SayPhone and SayNickname from MessageList, resolve a name
		// for each phone, then write the names back. The name comes from BuddyList's Nickname,
		// else from the DISPLAY_NAME of a contact whose number exactly equals the phone, else the
		// phone string itself. The lookups run outside DB_LOCK, and only the final writes hold it.
		String[] columnStrings = {"SayPhone", "SayNickname" };
		Cursor cursor = select("MessageList", columnStrings, null, null, null, null, null);
		cursor.moveToFirst();
		ArrayList<MessageInfo> sInfoArray = new ArrayList<MessageInfo>();
		sInfoArray.clear();
		int nCount = cursor.getCount();
		for(int nIdx=0;nIdx<nCount;nIdx++){
			MessageInfo info = new MessageInfo();
			info.m_strSayPhone = cursor.getString(0);
			info.m_strSayNickname = cursor.getString(1);
			sInfoArray.add(info);
			cursor.moveToNext();
		}
		cursor.close();
		
		int nSize = sInfoArray.size();
		for(int nI=0; nI<nSize;nI++){
			String strPhone = sInfoArray.get(nI).m_strSayPhone;
			String m_strSayNickname = sInfoArray.get(nI).m_strSayNickname;
			String strSelection = "Phone =?";
			Cursor BuddyCursor = select("BuddyList" , IwmDefine.ITEM_BUDDY_LIST, strSelection, new String[]{strPhone}, null, null, null);
			int nCunt = BuddyCursor.getCount();
			BuddyCursor.moveToFirst();
			if(BuddyCursor !=null && nCunt != 0){
				int ColumnIndex = BuddyCursor.getColumnIndex("Nickname");
				if (ColumnIndex>=0)
				{
					BuddyCursor.getString(ColumnIndex);
					sInfoArray.get(nI).m_strSayNickname = BuddyCursor.getString(ColumnIndex);
				}
				BuddyCursor.close();
			}else{
				// BuddyCursor is closed in both branches before the outer cursor variable is
				// reused for the contacts query.
				BuddyCursor.close();
				//取聯絡人暱稱
				ContentResolver cr = content.getContentResolver();
				String[] projection = new String[] {
			            ContactsContract.CommonDataKinds.Phone._ID,
			            ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
			            ContactsContract.CommonDataKinds.Phone.NUMBER};
				// Matches NUMBER as an exact string, so a contact stored with different formatting
				// misses and the phone string becomes the name. getString(1) is DISPLAY_NAME
				// because of the projection order. Querying contacts requires the READ_CONTACTS
				// permission.
				cursor = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, projection,
						ContactsContract.CommonDataKinds.Phone.NUMBER+"=?",
						new String[]{strPhone}, "");
				if(cursor.getCount()>0){
				cursor.moveToFirst();
				sInfoArray.get(nI).m_strSayNickname =cursor.getString(1);
				}else{
					sInfoArray.get(nI).m_strSayNickname =strPhone;
				}
				cursor.close();
			}
		}
			
		synchronized (DB_LOCK) {
			Log.d("IWowMsglog","DataBase-BEGIN-UpdateTABLE_MESSAGE_LIST");
			// All name updates share one transaction. Each update sets SayNickname on every row
			// whose SayPhone matches.
			GetDB().execSQL("BEGIN;");	

			nSize = sInfoArray.size();
			for(int nIdx=0; nIdx<nSize;nIdx++){
				String strPhone = sInfoArray.get(nIdx).m_strSayPhone;
				String strName = sInfoArray.get(nIdx).m_strSayNickname;
				String whereClause= new StringBuilder()
			    .append( "SayPhone" )
			    .append( " = " )
			    .append( "?" )
			    .toString();
				ContentValues values = new ContentValues();
				values.put("SayNickname", strName);	            
	
				GetDB().update("MessageList",values, whereClause, new String[]{strPhone});
			}
			GetDB().execSQL("COMMIT;");	
			Log.d("IWowMsglog","DataBase-COMMIT-UpdateTABLE_MESSAGE_LIST");
		}
	}
	
//=============================================================================================
	
	public void closeDB() {
		// Closes the handle under the lock. m_db keeps the closed instance, so this object should
		// not be used afterwards.
		synchronized (DB_LOCK) {
			if (GetDB()!=null) {
				GetDB().close();
			}
		}
	}	
	
	/**
	 * Returns an empty string until an insert or delete fails.
	 */
	public String GetErrorMsg(){
		return m_strErrorMsg;
	}
		
}
