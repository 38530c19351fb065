/*
 * Shows the list of message conversations as a view that polls for new-message updates and lets
 * the user search, delete and open conversations. While resumed, a Timer asks the API manager
 * every 10 seconds for updates. Success results come back through OnHttpResponParseOk and are
 * posted to m_ViewHandler, which leads to UpdateView reloading the list from the database.
 * Searching swaps the adapter's list between m_sMsgItemArray and m_FilteredArray, with m_bIsSearch
 * recording which one is shown. Row touches go through a GestureDetector: a horizontal fling
 * reveals a row's remove button, and a tap opens the conversation through m_BaseHandler.
 */
package com.dorbeza.wellaBexMsg.view;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import wellabex.object.TheApp;

import com.midero.wellaBex.R;
import com.midero.utility.SysUtility;
import com.dorbeza.wellaBexMsg.Manager.IwmApiManger;
import com.dorbeza.wellaBexMsg.Manager.IwmDefine;
import com.dorbeza.wellaBexMsg.Manager.IwmFGManger;
import com.dorbeza.wellaBexMsg.Manager.MessageInfo;
import com.dorbeza.wellaBexMsg.Manager.OnHttpReqParseListenr;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Timer;

public class MessageList_View extends LinearlayoutBase implements TextWatcher,
		OnHttpReqParseListenr, View.OnTouchListener, GestureDetector.OnGestureListener {

	private ImageButton m_imbtnEdit = null;// 編輯按鈕
	private Button m_btnContactinfo = null;// 聯絡人按鈕
	private Button m_btnAddMessage = null; // +按鈕
	private EditText m_editSearch = null; // 搜尋內容 (搜尋框)
	private Button m_btnSearchCancel = null;// 取消鈕
	/**
	 * True from the first search text change until the cancel button is pressed; it decides which
	 * list edits, taps and refreshes use.
	 */
	private Boolean m_bIsSearch = false;// 是否在搜尋中

	private TextView m_TextTitle = null;// 聯絡人Title
	
	private InputMethodManager m_InputManager = null;
	/**
	 * Full list as last read from the database; ReadData replaces this reference rather than
	 * filling it.
	 */
	private ArrayList<MessageInfo> m_sMsgItemArray = new ArrayList<MessageInfo>();
	/**
	 * Result of the last search; replaced on every text change.
	 */
	private ArrayList<MessageInfo> m_FilteredArray = new ArrayList<MessageInfo>();

	/**
	 * Current mode, toggled by ShowButton and copied into the adapter so rows draw with or without
	 * the delete image button.
	 */
	private Byte m_byEditType = IwmDefine.VIEW_TYPE_NORMAL;

	// // 其他元件
	private ListView m_ListView = null;
	private SMessageListAdapter m_sMessageListAdapter = null;

	/**
	 * Remove button currently revealed by a fling, or null when none is showing.
	 */
	private Button m_CurrDelete = null;
	/**
	 * Holder of the row last touched outside edit mode; the gesture callbacks act on this row.
	 */
	private ListItemHolder m_ListItem = null;
	private GestureDetector mGestureDetector;
	/**
	 * Set by HideDeleteButton: true when the last down event hid a revealed remove button, so the
	 * tap that follows does not also open a conversation.
	 */
	private Boolean m_bDeleteButtonHide = false;

	public MessageList_View(Context context) {
		super(context);
		m_Context = context;
	}

	/**
	 * Only this constructor calls inilayout, so only views built with it have their child views
	 * and listeners set up.
	 */
	public MessageList_View(Context context, Handler handler) {
		super(context);
		m_Context = context;
		m_BaseHandler = handler;
		inilayout();
	}

	public MessageList_View(Context context, AttributeSet attrs) {
		super(context, attrs);
		m_Context = context;
	}

	@Override
	public void inilayout() {
		LayoutInflater.from(m_Context).inflate(
				R.layout.wellabex_msg_messagelist, this);

		LinearLayout backgroundLayout = (LinearLayout) findViewById(R.id.backgroundlayout);
		backgroundLayout.setOnClickListener(this);

		m_InputManager = (InputMethodManager) m_Context
				.getSystemService(Context.INPUT_METHOD_SERVICE);

		m_TextTitle = (TextView) findViewById(R.id.textView_msg_title);		
		
		m_imbtnEdit = (ImageButton) findViewById(R.id.imbtn_msgbox_edit);
		m_imbtnEdit.setOnClickListener(this);
		m_btnContactinfo = (Button) findViewById(R.id.btn_msgbox_contactinfo);
		m_btnContactinfo.setOnClickListener(this);
		m_btnAddMessage = (Button) findViewById(R.id.btn_msgbox_add_msg);
		m_btnAddMessage.setOnClickListener(this);

		m_ListView = (ListView) findViewById(R.id.listview_msgbox_messagebox);
		m_ListView.setOnItemClickListener(this);
		// Returns false so the list still scrolls and handles the touch after the keyboard and any
		// revealed remove button are hidden.
		m_ListView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				HideKeyBoard();
				HideDeleteButton();
				return false;
			}
		});

		

		m_editSearch = (EditText) findViewById(R.id.edit_msgbox_search);
		m_editSearch.addTextChangedListener(this);
		m_btnSearchCancel = (Button) findViewById(R.id.btn_msgbox_search_cancel);
		m_btnSearchCancel.setOnClickListener(this);

		// // 調整搜尋bar的位置
		AdjustSearchBarPosition();

		// The list is empty when the view is built, so the adapter is normally created by the
		// first ReadData instead.
		if (m_sMsgItemArray.size() > 0) {
			m_sMessageListAdapter = new SMessageListAdapter(m_Context,
					m_sMsgItemArray, m_byEditType);
			m_ListView.setAdapter(m_sMessageListAdapter);
		}
		
		// Fed by onTouch for each row outside edit mode; its callbacks are the gesture methods of
		// this class.
		mGestureDetector = new GestureDetector(this);
	}

	@Override
	public void onResume() {
		// Registers this view for parse results, so the timer's requests report back to
		// OnHttpResponParseOk.
		IwmFGManger.getInstance().SetIsExitApp(true);		
		IwmApiManger.GetApi().SetHttpReqParseListenr(this);	
	
		// While a search is active the filtered list stays shown instead of being replaced by a
		// fresh database read.
		if (m_bIsSearch == false) {
			ReadData();
			UpdateListView();
		}	

		// The null check and onPause's cancel-and-null keep repeated resume/pause cycles from
		// stacking timers; the first poll runs at once because the start delay is 0.
		if (m_Timer == null) {
			m_Timer = new Timer();// Create a new Timer
			m_Timer.schedule(new timerTask(), GETNEWMSG_TIMER_START,
					GETNEWMSG_TIMER);
		}
		HideKeyBoard();
		// Moves focus to the title so the search field does not hold focus and bring the keyboard
		// back.
		m_TextTitle.requestFocus();
	}

	@Override
	public void onPause() {
		if (m_Timer != null) {
			m_Timer.cancel();
			m_Timer = null;
		}
	}

	/**
	 * Fetches a new list from the database and hands it to the adapter, creating the adapter on
	 * first use; it does not notify the adapter, so callers follow it with UpdateListView.
	 */
	protected void ReadData() {

		m_sMsgItemArray.clear();
		m_sMsgItemArray = IwmApiManger.GetApi().GetIWMSGDatabaseApi()
				.GetNewMsgBuddysSelectAll();

		if (m_sMessageListAdapter == null) {
			m_sMessageListAdapter = new SMessageListAdapter(m_Context,
					m_sMsgItemArray, m_byEditType);
			m_ListView.setAdapter(m_sMessageListAdapter);
		} else {
			m_sMessageListAdapter.SetEditType(m_byEditType);
			m_sMessageListAdapter.SetItemList(m_sMsgItemArray);
		}
		
	}

	/**
	 * Toggles between normal and edit mode and swaps the edit button's icon to match, then re-pins
	 * the button at the left, vertically centred.
	 */
	protected void ShowButton() {
		if (m_byEditType == IwmDefine.VIEW_TYPE_NORMAL) {
			m_byEditType = IwmDefine.VIEW_TYPE_EDIT;
			m_imbtnEdit
					.setImageResource(R.drawable.wellabex_msg_image_botton_finish);
		} else {
			m_byEditType = IwmDefine.VIEW_TYPE_NORMAL;
			m_imbtnEdit.setImageResource(R.drawable.wellabex_msg_image_botton_edit);
		}

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		params.addRule(RelativeLayout.CENTER_VERTICAL);
		// Margins scale with screen density; for example, a density of 2.0 gives 10 × 2.0 = 20
		// pixels.
		params.leftMargin = (int) (10 * TheApp.getTheApp().getScaleDensity());
		m_imbtnEdit.setLayoutParams(params);
	}

	@Override
	public void onClick(View v) {
		// // 編輯釤
		if (v.getId() == m_imbtnEdit.getId()) {
			// Entering edit mode is refused when the list on screen is empty; leaving edit mode is
			// always allowed.
			if (m_byEditType == IwmDefine.VIEW_TYPE_NORMAL) {
				if (m_bIsSearch) {
					if (m_FilteredArray.size() <= 0)
						return;
				} else {
					if (m_sMsgItemArray.size() <= 0)
						return;
				}
			}

			ShowButton();
			// The adapter is given both the new mode and the list that matches the search state
			// before it is redrawn.
			m_sMessageListAdapter.SetEditType(m_byEditType);

			if (m_bIsSearch) {
				m_sMessageListAdapter.SetItemList(m_FilteredArray);
			} else {
				m_sMessageListAdapter.SetItemList(m_sMsgItemArray);
			}
			m_sMessageListAdapter.notifyDataSetChanged();

		// // 測試新增聊天訊息未改變msgbox
		} else if (v.getId() == R.id.textView_msg_title) {
			// Builds a sample entry from the clock: the unread count is the current second plus
			// 50, so at second 07 it is "57".
			SimpleDateFormat format = new SimpleDateFormat("aa hh:mm:ss");
			String strTime = format.format(new Date());
			SimpleDateFormat messageFormat = new SimpleDateFormat(
					"yyyy-MM-dd-HHmmssSSSZ");
			String msg = messageFormat.format(new Date());
			SimpleDateFormat secondFormat = new SimpleDateFormat("ss");
			String strtmp = secondFormat.format(new Date());
			String strCnt = String
					.valueOf(Integer.valueOf(strtmp).intValue() + 50);

			AddMessage("0900000000", msg, strTime, strCnt);
			UpdateListView();

		// // +按鈕
		} else if (v.getId() == m_btnAddMessage.getId()) {

			// Asks the owner's handler to switch activity, with "activity" 0 marking the
			// new-message case.
			Message msg = m_BaseHandler.obtainMessage();
			Bundle bundle = new Bundle();
			bundle.putInt("activity", 0);
			msg.what = IwmDefine.CHANGE_ACTIVITY;
			msg.setData(bundle);
			m_BaseHandler.sendMessage(msg);

		// // 聯絡人按鈕
		} else if (v.getId() == m_btnContactinfo.getId()) {

			HideKeyBoard();

			m_btnContactinfo.setHeight(30);
			m_btnContactinfo.setWidth(65);

			// Asks the owner's handler to switch to the friend-list view.
			Message msg = m_BaseHandler.obtainMessage();
			Bundle bundle = new Bundle();
			bundle.putInt("view", IwmDefine.VIEW_FRIEND_LIST);
			msg.what = IwmDefine.CHANGE_VIEW;
			msg.setData(bundle);
			m_BaseHandler.sendMessage(msg);

		} else if (v.getId() == m_btnSearchCancel.getId()) {
			// Clearing the text fires onTextChanged and afterTextChanged, which show the cancel
			// button and set m_bIsSearch. AdjustSearchBarPosition must therefore run afterwards to
			// hide the button again, and m_bIsSearch is reset last so it stays false.
			m_editSearch.setText("");
			HideKeyBoard();
			AdjustSearchBarPosition();
			if (m_sMessageListAdapter != null) {
				ReadData();
				UpdateListView();
			}
			m_bIsSearch = false;

		} else if (v.getId() == R.id.backgroundlayout) {
			HideKeyBoard();
			HideDeleteButton();
		}
	}

	/**
	 * Puts the search bar in its idle layout: the cancel button is hidden, the field spans the bar
	 * with 10-density-unit margins, and the title sits below the field.
	 */
	private void AdjustSearchBarPosition() {
		m_btnSearchCancel.setVisibility(View.GONE);

		// // 搜尋框
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		params.addRule(RelativeLayout.CENTER_VERTICAL);
		params.leftMargin = (int) (10 * TheApp.getTheApp().getScaleDensity());
		params.rightMargin = (int) (10 * TheApp.getTheApp().getScaleDensity());
		m_editSearch.setLayoutParams(params);

		// // "訊息"title
		TextView titleText = (TextView) findViewById(R.id.textView1);
		RelativeLayout.LayoutParams TextView_params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		TextView_params.addRule(RelativeLayout.ALIGN_LEFT, m_editSearch.getId());
		TextView_params.addRule(RelativeLayout.BELOW, m_editSearch.getId());
		titleText.setLayoutParams(TextView_params);
		titleText.requestFocus();		
		
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// // "取消"
		if (View.GONE == m_btnSearchCancel.getVisibility()) {
			// Runs only on the first change after the idle layout; it shows the cancel button and
			// narrows the field to end left of it.
			m_btnSearchCancel.setVisibility(View.VISIBLE);

			// // 搜尋框
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			params.addRule(RelativeLayout.CENTER_VERTICAL);
			params.addRule(RelativeLayout.LEFT_OF, m_btnSearchCancel.getId());
			params.leftMargin = (int) (10 * TheApp.getTheApp()
					.getScaleDensity());
			params.rightMargin = (int) (10 * TheApp.getTheApp()
					.getScaleDensity());
			m_editSearch.setLayoutParams(params);
			m_editSearch.requestFocus();
			
			// // "訊息"title
			TextView titleText = (TextView) findViewById(R.id.textView1);
			RelativeLayout.LayoutParams TextView_params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			TextView_params.addRule(RelativeLayout.ALIGN_LEFT, m_editSearch.getId());
			TextView_params.addRule(RelativeLayout.BELOW, m_editSearch.getId());
			titleText.setLayoutParams(TextView_params);
		}
	}

	// textEidt 變動過後
	@Override
	public void afterTextChanged(Editable s) {
		// Every change, including one that clears the text, replaces the filtered list and marks
		// searching as active.
		String strSearch = s.toString();
		m_FilteredArray = IwmApiManger.GetApi().SearchMessageList(strSearch);
		m_bIsSearch = true;

		if (m_sMessageListAdapter != null) {
			m_sMessageListAdapter.SetItemList(m_FilteredArray);
			m_sMessageListAdapter.notifyDataSetChanged();
		}
	}

	// ////////////////////////////////////////////////////////////////////////////////////////
	@Override
	public void UpdateView() {
		// Called for VIEWHANDLER_UPDATEVIEW messages posted from OnHttpResponParseOk; it reloads
		// from the database and redraws.
		ReadData();
		UpdateListView();
	}

	public void UpdateListView() {
		if (m_sMessageListAdapter != null) {
			m_sMessageListAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Puts a new entry at index 0 of the full list so it shows first; it appears only after a
	 * redraw and only while the adapter holds that list.
	 */
	public void AddMessage(String strName, String strMessage, String strTime,
			String strCount) {
		MessageInfo data = new MessageInfo();
		data.m_strSayNickname = strName;
		data.m_strContent = strMessage;
		data.m_strUnreadCount = strCount;
		data.m_strDataTime = strTime;
		m_sMsgItemArray.add(0, data);
	}

	@Override
	public void OnMessageRespon(Byte byParseType, int nDataCount) {

	}

	/**
	 * Sorts parse results by type; the callback can run off the UI thread, as the network check in
	 * ButtonOnClick shows, so screen work is posted to a handler instead of touching views.
	 */
	@Override
	public void OnHttpResponParseOk(Byte byParseType) {
		// New-message results refresh the list only when no search is active, so a filtered view
		// is not overwritten.
		if (byParseType == IwmDefine.MSG_GETNEWMSG_BUDDYS_SUCCESS) {
			if (m_bIsSearch == false) {
				Message msg = m_ViewHandler.obtainMessage();
				msg.what = IwmDefine.VIEWHANDLER_UPDATEVIEW;
				m_ViewHandler.sendMessage(msg);
			}
		} else if (byParseType == IwmDefine.MSG_GETNEWMSG_BUDDYS_ERROR) {
			Log.d("iwowmsg", "iwowmsg-訊息列表回補失敗!");
		} else if (byParseType == IwmDefine.MSG_DELETE_BEFOREMSG_SUCCESS) {
		} else if (byParseType == IwmDefine.MSG_DELETE_BEFOREMSG_ERROR
				|| byParseType == IwmDefine.MSG_NETWORK_NOT_CONNECTED
				|| byParseType == IwmDefine.MSG_NETWORK_ERROR) {

			// Delete failures and network problems become an alert whose text comes from the API
			// manager for that result type.
			Message msg = m_ViewHandler.obtainMessage();
			msg.what = IwmDefine.VIEWHANDLER_SHOW_ALERTDLG;
			Bundle alert = new Bundle();
			alert.putString("title", "錯誤");
			alert.putString("msg",
					IwmApiManger.GetApi().GetResultMsg(byParseType));
			msg.setData(alert);
			m_ViewHandler.sendMessage(msg);
		} else if (byParseType == IwmDefine.MSG_AUTH_FAILED) {
			// On failed authentication, polling stops before the owner is asked to restart the
			// app.
			if (m_Timer != null) {
				m_Timer.cancel();
				m_Timer = null;
			}
			Message msg = m_BaseHandler.obtainMessage();
			msg.what = IwmDefine.RESTART_APP;
			m_BaseHandler.sendMessage(msg);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

	}

	/**
	 * Binds MessageInfo entries to row views and handles deletes from either the swipe remove
	 * button or the edit-mode delete button.
	 */
	public class SMessageListAdapter extends BaseAdapter {

		private Byte m_byEditType = IwmDefine.VIEW_TYPE_NORMAL;
		private LayoutInflater m_sMessageListInflater;
		private ArrayList<MessageInfo> m_listData;
		private Context m_Context;
		private ListItemHolder m_holder;

		/**
		 * Position of the last row deleted through ButtonOnClick.
		 */
		private int m_nDeleteIndex = 0;
		private String m_strDeletePhone = "";
		/**
		 * Today's date as "yyyy/MM/dd", used by getView to shorten today's times.
		 */
		private String m_strLocalDate = "";// 本地日期

		public SMessageListAdapter(Context context,
				ArrayList<MessageInfo> listData, Byte byEditType) {
			m_byEditType = byEditType;
			m_Context = context;
			m_listData = listData;
			m_sMessageListInflater = LayoutInflater.from(context);

			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd");
			Date current = new Date();
			// Captured here and again whenever the item list is set, so "today" follows each
			// refresh.
			m_strLocalDate = dateFormat.format(current);
		}

		/**
		 * The list is used as given rather than copied, so later changes to it show up on the next
		 * redraw.
		 */
		public void SetItemList(ArrayList<MessageInfo> listData) {
			m_listData = listData;
			m_strLocalDate = new SimpleDateFormat("yyyy/MM/dd").format(new Date());
		}

		public void SetEditType(Byte byEditType) {
			m_byEditType = byEditType;
		}

		public int GetDeleteIndex() {
			return m_nDeleteIndex;
		}

		@Override
		public int getCount() {
			if (m_listData != null) {
				return m_listData.size();
			} else {
				return 0;
			}
		}

		@Override
		public Object getItem(int position) {
			return m_listData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled rows arrive with their holder as the tag; new rows are inflated and wired
			// to listeners only once.
			int list_size = m_listData.size();

			m_holder = null;
			if (convertView == null) {
				m_holder = new ListItemHolder();
				convertView = m_sMessageListInflater.inflate(
						R.layout.wellabex_msg_messagelist_item, null);
				m_holder.textViewName = (TextView) (convertView
						.findViewById(R.id.textView_list_name));
				m_holder.textViewContent = (TextView) (convertView
						.findViewById(R.id.textView_list_contant));
				m_holder.textViewTime = (TextView) (convertView
						.findViewById(R.id.textView_list_msg_time));
				m_holder.Btn_Remove = (Button) (convertView
						.findViewById(R.id.Button_msg_move_delete));
				m_holder.textViewMsgCnt = (TextView) (convertView
						.findViewById(R.id.textView_msg_count));

				m_holder.imBtn_edit_delete = (ImageButton) convertView
						.findViewById(R.id.imBtn_msglist_edit_delete);
				// edit_delete
				m_holder.imBtn_edit_delete
						.setOnClickListener(new ButtonOnClick(this));
				m_holder.Btn_Remove.setOnClickListener(new ButtonOnClick(this));

				// Row touches go to the enclosing view's onTouch, which feeds the gesture
				// detector.
				convertView.setOnTouchListener(MessageList_View.this);
				convertView.setTag(m_holder);
			} else {
				m_holder = (ListItemHolder) convertView.getTag();
			}

			// The remove button is hidden on every bind in both modes, so a button revealed on a
			// recycled row does not carry over to another item.
			if (m_byEditType == IwmDefine.VIEW_TYPE_NORMAL) {
				m_holder.Btn_Remove.setVisibility(View.GONE);
				m_holder.imBtn_edit_delete.setVisibility(View.GONE);
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
				params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				params.addRule(RelativeLayout.LEFT_OF,
						R.id.textView_list_msg_time);
				params.leftMargin = (int) (10 * TheApp.getTheApp()
						.getScaleDensity());
				params.rightMargin = (int) (1 * TheApp.getTheApp()
						.getScaleDensity());
				params.topMargin = (int) (5 * TheApp.getTheApp()
						.getScaleDensity());
				m_holder.textViewName.setLayoutParams(params);

			} else {
				m_holder.Btn_Remove.setVisibility(View.GONE);
				m_holder.imBtn_edit_delete.setVisibility(View.VISIBLE);
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
				params.addRule(RelativeLayout.RIGHT_OF,
						m_holder.imBtn_edit_delete.getId());
				params.leftMargin = (int) (5 * TheApp.getTheApp()
						.getScaleDensity());
				params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				params.addRule(RelativeLayout.LEFT_OF,
						R.id.textView_list_msg_time);
				params.rightMargin = (int) (1 * TheApp.getTheApp()
						.getScaleDensity());
				params.topMargin = (int) (5 * TheApp.getTheApp()
						.getScaleDensity());
				m_holder.textViewName.setLayoutParams(params);

			}

			// The unread count is parsed as an integer each time; zero hides the badge.
			if (Integer.valueOf(m_listData.get(position).m_strUnreadCount) == 0) {
				m_holder.textViewMsgCnt.setVisibility(View.GONE);
			} else {
				m_holder.textViewMsgCnt.setVisibility(View.VISIBLE);
			}

			m_holder.textViewName
					.setText(m_listData.get(position).m_strSayNickname);
			m_holder.textViewContent.setText(m_listData.get(position).m_strContent);

			// / 同一天只顯示日期之後的部分，否則只顯示日期
			String strCompleteTime = m_listData.get(position).m_strDataTime;
			String strDataTime = null;
			// Only times longer than the 10-character date can be shortened. If today's date
			// appears, only the text after it is shown, so today followed by " 14:05" shows "
			// 14:05". Otherwise only the first 10 characters, the date, are shown.
			if (strCompleteTime.length() > m_strLocalDate.length()) {
				int nIndex = strCompleteTime.indexOf(m_strLocalDate);
				if (nIndex != -1) {
					strDataTime = strCompleteTime.substring(m_strLocalDate.length() + nIndex,
							strCompleteTime.length());
				} else {
					strDataTime = strCompleteTime.substring(0, m_strLocalDate.length());
				}
			} else {
				strDataTime = strCompleteTime;
			}
			m_holder.textViewTime.setText(strDataTime);

			// Counts above 99 are capped for display; for example, "150" shows as "99+".
			if (Integer.valueOf(m_listData.get(position).m_strUnreadCount) > 99){
				m_holder.textViewMsgCnt.setText("99+");
			}
			else{
				m_holder.textViewMsgCnt.setText(m_listData.get(position).m_strUnreadCount);
			}
				
			// Both buttons carry the row position as their tag; it is reset on each bind because
			// recycled rows change position.
			m_holder.Btn_Remove.setTag(null);
			m_holder.Btn_Remove.setTag(Integer.valueOf(position));
			m_holder.imBtn_edit_delete.setTag(null);
			m_holder.imBtn_edit_delete.setTag(Integer.valueOf(position));

			return convertView;
		}

		/**
		 * One class serves both delete buttons; the position is read from the clicked button's
		 * tag.
		 */
		class ButtonOnClick implements View.OnClickListener {
			private SMessageListAdapter m_adapter;

			ButtonOnClick(SMessageListAdapter adapter) {
				m_adapter = adapter;
			}

			@Override
			public void onClick(View v) {
				// With no network, the failure is reported on a new thread through the same
				// callback as server results, which queues the error alert.
				if (!(SysUtility.GetInstance().bIsNetworkAvailable())) {
					new Thread() {
						@Override
						public void run() {
							OnHttpResponParseOk(IwmDefine.MSG_NETWORK_NOT_CONNECTED);
						}
					}.start();
				} else {
					// The row is removed from the adapter's current list before the server request
					// is sent, so it disappears at once whatever the request's outcome.
					m_nDeleteIndex = (Integer) v.getTag();
					String phone = m_listData.get(m_nDeleteIndex).m_strSayPhone;
					String chatID = m_listData.get(m_nDeleteIndex).m_strLatestChatId;
					m_strDeletePhone = phone;
					m_listData.remove(m_nDeleteIndex);
					IwmApiManger.GetApi().IwmDELETEBEFOREMSG_Req("MessageList",
							chatID, m_strDeletePhone);

					m_adapter.notifyDataSetChanged();

				}
			}
		}

	}

	/**
	 * Caches a row's child views and is stored as the row's tag, so getView and onTouch can reach
	 * them without searching the view tree.
	 */
	private class ListItemHolder {

		ImageButton imBtn_MsgCnt;

		TextView textViewName;
		TextView textViewContent;
		TextView textViewTime;
		ImageButton imBtn_edit_delete;
		Button Btn_Remove;
		TextView textViewMsgCnt;
	}

	/**
	 * Uses the search field's window token, which is shared by the whole screen, to close the soft
	 * keyboard.
	 */
	private void HideKeyBoard() {

		if (m_InputManager != null) {
			m_InputManager.hideSoftInputFromWindow(m_editSearch.getWindowToken(),
					0);
		}

	}

	/**
	 * Hides the revealed remove button if there is one and records in m_bDeleteButtonHide whether
	 * anything was hidden.
	 */
	private void HideDeleteButton() {
		if (m_CurrDelete != null) {
			m_CurrDelete.setVisibility(View.GONE);

			m_CurrDelete = null;
			m_bDeleteButtonHide = true;
		} else {
			m_bDeleteButtonHide = false;
		}
	}

	@Override
	public boolean onDown(MotionEvent e) {
		HideDeleteButton();
		return true;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	/**
	 * Opens the conversation only if the down event did not just hide a remove button. It takes
	 * the touched row's position from its remove button tag and reads the phone from the list
	 * matching the search state, with a size check against a stale position.
	 */
	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		if (!m_bDeleteButtonHide) {
			int nIdx = (Integer) m_ListItem.Btn_Remove.getTag();
			String PhoneNumber = null;
			ArrayList<MessageInfo> listdata;
			if (m_bIsSearch)
				listdata = m_FilteredArray;
			else
				listdata = m_sMsgItemArray;

			if (listdata.size() > nIdx) {
				PhoneNumber = listdata.get(nIdx).m_strSayPhone;
				
				// Sends "activity" 1 with the row's displayed name and the phone, so the owner
				// opens that conversation.
				Message msg = m_BaseHandler.obtainMessage();
				Bundle bundle = new Bundle();
				bundle.putInt("activity", 1);
				bundle.putString("name", m_ListItem.textViewName.getText()
						.toString());// name
				bundle.putString("phone", PhoneNumber);// phone
				msg.what = IwmDefine.CHANGE_ACTIVITY;
				msg.setData(bundle);
				m_BaseHandler.sendMessage(msg);
			}
		}

		return false;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {

		return true;
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {

		// A horizontal move of more than 20 pixels in either direction counts; for example, from x
		// 100 to x 75 is 25, so the remove button appears.
		if (e2.getX() - e1.getX() > 20 || e1.getX() - e2.getX() > 20) {
			// 撥到某個項目超過某個距離就直接顯示刪除按鈕
			m_ListItem.Btn_Remove.setVisibility(View.VISIBLE);
			m_CurrDelete = m_ListItem.Btn_Remove;
		}
		return true;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		HideKeyBoard();
		// In edit mode rows skip the gesture detector, so swipes and taps do nothing and the event
		// goes on to the row's buttons.
		if (m_byEditType == IwmDefine.VIEW_TYPE_EDIT) {
			return false;
		} else {
			// The row's holder is kept so the gesture callbacks know which row was touched. In
			// edit mode the touch is passed on above.
			m_ListItem = (ListItemHolder) v.getTag();
			return mGestureDetector.onTouchEvent(event);
		}
	}

	/**
	 * Poll period in milliseconds, so a request every 10,000 ms while resumed.
	 */
	private static final int GETNEWMSG_TIMER = 10 * 1000;// 10s
	private static final int GETNEWMSG_TIMER_START = 0;
	Timer m_Timer = null;

	/**
	 * Runs on the Timer's own thread and only starts a request; its result arrives later through
	 * OnHttpResponParseOk.
	 */
	public class timerTask extends java.util.TimerTask {

		@Override
		public void run() {
			IwmApiManger.GetApi().IwmGETNEWMSGBUDDYReq(m_Context);
			Log.d("IWowMsglog", "IWowMsglogtimer.run_MessageBox_View");
		}
	}

}
