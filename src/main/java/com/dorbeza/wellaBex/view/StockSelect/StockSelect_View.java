/*
 * Shows a stock screening page made of two lists side by side: a fixed symbol column and a
 * horizontally scrolling data table, kept aligned as they scroll vertically. The first spinner
 * picks decision or financial screening and fills the second spinner with that class's screens.
 * Choosing a screen shows a progress dialog, sets the column headers and sends an HttpRequester
 * request, whose reply comes back through onDecisionSelectDataRecovery or
 * onFinancialSelectDataRecovery. A reply replaces the held result, rebuilds both adapters,
 * registers each symbol with FGManager for quotes and rebuilds a PortfolioItem list that follows
 * the row order. Quote callbacks repaint only the matching visible row, onResume and onPause take
 * and release the quote subscriptions, and taps or long presses open orders, details or dialogs.
 */
package com.dorbeza.wellaBex.view.StockSelect;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import wellabex.object.TheApp;

import com.midero.aBkManager.aBkApi;
import com.midero.aBkManager.aBkDefine;
import com.midero.aBkManager.dataobj.SymbolObj;
import com.midero.wellaBex.FGManager.FGDefine;
import com.midero.wellaBex.FGManager.FGManager;
import com.midero.wellaBex.FGManager.Portfolio;
import com.midero.wellaBex.FGManager.PortfolioItem;
import com.midero.wellaBex.HttpRequester.HttpRequester;
import com.midero.wellaBex.HttpRequester.decode.DecisionSelectData;
import com.midero.wellaBex.HttpRequester.decode.FinancialSelectData;
import com.midero.wellaBex.R;
import com.midero.wellaBex.ui.BidAskView.ThreeBarView;
import com.midero.wellaBex.ui.order.operate.OrderActivityCreator;
import com.midero.wellaBex.ui.shared.AddStockDialog;
import com.midero.wellaBex.ui.shared.PriceTextView;
import com.midero.wellaBex.viewShare.ViewHandlerDefine;
import com.midero.order.shared.conn.OrderManager;
import com.dorbeza.wellaBex.TelOrder.TelOrder_Dialog;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

//個股選股主頁
public class StockSelect_View extends LinearLayout implements AdapterView.OnItemSelectedListener, View.OnClickListener, View.OnTouchListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener
{
	/**
	 * Screen codes sent to HttpRequester.requestDecisionSelectData. A spinner_type2 position
	 * indexes this array and String_Decision together, so the two arrays must keep the same length
	 * and order.
	 */
	final public static String[] Type_Decision 		= {"upa", "upb", "upc", "dna", "dnb", "dnc"};
	final public static String[] String_Decision 	= {"多方回檔", "短線強勢", "多頭順勢", "空方反彈", "短線弱勢", "空頭弱勢"};
	/**
	 * Financial screen codes, paired by index with String_Financial in the same way. updateTitle
	 * and the adapters compare m_type against entries by index, so reordering this array changes
	 * which headers and columns each screen gets.
	 */
	final public static String[] Type_Financial 	= {"1", "2", "3", "4", "5", "6", "7"};
	final public static String[] String_Financial	= {"五力俱佳", "價值封神榜", "經營卓越", "風險探測器", "獲利黑馬股", "成長潛力股", "償債績優股"};
	/**
	 * Values of m_class. The symbol adapter tests its class type against the literal 0, so
	 * Class_Decision must stay 0.
	 */
	final public int Class_Decision = 0;
	final public int Class_Financial = 1;
	
	/**
	 * Colors for the trend and signal texts in the decision adapter.
	 */
	private int color_green = FGDefine.QuoteGreenColor;
	private int color_red = FGDefine.QuoteRedColor;
	private int color_white = FGDefine.QuoteWhiteColor;
	/**
	 * Width of one data column, 78 times the app's scale density. With a density of 1.5 a column
	 * is 117 px and a ten-column row is 1170 px. The widths of the title row and the data list are
	 * multiples of it.
	 */
	private final float Lengh_Item = 78 * TheApp.getTheApp().getScaleDensity();	//單元格長度
	private final int ITEN_HIGH = 54;
	private final int ITEN_HIGH_BAR = 3;
	/**
	 * Portfolio group whose item list this view refills on each result; the same key is put into
	 * the bundle as groupkey when a data row is tapped.
	 */
	private final int PORTFOLIO_GROUP = 9;
	
	private Context 		m_Context = null;
	
	/**
	 * Held screening result. Each recovery callback sets the one for its class and nulls the
	 * other, so at most one is non-null at a time, and the click handlers test them in order to
	 * find it.
	 */
	private DecisionSelectData m_Data_Decision = null;
	private FinancialSelectData m_Data_Financial = null;
	
	private Spinner spinner_type1, spinner_type2;
	private ListView m_ListViewSymbol, m_ListViewData;
	private TextView tv_t1, tv_t2, tv_t3, tv_t4, tv_t5, tv_t6, tv_t7, tv_t8, tv_t9, tv_t10, tv_t11;
	
	
	/**
	 * Set from spinner_type1 and selects the request, the headers and the adapter. It can differ
	 * from the class of the held result until the new reply arrives.
	 */
	private int m_class = 0;		//類型0:決策選股  1:財務選股
	private ProgressDialog m_ProgressDialog = null;
	/**
	 * Code of the selected screen. m_pretype holds the last code actually requested, so picking
	 * the same code again sends nothing. m_type is assigned before the duplicate and busy checks
	 * in onItemSelected.
	 */
	private String m_type = "";
	private String m_pretype = "";
	
	private HorizontalScrollView m_HorizontalScrollView = null;
	private LinearLayout m_LinearLayout_titleLayout = null;
	
	/**
	 * First visible row and its top offset in pixels. onPause saves them, onResume reapplies them
	 * to both lists, and a new screen request resets them to 0.
	 */
	private int m_list_pos = 0;							// 記錄滑移位置
	private int m_list_top = 0;	
	/**
	 * List the finger last touched. Only scroll events from this list are mirrored onto the other
	 * one, and RunTimer clears it 300 ms after scrolling stops.
	 */
	private View m_onTouchList = null;
	/**
	 * Timer started by the latest RunTimer call; it is cancelled and replaced on each mirrored
	 * scroll event.
	 */
	private Timer m_timer = null;

	/**
	 * Host handler and bundle, set in onResume. Item clicks fill the bundle and post to the
	 * handler, so onResume must run before any row is clicked.
	 */
	private Handler m_returnHandler = null;
	private Bundle m_returnBundle = null;
	
	/**
	 * Items of portfolio group PORTFOLIO_GROUP, fetched once when the view is built. The recovery
	 * callbacks clear and refill the list so that entry i names row i of the held result.
	 */
	private ArrayList<PortfolioItem> m_portfolioItems = Portfolio.getInstance().getGroup(PORTFOLIO_GROUP);
	
	/**
	 * Inflates the layout and wires the listeners. Nothing is shown until a spinner selection
	 * sends a request.
	 */
	public StockSelect_View(Context context)
	{
		super(context);
		m_Context = context;
		initView();
	}
	
	public StockSelect_View(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		m_Context = context;
		initView();
	}
	
	private void initView()
	{
		// Clears existing children first, so the inflated layout is the only content of this view.
		removeAllViews();
		// attachToRoot is true, so the layout's views become children of this LinearLayout and the
		// findViewById calls below find them.
		LayoutInflater.from(m_Context).inflate(R.layout.wellabex_stockselect_view, this, true);

		tv_t1 = (TextView) findViewById(R.id.textView_title1);
		tv_t2 = (TextView) findViewById(R.id.textView_title2);
		tv_t3 = (TextView) findViewById(R.id.textView_title3);
		tv_t4 = (TextView) findViewById(R.id.textView_title4);
		tv_t5 = (TextView) findViewById(R.id.textView_title5);
		tv_t6 = (TextView) findViewById(R.id.textView_title6);
		tv_t7 = (TextView) findViewById(R.id.textView_title7);
		tv_t8 = (TextView) findViewById(R.id.textView_title8);
		tv_t9 = (TextView) findViewById(R.id.textView_title9);
		tv_t10 = (TextView) findViewById(R.id.textView_title10);
		tv_t11 = (TextView) findViewById(R.id.textView_title11);
		
		m_HorizontalScrollView = (HorizontalScrollView) findViewById(R.id.horizontalScrollView_stockselectview);
		m_LinearLayout_titleLayout = (LinearLayout) findViewById(R.id.linearLayout_stockselect_title);
		
		spinner_type1 = (Spinner) findViewById(R.id.spinner_stockselect_type1);
		spinner_type1.setOnItemSelectedListener(this);
		// Position 0 selects decision screening and any other position selects financial
		// screening, as onItemSelected reads it.
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(m_Context, R.layout.wellabex_spinner, new String[]{"決策選股", "財務選股"});
		adapter.setDropDownViewResource(R.layout.wellabex_stockselect_spinner_format);
		spinner_type1.setAdapter(adapter);
		
		spinner_type2 = (Spinner) findViewById(R.id.spinner_stockselect_type2);
		// Its adapter is set again each time spinner_type1 changes, in onItemSelected.
		spinner_type2.setOnItemSelectedListener(this);
		
		m_ListViewSymbol = (ListView) findViewById(R.id.listView_stockselect_symbol);
		m_ListViewData = (ListView) findViewById(R.id.listView_stockselect_data);
		// Both lists share one touch listener, which records the list the finger is on. Each list
		// also has its own scroll listener, so the list driving the scroll can be told apart from
		// the list being moved to match it.
		m_ListViewSymbol.setOnTouchListener(this);
		m_ListViewData.setOnTouchListener(this);
		m_ListViewSymbol.setOnScrollListener(new ListViewScroll());
		m_ListViewData.setOnScrollListener(new ListViewScroll());
		// The click and long-click handlers tell the two lists apart by view id.
		m_ListViewSymbol.setOnItemClickListener(this);
		m_ListViewData.setOnItemClickListener(this);
		m_ListViewSymbol.setOnItemLongClickListener(this);
		m_ListViewData.setOnItemLongClickListener(this); 
	}

	public void onResume(Handler returnHandler, Bundle returnBundle) 
	{
		// Registers every held symbol again and refreshes m_memory, which onPause nulled, before
		// the lists redraw rows that read it.
		regMemory();
		
		// Both lists get the same position and offset, so the symbol column and the data rows line
		// up.
		m_ListViewSymbol.setSelectionFromTop(m_list_pos, m_list_top);
		m_ListViewData.setSelectionFromTop(m_list_pos, m_list_top);
		
		m_returnHandler = returnHandler;
		m_returnBundle = returnBundle;
	}
	
	//註冊記憶體
	private void regMemory()
	{
		// Registers each row's symbol with FGManager on SERV_TWSE and stores the returned quote
		// object in m_memory, where the adapters and the quote callbacks read prices. Both results
		// are walked, although only one is held at a time.
		if (m_Data_Decision != null && m_Data_Decision.m_data != null)
		{
			for (int i = 0, size = m_Data_Decision.m_data.size(); i < size; i++)
			{
				FGManager.getInstance().RegSymbol(aBkDefine.SERV_TWSE, m_Data_Decision.m_data.get(i).m_symbolid);
				m_Data_Decision.m_data.get(i).m_memory = FGManager.getInstance().GetData(aBkDefine.SERV_TWSE, m_Data_Decision.m_data.get(i).m_symbolid);
			}
		}
		if (m_Data_Financial != null && m_Data_Financial.m_data != null)
		{
			for (int i = 0, size = m_Data_Financial.m_data.size(); i < size; i++)
			{
				FGManager.getInstance().RegSymbol(aBkDefine.SERV_TWSE, m_Data_Financial.m_data.get(i).m_symbolid);
				m_Data_Financial.m_data.get(i).m_memory = FGManager.getInstance().GetData(aBkDefine.SERV_TWSE, m_Data_Financial.m_data.get(i).m_symbolid);
			}
		}
	}
	
	//取消註冊記憶體
	private void unRegMemory()
	{
		// Reverses regMemory symbol by symbol and nulls m_memory, which the data adapters check
		// before painting prices.
		if (m_Data_Decision != null && m_Data_Decision.m_data != null)
		{
			for (int i = 0, size = m_Data_Decision.m_data.size(); i < size; i++)
			{
				FGManager.getInstance().UnRegSymbol(aBkDefine.SERV_TWSE, m_Data_Decision.m_data.get(i).m_symbolid);
				m_Data_Decision.m_data.get(i).m_memory = null;
			}
		}
		if (m_Data_Financial != null && m_Data_Financial.m_data != null)
		{
			for (int i = 0, size = m_Data_Financial.m_data.size(); i < size; i++)
			{
				FGManager.getInstance().UnRegSymbol(aBkDefine.SERV_TWSE, m_Data_Financial.m_data.get(i).m_symbolid);
				m_Data_Financial.m_data.get(i).m_memory = null;
			}
		}
	}

	public void onPause() 
	{
		// Releases the quote subscriptions first, then saves the scroll position so that onResume
		// can restore it.
		unRegMemory();
		
		if (m_ListViewSymbol.getAdapter() != null)
		{
			// getChildAt(0) is null when the list has no visible rows, so reading the offset can
			// throw. The saved position then falls back to the top, with 0 and 0.
			try
			{
				m_list_pos = m_ListViewSymbol.getFirstVisiblePosition();
				m_list_top = m_ListViewSymbol.getChildAt(0).getTop();
			}
			catch (Exception ex)
			{
				m_list_pos = 0;
				m_list_top = 0;
			}
		}
	}
	
	//刷新表頭
	private void updateTitle()
	{
		// Sets the header texts and the title row width for the current class and screen. Decision
		// screening and six of the financial screens use the ten headers tv_t1 to tv_t10, 10
		// column widths in all. Type_Financial[1] also shows tv_t11 and widens the row to 11
		// widths, which matches the data list width that updateDataList chooses. Every branch puts
		// price and change in the first two headers. A code that matches no branch leaves the
		// headers as they were.
		if (m_class == Class_Decision)
		{
			// The title row is 40 times the scale density tall in every branch.
			LinearLayout.LayoutParams Layoutparams = new LinearLayout.LayoutParams(
					(int) (Lengh_Item * 10), 
					(int) (TheApp.getTheApp().getScaleDensity() * 40));
			m_LinearLayout_titleLayout.setLayoutParams(Layoutparams);
			
			tv_t1.setText("成交價");
			tv_t2.setText("漲跌");
			tv_t3.setText("短期趨勢");
			tv_t4.setText("中期趨勢");
			tv_t5.setText("長期趨勢");
			tv_t6.setText("進出訊號");
			tv_t7.setText("連續天數");
			tv_t8.setText("進場成本");
			tv_t9.setText("今日收盤");
			tv_t10.setText("明天轉折價");
			tv_t11.setVisibility(View.GONE);
		}
		else if (m_class == Class_Financial)
		{
			if (m_type.equals(Type_Financial[0]) || m_type.equals(Type_Financial[3]))	//五力俱佳	   or    風險探測器
			{
				LinearLayout.LayoutParams Layoutparams = new LinearLayout.LayoutParams(
						(int) (Lengh_Item * 10), 
						(int) (TheApp.getTheApp().getScaleDensity() * 40));
				m_LinearLayout_titleLayout.setLayoutParams(Layoutparams);
				
				tv_t1.setText("成交價");
				tv_t2.setText("漲跌");
				tv_t3.setText("本益比");
				tv_t4.setText("同業本益比");
				tv_t5.setText("每股淨值");
				tv_t6.setText("EPS");
				tv_t7.setText("營業能力");
				tv_t8.setText("獲利能力");
				tv_t9.setText("成長能力");
				tv_t10.setText("償債能力");
				tv_t11.setVisibility(View.GONE);
			}
			else if (m_type.equals(Type_Financial[1]))		//價值封神榜
			{
				LinearLayout.LayoutParams Layoutparams = new LinearLayout.LayoutParams(
						(int) (Lengh_Item * 11), 
						(int) (TheApp.getTheApp().getScaleDensity() * 40));
				m_LinearLayout_titleLayout.setLayoutParams(Layoutparams);
				
				tv_t1.setText("成交價");
				tv_t2.setText("漲跌");
				tv_t3.setText("每股淨值");
				tv_t4.setText("內在價值");
				tv_t5.setText("季營業\n毛利率");
				tv_t6.setText("季營業\n利益率");
				tv_t7.setText("季稅後\n純益率");
				tv_t8.setText("季負債\n佔資產比");
				tv_t9.setText("年流動比率");
				tv_t10.setText("年速動比率");
				// Only this screen shows an eleventh header. Every other branch sets tv_t11 to
				// GONE, so moving to another screen hides it again.
				tv_t11.setVisibility(View.VISIBLE);
				tv_t11.setText("年利息\n保障倍數");
			}
			else if (m_type.equals(Type_Financial[2]))		//經營卓越
			{
				LinearLayout.LayoutParams Layoutparams = new LinearLayout.LayoutParams(
						(int) (Lengh_Item * 10), 
						(int) (TheApp.getTheApp().getScaleDensity() * 40));
				m_LinearLayout_titleLayout.setLayoutParams(Layoutparams);
				
				tv_t1.setText("成交價");
				tv_t2.setText("漲跌");
				tv_t3.setText("本益比");
				tv_t4.setText("EPS");
				tv_t5.setText("平均售獲\n天數");
				tv_t6.setText("年存貨\n週轉率");
				tv_t7.setText("年應收款\n週轉率");
				tv_t8.setText("年固定資\n產週轉率");
				tv_t9.setText("總資產\n週轉率");
				tv_t10.setText("年綜合\n槓桿度");
				tv_t11.setVisibility(View.GONE);
			}
			else if (m_type.equals(Type_Financial[4]))		//獲利黑馬股
			{
				LinearLayout.LayoutParams Layoutparams = new LinearLayout.LayoutParams(
						(int) (Lengh_Item * 10), 
						(int) (TheApp.getTheApp().getScaleDensity() * 40));
				m_LinearLayout_titleLayout.setLayoutParams(Layoutparams);
				
				tv_t1.setText("成交價");
				tv_t2.setText("漲跌");
				tv_t3.setText("本益比");
				tv_t4.setText("EPS");
				tv_t5.setText("季營業\n毛利率");
				tv_t6.setText("季營業\n利益率");
				tv_t7.setText("季稅前\n純益率");
				tv_t8.setText("季稅後\n純益率");
				tv_t9.setText("年股東權\n益報酬率");
				tv_t10.setText("年總資產\n報酬率");
				tv_t11.setVisibility(View.GONE);
			}
			else if (m_type.equals(Type_Financial[5]))		//成長潛力股
			{
				LinearLayout.LayoutParams Layoutparams = new LinearLayout.LayoutParams(
						(int) (Lengh_Item * 10), 
						(int) (TheApp.getTheApp().getScaleDensity() * 40));
				m_LinearLayout_titleLayout.setLayoutParams(Layoutparams);
				
				tv_t1.setText("成交價");
				tv_t2.setText("漲跌");
				tv_t3.setText("本益比");
				tv_t4.setText("月營收\n成長率");
				tv_t5.setText("季營收\n成長率");
				tv_t6.setText("年營收\n成長率");
				tv_t7.setText("季毛利\n成長率");
				tv_t8.setText("季純益\n成長率");
				tv_t9.setText("年股東權\n益成長率");
				tv_t10.setText("年資產報\n酬成長率");
				tv_t11.setVisibility(View.GONE);
			}
			else if (m_type.equals(Type_Financial[6]))		//償債績優股
			{
				LinearLayout.LayoutParams Layoutparams = new LinearLayout.LayoutParams(
						(int) (Lengh_Item * 10), 
						(int) (TheApp.getTheApp().getScaleDensity() * 40));
				m_LinearLayout_titleLayout.setLayoutParams(Layoutparams);
				
				tv_t1.setText("成交價");
				tv_t2.setText("漲跌");
				tv_t3.setText("季流動\n比率-倍");
				tv_t4.setText("季速動\n比率-倍");
				tv_t5.setText("季負債佔\n資產比率");
				tv_t6.setText("年流動\n比率-倍");
				tv_t7.setText("年速動\n比率-倍");
				tv_t8.setText("年現金流\n量允當");
				tv_t9.setText("年負債佔\n資產比率");
				tv_t10.setText("年利息保\n障倍數-倍");
				tv_t11.setVisibility(View.GONE);
			}
		}
	}
	
	
	@Override
	public void onClick(View v) 
	{
		int i_id = v.getId();
		
		switch(i_id)
		{
		}
	}

	/**
	 * Handles both spinners. A class change only replaces spinner_type2's adapter; the request is
	 * sent from the type2 branch when spinner_type2 then reports its selection.
	 */
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) 
	{
		int i_id = parent.getId();
		
		switch(i_id)
		{
		case R.id.spinner_stockselect_type1:
			// Any position other than 0 means financial screening.
			if (position == 0)
				m_class = Class_Decision;
			else
				m_class = Class_Financial;
			
			if (m_class == Class_Decision)
			{
				ArrayAdapter<String> adapter = new ArrayAdapter<String>(m_Context, R.layout.wellabex_spinner, String_Decision);
				adapter.setDropDownViewResource(R.layout.wellabex_stockselect_spinner_format);
				spinner_type2.setAdapter(adapter);
			}
			else
			{
				ArrayAdapter<String> adapter = new ArrayAdapter<String>(m_Context, R.layout.wellabex_spinner, String_Financial);
				adapter.setDropDownViewResource(R.layout.wellabex_stockselect_spinner_format);
				spinner_type2.setAdapter(adapter);
			}
			break;
			
		case R.id.spinner_stockselect_type2:
			// The position indexes the code array of the current class, e.g. position 2 under
			// financial screening gives code "3".
			if (m_class == Class_Decision)
				m_type = Type_Decision[position];
			else
				m_type = Type_Financial[position];
			
			// Same screen as the last request: nothing is sent. Decision codes and financial codes
			// never match each other, so a class switch always gets past this check.
			if (m_type.equals(m_pretype))
				return;
			
			// 增加防呆機制
			if (m_ProgressDialog != null)
			{
				// While an earlier request's dialog is still showing, the selection is dropped.
				// The dialog is cancelable, so backing out of it lets the next selection send a
				// request.
				if (m_ProgressDialog.isShowing())
					return;
			}
			
			// Records this code as requested and resets the saved scroll position, so the new
			// result opens at its top.
			m_pretype = m_type;
			m_list_pos = 0;
			m_list_top = 0;
			
			// Dismissed by progressDialogDismiss when a reply for the current class arrives.
			m_ProgressDialog = ProgressDialog.show(m_Context, "策略贏家商品回補中", "請稍後", false, true);
			// The headers are set now, before the data arrives, because they depend only on
			// m_class and m_type.
			updateTitle();
			
			if (m_class == Class_Decision)
				HttpRequester.requestDecisionSelectData(m_type);
			else if (m_class == Class_Financial)
				HttpRequester.requestFinancialSelectData(m_type);
			break;
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) 
	{
		
	}

	//決策選股資料回補
	public void onDecisionSelectDataRecovery(DecisionSelectData Data_recovery)
	{
		// A reply for 決策選股 that comes after the class spinner switched to 財務選股 is not
		// shown: the adapters are built for m_class, and that class's request is still out.
		if (m_class != Class_Decision)
			return;
		// The order matters. The old result's symbols are unregistered while that result is still
		// held; then the new result is installed and the adapters are built. regMemory then fills
		// each row's m_memory, which the PortfolioItem loop below reads.
		progressDialogDismiss();
		unRegMemory();

		// Dropping both results keeps the rule that only this reply's class is held, which the
		// click handlers rely on.
		m_Data_Decision = null;
		m_Data_Financial = null;
		
		m_Data_Decision = Data_recovery;
		
		updarwSymbolList();
		updateDataList();
		regMemory();
		
		// Rebuilds the portfolio items in row order, so item i matches m_data row i. A row whose
		// quote is not ready yet takes its symbol id as its name until onMemoryRecovery replaces
		// it.
		m_portfolioItems.clear();
		for (int i=0;i<Data_recovery.m_data.size();i++)
		{
			PortfolioItem temp;
			if (Data_recovery.m_data.get(i).m_memory.IsDataReady())
				temp = new PortfolioItem(16, Data_recovery.m_data.get(i).m_symbolid, Data_recovery.m_data.get(i).m_memory.getStringValue(aBkDefine.ITEMNO_SYMBOL_NAME), 0);
			else
				temp = new PortfolioItem(16, Data_recovery.m_data.get(i).m_symbolid, Data_recovery.m_data.get(i).m_symbolid, 0);
			m_portfolioItems.add(temp);
		}
	}
	
	//財務選股資料回補
	public void onFinancialSelectDataRecovery(FinancialSelectData Data_recovery)
	{
		// As above: a reply for 財務選股 that comes after the switch to 決策選股 is not shown.
		if (m_class != Class_Financial)
			return;
		// Same sequence as the decision reply, applied to the financial result.
		progressDialogDismiss();
		unRegMemory();

		m_Data_Decision = null;
		m_Data_Financial = null;
		
		m_Data_Financial = Data_recovery;
		
		updarwSymbolList();
		updateDataList();
		regMemory();

		// Same rebuild in row order as for a decision result.
		m_portfolioItems.clear();
		for (int i=0;i<Data_recovery.m_data.size();i++)
		{
			PortfolioItem temp;
			if (Data_recovery.m_data.get(i).m_memory.IsDataReady())
				temp = new PortfolioItem(16, Data_recovery.m_data.get(i).m_symbolid, Data_recovery.m_data.get(i).m_memory.getStringValue(aBkDefine.ITEMNO_SYMBOL_NAME), 0);
			else
				temp = new PortfolioItem(16, Data_recovery.m_data.get(i).m_symbolid, Data_recovery.m_data.get(i).m_symbolid, 0);
			m_portfolioItems.add(temp);
		}
	}

	private void progressDialogDismiss()
	{
		// Does nothing when no dialog is held. Nulling the field lets the busy check in
		// onItemSelected pass for the next request.
		if (m_ProgressDialog != null)
		{
			m_ProgressDialog.dismiss();
			m_ProgressDialog = null;
		}
	}
	
	// 更新列表裝單資料
	private void updarwSymbolList()
	{
		// A fresh adapter for each result. It stores m_class now, so it keeps reading the result
		// of the class that was just installed.
		StockSelect_Symbol_Adapter adapter = new StockSelect_Symbol_Adapter(m_class);
		m_ListViewSymbol.setAdapter(adapter);
	}
	
	// 更新列表數據資料
	private void updateDataList()
	{
		// Makes the data list as wide as the title row from updateTitle: 10 column widths, or 11
		// for Type_Financial[1]. The height is 800 times the scale density and the weight 1, and
		// the new adapter is installed.
		if (m_class == Class_Decision)
		{
			StockSelect_Decision_Adapter adapter = new StockSelect_Decision_Adapter();
			LinearLayout.LayoutParams Layoutparams = new LinearLayout.LayoutParams(
					(int) (Lengh_Item * 10), 
					(int) (TheApp.getTheApp().getScaleDensity() * 800), 1);
			m_ListViewData.setLayoutParams(Layoutparams);
			m_ListViewData.setAdapter(adapter);
			// Scrolls the table two column widths in each time a new result is shown, e.g. 156 px
			// at a scale density of 1.
			m_HorizontalScrollView.smoothScrollTo((int)(Lengh_Item * 2), 0);
		}
		else if (m_class == Class_Financial)
		{
			StockSelect_Financial_Adapter adapter = new StockSelect_Financial_Adapter();
			
			if (m_type.equals(Type_Financial[1]))
			{
				LinearLayout.LayoutParams Layoutparams = new LinearLayout.LayoutParams(
						(int) (Lengh_Item * 11), 
						(int) (TheApp.getTheApp().getScaleDensity() * 800), 1);
				m_ListViewData.setLayoutParams(Layoutparams);
				m_ListViewData.setAdapter(adapter);
				m_HorizontalScrollView.smoothScrollTo((int)(Lengh_Item * 2), 0);
			}
			else
			{
				LinearLayout.LayoutParams Layoutparams = new LinearLayout.LayoutParams(
						(int) (Lengh_Item * 10), 
						(int) (TheApp.getTheApp().getScaleDensity() * 800), 1);
				m_ListViewData.setLayoutParams(Layoutparams);
				m_ListViewData.setAdapter(adapter);
				m_HorizontalScrollView.smoothScrollTo((int)(Lengh_Item * 2), 0);
			}
		}
	}

	/**
	 * Called when a symbol's quote data arrives. For SERV_TWSE it first puts the symbol's name
	 * into the matching PortfolioItem. It then repaints the matching visible row: name, bid-ask
	 * bar, last price and change.
	 */
	public void onMemoryRecovery(byte byServiceID, String strSymbolID)
	{
		 if(byServiceID == aBkDefine.SERV_TWSE)
		 {
			 // m_portfolioItems follows the result held, which stays the old class's after the
			 // class spinner switches until the new result comes.
			 if (m_Data_Decision != null)
			 {
				 // Acts on the first item whose id matches and whose quote is ready. That item is
				 // replaced at the same index, which keeps it aligned with m_data, and i is set to
				 // the size to end the loop.
				 for (int i=0;i<m_portfolioItems.size();i++)
				 {
					 if ((m_portfolioItems.get(i).getSymId().equals(strSymbolID))&&(m_Data_Decision.m_data.get(i).m_memory.IsDataReady()))
					 {
						 PortfolioItem temp = new PortfolioItem(16, m_portfolioItems.get(i).getSymId(), m_Data_Decision.m_data.get(i).m_memory.getStringValue(aBkDefine.ITEMNO_SYMBOL_NAME), 0);
						 m_portfolioItems.remove(i);
						 m_portfolioItems.add(i, temp);
						 i = m_portfolioItems.size();
					 }
				 }
			 }
			 else if (m_Data_Financial != null)
			 {
				 for (int i=0;i<m_portfolioItems.size();i++)
				 {
					 if ((m_portfolioItems.get(i).getSymId().equals(strSymbolID))&&(m_Data_Financial.m_data.get(i).m_memory.IsDataReady()))
					 {
						 PortfolioItem temp = new PortfolioItem(16, m_portfolioItems.get(i).getSymId(), m_Data_Financial.m_data.get(i).m_memory.getStringValue(aBkDefine.ITEMNO_SYMBOL_NAME), 0);
						 m_portfolioItems.remove(i);
						 m_portfolioItems.add(i, temp);
						 i = m_portfolioItems.size();
					 }
				 }
			 }
			 
			 // 返回第一個可看見的item的position所在
			 int start = m_ListViewSymbol.getFirstVisiblePosition();
			 // end walks the visible positions from the first one. The loop stops when there is no
			 // child view at that offset, so only rows on screen are searched.
			 int end = start;
			 int index = -1;
			 
			 if (m_class == Class_Decision)
			 {
				 if (m_Data_Decision == null)
					 return;	// 這侮要檢查原因

				 // 迴圈所有OBJECT 看查詢回來指定的資訊商品在不在list裡面
				 for(; m_ListViewSymbol.getChildAt(end-start) != null; end++)
				 {
					 if ( m_Data_Decision.m_data.get(end).m_symbolid.equals(strSymbolID) )
					 {
						 index = end;
						 break;
					 }
				 }
			 }
			 else if (m_class == Class_Financial)
			 {
				 if (m_Data_Financial == null)
					 return;	// 這侮要檢查原因
				 
				 for(; m_ListViewSymbol.getChildAt(end-start) != null; end++)
				 {
					 if ( m_Data_Financial.m_data.get(end).m_symbolid.equals(strSymbolID) )
					 {
						 index = end;
						 break;
					 }
				 }
			 }
			 
			// index is an adapter position; subtracting the first visible position gives the child
			// offset. For example, row 12 with row 10 first visible is child 2 in both lists.
			if( index != -1 )
			{
				int iVisiblePos = 0;
				TextView textView;
				ThreeBarView threeBarView;
				
				iVisiblePos = m_ListViewSymbol.getFirstVisiblePosition();
				View v_symbol = m_ListViewSymbol.getChildAt(index-iVisiblePos);
				View v_data = m_ListViewData.getChildAt(index-iVisiblePos);

				// The data list may lack a child at this offset even when the symbol list has one,
				// so both are checked.
				if (v_symbol != null && v_data != null)
				{
					textView = (TextView) v_symbol.findViewById(R.id.textview_symbol);
					threeBarView = (ThreeBarView) v_symbol.findViewById(R.id.threeBarView1);
					if (m_class == Class_Decision)
					{
						textView.setText(m_Data_Decision.m_data.get(index).m_memory.getStringValue(aBkDefine.ITEMNO_SYMBOL_NAME));
						
						// Index symbols get a disabled bar. Other symbols get bar weights as
						// shares of the sum of the three deal-price items, e.g. 30, 50 and 20 give
						// 0.3 and 0.5.
						if(aBkApi.IsIndexSymbol(aBkDefine.SERV_TWSE, m_Data_Decision.m_data.get(index).m_symbolid))
						{
							threeBarView.setDisable(true);
						}
						else
						{
							threeBarView.setDisable(false);
							threeBarView.setWeight(
									(float)m_Data_Decision.m_data.get(index).m_memory.getDoubleValue(aBkDefine.ITEMNO_BUYDEALPRICE) / (float)(m_Data_Decision.m_data.get(index).m_memory.getDoubleValue(aBkDefine.ITEMNO_BUYDEALPRICE) + m_Data_Decision.m_data.get(index).m_memory.getDoubleValue(aBkDefine.ITEMNO_ASKDEALPRICE) + m_Data_Decision.m_data.get(index).m_memory.getDoubleValue(aBkDefine.ITEMNO_NOTBUYASKDEALPRICE)),
									(float)m_Data_Decision.m_data.get(index).m_memory.getDoubleValue(aBkDefine.ITEMNO_ASKDEALPRICE) / (float)(m_Data_Decision.m_data.get(index).m_memory.getDoubleValue(aBkDefine.ITEMNO_BUYDEALPRICE) + m_Data_Decision.m_data.get(index).m_memory.getDoubleValue(aBkDefine.ITEMNO_ASKDEALPRICE) + m_Data_Decision.m_data.get(index).m_memory.getDoubleValue(aBkDefine.ITEMNO_NOTBUYASKDEALPRICE))
									);
							threeBarView.invalidate();
						}
						
						textView = (TextView) v_data.findViewById(R.id.textView_price);
						// FGManager colors the change text from the up/down flag of the price
						// fluctuation item.
						PriceTextView.showPrice(textView, m_Data_Decision.m_data.get(index).m_memory, aBkDefine.ITEMNO_LAST_PRICE);
						textView = (TextView) v_data.findViewById(R.id.textView_change);
						int iColorFlag = m_Data_Decision.m_data.get(index).m_memory.getUpDownFlag(aBkDefine.ITEMNO_PRICE_FLUCTUATION);
						textView.setTextColor(FGManager.getInstance().getUpDownColor(iColorFlag));
						textView.setText(m_Data_Decision.m_data.get(index).m_memory.getDoubleAsStringByItemNo(aBkDefine.ITEMNO_PRICE_FLUCTUATION));
					}
					else if (m_class == Class_Financial)
					{
						textView.setText(m_Data_Financial.m_data.get(index).m_memory.getStringValue(aBkDefine.ITEMNO_SYMBOL_NAME));
						
						if(aBkApi.IsIndexSymbol(aBkDefine.SERV_TWSE, m_Data_Financial.m_data.get(index).m_symbolid))
						{
							threeBarView.setDisable(true);
						}
						else
						{
							threeBarView.setDisable(false);
							threeBarView.setWeight(
									(float)m_Data_Financial.m_data.get(index).m_memory.getDoubleValue(aBkDefine.ITEMNO_BUYDEALPRICE) / (float)(m_Data_Financial.m_data.get(index).m_memory.getDoubleValue(aBkDefine.ITEMNO_BUYDEALPRICE) + m_Data_Financial.m_data.get(index).m_memory.getDoubleValue(aBkDefine.ITEMNO_ASKDEALPRICE) + m_Data_Financial.m_data.get(index).m_memory.getDoubleValue(aBkDefine.ITEMNO_NOTBUYASKDEALPRICE)),
									(float)m_Data_Financial.m_data.get(index).m_memory.getDoubleValue(aBkDefine.ITEMNO_ASKDEALPRICE) / (float)(m_Data_Financial.m_data.get(index).m_memory.getDoubleValue(aBkDefine.ITEMNO_BUYDEALPRICE) + m_Data_Financial.m_data.get(index).m_memory.getDoubleValue(aBkDefine.ITEMNO_ASKDEALPRICE) + m_Data_Financial.m_data.get(index).m_memory.getDoubleValue(aBkDefine.ITEMNO_NOTBUYASKDEALPRICE))
									);
							threeBarView.invalidate();
						}
						
						textView = (TextView) v_data.findViewById(R.id.textView_price);
						PriceTextView.showPrice(textView, m_Data_Financial.m_data.get(index).m_memory, aBkDefine.ITEMNO_LAST_PRICE);
						textView = (TextView) v_data.findViewById(R.id.textView_change);
						int iColorFlag = m_Data_Financial.m_data.get(index).m_memory.getUpDownFlag(aBkDefine.ITEMNO_PRICE_FLUCTUATION);
						textView.setTextColor(FGManager.getInstance().getUpDownColor(iColorFlag));
						textView.setText(m_Data_Financial.m_data.get(index).m_memory.getDoubleAsStringByItemNo(aBkDefine.ITEMNO_PRICE_FLUCTUATION));
					}
				}
			}
		}
	}
	
	/**
	 * Repaints one visible row when a quote update arrives for a SERV_TWSE symbol: bid-ask bar,
	 * last price and change. Unlike onMemoryRecovery, it leaves the name and the PortfolioItem
	 * list unchanged. The row is searched among the data list's visible children.
	 */
	public void onNewMemory(byte byServiceID, String strSymbolID)
	{
		if( byServiceID == aBkDefine.SERV_TWSE )
		{
			// 返回第一個可看見的item的position所在
			int start = m_ListViewData.getFirstVisiblePosition();
			int end = start;
			int index = -1;
			
			// m_class selects the result to search. After a class switch and before the new reply,
			// the held result belongs to the other class, so the null check returns.
			if (m_class == Class_Decision)
			{
				if (m_Data_Decision == null)
					return;	// 這侮要檢查原因

				// 迴圈所有OBJECT 看查詢回來指定的資訊商品在不在list裡面
				for(; m_ListViewData.getChildAt(end-start) != null; end++)
				{
					if ( m_Data_Decision.m_data.get(end).m_symbolid.equals(strSymbolID) )
					{
						index = end;
						break;
					}
				}
			}
			else if (m_class == Class_Financial)
			{
				if (m_Data_Financial == null)
					return;	// 這侮要檢查原因
				
				for(; m_ListViewData.getChildAt(end-start) != null; end++)
				{
					if ( m_Data_Financial.m_data.get(end).m_symbolid.equals(strSymbolID) )
					{
						index = end;
						break;
					}
				}
			}
			
			if( index != -1 )
			{
				int iVisiblePos = 0;
				TextView textView;
				ThreeBarView threeBarView;
				
				iVisiblePos = m_ListViewData.getFirstVisiblePosition();
				// Uses the same child offset in both lists; the scroll listener keeps their first
				// visible rows the same.
				View v_data = m_ListViewData.getChildAt(index-iVisiblePos);
				View v_symbol = m_ListViewSymbol.getChildAt(index-iVisiblePos);

				if (v_data != null && v_symbol != null)
				{
					threeBarView = (ThreeBarView) v_symbol.findViewById(R.id.threeBarView1);
					if (m_class == Class_Decision)
					{
						if(aBkApi.IsIndexSymbol( aBkDefine.SERV_TWSE, m_Data_Decision.m_data.get(index).m_symbolid))
						{
							threeBarView.setDisable(true);
						}
						else
						{
							threeBarView.setDisable(false);
							threeBarView.setWeight(
									(float)m_Data_Decision.m_data.get(index).m_memory.getDoubleValue(aBkDefine.ITEMNO_BUYDEALPRICE) / (float)(m_Data_Decision.m_data.get(index).m_memory.getDoubleValue(aBkDefine.ITEMNO_BUYDEALPRICE) + m_Data_Decision.m_data.get(index).m_memory.getDoubleValue(aBkDefine.ITEMNO_ASKDEALPRICE) + m_Data_Decision.m_data.get(index).m_memory.getDoubleValue(aBkDefine.ITEMNO_NOTBUYASKDEALPRICE)),
									(float)m_Data_Decision.m_data.get(index).m_memory.getDoubleValue(aBkDefine.ITEMNO_ASKDEALPRICE) / (float)(m_Data_Decision.m_data.get(index).m_memory.getDoubleValue(aBkDefine.ITEMNO_BUYDEALPRICE) + m_Data_Decision.m_data.get(index).m_memory.getDoubleValue(aBkDefine.ITEMNO_ASKDEALPRICE) + m_Data_Decision.m_data.get(index).m_memory.getDoubleValue(aBkDefine.ITEMNO_NOTBUYASKDEALPRICE))
									);
							threeBarView.invalidate();
						}
						
						textView = (TextView) v_data.findViewById(R.id.textView_price);
						PriceTextView.showPrice(textView, m_Data_Decision.m_data.get(index).m_memory, aBkDefine.ITEMNO_LAST_PRICE);
						textView = (TextView) v_data.findViewById(R.id.textView_change);
						int iColorFlag = m_Data_Decision.m_data.get(index).m_memory.getUpDownFlag(aBkDefine.ITEMNO_PRICE_FLUCTUATION);
						textView.setTextColor(FGManager.getInstance().getUpDownColor(iColorFlag));
						textView.setText(m_Data_Decision.m_data.get(index).m_memory.getDoubleAsStringByItemNo(aBkDefine.ITEMNO_PRICE_FLUCTUATION));
					}
					else if (m_class == Class_Financial)
					{
						if(aBkApi.IsIndexSymbol( aBkDefine.SERV_TWSE, m_Data_Financial.m_data.get(index).m_symbolid))
						{
							threeBarView.setDisable(true);
						}
						else
						{
							threeBarView.setWeight(
									(float)m_Data_Financial.m_data.get(index).m_memory.getDoubleValue(aBkDefine.ITEMNO_BUYDEALPRICE) / (float)(m_Data_Financial.m_data.get(index).m_memory.getDoubleValue(aBkDefine.ITEMNO_BUYDEALPRICE) + m_Data_Financial.m_data.get(index).m_memory.getDoubleValue(aBkDefine.ITEMNO_ASKDEALPRICE) + m_Data_Financial.m_data.get(index).m_memory.getDoubleValue(aBkDefine.ITEMNO_NOTBUYASKDEALPRICE)),
									(float)m_Data_Financial.m_data.get(index).m_memory.getDoubleValue(aBkDefine.ITEMNO_ASKDEALPRICE) / (float)(m_Data_Financial.m_data.get(index).m_memory.getDoubleValue(aBkDefine.ITEMNO_BUYDEALPRICE) + m_Data_Financial.m_data.get(index).m_memory.getDoubleValue(aBkDefine.ITEMNO_ASKDEALPRICE) + m_Data_Financial.m_data.get(index).m_memory.getDoubleValue(aBkDefine.ITEMNO_NOTBUYASKDEALPRICE))
									);
							threeBarView.invalidate();
						}
						
						textView = (TextView) v_data.findViewById(R.id.textView_price);
						PriceTextView.showPrice(textView, m_Data_Financial.m_data.get(index).m_memory, aBkDefine.ITEMNO_LAST_PRICE);
						textView = (TextView) v_data.findViewById(R.id.textView_change);
						int iColorFlag = m_Data_Financial.m_data.get(index).m_memory.getUpDownFlag(aBkDefine.ITEMNO_PRICE_FLUCTUATION);
						textView.setTextColor(FGManager.getInstance().getUpDownColor(iColorFlag));
						textView.setText(m_Data_Financial.m_data.get(index).m_memory.getDoubleAsStringByItemNo(aBkDefine.ITEMNO_PRICE_FLUCTUATION));
					}
				}
			}
		}
	}
	
	/**
	 * Caches the ten cell views of a decision row, so a recycled row skips the findViewById calls.
	 */
	private class DecisionData_ViewHolder
	{
		TextView textView_Price;
		TextView textView_Change;
		TextView textView_Short;
		TextView textView_Mid;
		TextView textView_Long;
		TextView textView_BuyMessage;
		TextView textView_Days;
		TextView textView_BuyCost;
		TextView textView_Close;
		TextView textView_ToChange;
	}
	
	/**
	 * Fills the data list for decision screening. It reads m_Data_Decision each time it is called
	 * and reports no rows while that result is null.
	 */
	private class StockSelect_Decision_Adapter extends BaseAdapter
	{
		/**
		 * Holder of the row being bound. Each getView call sets it from the tag of the new or
		 * recycled row.
		 */
		private DecisionData_ViewHolder decisionData_ViewHolder;
		
		@Override
		public int getCount() 
		{
			return m_Data_Decision != null ? m_Data_Decision.m_data.size() : 0;
		}

		@Override
		public Object getItem(int position) 
		{
			return m_Data_Decision != null ? m_Data_Decision.m_data.get(position).m_symbolid : null;
		}

		@Override
		public long getItemId(int position) 
		{
			return m_Data_Decision != null ? m_Data_Decision.m_data.size() : 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) 
		{
			// A new row is inflated and its holder is stored as the row's tag; a recycled row
			// already carries its holder from an earlier call.
			if(convertView == null)
			{
				//取得要顯示的layout
				LayoutInflater inflater = LayoutInflater.from(m_Context);	
				convertView = inflater.inflate(R.layout.wellabex_stockselect_decision_list_format, null);

				//init ViewHolder
				decisionData_ViewHolder = new DecisionData_ViewHolder();
				decisionData_ViewHolder.textView_Price = (TextView) convertView.findViewById(R.id.textView_price);
				decisionData_ViewHolder.textView_Change = (TextView) convertView.findViewById(R.id.textView_change);
				decisionData_ViewHolder.textView_Short = (TextView) convertView.findViewById(R.id.textView_stockselect_decision_data_short);
				decisionData_ViewHolder.textView_Mid = (TextView) convertView.findViewById(R.id.textView_stockselect_decision_data_mid);
				decisionData_ViewHolder.textView_Long = (TextView) convertView.findViewById(R.id.textView_stockselect_decision_data_long);
				decisionData_ViewHolder.textView_BuyMessage = (TextView) convertView.findViewById(R.id.textView_stockselect_decision_data_buymessage);
				decisionData_ViewHolder.textView_Days = (TextView) convertView.findViewById(R.id.textView_stockselect_decision_data_days);
				decisionData_ViewHolder.textView_BuyCost = (TextView) convertView.findViewById(R.id.textView_stockselect_decision_data_buycost);
				decisionData_ViewHolder.textView_Close = (TextView) convertView.findViewById(R.id.textView_stockselect_decision_data_close);
				decisionData_ViewHolder.textView_ToChange = (TextView) convertView.findViewById(R.id.textView_stockselect_decision_data_tochange);
				
				convertView.setTag(decisionData_ViewHolder);				
			}
			else
			{
				decisionData_ViewHolder = (DecisionData_ViewHolder)convertView.getTag();
			}
			
			if (m_Data_Decision != null)
			{
				// m_memory is null between onPause and onResume. The price and change cells are
				// then left as they are.
				if (m_Data_Decision.m_data.get(position).m_memory != null) 
				{
					PriceTextView.showPrice(decisionData_ViewHolder.textView_Price, m_Data_Decision.m_data.get(position).m_memory, aBkDefine.ITEMNO_LAST_PRICE);
					int iColorFlag = m_Data_Decision.m_data.get(position).m_memory.getUpDownFlag(aBkDefine.ITEMNO_PRICE_FLUCTUATION);
					decisionData_ViewHolder.textView_Change.setTextColor(FGManager.getInstance().getUpDownColor(iColorFlag));
					decisionData_ViewHolder.textView_Change.setText(m_Data_Decision.m_data.get(position).m_memory.getDoubleAsStringByItemNo(aBkDefine.ITEMNO_PRICE_FLUCTUATION));
				}
					
				// A trend of 多 is red, 空 is green and anything else is white; the same rule is
				// repeated for the mid-term and long-term trends.
				if (m_Data_Decision.m_data.get(position).m_trendShort.equals("多"))
					decisionData_ViewHolder.textView_Short.setTextColor(color_red);
				else if (m_Data_Decision.m_data.get(position).m_trendShort.equals("空"))
					decisionData_ViewHolder.textView_Short.setTextColor(color_green);
				else
					decisionData_ViewHolder.textView_Short.setTextColor(color_white);
				
				decisionData_ViewHolder.textView_Short.setText(m_Data_Decision.m_data.get(position).m_trendShort);
				
				if (m_Data_Decision.m_data.get(position).m_trendMiddle.equals("多"))
					decisionData_ViewHolder.textView_Mid.setTextColor(color_red);
				else if (m_Data_Decision.m_data.get(position).m_trendMiddle.equals("空"))
					decisionData_ViewHolder.textView_Mid.setTextColor(color_green);
				else
					decisionData_ViewHolder.textView_Mid.setTextColor(color_white);
				
				decisionData_ViewHolder.textView_Mid.setText(m_Data_Decision.m_data.get(position).m_trendMiddle);
				
				if (m_Data_Decision.m_data.get(position).m_trendLong.equals("多"))
					decisionData_ViewHolder.textView_Long.setTextColor(color_red);
				else if (m_Data_Decision.m_data.get(position).m_trendLong.equals("空"))
					decisionData_ViewHolder.textView_Long.setTextColor(color_green);
				else
					decisionData_ViewHolder.textView_Long.setTextColor(color_white);
				
				decisionData_ViewHolder.textView_Long.setText(m_Data_Decision.m_data.get(position).m_trendLong);
				
				// A status that contains a parenthesis is split onto two lines just before it,
				// e.g. 買進(3) becomes 買進 with (3) on the next line.
				String dataString = m_Data_Decision.m_data.get(position).m_status;
				int changeLine = dataString.indexOf('(');
				if (changeLine != -1)
					dataString = m_Data_Decision.m_data.get(position).m_status.substring(0, changeLine) + "\n" + m_Data_Decision.m_data.get(position).m_status.substring(changeLine, m_Data_Decision.m_data.get(position).m_status.length());

				// The color comes from the first two characters of the status before the split: 買進
				// is red, 賣出 is green and anything else is white. subSequence(0, 2) needs a status
				// at least two characters long.
				if(m_Data_Decision.m_data.get(position).m_status.subSequence(0, 2).equals("買進"))
					decisionData_ViewHolder.textView_BuyMessage.setTextColor(color_red);
				else if(m_Data_Decision.m_data.get(position).m_status.subSequence(0, 2).equals("賣出"))
					decisionData_ViewHolder.textView_BuyMessage.setTextColor(color_green);
				else
					decisionData_ViewHolder.textView_BuyMessage.setTextColor(color_white);
				
				decisionData_ViewHolder.textView_BuyMessage.setText(dataString);
				decisionData_ViewHolder.textView_Days.setText(m_Data_Decision.m_data.get(position).m_days);

				// The buy cost is split after its first 天, which stays on the first line, e.g.
				// 5天120 becomes 5天 with 120 below it.
				dataString = m_Data_Decision.m_data.get(position).m_buyCost;
				changeLine = dataString.indexOf("天");
				if (changeLine != -1)
					dataString = m_Data_Decision.m_data.get(position).m_buyCost.substring(0, changeLine + 1) + "\n" + m_Data_Decision.m_data.get(position).m_buyCost.substring(changeLine + 1, dataString.length());
				decisionData_ViewHolder.textView_BuyCost.setText(dataString);
				decisionData_ViewHolder.textView_Close.setText(m_Data_Decision.m_data.get(position).m_last);
				decisionData_ViewHolder.textView_ToChange.setText(m_Data_Decision.m_data.get(position).m_fsconvert);
			}
			
			return convertView;
		}

	}
	
	/**
	 * Caches the price and change cells and the nine parameter cells of a financial row.
	 */
	private class Financial_ViewHolder
	{
		TextView textView_Price;
		TextView textView_Change;
		TextView textView_paramater1;
		TextView textView_paramater2;
		TextView textView_paramater3;
		TextView textView_paramater4;
		TextView textView_paramater5;
		TextView textView_paramater6;
		TextView textView_paramater7;
		TextView textView_paramater8;
		TextView textView_paramater9;
	}
	
	/**
	 * Fills the data list for financial screening from m_Data_Financial and reports no rows while
	 * that result is null.
	 */
	private class StockSelect_Financial_Adapter extends BaseAdapter
	{
		private Financial_ViewHolder financial_ViewHolder;
		
		@Override
		public int getCount() 
		{
			return m_Data_Financial != null ? m_Data_Financial.m_data.size() : 0;
		}

		@Override
		public Object getItem(int position) 
		{
			return m_Data_Financial != null ? m_Data_Financial.m_data.get(position).m_symbolid : null;
		}

		@Override
		public long getItemId(int position) 
		{
			return m_Data_Financial != null ?m_Data_Financial.m_data.size() : 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) 
		{
			if(convertView == null)
			{
				//取得要顯示的layout
				LayoutInflater inflater = LayoutInflater.from(m_Context);	
				convertView = inflater.inflate(R.layout.wellabex_stockselect_financial_list_format, null);

				//init ViewHolder
				financial_ViewHolder = new Financial_ViewHolder();
				financial_ViewHolder.textView_Price = (TextView) convertView.findViewById(R.id.textView_price);
				financial_ViewHolder.textView_Change = (TextView) convertView.findViewById(R.id.textView_change);
				financial_ViewHolder.textView_paramater1 = (TextView) convertView.findViewById(R.id.textView_stockselect_financial_data_paramater1);
				financial_ViewHolder.textView_paramater2 = (TextView) convertView.findViewById(R.id.textView_stockselect_financial_data_paramater2);
				financial_ViewHolder.textView_paramater3 = (TextView) convertView.findViewById(R.id.textView_stockselect_financial_data_paramater3);
				financial_ViewHolder.textView_paramater4 = (TextView) convertView.findViewById(R.id.textView_stockselect_financial_data_paramater4);
				financial_ViewHolder.textView_paramater5 = (TextView) convertView.findViewById(R.id.textView_stockselect_financial_data_paramater5);
				financial_ViewHolder.textView_paramater6 = (TextView) convertView.findViewById(R.id.textView_stockselect_financial_data_paramater6);
				financial_ViewHolder.textView_paramater7 = (TextView) convertView.findViewById(R.id.textView_stockselect_financial_data_paramater7);
				financial_ViewHolder.textView_paramater8 = (TextView) convertView.findViewById(R.id.textView_stockselect_financial_data_paramater8);
				financial_ViewHolder.textView_paramater9 = (TextView) convertView.findViewById(R.id.textView_stockselect_financial_data_paramater9);
				
				convertView.setTag(financial_ViewHolder);				
			}
			else
			{
				financial_ViewHolder = (Financial_ViewHolder)convertView.getTag();
			}
			
			if (m_Data_Financial != null)
			{
				if (m_Data_Financial.m_data.get(position).m_memory != null) 
				{
					PriceTextView.showPrice(financial_ViewHolder.textView_Price, m_Data_Financial.m_data.get(position).m_memory, aBkDefine.ITEMNO_LAST_PRICE);
					int iColorFlag = m_Data_Financial.m_data.get(position).m_memory.getUpDownFlag(aBkDefine.ITEMNO_PRICE_FLUCTUATION);
					financial_ViewHolder.textView_Change.setTextColor(FGManager.getInstance().getUpDownColor(iColorFlag));
					financial_ViewHolder.textView_Change.setText(m_Data_Financial.m_data.get(position).m_memory.getDoubleAsStringByItemNo(aBkDefine.ITEMNO_PRICE_FLUCTUATION));
				}

				// Only Type_Financial[1] shows parameter 1, matching its eleven headers. Other
				// screens hide that cell, so parameters 2 to 9 sit under headers tv_t3 to tv_t10.
				if (m_type.equals(Type_Financial[1]))
				{
					financial_ViewHolder.textView_paramater1.setVisibility(View.VISIBLE);
					financial_ViewHolder.textView_paramater1.setText(m_Data_Financial.m_data.get(position).m_parameter01);
					financial_ViewHolder.textView_paramater2.setText(m_Data_Financial.m_data.get(position).m_parameter02);
					financial_ViewHolder.textView_paramater3.setText(m_Data_Financial.m_data.get(position).m_parameter03);
					financial_ViewHolder.textView_paramater4.setText(m_Data_Financial.m_data.get(position).m_parameter04);
					financial_ViewHolder.textView_paramater5.setText(m_Data_Financial.m_data.get(position).m_parameter05);
					financial_ViewHolder.textView_paramater6.setText(m_Data_Financial.m_data.get(position).m_parameter06);
					financial_ViewHolder.textView_paramater7.setText(m_Data_Financial.m_data.get(position).m_parameter07);
					financial_ViewHolder.textView_paramater8.setText(m_Data_Financial.m_data.get(position).m_parameter08);
					financial_ViewHolder.textView_paramater9.setText(m_Data_Financial.m_data.get(position).m_parameter09);
				}
				else
				{
					financial_ViewHolder.textView_paramater1.setVisibility(View.GONE);
					financial_ViewHolder.textView_paramater2.setText(m_Data_Financial.m_data.get(position).m_parameter02);
					financial_ViewHolder.textView_paramater3.setText(m_Data_Financial.m_data.get(position).m_parameter03);
					financial_ViewHolder.textView_paramater4.setText(m_Data_Financial.m_data.get(position).m_parameter04);
					financial_ViewHolder.textView_paramater5.setText(m_Data_Financial.m_data.get(position).m_parameter05);
					financial_ViewHolder.textView_paramater6.setText(m_Data_Financial.m_data.get(position).m_parameter06);
					financial_ViewHolder.textView_paramater7.setText(m_Data_Financial.m_data.get(position).m_parameter07);
					financial_ViewHolder.textView_paramater8.setText(m_Data_Financial.m_data.get(position).m_parameter08);
					financial_ViewHolder.textView_paramater9.setText(m_Data_Financial.m_data.get(position).m_parameter09);
				}
			}
			
			return convertView;
		}
	}
	
	// 裝單
	private class StockSelect_Symbol_Adapter extends BaseAdapter
	{
		/**
		 * 0 reads m_Data_Decision and any other value reads m_Data_Financial. That result must be
		 * non-null while this adapter is installed, because getCount and getView read it without a
		 * check.
		 */
		int m_ClassType;
		
		public StockSelect_Symbol_Adapter(int classType)
		{
			// classType是用來區分類別
			m_ClassType = classType;
		}
		
		@Override
		public int getCount()
		{
			return m_ClassType == 0 ? m_Data_Decision.m_data.size() : m_Data_Financial.m_data.size();
		}

		@Override
		public Object getItem(int position)
		{
			return m_ClassType == 0 ? m_Data_Decision.m_data.get(position).m_symbolid : m_Data_Financial.m_data.get(position).m_symbolid;
		}

		@Override
		public long getItemId(int position)
		{
			return m_ClassType == 0 ? m_Data_Decision.m_data.size() : m_Data_Financial.m_data.size();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			// Rows are not recycled here: each call inflates a new one.
			LayoutInflater inflater = LayoutInflater.from(m_Context);
			View view = inflater.inflate(R.layout.wellabex_quoteview_list_format_symbol, null);
			
			TextView tv_symbol = (TextView) view.findViewById(R.id.textview_symbol);
			// 改變裝單的高度，高度直接在此設置
			LinearLayout.LayoutParams Layoutparams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					(int) (17*3 * TheApp.getTheApp().getScaleDensity()));
			// The name cell is 17*3 = 51 times the scale density tall, e.g. 76 px at a density of
			// 1.5.
			tv_symbol.setLayoutParams(Layoutparams);
			
			ThreeBarView threeBarView = (ThreeBarView) view.findViewById(R.id.threeBarView1);
			
			//設置名字
			if (m_ClassType == 0)
			{
				// The name and the bid-ask bar are shown only when the quote object exists and has
				// a name. Otherwise the bar is disabled and the symbol id takes the place of the
				// name.
				if(m_Data_Decision.m_data.get(position).m_memory != null && m_Data_Decision.m_data.get(position).m_memory.getStringValue(aBkDefine.ITEMNO_SYMBOL_NAME) != null)
				{
					tv_symbol.setText(m_Data_Decision.m_data.get(position).m_memory.getStringValue(aBkDefine.ITEMNO_SYMBOL_NAME));
					if(aBkApi.IsIndexSymbol(aBkDefine.SERV_TWSE, m_Data_Decision.m_data.get(position).m_symbolid))
					{
						threeBarView.setDisable(true);
					}
					else
					{
						threeBarView.setDisable(false);
						threeBarView.setWeight(
								(float)m_Data_Decision.m_data.get(position).m_memory.getDoubleValue(aBkDefine.ITEMNO_BUYDEALPRICE) / (float)(m_Data_Decision.m_data.get(position).m_memory.getDoubleValue(aBkDefine.ITEMNO_BUYDEALPRICE) + m_Data_Decision.m_data.get(position).m_memory.getDoubleValue(aBkDefine.ITEMNO_ASKDEALPRICE) + m_Data_Decision.m_data.get(position).m_memory.getDoubleValue(aBkDefine.ITEMNO_NOTBUYASKDEALPRICE)),
								(float)m_Data_Decision.m_data.get(position).m_memory.getDoubleValue(aBkDefine.ITEMNO_ASKDEALPRICE) / (float)(m_Data_Decision.m_data.get(position).m_memory.getDoubleValue(aBkDefine.ITEMNO_BUYDEALPRICE) + m_Data_Decision.m_data.get(position).m_memory.getDoubleValue(aBkDefine.ITEMNO_ASKDEALPRICE) + m_Data_Decision.m_data.get(position).m_memory.getDoubleValue(aBkDefine.ITEMNO_NOTBUYASKDEALPRICE))
								);
						threeBarView.invalidate();
					}
				}
				else
				{
					threeBarView.setDisable(true);
					tv_symbol.setText(m_Data_Decision.m_data.get(position).m_symbolid);
				}
			}
			else if (m_ClassType == 1)
			{
				// 如果SymbolName 無資料 這裡會有NULL
				if(m_Data_Financial.m_data.get(position).m_memory != null && m_Data_Financial.m_data.get(position).m_memory.getStringValue(aBkDefine.ITEMNO_SYMBOL_NAME) != null)
				{
					tv_symbol.setText(m_Data_Financial.m_data.get(position).m_memory.getStringValue(aBkDefine.ITEMNO_SYMBOL_NAME));
					if(aBkApi.IsIndexSymbol(aBkDefine.SERV_TWSE, m_Data_Financial.m_data.get(position).m_symbolid))
					{
						threeBarView.setDisable(true);
					}
					else
					{
						threeBarView.setDisable(false);
						threeBarView.setWeight(
								(float)m_Data_Financial.m_data.get(position).m_memory.getDoubleValue(aBkDefine.ITEMNO_BUYDEALPRICE) / (float)(m_Data_Financial.m_data.get(position).m_memory.getDoubleValue(aBkDefine.ITEMNO_BUYDEALPRICE) + m_Data_Financial.m_data.get(position).m_memory.getDoubleValue(aBkDefine.ITEMNO_ASKDEALPRICE) + m_Data_Financial.m_data.get(position).m_memory.getDoubleValue(aBkDefine.ITEMNO_NOTBUYASKDEALPRICE)),
								(float)m_Data_Financial.m_data.get(position).m_memory.getDoubleValue(aBkDefine.ITEMNO_ASKDEALPRICE) / (float)(m_Data_Financial.m_data.get(position).m_memory.getDoubleValue(aBkDefine.ITEMNO_BUYDEALPRICE) + m_Data_Financial.m_data.get(position).m_memory.getDoubleValue(aBkDefine.ITEMNO_ASKDEALPRICE) + m_Data_Financial.m_data.get(position).m_memory.getDoubleValue(aBkDefine.ITEMNO_NOTBUYASKDEALPRICE))
								);
						threeBarView.invalidate();
					}
				}
				else
				{
					threeBarView.setDisable(true);
					tv_symbol.setText(m_Data_Financial.m_data.get(position).m_symbolid);
				}
			}
			
			return view;
		}
	}
	
	// 兩個列表同步捲動
	class ListViewScroll implements AbsListView.OnScrollListener 
	{
		/**
		 * Only scrolls of the touched list are mirrored. The other list's scroll events are
		 * ignored, including those caused by setSelectionFromTop below, so the two lists never
		 * drive each other in a loop.
		 */
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) 
		{
			if( view == m_onTouchList )
			{
				// Each mirrored event restarts the timer, so the touched list stays the driver
				// until scrolling pauses.
				RunTimer();
				
				ListView someList;
				// someList is the list to move, the other one of the two.
				if( view == m_ListViewSymbol )
					someList = m_ListViewData;
				else
					someList = m_ListViewSymbol;
				
				//Get the list item view
				View listItem = view.getChildAt(0);
				// Only the first child of each list is compared. Its top is negative when that row
				// is partly scrolled off.
				View listItemSymbol = someList.getChildAt(0);

				int top = 0, topSymbol = 0;
	            if(listItem != null) 
	            {
	                // This is relative to list view 
	                top = listItem.getTop();
	            }
	            if(listItemSymbol != null) 
	            {
	            	// This is relative to list view
	            	topSymbol = listItemSymbol.getTop();
	            }

	            // The other list is moved only when the offsets differ, and it is moved to the
	            // same first visible row and offset.
	            if( top != topSymbol )
	            {
		            // 將另一個列表對齊到相同位置
		            someList.setSelectionFromTop(firstVisibleItem, top);
	            }
            }
		}

		public void onScrollStateChanged(AbsListView view, int scrollState)
		{
		}
		
		/**
		 * Replaces any pending timer with one that fires every 300 ms. A run that finds
		 * m_onTouchList set clears it and cancels the timer, which releases the driver about 300
		 * ms after the last scroll event.
		 */
		private void RunTimer()
		{
			if( m_timer != null )
			{
				m_timer.cancel();
				m_timer = null;
			}
			// Timer(true) runs its task on a daemon thread, so a pending timer does not keep the
			// process alive.
			final Timer timer = new Timer(true);
			m_timer = timer;
			timer.schedule( new TimerTask()
			{
				public void run()
				{
					if( m_onTouchList != null )
					{
						m_onTouchList = null;
						// Cancels through the captured local, which still names this timer after
						// m_timer has been replaced.
						timer.cancel();
					}
				}
			}, 300, 300);	// 停止掃描時間
		}
	}

	/**
	 * Records which list the finger is on and returns false, so the list still handles the touch
	 * and scrolls.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) 
	{
		if( v ==  m_ListViewSymbol)
			m_onTouchList = m_ListViewSymbol;
		else if( v ==  m_ListViewData)
			m_onTouchList = m_ListViewData;
		
		return false;
	}
	
	/**
	 * A tap on the symbol column leads to ordering. A tap on a data row asks the host, through its
	 * handler, to show that symbol.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
	{
		int iViewID = parent.getId();
		switch (iViewID)
		{
		case R.id.listView_stockselect_symbol:		//下單
			// The rows shown are the result held, which after a class switch stays the old
			// class's until the new result comes.
			if (m_Data_Decision != null) 
			{
				if(m_Data_Decision.m_data != null)
				{
					// When logged in, the order screen opens only for a symbol that
					// OrderActivityCreator accepts, and the name comes from the PortfolioItem at
					// the same row. When not logged in, a phone-order dialog is shown.
					if (OrderManager.getInstance().LoginStatus()) 	//登入狀態
					{
						if(OrderActivityCreator.getInstance().bIsOrderSymbol(aBkDefine.SERV_TWSE, m_Data_Decision.m_data.get(position).m_symbolid))
						{
							OrderActivityCreator.getInstance().orderSymbol(m_Context, aBkDefine.SERV_TWSE, m_Data_Decision.m_data.get(position).m_symbolid, m_portfolioItems.get(position).getSyName());
						}
					}
					else 		//未登入狀態
					{
						//直接撥打電話台
						TelOrder_Dialog Teldialog = new TelOrder_Dialog(m_Context);
						Teldialog.show();
					}
				}
			}
			else if (m_Data_Financial != null) 
			{
				if(m_Data_Financial.m_data != null)
				{
					if (OrderManager.getInstance().LoginStatus()) 
					{
						if(OrderActivityCreator.getInstance().bIsOrderSymbol(aBkDefine.SERV_TWSE, m_Data_Financial.m_data.get(position).m_symbolid))
						{
							OrderActivityCreator.getInstance().orderSymbol(m_Context, aBkDefine.SERV_TWSE, m_Data_Financial.m_data.get(position).m_symbolid, m_portfolioItems.get(position).getSyName());
						}
					}
					else 
					{
						//直接撥打電話台
						TelOrder_Dialog Teldialog = new TelOrder_Dialog(m_Context);
						Teldialog.show();
					}
				}
			}
			break;
			
		case R.id.listView_stockselect_data:		//商品詳細頁
		{
			// The message carries only its what code. The host reads the fields from the bundle it
			// passed to onResume, which is filled in place here.
			Message msg = new Message();
			msg.what = ViewHandlerDefine.StockSelect_View_Select;
			m_returnBundle.putInt("groupkey", PORTFOLIO_GROUP);
			m_returnBundle.putInt("serviceid", 16);
			m_returnBundle.putInt("symbolPos", position);
			
			if (m_class == Class_Decision) 
			{
				if (m_Data_Decision != null)
				{
					if(m_Data_Decision.m_data != null)
					{
						m_returnBundle.putString("symbolid", m_Data_Decision.m_data.get(position).m_symbolid);
						// The name falls back to the symbol id while the row's quote is not ready.
						if (m_Data_Decision.m_data.get(position).m_memory.IsDataReady())
							m_returnBundle.putString("symbolname", m_Data_Decision.m_data.get(position).m_memory.getStringValue(aBkDefine.ITEMNO_SYMBOL_NAME));
						else
							m_returnBundle.putString("symbolname", m_Data_Decision.m_data.get(position).m_symbolid);
						m_returnHandler.sendMessage(msg);
					}
				}
			}
			else if (m_class == Class_Financial) 
			{
				if (m_Data_Financial != null)
				{
					if(m_Data_Financial.m_data != null)
					{
						m_returnBundle.putString("symbolid", m_Data_Financial.m_data.get(position).m_symbolid);
						if (m_Data_Financial.m_data.get(position).m_memory.IsDataReady())
							m_returnBundle.putString("symbolname", m_Data_Financial.m_data.get(position).m_memory.getStringValue(aBkDefine.ITEMNO_SYMBOL_NAME));
						else
							m_returnBundle.putString("symbolname", m_Data_Financial.m_data.get(position).m_symbolid);
						m_returnHandler.sendMessage(msg);
					}
				}
			}
		}
		break;
		}
	}

	/**
	 * Returns true, so a long press does not also fire onItemClick.
	 */
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) 
	{
		int iViewID = parent.getId();
		switch (iViewID)
		{
		case R.id.listView_stockselect_symbol:
		{
			// On the symbol column, a stock is offered to AddStockDialog only once its quote is
			// ready, since its name comes from that quote.
			if (m_Data_Decision != null)
			{
				if (m_Data_Decision.m_data.get(position).m_memory.IsDataReady())
					AddStockDialog.getInstance().addStock(m_Context, null, 16, m_Data_Decision.m_data.get(position).m_symbolid, m_Data_Decision.m_data.get(position).m_memory.getStringValue(aBkDefine.ITEMNO_SYMBOL_NAME));
			}
			else if (m_Data_Financial != null)
			{
				if (m_Data_Financial.m_data.get(position).m_memory.IsDataReady())
					AddStockDialog.getInstance().addStock(m_Context, null, 16, m_Data_Financial.m_data.get(position).m_symbolid, m_Data_Financial.m_data.get(position).m_memory.getStringValue(aBkDefine.ITEMNO_SYMBOL_NAME));
			}
		}
			break;
			
		case R.id.listView_stockselect_data:
		{
			// On a data row, the PortfolioItem at the same position gives the id, name and market
			// id for the SymbolObj sent to the host with the long-click code.
			PortfolioItem temp = m_portfolioItems.get(position);
			SymbolObj obj = new SymbolObj(temp.getSymId(), temp.getSyName(), (byte)temp.getMarketId());
			Message msg = new Message();
			msg.what = ViewHandlerDefine.StockSelect_View_LongClick;
			msg.obj = obj;
			m_returnHandler.sendMessage(msg);
		}
			break;
		}
		
		return true;
	}
}
