/*
 * Shows a list of order-query result rows in an untitled dialog, drawing every row with one layout
 * chosen by a Type value. The two-argument constructor stores the row list and the type; onCreate
 * then sizes the window from the screen size and attaches an inner BaseAdapter that reads m_data
 * and m_Type for each row. getView inflates the type's row layout once per recycled view and
 * caches its TextViews in a DataHolder kept as the view tag. It then casts the row to the class
 * that matches the type and copies each field's text (element 0) and colour code (element 1, via
 * toUIColor) into the views. Numeric fields go through DoubleToInt, which truncates them to whole
 * numbers.
 */
package com.midero.wellaBex.ui.order.request;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import wellabex.object.TheApp;

import com.midero.wellaBex.R;
import com.midero.order.shared.item.SBillTableRes;
import com.midero.order.shared.item.SRealizedGainsRes;
import com.midero.order.shared.item.SRealizedGainsRes.SRealizedGainsResData_EnumType;
import com.midero.order.shared.item.STodayTranscationRes;
import com.midero.order.shared.item.SUnrealizedGainsResBase;

import java.util.ArrayList;

public class SOrderResultDialog extends Dialog
{
	private String TAG = "SOrderResultDialog"; 
//判斷瀏覽內容
public enum Type {
	/**
	 * Each constant picks both the row layout inflated in getView and the class every element of
	 * m_data is cast to: SBillTableRes, STodayTranscationRes, SUnrealizedGainsResBase or
	 * SRealizedGainsRes.SRealizedGainsResData, in that order.
	 */
	SBillTable, 
	STodayTranscation, 
	SUnrealizedGains, 
	SRealizedGains
	};
//===========================================================================
	ArrayList<Object> m_data = null;    //存放明細ArrayList
	/**
	 * Created in onCreate, not in a constructor, so it exists only after the dialog has been shown
	 * once.
	 */
	SOrderResultDialogListViewApdater  m_listviewApdater;   //顯示於脫窗內的ListView,可以顯示不同的ResultDate
	private ListView  m_listView;
	private Context m_context;                       
	/**
	 * Built once in the constructor from m_context and reused by the adapter for every row it
	 * inflates.
	 */
	private LayoutInflater m_sOrderResListInflater; 
	/**
	 * Set only by the two-argument constructor and never changed afterwards, so all rows of one
	 * dialog share a layout, and a recycled row view always fits the current type.
	 */
	private Type m_Type; 
	//===========================================================================
	//建構子
	//===========================================================================
	public SOrderResultDialog(Context context)
	{
		super(context);
		m_context = context;
	    // Window features must be requested before content is added, which is why this runs in the
	    // constructor, ahead of setContentView in onCreate.
	    requestWindowFeature(Window.FEATURE_NO_TITLE);  
	    setCanceledOnTouchOutside(false);   //一定要設定,不能讓touch時消失
	    m_sOrderResListInflater = LayoutInflater.from ( m_context );
	}
	//===========================================================================
	public SOrderResultDialog(Context context, ArrayList<Object> _data, Type _type)
	{
		// Runs the one-argument constructor first, so the title removal, the outside-touch setting
		// and the inflater are all in place before the data is stored.
		this(context);  //呼叫建構子
		// The list is kept by reference, not copied; getCount reads its size each time the
		// ListView asks, so changes to the caller's list show up on the next layout pass.
		m_data = _data; //設定顯示的資料
		m_Type = _type; 
	}	
	//===========================================================================
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
	    setContentView ( R.layout.wellabex_show_order_detail_dialog );  //設定Dialog layOut
	    m_listView = (ListView) findViewById ( R.id.s_orderdetailDialog_ListView);    //設定ListView
	    //高度、寬度與原layout需一致 
	    WindowManager.LayoutParams layoutParams = getWindow().getAttributes();  
	    if ( layoutParams != null )
	    {
	      // Takes twice Dp2Px(40) off the screen height and, on the next line, twice Dp2Px(10) off
	      // the width; for example, with a 1920-pixel screen height and Dp2Px(40) returning 120,
	      // the height becomes 1920 - 240 = 1680.
	      layoutParams.height = TheApp.getTheApp().getScreenHigh() - (TheApp.getTheApp().Dp2Px(40) * 2);
	      layoutParams.width = TheApp.getTheApp().getScreenWith() - (TheApp.getTheApp().Dp2Px(10) * 2);
	      // Changes to the attributes object take effect only once they are passed back to the
	      // window.
	      getWindow().setAttributes(layoutParams);
    }
  
	    // The adapter is attached only after setContentView and findViewById, because m_listView
	    // is null until then.
	    m_listviewApdater = new SOrderResultDialogListViewApdater();  //設定ListView Adapter
	    m_listView.setAdapter(m_listviewApdater);
	}
	//=======================================================================================
    private String DoubleToInt(String _dobule)
    {

        // Starts empty, so any input that fails to parse, including null, which makes parseDouble
        // throw, is shown as a blank field rather than stopping the list.
        String strRTN = "";
        try
        {
            // The cast truncates toward zero and saturates at the int limits: "123.9" gives "123",
            // "-12.7" gives "-12", "-0.4" gives "0", and values beyond the int range become
            // Integer.MAX_VALUE or MIN_VALUE.
            int X = (int) Double.parseDouble(_dobule);
            strRTN = Integer.toString(X);
        }
        catch (Exception e)
        {
		}
        return strRTN;
    }  
	//=======================================================================================
	private class SOrderResultDialogListViewApdater extends BaseAdapter 
	{
		
		public SOrderResultDialogListViewApdater() 
		{
			super();	
		}
		//========================================================================================
		public int getCount() 
		{
			// A null row list counts as zero rows, so the dialog opens empty instead of failing.
			int iRTN = 0;
			if ( m_data == null )
			{
				iRTN = 0;
			}
			else
			{
				iRTN = m_data.size();
			}
			return iRTN;
		}
		//========================================================================================
		public Object getItem(int position) 
		{
			// Returns the position itself, boxed, not the row object; nothing shown here reads it.
			return position;
		}
		//========================================================================================
		public long getItemId(int position) 
		{
			return position;
		}
		
		//========================================================================================
		//實作顯示的方式
		//========================================================================================
		public View getView(final int position, View convertView, ViewGroup parent) 
		{
			// A fresh holder is made on every call but thrown away on the recycle path, where the
			// one stored in the view tag replaces it.
			DataHolder dataHolder = new DataHolder();
			
			//若沒有建立,則產生新的dataHolder
			if ( convertView == null )
			{	
				LayoutInflater listInflater = m_sOrderResListInflater;
			    
			    //依照Adapter內容,長出不同的layOut與內容
			    if ( m_Type == Type.SBillTable )
			    {
			    	// Inflated without a parent, so the ListView supplies the layout params when
			    	// it adds the row.
			    	convertView = listInflater.inflate( R.layout.wellabex_sorder_result_sbill_table_listview, null);
					
					dataHolder.tradeDay = (TextView)convertView.findViewById(R.id.sbilltable_dialog_tradeday);
					dataHolder.tType= (TextView)convertView.findViewById(R.id.sbilltable_dialog_ttype);
					dataHolder.bsType= (TextView)convertView.findViewById(R.id.sbilltable_dialog_bstype);
					dataHolder.tradeVol= (TextView)convertView.findViewById(R.id.sbilltable_dialog_tradevol);
					dataHolder.tradePrice= (TextView)convertView.findViewById(R.id.sbilltable_dialog_tradeprice);
					dataHolder.tradeMoney= (TextView)convertView.findViewById(R.id.sbilltable_dialog_trademoney);
					dataHolder.payMoney= (TextView)convertView.findViewById(R.id.sbilltable_dialog_paymoney);
				}
				else if ( m_Type == Type.STodayTranscation )
				{
					convertView = listInflater.inflate( R.layout.wellabex_sorder_result_stodaytranscation_listview, null);
					
					dataHolder.tradeDay = (TextView)convertView.findViewById(R.id.stodaytranscation_dialog_tradeday);
					dataHolder.tType= (TextView)convertView.findViewById(R.id.stodaytranscation_dialog_ttype);
					dataHolder.tradeVol= (TextView)convertView.findViewById(R.id.stodaytranscation_dialog_tradevol);
					dataHolder.tradeMoney= (TextView)convertView.findViewById(R.id.stodaytranscation_dialog_trademoney);
					dataHolder.predictCost= (TextView)convertView.findViewById(R.id.stodaytranscation_dialog_predictcost);
				}
				else if  ( m_Type == Type.SUnrealizedGains )
				{
					convertView = listInflater.inflate( R.layout.wellabex_sorder_result_sunrealized_gains_listview, null);
					
					dataHolder.tradeDay = (TextView)convertView.findViewById(R.id.sunrealizedgains_dialog_tradeday);
					dataHolder.tType= (TextView)convertView.findViewById(R.id.sunrealizedgains_dialog_ttype);
					dataHolder.keepQty= (TextView)convertView.findViewById(R.id.sunrealizedgains_dialog_keepqty);	
					dataHolder.keepCost= (TextView)convertView.findViewById(R.id.sunrealizedgains_dialog_keepcost);
				}
			    else if (m_Type == Type.SRealizedGains )
			    {
			    	convertView = listInflater.inflate (R.layout.wellabex_sorder_result_srealized_gains_listview, null );
			    	
			    	dataHolder.tradeDay = (TextView)convertView.findViewById(R.id.srealizedGains_dialog_tradeday);
			    	dataHolder.tType= (TextView)convertView.findViewById(R.id.srealizedGains_dialog_ttype);
			    	dataHolder.tradeVol  = (TextView)convertView.findViewById(R.id.srealizedGains_dialog_tradeqty);
			    	dataHolder.sellTotalMoney= (TextView)convertView.findViewById(R.id.srealizedGains_dialog_income);
			    	dataHolder.profit= (TextView)convertView.findViewById(R.id.srealizedGains_dialog_profit);
			    }
	
			    // Storing the holder as the tag lets later calls for a recycled row skip inflating
			    // and the findViewById lookups.
			    convertView.setTag ( dataHolder );
			}
			else  // 若已經長出win layout則捨棄產生新的dataHolder改採原本的dataHolder
			{
			    // This cast relies on every row view carrying a DataHolder tag, which holds
			    // because each view built above gets one.
			    dataHolder = (DataHolder)convertView.getTag();
			}
			
			//將dataholder 個項目取出
			if ( m_Type == Type.SBillTable )
			{
				// Each accessor returns a pair: element 0 is the display text and element 1 is a
				// colour code that toUIColor turns into a text colour.
				SBillTableRes res = (SBillTableRes)m_data.get(position);
				
				dataHolder.tradeDay.setText(res.TradeDay().get(0));
				dataHolder.tradeDay.setTextColor(res.toUIColor(res.TradeDay().get(1)));
				
				dataHolder.tType.setText(res.TradeTypeName().get(0));
				dataHolder.tType.setTextColor(res.toUIColor(res.TradeTypeName().get(1)));			
				
				dataHolder.bsType.setText(res.BSTypeName().get(0));
				dataHolder.bsType.setTextColor(res.toUIColor(res.BSTypeName().get(1)));
				
				// Quantity and money fields are truncated to whole numbers, while the trade price
				// on the next lines is shown as received, decimals included.
				dataHolder.tradeVol.setText(DoubleToInt(res.Qty().get(0)));
				dataHolder.tradeVol.setTextColor(res.toUIColor(res.Qty().get(1)));
				
				dataHolder.tradePrice.setText(res.TradePrice().get(0));
				dataHolder.tradePrice.setTextColor(res.toUIColor(res.TradePrice().get(1)));	
				
				dataHolder.tradeMoney.setText(DoubleToInt(res.TradeMoney().get(0)));
				dataHolder.tradeMoney.setTextColor(res.toUIColor(res.TradeMoney().get(1)));
				
				dataHolder.payMoney.setText(DoubleToInt(res.TotalMoney().get(0)));
				dataHolder.payMoney.setTextColor(res.toUIColor(res.TotalMoney().get(1)));
			}
			else if ( m_Type == Type.STodayTranscation )
			{
				STodayTranscationRes res = (STodayTranscationRes)m_data.get(position);
				
				dataHolder.tradeDay.setText(res.TradeDay().get(0));
				dataHolder.tradeDay.setTextColor(res.toUIColor(res.TradeDay().get(1)));
	
				dataHolder.tType.setText(res.TradeTypeName().get(0));
				dataHolder.tType.setTextColor(res.toUIColor(res.TradeTypeName().get(1)));	
			
				dataHolder.tradeVol.setText(DoubleToInt(res.Qty().get(0)));
				dataHolder.tradeVol.setTextColor(res.toUIColor(res.Qty().get(1)));

				dataHolder.tradeMoney.setText(DoubleToInt(res.TradeMoney().get(0)));
				dataHolder.tradeMoney.setTextColor(res.toUIColor(res.TradeMoney().get(1)));
				
				dataHolder.predictCost.setText(DoubleToInt(res.TotalMoney().get(0)));
				dataHolder.predictCost.setTextColor(res.toUIColor(res.TotalMoney().get(1)));
			}
			else if  ( m_Type == Type.SUnrealizedGains )
			{
				SUnrealizedGainsResBase res = (SUnrealizedGainsResBase)m_data.get(position);
				
				dataHolder.tradeDay.setText(res.TradeDay().get(0));
				dataHolder.tradeDay.setTextColor(res.toUIColor(res.TradeDay().get(1)));
	
				dataHolder.tType.setText(res.TradeTypeName().get(0));
				dataHolder.tType.setTextColor(res.toUIColor(res.TradeTypeName().get(1)));	
			
				dataHolder.keepQty.setText(DoubleToInt(res.KeepQty().get(0)));
				dataHolder.keepQty.setTextColor(res.toUIColor(res.KeepQty().get(1)));

                // A negative cost is replaced by "--": for example "-12.7" becomes "-12" and is
                // shown as "--", while "-0.4" truncates to "0" and is shown as "0". A value that
                // fails to parse gives "" and is shown blank.
                String strKeepCost = DoubleToInt(res.KeepCost().get(0));
				dataHolder.keepCost.setText(strKeepCost.startsWith("-") ? "--" : strKeepCost);
				dataHolder.keepCost.setTextColor(res.toUIColor(res.KeepCost().get(1)));
			}
		    else if (m_Type == Type.SRealizedGains )
		    {
		    	// Realized-gains rows expose their fields through getData with an enum key instead
		    	// of one accessor per field; each call returns the same text and colour pair.
		    	SRealizedGainsRes.SRealizedGainsResData res = (SRealizedGainsRes.SRealizedGainsResData)m_data.get(position);
		    	
		    	dataHolder.tradeDay.setText(res.getData(SRealizedGainsResData_EnumType.TradeDate).get(0));
		    	dataHolder.tradeDay.setTextColor(res.toUIColor(res.getData(SRealizedGainsResData_EnumType.TradeDate).get(1)));

		    	dataHolder.tType.setText(res.getData(SRealizedGainsResData_EnumType.TradeTypeName).get(0));
		    	dataHolder.tType.setTextColor(res.toUIColor(res.getData(SRealizedGainsResData_EnumType.TradeTypeName).get(1)));	
		
		    	dataHolder.tradeVol.setText(DoubleToInt(res.getData(SRealizedGainsResData_EnumType.TradeVol).get(0)));
		    	dataHolder.tradeVol.setTextColor(res.toUIColor(res.getData(SRealizedGainsResData_EnumType.TradeVol).get(1)));

		    	dataHolder.sellTotalMoney.setText(DoubleToInt(res.getData(SRealizedGainsResData_EnumType.Income).get(0)));
		    	dataHolder.sellTotalMoney.setTextColor(res.toUIColor(res.getData(SRealizedGainsResData_EnumType.Income).get(1)));
			
		    	dataHolder.profit.setText(DoubleToInt(res.getData(SRealizedGainsResData_EnumType.Profit).get(0)));
		    	dataHolder.profit.setTextColor(res.toUIColor(res.getData(SRealizedGainsResData_EnumType.Profit).get(1)));
		    }		

			return convertView;
		}
	}
	//===========================================================================
	private class DataHolder 
	{
	   /**
	    * Only the fields that belong to the current type's layout are filled, for example bsType
	    * and payMoney only for SBillTable and keepCost only for SUnrealizedGains; the rest stay
	    * null and are never read for that type.
	    */
	   TextView tradeDay = null;
	   TextView tType = null;
	   TextView bsType = null;
	   TextView tradeVol = null;
	   TextView tradePrice = null;
	   TextView tradeMoney = null;
	   TextView payMoney = null;
	   
	   TextView sellTotalMoney = null;
	   TextView predictCost = null;
	   
	   TextView keepQty = null;
	   TextView profit = null;
	   TextView keepCost = null; 
	}
}
