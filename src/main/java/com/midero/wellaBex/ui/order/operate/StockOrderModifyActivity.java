/*
 * Shows a dialog for reducing the open quantity of one stock order, and sends the reduction when
 * the user confirms. onCreate reads the order from the "SORDER_RES" extra and computes the largest
 * reducible amount as m_strOqty minus m_strQty minus m_strCqty. It then picks a lot size from the
 * stock code and bounds the NumberPicker from 1 up to that maximum, in shares or lots depending on
 * the version checks and m_strEtype. onClick sends the picked amount to
 * OrderManager.StockChangeOrder and returns through BackTo.
 */
package com.midero.wellaBex.ui.order.operate;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;

import com.midero.wellaBex.FGManager.AuthorizeController;
import com.midero.wellaBex.R;
import com.midero.wellaBex.ui.shared.NumberPicker;
import com.midero.order.shared.conn.OrderManager;
import com.midero.order.shared.item.SOrderRes;

public class StockOrderModifyActivity extends OrderOperateBaseActivity implements View.OnClickListener {

	private SOrderRes m_SOrderRes;
	
	private TextView m_TextViewStocknm;
	private TextView m_TextViewOQty;
	
	private NumberPicker m_NumberPicker;
	
	private ImageButton m_ImgBtnConfirm;
	private ImageButton m_ImgBtnCancel;	
	
	/**
	 * Reducible amount, counted in shares, except that it is converted to lots for a bVersionIsCHB
	 * order whose m_strEtype is not "1".
	 */
	private int m_iMaxVolumn;
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		
        super.onCreate(savedInstanceState);
        
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.dimAmount = 0.6f;
        getWindow().setAttributes(layoutParams);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        setContentView(R.layout.wellabex_order_operate_change_activity);    
        
        Intent intent = getIntent();
        // If this extra is missing, the record is null and the next field reads throw a
        // NullPointerException.
        m_SOrderRes = (SOrderRes)intent.getParcelableExtra("SORDER_RES");
        
        m_TextViewStocknm = (TextView)findViewById(R.id.order_operate_change_activity_stocknm_textview);
        m_TextViewOQty = (TextView)findViewById(R.id.order_operate_change_activity_oqty_value_textview);
        
        m_ImgBtnConfirm = (ImageButton)findViewById(R.id.order_operate_change_activity_confirm_btn);
        m_ImgBtnConfirm.setOnClickListener(this);
        m_ImgBtnCancel = (ImageButton)findViewById(R.id.order_operate_change_activity_cancel_btn);
        m_ImgBtnCancel.setOnClickListener(this);
        m_NumberPicker = (NumberPicker)findViewById(R.id.order_operate_change_activity_numberpicker);
        
        m_TextViewStocknm.setText(String.format("%s (%s)", m_SOrderRes.m_strStocknm, m_SOrderRes.m_strStock));
        // For example, 5000 − 1000 − 0 gives 4000; any quantity string that is not an int throws
        // NumberFormatException.
        m_iMaxVolumn = Integer.parseInt(m_SOrderRes.m_strOqty) - Integer.parseInt(m_SOrderRes.m_strQty) - Integer.parseInt(m_SOrderRes.m_strCqty);
        // The lot size is 1000, or 200 for "0080" and 100 for "0081" or "008201"; unlike the
        // delete screen, there is no "AU" rule here.
        int iUnit = 1000;
		if (m_SOrderRes.m_strStock.equals("0080"))
			iUnit = 200;
		else if (m_SOrderRes.m_strStock.equals("0081") || m_SOrderRes.m_strStock.equals("008201"))
			iUnit = 100;
		
		// This must be set before any click, because onClick reads m_iUnit back to scale the
		// picked lots in the default version.
		m_SOrderRes.m_iUnit = "" + iUnit;
		
        // Only bVersionIsCHB converts here, using integer division: 4000 / 1000 gives 4 and 4500
        // also gives 4.
        if(AuthorizeController.getInstance().bVersionIsCHB() && !m_SOrderRes.m_strEtype.equals("1")){
        	m_iMaxVolumn /= iUnit;
        }
        if(!AuthorizeController.getInstance().bVersionIsMasterLink() && !AuthorizeController.getInstance().bVersionIsCHB() && !AuthorizeController.getInstance().bVersionIsSkis()){
	        if(m_SOrderRes.m_strEtype.equals("1")){
	        	TextView textViewTitle = (TextView)findViewById(R.id.order_operate_change_activity_oqty_title_textview);
	        	textViewTitle.setText("可減量股數");
	        	m_TextViewOQty.setText(String.format("%d 股", m_iMaxVolumn));
	        	textViewTitle = (TextView)findViewById(R.id.order_operate_change_activity_numberpicker_title_textview);
	        	textViewTitle.setText("輸入欲扣減的股數");
	        	m_NumberPicker.setRange(1, m_iMaxVolumn);
	        }else{
	        	TextView textViewTitle = (TextView)findViewById(R.id.order_operate_change_activity_oqty_title_textview);
	        	textViewTitle.setText("可減量張數");
	        	// The default version divides at display time, so 4000 shares with iUnit 1000
	        	// shows 4 and bounds the picker to 1..4.
	        	m_TextViewOQty.setText(String.format("%d 張", m_iMaxVolumn / iUnit));
	        	textViewTitle = (TextView)findViewById(R.id.order_operate_change_activity_numberpicker_title_textview);
	        	textViewTitle.setText("輸入欲扣減的張數");
	        	m_NumberPicker.setRange(1, m_iMaxVolumn / iUnit);
	        }
        }else{
        	if(m_SOrderRes.m_strEtype.equals("1")){
        		TextView textViewTitle = (TextView)findViewById(R.id.order_operate_change_activity_oqty_title_textview);
        		textViewTitle.setText("可減量股數");
        		m_TextViewOQty.setText(String.format("%d 股", m_iMaxVolumn));
        		textViewTitle = (TextView)findViewById(R.id.order_operate_change_activity_numberpicker_title_textview);
        		textViewTitle.setText("輸入欲扣減的股數");
        		m_NumberPicker.setRange(1, m_iMaxVolumn);
        	}else{
        		TextView textViewTitle = (TextView)findViewById(R.id.order_operate_change_activity_oqty_title_textview);
        		textViewTitle.setText("可減量張數");
        		// The value is shown as already computed: lots after the bVersionIsCHB conversion,
        		// and otherwise the unscaled count.
        		m_TextViewOQty.setText(String.format("%d 張", m_iMaxVolumn));
        		textViewTitle = (TextView)findViewById(R.id.order_operate_change_activity_numberpicker_title_textview);
        		textViewTitle.setText("輸入欲扣減的張數");
        		m_NumberPicker.setRange(1, m_iMaxVolumn);
        	}
        }
	}


	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.order_operate_change_activity_confirm_btn:
			// For the default version the picked amount is sent in shares (lots times lot size).
			// Otherwise it is sent as picked.
			if(!AuthorizeController.getInstance().bVersionIsMasterLink() && !AuthorizeController.getInstance().bVersionIsCHB() && !AuthorizeController.getInstance().bVersionIsSkis()){
				if(m_SOrderRes.m_strEtype.equals("1")){
					OrderManager.getInstance().StockChangeOrder(m_SOrderRes, String.format("%d", m_NumberPicker.getCurrent()));
				}else{
					// Lots are converted back to shares using the m_iUnit stored in onCreate, so
					// picking 3 with iUnit 1000 sends "3000".
					OrderManager.getInstance().StockChangeOrder(m_SOrderRes, String.format("%d", m_NumberPicker.getCurrent() * Integer.parseInt(m_SOrderRes.m_iUnit)));
				}
			}else{
				OrderManager.getInstance().StockChangeOrder(m_SOrderRes, String.format("%d", m_NumberPicker.getCurrent()));
			}
			break;
		}
		
		// Both buttons end here with RESULT_OK and the intent this activity was started with.
		BackTo(RESULT_OK, getIntent());
	}
	
}
