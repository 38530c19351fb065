/*
 * Shows a quote board for one of three fixed symbol sets (world indexes, foreign exchange,
 * materials) as two side-by-side lists: icons and names on the left, price fields on the right,
 * kept scrolled together. onResume(type) builds the rows, registers each symbol with FGManager,
 * and starts a thread that posts a message to m_Handler every 500 ms. The handler calls
 * updateView, which redraws and flashes each visible row whose key onNewMemory queued since the
 * last tick. onPause saves the scroll position, stops the thread and timer, and unregisters the
 * symbols. Symbols are registered only in onResume and released only in onPause.
 */
package com.dorbeza.wellaBex.view.quote.global;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import wellabex.object.TheApp;

import com.midero.aBkManager.aBkApi;
import com.midero.aBkManager.aBkDefine;
import com.midero.wellaBex.FGManager.FGDefine;
import com.midero.wellaBex.FGManager.FGManager;
import com.midero.wellaBex.FGManager.PortfolioItem;
import com.midero.wellaBex.R;
import com.midero.wellaBex.ui.shared.PriceTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Runnable is the refresh thread's body; OnTouchListener records which of the two lists the user
 * is touching, so only that list's scrolling drives the other.
 */
public class GlobalQuote_View extends LinearLayout implements Runnable,  View.OnTouchListener 
{
	final private int ITEM_WIDTH1 = 90;
	final private int ITEM_WIDTH2 = 100;
	final private int ITEM_HEIGHT = 40;
	
	/**
	 * Values passed to onResume and changeType; initData treats any other value as TYPE_Index.
	 */
	public static final int TYPE_Index				= 0;
	public static final int TYPE_ForeignExahange 	= 1;
	public static final int TYPE_Material 			= 2;
	
	private int m_type = TYPE_Index;
	
    private Context m_Context = null;             //構建者的Context
    
 	private ListView m_ListView_Data = null;
 	private ListView m_ListView_symbol = null;
 	
 	private ListAdapter_Symbol m_ListAdapter_Symbol = null;
 	private ListAdapter_Data m_ListAdapter_Data = null;
 	
 	/**
 	 * Set in onTouch and cleared by the RunTimer task once the touched list's scroll callbacks
 	 * stop for 300 ms; only scroll events from this list are copied to the other.
 	 */
 	private View m_onTouchList = null;
	/**
	 * Cleared in onPause; the refresh loop keeps running only while this is true.
	 */
	private boolean isrunning = false;
	/**
	 * First visible row and its top offset in pixels, saved from the data list in onPause and
	 * applied to both lists in onResume; changeType resets them to zero.
	 */
	private int  m_list_pos = 0;
	private int  m_list_top = 0;
	/**
	 * The current refresh thread; run loops only while it is the thread stored here, so replacing
	 * it ends the old loop.
	 */
	private volatile Thread   m_Thread = null;
	private Timer	m_timer = null;
 	/**
 	 * Keys "serviceId_symbolId" of symbols with new data since the last refresh tick; a map, so
 	 * repeated updates between ticks become one redraw.
 	 */
 	private volatile HashMap<String,Boolean> m_SymbolHashMap = new HashMap<String,Boolean>();
 	
 	/**
 	 * Row order shared by both adapters, so index i is the same symbol in both lists.
 	 */
 	private ArrayList<GlobalQuote_View_Data> m_Data = new ArrayList<GlobalQuote_View_Data>();
   
 	/**
 	 * Reused by getView and drawView; each call overwrites it before use, so it holds no state
 	 * between calls.
 	 */
 	private Data_ViewHolder  m_Data_ViewHolder = null;	
	private Symbol_ViewHolder  m_Symbol_ViewHolder = null;

	public GlobalQuote_View(Context mContext)
	{
		super(mContext);
		m_Context = mContext;
		initLayout();
	}
	
	public GlobalQuote_View(Context mContext,AttributeSet attrs)
	{
		super(mContext,attrs);
		m_Context = mContext;
		initLayout();
	}
	
	/**
	 * Inflates the layout into this view and wires both lists to the same scroll, touch and
	 * transparent-selector setup, because their scroll positions must match row for row.
	 */
	private void initLayout() 
	{
		LayoutInflater inflater = LayoutInflater.from(m_Context);
        inflater.inflate(R.layout.wellabex_global_quote_view, this, true);
	    m_ListView_symbol = (ListView)findViewById(R.id.listView_symbol);
	    m_ListView_symbol.setSelector(R.drawable.wellaBexUI_color_Transparent);
	    m_ListView_symbol.setOnScrollListener(new ListViewScroll());
	    m_ListView_symbol.setOnTouchListener(this);
	    
	    m_ListView_Data = (ListView)findViewById(R.id.listview_data);
	    m_ListView_Data.setSelector(R.drawable.wellaBexUI_color_Transparent);
	    m_ListView_Data.setOnScrollListener(new ListViewScroll());
	    m_ListView_Data.setOnTouchListener(this);
	    // Size is fixed in dp scaled by the app density; for example, a scale of 2.0 gives 1340 by
	    // 800 pixels with layout weight 1.
	    m_ListView_Data.setLayoutParams(new LinearLayout.LayoutParams( (int)(670*TheApp.getTheApp().getScaleDensity()) ,(int)(400*TheApp.getTheApp().getScaleDensity()),1.0f));
	}
	
	/**
	 * Must run after onPause or on first show: it rebuilds m_Data for the type, restores the saved
	 * scroll position, and starts a new refresh thread.
	 */
	public void onResume(int type)
	{		
		isrunning = true;
		m_type = type;
		
		initData();
		
		// Both lists get the same position and offset so their rows line up from the start.
		m_ListView_symbol.setSelectionFromTop(m_list_pos, m_list_top);
		m_ListView_Data.setSelectionFromTop(m_list_pos, m_list_top);

    	// Once this new thread is stored, any older thread still in its loop fails the m_Thread
    	// check and ends.
    	m_Thread =new Thread(this);
    	m_Thread.start();
	}
	
	/**
	 * Order matters: the scroll position is read before uninitData empties m_Data, and the loop
	 * flag is cleared before the interrupt so the woken thread leaves its loop.
	 */
	public void onPause() 
	{
		if(m_ListView_Data!=null)
		{			
			m_list_pos = m_ListView_Data.getFirstVisiblePosition();
			// With no child row, the previous top offset is kept.
			if(m_ListView_Data.getChildAt(0)!=null)
				m_list_top = m_ListView_Data.getChildAt(0).getTop();
		}		
		isrunning = false;
    	if(m_Thread!=null)
    		m_Thread.interrupt();    	
    	
		// Pending keys belong to symbols about to be unregistered, so they are dropped instead of
		// drawn on the next resume.
		m_SymbolHashMap.clear();
		if(m_timer!=null)
		{
			m_timer.cancel();
			m_timer = null;
		}
		uninitData();
	}
	
	public int getType()
	{
		return m_type;
	}
	
	/**
	 * Picks the symbol table for m_type, registers each symbol, and wraps it in a row holding its
	 * latest quote memory, then gives both lists fresh adapters over m_Data.
	 */
	private void initData()
	{
		m_Data.clear();
		
		PortfolioItem[] item = null;
		
		if(m_type == TYPE_Index)
			item = getWorldIndexs();
		else if(m_type == TYPE_ForeignExahange)
			item = getForeignExahanges();
		else if(m_type == TYPE_Material)
			item = getMaterials();
		else
			item = getWorldIndexs();
		
		
		for(int i =0 ; i<item.length ;i++)
		{
			// Registered before GetData fetches the memory, so the row starts with whatever
			// FGManager already holds and later changes arrive through onNewMemory.
			FGManager.getInstance().RegSymbol((byte) item[i].getMarketId() , item[i].getSymId());
			GlobalQuote_View_Data temp = new GlobalQuote_View_Data(
					item[i].getIcon() ,
					(byte) item[i].getMarketId() , 
					item[i].getSymId(), 
					item[i].getSyName(), "");
			
			// May be null; drawDataHolder and the data adapter then leave the row's price fields
			// as they are.
			temp.m_memory = FGManager.getInstance().GetData( (byte) item[i].getMarketId() , item[i].getSymId() );
			m_Data.add(temp);
		}
		
		// New adapters are created on every resume so each list rebuilds its rows from the new
		// m_Data.
		m_ListAdapter_Symbol = null;
		m_ListAdapter_Data = null;
		
		m_ListAdapter_Symbol = new ListAdapter_Symbol();
		m_ListAdapter_Data = new ListAdapter_Data();
		
		m_ListView_symbol.setAdapter(m_ListAdapter_Symbol);
		m_ListView_Data.setAdapter(m_ListAdapter_Data);
	}
	
	/**
	 * Unregisters every symbol in m_Data with the same byte service ID and symbol ID used to
	 * register it, then empties the list.
	 */
	private void uninitData()
	{
		if( m_Data!=null )
		{
			for(int i = 0 ; i < m_Data.size(); i ++)
			{
				FGManager.getInstance().UnRegSymbol( (byte)m_Data.get(i).m_iServiceID , m_Data.get(i).m_strSymbolID );
			}	
		}
		m_Data.clear();
	}

	/**
	 * Does nothing when the type is unchanged; otherwise it fully tears down and rebuilds,
	 * starting the new set at the top.
	 */
	public void changeType(int type)
	{
		if(m_type != type)
		{
			m_type = type;
			// onPause would save the old type's scroll position, so it is zeroed afterwards,
			// before onResume reads it.
			onPause();
			m_list_pos = 0;
			m_list_top = 0;
			onResume(m_type);		
		}
	}
	
	/**
	 * Draws one data row from its quote memory through the layout matching its service. isanim is
	 * true only for live updates from drawView, which flash the row; getView passes false.
	 */
	private void drawDataHolder(View ItemViev,Data_ViewHolder Data_ViewHolder1,GlobalQuote_View_Data data,boolean isanim)
    {
		if( data.m_memory != null && Data_ViewHolder1!=null)
		{
			// Service 30 (materials) has no high/low/open values
			if(data.m_iServiceID==aBkDefine.SERV_NCMDM)
				drawDataHolder_NCMDM(ItemViev,Data_ViewHolder1,data);
			else
				drawDataHolder_Common(ItemViev,Data_ViewHolder1,data);
			
			if(isanim)
			{
				// UpdateViewAnim tints the row while the animation runs and clears the tint when
				// it ends.
				Animation animationFocus =
					AnimationUtils.loadAnimation(m_Context, R.anim.wellabex_focus_animation);
				animationFocus.setAnimationListener(new UpdateViewAnim(ItemViev));
				ItemViev.startAnimation(animationFocus);
			}
		}
    }
	
	/**
	 * Change and percentage take their colors from the up/down flag of their own item, while the
	 * price fields use PriceTextView.showPrice.
	 */
	private void drawDataHolder_Common(View ItemViev,Data_ViewHolder Data_ViewHolder1,GlobalQuote_View_Data data)
    {
    	int iColor = 0; 
		//---------------[Change]
		iColor = FGManager.getInstance().getUpDownColor(data.m_memory.getUpDownFlag(aBkDefine.ITEMNO_PRICE_FLUCTUATION));
		Data_ViewHolder1.textView_Change.setTextColor(iColor);
		Data_ViewHolder1.textView_Change.setText( data.m_memory.getDoubleAsStringByItemNo(aBkDefine.ITEMNO_PRICE_FLUCTUATION) );
		//--------[Fluctuation]
		iColor = FGManager.getInstance().getUpDownColor(data.m_memory.getUpDownFlag(aBkDefine.ITEMNO_NET_CHANGE_PERCENTAGE));
		Data_ViewHolder1.textView_Fluctuation.setTextColor(iColor);
		Data_ViewHolder1.textView_Fluctuation.setText( data.m_memory.getDoubleAsStringByItemNo(aBkDefine.ITEMNO_NET_CHANGE_PERCENTAGE) );			
		
		// When the market status is 1 and the last price string is "-", the price cell shows a
		// fixed white text instead of a price.
		if(aBkApi.GetMarketStatus( (byte)data.m_iServiceID,data.m_strSymbolID).m_byMarketStatus==1&&data.m_memory.getDoubleAsStringByItemNo(aBkDefine.ITEMNO_LAST_PRICE).equals("-"))
		{
			//----[Price]
			Data_ViewHolder1.textView_Price.setTextColor(Color.WHITE);
			Data_ViewHolder1.textView_Price.setText("即將開盤");
		}
		else
			PriceTextView.showPrice(Data_ViewHolder1.textView_Price,data.m_memory,aBkDefine.ITEMNO_LAST_PRICE);
		
		PriceTextView.showPrice(Data_ViewHolder1.textView_High,data.m_memory,aBkDefine.ITEMNO_HIGH_PRICE);
		PriceTextView.showPrice(Data_ViewHolder1.textView_Low,data.m_memory,aBkDefine.ITEMNO_LOW_PRICE);
		PriceTextView.showPrice(Data_ViewHolder1.textView_Open,data.m_memory,aBkDefine.ITEMNO_OPEN_PRICE);
		PriceTextView.showPrice(Data_ViewHolder1.textView_YesClose,data.m_memory,aBkDefine.ITEMNO_YESCLOSE_PRICE);
    }
	
	/**
	 * Same change, percentage and price-placeholder rules as drawDataHolder_Common, but high, low
	 * and open are always "-" in white, and the price is colored by the change flag.
	 */
	private void drawDataHolder_NCMDM(View ItemViev,Data_ViewHolder Data_ViewHolder1,GlobalQuote_View_Data data)
    {
    	int iColor = 0; 
		//---------------[Change]
		iColor = FGManager.getInstance().getUpDownColor(data.m_memory.getUpDownFlag(aBkDefine.ITEMNO_PRICE_FLUCTUATION));
		Data_ViewHolder1.textView_Change.setTextColor(iColor);
		Data_ViewHolder1.textView_Change.setText( data.m_memory.getDoubleAsStringByItemNo(aBkDefine.ITEMNO_PRICE_FLUCTUATION) );
		//--------[Fluctuation]
		iColor = FGManager.getInstance().getUpDownColor(data.m_memory.getUpDownFlag(aBkDefine.ITEMNO_NET_CHANGE_PERCENTAGE));
		Data_ViewHolder1.textView_Fluctuation.setTextColor(iColor);
		Data_ViewHolder1.textView_Fluctuation.setText( data.m_memory.getDoubleAsStringByItemNo(aBkDefine.ITEMNO_NET_CHANGE_PERCENTAGE) );			
		
		if(aBkApi.GetMarketStatus( (byte)data.m_iServiceID,data.m_strSymbolID).m_byMarketStatus==1&&data.m_memory.getDoubleAsStringByItemNo(aBkDefine.ITEMNO_LAST_PRICE).equals("-"))
		{
			//----[Price]
			Data_ViewHolder1.textView_Price.setTextColor(Color.WHITE);
			Data_ViewHolder1.textView_Price.setText("即將開盤");
		}
		else
		{
			// The price uses the change item's up/down flag, so it has the same color as the
			// change cell.
			iColor = FGManager.getInstance().getUpDownColor(data.m_memory.getUpDownFlag(aBkDefine.ITEMNO_PRICE_FLUCTUATION));
			Data_ViewHolder1.textView_Price.setTextColor(iColor);
			Data_ViewHolder1.textView_Price.setText( data.m_memory.getDoubleAsStringByItemNo(aBkDefine.ITEMNO_LAST_PRICE) );	
		}
		Data_ViewHolder1.textView_High.setTextColor(FGDefine.QuoteWhiteColor);
		Data_ViewHolder1.textView_High.setText("-");
		Data_ViewHolder1.textView_Low.setTextColor(FGDefine.QuoteWhiteColor);
		Data_ViewHolder1.textView_Low.setText("-");
		Data_ViewHolder1.textView_Open.setTextColor(FGDefine.QuoteWhiteColor);
		Data_ViewHolder1.textView_Open.setText("-");
		PriceTextView.showPrice(Data_ViewHolder1.textView_YesClose,data.m_memory,aBkDefine.ITEMNO_YESCLOSE_PRICE);

    }
	

	/**
	 * Fifteen entries fill the fifteen slots exactly; the entry order is the row order.
	 */
	private PortfolioItem[] getWorldIndexs()
	{
		// The array size must equal the number of entries, or initData reads a null element.
		PortfolioItem[] worldIndexs = new PortfolioItem[15];
		int i = 0 ;
		
		worldIndexs[i++] = new PortfolioItem(99, "TWI", "加權指數" 	, R.drawable.wellabex_country_taiwan );
		worldIndexs[i++] = new PortfolioItem(99, "MTI", "摩根台指" 	, R.drawable.wellabex_country_taiwan );
		worldIndexs[i++] = new PortfolioItem(99, "SHI", "上海綜合" 	, R.drawable.wellabex_country_china );
		worldIndexs[i++] = new PortfolioItem(99, "SZSC1", "深圳成指" 	, R.drawable.wellabex_country_china );
		worldIndexs[i++] = new PortfolioItem(99, "SHSZ300", "滬深300" 	, R.drawable.wellabex_country_china );
		worldIndexs[i++] = new PortfolioItem(99, "HSI", "恆生指數" 	, R.drawable.wellabex_country_hk );
		worldIndexs[i++] = new PortfolioItem(99, "NKI", "日經指數" 	, R.drawable.wellabex_country_japan);
		worldIndexs[i++] = new PortfolioItem(99, "KOR", "韓國首爾" 	, R.drawable.wellabex_country_korea );
		worldIndexs[i++] = new PortfolioItem(99, "DJI", "道瓊指數"      , R.drawable.wellabex_country_america );
		worldIndexs[i++] = new PortfolioItem(1, "B1YM&", "小道瓊期"      , R.drawable.wellabex_country_america );
		worldIndexs[i++] = new PortfolioItem(99, "NAS", "NASDAQ"      	, R.drawable.wellabex_country_america );
		worldIndexs[i++] = new PortfolioItem(99, "SP5", "S&P500"      	, R.drawable.wellabex_country_america );
		worldIndexs[i++] = new PortfolioItem(99, "SOX", "費城半導體" 	, R.drawable.wellabex_country_america );
		worldIndexs[i++] = new PortfolioItem(99, "DAX", "法蘭克福" 	, R.drawable.wellabex_country_germany );
		worldIndexs[i++] = new PortfolioItem(99, "CAC", "法國巴黎" 	, R.drawable.wellabex_country_france );

		return worldIndexs;
	}
	
	/**
	 * Eight material rows; here the array literal sets the length, so there is no separate size to
	 * keep in step.
	 */
	private PortfolioItem[] getMaterials()
	{
		
		return new PortfolioItem[] {
				new PortfolioItem(30, "A00086", "紐約原油-近" , R.drawable.wellabex_material_oil ),
				new PortfolioItem(30, "A00055", "布蘭特-現", R.drawable.wellabex_material_oil ),
				new PortfolioItem(30, "A00349", "黃金"  	, R.drawable.wellabex_material_au),
				new PortfolioItem(30, "A00344", "白金"  	, R.drawable.wellabex_material_pt),
				new PortfolioItem(30, "A00345", "白銀"  	, R.drawable.wellabex_material_ag),
				new PortfolioItem(30, "A00034", "小麥"  	, R.drawable.wellabex_material_wheat ),
				new PortfolioItem(30, "A00036", "黃豆"  	, R.drawable.wellabex_material_soybean),
				new PortfolioItem(30, "A00039", "玉米"  	, R.drawable.wellabex_material_corn),
		};
	}
	
	/**
	 * Ten entries fill the ten slots exactly; the entry order is the row order.
	 */
	private PortfolioItem[] getForeignExahanges()
	{
		PortfolioItem[] foreignExahanges = new PortfolioItem[10];
		int i = 0 ;
		foreignExahanges[i++] = new PortfolioItem(99, "YDX"       	, "美元指數" 	, R.drawable.wellabex_us_dollar );
		foreignExahanges[i++] = new PortfolioItem(65, "TWD", "美元/台幣" 	, R.drawable.wellabex_country_usa_tw );
		foreignExahanges[i++] = new PortfolioItem(65, "CNY", "美元/人民幣" 	, R.drawable.wellabex_country_usa_china );
		foreignExahanges[i++] = new PortfolioItem(65, "EUR", "歐元/美元" 	, R.drawable.wellabex_country_eu_usa );
		foreignExahanges[i++] = new PortfolioItem(65, "AUD", "澳幣/美元" 	, R.drawable.wellabex_country_australia_usa );
		foreignExahanges[i++] = new PortfolioItem(65, "NZD", "紐元/美元" 	, R.drawable.wellabex_country_newzealand_usa );
		foreignExahanges[i++] = new PortfolioItem(65, "HKD", "美元/港幣" 	, R.drawable.wellabex_country_usa_hk );
		foreignExahanges[i++] = new PortfolioItem(65, "JPY", "美元/日幣" 	, R.drawable.wellabex_country_usa_jp );
		foreignExahanges[i++] = new PortfolioItem(65, "CAD", "美元/加幣" 	, R.drawable.wellabex_country_usa_canada );
		foreignExahanges[i++] = new PortfolioItem(65, "GBP", "英鎊/美元" 	, R.drawable.wellabex_country_en_usa );

		return foreignExahanges;
	}

	
	/**
	 * Runs on the background thread and does no view work itself; it only sends a message every
	 * 500 ms, which m_Handler handles on the thread that created the handler.
	 */
	public void run() 
	{
		
        // onPause clears isrunning and interrupts the thread. An interrupt during sleep is
        // printed, and the loop then exits, also when a later onResume has started another thread.
        while ( isrunning && m_Thread == Thread.currentThread() ) 
        {
        	// A new Message is built each time, because a Message already sent cannot be reused.
        	Message msg = new Message();
            msg.what = HANDLER_MESSAGE_UPDATEVIEW;
            m_Handler.sendMessage(msg);	
                        
            try {
                if (isrunning) 
                {       
                	Thread.sleep(500);
                } else {
                
                        break;
                }
            } catch (InterruptedException e) {
                    e.printStackTrace();
            }
        }
	}
	
    /**
     * Runs on the handler's thread each tick: it parses every queued key back into a service and
     * symbol ID, redraws the row, and then empties the map.
     */
    public void updateView()
    {
    	if(m_Data!=null)
    	{
    		for (Map.Entry<String,Boolean> entry : m_SymbolHashMap.entrySet()) 
    		{
    			String key = entry.getKey();
        		int start = key.indexOf("_");
        		// The key is split at its first underscore; for example "99_TWI" gives start 2,
        		// service 99 and symbol "TWI".
        		byte ServiceID = Byte.valueOf(key.substring(0,start));
        		String SymbolID = key.substring(start+1,key.length());
    			drawView(ServiceID,SymbolID);
			}
    		m_SymbolHashMap.clear();
    	}
    }
    
    /**
     * Only rows with a child view in the data list are searched, so a symbol scrolled out of view
     * is skipped and is drawn later by the adapter's getView.
     */
    private void drawView(byte ServiceID,String SymbolID)
    {
    	int vStart = m_ListView_Data.getFirstVisiblePosition();
		int position = -1;
		// Example: first visible position 4 with three children checks rows 4, 5 and 6, and stops
		// at the first row where getChildAt returns null.
		for(int i=vStart;m_ListView_Data.getChildAt(i - vStart)!=null;i++)
		{
			if( ServiceID == m_Data.get(i).m_iServiceID && m_Data.get(i).m_strSymbolID.equals(SymbolID) )
			{
				position = i;
				break;
			}
		}
		// Keeps a found position inside m_Data before it is used as an index.
		if(position>=m_Data.size())
			position = m_Data.size()-1;
		if(position==-1)
			return;
		int iVisiblePos = m_ListView_Data.getFirstVisiblePosition();
		
		// The child index is the data position minus the first visible position, the same mapping
		// the search loop used.
		View ItemView = m_ListView_Data.getChildAt(position - iVisiblePos);
		if(ItemView==null)
			return;
		m_Data_ViewHolder = (Data_ViewHolder) ItemView.getTag();
		GlobalQuote_View_Data data = m_Data.get(position);	
		drawDataHolder(ItemView,m_Data_ViewHolder,data,true);
    }
    
    /**
     * Only updates whose service equals aBkDefine.SERV_IDXM are queued; any other service returns
     * here and is not redrawn on the next tick.
     */
    public void onNewMemory(byte ServiceID, String SymbolID, ArrayList<Integer> arItemNo)
	{
    	if(ServiceID!=aBkDefine.SERV_IDXM)
    		return;
    	
    	// Queues the symbol instead of drawing it, so bursts of updates cost one redraw per 500 ms
    	// tick.
    	putSymbolHashmap(ServiceID,SymbolID,arItemNo);
    }
  
    /**
     * Redraws the symbol color and the data row at once, without the service filter or the queue
     * that onNewMemory uses.
     */
    public void onMemoryRecovery(byte ServiceID, String SymbolID, ArrayList<Integer> arItemNo)
    {
    	drawSymbol(ServiceID,SymbolID);
    	drawView(ServiceID,SymbolID);
    }
    
    /**
     * A market status change affects only the name color, so only the symbol list is redrawn.
     */
    public void onNewMarketstatus(byte serviceid, String symbolid, int tradedate, byte marketstatus)
	{
		drawSymbol(serviceid,symbolid);
	}
    
    /**
     * Recolors the visible name cells of rows that match the service and symbol: status 0 gets the
     * closed color, any other status the normal color.
     */
    private void drawSymbol(byte serviceid, String symbolid)
    {
    	if(m_Data!=null)
    	{
    		for(int i =0; i<m_Data.size();i++)
    		{
    			if(m_Data.get(i).m_iServiceID == serviceid && m_Data.get(i).m_strSymbolID.equals(symbolid))
    			{
    				if(m_ListView_symbol.getChildAt(i - m_ListView_symbol.getFirstVisiblePosition()) != null )
    				{
    					if(aBkApi.GetMarketStatus( (byte)m_Data.get(i).m_iServiceID,m_Data.get(i).m_strSymbolID).m_byMarketStatus==0)
    					{
    						((Symbol_ViewHolder)m_ListView_symbol.getChildAt(i - m_ListView_symbol.getFirstVisiblePosition()).getTag()).textView_Symbol.setTextColor(FGDefine.QuoteSymbolColor_Close);
    					}
    					else
    					{
    						((Symbol_ViewHolder)m_ListView_symbol.getChildAt(i - m_ListView_symbol.getFirstVisiblePosition()).getTag()).textView_Symbol.setTextColor(FGDefine.QuoteSymbolColor);
    					}

    				}
    			}
    		}
    	}
    }
    
    /**
     * Synchronized, so calls that arrive on other threads add keys one at a time.
     */
    private synchronized void putSymbolHashmap(byte serviceid,String symbolid,ArrayList<Integer> arItemNo)
	{
		if(m_SymbolHashMap!=null)
		{
			String strKeyString = serviceid + "_" + symbolid ;
			m_SymbolHashMap.put(strKeyString, true);
		}
	}


	/**
	 * One instance is attached to each list; callbacks from the list that is not being touched are
	 * ignored, which stops the two lists from driving each other back and forth.
	 */
	class ListViewScroll implements AbsListView.OnScrollListener
	{

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) 
		{

			// Keep the symbol list and the data list scrolled together
			if(view==m_onTouchList)
			{
			    // Restarts the release timer on each scroll callback from the touched list.
			    RunTimer();
			    
				ListView obj = null;
				if(view==m_ListView_symbol)
					obj = m_ListView_Data;
				else 
					obj = m_ListView_symbol;
				
				int top1 = 0,top2=0;
				
				View first = view.getChildAt(0);
				View first2 = obj.getChildAt(0);
				
				if(first!=null)
					top1 = first.getTop();
				if(first2!=null)
					top2 = first2.getTop();
				
			    // Copies the touched list's first visible row and top offset when the pixel
			    // offsets differ; for example, a top of -12 at row 3 puts the other list at row 3
			    // with offset -12.
			    if(top1!=top2)
			    	obj.setSelectionFromTop(firstVisibleItem, top1);		    
			}
		}
		
		/**
		 * Replaces any running timer with one that fires 300 ms later. Its task hands control to
		 * m_Handler, so m_onTouchList is changed only on the handler's thread.
		 */
		private void RunTimer()
		{
            if(m_timer!=null)
            {
            	m_timer.cancel();
            	m_timer = null;
            }
            final Timer timer = new Timer(true);
            m_timer = timer;
            timer.schedule(new TimerTask() 
            {
                    public void run()
                    {
                    	m_Handler.post(new Runnable()
                    	{
                    		public void run()
                    		{
                            // Acts only if this timer is still the current one; a timer replaced
                            // by a newer RunTimer call does nothing here.
                            if(m_timer==timer && m_onTouchList!=null)
                            {
                            	m_onTouchList = null;
	                    		timer.cancel();
	                    		m_timer = null;
                            }
                    		}
                    	});
                    }
            }, 300, 300);
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) 
		{
			switch(scrollState)
			{
				case SCROLL_STATE_IDLE:
					
					break;
			}
			
		}

		
	}
	
	/**
	 * Records which list the finger is on before its scroll callbacks arrive.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) 
	{
		if(v==m_ListView_symbol)
			m_onTouchList = m_ListView_symbol;
		else if(v==m_ListView_Data)
			m_onTouchList = m_ListView_Data;

		// Returning false lets the list handle the touch itself, so scrolling works normally.
		return false;
	}
	
	/**
	 * Builds the left column rows (icon and name) from m_Data; getItem and getItemId return the
	 * position itself.
	 */
	private class ListAdapter_Symbol extends BaseAdapter
	{
	
	
		@Override
		public int getCount() 
		{
			return m_Data != null ? m_Data.size():0;
		}
	
		@Override
		public Object getItem(int position) 
		{
			return position;
		}
	
		@Override
		public long getItemId(int position) 
		{
			return position;
		}
	
		@Override
		public View getView(int position, View convertView, ViewGroup parent) 
		{
			if (convertView == null) 
			{
				// A new row starts with the normal symbol color.
				m_Symbol_ViewHolder = new Symbol_ViewHolder();
				convertView = LayoutInflater.from(m_Context).inflate(R.layout.wellabex_list_format_globalquote_view_symbol,null);				
				
				// Retrieve Layout item
				m_Symbol_ViewHolder.imageView_icon = (ImageView) convertView.findViewById(R.id.imageButton1);	
				m_Symbol_ViewHolder.textView_Symbol = (TextView) convertView.findViewById(R.id.textView1);
				m_Symbol_ViewHolder.textView_Symbol.setTextColor(FGDefine.QuoteSymbolColor);
				// Set a holder
				convertView.setTag(m_Symbol_ViewHolder);
			} 
			else 
			{
				// load holder
				m_Symbol_ViewHolder =  (Symbol_ViewHolder) convertView.getTag();
			}
			// Fill in data
			if(m_Data!=null && m_Data.get(position)!=null)
			{
				m_Symbol_ViewHolder.imageView_icon.setImageResource(m_Data.get(position).m_symbolImage);
				m_Symbol_ViewHolder.textView_Symbol.setText(m_Data.get(position).m_symbolName);
				
				// The name color is set only when the quote memory exists and is ready; otherwise
				// a recycled row keeps the color it had before.
				if(m_Data.get(position).m_memory!=null && m_Data.get(position).m_memory.IsDataReady())
				{
					if(aBkApi.GetMarketStatus( (byte)m_Data.get(position).m_iServiceID,m_Data.get(position).m_strSymbolID).m_byMarketStatus==0)
					{
						m_Symbol_ViewHolder.textView_Symbol.setTextColor(FGDefine.QuoteSymbolColor_Close);
					}
					else
					{
						m_Symbol_ViewHolder.textView_Symbol.setTextColor(FGDefine.QuoteSymbolColor);
					}
				}
			}	
			return convertView;
		}
	}
	
	private class Symbol_ViewHolder
	{
		TextView   textView_Symbol;
		ImageView  imageView_icon;
	}
	
	
	/**
	 * Builds the right column rows from m_Data, keeping the row's views in a holder set as the
	 * row's tag so drawView can redraw them later.
	 */
	private class ListAdapter_Data extends BaseAdapter
	{


		@Override
		public int getCount() 
		{
			return m_Data != null ? m_Data.size():0;
		}

		@Override
		public Object getItem(int position) 
		{
			return position;
		}

		@Override
		public long getItemId(int position) 
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) 
		{
			if (convertView == null) 
			{
				m_Data_ViewHolder = new Data_ViewHolder();
				convertView = LayoutInflater.from(m_Context).inflate(R.layout.wellabex_list_format_globalquote_view_data,null);				
				
				// Retrieve Layout item
				m_Data_ViewHolder.linearLayout = (LinearLayout) convertView.findViewById(R.id.linearLayout1);	
				m_Data_ViewHolder.textView_Price = (TextView) convertView.findViewById(R.id.textView1);
				m_Data_ViewHolder.textView_Change = (TextView) convertView.findViewById(R.id.textView2);
				m_Data_ViewHolder.textView_Fluctuation = (TextView) convertView.findViewById(R.id.textView3);
				m_Data_ViewHolder.textView_High = (TextView) convertView.findViewById(R.id.textView4);
				m_Data_ViewHolder.textView_Low = (TextView) convertView.findViewById(R.id.textView5);
				m_Data_ViewHolder.textView_Open = (TextView) convertView.findViewById(R.id.textView9);
				m_Data_ViewHolder.textView_YesClose = (TextView) convertView.findViewById(R.id.textView10);
				
				// Set a holder
				convertView.setTag(m_Data_ViewHolder);
			} 
			else 
			{
				// load holder
				m_Data_ViewHolder =  (Data_ViewHolder) convertView.getTag();
			}
			// Fill in data
			if(m_Data!=null && m_Data.get(position).m_memory!=null)
			{
				// Drawn without the flash, because getView runs for rows scrolling into view, not
				// for price changes.
				drawDataHolder(convertView,m_Data_ViewHolder,m_Data.get(position),false);
			}	
			return convertView;
		}
	}
	
	/**
	 * Views of one data row; linearLayout is the background that UpdateViewAnim tints.
	 */
	private class Data_ViewHolder
	{      
        LinearLayout linearLayout;
		TextView textView_Price;
		TextView textView_Change;
		TextView textView_Fluctuation;
		TextView textView_High;
		TextView textView_Low;
		TextView textView_Open;
		TextView textView_YesClose;
	}
	
	private final int HANDLER_MESSAGE_UPDATEVIEW = 100;
	/**
	 * Created with no Looper argument, so it handles messages on the thread that builds this view;
	 * updateView therefore runs there and not on the refresh thread.
	 */
	Handler m_Handler = new Handler() 
	{
	    public void handleMessage(Message msg) 
	    {   
	        switch (msg.what) 
	        {
		        case HANDLER_MESSAGE_UPDATEVIEW:
		        	updateView();
		        break;
		        default:
		            super.handleMessage(msg);
	        }	        	
	     }	        	     
	};
	
	/**
	 * Listener for the flash animation on one data row; it reads the row's Data_ViewHolder from
	 * the view's tag.
	 */
	public class UpdateViewAnim implements Animation.AnimationListener 
	{
		View m_View;
		
		public UpdateViewAnim(View v) 
		{
			m_View = v;
		}

		@Override
		public void onAnimationStart(Animation animation) 
		{
			Data_ViewHolder  Holder = ((Data_ViewHolder)m_View.getTag());
			// Alpha 50 of 255 gives a faint white tint that lasts until onAnimationEnd sets the
			// background back to transparent.
			Holder.linearLayout.setBackgroundColor(Color.argb(50, 255, 255, 255));
		}

		@Override
		public void onAnimationEnd(Animation animation) 
		{
			Data_ViewHolder  Holder = ((Data_ViewHolder)m_View.getTag());
			Holder.linearLayout.setBackgroundColor(Color.TRANSPARENT);
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
			
		}
	}
	
	

}
