/*
 * Singleton front end for the messaging web service and its local message store. Each service call
 * has its own lazily created helper object that holds the values set beforehand, packs them into a
 * JSON body and decodes the reply into a one-byte result code. HttpRequester posts that body and
 * returns the parsed reply, or null on failure. Depending on the code, the manager then writes the
 * local database or shared preferences and passes the code to the registered listener. The
 * database must be set before anything touches local tables, and an operation's setters must run
 * before its Req method; some Req methods start a new thread while others block the caller.
 */
package com.dorbeza.wellaBexMsg.Manager;

import elraZo.WebServiceDefine;

import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Handler;
import android.provider.ContactsContract;
import android.util.Log;

import com.midero.utility.SysUtility;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.cert.X509Certificate;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;

import javax.net.ssl.SSLException;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocket;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.conn.ssl.X509HostnameVerifier;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class IwmApiManger 
{
	/**
	 * The per-operation helpers are static and created on first use by their Get...Api methods.
	 * Each keeps the values set before a request and the fields decoded from its last reply, so
	 * the setter, Req and getter calls for one operation all share a single instance.
	 */
	private static IwmDOREGISTER 	m_iwmDOREGISTER	= null;
	private static IwmDOVALID		m_iwmDOVALID	= null;
	private static IwmADDBUDDY		m_iwmADDBUDDY	= null;
	private static IwmGETBUDDY		m_iwmGETBUDDY	= null;
	private static IwmGETNEWMSGBUDDY	m_iwmGETNEWMSGBUDDY	= null;
	private static IwmDELETEBUDDY   m_iwmDELETEBUDDY = null;
	private static IwmDELETEBEFOREMSG	m_iwmDELETEBEFOREMSG = null;	
	private static IwmSENDMSGONLY	m_iwmSENDMSGONLY	= null;	
	private static IwmGETMSG	m_iwmGETMSG		= null;
	private static IwmCHKREADMSGLIST	m_iwmCHKREADMSGLIST	= null;	
	private static IwmSENDMSG       m_iwmSENDMSG = null;	
	private static IwmDOVALIDBYDEVICEID       m_iwmDOVALIDBYDEVICEID = null;
	private static IwmDELETEMSG		m_iwmDELETEMSG		= null;	
	/**
	 * Built eagerly and returned by GetApi, so every caller shares the database, listener and
	 * flags held below.
	 */
	public static IwmApiManger       m_Manager = new IwmApiManger();
	/**
	 * Monitor for IwmSENDMSG_Req. Holding it while setting fields, posting and writing the
	 * database keeps two concurrent sends from overwriting each other's content or unique id on
	 * the shared send helper.
	 */
	private static final Byte[] SENDMSG_LOCK = new Byte[0];
	private static final Byte[] SENDMSG_INSERT_LOCK = new Byte[0];
	
	/**
	 * Must be set through SetDataBase before any request or search that reads or writes local
	 * tables, since those paths dereference it directly.
	 */
	private IWMSGDatabase m_iwMsgDatabase = null;
	private boolean m_bIsExitApp = true;
	/**
	 * Set true after buddies from an add or get reply are written locally, and cleared by
	 * UpdateBuddysNickName. Callers poll IsModifyBuddy to learn whether nicknames need refreshing.
	 */
	private Boolean m_bIsModifyBuddys = false;
	/**
	 * Starts true so the first contact upload may proceed. Upload_ContactInfo clears it under the
	 * instance monitor and restores it 60 seconds after its upload.
	 */
	private Boolean m_bUpdateLock = true;
	private Handler m_Handler = null;
	/**
	 * Callbacks run on whatever thread performed the request, which for the Thread-based Req
	 * methods is a worker thread, not the caller's.
	 */
	public OnHttpReqParseListenr m_HttpReqParseListenr = null;
	
	public static IwmApiManger GetApi() {
		return m_Manager;
    }
	
	/**
	 * Stored only so callers can fetch it back through GetHandler; nothing in this class posts to
	 * it.
	 */
	public void setHandler(Handler handler) {
		m_Handler = handler;
    }

    public Handler GetHandler(){
    	return m_Handler;
    }
	
	public Boolean IsModifyBuddy(){
		return m_bIsModifyBuddys;
	}
	
	public void SetHttpReqParseListenr(OnHttpReqParseListenr HttpReqParseListenr) {
		m_HttpReqParseListenr = HttpReqParseListenr;
    }
	
	public void SetDataBase(IWMSGDatabase DatabBase){
		m_iwMsgDatabase = DatabBase;
	}
	
	public IWMSGDatabase GetIWMSGDatabaseApi(){
		return m_iwMsgDatabase;
	}
	
	 
	final static X509HostnameVerifier DO_VERIFIER = new X509HostnameVerifier() { 
        @Override 
        public boolean verify(String host, SSLSession session) { 
            return true; 
        } 
        @Override 
        public void verify(String host, SSLSocket ssl) 
                throws IOException { 
        } 
        @Override 
        public void verify(String host, X509Certificate cert) 
                throws SSLException { 
        } 
        @Override 
        public void verify(String host, String[] cns, 
                String[] subjectAlts) throws SSLException { 
        } 
    }; 
	
	/**
	 * Builds a fresh client on every call, with HTTP/1.1, a UTF-8 content charset and a
	 * thread-safe connection manager that registers http on port 80 and https on port 443. If any
	 * of that setup throws, a plain default client is returned instead, so callers always get a
	 * non-null client.
	 */
	public static DefaultHttpClient GetHttpClient() 
    { 
        DefaultHttpClient client; 
        try 
        { 
            // System trust store with standard host name verification
            SSLSocketFactory sf = SSLSocketFactory.getSocketFactory(); 
            HttpParams params = new BasicHttpParams(); 
            HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1); 
            HttpProtocolParams.setContentCharset(params, "UTF-8"); 
            SchemeRegistry registry = new SchemeRegistry(); 
            registry.register(new Scheme("http",PlainSocketFactory.getSocketFactory(),80)); 
            registry.register(new Scheme("https",sf,443)); 
            ClientConnectionManager ccm = new ThreadSafeClientConnManager(params , registry); 
            client = new DefaultHttpClient(ccm, params); 
        } 
        catch (Exception e) 
        { 
            client = new DefaultHttpClient(); 
        } 
        return client; 
    } 
	
	/**
	 * Posts Body as a UTF-8 JSON string to strURL and parses the reply body as a JSON object.
	 * Encoding, I/O and JSON parse failures are printed and yield null, so each DecodeJSON caller
	 * receives null on any transport or format error. Body itself must be non-null, because its
	 * toString is called before any catch applies.
	 */
	public JSONObject HttpRequester(String strURL, JSONObject Body)
	{
		JSONObject jsonData = null;
		DefaultHttpClient client = GetHttpClient();
		try 
		{
			HttpPost request = new HttpPost(strURL);
			StringEntity se = new StringEntity(Body.toString(),"UTF-8");
			se.setContentType("application/json");
			request.setEntity(se);	
			HttpResponse httpResponse = client.execute(request);		

			// A reply body that is not a JSON object makes the constructor below throw
			// JSONException, which leaves jsonData null.
			String strDecode = URLDecoder.decode(URLEncoder.encode(EntityUtils.toString(httpResponse.getEntity(), "UTF-8"), "UTF-8"), "UTF-8");
			jsonData = new JSONObject(strDecode);
		} 
		catch (UnsupportedEncodingException e) 
		{
			e.printStackTrace();
		} 
		catch (IOException e)
		{
			e.printStackTrace();
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}	
		finally
		{
			// Runs whether the request succeeded or threw; the client is discarded after this
			// call, so no connection is reused between requests.
			client.getConnectionManager().shutdown();
		}
		
		return jsonData;
	}
		
	// <!------------------------------------------------------ IwmDOREGISTER Part ------------------------------------------------------> 
	private IwmDOREGISTER GetIwmDOREGISTERApi()
	{
		// Created once and kept for the life of the process, so info stored by
		// IwmDOREGISTER_SetInfo is still there when IwmDoRegisterReq packs it.
		if( m_iwmDOREGISTER == null)
		{
			m_iwmDOREGISTER = new IwmDOREGISTER();
		}		
		return m_iwmDOREGISTER;
	}
	
	public String IwmDOREGISTER_GetPhone()
	{
		return GetIwmDOREGISTERApi().GetPhone();
	}
	
	public String IwmDOREGISTER_GetResult()
	{
		return GetIwmDOREGISTERApi().GetResult();
	}
	
	public String IwmDOREGISTER_GetErrorCode()
	{
		return GetIwmDOREGISTERApi().GetErrorCode();
	}
	
	/**
	 * Call this before IwmDoRegisterReq. The values are packed only when the request thread runs,
	 * so a later call made before that moment replaces them.
	 */
	public void IwmDOREGISTER_SetInfo(String strPhone, String strNickName, int nGender, int nAge)
	{
		GetIwmDOREGISTERApi().SetRegisterInfo(strPhone, strNickName, nGender, nAge);
	}
		
	/**
	 * Runs on a new thread. With no network it reports MSG_NETWORK_NOT_CONNECTED and sends
	 * nothing; otherwise it posts the registration info, decodes the reply into a code and hands
	 * that code to the listener. Nothing is stored locally; callers read the phone, result or
	 * error code through the getters afterward.
	 */
	public void IwmDoRegisterReq()
	{	
		new Thread()
		{ 
		    public void run() 
		    { 
		    	Byte byReturn;
		    	if(!SysUtility.GetInstance().bIsNetworkAvailable()) 
				{
					if(m_HttpReqParseListenr != null)
					{
						m_HttpReqParseListenr.OnHttpResponParseOk(IwmDefine.MSG_NETWORK_NOT_CONNECTED);
					}
					return;
				}
		    	JSONObject jsonData = HttpRequester(WebServiceDefine.getIWowMsg_DoRegister(), GetIwmDOREGISTERApi().PackageBody());
				byReturn = GetIwmDOREGISTERApi().DecodeJSON(jsonData);	
				
				if(m_HttpReqParseListenr != null)
				{
					m_HttpReqParseListenr.OnHttpResponParseOk(byReturn);
				}    
		    }
		}.start();
	}
	
	// <!------------------------------------------------------ IwmDOVALID Part ------------------------------------------------------> 
	private IwmDOVALID GetIwmDOVALIDApi()
	{
		if( m_iwmDOVALID == null)
		{
			m_iwmDOVALID = new IwmDOVALID();
		}		
		return m_iwmDOVALID;
	}
	
	public String IwmDOVALID_GetErrCode()
	{
		return GetIwmDOVALIDApi().GetErrCode();
	}
	
	public String IwmDOVALID_GetErrMsg()
	{
		return GetIwmDOVALIDApi().GetErrMsg();	
	}
	
	/**
	 * Sets the code that IwmDoValidReq packs, so call it before that request.
	 */
	public void IwmDOVALID_SetOTP(String OTP)
	{
		GetIwmDOVALIDApi().SetOTP(OTP);
	}
	
	/**
	 * Applies the same network gate as registration. On MSG_DO_VALID_SUCCESS, the phone, nickname,
	 * client id and Guid decoded from the reply are saved to shared preferences before the
	 * listener is told, so a listener that reads those keys sees the new values.
	 */
	public void IwmDoValidReq()
	{	
		new Thread()
		{ 
		    public void run() 
		    { 
		    	Byte byReturn;
		    	if(!SysUtility.GetInstance().bIsNetworkAvailable()) 
				{
					if(m_HttpReqParseListenr != null)
					{
						m_HttpReqParseListenr.OnHttpResponParseOk(IwmDefine.MSG_NETWORK_NOT_CONNECTED);
					}
					return;
				}
		    	JSONObject jsonData = HttpRequester(WebServiceDefine.getIWowMsg_DoValid(), GetIwmDOVALIDApi().PackageBody());
				byReturn = GetIwmDOVALIDApi().DecodeJSON(jsonData);
				
				if(byReturn == IwmDefine.MSG_DO_VALID_SUCCESS)
				{
					SharedPreferences.Editor editor = IwmAppInfo.getInfo().getSharedPreferences().edit();  
	    			editor.putString("PhoneNumber", GetIwmDOVALIDApi().GetPhone());
	    			editor.putString("NickName", GetIwmDOVALIDApi().GetNickName());
	    			editor.putString("ClientId", GetIwmDOVALIDApi().GetClientId());
	    			editor.putString("Guid", GetIwmDOVALIDApi().GetGuid());
	    			// commit writes synchronously on this worker thread, so the values are stored
	    			// before the callback below runs.
	    			editor.commit(); 
				}
				
				if(m_HttpReqParseListenr != null)
				{
					m_HttpReqParseListenr.OnHttpResponParseOk(byReturn);
				}    
		    }
		}.start();
	}

	
	// <!------------------------------------------------------ IwmADDBUDDY Part ------------------------------------------------------> 
	private IwmADDBUDDY GetIwmADDBUDDYApi()
	{
		if( m_iwmADDBUDDY == null)
		{
			m_iwmADDBUDDY = new IwmADDBUDDY();
		}		
		return m_iwmADDBUDDY;
	}
	
	/**
	 * Hands the list to the shared add helper. IwmAddBuddyReq and Upload_ContactInfo both set and
	 * read this same helper.
	 */
	public void IwmADDBUDDY_SetContactInfo(ArrayList<BuddySimplify> ContactInfoList)
	{
		GetIwmADDBUDDYApi().SetContactInfo(ContactInfoList);
	}
	
	public String IwmADDBUDDY_GetErrCode()
	{
		return GetIwmADDBUDDYApi().GetErrCode();
	}
	
	public String IwmADDBUDDY_GetErrMsg()
	{
		return GetIwmADDBUDDYApi().GetErrMsg();	
	}
	
	/**
	 * Posts the contact list set earlier, after the network gate. On MSG_ADD_BUDDYS_SUCCESS, the
	 * buddies decoded from the reply are inserted into the local buddy table and m_bIsModifyBuddys
	 * is raised before the listener gets the code.
	 */
	public void IwmAddBuddyReq()
	{	
		new Thread()
		{ 
		    public void run() 
		    { 
		    	Byte byOk;
		    	if(!SysUtility.GetInstance().bIsNetworkAvailable()) 
				{
					if(m_HttpReqParseListenr != null)
					{
						m_HttpReqParseListenr.OnHttpResponParseOk(IwmDefine.MSG_NETWORK_NOT_CONNECTED);
					}
					return;
				}
		    	JSONObject jsonData = HttpRequester(WebServiceDefine.getIWowMsg_AddBuddy(), GetIwmADDBUDDYApi().PackageBody());
				byOk = GetIwmADDBUDDYApi().DecodeJSON(jsonData);
				
				// AddBuddy success.
				if( byOk == IwmDefine.MSG_ADD_BUDDYS_SUCCESS)
				{
					GetIWMSGDatabaseApi().AddBuddysInsert(GetIwmADDBUDDYApi().GetBuddys());
					m_bIsModifyBuddys = true;
				}
				
				if(m_HttpReqParseListenr != null)
				{
					m_HttpReqParseListenr.OnHttpResponParseOk(byOk);
				}    
		    }
		}.start();
	}
		
	
	// <!------------------------------------------------------ IwmGETBUDDY Part ------------------------------------------------------> 
	private IwmGETBUDDY GetIwmGETBUDDYApi()
	{
		if( m_iwmGETBUDDY == null)
		{
			m_iwmGETBUDDY = new IwmGETBUDDY();
		}		
		return m_iwmGETBUDDY;
	}
	
	public String IwmGETBUDDY_GetErrCode()
	{
		return GetIwmGETBUDDYApi().GetErrCode();	
	}
	
	public String IwmGETBUDDY_GetErrMsg()
	{
		return GetIwmGETBUDDYApi().GetErrMsg();
	}
	
	/**
	 * Fetches the buddy list on a new thread. A successful reply with at least one customer writes
	 * the local table and raises m_bIsModifyBuddys. A successful but empty list leaves both
	 * untouched and is still reported as success.
	 */
	public void IwmGetBuddyReq()
	{
		new Thread()
		{ 
		    public void run() 
		    { 
		    	Byte byOk;
				
		    	if(!SysUtility.GetInstance().bIsNetworkAvailable()) 
				{
					if(m_HttpReqParseListenr != null)
					{
						m_HttpReqParseListenr.OnHttpResponParseOk(IwmDefine.MSG_NETWORK_NOT_CONNECTED);
					}
					return;
				}
		    	JSONObject jsonData = HttpRequester(WebServiceDefine.getIWowMsg_GetBuddy(), GetIwmGETBUDDYApi().PackageBody());
				byOk = GetIwmGETBUDDYApi().DecodeJSON(jsonData);
				
				// GetBuddy success.
				if( byOk == IwmDefine.MSG_GET_BUDDYS_SUCCESS)
				{
					if(GetIwmGETBUDDYApi().GetCustomers().size() > 0) {
						GetIWMSGDatabaseApi().AddBuddysInsert(GetIwmGETBUDDYApi().GetCustomers());
						m_bIsModifyBuddys = true;
					}
				}
				
				if(m_HttpReqParseListenr != null)
				{
					m_HttpReqParseListenr.OnHttpResponParseOk(byOk);
				}  
		    }
		}.start();  
	}
	
	/**
	 * Delegates the nickname refresh to the database, then clears the modified flag so
	 * IsModifyBuddy reports false until the next buddy write.
	 */
	public void UpdateBuddysNickName(Context content){
		GetIWMSGDatabaseApi().UpdateBuddysNickName(content);
		m_bIsModifyBuddys = false;
	}
	
	/**
	 * Returns the BuddyList nickname for a phone. Single quotes are doubled so the phone stays
	 * inside the SQL string literal. LIKE is used without wildcards, so this is an exact match
	 * except that '%' or '_' in the phone act as wildcards. Returns "" when no row matches or the
	 * Nickname column is missing, and reads only the first row when several match.
	 */
	public String IsBuddys(String strPhone){
		String strBuddyNickName = "";
		String strtable = "BuddyList";
		String strselection = "Phone like '" + (strPhone == null ? null : strPhone.replace("'", "''")) + "'";
		Cursor cursor = GetIWMSGDatabaseApi().select(strtable, IwmDefine.ITEM_BUDDY_LIST, strselection,
				null, null, null, null);
		
		int nCount = cursor.getCount();
		cursor.moveToFirst();
		if(nCount>0){
			int nColumnIndex = cursor.getColumnIndex("Nickname");
			if (nColumnIndex != -1) {
				strBuddyNickName = cursor.getString(nColumnIndex);
			}
		}
		cursor.close();
		return strBuddyNickName;
	}
	 
	// <!------------------------------------------------------ IwmGETNEWMSGBUDDY Part ------------------------------------------------------> 
		private IwmGETNEWMSGBUDDY GetIwmGETNEWMSGBUDDYApi()
		{
			if( m_iwmGETNEWMSGBUDDY == null)
			{
				m_iwmGETNEWMSGBUDDY = new IwmGETNEWMSGBUDDY();
			}		
			return m_iwmGETNEWMSGBUDDY;
		}
		
		public String IwmGETNEWMSGBUDDY_GetErrCode()
		{
			return GetIwmGETNEWMSGBUDDYApi().GetErrCode();	
		}
		
		public String IwmGETNEWMSGBUDDY_GetErrMsg()
		{
			return GetIwmGETNEWMSGBUDDYApi().GetErrMsg();
		}
		
	/**
	 * Runs synchronously on the caller's thread with no network gate. On success, each chat
	 * buddy's SayNickname is resolved in this order: the nickname already stored in MessageList
	 * for that phone, else the Nickname in BuddyList, else the phone itself. For example, a sender
	 * 0912 found in neither table is saved with nickname 0912. Error and network-error codes
	 * return without a callback; success and any other code reach the listener.
	 */
	public void IwmGETNEWMSGBUDDYReq(Context context)
	{
			JSONObject jsonData = HttpRequester(WebServiceDefine.getIWowMsg_GetNewMsg(), GetIwmGETNEWMSGBUDDYApi().PackageBody());
			Byte byReturn = GetIwmGETNEWMSGBUDDYApi().DecodeJSON(jsonData);
			
			// GetNewMsg success.
			if( byReturn == IwmDefine.MSG_GETNEWMSG_BUDDYS_SUCCESS)
			{
				Log.d("IWowMsglog","IWowMsglog-IwmGETNEWMSGBUDDYReq-檢查NickName_start");
				// The copy is shallow: the list is new, but each HashMap is the helper's own, so
				// the nickname edits below also change the maps the helper holds.
				ArrayList<HashMap<String,String>> chatBuddys = new ArrayList<HashMap<String,String>>(GetIwmGETNEWMSGBUDDYApi().GetChatBuddys());
				int nSize = chatBuddys.size();
				for(int nIdx = 0;nIdx < nSize;nIdx++){
					String Sayphone = chatBuddys.get(nIdx).get("SayPhone");
					String s = chatBuddys.get(nIdx).get("SayNickname");
					// Escaped once and reused in both lookups; doubling the quotes keeps a phone
					// that contains an apostrophe inside the SQL literal.
					String strEscapedPhone = Sayphone == null ? null : Sayphone.replace("'", "''");
					String strtable = "MessageList";
					// 拿暱稱
					String[] strColumns = IwmDefine.ITEM_MESSAGE_LIST;
					// Both lookups match on the first listed column, which SearchMessageList and
					// SearchContactInfo read as the phone.
					String strSelection = IwmDefine.ITEM_MESSAGE_LIST[0];
					Cursor cursor = GetIWMSGDatabaseApi().select(strtable, strColumns, 
							strSelection + "=" + "'" + strEscapedPhone + "'",
							null, null, null, null);
					int nCunt = cursor.getCount();
					cursor.moveToFirst();
					if(cursor == null || nCunt == 0)
					{
						// BuddyList
						cursor.close();
						strtable = "BuddyList";
						strColumns = IwmDefine.ITEM_BUDDY_LIST;
						strSelection = IwmDefine.ITEM_BUDDY_LIST[0];
						Cursor BuddyCursor = GetIWMSGDatabaseApi().select(strtable, strColumns, 
								strSelection + "=" + "'" + strEscapedPhone + "'",
								null, null, null, null);
						nCunt = BuddyCursor.getCount();
						BuddyCursor.moveToFirst();
						if(BuddyCursor == null || nCunt == 0)
						{
							// No stored name exists for this phone, so the number itself becomes
							// the displayed nickname.
							chatBuddys.get(nIdx).remove("SayNickname");
							chatBuddys.get(nIdx).put("SayNickname", Sayphone);
						}
						else
						{
							int ColumnIndex = BuddyCursor.getColumnIndex("Nickname");
							if (ColumnIndex >= 0) {
								s = BuddyCursor.getString(ColumnIndex);
								chatBuddys.get(nIdx).remove("SayNickname");
								chatBuddys.get(nIdx).put("SayNickname", BuddyCursor.getString(ColumnIndex));
							}
						}			
						BuddyCursor.close();		
					}
					else
					{
						int ColumnIndex = cursor.getColumnIndex("SayNickname");
						if (ColumnIndex >= 0) {
							s = cursor.getString(ColumnIndex);
							chatBuddys.get(nIdx).remove("SayNickname");
							chatBuddys.get(nIdx).put("SayNickname", cursor.getString(ColumnIndex));
						}
						cursor.close();
					}
				}
				Log.d("IWowMsglog","IWowMsglog-IwmGETNEWMSGBUDDYReq-檢查NickName_End");
				// Runs only after every buddy has been resolved, so the database receives the
				// final nicknames rather than those sent in the reply.
				GetIWMSGDatabaseApi().GetNewMsgBuddysInsert(chatBuddys);
			}
			// GetNewMsg failed.
			else if(byReturn == IwmDefine.MSG_GETNEWMSG_BUDDYS_ERROR || byReturn == IwmDefine.MSG_NETWORK_ERROR)
			{
				return;
			}
			
			if(m_HttpReqParseListenr != null)
			{
				m_HttpReqParseListenr.OnHttpResponParseOk(byReturn);
			}
	}
	
	// <!------------------------------------------------------ IwmDELETEBUDDY Part ------------------------------------------------------> 
		private IwmDELETEBUDDY GetIwmDELETEBUDDYApi()
		{
			if( m_iwmDELETEBUDDY == null)
			{
				m_iwmDELETEBUDDY = new IwmDELETEBUDDY();
			}		
			return m_iwmDELETEBUDDY;
		}
		
		public void IwmDELETEBUDDY_SetBuddyPhone(String buddyphone)
		{
			GetIwmDELETEBUDDYApi().SetBuddyPhone(buddyphone);
		}
			
		public String IwmDELETEBUDDY_GetErrCode()
		{
			return GetIwmDELETEBUDDYApi().GetErrCode();
		}
		
		public String IwmDELETEBUDDY_GetResult()
		{
			return GetIwmDELETEBUDDYApi().GetResult();
		}
			
		/**
		 * Posts the phone set by IwmDELETEBUDDY_SetBuddyPhone on a new thread and only reports the
		 * decoded code. It has no network gate and changes no local table.
		 */
		public void IwmDELETEBUDDY_Req(final Context context)
		{
			  
			new Thread()
			{ 
			    public void run() 
			    { 
			    	JSONObject jsonData = HttpRequester(WebServiceDefine.getIWowMsg_DeleteBuddy(), GetIwmDELETEBUDDYApi().PackageBody());
					Byte byReturn = GetIwmDELETEBUDDYApi().DecodeJSON(jsonData);
					
					if(m_HttpReqParseListenr != null)
					{
						m_HttpReqParseListenr.OnHttpResponParseOk(byReturn);
					}
			    }
			}.start();
	}
	
	// <!------------------------------------------------------ IwmDELETEBEFOREMSG Part ------------------------------------------------------> 
		private IwmDELETEBEFOREMSG GetIwmDELETEBEFOREMSGApi()
		{
			if( m_iwmDELETEBEFOREMSG == null)
			{
				m_iwmDELETEBEFOREMSG = new IwmDELETEBEFOREMSG();
			}		
			return m_iwmDELETEBEFOREMSG;
		}
		
		public String IwmDELETEBEFOREMSG_GetErrCode()
		{
			return GetIwmDELETEBEFOREMSGApi().GetErrCode();
		}
		
		public String IwmDELETEBEFOREMSG_GetResult()
		{
			return GetIwmDELETEBEFOREMSGApi().GetResult();
		}
			
		/**
		 * Local deletion comes first and does not depend on the reply. The contact's MessageList
		 * row is removed and its conversation table dropped before the server request, so local
		 * history is gone even if the request then fails. For phone 0912, the dropped table is
		 * T0912.
		 */
		public void IwmDELETEBEFOREMSG_Req(final String strTable, final String ChatId, final String strDeletePhone)
		{
			new Thread()
			{ 
			    public void run() 
			    { 
			    	// delete from database
			    	IwmDELETEBEFOREMSG_ForDataBase("MessageList", IwmDefine.ITEM_MESSAGE_LIST[0], strDeletePhone);
			    	DeleteTable("T" + strDeletePhone);
			    	
					GetIwmDELETEBEFOREMSGApi().SetContactPhone(strDeletePhone);
					GetIwmDELETEBEFOREMSGApi().SetChatId(ChatId);
					JSONObject jsonData = HttpRequester(WebServiceDefine.getIWowMsg_DeleteBeforeMsg(), GetIwmDELETEBEFOREMSGApi().PackageBody());
					Byte byReturn = GetIwmDELETEBEFOREMSGApi().DecodeJSON(jsonData);
					
					if(m_HttpReqParseListenr != null)
					{
						m_HttpReqParseListenr.OnHttpResponParseOk(byReturn);
					}
			    }
			}.start();
	}
	
	/**
	 * Removes the rows of strTable whose column named by where equals value. IwmSENDMSG_Req also
	 * uses it to clear conversation rows by unique id.
	 */
	public void IwmDELETEBEFOREMSG_ForDataBase(String strTable, String where, String value)
	{
		 GetIWMSGDatabaseApi().delete(strTable, where, value);
	}
	
	public void DeleteTable(String strTable)
	{
		 GetIWMSGDatabaseApi().deleteTable(strTable);
	}
	
	// <!------------------------------------------------------ IwmSENDMSGONLY Part ------------------------------------------------------> 
	private IwmSENDMSGONLY GetIwmSENDMSGONLYApi()
	{
		if( m_iwmSENDMSGONLY == null)
		{
			m_iwmSENDMSGONLY = new IwmSENDMSGONLY();
		}		
		return m_iwmSENDMSGONLY;
	}
	
	public void IwmSENDMSGONLY_SetToPhone(String phone)
	{
		GetIwmSENDMSGONLYApi().SetToPhone(phone);
	}
	
	public void IwmSENDMSGONLY_SetContent(String Content)
	{
		GetIwmSENDMSGONLYApi().SetContent(Content);
	}
		
	public String IwmSENDMSGONLY_GetErrorCode()
	{
		return GetIwmSENDMSGONLYApi().GetErrorCode();
	}
	
	public String IwmSENDMSGONLY_GetErrorMsg()
	{
		return GetIwmSENDMSGONLYApi().GetErrorMsg();
	}
	
	/**
	 * After the network gate, posts the phone and content set through the two setters on a new
	 * thread and only reports the decoded code; nothing is written locally.
	 */
	public void IwmSENDMSGONLY_Req()
	{	
		new Thread()
		{ 
		    public void run() 
		    { 
		    	Byte byReturn;
		    	if(!SysUtility.GetInstance().bIsNetworkAvailable()) 
				{
					if(m_HttpReqParseListenr != null)
					{
						m_HttpReqParseListenr.OnHttpResponParseOk(IwmDefine.MSG_NETWORK_NOT_CONNECTED);
					}
					return;
				}
		    	JSONObject jsonData = HttpRequester(WebServiceDefine.getIWowMsg_SendMsgOnly(), GetIwmSENDMSGONLYApi().PackageBody());
				byReturn = GetIwmSENDMSGONLYApi().DecodeJSON(jsonData);
				
				if(m_HttpReqParseListenr != null)
				{
					m_HttpReqParseListenr.OnHttpResponParseOk(byReturn);
				}    
		    }
		}.start();
	}
	
	// <!------------------------------------------------------ IwmGETMSG Part ------------------------------------------------------> 
	private IwmGETMSG GetIwmGETMSGApi()
	{
		if( m_iwmGETMSG == null)
		{
			m_iwmGETMSG = new IwmGETMSG();
		}		
		return m_iwmGETMSG;
	}
	
	public void IwmGETMSG_SetPhone(String phone)
	{
		GetIwmGETMSGApi().SetPhone(phone);
	}
	
	public void IwmGETMSG_SetChatID(int nChatID)
	{
		GetIwmGETMSGApi().SetChatID(nChatID);
	}
	
	public int IwmGETMSG_GetChatID()
	{
		return GetIwmGETMSGApi().GetChatID();
	}
	
	public String IwmGETMSG_GetErrorCode()
	{
		return GetIwmGETMSGApi().GetErrorCode();
	}
	
	public String IwmGETMSG_GetErrorMsg()
	{
		return GetIwmGETMSGApi().GetErrorMsg();
	}
	
	public String IwmGETMSG_GetMyPhone()
	{
		return GetIwmGETMSGApi().GetMyPhone();
	}
	
	public ArrayList<ChatInfo> IwmGETMSG_GetChatList()
	{
		return GetIwmGETMSGApi().GetChatList();
	}
	
	public int IwmGETMSG_UpdateCount()
	{
		// Counts the messages from the last get reply; on success this equals the nDataCount
		// passed to OnMessageRespon.
		return IwmGETMSG_GetChatList().size();
	}
	
	/**
	 * Runs synchronously. A successful reply with messages is inserted into the table named T plus
	 * the partner's phone, for example T0912, and the listener gets the code and the message
	 * count. A successful empty reply, and the error or network-error codes, return without a
	 * callback; any other code is reported with a count of 0.
	 */
	public void IwmGETMSG_Req()
	{
		int nDataCount = 0;
		JSONObject jsonData = HttpRequester(WebServiceDefine.getIWowMsg_GetMsg(), GetIwmGETMSGApi().PackageBody());
		byte byReturn = GetIwmGETMSGApi().DecodeJSON(jsonData);
		
		
		// GetMsg success.
		if( byReturn == IwmDefine.MSG_GETMSG_SUCCESS)
		{
			// 取得資料筆數
			nDataCount = GetIwmGETMSGApi().GetChatList().size();
			if(nDataCount == 0)
			{
				// 沒有資料 不做任何更改
				return;
			}
			String strTable	= "T" + GetIwmGETMSGApi().GetCustPhone();
			// insert to database
			InsertMsg(strTable, IwmDefine.ITEM_CONVERSATION_LIST, GetIwmGETMSGApi().GetChatList());		
		}
		// GetMsg failed.
		else if(byReturn == IwmDefine.MSG_GETMSG_ERROR || byReturn == IwmDefine.MSG_NETWORK_ERROR)
		{
			return;
		}
		
		if(m_HttpReqParseListenr != null)
		{
			m_HttpReqParseListenr.OnMessageRespon(byReturn, nDataCount);
		}
	}
	
	/**
	 * Creates strTable only when the database reports it missing, so repeated calls leave an
	 * existing table as it is.
	 */
	public void CheckTableIsExit(String strTable)
	{
		if(!GetIWMSGDatabaseApi().CheckTableIsExit(strTable))
		{
			GetIWMSGDatabaseApi().CreateTable(strTable);
		}
	}
	
	/* 抓取對方的對話訊息
	 * String strTable
	 * int 	  SequenceID
	 * int 	  nDataCount */
	public ArrayList<ChatInfo> IwmGETMSG_GetChatContent(String strTable, int SequenceID, int nDataCount)
	{
		// Pages backwards through a conversation table, and the LIMIT is carried on the ORDER BY
		// text. A SequenceID of 0 means no bound; otherwise only rows below it are read. Rows
		// arrive newest first, at most nDataCount of them, and inserting each at index 0 returns
		// them oldest first. Example: with IDs 1 to 10, SequenceID 8 and nDataCount 3, the query
		// yields 7, 6, 5 and the list is 5, 6, 7.
		String Orderby = "SequenceID desc limit " + nDataCount ;  
		String section = "";
		
		
		if(SequenceID != 0)
			section = "SequenceID < '"+SequenceID+"'";

		Cursor cursor = GetIWMSGDatabaseApi().select(strTable, null, section, null, null, null, Orderby);
		int nCount = cursor.getCount();
		cursor.moveToFirst();
		
		ArrayList<ChatInfo> sMsgList = new ArrayList<ChatInfo>();
		sMsgList.clear();
		ChatInfo msg = null;
		for (int nIdx = 0; nIdx < nCount; nIdx++)
		{
			msg = new ChatInfo();
			// Columns are read by position, so this depends on the table's column order: sequence
			// id, chat id, message id, speaker flag, content, time, read flag and success text.
			// Nonzero integers become true for both flags.
			msg.m_nSeqID     = cursor.getInt(0); 
			msg.m_nChatId    = cursor.getInt(1); 
			msg.m_strMessageId = cursor.getString(2);
			msg.m_bIsMySpeaker  = cursor.getInt(3) > 0;
			msg.m_strContent	= cursor.getString(4); 
			msg.m_strDataTime = cursor.getString(5); 
			msg.m_bIsReaded	= cursor.getInt(6) > 0; 
			msg.m_strIsSuccess	= cursor.getString(7);
			sMsgList.add(0, msg);
			cursor.moveToNext();
		}
		cursor.close();
		return  sMsgList;
	}
	
		
	//插入資料
	public long InsertMsg(String strtable, String[] fields, ChatInfo info)
	{
		// Wraps one message in a one-element list, so single and batch inserts use the same
		// database call and return its value.
		ArrayList<ChatInfo> values = new ArrayList<ChatInfo>();
		values.add(info);
		return GetIWMSGDatabaseApi().InsertSendMsg(strtable, fields, values );
	}
	
	//插入多筆資料
	public long InsertMsg(String strtable, String[] fields, ArrayList<ChatInfo> values)
	{
		return GetIWMSGDatabaseApi().InsertSendMsg(strtable, fields, values);
	}
	
	
	
	// <!----------------------------------------------IwmCHKREADMSGLIST Part---------------------------------------------------> 
	private IwmCHKREADMSGLIST GetIwmCHKREADMSGLISTApi()
	{
		if( m_iwmCHKREADMSGLIST == null)
		{
			m_iwmCHKREADMSGLIST = new IwmCHKREADMSGLIST();
		}		
		return m_iwmCHKREADMSGLIST;
	}
	
	public String IwmCHKREADMSGLIST_GetBuddyPhone()
	{
		return GetIwmCHKREADMSGLISTApi().GetBuddyPhone();
	}
	
	public String IwmCHKREADMSGLIST_GetErrorCode()
	{
		return GetIwmCHKREADMSGLISTApi().GetErrCode();
	}
	
	public String IwmCHKREADMSGLIST_GetErrorMsg()
	{
		return GetIwmCHKREADMSGLISTApi().GetErrMsg();
	}
	
	/**
	 * Runs synchronously. When the helper finds no unread messages in strTable, the listener gets
	 * MSG_CHKREAD_CANCEL_TIMER and nothing is posted. Otherwise the unread list is sent. A success
	 * with no results, a local update that returns false, or an error code all return silently. An
	 * SQLException during the update is printed, and the callback still follows.
	 */
	public void IwmCHKREADMSGLIST_Req(Context context, String strTable)
	{		
		if(GetIwmCHKREADMSGLISTApi().GetUnReadMsgList(GetIWMSGDatabaseApi(), strTable))
		{
			JSONObject jsonData = HttpRequester(WebServiceDefine.getIWowMsg_CheckRead(), GetIwmCHKREADMSGLISTApi().PackageBody());
			byte byOk = GetIwmCHKREADMSGLISTApi().DecodeJSON(jsonData);
	
			// CheckRead success.
			if( byOk == IwmDefine.MSG_CHKREAD_SUCCESS)
			{
				if(GetIwmCHKREADMSGLISTApi().GetResults().size() <= 0)
					return;
	
				try {
					if(!GetIwmCHKREADMSGLISTApi().UpdateUnReadMsgList(GetIWMSGDatabaseApi(), strTable))
					{
						return;
					}
				} catch (SQLException e) 
				{
					e.printStackTrace();
				}
			}
			// CheckRead failed.
			else if(byOk == IwmDefine.MSG_CHKREAD_ERROR || byOk == IwmDefine.MSG_NETWORK_ERROR)
			{
				return;
			}
			
			if(m_HttpReqParseListenr != null)
			{
				m_HttpReqParseListenr.OnHttpResponParseOk(byOk);
			}
		}
		else
		{
			if(m_HttpReqParseListenr != null)
			{
				m_HttpReqParseListenr.OnHttpResponParseOk(IwmDefine.MSG_CHKREAD_CANCEL_TIMER);
			}
		}
	}
	
	// <!-----------------------------------------IwmSENDMSG Part---------------------------------------> 
	private IwmSENDMSG GetIwmSENDMSGApi()
	{
		if( m_iwmSENDMSG == null)
		{
			m_iwmSENDMSG = new IwmSENDMSG();
		}		
		return m_iwmSENDMSG;
	}

	/**
	 * On a new thread, sets chat id, content and unique id on the shared send helper and posts
	 * them while holding SENDMSG_LOCK. Whatever code is decoded, rows whose first conversation
	 * column equals the unique id are deleted and the helper's chat info is inserted into
	 * strTable, so that id is not stored twice. The listener gets the code and the chat-info count
	 * after the lock is released.
	 */
	public void IwmSENDMSG_Req(final String strTable, final String Content, final int nChatId, final String UniqueId)
	{
		new Thread()
		{ 
		    public void run() 
		    { 
		    	int nCount = 0;
		    	// Set inside the lock and read after it, so the callback reports this send's code
		    	// even if another send is already waiting.
		    	Byte byOk = 0;
		    	Log.d("IWowMsglog", "DataBase-SENDMSG_LOCK_wait");
            
				synchronized (SENDMSG_LOCK) 
				{
					Log.d("IWowMsglog", "DataBase-SENDMSG_LOCK_in");
					GetIwmSENDMSGApi().SetChatId(nChatId);
					GetIwmSENDMSGApi().SetContent(Content);
					GetIwmSENDMSGApi().SetUniqueId(UniqueId);
					
					JSONObject jsonData = HttpRequester(WebServiceDefine.getIWowMsg_SendMsg(), GetIwmSENDMSGApi().PackageBody());
					byOk = GetIwmSENDMSGApi().DecodeJSON(jsonData);
					
					// Counted from the same decoded chat info that is inserted below, so the count
					// passed to OnMessageRespon matches the rows written.
					nCount = IwmSENDMSG_GetChatInfo().size();
					String strSeqId = GetIwmSENDMSGApi().GetUniqueId();
					
					IwmDELETEBEFOREMSG_ForDataBase(strTable, IwmDefine.ITEM_CONVERSATION_LIST[0],  strSeqId);
					// insert to database
					InsertMsg(strTable, IwmDefine.ITEM_CONVERSATION_LIST, IwmSENDMSG_GetChatInfo());
				}
				Log.d("IWowMsglog", "DataBase-SENDMSG_LOCK_out");
				if(m_HttpReqParseListenr != null)
				{
					m_HttpReqParseListenr.OnMessageRespon(byOk, nCount);
				}
		    }
		}.start();
	}
	
	public void IwmSENDMSG_SetToPhone(String phone)
	{
		GetIwmSENDMSGApi().SetToPhone(phone);
	}
	
	public void IwmSENDMSG_SetContent(String Content)
	{
		GetIwmSENDMSGApi().SetContent(Content);
	}
	
	public void IwmSENDMSG_SetChatId(int nChatId)
	{
		GetIwmSENDMSGApi().SetChatId(nChatId);
	}
	
	public void IwmSENDMSG_SetUniqueId(String UniqueId)
	{
		GetIwmSENDMSGApi().SetUniqueId(UniqueId);
	}
	
	public String IwmSENDMSG_GetUniqueId()
	{
		return GetIwmSENDMSGApi().GetUniqueId();
	}
	
	public String IwmSENDMSG_GetErrorCode()
	{
		return GetIwmSENDMSGApi().GetErrorCode();
	}
	
	public String IwmSENDMSG_GetErrorMsg()
	{
		return GetIwmSENDMSGApi().GetErrorMsg();
	}
		
	public ArrayList<ChatInfo> IwmSENDMSG_GetChatInfo()
	{
		return GetIwmSENDMSGApi().GetChatInfo();
	}
	
	public int IwmSENDMSG_UpdateCount()
	{
		// Gives the number of chat info entries decoded by the last send.
		return GetIwmSENDMSGApi().GetChatInfo().size();
	}
	
	// Search about contact info 
	public ArrayList<BuddySimplify> SearchContactInfo(String strFilterCondition)
	{
		// Returns every BuddyList row whose phone or nickname contains the filter, ordered by
		// phone ascending. Quotes in the filter are doubled. An empty filter gives LIKE '%%',
		// which matches every row with a non-null phone or nickname. Column 0 is read as the phone
		// and column 1 as the nickname.
		ArrayList<BuddySimplify> arContactInfo = new ArrayList<BuddySimplify>();
	    
	    arContactInfo.clear();
	    
	    String strtable   =	"BuddyList";
	    String strOrderByString = "Phone ASC";
	    
	    String strEscaped = strFilterCondition == null ? null : strFilterCondition.replace("'", "''");
	    String selection = "Phone like '%" + strEscaped+ "%'" + " or Nickname like '%" +strEscaped + "%'";
	    Cursor cursor = GetIWMSGDatabaseApi().select(strtable, IwmDefine.ITEM_BUDDY_LIST, selection,
				null, null, null, strOrderByString);
	    
	    int nCunt = cursor.getCount();
	    cursor.moveToFirst();
	    
	    if(cursor != null && nCunt>0)
	    {
	    	BuddySimplify buddy = null;
	    	for (int nIdx = 0; nIdx < nCunt; nIdx++)
	    	{
	    		buddy = new BuddySimplify();
	    		String phone = cursor.getString(0);
	    		String NickName = cursor.getString(1);
	    		buddy .SetPhone(phone);
	    		buddy .SetNickName(NickName);
	    		arContactInfo.add(buddy );
	    		cursor.moveToNext();
	    	}  
	    }
	    cursor.close();
	    
		return arContactInfo;
	}
	
	// Search about message ArrayList 
	public ArrayList<MessageInfo> SearchMessageList(String strFilterCondition)
	{
		// Returns MessageList rows whose sender nickname or latest message contains the filter,
		// ordered by LatestChatId descending. Columns 0 to 5 map in order to phone, nickname,
		// time, latest chat id, content and unread count.
		ArrayList<MessageInfo> arMessageList = new ArrayList<MessageInfo>();
	    
	    arMessageList.clear();
	    
	    String strtable = "MessageList";
	    String strOrderByString = "LatestChatId DESC";
	    
	    String strEscaped = strFilterCondition == null ? null : strFilterCondition.replace("'", "''");
	    String selection = "SayNickname like '%" + strEscaped+ "%'" + " or LatestMsg like '%" +strEscaped + "%'";
	    Cursor cursor = GetIWMSGDatabaseApi().select(strtable, IwmDefine.ITEM_MESSAGE_LIST, selection,
				null, null, null, strOrderByString);
	    int nCunt = cursor.getCount();
	    cursor.moveToFirst();
	    
	    if(cursor != null && nCunt>0)
	    {
	    	MessageInfo msg = null;
	    	for (int nIdx = 0; nIdx < nCunt; nIdx++)
	    	{
	    		msg = new MessageInfo();
	    		msg.m_strSayPhone = cursor.getString(0); 
	    		msg.m_strSayNickname = cursor.getString(1); 
	    		msg.m_strDataTime = cursor.getString(2);
	    		msg.m_strLatestChatId = cursor.getString(3);
	    		msg.m_strContent  = cursor.getString(4); 
	    		msg.m_strUnreadCount = cursor.getString(5);
	    		arMessageList.add(msg);
	    		cursor.moveToNext();
	    	}  
	    }
	    cursor.close();
	    
		return arMessageList;
	}
		
	/**
	 * Runs on a new thread. After the network gate, m_bUpdateLock lets only one upload run at a
	 * time. The thread that gets it reads every device contact with its numbers, hands them to the
	 * add helper, uploads synchronously and then sleeps a minute before releasing the flag; any
	 * call in between gets MSG_UPLOAD_CONTACTINFO_ERROR. For example, with calls at 0 s and 30 s,
	 * the second is refused, while a call after the first upload plus 60 s is accepted. Reading
	 * ContactsContract requires the READ_CONTACTS permission.
	 */
	public void Upload_ContactInfo(final Context context){
		new Thread()
		{ 
		    public void run() 
		    { 
		    	if(!SysUtility.GetInstance().bIsNetworkAvailable())
		    	{
		    		if(m_HttpReqParseListenr != null)
					{
						m_HttpReqParseListenr.OnHttpResponParseOk(IwmDefine.MSG_NETWORK_NOT_CONNECTED);
					}
					return;
		    	}    	
				
		    	
		    	boolean bAcquired;
		    	// Reading and clearing the flag in one synchronized block makes the test atomic,
		    	// so two threads starting together cannot both see true.
		    	synchronized (IwmApiManger.this)
		    	{
		    		bAcquired = m_bUpdateLock;
		    		m_bUpdateLock = false;
		    	}
		    	if(bAcquired)
		    	{
		    		// Allow at most one contact upload per minute
		    		Log.d("IWowMsglog","IWowMsglog-GetContactInfo");
					ArrayList<BuddySimplify> tempContactInfo = new ArrayList<BuddySimplify>();
					
					ContentResolver cr = context.getContentResolver();
					Cursor cur = cr.query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null);
					while (cur.moveToNext()) 
					{
					    String strName = cur.getString(cur.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
					    // Contacts without a display name are skipped. Longer names are cut to 20
					    // UTF-16 characters, so a 25-character name keeps characters 0 to 19.
					    if(strName == null)
					    	continue;
					    if(strName.length() > 20)
					    	strName = strName.substring(0, 20);
					    //iterate contact names
					    String id = cur.getString(cur.getColumnIndex(ContactsContract.Contacts._ID));
					    // Queries phones once per contact, filtered by its _ID through a bound
					    // argument. Each number becomes its own BuddySimplify, so a contact with
					    // two numbers yields two entries with the same name.
					    Cursor pCur = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, 
					                                      ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", 
					                                      new String[] {id}, null);

					    while (pCur.moveToNext()) 
					    {
					        int nPhoneCunt = pCur.getCount();
					        int nPhoneType =  Integer.valueOf(pCur.getString(pCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE)));
					        String strPhone = pCur.getString(pCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DATA));
					        	
							// Drops numbers that are empty, and names that are empty after the
							// null check.
							if(strName.length() == 0 || strPhone.length() == 0)
								continue;
							
							tempContactInfo.add(new BuddySimplify(strName, strPhone));
					    }
					    pCur.close();
					}
					cur.close();
					
					int count = tempContactInfo.size();
					Log.d("IWowMsglog","IWowMsglog-GetContactInfo_Req");
					
					IwmADDBUDDY_SetContactInfo(tempContactInfo);
					UpLoadContentInfo_Req();
					Log.d("IWowMsglog","IWowMsglog-GetContactInfo-ReqEnd");
					try {
						// Keeps the flag cleared for a full minute after the upload finishes. An
						// interrupt ends the wait early, and the flag is still restored below.
						sleep(60000L);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					synchronized (IwmApiManger.this)
					{
						m_bUpdateLock = true;
					}
		    	}
				else
				{
					if(m_HttpReqParseListenr != null)
					{
						m_HttpReqParseListenr.OnHttpResponParseOk(IwmDefine.MSG_UPLOAD_CONTACTINFO_ERROR);
					}
					return;
		    	}
		    }
		}.start();
	}

	// Upload contact 
	public void UpLoadContentInfo_Req()
	{
		// Follows the same flow as IwmAddBuddyReq's thread body, but runs synchronously on the
		// caller's thread with no network gate. Upload_ContactInfo calls it right after setting
		// the contact list.
		JSONObject jsonData = HttpRequester(WebServiceDefine.getIWowMsg_AddBuddy(), GetIwmADDBUDDYApi().PackageBody());
		Byte byOk = GetIwmADDBUDDYApi().DecodeJSON(jsonData);
		
		// AddBuddy success.
		if( byOk == IwmDefine.MSG_ADD_BUDDYS_SUCCESS)
		{
			GetIWMSGDatabaseApi().AddBuddysInsert(GetIwmADDBUDDYApi().GetBuddys());
			m_bIsModifyBuddys = true;
		}
		
		if(m_HttpReqParseListenr != null)
		{
			m_HttpReqParseListenr.OnHttpResponParseOk(byOk);
		}  
	}
	
	// <!------------------------------------------------------ IwmDOVALIDBYDEVICEID Part ------------------------------------------------------> 
	private IwmDOVALIDBYDEVICEID GetIwmDOVALIDBYDEVICEIDApi()
	{
		if( m_iwmDOVALIDBYDEVICEID == null)
		{
			m_iwmDOVALIDBYDEVICEID = new IwmDOVALIDBYDEVICEID();
		}		
		return m_iwmDOVALIDBYDEVICEID;
	}
	
	public String IwmDOVALIDBYDEVICEID_GetErrCode()
	{
		return GetIwmDOVALIDBYDEVICEIDApi().GetErrCode();
	}
	
	public String IwmDOVALIDBYDEVICEID_GetErrMsg()
	{
		return GetIwmDOVALIDBYDEVICEIDApi().GetErrMsg();	
	}
	
	/**
	 * Runs on a new thread with no network gate. On MSG_DOVALIDBYDEVICEID_SUCCESS it writes the
	 * same four preference keys as IwmDoValidReq, then IwmGetBuddyReq starts its own thread. The
	 * validation code reaches the listener from this thread, so it may arrive before or after the
	 * buddy request's callback.
	 */
	public void IwmDOVALIDBYDEVICEIDReq(final Context context)
	{	
		new Thread()
		{ 
		    public void run() 
		    { 
		    	Byte byReturn;
		    		
		    	JSONObject jsonData = HttpRequester(WebServiceDefine.getIWowMsg_DoValidByDeviceId(), GetIwmDOVALIDBYDEVICEIDApi().PackageBody());
				byReturn = GetIwmDOVALIDBYDEVICEIDApi().DecodeJSON(jsonData);
				
				if(byReturn == IwmDefine.MSG_DOVALIDBYDEVICEID_SUCCESS)
				{
					// Store the validated account info
					SharedPreferences.Editor editor = IwmAppInfo.getInfo().getSharedPreferences().edit();  
					editor.putString("PhoneNumber", GetIwmDOVALIDBYDEVICEIDApi().GetPhone());
					editor.putString("NickName", GetIwmDOVALIDBYDEVICEIDApi().GetNickName());
					editor.putString("ClientId", GetIwmDOVALIDBYDEVICEIDApi().GetClientId());
					editor.putString("Guid", GetIwmDOVALIDBYDEVICEIDApi().GetGuid());
					editor.commit(); 
					// the buddy request reads the phone and Guid stored just above
					IwmGetBuddyReq();
				}
					
				if(m_HttpReqParseListenr != null)
				{
					m_HttpReqParseListenr.OnHttpResponParseOk(byReturn);
				}
		    }
		}.start();
	}
  	
	// Returns the number of rows in the table
	public int CheckDataCount(String strTable){
		return GetIWMSGDatabaseApi().CheckDataCount(strTable);
	}	
	
	// Deletes the oldest nDeleteCunt rows of the table
	public void DeleteChatData(String strTable,int nDeleteCunt)
	{
		// Example: with IDs 1 to 100 and nDeleteCunt 20, the subquery selects 1 to 20 and those
		// rows are removed, leaving 21 to 100. The table name is spliced directly into the SQL
		// text, and an SQLException is only printed.
		String strSQL = "DELETE FROM " + strTable + " WHERE SequenceID IN (SELECT SequenceID FROM " + strTable + " ORDER BY SequenceID ASC LIMIT " + nDeleteCunt + " )" ;
		
		try 
		{
			GetIWMSGDatabaseApi().execSQL(strSQL);
		} 
		catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	// <!-----------------------------------------IwmDELETEMSG Part---------------------------------------> 
	private IwmDELETEMSG GetIwmDELETEMSGApi()
	{
		if( m_iwmDELETEMSG == null)
		{
			m_iwmDELETEMSG = new IwmDELETEMSG();
		}		
		return m_iwmDELETEMSG;
	}
	
	public String IwmDELETEMSG_GetErrCode()
	{
		return GetIwmDELETEMSGApi().GetErrCode();
	}
	
	public String IwmDELETEMSG_GetResult()
	{
		return GetIwmDELETEMSGApi().GetResult();
	}
	
	/**
	 * Passes phone and chat id straight into PackageBody instead of through setters. It removes no
	 * local rows and has no network gate; only the decoded code reaches the listener.
	 */
	public void IwmDELETEMSG_Req(final String strTable, final String ChatId, final String phone)
	{  
		new Thread()
		{ 
		    public void run() 
		    { 
					JSONObject jsonData = HttpRequester(WebServiceDefine.getIWowMsg_DeleteMsg(), GetIwmDELETEMSGApi().PackageBody(phone, ChatId));
					Byte byReturn = GetIwmDELETEMSGApi().DecodeJSON(jsonData);
					
					if(m_HttpReqParseListenr != null)
					{
						m_HttpReqParseListenr.OnHttpResponParseOk(byReturn);
					}    
		    }
		}.start();
	}
	
	/**
	 * Maps a result code to user-facing text, testing the codes in order and returning the first
	 * match. Fixed texts cover the connection, upload-throttle, auth, success and length-limit
	 * codes. The get, delete, add, validate and send error codes instead return the text their
	 * helper decoded from its last reply, so call this after the matching request has finished.
	 * Any other code falls through to a generic fallback string.
	 */
	public String GetResultMsg(Byte byType)
	{
		String strResultMsg = "";
		
		if(byType == IwmDefine.MSG_NETWORK_NOT_CONNECTED)
		{
			strResultMsg = "無法連線至網際網路，\n請檢查網際網路連線設定。";
			return strResultMsg;
		}
		
		if(byType == IwmDefine.MSG_UPLOAD_CONTACTINFO_ERROR)
		{
			strResultMsg = "一分鐘內，無法上傳手機聯絡資訊兩次。";
			return strResultMsg;
		}
		
		if(byType == IwmDefine.MSG_GETMSG_ERROR)
		{
			// GetApi returns this same instance, so these calls read the same helpers that direct
			// calls would.
			strResultMsg = GetApi().IwmGETMSG_GetErrorMsg();
			return strResultMsg;
		}
		
		// MSG_DELETE_BEFOREMSG_ERROR
		if(byType == IwmDefine.MSG_DELETE_BEFOREMSG_ERROR)
		{
			strResultMsg = GetApi().IwmDELETEBEFOREMSG_GetResult();
			return strResultMsg;
		}
		
		// MSG_DELETE_BUDDY_ERROR
		if(byType == IwmDefine.MSG_DELETE_BUDDY_ERROR)
		{
			strResultMsg = GetApi().IwmDELETEBUDDY_GetResult();
			return strResultMsg;
		}
		
		if(byType == IwmDefine.MSG_ADD_BUDDYS_ERROR)
		{
			strResultMsg = GetApi().IwmADDBUDDY_GetErrMsg();
			return strResultMsg;
		}

		if(byType == IwmDefine.MSG_DO_VALID_ERROR)
		{
			strResultMsg = GetApi().IwmDOVALID_GetErrMsg();
			return strResultMsg;
		}
		
		if(byType == IwmDefine.MSG_SENDMSG_ERROR)
		{
			strResultMsg = IwmSENDMSG_GetErrorMsg();
			return strResultMsg;
		}
		
		
		if(byType == IwmDefine.MSG_NETWORK_ERROR)
		{
			strResultMsg = "網路連線異常，請稍後!";
			return strResultMsg;
		}
		
		if(byType == IwmDefine.MSG_AUTH_FAILED)
		{
			strResultMsg = "挖友訊息驗證錯誤，\n請重新啟動愛挖寶並重新進行註冊！";
			return strResultMsg;
		}
		
		if(byType == IwmDefine.MSG_MODIFLY_BUDDYS_SUCCESS)
		{
			strResultMsg = "挖友聯絡資訊更新成功!";
			return strResultMsg;
		}
		
		if(byType == IwmDefine.MSG_ADD_BUDDYS_SUCCESS)
		{
			strResultMsg = "挖友聯絡資訊新增成功!";
			return strResultMsg;
		}
		
		if(byType == IwmDefine.MSG_DELETE_MSG_ERROR)
		{
			strResultMsg = GetApi().IwmDELETEMSG_GetResult();
			return strResultMsg;
		}
		
		if(byType == IwmDefine.MSG_LENGTH_LIMIT)
		{
			strResultMsg = "訊息輸入字數超過600字上限！";
			return strResultMsg;
		}
		
		if(byType == IwmDefine.MSG_NICKNAME_LENGTH_LIMIT)
		{
			strResultMsg = "暱稱字數長度超過20字上限！";
			return strResultMsg;
		}
		
		strResultMsg = "未定義的錯誤訊息!";
			
		return strResultMsg;
	}  	
}
