/*
 * Shows a live quote panel for one symbol, given by a service id and a symbol id, in one of three
 * layouts, and refreshes its text views from MemoryData records supplied by FGManager. onResume
 * must run first: it stores the ids, inflates the layout through initView, registers the symbol
 * (plus "WT200" for the "#001" layout) and paints at once through onMemoryRecovery and onNewTick.
 * After that, the callbacks onMemoryRecovery, onNewMemory, onTickRecovery and onNewTick filter by
 * the stored ids and repaint. For service-16 stocks they also paint two badges that compare the
 * stock's percentage change with a market index and a category index. onpause undoes the
 * registrations, clears the ids and drops the popup.
 */
package com.midero.wellaBex.infoview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.midero.aBkManager.aBkDefine;
import com.midero.aBkManager.symbol.MemoryData;
import com.midero.wellaBex.FGManager.FGDefine;
import com.midero.wellaBex.FGManager.FGManager;
import com.midero.wellaBex.FGManager.StockCategory;
import com.midero.wellaBex.R;
import com.midero.wellaBex.ui.shared.PriceTextView;
import com.midero.wellaBex.ui.tendencyview.Stock_Relation_PopView;

import java.math.BigDecimal;

/**
 * The panel is its own click listener, so tapping anywhere on it opens the relation popup once the
 * market and category ids are known.
 */
public class Info_View extends LinearLayout implements View.OnClickListener
{
	/**
	 * m_type records which layout initView inflated, and onNewTick, onNewMemory and
	 * OnNewCategoryData branch on it; it stays TYPE_NONE until initView runs.
	 */
	private final static int TYPE_INDEX_1 = 0;
	private final static int TYPE_INDEX   = 1;
	private final static int TYPE_ETC     = 2;
	private final static int TYPE_NONE    = 3;
	
	private int m_type = TYPE_NONE;
	/**
	 * Kept for inflating layouts in initView and for building the popup in onClick.
	 */
	private Context m_content = null;
	private byte m_serviceID = 0;
	private String m_symbolID = null;
	/**
	 * Index symbol of the stock's category, set in onMemoryRecovery. Non-null means it was
	 * registered, so onpause must unregister it.
	 */
	private String m_cateID = null;
	/**
	 * Market code taken from the category item: 1 selects "#001" as the market symbol, any other
	 * value selects "#026".
	 */
	private byte m_Market = 0;
	private String m_marketID = null;
	/**
	 * Live record of the shown symbol, fetched in onResume after RegSymbol. The update methods
	 * read it without null checks, so they rely on onResume having run.
	 */
	private MemoryData m_Data = null;
    /**
     * The two badge views exist only in the stock layout and stay null for the index layouts;
     * OnNewCategoryData returns early on a null view.
     */
    private TextView m_tvSign1 = null;
    private TextView m_tvSign2 = null;
    private Stock_Relation_PopView m_Rview = null;
     
    /**
     * What each field shows depends on m_type. For example, textView5 is the "WT200" price in
     * TYPE_INDEX_1 and the bid/ask run count in TYPE_ETC, and initView never assigns it for
     * TYPE_INDEX.
     */
    private TextView textView1;
    private TextView textView2;
    private TextView textView3;
    private TextView textView4;
    private TextView textView5;
    private TextView textView6;
	private TextView textView7;

    /**
     * Record for "WT200". It is fetched only for the TYPE_INDEX_1 layout and shown in textView5.
     */
    private MemoryData m_wt200;
	
    public Info_View (Context context, AttributeSet attrs)
    {
    	super (context, attrs);
    	m_content = context;    	
    }
    
    public Info_View (Context context)
	{
		super (context);
		m_content = context;
	}
    
    /**
     * The order matters: initView must set m_type before the type checks below, and RegSymbol must
     * precede GetData. The recovery and tick calls paint current values without waiting for the
     * first callback.
     */
    public void onResume(byte serviceid, String symbolid)
    {  
        m_serviceID = serviceid;
        m_symbolID = symbolid;
        initView ();
        
        FGManager.getInstance().RegSymbol (m_serviceID, m_symbolID);  
        m_Data = FGManager.getInstance().GetData (m_serviceID, m_symbolID);

        if(m_type == TYPE_INDEX_1)
        {
        	FGManager.getInstance().RegSymbol((byte) 16, "WT200");
            m_wt200 = FGManager.getInstance().GetData((byte) 16, "WT200");	
        }
        

        // Besides painting, for a service-16 stock this resolves and registers the category and
        // market index symbols.
        onMemoryRecovery (m_serviceID, m_symbolID);
        onNewTick (m_serviceID, m_symbolID);
        
        // "WT200" does not match m_symbolID, so this call takes the mismatch branch of
        // onNewMemory, which paints textView5 from m_wt200.
        if(m_type == TYPE_INDEX_1)
            onNewMemory((byte) 16, "WT200");
    }
	
    
    /**
     * Unregisters everything that onResume and onMemoryRecovery registered, then clears state.
     * With m_serviceID set to 0, later callbacks for other services return at once, and the empty
     * m_symbolID keeps their equals calls from hitting null.
     */
    public void onpause()
    {
    	if (m_symbolID != null)
        {
          FGManager.getInstance().UnRegSymbol (m_serviceID, m_symbolID);
        }
    	
    	if(m_type == TYPE_INDEX_1)
    	{
    		FGManager.getInstance().UnRegSymbol( (byte) 16, "WT200" );  
    	}
    	
        if (this.m_cateID != null)
        {
          FGManager.getInstance().UnRegSymbol( (byte) 16, this.m_cateID  );  
          // The market symbol is rebuilt from m_Market with the same rule onMemoryRecovery used
          // when registering it.
          if (this.m_Market == 1)
          {
            FGManager.getInstance().UnRegSymbol( (byte) 16, "#001");
          }
          else
          {
            FGManager.getInstance().UnRegSymbol( (byte) 16, "#026");   
          }
          this.m_cateID = null;
        }
        
        this.m_Data = null;
        
        this.m_wt200 = null;
        
        this.m_serviceID = 0;
        this.m_symbolID = "";
        
        // The popup is stopped and dismissed, so the next click builds a new one for the next
        // symbol.
        if (this.m_Rview != null)
        {
          this.m_Rview.OnPause();
          this.m_Rview.dismiss();
          this.m_Rview = null;
        }
    }
    
    /**
     * Chooses the layout: service 16 with "#001" gives TYPE_INDEX_1; service 16 with any other id
     * starting with "#" gives TYPE_INDEX; everything else, other services included, gives
     * TYPE_ETC. removeAllViews keeps repeated onResume calls from stacking layouts.
     */
    private void initView()
    {
        this.setOnClickListener(this);
        this.removeAllViews();
        if(m_serviceID == 16 && m_symbolID.equals("#001"))
        {
        	m_type = TYPE_INDEX_1;
            LayoutInflater.from(m_content).inflate(R.layout.wellabex_info_view_index_1, this, true);
            
            textView1 = (TextView)findViewById(R.id.textView_infoview_index1_price);
            textView2 = (TextView)findViewById(R.id.textView_infoview_index1_change);
            textView3 = (TextView)findViewById(R.id.textView_infoview_index1_amount);
            textView4 = (TextView)findViewById(R.id.textView_infoview_index1_est_amount);
            textView5 = (TextView)findViewById(R.id.textView_infoview_index1_2second);
            textView6 = (TextView)findViewById(R.id.textView_infoview_index1_status);
    		textView7 = (TextView)findViewById(R.id.textView_infoview_index1_percent);

        }else if(m_serviceID == 16 && m_symbolID.substring(0, 1).equals("#"))
        {
        	m_type = TYPE_INDEX;
        	LayoutInflater.from(m_content).inflate(R.layout.wellabex_info_view_index, this, true);
        	textView1 = (TextView)findViewById(R.id.textView_infoview_index1_price);
        	textView2 = (TextView)findViewById(R.id.textView_infoview_index1_change);
            textView3 = (TextView)findViewById(R.id.textView_infoview_index1_total_vol);
            textView4 = (TextView)findViewById(R.id.textView_infoview_index1_total_amount);
    		textView6 = (TextView)findViewById(R.id.textView_infoview_index1_status);
    		textView7 = (TextView)findViewById(R.id.textView_infoview_index1_percent);
        }else
        {//STOCK
        	m_type = TYPE_ETC;
        	LayoutInflater.from(m_content).inflate(R.layout.wellabex_info_view_etc, this, true);
	        textView1 = (TextView)findViewById(R.id.textView_infoview_etc_price);                   	
	        textView2 = (TextView)findViewById(R.id.textView_infoview_etc_change);
	        textView3 = (TextView)findViewById(R.id.textView_infoview_etc_single_vol);
	        textView4 = (TextView)findViewById(R.id.textView_infoview_etc_total_vol); 
	        textView5 = (TextView)findViewById(R.id.textView_infoview_etc_bidask_count); 
	        textView6 = (TextView)findViewById(R.id.textView_infoview_etc_status);
			textView7 = (TextView)findViewById(R.id.textView_infoview_etc_percent);
     
	        m_tvSign1 = (TextView) findViewById(R.id.TextView_Sign_Market);
    		m_tvSign2 = (TextView) findViewById(R.id.TextView_Sign_Category);
	        
	        // Outside service 16 no category is looked up, so the badge row is hidden and the
	        // row's weight sum is changed to match.
	        if (m_serviceID != 16)
	        {
	          ((LinearLayout)findViewById(R.id.linearLayout_Sign)).setVisibility(GONE);
	          ((LinearLayout)findViewById(R.id.linearLayout1)).setWeightSum(46.0F);
	        }
        }

    }
    
    /**
     * A tick recovery is handled exactly like a new tick.
     */
    public void onTickRecovery (byte byServiceID, String strSymbolID)
    {
    	onNewTick (byServiceID, strSymbolID);
    }
    
    /**
     * Every tick for the current service goes to the open popup first. For the shown stock,
     * textView5 shows the continuous bid/ask count: 0 or less gives "-", 7 gives "7", 35 gives
     * "20+". Ticks on the market or category symbol repaint only their own badge.
     */
    public void onNewTick (byte byServiceID, String strSymbolID)
    {
    	if (this.m_serviceID != byServiceID) {
			return;
		}
    	
		String str = null;
        
        if (this.m_Rview != null) {
        	this.m_Rview .onNewTick(byServiceID, strSymbolID);
        }
        
        if (this.m_symbolID.equals(strSymbolID))
        {
          if (this.m_type == TYPE_ETC)
          {
            int iValue = (int)this.m_Data.getDoubleValue(aBkDefine.ITEMNO_CONTINUOUDS_BIDASK);
            if (iValue <= 0)
            {
              str = "-";
            }
            else if (iValue <= 20)
            {
              str = iValue + "";
            }
            else
            {
              str = "20+";
            }
            this.textView5.setText(str);
            iValue = (int)this.m_Data.getDoubleValue(aBkDefine.ITEMNO_BIDASK_STYLE);
            // Bid/ask style 1 colors the count red, 2 green, and any other value yellow.
            if (iValue == 1)
            {
              this.textView5.setTextColor(FGDefine.QuoteRedColor);
            }
            else if (iValue == 2)
            {
              this.textView5.setTextColor(FGDefine.QuoteGreenColor);
            }
            else {
              this.textView5.setTextColor(FGDefine.QuoteYellowColor);
            }
            // The stock's own change has moved, so both badges are compared again.
            if (this.m_marketID != null) {
            	OnNewCategoryData(this.m_tvSign1, this.m_marketID);
            }
            if (this.m_cateID != null) {
            	OnNewCategoryData(this.m_tvSign2, this.m_cateID);
            }
          }
        }
        else if ((this.m_marketID != null) && (this.m_marketID.equals(strSymbolID)))
        {
          OnNewCategoryData(this.m_tvSign1, this.m_marketID);
        }
        else if ((this.m_cateID != null) && (this.m_cateID.equals(strSymbolID)))
        {
          OnNewCategoryData(this.m_tvSign2, this.m_cateID);
        }
    }
    
    /**
     * Sets the sun background when the stock's percentage change is at least the index's,
     * otherwise rain. For example, stock 1.5 vs index 0.8 gives sun, -0.2 vs 0.3 gives rain, and
     * equal values give sun. An item that is not valid counts as 0.0, and nothing changes until
     * both records are ready.
     */
    private void OnNewCategoryData(TextView view, String strCategoryID)
    {
    	if(m_type != TYPE_ETC){
    		return;
    	}
    	
    	if (view == null || strCategoryID == null) {
    		return;
		}
    	
      MemoryData CateData = FGManager.getInstance().GetData((byte) 16, strCategoryID);
      if (CateData != null 
    		  && CateData.IsDataReady() 
    		  && m_Data.IsDataReady() ) 
      {
    	
    	 double dCateValue = 0.0, 
    			 dSymbolValue = 0.0;
    	  
    	 if(CateData.IsValidItem(aBkDefine.ITEMNO_NET_CHANGE_PERCENTAGE)){
    		 dCateValue = CateData.getDoubleValue(aBkDefine.ITEMNO_NET_CHANGE_PERCENTAGE);//漲跌幅
    	 }
    	  
    	 if(m_Data.IsValidItem(aBkDefine.ITEMNO_NET_CHANGE_PERCENTAGE)){
    		 dSymbolValue = m_Data.getDoubleValue(aBkDefine.ITEMNO_NET_CHANGE_PERCENTAGE);
    	 }

          if (dSymbolValue >= dCateValue) {
            view .setBackgroundResource(R.drawable.wellabex_sun);
          }
          else {
            view.setBackgroundResource(R.drawable.wellabex_rain);
          }
      }
    }
    
    /**
     * For the shown symbol this repaints everything through onNewMemory. On a service-16 stock it
     * then maps ITEMNO_CATEGORY to a category item, registers its index and the market index, and
     * paints both badges. Recovery of a market or category symbol repaints only its badge, and
     * "WT200" is forwarded to onNewMemory.
     */
    public void onMemoryRecovery(byte serviceid, String symbolid)
	{
    	if (this.m_serviceID != serviceid )
    	      return;

    	    if (this.m_symbolID.equals(symbolid))
    	    {
    	      onNewMemory(serviceid, symbolid);

    	      if ((this.m_serviceID == 16) && (this.m_type == TYPE_ETC))
    	      {
    	        int iCategoryID = (int)this.m_Data.getDoubleValue(aBkDefine.ITEMNO_CATEGORY);
    	        StockCategory.CategoryItem categoryItem = FGManager.getInstance().GetCategory(iCategoryID);
    	        // With no category item, m_cateID and m_marketID stay unset, so no badges are
    	        // painted and onClick does nothing.
    	        if (categoryItem != null)
    	        {
    	          this.m_cateID = categoryItem.m_IndexID;
    	          this.m_Market = categoryItem.m_Market;
    	          if (this.m_cateID != null)
    	          {
    	            FGManager.getInstance().RegSymbol( (byte) 16, this.m_cateID );
    	            OnNewCategoryData(this.m_tvSign2, this.m_cateID);
    	          }
    	          if (this.m_Market == 1)
    	          {
    	            this.m_marketID = "#001";
    	          }
    	          else
    	          {
    	            this.m_marketID = "#026";
    	          }
    	          FGManager.getInstance().RegSymbol( (byte) 16, this.m_marketID);
    	          OnNewCategoryData(this.m_tvSign1, this.m_marketID);
    	        }
    	      }
    	    }
    	    else if ((this.m_marketID != null) && (this.m_marketID.equals(symbolid)))
    	    {
    	      OnNewCategoryData(this.m_tvSign1, this.m_marketID);
    	    }
    	    else if ((this.m_cateID != null) && (this.m_cateID.equals(symbolid)))
    	    {
    	      OnNewCategoryData(this.m_tvSign2, this.m_cateID);
    	    }
    	    else if((16 == serviceid ) && symbolid.equals("WT200") )
    	    {
    	    	onNewMemory(serviceid, symbolid);
    	    }
	}
    
    /** 
     * 
     * 有變動 任何 Memory 資料
     * 
     * @param serviceid    
     * @param symbolid          
     */
    public void onNewMemory(byte serviceid, String symbolid)
	{
    	// Any other symbol of any service lands here, not only "WT200". textView5 is updated only
    	// for "WT200" in the TYPE_INDEX_1 layout, and the arrow below is still recomputed from
    	// m_Data.
    	if ((this.m_serviceID != serviceid ) || (!this.m_symbolID.equals(symbolid))) 
		{            
    		if(16 == serviceid && symbolid.equals("WT200")){
    			if(m_type == TYPE_INDEX_1){
    				PriceTextView.showPrice(this.textView5, this.m_wt200, aBkDefine.ITEMNO_LAST_PRICE);
    				}
	        }
            
            // Compares last with prior price: higher shows a red up arrow, lower shows a green
            // down arrow, and equal or missing items clear the text.
            if( m_Data.IsValidItem(aBkDefine.ITEMNO_LAST_PRICE)  && m_Data.IsValidItem(aBkDefine.ITEMNO_PRIOR_PRICE) )
            {
            	if (this.m_Data.getDoubleValue(aBkDefine.ITEMNO_LAST_PRICE) > this.m_Data.getDoubleValue(aBkDefine.ITEMNO_PRIOR_PRICE))
                {
            		this.textView6.setText("↑");
                    this.textView6.setTextColor(FGDefine.QuoteRedColor);
                }
                else if (this.m_Data.getDoubleValue(aBkDefine.ITEMNO_LAST_PRICE) < this.m_Data.getDoubleValue(aBkDefine.ITEMNO_PRIOR_PRICE))
                {
                	this.textView6.setText("↓");
                    this.textView6.setTextColor(FGDefine.QuoteGreenColor);
                }
                else
                {
                	this.textView6.setText("");
                }
            }
            else
            {
            	this.textView6.setText("");
            }
            
		}
		else
		{            
			// Single trade volume is colored by bid/ask style: 0 yellow, 1 red, 2 cyan. Any other
			// value keeps the previous color.
			if(m_type == TYPE_ETC){					
					PriceTextView.showPrice(this.textView1, this.m_Data, aBkDefine.ITEMNO_LAST_PRICE, 10);				
					PriceTextView.showPrice(this.textView2, this.m_Data, aBkDefine.ITEMNO_PRICE_FLUCTUATION);
			    	PriceTextView.showPrice(this.textView7, this.m_Data, aBkDefine.ITEMNO_NET_CHANGE_PERCENTAGE);
			    	
			    	this.textView3.setText( this.m_Data.getDoubleAsStringByItemNo(aBkDefine.ITEMNO_SINGLE_TRADE_VOLUM));

			    	int iType = (int)this.m_Data.getDoubleValue(aBkDefine.ITEMNO_BIDASK_STYLE);
			    	if(iType == 0)
			    	{
			    		this.textView3.setTextColor(FGDefine.QuoteYellowColor);
			    	}
			    	else if(iType == 1)
			    	{
			    		this.textView3.setTextColor(FGDefine.QuoteRedColor);
			    	}
			    	else if(iType == 2)
			    	{
			    		this.textView3.setTextColor(FGDefine.QuoteCyanColor);
			    	} 
			    	this.textView4.setText( this.m_Data.getDoubleAsStringByVolItem() );
			}else if( m_type == TYPE_INDEX_1){
					PriceTextView.showPrice(this.textView1, this.m_Data, aBkDefine.ITEMNO_LAST_PRICE);
					
					PriceTextView.showPrice(this.textView2, this.m_Data, aBkDefine.ITEMNO_PRICE_FLUCTUATION);
			    	PriceTextView.showPrice(this.textView7, this.m_Data, aBkDefine.ITEMNO_NET_CHANGE_PERCENTAGE);
			    	
					String str_temp ;
					// Amount is divided by 100 and rounded to two decimals with setScale(2, 4),
					// where 4 is BigDecimal.ROUND_HALF_UP. For example, 123456.7 becomes 1234.567,
					// which rounds to 1234.57. Converting back to double drops trailing zeros, so
					// 1234.50 displays as "1234.5".
					double tmp_double = this.m_Data.getDoubleValue( aBkDefine.ITEMNO_AMOUNT ) /100;
					BigDecimal m_NowBD = BigDecimal.valueOf( tmp_double );
			    	tmp_double = m_NowBD.setScale( 2, 4).doubleValue();
			    	str_temp = String.valueOf( tmp_double );

			    	this.textView3.setText(str_temp);

			    	// The estimated volume goes through the same divide-by-100 and half-up
			    	// two-decimal rounding as the amount above.
			    	tmp_double = this.m_Data.getDoubleValue( aBkDefine.ITEMNO_INDEX_ESTIMATE_VOL) / 100;
					BigDecimal m_EstDoneBD = BigDecimal.valueOf( tmp_double );
			    	tmp_double = m_EstDoneBD.setScale( 2, 4).doubleValue();
			    	str_temp = String.valueOf( tmp_double );

			    	this.textView4.setText( str_temp );				
			}else if( m_type == TYPE_INDEX ){
				// This layout shows total volume as text and the amount scaled like TYPE_INDEX_1,
				// with no estimate field.
				PriceTextView.showPrice(this.textView1, this.m_Data, aBkDefine.ITEMNO_LAST_PRICE);
			
					PriceTextView.showPrice(this.textView2, this.m_Data, aBkDefine.ITEMNO_PRICE_FLUCTUATION);
			    	PriceTextView.showPrice(this.textView7, this.m_Data, aBkDefine.ITEMNO_NET_CHANGE_PERCENTAGE);
			    	
			    	this.textView3.setText( this.m_Data.getDoubleAsStringByItemNo(aBkDefine.ITEMNO_VOLUMN));
			    	
					String str_temp ;
					double tmp_double = this.m_Data.getDoubleValue( aBkDefine.ITEMNO_AMOUNT ) / 100;
					BigDecimal m_NowBD = BigDecimal.valueOf( tmp_double );
			    	tmp_double = m_NowBD.setScale( 2, 4).doubleValue();
			    	str_temp = String.valueOf( tmp_double );

			    	this.textView4.setText(str_temp);													
			}
		
			
			// Same arrow rule as the mismatch branch: last above prior gives a red up arrow, below
			// gives a green down arrow, otherwise blank.
			if( m_Data.IsValidItem(aBkDefine.ITEMNO_LAST_PRICE)  && m_Data.IsValidItem(aBkDefine.ITEMNO_PRIOR_PRICE) )
	        {
				if (this.m_Data.getDoubleValue(aBkDefine.ITEMNO_LAST_PRICE) > this.m_Data.getDoubleValue(aBkDefine.ITEMNO_PRIOR_PRICE))
	            {
	            	this.textView6.setText("↑");
					this.textView6.setTextColor(FGDefine.QuoteRedColor);
	            }
	            else if (this.m_Data.getDoubleValue(aBkDefine.ITEMNO_LAST_PRICE) < this.m_Data.getDoubleValue(aBkDefine.ITEMNO_PRIOR_PRICE))
	            {
	            	this.textView6.setText("↓");
	            	this.textView6.setTextColor(FGDefine.QuoteGreenColor);
	            }
	            else
	            {
	            	this.textView6.setText("");
	            }
	        }
	        else
	        {
	        	this.textView6.setText("");
	        }

		}
	
	}

	@Override
	public void onClick(View v)
	{
		 // Only clicks on the panel itself count, and both ids are known only after
		 // onMemoryRecovery resolved a category for a service-16 stock.
		 if (v != this) {
			 return;
		 }
	    if ((this.m_marketID != null) && (this.m_cateID != null))
	    {
	      if (this.m_Rview == null) {
	        this.m_Rview = new Stock_Relation_PopView(this.m_content, this.m_serviceID, this.m_symbolID, this.m_marketID, this.m_cateID);
	      }
	      // The popup is created once and reused until onpause dismisses it and drops it.
	      this.m_Rview.showAtLocation(this, Gravity.CENTER, 0, 0);
	    }
	}
}
