/*
 * Shows a confirmation dialog for cancelling one stock order passed in the launching intent, and
 * sends the cancellation when the user confirms. onCreate dims the screen behind, reads the order
 * record from the "SORDER_RES" extra and fills in the name, the price and the ordered, filled and
 * remaining quantities. The labels and the divisor for lots depend on three AuthorizeController
 * version checks and on the order's m_strEtype. onClick passes the same record to OrderManager and
 * then returns through BackTo.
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
import com.midero.order.shared.conn.OrderManager;
import com.midero.order.shared.item.SOrderRes;

public class StockOrderDeleteActivity extends OrderOperateBaseActivity implements View.OnClickListener {

	/**
	 * Order record unpacked from the intent in onCreate; it is read for display and then passed to
	 * StockDeleteOrder on confirm.
	 */
	private SOrderRes m_SOrderRes;
	
	private TextView m_TextViewStocknm;
	private TextView m_TextViewPrice;
	private TextView m_TextViewOQty;
	private TextView m_TextViewQty;
	private TextView m_TextViewRQty;
	
	private ImageButton m_ImgBtnConfirm;
	private ImageButton m_ImgBtnCancel;	
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		
        super.onCreate(savedInstanceState);
        
        // dimAmount only takes effect together with FLAG_DIM_BEHIND, so both steps are needed to
        // darken what lies behind this window (0.6 on a 0 to 1 scale).
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.dimAmount = 0.6f;
        getWindow().setAttributes(layoutParams);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        setContentView(R.layout.wellabex_order_operate_delete_activity);    
        
        Intent intent = getIntent();
        // The caller must put this extra; if it is missing, getParcelableExtra returns null and
        // the first field read below throws a NullPointerException.
        m_SOrderRes = (SOrderRes)intent.getParcelableExtra("SORDER_RES");
        
        m_TextViewStocknm = (TextView)findViewById(R.id.order_operate_delete_activity_stocknm_textview);
        m_TextViewPrice = (TextView)findViewById(R.id.order_operate_delete_activity_price_value_textview);
        m_TextViewOQty = (TextView)findViewById(R.id.order_operate_delete_activity_oqty_value_textview);
        m_TextViewQty = (TextView)findViewById(R.id.order_operate_delete_activity_qty_value_textview);
        m_TextViewRQty = (TextView)findViewById(R.id.order_operate_delete_activity_rqty_value_textview);
        
        m_ImgBtnConfirm = (ImageButton)findViewById(R.id.order_operate_delete_activity_confirm_btn);
        m_ImgBtnConfirm.setOnClickListener(this);
        m_ImgBtnCancel = (ImageButton)findViewById(R.id.order_operate_delete_activity_cancel_btn);
        m_ImgBtnCancel.setOnClickListener(this);
        
        // For example, a name "ABC" and code "1234" are shown as "ABC (1234)".
        m_TextViewStocknm.setText(String.format("%s (%s)", m_SOrderRes.m_strStocknm, m_SOrderRes.m_strStock));
        TextView textViewTitle = (TextView)findViewById(R.id.order_operate_delete_activity_price_title_textview);
        textViewTitle.setText("原委託價");
        // Only the first element of Price() is shown, cast directly to CharSequence.
        m_TextViewPrice.setText((CharSequence)m_SOrderRes.Price().get(0));
        
        // Default branch: taken only when bVersionIsMasterLink, bVersionIsCHB and bVersionIsSkis
        // are all false.
        if(!AuthorizeController.getInstance().bVersionIsMasterLink() && !AuthorizeController.getInstance().bVersionIsCHB() && !AuthorizeController.getInstance().bVersionIsSkis()){
	        // When m_strEtype is "1", quantities are shown unscaled with the share suffix; every
	        // quantity string must parse as an int, or Integer.parseInt throws
	        // NumberFormatException.
	        if(m_SOrderRes.m_strEtype.equals("1")){
	        	textViewTitle = (TextView)findViewById(R.id.order_operate_delete_activity_oqty_title_textview);
	        	textViewTitle.setText("委託股數");
	        	m_TextViewOQty.setText(String.format("%s 股", m_SOrderRes.m_strOqty));
	        	textViewTitle = (TextView)findViewById(R.id.order_operate_delete_activity_qty_title_textview);
	        	textViewTitle.setText("成交股數");
	        	m_TextViewQty.setText(String.format("%s 股", m_SOrderRes.m_strQty));
	        	textViewTitle = (TextView)findViewById(R.id.order_operate_delete_activity_rqty_title_textview);
	        	textViewTitle.setText("剩餘股數");
				// Remaining is m_strOqty minus m_strQty minus m_strCqty, so for example 500, 200
				// and 100 give "200 股".
				m_TextViewRQty.setText(String.format("%d 股", Integer.parseInt(m_SOrderRes.m_strOqty) - Integer.parseInt(m_SOrderRes.m_strQty) - Integer.parseInt(m_SOrderRes.m_strCqty)));
	        }else{
	        	// The divisor is 1000 unless m_strMtype is "S" and the code starts with "AU",
	        	// which gives 10; integer division truncates, so an m_strOqty of 2500 shows as 2.
	        	int iUnit = 1000;
	    		if(m_SOrderRes.m_strMtype.equals("S") && m_SOrderRes.m_strStock.startsWith("AU"))
	    			iUnit = 10;
	    		
	    		textViewTitle = (TextView)findViewById(R.id.order_operate_delete_activity_oqty_title_textview);
	        	textViewTitle.setText("委託張數");
	        	m_TextViewOQty.setText(String.format("%d 張", Integer.parseInt(m_SOrderRes.m_strOqty) / iUnit));
	        	textViewTitle = (TextView)findViewById(R.id.order_operate_delete_activity_qty_title_textview);
	        	textViewTitle.setText("成交張數");
	        	m_TextViewQty.setText(String.format("%d 張", Integer.parseInt(m_SOrderRes.m_strQty) / iUnit));
	        	textViewTitle = (TextView)findViewById(R.id.order_operate_delete_activity_rqty_title_textview);
	        	textViewTitle.setText("剩餘張數");
				// The subtraction is done before dividing: 2500, 600 and 0 give 1900 / 1000 = 1.
				m_TextViewRQty.setText(String.format("%d 張", (Integer.parseInt(m_SOrderRes.m_strOqty) - Integer.parseInt(m_SOrderRes.m_strQty) - Integer.parseInt(m_SOrderRes.m_strCqty)) / iUnit));
	        }
        }else{
        	// Share display here matches the default branch above.
        	if(m_SOrderRes.m_strEtype.equals("1")){
	        	textViewTitle = (TextView)findViewById(R.id.order_operate_delete_activity_oqty_title_textview);
	        	textViewTitle.setText("委託股數");
	        	m_TextViewOQty.setText(String.format("%s 股", m_SOrderRes.m_strOqty));
	        	textViewTitle = (TextView)findViewById(R.id.order_operate_delete_activity_qty_title_textview);
	        	textViewTitle.setText("成交股數");
	        	m_TextViewQty.setText(String.format("%s 股", m_SOrderRes.m_strQty));
	        	textViewTitle = (TextView)findViewById(R.id.order_operate_delete_activity_rqty_title_textview);
	        	textViewTitle.setText("剩餘股數");
				m_TextViewRQty.setText(String.format("%d 股", Integer.parseInt(m_SOrderRes.m_strOqty) - Integer.parseInt(m_SOrderRes.m_strQty) - Integer.parseInt(m_SOrderRes.m_strCqty)));
	        }else{
	        	// This branch adds code-specific divisors, with "0080" giving 200 and "0081" or
	        	// "008201" giving 100. The "AU" test runs first, so it takes priority for an "S"
	        	// order.
	        	int iUnit = 1000;
	    		if(m_SOrderRes.m_strMtype.equals("S") && m_SOrderRes.m_strStock.startsWith("AU"))
	    			iUnit = 10;
	    		else if (m_SOrderRes.m_strStock.equals("0080"))
	    			iUnit = 200;
	    		else if (m_SOrderRes.m_strStock.equals("0081") || m_SOrderRes.m_strStock.equals("008201"))
	    			iUnit = 100;
	    		
	    		// The divisor is written back onto the record that is later passed to
	    		// StockDeleteOrder; the default-version branch leaves m_iUnit untouched.
	    		m_SOrderRes.m_iUnit = "" + iUnit;
	    		
	    		// Here ordered and filled are each divided for display, while remaining is divided
	    		// after subtracting. For 2500, 600, 0 this gives 1900 / 1000 = 1 lot.
	    		if(m_SOrderRes.m_strIsMasterLink.equals("2")) {
	    			int nOQty = Integer.parseInt(m_SOrderRes.m_strOqty) / iUnit;
	    			textViewTitle = (TextView)findViewById(R.id.order_operate_delete_activity_oqty_title_textview);
	    			textViewTitle.setText("委託張數");
	    			m_TextViewOQty.setText(String.format("%d 張", nOQty));
		        	int nQty = Integer.parseInt(m_SOrderRes.m_strQty) / iUnit;
		        	textViewTitle = (TextView)findViewById(R.id.order_operate_delete_activity_qty_title_textview);
		        	textViewTitle.setText("成交張數");
		        	m_TextViewQty.setText(String.format("%d 張", nQty));
		        	textViewTitle = (TextView)findViewById(R.id.order_operate_delete_activity_rqty_title_textview);
		        	textViewTitle.setText("剩餘張數");
		        	int nCQty = Integer.parseInt(m_SOrderRes.m_strCqty) / iUnit;
					m_TextViewRQty.setText(String.format("%d 張", (Integer.parseInt(m_SOrderRes.m_strOqty) - Integer.parseInt(m_SOrderRes.m_strQty) - Integer.parseInt(m_SOrderRes.m_strCqty)) / iUnit));
	    		} else {
	    			textViewTitle = (TextView)findViewById(R.id.order_operate_delete_activity_oqty_title_textview);
	    			textViewTitle.setText("委託張數");
	    			// These counts are not divided, so a parsed 3 shows as "3 張".
	    			m_TextViewOQty.setText(String.format("%d 張", Integer.parseInt(m_SOrderRes.m_strOqty)));
		        	textViewTitle = (TextView)findViewById(R.id.order_operate_delete_activity_qty_title_textview);
		        	textViewTitle.setText("成交張數");
		        	m_TextViewQty.setText(String.format("%d 張", Integer.parseInt(m_SOrderRes.m_strQty)));
		        	textViewTitle = (TextView)findViewById(R.id.order_operate_delete_activity_rqty_title_textview);
		        	textViewTitle.setText("剩餘張數");
					m_TextViewRQty.setText(String.format("%d 張", Integer.parseInt(m_SOrderRes.m_strOqty) - Integer.parseInt(m_SOrderRes.m_strQty) - Integer.parseInt(m_SOrderRes.m_strCqty)));
	    		}
	        }
        }
	}
	
	@Override
	public void onClick(View v) {
		
		// Only the confirm button sends the delete request; any other id, including cancel, skips
		// the switch.
		switch (v.getId()) {
		case R.id.order_operate_delete_activity_confirm_btn:
			OrderManager.getInstance().StockDeleteOrder(m_SOrderRes);
			break;
		}
		
		// Both buttons end here with RESULT_OK and the intent this activity was started with.
		BackTo(RESULT_OK, getIntent());
	}
	
}
