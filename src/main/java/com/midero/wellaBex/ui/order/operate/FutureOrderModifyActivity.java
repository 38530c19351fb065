/*
 * Shows a dimmed dialog for reducing the open quantity of a futures order passed in under the
 * "FORDER_RES" extra. onCreate builds the same one- or two-leg buy/sell description as the delete
 * dialog and works out the maximum number of lots that can be reduced. It displays that maximum
 * and limits the NumberPicker to 1 through it. onClick sends the picked amount through
 * OrderManager's FuturesChangeOrder only for the confirm button. Both buttons then close through
 * BackTo with RESULT_OK and the launching intent.
 */
package com.midero.wellaBex.ui.order.operate;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;

import com.midero.wellaBex.FGManager.AuthorizeController;
import com.midero.wellaBex.R;
import com.midero.wellaBex.ui.shared.NumberPicker;
import com.midero.order.shared.conn.OrderManager;
import com.midero.order.shared.item.FOrderRes;

public class FutureOrderModifyActivity extends OrderOperateBaseActivity implements View.OnClickListener {
	private FOrderRes m_FOrderRes;
	/**
	 * Upper bound of the reduction, set once in onCreate; it is both the figure shown to the user
	 * and the picker's maximum.
	 */
	private int m_iMaxVolumn;
	private TextView m_TextViewStocknm;
	private TextView m_TextViewOQty;

	private NumberPicker m_NumberPicker;

	private ImageButton m_ImgBtnConfirm;
	private ImageButton m_ImgBtnCancel;

	public FutureOrderModifyActivity() {
		super();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.dimAmount = 0.6f;
		getWindow().setAttributes(lp);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		setContentView(R.layout.wellabex_order_operate_change_activity);
		// Must be present, because the leg formatting below dereferences it without a null check.
		m_FOrderRes = getIntent().getParcelableExtra("FORDER_RES");
		m_TextViewStocknm = (TextView) findViewById(R.id.order_operate_change_activity_stocknm_textview);
		m_TextViewOQty = (TextView) findViewById(R.id.order_operate_change_activity_oqty_value_textview);
		m_ImgBtnConfirm = (ImageButton) findViewById(R.id.order_operate_change_activity_confirm_btn);
		m_ImgBtnConfirm.setOnClickListener(this);
		m_ImgBtnCancel = (ImageButton) findViewById(R.id.order_operate_change_activity_cancel_btn);
		m_ImgBtnCancel.setOnClickListener(this);
		m_NumberPicker = (NumberPicker) findViewById(R.id.order_operate_change_activity_numberpicker);
		// 商品名稱
		String strLeg1Name = "";
		String strLeg2Name = "";
		// "C" or "P" appends the strike with Call or Put after a semicolon; any other value, or
		// null, leaves only the two codes.
		if (m_FOrderRes.m_strLeg1callput != null
				&& m_FOrderRes.m_strLeg1callput.equals("C")) {
			strLeg1Name = String.format("%s%s;%sCall",
					m_FOrderRes.m_strDqcomno, m_FOrderRes.m_strLeg1comym,
					m_FOrderRes.m_strLeg1stkprc);
		} else if (m_FOrderRes.m_strLeg1callput != null
				&& m_FOrderRes.m_strLeg1callput.equals("P")) {
			strLeg1Name = String.format("%s%s;%sPut", m_FOrderRes.m_strDqcomno,
					m_FOrderRes.m_strLeg1comym, m_FOrderRes.m_strLeg1stkprc);
		} else {
			strLeg1Name = String.format("%s%s", m_FOrderRes.m_strDqcomno,
					m_FOrderRes.m_strLeg1comym);
		}

		m_TextViewStocknm.setMaxLines(1);
		m_TextViewStocknm.setHorizontallyScrolling(true);
		m_TextViewStocknm.setEllipsize(TextUtils.TruncateAt.END);
		m_TextViewStocknm.setText(String.format("%s %s",
				(m_FOrderRes.m_strLeg1ps.equals("B")) ? "買" : "賣", strLeg1Name));

		// Exactly two legs switch the name view to two fixed lines at 12sp, with a buy/sell marker
		// at the start of each line.
		if (2 == m_FOrderRes.getlegCount()) {
			if (m_FOrderRes.m_strLeg2callput != null
					&& m_FOrderRes.m_strLeg2callput.equals("C")) {
				strLeg2Name = String.format("%s%s;%sCall",
						m_FOrderRes.m_strDqcomno, m_FOrderRes.m_strLeg2comym,
						m_FOrderRes.m_strLeg2stkprc);
			} else if (m_FOrderRes.m_strLeg2callput != null
					&& m_FOrderRes.m_strLeg2callput.equals("P")) {
				strLeg2Name = String.format("%s%s;%sPut",
						m_FOrderRes.m_strDqcomno, m_FOrderRes.m_strLeg2comym,
						m_FOrderRes.m_strLeg2stkprc);
			} else {
				strLeg2Name = String.format("%s%s", m_FOrderRes.m_strDqcomno,
						m_FOrderRes.m_strLeg2comym);
			}

			m_TextViewStocknm.setLines(2);
			m_TextViewStocknm.setTextSize(12);
			m_TextViewStocknm.setText(String.format("%s %s\n%s %s",
					(m_FOrderRes.m_strLeg1ps.equals("B")) ? "買" : "賣",
					strLeg1Name,
					(m_FOrderRes.m_strLeg2ps.equals("B")) ? "買" : "賣",
					strLeg2Name));
		}

		// Under either AuthorizeController version check the maximum is ordered minus traded, e.g.
		// 10 − 2 = 8. Otherwise m_strCalqty is subtracted as well, e.g. 10 − 2 − 3 = 5. A
		// non-numeric quantity string makes parseInt throw.
		if(AuthorizeController.getInstance().bVersionIsMasterLink() || AuthorizeController.getInstance().bVersionIsSkis())
			m_iMaxVolumn = Integer.parseInt(m_FOrderRes.m_strOrdqty)-Integer.parseInt(m_FOrderRes.m_strTrdqty);
		else			
			m_iMaxVolumn = Integer.parseInt(m_FOrderRes.m_strOrdqty)-Integer.parseInt(m_FOrderRes.m_strTrdqty)-Integer.parseInt(m_FOrderRes.m_strCalqty);
		((TextView) findViewById(R.id.order_operate_change_activity_oqty_title_textview)).setText("可減量口數");
		m_TextViewOQty.setText(String.format("%d 口", m_iMaxVolumn));
		((TextView) findViewById(R.id.order_operate_change_activity_numberpicker_title_textview)).setText("輸入欲扣減的口數");
		// With a lower bound of 1, the smallest reduction the picker offers is one lot.
		m_NumberPicker.setRange(1, m_iMaxVolumn);
	}

	/**
	 * Confirm sends the picker's current value as a decimal string, e.g. 3 becomes "3"; cancel
	 * sends no request.
	 */
	public void onClick(View view) {
		int viewId = view.getId();
		if (viewId == R.id.order_operate_change_activity_confirm_btn) {
			OrderManager.getInstance().FuturesChangeOrder(m_FOrderRes, String.format("%d", m_NumberPicker.getCurrent()));
		}
		// Both buttons return RESULT_OK with the original intent, so the result does not show
		// whether a change was sent.
		BackTo(RESULT_OK, getIntent());
	}
}
