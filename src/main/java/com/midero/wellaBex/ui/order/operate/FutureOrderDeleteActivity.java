/*
 * Shows a dimmed confirmation dialog for deleting a futures order passed in as a parcelable under
 * the "FORDER_RES" extra. onCreate reads that order and builds a one- or two-leg description, each
 * leg prefixed with a buy/sell marker. It then fills the price and quantity rows, including a
 * remaining count worked out from the order's quantity strings. onClick sends the delete request
 * through the OrderManager singleton only for the confirm button. Both buttons then close through
 * BackTo with RESULT_OK and the launching intent.
 */
package com.midero.wellaBex.ui.order.operate;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;

import com.midero.wellaBex.R;
import com.midero.order.shared.conn.OrderManager;
import com.midero.order.shared.item.FOrderRes;

public class FutureOrderDeleteActivity extends OrderOperateBaseActivity implements View.OnClickListener 
{
	/**
	 * Order supplied by the launcher; it is read once in onCreate and handed unchanged to the
	 * delete call in onClick.
	 */
	private FOrderRes	m_FOrderRes;
	private TextView m_TextViewStocknm;
	private TextView m_TextViewPrice;
	private TextView m_TextViewOQty;
	private TextView m_TextViewQty;
	private TextView m_TextViewRQty;
	private ImageButton m_ImgBtnConfirm;
	private ImageButton m_ImgBtnCancel;
	
	public FutureOrderDeleteActivity(){
		super();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// Setting dimAmount to 0.6 together with FLAG_DIM_BEHIND darkens whatever lies behind this
		// dialog-style window.
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.dimAmount = 0.6f;
		getWindow().setAttributes(lp);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		setContentView(R.layout.wellabex_order_operate_delete_activity);
		// Nothing checks this for null, and onCreate dereferences it straight away, so the
		// launcher must always supply this extra.
		m_FOrderRes = getIntent().getParcelableExtra("FORDER_RES");
		m_TextViewStocknm = (TextView)findViewById(R.id.order_operate_delete_activity_stocknm_textview);
		m_TextViewPrice = (TextView)findViewById(R.id.order_operate_delete_activity_price_value_textview);
		m_TextViewOQty = (TextView)findViewById(R.id.order_operate_delete_activity_oqty_value_textview);
		m_TextViewQty = (TextView)findViewById(R.id.order_operate_delete_activity_qty_value_textview);
		m_TextViewRQty = (TextView)findViewById(R.id.order_operate_delete_activity_rqty_value_textview);
		m_ImgBtnConfirm = (ImageButton)findViewById(R.id.order_operate_delete_activity_confirm_btn);
		m_ImgBtnConfirm.setOnClickListener(this);
		m_ImgBtnCancel = (ImageButton)findViewById(R.id.order_operate_delete_activity_cancel_btn);
		m_ImgBtnCancel.setOnClickListener(this);
		
		// 商品名稱
		String strLeg1Name = "";
		String strLeg2Name = "";
		// A leg marked "C" or "P" gets its strike and Call/Put appended after a semicolon, as in
		// <comno><comym>;<stkprc>Call. Any other value, including null, gives only the two codes.
		if(m_FOrderRes.m_strLeg1callput != null && m_FOrderRes.m_strLeg1callput.equals("C")){
			strLeg1Name = String.format("%s%s;%sCall", m_FOrderRes.m_strDqcomno,
				  													 m_FOrderRes.m_strLeg1comym,
				  													 m_FOrderRes.m_strLeg1stkprc);
		}else if(m_FOrderRes.m_strLeg1callput != null && m_FOrderRes.m_strLeg1callput.equals("P")){
			strLeg1Name = String.format("%s%s;%sPut", m_FOrderRes.m_strDqcomno,
				  													 m_FOrderRes.m_strLeg1comym,
				  													 m_FOrderRes.m_strLeg1stkprc);
		}else{
			strLeg1Name = String.format("%s%s", m_FOrderRes.m_strDqcomno,
					  											 m_FOrderRes.m_strLeg1comym);
		}
		
		// These single-line, end-ellipsized settings fit one leg; the two-leg branch below
		// overrides them with two fixed lines and a smaller size.
		m_TextViewStocknm.setMaxLines(1);
		m_TextViewStocknm.setHorizontallyScrolling(true);
		m_TextViewStocknm.setEllipsize(TextUtils.TruncateAt.END);
		// Only an exact "B" shows the buy marker 買; every other value shows 賣. m_strLeg1ps must be
		// non-null or equals throws.
		m_TextViewStocknm.setText(String.format("%s %s", (m_FOrderRes.m_strLeg1ps.equals("B"))?"買":"賣", strLeg1Name));
		
		// The second line is built only when getlegCount returns exactly 2, and its text replaces
		// the single-leg text set above.
		if(2 == m_FOrderRes.getlegCount())
		{
			if(m_FOrderRes.m_strLeg2callput != null && m_FOrderRes.m_strLeg2callput.equals("C")){
				strLeg2Name = String.format("%s%s;%sCall", m_FOrderRes.m_strDqcomno,
					  																	m_FOrderRes.m_strLeg2comym,
					  																	m_FOrderRes.m_strLeg2stkprc);
			}else if(m_FOrderRes.m_strLeg2callput != null && m_FOrderRes.m_strLeg2callput.equals("P")){
				strLeg2Name = String.format("%s%s;%sPut", m_FOrderRes.m_strDqcomno,
					  																	m_FOrderRes.m_strLeg2comym,
					  																	m_FOrderRes.m_strLeg2stkprc);
			}else{
				strLeg2Name = String.format("%s%s", m_FOrderRes.m_strDqcomno,
						  															 m_FOrderRes.m_strLeg2comym);
			}
			
			// Fixing the view at two lines makes room for both legs joined by a newline.
			// setTextSize(float) takes scaled pixels, so 12 means 12sp.
			m_TextViewStocknm.setLines(2);
			m_TextViewStocknm.setTextSize(12);
			m_TextViewStocknm.setText(String.format("%s %s\n%s %s",
					(m_FOrderRes.m_strLeg1ps.equals("B"))?"買":"賣", strLeg1Name,
					(m_FOrderRes.m_strLeg2ps.equals("B"))?"買":"賣", strLeg2Name));
		}
		
		((TextView)findViewById(R.id.order_operate_delete_activity_price_title_textview)).setText("原委託價");
		m_TextViewPrice.setText(m_FOrderRes.m_strOrdprice1);
		((TextView)findViewById(R.id.order_operate_delete_activity_oqty_title_textview)).setText("委託口數");
		m_TextViewOQty.setText(String.format("%s 口", m_FOrderRes.m_strOrdqty));
		((TextView)findViewById(R.id.order_operate_delete_activity_qty_title_textview)).setText("成交口數");
		m_TextViewQty.setText(String.format("%s 口", m_FOrderRes.m_strTrdqty));
		((TextView)findViewById(R.id.order_operate_delete_activity_rqty_title_textview)).setText("剩餘口數");
		// Remaining lots are ordered minus m_strCalqty minus traded, e.g. 10 − 3 − 2 shows "5 口".
		// Each of these strings must parse as an int, or parseInt throws NumberFormatException and
		// onCreate fails.
		m_TextViewRQty.setText(String.format("%d 口", Integer.parseInt(m_FOrderRes.m_strOrdqty)-Integer.parseInt(m_FOrderRes.m_strCalqty)-Integer.parseInt(m_FOrderRes.m_strTrdqty)));
	}
	
	/**
	 * Serves both buttons: only the confirm id triggers FuturesDeleteOrder, and the cancel button
	 * falls through to the same exit.
	 */
	public void onClick(View view) 
	{
		int viewId = view.getId();
		if(viewId == R.id.order_operate_delete_activity_confirm_btn)
		{
			OrderManager.getInstance().FuturesDeleteOrder(m_FOrderRes);
		}
		// The result is RESULT_OK with the starting intent either way, so the caller cannot tell
		// confirm from cancel by the result code.
		BackTo(RESULT_OK, getIntent());
	}
}
