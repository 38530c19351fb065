/*
 * Shows a popup comparing one symbol's net change percentage with that of a market symbol and a
 * category symbol. Each side gets a sun or rain icon, a label, and the name, price, change and
 * change percentage of the symbol it compares against. The five-argument constructor builds the
 * layout, stores the IDs, registers the market and category IDs with FGManager and fills both
 * panels from whatever data is ready. onNewTick refreshes the panel whose symbol ticked, or both
 * when the compared symbol itself ticks, and OnPause drops the registrations made in initData.
 */
package com.midero.wellaBex.ui.tendencyview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import wellabex.object.TheApp;

import com.midero.aBkManager.aBkDefine;
import com.midero.aBkManager.symbol.MemoryData;
import com.midero.wellaBex.FGManager.FGManager;
import com.midero.wellaBex.R;
import com.midero.wellaBex.ui.shared.PriceTextView;

public class Stock_Relation_PopView extends PopupWindow
{
	private ImageView m_ivSignMarket,m_ivSignCate;
	
	private TextView m_tvTextMarket,m_tvTextCate,
	                 m_tvTextMarketName,m_tvTextMarketPrice,m_tvTextMarketChange,m_tvTextMarketChangeP,
	                 m_tvTextCateName,m_tvTextCatePrice,m_tvTextCateChange,m_tvTextCateChangeP;
	
	private String m_SymbolID   = null;
	private String m_MarketID   = null;
	private String m_CateID     = null;
	
	private byte         m_byServiceID;
    /**
     * Leaves every view and ID field null; only the five-argument constructor sets up the popup.
     */
    public Stock_Relation_PopView(Context context) 
    {
    	super(context);
    }
	
	public Stock_Relation_PopView(Context context,byte byServiceID,String SymbolID,String MarketID,String CateID) 
	{
		super(context);
		
		// The layout must come before initData, since initData writes into the views found here.
		initLayout(context);
		m_byServiceID = byServiceID;
		m_SymbolID = SymbolID;
		m_MarketID = MarketID;
		m_CateID   = CateID;
		
		initData();
	}
	
	
	private void initLayout(Context context) 
	{
		LayoutInflater inflate = LayoutInflater.from(context);

		LinearLayout layout = (LinearLayout)inflate.inflate(R.layout.wellabex_info_view_etc_relative, null);		
		setContentView(layout);
		
		// Width is the screen width capped at 610 px; height is the screen height divided by
		// 2.135, with a floor of 400, e.g. 1280 gives 599.
		int iScreenWidth = TheApp.getTheApp().getScreenWith(); 
		int idefault = 610;
		if(iScreenWidth <=idefault)
		  setWidth(iScreenWidth);
		else
		  setWidth(idefault);
		
		int iHeight = (int)(((float)TheApp.getTheApp().getScreenHigh())/2.135f);
		 
		if(iHeight < 400)
		    iHeight = 400;
		setHeight(iHeight); 

		setFocusable(true);		
		setOutsideTouchable(false);
		
		// The popup's own background is made fully transparent while the inflated layout's
		// background keeps alpha 225, so only the layout's backdrop shows.
		Drawable dw = getBackground();
		dw.setAlpha(0); 
		
		layout.getBackground().setAlpha(225);
		
		
		m_ivSignMarket     = (ImageView) layout.findViewById(R.id.Image_Sign_Market);
		m_ivSignCate       = (ImageView) layout.findViewById(R.id.Image_Sign_Cate);
		
		m_tvTextMarket   = (TextView) layout.findViewById(R.id.TextView_Text_Market);
		m_tvTextCate     = (TextView) layout.findViewById(R.id.TextView_Text_Cate);
		
		m_tvTextMarketName = (TextView) layout.findViewById(R.id.TextView_Market_Name);
		
		m_tvTextMarketPrice = (TextView) layout.findViewById(R.id.TextView_Market_Price);
		m_tvTextMarketChange = (TextView) layout.findViewById(R.id.TextView_Market_Change);
		m_tvTextMarketChangeP = (TextView) layout.findViewById(R.id.TextView_Market_ChangeP);
		
		m_tvTextCateName = (TextView) layout.findViewById(R.id.TextView_Cate_Name);
		
		m_tvTextCatePrice = (TextView) layout.findViewById(R.id.TextView_Cate_Price);
		m_tvTextCateChange = (TextView) layout.findViewById(R.id.TextView_Cate_Change);
		m_tvTextCateChangeP = (TextView) layout.findViewById(R.id.TextView_Cate_ChangeP);
	     
		
	}
	/**
	 * Releases the same two IDs that initData registered, with the same service byte 16; a null ID
	 * was never registered and is skipped.
	 */
	public void OnPause()
	{
		if ( m_MarketID != null)
		{
			FGManager.getInstance().UnRegSymbol((byte) 16, m_MarketID);			
		}
		if ( m_CateID != null)
		{
			FGManager.getInstance().UnRegSymbol((byte) 16, m_CateID);			
		}		
	}
	private void initData() 
	{
		
		if ( m_MarketID != null)
		{
			FGManager.getInstance().RegSymbol((byte) 16, m_MarketID);			
			OnNewCategoryData(true, m_MarketID);
		}
		if ( m_CateID !=  null)
		{
			FGManager.getInstance().RegSymbol((byte) 16, m_CateID);			
			OnNewCategoryData(false, m_CateID);
		}
    }
	
    /**
     * Fills a panel only once both the category's and the symbol's data report ready; otherwise
     * the panel keeps its previous contents. A missing net change percentage counts as 0, and a
     * tie counts as outperforming, e.g. 1.2 against 1.2 shows the sun icon.
     */
    private void OnNewCategoryData(Boolean bMarket, String strCategoryID)
    {
    	ImageView _IV;
    	TextView _Lab,_Name,_Price,_Change,_ChangeP;
    	String strCate = "大盤";  
    	
    	if (bMarket)
    	{
    		_IV = m_ivSignMarket;
    		_Lab = m_tvTextMarket;
    		_Name = m_tvTextMarketName;
    		_Price = m_tvTextMarketPrice;
    		_Change = m_tvTextMarketChange;
    		_ChangeP = m_tvTextMarketChangeP;
    		
    		strCate = "大盤";  
    	}
		else
		{
			_IV = m_ivSignCate;
    		_Lab = m_tvTextCate;
    		_Name = m_tvTextCateName;
    		_Price = m_tvTextCatePrice;
    		_Change = m_tvTextCateChange;
    		_ChangeP = m_tvTextCateChangeP;
    		
    		strCate = "分類股";   
		}	
    	    		
		// 分類
		MemoryData CateData = FGManager.getInstance().GetData(m_byServiceID,strCategoryID);
		// 商品  
		MemoryData SymData = FGManager.getInstance().GetData(m_byServiceID,m_SymbolID);

		if(CateData== null || CateData.IsDataReady()==false || SymData == null || SymData.IsDataReady()==false) 
		    return;
			
	    double dSymbolValue = 0.0f, dCateValue = 0.0f;
	    
	    if(CateData.IsValidItem(aBkDefine.ITEMNO_NET_CHANGE_PERCENTAGE))
	    	dCateValue = CateData.getDoubleValue(aBkDefine.ITEMNO_NET_CHANGE_PERCENTAGE); 
	    
	    if(SymData.IsValidItem(aBkDefine.ITEMNO_NET_CHANGE_PERCENTAGE))
	    	dSymbolValue = SymData.getDoubleValue(aBkDefine.ITEMNO_NET_CHANGE_PERCENTAGE);
		
		if( dSymbolValue >= dCateValue)
        {
			_IV.setImageResource(R.drawable.wellabex_sun);
			_Lab.setText(String.format("超越%s表現 ",strCate));
        }
        else
        {
        	_IV.setImageResource(R.drawable.wellabex_rain);
        	_Lab.setText(String.format("落後%s表現 ",strCate));
        }
		    
		// The name, price and change fields show the market or category symbol, not the compared
		// symbol.
		_Name.setText(  CateData.getStringValue(aBkDefine.ITEMNO_SYMBOL_NAME));
		PriceTextView.showPrice(_Price, CateData, aBkDefine.ITEMNO_LAST_PRICE);	
		PriceTextView.showPrice(_Change, CateData, aBkDefine.ITEMNO_PRICE_FLUCTUATION);
		PriceTextView.showPrice(_ChangeP, CateData, aBkDefine.ITEMNO_NET_CHANGE_PERCENTAGE);
	
    }
    
    /**
     * Ticks from another service are ignored; a tick of the compared symbol redraws both panels,
     * since both comparisons depend on it.
     */
    public void onNewTick(byte byServiceID, String strSymbolID) 
    {	
    	if( m_byServiceID == byServiceID)
    	{
    	  if(m_SymbolID.equals(strSymbolID))
    	  {
    		OnNewCategoryData(true,m_MarketID);
    		OnNewCategoryData(false,m_CateID);
    	  }
    	  else if (m_MarketID != null && m_MarketID.equals(strSymbolID) )
    	  {
    		  OnNewCategoryData(true,m_MarketID);
    	  }
    	  else if (m_CateID != null && m_CateID.equals(strSymbolID) )
    	  {
    		  OnNewCategoryData(false,m_CateID);
    	  }
    	}
    }
}
