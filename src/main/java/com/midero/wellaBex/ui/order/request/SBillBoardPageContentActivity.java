/*
 * Reuses the bulletin list screen to show one bulletin's content. It inherits the layout, the
 * EventID read from the launching intent and the loading flow, and replaces only the title, the
 * request call and the query key.
 */
package com.midero.wellaBex.ui.order.request;

import android.os.Bundle;
import android.os.Message;

import com.midero.order.shared.conn.OrderManager;
import com.midero.order.shared.item.SBillBoardPageRes;

import java.util.ArrayList;

public class SBillBoardPageContentActivity extends SBillBoardPageListActivity {
	private static final String Tag = SBillBoardPageContentActivity.class.getSimpleName();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// super.onCreate has already set the list title and, through the overridden
		// onOrderResRequest, started the content request, so this line only relabels the screen.
		m_textViewtitle.setText("公告內容");
	}

	@Override
	protected void onOrderResRequest() {
		m_orderManager = OrderManager.getInstance();
		// m_strEventID is already set because the parent reads it from the intent before it calls
		// onOrderResRequest.
		m_orderManager.StockBillBoardPageContentResReq(this, m_strEventID);
		Message msg = new Message();
		msg.what = DATA_NOT_READY;
		m_handler.sendMessage(msg);
	}

	@Override
	protected void refreshExpandableListView() {
		if (m_SBillBoardPageResItems != null && m_SBillBoardPageResItems.size() > 0) {
			m_SBillBoardPageResItems.clear();
		}

		m_SBillBoardPageResItems = (ArrayList<SBillBoardPageRes>) m_orderManager.getQueryData("BillBoardContentResReq");

		m_sBillResActivityAdapter = new SBillBoardPageResActivityAdapter(this, m_SBillBoardPageResItems, "BillBoardContentResReq");
		m_ListView.setAdapter(m_sBillResActivityAdapter);
	}
}
