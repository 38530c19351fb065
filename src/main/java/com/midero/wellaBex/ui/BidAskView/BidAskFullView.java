/*
 * Shows a live five-level order book for one symbol: last price, change, volumes, five bid/ask
 * levels with bars sized by volume, derivative best quotes when the service ID is 1, and buy/sell
 * totals over recent ticks. onResume registers the symbol with FGManager, takes its MemoryData and
 * TickData, draws once and starts a polling thread. updatView only raises a flag when the service
 * and symbol match; the thread checks that flag every 300 ms and posts a message to m_handler,
 * whose handleMessage calls drawData. onPause stops the loop, unregisters the symbol and nulls
 * m_data, after which drawData draws nothing.
 */
package com.midero.wellaBex.ui.BidAskView;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import wellabex.object.TheApp;

import com.midero.aBkManager.aBkDefine;
import com.midero.aBkManager.dataobj.TickObject;
import com.midero.aBkManager.symbol.MemoryData;
import com.midero.aBkManager.symbol.TickData;
import com.midero.wellaBex.FGManager.FGDefine;
import com.midero.wellaBex.FGManager.FGManager;
import com.midero.wellaBex.R;
import com.midero.wellaBex.viewShare.ViewHandlerDefine;

import java.util.ArrayList;

public class BidAskFullView extends LinearLayout implements Runnable{


	private Context m_Context = null;

	/**
	 * Compared in updatView to filter updates and in drawData, where 1 enables the derivative
	 * rows; onPause resets it to 0.
	 */
	private byte m_serviceID;
	private String m_symbolID = "";
	
	/**
	 * drawData does nothing while this is null; onResume sets it and onPause clears it.
	 */
	private MemoryData m_data = null;
	private TickData m_tickData = null;
	/**
	 * Holds the list returned by m_tickData.Clone() on each draw; onPause empties and drops it.
	 */
	private ArrayList<TickObject> m_TickDataClone = null;

	/**
	 * Scratch totals reused within drawData: first the sums of the five bid and ask volumes, then
	 * the buy and sell deal values.
	 */
	private double tbidvol;
	private double  taskvol;
	private double bidvolmax;
	private double askvolmax;
	/**
	 * The run loop exits once this no longer refers to the running thread, so assigning a new
	 * thread in onResume retires an older loop.
	 */
	private volatile Thread m_thread = null;
	/**
	 * Both flags are volatile because they are written on one thread and read by the polling
	 * thread.
	 */
	private volatile boolean m_isrun = false;
	private volatile boolean m_isupdate = false;

	/**
	 * Full bar width for the largest volume; the value from getScreenWith() divided by 3, so for
	 * 1080 it is 360.
	 */
	private double bidask_width;
	
	private TextView
	tv_price,
	tv_change,
	tv_svol,
	tv_tvol,
	tv_bestbid,
	tv_bestbidvol,
	tv_bestask,
	tv_bestaskvol,
	tv_bid1,
	tv_bid1vol,
	tv_ask1,
	tv_ask1vol,
	tv_bid2,
	tv_bid2vol,
	tv_ask2,
	tv_ask2vol,
	tv_bid3,
	tv_bid3vol,
	tv_ask3,
	tv_ask3vol,
	tv_bid4,
	tv_bid4vol,
	tv_ask4,
	tv_ask4vol,
	tv_bid5,
	tv_bid5vol,
	tv_ask5,
	tv_ask5vol,
	tv_tbidvol,
	tv_taskvol,
	tv_nodata,
	tv_bestbidvol_pic,
	tv_bestaskvol_pic,
	tv_bid1vol_pic,
	tv_ask1vol_pic,
	tv_bid2vol_pic,
	tv_ask2vol_pic,
	tv_bid3vol_pic,
	tv_ask3vol_pic,
	tv_bid4vol_pic,
	tv_ask4vol_pic,
	tv_bid5vol_pic,
	tv_ask5vol_pic,
	tv_bidderivative,
	tv_bidvolderivative,
	tv_bidvolderivative_pic,
	tv_askderivative,
	tv_askvolderivative,
	tv_askvolderivative_pic,
	tv_lbuydel,
	tv_laskdel,
	tv_tbuydel,
	tv_taskdel;
	
	//ThreeBarView
	private ThreeBarView
	tbv_lbuyaskdel,
	tbv_tbuyaskdel,
	tbv_tbidask;
	
    /**
     * Created in a field initializer, so it posts to the looper of the thread that constructs the
     * view; drawData therefore runs there, not on the polling thread.
     */
    private Handler m_handler = new Handler () 
    {
	    @Override
	    public void handleMessage(Message msg) 
	    {
	        switch(msg.what)
	        {
			  // Redraw request posted by run().
			  case ViewHandlerDefine.BidAskFullViewUpdate:
			  {
				  drawData();
			  }	
		      break;
		      default:
		    	  super.handleMessage(msg);
	     	  }
	    }
    };
	
	/**
	 * Both constructors inflate the same layout into this view, then bind its widgets; initUI must
	 * follow inflation or findViewById finds nothing.
	 */
	public BidAskFullView(Context context, AttributeSet attSet){
		super(context, attSet);
		
		m_Context = context;
		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.wellabex_stock_bid_ask_full_view, this, true);
		
		initUI();
	}

	public BidAskFullView(Context context){
		super(context);
		
		m_Context = context;
		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.wellabex_stock_bid_ask_full_view, this, true);
		
		initUI();
	}
	
	private void initUI()
	{
        tv_price = (TextView)findViewById(R.id.textView_bidaskfull_price);  
        tv_change = (TextView)findViewById(R.id.textView_bidaskfull_change);  
		tv_svol = (TextView)findViewById(R.id.textView_bidaskfull_svol); 
		tv_tvol = (TextView)findViewById(R.id.textView_bidaskfull_tvol); 
		
		tv_bestbid = (TextView)findViewById(R.id.textView_bidaskfull_bestbid); 
		tv_bestbidvol = (TextView)findViewById(R.id.textView_bidaskfull_bestbidvol);
		tv_bestbidvol_pic = (TextView)findViewById(R.id.textView_bidaskfull_bestbidvol_pic);
		tv_bestask = (TextView)findViewById(R.id.textView_bidaskfull_bestask); 
		tv_bestaskvol = (TextView)findViewById(R.id.textView_bidaskfull_bestaskvol);
		tv_bestaskvol_pic = (TextView)findViewById(R.id.textView_bidaskfull_bestaskvol_pic);
		
		tv_bid1 = (TextView)findViewById(R.id.textView_bidaskfull_bid1);  
		tv_bid1vol = (TextView)findViewById(R.id.textView_bidaskfull_bid1vol);
		tv_bid1vol_pic = (TextView)findViewById(R.id.textView_bidaskfull_bid1vol_pic);		
		tv_ask1 = (TextView)findViewById(R.id.textView_bidaskfull_ask1);  
		tv_ask1vol = (TextView)findViewById(R.id.textView_bidaskfull_ask1vol); 
		tv_ask1vol_pic = (TextView)findViewById(R.id.textView_bidaskfull_ask1vol_pic);

		tv_bid2 = (TextView)findViewById(R.id.textView_bidaskfull_bid2);  
		tv_bid2vol = (TextView)findViewById(R.id.textView_bidaskfull_bid2vol);
		tv_bid2vol_pic = (TextView)findViewById(R.id.textView_bidaskfull_bid2vol_pic);
		tv_ask2 = (TextView)findViewById(R.id.textView_bidaskfull_ask2);  
		tv_ask2vol = (TextView)findViewById(R.id.textView_bidaskfull_ask2vol); 
		tv_ask2vol_pic = (TextView)findViewById(R.id.textView_bidaskfull_ask2vol_pic);
		

		tv_bid3 = (TextView)findViewById(R.id.textView_bidaskfull_bid3);  
		tv_bid3vol = (TextView)findViewById(R.id.textView_bidaskfull_bid3vol);
		tv_bid3vol_pic = (TextView)findViewById(R.id.textView_bidaskfull_bid3vol_pic);
		tv_ask3 = (TextView)findViewById(R.id.textView_bidaskfull_ask3);  
		tv_ask3vol = (TextView)findViewById(R.id.textView_bidaskfull_ask3vol); 
		tv_ask3vol_pic = (TextView)findViewById(R.id.textView_bidaskfull_ask3vol_pic);
		

		tv_bid4 = (TextView)findViewById(R.id.textView_bidaskfull_bid4);  
		tv_bid4vol = (TextView)findViewById(R.id.textView_bidaskfull_bid4vol);
		tv_bid4vol_pic = (TextView)findViewById(R.id.textView_bidaskfull_bid4vol_pic);
		tv_ask4 = (TextView)findViewById(R.id.textView_bidaskfull_ask4);  
		tv_ask4vol = (TextView)findViewById(R.id.textView_bidaskfull_ask4vol);
		tv_ask4vol_pic = (TextView)findViewById(R.id.textView_bidaskfull_ask4vol_pic);
		

		tv_bid5 = (TextView)findViewById(R.id.textView_bidaskfull_bid5);  
		tv_bid5vol = (TextView)findViewById(R.id.textView_bidaskfull_bid5vol);
		tv_bid5vol_pic = (TextView)findViewById(R.id.textView_bidaskfull_bid5vol_pic);
		tv_ask5 = (TextView)findViewById(R.id.textView_bidaskfull_ask5);  
		tv_ask5vol = (TextView)findViewById(R.id.textView_bidaskfull_ask5vol); 
		tv_ask5vol_pic = (TextView)findViewById(R.id.textView_bidaskfull_ask5vol_pic);
		

		tv_tbidvol = (TextView)findViewById(R.id.textView_bidaskfull_tbidvol); 
		tv_taskvol = (TextView)findViewById(R.id.textView_bidaskfull_taskvol);
		tbv_tbidask = (ThreeBarView)findViewById(R.id.threeBarView_bidaskfull_tbidask);
		
		tv_nodata = (TextView)findViewById(R.id.textView_bidaskfull_nodata);
		
		tv_bidderivative  = (TextView)findViewById(R.id.textView_bidaskfull_bidderivative);  
		tv_bidvolderivative = (TextView)findViewById(R.id.textView_bidaskfull_bidvolderivative);
		tv_bidvolderivative_pic = (TextView)findViewById(R.id.textView_bidaskfull_bidvolderivative_pic);
		tv_askderivative  = (TextView)findViewById(R.id.textView_bidaskfull_askderivative);  
		tv_askvolderivative = (TextView)findViewById(R.id.textView_bidaskfull_askvolderivative);
		tv_askvolderivative_pic = (TextView)findViewById(R.id.textView_bidaskfull_askvolderivative_pic);
		
		tv_lbuydel = (TextView)findViewById(R.id.textView_bidaskfull_lbuydel);
		tv_laskdel = (TextView)findViewById(R.id.textView_bidaskfull_laskdel);
		tbv_lbuyaskdel = (ThreeBarView)findViewById(R.id.threeBarView_bidaskfull_lbuyaskdel);
		
		tv_tbuydel = (TextView)findViewById(R.id.textView_bidaskfull_tbuydel);
		tv_taskdel = (TextView)findViewById(R.id.textView_bidaskfull_taskdel);
		tbv_tbuyaskdel = (ThreeBarView)findViewById(R.id.threeBarView_bidaskfull_tbuyaskdel);
		
		
	 	// Fixed once at construction; a later change in the reported width is not picked up.
	 	bidask_width = TheApp.getTheApp().getScreenWith()/3 ;
	}
	
	/**
	 * Registers the symbol before reading its data, draws once so the view is filled without
	 * waiting for the first update, then starts polling.
	 */
	public void onResume(final byte serviceID, final String symbolID){

		m_serviceID = serviceID;  
		m_symbolID = symbolID;  
	    FGManager.getInstance().RegSymbol(m_serviceID,m_symbolID);
		m_data = FGManager.getInstance().GetData(m_serviceID,m_symbolID);
		m_tickData = FGManager.getInstance().GetTick(m_serviceID, m_symbolID);
		drawData();
		
		// Each onResume starts a new polling thread; an earlier one ends at its next check.
		m_isrun = true;
		m_thread = new Thread(this);
		m_thread.start();
		
	}
	
	/**
	 * Only stops the loop by flag; the thread may finish one more sleep before it exits, and
	 * m_tickData is kept.
	 */
	public void onPause(){
		m_isrun = false;
		FGManager.getInstance().UnRegSymbol(m_serviceID,m_symbolID);
		if(m_TickDataClone != null)
		{
			m_TickDataClone.clear();
		}
		m_TickDataClone = null;
		m_serviceID = 0;
		m_symbolID = "";
		m_data=null;
	}

	/**
	 * Reads every value from m_data on each call and rewrites all widgets; bar widths are volume
	 * divided by a shared maximum, times bidask_width.
	 */
	private void drawData() {
		 
		if(m_data!=null)
		{
			
			showPrice(tv_price, m_data, aBkDefine.ITEMNO_LAST_PRICE);
	        showPrice(tv_change,m_data, aBkDefine.ITEMNO_PRICE_FLUCTUATION);
			
			showPrice(tv_svol,m_data, aBkDefine.ITEMNO_SINGLE_TRADE_VOLUM);
			showPrice(tv_tvol,m_data, aBkDefine.ITEMNO_VOLUMN);
			
			// If either best price string is longer than 5 characters, both best price texts drop
			// to size 14; no branch here sets them back.
			if(m_data.getDoubleAsStringByItemNo(aBkDefine.ITEMNO_1th_BID_PRICE).length()>5 ||m_data.getDoubleAsStringByItemNo(aBkDefine.ITEMNO_1th_ASK_PRICE).length()>5)
			{
				tv_bestbid.setTextSize(14);
				tv_bestask.setTextSize(14);
			}
			
			showPrice(tv_bestbid,m_data, aBkDefine.ITEMNO_1th_BID_PRICE);
			tv_bestbidvol.setText(m_data.getDoubleAsStringByItemNo(aBkDefine.ITEMNO_1th_BID_VOLUME));
			showPrice(tv_bestask, m_data, aBkDefine.ITEMNO_1th_ASK_PRICE);
			tv_bestaskvol.setText(m_data.getDoubleAsStringByItemNo(aBkDefine.ITEMNO_1th_ASK_VOLUME));
			
			// bars for the best bid / ask volume
			bidvolmax = 0;
			// Scale shared by the two best bars; e.g. bid 300, ask 150, width 360 gives bars of
			// 360 and 180. A maximum of 0 sets both to 0, avoiding division by zero.
			bidvolmax = Math.max(bidvolmax, m_data.getDoubleValue(aBkDefine.ITEMNO_1th_BID_VOLUME));
			bidvolmax = Math.max(bidvolmax, m_data.getDoubleValue(aBkDefine.ITEMNO_1th_ASK_VOLUME));
			
			if(bidvolmax>0)
			{
				tv_bestbidvol_pic.setWidth((int)(m_data.getDoubleValue(aBkDefine.ITEMNO_1th_BID_VOLUME)/bidvolmax*bidask_width));
				tv_bestaskvol_pic.setWidth((int)(m_data.getDoubleValue(aBkDefine.ITEMNO_1th_ASK_VOLUME)/bidvolmax*bidask_width));
			}
			else
			{
				tv_bestbidvol_pic.setWidth(0);
				tv_bestaskvol_pic.setWidth(0);
			}
			
			showPrice(tv_bid1, m_data, aBkDefine.ITEMNO_1th_BID_PRICE);
			tv_bid1vol.setText(m_data.getDoubleAsStringByItemNo(aBkDefine.ITEMNO_1th_BID_VOLUME));
			showPrice(tv_ask1, m_data, aBkDefine.ITEMNO_1th_ASK_PRICE);
			tv_ask1vol.setText(m_data.getDoubleAsStringByItemNo(aBkDefine.ITEMNO_1th_ASK_VOLUME));
			showPrice(tv_bid2, m_data, aBkDefine.ITEMNO_2th_BID_PRICE);
			tv_bid2vol.setText(m_data.getDoubleAsStringByItemNo(aBkDefine.ITEMNO_2th_BID_VOLUME));
			showPrice(tv_ask2, m_data, aBkDefine.ITEMNO_2th_ASK_PRICE);
			tv_ask2vol.setText(m_data.getDoubleAsStringByItemNo(aBkDefine.ITEMNO_2th_ASK_VOLUME));
			showPrice(tv_bid3, m_data, aBkDefine.ITEMNO_3th_BID_PRICE);
			tv_bid3vol.setText(m_data.getDoubleAsStringByItemNo(aBkDefine.ITEMNO_3th_BID_VOLUME));
			showPrice(tv_ask3, m_data, aBkDefine.ITEMNO_3th_ASK_PRICE);
			tv_ask3vol.setText(m_data.getDoubleAsStringByItemNo(aBkDefine.ITEMNO_3th_ASK_VOLUME));
			showPrice(tv_bid4, m_data, aBkDefine.ITEMNO_4th_BID_PRICE);
			tv_bid4vol.setText(m_data.getDoubleAsStringByItemNo(aBkDefine.ITEMNO_4th_BID_VOLUME));
			showPrice(tv_ask4, m_data, aBkDefine.ITEMNO_4th_ASK_PRICE);
			tv_ask4vol.setText(m_data.getDoubleAsStringByItemNo(aBkDefine.ITEMNO_4th_ASK_VOLUME));
			showPrice(tv_bid5, m_data, aBkDefine.ITEMNO_5th_BID_PRICE);
			tv_bid5vol.setText(m_data.getDoubleAsStringByItemNo(aBkDefine.ITEMNO_5th_BID_VOLUME));
			showPrice(tv_ask5, m_data, aBkDefine.ITEMNO_5th_ASK_PRICE);
			tv_ask5vol.setText(m_data.getDoubleAsStringByItemNo(aBkDefine.ITEMNO_5th_ASK_VOLUME));
			
			// bars for the five bid / ask levels, scaled to the largest volume
			bidvolmax = 0;
			// One maximum across all ten levels, so bid and ask bars are comparable; e.g. maximum
			// 500 and level volume 125 at width 360 gives 90.
			bidvolmax = Math.max(bidvolmax, m_data.getDoubleValue(aBkDefine.ITEMNO_1th_BID_VOLUME));
			bidvolmax = Math.max(bidvolmax, m_data.getDoubleValue(aBkDefine.ITEMNO_2th_BID_VOLUME));
			bidvolmax = Math.max(bidvolmax, m_data.getDoubleValue(aBkDefine.ITEMNO_3th_BID_VOLUME));
			bidvolmax = Math.max(bidvolmax, m_data.getDoubleValue(aBkDefine.ITEMNO_4th_BID_VOLUME));
			bidvolmax = Math.max(bidvolmax, m_data.getDoubleValue(aBkDefine.ITEMNO_5th_BID_VOLUME));
			bidvolmax = Math.max(bidvolmax, m_data.getDoubleValue(aBkDefine.ITEMNO_1th_ASK_VOLUME));
			bidvolmax = Math.max(bidvolmax, m_data.getDoubleValue(aBkDefine.ITEMNO_2th_ASK_VOLUME));
			bidvolmax = Math.max(bidvolmax, m_data.getDoubleValue(aBkDefine.ITEMNO_3th_ASK_VOLUME));
			bidvolmax = Math.max(bidvolmax, m_data.getDoubleValue(aBkDefine.ITEMNO_4th_ASK_VOLUME));
			bidvolmax = Math.max(bidvolmax, m_data.getDoubleValue(aBkDefine.ITEMNO_5th_ASK_VOLUME));
			
			
			if(bidvolmax>0)
			{
				tv_bid1vol_pic.setWidth((int)(m_data.getDoubleValue(aBkDefine.ITEMNO_1th_BID_VOLUME)/bidvolmax*bidask_width));
				tv_bid2vol_pic.setWidth((int)(m_data.getDoubleValue(aBkDefine.ITEMNO_2th_BID_VOLUME)/bidvolmax*bidask_width));
				tv_bid3vol_pic.setWidth((int)(m_data.getDoubleValue(aBkDefine.ITEMNO_3th_BID_VOLUME)/bidvolmax*bidask_width));
				tv_bid4vol_pic.setWidth((int)(m_data.getDoubleValue(aBkDefine.ITEMNO_4th_BID_VOLUME)/bidvolmax*bidask_width));
				tv_bid5vol_pic.setWidth((int)(m_data.getDoubleValue(aBkDefine.ITEMNO_5th_BID_VOLUME)/bidvolmax*bidask_width));
				
				tv_ask1vol_pic.setWidth((int)(m_data.getDoubleValue(aBkDefine.ITEMNO_1th_ASK_VOLUME)/bidvolmax*bidask_width));
				tv_ask2vol_pic.setWidth((int)(m_data.getDoubleValue(aBkDefine.ITEMNO_2th_ASK_VOLUME)/bidvolmax*bidask_width));
				tv_ask3vol_pic.setWidth((int)(m_data.getDoubleValue(aBkDefine.ITEMNO_3th_ASK_VOLUME)/bidvolmax*bidask_width));
				tv_ask4vol_pic.setWidth((int)(m_data.getDoubleValue(aBkDefine.ITEMNO_4th_ASK_VOLUME)/bidvolmax*bidask_width));
				tv_ask5vol_pic.setWidth((int)(m_data.getDoubleValue(aBkDefine.ITEMNO_5th_ASK_VOLUME)/bidvolmax*bidask_width));
			}
			else
			{
				// With no volume at any level, each bar keeps a width of 1, unlike the 0 used for
				// the best and derivative bars.
				tv_bid1vol_pic.setWidth(1);
				tv_bid2vol_pic.setWidth(1);
				tv_bid3vol_pic.setWidth(1);
				tv_bid4vol_pic.setWidth(1);
				tv_bid5vol_pic.setWidth(1);
				
				tv_ask1vol_pic.setWidth(1);
				tv_ask2vol_pic.setWidth(1);
				tv_ask3vol_pic.setWidth(1);
				tv_ask4vol_pic.setWidth(1);
				tv_ask5vol_pic.setWidth(1);
			}
			
			// Any service ID other than 1 shows the no-data text and leaves the derivative widgets
			// with whatever they last showed.
			if(m_serviceID !=1)
			{
				tv_nodata.setVisibility(View.VISIBLE);
			}
			else
			{
				tv_nodata.setVisibility(View.GONE);
				
				// derivative best bid / ask price and volume
				showPrice(tv_bidderivative, m_data, aBkDefine.ITEMNO_DERIVATIVE_BID_PRICE);
				tv_bidvolderivative.setText(m_data.getDoubleAsStringByItemNo(aBkDefine.ITEMNO_DERIVATIVE_BID_VOL));
				showPrice(tv_askderivative, m_data, aBkDefine.ITEMNO_DERIVATIVE_ASK_PRICE);
				tv_askvolderivative.setText(m_data.getDoubleAsStringByItemNo(aBkDefine.ITEMNO_DERIVATIVE_ASK_VOL));
				
				
				bidvolmax = 0;
				bidvolmax = Math.max(bidvolmax, m_data.getDoubleValue(aBkDefine.ITEMNO_DERIVATIVE_BID_VOL));
				bidvolmax = Math.max(bidvolmax, m_data.getDoubleValue(aBkDefine.ITEMNO_DERIVATIVE_ASK_VOL));
				
				if(bidvolmax>0)
				{
					tv_bidvolderivative_pic.setWidth((int)(m_data.getDoubleValue(aBkDefine.ITEMNO_DERIVATIVE_BID_VOL)/bidvolmax*bidask_width));
					tv_askvolderivative_pic.setWidth((int)(m_data.getDoubleValue(aBkDefine.ITEMNO_DERIVATIVE_ASK_VOL)/bidvolmax*bidask_width));
				}
				else
				{
					tv_bidvolderivative_pic.setWidth(0);
					tv_askvolderivative_pic.setWidth(0);
				}
			}
			
			// Sums of the five bid and five ask volumes feed the totals and the three-bar weights
			// below.
			tbidvol = m_data.getDoubleValue(aBkDefine.ITEMNO_1th_BID_VOLUME)+m_data.getDoubleValue(aBkDefine.ITEMNO_2th_BID_VOLUME)+ m_data.getDoubleValue(aBkDefine.ITEMNO_3th_BID_VOLUME)+ m_data.getDoubleValue(aBkDefine.ITEMNO_4th_BID_VOLUME)+ m_data.getDoubleValue(aBkDefine.ITEMNO_5th_BID_VOLUME);
			taskvol = m_data.getDoubleValue(aBkDefine.ITEMNO_1th_ASK_VOLUME)+m_data.getDoubleValue(aBkDefine.ITEMNO_2th_ASK_VOLUME)+ m_data.getDoubleValue(aBkDefine.ITEMNO_3th_ASK_VOLUME)+ m_data.getDoubleValue(aBkDefine.ITEMNO_4th_ASK_VOLUME)+m_data.getDoubleValue(aBkDefine.ITEMNO_5th_ASK_VOLUME);
			
			// The cast truncates any fraction before display, e.g. 1234.7 shows as 1234.
			tv_tbidvol.setText(""+(int)tbidvol);
			tv_taskvol.setText(""+(int)taskvol);

			// Weights are each side's share of the combined total; e.g. 600 and 400 give 0.6 and
			// 0.4.
			tbv_tbidask.setWeight((float)(tbidvol/(tbidvol+taskvol)),(float)(taskvol/((tbidvol+taskvol))));
			tbv_tbidask.invalidate();
			
			m_TickDataClone =	m_tickData.Clone();
			

			if(m_TickDataClone!=null)
			{
				int uvol=0;
				int bvol=0;
				int svol=0;	
				
				// At most the last 20 entries are summed, counting back from the end; with 7
				// entries all 7 are used, index 6 down to 0.
				int times = m_TickDataClone.size();

				int lastposition = m_TickDataClone.size()-1;
				
				// only the latest 20 ticks are summed
				if(times>20)
				{
					times = 20	;
				}
				for(int i = 0 ; i < times ; i ++)
				{
					
					TickObject obj = m_TickDataClone.get(lastposition-i);
				
				// In/out type 2 adds to bvol, 1 to svol, any other value to uvol; each tick's
				// value is truncated to int before adding.
				if (m_tickData.getInOutType(obj) == 2)
				{
					bvol += (int)m_tickData.getDoubleValue(obj,2);
		
				}
				else if (m_tickData.getInOutType(obj) == 1)
				{
					svol +=(int) m_tickData.getDoubleValue(obj,2);
	
				}
				else
				{
					uvol +=(int)m_tickData.getDoubleValue(obj,2);

				}
			}
					
				tv_lbuydel.setText(""+bvol);
				tv_laskdel.setText(""+svol);	
				
				// Shares include the unclassified volume; e.g. bvol 30, svol 50, uvol 20 gives 0.3
				// and 0.5. With a zero total the weights keep their previous values, but the bar
				// is still invalidated.
				if(bvol+svol+uvol>0)
				{
					float a = ((float)bvol)/(bvol+svol+uvol);
					float b = ((float)svol)/(bvol+svol+uvol);
					tbv_lbuyaskdel.setWeight(a,b);
				}
				tbv_lbuyaskdel.invalidate();
				
			}
			
			// The same scratch fields now hold the buy and sell deal values; the third bar's
			// denominator also adds the neither-side deal value.
			tbidvol = m_data.getDoubleValue(aBkDefine.ITEMNO_BUYDEALPRICE);
			taskvol = m_data.getDoubleValue(aBkDefine.ITEMNO_ASKDEALPRICE);
			
			tv_tbuydel.setText(m_data.getDoubleAsStringByItemNo(aBkDefine.ITEMNO_BUYDEALPRICE));
			tv_taskdel.setText(m_data.getDoubleAsStringByItemNo(aBkDefine.ITEMNO_ASKDEALPRICE));

			tbv_tbuyaskdel.setWeight((float)(tbidvol/(tbidvol+taskvol+m_data.getDoubleValue(aBkDefine.ITEMNO_NOTBUYASKDEALPRICE))),(float)(taskvol/((tbidvol+taskvol+m_data.getDoubleValue(aBkDefine.ITEMNO_NOTBUYASKDEALPRICE)))));
			tbv_tbuyaskdel.invalidate();
			
		}
		
	}
	
	/**
	 * Polls every 300 ms; each loop iteration posts at most one redraw, so several updatView calls
	 * within one interval result in a single drawData.
	 */
	@Override
	public void run() {

		while(m_isrun && m_thread == Thread.currentThread())
		{

			if(m_isupdate)
			{
				{
					Message message = new Message();
					message.what = ViewHandlerDefine.BidAskFullViewUpdate;
					m_handler.sendMessage(message);
					// The flag is cleared after the message is sent; a drawData already queued
					// will read the latest m_data anyway.
					m_isupdate = false;
				}
			}

			// An interrupt is only logged; the loop ends solely through m_isrun or m_thread.
			try {
				Thread.sleep(300);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
  
	/**
	 * Does no drawing itself, so it can be called from any thread; updates for other symbols, or
	 * after onPause has cleared the symbol, are ignored.
	 */
	public void updatView(final byte serviceID, final String symbolID)
	{  
		if(m_serviceID ==serviceID &&symbolID.equals(m_symbolID))
		{
			m_isupdate =true;
		}

	}
	
	/**
	 * Picks text color and background by item number; iColor is read from mem before the null
	 * check on tv.
	 */
	private void showPrice(TextView tv, MemoryData mem , int itemno)
	{
		int iColor = mem.getUpDownFlag(itemno);
		if(tv != null)
		{
			// These item numbers get the up/down text color and a background: flag 3 red, 4 green,
			// anything else transparent.
			if (itemno==0 || itemno==9 || itemno==10 || itemno == 11 ||
					itemno == 12|| itemno == 14 )
			{
				tv.setTextColor(FGManager.getInstance().getUpDownColor(iColor));
				tv.setText(mem.getDoubleAsStringByItemNo(itemno));
				
				if(iColor == 3)
				{
					tv.setBackgroundColor(FGDefine.QuoteRedColor);
				}
				else if(iColor == 4)
				{
					tv.setBackgroundColor(FGDefine.QuoteGreenColor);
				}
				else
				{
					tv.setBackgroundColor(Color.TRANSPARENT);
				}
				
			}
			else if(itemno==2)
			{
				tv.setText(mem.getDoubleAsStringByItemNo(itemno));
				// The style value picks the color: 0 yellow, 1 red, 2 cyan; any other value leaves
				// the previous text color.
				int iType = (int)mem.getDoubleValue(aBkDefine.ITEMNO_BIDASK_STYLE)  ;
				
				if( iType == 0 )
				{					
					tv.setTextColor(FGDefine.QuoteYellowColor);
				}
				else if(iType == 1)
				{
					tv.setTextColor(FGDefine.QuoteRedColor);
				}
				else if(iType == 2 )
				{
					tv.setTextColor(FGDefine.QuoteCyanColor);
				}			
				
			}
			else if(itemno==1)
			{
				mem.getDoubleAsStringByItemNo(itemno);
				
				// Always cyan, regardless of the up/down flag.
				tv.setTextColor(FGDefine.QuoteCyanColor);
				tv.setText(mem.getDoubleAsStringByItemNo(itemno));
				
			}
			else
			{
				// All other items get only the up/down text color; their background is left as it
				// was.
				tv.setTextColor(FGManager.getInstance().getUpDownColor(iColor));
				tv.setText(mem.getDoubleAsStringByItemNo(itemno));			
			}
		}
	}
}
