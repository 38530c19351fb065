/*
 * Shows one conversation with one phone number, backed by a local table named "T" plus that
 * number. onResume reads the contact from the launching intent, sets up the shared API manager,
 * loads the newest 30 rows into m_chatArray and starts two repeating timers: one polls for new
 * messages every 10 seconds, the other checks read state every 30 seconds. Server callbacks arrive
 * through the listener methods and post codes to m_handler, so the list is reloaded from the
 * database on the UI thread; alerts and restarts go to m_MsgHandler. Send, resend and delete write
 * the local table first and then fire the server request, so the list changes at once. onPause
 * cancels both timers and sets m_bPaused, so a late reply cannot start them again.
 */
package com.dorbeza.wellaBexMsg.view;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import wellabex.object.TheApp;

import com.midero.wellaBex.R;
import com.midero.utility.SysUtility;
import com.dorbeza.wellaBexMsg.Manager.ChatInfo;
import com.dorbeza.wellaBexMsg.Manager.IwmApiManger;
import com.dorbeza.wellaBexMsg.Manager.IwmDefine;
import com.dorbeza.wellaBexMsg.Manager.IwmFGManger;
import com.dorbeza.wellaBexMsg.Manager.OnHttpReqParseListenr;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class Conversation_Activity extends WellaBexMsg_BaseActivity implements TextWatcher, OnHttpReqParseListenr, View.OnTouchListener, GestureDetector.OnGestureListener {
	
	/**
	 * Codes for m_handler: ALWAYSSCROLL reloads the list and jumps to the last row, NONE reloads
	 * without scrolling, and DELETE_NONE only redraws because the row was already removed locally.
	 */
	private final static int UPDATELIST_ALWAYSSCROLL = 0;
	private final static int UPDATELIST_NONE = 1;
	private final static int UPDATELIST_DELETE_NONE = 2;
	
	/**
	 * Delay before the first poll and the poll period, both in milliseconds; GetMsgTimerTask uses
	 * them.
	 */
	private final static int CHAT_TIMER_START = 0;
	private final static int CHAT_TIMER = 10 * 1000;	// 10秒
	
	private final static int CHKREAD_TIMER_START = 0;
	private final static int CHKREAD_TIMER = 30 * 1000;	// 30秒
	
	/**
	 * Current display mode, toggled by the edit button. The adapter keeps its own copy, so every
	 * change must also be passed through SetEditType.
	 */
	private Byte m_byEditType = IwmDefine.VIEW_TYPE_NORMAL;
	
	private TextView m_textTitle = null;
	private Button m_btnGoMsglist = null;
	private ImageButton m_imbtnEdit = null;
	
	private ListView m_Chatlist = null;
	private EditText m_editMessage = null;
	private Button m_btnSend = null;
	
	private Button m_btn_head_CellOut = null;
	private Button m_btn_head_AddContent = null;
	private Button m_btn_head_ReLoad = null;
	
	private String m_strUserName = "";
	private String m_strPhoneNum = "";
	private String m_strTable = "";
	
	/**
	 * Extra rows to load on the next non-first reload, taken from the count in OnMessageRespon.
	 * For example, with 30 rows shown and 2 reported, the next reload asks for 32 rows.
	 */
	private int m_nNeedUpdateCount = 1;
	
	/**
	 * True when the screen was opened from the friend list; both back paths use it to choose the
	 * result they return.
	 */
	private Boolean m_bIsFromBodyList = false;
	
	private GestureDetector mGestureDetector;
	/**
	 * The row remove button that a fling made visible. Only one is shown at a time, and a tap, a
	 * down event or another fling hides it.
	 */
	private Button m_CurrDelete = null;
	/**
	 * Holder of the row touched last, set in onTouch. onFling, onLongPress and the copy button all
	 * act on this row.
	 */
	private ListItemHolder m_ListItem = null;
	
	private PopupWindow m_PopCopy = null;
	/**
	 * Whether the last touch landed on the message text rather than the row around it; the copy
	 * popup is shown only in that case.
	 */
	private Boolean m_bTouchMsgView = false;
	
	InputMethodManager m_InputManager = null;
	
	private SConversationListAdapter m_ChatAdapter = null;
	/**
	 * The list the adapter displays. UpdateChatContent replaces this reference with a fresh list
	 * from the database, so every replacement is handed to the adapter through SetItemList.
	 */
	private ArrayList<ChatInfo> m_chatArray = new ArrayList<ChatInfo>();	
	
	/**
	 * Row index read from a clicked button's tag. The retry dialog's listener reads it again
	 * later, after the dialog closes.
	 */
	private int m_nDeleteIndex = 0;
	
	private Timer		m_ChatTimer		= null;
	private Timer		m_CHKReadTimer	= null;
	/** Set while the screen is paused; a reply that comes in then starts no timer. */
	private volatile boolean	m_bPaused		= true;
	
	
	/**
	 * Created as a field, so it runs on the thread that builds the activity. Callbacks from timer
	 * and network threads post codes here, so list changes happen on the UI thread.
	 */
	public Handler m_handler = new Handler(){
		public void handleMessage(Message msg) {			
    		switch (msg.what) {
    		case UPDATELIST_ALWAYSSCROLL:
    			UpdateChatContent(UPDATELIST_ALWAYSSCROLL, false);
    			break;
    		case UPDATELIST_NONE:
    			UpdateChatContent(UPDATELIST_NONE, false);
    			break;
    		case UPDATELIST_DELETE_NONE:
    			UpdateChatFromDelete();
    			break;
    		default:
	    		break;	       	
    		}
    		// After handling a code, the message is passed on to the default Handler behaviour.
    		super.handleMessage(msg);
    	}    	
    };
    
    @Override
	protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	setContentView(R.layout.wellabex_msg_conversation_view);
    	
    	//標記 沒有要關閉APP
    	IwmFGManger.getInstance().SetIsExitApp(false);
    	 
    	// A touch on the background hides the row delete button and the keyboard. Returning false
    	// lets the touch continue to the views below.
    	LinearLayout layout = (LinearLayout)findViewById(R.id.backgroundlayout);
        layout.setOnTouchListener(new View.OnTouchListener () {  
            
            @Override  
            public boolean onTouch(View v, MotionEvent event) {  
            	HideDeleteButton();
            	HideKeyBoard();
            	
            	return false;  
            }  
        });
		
		// header  
    	m_textTitle = (TextView) findViewById(R.id.textView_newmsg_title);
		m_btnGoMsglist = (Button) findViewById(R.id.Button_conver_goback);
		m_btnGoMsglist.setOnClickListener(this);
		m_imbtnEdit = (ImageButton) findViewById(R.id.imageButton_conver_edit);
		m_imbtnEdit.setOnClickListener(this);
		
		m_editMessage = (EditText) findViewById(R.id.editText_conversation_edit);
		m_editMessage.addTextChangedListener(this);
		
		m_btnSend = (Button) findViewById(R.id.button_conversation_send);
		m_btnSend.setOnClickListener(this);
		
		m_Chatlist = (ListView) findViewById(R.id.listView_conversation_msgbox);
		// The header takes list position 0. ListView.getAdapter() then counts the header too, so
		// getCount()-1 is the last message and position n is the n-th message.
		m_Chatlist.addHeaderView(LayoutInflater.from(this).inflate(
                R.layout.wellabex_msg_conversation_list_head, null));
		
		m_btn_head_CellOut = (Button) findViewById(R.id.button_list_head_talk);
		m_btn_head_CellOut.setOnClickListener(this);
		m_btn_head_AddContent = (Button) findViewById(R.id.button_list_head_add_contactinfo);
		m_btn_head_AddContent.setOnClickListener(this);
		m_btn_head_ReLoad = (Button) findViewById(R.id.button_list_head_loadmsg);
		m_btn_head_ReLoad.setOnClickListener(this);
		
		// The adapter starts with the same list object as m_chatArray and stays in normal mode
		// until the edit button is pressed.
		m_ChatAdapter = new SConversationListAdapter(this, m_chatArray, m_byEditType);
        m_Chatlist.setAdapter(m_ChatAdapter);
        
        // The activity is its own gesture listener. Long press is enabled so that onLongPress can
        // open the copy popup.
        mGestureDetector = new GestureDetector(this);
        mGestureDetector.setIsLongpressEnabled(true);
        
        m_InputManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
	}
    
    @Override
    protected void onResume() {
    	// Clears every notification this app has posted once the conversation is on screen.
    	NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		notificationManager.cancelAll();
    	
		// Expects extras holding "name" and "phone"; "From" defaults to 0 when absent.
		Bundle bundle = this.getIntent().getExtras();
    	
    	m_strUserName = bundle.getString("name");
		m_strPhoneNum = bundle.getString("phone");
		
		// The 205 marker selects the back path that returns ViewType 204 through BackTo(RESULT_FIRST_USER, ...).
		if(bundle.getInt("From", 0) == IwmDefine.VIEW_FRIEND_LIST){
			m_bIsFromBodyList = true;
		}
		
		// 判斷是否為聯絡人
		String strNickname = IwmApiManger.GetApi().IsBuddys(m_strPhoneNum);
		if(strNickname.length() > 0){
			m_strUserName = strNickname;
			m_btn_head_AddContent.setEnabled(false);
		}
		else{
			m_btn_head_AddContent.setEnabled(true);
		}		
		
		if(m_textTitle!=null){			
			m_textTitle.setText(m_strUserName);
		}
		
		// A phone string containing "e" hides the whole input row, so nothing can be sent from
		// this screen.
		if(m_strPhoneNum.indexOf("e")!=-1){
			m_editMessage.setVisibility(View.GONE);
			m_btnSend.setVisibility(View.GONE);
			LinearLayout Editlayout = (LinearLayout) findViewById(R.id.linearlayout_edit);
			Editlayout.setVisibility(View.GONE);
		}
				
		// One table per contact. For example, phone "12345" gives table "T12345", which is created
		// first if it does not exist.
		m_strTable = "T"+m_strPhoneNum;
		IwmApiManger.GetApi().CheckTableIsExit(m_strTable);
		
		// Order matters here. The listener and phone are set, and the chat id is reset to 0,
		// before PreparChatData, which may raise the chat id to the newest real one. The timers
		// start after that, so the immediate first poll uses that id.
		IwmApiManger.GetApi().SetHttpReqParseListenr(this);
		IwmApiManger.GetApi().IwmGETMSG_SetPhone(m_strPhoneNum);
		IwmApiManger.GetApi().IwmGETMSG_SetChatID(0);
		PreparChatData(UPDATELIST_ALWAYSSCROLL);
		IwmApiManger.GetApi().IwmSENDMSG_SetToPhone(m_strPhoneNum);
		
		// Cleared before the Start calls, because both of them refuse to schedule while paused.
		m_bPaused = false;
		StartChatTimer();
		StartCHKReadTimer();
		
    	super.onResume();
    }
    
    /**
     * Synchronized with onPause and the callbacks. It creates a timer only when none exists and
     * the screen is not paused, so repeated calls never stack timers.
     */
    public synchronized void StartChatTimer(){
    	if( m_ChatTimer == null && !m_bPaused ){
    		m_ChatTimer = new Timer();
    		m_ChatTimer.schedule(new GetMsgTimerTask(), CHAT_TIMER_START, CHAT_TIMER);
    	}    	
    }
    
    /**
     * Cancels and recreates the timer, so a poll runs at once and the 10-second period restarts
     * from now.
     */
    public synchronized void ResetChatTimer(){
    	if( m_ChatTimer != null ){
    		m_ChatTimer.cancel();
    		m_ChatTimer = null;
    	}
    	StartChatTimer();
    }
    
    /**
     * Runs on the Timer's own thread and only sends the request; the reply comes back through
     * OnMessageRespon.
     */
    public class GetMsgTimerTask extends TimerTask { 
        @Override 
        public void run() {        	
        	IwmApiManger.GetApi().IwmGETMSG_Req();
        } 
    } 
    
    /**
     * Only one read-check timer at a time, and none while the screen is paused. The first check
     * runs at once, then every 30 seconds.
     */
    public synchronized void StartCHKReadTimer(){
    	if( m_CHKReadTimer == null && !m_bPaused ){
    		m_CHKReadTimer = new Timer();
    		m_CHKReadTimer.schedule(new CHKReadIimerTask(), CHKREAD_TIMER_START, CHKREAD_TIMER);
    	}    	
    }
    
    /**
     * Called after a successful get or send, so read state is checked at once instead of waiting
     * out the 30-second period.
     */
    public synchronized void ResetCHKReadTimer(){
    	if( m_CHKReadTimer != null ){
    		m_CHKReadTimer.cancel();
    		m_CHKReadTimer = null;
    	}
    	StartCHKReadTimer();
    }
    
    /**
     * Results come back through OnHttpResponParseOk with the CHKREAD codes. Those codes can
     * restart, cancel or refresh from this timer.
     */
    public class CHKReadIimerTask extends TimerTask { 
        @Override 
        public void run() {  
        	
        	IwmApiManger.GetApi().IwmCHKREADMSGLIST_Req(m_Context, m_strTable);
        } 
    }
    
    @Override
    protected synchronized void onPause() {
    	m_bPaused = true;
    	if( m_ChatTimer != null ){
    		m_ChatTimer.cancel();
    		m_ChatTimer = null;
    	}
    	
    	if( m_CHKReadTimer != null ){
    		m_CHKReadTimer.cancel();
    		m_CHKReadTimer = null;
    	}
		
		super.onPause();
    }
    
    /**
     * The back key follows the same two paths as the go-back button and is consumed. Other keys go
     * to the base class.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
		
        boolean bResult = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			
			if(m_bIsFromBodyList){
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				
				bundle.putInt("ViewType", IwmDefine.VIEW_MESSAGE_BOX);
				
				intent.putExtras(bundle);
				BackTo(RESULT_FIRST_USER,intent);
			}
			else{
				BackTo(RESULT_OK, new Intent());
	        }			
			
		}		
		else {
			bResult = super.onKeyDown(keyCode, event);
		}
		
		return bResult;
	}
    
    /**
     * One handler for the header buttons, the send button and the per-row buttons, which getView
     * registers with this activity. The view id picks the branch.
     */
    public void onClick(View v) {
    	int nId = v.getId();

    	if( nId == m_btnGoMsglist.getId() ){ 
    		HideKeyBoard();
    				
    		if(m_bIsFromBodyList){
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				
				bundle.putInt("ViewType", IwmDefine.VIEW_MESSAGE_BOX);
				
				intent.putExtras(bundle);
				BackTo(RESULT_FIRST_USER,intent);
			}
			else{
	    		BackTo(RESULT_OK, new Intent());
	        }
    	}
    	else if( nId == m_imbtnEdit.getId() ){
    		
    		// Entering edit mode needs at least one message; leaving it is always allowed.
    		if((m_byEditType != IwmDefine.VIEW_TYPE_NORMAL) || m_chatArray.size()>0){

				HideKeyBoard();
				if (m_ChatAdapter != null) {
					DismissPopupWindows();
					
					if (m_byEditType == IwmDefine.VIEW_TYPE_NORMAL) {
						m_byEditType = IwmDefine.VIEW_TYPE_EDIT;
						m_imbtnEdit.setImageResource(R.drawable.wellabex_msg_image_botton_finish);
						m_ChatAdapter.SetEditType(m_byEditType);
					}
					else {
						m_byEditType = IwmDefine.VIEW_TYPE_NORMAL;
						m_imbtnEdit.setImageResource(R.drawable.wellabex_msg_image_botton_edit);
						m_ChatAdapter.SetEditType(m_byEditType);
					}
					
					// Lays the edit button out again after its image changes: right-aligned,
					// vertically centred, with a 10dp right margin scaled by the app's density.
					RelativeLayout.LayoutParams rlp  = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
					rlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
					rlp.addRule(RelativeLayout.CENTER_VERTICAL);
					rlp.rightMargin = (int) (10 * TheApp.getTheApp().getScaleDensity());
					m_imbtnEdit.setLayoutParams(rlp);
				}
				
				UpdateListView();
    		}
        }
    	else if( nId == m_btnSend.getId() ){
    		
    		// The field is cleared before the length check, so an empty send only clears the
    		// field.
    		String strMSg = m_editMessage.getText().toString();
    		m_editMessage.setText("");
    		
    		if(strMSg.length() > 0){
    			
    			// Chat id of the last row, or 0 when the list is empty; the send request receives
    			// it.
    			int nChatId = 0;
    			if(m_chatArray.size() > 0){
    				nChatId = m_chatArray.get(m_chatArray.size()-1).m_nChatId;    				
    			}
    			
    			ChatInfo chat = new ChatInfo();
    			chat.m_strContent = strMSg;
    			chat.m_bIsMySpeaker = true;
    			
    			// Offline: the row is saved with status "1", which the adapter draws as failed
    			// with a resend button. The network alert goes through OnHttpResponParseOk on a
    			// new thread, since that method is synchronized.
    			if(!SysUtility.GetInstance().bIsNetworkAvailable()){ 
    				// 沒 Network
    				ArrayList<ChatInfo> values = new ArrayList<ChatInfo>();
    				
    				chat.m_strIsSuccess 	= "1";
    				
    				values.add(chat);
    				// This InsertMsg takes a list. Its returned row id, cast to int, becomes the
    				// row's sequence id.
    				chat.m_nSeqID = (int) IwmApiManger.GetApi().InsertMsg(m_strTable, IwmDefine.ITEM_CONVERSATION_LIST, values);
    				
    				new Thread(){
		             	 public void run() {
		             		 OnHttpResponParseOk(IwmDefine.MSG_NETWORK_NOT_CONNECTED);
		             	 }    
		             }.start();
    				
    			}
    			else{
    				// Online: the row is saved as "0" and then sent. The sequence id travels with
    				// the request as a string.
    				chat.m_strIsSuccess 	= "0";

    				chat.m_nSeqID = (int) IwmApiManger.GetApi().InsertMsg(m_strTable, IwmDefine.ITEM_CONVERSATION_LIST, chat);
    				IwmApiManger.GetApi().IwmSENDMSG_Req(m_strTable, strMSg, nChatId, Integer.toString(chat.m_nSeqID));
    			}
    			
    			// 立即顯示
    			m_chatArray.add(chat);
    			m_ChatAdapter.SetItemList(m_chatArray);
    			UpdateListView();
    			m_Chatlist.setSelection(m_Chatlist.getAdapter().getCount()-1);
    			
    		}    		
    	}
    	else if( (nId == R.id.Button_conver_remove) || (nId == R.id.imageButton_edit_delete) ){
    		
    		// The tag is the row's index in the adapter's data, set in getView. The wrapping
    		// header does not shift this index.
    		m_nDeleteIndex = (Integer)v.getTag();
    		String strChatID = String.valueOf(m_chatArray.get(m_nDeleteIndex).m_nChatId);
    		String strSeqId = String.valueOf(m_chatArray.get(m_nDeleteIndex).m_nSeqID);
    		String strSussess = m_chatArray.get(m_nDeleteIndex).m_strIsSuccess;
    		
    		// Rows not marked "1" also exist on the server, so deleting them needs the network and
    		// sends a server delete. Failed rows are removed locally only.
    		if(!strSussess.equals("1")){
    			if(!SysUtility.GetInstance().bIsNetworkAvailable()){
        			new Thread(){
		             	 public void run() {
		             		 OnHttpResponParseOk(IwmDefine.MSG_NETWORK_NOT_CONNECTED);
		             	 }    
		             }.start();
        			return;
        		}
    			DeleteListItem(m_nDeleteIndex);
    			IwmApiManger.GetApi().IwmDELETEBEFOREMSG_ForDataBase(m_strTable, IwmDefine.ITEM_CONVERSATION_LIST[0], strSeqId);
    			IwmApiManger.GetApi().IwmDELETEMSG_Req(m_strTable, strChatID, m_strPhoneNum);
    		}
    		else{
    			DeleteListItem(m_nDeleteIndex);
    			IwmApiManger.GetApi().IwmDELETEBEFOREMSG_ForDataBase(m_strTable, IwmDefine.ITEM_CONVERSATION_LIST[0], strSeqId);
    		}

    		UpdateListView();
    	}
    	else if(nId == m_btn_head_CellOut.getId()){
    		
    		String strPhoneNumber = "";
    		
    		// A number longer than 10 characters loses its last character before dialling. For
    		// example, 11 characters "01234567891" become "0123456789".
    		if(m_strPhoneNum.length() > 10){
    			strPhoneNumber = m_strPhoneNum.substring(0, m_strPhoneNum.length()-1);
    		}
    		else{
    			strPhoneNumber = m_strPhoneNum;
    		}
    		
			// ACTION_DIAL opens the dialer with the number filled in; the user places the call.
			Intent intent = new Intent(Intent.ACTION_DIAL, Uri
					.parse("tel:"+strPhoneNumber));
			startActivity(intent);
    	}
    	else if(nId == m_btn_head_AddContent.getId()){
    		// Opens the add-contact screen for this number with an empty name and IsAdd set.
    		Intent intent = new Intent();
			Bundle bundle = new Bundle();
			
			bundle.putBoolean("IsAdd", true);
			bundle.putString("name", "");
			bundle.putString("phone", m_strPhoneNum);
			
			intent.putExtras(bundle);
			intent.setClass(this, AddBuddys_Info_Activity.class);
			startActivity(intent);
    	}
    	else if(nId == m_btn_head_ReLoad.getId()){
    		
    		HideKeyBoard();
    		
    		// Asks the database for up to 30 rows keyed from the first shown row's sequence id, or
    		// 0 when the list is empty, and puts them in front of the current rows.
    		int nSeq = 0;
    		
    		if(m_chatArray.size() > 0){
    			nSeq = m_chatArray.get(0).m_nSeqID;
    		}
    		
    		ArrayList<ChatInfo> tempChat = IwmApiManger.GetApi().IwmGETMSG_GetChatContent(m_strTable, nSeq, 30);
    		m_chatArray.addAll(0, tempChat);
    		// Reload stays enabled only while fewer rows are shown than the table holds.
    		int nDataCount = IwmApiManger.GetApi().CheckDataCount(m_strTable);
			if(m_chatArray.size() >= nDataCount)
				m_btn_head_ReLoad.setEnabled(false);
			else
				m_btn_head_ReLoad.setEnabled(true);
			
    		UpdateListView();
    		// With the header at position 0, position tempChat.size() is the last inserted row, so
    		// the rows the user was reading stay just below it.
    		m_Chatlist.setSelection(tempChat.size());
    	}
    	else if(nId == R.id.imageButton_conver_send_err){
    		HideKeyBoard();
    		
    		// Stored for the dialog listener, which runs after this method has returned.
    		m_nDeleteIndex = (Integer)v.getTag();
    		
    		CharSequence[] item = {"再試一次", "取消"};
    		AlertDialog.Builder builder = new AlertDialog.Builder(this);
    		builder.setTitle("尚未傳送訊息!\n請點選“再試一次”來傳送此訊息!");
    		
    		builder.setItems(item, new DialogInterface.OnClickListener() {
    			public void onClick(DialogInterface dialog, int item) {
    				
    				// Item 0 retries the send; item 1, cancel, does nothing beyond closing the
    				// dialog.
    				if(item == 0){
    					
    					if(!SysUtility.GetInstance().bIsNetworkAvailable()){
    	        			new Thread(){
    			             	 public void run() {
    			             		 OnHttpResponParseOk(IwmDefine.MSG_NETWORK_NOT_CONNECTED);
    			             	 }    
    			             }.start();
    	        			
    	        			return;
    	    			}
    					
    					String strSeqId = String.valueOf(m_chatArray.get(m_nDeleteIndex).m_nSeqID);
    					String strContent = m_chatArray.get(m_nDeleteIndex).m_strContent;
    					
    					// The failed row is deleted from the table, a new pending row is inserted
    					// and sent, and in the list the old entry is removed and the new one
    					// appended at the end.
    					IwmApiManger.GetApi().IwmDELETEBEFOREMSG_ForDataBase(m_strTable, IwmDefine.ITEM_CONVERSATION_LIST[0], strSeqId);
    					
    					// Uses the chat id held by the API manager, whereas a normal send uses the
    					// last row's id.
    					int ChatID = IwmApiManger.GetApi().IwmGETMSG_GetChatID();				
    					
    					ChatInfo chat = new ChatInfo();
    					chat.m_strContent = strContent;
    					chat.m_bIsMySpeaker = true;
    					chat.m_strIsSuccess = "0";
    					
    					int nSeqID = (int) IwmApiManger.GetApi().InsertMsg(m_strTable, IwmDefine.ITEM_CONVERSATION_LIST, chat);
    					IwmApiManger.GetApi().IwmSENDMSG_Req(m_strTable, strContent, ChatID, Integer.toString(nSeqID));
    					
    					m_chatArray.remove(m_nDeleteIndex);
    					m_chatArray.add(chat);
    	    			UpdateListView();
    	    			m_Chatlist.setSelection(m_Chatlist.getAdapter().getCount()-1);
    					
    				}
    				
    			}
    		});
    		
    		AlertDialog alert = builder.create();
    		alert.show();
  		
    	}
    }
    
    /**
     * Only redraws. Any new list object must first be passed to the adapter with SetItemList, or
     * the old list is drawn.
     */
    public void UpdateListView(){
    	if( m_ChatAdapter != null ){
    		m_ChatAdapter.notifyDataSetChanged();
    	}
    }
    
    /**
     * Does nothing on an empty list; the index is otherwise not checked.
     */
    public void DeleteListItem(int nIndex){	
    	if(m_chatArray.size() > 0){
    		m_chatArray.remove(nIndex);
    	}
    }
    
    /**
     * First load: always asks for 30 rows.
     */
    public void PreparChatData(int nType){
    	UpdateChatContent(nType, true);
    }
    
    /**
     * Re-reads the newest rows into a new m_chatArray. The count is 30 on the first load;
     * otherwise it is the current size plus m_nNeedUpdateCount, for example 30 + 2 = 32, and it
     * falls back to 30 only when both are 0.
     */
    public void UpdateChatContent(int nType, Boolean bFirst){
    	
    	int nCount = 0;
    	if(bFirst){
    		nCount = 30;
    	}
    	else{
    		nCount = m_chatArray.size()+m_nNeedUpdateCount;
    		
    		if(nCount == 0){
    			nCount = 30;
    		}
    	}
    	
    	m_chatArray = IwmApiManger.GetApi().IwmGETMSG_GetChatContent(m_strTable, 0, nCount);
    	int nDataCount = IwmApiManger.GetApi().CheckDataCount(m_strTable);
		if(m_chatArray.size() >= nDataCount)
			m_btn_head_ReLoad.setEnabled(false);
		else
			m_btn_head_ReLoad.setEnabled(true);
		
		m_ChatAdapter.SetItemList(m_chatArray);
    	
    	int nListSize = m_chatArray.size();
    	if(m_Chatlist!=null && nListSize > 0){
    		
    		// 取最後一筆有 Chat ID 的訊息
    		for (int nIdx = nListSize-1; nIdx>=0; nIdx--) {
    			
    			int nNewChat = m_chatArray.get(nIdx).m_nChatId;
    			if(nNewChat != -1){
    				IwmApiManger.GetApi().IwmGETMSG_SetChatID(nNewChat);
    				break;
    			}
    		}

    	}    			
    	UpdateListView();

    	// Only ALWAYSSCROLL jumps to the last row; NONE keeps the user's scroll position.
    	if(nType == UPDATELIST_ALWAYSSCROLL){
    		if(m_Chatlist!=null && m_chatArray.size() > 0 )
    			m_Chatlist.setSelection(m_Chatlist.getAdapter().getCount()-1);
    	}			
    }
    
    /**
     * The row was already removed locally before this code is posted, so a redraw is enough.
     */
    public void UpdateChatFromDelete(){
    	UpdateListView();
    }
    
    /**
     * Caches one row's views. It is also the tag of the message text and of the row, which is how
     * onTouch finds the touched row.
     */
    private class ListItemHolder{		
		TextView TextViewMsg;
		TextView textViewTime;
		TextView textViewIsRead;
		TextView textViewIsSend;
		ImageButton imBtnReSend;
		Button BtnRemove;
		ImageButton imBtnEditDelete;
	}
    
    /**
     * Draws each ChatInfo as a received bubble on the left or a sent bubble on the right. The list
     * and mode are its own copies, pushed in with SetItemList and SetEditType.
     */
    public class SConversationListAdapter extends BaseAdapter { 
    	
		private LayoutInflater 				m_sMessageListInflater;
		/**
		 * Overwritten on every getView call; it only names the row being bound.
		 */
		private ListItemHolder 				m_holder;
		private Context						m_Context;
		private Byte						m_byEditType;
		private ArrayList<ChatInfo> 		m_listData = null;
		
		public SConversationListAdapter(Context context, ArrayList<ChatInfo> listData, Byte byEditType){
			super();	
			m_byEditType = byEditType;
			m_Context = context;
			m_listData = listData;
			m_sMessageListInflater = LayoutInflater.from(context); 
		}
		
		public void SetItemList(ArrayList<ChatInfo> listData){	
			m_listData = listData;
		}
		
		public void SetEditType(Byte byEditType){	
			m_byEditType = byEditType;
		}
		
		public int getCount() {
			return  m_listData!=null ? m_listData.size() : 0;
		}
		
		public Object getItem(int position) {
			return m_listData.get(position);
		}
		
		public long getItemId(int position) {
			return position;
		}
		
		/**
		 * Views are inflated and wired only when no recycled view is given. The touch listeners
		 * are attached only if the adapter is in normal mode at that moment, and a recycled row
		 * keeps whatever it got.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			
			m_holder = null;
			Boolean bIsMySpeaker = false;
			
			// Reads the speaker flag only when the list has data.
			if(m_listData.size() > 0){
				bIsMySpeaker = m_listData.get(position).m_bIsMySpeaker;				
			}
			
        	if (convertView == null) {  
        		m_holder = new ListItemHolder();
        		convertView = m_sMessageListInflater.inflate(R.layout.wellabex_msg_conversation_list_item, null);
        		
        		m_holder.imBtnEditDelete = (ImageButton)convertView.findViewById(R.id.imageButton_edit_delete);
        		m_holder.TextViewMsg = (TextView) convertView.findViewById(R.id.TextView_conver_send_msg);
        		m_holder.textViewTime = (TextView) convertView.findViewById(R.id.textView_conver_send_time);
        		m_holder.textViewIsRead = (TextView) convertView.findViewById(R.id.textView_conver_isread);
        		m_holder.textViewIsSend = (TextView) convertView.findViewById(R.id.TextView_conver_send_err);
        		m_holder.imBtnReSend = (ImageButton)convertView.findViewById(R.id.imageButton_conver_send_err);
        		m_holder.BtnRemove = (Button) convertView.findViewById(R.id.Button_conver_remove);        		
        		
        		convertView.setTag(m_holder);
        		
        		m_holder.imBtnReSend.setOnClickListener(Conversation_Activity.this);
        		m_holder.BtnRemove.setOnClickListener(Conversation_Activity.this);	
        		m_holder.imBtnEditDelete.setOnClickListener(Conversation_Activity.this);
        		
        		if(m_byEditType == IwmDefine.VIEW_TYPE_NORMAL){
        			m_holder.TextViewMsg.setOnTouchListener(Conversation_Activity.this);
        			m_holder.TextViewMsg.setLongClickable(true);
        			
        			m_holder.TextViewMsg.setTag(m_holder);
        			
        			convertView.setOnTouchListener(Conversation_Activity.this);
        		}
        	}
        	else {
        		m_holder = (ListItemHolder)convertView.getTag();
        	}
        	
        	// Received message: read and send state are hidden and the time is shown. In normal
        	// mode the bubble has a 10dp left and 70dp right margin; in edit mode it sits right of
        	// the delete button.
        	if(bIsMySpeaker == false){
        		
        		m_holder.textViewIsRead.setVisibility(View.GONE);
        		m_holder.textViewIsSend.setVisibility(View.GONE);
        		m_holder.imBtnReSend.setVisibility(View.GONE);
        		m_holder.textViewTime.setVisibility(View.VISIBLE);
        		
        		RelativeLayout.LayoutParams params_Msg = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT); 
        		
        		if(m_byEditType == IwmDefine.VIEW_TYPE_NORMAL){
        			m_holder.imBtnEditDelete.setVisibility(View.INVISIBLE);
        			
        			params_Msg.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        			params_Msg.leftMargin = (int) (10 * TheApp.getTheApp().getScaleDensity());
        			params_Msg.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        			params_Msg.rightMargin = (int) (70 * TheApp.getTheApp().getScaleDensity());
        		}
        		else{
        			m_holder.imBtnEditDelete.setVisibility(View.VISIBLE);
        			
        			params_Msg.addRule(RelativeLayout.RIGHT_OF, m_holder.imBtnEditDelete.getId());
        			params_Msg.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        			params_Msg.rightMargin = (int) (15 * TheApp.getTheApp().getScaleDensity());
        		}
        		
        		params_Msg.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        		params_Msg.topMargin = (int) (10 * TheApp.getTheApp().getScaleDensity());
        		m_holder.TextViewMsg.setLayoutParams(params_Msg);
        		m_holder.TextViewMsg.setBackgroundResource(R.drawable.iwmsg_recv_bg);
        		
        		RelativeLayout.LayoutParams params_time = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        		params_time.addRule(RelativeLayout.ALIGN_LEFT, m_holder.TextViewMsg.getId());
        		params_time.addRule(RelativeLayout.BELOW, m_holder.TextViewMsg.getId());
        		params_time.topMargin = (int) (1 * TheApp.getTheApp().getScaleDensity());
        		m_holder.textViewTime.setLayoutParams(params_time);
        	}
            else{
            	
            	// Sent message: the read label follows m_bIsReaded. Status "1" hides the time and
            	// shows the error text and the resend button, with the bubble placed left of that
            	// button.
            	if(m_listData.get(position).m_bIsReaded == false){
            		m_holder.textViewIsRead.setVisibility(View.GONE);
            	}
            	else{
            		m_holder.textViewIsRead.setVisibility(View.VISIBLE);
            	}
            
            	if(m_listData.get(position).m_strIsSuccess.equals("1")){
            		m_holder.textViewTime.setVisibility(View.GONE);
            		m_holder.textViewIsSend.setVisibility(View.VISIBLE);
            		m_holder.imBtnReSend.setVisibility(View.VISIBLE);
            	}
            	else{
            		m_holder.textViewTime.setVisibility(View.VISIBLE);
            		m_holder.textViewIsSend.setVisibility(View.GONE);
            		m_holder.imBtnReSend.setVisibility(View.GONE);            		
            	}   
            	
            	// Recycled views can hold another row's index, so the tag is set again on every
            	// bind.
            	m_holder.imBtnReSend.setTag(null);
            	m_holder.imBtnReSend.setTag(Integer.valueOf(position));
            	
            	RelativeLayout.LayoutParams params_Msg = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT); 
            	
            	if(m_byEditType == IwmDefine.VIEW_TYPE_NORMAL) m_holder.imBtnEditDelete.setVisibility(View.INVISIBLE);
				else m_holder.imBtnEditDelete.setVisibility(View.VISIBLE);
            	
            	if(m_listData.get(position).m_strIsSuccess.equals("1")){
            		params_Msg.addRule(RelativeLayout.LEFT_OF, m_holder.imBtnReSend.getId());
            		params_Msg.rightMargin = (int) (5 * TheApp.getTheApp().getScaleDensity());
            	}
            	else{
            		params_Msg.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            		params_Msg.rightMargin = (int) (15 * TheApp.getTheApp().getScaleDensity());
            	}
            	
            	params_Msg.addRule(RelativeLayout.RIGHT_OF, m_holder.imBtnEditDelete.getId());
            	params_Msg.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        		params_Msg.topMargin = (int) (10 * TheApp.getTheApp().getScaleDensity());        		
        		m_holder.TextViewMsg.setLayoutParams(params_Msg);
            	m_holder.TextViewMsg.setBackgroundResource(R.drawable.iwmsg_send_bg);
        		
        		RelativeLayout.LayoutParams params_time = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        		params_time.addRule(RelativeLayout.ALIGN_RIGHT, m_holder.TextViewMsg.getId());
        		params_time.addRule(RelativeLayout.BELOW, m_holder.TextViewMsg.getId());
        		params_time.topMargin = (int) (1 * TheApp.getTheApp().getScaleDensity());
        		params_time.rightMargin = (int) (5 * TheApp.getTheApp().getScaleDensity());
        		m_holder.textViewTime.setLayoutParams(params_time);
            }        	
        	
        	
    		// The remove button is reset on every bind, INVISIBLE in normal mode and GONE in edit
    		// mode; only onFling shows it.
    		if(m_byEditType == IwmDefine.VIEW_TYPE_NORMAL) m_holder.BtnRemove.setVisibility(View.INVISIBLE);
    		else m_holder.BtnRemove.setVisibility(View.GONE);
    		
    		m_holder.TextViewMsg.setText(m_listData.get(position).m_strContent);
    		m_holder.textViewTime.setText(m_listData.get(position).m_strDataTime);
        	
        	m_holder.BtnRemove.setTag(null);
        	m_holder.BtnRemove.setTag(Integer.valueOf(position));        	
        	
        	m_holder.imBtnEditDelete.setTag(null);
        	m_holder.imBtnEditDelete.setTag(Integer.valueOf(position));
        	
			
			return convertView;
		}
	}

	/**
	 * Called from timer, network or helper threads. Synchronized with the timer methods, it turns
	 * result codes into timer changes or into messages for the two handlers.
	 */
	@Override
	public synchronized void OnHttpResponParseOk(Byte byParseType) {
		if( byParseType == IwmDefine.MSG_CHKREAD_START_TIMER ){
			
			ResetCHKReadTimer();
					
		}
		else if( byParseType == IwmDefine.MSG_CHKREAD_SUCCESS ){
			
			Message msg = m_handler.obtainMessage();
    		msg.what = UPDATELIST_NONE;
    		m_handler.sendMessage(msg);
			
		}
		else if( byParseType == IwmDefine.MSG_CHKREAD_CANCEL_TIMER ){
			
			// Stops read checks without setting the pause flag, so a later ResetCHKReadTimer can
			// start them again.
			if( m_CHKReadTimer != null ){
	    		m_CHKReadTimer.cancel();
	    		m_CHKReadTimer = null;
	    	}
					
		}
		else if( byParseType == IwmDefine.MSG_DELETE_BEFOREMSG_SUCCESS ){
			
			Message msg = m_handler.obtainMessage();
    		msg.what = UPDATELIST_DELETE_NONE;
    		m_handler.sendMessage(msg);
			
		}
		else if( (byParseType == IwmDefine.MSG_DELETE_BEFOREMSG_ERROR) || 
				(byParseType == IwmDefine.MSG_NETWORK_NOT_CONNECTED) ||
				(byParseType == IwmDefine.MSG_NETWORK_ERROR) ){
			
			// The alert text comes from GetResultMsg for the same code and is shown through
			// m_MsgHandler.
			Message msg = m_MsgHandler.obtainMessage();
			msg.what = IwmDefine.SHOW_ALERTDLG;

			Bundle alert = new Bundle();
			alert.putString("title", "錯誤");
			alert.putString("msg", IwmApiManger.GetApi().GetResultMsg(byParseType));
			msg.setData(alert);
			m_MsgHandler.sendMessage(msg);
		}
		else if( byParseType == IwmDefine.MSG_AUTH_FAILED )
		{
        	// Auth failure stops both timers before asking for an app restart, so no further polls
        	// are sent.
        	if( m_CHKReadTimer != null ){
	    		m_CHKReadTimer.cancel();
	    		m_CHKReadTimer = null;
	    	}
        	if( m_ChatTimer != null ){
        		m_ChatTimer.cancel();
        		m_ChatTimer = null;
        	}
        	Message msg = m_MsgHandler.obtainMessage();
        	msg.what = IwmDefine.RESTART_APP;
         	m_MsgHandler.sendMessage(msg);
        }
	}

	/**
	 * Success codes store the reported count for the next reload, reload with scrolling, and
	 * restart the read check at once.
	 */
	@Override
	public synchronized void OnMessageRespon(Byte byParseType, int nDataCount) {
		
		if( byParseType == IwmDefine.MSG_GETMSG_SUCCESS ){
			
			m_nNeedUpdateCount = nDataCount;
			Message msg = m_handler.obtainMessage();
    		msg.what = UPDATELIST_ALWAYSSCROLL;
    		m_handler.sendMessage(msg);
    		
    		ResetCHKReadTimer();
    		
		}
		else if( byParseType == IwmDefine.MSG_SENDMSG_SUCCESS ){
		
			m_nNeedUpdateCount = nDataCount;
			Message msg = m_handler.obtainMessage();
    		msg.what = UPDATELIST_ALWAYSSCROLL;
    		m_handler.sendMessage(msg);
    		
    		ResetCHKReadTimer();
    		
		}
		else if( (byParseType == IwmDefine.MSG_SENDMSG_ERROR) || (byParseType == IwmDefine.MSG_GETMSG_ERROR) || (byParseType == IwmDefine.MSG_NETWORK_ERROR) ){
			Message msg = m_MsgHandler.obtainMessage();
			msg.what = IwmDefine.SHOW_ALERTDLG;

			Bundle alert = new Bundle();
			alert.putString("title", "錯誤");
			alert.putString("msg", IwmApiManger.GetApi().GetResultMsg(byParseType));
			msg.setData(alert);
			m_MsgHandler.sendMessage(msg);
			
			// After a send or network error the count is set to 0, so the reload re-reads the
			// current number of rows and shows the failed row as the table holds it.
			if( (byParseType == IwmDefine.MSG_SENDMSG_ERROR) || (byParseType == IwmDefine.MSG_NETWORK_ERROR) ){
				m_nNeedUpdateCount = 0;
				Message msg1 = m_handler.obtainMessage();
	    		msg1.what = UPDATELIST_ALWAYSSCROLL;
	    		m_handler.sendMessage(msg1);
			}
		}
		else if( byParseType == IwmDefine.MSG_AUTH_FAILED )
		{
        	if( m_CHKReadTimer != null ){
	    		m_CHKReadTimer.cancel();
	    		m_CHKReadTimer = null;
	    	}
        	if( m_ChatTimer != null ){
        		m_ChatTimer.cancel();
        		m_ChatTimer = null;
        	}
        	Message msg = m_MsgHandler.obtainMessage();
        	msg.what = IwmDefine.RESTART_APP;
         	m_MsgHandler.sendMessage(msg);
        }
	}	
	
	@Override
	public void onReceivePushNotification( Bundle bData )
	{
	}
	
	/**
	 * Trims the table when it holds 1000 rows or more, leaving 900. For example, 1043 rows gives a
	 * delete count of 143.
	 */
	@Override
	protected void onDestroy() {
		
		int nCount = IwmApiManger.GetApi().CheckDataCount(m_strTable);
		
		if(nCount >= 1000){
			
			int nDeleteCunt = nCount-900;
			IwmApiManger.GetApi().DeleteChatData(m_strTable, nDeleteCunt);
		}		
		
		super.onDestroy();
	}
	
	/**
	 * Builds the copy popup at 62 by 50 density-scaled pixels. Its button copies the text of the
	 * row in m_ListItem to the clipboard and closes the popup.
	 */
	private void iniPopupWindows(){
		
		LayoutInflater layoutInflater = LayoutInflater.from(m_Context);
		
		View popwindows = layoutInflater.inflate(R.layout.wellabex_msg_popwindows_copy, null);
		
		int nWidth = (int)(62 * TheApp.getTheApp().getScaleDensity());
		int nHeight = (int)(50 * TheApp.getTheApp().getScaleDensity());
		
		m_PopCopy = new PopupWindow(popwindows, nWidth, nHeight);
		m_PopCopy.setOutsideTouchable(true);
		
		Button btnCopy = (Button)popwindows.findViewById(R.id.btnCopy);
		btnCopy.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				btnCopy.setTextColor(R.drawable.wellaBexUI_color_Gray);
				
				String strText = m_ListItem.TextViewMsg.getText().toString();
				ClipboardManager Clipboard = (ClipboardManager) m_Context.getSystemService(CLIPBOARD_SERVICE);
				
				Clipboard.setText(strText);
				
				DismissPopupWindows();
			
			}
		});
		
	}
	
	/**
	 * The field is set to null after dismiss, so at most one popup exists and repeated calls do
	 * nothing.
	 */
	public void DismissPopupWindows(){
		
		if(m_PopCopy!=null){
			m_PopCopy.dismiss();
			m_PopCopy = null;
		}
	}
	
	/**
	 * A new touch hides the delete button and the popup. Returning true makes the detector report
	 * true for the down event, so the rest of the gesture reaches this view.
	 */
	@Override
	public boolean onDown(MotionEvent e) {
		HideDeleteButton();
		DismissPopupWindows();
		return true;
	}

	@Override
	public void onShowPress(MotionEvent e) {
		
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		HideKeyBoard();
		return true;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return true;
	}
	
	/**
	 * Rebuilds the popup each time and shows it only for presses on the message text. The popup is
	 * centred on the finger and placed above it. Example: text at (100,400), touch at (50,20),
	 * popup 62x50 gives (119,370).
	 */
	@Override
	public void onLongPress(MotionEvent e) {	
		
		if(m_ListItem!=null){
			DismissPopupWindows();

			iniPopupWindows();
			
			if(m_bTouchMsgView){
				int[] nLocation = new int[2];
				m_ListItem.TextViewMsg.getLocationOnScreen(nLocation);
				
				int nX = (int)e.getX();
				int nY = (int)e.getY();
				
				int nOffsetX = nLocation[0] + nX - m_PopCopy.getWidth()/2;
				int nOffsetY = nLocation[1] + nY - m_PopCopy.getHeight();

				m_PopCopy.showAtLocation(m_ListItem.TextViewMsg, Gravity.TOP|Gravity.LEFT, nOffsetX, nOffsetY);
			}
		}
	}

	/**
	 * A fling first hides an open delete button. Otherwise a horizontal move of more than 20
	 * pixels in either direction shows this row's remove button. Returning false leaves the event
	 * unconsumed.
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		
		if(m_ListItem!=null){
			
			if(m_CurrDelete!=null){
				m_CurrDelete.setVisibility(View.GONE);
				m_CurrDelete = null;
			}
			else{
				if( ((e2.getX()-e1.getX())>20) || ((e1.getX()-e2.getX())>20) ){
					m_ListItem.BtnRemove.setVisibility(View.VISIBLE);
					m_CurrDelete = m_ListItem.BtnRemove;
				}	
			}
		}		
		return false;
	}

	/**
	 * Ignored in edit mode. The view's tag must be a ListItemHolder, which getView sets on both
	 * the row and its message text.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		
		boolean bRet = false;
		
		if( m_byEditType != IwmDefine.VIEW_TYPE_EDIT ){
			m_ListItem = (ListItemHolder)v.getTag();
			
			if(v.getId()==R.id.TextView_conver_send_msg)
				m_bTouchMsgView = true;
			else
				m_bTouchMsgView = false;
	    	bRet = mGestureDetector.onTouchEvent(event);
		}
		return bRet;
	}
	
	/**
	 * Uses the message field's window token to close the soft keyboard.
	 */
	private void HideKeyBoard(){
		
		if(m_InputManager!=null){
			m_InputManager.hideSoftInputFromWindow(m_editMessage.getWindowToken(), 0);
		}
	}
	
	private void HideDeleteButton(){
		
		if(m_CurrDelete!=null){
			m_CurrDelete.setVisibility(View.GONE);
			m_CurrDelete = null;
		}
	}	

	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		
	}

	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
	}

	/**
	 * Caps the text at 600 characters. For example, 605 characters raise the alert and
	 * delete(600,605) cuts the rest. That edit calls this method again with 600 characters, which
	 * raises no alert.
	 */
	public void afterTextChanged(Editable s) {
		
		int nLength = s.length();
		if(nLength > 600){
			
			Message msg = m_MsgHandler.obtainMessage();
			msg.what = IwmDefine.SHOW_ALERTDLG;

			Bundle alert = new Bundle();
			alert.putString("title", "注意");
			alert.putString("msg", IwmApiManger.GetApi().GetResultMsg(IwmDefine.MSG_LENGTH_LIMIT));
			msg.setData(alert);
			m_MsgHandler.sendMessage(msg);
			
			s.toString();
			s.delete(600, nLength);
		}
	}	
}
