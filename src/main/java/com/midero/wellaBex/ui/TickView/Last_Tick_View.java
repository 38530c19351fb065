/*
 * Hosts a tick list with a column header for one symbol and keeps it refreshed from a background
 * polling thread. onResume registers the symbol with FGManager, builds a Last_Tick_ListAdapter
 * over the symbol's TickData and starts the thread. updateView only raises a flag, which the
 * thread checks every 200 ms and turns into a message to m_handler. The handler then snapshots the
 * data and redraws the list on the thread that created the view. onPause unregisters the symbol
 * and ends the loop, and onReconnectOccurred swaps in fresh data and a new adapter.
 */
package com.midero.wellaBex.ui.TickView;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.midero.aBkManager.symbol.TickData;
import com.midero.wellaBex.FGManager.FGManager;
import com.midero.wellaBex.R;
import com.midero.wellaBex.viewShare.ViewHandlerDefine;

public class Last_Tick_View extends LinearLayout implements Runnable {

	
	private final int DELAY_TIME = 200;
	private Context m_Context = null;
	private byte m_serviceID;
	private String m_SymbolID;
	private ListView m_ListView = null;
	private Last_Tick_ListAdapter m_ListAdapter = null;
	private TickData m_Data = null;
 
	private Thread m_thread = null;
	private volatile boolean m_running = false;
	/**
	 * Set by updateView and cleared by the polling thread and the handler; several updates within
	 * one 200 ms sleep collapse into a single redraw.
	 */
	private boolean m_isupdate = false;
	

	
	public Last_Tick_View(Context context) {
		super(context);
		
        m_Context = context;

        LayoutInflater.from(context).inflate(R.layout.wellabex_stock_tick, this, true);

        m_ListView = (ListView)findViewById(R.id.list_view_stock_tick);
        m_ListView.setSelector(R.drawable.wellaBexUI_color_Transparent);

	}

	public Last_Tick_View(Context context, AttributeSet attrs) {
		super(context, attrs);

        m_Context = context;

        LayoutInflater.from(context).inflate(R.layout.wellabex_stock_tick, this, true);

        m_ListView = (ListView)findViewById(R.id.list_view_stock_tick);
        m_ListView.setSelector(R.drawable.wellaBexUI_color_Transparent);

	}
	
	/**
	 * Must run before updateView can have any effect, since it sets m_Data. Each call starts
	 * another polling thread, and every running loop shares the m_running flag.
	 */
	public void onResume(byte serviceID, String symbolID){
		
		m_serviceID = serviceID;
		m_SymbolID = symbolID;
		
		setType();
		
		FGManager.getInstance().RegSymbol(m_serviceID, m_SymbolID); 
		
		m_Data = FGManager.getInstance().GetTick(m_serviceID, m_SymbolID);
    	
		// The list is made visible only when data is already ready; otherwise its visibility stays
		// as the layout set it.
		if(m_Data.IsDataReady())
			m_ListView.setVisibility(View.VISIBLE); 
    	
		m_ListAdapter = new Last_Tick_ListAdapter(m_Context, m_Data, m_serviceID, m_SymbolID);
    	m_ListView.setAdapter(m_ListAdapter);
    	m_ListAdapter.UpdateView();
    	
    	m_running = true;
    	m_thread = new Thread(this);
    	m_thread.start();
	}

	public void onPause(){
		FGManager.getInstance().UnRegSymbol(m_serviceID, m_SymbolID); 
		// The thread is not interrupted; it leaves the loop after finishing its current sleep of
		// up to 200 ms.
		m_running = false;
	}
	
	// symbols starting with "#" are indices and get different column headers
	private void setType(){
		TextView 	t2 = (TextView)findViewById(R.id.text_view_stocktick_2);
    	TextView  	t3 = (TextView)findViewById(R.id.text_view_stocktick_3);
    	TextView  	t4 = (TextView)findViewById(R.id.text_view_stocktick_4);
    	TextView  	t5 = (TextView)findViewById(R.id.textView_stocktick_5);
    	
		// Only the first character is compared, so an empty symbol ID makes substring throw
		// StringIndexOutOfBoundsException.
		if(m_SymbolID.substring(0, 1).compareTo("#") != 0){
			t2.setText("成交價");
    		t3.setText("單量");
    		t4.setText("買價");
    		t5.setText("賣價");
		}
    	else
    	{
			// Index header weights 6.5, 6 and 6 match the row weights the adapter applies, and the
			// fifth header is hidden like the sell column.
			t2.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 6.5f));
    		t2.setText("指數值");
    		t3.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 6f));
    		t3.setText("總量");
    		t4.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 6f));
    		t4.setText("總金");
    		t5.setVisibility(View.GONE);
    	}
	}
	
	public void updateView(){		
		if(m_Data != null)
			m_isupdate = true;
	}
	
	/**
	 * Ignores updates for any other service or symbol, so callers can forward updates for every
	 * symbol without filtering.
	 */
	public void updateView(byte serviceID, String symbolID){
		
		if(m_Data != null &&
				m_serviceID == serviceID &&
				m_SymbolID.equals(symbolID))
			m_isupdate = true;
	}

	/**
	 * The new adapter has no snapshot until the next update flag is handled, so the list shows no
	 * rows until then.
	 */
	public void onReconnectOccurred(){
		
		
		m_Data = null;
		m_Data = FGManager.getInstance().GetTick(m_serviceID, m_SymbolID);
	
		m_ListAdapter = null;
		m_ListAdapter = new Last_Tick_ListAdapter(m_Context, m_Data, m_serviceID, m_SymbolID);
    	m_ListView.setAdapter(m_ListAdapter);
		
	}
	

    // polls the update flag and posts a refresh to the UI thread
    @Override
    public void run() {
    	
        // Exceptions from sleep, including interruption, are ignored, and the loop continues while
        // m_running stays true.
        while(m_running){
        	
    		if(m_isupdate)
    		{
    			m_isupdate = false;
    			
				if(m_ListAdapter != null)
				{
					Message message = new Message();
					message.what = ViewHandlerDefine.LISTTICKVIEW_UPDATE;
					m_handler.sendMessage(message);
				}
    			

    		}
    			
    		try{
    			Thread.sleep(DELAY_TIME);
    		}catch(Exception e){
    			
    		}
        }
    }
    
    /**
     * Created without a Looper, so messages are handled on the thread that constructed the view,
     * letting the adapter be refreshed and notified there rather than on the polling thread.
     */
    private Handler m_handler = new Handler() 
    {
        @Override
        public void handleMessage(Message msg) 
        {
        	switch (msg.what) 
        	{ 
        		case ViewHandlerDefine.LISTTICKVIEW_UPDATE:
    			{	
        			// UpdateView must come before notifyDataSetChanged so the list reads the new
        			// snapshot when it redraws.
        			m_ListAdapter.UpdateView();
        			m_ListAdapter.notifyDataSetChanged();
        			m_isupdate = false;
        		}	
    			break;
    			
        		default:
        			super.handleMessage(msg);
        	}
        } 
    };
	
}
