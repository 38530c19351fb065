/*
 * Compound price input that inflates its layout into itself and drives an inner ViewFlipper
 * through two image buttons. Each tap on either button toggles m_iCurrentMode between 0 and 1,
 * shows the next inner page and reports the new mode to the registered listener. The typed price
 * is only returned by getPrice while mode 0 is showing. setImgMode swaps the button artwork
 * between the buy and sell styles.
 */
package com.midero.wellaBex.ui.shared;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ViewFlipper;

import com.midero.wellaBex.R;
import com.midero.wellaBex.ui.order.operate.OnFutureOrderActivityPriceViewFlipperChangeListener;

public class FutureOrderActivityPriceViewFlipper extends ViewFlipper implements View.OnClickListener{

	/**
	 * These two values only choose button images in setImgMode. They are separate from the 0/1
	 * value kept in m_iCurrentMode.
	 */
	public static final int MODE_BUY = 1;
	public static final int MODE_SELL = 2;
	
	private ViewFlipper m_viewFlipper;
	private EditText m_ETPrice;
	private ImageButton m_ImgBtnMode1;
	private ImageButton m_ImgBtnMode2;
	
	/**
	 * Index of the inner page in view. It starts at 0 and toggles on each flip, following 0, 1, 0,
	 * 1.
	 */
	private int 	m_iCurrentMode = 0;

	private OnFutureOrderActivityPriceViewFlipperChangeListener m_onFutureOrderActivityPriceViewFlipperChangeListener;
	
	public FutureOrderActivityPriceViewFlipper(Context context) {
		this(context,null);
	}
	
	public FutureOrderActivityPriceViewFlipper(Context context, AttributeSet attrs) {
		super(context,attrs);
		
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Attaching with true adds the inflated tree as a child of this view, so the lookups below
		// search that tree.
		View view = inflater.inflate(R.layout.wellabex_future_order_activity_price_viewflipper, this, true);
		
		m_viewFlipper = (ViewFlipper)view.findViewById(R.id.future_order_activity_price_inner_viewflipper);
		m_ETPrice = (EditText)view.findViewById(R.id.future_order_activity_viewflipper_mode1_price_edittext);
		
		m_ImgBtnMode1 = (ImageButton)view.findViewById(R.id.future_order_activity_viewflipper_mode1_imagebtn);
		m_ImgBtnMode1.setOnClickListener(this);
		m_ImgBtnMode2 = (ImageButton)view.findViewById(R.id.future_order_activity_viewflipper_mode2_imagebtn);
		m_ImgBtnMode2.setOnClickListener(this);
	}
	
	public void setOnFutureOrderActivityPriceViewFlipperChangeListener(OnFutureOrderActivityPriceViewFlipperChangeListener onFutureOrderActivityPriceViewFlipperChangeListener){
		m_onFutureOrderActivityPriceViewFlipperChangeListener = onFutureOrderActivityPriceViewFlipperChangeListener;
	}
    
    public void setInitPrice(String strPrice)
    {
    	m_ETPrice.setText(strPrice);
        // Puts the cursor after the last character, so further typing appends to the preset price.
        m_ETPrice.setSelection(m_ETPrice.getText().toString().length());
    }
    
    /**
     * Any value other than MODE_BUY or MODE_SELL leaves the current images unchanged.
     */
    public void setImgMode(int iMode)
    {
    	if(FutureOrderActivityPriceViewFlipper.MODE_BUY == iMode)
    	{
    		m_ImgBtnMode1.setImageResource(R.drawable.wellabex_future_order_activity_price_viewflipper_mode1_buy_imagebtn);
        	m_ImgBtnMode2.setImageResource(R.drawable.wellabex_future_order_activity_price_viewflipper_mode2_buy_imagebtn);
    	}
        else if(FutureOrderActivityPriceViewFlipper.MODE_SELL == iMode)
        {
        	m_ImgBtnMode1.setImageResource(R.drawable.wellabex_future_order_activity_price_viewflipper_mode1_sell_imagebtn);
        	m_ImgBtnMode2.setImageResource(R.drawable.wellabex_future_order_activity_price_viewflipper_mode2_sell_imagebtn);
        }	
    }
    
    public String getPrice(){
		// Returns null unless mode 0 is showing and the text is neither empty nor a lone "-". For
		// example, "123.5" in mode 0 gives "123.5", "-" gives null, and any text in mode 1 gives
		// null.
		return (0 == m_iCurrentMode 
				&& 0 != m_ETPrice.getText().toString().length()
				&& !m_ETPrice.getText().toString().equals("-") ) ? m_ETPrice.getText().toString() : null;
	}
    
    public int getCurrentMode()
    {
    	return m_iCurrentMode;
    }
    
	@Override
	public void onClick(View v)
	{
		if(1 == m_iCurrentMode)
        	m_iCurrentMode = 0;
		else
			++m_iCurrentMode;
		
		m_viewFlipper.showNext();
		
		// The listener must be registered before the first tap, because it is called without a
		// null check.
		m_onFutureOrderActivityPriceViewFlipperChangeListener.onChangePriceMode(m_iCurrentMode);
	}
	
}
