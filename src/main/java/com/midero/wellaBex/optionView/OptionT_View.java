/*
 * Shows an option chain as three side-by-side lists that scroll together: strike prices in a
 * fixed-width middle column, call quotes in a horizontally scrollable pane on one side, and put
 * quotes mirrored in a pane on the other. onResume stores the caller's handler and bundle.
 * checkSymbol then resolves the commodity to a symbol category, following type-0 entries to their
 * first symbol. initData registers each contract with FGManager, fills m_Data as call/put pairs
 * and picks the row nearest a reference price. Quote pushes reach updateView, which repaints only
 * the visible row holding that symbol, while touch listeners mark the list or pane under the
 * finger so it drives the others; onPause saves the scroll row and unregisters what was
 * registered.
 */
package com.midero.wellaBex.optionView;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import wellabex.object.TheApp;

import com.midero.aBkManager.aBkDefine;
import com.midero.aBkManager.request.RecoverySymbolCateInfo;
import com.midero.aBkManager.symbol.MemoryData;
import com.midero.wellaBex.FGManager.FGDefine;
import com.midero.wellaBex.FGManager.FGManager;
import com.midero.wellaBex.R;
import com.midero.wellaBex.ui.quoteview.standard.QuoteListViewData;
import com.midero.wellaBex.ui.shared.AddStockDialog;
import com.midero.wellaBex.ui.shared.PriceTextView;
import com.midero.wellaBex.viewShare.ViewHandlerDefine;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Acts as its own touch and item-click listener for the three lists; the two horizontal panes get
 * a separate touch listener that feeds a gesture detector.
 */
public class OptionT_View extends LinearLayout implements
		View.OnTouchListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

	/**
	 * Width of the middle strike column in pixels: 50 scaled by the app's density, e.g. 150 at
	 * scale 3. It is subtracted before the remaining width is split between the two panes.
	 */
	private final int SYMBOL_WIDTH = (int) (50 * TheApp.getTheApp()
			.getScaleDensity());

	private Context m_Context = null;

	/**
	 * Defaults until onResume replaces them; onResume compares the new commodity with this value
	 * to decide whether the cached category must be dropped.
	 */
	private byte m_serviceID = (byte) 0x6D;
	private String m_commodityID = new String("6D_C1_WTXO");
	/**
	 * Category resolved for m_commodityID. Only type 1 is turned into rows; checkSymbol follows
	 * type 0 to its first symbol.
	 */
	private RecoverySymbolCateInfo m_SymbolInfo = null;
	/**
	 * Contracts in pairs: index 2r is the call and 2r+1 the put of row r. The adapters, updateView
	 * and the click handlers all rely on this layout.
	 */
	private ArrayList<QuoteListViewData> m_Data = new ArrayList<QuoteListViewData>();
	/**
	 * One entry per pair in m_Data, built from the even (call) entries, so the strike list has as
	 * many rows as the price lists.
	 */
	private ArrayList<OptionSymbolName> m_symbolNames = new ArrayList<OptionSymbolName>();

	/**
	 * Receives the selection message. onItemClick writes the chosen contract into m_ReturnBundle
	 * rather than into the message, so the receiver must read the same bundle it passed to
	 * onResume.
	 */
	private Handler m_ReturnHandler = null;

	private Bundle m_ReturnBundle = null;

	private HorizontalScrollView m_HorizontalScrollView_call = null;
	private HorizontalScrollView m_HorizontalScrollView_put = null;

	private ListView m_ListView_Symbol = null;
	private ListView m_ListView_call = null;
	private ListView m_ListView_put = null;

	/**
	 * List the finger is on. Only its scroll events are copied to the other two lists, and
	 * RunTimer clears it 500 ms after its last scroll event.
	 */
	private View m_onTouchList = null;
	/**
	 * Pane being dragged and the pane that mirrors it; both are set on each touch before the
	 * gesture detector sees the event.
	 */
	private View m_HorizontalonTouch1 = null;
	private View m_HorizontalonTouch2 = null;

	private HorizontalScrollonTouchListener m_HorizontalScrollonTouchListener = new HorizontalScrollonTouchListener();
	private HorizontalOnGestureListener m_HorizontalGestureListener = new HorizontalOnGestureListener();
	private GestureDetector gestureDetector = null;

	private ListViewPrice_Adapter m_callAdapter = null;
	private ListViewPrice_Adapter m_putAdapter = null;
	private ListViewSymbol_Adapter m_symbolAdapter = null;

	/**
	 * Width of the call list inside its pane, measured after layout; 350 is used until then.
	 */
	private int m_ListViewWidth = 350;
	/**
	 * Visible width of each pane; zero until the posted sizing step runs.
	 */
	private int m_HorizontalViewWidth = 0;
	
	/**
	 * Quote for service 16, symbol #001, registered only for commodities with a WTX part. Its last
	 * price (or previous close) picks the highlighted strike row.
	 */
	private MemoryData m_ObjectMemoryData = null;
	/**
	 * This is the row nearest the reference price. It is highlighted by the symbol adapter and
	 * used as the initial scroll anchor; -1 means there is no reference data (yet).
	 */
	private int m_strikepos = 0;
	/**
	 * First visible row saved by onPause. initData restores it and skips the strike-based scroll;
	 * -1 means nothing was saved.
	 */
	private int m_list_pos = -1;
	/**
	 * Chooses how many rows above the strike row initData leaves visible: 2 when true, 3
	 * otherwise.
	 */
	private boolean m_isLand = false;

	/**
	 * Builds the view hidden, wires the lists to their adapters and listeners, and sizes the panes
	 * only after the first layout pass, when the widths are known.
	 */
	public OptionT_View(Context context) {
		super(context);
		
		m_Context = context;
		
		// The layout is inflated into this view and kept invisible, so the panes are not seen at
		// zero width before the posted sizing step.
		m_view = LayoutInflater.from(context).inflate(R.layout.wellabex_optionview_optiontview, this, true);
		m_view.setVisibility(View.INVISIBLE);
		
		m_HorizontalScrollView_call = (HorizontalScrollView) findViewById(R.id.horizontalScrollView_optionview_optiontview_call);
		// The width is still 0 here; the real width is set in the posted runnable below.
		m_HorizontalScrollView_call.setLayoutParams(new LayoutParams(
				m_HorizontalViewWidth, LayoutParams.MATCH_PARENT));
		m_HorizontalScrollView_put = (HorizontalScrollView) findViewById(R.id.horizontalScrollView_optionview_optiontview_put);
		m_HorizontalScrollView_put.setLayoutParams(new LayoutParams(
				m_HorizontalViewWidth, LayoutParams.MATCH_PARENT));

		m_ListView_Symbol = (ListView) findViewById(R.id.listView_optionview_optiontview_symbol);
		m_ListView_call = (ListView) findViewById(R.id.listView_optionview_optiontview_call);
		// Only the call and put lists react to clicks; the strike list has no click listeners.
		m_ListView_call.setOnItemClickListener(this);
		m_ListView_call.setOnItemLongClickListener(this);
		m_ListView_put = (ListView) findViewById(R.id.listView_optionview_optiontview_put);
		m_ListView_put.setOnItemClickListener(this);
		m_ListView_put.setOnItemLongClickListener(this);

		m_callAdapter = new ListViewPrice_Adapter(
				ListViewPrice_Adapter.CALL);
		m_putAdapter = new ListViewPrice_Adapter(ListViewPrice_Adapter.PUT);
		m_symbolAdapter = new ListViewSymbol_Adapter();

		m_ListView_Symbol.setAdapter(m_symbolAdapter);
		m_ListView_call.setAdapter(m_callAdapter);
		m_ListView_put.setAdapter(m_putAdapter);

		m_HorizontalScrollView_call
				.setOnTouchListener(m_HorizontalScrollonTouchListener);
		m_HorizontalScrollView_put
				.setOnTouchListener(m_HorizontalScrollonTouchListener);
		// Every list reports touches here, so the one under the finger becomes the scroll driver.
		m_ListView_Symbol.setOnTouchListener(this);
		m_ListView_call.setOnTouchListener(this);
		m_ListView_put.setOnTouchListener(this);

		// Each list gets its own scroll listener, but only the one whose list matches
		// m_onTouchList acts.
		m_ListView_Symbol.setOnScrollListener(new optionListViewScroll());
		m_ListView_call.setOnScrollListener(new optionListViewScroll());
		m_ListView_put.setOnScrollListener(new optionListViewScroll());

		// Receives the panes' touch events from HorizontalScrollonTouchListener.
		gestureDetector = new GestureDetector(m_HorizontalGestureListener);

		// Runs after layout. For example, a 1080 px wide view at scale 3 gives each pane (1080 -
		// 150) / 2 = 465 px.
		m_ListView_call.post(new Runnable() {
			@Override
			public void run() {
				m_ListViewWidth = m_ListView_call.getWidth();
				m_HorizontalViewWidth = (getWidth() - SYMBOL_WIDTH)
						/ 2;
				
				m_HorizontalScrollView_call.setLayoutParams(new LayoutParams(
						m_HorizontalViewWidth, LayoutParams.MATCH_PARENT));
				m_HorizontalScrollView_put.setLayoutParams(new LayoutParams(
						m_HorizontalViewWidth, LayoutParams.MATCH_PARENT));
				
				// Moves the call pane to the end of its scroll range (list width minus pane width)
				// while the put pane stays at 0. The gesture listener keeps this pair of positions
				// mirrored.
				m_HorizontalScrollView_call.scrollTo(
						m_ListViewWidth - m_HorizontalViewWidth,
						0);
				
				// Shown only now that the panes have their final width.
				m_view.setVisibility(View.VISIBLE);
			}
		});
		
	}

	/**
	 * @param context
	 *            the context to create
	 * @param attrs
	 *            the attrs to create
	 */
	public OptionT_View(Context context, AttributeSet attrs) {
		// Same setup as the one-argument constructor, used when the view is inflated from XML.
		super(context, attrs);
		
		m_Context = context;
		m_view = LayoutInflater.from(context).inflate(R.layout.wellabex_optionview_optiontview, this, true);
		m_view.setVisibility(View.INVISIBLE);

		m_HorizontalScrollView_call = (HorizontalScrollView) findViewById(R.id.horizontalScrollView_optionview_optiontview_call);
		m_HorizontalScrollView_call.setLayoutParams(new LayoutParams(
				m_HorizontalViewWidth, LayoutParams.MATCH_PARENT));
		m_HorizontalScrollView_put = (HorizontalScrollView) findViewById(R.id.horizontalScrollView_optionview_optiontview_put);
		m_HorizontalScrollView_put.setLayoutParams(new LayoutParams(
				m_HorizontalViewWidth, LayoutParams.MATCH_PARENT));

		m_ListView_Symbol = (ListView) findViewById(R.id.listView_optionview_optiontview_symbol);
		m_ListView_call = (ListView) findViewById(R.id.listView_optionview_optiontview_call);
		m_ListView_call.setOnItemClickListener(this);
		m_ListView_call.setOnItemLongClickListener(this);
		m_ListView_put = (ListView) findViewById(R.id.listView_optionview_optiontview_put);
		m_ListView_put.setOnItemClickListener(this);
		m_ListView_put.setOnItemLongClickListener(this);

		m_callAdapter = new ListViewPrice_Adapter(
				ListViewPrice_Adapter.CALL);
		m_putAdapter = new ListViewPrice_Adapter(ListViewPrice_Adapter.PUT);
		m_symbolAdapter = new ListViewSymbol_Adapter();

		m_ListView_Symbol.setAdapter(m_symbolAdapter);
		m_ListView_call.setAdapter(m_callAdapter);
		m_ListView_put.setAdapter(m_putAdapter);

		m_HorizontalScrollView_call
				.setOnTouchListener(m_HorizontalScrollonTouchListener);
		m_HorizontalScrollView_put
				.setOnTouchListener(m_HorizontalScrollonTouchListener);
		m_ListView_Symbol.setOnTouchListener(this);
		m_ListView_call.setOnTouchListener(this);
		m_ListView_put.setOnTouchListener(this);
		
		m_ListView_Symbol.setOnScrollListener(new optionListViewScroll());
		m_ListView_call.setOnScrollListener(new optionListViewScroll());
		m_ListView_put.setOnScrollListener(new optionListViewScroll());
		
		gestureDetector = new GestureDetector(m_HorizontalGestureListener);
		
		m_HorizontalScrollView_call.post(new Runnable() {
			@Override
			public void run() {
				m_ListViewWidth = m_ListView_call.getWidth();
				m_HorizontalViewWidth = (getWidth() - SYMBOL_WIDTH)
						/ 2;
				m_HorizontalScrollView_call.setLayoutParams(new LayoutParams(
						m_HorizontalViewWidth, LayoutParams.MATCH_PARENT));
				
				m_HorizontalScrollView_put.setLayoutParams(new LayoutParams(
						m_HorizontalViewWidth, LayoutParams.MATCH_PARENT));
				
				// Places the call pane one pixel short of the range end, the same -1 that
				// HorizontalOnGestureListener.onScroll uses.
				m_HorizontalScrollView_call.scrollTo(
						m_ListViewWidth - m_HorizontalViewWidth - 1,
						0);
				
				m_view.setVisibility(View.VISIBLE);
			}
		});		
	}

	/**
	 * Must run before any data shows. It stores the return channel, drops the cached category only
	 * when the commodity changed, registers the reference quote for ids with a WTX part, and
	 * builds the rows through checkSymbol.
	 */
	public void onResume(Handler returnHandler, Bundle returnBundle,
			boolean isLand, byte serviceID, String commodityID) {
		m_ReturnHandler = returnHandler;
		m_ReturnBundle = returnBundle;
		m_serviceID = serviceID;
		if (!commodityID.equals(m_commodityID)) {
			m_SymbolInfo = null;
		}
		m_commodityID = commodityID;
		m_isLand = isLand;
		
		// Splitting on '_' checks each part for WTX. An id with no such part gets no reference
		// quote here, so after onPause m_ObjectMemoryData stays null and the strike highlight
		// stays -1.
		String[] sym = commodityID.split("_");
		for(int i = 0; i<sym.length ; i++){
			if(sym[i].indexOf("WTX")!=-1){
				FGManager.getInstance().RegSymbol((byte) 16, "#001");
				m_ObjectMemoryData = FGManager.getInstance().GetData(
						(byte) 16, "#001");
				// The break keeps the reference registered once, even if several parts contain
				// WTX.
				break;
			}
		}

		checkSymbol();

	}

	/**
	 * Saves the scroll row, releases every quote registration and stops the scroll timer; onResume
	 * must run again before the view updates.
	 */
	public void onPause() {

		// Read before uninitData empties the lists, so the next initData can return to the same
		// row.
		m_list_pos = m_ListView_Symbol.getFirstVisiblePosition();
		uninitData();
		
		if(m_ObjectMemoryData != null){
			FGManager.getInstance().UnRegSymbol((byte) 16, "#001");
			m_ObjectMemoryData = null;
		}
		
		if(m_timer!=null){
			m_timer.cancel();  
			m_timer = null;  
		}
	}

	/**
	 * Rebuilds m_Data and m_symbolNames from a type-1 category, registering each contract so quote
	 * pushes arrive. It then positions all three lists either at the saved row or around the
	 * strike nearest the reference price.
	 */
	private void initData() {

		m_Data.clear();
		m_symbolNames.clear();

		// Any other category type leaves both lists empty, so the adapters show no rows.
		if (m_SymbolInfo == null || m_SymbolInfo.m_iType != 1) {
			return;
		}

		int times = m_SymbolInfo.m_symbolArray.size();
		for (int i = 0; i < times; i++) {
			QuoteListViewData temp = new QuoteListViewData();
			temp.m_iServiceID = m_SymbolInfo.m_symbolArray.get(i).m_byServiceID;
			temp.m_strSymbolID = m_SymbolInfo.m_symbolArray.get(i).m_strSymbolID;
			temp.m_symbolName = m_SymbolInfo.m_symbolArray.get(i).m_strSymbolName;

			// Each contract registered here is unregistered in uninitData, which walks the same
			// m_Data entries.
			FGManager.getInstance().RegSymbol(
					(byte) temp.m_iServiceID,
					temp.m_strSymbolID);
			temp.m_memory = FGManager.getInstance().GetData(
					(byte) temp.m_iServiceID,
					temp.m_strSymbolID);
			m_Data.add(temp);
			
			// Only call entries name a row. For an id whose part after ';' is 10500C, the strike
			// text becomes 10500 once the final character is dropped.
			if (i % 2 == 0) {
				 String[] symbolSplit = temp.m_strSymbolID.split(";");
				 String StrikePrice = symbolSplit[1].substring(0,symbolSplit[1].length() - 1);
				 OptionSymbolName tempsymbolname = new OptionSymbolName(StrikePrice);
				 m_symbolNames.add(tempsymbolname);
			}
		}

		// All three adapters are notified together so their row counts stay equal.
		m_symbolAdapter.notifyDataSetChanged();
		m_callAdapter.notifyDataSetChanged();
		m_putAdapter.notifyDataSetChanged();
		
		// A saved row takes precedence over the strike-based scroll below.
		if(m_list_pos != -1){
			m_ListView_Symbol.setSelection(m_list_pos);
			m_ListView_call.setSelection(m_list_pos);
			m_ListView_put.setSelection(m_list_pos);
		}
		
		if(m_commodityID.indexOf("WTX")!=-1){
			// For "WTX" commodities, the strike row waits for the reference data: until it is
			// ready, the rows show without it, and onMemoryRecovery builds them again when it comes.
			if (m_ObjectMemoryData.IsDataReady() == false) {
				m_strikepos = -1;
				return;
			}
		}
		// Without a reference quote, no row is highlighted.
		if(m_ObjectMemoryData != null){
			double strikeprice = m_ObjectMemoryData.getDoubleValue(aBkDefine.ITEMNO_LAST_PRICE);
			
			// A last price of 0 or less falls back to the previous close.
			if(strikeprice <= 0){
	        	strikeprice = m_ObjectMemoryData.getDoubleValue(aBkDefine.ITEMNO_YESCLOSE_PRICE);
	        }
			
			// The nearest strike wins; a tie keeps the lower row because the test is strict, and
			// if no strike lies within 10000 of the price, m_strikepos keeps its earlier value.
			// For price 10525 and strikes 10400, 10500 and 10600, the distances are 125, 25 and
			// 75, so row 1 is chosen.
			double dis = 10000;
			for(int   i  =  0 ;i<m_symbolNames.size(); i++){  
				if(dis > Math.abs(strikeprice-m_symbolNames.get(i).m_strikeprice)){
					dis = Math.abs(strikeprice-m_symbolNames.get(i).m_strikeprice);
					m_strikepos = i;
				}
				
			}
		}else{
			m_strikepos = -1; 
		}
		
		// Places the strike row two or three rows below the top of every list, e.g. strike row 10
		// shows from row 8 or row 7.
		if(m_list_pos == -1){
			if(m_isLand){
				m_ListView_Symbol.setSelection(m_strikepos-2);
				m_ListView_call.setSelection(m_strikepos-2);
				m_ListView_put.setSelection(m_strikepos-2);
			}else{
				m_ListView_Symbol.setSelection(m_strikepos-3);
				m_ListView_call.setSelection(m_strikepos-3);
				m_ListView_put.setSelection(m_strikepos-3);
			}
			
		}

	}

	/**
	 * Releases each registered contract and empties m_Data. m_symbolNames is left for initData to
	 * clear, and the strike adapter is not notified here.
	 */
	private void uninitData() {
		if (m_Data != null) {
			int times = m_Data.size();
			for (int i = 0; i < times; i++) {
				FGManager.getInstance().UnRegSymbol(
						(byte) m_Data.get(i).m_iServiceID,
						m_Data.get(i).m_strSymbolID);
			}
			m_Data.clear();
			m_callAdapter.notifyDataSetChanged();
			m_putAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Resolves m_commodityID to a type-1 category and builds rows from it. A null lookup stops
	 * here until onCatalogListRecovery delivers the category. A type-0 category swaps
	 * m_commodityID for its first symbol id and looks that up, recursing until it reaches type 1
	 * or a null lookup; any other type does nothing.
	 */
	private void checkSymbol() {
		if (m_SymbolInfo == null) {
			m_SymbolInfo = FGManager.getInstance().GetSymbolCateByKeyword(
					m_commodityID);
			if (m_SymbolInfo != null) {
				checkSymbol();
			}

			return;
		} else if (m_SymbolInfo != null && m_SymbolInfo.m_iType == 1) {
			initData();
			return;
		} else if (m_SymbolInfo != null && m_SymbolInfo.m_iType == 0) {

			m_commodityID = m_SymbolInfo.m_symbolArray.get(0).m_strSymbolID;
			m_SymbolInfo = FGManager.getInstance().GetSymbolCateByKeyword(
					m_commodityID);
			if (m_SymbolInfo != null) {
				checkSymbol();
			}

			return;
		}
	}

	/**
	 * Accepts a category only when its keyword equals the current commodity id, which checkSymbol
	 * may already have replaced while following type 0. An empty category is stored but not built
	 * into rows.
	 */
	public void onCatalogListRecovery(RecoverySymbolCateInfo SymbolCate) {

		if (m_commodityID.equals(SymbolCate.m_strKeyword)) {
			m_SymbolInfo = SymbolCate;
			if (m_SymbolInfo == null
					|| m_SymbolInfo.m_symbolArray.size() == 0) {
				return;
			}
			checkSymbol();
		}
	}

	/**
	 * Returns false so the list still scrolls and handles clicks; the only effect is marking which
	 * list the finger is on.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		
		if (v == m_ListView_Symbol) {
			m_onTouchList = m_ListView_Symbol;
		} else if (v == m_ListView_call) {
			m_onTouchList = m_ListView_call;
		} else if (v == m_ListView_put) {
			m_onTouchList = m_ListView_put;
		} else {
			m_onTouchList = null;
		}
		return false;
	}

	/**
	 * Quote pushes are handled like recoveries, minus the strike rebuild.
	 */
	public void onNewMemory(byte serviceID, String symbolID) {
		updateView(serviceID, symbolID);
	}

	public void onMemoryRecovery(byte serviceID, String symbolID) {
		// When the reference quote recovers while no strike row is known, the rows are rebuilt so
		// initData can pick one now that its data is ready.
		if (m_strikepos == -1 && m_ObjectMemoryData != null && serviceID == 16 && symbolID.equals("#001")) {
			uninitData();
			initData();
		}
		updateView(serviceID, symbolID);
	}

	/**
	 * Repaints the one visible call or put row whose contract matches symbolID. Rows off screen
	 * get current values when the adapters bind them.
	 */
	private void updateView(byte serviceID, String symbolID) {
		if (serviceID != m_serviceID) {
			return;
		}

		// end walks forward from the first visible row while the strike list has a child at that
		// offset, so only visible rows are checked. Row r tests m_Data[2r] (call) and then
		// m_Data[2r+1] (put).
		int start = m_ListView_Symbol.getFirstVisiblePosition();
		int end = m_ListView_Symbol.getFirstVisiblePosition();
		int itemIndex = -1;
		boolean iscall = false;

		while (m_ListView_Symbol.getChildAt(end - start) != null) {
			if (m_Data.get(end * 2).m_strSymbolID.equals(symbolID)) {
				itemIndex = end;
				iscall = true;
				break;
			} else if (m_Data.get(end * 2 + 1).m_strSymbolID
					.equals(symbolID)) {
				itemIndex = end;
				iscall = false;
				break;
			}
			end++;
		}

		// itemIndex is still a row number here, not an m_Data index.
		if (itemIndex >= m_Data.size()) {
			itemIndex = m_Data.size() - 1;
		}
		if (itemIndex == -1) {
			return;
		}

		TextView tv_buy = null;
		TextView tv_sell = null;
		TextView tv_vol = null;
		TextView tv_fuc = null;
		TextView tv_price = null;
		if (iscall) {
			// Uses the same offset in the call list as in the strike list, relying on the scroll
			// sync to keep all three lists on the same first row. With first visible row 5 and a
			// match in row 6, child 1 is read.
			View view = m_ListView_call.getChildAt(itemIndex - start);

			if (view != null) {
				tv_sell = (TextView) view
						.findViewById(R.id.textView_optionview_optiontview_listformat_price1);
				tv_buy = (TextView) view
						.findViewById(R.id.textView_optionview_optiontview_listformat_price2);
				tv_vol = (TextView) view
						.findViewById(R.id.textView_optionview_optiontview_listformat_price3);
				tv_fuc = (TextView) view
						.findViewById(R.id.textView_optionview_optiontview_listformat_price4);
				tv_price = (TextView) view
						.findViewById(R.id.textView_optionview_optiontview_listformat_price5);

				// Converted to an m_Data index only when a row view exists; otherwise every
				// TextView stays null and nothing below reads m_Data.
				itemIndex = itemIndex * 2;
			}
		} else {
			// Put columns are mirrored: the ask goes in price5 and the last price in price1,
			// matching ListViewPrice_Adapter's PUT binding.
			View view = m_ListView_put.getChildAt(itemIndex
					- start);

			if (view != null) {
				tv_sell = (TextView) view
						.findViewById(R.id.textView_optionview_optiontview_listformat_price5);
				tv_buy = (TextView) view
						.findViewById(R.id.textView_optionview_optiontview_listformat_price4);
				tv_vol = (TextView) view
						.findViewById(R.id.textView_optionview_optiontview_listformat_price3);
				tv_fuc = (TextView) view
						.findViewById(R.id.textView_optionview_optiontview_listformat_price2);
				tv_price = (TextView) view
						.findViewById(R.id.textView_optionview_optiontview_listformat_price1);

				// For example, put row 6 becomes m_Data[13].
				itemIndex = itemIndex * 2 + 1;
			}
		}

		// Uses the same fields and colours as ListViewPrice_Adapter.getView, so an updated row
		// looks the same as a freshly bound one.
		if (tv_sell != null) {
			PriceTextView.showPrice(
					tv_sell, m_Data.get(itemIndex).m_memory,aBkDefine.ITEMNO_1th_ASK_PRICE);		
		}
		if (tv_buy != null) {
			PriceTextView.showPrice(
					tv_buy, m_Data.get(itemIndex).m_memory,aBkDefine.ITEMNO_1th_BID_PRICE);
		}
		if (tv_vol != null) {
			
			tv_vol.setText(m_Data
					.get(itemIndex).m_memory.getDoubleAsStringByVolItem());
			tv_vol.setTextColor(FGDefine.QuoteCyanColor);
		}
		if (tv_fuc != null) {
			
			tv_fuc.setText(m_Data
					.get(itemIndex).m_memory.getDoubleAsStringByItemNo(aBkDefine.ITEMNO_PRICE_FLUCTUATION));
			int iColorFlag = m_Data
					.get(itemIndex).m_memory.getUpDownFlag(aBkDefine.ITEMNO_PRICE_FLUCTUATION);
			tv_fuc.setTextColor(FGManager.getInstance()
					.getUpDownColor(iColorFlag));
		}
		if (tv_price != null) {
			PriceTextView.showPrice(
					tv_price, m_Data.get(itemIndex).m_memory,aBkDefine.ITEMNO_LAST_PRICE);
		}

	}

	/**
	 * Writes the service id, symbol id and name of the clicked contract into the caller's bundle,
	 * then sends only the message code. Clicks before onResume has supplied both a handler and a
	 * bundle are ignored.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		int viewID = parent.getId();

		if (m_ReturnHandler == null || m_ReturnBundle == null) {
			return;
		}
		Message message = new Message();
		if (R.id.listView_optionview_optiontview_call == viewID) {

			// Call row p maps to m_Data[2p].
			m_ReturnBundle.putInt("serviceid",
					m_Data.get(position * 2).m_iServiceID);
			m_ReturnBundle.putString("symbolid",
					m_Data.get(position * 2).m_strSymbolID);
			m_ReturnBundle.putString("symbolname",
					m_Data.get(position * 2).m_symbolName);

			message.what = ViewHandlerDefine.OptionT_View_Select;
			m_ReturnHandler.sendMessage(message);

		} else if (R.id.listView_optionview_optiontview_put == viewID) {

			// Put row p maps to m_Data[2p+1].
			m_ReturnBundle.putInt("serviceid",
					m_Data.get(position * 2 + 1).m_iServiceID);
			m_ReturnBundle.putString("symbolid",
					m_Data.get(position * 2 + 1).m_strSymbolID);
			m_ReturnBundle.putString("symbolname",
					m_Data.get(position * 2 + 1).m_symbolName);

			message.what = ViewHandlerDefine.OptionT_View_Select;
			m_ReturnHandler.sendMessage(message);

		}

	}

	/**
	 * Returns true to consume the long press, so the list does not also deliver an item click.
	 */
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		int iViewId = parent.getId();

		if (iViewId == R.id.listView_optionview_optiontview_call) {
			AddStockDialog.getInstance().addStock(m_Context, m_ReturnHandler,
					m_Data.get(position * 2).m_iServiceID,
					m_Data.get(position * 2).m_strSymbolID,
					m_Data.get(position * 2).m_symbolName);
		} else if (iViewId == R.id.listView_optionview_optiontview_put) {
			AddStockDialog.getInstance().addStock(m_Context, m_ReturnHandler,
					m_Data.get(position * 2 + 1).m_iServiceID,
					m_Data.get(position * 2 + 1).m_strSymbolID,
					m_Data.get(position * 2 + 1).m_symbolName);
		}
		return true;
	}

	/**
	 * Keeps the two panes mirrored: the other pane moves to the range end minus the touched pane's
	 * position. With list width 500 and pane width 300, a put pane at 50 puts the call pane at 500
	 * - 300 - 50 - 1 = 149.
	 */
	class HorizontalOnGestureListener extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			// Any exception from the mirror step is swallowed, so a gesture never stops the pane's
			// own scrolling.
			try {
				m_HorizontalonTouch2.scrollTo(m_ListViewWidth
						- m_HorizontalViewWidth
						- m_HorizontalonTouch1.getScrollX() - 1, 0);
			} catch (Exception ex) {

			}
			return false;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2,
				float velocityX, float velocityY) {
			// Runs when the finger lifts, without the -1 used in onScroll; it mirrors the touched
			// pane's position at that moment.
			m_HorizontalonTouch2.scrollTo(m_ListViewWidth
					- m_HorizontalViewWidth
					- m_HorizontalonTouch1.getScrollX(), 0);
			return false;
		}

	}

	/**
	 * Strike column: one row per m_symbolNames entry. The row at m_strikepos is drawn red with
	 * white text and the rest transparent with yellow text.
	 */
	class ListViewSymbol_Adapter extends BaseAdapter {

		private LayoutInflater m_LayoutInflater_Listsymbol = null;
		private ViewHolderSymbol m_holder_symbol = null;

		public ListViewSymbol_Adapter() {

			super();
			m_LayoutInflater_Listsymbol = LayoutInflater.from(m_Context);
		}

		@Override
		public int getCount() {

			return m_symbolNames.size();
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

			// Rows are recycled through a tag holding the TextView. Both colour branches set the
			// background and text colour, so a recycled highlighted row is reset.
			if (convertView == null) {
				m_holder_symbol = new ViewHolderSymbol();
				convertView = m_LayoutInflater_Listsymbol
						.inflate(
								R.layout.wellabex_optionview_optiontview_listformat_symbol,
								null);

				m_holder_symbol.textViewSymbol = (TextView) convertView
						.findViewById(R.id.textView_optionview_optiontview_listformat_symbol);
				convertView.setTag(m_holder_symbol);
			} else {
				m_holder_symbol = (ViewHolderSymbol) convertView
						.getTag();
			}
			
			if(m_strikepos == position)
			{
				m_holder_symbol.textViewSymbol.setBackgroundColor(Color.RED);
				m_holder_symbol.textViewSymbol.setTextColor(Color.WHITE);
			}else{
				m_holder_symbol.textViewSymbol.setBackgroundColor(Color.TRANSPARENT);
				m_holder_symbol.textViewSymbol.setTextColor(Color.YELLOW);
			}

			m_holder_symbol.textViewSymbol
					.setText(m_symbolNames.get(position).m_symbolname);

			return convertView;
		}

		private class ViewHolderSymbol {
			TextView textViewSymbol;
		}

	}

	/**
	 * Shared by the call and put lists. The type fixed at construction picks even or odd m_Data
	 * entries and the column order.
	 */
	class ListViewPrice_Adapter extends BaseAdapter {

		private static final int CALL = 0;
		private static final int PUT = 1;
		private LayoutInflater m_LayoutInflater_ListCall = null;
		private ViewHolderPrice m_holder_price = null;
		private int m_AdapterPrice_type = CALL;

		public ListViewPrice_Adapter(int type) {
			super();
			m_AdapterPrice_type = type;
			m_LayoutInflater_ListCall = LayoutInflater.from(m_Context);
		}

		@Override
		public int getCount() {

			// Integer division gives one row per call/put pair, so an odd trailing entry gets no
			// row.
			return m_Data.size() / 2;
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

			// Columns are bound once per inflated view. Each adapter serves its own list, so a
			// recycled view always returns to an adapter of the same type.
			if (convertView == null) {
				m_holder_price = new ViewHolderPrice();
				convertView = m_LayoutInflater_ListCall
						.inflate(
								R.layout.wellabex_optionview_optiontview_listformat_price,
								null);

				// Call columns are right-aligned, with price1 to price5 as ask, bid, volume,
				// change and last price. The put branch reverses the order and aligns left,
				// mirroring the columns around the strike column.
				if (m_AdapterPrice_type == CALL) {
					m_holder_price.textViewSell = (TextView) convertView
							.findViewById(R.id.textView_optionview_optiontview_listformat_price1);
					m_holder_price.textViewSell.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
					m_holder_price.textViewbuy = (TextView) convertView
							.findViewById(R.id.textView_optionview_optiontview_listformat_price2);
					m_holder_price.textViewbuy.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
					m_holder_price.textViewVol = (TextView) convertView
							.findViewById(R.id.textView_optionview_optiontview_listformat_price3);
					m_holder_price.textViewVol.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
					m_holder_price.textViewFluctuation = (TextView) convertView
							.findViewById(R.id.textView_optionview_optiontview_listformat_price4);
					m_holder_price.textViewFluctuation
							.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
					m_holder_price.textViewPrice = (TextView) convertView
							.findViewById(R.id.textView_optionview_optiontview_listformat_price5);
					m_holder_price.textViewPrice.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
				} else if (m_AdapterPrice_type == PUT) {
					m_holder_price.textViewSell = (TextView) convertView
							.findViewById(R.id.textView_optionview_optiontview_listformat_price5);
					m_holder_price.textViewSell.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
					m_holder_price.textViewbuy = (TextView) convertView
							.findViewById(R.id.textView_optionview_optiontview_listformat_price4);
					m_holder_price.textViewbuy.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
					m_holder_price.textViewVol = (TextView) convertView
							.findViewById(R.id.textView_optionview_optiontview_listformat_price3);
					m_holder_price.textViewVol.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
					m_holder_price.textViewFluctuation = (TextView) convertView
							.findViewById(R.id.textView_optionview_optiontview_listformat_price2);
					m_holder_price.textViewFluctuation
							.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
					m_holder_price.textViewPrice = (TextView) convertView
							.findViewById(R.id.textView_optionview_optiontview_listformat_price1);
					m_holder_price.textViewPrice.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
				}

				convertView.setTag(m_holder_price);
			} else {
				m_holder_price = (ViewHolderPrice) convertView
						.getTag();
			}

			QuoteListViewData priceData = null;
			// Position p reads m_Data[2p] for calls and m_Data[2p+1] for puts.
			if (m_AdapterPrice_type == CALL) {
				priceData = m_Data.get(position * 2);
			} else if (m_AdapterPrice_type == PUT) {
				priceData = m_Data.get(position * 2 + 1);
			}
			if (priceData != null) {
				PriceTextView.showPrice(
						m_holder_price.textViewSell, priceData.m_memory,aBkDefine.ITEMNO_1th_ASK_PRICE);
				PriceTextView.showPrice(
						m_holder_price.textViewbuy, priceData.m_memory,aBkDefine.ITEMNO_1th_BID_PRICE);

				m_holder_price.textViewVol.setText(priceData.m_memory
						.getDoubleAsStringByVolItem());
				m_holder_price.textViewVol
						.setTextColor(FGDefine.QuoteCyanColor);

				m_holder_price.textViewFluctuation.setText(priceData.m_memory
						.getDoubleAsStringByItemNo(aBkDefine.ITEMNO_PRICE_FLUCTUATION));
				int iColorFlag = priceData.m_memory
						.getUpDownFlag(aBkDefine.ITEMNO_PRICE_FLUCTUATION);
				m_holder_price.textViewFluctuation.setTextColor(FGManager
						.getInstance().getUpDownColor(iColorFlag));

				PriceTextView.showPrice(
						m_holder_price.textViewPrice, priceData.m_memory,aBkDefine.ITEMNO_LAST_PRICE);
			}

			return convertView;
		}

		private class ViewHolderPrice {
			TextView textViewSell;
			TextView textViewbuy;
			TextView textViewVol;
			TextView textViewFluctuation;
			TextView textViewPrice;

		}

	}

	/**
	 * Records which pane is touched and which must follow, then hands the event to the shared
	 * gesture detector. It returns false so the pane still scrolls itself.
	 */
	class HorizontalScrollonTouchListener implements OnTouchListener {

		@Override
		public boolean onTouch(View v, MotionEvent event) {

			if (v == m_HorizontalScrollView_call) {
				m_HorizontalonTouch1 = m_HorizontalScrollView_call;
				m_HorizontalonTouch2 = m_HorizontalScrollView_put;
			} else if (v == m_HorizontalScrollView_put) {
				m_HorizontalonTouch1 = m_HorizontalScrollView_put;
				m_HorizontalonTouch2 = m_HorizontalScrollView_call;
			}

			gestureDetector.onTouchEvent(event);
			return false;
		}

	};

	/**
	 * Holds the strike text shown in the middle column and its numeric value for the
	 * nearest-strike search.
	 */
	class OptionSymbolName {
		String m_symbolname;
		double m_strikeprice;

		public OptionSymbolName(String symbolname) {
			m_symbolname = symbolname;
			// Text that is not a number gets 0.0 and stays in the list with its text unchanged.
			try {
				m_strikeprice =  Double.valueOf(symbolname);
			} catch (Exception e) {
				m_strikeprice = 0.0;
			}
		}

	}
	
	 /**
	  * The single pending timer; RunTimer replaces it and onPause cancels it.
	  */
	 private Timer m_timer = null;  
	 private View m_view;
	 //listview scroll监听
	class optionListViewScroll implements AbsListView.OnScrollListener {
		
		/**
		 * Only the touched list drives. The followers' own scroll callbacks do nothing because
		 * they are not m_onTouchList, so repositioning them cannot echo back.
		 */
		@Override
	    public void onScroll(AbsListView view, int firstVisibleItem,
	                         int visibleItemCount, int totalItemCount) {
	        //屏蔽另两个列表的同步事件响应
	        if (view == m_onTouchList) {
	        	 
	        	 // Each driving scroll event restarts the 500 ms timer, so the driver is released
	        	 // only after scrolling pauses.
	        	 RunTimer();
	        	 
	        	 int top = 0;
	        	 int top1 = 0;
	        	 int top2 = 0;
	        	 
	        	 ListView view1=null;
	        	 ListView view2=null;
	        	 
	        	 // The followers are the other two lists; the last branch handles the strike list
	        	 // as driver.
	        	 if(view == m_ListView_call){
	        		 view1 = m_ListView_Symbol;
	        		 view2 = m_ListView_put;
	        	 }else if(view == m_ListView_put){
	        		 view1 = m_ListView_Symbol;
	        		 view2 = m_ListView_call;
	        	 }else{
	        		 view1 = m_ListView_call;
	        		 view2 = m_ListView_put;
	        	 }
	        	 
	        	 // The first child's top is the pixel offset of the partly hidden first row,
	        	 // copied so the lists line up to the pixel; an empty list counts as 0.
	        	 View v = view.getChildAt(0);
	        	
	        	 View v1 = view1.getChildAt(0);
	        	 View v2 = view2.getChildAt(0);
	        	 
	        	 if (v != null) {
	        		 top = v.getTop();
         		}
	        	 if (v1 != null) {
	        		 top1 = v1.getTop();
         		}
	        	 if (v2 != null) {
	        		 top2 = v2.getTop();
         		}
	 			// The followers are repositioned only when their first visible row or first-child
	 			// offset differs, so an already aligned list is not re-laid out.
	 			if (top != top1 || top != top2
	 					|| view1.getFirstVisiblePosition() != firstVisibleItem
	 					|| view2.getFirstVisiblePosition() != firstVisibleItem) {
	 				view1.setSelectionFromTop(firstVisibleItem, top);
		 			view2.setSelectionFromTop(firstVisibleItem, top);
	 			}
	        }
	    }


	    // 当滚动状态改变时，触发的回调函数
	    @Override
	    public void onScrollStateChanged(AbsListView view,
	         int scrollState) {
	        // No state needs handling; syncing happens entirely in onScroll and is released by the
	        // timer.
	        switch (scrollState) {				   
		        case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
		        	// 滚动，松手后不离开屏幕
		             break;
		        case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
		           // 滚动后离开屏幕，处于空闲状态
		             break;
		        case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
		            // 按住滚动屏幕，不放
		            break;
	    }
	  
	}
	    
	    /**
	     * Cancels any pending timer and starts a daemon timer that first fires after 500 ms and
	     * then every 500 ms. The first run that finds a driver clears it and cancels itself; a
	     * timer that finds none keeps firing until RunTimer replaces it or onPause cancels it.
	     */
	    private void RunTimer()
	    {
	    	if(m_timer!=null){
	    		m_timer.cancel();  
	    		m_timer = null;  
	        }  
	        final Timer timer = new Timer(true);
	        m_timer = timer;
	        timer.schedule(new TimerTask(){  
	        	
	        @Override  
	        public void run() {
	        	 // Runs on the timer's own thread, not the UI thread.
	        	 if(m_onTouchList != null)
	          	 {
	                  m_onTouchList = null;
	                  timer.cancel();
	           	}
	        }  
	        }, 500, 500);  
	    }
	}

}
