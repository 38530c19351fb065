/*
 * ViewFlipper that inflates an inner flipper of price-mode panes; the mode-1 pane holds the price
 * EditText. Each click on a mode button steps the mode 0→1→2→3→0 and shows the next pane, unless
 * the mode is locked. Leaving mode 0 saves the typed text into m_strPrice, and returning to 0
 * restores it, or the fixed-price label. getPrice returns null while the fixed price is set or the
 * field is empty or "-".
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

public class StockOrderActivityPriceViewFlipper extends ViewFlipper implements View.OnClickListener {
	private ImageButton m_ImgBtnMode1;
	private ImageButton m_ImgBtnMode2;
	private ImageButton m_ImgBtnMode3;
	private ImageButton m_ImgBtnMode4;
	private EditText m_ETPrice;
	private ViewFlipper m_viewFlipper;
	
	/**
	 * This is the index of the shown inner pane. onClick and setCurrentMode keep it in step with
	 * the flipper.
	 */
	private int m_iCurrentMode = 0;
	
	private String m_strPrice;
	
	private boolean m_bFixPrice = false;
	
	// 鎖定時點擊按鈕不切換模式
	private boolean m_bModeIsLocked = false;
	
	public StockOrderActivityPriceViewFlipper(Context context)
	{
		this(context, null);
	}
	
	public StockOrderActivityPriceViewFlipper(Context context, AttributeSet attrs) 
	{
		super(context, attrs);

		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.wellabex_stock_order_activity_price_viewflipper, this, true);

		m_viewFlipper = (ViewFlipper)view.findViewById(R.id.stock_order_activity_price_inner_viewflipper);
		m_ETPrice = (EditText)view.findViewById(R.id.stock_order_activity_viewflipper_mode1_price_edittext);
		m_ImgBtnMode1 = (ImageButton)view.findViewById(R.id.stock_order_activity_viewflipper_mode1_imagebtn);
		m_ImgBtnMode1.setOnClickListener(this);
		m_ImgBtnMode2 = (ImageButton)view.findViewById(R.id.stock_order_activity_viewflipper_mode2_imagebtn);
		m_ImgBtnMode2.setOnClickListener(this);
		m_ImgBtnMode3 = (ImageButton)view.findViewById(R.id.stock_order_activity_viewflipper_mode3_imagebtn);
		m_ImgBtnMode3.setOnClickListener(this);
		m_ImgBtnMode4 = (ImageButton)view.findViewById(R.id.stock_order_activity_viewflipper_mode4_imagebtn);
		m_ImgBtnMode4.setOnClickListener(this);
	}
	
	public void refreshPrice()
	{
		if (m_bFixPrice) {
			m_ETPrice.setText("定盤價");
		} else {
			m_ETPrice.setText(m_strPrice);
		}
		// Moves the cursor to the end of the restored text.
		m_ETPrice.setSelection(m_ETPrice.getText().toString().length());
	}
	
	public void setInitPrice(String strPrice)
	{
		m_strPrice = strPrice;
	}

	/**
	 * 設定價格欄為正常可輸入
	 */
	public void setNormalPrice()
	{
		m_bFixPrice = false;
		m_ETPrice.setEnabled(true);
	}

	/**
	 * 設定價格欄為定盤價 (不可輸入)
	 */
	public void setFixPrice()
	{
		m_bFixPrice = true;
		m_ETPrice.setEnabled(false);
	}

	/**
	 * A null result means there is no usable price: the fixed price is set, or the field is empty
	 * or holds only "-".
	 */
	public String getPrice()
	{
		if (m_bFixPrice || m_ETPrice.getText().toString().length() == 0 ||
				m_ETPrice.getText().toString().equals("-")) {
			return null;
		} else {
			return m_ETPrice.getText().toString();
		}
	}
	
	/**
	 * Jumps straight to a pane without saving or restoring the typed price.
	 */
	public void setCurrentMode(int iMode)
	{
		m_iCurrentMode = iMode;
		m_viewFlipper.setDisplayedChild(m_iCurrentMode);
	}
	
	public int getCurrentMode()
	{
		return m_iCurrentMode;
	}
	
	public void setModeIsLocked(boolean bIsLocked)
	{
		// The typed price is saved whenever the view is unlocked in mode 0, whatever bIsLocked is.
		// Locking therefore keeps the latest text for the next refreshPrice.
		if (m_iCurrentMode == 0 && !m_bModeIsLocked) {
			m_strPrice = m_ETPrice.getText().toString();
		}
		m_bModeIsLocked = bIsLocked;

	}
	
	@Override
	public void onClick(View v) {
		if (!m_bModeIsLocked) {
			// Mode 3 wraps to 0 and restores the price. showNext also wraps from the last pane to
			// the first, so the counter and the pane stay in step only while the inner flipper has
			// four panes.
			if (3 == m_iCurrentMode) {
				m_iCurrentMode = 0;
				refreshPrice();
			} else {
				if (m_iCurrentMode == 0) {
					m_strPrice = m_ETPrice.getText().toString();
				}
				m_iCurrentMode++;
			}
			m_viewFlipper.showNext();
		}
	}
}
