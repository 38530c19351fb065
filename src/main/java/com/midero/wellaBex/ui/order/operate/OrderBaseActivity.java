/*
 * Base for order-entry screens: onCreate reads the OrderItem passed under "ORDER_ITEM", and the
 * class manages a bid/ask popup and an order confirmation dialog around it. popupBidAskWindow
 * builds the popup for the item's market and symbol, and quote updates for that same pair refresh
 * it. A touch or the back key dismisses the popup and makes the bid/ask button clickable again.
 * Subclasses supply setOrderItem and sendOrder; confirming the dialog calls check_SendOrder, which
 * by default closes the screen with RESULT_OK.
 */
package com.midero.wellaBex.ui.order.operate;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.midero.aBkManager.symbol.MemoryData;
import com.midero.wellaBex.R;
import com.midero.wellaBex.ui.activity.BaseActivity;
import com.midero.wellaBex.ui.shared.BidAskPopupWindow;
import com.midero.wellaBex.ui.shared.NumberPicker;
import com.midero.order.shared.item.OrderItem;

import java.util.ArrayList;

public abstract class OrderBaseActivity extends BaseActivity
{
	protected OrderItem					m_orderItem;
	protected ImageButton				m_imgBtnCancel;
	protected ImageButton				m_imgBtnClear;
	protected ImageButton				m_imgBtnOrder;
	protected ImageButton				m_imgBtnBidAsk;
	protected NumberPicker				m_numPickerQty;
	protected MemoryData				m_memData;
	protected BidAskPopupWindow 		m_bidAskPopupWindow;
	
	protected static final int 			BID_ASK_VIEW_HEIGHT = 490;
	protected static final int 			BID_ASK_VIEW_WIDTH = 470;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// Must be set before any quote callback, since onNewMemory and onMemoryRecovery compare
		// against this item's market and symbol.
		m_orderItem = (OrderItem) getIntent().getParcelableExtra("ORDER_ITEM");
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// Re-enables the bid/ask button, which a subclass sets, so the popup can be opened again.
		if (m_bidAskPopupWindow != null && m_bidAskPopupWindow.isShowing())
		{
			m_imgBtnBidAsk.setClickable(true);
            m_bidAskPopupWindow.dismiss();
		}
        return super.onTouchEvent(event);
	}
	
	protected abstract void setOrderItem();
	protected abstract void sendOrder();
	
	protected void popupBidAskWindow()
	{
		LayoutInflater 			inflater 				= (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
		
		// Replaces any earlier popup reference. The window is made unfocusable and
		// outside-touchable and filled once by updateView; this method does not show it.
		m_bidAskPopupWindow = new BidAskPopupWindow(inflater.inflate(R.layout.wellabex_bid_ask_popup_window, null, false), ViewGroup.LayoutParams.WRAP_CONTENT, 
															ViewGroup.LayoutParams.WRAP_CONTENT, m_orderItem.m_byMarketId, m_orderItem.m_strSymId, true);
		m_bidAskPopupWindow.setFocusable(false);
		m_bidAskPopupWindow.setOutsideTouchable(true);
		m_bidAskPopupWindow.updateView();
	}
	
	protected void updateBidAskView()
	{
		if(m_bidAskPopupWindow != null)
		{
        	m_bidAskPopupWindow.updateView();
		}
	}

	@Override	
    protected void onNewMemory(byte byServiceID, String strSymbolID, ArrayList<Integer> arItemNo)
	{  
		// Updates for other markets or symbols are ignored, and updateBidAskView does nothing
		// until a popup exists.
		if(byServiceID == m_orderItem.m_byMarketId && strSymbolID.equals(m_orderItem.m_strSymId))
		{
			 updateBidAskView();
		}
    }
	
	@Override	
    protected void onMemoryRecovery(byte byServiceID, String strSymbolID,ArrayList<Integer> arItemNo)
    {
		if(byServiceID == m_orderItem.m_byMarketId && strSymbolID.equals(m_orderItem.m_strSymId))
		{
	           updateBidAskView();
		}
    }
	
	protected void clickCancelButton()
	{
    	// Cancel also reports RESULT_OK with the original intent, the same result as
    	// check_SendOrder.
    	BackTo(Activity.RESULT_OK, getIntent());		
	}
	
	/**
	 * Empty hooks that subclasses may override.
	 */
	protected void passCheckOrderAlertDialog(String strTitle, String strContent) {}
	protected void changeAccount() {}

	protected void check_SendOrder()
	{
		BackTo(Activity.RESULT_OK, getIntent());
	}
	
	protected AlertDialog checkOrderAlertDialog(String titleStr,String msgStr, String strBuySell)
	{
    	int iType = R.drawable.wellabex_buy;
    	// Only the exact string 賣出 picks the sell icon, and any other value gets the buy icon; the
    	// negative button uses the inherited alertClick.
    	if(strBuySell.equals("賣出"))
    		iType = R.drawable.wellabex_sell;
   	
    	return new AlertDialog.Builder(this)
        .setIcon(iType)
        .setTitle(titleStr)
        .setMessage(msgStr)
        .setPositiveButton("下單", new DialogInterface.OnClickListener( ) {
    	public void onClick(DialogInterface dialog, int which) {
    		check_SendOrder();
        }
    	}).setNegativeButton("取消", alertClick).create();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		boolean bHandled = true;
		// Back while the popup is showing only dismisses it and reports the key as handled. With
		// no popup, or a hidden one, the normal back handling runs.
		if(keyCode == KeyEvent.KEYCODE_BACK) 
		{
			if(null != m_bidAskPopupWindow)
			{
				if(m_bidAskPopupWindow.isShowing())
				{
					m_imgBtnBidAsk.setClickable(true);
	                m_bidAskPopupWindow.dismiss();
				}
				else
				{
					bHandled = super.onKeyDown(keyCode, event);
				}
			}
			else
				bHandled = super.onKeyDown(keyCode, event);
		}
		else
		{
			bHandled = super.onKeyDown(keyCode, event);
		}
		
        return bHandled;			
	}
}
