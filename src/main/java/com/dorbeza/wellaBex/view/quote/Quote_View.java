/*
 * Shows the quotes of one portfolio group as two ListViews side by side: a symbol column with a
 * name and a three-part bar, and a wide data column, kept at the same scroll position. onResume
 * loads up to 300 items of the chosen group into m_Data, registers each symbol with FGManager,
 * fetches the data records nearest the saved scroll position first, and starts a worker thread
 * that posts an update message every 500 ms. onPause stops that thread, drops pending changes and
 * unregisters the symbols. Field changes arrive through onNewMemory and onMemoryRecovery and are
 * collected in m_SymbolHashMap under "serviceId_symbolId" keys. On each tick the handler redraws
 * only the visible rows whose key was collected, and flashes a row when item number 1 is among its
 * changes.
 */
package com.dorbeza.wellaBex.view.quote;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import wellabex.object.TheApp;

import com.midero.aBkManager.aBkApi;
import com.midero.aBkManager.aBkDefine;
import com.midero.aBkManager.dataobj.SymbolObj;
import com.midero.wellaBex.FGManager.FGDefine;
import com.midero.wellaBex.FGManager.FGManager;
import com.midero.wellaBex.FGManager.Portfolio;
import com.midero.wellaBex.FGManager.PortfolioItem;
import com.midero.wellaBex.R;
import com.midero.wellaBex.ui.BidAskView.ThreeBarView;
import com.midero.wellaBex.ui.shared.AddStockDialog;
import com.midero.wellaBex.ui.shared.PriceTextView;
import com.midero.wellaBex.viewShare.ViewHandlerDefine;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The view acts as its own click, long-click and touch listener for both lists, and as the
 * Runnable of the update thread; the layout type it uses is persisted in SharedPreferences and
 * toggled by changeType.
 */
public class Quote_View extends LinearLayout implements AdapterView.OnItemClickListener,
		AdapterView.OnItemLongClickListener, View.OnTouchListener, Runnable {
	/**
	 * SharedPreferences key for the layout type; it is read when the field is initialised and
	 * again in every onResume, and written only by changeType.
	 */
	public static final String QUOTEVIEW_STORE_KEY = "QuoteViewType";
	/**
	 * Any stored value other than TYPE_SINGLE is laid out as TYPE_DOUBLE by initData, showTitle
	 * and Symbol_Adapter, and changeType turns it into TYPE_DOUBLE.
	 */
	public static final int TYPE_DOUBLE = 0;
	public static final int TYPE_SINGLE = 1;
	/**
	 * When one of these two group numbers is selected again, changeSelect reloads it and resets
	 * the scroll position instead of ignoring the repeat selection.
	 */
	public static int CateGroup = 7;
	public static int CateProGroup = 8;
	/**
	 * Column width in density-independent units, multiplied by getScaleDensity wherever it is
	 * used; with a scale of 2.0 the double layout is 78*8*2 = 1248 px wide and the single layout
	 * 78*15*2 = 2340 px.
	 */
	private final int ITEM_WIDTH = 78;
	/**
	 * Row heights per layout; in the symbol column the name cell gets the row height minus
	 * ITEN_HIGH_BAR, so 54-3 = 51 for double rows and 40-3 = 37 for single rows, leaving 3 for the
	 * bar.
	 */
	private final int ITEN_HIGH_DOUBLE = 54;
	private final int ITEN_HIGH_SINGLE = 40;
	private final int ITEN_HIGH_BAR = 3;
	/**
	 * Height of the title bar above the data columns, also scaled by getScaleDensity in showTitle.
	 */
	private final int TITLE_HIGH = 30;
	/**
	 * What-code that run() posts and m_Handler turns into an updateView call.
	 */
	private final int HANDLER_MESSAGE_UPDATEVIEW = 100;

	/**
	 * Value at construction time; onResume reads it again so a type changed while paused takes
	 * effect on resume.
	 */
	private int m_type = TheApp.getTheApp().getSharedPreferences()
			.getInt(QUOTEVIEW_STORE_KEY, TYPE_DOUBLE);

	// 回傳訊息到MainView
	private Handler m_ReturnHandler = null;
	/**
	 * Used to inflate row layouts, to load the flash animation and as the context for
	 * AddStockDialog.
	 */
	private Context m_Context = null;
	/**
	 * Supplied by the host in onResume; onItemClick writes the selected row into this same object,
	 * and the message it then sends carries no bundle or obj.
	 */
	private Bundle m_bundle = null;
	// 目前選到的投資組合群組
	private int m_selectGroup = -1;
	// 目前群組投資組合的內容
	private ArrayList<PortfolioItem> m_portfolioItems = new ArrayList<PortfolioItem>();
	// 目前群組投資組合的內容轉成QuoteViewData
	private ArrayList<Quote_View_Data> m_Data = new ArrayList<Quote_View_Data>();
	// 保存listview目前位置
	private int m_list_pos = 0;
	/**
	 * Pixel offset of the first visible row's top; with m_list_pos it is passed to
	 * setSelectionFromTop in onResume, saved on every data-row click and long click, and set to 0
	 * whenever changeSelect reloads.
	 */
	private int m_list_top = 0;

	// 觀察股的listview跟內容的listview
	private ListView m_listView_symbol = null;
	/**
	 * Row i of this list and row i of m_listView_symbol both show m_Data index i; drawView relies
	 * on that to find the symbol cell at the same child offset as the data row.
	 */
	private ListView m_ListView_data = null;
	// 上面兩個listview的adapter
	private Symbol_Adapter m_Symbol_Adapter = null;
	/**
	 * Either a Data_Adapter_Type_Double or a Data_Adapter_Type_Single, recreated on every
	 * initData.
	 */
	private BaseAdapter m_Data_Adapter = null;
	// 做listview滑動個別同步
	private View m_onTouchList = null;
	/**
	 * Daemon timer created by ListViewScroll.RunTimer that clears m_onTouchList about 300 ms after
	 * the last scroll event; onPause cancels it.
	 */
	private Timer m_timer = null;
	// 依類型選擇後顯示Market 詳細 買賣的Title
	private LinearLayout m_LinearLayout_Title = null;
	/**
	 * Fifteen header cells: the double layout labels the first eight and fills the others with
	 * placeholder text, the single layout labels all fifteen.
	 */
	private TextView textView_title_1 = null;
	private TextView textView_title_2 = null;
	private TextView textView_title_3 = null;
	private TextView textView_title_4 = null;
	private TextView textView_title_5 = null;
	private TextView textView_title_6 = null;
	private TextView textView_title_7 = null;
	private TextView textView_title_8 = null;
	private TextView textView_title_9 = null;
	private TextView textView_title_10 = null;
	private TextView textView_title_11 = null;
	private TextView textView_title_12 = null;
	private TextView textView_title_13 = null;
	private TextView textView_title_14 = null;
	private TextView textView_title_15 = null;
	// 自動更新的Thread
	private Thread m_Thread = null;
	/**
	 * Written on the UI thread by onResume and onPause and read by the worker loop in run(), hence
	 * volatile.
	 */
	private volatile boolean isrunning = false;
	// 保存投資組合回來的symbolid與fieldno
	private volatile HashMap<String, ArrayList<Integer>> m_SymbolHashMap = new HashMap<String, ArrayList<Integer>>();
	// 保存listview畫面
	private Data_ViewHolder m_Data_ViewHolder = null;

	/**
	 * Constructor for creation from code; it does the same setup as the XML constructor below, so
	 * a change to one must be copied to the other.
	 */
	public Quote_View(Context context) {
		super(context);
		m_Context = context;
		// Inflating with attachToRoot true makes the layout's views children of this LinearLayout,
		// which is what lets the findViewById calls below find them.
		LayoutInflater.from(context).inflate(R.layout.wellabex_quote_view, this,
				true);

		// Title bar whose width and labels showTitle sets to match the current layout type.
		m_LinearLayout_Title = (LinearLayout) findViewById(R.id.linearLayout_quoteview_title);

		textView_title_1 = (TextView) findViewById(R.id.textView_title1);
		textView_title_2 = (TextView) findViewById(R.id.textView_title2);
		textView_title_3 = (TextView) findViewById(R.id.textView_title3);
		textView_title_4 = (TextView) findViewById(R.id.textView_title4);
		textView_title_5 = (TextView) findViewById(R.id.textView_title5);
		textView_title_6 = (TextView) findViewById(R.id.textView_title6);
		textView_title_7 = (TextView) findViewById(R.id.textView_title7);
		textView_title_8 = (TextView) findViewById(R.id.textView_title8);
		textView_title_9 = (TextView) findViewById(R.id.textView_title9);
		textView_title_10 = (TextView) findViewById(R.id.textView_title10);
		textView_title_11 = (TextView) findViewById(R.id.textView_title11);
		textView_title_12 = (TextView) findViewById(R.id.textView_title12);
		textView_title_13 = (TextView) findViewById(R.id.textView_title13);
		textView_title_14 = (TextView) findViewById(R.id.textView_title14);
		textView_title_15 = (TextView) findViewById(R.id.textView_title15);

		// ///////////////////////////////////////////////////////////////////////
		m_listView_symbol = (ListView) findViewById(R.id.listView_quoteview_symbol);
		// The same listener object serves both lists; the handlers tell them apart by
		// adapterView.getId().
		m_listView_symbol.setOnItemClickListener(this);
		m_listView_symbol.setOnItemLongClickListener(this);
		// Each list gets its own scroll listener, but only the list recorded in m_onTouchList
		// moves the other one.
		m_listView_symbol.setOnScrollListener(new ListViewScroll());
		// onTouch records this list as the one the user is touching and returns false, so the list
		// still handles the touch and scrolls.
		m_listView_symbol.setOnTouchListener(this);

		m_ListView_data = (ListView) findViewById(R.id.listView_quoteview_data);
		m_ListView_data.setOnItemClickListener(this);
		m_ListView_data.setOnItemLongClickListener(this);
		m_ListView_data.setOnScrollListener(new ListViewScroll());
		m_ListView_data.setOnTouchListener(this);

	}

	/**
	 * Constructor for inflation from XML; the setup matches the code constructor above step for
	 * step.
	 */
	public Quote_View(Context context, AttributeSet attrs) {
		super(context, attrs);
		m_Context = context;
		LayoutInflater.from(context).inflate(R.layout.wellabex_quote_view, this,
				true);

		m_LinearLayout_Title = (LinearLayout) findViewById(R.id.linearLayout_quoteview_title);

		textView_title_1 = (TextView) findViewById(R.id.textView_title1);
		textView_title_2 = (TextView) findViewById(R.id.textView_title2);
		textView_title_3 = (TextView) findViewById(R.id.textView_title3);
		textView_title_4 = (TextView) findViewById(R.id.textView_title4);
		textView_title_5 = (TextView) findViewById(R.id.textView_title5);
		textView_title_6 = (TextView) findViewById(R.id.textView_title6);
		textView_title_7 = (TextView) findViewById(R.id.textView_title7);
		textView_title_8 = (TextView) findViewById(R.id.textView_title8);
		textView_title_9 = (TextView) findViewById(R.id.textView_title9);
		textView_title_10 = (TextView) findViewById(R.id.textView_title10);
		textView_title_11 = (TextView) findViewById(R.id.textView_title11);
		textView_title_12 = (TextView) findViewById(R.id.textView_title12);
		textView_title_13 = (TextView) findViewById(R.id.textView_title13);
		textView_title_14 = (TextView) findViewById(R.id.textView_title14);
		textView_title_15 = (TextView) findViewById(R.id.textView_title15);

		// ///////////////////////////////////////////////////////////////////////
		m_listView_symbol = (ListView) findViewById(R.id.listView_quoteview_symbol);
		m_listView_symbol.setOnItemClickListener(this);
		m_listView_symbol.setOnItemLongClickListener(this);
		m_listView_symbol.setOnScrollListener(new ListViewScroll());
		m_listView_symbol.setOnTouchListener(this);

		m_ListView_data = (ListView) findViewById(R.id.listView_quoteview_data);
		m_ListView_data.setOnItemClickListener(this);
		m_ListView_data.setOnItemLongClickListener(this);
		m_ListView_data.setOnScrollListener(new ListViewScroll());
		m_ListView_data.setOnTouchListener(this);
	}

	/**
	 * 開始執行報價
	 * 
	 * @param handler
	 *            回傳訊息到MainView
	 * @param bundle
	 *            回傳訊息到MainView在加這個
	 * @param iSelect
	 *            群組的選擇
	 */
	public void onResume(Handler handler, Bundle bundle, int iSelect) {
		// The handler must be non-null before any tap, because every click path sends its message
		// through it.
		m_ReturnHandler = handler;
		m_bundle = bundle;
		// Set before the thread starts so the first check of the loop in run() succeeds.
		isrunning = true;
		// Reread before initData runs so the adapters and title match the stored type.
		m_type = TheApp.getTheApp().getSharedPreferences()
				.getInt(QUOTEVIEW_STORE_KEY, TYPE_DOUBLE);
		// On the first call m_selectGroup is still -1, so any other group number goes through
		// changeSelect and starts at the top; a repeat of the same group only rebuilds, because
		// onPause already unregistered every symbol and initData registers them again.
		if (m_selectGroup != iSelect) {
			changeSelect(iSelect);
		} else {
			initData();
		}
		// Both lists get the same position and offset so their rows stay aligned; after a group
		// change both values are 0.
		m_listView_symbol.setSelectionFromTop(m_list_pos, m_list_top);
		m_ListView_data.setSelectionFromTop(m_list_pos, m_list_top);
		// A new Thread is made on each resume because a Thread that has ended cannot be started
		// again; the previous one is only referenced through m_Thread until it is replaced here.
		m_Thread = new Thread(this);
		m_Thread.start();
	}

	/**
	 * 停止報價
	 */
	public void onPause() {
		// Clearing the flag first lets the loop stop after its current step, and the interrupt
		// below cuts the 500 ms sleep short.
		isrunning = false;
		if (m_Thread != null)
			m_Thread.interrupt();
		// Pending field changes are dropped so that rows are not redrawn from changes that arrived
		// before the pause.
		m_SymbolHashMap.clear();
		// Stops the touch-window timer so it does not keep running while the view is paused.
		if (m_timer != null) {
			m_timer.cancel();
			m_timer = null;
		}
		// Unregisters every symbol but keeps m_Data, so the lists keep showing their last values
		// until initData rebuilds them.
		uninitData();
	}

	/**
	 * 初始化報價顯示內容
	 */
	private void initData() {
		// The adapters are detached before m_Data is cleared and refilled, so neither list reads
		// the list while it is being rebuilt.
		if (m_listView_symbol != null) {
			m_listView_symbol.setAdapter(null);
		}

		if (m_ListView_data != null) {
			m_ListView_data.setAdapter(null);
		}

		m_Data.clear();

		// 取得目前所選群組的投資組合
		m_portfolioItems = Portfolio.getInstance().getGroup(m_selectGroup);

		// 將投資組合資訊轉換成QuoteViewData
		if (m_portfolioItems != null) {
			// At most 300 rows are built, registered and fetched; for a group of 450 items only
			// the first 300 appear, and the later ones are never registered.
			int iCount = 0;
			if (m_portfolioItems.size() > 300)
				iCount = 300;
			else
				iCount = m_portfolioItems.size();

			// The fetch window is 6 rows on each side of the saved position, clamped to [0,
			// iCount]; with m_list_pos 20 and 300 rows the first loop fetches 14..25, the second
			// 0..13 and the third 26..299, so each row is fetched exactly once and the visible
			// ones first.
			int start = m_list_pos - 6, i = 0;
			if (start < 0)
				start = 0;
			else if (start > iCount)
				start = iCount;
			// With m_list_pos 3 the window is 0..8; with m_list_pos 310 and 300 rows both bounds
			// clamp to 300, the first loop is empty and the second fetches all rows.
			int end = m_list_pos + 6;
			if (end > iCount)
				end = iCount;

			// 群組列(market id -15)不註冊報價
			for (i = 0; i < iCount; i++) {
				if (m_portfolioItems.get(i).getMarketId() != -15)
					FGManager.getInstance().RegSymbol(
							(byte) m_portfolioItems.get(i).getMarketId(),
							m_portfolioItems.get(i).getSymId());
				// Every row, group rows included, becomes a Quote_View_Data, so m_Data indices
				// match m_portfolioItems indices for the first iCount items.
				Quote_View_Data temp = new Quote_View_Data();
				temp.m_iServiceID = m_portfolioItems.get(i).getMarketId();
				temp.m_strSymbolID = m_portfolioItems.get(i).getSymId();
				temp.m_symbolName = m_portfolioItems.get(i).getSyName();
				m_Data.add(temp);
			}

			// 先取目前位置附近的資料, 再取其餘的
			for (i = start; i < end; i++) {
				Quote_View_Data temp = m_Data.get(i);
				if (temp.m_iServiceID != aBkDefine.SERV_GROUP) {
					temp.m_memory = FGManager.getInstance().GetData(
							(byte) temp.m_iServiceID, temp.m_strSymbolID);
				}
			}

			for (i = 0; i < start; i++) {
				Quote_View_Data temp = m_Data.get(i);
				if (temp.m_iServiceID != aBkDefine.SERV_GROUP) {
					temp.m_memory = FGManager.getInstance().GetData(
							(byte) temp.m_iServiceID, temp.m_strSymbolID);
				}
			}

			for (i = end; i < iCount; i++) {
				Quote_View_Data temp = m_Data.get(i);
				if (temp.m_iServiceID != aBkDefine.SERV_GROUP) {
					temp.m_memory = FGManager.getInstance().GetData(
							(byte) temp.m_iServiceID, temp.m_strSymbolID);
				}
			}
		}

		// Both adapters are discarded and rebuilt for the current type; the symbol adapter is
		// attached right away and the data adapter after its list has been resized.
		m_Symbol_Adapter = null;
		m_Data_Adapter = null;

		// 依類型顯示TitleBar Width
		if (m_type == TYPE_DOUBLE) {
			showTitle();
			LayoutParams layoutParams = new LayoutParams(
					(int) (ITEM_WIDTH * 8 * TheApp.getTheApp()
							.getScaleDensity()),
					(int) (ITEN_HIGH_DOUBLE * 20 * TheApp.getTheApp()
							.getScaleDensity()), 1);
			m_Symbol_Adapter = new Symbol_Adapter(TYPE_DOUBLE);
			m_listView_symbol.setAdapter(m_Symbol_Adapter);
			m_ListView_data.setLayoutParams(layoutParams);
			m_Data_Adapter = new Data_Adapter_Type_Double();
		} else if (m_type == TYPE_SINGLE) {
			showTitle();
			LayoutParams layoutParams = new LayoutParams(
					(int) (ITEM_WIDTH * 15 * TheApp.getTheApp()
							.getScaleDensity()),
					(int) (ITEN_HIGH_SINGLE * 20 * TheApp.getTheApp()
							.getScaleDensity()), 1);
			m_Symbol_Adapter = new Symbol_Adapter(TYPE_SINGLE);
			m_listView_symbol.setAdapter(m_Symbol_Adapter);
			m_ListView_data.setLayoutParams(layoutParams);
			m_Data_Adapter = new Data_Adapter_Type_Single();
		} else {
			showTitle();
			LayoutParams layoutParams = new LayoutParams(
					(int) (ITEM_WIDTH * 8 * TheApp.getTheApp()
							.getScaleDensity()),
					(int) (ITEN_HIGH_DOUBLE * 20 * TheApp.getTheApp()
							.getScaleDensity()), 1);
			m_Symbol_Adapter = new Symbol_Adapter(TYPE_DOUBLE);
			m_listView_symbol.setAdapter(m_Symbol_Adapter);
			m_ListView_data.setLayoutParams(layoutParams);
			m_Data_Adapter = new Data_Adapter_Type_Double();
		}
		// Attached after the layout params are set, for whichever adapter the branch above
		// created.
		m_ListView_data.setAdapter(m_Data_Adapter);
	}

	/**
	 * 停止報價後清空資料
	 */
	private void uninitData() {
		// Unregisters each non-group row of the current m_Data; m_Data itself is left for initData
		// to clear, so uninitData must run before initData or the previous group's symbols stay
		// registered.
		if (m_Data != null) {
			for (int i = 0; i < m_Data.size(); i++) {
				if (m_Data.get(i).m_iServiceID != aBkDefine.SERV_GROUP)
					FGManager.getInstance().UnRegSymbol(
							(byte) m_Data.get(i).m_iServiceID,
							m_Data.get(i).m_strSymbolID);
			}
		}
	}

	/**
	 * 顯示標題及寬度
	 */
	private void showTitle() {
		// 依類型顯示TitleBar Width
		if (m_type == TYPE_DOUBLE) {
			// 成交/漲跌 單量/總量 漲幅/振幅 買價/賣價 買量/賣量 最高/最低 開盤/昨收 時間 title
			LayoutParams layoutParams = new LayoutParams(
					(int) (ITEM_WIDTH * 8 * TheApp.getTheApp()
							.getScaleDensity()),
					(int) (TITLE_HIGH * TheApp.getTheApp().getScaleDensity()));
			// The title bar width equals the data list width set in initData, 78*8 scaled units
			// for this type.
			m_LinearLayout_Title.setLayoutParams(layoutParams);
			textView_title_1.setText("成交/漲跌");
			textView_title_2.setText("單量/總量");
			textView_title_3.setText("漲幅/振幅");
			textView_title_4.setText("買價/賣價");
			textView_title_5.setText("買量/賣量");
			textView_title_6.setText("最高/最低");
			textView_title_7.setText("開盤/昨收");
			textView_title_8.setText("時間");
			// In the double layout the last seven header cells are not used by the columns and get
			// the placeholder text "title".
			textView_title_9.setText("title");
			textView_title_10.setText("title");
			textView_title_11.setText("title");
			textView_title_12.setText("title");
			textView_title_13.setText("title");
			textView_title_14.setText("title");
			textView_title_15.setText("title");
		} else if (m_type == TYPE_SINGLE) {
			// 成交 漲跌 漲幅 單量 總量 買價 賣價 買量 賣量 最高 最低 振幅 開盤 昨收 時間
			LayoutParams layoutParams = new LayoutParams(
					(int) (ITEM_WIDTH * 15 * TheApp.getTheApp()
							.getScaleDensity()),
					(int) (TITLE_HIGH * TheApp.getTheApp().getScaleDensity()));
			// Here the title bar is widened to 78*15 scaled units to match the fifteen single-row
			// cells, each 78 units wide.
			m_LinearLayout_Title.setLayoutParams(layoutParams);
			textView_title_1.setText("成交");
			textView_title_2.setText("漲跌");
			textView_title_3.setText("漲幅");
			textView_title_4.setText("單量");
			textView_title_5.setText("總量");
			textView_title_6.setText("買價");
			textView_title_7.setText("賣價");
			textView_title_8.setText("買量");
			textView_title_9.setText("賣量");
			textView_title_10.setText("最高");
			textView_title_11.setText("最低");
			textView_title_12.setText("振幅");
			textView_title_13.setText("開盤");
			textView_title_14.setText("昨收");
			textView_title_15.setText("時間");
		} else {
			// 成交/漲跌 單量/總量 漲幅/振幅 買價/賣價 買量/賣量 最高/最低 開盤/昨收 時間 title
			LayoutParams layoutParams = new LayoutParams(
					(int) (ITEM_WIDTH * 8 * TheApp.getTheApp()
							.getScaleDensity()),
					(int) (TITLE_HIGH * TheApp.getTheApp().getScaleDensity()));
			// Any other stored type gets the same eight labels and width as the double type.
			m_LinearLayout_Title.setLayoutParams(layoutParams);
			textView_title_1.setText("成交/漲跌");
			textView_title_2.setText("單量/總量");
			textView_title_3.setText("漲幅/振幅");
			textView_title_4.setText("買價/賣價");
			textView_title_5.setText("買量/賣量");
			textView_title_6.setText("最高/最低");
			textView_title_7.setText("開盤/昨收");
			textView_title_8.setText("時間");
			textView_title_9.setText("title");
			textView_title_10.setText("title");
			textView_title_11.setText("title");
			textView_title_12.setText("title");
			textView_title_13.setText("title");
			textView_title_14.setText("title");
			textView_title_15.setText("title");
		}
	}

	/**
	 * 改變群組的選擇
	 * 
	 * @param select
	 *            群組類型
	 */
	public void changeSelect(int select) {
		// A repeat selection of the current group is ignored unless it is CateGroup or
		// CateProGroup, which are reloaded and returned to the top.
		if (select == m_selectGroup) {
			if (m_selectGroup == CateGroup || m_selectGroup == CateProGroup) {
				m_list_pos = 0;
				m_list_top = 0;
				uninitData();
				initData();
			}
		} else {
			// Order matters: the old rows are unregistered while m_Data still holds them, then the
			// new group number is stored so initData loads that group; the scroll position is
			// reset because it belongs to the old group.
			m_list_pos = 0;
			m_list_top = 0;
			uninitData();
			m_selectGroup = select;
			initData();
		}
	}

	/**
	 * Returns -1 until a group has been selected.
	 */
	public int getSelect() {
		return m_selectGroup;
	}

	/**
	 * 改變類型
	 */
	public void changeType() {
		// Toggles between the two types; any other value becomes TYPE_DOUBLE.
		if (m_type == TYPE_DOUBLE) {
			m_type = TYPE_SINGLE;
		} else if (m_type == TYPE_SINGLE) {
			m_type = TYPE_DOUBLE;
		} else {
			m_type = TYPE_DOUBLE;
		}
		SharedPreferences.Editor edit = TheApp.getTheApp()
				.getSharedPreferences().edit();
		edit.putInt(QUOTEVIEW_STORE_KEY, m_type);
		// commit writes the preference synchronously, so the next onResume reads the new type.
		edit.commit();
		// The scroll position is not reset here, so the fetch window in initData is still centred
		// on the last saved position.
		uninitData();
		initData();
	}

	/*
	 * 長按列表項處理的事件, 回傳true則不會再觸發 onItemClick 事件
	 */
	@Override
	public boolean onItemLongClick(AdapterView<?> adapterView, View view,
			int position, long id) {
		// 資料列回傳SymbolObj給MainView, 觀察股列顯示AddStockDialog
		int iViewId = adapterView.getId();
		// Data rows: the item comes from m_portfolioItems at the same index as the row, and rows
		// whose market id is -15 do nothing.
		if (iViewId == R.id.listView_quoteview_data) {
			PortfolioItem temp = m_portfolioItems.get(position);
			if (temp.getMarketId() != -15) {
				// The scroll position is saved before the host is told, so the next onResume
				// returns to the same spot; getChildAt(0) is the first visible row.
				m_list_pos = m_ListView_data.getFirstVisiblePosition();
				m_list_top = m_ListView_data.getChildAt(0).getTop();
				// The host receives the symbol as a SymbolObj in message.obj under
				// Standard_Quote_View_Long_Click.
				SymbolObj obj = new SymbolObj(temp.getSymId(),
						temp.getSyName(), (byte) temp.getMarketId());
				Message message = new Message();
				message.what = ViewHandlerDefine.Standard_Quote_View_Long_Click;
				message.obj = obj;
				m_ReturnHandler.sendMessage(message);
			}
		} else if (iViewId == R.id.listView_quoteview_symbol) {
			// Symbol column: opens the add-stock dialog for that row's service id, symbol id and
			// name, with no group-row check.
			AddStockDialog.getInstance().addStock(m_Context, m_ReturnHandler,
					m_Data.get(position).m_iServiceID,
					m_Data.get(position).m_strSymbolID,
					m_Data.get(position).m_symbolName);
		}
		// Returning true consumes the long press, so onItemClick is not called for the same
		// gesture.
		return true;
	}

	/*
	 * 短按列表項處理的事件
	 */
	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position,
			long id) {
		int iViewId = adapterView.getId();

		// Data rows: the row is not checked for being a group row, so group rows are reported like
		// any other.
		if (iViewId == R.id.listView_quoteview_data) {
			m_list_pos = m_ListView_data.getFirstVisiblePosition();
			m_list_top = m_ListView_data.getChildAt(0).getTop();
			PortfolioItem temp = m_portfolioItems.get(position);
			// The selection goes into the host's bundle under the keys serviceid, symbolid,
			// symbolname, groupkey and symbolPos; the message below only carries the what-code.
			m_bundle.putInt("serviceid", temp.getMarketId());
			m_bundle.putString("symbolid", temp.getSymId());
			m_bundle.putString("symbolname", temp.getSyName());
			m_bundle.putInt("groupkey", m_selectGroup);
			m_bundle.putInt("symbolPos", position);
			Message message = new Message();
			message.what = ViewHandlerDefine.Standard_Quote_View_Select;
			m_ReturnHandler.sendMessage(message);
		} else if (iViewId == R.id.listView_quoteview_symbol) {
			// Symbol column: the row is sent as a SymbolObj in message.obj under
			// FunctionChange_PopupWindow_Order_Select.
			Message message = new Message();
			SymbolObj obj = new SymbolObj(m_Data.get(position).m_strSymbolID,
					m_Data.get(position).m_symbolName,
					(byte) m_Data.get(position).m_iServiceID);
			message.obj = obj;
			message.what = ViewHandlerDefine.FunctionChange_PopupWindow_Order_Select;
			m_ReturnHandler.sendMessage(message);
		}
	}

	/**
	 * 用來同步兩個ListView Touch到誰就同步那個
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Touching either list makes it the scroll leader for ListViewScroll until RunTimer's task
		// clears m_onTouchList.
		if (v == m_listView_symbol) {
			m_onTouchList = m_listView_symbol;
		} else if (v == m_ListView_data) {
			m_onTouchList = m_ListView_data;
		}
		return false;
	}

	/**
	 * 有Memory進來就記錄Symbol ID與FielditemNo
	 * 
	 * @param serviceId
	 *            market id
	 * @param symbolId
	 *            symbol id
	 * @param arItemNo
	 *            更新的欄位ItemNo
	 */
	public void onNewMemory(byte serviceId, String symbolId,
			ArrayList<Integer> arItemNo) {
		// Both memory callbacks feed the same accumulator; nothing is drawn here, drawing waits
		// for the next tick of run().
		putSymbolHashmap(serviceId, symbolId, arItemNo);
	}

	/**
	 * 有Memory恢復再記錄Symbol ID與FielditemNo
	 * 
	 * @param serviceId
	 *            market id
	 * @param symbolId
	 *            symbol id
	 * @param arItemNo
	 *            更新的欄位ItemNo
	 */
	public void onMemoryRecovery(byte serviceId, String symbolId,
			ArrayList<Integer> arItemNo) {
		// A recovery is handled exactly like new data, so recovered fields are redrawn on the next
		// tick.
		putSymbolHashmap(serviceId, symbolId, arItemNo);
	}

	/**
	 * 記錄進Symbol ID與FielditemNo
	 * 
	 * @param serviceid
	 *            market id
	 * @param symbolid
	 *            symbol id
	 * @param arItemNo
	 *            更新的欄位ItemNo
	 */
	private synchronized void putSymbolHashmap(byte serviceid, String symbolid,
			ArrayList<Integer> arItemNo) {
		// Synchronized on this view, so the two callbacks never update the map at the same moment.
		if (m_SymbolHashMap != null) {
			// The byte is printed as a signed decimal, so service 3 and symbol "2330" give
			// "3_2330" and service -15 gives "-15_..."; updateView splits the key at the first
			// underscore.
			String strKeyString = serviceid + "_" + symbolid;
			// 原m_SymbolHashMap是否存在,不存在則沿用新傳進來的
			if (m_SymbolHashMap.get(strKeyString) == null) {
				// The caller's list object itself is stored, and later calls for the same key
				// append to it.
				m_SymbolHashMap.put(strKeyString, arItemNo);
			} else {
				// 若原m_SymbolHashMap存在,將新舊資料加起來
				ArrayList<Integer> temp = m_SymbolHashMap.get(strKeyString);
				// Item numbers accumulate between ticks, duplicates included: [1,5] followed by
				// [5,7] leaves [1,5,5,7]; drawView only checks whether 1 is present, so repeats do
				// not matter.
				temp.addAll(arItemNo);
				m_SymbolHashMap.put(strKeyString, temp);
			}
		}
	}

	/**
	 * 更新畫面
	 */
	public void updateView() {
		// Runs on the handler's thread once per tick and clears the map afterwards, so each
		// collected change is drawn at most once.
		if (m_Data != null) {
			Iterator<?> it = m_SymbolHashMap.entrySet().iterator();
			while (it.hasNext()) {
				@SuppressWarnings("unchecked")
				Map.Entry<String, ArrayList<Integer>> entry = (Map.Entry<String, ArrayList<Integer>>) it
						.next();
				String key = entry.getKey();
				// Looks the list up by key, which gives the same list as entry.getValue().
				ArrayList<Integer> arItemNo = m_SymbolHashMap.get(key);
				// Splitting at the first underscore keeps underscores inside the symbol id:
				// "3_AB_C" gives service 3 and symbol "AB_C".
				int index = key.indexOf("_");
				// Byte.valueOf parses the signed decimal written by putSymbolHashmap, so negative
				// service ids round-trip.
				byte serviceId = Byte.valueOf(key.substring(0, index));
				String symbolId = key.substring(index + 1, key.length());
				drawView(serviceId, symbolId, arItemNo);
			}
			m_SymbolHashMap.clear();
		}
	}

	/**
	 * 畫面與SymbolList對應後更新畫面
	 * 
	 * @param serviceId
	 *            market id
	 * @param symbolId
	 *            symbol id
	 * @param arItemNo
	 *            更新的欄位ItemNo
	 */
	private void drawView(byte serviceId, String symbolId,
			ArrayList<Integer> arItemNo) {
		// Searches only rows that have a child view on screen: the loop ends at the first missing
		// child or at the end of m_Data. With the first visible position 10 and eight children it
		// checks m_Data[10..17], and a match at 13 uses child index 3.
		int start = m_ListView_data.getFirstVisiblePosition();
		int itemIndex = -1;
		// 尋找更新的View位置
		for (int end = start; (m_ListView_data.getChildAt(end - start) != null); end++) {
			// A child beyond the end of m_Data means the symbol is not a visible row, so nothing
			// is drawn.
			if (end >= m_Data.size()) {
				itemIndex = -1;
				break;
			}
			if (serviceId == m_Data.get(end).m_iServiceID
					&& m_Data.get(end).m_strSymbolID.equals(symbolId)) {
				itemIndex = end;
				break;
			}
		}

		// Rows that are off screen are not touched here; they are drawn from their m_memory by the
		// adapters' getView when they scroll in.
		if (itemIndex != -1) {
			int iVisiblePos = m_ListView_data.getFirstVisiblePosition();
			// 當回傳的Item目前已在畫面上
			View view = m_ListView_data.getChildAt(itemIndex - iVisiblePos);
			if (view != null) {
				// 判斷是否要閃爍欄位
				boolean bVolFlag = false;
				// The row flashes only when item number 1 is among the changed fields; other
				// changes update the text without the animation.
				for (int i = 0; i < arItemNo.size(); i++) {
					if (arItemNo.get(i) == 1) {
						bVolFlag = true;
						break;
					}
				}

				// The holder is the one getView stored as the view's tag; it is kept in the shared
				// m_Data_ViewHolder field, which the adapters also overwrite.
				m_Data_ViewHolder = (Data_ViewHolder) view.getTag();
				Quote_View_Data quoteData = m_Data.get(itemIndex);
				drawDataHolder(view, m_Data_ViewHolder, quoteData, bVolFlag);
				// draw ThreeBarView
				View symbolvView = m_listView_symbol.getChildAt(itemIndex
						- iVisiblePos);
				if (symbolvView != null) {
					ThreeBarView threeBarView = (ThreeBarView) symbolvView
							.findViewById(R.id.threeBarView1);
					// Index symbols get a disabled bar; all other rows get their bar weights
					// recomputed.
					if (aBkApi
							.IsIndexSymbol((byte) quoteData.m_iServiceID,
									quoteData.m_strSymbolID)) {
						threeBarView.setDisable(true);
					} else {
						threeBarView.setDisable(false);
						// Both weights share the denominator buy + ask + neither: with 30, 50 and
						// 20 they are 30/100 = 0.3 and 50/100 = 0.5, computed in float.
						threeBarView
								.setWeight(
										(float) quoteData.m_memory
												.getDoubleValue(aBkDefine.ITEMNO_BUYDEALPRICE)
												/ (float) (quoteData.m_memory
														.getDoubleValue(aBkDefine.ITEMNO_BUYDEALPRICE)
														+ quoteData.m_memory
																.getDoubleValue(aBkDefine.ITEMNO_ASKDEALPRICE) + quoteData.m_memory
														.getDoubleValue(aBkDefine.ITEMNO_NOTBUYASKDEALPRICE)),
										(float) quoteData.m_memory
												.getDoubleValue(aBkDefine.ITEMNO_ASKDEALPRICE)
												/ (float) (quoteData.m_memory
														.getDoubleValue(aBkDefine.ITEMNO_BUYDEALPRICE)
														+ quoteData.m_memory
																.getDoubleValue(aBkDefine.ITEMNO_ASKDEALPRICE) + quoteData.m_memory
														.getDoubleValue(aBkDefine.ITEMNO_NOTBUYASKDEALPRICE)));
						// invalidate makes the bar redraw with the new weights.
						threeBarView.invalidate();
					}
				}
			}
		}
	}

	/**
	 * 真正更新View的更新方法
	 * 
	 * @param itemView
	 *            listviewItem
	 * @param holder
	 *            ViewHolder
	 * @param data
	 *            data value
	 * @param isVolChange
	 *            是否閃爍該列
	 */
	private void drawDataHolder(View itemView, Data_ViewHolder holder,
			Quote_View_Data data, boolean isVolChange) {
		// Nothing is drawn when the row has no data record or the view has no holder.
		if (data.m_memory != null) {
			if (holder != null) {
				// 價格/漲跌
				PriceTextView.showPrice(holder.textView_Price, data.m_memory,
						aBkDefine.ITEMNO_LAST_PRICE);
				// 量變色
				if (isVolChange) {
					// The flash is loaded again for each changed row; its listener sets a
					// translucent background at the start and clears it at the end.
					Animation animationFocus = AnimationUtils.loadAnimation(
							m_Context, R.anim.wellabex_focus_animation);
					animationFocus.setAnimationListener(new UpdateViewAnim(
							itemView));
					itemView.startAnimation(animationFocus);
				}
				// 漲跌
				String strValue = data.m_memory
						.getDoubleAsStringByItemNo(aBkDefine.ITEMNO_PRICE_FLUCTUATION);
				holder.textView_Change.setText(strValue);
				// The up/down flag of the change field picks the colour through
				// FGManager.getUpDownColor.
				int iColorFlag = data.m_memory
						.getUpDownFlag(aBkDefine.ITEMNO_PRICE_FLUCTUATION);
				holder.textView_Change.setTextColor(FGManager.getInstance()
						.getUpDownColor(iColorFlag));
				// 單量/總量
				if (aBkApi.IsIndexSymbol((byte) data.m_iServiceID,
						data.m_strSymbolID)) {
					holder.textView_SingleVol.setTextColor(FGDefine.QuoteYellowColor);
					holder.textView_SingleVol
							.setText(data.m_memory
									.getDoubleAsStringByItemNo(aBkDefine.ITEMNO_SINGLE_TRADE_AMOUNT));
				} else {
					strValue = data.m_memory
							.getDoubleAsStringByItemNo(aBkDefine.ITEMNO_SINGLE_TRADE_VOLUM);
					holder.textView_SingleVol.setText(strValue);
					// For other symbols the bid/ask style field colours the volume: 0 yellow, 1
					// red, 2 cyan; any other value leaves the TextView's current colour, which on
					// a recycled view may come from an earlier row.
					int iColorFlag1 = (int) data.m_memory
							.getDoubleValue(aBkDefine.ITEMNO_BIDASK_STYLE);
					if (iColorFlag1 == 0)
						holder.textView_SingleVol
								.setTextColor(FGDefine.QuoteYellowColor);
					else if (iColorFlag1 == 1)
						holder.textView_SingleVol
								.setTextColor(FGDefine.QuoteRedColor);
					else if (iColorFlag1 == 2)
						holder.textView_SingleVol
								.setTextColor(FGDefine.QuoteCyanColor);
				}

				// For index symbols the total column shows getDoubleAsStringByAmtItem with the
				// arguments given, in yellow; other symbols show the volume item in cyan.
				if (aBkApi.IsIndexSymbol((byte) data.m_iServiceID,
						data.m_strSymbolID)) {
					holder.textView_TotalVol.setTextColor(FGDefine.QuoteYellowColor);
					holder.textView_TotalVol.setText(data.m_memory
							.getDoubleAsStringByAmtItem(
									100, ""));
				} else {
					holder.textView_TotalVol.setTextColor(FGDefine.QuoteCyanColor);
					holder.textView_TotalVol.setText(data.m_memory
							.getDoubleAsStringByVolItem());
				}
				// 買價/賣價
				PriceTextView.showPrice(holder.textView_Buy, data.m_memory,
						aBkDefine.ITEMNO_1th_BID_PRICE);
				PriceTextView.showPrice(holder.textView_Sell, data.m_memory,
						aBkDefine.ITEMNO_1th_ASK_PRICE);
				// 買量/賣量
				holder.textView_VolBuy.setTextColor(FGDefine.QuoteCyanColor);
				holder.textView_VolBuy.setText(data.m_memory
						.getDoubleAsStringByItemNo(aBkDefine.ITEMNO_1th_BID_VOLUME));
				holder.textView_VolSell.setTextColor(FGDefine.QuoteCyanColor);
				holder.textView_VolSell
						.setText(data.m_memory
								.getDoubleAsStringByItemNo(aBkDefine.ITEMNO_1th_ASK_VOLUME));
				// 最高/最低
				PriceTextView.showPrice(holder.textView_High, data.m_memory,
						aBkDefine.ITEMNO_HIGH_PRICE);
				PriceTextView.showPrice(holder.textView_Low, data.m_memory,
						aBkDefine.ITEMNO_LOW_PRICE);
				// 漲幅/振幅
				strValue = data.m_memory
						.getDoubleAsStringByItemNo(aBkDefine.ITEMNO_NET_CHANGE_PERCENTAGE);
				holder.textView_Fluctuation.setText(strValue);
				iColorFlag = data.m_memory
						.getUpDownFlag(aBkDefine.ITEMNO_NET_CHANGE_PERCENTAGE);
				holder.textView_Fluctuation.setTextColor(FGManager.getInstance()
						.getUpDownColor(iColorFlag));
				// Amplitude is always cyan.
				holder.textView_Amplitude.setTextColor(FGDefine.QuoteCyanColor);
				holder.textView_Amplitude
						.setText(data.m_memory
								.getDoubleAsStringByItemNo(aBkDefine.ITEMNO_AMPLITUDE));
				// 開盤/昨收
				PriceTextView.showPrice(holder.textView_Open, data.m_memory,
						aBkDefine.ITEMNO_OPEN_PRICE);
				PriceTextView.showPrice(holder.textView_YesClose,
						data.m_memory, aBkDefine.ITEMNO_YESCLOSE_PRICE);
				// 時間
				holder.textView_Time.setTextColor(FGDefine.QuoteYellowColor);
				holder.textView_Time.setText(data.m_memory
						.getDoubleAsStringByItemNo(aBkDefine.ITEMNO_TIME));
			}
		}
	}

	/**
	 * Worker loop: each pass posts a fresh message so updateView runs on m_Handler's thread, then
	 * sleeps 500 ms; the first update is posted at once.
	 */
	@Override
	public void run() {
		while (isrunning) {
			Message msg = new Message();
			msg.what = HANDLER_MESSAGE_UPDATEVIEW;
			m_Handler.sendMessage(msg);
			try {
				// 每0.5秒執行一次
				if (isrunning)
					Thread.sleep(500);
				else
					break;
			} catch (InterruptedException e) {
				// Reached when onPause interrupts the sleep. The thread ends here, even if a
				// later onResume has already set the flag again.
				e.printStackTrace();
				break;
			}
		}
	}

	/**
	 * Data_Adapter_Type_Double 類型DOUBLE 報價Adapter
	 * 
	 */
	private class Data_Adapter_Type_Double extends BaseAdapter {
		/**
		 * Adapter for the double layout, where each row shows two stacked values per column.
		 */
		public Data_Adapter_Type_Double() {
		}

		@Override
		public int getCount() {
			// Row count follows m_Data, so it is 0 when the group is empty or missing.
			return m_Data.size();
		}

		@Override
		public Object getItem(int position) {
			// getItem and getItemId both return the position; no caller reads data through them,
			// since the click handlers index m_Data and m_portfolioItems directly.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A row view is inflated and its holder built only when the list has no view to reuse;
			// reused views get their holder back from the tag.
			if (convertView == null) {
				m_Data_ViewHolder = new Data_ViewHolder();
				convertView = LayoutInflater.from(m_Context).inflate(
						R.layout.wellabex_quoteview_list_format_data, null);

				// The eight column containers are mapped from the layout ids in the order shown;
				// getView hides them all for group rows and shows them all for symbol rows.
				m_Data_ViewHolder.l1 = (LinearLayout) convertView
						.findViewById(R.id.linearLayout1);
				m_Data_ViewHolder.l2 = (LinearLayout) convertView
						.findViewById(R.id.linearLayout2);
				m_Data_ViewHolder.l3 = (LinearLayout) convertView
						.findViewById(R.id.linearLayout7);
				m_Data_ViewHolder.l4 = (LinearLayout) convertView
						.findViewById(R.id.linearLayout3);
				m_Data_ViewHolder.l5 = (LinearLayout) convertView
						.findViewById(R.id.linearLayout6);
				m_Data_ViewHolder.l6 = (LinearLayout) convertView
						.findViewById(R.id.linearLayout4);
				m_Data_ViewHolder.l7 = (LinearLayout) convertView
						.findViewById(R.id.linearLayout5);
				m_Data_ViewHolder.l8 = (LinearLayout) convertView
						.findViewById(R.id.linearLayout8);

				m_Data_ViewHolder.textView_GroupName = (TextView) convertView
						.findViewById(R.id.textView_groupName);
				m_Data_ViewHolder.textView_Price = (TextView) convertView
						.findViewById(R.id.textview_price);
				// Each stacked value cell is 27 units high, so two of them fill the 54-unit double
				// row.
				m_Data_ViewHolder.textView_Price
						.setLayoutParams(new LinearLayout.LayoutParams(
								LayoutParams.MATCH_PARENT,
								(int) (27 * TheApp.getTheApp()
										.getScaleDensity())));

				m_Data_ViewHolder.textView_Change = (TextView) convertView
						.findViewById(R.id.textView_change);
				m_Data_ViewHolder.textView_Change
						.setLayoutParams(new LinearLayout.LayoutParams(
								LayoutParams.MATCH_PARENT,
								(int) (27 * TheApp.getTheApp()
										.getScaleDensity())));

				m_Data_ViewHolder.textView_SingleVol = (TextView) convertView
						.findViewById(R.id.textView_svol);
				m_Data_ViewHolder.textView_SingleVol
						.setLayoutParams(new LinearLayout.LayoutParams(
								LayoutParams.MATCH_PARENT,
								(int) (27 * TheApp.getTheApp()
										.getScaleDensity())));

				m_Data_ViewHolder.textView_TotalVol = (TextView) convertView
						.findViewById(R.id.textView_tvol);
				m_Data_ViewHolder.textView_TotalVol
						.setLayoutParams(new LinearLayout.LayoutParams(
								LayoutParams.MATCH_PARENT,
								(int) (27 * TheApp.getTheApp()
										.getScaleDensity())));

				m_Data_ViewHolder.textView_Buy = (TextView) convertView
						.findViewById(R.id.textView_buy);
				m_Data_ViewHolder.textView_Buy
						.setLayoutParams(new LinearLayout.LayoutParams(
								LayoutParams.MATCH_PARENT,
								(int) (27 * TheApp.getTheApp()
										.getScaleDensity())));

				m_Data_ViewHolder.textView_Sell = (TextView) convertView
						.findViewById(R.id.textView_sell);
				m_Data_ViewHolder.textView_Sell
						.setLayoutParams(new LinearLayout.LayoutParams(
								LayoutParams.MATCH_PARENT,
								(int) (27 * TheApp.getTheApp()
										.getScaleDensity())));

				m_Data_ViewHolder.textView_VolBuy = (TextView) convertView
						.findViewById(R.id.textView_volbuy);
				m_Data_ViewHolder.textView_VolBuy
						.setLayoutParams(new LinearLayout.LayoutParams(
								LayoutParams.MATCH_PARENT,
								(int) (27 * TheApp.getTheApp()
										.getScaleDensity())));

				m_Data_ViewHolder.textView_VolSell = (TextView) convertView
						.findViewById(R.id.textView_volsell);
				m_Data_ViewHolder.textView_VolSell
						.setLayoutParams(new LinearLayout.LayoutParams(
								LayoutParams.MATCH_PARENT,
								(int) (27 * TheApp.getTheApp()
										.getScaleDensity())));

				m_Data_ViewHolder.textView_High = (TextView) convertView
						.findViewById(R.id.textView_high);
				m_Data_ViewHolder.textView_High
						.setLayoutParams(new LinearLayout.LayoutParams(
								LayoutParams.MATCH_PARENT,
								(int) (27 * TheApp.getTheApp()
										.getScaleDensity())));

				m_Data_ViewHolder.textView_Low = (TextView) convertView
						.findViewById(R.id.textView_low);
				m_Data_ViewHolder.textView_Low
						.setLayoutParams(new LinearLayout.LayoutParams(
								LayoutParams.MATCH_PARENT,
								(int) (27 * TheApp.getTheApp()
										.getScaleDensity())));

				m_Data_ViewHolder.textView_Fluctuation = (TextView) convertView
						.findViewById(R.id.textView_fluctuation);
				m_Data_ViewHolder.textView_Fluctuation
						.setLayoutParams(new LinearLayout.LayoutParams(
								LayoutParams.MATCH_PARENT,
								(int) (27 * TheApp.getTheApp()
										.getScaleDensity())));

				m_Data_ViewHolder.textView_Amplitude = (TextView) convertView
						.findViewById(R.id.textView_amplitude);
				m_Data_ViewHolder.textView_Amplitude
						.setLayoutParams(new LinearLayout.LayoutParams(
								LayoutParams.MATCH_PARENT,
								(int) (27 * TheApp.getTheApp()
										.getScaleDensity())));

				m_Data_ViewHolder.textView_Open = (TextView) convertView
						.findViewById(R.id.textView_open);
				m_Data_ViewHolder.textView_Open
						.setLayoutParams(new LinearLayout.LayoutParams(
								LayoutParams.MATCH_PARENT,
								(int) (27 * TheApp.getTheApp()
										.getScaleDensity())));

				m_Data_ViewHolder.textView_YesClose = (TextView) convertView
						.findViewById(R.id.textView_yesclose);
				m_Data_ViewHolder.textView_YesClose
						.setLayoutParams(new LinearLayout.LayoutParams(
								LayoutParams.MATCH_PARENT,
								(int) (27 * TheApp.getTheApp()
										.getScaleDensity())));

				m_Data_ViewHolder.textView_Time = (TextView) convertView
						.findViewById(R.id.textView_time);
				// The time cell is not stacked, so it takes the full ITEN_HIGH_DOUBLE height.
				m_Data_ViewHolder.textView_Time
						.setLayoutParams(new LinearLayout.LayoutParams(
								LayoutParams.MATCH_PARENT,
								(int) (ITEN_HIGH_DOUBLE * TheApp.getTheApp()
										.getScaleDensity())));

				// The holder is stored as the tag so drawView can find the cells of a visible row.
				convertView.setTag(m_Data_ViewHolder);
			} else {
				m_Data_ViewHolder = (Data_ViewHolder) convertView.getTag();
			}

			// Positions outside m_Data leave the reused view with whatever it showed before.
			if (m_Data != null && m_Data.size() > position
					&& position != m_Data.size()) {
				Quote_View_Data tempData = m_Data.get(position);
				// Group rows hide every column container and show only the name; visibility is set
				// in both branches because a recycled view may last have shown the other kind of
				// row.
				if (tempData.m_iServiceID == aBkDefine.SERV_GROUP) {
					m_Data_ViewHolder.l1.setVisibility(View.GONE);
					m_Data_ViewHolder.l2.setVisibility(View.GONE);
					m_Data_ViewHolder.l3.setVisibility(View.GONE);
					m_Data_ViewHolder.l4.setVisibility(View.GONE);
					m_Data_ViewHolder.l5.setVisibility(View.GONE);
					m_Data_ViewHolder.l6.setVisibility(View.GONE);
					m_Data_ViewHolder.l7.setVisibility(View.GONE);
					m_Data_ViewHolder.l8.setVisibility(View.GONE);
					m_Data_ViewHolder.textView_GroupName
							.setVisibility(View.VISIBLE);
					m_Data_ViewHolder.textView_GroupName
							.setText(tempData.m_symbolName);
				} else {
					m_Data_ViewHolder.l1.setVisibility(View.VISIBLE);
					m_Data_ViewHolder.l2.setVisibility(View.VISIBLE);
					m_Data_ViewHolder.l3.setVisibility(View.VISIBLE);
					m_Data_ViewHolder.l4.setVisibility(View.VISIBLE);
					m_Data_ViewHolder.l5.setVisibility(View.VISIBLE);
					m_Data_ViewHolder.l6.setVisibility(View.VISIBLE);
					m_Data_ViewHolder.l7.setVisibility(View.VISIBLE);
					m_Data_ViewHolder.l8.setVisibility(View.VISIBLE);
					m_Data_ViewHolder.textView_GroupName
							.setVisibility(View.GONE);
					// Rows built here never flash; only drawView passes true.
					drawDataHolder(convertView, m_Data_ViewHolder,
							tempData, false);
				}
			}

			return convertView;
		}

	}

	/**
	 * 類型SINGLE 報價Adapter
	 */
	private class Data_Adapter_Type_Single extends BaseAdapter {
		/**
		 * Adapter for the single layout, one value per cell across fifteen cells.
		 */
		public Data_Adapter_Type_Single() {
		}

		@Override
		public int getCount() {
			// Row count follows m_Data, like the double adapter.
			return m_Data.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				m_Data_ViewHolder = new Data_ViewHolder();
				convertView = LayoutInflater.from(m_Context).inflate(
						R.layout.wellabex_quoteview_list_format_data_single, null);

				m_Data_ViewHolder.textView_Price = (TextView) convertView
						.findViewById(R.id.textview_price);
				// Every cell is 78 by 40 scaled units, so fifteen cells span the 78*15 width set
				// for the list and title bar.
				m_Data_ViewHolder.textView_Price
						.setLayoutParams(new LinearLayout.LayoutParams(
								(int) (ITEM_WIDTH * TheApp.getTheApp()
										.getScaleDensity()),
								(int) (ITEN_HIGH_SINGLE * TheApp.getTheApp()
										.getScaleDensity())));
				m_Data_ViewHolder.textView_Change = (TextView) convertView
						.findViewById(R.id.textView_change);
				m_Data_ViewHolder.textView_Change
						.setLayoutParams(new LinearLayout.LayoutParams(
								(int) (ITEM_WIDTH * TheApp.getTheApp()
										.getScaleDensity()),
								(int) (ITEN_HIGH_SINGLE * TheApp.getTheApp()
										.getScaleDensity())));
				m_Data_ViewHolder.textView_SingleVol = (TextView) convertView
						.findViewById(R.id.textView_svol);
				m_Data_ViewHolder.textView_SingleVol
						.setLayoutParams(new LinearLayout.LayoutParams(
								(int) (ITEM_WIDTH * TheApp.getTheApp()
										.getScaleDensity()),
								(int) (ITEN_HIGH_SINGLE * TheApp.getTheApp()
										.getScaleDensity())));
				m_Data_ViewHolder.textView_TotalVol = (TextView) convertView
						.findViewById(R.id.textView_tvol);
				m_Data_ViewHolder.textView_TotalVol
						.setLayoutParams(new LinearLayout.LayoutParams(
								(int) (ITEM_WIDTH * TheApp.getTheApp()
										.getScaleDensity()),
								(int) (ITEN_HIGH_SINGLE * TheApp.getTheApp()
										.getScaleDensity())));
				m_Data_ViewHolder.textView_Buy = (TextView) convertView
						.findViewById(R.id.textView_buy);
				m_Data_ViewHolder.textView_Buy
						.setLayoutParams(new LinearLayout.LayoutParams(
								(int) (ITEM_WIDTH * TheApp.getTheApp()
										.getScaleDensity()),
								(int) (ITEN_HIGH_SINGLE * TheApp.getTheApp()
										.getScaleDensity())));
				m_Data_ViewHolder.textView_Sell = (TextView) convertView
						.findViewById(R.id.textView_sell);
				m_Data_ViewHolder.textView_Sell
						.setLayoutParams(new LinearLayout.LayoutParams(
								(int) (ITEM_WIDTH * TheApp.getTheApp()
										.getScaleDensity()),
								(int) (ITEN_HIGH_SINGLE * TheApp.getTheApp()
										.getScaleDensity())));
				m_Data_ViewHolder.textView_VolBuy = (TextView) convertView
						.findViewById(R.id.textView_volbuy);
				m_Data_ViewHolder.textView_VolBuy
						.setLayoutParams(new LinearLayout.LayoutParams(
								(int) (ITEM_WIDTH * TheApp.getTheApp()
										.getScaleDensity()),
								(int) (ITEN_HIGH_SINGLE * TheApp.getTheApp()
										.getScaleDensity())));
				m_Data_ViewHolder.textView_VolSell = (TextView) convertView
						.findViewById(R.id.textView_volsell);
				m_Data_ViewHolder.textView_VolSell
						.setLayoutParams(new LinearLayout.LayoutParams(
								(int) (ITEM_WIDTH * TheApp.getTheApp()
										.getScaleDensity()),
								(int) (ITEN_HIGH_SINGLE * TheApp.getTheApp()
										.getScaleDensity())));
				m_Data_ViewHolder.textView_High = (TextView) convertView
						.findViewById(R.id.textView_high);
				m_Data_ViewHolder.textView_High
						.setLayoutParams(new LinearLayout.LayoutParams(
								(int) (ITEM_WIDTH * TheApp.getTheApp()
										.getScaleDensity()),
								(int) (ITEN_HIGH_SINGLE * TheApp.getTheApp()
										.getScaleDensity())));
				m_Data_ViewHolder.textView_Low = (TextView) convertView
						.findViewById(R.id.textView_low);
				m_Data_ViewHolder.textView_Low
						.setLayoutParams(new LinearLayout.LayoutParams(
								(int) (ITEM_WIDTH * TheApp.getTheApp()
										.getScaleDensity()),
								(int) (ITEN_HIGH_SINGLE * TheApp.getTheApp()
										.getScaleDensity())));
				m_Data_ViewHolder.textView_Fluctuation = (TextView) convertView
						.findViewById(R.id.textView_fluctuation);
				m_Data_ViewHolder.textView_Fluctuation
						.setLayoutParams(new LinearLayout.LayoutParams(
								(int) (ITEM_WIDTH * TheApp.getTheApp()
										.getScaleDensity()),
								(int) (ITEN_HIGH_SINGLE * TheApp.getTheApp()
										.getScaleDensity())));
				m_Data_ViewHolder.textView_Amplitude = (TextView) convertView
						.findViewById(R.id.textView_amplitude);
				m_Data_ViewHolder.textView_Amplitude
						.setLayoutParams(new LinearLayout.LayoutParams(
								(int) (ITEM_WIDTH * TheApp.getTheApp()
										.getScaleDensity()),
								(int) (ITEN_HIGH_SINGLE * TheApp.getTheApp()
										.getScaleDensity())));
				m_Data_ViewHolder.textView_Open = (TextView) convertView
						.findViewById(R.id.textView_open);
				m_Data_ViewHolder.textView_Open
						.setLayoutParams(new LinearLayout.LayoutParams(
								(int) (ITEM_WIDTH * TheApp.getTheApp()
										.getScaleDensity()),
								(int) (ITEN_HIGH_SINGLE * TheApp.getTheApp()
										.getScaleDensity())));
				m_Data_ViewHolder.textView_YesClose = (TextView) convertView
						.findViewById(R.id.textView_yesclose);
				m_Data_ViewHolder.textView_YesClose
						.setLayoutParams(new LinearLayout.LayoutParams(
								(int) (ITEM_WIDTH * TheApp.getTheApp()
										.getScaleDensity()),
								(int) (ITEN_HIGH_SINGLE * TheApp.getTheApp()
										.getScaleDensity())));
				m_Data_ViewHolder.textView_Time = (TextView) convertView
						.findViewById(R.id.textView_time);
				m_Data_ViewHolder.textView_Time
						.setLayoutParams(new LinearLayout.LayoutParams(
								(int) (ITEM_WIDTH * TheApp.getTheApp()
										.getScaleDensity()),
								(int) (ITEN_HIGH_SINGLE * TheApp.getTheApp()
										.getScaleDensity())));

				// The single layout has no column containers, so l1..l8 stay null in this holder;
				// getView and drawDataHolder never use them for this layout.
				m_Data_ViewHolder.textView_GroupName = (TextView) convertView
						.findViewById(R.id.textView_groupName);

				// Stored as the tag so drawView can reach the cells of a visible row.
				convertView.setTag(m_Data_ViewHolder);
			} else {
				m_Data_ViewHolder = (Data_ViewHolder) convertView.getTag();
			}

			if (m_Data != null && m_Data.size() > position
					&& position != m_Data.size()) {
				Quote_View_Data tempData = m_Data.get(position);
				// Group rows hide all fifteen cells and show only the name; both branches set
				// every visibility because views are recycled between both kinds of row.
				if (tempData.m_iServiceID == aBkDefine.SERV_GROUP) {
					m_Data_ViewHolder.textView_Price
							.setVisibility(View.GONE);
					m_Data_ViewHolder.textView_Change
							.setVisibility(View.GONE);
					m_Data_ViewHolder.textView_SingleVol
							.setVisibility(View.GONE);
					m_Data_ViewHolder.textView_TotalVol
							.setVisibility(View.GONE);
					m_Data_ViewHolder.textView_Buy
							.setVisibility(View.GONE);
					m_Data_ViewHolder.textView_Sell
							.setVisibility(View.GONE);
					m_Data_ViewHolder.textView_VolBuy
							.setVisibility(View.GONE);
					m_Data_ViewHolder.textView_VolSell
							.setVisibility(View.GONE);
					m_Data_ViewHolder.textView_High
							.setVisibility(View.GONE);
					m_Data_ViewHolder.textView_Low.setVisibility(View.GONE);
					m_Data_ViewHolder.textView_Fluctuation
							.setVisibility(View.GONE);
					m_Data_ViewHolder.textView_Amplitude
							.setVisibility(View.GONE);
					m_Data_ViewHolder.textView_Open
							.setVisibility(View.GONE);
					m_Data_ViewHolder.textView_YesClose
							.setVisibility(View.GONE);
					m_Data_ViewHolder.textView_Time
							.setVisibility(View.GONE);
					m_Data_ViewHolder.textView_GroupName
							.setVisibility(View.VISIBLE);
					m_Data_ViewHolder.textView_GroupName
							.setText(tempData.m_symbolName);
				} else {
					m_Data_ViewHolder.textView_Price
							.setVisibility(View.VISIBLE);
					m_Data_ViewHolder.textView_Change
							.setVisibility(View.VISIBLE);
					m_Data_ViewHolder.textView_SingleVol
							.setVisibility(View.VISIBLE);
					m_Data_ViewHolder.textView_TotalVol
							.setVisibility(View.VISIBLE);
					m_Data_ViewHolder.textView_Buy
							.setVisibility(View.VISIBLE);
					m_Data_ViewHolder.textView_Sell
							.setVisibility(View.VISIBLE);
					m_Data_ViewHolder.textView_VolBuy
							.setVisibility(View.VISIBLE);
					m_Data_ViewHolder.textView_VolSell
							.setVisibility(View.VISIBLE);
					m_Data_ViewHolder.textView_High
							.setVisibility(View.VISIBLE);
					m_Data_ViewHolder.textView_Low
							.setVisibility(View.VISIBLE);
					m_Data_ViewHolder.textView_Fluctuation
							.setVisibility(View.VISIBLE);
					m_Data_ViewHolder.textView_Amplitude
							.setVisibility(View.VISIBLE);
					m_Data_ViewHolder.textView_Open
							.setVisibility(View.VISIBLE);
					m_Data_ViewHolder.textView_YesClose
							.setVisibility(View.VISIBLE);
					m_Data_ViewHolder.textView_Time
							.setVisibility(View.VISIBLE);
					m_Data_ViewHolder.textView_GroupName
							.setVisibility(View.GONE);
					// Symbol rows are drawn without the flash, as in the double adapter.
					drawDataHolder(convertView, m_Data_ViewHolder,
							tempData, false);
				}
			}

			return convertView;
		}
	}

	/**
	 * Data_ViewHolder 報價listview內容顯示的
	 */
	private class Data_ViewHolder {
		// 只顯示群組 群組名稱
		LinearLayout l1;
		/**
		 * Column containers used only by the double layout; the single adapter leaves them null.
		 */
		LinearLayout l2;
		LinearLayout l3;
		LinearLayout l4;
		LinearLayout l5;
		LinearLayout l6;
		LinearLayout l7;
		LinearLayout l8;
		/**
		 * Visible only on group rows, where it shows the row's name.
		 */
		TextView textView_GroupName;

		// 成交/漲跌
		TextView textView_Price;
		TextView textView_Change;
		// 單量/總量
		TextView textView_SingleVol;
		TextView textView_TotalVol;
		// 買價/賣價
		TextView textView_Buy;
		TextView textView_Sell;
		// 買量/賣量
		TextView textView_VolBuy;
		TextView textView_VolSell;
		// 最高/最低
		TextView textView_High;
		TextView textView_Low;
		// 漲幅/振幅
		TextView textView_Fluctuation;
		TextView textView_Amplitude;
		// 開盤/昨收
		TextView textView_Open;
		TextView textView_YesClose;
		// 時間
		TextView textView_Time;

	}

	/**
	 * Symbol_Adapter 觀察股listView Adapter
	 * 
	 */
	private class Symbol_Adapter extends BaseAdapter {

		// 觀察股型態 DOUBLE SINGEL
		private int m_SymbolType = 0;

		/**
		 * The type is fixed when the adapter is built; initData creates a new adapter whenever the
		 * type changes.
		 */
		public Symbol_Adapter(int type) {
			m_SymbolType = type;
		}

		@Override
		public int getCount() {
			// Returns 0 when m_Data is null.
			int i = 0;
			if (m_Data != null)
				i = m_Data.size();
			return i;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Holder of the view being bound; it is reassigned on every getView call.
		 */
		private Sumbol_ViewHolder symbol_holder;

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Row views are inflated and sized only when no recycled view is offered.
			if (convertView == null) {
				symbol_holder = new Sumbol_ViewHolder();
				convertView = LayoutInflater.from(m_Context).inflate(
						R.layout.wellabex_quoteview_list_format_symbol, null);
				symbol_holder.linearLayout = (LinearLayout) convertView
						.findViewById(R.id.linearLayout_symbol);
				symbol_holder.textViewSymbol = (TextView) convertView
						.findViewById(R.id.textview_symbol);
				symbol_holder.threeBarView = (ThreeBarView) convertView
						.findViewById(R.id.threeBarView1);
				// Double rows are 54 units high: 51 for the name and 3 for the bar below it.
				if (m_SymbolType == TYPE_DOUBLE) {
					symbol_holder.linearLayout
							.setLayoutParams(new LinearLayout.LayoutParams(
									LayoutParams.MATCH_PARENT,
									(int) (ITEN_HIGH_DOUBLE * TheApp
											.getTheApp().getScaleDensity())));
					symbol_holder.textViewSymbol
							.setLayoutParams(new LinearLayout.LayoutParams(
									LayoutParams.MATCH_PARENT,
									(int) ((ITEN_HIGH_DOUBLE - ITEN_HIGH_BAR)
											* TheApp.getTheApp()
													.getScaleDensity())));
					symbol_holder.threeBarView
							.setLayoutParams(new LinearLayout.LayoutParams(
									LayoutParams.MATCH_PARENT,
									(int) (ITEN_HIGH_BAR * TheApp.getTheApp()
											.getScaleDensity())));
				} else if (m_SymbolType == TYPE_SINGLE) {
					symbol_holder.linearLayout
							.setLayoutParams(new LinearLayout.LayoutParams(
									LayoutParams.MATCH_PARENT,
									(int) (ITEN_HIGH_SINGLE * TheApp
											.getTheApp().getScaleDensity())));
					symbol_holder.textViewSymbol
							.setLayoutParams(new LinearLayout.LayoutParams(
									LayoutParams.MATCH_PARENT,
									(int) ((ITEN_HIGH_SINGLE - ITEN_HIGH_BAR)
											* TheApp.getTheApp()
													.getScaleDensity())));
					symbol_holder.threeBarView
							.setLayoutParams(new LinearLayout.LayoutParams(
									LayoutParams.MATCH_PARENT,
									(int) (ITEN_HIGH_BAR * TheApp.getTheApp()
											.getScaleDensity())));
				} else {
					symbol_holder.linearLayout
							.setLayoutParams(new LinearLayout.LayoutParams(
									LayoutParams.MATCH_PARENT,
									(int) (ITEN_HIGH_DOUBLE * TheApp
											.getTheApp().getScaleDensity())));
					symbol_holder.textViewSymbol
							.setLayoutParams(new LinearLayout.LayoutParams(
									LayoutParams.MATCH_PARENT,
									(int) ((ITEN_HIGH_DOUBLE - ITEN_HIGH_BAR)
											* TheApp.getTheApp()
													.getScaleDensity())));
					symbol_holder.threeBarView
							.setLayoutParams(new LinearLayout.LayoutParams(
									LayoutParams.MATCH_PARENT,
									(int) (ITEN_HIGH_BAR * TheApp.getTheApp()
											.getScaleDensity())));
				}
				// The holder is kept as the tag so recycled views skip the lookups above.
				convertView.setTag(symbol_holder);
			} else {
				symbol_holder = (Sumbol_ViewHolder) convertView.getTag();
			}

			// Positions outside m_Data leave the reused view's previous content.
			if (m_Data != null && m_Data.size() > position) {
				if (position == m_Data.size()) {
					symbol_holder.textViewSymbol.setText("基金");
					symbol_holder.threeBarView.setDisable(true);
					symbol_holder.threeBarView.invalidate();
				} else {
					Quote_View_Data tempData = m_Data.get(position);
					// Group rows show the fixed label "群組" at 18sp in this column; the group's own
					// name appears in the data column.
					if (tempData.m_iServiceID == aBkDefine.SERV_GROUP) {
						symbol_holder.textViewSymbol.setTextSize(
								TypedValue.COMPLEX_UNIT_SP, 18);
						symbol_holder.textViewSymbol.setText("群組");
					} else if (tempData.m_symbolName != null) {
						// Names of five characters or more use 14sp, and names longer than five
						// get a line break after the fifth character: a seven-character "ABCDEFG"
						// becomes "ABCDE" and "FG" on two lines, while an exactly five-character
						// name keeps one line.
						if (tempData.m_symbolName.length() >= 5) {
							symbol_holder.textViewSymbol.setTextSize(
									TypedValue.COMPLEX_UNIT_SP, 14);
							// 名稱超過5字時換行
							StringBuffer symbolnameTemp = new StringBuffer(
									tempData.m_symbolName);
							if (tempData.m_symbolName.length() > 5)
								symbolnameTemp.insert(5, "\n");
							symbol_holder.textViewSymbol
									.setText(symbolnameTemp);
						} else {
							// Names shorter than five characters use 18sp on one line.
							symbol_holder.textViewSymbol.setTextSize(
									TypedValue.COMPLEX_UNIT_SP, 18);
							symbol_holder.textViewSymbol
									.setText(tempData.m_symbolName);
						}
					} else {
						// Without a name the symbol id is shown, or an empty text when that is
						// null as well.
						symbol_holder.textViewSymbol.setText("");
						if (tempData.m_strSymbolID != null)
							symbol_holder.textViewSymbol
									.setText(tempData.m_strSymbolID);
					}

					// Index symbols and group rows get a disabled bar; other rows get weights from
					// their data record.
					if (aBkApi.IsIndexSymbol((byte) tempData.m_iServiceID,
							tempData.m_strSymbolID)
							|| tempData.m_iServiceID == aBkDefine.SERV_GROUP) {
						symbol_holder.threeBarView.setDisable(true);
					} else {
						symbol_holder.threeBarView.setDisable(false);
						// Same weights as in drawView: buy over buy + ask + neither, and ask over
						// the same total.
						symbol_holder.threeBarView
								.setWeight(
										(float) tempData.m_memory
												.getDoubleValue(aBkDefine.ITEMNO_BUYDEALPRICE)
												/ (float) (tempData.m_memory
														.getDoubleValue(aBkDefine.ITEMNO_BUYDEALPRICE)
														+ tempData.m_memory
																.getDoubleValue(aBkDefine.ITEMNO_ASKDEALPRICE) + tempData.m_memory
														.getDoubleValue(aBkDefine.ITEMNO_NOTBUYASKDEALPRICE)),
										(float) tempData.m_memory
												.getDoubleValue(aBkDefine.ITEMNO_ASKDEALPRICE)
												/ (float) (tempData.m_memory
														.getDoubleValue(aBkDefine.ITEMNO_BUYDEALPRICE)
														+ tempData.m_memory
																.getDoubleValue(aBkDefine.ITEMNO_ASKDEALPRICE) + tempData.m_memory
														.getDoubleValue(aBkDefine.ITEMNO_NOTBUYASKDEALPRICE)));
						// invalidate makes the bar draw with the new weights.
						symbol_holder.threeBarView.invalidate();
					}
				}
			}
			return convertView;
		}

		/**
		 * Row parts of the symbol column: the container sized per type, the name text and the bar.
		 */
		private class Sumbol_ViewHolder {
			LinearLayout linearLayout;
			TextView textViewSymbol;
			ThreeBarView threeBarView;
		}
	}

	/**
	 * 負責更新ListView資料的Handler
	 */
	Handler m_Handler = new Handler() {
		// Created when the view is constructed, so it is bound to the Looper of the constructing
		// thread, and updateView runs there.
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HANDLER_MESSAGE_UPDATEVIEW:
				updateView();
				break;
			default:
				// Other what-codes go to the default Handler handling.
				super.handleMessage(msg);
			}
		}
	};

	/**
	 * 同步兩個ListView的捲動位置
	 */
	class ListViewScroll implements AbsListView.OnScrollListener {

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// Only the list the user is touching drives the other; the scroll that
			// setSelectionFromTop causes in the follower fails this check, so it is not echoed
			// back.
			if (view == m_onTouchList) {
				// Each scroll event restarts the 300 ms window after which the leader is
				// forgotten.
				RunTimer();
				ListView tempView = null;
				if (view == m_listView_symbol) {
					tempView = m_ListView_data;
				} else {
					tempView = m_listView_symbol;
				}

				// If either list has no child its top is taken as 0.
				int top = 0, itop = 0;
				View v = view.getChildAt(0);
				View tv = tempView.getChildAt(0);

				if (v != null)
					top = v.getTop();
				if (tv != null)
					itop = tv.getTop();
				// When the tops differ the follower is moved to the same first item and offset:
				// the data list at item 12 with top -20 sets the symbol list to (12, -20).
				if (top != itop) {
					tempView.setSelectionFromTop(firstVisibleItem, top);
				}
			}
		}

		// 計數器
		private void RunTimer() {
			// The previous timer is cancelled so only one clearing task is pending at a time.
			if (m_timer != null) {
				m_timer.cancel();
				m_timer = null;
			}

			// A daemon timer does not keep the process alive.
			final Timer timer = new Timer(true);
			m_timer = timer;
			// After 300 ms the task clears the leader and cancels its timer; if the leader is
			// already null it repeats every 300 ms until RunTimer or onPause cancels the timer. It
			// runs on the timer's own thread.
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					if (m_onTouchList != null) {
						m_onTouchList = null;
						timer.cancel();
					}
				}
			}, 300, 300);
		}

		/**
		 * Scroll state changes are ignored; alignment is done entirely in onScroll.
		 */
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
		}
	}

	/**
	 * Listener for the row flash started in drawDataHolder; it sets the row's background itself
	 * instead of leaving it to the animation.
	 */
	public class UpdateViewAnim implements Animation.AnimationListener {
		View m_View;

		public UpdateViewAnim(View v) {
			m_View = v;
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			// At the end the background becomes transparent, replacing whatever background the row
			// had before the flash.
			m_View.setBackgroundColor(Color.TRANSPARENT);
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationStart(Animation animation) {
			// At the start the row gets a white background with alpha 50 out of 255, which stays
			// until the animation ends.
			m_View.setBackgroundColor(Color.argb(50, 255, 255, 255));
		}

	}
}
