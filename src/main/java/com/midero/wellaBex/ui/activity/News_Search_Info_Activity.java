/*
 * News search screen: a keyword typed into the text box is sent as a headline-table search, either
 * by the search button or by releasing Enter, while a progress dialog shows. The matching result
 * list becomes the rows of the list. Each row's headline is fetched lazily: when getView finds no
 * headline yet, it queues that row, and a background thread sends the queued rows as one headline
 * request every second. Replies fill m_hlMap and m_StoryMap, both keyed by GetKey, and refresh the
 * list. The queue is shared between the UI thread and that thread, and is touched only through the
 * two synchronized queue methods.
 */
package com.midero.wellaBex.ui.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.format.Time;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.midero.aBkManager.request.RecoveryHeadlineInfo;
import com.midero.aBkManager.request.RecoveryHeadlineTableInfo;
import com.midero.aBkManager.request.RecoveryStoryInfo;
import com.midero.aBkManager.symbol.Headline;
import com.midero.aBkManager.symbol.HeadlineTable;
import com.midero.wellaBex.FGManager.FGManager;
import com.midero.wellaBex.R;

import java.util.ArrayList;
import java.util.HashMap;

public class News_Search_Info_Activity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener, View.OnKeyListener {
	/** 搜尋字串 */
	private String				m_KeyString			= "";
	/** 開始搜尋 */
	private ImageButton			m_NewsSearchButton	= null;
	/** 按鍵盤呼叫 */
	private InputMethodManager	m_InputManager		= null;
	/** 報價表 */
	private ListView			m_ListView			= null;
	/** 報價表卡配器 */
	private ListAdapter			m_ListAdapter		= null;
	/** 要顯示的News顯示 */
	private ArrayList<HeadlineTable>	m_htArrayList		= null;
	/** 已詢問過的新聞ID */
	private HashMap<String, Headline>	m_hlMap		= new HashMap<String, Headline>();
	/** 已詢問過的新聞ID */
	private HashMap<String, String>		m_StoryMap	= new HashMap<String, String>();
	/** item點到的位置 */
	private int					m_StorySelect		= -1;
	// 手動輸入
	private AutoCompleteTextView	myAutoCompleteTextView	= null;
	private ProgressDialog			myProgressDialog		= null;
	/**
	 * Identity of the current polling thread; the loop in timerRun exits once this no longer
	 * points at itself, so onPause can stop it by nulling the field and onResume can start a fresh
	 * one.
	 */
	private volatile Thread			m_threadRequest		= null;
	private volatile boolean		m_run					= false;
	/**
	 * Rows whose headline still has to be requested; created lazily, filled by getView through
	 * GetHeadline and emptied by the polling thread.
	 */
	private ArrayList<HeadlineTable>	m_requestArray		= null;

	@Override
	protected void OnStoryRecovery( RecoveryStoryInfo recoveryStoryInfo ) {
		String story = recoveryStoryInfo.m_Story;
		// The key is built from the same time and seq fields as the row's key, so GetStory can
		// find the story for that row.
		m_StoryMap.put(GetKey(recoveryStoryInfo.m_time, recoveryStoryInfo.m_seq), story);
		m_ListAdapter.notifyDataSetChanged();
	}

	@Override
	protected void OnHeadlineTableRecovery( RecoveryHeadlineTableInfo recoveryHeadlineTableInfo ) {
		// 關閉搜尋中畫面
		progressDlgDismiss();
		// Replies for any keyword other than the current one are dropped, e.g. a reply to an
		// earlier search that arrives after a new search was sent; the dialog is closed before
		// this check, so it closes either way.
		if (recoveryHeadlineTableInfo.keywordArray.length<=0 || !m_KeyString.equals(recoveryHeadlineTableInfo.keywordArray[0]))
			return;
		m_htArrayList = recoveryHeadlineTableInfo.htArrayList;
		m_StorySelect = -1;
		for (HeadlineTable ht : m_htArrayList) {
			String strTemp = GetKey(ht);
			// A null value marks "row listed but headline not yet fetched"; GetHeadline queues
			// exactly these entries for request.
			m_hlMap.put(strTemp, null);
		}
		// 更新畫面
		m_ListAdapter.notifyDataSetChanged();
	}

	private String GetKey( Time t, int seq ) {
		// Key is year (4 digits), Time.month as stored (zero-based, not shifted as in
		// GetDateTime), monthDay (2 digits), then seq unpadded; a null time yields the empty key.
		return t != null ? String.format("%04d%02d%02d%d", t.year, t.month, t.monthDay, seq) : "";
	}

	private String GetKey( Headline hl ) {
		return hl != null ? GetKey(hl.m_time, hl.m_seq) : "";
	}

	private String GetKey( HeadlineTable ht ) {
		return ht != null ? GetKey(ht.m_time, ht.m_seq) : "";
	}

	@Override
	protected void OnHeadlineRecovery( RecoveryHeadlineInfo recoveryHeadlineInfo ) {
		for (Headline hl : recoveryHeadlineInfo.hlArrayList) {
			String strTemp = GetKey(hl);
			m_hlMap.put(strTemp, hl);
		}
		// The list is redrawn only when at least one headline arrived.
		if (recoveryHeadlineInfo.hlArrayList.size() > 0) {
			// 更新畫面
			m_ListAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onConfigurationChanged( Configuration newConfig ) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onCreate( Bundle savedInstanceState ) {
		super.onCreate(savedInstanceState);
		setExitApp(false);
		setContentView(R.layout.wellabex_news_search_info);
		/** 按鍵盤呼叫 */
		m_InputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		/** ListView */
		m_ListView = (ListView) this.findViewById(R.id.listView_news_search);
		m_ListView.setOnItemClickListener(this);
		/** m_ListAdapter */
		m_ListAdapter = new ListAdapter(this);
		/** ListView 設定Adapter */
		m_ListView.setAdapter(m_ListAdapter);
		// 把Listview的divider強制設為0
		m_ListView.setDividerHeight(0);
		// 手動輸入
		myAutoCompleteTextView = (AutoCompleteTextView) findViewById(R.id.auto_complete_text_view_search);
		// 開始搜尋
		m_NewsSearchButton = (ImageButton) findViewById(R.id.image_button_news_search);
		// 呼叫系統事件
		myAutoCompleteTextView.setOnClickListener(this);
		m_NewsSearchButton.setOnClickListener(this);
		// The key listener lets Enter start the same search as the button.
		myAutoCompleteTextView.setOnKeyListener(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Clearing both fields makes the polling loop fail its condition on its next check, after
		// at most one more sleep and queue flush.
		m_run = false;
		m_threadRequest = null;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Starting only when no thread is recorded keeps a second onResume without an onPause from
		// creating a second poller.
		if (m_threadRequest == null) {
			m_threadRequest = new Thread(new timerRun());
			m_run = true;
			m_threadRequest.start();
		}
	}

	@Override
	public void onClick( View v ) {
		switch (v.getId()) {
		case R.id.auto_complete_text_view_search:
			this.myAutoCompleteTextView.selectAll();
			break;
		case R.id.image_button_news_search:
			String searchString = myAutoCompleteTextView.getText().toString().trim();
			// A trimmed empty input sends nothing and leaves the current results in place.
			if( !searchString.equals("") ) {
				// 搜尋字串
				m_KeyString = searchString;
				// 設定狀態
				m_htArrayList = null;
				// 關閉畫面
				progressDlgDismiss();
				// 切換鍵盤
				m_InputManager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS);
				// 送出詢問
				FGManager.getInstance().GetHeadlineTableSearch(searchString);
				// 出現搜尋中
				myProgressDialog = ProgressDialog.show(this,
						getResources().getString(R.string.wellabex_stock_search_request),
						getResources().getString(R.string.wellabex_stock_search_request_message), false, true);
			}
			break;
		}
	}

	/** 當ListViewitem點到時的事件 */
	public void onItemClick( AdapterView<?> parent, View view, int position, long id ) {
		switch (parent.getId()) {
		case R.id.listView_news_search:
			// 指定點
			if (position < m_htArrayList.size()) {
				// 沒有兩次點到相同,清除
				if (m_StorySelect != position) {
					// 抓新聞
					String keyString = GetKey(m_htArrayList.get(position));
					
					// A cached story is shown at once; otherwise the story is requested only when
					// the row's headline is already known, and the row opens when OnStoryRecovery
					// refreshes the list. A tap on a row whose headline is still null changes
					// nothing.
					if (!m_StoryMap.containsKey(keyString)) {
						if (m_hlMap.containsKey(keyString)) {
							Headline hl = m_hlMap.get(keyString);
							if (hl != null) {
								FGManager.getInstance().GetStory(hl);
								m_StorySelect = position;
							}
						}
					}
					else {
						m_StorySelect = position;
						m_ListAdapter.notifyDataSetChanged();
					}
				}
				else {
					// 相同值，清除
					m_StorySelect = -1;
					// Tapping the open row again collapses it, so every row shows the placeholder.
					m_ListAdapter.notifyDataSetChanged();
				}
			}
			break;
		}
	}

	/** progress dialog dismiss */
	private void progressDlgDismiss() {
		if (myProgressDialog != null) {
			myProgressDialog.dismiss();
			myProgressDialog = null;
		}
	}

	/**
	 * Handles Enter on key release only, so one press sends one search; returning false leaves the
	 * event to the view's normal handling.
	 */
	public boolean onKey( View v, int keyCode, KeyEvent event ) {
		// 放開按鍵的事件
		if (event.getAction() == KeyEvent.ACTION_UP) {
			// 是Enter鍵(66=Enter)
			if (KeyEvent.KEYCODE_ENTER == keyCode) {
				String searchString = myAutoCompleteTextView.getText().toString().trim();
				if (!searchString.equals("")) {
					// 搜尋字串
					m_KeyString = searchString;
					// 設定狀態
					m_htArrayList = null;
					// 切換鍵盤
					m_InputManager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS);
					// 送出詢問
					FGManager.getInstance().GetHeadlineTableSearch(searchString);
					// 出現搜尋中
					myProgressDialog = ProgressDialog.show(this, getResources().getString(R.string.wellabex_news_search_request),
							getResources().getString(R.string.wellabex_stock_search_request_message), false, true);
				}
			}
		}
		return false;
	}

	/**
	 * Caches a row's three TextViews in the row view's tag, so a recycled row skips findViewById.
	 */
	class ViewHolder {
		TextView	textview_news_datetime	= null;
		TextView	textview_news_headline	= null;
		TextView	textview_news_story		= null;
	}

	class ListAdapter extends BaseAdapter {
		LayoutInflater	m_Inflater	= null;
		ViewHolder		m_holder;

		public ListAdapter(Context c) {
			m_Inflater = LayoutInflater.from(c);
		}

		public int getCount() {
			return m_htArrayList != null ? m_htArrayList.size() : 0;
		}

		public Object getItem( int position ) {
			// Returns the position itself; rows are read from m_htArrayList by index.
			return position;
		}

		public long getItemId( int position ) {
			return position;
		}

		/**
		 * Only the row at m_StorySelect shows its story text; all others show the placeholder
		 * dots. A value of -1 means no row is open.
		 */
		public View getView( int position, View convertView, ViewGroup parent ) {
			if (convertView == null) {
				m_holder = new ViewHolder();
				convertView = m_Inflater.inflate(R.layout.wellabex_news_search_info_cell, null);
				m_holder.textview_news_datetime = (TextView) convertView.findViewById(R.id.textview_news_datetime);
				m_holder.textview_news_headline = (TextView) convertView.findViewById(R.id.textview_headline);
				m_holder.textview_news_story = (TextView) convertView.findViewById(R.id.textview_story);
				convertView.setTag(m_holder);
			}
			else {
				m_holder = (ViewHolder) convertView.getTag();
			}
			m_holder.textview_news_datetime.setText( GetDateTime(position) );
			m_holder.textview_news_headline.setText( GetHeadline(position) );
			if (m_StorySelect == position) {
				m_holder.textview_news_story.setText(GetStory(position));
			} else {
				m_holder.textview_news_story.setText("......");
			}
			return convertView;
		}
		
		private String GetDateTime( int index ) {
			// Time.month is zero-based, hence the +1 for display; an index past the list gives an
			// empty string.
			if( m_htArrayList!=null && m_htArrayList.size()>index ) {
				return String.format(	"%04d-%02d-%02d %02d:%02d:%02d",
										m_htArrayList.get(index).m_time.year,
										m_htArrayList.get(index).m_time.month+1,
										m_htArrayList.get(index).m_time.monthDay,
										m_htArrayList.get(index).m_time.hour,
										m_htArrayList.get(index).m_time.minute,
										m_htArrayList.get(index).m_time.second );
			} else {
				return "";
			}
		}
		
		private String GetStory( int index ) {
			if( m_htArrayList!=null && m_htArrayList.size()>index ) {
				String strTemp = GetKey( m_htArrayList.get(index) );
				if( m_StoryMap.containsKey(strTemp) ) {
					return m_StoryMap.get(strTemp);
				}
			}
			return "";
		}
		
		/**
		 * Besides returning the text, this queues a row whose headline is still null. Because
		 * getView runs on every redraw, the same row can be queued again until its headline
		 * arrives.
		 */
		private String GetHeadline( int index ) {
			if( m_htArrayList!=null && m_htArrayList.size()>index ) {
				String strTemp = GetKey( m_htArrayList.get(index) );
				if( m_hlMap.containsKey(strTemp) ) {
					Headline hl = m_hlMap.get(strTemp);
					if( hl != null )
						return hl.m_Headline;
					else
						SendToQueue( m_htArrayList.get(index) );
				}
			}
			return "";
		}
	}

	class timerRun implements Runnable {
		public void run() {
			// Checking the thread identity as well as m_run stops an old thread even if a later
			// onResume has already set m_run back to true.
			while (m_run && m_threadRequest == Thread.currentThread()) {
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				RequestFromQueue();
			}
		}
	}

	private synchronized void SendToQueue( HeadlineTable obj ) {
		if( m_requestArray==null )
			m_requestArray = new ArrayList<HeadlineTable>();
		m_requestArray.add( obj );
	}

	private synchronized void RequestFromQueue() {
		if( m_requestArray!=null && m_requestArray.size()>0 ) {
			// The request gets a copy of the queue, so clearing the queue afterwards does not
			// empty the list just handed to FGManager.
			ArrayList<HeadlineTable> arrayList = (ArrayList<HeadlineTable>) m_requestArray.clone();
			FGManager.getInstance().GetHeadline( arrayList );
			m_requestArray.clear();
		}
	}
	
}
